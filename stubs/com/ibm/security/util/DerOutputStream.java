/*
 * Stand-in for an outside class that no package registry serves: only what this project calls.
 */
package com.ibm.security.util;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * Writes DER elements one after another.
 */
public class DerOutputStream extends ByteArrayOutputStream {
    public void putDerValue(DerValue value) {
        writeBytes(value.toByteArray());
    }

    public void putOID(ObjectIdentifier oid) {
        putDerValue(new DerValue((byte) 0x06, oid.encode()));
    }

    public void putNull() {
        putDerValue(new DerValue((byte) 0x05, new byte[0]));
    }

    public void putInteger(int i) {
        putDerValue(new DerValue((byte) 0x02, BigInteger.valueOf(i).toByteArray()));
    }
}
