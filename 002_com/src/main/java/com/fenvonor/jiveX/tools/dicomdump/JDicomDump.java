/*
 * Shows a DICOM object as a tree table in a panel that can be embedded, or placed in a shared
 * pop-up dialog with copy-to-clipboard and incremental search. The panel loads an object either
 * directly or from a file name, and a resize listener widens the last table column to fill the
 * viewport. One static dialog serves every panel instance: each create or show call swaps the
 * calling panel into its center, and hiding the dialog clears that panel's object. The dialog's
 * search field walks all tree nodes in depth-first order from the current selection and selects
 * the first entry whose tag, name or values match.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.FullscreenPersistentVisusJDialog;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJOptionPane;
import com.fenvonor.jiveX.tools.swing.VisusMouseWheelScrollPane;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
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
 * <code>JDicomDump</code> shows a DICOM object in a <code>JDialog</code>.
 * Beside, this class allows searching for DICOM tags, elements or values.
 * 
 */
public class JDicomDump extends JPanel implements ClipboardOwner {

  private static final long serialVersionUID = 1L;

  private static Logger logger = LoggerFactory.getInstance("jx.client.dicomdump");

  /**
   * Shared by all instances and created on the first create or show call; later calls reuse it, so
   * the title given at creation is kept.
   */
  private static JDicomDumpDialog dialog = null;

  private DicomTreeTable dcmTreeTable = null;

  private String fileName = null;

  private ModelViewAccess ddumpMVA;
  
  /**
   * Selects how many leading columns the resize listener treats as fixed: 2 in short view, 5
   * otherwise. The column right after them is the one it widens.
   */
  private boolean shortView = false;

  private JScrollPane scrollPane = null;

  private static final String RESOURCES_CLOSE = "close";

  private static final String RESOURCES_COPY = "copy";

  public JDicomDump() {
    this(null, null);
  }

  /**
   * Builds the scroll-wrapped tree table with a 700x450 preferred size. When a file name is given,
   * it records the name and loads the file right away. A null border title leaves the panel
   * without a border.
   */
  JDicomDump(String fileName, String borderTitle) {
    super(new CezanneBorderLayout());
    if (borderTitle != null) {
      setBorder(CezanneBorderFactory.createTitledBorder(borderTitle));
    }
    dcmTreeTable = new DicomTreeTable(null);
    GuiTestID.setComponentID(dcmTreeTable, "dcmTreeTable");
    scrollPane  =  new VisusMouseWheelScrollPane(dcmTreeTable);
    add(scrollPane, BorderLayout.CENTER);
    setPreferredSize(new Dimension(700, 450));
    ddumpMVA = ResourceManager.getModelViewAccess(ModelViewAccessGroups.DICOMDUMP);
    if (fileName != null) {
      setFileName(fileName);
      setDicomFile(fileName);
    }
    // The listener field is already set here, since instance field initializers run before this
    // constructor body.
    addComponentListener(componentAdapter);
  }
  
  
  
