/*
 * Builds a Swing editor for a set of conditions: an input row picks a table, one of that table's
 * fields, an operator and a value, and a JTree below holds the result under a fixed root node.
 * Root children are either single conditions or OR group nodes that hold conditions as
 * alternatives. Callers first supply tables with their field lists through addTableElement and
 * operators through addOperators; actionAdd, drag and drop and the editor's remove button then
 * reshape the tree through addTreeItem and removeTreeItem. getConfiguration turns the root
 * children into Condition elements with numbered Rule children, setConfiguration rebuilds the tree
 * from such elements, and tree changes are reported to ChangeListeners through fireChange.
 */
package com.fenvonor.jiveX.tools.swing.conditions;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.models.actionbag.ActionBag;
import com.fenvonor.tools.swing.models.actionbag.ActionBagGUIFactory;
import com.fenvonor.tools.swing.models.all.ModelViewAccess;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.swing.combo.VisusComboLabelProvider;
import com.fenvonor.tools.swing.combo.VisusComboViewer;
import com.fenvonor.jiveX.tools.swing.conditions.resources.ConditionsResources;
import com.fenvonor.tools.swing.views.VisusButton;
import com.fenvonor.tools.swing.views.VisusTextField;
import com.fenvonor.tools.swing.views.label.VisusLabel;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.text.PreformatDateDocument;
import com.fenvonor.tools.text.PreformatDocuments;
import com.fenvonor.tools.text.PreformatTimeDocument;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p>
 * Class to edit and store auto delete conditions.
 * </p>
 */
public class ConditionsEditorPanel extends VisusJPanel implements ConditionsResources {

	/**
	 * Field names, compared ignoring case, whose values are entered as a time of day; the same
	 * four-way test appears in updateTextValueDocument, getTextValueText and checkTextValueText,
	 * so a new time field has to be added in all three.
	 */
	private static final String FIELD_PATIENTBIRTHTIME = "patientsBirthTime";

	private static final String FIELD_STUDYTIME = "studyTime";

	private static final String FIELD_SERIESTIME = "seriesTime";

	private static final String FIELD_IMAGETIME = "imageTime";

	/**
	 * Input pattern for date fields and also the text that counts as no input: a value equal to it
	 * is stored as null by getTextValueText and accepted by checkTextValueText.
	 */
	private static final String DATE_TEMPLATE = "YYYY-MM-DD";

	/**
	 * Input pattern for time fields; as with DATE_TEMPLATE, text equal to it means no value was
	 * entered.
	 */
	private static final String TIME_TEMPLATE = "HH:mm:ss";

	/**
	 * Serial UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Name of the group nodes whose conditions are alternatives; addTreeItem, getConfiguration and
	 * the drag source test for it, and setConfiguration names its groups with the equal literal
	 * "OR".
	 */
	protected static final String CHILD_OR = "OR";

	/**
	 * Logger
	 */
	private final Logger logger;

	/**
	 * MVC stuff.
	 */
	final ModelViewAccess modelViewAccess;

	/**
	 * All available table elements.
	 * 
	 * [{@link ConditionEditorElement}, {@link List} < {@link ConditionEditorElement} > ]
	 */
	private final Map tableElements;

	/**
	 * The input row and its controls are each created once, on first use, by the matching getter.
	 */
	private VisusJPanel panelInput;

	private VisusComboViewer comboTable;

	private VisusComboViewer comboField;

	private VisusComboViewer comboOpperator;

	private VisusTextField textValue;

	private VisusButton buttonAdd;

	/**
	 * Tree, root and model are created together in getTree, which the constructor reaches through
	 * initialize; before that rootNode and treeModel are null.
	 */
	private JTree tree;

	private ConditionTreeItem rootNode;

	private DefaultTreeModel treeModel;

	// unique id
	private int index;

	/**
	 * ChangeListeners notified by fireChange; created by the first addChangeListener, so null
	 * means no listener was ever added.
	 */
	private Vector listenerList;

	/**
	 * Shows a ConditionEditorElement by its display value in all three combos; any other object
	 * gets a null label.
	 */
	private class MyLabelProvider implements VisusComboLabelProvider {

		/**
		 * Default Constructor
		 */
		MyLabelProvider() {
		}

		/**
		 * @see com.fenvonor.jiveX.tools.swing.combo.VisusComboLabelProvider#getLabel(java.lang.Object)
		 */
		public String getLabel(Object object) {
			if (object instanceof ConditionEditorElement) {
				return ((ConditionEditorElement) object).diaplayValue;
			}
			return null;
		}
	}

	/**
	 * Draws every row except the root as a prefix plus, for conditions, their text: rows inside an
	 * OR group get the or-label, while top-level conditions and the group nodes themselves get the
	 * and-label.
	 */
	private class MyTreeCellRenderer extends DefaultTreeCellRenderer {

		/**
		 * Serial UID
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Labels read once from the resource bundle; MyTreeEditor reads them as well, so editor
		 * and renderer show the same text.
		 */
		private final String root;

		private final String and;

		private final String or;

		/**
		 * @param modelViewAccess access to the resource strings
		 */
		private MyTreeCellRenderer(ModelViewAccess modelViewAccess) {
			super();
			root = modelViewAccess.getResourceString("ConditionsEditorPanel.tree.root");
			and = modelViewAccess.getResourceString("ConditionsEditorPanel.tree.and");
			or = modelViewAccess.getResourceString("ConditionsEditorPanel.tree.or");
		}

