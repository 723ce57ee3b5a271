/*
 * A request body that streams a File or an InputStream into the OkHttp sink in chunks of up to
 * bufferSize bytes. After each chunk it reports the running byte count to a
 * ProgressRequestListener. The length comes from the file or from the caller, and progress reports
 * done when the running count equals it.
 */
package com.bralefen.network.Request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 可监听的请求体
 */
public class ProgressRequestBody extends RequestBody {
    /**
     * Stays 0 when the file is null; the InputStream constructor takes it from the caller
     * unchecked.
     */
    private long contentLength;
    private MediaType contentType;
    private File file;
    private InputStream inputStream;
    /**
     * The largest read per loop, so a 3000-byte file reports 1024, 2048 and 3000, with done true
     * only on the last.
     */
    private int bufferSize = 1024;

    private ProgressRequestListener progressListener;

    public ProgressRequestBody(MediaType contentType, File file, ProgressRequestListener listener) {
        this.contentType = contentType;
        this.file = file;
        if (file != null) {
            this.contentLength = file.length();
        }
        this.progressListener = listener;
    }

    /**
     * This form sets no listener, so no progress is reported.
     */
    public ProgressRequestBody(MediaType contentType, File file) {
        this.contentType = contentType;
        this.file = file;
        if (file != null) {
            this.contentLength = file.length();
        }
    }

    /**
     * done is true only if the running count equals length exactly, so a length that does not
     * match the stream changes when, or whether, done is reported.
     */
    public ProgressRequestBody(MediaType contentType, InputStream inputStream, long length, ProgressRequestListener listener) {
        this.contentType = contentType;
        this.inputStream = inputStream;
        this.progressListener = listener;
        this.contentLength = length;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() throws IOException {
        return contentLength;
    }

    private long bytesWritten;

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            // Reset on each write, so if writeTo is called again, progress restarts from zero.
            bytesWritten = 0;
            if (file != null && file.exists()) {
                source = Okio.source(file);
            }
            if (inputStream != null) {
                source = Okio.source(inputStream);
            }
            // With no source, such as a file that does not exist, nothing is written and no
            // progress is reported.
            if (source != null) {
                Buffer buffer = new Buffer();
                long len = -1;
                while ((len = source.read(buffer, bufferSize)) != -1) {
                    sink.write(buffer, len);
                    // The counter only advances while a listener is set.
                    if (progressListener != null) {
                        bytesWritten += len;
                        progressListener.onProgress(bytesWritten, contentLength(), bytesWritten == contentLength());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing lets the call fail; finally closes the source, which also closes the
            // wrapped stream.
            throw e;
        } finally {
            if (source != null) {
                source.close();
            }
        }
    }

    public interface ProgressRequestListener {
        void onProgress(long byteWritten,long byteTotal,boolean done);
    }
}
