/*
 * Parses a doodle gift string into render points, keeping no state besides its lazily created
 * singleton. The input is split on '|' into items, and each item is split on commas. A three-field
 * item starts a new point bean with a gift id and its first pair of numbers, while any other item
 * with at least two fields appends one more pair to the latest bean. Gift ids are resolved to
 * effect models, which give each bean its resource path and are collected in a map returned with
 * the points.
 */
package com.bralefen.detail.gift.model.tuya;

import android.text.TextUtils;

import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.tuya.render.TuyaRenderPointBean;
import com.bralefen.detail.gift.model.tuya.render.TuyaRenderPointList;
import com.bralefen.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TuyaDataManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TuyaDataManager instance;

    private TuyaDataManager() {}

    public static TuyaDataManager getInstance() {
        if (instance == null) {
            synchronized (TuyaDataManager.class) {
                if (instance == null) {
                    instance = new TuyaDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for null or empty input. Example: "7,10,20|11,21|12,22" yields one bean for
     * gift 7 with pointArray [10,20,11,21,12,22]; a two-field item before any three-field item is
     * dropped.
     */
    public TuyaRenderPointList parsePointList(String models){
        if(TextUtils.isEmpty(models)){
            return null;
        }
        HashMap<String, GiftEffectModel> giftmap = new HashMap<>();
        String[] list = models.split("\\|");
        List<TuyaRenderPointBean> pointList = new ArrayList<>();
        for(int i=0; i<list.length; i++){
            String item = list[i];
            if(TextUtils.isEmpty(item)){
                continue;
            }
            String[] pairs = item.split(",");
            if(pairs==null){
                continue;
            }
            if(pairs.length==3){
                //绘制点item
                TuyaRenderPointBean bean = new TuyaRenderPointBean();
                bean.giftid = pairs[0];
                GiftEffectModel effect = GiftManagerCache.getInstance().parseGifts(bean.giftid);
                // When the gift id does not resolve, the bean keeps a null path and the id stays
                // out of giftmap, but its points are still kept.
                if(effect!=null){
                    giftmap.put(bean.giftid, effect);
                    bean.path = FileUtils.getFaceEffDir() + effect.ver;
                }
                bean.pointArray = new ArrayList<>();
                bean.pointArray.add(parseIntSafely(pairs[1]));
                bean.pointArray.add(parseIntSafely(pairs[2]));
                pointList.add(bean);
            }else{
                //点序列
                int size = pointList.size();
                // Items with four or more fields also land here and only their first two values
                // are used; single-field items are ignored.
                if(size > 0 && pairs.length >= 2){
                    TuyaRenderPointBean bean = pointList.get(size - 1);
                    if(bean!=null && bean.pointArray!=null){
                        bean.pointArray.add(parseIntSafely(pairs[0]));
                        bean.pointArray.add(parseIntSafely(pairs[1]));
                    }
                }
            }
        }
        TuyaRenderPointList data = new TuyaRenderPointList();
        data.pointList = pointList;
        data.giftmap = giftmap;
        return data;
    }

    /**
     * Returns -1 when the text is not an integer, so a malformed value becomes -1 instead of
     * stopping the parse.
     */
    private int parseIntSafely(String number){
        int ret = -1;
        try{
            ret = Integer.parseInt(number);
        }catch (Exception e){

        }
        return ret;
    }

    /**
     * Falls back to 1.0 when the text is not a float, including null input, since the catch takes
     * any exception.
     */
    public Float parseFloatSafely(String number){
        float ret = 1.0f;
        try{
            ret = Float.parseFloat(number);
        }catch (Exception e){

        }
        return ret;
    }
}
