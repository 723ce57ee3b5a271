package com.bralefen.effvideo.manager;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * The album entry of the publish menu: lets the user pick a picture or video from the gallery.
 */
public class ToffeePreloadManager {
    public static final int REQUEST_ALBUM = 4001;

    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        }
    }
}
