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
        // readByte sign-extends, so values come back in -128..127. For example, 200 is written as
        // its low byte and reads back as -56.
        start = objectInput.readByte();
        stop = objectInput.readByte();
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        // writeByte keeps only the low 8 bits, so start and stop must fit a byte to survive a
        // round trip.
        objectOutput.writeByte(start);
        objectOutput.writeByte(stop);
    }
}
