/*
 * Renders table cells that hold SpatialRegistrationIOD values. Each call takes striped, selected
 * or disabled colours from a fresh VisusJTable, then gets one of two cell kinds from the factory:
 * a compact status panel in the reduced display mode, or otherwise a full edit panel. Editing on
 * that panel is switched off when the registration's content creator differs from the session
 * author. A null value gets a cached blank status panel, and any other non-registration value gets
 * null. The last rendered registration and an interactive flag are kept as mutable fields between
 * calls.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DecoratingTableCellRenderer;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.registration.RegistrationConstants;
import com.fenvonor.jiveX.viewer.model.imageregistration.RegistrationCellFactory;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.RepaintManager;

public class RegistrationTableCellRenderer extends DecoratingTableCellRenderer implements RegistrationConstants
{

	private final RegistrationCellFactory cellFactory;
	private final ModelAccessor session;
	/**
	 * Holds the registration rendered most recently, or null after a non-registration value; a
	 * null value leaves it unchanged.
	 */
	private SpatialRegistrationIOD registration = null;
	private final ResourceActionRegistry resources;
	private RegistrationStatusPanel blankCell;
	private String displayMode;
	private boolean interactive;


	public RegistrationTableCellRenderer(final ResourceActionRegistry resources, final String displayMode,
			final RegistrationCellFactory cellFactory, final ModelAccessor session)
	{
		super(true);
		this.resources = resources;
		this.displayMode = displayMode;
		this.cellFactory = cellFactory;
		this.session = session;
	}


	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column)
	{
		// A new VisusJTable is created on every call only to read its base, alternate and
		// selection colours; the table argument supplies the enabled state, the details selection
		// colours and the row to fit.
		final VisusJTable visusTable = new VisusJTable();

		Color background = visusTable.getBackground();

		// Even rows take the alternate colour: rows 0 and 2 are alternate, row 1 keeps the base
		// background.
		if (row % 2 == 0)
		{
			background = visusTable.getAlternateBackgroundColor();
		}

		Color foreground;
		if (isSelected)
		{
			background = visusTable.getSelectionBackground();
			foreground = visusTable.getSelectionForeground();
		}
		else
			foreground = visusTable.getForeground();

		// Darkening comes after the selection colours are chosen, so a selected row in a disabled
		// table shows a darker selection colour.
		if (!table.isEnabled())
		{
			foreground = foreground.darker();
			background = background.darker();
		}

		// Now, build the cell itself
		if (value != null)
		{
			if (value instanceof SpatialRegistrationIOD)
			{
				// Reduced mode returns a status panel built for the current interactive flag; any
				// other mode goes to the full edit panel.
				if (displayMode == "REDUCED_DISPLAY_MODE")
				{
					registration = (SpatialRegistrationIOD)value;
					final RegistrationStatusPanel statusPanel = cellFactory.getEditor(registration, interactive);
					statusPanel.setBackground(background);
					statusPanel.setForeground(foreground);
					// Fits the row to the panel, then markCompletelyClean clears the table's
					// pending dirty region in Swing's RepaintManager, so changes made while
					// rendering do not queue another repaint of the table.
					fitRowHeight(table, row, statusPanel, false);
					RepaintManager.currentManager(table).markCompletelyClean(table);
					return statusPanel;
				}
				else
				{
					registration = (SpatialRegistrationIOD)value;
					final RegistrationEditPanel registrationPanel = cellFactory.getRenderer(resources, registration,
							this.session.getAuthor());

					// Unselected rows recompute the plain striped colours, which also undoes the
					// darkening applied above for a disabled table.
					if (!isSelected)
					{
						// unselected rows use the plain row colors
						background = visusTable.getBackground();

						if (row % 2 == 0)
						{
							background = visusTable.getAlternateBackgroundColor();
						}

						foreground = visusTable.getForeground();
					}

					registrationPanel.setBackground(background);
					registrationPanel.setForeground(foreground);

					// Selected rows colour the details area from the JTable argument rather than
					// the VisusJTable, while the panel body keeps the colours computed above.
					if (isSelected)
					{
						registrationPanel.setDetailsBackground(table.getSelectionBackground());
						registrationPanel.setDetailsForeground(table.getSelectionForeground());
					}
					else
					{
						registrationPanel.setDetailsBackground(background);
						registrationPanel.setDetailsForeground(foreground);
					}
					fitRowHeight(table, row, registrationPanel, false);
					RepaintManager.currentManager(table).markCompletelyClean(table);

					// The comparison ignores case: a creator "abc" against a session author "ABC"
					// keeps editing enabled, and any other creator disables it.
					final String author = (registration).getRegistrationData().getContentCreatorNameAsString();
					if (!this.session.getAuthor().equalsIgnoreCase(author))
					{
						registrationPanel.setEditEnabled(false);
					}

					// reset editing section selection
					if (!isSelected)
					{
						// Editing is reset whenever the row is not selected, so an edit section
						// can stay open only on a selected row.
						registrationPanel.setEditing(false);
					}

					return registrationPanel;
				}
			}
        	// A non-null value that is not a registration clears the stored registration and
        	// yields null instead of a component.
        	registration = null;
            return null;
		}
        // Only a null value reaches here; the blank cell gets the striped or selection colours,
        // darkened if the table is disabled.
        final RegistrationStatusPanel cell = getBlankCell(foreground, background);

        RepaintManager.currentManager(table).markCompletelyClean(table);

        // The blank panel is one cached instance reused on every call, so its border is cleared
        // each time it is returned.
        cell.setBorder(null);
        return cell;
	}


	private RegistrationStatusPanel getBlankCell(final Color foreground, final Color background)
	{
		// Created once, lazily, with no registration and not interactive; after that it is only
		// recoloured on each call.
		if (this.blankCell == null)
		{
			this.blankCell = cellFactory.getEditor(null, false);
		}

		this.blankCell.setForeground(foreground);
		this.blankCell.setBackground(background);
		return blankCell;
	}


	/**
	 * Only affects status panels built in reduced mode by later render calls; this setter does not
	 * touch panels already returned.
	 */
	public void setInteractive(final boolean interactive)
	{
		this.interactive = interactive;
	}
}
