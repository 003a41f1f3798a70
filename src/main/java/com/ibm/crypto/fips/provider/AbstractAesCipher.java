package com.ibm.crypto.fips.provider;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.IllegalBlockSizeException;

/**
 * This is the base class for pure Java implemented AES ciphers.
 * 
 */
abstract class AbstractAesCipher extends AbstractKeyedCipher implements AESConstants {
    protected int[] roundKeys = null;
    byte[]          key = null;

    private static final String[] lookupStrings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Strings are stored scrambled with a repeating five-character XOR key.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 106;
                    break;
                case 1:
                    k = 55;
                    break;
                case 2:
                    k = 9;
                    break;
                case 3:
                    k = 34;
                    break;
                default:
                    k = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

    /**
     * Return the AES block size.
     * 
     * @return 16
     */
    @Override
    int getBlockSize() {
        return 16;
    }

    /**
     * Initialize cipher with requested key.
     * 
     * @param key Requested key for AES operation.
     * 
     * @exception InvalidKeyException The key is invalid for AES.
     */
    @Override
    void init(Key key) throws InvalidKeyException {

        if (key == null)
            throw new InvalidKeyException(lookupStrings[6]);
        if (!key.getAlgorithm().equalsIgnoreCase(lookupStrings[2]))
            throw new InvalidKeyException(lookupStrings[0]);
        if (!key.getFormat().equalsIgnoreCase(lookupStrings[7]))
            throw new InvalidKeyException(lookupStrings[1]);

        byte[] keybytes = key.getEncoded();
        if (keybytes == null)
            throw new InvalidKeyException(lookupStrings[5]);
        if (!isValidKeySize(keybytes.length))
            throw new InvalidKeyException(lookupStrings[3] + keybytes.length + lookupStrings[4]);

        this.key = new byte[keybytes.length];
        System.arraycopy(keybytes, 0, this.key, 0, keybytes.length);
    }

    /**
     * Initialize cipher with the input algorithm specification.
     * 
     * @param key Requested key for AES operation.
     * @param spec The algorithm spec for AES.
     * 
     * @exception InvalidKeyException The key is invalid for AES.
     */
    @Override
    void init(Key key, AlgorithmParameterSpec spec) throws InvalidKeyException {
        init(key);
    }

    @Override
    void encrypt(byte[] buf, int inOffset, int len, byte[] out, int outOffset) throws IllegalBlockSizeException {
        if (len != 16)
            throw new IllegalBlockSizeException(lookupStrings[8] + len);

        cryptBlock(true, buf, inOffset, out, outOffset);
    }

    @Override
    void decrypt(byte[] buf, int inOffset, int len, byte[] out, int outOffset) throws IllegalBlockSizeException {
        if (len != 16)
            throw new IllegalBlockSizeException(lookupStrings[9] + len);

        cryptBlock(false, buf, inOffset, out, outOffset);
    }

    abstract protected void cryptBlock(boolean encrypt, byte[] in, int inOff, byte[] out, int outOff);

    @Override
    abstract protected void initKey(boolean doCrypt);

    /**
     * Checks if keysize is valid.
     * 
     * @param keysize Key size
     * @return true if it is a valid key size, and false otherwise.
     */
    final static boolean isValidKeySize(int keysize) {
        for (int i = 0; i < AES_KEYSIZES.length; i++) {
            if (keysize == AES_KEYSIZES[i]) {
                return true;
            }
        }
        return false;
    }
}
