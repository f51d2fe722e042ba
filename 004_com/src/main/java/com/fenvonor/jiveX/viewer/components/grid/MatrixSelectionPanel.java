/*
 * Offers a layout picker for the series matrix: a toggle button whose MatrixIcon previews the
 * current Layout2, two fields for columns (X) and rows (Y), and a popup grid with one button per
 * layout from ViewingSectionLayoutManager. Picking a popup button or applying the fields updates
 * the preview and dispatches SERIES_MATRIX_BUTTON_CHANGED through EventRegistry. An incoming
 * HP_SERIES_MATRIX_LAYOUT_CHANGED event updates the preview and fields without dispatching
 * anything. The actions map links both paths, so it must be filled before the toggle button and
 * popup grid are built. The listeners registered by the constructor stay registered until
 * unregisterListeners runs.
 */
package com.fenvonor.jiveX.viewer.components.grid;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.swing.window.NameScope;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent.GeneralPanelEventType;
import com.fenvonor.jiveX.viewer.events.HangingProtocolEvent;
import com.fenvonor.jiveX.viewer.events.HangingProtocolEvent.HangingProtocolEventType;
import com.fenvonor.jiveX.viewer.components.hanging.FilteredDocument;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.LayoutCommands;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutMatrixUtil;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutOrientation;
import com.fenvonor.jiveX.viewer.model.layouts.MatrixLayout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.set.MatrixDim;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.compatibility.EmptyBorder;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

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
import javax.swing.border.TitledBorder;

public class MatrixSelectionPanel extends JPanel implements ActionListener {

	/**
	 * Upper bound on rows times columns typed into the fields; applyFields shrinks the larger side
	 * to stay within it.
	 */
	private static int MAX_CELLS = 256;
	private ResourceActionRegistry resources;
	/**
	 * Package-private so OpenLayoutPopupAction can repaint the button's parent.
	 */
	JToggleButton toggleButton;
	private JPanel popupGrid;
	private JPanel inputPanel;

	private JTextField columnsField;
	private StableBackgroundTextField rowsField;
	private HashMap<String, ActionBase> actions = new HashMap<String, ActionBase>();
	protected JPopupMenu popupMenu;
	/**
	 * Layout shown on the preview; applyFields compares new input against it, and updateIcon keeps
	 * it current.
	 */
	private Layout2 currentLayout;
	
	// ***********************************************************************
	// Listeners
	// ***********************************************************************
	
	private final NamedPropertyListener hangingProtocolListener = new NamedPropertyListener() {

		// Hides an open popup on a later event-queue turn, then shows the new layout on the icon.
		// A fixed layout fills the X and Y fields, and any other layout empties them.
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			
			if (evt instanceof HangingProtocolEvent) {
				HangingProtocolEvent myEvt = (HangingProtocolEvent) evt;
				HangingProtocolEventType type = myEvt.getType();
				switch (type) {
				case HP_SERIES_MATRIX_LAYOUT_CHANGED:
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							if(popupMenu != null){
								if(popupMenu.isVisible()){	
									popupMenu.setVisible(false);
								}
							}
						}
					});
					final Layout2 selectedLayout = myEvt.getSeriesLayout();
					updateIcon(selectedLayout);
					if (selectedLayout.isFixed()) {
						fillFields(selectedLayout);
					}else{
						clearFields();
					}
					
					break;

