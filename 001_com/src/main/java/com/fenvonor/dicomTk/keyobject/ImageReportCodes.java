/*
 * Holds DCM-scheme codes, each looked up once through the codes object inherited from SRDicomCodes
 * and kept as a public static final interface constant. ImageReport reads contentCode as the root
 * concept name and imageConceptCode to find image items. It uses textConceptCode to find, create
 * and remove the text item. Most other constants are named after their code values.
 */
package com.fenvonor.dicomTk.keyobject;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRDicomCodes;

/**
 * Suppresses all compiler and inspection warnings for the whole interface.
 */
@SuppressWarnings("ALL")
public interface ImageReportCodes extends SRDicomCodes {
    /**
     * Each field is set when the interface is first initialized, so every getCode call runs then,
     * in declaration order.
     */
    DicomCode dcmCode113000 = codes.getCode("113000", "DCM");
    DicomCode dcmCode113001 = codes.getCode("113001", "DCM");
    DicomCode dcmCode113002 = codes.getCode("113002", "DCM");
    DicomCode dcmCode113003 = codes.getCode("113003", "DCM");
    DicomCode dcmCode113004 = codes.getCode("113004", "DCM");
    DicomCode dcmCode113005 = codes.getCode("113005", "DCM");
    DicomCode dcmCode113006 = codes.getCode("113006", "DCM");
    DicomCode dcmCode113007 = codes.getCode("113007", "DCM");
    DicomCode dcmCode113008 = codes.getCode("113008", "DCM");
    DicomCode dcmCode113009 = codes.getCode("113009", "DCM");
    DicomCode dcmCode113010 = codes.getCode("113010", "DCM");
    DicomCode dcmCode113013 = codes.getCode("113013", "DCM");
    DicomCode dcmCode113018 = codes.getCode("113018", "DCM");
    DicomCode dcmCode113020 = codes.getCode("113020", "DCM");
    /**
     * Concept name of the report root, set by ImageReport.initialize.
     */
    DicomCode contentCode = codes.getCode("113030", "DCM");
    DicomCode dcmCode113031 = codes.getCode("113031", "DCM");
    DicomCode dcmCode113032 = codes.getCode("113032", "DCM");
    DicomCode dcmCode113033 = codes.getCode("113033", "DCM");
    DicomCode dcmCode113034 = codes.getCode("113034", "DCM");
    DicomCode dcmCode113035 = codes.getCode("113035", "DCM");
    DicomCode dcmCode113036 = codes.getCode("113036", "DCM");
    DicomCode dcmCode113037 = codes.getCode("113037", "DCM");
    DicomCode dcmCode113038 = codes.getCode("113038", "DCM");
    DicomCode dcmCode113039 = codes.getCode("113039", "DCM");
    /**
     * Declared after 113039 although its value is 113012; the order here only sets when its
     * getCode call runs.
     */
    DicomCode textConceptCode = codes.getCode("113012", "DCM");
    DicomCode imageConceptCode = codes.getCode("113011", "DCM");
    DicomCode dcmCode111207 = codes.getCode("111207", "DCM");
    DicomCode dcmCode111208 = codes.getCode("111208", "DCM");
    DicomCode dcmCode111209 = codes.getCode("111209", "DCM");
    DicomCode dcmCode111210 = codes.getCode("111210", "DCM");
    DicomCode dcmCode111211 = codes.getCode("111211", "DCM");
    DicomCode dcmCode111212 = codes.getCode("111212", "DCM");
    DicomCode dcmCode111213 = codes.getCode("111213", "DCM");
    DicomCode dcmCode111214 = codes.getCode("111214", "DCM");
    DicomCode dcmCode111215 = codes.getCode("111215", "DCM");
    DicomCode dcmCode111216 = codes.getCode("111216", "DCM");
    DicomCode dcmCode111217 = codes.getCode("111217", "DCM");
    DicomCode dcmCode111218 = codes.getCode("111218", "DCM");
    DicomCode dcmCode111219 = codes.getCode("111219", "DCM");
    DicomCode dcmCode111220 = codes.getCode("111220", "DCM");
    DicomCode dcmCode111221 = codes.getCode("111221", "DCM");
    DicomCode dcmCode113026 = codes.getCode("113026", "DCM");
}
