/*
 * Runs a network check on a background thread: the connection type, then for each of three hosts a
 * DNS lookup and a timed TCP connect to port 80. Each result line is appended to one report and
 * posted to the listener on the main thread, and the full report follows at the end. A thread
 * reports only while it is still the current worker and stop hasn't been called, so a run left
 * over from before stop or a restart stays silent.
 */
package com.bralefen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.bralefen.network.HttpConstant;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network diagnosis: reports the connection type, then resolves and connects to the app's main
 * hosts one by one. Each step's line (ending in a line break) goes to onDetectStep and the whole
 * report to onDetectFinish, both on the main thread.
 */
public class NetworkDetector {

    private static final String TAG = "NetworkDetector";
    /**
     * Milliseconds a connect may take before it counts as failed and the next host is tried.
     */
    private static final int CONNECT_TIMEOUT = 3000;

    public interface DetectorListener {
        void onDetectStep(String result);

        void onDetectFinish(String result);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DetectorListener listener;
    /**
     * Both fields are volatile because the detect thread reads them while start and stop write
     * them from other threads.
     */
    private volatile boolean stopped;
    private volatile Thread worker;

    public NetworkDetector(Context context) {
        // The application context is kept when there is one, so the detector holds no activity
        // past its life.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public NetworkDetector setListener(DetectorListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts the diagnosis on its own thread; a running one is not started twice.
     */
    public synchronized NetworkDetector start() {
        // A live worker that wasn't stopped keeps running; a stopped one still blocked in a lookup
        // is replaced, and isCurrent silences it because worker no longer points to it.
        if (worker != null && worker.isAlive() && !stopped) {
            return this;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                detect();
            }
        }, TAG);
        // worker is swapped before stopped is cleared, so the old thread never sees both stopped
        // false and itself as the worker.
        stopped = false;
        worker.start();
        return this;
    }

    /**
     * Stops reporting: no callback is made after this call.
     */
    public synchronized void stop() {
        stopped = true;
        if (worker != null) {
            // Interrupting may not end a blocking lookup or connect, which is why every callback
            // also checks stopped.
            worker.interrupt();
        }
    }

    private void detect() {
        // Captured once so the checks here and in the posted callbacks all compare against this
        // run's thread.
        final Thread self = Thread.currentThread();
        StringBuilder report = new StringBuilder();
        step(report, "network: " + getNetworkType() + "\n");
        String[] hosts = {HttpConstant.liveHost, HttpConstant.passportHost, HttpConstant.chatHost};
        for (String host : hosts) {
            // Checked before each host so a stopped run starts no further lookup.
            if (!isCurrent(self)) {
                return;
            }
            InetAddress address;
            try {
                address = InetAddress.getByName(host);
                step(report, "dns " + host + ": " + address.getHostAddress() + "\n");
            } catch (Exception e) {
                step(report, "dns " + host + ": failed (" + e.getClass().getSimpleName() + ")\n");
                // Without an address there is nothing to connect to, so the next host is tried.
                continue;
            }
            long begin = System.currentTimeMillis();
            Socket socket = new Socket();
            try {
                // The time counts from before the connect, so a connect returning after 120 ms
                // reports "120ms".
                socket.connect(new InetSocketAddress(address, 80), CONNECT_TIMEOUT);
                step(report, "connect " + host + ":80 " + (System.currentTimeMillis() - begin) + "ms\n");
            } catch (Exception e) {
                step(report, "connect " + host + ":80 failed (" + e.getClass().getSimpleName() + ")\n");
            } finally {
                try {
                    // Closed whether the connect worked or failed; a close error is ignored
                    // because the result is already recorded.
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (!isCurrent(self)) {
            return;
        }
        final String result = report.toString();
        LivingLog.verbose(TAG, result);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, since stop may come between posting and
                // running.
                if (isCurrent(self) && listener != null) {
                    listener.onDetectFinish(result);
                }
            }
        });
    }

    private void step(StringBuilder report, final String line) {
        report.append(line);
        // step runs only on the detect thread, so this is the same thread detect captured.
        final Thread self = Thread.currentThread();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(self) && listener != null) {
                    listener.onDetectStep(line);
                }
            }
        });
    }

    private boolean isCurrent(Thread self) {
        return !stopped && worker == self;
    }

    private String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager, no active network or one not connected all read as "none"; otherwise the
        // platform's type name, such as WIFI or MOBILE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getTypeName();
    }
}
