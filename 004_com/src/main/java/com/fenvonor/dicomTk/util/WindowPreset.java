package com.fenvonor.dicomTk.util;

/**
 * Container for one window preset, consisting of a name, a modality, a study description and a assignable DicomWindow
 *
 */
public class WindowPreset {

    /**
     * "*" or null in modality or studyDescription matches any value, so a preset made with the
     * one-argument constructor matches everything.
     */
    private String modality = "*";
    private DicomWindow window;
    private String presetName = "Preset";
    private String studyDescription;

    public WindowPreset(DicomWindow iWindow) {
        window = iWindow;
    }

    public WindowPreset(DicomWindow iWindow, String iModality, String iName) {
        window = iWindow;
        presetName = iName;
        modality = iModality;
        // The label initializer further down runs before this body. Here label ends up as the
        // name, while with the other constructor it stays "".
        label = presetName;
    }

    @Override
    public String toString() {
        // Needs a non-null window.
        return presetName + " modality=" + modality + ", studyDescription=" + studyDescription + ", [" + window.toString() + "]";
    }
    private String label = "";

    public String getModality() {
        return modality;
    }

    public void setModality(String iModality) {
        modality = iModality;
    }

    public DicomWindow getWindow() {
        return window;
    }

    public void setWindow(DicomWindow iWindow) {
        window = iWindow;
    }

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String iPresetName) {
        presetName = iPresetName;
    }

    /**
     * A stored wildcard matches even a null argument. Otherwise the match is exact and
     * case-sensitive.
     */
    public boolean matchesModality(String iModality) {

        if (modality == null || modality.equals("*")) // no Modality set -> matches every Modality
        {
            return true;
        }
        if (iModality == null || !iModality.equals(modality)) // set Modality doesn't match the given -> return not matched
        {
            return false;
        }
        return true;

    } // end matchesModality

    public boolean matchesStudyDescription(String iStudyDescription) {

        if (studyDescription == null || studyDescription.equals("*")) // no study description set -> matches every study description
        {
            return true;
        }
        if (iStudyDescription == null || !iStudyDescription.equals(studyDescription)) // set study description doesn't match the given -> return not matched
        {
            return false;
        }
        return true;

    } // end matchesStudyDescription

    public String getStudyDescription() {
        return studyDescription;
    }

    public void setStudyDescription(String iStudyDescription) {
        studyDescription = iStudyDescription;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String iLabel) {
        label = iLabel;
    }
}
