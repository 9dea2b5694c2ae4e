// Stand-in for GuideView (mreram ShowCaseView, not served here): which tap dismisses the guide: one
// outside the message box, any tap, or one on the target view.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    outside,
    anywhere,
    targetView
}
