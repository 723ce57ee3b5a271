package com.engine.logfile;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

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

    public static synchronized LogManager getInstance() {
        if (!(instance instanceof LogManager)) {
            instance = new LogManager();
        }
        return (LogManager) instance;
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
}
