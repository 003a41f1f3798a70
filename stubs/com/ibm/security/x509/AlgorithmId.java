/*
 * Stand-in for an outside class that no package registry serves: only what this project calls.
 */
package com.ibm.security.x509;

import java.security.NoSuchAlgorithmException;

import com.ibm.security.util.ObjectIdentifier;

/**
 * An algorithm named by its object identifier. Knows the SHA digests and MGF1.
 */
public class AlgorithmId {
    private static final String[][] KNOWN = {
        { "SHA-1", "1.3.14.3.2.26" },
        { "SHA-224", "2.16.840.1.101.3.4.2.4" },
        { "SHA-256", "2.16.840.1.101.3.4.2.1" },
        { "SHA-384", "2.16.840.1.101.3.4.2.2" },
        { "SHA-512", "2.16.840.1.101.3.4.2.3" },
        { "MGF1", "1.2.840.113549.1.1.8" },
    };

    private final ObjectIdentifier oid;

    public AlgorithmId(ObjectIdentifier oid) {
        this.oid = oid;
    }

    public static AlgorithmId get(String name) throws NoSuchAlgorithmException {
        for (String[] known : KNOWN) {
            if (known[0].equalsIgnoreCase(name)) {
                return new AlgorithmId(new ObjectIdentifier(known[1]));
            }
        }
        throw new NoSuchAlgorithmException(name);
    }

    public ObjectIdentifier getOID() {
        return oid;
    }

    /** The standard name, or the dotted OID for an algorithm not known here. */
    public String getName() {
        for (String[] known : KNOWN) {
            if (known[1].equals(oid.toString())) {
                return known[0];
            }
        }
        return oid.toString();
    }

    @Override
    public String toString() {
        return getName();
    }
}
