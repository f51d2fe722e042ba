/*
 * Turns a chart value into a timestamp, a dash and a byte size, multiplying the stored value by
 * 1024 so that it counts 1024-byte units. The timestamp is shown as time only when it falls on the
 * current day, and as a full date and time otherwise.
 */
package com.fenvonor.jiveX.tools.swing.panels.memory.monitorchart;

import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.SyncSimpleDateFormat;

import java.util.Date;

public class VisusJProgressMonitorChartMemoryFormater implements VisusJProgressMonitorChartValueFormaterInterface {

	private final SyncSimpleDateFormat TIME_FORMAT = DateUtils.simpleTimeSDF;

	private final SyncSimpleDateFormat DATE_FORMAT = DateUtils.simpleIsoDateTimeSDF;
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.swing.panels.memory.monitorchart.VisusJProgressMonitorChartValueFormaterInterface#formatValue(com.fenvonor.jiveX.tools.swing.panels.memory.monitorchart.VisusJProgressMonitorChartValue)
	 */
	@Override
	public String formatValue(VisusJProgressMonitorChartValue value) {
		
		String valueString;
		
		Date date = new Date(value.time);
		
		// A value recorded on an earlier day gets a date so that it cannot be mistaken for one
		// from today.
		if ( DateUtils.isToday(date) ) {
			valueString = TIME_FORMAT.format(date) + " - " + ByteSize.formatBytes(value.value * 1024,false);			
		} else {
			valueString = DATE_FORMAT.format(date) + " - " + ByteSize.formatBytes(value.value * 1024, false);
		}
		
		return valueString;
	}

}
