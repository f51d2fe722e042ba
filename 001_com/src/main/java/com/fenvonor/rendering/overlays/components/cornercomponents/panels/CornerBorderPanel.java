/*
 * A Swing container whose constructor only installs a CezanneBorderLayout, so children can be
 * added with the "North" and "Center" constraints.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents.panels;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import javax.swing.JComponent;

/**
 * Rahmenpanel welches die passenden Layout-Einstellungen vornimmt
 * 
 */

public class CornerBorderPanel extends JComponent
{

  public CornerBorderPanel()
  {

    setLayout(new CezanneBorderLayout());

  }

}
