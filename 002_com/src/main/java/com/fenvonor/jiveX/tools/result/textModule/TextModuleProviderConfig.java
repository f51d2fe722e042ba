/*
 * Chooses the text module directory for a result editor type: the waveform type maps to its own
 * directory, and every other type, including null, maps to the standard one.
 */
package com.fenvonor.jiveX.tools.result.textModule;

public class TextModuleProviderConfig {
    public static final String RESULT_EDITOR_TYPE_WAVEFORM = "RESULT_EDITOR_TYPE_WAVEFORM";
    public static final String RESULT_EDITOR_TYPE_STANDARD = "RESULT_EDITOR_TYPE_STANDARD";

    private String resultEditorType = RESULT_EDITOR_TYPE_STANDARD;

    private static final String TEXT_MODULE_DIRECTORY_STANDARD = "textModules";
    private static final String TEXT_MODULE_DIRECTORY_WAVEFORM = "textModulesWaveform";

    public TextModuleProviderConfig(String resultEditorType) {
        this.resultEditorType = resultEditorType;
    }

    public String getResultEditorType() {
        return resultEditorType;
    }

    public String getTextModulesDir() {
        if (RESULT_EDITOR_TYPE_WAVEFORM.equals(resultEditorType)) {
            return TEXT_MODULE_DIRECTORY_WAVEFORM;
        } else {
            return TEXT_MODULE_DIRECTORY_STANDARD;
        }
    }
}
