/*
 * Stand-in for an outside class that no package registry serves: only what this project calls.
 */
package com.ibm.security.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * An ASN.1 object identifier, kept in its dotted form.
 */
public final class ObjectIdentifier {
    private final String dotted;

    /**
     * The dotted text is stored without any check, so a malformed string fails only when encode
     * parses it, with a NumberFormatException; the library's constructor checks the form at once
     * and throws IOException.
     */
    public ObjectIdentifier(String dotted) {
        this.dotted = dotted;
    }

    /** Decodes the contents octets of a DER OBJECT IDENTIFIER. */
    static ObjectIdentifier decode(byte[] contents) throws IOException {
        if (contents.length == 0 || (contents[contents.length - 1] & 0x80) != 0) {
            throw new IOException("Malformed object identifier");
        }
        StringBuilder out = new StringBuilder();
        long component = 0;
        for (byte b : contents) {
            component = (component << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) {
                if (out.length() == 0) {
                    int first = (int) Math.min(component / 40, 2);
                    out.append(first).append('.').append(component - 40L * first);
                } else {
                    out.append('.').append(component);
                }
                component = 0;
            }
        }
        return new ObjectIdentifier(out.toString());
    }

    /** The contents octets of the DER OBJECT IDENTIFIER. */
    byte[] encode() {
        String[] parts = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i < parts.length; i++) {
            long component = Long.parseLong(parts[i]);
            if (i == 1) {
                component += 40 * Long.parseLong(parts[0]);
            }
            int shift = 0;
            while ((component >>> (shift + 7)) != 0) {
                shift += 7;
            }
            for (; shift > 0; shift -= 7) {
                out.write((int) ((component >>> shift) & 0x7F) | 0x80);
            }
            out.write((int) (component & 0x7F));
        }
        return out.toByteArray();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ObjectIdentifier && dotted.equals(((ObjectIdentifier) other).dotted);
    }

    @Override
    public int hashCode() {
        return dotted.hashCode();
    }

    @Override
    public String toString() {
        return dotted;
    }
}
