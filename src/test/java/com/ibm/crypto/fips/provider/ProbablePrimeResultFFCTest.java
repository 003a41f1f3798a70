/*
 * Checks that ProbablePrimeResultFFC.sameParameters compares only p, q and the counter. The third
 * and fourth constructor arguments and the seed do not affect the comparison.
 */
package com.ibm.crypto.fips.provider;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class ProbablePrimeResultFFCTest {

    @Test
    void sameParametersComparesPQAndCounterOnly() {
        BigInteger p = BigInteger.valueOf(23), q = BigInteger.valueOf(11);
        ProbablePrimeResultFFC result = new ProbablePrimeResultFFC(p, q, BigInteger.TWO, BigInteger.TWO, 5, new byte[] { 1 });
        // This result differs from the first in the third and fourth arguments and has no seed,
        // yet still counts as the same.
        assertTrue(result.sameParameters(new ProbablePrimeResultFFC(p, q, BigInteger.TEN, BigInteger.ONE, 5, null)));
        // Each of the next three results changes exactly one of p, q or the counter, and each one
        // must compare as different.
        assertFalse(result.sameParameters(new ProbablePrimeResultFFC(BigInteger.valueOf(47), q, BigInteger.TWO, BigInteger.TWO, 5, null)));
        assertFalse(result.sameParameters(new ProbablePrimeResultFFC(p, BigInteger.valueOf(23), BigInteger.TWO, BigInteger.TWO, 5, null)));
        assertFalse(result.sameParameters(new ProbablePrimeResultFFC(p, q, BigInteger.TWO, BigInteger.TWO, 6, null)));
        // a result built without a seed has none to give
        assertNull(new ProbablePrimeResultFFC(p, q, BigInteger.TWO, BigInteger.TWO, 5, null).getSeed());
    }
}
