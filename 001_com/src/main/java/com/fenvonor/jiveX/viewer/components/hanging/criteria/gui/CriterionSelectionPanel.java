/*
 * Extends a shared criterion selection panel into a two-list editor: available criteria in one
 * list, chosen criteria in the other, with move buttons between them. It also offers an AND/OR
 * operator choice and a toggle that filters the chosen list by type. initModels registers the
 * named actions that the create methods later turn into buttons and radio buttons. Moving entries
 * always goes through onDoubleClick, which the add and remove actions and the Delete key also
 * call, and each change marks the panel dirty. The chosen list's context menu can negate a series
 * criterion or apply it to all series, and the latter is reported through property change events.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverImpl;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionListCellRenderer;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionListModel;
import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.SeriesCriteriaContextMenuProvider;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.contextmenu.ContextMenuCreator;
import com.fenvonor.tools.compare.Operator;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;

public class CriterionSelectionPanel extends
		com.fenvonor.jiveX.tools.criteria.gui.CriterionSelectionPanel {

	private static final String removeCommandKey = "CMD_CRITERION_REMOVE";
	public static final String openEditorCommand = "CMD_OPEN_CRITERION_EDITOR";
	private static final String operatorLabelKey = "LABEL_OPERATOR";
	private static final String orRadioKey = "RADIO_OPERATOR_OR";
	private static final String andRadioKey = "RADIO_OPERATOR_AND";
	private static final String selectedLabelKey = "LABEL_SELECTED_CRITERIA";
	private static final String toggleAtomicsCommand = "CMD_TOGGLE_HIDE_ATOMICS";
	private static final String addCommandKey = "CMD_CRITERION_ADD_EXTENDED";

	private JPanel optionsPanel;
	private JRadioButton orButton;
	private JRadioButton andButton;

	public CriterionSelectionPanel(CriteriaDataList criteria,
			List<Criterion> configuredValues) {
		// Defaults to not mandatory, with no disabled criteria.
		this(criteria, configuredValues, false, null);
	}

	public CriterionSelectionPanel(CriteriaDataList criteria,
			List<Criterion> configuredValues, boolean isMandatory,
			List<CriterionType> disabledCriteria) {
		// Negated criteria are not allowed unless a caller passes allowNegated explicitly.
		this(criteria, configuredValues, isMandatory, false, disabledCriteria);
	}

	public CriterionSelectionPanel(CriteriaDataList criteria,
			List<Criterion> configuredValues, boolean isMandatory,
			boolean allowNegated, List<CriterionType> disabledCriteria) {
		super(criteria, configuredValues, 0.0, 0.0, isMandatory, disabledCriteria);
		selectedModel.setAllowNegated(allowNegated);
		// A mandatory selection starts with AND chosen; otherwise this constructor leaves both
		// radio states untouched.
		if (isMandatory) {
			setOperator(Operator.AND);
		}

	}

	@Override
	protected void initModels() {
		// The add action moves the current selection of the available list and the remove action
		// moves the selection of the chosen list. Both reuse onDoubleClick, which picks the
		// direction from the list it is given.
		resources.addAction(new BaseAction(addCommandKey) {

			@Override
			public void actionPerformed(ActionEvent e) {
				CriterionSelectionPanel.this
						.onDoubleClick(CriterionSelectionPanel.this
								.getCriteriaList());
			}
		});
		resources.addAction(new BaseAction(removeCommandKey) {

			@Override
			public void actionPerformed(ActionEvent e) {
				CriterionSelectionPanel.this
						.onDoubleClick(CriterionSelectionPanel.this
								.getSelectedList());

			}
		});
		// The radio actions only mark the panel dirty; getOperator reads the operator from their
		// selection state.
		resources.addAction(new BaseAction(andRadioKey) {
			@Override
			public void actionPerformed(ActionEvent e) {
				CriterionSelectionPanel.this.setDirty(true);
			}
		});
		resources.addAction(new BaseAction(orRadioKey) {
			@Override
			public void actionPerformed(ActionEvent e) {
				CriterionSelectionPanel.this.setDirty(true);
			}
		});
		resources.addAction(new BaseAction(toggleAtomicsCommand) {

			// Declared as a state action so it backs a toggle button; each change switches the
			// chosen model's type filter on or off.
			@Override
			public boolean isState() {
				return true;
			}

			@Override
			public void setSelectedState(boolean newValue) {
				super.setSelectedState(newValue);
				selectedModel.setFilterByType(newValue);
			}
		});
		resources.addAction(new BaseAction("CMD_SERIES_NEGATE") {

			@Override
			public void actionPerformed(ActionEvent e) {
				negateSelected();
			}
		});
		resources.addAction(new BaseAction("CMD_SERIES_APPLY_ALL") {

			@Override
			public void actionPerformed(ActionEvent e) {
				applyToAllSeries();
			}
		});

		resources.addAction(new BaseAction(openEditorCommand) {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("Open criterion editor");
			}
		});
	}

	/**
	 * Sends the selected resolver as the new value of a CMD_SERIES_APPLY_ALL event, then sends an
	 * HP_PROPERTY_ENABLE_ACCEPT event. That second event has null old and new values and still
	 * fires, because property change support suppresses only equal non-null values.
	 */
	protected void applyToAllSeries() {
		firePropertyChange("CMD_SERIES_APPLY_ALL", null,
				(CriterionResolver) getSelectedList().getSelectedValue());
		firePropertyChange("HP_PROPERTY_ENABLE_ACCEPT",
				null, null);
	}

	/**
	 * Flips negation on the selected resolver in place, then refreshes the model so the list
	 * redraws the changed entry.
	 */
	protected void negateSelected() {
		CriterionResolver selectedValue = (CriterionResolver) getSelectedList()
				.getSelectedValue();
		selectedValue.setNegated(!selectedValue.isNegated());
		selectedModel.refresh();
		setDirty(true);
	}

	@Override
	protected void initActions() {
		DirtyAwarePanel searchPanel = createSearchPanel();
		DirtyAwarePanel rightPanel = createRightPanel();
		DirtyAwarePanel leftPanel = createLeftPanel();

		setLayout(new CezanneMigLayout("center, fill"));
		// Components are added in the order search, buttons, chosen list, so the move buttons sit
		// between the other two.
		add(searchPanel, "grow");
		add(rightPanel);
		add(leftPanel, "grow");
	}

	@Override
	public DirtyAwarePanel createLeftPanel() {
		label = resources.createLabel(selectedLabelKey);
		// The chosen model starts empty and receives the inverse of getAllowMultiple as its second
		// argument.
		selectedModel = new CriterionListModel(new ArrayList<>(),
				!getAllowMultiple());

		JList selectedList = new JList<>();
		selectedList.setCellRenderer(new CriterionListCellRenderer(true,
				resources));
		selectedList.setModel(selectedModel);
		selectedList.setDragEnabled(true);
		selectedList.setName("CriteriaSelectedList");
		// Drops use the selection as the drop location, and the list shares the panel's single
		// transfer handler.
		selectedList.setDropMode(DropMode.USE_SELECTION);
		selectedList.setTransferHandler(getTransferHandler());
		SwingTool.reregisterToolTip(selectedList);
		setSelectedList(selectedList);

		DirtyAwarePanel panel = new DirtyAwarePanel(new CezanneBorderLayout());
		panel.add(label, "North");
		JScrollPane scrollPane = new JScrollPane(getSelectedList());

		scrollPane.setPreferredSize(new Dimension(350, 300));
		scrollPane.setMinimumSize(new Dimension(150, 150));
		panel.add(scrollPane, "Center");
		// The operator and filter controls appear only when multiple criteria may be chosen.
		if (allowMultiple) {
			panel.add(createButtonPanel(), "South");
		}
		getSelectedList().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Delete moves the selected entries out exactly as the remove action does.
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					onDoubleClick(getSelectedList());
				}
			}
		});

		getSelectedList().addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					ContextMenuCreator contextMenuCreator = selectedModel
							.getContextMenu();
					Point point = e.getPoint();
					if (point == null) {
						return;
					}
					int index;
					Rectangle rect;
					// locationToIndex returns the nearest row even for a click below the last row,
					// so the bounds check below rejects clicks outside a cell. An empty list gives
					// null bounds and shows nothing.
					index = getSelectedList().locationToIndex(point);
					rect = getSelectedList().getCellBounds(index, index);

					if (rect == null) {
						return;
					}
					if (rect.contains(point)) {

						// The clicked row is selected first so that the negate and apply-to-all
						// actions work on that row.
						getSelectedList().setSelectedIndex(index);
						// Only a series criteria menu provider produces a menu here; other
						// providers show nothing.
						if (contextMenuCreator instanceof SeriesCriteriaContextMenuProvider) {
							SeriesCriteriaContextMenuProvider seriesCriteria = (SeriesCriteriaContextMenuProvider) contextMenuCreator;
							JPopupMenu menu = seriesCriteria.getPopupMenu();
							menu.pack();
							menu.show(e.getComponent(), e.getX(), e.getY());
						}
					}
				}
			}

		});
		return panel;
	}

	@Override
	public DirtyAwarePanel createRightPanel() {
		addButton = resources.createButton(removeCommandKey);
		addButton.setAlignmentX(0.5f);
		removeButton = resources.createButton(addCommandKey);
		removeButton.setAlignmentX(0.5f);
		DirtyAwarePanel panel = new DirtyAwarePanel(new CezanneMigLayout(
				"ins 0, hidemode 3, gap 0,wrap 1, aligny 50%", "", "[center]"));
		panel.add(removeButton,
				"gap left 3, gap right 3, gap top 1, gap bottom 2");
		panel.add(addButton,
				"gap left 3, gap right 3, gap top 1, gap bottom 2");
		// The editor button is added only if initialized is already true when this method runs.
		if(initialized){
			JButton editButton = resources.createButton(openEditorCommand);
			editButton.setAlignmentX(0.5f);
			editButton.setFocusable(false);
			panel.add(editButton);
		}
		return panel;
	}

	@Override
	protected JPanel createButtonPanel() {
		// Built once and cached, so later calls return the same panel and radio buttons.
		if (optionsPanel == null) {
			orButton = resources
					.createRadioButton(orRadioKey);
			andButton = resources
					.createRadioButton(andRadioKey);
			// The group keeps AND and OR mutually exclusive.
			ButtonGroup group = new ButtonGroup();
			group.add(andButton);
			group.add(orButton);
			DirtyAwarePanel operatorPanel = new DirtyAwarePanel(
					new CezanneFlowLayout(3, 5, 5));
			operatorPanel.add(resources
					.createLabel(operatorLabelKey));
			operatorPanel.add(andButton);
			operatorPanel.add(orButton);
			DirtyAwarePanel atomics = new DirtyAwarePanel(
					new CezanneFlowLayout(3, 5, 5));
			atomics.add(resources
					.createToggleButton(toggleAtomicsCommand));
			optionsPanel = new DirtyAwarePanel(new CezanneBorderLayout());
			optionsPanel.add(operatorPanel, "Center");
			optionsPanel.add(atomics, "East");
		}
		return optionsPanel;
	}

	@Override
	protected void onDoubleClick(JList source) {
		// Moves each selected resolver between the two models. From the available list, a fresh
		// non-negated resolver with the same UUID is added to the chosen list and the original is
		// removed, unless the chosen list already contains it. From the chosen list, the entry is
		// removed and its negation is reset. A fresh copy goes back to the available list only if
		// its resolved criterion is required. Example: moving a negated, non-required criterion
		// out of the chosen list leaves it in neither list.
		if (source instanceof JList) {
			List selection = readSelection(source);
			CriterionListModel selectedListModel = (CriterionListModel) getSelectedList()
					.getModel();
			CriterionListModel criteriaListModel = (CriterionListModel) getCriteriaList()
					.getModel();
			for (CriterionResolver resolver : (List<CriterionResolver>) selection) {
				try {
					if (source == getCriteriaList()) {
						if (!selectedListModel.contains(resolver)) {
							selectedListModel.addElement(new CriterionResolverImpl(resolver.getUUID(), false));
							criteriaListModel.removeElement(resolver);
							getCriteriaList().clearSelection();
							setDirty(true);
						}
					} else if (source == getSelectedList()) {
						if (!criteriaListModel.contains(resolver)){
							if (resolver.resolve(CriteriaSession.getInstance()
									.getDataList()).isRequired()) {
								criteriaListModel.addElement(new CriterionResolverImpl(resolver.getUUID(), false));
							}
							selectedListModel.removeElement(resolver);
							getSelectedList().clearSelection();
							setDirty(true);
							resolver.setNegated(false);
						}
					}
				} catch (CriterionNotFoundException e1) {
					// A criterion that no longer resolves is still removed from the selected list.
					if (source == getSelectedList()) {
						selectedListModel.removeElement(resolver);
						getSelectedList().clearSelection();
						setDirty(true);
						resolver.setNegated(false);
					}
				}
			}
		}
	}

	@Override
	public TransferHandler getTransferHandler() {
		// Created on first use and reused afterwards.
		if (transferHandler == null)
			transferHandler = new CriterionListTransferHandler();
		return transferHandler;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	public Operator getOperator() {
		// Anything other than a selected OR, including neither radio being set, counts as AND.
		if (resources.getAction(orRadioKey).isSelected()) {
			return Operator.OR;
		}
		return Operator.AND;
	}

	public void setOperator(Operator operator) {
		// Both states are set so the pair stays consistent; an operator that is neither AND nor
		// OR, including null, clears both.
		resources.getAction(andRadioKey).setSelectedState(Operator.AND.equals(operator));
		resources.getAction(orRadioKey).setSelectedState(Operator.OR.equals(operator));
	}
}
