/*
 * Checks AesCipher against the FIPS-197 example block for 16-, 24- and 32-byte keys, and checks
 * that wrong key lengths and wrong block lengths are refused. Each cipher gets init(key) and then
 * initKey(true) before encrypt or decrypt is called.
 */
package com.ibm.crypto.fips.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

class AesCipherTest {
    static final HexFormat HEX = HexFormat.of();

    /**
     * A key with the algorithm and format names that the code compares with; both are hidden,
     * and empty in this copy.
     */
    static SecretKey key(byte[] encoded, String algorithm) {
        // SecretKey extends Serializable through Key, hence the serialVersionUID below. getEncoded
        // hands out a copy on each call, so the cipher never holds the caller's array.
        return new SecretKey() {
            private static final long serialVersionUID = 1L;

            public String getAlgorithm() { return algorithm; }
            public String getFormat() { return ""; }
            public byte[] getEncoded() { return encoded.clone(); }
        };
    }

    @Test
    void fips197ExamplesForEachKeySize() throws Exception {
        byte[] plain = HEX.parseHex("00112233445566778899aabbccddeeff");
        String[][] vectors = {
            { "000102030405060708090a0b0c0d0e0f", "69c4e0d86a7b0430d8cdb78070b4c55a" },
            { "000102030405060708090a0b0c0d0e0f1011121314151617", "dda97ca4864cdfe06eaf70a0ec0d7191" },
            { "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f",
              "8ea2b7ca516745bfeafc49904b496089" },
        };
        for (String[] vector : vectors) {
            AesCipher aes = new AesCipher();
            aes.init(key(HEX.parseHex(vector[0]), ""));
            aes.initKey(true);
            // The block is written at offset 2 of a 20-byte array and read back from bytes 2 to
            // 17, so a cipher that ignored outOffset would fail the comparison. decrypt then reads
            // from the same offset 2.
            byte[] out = new byte[20];
            aes.encrypt(plain, 0, 16, out, 2);
            assertArrayEquals(HEX.parseHex(vector[1]), Arrays.copyOfRange(out, 2, 18));
            byte[] back = new byte[16];
            aes.decrypt(out, 2, 16, back, 0);
            assertArrayEquals(plain, back);
        }
    }

    @Test
    void rejectsWrongKeysAndBlockLengths() throws Exception {
        AesCipher aes = new AesCipher();
        // 20 bytes is not one of the AES key sizes of 16, 24 or 32.
        assertThrows(InvalidKeyException.class, () -> aes.init(key(new byte[20], "")));
        assertThrows(InvalidKeyException.class, () -> aes.init(key(new byte[16], "AES")));
        aes.init(key(new byte[16], ""));
        aes.initKey(true);
        // encrypt and decrypt take exactly one 16-byte block: 15 bytes is refused, and so are 32
        // bytes, which is two whole blocks.
        assertThrows(IllegalBlockSizeException.class, () -> aes.encrypt(new byte[16], 0, 15, new byte[16], 0));
        assertThrows(IllegalBlockSizeException.class, () -> aes.decrypt(new byte[32], 0, 32, new byte[32], 0));
    }
}
