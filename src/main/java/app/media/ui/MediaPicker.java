package app.media.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The plumbing ImagePicker and VideoPicker share. Shown with show(FragmentManager, tag), it starts
 * the system picker for its kind of media, or shows its own sheet (hasSheet) whose choices end in
 * onPicked, and hands the chosen Uri, with the tag it was shown under, to the parent fragment or
 * activity through deliver. Without a sheet it has no window of its own.
 */
public abstract class MediaPicker extends BottomSheetDialogFragment {

    /**
     * Fixed by the subclass at construction: the result code to match, and the collection and MIME
     * type the system picker is opened with.
     */
    private final int requestCode;
    private final Uri collection;
    private final String type;

    /**
     * Package-private and set by Builder.build after construction, not by the constructor.
     * peekHeight stays 0 when the builder never set it.
     */
    String providerAuthority;
    boolean singleSelection;
    int peekHeight;

    protected MediaPicker(int requestCode, Uri collection, String type) {
        this.requestCode = requestCode;
        this.collection = collection;
        this.type = type;
    }

    /** Hands the picked Uri to the host, through whichever listener interface it implements. */
    protected abstract void deliver(Object host, Uri uri, String tag);

    /** Whether the picker shows a sheet of its own; without one it opens the system picker at once. */
    protected boolean hasSheet() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a sheet the fragment shows no dialog window, so only the system picker appears.
        setShowsDialog(hasSheet());
        // Only on first creation. After a recreation the system picker was already started, and
        // its result still arrives through onActivityResult. Starting it again would open a second
        // picker.
        if (savedInstanceState == null && !hasSheet()) {
            openSystemPicker();
        }
    }

    void openSystemPicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, collection);
        pickIntent.setType(type);
        startActivityForResult(pickIntent, requestCode);
    }

    /** The fragment or activity that showed the picker. */
    Object host() {
        // When shown from a child fragment manager the parent fragment gets the result; otherwise
        // the activity does.
        return getParentFragment() != null ? getParentFragment() : getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results started by anyone else are ignored.
        if (requestCode != this.requestCode) return;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            onPicked(data.getData());
        } else if (!hasSheet()) {
            dismissAllowingStateLoss();
        }
    }

    /** Hands the chosen Uri to the host and closes the picker. */
    protected void onPicked(Uri uri) {
        deliver(host(), uri, getTag());
        // The result can arrive after the host saved its state, when a plain dismiss() throws
        // IllegalStateException.
        dismissAllowingStateLoss();
    }

    /** The settings both pickers' builders take; B is the builder itself, P the picker it builds. */
    public abstract static class Builder<B extends Builder<B, P>, P extends MediaPicker> {

        private final String providerAuthority;
        private boolean singleSelection;
        private int peekHeight;

        /** The authority of the app's FileProvider, for media taken with the camera. */
        protected Builder(String providerAuthority) {
            this.providerAuthority = providerAuthority;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            // This cast holds only while every subclass names itself as B.
            return (B) this;
        }

        public B singleSelection() {
            singleSelection = true;
            return self();
        }

        public B setPeekHeight(int peekHeight) {
            this.peekHeight = peekHeight;
            return self();
        }

        /** Gives the picker the settings kept here. */
        protected P build(P picker) {
            picker.providerAuthority = providerAuthority;
            picker.singleSelection = singleSelection;
            picker.peekHeight = peekHeight;
            return picker;
        }
    }
}
