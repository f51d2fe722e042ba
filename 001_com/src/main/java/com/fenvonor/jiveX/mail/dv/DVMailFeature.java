/*
 * Contract for a viewer mail component: lifecycle calls with an initialized check, plus Swing
 * hooks for its data panel and a configuration dialog over a parent frame.
 */
package com.fenvonor.jiveX.mail.dv;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Schnittstelle zum Mail-Feature im jiveX-Viewer.
 */
public interface DVMailFeature {

	public boolean isInitialized();
	
	public void initialize();
	
	public void destroy();
	
	public JPanel getMailDataPanel();

	public void setReadMessagesEnabled( boolean b );
	
	public void showConfig( JFrame parent, ActionEvent e );
}
