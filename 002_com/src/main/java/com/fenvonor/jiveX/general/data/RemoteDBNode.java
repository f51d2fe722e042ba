package com.fenvonor.jiveX.general.data;

import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.Localhost;

import java.io.Serializable;

/**
 * Configuration of one remote node. Equality and hashing use only the name, so nodes with
 * different addresses but the same name are equal. Changing the name after the node is put in a
 * hash set or map breaks lookups.
 */
public class RemoteDBNode implements Serializable {

    public static final String LOCAL_SERVER_NAME = "jiveXLocal";

    public static final int DEFAULT_PORT = 1111;

    public static final int DEFAULT_LOCAL_STORAGE_SCP_PORT = 4499;

    public static final String DEFAULT_SERVICE_NAME = "JiveX";

    /**
     * Milliseconds: 5000 is 5 seconds.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 5000;

    /**
     * Milliseconds: 180000 is 3 minutes.
     */
    public static final int DEFAULT_READ_TIMEOUT = 180000;

    /**
     * This int default is assigned to a double field, giving 1.0.
     */
    public static final int DEFAULT_PRIORITY_WEIGHT = 1;

    /**
     * Fixed version id. Changing it makes instances serialized earlier fail to deserialize.
     */
    public static final long serialVersionUID = -12725796786L;


    /**
     * A node built with the no-arg constructor is included in searches by default.
     */
    protected boolean enabled = true;

    protected ImportReceivedImage importReceiveImages = ImportReceivedImage.NONE;

    /**
     * defines if this remote node uses DICOM as communication interface
     */
    protected boolean dicomNode;

    protected boolean suppressMaxDicomQuerySize;

    /**
     * the ip address or hostname of this node
     */
    protected String ip;

    /**
     * Local adapter address to be bind to when sending messages to this server.
     */
    protected String localAddress;

    /**
     * port where this node is reachable
     */
    protected int port = RemoteDBNode.DEFAULT_PORT;

    /**
     * port where the local storage for this node is reachable
     */
    protected int localStorageSCPPort = RemoteDBNode.DEFAULT_LOCAL_STORAGE_SCP_PORT;

    /**
     * the read timeout for calls to this remote node
     */
    protected int readTimeout = RemoteDBNode.DEFAULT_READ_TIMEOUT;

    /**
     * the connect timeout for calls to this remote node
     */
    protected int connectTimeout = RemoteDBNode.DEFAULT_CONNECTION_TIMEOUT;

    /**
     * the (service) name of this node
     */
    protected String name;

    /**
     * the description of this node
     */
    protected String description;

    /**
     * additional informationen about the location of this node
     */
    protected String location;

    /**
     * additional information about a contact person for this node
     */
    protected String contactPerson;

    /**
     * this doubled weight value is used as weight to prioritize this remote node in search
     * operations. The value should be greater than 0
     */
    protected double priorityWeight = RemoteDBNode.DEFAULT_PRIORITY_WEIGHT;

    /**
     * Parameters to use in case a file is imported directly to this node.
     */
    protected ImageUploadParameter importParameter;

    /**
     * the service this node is bound with for xDS registry requests
     */
    protected String requestHandleServiceName = RemoteDBNode.DEFAULT_SERVICE_NAME;

    /**
     * the service this node is bound with for xDS repository retrieve requests
     */
    protected String retrieveHandleServiceName = RemoteDBNode.DEFAULT_SERVICE_NAME;

    /**
     * Set only by setLocalAddress. It stays null until that setter is called, even though
     * localAddress may also be null.
     */
    private String definedLocalAddress;

    private String remoteAuthenticationUserLogin;

    /**
     * Not printed by toString; only the login is.
     */
    private String remoteAuthenticationUserPW;

    /**
     * Creates a new empty {@code RemoteDBNode} instance
     */
    public RemoteDBNode() {
    }

    /**
     * Creates a new {@code RemoteDBNode} instance for the given properties.
     *
     * @param enabled defines whether this node should be enabled
     * @param ip the ip address or host name of the node
     * @param port the port where this node can be reached
     * @param name the name for this node
     */
    public RemoteDBNode(boolean enabled, String ip, int port, String name) {
        // Field initializers have already set the default timeouts, ports, service names and
        // import mode; only these four values are replaced.
        this();
        this.enabled = enabled;
        this.ip = ip;
        this.port = port;
        this.name = name;
    }

    /**
     * Returns whether this remote node is included in search operations
     *
     * @return {@code true} if this node is included in search operations; {@code false} if it's
     *         excluded
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Return the name of this node set at the local system.
     *
     * @return the node name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of this node
     *
     * @param name name of the node
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the ip address or hostname of this node
     *
     * @return ipaddress or hostname of the node
     */
    public String getIPAddress() {
        return ip;
    }

