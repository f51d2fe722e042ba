/*
 * Reply to a password-change request, carrying the login and a numeric result code, one of the
 * constants 0 to 5.
 */
package com.fenvonor.jiveX.general.message;

/**
 * Nachricht, welche Rueckmeldung auf  {@link ChangePwdMessage} gibt.
 */
public class ChangePwdRPMessage implements JiveMessage {
    
    private static final long serialVersionUID = 2331974617156733288L;

    static final public int PWD_CHANGED = 0;

    static final public int WRONG_PWD = 1;

    static final public int UNDEFINED_USER = 2;

    static final public int ERROR = 3;

    static final public int PWD_NOT_DIFFERENT = 4;

    static final public int PWD_IN_HISTORY = 5;

    String login;

    public int type;

    /** 
     * @param p_login String
     */
    public ChangePwdRPMessage( String p_login ) {
        // A reply built from the login alone reports success, because it delegates with
        // PWD_CHANGED (0).
        this( p_login, PWD_CHANGED );
    }

    /** 
     * @param p_login String
     * @param p_type int
     */
    public ChangePwdRPMessage( String p_login, int p_type ) {
        // The type is stored as given, without any check against the defined codes.
        login = p_login;
        type  = p_type;
    }
}
