package com.fenvonor.tools.system.service;

/**
 * Interface für Operating System Services. 
 */
public interface OSService {

	/**
	 * getState() always returns one of these four strings. The Windows implementation maps a state
	 * by its suffix, so START_PENDING and STOP_PENDING both become STATE_PENDING, and any
	 * unmatched text becomes STATE_UNKNOWN.
	 */
	public static final String STATE_UNKNOWN = "UNKNOWN";
	public static final String STATE_PENDING = "PENDING";
	/**
	 * Compare results against these constants with equals(), not by parsing the text.
	 */
	public static final String STATE_RUNNING = "RUNNING";
	public static final String STATE_STOPPED = "STOPPED";
	
    /**
     * Liefert den Namen des Dienstes zurück.
     * @return der Servicename. (Technischer Name, wie er in der config
     *         eines Dienstes definiert ist, NICHT der über "net start" angegebene Name)
     */
    String getServiceName();

    /**
     * Liefert ein Propertywert als Text zurück.
     * (Die Werte kommen aus der config des Dienstes)
     * @param key
     * @param defaultValue
     * @return der Wert, wie er in der Config gesetzt ist, ansonsten
     *         der default Wert (null ist möglich)
     */
    String getConfigProperty(String key,String defaultValue);
    
    /**
     * Ermittelt den aktuellen Dienststatus.
     * @return der Status als String (Moegliche Werte siehe STATE_* Konstanten)
     * @see OSService#STATE_PENDING
     * @see OSService#STATE_RUNNING
     * @see OSService#STATE_STOPPED
     * @see OSService#STATE_UNKNOWN
     * @throws OSServiceException
     */
    String getState() throws OSServiceException;
    
    /**
     * Versucht den Dienst zu starten.
     * @return true bedeutet: Start kommando war erfolgreich (nicht unbedingt : Dienst wurde gestartet)
     *         false: Start ist nicht gelungen
     * @throws OSServiceException
     * @see OSService#getState()  
     */
    boolean start() throws OSServiceException;

    /**
     * Versucht den Dienst zu stoppen.
     * @return true bedeutet: Stop kommando war erfolgreich (nicht unbedingt : Dienst wurde gestoppt)
     *         false: Stop ist nicht gelungen
     * @throws OSServiceException
     * @see OSService#getState()  
     */
    
    boolean stop() throws OSServiceException;
    
    /**
     * Versucht den Dienst zu löschen.
     * @throws OSServiceException
     */
    void delete() throws OSServiceException;
}
