package com.ibm.crypto.fips.provider;

public final class ByteArrayUnmarshaller {
    private static final String[] messages;

    static {
        // message fragments, each stored XOR-encoded with a repeating five-value key
        String[] inputs = {
                "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] strings = new String[26];
        for (int index = 0; index < inputs.length; index++) {
            char[] inputChars = inputs[index].toCharArray();
            for (int charIndex = 0; charIndex < inputChars.length; charIndex++) {
                int mask;
                switch (charIndex % 5) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                inputChars[charIndex] = (char) (inputChars[charIndex] ^ mask);
            }
            strings[index] = new String(inputChars).intern();
        }
        messages = strings;
    }

    private ByteArrayUnmarshaller() {
    }


    /**
     * Returns a signed <code>short</code> value read from the <code>byte</code> array <code>data</code> beginning at
     * index <code>offset</code> in the specified endian format.  Only the first 2 bytes after <code>offset</code> are
     * read from <code>data</code>; all other bytes are ignored.
     *
     * @throws ArrayIndexOutOfBoundsException if <code>offset</code> is negative, or
     *                                        <code>data</code> does not have at least 2 bytes after index
     *                                        <code>offset</code>
     */

    public static short readShort (byte[] data, int offset, boolean bigEndian)
    {
        if (offset + 2 > data.length || offset < 0)
        {
            throw new ArrayIndexOutOfBoundsException(messages[10] + offset
                                                     + messages[11] + (offset + 1)
                                                     + messages[13] + messages[12] + (data.length - 1) + "");
        }

        if (bigEndian)
            return decodeShort(data, offset, true);
        else
            return decodeShort(data, offset, false);
    }

    private static short decodeShort(byte[] data, int offset, boolean bigEndian)
    {
        if (bigEndian)
            return (short) ((data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF));
        else
            return (short) ((data[offset + 1] & 0xFF) << 8 | (data[offset] & 0xFF));
    }

    /**
     * Returns a signed <code>short</code> value read from the <code>byte</code> array <code>data</code> beginning at
     * index <code>offset</code>. Only the first <code>numBytes</code> after <code>offset</code> are read from
     * <code>data</code>; all other bytes are ignored. If <code>numBytes</code> is less than 2, the remaining bits of
     * the return value are filled according to the value of <code>extend</code>.
     *
     * @param data array from which to read the value
     * @param offset index of the first byte to read
     * @param numBytes the length in bytes of the buffer that is interpreted as holding a short
     * @param extend If false the value is extended to type <code>short</code> by filling with zeros. Otherwise the value
     * is extended using the sign bit.
     *
     * @return a signed <code>short</code> containing the data read
     *
     * @throws IllegalArgumentException if the <code>numBytes</code> argument is not in the range 0-2
     * @throws ArrayIndexOutOfBoundsException if <code>offset</code> is negative, or
     * <code>data</code> does not have at least <code>numBytes</code> bytes after index <code>offset</code>
     */
    public static short readShort(byte[] data, int offset, boolean bigEndian, int numBytes, boolean extend)
            throws IllegalArgumentException, ArrayIndexOutOfBoundsException
    {
        if (offset + numBytes > data.length || offset < 0)
        {
            throw new ArrayIndexOutOfBoundsException(messages[3]);
        }

        if (numBytes < 0 || numBytes > 2)
            throw new IllegalArgumentException(messages[2] + numBytes);

        if (bigEndian)
        {
            if(extend)
                return decodeShortPartial(data, offset, true, numBytes, true); // big endian, signed
            else
                return decodeShortPartial(data, offset, true, numBytes, false); // big endian, unsigned
        }
        else
        {
            if(extend)
                return decodeShortPartial(data, offset, false, numBytes, true); // little endian, signed
            else
                return decodeShortPartial(data, offset, false, numBytes, false); // little endian, unsigned
        }
    }

    private static short decodeShortPartial(byte[] data, int offset, boolean bigEndian, int length, boolean extend)
            throws ArrayIndexOutOfBoundsException {

        switch (length) {
            case 0:
                return 0;

            case 1:
                if(extend)
                    return data[offset];
                else
                    return (short) (data[offset] & 0xFF);

            case 2:
                if (bigEndian)
                    return (short) ((data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF));
                else
                    return (short) ((data[offset + 1] & 0xFF) << 8 | (data[offset] & 0xFF));

            default:
                return 0;
        }
    }

    /**
     * Returns a signed <code>int</code> value read from the <code>byte</code> array <code>data</code> beginning at
     * index <code>offset</code> in the specified endian format.  Only the first 4 bytes after <code>offset</code> are
     * read from <code>data</code>; all other bytes are ignored.
     *
     * @throws ArrayIndexOutOfBoundsException if <code>offset</code> is negative, or
     *                                        <code>data</code> does not have at least 4 bytes after index
     *                                        <code>offset</code>
     */

    public static int readInt (byte[] data, int offset, boolean bigEndian)
    {
        if (offset + 4 > data.length || offset < 0)
        {
            throw new ArrayIndexOutOfBoundsException(messages[16] + offset
                                                     + messages[15] + (offset + 3)
                                                     + messages[17] + messages[14] + (data.length - 1) + "");
        }

        if (bigEndian)
            return decodeInt(data, offset, true);
        else
            return decodeInt(data, offset, false);
    }

    private static int decodeInt(byte[] data, int offset, boolean bigEndian)
    {
        if (bigEndian)
        {
            return (data[offset] & 0xFF) << 24 |
                    (data[offset + 1] & 0xFF) << 16 |
                    (data[offset + 2] & 0xFF) << 8 |
                    (data[offset + 3] & 0xFF);
        }
        else
        {
            return (data[offset + 3] & 0xFF) << 24 |
                    (data[offset + 2] & 0xFF) << 16 |
                    (data[offset + 1] & 0xFF) << 8 |
                    (data[offset] & 0xFF);
        }
    }

    /**
     * Returns a signed <code>int</code> value read from the <code>byte</code> array <code>data</code> beginning at
     * index <code>offset</code>. Only the first <code>numBytes</code> after <code>offset</code> are read from
     * <code>data</code>; all other bytes are ignored. If <code>numBytes</code> is less than 4, the remaining bits of
     * the return value are filled according to the value of <code>extend</code>.
     *
     * @param data array from which to read the value
     * @param offset index of the first byte to read
     * @param numBytes the length in bytes of the buffer that is interpreted as holding an int
     * @param extend If false the value is extended to type <code>int</code> by filling with zeros. Otherwise the value
     * is extended using the sign bit.
     *
     * @return a signed <code>int</code> containing the data read
     *
     * @throws IllegalArgumentException if the <code>numBytes</code> argument is not in the range 0-4
     * @throws ArrayIndexOutOfBoundsException if <code>offset</code> is negative, or
     * <code>data</code> does not have at least <code>numBytes</code> bytes after index <code>offset</code>
     */
    public static int readInt(byte[] data, int offset, boolean bigEndian, int numBytes, boolean extend)
            throws IllegalArgumentException, ArrayIndexOutOfBoundsException
    {
        if (offset + numBytes > data.length || offset < 0)
        {
            throw new ArrayIndexOutOfBoundsException(messages[9]);
        }

        if (numBytes < 0 || numBytes > 4)
            throw new IllegalArgumentException(messages[8] + numBytes);

        if (bigEndian)
        {
            if(extend)
                return decodeIntPartial(data, offset, true, numBytes, true); // big endian, signed
            else
                return decodeIntPartial(data, offset, true, numBytes, false); // big endian, unsigned
        }
        else
        {
            if(extend)
                return decodeIntPartial(data, offset, false, numBytes, true); // little endian, signed
            else
                return decodeIntPartial(data, offset, false, numBytes, false); // little endian, unsigned
        }
    }

    private static int decodeIntPartial(byte[] data, int offset, boolean bigEndian, int length, boolean extend)
            throws ArrayIndexOutOfBoundsException {
        int temp;

        switch (length) {
            case 0:
                return 0;

            case 1:
                if(extend)
                    return data[offset];
                else
                    return data[offset] & 0xFF;

            case 2:
                if (bigEndian)
                    temp = (data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF);
                else
                    temp = (data[offset + 1] & 0xFF) << 8 | (data[offset] & 0xFF);

                if(extend)
                    return (short) temp;
                else
                    return temp & 0xFFFF;

            case 3:
                if (bigEndian)
                    temp = (data[offset] & 0xFF) << 16 | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF);
                else
                    temp = (data[offset + 2] & 0xFF) << 16 | (data[offset + 1] & 0xFF) << 8 | (data[offset] & 0xFF);

                if(extend)
                {
                    if ((temp & 0x00800000) != 0) // the 24-bit value is negative (sign bit set)
                        return temp | 0xFF000000; // fill the upper byte with ones (negative sign extension)
                }

                return temp;

            case 4:
                if (bigEndian)
                    return (data[offset] & 0xFF) << 24 // compute the int the data represents
                            | (data[offset + 1] & 0xFF) << 16
                            | (data[offset + 2] & 0xFF) << 8
                            |  data[offset + 3] & 0xFF;
                else
                    return (data[offset + 3] & 0xFF) << 24
                            | (data[offset + 2] & 0xFF) << 16
                            | (data[offset + 1] & 0xFF) << 8
                            |  data[offset] & 0xFF;

            default:
                return 0;
        }
    }

