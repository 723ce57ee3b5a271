package com.bralefen.live;

import android.support.v4.app.Fragment;

/**
 * The broadcaster's live screen. While it is started the user is broadcasting (isLiving), so
 * pushes about others' lives don't interrupt with snackbars.
 */
public class LiveFragment extends Fragment {
    private static volatile boolean living;

    public static boolean isLiving() {
        return living;
    }

    @Override
    public void onStart() {
        super.onStart();
        living = true;
    }

    @Override
    public void onStop() {
        living = false;
        super.onStop();
    }
}
