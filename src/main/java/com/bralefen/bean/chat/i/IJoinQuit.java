package com.bralefen.bean.chat.i;

import com.bralefen.bean.AuchorBean;

/**
 * A chat message that changes who is in the room (join, quit, kick-out, audience list, gift
 * sender): its message type, the user concerned, the room, and the room's watch count.
 */
public interface IJoinQuit {
    int getType();

    AuchorBean getAuchorBean();

    String getRelateid();

    int getWatches();
}