    /**
     * Returns the port where this node could be reached
     *
     * @return port where the node could be reached
     */
    public int getPort() {
        return port;
    }

    /**
     * Returns the local address to which should be bind to
     *
     * @return the local bind address or {@code null} in case no local bind address is defined
     */
    public String getLocalAddress() {
        return localAddress;
    }

    /**
     * Returns the port where the local storage for this node could be reached.
     *
     * @return the port for the local storage of this node
     */
    public int getLocalStorageSCPPort() {
        return localStorageSCPPort;
    }

    /**
     * Returns the read timeout used for messages send to this node
     *
     * @return read timeout value in milliseconds
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Returns the connect timeout used for messages send to this node
     *
     * @return connect timeout value in milliseconds
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Returns the priority weight used for weight calculation in search operations
     *
     * @return weight usesd for this remote node
     */
    public double getPriorityWeight() {
        return priorityWeight;
    }

    /**
     * Returns the enum constant defining how received images
     * (for example via DICOM) from this remote node should be stored.
     *
     * @return the enum element defining how to handle received images from this remote node.
     */
    public final ImportReceivedImage getImportReceiveImages() {
        // Final, so subclasses cannot change how the import mode is reported.
        return this.importReceiveImages;
    }

    /**
     * Returns the parameters used in case a file is imported directly to this node
     *
     * @return Parameters used in case files are imported directly to this node
     */
    public ImageUploadParameter getImportParameter() {
        // Created on first access, so this never returns null, even after
        // setImportParameter(null). toString reads the field directly and can still show null.
        if (importParameter == null) {
            importParameter = new ImageUploadParameter();
        }
        return importParameter;
    }

    public boolean isSuppressMaxDicomQuerySize() {
        return suppressMaxDicomQuerySize;
    }

    /**
     * Returns the service name used in xDS requests for this remote node
     *
     * @return the name of the service used for xDS requests
     */
    public String getRequestHandleServiceName() {
        return requestHandleServiceName;
    }

    /**
     * Returns the service name used in xDS requests for this remote node
     *
     * @return the name of the service used for xDS requests
     */
    public String getRetrieveHandleServiceName() {
        return retrieveHandleServiceName;
    }

    /**
     * Returns the description for this remote node
     *
     * @return additional description for this node
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description for this remote node
     *
     * @param description decsription for the remote node
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns additional informations about the location of this node
     *
     * @return the additional informations about the location of this node
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the information about the location of this remote node
     *
     * @param location the location information
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Return additional informations about a contact person for this node
     *
     * @return the contact person for this node
     */
    public String getContactPerson() {
        return contactPerson;
    }

    /**
     * Returns whether this node uses DICOM for communication with the other side
     *
     * @return {@code true} in case DICOM is used; {@code false} otherwise
     */
    public boolean isDicomNode() {
        return dicomNode;
    }

    /**
     * Sets whether this node should use DICOM for communication with the other side
     *
     * @param dicomNode {@code true} in case DICOM is used; {@code false} otherwise
     */
    public void setDicomNode(boolean dicomNode) {
        this.dicomNode = dicomNode;
    }

    /**
     * Get the DICOM name of this remote node which is used as AE title
     *
     * @return the DICOM name of this remote node
     */
    public String getDicomNodeName() {
        return name;
    }

    /**
     * Builds the retrieve job processor description; a retrieve service name of the form
     * {@code service@address} overrides the given server address.
     */
    public JobProcessorDescription getRetrieveJobProcessorDescription(String serverAddress) {
        String handleServiceName = getRetrieveHandleServiceName();

        // The service name is split at its first '@'. For example, "retrieve@host:8080" gives the
        // service "retrieve" and the address "host:8080". Any later '@' stays in the address.
        if (handleServiceName.indexOf('@') != -1) {
            handleServiceName = retrieveHandleServiceName.substring(0, retrieveHandleServiceName.indexOf('@'));
            serverAddress = retrieveHandleServiceName.substring(retrieveHandleServiceName.indexOf('@') + 1);
        }

        // "RetrieveJobService" is passed to JobProcessorDescription as a fixed literal.
        JobProcessorDescription newDescription = new JobProcessorDescription("RetrieveJobService", serverAddress, handleServiceName);
        return newDescription;
    }

    /**
     * Set the contact person for this node
     *
     * @param contactPerson the contact person for this node
     */
    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    /**
     * Set the IP address or hostname of this remote node
     *
     * @param ip the IP address or hostname of this remote node
     */
    public void setIPAddress(String ip) {
        this.ip = ip;
    }

    /**
     * Sets the read timeout value for this remote node
     *
     * @param readTimeout the read timeout in milliseconds
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Sets the port where this remote node can be reached
     *
     * @param port the port for this remote node
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Sets the connect timeout value for this remote node
     *
     * @param connectTimeout the connect timeout value in milliseconds
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Sets the priority weight for this remote node
     *
     * @param priorityWeight the priority weight for this remote node
     */
    public void setPriorityWeight(double priorityWeight) {
        this.priorityWeight = priorityWeight;
    }

