/*
 * Formats a sample as its time, with the date added when it is not today, followed by the value as
 * a byte size.
 */
package com.fenvonor.jiveX.tools.swing.panels.memory.graph;

import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.SyncSimpleDateFormat;

import java.util.Date;

public class SampleLabelFormatter implements LabelProvider {
	
	private final SyncSimpleDateFormat timeFormat = DateUtils.simpleTimeSDF;
    private final SyncSimpleDateFormat dateTimeFormat = DateUtils.simpleIsoDateTimeSDF;
	
	public String format(Sample s) {
		Date d = new Date(s.timestamp);
		if(DateUtils.isToday(d)) {
			// The value is multiplied by 1024 before formatting, so 2048 is passed as 2097152.
			return timeFormat.format(new Date(s.timestamp)) + " - " + ByteSize.formatBytes(s.value*1024, false);
		} else {
			return dateTimeFormat.format(new Date(s.timestamp)) + " - " + ByteSize.formatBytes(s.value*1024, false);
		}
	}

}
