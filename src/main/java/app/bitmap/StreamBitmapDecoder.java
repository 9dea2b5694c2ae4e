/*
 * Decodes Bitmaps from InputStreams by reading the stream into a ByteBuffer, wrapping it as an
 * ImageDecoder source and handing that to an ImageDecoderBitmapDecoder with the requested size and
 * options.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;
import java.io.InputStream;

import engine.Resource;
import load.Options;
import util.ByteBufferUtil;

/**
 * A {@link ResourceDecoder} that decodes {@link Bitmap}s from {@link InputStream}s.
 */
public final class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
  private final ImageDecoderBitmapDecoder bitmapDecoder = new ImageDecoderBitmapDecoder();

  @Override
  public Resource<Bitmap> decode(InputStream source, int width, int height, Options options)
      throws IOException {
    ImageDecoder.Source decodeSource =
            ImageDecoder.createSource(ByteBufferUtil.fromStream(source));
    return bitmapDecoder.decode(decodeSource, width, height, options);
  }

  @Override
  public boolean handles(InputStream source, Options options) throws IOException {
    // Every stream is accepted without reading any bytes, so this decoder claims all InputStream
    // sources.
    return true;
  }
}
