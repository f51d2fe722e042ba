package com.fenvonor.tools.awt;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * This class collect all constants used for painting on the screen to avoid inconsistent changes.
 */
public final class VisusUIConstants
{

    /**
     * Foreground / normal stays. Foreground is foreground.
     */
    public static final Color COMPONENT_FOREGROUND_NORMAL = UIManager.getColor("Panel.foreground");

    /**
     * Standard foreground --> dimmed
     */
    public static final Color COMPONENT_FOREGROUND_DISABLE = UIManager.getColor("MenuItem.disabledText");

    /**
     * Foreground / rollover is the same as normal.
     */
    public static final Color COMPONENT_FOREGROUND_ROLLOVER = COMPONENT_FOREGROUND_NORMAL;

    /**
     * Foreground / pressed
     */
    public static final Color COMPONENT_FOREGROUND_PRESSED = UIManager.getColor("TopLevelMenu.selectedForeground");

    /**
     * Foreground / selected is the same as pressed.
     */
    public static final Color COMPONENT_FOREGROUND_SELECTED = COMPONENT_FOREGROUND_PRESSED;

    /**
     * Foreground / Focus
     */
    public static final Color COMPONENT_FOREGROUND_FOCUS = UIManager.getColor("TextPane.selectionBackground");

    /**
     * Background / normal
     */
    public static final Color COMPONENT_BACKGROUND_NORMAL = UIManager.getColor("Panel.background");

    /**
     * Background / disable is the same as normal.
     */
    public static final Color COMPONENT_BACKGROUND_DISABLE = COMPONENT_BACKGROUND_NORMAL;

    /**
     * Background / rollover
     */
    public static final Color COMPONENT_BACKGROUND_ROLLOVER = UIManager.getColor("List.background");

    /**
     * Background / pressed
     */
    public static final Color COMPONENT_BACKGROUND_PRESSED = UIManager.getColor("Button.select");

    /**
     * Background / disabled
     */
    public static final Color COMPONENT_BACKGROUND_DISABLED = COMPONENT_BACKGROUND_NORMAL;

    /**
     * Background / selected
     */
    public static final Color COMPONENT_BACKGROUND_SELECTED = UIManager.getColor("inactiveCaption");

    /**
     * VISUS Orange
     */
    public static final Color VISUS_ORANGE = COMPONENT_FOREGROUND_FOCUS;

    /**
     * Visus Orange without dimming
     */
    public static final Color VISUS_ORANGE_WITHOUT_DIMMING = Color.decode("#ffc566");

    /*
     * CheckBox background
     */
    public static final Color CHECKBOX_BACKGROUND_NORMAL = UIManager.getColor("TextArea.background");

    /**
     * CheckBox background on rollover
     */
    public static final Color CHECKBOX_BACKGROUND_ROLLOVER = UIManager.getColor("Table.selectionForeground");

    /*
     * Menu
     */
    public static final Color MENU_BACKGROUND_NORMAL = UIManager.getColor("menu");

    /**
     * Menu foreground
     */
    public static final Color MENU_FOREGROUND_NORMAL = UIManager.getColor("Menu.foreground");

    /**
     * Menu icon on rollover
     */
    public static final Color MENU_ICON_ROLLOVER = CHECKBOX_BACKGROUND_NORMAL;

    /*
     * FRAME / Dialog
     */
    public static final Color FRAME_FOREGROUND_NORMAL = UIManager.getColor("InternalFrame.activeTitleForeground");

    /**
     * Frame background
     */
    public static final Color FRAME_BACKGROUND_NORMAL = UIManager.getColor("windowBorder");

    /**
     * Inactive frame background
     */
    public static final Color FRAME_BACKGROUND_INACTIVE = UIManager.getColor("inactiveCaptionBorder");

    /*
     * SCROLLBAR
     */
    public static final Color SCROLLBAR_FOREGROUND_NORMAL = UIManager.getColor("ScrollBar.foreground");

    /**
     * Scrollbar background
     */
    public static final Color SCROLLBAR_BACKGROUND_NORMAL = UIManager.getColor("ScrollBar.background");

    /*
     * BACKGROUND for all TextComponents
     */
    public static final Color TEXTAREA_BACKGROUND_NORMAL = UIManager.getColor("TextArea.background");

