// Stand-in for GuideView (mreram ShowCaseView, not served here): a plain overlay over the whole
// activity window that dims the screen, outlines the target view and shows a message box with a
// title and a text below the target (above it when the target is in the lower half). A tap of the
// kind the DismissType names removes it and tells the GuideListener.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {

    private final View target;
    private final Gravity gravity;
    private final DismissType dismissType;
    private final GuideListener listener;
    private final LinearLayout messageBox;
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetRect = new Rect();
    private boolean showing;

    private GuideView(Builder b) {
        super(b.context);
        target = b.targetView;
        gravity = b.gravity == null ? Gravity.auto : b.gravity;
        dismissType = b.dismissType == null ? DismissType.targetView : b.dismissType;
        listener = b.guideListener;
        setWillNotDraw(false);
        setBackgroundColor(Color.argb(170, 0, 0, 0));
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(Color.WHITE);
        outline.setStrokeWidth(dp(2));

        messageBox = new LinearLayout(b.context);
        messageBox.setOrientation(LinearLayout.VERTICAL);
        messageBox.setBackgroundColor(Color.WHITE);
        int pad = (int) dp(12);
        messageBox.setPadding(pad, pad, pad, pad);
        if (b.title != null) {
            TextView title = new TextView(b.context);
            title.setText(b.title);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(Color.BLACK);
            if (b.titleTextSize > 0) title.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.titleTextSize);
            messageBox.addView(title);
        }
        if (b.contentText != null) {
            TextView content = new TextView(b.context);
            content.setText(b.contentText);
            content.setTextColor(Color.DKGRAY);
            if (b.contentTextSize > 0) content.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize);
            messageBox.addView(content);
        }
        addView(messageBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Adds the guide over the activity's window. */
    public void show() {
        Activity activity = activityOf(getContext());
        if (activity == null || showing) return;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The stub adds the guide at once. The library fades it in with an alpha animation.
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        // The stub removes the overlay and calls the listener at once. The library first fades the
        // guide out.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.onDismiss(target);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The target's bounds in this overlay's coordinates (empty when there is no target). */
    private void updateTargetRect() {
        targetRect.setEmpty();
        if (target == null) return;
        int[] t = new int[2];
        int[] me = new int[2];
        target.getLocationInWindow(t);
        getLocationInWindow(me);
        targetRect.set(t[0] - me[0], t[1] - me[1], t[0] - me[0] + target.getWidth(), t[1] - me[1] + target.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateTargetRect();
        int width = right - left;
        int height = bottom - top;
        float margin = dp(16);
        float y = targetRect.isEmpty() ? (height - messageBox.getHeight()) / 2f
                : targetRect.centerY() < height / 2 ? targetRect.bottom + margin
                : targetRect.top - margin - messageBox.getHeight();
        float x = gravity == Gravity.center || targetRect.isEmpty()
                ? (width - messageBox.getWidth()) / 2f
                : Math.max(0, Math.min(width - messageBox.getWidth(), targetRect.centerX() - messageBox.getWidth() / 2f));
        messageBox.setTranslationX(x);
        messageBox.setTranslationY(Math.max(0, y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The target gets only a white outline here and stays under the dim background. The
        // ShowCaseView library instead clears the target's area so it shows undimmed, and it draws
        // a pointer line and a circle leading to the message box, which this stub does not draw.
        if (!targetRect.isEmpty()) canvas.drawRect(targetRect, outline);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect box = new Rect();
            messageBox.getHitRect(box);
            box.offset((int) messageBox.getTranslationX(), (int) messageBox.getTranslationY());
            boolean dismiss = dismissType == DismissType.anywhere
                    || (dismissType == DismissType.outside && !box.contains(x, y))
                    || (dismissType == DismissType.targetView && targetRect.contains(x, y));
            if (dismiss) {
                dismiss();
            } else {
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public static class Builder {
        private final Context context;
        private View targetView;
        private String title;
        private String contentText;
        private Gravity gravity;
        private DismissType dismissType;
        private int titleTextSize;
        private int contentTextSize;
        private GuideListener guideListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetView(View view) {
            this.targetView = view;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        /** Size in sp. */
        public Builder setTitleTextSize(int size) {
            this.titleTextSize = size;
            return this;
        }

        /** Size in sp. */
        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.guideListener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
