/*
 * Merges everything a second public key ring carries about the same master key into a first ring,
 * provided both master key fingerprints match. The steps run in a fixed chain (master key
 * certifications, user ID certifications, user attribute certifications, then subkeys), and each
 * step receives the ring returned by the one before. BouncyCastle's addCertification and
 * insertPublicKey return new objects instead of altering their arguments, so a step that adds
 * nothing hands back the very same reference. Reference comparison is therefore how every level
 * detects change. Signatures are treated as duplicates when their full binary encodings match.
 */
package com.fenvonor.tools.security.crt.pgp;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManagerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPUserAttributeSubpacketVector;

/**
 * Holds only static helpers; the rings passed in are never modified, and callers must use the
 * returned ring.
 */
public class PgpKeyRingMerger  {

    /**
     * Private so the class cannot be instantiated.
     */
    private PgpKeyRingMerger() {
    }

    /**
     * @param target
     *            the PGPPublicKeyRing in which the source PGPPublicKeyRing
     *            should be merged.
     * @param source
     *            the PGPPublicKeyRing which should be merged into the target
     *            PGPPublicKeyRing.
     * @return the modified target PGPPublicKeyRing in which the necessary
     *         information has been merged from the source PGPPublicKeyRing,
     *         or null if nothing was merged.
     * @throws CertificateManagerException
     *            if the fingerprints differ or the merge fails.
     */
    public final static PGPPublicKeyRing mergeKeyRings(PGPPublicKeyRing target, PGPPublicKeyRing source) throws CertificateManagerException {
        // The only checked IOException comes from encoding signatures for comparison; it is
        // rethrown as CertificateManagerException so callers handle a single exception type.
        try {
            return mergeRings(target, source);
        } catch (IOException e) {
            throw new CertificateManagerException("Merge failed due to interal IOException", e);
        }
    }

    private static PGPPublicKeyRing mergeRings(PGPPublicKeyRing target, PGPPublicKeyRing source) throws CertificateManagerException, IOException {
        // Runs before any merging, so mismatched rings fail without building a partial result.
        checkFingerprints(target, source);
        // Keeps the original reference because the reference comparison below only works against
        // the exact object passed in.
        PGPPublicKeyRing checkTarget = target;
        target = mergeMasterKeyCertifications(target, source);
        target = mergeUserIds(target, source);
        target = mergeUserAttributes(target, source);
        target = mergeSubkeys(target, source);
        // Each step returns its input unchanged when it adds nothing, so an identical reference
        // means nothing was merged and null is returned; any addition yields a new ring.
        return target != checkTarget ? target : null;
    }

    private static void checkFingerprints(PGPPublicKeyRing target, PGPPublicKeyRing source) throws CertificateManagerException {
        PGPPublicKey targetMasterkey 	= target.getPublicKey();
        PGPPublicKey sourceMasterkey 	= source.getPublicKey();
        byte[] targetFingerpint 		= targetMasterkey.getFingerprint();
        byte[] sourceFingerprint 		= sourceMasterkey.getFingerprint();
        // Compares the raw fingerprint bytes; PgpKeyRings.getFingerprint is used only to make both
        // values readable in the message.
        if(!Arrays.equals(targetFingerpint, sourceFingerprint)) {
            throw new CertificateManagerException("The fingerprints of the keys to be merged are not equal! " + PgpKeyRings.getFingerprint(targetMasterkey) + " : " + PgpKeyRings.getFingerprint(sourceMasterkey));
        }
    }

    private static PGPPublicKeyRing mergeMasterKeyCertifications(PGPPublicKeyRing target,
            PGPPublicKeyRing source) throws IOException {
        PGPPublicKey targetMasterkey 	= target.getPublicKey();
        PGPPublicKey checkTarget 		= targetMasterkey;
        List<PGPSignature> targetMasterkeyCertifications 	= PgpKeyRings.getKeyCertifications(targetMasterkey);
        List<PGPSignature> sourceMasterkeyCertifications 	= PgpKeyRings.getKeyCertifications(source.getPublicKey());
        // Yields only source certifications whose encoding is not already on the target master
        // key.
        Iterator<PGPSignature> mergedCerts = mergeSignatures(targetMasterkeyCertifications.iterator(), sourceMasterkeyCertifications.iterator());
        while (mergedCerts.hasNext()) {
            PGPSignature certification = mergedCerts.next();
            // Each call returns a new key, so the reassignment chains all additions onto one key
            // object.
            targetMasterkey = PGPPublicKey.addCertification(targetMasterkey, certification);
        }
        // insertPublicKey replaces the key with the same key ID in the ring; this runs only if at
        // least one certification was added.
        if (targetMasterkey != checkTarget) {
            target = PGPPublicKeyRing.insertPublicKey(target, targetMasterkey);
        }
        return target;
    }

