package com.bralefen.live;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The uids kicked out of the room in this session, so screens can tell a kicked user apart
 * without asking the server again.
 */
public class KickUserListManager {

	private static final KickUserListManager INSTANCE = new KickUserListManager();

	private final Set<String> kickedUids = Collections.synchronizedSet(new HashSet<String>());

	private KickUserListManager() {
	}

	public static KickUserListManager getInstance() {
		return INSTANCE;
	}

	/** Remembers uid as kicked; an empty uid is ignored. */
	public void addKickedUser(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			kickedUids.add(uid);
		}
	}
}
