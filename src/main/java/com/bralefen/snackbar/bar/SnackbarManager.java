/*
 * Serializes snackbars so there is at most one current and one waiting record, each holding its
 * callback through a weak reference. show either refreshes the current record's timeout or stores
 * a next record and asks the current one to dismiss with event 4; the dismissed snackbar then
 * calls onDismissed, which promotes the next record and calls its show. Timeouts are main-looper
 * handler messages carrying their record, so they can be cancelled per record, and all record
 * changes happen under one lock.
 */
package com.bralefen.snackbar.bar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SnackbarManager {
	/**
	 * The handler's switch matches this code as the literal 0.
	 */
	private static final int MSG_TIMEOUT = 0;
	private static final int SHORT_DURATION_MS = 3000;
	private static final int LONG_DURATION_MS = 10000;
	private static SnackbarManager instance;
	private SnackbarRecord currentRecord;
	/**
	 * Only one waiting record is kept; a show from another callback replaces it.
	 */
	private SnackbarRecord nextRecord;
	private final Object lock = new Object();
	/**
	 * Timeout messages run on the main thread whatever thread scheduled them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		public boolean handleMessage(Message message) {
			switch(message.what) {
			case 0:
				SnackbarManager.this.handleTimeout((SnackbarManager.SnackbarRecord)message.obj);
				return true;
			default:
				return false;
			}
		}
	});

	public static SnackbarManager getInstance() {
		// The class lock makes the lazy creation happen once across threads.
		synchronized (SnackbarManager.class) {

			if(instance == null) {
				instance = new SnackbarManager();
			}

		}

		return instance;
	}

	private SnackbarManager() {
	}

	public void show(int duration, SnackbarManager.Callback callback) {
		synchronized (this.lock) {
			if(this.matchesCurrent(callback)) {
				// Showing the already current snackbar only updates its duration and restarts its
				// timer.
				this.currentRecord.duration = duration;
				this.handler.removeCallbacksAndMessages(this.currentRecord);
				this.scheduleTimeout(this.currentRecord);
				return;
			}

			if(this.matchesNext(callback)) {
				this.nextRecord.duration = duration;
			} else {
				this.nextRecord = new SnackbarManager.SnackbarRecord(duration, callback);
			}

			// Event 4: the current snackbar is dismissed because another one is shown.
			if(this.currentRecord == null
					|| !this.notifyDismissed(this.currentRecord, 4)) {
				this.currentRecord = null;
				this.showNextRecord();
				return;
			}
		}

	}

	public void dismiss(SnackbarManager.Callback callback, int event) {
		synchronized (this.lock) {
			if(this.matchesCurrent(callback)) {
				// Only asks the callback to dismiss; the records change when onDismissed is
				// called.
				this.notifyDismissed(this.currentRecord, event);
			} else if(this.matchesNext(callback)) {
				this.notifyDismissed(this.nextRecord, event);
			}

		}
	}

	public void onDismissed(SnackbarManager.Callback callback) {
		synchronized (this.lock) {
			// Only the current callback's dismissal promotes the next record; a next record
			// dismissing itself stays queued.
			if(this.matchesCurrent(callback)) {
				this.currentRecord = null;
				if(this.nextRecord != null) {
					this.showNextRecord();
				}
			}

		}
	}

	public void restartTimeout(SnackbarManager.Callback callback) {
		synchronized (this.lock) {
			if(this.matchesCurrent(callback)) {
				this.scheduleTimeout(this.currentRecord);
			}

		}
	}

	public void pauseTimeout(SnackbarManager.Callback callback) {
		synchronized (this.lock) {
			// Cancels the pending timeout; resumeTimeout later restarts the full duration, not the
			// remainder.
			if(this.matchesCurrent(callback)) {
				this.handler.removeCallbacksAndMessages(this.currentRecord);
			}

		}
	}

	public void resumeTimeout(SnackbarManager.Callback callback) {
		synchronized (this.lock) {
			if(this.matchesCurrent(callback)) {
				this.scheduleTimeout(this.currentRecord);
			}

		}
	}

	public boolean isCurrent(SnackbarManager.Callback callback) {
		synchronized (this.lock) {
			return this.matchesCurrent(callback);
		}
	}

	public boolean isCurrentOrNext(SnackbarManager.Callback callback) {
		synchronized (this.lock) {
			return this.matchesCurrent(callback) || this.matchesNext(callback);
		}
	}

	/**
	 * Schedules no timeout itself; a record whose callback is gone is dropped, leaving no current
	 * record.
	 */
	private void showNextRecord() {
		if(this.nextRecord != null) {
			this.currentRecord = this.nextRecord;
			this.nextRecord = null;
			SnackbarManager.Callback callback = this.currentRecord.callbackRef.get();
			if(callback != null) {
				callback.show();
			} else {
				this.currentRecord = null;
			}
		}

	}

	private boolean notifyDismissed(SnackbarManager.SnackbarRecord record, int event) {
		SnackbarManager.Callback callback = record.callbackRef.get();
		if(callback != null) {
			callback.dismiss(event);
			return true;
		} else {
			return false;
		}
	}

	private boolean matchesCurrent(SnackbarManager.Callback callback) {
		return this.currentRecord != null && this.currentRecord.matchesCallback(callback);
	}

	private boolean matchesNext(SnackbarManager.Callback callback) {
		return this.nextRecord != null && this.nextRecord.matchesCallback(callback);
	}

	// Duration -2 never times out, -1 uses the short duration, positive values are milliseconds.
	private void scheduleTimeout(SnackbarManager.SnackbarRecord record) {
		if(record.duration != -2) {
			// Zero and negatives other than -1 and -2 fall back to 10000 ms; for example 5000
			// fires after 5000 ms and -1 after 3000 ms.
			int durationMs = LONG_DURATION_MS;
			if(record.duration > 0) {
				durationMs = record.duration;
			} else if(record.duration == -1) {
				durationMs = SHORT_DURATION_MS;
			}

			// Removing first keeps at most one pending timeout per record.
			this.handler.removeCallbacksAndMessages(record);
			this.handler.sendMessageDelayed(Message.obtain(this.handler, MSG_TIMEOUT, record), (long)durationMs);
		}
	}

	// Event 2: dismissed by timeout.
	private void handleTimeout(SnackbarManager.SnackbarRecord record) {
		synchronized (this.lock) {
			// A stale message for a record that is neither current nor next is ignored.
			if(this.currentRecord == record || this.nextRecord == record) {
				this.notifyDismissed(record, 2);
			}

		}
	}

	public interface Callback {
		void show();

		void dismiss(int event);
	}

	static class SnackbarRecord {
		private final WeakReference<SnackbarManager.Callback> callbackRef;
		private int duration;

		SnackbarRecord(int duration, SnackbarManager.Callback callback) {
			this.callbackRef = new WeakReference(callback);
			this.duration = duration;
		}

		boolean matchesCallback(SnackbarManager.Callback callback) {
			// A null callback never matches, and nothing matches once the referent has been
			// collected.
			return callback != null && this.callbackRef.get() == callback;
		}
	}
}
