/*
 * Chooses an SR renderer: HtmlReportBuilder when the general module's observer type is a device,
 * or when the content module carries one fixed SOP class UID; otherwise SrHtmlWriter. The writer
 * is returned with the document already set.
 */
package com.fenvonor.dicomTk.sr.html;

import com.fenvonor.dicomTk.items.ObserverTypeItem;
import com.fenvonor.dicomTk.sr.SRModules;

public class SrWriterFactory
{
	public static SrWriter create(SRModules sr)
	{
		SrWriter writer = createWriter(sr);
		
		return writer;
	}
	
	private static SrWriter createWriter(SRModules sr)
	{
		SrWriter writer = null;
		
		ObserverTypeItem templateInfo = getTemplateInfo(sr);
		if((templateInfo != null && templateInfo.isDevice()) || "1.2.840.10008.5.1.4.1.1.88.50".equals(sr.getContentModule().getSopClassUid())) {
			writer = new HtmlReportBuilder();
		}
		
		
		if (writer == null)
			writer = new SrHtmlWriter();
		
		writer.setDocument(sr);
		
		return writer;
	}
	
	private static ObserverTypeItem getTemplateInfo(SRModules sr)
	{
		ObserverTypeItem ti = null;
		
		// No observer type leaves the template info null, so only the UID test decides.
		if (sr.getGeneralModule().getObserverType() != null)
			ti = new ObserverTypeItem(sr.getGeneralModule().getObserverType());
		
		return ti;
	}
}
