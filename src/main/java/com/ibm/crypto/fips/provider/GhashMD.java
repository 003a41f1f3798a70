package com.ibm.crypto.fips.provider;

/**
 * The GHASH function of NIST SP 800-38D: each 16-byte block is added into the state, which is
 * then multiplied by the hash subkey H in GF(2^128). Values are big-endian, held as two longs.
 */
final class GhashMD {
    private long hHigh, hLow;
    private long stateHigh, stateLow;

    void setupH(byte[] h) {
        hHigh = ByteArrayUnmarshaller.readLong(h, 0, true);
        hLow = ByteArrayUnmarshaller.readLong(h, 8, true);
    }

    /**
     * len must be a multiple of 16.
     */
    void engineUpdate(byte[] in, int offset, int len) {
        for (int end = offset + len; offset < end; offset += 16) {
            stateHigh ^= ByteArrayUnmarshaller.readLong(in, offset, true);
            stateLow ^= ByteArrayUnmarshaller.readLong(in, offset + 8, true);
            multiplyByH();
        }
    }

    /**
     * Returns the state and starts again from zero.
     */
    byte[] engineDigest() {
        byte[] out = new byte[16];
        ByteArrayMarshaller.writeLong(stateHigh, out, 0, true);
        ByteArrayMarshaller.writeLong(stateLow, out, 8, true);
        stateHigh = 0;
        stateLow = 0;
        return out;
    }

    // Algorithm 1 of SP 800-38D: bit 0 is the most significant bit of the block.
    private void multiplyByH() {
        long zHigh = 0, zLow = 0;
        long vHigh = hHigh, vLow = hLow;
        for (int i = 0; i < 128; i++) {
            long bit = i < 64 ? stateHigh >>> (63 - i) : stateLow >>> (127 - i);
            if ((bit & 1) != 0) {
                zHigh ^= vHigh;
                zLow ^= vLow;
            }
            boolean carry = (vLow & 1) != 0;
            vLow = (vLow >>> 1) | (vHigh << 63);
            vHigh >>>= 1;
            if (carry) {
                vHigh ^= 0xE100000000000000L;
            }
        }
        stateHigh = zHigh;
        stateLow = zLow;
    }
}
