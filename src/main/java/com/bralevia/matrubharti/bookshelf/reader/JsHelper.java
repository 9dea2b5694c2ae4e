/*
 * Prepares an HTML chapter for display in a WebView and serves as the object the page's scripts
 * call back into. buildHtmlPage inserts a stylesheet, a script and width-based column styles after
 * the head tag, adds a text color and an onload call test(page) to the body tag, and wraps the
 * body content in three nested divs. The @JavascriptInterface methods answer script queries about
 * window size and image dimensions and receive page counts. onPageCompleted stores the page and
 * total, then pushes them 50 ms later on the UI thread into the ReaderActivity that must be the
 * context.
 */
package com.bralevia.matrubharti.bookshelf.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ToastUtils;

import java.io.File;

/** Class to be exposed to JavaScript in the web pages. */
class JsHelper {
    /**
     * Set only by the script through cancel() and read back through isCancelled(); nothing here
     * resets it.
     */
    private boolean cancelled = false;
    private int currentPage = 0;
    private WebView webView;
    private Context context;
    private String contentPath = "/";
    private int lastImageHeight = 0;
    private int lastImageWidth = 0;
    private int totalPages = 0;

    JsHelper(Context c, WebView webView) {
        this.context = c;
        this.webView = webView;
    }

    /**
     * Returns the index just past the first '>' at or after start, or -1 when start is -1 or no
     * '>' follows. For "<head lang=x>", start 5 gives '>' at 12 and returns 13.
     */
    private int findTagEnd(String html, int start) {
        int result = -1;
        if (start != -1) {
            for (int i = start; i < html.length(); i++) {
                if (html.charAt(i) == '>') {
                    result = i + 1;
                    break;
                }
            }
        }
        return result;
    }

    String buildHtmlPage(String data, int page, String textColor) {
        int i = 0;
        StringBuilder stringBuilder = new StringBuilder();
        int position = data.indexOf("<head");

        // Only all-lowercase or all-uppercase tags are matched; a mixed-case "<Head" counts as no
        // head.
        if (position == -1)
            position = data.indexOf("<HEAD");

        if (position != -1) {
            position += 5;
            position = findTagEnd(data, position);
        }
        // With no head tag, nothing is copied first, so the stylesheet, script and style block go
        // at the very start of the output.
        if (position != -1) {
            stringBuilder.append(data.substring(i, position));
            data = data.substring(position);
        }
        stringBuilder
                .append("\n<link href=\"file:///android_asset/epub.css\" rel=\"stylesheet\" type=\"text/css\" />\n");
        stringBuilder
                .append("<script type=\"text/javascript\" src=\"file:///android_asset/test.js\"></script>\n");

        // Double.toString renders zero as "0.0", which is what the fallback compares against.
        String screenwidth = Double.toString(getWindowWidth());
        // A WebView not yet laid out has width 0, so 330 is used instead. Otherwise the value
        // keeps its ".0": width 1080 px at 480 dpi gives 1080 / 3 = 360, written as "360.0px".
        if(screenwidth.equals("0.0")){
            screenwidth = "330";
        }

        stringBuilder.append("<style type=\"text/css\">\n");
        stringBuilder.append("#epub_page { width:").append(screenwidth).append("px; }\n");
        stringBuilder.append("#epub_content { -moz-column-width:").append(screenwidth).append("px; \n");
        stringBuilder.append("-webkit-column-width:").append(screenwidth).append("px; }\n");
        stringBuilder.append("</style>\n");

        // The body tag is searched in the text left after the head, so the indexes below are
        // relative to that remainder.
        position = data.indexOf("<body");
        if (position == -1)
            position = data.indexOf("<BODY");
        if (position != -1) {
            position += 5;
            position = findTagEnd(data, position);
        }

        int bodyEnd = data.indexOf("</body");
        if (bodyEnd == -1)
            bodyEnd = data.indexOf("</BODY");

        String bodyClosingTag = "";
        if(bodyEnd != -1){
            bodyClosingTag = data.substring(bodyEnd);
        }

        if (position != -1) {
            // Position - 1 is the body tag's '>', so the tag is copied open and the attributes are
            // added before a new " >". For example, "<body class=x>" becomes "<body class=x
            // TEXT=... style=... onload="test(3);" >".
            stringBuilder.append(data.substring(i, position - 1));
            stringBuilder.append(" TEXT=\""+textColor+"\"");
            stringBuilder.append(" style=\"color:").append(textColor).append(" !important;\"");
            stringBuilder.append(" onload=\"test(").append(page).append(");\"");
            stringBuilder.append(" >");
            // Without a closing body tag all the remaining text is wrapped; otherwise only the
            // content up to it is wrapped, and the closing tag is appended after the divs.
            if(bodyEnd == -1)
                data = data.substring(position);
            else
                data = data.substring(position, bodyEnd);
        }

        // If no body tag was found, the whole remaining text, head included when there was no head
        // tag, is wrapped in the divs.
        stringBuilder.append("\n<div id=\"container\">\n");
        stringBuilder.append("<div id=\"epub_page\">\n");
        stringBuilder.append("<div id=\"epub_content\" >\n");
        stringBuilder.append(data);
        stringBuilder.append("</div>\n");
        stringBuilder.append("</div>\n");
        stringBuilder.append("</div>\n");

        stringBuilder.append(bodyClosingTag);

        return stringBuilder.toString();
    }

