/*
 * Shared constants for the block stream format: numeric type codes that come before each
 * length-prefixed block, header and footer markers, and text labels that stand in for the numeric
 * codes when a stream is written in human-readable form.
 */
package com.fenvonor.tools.security;

public interface BlockCommands {
    /**
     * Written as a 16-bit value at the start of a stream; the reader rejects any stream whose
     * first two bytes differ.
     */
    public static final int FILE_HEADER     = 32257;

    public static final int DATA_BLOCK = 1;
    public static final int FINAL_DATA_BLOCK = 2;
    public static final int HMAC_BLOCK = 3;
    
    public static final int KEY_BLOCK       = 16;
    public static final int IV_BLOCK        = 17;
    public static final int HMAC_KEY_BLOCK  = 18;

    public static final int FILE_FOOTER1    = 19;
    /**
     * Trailing marker bytes that the writer emits after FILE_FOOTER1 when it closes.
     */
    public static final byte[] FILE_FOOTER2 = {'S', 'c', 'h', 'n', 'i', 't', 'z',
                                    'e', 'l', '_', 'v', '4', '.', '0', '.', '0'};

    public static final byte[] FILE_HEADER_TEXT = "FILE_HEADER.....:".getBytes();
    public static final byte[] DATA_BLOCK_TEXT = "\r\nDATA_BLOCK......:".getBytes();
    public static final byte[] FINAL_DATA_BLOCK_TEXT = "\r\nFINAL_DATA_BLOCK:".getBytes();
    public static final byte[] HMAC_BLOCK_TEXT = "\r\nHMAC_BLOCK......:".getBytes();
    public static final byte[] KEY_BLOCK_TEXT = "\r\nKEY_BLOCK.......:".getBytes();
    public static final byte[] IV_BLOCK_TEXT = "\r\nIV_BLOCK........:".getBytes();
    public static final byte[] HMAC_KEY_BLOCK_TEXT = "\r\nHMAC_KEY_BLOCK..:".getBytes();
    public static final byte[] FILE_FOOTER_TEXT = "\r\nFILE_FOOTER.....:".getBytes();

}
