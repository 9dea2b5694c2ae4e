/*
 * Passes a File through the decoding step unchanged: handles accepts every file, and decode wraps
 * it in a FileResource, ignoring size and options.
 */
package app.decode;

import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

import engine.Resource;
import load.Options;

public class FileDecoder implements ResourceDecoder<File, File> {
	@Override
	public boolean handles(File file, Options options) {
		return true;
	}

	@Override
	public Resource<File> decode(File file, int width, int height, Options options) {
		return new FileResource(file);
	}
}
