/*
 * RSA-PSS signing and verification behind the SignatureSpi interface; each engine entry point
 * first checks that FIPS self tests allow running and then delegates to a private helper. A PSS
 * spec, set by the constructor or engineSetParameter, selects the message digest. Initialising
 * with a key records the modulus size, derives emBits and emLen, builds an RSAPadding, checks the
 * salt length against the digest size and resets the digest. Updates feed that digest. engineSign
 * finishes it, PSS-encodes the hash with a random salt through MGF1 and applies the private key.
 * engineVerify applies the public key, left-pads the result to emLen and checks the encoding
 * against the finished hash.
 */
package com.ibm.crypto.fips.provider;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.AlgorithmParameters;
import java.security.DigestException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.interfaces.RSAKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;

final public class RSAPSSSignature extends SignatureSpi {

	/* length in octets of PSS encoding */
	private int emLen;

	/*
	 * length in bits of PSS encoding: modBits - 1
	 */
	private double emBits;
	
	/**
	 * Set only by sign initialisation and cleared by verify initialisation, so it holds the key
	 * only while the object is in sign mode.
	 */
	private java.security.interfaces.RSAPrivateKey privateKey;

	/**
	 * Set only by verify initialisation and cleared by sign initialisation; verifySignature reads
	 * its modulus length.
	 */
	private java.security.interfaces.RSAPublicKey publicKey;

	/**
	 * Supplies the PSS salt bytes in pssEncode and is handed to RSAPadding.
	 */
	protected SecureRandom random;
	
	/**
	 * Rebuilt for each key in configureKey; only verifySignature uses it, to unpad the public-key
	 * result.
	 */
	private RSAPadding padding;

	/**
	 * Replaced by setPssParams, which the constructor always runs, so a later engineSetParameter
	 * call swaps in another spec.
	 */
	PSSParameterSpec pssParams = PSSParameters.DEFAULT;

	/**
	 * Shared by message hashing and by the H and H' computations in pssEncode and verifyEncoded;
	 * digest() leaves it reset, so the message hash must be finished before either of those runs.
	 */
	private MessageDigest digest;

	/**
	 * Recreated on every mgf1 call from the current spec's MGF digest name.
	 */
	private MessageDigest mgfDigest;
	/**
	 * Kept as a double so the divisions by 8.0 below round up instead of truncating.
	 */
	double modulusBits = 0;

	// the default constructor
	public RSAPSSSignature() {
		// digest is created only in setPssParams, so every instance must pass through it before
		// init, or resetDigest would have no digest to reset.
		this(PSSParameters.DEFAULT);
	}

	/*
	 * Constructs a new RSAPSSSignature instance using the given PSS parameters
	 */
	RSAPSSSignature(PSSParameterSpec pssParameterSpec) {
		// The provider must have verified this class before any instance is built.
		if (!IBMJCEFIPS.isVerified(getClass())) {
			throw new SecurityException(messages[12]);
		}

		try {
			// A constructor cannot throw the checked parameter exception, so it is wrapped in an
			// unchecked ProviderException.
			engineSetParameter(pssParameterSpec);
		} catch (InvalidAlgorithmParameterException e) {
			throw new ProviderException(e);
		}
	}

	/*
	 * Initialize this signature object with the specified public key.
	 */
	@Override
	protected void engineInitVerify(PublicKey publicKey)
			throws InvalidKeyException {
		try {
			if (!SelfTest.isFipsRunnable()) {
				throw new FIPSRuntimeException();
			}

			initVerifyKey(publicKey);
		} catch (InvalidKeyException e) {
			throw e;
		}
	}

	private void initVerifyKey(PublicKey publicKey) throws InvalidKeyException {
		// The converted key is cast to RSAPublicKey; a conversion result of another type fails
		// with ClassCastException.
		java.security.interfaces.RSAPublicKey rsaPublicKey = (java.security.interfaces.RSAPublicKey)RSAKeyFactory.toRSAKey(publicKey);
		this.privateKey = null;
		this.publicKey = rsaPublicKey;
		this.random = IBMJCEFIPS.getSecureRandom();
		// Example: a 2048-bit modulus gives emBits 2047 and emLen ceil(255.875) = 256; a 2049-bit
		// modulus gives emBits 2048 and still emLen 256.
		modulusBits = rsaPublicKey.getModulus().bitLength();
		emBits = modulusBits - 1;
		emLen = (int)Math.ceil((emBits / 8.0));
        
		configureKey(rsaPublicKey, this.random);
	}

