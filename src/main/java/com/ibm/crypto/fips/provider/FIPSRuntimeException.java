package com.ibm.crypto.fips.provider;

/**
 * Thrown when the module is asked to work after its self-test failed.
 */
public class FIPSRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FIPSRuntimeException() {
	}
}
