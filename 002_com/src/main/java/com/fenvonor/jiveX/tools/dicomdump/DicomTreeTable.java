/*
 * Shows a DicomObject as a tree table in a Swing JTable: column 0 is drawn by a JTree subclass
 * that serves as the cell renderer and the editor, and the other columns come from a model that
 * reads each row's DicomElement through the tree's row paths. initData rebuilds the tree, the
 * model, the shared selection model and the tree column's renderer and editor, and it runs from
 * the constructor, changeLanguage and setShortView. Row selection stores the selected row, and a
 * double-click on it opens a dialog that lists multi-valued elements or OB/OW data as strings.
 * setDicomObject only marks the object as changed, and the tree receives it on the next paint.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusJTableNumberRenderer;
import com.fenvonor.jiveX.tools.swing.VisusJTableRenderer;
import com.fenvonor.jiveX.tools.swing.treetable.AbstractVisusCellEditor;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * <code>DicomTreeTable</code> shows the DICOM header information as a tree table.
 * The first column is rendered by a <code>JTree</code> instance.
 */
public class DicomTreeTable extends VisusJTable implements MouseListener {
  //
  // The attributes
  //


  private String[] header = {"Tag", "Name", "Length", "VR", "VM", "Value"};
  /**
   * Used instead of header when shortView is set; changeLanguage overwrites both arrays in place,
   * so getColumnName returns the localized names.
   */
  private String[] shortHeader = {"Tag", "Name", "Value"};

  private DicomObject dcmObject = null;
  /**
   * Starts true so the first paint hands dcmObject to the tree; setDicomObject sets it when the
   * reference changes, and paint clears it.
   */
  private boolean dcmObjectChanged = true;

  DicomTreeTableCellRenderer tree;
  DicomTreeTableModel model;
  /**
   * Row of the last non-empty selection, or -1; initData resets it, and mouseClicked reads it
   * instead of the click position.
   */
  int selectedIndex = -1;
  /**
   * Kept so initData can attach it again to each new selection model it installs.
   */
  private ListSelectionListener rowListener;

  private boolean enableArrayDump = true;
  private boolean shortView = false;
  private ModelViewAccess ddumpMVA;

  private Font f = null;

