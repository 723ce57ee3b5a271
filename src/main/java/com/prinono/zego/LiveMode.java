package com.prinono.zego;

/**
 * The room's display mode as the audience filter reads it: orientation and the feature flags of
 * the room.
 */
public class LiveMode {
    public final boolean landscape;
    public final boolean lianmai;
    public final boolean song;
    public final boolean h5;
    public final boolean guest;
    public final boolean pRoom;
    public final boolean filtered;
    public final boolean forced;

    public LiveMode(boolean landscape, boolean lianmai, boolean song, boolean h5, boolean guest, boolean pRoom,
                    boolean filtered, boolean forced) {
        this.landscape = landscape;
        this.lianmai = lianmai;
        this.song = song;
        this.h5 = h5;
        this.guest = guest;
        this.pRoom = pRoom;
        this.filtered = filtered;
        this.forced = forced;
    }
}
