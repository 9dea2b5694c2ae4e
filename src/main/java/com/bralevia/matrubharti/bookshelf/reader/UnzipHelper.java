package com.bralevia.matrubharti.bookshelf.reader;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extract zip file.
 */
class UnzipHelper {
	private File destinationDir;

	public UnzipHelper(File dest) {
		this.destinationDir = dest;
	}

	/**
	 * Extracts every entry into destinationDir; files that already exist are kept, not
	 * overwritten.
	 */
	public void unzip(File file) {
		Log.d("UnzipHelper", "Unzip(" + file.getAbsolutePath() + ")");
		try {
			FileInputStream inputStream = new FileInputStream(file);
			ZipInputStream zipinputstream = new ZipInputStream(new BufferedInputStream(inputStream));
			ZipEntry zipentry;

			BufferedOutputStream bufferoutputstream = null;
			byte[] buffer;

			while ((zipentry = zipinputstream.getNextEntry()) != null) {
				try {
					File f = new File(destinationDir.toString(), zipentry.getName());
					File dir;

					// skip entries that would land outside the destination directory
					if (!f.getCanonicalPath().startsWith(
							destinationDir.getCanonicalPath() + File.separator)) {
						Log.w("UnzipHelper", "Skipping entry outside destination");
						continue;
					}

					if (zipentry.isDirectory())
						dir = f;
					else
						dir = f.getParentFile();

					Log.w("UnzipHelper", zipentry.getName() + "  @ "
							+ f.toURI().toString());

					// Existing files are left unchanged, so extracting the same archive again does
					// not refresh its contents.
					if (f.exists()) {
						Log.v("UnzipHelper", "Already Exist");
						continue;
					}

					if (!dir.exists()) {
						if (dir.mkdirs())
							Log.e("UnzipHelper", "Directory Created.");
					}

					if (zipentry.isDirectory())
						continue;

					if (f.createNewFile())
						Log.e("UnzipHelper", "New File Created.");

					// unzip core
					buffer = new byte[4096];
					FileOutputStream fopstream = new FileOutputStream(f);
					bufferoutputstream = new BufferedOutputStream(fopstream,
							4096);

					int read = 0;
					// Reading from the ZipInputStream stops at the end of the current entry, not
					// at the end of the archive.
					while ((read = zipinputstream.read(buffer, 0, 4096)) != -1) {
						bufferoutputstream.write(buffer, 0, read);
					}

					bufferoutputstream.flush();
					bufferoutputstream.close();
				} catch (Exception e) {
					e.printStackTrace();

					if (bufferoutputstream != null) {
						bufferoutputstream.flush();
						bufferoutputstream.close();
					}
				}
			}

			zipinputstream.close();
		} catch (Exception e) {
			Log.e("UnzipHelper", "ERROR : " + e.getMessage());
			e.printStackTrace();
		}
	}
}
