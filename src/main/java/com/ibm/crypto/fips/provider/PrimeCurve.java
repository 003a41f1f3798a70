/*
 * Abstract elliptic curve over an ECField that adds point arithmetic on EllipticPoint values
 * (scalar multiply, addition, doubling, and conversion from a java.security.spec.ECPoint), all
 * left for concrete curves to supply.
 */
package com.ibm.crypto.fips.provider;

import java.math.BigInteger;
import java.security.spec.ECField;

public abstract class PrimeCurve extends java.security.spec.EllipticCurve {
	public PrimeCurve(ECField field,
			BigInteger a,
			BigInteger b) {
		super(field, a, b);
	}
	
    public PrimeCurve(ECField field,
            BigInteger a,
            BigInteger b,
            byte [] seed) {
    	super(field, a, b, seed);
    }
    
    abstract public EllipticPoint multiply(Object k, EllipticPoint x);
    abstract public EllipticPoint add(EllipticPoint p1, EllipticPoint p2);
	abstract public EllipticPoint doublee(EllipticPoint p);
	abstract public EllipticPoint toEllipticPoint(java.security.spec.ECPoint p);
}
