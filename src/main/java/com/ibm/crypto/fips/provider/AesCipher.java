/*
 * Implements the AES block cipher as lookup-table code over 32-bit big-endian words. A static
 * initializer builds the S-boxes, eight combined round tables and the round constants from
 * logarithm tables of GF(2^8). initKey expands the stored key into encryption round keys, then
 * appends decryption keys derived from them, so init must have set key first. cryptBlock then runs
 * one 16-byte block through the first or second half of that schedule, using table rounds followed
 * by a final S-box-only round.
 */
package com.ibm.crypto.fips.provider;

/**
 * This is a reference implementation of AES
 */
final class AesCipher extends AbstractAesCipher implements AESConstants {

    private static final int[] sbox         = new int[256];
    private static final int[] invSbox      = new int[256];
    /**
     * Rows 0 to 3 merge the S-box with the MixColumns coefficients in the four byte positions;
     * rows 4 to 7 merge the inverse S-box with the InvMixColumns coefficients.
     */
    private static final int[][] roundTables = new int[12][256];
    /**
     * Successive powers of 2 in GF(2^8), used as round constants by the key expansion.
     */
    private static final byte[] rcon         = new byte[30];

    static {
        int i, k, bits, word = 0;
        int product = 1;
        int index = 0;
        int mask = 0;
        int[] pow = new int[256];
        int[] log = new int[256];

        pow[0] = product;

        // Each step multiplies by 3 (x times 2 xor x), and 283 reduces any 9-bit result, so pow[i]
        // is 3^i and log inverts it.
        for (i = 0; ++i < 256;) {
            product ^= product << 1;
            if (product >= 256)
                product ^= 283;
            pow[i] = product;
            log[product] = i;
        }
        // At i = 255 the product returns to 1 and stores log[1] = 255, so it is reset to 0 here.
        log[1] = 0;

        for (i = 0; i < 256; i++) {
            word = 99;
            int rowMask = 248;
            mask = 128;
            for (k = 0; k < 8; k++) {
                // The inverse of i is 3^(255 - log i); 0 and 1 are used as they stand. Rotating
                // rowMask xors, bit by bit, the parity of each masked row onto the constant 99,
                // which gives the affine step.
                bits = rowMask & (i > 1 ? pow[255 - log[i]] : i);

                for (int d = bits; d > 0; d >>>= 1) {
                    word ^= (d & 1) * mask;
                }

                rowMask = rowMask >>> 1 | (rowMask & 0x01) << 7;
                mask >>>= 1;
            }
            sbox[i] = word;
            invSbox[word] = i;
        }

        for (i = 0; i < 256; i++) {

            for (k = 0; k < 8; k++) {
                if (k % 4 == 0) {
                    if (k == 0) {
                        product = sbox[i];
                        // The four bytes are the MixColumns coefficients 2, 1, 1, 3; the row for k
                        // = 4 uses 14, 9, 13, 11 for the inverse.
                        word = 2 << 24 | 1 << 16 | 1 << 8 | 3;
                    } else {
                        product = invSbox[i];
                        word = 14 << 24 | 9 << 16 | 13 << 8 | 11;
                    }
                    index = log[product];
                }
                // Multiplication is done as addition of logarithms mod 255, and a zero input has
                // no logarithm, so it maps straight to 0.
                roundTables[k][i] = product == 0 ? 0 : pow[(index + log[word >>> 24]) % 255] << 24
                        | pow[(index + log[word >>> 16 & 0xff]) % 255] << 16
                        | pow[(index + log[word >>> 8 & 0xff]) % 255] << 8
                        | pow[(index + log[word & 0xff]) % 255];

                // Rotating the coefficient word by one byte builds the next of the four tables for
                // the same input.
                word = word >>> 8 | word << 24;
            }
        }

        index = 1;
        rcon[0] = (byte) index;
        for (i = 1; i < 30;) {
            index <<= 1;
            rcon[i++] = (byte) (index >= 256 ? (index ^= 0x11b) : index);
        }
    }