	/*
	 * Initialize this signature object with the specified private key, so it
	 * can be used to generate a signature.
	 */
	@Override
	protected void engineInitSign(PrivateKey privateKey)
			throws InvalidKeyException {
		try {
			if (!SelfTest.isFipsRunnable()) {
				throw new FIPSRuntimeException();
			}

			initSignKey(privateKey);
		} catch (InvalidKeyException e) {
			throw e;
		}
	}

	private void initSignKey(PrivateKey privateKey) throws InvalidKeyException {
		// Without a caller-supplied source, the provider's SecureRandom produces the salt.
		this.random = IBMJCEFIPS.getSecureRandom();

		initSignWithRandom(privateKey, this.random);
	}

	/*
	 * Initialize this signature object with the specified private key and
	 * source of randomness.
	 */
	@Override
	protected void engineInitSign(PrivateKey privateKey,
			SecureRandom sourceOfRandomness) throws InvalidKeyException {
		try {
			if (!SelfTest.isFipsRunnable()) {
				throw new FIPSRuntimeException();
			}

			initSignWithRandom(privateKey, sourceOfRandomness);
		} catch (InvalidKeyException e) {
			throw e;
		}
	}

	private void initSignWithRandom(PrivateKey privateKey,
			SecureRandom sourceOfRandomness) throws InvalidKeyException {
        java.security.interfaces.RSAPrivateKey rsaPrivateKey = (java.security.interfaces.RSAPrivateKey)RSAKeyFactory.toRSAKey(privateKey);
		// Same emBits and emLen derivation as for verification, so encoding and decoding agree for
		// a given modulus.
		modulusBits = rsaPrivateKey.getModulus().bitLength();
		emBits = modulusBits - 1;
		emLen = (int)Math.ceil((emBits / 8.0));
		this.privateKey = rsaPrivateKey;
		this.publicKey = null;
		this.random = sourceOfRandomness;
		configureKey(rsaPrivateKey, sourceOfRandomness);
	}

	private void configureKey(RSAKey key, SecureRandom sourceOfRandomness)
			throws InvalidKeyException {
		int modulusBytes = RSACore.getByteLength(key);

		try {
			this.padding = RSAPadding.getInstance(5,
					modulusBytes, sourceOfRandomness);
		} catch (InvalidAlgorithmParameterException e) {
			throw new InvalidKeyException(e.getMessage());
		}

		// round the encoded length up when modulus bits - 1 is not a
		// multiple of 8
		int emBitsFraction = (key.getModulus().bitLength() - 1) % 8;
		// Example: a 1024-bit modulus gives 1023 / 8 = 127 with remainder 7, so emByteLength
		// becomes 128, matching emLen.
		int emByteLength = (key.getModulus().bitLength() - 1) / 8;		
		if (emBitsFraction > 0) {
		emByteLength++;
		}

		String messageDigestAlgorithm = pssParams.getDigestAlgorithm();
		int messageDigestLength;
		try {
			// This digest instance only reports the hash length and is not used for hashing.
			MessageDigest messageDigest = MessageDigest.getInstance(messageDigestAlgorithm, IBMJCEFIPS.getInstance());
			messageDigestLength = messageDigest.getDigestLength();
		} catch (NoSuchAlgorithmException e) {
			throw new InvalidKeyException(e.getMessage());
		}

		int saltLength = pssParams.getSaltLength();
		// For emLen 128 with a 64-byte hash, the largest salt that fits is 62, because 64 + 62 + 2
		// = 128. Elsewhere the salt is capped at the hash length, and a negative salt is always
		// rejected.
		if (emByteLength == 128 && messageDigestLength == 64) { // salt length
																// must be
																// smaller or
																// equal
																// hLen-2 when
																// hLen is 64
																// and emLen is
																// 128
			if (saltLength < 0 || saltLength > messageDigestLength - 2) {
				throw new InvalidKeyException(messages[14]);
			}
		} else {
			if (saltLength < 0 || saltLength > messageDigestLength) {
				throw new InvalidKeyException(messages[15]);
			}
		}
		// Discards any data fed in before this init, so signing or verifying covers only data
		// updated afterwards.
		resetDigest();
	}

	private void resetDigest() {
		digest.reset();
	}

	private byte[] finishDigest() {
		return digest.digest();
	}

