/*
 * Feeds a RecyclerView grid of image files for a photo picker in one of two modes that is fixed at
 * construction. In browse mode, up to two leading tiles (camera, then gallery) come before the
 * images, and taps go to listeners the caller supplies. In selection mode there are no leading
 * tiles, taps toggle files in selectedFiles up to maxSelection, and a 48dp blank row ends the
 * list. getItemCount and getItemViewType decide each row's kind code, onCreateViewHolder maps that
 * code to a holder, and each holder's bind reads the shared files, selectedFiles and headerCount.
 * Listeners are read when holders are created, so they must be set before the list first lays out.
 */
package com.bralevia.matrubharti.extras;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;
import app.media.ui.ImagePicker.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.ui.PermissionUtils;

public class PhotoPickerAdapter extends RecyclerView.Adapter<PhotoPickerAdapter.PickerViewHolder> {

    /**
     * Null until setItems is called; a row's position minus headerCount indexes into it.
     */
    protected List<File> files;
    /**
     * Membership is tested with List.contains, so File.equals (pathname comparison) decides
     * whether two entries are the same file.
     */
    protected List<File> selectedFiles;
    private ImageLoader imageLoader;
    protected Context context;
    private boolean showCamera;
    private boolean showGallery;
    protected boolean selectionMode;
    /**
     * Number of camera/gallery tiles ahead of the first image; always 0 in selection mode.
     */
    protected int headerCount;
    protected int maxSelection = Integer.MAX_VALUE;
    private View.OnClickListener imageClickListener;
    private View.OnClickListener cameraClickListener;
    private View.OnClickListener galleryClickListener;
    private SelectionChangeListener selectionListener;
    private MaxSelectionListener maxSelectionListener;

    public interface SelectionChangeListener {
        /**
         * This method have been invoked when image have been selected or unselected
         *
         * @param count - No of images selected
         */
        void onSelectionChanged(int count);
    }

    public interface MaxSelectionListener {

        void onMaxSelectionReached();
    }

    /**
     * headerCount comes from the flags: selectionMode wins with 0, and otherwise each shown tile
     * adds one. For example, browse mode with camera only gives 1, so row 1 shows files[0].
     */
    public PhotoPickerAdapter(Context context, ImageLoader imageLoader, boolean selectionMode,
                              boolean showCamera, boolean showGallery) {
        this.context = context;
        this.selectionMode = selectionMode;
        this.selectedFiles = new ArrayList<>();
        this.showCamera = showCamera;
        this.showGallery = showGallery;
        this.imageLoader = imageLoader;

        if (selectionMode) {
            headerCount = 0;
        } else if (showCamera && showGallery) {
            headerCount = 2;
        } else if (showCamera || showGallery) {
            headerCount = 1;
        } else {
            headerCount = 0;
        }
    }

