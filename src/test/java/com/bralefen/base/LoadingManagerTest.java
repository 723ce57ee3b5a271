/*
 * Builds a LoadingManager over a bare FrameLayout and walks it through its states. The overlay
 * starts GONE, showLoading shows it with the spinner layout, and showAlert with NO_IMAGE replaces
 * the spinner with a text-only alert. A click on the alert layout calls the retry callback once,
 * and hideAlert hides the whole overlay again.
 */
package com.bralefen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.basecomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loading overlay: spinner, then an alert whose tap asks the screen to retry. */
@RunWith(RobolectricTestRunner.class)
public class LoadingManagerTest {

    @Test
    public void loadingThenAlertThenRetry() {
        FrameLayout screen = new FrameLayout(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous callback increment a counter that the test then
        // reads.
        final int[] retries = {0};
        LoadingManager loading = new LoadingManager(screen, new LoadingManager.LoadingRetryCallback() {
            @Override
            public void onRetryLoading() {
                retries[0]++;
            }
        });
        // The constructor puts the overlay's views into the given layout, so they are found
        // through the FrameLayout.
        View overlay = screen.findViewById(R.id.loading_container);
        assertEquals(View.GONE, overlay.getVisibility());

        loading.showLoading();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.works_loading_layout).getVisibility());

        loading.showAlert(LoadingManager.NO_IMAGE, "网络不给力");
        // The retry button is shown, but the click below targets the whole alert layout, not the
        // button.
        loading.showRetryButton();
        View alert = screen.findViewById(R.id.search_result_alert_layout);
        assertEquals(View.GONE, screen.findViewById(R.id.works_loading_layout).getVisibility());
        // NO_IMAGE hides the alert's picture and leaves only the text.
        assertEquals(View.GONE, screen.findViewById(R.id.search_result_alert_img).getVisibility());
        assertEquals("网络不给力", ((TextView) screen.findViewById(R.id.search_result_alert_tv)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_retry).getVisibility());

        // performClick returns true only when a click listener is set, so this also proves that
        // the alert layout handles taps.
        assertTrue(alert.performClick());
        assertEquals(1, retries[0]);

        loading.hideAlert();
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
