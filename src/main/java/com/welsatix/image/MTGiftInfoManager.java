/*
 * Loads a gift animation description from a JSON config file in a resource folder and turns it
 * into timed lists of PNG frame paths for playback. An init method reads config2.ini or
 * config.ini, and parseJson appends one GiftImageInfo per imageList entry. buildAnimationImageList
 * then lays each entry's animations end to end on a millisecond timeline and checks that every
 * frame file exists. Frames are served two ways: getPropertyImageUrl maps a caller timestamp onto
 * that timeline, while getNextImageUrl walks a cursor one frame per call. setRepeatFlags must be
 * called before initWithLocalConfig to take effect, and clear resets the loaded data and timing
 * state so the manager can be reused.
 */
package com.welsatix.image;

import android.util.JsonReader;
import android.util.Log;

import com.welsatix.utils.MTFileUtils;
import com.welsatix.utils.MTLog;
import com.welsatix.utils.MTStringUtils;
import com.welsatix.utils.MTUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTGiftInfoManager {
    private static final String TAG = "MTGiftInfoManager";
    /**
     * Holds the parsed entries in config order; parseJson only appends, so a second init without
     * clear() keeps the earlier entries as well.
     */
    private List<GiftImageInfo> m_GiftImageList = null;
    /**
     * Folder the config came from; buildAnimationImageList prefixes every frame path with it,
     * which is why the init methods store it before parsing.
     */
    private String m_GiftFolder = "";

    /**
     * Integer.MIN_VALUE acts as a not-started marker: the first getPropertyImageUrl call stores
     * its timestamp here, and later timestamps are measured from it. clear() restores the marker.
     */
    private long m_GiftBeginTime = -2147483648L;

    /**
     * Once setEndOfFlag sets this, getPropertyImageUrl returns null for every call until clear().
     */
    private boolean m_EndOfFlags = false;

    /**
     * Only buildAnimationImageList reads this, when it sizes each animation's window, so changing
     * it after initWithLocalConfig does not change the timeline.
     */
    public boolean m_IsRepeatFlag = false;

    /**
     * Number of full passes getNextImageUrl makes over all entries; 0 means it loops forever.
     */
    private int mRepeatTimes;

    /**
     * The five cursor fields here are used only by getNextImageUrl, and clear() does not reset
     * them.
     */
    private int mCurrentImageInfoIndex; // [0, m_GiftImageList.size)
    private int mCurrentAnimationIndex; // 当前播放第几个动画
    private int mCurrentAnimationItemIndex; // 当前播放动画的第几帧
    private int mCurrentAnimationRepeat; // 当前动画组播放第几遍
    private int mCurrentImageInfoRepeat; // 当前imageInfo播放第几遍

    public MTGiftInfoManager() {
        m_GiftImageList = new ArrayList<GiftImageInfo>();
    }

    /**
     * @param giftFolder 礼物资源文件夹
     * @return 0 or error code;
     */
    public int initWithLocalConfig(String giftFolder) {
        // Prefers config2.ini and falls back to config.ini; -23 means neither file exists.
        String configFile = MTStringUtils.appendUrlString(giftFolder, "config2.ini");
        if (!MTFileUtils.isFileExists(configFile)) {
            configFile = MTStringUtils.appendUrlString(giftFolder, "config.ini");
            if (!MTFileUtils.isFileExists(configFile)) {
                return -23;
            }
        }
        String jsonData = "";
        try {
            // Lines are joined without separators, which JSON accepts because the dropped newlines
            // are only whitespace there.
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(configFile));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String temp = "";
            while ((temp = bufferedReader.readLine()) != null) {
                jsonData += temp;
            }
            bufferedReader.close();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            // -64 * 1024 - 1 evaluates to -65537, the read-failure code; the other -64 * 1024 - n
            // codes in this class follow the same pattern (-65538, -65539 and so on).
            return -64 * 1024 - 1;
        }
        // Must be stored before buildAnimationImageList runs, because that method builds every
        // frame path from it.
        m_GiftFolder = giftFolder;
        int ret = parseJson(jsonData);
        if (ret != 0) {
            MTLog.e(TAG, "init with config, parse json data err:" + ret);
            return ret;
        }

        // Turns parsed durations into absolute timing windows and frame paths; any missing frame
        // file fails the whole init with -23.
        ret = buildAnimationImageList();
        if (ret != 0) {
            return ret;
        }
        return ret;
    }

    /**
     * Uses the same lookup, read and parse as initWithLocalConfig, but builds no frame lists, so
     * m_AnimItems and the control times stay unset. This path suits callers that only read parsed
     * per-entry fields, such as getVideoName and getRepeatNum.
     */
    public int initWithLocalVideoConfig(String folder) {
        String configFile = MTStringUtils.appendUrlString(folder, "config2.ini");
        if (!MTFileUtils.isFileExists(configFile)) {
            configFile = MTStringUtils.appendUrlString(folder, "config.ini");
            if (!MTFileUtils.isFileExists(configFile)) {
                return -23;
            }
        }

        String jsonData = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(new FileInputStream(configFile));
            BufferedReader br = new BufferedReader(inputReader);
            String line = "";
            while ((line = br.readLine()) != null) {
                jsonData += line;
            }
            br.close();
            inputReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return -64 * 1024 - 1;
        }

        m_GiftFolder = folder;
        int ret = parseJson(jsonData);
        if (ret != 0) {
            MTLog.e(TAG, "init with config, parse json data err:" + ret);
            return ret;
        }
        return ret;
    }

    /**
     * 设置结束标记
     *
     * @return 任何时候调用都返回0
     */
    public int setEndOfFlag() {
        m_EndOfFlags = true;
        return 0;
    }

    /**
     * 设置重复标志
     *
     * @return 任何时候调用都返回0
     */
    public int setRepeatFlags(boolean isRepeat) {
        m_IsRepeatFlag = isRepeat;
        return 0;
    }

    /**
     * Finds the animation whose window from m_CtrlStartTime inclusive to m_CtrlEndTime exclusive
     * holds the time, in ms since the gift began. Entries are scanned in config order and the
     * first match wins. An entry is skipped once time reaches its m_AnimationDuration, which
     * defaults to 0, so an entry without animationDuration never matches.
     */
    private GiftAnimation getPropertyAnimation(long time) {
        for (final GiftImageInfo info : m_GiftImageList) {
            if (info.m_GiftAnimList == null) {
                continue;
            }
            if (time >= info.m_AnimationDuration) {
                continue;
            }
            for (GiftAnimation animation : info.m_GiftAnimList) {
                if (time >= animation.m_CtrlStartTime && time < animation.m_CtrlEndTime) {
                    return animation;
                }
            }
        }
        return null;
    }

    /**
     * One frame. m_Index is the frame number used in the file name, and m_BeginTime and m_Durtion
     * are in ms on the gift timeline, covering only the first loop of the frame's animation.
     */
    class MTAnimationItem {
        public int m_Index;
        public double m_BeginTime;
        public double m_Durtion;
        public String m_Url = "";

        private MTAnimationItem() {}
    }

    /**
     * The first five fields come from the config, with times converted from seconds to ms;
     * buildAnimationImageList fills the m_Ctrl fields and m_AnimItems.
     */
    class GiftAnimation {
        public double m_Duration;
        public double m_StartTime;
        public int m_From;
        public int m_End;
        public int m_RepeatNum;

        public double m_CtrlStartTime;
        public double m_CtrlEndTime;

        public int m_CtrlRepeatNum;

        public List<MTAnimationItem> m_AnimItems;

        private GiftAnimation() {}
    }

    /**
     * One imageList entry. Entries are timed independently: each entry's first animation starts at
     * its own startTime, and its later animations follow on from it.
     */
    class GiftImageInfo {
        public String m_GiftID = "";
        public int m_GiftType;

        public double m_GiftLandscapeStartY;
        public double m_GiftPortraitStartY;
        public double m_GiftStartY;

        public String m_GiftImageIdentity = "";

        public int m_ImageWidth;
        public int m_ImageHeight;

        public int m_GiftDescInverse;

        public List<GiftAnimation> m_GiftAnimList;

        public double m_AnimationDuration;

        public int m_GiftDescDirection;
        public int m_GiftDescSpace;

        public int m_Inverse;

        private GiftImageInfo() {}
    }

    /**
     * 获取属性对应的url
     *
     * @param time 时间戳，统一格式
     * @return null or url
     */
    public String getPropertyImageUrl(long time) {
        // Returns before the start time is latched, so after a call that returns here, the next
        // call with loaded data still becomes time zero.
        if (m_GiftImageList.isEmpty() || m_EndOfFlags) {
            return null;
        }

        String giftImageUrl = null; // 最终的url

        // The first call fixes time zero, so callers must pass timestamps from one clock in ms,
        // the unit the config times are converted to.
        if (-2147483648L == m_GiftBeginTime) {
            m_GiftBeginTime = time;
        }
        long property_time = time - m_GiftBeginTime;
        GiftAnimation animation = getPropertyAnimation(property_time);
        if (null != animation && animation.m_AnimItems != null && !animation.m_AnimItems.isEmpty()) {
            MTAnimationItem item = animation.m_AnimItems.get(0);
            // 当前时间相对于aniamtion的动画开始时间的差值
            long diff = (long) ((property_time - animation.m_CtrlStartTime) % animation.m_Duration);
            // Adding the in-loop offset to m_CtrlStartTime maps any loop back onto the first one,
            // where the frame times lie. Example: start 500 ms, duration 2000 ms, 20 frames of 100
            // ms and property_time 4730 give diff 4230 % 2000 = 230, animwindow_time 730 and
            // index_time 2.
            long animwindow_time = (long) (animation.m_CtrlStartTime + diff);
            long index_time = (long) ((diff) / item.m_Durtion);
            long index = animation.m_From + index_time;
            // In the example, with m_From 0 the index becomes frame 2, which is in range; an index
            // past m_End or past the list ends the gift with null.
            if (index > animation.m_End || index_time >= animation.m_AnimItems.size()) {
                MTLog.i(TAG, "gift is end, index:" + index);
                return null;
            }
            item = animation.m_AnimItems.get((int) index_time);
            if (null != item) {
                // Frame 2 of the example spans 700 to 800 ms and holds 730, so it is returned
                // directly; when truncation to whole ms causes a mismatch, the search below moves
                // one way or the other.
                int ret = comparePropertyTime(item, animwindow_time);
                if (0 == ret) { // active state
                    giftImageUrl = item.m_Url;
                } else if (ret < 0) {
                    // The indexed frame starts after the window time, so earlier frames are
                    // checked going down, as far as index 1.
                    for (int i = (int) (index_time - 1); i > 0; i--) {
                        item = animation.m_AnimItems.get(i);
                        if (null == item) {
                            break;
                        }

                        ret = comparePropertyTime(item, animwindow_time);
                        if (0 == ret) {
                            giftImageUrl = item.m_Url;
                            break;
                        }
                    }
                } else if (ret > 0) {
                    // The indexed frame ended before the window time, so later frames are checked
                    // in order until one contains it.
                    for (int i = (int) (index_time + 1); i < animation.m_AnimItems.size(); i++) {
                        item = animation.m_AnimItems.get(i);
                        if (null == item) {
                            break;
                        }

                        ret = comparePropertyTime(item, animwindow_time);
                        if (0 == ret) {
                            giftImageUrl = item.m_Url;
                            break;
                        }
                    }
                }
            } else {
                // 按索引取不到帧时从头查找
                for (int i = 0; i < animation.m_AnimItems.size(); i++) {
                    item = animation.m_AnimItems.get(i);
                    if (null == item) {
                        break;
                    }

                    if (0 == comparePropertyTime(item, animwindow_time)) {
                        giftImageUrl = item.m_Url;
                        break;
                    }
                }
            }
        } else {
            // Reached when no window holds the time, such as before the first startTime or after
            // the last window ends, or when the matching window has no frames.
            MTLog.i(TAG, "property time:" + property_time + " have no gift");
        }

        return giftImageUrl;
    }

    /**
     * 获得礼物相关的所有图片url
     *
     * @return List<String>, never null
     */
    public List<String> getImageUrlList() {
        // Each frame is listed once, in entry, animation and frame order, whatever the repeat
        // counts; paths that MTUtils.isValidString rejects are left out.
        List<String> ret = new ArrayList<>();
        for (GiftImageInfo info : m_GiftImageList) {
            if (info.m_GiftAnimList == null) {
                continue;
            }
            for (GiftAnimation animation : info.m_GiftAnimList) {
                if (animation.m_AnimItems == null) {
                    continue;
                }
                for (MTAnimationItem item : animation.m_AnimItems) {
                    if (MTUtils.isValidString(item.m_Url)) {
                        ret.add(item.m_Url);
                    }
                }
            }
        }

        return ret;
    }

    public int getGiftImageNum() {
        return m_GiftImageList.size();
    }

    /**
     * 礼物图片的定位类型
     */
    public int getGiftImageType(int index) {
        // Only the upper bound is checked: an index past the end yields 0, while a negative index
        // reaches List.get and throws IndexOutOfBoundsException. The getters below follow the same
        // pattern.
        if (index >= m_GiftImageList.size()) {
            return 0;
        }

        GiftImageInfo info = m_GiftImageList.get(index);
        if (null != info) {
            return info.m_GiftType;
        } else {
            return 0;
        }
    }

    public double getGiftLandscapeStartY(int index) {
        if (index >= m_GiftImageList.size()) {
            return 0;
        }

        GiftImageInfo info = m_GiftImageList.get(index);
        if (null != info) {
            return info.m_GiftLandscapeStartY;
        } else {
            return 0.0;
        }
    }

    public double getGiftPortraitStartY(int index) {
        if (index >= m_GiftImageList.size()) {
            return 0;
        }

        GiftImageInfo info = m_GiftImageList.get(index);
        if (null != info) {
            return info.m_GiftPortraitStartY;
        } else {
            return 0.0;
        }
    }

    public double getGiftImageStartY(int index) {
        if (index >= m_GiftImageList.size()) {
            return 0;
        }

        GiftImageInfo info = m_GiftImageList.get(index);
        if (null != info) {
            return info.m_GiftStartY;
        } else {
            return 0.0;
        }
    }

    public int getGiftImageInverse(int index) {
        if (index >= m_GiftImageList.size()) {
            return 0;
        }

        GiftImageInfo info = m_GiftImageList.get(index);
        if (null != info) {
            return info.m_Inverse;
        } else {
            return 0;
        }
    }

    public int getGiftImageWidth(int index) {
        if (index >= m_GiftImageList.size()) {
            return 0;
        }

        GiftImageInfo info = m_GiftImageList.get(index);
        if (null != info) {
            return info.m_ImageWidth;
        } else {
            return 0;
        }
    }

    public int getGiftImageHeight(int index) {
        if (index >= m_GiftImageList.size()) {
            return 0;
        }

        GiftImageInfo info = m_GiftImageList.get(index);
        if (null != info) {
            return info.m_ImageHeight;
        } else {
            return 0;
        }
    }

    public String getGiftFolder() {
        return m_GiftFolder;
    }

    /**
     * Returns 0 when time lies in the frame's window, inclusive at both ends, -1 before it and 1
     * after it, with both bounds truncated to whole ms first. Because both ends are inclusive, a
     * time on a boundary such as 800 matches both the frame ending there and the frame starting
     * there, and callers take whichever they test first.
     */
    private int comparePropertyTime(MTAnimationItem item, long time) {
        if (time >= (long) item.m_BeginTime && time <= (long) (item.m_BeginTime + item.m_Durtion)) {
            return 0;
        } else if (time < (long) item.m_BeginTime) {
            return -1;
        } else if (time > (long) (item.m_BeginTime + item.m_Durtion)) {
            return 1;
        }

        return -2;
    }

    /**
     * Parses the same config with org.json instead of a streaming reader. Unlike parseJson, it
     * accepts keys in any order, skips entries and animations that are not objects, and treats a
     * missing imageList as success with nothing added.
     */
    private int parseJsonEx(String jsonData) {
        if (jsonData.isEmpty()) {
            // Empty input returns -65538, the same code parseJson uses.
            return -64 * 1024 - 2;
        }

        try {
            JSONObject jsonRoot = new JSONObject(jsonData); // json root element
            if (null == jsonRoot) {
                return -64 * 1024 - 2; // invalid argument;
            }

            JSONArray jsonImageArray = jsonRoot.optJSONArray("imageList");
            if (jsonImageArray != null) {
                for (int j = 0; j < jsonImageArray.length(); j++) {
                    JSONObject jsonImageObj = jsonImageArray.optJSONObject(j);
                    if (jsonImageObj == null) {
                        continue;
                    }

                    GiftImageInfo info = new GiftImageInfo();
                    if (null == info) {
                        return -16; // out of memory
                    }

                    if (jsonImageObj.has("giftId")) {
                        info.m_GiftID = jsonImageObj.optString("giftId");
                    }

                    if (jsonImageObj.has("giftType")) {
                        info.m_GiftType = jsonImageObj.optInt("giftType");
                    }

                    if (jsonImageObj.has("giftLandscapeStartY")) {
                        info.m_GiftLandscapeStartY = jsonImageObj.optDouble("giftLandscapeStartY");
                    }

                    if (jsonImageObj.has("giftPortraitStartY")) {
                        info.m_GiftPortraitStartY = jsonImageObj.optDouble("giftPortraitStartY");
                    }

                    if (jsonImageObj.has("giftStartY")) {
                        info.m_GiftStartY = jsonImageObj.optDouble("giftStartY");
                    }

                    if (jsonImageObj.has("inverse")) {
                        info.m_Inverse = jsonImageObj.optInt("inverse");
                    }

                    if (jsonImageObj.has("imageWidth")) {
                        info.m_ImageWidth = jsonImageObj.optInt("imageWidth");
                    }

                    if (jsonImageObj.has("imageHeight")) {
                        info.m_ImageHeight = jsonImageObj.optInt("imageHeight");
                    }

                    if (jsonImageObj.has("giftImageIdentity")) {
                        info.m_GiftImageIdentity = jsonImageObj.optString("giftImageIdentity");
                    }

                    if (jsonImageObj.has("giftDescInverse")) {
                        info.m_GiftDescInverse = jsonImageObj.optInt("giftDescInverse");
                    }

                    if (jsonImageObj.has("giftDescDirection")) {
                        // getInt throws JSONException when the value is not numeric, which the
                        // catch turns into -65539, whereas the optInt and optDouble reads fall
                        // back to 0 or NaN.
                        info.m_GiftDescDirection = jsonImageObj.getInt("giftDescDirection");
                    }

                    if (jsonImageObj.has("giftDescSpace")) {
                        info.m_GiftDescSpace = jsonImageObj.optInt("giftDescSpace");
                    }

                    if (jsonImageObj.has("animationDuration")) {
                        // Config durations and start times are in seconds and are stored as ms, so
                        // 1.5 becomes 1500.
                        info.m_AnimationDuration = jsonImageObj.optDouble("animationDuration") * 1000;
                    }

                    JSONArray jsonAnimation = jsonImageObj.optJSONArray("animation");
                    if (jsonAnimation != null) {
                        info.m_GiftAnimList = new ArrayList<GiftAnimation>();
                        for (int k = 0; k < jsonAnimation.length(); k++) {

                            JSONObject animationObj = jsonAnimation.optJSONObject(k);
                            if (animationObj == null) {
                                continue;
                            }

                            GiftAnimation animation = new GiftAnimation();
                            if (null == animation) {
                                return -16; // out of memory
                            }

                            if (animationObj.has("duration")) {
                                animation.m_Duration = animationObj.optDouble("duration") * 1000;
                            }
                            if (animationObj.has("startTime")) {
                                animation.m_StartTime = animationObj.optDouble("startTime") * 1000;
                            }
                            if (animationObj.has("from")) {
                                animation.m_From = animationObj.optInt("from");
                            }
                            if (animationObj.has("end")) {
                                animation.m_End = animationObj.optInt("end");
                            }
                            if (animationObj.has("repeatNum")) {
                                animation.m_RepeatNum = animationObj.optInt("repeatNum");
                            }

                            info.m_GiftAnimList.add(animation);
                        }
                    }

                    m_GiftImageList.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "parseJson: error fatal");
            return -64 * 1024 - 3; // unkown error
        }

        return 0;
    }

    /**
     * 解析文件
     *
     * @param jsonData json data of string
     * @return 0 or error code;
     */
    private int parseJson(String jsonData) {
        if (jsonData.isEmpty()) {
            return -64 * 1024 - 2;
        }
        // Streaming parse: the root object must open with imageList as its first key, otherwise
        // -65539 is returned, and any key after that array makes endObject throw, which also
        // returns -65539.
        JsonReader reader = new JsonReader(new StringReader(jsonData));
        String name = "";
        try {
            reader.beginObject();
            name = reader.nextName();
            if (!name.equals("imageList")) {
                Log.e(TAG, "parseJson: name is not imagelist");
                return -64 * 1024 - 3;
            }

            reader.beginArray();
            while (reader.hasNext()) {
                // Each entry starts from defaults (0 or empty strings), so missing keys leave
                // zeros; buildAnimationImageList later rejects an entry with no animation array or
                // an animation whose repeatNum is below 1.
                GiftImageInfo info = new GiftImageInfo();
                reader.beginObject();
                while (reader.hasNext()) {
                    name = reader.nextName();
                    switch (name) {
                    case "giftId":
                        info.m_GiftID = reader.nextString();
                        break;

                    case "giftType":
                        info.m_GiftType = reader.nextInt();
                        break;

                    case "giftLandscapeStartY":
                        info.m_GiftLandscapeStartY = reader.nextDouble();
                        break;

                    case "giftPortraitStartY":
                        info.m_GiftPortraitStartY = reader.nextDouble();
                        break;

                    case "giftStartY":
                        info.m_GiftStartY = reader.nextDouble();
                        break;

                    case "inverse":
                        info.m_Inverse = reader.nextInt();
                        break;

                    case "imageWidth":
                        info.m_ImageWidth = reader.nextInt();
                        break;

                    case "imageHeight":
                        info.m_ImageHeight = reader.nextInt();
                        break;

                    case "giftImageIdentity":
                        info.m_GiftImageIdentity = reader.nextString();
                        break;

                    case "giftDescInverse":
                        info.m_GiftDescInverse = reader.nextInt();
                        break;

                    case "giftDescDirection":
                        info.m_GiftDescDirection = reader.nextInt();
                        break;

                    case "giftDescSpace":
                        info.m_GiftDescSpace = reader.nextInt();
                        break;

                    case "animationDuration":
                        info.m_AnimationDuration = reader.nextDouble() * 1000;
                        break;

                    case "animation":
                        // A repeated animation key replaces the earlier list rather than extending
                        // it.
                        info.m_GiftAnimList = new ArrayList<GiftAnimation>();
                        reader.beginArray();

                        while (reader.hasNext()) {
                            GiftAnimation animation = new GiftAnimation();
                            reader.beginObject();

                            while (reader.hasNext()) {
                                name = reader.nextName();
                                switch (name) {
                                case "duration":
                                    animation.m_Duration = reader.nextDouble() * 1000;
                                    break;

                                case "startTime":
                                    animation.m_StartTime = reader.nextDouble() * 1000;
                                    break;

                                case "from":
                                    animation.m_From = reader.nextInt();
                                    break;

                                case "end":
                                    animation.m_End = reader.nextInt();
                                    break;

                                case "repeatNum":
                                    animation.m_RepeatNum = reader.nextInt();
                                    break;

                                default:
                                    // Unknown keys are consumed with nextString so the reader
                                    // moves past them. Any value but a string or a number ends
                                    // the parse with the error code below.
                                    Log.i(TAG, "parseJson: unkown name:" + name + " , value:" + reader.nextString());
                                    break;
                                }
                            }
                            reader.endObject();
                            info.m_GiftAnimList.add(animation);
                        }
                        reader.endArray();
                        break;

                    default:
                        // Unknown entry keys are skipped by reading their values as strings, as in
                        // the inner switch; an array or object value here ends the parse with
                        // -65539.
                        Log.i(TAG, "parseJson: have no animation; name:" + name + " , value:" + reader.nextString());
                        break;
                    }
                }
                reader.endObject();
                // If the parse fails partway, the failing entry is not added, but entries already
                // appended from the same file stay in the list after the error return.
                m_GiftImageList.add(info);
            }
            reader.endArray();
            reader.endObject();
            reader.close();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            Log.e(TAG, "parseJson: error fatal");
            return -64 * 1024 - 3; // unkown error
        }

        return 0;
    }

    /**
     * Assigns each animation its control window and frame list. Within an entry, the first
     * animation starts at its own startTime and every later one starts where the previous window
     * ends, so the startTime of later animations is not used. The frames split one loop evenly,
     * and each frame's path is checked on disk.
     */
    private int buildAnimationImageList() {
        int ret = 0;
        if (m_GiftImageList.isEmpty()) {
            // -21 when the config listed no entries.
            return -21; // not found;
        }

        GiftImageInfo info = null;
        GiftAnimation animation = null;

        for (int i = 0; i < m_GiftImageList.size(); i++) {

            info = m_GiftImageList.get(i);
            if (null == info) {
                ret = -64 * 1024 - 4; // internal error
                break;
            }

            // An entry without an animation array, or an animation whose repeatNum is missing or
            // below 1, fails with -65541.
            if (null == info.m_GiftAnimList) {
                return -64 * 1024 - 5; // internal error
            }
            double lastAnimationTime = 0; // 记录了上一个动画片段的结束时间
            for (int j = 0; j < info.m_GiftAnimList.size(); j++) {
                animation = info.m_GiftAnimList.get(j);
                if (null == animation || animation.m_RepeatNum <= 0) {
                    return -64 * 1024 - 5; // internal error
                }
                double effectiveTime = animation.m_Duration;
                // Example: a duration of 2 s becomes 2000 ms, and from 0 with end 19 gives 20
                // frames of 100 ms each.
                double itemTime = effectiveTime / (animation.m_End - animation.m_From + 1);

                // 第一个特效的开始时间就是animation时间
                if (j == 0) {
                    lastAnimationTime = animation.m_StartTime;
                }
                // 设置了重复标志时按repeatNum循环，否则只播放一轮
                int loop = m_IsRepeatFlag ? (animation.m_RepeatNum > 1 ? animation.m_RepeatNum : 1) : 1;
                animation.m_CtrlRepeatNum = loop;
                animation.m_CtrlStartTime = lastAnimationTime;
                // Example: startTime 0.5 s gives a window start of 500 ms; with the repeat flag
                // and repeatNum 3, the window ends at 500 + 3 * 2000 = 6500, where the next
                // animation begins. Without the flag it ends at 2500.
                animation.m_CtrlEndTime = animation.m_CtrlStartTime + animation.m_CtrlRepeatNum * animation.m_Duration;

                animation.m_AnimItems = new ArrayList<MTAnimationItem>();
                if (null == animation.m_AnimItems) {
                    ret = -25; // out of meory;
                    break;
                }

                for (int from = animation.m_From, index = 0; from <= animation.m_End; from++, index++) {
                    final MTAnimationItem item = new MTAnimationItem();
                    item.m_Index = from;
                    // Begin times cover one loop only, and getPropertyImageUrl folds later loops
                    // back onto them with a modulo; in the example, frame index 2 begins at 700
                    // ms.
                    item.m_BeginTime = animation.m_CtrlStartTime + index * itemTime;
                    item.m_Durtion = itemTime;

                    // Paths take the form folder/identity/identity_N.png, where N is the frame
                    // number from the config range rather than the position in the list; frame 5
                    // of identity x gives folder/x/x_5.png.
                    item.m_Url = m_GiftFolder + "/" + info.m_GiftImageIdentity + "/" + info.m_GiftImageIdentity + "_"
                            + item.m_Index + ".png";

                    if (!MTFileUtils.isFileExists(item.m_Url)) {
                        MTLog.e(TAG, "buildAnimationImageList file not exist:" + item.m_Url);
                        // Returns at the first missing file, leaving in place the windows and
                        // frame lists already set.
                        return -23;
                    }

                    animation.m_AnimItems.add(item);
                }
                // 更新动画结束时间
                lastAnimationTime = animation.m_CtrlEndTime;
            }
        }

        return ret;
    }

    /**
     * Empties the nested lists, then resets the folder, the start-time marker, the end flag and
     * the repeat flag; mRepeatTimes and the getNextImageUrl cursor keep their values.
     */
    public void clear() {
        if (m_GiftImageList != null) {
            for (int imageIndex = 0; imageIndex < m_GiftImageList.size(); ++imageIndex) {
                GiftImageInfo imageInfo = m_GiftImageList.get(imageIndex);
                if (null == imageInfo || imageInfo.m_GiftAnimList == null) {
                    continue;
                }

                for (GiftAnimation animation : imageInfo.m_GiftAnimList) {
                    if (animation == null || animation.m_AnimItems == null) {
                        continue;
                    }

                    animation.m_AnimItems.clear();
                    animation.m_AnimItems = null;
                }

                imageInfo.m_GiftAnimList.clear();
                imageInfo.m_GiftAnimList = null;
            }

            m_GiftImageList.clear();
        }

        m_GiftFolder = "";

        m_GiftBeginTime = -2147483648L;

        m_EndOfFlags = false;

        m_IsRepeatFlag = false;
    }

    public void release() {
        clear();
        // After this the list is null, so methods that read or fill it throw NullPointerException,
        // while clear() checks for null and stays callable.
        m_GiftImageList = null;
    }

    public void setRepeatTimes(int times) {
        // Negative values clamp to 0, which getNextImageUrl treats as repeat forever.
        mRepeatTimes = times > 0 ? times : 0;
    }

    /**
     * Advances a cursor one frame per call, in this order: the next frame, then another pass
     * through the animation up to its parsed repeatNum, then the next animation, then the next
     * entry. The repeat flag is not consulted here. It relies on the frame lists that only
     * initWithLocalConfig builds.
     */
    public String getNextImageUrl() {
        if (mCurrentImageInfoIndex >= m_GiftImageList.size()) return null;

        GiftImageInfo imageInfo = m_GiftImageList.get(mCurrentImageInfoIndex);
        GiftAnimation animation = imageInfo.m_GiftAnimList.get(mCurrentAnimationIndex);
        String url = animation.m_AnimItems.get(mCurrentAnimationItemIndex).m_Url;

        // update mCurrentImageInfoIndex;
        mCurrentAnimationItemIndex++;
        if (mCurrentAnimationItemIndex >= animation.m_AnimItems.size()) {
            mCurrentAnimationItemIndex = 0;
            mCurrentAnimationRepeat++;

            if (mCurrentAnimationRepeat >= animation.m_RepeatNum) {
                mCurrentAnimationRepeat = 0;
                mCurrentAnimationIndex++;
                if (mCurrentAnimationIndex >= imageInfo.m_GiftAnimList.size()) {
                    mCurrentAnimationIndex = 0;
                    mCurrentImageInfoIndex++;

                    if (mCurrentImageInfoIndex >= m_GiftImageList.size()) {
                        // A finished pass is counted only when mRepeatTimes is non-zero; with 0
                        // the short-circuit skips the increment and the cursor always wraps. With
                        // mRepeatTimes 2, the first wrap happens at count 1 and the second is
                        // refused at count 2, so the index stays past the end and later calls
                        // return null.
                        if (mRepeatTimes == 0 || ++mCurrentImageInfoRepeat < mRepeatTimes) {
                            mCurrentImageInfoIndex = 0;
                        }
                    }
                }
            }
        }

        return url;
    }

    /**
     * Computes an average frame time: the total animationDuration of all entries divided by the
     * total frames played, where each animation counts repeatNum times its frame count. Example:
     * one 3 s entry with an animation of 10 frames and repeatNum 3 gives 3000 / 30 = 100 ms. The
     * result is truncated to whole ms and is 0 when there are no frames.
     */
    public int getImageDurationInMS() {
        int duration = 0;
        double d = 0;
        int sum = 0;

        GiftImageInfo imageInfo;
        GiftAnimation animationInfo;

        final int size = m_GiftImageList.size();
        for (int j = 0, size2; j < size; j++) {
            imageInfo = m_GiftImageList.get(j);
            d += imageInfo.m_AnimationDuration;
            size2 = imageInfo.m_GiftAnimList.size();
            for (int i = 0; i < size2; i++) {
                animationInfo = imageInfo.m_GiftAnimList.get(i);
                sum += animationInfo.m_RepeatNum * animationInfo.m_AnimItems.size();
            }
        }
        if (sum != 0) duration = (int)(d / sum);
        return duration;
    }

    public String getVideoName(int imageInfoIndex){
        // Returns the entry's giftImageIdentity, which is also its frame subfolder name, or null
        // for an index outside the list.
        if(imageInfoIndex >= 0 && imageInfoIndex < m_GiftImageList.size()){
            return m_GiftImageList.get(imageInfoIndex).m_GiftImageIdentity;
        }
        return null;
    }
    /**
     * Returns repeatNum as parsed, not the count adjusted by the repeat flag, or -1 when either
     * index is out of range.
     */
    public int getRepeatNum(int imageInfoIndex, int animationIndex){
        if(imageInfoIndex < 0 || imageInfoIndex >= m_GiftImageList.size()) {
            return -1;
        }
        GiftImageInfo info = m_GiftImageList.get(imageInfoIndex);
        if(animationIndex < 0 || animationIndex >= info.m_GiftAnimList.size()){
            return -1;
        }
        return info.m_GiftAnimList.get(animationIndex).m_RepeatNum;
    }
}
