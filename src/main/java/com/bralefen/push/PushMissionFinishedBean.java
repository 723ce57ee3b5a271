package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

/**
 * A mission of the user was finished (type 158).
 */
public class PushMissionFinishedBean extends BasePushMessage {
}
