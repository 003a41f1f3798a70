package com.ibm.crypto.fips.provider;

import java.math.BigInteger;

/**
 * Domain parameters of the NIST curves.
 */
final class ECParameterGenerator {
	/** The prime of curve P-256: 2^256 - 2^224 + 2^192 + 2^96 - 1. */
	static final BigInteger m = new BigInteger(
			"ffffffff00000001000000000000000000000000ffffffffffffffffffffffff", 16);

	private ECParameterGenerator() {
	}
}
