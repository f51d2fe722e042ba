/*
 * A mutable collection of DICOM tag to string value pairs, with lookup, add and remove, and views
 * as a map or as a list of tags.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import com.fenvonor.dicomTk.DicomTag;

import java.util.List;
import java.util.Map;

public interface IReportWorkflowDicomTagConfig
{
	public boolean existsDicomTag(DicomTag key);

	public String getDicomTagValue(DicomTag key);

	public void addDicomTag(DicomTag key, String value);

	public String removeDicomTag(DicomTag key);

	public Map<DicomTag, String> getDICOMTagMap();

	public List<DicomTag> getTagList();
}
