/*
 * Builds, from the constructor, a grid of measurement toggles made from the waveform resource
 * registry, three per row. The constructor flags pick the set. Simple mode adds only the
 * distance-amplitude and simple-distance toggles. Otherwise five standard toggles are added, plus
 * a single-lead time-range toggle and an amplitude toggle when their flags are set. getPanel
 * returns that grid.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JPanel;

/**
 *
 *  @DisplayName MeasurePanel.
 *  @Responsibility Container for measure actions.
 */
public class MeasurePanel extends DirtyAwarePanel implements WaveformCommands
{

  /**
   * The panel.
   */
  private JPanel panel;

  /**
   * Indicates if the panel is minimized.
   */
  private boolean simpleMode = false;


  /**
   * Enables additional measurement types.
   */
  private boolean amplitudeEnabled;
  /**
   * Enables additional measurement types.
   */
  private boolean singleLeadEnabled;


  /**
   * Manages resources.
   */
  private ResourceActionRegistry resources;

  /**
   * Constructor.
   *
   * @param simpleMode Indicates if panel is minimized.
   * @param amplitudeEnabled Enables additional measurement types.
   * @param singleLeadEnabled Enables additional measurement types.
   */
  public MeasurePanel(boolean simpleMode,
      boolean amplitudeEnabled, boolean singleLeadEnabled)
  {
    super();
    this.simpleMode = simpleMode;
    this.amplitudeEnabled = amplitudeEnabled;
    this.singleLeadEnabled = singleLeadEnabled;
    // All three flags and the registry are stored before buildPanel, because it reads every one of
    // them.
    resources = ResourceManager.getRegistry(ResourcePath.WAVEFORM);
    buildPanel();
  }



  /**
   * Builds the panel.
   */
  private void buildPanel()
  {
    // The guard keeps an existing grid on a repeat call; only the constructor calls this method,
    // so the grid is built once.
    if (panel == null)
    {
      panel = new JPanel(new CezanneMigLayout(
          "center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
      // Full mode adds five, six or seven toggles; with both flags set the seven toggles fall into
      // rows of 3, 3 and 1.
      if (!simpleMode)
      {

        panel.add(resources.createGroupToggle(
                        "CMD_MEASURE_DISTANCE_AMPLITUDE"), "gap 0, pad 0");
        panel.add(resources.createGroupToggle(
                        "CMD_MEASURE_SIMPLE_DISTANCE"), "gap 0, pad 0");
        panel.add(resources.createGroupToggle(
                "CMD_MEASURE_ST_SEGMENT"), "gap 0, pad 0");
        panel.add(resources.createGroupToggle(
                        "CMD_MEASURE_TIME_RANGE_MULTIPLE_LEADS"),
                        "gap 0, pad 0");
        panel.add(resources.createGroupToggle(
                        "CMD_MEASURE_MULTIPLE_DIMENSIONS"), "gap 0, pad 0");
        // The single-lead toggle is added before the amplitude toggle, so with both flags set
        // their grid order is fixed.
        if (singleLeadEnabled)
        {
          panel.add(resources.createGroupToggle(
                          "CMD_MEASURE_TIME_RANGE_SINGLE_LEAD"),
                          "gap 0, pad 0");
        }
        if (amplitudeEnabled)
        {
          panel.add(resources.createGroupToggle(
              "CMD_MEASURE_AMPLITUDE"),
              "gap 0, pad 0");
        }
      }
      else
      {
        // Simple mode ignores amplitudeEnabled and singleLeadEnabled; its two toggles leave the
        // third cell of the row empty.
        panel.add(resources.createGroupToggle(
                        "CMD_MEASURE_DISTANCE_AMPLITUDE"),
                        "gap 0, pad 0");
        panel.add(resources.createGroupToggle(
                        "CMD_MEASURE_SIMPLE_DISTANCE"), "gap 0, pad 0");
      }
      }
  }

  /**
   * Returns the panel.
   * @return The panel.
   */
  public JPanel getPanel()
  {
    // The grid is created in the constructor, so this is never null after construction.
    return panel;
  }
}
