/*
 * Builds rows for the hanging protocol settings panel. Each row starts with a check box captioned
 * from the hanging resources and is followed by a radio-button pair or a combo box. Radio buttons
 * report to the controller's action listener and are stored in the shared component map, keyed by
 * caption plus choice. Combo boxes report to the controller's item listener.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class HangingPanelFactory {

	private HangingContext controller;

	/**
	 * Map supplied by the caller; every radio button made here is put into it.
	 */
	private Hashtable componentMap;

	private ResourceActionRegistry hangingResources;
	private ResourceActionRegistry windowingResources;
	
	

	public HangingPanelFactory( HangingContext controller, Hashtable _components ) {
		this.controller = controller;
		this.componentMap = _components;	
		hangingResources = ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL);
		windowingResources = ResourceManager.getRegistry(ResourceKey.VB_WINDOWING);
	}

	public JPanel createLabeledPanel( String title ) {
		return createSpacedPanel( title, 5, 0, false );
	}

	/**
	 * lspacer and rspacer go to the flow layout. With indent set, a three-space label before the
	 * check box pushes the row to the right.
	 */
	public JPanel createSpacedPanel( String title, int lspacer, int rspacer, boolean indent ) {
		JPanel result = new JPanel( new CezanneFlowLayout( 0, lspacer, rspacer ) );
		if (indent) {
			result.add( new JLabel("   ") );
		}
		result.add( hangingResources.createCheckBox( title ));
		return result;
	}

	public JPanel createVisibilityPanel( String resource ) {
		JPanel result = createLabeledPanel( resource );
		ButtonGroup bg = new ButtonGroup();
		
		// Both buttons share one group, so selecting one clears the other. The first starts
		// selected.
		result.add( createChoiceButton( resource, bg, true, "CHOICE_VISIBLE" ) );
		result.add( createChoiceButton( resource, bg, false, "CHOICE_INVISIBLE" ) );

		return result;
	}

	public JPanel createEnabledPanel( String resource ) {
		JPanel result = createLabeledPanel( resource );

		ButtonGroup bg = new ButtonGroup();

		result.add( createChoiceButton( resource, bg, true, "enabled" ) );
		result.add( createChoiceButton( resource, bg, false, "disabled" ) );

		return result;
	}

	public JPanel createComboPanel( String caption, JComboBox items,
			String[] entries, int defaultSelection ) {
		return createCaptionedComboPanel(caption, items, entries, defaultSelection, null);
	}

	public JPanel createCaptionedComboPanel( String caption, JComboBox _items,
			String[] _entries, int defaultSelection, String prefix ) {
		JPanel retVal = createLabeledPanel( caption );

		JComboBox items = _items;

		retVal.add( items );
		items.setEditable( false );
		// Scrolls after 10 items. The heavyweight popup is forced with the next call.
		items.setMaximumRowCount( 10 );
		items.setLightWeightPopupEnabled( false );
		items.setName( caption + "CB" );

		if ( prefix != null ) {
			retVal.add( new JLabel( prefix ) );
		}

		for ( int i = 0; i < _entries.length; i++ ) {		
			String text = hangingResources.getString(_entries[i]);
			if (text == null) {
				windowingResources.getString(_entries[i]);
			}
			// When the hanging registry has no text for an entry, the text is read through the
			// windowing registry's resource manager instead.
			if (text == null) {
				text = windowingResources.getResourceManager().getResourceString(_entries[i]);
			}
			
			
			items.addItem( text );
			// defaultSelection is an index into entries; when it is out of range, no entry is
			// selected here.
			if ( i == defaultSelection ) {
				items.setSelectedItem( text );
			}
		}

		// Added after filling, so the items and default selection set above do not fire it.
		items.addItemListener( controller.getItemListener() );

		return retVal;
	}

	public JRadioButton createChoiceButton( String caption, ButtonGroup bg, boolean on, String choice ) {
		JRadioButton result = new JRadioButton();
	
		result.addActionListener( controller.getActionListener() );
		
		result.setText(hangingResources.getString( choice ));
		
		result.setSelected( on );

		// The name puts a dot between caption and choice, but the map key joins them directly. For
		// example, caption Foo and choice enabled give name Foo.enabled and key Fooenabled.
		result.setName( caption + "." + choice );

		componentMap.put( caption + choice, result );

		bg.add( result );
		return result;
	}

	public JPanel createIndentedPanel( String title ) {
		return createSpacedPanel( title, 5, 0, true );
	}

}
