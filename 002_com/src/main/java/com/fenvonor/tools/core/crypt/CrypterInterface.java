package com.fenvonor.tools.core.crypt;

/**
 * <b>CrypterInterface</b> enforces common encryption methods. The enforced methods are described
 * in the individual method documentation.
 * 
 */
public interface CrypterInterface {

	/**
	 * Encrypts the passed string.
	 * 
	 * @param unencryptedString
	 *            The unencrypted string to be encrypted
	 * @return an encrypted {@link String}
	 */
	public String encrypt(String unencryptedString);

	/**
	 * Decrypts the passed string.
	 * 
	 * @param encryptedString
	 *            The encrypted string to be decrypted
	 * @return an decrypted {@link String}
	 */
	public String decrypt(String encryptedString);

	/**
	 * @return The encryption method version identifier
	 */
	public byte[] getCrypterVersion();

	/**
	 * Crypter type ids for CrypterFactory.getCrypter. The list is not in numeric order, so check
	 * every value below before adding an id.
	 */
	public final static int REPORT_WORKFLOW = 0;
	public final static int SERVER_SYNC = 1;
	public final static int SERVER_XML = 2;
	public final static int SYS_DATA = 3;
    public final static int S3_USERPW = 4;
    public final static int AZURE_USERPW = 5;
    public final static int AZURE_USERPW_NEW = 6;
    public final static int S3_USERPW_NEW = 7;
	public final static int STORAGE_PROVIDER = 8;
	public final static int MSQ_USER = 9;
	public final static int EST_SERVICE = 11;

	public final static int TRUSTSTORE_PW = 13;
	public final static int KEYSTORE_PW = 14;

	/**
	 * Uses 10 although it is listed after 14.
	 */
	public final static int EPA_SECRET = 10;

	/**
	 * A length, not a crypter type id. 12 bytes is the standard GCM nonce size.
	 */
	public final static int GCM_IV_LENGTH = 12;
}
