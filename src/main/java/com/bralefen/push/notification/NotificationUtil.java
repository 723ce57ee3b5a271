/*
 * Guesses whether the system's notification background is dark. It builds a sample notification,
 * inflates its content layout and reads the title's text colour, or, with no title view, a colour
 * found by walking the view tree. Text that is not close to black is taken to mean a dark
 * background.
 */
package com.bralefen.push.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.StringUtils;

import java.util.LinkedList;

public class NotificationUtil {
    public static boolean isDarkBackground(Context context) {
        return !isColorSimilar(Color.BLACK, getNotificationTextColor(context));
    }

    @SuppressLint("RestrictedApi")
    public static int getNotificationTextColor(Context context) {
        // The notification is built only to find the system's default layout and is never posted.
        android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.logo180)
                .setContentTitle(StringUtils.getString(R.string.push_default_title))
                .setContentText(StringUtils.getString(R.string.push_default_content))
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        try {
            int layoutId;
            if (notification.contentView != null) {
                //noinspection ConstantConditions
                layoutId = notification.contentView.getLayoutId();
            } else {
                if (builder.getContentView() == null) {
                    // White is returned when there is no layout to inspect, so isDarkBackground
                    // then reports a dark background. Any exception falls through to black, which
                    // reports a light background.
                    return Color.WHITE;
                }
                layoutId = builder.getContentView().getLayoutId();
            }
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
            if (viewGroup == null) {
                return Color.WHITE;
            }
            if (viewGroup.findViewById(android.R.id.title) != null) {
                return ((TextView) viewGroup.findViewById(android.R.id.title)).getCurrentTextColor();
            } else {
                return findTextColor(viewGroup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.BLACK;
    }


    /**
     * 以三维空间距离远近判断两个颜色是否相似
     */
    private static boolean isColorSimilar(int color1, int color2) {
        final int CUTOFF = 180;

        // Alpha is forced to opaque so that only RGB counts; this also turns a 0 from
        // findTextColor into opaque black.
        color1 = color1 | 0xff000000;
        color2 = color2 | 0xff000000;

        int r = Color.red(color1) - Color.red(color2);
        int g = Color.green(color1) - Color.green(color2);
        int b = Color.blue(color1) - Color.blue(color2);

        // Black against white gives about 441.7, so they are not similar. Black against 0x808080
        // gives 128×√3 ≈ 221.7, also not similar. Black against 0x606060 gives about 166.3, which
        // is under 180, so they are similar.
        double distance = Math.sqrt(r * r + g * g + b * b);

        return distance < CUTOFF;
    }

    private static int findTextColor(ViewGroup parentView) {
        LinkedList<ViewGroup> viewGroups = new LinkedList<ViewGroup>();
        viewGroups.add(parentView);
        int color = 0;
        // The queue walks the tree breadth first. The last TextView found whose colour is not -1
        // (opaque white) wins, and 0 is returned when there is none.
        while (viewGroups.size() > 0) {
            ViewGroup viewGroup = viewGroups.getFirst();
            for (int j = 0; j < viewGroup.getChildCount(); j++) {
                if (viewGroup.getChildAt(j) instanceof ViewGroup) {
                    viewGroups.add((ViewGroup) viewGroup.getChildAt(j));
                } else if (viewGroup.getChildAt(j) instanceof TextView) {
                    if (((TextView) viewGroup.getChildAt(j)).getCurrentTextColor() != -1) {
                        color = ((TextView) viewGroup.getChildAt(j)).getCurrentTextColor();
                    }
                }
            }
            viewGroups.remove(viewGroup);
        }
        return color;
    }
}
