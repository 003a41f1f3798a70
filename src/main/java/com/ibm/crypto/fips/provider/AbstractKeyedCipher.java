package com.ibm.crypto.fips.provider;

/**
 * Base for pure Java block ciphers whose key schedule has to be expanded.
 */
abstract class AbstractKeyedCipher extends BlockCipher {
	abstract void initKey(boolean cipherInProgress);
}
