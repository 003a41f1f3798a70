package com.ibm.crypto.fips.provider;

import java.util.Arrays;
import java.util.HexFormat;

/**
 * The power-up known-answer test: the FIPS-197 AES-128 example block, encrypted and decrypted
 * once. Its outcome is kept for every later call.
 */
final class SelfTest {
    private static Boolean passed;

    private SelfTest() {
    }

    static synchronized boolean isFipsRunnable() {
        if (passed == null) {
            passed = aesKnownAnswer();
        }
        return passed;
    }

    private static boolean aesKnownAnswer() {
        HexFormat hex = HexFormat.of();
        byte[] plain = hex.parseHex("00112233445566778899aabbccddeeff");
        byte[] expected = hex.parseHex("69c4e0d86a7b0430d8cdb78070b4c55a");
        AesCipher aes = new AesCipher();
        aes.key = hex.parseHex("000102030405060708090a0b0c0d0e0f");
        aes.initKey(false);
        byte[] cipherText = new byte[16];
        byte[] decrypted = new byte[16];
        aes.cryptBlock(true, plain, 0, cipherText, 0);
        aes.cryptBlock(false, cipherText, 0, decrypted, 0);
        return Arrays.equals(cipherText, expected) && Arrays.equals(decrypted, plain);
    }
}
