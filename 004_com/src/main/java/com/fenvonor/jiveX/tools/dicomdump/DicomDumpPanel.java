package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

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
import javax.swing.WindowConstants;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Provides a JPanel with a tree-like view of a <code>DicomObject</code>.
 * <p>
 * Additionaly a principal DICOM file can be loaded.
 * <p>
 * This JPanel can be included in any frame or dialog box. To obtain the own
 * dialog, that provides a button "close", it is possible, to create such
 * dialog with the <code>createDialog(...)</code> - or
 * <code>showDialog(...)</code> method.
 */
public class DicomDumpPanel extends JPanel implements ClipboardOwner
{
  /** Unique id for java object serialization puposes. */
  private static final long serialVersionUID = 1L;
  
  /** Logger for this class. */
  private static Logger logger = LoggerFactory.getInstance("jx.client.dicomdump");

  /** Table showing the elements of the DICOM object. */
  DicomDumpTable table = null;
  
  /** Path name of the currently shown DICOM file. */
  private String path = null;
  
  /** Dialog in which the tree is embedded. */
  private SearchDialog dialog = null;
  
  /** Resources of the DICOM dump. */
  private ResourceActionRegistry resources;

  /** Indicates if the compact view should be switched on. */
  private boolean compactView = false;

  /**
   * Scrollable region of this panel.
   */
  private JScrollPane scrollPane = null;

  /**
   * Action command of the close button.
   */
  private static final String CLOSE_COMMAND = "close";
  
  /**
   * ComponentAdapter for this panel.
   * Widens the last column to the free width of the scrolled area. 
   */
  private ComponentAdapter resizeListener = new ComponentAdapter()
  {
    /**
     * Gets called when the panel is resized. 
     * 
     * If the viewport offers more space than the other columns need, the
     * last column gets the remaining width as preferred width.
     */
    @Override
    public void componentResized(final ComponentEvent e)
    {
      /* Get current size of scrollified area to compute the maximum needed width. */
      Dimension scrollPaneSize = scrollPane.getViewport().getSize();
      
      // Index of the last, value column: 5 in the full layout and 2 in the compact view set
      // through setCompactView.
      int maxSize = 0;
      int lastColumn = 5;

      if (compactView)
      {
        lastColumn = 2;
      }

      /* Get current width of the last column. */
      int valueColumnWidth = table.getColumnModel().getColumn(lastColumn)
                                                    .getWidth();
      
      /* Add up column the sizes of all the other columns. */
      for (int i = 0; i < lastColumn; i++)
      {
        maxSize += table.getColumnModel().getColumn(i).getWidth();
      }
      /* Compute the possible size of the last column. */
      maxSize = scrollPaneSize.width - maxSize;
      
      /* If there exists free space and the current width of the last column is
       * smaller set the values column to its preferred width. 
       */
      if (maxSize > 0 && valueColumnWidth < maxSize)
      {
        // For example, a 900-pixel viewport with 600 pixels in the other columns gives the last
        // column 300 pixels, if it is narrower than that. This listener only ever widens the
        // column, never narrows it.
        table.getColumnModel().getColumn(lastColumn)
             .setPreferredWidth(maxSize);
        /* Call doLayout(), otherwise the column size is not updated properly. */
        table.doLayout();
      }
    }
  };

  /**
   * DicomDumpPanel constructor.
   */
  public DicomDumpPanel()
  {
    this(null, null);
  }

  /**
   * Creates a <code>DicomDumpPanel</code>.
   * <p>
   * If <code>path</code> is non-null, it loads the DICOM file located at
   * that path.
   * 
   * @param path
   *          The pathname of the DICOM object or <code>null</code>
   * @param borderLabel
   *          Label for the border around this panel
   */
  DicomDumpPanel(final String path, final String borderLabel)
  {
    super(new CezanneBorderLayout());
    if (borderLabel != null)
    {
      setBorder(CezanneBorderFactory.createTitledBorder(borderLabel));
    }

    // The table starts without a DicomObject. One is shown later through setDicomObject or
    // loadFile.
    table = new DicomDumpTable(null);

    ComponentNamer.setComponentName((Component) table, "dcmTreeTable");
    
    /* Instance and add tree scroll pane with embedded tree */
    scrollPane = new WheelScrollPane(table);
    
    add(scrollPane, BorderLayout.CENTER);
    // Starting size of 700 x 450 pixels, which pack() in the dialogs builds on.
    setPreferredSize(new Dimension(700, 450));

    resources = ResourceManager.getRegistry( ResourceKey.DICOMDUMP );
    // A path given here is loaded at once. A load error shows a message dialog while the panel is
    // still being built.
    if (path != null)
    {
      setPath(path);
      loadFile(path);
    }

    // Added last, so the listener cannot run before table and scrollPane exist.
    addComponentListener(resizeListener);
  }

