/*
 * Runs block-cipher work through native calls. A static table of algorithm, mode and key-length
 * entries is built once at class load. getInstance searches that table and hands out a fresh copy
 * of an entry, while isSupportedByHardware tests a per-mode capability bit map that native queries
 * fill. A caller gets an instance, calls one of the init overloads to load the direction, key, IV
 * and for CFB a feedback value, then calls cipher. cipher picks a native routine by mode and
 * passes the function code, with 128 added for decryption. When the shared hardware value is not
 * zseries, only a single CBC configuration is offered, and it runs on a precomputed key schedule
 * instead.
 */
package com.ibm.crypto.fips.provider;

import com.ibm.misc.Debug;
import com.ibm.oti.util.PriviAction;

import java.security.AccessController;
import java.util.Arrays;

public final class JITFullHardwareCrypt
{
    /**
     * Mode name, compared case-sensitively with the caller's name in table lookups on the zseries
     * path.
     */
    private final String modeName;
    /**
     * Algorithm name; an entry matches only when both this and modeName are equal, and in
     * getInstance only when the key length agrees as well.
     */
    private final String algorithm;
    /**
     * Chooses which native routine cipher calls and which capability map isSupportedByHardware
     * consults.
     */
    private final JITFullHardwareCrypt$Mode mode;
    /**
     * Key length in bytes, keyBits / 8; also the number of key bytes init copies from the caller's
     * array.
     */
    private final int keySize;
    /**
     * Bytes reserved at the front of keyAndIv; 0 for the ECB and CTR table entries, so getIV
     * returns null for them.
     */
    private final int ivSize;
    private final int blockSize;
    /**
     * Round count derived from keySize in the constructor, or -1 for any other length; read only
     * when building and using keySchedule.
     */
    private final int rounds;
    /**
     * Base function code for encryption; it also names the bit tested in the capability maps.
     */
    private final byte functionCode;
    // IV (first ivSize bytes) followed by the key, as passed to the native code
    private byte[] keyAndIv;
    /**
     * Direction set by each init call; cipher adds 128 to the function code when it is false.
     */
    private boolean encrypt;
    /**
     * CFB value from the feedback overload of init, which cipher shifts into the top byte of the
     * function word.
     */
    private byte feedback;
    /**
     * Expanded key for the non-zseries CBC path, filled by init(encrypt, key, iv); cipher passes
     * it to cbcEncrypt or cbcDecrypt.
     */
    private int[] keySchedule;
    /**
     * Prototype entries built once in the static block. They are never initialised themselves,
     * because getInstance returns copyOf(entry), so each caller owns separate key and direction
     * state.
     */
    private static JITFullHardwareCrypt[] table;
    /**
     * Copied from JITFullHardwareDigest.hardware at class load; most paths branch on whether it
     * equals zseries.
     */
    private static JITFullHardwareDigest.hw hardware;
    /**
     * Set at class load from a property; when true, isSupportedByHardware returns false before any
     * other check. getInstance does not read it.
     */
    static boolean disabled;
    /**
     * Capability maps, one per mode, each 16 bytes (128 bits). They are allocated and filled by
     * the native *_supported calls only on zseries; isSupportedByHardware reads them only after
     * confirming zseries, so they are non-null there.
     */
    private static byte[] kmCapability;
    private static byte[] kmcCapability;
    private static byte[] kmoCapability;
    private static byte[] kmfCapability;
    private static byte[] kmctrCapability;
    private static Debug debug;
    /**
     * Decoded string table. The static block and the non-zseries name checks refer to its entries
     * by index, so the order of assignment in the static block must not change.
     */
    private static final String[] strings;
    
    /**
     * Key-only init: copies the key after the IV area and leaves the IV bytes as they were, which
     * is zero for a newly allocated buffer and the previous IV otherwise. It does not build
     * keySchedule, so on the non-zseries CBC path the IV overload must run before cipher.
     */
    public void init(final boolean encrypt, final byte[] key) {
        this.encrypt = encrypt;
        // keySize and ivSize are final, so the buffer is allocated on the first init and reused by
        // later calls.
        if (this.keyAndIv == null || this.keySize + this.ivSize > this.keyAndIv.length) {
            this.keyAndIv = new byte[this.keySize + this.ivSize];
        }
        System.arraycopy(key, 0, this.keyAndIv, this.ivSize, this.keySize);
    }
    
