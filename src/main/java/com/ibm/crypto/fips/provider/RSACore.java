package com.ibm.crypto.fips.provider;

import java.math.BigInteger;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;

/**
 * The RSA primitive on big-endian values. Results are left-padded to the modulus length.
 */
final class RSACore {
	private RSACore() {
	}

	static int getByteLength(RSAKey key) {
		return (key.getModulus().bitLength() + 7) / 8;
	}

	static byte[] rsa(byte[] msg, RSAPublicKey key) throws BadPaddingException {
		return crypt(msg, key, key.getPublicExponent());
	}

	/**
	 * With verify and a key that carries the public exponent, the result is checked with the
	 * public operation before it is returned.
	 */
	static byte[] rsa(byte[] msg, RSAPrivateKey key, boolean verify) throws BadPaddingException {
		byte[] result = crypt(msg, key, key.getPrivateExponent());
		if (verify && key instanceof RSAPrivateCrtKey) {
			BigInteger check = new BigInteger(1, result).modPow(((RSAPrivateCrtKey) key).getPublicExponent(),
					key.getModulus());
			if (!check.equals(new BigInteger(1, msg))) {
				throw new BadPaddingException();
			}
		}
		return result;
	}

	private static byte[] crypt(byte[] msg, RSAKey key, BigInteger exponent) throws BadPaddingException {
		BigInteger modulus = key.getModulus();
		BigInteger m = new BigInteger(1, msg);
		if (m.compareTo(modulus) >= 0) {
			throw new BadPaddingException();
		}
		byte[] value = m.modPow(exponent, modulus).toByteArray();
		byte[] result = new byte[getByteLength(key)];
		// toByteArray may carry a leading sign byte, or be shorter than the modulus
		int length = Math.min(value.length, result.length);
		System.arraycopy(value, value.length - length, result, result.length - length, length);
		return result;
	}
}
