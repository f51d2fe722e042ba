/*
 * Builds an HTML string for the details column of the send dialog. render writes appendDetails for
 * the participant, then appendReferencedContacts, which looks up the participants it references in
 * the map given to the constructor and renders each the same way under a single heading.
 * appendDetails writes a fixed order of sections: bold name, specialty, translated roles, first
 * postal address, first contact information and comment, each skipped when its data is not
 * defined; all wording comes from the resources.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantInformation;
import com.fenvonor.mail.servicepart.types.RecipientType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.List;
import java.util.Map;

/**
 * Utility class to render the details for participants for the send dialog.
 * It does nothing more than creating a HTML-style rendering of all detail information of a participant. 
 * The basic information (display name) is always output in <b></b> tags, it appears bold then.
 * If the information was referenced from another participant, the persons details are appended.
 * 
 * 
 */
public class ParticipantDetailsRenderer { 

	/**
	 * The resources, needed to retrieve all wording for the output.
	 */
	private final ResourceInterface resources;
	
	/**
	 * Mapping of all participants of an address book to the network participant id (also found in the detail).
	 */
	private final Map<String, DicomMailParticipantDetails> detailsById;
	
	/**
	 * Used only to log roles that cannot be translated.
	 */
	private Logger logger;

	/**
	 * Create a new renderer for the given participant details. 
	 * 
	 * @param resources The resource interface used for the wording.
	 * @param detailsById The details, mapped to the network participant id.
	 */
	public ParticipantDetailsRenderer(ResourceInterface resources, Map<String, DicomMailParticipantDetails> detailsById) {
		
		this.resources = resources;
		this.detailsById = detailsById;
		
		this.logger = LoggerFactory.getInstance("DicomMailParticipantDetailsRenderer");
	}
	
	
	public String render(DicomMailParticipantDetails details) {
		
		// 2048 is only the starting capacity; the builder grows as needed.
		StringBuilder  builder = new StringBuilder(2048);

		builder.append("<html>");
		appendDetails(builder, details);
		// Written even when there are no referenced participants, so the output always ends with
		// two breaks before the closing tag.
		builder.append("<br><br>");
		appendReferencedContacts(builder, details);
		builder.append("</html>");
		
		return builder.toString();
	}
	
	
	public void appendReferencedContacts(StringBuilder builder, DicomMailParticipantDetails details) {
		
		// The result is used without a null check, so the lookup must return a list, possibly
		// empty.
		List<DicomMailParticipantDetails> referencedDicomMailParticipants = details.getReferencedDicomMailParticipants(detailsById);
		if (!referencedDicomMailParticipants.isEmpty()) {
			boolean first = true;
			for (DicomMailParticipantDetails detail: referencedDicomMailParticipants) {
				
				// Example: three referenced participants give heading, break, A, two breaks, B,
				// two breaks, C.
				if (first) {
					builder.append(this.resources.getResourceString("SEND_DIALOG.COLUMN.DETAILS.VALUE_CONTACT_PERSONS"));
					builder.append("<br>");
					first = false;
				}
				else
					builder.append("<br><br>");
				
				appendDetails(builder, detail);
			}
		}
	}

	
	/**
	 * Shared by the main participant and every referenced one, so a change here alters both parts
	 * of the output.
	 */
	private void appendDetails(StringBuilder builder, DicomMailParticipantDetails details) {
		
		String specialty = details.getSpecialty();
		
		builder.append("<b>");
		builder.append(details.getDisplayName());
		builder.append("</b><br>");
		
		if (StringTool.isDefined(specialty)) {
			builder.append(specialty);
			builder.append("<br>");
		}
		
		appendRoles(builder, details);
		
		appendPostalAddress(builder, details);
		
		appendContactInformation(builder, details);
		
		
		// The comment is appended last, with no trailing break.
		String comment = details.getComment();
		if (StringTool.isDefined(comment)) {
			builder.append(resources.getResourceString("SEND_DIALOG.COLUMN.DETAILS.VALUE_COMMENT"));
			builder.append("<br>");
			builder.append(comment);
		}
	}


	private void appendRoles(StringBuilder builder, DicomMailParticipantDetails details) {

		
		String rolesText = details.getRoles();
		
		if (StringTool.isDefined(rolesText)) {
			// Splits only on comma plus space: "DOCTOR, TECHNICAL" gives two roles, while
			// "DOCTOR,TECHNICAL" stays one token that matches no constant and is printed
			// unchanged.
			String[] roles = rolesText.split(", ");
			
			boolean first = true;
			for (String role: roles) {
				if (first) {
					first = false;
				}
				else {
					builder.append(", ");
				}
				
				builder.append(translateRole(role));
			}
			
			builder.append("<br>");
		}
	}


