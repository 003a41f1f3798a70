/*
 * Implements arithmetic modulo a 256-bit prime on 16-word int arrays, where a field value sits in
 * words 8 to 15 (word 15 least significant) and word 7 carries overflow or sign. multiply forms a
 * 512-bit product across all 16 words with multiplyFull, and reduce folds it with nistReduce, then
 * corrects it with addWithCarry, subtractWithBorrow and greater. add, subtract and shiftLeft keep
 * reduced inputs in range with one or a few modulus corrections. divide runs a binary inversion
 * loop built on halveToOdd, and the BigInteger converters move values between this word layout and
 * java.math.
 */
package com.ibm.crypto.fips.provider;

import java.math.BigInteger;
import java.util.Arrays;

public class P256PrimeField extends java.security.spec.ECFieldFp implements PrimeField {
	/**
	 * The modulus, most significant word first across words 8 to 15; word 7 is zero, so the array
	 * can join the word-7 carry chain in addWithCarry and subtractWithBorrow.
	 */
	private static final int [] modulus = {0x00000000, 0x00000000, 0x00000000,
		0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
		0xFFFFFFFF, 0x00000001, 0x00000000, 0x00000000,
		0x00000000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF};
	/**
	 * Handed out directly by internalZero, so this array must never be written.
	 */
	private static final int [] zeroElement = {0x00000000, 0x00000000, 0x00000000,
		0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
		0x00000000, 0x00000000, 0x00000000, 0x00000000,
		0x00000000, 0x00000000, 0x00000000, 0x00000000};
	/**
	 * Handed out directly by internalOne, so this array must never be written.
	 */
	private static final int [] oneElement = {0x00000000, 0x00000000, 0x00000000,
		0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
		0x00000000, 0x00000000, 0x00000000, 0x00000000,
		0x00000000, 0x00000000, 0x00000000, 0x00000001};
	/**
	 * Array length: a field value uses words 7 to 15, while words 0 to 7 hold the upper half of a
	 * full product before reduction.
	 */
	private static final int wordCount = 16;
	
	public P256PrimeField() {
		super(ECParameterGenerator.m);
	}
	
	/**
	 * Takes a 16-word value such as a full product. nistReduce folds it into words 7 to 15 with a
	 * signed word 7. Then p is added while word 7 is negative, and subtracted while the value is
	 * still greater than p.
	 */
	protected int[] reduce(int[] x) {
		int [] c = new int[wordCount];
		// First stage of reduction
		nistReduce(c, x);
		
		// Add the modulus to correct a negative result
		while (c[7] < 0) 
			addWithCarry(c,c,modulus);
		
		// Subtract if needed to keep below modulus
		while (greater(c, modulus))
			subtractWithBorrow(c, c, modulus);
		
		return c;
	}
	
	/**
	 * Operands are read from their low words; the unreduced product fills every word of c before
	 * reduce folds it back.
	 */
	public int[] multiply(Object x, Object y) {
		int [] a = (int[]) x;
		int [] b = (int[]) y;
		int [] c = new int[wordCount];
		
		multiplyFull(c, a, b);
		return reduce(c);
	}

	/**
	 * Returns x / y mod p by a binary extended Euclidean loop. u starts at y, v at p, x1 at x and
	 * x2 at 0, and every step keeps x1*y ≡ x*u and x2*y ≡ x*v (mod p). When u reaches zero, v
	 * holds gcd(y, p), which is 1 for nonzero y, so x2*y ≡ x. For y zero the loop never runs and
	 * zero is returned.
	 */
	public int[] divide(Object x, Object y) {
		int [] b = (int[]) x;
		int [] c = (int[]) y;
		int [] u = new int[wordCount];
		// u and x1 are copies because halveToOdd and subtractWithBorrow change them in place.
		System.arraycopy(c, 0, u, 0, wordCount);
		int [] v = new int[wordCount];
		System.arraycopy(modulus, 0, v, 0, wordCount);
		int [] x1 = new int[wordCount];
		System.arraycopy(b, 0, x1, 0, wordCount);
		int [] x2 = new int[wordCount];
		
		while (!isInternalZero(u)) {
			halveToOdd(u, x1);
			halveToOdd(v, x2);

			// The smaller of u and v is subtracted from the larger, and the matching x update
			// keeps both congruences; equal u and v drive u to zero and end the loop.
			if (greater(v, u)) {
				subtractWithBorrow(v, v, u);
				x2 = subtract(x2, x1);
			}
			else {
				subtractWithBorrow(u, u, v);
				x1 = subtract(x1, x2);
			}
		}

		return reduce(x2);
	}
	