  /**
   * Creates a <code>DicomDumpPanel</code>.
   * <p>
   * Makes the panel to show the contents of the given <code>obj</code>.
   * 
   * @param obj
   *          The DicomObject or <code>null</code>.
   */
  public DicomDumpPanel(final DicomObject obj) 
  {
    this(null, null);
    setDicomObject(obj);
  }

  /**
   * Copy all selected items into the system clipboard.
   */
  private void copySelectionToClipboard()
  {
    // When no row is selected, nothing is copied and the clipboard is left as it was.
    if (table.getSelectedRowCount() > 0)
    {
      Clipboard cb = getToolkit().getSystemClipboard();
      StringBuffer sb = new StringBuffer();

      int[] rowIndexes = table.getSelectedRows();

      for (int i = 0; i < rowIndexes.length; i++)
      {
        if (i > 0)
        {
          sb.append('\n');
        }

        String[] values = table.getRowValues(rowIndexes[i]);

        if (values != null)
        {
          for (int j = 0; j < values.length; j++)
          {
            String s = values[j];

            if (s != null)
            {
              // Rows are joined by newlines and the non-null values of a row by ", ". Null values
              // leave no empty slot, so rows {"a", null, "b"} and {"c"} give "a, b\nc".
              if (sb.length() > 0 && !sb.toString().endsWith("\n"))
              {
                sb.append(", ");
              }
              sb.append(s);
            }
          }
        }
      }

      // Passing this panel as owner makes lostOwnership be called when other content replaces the
      // copy.
      cb.setContents(new StringSelection(sb.toString()), this);
    }
  }

  /**
   * Shows the values of the <code>DicomObject</code>.
   * 
   * @param dMsg
   */
  public void setDicomObject(final DicomObject dMsg)
  {
    table.setDicomObject(dMsg);
  }

  /**
   * Returns the <code>DicomObject</code> currently shown, if any.
   * 
   * @return The DicomObject or null
   */
  public DicomObject getDicomObject()
  {
    return table.getDicomObject();
  }

  /**
   * Shows the path name of the DICOM file.
   * 
   * @param p
   */
  public void setPath(final String p)
  {
    path = p;
  }

  /**
   * @param showValues
   */
  public void setShowValues(final boolean showValues)
  {
    table.setShowPopups(showValues);
  }

  /**
   * Retrieve the path name of the currently shown file.
   * 
   * @return The path name of the current file or <code>null</code>.
   */
  public String getPath()
  {
    return path;
  }

  /**
   * Loads the DICOM file at the given path and shows its contents.
   * 
   * @param file
   *          File to load, given by its path.
   */
  public void loadFile(final String file)
  {
    DicomObject obj = null;
    // The path is set before loading, so it names the file even when loading fails.
    path = file;

    try
    {
      obj = new DicomObject(path);
    }
    catch (ThreadDeath e)
    {
      // ThreadDeath is rethrown so that a stopped thread really ends. Every other Throwable,
      // Errors included, is logged and shown to the user.
      throw e;
    }
    catch (Throwable e)
    {
      IconResourceManager rStrings = resources.getResourceManager();

      logger.error("DicomObject(" + path + ") failed:" + e, e);
      VisusOptionPane.showMessageDialog(this, rStrings
                              .getResourceString("error")
                              + e.toString(), rStrings
                              .getResourceString("error"),
                              JOptionPane.ERROR_MESSAGE);
    }
    // After a failure the object shown before stays in the table.
    if (obj != null)
    {
      setDicomObject(obj);
    }
  }

