/*
 * Rich text editor hosted in a WebView that loads editor.html from the app assets and talks to the
 * page's RE script in both directions. Java calls build javascript: strings and go through
 * runScript, which holds them back and retries every 100 ms until onPageFinished has marked the
 * editor page ready. The page reports back through the JSInterface bridge: each callback is
 * URL-decoded, posted to the main thread and split by handleCallback, which updates the cached
 * html and save path and then notifies the registered listeners. getHtml therefore returns
 * whatever the page last reported or setHtml last stored.
 */
package com.bralevia.matrubharti.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RichWebViewWriteStory extends WebView {
    private OnTextChangeListener textChangeListener;
    private String html;
    private String saveStatePath = "";
    private boolean editorReady;

    public RichWebViewWriteStory(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public RichWebViewWriteStory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // JavaScript must be on for both the RE calls and the JSInterface bridge to work.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(false);

        // JSInterface is the global name the page calls; renaming it here cuts off every callback
        // from the page.
        addJavascriptInterface(new JsCallbackBridge(), "JSInterface");
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(createWebViewClient());
        loadUrl("file:///android_asset/editor.html");

        // Runs after loadUrl, so its alignment scripts wait in runScript until the page is ready.
        applyGravity(context, attrs);
    }

    private void applyGravity(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.gravity});
        // Only the exact constants below match, so a combined value such as left with top, or -1
        // when the attribute is unset, sets no alignment. CENTER equals the two center flags
        // together and gets both alignments.
        int gravity = ta.getInt(0, -1);
        switch (gravity) {
            case Gravity.CENTER_HORIZONTAL:
                runScript("javascript:RE.setTextAlign(\"center\")");
                break;
            case Gravity.LEFT:
                runScript("javascript:RE.setTextAlign(\"left\")");
                break;
            case Gravity.RIGHT:
                runScript("javascript:RE.setTextAlign(\"right\")");
                break;
            case Gravity.TOP:
                runScript("javascript:RE.setVerticalAlign(\"top\")");
                break;
            case Gravity.BOTTOM:
                runScript("javascript:RE.setVerticalAlign(\"bottom\")");
                break;
            case Gravity.CENTER_VERTICAL:
                runScript("javascript:RE.setVerticalAlign(\"middle\")");
                break;
            case Gravity.CENTER:
                runScript("javascript:RE.setVerticalAlign(\"middle\")");
                runScript("javascript:RE.setTextAlign(\"center\")");
                break;
        }
        ta.recycle();
    }

    private String toHexColor(int color) {
        // The mask drops the alpha byte: 0x80FF0000 becomes #FF0000.
        return String.format("#%06X", (0xFFFFFF & color));
    }

    private EditorWebViewClient createWebViewClient() {
        return new EditorWebViewClient();
    }

    private    LongClickListener  longClickListener;

    /**
     * Runs the script once the editor page has loaded, retrying every 100 ms until then.
     */
    private void runScript(final String script) {
        // Each pending script polls on its own, so if editor.html never finishes loading, the
        // retries never stop.
        if (editorReady) {
            evaluateScript(script);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    runScript(script);
                }
            }, 100);
        }
    }

    private void loadHtmlIntoEditor() {
        try {
            // URL encoding turns quotes into percent escapes, so the content cannot close the
            // single-quoted string. The html field is read when the editor becomes ready, so the
            // latest setHtml value is the one sent.
            if (editorReady)
                evaluateScript("javascript:RE.setHtmlAndPath('" + URLEncoder.encode(html, "UTF-8") + "','" + saveStatePath + "');");
            else
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadHtmlIntoEditor();
                    }
                }, 100);
        } catch (UnsupportedEncodingException ignore) {

        }
    }

    private OnInitialLoadListener initialLoadListener;

    private ScrollEventListener scrollListener;

    private OnStateChangeListener stateListener;

    /**
     * Handles the editor's JavaScript callback: active styles, enabled styles,
     * scroll position, save state path and content, separated by "~!~!~!".
     */
    private void handleCallback(final String data) {

        // The limit -1 keeps trailing empty fields, so an empty content field stays a field.
        String[] states = data.split("~!~!~!", -1);

        // Missing fields default to empty, so a short callback still reaches every listener below.
        String stateResult = states.length > 0 ? states[0] : "";

        String enableResult = states.length > 1 ? states[1] : "";

        String scrollString = "";
        if (states.length>2){
            scrollString=states[2];
            html=states[2];
            if(states.length>3){
                saveStatePath=states[3];
                html=states[3].equalsIgnoreCase("25.5") ? "0":states[3];
                // When a fifth field is present, html and getHtml end up holding it.
                if (states.length>4)
                    html=states[4];
            }
        }

        // The scroll text is parsed as a float and truncated, so 120.9 becomes 120; a non-numeric
        // value throws NumberFormatException here on the main thread.
        if (!TextUtils.isEmpty(scrollString) && scrollListener != null)
            scrollListener.onScroll((int) Float.parseFloat(scrollString));

        // Matching is by whole comma-separated name, so UNORDEREDLIST does not also add ORDEREDLIST.
        List<TextStyle> states2 = new ArrayList<>();
        for (TextStyle type : TextStyle.values()) {
            if (Arrays.asList(stateResult.split(",")).contains(type.name())) {
                states2.add(type);
            }
        }
        // The first field goes out as ALLOW; the enabled-style field goes out below as ENABLE,
        // after the other listeners.
        if (stateListener != null)
            stateListener.onStateChanged(stateResult, states2, StyleMode.ALLOW);

            // The ready and long-click listeners are called on every callback, not only the first,
            // and the text listener receives the html just parsed.
            if (readyListener != null)
                readyListener.onReady(RichWebViewWriteStory.this);

            if (textChangeListener != null)
                textChangeListener.onTextChange(getHtml());

            if (longClickListener!= null)
                longClickListener.onLongClick(this);

        List<TextStyle> states3 = new ArrayList<>();
        for (TextStyle type : TextStyle.values()) {
            if (Arrays.asList(enableResult.split(",")).contains(type.name())) {
                states3.add(type);
            }
        }
        if (stateListener != null)
            stateListener.onStateChanged(enableResult, states3, StyleMode.ENABLE);

    }

    interface ScrollEventListener {
        void onScroll(int scrollY);
    }

    public interface OnStateChangeListener {
        void onStateChanged(String text, List<RichWebViewWriteStory.TextStyle> types, StyleMode mode);
    }
    public interface LongClickListener {
        void onLongClick(View editor);
    }
    /**
     * Overload for this class's LongClickListener, which is called from each page callback rather
     * than from a touch.
     */
    public void setOnLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Constant names are matched against the comma-separated names in the page's state text, so
     * renaming one changes what is detected.
     */
    public enum TextStyle {
        BOLD,
        ITALIC,
        UNDERLINE,
        FORECOLOR,
        HILITECOLOR,
        UNORDEREDLIST,
        ORDEREDLIST,
        IMAGE,
        /**
         * Matched only if the page sends this exact spelling.
         */
        JUSTUFYLEFT,
        JUSTIFYRIGHT,
        JUSTIFYCENTER,
    }

    /**
     * ALLOW marks the styles from the first callback field, and ENABLE marks those from the
     * second.
     */
    public enum StyleMode {
        ENABLE,
        ALLOW
    }

    protected class EditorWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ready only when the editor page itself has finished loading.
            editorReady = url.equalsIgnoreCase("file:///android_asset/editor.html");
            // A later load of any other URL sets editorReady back to false, so new scripts wait
            // again.
            if (initialLoadListener != null)
                initialLoadListener.onInitialLoad(editorReady);
        }
    }


    public void setOnInitialLoadListener(OnInitialLoadListener onInitialLoadListener) {
        this.initialLoadListener = onInitialLoadListener;

    }

    interface OnEditorReadyListener {
        void onReady(View editor);
    }

    interface OnInitialLoadListener {
        void onInitialLoad(boolean isReady);
    }

    private OnEditorReadyListener readyListener;

    /**
     * Overload taking an OnEditorReadyListener, not View.OnClickListener; the listener is called
     * from each page callback.
     */
    public void setOnClickListener(OnEditorReadyListener onEditorReadyListener) {
        this.readyListener = onEditorReadyListener;
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.textChangeListener = onTextChangeListener;
    }

    @Override
    public int getContentHeight() {
        return super.getContentHeight();
    }

    @Override
    public float getScaleX() {
        return super.getScaleX();
    }

    @Override
    public float getScaleY() {
        return super.getScaleY();
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Adds px units and sends the values as given, with no density conversion.
        runScript("javascript:RE.setPadding('" +left+ "px', '" +top+ "px', '" +right+ "px', '" +bottom+ "px');");
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
       }

    private void evaluateScript(String script){
        // On API 19 and above the leading javascript: is parsed as a statement label, so the same
        // string also runs through evaluateJavascript; the result is not read.
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(script, null);
        } else {
             loadUrl(script);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        return super.dispatchKeyEventPreIme(event);
    }

    public String getHtml() {
        // Null becomes empty, so callers never receive null.
        return html == null ? "" : html;
    }

    public String getSaveStatePath() {
        return saveStatePath == null ? "" : saveStatePath;
    }

    public void setHtml(String contents) {
        if (contents == null) {
            contents = "";
        }
        // Stored first so that loadHtmlIntoEditor, even when delayed, sends this value unless a
        // page callback replaces it.
        html = contents;
        loadHtmlIntoEditor();
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so each callback is posted
     * to the main thread, where handleCallback and its listeners run.
     */
    class JsCallbackBridge {
        @JavascriptInterface
        public void callback(String data) {
            // Empty payloads are dropped before decoding.
            if (TextUtils.isEmpty(data))
                return;
            try {
                // URLDecoder also turns each + into a space.
                String decode = URLDecoder.decode(data, "UTF-8");
                // Decoding happens on the bridge thread; only handleCallback runs on the main
                // thread.
                post(() -> handleCallback(decode));

            } catch (UnsupportedEncodingException ignore) {
            }
        }
    }
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        super.setOnTouchListener(onTouchListener);
    }

    public void setEditorFontSize(int px) {
        runScript("javascript:RE.setBaseFontSize('" + px + "px');");
    }

    public void setEditorFontColor(int color) {
        String hex =toHexColor(color) ;
        Log.e("TAG", hex + " color hex");
        runScript("javascript:RE.setBaseTextColor('" + hex + "');");
    }

    public void setEditorHeight(int heightPixels) {
        runScript("javascript:RE.setHeight('" + heightPixels + "px');");
    }

    public void setPlaceholder(String placeholder) {
        // Escape for the single-quoted JavaScript string literal.
        String escaped = placeholder == null ? null : placeholder.replace("\\", "\\\\").replace("'", "\\'");
        runScript("javascript:RE.setPlaceholder('" + escaped + "');");
    }
