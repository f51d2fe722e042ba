package com.fenvonor.jiveX.general.data.job;

/** Interface definiert die Statuswerte eines JiveXJobAttributes. */ 
public interface JiveXJobAttributeStatus {
	
	/**
	 * Methode zum Pruefen, ob die Transaktion von aktuellem Status auf den uebergebenen Status erlaubt ist
	 * @param nextStatus
	 * @return
	 */
	public abstract boolean isNextStatusAllowed(String nextStatus);
	
}
