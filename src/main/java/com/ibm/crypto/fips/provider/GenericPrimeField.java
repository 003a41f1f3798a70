package com.ibm.crypto.fips.provider;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;

/**
 * Field elements are plain BigIntegers, and each operation reduces its result mod p.
 */
public class GenericPrimeField extends ECFieldFp implements PrimeField {

	public GenericPrimeField(BigInteger p) {
		super(p);
	}

	@Override
	public BigInteger multiply(Object a, Object b) {
		return ((BigInteger) a).multiply((BigInteger) b).mod(getP());
	}

	@Override
	public BigInteger divide(Object a, Object b) {
	 	// modInverse throws ArithmeticException when b has no inverse mod p, e.g. b ≡ 0.
	 	return ((BigInteger) a).multiply(((BigInteger) b).modInverse(getP())).mod(getP());
	}

	@Override
	public BigInteger add(Object a, Object b) {
		return ((BigInteger) a).add((BigInteger) b).mod(getP());
	}

	@Override
	public BigInteger subtract(Object a, Object b) {
		// BigInteger.mod never returns a negative value, so a smaller a still gives a result in
		// [0, p).
		return ((BigInteger) a).subtract((BigInteger) b).mod(getP());
	}

	@Override
	public BigInteger shiftLeft(Object a, int b) {
		return ((BigInteger) a).shiftLeft(b).mod(getP());
	}

	@Override
	public BigInteger shiftRight(Object a, int b) {
		return ((BigInteger) a).shiftRight(b).mod(getP());
	}

	@Override
	public boolean isInternalZero(Object a) {
		// if internal already uses BigInteger
		return (a == BigInteger.ZERO) || BigInteger.ZERO.compareTo((BigInteger) a) == 0;
	}

	@Override
	public boolean isInternalOne(Object a) {
		// if internal already uses BigInteger
		return (a == BigInteger.ONE) || BigInteger.ONE.compareTo((BigInteger) a) == 0;
	}

	@Override
	public boolean isInternalEqual(Object a, Object b) {
		return ((BigInteger) a).compareTo((BigInteger) b) == 0;
	}

	@Override
	public BigInteger internalZero() {
		// if internal already uses BigInteger
	    return BigInteger.ZERO;
	}

	@Override
	public BigInteger internalOne() {
		// if internal already uses BigInteger
	    return BigInteger.ONE;
	}

	@Override
	public BigInteger internalToBigInteger(Object px) {
		// if internal already uses BigInteger
	    return (BigInteger) px;
	}

	@Override
	public BigInteger bigIntegerTointernal(BigInteger px) {
		// if internal already uses BigInteger
	    return px;
	}

	@Override
	public EllipticPoint internalMontgomeryLadderMultiply(Object a, EllipticPoint xp) {
		// r[1] is the caller's point object itself, not a copy, so xp is changed too.
		// Right-to-left ladder: after bit i, r[0] = (k mod 2^(i+1))P and r[0] + r[1] = 2^(i+1)P.
		EllipticPoint[] r = { xp.infinity(), xp };

	    // toByteArray is big-endian, so counting down from the last index takes the least
	    // significant byte first.
	    byte[] k = ((BigInteger) a).toByteArray();

	    // every bit, set or not, doubles one point and adds the other to it, in place, and no
	    // bit ends the loop early, so the work done does not depend on the bits of k
	    for (int i = k.length - 1; i >= 0; --i) {
	    	int byteK = k[i];
	    	for(int j = 0; j < 8; ++j) {
	    		int bit = byteK & 1;
	    		r[1 - bit].doublee();
	    		r[1 - bit].add(r[bit]);
	    		byteK = byteK >> 1;
	    	}
	     }

		return r[0];
	}
}
