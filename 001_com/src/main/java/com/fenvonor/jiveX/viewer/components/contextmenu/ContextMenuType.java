/*
 * Names the kinds of context menu, each tied to a fixed string name returned by toString. fromName
 * maps such a name back to its constant, ignoring case, and falls back to NONE for any unknown
 * string.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

public enum ContextMenuType {

    /**
     * These strings are exactly the names fromName tests, so toString followed by fromName returns
     * the same constant for every constant except NONE.
     */
    DICOM {
        @Override
        public String toString ( ) {
            return "DicomContextMenu"; //$NON-NLS-1$
        }
    },
    DICOM_USER_DEFINED {
        @Override
        public String toString ( ) {
            return "DicomContextMenuUserDefined"; //$NON-NLS-1$
        }
    },
    DICOM_INVISIBLE {
        @Override
        public String toString ( ) {
            return "DicomContextMenuInvisible"; //$NON-NLS-1$
        }
    },
    ECG {
        @Override
        public String toString ( ) {
            return "ECGContextMenu"; //$NON-NLS-1$
        }
    },
    EMPTY_VIEWPORT {
        @Override
        public String toString ( ) {
            return "EmptyViewportContextMenu"; //$NON-NLS-1$
        }
    },
    MPR {
        @Override
        public String toString ( ) {
            return "MprContextMenu"; //$NON-NLS-1$
        }
    },
    PRINT {
        @Override
        public String toString ( ) {
            return "PrintPreviewContextMenu"; //$NON-NLS-1$
        }
    },
    VRT {
        @Override
        public String toString ( ) {
            return "VolumeRenderingContextMenu"; //$NON-NLS-1$
        }
    },
    /**
     * NONE returns the same string as VRT, so passing its name to fromName yields VRT, because VRT
     * is tested before the fallback.
     */
    NONE {
        @Override
        public String toString ( ) {
            return "VolumeRenderingContextMenu"; //$NON-NLS-1$
        }
    };

    /**
     * Matching ignores case, so "mprcontextmenu" gives MPR. A null parameter throws
     * NullPointerException at the first equalsIgnoreCase call.
     */
    public static ContextMenuType fromName ( final String parameter ) {
        if ( parameter.equalsIgnoreCase( "DicomContextMenu" ) ) { //$NON-NLS-1$
            return DICOM;
        } else if ( parameter.equalsIgnoreCase( "DicomContextMenuUserDefined" ) ) { //$NON-NLS-1$
            return DICOM_USER_DEFINED;
        } else if ( parameter.equalsIgnoreCase( "DicomContextMenuInvisible" ) ) { //$NON-NLS-1$
            return DICOM_INVISIBLE;
        } else if ( parameter.equalsIgnoreCase( "ECGContextMenu" ) ) { //$NON-NLS-1$
            return ECG;
        } else if ( parameter.equalsIgnoreCase( "EmptyViewportContextMenu" ) ) { //$NON-NLS-1$
            return EMPTY_VIEWPORT;
        } else if ( parameter.equalsIgnoreCase( "MprContextMenu" ) ) { //$NON-NLS-1$
            return MPR;
        } else if ( parameter.equalsIgnoreCase( "PrintPreviewContextMenu" ) ) { //$NON-NLS-1$
            return PRINT;
        } else if ( parameter.equalsIgnoreCase( "VolumeRenderingContextMenu" ) ) { //$NON-NLS-1$
            return VRT;
        } else {
            return NONE;
        }
    }
}
