/*
 * Implements GCM authenticated encryption and decryption over a block cipher used only in the
 * forward direction. Each gcm_ae or gcm_ad call derives the hash subkey by encrypting a zero block
 * and loads it into the shared ghash object. It then builds the pre-counter block J0 from the IV
 * and runs counter mode from J0+1 over the data. Finally it hashes the AAD and cipher text and
 * encrypts that hash under J0 to form the tag. initKey must run before either call, and setT fixes
 * the tag length both use.
 */
package com.ibm.crypto.fips.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public final class GCTR implements AESConstants, GCMConstants {

    private GCMHelper gcmHelper = new GCMHelper();
    private static final int BLOCK_SIZE = 16;
    /**
     * Tag length in bits; the tag array is tagBits / Byte.SIZE bytes, so 128 gives 16 bytes and 96
     * gives 12.
     */
    private int tagBits;
    private BlockCipher cipher;
    /**
     * GHASH state shared by deriveJ0 and ghash; each use ends with engineDigest, and setupH must
     * have loaded the subkey first.
     */
    GhashMD ghash;

    public GCTR() {
        cipher = new AesCipher();
        tagBits = 128;
        ghash = new GhashMD();
    }

    public void initKey(Key key)
        throws InvalidKeyException {
        cipher.init(key);
        ((AesCipher) cipher).initKey(false);
    }

    public void setT(int tagBits) {
        this.tagBits = tagBits;
    }

    public byte[] gcm_ae(byte[] iv, byte[] p, byte[] a, byte[] c)
        throws IllegalBlockSizeException {
        byte[] hashSubKey = new byte[BLOCK_SIZE];
        // The hash subkey H is the encryption of the all-zero block under the current key,
        // recomputed on every call.
        cipher.encrypt(new byte[BLOCK_SIZE], 0, BLOCK_SIZE,
                       hashSubKey, 0);
        ghash.setupH(hashSubKey);
        int[] preCounterBlock = deriveJ0(iv);
        // Data is encrypted from inc32(J0); the counter steps back to J0 afterwards because the
        // tag keystream uses J0 itself, and ctrCrypt works on a copy, so only these two lines
        // change the array.
        preCounterBlock[3]++;
        byte[] cipherText = ctrCrypt(preCounterBlock, p);
        preCounterBlock[3]--;
        byte[] ghc = ghash(cipherText, a);
        // The 16-byte hash goes through ctrCrypt under J0, i.e. it is XORed with E(J0), and only
        // the first tagBits / 8 bytes are kept.
        byte[] tag = new byte[tagBits / Byte.SIZE];
        System.arraycopy(ctrCrypt(preCounterBlock, ghc), 0, tag, 0, tag.length);
        // c must hold at least p.length bytes; the cipher text is only written there, while the
        // tag is returned.
        System.arraycopy(cipherText, 0, c, 0, cipherText.length);
        return tag;
    }

    public byte[] gcm_ad(byte[] iv, byte[] c, byte[] a, byte[] t)
        throws IllegalBlockSizeException, InvalidAlgorithmParameterException,
        BadPaddingException {
        if (t.length != tagBits / Byte.SIZE) {
            throw new InvalidAlgorithmParameterException();
        }
        byte[] hashSubKey = new byte[BLOCK_SIZE];
        cipher.encrypt(new byte[BLOCK_SIZE],
                       0, BLOCK_SIZE, hashSubKey, 0);
        ghash.setupH(hashSubKey);
        int[] preCounterBlock = deriveJ0(iv);
        preCounterBlock[3]++;
        byte[] decryptedMessage = ctrCrypt(preCounterBlock, c);
        preCounterBlock[3]--;
        // The tag is computed over the received cipher text, not the plaintext, so it matches what
        // gcm_ae hashed.
        byte[] ghc = ghash(c, a);
        byte[] tag = new byte[tagBits / Byte.SIZE];
        System.arraycopy(ctrCrypt(preCounterBlock, ghc), 0, tag, 0, tag.length);
        int diff = 0;
        // Every byte is folded into diff with no early exit, so the loop visits all bytes whatever
        // the position of the first mismatch.
        for (int x = 0; x < tag.length; x++) {
            diff |= t[x] ^ tag[x];
        }
        if (diff != 0) {
            throw gcmHelper.callAEADConstructor();
        }

        return decryptedMessage;
    }

    private int[] deriveJ0(byte[] iv) {
        byte[] deriveBuffer;
        if (iv.length == 12) {
            // 96-bit IV: iv || 0^31 || 1
            deriveBuffer = new byte[BLOCK_SIZE];
            deriveBuffer[BLOCK_SIZE - 1] = 0x01;
            System.arraycopy(iv, 0, deriveBuffer, 0, iv.length);
        } else {
            // Otherwise J0 = GHASH(iv || 0^(s+64) || [len(iv)]_64)
            int block_padding = BLOCK_SIZE * (int)Math.ceil((double) iv.length / BLOCK_SIZE) - iv.length;
            // Example: a 20-byte IV gets 12 bytes of block padding, 8 zero bytes and an 8-byte
            // length field, 48 bytes in all, with 160 in its last four bytes.
            int len_padding = 8;
            deriveBuffer = new byte[block_padding + len_padding + iv.length + len_padding];
            System.arraycopy(iv, 0, deriveBuffer, 0, iv.length);
            deriveBuffer[deriveBuffer.length - 4] = (byte)((iv.length * Byte.SIZE) >>> 24);
            deriveBuffer[deriveBuffer.length - 3] = (byte)((iv.length * Byte.SIZE) >>> 16);
            deriveBuffer[deriveBuffer.length - 2] = (byte)((iv.length * Byte.SIZE) >>> 8);
            deriveBuffer[deriveBuffer.length - 1] = (byte)(iv.length * Byte.SIZE);
            ghash.engineUpdate(deriveBuffer, 0, deriveBuffer.length);
            deriveBuffer = ghash.engineDigest();
        }
        // The 16-byte J0 is split into four big-endian ints so ctrCrypt can increment the last
        // word as a 32-bit counter.
        int[] iCounterBlock = new int[BLOCK_SIZE / 4];
        for (int i = 0; i < 4; i++) {
            iCounterBlock[i] = ((deriveBuffer[i * 4] & 0x000000ff) << 24) |
                ((deriveBuffer[(i * 4) + 1] & 0x000000ff) << 16) |
                ((deriveBuffer[(i * 4) + 2] & 0x000000ff) << 8) |
                (deriveBuffer[(i * 4) + 3] & 0x000000ff);
        }
        return iCounterBlock;
    }

    private byte[] ghash(byte[] ciphertext, byte[] aad) {
        // Example: 5 AAD bytes and 20 cipher-text bytes give aPad 11 and cPad 12, so temp is 64
        // bytes: padded AAD, padded cipher text, then the length block holding 40 and 160.
        int cPad = BLOCK_SIZE * (int)Math.ceil(ciphertext.length / (double)BLOCK_SIZE) - ciphertext.length;
        int aPad = BLOCK_SIZE * (int)Math.ceil(aad.length / (double)BLOCK_SIZE) - aad.length;
        byte[] temp = new byte[aad.length + aPad + ciphertext.length + cPad + BLOCK_SIZE];
        System.arraycopy(aad, 0, temp, 0, aad.length);
        System.arraycopy(ciphertext, 0, temp, aad.length + aPad, ciphertext.length);

        putLengths(temp, aad.length * Byte.SIZE, ciphertext.length * Byte.SIZE);

        ghash.engineUpdate(temp, 0, temp.length);
        return ghash.engineDigest();
    }

    protected byte[] ctrCrypt(int[] preCounterBlock, byte[] input)
        throws IllegalBlockSizeException {
        // Empty input gives an empty result without touching the cipher, which covers an empty
        // plaintext in gcm_ae.
        if (input.length == 0) {
            return new byte[0];
        }
        byte[] out = new byte[input.length];
        // Working on a copy keeps the caller's counter block unchanged, which gcm_ae and gcm_ad
        // rely on when they step back to J0.
        int[] iCounterBlock = new int[preCounterBlock.length];
        System.arraycopy(preCounterBlock, 0, iCounterBlock, 0,
                         iCounterBlock.length);
        int processed = 0;
        for (int i = input.length / BLOCK_SIZE; i > 0; i--) {
            byte[] bCounterBlock = toBytes(iCounterBlock);
            byte[] temp = new byte[bCounterBlock.length];
            cipher.encrypt(bCounterBlock, 0, bCounterBlock.length,
                           temp, 0);
            for (int x = 0; x < BLOCK_SIZE; x++) {
                out[processed + x] = (byte) (input[processed + x] ^ temp[x]);
            }

            processed += BLOCK_SIZE;
            // Only the low word is incremented, and int overflow wraps it from 0xFFFFFFFF to 0,
            // giving GCM's 32-bit counter; the upper 96 bits never change.
            iCounterBlock[3]++;
        }

        // A trailing partial block uses only the first remaining bytes of one more keystream
        // block; for example, 20 input bytes use all of the first block and 4 bytes of the second.
        if (processed < input.length) {
            int remaining = input.length - processed;
            byte[] bCounterBlock = toBytes(iCounterBlock);
            byte[] temp = new byte[bCounterBlock.length];
            cipher.encrypt(bCounterBlock, 0, bCounterBlock.length,
                           temp, 0);
            for (int x = 0; x < remaining; x++) {
                out[processed + x] = (byte) (input[processed + x] ^ temp[x]);
            }
        }

        return out;
    }

    /**
     * Writes each int as four big-endian bytes, the inverse of the packing at the end of deriveJ0.
     */
    private static byte[] toBytes(int[] iv) {
        byte[] bIV = new byte[iv.length * 4];
        for (int i = 0; i < iv.length; i++) {
            bIV[i * 4] = (byte) (iv[i] >>> 24);
            bIV[(i * 4) + 1] = (byte) (iv[i] >>> 16);
            bIV[(i * 4) + 2] = (byte) (iv[i] >>> 8);
            bIV[(i * 4) + 3] = (byte) (iv[i]);
        }
        return bIV;
    }

    // Writes the bit lengths of the AAD and the cipher text into the last
    // block, each as the low 32 bits of a 64-bit big-endian field.
    private static void putLengths(byte[] bytes, int aadLength,
                                        int cipherTextLength) {
        bytes[bytes.length - 4] = (byte)(cipherTextLength >>> 24);
        bytes[bytes.length - 3] = (byte)(cipherTextLength >>> 16);
        bytes[bytes.length - 2] = (byte)(cipherTextLength >>> 8);
        bytes[bytes.length - 1] = (byte)cipherTextLength;

        bytes[bytes.length - 12] = (byte)(aadLength >>> 24);
        bytes[bytes.length - 11] = (byte)(aadLength >>> 16);
        bytes[bytes.length - 10] = (byte)(aadLength >>> 8);
        bytes[bytes.length - 9] = (byte)aadLength;
    }

}
