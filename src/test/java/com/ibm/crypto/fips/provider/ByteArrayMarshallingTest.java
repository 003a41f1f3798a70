/*
 * Checks that ByteArrayMarshaller writes and ByteArrayUnmarshaller reads values in the same layout
 * as ByteBuffer, in big-endian and little-endian order. It also covers the partial forms that
 * write only the low count bytes and read them back, either zero-filled or sign-extended from the
 * top byte kept. Last, it checks that out-of-range offsets throw ArrayIndexOutOfBoundsException
 * and that counts beyond a type's width throw IllegalArgumentException.
 */
package com.ibm.crypto.fips.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

class ByteArrayMarshallingTest {

    @Test
    void wholeValuesMatchByteBufferInBothOrders() {
        for (boolean bigEndian : new boolean[] { true, false }) {
            // 27 bytes is 1 + 2 + 4 + 8 + 4 + 8, so the offsets 1, 3, 7, 15 and 19 used below
            // follow one after another with no alignment.
            ByteBuffer expected = ByteBuffer.allocate(27)
                    .order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
            expected.put((byte) 0x55).putShort((short) 0x8123).putInt(0x89ABCDEF)
                    .putLong(0xF123456789ABCDEFL).putFloat(-1.5e-3f).putDouble(Math.PI);
            byte[] buffer = new byte[27];
            // Byte 0 is set by hand to match the first put, so the whole-array comparison covers
            // every field.
            buffer[0] = 0x55;
            ByteArrayMarshaller.writeShort((short) 0x8123, buffer, 1, bigEndian);
            ByteArrayMarshaller.writeInt(0x89ABCDEF, buffer, 3, bigEndian);
            ByteArrayMarshaller.writeLong(0xF123456789ABCDEFL, buffer, 7, bigEndian);
            ByteArrayMarshaller.writeFloat(-1.5e-3f, buffer, 15, bigEndian);
            ByteArrayMarshaller.writeDouble(Math.PI, buffer, 19, bigEndian);
            assertArrayEquals(expected.array(), buffer);

            // ByteBuffer's absolute getters ignore its position, so each read is compared at the
            // same offset it was written.
            assertEquals(expected.getShort(1), ByteArrayUnmarshaller.readShort(buffer, 1, bigEndian));
            assertEquals(expected.getInt(3), ByteArrayUnmarshaller.readInt(buffer, 3, bigEndian));
            assertEquals(expected.getLong(7), ByteArrayUnmarshaller.readLong(buffer, 7, bigEndian));
            assertEquals(expected.getFloat(15), ByteArrayUnmarshaller.readFloat(buffer, 15, bigEndian));
            assertEquals(expected.getDouble(19), ByteArrayUnmarshaller.readDouble(buffer, 19, bigEndian));
        }
    }

    @Test
    void partialCountsWriteLowBytesAndExtendOnRead() {
        long value = 0x8182838485868788L;
        for (boolean bigEndian : new boolean[] { true, false }) {
            for (int count = 0; count <= 8; count++) {
                byte[] buffer = new byte[9];
                // Writing at offset 1 of a 9-byte array leaves byte 0 and the bytes past the count
                // zero; the expected array below holds those zeros as well.
                ByteArrayMarshaller.writeLong(value, buffer, 1, bigEndian, count);
                // Count 8 is special-cased because Java takes long shift counts mod 64, so 1L <<
                // 64 would be 1 and the mask would be 0. For count 3 the result is 0x868788.
                long low = count == 8 ? value : value & ((1L << (8 * count)) - 1);
                // Shifting left and then arithmetically right by 64 - 8*count copies the top kept
                // bit upward. For count 3 the shift is 40, and 0x868788 becomes
                // 0xFFFFFFFFFF868788.
                long signed = count == 0 ? 0 : low << (64 - 8 * count) >> (64 - 8 * count);
                byte[] expected = new byte[9];
                for (int i = 0; i < count; i++) {
                    // Byte i of the value, with i = 0 the least significant, lands at 1 + count -
                    // 1 - i in big-endian order and at 1 + i in little-endian order.
                    expected[1 + (bigEndian ? count - 1 - i : i)] = (byte) (value >>> (8 * i));
                }
                assertArrayEquals(expected, buffer, "long count " + count);
                assertEquals(low, ByteArrayUnmarshaller.readLong(buffer, 1, bigEndian, count, false));
                assertEquals(signed, ByteArrayUnmarshaller.readLong(buffer, 1, bigEndian, count, true));
                // The int and short forms accept counts only up to 4 and 2. Casting low and signed
                // to the narrower type keeps the same low bits, so the one expected array serves
                // every width.
                if (count <= 4) {
                    byte[] ints = new byte[9];
                    ByteArrayMarshaller.writeInt((int) value, ints, 1, bigEndian, count);
                    assertArrayEquals(expected, ints, "int count " + count);
                    assertEquals((int) low, ByteArrayUnmarshaller.readInt(ints, 1, bigEndian, count, false));
                    assertEquals((int) signed, ByteArrayUnmarshaller.readInt(ints, 1, bigEndian, count, true));
                }
                if (count <= 2) {
                    byte[] shorts = new byte[9];
                    ByteArrayMarshaller.writeShort((short) value, shorts, 1, bigEndian, count);
                    assertArrayEquals(expected, shorts, "short count " + count);
                    assertEquals((short) low, ByteArrayUnmarshaller.readShort(shorts, 1, bigEndian, count, false));
                    assertEquals((short) signed, ByteArrayUnmarshaller.readShort(shorts, 1, bigEndian, count, true));
                }
            }
        }
        // a positive value is zero-filled either way
        assertEquals(0x7F8081L, ByteArrayUnmarshaller.readLong(new byte[] { 0x7F, -128, -127 }, 0, true, 3, true));
    }

    @Test
    void rejectsBadOffsetsAndCounts() {
        byte[] buffer = new byte[8];
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ByteArrayMarshaller.writeInt(1, buffer, -1, true));
        // Offset 1 plus 8 bytes runs one byte past the end of the 8-byte buffer.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ByteArrayMarshaller.writeLong(1, buffer, 1, true));
        // Offset 7 with count 2 would write index 8.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ByteArrayMarshaller.writeShort((short) 1, buffer, 7, false, 2));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ByteArrayMarshaller.writeInt(1, buffer, -1, true, 2));
        assertThrows(IllegalArgumentException.class, () -> ByteArrayMarshaller.writeInt(1, buffer, 0, true, 5));
        // A negative count is refused like a count over the width.
        assertThrows(IllegalArgumentException.class, () -> ByteArrayMarshaller.writeLong(1, buffer, 0, true, -1));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ByteArrayUnmarshaller.readDouble(buffer, 1, true));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ByteArrayUnmarshaller.readShort(buffer, -1, false));
        // Offset 6 with count 3 would read index 8.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ByteArrayUnmarshaller.readInt(buffer, 6, true, 3, true));
        assertThrows(IllegalArgumentException.class, () -> ByteArrayUnmarshaller.readShort(buffer, 0, true, 3, true));
        // The array has 9 bytes, so count 9 would fit in bounds; the IllegalArgumentException
        // therefore comes from the count limit of 8 for a long.
        assertThrows(IllegalArgumentException.class, () -> ByteArrayUnmarshaller.readLong(new byte[9], 0, true, 9, false));
    }
}
