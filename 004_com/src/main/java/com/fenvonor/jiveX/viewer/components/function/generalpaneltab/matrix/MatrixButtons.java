/*
 * Registers the image-matrix actions and the series layout actions in their resource registries,
 * and keeps the layout registry in step with the layout manager's list. The constructor fills the
 * matrix registry from matrixTable plus a multifunction button. It then registers one LayoutAction
 * per known layout plus the layout multifunction button, and only then listens for
 * LAYOUT_LIST_SET. Matrix actions forward their size to a MatrixActionHandler built over the given
 * MatrixState. On a layout list change the layout actions are registered again and
 * UPDATE_SERIES_MULTIFUNCTION_BUTTON is dispatched with the event's series layout.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrix;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton2;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.LayoutAction;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.LayoutCommands;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.List;

public class MatrixButtons
{

	/**
	 * handler for special events
	 */
	private MatrixActionHandler handler;

	/**
	 * registry holding all grid resource items
	 */
	private ResourceActionRegistry matrixRegistry;

	private ResourceActionRegistry layoutRegistry;

	/**
	 * table holding all matrix configuration data
	 */
	private Object[][] matrixTable = {
			{ "CMD_SETMATRIX_1X1", new Dimension(1, 1) },
			{ "CMD_SETMATRIX_1X2",new Dimension(1, 2) },
			{ "CMD_SETMATRIX_1X3",new Dimension(1, 3) },
			{ "CMD_SETMATRIX_2X1",new Dimension(2, 1) },
			{ "CMD_SETMATRIX_2X2",new Dimension(2, 2) },
			{ "CMD_SETMATRIX_2X3",new Dimension(2, 3) },
			{ "CMD_SETMATRIX_3X1",new Dimension(3, 1) },
			{ "CMD_SETMATRIX_3X2",new Dimension(3, 2) },
			{ "CMD_SETMATRIX_3X3",new Dimension(3, 3) },
			{ "CMD_SETMATRIX_3X4",new Dimension(3, 4) },
			{ "CMD_SETMATRIX_4X3",new Dimension(4, 3) },
			{ "CMD_SETMATRIX_4X4",new Dimension(4, 4) },
			{ "CMD_SETMATRIX_4X5",new Dimension(4, 5) },
			{ "CMD_SETMATRIX_5X4",new Dimension(5, 4) },
			{ "CMD_SETMATRIX_5X5",new Dimension(5, 5) },
	};

	private final NamedPropertyListener layoutListener = new NamedPropertyListener()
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
					case LAYOUT_LIST_SET:
						// Registration skips commands already present, so running it again only
						// adds layouts that are new since the last run; layouts dropped from the
						// manager stay registered.
						registerLayoutActions();
						GeneralPanelEvent event = new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.UPDATE_SERIES_MULTIFUNCTION_BUTTON);
						event.setSeriesLayout(myEvent.getSeriesLayout());
						EventRegistry.dispatch(event);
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
			return "GeneralPanel:MatrixPanelActions";
		}
	};

	/**
	 * Contstructor, uses {@link MatrixState} for initialization
	 * 
	 * @param state
	 */
	public MatrixButtons(MatrixState state)
	{
		// The handler and both registries must be set before the create and register calls below,
		// which use them; the listener is registered only after the initial layout actions exist.
		handler = new MatrixActionHandler(state);
		matrixRegistry = ResourceManager.getRegistry(ResourceKey.VB_MATRIX);
		layoutRegistry = ResourceManager.getRegistry(ResourceKey.VB_VIEWER_LAYOUT);
		createMatrixButtons();
		registerLayoutActions();
		EventRegistry.register(RVEventGroup.VB_GeneralPanel, layoutListener);
	}

	private void registerLayoutActions()
	{
		List<Layout2> layouts = ViewingSectionLayoutManager.getInstance().getLayouts();
		for (Layout2 layout2 : layouts)
		{
			addLayoutAction(layout2, true);
		}
		// The layout multifunction button is added once; later calls find it already registered.
		if (!layoutRegistry.hasAction("CMD_MULTIFUNCTION_LAYOUT_MATRIX"))
		{
			layoutRegistry.register(new MultiFunctionButton("CMD_MULTIFUNCTION_LAYOUT_MATRIX"));
		}
	}

	public void addLayoutAction(Layout2 layout, boolean sort)
	{
		String command = LayoutCommands.commandName(layout);
		// The command name derived from the layout is the key, so a layout whose command is
		// already registered keeps its existing action, title and description.
		if (!layoutRegistry.hasAction(command))
		{
			LayoutAction a = new LayoutAction(command, layout, sort);
			layoutRegistry.register(a);
			a.setTitle(layout.getName());
			a.setDescription(layout.getName());
		}
	}

	public void removeLayoutAction(String command)
	{
		// Unknown commands and a missing registry are ignored.
		if (layoutRegistry != null && layoutRegistry.hasAction(command))
		{
			layoutRegistry.unregister(command);
		}

	}

	/**
	 * Class taking care of the registered matrix actions
	 */
	class MatrixAction extends ActionBase
	{
		/**
		 * size of the action
		 */
		Dimension size;

		/**
		 * Constructor
		 * 
		 * @param s
		 */
		MatrixAction(Object s[])
		{
			super((String) s[0]);
			size = (Dimension) s[1];
		}

		/*
		 * (non-Javadoc)
		 * @see
		 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
		 * )
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			int rows = size.height;
			int columns = size.width;
			boolean bFireUpdateButton;
			// A click that comes through a MultiFunctionButton2 makes the handler send
			// IMAGE_MATRIX_CHANGED; any other source makes it send UPDATE_IMAGE_MATRIX_BUTTON,
			// which leads MatrixEventListener to select the matching dropdown entry.
			if (e.getSource() instanceof MultiFunctionButton2)
			{
				bFireUpdateButton = false;
			}else{
				bFireUpdateButton = true;
			}
			handler.setMatrix(rows, columns, bFireUpdateButton);
		}
	}

	private void createMatrixButtons()
	{
		for (int i = 0; i < matrixTable.length; i++)
		{
			matrixRegistry.register(new MatrixAction(matrixTable[i]));
		}

		// This multifunction button carries the command that OptionsTab uses for its image
		// dropdown.
		matrixRegistry.register(new MultiFunctionButton("CMD_MULTIFUNCTION_IMAGE_MATRIX"));
	}

}
