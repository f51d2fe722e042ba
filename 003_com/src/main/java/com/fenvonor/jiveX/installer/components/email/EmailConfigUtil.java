package com.fenvonor.jiveX.installer.components.email;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.NetUtilities;

import java.util.StringTokenizer;

public class EmailConfigUtil {

  /**
   * An undefined address counts as valid; one string may hold several addresses separated by ';'.
   */
  public static boolean checkEmailAdressSyntax( String emailadd)
  {
    if ( ! StringTool.isDefined( emailadd)) return true;
    
  	StringTokenizer tok = new StringTokenizer( emailadd, ";" );
  	while ( tok.hasMoreTokens()) {
  		String email = tok.nextToken().trim();
  		int foundAt = email.indexOf( "@" );
  		int foundSpace = email.indexOf( " " );
  		// Each entry needs an '@', no inner space, and a host name or IP after the first '@'; if
  		// '@' is at the start, the text checked is "".
  		String postfix = foundAt > 0 ? email.substring( foundAt + 1 ) : "";
  		if ( (foundAt == -1) || (foundSpace != -1)                          ||
  				(! NetUtilities.isNameAddress( postfix ) && ! NetUtilities.isIPAddress( postfix ))) 
  		{
  			return false;
  		}
  	}
    return true;
  }

  /**
   * checks for an IP or a host address as it is in a URL definition
   * http://ip_or_host:port/context/servlet.html
   * 
   * @param smtp host URL definition without the 'http://' part
   */
  public static boolean checkSMTPHostSyntax(String smtp ) {
    
    // An undefined host counts as valid; otherwise it must be a host name or an IP address.
    if ( ! StringTool.isDefined( smtp)) return true;
    
    return NetUtilities.isNameAddress( smtp ) || NetUtilities.isIPAddress( smtp );
  }

}
