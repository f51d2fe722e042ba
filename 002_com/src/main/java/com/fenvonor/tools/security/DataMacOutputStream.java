package com.fenvonor.tools.security;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.Assertion;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Mac;

/**
 * Writes each payload as a typed, length-prefixed block through a MacOutputStream wrapping the
 * target. The header is written on construction and the footer on close.
 */
public final class DataMacOutputStream extends DataOutputStream {

	public static final Logger LOG = LoggerFactory.getInstance("Cipher");
	
    private boolean humanReadable = false;
    
    /**
     * This constructor creates a data output stream for writing block encoded data through a MAC output stream
     * to the underlying output stream.
     * @param out the underlying output stream.
     * @param mac the MAC applied to the written data.
     */
    public DataMacOutputStream(OutputStream out, Mac mac) throws IOException {
        super(new MacOutputStream(out, mac));
        // writing header
        super.writeShort(BlockCommands.FILE_HEADER);
    }

    /**
     * In human-readable mode each binary field is preceded by a text label. The header short is
     * written in both modes.
     */
    protected DataMacOutputStream(OutputStream out, Mac mac, boolean humanReadable) throws IOException {
        super(new MacOutputStream(out, mac));
        this.humanReadable = humanReadable;
        // writing header
        if (this.humanReadable) {
            write(BlockCommands.FILE_HEADER_TEXT);
        }
		super.writeShort(BlockCommands.FILE_HEADER);
    }
    
    /**
     * Returns the label for a block type in human-readable output. FILE_HEADER and unknown types
     * fall to the default branch.
     */
    static byte[] getType(final int type) {
        switch (type) {
    	    case BlockCommands.DATA_BLOCK:
                return BlockCommands.DATA_BLOCK_TEXT;
    	    case BlockCommands.FINAL_DATA_BLOCK:
                return BlockCommands.FINAL_DATA_BLOCK_TEXT;
    	    case BlockCommands.HMAC_BLOCK:
                return BlockCommands.HMAC_BLOCK_TEXT;
    	    case BlockCommands.KEY_BLOCK:
                return BlockCommands.KEY_BLOCK_TEXT;
    	    case BlockCommands.IV_BLOCK:
                return BlockCommands.IV_BLOCK_TEXT;
    	    case BlockCommands.HMAC_KEY_BLOCK:
    	        return BlockCommands.HMAC_KEY_BLOCK_TEXT;
    	    default:
                Assertion.assertTrue(false, "Illegal type");
                return "Error".getBytes();
        }
    }
    
    /**
     * Unlike getType, this also names FILE_HEADER. The trim drops the leading line break, and the
     * result is never null.
     */
    static String getTypeAsString(final int type) {
        String result = null;
        switch (type) {
    	    case BlockCommands.FILE_HEADER:
                result = new String(BlockCommands.FILE_HEADER_TEXT);
                break;
    	    case BlockCommands.DATA_BLOCK:
                result = new String(BlockCommands.DATA_BLOCK_TEXT);
                break;
    	    case BlockCommands.FINAL_DATA_BLOCK:
                result = new String(BlockCommands.FINAL_DATA_BLOCK_TEXT);
                break;
    	    case BlockCommands.HMAC_BLOCK:
                result = new String(BlockCommands.HMAC_BLOCK_TEXT);
                break;
    	    case BlockCommands.KEY_BLOCK:
                result = new String(BlockCommands.KEY_BLOCK_TEXT);
                break;
    	    case BlockCommands.IV_BLOCK:
                result = new String(BlockCommands.IV_BLOCK_TEXT);
                break;
    	    case BlockCommands.HMAC_KEY_BLOCK:
    	        result = new String(BlockCommands.HMAC_KEY_BLOCK_TEXT);
    	        break;
            default:
                result = new String("Error. Unknown type: " + type);
                break;
        }
        return result.trim();
    }
	
    /**
     * This method writes from the specified buffer to the output stream.
     * @param type extra information about the data.
     * @param b the data
     * @see #write(byte[], int, int)
     */
    public void write(int type, byte[] b) throws IOException {
        // write type
        if ((type == BlockCommands.DATA_BLOCK) && (b.length == 0)) {
			// An empty data block is dropped entirely. Empty blocks of other types are still
			// written, with length 0.
			LOG.debug("Nix da.");
            return;
        }
        // Human-readable mode writes the label and the decimal length as text in place of the type
        // short. The binary length still follows.
        if (humanReadable) {
            write(getType(type));
            write(String.valueOf(b.length).getBytes());
            write(":".getBytes());
        } else {
            super.writeShort(type);
        }
        // write len
        super.writeInt(b.length);
        // write data
        super.write(b, 0, b.length);
    }
	
    
	/**
	 * This method writes from the specified buffer to the output stream.
	 * 
	 * @param b
	 *            the data
	 * @param o
	 *            the start offset in the data
	 * @param l
	 *            the length of the data
	 * @throws IOException
     */
    @Override
	public void write(byte[] b, int o, int l) throws IOException {
        // Every array write through this overload becomes one DATA_BLOCK, even with length 0,
        // unlike write(int, byte[]).
        int type = BlockCommands.DATA_BLOCK;
        if (humanReadable) {
            write(getType(type));
            write(String.valueOf(l).getBytes());
            write(":".getBytes());
        } else {
            super.writeShort(type);
        }
        // write len
        super.writeInt(l);
        // write data
        super.write(b, o, l);
    }

	/**
	 * This method writes from the specified buffer to the output stream.
	 * 
	 * @param b
	 *            the data
	 * @throws IOException
	 * @see java.io.FilterOutputStream#write(byte[], int, int)
     */
    @Override
	public void write(byte[] b) throws IOException {
        // Goes straight to DataOutputStream's array write, which does not call back into the
        // overload above. The bytes are therefore written raw, with no block framing, and the
        // labels and footer rely on this.
        super.write(b, 0, b.length);
    }

    
	/**
	 * This closes the stream by closing the underlying output stream. The method also writes final data to the underlying stream.
	 * 
	 * @throws IOException
	 * @see java.io.FilterOutputStream#close()
     */
    @Override
	public void close() throws IOException {
        if (humanReadable) {
            write(BlockCommands.FILE_FOOTER_TEXT);
        }
		// The footer is a bare type short followed by the raw FILE_FOOTER2 bytes, with no length
		// field.
		super.writeShort(BlockCommands.FILE_FOOTER1);
        write(BlockCommands.FILE_FOOTER2);
        flush();
        super.close();
    }
}
