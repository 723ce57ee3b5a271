/*
 * Logging facade whose level methods all have empty bodies, so calls to them write nothing; info
 * forwards to error, and isEnabled returns false. Only the timer methods keep state.
 */
package com.bralefen.utils;

import java.util.Hashtable;

public class LivingLog
{

	public static void verbose(String message)
	{
	}

	public static void verbose(String tag, String message)
	{
	}

	public static void verbose(String tag, String message, Throwable tr)
	{
	}
	
	public static void verbose(String tag, Object... objs)
	{
	}

	public static boolean isEnabled()
	{
		return false;
	}

	
	public static void warn(String tag, String message)
	{
	}

	public static void warn(String tag, String message, Throwable tr)
	{
	}
	
	public static void fatal(String tag, String message)
	{
	}

	public static final void debug(String message)
	{
	}
	
	public static void debug(String tag, String message)
	{
	}
	

	public static void error(String tag, String message)
	{
	}

	public static void error(String tag, String message, Throwable tr)
	{
	}

	public static final void notice(String tag, String message)
	{
	}

	public static void info(String tag, String message)
	{
		error(tag, message);
	}
	
	/**
	 * Shared by startTimer and stopTimer, keyed by tag plus thread ID, so same-named timers on
	 * different threads stay apart.
	 */
	private static final Hashtable<String, Long> timers = new Hashtable<String, Long>();

	public static final void startTimer(String tag)
	{
		timers.put(tag + Thread.currentThread().getId(), System.currentTimeMillis());
	}

	/**
	 * Returns the milliseconds since the matching startTimer on this thread and removes that
	 * entry. With no entry it returns Long.MAX_VALUE, so stopping the same tag a second time also
	 * gives Long.MAX_VALUE.
	 */
	public static final long stopTimer(String tag)
	{
		Long time = timers.remove(tag + Thread.currentThread().getId());
		if (time == null)
		{
			return Long.MAX_VALUE;
		}

		return (System.currentTimeMillis() - time);
	}

	public static final void logElapsed(String logTag, String timerTag)
	{
		long time = stopTimer(timerTag);
		error(logTag, "" + time);
	}

}
