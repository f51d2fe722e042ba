/*
 * Builds a small grid that holds one button for the diagnosis editor command, made from the
 * waveform resource registry, and pads it with two blank labels. The grid is built once, from the
 * constructor, and callers get it through getPanel.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 *  @DisplayName DiagnosisPanel.
 *  @Responsibility Container for diagnosis button.
 */
public class DiagnosisPanel extends DirtyAwarePanel implements WaveformCommands
{
  /**
   * The panel.
   */
  private JPanel panel;

  /**
   * Manages resources.
   */
  private ResourceActionRegistry resources;

  /**
   * Constructor.
   */
  public DiagnosisPanel()
  {
    super();
    // The registry must be set before buildPanel runs, because buildPanel creates the button from
    // it.
    resources = ResourceManager.getRegistry(ResourcePath.WAVEFORM);
    buildPanel();
  }



  /**
   * Builds the panel.
   */
  private void buildPanel()
  {
    if (panel == null)
    {
      panel = new JPanel(new CezanneMigLayout(
          "center, insets 0, hidemode 1," + "gapx 8, gapy 3, wrap 3"));

      panel.add(resources.createButton("CMD_DIAGNOSIS_EDITOR"),
              "gap 0, pad 0, sg button");
      // Two blank labels fill the other cells of the three-column row ("wrap 3"), and "sg button"
      // gives them the button's size group, so all three cells share one size.
      panel.add(new JLabel(" "), "gap 0, pad 0, sg button");
      panel.add(new JLabel(" "), "gap 0, pad 0, sg button");
      }
  }

  /**
   * Returns the panel.
   * @return The panel.
   */
  public JPanel getPanel()
  {
    return panel;
  }
}
