package com.fenvonor.tools.security.pgp;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;

/**
 * A Thread Class for the Generation of a DSA
 * keypair through the BouncyCastle classes in
 * a seperated class.
 * 
 * Useage example:
 * DsaKeyGenerator dkg = new DsaKeyGenerator(1024, random)
 * dkg.start();
 * while(dkg.isAlive()) {
 * 		do something - maybe Thread.sleep(100)
 * }
 * if(dkg.error==null) {
 * 		PGPKeyPair gpg = dkg.keyPair;
 * 		...
 * }
 */
public class DsaKeyGenerator extends Thread {

	/** Random source to be used by this Generator */
	private final SecureRandom random;
	
	/** Size of the key to be generated */
	private final int keySize;
	
	/** The generated key.
	 *  As long as != null, we have success
	 */
	public PGPKeyPair keyPair = null;
	
	/** Error that occured during keypair generation.
	 * As long as error == null, we don't have trouble
	 */
	public Throwable error = null;
	
	/** Timestamp of generation beginning */
	public long startTime = 0;
	
	/**	Timestamp of generation end */
	public long endTime = 0;
	/**
	 * Constructor
	 * @param keySize - key size in bits, capped at 1024
	 * @param random
	 */
	public DsaKeyGenerator(int keySize, SecureRandom random) {
		super("DSAKeyGen");
		// Sizes above 1024 are reduced to 1024. Smaller values are passed on unchanged, and a size
		// the provider rejects ends up in error.
		if(keySize>1024) keySize=1024;
		this.keySize=keySize;
		this.random=random;
	}
	
	
	/**
	 * Start the Generation
	 */
	@Override
	public void run() {
		
		startTime = System.currentTimeMillis();
		try {
			// Any Throwable, including Errors, is stored in error and keyPair stays null. Fields
			// should be read only after isAlive() returns false or join() returns, which makes
			// this thread's writes visible.
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("DSA", BouncyCastleProvider.PROVIDER_NAME); //$NON-NLS-1$
			kpg.initialize(keySize, random);
			KeyPair kp = kpg.generateKeyPair();
			// The PGP key creation time is the moment generation finishes.
			keyPair = new JcaPGPKeyPair(PGPPublicKey.DSA, kp, new Date());
		} catch (Throwable e) {
			error=e;
		}
		// endTime is set on success and on failure alike.
		endTime = System.currentTimeMillis();
	}
}