    /**
     * Returns a signed <code>long</code> value read from the <code>byte</code> array <code>data</code> beginning at
     * index <code>offset</code> in the specified endian format.  Only the first 8 bytes after <code>offset</code> are
     * read from <code>data</code>; all other bytes are ignored.
     *
     * @throws ArrayIndexOutOfBoundsException if <code>offset</code> is negative, or
     *                                        <code>data</code> does not have at least 8 bytes after index
     *                                        <code>offset</code>
     */

    public static long readLong (byte[] data, int offset, boolean bigEndian)
    {
        if (offset + 8 > data.length || offset < 0)
        {
            throw new ArrayIndexOutOfBoundsException(messages[19] + offset
                                                     + messages[18] + (offset + 7)
                                                     + messages[21] + messages[20] + (data.length - 1) + "");
        }

        if (bigEndian)
            return decodeLong(data, offset, true);
        else
            return decodeLong(data, offset, false);
    }

    private static long decodeLong(byte[] data, int offset, boolean bigEndian)
    {
        if (bigEndian)
        {
            return
                    (long) (data[offset] & 0xFF) << 56 |
                            (long) (data[offset + 1] & 0xFF) << 48 |
                            (long) (data[offset + 2] & 0xFF) << 40 |
                            (long) (data[offset + 3] & 0xFF) << 32 |
                            (long) (data[offset + 4] & 0xFF) << 24 |
                            (long) (data[offset + 5] & 0xFF) << 16 |
                            (long) (data[offset + 6] & 0xFF) << 8 |
                            (long) (data[offset + 7] & 0xFF);
        }
        else
        {
            return
                    (long) (data[offset + 7] & 0xFF) << 56 |
                            (long) (data[offset + 6] & 0xFF) << 48 |
                            (long) (data[offset + 5] & 0xFF) << 40 |
                            (long) (data[offset + 4] & 0xFF) << 32 |
                            (long) (data[offset + 3] & 0xFF) << 24 |
                            (long) (data[offset + 2] & 0xFF) << 16 |
                            (long) (data[offset + 1] & 0xFF) << 8 |
                            (long) (data[offset] & 0xFF);
        }
    }

