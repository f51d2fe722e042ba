/*
 * Builds and reads a study descriptor made of a patient summary, study identity, SOP common data
 * and a sequence of referenced series, each with its SOP instance references. The patient and
 * study modules are wrappers built on demand over the element list from getDicomElementList and
 * kept in fields. create fills the patient, study and SOP common data in that order. addSeries
 * appends a series with its SOP references, and getSOPCommonList reads them back as a flat list.
 */
package com.fenvonor.dicomTk.iod.notification;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.SOPCommon;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.keyimage.ReferencedSOPSequenceItem;
import com.fenvonor.dicomTk.keyimage.ReferencedSeriesSequenceItem;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class BasicStudyDescriptorIOD extends DicomObject {

	/**
	 * Null until getPatientSummary first runs, then reused by later calls.
	 */
	private PatientSummary patientSummary;
	private StudyContentModule studyContentModule;

	public BasicStudyDescriptorIOD(){
	}

	public BasicStudyDescriptorIOD(DicomElementList dicomElementList) {
		super(dicomElementList);
	}
	
	public BasicStudyDescriptorIOD(DicomModule dicomModule) {
		super(dicomModule.getDicomElementList());
	}

	public BasicStudyDescriptorIOD(byte[] dicombytes, String transferSyntax)
			throws NoValidDicomObjectException,
			UnsupportedTransferSyntaxException,
			UnsupportedDicomObjectException, CommonDicomException {
		super(dicombytes, transferSyntax);
	}

	/**
	 * Null arguments go to the setters unchanged, and a null patient name becomes a name element
	 * with no value. Each call gets a newly generated SOP instance UID.
	 */
	public static final BasicStudyDescriptorIOD create(String studyInstanceUID, String studyID, PersonName patientName, String patientID, String sopClassUID) throws InvalidDataException {
		
		BasicStudyDescriptorIOD returnValue = new BasicStudyDescriptorIOD();
		
		PatientSummary patientSummary = returnValue.getPatientSummary();
		patientSummary.setPatientID(patientID);
		patientSummary.setPatientName(patientName);
		
		StudyContentModule studyContentModule = returnValue.getStudyContentModule();
		studyContentModule.setStudyInstanceUID(studyInstanceUID);
		studyContentModule.setStudyID(studyID);
		
		returnValue.createSOPCommon(sopClassUID);
		
		return returnValue;
	}	
	
	public void createSOPCommon(String sopClassUID) throws InvalidDataException{
		SOPCommonModule sopCommonModule = getSOPCommonModule();
		sopCommonModule.setSOPClassUID(sopClassUID);
		sopCommonModule.setSOPInstanceUID(UniqueIdentifier.generateSOPInstanceUID());
	}
	
	/**
	 * The first call wraps the element list as it is at that time, and later calls return the same
	 * wrapper.
	 */
	public PatientSummary getPatientSummary() {
		if (this.patientSummary==null) {
			this.patientSummary = new PatientSummary(getDicomElementList());
		}
		return this.patientSummary;
	}
	
	public StudyContentModule getStudyContentModule(){
		if (this.studyContentModule==null) {
			this.studyContentModule = new StudyContentModule(this.getDicomElementList());
		}
		return this.studyContentModule;
	}
	
	/**
	 * Writes nothing when referencedSOPInstanceUID is null, whatever the class UID is. Otherwise
	 * it stores a one-item module holding both UIDs under the referenced performed procedure step
	 * sequence tag.
	 */
	public void addReferencedPerformedProcedureStepSequence(String referencedSOPInstanceUID, String referencedPerformedSOPClassUID) throws InvalidDataException{
		DicomModule module = new DicomModule();
		if(referencedSOPInstanceUID != null){
			module.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPInstanceUID,referencedSOPInstanceUID));
			module.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPClassUID,referencedPerformedSOPClassUID));
			this.setSequence(BaseDicomTagNames.TAG_referencedPerformedProcedureStepSequence, module);
		}
	}
	
	/**
	 * Marks every instance ONLINE and uses a fixed retrieve AE title. Because the entries pass
	 * through a HashMap, references are added in its iteration order, not in the vector's order.
	 */
	public void addSeries(String referencedSeriesInstanceUID, Vector<SOPCommon> sopCommonList) throws InvalidDataException {
		Map<SOPCommon, String> sopCommonWithAvailability = new HashMap<SOPCommon, String>();
		for (SOPCommon sopCommon : sopCommonList) {
			sopCommonWithAvailability.put(sopCommon, "ONLINE");
		}
		addSeries(referencedSeriesInstanceUID, sopCommonWithAvailability, "JIVEX");
	}
	
	/**
	 * Adds one series item, then one SOP reference per entry, using the entry value as
	 * availability and retrieveAETitle for every reference. An empty map leaves a series item with
	 * no references.
	 */
	public void addSeries(String referencedSeriesInstanceUID, Map<SOPCommon, String> sopCommonList, String retrieveAETitle) throws InvalidDataException {
		StudyContentModule contentModule = getStudyContentModule();
		ReferencedSeriesSequenceItem referencedSeriesSequenceItem = contentModule.addReferencedSeriesSequenceItem(referencedSeriesInstanceUID);
		
		for (Map.Entry<SOPCommon, String> entry : sopCommonList.entrySet()) {
			SOPCommon sopCommon = entry.getKey();
			String instanceAvailability = entry.getValue();				
			referencedSeriesSequenceItem.addReferencedSOPSeqenceItem(sopCommon.getSOPClassUID(), sopCommon.getSOPInstanceUID(), retrieveAETitle, instanceAvailability);
		}
	}

	/**
	 * Walks the series items in sequence order and, inside each one, its SOP items in order. For
	 * example, series holding 3 and 2 references give 5 entries, the first 3 from the first
	 * series. With no series the result is an empty vector.
	 */
	public Vector<SOPCommon> getSOPCommonList() throws InvalidDataException{
		Vector<SOPCommon> returnValue = new Vector<SOPCommon>();
		DicomModuleList seriesList = getStudyContentModule().getReferencedSeriesSequence();
		int seriesSize = seriesList.getNumberOfItems();
		for (int j = 0; j < seriesSize; j++){
			ReferencedSeriesSequenceItem seriesSequence = 
					new ReferencedSeriesSequenceItem(seriesList.getItemAt(j));

			DicomModuleList imageList = seriesSequence.getReferencedSOPSequence();
			int imageSize = imageList.getNumberOfItems();
			for (int k = 0; k < imageSize; k++){
				ReferencedSOPSequenceItem imageSequence = 
						new ReferencedSOPSequenceItem(imageList.getItemAt(k));
				// SOPCommon receives the instance UID first and the class UID second.
				returnValue.add(new SOPCommon(imageSequence.getReferencedSOPInstanceUID(), imageSequence.getReferencedSOPClassUID()));
			}
		}

		return returnValue;
	}
}
