/*
 * Receives general-panel events for an OptionsTab and mirrors matrix and layout changes into its
 * buttons and fields. UPDATE_IMAGE_MATRIX_BUTTON selects the matching image-matrix entry and then
 * refreshes the image fields later. IMAGE_MATRIX_CHANGED refreshes those fields at once.
 * UPDATE_SERIES_MULTIFUNCTION_BUTTON reloads the series dropdown items and selects the event's
 * series layout if the button knows its command name.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrix;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.hangingmatrix.LayoutIconSource;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixCommandNames;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;

import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.SwingUtilities;

class MatrixEventListener implements NamedPropertyListener
{
	final OptionsTab owner;

	MatrixEventListener(OptionsTab optionsTab)
	{
		owner = optionsTab;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		if (event instanceof GeneralPanelEvent)
		{
			GeneralPanelEvent generalEvent = (GeneralPanelEvent) event;
			GeneralPanelEvent.GeneralPanelEventType eventType = generalEvent.getType();
			switch (eventType)
			{
				case UPDATE_IMAGE_MATRIX_BUTTON:
					updateImageButton(generalEvent);
					break;
				case IMAGE_MATRIX_CHANGED:
					owner.updateImageFields(generalEvent.getRows(), generalEvent.getCols());
				break;
				case UPDATE_SERIES_MULTIFUNCTION_BUTTON:
					// Items are reloaded before the selection step, so isKnownName checks against
					// the current list.
					List<String> items = LayoutIconSource.getInstance().registerLayoutNames();
					owner.getSeriesButton().updateItems(items);
					if (generalEvent.getSeriesLayout() != null)
					{
						String cmd = MatrixCommandNames.toCommandName(generalEvent.getSeriesLayout());
						if (owner.getSeriesButton().isKnownName(cmd))
						{
							owner.getSeriesButton().selectName(cmd);
						}
				}
				break;
			default:
				break;
			}
		}
	}

	private void updateImageButton(GeneralPanelEvent event)
	{
		int columns = event.getCols();
		int rows = event.getRows();
		// Columns come first in the name, matching the table in MatrixButtons: 2 rows and 3
		// columns give CMD_SETMATRIX_3X2, whose Dimension(3, 2) yields 3 columns and 2 rows.
		String matrixCmd = "CMD_SETMATRIX_" + columns + "X" + rows;

		if (owner.getImageButton().isKnownName(matrixCmd))
		{
			owner.getImageButton().removeItem(matrixCmd);
			owner.getImageButton().selectName(matrixCmd);
		}
		final int myRows = rows;
		final int myCols = columns;
		// The field update is posted to the Swing event queue, so it runs on the event dispatch
		// thread after this handler returns.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				owner.updateImageFields(myRows, myCols);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.events.NamedPropertyListener#getName()
	 */
	@Override
	public String getName()
	{
		return "GeneralPanel:MatrixPanel";
	}

}
