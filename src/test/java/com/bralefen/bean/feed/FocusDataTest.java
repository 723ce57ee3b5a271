/*
 * Builds a FocusData from JSON with two feeds: a type-15 entry, and a type-5 entry whose origin is
 * a type-16 feed. It writes the data to a Parcel and reads it back through CREATOR, then checks
 * the restored classes and fields. The assertions show that type 15 comes back as
 * RecommendFollowFeed, 5 as ForwardFeed and 16 as VoteFeed, with the nested origin kept.
 */
package com.bralefen.bean.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.bralefen.bean.RecommendFollowFeed;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The follow list survives a parcel: the recommend card, and a repost of a vote post with its status. */
@RunWith(RobolectricTestRunner.class)
public class FocusDataTest {

    @Test
    public void theRecommendCardAndARepostedVoteComeBackFromAParcel() throws Exception {
        // origin_status sits in the vote's own feed object, yet after the round trip it is read
        // from the ForwardFeed that wraps it.
        JSONObject vote = new JSONObject().put("type", 16).put("feed", new JSONObject()
                .put("relateid", "v1").put("title", "Which song?").put("origin_status", 1));
        JSONObject repost = new JSONObject().put("type", 5).put("feed", new JSONObject()
                .put("relateid", "r1").put("origin", vote));
        FocusData data = FocusData.fromJSON(new JSONObject().put("followings", 3).put("feeds", new JSONArray()
                .put(new JSONObject().put("type", 15)).put(repost)));

        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it must be rewound before reading or nothing
        // is read.
        parcel.setDataPosition(0);
        FocusData back = FocusData.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(2, back.feeds.size());
        assertTrue(back.feeds.get(0) instanceof RecommendFollowFeed);
        ForwardFeed forward = (ForwardFeed) back.feeds.get(1);
        assertTrue(forward.origin instanceof VoteFeed);
        assertEquals("Which song?", forward.origin.title);
        // The value 1 written into the vote's feed object must come back on the forward feed.
        assertEquals(1, forward.origin_status);
    }
}
