package com.bralefen.png;

import java.io.File;

/**
 * Names the file whose presence shows that an unzipped effect folder is complete: the effect's
 * "config" (read by the face effect renderer), or "config.json" in packs that carry that instead.
 */
public class CheckPngManager {
    public static final String CONFIG = "config";
    public static final String CONFIG_JSON = "config.json";

    public static String getCheckFileName(String dir) {
        if (dir != null && !new File(dir, CONFIG).isFile() && new File(dir, CONFIG_JSON).isFile()) {
            return CONFIG_JSON;
        }
        return CONFIG;
    }
}