	/*
	 * Updates the data to be signed or verified by a byte.
	 */
	@Override
	protected void engineUpdate(byte input) throws SignatureException {
		try {
			if (!SelfTest.isFipsRunnable()) {
				throw new FIPSRuntimeException();
			}

			updateByte(input);
		} catch (SignatureException e) {
			throw e;
		}
	}

	private void updateByte(byte input) throws SignatureException {
		digest.update(input);
	}

	/*
	 * Updates the data to be signed or verified, using the specified array of
	 * bytes, starting at the specified offset.
	 */
	@Override
	protected void engineUpdate(byte[] input, int offset, int length)
			throws SignatureException {
		try {
			if (!SelfTest.isFipsRunnable()) {
				throw new FIPSRuntimeException();
			}

			updateDigest(input, offset, length);
		} catch (SignatureException e) {
			throw e;
		}
	}

	protected void updateDigest(byte[] input, int offset, int length)
			throws SignatureException {
		digest.update(input, offset, length);
	}

	/*
	 * Update the data to be signed or verified using the specified ByteBuffer.
	 */
	@Override
	protected void engineUpdate(ByteBuffer input) {
		try {
			if (!SelfTest.isFipsRunnable()) {
				throw new FIPSRuntimeException();
			}

			updateBuffer(input);
		} catch (SecurityException e) {
			throw e;
		}
	}

	private void updateBuffer(ByteBuffer input) {
		digest.update(input);
	}

	/*
	 * Returns the signature bytes of all the data updated so far. The format
	 * of the signature depends on the underlying signature scheme.
	 */
	@Override
	protected byte[] engineSign() throws SignatureException {
		try {
			if (!SelfTest.isFipsRunnable()) {
				throw new FIPSRuntimeException();
			}

			return sign();
		} catch (SignatureException e) {
			throw e;
		}
	}

	private byte[] sign() throws SignatureException {
		// Finishing the digest here resets it, so pssEncode can reuse the same object to compute
		// H.
		byte[] messageDigest = finishDigest();
		try {
			byte[] emMpi = pssEncode(messageDigest);
			return RSACore.rsa(emMpi, privateKey, true);

		} catch (GeneralSecurityException e) {
			// Only GeneralSecurityException is wrapped; the unchecked SecurityException thrown by
			// pssEncode reaches the caller unchanged.
			throw new SignatureException(messages[4], e);
		}
	}

	/*
	 * Verifies the passed-in signature.
	 */
	@Override
	protected boolean engineVerify(byte[] signature)
			throws SignatureException {
		try {
			if (!SelfTest.isFipsRunnable()) {
				throw new FIPSRuntimeException();
			}

			return verifySignature(signature);
		} catch (SignatureException e) {
			throw e;
		}
	}

	private boolean verifySignature(byte[] signature) throws SignatureException {
		// The signature must be exactly as long as the public modulus in bytes.
		if (signature.length != RSACore.getByteLength(publicKey)) {
			throw new SignatureException(messages[6]
					+ signature.length
					+ messages[9]
					+ RSACore.getByteLength(publicKey));
		}

		// signature length must also be exactly ceiling(modulusBits / 8)
		if (signature.length != (int) Math.ceil(modulusBits / 8.0)) {
			throw new SignatureException(messages[8]
					+ signature.length
					+ messages[7]
					+ RSACore.getByteLength(publicKey));
		}

		// The message hash is taken before the RSA step, so the digest is reset on every path past
		// the length checks.
		byte[] messageDigest = finishDigest();
		try {
			byte[] emMpi = RSACore.rsa(signature, publicKey);
			byte[] unpadded = padding.unpad(emMpi);

			// A result longer than emLen cannot be a PSS encoding, so verification fails without
			// decoding.
			if (unpadded.length > emLen) {
				return false;
			}

			// A shorter result has lost leading zero bytes; for example, 255 bytes with emLen 256
			// get one zero byte in front.
			if (unpadded.length < emLen) {
				byte[] prefixPad = new byte[emLen];
				// prefix padding with 0
				System.arraycopy(unpadded, 0, prefixPad, emLen
						- unpadded.length, unpadded.length);

				// replace unpadded with prefixPad
				unpadded = prefixPad;
			}

			// A SignatureException raised by verifyEncoded for nonzero top bits is not caught
			// below, so that case reaches the caller as an exception rather than false.
			return verifyEncoded(unpadded, messageDigest);
		} catch (BadPaddingException e) {
			// invalid signature
			return false;
		} catch (InvalidKeyException e) {
			// invalid signature
			return false;
		} catch (InvalidAlgorithmParameterException e) {
			// invalid signature
			return false;
		} catch (IOException e) {
			throw new SignatureException(messages[5], e);
		}
	}

