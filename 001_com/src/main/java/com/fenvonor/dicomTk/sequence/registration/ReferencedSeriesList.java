/*
 * Represents one referenced series as a series instance UID plus a sequence of SOP instance
 * references. References are added to a referenced-instance sequence that is created on first use.
 * They are read back as SopReferenceModule wrappers or as bare instance UIDs, and equals compares
 * the UID ignoring case and the references in order.
 */
package com.fenvonor.dicomTk.sequence.registration;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.modules.SopReferenceModule;
import com.fenvonor.dicomTk.data.ValueRepUI;

import java.util.Vector;

public class ReferencedSeriesList extends DicomModule {

	public ReferencedSeriesList() {
		super();
	}

	public ReferencedSeriesList(DicomModule module) {
		super(module);
	}

	private DicomSequence referencedInstances;

	/**
	 * Creates the sequence on first access and reuses it afterwards, so additions and reads share
	 * one object.
	 */
	public DicomSequence getReferencedInstances() {
		if (referencedInstances == null)
			referencedInstances = new DicomSequence(createDicomModuleList(BaseDicomTagNames.TAG_referencedInstanceSequence).getModuleDicomElement());
		return referencedInstances;
	}

	public void addReferencedInstance(SopReferenceModule referenceModule) {
		getReferencedInstances().setModule(referenceModule);
	}
	
	
	/**
	 * Returns new wrappers on each call, in sequence order; items that throw
	 * NoValidValueIndexException are skipped, so the result can be shorter than the item count.
	 */
	public Vector<SopReferenceModule> getReferencedInstanceList() {
		Vector<SopReferenceModule> matrix = new Vector<SopReferenceModule>();

		for (int i = 0; i < getReferencedInstances().getItemCount(); i++) {	
			try {
				matrix.add(new SopReferenceModule(getReferencedInstances()
						.getModule(i)));
			} catch (NoValidValueIndexException e) {
			}
		}
		return matrix;
	}

	/**
	 * Yields one UID per readable reference, in the same order as getReferencedInstanceList.
	 */
	public Vector<String> getReferencedUids() {

		Vector<String> uids = new Vector<String>();
		for (SopReferenceModule ref : getReferencedInstanceList()) {
			uids.add(ref.getReferencedSOPInstanceUID());
		}
		return uids;
	}
	

	public void setSeriesUid(String seriesUid) throws InvalidDataException {
		this.insertDicomElement(new ValueRepUI(
				DicomTagNames.TAG_seriesInstanceUID, seriesUid));
	}

	public String getSeriesUid()  {
		return this.getString(DicomTagNames.TAG_seriesInstanceUID);
	}

	/**
	 * Matches exactly and case-sensitively; the argument must not be null because equals is called
	 * on it.
	 */
	public boolean matchesSeriesUid(String seriesUid) {
		if (seriesUid.equals(getSeriesUid()))
			return true;
		else
			return false;
	}

	@Override
	public boolean equals(Object obj) {
		// Once result turns false it stays false; later checks still run but cannot set it back.
		boolean result = true;
		
		if (!(obj instanceof ReferencedSeriesList))
			result=false;
		else {
		
			ReferencedSeriesList ref = (ReferencedSeriesList) obj;
			// Two null UIDs count as equal; otherwise the UIDs are compared ignoring case.
			if (ref.getSeriesUid() == null ? getSeriesUid() != null : !ref.getSeriesUid().equalsIgnoreCase(getSeriesUid()))
				result = false;
	
			if (ref.getReferencedInstanceList().size() != getReferencedInstanceList().size())
				result = false;
			else {
				// References are compared position by position, so the same instances in a
				// different order are not equal.
				for(int i=0;i<getReferencedInstanceList().size();i++) {
					if (!getReferencedInstanceList().get(i).equals(ref.getReferencedInstanceList().get(i)))
						result=false;
				}
			}
		}
			
		return result;
	}
}
