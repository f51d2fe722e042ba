package com.fenvonor.tools.security.pgp;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ElGamalParameterSpec;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;

/**
 * A Thread Class for the Generation of a ElGamal
 * keypair through the BouncyCastle classes.
 * 
 * Takes the same parameters and works similar to the
 * DsaKeyGenerator class
 */
public class ElGamalKeyGenerator extends Thread {

	/**
	 * Hex Encoded Prime modulus of size 1024 bit
	 */
	final private static String PRIME_1024 = "de513f851e33732ad5ae65d439f08726c489ea8f64b5bb3c347453d2ef933a12d3a860152dd4b3a67c46edffd45e4caaebeccc4c9fece856a86e48c3fe600a610365c20d24b68c15a6c67412e29c5f37c7a71e3bef1c9a41269ad705f3aa327b458f5b508b0b14e396789a95b05b267ac880419cf8bbdb99a2a242f8d926046f";
	
	/**
	 * Hex Encoded Base for the 1024 bit prime
	 */
	final private static String BASE_1024 = "6b8f03161436885e6774f9084caf4ff002e1b5e403facf8e43987ce06a5459e11ddf72dd5dcfd36ee7a87bf1faec99289d5387cd4c92dd3756001c095d80af60e7d12ced05e172363a26fb7bc6031ad2de1ae9037cfea5aab58afe7f33e8fd6af83647a505cacdf7b03c8fef2a43f8121096cbb394de0893d8be9bce754afce8";
	
	/**
	 * Hex Encoded Prime modulus of size 2048 bit
	 */
	final private static String PRIME_2048 = "a10a98c6a754054739790128d58a5a27cfcb180a115ca3b45e27f98da1e3d5e95aa87bcaa277db5a4d6cf5a350808fb2154ac1837546419da8768d564605d3c7b0111f76759421d7f22adc25e0634751e4662e48150709f6e1cff9a230fa1aeec09d55fa3e34631a81455e104f3c7468d4d7175273ac756bc3ff35199a091eb5968d8ceb2b9f61c40aadbeda9248a3b5633b07480307d92e638156c1d85a284498d880b708d5816bc76e943066e35564377e9ccc24ba4f5b6e79895dc8929e793503ac242d20bb2da69736f50fbe130d221a0815367786f10c64d20e34526aa79011e02cb3b55b54aa7aef96d796f70b0e500d2430d5c3324e2b878cb3dfe52f";
	
	/**
	 * Hex Encoded Base for the 2048 bit prime
	 */
	final private static String BASE_2048 = "7d7dfae7e80766c1e4458a7390fb6af279b333cae30af6e449cb783cb000ed6305e6aefb95b7e9b7b1b619933589336361f2fbd70c3a23e528336e5b9c1b7800d53000568925f28b1e4039f35b788559070b27a688d1f2dff9bcaae67da8878627f1b1d2b1a320907b41ccae7602c099e99aa5f7b529c14782b869d73c3218ca4609cb6ff9e79d2c64f6dff8e92f886f47b5491ee3d62022bed6f8bbf5c98e972d0eee43c62f34d9f61a4dc92a445995d1e5aec18a9b39e";
	
	/** Random source to be used by this Generator */
	private final SecureRandom random;
	
	/** Size of the key to be generated */
	private final int keySize;
	
	/** The generated key.
	 * As long as != null, we have success
	 */
	public PGPKeyPair keyPair = null;
	
	/** Error that occured during keypair generation.
	 *  As long as error == null, we don't have trouble
	 */
	public Throwable error = null;
	
	/** Timestamp of generation beginning */
	public long startTime = 0;
	
	/** Timestamp of generation end */
	public long endTime = 0;
	
	
	/**
	 * Constructor
	 * @param keySize
	 * @param random
	 */
	public ElGamalKeyGenerator(int keySize, SecureRandom random) {
		// Unlike DsaKeyGenerator, there is no size cap here; keySize only chooses between the two
		// fixed groups.
		super("ElGamalKeyGen"); //$NON-NLS-1$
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
			// The key size itself is never passed to the provider. The group size comes entirely
			// from the parameter spec below.
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("ELGAMAL", BouncyCastleProvider.PROVIDER_NAME); //$NON-NLS-1$
			// Sizes up to 1024 use the 1024-bit group, and anything larger uses the 2048-bit
			// group. For example, 1500 and 4096 both give a 2048-bit modulus.
			if (keySize <= 1024) {
				// Every key made with the same size shares this prime and base; only the private
				// value is drawn from random. The hex constants are parsed again on every run.
				kpg.initialize(new ElGamalParameterSpec(new BigInteger(PRIME_1024, 16), 
					new BigInteger(BASE_1024, 16)), random);
			} else {
				kpg.initialize(new ElGamalParameterSpec(new BigInteger(PRIME_2048, 16), 
					new BigInteger(BASE_2048, 16)), random);
			}
			
			KeyPair   kp = kpg.generateKeyPair();
			// The key is tagged ELGAMAL_ENCRYPT, so it is meant for encryption only and not for
			// signing.
			keyPair = new JcaPGPKeyPair(PGPPublicKey.ELGAMAL_ENCRYPT, kp, new Date());
		}
		catch (Throwable e) {
			// Failures are stored, not thrown, just as in DsaKeyGenerator. Read error and keyPair
			// only after the thread has ended.
			error=e;
		}
		endTime = System.currentTimeMillis();
	}
}
