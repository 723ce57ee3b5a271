package com.bralefen.districtrank.view;

/**
 * The host rank card; callers get its share image through LiveHostRankCallback.
 */
public class LiveHostRankView {

    /**
     * Steps of making a rank share image: started, failed, or ready at imgPath.
     */
    public interface LiveHostRankCallback {
        void onStart();

        void onFailure();

        void onImageReady(String imgPath, String infoId);
    }
}
