package com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels;

import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 *
 *  @DisplayName This class handles the grid preferences.
 *  @Responsibility Container for grid options.
 */
public class GridPanel extends DirtyAwarePanel implements WaveformCommands
{

  /** The panel.*/
  private JPanel panel;
  /** mm-check box.*/
  private JCheckBox mmBox;
  /** 5mm-check box.*/
  private JCheckBox fiveMmBox;
  /** cm-check box.*/
  private JCheckBox cmBox;
  /** Resource manager. */
  private ResourceActionRegistry resources;

  /**
   * Class constructor.
   */
  public GridPanel()
  {
    super();
    resources = ResourceManager.getRegistry(ResourcePath.WAVEFORM);

    // The check boxes are created before the panel block below, which adds them.
    mmBox = resources.createCheckBox("CMD_GRID_MM");
    mmBox.setEnabled(true);
    fiveMmBox = resources.createCheckBox("CMD_GRID_5MM");
    fiveMmBox.setEnabled(true);
    cmBox = resources.createCheckBox("CMD_GRID_CM");
    cmBox.setEnabled(true);
    // Build Panel
    if (panel == null)
    {
      panel = new JPanel(new CezanneMigLayout("left, fill, wrap 1"));
      panel.add(mmBox);
      panel.add(fiveMmBox);
      panel.add(cmBox);
    }
  }

  /**
   * Returns the panel.
   *
   * @return The panel.
   */
  public JPanel getPanel()
  {
    return panel;
  }

  /**
   * Sets the runtime settings.
   *
   * @param wf
   *            Waveform.
   */
  public void applySettings(Waveform wf)
  {
    // wf must not be null. setSelected fires item and change events but no ActionEvent.
    mmBox.setSelected(wf.isGridMm());
    fiveMmBox.setSelected(wf.isGridFiveMm());
    cmBox.setSelected(wf.isGridCm());
  }
}
