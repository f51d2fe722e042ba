package com.fenvonor.dicomTk.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.io.UnsupportedEncodingException;

/**
 * This class offers an array of bytes to read the data and to move to a specific or next
 * position.
 */
public class ByteArrayAccessor {
	private static Logger	logger = LoggerFactory.getInstance("ByteArrayAccessor");
	/**
	 * The array is shared, never copied. length is the exclusive end of the readable bytes, which
	 * a sub-accessor sets below array.length.
	 */
	protected byte          array[];
    protected int           length;
	protected int           cursor;
    /**
     * Reused on every call. array0 is returned for every empty read.
     */
    protected byte array0[];
    protected byte array2[];
    protected byte array4[];
    protected byte array8[];
	
	// character encoding for reading chars from the byte array - null
	// means that chars will be constructed by simple cast from byte to char
	protected String charsetName;
    
	/**
     * Constructs the class with no selected offset.
     * @param theArray 		Array of bytes
     */
    public ByteArrayAccessor(byte theArray[] ) {
    	this(theArray, null);
    }
	
    /**
     * Constructs the class
     * @param theArray 		Array of bytes
     * @param aCharsetName	Character Set to decode chars. Pass null to fall back to
     * 			the cast implementation (byte to char).
     */
    public ByteArrayAccessor(byte theArray[], String aCharsetName) {
        this.array = theArray;
        // A null array throws NullPointerException here.
        this.length = this.array.length;
        this.cursor = 0;
        this.charsetName = aCharsetName;
        
        // reusable buffers for small reads
        this.array0 = new byte[ 0 ];
        this.array2 = new byte[ 2 ];
        this.array4 = new byte[ 4 ];
        this.array8 = new byte[ 8 ];
    }

    /**
     * Skip this number of bytes.
     * @param numberBytes 		Nb of bytes to skip
     */
    public void skip(int numberBytes) {
        // Clamps at the end, so skipping past it leaves available() at 0.
        this.cursor += numberBytes;
        if (this.cursor >= this.length) this.cursor = this.length;
    }

    /**
     * Returns the total of data still available.
     * @return Nb of bytes that remain to be read
     */
    public final int available(){
        return this.length-this.cursor;
    }

    /**
     * Returns true when the end of the array is reached.
     * @return <code>true</code> if no more bytes remain to be read
     */
    public final boolean endReached() {
        return this.cursor >= this.length;
    }

    /**
     * Checks if an element (4 bytes) can be read.
     * @return <code>true</code> or <code>false</code>
     */
    public final boolean hasMoreElements() {
        // Strict comparison: with exactly 4 bytes left this already returns false.
        return this.cursor < this.length - 4;
    }

    /**
     * Return a reference of the array.
     * @param numberBytes 		Nb of bytes to read
     * @return Reference of the array's byte
     */
    public byte[] getArray( int numberBytes ) {
        return this.array;
    }

    /**
     * Return a reference of the bytes of the array.
     * The length is still kept, reference must no more
     * be used when other action done on this array.
     *
     * @param numberBytes 		Nb of bytes to read
     *
     * @return Reference of the array's byte
     */
    public final byte[] getBytesRef(int numberBytes) {
        return getBytesRef(numberBytes, true);
    }

    /**
     * Returns a copy of the bytes of the array.
     *<br><br>
     * Returns the shared empty array if no bytes are requested.
     *
     * @param numberBytes 		Nb of bytes to read
     * @param incrCursor		Increments the cursor.
     *
     * @return Array of bytes that are read
     */
    public byte[] getBytes(int numberBytes, boolean incrCursor) {
        if ( numberBytes <= 0 )
            return this.array0;
        
        // Short reads are clamped to what remains, so the result can be shorter than requested.
        if ( this.cursor+numberBytes > this.length )
            numberBytes = this.length-this.cursor;

        byte newArray[] = new byte[numberBytes];
        System.arraycopy( this.array, this.cursor, newArray, 0, numberBytes );
        if ( incrCursor )
            this.cursor += numberBytes;
        return newArray;
    }

