/*
 * Writes a Div(12, 200) with Java object serialization and reads it back, checking both positions.
 * 200 is above 127, the largest signed byte.
 */
package com.bralefen.ninepatch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** A stretch run keeps its pixel positions through serialization, past a byte's range too. */
public class DivTest {

    @Test
    public void positionsPast127SurviveARoundTrip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new Div(12, 200));
        out.close();

        // readObject returns Object, so the copy is cast back to Div to read its start and stop
        // fields.
        Div back = (Div) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(12, back.start);
        assertEquals(200, back.stop);
    }
}
