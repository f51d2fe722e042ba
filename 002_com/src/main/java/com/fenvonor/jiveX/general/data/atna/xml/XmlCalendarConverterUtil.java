package com.fenvonor.jiveX.general.data.atna.xml;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class XmlCalendarConverterUtil
{
	/**
	 * A new SimpleDateFormat per call, since that class is not thread-safe and must not be shared.
	 */
	public static String getXmlDateTime(Calendar cal)
	{
        // create the format for the xml DateTime
        SimpleDateFormat xmlSchemaDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        // Formatting in UTC is what makes the appended "Z" true; with any other zone the label
        // would be wrong.
        xmlSchemaDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
       
        // get the XML DateTime String as something like: 2005-12-10T01:00:00.000Z
        Date dateTime = cal.getTime();
        String s = xmlSchemaDateFormat.format(dateTime);
        // we got the correct format, appending a "Z" at the end indicates that it is UTC time representation
        StringBuffer sb = new StringBuffer(s);
        sb.append("Z");
        return sb.toString();
	}
}