    /**
     * Returns a signed <code>long</code> value read from the <code>byte</code> array <code>data</code> beginning at
     * index <code>offset</code>. Only the first <code>numBytes</code> after <code>offset</code> are read from
     * <code>data</code>; all other bytes are ignored. If <code>numBytes</code> is less than 8, the remaining bits of
     * the return value are filled according to the value of <code>extend</code>.
     *
     * @param data array from which to read the value
     * @param offset index of the first byte to read
     * @param numBytes the length in bytes of the buffer that is interpreted as holding a long number
     * @param extend If false the value is extended to type <code>long</code> by filling with zeros. Otherwise the value
     * is extended using the sign bit.
     *
     * @return a signed <code>long</code> containing the data read
     *
     * @throws IllegalArgumentException if the <code>numBytes</code> argument is not in the range 0-8
     * @throws ArrayIndexOutOfBoundsException if <code>offset</code> is negative, or
     * <code>data</code> does not have at least <code>numBytes</code> bytes after index <code>offset</code>
     */
    public static long readLong(byte[] data, int offset, boolean bigEndian, int numBytes, boolean extend)
            throws IllegalArgumentException, ArrayIndexOutOfBoundsException
    {
        if (offset + numBytes > data.length || offset < 0)
        {
            throw new ArrayIndexOutOfBoundsException(messages[0]);
        }

        if (numBytes < 0 || numBytes > 8)
            throw new IllegalArgumentException(messages[1] + numBytes);

        if (bigEndian)
        {
            if(extend)
                return decodeLongPartial(data, offset, true, numBytes, true); // big endian, signed
            else
                return decodeLongPartial(data, offset, true, numBytes, false); // big endian, unsigned
        }
        else
        {
            if(extend)
                return decodeLongPartial(data, offset, false, numBytes, true); // little endian, signed
            else
                return decodeLongPartial(data, offset, false, numBytes, false); // little endian, unsigned
        }
    }