    /*
     * FOREGROUND for all TextComponents
     */
    public static final Color TEXTAREA_FOREGROUND_DISABLED = UIManager.getColor("TextArea.disabledText");

    /**
     * Text selection foreground
     */
    public static final Color TEXT_SELECTION_FOREGROUND = COMPONENT_FOREGROUND_NORMAL;

    /**
     * Text selection background
     */
    public static final Color TEXT_SELECTION_BACKGROUND = UIManager.getColor("FormattedTextField.selectionBackground");

    /*
     * TABLE Standard
     */
    public static final Color TABLE_BACKGROUND_NORMAL = UIManager.getColor("Table.background");

    /**
     * Standard
     */
    public static final Color TABLE_FOREGROUND_NORMAL = UIManager.getColor("Table.foreground");

    /**
     * Standard should be added, if the <code>rowBackgroundAlternative</code> is TRUE.
     */
    public static final Color TABLE_ROWBACKGROUND_ALTERNATIV = UIManager.getColor("Table.alternateRowColor");

    /**
     * Standard should be added, if <code>columnBackgroundAlternative</code> or <code>rowBackgroundAlternative</code>
     * are TRUE.
     */
    public static final Color TABLE_BACKGROUND_GRID = UIManager.getColor("Table.dropLineShortColor");

    /**
     * Background color for the drop line
     */
    public static final Color TABLE_BACKGROUND_DROPLINE = Color.decode("#ffb35b");

    /**
     * Background selection of table cell
     */
    public static final Color TABLE_SELECTION_BACKGROUND = UIManager.getColor("Table.selectionBackground");

    /**
     * Foreground selection of table cell
     */
    public static final Color TABLE_SELECTION_FOREGROUND = UIManager.getColor("Table.selectionForeground");

    /**
     * Color of table border
     */
    public static final Color TABLE_GRID_COLOR = UIManager.getColor("Table.disabledBackground");

    /**
     * Icon for sorting in ascending order
     */
    public static final Icon TABLE_ASCENDING_SORT_ICON = UIManager.getIcon("Table.ascendingSortIcon");

    /**
     * Icon for sorting in descending order
     */
    public static final Icon TABLE_DESCENDING_SORT_ICON = UIManager.getIcon("Table.descendingSortIcon");

    /*
     * TABLEHEADER Standard
     */
    public static final Color TABLEHEADER_BACKGROUND = UIManager.getColor("TableHeader.background");

    /**
     * Standard
     */
    public static final Color TABLEHEADER_FOREGROUND = UIManager.getColor("TableHeader.foreground");

    /**
     * Standard border color ToolBars
     */
    public static final Color TOOLBAR_DOCKING_BORDER = FRAME_BACKGROUND_NORMAL;

    /**
     * -> Orange
     */
    public static final Color TOOLBAR_FLOATING_BORDER = COMPONENT_FOREGROUND_FOCUS;

    /*
     * COLLAPSIBLE PANEL
     */
    public static final Color COLLAPSIBLEPANEL_FOREGROUND = COMPONENT_FOREGROUND_PRESSED;

    /**
     * Orange for focus
     */
    public static final Color FOCUS_COLOR = VISUS_ORANGE;

    /**
     * Stands for the icon outline, ....
     */
    public static final Color ICON_OUTLINE_COLOR = Color.decode("#565c62");

    /**
     * Gradient color for Tab selection and the Start Icons.
     */
    public static final Color ICON_GRADIENT_START = Color.decode("#ffffff");

    /**
     * Gradient color for Tab selection and the Start Icons.
     */
    public static final Color ICON_GRADIENT_END = Color.decode("#dedede");

    /**
     * Separator background
     */
    public static final Color SEPERATOR_BACKGROUND_NORMAL = UIManager.getColor("Separator.background");

    /**
     * Scrollbar Background
     */
    public static final Color SCROLLBAR_BACKGROUND = UIManager.getColor("ScrollBar.background");

    /**
     * Scrollbar foreground
     */
    public static final Color SCROLLBAR_FOREGROUND = UIManager.getColor("ScrollBar.foreground");

    /**
     * Start Screen Table
     */
    public static final Color STARTSCREEN_BACKGROUND = UIManager.getColor("Table.foreground");

