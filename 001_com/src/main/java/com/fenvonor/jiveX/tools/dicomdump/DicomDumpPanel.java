package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A panel to view the content of a DICOM Dataset in a tree table. The content
 * is set with {@code setDicomObject()} or loaded from a file.
 */

public class DicomDumpPanel extends JPanel implements
		ClipboardOwner {

	/**
	 * @serial
	 */
	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getInstance("jx.client.dicomdump");

	/**
	 * Table containing all DICOM content.
	 */
	private DicomDumpTable table = null;

	/**
	 * Label for source information (if file is loaded instead of passed directly).
	 */
	private String source = null;

	/**
	 * Dialog containing this panel.
	 */
	private SearchDialog dialog = null;
	private ResourceActionRegistry resources;

	/**
	 * True iff only Tags and Values are to be provided.
	 */
	private boolean compact = false;

	private JScrollPane scrollPane = null;

    /**
     * This is the action command of the close button. actionPerformed treats every other command
     * as copy.
     */
    private static final String CLOSE_KEY = "close";

	/**
	 * Widens the last shown column to fill the viewport when resized.
	 */
	private ComponentAdapter resizeListener = new ComponentAdapter() {
		@Override
		public void componentResized(ComponentEvent ce) {
			// The last column is index 2 in compact mode and 5 otherwise. It gets the viewport
			// width minus the preceding columns. Example: viewport 700 and columns before it
			// totalling 250 gives 450.
			Dimension viewPortSize = DicomDumpPanel.this.scrollPane.getViewport().getSize();
			int colToResize = (DicomDumpPanel.this.compact) ? 2 : 5; 
			int valueWidth = DicomDumpPanel.this.table.getColumnModel().getColumn(colToResize).getWidth();
			int otherWidth = 0;
			for (int i=0; i<colToResize; i++) {
				otherWidth += DicomDumpPanel.this.table.getColumnModel().getColumn(i).getWidth();
			}
			int newValueWidth = viewPortSize.width - otherWidth;
			// The column only ever grows. If the other columns already fill the viewport, nothing
			// changes.
			if ((newValueWidth > 0) && (valueWidth < newValueWidth)) {
				DicomDumpPanel.this.table.getColumnModel().getColumn(colToResize).setPreferredWidth(newValueWidth);
				DicomDumpPanel.this.table.doLayout();
			}
		}
	};


	/**
	 * Create a new panel to view DICOM meta data.
	 */
	public DicomDumpPanel() {
		this(null, null);
	}

	/**
	 * Create a new panel to view DICOM meta data.
	 * @param file  File holding DICOM file to render dump from.
	 * @param title Title shown in the border of this panel.
	 */
	DicomDumpPanel(String file, String title) {
		super(new CezanneBorderLayout());
		if (title != null) {
			this.setBorder(CezanneBorderFactory.createTitledBorder(title));
		}
		// The table starts empty. Content comes later through setDicomObject or loadFile.
		this.table = new DicomDumpTable(null);
		ComponentNames.nameComponent(this.table, "dcmTreeTable");
		this.scrollPane = new WheelScrollPane( this.table);
		this.add(this.scrollPane, BorderLayout.CENTER);
		this.setPreferredSize(new Dimension(700, 450));
		// This must run before loadFile, which uses these resources to report load errors.
		this.resources = ResourceManager.getRegistry(ResourcePath.DICOMDUMP);
		if (file != null) {
			setSource(file);
			this.loadFile(file);
		}
		// Registered after the table and scroll pane exist, because the listener reads both.
		this.addComponentListener(this.resizeListener);
	}

	/**
	 * Create a panel to display a dump of a DICOM Object.
	 * @param dcmObj  {@code DicomObject} instance to represent.
	 */
	public DicomDumpPanel(DicomObject dcmObj) {
		this(null, null);
		setDicomObject(dcmObj);
	}

	/**
	 * Action event for copy menu item listener.
	 */
	private void copySelection() {

		// get all selected elements

		if (this.table.getSelectedRowCount() > 0) {

			Clipboard clipboard;
			clipboard = getToolkit().getSystemClipboard();

			// Rows are joined by newlines and values within a row by ", ", with null values
			// skipped. For example, row values {"a", null, "b"} give "a, b".
			int[] rowNumbers = this.table.getSelectedRows();
			StringBuffer strBuff = new StringBuffer();
			for (int i = 0; i < rowNumbers.length; i++) {
				if (i > 0) {
					strBuff.append('\n');	
				}
				String values[] = this.table.getRowValues(rowNumbers[i]);
				if( values!=null) {
					for( int j=0; j< values.length; j++) {
						String value = values[j];
						if( value!=null) {
							// A value at the start of a line gets no separator. A row whose values
							// are all null leaves an empty line.
							if( strBuff.length() > 0 && ! strBuff.toString().endsWith("\n"))
								strBuff.append( ", ");
							strBuff.append(value);
						}
					}
				}
			}
			StringSelection stringSelection = new StringSelection(
					strBuff.toString());
			// This panel is the clipboard owner. lostOwnership does nothing.
			clipboard.setContents(stringSelection, this);
		}
	}

	/**
	 * Sets the DICOM object displayed by this table.
	 * 
	 * @param dicomObject  {@code DicomObject} to display.
	 */
	public void setDicomObject(DicomObject dicomObject) {
		this.table.setDicomObject(dicomObject);
	}

	/**
	 * Get the DICOM object displayed by this table.
	 * 
	 * @return  current {@code DicomObject}.
	 */
	public DicomObject getDicomObject() {
		return this.table.getDicomObject();
	}

	/**
	 * Set identifying label for loaded content, e.g. file name.
	 * @param sourceName  The source for this panels content.
	 */
	public void setSource(String sourceName) {
		this.source = sourceName;
	}

	/**
	 * Show dump table expanded (table/tree).
	 * @param expanded  If set show also descriptive values.
	 */
	public void setExpanded(boolean expanded) {
		this.table.setShowValues(expanded);
	}

	/**
	 * @return  Source identifier label.
	 */
	public String getSource() {
		return this.source;
	}

	/**
	 * Load DICOM dump from file.
	 * @param sourceFile  Path to dump source file including path.
	 */
	public void loadFile(String sourceFile) {
		// Load file to display dump of
		DicomObject dmcObj = null;
		// The source is set before loading, so it names the file even when loading fails.
		this.source = sourceFile;
		try {
			dmcObj = new DicomObject(sourceFile);
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable e) {
			// Every other failure, Errors included, is logged and shown to the user. The object
			// already shown stays in place.
			IconResourceManager resources = this.resources.getResourceManager();
			logger.error("DicomObject("+sourceFile+") failed:"+e,e);
			VisusOptionPane.
			showNotice(this, resources.getResourceString("error")+e.toString(),
					resources.getResourceString("error"), JOptionPane.ERROR_MESSAGE);
		}
		if (dmcObj != null) {
			setDicomObject(dmcObj); 
		}
	}

	/**
	 * Create dialog wrapping this panel.
	 * 
	 * @param parent  Frame to display this dialog associated with.
	 * @param title   Title to be shown by this dialog.
	 * 
	 * @return  dialog to display this panel at.
	 */
	public JDialog createDialog(Frame parent, String title) {
		// This dialog is non-modal and is not stored in the dialog field, unlike in showDialog.
		SearchDialog dlg = new SearchDialog(parent, title, this, false);
		try {
			// A failed UI update is only logged. The dialog is still returned.
			SwingTool.updateUI(dlg);
		} catch (Exception ex) {
			logger.error("Error while updating component tree UI: " + ex, ex);
		}
		return dlg;
	}

	/**
	 * Show modal dialog containing this dump panel.
	 * @param ownerFrame  Frame the dialog is to be associated with.
	 * @param title       Title for the resulting dialog.
	 */
	public void showModalDialog(Frame ownerFrame, String title) {
		showDialog(ownerFrame, title, true);
	}

	/**
	 * Show dialog containing this dump panel.
	 * @param ownerFrame  Frame the dialog is to be associated with.
	 * @param title       title to be set for the dialog created.
	 * @param modal       Whether the dialog is modal.
	 */
	public void showDialog(Frame ownerFrame, String title, boolean modal) {
		if (this.source != null) {
			title = title + " (" + this.source + ")";
		}
		// The dialog is stored so its dispose can clear the field. Modality must be set before
		// setVisible, which blocks here when modal.
		this.dialog = new SearchDialog(ownerFrame, title, this);
		this.dialog.setModal(modal);
		try {
			SwingTool.updateUI(this.dialog);
		} catch (Exception ex) {
			logger.error("Error while updating component tree UI: " + ex, ex);
		}
		this.dialog.setVisible(true);
	}

	/**
	 * A dialog showing a dump panel with a search bar and copy and close buttons.
	 */
	private class SearchDialog extends ScalingDialog implements
			ActionListener {

		private JButton closeButton = null;

		private JButton copyButton = null;

		/**
		 * Panel contained by this dialog.
		 */
		private DicomDumpPanel dumpPanel;

		private JTextField searchField = null;

		private JLabel searchLabel;

		/**
		 * Create the dialog
		 */
		SearchDialog(Frame parent, String title,
				DicomDumpPanel parameters) {
			this(parent, title, parameters, true);
		}

		/**
		 * Create the dialog
		 */
		SearchDialog(Frame parent, String title,
				DicomDumpPanel parameters, boolean modal) {
			super(parent, title, modal);
			ComponentNames.nameWindow(this, "JDICOMDump");
			// Closing the window goes through the overridden dispose, so the cleanup matches the
			// close button.
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.dumpPanel = parameters;
			JPanel buttonBar = new JPanel(new CezanneFlowLayout());
			IconResourceManager resources = DicomDumpPanel.this.resources.getResourceManager();
			this.copyButton = new JButton(resources.getResourceString("copy"));
			this.copyButton.addActionListener(this);
			this.copyButton.setActionCommand( "copy");
			this.closeButton = new JButton(resources.getResourceString("close"));
			this.closeButton.addActionListener(this);
			this.closeButton.setActionCommand(CLOSE_KEY);
			buttonBar.add(this.copyButton);
			buttonBar.add(this.closeButton);

			this.getContentPane().add(buttonBar, BorderLayout.SOUTH);
			// The panel is added as the dialog's centre. A component has one parent, so this takes
			// it out of any earlier container.
			this.getContentPane().add(this.dumpPanel, BorderLayout.CENTER);
			// The search bar is built after dumpPanel is assigned, because its listeners reach the
			// table through it.
			this.getContentPane().add(createSearchBar(), BorderLayout.NORTH);
			setScalingEnabled( true);
			pack();
		}

		/**
		 * Create the top search bar.
		 * @return Search bar panel.
		 */
		private Component createSearchBar() {
			JPanel buttonBar = new JPanel();
			CezanneFlowLayout layout = new CezanneFlowLayout(FlowLayout.RIGHT);
			buttonBar.setLayout(layout);
			buttonBar.setBorder(CezanneBorderFactory.createEmptyBorder(
					1, 0, 1, 0));
			IconResourceManager resources = DicomDumpPanel.this.resources.getResourceManager();
			this.searchLabel = new JLabel();
			this.searchLabel.setText(resources.getResourceString("search") + ":");
			buttonBar.add(this.searchLabel);
			buttonBar.add(createSearchField());
			this.searchField.requestFocusInWindow();
			return buttonBar;
		}

		/**
		 * Create the text field to do the filtering.
		 * @return Textfield to enter filter text into.
		 */
		private Component createSearchField() {
			// Created only once, so the listeners are attached only once.
			if (this.searchField == null) {
				this.searchField = new JTextField(10);
				this.searchField.setOpaque(false);
				this.searchField.setBackground(null);
				this.searchField.getDocument().addDocumentListener(
						new DocumentListener() {

							@Override
							public void changedUpdate(DocumentEvent arg0) {
							}

							@Override
	                        public void insertUpdate(DocumentEvent arg0) {
	                            // Each edit searches again from the current row, so the selection
	                            // stays put while it still matches.
	                            findMatch(0); // search for first element that matches
	                        }

							@Override
                            public void removeUpdate(DocumentEvent arg0) {
                                findMatch( 0);
                            }
                        });
        		this.searchField.addKeyListener( new KeyAdapter() {
                    /*
                     * forward navigation keys from the text field
                     * to the table.
                     */
                    @Override
                    public void keyPressed( KeyEvent ke) {
                    		int keyCode = ke.getKeyCode();
                    		// Arrow and page keys go on to the table, so rows can be browsed while
                    		// typing.
                    		if (keyCode == KeyEvent.VK_DOWN
                    				|| keyCode == KeyEvent.VK_UP
                    				|| keyCode == KeyEvent.VK_PAGE_DOWN
                    				|| keyCode == KeyEvent.VK_PAGE_UP) {
                    			SearchDialog.this.dumpPanel.table.dispatchEvent(ke);
                            }
                        }
                    @Override
                    public void keyTyped( KeyEvent ke) {
                    		// Enter moves on to the next match (start 1). Other typed keys search
                    		// from the current row.
                    		findMatch( (ke.getKeyChar() == '\n') ? 1 : 0);
                        }
                    });
			}
			return this.searchField;
		}

		/**
		 * Flatten nodes into a list for comparing entries with filter value.
		 * @param model  TreeModel that is used to generate a flat list of elements 
		 *      for comparing their Tags, Values with the filter.
		 * @param root   Node (out of the tree model) to start collecting elements at.
		 * @return  List of all incorporated elements found under {@code root}
		 *      (including root) .
		 */
		public List collectNodes( TreeModel model, Object root) {
			// Depth-first pre-order: every parent comes before its children, in tree order.
			List res = new ArrayList();
			res.add( root);
			if( model.isLeaf( root)) 
				return res;
			else
				return collectNodes( model, root, res);
		}

		/**
		 * Flatten indirect node references into a list for comparing entries with 
		 * filter value.
		 * @param model  TreeModel that is used to generate a flat list of elements 
		 *      for comparing their Tags, Values with the filter.
		 * @param root   Node (out of the tree model) to start collecting elements at.
		 * @param res    List to collect elements in.
		 * @return  List of all incorporated elements found under {@code root}.
		 */
		public List collectNodes( TreeModel model, Object root, List res) {
			for( int ix=0; ix< model.getChildCount( root); ix++) {
				Object obj = model.getChild( root, ix);
				res.add( obj);
				if( ! model.isLeaf( obj)) {
					collectNodes( model, obj, res);
				}
			}
			return res;
		}

		/**
		 * Find the next node whose tag, name or values match the current
		 * filter, starting at the selected node and wrapping around.
		 * 
		 * @param startIx  e.g. 1 if its to continue search at next node (after current),
		 *   0 if its to start browsing with current node.
		 */
		private void findMatch(int startIx) {

			// The selection is cleared first, so no row stays selected when nothing matches.
			this.dumpPanel.table.setSelectedRows( new int[0]);

			String searchValue = this.searchField.getText();
			if( searchValue == null)
				return;

			JTree tree = ((DicomDumpTable.DicomDumpTableModel) this.dumpPanel.table
					.getModel()).getTree();
			TreeModel model = tree.getModel();
			List elements = this.collectNodes( model, model.getRoot());

			TreePath selPath = tree.getSelectionPath();
			// Without a selection the search starts at index 0, and startIx is not applied.
			int ix = 0;
			if( selPath != null) {
				for( int i=0; i < elements.size(); i++) {
					Object next = elements.get(i);
					if( next instanceof DicomTreeNode) {
						if( getTreePath( (DicomTreeNode)next).equals( selPath)) {
							ix = i;
							break;
						}
					}
				}
				ix += startIx;
			}
			// Every element is visited once, wrapping with the modulo. With 10 elements starting
			// at 5, the order is 5..9, then 0..4.
			for( int jx=ix; jx<(elements.size() + ix); jx++) {
				Object obj = elements.get( jx % elements.size());
				if( obj instanceof DicomTreeNode) {
					DicomTreeNode node = (DicomTreeNode) obj;
					DicomElement dEl = node.getElement();
					if( dEl == null)
						continue;
					String tag = dEl.getDicomTag().toString();
					// The tag test drops the first and last characters of the tag text and is a
					// case-sensitive prefix match. An empty search text matches the first element
					// reached.
					String tagSub = tag.substring( 1, tag.length() - 1);
					if( tagSub.startsWith( searchValue)) {
						selectNode( tree, node);
						break;
					}
					String name = dEl.getElementName();
					// A lowercased copy of the search text is used here, so the tag test keeps
					// the original text. The name and value tests are case-insensitive
					// substring matches.
					String lowerSearchValue = searchValue.toLowerCase();
					if( name.toLowerCase().indexOf( lowerSearchValue) !=  -1) {
						selectNode( tree, node);
						break;
					}
					String[] values = dEl.getValues();
					StringBuffer vals = new StringBuffer();
					// Without values the joined text stays empty.
					if( values == null || values.length == 0)
						;
					else {
						vals.append( values[ 0]);
						for( int k=1; k<values.length; k++) {
							vals.append( ", ");
							vals.append( values[ k]);
						}
					}
					if( vals.toString().toLowerCase().indexOf( lowerSearchValue) != -1) {
						selectNode( tree, node);
						break;
					}
				}
			}
		}

		/**
		 * Select the passed {@code DicomTreeNode} and display it in the table
		 * for the tree model.
		 * @param tree  Tree displayed in the table.
		 * @param node  Node to be displayed / selected.
		 */
		private void selectNode(JTree tree,
				DicomTreeNode node) {
			TreePath selPath = DicomDumpPanel.getTreePath( node);
			// The path is expanded before selecting so the row is shown. The tree's row index is
			// used as the table row.
			if( ! tree.isExpanded( selPath))
				tree.expandPath( selPath);
			tree.setSelectionPath( selPath);
			this.dumpPanel.table.changeSelection( tree.getMinSelectionRow(), 0, false, false);
		}

		/**
		 * Action method for all buttons.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			JButton b = (JButton) e.getSource();
			// Any command other than close is taken as copy.
			if (b.getActionCommand().equals(CLOSE_KEY))
				dispose();
			else
				this.dumpPanel.copySelection();
		}

		/**
		 * Free all dialog elements and return the focus to the owner.
		 */
		@Override
		public void dispose() {
			// Hiding comes first so the overridden setVisible keeps the current scaled size. Then
			// references are cleared and the owner gets focus back.
			setVisible(false);
			removeAll();
			this.closeButton = null;
			this.copyButton = null;
			// This clears the outer panel's dialog field.
			dialog = null;
			this.dumpPanel = null;
			super.dispose();
			if (getOwner() != null) {
				getOwner().requestFocus();
			}
		}

		/**
		 * Make dialog visible.
		 * @param onScreen  Visibility state of this dialog.
		 */
		@Override
		public void setVisible( boolean onScreen) {
			// Only when a visible dialog is hidden is its on-screen size kept as the preferred
			// size.
			if( isVisible() && ! onScreen) {
				Dimension dim = getScaledSizeOnScreen();
				setPreferredSize( dim);
			}
			super.setVisible(onScreen);
		}
	}

	/**
	 * 
	 * Translates a Tree Node into one unique path to the root node.
	 * First element of the path being the root node.
	 * 
	 * @param aNode  Node to build the path for.
	 * @return  Path of all nodes that are passed when walking from the root 
	 *  of the tree model to the passed node.
	 */
	public static TreePath getTreePath(TreeNode aNode) {
		// The walk goes up to the root and is then reversed, so the root comes first. Root,
		// sequence, item gives [root, sequence, item].
		List nodes = new ArrayList();
		for( TreeNode node = aNode; node != null; node = node.getParent())
			nodes.add( node);
		Collections.reverse( nodes);
		// TreePath equality compares the elements. findMatch relies on this to find the selected
		// node.
		return new TreePath( nodes.toArray());
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
		// The compact flag also moves the column widened on resize from 5 to 2.
		this.table.setCompact( compact);
	}
	
	@Override
	public void lostOwnership(Clipboard arg0, Transferable arg1) {
	}

}
