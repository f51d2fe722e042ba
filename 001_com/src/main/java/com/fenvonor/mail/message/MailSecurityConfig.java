/*
 * Extends the mail headers with security settings: its own certificate set, a signing key with its
 * passphrase, a checked system ID, a size limit, a version string and enabled and strict flags.
 * resolveSystemId combines several of these and yields a value only when the config is enabled and
 * a reply-to address is set.
 */
package com.fenvonor.mail.message;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.mail.internet.InternetAddress;

public class MailSecurityConfig extends MailHeaders {

    private Set<CertificateData> certificates;
    private CertificateData signingKey;
    private char[] passphrase;
    private String systemId;
    private long maxSize;
    private String version;
    private boolean enabled;
    private boolean strict;

    public MailSecurityConfig() {
        super();
        // Certificates start in an empty set of their own; maxSize starts at zero and version at a
        // fixed default.
        this.certificates = new CopyOnWriteArraySet<CertificateData>();
        this.maxSize = 0;
        this.version = "1.7";
        this.enabled = false;
        this.strict = false;
    }

    public final void setSigningKey(CertificateData signingKey, char[] passphrase) {
        this.signingKey = signingKey;
        this.passphrase = passphrase;
    }

    public final CertificateData getSigningKey() {
        return signingKey;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the in-reply-to header when defined, otherwise the compact fingerprint of a PGP signing key, or null.
     */
    public final String resolveSystemId() {
        // The enabled flag and a reply-to address are both required before in-reply-to or the key
        // are looked at; without them the result is null even when in-reply-to is set.
        if (!enabled)
            return null;
        if (null == getReplyTo())
            return null;
        if (StringTool.isDefined(getInReplyTo()))
            return getInReplyTo();
        if (null == signingKey)
            return null;
        // Only a PGP-format key yields a fingerprint. The cast below relies on isPgp holding
        // only for CertificateDataPGP.
        if (!signingKey.isPgp())
            return null;
        return ((CertificateDataPGP) signingKey).getCompactFingerprint();
    }

    public String getSenderAddress() {
        // Reads the reply-to header, not getSender; returns null when no reply-to is set.
        final InternetAddress sender_ = this.getReplyTo();
        return (null != sender_) ? sender_.getAddress() : null;
    }

    /**
     * Returns the array passed to setSigningKey itself, so changes to it show through both
     * references.
     */
    public final char[] getPassphrase() {
        return passphrase;
    }

    public final void addCertificate(CertificateData cert) {
        this.certificates.add(cert);
    }

    public final Set<CertificateData> getCertificates() {
        return certificates;
    }

    public final String getSystemId() {
        return systemId;
    }

    public final void setSystemId(String systemId) throws IllegalArgumentException {
        // Null is accepted and clears the ID; otherwise the ID must start and end with a letter or
        // digit, with hyphens only inside, 1 to 63 characters in all: for example a-b passes,
        // while -ab and ab- fail.
        if ((null != systemId) && !systemId.matches("[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?"))
            throw new IllegalArgumentException(
                    "Invalid character at system ID! The ID must contain 1-64 characters from type [a-zA-Z0-9-].");
        this.systemId = systemId;
    }

    public final long getMaxSize() {
        return maxSize;
    }

    public final void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final boolean isStrict() {
        return strict;
    }

    public final void setStrict(boolean strict) {
        this.strict = strict;
    }
}
