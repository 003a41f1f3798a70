package com.ibm.crypto.fips.provider;

import java.security.spec.ECPoint;

/**
 * A point on a PrimeCurve. add and doublee change the point in place.
 */
public interface EllipticPoint {
	abstract public ECPoint getAffine();
	abstract public void add(EllipticPoint p);
	abstract public void doublee();
	abstract public EllipticPoint infinity();
}
