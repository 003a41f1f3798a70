package com.ibm.crypto.fips.provider;

/**
 * Marks the GCM classes. GCTR uses no constant of it.
 */
interface GCMConstants {
}
