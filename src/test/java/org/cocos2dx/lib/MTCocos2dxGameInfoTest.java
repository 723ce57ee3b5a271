/*
 * Parses game descriptions from JSON strings and reads the results from private fields by
 * reflection. A game entry with layer_count but no layer list must get that many layers.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** A game description: the first game of game_list, one layer per layer_count when none are listed. */
@RunWith(RobolectricTestRunner.class)
public class MTCocos2dxGameInfoTest {
    private static Object field(Object o, String name) throws Exception {
        // Looks fields up on MTCocos2dxGameInfo itself, so only fields declared there, not
        // inherited ones, can be read.
        Field f = MTCocos2dxGameInfo.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void layerCountWithoutListGivesThatManyLayers() throws Exception {
        MTCocos2dxGameInfo info = new MTCocos2dxGameInfo(
                "{\"game_list\":[{\"game_id\":\"g7\",\"frameRate\":30,\"layer_count\":3}]}");
        assertEquals(true, field(info, "valid"));
        assertEquals("g7", field(info, "gameId"));
        assertEquals(3, ((List<?>) field(info, "layers")).size());
    }

    @Test
    public void emptyOrBrokenInputIsRejected() {
        MTCocos2dxGameInfo info = new MTCocos2dxGameInfo();
        // Whitespace-only input gives -19, while text that starts as JSON and breaks off gives
        // -16, so the two cases have distinct codes.
        assertEquals(-19, info.parseJson("  "));
        assertEquals(-16, info.parseJson("{game_list"));
    }
}
