package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDT;

import java.util.Date;

/**Sequence Item for Participant sequence
 * Identifies a person or device that participated in the process for which the document is created.
 */
public class ParticipantSequenceItemMacro extends DicomModule {

	private IdentifiedPersonOrDeviceMacro macro;

	public ParticipantSequenceItemMacro() {
		super();
	}

	public ParticipantSequenceItemMacro(DicomModule module) {
		super(module);
	}

	public ParticipantSequenceItemMacro(DicomElementList list) {
		super(list);
	}
	
	public String getParticipantType(){
		return getString(DicomTagNames.TAG_participationType);
	}

	public void setParticipantType(String type) throws InvalidDataException{
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_participationType, type));
	}
	public Date getParticipantsDateTime(){
		// Gives null when the element is absent instead of calling getDate on a missing tag.
		if (existsDicomElement(DicomTagNames.TAG_participationDateTime)){
			return getDate(DicomTagNames.TAG_participationDateTime);
		}else{
			return null;
		}
	}
	public void setParticipantsDateTime(Date date) {
		insertDicomElement(new ValueRepDT(DicomTagNames.TAG_participationDateTime, date));
	}
	
	/**Returns a macro dealing with the attributes related to the patient as a device/person interacting with a server (PACS)
	 * @throws InvalidDataException
	 */
	public IdentifiedPersonOrDeviceMacro getIdentifiedPersonOrDeviceMacro() throws InvalidDataException { //TODO CHECK should we return null if there's no macro or should we create one if there is not
		// Built and filled with createDefaultMacro only on the first call. The defaults are
		// written even if this item already carries observer attributes. Later calls return the
		// cached wrapper.
		if (macro == null){
			macro = new IdentifiedPersonOrDeviceMacro(this);
			macro.createDefaultMacro();
		}
		return macro;
	}
}
