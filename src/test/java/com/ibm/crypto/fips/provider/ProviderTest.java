/*
 * Checks three parts of IBMJCEFIPS: its SHA-256 service must agree with SUN's, isVerified must
 * tell provider classes apart from others by code source, and the AES known-answer self-test must
 * pass.
 */
package com.ibm.crypto.fips.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.MessageDigest;

import org.junit.jupiter.api.Test;

class ProviderTest {

    @Test
    void digestsIntegrityAndSelfTest() throws Exception {
        byte[] data = "abc".getBytes();
        // The provider's MessageDigest service builds SUN's digest, so the two results must be
        // equal byte for byte.
        assertArrayEquals(MessageDigest.getInstance("SHA-256", "SUN").digest(data),
                MessageDigest.getInstance("SHA-256", new IBMJCEFIPS()).digest(data));
        assertTrue(IBMJCEFIPS.isVerified(RSAPSSSignature.class));
        // Test classes are loaded from a different code source than the provider, so isVerified
        // must return false for this class.
        assertFalse(IBMJCEFIPS.isVerified(ProviderTest.class));
        // The first call runs the AES known-answer test, and every later call returns the stored
        // outcome.
        assertTrue(SelfTest.isFipsRunnable());
    }
}
