package com.ibm.crypto.fips.provider;

/**
 * Constants shared by the AES classes.
 */
interface AESConstants {
    /** Valid AES key lengths in bytes. */
    int[] AES_KEYSIZES = { 16, 24, 32 };
}
