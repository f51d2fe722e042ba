package com.fenvonor.jiveX.general.message;

/**
 * Nachicht, mit der ein User sein Passwort zu aendern versuchen kann.
 */
public class ChangePwdMessage implements JiveMessage {
	
    private static final long serialVersionUID = -3156451052048529963L;

    /** Benutzerloginname */
    public String login;
    
    /** das eingegebene, alte Passwort */
    public String pwd;
    
    /** das eingegebene, neue Passwort */
    public String newPwd;
    
    /** Konstruktor
     * @param p_login String login
     * @param p_pwd String pwd
     * @param p_newPwd String newPwd
     */
    public ChangePwdMessage( String p_login, String p_pwd, String p_newPwd ) {
        // Values are stored unchecked. Null or empty login and passwords are passed on unchanged.
        login = p_login;
        pwd   = p_pwd;
        newPwd = p_newPwd;
    }
}