    @Override
    protected void initKey(boolean cipherInProgress) {

        // Key length in 32-bit words: 16, 24 or 32 bytes give 4, 6 or 8, and so 10, 12 or 14
        // rounds.
        int cryptKeySize = key.length / 4;
        int blockSize = 4;
        int numRounds;
        switch (cryptKeySize) {
            case 4 :
                numRounds = 10;
                break;
            case 6 :
                numRounds = 12;
                break;
            case 8 :
                numRounds = 14;
                break;
            default :
                numRounds = 14;
        }

        // For example, a 16-byte key needs (10 + 1) * 4 = 44 words.
        int totalRoundKeys = (numRounds + 1) * blockSize;
        int t, temp;
        // The first half holds the encryption schedule and the second half the decryption
        // schedule, so a 16-byte key gives 88 words.
        roundKeys = new int[2 * totalRoundKeys];

        for (t = 0; t < cryptKeySize; t++) {
            roundKeys[t] = loadWord(key, t * 4);
        }

        // After the loading loop t equals cryptKeySize, so this takes the last key word.
        temp = roundKeys[t - 1];

        for (t = cryptKeySize; t < totalRoundKeys; t++) {
            // calculate temp
            if (t % cryptKeySize == 0) {
                // rotate word, substitute with sbox and round
                temp = sbox[temp >>> 16 & 0xFF] << 24 ^ sbox[temp >>> 8 & 0xFF] << 16 ^ sbox[temp & 0xFF] << 8
                        ^ sbox[temp >>> 24] ^ rcon[(t - cryptKeySize) / cryptKeySize] << 24;
            } else if (cryptKeySize > 6 && t % cryptKeySize == 4) {
                // extra substitution for 256-bit keys
                temp = sbox[temp >>> 24] << 24 ^ sbox[temp >>> 16 & 0xFF] << 16 ^ sbox[temp >>> 8 & 0xFF] << 8
                        ^ sbox[temp & 0xFF];
            }

            // calculate round keys
            roundKeys[t] = temp ^= roundKeys[t - cryptKeySize];
        }

        // decryption round keys in reverse order, inner ones run through the inverse mix tables
        int index = 0;
        // Words are stored in reverse, so each round's four words also come out reversed; this is
        // why decryption reads the block words backwards. The first and last rounds are copied as
        // they are, while for the inner rounds sbox followed by the inverse tables cancels the
        // inverse S-box and leaves InvMixColumns alone.
        while (--t >= 0) {
            temp = roundKeys[t];
            roundKeys[totalRoundKeys + index] = index >= blockSize && t >= blockSize ? roundTables[4][sbox[temp >>> 24]]
                    ^ roundTables[5][sbox[temp >>> 16 & 0xFF]] ^ roundTables[6][sbox[temp >>> 8 & 0xFF]]
                    ^ roundTables[7][sbox[temp & 0xFF]] : temp;
            index++;
        }
    }