    /**
     * Returns a string of 2 bytes VR.
     *
     * @param numberBytes 		Nb of bytes to read
     * @param incrCursor		Increments the cursor.
     *
     * @return String with the 2 bytes of the VR, otherwise blank
     */
	public String getVRasString(int numberBytes, boolean incrCursor) {
		if ( numberBytes <= 0 )
			return "";

		if ( this.cursor+numberBytes > this.length )
			numberBytes = this.length-this.cursor;

		String newString;
		// VR codes are decoded by a plain byte-to-char cast. Other lengths go through new String
		// with the platform default charset, never charsetName.
		if ( numberBytes == 2 ) {
			newString = "" + (char)this.array[this.cursor] 
			              + (char)this.array[ this.cursor + 1];
		} else {
			newString = new String(this.array, this.cursor, numberBytes);
		}

		if ( incrCursor )
			this.cursor += numberBytes;

		return newString;
	}

    /**
     * Will return a reference to the specified bytes (NO copy).
     * 2, 4 and 8 bytes are astonishingly often asked:
     * simply use predefined arrays for those cases.
     *
     * Note: This means that the result is only valid until the NEXT usage
     * of this method.
     *
     * @param numberBytes 		Nb of bytes to read
     * @param incrCursor		Increments the cursor.
     *
     * @return Array of bytes that are read
     */
    public byte[] getBytesRef( int numberBytes, boolean incrCursor ) {
        // Clamping happens first, so a request for 10 bytes with 4 left returns the shared 4-byte
        // buffer.
        if ( this.cursor+numberBytes > this.length ) {
        	numberBytes = this.length - this.cursor;        	
        }

        // The returned buffer is overwritten by the next call of the same size. Callers must copy
        // it before reading on.
        if ( numberBytes == 2 ) {
        	this.array2[ 0 ] = this.array[ this.cursor ];
        	this.array2[ 1 ] = this.array[ this.cursor + 1 ];
    		if ( incrCursor ) {
    			this.cursor += 2;
    		}
    		return this.array2;
        }

        if ( numberBytes == 4 ) {
        	this.array4[ 0 ] = this.array[ this.cursor ];
        	this.array4[ 1 ] = this.array[ this.cursor + 1 ];
        	this.array4[ 2 ] = this.array[ this.cursor + 2 ];
        	this.array4[ 3 ] = this.array[ this.cursor + 3 ];
       		if ( incrCursor ) {
       			this.cursor += 4;
       		}
       		return this.array4;
        }

        if ( numberBytes == 8 ) {
        	this.array8[ 0 ] = this.array[ this.cursor ];
        	this.array8[ 1 ] = this.array[ this.cursor + 1 ];
        	this.array8[ 2 ] = this.array[ this.cursor + 2 ];
        	this.array8[ 3 ] = this.array[ this.cursor + 3 ];
        	this.array8[ 4 ] = this.array[ this.cursor + 4 ];
        	this.array8[ 5 ] = this.array[ this.cursor + 5 ];
        	this.array8[ 6 ] = this.array[ this.cursor + 6 ];
        	this.array8[ 7 ] = this.array[ this.cursor + 7 ];
       		if ( incrCursor ) {
       			this.cursor += 8;
       		}
       		return this.array8;
        }

        // Other sizes, including 0 after clamping at the end, fall back to a fresh copy or to
        // array0.
        return getBytes( numberBytes, incrCursor );
    }

    /**
     * Will return a copy of the specified bytes
     * Will NOT return a reference.
     *
     * @param numberBytes 		Nb of bytes to read
     *
     * @return Array of bytes that are read
     */
	public final byte[] getBytes( int numberBytes ) {
        return getBytes( numberBytes, true ); 
    }
    
