/*
 * Stands in for the streaming SDK's schedule session registry (com.qihoo.livecloud.tools.Schedule):
 * no schedule session is ever opened here, so destroying one does nothing.
 */
package com.qihoo.livecloud.tools;

public class Schedule {
    public static void scheduleDestroy(String sid) {
    }
}