    /**
     * Stores the IV at the front of keyAndIv. On zseries the key follows it; otherwise the key
     * never enters keyAndIv and is expanded into keySchedule instead, which cbcEncrypt and
     * cbcDecrypt receive along with keyAndIv.
     */
    public void init(final boolean encrypt, final byte[] key, final byte[] iv) {
        assert iv.length == this.ivSize;
        assert key.length == this.keySize;
        this.encrypt = encrypt;
        if (this.keyAndIv == null || this.keySize + this.ivSize > this.keyAndIv.length) {
            this.keyAndIv = new byte[this.keySize + this.ivSize];
        }
        System.arraycopy(iv, 0, this.keyAndIv, 0, this.ivSize);
        if (JITFullHardwareCrypt.hardware == JITFullHardwareDigest.hw.zseries) {
            System.arraycopy(key, 0, this.keyAndIv, this.ivSize, this.keySize);
        }
        else {
            // The array holds 8 * (rounds + 1) ints, e.g. 8 * 11 = 88 for a 16-byte key with 10
            // rounds; a fresh array is made on every call.
            this.keySchedule = new int[8 * (this.rounds + 1)];
            AESCryptInHardware.aesKeyExpansionInHardware(key, this.keySchedule, this.rounds);
        }
    }
    
    /**
     * Feedback-aware init, used for CFB, where cipher folds feedback into the function word. The
     * buffer layout matches the other overloads, and a null iv zero-fills the IV area instead of
     * copying.
     */
    public void init(final boolean encrypt, final byte[] key, final byte[] iv, final int feedback) {
        assert iv.length == this.ivSize;
        assert key.length == this.keySize;
        this.encrypt = encrypt;
        if (this.keyAndIv == null || this.keySize + this.ivSize > this.keyAndIv.length) {
            this.keyAndIv = new byte[this.keySize + this.ivSize];
        }
        if (iv == null) {
            Arrays.fill(this.keyAndIv, 0, this.ivSize, (byte)0);
        }
        else {
            System.arraycopy(iv, 0, this.keyAndIv, 0, this.ivSize);
        }
        System.arraycopy(key, 0, this.keyAndIv, this.ivSize, this.keySize);
        // Only the low 8 bits are kept, e.g. 16 stays 16 but 300 becomes 44.
        this.feedback = (byte)feedback;
    }
    
    /**
     * Makes one call to the native routine for the instance's mode over inputLength bytes of
     * input, writing at outputOffset. The routine is given keyAndIv, so an init overload must run
     * first. CTR instances fall to the default branch here and need the counter overload instead.
     */
    public void cipher(final byte[] input, final int inputOffset, final int inputLength, final byte[] output, final int outputOffset) {
        int functionCode = this.functionCode;
        // bit 0x80 of the function code selects decryption
        if (!this.encrypt) {
            // Example: encryption code 18 becomes 146 for decryption; the table's codes are at
            // most 20, so the sum stays below 256.
            functionCode = 128 + this.functionCode;
        }
        switch (this.mode) {
            case ECB: {
                z_km_native(input, inputOffset, inputLength, output, outputOffset, this.keyAndIv, functionCode);
                break;
            }
            case CBC: {
                // On zseries the native routine handles CBC with the key in keyAndIv; the other
                // path needs keySchedule from the IV init overload.
                if (JITFullHardwareCrypt.hardware == JITFullHardwareDigest.hw.zseries) {
                    z_kmc_native(input, inputOffset, inputLength, output, outputOffset, this.keyAndIv, functionCode);
                    break;
                }
                if (this.encrypt) {
                    // The argument order differs from the z_ natives: inputLength comes before
                    // output, and inputOffset after outputOffset.
                    cbcEncrypt(input, inputLength, output, outputOffset, inputOffset, this.keyAndIv, this.keySchedule, this.rounds);
                    break;
                }
                cbcDecrypt(input, inputLength, output, outputOffset, inputOffset, this.keyAndIv, this.keySchedule, this.rounds);
                break;
            }
            case OFB: {
                z_kmo_native(input, inputOffset, inputLength, output, outputOffset, this.keyAndIv, functionCode);
                break;
            }
            case CFB: {
                // the CFB segment size goes into the top byte
                final int cfbFunction = functionCode | this.feedback << 24;
                z_kmf_native(input, inputOffset, inputLength, output, outputOffset, this.keyAndIv, cfbFunction);
                break;
            }
            default: {
                assert false;
                break;
            }
        }
    }
    
