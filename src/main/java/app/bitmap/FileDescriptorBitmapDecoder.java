/*
 * Decodes Bitmaps from ParcelFileDescriptor sources by delegating to a Downsampler: decode passes
 * the descriptor, target size and options straight through, and handles asks the Downsampler
 * alone, ignoring the options.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;

import engine.Resource;
import load.Options;

/**
 * Decodes {@link Bitmap}s from {@link ParcelFileDescriptor}s.
 */
public final class FileDescriptorBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
  /**
   * Receives every call; the constructor does not check it for null.
   */
  private final Downsampler decoder;

  public FileDescriptorBitmapDecoder(Downsampler decoder) {
    this.decoder = decoder;
  }

  @Override
  public Resource<Bitmap> decode(ParcelFileDescriptor source, int width, int height, Options options)
      throws IOException {
    return decoder.decode(source, width, height, options);
  }

  @Override
  public boolean handles(ParcelFileDescriptor source, Options options) {
    return decoder.handles(source);
  }
}
