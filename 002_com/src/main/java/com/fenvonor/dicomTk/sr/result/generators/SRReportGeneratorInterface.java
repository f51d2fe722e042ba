/*
 * Contract for SR report generators: set the root node first, then render it as HTML text with
 * getReportText.
 */
package com.fenvonor.dicomTk.sr.result.generators;

import com.fenvonor.dicomTk.sr.SRContentRootNode;

public interface SRReportGeneratorInterface {
	
	public abstract void setSRContentRootNode(SRContentRootNode rootNode);	
	
	public abstract String getReportText(boolean renderNodeNumbers, String bgColor,String fgColor) throws Exception;
	
}
