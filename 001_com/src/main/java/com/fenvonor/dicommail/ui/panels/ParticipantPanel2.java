package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.tools.swing.HtmlEditorPane;
import com.fenvonor.dicommail.ui.model.UnitTypeComboRenderer;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;
import com.fenvonor.dicommail.ui.utils.ParticipantDetailsRenderer;
import com.fenvonor.dicommail.ui.utils.ParticipantType;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantInformation;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.filechooser.FileTypeFilter;
import com.fenvonor.jiveX.tools.swing.combo.AutoSizeComboBox;
import com.fenvonor.jiveX.tools.swing.combo.ItemLabelProvider;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Editing panel for one participant. Identity data sits on the left and contact and address data
 * on the right. Every control is created lazily by its getter and reused after that. The editable
 * flag decides whether the comment shows raw editable text or the comment plus resolved references
 * to other participants.
 */
public class ParticipantPanel2 extends AbstractActionPanel
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Certificate formatter for combo box items.
	 */
	class CertificateDataFormatter implements ItemLabelProvider
	{
		/**
		 * Any object that is not CertificateData, null included, gets an empty label rather than
		 * null.
		 */
		@Override
		public String getLabel( final Object aObject )
		{
			// test for certificate data
			if( aObject instanceof CertificateData )
				// return certificate description
				return ((CertificateData)aObject).getDescription();
			
			// empty string
			return "";
		}
	}
	
	/** Default insets for panels. */
	public static final Insets DEFAULT_INSETS = new Insets( 5, 5, 5, 5 );
	
	/** Currently open directory. */
	protected static File currentDirectory;	
	
	/** Selected participant details. */
	private DicomMailParticipantDetails participant;
	
	/** Participants used for resolving references. */
	private Map< String, DicomMailParticipantDetails > participantsByName;

	/** Flag defining whether to display an editable template. */
	private boolean editable = true;

	/* CONTROLS */
	
	/** Identity data panel. */
	private JPanel identityPanel;
	
	/** Address data and email panel. */
	private JPanel addressPanel;
	
	/** Participants name. */
	private JTextField nameField;
	
	/** Human readable title. */
	private JTextField titleField;
	
	/** Human readable given name. */
	private JTextField givenNameField;
	
	/** Speciality of this participant. */
	private JTextField occupationField;
		
	/** Participants E-Mail address for human use. */
	private JTextField emailField;
	
	/** Website of the participant. */
	private JTextField websiteField;
	
	/** Phone number. */
	private JTextField phoneField;

	/** Mobile number. */
	private JTextField mobileField;
	
	/** Fax number. */
	private JTextField faxField;
	
	/** Pager number. */
	private JTextField pagerField;
	
	/** Countries name. */
	private JTextField countryField;
	
	/** States name. */
	private JTextField stateField;
	
	/** Name of the participants city. */
	private JTextField cityField;
	
	/** Zip code or postal index. */
	private JTextField zipCodeField;
	
	/** Street and strict name. */
	private JTextField streetField;

	/** Additional information about the participant. */
	private HtmlEditorPane commentField;

	/** Switch defining whether this participant is enabled for being used. */
	private JCheckBox enabledBox;
	
	/** Unit type. */
	private AutoSizeComboBox unitCombo;

	/** Switch defining whether anonymization is enabled. */
	private JCheckBox anonymizeBox;

	/** Anonymization map file location. */
	private JTextField anonymizeMapField;


	/**
	 * Creates a configuration panel.
	 *
	 * @param aResources the resources for localization.
	 */
	public ParticipantPanel2( final ResourceActionRegistry aResources )
	{
		super( aResources );
		// The layout is built only after the super constructor has run, because buildLayout relies
		// on the inherited resources.
		buildLayout();
	}


	/**
	 * Builds this configuration panels layout.
	 */
	private void buildLayout()
	{
		// register action
		resources.registerAction( createAnonymizationMapAction( ) );

		// create bean
		final JPanel panel = resources.createBorderPanel( "PARTICIPANT.BORDER.PARTICIPANT_DETAILS" );
		// Two columns: identity data at gridx 0 and address data at gridx 1.
		panel.setLayout( new java.awt.GridBagLayout() );

		// set constraints
		GridBagConstraints identityConstraints = new GridBagConstraints();
		identityConstraints.anchor = GridBagConstraints.NORTHWEST;
		identityConstraints.fill = GridBagConstraints.BOTH;
		identityConstraints.gridx = 0;
		identityConstraints.gridy = 0;
		// Both panels use weight 1 in both directions, so extra space is split evenly between the
		// two columns.
		identityConstraints.weightx = 1;
		identityConstraints.weighty = 1;

		// add identity data
		panel.add( getIdentityPanel(), identityConstraints );

		// set constraints for address data
		identityConstraints = new GridBagConstraints();
		identityConstraints.anchor = GridBagConstraints.NORTHWEST;
		identityConstraints.fill = GridBagConstraints.BOTH;
		identityConstraints.gridx = 1;
		identityConstraints.gridy = 0;
		identityConstraints.weightx = 1;
		identityConstraints.weighty = 1;

		// add address and information data
		panel.add( getAddressPanel(), identityConstraints );

		// add beans to this panel
		setLayout( new BorderLayout() );
		add( panel, BorderLayout.CENTER );

	}
	
	
	/**
	 * Creates an action that shows the file dialog for the anonymization map file.
	 *
	 * @return the action to handle the file dialog.
	 */
	protected BaseAction createAnonymizationMapAction()
	{
		// create action for selecting the anonymization map file
		return new BaseAction( "PARTICIPANT.BUTTON.ANONYMIZATIONMAP" )
		{
			/** Serial number to make compiler happy */
			private static final long serialVersionUID = 1L;

			// The action is registered under the same key as the browse button, so the button
			// created from that key runs this.
			@Override
			public void actionPerformed( ActionEvent aEvent ) 
			{
				// select the anonymization map file
				browseAnonymizationMap();
			}
		};
	}
	

	/**
	 * Returns the identity data panel.
	 *
	 * @return the newly created panel including connection input controls.
	 */
	private JPanel getIdentityPanel()
	{
		// Built once. Later calls return the same panel, so its rows are never added twice.
		if ( identityPanel == null )
		{
			// create labels
			final JLabel unitLabel = resources.createLabel( "PARTICIPANT.LABEL.UNIT" );
			final JLabel titleLabel = resources.createLabel( "PARTICIPANT.LABEL.TITLE" );
			final JLabel nameLabel = resources.createLabel( "PARTICIPANT.LABEL.NAME" );
			final JLabel firstnameLabel = resources.createLabel( "PARTICIPANT.LABEL.GIVENNAME" );
			final JLabel occupationLabel = resources.createLabel( "PARTICIPANT.LABEL.OCCUPATION" );
			final JLabel commentLabel = resources.createLabel( "PARTICIPANT.LABEL.COMMENT" );
			final JLabel anonymizeLabel = resources.createLabel( "PARTICIPANT.LABEL.ANONYMIZATIONMAP" );
			
			// prepare scroll panels
			final JScrollPane commentScroller = new JScrollPane( getCommentField() );
			// Holds the map file field and its browse button side by side inside a single cell of
			// the outer grid.
			final JPanel anonPanel = new JPanel( new GridBagLayout( ) );
			
			// prepare default size
			final Dimension defaultSize = new Dimension( 240, 90 );

			// current row number
			int rowCounter = 0;

			// prepare panel
			final JPanel panel = identityPanel = new JPanel( new GridBagLayout( ) );

			// add unit combo
			addRow( panel, unitLabel, getUnitCombo(), rowCounter++ );

			// add title field
			addRow( panel, titleLabel, getTitleField(), rowCounter++ );

			// add given name field
			addRow( panel, firstnameLabel, getGivenNameField(), rowCounter++ );

			// add name field
			addRow( panel, nameLabel, getNameField(), rowCounter++ );

			// add occupation field
			addRow( panel, occupationLabel, getOccupationField(), rowCounter++ );

			// add enable flag
			panel.add( getEnabledBox(), GridBagLayouts.createWeightedCell( 1, rowCounter++, 1, 1 ) );

			// add anonymization flag
			panel.add( getAnonymizeBox(), GridBagLayouts.createWeightedCell( 1, rowCounter++, 1, 1 ) );
			
			// add anonymization map field panel
			anonPanel.add( getAnonymizeMapField(), GridBagLayouts.createWeightedCell( 0, 0, 1, 1 ) );
			
			// add browse button
			anonPanel.add( resources.createButton( "PARTICIPANT.BUTTON.ANONYMIZATIONMAP" ), GridBagLayouts.createWeightedCell( 1, 0, 1, 0 ) );

			// add anonymize map field
			anonymizeLabel.setLabelFor( getAnonymizeMapField() );
			// Added by hand instead of through addRow, because the right-hand cell holds the
			// field-plus-button panel and uses an anchored cell rather than a weighted one.
			panel.add( anonymizeLabel, GridBagLayouts.createCell( 0, rowCounter ) );
			panel.add( anonPanel, GridBagLayouts.createAnchoredCell( 1, rowCounter ) );
			rowCounter++;
			
			// add comment field
			panel.add( SwingUtil.labelWithSeparator( commentLabel ),
					   GridBagLayouts.createWeightedCell( 0, rowCounter++, 2, 1 ) );
			// The comment area spans both columns and fills the remaining space under the
			// separator row.
			final GridBagConstraints constraints = GridBagLayouts.createFilledCell( 0, rowCounter );
			constraints.gridwidth = 2;
			// 240x90 is used as both minimum and preferred size. GridBagLayout falls back to
			// minimum sizes when space runs short, so the scroller cannot shrink below this.
			commentScroller.setMinimumSize( defaultSize );
			commentScroller.setPreferredSize( defaultSize );
			panel.add( commentScroller, constraints );
			rowCounter++;
		}

		// return panel
		return identityPanel;
	}

	/**
	 * Returns the address and information data panel.
	 *
	 * @return the newly created panel including address and information input controls.
	 */
	private JPanel getAddressPanel()
	{
		// Built once, like the identity panel.
		if ( addressPanel == null )
		{
			// create labels
			final JLabel emailLabel = resources.createLabel( "PARTICIPANT.LABEL.REALLIFEEMAILADDRESS" );
			final JLabel webLabel = resources.createLabel( "PARTICIPANT.LABEL.WEBSITE" );
			final JLabel phoneLabel = resources.createLabel( "PARTICIPANT.LABEL.PHONE" );
			final JLabel mobileLabel = resources.createLabel( "PARTICIPANT.LABEL.MOBILE" );
			final JLabel faxLabel = resources.createLabel( "PARTICIPANT.LABEL.FAX" );
			final JLabel pagerLabel = resources.createLabel( "PARTICIPANT.LABEL.PAGER" );
			final JLabel addressLabel = resources.createLabel( "PARTICIPANT.LABEL.ADDRESS" );
			final JLabel countryLabel = resources.createLabel( "PARTICIPANT.LABEL.COUNTRY" );
			final JLabel stateLabel = resources.createLabel( "PARTICIPANT.LABEL.STATE" );
			final JLabel cityLabel = resources.createLabel( "PARTICIPANT.LABEL.CITY" );
			final JLabel zipCodeLabel = resources.createLabel( "PARTICIPANT.LABEL.ZIP_CODE" );
			final JLabel streetLabel = resources.createLabel( "PARTICIPANT.LABEL.STREET" );

			// prepare counter
			int rowCounter = 0;

			// prepare panel
			final JPanel panel = addressPanel = new JPanel( new GridBagLayout( ) );

			// add email field
			addRow( panel, emailLabel, getEmailField(), rowCounter++ );

			// add web address
			addRow( panel, webLabel, getWebsiteField(), rowCounter++ );

			// add phone number
			addRow( panel, phoneLabel, getPhoneField(), rowCounter++ );

			// add mobile number
			addRow( panel, mobileLabel, getMobileField(), rowCounter++ );

			// add fax number
			addRow( panel, faxLabel, getFaxField(), rowCounter++ );

			// add pager number
			addRow( panel, pagerLabel, getPagerField( ), rowCounter++ );

			// add address separator
			panel.add( SwingUtil.labelWithSeparator( addressLabel ),
					   GridBagLayouts.createWeightedCell( 0, rowCounter++, 2, 1 ) );

			// add street field
			addRow( panel, streetLabel, getStreetField( ), rowCounter++ );

			// add zip code or index
			addRow( panel, zipCodeLabel, getZipCodeField( ), rowCounter++ );

			// add cities name
			addRow( panel, cityLabel, getCityField(), rowCounter++ );

			// add states name
			addRow( panel, stateLabel, getStateField(), rowCounter++ );

			// add countries name
			addRow( panel, countryLabel, getCountryField(), rowCounter++ );

			// add spring panel
			panel.add( new JPanel( ),
					   GridBagLayouts.createRowFill( rowCounter++, 3 ) );
		}

		// return panel
		return addressPanel;
	}


	/**
	 * Adds a row to the panel.
	 *
	 * @param aContainer the container.
	 * @param aLabel the label for the component.
	 * @param aLeftComponent the component on the right side of the label.
	 * @param aRowCount the row number where to add the components.
	 */
	private void addRow( final JPanel aContainer, final JLabel aLabel,
						 final Component aLeftComponent, final int aRowCount )
	{
		// prepare label
		aLabel.setLabelFor( aLeftComponent );

		// add label to container panel
		aContainer.add( aLabel, GridBagLayouts.createCell( 0, aRowCount ) );

		// add right component
		aContainer.add( aLeftComponent, GridBagLayouts.createWeightedCell( 1, aRowCount, 1, 1 ) );
	}


	/**
	 * Creates and returns the unit types selection combo box.
	 *
	 * @return a new auto size combo box containing the unit types.
	 */
	private AutoSizeComboBox getUnitCombo()
	{
		if( unitCombo == null )
		{
			// create combo renderer
			UnitTypeComboRenderer renderer = new UnitTypeComboRenderer( resources.getResourceManager() );
			
			// create combo box
			unitCombo = new AutoSizeComboBox( renderer );
			unitCombo.getComboModel().setSortEnabled( false );
			// Offers every ParticipantType constant. Which constant is selected decides whether
			// the title and given name fields may be edited.
			unitCombo.setItems( Arrays.asList( ParticipantType.values() ) );
			unitCombo.addItemListener( new ItemListener()
			{
				@Override
				public void itemStateChanged( final ItemEvent aEvent )
				{
					// A selection change also fires a DESELECTED event for the previous item.
					// Reacting only to SELECTED recomputes the editable fields once per change.
					if( aEvent.getStateChange() == ItemEvent.SELECTED )
						updateEditableFields();
				}
			});
			// initialize the name
			ComponentNames.nameComboBox( unitCombo, "Unit" );
		}
		// return reference
		return unitCombo;
	}
	
	/**
	 * Returns the title field.
	 *
	 * @return human readable title address of the participant.
	 */
	private JTextField getTitleField()
	{
		if ( titleField == null )
		{
			titleField = new JTextField();

			// set document
			titleField.setDocument( new LengthLimitDocument( 255 ) );

			// initialize the name
			ComponentNames.nameTextComponent( titleField, "Title" );
		}

		// return field
		return titleField;
	}

	
	/**
	 * Returns the name field of the participant details panel.
	 *
	 * @return the participants name field.
	 */
	protected JTextField getNameField()
	{
		if ( nameField == null )
		{
			nameField = new JTextField();

			// set maximum length
			nameField.setDocument( new LengthLimitDocument( 255 ) );

			// set the default columns
			nameField.setColumns( 30 );

			// initialize the name
			ComponentNames.nameTextComponent( nameField, "ParticipantName" );
		}

		// return field
		return nameField;
	}

	
	/**
	 * Returns the given name field of the participant details panel.
	 *
	 * @return the participants given name field.
	 */
	private JTextField getGivenNameField()
	{
		if ( givenNameField == null )
		{
			givenNameField = new JTextField();

			// set maximum length
			givenNameField.setDocument( new LengthLimitDocument( 255 ) );

			// initialize the name
			ComponentNames.nameTextComponent( givenNameField, "Givenname" );
		}

		// return field
		return givenNameField;
	}

	
	/**
	 * Returns the occupation field of the participant details panel.
	 *
	 * @return the participants occupation.
	 */
	private JTextField getOccupationField()
	{
		if ( occupationField == null )
		{
			occupationField = new JTextField();

			// set maximum length
			occupationField.setDocument( new LengthLimitDocument( 255 ) );

			// initialize the name
			ComponentNames.nameTextComponent( occupationField, "Occupation" );
		}

		// return field
		return occupationField;
	}


	/**
	 * Returns the commentField.
	 *
	 * @return the additional data field.
	 */
	private HtmlEditorPane getCommentField()
	{
		if ( commentField == null )
		{
			commentField = new HtmlEditorPane();

			// set name
			ComponentNames.nameComponent( commentField, "Comment" );
		}

		// return field
		return commentField;
	}


	/**
	 * Returns the emailField.
	 *
	 * @return the emailField.
	 */
	private JTextField getEmailField()
	{
		if ( emailField == null )
		{
			emailField = new JTextField();

			// set maximum length
			emailField.setDocument( new LengthLimitDocument( 255 ) );

			// set the default columns
			emailField.setColumns( 30 );

			// initialize the name
			ComponentNames.nameTextComponent( emailField, "RealLifeEMailAddress" );
		}

		// return field
		return emailField;
	}


	/**
	 * Returns the webField.
	 *
	 * @return the webField.
	 */
	private JTextField getWebsiteField()
	{
		if ( websiteField == null )
		{
			websiteField = new JTextField();

			// set maximum length
			websiteField.setDocument( new LengthLimitDocument( 255 ) );

			// set the default columns
			websiteField.setColumns( 30 );

			// initialize the name
			ComponentNames.nameTextComponent( websiteField, "Website" );
		}

		// return field
		return websiteField;
	}


	/**
	 * Returns the phoneField.
	 *
	 * @return the phoneField.
	 */
	private JTextField getPhoneField()
	{
		if ( phoneField == null )
		{
			phoneField = new JTextField();

			// set maximum length
			phoneField.setDocument( new LengthLimitDocument( 255 ) );

			// initialize the name
			ComponentNames.nameTextComponent( phoneField, "Phone" );
		}

		// return field
		return phoneField;
	}


	/**
	 * Returns the mobileField.
	 *
	 * @return the mobileField.
	 */
	private JTextField getMobileField()
	{
		if ( mobileField == null )
		{
			mobileField = new JTextField();

			// set maximum length
			mobileField.setDocument( new LengthLimitDocument( 255 ) );

			// initialize the name
			ComponentNames.nameTextComponent( mobileField, "Mobile" );
		}

		// return field
		return mobileField;
	}


	/**
	 * Returns the faxField.
	 *
	 * @return the faxField.
	 */
	private JTextField getFaxField()
	{
		if ( faxField == null )
		{
			faxField = new JTextField();

			// set maximum length
			faxField.setDocument( new LengthLimitDocument( 255 ) );

			// initialize the name
			ComponentNames.nameTextComponent( faxField, "Fax" );
		}

		// return field
		return faxField;
	}


	/**
	 * Returns the pagerField.
	 *
	 * @return the pagerField.
	 */
	private JTextField getPagerField()
	{
		if ( pagerField == null )
		{
			pagerField = new JTextField();

			// set maximum length
			pagerField.setDocument( new LengthLimitDocument( 255 ) );

			// initialize the name
			ComponentNames.nameTextComponent( pagerField, "Pager" );
		}

		// return field
		return pagerField;
	}


	/**
	 * Returns the countryField.
	 *
	 * @return the countryField.
	 */
	private JTextField getCountryField()
	{
		if (countryField == null)
		{
			countryField = new JTextField();

			// set maximum length
			countryField.setDocument( new LengthLimitDocument( 255 ) );

			// initialize the name
			ComponentNames.nameTextComponent( countryField, "Country" );
		}

		// return field
		return countryField;
	}


	/**
	 * Returns the stateField.
	 *
	 * @return the stateField.
	 */
	private JTextField getStateField()
	{
		if ( stateField == null )
		{
			stateField = new JTextField();

			// set maximum length
			stateField.setDocument( new LengthLimitDocument( 255 ) );

			// initialize the name
			ComponentNames.nameTextComponent( stateField, "State" );
		}

		// return field
		return stateField;
	}


	/**
	 * Returns the cityField.
	 *
	 * @return the cityField.
	 */
	private JTextField getCityField()
	{
		if ( cityField == null )
		{
			cityField = new JTextField();

			// set maximum length
			cityField.setDocument( new LengthLimitDocument( 255 ) );

			// initialize the name
			ComponentNames.nameTextComponent( cityField, "City" );
		}

		// return field
		return cityField;
	}


	/**
	 * Returns the zipCodeField.
	 *
	 * @return the zipCodeField.
	 */
	private JTextField getZipCodeField()
	{
		if ( zipCodeField == null )
		{
			zipCodeField = new JTextField();

			// set maximum length
			zipCodeField.setDocument( new LengthLimitDocument( 255 ) );

			// initialize the name
			ComponentNames.nameTextComponent( zipCodeField, "ZipCode" );
		}

		// return field
		return zipCodeField;
	}


	/**
	 * Returns the streetField.
	 *
	 * @return the streetField.
	 */
	private JTextField getStreetField()
	{
		if (streetField == null)
		{
			streetField = new JTextField();

			// set maximum length
			streetField.setDocument( new LengthLimitDocument( 255 ) );

			// set the default columns
			streetField.setColumns( 30 );

			// initialize the name
			ComponentNames.nameTextComponent( streetField, "Street" );
		}

		// return field
		return streetField;
	}


	/**
	 * Returns the enabled check box.
	 *
	 * @return the enabledBox field.
	 */
	private JCheckBox getEnabledBox()
	{
		if ( enabledBox == null )
		{
			// register actions
			resources.registerAction(
					new BaseAction( "PARTICIPANT.CHECK_BOX.ENABLED" ) {
						// make the compiler happy
						private static final long serialVersionUID = 1L;
					});

			// create the box
			enabledBox = resources.createCheckBox( "PARTICIPANT.CHECK_BOX.ENABLED" );

			// make it visible
			enabledBox.setVisible( true );
		}

		// returns enabledBox
		return enabledBox;
	}
	
	
	/**
	 * Returns the anonymization switch check box.
	 *
	 * @return the anonymzation switch checkbox.
	 */
	protected JCheckBox getAnonymizeBox()
	{
		if( anonymizeBox == null )
		{
			// register actions
			resources.registerAction( new BaseAction( "PARTICIPANT.CHECK_BOX.ANONYMIZATION_ENABLED" )
			{
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed( final ActionEvent aEvent )
				{
					updateAnonymizationState();
				}
			});

			// create the box
			anonymizeBox = resources.createCheckBox( "PARTICIPANT.CHECK_BOX.ANONYMIZATION_ENABLED" );

			// make it visible
			anonymizeBox.setVisible( true );
		}

		// return reference
		return anonymizeBox;
	}
	
	
	/**
	 * Provides the text field that shows the file location of the anonymization map.
	 *
	 * @return a text field that can be used to enter the anonymization map file ocation.
	 */
	protected JTextField getAnonymizeMapField()
	{
		if( anonymizeMapField == null )
		{
			anonymizeMapField = new JTextField();
			
			// set document
			anonymizeMapField.setDocument( new LengthLimitDocument( 1024 ) );
			
			// set the component name
			ComponentNames.nameTextComponent( anonymizeMapField, "AnonymizationMap" );
		}
		// return reference
		return anonymizeMapField;
	}
	
	
	/**
	 * Updates the editable fields.
	 */
	protected void updateEditableFields()
	{
		// Runs only in editable mode. In read-only mode the title and given name fields keep the
		// state set by setEditable2.
		if( editable )
		{
			Object value = getUnitCombo().getSelectedValue();
			// Only PERSON enables title and given name. No selection (null) and every other unit
			// type lock both fields.
			boolean isPerson = ParticipantType.PERSON.equals( value );
			
			// set fields editable
			getTitleField().setEditable( isPerson );
			getGivenNameField().setEditable( isPerson );
		}
	}


	/**
	 * Validates the mandatory fields of this panel.
	 *
	 * @throws DicomMailTranslatableException in case any of the mandatory fields are missing.
	 */
	@Override
	public void initialize() throws DicomMailTranslatableException
	{
		// try to get unit type
		if( getUnitCombo().getSelectedValue() == null )
		{
			// focus combo
			getUnitCombo().requestFocusInWindow();
			
			// raise exception
			throw new DicomMailTranslatableException( "Unit not selected!", "PARTICIPANT.MESSAGE.NO_UNIT" );
		}
		
		// try to read participant name
		final String participant = StringTool.emptyToNull( nameField.getText() );
		// nameField is read directly. It already exists here because the constructor builds the
		// layout, which creates it.
		if ( participant == null )
		{
			// set focus
			nameField.requestFocusInWindow();

			// raise exception
			throw new DicomMailTranslatableException( "Name not set!", "PARTICIPANT.MESSAGE.NO_DISPLAYED_NAME" );
		}
		
		// read current anonymization state
		final boolean anonymize = getAnonymizeBox().isSelected();
		// The map file is required only while the anonymization box is checked. An empty path
		// counts as missing.
		final String anonymizationMap =  StringTool.emptyToNull( getAnonymizeMapField().getText() );
		
		// enabled anonymization requires a map file
		if( anonymize && anonymizationMap == null )
		{
			// request focus back
			getAnonymizeMapField().requestFocusInWindow();

			// user has to select an anonymization map file
			throw new DicomMailTranslatableException( "Missing anonymization configuration!", "PARTICIPANT.MESSAGE.NO_ANONYMIZATIONMAP" );
		}
	}

	
	/**
	 * Sets the participants data for this panels.
	 * 
	 * <p>
	 * Missing participants are replaced by empty ones. If no participants are provided, you can't resolve references.
	 * </p>
	 *
	 * @param aParticipantMap the participants currently configured.
	 * @param aParticipant the selected participant.
	 */
	public final void setParticipantData( final Map< String, DicomMailParticipantDetails > aParticipantMap, 
										  final DicomMailParticipantDetails aParticipant )
	{
		// store particpants
		participantsByName = aParticipantMap;

		// set participant details
		participant = aParticipant;
		// A null participant is replaced by an empty details object. populateFields and
		// collectParticipantDetails can then always read and write through it.
		if ( participant == null )
			// create new participant details as data container
			participant = new DicomMailParticipantDetails();

		// populate fields
		populateFields();
	}

	
	/**
	 * Updates the state of the anonymization controls.
	 */
	protected void updateAnonymizationState()
	{
		// read selected and enabled state of the check box
		final JCheckBox box = getAnonymizeBox();
		// Both selected and enabled are required. In read-only mode a checked box therefore still
		// leaves the map field and browse button disabled.
		final boolean anonymize = box.isSelected() && box.isEnabled();
		
		// set anonymization fields enabled
		getAnonymizeMapField().setEditable( anonymize );
		
		// set browse button enabled
		resources.getAction( "PARTICIPANT.BUTTON.ANONYMIZATIONMAP" ).setEnabled( anonymize );
	}
	
	/**
	 * Shows the file chooser and selects the anonymization map file.
	 */
	protected void browseAnonymizationMap()
	{
		// prepare file chooser
		final JFileChooser chooser = createFileChooser();
		// The starting directory is static and shared by all panel instances. After the dialog
		// closes, whether approved or cancelled, the chooser's last directory is stored back for
		// the next call. If no directory is known, the chooser is given null and starts in its own
		// default directory.
		chooser.setCurrentDirectory( getDefaultDirectory() );
		chooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
		chooser.setMultiSelectionEnabled( false );
		chooser.setVisible( true );

		// set file pattern filter
		final FileTypeFilter xml = new FileTypeFilter( ".xml", "*.xml" );
		// Only .xml files are offered for the anonymization map.
		chooser.setFileFilter( xml );
		
		// user select a file
		if( chooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
		{
			// test for selection
			final File selection = chooser.getSelectedFile();
			// Only an approved, non-null selection replaces the text. Cancelling leaves the field
			// as it was.
			if ( selection != null )
			{
				// refer filename to text field
				getAnonymizeMapField().setText( selection.getPath() );
			}
		}
		
		// set default directory
		setDefaultDirectory( chooser.getCurrentDirectory() );
	}
	
	/**
	 * Stores the default directory used for loading and storing all external files.
	 *
	 * @param aFile the default directory to be used.
	 */
	protected static void setDefaultDirectory( final File aFile )
	{
		// store directory
		currentDirectory = aFile;
	}
	
	
	/**
	 * Returns the default directory to be used for all external files.
	 *
	 * @return the default directory or <code>null</code> if there is no file to be
	 * found.
	 */
	protected static File getDefaultDirectory()
	{
		// test for local file set and create default working directory
		if ( currentDirectory == null )
		{
			// default work directory is cfg
			final File tmpFile = new File( "cfg" ).getAbsoluteFile();
			// "cfg" is resolved against the process working directory and used only if it exists.
			// Otherwise the result stays null and the lookup is retried on the next call.
			if ( tmpFile.exists() )
				// set to cfg dir
				currentDirectory = tmpFile;
		}

		// return the directory itself
		return currentDirectory;
	}
	
	/**
	 * Provides a new file chooser.
	 *
	 * @return the newly created file chooser.
	 */
	protected JFileChooser createFileChooser()
	{
		// Protected so that subclasses can supply a differently configured chooser.
		return new JFileChooser();
	}
	
	
	/**
	 * Populates the fields from the participant details.
	 */
	public void populateFields()
	{
		// prepare unit type
		ParticipantType unitType = null;
		
		// try to read type from participant
		String unit = participant.getUnit();
		// The stored unit text is upper-cased and matched against the ParticipantType constant
		// names, so "person" selects PERSON. Null text or an unknown name leaves no unit selected.
		if( unit != null )
		{
			// valueOf throws for names that match no constant. That case is swallowed and unitType
			// stays null.
			try
			{
				// get unit type from internal type
				unitType = ParticipantType.valueOf( unit.toUpperCase() );
				
			} catch( final Exception e ) {
				// ignore, no unit available
			} 
		}
		
		// select unit type
		getUnitCombo().selectItemQuietly( unitType, false );
		
		// populate participant
		getTitleField().setText( participant.getTitle() );
		// A null from a getter clears the field.
		getNameField().setText( participant.getName() );
		getGivenNameField().setText( participant.getGivenname() );
		getOccupationField().setText( participant.getSpecialty() );
		getEnabledBox().setSelected( participant.isEnabled() );
		getAnonymizeBox().setSelected( participant.isAnonymize() );
		// The map path is shown even when anonymization is off. collectParticipantDetails drops it
		// again unless the box is checked on save.
		getAnonymizeMapField().setText( participant.getAnonymizeMapFile() );

		// get address
		final List adrList = participant.getDicomMailParticipantAddresses();

		// check address data list
		if ( adrList == null || adrList.isEmpty() )
		{
			// remove all data
			getCountryField().setText( null );
			getStateField().setText( null );
			getCityField().setText( null );
			getZipCodeField().setText( null );
			getStreetField().setText( null );
		}
		else
		{
			// get current address from list
			final DicomMailParticipantAddress address = (DicomMailParticipantAddress) adrList.get( 0 );
			// Only the first address is shown, and only its street1 line. Further addresses are
			// never displayed.
			getCountryField().setText( address.getCountry( ) );
			getStateField().setText( address.getState() );
			getCityField().setText( address.getCity() );
			getStreetField().setText( address.getStreet1() );
			getZipCodeField().setText( address.getZipCode() );
		}

		// get information
		final List infList = participant.getDicomMailParticipantInformation();

		// check information list
		if ( infList == null || infList.isEmpty() )
		{
			// remove all data
			getEmailField().setText( null );
			getWebsiteField().setText( null );
			getPhoneField().setText( null );
			getMobileField().setText( null );
			getFaxField().setText( null );
			getPagerField().setText( null );
		}
		else
		{
			// get first information from list
			final DicomMailParticipantInformation information = (DicomMailParticipantInformation) infList.get( 0 );
			// Only the first information entry is shown. Further entries are left untouched.
			getEmailField().setText( information.getRealLifeEmailAddress( ) );
			getWebsiteField().setText( information.getWebsite( ) );
			getPhoneField().setText( information.getPhone( ) );
			getMobileField().setText( information.getMobile( ) );
			getFaxField().setText( information.getFax( ) );
			getPagerField().setText( information.getPager( ) );
		}

		// resolve references in comment
		populateComment( );
		
		// adjust states
		updateAnonymizationState();
		// These two run last because they depend on the anonymization box state and the unit
		// selection set above. updateEditableFields recomputes the title and given name state for
		// the unit that was just loaded.
		updateEditableFields();
	}


	/**
	 * Resolves the reference of the comment.
	 */
	private void populateComment()
	{
		// try to get current comment
		try
		{
			// test for editable
			if ( editable )
			{
				// get comment
				getCommentField().setBodyContent( participant.getComment() );
				// Moves the caret to the start so the view opens at the top of the loaded comment.
				getCommentField().setCaretPosition( 0 );
			}
			else
			{
				// test for empty map
				if ( participantsByName == null )
				{
					getCommentField().setBodyContent( StringTool.nullToEmpty( participant.getComment() ) );
					getCommentField().setCaretPosition( 0 );
					return;
				}

				// prepare reference and comment resolving
				final StringBuilder buffer = new StringBuilder();
				// Read-only mode shows the stored comment followed by the referenced participants,
				// resolved through participantsByName. Without that map, nothing is resolved and
				// only the stored comment is shown.
				final StringBuilder references = new StringBuilder();
				final IconResourceManager local = resources.getResourceManager();
				final ParticipantDetailsRenderer renderer = new ParticipantDetailsRenderer( local, participantsByName );

				// append comment
				buffer.append( StringTool.nullToEmpty( participant.getComment() ) );

				// get referenced participants
				renderer.appendReferencedContacts( references, participant );

				// append names
				if ( references.length() > 0 )
				{
					// The separator is added only when at least one reference was found. A
					// participant without references shows the bare comment.
					buffer.append( "<br><hr><br>" );
					buffer.append( references );
				}

				// set content
				getCommentField().setBodyContent( buffer.toString() );
				getCommentField().setCaretPosition( 0 );
			}
		}
		catch( final Exception aException )
		{
			// The field is cleared so no previously loaded comment remains.
			getCommentField().setText( "" );
		}
	}
	

	/**
	 * Gets the participant details from field entries.
	 *
	 * @return the participant details entered by the panel.
	 */
	public final DicomMailParticipantDetails collectParticipantDetails()
	{
		// set participants unit type
		final Object unitValue = getUnitCombo().getSelectedValue();
		// The unit is stored as the enum's toString. populateFields reads it back with valueOf on
		// the upper-cased text, so the stored value must equal a constant name, ignoring case, to
		// round-trip.
		participant.setUnit( ( unitValue != null ? unitValue.toString() : null ) );
		
		// set human readable title
		participant.setTitle( StringTool.emptyToNull( getTitleField().getText() ) );
		
		// set name
		participant.setName( StringTool.emptyToNull( getNameField().getText() ) );
		
		// set given name
		participant.setGivenname( StringTool.emptyToNull( getGivenNameField().getText() ) );
		
		// set comment
		try
		{
			// An empty body is stored as null. If reading the editor fails, the participant keeps
			// its previous comment.
			participant.setComment( StringTool.emptyToNull( getCommentField().getBodyContent() ) );
			
		} catch( final Exception aException ) {
			aException.printStackTrace();
		}
		
		// set enabled
		participant.setEnabled( getEnabledBox().isSelected() );

		// set specialty
		participant.setSpecialty( StringTool.emptyToNull( getOccupationField().getText() ) );
		
		// read anonymization data
		final boolean anonymize = getAnonymizeBox().isSelected( );
		participant.setAnonymize( anonymize );
		
		// read concrete anonymization data
		if( anonymize )
		{
			// The map path is written only while anonymization is on. Otherwise it is cleared, so
			// a stale path is never saved.
			final String anonymizationMap = StringTool.emptyToNull( getAnonymizeMapField().getText() );
			participant.setAnonymizeMapFile( anonymizationMap );
		} else {
			// remove anonymization file
			participant.setAnonymizeMapFile( null );
		}
		
		// write fields
		writeAddress( );
		// The address and information are written into the lists of the same participant object.
		// The object returned is the one passed to setParticipantData, modified in place and not
		// copied.
		writeInformation( );

		// return the participant
		return participant;
	}


	/**
	 * Writes the address panels to the structure.
	 */
	private void writeAddress()
	{
		// get address
		final List adrList = participant.getDicomMailParticipantAddresses();

		// get field values
		final String country = StringTool.emptyToNull( getCountryField().getText( ) );
		final String state = StringTool.emptyToNull( getStateField().getText() );
		final String city = StringTool.emptyToNull( getCityField().getText() );
		final String zipCode = StringTool.emptyToNull( getZipCodeField().getText() );
		// Empty fields become null. An address that exists but is left empty is overwritten with
		// nulls, not removed.
		final String street = StringTool.emptyToNull( getStreetField().getText() );

		// check for any data and empty table
		if ( ( StringTool.isDefined( country ) ||
			StringTool.isDefined( state ) ||
			StringTool.isDefined( city ) ||
			StringTool.isDefined( zipCode ) ||
			StringTool.isDefined( street ) ) && adrList.isEmpty() )
		{
			// create at least one item
			adrList.add( new DicomMailParticipantAddress( ) );
		}

		// check list
		if ( adrList == null || adrList.isEmpty() )
			// return
			return;

		// get first address
		final DicomMailParticipantAddress address = (DicomMailParticipantAddress) adrList.get( 0 );
		// Only the first address is updated. Any further entries in the list stay as they were.
		address.setCountry( country );
		address.setState( state );
		address.setCity( city );
		address.setZipCode( zipCode );
		address.setStreet1( street );
	}


	/**
	 * Writes the information panels to the structure.
	 */
	private void writeInformation()
	{
		// get information
		final List infList = participant.getDicomMailParticipantInformation();

		// get email address
		final String email = StringTool.emptyToNull( getEmailField().getText( ) );
		final String web = StringTool.emptyToNull( getWebsiteField().getText( ) );
		final String phone = StringTool.emptyToNull( getPhoneField().getText( ) );
		final String mobile = StringTool.emptyToNull( getMobileField().getText( ) );
		final String fax = StringTool.emptyToNull( getFaxField().getText( ) );
		// Empty fields become null, as in writeAddress.
		final String pager = StringTool.emptyToNull( getPagerField().getText( ) );

		// check for any data and empty table
		if ( ( email != null || web != null ||
			phone != null || mobile != null ||
			fax != null || pager != null ) && infList.isEmpty() )
		{
			// create at least one item
			infList.add( new DicomMailParticipantInformation( ) );
		}

		// check list
		if ( infList == null || infList.isEmpty() )
			// return
			return;

		// set participants email address
		final DicomMailParticipantInformation information = (DicomMailParticipantInformation) infList.get( 0 );
		// A new information entry is added only if the list is empty and at least one field has
		// text. An existing first entry is overwritten, including with nulls.
		information.setRealLifeEmailAddress( email );
		information.setWebsite( web );
		information.setPhone( phone );
		information.setMobile( mobile );
		information.setFax( fax );
		information.setPager( pager );
	}


	/**
	 * Toggles editable state on all components.
	 *
	 * @param aFlag if <code>true</code> the component is editable.
	 */
	public void setEditable2( final boolean aFlag )
	{
		// set flag
		editable = aFlag;

		// toggle state
		getUnitCombo().setEnabled( aFlag );
		// Also toggles the editable flag read by updateEditableFields and populateComment. The
		// comment is rendered differently only on the next populateFields call.
		getUnitCombo().setEditable( aFlag );
		getTitleField().setEditable( aFlag );
		getNameField().setEditable( aFlag );
		getGivenNameField().setEditable( aFlag );
		getOccupationField().setEditable( aFlag );
		getCommentField().setEditable( aFlag );
		getCountryField().setEditable( aFlag );
		getStateField().setEditable( aFlag );
		getCityField().setEditable( aFlag );
		getZipCodeField().setEditable( aFlag );
		getStreetField().setEditable( aFlag );
		getEnabledBox().setEnabled( aFlag );

		// disable anonymization
		resources.getAction( "PARTICIPANT.BUTTON.ANONYMIZATIONMAP" ).setEnabled( aFlag );
		// The anonymization box, map field and browse action all follow aFlag here. When aFlag is
		// true, they are narrowed below to the box's current state.
		getAnonymizeBox().setEnabled( aFlag );
		getAnonymizeMapField().setEditable( aFlag );

		// disable email fields
		getEmailField().setEditable( aFlag );
		getWebsiteField().setEditable( aFlag );
		getPhoneField().setEditable( aFlag );
		getMobileField().setEditable( aFlag );
		getFaxField().setEditable( aFlag );
		getPagerField().setEditable( aFlag );
		
		// adjust anonymization states, if necessary
		if( aFlag )
		{
			// On re-enabling, the map field and browse action return to matching the anonymization
			// checkbox. When disabling, nothing needs recomputing because everything is already
			// off.
			updateAnonymizationState();
			
		}
	}
}
