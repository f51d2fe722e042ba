/*
 * Lists the activation modes, each with a string key equal to its name; fromKey maps a key back to
 * its mode.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

public enum ActivationMode {
    ACTIVATE_FIRST("ACTIVATE_FIRST"),
    ACTIVATE_ALL("ACTIVATE_ALL"),
    ACTIVATE_JIVEXPS("ACTIVATE_JIVEXPS"),
    ACTIVATE_NONE("ACTIVATE_NONE"),
    DISABLED("DISABLED");

    private String key;

    private ActivationMode(String key){
        this.key = key;
    }

    public String getKey(){return key;}

    /**
     * Matching is case-sensitive, and an unknown or null key falls back to ACTIVATE_FIRST.
     */
    public static ActivationMode fromKey(String key){
        for(ActivationMode mode : ActivationMode.values()){
            if(mode.getKey().equals(key)){
                return mode;
            }
        }

        return ACTIVATE_FIRST;
    }
}
