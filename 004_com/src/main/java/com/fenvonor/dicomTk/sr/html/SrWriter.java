/*
 * Renderer contract: receive a report, produce HTML from it, rasterise HTML to JPEG bytes.
 */
package com.fenvonor.dicomTk.sr.html;

import com.fenvonor.dicomTk.sr.SRModules;

public interface SrWriter
{
	void setDocument(SRModules sr);
	String toHtml(boolean expanded, String title,String stylesheet) throws Exception;
	byte[] renderJpeg(String htmlstring, int w, int h);
}
