package com.welsatix.utils;

/**
 * String helpers of the engine layer.
 */
public class MTStringUtils {
    /**
     * Joins a folder and a name with exactly one '/' between them. An empty folder gives the name
     * alone.
     */
    public static String appendUrlString(String folder, String name) {
        if (folder == null || folder.length() == 0) {
            return name;
        }
        if (name == null || name.length() == 0) {
            return folder;
        }
        boolean slashEnd = folder.endsWith("/");
        boolean slashStart = name.startsWith("/");
        if (slashEnd && slashStart) {
            return folder + name.substring(1);
        }
        if (slashEnd || slashStart) {
            return folder + name;
        }
        return folder + "/" + name;
    }
}