    /**
     * Keeps the caller's list by reference and redraws every row, which also replaces the
     * placeholder rows shown while files was null.
     */
    public void setItems(List<File> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    /**
     * Each ImageTileViewHolder reads this in its constructor, so holders that already exist keep
     * the listener that was current when they were built.
     */
    public void setImageClickListener(View.OnClickListener listener) {
        this.imageClickListener = listener;
    }

    public void setCameraClickListener(View.OnClickListener listener) {
        this.cameraClickListener = listener;
    }

    public void setGalleryClickListener(View.OnClickListener listener) {
        this.galleryClickListener = listener;
    }

    /**
     * Checked against the selection size by equality, so a pick is refused once the size reaches
     * this value.
     */
    public void setMaxSelection(int max) {
        maxSelection = max;
    }

    public void setMaxSelectionListener(MaxSelectionListener listener) {
        maxSelectionListener = listener;
    }

    public void setSelectionListener(SelectionChangeListener listener) {
        selectionListener = listener;
    }

    /**
     * Keeps the given list by reference and redraws all rows so overlays match. The selection
     * listener is then told the new count, as it would be after a tap.
     */
    public void setSelectedFiles(List<File> selectedFiles) {
        this.selectedFiles = selectedFiles;
        notifyDataSetChanged();

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedFiles.size());
        }
    }

    /**
     * With files present: browse mode with both tiles and 10 files gives 12, and selection mode
     * with 10 files gives 11, counting the trailing spacer. With no list, 16 rows are reported in
     * either mode.
     */
    @Override
    public int getItemCount() {
        if (!selectionMode) {
            return files != null ? files.size() + headerCount : 1 + 15;
        } else {
            return files != null ? files.size() + 1 : 1 + 15;
        }
    }

    /**
     * Kind codes are 101 camera, 102 gallery, 103 image, 104 dummy tile (used while files is null)
     * and 105 trailing spacer. Row 1 is the gallery only when both tiles are shown; with one tile,
     * row 1 is already an image.
     */
    @Override
    public int getItemViewType(int position) {
        if (!selectionMode) {
            // camera & gallery tile
            if (position == 0) {
                if (showCamera) {
                    return 101;
                } else if (showGallery) {
                    return 102;
                } else {
                    return files != null ? 103 : (101 + 3);
                }
            } else if (position == 1) {
                if (showCamera && showGallery) {
                    return 102;
                } else {
                    return files != null ? 103 : (101 + 3);
                }
            } else {
                return files != null ? 103 : (101 + 3);
            }
        } else {
            // The last row in selection mode is always the spacer, even while the list is still
            // null.
            if (position == getItemCount() - 1) {
                // Dummy space
                return 105;
            } else {
                return files != null ? 103 : (101 + 3);
            }
        }
    }

    /**
     * Builds file Uris in the order the files were selected; the list is empty when nothing is
     * selected.
     */
    public List<Uri> getSelectedUris() {
        List<Uri> uris = new ArrayList<>();
        for (File file : selectedFiles) {
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }

    @Override
    public void onBindViewHolder(PickerViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public PickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any code not listed falls through to the image tile.
        switch (viewType) {
            case 101:
                return new CameraTileViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_picker_camera_tile, parent, false));
            case 102:
                return new GalleryTileViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_picker_gallery_tile, parent, false));
            case 104:
                return new SpacerViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_picker_dummy_tile, parent, false));
            case 105:
                // The trailing spacer is made in code rather than inflated: full width and 48dp
                // high.
                View view = new View(context);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        PermissionUtils.dpToPx(48)));
                return new SpacerViewHolder(view);
            case 103:
            default:
                return new ImageTileViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_picker_image_tile, parent, false));
        }
    }

    /**
     * Common base, so onBindViewHolder can call bind on any row kind without checking its type.
     */
    public abstract static class PickerViewHolder extends RecyclerView.ViewHolder {

        public PickerViewHolder(View view) {
            super(view);
        }

        public abstract void bind(int position);
    }

    /**
     * Its click is wired once at creation, and bind has nothing to update because the tile does
     * not depend on position.
     */
    public class CameraTileViewHolder extends PickerViewHolder {

        public CameraTileViewHolder(View view) {
            super(view);
            view.setOnClickListener(cameraClickListener);
        }

        @Override
        public void bind(int i) {

        }
    }

    public class GalleryTileViewHolder extends PickerViewHolder {

        public GalleryTileViewHolder(View view) {
            super(view);
            view.setOnClickListener(galleryClickListener);
        }

        @Override
        public void bind(int i) {

        }
    }

    /**
     * Used for both the dummy placeholder tile and the trailing blank row; neither shows data.
     */
    public class SpacerViewHolder extends PickerViewHolder {

        public SpacerViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(int i) {

        }
    }

    public class ImageTileViewHolder extends PickerViewHolder {

        ImageView imageView;
        View darkenOverlay;
        ImageView selectedIcon;

        public ImageTileViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_imageTile);
            darkenOverlay = view.findViewById(R.id.imageTile_selected_darken);
            selectedIcon = view.findViewById(R.id.imageTile_selected);

            // In browse mode the caller's listener handles taps; bind puts the file's Uri in the
            // view tag, so the listener can tell which image was tapped.
            if (!selectionMode) {
                view.setOnClickListener(imageClickListener);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position indexes files directly because headerCount is 0 in
                        // selection mode.
                        File file = outerAdapter().files.get(getAdapterPosition());
                        if (selectedFiles.contains(file)) {
                            selectedFiles.remove(file);
                            outerAdapter().notifyItemChanged(getAdapterPosition());
                        } else if (selectedFiles.size() == maxSelection) {
                            if (maxSelectionListener != null) {
                                maxSelectionListener.onMaxSelectionReached();
                            }
                            return;
                        } else {
                            selectedFiles.add(file);
                            outerAdapter().notifyItemChanged(getAdapterPosition());
                        }

                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(selectedFiles.size());
                        }
                    }
                });
            }
        }

        /**
         * Reaches the enclosing adapter so the click handler can read files and request a
         * single-row redraw.
         */
        final PhotoPickerAdapter outerAdapter() {
            return PhotoPickerAdapter.this;
        }

        @Override
        public void bind(int i) {
            // Returns early when there is no list, leaving the tile unchanged.
            if (files == null) {
                return;
            }
            // The header offset is subtracted here: with two header tiles, position 2 binds
            // files[0].
            File file = files.get(i - headerCount);
            itemView.setTag(Uri.fromFile(file));
            imageLoader.loadImage(file, imageView);
            // The overlay and the check icon both follow selection membership; INVISIBLE keeps
            // their layout space so tiles don't shift when toggled.
            darkenOverlay.setVisibility(selectedFiles.contains(file) ? View.VISIBLE : View.INVISIBLE);
            selectedIcon.setVisibility(selectedFiles.contains(file) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