    private static long decodeLongPartial(byte[] data, int offset, boolean bigEndian, int length, boolean extend)
            throws ArrayIndexOutOfBoundsException {
        long temp;

        switch (length) {
            case 0:
                return 0;

            case 1:
                if(extend)
                    return data[offset];
                else
                    return data[offset] & 0xFF;

            case 2:
                if (bigEndian)
                    temp = (data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF);
                else
                    temp = (data[offset + 1] & 0xFF) << 8 | (data[offset] & 0xFF);

                if(extend)
                    return (short) temp;
                else
                    return temp & 0xFFFF;

            case 3:
                if (bigEndian)
                    temp = (data[offset] & 0xFF) << 16 | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF);
                else
                    temp = (data[offset + 2] & 0xFF) << 16 | (data[offset + 1] & 0xFF) << 8 | (data[offset] & 0xFF);

                if(extend)
                {
                    if ((temp & 0x800000) != 0) // the 24-bit value is negative (sign bit set)
                        return temp | 0xFF000000; // fill the upper bits with ones (negative sign extension)
                }

                return temp;

            case 4:
                if (bigEndian)
                    temp = (long) (data[offset] & 0xFF) << 24 // compute the value the data represents
                            | (data[offset + 1] & 0xFF) << 16
                            | (data[offset + 2] & 0xFF) << 8
                            |  data[offset + 3] & 0xFF;
                else
                    temp = (long) (data[offset + 3] & 0xFF) << 24
                            | (data[offset + 2] & 0xFF) << 16
                            | (data[offset + 1] & 0xFF) << 8
                            |  data[offset] & 0xFF;

                if(extend)
                {
                    if ((temp & 0x80000000) != 0) // the 32-bit value is negative (sign bit set)
                        return temp | 0xFFFFFFFF00000000L; // fill the upper bits with ones (negative sign extension)
                }

                return temp;

            case 5:
                if (bigEndian)
                    temp =  (long) (data[offset] & 0xFF) << 32
                            |  (long) (data[offset + 1] & 0xFF) << 24
                            |  (data[offset + 2] & 0xFF) << 16
                            |  (data[offset + 3] & 0xFF) << 8 // compute the long the data represents
                            |  data[offset + 4] & 0xFF;

                else
                    temp = (long)(data[offset + 4] & 0xFF) << 32
                            |  (long)(data[offset + 3] & 0xFF) << 24
                            |  (data[offset + 2] & 0xFF) << 16
                            |  (data[offset + 1] & 0xFF) << 8
                            |  data[offset] & 0xFF;

                if(extend)
                {
                    if ((temp & 0x8000000000L) != 0)
                        temp = temp | 0xFFFFFF0000000000L;
                }

                return temp;

            case 6:
                if (bigEndian) // big endian
                    temp =  (long) (data[offset] & 0xFF) << 40
                            |  (long) (data[offset + 1] & 0xFF) << 32
                            |  (long) (data[offset + 2] & 0xFF) << 24
                            |  (data[offset + 3] & 0xFF) << 16
                            |  (data[offset + 4] & 0xFF) << 8 // compute the long the data represents
                            |  data[offset + 5] & 0xFF;

                else  // little endian
                    temp =  (long) (data[offset + 5] & 0xFF) << 40
                            |  (long) (data[offset + 4] & 0xFF) << 32
                            |  (long) (data[offset + 3] & 0xFF) << 24
                            |  (data[offset + 2] & 0xFF) << 16
                            |  (data[offset + 1] & 0xFF) << 8
                            |  data[offset] & 0xFF;

                if(extend)  // signed
                {
                    if ((temp & 0x0000800000000000L) != 0)
                        temp = temp | 0xFFFF000000000000L;
                }

                return temp;

            case 7:
                if (bigEndian)
                    temp =  (long) (data[offset] & 0xFF) << 48
                            |  (long) (data[offset + 1] & 0xFF) << 40
                            |  (long) (data[offset + 2] & 0xFF) << 32
                            |  (long) (data[offset + 3] & 0xFF) << 24
                            |  (long) (data[offset + 4] & 0xFF) << 16
                            |  (long) (data[offset + 5] & 0xFF) << 8 // compute the long the data represents
                            |  data[offset + 6] & 0xFF;
                else
                    temp =  (long) (data[offset + 6] & 0xFF) << 48
                            |  (long) (data[offset + 5] & 0xFF) << 40
                            |  (long) (data[offset + 4] & 0xFF) << 32
                            |  (long) (data[offset + 3] & 0xFF) << 24
                            |  (long) (data[offset + 2] & 0xFF) << 16
                            |  (data[offset + 1] & 0xFF) << 8
                            |  data[offset] & 0xFF;

                if(extend)
                {
                    if ((temp & 0x0080000000000000L) != 0)
                        temp = temp | 0xFF00000000000000L;
                }

                return temp;

            case 8:
                if (bigEndian)
                    return
                        (long) (data[offset] & 0xFF) << 56
                        |  (long) (data[offset + 1] & 0xFF) << 48
                        |  (long) (data[offset + 2] & 0xFF) << 40
                        |  (long) (data[offset + 3] & 0xFF) << 32
                        |  (long) (data[offset + 4] & 0xFF) << 24
                        |  (long) (data[offset + 5] & 0xFF) << 16
                        |  (long) (data[offset + 6] & 0xFF) << 8
                        |  (long) (data[offset + 7] & 0xFF);
                else
                    return
                        (long) (data[offset + 7] & 0xFF) << 56
                        |  (long) (data[offset + 6] & 0xFF) << 48
                        |  (long) (data[offset + 5] & 0xFF) << 40
                        |  (long) (data[offset + 4] & 0xFF) << 32
                        |  (long) (data[offset + 3] & 0xFF) << 24
                        |  (long) (data[offset + 2] & 0xFF) << 16
                        |  (long) (data[offset + 1] & 0xFF) << 8
                        |  (long) (data[offset] & 0xFF);

            default:
                return 0;
        }
    }

    /**
     * Returns a <code>float</code> value read from the <code>byte</code> array <code>data</code> beginning at index
     * <code>offset</code> in the specified endian format. Only the first 4 bytes after <code>offset</code> are read from
     * <code>data</code>; all other bytes are ignored.
     *
     * @throws ArrayIndexOutOfBoundsException if <code>offset</code> is negative, or
     *                                        <code>data</code> does not have at least 4 bytes after index
     *                                        <code>offset</code>
     */

    public static float readFloat (byte[] data, int offset, boolean bigEndian)
    {
        if (offset + 4 > data.length || offset < 0)
        {
            throw new ArrayIndexOutOfBoundsException(messages[25] + offset
                                                     + messages[24] + (offset + 3)
                                                     + messages[23] + messages[22] + (data.length - 1) + "");
        }

        if (bigEndian)
            return decodeFloat(data, offset, true);
        else
            return decodeFloat(data, offset, false);
    }

    private static float decodeFloat(byte[] data, int offset, boolean bigEndian)
    {
            return Float.intBitsToFloat(readInt(data, offset, bigEndian));
    }

    /**
     * Returns a <code>double</code> value read from the <code>byte</code> array <code>data</code> beginning at index
     * <code>offset</code> in the specified endian format.  Only the first 8 bytes after <code>offset</code> are read
     * from <code>data</code>; all other bytes are ignored.
     *
     * @throws ArrayIndexOutOfBoundsException if <code>offset</code> is negative, or
     *                                        <code>data</code> does not have at least 8 bytes after index
     *                                        <code>offset</code>
     */

    public static double readDouble (byte[] data, int offset, boolean bigEndian)
    {
        if (offset + 8 > data.length || offset < 0)
        {
            throw new ArrayIndexOutOfBoundsException(messages[6] + offset
                                                     + messages[4] + (offset + 7)
                                                     + messages[5] + messages[7] + (data.length - 1) + "");
        }

        if (bigEndian)
            return decodeDouble(data, offset, true);
        else
            return decodeDouble(data, offset, false);
    }

    private static double decodeDouble(byte[] data, int offset, boolean bigEndian)
    {
        return Double.longBitsToDouble(readLong(data, offset, bigEndian));
    }

}
