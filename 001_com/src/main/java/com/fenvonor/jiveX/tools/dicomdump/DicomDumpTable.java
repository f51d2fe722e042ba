/*
 * Shows a DICOM object as a tree-table. A DicomTreeCellRenderer, itself a JTree of the elements,
 * paints the first column, and DicomDumpTableModel maps each visible tree row to tag, name,
 * length, VR, VM and value columns, or to tag, name and value in compact mode. Table and tree
 * share one list selection model, and mouse events on the tree column are forwarded to the tree so
 * nodes expand and collapse. setDicomObject only marks the table dirty, and the tree reloads on
 * the next paint. setCompact and updateLabels rebuild tree and model, which drops expansion and
 * selection.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.jiveX.tools.resources.ResourceAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.NumberCellRenderer;
import com.fenvonor.jiveX.tools.swing.DecoratingCellRenderer;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.treetable.BaseCellEditor;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.core.lang.ArrayUtils;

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
 * This table shows the contents of a DICOM object in a tabular
 * representation.
 */
public class DicomDumpTable extends VisusJTable implements MouseListener
{

  /**
   * Full-mode header labels that updateLabels overwrites in place from resources; the model reads
   * the array on every getColumnName call.
   */
  private String[] columnNames = { "Tag", "Name", "Length", "VR", "VM", "Value" };
  private String[] compactColumnNames = { "Tag", "Name", "Value" };

  private DicomObject dicomObject = null;
  /**
   * Set when the tree must reload dicomObject before painting; it starts true so the first paint
   * loads the object.
   */
  private boolean dirty = true;

  /**
   * Every rebuildModel call replaces this, together with model and the selection model, so code
   * must read it afresh rather than keep an old reference.
   */
  DicomTreeCellRenderer tree;
  DicomDumpTableModel model;

  /**
   * Index of the first selected row, or -1 for none; mouseClicked reads it instead of the click
   * point.
   */
  int selectedRow = -1;

  /**
   * When false, double-clicks on OW/OB elements open no popup; multi-valued elements still open
   * one.
   */
  private boolean showValues = true;
  private boolean compact = false;

  private ResourceAccess resources;
  private Font font = null;