		/**
		 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean,
		 *      boolean, boolean, int, boolean)
		 */
		public Component getTreeCellRendererComponent(final JTree jTree, final Object value, final boolean isSelected,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
			// The inherited selected flag is set by hand because this override does not call the
			// superclass; paint uses it to fill the selection background.
			this.selected = isSelected;
			if (selected) {
				setForeground(getTextSelectionColor());
			} else {
				setForeground(getTextNonSelectionColor());
			}
			if (rootNode == value) {
				this.setText(root);
			} else {
				final StringBuffer sb = new StringBuffer();
				final ConditionTreeItem item = (ConditionTreeItem) value;
				// Example: a condition whose parent is an OR group reads as the or-label, a colon
				// and the condition text; an item without a table shows only the label.
				if (item.name != CHILD_OR && item.getParent() != rootNode) {
					sb.append(or);
				} else {
					sb.append(and);
				}
				if (null != item.table) {
					sb.append(": ");
					sb.append(item.toString());
				}
				this.setText(sb.toString());
			}
			return this;
		}
	}
	
	/**
	 * Edits a row by showing its text next to a remove button; no text is edited, the editor
	 * exists so that a click on a row reaches the button.
	 */
	class MyTreeEditor extends DefaultTreeCellEditor {

		private final MyTreeCellRenderer renderer;

		private VisusJPanel panel;

		private JLabel labelText;

		private VisusButton buttonRemove;

		/**
		 * Item last handed to getTreeCellEditorComponent; the remove action removes this item, so
		 * it must be the row currently shown in the editor.
		 */
		public ConditionTreeItem selected;

		/**
		 * Creates the editor which shows a remove button for the edited item.
		 * 
		 * @param pTree
		 * @param renderer
		 */
		public MyTreeEditor(final JTree pTree, final MyTreeCellRenderer renderer) {
			super(pTree, renderer);
			this.renderer = renderer;
		}

		public boolean isCellEditable(final EventObject e) {
			// Only a mouse event over a row other than the root starts editing, so the root never
			// gets a remove button; any other event, including a null one, is refused.
			final boolean ret = false;
			if (e instanceof MouseEvent) {
				final Point mouse = ((MouseEvent) e).getPoint();
				final TreePath path = tree.getPathForLocation(mouse.x, mouse.y);
				if (null != path) {
					final ConditionTreeItem item = (ConditionTreeItem) path.getLastPathComponent();
					if (item != rootNode) {
						return true;
					}
				}
			}
			return ret;
		}

		public Component getTreeCellEditorComponent(final JTree tree, final Object value, final boolean isSelected,
			final boolean expanded, final boolean leaf, final int row) {

			final StringBuffer sb = new StringBuffer();
			// Same text rule as MyTreeCellRenderer, built from the renderer's labels; the item is
			// stored first so the remove button acts on it.
			selected = ((ConditionTreeItem) value);
			if (selected.name != CHILD_OR && selected.getParent() != rootNode) {
				sb.append(renderer.or);
			} else {
				sb.append(renderer.and);
			}
			if (null != selected.table) {
				sb.append(": ");
				sb.append(selected.toString());
			}
			return getDeletePanel(sb.toString());
		}

		/**
		 * Returns the panel with the item text and the remove button.
		 * 
		 * @param string text to show
		 */
		private VisusJPanel getDeletePanel(final String string) {
			// Panel, label and button are built once and reused for every edited row; only the
			// label text changes per call. The renderer's selection colours make the edited row
			// look selected.
			if (null == panel) {
				panel = new VisusJPanel(new CezanneGridBagLayout());
				panel.setBackground(renderer.getBackgroundSelectionColor());
				panel.setForeground(renderer.getTextSelectionColor());
				labelText = new JLabel();
				labelText.setBackground(renderer.getBackgroundSelectionColor());
				labelText.setForeground(renderer.getTextSelectionColor());
				final GridBagConstraints cons = new GridBagConstraints();
				cons.insets = new Insets(1, 5, 1, 5);
				cons.gridx = GridBagConstraints.RELATIVE;
				cons.gridy = 0;
				panel.add(labelText, cons);
				panel.add(getButtonRemove(), cons);
			}
			labelText.setText(string);
			panel.doLayout();
			panel.repaint();
			return panel;
		}