  /**
   * This method intends to create a modeless dialog and return to the caller.
   * 
   * @param parent
   *          The parent window for the new dialog.
   * @param borderLabel
   *          Title of the dialog
   * @return The newly created dialog
   */
  public JDialog createDialog(final Frame parent, final String borderLabel)
  {
    // This dialog is kept only in a local variable, not in the dialog field, and is not shown. The
    // caller must make it visible.
    SearchDialog dialog = new SearchDialog(parent, borderLabel, this, false);

    try
    {
      // A failed UI update is only logged; the dialog is returned anyway.
      SwingComponentUtils.updateComponentTreeUI(dialog);
    }
    catch(Exception e)
    {
      logger.error("Error while updating component tree UI: " + e, e);
    }
        
    return dialog;
  }
  
  /**
   * Convenience method, which creates this dialog with <code>parent</code>
   * owner. The dialog is then made visible and the current thread waits for it
   * to be hidden.
   * 
   * @param parent
   *          parent window for this dialog box,
   * @param borderLabel
   *          title of the dialog
   */
  public void showDialog(final Frame parent, final String borderLabel)
  {
    openDialog(parent, borderLabel, true);
  }

  /**
   * Convenience method to show the DICom dump in a dialog.
   * 
   * @param parent
   * @param borderLabel
   * @param modal
   *          modal or modeless ?
   */
  public void openDialog(final Frame parent, final String borderLabel, boolean modal)
  {
    String borderLabel_ = borderLabel;
    // When a file is known, its path is appended to the title in parentheses.
    if (path != null)
    {
      borderLabel_ += " (" + path + ")";
    }
    // Each call builds a new dialog and replaces the field. With modal set to true, setVisible
    // below blocks until the dialog is hidden.
    dialog = new SearchDialog(parent, borderLabel_, this);
    dialog.setModal( modal );
    
    try
    {
      SwingComponentUtils.updateComponentTreeUI(dialog);
    }
    catch(Exception e)
    {
      logger.error("Error while updating component tree UI: " + e, e);
    }

    dialog.setVisible(true);
  }

  /**
   * DicomDump dialog in a box, with a search bar at the top, copy and close
   * buttons at the bottom and the tree panel in between.
   */
  class SearchDialog extends ScalingDialog implements ActionListener
  {
    
    /**
     * Close button in this dialog.
     */
    private JButton closeButton = null;

    private JButton copyButton = null;
    
    /**
     * Instance of the parent <code>DicomDumpPanel</code>.
     */
    DicomDumpPanel panel;

    /**
     * Instance of the search field.
     */
    private JTextField searchField = null;

    /**
     * Label for search field.
     */
    private JLabel searchLabel;

    /**
     * Dialog constructor.
     * 
     * @param parent
     *          The parent of the new dialog.
     * @param borderLabel
     *          The label for the dialog box.
     * @param panel
     *          Instance of <code>DicomDumpPanel</code>, which contains the
     *          dialog contents.
     */
    SearchDialog(final Frame parent, final String borderLabel, 
                 final DicomDumpPanel panel)
    {
      this(parent, borderLabel, panel, true);
    }

    /**
     * Dialog constructor.
     * 
     * @param parent
     *          The parent of the new dialog.
     * @param borderLabel
     *          The label for the dialog box.
     * @param panel
     *          Instance of <code>DicomDumpPanel</code>, which contains the
     *          dialog contents.
     * @param modal
     *          <code>true</code>, if the dialog should be modal or
     *          <code>false</code> if not.
     */
    SearchDialog(final Frame parent, final String borderLabel,
                 final DicomDumpPanel panel, boolean modal)
    {
      super(parent, borderLabel, modal);

      ComponentNamer.setComponentName(this, "JDICOMDump");
      
      // Closing the window runs the dispose override below, which hides the dialog, stores its
      // size and drops its references.
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      this.panel = panel;

      JPanel buttonPane = new JPanel(new CezanneFlowLayout());
      IconResourceManager strings = resources.getResourceManager();
      copyButton = new JButton(strings.getResourceString("copy"));
      copyButton.addActionListener(this);
      copyButton.setActionCommand("copy");
      closeButton = new JButton(strings.getResourceString("close"));
      closeButton.addActionListener(this);
      closeButton.setActionCommand(CLOSE_COMMAND);
      buttonPane.add(copyButton);
      buttonPane.add(closeButton);
      getContentPane().add(buttonPane, BorderLayout.SOUTH);

      // A Swing component has only one parent, so adding the panel takes it out of any container
      // it was in before.
      getContentPane().add(panel, BorderLayout.CENTER);
      
      getContentPane().add(buildSearchBar(), BorderLayout.NORTH);
      
      setDpiScaled(true);
      pack();
    }