  public JDicomDump(DicomObject dcmObj) {
    this(null, null);
    setDicomObject(dcmObj);     
  }
    

  
  /**
   * On each resize, sums the widths of the fixed columns and, if the viewport leaves more room
   * than the last column has, grows that column to fill it; it never shrinks the column. Example:
   * a viewport 800 wide with fixed columns totalling 500 and a last column of 200 gives a wanted
   * width of 300, so it is set to 300. The column model must hold at least numberOfColumns + 1
   * columns.
   */
  private ComponentAdapter componentAdapter = new ComponentAdapter() {
	    
	    @Override
	    public void componentResized(ComponentEvent e) {
	      Dimension size = scrollPane.getViewport().getSize();  
	      int colWidth=0;
	      int numberOfColumns = (shortView ? 2: 5) ;
	      int lastColIst = dcmTreeTable.getColumnModel().getColumn(numberOfColumns).getWidth();      
	      for (int i=0; i<numberOfColumns ; i++) {
	        colWidth += dcmTreeTable.getColumnModel().getColumn(i).getWidth();
	      }
	      int lastColSoll = size.width - colWidth;
	      if (lastColSoll > 0 && lastColIst < lastColSoll) {
	        dcmTreeTable.getColumnModel().getColumn(numberOfColumns).setPreferredWidth(lastColSoll);
	        dcmTreeTable.doLayout();
	      } 
	    }
	  };
	
	
  /**
   * Copies each selected row to the system clipboard as one line, joining the row's non-null
   * fields with ", "; a row {"a", null, "b"} becomes "a, b". A comma is only added when the buffer
   * already holds text on the current line, and a row that yields null or only nulls leaves an
   * empty line. Nothing happens when no row is selected.
   */
  private void copyValuesToClipboard() {

    if (dcmTreeTable.getSelectedRowCount() > 0) {

      Clipboard cb = getToolkit().getSystemClipboard();      
      int rows[] = dcmTreeTable.getSelectedRows(); 
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < rows.length; i++) {
        if (i > 0) {
          sb.append('\n');
        }
        String[] o = dcmTreeTable.getDicomElementAt(rows[i]);
        
        if (o != null) {  
          for (int j = 0; j < o.length; j++) {
            String ob = o[j];
            if (ob != null) {
              if (sb.length() > 0 && !sb.toString().endsWith("\n")) {
                sb.append(", ");
              }
              sb.append(ob);
            }
          }
        }
      }
      // This panel is passed as owner; its lostOwnership does nothing, so losing the clipboard
      // later has no effect here.
      cb.setContents(new StringSelection(sb.toString()), this);
    }
  }
  
  public void setDicomObject(DicomObject dcmObj) {
    dcmTreeTable.setDicomObject(dcmObj);
  }
  
  public DicomObject getDicomObject() {
    return dcmTreeTable.getDicomObject();
  }
  
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
  
  public void setEnableArrayDump(boolean dumpArrays) {
    dcmTreeTable.setEnableArrayDump(dumpArrays);
  }

  public String getFileName() {
    return fileName;
    
  }

  /**
   * Loads the file into a new DicomObject and shows it. On failure the error is logged and shown
   * in a message dialog, and the previously shown object stays in place. The file name is stored
   * even when loading fails.
   */
  public void setDicomFile(String fileName) {
    DicomObject dcmObject = null;
    this.fileName = fileName;
    try {
       dcmObject = new DicomObject(fileName);
     } catch (ThreadDeath e) {
       throw e;
     } catch (Throwable e) {
       Resources ri = ddumpMVA.getResourceInterface();
       logger.error("DicomObject(" + fileName + ") failed:" + e, e);
       VisusJOptionPane.showMessageDialog(this, ri.getResourceString("error") + e.toString(), ri.getResourceString("error"), JOptionPane.ERROR_MESSAGE);
     }
     if (dcmObject != null) {
       setDicomObject(dcmObject);
     }
  }

  /**
   * Returns the shared dialog with this panel swapped into it, without showing it. A dialog
   * created here is non-modal, while one created first by showDumpDialog keeps the modality that
   * call last set.
   */
  public JDialog createDumpDialog(Frame owner, String title) {
    if (dialog == null) {
      dialog = new JDicomDumpDialog(owner, title, false);
    }
    dialog.setDicomDump(this);
    try {
      // Failures while refreshing the look and feel are only logged, so the dialog is still
      // returned.
      SwingTool.updateComponentTreeUI(dialog);
    } catch (Exception e) {
      logger.error("Error while updating component tree UI: " + e, e);
    }
    return dialog;
  }

  public void showDumpDialog(Frame owner, String title) {
    showDumpDialog(owner, title, true);
  }

  /**
   * The file name is appended to the title, but the title only takes effect when this call creates
   * the dialog; a reused dialog keeps its earlier title. Modality is set on every call, and with a
   * modal dialog setVisible blocks until the dialog is hidden.
   */
  public void showDumpDialog(Frame owner, String title, boolean modal) {
    if (fileName != null) {
      title = title + " (" + fileName + ")";
    }
    if (dialog == null) {
      dialog = new JDicomDumpDialog(owner, title);
    }
    dialog.setDicomDump(this);
    dialog.setModal(modal);
    try {
      SwingTool.updateComponentTreeUI(dialog);
    } catch (Exception e) {
      logger.error("Error while updating component tree UI: " + e, e);
    }
    dialog.setVisible(true);
  }

  /**
   * Dialog that hosts one dump panel at a time, with a search field above and copy and close
   * buttons below. Both buttons route to actionPerformed through their action commands.
   */
  private class JDicomDumpDialog extends FullscreenPersistentVisusJDialog implements ActionListener {

    private JButton close = null;

    private JButton copy = null;

    private JDicomDump dmp;

    private JTextField searchField = null;

    private JLabel label;

    JDicomDumpDialog(Frame owner, String title) {
      this(owner, title, true);
    }

    JDicomDumpDialog(Frame owner, String title, boolean modal) {
      super(owner, title, modal);
      GuiTestID.setWindowID(this, "JDICOMDump");
      JPanel buttonPanel = new JPanel(new CezanneFlowLayout());
      Resources ri = ddumpMVA.getResourceInterface();

      copy = new JButton(ri.getResourceString(RESOURCES_COPY));
      copy.addActionListener(this);
      copy.setActionCommand(RESOURCES_COPY);

      close = new JButton(ri.getResourceString(RESOURCES_CLOSE));
      close.addActionListener(this);
      close.setActionCommand(RESOURCES_CLOSE);

      buttonPanel.add(copy);
      buttonPanel.add(close);

      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      getContentPane().add(getSearchPanel(), BorderLayout.NORTH);
      setHasUIScalingAdapter(true);
      pack();
    }

    /**
     * Removes the previously hosted panel before adding the new one, so the center holds only one
     * dump.
     */
    void setDicomDump(JDicomDump dicomDump) {
      if (dmp != null) {
        getContentPane().remove(dmp);
      }
      dmp = dicomDump;
      getContentPane().add(dmp, BorderLayout.CENTER);
    }

    private Component getSearchPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new CezanneFlowLayout(2));
      panel.setBorder(CezanneBorderFactory.createEmptyBorder(1, 0, 1, 0));
      Resources ri = ddumpMVA.getResourceInterface();
      label = new JLabel();
      label.setText(ri.getResourceString("search") + ":");
      panel.add(label);

      panel.add(getFullTextSearchField());

      searchField.requestFocusInWindow();
      return panel;
    }

    private Component getFullTextSearchField() {
      if (searchField == null) {
        searchField = new JTextField(10);
        searchField.setOpaque(false);
        searchField.setBackground(null);
        // Any insert or removal in the text reruns the search from the current selection without
        // stepping past it, so typing refines the match in place. Attribute changes are ignored.
        searchField.getDocument().addDocumentListener(new DocumentListener() {

          public void changedUpdate(DocumentEvent e) {
          }

          public void insertUpdate(DocumentEvent e) {
            searchText(0);
          }

          public void removeUpdate(DocumentEvent e) {
            searchText(0);
          }

        });
        searchField.addKeyListener(new KeyAdapter() {

          @Override
          public void keyPressed(KeyEvent e) {
            int keyCode = e.getKeyCode();
            // Navigation keys are forwarded to the tree table, so the user can move through rows
            // while focus stays in the search field.
            if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_PAGE_DOWN || keyCode == KeyEvent.VK_PAGE_UP) {
              dmp.dcmTreeTable.dispatchEvent(e);
            }
          }

          @Override
          public void keyTyped(KeyEvent e) {
            // Enter searches with offset 1, stepping past the current selection to the next match.
            // Other typed keys search with offset 0, and text edits also trigger the document
            // listener.
            searchText(e.getKeyChar() == '\n' ? 1 : 0);
          }

        });
      }
      return searchField;
    }

    /**
     * Returns every node of the model in depth-first pre-order, root first. A leaf root yields a
     * one-element list.
     */
    public List getAllNodes(TreeModel treeModel, Object root) {
      List nodes = new ArrayList();
      nodes.add(root);

      if (treeModel.isLeaf(root)) {
        return nodes;
      }

      return getAllNodes(treeModel, root, nodes);

    }

    /**
     * Appends each child before recursing into it, which keeps parents ahead of their descendants
     * in the list.
     */
    public List getAllNodes(TreeModel treeModel, Object root, List nodes) {

      for (int i = 0; i < treeModel.getChildCount(root); i++) {
        Object child = treeModel.getChild(root, i);
        nodes.add(child);
        if (!treeModel.isLeaf(child)) {
          getAllNodes(treeModel, child, nodes);
        }
      }

      return nodes;
    }

    /**
     * Clears the table selection, finds the index of the selected tree path among all nodes, and
     * scans forward from that index plus offset. The scan wraps with modulo so every node is
     * visited once. Example: with 10 nodes, the selection at index 7 and offset 1, indices 8, 9,
     * 0, ..., 7 are checked. Without a selection the scan starts at 0 and ignores offset. Only
     * DicomEntryTreeNode nodes holding an element are tested, and the first match is selected.
     */
    private void searchText(int offset) {
      dmp.dcmTreeTable.setSelectedRows(new int[] {});
      String searchString = searchField.getText();
      if (searchString == null) {
        return;
      }
      DicomTreeTable.DicomTreeTableModel model = (DicomTreeTable.DicomTreeTableModel) dmp.dcmTreeTable.getModel();
      JTree tree = model.getTree();
      TreeModel treeModel = tree.getModel();
      Object root = treeModel.getRoot();
      List allNodes = getAllNodes(treeModel, root);
      TreePath currentTreePath = tree.getSelectionPath();
      int startIndex = 0;
      if (currentTreePath != null) {
        for (int i = 0; i < allNodes.size(); i++) {
          Object entry = allNodes.get(i);
          if (entry instanceof DicomEntryTreeNode) {
            DicomEntryTreeNode dicomEntryTreeNode = (DicomEntryTreeNode) entry;
            if (getPath(dicomEntryTreeNode).equals(currentTreePath)) {
              startIndex = i;
              break;
            }
          }
        }
        startIndex += offset;
      }
      for (int i = startIndex; i < allNodes.size() + startIndex; i++) {
        Object entry = allNodes.get(i % allNodes.size());
        if (entry instanceof DicomEntryTreeNode) {
          DicomEntryTreeNode dicomEntryTreeNode = (DicomEntryTreeNode) entry;
          DicomElement dicomElement = dicomEntryTreeNode.getDicomEntry();
          if (dicomElement != null) {
            String dicomTag = dicomElement.getDicomTag().toString();
            // Drops the first and last character of the tag text before the prefix test. Like the
            // name and value tests below, it ignores case.
            dicomTag = dicomTag.substring(1, dicomTag.length() - 1);
            // The tag must start with the search text, while the name and values only need to
            // contain it. An empty search text matches the first entry node tested.
            if (dicomTag.toLowerCase().startsWith(searchString.toLowerCase())) {
              select(tree, dicomEntryTreeNode);
              return;
            }
            String elementName = dicomElement.getElementName();
            String lowerSearchString = searchString.toLowerCase();
            if (elementName.toLowerCase().indexOf(lowerSearchString) != -1) {
              select(tree, dicomEntryTreeNode);
              return;
            }

            String values[] = dicomElement.getValues();

            // Values are joined with ", ", so a search text can span two neighbouring values.
            StringBuffer sb = new StringBuffer();
            if (values != null && values.length != 0) {
              sb.append(values[0]);
              for (int j = 1; j < values.length; j++) {
                sb.append(", ");
                sb.append(values[j]);
              }
            }
            String valuesString = sb.toString();
            if (valuesString.toLowerCase().indexOf(lowerSearchString) != -1) {
              select(tree, dicomEntryTreeNode);
              return;
            }

          }

        }
      }
    }

    /**
     * Expands the node and selects it in the tree, then moves the table selection to the tree's
     * selected row at column 0.
     */
    private void select(JTree tree, DicomEntryTreeNode dicomEntryTreeNode) {
      TreePath treePath = getPath(dicomEntryTreeNode);
      if (!tree.isExpanded(treePath)) {
        tree.expandPath(treePath);
      }
      tree.setSelectionPath(treePath);
      dmp.dcmTreeTable.changeSelection(tree.getMinSelectionRow(), 0, false, false);
    }

    /**
     * Dispatches on the command set on each button rather than on its label text, which comes from
     * resources.
     */
    public void actionPerformed(ActionEvent ae) {
      String actionCommand = ((JButton) ae.getSource()).getActionCommand();
      if (actionCommand.equals(RESOURCES_CLOSE)) {
        setVisible(false);
      } else if (actionCommand.equals(RESOURCES_COPY)) {
        dmp.copyValuesToClipboard();
      }
    }

    /**
     * Stores the unscaled size as the preferred size before showing or hiding. After hiding, the
     * panel stays empty until a new object is set.
     */
    public void setVisible(boolean isVisible) {
      setPreferredSize(getUnscaledSize());
      super.setVisible(isVisible);
      if (!isVisible && dmp != null) {
        // Clears the dump currently shown in this dialog.
        dmp.dcmTreeTable.setDicomObject(null);
      }
    }

  }

  /**
   * Builds the root-to-node path by collecting the node and its ancestors and reversing the list.
   * Search compares these paths with the tree's selection and uses them to select.
   */
  public static TreePath getPath(TreeNode node) {
    List list = new ArrayList();
    while (node != null) {
      list.add(node);
      node = node.getParent();
    }
    Collections.reverse(list);
    return new TreePath(list.toArray());
  }

  /**
   * Also changes how many fixed columns the resize listener counts.
   */
  public void setShortView(boolean shortView) {
    this.shortView = shortView;
    dcmTreeTable.setShortView(shortView);
  }

  
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    // we do not care
  }

}
