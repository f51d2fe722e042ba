package com.fenvonor.jiveX.viewer.model.event;

import com.fenvonor.tools.control.license.util.VisusVersionString;

public class ProductInfo {

    private final String name;

    private final String version;

    private final VisusVersionString versionString;

    private final String path;

    private final String note;

    private final boolean required;

    /**
     * The only constructor that sets path and versionString. Note is always "" here.
     */
    public ProductInfo(String name, String version, VisusVersionString versionString, String path, boolean required) {
        super();
        this.name = name;
        this.version = version;
        this.versionString = versionString;
        this.path = path;
        this.note = "";
        this.required = required;
    }

    /**
     * versionString is null, so getVersionString can return null for products built this way.
     */
    public ProductInfo(String name, String version, boolean required) {
        super();
        this.name = name;
        this.version = version;
        versionString = null;
        this.path = "";
        this.note = "";
        this.required = required;
    }

    /**
     * The only constructor that sets a note. required is always false here.
     */
    public ProductInfo(String name, String version, String note) {
        super();
        this.name = name;
        this.version = version;
        versionString = null;
        this.path = "";
        this.note = note;
        this.required = false;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public VisusVersionString getVersionString() {
        return versionString;
    }

    public String getPath() {
        return path;
    }

    public String getNote() {
        return note;
    }

    public boolean isRequired() {
        return required;
    }

    /*
     * The transfer's names for the values above, as ServerTransfer reads them. Every caller builds
     * the info for one upload or delete: RegistrationUploader passes (server address, the source
     * series' upload text, minimal server version, the version mismatch message, true) and
     * (server address, upload text, delete reason); KeyObjectUpdater passes (source AE connection,
     * AE title, delete reason) and (source AE connection, AE title, false).
     */

    /**
     * The connection the object is sent to or deleted from (the first constructor argument); empty
     * when the images came from the file system.
     */
    public String getConnectionName() {
        return name;
    }

    /**
     * The text the upload hands to the server with the object (the second constructor argument).
     */
    public String getServerName() {
        return version;
    }

    /**
     * The lowest server version that accepts the upload; null when the info was built without one.
     */
    public VisusVersionString getServerVersion() {
        return versionString;
    }

    /**
     * The message shown when the server is older than {@link #getServerVersion()}.
     */
    public String getVersionMismatchMessage() {
        return path;
    }

    /**
     * The reason sent with a delete request.
     */
    public String getDeleteReason() {
        return note;
    }

}
