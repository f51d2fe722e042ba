/*
 * Turns every signature in a PGP public key ring into a CertificateSignaturePGP record and
 * verifies it when the issuer's key can be found. resolveSignatures walks the master key's user ID
 * certifications first, then the signatures made directly on the master key, then each sub key's
 * signatures, so the result list keeps that order. Every pass looks up the issuer with findIssuer,
 * verifies the signature with a new verifier provider, and hands it to toSignatureData, which also
 * looks up the issuer's user ID and maps the type code to a name. resolveSecretKeySignatures
 * reuses the same path by copying a secret ring's public keys into a public ring.
 */
package com.fenvonor.tools.security.crt.pgp;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.security.crt.data.CertificateSignaturePGP;
import com.fenvonor.tools.security.crt.data.SignatureValidationResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;

/**
 * Lists the signatures of a key ring as certificate signature data: the certifications of each
 * user ID, the signatures directly on the master key and the binding and revocation signatures
 * of the sub keys. Each signature is checked against its issuer's key when the issuer is in the
 * ring itself or in the known key rings; otherwise it stays UNCHECKED.
 */
class KeySignatureResolver {

    private static final SignatureValidationResult UNCHECKED = SignatureValidationResult.UNCHECKED;
    private static final SignatureValidationResult VALID = SignatureValidationResult.VALID;
    private static final SignatureValidationResult INVALID = SignatureValidationResult.INVALID;

    /**
     * May be null; findIssuer and findIssuerUserId then search only the ring being resolved.
     */
    private final PGPPublicKeyRingCollection keyRings;
    private final Logger logger;

    KeySignatureResolver(PGPPublicKeyRingCollection keyRings, Logger logger) {
        this.keyRings = keyRings;
        this.logger = logger;
    }

    /**
     * @return the signatures of the public key ring
     */
    List<CertificateSignaturePGP> resolveSignatures(PGPPublicKeyRing keyRing) {

        List<CertificateSignaturePGP> result = new ArrayList<CertificateSignaturePGP>();
        // The no-argument lookup gives the ring's first key, its master key; when it is null the
        // empty list is returned.
        PGPPublicKey master = keyRing.getPublicKey();
        if (master == null) {
            return result;
        }

        for (Iterator<String> it = master.getUserIDs(); it.hasNext();) {
            String userId = it.next();
            // The null check is needed because getSignaturesForID can return null instead of an
            // empty iterator.
            for (Iterator<PGPSignature> st = master.getSignaturesForID(userId); st != null && st.hasNext();) {
                PGPSignature sig = st.next();
                // Stays UNCHECKED when the issuer key is in neither ring, for example a
                // certification by a third party whose key is not known here.
                SignatureValidationResult valid = UNCHECKED;
                PGPPublicKey issuer = findIssuer(keyRing, sig.getKeyID());
                if (issuer != null) {
                    try {
                        // init must run before verifyCertification; a PGPException from either
                        // call counts as INVALID, which is kept apart from UNCHECKED.
                        sig.init(verifier(), issuer);
                        // A user ID certification covers both the user ID text and the master key,
                        // so both are passed.
                        valid = sig.verifyCertification(userId, master) ? VALID : INVALID;
                    } catch (PGPException ex) {
                        logger.debug("Signature check failed: " + ex.getMessage());
                        valid = INVALID;
                    }
                }
                result.add(toSignatureData(keyRing, sig, userId, valid));
            }
        }

        // Target of the direct key signatures; for example key ID 0x1A2B becomes
        // "0000000000001A2B".
        String masterId = PgpKeyRings.formatKeyId(master.getKeyID());
        for (Iterator<PGPSignature> st = master.getKeySignatures(); st.hasNext();) {
            PGPSignature sig = st.next();
            SignatureValidationResult valid = UNCHECKED;
            PGPPublicKey issuer = findIssuer(keyRing, sig.getKeyID());
            if (issuer != null) {
                try {
                    sig.init(verifier(), issuer);
                    // The single-key form checks a signature over the master key alone, as for
                    // direct key or key revocation signatures.
                    valid = sig.verifyCertification(master) ? VALID : INVALID;
                } catch (PGPException ex) {
                    logger.debug("Signature check failed: " + ex.getMessage());
                    valid = INVALID;
                }
            }
            result.add(toSignatureData(keyRing, sig, masterId, valid));
        }

        for (Iterator<PGPPublicKey> kt = keyRing.getPublicKeys(); kt.hasNext();) {
            PGPPublicKey subKey = kt.next();
            // The master key's signatures were listed by the two loops above; skipping it here
            // keeps them from appearing twice.
            if (subKey.isMasterKey()) {
                continue;
            }
            String subId = PgpKeyRings.formatKeyId(subKey.getKeyID());
            for (Iterator<PGPSignature> st = subKey.getSignatures(); st.hasNext();) {
                PGPSignature sig = st.next();
                SignatureValidationResult valid = UNCHECKED;
                PGPPublicKey issuer = findIssuer(keyRing, sig.getKeyID());
                if (issuer != null) {
                    try {
                        sig.init(verifier(), issuer);
                        // Binding and sub key revocation signatures are computed over the master
                        // key and the sub key together.
                        valid = sig.verifyCertification(master, subKey) ? VALID : INVALID;
                    } catch (PGPException ex) {
                        logger.debug("Signature check failed: " + ex.getMessage());
                        valid = INVALID;
                    }
                }
                result.add(toSignatureData(keyRing, sig, subId, valid));
            }
        }
        return result;
    }

