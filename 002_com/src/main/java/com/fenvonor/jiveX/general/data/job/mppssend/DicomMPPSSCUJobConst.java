/*
 * Constants for MPPS send jobs: the service name, the command and status strings, and the integer
 * codes for why a step was discontinued.
 */
package com.fenvonor.jiveX.general.data.job.mppssend;

public interface DicomMPPSSCUJobConst {
	public static final String SERVICENAME = "DicomMPPSSCUJobManager";
	/************************************************************************/
	/*                    Values, var. AttributeDescription                 */
	/************************************************************************/
	public static final String CMD_N_SET = "N-SET";
	/**
	 * Together with CMD_N_SET, these are the DICOM N-CREATE and N-SET command names, spelled as
	 * the standard writes them.
	 */
	public static final String CMD_N_CREATE = "N-CREATE";
	/**
	 * The two status strings a performed step can end with here; the reason codes below go with
	 * DISCONTINUED.
	 */
	public static final String STATUS_COMPLETED = "COMPLETED";
	public static final String STATUS_DISCONTINUED = "DISCONTINUED";
	/**
	 * Codes used when DISCONTINUED
	 */
	public static final int DISCONTINUATION_REASON_DOCTOR_CANCELLED_PROCEDURE = 110500;
	/**
	 * Sixteen consecutive ints, from 110500 to 110515, one per named reason; they hold only the
	 * numeric code, with no scheme or meaning text attached.
	 */
	public static final int DISCONTINUATION_REASON_EQUIPMENT_FAILURE = 110501;
	public static final int DISCONTINUATION_REASON_INCORRECT_PROCEDURE_ORDERED = 110502;
	public static final int DISCONTINUATION_REASON_PATIENT_ALLERGIC_TO_MEDIA_OR_CONTRAST = 110503;
	public static final int DISCONTINUATION_REASON_PATIENT_DIED = 110504;
	public static final int DISCONTINUATION_REASON_PATIENT_REFUSED_TO_CONTINUE_PROCEDURE = 110505;
	public static final int DISCONTINUATION_REASON_PATIENT_TAKEN_FOR_TREATMENT_OR_SURGERY = 110506;
	public static final int DISCONTINUATION_REASON_PATIENT_DID_NOT_ARRIVE = 110507;
	public static final int DISCONTINUATION_REASON_PATIENT_PREGNANT = 110508;
	public static final int DISCONTINUATION_REASON_CHANGE_OF_PROCEDURE_FOR_CORRECT_CHARGING = 110509;
	public static final int DISCONTINUATION_REASON_DUPLICATE_ORDER = 110510;
	public static final int DISCONTINUATION_REASON_NURSING_UNIT_CANCEL = 110511;
	public static final int DISCONTINUATION_REASON_INCORRECT_SIDE_ORDERED =110512;
	public static final int DISCONTINUATION_REASON_DISCONTINUED_FOR_UNSPECIFIED_REASON = 110513;
	public static final int DISCONTINUATION_REASON_INCORRECT_WORKLIST_ENTRY_SELECTED = 110514;
	public static final int DISCONTINUATION_REASON_PATIENT_CONDITION_PREVENTED_CONTINUING = 110515;

	
}
