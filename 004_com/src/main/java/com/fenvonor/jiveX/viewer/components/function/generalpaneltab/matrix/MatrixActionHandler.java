/*
 * Applies image-matrix size changes to a shared MatrixState and announces them on the
 * general-panel event group. Sizes arrive either from direct setMatrix calls, such as
 * MatrixButtons' matrix actions, or from IMAGE_MATRIX_TEXT_CHANGED events caught by the registered
 * listener, which passes false. The boolean argument picks the outgoing event: true sends
 * UPDATE_IMAGE_MATRIX_BUTTON and false sends IMAGE_MATRIX_CHANGED, both carrying the requested
 * rows and columns.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrix;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;

public class MatrixActionHandler
{

	private MatrixState state;
	
	/** logger for this class */
	protected static final Logger LOG = LoggerFactory.getInstance("jx.vb.functionPanel.generalPanel.matrixPanel");

	public MatrixActionHandler(MatrixState state)
	{
		this.state = state;
		// The listener field is initialised before this constructor body runs, so it is non-null
		// when registered even though it is declared further down.
		EventRegistry.register(RVEventGroup.VB_GeneralPanel, listener);
	}

	private final NamedPropertyListener listener = new NamedPropertyListener()
	{

		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			if (evt instanceof GeneralPanelEvent)
			{
				GeneralPanelEvent myEvent = (GeneralPanelEvent) evt;
				final GeneralPanelEvent.GeneralPanelEventType type = myEvent.getType();
				switch (type)
				{
					case IMAGE_MATRIX_TEXT_CHANGED:
						setMatrix(myEvent.getRows(), myEvent.getCols(), false);
						break;
				}
			}
		}

		/*
		 * (non-Javadoc)
		 * @see com.fenvonor.jiveX.tools.events.NamedPropertyListener#getName()
		 */
		@Override
		public String getName()
		{
			return "GeneralPanel:MatrixPanelActionHandler";
		}

	};

	public void setMatrix(int rows, int cols, boolean fireUpdateButton)
	{
		// State and selection model change only when a selection model exists and the size
		// differs. The event below is dispatched in every case, so listeners hear about a request
		// even when nothing changed.
		if (state.getSelectionModel() != null && (state.getRows() != rows || state.getCols() != cols))
		{
			state.setRows(rows);
			state.setCols(cols);
			state.getSelectionModel().setDim(rows, cols);
		}
		if (fireUpdateButton)
		{
			GeneralPanelEvent event2 = new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.UPDATE_IMAGE_MATRIX_BUTTON);
			event2.setRows(rows);
			event2.setCols(cols);
			EventRegistry.dispatch(event2);
		}
		else
		{
			GeneralPanelEvent event2 = new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.IMAGE_MATRIX_CHANGED);
			event2.setRows(rows);
			event2.setCols(cols);
			EventRegistry.dispatch(event2);

		}
	}

	public void setLayout(Layout2 layout)
	{
		// The comparison uses equals, so an equal but distinct layout object is not stored.
		if (!state.getLayout().equals(layout))
		{
			state.setLayout(layout);
		}
	}

}
