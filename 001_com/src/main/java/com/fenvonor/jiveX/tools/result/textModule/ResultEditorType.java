package com.fenvonor.jiveX.tools.result.textModule;

public class ResultEditorType
{
	public static final String TYPE_WAVEFORM = "RESULT_EDITOR_TYPE_WAVEFORM";
	public static final String TYPE_STANDARD = "RESULT_EDITOR_TYPE_STANDARD";

	/**
	 * This default is always replaced by the constructor argument, which may be null.
	 */
	private String type = TYPE_STANDARD;

	private static final String FOLDER_TEXT_MODULES = "textModules";
	private static final String FOLDER_TEXT_MODULES_WAVEFORM = "textModulesWaveform";

	public ResultEditorType(String type)
	{
		this.type = type;
	}

	/**
	 *
	 * @return Datatype type of the calling resultEditor
	 *
	 */

	public String getEditorType()
	{
		return type;
	}

	/**
	 *
	 * returns the folder name where to store the textModules based on the type
	 * if the type is waveform, the Module will be stored separate from the other Modules
	 *
	 * @return String
	 *
	 */

	public String getFolderName()
	{
		// Only the waveform type gets a separate folder. Every other type, including null, uses
		// the standard folder.
		if (TYPE_WAVEFORM.equals(type))
		{
			return FOLDER_TEXT_MODULES_WAVEFORM;
		}
		else
			return FOLDER_TEXT_MODULES;
	}

}