    /**
     * @return the signatures of the public keys held in the secret key ring
     */
    List<CertificateSignaturePGP> resolveSecretKeySignatures(PGPSecretKeyRing keyRing) {

        // Only the public parts are copied, so the secret keys are never unlocked or used.
        List<PGPPublicKey> keys = new ArrayList<PGPPublicKey>();
        for (Iterator<PGPPublicKey> it = keyRing.getPublicKeys(); it.hasNext();) {
            keys.add(it.next());
        }
        return resolveSignatures(new PGPPublicKeyRing(keys));
    }

    private CertificateSignaturePGP toSignatureData(PGPPublicKeyRing keyRing, PGPSignature sig,
                                                    String target, SignatureValidationResult valid) {

        CertificateSignaturePGP data = new CertificateSignaturePGP();
        data.setTarget(target);
        data.setIssuerKeyID(PgpKeyRings.formatKeyId(sig.getKeyID()));
        data.setIssuerUserID(findIssuerUserId(keyRing, sig.getKeyID()));
        data.setCreationTime(sig.getCreationTime());
        // The expiration subpacket counts seconds after creation and 0 means no expiry, so the
        // field stays unset; a creation time T with 86400 gives T + 86,400,000 ms, one day later.
        if (sig.getHashedSubPackets() != null
                && sig.getHashedSubPackets().getSignatureExpirationTime() > 0) {
            data.setExpirationTime(new Date(sig.getCreationTime().getTime()
                    + sig.getHashedSubPackets().getSignatureExpirationTime() * 1000L));
        }
        // Types without a constant in CertificateSignaturePGP get a literal name, and any other
        // code becomes "TYPE_" plus its decimal value, for example 0x40 gives "TYPE_64".
        data.setSignatureType(toTypeName(sig.getSignatureType()));
        data.setValidationResult(valid);
        return data;
    }

    private static String toTypeName(int type) {

        switch (type) {
        case PGPSignature.DIRECT_KEY:
            return CertificateSignaturePGP.DIRECT_KEY;
        case PGPSignature.KEY_REVOCATION:
            return CertificateSignaturePGP.KEY_REVOCATION;
        case PGPSignature.CERTIFICATION_REVOCATION:
            return CertificateSignaturePGP.CERTIFICATION_REVOCATION;
        case PGPSignature.SUBKEY_REVOCATION:
            return CertificateSignaturePGP.SUBKEY_REVOCATION;
        case PGPSignature.DEFAULT_CERTIFICATION:
            return CertificateSignaturePGP.DEFAULT_CERTIFICATION;
        case PGPSignature.CASUAL_CERTIFICATION:
            return CertificateSignaturePGP.CASUAL_CERTIFICATION;
        case PGPSignature.POSITIVE_CERTIFICATION:
            return CertificateSignaturePGP.POSITIVE_CERTIFICATION;
        case PGPSignature.NO_CERTIFICATION:
            return "NO_CERTIFICATION";
        case PGPSignature.SUBKEY_BINDING:
            return "SUBKEY_BINDING";
        case PGPSignature.PRIMARYKEY_BINDING:
            return "PRIMARYKEY_BINDING";
        default:
            return "TYPE_" + type;
        }
    }

    /**
     * @return the issuer's key from the ring itself or from the known rings, or null
     */
    private PGPPublicKey findIssuer(PGPPublicKeyRing keyRing, long keyId) {

        // The ring itself is searched first, so self signatures resolve even when no collection is
        // given.
        PGPPublicKey key = keyRing.getPublicKey(keyId);
        if (key == null && keyRings != null) {
            key = keyRings.getPublicKey(keyId);
        }
        return key;
    }

    /**
     * @return the first user ID of the issuer's master key, or null if the issuer is unknown
     */
    private String findIssuerUserId(PGPPublicKeyRing keyRing, long keyId) {

        // The ring chosen is the one that holds the issuer key, which may be the ring being
        // resolved.
        PGPPublicKeyRing ring = keyRing.getPublicKey(keyId) != null ? keyRing : null;
        if (ring == null && keyRings != null) {
            ring = keyRings.getPublicKeyRing(keyId);
        }
        if (ring != null) {
            // The user ID comes from that ring's master key even when the issuer is a sub key; a
            // master key without user IDs gives null.
            Iterator<String> it = ring.getPublicKey().getUserIDs();
            if (it.hasNext()) {
                return it.next();
            }
        }
        return null;
    }

    /**
     * A new provider is built for each signature, so verifications share no state.
     */
    private static JcaPGPContentVerifierBuilderProvider verifier() {
        return new JcaPGPContentVerifierBuilderProvider().setProvider(BouncyCastleProvider.PROVIDER_NAME);
    }

}
