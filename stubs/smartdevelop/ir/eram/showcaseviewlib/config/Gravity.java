// Stand-in for GuideView (mreram ShowCaseView, not served here): where the message box stands
// horizontally: next to the target (auto) or centred on the screen (center).
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum Gravity {
    auto,
    center
}