		/**
		 * <p>
		 * Returns the remove button.
		 * </p>
		 * 
		 * @return {@link VisusButton}
		 */
		private VisusButton getButtonRemove() {
			// The action is added to the shared action bag under the same key the button is then
			// created from, once per editor.
			if (null == buttonRemove) {
				final ActionBagGUIFactory guiFactory = modelViewAccess.getActionBagGUIFactory();
				final ActionBag actionBag = modelViewAccess.getActionBag();
				actionBag.addAction(new VisusAction("AutoDeleteConditionPanel.button.remove") {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent arg0) {
						// selected is read when the button is clicked, not when it was built, so
						// the one button removes whichever row is being edited.
						actionRemove(MyTreeEditor.this.selected);
					}
				});
				buttonRemove = guiFactory.createButton("AutoDeleteConditionPanel.button.remove", true, false);
			}
			return buttonRemove;
		}
	}

	/**
	 * Starts move drags from the tree and, after a successful move, removes the dragged node from
	 * its old position; oldNode carries that node from the gesture to the drop end.
	 */
	class TreeDragSource extends DragSourceAdapter implements DragGestureListener {

		private ConditionTreeItem oldNode;

		private JTree sourceTree;

		private DragSource source;

		public TreeDragSource(JTree tree, int actions) {
			sourceTree = tree;
			// The recognizer is registered on the tree and calls back dragGestureRecognized with
			// this object as listener.
			source = new DragSource();
			source.createDefaultDragGestureRecognizer(sourceTree, actions, this);
		}

		public void dragGestureRecognized(DragGestureEvent dge) {

			TreePath path = sourceTree.getSelectionPath();
			// A path with one element is the root alone, which may not be dragged.
			if ((path == null) || (path.getPathCount() <= 1)) {
				// Nothing selected
				return;
			}
			oldNode = (ConditionTreeItem) path.getLastPathComponent();
			// Group nodes cannot be dragged; only single conditions move.
			if (CHILD_OR.equals(oldNode.name)) {
				return;
			}

			// ConditionTreeItem is itself Transferable, so the node is handed to the drag as it
			// is.
			Transferable transferable = oldNode;

			source.startDrag(dge, DragSource.DefaultMoveDrop, transferable, this);
		}

		public void dragDropEnd(DragSourceDropEvent dsde) {
			// Only a completed move removes the source; TreeDropTarget.drop reports completion
			// only after addTreeItem has inserted the node at its new place, and removeTreeItem
			// then also dissolves a group left with a single condition.
			if (dsde.getDropSuccess()) {
				int action = dsde.getDropAction();
				if (action == DnDConstants.ACTION_MOVE) {
					removeTreeItem(oldNode);
				}
			}
		}
	}

	/**
	 * Accepts tree item drags over any row and, on drop, inserts the dragged node at the closest
	 * row through addTreeItem unless it would stay in the group it came from.
	 */
	class TreeDropTarget extends DropTargetAdapter {

		public TreeDropTarget(JTree tree) {
			// The DropTarget constructor installs itself on the tree, so this listener stays
			// active without a stored reference.
			new DropTarget(tree, this);
		}

		private ConditionTreeItem getNodeForEvent(DropTargetDragEvent dtde) {
			Point p = dtde.getLocation();
			DropTargetContext dtc = dtde.getDropTargetContext();
			JTree tree = (JTree) dtc.getComponent();
			// The closest path is used, so a point below the last row still targets that row.
			TreePath path = tree.getClosestPathForLocation(p.x, p.y);
			return (ConditionTreeItem) path.getLastPathComponent();
		}

		public void dragEnter(DropTargetDragEvent dtde) {

			// Drags that do not carry a tree item are refused as they enter the tree.
			if (!dtde.isDataFlavorSupported(ConditionTreeItem.TREE_ITEM_FLAVOR)) {
				dtde.rejectDrag();
			} else {
				TreePath path = getPath(dtde);
				ConditionTreeItem node = (ConditionTreeItem) path.getLastPathComponent();
				if (node != null) {
					dtde.acceptDrag(dtde.getDropAction());
				} else {
					dtde.rejectDrag();
				}
			}
		}

		public void dragOver(DropTargetDragEvent dtde) {
			ConditionTreeItem node = getNodeForEvent(dtde);
			if (node != null) {
				dtde.acceptDrag(dtde.getDropAction());
			} else {
				dtde.rejectDrag();
			}
		}



		private TreePath getPath(DropTargetEvent dtde) {
			Point p = null;
			if (dtde instanceof DropTargetDragEvent) {
				p = ((DropTargetDragEvent) dtde).getLocation();
			} else if (dtde instanceof DropTargetDropEvent) {
				p = ((DropTargetDropEvent) dtde).getLocation();
			} else {
				// Other event types carry no location, so the point 0,0 is used, which yields the
				// row nearest the top of the tree.
				p = new Point();
			}
			DropTargetContext dtc = dtde.getDropTargetContext();
			JTree tree = (JTree) dtc.getComponent();
			return tree.getClosestPathForLocation(p.x, p.y);
		}

		public void drop(DropTargetDropEvent dtde) {

			try {
				Transferable tr = dtde.getTransferable();
				if (tr.isDataFlavorSupported(ConditionTreeItem.TREE_ITEM_FLAVOR)) {
					TreePath path = getPath(dtde);
					ConditionTreeItem target = (ConditionTreeItem) path.getLastPathComponent();
					
					ConditionTreeItem src = (ConditionTreeItem) tr.getTransferData(ConditionTreeItem.TREE_ITEM_FLAVOR);
					// Example: dragging a condition from OR group 7 onto its sibling or onto group
					// 7 itself is rejected, so the drag source removes nothing; dropped onto a
					// top-level condition, addTreeItem wraps that condition and the dragged one
					// into a new OR group.
					if (!isSameParent(target, src)) {
						addTreeItem(path, src);
						// Completion with true makes TreeDragSource.dragDropEnd remove the node
						// from its old position.
						dtde.dropComplete(true);
					} else {
						dtde.rejectDrop();
					}
					return;
				}
				dtde.rejectDrop();
			} catch (Exception e) {
				logger.error("Drop failed!", e);
				dtde.rejectDrop();
			}
		}

		/**
		 * Checks whether the dragged item already belongs to the group of the drop target.
		 * 
		 * @param target
		 * @param src
		 * @return <code>true</code> if both have the same parent group
		 */
		private boolean isSameParent(ConditionTreeItem target, ConditionTreeItem src) {
			// For a leaf target the group is its parent, for any other target it is the target
			// itself; groups are compared by id, and on the leaf branch a parent id of
			// Integer.MIN_VALUE, which addTreeItem treats as not yet assigned, never counts as a
			// match.
			ConditionTreeItem parent = (ConditionTreeItem) src.getParent();
			if (target.isLeaf()) {
				ConditionTreeItem targetParent = (ConditionTreeItem) target.getParent();
				if (targetParent.id != Integer.MIN_VALUE && targetParent.id == parent.id) {
					return true;
				}
			} else {
				if (target.id == parent.id) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Constructor.
	 */
	public ConditionsEditorPanel(Logger logger) {
		this.logger = logger;
		// Labels, buttons and tree texts come from this resource bundle; it has to exist before
		// initialize, because the getters and getTree read it.
		this.modelViewAccess = new ModelViewAccess(ConditionsResources.class, "lang/ConditionsResources", true);
		tableElements = new HashMap();
		// Ids handed out by addTreeItem start one above Integer.MIN_VALUE, which that method
		// treats as no id yet, so an assigned id never equals the marker: the first item gets
		// MIN_VALUE + 1, the next MIN_VALUE + 2.
		index = Integer.MIN_VALUE + 1;
		// Runs last because building the tree needs modelViewAccess; afterwards rootNode and
		// treeModel are set.
		initialize();
	}

	/**
	 * <p>
	 * Initialize the user interface.
	 * </p>
	 */
	private final void initialize() {
		// Two rows: the input panel stretched to full width, then the tree in a scroll pane that
		// also takes all extra height.
		int row = 0;

		setLayout(new CezanneGridBagLayout());
		GridBagConstraints cons;

		cons = new GridBagConstraints();
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1;
		cons.gridx = 0;
		cons.gridy = row;
		add(getPanelInput(), cons);
		row++;

		cons = new GridBagConstraints();
		cons.insets = new Insets(5, 5, 5, 5);
		cons.fill = GridBagConstraints.BOTH;
		cons.weightx = 1;
		cons.weighty = 1;
		cons.gridx = 0;
		cons.gridy = row;

		add(new JScrollPane(getTree()), cons);
		row++;
	}

	/**
	 * <p>
	 * Return the panel which contains the input field.
	 * </p>
	 * 
	 * @return {@link VisusJPanel}
	 */
	private VisusJPanel getPanelInput() {
		GridBagConstraints cons;
		if (null == panelInput) {
			// Grid of two rows by five columns: table and field in row 0, operator and value in
			// row 1, the add button spanning both rows in column 4; only the value field has a
			// horizontal weight, so it alone widens with the panel.
			final LabelBagGUIFactory labelBagFactory = modelViewAccess.getLabelBagGUIFactory();
			final VisusLabel labelTable = labelBagFactory.createLabel("AutoDeleteConditionPanel.label.table");
			final VisusLabel labelField = labelBagFactory.createLabel("AutoDeleteConditionPanel.label.field");
			final VisusLabel labelOppertator = labelBagFactory.createLabel("AutoDeleteConditionPanel.label.opperator");
			final VisusLabel labelValue = labelBagFactory.createLabel("AutoDeleteConditionPanel.label.value");
			final Insets insets = new Insets(5, 5, 5, 5);
			panelInput = new VisusJPanel(new CezanneGridBagLayout());
			cons = new GridBagConstraints();
			cons.insets = insets;
			cons.fill = GridBagConstraints.HORIZONTAL;
			cons.gridx = 0;
			cons.gridy = 0;
			panelInput.add(labelTable, cons);

			cons = new GridBagConstraints();
			cons.insets = insets;
			cons.fill = GridBagConstraints.HORIZONTAL;
			cons.gridx = 1;
			cons.gridy = 0;
			panelInput.add(getComboTable(), cons);

			cons = new GridBagConstraints();
			cons.insets = insets;
			cons.fill = GridBagConstraints.HORIZONTAL;
			cons.gridx = 2;
			cons.gridy = 0;
			panelInput.add(labelField, cons);

			cons = new GridBagConstraints();
			cons.insets = insets;
			cons.fill = GridBagConstraints.HORIZONTAL;
			cons.gridx = 3;
			cons.gridy = 0;
			panelInput.add(getComboField(), cons);
			
			cons = new GridBagConstraints();
			cons.insets = insets;
			cons.fill = GridBagConstraints.HORIZONTAL;
			cons.gridx = 0;
			cons.gridy = 1;
			panelInput.add(labelOppertator, cons);

			cons = new GridBagConstraints();
			cons.insets = insets;
			cons.fill = GridBagConstraints.HORIZONTAL;
			cons.gridx = 1;
			cons.gridy = 1;
			panelInput.add(getComboOppertator(), cons);
			
			cons = new GridBagConstraints();
			cons.insets = insets;
			cons.fill = GridBagConstraints.HORIZONTAL;
			cons.gridx = 2;
			cons.gridy = 1;
			panelInput.add(labelValue, cons);

			cons = new GridBagConstraints();
			cons.insets = insets;
			cons.fill = GridBagConstraints.HORIZONTAL;
			cons.weightx = 1;
			cons.gridx = 3;
			cons.gridy = 1;
			panelInput.add(getTextValue(), cons);
			
			cons = new GridBagConstraints();
			cons.insets = insets;
			cons.fill = GridBagConstraints.BOTH;
			cons.gridheight = 2;
			cons.gridx = 4;
			cons.gridy = 0;
			panelInput.add(getButtonAdd(), cons);
		}
		return panelInput;
	}
	
	/**
	 * <p>
	 * Returns the add button.
	 * </p>
	 * 
	 * @return {@link VisusButton}
	 */
	private final VisusButton getButtonAdd() {
		if (null == buttonAdd) {
			// Same pattern as the remove button: the action is put into the action bag under the
			// key the button is then created with.
			final ActionBagGUIFactory guiFactory = modelViewAccess.getActionBagGUIFactory();
			final ActionBag actionBag = modelViewAccess.getActionBag();
			actionBag.addAction(new VisusAction("AutoDeleteConditionPanel.button.add") {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent arg0) {
					actionAdd();
				}
			});
			buttonAdd = guiFactory.createButton("AutoDeleteConditionPanel.button.add");
		}
		return buttonAdd;
	}

	/**
	 * <p>
	 * Return the combo viewer for add the possible table names.
	 * </p>
	 * 
	 * @return {@link VisusComboViewer}
	 */
	private VisusComboViewer getComboTable() {
		if (null == comboTable) {
			// Choosing a table runs actionTable, which refills the field combo.
			final Action action = new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(final ActionEvent e) {
					actionTable();
				}
			};
			comboTable = new VisusComboViewer(new MyLabelProvider(), true, action);
		}
		return comboTable;
	}

	/**
	 * <p>
	 * Return the combo viewer for add the possible field names.
	 * </p>
	 * 
	 * @return {@link VisusComboViewer}
	 */
	private VisusComboViewer getComboField() {
		if (null == comboField) {
			comboField = new VisusComboViewer(new MyLabelProvider());
			// Each selection change swaps the value field's document, so date and time fields get
			// their input pattern.
			comboField.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
					updateTextValueDocument();
				}
			});
		}
		return comboField;
	}

	/**
	 * Sets a date, time or plain document on the value field, depending on the selected field.
	 */
	private final void updateTextValueDocument() {
		// Example: a field whose value is studyDate gets the date document, STUDYTIME matches the
		// time names despite its case, and any other field gets a plain document; the Date suffix
		// test is case sensitive. A new document drops the text typed so far.
		ConditionEditorElement ceel = (ConditionEditorElement)getComboField().getSelectedElement();
		if (ceel.sqlValue != null && ceel.sqlValue.endsWith("Date")) {
			// getTextValue() is evaluated before the argument, so textValue already exists when it
			// is passed to the document.
			getTextValue().setDocument(new PreformatDateDocument(textValue, DATE_TEMPLATE));
		} else if (FIELD_STUDYTIME.equalsIgnoreCase(ceel.sqlValue)
			|| FIELD_SERIESTIME.equalsIgnoreCase(ceel.sqlValue)
			|| FIELD_IMAGETIME.equalsIgnoreCase(ceel.sqlValue)
			|| FIELD_PATIENTBIRTHTIME.equalsIgnoreCase(ceel.sqlValue)) {
			getTextValue().setDocument(new PreformatTimeDocument(textValue, TIME_TEMPLATE));
		} else {
			getTextValue().setDocument(new PlainDocument());			
		}
	}

	/**
	 * <p>
	 * Return the combo viewer which could house the possible opperators.
	 * </p>
	 * 
	 * @return {@link VisusComboViewer}
	 */
	private VisusComboViewer getComboOppertator() {
		if (null == comboOpperator) {
			comboOpperator = new VisusComboViewer(new MyLabelProvider());
		}
		return comboOpperator;
	}

	/**
	 * <p>
	 * Return the text field to field in the value.
	 * </p>
	 * 
	 * @return {@link VisusTextField}
	 */
	private VisusTextField getTextValue() {
		if (null == textValue) {
			textValue = new VisusTextField();
		}
		return textValue;
	}

	/**
	 * <p>
	 * Return the tree which shows the conditions.
	 * </p>
	 * 
	 * @return {@link JTree}
	 */
	private JTree getTree() {
		if (null == tree) {
			// This renderer supplies MyTreeEditor with labels and colours; the tree draws with a
			// second, separate instance.
			final MyTreeCellRenderer renderer = new MyTreeCellRenderer(modelViewAccess);
			// The root is named AND, which addTreeItem tests to insert into it directly.
			rootNode = new ConditionTreeItem("AND");
			treeModel = new DefaultTreeModel(rootNode);
			tree = new JTree(treeModel);
			// Single selection keeps getSelectionPath unambiguous for actionAdd and the drag
			// source.
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

			tree.setCellRenderer(new MyTreeCellRenderer(modelViewAccess));
			tree.setCellEditor(new MyTreeEditor(tree, renderer));
			// Editing has to be on for the remove-button editor to appear.
			tree.setEditable(true);

			// Both objects register themselves on the tree, which keeps them in use.
			new TreeDragSource(tree, DnDConstants.ACTION_MOVE);
			new TreeDropTarget(tree);

		}
		return tree;
	}

	/**
	 * <p>
	 * Fills the field combo with the fields of the selected table.
	 * </p>
	 */
	protected void actionTable() {
		// The field list is emptied first, so with no table selected the field combo ends up empty
		// instead of keeping the previous table's fields.
		final Object selected = getComboTable().getSelectedElement();
		getComboField().setElements(Collections.EMPTY_LIST);
		if (null != selected) {
			final List fields = (List) tableElements.get(selected);
			getComboField().setElements(fields);
		}
	}

	/**
	 * <p>
	 * Adds a new condition built from the input fields to the tree.
	 * </p>
	 */
	protected void actionAdd() {
		// The value may be null when the text is still the date or time pattern; the item is added
		// only if table, field and operator are chosen and the text passes checkTextValueText.
		final ConditionTreeItem newItem = new ConditionTreeItem(null);
		newItem.table = (ConditionEditorElement) getComboTable().getSelectedElement();
		newItem.field = (ConditionEditorElement) getComboField().getSelectedElement();
		newItem.operator = (ConditionEditorElement) getComboOppertator().getSelectedElement();
		newItem.value = getTextValueText(newItem.field);
		if (newItem.table != null && newItem.field != null && newItem.operator != null && checkTextValueText(newItem.field)) {
			// The selected row decides the place: no selection adds at the root, a group or a
			// grouped condition takes the item into that group, and a top-level condition is
			// grouped with it into a new OR node.
			final TreePath path = getTree().getSelectionPath();
			addTreeItem(path, newItem);
			getTree().updateUI();
		}
	}

	/**
	 * <p>
	 * Return the text of the text field. If it is a date field, so return null if the text is YYYY-MM-DD.
	 * </p>
	 * 
	 * @param field {@link ConditionEditorElement} element to check
	 * @return {@link String}
	 */
	private final String getTextValueText(ConditionEditorElement field) {
		// Example: for a date field the untouched text YYYY-MM-DD returns null, so no value is
		// stored; any other text, and every text of other fields, comes back unchanged.
		String text = getTextValue().getText();
		if (field != null) {
			if (field.sqlValue != null && field.sqlValue.endsWith("Date")) {
				return DATE_TEMPLATE.equals(text) ? null : text;
			} else if (FIELD_STUDYTIME.equalsIgnoreCase(field.sqlValue)
				|| FIELD_SERIESTIME.equalsIgnoreCase(field.sqlValue)
				|| FIELD_IMAGETIME.equalsIgnoreCase(field.sqlValue)
				|| FIELD_PATIENTBIRTHTIME.equalsIgnoreCase(field.sqlValue)) {
				return TIME_TEMPLATE.equals(text) ? null : text;
			} 
		}
		return text;
	}

	/**
	 * Checks the text of the value field for date and time fields.
	 * 
	 * @return <code>true</code> if the text is valid or still the template
	 */
	private final boolean checkTextValueText(ConditionEditorElement field) {
		// The untouched pattern counts as valid, in line with getTextValueText turning it into a
		// null value; fields of other kinds always pass.
		String text = getTextValue().getText();
		boolean ret = true;
		if (field != null) {
			if (field.sqlValue != null && field.sqlValue.endsWith("Date")) {
				ret = DATE_TEMPLATE.equals(text) || PreformatDocuments.checkDate(text);
			} else if (FIELD_STUDYTIME.equalsIgnoreCase(field.sqlValue)
				|| FIELD_SERIESTIME.equalsIgnoreCase(field.sqlValue)
				|| FIELD_IMAGETIME.equalsIgnoreCase(field.sqlValue) 
				|| FIELD_PATIENTBIRTHTIME.equalsIgnoreCase(field.sqlValue)){
				// The field holds only HH:mm:ss, while checkTime is given a six-digit fraction as
				// well; example: 12:30:00 is checked as 12:30:00.000000.
				ret = TIME_TEMPLATE.equals(text)|| PreformatDocuments.checkTime(text + ".000000");
			} 
		}
		return ret;
	}

	/**
	 * @param selected item to remove
	 */
	protected void actionRemove(ConditionTreeItem selected) {
		// The root is never removed; a null item, as before any row was edited, is ignored.
		if (null != selected && selected != rootNode) {
			removeTreeItem(selected);
		}
	}

	/**
	 * Inserts the item below the given path; a plain condition as target is grouped with the new item into an OR node.
	 * 
	 * @param path
	 * @param newItem
	 */
	protected final void addTreeItem(final TreePath path, final ConditionTreeItem newItem) {
		ConditionTreeItem parent = null;
		// An id of Integer.MIN_VALUE means none yet; an item that already has another id keeps it.
		if (newItem.id == Integer.MIN_VALUE) {
			newItem.id = index++;
		}
		if (null != path) {
			parent = (ConditionTreeItem) path.getLastPathComponent();
			// A group node, or the root named AND, receives the item itself.
			if (CHILD_OR.equals(parent.name) || "AND".equals(parent.name)) {
				// group nodes take the new item directly
			} else if (parent.getParent() != null && CHILD_OR.equals(((ConditionTreeItem) parent.getParent()).name)) {
				// A condition inside an OR group: the item joins that group.
				parent = (ConditionTreeItem) parent.getParent();
			} else {
				// A top-level condition is taken out of the root, put into a new OR group with a
				// fresh id, and the group is appended at the end of the root. Example: root A, B,
				// D with B selected and C added gives A, D, OR(B, C).
				ConditionTreeItem orParent = new ConditionTreeItem(CHILD_OR);
				orParent.id = index++;
				treeModel.removeNodeFromParent(parent);
				orParent.add(parent);
				treeModel.insertNodeInto(orParent, rootNode, rootNode.getChildCount());
				parent = orParent;
			}
		}
		// Without a path the item goes to the root.
		if (null == parent) {
			parent = rootNode;
		}
		treeModel.insertNodeInto(newItem, parent, parent.getChildCount());

		// getRowCount is read again on every pass because expanding a row adds rows, so rows that
		// appear during the loop are expanded as well.
		for (int i = 0; i < getTree().getRowCount(); i++) {
			getTree().expandRow(i);
		}
		fireChange();
	}

	/**
	 * <p>
	 * Remove the tree item.
	 * </p>
	 * 
	 * @param pOldNode {@link ConditionTreeItem}
	 */
	public final void removeTreeItem(final ConditionTreeItem pOldNode) {
		// Precondition: the node must still be in the tree, since
		// DefaultTreeModel.removeNodeFromParent throws IllegalArgumentException for a node without
		// a parent; the parent is read before the removal, while it is still attached.
		ConditionTreeItem parent = (ConditionTreeItem) pOldNode.getParent();
		treeModel.removeNodeFromParent(pOldNode);
		// An OR group left with fewer than two conditions is dissolved: the remaining one moves to
		// the end of the root and the group is removed. Example: removing C from OR(B, C) leaves B
		// as a top-level condition.
		if (parent != null && parent != rootNode && parent.getChildCount() < 2) {
			int count = parent.getChildCount();
			for (int i = 0; i < count; i++) {
				// Index 0 each time, because every removal shifts the next child to the front.
				ConditionTreeItem child = (ConditionTreeItem) parent.getChildAt(0);

				treeModel.removeNodeFromParent(child);
				treeModel.insertNodeInto(child, rootNode, rootNode.getChildCount());
			}
			treeModel.removeNodeFromParent(parent);
		}
		fireChange();
	}

	/**
	 * <p>
	 * Add some table names in the combo box. The fields which are contained in the table will be stored internal.
	 * </p>
	 * 
	 * @param pTable {@link ConditionEditorElement} the editor element which represent the table name.
	 * @param pFileds {@link List} contains all fields of the given table.
	 */
	public final void addTableElement(final ConditionEditorElement pTable, final List pFileds) {
		// A table element equal to an existing key replaces its field list; on every call the
		// sorted key set becomes the whole content of the table combo.
		tableElements.put(pTable, pFileds);
		List tables = new ArrayList(tableElements.keySet());
		// Sorts by display value with null elements and null display values last. Example: Study,
		// Patient and an element without display value give Patient, Study, then the unnamed one.
		Collections.sort(tables, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				final ConditionEditorElement s0 = (ConditionEditorElement) arg0;
				final ConditionEditorElement s1 = (ConditionEditorElement) arg1;
				if (null == s0 && null == s1) {
					return 0;
				}
				if (null == s0) {
					return 1;
				}
				if (null == s1) {
					return -1;
				}
				if (null == s0.diaplayValue && null == s1.diaplayValue) {
					return 0;
				}
				if (null == s0.diaplayValue) {
					return 1;
				}
				if (null == s1.diaplayValue) {
					return -1;
				}
				return (s0.diaplayValue).compareTo(s1.diaplayValue);
			}
		});
		getComboTable().setElements(tables);
	}

	/**
	 * <p>
	 * Add possible opperators into the given combo viewer.
	 * </p>
	 * 
	 * @param pOpperatorElements {@link List }
	 */
	public void addOperators(List pOpperatorElements) {
		// Replaces the operator list; getOperatorElement searches this list, so operators should
		// be set before setConfiguration for stored operators to map to these instances.
		getComboOppertator().setElements(pOpperatorElements);
	}

	/**
	 * <p>
	 * Clear the viewer and add all table elements which have been set.
	 * </p>
	 */
	public void clear() {
		// The selection is cleared first so no path to a removed node stays selected; reload tells
		// the tree the whole structure changed. Table and operator lists are kept.
		getTree().clearSelection();
		rootNode.removeAllChildren();
		treeModel.reload(rootNode);
		fireChange();
	}

	/**
	 * <p>
	 * Return the configuration.
	 * </p>
	 * 
	 * @return the configuration
	 */
	public final ConfigurationElement[] getConfiguration() {
		// One Condition element per root child, in root order. A group gives Rule1 to RuleN in
		// group order; a single condition gives one rule numbered by its root position, so a lone
		// condition at root index 2 yields Rule3.
		final int rootCount = rootNode.getChildCount();
		final ConfigurationElement[] conditions = new ConfigurationElement[rootCount];
		for (int i = 0; i < rootCount; i++) {
			final ConditionTreeItem child = (ConditionTreeItem) rootNode.getChildAt(i);
			conditions[i] = new ConfigurationElement("Condition");
			if (CHILD_OR.equals(child.name)) {
				int childCount = child.getChildCount();
				for (int j = 0; j < childCount; j++) {
					ConditionTreeItem subChild = (ConditionTreeItem) child.getChildAt(j);
					addRule(conditions[i], subChild, j + 1);
				}
			} else {
				addRule(conditions[i], child, i + 1);
			}
		}
		return conditions;
	}

	/**
	 * Adds a rule element for the given item to the condition element.
	 * 
	 * @param parent
	 * @param child
	 * @param nr 
	 */
	private void addRule(ConfigurationElement parent, final ConditionTreeItem child, int nr) {
		// Table, field and operator of the item must be set, since their sqlValue is read; the
		// value is passed as it is, null included.
		final ConfigurationElement ruleChild = new ConfigurationElement("Rule" + nr, parent);
		ruleChild.addAttribute("table", child.table.sqlValue);
		ruleChild.addAttribute("field", child.field.sqlValue);
		ruleChild.addAttribute("operator", child.operator.sqlValue);
		ruleChild.addAttribute("value", child.value);		
	}

	/**
	 * <p>
	 * Set the configuration.
	 * </p>
	 * 
	 * @param conditions the Configuration to set
	 * @throws ConfigurationException
	 */
	public void setConfiguration(final ConfigurationElement[] conditions) throws ConfigurationException {
		// Existing conditions are removed first; listeners then get one event from clear, one per
		// addTreeItem call and the final one below.
		clear();
		if (null != conditions) {
			for (int i = 0; i < conditions.length; i++) {
				final Vector child = conditions[i].getAllChildren();				
				// Collects the rules of one Condition; the group is only added if it ends up with
				// two or more rules.
				ConditionTreeItem ruleParant = new ConditionTreeItem("OR");
				// ruleOperator decides the shape: missing or OR in any case groups all rules as
				// alternatives, any other value puts each rule at the root as its own condition.
				// Example: Rule1 and Rule2 without ruleOperator become OR(Rule1, Rule2).
				ruleParant.operator = getOperatorElement(conditions[i].getStringValue("ruleOperator", null));
				for (Iterator iterator = child.iterator(); iterator.hasNext();) {
					ConfigurationElement object = (ConfigurationElement) iterator.next();
					ConditionTreeItem ruleChild = new ConditionTreeItem(object.getName());
					// The stored strings are mapped back to the known table, field and operator
					// elements where one matches, so the combos and later lookups see the same
					// instances.
					ruleChild.table = getTableElement(object.getStringValue("table", null));
					ruleChild.field = getFieldElement(ruleChild.table, object.getStringValue("field", null));
					ruleChild.operator = getOperatorElement(object.getStringValue("operator", null));
					ruleChild.value = object.getStringValue("value", null);
					if (ruleParant.operator == null || "OR".equalsIgnoreCase(ruleParant.operator.sqlValue)) {
						ruleParant.add(ruleChild);
					} else {
						addTreeItem(null, ruleChild);
					}
				}
				// A single collected rule is added on its own rather than as a one-item group; an
				// empty group is dropped.
				if (ruleParant.getChildCount() == 1) {
					addTreeItem(null, (ConditionTreeItem)ruleParant.getChildAt(0));
				} else if (ruleParant.getChildCount() > 0) {
					addTreeItem(null, ruleParant);
				}
			}
		}
		fireChange();
	}

	/**
	 * Returns the known table element for the value, or a new element for it.
	 * 
	 * @param value
	 * @return
	 */
	private final ConditionEditorElement getTableElement(final String value) {
		// Looks through the keys given to addTableElement for one whose equals accepts the string;
		// without a match a new element uses the string for both constructor arguments, so unknown
		// tables still load. A null string yields null.
		if (null != value) {
			final Set entries = tableElements.keySet();
			for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
				ConditionEditorElement eel = (ConditionEditorElement) iterator.next();
				if (eel.equals(value)) {
					return eel;
				}
			}

			return new ConditionEditorElement(value, value);
		}
		return null;
	}


	/**
	 * Returns the known field element of the table for the value, or a new element for it.
	 * 
	 * @param value
	 * @return
	 */
	private final ConditionEditorElement getFieldElement(final ConditionEditorElement tableElement, final String value) {
		if (null != tableElement && null != value) {
			// Searches only the field list of the given table; a table without a list, such as one
			// created by getTableElement, always gets a new element.
			final List fields = (List)tableElements.get(tableElement);
			if (null != fields) {	
				for (Iterator iterator = fields.iterator(); iterator.hasNext();) {
					ConditionEditorElement eel = (ConditionEditorElement) iterator.next();
					if (eel.equals(value)) {
						return eel;
					}
				}
			}

			return new ConditionEditorElement(value, value);
		}
		return null;
	}


	/**
	 * Returns the known operator element for the value, or a new element for it.
	 * 
	 * @param operator
	 * @return
	 */
	private final ConditionEditorElement getOperatorElement(final String operator) {
		if (null != operator) {
			// Matches against the operators currently in the combo, so the result depends on
			// addOperators having run before.
			final List operators = getComboOppertator().getElementList();
			for (Iterator iterator = operators.iterator(); iterator.hasNext();) {
				ConditionEditorElement eel = (ConditionEditorElement) iterator.next();
				if (eel.equals(operator)) {
					return eel;
				}
			}
			return new ConditionEditorElement(operator, operator);
		}
		return null;
	}

	/**
	 * <p>
	 * Inform all listener about a changed event.
	 * </p>
	 */
	private synchronized void fireChange() {
		// Nothing happens until a listener has been added; one event instance is shared by all
		// listeners, which are called in the order they were added, with the count read once
		// before the loop.
		if (null == listenerList) {
			return;
		}
		final ChangeEvent e = new ChangeEvent(this);
		final int count = listenerList.size();
		for (int i = 0; i < count; i++) {
			final ChangeListener element = (ChangeListener) listenerList.get(i);
			element.stateChanged(e);
		}
	}

	/**
	 * <p>
	 * Add change listener.
	 * </p>
	 * 
	 * @param pListener {@link ChangeListener} listener to add.
	 */
	public void addChangeListener(final ChangeListener pListener) {
		if (null == listenerList) {
			// Created on first use; the same listener added twice is notified twice.
			listenerList = new Vector();
		}
		listenerList.add(pListener);
	}

	/**
	 * <p>
	 * Remove the change listener.
	 * </p>
	 * 
	 * @param pListener {@link ChangeListener} listener to remove.
	 * @return <code>true</code> if the listener was successfully removed from the list; <code>false</code> otherwise
	 */
	public boolean removeChangeListener(final ChangeListener pListener) {
		// Returns false when no listener was ever added; otherwise Vector.remove drops only the
		// first occurrence.
		if (null == listenerList) {
			return false;
		}
		return listenerList.remove(pListener);
	}

}
