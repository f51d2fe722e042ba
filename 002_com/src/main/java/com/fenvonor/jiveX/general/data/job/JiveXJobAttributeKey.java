package com.fenvonor.jiveX.general.data.job;

public interface JiveXJobAttributeKey {
	
	public static final String KEY_SEPARATOR = "|";
	
	/**
	 * Erzeugt die jobspezifischen Daten für den Schluessel
	 * @return
	 */
	public abstract StringBuilder getJobSpecificKeyData();
	
}
