/*
 * Describes one file attached to a mail: the file and its name, a kind code from the TYPE_
 * constants, MIME-style metadata strings, optional hash, source and target values, and an optional
 * TelemedicineSet. Apart from the constructor, which takes the name from the file, every member is
 * a plain getter or setter, so values stay as set until changed.
 */
package com.fenvonor.mail.message;

import com.fenvonor.mail.ae.TelemedicineSet;

import java.io.File;

public class MailAttachment {

    /**
     * Kind codes stored in kind. setKind and the constructor accept any int, so a value outside 0
     * to 4 is kept as is and makes isPlain and isProtected both false.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PLAIN = 1;
    public static final int TYPE_SIGNED = 2;
    public static final int TYPE_ENCRYPTED = 3;
    public static final int TYPE_MIXED = 4;

    private File file;
    private String name;

    private String displayName;
    private String contentType;
    private String charset;
    private String encoding;
    private int kind;
    private String mimeType;
    private String disposition;
    private String checksum;
    /**
     * hash, source and target start null and change only through their setters.
     */
    private String hash = null;
    private String source = null;
    private String target = null;
    private TelemedicineSet certificate;
    private String location;

    /**
     * The file must not be null, since its name is read at once. name is taken from the file only
     * here and does not follow later setFile calls; the certificate starts null.
     */
    public MailAttachment(File file, int type) {
        this.file = file;
        this.name = file.getName();
        this.kind = type;
        this.certificate = null;
    }

    public final File getFile() {
        return file;
    }

    public final void setFile(File file) {
        this.file = file;
    }

    public final String getName() {
        return name;
    }

    /**
     * Changes only the stored name; the file and the file's own name stay as they were.
     */
    public final void setName(String name) {
        this.name = name;
    }

    public final void setKind(int type) {
        this.kind = type;
    }

    public final int getKind() {
        return kind;
    }

    /**
     * True only for TYPE_PLAIN; TYPE_UNKNOWN and TYPE_MIXED give false both here and in
     * isProtected.
     */
    public final boolean isPlain() {
        return TYPE_PLAIN == kind;
    }

    /**
     * Returns whether the type is {@link #TYPE_SIGNED} or {@link #TYPE_ENCRYPTED}.
     */
    public boolean isProtected() {
        return kind == TYPE_SIGNED || kind == TYPE_ENCRYPTED;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String name) {
        this.displayName = name;
    }

    public final String getContentType() {
        return contentType;
    }

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public final String getCharset() {
        return charset;
    }

    public final void setCharset(String charset) {
        this.charset = charset;
    }

    public final String getEncoding() {
        return encoding;
    }

    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final String getDisposition() {
        return disposition;
    }

    public final void setDisposition(String disposition) {
        this.disposition = disposition;
    }

    public final String getChecksum() {
        return checksum;
    }

    public final void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public final String getLocation() {
        return location;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final String getHash() {
        return hash;
    }

    public final void setHash(String hash) {
        this.hash = hash;
    }

    public final String getSource() {
        return source;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final String getTarget() {
        return target;
    }

    public final void setTarget(String target) {
        this.target = target;
    }

    public void setCertificate(TelemedicineSet certificate) {
        this.certificate = certificate;
    }

    public TelemedicineSet getCertificate() {
        return certificate;
    }
}
