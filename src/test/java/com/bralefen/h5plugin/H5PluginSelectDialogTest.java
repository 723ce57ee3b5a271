/*
 * Drives H5PluginManager and H5PluginSelectDialog together in one activity: initWebView attaches
 * the manager to a room layout and registers it on the default event bus, a click on the dialog's
 * first list item makes the web view visible and closes the dialog, a second dialog's cancel
 * button hides it and closes, and destroy unregisters the manager. The steps run in this order
 * because each check reads the web view state the step before left behind.
 */
package com.bralefen.h5plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bralefen.R;
import com.bralefen.manager.EventBusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The plugin's debug list opens the picked page over the room and its cancel hides it; the
 * plugin layer listens on one bus from initWebView to destroy.
 * (Waits on com.prinono.zego.uitl.PlayViewUtil, without which H5PluginManager does not compile.)
 */
@RunWith(RobolectricTestRunner.class)
public class H5PluginSelectDialogTest {

    @Test
    public void blankPageShowsTheWebViewCancelHidesItAndDestroyLeavesTheBus() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        H5PluginManager manager = new H5PluginManager(activity);
        RelativeLayout room = new RelativeLayout(activity);
        LinearLayout parent = new LinearLayout(activity);
        room.addView(parent);
        activity.setContentView(room);
        manager.initWebView(room, parent, null);
        assertTrue(EventBusManager.getInstance().getDefaultBus().isRegistered(manager));

        H5PluginSelectDialog dialog = new H5PluginSelectDialog(activity, manager);
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.selectlist);
        shadowOf(list).performItemClick(0);
        // The item click may post work to the main looper; idling runs it, so the visibility check
        // sees the state after that work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isWebViewVisible());
        assertFalse(dialog.isShowing());

        // A new dialog is built because the item click dismissed the first one. The web view is
        // still visible from the step above, so this check shows that cancel hides it, not that it
        // was never shown.
        H5PluginSelectDialog again = new H5PluginSelectDialog(activity, manager);
        again.show();
        again.findViewById(R.id.select_cancel).performClick();
        assertFalse(manager.isWebViewVisible());
        assertFalse(again.isShowing());

        // destroy comes last, so the bus check covers the manager's whole life from initWebView.
        manager.destroy();
        assertFalse(EventBusManager.getInstance().getDefaultBus().isRegistered(manager));
    }
}
