/*
 * Extends the log4j TTCC layout with header and footer text whose placeholder keys are replaced by
 * values from a shared map. The map is built lazily on the first non-blank header or footer
 * request. It draws on the manifest found for mainID, the host name and IP resolved once at class
 * load, and JVM, OS and working-directory details, which are combined into a product.info entry.
 * The map is static and built only once, so setMainID must run before the first header or footer
 * is produced for the manifest values to appear.
 */
package com.fenvonor.log;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.util.properties.PropertyProvider;
import com.fenvonor.tools.util.jar.ManifestLocater;
import com.fenvonor.tools.util.jar.ManifestPropertyReadAccess;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Manifest;

import org.apache.log4j.TTCCLayout;

public class VisusTTCCLayout extends TTCCLayout
{

	/**
	 * Template text. A null or blank value produces no header at all.
	 */
	private String header; //f?r den Header 
	private String footer; //f?r den Footer
	// WICHTIG: Die Werte, falls sie gemeinsam genutzt werden, m?ssen derart gesetzt werden dass jedes Ersetzungszeichen anders beginnt
	// Beispiel: $hi , $hello, $helloWorld
	private static Map myReplaceMap;
	
	/**
	 * Static even though an instance method sets it, so every layout in the JVM shares one value.
	 */
	private static String mainID = null;
	
	
	/**
	 * Fallback text kept when the host lookup below throws.
	 */
	private static String localhostName = "<localhost>";
	private static String localhostIP = "<localhost>";
	
	//Den Hostnamen ermitteln
	static{
		// If the name lookup succeeds but the IP lookup throws, the name stays resolved and the IP
		// keeps its fallback.
		try{
			localhostName = Localhost.getLocalHostName();
			localhostIP = Localhost.getLocalHostIP();
		}
		catch( Exception e){
			//nicht zu ermitteln
			e.printStackTrace();
		}
	}
	
	static{
		// The map starts empty and is filled on the first call to getReplaceMap.
		myReplaceMap = null;
	}
	
	public VisusTTCCLayout()
	{
		super();
	}
	
	public VisusTTCCLayout( String dateFormatType )
	{
		super( dateFormatType );
	}
	
	/*****************************************************************************
	* Diese Methode gibt den Footer als String zur?ck
	******************************************************************************/
    public String getFooter() {
        return replaced( footer );
    }

    /*****************************************************************************
    * Diese Methode gibt den Header als String zur?ck
    ******************************************************************************/
    public String getHeader() {
    	// Replaced text gets a leading newline, so the header starts on its own line after
    	// whatever precedes it.
    	String str = replaced( header );
    	if (str!=null && str.trim().length()!=0)
    		str="\n"+str;
        return str;
    }

    /*****************************************************************************
    * Diese Methode setzt die Values der ReplaceMap in einen String ein
    * und gibt den ersetzten String zur?ck
    ******************************************************************************/
    private String replaced(String input){
    	String str=null;
		// Returns before getReplaceMap, so blank templates never trigger building the map.
		if (input==null || input.trim().length()==0)
			return null;
		
    	Iterator it;
    	Map.Entry entry;
    	str = input;
    	for ( it = getReplaceMap().entrySet().iterator(); it.hasNext();){
    		entry = (Map.Entry)it.next();
    		// Keys are applied one after another in HashMap iteration order, which is unspecified.
    		// Text inserted by one replacement can therefore be matched again by a later key.
    		str = StringTool.replaceString( str, String.valueOf( entry.getKey() ), String.valueOf( entry.getValue() ) );
    	}
    	// Every non-blank result ends with a newline, a space and another newline.
    	return str+"\n \n";
    }
    
	/**
	 * Affects only the first build of the map. Later changes are ignored once the map exists.
	 */
	public void setMainID(String newMainID){
		mainID = newMainID;
	}
    
	/*****************************************************************************
	* Die Methode gibt die geladene Map mit den ersetzten Werten zurück, falls
	* sie nicht exisitiert wird diese erst erstellt
	******************************************************************************/
	private static synchronized Map getReplaceMap(){

		// Built once per JVM. The synchronized modifier keeps two threads from building it at the
		// same time.
		if (myReplaceMap!=null)
			return myReplaceMap;

		myReplaceMap = new HashMap();
		Manifest manifest;
		PropertyProvider manifestAccess;
		
		if( mainID != null ){
			try{
				// Any failure here is only printed, and the product keys are left out.
				// product.info then shows "null" for each of them.
				manifest = ManifestLocater.locateManifestThatContainsMainValue( VisusTTCCLayout.class.getClassLoader(), mainID );
				manifestAccess = new ManifestPropertyReadAccess( manifest );
				
				// The ""+ concatenation turns a missing property into the literal text "null".
				myReplaceMap.put("PROP_PRODUCT_NAME", ""+manifestAccess.getProperty( "PROP_PRODUCT_NAME" ));
				myReplaceMap.put("PROP_PRODUCT_VERSION", ""+manifestAccess.getProperty( "PROP_PRODUCT_VERSION" ));
				myReplaceMap.put("PROP_PRODUCT_RC", ""+manifestAccess.getProperty( "PROP_PRODUCT_RC" ));
				myReplaceMap.put("PROP_RELEASE_DATE", ""+manifestAccess.getProperty( "PROP_RELEASE_DATE" ));
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		myReplaceMap.put( "localhost.name", localhostName);
		myReplaceMap.put( "localhost.ip", localhostIP );

		// VM Information
		// ----------------------------------------------------------------
		String jvmVer = System.getProperty( "java.version", "" );
		// A non-empty version v becomes " (v)" and is appended after the VM name and VM version.
		// An empty version adds nothing.
		jvmVer = ("".equals( jvmVer ) ) ? ( "" ) : ( " ("+jvmVer+")" );
		jvmVer = System.getProperty( "java.vm.name", "" )+" "+System.getProperty( "java.vm.version", "" )+jvmVer;

		// OS Information
		// ----------------------------------------------------------------
		String os =  System.getProperty( "os.name", "" )+" "+System.getProperty( "os.version", "" )+" "+System.getProperty( "os.arch", "" );

		// product.info
		// ----------------------------------------------------------------
		StringBuffer pInfo = new StringBuffer();
		pInfo.append( "* product=" ).append( myReplaceMap.get( "PROP_PRODUCT_NAME" ) );
		pInfo.append( " " ).append( myReplaceMap.get( "PROP_PRODUCT_VERSION" ) );
		pInfo.append( " " ).append( myReplaceMap.get( "PROP_PRODUCT_RC" ) );
		pInfo.append( " " ).append( myReplaceMap.get( "PROP_RELEASE_DATE" ) );
		pInfo.append( ", host=" ).append( localhostIP ).append( " (" ).append( localhostName ).append( ")" );
		pInfo.append( ", jvm=" ).append( jvmVer );
		pInfo.append( ", os=" ).append( os );
		// The absolute path of an empty File is the process's current working directory.
		pInfo.append( ", current_dir=" ).append( new File( "" ).getAbsolutePath() );
		pInfo.append( " *" );

		// Exposes the assembled one-line summary under the key "product.info".
		myReplaceMap.put( "product.info", pInfo.toString() );

		return myReplaceMap;
	};
	
	
	/*****************************************************************************
	* Diese Methode setzt den Footer
	******************************************************************************/
	public void setFooter( String string ){
		footer = string;
	}

	/*****************************************************************************
	* Diese Methode setzt den Header
	******************************************************************************/
	public void setHeader(String string ){
		header = string;
	}
}
