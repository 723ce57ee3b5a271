/*
 * Checks PrivilegeManager's getters after it parses privilege JSON, after a later load with null,
 * and when nothing or too little has been loaded. A parsed load also keeps the JSON, because a new
 * manager loading null reads the same secret_ticket_level back.
 */
package com.bralefen.manager;

import static org.junit.Assert.assertEquals;

import com.bralefen.env.AppEnvLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Level privileges parsed from JSON, kept for a later empty load, with the getters' fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeManagerTest {

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadThenGetters() {
        PrivilegeManager manager = new PrivilegeManager();
        manager.loadPrivilegeInfo("{\"praise_level\":[2,4,6,8,10,12],\"secret_ticket_level\":20,"
                + "\"hidden_nearby_level\":30,\"linkmic_level\":0}");
        assertEquals(Arrays.asList(2, 4, 6, 8, 10, 12), manager.getPraiseLevel2());
        assertEquals(20, manager.getSecretTicketMinLevel2());
        assertEquals(30, manager.getHiddenNearbyMinLevel2());
        // A linkmic_level of 0 in the JSON comes back as 1 from the getter.
        assertEquals(1, manager.getLinkmicLevel2());

        // A later empty load reads the cached JSON back.
        PrivilegeManager reloaded = new PrivilegeManager();
        // A second manager is used, so the value can only come from the kept JSON and not from the
        // first manager's fields.
        reloaded.loadPrivilegeInfo(null);
        assertEquals(20, reloaded.getSecretTicketMinLevel2());
    }

    @Test
    public void shortPraiseListAndNothingLoadedFallBackToDefaults() {
        PrivilegeManager manager = new PrivilegeManager();
        // With nothing loaded, the getter falls back to 11.
        assertEquals(11, manager.getSecretTicketMinLevel2());
        manager.loadPrivilegeInfo("{\"praise_level\":[2,4]}");
        // A two-element praise list is not used as it is; the getter returns a five-level default
        // list instead.
        assertEquals(Arrays.asList(5, 13, 18, 33, 43), manager.getPraiseLevel2());
    }
}
