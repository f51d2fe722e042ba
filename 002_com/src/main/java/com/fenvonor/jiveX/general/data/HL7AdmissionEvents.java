package com.fenvonor.jiveX.general.data;

/**
 * HL7 ADT trigger event codes. HL7AdmissionState finds these by substring within a message name,
 * so each must stay a distinct code.
 */
public interface HL7AdmissionEvents
{
    public static final String EVENT_A01 = "A01"; // Patient admitted
    public static final String EVENT_A02 = "A02"; // Inter-department patient transfer
    public static final String EVENT_A03 = "A03"; // Patient left hospital
    public static final String EVENT_A04 = "A04"; // Admission/registration of an outpatient
    public static final String EVENT_A05 = "A05"; // Pre-admission of an inpatient
    public static final String EVENT_A06 = "A06"; // Out-patient scheduled to become inpatient
    public static final String EVENT_A07 = "A07"; // Inpatient scheduled to become outpatient
    public static final String EVENT_A08 = "A08"; // Patient data update
    /**
     * Patient departing, tracking.
     */
    public static final String EVENT_A09 = "A09";
    /**
     * Patient arriving, tracking.
     */
    public static final String EVENT_A10 = "A10";
    public static final String EVENT_A11 = "A11"; // Admission/visit cancelled
    /**
     * Cancel transfer.
     */
    public static final String EVENT_A12 = "A12";
    public static final String EVENT_A13 = "A13"; // Patient is discharged, but has been readmitted ("false discharge")
    public static final String EVENT_A14 = "A14"; // Pending admission (registered in advance and later the patient arrives)
    public static final String EVENT_A15 = "A15"; // Pending transfer
    public static final String EVENT_A16 = "A16"; // Pending discharge
    public static final String EVENT_A21 = "A21"; // Temporary leave
    public static final String EVENT_A22 = "A22"; // Return from temporary leave
    /**
     * Cancel pending discharge.
     */
    public static final String EVENT_A25 = "A25";
    /**
     * Cancel pending transfer.
     */
    public static final String EVENT_A26 = "A26";
    /**
     * Cancel pending admit.
     */
    public static final String EVENT_A27 = "A27";
    public static final String EVENT_A32 = "A32"; // Cancelled patient arrives
    public static final String EVENT_A33 = "A33";
    public static final String EVENT_A38 = "A38"; // Cancelled pre-admission per inpatient
    /**
     * Change internal identifier. HL7AdmissionState has no mapping for it, so it alone yields
     * UNKNOWN.
     */
    public static final String EVENT_A47 = "A47";
    public static final String EVENT_A52 = "A52"; // Cancelled leave of absence
    public static final String EVENT_A53 = "A53"; // Cancelled returned from leave of absence
}