    /**
     * Counter-mode overload: the counter block comes from counter at counterOffset, while keyAndIv
     * still carries the key after an IV area that is empty for CTR entries, since their ivSize is
     * 0.
     */
    public void cipher(final byte[] input, final int inputOffset, final int inputLength, final byte[] output, final int outputOffset, final byte[] counter, final int counterOffset) {
        int functionCode = this.functionCode;
        if (!this.encrypt) {
            functionCode = 128 + this.functionCode;
        }
        z_kmctr_native(input, inputOffset, inputLength, output, outputOffset, counter, counterOffset, this.keyAndIv, functionCode);
    }
    
    /**
     * Reports whether an algorithm and mode pair can run here, without creating an instance.
     */
    public static boolean isSupportedByHardware(final String algorithm, String modeName) {
        if (JITFullHardwareCrypt.disabled) {
            return false;
        }
        // Off zseries only one name pair is considered. When both names match, ignoring case, and
        // the privileged HardwareCheckAction result differs from strings[4], the answer comes from
        // AESCryptInHardware.isHardwareAvailable().
        if (JITFullHardwareCrypt.hardware != JITFullHardwareDigest.hw.zseries) {
            if (algorithm.equalsIgnoreCase(JITFullHardwareCrypt.strings[7]) && modeName.equalsIgnoreCase(JITFullHardwareCrypt.strings[8])
                    && !AccessController.doPrivileged(new HardwareCheckAction()).equals(JITFullHardwareCrypt.strings[4])) {
                return AESCryptInHardware.isHardwareAvailable();
            }
            return false;
        }
        int feedbackBits = -1;
        // A mode name longer than three characters that starts with strings[6] carries a feedback
        // size in bits after its third character. That size must be a multiple of 8, and the name
        // is replaced by strings[5] for the table search. A suffix that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        if (modeName.length() > 3 && modeName.startsWith(JITFullHardwareCrypt.strings[6])) {
            feedbackBits = Integer.parseInt(modeName.substring(3));
            if (feedbackBits % 8 != 0) {
                return false;
            }
            modeName = JITFullHardwareCrypt.strings[5];
        }
        JITFullHardwareCrypt entry = null;
        // Searches from the last entry backward and ignores key length, so the last entry whose
        // names match exactly (case-sensitive) decides which function code is tested.
        for (int i = JITFullHardwareCrypt.table.length - 1; i >= 0; --i) {
            entry = JITFullHardwareCrypt.table[i];
            if (entry.algorithm.equals(algorithm) && entry.modeName.equals(modeName)) {
                break;
            }
            entry = null;
        }
        if (entry == null) {
            return false;
        }
        byte[] capabilities = null;
        switch (entry.mode) {
            case ECB: {
                capabilities = JITFullHardwareCrypt.kmCapability;
                break;
            }
            case CBC: {
                capabilities = JITFullHardwareCrypt.kmcCapability;
                break;
            }
            case OFB: {
                capabilities = JITFullHardwareCrypt.kmoCapability;
                break;
            }
            case CFB: {
                // Only positive sizes are checked. For example, 64 bits is 8 bytes and fits an
                // 8-byte block, while 136 bits is 17 bytes and exceeds a 16-byte block, so it is
                // rejected.
                if (feedbackBits > 0 && feedbackBits / 8 > entry.blockSize) {
                    return false;
                }
                capabilities = JITFullHardwareCrypt.kmfCapability;
                break;
            }
            case CTR: {
                capabilities = JITFullHardwareCrypt.kmctrCapability;
                break;
            }
            default: {
                assert false;
                break;
            }
        }
        // one bit per function code, most significant bit first
        if ((capabilities[entry.functionCode / 8] & (byte)(1 << 7 - entry.functionCode % 8)) != 0) {
            return true;
        }
        return false;
    }
    
    public int getBlockSize() {
        return this.blockSize;
    }
    
    /**
     * Returns a copy of the IV area, so callers cannot change keyAndIv through it; returns null
     * when the instance has no IV.
     */
    public byte[] getIV() {
        if (this.ivSize == 0) {
            return null;
        }
        final byte[] iv = new byte[this.ivSize];
        System.arraycopy(this.keyAndIv, 0, iv, 0, this.ivSize);
        return iv;
    }
    
    public int getIVSize() {
        return this.ivSize;
    }
    
    /**
     * Returns a new instance for the names and key length, or null when none fits. On zseries the
     * names must match a table entry exactly and keyBits must equal its key length (e.g. 192
     * matches an entry with a 24-byte key); the first such entry is copied.
     */
    static JITFullHardwareCrypt getInstance(final String algorithm, final String modeName, final int keyBits) {
        if (JITFullHardwareCrypt.hardware != JITFullHardwareDigest.hw.zseries) {
            if (algorithm.equalsIgnoreCase(JITFullHardwareCrypt.strings[3]) && modeName.equalsIgnoreCase(JITFullHardwareCrypt.strings[0])) {
                // Off zseries the result is a CBC instance with 16-byte blocks and IV, function
                // code 18 and the caller's key length, checked only against the two names. A key
                // whose byte count is not 16, 24 or 32 gives rounds -1.
                return new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[2], JITFullHardwareCrypt.strings[1], JITFullHardwareCrypt$Mode.CBC, keyBits, 16, (byte)18, 16);
            }
            return null;
        }
        else {
            for (int i = 0; i < JITFullHardwareCrypt.table.length; ++i) {
                final JITFullHardwareCrypt entry = JITFullHardwareCrypt.table[i];
                if (entry.keySize * 8 == keyBits && entry.algorithm.equals(algorithm) && entry.modeName.equals(modeName)) {
                    return copyOf(entry);
                }
            }
            return null;
        }
    }
    
    /**
     * Fails the assertion when assertions are enabled; otherwise it gives an ECB instance with
     * zero sizes and no key buffer.
     */
    private JITFullHardwareCrypt() {
        assert false;
        this.modeName = "";
        this.algorithm = "";
        this.functionCode = 0;
        this.rounds = 0;
        this.keySize = 0;
        this.ivSize = 0;
        this.blockSize = 0;
        this.keyAndIv = null;
        this.mode = JITFullHardwareCrypt$Mode.ECB;
    }
    
    /**
     * Builds an entry from a key length in bits and stores keyBits / 8 as keySize; e.g. 192 bits
     * gives 24 bytes and 12 rounds. Key, direction and schedule stay unset until init.
     */
    private JITFullHardwareCrypt(final String algorithm, final String modeName, final JITFullHardwareCrypt$Mode mode, final int keyBits, final int blockSize, final byte functionCode, final int ivSize) {
        this.algorithm = algorithm;
        this.modeName = modeName;
        this.blockSize = blockSize;
        this.functionCode = functionCode;
        this.mode = mode;
        this.ivSize = ivSize;
        this.keySize = keyBits / 8;
        // AES round count by key length in bytes
        switch (this.keySize) {
            case 16: {
                this.rounds = 10;
                break;
            }
            case 24: {
                this.rounds = 12;
                break;
            }
            case 32: {
                this.rounds = 14;
                break;
            }
            default: {
                // Lengths such as the 8-byte keys of the 64-bit table entries land here; rounds is
                // used only on the non-zseries path.
                this.rounds = -1;
                break;
            }
        }
    }
    
    /**
     * Rebuilds from the entry's fields. keySize * 8 recovers the key bits, so rounds is
     * recomputed, and the copy starts with no keyAndIv or keySchedule.
     */
    private static JITFullHardwareCrypt copyOf(final JITFullHardwareCrypt source) {
        return new JITFullHardwareCrypt(source.algorithm, source.modeName, source.mode, source.keySize * 8, source.blockSize, source.functionCode, source.ivSize);
    }
    
    /**
     * The z_ cipher natives share a layout: source, offset, length, destination, offset, the
     * IV-then-key buffer and the function word. cipher chooses among them by mode, and the CTR one
     * adds a counter array and offset.
     */
    private static native void z_km_native(final byte[] input, final int inputOffset, final int inputLength, final byte[] output, final int outputOffset, final byte[] keyAndIv, final int function);
    
    private static native void z_kmc_native(final byte[] input, final int inputOffset, final int inputLength, final byte[] output, final int outputOffset, final byte[] keyAndIv, final int function);
    
    private static native void z_kmo_native(final byte[] input, final int inputOffset, final int inputLength, final byte[] output, final int outputOffset, final byte[] keyAndIv, final int function);
    
    private static native void z_kmf_native(final byte[] input, final int inputOffset, final int inputLength, final byte[] output, final int outputOffset, final byte[] keyAndIv, final int function);
    
    private static native void z_kmctr_native(final byte[] input, final int inputOffset, final int inputLength, final byte[] output, final int outputOffset, final byte[] counter, final int counterOffset, final byte[] keyAndIv, final int function);
    
    /**
     * Each *_supported native receives a 16-byte array; the static block calls each once on
     * zseries, and isSupportedByHardware tests bits in the results.
     */
    private static native void z_km_supported(final byte[] capabilities);
    
    private static native void z_kmc_supported(final byte[] capabilities);
    
    private static native void z_kmo_supported(final byte[] capabilities);
    
    private static native void z_kmf_supported(final byte[] capabilities);
    
    private static native void z_kmctr_supported(final byte[] capabilities);
    
    /**
     * Used only when hardware is not zseries; they receive keyAndIv as the iv argument together
     * with keySchedule and rounds.
     */
    private static native void cbcEncrypt(final byte[] input, final int inputLength, final byte[] output, final int outputOffset, final int inputOffset, final byte[] iv, final int[] keySchedule, final int rounds);
    
    private static native void cbcDecrypt(final byte[] input, final int inputLength, final byte[] output, final int outputOffset, final int inputOffset, final byte[] iv, final int[] keySchedule, final int rounds);
    
    static {
        // Fills the 71-entry string table first, because the table entries below and the later
        // property checks index into it.
        final String[] decoded = new String[71];
        decoded[0] = decodeString(decodeChars(""));
        decoded[1] = decodeString(decodeChars(""));
        decoded[2] = decodeString(decodeChars(""));
        decoded[3] = decodeString(decodeChars(""));
        decoded[4] = decodeString(decodeChars(""));
        decoded[5] = decodeString(decodeChars(""));
        decoded[6] = decodeString(decodeChars(""));
        decoded[7] = decodeString(decodeChars(""));
        decoded[8] = decodeString(decodeChars(""));
        decoded[9] = decodeString(decodeChars(""));
        decoded[10] = decodeString(decodeChars(""));
        decoded[11] = decodeString(decodeChars(""));
        decoded[12] = decodeString(decodeChars(""));
        decoded[13] = decodeString(decodeChars(""));
        decoded[14] = decodeString(decodeChars(""));
        decoded[15] = decodeString(decodeChars(""));
        decoded[16] = decodeString(decodeChars(""));
        decoded[17] = decodeString(decodeChars(""));
        decoded[18] = decodeString(decodeChars(""));
        decoded[19] = decodeString(decodeChars(""));
        decoded[20] = decodeString(decodeChars(""));
        decoded[21] = decodeString(decodeChars(""));
        decoded[22] = decodeString(decodeChars(""));
        decoded[23] = decodeString(decodeChars(""));
        decoded[24] = decodeString(decodeChars(""));
        decoded[25] = decodeString(decodeChars(""));
        decoded[26] = decodeString(decodeChars(""));
        decoded[27] = decodeString(decodeChars(""));
        decoded[28] = decodeString(decodeChars(""));
        decoded[29] = decodeString(decodeChars(""));
        decoded[30] = decodeString(decodeChars(""));
        decoded[31] = decodeString(decodeChars(""));
        decoded[32] = decodeString(decodeChars(""));
        decoded[33] = decodeString(decodeChars(""));
        decoded[34] = decodeString(decodeChars(""));
        decoded[35] = decodeString(decodeChars(""));
        decoded[36] = decodeString(decodeChars(""));
        decoded[37] = decodeString(decodeChars(""));
        decoded[38] = decodeString(decodeChars(""));
        decoded[39] = decodeString(decodeChars(""));
        decoded[40] = decodeString(decodeChars(""));
        decoded[41] = decodeString(decodeChars(""));
        decoded[42] = decodeString(decodeChars(""));
        decoded[43] = decodeString(decodeChars(""));
        decoded[44] = decodeString(decodeChars(""));
        decoded[45] = decodeString(decodeChars(""));
        decoded[46] = decodeString(decodeChars(""));
        decoded[47] = decodeString(decodeChars(""));
        decoded[48] = decodeString(decodeChars(""));
        decoded[49] = decodeString(decodeChars(""));
        decoded[50] = decodeString(decodeChars(""));
        decoded[51] = decodeString(decodeChars(""));
        decoded[52] = decodeString(decodeChars(""));
        decoded[53] = decodeString(decodeChars(""));
        decoded[54] = decodeString(decodeChars(""));
        decoded[55] = decodeString(decodeChars(""));
        decoded[56] = decodeString(decodeChars(""));
        decoded[57] = decodeString(decodeChars(""));
        decoded[58] = decodeString(decodeChars(""));
        decoded[59] = decodeString(decodeChars(""));
        decoded[60] = decodeString(decodeChars(""));
        decoded[61] = decodeString(decodeChars(""));
        decoded[62] = decodeString(decodeChars(""));
        decoded[63] = decodeString(decodeChars(""));
        decoded[64] = decodeString(decodeChars(""));
        decoded[65] = decodeString(decodeChars(""));
        decoded[66] = decodeString(decodeChars(""));
        decoded[67] = decodeString(decodeChars(""));
        decoded[68] = decodeString(decodeChars(""));
        decoded[69] = decodeString(decodeChars(""));
        decoded[70] = decodeString(decodeChars(""));
        strings = decoded;
        // Thirty entries, six per mode, in the order ECB, CBC, CFB, CTR, OFB. In each mode three
        // have 8-byte blocks with 64, 128 and 192-bit keys and codes 1 to 3, and three have
        // 16-byte blocks with 128, 192 and 256-bit keys and codes 18 to 20. IV size is 0 for ECB
        // and CTR and equals the block size for the rest.
        JITFullHardwareCrypt.table = new JITFullHardwareCrypt[] { new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[53], JITFullHardwareCrypt.strings[14], JITFullHardwareCrypt$Mode.ECB, 64, 8, (byte)1, 0), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[28], JITFullHardwareCrypt.strings[13], JITFullHardwareCrypt$Mode.ECB, 128, 8, (byte)2, 0), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[19], JITFullHardwareCrypt.strings[49], JITFullHardwareCrypt$Mode.ECB, 192, 8, (byte)3, 0), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[44], JITFullHardwareCrypt.strings[20], JITFullHardwareCrypt$Mode.ECB, 128, 16, (byte)18, 0), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[70], JITFullHardwareCrypt.strings[17], JITFullHardwareCrypt$Mode.ECB, 192, 16, (byte)19, 0), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[21], JITFullHardwareCrypt.strings[41], JITFullHardwareCrypt$Mode.ECB, 256, 16, (byte)20, 0), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[37], JITFullHardwareCrypt.strings[61], JITFullHardwareCrypt$Mode.CBC, 64, 8, (byte)1, 8), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[47], JITFullHardwareCrypt.strings[48], JITFullHardwareCrypt$Mode.CBC, 128, 8, (byte)2, 8), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[58], JITFullHardwareCrypt.strings[35], JITFullHardwareCrypt$Mode.CBC, 192, 8, (byte)3, 8), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[31], JITFullHardwareCrypt.strings[56], JITFullHardwareCrypt$Mode.CBC, 128, 16, (byte)18, 16), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[50], JITFullHardwareCrypt.strings[38], JITFullHardwareCrypt$Mode.CBC, 192, 16, (byte)19, 16), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[25], JITFullHardwareCrypt.strings[62], JITFullHardwareCrypt$Mode.CBC, 256, 16, (byte)20, 16), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[65], JITFullHardwareCrypt.strings[34], JITFullHardwareCrypt$Mode.CFB, 64, 8, (byte)1, 8), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[23], JITFullHardwareCrypt.strings[27], JITFullHardwareCrypt$Mode.CFB, 128, 8, (byte)2, 8), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[59], JITFullHardwareCrypt.strings[68], JITFullHardwareCrypt$Mode.CFB, 192, 8, (byte)3, 8), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[33], JITFullHardwareCrypt.strings[69], JITFullHardwareCrypt$Mode.CFB, 128, 16, (byte)18, 16), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[9], JITFullHardwareCrypt.strings[39], JITFullHardwareCrypt$Mode.CFB, 192, 16, (byte)19, 16), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[16], JITFullHardwareCrypt.strings[64], JITFullHardwareCrypt$Mode.CFB, 256, 16, (byte)20, 16), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[30], JITFullHardwareCrypt.strings[42], JITFullHardwareCrypt$Mode.CTR, 64, 8, (byte)1, 0), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[52], JITFullHardwareCrypt.strings[32], JITFullHardwareCrypt$Mode.CTR, 128, 8, (byte)2, 0), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[60], JITFullHardwareCrypt.strings[29], JITFullHardwareCrypt$Mode.CTR, 192, 8, (byte)3, 0), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[12], JITFullHardwareCrypt.strings[46], JITFullHardwareCrypt$Mode.CTR, 128, 16, (byte)18, 0), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[26], JITFullHardwareCrypt.strings[57], JITFullHardwareCrypt$Mode.CTR, 192, 16, (byte)19, 0), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[54], JITFullHardwareCrypt.strings[15], JITFullHardwareCrypt$Mode.CTR, 256, 16, (byte)20, 0), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[18], JITFullHardwareCrypt.strings[40], JITFullHardwareCrypt$Mode.OFB, 64, 8, (byte)1, 8), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[55], JITFullHardwareCrypt.strings[22], JITFullHardwareCrypt$Mode.OFB, 128, 8, (byte)2, 8), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[24], JITFullHardwareCrypt.strings[66], JITFullHardwareCrypt$Mode.OFB, 192, 8, (byte)3, 8), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[10], JITFullHardwareCrypt.strings[43], JITFullHardwareCrypt$Mode.OFB, 128, 16, (byte)18, 16), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[36], JITFullHardwareCrypt.strings[67], JITFullHardwareCrypt$Mode.OFB, 192, 16, (byte)19, 16), new JITFullHardwareCrypt(JITFullHardwareCrypt.strings[51], JITFullHardwareCrypt.strings[63], JITFullHardwareCrypt$Mode.OFB, 256, 16, (byte)20, 16) };
        // Reading this static field initialises JITFullHardwareDigest first if needed, so its
        // hardware value is settled before the checks below.
        JITFullHardwareCrypt.hardware = JITFullHardwareDigest.hardware;
        JITFullHardwareCrypt.debug = Debug.getInstance(decodeString(decodeChars("")));
        // With a security manager the value is obtained inside AccessController.doPrivileged
        // through PriviAction; without one, System.getProperty is called directly with a default.
        // In both cases disabled is true only when the value equals the decoded string, ignoring
        // case.
        if (System.getSecurityManager() != null) {
            final String disabledValue = decodeString(decodeChars(""));
            JITFullHardwareCrypt.disabled = disabledValue.equalsIgnoreCase((String)AccessController.doPrivileged(new PriviAction(JITFullHardwareCrypt.strings[11], JITFullHardwareCrypt.strings[45])));
        }
        else {
            final String disabledValue = decodeString(decodeChars(""));
            JITFullHardwareCrypt.disabled = disabledValue.equalsIgnoreCase(System.getProperty(decodeString(decodeChars("")), decodeString(decodeChars(""))));
        }
        // The capability maps are queried only on zseries; elsewhere they stay null.
        if (JITFullHardwareCrypt.hardware == JITFullHardwareDigest.hw.zseries) {
            JITFullHardwareCrypt.kmCapability = new byte[16];
            JITFullHardwareCrypt.kmcCapability = new byte[16];
            JITFullHardwareCrypt.kmoCapability = new byte[16];
            JITFullHardwareCrypt.kmfCapability = new byte[16];
            JITFullHardwareCrypt.kmctrCapability = new byte[16];
            z_km_supported(JITFullHardwareCrypt.kmCapability);
            z_kmc_supported(JITFullHardwareCrypt.kmcCapability);
            z_kmo_supported(JITFullHardwareCrypt.kmoCapability);
            z_kmf_supported(JITFullHardwareCrypt.kmfCapability);
            z_kmctr_supported(JITFullHardwareCrypt.kmctrCapability);
        }
    }
    
    // first decoding stage: single-character strings get their only char flipped
    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        int length;
        // Arrays of two or more chars go on to decodeString unchanged.
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x7E;
        return chars;
    }
    
    // second decoding stage: XOR every char with a five-value repeating key
    private static String decodeString(final char[] chars) {
        // The key cycles by position, e.g. index 7 gives 7 % 5 = 2 and key 65. The array is
        // changed in place, and the result is interned, so equal decoded strings share one
        // instance.
        final int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 106;
                    break;
                }
                case 1: {
                    key = 80;
                    break;
                }
                case 2: {
                    key = 65;
                    break;
                }
                case 3: {
                    key = 76;
                    break;
                }
                default: {
                    key = 126;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
            ++index;
        } while (index < length);
        return new String(chars).intern();
    }
}