  /**
   * Constructor
   *
   * @param dicomObject the DICOM object to display.
   */
  public DicomDumpTable(DicomObject dicomObject)
  {
    super();

    this.dicomObject = dicomObject;

    resources = ResourceManager.getRegistry( ResourcePath.DICOMDUMP );

    // Builds tree and model once here; updateLabels below rebuilds both through setCompact, so the
    // tree linked on the next line is later replaced.
    rebuildModel();
    
    tree.setDumpTable(this);

    DecoratingCellRenderer renderer = new DecoratingCellRenderer();
    NumberCellRenderer numberRenderer = new NumberCellRenderer();

    setDefaultRenderer(JLabel.class, renderer);
    setDefaultRenderer(Object.class, renderer);

    setDefaultRenderer(Number.class, numberRenderer);
    setDefaultRenderer(Double.class, numberRenderer);

    addMouseListener(this);

    // Must run before the listener below is added: through setCompact it installs a new selection
    // model, and a listener added earlier would stay on the discarded one.
    updateLabels();

    font = (Font) UIManager.getDefaults().getFont("Label.font");
    if (font == null)
    {
      font = (new JLabel()).getFont();
    }
    setFont(font);
        
    // Together with the listener that setCompact added, this records selectedRow; a later
    // setCompact drops it along with the old selection model.
    getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent event)
      {
        ListSelectionModel view = (ListSelectionModel)event.getSource();
        if(view.isSelectionEmpty() == false)
        {
          selectedRow = view.getMinSelectionIndex();
          // Table rows match the tree's visible rows, so the selected index maps straight to a
          // tree path.
          DicomTreeNode node = (DicomTreeNode)tree.getPathForRow(view.getMinSelectionIndex()).getLastPathComponent();
          node.getElement();
        }
      } // EOF valueChanged
    });
  }

  /**
   * Returns the tooltip text, shortened to 250 characters.
   *
   * @param event The MouseEvent triggering this tooltip.
   */
  public String getToolTipText(MouseEvent event)
  {
    String tip = super.getToolTipText(event);

    // A shown tip therefore has at most 253 characters.
    if ((tip != null) && (tip.length() > 250))
      tip = tip.substring(0, 250) + "...";
    return tip;
  }

  /**
   * @invisible
   */
  public void mouseClicked(MouseEvent event)
  {
    // double click
    if ((event.getClickCount() == 2) && (selectedRow > -1))
    {
      DicomTreeNode node = (DicomTreeNode)tree.getPathForRow(selectedRow).getLastPathComponent();

      DicomElement element = node.getElement();

      if (element == null)
      {
        return;
      }

      // The VR comes from the dictionary, not the element; tags it does not know give "UN", which
      // the OW/OB test below never matches.
      String vr = lookupVR(element);
      String[] values = null;

      // Multi-valued elements other than sequences take this branch whatever their VR; only
      // single-valued elements and sequences reach the OW/OB test.
      if (element.getValueMultiplication() > 1 && !(element instanceof SequenceElement))
      {
        // how much space do we have
        JViewport view = (JViewport)this.getParent();
        Point vpos = view.getViewPosition();

        int mul = element.getValueMultiplication();
        values = new String[mul];

        // fill empty so we allocate some space on popup
        if(mul < 10)
          values = new String[11];

        // Below 10 values the array has 11 slots, so VM 3 gives slots 0-2 set here and slots 3-10
        // left null; at 10 or more it has exactly VM slots, and slots the copy below never reaches
        // keep "N/A".
        for (int i = 0; i < mul; i++)
        {
          values[i] = new String("N/A");
        }
        try
        {
          for (int i = 0; i < element.getValueMultiplication(); i++)
          {
            values[i] = String.valueOf(element.getElementObjects()[i]);
          }
        }
        catch (Exception e)
        {
        }
        showValuePopup(event, element, values, vpos);
      }
      else
        if (vr.equals("OW") || vr.equals("OB") || vr.equals("OW|OB"))
        {
          // no pixel data was requested
          if (!showValues)
            return;

          ValueRepOW owElem;

          // how much space do we have
          JViewport view = (JViewport)this.getParent();
          Point vpos = view.getViewPosition();

          // Only ValueRepOW and ValueRepOB are expanded; any other element with these
          // VRs leaves values null and no popup opens.
          if (element instanceof ValueRepOW)
          {
            short[] val = null;

            if (element instanceof ValueRepOW)
            {
              try
              {
                owElem = (ValueRepOW)element;
                val = owElem.getValue();
              }
              catch (Exception e)
              {
              }
            }

            if (val == null)
              return;

            // create array of specific size - otherwise we don't know
            // how much space is needed
            values = new String[val.length];

            // Masking with 0xffff shows each word unsigned: a short of -1 becomes "ffff" rather
            // than "ffffffff", and no leading zeros are added, so 0x000a shows as "a".
            for (int i = 0; i < val.length; i++)
              values[i] = Integer.toHexString(val[i] & 0xffff);
          }
          else
            if (element instanceof ValueRepOB)
            {
              byte[] val = null;
              ValueRepOB obElem;

              try
              {
                obElem = (ValueRepOB)element;
                val = obElem.getValue();

                values = new String[val.length];

                // Fewer than 10 bytes are padded to 11 entries of "", so 4 bytes give four hex
                // strings followed by seven empty ones.
                if(values.length < 10)
                {
                  values = new String[11];
                }
                    
                for(int i=0; i < values.length; i++)
                  values[i] = new String("");
                for (int i = 0; i < val.length; i++)
                  values[i] = Integer.toHexString(val[i] & 0xff);
              }
              catch (Exception e)
              {
              }
            }

          // values stays null when the element is neither a ValueRepOW nor a ValueRepOB, or when
          // reading OB bytes failed before the array was made.
          if (values != null)
          {
            showValuePopup(event, element, values, vpos);
          }
        }
    }
  } // EOF mouseClicked(MouseEvent)

  /**
   * The dialog is owned by the table's ancestor frame, titled with the element name, placed at the
   * click's screen position and returned to the caller.
   */
  DicomDumpDialog showValuePopup(MouseEvent e, DicomElement elem, String[] vals, Point viewPoint)
  {
    DicomDumpDialog dialog = new DicomDumpDialog(SwingTool.getAncestorFrame(this), elem.getElementName(), vals);

    dialog.setLocation(e.getXOnScreen(), e.getYOnScreen());
    dialog.setVisible(true);

    return dialog;
  }

  /**
   * Look up the value representations for the given DICOM element.
   *
   * @param elem the DICOM element to look up
   *
   * @return a String with one or more value representations, separated by a
   * "|" character
   */
  String lookupVR(DicomElement elem)
  {
    ElementInformation elementInfo = DicomDictionary.instance().searchElement(elem.getDicomTag()); 
            
    if (elementInfo == null)
      return new String("UN");

    return elementInfo.getVR();
  }

  /**
   * @invisible
   */
  public void mouseEntered(MouseEvent event)
  {
  }

  /**
   * @invisible
   */
  public void mouseExited(MouseEvent event)
  {
  }

  /**
   * @invisible
   */
  public void mousePressed(MouseEvent event)
  {
  }

  /**
   * @invisible
   */
  public void mouseReleased(MouseEvent event)
  {
  }

  public int getEditingRow()
  {
    // Reports -1 while the editing column holds the tree, so the table treats that row as not
    // being edited and keeps painting the tree renderer across it.
    return (getColumnClass(editingColumn) == DicomTreeCellRenderer.class ? -1 : editingRow);
  }

  /////////////////// Resource table handling  ////////////////////

  public void updateLabels()
  {
    IconResourceManager irm = resources.getResourceManager(); 
    columnNames[0] = irm.getResourceString("tag");
    columnNames[1] = irm.getResourceString("name");
    columnNames[2] = irm.getResourceString("length");
    columnNames[3] = irm.getResourceString("vr");
    columnNames[4] = irm.getResourceString("vm");
    columnNames[5] = irm.getResourceString("value");

    compactColumnNames[0] = irm.getResourceString("tag");
    compactColumnNames[1] = irm.getResourceString("name");
    compactColumnNames[2] = irm.getResourceString("value");

    // setCompact rebuilds the model in the current mode and listens to its new selection model.
    setCompact(compact);    
  }

  ////////////// Private methods ///////////////////

  private void rebuildModel()
  {
    // A fresh tree is built from the current dicomObject on each call, so expansion state is lost;
    // its constructor links it back to this table for row-height sync.
    tree = new DicomTreeCellRenderer(dicomObject);
    tree.setSelectionModel(new DefaultTreeSelectionModel()
    {
      {
        // Inside this anonymous DefaultTreeSelectionModel, listSelectionModel is its own protected
        // list model and setSelectionModel resolves to the table's method, so table and tree
        // select through one model.
        setSelectionModel(listSelectionModel);
      }
    });

    model = new DicomDumpTableModel(tree);
    // setModel creates the columns for the current mode, three or six, which setColumnWidths needs
    // to exist.
    setModel(model);
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    setAutoCreateColumnsFromModel(true);
    setShowGrid(false);
    setSelectionMode(0);
    getTableHeader().setReorderingAllowed(false);
    setColumnWidths();
    // Registered under the tree's class, which the model reports for column 0, so that column
    // renders and edits through the tree.
    setDefaultRenderer(DicomTreeCellRenderer.class, tree);
    setDefaultEditor(DicomTreeCellRenderer.class, new DicomTreeCellEditor());
  }

  public void setColumnWidths()
  {
    int dumpTableWidth = 600;

    JRootPane root = SwingUtilities.getRootPane(this);
    if ((root != null) && (root.getWidth() > 0))
      dumpTableWidth = root.getWidth();

    if (compact)
    {
      // Compact mode ignores the root width and uses 900, which gives columns of 180, 270 and 450.
      dumpTableWidth = 600 + 300;

      getColumnModel().getColumn(0).setPreferredWidth((int)(dumpTableWidth * 0.2));
      getColumnModel().getColumn(1).setPreferredWidth((int)(dumpTableWidth * 0.3));
      getColumnModel().getColumn(2).setPreferredWidth((int)(dumpTableWidth * 0.5));
    }
    else
    {
      // With the 600 default the six widths are 198, 150, 48, 30, 60 and 168, a total of 654,
      // since the fractions add up to 1.09.
      getColumnModel().getColumn(0).setPreferredWidth((int)(dumpTableWidth * 0.33));
      getColumnModel().getColumn(1).setPreferredWidth((int)(dumpTableWidth * 0.25));
      getColumnModel().getColumn(2).setPreferredWidth((int)(dumpTableWidth * 0.08));
      getColumnModel().getColumn(3).setPreferredWidth((int)(dumpTableWidth * 0.05));
      getColumnModel().getColumn(4).setPreferredWidth((int)(dumpTableWidth * 0.1));
      getColumnModel().getColumn(5).setPreferredWidth((int)(dumpTableWidth * 0.28));
    }
  }

  public void setShowValues(boolean state)
  {
    showValues = state;
  }

  public synchronized void setDicomObject(DicomObject dicomObject)
  {
    // Compared by identity: passing the same instance again leaves dirty as it was, so changed
    // contents of that instance are not reloaded by this call.
    if (this.dicomObject != dicomObject)
    {
      dirty = true;
    }
    this.dicomObject = dicomObject;

    // With a null object the tree keeps its previous nodes, but the model reports no rows.
    if (dicomObject != null && isShowing())
      revalidate();
  }

  public void paint(Graphics g)
  {
    if (dirty)
    {
      dirty = false;
      tree.setDicomObject(dicomObject);
    }
    super.paint(g);
  }

  // seekers
  public DicomObject getDicomObject()
  {
    return dicomObject;
  }

  public String[] getRowValues(int row)
  {
    DicomElement elem = model.getElementForRow(row);

    // OB and OW rows, matched case-insensitively on the element's own VR, yield one hex-dump
    // string of the bytes up to the element length; other rows return the element's values.
    if (elem.getValueRepresentation().equalsIgnoreCase("OB") || elem.getValueRepresentation().equalsIgnoreCase("OW"))
    {
      return new String[] { ArrayUtils.getHexDumpString(elem.getValueAsByteArray(), 0, elem.getElementLength(), 16).toString() };
    }
    else
    {
      return elem.getValues(); 
    }
  }

  public void setRowHeight(int h)
  {
    super.setRowHeight(h);
    // tree is null when this runs before rebuildModel, as during superclass construction;
    // DicomTree.setRowHeight calls back only when the heights differ, so the two never loop.
    if (tree != null)
    {
      tree.setRowHeight(h);
    }
  }

  class DicomDumpTableModel extends AbstractTableModel
  {
    private JTree tree;

    public DicomDumpTableModel(JTree t)
    {
      tree = t;
    }

    public Class getColumnClass(int column)
    {
      if (column == 0)
      {
        return tree.getClass();
      }
      else
      {
        // Row 0 is the visible root node, which has no element, so once the tree model is built
        // these columns report String.
        return getValueAt(0, column).getClass();
      }
    }

    public int getColumnCount()
    {
      return (compact ? compactColumnNames.length : columnNames.length);
    }

    public String getColumnName(int column)
    {
      return (compact ? compactColumnNames[column] : columnNames[column]);
    }

    public int getRowCount()
    {
      if (dicomObject == null)
      {
        return 0;
      }
      else
      {
        // Counts only visible rows, so expanding or collapsing a node changes the table's row
        // count.
        return tree.getRowCount();
      }
    }

    public JTree getTree()
    {
      return tree;
    }

    public DicomElement getElementForRow(int row)
    {
      DicomTreeNode node = (DicomTreeNode)tree.getPathForRow(row).getLastPathComponent();
      if (node != null)
      {
        return node.getElement();
      }
      else
      {
        return null;
      }
    }

    public Object getValueAt(int row, int column)
    {
      TreePath path = tree.getPathForRow(row);
      if (path == null)
      {
        return "";
      }

      DicomTreeNode node = (DicomTreeNode)path.getLastPathComponent();

      if (column == 0)
      {
        return node.toString();
      }

      DicomElement element = node.getElement();
      if (element == null)
      {
        return "";
      }

      if (compact)
      {
        switch (column)
        {
          case 1 :
            return element.getElementName();

          case 2 :
            {
              // Joins the values in brackets, so {"1", "2"} gives "[1, 2]"; null values give "[]"
              // and a null entry prints as "null".
              StringBuffer value = new StringBuffer();
              String values[];

              value.append("[");
              values = element.getValues();
              if (values != null)
              {
                for (int i = 0, l = values.length; i < l; i++)
                {
                  value.append("" + values[i]);
                  if (i < l - 1)
                  {
                    value.append(", ");
                  }
                }
              }
              value.append("]");
              return value.toString();
            }

          default :
            break;
        }
      }
      else
      {
        // Full-mode column order is name, length, VR, VM, value, each taken straight from the
        // element.
        switch (column)
        {
          case 1 :
            return element.getElementName();

          case 2 :
            return element.getElementLength();

          case 3 :
            return element.getValueRepresentation();

          case 4 :
            return element.getValueMultiplication();

          case 5 :
            {
              StringBuffer value = new StringBuffer();
              String values[];

              value.append("[");
              values = element.getValues();

              if (values != null)
              {
                for (int i = 0, l = values.length; i < l; i++)
                {
                  value.append("" + values[i]);
                  if (i < l - 1)
                  {
                    value.append(", ");
                  }
                }
              }
              value.append("]");
              return value.toString();
            }

          default :
            break;
        }
      }
      return "";
    }

    public boolean isCellEditable(int row, int column)
    {
      // Only the tree column is editable, which lets clicks there reach DicomTreeCellEditor.
      return (column == 0);
    }
  }

  /**
   * One tree instance renders column 0 of every row: it is laid out at full table height and each
   * cell paints only its own slice.
   */
  class DicomTreeCellRenderer extends DicomTree implements TableCellRenderer
  {
    protected int row;
    private final TableCellRenderer defaultRenderer;

    public DicomTreeCellRenderer(DicomObject d)
    {
      super(d);
      
      setDumpTable(DicomDumpTable.this);

      defaultRenderer = new DefaultTableCellRenderer();

      setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
    } // EOF Ctor

    public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column)
    {
      // take the colors from the default renderer
      Component c =
        defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      setForeground(c.getForeground());
      setBackground(c.getBackground());

      // Remembered for paint, which shifts the tree so this row's slice lands in the cell.
      this.row = row;
      return this;
    } // EOF getTableCellRendererComponent

    public void paint(Graphics g)
    {
      // Shifts up by the rows above, so row 3 at height 16 moves the tree 48 pixels up.
      g.translate(0, -row * getRowHeight());
      super.paint(g);
    } // EOF paint

    // the tree always spans the full table height
    public void setBounds(int x, int y, int w, int h)
    {
      super.setBounds(x, 0, w, DicomDumpTable.this.getHeight());
    } // EOF setBounds
  } // EOF Class DicomTreeCellRenderer

  /**
   * Editor that forwards mouse events to the tree.
   */
  public class DicomTreeCellEditor extends BaseCellEditor implements TableCellEditor
  {
    public Component getTableCellEditorComponent(
      JTable table,
      Object value,
      boolean isSelected,
      int r,
      int c)
    {
      return tree;
    }

    public boolean isCellEditable(EventObject e)
    {
      if (e instanceof MouseEvent)
      {
        for (int i = 0; i < getColumnCount(); i++)
        {
          if (getColumnClass(i) == DicomTreeCellRenderer.class)
          {
            MouseEvent me = (MouseEvent)e;
            // The copy keeps y because the tree starts at the table's top, and moves x into the
            // tree's own coordinates by the column's left edge.
            MouseEvent newME =
              new MouseEvent(
                tree,
                me.getID(),
                me.getWhen(),
                me.getModifiers(),
                me.getX() - getCellRect(0, i, true).x,
                me.getY(),
                me.getClickCount(),
                me.isPopupTrigger());
            tree.dispatchEvent(newME);
            DicomDumpTable.this.revalidate();
            break;
          }
        }
      }
      // Always false: the tree has already handled the click, and no editing session starts.
      return false;
    }
  } // EOF Class DicomTreeCellEditor
  
  public void setCompact(boolean flag)
  {
    compact = flag;
    rebuildModel();
    // The new selection model starts empty, so the remembered row is cleared.
    selectedRow = -1;
    // rebuildModel left the old listeners on the discarded selection model, so one is added to the
    // new one.
    getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent event)
      {
        ListSelectionModel view = (ListSelectionModel)event.getSource();
        if(view.isSelectionEmpty() == false)
          selectedRow = view.getMinSelectionIndex();
      }
    });
  }
  
} // EOF Class DicomDumpTable
