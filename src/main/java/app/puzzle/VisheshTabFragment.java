/*
 * Shows a remote web page in a WebView, with a loader dialog covering each page load, and logs a
 * screen-view analytics event on every resume. onViewCreated configures the WebView and installs a
 * client whose page-start and page-finish callbacks show and dismiss the shared progressDialog. It
 * loads the page only when the network is available and otherwise shows a toast. The back key
 * walks the WebView's history before letting the key fall through to the host.
 */
package app.puzzle;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.dialog.LoaderDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.Utils;

public class VisheshTabFragment extends Fragment {
    public LoaderDialog progressDialog;
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_puzzle, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips logging while the fragment is detached, since requireContext would throw then.
        if (getActivity() != null) {

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Puzzle Home");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before the client is installed so that onPageStarted can show it for the very
        // first load.
        progressDialog = new LoaderDialog(requireActivity());

        webView = view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Together with the next two settings, pages cannot read local files through file URLs;
        // only JavaScript and DOM storage are turned on.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Leaves the dialog alone once the host activity is gone or finishing, so it is
                // not dismissed after its window has been torn down.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The isShowing check means a second page start during a running load does not
                // call show again.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this same WebView rather than another app; returning true
                // tells the WebView the load has been handled here.
                webView.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.canGoBack();
        webView.setOnKeyListener(this::handleBackKey);

        // No load is attempted offline, so the loader dialog never appears in that case.
        if (Utils.isNetworkAvailable(requireContext())) {
            webView.loadUrl("http://462.win.qureka.com/");
        } else {
            ToastUtils.showToast(requireContext(), R.string.msg_no_internet);
        }

    }

    /**
     * Consumes back only on key release and only when there is history. Any other key, the
     * key-down event or an empty history returns false, so the activity handles back normally.
     */
    private boolean handleBackKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && webView.canGoBack()) {
            // Go back to the previous page in the WebView history
            webView.goBack();
            return true;
        }
        return false;
    }
}
