/*
 * Turns android.resource URIs into Bitmaps in two stages: a ResourceDrawableDecoder first decodes
 * the URI into a Drawable, then DrawableToBitmapConverter renders it into a Bitmap, with the
 * BitmapPool and the requested width and height passed along. handles decides by URI scheme alone.
 */
package app.bitmap;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.load.ResourceDecoder;

import drawable.ResourceDrawableDecoder;
import engine.Resource;
import load.Options;
import pool.BitmapPool;

/**
 * A {@link ResourceDecoder} for loading {@link Bitmap}s for {@code android.resource://} URIs.
 *
 * <p>It loads a {@link android.graphics.drawable.Drawable} and then converts it and returns a
 * {@link Bitmap}.
 */
public class ResourceUriBitmapDecoder implements ResourceDecoder<Uri, Bitmap> {
  private final ResourceDrawableDecoder drawableDecoder;
  private final BitmapPool bitmapPool;

  public ResourceUriBitmapDecoder(ResourceDrawableDecoder drawableDecoder, BitmapPool bitmapPool) {
    this.drawableDecoder = drawableDecoder;
    this.bitmapPool = bitmapPool;
  }

  @Override
  public Resource<Bitmap> decode(Uri source, int width, int height, Options options) {
    Resource<Drawable> drawableResource =
        drawableDecoder.decode(source, width, height, options);
    // No Drawable came back, so there is nothing to convert and null goes back to the caller.
    if (drawableResource == null) {
      return null;
    }
    return DrawableToBitmapConverter.convert(bitmapPool, drawableResource.get(), width, height);
  }

  @Override
  public boolean handles(Uri source, Options options) {
    // Only the scheme is compared, so any path under android.resource is accepted; the constant
    // sits on the left, so a null scheme gives false.
    return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(source.getScheme());
  }
}
