package com.fenvonor.jiveX.general.data.job;

/**
 * Holds only configuration key names; the class has no state and no methods.
 */
public class AbstractProcessingJobConst {

	/**
	 * Konfigurationsschlüssel für die Bandbreitenbegrenzung einer Übertragung/Kopieren
	 */
	public static final String CFG_BANDWIDTH_LIMIT = "BandwidthLimit";
	
	/**
	 * Konfigurationsschlüssel: freien Speicherplatz am Ziel prüfen, wenn dieses voll ist
	 */
	public static final String CFG_CHECK_DESTINATION_FREE_SPACE_WHEN_FULL = "CheckDestinationFreeSpaceWhenFull";

}
