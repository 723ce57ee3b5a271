/*
 * Loads a face-sticker effect from a folder and serves its settings and images to a renderer. load
 * must be called first, because it sets the folder and the mode that every other method checks. In
 * image mode a single image.png mask and a point file are passed to QhFaceApi, which draws a
 * whole-face mask into one reused bitmap. In config mode a JSON file named "config" is parsed into
 * a list of TextureFeature entries. Callers then read them by index and fetch per-frame PNGs, and
 * those are cached in a static map keyed by path. release drops the feature list and the mask
 * bitmap but leaves that cache in place.
 */
package com.zenvoria.drawer.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.JsonReader;

import com.qihoo.faceapi.QhFaceApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GPFaceuEffect {

    /**
     * In image mode the result is true; in config mode it is false if the config file cannot be
     * read or parsed.
     */
    public boolean load(String path, boolean imageMode) {
        mDirectory = path;
        mImageMode = imageMode;
        if (imageMode) {
            return loadImageMode(mDirectory);
        } else {
            return loadConfig(mDirectory);
        }
    }

    private boolean loadImageMode(String directory) {
        // Image mode does not touch the folder at all; it only fixes the mask file name that
        // getMaskPath appends to the directory.
        mImageName = "image.png";
        return true;
    }

    private boolean loadConfig(String directory) {
        // The list is replaced before reading, so a failed read leaves it empty and a failed parse
        // leaves the entries parsed so far.
        mFeatures = new ArrayList<TextureFeature>();
        //解析config，读入String后再做处理
        String jsonStr = "";
        String str;
        BufferedReader br = null;
        try {
            InputStreamReader isr = new InputStreamReader(new FileInputStream(
                    directory + File.separator + "config"));
            br = new BufferedReader(isr);
            while ((str = br.readLine()) != null) {
                // readLine drops line breaks, so the lines are joined into one string before
                // parsing.
                jsonStr += str;
            }
            // The close in finally runs again on the same reader; closing a BufferedReader that is
            // already closed does nothing.
            br.close();
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return parseConfig(jsonStr);
    }

    private boolean parseConfig(String config) {
        JsonReader jsonReader = new JsonReader(new StringReader(config));
        try {
            jsonReader.beginObject();

            // The first five keys are taken by position and their names are never checked: name,
            // type, width, height and effect id must come first, in that order. The sixth key must
            // be "texture", otherwise the parse returns false.
            jsonReader.nextName();
            mName = jsonReader.nextString();

            jsonReader.nextName();
            mType = jsonReader.nextString();

            jsonReader.nextName();
            mWidth = jsonReader.nextInt();

            jsonReader.nextName();
            mHeight = jsonReader.nextInt();

            jsonReader.nextName();
            mEffectID = jsonReader.nextString();

            String name = jsonReader.nextName();
            if (name.equals("texture")) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    TextureFeature feature = new TextureFeature();
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        // Keys inside each texture object are matched by name and may come in any
                        // order; a key that is missing leaves its field at 0, 0.0 or null. One
                        // unknown key rejects the whole config.
                        switch (jsonReader.nextName()) {
                            case "anchor_offset_x":
                                feature.anchorOffsetX = jsonReader.nextInt();
                                break;
                            case "anchor_offset_y":
                                feature.anchorOffsetY = jsonReader.nextInt();
                                break;
                            case "asize_offset_x":
                                feature.aSizeOffsetX = jsonReader.nextInt();
                                break;
                            case "asize_offset_y":
                                feature.aSizeOffsetY = jsonReader.nextInt();
                                break;
                            case "radius_Type":
                                feature.radiusType = jsonReader.nextInt();
                                break;
                            case "mradius":
                                feature.radius = jsonReader.nextInt();
                                break;
                            case "mid_Type":
                                feature.midType = jsonReader.nextInt();
                                break;
                            case "scale_Type":
                                feature.scaleType = jsonReader.nextInt();
                                break;
                            case "scale_ratio":
                                // nextString also accepts a JSON number and returns its text, so
                                // both 1.5 and "1.5" parse; text that is not a number throws
                                // NumberFormatException, which makes the parse return false.
                                feature.scaleRatio = Float.parseFloat(jsonReader.nextString());
                                break;
                            case "mframeCount":
                                feature.frameCount = jsonReader.nextInt();
                                break;
                            case "mfaceCount":
                                feature.faceCount = jsonReader.nextInt();
                                break;
                            case "imageName":
                                feature.imageName = jsonReader.nextString();
                                break;
                            case "mid_x":
                                feature.midX = Float.parseFloat(jsonReader.nextString());
                                break;
                            case "mid_y":
                                feature.midY = Float.parseFloat(jsonReader.nextString());
                                break;
                            default:
                                return false;
                        }
                    }
                    jsonReader.endObject();
                    mFeatures.add(feature);
                }
                jsonReader.endArray();
            } else {
                return false;
            }
            jsonReader.endObject();
            jsonReader.close();
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean getImageMode() {
        return mImageMode;
    }

    public Bitmap getFaceMaskBitmap(PointF faceRecognise[], int frameWidth, int frameHeight,
                                 boolean is106Point) {
        if(mMaskBitmap == null) {
            // The target bitmap is allocated once, at the size of the first call, and reused on
            // later calls even if frameWidth or frameHeight differ.
            mMaskBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        }
        return QhFaceApi.qhGetFaceMaskBitmap(getMaskPath(), getPointFilePath(is106Point),
                faceRecognise, frameWidth, frameHeight, mMaskBitmap);
    }

    private String getMaskPath() {
        return mDirectory + File.separator + mImageName;
    }

    private String getPointFilePath(boolean is106Point) {
        // is106Point picks the file "point95"; otherwise the file "point" is used.
        if (is106Point) {
            return mDirectory + File.separator + "point95";
        }
        return mDirectory + File.separator + "point";
    }

    public int getFeatureCount() {
        if (!getImageMode()) {
            return mFeatures.size();
        } else {
            return 0;
        }
    }

    /**
     * Like the other per-feature getters, it needs idx in [0, getFeatureCount()) in config mode
     * and returns 0 in image mode.
     */
    public int getAnchorOffsetX(int idx) {
        if (!getImageMode()) {
            return mFeatures.get(idx).anchorOffsetX;
        } else {
            return 0;
        }
    }

    public int getAnchorOffsetY(int idx) {
        if (!getImageMode()) {
            return mFeatures.get(idx).anchorOffsetY;
        } else {
            return 0;
        }
    }

    public int getASizeOffsetX(int idx) {
        if (!getImageMode()) {
            return mFeatures.get(idx).aSizeOffsetX;
        } else {
            return 0;
        }
    }

    public int getASizeOffsetY(int idx) {
        if (!getImageMode()) {
            return mFeatures.get(idx).aSizeOffsetY;
        } else {
            return 0;
        }
    }

    public int getRadiusType(int idx) {
        if (!getImageMode()) {
            return mFeatures.get(idx).radiusType;
        } else {
            return 0;
        }
    }

    public int getRadius(int idx) {
        if (!getImageMode()) {
            return mFeatures.get(idx).radius;
        } else {
            return 0;
        }
    }

    public int getMidType(int idx) {
        if (!getImageMode()) {
            return mFeatures.get(idx).midType;
        } else {
            return 0;
        }
    }

    public int getScaleType(int idx) {
        if (!getImageMode()) {
            return mFeatures.get(idx).scaleType;
        } else {
            return 0;
        }
    }

    /**
     * In image mode this returns 0.0f, which is a zero scale rather than a neutral one.
     */
    public float getScaleRatio(int idx) {
        if (!getImageMode()) {
            return mFeatures.get(idx).scaleRatio;
        } else {
            return 0.0f;
        }
    }

    public float getMidX(int idx) {
        if (!getImageMode()) {
            return mFeatures.get(idx).midX;
        } else {
            return 0;
        }
    }

    public float getMidY(int idx) {
        if (!getImageMode()) {
            return mFeatures.get(idx).midY;
        } else {
            return 0;
        }
    }

    public Bitmap getMaskBitmap(int idx, int frameNum) {
        if (!getImageMode()) {
            // A feature whose imageName is missing or empty has no frame path, so null is returned
            // with no file access.
            String path = buildMaskPath(idx, frameNum);
            if(path == null) {
                return null;
            }
            // The cache is static and keyed by full path, so frames decoded by one instance are
            // reused by others. A failed decode is not stored, and the file is tried again on the
            // next call.
            if(bitmapCache.containsKey(path)) {
                return getCachedBitmap(path);
            }
            Bitmap bitmap = decodeBitmap(path);
            if(bitmap != null) {
                bitmapCache.put(path, bitmap);
            }
            return bitmap;
        } else {
            return null;
        }
    }

    public int getFrameCount(int idx) {
        if (!getImageMode()) {
            return mFeatures.get(idx).frameCount;
        } else {
            return 0;
        }
    }

    private Bitmap getCachedBitmap(String path) {
        return bitmapCache.get(path);
    }

    private Bitmap decodeBitmap(String path) {
        FileInputStream inputStream = null;
        try {
            // If the file cannot be opened, the stream stays null and the result stays null; any
            // error while decoding also gives null.
            inputStream = new FileInputStream(path);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Bitmap result = null;
        try {
            result = BitmapFactory.decodeStream(inputStream);
        } catch (Throwable e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    private String buildMaskPath(int idx, int frameNum) {
        String imageName = getImageName(idx);
        if (!TextUtils.isEmpty(imageName)) {
            // Example: directory "/sd/fx", imageName "ears" and frame 3 give
            // "/sd/fx/ears/ears3.png".
            return mDirectory + File.separator + imageName + File.separator + imageName + frameNum +
                    ".png";
        } else {
            return null;
        }
    }

    private String getImageName(int idx) {
        if (!getImageMode()) {
            return mFeatures.get(idx).imageName;
        } else {
            return null;
        }
    }

    public void release() {
        // After release, the config-mode getters and getMaskBitmap would index a null list;
        // bitmaps in the static cache are not recycled here.
        if(mFeatures != null) {
            mFeatures.clear();
            mFeatures = null;
        }
        if(mMaskBitmap != null) {
            mMaskBitmap.recycle();
            mMaskBitmap = null;
        }
    }

    private String mDirectory;
    private boolean mImageMode;
    private List<TextureFeature> mFeatures;

    /**
     * These header values are set only by parseConfig and are not read by the methods in this
     * class.
     */
    private String mName;
    private String mType;
    private int mWidth;
    private int mHeight;
    private String mEffectID;
    private String mImageName;

    /**
     * Holds one element of the config's "texture" array; parseConfig writes these private fields
     * directly through the enclosing class.
     */
    class TextureFeature {
        private float midY, midX;//mid_y, mid_x from json
        private int anchorOffsetX, anchorOffsetY;
        private int aSizeOffsetX, aSizeOffsetY;
        private int radiusType;
        private int radius;
        private int midType;
        private int scaleType;
        private float scaleRatio;
        private int faceCount;
        private int frameCount;
        private String imageName;

        private TextureFeature() {}
    }

    //Bitmap cache.
    private static Map<String, Bitmap> bitmapCache = new TreeMap<>();

    //Bitmap for getFaceMaskBitmap()
    private Bitmap mMaskBitmap;

}
