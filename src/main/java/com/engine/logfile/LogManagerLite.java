package com.engine.logfile;

import android.content.Context;

import com.bralefen.env.AppEnvLite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The app's log file: each line is stamped with the time and a level and appended, on one
 * background thread, to a file named after the day under the app's own files directory
 * (files/logs/log_yyyyMMdd.txt). flush() waits until everything written so far is on disk.
 */
public class LogManagerLite {

    protected static final String LOG_DIR = "logs";
    private static final String LOG_FILE_PREFIX = "log_";
    private static final String LOG_FILE_SUFFIX = ".txt";

    protected static LogManagerLite instance;
    private static LogManagerLite lashouLog;

    private final String fileTag;
    private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "log-writer");
            thread.setDaemon(true);
            return thread;
        }
    });

    protected LogManagerLite() {
        this("");
    }

    private LogManagerLite(String fileTag) {
        this.fileTag = fileTag;
    }

    public static synchronized LogManagerLite getInstance() {
        if (instance == null) {
            instance = new LogManagerLite();
        }
        return instance;
    }

    /**
     * The log of the equipment (lashou) resources, kept in its own file beside the main one.
     */
    public static synchronized LogManagerLite getLashouLog() {
        if (lashouLog == null) {
            lashouLog = new LogManagerLite("lashou_");
        }
        return lashouLog;
    }

    public void d(String msg) {
        append("D", msg);
    }

    public void e(String msg) {
        append("E", msg);
    }

    public void error(String msg) {
        append("E", msg);
    }

    public void log(String msg) {
        append("I", msg);
    }

    public void writeLog(String msg) {
        append("I", msg);
    }

    /**
     * One line about an HTTP exchange: the url, the body or extra text when there is one, the
     * errno and the message.
     */
    public String buildHttpLog(String url, String body, int errno, String msg) {
        StringBuilder sb = new StringBuilder("http ");
        sb.append(url);
        if (body != null) {
            sb.append(" body=").append(body);
        }
        sb.append(" errno=").append(errno);
        sb.append(" msg=").append(msg);
        return sb.toString();
    }

    /**
     * The directory of the log files (created when missing), or null before AppEnvLite has a
     * context.
     */
    public String getLogDir() {
        return getAppDir(LOG_DIR);
    }

    /**
     * The file today's lines go to, or null before AppEnvLite has a context.
     */
    public File getLogFile() {
        String dir = getLogDir();
        if (dir == null) {
            return null;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return new File(dir, LOG_FILE_PREFIX + fileTag + day + LOG_FILE_SUFFIX);
    }

    /**
     * Waits (at most a few seconds) until the lines written so far are in the file.
     */
    public void flush() {
        try {
            Future<?> done = writer.submit(new Runnable() {
                @Override
                public void run() {
                }
            });
            done.get(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static String getAppDir(String name) {
        Context context = AppEnvLite.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    protected void append(String level, String msg) {
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + level + " [" + Thread.currentThread().getName() + "] " + msg + "\n";
        writer.execute(new Runnable() {
            @Override
            public void run() {
                File file = getLogFile();
                if (file == null) {
                    return;
                }
                Writer out = null;
                try {
                    out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
                    out.write(line);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }
}
