/*
 * Holds the coded concepts for AI result assessment as shared DicomCode constants. Each is built
 * from a code value, a display text and the designator 99IHE. They are grouped into concept names,
 * roles, assessment values and modifiers. AssessmentValue and AssessmentValueModifier point at the
 * value and modifier constants, so a code changed here changes what those enums emit.
 */
package com.fenvonor.dicomTk.ihe.sr;

import com.fenvonor.dicomTk.codes.DicomCode;

/**
 * The Class DicomCodes.
 */
public class DicomCodes {

	private DicomCodes() {
	}

	public static final DicomCode REFERENCED_OBSERVATION_UID = new DicomCode("AIR005", "Referenced Observation UID", "99IHE");
	/**
	 * The code value comes from SRTemplateNames, so the template identifier is defined once.
	 */
	public static final DicomCode IHE_RADAIRA1 = new DicomCode(SRTemplateNames.TID_IHE_RADAIRA1, "AI Assessment Result", "99IHE");

	/**
	 * These concept names label the parts of an assessment: status encoding, basis, result
	 * assessment, referenced instance, status and relevancy.
	 */
	public static final DicomCode ASSESSMENT_STATUS_ENCODING = new DicomCode("AIRA_001","Assessment Status Encoding", "99IHE");
	public static final DicomCode ASSESSMENT_BASIS = new DicomCode("AIRA_002","Assessment Basis", "99IHE");
	public static final DicomCode RESULT_ASSESSMENT = new DicomCode("AIRA_003","Result Assessment", "99IHE");
	public static final DicomCode REFERENCED_INSTANCE = new DicomCode("AIRA_005","Referenced Instance", "99IHE");
	public static final DicomCode ASSESSMENT_STATUS = new DicomCode("AIRA_006","Assessment Status", "99IHE");
	public static final DicomCode RESULT_RELEVANCY = new DicomCode("AIRA_007","Result Relevancy", "99IHE");

	// Roles
	public static final DicomCode INPUT_AI_RESULT_OBJECT  = new DicomCode("AIRA_21","Input AI Result Object", "99IHE");
	/**
	 * The role codes name the objects involved in an assessment: its inputs, the status object,
	 * its outputs and its outcome.
	 */
	public static final DicomCode ASSESSMENT_STATUS_OBJECT = new DicomCode("AIRA_22", "Assessment Status Object", "99IHE");
	public static final DicomCode OUTPUT_AI_RESULT_OBJECT = new DicomCode("AIRA_24", "Output AI Result Object", "99IHE");
	public static final DicomCode ASSESSMENT_PROCESS_OUTCOME = new DicomCode("AIRA_26","Assessment Process Outcome", "99IHE");

	// Assessment value
	public static final DicomCode ACCEPTED = new DicomCode("AIRA_111","Accepted", "99IHE");
	public static final DicomCode UNASSESSED = new DicomCode("AIRA_112","Unassessed", "99IHE");
	public static final DicomCode UNABLE_TO_ASSESS = new DicomCode("AIRA_113","Unable to Assess", "99IHE");
	public static final DicomCode ADDED = new DicomCode("AIRA_114","Added", "99IHE");
	public static final DicomCode REJECTED = new DicomCode("AIRA_115","Rejected", "99IHE");
	public static final DicomCode MODIFIED = new DicomCode("AIRA_116","Modified", "99IHE");
	/**
	 * This and the next code back the two AssessmentValueModifier constants.
	 */
	public static final DicomCode CLINICALLY_RELEVANT = new DicomCode("AIRA_121","Clinically Relevant", "99IHE");
	public static final DicomCode RELEVANT_FOR_QA_ANALYSIS = new DicomCode("AIRA_122","Relevant for Q/A Analysis", "99IHE");

	public static final DicomCode SINGLE_HUMAN_ASSESSMENT = new DicomCode("AIRA_142","Single Human Assessment", "99IHE");

}
