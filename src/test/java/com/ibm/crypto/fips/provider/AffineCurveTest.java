/*
 * Compares AffineCurve's scalar multiplication on P-256 with a key pair made by SunEC. The check
 * runs once with P256PrimeField and once with GenericPrimeField over the same prime. It also
 * checks that multiply, add and doublee leave their argument points unchanged.
 */
package com.ibm.crypto.fips.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

import org.junit.jupiter.api.Test;

class AffineCurveTest {

    private static void multipliesLikeTheJdk(PrimeField field) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "SunEC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = generator.generateKeyPair();
        ECParameterSpec params = ((ECPublicKey) pair.getPublic()).getParams();
        AffineCurve curve = new AffineCurve(field, params.getCurve().getA(), params.getCurve().getB());
        ECPoint g = params.getGenerator();
        EllipticPoint generatorPoint = curve.toEllipticPoint(g);

        // The private scalar s and the public point W = s*G of the same pair give a known answer
        // for multiply.
        BigInteger k = ((ECPrivateKey) pair.getPrivate()).getS();
        ECPoint expected = ((ECPublicKey) pair.getPublic()).getW();
        assertEquals(expected, curve.multiply(field.bigIntegerTointernal(k), generatorPoint).getAffine());
        assertEquals(g, generatorPoint.getAffine(), "multiply changed its argument");

        // Both 0*G and n*G, where n is the group order, are the point at infinity, which getAffine
        // reports as null.
        assertNull(curve.multiply(field.bigIntegerTointernal(BigInteger.ZERO), generatorPoint).getAffine());
        assertNull(curve.multiply(field.bigIntegerTointernal(params.getOrder()), generatorPoint).getAffine());

        EllipticPoint twice = curve.doublee(generatorPoint);
        // The affine form is taken before the add below, so a later comparison can catch add
        // writing into twice.
        ECPoint twiceAffine = twice.getAffine();
        EllipticPoint thrice = curve.add(twice, generatorPoint);
        // 2G + G built with doublee and add must equal 3G from the ladder, which ties those two
        // methods to multiply.
        assertEquals(curve.multiply(field.bigIntegerTointernal(BigInteger.valueOf(3)), generatorPoint).getAffine(),
                thrice.getAffine());
        assertEquals(twiceAffine, twice.getAffine(), "add changed its argument");
        assertEquals(g, generatorPoint.getAffine(), "doublee changed its argument");
    }

    @Test
    void p256Curve() throws Exception {
        multipliesLikeTheJdk(new P256PrimeField());
    }

    @Test
    void genericCurve() throws Exception {
        // ECParameterGenerator.m is the P-256 prime, so the generic field is checked on exactly
        // the same curve as P256PrimeField.
        multipliesLikeTheJdk(new GenericPrimeField(ECParameterGenerator.m));
    }
}
