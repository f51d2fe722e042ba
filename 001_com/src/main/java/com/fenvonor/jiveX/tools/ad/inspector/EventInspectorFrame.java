/*
 * Shows one RV event as a browsable object tree in its own window, with a search field above and a
 * read-only text area below that shows the selected node's string form. The constructor builds the
 * filter panel and split pane before it attaches listeners, because the listeners register on the
 * tree and field that those builders create. Each edit of the filter text passes the text to the
 * tree's selectNextMatch with offset 0, and typing Enter passes offset 1. The updating flag stops
 * a second search from starting while one is running. Callers open the window with showWindow.
 */
package com.fenvonor.jiveX.tools.ad.inspector;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.panels.ObjectTreePanel;
import com.fenvonor.tools.control.log.translation.ZippedStringTable;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class EventInspectorFrame extends VisusJFrame {

	/**
	 * The inspected rv event.
	 */
	private RVEvent<?> event;

	/**
	 * Guards against re-entrant filtering.
	 */
	private boolean updating = false;

	/**
	 * Contains the filter string.
	 */
	private JTextField filterField;

	/**
	 * Contains further details (toString of current node)
	 */
	private JTextArea detailArea;

	/**
	 * Contains object tree.
	 */
	private ObjectTreePanel tree;

	/**
	 * Parent component.
	 */
	private JFrame parent;

	public EventInspectorFrame(RVEvent<?> event, JFrame parent) {
		super("Inspector Gadget");
		this.event = event;
		this.parent = parent;
		// Closing disposes this frame only and does not exit the application.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		buildLayout();
		setHasUIScalingAdapter(true);
		// Must follow buildLayout, since tree and filterField stay null until the builders have
		// run.
		attachListeners();
	}

	public void buildLayout() {
		JPanel mainPanel = new JPanel(new CezanneBorderLayout());
		mainPanel.add(createFilterPanel(), BorderLayout.NORTH);
		mainPanel.add(createSplitPane(), BorderLayout.CENTER);
		getContentPane().add(mainPanel);
	}

	public JSplitPane createSplitPane() {
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// top panel contains tree
		tree = new ObjectTreePanel();
		tree.setClassNameFormatter(new ZippedStringTable());
		// The inspected event itself is the root of the tree.
		tree.setRootObject(this.event);
		JScrollPane scroller = new JScrollPane(tree);
		splitPane.setTopComponent(scroller);
		// bottom panel contains details / toString value
		detailArea = new JTextArea();
		detailArea.setEditable(false);
		// Long toString output wraps at word boundaries, so it stays within the pane's width.
		detailArea.setLineWrap(true);
		detailArea.setWrapStyleWord(true);
		scroller = new JScrollPane(this.detailArea);
		splitPane.setBottomComponent(scroller);

		return splitPane;
	}

	public JPanel createFilterPanel() {
		JPanel filterPanel = new JPanel(new CezanneFlowLayout(FlowLayout.TRAILING));
		filterField = new JTextField("");
		// Minimum, preferred and current size are all set to 75x15, so the flow layout keeps the
		// field that size even while it is empty.
		filterField.setMinimumSize(new Dimension(75, 15));
		filterField.setPreferredSize(new Dimension(75, 15));
		filterField.setSize(new Dimension(75, 15));
		filterPanel.add(filterField);
		return filterPanel;
	}

	private void attachListeners() {
		this.tree.addTreeSelectionListener2(new EventTreeListener());
		this.filterField.getDocument().addDocumentListener(new DocumentUpdateListener());
		this.filterField.addKeyListener(new KeyTypedListener());
	}

	/**
	 * Offset 0 comes from edits to the document and offset 1 from typing Enter; the text is read
	 * fresh on each call.
	 */
	private void filter(int offset) {
		if(!this.updating) {
			this.updating = true;

			String newValue = this.filterField.getText();
			tree.selectNextMatch(newValue, offset);

			this.updating = false;
		}
	}

	public void showWindow() {
		setSize(150, 250);
		// pack sizes the window to its contents' preferred sizes before it is placed and made
		// visible.
		pack();
		this.setLocationRelativeTo(this.parent);
		setVisible(true);
	}

	/**
	 * Fills detailArea from the lead selection: the node value's toString, or the node's own
	 * toString when the value is null. When nothing is selected or the node is not an ObjectNode,
	 * the text is cleared to empty.
	 */
	private class EventTreeListener implements TreeSelectionListener {

		@Override
		public void valueChanged(TreeSelectionEvent e) {
			String text = "";
			TreePath leadPath = e.getNewLeadSelectionPath();
			if (leadPath != null) {
				Object treeNode = leadPath.getLastPathComponent();
				if (treeNode instanceof ObjectTreePanel.ObjectNode) {
					ObjectTreePanel.ObjectNode node = (ObjectTreePanel.ObjectNode) treeNode;
					Object nodeObject = node.getValue();
					if (nodeObject != null) {
						text = nodeObject.toString();
					} else {
						text = node.toString();
					}
				}
			}
			detailArea.setText(text);
		}
	}

	/**
	 * Insertions, removals and attribute changes all restart the search at offset 0 with the
	 * current text.
	 */
	private class DocumentUpdateListener implements DocumentListener {

		@Override
		public void removeUpdate(DocumentEvent e) {
			filter(0);
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			filter(0);
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			filter(0);
		}
	}

	private class KeyTypedListener implements KeyListener {

		@Override
		public void keyPressed(KeyEvent e) {
			// no implementation here
		}

		@Override
		public void keyReleased(KeyEvent e) {
			// no implementation here
		}

		@Override
		public void keyTyped(KeyEvent e) {
			// Only a typed newline character (Enter) gets past this check; every other key returns
			// without searching.
			if(!"\n".equals(e.getKeyChar()+"")) {
				return;
			}
			filter(1);
		}
	}
}
