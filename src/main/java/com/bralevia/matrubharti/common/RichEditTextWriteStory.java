/*
 * A compound view that inflates a web-based rich text editor and keeps six toolbar buttons (bold,
 * italic, underline and three justify buttons) in step with the editor's formatting state. Each
 * style has two flags: "allowed" is set by ALLOW-mode state updates and picks the coloured or grey
 * icon, and "active" is set by ENABLE-mode updates or by clicks and picks the background colour. A
 * button click toggles its own flag only when that style is allowed, then always sends the command
 * to the editor. Word counts are worked out from the editor's HTML and written to an optional
 * counter TextView. A linked EditText disables the toolbar when it gets focus or a click, and
 * focus or a click on the editor enables it again. The button fields stay null until
 * setRichTextActionsView1 runs initActions. The static previewMode is shared by every instance and
 * is read while a view is being built.
 */
package com.bralevia.matrubharti.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.author.AuthorAddNewStoryActivity;

import java.util.List;
import java.util.regex.Pattern;

public class RichEditTextWriteStory extends LinearLayout {

    private static final String TAG = RichEditTextWriteStory.class.getSimpleName();
    /**
     * Snapshots are taken once in initEditor during construction and returned as they are by
     * getData, getData1 and getData3; layout and scrolling never refresh them.
     */
    private float editorTop;
    private float contentHeight;
    private float scrollY;

    private Context context;
    private LayoutInflater inflater;
    private RichWebViewWriteStory editor;
    /**
     * Created in setupView with the no-argument constructor, so it posts to the looper of the
     * thread that built the view.
     */
    private Handler handler;
    /**
     * Static, so one setPreviewText call affects every instance: initEditor reads it while
     * building a view, and onStateChanged drops all state updates while it is true. Nothing in
     * this class sets it back to false.
     */
    public static boolean previewMode = false;
    /**
     * Cleared by each new editor screen before its editor is built.
     */
    public static boolean isInitialized = false;
    /**
     * Used by setTextSizeFirst in place of the argument 3.
     */
    public static int defaultTextZoom = 18;


    private SwipeListener scrollListener;
    /**
     * Called at the start of every applyStyleState when it is non-null.
     */
    private BeforeStyleListener beforeStyleListener;
    private EditText linkedEditText;
    private RichTextActionsWriteStory actionsView;
    private TextView wordCounter;

    /**
     * For each style, the "allowed" flag gates toggling and picks the icon, and the "active" flag
     * picks the background colour.
     */
    private ImageButton boldButton;
    private boolean boldActive;
    private boolean boldAllowed;
    private ImageButton italicButton;
    private boolean italicActive;
    private boolean italicAllowed;
    private ImageButton underlineButton;
    private boolean underlineActive;
    private boolean underlineAllowed;
    private ImageButton justifyCenterButton;
    private boolean justifyCenterActive;
    private boolean justifyCenterAllowed;
    private ImageButton justifyLeftButton;
    private boolean justifyLeftActive;
    private boolean justifyLeftAllowed;
    private ImageButton justifyRightButton;
    private boolean justifyRightActive;
    private boolean justifyRightAllowed;
    /**
     * Delay in milliseconds for the scroll callback. setHtml sets it to 500, and each delayed
     * callback that runs sets it back to 0, so only scrolls posted before that first callback runs
     * are held back.
     */
    private int scrollDelay = 0;


    public RichEditTextWriteStory(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation and editor wiring happen here in the constructor, so previewMode must already
        // hold its intended value before the view is built.
        setupView(context);
        new PushSettings(context);
    }

    interface BeforeStyleListener {
        void onBeforeStyle();
    }

    public interface SwipeListener {
        /**
         * diff is the editor's scroll amount multiplied by the display density; for example, 10 at
         * a density of 2.0 gives 20.
         */
        void onSwipe(int diff);
    }

    private void setupView(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the editor becomes a child of this layout and findViewById in
        // initEditor can find it; for that reason inflation must come before initEditor.
        inflater.inflate(R.layout.rich_edit_text_write_story, this, true);
        handler = new Handler();
        initEditor();

    }

    /**
     * Clears only the allowed flag and shows the grey icon; the active flag and the background are
     * left as they are.
     */
    private void resetBold() {
        boldAllowed = false;
        boldButton.setImageDrawable(getResources().getDrawable(R.drawable.bold_grey_48));
    }

