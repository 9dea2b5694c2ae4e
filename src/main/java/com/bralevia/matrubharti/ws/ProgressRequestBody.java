/*
 * Streams a file as an OkHttp request body and reports upload percentages to a listener on the
 * main thread. OkHttp reads contentLength and contentType to frame the request, then calls writeTo
 * to copy the file into the sink in 2048-byte chunks. Before each chunk is written, a
 * ProgressRunnable is posted to the main looper.
 */
package com.bralevia.matrubharti.ws;

import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody  extends RequestBody {

    private File file;
    private ProgressListener listener;

    public ProgressRequestBody(final File file, final ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        String type = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        if (mimeType == null)
            mimeType = "image/*";
        return MediaType.parse(mimeType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[2048];
        FileInputStream in = new FileInputStream(file);
        long uploaded = 0;
        try {
            int read;
            Handler handler = new Handler(Looper.getMainLooper());
            // Each posted runnable carries the byte count from before the current chunk. For
            // example, a 5000-byte file is read as 2048, 2048 and 904 bytes and posts 0, 40 and 81
            // percent.
            while ((read = in.read(buffer)) != -1) {
                // update progress on UI thread
                handler.post(new ProgressRunnable(uploaded, fileLength));
                uploaded += read;
                sink.write(buffer, 0, read);
            }
        } finally {
            // Closing the stream in finally releases the file handle even when a write to the sink
            // throws.
            in.close();
        }
    }

    private class ProgressRunnable implements Runnable {
        private long total;
        private long written;

        ProgressRunnable(long written, long total) {
            this.written = written;
            this.total = total;
        }

        @Override
        public void run() {
            // Multiplies before dividing in long arithmetic so that integer division keeps the
            // percentage. For 2048 of 5000 bytes this gives 204800 / 5000 = 40.
            listener.onProgress((int) (100 * written / total));
        }
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }
}
