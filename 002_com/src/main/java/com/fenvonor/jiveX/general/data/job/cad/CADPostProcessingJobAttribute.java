/*
 * Marks CAD post-processing jobs as their own type without adding any fields. The argument
 * constructor passes event type and source, DICOM level, study and series UIDs, login and
 * processor description to the superclass unchanged.
 */
package com.fenvonor.jiveX.general.data.job.cad;

import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.job.postprocessing.PostprocessingJobAttribute;

public class CADPostProcessingJobAttribute extends PostprocessingJobAttribute {

	public CADPostProcessingJobAttribute() {}
	
	public CADPostProcessingJobAttribute(final String eventType, final String eventSource,
			final String dicomLevel, final String studyInstanceUID, final String seriesInstanceUID,
			final String login, final JobProcessorDescription jpd) {
		
		super(eventType, eventSource, dicomLevel, studyInstanceUID, seriesInstanceUID, login, jpd);
	}
}
