package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import javax.swing.JPanel;

/**
 * Empty JPanel that can be added to the configuration list.
 * 
 * 
 */
public class BlankPanel extends JPanel
{
}
