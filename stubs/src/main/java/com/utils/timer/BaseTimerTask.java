/*
 * Stands in for the media engine's timer task (com.utils.timer.BaseTimerTask): the work one tick
 * of a BaseTimer runs.
 */
package com.utils.timer;

public abstract class BaseTimerTask implements Runnable {
}
