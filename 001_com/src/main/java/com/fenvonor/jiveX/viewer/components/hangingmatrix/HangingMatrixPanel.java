/*
 * A Swing panel for choosing a series matrix layout, either from a popup grid of preset layout
 * buttons or by typing column and row counts. The constructor registers two event listeners,
 * builds one action per preset layout, then lays out a toggle button that previews the current
 * layout above two digit-only fields. Picking a preset or committing typed numbers updates the
 * preview and dispatches SERIES_MATRIX_BUTTON_CHANGED. Incoming HP_SERIES_MATRIX_LAYOUT_CHANGED
 * events update the preview and fields without dispatching, and LAYOUT_LIST_SET rebuilds the
 * actions and the preset grid. dispose unregisters both listeners.
 */
package com.fenvonor.jiveX.viewer.components.hangingmatrix;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent.GeneralPanelEventType;
import com.fenvonor.jiveX.viewer.events.HangingProtocolEvent;
import com.fenvonor.jiveX.viewer.events.HangingProtocolEvent.HangingProtocolEventType;
import com.fenvonor.jiveX.viewer.components.hanging.FilteredDocument;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixCommandNames;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutMatrixUtils;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.set.MatrixDim;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.compatibility.EmptyBorder;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class HangingMatrixPanel extends JPanel implements ActionListener
{

	/**
	 * Limit to maximum of 256 cells (16 x 16)
	 */
	private static int MAX_CELLS = 256;

	/**
	 * Hanging protocol resources for the border title and the labelled field views; set in the
	 * constructor before buildUi reads it.
	 */
	private transient ResourceActionRegistry resources;

	/**
	 * Its large icon is a ComponentIcon wrapping a SelectionGrid; updateButtonIcon and
	 * setSeriesIndex cast the icon back, so it must stay a ComponentIcon.
	 */
	private JToggleButton layoutButton;

	/**
	 * Preset layout buttons shown only inside the popup; buildGridPanel replaces the whole panel,
	 * so popups opened afterwards show the new grid.
	 */
	private JPanel gridPanel;

	/** Panel containing the input fields. */
	private JPanel inputPanel;

	/** Input field for the number of columns. */
	private transient JTextField columnsField;

	/** Input field for the number of rows. */
	private transient StableBackgroundTextField rowsField;

	/**
	 * Actions keyed by command name: the popup opener plus one SeriesAction per preset layout; a
	 * later createCommands overwrites entries with the same name.
	 */
	private HashMap<String, BaseAction> commands = new HashMap<String, BaseAction>();

	/**
	 * Null until showPopup first runs; each call replaces it with a new popup.
	 */
	protected JPopupMenu popupMenu;

	/**
	 * Layout currently shown in the preview; applyInputFields compares typed values against it and
	 * hasValidSize reads it.
	 */
	private transient Layout layout;

	// ************************************************************************
	// constructor/initialization
	// ************************************************************************

	/**
	 * Creates the panel for the given layout.
	 */
	public HangingMatrixPanel(Layout layout)
	{
		this.resources = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
		EventRegistry.register(RVEventGroup.VB_HangingProtocol, hangingProtocolListener);
		EventRegistry.register(RVEventGroup.VB_GeneralPanel, generalPanelListener);
		// Must run before buildUi, because createLayoutButton fetches the popup action and
		// buildGridPanel fetches each SeriesAction from commands.
		createCommands();
		buildUi(layout);
	}

	/**
	 * Listener for hanging protocol events.
	 */
	private transient NamedPropertyListener hangingProtocolListener = new NamedPropertyListener()
	{

		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			if (evt instanceof HangingProtocolEvent)
			{
				HangingProtocolEvent layoutEvent = (HangingProtocolEvent) evt;
				HangingProtocolEventType eventType = layoutEvent.getType();
				switch (eventType)
				{
				// The popup is hidden later on the event thread; the preview and fields then
				// mirror the new layout. Read-only layouts show their dimensions and other layouts
				// clear the fields. Nothing is dispatched here, so this does not echo back as a
				// new event.
				case HP_SERIES_MATRIX_LAYOUT_CHANGED:
					SwingUtilities.invokeLater(new Runnable()
					{

						@Override
						public void run()
						{
							if (popupMenu != null && popupMenu.isVisible()) popupMenu.setVisible(false);
						}
					});
					Layout seriesLayout = layoutEvent.getSeriesLayout();
					updateButtonIcon(seriesLayout);
					if (seriesLayout.isReadOnly()) updateInputFields(seriesLayout);
					else
						clearInputFields();
					break;
				default:
					break;
				}
			}
		}

		@Override
		public String getName()
		{
			return "HangingProtocolModel";
		}
	};
	private transient NamedPropertyListener generalPanelListener = new NamedPropertyListener()
	{

		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			if (evt instanceof GeneralPanelEvent)
			{
				GeneralPanelEvent layoutEvent = (GeneralPanelEvent) evt;
				GeneralPanelEventType eventType = layoutEvent.getType();
				switch (eventType)
				{
				// Actions are recreated before the grid is rebuilt because buildGridPanel takes
				// each button's action from commands by name.
				case LAYOUT_LIST_SET:

					createCommands();
					buildGridPanel();
					break;
				default:
					break;
				}
			}
		}

		@Override
		public String getName()
		{
			return "HangingProtocolModel";
		}
	};

	/**
	 * The grid panel is not added here; it appears only inside the popup. The north region holds
	 * the centred preview button above the input fields.
	 */
	private void buildUi(Layout layout)
	{
		this.layout = layout;
		setLayout(new CezanneBorderLayout());
		createLayoutButton(layout);
		createInputFields();
		updateBorder();
		buildGridPanel();
		updateBorder();
		JPanel center = new JPanel(new CezanneFlowLayout(FlowLayout.CENTER, 0, 0));
		center.add(layoutButton);
		add(wrapInputPanel(center), BorderLayout.NORTH);

		NameStack.popName();
	}

	private void createCommands()
	{
		// Opens the preset popup below whichever component fired the action, then repaints the
		// button's container.
		BaseAction action = new BaseAction("CMD_LAYOUT_OPEN_LAYOUT_POPUP")
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				showPopup(e.getSource());
				layoutButton.getParent().repaint();
			}
		};
		commands.put("CMD_LAYOUT_OPEN_LAYOUT_POPUP", action);
		List<Layout> layouts = ViewingSectionLayoutManager.getInstance().getLayouts();
		for (Layout layout : layouts)
		{
			// The same command name keys this SeriesAction and the layout's icon resource looked
			// up in buildGridPanel.
			String commandName = MatrixCommandNames.toCommandName(layout);
			action = new SeriesAction(commandName, layout);
			commands.put(commandName, action);
		}
	}

	/**
	 * Applies one preset: hides the popup, updates the preview and fields the same way as an
	 * incoming event, then dispatches SERIES_MATRIX_BUTTON_CHANGED carrying the preset.
	 */
	private class SeriesAction extends BaseAction
	{

		private transient Layout layout;

		public SeriesAction(String commandName, Layout layout)
		{
			super(commandName);
			this.layout = layout;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			SwingUtilities.invokeLater(new Runnable()
			{

				@Override
				public void run()
				{
					if (popupMenu != null && popupMenu.isVisible()) popupMenu.setVisible(false);
				}
			});
			updateButtonIcon(layout);
			if (layout.isReadOnly()) updateInputFields(layout);
			else
				clearInputFields();
			HangingProtocolEvent event = new HangingProtocolEvent(HangingProtocolEventType.SERIES_MATRIX_BUTTON_CHANGED);
			event.setSeriesLayout(layout);
			EventRegistry.dispatch(event);
		}
	};

	private void buildGridPanel()
	{
		List<Layout> layouts = ViewingSectionLayoutManager.getInstance().getLayouts();
		// Grid shape: 10 or more layouts use 5 rows with enough columns, e.g. 12 gives
		// ceil(12/5)=3 columns. Fewer use a square, e.g. 7 gives ceil(sqrt 7)=3, so 3x3. An empty
		// list still yields 1x1 through Math.max.
		int rows = 5;
		int cols = (int) Math.ceil(layouts.size() / (double) rows);
		if (layouts.size() < 10)
		{
			rows = Math.max(1, (int) Math.ceil(Math.sqrt(layouts.size())));
			cols = rows;
		}
		gridPanel = new JPanel(new CezanneGridLayout(rows, cols, 5, 5));
		EmptyBorder border = new EmptyBorder(5, 1, 1, 1);
		gridPanel.setBorder(border);
		ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT);
		for (Layout layout : layouts)
		{
			layout.refresh();
			String commandName = MatrixCommandNames.toCommandName(layout);
			BaseAction resourceAction = resources.getAction(commandName);
			// Layouts without a matching action in the viewer layout registry get no button. The
			// button icon prefers that action's large icon and otherwise falls back to the
			// resource manager's icon of the same name.
			if (resourceAction != null)
			{
				BaseAction commandAction = commands.get(commandName);
				Icon resourceIcon = resourceAction.getSwingLargeIcon();
				if (resourceIcon != null) commandAction.setSwingLargeIcon(resourceIcon);
				else
					commandAction.setSwingLargeIcon(resources.getResourceManager().getIcon(commandName));
				JButton button = new JButton(commandAction);
				gridPanel.add(button);
			}
		}
	}

	private void createLayoutButton(Layout layout)
	{
		// The initial preview is 120x60 with every cell selected. Because the button is not
		// focusable, clicking it leaves keyboard focus, and any pending field commit, where it
		// was.
		SelectionGrid grid = new SelectionGrid(layout, true);
		grid.setAllSelected(true);
		ComponentIcon icon = new ComponentIcon(grid, 120, 60);
		icon.setSelected(true);
		BaseAction action = commands.get("CMD_LAYOUT_OPEN_LAYOUT_POPUP");
		action.setSwingLargeIcon(icon);
		layoutButton = new JToggleButton(action);
		layoutButton.setFocusable(false);
		ComponentNames.nameComponent(layoutButton, "SelectMatrixPopup");
	}

	/**
	 * Updates the border (title) of the panel.
	 */
	private void updateBorder()
	{
		Border border = CezanneBorderFactory.createTitledBorder(null, resources.getText("matrix_ser"), TitledBorder.LEADING, TitledBorder.TOP);
		setBorder(border);
	}

	private JPanel wrapInputPanel(JPanel center)
	{
		JPanel panel = createBorderPanel();
		panel.add(center, BorderLayout.CENTER);
		panel.add(inputPanel, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Creates the input fields panel.
	 * 
	 */
	private void createInputFields()
	{
		this.inputPanel = new JPanel();
		BoxLayout layout = new BoxLayout(inputPanel, BoxLayout.X_AXIS);
		inputPanel.setLayout(layout);
		JPanel inputCols = new JPanel(new FlowLayout(FlowLayout.CENTER, 3, 0));
		JLabel iconCols = new JLabel("X: ");
		// 2 digits only
		columnsField = new JTextField("", 2);
		columnsField.addActionListener(this);
		columnsField.setDocument(new FilteredDocument("0123456789", 2));
		columnsField.addFocusListener(this.focusListener);
		inputCols.add(resources.createViewWithLabel(iconCols, columnsField));

		JPanel inputRows = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		JLabel iconRows = new JLabel("Y: ");
		rowsField = new StableBackgroundTextField("", 2);
		rowsField.setDocument(new FilteredDocument("0123456789", 2));
		rowsField.addActionListener(this);
		rowsField.addFocusListener(this.focusListener);
		inputRows.add(resources.createViewWithLabel(iconRows, rowsField));
		ComponentNames.nameComponent(columnsField, "MatrixColumns");
		ComponentNames.nameComponent(rowsField, "MatrixRows");
		inputPanel.add(inputCols);
		inputPanel.add(inputRows);
	}

	/**
	 * Creates a border layout panel with a vertical gap of 5.
	 * 
	 * @return Border layout panel.
	 */
	private JPanel createBorderPanel()
	{
		return new JPanel(new CezanneBorderLayout(0, 5));
	}

	private void updateButtonIcon(Layout layout)
	{
		// Also records the layout as current. All cells are shown selected only up to 4 columns
		// and 8 rows; e.g. a 5-column layout shows no blanket selection. The grid is rebuilt and
		// the icon images regenerated.
		this.layout = layout;
		SelectionGrid grid = new SelectionGrid(layout, true);
		boolean allSelected = true;
		MatrixDim matrixDim = LayoutMatrixUtils.toMatrixDim(layout);
		if (matrixDim.getCols() > 4 || matrixDim.getRows() > 8) allSelected = false;
		grid.setAllSelected(allSelected);
		((ComponentIcon) layoutButton.getIcon()).setComponent(grid);
		((ComponentIcon) layoutButton.getIcon()).updateImages();
		layoutButton.repaint();
	}

	/**
	 * Clears the input fields.
	 */
	private void clearInputFields()
	{
		this.columnsField.setText("");
		this.rowsField.setText("");
	}

	/**
	 * Updates the content of the series layout input fields.
	 * 
	 * @param layout
	 *            New values for the input fields.
	 */
	private void updateInputFields(Layout layout)
	{
		// In COLUMN direction the major count is the column count and the minor count of the first
		// major slot is the row count; otherwise the two are swapped. E.g. a column layout with
		// major 3 and minor(0) 2 shows X 3, Y 2.
		LayoutDirection layoutDirection = layout.getDirection();
		int cols = 0;
		int rows = 0;
		if (LayoutDirection.COLUMN.equals(layoutDirection))
		{
			cols = layout.getMajorCount();
			rows = layout.getMinorCount(0);
		}
		else
		{
			rows = layout.getMajorCount();
			cols = layout.getMinorCount(0);
		}

		this.columnsField.setText(String.valueOf(cols));
		this.rowsField.setText(String.valueOf(rows));
	}

	public void setSeriesIndex(int index)
	{
		// Selects cell index+1 in the preview grid, and redraws only when selectIndex reports a
		// change.
		ComponentIcon icon = (ComponentIcon) ((BaseAction) layoutButton.getAction()).getSwingLargeIcon();
		if (icon.getComponent().selectIndex(index + 1))
		{
			icon.updateImages();
			repaint();
		}
	}

	/**
	 * Listener for focus events for series layout input fields.
	 */
	private transient FocusListener focusListener = new FocusListener()
	{
		/**
		 * Fills the other input field with 1 if it is empty.
		 */
		@Override
		public void focusGained(FocusEvent event)
		{
			// Entering one field fills the other with 1 if it is empty, so a later commit has both
			// values to parse.
			if (event.getSource() == columnsField)
			{
				if (rowsField.getText().isEmpty()) rowsField.setText("1");
			}
			else
			{
				if (event.getSource() == rowsField)
				{
					if (columnsField.getText().isEmpty()) columnsField.setText("1");
				}
			}
		}

		/**
		 * Updates the layout on focus loss.
		 */
		@Override
		public void focusLost(FocusEvent event)
		{
			// Leaving either field commits the typed values, just as Enter does.
			if (event.getSource() == columnsField || event.getSource() == rowsField)
			{
				applyInputFields();
			}
		}
	};

	private void applyInputFields()
	{
		// Nothing happens unless both fields hold text. Each field takes at most two digits, so
		// values range from 0 to 99.
		if (columnsField.getText().isEmpty() == false && rowsField.getText().isEmpty() == false)
		{
			int rows = Integer.parseInt(rowsField.getText());
			int cols = Integer.parseInt(columnsField.getText());
			// Over 256 cells, the larger side is shrunk to fit, or columns when both are equal.
			// E.g. 20x20=400 gives cols=256/20=12, so 20x12=240; rows 30 with cols 10 gives
			// rows=25. Division by zero cannot occur, since exceeding 256 needs both values
			// non-zero.
			if (rows * cols > MAX_CELLS)
			{
				if (rows > cols) rows = MAX_CELLS / cols;
				else
					cols = MAX_CELLS / rows;
			}
			ColumnLayout matrix = new ColumnLayout(rows, cols);
			// The event is dispatched only when the typed matrix differs from the current layout,
			// so repeated commits of the same values stay silent.
			if (layout != null && !layout.equals(matrix))
			{
				updateButtonIcon(matrix);

				HangingProtocolEvent event = new HangingProtocolEvent(HangingProtocolEventType.SERIES_MATRIX_BUTTON_CHANGED);
				event.setSeriesLayout(matrix);
				EventRegistry.dispatch(event);
			}
		}
	}

	/**
	 * Listener for action events on the input fields for series layouts.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Enter in either field commits the same way as focus loss.
		if (event.getSource() instanceof JTextField)
		{
			JTextField field = (JTextField) event.getSource();
			if (field == columnsField || field == rowsField)
			{
				applyInputFields();
			}
		}
	}

	/**
	 * Shows the popup for the series layouts.
	 * 
	 * @param source
	 *            Source object the popup is positioned below.
	 */
	private void showPopup(Object source)
	{
		// A fresh popup is built each time around the current gridPanel and shown at the source's
		// bottom-left corner; the source must be a Component.
		popupMenu = new JPopupMenu("Matrix Selection");
		ComponentNames.nameComponent(popupMenu, "MatrixSelection");
		popupMenu.setBorderPainted(true);
		popupMenu.add(gridPanel);
		popupMenu.revalidate();
		popupMenu.pack();

		popupMenu.show((Component) source, 0, ((Component) source).getHeight());
	}

	public void dispose()
	{
		// Call when discarding the panel so the registry no longer notifies it.
		EventRegistry.unregister(RVEventGroup.VB_HangingProtocol, hangingProtocolListener);
		EventRegistry.unregister(RVEventGroup.VB_GeneralPanel, generalPanelListener);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// Enabling the panel alone does not reach its children in Swing, so the fields and button
		// are set explicitly.
		super.setEnabled(enabled);
		columnsField.setEnabled(enabled);
		rowsField.setEnabled(enabled);
		layoutButton.setEnabled(enabled);
	}

	public void reset()
	{
		this.clearInputFields();
		// Shows an empty 0x0 preview, which also becomes the current layout.
		this.updateButtonIcon(new ColumnLayout(0, 0));
	}

	/**
	 * Checks if current layout settings produce a grid with non zero size.
	 * 
	 * @return True if size is bigger than zero.
	 * @see Layout#getColumnCount()
	 */
	public boolean hasValidSize()
	{
		// Relies on layout having been set, which buildUi does during construction.
		return (layout.getColumnCount() != 0 && layout.getRowCount() != 0);
	}
}
