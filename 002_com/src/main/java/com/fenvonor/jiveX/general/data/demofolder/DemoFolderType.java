package com.fenvonor.jiveX.general.data.demofolder;

/**
 *
 * Container type isn't a real property of a container. This enum helps
 * the handler to give some parsed string to a panel (or tab) and a
 * demofolder type at once.
 * 
 */
public enum DemoFolderType {
    PRIVATE,
    PUBLIC,
    DEMO;

    /**
     * Maps a tab key to a type. Unknown keys give null, and a null key throws
     * NullPointerException.
     */
    public static DemoFolderType mapPanelToType(String s) {
        if (s.equals("TAB.PRIVATE")) {
            return PRIVATE;
        }
        else if (s.equals("TAB.PUBLIC")) {
            return PUBLIC;
        }
        else if (s.equals("TAB.DEMO")) {
            return DEMO;
        }
        else
        return null;
    }

}
