/*
 * Holds the output of prime parameter generation: p, q, a generator, a cofactor, a counter and a
 * seed, filled by the protected constructor, which clones the seed. Fields are package-visible, so
 * classes in the same package can read and change them directly.
 */
package com.ibm.crypto.fips.provider;

import java.math.BigInteger;

public final class ProbablePrimeResultFFC {
	BigInteger p,q,generator,cofactor;
	int counter = 0;
	byte[] seed = null;
	boolean verified = false;
	
	// accessor methods for generation class
	public BigInteger getP() { return p; }
	public BigInteger getQ() { return q; }
	public BigInteger getG() { return generator; }
	public int getCounter() { return counter; }
	/**
	 * Returns a copy so callers cannot change the stored seed, or null when there is none.
	 */
	public byte[] getSeed(){ return (seed != null) ? seed.clone() : null; }
	public BigInteger getH() { return cofactor; }
	
	protected ProbablePrimeResultFFC(BigInteger p, BigInteger q, BigInteger generator, BigInteger cofactor, int counter, byte[] seed) {
		this.p = p;
		this.q = q;
		this.generator = generator;
		this.cofactor = cofactor;
		this.counter = counter;
		if (seed != null) this.seed = seed.clone(); else this.seed = null;
	}
	
	/**
	 * Only p, q and the counter decide the result; differences in generator, cofactor or seed are
	 * not checked.
	 */
	protected boolean sameParameters(ProbablePrimeResultFFC other) {
		boolean output = true;
		if (this.p.compareTo(other.p) != 0) output = false;
		if (this.q.compareTo(other.q) != 0) output = false;
		if (this.counter != other.counter) output = false;
		return output;
	}
}