    private void resetItalic() {
        italicAllowed = false;
        italicButton.setImageDrawable(getResources().getDrawable(R.drawable.italic_grey_48));
    }

    /**
     * The three deny methods clear only the allowed flag and leave the current icon, unlike the
     * reset methods.
     */
    private void denyJustifyCenter() {
        justifyCenterAllowed = false;

    }

    private void denyJustifyLeft() {
        justifyLeftAllowed = false;

    }

    private void denyJustifyRight() {
        justifyRightAllowed = false;

    }

    private void resetUnderline() {
        underlineAllowed = false;
        underlineButton.setImageDrawable(getResources().getDrawable(R.drawable.underline_grey_48));
    }

    /**
     * Clears the active flag and sets the disabled background; the allowed flag and the icon are
     * unchanged.
     */
    private void disableBold() {
        boldActive = false;
        Log.e("EDITOR", boldActive + " in bold");
        boldButton.setBackgroundColor(getResources().getColor(R.color.colorDisabledButtonBackground));
    }

    private void disableItalic() {
        italicActive = false;
        italicButton.setBackgroundColor(getResources().getColor(R.color.colorDisabledButtonBackground));
    }

    private void disableJustifyCenter() {
        justifyCenterActive = false;
        Log.e("EDITOR", justifyCenterActive + " in justify");
        justifyCenterButton.setBackgroundColor(getResources().getColor(R.color.colorDisabledButtonBackground));
    }

    private void disableJustifyLeft() {
        justifyLeftActive = false;
        justifyLeftButton.setBackgroundColor(getResources().getColor(R.color.colorDisabledButtonBackground));
    }

    private void disableJustifyRight() {
        justifyRightActive = false;
        justifyRightButton.setBackgroundColor(getResources().getColor(R.color.colorDisabledButtonBackground));
    }


    private void disableUnderline() {
        underlineActive = false;
        underlineButton.setBackgroundColor(getResources().getColor(R.color.colorDisabledButtonBackground));
    }

    /**
     * Besides its own state, this also restores full alpha on the bold, italic and underline
     * buttons, but not on the justify buttons. The background shows whether bold is currently
     * allowed.
     */
    private void enableBold() {
        boldActive = true;
        boldButton.setAlpha(1f);
        italicButton.setAlpha(1f);
        underlineButton.setAlpha(1f);
        if (boldAllowed) {
            boldButton.setBackgroundColor(getResources().getColor(R.color.colorEnabledAndAllowedButtonBackground));
        } else {
            boldButton.setBackgroundColor(getResources().getColor(R.color.colorEnabledAndNotAllowedButtonBackground));
        }
    }

    private void enableItalic() {
        italicActive = true;
        if (italicAllowed) {
            italicButton.setBackgroundColor(getResources().getColor(R.color.colorEnabledAndAllowedButtonBackground));
        } else {
            italicButton.setBackgroundColor(getResources().getColor(R.color.colorEnabledAndNotAllowedButtonBackground));
        }
    }

    private void enableJustifyCenter() {
        justifyCenterActive = true;
        if (justifyCenterAllowed) {
            justifyCenterButton.setBackgroundColor(getResources().getColor(R.color.colorEnabledAndAllowedButtonBackground));
        } else {
            justifyCenterButton.setBackgroundColor(getResources().getColor(R.color.colorEnabledAndNotAllowedButtonBackground));
        }
    }

    private void enableJustifyLeft() {
        justifyLeftActive = true;
        if (justifyLeftAllowed) {
            justifyLeftButton.setBackgroundColor(getResources().getColor(R.color.colorEnabledAndAllowedButtonBackground));
        } else {
            justifyLeftButton.setBackgroundColor(getResources().getColor(R.color.colorEnabledAndNotAllowedButtonBackground));
        }
    }

    private void enableJustifyRight() {
        justifyRightActive = true;
        if (justifyRightAllowed) {
            justifyRightButton.setBackgroundColor(getResources().getColor(R.color.colorEnabledAndAllowedButtonBackground));
        } else {
            justifyRightButton.setBackgroundColor(getResources().getColor(R.color.colorEnabledAndNotAllowedButtonBackground));
        }
    }

    private void enableUnderline() {
        underlineActive = true;
        if (underlineAllowed) {
            underlineButton.setBackgroundColor(getResources().getColor(R.color.colorEnabledAndAllowedButtonBackground));
        } else {
            underlineButton.setBackgroundColor(getResources().getColor(R.color.colorEnabledAndNotAllowedButtonBackground));
        }
    }

