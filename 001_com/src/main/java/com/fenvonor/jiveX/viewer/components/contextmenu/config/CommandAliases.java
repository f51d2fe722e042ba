/*
 * Translates command IDs through a fixed alias table built once in the static initializer;
 * resolveAlias returns the mapped ID, or the input itself when no alias exists.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import java.util.HashMap;
import java.util.Map;

public class CommandAliases {

    // this Map defines the aliases for some commands.
    private final static Map<String, String> aliases;

    static {

        // The map is private and only written here, so it is fixed once the class is loaded.
        aliases = new HashMap<String, String>();
        aliases.put("CMD_MIPMPR_ALL", "CMD_ALL_MPR_VRT");
        aliases.put("CMD_MIPMPR_ALLAXIAL", "CMD_ALL_MPR");

        aliases.put("CMD_MIPMPR_CORONAL", "CMD_MPR_CORONAL");
        aliases.put("CMD_MIPMPR_SAGITTAL", "CMD_MPR_SAGITTAL");
        aliases.put("CMD_MIPMPR_TRANSVERSAL", "CMD_MPR_TRANSVERSAL");

        aliases.put("CMD_MIPMPR_RESET_ROTATION_CORONAL", "CMD_MPR_RESET_ROTATION_CORONAL");
        aliases.put("CMD_MIPMPR_RESET_ROTATION_SAGITTAL", "CMD_MPR_RESET_ROTATION_SAGITTAL");
        aliases.put("CMD_MIPMPR_RESET_ROTATION_TRANSVERSAL", "CMD_MPR_RESET_ROTATION_TRANSVERSAL");
        aliases.put("CMD_VR", "CMD_VRT");

        aliases.put("CMD_VRSHOWCLIPPINGBOX", "CMD_VRT_SHOWCLIPPINGBOX");
        aliases.put("CMD_VRENABLEFREEHANDCLIPPING", "CMD_VRT_ENABLEFREEHANDCLIPPING");
        aliases.put("CMD_LINERELATION", "CMD_CREATELINERELATION");
    }

    /**
     * Private so the class, used only through its static method, is not instantiated.
     */
    private CommandAliases() {

    }

    public static String resolveAlias(String command) {
        // Lookup is one step: "CMD_VR" gives "CMD_VRT", and that result is not looked up again; an
        // unknown or null command is returned unchanged.
        if (aliases.containsKey(command)) {
            return aliases.get(command);
        }

        return command;
    }
}
