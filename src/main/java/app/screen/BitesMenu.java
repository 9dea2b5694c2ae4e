/*
 * Shows the overflow popup for a bites post and carries out the chosen action: save or unsave,
 * delete after confirmation, edit, copy URL, or report through a dialog. showMenu inflates the
 * popup, decides which rows are visible from the author id and edit count, and wires each row to a
 * handler that first dismisses the popup. Save and delete call the bites API directly and report
 * results through saveListener and deleteListener. Edit and copy URL only hand the list position
 * to their listeners. Reporting keeps a reason code in selectedReason and passes it to
 * BitesActions.sendReport2, while one LoaderDialog from the constructor covers save and delete
 * requests.
 */
package app.screen;

import app.dialog.LoaderDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.callback.CallbackDeletePost;
import com.bralevia.matrubharti.bites.callback.CallbackSavePost;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.ws.ApiFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BitesMenu {

    /**
     * Holds the popup from the latest showMenu call; calling showMenu again while it is showing
     * only closes it.
     */
    public PopupWindow popupWindow;
    private Context context;
    private UserPrefs session;
    /**
     * savePost's callbacks call this without a null check, so it must be set before the save row
     * can be tapped.
     */
    public OnSaveListener saveListener;
    /**
     * deletePost2's callbacks call this without a null check, so it must be set before a delete is
     * confirmed.
     */
    public OnDeleteListener deleteListener;
    public OnEditListener editListener;
    public OnCopyUrlListener copyUrlListener;
    /**
     * Shared by savePost and deletePost2: shown while a request is in flight and dismissed in that
     * request's callbacks.
     */
    private LoaderDialog progressDialog;
    /**
     * Reason code from 1 to 8, kept in step with the checked radio button by onReasonRadioChanged
     * and read by submitReport; it lives on the instance, so it carries over between report
     * dialogs.
     */
    private long selectedReason;


    /**
     * The context is also used to build AlertDialogs and a PopupWindow, which need a context that
     * can host windows, such as an Activity.
     */
    public BitesMenu(Context context) {
        this.context = context;
        progressDialog = new LoaderDialog(context);
        session = new UserPrefs(context);
    }

    public void setSaveListener(OnSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    public void setCopyUrlListener(OnCopyUrlListener copyUrlListener) {
        this.copyUrlListener = copyUrlListener;
    }

    /**
     * onSaveResult receives the saved state reported by the server. onSaveFailed is called only
     * when the request fails in transport; an HTTP error status shows a toast and calls neither
     * method.
     */
    public interface OnSaveListener {
        void onSaveResult(boolean isSaved);
        void onSaveFailed();
    }

    /**
     * onDeleteSuccess receives the list position after an HTTP success; onDelete is called only
     * when the request fails in transport.
     */
    public interface OnDeleteListener {
        void onDelete();

        void onDeleteSuccess(int position);
    }


    /**
     * The edit and copy-URL listeners receive only the position given to showMenu, so the caller
     * maps it back to its own item.
     */
    public interface OnEditListener {
        void onEdit(int position);
    }

    public interface OnCopyUrlListener {
        void onCopyUrl(int position);
    }

    /**
     * Works as a toggle: if the previous popup is still showing it is dismissed and nothing else
     * happens. Otherwise a new popup opens below anchor. postId drives the API calls, and position
     * is only forwarded to listeners. isSave picks the save row's label and icon; for example,
     * true shows the unsave text with the filled bookmark.
     */
    public void showMenu(View anchor, final long postId, final int position, long authorId, boolean isSave, long editCount) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        View layout = LayoutInflater.from(context).inflate(R.layout.popup_bites_menu, anchor.findViewById(R.id.ll_main_custom_follower_list));

        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Focusable is set by the constructor's last argument; together with outside touch and a
        // background drawable, a tap outside the popup closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background_mtrl_mult));
        popupWindow.showAsDropDown(anchor);


        LinearLayout llDelete = layout.findViewById(R.id.llBiteDelete);
        LinearLayout llEdit = layout.findViewById(R.id.llBiteEdit);
        LinearLayout llUrl = layout.findViewById(R.id.llBiteCopyUrl);

        // Delete appears only when the post's author is the stored user. For that author, edit
        // appears only while editCount is 0 or below; for example, editCount 1 hides it.
        if (authorId == session.getUserId()) {
            llDelete.setVisibility(View.VISIBLE);
            if (editCount > 0) {
                llEdit.setVisibility(View.GONE);
            } else {
                llEdit.setVisibility(View.VISIBLE);
            }
        } else {
            llDelete.setVisibility(View.GONE);
            llEdit.setVisibility(View.GONE);
        }

        llDelete.setOnClickListener(view -> onDeleteClicked(postId, position, view));

        llEdit.setOnClickListener(view -> onEditClicked(position, view));
        llUrl.setOnClickListener(view -> onCopyUrlClicked(position, view));

        LinearLayout llReport = layout.findViewById(R.id.llBiteReport);
        LinearLayout llSave = layout.findViewById(R.id.llBiteSave);

        TextView txtSave = layout.findViewById(R.id.txtBiteBookmark);
        AppCompatImageView ivSave = layout.findViewById(R.id.imgBiteBookmark);

        if (isSave) {
            txtSave.setText(R.string.unSave_post);
            ivSave.setImageResource(R.drawable.ic_bites_bookmark_fill);
        } else {
            ivSave.setImageResource(R.drawable.ic_bites_bookmark);
            txtSave.setText(R.string.save_post);
        }

        llSave.setOnClickListener(view -> onSaveClicked(postId, position, view));

        llReport.setOnClickListener(view -> showReportDialog(postId, (View) view));

    }

    private void onSaveClicked(long postId, int position, View view) {
        popupWindow.dismiss();
        savePost(postId, position);
    }

    /**
     * The network is checked here before the confirmation and again in onDeleteConfirmed, because
     * connectivity can change while the dialog is open.
     */
    private void onDeleteClicked(long postId, int position, View view) {
        popupWindow.dismiss();
        if (Utils.isNetworkAvailable(context)) {
            confirmDelete(context, postId, position);
        } else {
            ToastUtils.showToast(context, R.string.msg_no_internet);
        }
    }

    /**
     * When no listener is set, the tap only closes the popup.
     */
    private void onEditClicked(int position, View view) {
        popupWindow.dismiss();
        if (editListener != null) {
            editListener.onEdit(position);
        }
    }

    private void onCopyUrlClicked(int position, View view) {
        popupWindow.dismiss();
        if (copyUrlListener != null) {
            copyUrlListener.onCopyUrl(position);
        }
    }

    /**
     * Builds a non-cancelable AlertDialog, so back and outside taps do nothing and it closes only
     * through its dismiss or submit buttons.
     */
    private void showReportDialog(long postId, View view) {
        popupWindow.dismiss();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View reportLayout = inflater.inflate(R.layout.dialog_bites_report, view.findViewById(R.id.my_scroll));
        final RelativeLayout rel_layout = reportLayout.findViewById(R.id.llBiteReport);
        final ScrollView scrollView = reportLayout.findViewById(R.id.my_scroll);
        scrollView.setEnabled(false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(reportLayout);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);

        final RadioGroup reportRadioGroup = reportLayout.findViewById(R.id.rbutton_grup);
        final AppCompatEditText editText = reportLayout.findViewById(R.id.edit_report_post_reason);

        // Text passes Utils.symbolFilter and is capped at 140 characters.
        editText.setFilters(new InputFilter[]{Utils.symbolFilter, new InputFilter.LengthFilter(140)});
        // Touching the field schedules a scroll to the bottom 300 ms later, giving the keyboard
        // time to appear. The listener returns false, so the touch still reaches the EditText and
        // focuses it.
        editText.setOnTouchListener((view1, motionEvent) -> onReasonTouch(dialog, scrollView, rel_layout, view1, motionEvent));

        final Button btnSubmit = reportLayout.findViewById(R.id.btn_post_submit);
        reportLayout.findViewById(R.id.btn_post_dismiss).setOnClickListener(view12 -> onReportCancelled(editText, dialog, view12));


        reportRadioGroup.setOnCheckedChangeListener((group, i) -> onReasonRadioChanged(editText, scrollView, rel_layout, dialog, group, i));

        // If this changes the checked button, the change listener runs, sets selectedReason to 1
        // and hides the text field, so the dialog starts on the first reason.
        reportRadioGroup.check(R.id.radio_first); //selected one
        btnSubmit.setOnClickListener(view13 -> submitReport(reportRadioGroup, editText, dialog, postId, view13));

    }


    /**
     * With no network, the dialog stays open and only a toast is shown. For radio_eight, blank
     * text is refused and the dialog stays open with the keyboard hidden. Every other choice
     * submits at once with the current text, which onReasonRadioChanged has already cleared to
     * empty.
     */
    private void submitReport(RadioGroup reportRadioGroup, AppCompatEditText editText, AlertDialog dialog, long postId, View view) {
        if (Utils.isNetworkAvailable(context)) {
            if (reportRadioGroup.getCheckedRadioButtonId() == R.id.radio_eight) {
                // trim() makes text made only of spaces count as empty.
                if (editText.getText().toString().trim().equalsIgnoreCase("")) {
                    ToastUtils.showToast(context, R.string.msg_empty_reason);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } else {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dialog.dismiss();
                    BitesActions.sendReport2(context, postId, selectedReason, editText.getText().toString().trim());
                }
            } else if (reportRadioGroup.getCheckedRadioButtonId() == R.id.radio_first) {
                dialog.dismiss();
                BitesActions.sendReport2(context, postId, selectedReason, editText.getText().toString().trim());
            } else {
                dialog.dismiss();
                BitesActions.sendReport2(context, postId, selectedReason, editText.getText().toString().trim());
            }
        } else {
            ToastUtils.showToast(context, R.string.msg_no_internet);
        }
    }

    /**
     * Sends the same addPost request as BitesActions.savePostAction, but the result goes to
     * saveListener and the loader instead of a broadcast. For example, isPost_save true in the
     * response calls onSaveResult(true) and shows the added toast.
     */
    private void savePost(long postId, int position) {
        progressDialog.show();

        Call<CallbackSavePost> call = ApiFactory.createBitesApi().addPost(session.getUserId(), postId, "android", "YOUR_CLIENT_TOKEN", session.getEffectiveLocale());

        call.enqueue(new Callback<CallbackSavePost>() {
            @Override
            public void onResponse(Call<CallbackSavePost> call, Response<CallbackSavePost> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body().getData().isPost_save()) {
                        saveListener.onSaveResult(true);
                        ToastUtils.showToast(context, R.string.added_to_saved);
                    } else {
                        saveListener.onSaveResult(false);
                        ToastUtils.showToast(context, R.string.removed_from_save);
                    }
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    ToastUtils.showToast(context, R.string.msg_something_wrong);
                }
            }

            @Override
            public void onFailure(Call<CallbackSavePost> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                ToastUtils.showToast(context, R.string.msg_something_wrong);
                saveListener.onSaveFailed();
            }
        });
    }


    /**
     * The loader is shown only if it exists and is not already showing. On an HTTP success,
     * onDeleteSuccess gets the position before the loader closes; an error status shows only a
     * toast, and a transport failure also calls onDelete.
     */
    private void deletePost2(long postId, final int position) {
        if (progressDialog != null && !progressDialog.isShowing() && context != null) {
            progressDialog.show();
        }

        Call<CallbackDeletePost> call = ApiFactory.createBitesApi().deletePost(session.getUserId(), postId, "android", "YOUR_CLIENT_TOKEN", session.getEffectiveLocale());

        call.enqueue(new Callback<CallbackDeletePost>() {

            @Override
            public void onResponse(Call<CallbackDeletePost> call, Response<CallbackDeletePost> response) {
                if (response.isSuccessful()) {
                    deleteListener.onDeleteSuccess(position);
                    if (progressDialog.isShowing() || progressDialog != null)
                        progressDialog.dismiss();
                    ToastUtils.showToast(context, R.string.msg_delete);
                } else {
                    if (progressDialog.isShowing() || progressDialog != null)
                        progressDialog.dismiss();
                    ToastUtils.showToast(context, R.string.msg_something_wrong);
                }
            }

            @Override
            public void onFailure(Call<CallbackDeletePost> call, Throwable t) {
                ToastUtils.showToast(context, R.string.msg_something_wrong);
                t.printStackTrace();
                if (progressDialog.isShowing() || progressDialog != null)
                    progressDialog.dismiss();
                deleteListener.onDelete();
            }
        });
    }


    /**
     * Non-cancelable, so the user has to pick yes or no. Yes rechecks the network and then starts
     * the delete, and no only closes the dialog.
     */
    private void confirmDelete(final Context context, long postId, final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle(R.string.confirm_delete_title);
        alertDialog.setCancelable(false);

        alertDialog.setMessage(R.string.confirm_delete_msg);
        alertDialog.setPositiveButton(R.string.msg_yes_publish, (dialog, which) -> onDeleteConfirmed(context, postId, position, dialog, which));
        alertDialog.setNegativeButton(R.string.msg_no_publish, (dialog, which) -> dismissDialog(dialog, which));
        alertDialog.create().show();
    }

    private void onDeleteConfirmed(Context context, long postId, int position, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (Utils.isNetworkAvailable(context)) {
            deletePost2(postId, position);
        } else {
            ToastUtils.showToast(context, R.string.msg_no_internet);
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /* REPORT DIALOG CLICK */
    private void onReportCancelled(AppCompatEditText editText, AlertDialog dialog, View view) {
        // Focus is cleared and the keyboard hidden through the field's window token before the
        // dialog goes, while the field is still attached.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        dialog.dismiss();
        popupWindow.dismiss();
    }

    /**
     * Maps each radio button to a code from 1 to 8 in selectedReason. Only radio_eight shows the
     * text field and scrolls down so it is visible. Each other choice clears and hides the field,
     * so earlier text is not sent with it. An id that matches no branch leaves selectedReason
     * unchanged, and the keyboard is hidden after every change.
     */
    private void onReasonRadioChanged(AppCompatEditText editText, ScrollView scrollView, RelativeLayout rel_layout, AlertDialog dialog, RadioGroup reportRadioGroup, int i) {
        if (reportRadioGroup.getCheckedRadioButtonId() == R.id.radio_eight) {
            editText.setVisibility(View.VISIBLE);
            selectedReason = 8;
            scrollView.scrollTo(0, rel_layout.getHeight());
            // ADJUST_RESIZE lets the dialog window shrink above the keyboard so the text field
            // stays in view.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else if (reportRadioGroup.getCheckedRadioButtonId() == R.id.radio_first) {
            editText.setText("");
            editText.setVisibility(View.GONE);
            selectedReason = 1;
        } else if (reportRadioGroup.getCheckedRadioButtonId() == R.id.radio_second) {
            editText.setText("");
            editText.setVisibility(View.GONE);
            selectedReason = 2;
        } else if (reportRadioGroup.getCheckedRadioButtonId() == R.id.radio_third) {
            editText.setText("");
            editText.setVisibility(View.GONE);
            selectedReason = 3;
        } else if (reportRadioGroup.getCheckedRadioButtonId() == R.id.radio_fourth) {
            editText.setText("");
            editText.setVisibility(View.GONE);
            selectedReason = 4;
        } else if (reportRadioGroup.getCheckedRadioButtonId() == R.id.radio_five) {
            editText.setText("");
            editText.setVisibility(View.GONE);
            selectedReason = 5;
        } else if (reportRadioGroup.getCheckedRadioButtonId() == R.id.radio_six) {
            editText.setText("");
            editText.setVisibility(View.GONE);
            selectedReason = 6;
        } else if (reportRadioGroup.getCheckedRadioButtonId() == R.id.radio_seven) {
            editText.setText("");
            editText.setVisibility(View.GONE);
            selectedReason = 7;
        }
        Utils.hideKeyboardForView(context, editText);
    }

    private static boolean onReasonTouch(AlertDialog dialog, ScrollView scrollView, RelativeLayout rel_layout, View view1, MotionEvent motionEvent) {
        // The Handler is bound to the looper of the thread handling the touch, the UI thread, so
        // the delayed scroll runs there.
        new Handler().postDelayed(() -> scrollToReason(dialog, scrollView, rel_layout), 300);
        return false;
    }

    private static void scrollToReason(AlertDialog dialog, ScrollView scrollView, RelativeLayout rel_layout) {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        scrollView.scrollTo(0, rel_layout.getHeight());
    }

}