    /**
     * Reads the given number of bytes as chars, decoded with the
     * configured character set if one is set.
     * @param numberBytes 		Nb of bytes to read
     * @param incrCursor		Increments the cursor.
     * @return decoded chars
     */
	@Deprecated
	public char[] getChars(int numberBytes, boolean incrCursor) {
        if (this.cursor+numberBytes > this.length) numberBytes = this.length-this.cursor;;
        char newCArray[] = new char[numberBytes];
        
        int co = 0, ci = this.cursor, n = numberBytes;
        if ( this.charsetName == null) {
	        while (n-- > 0) newCArray[co++] = (char)(this.array[ci++] & 0xff);
        } else {
        	try {
				// A multi-byte charset can decode to fewer chars than bytes. The result then holds
				// only the decoded chars, while the cursor still moves by the byte count.
				String str = new String(array, ci, n, charsetName);
				newCArray = str.toCharArray();
			} catch (UnsupportedEncodingException uee) {
				// With an unknown charset, each byte maps to the char of the same value, 0 to 255.
				logger.error("error decoding dicom object using character set '"+charsetName+"' - trying to decode without character set. \n " + uee, uee);
		        while (n-- > 0) newCArray[co++] = (char)(this.array[ci++] & 0xff);
			}
        }
        
        if (incrCursor) this.cursor += numberBytes;
        return(newCArray);
    }

	@Deprecated
	public final char[] getChars(int numberBytes) {
        return( getChars(numberBytes, true) );
    }
	
	/**
	 * Get a temp ByteArrayAccessor from this one!
	 * Mainly for replacements of substring functionality
	 * @param numberBytes
	 * @return new ByteArrayAccessor with selected length
	 */
	public ByteArrayAccessor getByteArrayAccessor(int numberBytes) {
		if (numberBytes > this.length - this.cursor) numberBytes = this.length - this.cursor;
		// The sub-accessor reads the same array as this one, without a copy.
		ByteArrayAccessor baa = new ByteArrayAccessor(this.array, this.charsetName);
		baa.seek(this.cursor);
		// length is an absolute end index, e.g. cursor 100 and 20 bytes give a view over bytes 100
		// to 119.
		baa.length = this.cursor + numberBytes;
		if (baa.length > this.array.length)
			baa.length = this.array.length;
		
		// This accessor moves past the view.
		cursor+=numberBytes;
		return baa;
	}
	
    /**
     * Seeks a position.
     * @param toPos 		New position, 0 to begin a new search.
     */
    public void seek(int toPos) {
        // Out-of-range positions are ignored and leave the cursor where it was. seek(length) is
        // allowed and means the end is reached.
        if ( toPos >= 0 && toPos <= this.length )
            this.cursor = toPos;
    }
    
    /**
     * return actual cursor
     * @return current cursor position
     */
    public final int getCursor() {
    	return this.cursor;
    }

    public void destroy(){
        // Any later read throws NullPointerException. array0 is kept.
        this.array = null;
        this.array2 = null;
        this.array4 = null;
        this.array8 = null;
    }
	
    /**
     * Checks if there is a DICM in the file meta header
     * @return true if DICM pattern found
     */
	public boolean existFileMetaHeaderDICM() {
		// A DICOM Part 10 file has a 128-byte preamble followed by "DICM". The offsets are
		// absolute while available() counts from the cursor, so call this with the cursor at 0.
		if ( available() < 132 
			 || this.array[ 128 ] != 'D'
			 || this.array[ 129 ] != 'I'
			 || this.array[ 130 ] != 'C'
			 || this.array[ 131 ] != 'M' ) {
			return false;
		}
		
		return true;
	}

	public StringBuffer getHexString( int offset, int length, int linebreak ) {
		// offset is absolute in the backing array, not relative to the cursor.
		return ArrayUtils.getHexString( this.array, offset, length, linebreak );
	}
}
