package com.fenvonor.jiveX.general.data.clientlist;

/**
 * Exception if something goes wrong with {@link ClientListEntry}s.
 * 
 */
public class ClientListException extends Exception
{

    /**
     * Keep this value fixed so serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = 8432158687390885813L;

    /**
     * @see Exception#Exception()
     */
    public ClientListException()
    {
        super();
    }

    /**
     * @see Exception#Exception(String)
     */
    public ClientListException(String msg)
    {
        super(msg);
    }

}