	private byte[] pssEncode(byte[] mHash) throws InvalidKeyException,
			InvalidAlgorithmParameterException, BadPaddingException {
		// encoded length must hold the hash, the salt and two more bytes
		if (emLen < (mHash.length + pssParams.getSaltLength() + 2)) {
			// SecurityException is unchecked, so it passes through sign's catch and reaches the
			// caller.
			throw new SecurityException(messages[11]);
		}

		// M' = 8 zero bytes | mHash | salt
		byte[] salt = new byte[pssParams.getSaltLength()];

		// A salt length of zero leaves the salt empty and makes the encoding depend only on the
		// message hash.
		random.nextBytes(salt);

		// leading zeros is 8 bytes long
		byte[] zeroPrefix = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };

		// New arrays are zero-filled, so the eight leading bytes of M' are already zero and only
		// mHash and the salt are copied in.
		byte[] mPrime = new byte[zeroPrefix.length + mHash.length + salt.length];

		System.arraycopy(mHash, 0, mPrime, zeroPrefix.length, mHash.length);
		System.arraycopy(salt, 0, mPrime, zeroPrefix.length + mHash.length,
				salt.length);

		// The message hash has been finished already, so reusing the digest here does not disturb
		// it.
		digest.reset();
		digest.update(mPrime);

		/* H = hash(MPrime) */
		byte[] h = digest.digest();

		/* PS = zeros of length emLen - hashOutput - saltLength - 2 */
		int psLen = emLen - h.length - salt.length - 2;
		byte[] ps = new byte[psLen];
		for (int i = 0; i < psLen; i++) {
			ps[i] = 0x0;
		}

		// DB = PS | 0x01 | salt, so its length emLen - hLen - 1 equals psLen + 1 + salt length;
		// 223 in the example above.
		byte db[] = new byte[(emLen - h.length - 1)];
		int n = 0;
		if (psLen > 0) {
			System.arraycopy(ps, 0, db, 0, ps.length);
			n = n + ps.length;
		}

		db[n++] = 0x01;
		System.arraycopy(salt, 0, db, n, salt.length);

		// The mask is as long as DB, so the XOR loop below covers every DB byte.
		byte[] mask = mgf1(h, psLen + 1 + salt.length);

		byte[] maskedDb = new byte[(psLen + 1 + salt.length)];

		n = 0;
		for (byte mb : mask) {
			// The left index is evaluated before n++ runs, so mask, db and maskedDb are all read
			// or written at the same position.
			maskedDb[n] = (byte) (mb ^ db[n++]);
		}
		// maskShift counts the unused top bits of the first byte: 8 * 256 - 2047 = 1 for a
		// 2048-bit key, so 0xFF >>> 1 clears one bit; with no unused bits nothing is cleared.
		int maskShift = (8 * emLen - (int) emBits);
		
		if (maskShift > 0) {
			maskedDb[0] = (byte) (maskedDb[0] & (0xFF >>> maskShift));
		}

		// EM = maskedDB | H | 0xbc; in the example 223 + 32 + 1 = 256 bytes.
		byte[] em = new byte[emLen];
		System.arraycopy(maskedDb, 0, em, 0, maskedDb.length);
		System.arraycopy(h, 0, em, maskedDb.length, h.length);

