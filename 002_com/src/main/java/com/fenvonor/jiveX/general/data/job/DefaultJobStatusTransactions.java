/*
 * Static check of whether a job may move from one status string to another. Both strings must
 * first appear in JiveXJobStatus.VALID_STATUS_VALUES; then the current status selects a private
 * helper that lists its allowed successors. NEW and RESTART lead only to ACTIVE or HOLD. ACTIVE
 * and WAIT lead to FINISHED, FAILED, ABORTING or INVALID, with ACTIVE also allowing WAIT and WAIT
 * also allowing ABORTED. ABORTING leads to ABORTED or INVALID; FINISHED, FAILED, ABORTED and HOLD
 * lead only to RESTART or INVALID; INVALID allows no successor.
 */
package com.fenvonor.jiveX.general.data.job;

import com.fenvonor.tools.lang.StringTool;

public class DefaultJobStatusTransactions {

	public DefaultJobStatusTransactions() {
	}
	
	/**
	 * Methode zum Prüfen, ob die Transaktion von currentStatus auf nextStatus erlaubt ist
	 * @param currentStatus
	 * @param nextStatus
	 * @return <code>true</code>, wenn die Transaktion von currentStatus auf nextStatus erlaubt ist, <br/>
	 *         sonst <code>false</code>
	 */
	public static boolean isNextStatusAllowed(String currentStatus, String nextStatus) throws IllegalStateException {

		//ist der Status von den moeglichen Status
		if(!StringTool.containsString(JiveXJobStatus.VALID_STATUS_VALUES, currentStatus)){
			return false;
		}
		if(!StringTool.containsString(JiveXJobStatus.VALID_STATUS_VALUES, nextStatus)){
			return false;
		}
		
		// Matching is exact and case-sensitive. For example, ACTIVE to WAIT is allowed, but WAIT
		// to ACTIVE is not, because currentStateWait does not list ACTIVE.
		if("NEW".equals(currentStatus)){
			return currentStateNew(nextStatus);
		}else if("RESTART".equals(currentStatus)){
			return currentStateRestart(nextStatus);
		}else if("ACTIVE".equals(currentStatus)){
			return currentStateAktiv(nextStatus);
		}else if("ABORTED".equals(currentStatus)){
			return currentStateAborted(nextStatus);
		}else if("ABORTING".equals(currentStatus)){
			return currentStateAborting(nextStatus);
		}else if("FINISHED".equals(currentStatus)){
			return currentStateFinished(nextStatus);
		}else if("FAILED".equals(currentStatus)){
			return currentStateFailed(nextStatus);
		}else if("HOLD".equals(currentStatus)){
			return currentStateHold(nextStatus);
		}else if("WAIT".equals(currentStatus)){
			return currentStateWait(nextStatus);
		}else if("INVALID".equals(currentStatus)){
			return false;
		}
		// Reached by a listed status that none of the branches above names, which is then treated
		// as having no successors.
		return false;
	}
	
	
	private static boolean currentStateNew(String nextStatus){
		//ACTIVE 
		//HOLD
		return ("ACTIVE".equals(nextStatus) || "HOLD".equals(nextStatus));
	}
		
	private static boolean currentStateRestart(String nextStatus){
		//ACTIVE
		//HOLD
		return ("ACTIVE".equals(nextStatus) || "HOLD".equals(nextStatus));
	}
	
	/**
	 * ACTIVE cannot go straight to ABORTED; an abort from here must pass through ABORTING first.
	 */
	private static boolean currentStateAktiv(String nextStatus){
		//FINISHED
		//FAILED
		//WAIT
		//ABORTING
		//INVALID
		return ("FINISHED".equals(nextStatus) || "FAILED".equals(nextStatus) ||
				"WAIT".equals(nextStatus) || "ABORTING".equals(nextStatus) ||
				"INVALID".equals(nextStatus));
	}
	
	private static boolean currentStateAborted(String nextStatus){
		//RESTART
		//INVALID
		return ("RESTART".equals(nextStatus) || "INVALID".equals(nextStatus));
	}
	
	private static boolean currentStateAborting(String nextStatus){
		//ABORTED
		//INVALID
		return ("ABORTED".equals(nextStatus) || "INVALID".equals(nextStatus));
	}
	
	private static boolean currentStateFinished(String nextStatus){
		//RESTART
		//INVALID
		return ("RESTART".equals(nextStatus) || "INVALID".equals(nextStatus));
	}
	
	private static boolean currentStateFailed(String nextStatus){	
		//RESTART
		//INVALID
		return ("RESTART".equals(nextStatus) || "INVALID".equals(nextStatus));
	}
	
	/**
	 * A held job does not return directly to ACTIVE; it goes through RESTART, whose helper then
	 * allows ACTIVE.
	 */
	private static boolean currentStateHold(String nextStatus){
		//RESTART
		//INVALID
		return ("RESTART".equals(nextStatus) || "INVALID".equals(nextStatus));
	}
	
	/**
	 * Unlike ACTIVE, a waiting job may go directly to ABORTED as well as through ABORTING.
	 */
	private static boolean currentStateWait(String nextStatus){
		//FINISHED
		//FAILED
		//ABORTING
		//ABORTED
		//INVALID
		return ("FINISHED".equals(nextStatus) || "FAILED".equals(nextStatus) || 
				"ABORTING".equals(nextStatus) || "ABORTED".equals(nextStatus) ||
				"INVALID".equals(nextStatus)
				);
	}
	
}