    /**
     * Alert colour to notify the user(flashes).
     */
    public static final Color ALERT_COLOR = Color.getColor("jx.client.alertColor", Color.decode("#BC0000"));

    /**
     * Alert colour to notify the user(of old studies).
     */
    public static final Color MRM_OLDSTUDIES_COLOR = Color.getColor("mrm.oldStudies.alertColor",
            Color.decode("#FE6A6A"));

    /**
     * Warning colour to notify the user.
     */
    public static final Color WARNING_COLOR = new Color(0xffe958);

    /**
     * Small font.
     */
    public static final Font SMALL_FONT = UIManager.getFont("List.font");

    /**
     * Normal Font.
     */
    public static final Font NORMAL_FONT = UIManager.getFont("Label.font");

    /**
     * Normal Bold Font
     */
    public static final Font NORMAL_BOLD_FONT = UIManager.getFont("Button.font");

    /**
     * Large Font
     */
    public static final Font LARGE_FONT = UIManager.getFont("Tree.font");

    /**
     * Large Bold Font
     */
    public static final Font LARGE_BOLD_FONT = UIManager.getFont("InternalFrame.titleFont");

    /**
     * Avoid to instantiate this class.
     */
    private VisusUIConstants()
    {
        // do nothing
    }

    /**
     * Get the visus dimmed color for the paricular visus color.
     *
     * @param normalColor The given color. May be <code>null</code>.
     * @return The dimmed color for the given Visus color, or <code>null</code> if the given color is <code>null</code>.
     */
    public static Color getDimmedColor(Color normalColor)
    {
        if (normalColor == null)
        {
            return null;
        }

        // Both parameters are read on every call, so each dimmed color follows their current
        // values.
        float brightnessFunctionSlope = CezanneExtendedFloatFunction.getSlope();
        float brightnessFunctionBend = CezanneExtendedFloatFunction.getBend();

        // A slope outside 0..1.5 or a bend outside -5..5 returns the given color itself, with no
        // dimming.
        if (brightnessFunctionSlope > 1.5f || brightnessFunctionSlope < 0.0f)
        {
            return normalColor; // Out of defined parameter range!
        }

        if (brightnessFunctionBend < -5.0f || brightnessFunctionBend > 5.0f)
        {
            return normalColor; // Out of defined parameter range!
        }

        // Only the HSB brightness is changed. Hue and saturation are passed back unchanged.
        float[] hsbValues = Color.RGBtoHSB(normalColor.getRed(), normalColor.getGreen(), normalColor.getBlue(), null);
        float brightness = hsbValues[2];

        if (brightnessFunctionBend >= 0)
        {
            // A bend of 0 or more gives an exponent of 1 / (1 + bend), which is at most 1 and
            // lifts mid tones. Example: brightness 0.64 with bend 1 and slope 1 gives 0.64^0.5 =
            // 0.8. With bend 0 the brightness is only scaled by the slope, so 0.64 with slope 0.5
            // gives 0.32.
            brightness = (float) (Math.pow(brightness, (1.0f / (1.0f + brightnessFunctionBend))) * brightnessFunctionSlope);
        }
        else
        {
            // A negative bend gives an exponent of 1 - bend, which is greater than 1 and darkens
            // mid tones. Example: 0.64 with bend -1 and slope 1 gives 0.64^2 = 0.4096. A
            // brightness of 0 stays 0 for any bend.
            brightness = (float) (Math.pow(brightness, (1.0f - brightnessFunctionBend)) * brightnessFunctionSlope);
        }

        // Only the upper end needs clamping. The slope is at least 0 and the power of a value in
        // 0..1 is never negative. A slope above 1 can push bright colors past 1, and 1 with slope
        // 1.5 is capped to 1.
        Color dimmedColor = new Color(Color.HSBtoRGB(hsbValues[0], hsbValues[1], brightness < 1.0f ? brightness : 1.0f));

        // HSBtoRGB always yields an opaque color, so the alpha of normalColor is copied back
        // explicitly.
        return new Color(dimmedColor.getRed(), dimmedColor.getGreen(), dimmedColor.getBlue(), normalColor.getAlpha());
    }

}
