/*
 * Renderer contract: setDocument supplies the SR document, then render returns the whole report as
 * one string.
 */
package com.fenvonor.dicomTk.sr.html;

import com.fenvonor.dicomTk.sr.SRModuleGroup;

public interface Renderer 
{
	void setDocument(SRModuleGroup document);
	String render(boolean expandAll, String reportUuid, String reportDate) throws Exception;
}
