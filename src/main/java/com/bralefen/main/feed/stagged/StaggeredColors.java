package com.bralefen.main.feed.stagged;

import java.util.Random;

/**
 * The soft placeholder colours that cards and banners show while their picture loads.
 */
public class StaggeredColors {
    private static final int[] COLORS = {
            0xFFF3E5E0, 0xFFE3EEF3, 0xFFE8F1E4, 0xFFF4EEDD, 0xFFEDE6F3, 0xFFF2E2E8
    };
    private static final Random RANDOM = new Random();

    public static int getRandomColor() {
        return COLORS[RANDOM.nextInt(COLORS.length)];
    }
}
