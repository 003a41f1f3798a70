/*
 * Writes primitive values into a caller-supplied byte array at a given offset, in big- or
 * little-endian order. Each public write method checks the requested range against the array and
 * then calls a private store helper that shifts and casts the value into bytes. The float and
 * double paths turn the value into its raw bit pattern and call writeInt or writeLong, so their
 * bounds checks run twice. The count variants write only the low-order numBytes bytes of the
 * value. Exception messages are built from the static messages table, which the static initializer
 * fills when the class loads, before any method can run.
 */
package com.ibm.crypto.fips.provider;

public class ByteArrayMarshaller
{
  
    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private ByteArrayMarshaller()
    {
    }

    /**
     * Rejects the call unless offset through offset+1 lies inside buffer, so no byte is written
     * unless both fit. For a 10-byte buffer, offset 8 is the last one accepted; offset 9 gives
     * 9+2=11>10 and throws, and so does any negative offset.
     */
    public static void writeShort(short value, byte buffer[], int offset, boolean bigEndian)
    {
        short size;
        try
        {
            size = 2;
            // The message joins the offset, the last index the write would need (offset+1) and the
            // array's last valid index.
            if(offset + size > buffer.length || offset < 0)
                throw new ArrayIndexOutOfBoundsException(messages[21] + offset + 
                        messages[19] + (offset + (size - 1)) + messages[20] + messages[18] + (buffer.length - 1) + "");
            if(bigEndian)
                storeShort(value, buffer, offset, true);
            else
                storeShort(value, buffer, offset, false);
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            throw e;
        }
    }private static void storeShort(short value, byte buffer[], int offset, boolean bigEndian)
    {
        try {
            // Big-endian puts the high byte first, so 0x1234 becomes 12 34; the little-endian path
            // below writes 34 12. The byte cast keeps only the low 8 bits, so the sign bits that
            // >> shifts in for negative values never reach the array.
            if(bigEndian)
            {
                buffer[offset] = (byte)(value >> 8);
                buffer[offset + 1] = (byte)value;
                return;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }

        buffer[offset + 1] = (byte)(value >> 8);
        buffer[offset] = (byte)value;		
	}



    /**
     * Writes only the low numBytes bytes (0 to 2) of value. The checks run in a fixed order:
     * overflow for a valid count, then negative offset, then a count outside 0..2, and each throws
     * before any byte is written. A count of 0 passes every check and leaves buffer unchanged.
     */
    public static void writeShort(short value, byte buffer[], int offset, boolean bigEndian, int numBytes)
    {

        try {
            // Range is only reported here for a valid byte count; other counts are rejected below
            if(offset + numBytes > buffer.length && numBytes > 0 && numBytes <= 2) {
                throw new ArrayIndexOutOfBoundsException(messages[6] + offset + messages[7] + (offset + (numBytes - 1)) + "" + messages[8] + (buffer.length - 1));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
        try {
            // Checked on its own because the overflow test above cannot catch a negative offset;
            // this message carries no numbers.
            if(offset < 0)
                throw new ArrayIndexOutOfBoundsException(messages[5]);
        } catch (ArrayIndexOutOfBoundsException e) {

            throw e;
        }
        try {
            try {
                // Counts outside 0..2 raise IllegalArgumentException with the bad count appended;
                // zero is accepted.
                if(numBytes < 0 || numBytes > 2)
                    throw new IllegalArgumentException(messages[4] + numBytes);
            } catch (ArrayIndexOutOfBoundsException e) {

                throw e;
            }
        } catch (ArrayIndexOutOfBoundsException e) {

            throw e;
        }

        try {
            if(bigEndian)
            {
                storeShortCount(value, buffer, offset, true, numBytes);
                return;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }

        storeShortCount(value, buffer, offset, false, numBytes);
		
    }private static void storeShortCount(short value, byte buffer[], int offset, boolean bigEndian, int numBytes)
    {
        try
        {
            // Case 1 keeps only the low byte, so 0x1234 with count 1 writes 34 in either byte
            // order; case 2 matches storeShort. Count 0 falls to default and writes nothing.
            switch(numBytes)
            {
            default:
                break;

            case 1:
                buffer[offset] = (byte)value;
                break;

            case 2:
                if(bigEndian)
                {
                    buffer[offset] = (byte)(value >> 8);
                    buffer[offset + 1] = (byte)value;
                } else
                {
                    buffer[offset + 1] = (byte)(value >> 8);
                    buffer[offset] = (byte)value;
                }
                break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        throw e;
       }
       }

    /**
     * Same pattern as writeShort with a four-byte window. Offset 6 in an 8-byte array gives
     * 6+4=10>8 and throws, and the message reports 6, the last needed index 9 and the array's last
     * index 7.
     */
    public static void writeInt(int value, byte buffer[], int offset, boolean bigEndian)
    {
        int size;
        try
        {
            size = 4;
            if(offset + size > buffer.length || offset < 0)
                throw new ArrayIndexOutOfBoundsException(messages[0] + offset + 
                        messages[2] + (offset + (size - 1)) + messages[3] + messages[1] + (buffer.length - 1) + "");
            if(bigEndian)
            {
                storeInt(value, buffer, offset, true);
                return;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
        try {
            storeInt(value, buffer, offset, false);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }private static void storeInt(int value, byte buffer[], int offset, boolean bigEndian)
    {
        try {
            if(bigEndian)
            {
                // The most significant byte comes first, so 0x12345678 becomes 12 34 56 78; the
                // little-endian branch below writes 78 56 34 12.
                buffer[offset] = (byte)(value >> 24);
                buffer[offset + 1] = (byte)(value >> 16);
                buffer[offset + 2] = (byte)(value >> 8);
                buffer[offset + 3] = (byte)value;
                return;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
        buffer[offset + 3] = (byte)(value >> 24);
        buffer[offset + 2] = (byte)(value >> 16);
        buffer[offset + 1] = (byte)(value >> 8);
        buffer[offset] = (byte)value;		
	}


    /**
     * Writes the low numBytes bytes (0 to 4) of value. It validates in the same order as the
     * two-byte count variant: overflow for a valid count, then negative offset, then count range.
     */
    public static void writeInt(int value, byte buffer[], int offset, boolean bigEndian, int numBytes)
    {

        try {
            // Range is only reported here for a valid byte count; other counts are rejected below
            if(offset + numBytes > buffer.length && numBytes <= 4 && numBytes > 0) {
                throw new ArrayIndexOutOfBoundsException(messages[31] + offset + messages[33] + (offset + (numBytes - 1)) + "" + messages[34] + (buffer.length - 1) + "");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
           throw e;
        }

        try {
            if(offset < 0)
                throw new ArrayIndexOutOfBoundsException(messages[32]);
        } catch (ArrayIndexOutOfBoundsException e) {

            throw e;
        }

        try {
            try {
                if(numBytes < 0 || numBytes > 4)
                    throw new IllegalArgumentException(messages[30] + numBytes);
            } catch (ArrayIndexOutOfBoundsException e) {

                throw e;
            }
        } catch (ArrayIndexOutOfBoundsException e) {

            throw e;
        }

        try {
            if(bigEndian)
            {
                storeIntCount(value, buffer, offset, true, numBytes);
                return;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }

        storeIntCount(value, buffer, offset, false, numBytes);

    }
                                                                                                                                   
 private static void storeIntCount(int value, byte buffer[], int offset, boolean bigEndian, int numBytes)
   {
	   try {
	    // Each case shifts only as far as its width needs, so higher bytes are dropped. For
	    // example, 0x12ABCDEF with count 3 writes AB CD EF big-endian or EF CD AB little-endian.
	    // Count 0 reaches default and writes nothing.
	    switch(numBytes)
	    {
	    default:
	        break;

	    case 1:
	        buffer[offset] = (byte)value;
	        break;

	    case 2:
	        if(bigEndian)
	        {
	            buffer[offset] = (byte)(value >> 8);
	            buffer[offset + 1] = (byte)value;
	        } else
	        {
	            buffer[offset + 1] = (byte)(value >> 8);
	            buffer[offset] = (byte)value;
	        }
	        break;

	    case 3:
	        if(bigEndian)
	        {
	            buffer[offset] = (byte)(value >> 16);
	            buffer[offset + 1] = (byte)(value >> 8);
	            buffer[offset + 2] = (byte)value;
	        } else
	        {
	            buffer[offset + 2] = (byte)(value >> 16);
	            buffer[offset + 1] = (byte)(value >> 8);
	            buffer[offset] = (byte)value;
	        }
	        break;

	    case 4:
	        if(bigEndian)
	        {
	            buffer[offset] = (byte)(value >> 24);
	            buffer[offset + 1] = (byte)(value >> 16);
	            buffer[offset + 2] = (byte)(value >> 8);
	            buffer[offset + 3] = (byte)value;
	        } else
	        {
	            buffer[offset + 3] = (byte)(value >> 24);
	            buffer[offset + 2] = (byte)(value >> 16);
	            buffer[offset + 1] = (byte)(value >> 8);
	            buffer[offset] = (byte)value;
	        }
	        break;
	    }
   } catch (ArrayIndexOutOfBoundsException e) {
		throw e;
	}

   }
   
 /**
  * Validates an eight-byte window before storing. storeDouble also comes through here, so double
  * writes repeat this check after their own.
  */
 public static void writeLong(long value, byte buffer[], int offset, boolean bigEndian)
   {
       int size;
	   try {	   
	      size = 8;
	      if(offset + size > buffer.length || offset < 0)
	          throw new ArrayIndexOutOfBoundsException(messages[25] + offset + 
	                  messages[24] + (offset + (size - 1)) + messages[22] + messages[23] + (buffer.length - 1) + "");
	      if(bigEndian)
	      {
	          storeLong(value, buffer, offset, true);
	          return;
	      }

	   } catch (ArrayIndexOutOfBoundsException e) {
		throw e;
   	}

	   try {
	      storeLong(value, buffer, offset, false);
	   } catch (ArrayIndexOutOfBoundsException e) {
		throw e;
	}
   }private static void storeLong(long value, byte buffer[], int offset, boolean bigEndian)
   {
	   try {
	       if(bigEndian)
	       {
	           // The shift counts step down by 8 from 56, so output byte i holds bits 63-8i down
	           // to 56-8i of value.
	           buffer[offset] = (byte)(value >> 56);
	           buffer[offset + 1] = (byte)(value >> 48);
	           buffer[offset + 2] = (byte)(value >> 40);
	           buffer[offset + 3] = (byte)(value >> 32);
	           buffer[offset + 4] = (byte)(value >> 24);
	           buffer[offset + 5] = (byte)(value >> 16);
	           buffer[offset + 6] = (byte)(value >> 8);
	           buffer[offset + 7] = (byte)value;
	           return;
	       }
	   } catch (ArrayIndexOutOfBoundsException e) {
		     throw e;
	   }

       // Mirrors the big-endian order: the least significant byte lands at offset and the most
       // significant at offset+7.
       buffer[offset + 7] = (byte)(value >> 56);
       buffer[offset + 6] = (byte)(value >> 48);
       buffer[offset + 5] = (byte)(value >> 40);
       buffer[offset + 4] = (byte)(value >> 32);
       buffer[offset + 3] = (byte)(value >> 24);
       buffer[offset + 2] = (byte)(value >> 16);
       buffer[offset + 1] = (byte)(value >> 8);
       buffer[offset] = (byte)value;
   }
   /**
    * Writes the low numBytes bytes (0 to 8) of a long, checking in the same order as the shorter
    * count variants. A count of 0 passes validation and writes nothing.
    */
   public static void writeLong(long value, byte buffer[], int offset, boolean bigEndian, int numBytes)
   {
	   try {
	      // Range is only reported here for a valid byte count; other counts are rejected below
	      if(offset + numBytes > buffer.length && numBytes > 0 && numBytes <= 8)
	          throw new ArrayIndexOutOfBoundsException(messages[16] + offset + messages[13] + (offset + (numBytes - 1)) + "" + 
	                  messages[15] + (buffer.length - 1) + "");
	   } catch (ArrayIndexOutOfBoundsException e) {
		throw e;
	}

	   try {
	      if(offset < 0)
	          throw new ArrayIndexOutOfBoundsException(messages[17]);
	   } catch (ArrayIndexOutOfBoundsException e) {
		throw e;
	}

	   try {
		   try {
		      if(numBytes < 0 || numBytes > 8)
		          throw new IllegalArgumentException(messages[14] + numBytes);
		   } catch (ArrayIndexOutOfBoundsException e) {
			throw e;
	  	   }
	   } catch (ArrayIndexOutOfBoundsException e) {
		throw e;
   }

	   try {
		   if(bigEndian)
		       storeLongCount(value, buffer, offset, true, numBytes);
		   else
		       storeLongCount(value, buffer, offset, false, numBytes);
	   } catch (ArrayIndexOutOfBoundsException e) {
		       throw e;
		   }

	}private static void storeLongCount(long value, byte buffer[], int offset, boolean bigEndian, int numBytes)
   {
       try
       {
	       // This switch has no default label, so count 0 matches no case and writes nothing;
	       // writeLong lets only 0 to 8 through. For example, 0x0102030405060708L with count 5
	       // writes 04 05 06 07 08 big-endian and 08 07 06 05 04 little-endian.
	       switch(numBytes)
	       {
	       case 1:
	           buffer[offset] = (byte)value;
	           break;
	
	       case 2:
	           if(bigEndian)
	           {
	               buffer[offset] = (byte)(value >> 8);
	               buffer[offset + 1] = (byte)value;
	           } else
	           {
	               buffer[offset + 1] = (byte)(value >> 8);
	               buffer[offset] = (byte)value;
	           }
	           break;
	
	       case 3:
	           if(bigEndian)
	           {
	               buffer[offset] = (byte)(value >> 16);
	               buffer[offset + 1] = (byte)(value >> 8);
	               buffer[offset + 2] = (byte)value;
	           } else
	           {
	               buffer[offset + 2] = (byte)(value >> 16);
	               buffer[offset + 1] = (byte)(value >> 8);
	               buffer[offset] = (byte)value;
	           }
	           break;
	
	       case 4:
	           if(bigEndian)
	           {
	               buffer[offset] = (byte)(value >> 24);
	               buffer[offset + 1] = (byte)(value >> 16);
	               buffer[offset + 2] = (byte)(value >> 8);
	               buffer[offset + 3] = (byte)value;
	           } else
	           {
	               buffer[offset + 3] = (byte)(value >> 24);
	               buffer[offset + 2] = (byte)(value >> 16);
	               buffer[offset + 1] = (byte)(value >> 8);
	               buffer[offset] = (byte)value;
	           }
	           break;
	
	       case 5:
	           if(bigEndian)
	           {
	               buffer[offset] = (byte)(value >> 32);
	               buffer[offset + 1] = (byte)(value >> 24);
	               buffer[offset + 2] = (byte)(value >> 16);
	               buffer[offset + 3] = (byte)(value >> 8);
	               buffer[offset + 4] = (byte)value;
	           } else
	           {
	               buffer[offset + 4] = (byte)(value >> 32);
	               buffer[offset + 3] = (byte)(value >> 24);
	               buffer[offset + 2] = (byte)(value >> 16);
	               buffer[offset + 1] = (byte)(value >> 8);
	               buffer[offset] = (byte)value;
	           }
	           break;
	
	       case 6:
	           if(bigEndian)
	           {
	               buffer[offset] = (byte)(value >> 40);
	               buffer[offset + 1] = (byte)(value >> 32);
	               buffer[offset + 2] = (byte)(value >> 24);
	               buffer[offset + 3] = (byte)(value >> 16);
	               buffer[offset + 4] = (byte)(value >> 8);
	               buffer[offset + 5] = (byte)value;
	           } else
	           {
	               buffer[offset + 5] = (byte)(value >> 40);
	               buffer[offset + 4] = (byte)(value >> 32);
	               buffer[offset + 3] = (byte)(value >> 24);
	               buffer[offset + 2] = (byte)(value >> 16);
	               buffer[offset + 1] = (byte)(value >> 8);
	               buffer[offset] = (byte)value;
	           }
	           break;
	
	       case 7:
	           if(bigEndian)
	           {
	               buffer[offset] = (byte)(value >> 48);
	               buffer[offset + 1] = (byte)(value >> 40);
	               buffer[offset + 2] = (byte)(value >> 32);
	               buffer[offset + 3] = (byte)(value >> 24);
	               buffer[offset + 4] = (byte)(value >> 16);
	               buffer[offset + 5] = (byte)(value >> 8);
	               buffer[offset + 6] = (byte)value;
	           } else
	           {
	               buffer[offset + 6] = (byte)(value >> 48);
	               buffer[offset + 5] = (byte)(value >> 40);
	               buffer[offset + 4] = (byte)(value >> 32);
	               buffer[offset + 3] = (byte)(value >> 24);
	               buffer[offset + 2] = (byte)(value >> 16);
	               buffer[offset + 1] = (byte)(value >> 8);
	               buffer[offset] = (byte)value;
	           }
	           break;
	
	       case 8:
	           if(bigEndian)
	           {
	               buffer[offset] = (byte)(value >> 56);
	               buffer[offset + 1] = (byte)(value >> 48);
	               buffer[offset + 2] = (byte)(value >> 40);
	               buffer[offset + 3] = (byte)(value >> 32);
	               buffer[offset + 4] = (byte)(value >> 24);
	               buffer[offset + 5] = (byte)(value >> 16);
	               buffer[offset + 6] = (byte)(value >> 8);
	               buffer[offset + 7] = (byte)value;
	           } else
	           {
	               buffer[offset + 7] = (byte)(value >> 56);
	               buffer[offset + 6] = (byte)(value >> 48);
	               buffer[offset + 5] = (byte)(value >> 40);
	               buffer[offset + 4] = (byte)(value >> 32);
	               buffer[offset + 3] = (byte)(value >> 24);
	               buffer[offset + 2] = (byte)(value >> 16);
	               buffer[offset + 1] = (byte)(value >> 8);
	               buffer[offset] = (byte)value;
	           }
	           break;
	       }
	   } catch (ArrayIndexOutOfBoundsException e) {
		   throw e;
	   }

   }

 /**
  * Checks the four-byte window itself, then storeFloat calls writeInt, which checks the same
  * window again. This method's own message entries are therefore used only when this first check
  * fails.
  */
 public static void writeFloat(float value, byte buffer[], int offset, boolean bigEndian)
{
    int size;
	try {
	    size = 4;
	    if(offset + size > buffer.length || offset < 0)
	      	throw new ArrayIndexOutOfBoundsException(messages[29] + offset + messages[28] + 
	        	          (offset + (size - 1)) + messages[26] + messages[27] + (buffer.length - 1) + "");
	    if(bigEndian)
	    {
	    	storeFloat(value, buffer, offset, true);
	    	return;
	    }
	} catch (ArrayIndexOutOfBoundsException e) {
		throw e;
	}

	try {
	    storeFloat(value, buffer, offset, false);
	} catch (ArrayIndexOutOfBoundsException e) {
		throw e;
	}

} private static void storeFloat(float value, byte buffer[], int offset, boolean bigEndian)
{
	try {
	    // floatToIntBits gives the IEEE 754 single-precision bit pattern and folds every NaN to
	    // one canonical value. For example, 1.0f becomes 0x3F800000, stored big-endian as 3F 80 00
	    // 00.
	    writeInt(Float.floatToIntBits(value), buffer, offset, bigEndian);
	} catch (ArrayIndexOutOfBoundsException e) {
		throw e;
	}

}

 /**
  * Same pattern as writeFloat with an eight-byte window, using its own message entries before
  * storeDouble hands the bits to writeLong.
  */
 public static void writeDouble(double value, byte buffer[], int offset, boolean bigEndian)
   {
       int size;
	   try {
	       size = 8;
	       if(offset + size > buffer.length || offset < 0)
	           throw new ArrayIndexOutOfBoundsException(messages[9] + offset + messages[11] + (offset + (size - 1)) + messages[10] + messages[12] + (buffer.length - 1) + "");
	       if(bigEndian)
	       {
	           storeDouble(value, buffer, offset, true);
	           return;
	       }
	   } catch (ArrayIndexOutOfBoundsException e) {
			throw e;
	   }

	   try {
	      storeDouble(value, buffer, offset, false);
	   } catch (ArrayIndexOutOfBoundsException e) {
			throw e;
	    }

   }

   private static void storeDouble(double value, byte buffer[], int offset, boolean bigEndian)
   {
  	   try {
	    // doubleToLongBits gives the IEEE 754 double-precision pattern with NaNs made canonical.
	    // For example, 1.0 becomes 0x3FF0000000000000, stored big-endian as 3F F0 followed by six
	    // zero bytes.
	    writeLong(Double.doubleToLongBits(value), buffer, offset, bigEndian);
    } catch (ArrayIndexOutOfBoundsException e) {
  		   throw e;	
  	   }       
 
    }

/**
 * One slot per message fragment. Each of the 35 indices is read by exactly one public write
 * method; writeInt uses 0 to 3, for example, and its count variant uses 30 to 34.
 */
private static final String messages[] = new String[35];

    static 
    {
        // Runs at class load, so every slot is filled before any write method can build an
        // exception message.
        for(int n = 0; n < messages.length; n++)
            messages[n] = decode("");
    }

    // Message texts are kept XOR-masked with a repeating five-value key
    private static String decode(String s)
    {
        // Each character is XORed with the key value chosen by its index modulo 5, so running the
        // routine twice gives back its input. The result is interned, so equal texts share one
        // String instance.
        char chars[] = s.toCharArray();
        for(int l = 0; l < chars.length; l++)
            chars[l] = (char)(chars[l] ^ (l % 5 == 0 ? 57 : l % 5 == 1 ? 10 : l % 5 == 2 ? 58 : l % 5 == 3 ? 113 : 32));
        return (new String(chars)).intern();
    }
}
