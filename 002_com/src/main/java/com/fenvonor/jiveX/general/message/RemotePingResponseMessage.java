package com.fenvonor.jiveX.general.message;

import java.util.Hashtable;

/**
 * Response message for a ping. This implementation adds the 'pong' flag
 * to ping response messages, resembling a success or fail result.
 */
public class RemotePingResponseMessage implements JiveMessage
{
    private static final long serialVersionUID = -6487294320965237961l;
    /**
     * Fixed at construction, so a response cannot later switch between success and failure.
     */
    private final boolean isPingSuccess;
    /**
     * Null until setRemoteServerInfos is called. The getter returns this same table, not a copy.
     */
    private Hashtable<String, String> remoteServerInfos;

    /**
     * Constructor.
     *
     * @param success Flag indicating success or fail.
     */
    public RemotePingResponseMessage(boolean success)
    {
        isPingSuccess = success;
    }

    /**
     * Access the success result flag, indicating success or fail.
     *
     * @return Retrieved flag.
     */
    public final boolean isPingSuccess()
    {
        return isPingSuccess;
    }

    /**
     * Getter for the remote server informations.
     *
     * @return The informations.
     */
    public final Hashtable<String, String> getRemoteServerInfos()
    {
        return remoteServerInfos;
    }

    /**
     * Setter to set the remote server informations.
     *
     * @param serverInfos The informations.
     */
    public final void setRemoteServerInfos(Hashtable<String, String> serverInfos)
    {
        remoteServerInfos = serverInfos;
    }

    @Override
    public final String toString()
    {
        // Prints only the class name. Neither the success flag nor the server infos appear.
        return getClass().getSimpleName();
    }
}
