/*
 * Holds one anamnesis record for reporting: the patient, a date, raw anamnesis bytes, its own ID,
 * the IDs of the linked report request and study, and a prior-images flag. The date is copied on
 * set and on get, so a caller's Date and this object's date never share an instance. Equality and
 * hashing use only the ID.
 */
package com.fenvonor.jiveX.general.data.reporting.model.impl;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.reporting.model.IReportAnamnesis;
import com.fenvonor.jiveX.general.data.reporting.model.IReportPatient;

import java.io.Serializable;
import java.util.Date;

public class ReportAnamnesis implements IReportAnamnesis, Serializable {

	public static final long serialVersionUID = -68559209045930L;

	private IReportPatient patient;
	private Date date;
	private JiveDataID id;
	private byte[] anamnesisData;
	private JiveDataID jiveReportRequestDataID;
	private JiveDataID jiveStudyDataID;
	private boolean priorImagesAvailable;
	
	public ReportAnamnesis(){
	}
	
	/**
	 * Copies only when the argument is a ReportAnamnesis. Null or any other IReportAnamnesis
	 * implementation leaves every field null or false. The patient, the date and the three IDs are
	 * rebuilt as new objects, and the IDs are rebuilt from their long value.
	 */
	public ReportAnamnesis(IReportAnamnesis clone){
		if(clone != null){
			if(clone instanceof ReportAnamnesis){
				ReportAnamnesis copyClone = (ReportAnamnesis)clone;
				
				if(copyClone.getPatient() != null){
					this.patient = new ReportPatient(copyClone.getPatient());
				}
				if(copyClone.getDate() != null){
					this.date = new Date(copyClone.getDate().getTime());
				}
				if(copyClone.getID() != null){
					this.id = new JiveDataID(copyClone.getID().longValue());
				}
				if(copyClone.getJiveReportRequestDataID() != null){
					this.jiveReportRequestDataID = new JiveDataID(copyClone.getJiveReportRequestDataID().longValue());
				}
				if(copyClone.getJiveStudyDataID() != null){
					this.jiveStudyDataID = new JiveDataID(copyClone.getJiveStudyDataID().longValue());
				}
				
				this.priorImagesAvailable = copyClone.isPriorImagesAvailable();
				// The byte array is assigned by reference, so the copy and the source share the
				// same array.
				this.anamnesisData = copyClone.getAnamnesisData();
			}
		}
	}
	
	/**
	 * A null date clears the field. Any other value is stored as a new Date, so later changes to
	 * the caller's object do not reach this one.
	 */
	public void setDate(Date date){
		if(date != null){
			this.date = new Date(date.getTime());
		}else{
			this.date = null;
		}
	}
	
	public void setID(JiveDataID id){
		this.id = id;
	}
	
	public void setJiveReportRequestDataID(JiveDataID jiveReportRequestDataID){
		this.jiveReportRequestDataID = jiveReportRequestDataID;
	}
	
	public void setJiveStudyDataID(JiveDataID jiveStudyDataID){
		this.jiveStudyDataID = jiveStudyDataID;
	}
	
	public void setPatient(IReportPatient patient){
		this.patient = patient;
	}
	
	public void setPriorImagesAvailable(boolean priorImagesAvailable){
		this.priorImagesAvailable = priorImagesAvailable;
	}
	
	public void setAnamnesisData(byte[] anamnesisData) {	
		this.anamnesisData = anamnesisData;
	}
	
	@Override
	public Date getDate() {
		if(date != null){
			return new Date(date.getTime());
		}else{
			return null;
		}
	}

	@Override
	public JiveDataID getID() {
		return this.id;
	}

	@Override
	public IReportPatient getPatient() {
		return this.patient;
	}

	@Override
	public JiveDataID getJiveReportRequestDataID() {
		return this.jiveReportRequestDataID;
	}

	@Override
	public JiveDataID getJiveStudyDataID() {
		return this.jiveStudyDataID;
	}
	
	@Override
	public boolean isPriorImagesAvailable() {
		return priorImagesAvailable;
	}
	
	@Override
	public byte[] getAnamnesisData() {
		return this.anamnesisData;
	}
	
	/**
	 * Hashes only the ID, consistent with equals. A null ID gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Two anamneses are equal when they have the same concrete class and equal IDs, including both
	 * IDs being null. Patient, date, flag and data are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ReportAnamnesis other = (ReportAnamnesis) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		return "[jiveAnamnesisDataID=" + getID() + ", date=" + getDate() + "]";
	}
}