    /**
     * Setup search dialog at the top of the main dialog.
     * 
     * @return The newly added search bar.
     */
    private Component buildSearchBar()
    {
      JPanel searchBar = new JPanel();
      searchBar.setLayout(new CezanneFlowLayout(FlowLayout.RIGHT));
      searchBar.setBorder(CezanneBorderFactory.createEmptyBorder(1, 0, 1, 0));

      IconResourceManager rStrings = resources.getResourceManager();
      searchLabel = new JLabel();
      searchLabel.setText(rStrings.getResourceString("search") + ":");
      searchBar.add(searchLabel);

      searchBar.add(getSearchField());

      searchField.requestFocusInWindow();
      return searchBar;
    }

    private Component getSearchField()
    {
      if (searchField == null)
      {
        // Created only once. The document listener searches on every edit, and the key listener
        // handles navigation keys and Enter.
        searchField = new JTextField(10);
        searchField.setOpaque(false);
        searchField.setBackground(null);
        searchField.getDocument().addDocumentListener(new SearchDocumentListener(this));
        searchField.addKeyListener(new SearchKeyAdapter(this));
      }
      return searchField;
    }

    /**
     * Creates a List of all nodes of the given TreeModel, starting at the given node.
     * 
     * @param t
     *          The TreeModel from which the nodes should be collected.
     * @return A List with all nodes below and including the start node.
     */
    public List collectNodes(TreeModel t, Object startNode)
    {
      List nodes = new ArrayList();
      // Nodes are collected depth first, parent before children, with the start node first. The
      // list order therefore follows the rows of the fully expanded tree. Recursion goes as deep
      // as the tree.
      nodes.add(startNode);
      if (t.isLeaf(startNode))
      {
        return nodes;
      }
      else
      {
        return collectNodes(t, startNode, nodes);
      }
    }

    /**
     * Recursively collect all nodes starting from a given TreeNode and append them to a given List.
     *  
     * @param t TreeModel for the nodes.
     * @param parentNode Start point for the collection.
     * @param nodes List to place the nodes in.
     * @return The given List after it has been complemented.
     */
    public List collectNodes(TreeModel t, Object parentNode, List nodes)
    {
      for (int i = 0; i < t.getChildCount(parentNode); i++)
      {
        Object child = t.getChild(parentNode, i);
        nodes.add(child);
        if (!t.isLeaf(child))
        {
          collectNodes(t, child, nodes);
        }
      }
      return nodes;
    }

    /**
     * Searches the tree for a matching Element.
     */
    private void findMatch(int offset)
    {
      // The table selection is cleared first, so when nothing matches, no table row stays
      // selected.
      panel.table.setSelectedRows(new int[0]);
      String text = searchField.getText();
      if (text == null)
      {
        return;
      }
      JTree tree = ((DicomDumpTable.DumpTableModel)panel.table.getModel()).getTree();
      TreeModel model = tree.getModel();
      List nodes = collectNodes(model, model.getRoot());
      TreePath selectionPath = tree.getSelectionPath();
      // Without a tree selection the search starts at the first node, and offset is ignored.
      int startIndex = 0;

      if (selectionPath != null)
      {
        for (int i = 0; i < nodes.size(); i++)
        {
          Object node = nodes.get(i);
          if (node instanceof ElementNode && 
              buildTreePath((ElementNode)node).equals(selectionPath))
          {
            startIndex = i;
            break;
          }
        }
        // Offset 0 tests the selected node again, so while typing the current match stays selected
        // as long as it still fits. Offset 1, sent for Enter, moves on to the next match.
        startIndex += offset;
      }

      for (int i = startIndex; i < nodes.size() + startIndex; i++)
      {
        // The modulo wraps the search around. With 10 nodes and start index 5, the order is 5 to
        // 9, then 0 to 4, each node once. The root is always in the list, so the size is never
        // zero.
        int indexToUse = i % nodes.size();
        Object obj = nodes.get(indexToUse);
        if (obj instanceof ElementNode)
        {
          ElementNode line = (ElementNode) obj;
          DicomElement e = line.getElement();
          if (e != null)
          {
            String string = e.getDicomTag().toString();
            string = string.substring(1, string.length() - 1);
            // The typed text must be a prefix of the tag text with its first and last character
            // removed. Empty text matches the first element node reached.
            if (string.toLowerCase().startsWith(text.toLowerCase()))
            {
              selectNode(tree, line);
              return;
            }
            // After the tag, the element name and then the values, joined by ", ", are tested as
            // substrings that ignore case.
            string = e.getElementName();
            text = text.toLowerCase();
            if ( string.toLowerCase().indexOf(text) != -1 )
            {
              selectNode(tree, line);
              return;
            }
            StringBuffer buffer = new StringBuffer();
            String[] values = e.getValues();
            if (values != null && values.length != 0)
            {
              buffer.append(values[0]);
              for (int j = 1; j < values.length; j++)
              {
                buffer.append(", ");
                buffer.append(values[j]);
              }
            }
            if ( buffer.toString().toLowerCase().indexOf(text) != -1)
            {
              selectNode(tree, line);
              return;
            }
          }
        }
      }
    }

