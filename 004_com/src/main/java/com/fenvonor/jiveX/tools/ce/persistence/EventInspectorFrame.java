package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.panels.ObjectTreePanel;
import com.fenvonor.tools.control.log.mapping.ResourceNameMapper;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * This class shows RVEvent.
 */
public class EventInspectorFrame extends VisusJFrame {

	private JFrame owner;
	private JTextField filterField;
	private JTextArea textArea;
	private ObjectTreePanel eventTree;
	private RVEvent<?> event;

	/**
	 * Guards against re-entrant filter updates.
	 */
	private boolean updating = false;

	/**
	 * Constructor.
	 */
	public EventInspectorFrame(RVEvent<?> rvEvent, JFrame owner) {
		super("Inspector Gadget");

		this.event = rvEvent;
		this.owner = owner;

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		initLayout();

		setHasUIScalingAdapter(true);
		bindListeners();
	}

	/**
	 * Initiates the layout.
	 */
	public void initLayout() {
		JPanel contentPanel = new JPanel(new CezanneBorderLayout());

		// north panel: filter field
		contentPanel.add(createFilterPanel(), BorderLayout.NORTH);

		// center panel: tree view
		contentPanel.add(createSplitPane(), BorderLayout.CENTER);

		getContentPane().add(contentPanel);
	}

	/**
	 * Creates the JSplitPane.
	 *
	 * @return The JSplitPane.
	 */
	public JSplitPane createSplitPane() {
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		eventTree = new ObjectTreePanel();
		eventTree.setClassNameFormatter(new ResourceNameMapper()::map);
		eventTree.setRootObject(this.event);

		splitPane.setTopComponent(new JScrollPane(eventTree));

		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		splitPane.setBottomComponent(new JScrollPane(textArea));

		return splitPane;
	}

	/**
	 * Creates the filter text field panel.
	 *
	 * @return The filter JPanel.
	 */
	public JPanel createFilterPanel() {
		JPanel filterPanel = new JPanel(new CezanneFlowLayout(4));

		filterField = new JTextField("");

		filterField.setMinimumSize(new Dimension(75, 15));
		filterField.setPreferredSize(new Dimension(75, 15));
		filterField.setSize(new Dimension(75, 15));

		filterPanel.add(filterField);

		return filterPanel;
	}

	/**
	 * Binds listeners to GUI-elements.
	 */
	private void bindListeners() {
		eventTree.addTreeSelectionListener2(new TreeSelectionHandler());
		filterField.getDocument().addDocumentListener(new DocumentChangeHandler());
		filterField.addKeyListener(new KeyHandler());
	}

	/**
	 * Applies the filter text from the text field every time the document
	 * changes or enter is typed.
	 *
	 * @param mode Mode to check the selected filter.
	 */
	private void applyFilter(int mode) {
		if (updating == false) {
			updating = true;

			String text = filterField.getText();

			eventTree.selectNextMatch(text, mode);

			updating = false;
		}
	}

	/**
	 * Displays the frame.
	 */
	public void display() {
		setSize(150, 250);
		pack();
		setLocationRelativeTo(this.owner);
		setVisible(true);
	}

	/**
	 * Shows the value of the selected tree node in the text area.
	 */
	private class TreeSelectionHandler implements TreeSelectionListener {

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event
		 * .TreeSelectionEvent)
		 */
		@Override
		public void valueChanged(TreeSelectionEvent e) {
			String text = "";

			TreePath tp = e.getNewLeadSelectionPath();

			if ( tp != null ) {
				Object treeLead = tp.getLastPathComponent();

				if ( treeLead instanceof ObjectTreePanel.ObjectNode ) {
					ObjectTreePanel.ObjectNode treeNode = (ObjectTreePanel.ObjectNode)treeLead;
					Object obj = treeNode.getValue();

					if ( obj != null ) {
						text = obj.toString();
					} else {
						text = treeNode.toString();
					}
				}
			}

			textArea.setText(text);
		}
	}

	/**
	 * Filters the tree on every change of the filter text (mode 0).
	 */
	private class DocumentChangeHandler implements DocumentListener {

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.
		 * DocumentEvent)
		 */
		@Override
		public void removeUpdate(DocumentEvent e) {
			applyFilter(0);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.
		 * DocumentEvent)
		 */
		@Override
		public void insertUpdate(DocumentEvent e) {
			applyFilter(0);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.
		 * DocumentEvent)
		 */
		@Override
		public void changedUpdate(DocumentEvent e) {
			applyFilter(0);
		}
	}

	/**
	 * Filters the tree with mode 1 when enter is typed.
	 */
	private class KeyHandler implements KeyListener {

		/* (non-Javadoc)
		 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
		 */
		@Override
		public void keyTyped(KeyEvent e) {
			if ("\n".equals("" + e.getKeyChar())) {
				applyFilter(1);
			}
		}

		/* (non-Javadoc)
		 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
		 */
		@Override
		public void keyPressed(KeyEvent event) {

		}

		/* (non-Javadoc)
		 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
		 */
		@Override
		public void keyReleased(KeyEvent event) {

		}

	}
}
