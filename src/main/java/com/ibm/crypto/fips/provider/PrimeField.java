/*
 * Field operations on elements kept in an implementation-chosen internal form, passed as Object,
 * with conversion to and from BigInteger and a ladder scalar multiply that takes its scalar in
 * that form. In P256PrimeField the internal form is a 16-word int array, and internalZero and
 * internalOne return shared arrays.
 */
package com.ibm.crypto.fips.provider;

import java.math.BigInteger;
import java.security.spec.ECField;

public interface PrimeField extends ECField {
	abstract public Object multiply(Object x, Object y);
	abstract public Object divide(Object x, Object y);
	abstract public Object add(Object x, Object y);
	abstract public Object subtract(Object x, Object y);
	abstract public Object shiftLeft(Object x, int shift);
	abstract public Object shiftRight(Object x, int shift);
	abstract public boolean isInternalZero(Object x);
	abstract public boolean isInternalOne(Object x);
	abstract public boolean isInternalEqual(Object x, Object y);
	abstract public Object internalZero();
	abstract public Object internalOne();
	abstract public BigInteger internalToBigInteger(Object x);
	abstract public Object bigIntegerTointernal(BigInteger x);
	abstract public EllipticPoint internalMontgomeryLadderMultiply(Object x, EllipticPoint xP);
}
