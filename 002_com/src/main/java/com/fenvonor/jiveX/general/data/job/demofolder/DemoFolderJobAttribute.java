/*
 * Adds no state or behaviour of its own to PostprocessingJobAttribute; the no-argument constructor
 * calls the parent's, and the full constructor forwards all seven arguments unchanged and in the
 * same order.
 */
package com.fenvonor.jiveX.general.data.job.demofolder;

import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.job.postprocessing.PostprocessingJobAttribute;

public class DemoFolderJobAttribute extends PostprocessingJobAttribute{

	private static final long serialVersionUID = 8871559457176097204L;

	public DemoFolderJobAttribute(){
		super();
	}
	
	public DemoFolderJobAttribute(
			String evntType,
			String eventSource, 
			String dicomLevel, 
			String studyInstanceUID,
			String seriesInstanceUID, 
			String login, 
			JobProcessorDescription jpd) {
	
		super(evntType, eventSource, dicomLevel, studyInstanceUID, seriesInstanceUID, login, jpd);
	}
}
