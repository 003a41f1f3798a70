/*
 * Shows three parts of the provider in turn and prints each result in hex, so the output can be
 * checked against another implementation. It first registers IBMJCEFIPS and asks it for the DER
 * encoding of RSASSA-PSS parameters. It then seals and opens a short message with GCTR's AES-GCM
 * under a fixed key, IV and associated data. Last, it multiplies the P-256 generator by a small
 * scalar on an AffineCurve over P256PrimeField. The EC parameters come from the platform's own
 * provider, and their coefficients and generator feed the curve.
 */
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.Provider;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.HexFormat;

import javax.crypto.SecretKey;

import com.ibm.crypto.fips.provider.AffineCurve;
import com.ibm.crypto.fips.provider.GCTR;
import com.ibm.crypto.fips.provider.IBMJCEFIPS;
import com.ibm.crypto.fips.provider.P256PrimeField;

/**
 * Run from the project folder after the build: java -cp target/classes examples/Example.java
 */
public class Example {
    public static void main(String[] args) throws Exception {
        HexFormat hex = HexFormat.of();

        // RSA-PSS parameters, DER-encoded by the provider
        Provider provider = new IBMJCEFIPS();
        // addProvider appends the provider at the lowest preference, but the PSS lookup below
        // passes the provider object itself, so that lookup does not depend on the order.
        Security.addProvider(provider);
        AlgorithmParameters pss = AlgorithmParameters.getInstance("RSASSA-PSS", provider);
        // The salt length of 32 bytes equals the SHA-256 output length, and trailer field 1 is the
        // standard trailer.
        pss.init(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
        System.out.println("PSS parameters: " + hex.formatHex(pss.getEncoded()));

        // AES-GCM: the key carries the algorithm and format names the code compares with,
        // which are hidden and empty in this copy
        byte[] keyBytes = hex.parseHex("000102030405060708090a0b0c0d0e0f");
        SecretKey key = new SecretKey() {
            public String getAlgorithm() { return ""; }
            public String getFormat() { return ""; }
            // A fresh copy is returned on each call, so nothing done to the returned array can
            // reach keyBytes.
            public byte[] getEncoded() { return keyBytes.clone(); }
        };
        GCTR gcm = new GCTR();
        gcm.initKey(key);
        byte[] iv = hex.parseHex("cafebabefacedbaddecaf888");
        byte[] aad = "header".getBytes();
        byte[] message = "Attack at dawn".getBytes();
        // GCM is a counter mode, so the cipher text has the same length as the message: 14 bytes
        // for this one.
        byte[] cipherText = new byte[message.length];
        // gcm_ae fills cipherText and returns the tag; with no setT call the tag is the full 16
        // bytes, which GctrTest checks against the JDK at 128 bits.
        byte[] tag = gcm.gcm_ae(iv, message, aad, cipherText);
        System.out.println("GCM cipher text: " + hex.formatHex(cipherText) + " tag: " + hex.formatHex(tag));
        // gcm_ad needs the same IV and associated data; it returns the plain text only when the
        // tag matches and otherwise throws AEADBadTagException.
        System.out.println("GCM decrypted: " + new String(gcm.gcm_ad(iv, cipherText, aad, tag)));

        // k * G on P-256
        AlgorithmParameters ec = AlgorithmParameters.getInstance("EC");
        ec.init(new ECGenParameterSpec("secp256r1"));
        ECParameterSpec p256 = ec.getParameterSpec(ECParameterSpec.class);
        P256PrimeField field = new P256PrimeField();
        AffineCurve curve = new AffineCurve(field, p256.getCurve().getA(), p256.getCurve().getB());
        BigInteger k = new BigInteger("1234567890");
        // multiply takes the scalar in the field's internal form and works on a copy of the
        // generator. Because 1234567890 is nonzero and below the group order, the result is never
        // the point at infinity, so getAffine does not return null here.
        ECPoint point = curve.multiply(field.bigIntegerTointernal(k), curve.toEllipticPoint(p256.getGenerator()))
                .getAffine();
        System.out.println("P-256 " + k + "*G: x=" + point.getAffineX().toString(16) + " y="
                + point.getAffineY().toString(16));
    }
}
