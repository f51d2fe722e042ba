/*
 * Editor-specific rules for a report type. Four methods search a caller-supplied RangesParameter
 * array by code, value, DICOM value or DICOM code. Other methods supply the absence reasons and
 * their default, look up a finding or an assessment by DICOM code, build one free field value from
 * several results, and decide whether a request, its result and the other requests call for a
 * consensus. The interface is Serializable and inherits ReportWorkflowConstants.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;
import com.fenvonor.jiveX.general.data.reporting.model.IReportRequest;
import com.fenvonor.jiveX.general.data.reporting.model.IReportResult;
import com.fenvonor.jiveX.general.data.reporting.model.RangesParameter;

import java.io.Serializable;
import java.util.List;

public interface IReportWorkflowEditorConfiguration extends Serializable, ReportWorkflowConstants
{
    public String getImplementationName();

    public RangesParameter findParameterByCode(RangesParameter[] parameters, String code);

    public RangesParameter findParameterByValue(RangesParameter[] parameters, String value);

    public RangesParameter findParameterByDicomValue(RangesParameter[] parameters, String dicomValue);

    public RangesParameter findParameterByDicomCode(RangesParameter[] parameters, DicomCode code);

    public boolean shouldCreateConsensus(IReportRequest request, IReportResult result, List<IReportRequest> otherRequests);

    public RangesParameter[] getAbsenceReasonValues();

    public RangesParameter getDefaultAbsenceReasonValue();

    public String createFreeFieldValue(List<IReportResult> results);

    public RangesParameter getFindingByDicomCode(DicomCode dicomCode);

    public RangesParameter getAssessmentByDicomCode(DicomCode dicomCode);
}