	/**
	 * For inputs below p the sum is below 2p, so after the carry case at most one more subtraction
	 * is needed; a sum exactly equal to p also takes that path and becomes 0.
	 */
	public int[] add(Object x, Object y) {
		int [] b = (int[]) x;
		int [] c = (int[]) y;
		int [] a = new int[wordCount];
		
		// a carry means the sum overflowed 256 bits, so subtract the modulus once
		if (addWithCarry(a, b, c)) {
			subtractWithBorrow(a,a,modulus);
		}

		// Compare addition result with p
		if (greater(modulus, a)) {
			return a;
		} else 

		subtractWithBorrow(a, a, modulus);
		
		return a;
	}
	
	/**
	 * When c exceeds b, p is first added to b (into a, which then stands in as b for the in-place
	 * subtraction), so the difference stays non-negative; any remaining borrow adds p once more.
	 * Example: b = 3, c = 5 gives (3 + p) - 5 = p - 2.
	 */
	public int[] subtract(Object x, Object y) {
		int [] b = (int[]) x;
		int [] c = (int[]) y;
		
		int [] a = new int[wordCount];
		if (greater(c, b)) {
			addWithCarry(a, b, modulus);
			b = a;
		}
		
		if (subtractWithBorrow(a, b, c)) {
			addWithCarry(a,a,modulus);
		}
		
		return a;
	}
	
	/**
	 * Shifts words 8 to 15 left, and bits pushed out of word 8 land in word 7; the carried bits
	 * use 32 - shift, so this works for shift in 1 to 31. With input below p, shift 1 gives less
	 * than 2p and needs one subtraction. Larger shifts go through reduce, which treats word 7 as
	 * part of the upper half.
	 */
	public int[] shiftLeft(Object x, int shift) {
		int [] b = (int[]) x;
		int [] c = new int[wordCount];
		
		for (int i = 8; i < wordCount; i++) {
			c[i] = b[i] << shift;
		}
		
		// Must run after the first loop: each c[i-1] already holds its own shifted word, and the
		// bits from b[i] are ORed into it.
		for (int i = 8; i < wordCount; i++) {
			c[i-1] = c[i-1] | b[i] >>> (32-shift);
		}
		
		// Try to minimize cost of reduction
		if (greater(modulus, c))
			return c;
		else if (shift == 1) {
			subtractWithBorrow(c, c, modulus);
			return c;
		}
		else {
			c = reduce(c);
			return c;
		}
	}
	
	/**
	 * Plain right shift with no modular correction; bits in word 7 of the input flow into the top
	 * of word 8.
	 */
	public int[] shiftRight(Object x, int shift) {
		int [] b = (int[]) x;
		int [] c = new int[wordCount];
		shiftRightBits(c, b, shift);
		return c;
	}
	
	/**
	 * Compares all 16 words, so a value with nonzero overflow or upper words never counts as zero.
	 */
	public boolean isInternalZero(Object x) {
		return Arrays.equals(P256PrimeField.zeroElement, (int[]) x);
	}
	
	public boolean isInternalOne(Object x) {
		return Arrays.equals(P256PrimeField.oneElement, (int[]) x);
	}
	
	public boolean isInternalEqual(Object x, Object y) {
		return Arrays.equals((int[])x, (int[])y);
	}
	
	/**
	 * Returns the shared static array itself, not a copy.
	 */
	public int[] internalZero() {
		return P256PrimeField.zeroElement;
	}
	
	public int [] internalOne() {
		return P256PrimeField.oneElement;
	}
	
