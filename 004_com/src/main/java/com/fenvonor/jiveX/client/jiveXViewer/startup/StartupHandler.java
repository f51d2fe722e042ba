package com.fenvonor.jiveX.client.jiveXViewer.startup;

import com.fenvonor.net.commandcs.CommandHandler;
import com.fenvonor.net.commandcs.CommunicationObject;

/**
 * Handler für Startup-Kommandos im JiveX-Umfeld. <br>
 * 
 * Ein <em>Start-Up-Kommando</em> der JiveX-Umgebung hat den Befehl <code>JiveXStartUp</code>.
 * Wird dieses Kommando empfangen, wird es mit <code>OK</code> beantwortet, ohne dass für
 * das konkrete Kommando weiterführende Behandlungsschritte ausgeführt werden.
 * <br>
 * Muss das Startup-Kommando abgezählt werden, ist der folgende Handler zu nutzen bzw. zu erben: {@link CountedStartupHandler}
 */

public class StartupHandler extends CommandHandler
{
	/** Konstruiert einen Handler, der das Start-Up-Kommando bearbeitet. */
	public StartupHandler() { super(); } ;

	/** 
	 * Konstruiert einen Handler, der das Start-Up-Kommando bearbeitet. <br>
	 * 
	 * @param hosts			an die Basisklasse übergebene Host-Angabe
	 * @param port			an die Basisklasse übergebener Port
	 */
	public StartupHandler (String hosts, int port) { super (hosts, port) ; } ;

	/**
	 * Beantwortet das Start-Up-Kommando mit <code>OK</code>.
	 * 
	 * @param ca			das empfangene Kommando
	 * 
	 * @return die Antwort auf das Kommando
	 * @throws RuntimeException	wenn das Kommando nicht unterstützt wird
	 */
	@Override
	protected CommunicationObject process (CommunicationObject ca) throws RuntimeException
	{
		String status = null ;
		
		String command = ca.getCommand() ;
		
		// The command must not be null, since equals is called on it. Any other command is
		// rejected by an exception rather than answered with a status.
		if (command.equals ("JiveXStartUp"))
			status = "OK" ;

		else
			throw new RuntimeException ("Command not supported or data mismatch.") ;

		// The answer repeats the received command together with the status.
		CommunicationObject result = new CommunicationObject (command, status) ;
		return result ;
	}
}