    @JavascriptInterface
    public void cancel() {
        cancelled = true;
    }

    public void setContentPath2(String contentPath) {
        Log.d("JSHelper", "setContentPath(" + contentPath + ")");
        this.contentPath = contentPath;
    }

    @JavascriptInterface
    public int getImageHeight(String imageSrc) {
        Log.d("JSHelper", "getImageHeight(" + imageSrc + ")");
        int height = 0;
        try {
            String fullImageSrc = new File(contentPath, imageSrc).getAbsolutePath();
            Bitmap b = BitmapFactory.decodeFile(fullImageSrc);
            lastImageWidth = b.getWidth();
            lastImageHeight = b.getHeight();
            height = lastImageHeight;
        } catch (Exception e) {
            Log.e("getImageHeight", "ERROR : " + e);
        }
        return height;
    }

    @JavascriptInterface
    public int getImageWidth(String imageSrc) {
        Log.d("JSHelper", "getImageWidth(" + imageSrc + ")");
        int width = 0;
        try {
            String fullImageSrc = new File(contentPath, imageSrc).getAbsolutePath();
            Bitmap b = BitmapFactory.decodeFile(fullImageSrc);
            lastImageWidth = b.getWidth();
            lastImageHeight = b.getHeight();
            width = lastImageWidth;
        } catch (Exception e) {
            Log.e("getImageWidth", "ERROR : " + e);
        }
        return width;
    }

    @JavascriptInterface
    public int getWindowHeight() {
        return webView.getHeight();
    }

    @JavascriptInterface
    public double getWindowWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts the WebView's pixel width to density-independent pixels by dividing by
        // densityDpi / 160, truncating to an int.
        int columnWidth = (int) (webView.getWidth() / (metrics.densityDpi / 160f));
        return columnWidth;
    }

    @JavascriptInterface
    public boolean isCancelled() {
        return cancelled;
    }

    @JavascriptInterface
    public void logMessage(String message) {
        Log.d("JSHelper", message);
    }

    @JavascriptInterface
    public int onFormattingCompleted(int total_pages) {
        int result = 0;
        Log.d("JSHelper", "onFormattingCompleted(" + Integer.toString(total_pages) + ")");
        return result;
    }

    @JavascriptInterface
    public void onPageCompleted(int page, int total) {
        this.currentPage = page;
        this.totalPages = total;
        Log.d("JSHelper", "onPageCompleted(" + Integer.toString(page) + ", " + Integer.toString(total) + ")");
        // Bridge calls run off the UI thread, so the activity update is posted to the WebView's
        // thread with a 50 ms delay, using the fields as they stand when it runs.
        webView.postDelayed(() -> applyPageState(),50);
    }

    /**
     * The context must be a ReaderActivity, or each cast throws ClassCastException.
     */
    private void applyPageState() {
        ((ReaderActivity) this.context).currentPage = this.currentPage;
        ((ReaderActivity) this.context).updatePageIndicator(this.currentPage, totalPages);
        ((ReaderActivity) this.context).totalPages = totalPages;
    }

    @JavascriptInterface
    public void setTotalPage(String total_pages) {
        // Only the field changes; the activity sees the new total at the next onPageCompleted. A
        // non-numeric string throws NumberFormatException.
        this.totalPages = Integer.valueOf(total_pages);
    }

    @JavascriptInterface
    public void toastMessage(String message) {
        // Only these two exact English messages are replaced with localized strings; any other
        // text is shown as given.
        if(message.equals("Already Last Page..")){
            message = context.getString(R.string.msg_last_page);
        }
        else if(message.equals("Already First Page..")){
            message = context.getString(R.string.msg_first_page);
        }
        ToastUtils.showToast(context, message);
    }
}
