package com.ibm.crypto.fips.provider;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Triple DES cipher taking a 24-byte raw key.
 */
final class TripleDesCipher extends DesCipherBase implements CipherKeyType {

    private static final String[] lookupStrings = {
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
                    k = 100;
                    break;
                case 1:
                    k = 10;
                    break;
                case 2:
                    k = 33;
                    break;
                case 3:
                    k = 24;
                    break;
                default:
                    k = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

    /**
     * Initialize cipher with requested key.
     *
     * @param key requested key for DES operation.
     *
     * @exception InvalidKeyException The key is invalid for 3DES.
     */
    @Override
    void init(Key key) throws InvalidKeyException {
        if (key == null)
            throw new InvalidKeyException(lookupStrings[4]);
        if (!key.getAlgorithm().equalsIgnoreCase(lookupStrings[0])
            && !key.getAlgorithm().equalsIgnoreCase(lookupStrings[2]))
            throw new InvalidKeyException(lookupStrings[5]);
        if (!key.getFormat().equalsIgnoreCase(lookupStrings[3]))
            throw new InvalidKeyException(lookupStrings[7]);

        // Get encoded key
        byte[] keybytes = key.getEncoded();
        if (keybytes == null)
            throw new InvalidKeyException(lookupStrings[1]);
        if (keybytes.length != 24)
            throw new InvalidKeyException(lookupStrings[6]);
   
        this.key = keybytes;
    }

    /**
     * Initialize cipher with the input algorithm specification.
     *
     * @param key requested key for DES operation.
     *
     * @param params algorithm parameter spec for DES algorithm. This may be null if there are no parameters.
     *
     * @exception InvalidKeyException The key is invalid for 3DES.
     */
    @Override
    void init(Key key, AlgorithmParameterSpec params) throws InvalidKeyException {
        init(key);
    }
}