    @SuppressWarnings("unchecked")
    private static PGPPublicKeyRing mergeUserIds(PGPPublicKeyRing target, PGPPublicKeyRing source) throws IOException {
        // User IDs are taken from the source master key, because those are the IDs whose
        // certifications can be copied.
        PGPPublicKey        masterkey   			= source.getPublicKey();
        @SuppressWarnings("rawtypes")
        Iterator            userIds     			= masterkey.getUserIDs();
        PGPPublicKeyRing    result      			= target;
        String              userId;
        while (userIds.hasNext()) {
            userId  = (String)userIds.next();
            // Threads the ring through every call so each user ID merge builds on the previous
            // insertions rather than on the original target.
            result  = mergeUserIdCertifications(result, source, userId);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static PGPPublicKeyRing mergeUserIdCertifications(PGPPublicKeyRing target,
            PGPPublicKeyRing source,  String userId) throws IOException {
        PGPPublicKeyRing result      			= target;
        PGPPublicKey	targetMasterkey   		= result.getPublicKey();
        PGPPublicKey 	checkTarget     		= targetMasterkey;
        Iterator<PGPSignature> targetMasterkeyCertifications = targetMasterkey.getSignaturesForID(userId);
        // The target may lack this user ID, in which case getSignaturesForID returns null; an
        // empty iterator makes every source signature count as new.
        if(targetMasterkeyCertifications == null) {
            targetMasterkeyCertifications = Collections.<PGPSignature>emptyList().iterator();
        }
        PGPPublicKey	sourceMasterkey			= source.getPublicKey();
        Iterator<PGPSignature> sourceMasterkeyCertifications = sourceMasterkey.getSignaturesForID(userId);

        Iterator<PGPSignature> mergedCerts = mergeSignatures(targetMasterkeyCertifications, sourceMasterkeyCertifications);
        while (mergedCerts.hasNext()) {
            PGPSignature signature = mergedCerts.next();
            // Attaches the signature under this user ID on the target master key.
            targetMasterkey = PGPPublicKey.addCertification(targetMasterkey, userId, signature);
        }
        if (targetMasterkey != checkTarget) {
            result = PGPPublicKeyRing.insertPublicKey(result,
                    targetMasterkey);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static PGPPublicKeyRing mergeUserAttributes(PGPPublicKeyRing target,
            PGPPublicKeyRing source) throws IOException {
        PGPPublicKeyRing result      = target;
        PGPPublicKey sourceMasterkey = source.getPublicKey();
        Iterator<PGPUserAttributeSubpacketVector> it  =
                sourceMasterkey.getUserAttributes();
        while (it.hasNext()) {
            // Same threading as mergeUserIds, but keyed by the attribute subpacket vector instead
            // of a user ID string.
            result = mergeUserAttributeCertifications(result, source, it.next());
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static PGPPublicKeyRing mergeUserAttributeCertifications(
            PGPPublicKeyRing                   target,
            PGPPublicKeyRing                   source,
            PGPUserAttributeSubpacketVector    attribute) throws IOException {
        PGPPublicKeyRing result      		= target;
        PGPPublicKey     targetMasterkey   	= result.getPublicKey();
        PGPPublicKey     checkTarget       	= targetMasterkey;
        Iterator<PGPSignature> targetMasterkeyCertifications = targetMasterkey.getSignaturesForUserAttribute(attribute);
        // Same null case as for user IDs: an attribute missing from the target contributes no
        // existing signatures.
        if (targetMasterkeyCertifications == null) {
            targetMasterkeyCertifications = Collections.<PGPSignature>emptyList().iterator();
        }
        PGPPublicKey sourceMasterkey           = source.getPublicKey();
        Iterator<PGPSignature> sourceMasterkeyCertifications = sourceMasterkey.getSignaturesForUserAttribute(attribute);

        Iterator<PGPSignature> mergedCerts = mergeSignatures(targetMasterkeyCertifications, sourceMasterkeyCertifications);
        while (mergedCerts.hasNext()) {
            PGPSignature      certification = mergedCerts.next();
            targetMasterkey = PGPPublicKey.addCertification(targetMasterkey, attribute, certification);
        }
        if (targetMasterkey != checkTarget) {
            result = PGPPublicKeyRing.insertPublicKey(result, targetMasterkey);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static PGPPublicKeyRing mergeSubkeys(PGPPublicKeyRing target, PGPPublicKeyRing source) throws IOException {
        PGPPublicKeyRing    result      = target;
        PGPPublicKey        subkey;
        // getPublicKeys also returns the master key, which the earlier steps already covered.
        Iterator<PGPPublicKey>      subkeys     = source.getPublicKeys();
        while (subkeys.hasNext()) {
            subkey = subkeys.next();
            // The master key is skipped here so its signatures are not compared a second time as
            // if it were a subkey.
            if (!subkey.isMasterKey()) {
                result = mergeKey(result, subkey);
            }
        }
        return result;
    }

    /*
     * Adds the key to the ring if missing, otherwise merges its signatures
     * into the key already present.
     */
    @SuppressWarnings("unchecked")
    public final static PGPPublicKeyRing mergeKey(
            PGPPublicKeyRing target,
            PGPPublicKey    source) throws IOException {
        PGPPublicKeyRing result = target;
        // Finds the matching key in the target by key ID; null means the target lacks it.
        PGPPublicKey key        = target.getPublicKey(source.getKeyID());
        // Null when the key is missing, so the comparison below always triggers an insert in that
        // case.
        PGPPublicKey checkTarget = key;
        if (key == null) {
            // A missing key is taken over whole, together with all of its signatures.
            key  = source;
        } else {
            Iterator<PGPSignature> it
            = mergeSignatures(key.getSignatures(), source.getSignatures());
            while (it.hasNext()) {
                key = PGPPublicKey.addCertification(key, it.next());
            }
        }
        // For example, if source carries signatures A and B and the target key carries A, only B
        // is added, a new key results, and the ring is rebuilt; with no new signature the target
        // ring is returned as is.
        if (key != checkTarget) {
            result = PGPPublicKeyRing.insertPublicKey(target, key);
        }
        return result;
    }

    /*
     * Returns the source signatures which are not already contained in target.
     */
    private final static Iterator<PGPSignature> mergeSignatures(Iterator<?> target,Iterator<?> source) throws IOException {
        // The result keeps source order, while the set holds hex encodings of everything seen so
        // far.
        List<PGPSignature>          result      = new ArrayList<PGPSignature>();
        Set<String>                 hashes      = new HashSet<String>();
        PGPSignature                signature;
        //Collect the encodings of all target signatures
        String                      decodedHex;
        while (target.hasNext()) {
            signature   = (PGPSignature) target.next();
            // Every target signature is recorded first, so any source signature with the same
            // encoding is dropped.
            hashes.add(encodedHex(signature));
        }
        while (source.hasNext()) {
            signature   = (PGPSignature) source.next();
            decodedHex   = encodedHex(signature);
            if (!hashes.contains(decodedHex)) {
                // Source encodings are also recorded, which drops duplicates within the source
                // itself: target {A} with source {A, B, B} yields just [B].
                hashes.add(decodedHex);
                result.add(signature);
            }
        }
        return result.iterator();
    }

    /**
     * Returns the encoded signature as hex string.
     */
    private static String encodedHex(PGPSignature signature) throws IOException{
        // Equality means the whole encoded packet matches byte for byte, so two signatures that
        // differ in any encoded byte are both kept.
        return StringTool.byteArraytoHexString(signature.getEncoded());
    }

    /**
     * Adds the signature as certification to the key of the ring with the
     * signature's key id.
     *
     * @return the modified ring, or null if the key did not change
     */
    public static PGPPublicKeyRing addSignature(PGPPublicKeyRing pgpPublicKeyRing, PGPSignature pgpSignature)  {
        // The target key is chosen by the signature's issuer key ID, not by the key that was
        // signed.
        PGPPublicKey pgpKey    = pgpPublicKeyRing.getPublicKey(pgpSignature.getKeyID());
        PGPPublicKey newpgpKey = PGPPublicKey.addCertification(pgpKey, pgpSignature);
        // Returns null when addCertification hands back the same key, matching the
        // null-for-unchanged convention of mergeKeyRings.
        if (newpgpKey != pgpKey) {
            return PGPPublicKeyRing.insertPublicKey(pgpPublicKeyRing, newpgpKey);
        }
        return null;
    }
}
