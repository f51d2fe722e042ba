/*
 * Shows notice and option dialogs whose text mostly comes from resource keys. An instance binds a
 * parent component, a resource manager and a title key, then delegates to the static helpers.
 * Every path ends in showMessageDialog or askOptionDialog. These wrap the text in a JLabel, give
 * the label a component name and hand it to VisusOptionPane. For key-based calls the message key
 * itself becomes the label's name, while raw-text calls use the fixed name optionPaneMessage.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class MessageBox {
	private final Component      component ;
	private final IconResourceManager     resources ;
	/**
	 * Holds a resource key, not display text; it is looked up again each time a dialog is shown.
	 */
	private final String         title ;
	
	
	public MessageBox( Component component, IconResourceManager resources, String titleKey ) {
		this.component = component ;
		this.resources = resources ;
		this.title = titleKey ;
	}
	
	
	public void showMessage( String messageKey, int type ) {
		MessageBox.showMessage( component, resources, messageKey, title, type ) ;
	}
	
	/**
	 * If t carries its own resource key, that key wins over defaultMessageKey. The type is passed
	 * through unchanged as the dialog's message type.
	 */
	public void showErrorMessage( Throwable t, String defaultMessageKey, int type ) {
		String      messageKey = MessageBox.resolveErrorKey( t, defaultMessageKey ) ;
		MessageBox.showMessage( component, resources, messageKey, title, type ) ;
	}
	
	/**
	 * The message is shown exactly as given, with no resource lookup; only the title is resolved.
	 * The local variable title shadows the field holding the key.
	 */
	public void showResourceMessage( String message, int type ) {
		String      title = resources.getResourceString( this.title ) ;
		MessageBox.showMessageDialog( component, MessageBox.optionPaneMessage, message, title, type ) ;
	}
	
	public void showErrorDialog( Throwable t, String defaultMessageKey ) {
		String      messageKey = MessageBox.resolveErrorKey( t, defaultMessageKey ) ;
		MessageBox.showMessage( component, resources, messageKey, title, JOptionPane.ERROR_MESSAGE ) ;
	}
	
	
	/**
	 * For a null t, instanceof is false, so defaultKey is returned. Every other throwable that is
	 * not a DicomMailTranslatableException also falls back to defaultKey.
	 */
	protected static String resolveErrorKey( Throwable t, String defaultKey ) {
		String      key ;
		
		if( t instanceof DicomMailTranslatableException ) {
			final DicomMailTranslatableException    translatable = (DicomMailTranslatableException) t ;
			
			key = translatable.getResourceKey() ;
		}
		else {
			key = defaultKey ;
		}
		
		return key ;
	}
	
	public static void showMessage( Component parentComponent, ResourceInterface resources, String messageKey, String titleKey, int messageType ) {
		String title = resources.getResourceString( titleKey ) ;

		showMessageDialog( parentComponent, messageKey, resources.getResourceString( messageKey ), title, messageType ) ;
	}

	public static void showFormattedMessage( Component parentComponent, IconResourceManager resources, String messageKey, String[] arguments, String titleKey, int messageType ) {
		String title = resources.getResourceString( titleKey ) ;

		// arguments are substituted into the resolved message text through getFormattedString.
		showMessageDialog( parentComponent, messageKey, resources.getFormattedString( messageKey, arguments ), title, messageType ) ;
	}

	public static void showMessage( Component parentComponent, String message, String title, int messageType ) {
		showMessageDialog( parentComponent, optionPaneMessage, message, title, messageType ) ;
	}

	private static void showMessageDialog( Component parentComponent, String componentName, String message, String title, int messageType ) {
		JLabel  label ;

		label = new JLabel( message ) ;
		ComponentNames.nameComponent( label, componentName ) ;

		VisusOptionPane.showNotice( parentComponent, label, title, messageType ) ;
	}

	public static int askOption( Component parentComponent, ResourceInterface resources, String messageKey, String titleKey, int messageType, int optionType ) {
		String title = resources.getResourceString( titleKey ) ;

		return askOptionDialog( parentComponent, messageKey, resources.getResourceString( messageKey ), title, messageType, optionType, false ) ;
	}

	public static int askOption( Component parentComponent, ResourceInterface resources, String messageKey, String titleKey, int messageType, boolean memorize ) {
		String title = resources.getResourceString( titleKey ) ;

		// Passes the fixed option type 3 and lets the caller choose whether the dialog offers the
		// remember box.
		return askOptionDialog( parentComponent, messageKey, resources.getResourceString( messageKey ), title, messageType, 3, memorize ) ;
	}

	private static int askOptionDialog( Component parentComponent, String componentName, String message, String title, int messageType, int optionType, boolean showRememberBox ) {
		JLabel  label ;

		label = new JLabel( message ) ;
		ComponentNames.nameComponent( label, componentName ) ;

		// Returns whatever option VisusOptionPane reports as chosen.
		return VisusOptionPane.showOptionDialog( parentComponent, label, title, messageType, optionType, showRememberBox ) ;
	}

	

	
	/**
	 * Component name given to message labels when no message key is available.
	 */
	private static final String     optionPaneMessage = "VisusOptionPaneMessage" ;
}
