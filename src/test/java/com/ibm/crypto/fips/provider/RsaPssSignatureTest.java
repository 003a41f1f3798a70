/*
 * Tests the provider's RSAPSSSignature by calling its engine methods directly, which this
 * same-package test may do, and cross-checking the results with SunRsaSign. Key pairs come from
 * SunRsaSign. Signatures made by either side must verify under the other for 2048- and 2049-bit
 * keys, and a bit flip must make them fail. Encodings built by hand through a raw private-key
 * operation test the padding checks. Other tests check the refusal of wrong signature lengths and
 * of salts the digest or key size cannot hold.
 */
package com.ibm.crypto.fips.provider;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;

class RsaPssSignatureTest {
    /**
     * The text is ASCII, so the default charset gives the same bytes on common platforms.
     */
    private static final byte[] MESSAGE = "message to sign".getBytes();

    private static KeyPair keyPair(int bits) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(bits);
        return generator.generateKeyPair();
    }

    /** The MGF name is the code's hidden one, empty in this copy. */
    private static RSAPSSSignature ours(String digest, int saltLength) {
        // The MGF1 digest always equals the message digest, and the trailer field is always 1.
        return new RSAPSSSignature(new PSSParameterSpec(digest, "", new MGF1ParameterSpec(digest), saltLength, 1));
    }

    private static Signature jdk(String digest, int saltLength) throws Exception {
        Signature jdk = Signature.getInstance("RSASSA-PSS", "SunRsaSign");
        jdk.setParameter(new PSSParameterSpec(digest, "MGF1", new MGF1ParameterSpec(digest), saltLength, 1));
        return jdk;
    }

    private static boolean jdkVerifies(KeyPair pair, byte[] signature) throws Exception {
        // This is fixed at SHA-256 with a 32-byte salt, so every signature checked with it must be
        // made with those parameters.
        Signature verifier = jdk("SHA-256", 32);
        verifier.initVerify(pair.getPublic());
        verifier.update(MESSAGE);
        return verifier.verify(signature);
    }

    private static boolean verifies(RSAPSSSignature verifier, KeyPair pair, byte[] signature) throws Exception {
        verifier.engineInitVerify(pair.getPublic());
        verifier.engineUpdate(MESSAGE, 0, MESSAGE.length);
        try {
            // A malformed signature may raise SignatureException rather than return false, as with
            // the short input below. Mapping it to false lets callers assert rejection either way.
            return verifier.engineVerify(signature);
        } catch (SignatureException refused) {
            return false;
        }
    }

    @Test
    void interoperatesWithTheJdk() throws Exception {
        // 2048 bits fill the encoding's first byte but one bit; 2049 bits leave the encoding a
        // byte shorter than the modulus
        for (int bits : new int[] { 2048, 2049 }) {
            KeyPair pair = keyPair(bits);
            RSAPSSSignature signer = ours("SHA-256", 32);
            signer.engineInitSign(pair.getPrivate());
            signer.engineUpdate(MESSAGE, 0, MESSAGE.length);
            assertTrue(jdkVerifies(pair, signer.engineSign()), bits + " bits");

            Signature jdkSigner = jdk("SHA-256", 32);
            jdkSigner.initSign(pair.getPrivate());
            jdkSigner.update(MESSAGE);
            byte[] jdkSignature = jdkSigner.sign();
            assertTrue(verifies(ours("SHA-256", 32), pair, jdkSignature), bits + " bits");

            // Flipping the low bit of a middle byte keeps the signature at full length, so the
            // checks must get past length validation before rejecting it.
            jdkSignature[jdkSignature.length / 2] ^= 1;
            assertFalse(verifies(ours("SHA-256", 32), pair, jdkSignature), bits + " bits");
        }
    }

    @Test
    void signsWithTheCallersRandomSource() throws Exception {
        KeyPair pair = keyPair(1024);
        RSAPSSSignature signer = ours("SHA-256", 32);
        // This goes through the two-argument init that takes the caller's SecureRandom. The test
        // only shows that the result still verifies under the JDK.
        signer.engineInitSign(pair.getPrivate(), new SecureRandom());
        signer.engineUpdate(MESSAGE, 0, MESSAGE.length);
        assertTrue(jdkVerifies(pair, signer.engineSign()));
    }

    /** Encodings with a wrong trailer byte, and with a right one but a wrong padding. */
    @Test
    void badEncodingsVerifyFalse() throws Exception {
        KeyPair pair = keyPair(1024);
        // NoPadding in ENCRYPT_MODE with the private key is the raw private operation. Applying
        // the public key to doFinal's output gives back exactly the chosen 128 bytes, so the
        // verifier sees a hand-built encoded message.
        Cipher raw = Cipher.getInstance("RSA/ECB/NoPadding", "SunJCE");
        raw.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        for (int trailer : new int[] { 0x01, 0xbc }) {
            // A 1024-bit key gives 128-byte blocks, and leaving byte 0 zero keeps the value below
            // the modulus, as raw RSA needs. Everything before the trailer stays zero, so with
            // trailer 0xbc the unmasked block cannot match the digest of MESSAGE. The test expects
            // false, not an exception.
            byte[] encoded = new byte[128];
            encoded[127] = (byte) trailer;
            RSAPSSSignature verifier = ours("SHA-256", 32);
            verifier.engineInitVerify(pair.getPublic());
            verifier.engineUpdate(MESSAGE, 0, MESSAGE.length);
            assertFalse(verifier.engineVerify(raw.doFinal(encoded)), "trailer " + trailer);
        }
    }

    @Test
    void rejectsBadLengthsAndSalts() throws Exception {
        KeyPair pair = keyPair(1024);
        RSAPSSSignature verifier = ours("SHA-256", 32);
        verifier.engineInitVerify(pair.getPublic());
        // 127 bytes is one short of the 128-byte modulus, and this test expects an exception
        // rather than false.
        assertThrows(SignatureException.class, () -> verifier.engineVerify(new byte[127]));

        // The encoding would have room for 128 - 32 - 2 = 94 salt bytes, yet 33 is refused. This
        // shows that the salt is also capped at the digest length of 32.
        assertThrows(InvalidKeyException.class, () -> ours("SHA-256", 33).engineInitSign(pair.getPrivate()));
        // with a 128-byte encoding and a 64-byte digest the salt may be 62 bytes at most
        ours("SHA-512", 62).engineInitSign(pair.getPrivate());
        // 63 is below the digest length of 64 but above 128 - 64 - 2 = 62. The two bytes are the
        // 0x01 separator and the 0xbc trailer, so here the encoding size sets the limit.
        assertThrows(InvalidKeyException.class, () -> ours("SHA-512", 63).engineInitSign(pair.getPrivate()));

        // the default digest name is hidden, so the default constructor finds no digest
        assertThrows(ProviderException.class, RSAPSSSignature::new);
    }
}
