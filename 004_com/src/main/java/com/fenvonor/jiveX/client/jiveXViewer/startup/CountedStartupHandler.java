package com.fenvonor.jiveX.client.jiveXViewer.startup;

import com.fenvonor.net.commandcs.CommunicationObject;
import com.fenvonor.net.commandcs.CountedHandler;

/**
 * Handler für Startup-Kommandos im JiveX-Umfeld. Quasi ein {@link CountedHandler} für
 * <code>JiveXStartUp</code>-Kommandos. <br>
 * 
 * Ein <em>Start-Up-Kommando</em> der JiveX-Umgebung hat den Befehl <code>JiveXStartUp</code>.
 * <br>
 * Ist eine individuelle Behandlung der Kommando-Daten notwendig, so ist die Methode {@link #loadData(String[])} zu
 * überschreiben.
 * 
 */

public class CountedStartupHandler extends CountedHandler
{
	/**
	 * Die Anzahl der maximal mit <code>OK</code> zu beantwortenden Kommandos; danach wird <code>ERROR</code>
	 * zurückgemeldet. 
	 */
	private static int maxCount		= 1 ;
	/**
	 * Zähler für die bisher angenommenen Kommandos. */
	private int count					= 0 ;

	/**
	 * Returns the exception unchanged, so the catch block can rethrow it with a single throw
	 * statement.
	 */
	private static RuntimeException passThrough (RuntimeException e)
	{
		return e ;
	}

	/**
	 * Konstruiert einen Startup-Handler.
	 */
	public CountedStartupHandler ()
	{
		super () ;
	}
	
	/**
	 * Konstruiert einen Startup-Handler.
	 * 
	 * @param max		an die Basisklasse weitergereichter Maximalwert
	 */
	public CountedStartupHandler (int max)
	{
		super (max) ;
	}
	
	/**
	 * Übernahmemethode für die über die Kommando-Schnittstelle übergebenen Daten. 
	 * <br>
	 * Wird für Start-Up-Kommandos aufgerufen, die nach Erreichen der maximalen Anzahl eintreffen.
	 * Die Methode ist leer und zum Überschreiben gedacht.
	 *  
	 * @param data		die dem Kommando anhängenden Daten, nie <b>null</b>
	 */
	public void loadData (String data []) {} ;

	/**
	 * Beantwortet das Start-Up-Kommando und zählt die angenommenen Kommandos.
	 * 
	 * @param ca			das empfangene Kommando
	 * 
	 * @return die Antwort auf das Kommando, <code>OK</code> oder <code>ERROR</code>
	 * @throws RuntimeException	wenn das Kommando nicht unterstützt wird
	 */
	@Override
	public synchronized CommunicationObject handle (CommunicationObject ca) throws RuntimeException
	{
		String status = null ;
		
		String command = ca.getCommand() ;
		
		if (command.equals ("JiveXStartUp"))
		{
			String data []		= (String []) ca.getData () ;
			
			try
			{
				// maxCount is shared by all instances, while count belongs to each instance. With
				// maxCount 1, the first command gets OK and every later one gets ERROR.
				if (count < maxCount)
				{
					status	= "OK" ;
					count ++ ;
				}
				else
				{
					status = "ERROR" ;
					
					// loadData only sees the data of commands beyond the limit, and only when that
					// data is not null. An exception from it reaches the caller unchanged.
					if (data != null)
					{
						loadData (data) ;
					}
				}
			}
			catch (RuntimeException e)
			{
				throw passThrough (e) ;
			}
		}
		else
			throw new RuntimeException ("Command not supported or data mismatch.") ;

		CommunicationObject result = new CommunicationObject (command, status) ;
		return result ;
	}
}
