package com.ibm.crypto.fips.provider;

import java.math.BigInteger;
import java.security.spec.ECPoint;

/**
 * A curve y^2 = x^3 + ax + b over a PrimeField, with points in affine coordinates (AffinePoint).
 * The arguments of each method are left unchanged: the work is done on copies.
 */
public class AffineCurve extends PrimeCurve {
	final PrimeField field;

	public AffineCurve(PrimeField field, BigInteger a, BigInteger b) {
		super(field, a, b);
		this.field = field;
	}

	/**
	 * k is in the field's own element form (bigIntegerTointernal).
	 */
	@Override
	public EllipticPoint multiply(Object k, EllipticPoint x) {
		return field.internalMontgomeryLadderMultiply(k, new AffinePoint(this, (AffinePoint) x));
	}

	@Override
	public EllipticPoint add(EllipticPoint p1, EllipticPoint p2) {
		AffinePoint sum = new AffinePoint(this, (AffinePoint) p1);
		sum.add(p2);
		return sum;
	}

	@Override
	public EllipticPoint doublee(EllipticPoint p) {
		AffinePoint twice = new AffinePoint(this, (AffinePoint) p);
		twice.doublee();
		return twice;
	}

	@Override
	public EllipticPoint toEllipticPoint(ECPoint p) {
		return new AffinePoint(this, p);
	}
}
