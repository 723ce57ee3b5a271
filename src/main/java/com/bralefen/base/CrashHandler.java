/*
 * Handles uncaught exceptions for the whole process. init installs the singleton as the default
 * handler, and each crash is written to a timestamped dump file in the LogManager crash directory
 * before the process is killed. The dump holds the time, app and device details, the stack trace
 * and Fresco memory figures. The trace text also goes through LogManager, and some crashes add a
 * heap dump. getLatestCrashFile lets later code find the newest file in that directory.
 */
package com.bralefen.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.view.InflateException;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.env.AppEnv;
import com.bralefen.network.HttpConstant;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    
    private static final boolean ENABLED = true;
    
    private static final String FILE_PREFIX = "crash";
    private static final String FILE_SUFFIX = ".dump";
    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully built instance
     * to other threads.
     */
    private static volatile CrashHandler instance = null;
    private Context context;
    private String dumpFileName = "";

    private CrashHandler() {
    }
    
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }
    
    public void init(Context context) {
        // Replaces any previous default handler, which is not kept or called afterwards.
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Stores the application context, so the handler does not keep an activity that was passed
        // in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	if (ENABLED) {
    		// Any failure while dumping, including an Error, is swallowed, so the process kill
    		// below still runs.
    		try {
    			dumpException(ex);
    		} catch (Throwable t) {
    		}
    	}
        
        // Ends the process straight after dumping instead of letting the thread terminate
        // normally.
        Process.killProcess(Process.myPid()); 
    }
    
    private void dumpException(Throwable ex) {
        File file = null;
        PrintWriter printWriter = null;
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;

        String sdcardDir = LogManager.getInstance().getCrashDir();
        long now = System.currentTimeMillis();
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String timestamp = sdf.format(new Date(now));
        
        // Builds the name from crash, the yyyy_MM_dd_HH_mm_ss timestamp and .dump, so there is one
        // name per second; FileWriter overwrites an existing file of that name.
        dumpFileName = FILE_PREFIX + timestamp + FILE_SUFFIX;
        file = new File(sdcardDir, dumpFileName);

        try {
            fileWriter = new FileWriter(file);
            bufferedWriter = new BufferedWriter(fileWriter);

            printWriter = new PrintWriter(bufferedWriter);
            printWriter.println(timestamp);
            writeDeviceInfo(printWriter);
            printWriter.println();
            printWriter.flush();

			StringBuffer buffer = new StringBuffer();
			buffer.append(ex.toString());
			buffer.append("\n");
			StackTraceElement[] elements = ex.getStackTrace();
			if (elements != null) {
				for (StackTraceElement element : elements) {
					buffer.append(element.toString());
					buffer.append("\n");
				}
			}
			// The trace also goes to LogManager and is flushed at once, because the process is
			// about to end.
			LogManager.getInstance().writeLog(TAG, "dumpExceptionToSDCard", 149, "crash", buffer.toString());
			LogManager.getInstance().flush();
            ex.printStackTrace(printWriter);

			printWriter.write("\n------------fresco memory info-----------\n");
			FrescoImageLoader.MemoryInfo memoryInfo = FrescoImageLoader.getMemoryInfo();
			printWriter.write(memoryInfo.toString());
			printWriter.println();
			String codeInfoStr = StringUtils.join(memoryInfo.entries, "\n");
			printWriter.write(codeInfoStr);
			printWriter.flush();

            // Heap dumps are taken only in debug builds or for out-of-memory and inflation errors,
            // and are stored next to the dump with an .hprof suffix.
            if (AppEnv.isDebug || ex instanceof OutOfMemoryError || ex instanceof InflateException) {
            	Debug.dumpHprofData(file.getAbsolutePath() + ".hprof");
            } 
        } catch (Exception e) {
        } finally {
			try {
				if (printWriter != null) {
					printWriter.close();
				}
				if (bufferedWriter != null) {
					bufferedWriter.close();
				}
				if (fileWriter != null) {
					fileWriter.close();
				}
			} catch (IOException e) {
			}
        }
    }

    /**
     * Declared to throw NameNotFoundException. dumpException catches Exception, so such a failure
     * stops the dump after the timestamp line.
     */
    private void writeDeviceInfo(PrintWriter printWriter) throws PackageManager.NameNotFoundException {
        printWriter.print("App Version: ");
        printWriter.print(AppEnv.getVersionName());
        printWriter.print("OS Version: ");
        printWriter.print(Build.VERSION.RELEASE);
        printWriter.print("_");
        printWriter.println(Build.VERSION.SDK_INT);
        printWriter.print("Vendor: ");
        printWriter.println(Build.MANUFACTURER);
        printWriter.print("Model: ");
        printWriter.println(Build.MODEL);
        printWriter.print("CPU ABI: ");
        printWriter.println(Build.CPU_ABI);
        printWriter.print("channel: ");
        printWriter.println(AppEnv.getChannel());
        printWriter.print("UID: ");
        printWriter.println(UserUtils.getUserId());
    }

	public static File getLatestCrashFile() {
		String path = LogManager.getInstance().getCrashDir();
		File dir = new File(path);
		File[] files = dir.listFiles();
		// listFiles gives null when the path is not a readable directory; both that case and an
		// empty directory return null.
		if (files == null || files.length == 0) {
			return null;
		}
		File latestFile = FileUtilsLite.getLatestFile(files);
		return latestFile;
	}
}
