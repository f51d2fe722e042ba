/*
 * Tracks a file under signature or encryption handling: key details, a TelemedicineSet holding
 * label text, length and mode, an optional parent and a marked flag. Reads of label text, length
 * and mode go through getSettings, which may defer to the parent, while writes always go to this
 * message's own settings. As a CertificateCallback it adds certificates and sets the encrypted or
 * verified state, marking the message on every callback.
 */
package com.fenvonor.mail.message;

import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.tools.security.crt.CertificateCallback;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.io.File;

public class SecureFileMessage extends SignedMessage implements CertificateCallback {

    private File file;
    private String keyId;
    private String fingerprint;
    private int keyLength;
    private int flags;

    private final TelemedicineSet settings;

    private String remark;

    private SecureFileMessage parent;

    private boolean marked;

    /**
     * The no-argument SignedMessage constructor runs first, so headers and certificates start
     * fresh; keyLength and flags start at -1 rather than zero.
     */
    public SecureFileMessage(File file) {
        this.file = file;
        this.keyLength = -1;
        this.flags = -1;
        this.settings = new TelemedicineSet();
        this.marked = false;
    }

    public final File getFile() {
        return file;
    }

    public final void setFile(File file) {
        this.file = file;
    }

    public final String getFingerprint() {
        return fingerprint;
    }

    public final void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public final int getKeyLength() {
        return keyLength;
    }

    public final void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final String getKeyId() {
        return keyId;
    }

    public final void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public final boolean hasFingerprint() {
        return (null != fingerprint);
    }

    /**
     * Returns the parent's settings when the parent has a label text, otherwise this message's own settings.
     */
    public TelemedicineSet getSettings() {
        // Decided on each call: once the parent's label text is non-null, all three getters read
        // the parent's settings, which may in turn come from its own parent. For example, after
        // setLabelText on both, this message's getLabelText returns the parent's text. The parent
        // chain must not loop back, or the recursion never ends.
        return ((null != parent) && (null != parent.getLabelText())) ? parent.getSettings() : settings;
    }

    public final String getLabelText() {
        return getSettings().getId();
    }

    public final void setLabelText(String m) {
        // Writes this message's own settings even while reads are served from the parent, so the
        // new value may not show through getLabelText.
        settings.setId(m);
    }

    public final int getLength() {
        return getSettings().getPart();
    }

    public final void setLength(int m) {
        settings.setPart(m);
    }

    public final int getMode() {
        return getSettings().getTotal();
    }

    public final void setMode(int m) {
        settings.setTotal(m);
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final void setParent(SecureFileMessage parent) {
        this.parent = parent;
    }

    public final SecureFileMessage getParent() {
        return parent;
    }

    public final boolean isMarked() {
        return marked;
    }

    @Override
    public final void onCertificate(CertificateData cert) {
        this.marked = true;
        // Adds to the inherited certificate set, so the certificate also appears in
        // describeCertificates.
        addCertificate(cert);
    }

    @Override
    public final void onComplete() {
        this.marked = true;
        // Completion marks the message as encrypted and leaves the verified flag alone.
        setEncrypted(true);
    }

    @Override
    public final void onFailure() {
        this.marked = true;
        // Failure clears verified and leaves encrypted as it was.
        setVerified(false);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Combines the superclass hash with fingerprint, keyLength and settings by factor 31, the
        // same fields equals compares after the superclass check; file, keyId, flags, remark,
        // parent and marked take no part.
        int result = super.hashCode();
        result = prime * result + ((fingerprint == null) ? 0 : fingerprint.hashCode());
        result = prime * result + keyLength;
        result = prime * result + ((settings == null) ? 0 : settings.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof SecureFileMessage))
            return false;
        SecureFileMessage other = (SecureFileMessage) obj;
        if (!super.equals(obj))
            return false;
        if (fingerprint == null) {
            if (other.fingerprint != null)
                return false;
        } else if (!fingerprint.equals(other.fingerprint))
            return false;
        if (keyLength != other.keyLength)
            return false;
        if (settings == null) {
            if (other.settings != null)
                return false;
        } else if (!settings.equals(other.settings))
            return false;
        return true;
    }
}