	/**
	 * valueOf needs the exact constant name, so "doctor" fails; failures are logged at debug level
	 * and, like any constant without a case below, return the input text unchanged.
	 */
	protected String translateRole(String role) {
		
		RecipientType recipientType = null;

		try {
			recipientType = RecipientType.valueOf(role);
		}
		catch (Exception e) {
			logger.debug("Failed to match translation resource for role: {}", e, new Object[] { role });
		}
		
		if (recipientType != null) {
			switch (recipientType) {
			case ADMINISTRATION     : return resources.getResourceString("SEND_DIALOG.ROLE.ADMINISTRATION");
			case DOCTOR             : return resources.getResourceString("SEND_DIALOG.ROLE.DOCTOR");
			case MEDICAL            : return resources.getResourceString("SEND_DIALOG.ROLE.MEDICAL");
			case TECHNICAL          : return resources.getResourceString("SEND_DIALOG.ROLE.TECHNICAL");
			}
		}
		
		// Just return the original role data.
		return role;
	}


	private void appendPostalAddress(StringBuilder builder, DicomMailParticipantDetails details) {

		// Only the first of the available addresses is shown
		List<DicomMailParticipantAddress> dicomMailParticipantAddresses = details.getDicomMailParticipantAddresses();
		// A null or empty list writes nothing, not even the closing break.
		if (dicomMailParticipantAddresses != null && !dicomMailParticipantAddresses.isEmpty()) {
			
			DicomMailParticipantAddress address = dicomMailParticipantAddresses.get(0);
			
			if (StringTool.isDefined(address.getComment())) {
				builder.append("<br>");
				builder.append(address.getComment());
			}
			
			if (StringTool.isDefined(address.getCountry())) {
				builder.append("<br>");
				builder.append(address.getCountry());
			}
			
			// Zip code and city share one line: "12345" and "Town" give "12345 Town", while a city
			// alone gives "Town".
			if(StringTool.isDefined(address.getZipCode()) || StringTool.isDefined(address.getCity())) {
				
				builder.append("<br>");
				if (StringTool.isDefined(address.getZipCode())) {
					builder.append(address.getZipCode());
					builder.append(" ");
				}
				
				if (StringTool.isDefined(address.getCity())) {
					builder.append(address.getCity());
				}
			}
			
			if (StringTool.isDefined(address.getStreet1())) {
				builder.append("<br>");
				builder.append(address.getStreet1());
			}
			
			if (StringTool.isDefined(address.getStreet2())) {
				builder.append("<br>");
				builder.append(address.getStreet2());
			}
			
			// A closing break follows the address even when none of its parts were defined.
			builder.append("<br>");
		}
		
	}
	
	
	/**
	 * Like the address, only the first information entry is used; mobile, phone and email each go
	 * on a new line after their translated label and a space.
	 */
	public void appendContactInformation(StringBuilder builder, DicomMailParticipantDetails details) {
		List<DicomMailParticipantInformation> dicomMailParticipantInformation = details.getDicomMailParticipantInformation();

		if (dicomMailParticipantInformation != null && !dicomMailParticipantInformation.isEmpty()) {
			
			DicomMailParticipantInformation info = dicomMailParticipantInformation.get(0);

			if (StringTool.isDefined(info.getComment())) {
				builder.append("<br>");
				builder.append(info.getComment());
			}
			
			if (StringTool.isDefined(info.getMobile())) {
				builder.append("<br>");
				builder.append(this.resources.getResourceString("SEND_DIALOG.COLUMN.DETAILS.VALUE_MOBILE"));
				builder.append(" ");
				builder.append(info.getMobile());
			}
			
			if (StringTool.isDefined(info.getPhone())) {
				builder.append("<br>");
				builder.append(this.resources.getResourceString("SEND_DIALOG.COLUMN.DETAILS.VALUE_PHONE"));
				builder.append(" ");
				builder.append(info.getPhone());
			}
			
			if (StringTool.isDefined(info.getRealLifeEmailAddress())) {
				builder.append("<br>");
				builder.append(this.resources.getResourceString("SEND_DIALOG.COLUMN.DETAILS.VALUE_EMAIL"));
				builder.append(" ");
				builder.append(info.getRealLifeEmailAddress());
			}
			
			builder.append("<br>");
		}
	}
}
