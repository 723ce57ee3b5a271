/*
 * Callbacks for a nickname picked on a profile card, and for kick requests.
 */
package com.bralefen.detail.refactor.livefeature.profile;

public interface ProfileListener {
    void onNickSelected(String nick);

    void onUserKicked(String uid);
}
