package com.fenvonor.jiveX.viewer.components.function.imageregistration.view;

import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DecoratingCellRenderer;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.RepaintManager;

/**
 * Cell renderer for registrations in the RegistrationBrowser.
 *
 */
public class RegistrationCellRenderer extends DecoratingCellRenderer {
	private SpatialRegistrationIOD currentRegistration = null;
	private RegistrationInfoPanel sharedComponent = null;	
	private String displayMode;
	private boolean reduced;
	private RegistrationBrowser browser;
	private ModelAccessor provider;
	private ResourceActionRegistry resources;
	
	/**
	 * Constructor.
	 */
	public RegistrationCellRenderer(ResourceActionRegistry aResources, String aDisplayMode, RegistrationBrowser aBrowser, ModelAccessor aModelProvider){
		super(true);
		resources = aResources;
		displayMode = aDisplayMode;
		browser = aBrowser;
		provider = aModelProvider;
	}
	
	/**
	 * {@inheritDoc}.
	 */	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				
		// The value must be a SpatialRegistrationIOD or null; any other type throws
		// ClassCastException here.
		currentRegistration = (SpatialRegistrationIOD)value;

		// A fresh table is built on every call only to read default colors, so the stripe and
		// selection colors come from this template rather than from the table being rendered.
		VisusJTable dummyTable = new VisusJTable(); //just as template
		Color cellBackground = getRowBackground(row, dummyTable);

		// On a disabled table both colors are darkened one step.
		Color selectionBackground = selectionBackground(isSelected, table.isEnabled(), cellBackground, dummyTable);
		Color selectionForeground = selectionForeground(isSelected, table.isEnabled(), dummyTable);
						
		//Row without Registration			
		if (currentRegistration == null){
			// Rows without a registration all share one blank panel.
			return createBlankCell(table, row, selectionBackground, selectionForeground);
		}

		//reduced - description only =================================================		
		DirtyAwarePanel comp;
		// displayMode must not be null; any value other than REDUCED_DISPLAY_MODE shows the full
		// details panel.
		if(displayMode.equals("REDUCED_DISPLAY_MODE")){
			comp = createReducedComponent(currentRegistration, selectionBackground, selectionForeground);
		}			
		//registration details =========================================================
		else {			
			comp = createRowComponent(table, currentRegistration, isSelected, dummyTable, selectionBackground, selectionForeground, cellBackground);
		}		
		
		//set row height ==========================================================================
		adjustRowHeight(table, row, comp, false);
		//the table should not be repainted
		RepaintManager.currentManager(table).markCompletelyClean(table);		
		
		return (Component)comp;
	}

	/**
	 * Creates a DetailsPanel for the specified row (registration) 
	 */
	private RegistrationDetailsPanel createRowComponent(JTable table, SpatialRegistrationIOD registration, boolean isSelected, VisusJTable dummyTable, Color selectionBackground, Color selectionForeground, Color cellBackground) {
		RegistrationDetailsPanel comp;
		comp = browser.getOrCreateCellView(resources, registration, provider.getAuthor());		
					
			// Unselected rows use the stripe color and the template's foreground instead of the
			// colors passed in.
			if(!isSelected){
				selectionBackground = cellBackground;
				selectionForeground = dummyTable.getForeground();
			}			
			comp.setBackground(selectionBackground);
			comp.setForeground(selectionForeground);
			// Selected rows give the inner parts the real table's selection colors, while the
			// panel itself keeps the template's.
			if (isSelected){
				comp.applyBackground(table.getSelectionBackground());
				comp.applyForeground(table.getSelectionForeground());
			}
			else {
				comp.applyBackground(selectionBackground);
				comp.applyForeground(selectionForeground);
			}
						
			// Edit registrations (only the creator has access) ###########
			String creator = registration.getRegistrationData().getContentCreatorNameAsString();							
			// Only the creator may edit, compared ignoring case. This only ever switches editing
			// off; it never switches it back on.
			if (!provider.getAuthor().equalsIgnoreCase(creator)){
				comp.setAllowEdit(false);
			}
						
			//deactivate edit fields in inactive rows
			if (!isSelected){
				// This is always false here, so the fields of unselected rows are locked.
				comp.setEditable(isSelected);
			}
		return comp;
	}
	
	/**
	 * Creates a reduced panel with the description only
	 */
	private RegistrationInfoPanel createReducedComponent(SpatialRegistrationIOD registration, Color selectionBackground, Color selectionForeground) {
		RegistrationInfoPanel comp;
		// Passes the flag last set through setReduced.
		comp = browser.getOrCreateRowState(registration, reduced);
		comp.setBackground(selectionBackground);
		comp.setForeground(selectionForeground);				
		return comp;
	}
	
	/**
	 * Stripe rows on the basis of the default background with an alternating color
	 */
	private Color getRowBackground(int row, VisusJTable dummyTable) {
		Color cellBackground = dummyTable.getBackground(); //get background from visustable
		// Even rows (0, 2, 4, ...) get the alternate color and odd rows the default background.
		if ( row % 2 == 0 ){
				// even row
				cellBackground = dummyTable.getAlternateBackgroundColor();
		}
		return cellBackground;
	}

	/**
	 * Creates empty row
	 */
	private RegistrationInfoPanel createBlankCell(JTable table, int row, Color selectionBackground, Color selectionForeground) {
		RegistrationInfoPanel rowLook = getSharedComponent(selectionForeground, selectionBackground);
		//the table should not be repainted
		RepaintManager.currentManager(table).markCompletelyClean(table);										
		rowLook.setBorder(null);
		
		//set row height
		adjustRowHeight(table, row, rowLook, false);
		
		return rowLook;
	}

	/**
	 * Returns the selection background, darker if the table is disabled
	 */
	private Color selectionBackground(boolean isSelected, boolean isEnabled, Color cellBackground, JTable dummyTable) {
		Color selectionBackground;
		if(isSelected)
			selectionBackground = dummyTable.getSelectionBackground();
		else
			selectionBackground = cellBackground;
		
		if(!isEnabled)
			selectionBackground = selectionBackground.darker();		
		
		return selectionBackground;
	}

	/**
	 * Returns the selection foreground, darker if the table is disabled
	 */
	private Color selectionForeground(boolean isSelected, boolean isEnabled, JTable dummyTable) {
		Color selectionForeground;						
		if(isSelected)
			selectionForeground = dummyTable.getSelectionForeground();
		else
			selectionForeground = dummyTable.getForeground();
		
		if(!isEnabled)
			selectionForeground = selectionForeground.darker();	

		return selectionForeground;
	}
	
	/**
	 * Returns the shared panel used for empty rows
	 */	
	private RegistrationInfoPanel getSharedComponent(Color selectionForeground, Color selectionBackground) {
		// Created once, with no registration, and kept; its colors are reset on every call because
		// the panel is shared by all blank rows.
		if(sharedComponent == null){

			sharedComponent = browser.getOrCreateRowState(null, false);			

		}
		sharedComponent.setForeground(selectionForeground);
		sharedComponent.setBackground(selectionBackground);
		return sharedComponent;
	}	
	
   /**
	* Sets the reduced flag passed to the reduced description panels 
	*/	
	public void setReduced(boolean reduced) {
		this.reduced = reduced;	
	}
}
