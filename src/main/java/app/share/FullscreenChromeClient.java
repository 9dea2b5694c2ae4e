/*
 * Hosts a WebView's fullscreen content, such as video, inside the activity's own container.
 * onShowCustomView hides the app bar, adds the view, remembers the current orientation and forces
 * landscape fullscreen. onHideCustomView undoes each of those steps and tells the WebView through
 * the stored callback. The two methods share customView, the callback and savedOrientation, so a
 * hide only has effect after a matching show.
 */
package app.share;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.bralevia.matrubharti.R;

public class FullscreenChromeClient extends WebChromeClient {
    private Activity activity;

    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int savedOrientation;

    public FullscreenChromeClient(Activity activity) {
        this.activity = activity;
        // The container is looked up once, so the activity's content view must already be set when
        // this client is built.
        fullscreenContainer = activity.findViewById(R.id.fullscreenContainer);
    }

    @Override
    public void onHideCustomView() {
        // With nothing shown, hide returns at once, so calling it repeatedly is harmless.
        if (this.customView == null)
            return;

        // Remove the custom view from its container.
        Toolbar toolbar = this.activity.findViewById(R.id.appBar);
        if (toolbar != null) toolbar.setVisibility(View.VISIBLE);
        this.fullscreenContainer.removeView(customView);
        this.fullscreenContainer.setVisibility(View.GONE);
        this.customView = null;
        this.customViewCallback.onCustomViewHidden();

        // Restore the saved orientation and system UI.
        this.activity.setRequestedOrientation(this.savedOrientation);
        this.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second show request while a view is already up closes the current one and does not
        // display the new view.
        if (this.customView != null) {
            onHideCustomView();
            return;
        }

        this.customView = view;
        // The orientation is saved before landscape is forced, so hide can restore what the
        // activity had before.
        this.savedOrientation = this.activity.getRequestedOrientation();
        this.customViewCallback = callback;

        Toolbar toolbar = this.activity.findViewById(R.id.appBar);
        if (toolbar != null) toolbar.setVisibility(View.GONE);
        this.fullscreenContainer.addView(customView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.fullscreenContainer.setVisibility(View.VISIBLE);

        // Show the video in landscape fullscreen.
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
