/*
 * Checks PushAnchorLevelUpBean as the input of LiveAnchorLevelUpDialogActivity. One test parses a
 * JSON push with a level and two privileges, hands the bean to the activity as the "data" extra,
 * and reads the level text and the privilege container from the created screen. The other writes a
 * bean to a Parcel and reads it back through CREATOR, so that the push header fields and the level
 * survive the trip.
 */
package com.bralefen.main.anchorlevel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.push.bean.PushAnchorLevelUpBean;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.soloader.SoLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A level-up push, parsed and parcelled into the dialog, shows its level and one row of privileges. */
@RunWith(RobolectricTestRunner.class)
public class LiveAnchorLevelUpDialogActivityTest {

    @Test
    public void showsTheLevelAndItsPrivileges() throws Exception {
        // setup() runs the whole create lifecycle at once, so the context and the image loader
        // must be ready before the activity is built.
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        // as BaseApplication.onCreate does before any screen (SoLoader has no native dir here)
        SoLoader.setInTestMode();
        // The image loader is started after SoLoader enters test mode, the same order the comment
        // above describes for BaseApplication.
        FrescoImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), true);
        PushAnchorLevelUpBean bean = new PushAnchorLevelUpBean();
        // Two privilege objects, each with a name and an icon field, make up the JSON array; the
        // last assertion counts them back.
        bean.parse(new JSONObject().put("level_text", "Level up").put("level", "Lv.12").put("privilege_text", "Unlocked")
                .put("privilege", new org.json.JSONArray().put(new JSONObject().put("name", "Badge").put("icon", ""))
                        .put(new JSONObject().put("name", "Entrance").put("icon", ""))));
        // The bean goes in as a Parcelable under "data", the key the activity is built to read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAnchorLevelUpDialogActivity.class).putExtra("data", bean);
        LiveAnchorLevelUpDialogActivity activity = Robolectric.buildActivity(LiveAnchorLevelUpDialogActivity.class, intent).setup().get();

        assertEquals("Lv.12", ((TextView) activity.findViewById(R.id.tv_level)).getText().toString());
        LinearLayout container = activity.findViewById(R.id.ll_container);
        // The container ends up with four children, and the last of them is a row holding one
        // child for each of the two privileges.
        assertEquals(4, container.getChildCount());
        assertEquals(2, ((LinearLayout) container.getChildAt(3)).getChildCount());
    }

    @Test
    public void aParcelledLevelUpKeepsItsPushHeader() {
        PushAnchorLevelUpBean bean = new PushAnchorLevelUpBean();
        // Only the header fields and the level are set; the test compares exactly these four after
        // the round trip.
        bean.mType = 213;
        bean.mTraceid = "t-213";
        bean.sendUserId = "a1";
        bean.level = "Lv.12";
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Rewinding to position 0 makes createFromParcel read from the start; without it the read
        // would begin after the written data.
        parcel.setDataPosition(0);
        PushAnchorLevelUpBean back = PushAnchorLevelUpBean.CREATOR.createFromParcel(parcel);
        // The Parcel goes back to the pool once the copy has been read out of it.
        parcel.recycle();

        assertEquals(213, back.mType);
        assertEquals("t-213", back.mTraceid);
        assertEquals("a1", back.sendUserId);
        assertEquals("Lv.12", back.level);
    }
}
