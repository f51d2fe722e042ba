/*
 * Ping request with no payload; the optional server argument goes to the redirectable base, and
 * toString yields only the simple class name.
 */
package com.fenvonor.jiveX.general.message;

/**
 * Remote ping request message without special payload.
 */
public class RemotePingRequestMessage extends AbstractRedirectableMessage
{
    private static final long serialVersionUID = 6671236304134409454l;

    public RemotePingRequestMessage()
    {
    }

    public RemotePingRequestMessage(String server)
    {
        super(server);
    }

    @Override
    public final String toString()
    {
        return getClass().getSimpleName();
    }
}
