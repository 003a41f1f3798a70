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
		// xq is the caller's point object itself, not a copy. The loop relies on doublee changing
		// xq in place, so xp is changed too.
		EllipticPoint xq = xp;
		EllipticPoint xsq;

	    xsq = xp.infinity();


	    // toByteArray is big-endian, so counting down from the last index takes the least
	    // significant byte first.
	    byte[] k = ((BigInteger) a).toByteArray();
	    boolean isLeading;

	    // loop through all of the bits in k, least significant first;
	    // add and doublee update the points in place

	    for (int i = k.length - 1; i >= 0; --i) {
	    	int byteK = k[i];
	    	isLeading = i == 0;
	    	for(int i2 = 0; i2 < 8; ++i2) {
	    		if ((byteK & 1) == 1) {
	    			xsq.add(xq);
	    		}
	    		// Stops at the top set bit so that no doubling is done past it. Example: k = 5
	    		// adds P and 4P and returns 5P, while k = 0 adds nothing and returns infinity.
	    		if (isLeading && byteK == 1) {
	    			break;
	    		}
	    		xq.doublee();
	    		byteK = byteK >> 1;
	    	}
	     }

		return xsq;
	}
}
