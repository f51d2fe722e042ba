/*
 * Holds an editor type string and maps it to a storage folder name, with the waveform type picking
 * its own folder and any other value picking the standard one.
 */
package com.fenvonor.jiveX.tools.result.textModule;

public class ResultEditorType {
	public static final String WAVEFORM_EDITOR_TYPE = "RESULT_EDITOR_TYPE_WAVEFORM";
	public static final String STANDARD_EDITOR_TYPE = "RESULT_EDITOR_TYPE_STANDARD";
	
	private String editorType = STANDARD_EDITOR_TYPE;
	private static final String STANDARD_FOLDER = "textModules";
	private static final String WAVEFORM_FOLDER = "textModulesWaveform";
	
	
	public ResultEditorType(String editorType) {
		this.editorType = editorType;
	}
	
	public String getEditorType() {
		return editorType;
	}
	
	public String getFolderName() {
		// equals is called on the constant, so a null editorType also yields the standard folder.
		return WAVEFORM_EDITOR_TYPE.equals(editorType) ? WAVEFORM_FOLDER : STANDARD_FOLDER;
	}
	
}
