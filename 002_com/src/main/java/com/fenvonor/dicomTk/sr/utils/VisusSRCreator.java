/*
 * Builds a basic text report for a study from plain text and tags it with fixed result type,
 * description and state values that mark it as an external import.
 */
package com.fenvonor.dicomTk.sr.utils;

import com.fenvonor.dicomTk.sr.BasicTextDocumentIOD;

public class VisusSRCreator {
	
	public static BasicTextDocumentIOD createBasicTextDocumentIOD(String studyInstanceUID, String text) throws Exception
	{
		BasicTextDocumentIOD returnValue = BasicTextDocumentIOD.createBasicText(studyInstanceUID);
		
		returnValue.setText(text);
		
		returnValue.setVisusResultType("RESULT");
		returnValue.setVisusDescription("External Import");
		returnValue.setVisusResultState("Free");
		
		return returnValue;
	}

}
