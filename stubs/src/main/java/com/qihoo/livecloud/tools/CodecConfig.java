/*
 * Stands in for the streaming SDK's codec probe (com.qihoo.livecloud.tools.CodecConfig). No
 * hardware encoder is known here, so RTC hardware encoding is reported unsupported.
 */
package com.qihoo.livecloud.tools;

public class CodecConfig {
    private static final CodecConfig INSTANCE = new CodecConfig();

    public static CodecConfig getInstance() {
        return INSTANCE;
    }

    public boolean supportRtcHardwareEncode() {
        return false;
    }
}