  public DicomTreeTable(DicomObject dcmObject) {
    this.dcmObject = dcmObject;

    ddumpMVA = ResourceManager.getModelViewAccess(ModelViewAccessGroups.DICOMDUMP);
    // initData creates tree and model, which the following lines need; changeLanguage below calls
    // initData a second time, and rowListener is still null at both calls, so the listener is
    // first attached at the end of the constructor.
    initData();

    tree.setTable(this);

    VisusJTableRenderer tableRenderer = new VisusJTableRenderer();
    VisusJTableNumberRenderer numberRenderer = new VisusJTableNumberRenderer();

    // Renderers are looked up by column class, which the model takes from row 0; JTable also walks
    // superclasses, so boxed numeric values reach the Number renderer.
    setDefaultRenderer(JLabel.class, tableRenderer);
    setDefaultRenderer(Object.class, tableRenderer);

    setDefaultRenderer(Number.class, numberRenderer);
    setDefaultRenderer(Double.class, numberRenderer);


    addMouseListener(this);

    changeLanguage();

    // Falls back to a plain JLabel's font when the look and feel defines no Label.font.
    f = UIManager.getDefaults().getFont("Label.font");
    if (f == null) {
      f = new JLabel().getFont();
    }
    setFont(f);

    ListSelectionModel rowSM = getSelectionModel();
    // With SINGLE_SELECTION the minimum selection index is the only selected row.
    rowSM.addListSelectionListener(rowListener = new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (!lsm.isSelectionEmpty()) {
          selectedIndex = lsm.getMinSelectionIndex();
          TreePath treePath = tree.getPathForRow(lsm.getMinSelectionIndex());
          DicomEntryTreeNode node = (DicomEntryTreeNode)treePath.getLastPathComponent();
          node.getDicomEntry();
        }
      }
    });
  }

  /**
   * Long tooltips are cut off: a 300-character text becomes its first 250 characters plus "...".
   */
  public String getToolTipText(MouseEvent me) {
    String text = super.getToolTipText(me);
    if (text != null && text.length() > 250)
      return text.substring(0, 250) + "...";
    else return text;
  }

  /**
   * Acts only on a double-click after a row has been selected; the element comes from the stored
   * selectedIndex.
   */
  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2 && selectedIndex > -1) {
      TreePath treePath = tree.getPathForRow(selectedIndex);
      DicomEntryTreeNode node = (DicomEntryTreeNode)treePath.getLastPathComponent();
      DicomElement dcmElement = node.getDicomEntry();

      String[] elementValues = null;

      if (dcmElement != null) {
        String vr = getValueRepresentation(dcmElement);

        // has vm > 1 ?
        if (dcmElement.getValueMultiplication() > 1 && !(dcmElement instanceof ValueRepSQ)) {
          // The cast assumes the table's parent is a JViewport, as it is inside a scroll pane.
          Point p = ((JViewport)getParent()).getViewPosition();

          int vm = dcmElement.getValueMultiplication();
          // Sized to vm, or to 11 when vm is below 10: vm 3 gives 11 slots, the first three set to
          // "N/A" and the rest left null.
          elementValues = new String[vm];
          if (vm < 10)
            elementValues = new String[11];

          for (int i = 0; i < vm; i++)
            elementValues[i] = new String("N/A");

          // An exception, for example when there are fewer element objects than vm, stops the copy
          // and leaves "N/A" in the unfilled slots.
          try {
            for (int i = 0; i < dcmElement.getValueMultiplication(); i++)
              elementValues[i] = String.valueOf(dcmElement.getElementObjects()[i]);
          }
          catch (Exception e1) {
          }

          // Value Dialog zeigen
          showValueDialog(e, dcmElement, elementValues, p);
        } // is vr OB , OW or OW|OB ?
        else if ((vr.equals("OW") || vr.equals("OB") || vr.equals("OW|OB")) && enableArrayDump) {
          // The VR here comes from the dictionary, but the branch below uses the element's class,
          // so an element that is neither ValueRepOW nor ValueRepOB leaves elementValues null and
          // shows no dialog.
          Point p = ((JViewport)getParent()).getViewPosition();

          if (dcmElement instanceof ValueRepOW) {
            short[] ow = null;

            try {
              ValueRepOW dcmOW = (ValueRepOW)dcmElement;
              ow = dcmOW.getValue();
            }
            catch (Exception e1) {
              ;
            }

            // With no OW data no dialog is shown.
            if (ow == null) return;

            elementValues = new String[ow.length];

            for (int i = 0; i < ow.length; i++) {
              short s = ow[i];
              // The short is masked to its 16 bits, so 0x1234 gives "1234" and -2 gives "fffe".
              elementValues[i] = Integer.toHexString(s & 0xffff);
            }
          }

          else if (dcmElement instanceof ValueRepOB) {
            byte[] ob = null;

            try {
              ob = ((ValueRepOB)dcmElement).getValue();
              // Padded like the VM case: 4 bytes give 4 hex strings followed by 7 empty strings,
              // while 10 or more bytes are not padded. A null or failing getValue leaves
              // elementValues null, so no dialog is shown.
              elementValues = new String[ob.length];
              if (elementValues.length < 10)
                elementValues = new String[11];

              for (int i = 0; i < elementValues.length; i++)
                elementValues[i] = new String("");

              for (int i = 0; i < ob.length; i++) {
                byte b = ob[i];
                // Masked like the OW case, so 0x7f gives "7f" and -1 gives "ff".
                elementValues[i] = Integer.toHexString(b & 0xff);
              }
            }
            catch (Exception e1) {
            }
          }

          // Value Dialog zeigen
          if (elementValues != null) {
            showValueDialog(e, dcmElement, elementValues, p);
          }
        }
      }
    }
  }

  /**
   * The dialog title is the element name.
   */
  ValueDialog showValueDialog(MouseEvent e, DicomElement dcmElement, String[] elementValues, Point p) {
    ValueDialog vd = new ValueDialog(SwingTool.getParentJFrame(this),
                                     dcmElement.getElementName(),
                                     elementValues);
    // The dialog is placed at the click's screen position.
    vd.setLocation(e.getXOnScreen(), e.getYOnScreen());
    vd.setVisible(true);

    return vd;
  }

  /**
   * Looks the tag up in the dictionary and returns "UN" when the tag is unknown; the model columns
   * show the element's own getValueRepresentation instead.
   */
  String getValueRepresentation(DicomElement dcmElement) {
    DicomDictionary dd = DicomDictionary.instance();
    ElementInformation ei = dd.searchElement(dcmElement.getDicomTag());

    return (ei == null) ? new String("UN") : ei.getVR();
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  /**
   * Reports -1 while the tree column is the editing column, so the table treats no row of that
   * column as being edited.
   */
  public int getEditingRow() {
    return (getColumnClass(editingColumn) == DicomTreeTableCellRenderer.class) ? -1
                                                                               : editingRow;
  }

  /**
   * Replaces the header texts and then calls initData, which builds a new tree, so the old tree's
   * expansion and selection are not kept.
   */
  public void changeLanguage() {
    Resources ri = ddumpMVA.getResourceInterface();
    header[0] = ri.getResourceString("tag");
    header[1] = ri.getResourceString("name");
    header[2] = ri.getResourceString("length");
    header[3] = ri.getResourceString("vr");
    header[4] = ri.getResourceString("vm");
    header[5] = ri.getResourceString("value");

    shortHeader[0] = ri.getResourceString("tag");
    shortHeader[1] = ri.getResourceString("name");
    shortHeader[2] = ri.getResourceString("value");

    initData();
  }

  private void initData() {
    // A new tree for the current dcmObject on every call.
    tree = new DicomTreeTableCellRenderer(dcmObject);
    // The instance initializer hands the tree selection model's protected listSelectionModel to
    // the table, so selecting a table row and selecting a tree row change the same model.
    tree.setSelectionModel(new DefaultTreeSelectionModel() {
      // The table shares the tree's list selection model
      {
        DicomTreeTable.this.setSelectionModel(listSelectionModel);
      }
    });
    model = new DicomTreeTableModel(tree);
    selectedIndex = -1;
    // The previous selection model was replaced above, so the row listener is attached again.
    if (rowListener != null)
      getSelectionModel().addListSelectionListener(rowListener);


    // Columns are created from the model here, before adjustTableWidth reads columns 0 to 5, or 0
    // to 2 in short view.
    setModel(model);
    setAutoResizeMode(AUTO_RESIZE_OFF);
    setAutoCreateColumnsFromModel(true);
    setShowGrid(false);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    getTableHeader().setReorderingAllowed(false);

    adjustTableWidth();

    // Install the tree editor renderer
    setDefaultRenderer(DicomTreeTableCellRenderer.class, tree);
    // The model gives the tree's class as column 0's class, so this renderer and editor apply to
    // that column only.
    setDefaultEditor(DicomTreeTableCellRenderer.class, new DicomTreeTableCellEditor());
  }

  public void adjustTableWidth() {
    // set width of columns
    int headerWidth = 600;
    // Falls back to 600 when the table is not yet in a root pane or the root pane has zero width.
    JRootPane rootPane = SwingUtilities.getRootPane(this);
    if (rootPane != null && rootPane.getWidth() > 0)
      headerWidth = rootPane.getWidth();

    // Short view ignores the root pane and uses 900, giving 180, 270 and 450; otherwise a
    // 1000-pixel root pane gives 330, 250, 80, 50, 100 and 280.
    if (shortView) {
      headerWidth = 900;
      getColumnModel().getColumn(0).setPreferredWidth((int)(headerWidth * 0.2));
      getColumnModel().getColumn(1).setPreferredWidth((int)(headerWidth * 0.3));
      getColumnModel().getColumn(2).setPreferredWidth((int)(headerWidth * 0.5));
    }
    else {
      getColumnModel().getColumn(0).setPreferredWidth((int)(headerWidth * 0.33));
      getColumnModel().getColumn(1).setPreferredWidth((int)(headerWidth * 0.25));
      getColumnModel().getColumn(2).setPreferredWidth((int)(headerWidth * 0.08));
      getColumnModel().getColumn(3).setPreferredWidth((int)(headerWidth * 0.05));
      getColumnModel().getColumn(4).setPreferredWidth((int)(headerWidth * 0.10));
      getColumnModel().getColumn(5).setPreferredWidth((int)(headerWidth * 0.28));
    }
  }

  public void setEnableArrayDump(boolean arrayDump) {
    enableArrayDump = arrayDump;
  }

  /**
   * Only records the change; the tree gets the object in paint, and the flag stays pending if the
   * same reference is set before that paint.
   */
  public synchronized void setDicomObject(DicomObject dcmObject) {
    if (this.dcmObject != dcmObject) dcmObjectChanged = true;
    this.dcmObject = dcmObject;

    // Revalidates only when there is an object and the table is on screen.
    if (dcmObject != null && isShowing()) {
      revalidate();
    }
  }

  /**
   * Gives a changed object to the tree just before painting, so the row count and values are up to
   * date when the rows are drawn.
   */
  public void paint(Graphics g) {
    if (dcmObjectChanged) {
      dcmObjectChanged = false;

      tree.setDicomObject(dcmObject);
    }

    super.paint(g);
  }

  public DicomObject getDicomObject() {
    return dcmObject;
  }

  /**
   * Returns null for a row without an element; for a VR of OB or OW, compared case-insensitively,
   * it returns one string holding a hex dump of getElementLength bytes, and otherwise the
   * element's values.
   */
  public String[] getDicomElementAt(int row) {
    DicomElement e = model.getDicomElementAt(row);
    if (e == null)
      return null;
    if (e.getValueRepresentation().equalsIgnoreCase("OB") || e.getValueRepresentation().equalsIgnoreCase("OW"))
      return new String[] {ArrayUtils.getHexDumpString(e.getValueAsByteArray(), 0, e.getElementLength(), 16).toString()};

    return e.getValues();
  }

  /**
   * Keeps the tree's row height equal to the table's so the row offset in the renderer's paint
   * lines up; tree is still null when this runs before initData, such as during superclass
   * construction.
   */
  public void setRowHeight(int rowHeight) {
    super.setRowHeight(rowHeight);

    if (tree != null)
      tree.setRowHeight(rowHeight);
  }


  //
  // Model
  //

  class DicomTreeTableModel extends AbstractTableModel {
    private JTree tree;

    public DicomTreeTableModel(JTree tree) {
      this.tree = tree;
    }

    /**
     * Column 0 is the tree's own class, and other columns take the class of row 0's value; when
     * row 0 has no element every column gets String.
     */
    public Class getColumnClass(int c) {
      if (c == 0) {
        return tree.getClass();
      }
      else {
        return getValueAt(0, c).getClass();
      }
    }

    public int getColumnCount() {
      // The column count follows shortView, so the view must be rebuilt through initData after it
      // changes.
      return shortView ? shortHeader.length : header.length;
    }

    public String getColumnName(int column) {
      return shortView ? shortHeader[column] : header[column];
    }

    public int getRowCount() {
      // Rows are the tree's visible rows, so expanding or collapsing a node changes the table's
      // row count; with no object there are none.
      return (dcmObject == null) ? 0 : tree.getRowCount();
    }

    public JTree getTree() {
      return tree;
    }

    public DicomElement getDicomElementAt(int row) {
      TreePath treePath = tree.getPathForRow(row);
      DicomEntryTreeNode node = (DicomEntryTreeNode)treePath.getLastPathComponent();
      if (node != null)
        return node.getDicomEntry();
      else return null;
    }

    /*
     * This model does not try to be efficient.  It just
     * converts the calls to the tree.
     */
    public Object getValueAt(int row, int col) {
      // A row outside the tree gives an empty string.
      TreePath treePath = tree.getPathForRow(row);
      if(treePath == null) {
        return "";
      }
      DicomEntryTreeNode node = (DicomEntryTreeNode)treePath.getLastPathComponent();
      if(col == 0) {
        return node.toString();
      }
      else {
        DicomElement dcmElement = node.getDicomEntry();
        if (dcmElement != null) {
          // In short view, column 1 is Name and column 2 is Value; otherwise columns 1 to 5 are
          // Name, Length, VR, VM and Value.
          if (shortView) {
            switch (col) {

              case 1:
                return dcmElement.getElementName();
              case 2:
                // Values {"1", "2"} become "[1, 2]", and null values give "[]".
                StringBuffer sb = new StringBuffer();
                sb.append("[");
                String[] values = dcmElement.getValues();
                if (values != null) {
                  int noOfValues = values.length;

                  for (int i = 0; i < noOfValues; i++) {
                    sb.append("" + values[i]);

                    if (i < (noOfValues - 1)) {
                      sb.append(", ");
                    }
                  }
                }

                sb.append("]");
                return sb.toString();
            }
          }
          else {
            switch (col) {
              case 1:
                return dcmElement.getElementName();
              case 2:
                return dcmElement.getElementLength();
              case 3:
                return dcmElement.getValueRepresentation();
              case 4:
                return dcmElement.getValueMultiplication();
              case 5:
                StringBuffer sb = new StringBuffer();
                sb.append("[");

                String[] values = dcmElement.getValues();
                if (values != null) {
                  int noOfValues = values.length;

                  for (int i = 0; i < noOfValues; i++) {
                    sb.append("" + values[i]);

                    if (i < (noOfValues - 1)) {
                      sb.append(", ");
                    }
                  }
                }

                sb.append("]");
                return sb.toString();
            }
          }
        }

        // Reached for rows without an element and for columns the switch does not handle.
        return "";
      }
    }

    /*
     * Only the tree column is editable.
     */
    public boolean isCellEditable(int row, int col) {
      // Column 0 must be editable so that mouse events reach the editor's isCellEditable, which
      // passes them on to the tree.
      if (col == 0) {
        return true;

      }
      else {
        return false;
      }
    }
  }

  //
  // The renderer
  //

  class DicomTreeTableCellRenderer extends DicomTree implements TableCellRenderer {
    /**
     * Set for each row the table renders and read in paint to pick which part of the tree is
     * drawn.
     */
    protected int rowToPaint;
    private final TableCellRenderer defaultTableCellRenderer =
        new DefaultTableCellRenderer();

    public DicomTreeTableCellRenderer(DicomObject dcmObject) {
      super(dcmObject);

      setTable(DicomTreeTable.this);
      setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
    }

    /**
     * Takes the default renderer's colors so a selected tree cell is highlighted like the other
     * cells in its row.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

      Component defaultComponent = defaultTableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);


      this.setForeground(defaultComponent.getForeground());
      this.setBackground(defaultComponent.getBackground());
      rowToPaint = row;
      return this;
    }

    public void paint(Graphics g) {
      // The tree spans the whole table height and is shifted up by row times row height, so only
      // the wanted row falls inside the cell: row 3 at height 16 moves it up by 48.
      g.translate(0, -rowToPaint * this.getRowHeight());
      super.paint(g);
    }

    public void setBounds(int x, int y, int w, int h) {
      // Keeps the tree at y 0 and as tall as the table, whatever bounds the table asks for, so the
      // shift in paint reaches every row.
      super.setBounds(x, 0, w, DicomTreeTable.this.getHeight());
    }
  } // renderer end



  //
  // The editor
  //
  public class DicomTreeTableCellEditor extends AbstractVisusCellEditor implements TableCellEditor {
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {
      // The tree itself serves as the editor component.
      return DicomTreeTable.this.tree;
    }

    public boolean isCellEditable(EventObject e) {

      // A click is passed to the tree and editing never starts, so the tree can toggle nodes on
      // its own. x is moved by the tree column's left edge, so a click at 130 in a column starting
      // at 100 becomes 30, and y is unchanged because the tree starts at the table's top. The
      // revalidate picks up row count changes, and non-mouse events never start editing.
      if (e instanceof MouseEvent) {
        for (int counter = 0; counter < DicomTreeTable.this.getColumnCount(); counter++) {
          if (DicomTreeTable.this.getColumnClass(counter) == DicomTreeTableCellRenderer.class) {
            MouseEvent me = (MouseEvent)e;
            MouseEvent newMouseEvent = null;
            int transX = me.getX() - DicomTreeTable.this.getCellRect(0, counter, true).x;

            // forward the click to the tree, translated into its coordinates
            newMouseEvent = new MouseEvent(DicomTreeTable.this.tree, me.getID(), me.getWhen(), me.getModifiers(), transX, me.getY(), me.getClickCount(), me.isPopupTrigger());

            DicomTreeTable.this.tree.dispatchEvent(newMouseEvent);
            DicomTreeTable.this.revalidate();
            return false;
          }
        }

        return false;
      }
      else {
        return false;
      }
    }
  }

  /**
   * Rebuilds through initData so the column count, headers and widths follow the new view.
   */
  public void setShortView(boolean shortView) {
    this.shortView = shortView;
    initData();
  }

} // class end
