package com.ibm.crypto.fips.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * RSA padding types. Only type 5, the PSS encoding, is known here; RSAPSSSignature builds and
 * checks that encoding itself.
 */
final class RSAPadding {
	private RSAPadding() {
	}

	static RSAPadding getInstance(int type, int paddedSize, SecureRandom random)
			throws InvalidAlgorithmParameterException {
		if (type != 5) {
			throw new InvalidAlgorithmParameterException();
		}
		return new RSAPadding();
	}

	/**
	 * Returns the value without its leading zero bytes.
	 */
	byte[] unpad(byte[] padded) {
		int start = 0;
		while (start < padded.length && padded[start] == 0) {
			start++;
		}
		return Arrays.copyOfRange(padded, start, padded.length);
	}
}
