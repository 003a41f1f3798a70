/*
 * Stand-in for an outside class that no package registry serves: only what this project calls.
 */
package com.ibm.security.util;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads DER elements one after another from a byte array.
 */
public class DerInputStream {
    private final byte[] data;
    private int position;

    public DerInputStream(byte[] data) {
        this.data = data;
    }

    public DerValue getDerValue() throws IOException {
        if (available() < 2) {
            throw new IOException("Truncated DER element");
        }
        byte tag = data[position++];
        int length = data[position++] & 0xFF;
        if (length >= 0x80) {
            int bytes = length & 0x7F;
            // Only one to three length bytes are read here, so an element of 16,777,216 bytes or
            // more is refused; the library's DER reader accepts up to four length bytes.
            if (bytes == 0 || bytes > 3 || available() < bytes) {
                throw new IOException("Unsupported DER length");
            }
            length = 0;
            while (bytes-- > 0) {
                length = (length << 8) | (data[position++] & 0xFF);
            }
        }
        if (available() < length) {
            throw new IOException("Truncated DER element");
        }
        DerValue value = new DerValue(tag, Arrays.copyOfRange(data, position, position + length));
        position += length;
        return value;
    }

    /**
     * Returns the elements of the SEQUENCE that comes next.
     *
     * @param startLen a hint for the number of elements, not used
     */
    public DerValue[] getSequence(int startLen) throws IOException {
        DerInputStream elements = next(DerValue.tag_Sequence).getData();
        List<DerValue> values = new ArrayList<>();
        while (elements.available() > 0) {
            values.add(elements.getDerValue());
        }
        return values.toArray(new DerValue[0]);
    }

    public ObjectIdentifier getOID() throws IOException {
        return ObjectIdentifier.decode(next((byte) 0x06).value);
    }

    public BigInteger getInteger() throws IOException {
        byte[] contents = next((byte) 0x02).value;
        if (contents.length == 0) {
            throw new IOException("Empty INTEGER");
        }
        return new BigInteger(contents);
    }

    public int available() {
        return data.length - position;
    }

    private DerValue next(byte expectedTag) throws IOException {
        DerValue value = getDerValue();
        if (value.getTag() != expectedTag) {
            throw new IOException("Unexpected DER tag " + value.getTag());
        }
        return value;
    }
}