public    void justifyCenter(){
        runScript("javascript:RE.setJustifyCenter();");
 }
    public    void justifyLeft(){
        runScript("javascript:RE.setJustifyLeft();");
    }
    public    void justifyRight(){
        runScript("javascript:RE.setJustifyRight();");
    }

    public    float getcContentScaleY(){
        return getScaleX();
    }

    public void setScrollListener(RichWebViewWriteStory.ScrollEventListener listener) {
        this.scrollListener = listener;
    }



    public void setStateChangeListener(RichWebViewWriteStory.OnStateChangeListener listener) {
        this.stateListener = listener;
    }



    public void setTextColor(int color) {
        // prepareInsert is queued before the color call, and the two run in that order once the
        // editor is ready.
        runScript("javascript:RE.prepareInsert();");
        runScript("javascript:RE.setTextColor('" + toHexColor(color) + "');");
    }

    public void setTextBackgroundColor(int color) {
        runScript("javascript:RE.prepareInsert();");
        runScript("javascript:RE.setTextBackgroundColor('" + toHexColor(color) + "');");
    }

    public void setFontSize(int fontSize) {
        // Values outside 1 to 7 are only logged; the script is still sent with the value as given.
        if (fontSize > 7 || fontSize < 1) {
            Log.e("RichEditor", "Font size should have a value between 1-7");
        }
        runScript("javascript:RE.setFontSize('" + fontSize + "');");
    }

    public void toggleBold() {
        runScript("javascript:RE.setBold();");
    }

    public void toggleItalic() {
        runScript("javascript:RE.setItalic();");
    }

    public void toggleUnderline() {
        runScript("javascript:RE.setUnderline();");
    }


}
