/*
 * Builds an indented, line-separated text summary of a study definition list. Each start
 * definition contributes its main study modality and description, and, when prior study attributes
 * exist, the maximum study count and one line per prior study. Two overloaded helpers format a
 * definition or a prior study's attributes and return an empty string for null.
 */
package com.fenvonor.jiveX.tools.priorstudies;

import com.fenvonor.jiveX.general.data.priorstudies.StudyAttributes;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinitionList;

import java.util.List;
import java.util.Vector;

public class StudyDefinitions {

	public static String getHangingProtocolCriteriumDescription(final StudyDefinition c) {
		if(c != null) {
			return "modality: " 
					+ c.getMainStudyModality() + ", studydescription: " + c.getMainStudyDescription();
				
		} else {
			return "";
		}
	}
	
	public static String getSDListDescription(final StudyDefinitionList sdl) {
		final StringBuilder builder = new StringBuilder(512);
		// Every entry starts on a new line indented by eight spaces, using the platform line
		// separator.
		final String prefix = System.lineSeparator() + "        ";
		
		builder.append(prefix).append("Prefetch ");

		// A null or empty list gives just "Prefetch <empty>" after the prefix.
		if (sdl != null && sdl.size() != 0) {

			final List<StudyDefinition> studyDefinitions = sdl.getAllStartStudyDefinitions();
			
			for(final StudyDefinition studyDefinition : studyDefinitions) {
				builder.append(prefix).append("| ")
					.append("HangingProtocolConfigurationValue").append(" - ")
					.append(getHangingProtocolCriteriumDescription(studyDefinition));
				
				// getPriorStudiesDefinition() is used without a null check, so each start
				// definition must have one.
				final Vector<StudyAttributes> studies = studyDefinition.getPriorStudiesDefinition()
						.getPriorStudyAttributes();
				if(studies != null && !studies.isEmpty()) {					
					builder.append(prefix)
						.append("|     ").append("LoadStudy").append(" ")
						.append("maxNumOfStudies").append(", ")	
						.append(studyDefinition.getPriorStudiesDefinition().getMaxNumberOfStudies());
					
					for(final StudyAttributes study : studies) {
						builder.append(prefix).append("|      |")
							.append(getHangingProtocolCriteriumDescription(study));
					}
				}
			}
		} else {
			builder.append(" <empty>");
		}
		return builder.toString();
	}
	
	private static String getHangingProtocolCriteriumDescription(final StudyAttributes c) {
		if(c != null) {
			return "modality: " + c.getModality() + 
				", studydescription: " + c.getStudyDescription();
		} else {
			return "";
		}
	}
	

	
	/**
	 * Prevents instances, since every member is static.
	 */
	private StudyDefinitions() {}
}
