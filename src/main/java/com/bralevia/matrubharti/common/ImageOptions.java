package com.bralevia.matrubharti.common;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bralevia.matrubharti.R;

/**
 * Glide options shared by the lists and detail screens. Each preset shows the matching
 * placeholder while loading and on error, and caches on disk.
 */
public class ImageOptions {

    /**
     * Holds constants only and is never instantiated.
     */
    private ImageOptions() {
    }

    /**
     * Each call builds a new RequestOptions. The error drawable is the same as the placeholder, so
     * a failed load looks like one still loading.
     */
    private static RequestOptions withPlaceholder(int drawableRes) {
        return new RequestOptions()
                .placeholder(drawableRes)
                .error(drawableRes)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /** Plain cached load, for images whose view sets its own background. */
    public static final RequestOptions DEFAULT_LOAD = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    /**
     * Every name below is the same DEFAULT_LOAD object, so a change made through one is seen
     * through all of them.
     */
    public static final RequestOptions defaultOptions = DEFAULT_LOAD;
    public static final RequestOptions sticker = DEFAULT_LOAD;

    // Book and series covers.
    public static final RequestOptions BOOK_COVER = withPlaceholder(R.drawable.ic_placeholder_book);
    /**
     * All of these names point at the one BOOK_COVER object. Changing options through any of them
     * changes every book cover.
     */
    public static final RequestOptions BOOK_COVER_OPTIONS = BOOK_COVER;
    public static final RequestOptions BOOK_PLACEHOLDER = BOOK_COVER;
    public static final RequestOptions BOOK_PLACEHOLDER_OPTIONS = BOOK_COVER;
    public static final RequestOptions LOAD_WITH_PLACEHOLDER = BOOK_COVER;
    public static final RequestOptions bookCover = BOOK_COVER;
    public static final RequestOptions coverOptions = BOOK_COVER;
    public static final RequestOptions coverImageOptions = BOOK_COVER;
    public static final RequestOptions coverPlaceholderOptions = BOOK_COVER;
    public static final RequestOptions libraryImageOptions = BOOK_COVER;
    public static final RequestOptions placeholderOptions = BOOK_COVER;

    // User photos shown round.
    public static final RequestOptions USER_PHOTO = withPlaceholder(R.drawable.ic_placeholder_user_round);
    /**
     * Same USER_PHOTO object, with the round placeholder.
     */
    public static final RequestOptions USER_PLACEHOLDER = USER_PHOTO;
    public static final RequestOptions userPhoto = USER_PHOTO;
    public static final RequestOptions userPhotoOptions = USER_PHOTO;
    public static final RequestOptions userPlaceholderOptions = USER_PHOTO;
    public static final RequestOptions userRound = USER_PHOTO;
    public static final RequestOptions avatarPlaceholder = USER_PHOTO;
    /**
     * This generic name gives the round user placeholder, not the book cover.
     */
    public static final RequestOptions options = USER_PHOTO;
    /** Cropped to a circle, for plain ImageViews. */
    public static final RequestOptions circleOptions = withPlaceholder(R.drawable.ic_placeholder_user_round).circleCrop();
    /** CircleImageView can't draw Glide's cross-fade, so the profile presets don't animate. */
    public static final RequestOptions profileOptions = withPlaceholder(R.drawable.ic_placeholder_user_round).dontAnimate();

    // Author and user photos shown square.
    public static final RequestOptions AUTHOR_LOAD = withPlaceholder(R.drawable.ic_placeholder_user_square);
    /**
     * USER_PHOTO_OPTIONS and USER_PLACEHOLDER_OPTIONS show the square placeholder, while
     * USER_PHOTO and USER_PLACEHOLDER show the round one.
     */
    public static final RequestOptions AUTHOR_LOAD_WITH_PLACEHOLDER = AUTHOR_LOAD;
    public static final RequestOptions USER_PHOTO_OPTIONS = AUTHOR_LOAD;
    public static final RequestOptions USER_PLACEHOLDER_OPTIONS = AUTHOR_LOAD;
    public static final RequestOptions photoOptions = AUTHOR_LOAD;
    /**
     * Built anew rather than from AUTHOR_LOAD, so dontAnimate() leaves the other square presets
     * animating.
     */
    public static final RequestOptions profileImage = withPlaceholder(R.drawable.ic_placeholder_user_square).dontAnimate();
    /**
     * This is the square, non-animating profile preset; placeholderOptions above is the book
     * cover.
     */
    public static final RequestOptions placeholderImage = profileImage;

    // Bite post images and video thumbnails.
    public static final RequestOptions POST_IMAGE = withPlaceholder(R.drawable.ic_placeholder_square);
    public static final RequestOptions postImageOptions = POST_IMAGE;
    /**
     * DEFAULT_OPTIONS is the square post preset with a placeholder; it is not DEFAULT_LOAD.
     */
    public static final RequestOptions DEFAULT_OPTIONS = POST_IMAGE;
}
