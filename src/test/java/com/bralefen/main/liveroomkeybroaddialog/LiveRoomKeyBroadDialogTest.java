/*
 * Builds LiveRoomKeyBroadDialog around an EditInputView in a plain activity and follows it through
 * showInMode(MODE_KEYBOARD), a CommentKeyboardPauseEvent on EventBusManager's default bus, and
 * dismiss. Robolectric's ShadowInputMethodManager reports whether the soft keyboard is up after
 * each main-looper idle. The keyboard must be shown, then hidden by the event; after dismiss the
 * input view is GONE and the dialog is no longer registered on the bus.
 */
package com.bralefen.main.liveroomkeybroaddialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bralefen.env.AppEnvLite;
import com.bralefen.main.keybroaddialog.CommentKeyboardPauseEvent;
import com.bralefen.manager.EventBusManager;
import com.bralefen.views.emojiedit.EditInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;

/** The room's input dialog listens on one bus while shown and leaves it when dismissed. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomKeyBroadDialogTest {

    /**
     * Returns the shadow that records the show and hide requests made through the activity's input
     * method service.
     */
    private static ShadowInputMethodManager keyboard(Activity activity) {
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    @Test
    public void pauseEventPutsTheKeyboardAwayAndDismissLeavesTheBus() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditInputView input = new EditInputView(activity);
        LiveRoomKeyBroadDialog dialog = new LiveRoomKeyBroadDialog(activity, input);

        dialog.showInMode(LiveRoomKeyBroadDialog.MODE_KEYBOARD);
        // The idle lets any keyboard request posted by showInMode run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keyboard(activity).isSoftInputVisible());

        // The event is posted from the test thread, and the idle after it runs any handler
        // delivered to the main thread.
        EventBusManager.getInstance().getDefaultBus().post(new CommentKeyboardPauseEvent(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(keyboard(activity).isSoftInputVisible());

        dialog.dismiss();
        assertEquals(View.GONE, input.getVisibility());
        // Checking the dialog instance itself shows that dismiss unregistered it; a dialog left on
        // the bus would keep getting events after it closed.
        assertFalse(EventBusManager.getInstance().getDefaultBus().isRegistered(dialog));
    }
}
