/*
 * A Swing container whose constructor only installs a CezanneGridBagLayout, so any children it is
 * given are placed by that layout.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents.panels;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import javax.swing.JComponent;

/**
 * Rahmenpanel welches die passenden Layout-Einstellungen vornimmt
 * 
 */

public class CornerGridBagPanel extends JComponent
{

  public CornerGridBagPanel()
  {

    setLayout(new CezanneGridBagLayout());

  }

}