    /**
     * ALLOW mode sets the allowed flags and icons, and ENABLE mode sets the active flags and
     * backgrounds, one check per style in the list. The text parameter is not read. A null mode or
     * list throws inside the try and is only printed, and any exception part-way through leaves
     * the earlier buttons updated.
     */
    private void applyStyleState(String text, List<RichWebViewWriteStory.TextStyle> styles, RichWebViewWriteStory.StyleMode styleMode) {
        try {
            notifyBeforeStyle();
            switch (styleMode) {
                case ALLOW:
                    if (styles.contains(RichWebViewWriteStory.TextStyle.BOLD)) {
                        // allowBold also allows all three justify buttons, but the justify checks
                        // below run afterwards. With the list [BOLD], the justify flags end up
                        // false while their coloured icons stay on screen, because deny does not
                        // reset the icon.
                        allowBold();
                    } else {
                        resetBold();
                    }
                    if (styles.contains(RichWebViewWriteStory.TextStyle.ITALIC)) {
                        allowItalic();
                    } else {
                        resetItalic();
                    }
                    if (styles.contains(RichWebViewWriteStory.TextStyle.UNDERLINE)) {
                        allowUnderline();
                    } else {
                        resetUnderline();
                    }
                    if (styles.contains(RichWebViewWriteStory.TextStyle.JUSTIFYCENTER)) {
                        allowJustifyCenter();
                    } else {
                        denyJustifyCenter();
                    }
                    if (styles.contains(RichWebViewWriteStory.TextStyle.JUSTUFYLEFT)) {
                        allowJustifyLeft();
                    } else {
                        denyJustifyLeft();
                    }
                    if (styles.contains(RichWebViewWriteStory.TextStyle.JUSTIFYRIGHT)) {
                        allowJustifyRight();
                    } else {
                        denyJustifyRight();
                    }
                    break;
                case ENABLE:
                    if (styles.contains(RichWebViewWriteStory.TextStyle.BOLD)) {
                        enableBold();
                    } else {
                        disableBold();
                    }
                    if (styles.contains(RichWebViewWriteStory.TextStyle.ITALIC)) {
                        enableItalic();
                    } else {
                        disableItalic();
                    }
                    if (styles.contains(RichWebViewWriteStory.TextStyle.UNDERLINE)) {
                        enableUnderline();
                    } else {
                        disableUnderline();
                    }
                    if (styles.contains(RichWebViewWriteStory.TextStyle.JUSTIFYCENTER)) {
                        enableJustifyCenter();
                    } else {
                        disableJustifyCenter();
                    }
                    if (styles.contains(RichWebViewWriteStory.TextStyle.JUSTUFYLEFT)) {
                        enableJustifyLeft();
                    } else {
                        disableJustifyLeft();
                    }
                    if (styles.contains(RichWebViewWriteStory.TextStyle.JUSTIFYRIGHT)) {
                        enableJustifyRight();
                    } else {
                        disableJustifyRight();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every focus change of the linked EditText, both gaining and losing focus, because
     * the boolean is not checked. All six buttons are disabled and dimmed to 0.3 alpha, but only
     * the justify backgrounds are turned grey.
     */
    private void disableToolbarOnFocus(View view, boolean b) {
        refreshWordCount();
        justifyRightButton.setEnabled(false);
        justifyLeftButton.setEnabled(false);
        justifyCenterButton.setEnabled(false);
        justifyLeftButton.setAlpha(0.3f);
        justifyRightButton.setAlpha(0.3f);
        justifyCenterButton.setAlpha(0.3f);
        boldButton.setAlpha(0.3f);
        italicButton.setAlpha(0.3f);
        underlineButton.setAlpha(0.3f);
        justifyRightButton.setBackgroundColor(getResources().getColor(R.color.colorDisabledButtonBackground));
        justifyLeftButton.setBackgroundColor(getResources().getColor(R.color.colorDisabledButtonBackground));
        justifyCenterButton.setBackgroundColor(getResources().getColor(R.color.colorDisabledButtonBackground));
        boldButton.setEnabled(false);
        italicButton.setEnabled(false);
        underlineButton.setEnabled(false);
    }

    /**
     * Unlike the focus handler, this dims only the justify buttons; bold, italic and underline are
     * disabled but keep their alpha.
     */
    private void disableToolbarOnClick(View view) {
        justifyRightButton.setBackgroundColor(getResources().getColor(R.color.colorDisabledButtonBackground));
        justifyLeftButton.setBackgroundColor(getResources().getColor(R.color.colorDisabledButtonBackground));
        justifyCenterButton.setBackgroundColor(getResources().getColor(R.color.colorDisabledButtonBackground));
        justifyLeftButton.setAlpha(0.3f);
        justifyRightButton.setAlpha(0.3f);
        justifyCenterButton.setAlpha(0.3f);
        boldButton.setEnabled(false);
        italicButton.setEnabled(false);
        underlineButton.setEnabled(false);
        justifyRightButton.setEnabled(false);
        justifyLeftButton.setEnabled(false);
        justifyCenterButton.setEnabled(false);
        refreshWordCount();
    }

    private void onBoldClick(View view) {
        // The local toggle does nothing unless bold is allowed, yet the editor command below is
        // still sent, so the button state and the editor's formatting can differ until the next
        // ENABLE update.
        toggleBold();
        editor.toggleBold();
    }

    /**
     * Does the same work as refreshWordCount, but also logs the text and prints exceptions. It
     * runs after each editor text change.
     */
    private void updateWordCount() {
        // Removes ';' and extra whitespace, turns any remaining tags into spaces, then decodes
        // entities through Html.fromHtml. For example, "a  <p>b</p>" becomes "a b", which counts
        // as 2 words.
        String text = Html.fromHtml("<html><body>" + Pattern.compile("<.+?>").matcher(getRemoveHtml().replaceAll(";", "").trim().replaceAll("\\s+", " ").trim().replaceAll("\n", "")).replaceAll(" ").replaceAll("\\s+", " ") + "</body></html>").toString().trim();
        // A trimmed empty string still splits into one element, so the counter briefly reads 1
        // before the zero check below overwrites it with 0.
        String words[] = text.split(" ");
        try {

            if (wordCounter != null && words.length > 0) {
                wordCounter.setText(words.length + " " + getResources().getString(R.string.text_words));

            }
            Log.e(TAG, text + " sss");
            // Empty HTML, the text "0", or blank text counts as zero words, and the editor height
            // is reset to 120.
            if (getRemoveHtml().length() == 0 || text.equalsIgnoreCase("0") || Utils.isBlank(text)) {
                wordCounter.setText("0" + " " + getResources().getString(R.string.text_words));
                editor.setEditorHeight(120);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The count is taken again from getRemoveHtml; the text passed in is not used.
     */
    private void onTextChanged(String text) {
        // The word count is updated in a later message on the main thread.
        handler.post(() -> updateWordCount());
    }

    /**
     * Runs on both gaining and losing focus. The counter shows 0 words until the next text change
     * or refresh, whatever the content is. All six buttons are enabled and set to full alpha, but
     * their backgrounds are not restored.
     */
    private void onEditorFocusChanged(View v, boolean hasFocus) {

        Log.e("hasFocus", hasFocus + " ");
        if (wordCounter != null) {
            wordCounter.setText("0" + " " + getResources().getString(R.string.text_words));
        }
        try {

            justifyRightButton.setVisibility(VISIBLE);
            justifyLeftButton.setVisibility(VISIBLE);
            justifyCenterButton.setVisibility(VISIBLE);
            justifyRightButton.setEnabled(true);
            justifyLeftButton.setEnabled(true);
            justifyCenterButton.setEnabled(true);
            boldButton.setEnabled(true);
            italicButton.setEnabled(true);
            underlineButton.setEnabled(true);
            justifyLeftButton.setAlpha(1f);
            justifyRightButton.setAlpha(1f);
            justifyCenterButton.setAlpha(1f);
            boldButton.setAlpha(1f);
            italicButton.setAlpha(1f);
            underlineButton.setAlpha(1f);
        } catch (Exception ignored) {

        }
    }

    /**
     * Unlike the focus handler, this leaves the counter alone and does not restore the justify
     * buttons' alpha, so after the linked EditText dims them they stay at 0.3 until the editor
     * gets focus.
     */
    private void onEditorClick(View view) {

        try {

            justifyRightButton.setVisibility(VISIBLE);
            justifyLeftButton.setVisibility(VISIBLE);
            justifyCenterButton.setVisibility(VISIBLE);
            justifyRightButton.setEnabled(true);
            justifyLeftButton.setEnabled(true);
            justifyCenterButton.setEnabled(true);
            boldButton.setEnabled(true);
            italicButton.setEnabled(true);
            underlineButton.setEnabled(true);
            boldButton.setAlpha(1f);
            italicButton.setAlpha(1f);
            underlineButton.setAlpha(1f);
        } catch (Exception ignored) {


        }
    }

    private void applyStyleOnUi(String text, List styles, RichWebViewWriteStory.StyleMode styleMode) {
        applyStyleState(text, styles, styleMode);
    }

    /**
     * Posting to the handler moves the toolbar update onto the handler's looper thread. The update
     * is dropped whenever previewMode is set.
     */
    private void onStateChanged(final String text, List types, RichWebViewWriteStory.StyleMode styleMode) {
        if (!previewMode) {
            try {
                // The lambda keeps the raw Lists; applyStyleState narrows them to List of
                // TextStyle through an unchecked conversion.
                handler.post(() -> RichEditTextWriteStory.this.applyStyleOnUi(text, types, styleMode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onJustifyCenterClick(View view) {
        toggleJustifyCenter();
        editor.justifyCenter();
    }

    private void onUnderlineClick(View view) {
        toggleUnderline();
        editor.toggleUnderline();
    }

    private void notifyBeforeStyle() {
        if (beforeStyleListener != null) {
            beforeStyleListener.onBeforeStyle();
        }
    }

    /**
     * Needs actionsView to be set first. Each init looks up its button by id, puts both flags into
     * the off state, and attaches a click handler.
     */
    private void initActions() {
        initBoldButton();
        initItalicButton();
        initUnderline();
        initJustifyCenter();
        initJustifyLeft();
        initJustifyRight();
    }

    private String getSaveStatePath() {
        return editor.getSaveStatePath();
    }

    private void initBoldButton() {
        boldButton = actionsView.findViewById(R.id.action_bold);
        // Reset and then disable leaves a grey icon, a disabled background and both flags false,
        // so local toggling stays off until an ALLOW update arrives.
        resetBold();
        disableBold();

        boldButton.setOnClickListener(RichEditTextWriteStory.this::onBoldClick);

    }

    private void initEditor() {
        editor = this.findViewById(R.id.editor_write_story);
        // If the layout has no editor view, nothing is wired and the scroll snapshots stay 0.
        if (editor != null) {
            editor.setBackgroundColor(Color.TRANSPARENT);
            if (!previewMode) {
                editor.setOnTextChangeListener(RichEditTextWriteStory.this::onTextChanged);
                editor.setOnFocusChangeListener(RichEditTextWriteStory.this::onEditorFocusChanged);
                editor.setOnClickListener((View.OnClickListener) RichEditTextWriteStory.this::onEditorClick);

            } else {

                // In preview mode the text, focus and click handlers are never attached, so
                // neither the word count nor the toolbar reacts to the editor.
                editor.setClickable(false);
                editor.setSelected(false);
                editor.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        // Returning true for ACTION_DOWN keeps the down event from the editor's
                        // own touch handling. Later events in the same gesture return false and
                        // are passed on.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                editor.setOnLongClickListener(new RichWebViewWriteStory.LongClickListener() {


                    @Override
                    public void onLongClick(View view) {
                        view.setSelected(false);
                        view.setLongClickable(false);

                    }
                });
                editor.setLongClickable(false);
            }
            // Set in both modes; onStateChanged does the preview check itself.
            editor.setStateChangeListener(RichEditTextWriteStory.this::onStateChanged);
            // These are read during construction, before any layout pass, so they record the
            // editor's state at that moment only.
            editorTop = editor.getTop();
            contentHeight = (float) Math.floor(editor.getContentHeight() * editor.getScale());
            scrollY = editor.getScrollY();

            editor.setScrollListener(new RichWebViewWriteStory.ScrollEventListener() {
                @Override
                public void onScroll(int i) {
                    Log.e("Swipe UP", "reached " + i);
                    try {
                        if (scrollListener != null) {
                            // The delay is read when the message is posted. A scroll right after
                            // setHtml waits 500 ms, and once that callback runs and resets the
                            // delay, later scrolls are posted with no delay.
                            handler.postDelayed(() -> {
                                scrollListener.onSwipe((int) (i * getResources().getDisplayMetrics().density));
                                scrollDelay = 0;

                            }, scrollDelay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                }

            });
        }
    }

    private void initItalicButton() {
        italicButton = actionsView.findViewById(R.id.action_italic);
        resetItalic();
        disableItalic();

        italicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleItalic();
                editor.toggleItalic();
            }
        });
    }

    private void initJustifyCenter() {
        justifyCenterButton = actionsView.findViewById(R.id.action_justify);
        denyJustifyCenter();
        disableJustifyCenter();

        justifyCenterButton.setOnClickListener(RichEditTextWriteStory.this::onJustifyCenterClick);
    }

    private void initJustifyLeft() {
        justifyLeftButton = actionsView.findViewById(R.id.action_justify_left);
        denyJustifyLeft();
        disableJustifyLeft();

        justifyLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleJustifyLeft();
                editor.justifyLeft();
            }
        });
    }

    private void initJustifyRight() {
        justifyRightButton = actionsView.findViewById(R.id.action_justify_right);
        denyJustifyRight();
        disableJustifyRight();

        justifyRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleJustifyRight();
                editor.justifyRight();
            }
        });
    }


    private void initUnderline() {
        underlineButton = actionsView.findViewById(R.id.action_underline);
        resetUnderline();
        disableUnderline();
        underlineButton.setOnClickListener(RichEditTextWriteStory.this::onUnderlineClick);
    }

    /**
     * Works only when the style is allowed. For example, allowed true and active false leads to
     * enableBold, which sets active to true and applies the allowed background.
     */
    private void toggleBold() {
        if (boldAllowed) {
            if (boldActive) {
                disableBold();
            } else {
                enableBold();
            }
        }
    }

    private void toggleItalic() {
        if (italicAllowed) {
            if (italicActive) {
                disableItalic();
            } else {
                enableItalic();
            }
        }
    }

    private void toggleJustifyCenter() {
        if (justifyCenterAllowed) {
            if (justifyCenterActive) {
                disableJustifyCenter();
            } else {
                enableJustifyCenter();
            }
        }
    }

    private void toggleJustifyLeft() {
        if (justifyLeftAllowed) {
            if (justifyLeftActive) {
                disableJustifyLeft();
            } else {
                enableJustifyLeft();
            }
        }
    }

    private void toggleJustifyRight() {
        if (justifyRightAllowed) {
            if (justifyRightActive) {
                disableJustifyRight();
            } else {
                enableJustifyRight();
            }
        }
    }


    private void toggleUnderline() {
        if (underlineAllowed) {
            if (underlineActive) {
                disableUnderline();
            } else {
                enableUnderline();
            }
        }
    }

    /**
     * Allowing bold also allows all three justify buttons and switches them to their coloured
     * icons.
     */
    private void allowBold() {
        boldAllowed = true;
        Log.e("EDITOR", "allowBoldButton() in bold");
        boldButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_bold));
        allowJustifyCenter();
        allowJustifyLeft();
        allowJustifyRight();
    }

    private void allowItalic() {
        italicAllowed = true;
        Log.e("EDITOR", "allowItalicButton() in italic");

        italicButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_italic));
    }

