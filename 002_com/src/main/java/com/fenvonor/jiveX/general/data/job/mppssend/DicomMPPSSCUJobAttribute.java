/*
 * Stores the parameters of an MPPS send job in the inherited values map under the DB_ keys. These
 * are the command, the performed state, the AE titles, the study UID, the transfer syntax, the
 * step ID, and the encoded command and dataset bytes. Setters remove a key on null, so a getter
 * returns null for anything unset. The full constructor rejects a missing calling AE. clone
 * rebuilds the object through the same setters, and toString prints the string fields.
 */
package com.fenvonor.jiveX.general.data.job.mppssend;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

public class DicomMPPSSCUJobAttribute extends JiveXJobAttribute implements Cloneable {
	static final long serialVersionUID = 2222281913206532864L;


	/**
	 * Keys in the values map: dicomCommand and dicomDataset hold byte arrays, and every other key
	 * holds a String.
	 */
	public static final String DB_performedProcedureStepID = "performedProcedureStepID";
	public static final String DB_performedStationAE = "performedStationAE";
	public static final String DB_calledAE = "calledAE";
	public static final String DB_callingAE = "callingAE";
	public static final String DB_dicomDataset = "dicomDataset";
	public static final String DB_dicomCommand = "dicomCommand";
	public static final String DB_command = "command";
	public static final String DB_studyInstanceUID = "studyInstanceUID";
	public static final String DB_transferSyntax = "transferSyntax";
	public static final String DB_performedState="performedState";
	
	/**
	 * Sets none of this class's keys itself, so clone can fill an empty instance without going
	 * through the callingAE check in the other constructor.
	 */
	public DicomMPPSSCUJobAttribute() {
		super();
	}

	/**
	 * The superclass constructor runs first, then a null callingAE aborts with
	 * IllegalArgumentException. Any other argument may be null and just leaves its key absent.
	 * Setter order does not matter, since each one writes only its own key. Example: command
	 * "N-CREATE" with performedState null stores the command and omits the performed state.
	 */
	public DicomMPPSSCUJobAttribute(String performedStationAE, String calledAE,
			String callingAE, String command, String studyInstanceUID,
			String transferSyntax, String performedState, String performedProcedureStepID, byte[] dicomCommand, byte[] dicomDataset,
							String loginName, JobProcessorDescription jobProcessorDescription, 
			                        Date sceduledDate) {
		super(loginName, jobProcessorDescription, sceduledDate);
		
		// callingAE is the only required argument; the check follows super because Java requires
		// the superclass constructor call to come first.
		if (callingAE==null)
			throw new IllegalArgumentException("Illegal Value for callingAE: null");

		
		setCommand(command);
		setStudyInstanceUID(studyInstanceUID);
		setCalledAE(calledAE);
		setPerformedProcedureStepID(performedProcedureStepID);
		setPerformedStationAE(performedStationAE); 
		setDicomCommand(dicomCommand);
		setDicomDataset(dicomDataset);
		setCallingAE(callingAE);
		setTransferSyntax(transferSyntax);
		setPerformedState(performedState);
	}
	
	/**
	 * Starts from the no-arg constructor, so copying never throws, even when callingAE is absent.
	 * It copies the inherited attributes with copyAttributes, then sets each field from this
	 * object's getter; a null getter result leaves the copy's key absent too.
	 */
	public Object clone(){
		DicomMPPSSCUJobAttribute  job = new DicomMPPSSCUJobAttribute();
		
		//super
		copyAttributes(job);
		
		job.setCalledAE(getCalledAE());
		job.setPerformedProcedureStepID(getPerformedProcedureStepID());
		job.setPerformedStationAE(getPerformedStationAE());
		job.setCallingAE(getCallingAE());
		job.setDicomDataset(getDicomDataset());
		job.setDicomCommand(getDicomCommand());
		job.setCommand(getCommand());
		job.setStudyInstanceUID(getStudyInstanceUID());
		job.setTransferSyntax(getTransferSyntax());
		job.setPerformedState(getPerformedState());
        return job;
    }
	
