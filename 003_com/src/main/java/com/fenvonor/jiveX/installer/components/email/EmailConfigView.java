/*
 * Swing form for editing an EmailConfigModel: text fields for SMTP host, recipients and sender,
 * plus two grouped radio buttons for which errors are mailed. The panel registers with the model
 * on construction. Text edits are pushed to the model when a field loses focus, and radio buttons
 * on action. Each time the view passes itself, so the model does not echo the change back. Changes
 * made elsewhere arrive through emailConfigChanged and update the matching control.
 */
package com.fenvonor.jiveX.installer.components.email;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.SwingTool;
import com.fenvonor.tools.swing.VisusJPanel;
import com.fenvonor.tools.swing.views.VisusTextField;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class EmailConfigView extends VisusJPanel implements 
  	EmailConfigModelListener, EmailConfigConstants
{
   
  private EmailConfigModel emailConfigModel;

  VisusTextField textFieldSmtpHost;
  VisusTextField textFieldEmailAddress;
  VisusTextField textFieldFromAddress;

  JRadioButton radiobuttonMailFatal;
  JRadioButton radiobuttonMailError;
  
  private ResourceInterface resourceInterface;

  public EmailConfigView( EmailConfigModel emailConfigModel) {
    super();

    this.emailConfigModel = emailConfigModel;
    emailConfigModel.addEmailConfigModelListener( this);
    initGUI();
    
  }

  /**
   * React to updates from the emailConfigModel.
   */
  public void emailConfigChanged(EmailConfigEvent configEvent) {
    int what = configEvent.getChanges();
    // Only the recipient change uses all values; every other change uses the first value.
    String newValue = ( what == EMAIL_CONFIG_CHANGED) ? null : configEvent.getNewValue();
    if ( what == EMAIL_CONFIG_CHANGED) {
      // Recipients are shown comma-separated, the form that convertCSVToStringArray splits first.
      textFieldEmailAddress.setText( StringTool.createString( configEvent.getNewValues(), ","));
    } else if ( what == MAIL_ERROR_STATUS_CHANGED) {
    	// Boolean.valueOf yields true only for "true" in any letter case, so any other string
    	// deselects the button.
    	radiobuttonMailError.setSelected( Boolean.valueOf( newValue).booleanValue());
    } else if ( what == MAIL_FATAL_STATUS_CHANGED) {
    	radiobuttonMailFatal.setSelected( Boolean.valueOf( newValue).booleanValue());
    } else if ( what == SMTP_CONFIG_CHANGED) {
      textFieldSmtpHost.setText(newValue);
    } else if ( what == FROM_CONFIG_CHANGED) {
      textFieldFromAddress.setText(newValue);
    }
  }

  private void initGUI() {
	    
	  // Resources must load first, since every label, tooltip and button text below is looked up
	  // from them.
	  resourceInterface = new ResourceBundleResourceImpl(this.getClass(), "./resources/EmailConfigResources");
	    
    BoxLayout layout = new BoxLayout( this, BoxLayout.Y_AXIS);
    setLayout( layout);
    setAlignmentX( Component.LEFT_ALIGNMENT);
    setAlignmentY( Component.TOP_ALIGNMENT);
    
    JLabel labelSmtpHost    = new JLabel( resourceInterface.getResourceString("smtpHost"), SwingConstants.LEFT);
    JLabel labelEmailAddress = new JLabel( resourceInterface.getResourceString("emailAddress"), SwingConstants.LEFT);
    JLabel labelFromAddress = new JLabel( resourceInterface.getResourceString("fromAddress"), SwingConstants.LEFT);
    SwingTool.modifyComponentFontSize( labelSmtpHost, -1);
    SwingTool.modifyComponentFontSize( labelEmailAddress, -1);
    SwingTool.modifyComponentFontSize( labelFromAddress, -1);
    labelSmtpHost.setToolTipText( resourceInterface.getResourceString("smtpHost.Tooltip"));
    labelEmailAddress.setToolTipText( resourceInterface.getResourceString("emailAddress.Tooltip"));
    labelFromAddress.setToolTipText( resourceInterface.getResourceString("fromAddress.Tooltip"));

    // Fields start with the model's current values, and the recipient list arrives already
    // comma-joined.
    textFieldEmailAddress = new VisusTextField( emailConfigModel.getEmailAddressesAsString());
    textFieldFromAddress = new VisusTextField( emailConfigModel.getFromAddress());
    textFieldSmtpHost = new VisusTextField( emailConfigModel.getSmtpHost());
    
    labelSmtpHost.setAlignmentX( Component.LEFT_ALIGNMENT);
    labelEmailAddress.setAlignmentX( Component.LEFT_ALIGNMENT);
    labelFromAddress.setAlignmentX( Component.LEFT_ALIGNMENT);
    textFieldSmtpHost.setAlignmentX( Component.LEFT_ALIGNMENT);
    textFieldEmailAddress.setAlignmentX( Component.LEFT_ALIGNMENT);
    textFieldFromAddress.setAlignmentX( Component.LEFT_ALIGNMENT);
    
    radiobuttonMailFatal = new JRadioButton(" " + resourceInterface.getResourceString("checkboxMailFatal"));
    radiobuttonMailError = new JRadioButton(" " + resourceInterface.getResourceString("checkboxMailError"));
    radiobuttonMailFatal.setToolTipText( resourceInterface.getResourceString("checkboxMailFatal.Tooltip"));
    radiobuttonMailError.setToolTipText( resourceInterface.getResourceString("checkboxMailError.Tooltip"));
    // In a ButtonGroup at most one button is selected. If the model has both flags set, the later
    // setSelected call below leaves only the general-error button on.
    ButtonGroup radioButtonGroup = new ButtonGroup();
    radioButtonGroup.add( radiobuttonMailFatal);
    radioButtonGroup.add( radiobuttonMailError);
    
    radiobuttonMailFatal.setMargin( new Insets( 0, 0, -1, 0));
    radiobuttonMailError.setMargin( new Insets( 0, 0, -1, 0));
    
    radiobuttonMailFatal.setSelected( emailConfigModel.isMailFatalErrors());
    radiobuttonMailError.setSelected( emailConfigModel.isMailGeneralErrors());

    Dimension maxSize = labelSmtpHost.getMaximumSize();
    maxSize.width = Math.min(350, maxSize.width);
    // Sizing starts from the label's preferred size. A preference of 80 x 16 becomes 350 x 22,
    // since 16 times 1.4 truncates to 22 and the width is raised to at least 350.
    maxSize = labelSmtpHost.getPreferredSize();
    // prepare the textfields so they have no unnecessary blind space
    maxSize.height = (int) (maxSize.height * 1.4);
    maxSize.width = Math.max(350, maxSize.width);
    // An unusually tall preferred height is replaced by 1.4 times the font's line height.
    if(maxSize.height > 100){
      maxSize.height = (int)(labelSmtpHost.getFontMetrics(labelSmtpHost.getFont()).getHeight() * 1.4);
    }
    // The same size is used as maximum, preferred and current size, so BoxLayout does not stretch
    // the fields beyond it.
    textFieldSmtpHost.setMaximumSize( maxSize);
    textFieldEmailAddress.setMaximumSize( maxSize);
    textFieldFromAddress.setMaximumSize( maxSize);
    
    textFieldSmtpHost.setPreferredSize( maxSize);
    textFieldEmailAddress.setPreferredSize( maxSize);
    textFieldFromAddress.setPreferredSize( maxSize);
    textFieldSmtpHost.setSize( maxSize);
    textFieldEmailAddress.setSize( maxSize);
    textFieldFromAddress.setSize( maxSize);
    
    this.add( labelSmtpHost);
    this.add( textFieldSmtpHost);

    this.add( labelEmailAddress);
    this.add( textFieldEmailAddress);
    
    this.add( labelFromAddress);
    this.add( textFieldFromAddress);
    
    this.add( radiobuttonMailFatal);
    this.add( radiobuttonMailError);
    
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent event) {
      	Object source = event.getSource();
      	// Enter in a text field moves focus onward. The resulting focus loss triggers the focus
      	// listener, which commits the text.
      	if ( source instanceof VisusTextField) {
	        ((VisusTextField)event.getSource()).transferFocus();
	      } else if ( source == radiobuttonMailFatal || source == radiobuttonMailError) {
	      	// Both states are sent because selecting one grouped button clears the other. The
	      	// model fires only for the flag that actually differs.
	      	emailConfigModel.viewChangedFatalErrorMailStatus( radiobuttonMailFatal.isSelected(), EmailConfigView.this);
	      	emailConfigModel.viewChangedGeneralErrorMailStatus( radiobuttonMailError.isSelected(), EmailConfigView.this);
	      }
      }
    };
    
    FocusAdapter focusListener = 
    	new FocusAdapter() 
      {
    		public void focusLost(FocusEvent event) {
    			Object source = event.getSource();
    			// One listener serves all three fields, so the source is matched by identity to
    			// pick the model method.
    			if ( source == EmailConfigView.this.textFieldSmtpHost) {
    				emailConfigModel.viewChangedSMTPHost(EmailConfigView.this.textFieldSmtpHost.getText(), EmailConfigView.this);
    			} else if ( source == EmailConfigView.this.textFieldEmailAddress) {
    			  // Recipients are split into an array here, and the model compares it with the
    			  // stored list before firing.
    			  emailConfigModel.viewChangedEmailAddress( convertCSVToStringArray( EmailConfigView.this.textFieldEmailAddress.getText()), EmailConfigView.this);
    			} else if ( source == EmailConfigView.this.textFieldFromAddress) {
    			  emailConfigModel.viewChangedFromAddress( EmailConfigView.this.textFieldFromAddress.getText(), EmailConfigView.this);
    			}
    		}
    	};
    textFieldSmtpHost.addFocusListener( focusListener);
    textFieldEmailAddress.addFocusListener( focusListener);
    textFieldFromAddress.addFocusListener( focusListener);
    
    // Radio buttons get only the action listener, so their changes are not reported on focus loss.
    textFieldSmtpHost.addActionListener( actionListener);
    textFieldEmailAddress.addActionListener( actionListener);
    textFieldFromAddress.addActionListener( actionListener);
    radiobuttonMailFatal.addActionListener( actionListener);
    radiobuttonMailError.addActionListener( actionListener);
  }
	
  
/**
 * Checks for standard delimiter characters ',' and ';'.
 */
  private String[] convertCSVToStringArray( String text) {
    if ( text.indexOf( ',') > 0) {
      return StringTool.createStringArray( text, ",");
    } else if ( text.indexOf( ';') > 0) {
	      return StringTool.createStringArray( text, ";");
    }
    
    // Text without a delimiter, including empty text, becomes a single-element array.
    return new String[] { text};
  }
}
