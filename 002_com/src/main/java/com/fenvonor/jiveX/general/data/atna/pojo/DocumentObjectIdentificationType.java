/*
 * Describes a document as a participant object of an audit message: the constructor presets the
 * object type, role and ID type codes for a report, the document ID becomes the participant object
 * ID, and the repository and home community IDs are appended as type-value detail entries.
 */
package com.fenvonor.jiveX.general.data.atna.pojo;

import com.fenvonor.jiveX.general.data.atna.codes.ParticipantObjectTypeCode;
import com.fenvonor.jiveX.general.data.atna.codes.ParticipantObjectTypeCodeRole;
import com.fenvonor.tools.lang.StringTool;

@SuppressWarnings("nls")
public class DocumentObjectIdentificationType extends ParticipantObjectIdentificationType {
    
	private static final String REPOSITORY_UNIQUE_ID = "Repository Unique Id";
	private static final String IHE_HOME_COMMUNITY_ID = "ihe:homeCommunityID";

	public DocumentObjectIdentificationType() {

		// Default values for a document
		setParticipantObjectTypeCode(ParticipantObjectTypeCode.SYSTEM_OBJECT);
		setParticipantObjectTypeCodeRole(ParticipantObjectTypeCodeRole.REPORT);
		setParticipantObjectIDTypeCode(com.fenvonor.jiveX.general.data.atna.codes.ParticipantObjectIDTypeCode.REPORT_NUMBER);
	}
	
	public void setDocumentUniqueID(String documentID) {
		setParticipantObjectID(documentID);
	}
	
	/** 
	 * Adds the repository unique id as a ParticipantObjectDetail entry.
	 * @param repositoryUniqueID
	 */
	public void setRepositoryUniqueID(String repositoryUniqueID) {
		// Input that StringTool does not count as defined is skipped; each call appends a new
		// entry, so calling twice adds two entries instead of replacing one. getBytes uses the
		// platform default charset.
		if (StringTool.isDefined(repositoryUniqueID)) {
			TypeValuePairType valuePair = new TypeValuePairType();
			valuePair.setType(REPOSITORY_UNIQUE_ID);
			valuePair.setValue(repositoryUniqueID.getBytes());
			
			getParticipantObjectDetail().add(valuePair);
		}
	}
	
	public void setHomeCommunityID(String homeCommunityID) {
		if (StringTool.isDefined(homeCommunityID)) {
			TypeValuePairType valuePair = new TypeValuePairType();
			valuePair.setType(IHE_HOME_COMMUNITY_ID); 
			valuePair.setValue(homeCommunityID.getBytes());
			
			getParticipantObjectDetail().add(valuePair);
		}
	}
}