    private void allowJustifyCenter() {
        justifyCenterAllowed = true;
        Log.e("EDITOR", "allowJustifyButton() in justifycenter");
        justifyCenterButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_center_align));
    }

    private void allowJustifyLeft() {
        justifyLeftAllowed = true;
        justifyLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_left_align));
    }

    private void allowJustifyRight() {
        justifyRightAllowed = true;
        justifyRightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_right_align));
    }

    private void allowUnderline() {
        underlineAllowed = true;
        Log.e("EDITOR", "allowUnderlineButton() in underline");
        underlineButton.setImageDrawable(getResources().getDrawable(R.drawable.underline_48));
    }

    /**
     * Public version of the word count. It is called when the linked EditText takes focus or a
     * click, and it drops exceptions without printing them.
     */
    public void refreshWordCount() {
        // ';' is removed, whitespace is collapsed, tags become spaces, and Html.fromHtml decodes
        // entities; "a  <p>b</p>" comes out as "a b", two words.
        String text = Html.fromHtml("<html><body>" + Pattern.compile("<.+?>").matcher(getRemoveHtml().replaceAll(";", "").trim().replaceAll("\\s+", " ").trim().replaceAll("\n", "")).replaceAll(" ").replaceAll("\\s+", " ") + "</body></html>").toString().trim();
        String words[] = text.split(" ");
        try {

            if (wordCounter != null && words.length > 0) {
                wordCounter.setText(words.length + " " + getResources().getString(R.string.text_words));

            }
            if (getRemoveHtml().length() == 0 || text.equalsIgnoreCase("0") || Utils.isBlank(text)) {
                wordCounter.setText("0" + " " + getResources().getString(R.string.text_words));
                editor.setEditorHeight(120);
            }

        } catch (Exception ignored) {


        }
    }


    public float getData() {

        return editorTop;
    }

    public float getData1() {
        return contentHeight;
    }


    public float getData3() {
        return scrollY;
    }


    public String getHtml() {
        return editor.getHtml();
    }

    /**
     * Turns line breaks and b, i and u tags into spaces so words on either side are not joined
     * when tags are stripped. "&nbsp" is matched without the ';', and updateWordCount removes the
     * ';' separately.
     */
    public String getRemoveHtml() {
        // Null HTML becomes "", which the word count treats as zero words.
        if (editor.getHtml() == null) {
            return "";
        } else {
            return editor.getHtml().replaceAll("<br>", " ")
                    .replaceAll("<b>", " ")
                    .replaceAll("</b>", " ")
                    .replaceAll("<i>", " ")
                    .replaceAll("</i>", " ")
                    .replaceAll("<u>", " ")
                    .replaceAll("</u>", " ")
                    .replaceAll("&nbsp", " ");
        }
    }

    @Override
    public boolean isSelected() {

        return super.isSelected();
    }

    @Override
    public void setBackgroundColor(int color) {
        // The same colour is given to the editor and to the container, so the editor's transparent
        // background from initEditor is replaced.
        editor.setBackgroundColor(color);
        super.setBackgroundColor(color);
    }


    public void setHint(String hint) {
        // A null or empty hint is ignored and leaves any existing placeholder unchanged.
        if (!TextUtils.isEmpty(hint)) {
            if (editor != null) {
                editor.setPlaceholder(hint);
            }
        }
    }

    public void setHtml(String html) {
        // A null value returns early, so neither the content nor scrollDelay changes.
        if (html == null) {
            return;
        }
        editor.setHtml(html);
        // Holds back the next scroll callback by half a second.
        scrollDelay = 500;

    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        // The same value goes to the editor's own height setter.
        editor.setEditorHeight(minHeight);
    }


    /**
     * Sets the static flag for every instance. Listeners already attached by initEditor stay in
     * place, but style updates stop for all views.
     */
    public void setPreviewText(String text) {
        previewMode = true;
        editor.setHtml(text);
        editor.setFocusable(false);
    }

    /**
     * Must be called before the editor sends any state update or focus event that touches the
     * buttons.
     */
    public void setRichTextActionsView1(RichTextActionsWriteStory richTextActionsView) {
        actionsView = richTextActionsView;
        initActions();
    }

    public void setRichTextActionsView2(EditText editText) {
        linkedEditText = editText;
        // Replaces any focus and click listeners already set on this EditText.
        editText.setOnFocusChangeListener(RichEditTextWriteStory.this::disableToolbarOnFocus);
        linkedEditText.setOnClickListener(RichEditTextWriteStory.this::disableToolbarOnClick);
    }

    public void setRichTextActionsViewScroll(NestedScrollView nestedScrollView) {

    }


    public void setRichTextActionsViewCounter(TextView wordsCounter) {
        // The counter is made visible as soon as it is attached; a null argument throws here.
        wordCounter = wordsCounter;
        wordCounter.setVisibility(VISIBLE);
    }


    public void setTextColor(int color) {
        editor.setTextColor(color);
    }

    public void setTextSizeDefault(int textZoom) {
        WebSettings settings = this.editor.getSettings();
        // textZoom is the WebSettings text zoom as a percentage.
        settings.setTextZoom(textZoom);
    }

    public void setTextSizeFirst(int text) {
        WebSettings settings = this.editor.getSettings();
        // The value 3 is replaced by defaultTextZoom (18); any other value is used as given, so
        // 120 sets 120.
        if (text == 3) {
            settings.setTextZoom(defaultTextZoom);
        } else {
            settings.setTextZoom(text);

        }
    }

    public void setScrollListener(SwipeListener scrollListener) {
        this.scrollListener = scrollListener;
    }


}
