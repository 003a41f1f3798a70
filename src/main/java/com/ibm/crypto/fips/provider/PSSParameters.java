/*
 * Holds RSASSA-PSS signature parameters for a Java security provider and converts them between a
 * PSSParameterSpec, a DER encoding and a text description. Every engine entry point first checks
 * SelfTest.isFipsRunnable() and throws FIPSRuntimeException when it fails. The five instance
 * fields are the shared state: one of the engineInit forms fills them, and encode, toParameterSpec
 * and describe read them back, so an init must run first. Decoding resets the fields to
 * PSSParameterSpec.DEFAULT, then overrides each member found under its context tag [0] to [3].
 * Encoding writes only the members that differ from those defaults, all inside one SEQUENCE.
 */
package com.ibm.crypto.fips.provider;

import com.ibm.security.util.DerInputStream;
import com.ibm.security.util.DerOutputStream;
import com.ibm.security.util.DerValue;
import com.ibm.security.util.ObjectIdentifier;
import com.ibm.security.x509.AlgorithmId;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.AlgorithmParametersSpi;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

public final class PSSParameters extends AlgorithmParametersSpi {

	/**
	 * Class byte -128 (0x80) selects context-specific constructed tags [0] to [3] for the digest,
	 * MGF, salt length and trailer field; both the encoders and the decode loop compare against
	 * these bytes.
	 */
	byte digestTag = DerValue.createTag((byte) -128, true, (byte) 0);
	byte mgfTag = DerValue.createTag((byte) -128, true, (byte) 1);
	byte saltLengthTag = DerValue.createTag((byte) -128, true, (byte) 2);
	byte trailerFieldTag = DerValue.createTag((byte) -128, true, (byte) 3);
	protected AlgorithmId digestAlgorithm; // default is SHA-1
	protected AlgorithmId mgfAlgorithm; // default is MGF1
	/**
	 * Set from the spec, reset to the default MGF1 spec by decodeParams, and replaced by
	 * decodeMgfAlgorithm when the encoded MGF carries parameters; encode and describe cast it to
	 * MGF1ParameterSpec.
	 */
	protected AlgorithmParameterSpec mgfParameters;
	protected int saltLength; // default is 20 bytes
	protected int trailerField; // default is 1
	/**
	 * Message and name table built once at class load; every entry passes through decode, and code
	 * refers to entries only by index.
	 */
	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("") };
	/**
	 * Declared after strings, so static initialization has already filled the table when indexes
	 * 33 and 34 are read.
	 */
	protected static final PSSParameterSpec DEFAULT = new PSSParameterSpec(strings[33], strings[34],
			MGF1ParameterSpec.SHA256, 20, 1);

	protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
		if (!SelfTest.isFipsRunnable())
			throw new FIPSRuntimeException();

		// A null spec also fails this instanceof check.
		if (!(paramSpec instanceof PSSParameterSpec)) {
			throw new InvalidParameterSpecException(strings[15]);
		}
		try {
			// AlgorithmId.get maps the names to identifiers; if the MGF lookup fails,
			// digestAlgorithm has already been replaced while the other fields keep their old
			// values.
			this.digestAlgorithm = AlgorithmId.get(((PSSParameterSpec) paramSpec).getDigestAlgorithm());
			this.mgfAlgorithm = AlgorithmId.get(((PSSParameterSpec) paramSpec).getMGFAlgorithm());
		} catch (NoSuchAlgorithmException exc) {
			throw new InvalidParameterSpecException(exc.toString());
		}
		this.mgfParameters = ((PSSParameterSpec) paramSpec).getMGFParameters();
		this.saltLength = ((PSSParameterSpec) paramSpec).getSaltLength();
		this.trailerField = ((PSSParameterSpec) paramSpec).getTrailerField();
	}

	protected void engineInit(byte[] content) throws IOException {
		if (SelfTest.isFipsRunnable())
		{
			decodeParams(content);
		}
		else
			throw new FIPSRuntimeException();
	}

	protected void engineInit(byte[] content, String encodingFormat) throws IOException {
		if (SelfTest.isFipsRunnable())
		{
			// The encoding format is not consulted; content is always parsed as DER.
			decodeParams(content);
		}
		else
			throw new FIPSRuntimeException();
	}

	protected byte[] engineGetEncoded() throws IOException {
		if (SelfTest.isFipsRunnable())
		{
			return encode();
		}
		else
			throw new FIPSRuntimeException();
	}
	
	private byte[] encode() throws IOException {
		
		DerOutputStream out = new DerOutputStream();

		String d1, d2;
		d1 = digestAlgorithm.getName();
		try {
			// Compares canonical AlgorithmId names rather than raw spec strings, so an alias of
			// the default digest is still omitted; if the default cannot be resolved, d2 is null,
			// equalsIgnoreCase returns false, and the digest is written.
			d2 = AlgorithmId.get(PSSParameterSpec.DEFAULT.getDigestAlgorithm()).getName();
		} catch (NoSuchAlgorithmException e) {
			d2 = null;
		}
		if (!d1.equalsIgnoreCase(d2))
			out.putDerValue(encodeDigestAlgorithm(digestAlgorithm));

		// Check mgfAlgorithm and mgfParameters.
		String md1, md2;
		AlgorithmParameterSpec mgfParams;
		// The MGF member is written when its name differs from the default, or when the name
		// matches but the MGF1 digest differs from the default MGF1 digest; mgfParameters must be
		// an MGF1ParameterSpec on this path.
		if (!mgfAlgorithm.getName().equalsIgnoreCase(PSSParameterSpec.DEFAULT.getMGFAlgorithm()))
			out.putDerValue(encodeMgfAlgorithm(mgfAlgorithm, mgfParameters));
		else if (mgfParameters != null) {
			md1 = ((MGF1ParameterSpec) mgfParameters).getDigestAlgorithm();
			mgfParams = PSSParameterSpec.DEFAULT.getMGFParameters();
			try {
				md1 = AlgorithmId.get(md1).getName();
				md2 = AlgorithmId.get(((MGF1ParameterSpec) mgfParams).getDigestAlgorithm()).getName();
			} catch (NoSuchAlgorithmException ex) {
				// Closes the stream before turning the lookup failure into an IOException.
				out.close();
				throw new IOException(strings[13]);
			}
			if (!((md1 == null) || md1.equalsIgnoreCase(md2))) {
				out.putDerValue(encodeMgfAlgorithm(mgfAlgorithm, mgfParameters));
			}
		}

		// Plain int comparisons: a salt length of 32 against the default of 20 emits [2] INTEGER
		// 32, while 20 emits nothing.
		if (this.saltLength != PSSParameterSpec.DEFAULT.getSaltLength())
			out.putDerValue(encodeSaltLength(this.saltLength));

		if (this.trailerField != PSSParameterSpec.DEFAULT.getTrailerField())
			out.putDerValue(this.encodeTrailerField(this.trailerField));

		// wrap everything into a SEQUENCE
		DerValue val = new DerValue(DerValue.tag_Sequence, out.toByteArray());
		byte[] req = val.toByteArray();
		out.close();
		return req;
	}

	/**
	 * The INTEGER is built as a complete element and then wrapped in saltLengthTag, so the tag
	 * explicitly encloses it; encoding failures are rethrown with a message prefix.
	 */
	protected DerValue encodeSaltLength(int saltLength) throws IOException {
		try {
			DerOutputStream bytes = new DerOutputStream();
			bytes.putInteger(this.saltLength);
			DerValue result = new DerValue(saltLengthTag, bytes.toByteArray());
			bytes.close();
			return result;
		} catch (IOException e) {
			throw new IOException(strings[6] + e);
		}
	}

	protected DerValue encodeTrailerField(int trailerField) throws IOException {
		try {
			DerOutputStream bytes = new DerOutputStream();
			bytes.putInteger(trailerField);
			DerValue result = new DerValue(trailerFieldTag, bytes.toByteArray());
			bytes.close();
			return result;
		} catch (IOException e) {
			throw new IOException(strings[21] + e);
		}
	}

	/**
	 * Builds the AlgorithmIdentifier SEQUENCE { OID, NULL } and wraps it in digestTag, the form
	 * decodeDigestAlgorithm unwraps.
	 */
	protected DerValue encodeDigestAlgorithm(AlgorithmId algorithm) throws IOException {
		try {
			DerOutputStream out = new DerOutputStream();
			out.putOID(algorithm.getOID());
			out.putNull();

			DerValue val = new DerValue(DerValue.tag_Sequence, out.toByteArray());
			out.close();

			DerOutputStream bytes = new DerOutputStream();
			bytes.putDerValue(val);
			DerValue result = new DerValue(digestTag, bytes.toByteArray());
			bytes.close();

			return result;
		} catch (IOException e) {
			throw new IOException(strings[28] + e);
		}
	}

	private AlgorithmId decodeDigestAlgorithm(DerValue val) throws IOException {
		try {
			if (val.getTag() != this.digestTag) {
				throw new IOException(strings[5]);
			}
			// Unwraps the explicit tag to the inner SEQUENCE and reads only its first OID; any
			// parameters after it, such as NULL, are left unread.
			DerValue derVal = val.getData().getDerValue();
			ObjectIdentifier oid = derVal.getData().getOID();
			AlgorithmId algorithm = new AlgorithmId(oid);
			return algorithm;
		} catch (IOException ioex) {
			throw new IOException(strings[4] + ioex);
		}
	}

	private int decodeSaltLength(DerValue val) throws IOException {
		try {
			if (val.getTag() != this.saltLengthTag) {
				throw new IOException(strings[32]);
			}
			return val.getData().getInteger().intValue();
		} catch (IOException ioex) {
			throw new IOException(strings[31] + ioex);
		}
	}

	private int decodeTrailerField(DerValue val) throws IOException {
		try {
			if (val.getTag() != this.trailerFieldTag) {
				throw new IOException(strings[2]);
			}
			return val.getData().getInteger().intValue();
		} catch (IOException ioex) {
			throw new IOException(strings[3] + ioex);
		}
	}

	protected DerValue encodeMgfAlgorithm(AlgorithmId mgfAlgorithm,
			AlgorithmParameterSpec algorithmParameters) throws IOException {
		try {
			DerOutputStream out = new DerOutputStream();
			// Writes the MGF OID followed, when mgfParameters is set, by its MGF1 digest
			// identifier, then wraps that SEQUENCE in mgfTag.
			out.putOID(mgfAlgorithm.getOID());
			if (this.mgfParameters != null)
				out.putDerValue(this.encodeMgf1Params(this.mgfParameters));
			out.close();

			DerValue val = new DerValue(DerValue.tag_Sequence, out.toByteArray());
			out = new DerOutputStream();
			out.putDerValue(val);
			DerValue result = new DerValue(mgfTag, out.toByteArray());
			out.close();

			return result;
		} catch (IOException e) {
			throw new IOException(strings[14] + e);
		}
	}

	protected DerValue encodeMgf1Params(AlgorithmParameterSpec algorithmParameters) throws IOException {
		try {
			DerOutputStream out = new DerOutputStream();
			// Converts the MGF1 digest name to its OID; an unknown name becomes an IOException.
			out.putOID(AlgorithmId.get(((MGF1ParameterSpec) algorithmParameters).getDigestAlgorithm()).getOID());
			out.putNull();
			DerValue result = new DerValue(DerValue.tag_Sequence, out.toByteArray());
			out.close();
			return result;
		} catch (IOException ioex) {
			throw new IOException(strings[22] + ioex);
		} catch (NoSuchAlgorithmException nsae) {
			throw new IOException(strings[23] + nsae);
		}
	}

	protected PSSParameterSpec decodeParams(byte[] encoded) throws IOException {
		try {
			DerInputStream in = new DerInputStream(encoded);
			// Reads the outer SEQUENCE and returns its elements; an empty SEQUENCE gives a
			// zero-length array and so all defaults.
			DerValue val[] = in.getSequence(0);
			PSSParameterSpec spec = null;

			// A null element array returns null without touching the fields.
			if (val == null)
				return spec;

			// Reset parameters to default values
			try {
				// Defaults are set first so members absent from the encoding take the DER default;
				// without this, a second decode on the same object would keep values from the
				// previous one.
				this.digestAlgorithm = AlgorithmId.get(PSSParameterSpec.DEFAULT.getDigestAlgorithm());
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(PSSParameters.strings[25]);
			}
			try {
				this.mgfAlgorithm = AlgorithmId.get(PSSParameterSpec.DEFAULT.getMGFAlgorithm());
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(PSSParameters.strings[26]);
			}
			this.mgfParameters = PSSParameterSpec.DEFAULT.getMGFParameters();
			this.saltLength = PSSParameterSpec.DEFAULT.getSaltLength();
			this.trailerField = PSSParameterSpec.DEFAULT.getTrailerField();

			// Members may appear in any order and a repeated tag overwrites the earlier value; any
			// other tag aborts with the tag byte in the message.
			for (int k = 0; k < val.length; k++) {
				byte tag = val[k].getTag();
				if (tag == digestTag) {
					digestAlgorithm = decodeDigestAlgorithm(val[k]);
				} else if (tag == mgfTag) {
					// decodeMgfAlgorithm also updates mgfParameters when the encoded MGF has
					// parameters.
					mgfAlgorithm = decodeMgfAlgorithm(val[k]);
				} else if (tag == saltLengthTag) {
					saltLength = decodeSaltLength(val[k]);
				} else if (tag == trailerFieldTag) {
					trailerField = decodeTrailerField(val[k]);
				} else {
					throw new IOException(strings[27] + tag);
				}
			}
			// The spec is built from canonical names; engineInit discards it, and callers later
			// get an equal spec through engineGetParameterSpec.
			spec = new PSSParameterSpec(digestAlgorithm.getName(), mgfAlgorithm.getName(), mgfParameters, saltLength,
					trailerField);
			return spec;
		} catch (IOException ex) {
			// Every IOException, including those already prefixed by helpers, is wrapped again, so
			// messages nest.
			throw new IOException(strings[24] + ex);
		}
	}

	private AlgorithmId decodeMgfAlgorithm(DerValue val) throws IOException {
		try {
			DerValue mgfValue = val.getData().getDerValue();

			if (mgfValue.getTag() != DerValue.tag_Sequence) {
				throw new IOException(strings[29]);
			}

			DerInputStream mgfStream = mgfValue.getData();
			ObjectIdentifier oid = mgfStream.getOID();
			AlgorithmId algorithm = new AlgorithmId(oid);
			// Parameters are optional: only when bytes remain after the OID is the MGF1 spec
			// replaced; otherwise the default set by decodeParams stays.
			if (mgfStream.available() > 0) {
				mgfParameters = decodeMgf1Params(mgfStream.getDerValue());
			}
			return algorithm;
		} catch (IOException ioex) {
			throw new IOException(strings[30] + ioex);
		}
	}

	private AlgorithmParameterSpec decodeMgf1Params(DerValue val) throws IOException {
		try {
			if (val.getTag() != DerValue.tag_Sequence) {
				throw new IOException(strings[16]);
			}
			// Reads the digest OID and ignores any following NULL, giving an MGF1ParameterSpec
			// named after that digest's canonical name.
			ObjectIdentifier oid = val.getData().getOID();
			AlgorithmId algid = new AlgorithmId(oid);
			String mgfDigestAlgName = algid.getName();
			return new MGF1ParameterSpec(mgfDigestAlgName);
		} catch (IOException ioex) {
			throw new IOException(strings[17] + ioex);
		}
	}

	protected byte[] engineGetEncoded(String mode) throws IOException {
		if (SelfTest.isFipsRunnable())
		{
			return encodeWithFormat(mode);
		}
		else
			throw new FIPSRuntimeException();
	}

	private byte[] encodeWithFormat(String mode) throws IOException {
		// mode is ignored; every format yields the same DER bytes.
		return this.encode();
	}

	protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
			throws InvalidParameterSpecException {
		if (SelfTest.isFipsRunnable())
		{
			return toParameterSpec(paramSpec);
		}
		else
			throw new FIPSRuntimeException();
	}

	private AlgorithmParameterSpec toParameterSpec(Class paramSpec) throws InvalidParameterSpecException {
		Class spiclass;
		try {
			// Loads the class named by strings[18] and accepts paramSpec only if that class is
			// assignable from it.
			spiclass = Class.forName(strings[18]);
		} catch (ClassNotFoundException cfe) {
			throw new InvalidParameterSpecException(strings[20] + cfe.getMessage());
		}
		if (spiclass.isAssignableFrom(paramSpec) == false)
			throw new InvalidParameterSpecException(strings[19]);

		// Builds a fresh spec from the current fields on each call, sharing the mgfParameters
		// reference.
		return new PSSParameterSpec(this.digestAlgorithm.getName(), this.mgfAlgorithm.getName(), this.mgfParameters,
				this.saltLength, this.trailerField);
	}

	protected String engineToString() {
		if (SelfTest.isFipsRunnable())
		{
		return describe();
		}
		else
			throw new FIPSRuntimeException();
	}
	
	private String describe() {

		String mgf1DigestAlg;
		// Without MGF parameters the description shows the main digest name in the MGF1 digest
		// position.
		if (this.mgfParameters == null) {
			mgf1DigestAlg = this.digestAlgorithm.getName();
		} else {
			mgf1DigestAlg = ((MGF1ParameterSpec) this.mgfParameters).getDigestAlgorithm();
		}

		StringBuilder sb = new StringBuilder();
		sb.append(strings[10] + this.digestAlgorithm + strings[11] + this.mgfAlgorithm + strings[8] + mgf1DigestAlg
				+ strings[12] + Integer.toString(this.saltLength) + strings[9] + Integer.toString(this.trailerField)
				+ "\n"); //$NON-NLS-1$
		return sb.toString();
	}

	protected static AlgorithmParameters toAlgorithmParameters(PSSParameterSpec keyParams)
			throws InvalidKeyException, InvalidParameterSpecException {
		try {
			// Obtains an AlgorithmParameters object from the IBMJCEFIPS provider and initializes
			// it with the spec; any GeneralSecurityException, including an
			// InvalidParameterSpecException from init, is rewrapped as
			// InvalidParameterSpecException.
			AlgorithmParameters params = AlgorithmParameters.getInstance(strings[1], IBMJCEFIPS.getInstance());
			params.init(keyParams);
			return params;
		} catch (GeneralSecurityException exception) {
			throw new InvalidParameterSpecException(strings[0] + exception);
		}
	}

	/**
	 * Emits two characters per byte, high nibble first: byte 0xAB gives intval 171, 171 >> 4 = 10
	 * and 171 & 0xF = 11, so the characters at positions 10 and 11 of strings[7] are appended.
	 */
	String toHex(byte[] data) {
		String hex = strings[7];
		StringBuffer s = new StringBuffer();
		for (int k = 0; k < data.length; k++) {
			int intval = data[k] & 0xFF;
			s.append(hex.charAt(intval >> 4));
			s.append(hex.charAt(intval & 0xF));
		}
		return s.toString();
	}

	// XORs each character with a repeating five-value mask
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int mask;
			// The mask repeats every five characters: index 7 uses 7 % 5 = 2, so mask 38; XOR
			// inverts itself, so applying decode twice gives back the input.
			switch (k % 5) {
			case 0:
				mask = 35;
				break;
			case 1:
				mask = 92;
				break;
			case 2:
				mask = 38;
				break;
			case 3:
				mask = 105;
				break;
			default:
				mask = 61;
				break;
			}
			chars[k] = (char) (chars[k] ^ mask);
		}
		// Interned so equal table entries share one String instance.
		return new String(chars).intern();
	}
} // PSSParameters class
