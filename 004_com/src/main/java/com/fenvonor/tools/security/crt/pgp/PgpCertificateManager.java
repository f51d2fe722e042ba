/*
 * Keeps a store of OpenPGP public and secret key rings as Bouncy Castle collections and exposes
 * them as CertificateDataPGP entries. Rings come from files, streams or nothing at construction.
 * Imports pass through parseKeyRings and the merge methods, which build new collections and hand
 * them to savePublicRings or saveSecretRings. Those methods swap the field, call the inherited
 * save routine, clear the lazily built certificate cache, and restore the previous collection if
 * saving fails. Lookups take hex key IDs; an eight-character ID is matched as a short ID only
 * while short IDs are enabled.
 */
package com.fenvonor.tools.security.crt.pgp;

import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.CertificateWriter;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class PgpCertificateManager extends CertificateManager {

  private static final String LOGGER_NAME = "jx.crypt.pgp.CertificateManager.PGP";
  /**
   * Stored public rings. Bouncy Castle collections are never edited in place: each add or remove
   * returns a new collection, and the result is assigned here only by initKeyRings and
   * savePublicRings.
   */
  private PGPPublicKeyRingCollection publicRings;
  /**
   * Stored secret rings, replaced as a whole in the same way, by initKeyRings and saveSecretRings
   * only.
   */
  private PGPSecretKeyRingCollection secretRings;
  /**
   * Set to true by initKeyRings. When false, every eight-character ID given to findByKeyId,
   * findPublicRing or findSecretRing raises IllegalArgumentException instead of being matched
   * against the last eight digits.
   */
  private boolean shortIdEnabled;
  /**
   * Lazy cache filled by getCertificates and set back to null after each successful save, so the
   * next read rebuilds it from the new collections.
   */
  private List<CertificateDataPGP> certificates;
 
  /**
   * Writes the key rings to their files.
   */
  private static class PgpCertificateFileWriter extends CertificateWriter {
    
    private final String publicKeyPath;
    private final String secretKeyPath;
    private final PgpCertificateManager manager;
    
    public PgpCertificateFileWriter(final String publicKeyPath,
            final String secretKeyPath,
            final PgpCertificateManager manager) {
      this.publicKeyPath = publicKeyPath;
      this.secretKeyPath = secretKeyPath;
      this.manager = manager;
    }

    /**
     * Creates missing parent directories, then writes the binary, unarmored public rings over the
     * whole file. The stream is closed quietly even when encoding throws.
     */
    @Override
    public void writePublic() throws Exception {
      BufferedOutputStream out = null;
      try {
        File oFile =  new File(publicKeyPath);
        try {
          if (!oFile.exists()) {
            oFile.getParentFile().mkdirs();
          }
        } catch (Exception e) {
        	throw wrapError(e);
        }
        out = new BufferedOutputStream(new FileOutputStream(oFile));
        manager.writePublicKeys(out, false);
      } finally {
        FileCopy.closeQuietly(out);
      }
    }

    /**
     * Same sequence as writePublic, for the secret collection and the secret key path.
     */
    @Override
    public void writeSecret() throws Exception {
      BufferedOutputStream out = null;
      try {
        File oFile = new File(secretKeyPath);
        try {
          if (!oFile.exists()) {
            oFile.getParentFile().mkdirs();
          }
        } catch (Exception e) {
        	throw wrapError(e);
        }
        out = new BufferedOutputStream(new FileOutputStream(oFile));
        manager.writeSecretKeys(out, false);
      } finally {
			FileCopy.closeQuietly(out);
      }
    }
  }
  
  /**
   * Public and secret key ring collections read together.
   */
  private static class PgpKeyRingPair {
    /**
     * Public and mutable so that importKeysMerged can replace publicRings after adding rings
     * extracted from secret rings.
     */
    public PGPPublicKeyRingCollection publicRings;
    public PGPSecretKeyRingCollection secretRings;
    
    public PgpKeyRingPair(final PGPPublicKeyRingCollection publicRings,
            final PGPSecretKeyRingCollection secretRings) {
      this.publicRings = publicRings;
      this.secretRings = secretRings;
    }
  }

  public PgpCertificateManager()
  throws Exception {
    // Starts with empty collections and sets no writer in this constructor.
    super(LoggerFactory.getInstance(LOGGER_NAME));
    initKeyRings(new PGPPublicKeyRingCollection(Collections.EMPTY_LIST),
            new PGPSecretKeyRingCollection(Collections.EMPTY_LIST));
  }
  
  public PgpCertificateManager(final String publicKeyFile,
          final String secretKeyFile)
  throws Exception {
    super(LoggerFactory.getInstance(LOGGER_NAME));
   
    if (publicKeyFile == null) {
      throw new IllegalArgumentException("The argument publicKeyFile can't be null!");
    }
    
    try {
	    if (secretKeyFile == null) {
	      throw new IllegalArgumentException("The argument privateKeyFile can't be null!");
	    }
    } catch (Exception e) {
		throw wrapError(e);
	}
    // Both files are read before any field is set. The same paths go to the writer, so later saves
    // overwrite the files that were loaded.
    initKeyRings(PgpKeyRings.readPublicFile(publicKeyFile),
            PgpKeyRings.readSecretFile(secretKeyFile));
    
    setWriter(new PgpCertificateFileWriter(publicKeyFile, secretKeyFile, this));
  }
  
  public PgpCertificateManager(final InputStream publicKeyIn,
          final InputStream secretKeyIn)
  throws Exception {
    super(LoggerFactory.getInstance(LOGGER_NAME));
    
    if (publicKeyIn == null) {
      throw new IllegalArgumentException("The argument publicKeyIn can't be null!");
    }
    try {
	    if (secretKeyIn == null) {
	      throw new IllegalArgumentException("The argument secretKeyIn can't be null!");
	    }
    } catch (Exception e) {
		throw wrapError(e);
	}
    // Unlike the file constructor, this path sets no writer.
    initKeyRings(PgpKeyRings.readPublicStream(publicKeyIn),
            PgpKeyRings.readSecretStream(secretKeyIn));
  }
  
  private void initKeyRings(final PGPPublicKeyRingCollection publicRings,
          final PGPSecretKeyRingCollection secretRings) {
    try {
	    // Registers the Bouncy Castle provider once per JVM. changePassword names it by
	    // PROVIDER_NAME, so the provider has to be registered.
	    if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
	      Security.addProvider(new BouncyCastleProvider());
	    }
    } catch (IllegalArgumentException ill) {
    	throw wrapError(ill);
	}
  
    this.shortIdEnabled = true;
    this.publicRings = publicRings;
    this.secretRings = secretRings;
  }
  
  public final void writePublicKeys(final OutputStream out, final boolean textMode)
  throws IOException {
    // In text mode the data is armored, and closing the armored wrapper ends the armor block. In
    // binary mode the caller's stream is only flushed and stays open for the caller.
    OutputStream ou = out;
    if (textMode) {
      ou = new ArmoredOutputStream(ou);
    }
    try {
      publicRings.encode(ou);
      ou.flush();
      if (textMode) {
        ou.close();
      }
    } catch (IOException ioe) {
    	throw wrapError(ioe);
    }
  }
  
  public final void writeSecretKeys(final OutputStream out, final boolean textMode)
  throws IOException {
    OutputStream ou = out;
    if (textMode) {
      ou = new ArmoredOutputStream(ou);
    }
    try {
      // Encodes the secret rings as stored, without decrypting any key.
      secretRings.encode(ou);
      ou.flush();
      if (textMode) {
        ou.close();
      }
    } catch (IOException ioe) {
    	throw wrapError(ioe);
    }
  }
  
  
  /**
   * Enable or disable the Short ID key version.
   * 
   * The Short ID version allows identifying BC keys
   * with the 8 hexadecimal digits key ID notation. 
   * 
   * @param enable boolean
   */
  public final void setShortIdEnabled(final boolean enable) {
    this.shortIdEnabled = enable;
  }
  
  /**
   * Check is the Short ID key version enabled
   * 
   * @return boolean
   */
  public final boolean isShortIdEnabled() {
    return this.shortIdEnabled;
  }
  
  /**
   * Cached certificates, built on first use.
   */
  public final List<CertificateDataPGP> getCertificates() {
    // Returns the cached list itself, so every caller shares one list until a save clears the
    // cache.
    if (certificates == null) {
      certificates = buildCertificates();
    }
    return certificates;
  }
  
  /**
   * Builds one certificate per public ring, flagged by whether a secret ring exists for its
   * primary key. Secret rings with no matching certificate are then appended. User-ID signatures
   * are resolved against the stored public rings.
   */
  private List<CertificateDataPGP> buildCertificates() {
    CertificateDataPGP certificate;
    PGPSecretKeyRing secRing;
    List<CertificateDataPGP> allCertificates =
    		new ArrayList<CertificateDataPGP>(publicRings.size());
    
    /* Fill in all key rings */
    PgpUserIdResolver signatureResolver = new PgpUserIdResolver(publicRings, logger);

    Iterator keyRingIt = publicRings.getKeyRings();
    while (keyRingIt.hasNext()) {
      PGPPublicKeyRing pubRing = (PGPPublicKeyRing) keyRingIt.next();
      
      long keyID = pubRing.getPublicKey().getKeyID();
      secRing = null;
      try {
        // Lookup is by the primary public key's ID. A failure is only logged and leaves secRing
        // null, so the certificate is built as public-only.
        secRing = secretRings.getSecretKeyRing(keyID);
      } catch (PGPException e) {
        logger.info("Secret key not available!");
      }
      certificate = PgpKeyRings.toCertificate(pubRing, secRing != null);
      if (certificate != null) {
        certificate.setSignatures(signatureResolver.resolveSignatures(pubRing));
        allCertificates.add(certificate);
      }
    }
    
    /* Secret rings without a public ring are added as well */
    
    Iterator secRingIt = secretRings.getKeyRings();
    while (secRingIt.hasNext()) {
      secRing = (PGPSecretKeyRing) secRingIt.next();

      certificate = PgpKeyRings.toSecretCertificate(secRing);
      if (certificate != null) {
        // Relies on CertificateDataPGP equality. A secret ring whose certificate equals one
        // already built from a public ring is skipped, so each key appears once.
        if (allCertificates.indexOf(certificate) == -1) {
          certificate.setSignatures(signatureResolver.resolveSignatures(secRing));
          allCertificates.add(certificate);
        }
      }
    }
    return allCertificates;
  }
  
  /**
   * Find certificate by key ID.
   * 
   * The short hex notation (8 digits)
   * will be processed only if the short ID version is enabled.
   *   
   * @param shortOrLongId The key ID in hex digits (long or short).
   * @return The first certificate in the list with the given key ID.
   */
  public final CertificateDataPGP findByKeyId(final String shortOrLongId) {
    String keyId, rKeyId;
    CertificateDataPGP prv;
    if (shortOrLongId == null) {
      return null;
    }
    List<CertificateDataPGP> all = getCertificates();
    // Exactly eight characters selects short-ID matching. Any other length must equal the full
    // stored ID, ignoring case.
    if (shortOrLongId.length() == 8) {
	    if (!shortIdEnabled) {
	      throw new IllegalArgumentException(
	              "Invalid key ID, short IDs are disabled! " + shortOrLongId);
	    }
	    for (Iterator<CertificateDataPGP> it = all.iterator(); it.hasNext();) {
	      prv = it.next();
	      keyId = prv.getId();
	      // Compares the last eight characters case-insensitively. For example, an ID of
	      // 1A2B3C4D5E6F7081 matches the input 5e6f7081. An ID shorter than eight gives a negative
	      // offset, and regionMatches returns false for it.
	      if (keyId.regionMatches(true, keyId.length() - 8, shortOrLongId, 0, 8)) {
	        return prv;
	      }
	    }
    } else {
	    for (Iterator<CertificateDataPGP> it = all.iterator(); it.hasNext();) {
	      prv = it.next();
	      rKeyId = prv.getId();
	      if (rKeyId.equalsIgnoreCase(shortOrLongId)) {
	        return prv;
	      }
	    }
    }
    return null;
  }
  
  
  /**
   * Find public certificate by identity.
   *   
   * @throws PGPException
   */
  public CertificateDataPGP findByIdentity(final String localPart, final String idDomain)
  throws PGPException {
    // The returned certificate is always flagged as having no private key, even if a secret ring
    // exists.
    PGPPublicKeyRing pubRing = PgpKeyRings.findPublicRingByIdentity(publicRings, localPart, idDomain);
    if (pubRing != null) {
      return PgpKeyRings.toCertificate(pubRing, false);
    }
    return null;
  }
  
  /**
   * Find the certificate of the key ring holding the given key.
   * 
   * @throws PGPException  
   */
  public final CertificateDataPGP getCertificateByKey(final PGPPublicKey pub)
  throws PGPException {
    if (pub != null) {
      // The collection lookup finds the ring that contains a key with this ID, so a subkey also
      // leads to its ring. The result is again flagged public-only.
      PGPPublicKeyRing pubRing = publicRings.getPublicKeyRing(pub.getKeyID());
      if (pubRing != null) {
        return PgpKeyRings.toCertificate(pubRing, false);
      }
    }
    return null;
  }
  
  /**
   * Read all certificates from key ring data without storing them.
   * 
   * @throws IOException 
   * @throws PGPException 
   */
  public final List<CertificateDataPGP> importCertificates(final byte[] rings)
  throws IOException, PGPException {
    CertificateDataPGP prv, rrv;
    if (rings == null) {
      return null;
    }
    // Parsed rings are only wrapped as certificates. Neither stored collection is changed and
    // nothing is saved.
    PgpKeyRingPair krp = parseKeyRings(rings);
    Iterator pub = krp.publicRings.getKeyRings();
    List<CertificateDataPGP> imported = new ArrayList<CertificateDataPGP>();
    while (pub.hasNext()) {
      PGPPublicKeyRing pr = (PGPPublicKeyRing) pub.next();
      imported.add(wrapPublicRing(pr));
    }
    Iterator secret = krp.secretRings.getKeyRings();
    while (secret.hasNext()) {
      prv = PgpKeyRings.toSecretCertificate((PGPSecretKeyRing) secret.next());
      // A secret ring equal to an imported public certificate only marks that entry as having a
      // private key. Otherwise the secret certificate is appended.
      int pos = imported.indexOf(prv);
      if (pos != -1) {
        rrv = (CertificateDataPGP) imported.get(pos);
        rrv.setPrivateKeyAvailable(true);
      } else {
        imported.add(prv);
      }
    }
    return imported;
  }

  /**
   * Read a public certificate from key ring data without storing it.
   * 
   * @throws IOException 
   */
  public final CertificateDataPGP importCertificate(byte[] rings)
  throws IOException {
    if (rings == null) {
      return null;
    }
    
    // Only a public ring is read here, so the result never carries private-key availability.
    PGPPublicKeyRing rr = PgpKeyRings.readPublicRing(rings);
    if (rr != null) {
      return wrapPublicRing(rr);
    }
    return null;
  }
  
  public final CertificateDataPGP wrapPublicRing(final PGPPublicKeyRing pubRing) {
    CertificateDataPGP result = PgpKeyRings.toCertificate(pubRing, false);
    // Signatures are resolved against the stored public rings, not against the rings being
    // imported.
    PgpUserIdResolver signatureResolver = new PgpUserIdResolver(publicRings, logger);
    result.setSignatures(signatureResolver.resolveSignatures(pubRing));
    return result;
  }
  
  /**
   * Write the secret key ring of the certificate, if present, to the stream.
   * 
   * @throws IOException
   * @throws CertificateManagerException
   */
  public final void exportSecretCertificates(final CertificateData pub, final OutputStream out)
	throws IOException, CertificateManagerException {
    // Only certificates of format 2 can have a secret ring (see findSecretRingByType). For any
    // other format nothing is written and no error is raised.
    PGPSecretKeyRing secRing = findSecretRing(pub);
    PGPPublicKeyRing pubRing = getPublicKeyRing(pub);
    try {
      if (secRing != null) {
        PgpKeyRings.writeSecretRing(secRing, pubRing, out);
      }
    } catch (IOException ioe) {
      throw wrapError(ioe);
    }
  }
  
  public final void exportPublicCertificates(final CertificateData pub,
	          final OutputStream out)
	throws CertificateManagerException {
    List<PGPPublicKeyRing> rings;
    try {
      // Holds the certificate's public ring, or nothing when it isn't found, in which case an
      // empty ring list is written.
      rings = new ArrayList<PGPPublicKeyRing>(1);
      PGPPublicKeyRing pubRing = getPublicKeyRing(pub);
      try {
        if (pubRing != null) {
          rings.add(pubRing);
        }
      } catch (Exception e) {
				throw wrapError(e);
      }
      PgpKeyRings.writePublicRings(rings, out);
    } catch (Exception e) {
      // Every failure, including one from getPublicKeyRing, is rethrown as a
      // CertificateManagerException with the cause's message appended.
      throw new CertificateManagerException(
              "Failed to export public certificates! " + e.getMessage(),
              e);
  	}
  }
  
  public final PGPPublicKey getEncryptionKey(final CertificateData crt)
  throws CertificateManagerException {
    PGPPublicKeyRing pubRing = getPublicKeyRing(crt);
    if (pubRing != null) {
      // Uses the primary key chosen by PgpKeyRings. A missing ring and a missing key both end in
      // the exception below.
      PGPPublicKey key = PgpKeyRings.getPrimaryPublicKey(pubRing);
      if (key != null) {
        return key;
      }
    }
    throw new CertificateManagerException(
    		"Can't find encryption key for key ID: " + crt.getId());
  }
  
  public final PGPSecretKey getSigningKey(final CertificateData crt)
  throws CertificateManagerException {
    // Returns null for any format other than 2, which makes this method throw for such
    // certificates.
    PGPSecretKeyRing secRing = findSecretRing(crt);
    if (secRing != null) {
      PGPSecretKey key = PgpKeyRings.getPrimarySecretKey(secRing);
      if (key != null) {
        return key;
      }
    }
    throw new CertificateManagerException(
            "Can't find signature key for key ID: " + crt.getId());
  }
  
  private PGPSecretKeyRing findSecretRing(final CertificateData crt) {
    return findSecretRingByType(crt.getFormat(), crt.getId());
  }
  
  private PGPSecretKeyRing findSecretRingByType(final int type, final String id) {
    try {
	    switch (type) {
	      // Only format 2 is looked up in the secret rings
	      case 2:
	        return findSecretRing(id);
	      default:
	        return null;
	    }
    } catch (IllegalArgumentException iae) {
    	throw wrapError(iae);
    }
  }
  
  public final List<CertificateDataPGP> importKeys(final byte[] rings)
  throws IllegalArgumentException,CertificateManagerException {
    // Secret rings are merged into the store and saved, rather than only registered.
    return importKeysMerged(rings, true);
  }
  
  public final List<CertificateDataPGP> importKeysMerged(final byte[] rings, final boolean replaceSecret)
  throws IllegalArgumentException,CertificateManagerException {
    ArrayList<String> affectedKeyIds = new ArrayList<String>(0);
    ArrayList<CertificateDataPGP> importedCertificates = new ArrayList<CertificateDataPGP>(0);
    PgpKeyRingPair krp;
    
    try {
      krp = parseKeyRings(rings);
      // Input that contains neither ring type is rejected before anything is merged. The
      // IllegalArgumentException is not wrapped.
      if (krp.secretRings.size() < 1 && krp.publicRings.size() < 1) {
        throw new IllegalArgumentException("No PGP keys found!");
      }
      /* Import public first */
      krp.publicRings = addMissingPublicRings(krp.publicRings, krp.secretRings);
      importedCertificates.ensureCapacity(krp.publicRings.size());
      if (krp.publicRings.size() > 0) {
        affectedKeyIds.addAll(mergePublicRings(krp.publicRings));
      }
      
      /* Then import secrets */
      if (krp.secretRings.size() > 0) {
        // With replaceSecret set, new secret keys are stored and saved. Otherwise the secret
        // certificates are only registered and returned, and the secret collection stays
        // unchanged.
        if (replaceSecret) {
          mergeSecretRings(krp.secretRings, affectedKeyIds);
        } else {
          List<CertificateDataPGP> cert;
          cert = toCertificates(krp.secretRings);
          for (CertificateDataPGP crt : cert) {
            registerSecretCertificate(crt);
          }
          importedCertificates.addAll(cert);
        }
      }
    } catch (IOException ioe) {
      throw new CertificateManagerException("Failed to import certifcates!",ioe);
    } catch (PGPException ioe) {
      throw new CertificateManagerException("Failed to import certifcates!",ioe);
    }
    // Looks up each affected ID after the saves have cleared the cache, so the certificates come
    // from the rebuilt list. IDs not found, or already present by equality, are skipped.
    for (String keyId : affectedKeyIds) {
      CertificateDataPGP crt = findByKeyId(keyId);
      if (crt != null && importedCertificates.contains(crt) == false) {
        importedCertificates.add(crt);
      }
    }
    return importedCertificates;
  }
  
  private List<CertificateDataPGP> toCertificates(final PGPSecretKeyRingCollection secRings) {
    CertificateDataPGP certificate;
    List<CertificateDataPGP> result =
      new ArrayList<CertificateDataPGP>(secRings.size());
    
    // Any ring that yields no certificate is left out, so the list can be shorter than the
    // collection.
    Iterator keyRingIt = secRings.getKeyRings();
    while (keyRingIt.hasNext()) {
      PGPSecretKeyRing pubRing = (PGPSecretKeyRing) keyRingIt.next();
      certificate = PgpKeyRings.toSecretCertificate(pubRing);
      if (certificate != null) {
        result.add(certificate);
      }
    }
    return result;
  }
  
  
  private PgpKeyRingPair parseKeyRings(final byte[] rings)
  throws IOException, PGPException {
    Object obj;
    PGPPublicKeyRingCollection rrpc = new PGPPublicKeyRingCollection(Collections.EMPTY_LIST);
    PGPSecretKeyRingCollection srsc = new PGPSecretKeyRingCollection(Collections.EMPTY_LIST);
    // Objects are read in order until the factory returns null. Secret and public rings are
    // collected separately.
    PGPObjectFactory pof = new PGPObjectFactory(new PgpByteSource(rings));
    try {
	    while ((obj = pof.nextObject()) != null) {
	      if (obj instanceof PGPSecretKeyRing) {
	        srsc = PGPSecretKeyRingCollection.addSecretKeyRing(srsc, (PGPSecretKeyRing) obj);
	      } else if (obj instanceof PGPPublicKeyRing) {
	        rrpc = PGPPublicKeyRingCollection.addPublicKeyRing(rrpc, (PGPPublicKeyRing) obj);
	      } else if (obj instanceof PGPSignatureList) {
	        // A detached signature list is folded into the public ring it belongs to, whether that
	        // ring came earlier in the same input or is already stored.
	        rrpc = applySignatures(rrpc, (PGPSignatureList) obj);
	      } else {
	        // Any other packet type, for example a standalone key or literal data, aborts the
	        // whole parse.
	        throw new PGPException(obj.getClass().getName() + " found where PGPPublicKeyRing or PGPSecretKeyRing expected");
	      }
	    }
    } catch (IOException ioe) {
    	throw wrapError(ioe);
    }
    return new PgpKeyRingPair(rrpc, srsc);
  }
  
  /**
   * Merge the signatures into the matching public key rings.
   * 
   * @throws PGPException
   */
  private PGPPublicKeyRingCollection applySignatures(PGPPublicKeyRingCollection data,
  		final PGPSignatureList signatures)
  throws PGPException {
    PGPPublicKeyRing pkr;
    PGPSignature signature;
    
    PGPPublicKeyRingCollection result = data;
    
    int len = signatures.size();
    for (int i=0;i<len;i++) {
      signature = signatures.get(i);
      
      final long keyID = signature.getKeyID();
      // Searches the rings parsed so far first, then the stored rings. A signature for a stored
      // ring thus puts the updated ring into the import set, and mergePublicRings later replaces
      // it in the store.
      pkr = result.getPublicKeyRing(keyID);
      if (pkr == null) {
        pkr = publicRings.getPublicKeyRing(keyID);
      }
      if (pkr == null) {
          // the signature does not belong to any key ring
          continue;
      }
      
      final PGPPublicKeyRing merged = PgpKeyRingMerger.mergeSignature(pkr, signature);
      if (merged != null) {
        try {
	        // A ring taken from the store isn't in this collection, so there is nothing to remove
	        // and the merged ring is simply added.
	        if (result.contains(keyID)) {
  	          result = PGPPublicKeyRingCollection.removePublicKeyRing(
  	                  result, pkr);
  	        }
  	        result = PGPPublicKeyRingCollection.addPublicKeyRing(result, merged);
        } catch (PGPException pge) {
        	throw wrapError(pge);
		}
      }
    }
    return result;
  }
  
  /**
   * Add public rings extracted from secret rings that have no public ring yet.
   * 
   * @throws PGPException
   * @throws IOException
   */
  private PGPPublicKeyRingCollection addMissingPublicRings(
  		final PGPPublicKeyRingCollection publicRings,
  		final PGPSecretKeyRingCollection secretRings)
  throws PGPException, IOException {
    PGPPublicKeyRing prv;
    PGPSecretKeyRing srv;
    
    PGPPublicKeyRingCollection result = publicRings;
    if (secretRings.size() > 0) {
      Iterator it = secretRings.getKeyRings();
      while (it.hasNext()) {
        srv = (PGPSecretKeyRing) it.next();

        // Matching is by the secret ring's primary public key ID against both the input and the
        // store. An existing public ring is never replaced here.
        long keyID = srv.getPublicKey().getKeyID();
        prv = result.getPublicKeyRing(keyID);
        if (prv == null) {
          prv = this.publicRings.getPublicKeyRing(keyID);
        }
        if (prv == null) {  // Need to extract the public ring
          prv = extractPublicRing(srv);
          if (prv != null) {
            result = PGPPublicKeyRingCollection.addPublicKeyRing(result, prv);
          }
        }
      }
    }
    return result;
  }
  
  
  private PGPPublicKeyRing extractPublicRing(PGPSecretKeyRing skr)
  throws IOException {
    PGPPublicKeyRing pkr = null;
    Iterator<PGPSecretKey> keys = skr.getSecretKeys();
    while (keys.hasNext()) {
      PGPPublicKey pk = keys.next().getPublicKey();
      // The first key's encoding starts a new ring and later keys are inserted into it. A secret
      // ring with no keys gives null and is skipped by the caller.
      if (pkr == null) {
        byte[] encoded = pk.getEncoded();
        pkr = new PGPPublicKeyRing(
            new ByteArrayInputStream(encoded),
            new JcaKeyFingerprintCalculator());
      } else {
        pkr = PGPPublicKeyRing.insertPublicKey(pkr, pk);
      }
    }
    return pkr;
  }
  
  public final CertificateDataPGP importPublicRing(PGPPublicKeyRing pkr)
  throws CertificateManagerException {
    try {
      // Wraps the single ring in a new collection so it goes through the same merge and save path
      // as a bulk import.
      PGPPublicKeyRingCollection pkrc =PGPPublicKeyRingCollection.addPublicKeyRing(
          new PGPPublicKeyRingCollection(Collections.EMPTY_LIST), pkr);
      mergePublicRings(pkrc);
      // Returns the certificate for the given ring even when the merge skipped it or changed
      // nothing.
      return PgpKeyRings.toCertificate(pkr, false);
    } catch (Exception ex) {
      throw new CertificateManagerException(
          "Failed to import PGP certificate!", ex);
    }
  }
  
  /**
   * Merge the given public rings into the stored ones and save them if changed.
   * 
   * @return The key IDs of the changed certificates.
   * @throws PGPException
   * @throws CertificateManagerException
   */
  private List<String> mergePublicRings(PGPPublicKeyRingCollection mergeColl)
  throws PGPException, CertificateManagerException {
    CertificateDataPGP certificate;
    PGPPublicKeyRing workRing;
    PGPPublicKeyRing mergeRing;
    boolean changed = false;
    
    /* Keys that have to be added */
    List<String> affected = new ArrayList<String>(mergeColl.size());
    
    /* Work copy */
    PGPPublicKeyRingCollection result = publicRings;

    Iterator<PGPPublicKeyRing> keys = mergeColl.getKeyRings();
    while (keys.hasNext()) {
      mergeRing = (PGPPublicKeyRing) keys.next();
      
      certificate = PgpKeyRings.toCertificate(mergeRing, false);
      // Rings with no certificate or no description are skipped and count neither as affected nor
      // as changed.
      if (certificate != null && certificate.getDescription() != null) {
        workRing = result.getPublicKeyRing(mergeRing.getPublicKey().getKeyID());
        if (workRing != null) {
          // When the store already holds this primary key, the incoming ring is combined with the
          // stored one. A null result leaves the store as it is for this ring.
          mergeRing = PgpKeyRingMerger.mergeRings(workRing, mergeRing);
          updateCertificateKeys(certificate);
        }
        // The stored ring is removed before the merged one is added, because both share the
        // primary key ID.
        if (mergeRing != null) {
          if (workRing != null) {
            result = PGPPublicKeyRingCollection.removePublicKeyRing(
                    result, workRing);
          }
          result = PGPPublicKeyRingCollection.addPublicKeyRing(result, mergeRing);
          affected.add(certificate.getId());
          changed = true;
          registerCertificate(certificate);
        }
      }
    }
    // All accepted rings are saved in a single call at the end. If that save fails, the field
    // keeps its old collection.
    if (changed) {
      savePublicRings(result);
    }
    return affected;
  }

  /**
   * Add secret rings with keys not stored yet and save them if changed.
   * 
   * @return true if the secret rings changed.
   * @throws PGPException
   * @throws CertificateManagerException
   */
  private boolean mergeSecretRings(final PGPSecretKeyRingCollection secRings,
          List<String> affectedKeyIds)
  throws PGPException, CertificateManagerException {
    CertificateDataPGP certificate;
    String shortKeyId;
    boolean changed = false;
    
    /* Work copy */
    PGPSecretKeyRingCollection result = this.secretRings;

    Iterator<PGPSecretKeyRing> keyRingIt = secRings.getKeyRings();
    while (keyRingIt.hasNext()) {
      PGPSecretKeyRing secRing = (PGPSecretKeyRing) keyRingIt.next();
      
      certificate = PgpKeyRings.toSecretCertificate(secRing);
      if (certificate != null && certificate.getDescription() != null) {
      
        shortKeyId = certificate.getId();
        
        // Stays true when every secret key of the incoming ring already exists in the store. The
        // certificate is then only registered and nothing is stored.
        boolean registerPhase = true;
        Iterator<PGPSecretKey> secretKeys = secRing.getSecretKeys();
        while (secretKeys.hasNext()) {
          long keyId = secretKeys.next().getKeyID();
          // One key ID missing from the store is enough to replace the stored ring with the whole
          // incoming ring. For example, an incoming ring with primary key A and subkey B, against
          // a stored ring holding only A, replaces that ring.
          if (result.getSecretKey(keyId) == null) {
            // The stored ring is found by the incoming ring's primary key ID, so the new ring
            // takes its place instead of sitting beside it.
            PGPSecretKeyRing storedRing = result.getSecretKeyRing(secRing.getPublicKey().getKeyID());
            if (storedRing != null) {
              result = PGPSecretKeyRingCollection.removeSecretKeyRing(result, storedRing);
            }
            result = PGPSecretKeyRingCollection.addSecretKeyRing(result, secRing);
            if (affectedKeyIds.contains(shortKeyId) == false) {
              affectedKeyIds.add(shortKeyId);
            }
            refreshSecretCertificate(certificate);
            changed = true;
            registerPhase = false;
            break;
          }
        }
        if (registerPhase) {
          registerSecretCertificate(certificate);
        }
      }
    }
    if (changed) {
      saveSecretRings(result);
    }
    return changed;
  }
  
  private synchronized void savePublicRings(
          final PGPPublicKeyRingCollection collection)
  throws CertificateManagerException {
    // The new collection is assigned before save runs, presumably so the save writes it. On any
    // failure the previous collection is restored and the cache is left as it was.
    PGPPublicKeyRingCollection prev = publicRings;
    try {
      this.publicRings = collection;
      save();
      // Cleared only after a successful save, so getCertificates rebuilds from the new rings.
      certificates = null;
    }catch(CertificateManagerException ecme) {
      this.publicRings = prev;
      throw ecme;
    }catch(Exception ex) {
      this.publicRings = prev;
      throw new CertificateManagerException(
          "Failed to save public key ring!",ex);
    }
  }
  
  private synchronized void saveSecretRings(PGPSecretKeyRingCollection coll)
  throws CertificateManagerException {
    // Same swap, save and rollback sequence as savePublicRings, using saveSecret for the secret
    // collection.
    PGPSecretKeyRingCollection prev = secretRings;
    try {
      this.secretRings = coll;
      saveSecret();
      certificates = null;
    } catch(CertificateManagerException ecme) {
      this.secretRings = prev;
      throw ecme;
    }catch(Exception ex) {
      this.secretRings = prev;
      throw new CertificateManagerException(
          "Failed to save secret key ring!",ex);
    }
  }
  
  public final PGPSecretKeyRing getSecretKeyRing(long keyID) throws PGPException {
    return secretRings.getSecretKeyRing(keyID);
  }
  /**
   * Finds a single key, primary or subkey, by numeric ID across all stored public rings.
   */
  public final PGPPublicKey getPublicKey2(long keyID) throws PGPException {
    return publicRings.getPublicKey(keyID);
  }

  /**
   * Generate a new key pair and store its public and secret rings.
   * 
   * @throws Exception
   */
  public final CertificateDataPGP generateKeyPair(String identity, String domain, String comment,
          int keySize, char[] pass, int algorithm)
  throws Exception {
    PGPKeyRingGenerator generator = PgpKeyRings.createKeyRingGenerator(logger,
            identity, domain, comment, keySize, pass, algorithm);
    
    // Both rings come from the same generator, so the public ring belongs to the secret ring.
    PGPSecretKeyRing scr = generator.generateSecretKeyRing();
    PGPPublicKeyRing pcr = generator.generatePublicKeyRing();
    
    PGPPublicKeyRingCollection pkr = PGPPublicKeyRingCollection.addPublicKeyRing(this.publicRings, pcr);
    PGPSecretKeyRingCollection skr = PGPSecretKeyRingCollection.addSecretKeyRing(this.secretRings, scr);
    // The public rings are saved first. A failing secret save therefore leaves the new public ring
    // stored and throws from here.
    savePublicRings(pkr);
    saveSecretRings(skr);

    // The returned certificate is flagged as having a private key.
    return PgpKeyRings.toCertificate(pcr, true);
  }

  public final PGPPublicKeyRing getPublicKeyRing(CertificateData crt)
  throws CertificateManagerException {
    try {
      return findPublicRing(crt.getId());
    } catch(Exception ex) {
      throw new CertificateManagerException(
          "Failed to get public key ring!",ex);
    }
  }
  
  private PGPPublicKeyRing findPublicRing(String shortOrLongId) {
    try {
	    if (shortOrLongId == null) {
	      return null;
	    }
	    // Eight characters means a short ID, and only while short IDs are enabled. Any other
	    // non-null length is passed on as a long ID.
	    if (shortOrLongId.length() == 8) {
	      if (shortIdEnabled) {
	        return PgpKeyRings.findPublicRingByShortId(publicRings, shortOrLongId);
	      }
	      throw new IllegalArgumentException(
	              "Invalid key ID, Short ID version disabled! " + shortOrLongId);
	    }
	    return PgpKeyRings.findPublicRingByLongId(publicRings, shortOrLongId);
    } catch (IllegalArgumentException ill) {
    	throw wrapError(ill);
	}
  }
  
  /**
   * Same ID rules as findPublicRing, applied to the stored secret rings.
   */
  private PGPSecretKeyRing findSecretRing(String shortOrLongId) {
    try {
    if (shortOrLongId == null) {
      return null;
    }
    if (shortOrLongId.length() == 8) {
      if (shortIdEnabled) {
        return PgpKeyRings.findSecretRingByShortId(secretRings, shortOrLongId);
      }
      throw new IllegalArgumentException(
              "Invalid key ID, Short ID version disabled! " + shortOrLongId);
    }
    return PgpKeyRings.findSecretRingByLongId(secretRings, shortOrLongId);
    } catch (IllegalArgumentException ill) {
    	throw wrapError(ill);
	}
  }
  
  /**
   * Delete public rings of certificates that have no secret ring.
   */
  public void deletePublicCertificates(List<? extends CertificateData> toBeDeleted)
  throws CertificateManagerException {
    boolean updatePublic = false;
    PGPPublicKeyRingCollection pubRings;
    PGPSecretKeyRing secRing;
    PGPPublicKeyRing pubRing;
    // A null or empty list returns at once without saving.
    if (toBeDeleted != null && toBeDeleted.isEmpty() == false) {

	    pubRings = this.publicRings;
	    for (CertificateData crt : toBeDeleted) {
	      if (crt instanceof CertificateDataPGP) {
	        secRing = findSecretRing(crt);
	        pubRing = getPublicKeyRing(crt);
	        // Only rings with no secret counterpart are deleted. The secret lookup finds rings
	        // only for format 2, so for other formats every found public ring qualifies.
	        if (secRing == null && pubRing != null) {
	          updatePublic = true;
	          pubRings = PGPPublicKeyRingCollection.removePublicKeyRing(
	                  pubRings, pubRing);
	          forgetPublicCertificate(crt);
	        }
	      }
	    }
	    try {
		    if (updatePublic) {
		      // All removals are saved in a single call after the loop.
		      savePublicRings(pubRings);
		    }
	    } catch (CertificateManagerException ecme) {
	      	throw wrapError(ecme);
    	}
    }
  }
  
  public void deleteSecretCertificates(List<? extends CertificateData> toBeDeleted)
  throws CertificateManagerException {
    boolean updateSecret = false;
    PGPSecretKeyRingCollection secRings;
    PGPSecretKeyRing secRing;
    if (toBeDeleted != null && toBeDeleted.isEmpty() == false) {

	    secRings = this.secretRings;
	    for (CertificateData crt : toBeDeleted) {
	      if (crt instanceof CertificateDataPGP) {
	        // Removes only the secret ring and leaves the public ring in the store.
	        secRing = findSecretRing(crt);
	        if (secRing != null) {
	          updateSecret = true;
	          secRings = PGPSecretKeyRingCollection.removeSecretKeyRing(
	                  secRings, secRing);
	          forgetSecretCertificate(crt);
	        }
	      }
	    }
	    try {
		    if (updateSecret) {
		      saveSecretRings(secRings);
		    }
	    } catch (CertificateManagerException ecme) {
	    	throw wrapError(ecme);
    	}
    }
  }
  
  public final boolean verifyPassword(CertificateData crt, char[] password) {
    // Every failure, such as a missing signing key or a non-format-2 certificate, ends as false
    // rather than an exception.
    if (crt == null || !crt.isPgp()) {
      return false;
    }
    try {
      PGPSecretKey skey = getSigningKey(crt);
      // The password is taken as correct when checkPassword returns a non-null result.
      if (PgpKeyRings.checkPassword(skey, password) != null) {
        return true;
      }
      return false;
    } catch (Exception ex) {
      return false;
    }
  }

  public final void changePassword(CertificateData crt,
	final char[] oldPass, final char[] newPass)
	throws CertificateManagerException {
      // A null certificate returns without doing anything or raising an error.
      if (crt != null) {
        PGPSecretKeyRing skring = findSecretRing(crt);
        if (skring == null) {
          throw new CertificateManagerException(
                  "Certificate not found! " + crt.getId() + " "
                  + crt.getDescription());
        }
        // The new passphrase protects the keys with the same algorithm the primary secret key
        // already uses.
        int encALG = skring.getSecretKey().getKeyEncryptionAlgorithm();
        SecureRandom rand = new SecureRandom();

        try {
	        // generateSeed draws 20 bytes of fresh seed, and setSeed adds them to the generator's
	        // existing seed.
	        rand.setSeed(rand.generateSeed(20));
	
	        // Builds a copy of the ring re-encrypted under the new passphrase. A wrong old
	        // passphrase fails here, before the store is touched.
	        PGPSecretKeyRing sr = PGPSecretKeyRing.copyWithNewPassword(
	            skring, oldPass, newPass, encALG, rand,BouncyCastleProvider.PROVIDER_NAME);
	
	        // The old ring is removed from the stored collection and its copy added, then saved. A
	        // failing save restores the old collection.
	        PGPSecretKeyRingCollection skrc = PGPSecretKeyRingCollection.removeSecretKeyRing(
            secretRings, skring);
	        skrc = PGPSecretKeyRingCollection.addSecretKeyRing(skrc, sr);
	        saveSecretRings(skrc);
        } catch (Exception e) {
        	throw new CertificateManagerException(
        			"Failed to change certificate password!",e);
			}
      }
  }

  // Returns the given exception unchanged so that it can be rethrown.
  private static <T extends Exception> T wrapError(final T e) {
    return e;
  }
}