    /**
     * Selects the given node and expands its parents.
     * 
     * @param t The JTree to select the node in.
     * @param node The node to select.
     */
    private void selectNode(JTree t, ElementNode node)
    {
      // Expanding and then selecting the path makes the node visible in the tree.
      TreePath path = buildTreePath(node);

      if (!t.isExpanded(path))
      {
        t.expandPath(path);
      }

      t.setSelectionPath(path);
      // The table row is taken from the tree's selected row, so tree rows and table rows must line
      // up one to one.
      panel.table.changeSelection(t.getMinSelectionRow(), 0, false, false);
    }

    /**
     * Implementation of the action listener.
     */
    @Override
    public void actionPerformed(final ActionEvent event)
    {

      JButton btn = (JButton)event.getSource();
      
      // Any command other than close, which means the copy button, copies the selection.
      if (btn.getActionCommand().equals(CLOSE_COMMAND))
      {
        dispose();
      }
      else
      {
        panel.copySelectionToClipboard();
      }
    }

    /**
     * Specific <code>dispose</code> method which makes the parent dialog
     * <em>null</em>.
     */
    @Override
    public void dispose()
    {
      // Hidden first, so the setVisible override stores the current size before the dialog is torn
      // down.
      setVisible(false);

      removeAll();
      closeButton = null;
      copyButton = null;
      // Also clears the dialog field of the enclosing panel.
      dialog = null;
      panel = null;
      super.dispose();
      if( getOwner() != null ) {
        // Focus goes back to the owner window after disposal.
        getOwner().requestFocus();
      }
    }
    

    /**
     * Stores the current scaled size as preferred size when the dialog
     * gets hidden.
     * @see java.awt.Component#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean b) {
      // Only the change from visible to hidden stores the scaled size as preferred size, so a
      // later pack() reopens the dialog at that size.
      if(isVisible() && !b) {
        setPreferredSize(computeScaledSize());
      }
      super.setVisible(b);
    }

    /**
     * Lets the listeners of the search field start a search.
     */
    static void search(SearchDialog searchDialog, int offset)
    {
      // Static entry point for SearchKeyAdapter and SearchDocumentListener, which are separate
      // classes.
      searchDialog.findMatch(offset);
    }
  }

  /**
   * Creates a <code>TreePath</code> from the root down to the given node.
   * 
   * @param path
   * @return a newly created TreePath
   */
  public static TreePath buildTreePath(final TreeNode path)
  {
    ArrayList v = new ArrayList();
    TreeNode pn = path;

    // Walks up the parents to the root and then reverses the list, so the path runs from the root
    // down to the given node.
    while (pn != null)
    {
      v.add(pn);
      pn = pn.getParent();
    }
    Collections.reverse(v);

    return new TreePath(v.toArray());
  }
  
  /**
   * Setup whether this view is presented in its compact variant.
   *  
   * @param b
   */
  public void setCompactView(boolean b) {
    // resizeListener uses this flag to pick the last column, so it must stay in step with the
    // table's compact mode.
    compactView = b;
    table.setCompactMode(b);
  }

  @Override
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    // intentionally
  }
}
