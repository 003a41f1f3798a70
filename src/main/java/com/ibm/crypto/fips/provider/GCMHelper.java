package com.ibm.crypto.fips.provider;

import javax.crypto.AEADBadTagException;

/**
 * Builds the exception GCTR throws when a tag does not match.
 */
final class GCMHelper {
    AEADBadTagException callAEADConstructor() {
        return new AEADBadTagException();
    }
}
