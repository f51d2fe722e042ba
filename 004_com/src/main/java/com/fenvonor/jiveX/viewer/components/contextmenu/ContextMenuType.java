/*
 * Names the kinds of context menu the viewer knows and converts between each constant and its
 * textual menu name. Every constant overrides toString to return that name, and fromName maps a
 * name back to a constant by case-insensitive comparison. ContextMenuRegistry uses these constants
 * as keys for its menu structures.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

public enum ContextMenuType
{
    /**
     * Overriding toString per constant makes each constant print as its menu name, so DICOM prints
     * as "DicomContextMenu" rather than "DICOM".
     */
    DICOM
    {
        @Override
        public String toString()
        {
            return "DicomContextMenu";
        }
    }, DICOM_USER_DEFINED
    {
        @Override
        public String toString()
        {
            return "DicomContextMenuUserDefined";
        }
    }, DICOM_INVISIBLE
    {
        @Override
        public String toString()
        {
            return "DicomContextMenuInvisible";
        }
    }, ECG
    {
        @Override
        public String toString()
        {
            return "ECGContextMenu";
        }
    }, EMPTY_VIEWPORT
    {
        @Override
        public String toString()
        {
            return "EmptyViewportContextMenu";
        }
    }, MPR
    {
        @Override
        public String toString()
        {
            return "MprContextMenu";
        }
    }, PRINT
    {

        @Override
        public String toString()
        {
            return "PrintPreviewContextMenu";
        }

    }, VRT
    {
        @Override
        public String toString()
        {
            return "VolumeRenderingContextMenu";
        }
    }, NONE
    {
        @Override
        public String toString()
        {
            return "VolumeRenderingContextMenu";
        }
    };

    /**
     * Return the instance of this {@link ContextMenuType} from name.
     * 
     * @param name
     *            Name.
     * @return the instance of this {@link ContextMenuType} from name.
     */
    public static ContextMenuType fromName(final String name)
    {
        // Comparisons ignore case and run in declaration order, so "dicomcontextmenu" returns
        // DICOM; a null name throws NullPointerException at this first call.
        if (name.equalsIgnoreCase("DicomContextMenu"))
        {
            return DICOM;
        }
        if (name.equalsIgnoreCase("DicomContextMenuUserDefined"))
        {
            return DICOM_USER_DEFINED;
        }
        if (name.equalsIgnoreCase("DicomContextMenuInvisible"))
        {
            return DICOM_INVISIBLE;
        }
        if (name.equalsIgnoreCase("ECGContextMenu"))
        {
            return ECG;
        }
        if (name.equalsIgnoreCase("EmptyViewportContextMenu"))
        {
            return EMPTY_VIEWPORT;
        }
        if (name.equalsIgnoreCase("MprContextMenu"))
        {
            return MPR;
        }
        if (name.equalsIgnoreCase("PrintPreviewContextMenu"))
        {
            return PRINT;
        }
        if (name.equalsIgnoreCase("VolumeRenderingContextMenu"))
        {
            return VRT;
        }
        // Any name not matched above, including an empty string, falls back to NONE instead of
        // raising an error.
        return NONE;
    }
}
