/*
 * Runs the same arithmetic checks on P256PrimeField and on GenericPrimeField over the P-256 prime.
 * Each result is converted back with internalToBigInteger and compared with BigInteger arithmetic
 * mod P. The values are 0, 1, P - 1, 2^255 and 40 seeded random residues, and every pair of them
 * is tried for the two-operand operations.
 */
package com.ibm.crypto.fips.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class PrimeFieldTest {
    static final BigInteger P = ECParameterGenerator.m;

    private static List<BigInteger> values() {
        // 2^255 makes divide shift out more than seven words at once
        List<BigInteger> values = new ArrayList<>(
                List.of(BigInteger.ZERO, BigInteger.ONE, P.subtract(BigInteger.ONE), BigInteger.ONE.shiftLeft(255)));
        Random random = new Random(11);
        for (int i = 0; i < 40; i++) {
            // A 256-bit random number can exceed P, so it is reduced to keep every input a field
            // element.
            values.add(new BigInteger(256, random).mod(P));
        }
        return values;
    }

    private static void matchesBigInteger(PrimeField field) {
        List<BigInteger> values = values();
        for (BigInteger a : values) {
            Object x = field.bigIntegerTointernal(a);
            assertEquals(a, field.internalToBigInteger(x));
            // The shift runs from 1 to 31 and comes from the value's low bits; floorMod keeps it
            // positive when intValue is negative. For a = 1 the shift is 2.
            int shift = 1 + Math.floorMod(a.intValue(), 31);
            assertEquals(a.shiftLeft(shift).mod(P), field.internalToBigInteger(field.shiftLeft(x, shift)), "shl " + a);
            assertEquals(a.shiftLeft(1).mod(P), field.internalToBigInteger(field.shiftLeft(x, 1)), "double " + a);
            // A right shift only makes the value smaller, so it is compared without any reduction
            // mod P.
            assertEquals(a.shiftRight(shift), field.internalToBigInteger(field.shiftRight(x, shift)), "shr " + a);
            for (BigInteger b : values) {
                Object y = field.bigIntegerTointernal(b);
                String both = a + ", " + b;
                assertEquals(a.add(b).mod(P), field.internalToBigInteger(field.add(x, y)), "add " + both);
                assertEquals(a.subtract(b).mod(P), field.internalToBigInteger(field.subtract(x, y)), "sub " + both);
                assertEquals(a.multiply(b).mod(P), field.internalToBigInteger(field.multiply(x, y)), "mul " + both);
                // Zero has no inverse mod P, so division by it is skipped; any other divisor is
                // checked as multiplication by modInverse.
                if (b.signum() != 0) {
                    assertEquals(a.multiply(b.modInverse(P)).mod(P), field.internalToBigInteger(field.divide(x, y)),
                            "div " + both);
                }
            }
        }
    }

    @Test
    void p256FieldMatchesBigInteger() {
        matchesBigInteger(new P256PrimeField());
    }

    @Test
    void genericFieldMatchesBigInteger() {
        matchesBigInteger(new GenericPrimeField(P));
    }
}
