/*
 * Holds the connection and service settings of one remote DICOM node, mostly as public fields, and
 * converts them between a ConfigurationElement tree, constructor arguments and a readable text
 * block. The ConfigurationElement constructor reads root attributes plus the optional
 * DicomQueryRetrieveSCP, DicomStorageSCP and DicomStudyContentNotificationSCP children. getConfig
 * writes a tree using only attribute and child names that constructor reads. The copy constructor,
 * equals and hashCode each cover every field, so a copy compares equal to its source and hashes
 * alike. getRetrieveAETitle chooses the AE title for retrieved data from the move destination and
 * calling titles.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.Serializable;
import java.util.Date;

public class DicomNode implements Serializable {
    /**
     * An explicit serialization id keeps the serialized form stable when the class changes,
     * instead of letting the JVM compute one from the class shape.
     */
    static final long serialVersionUID = 3017112519642461521L;

    // ***
    // Basic connection data
    // ***
    public String name;
    public String host;
    /**
     * Optional; null when not configured, and then both toString and getConfig leave it out
     * entirely.
     */
    public String failoverHost;
    /**
     * The configuration and long constructors copy this value into every per-service port, so a
     * service port differs from it only when set explicitly.
     */
    public int port;
    /**
     * When read from configuration it defaults to port; getConfig writes it only when positive.
     */
    public int commitmentPort;
    public String aeTitle;
    public String description;
    public String callingAETitle;
    /**
     * 0 when absent from configuration; getConfig writes it only when positive, so 0 round-trips
     * as absence.
     */
    public int timeout;
    /**
     * Null means getRetrieveAETitle falls back to callingAETitle.
     */
    public String moveAETitle;

    // ***
    // DICOM Query/Retrieve node data
    // ***
    public boolean queryRetrieveSCP = false;
    /**
     * Stays equal to port unless the query/retrieve child is enabled and carries QRPort.
     */
    public int queryRetrieveSCPPort;
    /**
     * Kept apart from queryRetrieveSCPPort; toString prints it only when it differs from both port
     * and that port.
     */
    public int movePort;

    // ***
    // DICOM Storage node
    // ***
    public boolean storageSCP = false;
    public int storageSCPPort;
    // ***
    // DICOM Print node
    // ***
    public boolean printSCP = false;
    public int printSCPPort;

    // ***
    // DICOM Study Content Notification node
    // ***
    public boolean dicomStudyContentNotificationSCP = false;
    /**
     * Nothing reads this from configuration, so after the configuration constructor it always
     * equals port.
     */
    public int dicomStudyContentNotificationSCPPort;

    public String dicomStorageSCUServiceName;
    public String dicomPrintSCUServiceName;

    // ***
    // Extra configuration data
    // ***
    public String userName;
    public String checkValue;
    public boolean hideInViewer;
    private boolean includeCategoryData;
    /**
     * The configuration constructor enforces a minimum of 1024 and uses 32 * 1024 = 32768 when
     * absent; the no-arg constructor leaves it at 0.
     */
    public int maxPDUSize = 0;
    public String sslConfiguration = null;
    public int clientDisplayOrder = 0;
    /**
     * -1L marks an unset timestamp; getConfig skips values that are not positive.
     */
    public long creationTimestamp = -1L;
    public long lastUpdateTimestamp = -1L;

    private boolean allowDeletionForDataRetention;

    public boolean iocmTargetForRevocationOrDeletion;

    public boolean iocmTargetForSyncChanges;

    public boolean iocmTargetForSyncPatientDataChange;

    private boolean dateSingleMatching;

    /**
     * Leaves every field at its declared initial value: flags false, numbers 0, strings null and
     * both timestamps -1L.
     */
    public DicomNode() {
    }

    /**
     * Every field is a primitive or a String, so copying references yields a copy that changes
     * independently of rhs.
     */
    public DicomNode(final DicomNode rhs) {
        name = rhs.name;
        host = rhs.host;
        failoverHost = rhs.failoverHost;
        port = rhs.port;
        commitmentPort = rhs.commitmentPort;
        aeTitle = rhs.aeTitle;
        description = rhs.description;
        callingAETitle = rhs.callingAETitle;
        timeout = rhs.timeout;
        moveAETitle = rhs.moveAETitle;
        queryRetrieveSCP = rhs.queryRetrieveSCP;
        queryRetrieveSCPPort = rhs.queryRetrieveSCPPort;
        movePort = rhs.movePort;
        storageSCP = rhs.storageSCP;
        storageSCPPort = rhs.storageSCPPort;
        printSCP = rhs.printSCP;
        printSCPPort = rhs.printSCPPort;
        dicomStudyContentNotificationSCP = rhs.dicomStudyContentNotificationSCP;
        dicomStudyContentNotificationSCPPort = rhs.dicomStudyContentNotificationSCPPort;
        dicomStorageSCUServiceName = rhs.dicomStorageSCUServiceName;
        dicomPrintSCUServiceName = rhs.dicomPrintSCUServiceName;
        userName = rhs.userName;
        checkValue = rhs.checkValue;
        hideInViewer = rhs.hideInViewer;
        maxPDUSize = rhs.maxPDUSize;
        sslConfiguration = rhs.sslConfiguration;
        clientDisplayOrder = rhs.clientDisplayOrder;
        creationTimestamp = rhs.creationTimestamp;
        lastUpdateTimestamp = rhs.lastUpdateTimestamp;
        includeCategoryData = rhs.includeCategoryData;
        allowDeletionForDataRetention = rhs.allowDeletionForDataRetention;
        iocmTargetForRevocationOrDeletion = rhs.iocmTargetForRevocationOrDeletion;
        iocmTargetForSyncChanges = rhs.iocmTargetForSyncChanges;
        iocmTargetForSyncPatientDataChange = rhs.iocmTargetForSyncPatientDataChange;
        dateSingleMatching = rhs.dateSingleMatching;
    }

    /**
     * Creates a node hidden in the viewer, with default display order and timestamps left at -1.
     */
    public DicomNode(final String name, final String host, final int port, final String aeTitle, final String description,
                     final String callingAETitle, final int maxPDUSize, final boolean storageSCP, final boolean queryRetrieveSCP,
                     final String moveDestinationNode, final String storageSCPServiceName) {
        // Display order and both timestamps are -1, so getConfig omits ClientDisplayOrder,
        // CreationTimestamp and LastUpdateTimestamp for nodes built this way.
        this(name, host, port, aeTitle, description, callingAETitle, maxPDUSize, storageSCP, queryRetrieveSCP,
                moveDestinationNode, storageSCPServiceName, true, -1, -1L, -1L);
    }

    /**
     * Reads the root attributes first, then lets each optional child element override what it
     * covers. Any exception raised inside the try is rethrown as a ConfigurationException naming
     * the node.
     */
    public DicomNode(final ConfigurationElement ce) throws ConfigurationException {
        // Read before the try so the error message below can include it; a failure on this line
        // propagates unwrapped.
        name = ce.getStringValue("name");
        try {
            host = ce.getStringValue("Host");
            failoverHost = ce.getStringValue("FailoverHost", null);
            // Accepted range is 1 to 65536, with 104 when the attribute is absent.
            port = ce.getIntValueMinMaxDefault("Port", 1, 65536, 104);
            aeTitle = ce.getStringValue("AETitle");
            description = ce.getStringValue("Description");
            // Falls back to "JIVEX" when no calling AE title is given.
            callingAETitle = ce.getStringValue("CallingAETitle", "JIVEX");
            maxPDUSize = ce.getIntValueMinMaxDefault("MaxPDUSize", 1024, Integer.MAX_VALUE, 32 * 1024);
            // The default is the port read just above, so this line must stay after the Port read.
            commitmentPort = ce.getIntValue("CommitmentPort", port);

            // Every service port starts as the main port before the children are read. Example:
            // Port=104 with an enabled DicomStorageSCP holding StoragePort=11112 gives
            // storageSCPPort 11112, while queryRetrieveSCPPort and movePort stay 104.
            storageSCPPort = port;
            queryRetrieveSCPPort = port;

            movePort = port;
            printSCPPort = port;
            dicomStudyContentNotificationSCPPort = port;

            // These flags and the move title are reset here and only changed by the child elements
            // below.
            storageSCP = false;
            queryRetrieveSCP = false;
            moveAETitle = null;
            // Replaced only when the storage child is enabled and has handleServiceName.
            dicomStorageSCUServiceName = "JiveX";


            userName = ce.getStringValue("userName", null);
            checkValue = ce.getStringValue("checkValue", null);
            timeout = ce.getIntValue("timeout", 0);
            hideInViewer = ce.getBooleanValue("hideInViewer", false);
            includeCategoryData = ce.getBooleanValue("includeCategoryData", false);
            allowDeletionForDataRetention = ce.getBooleanValue("allowDeletionForDataRetention", false);
            clientDisplayOrder = ce.getIntValue("ClientDisplayOrder", 0);
            // Both default to the time of reading. A node saved with -1 timestamps, which
            // getConfig omits, therefore comes back stamped with the load time.
            creationTimestamp = ce.getLongValue("CreationTimestamp", System.currentTimeMillis());
            lastUpdateTimestamp = ce.getLongValue("LastUpdateTimestamp", System.currentTimeMillis());
            iocmTargetForRevocationOrDeletion = ce.getBooleanValue("iocmTargetForRevocationOrDeletion",
                    false);
            iocmTargetForSyncChanges = ce.getBooleanValue("iocmTargetForSyncChanges", false);
            iocmTargetForSyncPatientDataChange = ce.getBooleanValue("iocmTargetForSyncPatientDataChange", false);

            // DateSingleMatching is taken even when the child is disabled. The port and move-title
            // overrides apply only when enabled is true.
            if (ce.isExisting("DicomQueryRetrieveSCP")) {
                final ConfigurationElement qrConfig = ce.getChild("DicomQueryRetrieveSCP");
                queryRetrieveSCP = qrConfig.getBooleanValue("enabled", false);
                dateSingleMatching = qrConfig.getBooleanValue("DateSingleMatching", false);
                if (queryRetrieveSCP) {
                    // checkForAttribute guards each override, so a missing QRPort keeps the
                    // main-port value set earlier instead of failing.
                    if (qrConfig.checkForAttribute("QRPort")) {
                        queryRetrieveSCPPort = qrConfig.getIntValueMinMax("QRPort", 1, 65536);
                    }
                    if (qrConfig.checkForAttribute("MovePort")) {
                        movePort = qrConfig.getIntValueMinMax("MovePort", 1, 65536);
                    }
                    if (qrConfig.checkForAttribute("MoveDestinationAETitle")) {
                        moveAETitle = qrConfig.getStringValue("MoveDestinationAETitle");
                    }
                }
            }
            // Same pattern as the query/retrieve child: enabled decides whether StoragePort and
            // handleServiceName are looked at at all.
            if (ce.isExisting("DicomStorageSCP")) {
                final ConfigurationElement storageConfig = ce.getChild("DicomStorageSCP");
                storageSCP = storageConfig.getBooleanValue("enabled", false);
                if (storageSCP) {
                    if (storageConfig.checkForAttribute("StoragePort")) {
                        storageSCPPort = storageConfig.getIntValueMinMax("StoragePort", 1, 65536);
                    }
                    if (storageConfig.checkForAttribute("handleServiceName")) {
                        dicomStorageSCUServiceName = storageConfig.getStringValue("handleServiceName");
                    }
                }
            }
            // Only the enabled flag comes from this child; its port stays at the main port.
            if (ce.isExisting("DicomStudyContentNotificationSCP")) {
                final ConfigurationElement studyContentNotificationConfig = ce.getChild("DicomStudyContentNotificationSCP");
                dicomStudyContentNotificationSCP = studyContentNotificationConfig.getBooleanValue("enabled", false);
            }

        } catch (final Exception e) {
            // Wrapping keeps the node name in the message and the original exception as the cause.
            throw new ConfigurationException("Failed initializing DicomNode: " + name, e);
        }
    }

    /**
     * Sets the listed values and points every service port at port. Fields not passed keep their
     * declared defaults, for example failoverHost null, timeout 0, printSCP false and
     * dateSingleMatching false.
     */
    public DicomNode(final String name, final String host, final int port, final String aeTitle, final String description,
                     final String callingAETitle, final int maxPDUSize, final boolean storageSCP, final boolean queryRetrieveSCP,
                     final String moveDestinationAETitle, final String dicomStorageSCUServiceName, final boolean hideInViewer,
                     final int clientDisplayOrder, final long creationTimestamp, final long lastUpdateTimestamp) {

        this.name = name;
        this.host = host;
        this.port = port;
        // Unlike the configuration constructor, there is no separate commitment port argument, so
        // it always equals port here.
        commitmentPort = port;
        storageSCPPort = port;
        queryRetrieveSCPPort = port;
        movePort = port;
        printSCPPort = port;
        dicomStudyContentNotificationSCPPort = port;
        this.aeTitle = aeTitle;
        this.description = description;
        this.callingAETitle = callingAETitle;
        this.maxPDUSize = maxPDUSize;
        this.storageSCP = storageSCP;
        this.queryRetrieveSCP = queryRetrieveSCP;
        this.moveAETitle = moveDestinationAETitle;
        this.dicomStorageSCUServiceName = dicomStorageSCUServiceName;
        this.hideInViewer = hideInViewer;
        this.clientDisplayOrder = clientDisplayOrder;
        this.creationTimestamp = creationTimestamp;
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    public boolean isIncludeCategoryData() {
        return includeCategoryData;
    }

    public void setIncludeCategoryData(final boolean includeCategoryData) {
        this.includeCategoryData = includeCategoryData;
    }

    public boolean isAllowDeletionForDataRetention() {
        return allowDeletionForDataRetention;
    }

    public void setAllowDeletionForDataRetention(final boolean allowDeletionForDataRetention) {
        this.allowDeletionForDataRetention = allowDeletionForDataRetention;
    }

    /**
     * Set only from the DicomQueryRetrieveSCP child or the setter; getConfig writes it back under
     * that same child.
     */
    public boolean isDateSingleMatching() {
        return dateSingleMatching;
    }

    public void setDateSingleMatching(final boolean dateSingleMatching) {
        this.dateSingleMatching = dateSingleMatching;
    }

    /**
     * Builds one line per setting, continued lines prefixed with a pipe. Service ports appear only
     * when they add information beyond the main port.
     */
    @Override
    public String toString() {
        // 4096 is only the initial capacity; the builder grows if the text is longer.
        final StringBuilder sb = new StringBuilder(4096);
        sb.append("Name: ").append(name);
        sb.append("\n|   Description: ").append(description);
        sb.append("\n|   Host: ").append(host);
        if (failoverHost != null) {
            sb.append("\n|   FailOverHost: ").append(failoverHost);
        }
        sb.append("\n|   Port: ").append(port);
        // Example: port 104 with commitmentPort 104 prints nothing extra; commitmentPort 2762 adds
        // a Commitment Port line. Zero or negative values are never printed.
        if (commitmentPort != port && commitmentPort > 0) {
            sb.append("\n|   Commitment Port: ").append(commitmentPort);
        }
        if (storageSCPPort != port && storageSCPPort > 0) {
            sb.append("\n|   DICOM Storage SCP Port: ").append(storageSCPPort);
        }
        if (queryRetrieveSCPPort != port && queryRetrieveSCPPort > 0) {
            sb.append("\n|   DICOM Query Retrieve SCP Port: ").append(queryRetrieveSCPPort);
        }
        // Example: port 104, queryRetrieveSCPPort 11112 and movePort 11112 prints the
        // query/retrieve line but no move line, because the move port repeats it.
        if (movePort != port && movePort != queryRetrieveSCPPort && movePort > 0) {
            sb.append("\n|   DICOM Move Port: ").append(movePort);
        }
        if (printSCPPort != port && printSCPPort > 0) {
            sb.append("\n|   DICOM Print SCP Port: ").append(printSCPPort);
        }
        if (dicomStudyContentNotificationSCPPort != port) {
            sb.append("\n|   DICOM Study Content Notification SCP Port: ").append(dicomStudyContentNotificationSCPPort);
        }
        sb.append("\n|   Max PDU Size: ").append(maxPDUSize);
        sb.append("\n|   AE Title: ").append(aeTitle);
        sb.append("\n|   Calling AE Title: ").append(callingAETitle);
        sb.append("\n|   Check Value: ").append(checkValue);
        sb.append("\n|   User Name: ").append(userName);
        sb.append("\n|   Storage SCP: ").append(storageSCP);
        sb.append("\n|   Print SCP: ").append(printSCP);
        sb.append("\n|   Query Retrieve SCP: ").append(queryRetrieveSCP);
        sb.append("\n|   Date Single Matching: ").append(dateSingleMatching);
        sb.append("\n|   Move Destination AE Title: ").append(moveAETitle);
        sb.append("\n|   Study Content Notification SCP: ").append(dicomStudyContentNotificationSCP);
        sb.append("\n|   Dicom Print SCU Service Name: ").append(dicomPrintSCUServiceName);
        sb.append("\n|   Hide In Viewer: ").append(hideInViewer);
        sb.append("\n|   Client Sort Order: ").append(clientDisplayOrder);
        // Date.toString renders the millisecond values in the JVM's default time zone.
        sb.append("\n|   Creation Timestamp: ").append(new Date(creationTimestamp));
        sb.append("\n|   Last Update Timestamp: ").append(new Date(lastUpdateTimestamp));
        sb.append("\n|   Timeout: ").append(timeout);
        sb.append("\n|   Include Categories: ").append(includeCategoryData);
        sb.append("\n|   Allow Deletion for DataRetention: ").append(allowDeletionForDataRetention);
        sb.append("\n|   Is target for iocm revocation or deletion: ").append(iocmTargetForRevocationOrDeletion);
        sb.append("\n|   Is target for iocm sync changes: ").append(iocmTargetForSyncChanges);
        sb.append("\n|   Is target for iocm sync changes on patient data per HL7: ").append(iocmTargetForSyncPatientDataChange);
        return sb.toString();
    }

    /**
     * Produces the tree the configuration constructor reads. All three child elements are written
     * even when their service is disabled, carrying enabled="false".
     */
    public ConfigurationElement getConfig() {
        final ConfigurationElement root = new ConfigurationElement("DicomNode");

        root.addAttribute("name", name);
        root.addAttribute("Description", description);
        root.addAttribute("Host", host);
        if (failoverHost != null) {
            root.addAttribute("FailoverHost", failoverHost);
        }
        // A port below 1 is written as 1. Example: port 0 gives Port="1", which stays inside the 1
        // to 65536 range the reader enforces.
        root.addAttribute("Port", Integer.toString(Math.max(1, port)));
        root.addAttribute("AETitle", aeTitle);
        root.addAttribute("CallingAETitle", callingAETitle);
        root.addAttribute("MaxPDUSize", String.valueOf(maxPDUSize));
        // Omitting a zero timeout is lossless, because the reader defaults timeout to 0.
        if (timeout > 0) {
            root.addAttribute("timeout", String.valueOf(timeout));
        }

        // When omitted, the reader sets commitmentPort to port. Example: commitmentPort 0 with
        // port 104 reads back as 104.
        if (commitmentPort > 0) {
            root.addAttribute("CommitmentPort", String.valueOf(commitmentPort));
        }
        root.addAttribute("hideInViewer", String.valueOf(hideInViewer));
        root.addAttribute("includeCategoryData", String.valueOf(includeCategoryData));
        root.addAttribute("checkValue", checkValue);
        root.addAttribute("userName", userName);
        root.addAttribute("allowDeletionForDataRetention", allowDeletionForDataRetention);
        root.addAttribute("iocmTargetForRevocationOrDeletion", iocmTargetForRevocationOrDeletion);
        root.addAttribute("iocmTargetForSyncChanges", iocmTargetForSyncChanges);
        root.addAttribute("iocmTargetForSyncPatientDataChange", iocmTargetForSyncPatientDataChange);
        // A non-positive order is omitted and reads back as 0. Example: the -1 set by the short
        // constructor becomes 0 after a save and reload.
        if (clientDisplayOrder > 0) {
            root.addAttribute("ClientDisplayOrder", String.valueOf(clientDisplayOrder));
        }

        if (creationTimestamp > 0L) {
            root.addAttribute("CreationTimestamp", String.valueOf(creationTimestamp));
        }
        if (lastUpdateTimestamp > 0L) {
            root.addAttribute("LastUpdateTimestamp", String.valueOf(lastUpdateTimestamp));
        }

        // handleServiceName is written unconditionally; the reader uses it only when enabled is
        // true.
        final ConfigurationElement storageConfig = new ConfigurationElement("DicomStorageSCP");
        storageConfig.addAttribute("enabled", String.valueOf(storageSCP));
        storageConfig.addAttribute("handleServiceName", dicomStorageSCUServiceName);
        if (storageSCPPort > 0) {
            storageConfig.addAttribute("StoragePort", Integer.toString(storageSCPPort));
        }
        root.addChild(storageConfig);
        final ConfigurationElement dicomNotificationConfig = new ConfigurationElement("DicomStudyContentNotificationSCP");
        dicomNotificationConfig.addAttribute("enabled", String.valueOf(dicomStudyContentNotificationSCP));
        root.addChild(dicomNotificationConfig);
        final ConfigurationElement queryConfig = new ConfigurationElement("DicomQueryRetrieveSCP");
        queryConfig.addAttribute("enabled", String.valueOf(queryRetrieveSCP));
        queryConfig.addAttribute("DateSingleMatching", String.valueOf(dateSingleMatching));
        queryConfig.addAttribute("MoveDestinationAETitle", moveAETitle);
        // QRPort is always written, but the reader honours it only when this child's enabled flag
        // is true.
        queryConfig.addAttribute("QRPort", Integer.toString(queryRetrieveSCPPort));

        // A non-positive move port is left out, so on reload movePort falls back to the main port.
        if (movePort > 0) {
            queryConfig.addAttribute("MovePort", Integer.toString(movePort));
        }
        root.addChild(queryConfig);
        return root;
    }

    /**
     * Starts from 1 and multiplies by 31 before adding each field. Booleans contribute 1231 or
     * 1237 and longs fold their high and low halves, matching Boolean.hashCode and Long.hashCode.
     * It uses the same fields as equals, so equal nodes hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (aeTitle == null ? 0 : aeTitle.hashCode());
        result = prime * result + (callingAETitle == null ? 0 : callingAETitle.hashCode());
        result = prime * result + (checkValue == null ? 0 : checkValue.hashCode());
        result = prime * result + clientDisplayOrder;
        result = prime * result + commitmentPort;
        result = prime * result + (int) (creationTimestamp ^ (creationTimestamp >>> 32));
        result = prime * result + (description == null ? 0 : description.hashCode());
        result = prime * result + (dicomPrintSCUServiceName == null ? 0 : dicomPrintSCUServiceName.hashCode());
        result = prime * result + (dicomStorageSCUServiceName == null ? 0 : dicomStorageSCUServiceName.hashCode());
        result = prime * result + (dicomStudyContentNotificationSCP ? 1231 : 1237);
        result = prime * result + dicomStudyContentNotificationSCPPort;
        result = prime * result + (failoverHost == null ? 0 : failoverHost.hashCode());
        result = prime * result + (hideInViewer ? 1231 : 1237);
        result = prime * result + (host == null ? 0 : host.hashCode());
        result = prime * result + (int) (lastUpdateTimestamp ^ (lastUpdateTimestamp >>> 32));
        result = prime * result + maxPDUSize;
        result = prime * result + (moveAETitle == null ? 0 : moveAETitle.hashCode());
        result = prime * result + movePort;
        result = prime * result + (name == null ? 0 : name.hashCode());
        result = prime * result + port;
        result = prime * result + (printSCP ? 1231 : 1237);
        result = prime * result + printSCPPort;
        result = prime * result + (queryRetrieveSCP ? 1231 : 1237);
        result = prime * result + queryRetrieveSCPPort;
        result = prime * result + (sslConfiguration == null ? 0 : sslConfiguration.hashCode());
        result = prime * result + (storageSCP ? 1231 : 1237);
        result = prime * result + storageSCPPort;
        result = prime * result + timeout;
        result = prime * result + (userName == null ? 0 : userName.hashCode());
        result = prime * result + (includeCategoryData ? 1231 : 1237);
        result = prime * result + (allowDeletionForDataRetention ? 1231 : 1237);
        result = prime * result + (iocmTargetForRevocationOrDeletion ? 1231 : 1237);
        result = prime * result + (iocmTargetForSyncChanges ? 1231 : 1237);
        result = prime * result + (iocmTargetForSyncPatientDataChange ? 1231 : 1237);
        result = prime * result + (dateSingleMatching ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DicomNode other = (DicomNode) obj;
        // Each String field is compared null-safely: two nulls match, while null against a value,
        // or two different values, ends the comparison with false.
        if (aeTitle == null) {
            if (other.aeTitle != null) {
                return false;
            }
        }
        else if (!aeTitle.equals(other.aeTitle)) {
            return false;
        }
        if (callingAETitle == null) {
            if (other.callingAETitle != null) {
                return false;
            }
        }
        else if (!callingAETitle.equals(other.callingAETitle)) {
            return false;
        }
        if (checkValue == null) {
            if (other.checkValue != null) {
                return false;
            }
        }
        else if (!checkValue.equals(other.checkValue)) {
            return false;
        }
        if (clientDisplayOrder != other.clientDisplayOrder) {
            return false;
        }
        if (commitmentPort != other.commitmentPort) {
            return false;
        }
        if (creationTimestamp != other.creationTimestamp) {
            return false;
        }
        if (description == null) {
            if (other.description != null) {
                return false;
            }
        }
        else if (!description.equals(other.description)) {
            return false;
        }
        if (dicomPrintSCUServiceName == null) {
            if (other.dicomPrintSCUServiceName != null) {
                return false;
            }
        }
        else if (!dicomPrintSCUServiceName.equals(other.dicomPrintSCUServiceName)) {
            return false;
        }
        if (dicomStorageSCUServiceName == null) {
            if (other.dicomStorageSCUServiceName != null) {
                return false;
            }
        }
        else if (!dicomStorageSCUServiceName.equals(other.dicomStorageSCUServiceName)) {
            return false;
        }
        if (dicomStudyContentNotificationSCP != other.dicomStudyContentNotificationSCP) {
            return false;
        }
        if (dicomStudyContentNotificationSCPPort != other.dicomStudyContentNotificationSCPPort) {
            return false;
        }
        if (failoverHost == null) {
            if (other.failoverHost != null) {
                return false;
            }
        }
        else if (!failoverHost.equals(other.failoverHost)) {
            return false;
        }
        if (hideInViewer != other.hideInViewer) {
            return false;
        }
        if (host == null) {
            if (other.host != null) {
                return false;
            }
        }
        else if (!host.equals(other.host)) {
            return false;
        }
        if (lastUpdateTimestamp != other.lastUpdateTimestamp) {
            return false;
        }
        if (maxPDUSize != other.maxPDUSize) {
            return false;
        }
        if (moveAETitle == null) {
            if (other.moveAETitle != null) {
                return false;
            }
        }
        else if (!moveAETitle.equals(other.moveAETitle)) {
            return false;
        }
        if (movePort != other.movePort) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        }
        else if (!name.equals(other.name)) {
            return false;
        }
        if (port != other.port) {
            return false;
        }
        if (printSCP != other.printSCP) {
            return false;
        }
        if (printSCPPort != other.printSCPPort) {
            return false;
        }
        if (queryRetrieveSCP != other.queryRetrieveSCP) {
            return false;
        }
        if (queryRetrieveSCPPort != other.queryRetrieveSCPPort) {
            return false;
        }
        if (sslConfiguration == null) {
            if (other.sslConfiguration != null) {
                return false;
            }
        }
        else if (!sslConfiguration.equals(other.sslConfiguration)) {
            return false;
        }
        if (storageSCP != other.storageSCP) {
            return false;
        }
        if (storageSCPPort != other.storageSCPPort) {
            return false;
        }
        if (timeout != other.timeout) {
            return false;
        }
        if (userName == null) {
            if (other.userName != null) {
                return false;
            }
        }
        else if (!userName.equals(other.userName)) {
            return false;
        }
        if (includeCategoryData != other.includeCategoryData) {
            return false;
        }
        if (allowDeletionForDataRetention != other.allowDeletionForDataRetention) {
            return false;
        }
        if (iocmTargetForRevocationOrDeletion != other.iocmTargetForRevocationOrDeletion) {
            return false;
        }
        if (iocmTargetForSyncChanges != other.iocmTargetForSyncChanges) {
            return false;
        }
        if (iocmTargetForSyncPatientDataChange != other.iocmTargetForSyncPatientDataChange) {
            return false;
        }
        if (dateSingleMatching != other.dateSingleMatching) {
            return false;
        }
        return true;
    }

    /**
     * Get the AE used for retrieved data, which by default is the move destination
     * @return the Move Destination AE, if specified, otherwise the calling AE title.
     */
    public String getRetrieveAETitle() {
        // Example: moveAETitle "ARCHIVE" with callingAETitle "JIVEX" returns "ARCHIVE"; with
        // moveAETitle null it returns "JIVEX", and with both null it returns null.
        return moveAETitle != null ? moveAETitle : callingAETitle;
    }

}
