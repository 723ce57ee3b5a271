/*
 * Streams a GET response into a ".tmp" file beside the target, then renames it into place, so a
 * failed download never leaves a partial file at the target. onResponse runs on the downloading
 * thread. Every failure goes through onError, which hands it to the listener on the main thread
 * unless the request was canceled. Success goes through deliverFile, which also posts to the main
 * thread.
 */
package com.bralefen.network.Request;

import com.bralefen.network.DownloadError;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import okhttp3.Response;

/**
 * Downloads the body into getDownloadFile(), reporting onProgress(transferred, total, done) on the
 * downloading thread, then the file to the listener on the main thread. A file already at the
 * target is handed over without a download unless setForceDownload(true). setVerify(true) also
 * checks that every byte the server announced arrived; a short file is deleted and reported as a
 * DownloadError with its md5.
 */
public abstract class DownloadFileRequest extends HttpRequest<File>
        implements ProgressResponseBody.ProgressResponseListener {

    private static final String TAG = "DownloadFileRequest";

    /**
     * When false, an existing non-empty target is reused. The request has still been sent by then,
     * so its response is only closed.
     */
    private boolean forceDownload;
    /**
     * When true, a byte count that differs from the announced content length fails the download.
     */
    private boolean verify;

    /**
     * Method 0 makes this a GET; the params go into the query string.
     */
    public DownloadFileRequest(String url, HttpListener<File> listener) {
        super(0, url, listener);
    }

    /** Where the download is written. */
    public abstract File getDownloadFile();

    @Override
    public abstract void onProgress(long transferred, long total, boolean done);

    public void setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    @Override
    public void onResponse(Response response) {
        final File target = getDownloadFile();
        // A missing response or a missing target path fails with type 3 before anything is
        // written.
        if (response == null || target == null) {
            onError(new HttpError("下载失败", 3));
            return;
        }
        if (!forceDownload && target.isFile() && target.length() > 0) {
            response.close();
            deliverFile(target);
            return;
        }
        // The reuse check comes before the status check, so a cached file is delivered even when
        // the server answers with an error.
        if (!response.isSuccessful()) {
            response.close();
            onError(new HttpError("下载失败:" + response.code(), 1));
            return;
        }
        File parent = target.getParentFile();
        // The parent folders are created first so the FileOutputStream for the temp file can be
        // opened.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(target.getPath() + ".tmp");
        // Wrapping the body routes the read progress to this request's onProgress.
        ProgressResponseBody body = new ProgressResponseBody(response.body(), this);
        // okhttp reports -1 when the length is unknown, which later turns the verify check off.
        long expected = body.contentLength();
        long written = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = body.byteStream();
            out = new FileOutputStream(temp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                // Cancel is checked once per read of up to 8192 bytes. It raises an IOException so
                // the catch below closes the streams and deletes the temp file. onError then stays
                // silent, because the request is canceled.
                if (canceled) {
                    throw new IOException("Canceled");
                }
                out.write(buf, 0, n);
                written += n;
            }
        } catch (IOException e) {
            LivingLog.error(TAG, "download " + getUrl() + " failed: " + e);
            close(in);
            close(out);
            temp.delete();
            onError(new HttpError(e));
            return;
        }
        close(in);
        close(out);
        // Example: the server announces 1000 bytes and 600 arrive. The md5 of those 600 bytes is
        // kept, the temp file is deleted, and a DownloadError of type 3 is raised.
        if (verify && expected >= 0 && written != expected) {
            String md5 = md5(temp);
            temp.delete();
            onError(new DownloadError("下载失败", 3, md5));
            return;
        }
        // The old target is removed so the rename does not collide with an existing file.
        if (target.exists()) {
            target.delete();
        }
        // If the rename fails, the temp file is deleted and the target is left absent, because it
        // was already removed above.
        if (!temp.renameTo(target)) {
            temp.delete();
            onError(new HttpError("下载失败", 3));
            return;
        }
        deliverFile(target);
    }

    private void deliverFile(final File file) {
        if (listener == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                // canceled is checked again on the main thread, because cancel() may run between
                // the post and this callback.
                if (listener != null && !canceled) {
                    listener.onSuccess(file);
                }
            }
        });
    }

    @Override
    public void onError(final HttpError error) {
        super.onError(error);
        // A canceled request reports nothing, so a cancel during the copy loop ends quietly.
        if (listener == null || canceled) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns 32 lowercase hex characters, two per digest byte; on any read or digest failure it
     * returns "".
     */
    private static String md5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new java.io.FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            close(in);
        }
    }
}
