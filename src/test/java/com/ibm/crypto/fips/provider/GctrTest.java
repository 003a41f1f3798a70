/*
 * Checks GCTR's AES-GCM sealing and opening against SunJCE's AES/GCM/NoPadding on pseudo-random
 * data. GCM derives the starting counter block one way for 12-byte IVs and another way for other
 * lengths, so both a 12-byte and a 20-byte IV are tried. The second test covers a 96-bit tag, a
 * tag with one bit changed, and a tag of the wrong length.
 */
package com.ibm.crypto.fips.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.InvalidAlgorithmParameterException;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class GctrTest {
    /**
     * The fixed seed makes every run use the same keys, IVs and messages.
     */
    private final Random random = new Random(7);

    private byte[] bytes(int length) {
        byte[] b = new byte[length];
        random.nextBytes(b);
        return b;
    }

    private static byte[] jdkSeal(byte[] key, int tagBits, byte[] iv, byte[] aad, byte[] message) throws Exception {
        Cipher jdk = Cipher.getInstance("AES/GCM/NoPadding", "SunJCE");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(tagBits, iv));
        jdk.updateAAD(aad);
        // SunJCE returns the cipher text with the tag appended, so callers split the result at
        // message.length.
        return jdk.doFinal(message);
    }

    @Test
    void sealsLikeTheJdkAndOpensAgain() throws Exception {
        byte[] key = bytes(16);
        byte[] aad = bytes(20);
        byte[] message = bytes(37);
        for (int ivLength : new int[] { 12, 20 }) {
            byte[] iv = bytes(ivLength);
            GCTR gcm = new GCTR();
            gcm.initKey(AesCipherTest.key(key, ""));
            byte[] cipherText = new byte[message.length];
            byte[] tag = gcm.gcm_ae(iv, message, aad, cipherText);

            byte[] expected = jdkSeal(key, 128, iv, aad, message);
            assertArrayEquals(Arrays.copyOf(expected, message.length), cipherText, "IV length " + ivLength);
            assertArrayEquals(Arrays.copyOfRange(expected, message.length, expected.length), tag);
            assertArrayEquals(message, gcm.gcm_ad(iv, cipherText, aad, tag));
        }
    }

    @Test
    void shortTagsAndTagChecks() throws Exception {
        byte[] key = bytes(32);
        byte[] iv = bytes(12);
        byte[] aad = bytes(5);
        byte[] message = bytes(16);
        GCTR gcm = new GCTR();
        gcm.initKey(AesCipherTest.key(key, ""));
        // setT takes the tag length in bits; 96 bits gives a 12-byte tag, which must match the
        // JDK's tag at 96 bits.
        gcm.setT(96);
        byte[] cipherText = new byte[message.length];
        byte[] tag = gcm.gcm_ae(iv, message, aad, cipherText);
        byte[] expected = jdkSeal(key, 96, iv, aad, message);
        assertArrayEquals(Arrays.copyOfRange(expected, message.length, expected.length), tag);

        byte[] changed = tag.clone();
        // Index 11 is the last byte of the 12-byte tag, so flipping its low bit must make gcm_ad
        // throw AEADBadTagException.
        changed[11] ^= 1;
        assertThrows(AEADBadTagException.class, () -> gcm.gcm_ad(iv, cipherText, aad, changed));
        // A 16-byte tag offered while T is 96 bits is refused with
        // InvalidAlgorithmParameterException, so a wrong tag length is reported differently from a
        // tag that does not match.
        assertThrows(InvalidAlgorithmParameterException.class,
                () -> gcm.gcm_ad(iv, cipherText, aad, Arrays.copyOf(tag, 16)));
    }
}
