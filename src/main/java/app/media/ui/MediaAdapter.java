/*
 * Feeds a RecyclerView grid of image files, with leading capture and gallery tiles or a trailing
 * spacer depending on mode. In normal mode the leading tiles depend on the camera and storage
 * permissions passed in, photo clicks go to an outside listener, and photo positions are shifted
 * by headerCount. In camera mode there are no leading tiles and a 48 dp blank spacer ends the
 * list. Tapping a photo there toggles it in the selected list, bounded by selectionLimit and
 * reported through the two listener interfaces. Until setPhotos supplies a list, the grid shows 16
 * items, placeholders apart from the tiles.
 */
package app.media.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    protected List<File> photos;
    protected List<File> selected;
    protected Context context;
    protected boolean cameraMode;

    private ImagePicker.ImageLoader imageLoader;
    private OnSelectionChangedListener selectionChangedListener;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener captureListener;
    private View.OnClickListener galleryListener;

    private boolean cameraPermission;
    private boolean storagePermission;
    /**
     * Number of action tiles before the first photo: 2 with both permissions, 1 with either, and 0
     * with neither or in camera mode. bind subtracts it to turn an adapter position into a photo
     * index.
     */
    protected int headerCount;

    protected int selectionLimit = Integer.MAX_VALUE;
    private OnLimitReachedListener limitListener;

    public MediaAdapter(Context context, ImagePicker.ImageLoader imageLoader, boolean cameraMode,
                        boolean cameraPermission, boolean storagePermission) {
        this.context = context;
        this.cameraMode = cameraMode;
        selected = new ArrayList<>();
        this.cameraPermission = cameraPermission;
        this.storagePermission = storagePermission;
        this.imageLoader = imageLoader;
        if (cameraMode) {
            headerCount = 0;
        } else {
            if (cameraPermission && storagePermission) headerCount = 2;
            else if (cameraPermission || storagePermission) headerCount = 1;
            else headerCount = 0;
        }
    }

    public void setSelectionChangedListener(OnSelectionChangedListener selectionChangedListener) {
        this.selectionChangedListener = selectionChangedListener;
    }

    /**
     * Keeps the given list itself, not a copy, so later selection taps in camera mode also change
     * the caller's list.
     */
    public void setSelected(List<File> selected) {
        this.selected = selected;

        notifyDataSetChanged();
        if (selectionChangedListener != null) selectionChangedListener.onSelectionChanged(selected.size());
    }

    @Override
    public int getItemCount() {
        // Counts 16 items while photos is null, so the grid fills with placeholders before
        // loading. Camera mode adds one item for the trailing spacer in place of headerCount.
        if (!cameraMode) return photos != null ? headerCount + photos.size() : 16;
        else return photos != null ? 1 + photos.size() : 16;
    }

    /**
     * View types are 101 for the capture tile, 102 for the gallery tile, 103 for a photo, 104 for
     * a placeholder and 105 for the camera-mode spacer. With only storage permission, position 0
     * gives 102 and position 1 already gives 103, which matches headerCount 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (!cameraMode) {
            switch (position) {
                case 0:
                    if (cameraPermission) return 101;
                    else if (storagePermission) return 102;
                    else {
                        if (photos != null) return 103;
                        else return 104;
                    }
                case 1:
                    if (cameraPermission && storagePermission) return 102; //always gallery
                    else {
                        if (photos != null) return 103;
                        else return 104;
                    }
                default:
                    if (photos != null) return 103;
                    else return 104;
            }
        } else {
            // The last position is always the spacer, even while photos is null.
            if (position == getItemCount() - 1) return 105;
            else {
               if (photos != null) return 103;
               else return 104;
            }
        }
    }

    /**
     * Builds one file URI per selected file, in selection order.
     */
    public List<Uri> getSelectedUris() {
        List<Uri> uris = new ArrayList<>();
        for (File file : selected) {
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 101:
                return new CaptureViewHolder(LayoutInflater.from(context).inflate(LayoutResIds.CAMERA_ITEM_LAYOUT, parent, false));

            case 102:
                return new GalleryViewHolder(LayoutInflater.from(context).inflate(LayoutResIds.GALLERY_ITEM_LAYOUT, parent, false));

            case 104:
                return new PlaceholderViewHolder(LayoutInflater.from(context).inflate(LayoutResIds.PLACEHOLDER_LAYOUT, parent, false));

            case 105:
                View view = new View(context);
                // The spacer has no layout file: a plain view 48 dp tall reuses
                // PlaceholderViewHolder, whose bind does nothing.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PermissionUtils.dpToPx(48)));
                return new PlaceholderViewHolder(view);

            default:
                return new PhotoViewHolder(LayoutInflater.from(context).inflate(LayoutResIds.PHOTO_ITEM_LAYOUT, parent, false));
        }
    }

    /**
     * Listeners are read when a view holder is created, so they must be set before the adapter
     * builds its views; holders made earlier keep the old listener.
     */
    public void setCaptureListener(View.OnClickListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setGalleryListener(View.OnClickListener galleryListener) {
        this.galleryListener = galleryListener;
    }

    public void setPhotos(List<File> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectionLimit(int selectionLimit) {
        this.selectionLimit = selectionLimit;
    }

    public void setLimitListener(OnLimitReachedListener limitListener) {
        this.limitListener = limitListener;
    }

    public class PhotoViewHolder extends MediaViewHolder {

        ImageView thumbnail;
        View selectionOverlay;
        ImageView checkIcon;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewResIds.THUMBNAIL_ID);
            selectionOverlay = itemView.findViewById(ViewResIds.OVERLAY_ID);
            checkIcon = itemView.findViewById(ViewResIds.CHECK_ICON_ID);
            // In normal mode the click goes straight to the outside listener, which can read the
            // photo's Uri from the tag set in bind.
            if (!cameraMode) itemView.setOnClickListener(itemClickListener);
            else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Indexing photos by adapter position without subtracting headerCount
                        // works here because headerCount is 0 in camera mode.
                        File photo = photos.get(getAdapterPosition());
                        if (selected.contains(photo)) {
                            selected.remove(photo);
                            notifyItemChanged(getAdapterPosition());
                        }
                        else {
                            // Adding is refused once the count equals the limit. With limit 3, a
                            // fourth tap calls limitListener and returns before the selection
                            // listener is told.
                            if (selected.size() == selectionLimit) {
                                if (limitListener != null) limitListener.onLimitReached();
                                return;
                            }
                            else {
                                selected.add(photo);

                                notifyItemChanged(getAdapterPosition());
                            }
                        }
                        if (selectionChangedListener != null) selectionChangedListener.onSelectionChanged(selected.size());
                    }
                });
            }
        }

        @Override
        public void bind(int position) {
            if (photos == null) return;

            // With both tiles shown, adapter position 2 displays photos.get(0). Selection is
            // matched with File.equals, which compares paths.
            File photo = photos.get(position - headerCount);
            itemView.setTag(Uri.fromFile(photo));
            imageLoader.loadImage(photo, thumbnail);
            selectionOverlay.setVisibility(selected.contains(photo) ? View.VISIBLE : View.INVISIBLE);
            checkIcon.setVisibility(selected.contains(photo) ? View.VISIBLE: View.INVISIBLE);
        }
    }

    public class GalleryViewHolder extends MediaViewHolder {

        public GalleryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(galleryListener);
        }

        @Override
        public void bind(int position) {

        }
    }

    public class CaptureViewHolder extends MediaViewHolder {

        public CaptureViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(captureListener);
        }

        @Override
        public void bind(int position) {

        }
    }

    public class PlaceholderViewHolder extends MediaViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {

        }
    }

    /**
     * Base holder for every view type. onBindViewHolder only calls bind, so each subclass fills
     * its own view; the action tiles and placeholders leave it empty.
     */
    public static abstract class MediaViewHolder extends RecyclerView.ViewHolder {

        public MediaViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int position);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectionCount);
    }

    public interface OnLimitReachedListener {
        void onLimitReached();
    }
}
