/*
 * Checks the provider's RSASSA-PSS AlgorithmParameters against SunRsaSign's. Encoding a spec must
 * give the JDK's DER bytes, and decoding the JDK's bytes then re-encoding must give them back. A
 * spec made only of defaults must encode to an empty SEQUENCE. Input with a field the structure
 * doesn't define must raise IOException, and asking for the spec back as a PSSParameterSpec must
 * fail.
 */
package com.ibm.crypto.fips.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

import org.junit.jupiter.api.Test;

class PssParametersTest {

    private static AlgorithmParameters ours() throws Exception {
        // Passing a provider object rather than a name lets getInstance use it without the
        // provider being registered.
        return AlgorithmParameters.getInstance("RSASSA-PSS", new IBMJCEFIPS());
    }

    @Test
    void encodesAndDecodesLikeTheJdk() throws Exception {
        // The hash and the MGF1 digest differ and the salt is not the default 20, so both hash
        // fields and the salt field must appear in the encoding. Trailer 1 is the default and must
        // be left out.
        PSSParameterSpec spec = new PSSParameterSpec("SHA-384", "MGF1", MGF1ParameterSpec.SHA256, 48, 1);
        AlgorithmParameters jdk = AlgorithmParameters.getInstance("RSASSA-PSS", "SunRsaSign");
        jdk.init(spec);
        AlgorithmParameters params = ours();
        params.init(spec);
        assertArrayEquals(jdk.getEncoded(), params.getEncoded());

        AlgorithmParameters decoded = ours();
        // Decoding the JDK's bytes and comparing the re-encoding checks that the parser keeps
        // every field.
        decoded.init(jdk.getEncoded());
        assertArrayEquals(jdk.getEncoded(), decoded.getEncoded());

        // the defaults (SHA-1, MGF1 with SHA-1, salt 20, trailer 1) are all left out
        AlgorithmParameters defaults = ours();
        defaults.init(PSSParameterSpec.DEFAULT);
        assertArrayEquals(new byte[] { 0x30, 0x00 }, defaults.getEncoded());
    }

    @Test
    void rejectsUnknownFieldsAndHiddenSpecClass() throws Exception {
        AlgorithmParameters params = ours();
        // The outer SEQUENCE holds a single element tagged [4], a field number that
        // RSASSA-PSS-params does not define.
        assertThrows(IOException.class, () -> params.init(new byte[] { 0x30, 0x05, (byte) 0xA4, 0x03, 0x02, 0x01, 0x01 }));
        params.init(PSSParameterSpec.DEFAULT);
        // Even after a valid init, reading the spec back as PSSParameterSpec is expected to throw.
        assertThrows(InvalidParameterSpecException.class, () -> params.getParameterSpec(PSSParameterSpec.class));
    }
}
