package com.fenvonor.jiveX.general.message;

/**
 * Carries the same payload as RequestSendMessage. Only the id constant and the toString prefix
 * differ.
 */
public class RequestSendAnonymizedMessage extends RequestSendMessage
{
    private static final long serialVersionUID = -3544458894217493401l;
    /**
     * Hides RequestSendMessage.id. Which value is read depends on the static type used to reach
     * it.
     */
    public static final String id = "RequestSendAnonymizedMessage";

    /**
     * Creates a new RequestSendAnonymizedMessage
     */
    public RequestSendAnonymizedMessage(String target, String compression,
                              String[] root, String[] keys,
                              String genericDataTypeName) {
        super(target, compression,
              root, keys,
              genericDataTypeName);
    }

    /**
     * Creates a new SendAnonymizedMessage with the specified target host and port, a specified
     * compression mode, a list of study UIDs to be sent and the GenericDataTypeName which
     * relates to a valid Connex partner
     */
    public RequestSendAnonymizedMessage(int port, String host, String target, String compression,
                              String[] root, String[] keys,
                              String genericDataTypeName) {
        super(port, host, target, compression,
              root, keys,
              genericDataTypeName);
	}

    /**
     * Creates a new RequestSendAnonymizedMessage
     */
    public RequestSendAnonymizedMessage(String target) {
        super(target);
    }


    @Override
	public String toString()
    {
        // Built from the getters because the fields are private to RequestSendMessage.
        // handleServiceName, customProperties and retrieveBeforeSend are not included.
        String returnString = "RequestSendAnonymizedMessage " +
            "Target: " + getTarget() +
            ", Host: " + getHost() +
            ", Port: " + this.getPort() +
            ", Compression: " + getCompression() +
            ", GenericDataTypeName: " + getGenericDataTypeName();
        // Each key is followed by ", ", so keys {"k1"} add ", keys: k1, ".
        if(getKeys() != null) {
            returnString += ", keys: ";
            for (int i = 0; i < getKeys().length; i++) {
                returnString += getKeys()[i].toString() + ", ";
            }
        }
        if(getRoot() != null) {
            returnString += ", root: ";
            for (int i = 0; i < getRoot().length; i++) {
                returnString += getRoot()[i].toString() + ", ";
            }
        }
        return returnString;
	}
}