				default:
					break;
				}
			}
		}

		@Override
		public String getName() {
			return "HangingProtocolModel";
		}

	};
	
	// ***********************************************************************
	// Initialization, Construction, etc.
	// ***********************************************************************

	public MatrixSelectionPanel(Layout2 layout) {
		// Both listeners registered here stay registered until unregisterListeners is called.
		resources = ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL);
		EventRegistry.register(RVEventGroup.VB_HangingProtocol, hangingProtocolListener);
		EventRegistry.register(RVEventGroup.VB_GeneralPanel, generalPanelListener);
		
		// Must come before buildUi: buildToggleButton reads the popup action and buildPopupGrid
		// reads one action per layout from the map.
		buildActions();
		buildUi(layout);
	}

	private void buildUi(Layout2 layout) {
		currentLayout = layout;
		setLayout(new CezanneBorderLayout());
		buildToggleButton(layout);
		// inputPanel must exist before wrapPanel adds it below the toggle button.
		buildInputFields();
		updateTitleBorder();
		buildPopupGrid();
		updateTitleBorder();
		
		JPanel panel = new JPanel(new CezanneFlowLayout(FlowLayout.CENTER, 0, 0));
		panel.add(toggleButton);
		add(wrapPanel(panel), BorderLayout.NORTH);
		NameScope.endScope();
	}

	/**
	 * Keys each layout's action by its command name, so a repeated name keeps only the last
	 * layout. Calling it again replaces the map entries, including the popup action.
	 */
	private void buildActions() {
		actions.put("CMD_LAYOUT_OPEN_LAYOUT_POPUP", new OpenLayoutPopupAction(this, "CMD_LAYOUT_OPEN_LAYOUT_POPUP"));
		final List<Layout2> layouts = ViewingSectionLayoutManager.getInstance().getLayouts();
		for (final Layout2 l : layouts) {
			final String cmdId = LayoutCommands.commandName(l);
			actions.put(cmdId, new LayoutButtonAction(cmdId, l));
		}
	}

	
	
	private void buildPopupGrid() {
		final List<Layout2> layouts = ViewingSectionLayoutManager.getInstance().getLayouts();
		// Five columns with as many rows as needed, or a square below 10 layouts. Examples: 12
		// layouts give 5 and 3, 7 layouts give 3 and 3, 0 layouts give 1 and 1.
		int cols = 5;
		int rows = (int) Math.ceil(layouts.size() / 5.0);
		if (layouts.size() < 10) {
			cols = Math.max(1, (int) Math.ceil(Math.sqrt(layouts.size())));
			rows = cols;
		}

		popupGrid = new JPanel(new CezanneGridLayout(rows, cols, 5, 5));
		EmptyBorder b = new EmptyBorder(5, 1, 1, 1);
		popupGrid.setBorder(b);
		final ResourceActionRegistry vlRegistry = ResourceManager.getRegistry(ResourceKey.VB_VIEWER_LAYOUT);
		// A layout gets a button only when the viewer-layout registry has an action of the same
		// name, so grid slots can outnumber buttons. The registry action's icon is used if
		// present, otherwise the resource manager's icon for that name.
		for (final Layout2 l : layouts) {
			l.normalize();
			final String name = LayoutCommands.commandName(l);
			final BaseAction action = vlRegistry.getAction(name);
			if (action != null) {
				final ActionBase myAction = actions.get(name);
				final Icon icon = action.getIcon();
				if (icon != null) {
					myAction.setIcon(icon);
				} else {
					myAction.setIcon( vlRegistry.getResourceManager().getIcon( name ));
				}
				final JButton button = new JButton(myAction);
				popupGrid.add(button);
			}
		}

	}

	/**
	 * updateIcon and selectSeriesCell later cast the button's icon to MatrixIcon, which depends on
	 * the 120 by 60 icon set here.
	 */
	private void buildToggleButton(Layout2 layout) {
		MatrixPanel panel = new MatrixPanel(layout, true);
		panel.setAllHighlighted(true);
		MatrixIcon icon = new MatrixIcon(panel, 120, 60);
		icon.setShowBorder(true);
		ActionBase actionBase = actions.get("CMD_LAYOUT_OPEN_LAYOUT_POPUP");

		actionBase.setIcon(icon);
		toggleButton = new JToggleButton(actionBase);
		toggleButton.setFocusable(false);
		ComponentNamer.setButtonName(toggleButton, "SelectMatrixPopup");
		
	}

	private void updateTitleBorder() {
		setBorder(CezanneBorderFactory.createTitledBorder(null, resources.getString("matrix_ser"),
				TitledBorder.LEADING, TitledBorder.TOP));
	}

	/**
	 * Stacks the given panel over inputPanel, so buildInputFields must have run first.
	 */
	private JPanel wrapPanel(JPanel panel) {
		JPanel nb = newBorderPanel();
		nb.add(panel, BorderLayout.CENTER);
		nb.add(inputPanel, BorderLayout.SOUTH);
		return nb;
	}

	/**
	 * Columns go in X and rows in Y. Enter and focus loss in either field both lead to
	 * applyFields.
	 */
	private void buildInputFields() {
		inputPanel = new JPanel();
		BoxLayout bl = new BoxLayout(inputPanel, BoxLayout.X_AXIS);
		inputPanel.setLayout(bl);
		JPanel pp = null;
		JLabel label = null;
		pp = new JPanel(new FlowLayout(FlowLayout.CENTER, 3, 0));
		label = new JLabel("X: ");
		columnsField = new JTextField("", 2);
		columnsField.addActionListener(this);
		columnsField.setDocument(new FilteredDocument("0123456789", 2));
		columnsField.addFocusListener(focusHandler);
		pp.add(resources.createView(label, columnsField));

		JPanel qq = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		label = new JLabel("Y: ");
		rowsField = new StableBackgroundTextField("", 2);
		rowsField.setDocument(new FilteredDocument("0123456789", 2));
		rowsField.addActionListener(this);
		rowsField.addFocusListener(focusHandler);
		qq.add(resources.createView(label, rowsField));

		

		ComponentNamer.setTextComponentName(columnsField, "MatrixColumns");
		ComponentNamer.setTextComponentName(rowsField, "MatrixRows");
		
		inputPanel.add(pp);
		inputPanel.add(qq);

	}

	// ***********************************************************************
	// Utilities
	// ***********************************************************************

	private JPanel newBorderPanel() {
		return new JPanel(new CezanneBorderLayout(0, 5));
	}

	// ***********************************************************************
	// Event Handling
	// ***********************************************************************

	private void updateIcon(Layout2 layout) {
		// Big matrices drop the highlighting: 5 columns by 2 rows exceeds the 4-column limit, so
		// the cells are drawn unhighlighted. The existing icon receives the new panel rather than
		// a new icon being made.
		currentLayout = layout;
		MatrixPanel panel = new MatrixPanel(layout, true);
		boolean showBorder = true;
		
		MatrixDim dim = LayoutMatrixUtil.getMatrixDim(layout);
		if(dim.getCols() > 4 || dim.getRows() > 8){
			showBorder = false;
		}
		panel.setAllHighlighted(showBorder);
		((MatrixIcon) toggleButton.getIcon()).setPanel(panel);
		((MatrixIcon) toggleButton.getIcon()).refresh();
		toggleButton.repaint();
	}
	
	private void clearFields(){
		columnsField.setText("");
		rowsField.setText("");
	}

	/**
	 * Only the first group's count is read. A ROW layout with 3 groups of 4 cells gives rows 3 and
	 * columns 4; a COLUMN layout gives columns 3 and rows 4.
	 */
	private void fillFields(Layout2 layout) {
		LayoutOrientation orientation = layout.getOrientation();
		int rows = 0, columns = 0;
		if (LayoutOrientation.COLUMN.equals(orientation)) {
			columns = layout.getColumnCount();
			rows = layout.getRowCount(0);
		} else {
			rows = layout.getColumnCount();
			columns = layout.getRowCount(0);
		}

		columnsField.setText(String.valueOf(columns));
		rowsField.setText(String.valueOf(rows));
	}

	/**
	 * Takes a zero-based cell index and repaints only when selectCell reports a change.
	 */
	public void selectSeriesCell(int cell) {
		ActionBase button = (ActionBase)toggleButton.getAction();
		MatrixIcon icon = (MatrixIcon) (button).getIcon();
		// cell numbers in the panel start at 1
		if (icon.getPanel().selectCell(cell+1)) {
			icon.refresh();
			repaint();
		}
	}

	/**
	 * Acts only when both fields hold text. For 20 by 20, 400 exceeds 256, and because rows is not
	 * larger, cols becomes 256 / 20 = 12, giving 240 cells. Nothing is dispatched when the result
	 * equals currentLayout, so repeated Enter or focus loss with the same values stays quiet.
	 */
	private void applyFields() {
		if (!columnsField.getText().isEmpty() && !rowsField.getText().isEmpty()) {
			int rows = Integer.parseInt(rowsField.getText());
			int cols = Integer.parseInt(columnsField.getText());
			if (rows * cols > MAX_CELLS) {
				if (rows > cols) {
					rows = MAX_CELLS / cols;
				} else {
					cols = MAX_CELLS / rows;
				}
			}

			final MatrixLayout l = new MatrixLayout(rows, cols);
			if (currentLayout != null  && !currentLayout.equals(l)) {
				updateIcon(l);
				
				
				HangingProtocolEvent hpEvt = new HangingProtocolEvent(HangingProtocolEventType.SERIES_MATRIX_BUTTON_CHANGED);
				hpEvt.setSeriesLayout(l);
				EventRegistry.dispatch(hpEvt);
			}
		}
	}
	
	/**
	 * Unlike applyFields, it dispatches the change even when the chosen layout equals the current
	 * one.
	 */
	private class LayoutButtonAction extends ActionBase {
		private Layout2 layoutModel;
		public LayoutButtonAction(String name, Layout2 l) {
			super(name);
			layoutModel = l;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					if(popupMenu != null){
						if(popupMenu.isVisible()){	
							popupMenu.setVisible(false);
						}
					}
				}
			});
			updateIcon(layoutModel);
			if (layoutModel.isFixed()) {
				fillFields(layoutModel);
			}else{
				clearFields();
			}
			HangingProtocolEvent hpEvt = new HangingProtocolEvent(HangingProtocolEventType.SERIES_MATRIX_BUTTON_CHANGED);
			hpEvt.setSeriesLayout(layoutModel);
			EventRegistry.dispatch(hpEvt);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Reacts only to Enter in one of the two size fields.
		if (e.getSource() instanceof JTextField) {
			final JTextField field = (JTextField) e.getSource();
			if (field == columnsField || field == rowsField) {
				applyFields();
			}
		}
	}

	/**
	 * Entering one empty-paired field puts "1" into the other, because applyFields needs both.
	 * Typing 3 in X with Y empty then leaving X applies 1 row by 3 columns.
	 */
	private FocusListener focusHandler = new FocusListener() {
		@Override
		public void focusGained(FocusEvent e) {
			if (e.getSource() == columnsField) {
				if (rowsField.getText().isEmpty()) {
					rowsField.setText("1");
				}
			} else if (e.getSource() == rowsField) {
				if (columnsField.getText().isEmpty()) {
					columnsField.setText("1");
				}
			}
		}

		@Override
		public void focusLost(FocusEvent e) {
			if (e.getSource() == columnsField || e.getSource() == rowsField) {
				applyFields();
			}
		}
	};
	
	/**
	 * Builds a new popup on every call around the same popupGrid and opens it just below the
	 * source component's lower edge.
	 */
	void showPopup(Object source)
	{
		popupMenu = new JPopupMenu("Matrix Selection");
		
		ComponentNamer.setPopupMenuName(popupMenu, "MatrixSelection");
		
		popupMenu.setBorderPainted( true );
		popupMenu.add(popupGrid);
		popupMenu.revalidate();
		popupMenu.pack();
		
		popupMenu.show((Component) source, 0, ((Component) source).getHeight());
		
	}
	
	// ***********************************************************************
	// Unregister Listeners
	// ***********************************************************************

	public void unregisterListeners(){
		EventRegistry.unregister(RVEventGroup.VB_HangingProtocol, hangingProtocolListener);
		EventRegistry.unregister(RVEventGroup.VB_GeneralPanel, generalPanelListener);
	}
	
	/**
	 * On LAYOUT_LIST_SET it rebuilds actions before the grid, since the grid reads its actions
	 * from the map; the next showPopup uses the new grid.
	 */
	private final NamedPropertyListener generalPanelListener = new NamedPropertyListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			
			if (evt instanceof GeneralPanelEvent) {
				GeneralPanelEvent myEvt = (GeneralPanelEvent) evt;
				GeneralPanelEventType type = myEvt.getType();
				switch (type) {
				case LAYOUT_LIST_SET:
						buildActions();
						buildPopupGrid();
					break;

				default:
					break;
				}
			}
		}

		@Override
		public String getName() {
			return "HangingProtocolModel";
		}

	};
}
