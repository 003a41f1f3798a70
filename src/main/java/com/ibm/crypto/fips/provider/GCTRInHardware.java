/*
 * Performs GCM encryption with tag generation and decryption with tag checking, using
 * AESCryptInHardware as the block cipher in the same sequence of steps as GCTR. A call first
 * encrypts a zero block to get the hash subkey and hands it to the ghash field, then derives J0
 * from the IV. It runs counter mode starting one past J0, then hashes the padded AAD, padded
 * cipher text and lengths and masks the result with E(J0). The key, tagBits and the ghash object
 * carry over between calls, so initKey and any setT must come first.
 */
package com.ibm.crypto.fips.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public final class GCTRInHardware implements AESConstants, GCMConstants {

    /**
     * Builds the AEAD exception thrown on tag mismatch.
     */
    private GCMHelper gcmHelper = new GCMHelper();
    private static final int BLOCK_SIZE = 16;
    /**
     * Tag length in bits, 128 unless setT changes it; it sets both the tag size gcm_ae returns and
     * the size gcm_ad requires.
     */
    private int tagBits;
    private BlockCipher cipher;
    /**
     * Reused for the IV hash in deriveJ0 and for the tag hash, each use ending with engineDigest.
     */
    GhashMD ghash;

    public GCTRInHardware() {
        cipher = new AESCryptInHardware();
        tagBits = 128;
        ghash = new GhashMD();
    }

    public void initKey(Key key)
        throws InvalidKeyException {
        // Only the forward cipher is needed, since counter mode decrypts by encrypting counter
        // blocks too.
        cipher.init(key);
        ((AESCryptInHardware) cipher).initKey(false);
    }

    public void setT(int tagBits) {
        this.tagBits = tagBits;
    }

    public byte[] gcm_ae(byte[] iv, byte[] p, byte[] a, byte[] c)
        throws IllegalBlockSizeException {
        byte[] hashSubKey = new byte[BLOCK_SIZE];
        // Encrypting sixteen zero bytes gives the subkey H under whatever key initKey set.
        cipher.encrypt(new byte[BLOCK_SIZE], 0, BLOCK_SIZE,
                                hashSubKey, 0);
        ghash.setupH(hashSubKey);
        int[] preCounterBlock = deriveJ0(iv);
        // The payload keystream starts at J0+1; decrementing afterwards restores J0 for the tag
        // mask.
        preCounterBlock[3]++;
        byte[] cipherText = ctrCrypt(preCounterBlock, p);
        preCounterBlock[3]--;
        byte[] ghc = ghash(cipherText, a);
        byte[] tag = new byte[tagBits / Byte.SIZE];
        // ctrCrypt on the 16-byte hash XORs it with E(J0); a shorter tagBits keeps only the
        // leading bytes, so 96 bits keeps 12.
        System.arraycopy(ctrCrypt(preCounterBlock, ghc), 0, tag, 0, tag.length);
        // The cipher text goes into the caller's c, which needs room for p.length bytes; the
        // return value is the tag.
        System.arraycopy(cipherText, 0, c, 0, cipherText.length);
        return tag;
    }

   public byte[] gcm_ad(byte[] iv, byte[] c, byte[] a, byte[] t)
        throws IllegalBlockSizeException, InvalidAlgorithmParameterException,
        BadPaddingException {
        // The supplied tag length must equal tagBits / 8 exactly, so a tag of any other length
        // fails here rather than in the comparison.
        if (t.length != tagBits / Byte.SIZE) {
            throw new InvalidAlgorithmParameterException();
        }

        byte[] hashSubKey = new byte[BLOCK_SIZE];
        cipher.encrypt(new byte[BLOCK_SIZE], 0, BLOCK_SIZE,
                                hashSubKey, 0);
        ghash.setupH(hashSubKey);
        int[] preCounterBlock = deriveJ0(iv);
        preCounterBlock[3]++;
        // Decryption happens before the check, but decryptedMessage leaves the method only on a
        // match.
        byte[] decryptedMessage = ctrCrypt(preCounterBlock, c);
        preCounterBlock[3]--;
        // GHASH runs over c as received, mirroring gcm_ae, which hashed its output cipher text.
        byte[] ghc = ghash(c, a);
        byte[] tag = new byte[tagBits / Byte.SIZE];
        System.arraycopy(ctrCrypt(preCounterBlock, ghc), 0, tag, 0, tag.length);
        int diff = 0;
        // XOR differences are ORed across all bytes and tested once at the end, so there is no
        // early return on the first mismatched byte.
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
            /* if iv is 96 bits long, use the iv with 0^31 || 1 */
            deriveBuffer = new byte[BLOCK_SIZE];
            deriveBuffer[BLOCK_SIZE - 1] = 0x01;
            System.arraycopy(iv, 0, deriveBuffer, 0, iv.length);
        } else {
            // Derive J0 via the GHASH function. Input the IV c bits
            // followed by between 0 and 127 0 bits, followed by 64
            // bits of zeroes and then 64 bits of the length of the IV
            // This is iv || 0^(s+64) || [len (iv)]_64
            // s = 128 * ceil(len / 128) - len

            int block_padding = BLOCK_SIZE * (int) Math.ceil((double) iv.length / BLOCK_SIZE) - iv.length;
            // Half a block, eight bytes, is both the zero run before the length field and the
            // width of the 64-bit length field itself.
            int len_padding = (BLOCK_SIZE / 2);
            // Example: a 16-byte IV needs no block padding, so the buffer is 16 + 8 + 8 = 32
            // bytes, ending in 0x00000080 for 128 bits.
            deriveBuffer = new byte[block_padding + len_padding + iv.length + len_padding];
            System.arraycopy(iv, 0, deriveBuffer, 0, iv.length);
            deriveBuffer[deriveBuffer.length - 4] = (byte)((iv.length * Byte.SIZE) >>> 24);
            deriveBuffer[deriveBuffer.length - 3] = (byte)((iv.length * Byte.SIZE) >>> 16);
            deriveBuffer[deriveBuffer.length - 2] = (byte)((iv.length * Byte.SIZE) >>> 8);
            deriveBuffer[deriveBuffer.length - 1] = (byte)(iv.length * Byte.SIZE);
            ghash.engineUpdate(deriveBuffer, 0, deriveBuffer.length);
            deriveBuffer = ghash.engineDigest();
        }
        // Packs the 16 bytes into four big-endian ints; ctrCrypt treats index 3 as the counter
        // word.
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
        // Each part is zero-padded to a block boundary, and a length that is already a multiple of
        // 16 gets none, so 32 bytes pads by 0 and 33 by 15.
        int cPad = BLOCK_SIZE * (int) Math.ceil((double) ciphertext.length / BLOCK_SIZE) - ciphertext.length;
        int aPad = BLOCK_SIZE * (int) Math.ceil((double) aad.length / BLOCK_SIZE) - aad.length;
        byte[] temp = new byte[aad.length + aPad + ciphertext.length + cPad + BLOCK_SIZE];
        System.arraycopy(aad, 0, temp, 0, aad.length);
        System.arraycopy(ciphertext, 0, temp, aad.length + aPad, ciphertext.length);

        // Lengths are passed in bits, so 20 cipher-text bytes become 160.
        putLengths(temp, aad.length * Byte.SIZE, ciphertext.length * Byte.SIZE);

        ghash.engineUpdate(temp, 0, temp.length);
        return ghash.engineDigest();
    }

    protected byte[] ctrCrypt(int[] preCounterBlock, byte[] input)
        throws IllegalBlockSizeException {
        // Zero-length input returns at once, so an empty plaintext or cipher text costs no block
        // encryptions.
        if (input.length == 0) {
            return new byte[0];
        }
        byte[] out = new byte[input.length];
        // Copying the counter keeps the caller's array fixed, so the same preCounterBlock can be
        // reused afterwards.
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
            // The low int wraps at overflow, so only the last 32 bits of the counter block ever
            // change.
            iCounterBlock[3]++;
        }

        // Any leftover below 16 bytes is XORed with the start of one further keystream block, and
        // the rest of that block is discarded.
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
     * The inverse of the packing in deriveJ0: each int becomes four bytes, most significant first.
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

    /** Put the lengths into the last block of a temp array used in GHASH.
     *  The first 64 bits hold the length, in bits, of the AAD and the next
     *  64 bits the length, in bits, of the cipher text; only the low 32 bits
     *  of each field are written.
     *
     *  @param bytes     a given array
     *  @param aadLength the AAD length in bits
     *  @param cipherTextLength the cipher text length in bits
     *
     */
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
