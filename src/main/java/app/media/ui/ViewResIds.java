package app.media.ui;

import com.bralevia.matrubharti.R;

/**
 * Holds only constants: view ids inside the photo cell layout.
 */
public final class ViewResIds {

    /**
     * Views of a photo cell (PHOTO_ITEM_LAYOUT): the thumbnail, the darkening shown over a
     * selected photo, and its check mark.
     */
    public static final int THUMBNAIL_ID = R.id.item_imageTile;

    public static final int OVERLAY_ID = R.id.imageTile_selected_darken;

    public static final int CHECK_ICON_ID = R.id.imageTile_selected;
}
