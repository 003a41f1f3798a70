package com.ibm.crypto.fips.provider;

import java.security.CodeSource;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Objects;

/**
 * The provider of this module's services. The module's own digest classes are not in this code,
 * so its MessageDigest services hand on to the platform's SUN provider.
 */
public final class IBMJCEFIPS extends Provider {
	private static final long serialVersionUID = 1L;

	private static final IBMJCEFIPS instance = new IBMJCEFIPS();

	public IBMJCEFIPS() {
		super("Security", "1.0", "RSASSA-PSS signatures and parameters, SHA digests");
		put("Signature.RSASSA-PSS", RSAPSSSignature.class.getName());
		put("AlgorithmParameters.RSASSA-PSS", PSSParameters.class.getName());
		for (String digest : new String[] { "SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512" }) {
			putService(new SunDigest(this, digest));
		}
	}

	static IBMJCEFIPS getInstance() {
		return instance;
	}

	/**
	 * True only when c was loaded from the same code source as the provider.
	 */
	static boolean isVerified(Class<?> c) {
		CodeSource own = IBMJCEFIPS.class.getProtectionDomain().getCodeSource();
		return Objects.equals(own, c.getProtectionDomain().getCodeSource());
	}

	static SecureRandom getSecureRandom() {
		return new SecureRandom();
	}

	/** A MessageDigest service answered by the platform's SUN provider. */
	private static final class SunDigest extends Provider.Service {
		SunDigest(Provider provider, String algorithm) {
			super(provider, "MessageDigest", algorithm, MessageDigest.class.getName(), null, null);
		}

		@Override
		public Object newInstance(Object parameter) throws NoSuchAlgorithmException {
			return MessageDigest.getInstance(getAlgorithm(), Security.getProvider("SUN"));
		}
	}
}
