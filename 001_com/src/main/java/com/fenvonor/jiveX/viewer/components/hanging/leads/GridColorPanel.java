/*
 * Builds the presentation tab's grid section as two columns set side by side. The left column
 * holds checkbox panels made by ProtocolFormFactory, and the right column holds four
 * ColorSwatchPanel instances. The other methods pick a swatch by its command key. getGridColor
 * also reads the registry action of the same name, so a swatch's color counts only while its
 * checkbox is selected. Lead-control changes are passed up to the owning WaveformSettingsPanel,
 * which marks the editor as modified.
 */
package com.fenvonor.jiveX.viewer.components.hanging.leads;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.hanging.ProtocolFormFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * Builds the grid-related checkboxes and color swatches for the
 * presentation tab of the waveform settings.
 * Combines grid element checkboxes (header, calibration peak, baseline,
 * mm grid, 5mm grid, cm grid, 40Hz filter) with grid color selection
 * swatches (background, mm, 5mm, cm).
 */
public class GridColorPanel extends JPanel {

    /*---------------------------------------------
     * Attributes
     *--------------------------------------------*/
    private transient ProtocolFormFactory protocol;
    /**
     * Owner panel that receives setLeadControlsEnabled; it turns the call into viewer.setModified.
     */
    private WaveformSettingsPanel parentPanel;

    /**
     * Each swatch is keyed by a CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_* command, and the same
     * key names a registry action whose selected state gates getGridColor.
     */
    private ColorSwatchPanel backgroundColorButton;
    private ColorSwatchPanel mmColorButton;
    private ColorSwatchPanel fiveMmColorButton;
    private ColorSwatchPanel cmColorButton;

    /**
     * Registry of hanging-protocol actions, used in getGridColor to read the checkbox state for a
     * swatch key.
     */
    private transient ResourceActionRegistry resources;

    public GridColorPanel(ProtocolFormFactory protocol, WaveformSettingsPanel parentPanel) {
        this.protocol = protocol;
        this.parentPanel = parentPanel;
        setLayout(new CezanneBoxLayout(this, 0));

        resources = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
        // The swatches must exist before buildLayout runs, because buildLayout adds these fields
        // to the right column.
        createColorButtons();
        buildLayout();
    }

    private void createColorButtons() {
        backgroundColorButton = new ColorSwatchPanel(this, "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND");
        cmColorButton = new ColorSwatchPanel(this, "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM");
        fiveMmColorButton = new ColorSwatchPanel(this, "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM");
        mmColorButton = new ColorSwatchPanel(this, "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM");
    }

    private void buildLayout() {
        // Any license tier counts as a workstation here. It adds the header, calibration peak,
        // baseline and 40Hz filter checkboxes around the three grid checkboxes.
        boolean isWorkstation = LicenseManager.getInstance().isAnyLicenseTier();

        // Build the left panel with grid element checkboxes
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new CezanneBoxLayout(leftPanel, 1));
        leftPanel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));

        if (isWorkstation) {
            leftPanel.add(protocol.createEnabledPanel("CMD_HP_WAVEFORM_HEADER"));
            leftPanel.add(protocol.createEnabledPanel("CMD_HP_WAVEFORM_CALIBRATION_PEAK"));
            leftPanel.add(protocol.createEnabledPanel("CMD_HP_WAVEFORM_BASELINE"));
        }

        // The mm, 5mm and cm grid checkboxes are added for every license, so the left column has
        // three entries without a tier and seven with one.
        leftPanel.add(protocol.createEnabledPanel("CMD_HP_WAVEFORM_GRID_MM"));
        leftPanel.add(protocol.createEnabledPanel("CMD_HP_WAVEFORM_GRID_5MM"));
        leftPanel.add(protocol.createEnabledPanel("CMD_HP_WAVEFORM_GRID_CM"));

       if (isWorkstation) {
           leftPanel.add(protocol.createEnabledPanel("CMD_HP_WAVEFORM_40HZ_FILTER"));
       }

        // Build the right panel with color swatches
        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new CezanneBoxLayout(rightPanel, 1));
        rightPanel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));
        // Display order is mm, 5mm, cm, then background, which differs from the order in which
        // createColorButtons made them.
        rightPanel.add(mmColorButton);
        rightPanel.add(fiveMmColorButton);
        rightPanel.add(cmColorButton);
        rightPanel.add(backgroundColorButton);

        // Wrap each in a FlowLayout panel and add to this
        JPanel leftWrap = new JPanel(new CezanneFlowLayout(0));
        leftWrap.add(leftPanel);

        JPanel rightWrap = new JPanel(new CezanneFlowLayout(0));
        rightWrap.add(rightPanel);

        add(leftWrap);
        // A fixed 100-pixel strut keeps the checkbox column and the swatch column apart inside
        // this panel's box layout.
        add(Box.createHorizontalStrut(100));
        add(rightWrap);
    }

    /***********************************************
     * Sets a grid color swatch by key.
     ***********************************************/
    public void setGridColor(Color color, String key) {
        // Matches the key against the four swatch commands. An unmatched key changes nothing, and
        // a null key throws NullPointerException on key.equals.
        if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND")) {
            backgroundColorButton.setColor(color);
        } else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM")) {
            mmColorButton.setColor(color);
        } else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM")) {
            fiveMmColorButton.setColor(color);
        } else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM")) {
            cmColorButton.setColor(color);
        }
    }

    /***********************************************
     * Returns the color for a grid element, or null if unchecked.
     ***********************************************/
    public Color getGridColor(String key) {
        // The key is used twice: first as a registry action to check that its checkbox is
        // selected, then to choose the swatch. So an unchecked grid yields null even if a color
        // was set.
        if (resources.getAction(key).isSelected()) {
            if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND")) {
                return backgroundColorButton.getColor();
            } else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM")) {
                return mmColorButton.getColor();
            } else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM")) {
                return fiveMmColorButton.getColor();
            } else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM")) {
                return cmColorButton.getColor();
            }
        }
        // Reached when the checkbox is unselected or when the key matches none of the four
        // swatches.
        return null;
    }

    /***********************************************
     * Delegates to the parent WaveformSettingsPanel.
     *
     * @param enabled flag to pass on
     ***********************************************/
    public void setLeadControlsEnabled(boolean enabled) {
        // Lets swatches in this panel flag edits the same way lead-table edits do, by marking the
        // editor modified through the parent.
        parentPanel.setLeadControlsEnabled(enabled);
    }

    /***********************************************
     * Highlights or unhighlights the color swatch for the given key.
     ***********************************************/
    public void setGridEnabled(boolean enabled, String key) {
        // Only the highlight changes; the stored color and the checkbox action are left untouched.
        if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND")) {
            backgroundColorButton.setHighlighted(enabled);
        } else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM")) {
            mmColorButton.setHighlighted(enabled);
        } else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM")) {
            fiveMmColorButton.setHighlighted(enabled);
        } else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM")) {
            cmColorButton.setHighlighted(enabled);
        }
    }
}
