/*
 * Colors a confirmation password field to show whether it matches the first field. bind registers
 * a single listener on both fields' documents, so an insert, removal or attribute change in either
 * field triggers a recheck. The comparison uses Arrays.equals on the two char arrays, so two empty
 * fields count as matching. Nothing is checked at bind time; the color first changes on the next
 * edit.
 */
package com.fenvonor.dicommail.ui.utils;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PasswordMatchListener implements DocumentListener {
	private final JPasswordField    passwordField ;
	private final JPasswordField    confirmField ;

	private Color                   defaultBackground ;
	private Color                   errorBackground ;

	public PasswordMatchListener( JPasswordField passwordField, JPasswordField confirmField ) {
		this.passwordField = passwordField ;
		this.confirmField = confirmField ;
		// Captured once here, so a match restores whatever background the field had when the
		// listener was built.
		this.defaultBackground = confirmField.getBackground() ;
		this.errorBackground = new Color( 255, 100, 100 ) ;
	}

	public static PasswordMatchListener bind( JPasswordField passwordField, JPasswordField confirmField ) {
		final PasswordMatchListener     listener = new PasswordMatchListener( passwordField, confirmField ) ;

		passwordField.getDocument().addDocumentListener( listener ) ;
		confirmField.getDocument().addDocumentListener( listener ) ;

		return listener ;
	}


	@Override
	public void insertUpdate( DocumentEvent e ) {
		this.updateBackground() ;
	}

	@Override
	public void removeUpdate( DocumentEvent e ) {
		this.updateBackground() ;
	}

	@Override
	public void changedUpdate( DocumentEvent e ) {
		this.updateBackground() ;
	}


	/**
	 * Only the confirmation field is recolored; the first field keeps its background in both
	 * cases.
	 */
	private void updateBackground() {
		if( Arrays.equals( this.passwordField.getPassword(), this.confirmField.getPassword() ) ) {
			this.confirmField.setBackground( this.defaultBackground ) ;
		}
		else {
			this.confirmField.setBackground( this.errorBackground ) ;
		}
	}
}