	/**
	 * Returns the stored array, or null when no dataset was set; the cast expects the byte[] that
	 * setDicomDataset puts.
	 */
	public byte[] getDicomDataset() {
		return (byte[]) values.get(DB_dicomDataset);
	}

	public void setDicomDataset(byte[] dicomDataset) {
		if(dicomDataset != null) values.put(DB_dicomDataset, dicomDataset);
		else values.remove(DB_dicomDataset);
	}

	public byte[] getDicomCommand() {
		return (byte[]) values.get(DB_dicomCommand);
	}

	public void setDicomCommand(byte[] dicomCommand) {
		if(dicomCommand != null) values.put(DB_dicomCommand, dicomCommand);
		else values.remove(DB_dicomCommand);
	}

	public String getCalledAE() {
		return (String) values.get(DB_calledAE);
	}

	public void setCalledAE(String calledAE) {
		if(calledAE != null) values.put(DB_calledAE, calledAE);
		else values.remove(DB_calledAE);
	}

	public String getCommand() {
		return (String) values.get(DB_command);
	}

	public void setCommand(String command) {
		if(command != null) values.put(DB_command, command);
		else values.remove(DB_command);
	}

	
	public String getPerformedState() {
		return (String) values.get(DB_performedState);
	}

	public void setPerformedState(String performedState) {
		if(performedState != null) values.put(DB_performedState, performedState);
		else values.remove(DB_performedState);
	}
	
	public String getTransferSyntax() {
		return (String) values.get(DB_transferSyntax);
	}

	public void setTransferSyntax(String transferSyntax) {
		if(transferSyntax != null) values.put(DB_transferSyntax, transferSyntax);
		else values.remove(DB_transferSyntax);
	}
	
	public String getStudyInstanceUID() {
		return (String) values.get(DB_studyInstanceUID);
	}

	public void setStudyInstanceUID(String studyInstanceUID) {
		if(studyInstanceUID != null) values.put(DB_studyInstanceUID, studyInstanceUID);
		else values.remove(DB_studyInstanceUID);
	}
	
	public String getPerformedProcedureStepID() {
		return (String) values.get(DB_performedProcedureStepID);
	}

	public void setPerformedProcedureStepID(String performedProcedureStepID) {
		if(performedProcedureStepID != null) values.put(DB_performedProcedureStepID, performedProcedureStepID);
		else values.remove(DB_performedProcedureStepID);
	}
	
	public String getPerformedStationAE() {
		return (String) values.get(DB_performedStationAE);
	}

	/**
	 * Stores the argument under DB_performedStationAE, the key that getPerformedStationAE reads.
	 */
	public void setPerformedStationAE(String performedAETitle) {
		if(performedAETitle != null) values.put(DB_performedStationAE, performedAETitle);
		else values.remove(DB_performedStationAE);
	}
	
	public String getCallingAE() {
		return (String) values.get(DB_callingAE);
	}

	public void setCallingAE(String callingAE) {
		if(callingAE != null) values.put(DB_callingAE, callingAE);
		else values.remove(DB_callingAE);
	}
	
	/**
	 * Preallocates 1024 chars for the superclass text plus these lines. Each field starts on its
	 * own line, and StringBuilder appends an unset one as null. The byte arrays and the step ID
	 * are left out.
	 */
	public String toString(){
		StringBuilder rs = new StringBuilder(1024);
		rs.append(super.toString());
		rs.append("\nPerformedStationAE: ");
		rs.append(getPerformedStationAE());
		rs.append("\ncalledAE: ");
		rs.append(getCalledAE());
		rs.append("\ncallingAE: ");
		rs.append(getCallingAE());
		rs.append("\nstudyInstanceUID: ");
		rs.append(getStudyInstanceUID());
		rs.append("\ncommand: ");
		rs.append(getCommand());
		rs.append("\nperformedState: ");
		rs.append(getPerformedState());
		rs.append("\ntransferSyntax: ");
		rs.append(getTransferSyntax());
		return rs.toString();
	}
}