		em[maskedDb.length + h.length] = (byte) 0xbc;
		return em;
	}

	private boolean verifyEncoded(byte[] em, byte[] mHash) throws IOException,
			SignatureException, InvalidKeyException,
			InvalidAlgorithmParameterException, BadPaddingException {

		// encoded length must hold the hash, the salt and two more bytes
		if (emLen < (mHash.length + 2 + pssParams.getSaltLength())) {
			// This check keeps pl below at zero or more, so db[pl] is always in range.
			throw new SecurityException(messages[20]);
		}

		// check trailer byte
		if (em[emLen - 1] != ((byte) 0xbc)) {
			// A BadPaddingException here makes verifySignature return false.
			throw new BadPaddingException(messages[19]);
		}
		// split into masked DB and H
		byte[] maskedDb = Arrays.copyOfRange(em, 0, emLen - mHash.length - 1);
		byte[] h = Arrays.copyOfRange(em, maskedDb.length, emLen - 1);

		// Here maskShift is 8 minus the unused top bits: 7 for a 2048-bit key, giving mask byte
		// 0x80. With no unused bits it is 8, the mask byte is 0 and the test always passes.
		int maskShift = 8 - (8 * emLen - (int) emBits);
		
		if (maskShift > 0) {
			// mask of the top bits that must be zero
			byte mask = (byte) (0xff << (maskShift));

			if ((maskedDb[0] & mask) != 0) {
				throw new SignatureException(messages[22]);
			}
		}

		byte[] mask = mgf1(h, emLen - h.length - 1);
		byte[] db = new byte[mask.length];

		// XOR over db and mask
		int n = 0;
		for (byte mb : mask) {
			db[n] = (byte) (mb ^ maskedDb[n++]);
		}

		// Clears the same top bits that pssEncode cleared, so the zero-padding check does not trip
		// on bits the mask set.
		maskShift = (8 * emLen - (int) emBits);
		if (maskShift > 0) {
			db[0] = (byte) (db[0] & (0xFF >>> maskShift));
		}

		// the padding before the 0x01 separator must be zero bytes
		int pl = emLen - h.length - pssParams.getSaltLength() - 2;
		if (pl > 0) {
			for (int i = 0; i < pl; i++) {
				if (db[i] != 0) {
					throw new BadPaddingException(
							messages[23]);
				}
			}
		}

		if (db[pl] != 0x01) {
			throw new BadPaddingException(
					messages[21]);
		}

		// Whatever follows the separator is taken as the salt; its length is db.length - pl - 1,
		// which equals the configured salt length.
		byte[] salt = Arrays.copyOfRange(db, pl + 1, db.length);

		byte[] zeroPrefix = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };

		byte[] mPrime = new byte[zeroPrefix.length + mHash.length + salt.length];

		// M' = 8 zero bytes | mHash | salt
		n = 0;
		System.arraycopy(zeroPrefix, 0, mPrime, n, zeroPrefix.length);
		n = n + zeroPrefix.length;

		System.arraycopy(mHash, 0, mPrime, n, mHash.length);
		n = n + mHash.length;

		System.arraycopy(salt, 0, mPrime, n, salt.length);

		digest.reset();
		digest.update(mPrime);

		/*
		 * hPrime = hash(mPrime)
		 */
		byte[] hPrime = digest.digest();

		// isEqual compares the two hashes; both come from the same digest, so their lengths match.
		return MessageDigest.isEqual(h, hPrime);

	}

	/*
	 * Sets the specified algorithm parameter to the specified value. This
	 * method is supported for backwards compatibility only;
	 */
	@Override
	@Deprecated
	protected void engineSetParameter(String param, Object value)
			throws InvalidParameterException {
		// String-based parameters are not supported; this call always throws.
		throw new UnsupportedOperationException(messages[10]);
	}

	/*
	 * Gets the value of the specified algorithm parameter. This method is
	 * supported for backwards compatibility only
	 */
	@Override
	@Deprecated
	protected Object engineGetParameter(String param)
			throws InvalidParameterException {
		// String-based parameter reads are not supported; this call always throws.
		throw new UnsupportedOperationException(messages[13]);
	}

	/**
	 * Sets this signature engine with the specified algorithm parameter spec.
	 */
	@Override
	protected void engineSetParameter(AlgorithmParameterSpec params)
			throws InvalidAlgorithmParameterException {
		try {
			if (!SelfTest.isFipsRunnable()) {
				throw new FIPSRuntimeException();
			}

			setPssParams(params);
		} catch (InvalidAlgorithmParameterException e) {
			throw e;
		}
	}

	private void setPssParams(AlgorithmParameterSpec params)
			throws InvalidAlgorithmParameterException {
		// A null spec also fails this instanceof test and is rejected.
		if (!(params instanceof PSSParameterSpec)) {
			throw new InvalidAlgorithmParameterException();
		}
		pssParams = (PSSParameterSpec) params;
		try {
			// The digest comes from this provider, so a name it does not offer is reported as an
			// invalid parameter.
			digest = MessageDigest.getInstance(pssParams.getDigestAlgorithm(), IBMJCEFIPS.getInstance());
		} catch (NoSuchAlgorithmException e) {
			throw new InvalidAlgorithmParameterException(e);
		}
	}

	/*
	 * MGF1 mask generation function
	 */
	private byte[] mgf1(byte[] mgfSeed, int maskLen)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException {
		String messageDigestAlgorithm = pssParams.getDigestAlgorithm();
		String maskGenAlgorithm = pssParams.getMGFAlgorithm();

		// Only the mask generation function named by messages[1] is accepted; the comparison
		// ignores case.
		if (!maskGenAlgorithm.equalsIgnoreCase(messages[1])) {
			throw new InvalidAlgorithmParameterException(messages[2]
					+ maskGenAlgorithm);
		}

		String maskGenHash;
		// Without MGF parameters, MGF1 uses the message digest algorithm.
		if (pssParams.getMGFParameters() == null) {
			maskGenHash = messageDigestAlgorithm;
		} else {
			// Non-null MGF parameters are assumed to be an MGF1ParameterSpec; any other type fails
			// the cast.
			MGF1ParameterSpec mgf1Spec = (MGF1ParameterSpec) pssParams
					.getMGFParameters();
			maskGenHash = mgf1Spec.getDigestAlgorithm();
		}

		try {
			mgfDigest = MessageDigest.getInstance(maskGenHash, IBMJCEFIPS.getInstance());
		} catch (NoSuchAlgorithmException e) {
			throw new InvalidKeyException(messages[3] + messageDigestAlgorithm
					+ messages[0], e);
		}

		byte[] response = new byte[maskLen];

		int hLen = mgfDigest.getDigestLength(); // constant value
		// n is the number of hash blocks, ceil(maskLen / hLen); for maskLen 223 and hLen 32 that
		// is 7.
		int n = maskLen / hLen;
		if (maskLen % hLen > 0) {
			n++;
		}

		byte[] cb = new byte[4]; // always the same length
		byte[] hash = new byte[hLen];
		int r;
		for (int counter = 0; counter < n; counter++) {
			// The counter is written as four big-endian bytes, starting at 0 for the first block.
			cb[0] = (byte) (counter >>> 24);
			cb[1] = (byte) (counter >>> 16);
			cb[2] = (byte) (counter >>> 8);
			cb[3] = (byte) (counter >>> 0);
			// digest() below resets mgfDigest, so each block hashes only the seed and the current
			// counter.
			mgfDigest.update(mgfSeed, 0, mgfSeed.length);
			mgfDigest.update(cb);
			try {
				mgfDigest.digest(hash, 0, hash.length);
			} catch (DigestException de) {
				throw new BadPaddingException(de.toString());
			}

			for (r = 0; r < hash.length; r++) {
				// The last block is cut short: for maskLen 223 and hLen 32, block 6 copies 31
				// bytes and stops.
				if ((counter * hLen + r) >= maskLen) {
					break;
				}

				response[(counter * hLen) + r] = hash[r];
			}
		}

		return response;

	}

	/**
	 * Returns the parameter used with this signature engine.
	 */
	@Override
	protected AlgorithmParameters engineGetParameters()
			throws InvalidParameterException {
		try {
			if (!SelfTest.isFipsRunnable()) {
				throw new FIPSRuntimeException();
			}

			return getPssParameters();
		} catch (InvalidParameterException e) {
			throw e;
		}
	}

	private AlgorithmParameters getPssParameters()
			throws InvalidParameterException {
		// Returns null if no spec is stored.
		if (pssParams == null) {
			return null;
		}

		try {
			AlgorithmParameters aps = AlgorithmParameters
					.getInstance(
							messages[18], IBMJCEFIPS.getInstance());
			aps.init(pssParams);
			return aps;
		} catch (NoSuchAlgorithmException ne) {
			// Both checked failures are rethrown as unchecked RuntimeExceptions, since the method
			// may throw only InvalidParameterException.
			throw new RuntimeException(messages[16]
					+ ne.getMessage());
		} catch (InvalidParameterSpecException ip) {
			throw new RuntimeException(messages[17]
					+ ip.getMessage());
		}
	}

    /**
     * Filled once by the static block below; the rest of the class reads these strings by index
     * only.
     */
    private static final String[] messages;

    static {
        // messages are stored XOR-encoded with a five-value repeating key
        int[] key = { 106, 72, 93, 73, 103 };
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", ""
        };
        // The decoded array has as many entries as encoded, and each is looked up by a fixed index
        // elsewhere in the class.
        messages = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // key[i % 5] cycles through the key every five characters of each entry.
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            // Interning makes equal decoded strings share one instance.
            messages[n] = new String(chars).intern();
        }
    }

}
