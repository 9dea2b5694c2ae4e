package app.media.ui;

import com.bralevia.matrubharti.R;

/**
 * Holds only constants: each value is a layout resource id from R, read statically.
 */
public final class LayoutResIds {

    /**
     * Item layouts of the photo grid in MediaAdapter: the capture tile, the gallery tile, the
     * empty cell shown before photos load, and one photo.
     */
    public static final int CAMERA_ITEM_LAYOUT = R.layout.item_picker_camera_tile;

    public static final int GALLERY_ITEM_LAYOUT = R.layout.item_picker_gallery_tile;

    public static final int PLACEHOLDER_LAYOUT = R.layout.item_picker_dummy_tile;

    public static final int PHOTO_ITEM_LAYOUT = R.layout.item_picker_image_tile;
}
