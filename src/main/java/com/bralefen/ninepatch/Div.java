/*
 * Holds a start/stop pair of ints and serializes it as exactly two ints, start first; readExternal
 * must keep the same order as writeExternal, and the public no-argument constructor lets
 * Externalizable recreate the object before reading.
 */
package com.bralefen.ninepatch;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class Div implements Externalizable {
    public int start, stop;

    public Div() {}
    public Div(int start, int stop) {
        this.start = start;
        this.stop = stop;
    }

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        start = objectInput.readInt();
        stop = objectInput.readInt();
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        objectOutput.writeInt(start);
        objectOutput.writeInt(stop);
    }
}
