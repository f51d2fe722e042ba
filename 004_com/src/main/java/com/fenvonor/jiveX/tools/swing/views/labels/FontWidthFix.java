package com.fenvonor.jiveX.tools.swing.views.labels;

import com.fenvonor.tools.system.OSVersion;

/**
 *
 * Purpose:<br>
 *          The purpose of this class is to provide a globally used flag, which
 *          indicates the use the 'font-rendering-width-incompatibility-fix-prceedures
 *          at e.g. the VisusLabel class.
 *
 *          To disable the fix temporarily set the system property
 *          "fontWidthFixForApple105.disabled" to true.
 *
 *          To force/enable the fix for e.g. Mac OS 10.4 to true the system
 *          property "fontWidthFixForApple.enabled" to true.
 *
 *          To enable the fix for all fonts (not only Verdana) set the system
 *          property "fontWidthFixForApple.allFonts" to true.
 *
 */
public class FontWidthFix {
    //<editor-fold defaultstate="collapsed" desc="defs">

    private static boolean fontWidthFix;

    //</editor-fold>

    static {
        boolean disabled = Boolean.getBoolean("fontWidthFixForApple105.disabled");
        // True only on Apple systems when not disabled, and then when os.version starts with
        // "10.5" or the enable property is set. A missing os.version counts as "10.5".
        boolean isMacOSX105 = ! disabled && OSVersion.isApple()
            && (System.getProperty("os.version", "10.5").startsWith("10.5")
                || Boolean.getBoolean("fontWidthFixForApple.enabled"));

        // Evaluated once at class load, so later property changes have no effect.
        fontWidthFix = isMacOSX105;

    }

    public static boolean getFontWidthFix() {
        return fontWidthFix;
    }

}
