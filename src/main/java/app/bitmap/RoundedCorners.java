package app.bitmap;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import load.Key;
import pool.BitmapPool;
import util.HashUtil;
import util.Preconditions;

/**
 * A transformation that rounds the corners of a source {@link Bitmap} with
 * a given radius.
 */
public final class RoundedCorners extends BitmapTransformation {
  /**
   * This ID goes into the disk cache key, so different transformations with equal parameters still
   * get different keys.
   */
  private static final byte[] ID_BYTES =
      "com.bumptech.glide.load.resource.bitmap.RoundedCorners".getBytes(Key.CHARSET);

  private final int roundingRadius;

  /**
   * Creates a transformation that rounds the corners of a source {@link Bitmap}
   * using the given radius.
   *
   * @param roundingRadius is the corner radius (in pixels), greater than 0.
   */
  public RoundedCorners(int roundingRadius) {
    // A radius of zero or less is rejected when the object is built.
    Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");
    this.roundingRadius = roundingRadius;
  }

  @Override
  protected Bitmap transform(
      BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    // outWidth and outHeight are ignored; only the radius shapes the result.
    return TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);
  }

  @Override
  public boolean equals(Object o) {
    // Equality depends only on the radius, which matches hashCode and the disk cache key.
    return o instanceof RoundedCorners && roundingRadius == ((RoundedCorners) o).roundingRadius;
  }

  @Override
  public int hashCode() {
      return HashUtil.combine(
              -569625254,
              HashUtil.hash(roundingRadius));
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    messageDigest.update(ID_BYTES);

    // The radius is written as four big-endian bytes, for example 16 becomes 00 00 00 10.
    byte[] radiusData = ByteBuffer.allocate(4).putInt(roundingRadius).array();
    messageDigest.update(radiusData);
  }

}
