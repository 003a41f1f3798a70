/*
 * Stand-in for an outside class that no package registry serves: only what this project calls.
 */
package com.ibm.security.util;

import java.io.ByteArrayOutputStream;

/**
 * One DER tag-length-value element, with definite lengths.
 */
public class DerValue {
    public static final byte tag_Sequence = 0x30;

    private final byte tag;
    final byte[] value;

    public DerValue(byte tag, byte[] value) {
        this.tag = tag;
        this.value = value.clone();
    }

    /**
     * @param tagClass the class bits (0x00, 0x40, 0x80 or 0xC0)
     * @param form true for a constructed element
     * @param val the tag number, below 31
     */
    public static byte createTag(byte tagClass, boolean form, byte val) {
        return (byte) (tagClass | (form ? 0x20 : 0) | val);
    }

    public byte getTag() {
        return tag;
    }

    /** The contents octets, to be read element by element. */
    public DerInputStream getData() {
        return new DerInputStream(value);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (value.length < 0x80) {
            out.write(value.length);
        } else {
            int bytes = (32 - Integer.numberOfLeadingZeros(value.length) + 7) / 8;
            out.write(0x80 | bytes);
            for (int shift = 8 * (bytes - 1); shift >= 0; shift -= 8) {
                out.write(value.length >>> shift);
            }
        }
        out.writeBytes(value);
        return out.toByteArray();
    }
}
