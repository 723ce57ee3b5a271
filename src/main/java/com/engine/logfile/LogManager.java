package com.engine.logfile;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's log on top of LogManagerLite: the run's facts given at init are written first, lines
 * can carry a tag and the place they come from, and crash dumps go to files/crash beside the
 * logs. LogManagerLite.getInstance() answers this same object once it exists.
 */
public class LogManager extends LogManagerLite {

    private static final String CRASH_DIR = "crash";

    private HashMap<String, String> infoMap = new HashMap<String, String>();

    protected LogManager() {
    }

    public static LogManager getInstance() {
        synchronized (LogManagerLite.class) {
            if (!(instance instanceof LogManager)) {
                instance = new LogManager();
            }
            return (LogManager) instance;
        }
    }

    /**
     * Keeps the run's facts (app version, channel, …) and writes them as the first line of this
     * run.
     */
    public void init(Context context, HashMap<String, String> info) {
        if (info != null) {
            infoMap = new HashMap<String, String>(info);
        }
        StringBuilder sb = new StringBuilder("init");
        for (Map.Entry<String, String> entry : infoMap.entrySet()) {
            sb.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
        }
        log(sb.toString());
    }

    public void log(String tag, String msg) {
        append("I", tag + ": " + msg);
    }

    public void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    /**
     * A line with the class, method and source line it comes from and a level name.
     */
    public void writeLog(String tag, String method, int line, String level, String msg) {
        append(level, tag + "." + method + ":" + line + " " + msg);
    }

    /**
     * "key msg code [extra]", the form the upgrade steps write.
     */
    public String buildLog(String key, String msg, int code, String extra) {
        StringBuilder sb = new StringBuilder();
        sb.append(key).append(' ').append(msg).append(' ').append(code);
        if (extra != null) {
            sb.append(' ').append(extra);
        }
        return sb.toString();
    }

    /**
     * "prefix msg errno errmsg" for a failed step.
     */
    public String formatError(String prefix, String msg, int errno, String errmsg) {
        return prefix + " " + msg + " " + errno + " " + errmsg;
    }

    /**
     * The directory of the crash dumps (created when missing), or null before AppEnvLite has a
     * context.
     */
    public String getCrashDir() {
        return getAppDir(CRASH_DIR);
    }

    /**
     * Packs logs for the server's log command (push type 20000) into one zip under
     * logs/upload, named after the user: the log of the day dateOrText names ("yyyyMMdd"), or,
     * when no log of that day exists, today's log with dateOrText as a note beside it.
     */
    public File uploadLog(String uid, String dateOrText) {
        List<File> files = new ArrayList<File>();
        String note = null;
        File dir = getLogDir() == null ? null : new File(getLogDir());
        File today = getLogFile();
        File dayLog = null;
        if (dir != null && today != null && dateOrText != null && dateOrText.matches("\\d{8}")) {
            String name = today.getName();
            dayLog = new File(dir, name.substring(0, name.length() - 12) + dateOrText + ".txt");
        }
        if (dayLog != null && dayLog.isFile()) {
            files.add(dayLog);
        } else {
            files.add(today);
            note = dateOrText;
        }
        return pack(uid, "log", files, note);
    }

    /** Packs the newest log file. */
    public File uploadLatestLog(String uid) {
        List<File> files = new ArrayList<File>();
        files.add(newest(getLogDir()));
        return pack(uid, "latest", files, null);
    }

    /** Packs every crash dump. */
    public File uploadCrashLog(String uid) {
        List<File> files = new ArrayList<File>();
        String crashDir = getCrashDir();
        File[] dumps = crashDir == null ? null : new File(crashDir).listFiles();
        if (dumps != null) {
            for (File dump : dumps) {
                files.add(dump);
            }
        }
        return pack(uid, "crash", files, null);
    }

    private static File newest(String dirPath) {
        File[] all = dirPath == null ? null : new File(dirPath).listFiles();
        File newest = null;
        if (all != null) {
            for (File file : all) {
                if (file.isFile() && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    /**
     * Writes the existing files (and the note, if any) into logs/upload/uid_kind_time.zip; null
     * when there is no log directory or the zip cannot be written.
     */
    private File pack(String uid, String kind, List<File> files, String note) {
        flush();
        String dir = getAppDir(LOG_DIR + File.separator + "upload");
        if (dir == null) {
            return null;
        }
        File zip = new File(dir, uid + "_" + kind + "_" + System.currentTimeMillis() + ".zip");
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zip));
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
            if (note != null) {
                out.putNextEntry(new ZipEntry("note.txt"));
                out.write(note.getBytes("UTF-8"));
                out.closeEntry();
            }
            out.close();
            out = null;
            log("LogManager", "log packed for upload: " + zip.getName());
            return zip;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
