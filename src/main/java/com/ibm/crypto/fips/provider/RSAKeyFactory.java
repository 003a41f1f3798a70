package com.ibm.crypto.fips.provider;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * Checks that keys handed to the RSA classes are RSA keys.
 */
final class RSAKeyFactory {
	private RSAKeyFactory() {
	}

	static RSAKey toRSAKey(Key key) throws InvalidKeyException {
		if (key instanceof RSAPublicKey || key instanceof RSAPrivateKey) {
			return (RSAKey) key;
		}
		throw new InvalidKeyException();
	}
}
