/*
 * Describes one sticker effect. fromJson fills its name, id and sizes from a JSON object, and
 * parseImageRes fills its frame images from a directory: absolute paths of the .png and .jpg
 * files, sorted by the number in each file name. isValid is only meaningful after both steps have
 * run.
 */
package com.bralefen.live.view.sticker;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class StickerConfig {

    private static final int DEFAULT_BASE = 720;

    /**
     * 道具名称
     */
    public String name;

    /**
     * 道具id
     */
    public String id;

    /**
     * 动画效果的x
     */
    public int size_x;

    /**
     * 动画效果的y
     */
    public int size_y;

    /**
     * 道具显示的x
     */
    public int real_x;

    /**
     * 道具显示的y
     */
    public int real_y;
    /**
     * 道具显示baseX默认为720
     */
    public int baseX = DEFAULT_BASE;

    /**
     * 道具里面的图片
     */
    public List<String> imageList = new ArrayList<String>();

    /**
     * Missing keys fall back to the optString/optInt defaults (empty string and 0) instead of
     * failing. Only text that is not a JSON object makes it print the error and return null. baseX
     * and imageList are never read from the JSON.
     */
    public static StickerConfig fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            StickerConfig config = new StickerConfig();
            config.name = jsonObject.optString("Name");
            config.id = jsonObject.optString("ID");
            config.size_x = jsonObject.optInt("size_x");
            config.size_y = jsonObject.optInt("size_y");
            config.real_x = jsonObject.optInt("real_x");
            config.real_y = jsonObject.optInt("real_y");
            return config;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * If the path is not a directory, or it holds no .png or .jpg file, imageList keeps its
     * previous contents. Otherwise it is replaced by a new sorted list.
     */
    public void parseImageRes(String path) {
        File dir = new File(path);
        if (dir != null && dir.isDirectory()) {
            File[] fileList = dir.listFiles(new FileNameFilter());
            if (fileList != null && fileList.length > 0) {
                List<String> pictureList = new ArrayList<String>(fileList.length);
                for (File file : fileList) {
                    pictureList.add(file.getAbsolutePath());
                }
                // Numeric order puts 2.png before 10.png, which plain string order would reverse.
                Collections.sort(pictureList, new FileComparator());
                imageList = pictureList;
            }
        }
    }

    /**
     * Sizes are 0 when their JSON keys were absent, so such a config is rejected, as is one whose
     * directory yielded no images.
     */
    public boolean isValid() {
        return size_x > 0 && size_y > 0 && imageList.size() > 0;
    }

    /**
     * Takes the text after the last '/' and parses the part before its last '.', so /x/stk/12.png
     * gives 12. A name with no dot or a non-numeric stem prints the error and gives 0, so such
     * files tie at 0 in the sort.
     */
    private static int getFileNumber(String file) {
        int number = 0;
        try {
            int start = file.lastIndexOf("/");
            String name = file.substring(start + 1);
            number = Integer.parseInt(name.substring(0, name.lastIndexOf(".")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return number;
    }

    /**
     * 文件名比较器
     *
     */
    static class FileComparator implements Comparator {

        private FileComparator() {

        }

        @Override
        public int compare(Object lhs, Object rhs) {
            String sLhs = (String) lhs;
            String sRhs = (String) rhs;
            return this.compareByFileNumber(sLhs, sRhs);
        }

        public int compareByFileNumber(String file1, String file2) {
            int number1 = getFileNumber(file1);
            int number2 = getFileNumber(file2);
            if (number1 > number2) {
                return 1;
            } else if (number1 < number2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 文件名过滤器
     *
     */
    static class FileNameFilter implements FilenameFilter {

        private FileNameFilter() {

        }

        public boolean accept(File dir, String name) {
            // The match is case-sensitive, so A.PNG and .jpeg files are skipped.
            if (name != null && (name.endsWith(".png") || name.endsWith(".jpg"))) {
                return true;
            }
            return false;
        }
    }
}
