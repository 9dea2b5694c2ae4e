package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import engine.Initializable;
import engine.Resource;
import util.Preconditions;

/**
 * A {@link Resource} that wraps a {@link android.graphics.drawable.BitmapDrawable}.
 */
public final class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {
  private final Resources resources;
  private final Resource<Bitmap> bitmapResource;

  /**
   * Returns a new {@link app.bitmap.BitmapDrawableResource} wrapping the given {@link Bitmap} resource
   * if it is not null and null otherwise.
   *
   * @param resources The resources to create the {@link android.graphics.drawable.BitmapDrawable} with.
   * @param bitmapResource The resource to wrap.
   */
  public static Resource<BitmapDrawable> of(Resources resources, Resource<Bitmap> bitmapResource) {
    // A null input gives null rather than an exception, so a failed bitmap decode can be passed
    // straight in.
    if (bitmapResource == null) {
      return null;
    }
    return new BitmapDrawableResource(resources, bitmapResource);
  }

  private BitmapDrawableResource(Resources resources, Resource<Bitmap> bitmapResource) {
    this.resources = Preconditions.checkNotNull(resources);
    this.bitmapResource = Preconditions.checkNotNull(bitmapResource);
  }

  @Override
  public void recycle() {
    // Recycling goes to the wrapped bitmap resource; this wrapper holds nothing else to free.
    bitmapResource.recycle();
  }

  @Override
  public Class<BitmapDrawable> getResourceClass() {
    return BitmapDrawable.class;
  }

  @Override
  public BitmapDrawable get() {
    // Each call builds a new drawable, and all of them share the one wrapped bitmap.
    return new BitmapDrawable(resources, bitmapResource.get());
  }

  @Override
  public int getSize() {
    return bitmapResource.getSize();
  }

  @Override
  public void initialize() {
    // Initialization is forwarded only when the wrapped resource supports it; otherwise this does
    // nothing.
    if (bitmapResource instanceof Initializable) {
      ((Initializable) bitmapResource).initialize();
    }
  }
}