    @Override
    protected void cryptBlock(boolean encrypt, byte[] in, int inOffset, byte[] out, int outOffset) {

        int blockSize = 16;
        // cryptBlock relies on the layout from initKey: encryption keys in [0, end/2) and
        // decryption keys in [end/2, end).
        int end = this.roundKeys.length;

        int mask = 0xff;
        int[] table0;
        int[] table1;
        int[] table2;
        int[] table3;

        int start;
        int finalKeyIndex;
        int[] sBox;
        int x1off, x2off, x3off;

        if (encrypt) {
            table0 = roundTables[0];
            table1 = roundTables[1];
            table2 = roundTables[2];
            table3 = roundTables[3];

            start = 0;
            // For 88 key words this is 40, so the loop stops after mixing keys 36 to 39 and the
            // final round uses keys 40 to 43.
            finalKeyIndex = end / 2 - blockSize / 4;

            sBox = sbox;
            x1off = 4;
            x2off = 8;
            x3off = 12;
        } else {
            table0 = roundTables[4];
            table1 = roundTables[5];
            table2 = roundTables[6];
            table3 = roundTables[7];

            start = end / 2;
            // Decryption starts at 44 and finishes with keys 84 to 87 when end is 88.
            finalKeyIndex = end - blockSize / 4;

            sBox = invSbox;
            // decryption walks the words of the block from last to first
            inOffset += blockSize - 4;
            outOffset += blockSize - 4;
            x1off = -4;
            x2off = -8;
            x3off = -12;
        }

        int inEnd = blockSize + inOffset;
        // inEnd is fixed at 16 past the adjusted offset and each pass advances by 16, so exactly
        // one block is processed.
        while (inOffset < inEnd) {
            int x0 = loadWord(in, inOffset);
            int x1 = loadWord(in, inOffset + x1off);
            int x2 = loadWord(in, inOffset + x2off);
            int x3 = loadWord(in, inOffset + x3off);
            inOffset += blockSize;

            int k = start;
            while (true) {
                int y0 = x0 ^ roundKeys[k];
                int y1 = x1 ^ roundKeys[k + 1];
                int y2 = x2 ^ roundKeys[k + 2];
                k += 4;
                int y3 = x3 ^ roundKeys[k - 1];

                // Each round xors four key words and advances k by 4 until it reaches the final
                // key index.
                if (k == finalKeyIndex) {
                    // final round
                    int t0 = sBox[y0 >>> 24] << 24 ^ sBox[y1 >>> 16 & mask] << 16
                            ^ sBox[y2 >>> 8 & mask] << 8 ^ sBox[y3 & mask] ^ roundKeys[k];

                    int t1 = sBox[y1 >>> 24] << 24 ^ sBox[y2 >>> 16 & mask] << 16
                            ^ sBox[y3 >>> 8 & mask] << 8 ^ sBox[y0 & mask] ^ roundKeys[k + 1];

                    int t2 = sBox[y2 >>> 24] << 24 ^ sBox[y3 >>> 16 & mask] << 16
                            ^ sBox[y0 >>> 8 & mask] << 8 ^ sBox[y1 & mask] ^ roundKeys[k + 2];

                    int t3 = sBox[y3 >>> 24] << 24 ^ sBox[y0 >>> 16 & mask] << 16
                            ^ sBox[y1 >>> 8 & mask] << 8 ^ sBox[y2 & mask] ^ roundKeys[k + 3];

                    // With a null output array the block is still computed, but nothing is
                    // written.
                    if (out != null) {
                        storeWord(t0, out, outOffset);
                        storeWord(t1, out, outOffset + x1off);
                        storeWord(t2, out, outOffset + x2off);
                        storeWord(t3, out, outOffset + x3off);
                        outOffset += blockSize;
                    }
                    break;
                }

                // Each table lookup combines SubBytes, the ShiftRows byte choice and one
                // MixColumns column term.
                x0 = table0[y0 >>> 24] ^ table1[y1 >>> 16 & mask] ^ table2[y2 >>> 8 & mask] ^ table3[y3 & mask];
                x1 = table0[y1 >>> 24] ^ table1[y2 >>> 16 & mask] ^ table2[y3 >>> 8 & mask] ^ table3[y0 & mask];
                x2 = table0[y2 >>> 24] ^ table1[y3 >>> 16 & mask] ^ table2[y0 >>> 8 & mask] ^ table3[y1 & mask];
                x3 = table0[y3 >>> 24] ^ table1[y0 >>> 16 & mask] ^ table2[y1 >>> 8 & mask] ^ table3[y2 & mask];
            }
        }
    }

    /**
     * Retrieve the int value of rawBytes from the offset into the bytes array.
     * 
     * @param bytes The array of bytes.
     * @param offset Offset into the array to retrieve the int value.
     * 
     * @return int Integer formation of the bytes.
     */
    private int loadWord(byte[] bytes, int offset) {
        // The sign-extended high bits of the first byte are pushed out by the shift, so only the
        // other bytes need masking.
        return bytes[offset] << 24 | (bytes[offset + 1] & 0xFF) << 16 | (bytes[offset + 2] & 0xFF) << 8
                | bytes[offset + 3] & 0xFF;
    }

    /**
     * Place an int value into 4 bytes of an array.
     * 
     * @param val Input int value.
     * @param bytes The array of bytes.
     * @param offset Offset into the array to place the int value.
     */
    static void storeWord(final int val, byte[] bytes, int offset) {
        // Writes the word most significant byte first, the same order loadWord reads.
        bytes[offset] = (byte) (val >>> 24);
        bytes[offset + 1] = (byte) (val >>> 16);
        bytes[offset + 2] = (byte) (val >>> 8);
        bytes[offset + 3] = (byte) val;
    }
}
