package com.ibm.crypto.fips.provider;

public class ByteArrayMarshaller
{
  
    private ByteArrayMarshaller()
    {
    }

    public static void writeShort(short value, byte buffer[], int i, boolean bigEndian)
    {
        short size;
        try
        {
            size = 2;
            if(i + size > buffer.length || i < 0)
                throw new ArrayIndexOutOfBoundsException(messages[21] + i + 
                        messages[19] + (i + (size - 1)) + messages[20] + messages[18] + (buffer.length - 1) + "");
            if(bigEndian)
                storeShort(value, buffer, i, true);
            else
                storeShort(value, buffer, i, false);
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            throw e;
        }
    }private static void storeShort(short value, byte buffer[], int i, boolean bigEndian)
    {
        try {
            if(bigEndian)
            {
                buffer[i] = (byte)(value >> 8);
                buffer[i + 1] = (byte)value;
                return;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }

        buffer[i + 1] = (byte)(value >> 8);
        buffer[i] = (byte)value;		
	}



    public static void writeShort(short value, byte buffer[], int i, boolean bigEndian, int j)
    {

        try {
            // Range is only reported here for a valid byte count; other counts are rejected below
            if(i + j > buffer.length && j > 0 && j <= 2) {
                throw new ArrayIndexOutOfBoundsException(messages[6] + i + messages[7] + (i + (j - 1)) + "" + messages[8] + (buffer.length - 1));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
        try {
            if(i < 0)
                throw new ArrayIndexOutOfBoundsException(messages[5]);
        } catch (ArrayIndexOutOfBoundsException e) {

            throw e;
        }
        try {
            try {
                if(j < 0 || j > 2)
                    throw new IllegalArgumentException(messages[4] + j);
            } catch (ArrayIndexOutOfBoundsException e) {

                throw e;
            }
        } catch (ArrayIndexOutOfBoundsException e) {

            throw e;
        }

        try {
            if(bigEndian)
            {
                storeShortCount(value, buffer, i, true, j);
                return;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }

        storeShortCount(value, buffer, i, false, j);
		
    }private static void storeShortCount(short value, byte buffer[], int i, boolean bigEndian, int j)
    {
        int k = i;
        try
        {
            switch(j)
            {
            default:
                break;

            case 1:
                buffer[k] = (byte)value;
                break;

            case 2:
                if(bigEndian)
                {
                    buffer[k] = (byte)(value >> 8);
                    buffer[k + 1] = (byte)value;
                } else
                {
                    buffer[k + 1] = (byte)(value >> 8);
                    buffer[k] = (byte)value;
                }
                break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        throw e;
       }
       }

    public static void writeInt(int i, byte buffer[], int j, boolean bigEndian)
    {
        int k;
        try
        {
            k = 4;
            if(j + k > buffer.length || j < 0)
                throw new ArrayIndexOutOfBoundsException(messages[0] + j + 
                        messages[2] + (j + (k - 1)) + messages[3] + messages[1] + (buffer.length - 1) + "");
            if(bigEndian)
            {
                storeInt(i, buffer, j, true);
                return;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
        try {
            storeInt(i, buffer, j, false);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }private static void storeInt(int i, byte buffer[], int j, boolean bigEndian)
    {
        try {
            if(bigEndian)
            {
                buffer[j] = (byte)(i >> 24);
                buffer[j + 1] = (byte)(i >> 16);
                buffer[j + 2] = (byte)(i >> 8);
                buffer[j + 3] = (byte)i;
                return;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
        buffer[j + 3] = (byte)(i >> 24);
        buffer[j + 2] = (byte)(i >> 16);
        buffer[j + 1] = (byte)(i >> 8);
        buffer[j] = (byte)i;		
	}


    public static void writeInt(int i, byte buffer[], int j, boolean bigEndian, int k)
    {

        try {
            // Range is only reported here for a valid byte count; other counts are rejected below
            if(j + k > buffer.length && k <= 4 && k > 0) {
                throw new ArrayIndexOutOfBoundsException(messages[31] + j + messages[33] + (j + (k - 1)) + "" + messages[34] + (buffer.length - 1) + "");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
           throw e;
        }

        try {
            if(j < 0)
                throw new ArrayIndexOutOfBoundsException(messages[32]);
        } catch (ArrayIndexOutOfBoundsException e) {

            throw e;
        }

        try {
            try {
                if(k < 0 || k > 4)
                    throw new IllegalArgumentException(messages[30] + k);
            } catch (ArrayIndexOutOfBoundsException e) {

                throw e;
            }
        } catch (ArrayIndexOutOfBoundsException e) {

            throw e;
        }

        try {
            if(bigEndian)
            {
                storeIntCount(i, buffer, j, true, k);
                return;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }

        storeIntCount(i, buffer, j, false, k);

    }
                                                                                                                                   
 private static void storeIntCount(int i, byte buffer[], int j, boolean bigEndian, int k)
   {
       int l = j;
	   try {
	    switch(k)
	    {
	    default:
	        break;

	    case 1:
	        buffer[l] = (byte)i;
	        break;

	    case 2:
	        if(bigEndian)
	        {
	            buffer[l] = (byte)(i >> 8);
	            buffer[l + 1] = (byte)i;
	        } else
	        {
	            buffer[l + 1] = (byte)(i >> 8);
	            buffer[l] = (byte)i;
	        }
	        break;

	    case 3:
	        if(bigEndian)
	        {
	            buffer[l] = (byte)(i >> 16);
	            buffer[l + 1] = (byte)(i >> 8);
	            buffer[l + 2] = (byte)i;
	        } else
	        {
	            buffer[l + 2] = (byte)(i >> 16);
	            buffer[l + 1] = (byte)(i >> 8);
	            buffer[l] = (byte)i;
	        }
	        break;

	    case 4:
	        if(bigEndian)
	        {
	            buffer[l] = (byte)(i >> 24);
	            buffer[l + 1] = (byte)(i >> 16);
	            buffer[l + 2] = (byte)(i >> 8);
	            buffer[l + 3] = (byte)i;
	        } else
	        {
	            buffer[l + 3] = (byte)(i >> 24);
	            buffer[l + 2] = (byte)(i >> 16);
	            buffer[l + 1] = (byte)(i >> 8);
	            buffer[l] = (byte)i;
	        }
	        break;
	    }
   } catch (ArrayIndexOutOfBoundsException e) {
		throw e;
	}

   }
   
 public static void writeLong(long l, byte buffer[], int i, boolean bigEndian)
   {
       int j;
	   try {	   
	      j = 8;
	      if(i + j > buffer.length || i < 0)
	          throw new ArrayIndexOutOfBoundsException(messages[25] + i + 
	                  messages[24] + (i + (j - 1)) + messages[22] + messages[23] + (buffer.length - 1) + "");
	      if(bigEndian)
	      {
	          storeLong(l, buffer, i, true);
	          return;
	      }

	   } catch (ArrayIndexOutOfBoundsException e) {
		throw e;
   	}

	   try {
	      storeLong(l, buffer, i, false);
	   } catch (ArrayIndexOutOfBoundsException e) {
		throw e;
	}
   }private static void storeLong(long l, byte buffer[], int i, boolean bigEndian)
   {
	   try {
	       if(bigEndian)
	       {
	           buffer[i] = (byte)(int)(l >> 56);
	           buffer[i + 1] = (byte)(int)(l >> 48);
	           buffer[i + 2] = (byte)(int)(l >> 40);
	           buffer[i + 3] = (byte)(int)(l >> 32);
	           buffer[i + 4] = (byte)(int)(l >> 24);
	           buffer[i + 5] = (byte)(int)(l >> 16);
	           buffer[i + 6] = (byte)(int)(l >> 8);
	           buffer[i + 7] = (byte)(int)l;
	           return;
	       }
	   } catch (ArrayIndexOutOfBoundsException e) {
		     throw e;
	   }

       buffer[i + 7] = (byte)(int)(l >> 56);
       buffer[i + 6] = (byte)(int)(l >> 48);
       buffer[i + 5] = (byte)(int)(l >> 40);
       buffer[i + 4] = (byte)(int)(l >> 32);
       buffer[i + 3] = (byte)(int)(l >> 24);
       buffer[i + 2] = (byte)(int)(l >> 16);
       buffer[i + 1] = (byte)(int)(l >> 8);
       buffer[i] = (byte)(int)l;
   }
   public static void writeLong(long l, byte buffer[], int i, boolean bigEndian, int j)
   {
	   try {
	      // Range is only reported here for a valid byte count; other counts are rejected below
	      if(i + j > buffer.length && j > 0 && j <= 8)
	          throw new ArrayIndexOutOfBoundsException(messages[16] + i + messages[13] + (i + (j - 1)) + "" + 
	                  messages[15] + (buffer.length - 1) + "");
	   } catch (ArrayIndexOutOfBoundsException e) {
		throw e;
	}

	   try {
	      if(i < 0)
	          throw new ArrayIndexOutOfBoundsException(messages[17]);
	   } catch (ArrayIndexOutOfBoundsException e) {
		throw e;
	}

	   try {
		   try {
		      if(j < 0 || j > 8)
		          throw new IllegalArgumentException(messages[14] + j);
		   } catch (ArrayIndexOutOfBoundsException e) {
			throw e;
	  	   }
	   } catch (ArrayIndexOutOfBoundsException e) {
		throw e;
   }

	   try {
		   if(bigEndian)
		       storeLongCount(l, buffer, i, true, j);
		   else
		       storeLongCount(l, buffer, i, false, j);
	   } catch (ArrayIndexOutOfBoundsException e) {
		       throw e;
		   }

	}private static void storeLongCount(long l, byte buffer[], int i, boolean bigEndian, int j)
   {
       int k = i;
       try
       {
	       switch(j)
	       {
	       case 1:
	           buffer[k] = (byte)(int)l;
	           break;
	
	       case 2:
	           if(bigEndian)
	           {
	               buffer[k] = (byte)(int)(l >> 8);
	               buffer[k + 1] = (byte)(int)l;
	           } else
	           {
	               buffer[k + 1] = (byte)(int)(l >> 8);
	               buffer[k] = (byte)(int)l;
	           }
	           break;
	
	       case 3:
	           if(bigEndian)
	           {
	               buffer[k] = (byte)(int)(l >> 16);
	               buffer[k + 1] = (byte)(int)(l >> 8);
	               buffer[k + 2] = (byte)(int)l;
	           } else
	           {
	               buffer[k + 2] = (byte)(int)(l >> 16);
	               buffer[k + 1] = (byte)(int)(l >> 8);
	               buffer[k] = (byte)(int)l;
	           }
	           break;
	
	       case 4:
	           if(bigEndian)
	           {
	               buffer[k] = (byte)(int)(l >> 24);
	               buffer[k + 1] = (byte)(int)(l >> 16);
	               buffer[k + 2] = (byte)(int)(l >> 8);
	               buffer[k + 3] = (byte)(int)l;
	           } else
	           {
	               buffer[k + 3] = (byte)(int)(l >> 24);
	               buffer[k + 2] = (byte)(int)(l >> 16);
	               buffer[k + 1] = (byte)(int)(l >> 8);
	               buffer[k] = (byte)(int)l;
	           }
	           break;
	
	       case 5:
	           if(bigEndian)
	           {
	               buffer[k] = (byte)(int)(l >> 32);
	               buffer[k + 1] = (byte)(int)(l >> 24);
	               buffer[k + 2] = (byte)(int)(l >> 16);
	               buffer[k + 3] = (byte)(int)(l >> 8);
	               buffer[k + 4] = (byte)(int)l;
	           } else
	           {
	               buffer[k + 4] = (byte)(int)(l >> 32);
	               buffer[k + 3] = (byte)(int)(l >> 24);
	               buffer[k + 2] = (byte)(int)(l >> 16);
	               buffer[k + 1] = (byte)(int)(l >> 8);
	               buffer[k] = (byte)(int)l;
	           }
	           break;
	
	       case 6:
	           if(bigEndian)
	           {
	               buffer[k] = (byte)(int)(l >> 40);
	               buffer[k + 1] = (byte)(int)(l >> 32);
	               buffer[k + 2] = (byte)(int)(l >> 24);
	               buffer[k + 3] = (byte)(int)(l >> 16);
	               buffer[k + 4] = (byte)(int)(l >> 8);
	               buffer[k + 5] = (byte)(int)l;
	           } else
	           {
	               buffer[k + 5] = (byte)(int)(l >> 40);
	               buffer[k + 4] = (byte)(int)(l >> 32);
	               buffer[k + 3] = (byte)(int)(l >> 24);
	               buffer[k + 2] = (byte)(int)(l >> 16);
	               buffer[k + 1] = (byte)(int)(l >> 8);
	               buffer[k] = (byte)(int)l;
	           }
	           break;
	
	       case 7:
	           if(bigEndian)
	           {
	               buffer[k] = (byte)(int)(l >> 48);
	               buffer[k + 1] = (byte)(int)(l >> 40);
	               buffer[k + 2] = (byte)(int)(l >> 32);
	               buffer[k + 3] = (byte)(int)(l >> 24);
	               buffer[k + 4] = (byte)(int)(l >> 16);
	               buffer[k + 5] = (byte)(int)(l >> 8);
	               buffer[k + 6] = (byte)(int)l;
	           } else
	           {
	               buffer[k + 6] = (byte)(int)(l >> 48);
	               buffer[k + 5] = (byte)(int)(l >> 40);
	               buffer[k + 4] = (byte)(int)(l >> 32);
	               buffer[k + 3] = (byte)(int)(l >> 24);
	               buffer[k + 2] = (byte)(int)(l >> 16);
	               buffer[k + 1] = (byte)(int)(l >> 8);
	               buffer[k] = (byte)(int)l;
	           }
	           break;
	
	       case 8:
	           if(bigEndian)
	           {
	               buffer[k] = (byte)(int)(l >> 56);
	               buffer[k + 1] = (byte)(int)(l >> 48);
	               buffer[k + 2] = (byte)(int)(l >> 40);
	               buffer[k + 3] = (byte)(int)(l >> 32);
	               buffer[k + 4] = (byte)(int)(l >> 24);
	               buffer[k + 5] = (byte)(int)(l >> 16);
	               buffer[k + 6] = (byte)(int)(l >> 8);
	               buffer[k + 7] = (byte)(int)l;
	           } else
	           {
	               buffer[k + 7] = (byte)(int)(l >> 56);
	               buffer[k + 6] = (byte)(int)(l >> 48);
	               buffer[k + 5] = (byte)(int)(l >> 40);
	               buffer[k + 4] = (byte)(int)(l >> 32);
	               buffer[k + 3] = (byte)(int)(l >> 24);
	               buffer[k + 2] = (byte)(int)(l >> 16);
	               buffer[k + 1] = (byte)(int)(l >> 8);
	               buffer[k] = (byte)(int)l;
	           }
	           break;
	       }
	   } catch (ArrayIndexOutOfBoundsException e) {
		   throw e;
	   }

   }

 public static void writeFloat(float f, byte buffer[], int i, boolean bigEndian)
{
    int j;
	try {
	    j = 4;
	    if(i + j > buffer.length || i < 0)
	      	throw new ArrayIndexOutOfBoundsException(messages[29] + i + messages[28] + 
	        	          (i + (j - 1)) + messages[26] + messages[27] + (buffer.length - 1) + "");
	    if(bigEndian)
	    {
	    	storeFloat(f, buffer, i, true);
	    	return;
	    }
	} catch (ArrayIndexOutOfBoundsException e) {
		throw e;
	}

	try {
	    storeFloat(f, buffer, i, false);
	} catch (ArrayIndexOutOfBoundsException e) {
		throw e;
	}

} private static void storeFloat(float f, byte buffer[], int i, boolean bigEndian)
{
	try {
	    writeInt(Float.floatToIntBits(f), buffer, i, bigEndian);
	} catch (ArrayIndexOutOfBoundsException e) {
		throw e;
	}

}

 public static void writeDouble(double d, byte buffer[], int i, boolean bigEndian)
   {
       int j;
	   try {
	       j = 8;
	       if(i + j > buffer.length || i < 0)
	           throw new ArrayIndexOutOfBoundsException(messages[9] + i + messages[11] + (i + (j - 1)) + messages[10] + messages[12] + (buffer.length - 1) + "");
	       if(bigEndian)
	       {
	           storeDouble(d, buffer, i, true);
	           return;
	       }
	   } catch (ArrayIndexOutOfBoundsException e) {
			throw e;
	   }

	   try {
	      storeDouble(d, buffer, i, false);
	   } catch (ArrayIndexOutOfBoundsException e) {
			throw e;
	    }

   }

   private static void storeDouble(double d, byte buffer[], int i, boolean bigEndian)
   {
  	   try {
	    writeLong(Double.doubleToLongBits(d), buffer, i, bigEndian);
    } catch (ArrayIndexOutOfBoundsException e) {
  		   throw e;	
  	   }       
 
    }

private static final String messages[] = new String[35];

    static 
    {
        for(int n = 0; n < messages.length; n++)
            messages[n] = decode("");
    }

    // Message texts are kept XOR-masked with a repeating five-value key
    private static String decode(String s)
    {
        char chars[] = s.toCharArray();
        for(int l = 0; l < chars.length; l++)
            chars[l] = (char)(chars[l] ^ (l % 5 == 0 ? 57 : l % 5 == 1 ? 10 : l % 5 == 2 ? 58 : l % 5 == 3 ? 113 : 32));
        return (new String(chars)).intern();
    }
}