    /**
     * Sets the parameters used in case a file is imported directly to this node
     *
     * @param importParameter the upload parameter for directly import to this node
     */
    public void setImportParameter(ImageUploadParameter importParameter) {
        this.importParameter = importParameter;
    }

    /**
     * Sets whether this node should store received images (for example via DICOM)
     *
     * @param importReceiveImages Defines how to handle received images from this node
     */
    public void setImportReceiveImages(ImportReceivedImage importReceiveImages) {
        this.importReceiveImages = importReceiveImages;
    }

    /**
     * Sets the service name used for xDS repository retrieve requests for this node
     *
     * @param retrieveHandleServiceName the service name used for xDS repository retrieve requests
     */
    public void setRetrieveHandleServiceName(String retrieveHandleServiceName) {
        this.retrieveHandleServiceName = retrieveHandleServiceName;
    }

    /**
     * Sets the local address to use for communication with this node
     *
     * @param localAddress the ip address to bind to
     */
    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
        // When StringTool.isDefined rejects the given value, this falls back to the first
        // non-loopback IPv4 address of this host. The address is resolved now, not each time it is
        // used.
        this.definedLocalAddress = StringTool.isDefined(localAddress) ? localAddress : Localhost.getFirstNonLoopbackIP4();
    }

    /**
     * Sets the local storage port used for DICOM communication with this node
     *
     * @param localStorageSCPPort the local storage port
     */
    public void setLocalStorageSCPPort(int localStorageSCPPort) {
        this.localStorageSCPPort = localStorageSCPPort;
    }

    public void setRequestHandleServiceName(String requestHandleServiceName) {
        this.requestHandleServiceName = requestHandleServiceName;
    }

    public void setSuppressMaxDicomQuerySize(boolean suppressMaxDicomQuerySize) {
        this.suppressMaxDicomQuerySize = suppressMaxDicomQuerySize;
    }

    public String getDefinedLocalAddress() {
        return definedLocalAddress;
    }

    public String getRemoteAuthenticationUserLogin() {
        return remoteAuthenticationUserLogin;
    }

    public void setRemoteAuthenticationUserLogin(String remoteAuthenticationUserLogin) {
        this.remoteAuthenticationUserLogin = remoteAuthenticationUserLogin;
    }

    public String getRemoteAuthenticationUserPW() {
        return remoteAuthenticationUserPW;
    }

    public void setRemoteAuthenticationUserPW(String remoteAuthenticationUserPW) {
        this.remoteAuthenticationUserPW = remoteAuthenticationUserPW;
    }

    /**
     * Generates the hashcode for this {@code RemoteDBNode} instance.<br/>
     * <br/>
     * Here only the property {@link #name} is used for generation.
     *
     * @return the hashcode for this {@code RemoteDBNode} instance.
     */
    @Override
    public int hashCode() {
        // Only the name contributes. A null name hashes to 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /**
     * Compares this {@code RemoteDBNode} instance to the given <code>obj</code> instance.<br/>
     * <br/>
     * Here the values of the properties {@link #name} is used to decide whether the two instances are equal
     * in having the same value!
     *
     * @param obj an {@code Object} instance to compare this instance with (may be null)
     *
     * @return {@code true} if this instance and the given object instance are equal - {@code false} otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals a plain RemoteDBNode with the
        // same name.
        if (getClass() != obj.getClass())
            return false;
        RemoteDBNode other = (RemoteDBNode) obj;
        // Two nodes whose names are both null are equal.
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // The password is left out of this output; the login is included.
        return "RemoteDBNode [enabled=" + enabled
                + ", importReceiveImages=" + importReceiveImages
                + ", dicomNode=" + dicomNode
                + ", suppressMaxDicomQuerySize=" + suppressMaxDicomQuerySize
                + ", ip=" + ip + ", localAddress=" + localAddress
                + ", port=" + port + ", localStorageSCPPort=" + localStorageSCPPort
                + ", readTimeout=" + readTimeout
                + ", connectTimeout=" + connectTimeout
                + ", name=" + name
                + ", description=" + description
                + ", location=" + location
                + ", contactPerson=" + contactPerson
                + ", priorityWeight=" + priorityWeight
                + ", importParameter=" + importParameter
                + ", requestHandleServiceName=" + requestHandleServiceName
                + ", retrieveHandleServiceName=" + retrieveHandleServiceName
                + ", definedLocalAddress=" + definedLocalAddress
                + ", remoteAuthenticationUserLogin=" + remoteAuthenticationUserLogin
                + "]";
    }

}