	/**
	 * Strict comparison: word 7 first, as a signed overflow word, then words 8 to 15 unsigned,
	 * most significant first; equal values give false.
	 */
	public boolean greater(Object a, Object b) {
		int [] a_arr = (int[]) a;
		int [] b_arr = (int[]) b;

		long diff;
		
		diff = (a_arr[7] - b_arr[7]);
		if (diff < 0) {
			return false;
		}
		else if (diff > 0) {
			return true;
		} 
		
		for (int i = 8; i < wordCount; i++) {	
			// Masking into longs compares words as unsigned, so 0xFFFFFFFF ranks above 1.
			diff = ((long)a_arr[i] & 0xFFFFFFFFL) - ((long)b_arr[i] & 0xFFFFFFFFL);
			if (diff < 0) {
				return false;
			}
			else if (diff > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Writes all 16 words big-endian into 64 bytes, so bits in words 0 to 7 also reach the result,
	 * which is read as non-negative.
	 */
	public BigInteger internalToBigInteger(Object x) {
		int [] b = (int []) x;
		byte [] bX = new byte[4*wordCount];
		
		for (int i = 0, k = 0; i < wordCount; i=i+1, k=k+4) {
			bX[k+3] = (byte) b[i];
			bX[k+2] = (byte) (b[i] >> 8);
			bX[k+1] = (byte) (b[i] >> 16);
			bX[k] = (byte) (b[i] >> 24);
		}
		
		return new BigInteger(1, bX);
	}
	
	/**
	 * Fills h from h[15] toward h[0] with the low-order bytes of the two's-complement encoding,
	 * four per word, until the bytes run out; len counts the bytes used so far. Example:
	 * 0x0100000002 has bytes 01 00 00 00 02, giving h[15] = 2 and h[14] = 1.
	 */
	public int [] bigIntegerTointernal(BigInteger x) {
		byte [] b = x.toByteArray();
		int [] h = new int[wordCount];

		int offset = 0;
        int len = 0;
        for(int i = 0, k = wordCount-1; i < wordCount; i=i+1, k--) {
            int word = 0;

            offset = b.length - 1 - len;
           
            for ( int j = 0; offset >= 0 && j < 32; j=j+8, offset--, len++) {
                word = word | ((b[offset]&0xFF) << j);
            }

            h[k] = word;
        }

        return h;
	}
	
	/**
	 * Right-to-left ladder from b[15] to b[0], each word from bit 0. R[1] is the caller's xP
	 * object, not a copy. Every bit doubles one point and adds the other to it, in place, so
	 * the work done does not depend on the bits of x; R[0] ends as x times xP.
	 */
	public EllipticPoint internalMontgomeryLadderMultiply(Object x, EllipticPoint xP) {
		EllipticPoint[] R = { xP.infinity(), xP };
		int [] b = (int []) x;

		for (int i = (b.length - 1); i >= 0; i--) {
			int word = b[i];

			for (int j = 0; j < 32; j++) {
				int bit = word & 0x1;
				R[1 - bit].doublee();
				R[1 - bit].add(R[bit]);
				word >>= 1;
			}
		}

		return R[0];
	}

	/**
	 * Reads the input as 512 bits, words 0 to 7 high and 8 to 15 low, and builds nine 256-bit
	 * vectors: t1 is the low half, and t2 to t9 are fixed rearrangements of input words. The
	 * signed sum t1 + 2*t2 + 2*t3 + t4 + t5 - t6 - t7 - t8 - t9 stands for the input modulo p.
	 * Word 7 of c collects the overflow, so the result can be negative or several times p, which
	 * reduce corrects.
	 */
	private void nistReduce(int [] c, int [] a) {
		int [] t1 = new int[wordCount];
		
		t1[0] = 0x00000000;
		t1[1] = 0x00000000;
		t1[2] = 0x00000000;
		t1[3] = 0x00000000;
		t1[4] = 0x00000000;
		t1[5] = 0x00000000;
		t1[6] = 0x00000000;
		t1[7] = 0x00000000;
		t1[8] = a[8];
		t1[9] = a[9];
		t1[10] = a[10];
		t1[11] = a[11];
		t1[12] = a[12];
		t1[13] = a[13];
		t1[14] = a[14];
		t1[15] = a[15];
		
		int [] t2 = new int[wordCount];
		t2[0] = 0x00000000;
		t2[1] = 0x00000000;
		t2[2] = 0x00000000;
		t2[3] = 0x00000000;
		t2[4] = 0x00000000;
		t2[5] = 0x00000000;
		t2[6] = 0x00000000;
		t2[7] = 0x00000000;
		t2[8] = a[0];
		t2[9] = a[1];
		t2[10] = a[2];
		t2[11] = a[3];
		t2[12] = a[4];
		t2[13] = 0x00000000;
		t2[14] = 0x00000000;
		t2[15] = 0x00000000;
		
		int [] t3 = new int[wordCount];
		t3[0] = 0x00000000;
		t3[1] = 0x00000000;
		t3[2] = 0x00000000;
		t3[3] = 0x00000000;
		t3[4] = 0x00000000;
		t3[5] = 0x00000000;
		t3[6] = 0x00000000;
		t3[7] = 0x00000000;
		t3[8] = 0x00000000;
		t3[9] = a[0];
		t3[10] = a[1];
		t3[11] = a[2];
		t3[12] = a[3];
		t3[13] = 0x00000000;
		t3[14] = 0x00000000;
		t3[15] = 0x00000000;
		
		int [] t4 = new int[wordCount];
		t4[0] = 0x00000000;
		t4[1] = 0x00000000;
		t4[2] = 0x00000000;
		t4[3] = 0x00000000;
		t4[4] = 0x00000000;
		t4[5] = 0x00000000;
		t4[6] = 0x00000000;
		t4[7] = 0x00000000;
		t4[8] = a[0];
		t4[9] = a[1];
		t4[10] = 0x00000000;
		t4[11] = 0x00000000;
		t4[12] = 0x00000000;
		t4[13] = a[5];
		t4[14] = a[6];
		t4[15] = a[7];
		
		int [] t5 = new int[wordCount];
		t5[0] = 0x00000000;
		t5[1] = 0x00000000;
		t5[2] = 0x00000000;
		t5[3] = 0x00000000;
		t5[4] = 0x00000000;
		t5[5] = 0x00000000;
		t5[6] = 0x00000000;
		t5[7] = 0x00000000;
		t5[8] = a[7];
		t5[9] = a[2];
		t5[10] = a[0];
		t5[11] = a[1];
		t5[12] = a[2];
		t5[13] = a[4];
		t5[14] = a[5];
		t5[15] = a[6];
		
		int [] t6 = new int[wordCount];
		t6[0] = 0x00000000;
		t6[1] = 0x00000000;
		t6[2] = 0x00000000;
		t6[3] = 0x00000000;
		t6[4] = 0x00000000;
		t6[5] = 0x00000000;
		t6[6] = 0x00000000;
		t6[7] = 0x00000000;
		t6[8] = a[5];
		t6[9] = a[7];
		t6[10] = 0x00000000;
		t6[11] = 0x00000000;
		t6[12] = 0x00000000;
		t6[13] = a[2];
		t6[14] = a[3];
		t6[15] = a[4];
		
		int [] t7 = new int[wordCount];
		t7[0] = 0x00000000;
		t7[1] = 0x00000000;
		t7[2] = 0x00000000;
		t7[3] = 0x00000000;
		t7[4] = 0x00000000;
		t7[5] = 0x00000000;
		t7[6] = 0x00000000;
		t7[7] = 0x00000000;
		t7[8] = a[4];
		t7[9] = a[6];
		t7[10] = 0x00000000;
		t7[11] = 0x00000000;
		t7[12] = a[0];
		t7[13] = a[1];
		t7[14] = a[2];
		t7[15] = a[3];
		
		int [] t8 = new int[wordCount];
		t8[0] = 0x00000000;
		t8[1] = 0x00000000;
		t8[2] = 0x00000000;
		t8[3] = 0x00000000;
		t8[4] = 0x00000000;
		t8[5] = 0x00000000;
		t8[6] = 0x00000000;
		t8[7] = 0x00000000;
		t8[8] = a[3];
		t8[9] = 0x00000000;
		t8[10] = a[5];
		t8[11] = a[6];
		t8[12] = a[7];
		t8[13] = a[0];
		t8[14] = a[1];
		t8[15] = a[2];
		
		int [] t9 = new int[wordCount];
		t9[0] = 0x00000000;
		t9[1] = 0x00000000;
		t9[2] = 0x00000000;
		t9[3] = 0x00000000;
		t9[4] = 0x00000000;
		t9[5] = 0x00000000;
		t9[6] = 0x00000000;
		t9[7] = 0x00000000;
		t9[8] = a[2];
		t9[9] = 0x00000000;
		t9[10] = a[4];
		t9[11] = a[5];
		t9[12] = a[6];
		t9[13] = 0x00000000;
		t9[14] = a[0];
		t9[15] = a[1];
	
		// The first call writes c without reading it, so c's earlier contents do not matter; t2
		// and t3 are added twice for their factor of two.
		addWithCarry(c, t1, t2);
		addWithCarry(c, c, t2);
		addWithCarry(c, c, t3);
		addWithCarry(c, c, t3);
		addWithCarry(c, c, t4);
		addWithCarry(c, c, t5);
		subtractWithBorrow(c, c, t6);
		subtractWithBorrow(c, c, t7);
		subtractWithBorrow(c, c, t8);
		subtractWithBorrow(c, c, t9);
	}
	
	/**
	 * Adds words 15 down to 8, with the carry kept in the upper half of a long. The carry out of
	 * word 8 is returned and also added into word 7 along with a[7] + b[7]. Each word is read
	 * before it is written, so c may be the same array as a or b.
	 */
	private boolean addWithCarry(int [] c, int [] a, int [] b) {
		boolean carry = false;
		long sum = 0;
		
		sum = (((long) a[15] & 0xFFFFFFFFL) + ((long) b[15] & 0xFFFFFFFFL));  
		c[15] = (int)sum;
		sum = (sum>>32) +
				(((long) a[14] & 0xFFFFFFFFL) + ((long) b[14] & 0xFFFFFFFFL));  
		c[14] = (int)sum;
		sum = (sum>>32) +
				(((long) a[13] & 0xFFFFFFFFL) + ((long) b[13] & 0xFFFFFFFFL));  
		c[13] = (int)sum;
		sum = (sum>>32) +
				(((long) a[12] & 0xFFFFFFFFL) + ((long) b[12] & 0xFFFFFFFFL));  
		c[12] = (int)sum;
		sum = (sum>>32) +
				(((long) a[11] & 0xFFFFFFFFL) + ((long) b[11] & 0xFFFFFFFFL));  
		c[11] = (int)sum;
		sum = (sum>>32) +
				(((long) a[10] & 0xFFFFFFFFL) + ((long) b[10] & 0xFFFFFFFFL));  
		c[10] = (int)sum;
		sum = (sum>>32) +
				(((long) a[9] & 0xFFFFFFFFL) + ((long) b[9] & 0xFFFFFFFFL));  
		c[9] = (int)sum;
		sum = (sum>>32) +
				(((long) a[8] & 0xFFFFFFFFL) + ((long) b[8] & 0xFFFFFFFFL));  
		c[8] = (int)sum;
		if ((sum>>32) != 0) {
			carry = true;
		}
		c[7] = (int)((sum>>32) +
				(((long)a[7] & 0xFFFFFFFFL) + ((long) b[7] & 0xFFFFFFFFL)));
		
		return carry;
	}
	
	/**
	 * Same chain as addWithCarry but running through word 7. The arithmetic shift diff>>32 yields
	 * -1 after a borrow, and true is returned when word 7 itself borrows. Example: 0 - 1 in word
	 * 15 leaves 0xFFFFFFFF and carries -1 onward.
	 */
	private boolean subtractWithBorrow(int [] c, int [] a, int [] b) {
		long diff = 0;
		
		diff = (((long) a[15] & 0xFFFFFFFFL) - ((long) b[15] & 0xFFFFFFFFL));  
		c[15] = (int)diff;
		diff = (diff>>32) +
				(((long) a[14] & 0xFFFFFFFFL) - ((long) b[14] & 0xFFFFFFFFL));  
		c[14] = (int)diff;
		diff = (diff>>32) +
				(((long) a[13] & 0xFFFFFFFFL) - ((long) b[13] & 0xFFFFFFFFL));  
		c[13] = (int)diff;
		diff = (diff>>32) +
				(((long) a[12] & 0xFFFFFFFFL) - ((long) b[12] & 0xFFFFFFFFL));  
		c[12] = (int)diff;
		diff = (diff>>32) +
				(((long) a[11] & 0xFFFFFFFFL) - ((long) b[11] & 0xFFFFFFFFL));  
		c[11] = (int)diff;
		diff = (diff>>32) +
				(((long) a[10] & 0xFFFFFFFFL) - ((long) b[10] & 0xFFFFFFFFL));  
		c[10] = (int)diff;
		diff = (diff>>32) +
				(((long) a[9] & 0xFFFFFFFFL) - ((long) b[9] & 0xFFFFFFFFL));  
		c[9] = (int)diff;
		diff = (diff>>32) +
				(((long) a[8] & 0xFFFFFFFFL) - ((long) b[8] & 0xFFFFFFFFL));
		c[8] = (int)diff;
		diff = (diff>>32) +
				(((long) a[7] & 0xFFFFFFFFL) - ((long) b[7] & 0xFFFFFFFFL));  
		c[7] = (int)diff;
		
		return (diff>>32 != 0);
	}

	/**
	 * Column-by-column schoolbook product. Each c[i] receives the low word of that column's
	 * partial products plus the carry from the column before, summed in the three-word accumulator
	 * total0, total1, total2. Columns run from c[15] (a[15]*b[15] alone) down to c[0]. For
	 * example, c[14] is the low word of a[14]*b[15] + a[15]*b[14] plus the high word of
	 * a[15]*b[15].
	 */
	private void multiplyFull(int [] c, int [] a, int [] b) {
		long product = 0;
		int carry = 0;
		int total0 = 0;
		int total1 = 0;
		int total2 = 0;
		
		for (int i = wordCount - 1; i >= 8; i--) {
			for (int j = wordCount - 1, k = i; k < wordCount; j--, k++) {
				product = ((long)a[k] & 0xFFFFFFFFL) * ((long)b[j] & 0xFFFFFFFFL);
				carry = (int)(product>>32);
				product = ((long)total0 & 0xFFFFFFFFL) + (product & 0xFFFFFFFFL);
				total0 = (int)product;
				product = (product>>32) + ((long)total1 & 0xFFFFFFFFL) + ((long)carry & 0xFFFFFFFFL);
				total1 = (int)product;
				total2 = total2+(int)(product>>32);
			}
			// Emit the lowest accumulator word, then shift the accumulator down one word for the
			// next column.
			c[i] =  total0;
			total0 = total1;
			total1 = total2;
			total2 = 0;
		}
		
		for (int i = wordCount - 9; i >= 0; i--) {
			for (int j = wordCount - 9, k = i + 8; k >= 8; j++, k--) {
				product = ((long)a[j] & 0xFFFFFFFFL) * ((long)b[k] & 0xFFFFFFFFL);
				carry = (int)(product>>32);
				product = ((long)total0 & 0xFFFFFFFFL) + (product & 0xFFFFFFFFL);
				total0 = (int)product;
				product = (product>>32) + ((long)total1 & 0xFFFFFFFFL) + ((long)carry & 0xFFFFFFFFL);
				total1 = (int)product;
				total2 = total2+(int)(product>>32);
			}
			c[i] =  total0;
			total0 = total1;
			total1 = total2;
			total2 = 0;
		}
	}
	
	/**
	 * Divides b by its largest power of two, and halves x modulo p once per factor removed. The
	 * scan covers words 15 down to 8, bit 0 upward, and the shift is 32 per all-zero word plus the
	 * bit position found. Example: b = 12 halves x twice and shifts by 2, leaving b = 3. b must be
	 * nonzero, which divide ensures.
	 */
	private void halveToOdd(int [] b, int [] x) {
		int word = 0;
		int bit_x = 0;
		boolean nz_found = false;
		int i = 0;		

		// Find lowest set bit in b
		for (i = 15; i > 7; i--) {
			word = b[i];
			
			// Find lowest set bit in word
			for (bit_x = 0; bit_x < 32; bit_x++) {
				if ((word & 0x1) != 0) {
					// Set flag indicating lowest set bit found
					nz_found = true;
					break;
				}
				// Word = word >> 1 
				word >>= 1;
				// When x is odd, x = x + P
				if ((x[15] & 0x1) != 0) 
					addWithCarry(x, x, P256PrimeField.modulus);
				// Divide x by 2 
				shiftRightBits(x, x, 1);
			}
			
			if (nz_found)
				break;
		}

		// Determine the shift count
		int shift = (15 - i) * 32 + (bit_x & 0x1F);
		// Shift the numerator to the right
		if (shift > 0)
			shiftRightBits(b, b, shift);
	}
	
	/* (A >> bits) where A is 256 bits */
	private void shiftRightBits(int [] c, int [] a, int bits) {
		// Java masks int shift counts to five bits, so >>> bits moves by bits mod 32 while
		// shiftWords moves whole words; the OR term is dropped for multiples of 32, where <<
		// leftShift would not shift. Words are written from 15 downward, and each reads only
		// indices at or below its own, so c may be the same array as a.
		int leftShift = 32 - bits;
		int shiftWords = bits / 32;

		for (int i = wordCount-1; i >= 7 && i - shiftWords - 1 >= 0; i--) {
			c[i] = (a[i-shiftWords] >>> bits) | ((bits & 0x1F) == 0 ? 0 : a[i-shiftWords-1] << leftShift);
		}
	}
}
