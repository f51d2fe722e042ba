/*
 * Builds the image-matrix and series-matrix panels of the general panel and keeps their fields in
 * step with events. The constructor takes the matrix resource registry and builds the image panel
 * with a dropdown of the fifteen matrix commands. It then builds the series panel with a dropdown
 * of layout names from the layout registry. Last, it registers a MatrixEventListener on the
 * general-panel group and a layout listener on the general group. That event listener calls back
 * into updateImageFields and the button getters; dispose unregisters both listeners and disposes
 * the field inputs.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrix;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton2;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.hangingmatrix.LayoutIconSource;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class OptionsTab
{

	private MatrixFieldsBase seriesFields;

	private MatrixFieldsBase imageFields;

	private ResourceActionRegistry actionRegistry;

	private JPanel seriesPanel;

	private JPanel imagePanel;

	private MultiFunctionButton2 seriesButton = null;

	private MultiFunctionButton2 imageButton;

	private Layout layout;

	/**
	 * Reacts only to layout events that carry a layout and are in regular mode or have no type. It
	 * stores the layout, then fills the series fields from a read-only layout and clears them for
	 * any other.
	 */
	private NamedPropertyListener layoutListener = new NamedPropertyListener()
	{

		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			if (evt instanceof LayoutEvent)
			{
				LayoutEvent layoutModeEvent = (LayoutEvent) evt;
				handleLayoutMode(layoutModeEvent);
			}
		}

		@Override
		public String getName()
		{
			return "MatrixPanel.LayoutListener";
		}

		protected void handleLayoutMode(LayoutEvent layoutModeEvent)
		{
			if ((layoutModeEvent.getType() == null || layoutModeEvent.getType() == LayoutEvent.LayoutEventType.REGULAR_MODE) && layoutModeEvent.getLayout() != null)
			{
				setLayout(layoutModeEvent.getLayout());
				if (getLayout().isReadOnly())
				{
					updateSeriesFields(getLayout());
				}
				else
				{
					clearSeriesFields();
				}
			}
		}

		private void clearSeriesFields()
		{
			getSeriesFields().clearFields();
		}

		private void updateSeriesFields(Layout selectedItem)
		{
			// Skipped silently when the fields object or either text field is missing.
			if (getSeriesFields() != null && getSeriesFields().getWidthField() != null
					&& getSeriesFields().getHeightField() != null)
			{
				// Width shows the column count and height the row count. For example, 3 columns
				// and 2 rows display as width 3, height 2.
				getSeriesFields().getWidthField().setText(String.valueOf(selectedItem.getColumnCount()));
				getSeriesFields().getHeightField().setText(String.valueOf(selectedItem.getRowCount()));
			}
		}
	};

	/**
	 * Created during field initialisation with this tab as owner; its constructor only keeps the
	 * reference, so the tab's panels need not exist yet at that point.
	 */
	private final NamedPropertyListener matrixListener = new MatrixEventListener(this);

	public OptionsTab()
	{
		// The registry must be set first, because both panel builders call getActionRegistry, for
		// the dropdown or for the wrapper panel.
		setActionRegistry(ResourceManager.getRegistry(ResourceKey.VB_MATRIX));
		createImagePanel();
		createSeriesPanel();
		// Listeners are registered after both panels and buttons exist, since the matrix listener
		// reaches the image and series buttons.
		EventRegistry.register(RVEventGroup.VB_GeneralPanel, matrixListener);
		EventRegistry.register(RVEventGroup.General, layoutListener);
	}

	private void createImagePanel()
	{
		// Three-column MiG grid: the dropdown spans all rows in the first cell, and the x and y
		// inputs stack beside it because the x input ends its row with wrap.
		imagePanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1," + "gapx 8, gapy 3, wrap 3"));

		imageFields = new PresetMatrixInput(this);
		List<String> commands = getMatrixCommandNames();
		// The registry's dropdown is cast to MultiFunctionButton2; the event listener relies on
		// that type for isKnownName, removeItem and selectName.
		setImageButton((MultiFunctionButton2) getActionRegistry().createDropdownButton("CMD_MULTIFUNCTION_IMAGE_MATRIX", commands));
		imagePanel.add(getImageButton(), "center, spany, growy");

		// The width field holds columns and the height field holds rows, which matches these names
		// and the way updateImageFields writes cols to width.
		ComponentNamer.setTextComponentName(imageFields.getWidthField(), "ImageMatrixColumns");
		ComponentNamer.setTextComponentName(imageFields.getHeightField(), "ImageMatrixRows");

		imagePanel.add(imageFields.getXModel(), "wrap");
		imagePanel.add(imageFields.getYModel());
		// The grid is wrapped in the panel the registry builds for the collapse command, and the
		// field now refers to that wrapper, which getImagePanel returns.
		imagePanel = getActionRegistry().createPanel("CMD_COLLAPSE_IMAGE_MATRIX_PANEL", imagePanel);
	}

	private void createSeriesPanel()
	{

		seriesPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1," + "gapx 8, gapy 3, wrap 3"));
		seriesFields = new SeriesMatrixInput(this);
		List<String> commands = LayoutIconSource.getInstance().registerLayoutNames();
		ResourceActionRegistry regi = ResourceManager.getRegistry(ResourceKey.VB_VIEWER_LAYOUT);
		// The layout-name actions are detached from the layout registry before the dropdown is
		// created from the same names; the dropdown command is the one MatrixButtons registers in
		// that registry.
		regi.detachActions(commands);
		seriesButton = (MultiFunctionButton2) regi.createDropdownButton("CMD_MULTIFUNCTION_LAYOUT_MATRIX", commands);
		seriesPanel.add(seriesButton, "center, spany, growy");
		ComponentNamer.setTextComponentName(seriesFields.getWidthField(), "MatrixColumns");
		ComponentNamer.setTextComponentName(seriesFields.getHeightField(), "MatrixRows");

		seriesPanel.add(seriesFields.getXModel(), "wrap");
		seriesPanel.add(seriesFields.getYModel());
		// As with the image panel, the field is replaced by the wrapper built from the matrix
		// registry, not the layout registry.
		seriesPanel = getActionRegistry().createPanel("CMD_COLLAPSE_SERIES_MATRIX_PANEL", seriesPanel);
	}

	/**
	 * Returns a fresh list of the same fifteen commands that MatrixButtons' table holds, in an
	 * order of its own.
	 */
	public static List<String> getMatrixCommandNames()
	{
		List<String> commandNames = new ArrayList<String>();
		commandNames.add("CMD_SETMATRIX_1X1");
		commandNames.add("CMD_SETMATRIX_2X1");
		commandNames.add("CMD_SETMATRIX_1X2");
		commandNames.add("CMD_SETMATRIX_2X2");
		commandNames.add("CMD_SETMATRIX_2X3");
		commandNames.add("CMD_SETMATRIX_3X2");
		commandNames.add("CMD_SETMATRIX_3X3");
		commandNames.add("CMD_SETMATRIX_3X1");
		commandNames.add("CMD_SETMATRIX_1X3");
		commandNames.add("CMD_SETMATRIX_4X4");
		commandNames.add("CMD_SETMATRIX_4X3");
		commandNames.add("CMD_SETMATRIX_3X4");
		commandNames.add("CMD_SETMATRIX_5X5");
		commandNames.add("CMD_SETMATRIX_5X4");
		commandNames.add("CMD_SETMATRIX_4X5");
		return commandNames;
	}

	/**
	 * @return the imagePanel
	 */
	public JPanel getImagePanel()
	{
		return imagePanel;
	}

	/**
	 * @return the seriesPanel
	 */
	public JPanel getSeriesPanel()
	{
		return seriesPanel;
	}

	public void dispose()
	{
		// Unregisters from the same groups used at registration; the field inputs are disposed
		// only after the listeners are removed.
		EventRegistry.unregister(RVEventGroup.VB_GeneralPanel, matrixListener);
		EventRegistry.unregister(RVEventGroup.General, layoutListener);
		seriesFields.dispose();
		getImageFields().dispose();
	}

	/**
	 * @return the seriesButton
	 */
	protected MultiFunctionButton2 getSeriesButton()
	{
		return seriesButton;
	}

	protected MatrixFieldsBase getSeriesFields()
	{
		return seriesFields;
	}

	protected MatrixFieldsBase getImageFields()
	{
		return imageFields;
	}

	protected void setImageFields(MatrixFieldsBase imageFields)
	{
		this.imageFields = imageFields;
	}

	/**
	 * Writes columns to the width field and rows to the height field, skipping any part that is
	 * missing. It is called directly for IMAGE_MATRIX_CHANGED and deferred through invokeLater for
	 * UPDATE_IMAGE_MATRIX_BUTTON.
	 */
	final void updateImageFields(int rows, int cols)
	{
		if (imageFields != null)
		{
			if (imageFields.getWidthField() != null)
			{
				imageFields.getWidthField().setText(String.valueOf(cols));
			}
			if (imageFields.getHeightField() != null)
			{
				getImageFields().getHeightField().setText(String.valueOf(rows));
			}
		}
	}

	/**
	 * @return layout
	 */
	Layout getLayout()
	{
		return layout;
	}

	private void setLayout(Layout layout)
	{
		this.layout = layout;
	}

	MultiFunctionButton2 getImageButton()
	{
		return imageButton;
	}

	private void setImageButton(MultiFunctionButton2 imageButton)
	{
		this.imageButton = imageButton;
	}

	protected ResourceActionRegistry getActionRegistry()
	{
		return actionRegistry;
	}

	private void setActionRegistry(ResourceActionRegistry actionRegistry)
	{
		this.actionRegistry = actionRegistry;
	}

}
