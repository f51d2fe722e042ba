/*
 * Names a fixed set of DCM-scheme coded concepts used with key object selection documents. They
 * cover reasons and purposes for selecting images, document titles, concept names for the
 * description and the title modifier, and quality or failure concepts. Each constant is looked up
 * once through the codes lookup inherited via SRDicomCodes, by its code value and the scheme
 * designator DCM. As interface fields they are implicitly public static final and are set when the
 * interface is initialized.
 */
package com.fenvonor.dicomTk.keyimage;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRDicomCodes;

/**
 * Extends SRDicomCodes, so implementers see these constants along with the inherited ones, and the
 * codes lookup used below comes from that side.
 */
public interface KeyObjectCodes extends SRDicomCodes {
    
    /**
     * All constants share one declaration, so they are initialized in textual order, not in code
     * value order. Each entry is a getCode call with a code value and the designator DCM. The
     * grouping comments only mark sections and do not change any lookup.
     */
    public static final DicomCode
            Of_Interest = codes.getCode("113000", "DCM"),
            Rejected_for_Quality_Reasons = codes.getCode("113001", "DCM"),
            For_Referring_Provider = codes.getCode("113002", "DCM"),
            For_Surgery = codes.getCode("113003", "DCM"),
            For_Teaching = codes.getCode("113004", "DCM"),
            For_Conference = codes.getCode("113005", "DCM"),
            For_Therapy = codes.getCode("113006", "DCM"),
            For_Patient = codes.getCode("113007", "DCM"),
            For_Peer_Review = codes.getCode("113008", "DCM"),
            For_Research = codes.getCode("113009", "DCM"),
            Quality_Issue = codes.getCode("113010", "DCM"),
            Best_In_Set = codes.getCode("113013", "DCM"),
            For_Printing = codes.getCode("113018", "DCM"),
            For_Report_Attachment = codes.getCode("113020", "DCM"),
            // KOS Document Titles:
            Manifest = codes.getCode("113030", "DCM"),
            Signed_Manifest = codes.getCode("113031", "DCM"),
            Complete_Study_Content = codes.getCode("113032", "DCM"),
            Signed_Complete_Study_Content = codes.getCode("113033", "DCM"),
            Complete_Acquisition_Content = codes.getCode("113034", "DCM"),
            Signed_Complete_Acquisition_Content = codes.getCode("113035", "DCM"),
            Group_of_Frames_for_Display = codes.getCode("113036", "DCM"),
            RejectedForPatientSafetyReasons = codes.getCode("113037", "DCM"),
            IncorrectModalityWorklistEntry = codes.getCode("113038", "DCM"),
            DataRetentionPolicyExpired = codes.getCode("113039", "DCM"),
            // Concept Name Code Sequence:
            Key_Object_Description = codes.getCode("113012", "DCM"),
            Document_Title_Modifier = codes.getCode("113011", "DCM"),
            // Specific concepts from various SR templates which are approved for use with Key Objects:
            Image_artifacts = codes.getCode("111207", "DCM"),
            Grid_artifacts = codes.getCode("111208", "DCM"),
            Positioning = codes.getCode("111209", "DCM"),
            Motion_blur = codes.getCode("111210", "DCM"),
            Under_exposed = codes.getCode("111211", "DCM"),
            Over_exposed = codes.getCode("111212", "DCM"),
            No_image = codes.getCode("111213", "DCM"),
            Detector_artifacts = codes.getCode("111214", "DCM"),
            Artifacts_other_than_grid_or_detector_artifact = codes.getCode("111215", "DCM"),
            Mechanical_failure = codes.getCode("111216", "DCM"),
            Electrical_failure = codes.getCode("111217", "DCM"),
            Software_failure = codes.getCode("111218", "DCM"),
            Inappropriate_image_processing = codes.getCode("111219", "DCM"),
            Other_failure = codes.getCode("111220", "DCM"),
            Unknown_failure = codes.getCode("111221", "DCM"),
			Double_exposure = codes.getCode("113026", "DCM");
}
