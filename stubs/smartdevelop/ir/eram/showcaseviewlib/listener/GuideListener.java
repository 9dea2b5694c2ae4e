// Stand-in for GuideView (mreram ShowCaseView, not served here): GuideListener, told when the guide
// is dismissed, with the target view.
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
