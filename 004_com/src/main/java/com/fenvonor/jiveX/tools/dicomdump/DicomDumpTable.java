/*
 * Shows the elements of a DICOM object as a tree-table. Column 0 is drawn by an embedded DumpTree
 * (TreeColumnRenderer), and the other columns read the element at the tree row with the same
 * index. DumpSelectionModel puts the tree's list selection model on the table, so both share one
 * row index, and DumpCellEditor forwards clicks in column 0 to the tree, so expanding a node
 * changes the table's rows. A newly set DicomObject is only marked pending and is loaded into the
 * tree on the next paint. A double-click opens a DicomDumpDialog with the values of a multi-valued
 * element or the hex values of an OB/OW element.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DecoratingCellRenderer;
import com.fenvonor.jiveX.tools.swing.NumberCellRenderer;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.treetable.AbstractVisusCellEditor;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTree;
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
import javax.swing.tree.TreePath;

public class DicomDumpTable extends VisusJTable implements MouseListener
{
    /**
     * setLanguage overwrites these entries with resource strings, and the constructor runs it, so
     * the literals only last until then.
     */
    private String[]    columnNames = {"Tag","Name","Length","VR","VM","Value"};
    private String []   compactColumnNames = {"Tag","Name","Value"};
    private DicomObject dicomObject = null;
    /**
     * Set when a different object is assigned; paint clears it and pushes the object into the
     * tree.
     */
    private boolean	reloadPending = true;
    /**
     * Replaced on every rebuildModel, so any reference to an older tree stops matching the table.
     */
    private TreeColumnRenderer tree;
    private DumpTableModel tableModel;
    /**
     * -1 means no row is known; mouseClicked reads it, and setCompactMode resets it.
     */
    private int selectedRow = -1;
    /**
     * When false, double-clicks on OB/OW elements open nothing, but multi-valued elements still
     * get their dialog.
     */
    private boolean     showPopups = true;
    private boolean     compactMode = false;
    private ResourceActionRegistry resources;
    private Font        font = null;
    // ========== Object Management ==========


    public DicomDumpTable( DicomObject dobj)
    {
        super();
        dicomObject = dobj;
        resources = ResourceManager.getRegistry(ResourceKey.DICOMDUMP);

        // Creates tree and tableModel; this must run before tree is used on the next line.
        rebuildModel();

        tree.setDumpTable( this);

        DecoratingCellRenderer rend = new DecoratingCellRenderer();
        NumberCellRenderer numberRend = new NumberCellRenderer();
        // These defaults cover the non-tree columns, whose class comes from
        // DumpTableModel.getColumnClass.
        setDefaultRenderer( JLabel.class, rend);
        setDefaultRenderer( Object.class, rend);
        setDefaultRenderer( Number.class, numberRend);
        setDefaultRenderer( Double.class, numberRend);

        addMouseListener(this);

        // Through setCompactMode this rebuilds the model again, so the model made above is
        // replaced before the table is shown.
        setLanguage( "deutsch");

        // Falls back to a plain JLabel's font when the look and feel defines no Label.font.
        font = UIManager.getDefaults().getFont("Label.font");
        if ( font == null) {
            JLabel label = new JLabel();
            font = label.getFont();
        }
        setFont( font);
        
        // Attached to the selection model set up by the rebuild inside setLanguage.
        getSelectionModel().addListSelectionListener(new ListSelectionListener() 
        {
            public void valueChanged(ListSelectionEvent e) {
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (!lsm.isSelectionEmpty()) {
                                // Because the tree and table share one selection model, this index
                                // is also a visible tree row.
                                selectedRow = lsm.getMinSelectionIndex();
                        ( (ElementNode)tree.getPathForRow(lsm.getMinSelectionIndex()).getLastPathComponent()).getElement();
                }
            }
        });
    }

    /**
     * Only double-clicks act, and only on the row last reported by a selection listener.
     */
    public void mouseClicked( MouseEvent ev)
    {
        if (ev.getClickCount() == 2)
        {
            if ( selectedRow > -1)
            {
                // A table row is a visible tree row, so the node found here is the one shown on
                // the clicked line.
                DicomElement el = ( (ElementNode)tree.getPathForRow(selectedRow).getLastPathComponent()).getElement();
                if ( el != null)
                {
                    String[] values = null;
                    String label = el.getElementName();

                    // determine value representation
                    ElementInformation einfo = DicomDictionary.instance().searchElement(el.getDicomTag());
                    // Elements missing from the dictionary are treated as UN, which matches
                    // neither branch below unless the element is multi-valued.
                    String vr = einfo == null ? new String("UN") : einfo.getVR();

                    // check value multiplicity
                    if ( el.getValueMultiplication() > 1 && !(el instanceof SequenceElement))
                    {
                        int vm = el.getValueMultiplication();
                        String[] disp = new String[vm];
                        // For VM 3 the array has 11 slots: entries 0 to 2 start as "N/A" and slots
                        // 3 to 10 stay null.
                        if ( vm < 10)
                            disp = new String[11];

                        for ( int i = 0; i < vm; i++)
                            disp[i] = new String( "N/A");

                        // If reading the element objects throws partway, the entries already
                        // filled keep their values and the rest stay "N/A".
                        try
                        {
                            for ( int i = 0; i < el.getValueMultiplication(); i++)
                                disp[i] = String.valueOf( el.getElementObjects()[i]);
                        }
                        catch ( Exception ex) {}

                        // create dialog with additional values
                        DicomDumpDialog ddd = new DicomDumpDialog( SwingComponentUtils.getParentFrame( this), label, disp);
                        // The dialog opens at the click's screen position.
                        ddd.setLocation( ev.getXOnScreen(), ev.getYOnScreen());
                        ddd.setVisible( true);
                        return;
                    }

                    // check for byte/short-arrays
                    if ( vr.equals( "OW") || vr.equals( "OB") || vr.equals( "OW|OB"))
                    {
                        if ( !showPopups)
                            return;

                        // attempt to read the raw values
                        if ( el instanceof ValueRepOW)
                        {
                            // Words are masked with 0xffff so they print unsigned; for example,
                            // (short)-1 shows as ffff.
                            ValueRepOW shell = (ValueRepOW)el;
                            short sv[] = null;
                            try {
                              sv = shell.getValue();
                            } catch ( Exception ex) {
                            }
                            // A read that throws or yields null opens no dialog.
                            if ( sv == null)
                                return;

                            values = new String[sv.length];
                            for ( int i = 0; i < sv.length; i++)
                                values[i] = Integer.toHexString( sv[i] & 0xffff);
                        }
                        else if ( el instanceof ValueRepOB)
                        {
                            // If the read throws before values is assigned, values stays null and
                            // no dialog opens.
                            byte[] bv = null;
                            try {
                              bv = ( (ValueRepOB)el).getValue();
                              values = new String[bv.length];
                              // Short arrays are padded to 11 empty strings. With 4 bytes, entries
                              // 4 to 10 are "". Bytes are masked, so 0x80 shows as 80.
                              if ( values.length < 10)
                                  values = new String[11];

                              for ( int i = 0; i < values.length; i++)
                                  values[i] = new String( "");

                              for ( int i = 0; i < bv.length; i++)
                                  values[i] = Integer.toHexString( bv[i] & 0xff);
                            } catch ( Exception ex) {
                            }
                        }
                        // Elements that are neither ValueRepOW nor ValueRepOB reach this point
                        // with values still null.
                        if ( values != null)
                        {
                                DicomDumpDialog ddd = new DicomDumpDialog( SwingComponentUtils.getParentFrame( this), label, values);
                                ddd.setLocation( ev.getXOnScreen(), ev.getYOnScreen());
                                ddd.setVisible( true);
                        }
                    }
                }
            }
        }
    }

    public void mouseEntered(java.awt.event.MouseEvent mouseEvent) {
    }

    public void mouseExited(java.awt.event.MouseEvent mouseEvent) {
    }

    public void mousePressed(java.awt.event.MouseEvent mouseEvent) {
    }

    public void mouseReleased(java.awt.event.MouseEvent mouseEvent) {
    }


    /**
     * Returning -1 for the tree column keeps the table UI from painting an editor there, so the
     * tree is drawn only through its renderer.
     */
    public int getEditingRow()
    {
        if ( getColumnClass( editingColumn) == com.fenvonor.jiveX.tools.dicomdump.DicomDumpTable.TreeColumnRenderer.class)
            return -1;
        else
            return editingRow;
    }
    /**
     * Fills both header arrays from the resource strings of the DICOMDUMP registry, then rebuilds
     * the model so the new headers are read.
     */
    public void setLanguage( String lang)
    {
        IconResourceManager str = resources.getResourceManager();
        columnNames[0] = str.getResourceString( "tag");
        columnNames[1] = str.getResourceString( "name");
        columnNames[2] = str.getResourceString( "length");
        columnNames[3] = str.getResourceString( "vr");
        columnNames[4] = str.getResourceString( "vm");
        columnNames[5] = str.getResourceString( "value");

        compactColumnNames[0] = str.getResourceString( "tag");
        compactColumnNames[1] = str.getResourceString( "name");
        compactColumnNames[2] = str.getResourceString( "value");
        // setCompactMode rebuilds the model in the current mode and listens to its new selection
        // model.
        setCompactMode( compactMode);
    }

    /**
     * Builds a fresh tree from dicomObject, hooks the table to its selection model (the
     * DumpSelectionModel constructor calls setSelectionModel), and then wraps the tree in a new
     * table model. The tree must exist first, because DumpTableModel reads its rows from it.
     */
    private void rebuildModel()
    {
        tree = new TreeColumnRenderer( dicomObject);
        tree.setSelectionModel( new DumpSelectionModel( this));

        tableModel = new DumpTableModel( tree);
        setModel( tableModel);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Columns are recreated from the model, so their count follows compactMode: 3 in compact
        // mode, 6 otherwise.
        setAutoCreateColumnsFromModel( true);
        setShowGrid(false);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getTableHeader().setReorderingAllowed( false);

        // Must run after setModel has created the 3 or 6 columns it addresses by index.
        updateColumnWidths();

        // set the renderer for the first column
        setDefaultRenderer( com.fenvonor.jiveX.tools.dicomdump.DicomDumpTable.TreeColumnRenderer.class, tree);
        setDefaultEditor( com.fenvonor.jiveX.tools.dicomdump.DicomDumpTable.TreeColumnRenderer.class, new DumpCellEditor());
    }

    /**
     * Preferred widths are fractions of the root pane width, or 600 when there is no root pane or
     * it has zero width. For example, full mode at 1000 px gives 330, 250, 80, 50, 100 and 280,
     * while compact mode always uses 900 and gives 180, 270 and 450.
     */
    public void updateColumnWidths()
    {
        int fWidth = 600;

        JRootPane rp = SwingUtilities.getRootPane( this);
        if ( rp != null && rp.getWidth() > 0)
            fWidth = rp.getWidth();

        if ( compactMode)
        {
            fWidth = 900;
            // adjust column widths
            getColumnModel().getColumn( 0).setPreferredWidth( (int)(fWidth * 0.2));
            getColumnModel().getColumn( 1).setPreferredWidth( (int)(fWidth * 0.3));
            getColumnModel().getColumn( 2).setPreferredWidth( (int)(fWidth * 0.5));
        }
        else
        {
            // adjust column widths
            getColumnModel().getColumn( 0).setPreferredWidth( (int)(fWidth * 0.33));
            getColumnModel().getColumn( 1).setPreferredWidth( (int)(fWidth * 0.25));
            getColumnModel().getColumn( 2).setPreferredWidth( (int)(fWidth * 0.08));
            getColumnModel().getColumn( 3).setPreferredWidth( (int)(fWidth * 0.05));
            getColumnModel().getColumn( 4).setPreferredWidth( (int)(fWidth * 0.1));
            getColumnModel().getColumn( 5).setPreferredWidth( (int)(fWidth * 0.28));
        }
    }

    public void setShowPopups( boolean show)
    {
        showPopups = show;
    }

    /**
     * Only a different object sets the reload flag, and the tree is rebuilt later in paint;
     * revalidation happens only for a non-null object while the table is showing.
     */
    public synchronized void setDicomObject( DicomObject aObj)
    {
        if ( dicomObject != aObj)
            reloadPending = true;
        dicomObject = aObj;
        if ( aObj != null && isShowing())
            revalidate();
    }

    public void paint( Graphics g)
    {
        // check if we have to reload the treedata
        if ( reloadPending)
        {
            // Cleared before the reload, so each change is pushed to the tree once, on the
            // painting thread, just before rows are drawn.
            reloadPending = false;
            tree.setDicomObject( dicomObject);
        }
        super.paint( g);
    }

    public DicomObject getDicomObject()
    {
        return dicomObject;
    }

    class DumpTableModel extends AbstractTableModel
    {
        private JTree tree;

        public DumpTableModel( JTree tree_)
        {
            tree = tree_;
        }

        public Class getColumnClass( int col)
        {
            // Column 0 reports the tree's runtime class, which selects the tree renderer and
            // editor. The root row that DumpTree builds carries no element, so row 0 yields "" and
            // the other columns report String.
            if ( col == 0)
                return tree.getClass();
            else
                return getValueAt(0, col).getClass();
        }

        public int getColumnCount()
        {
            return compactMode ? compactColumnNames.length : columnNames.length;
        }

        public String getColumnName( int col)
        {
            return compactMode ? compactColumnNames[col] : columnNames[col];
        }

        public int getRowCount()
        {
            // With no object there are no rows, even though the tree may still hold the model from
            // an earlier object.
            if ( dicomObject == null)
                return 0; 
            else
                return tree.getRowCount();
        }

        public JTree getTree()
        {
            return tree;
        }

        public DicomElement getElement( int row)
        {
            // Expanding or collapsing a sequence node shifts which element each table row maps to.
            ElementNode node = (ElementNode)tree.getPathForRow(row).getLastPathComponent();
            if ( node != null)
                return node.getElement();
            else
                return null;
        }

        public Object getValueAt(int row, int col)
        {
            TreePath path = tree.getPathForRow( row);
            if (path == null)
                return "";

            ElementNode node = (ElementNode)path.getLastPathComponent(); 
            // Column 0 shows the node's text: the tag string, "Item n" or the root label.
            if ( col == 0)
                return node.toString();
            else
            {
                DicomElement el = node.getElement();
                if ( el != null)
                {
                    if ( compactMode) {
                        switch ( col)
                        {
                            case 1 : return el.getElementName();
                            // Values are joined as "[a, b, c]"; a null values array gives "[]",
                            // and a null item prints as null.
                            case 2 : {
                                // prepare display items
                                StringBuffer result = new StringBuffer();
                                result.append( "[");
                                String[] items = el.getValues();
                                if ( items != null)
                                {
                                    int length = items.length;
                                    for ( int i = 0; i < length; i++)
                                    {
                                            result.append( ""+items[i]);
                                            if ( i < length - 1)
                                                    result.append( ", ");
                                    }
                                }
                                result.append( "]");
                                return result.toString();
                            }
                        }
                    } else {
                        switch ( col)
                        {
                            case 1 : return el.getElementName();
                            case 2 : return el.getElementLength();
                            case 3 : return el.getValueRepresentation();
                            case 4 : return el.getValueMultiplication();
                            case 5 :
                            {
                                // prepare display items
                                StringBuffer result = new StringBuffer();
                                result.append( "[");
                                String[] items = el.getValues();
                                if ( items != null)
                                {
                                    int length = items.length;
                                    for ( int i = 0; i < length; i++)
                                    {
                                            result.append( ""+items[i]);
                                            if ( i < length - 1)
                                                    result.append( ", ");
                                    }
                                }
                                result.append( "]");
                                return result.toString();
                            }
                        }
                    }
                }
            }
            // Reached for the root and item nodes, which carry no element, and for columns outside
            // the switch.
            return "";
        }

        public boolean isCellEditable( int row, int col)
        {
            // Only the tree column is editable, so clicks there reach DumpCellEditor.
            return ( col == 0) ?  true : false;
        }
    }

    /**
     * For OB or OW, in any letter case, returns one string holding a hex dump of the element's
     * bytes up to its length; other VRs return getValues as is. The row must map to an element
     * node, because root and item rows give a null element.
     */
    public String[] getRowValues( int row)
    {
        // determine selected item
        DicomElement el = tableModel.getElement( row);
        if (    el.getValueRepresentation().equalsIgnoreCase( "OB") ||
                el.getValueRepresentation().equalsIgnoreCase( "OW"))
            return new String[] { ArrayUtils.getHexDumpString(el.getValueAsByteArray(), 0, el.getElementLength(), 16).toString()};
        else
            return el.getValues();
    }

    /**
     * One tree instance renders column 0 for every row: each render call records the row, and
     * paint shifts the tree so that only that row's slice falls inside the cell.
     */
    class TreeColumnRenderer extends DumpTree implements TableCellRenderer
    {
        protected int row;
        private final TableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

        public TreeColumnRenderer(DicomObject dobj)
        {
            super(dobj);
            setDumpTable( DicomDumpTable.this);

            EmptyBorder eBorder = new EmptyBorder( new Insets(0, 0, 0, 0));
            setBorder( eBorder);
        }

        // own renderer for DefaultTable to display treesymbols and values
        public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row_, int col)
        {
            // Colours come from a default table renderer, so the selection highlight in column 0
            // matches the other columns.
            Component c = defaultRenderer.getTableCellRendererComponent(table, value, selected, hasFocus, row_, col);

            setForeground( c.getForeground());
            setBackground( c.getBackground());

            row = row_;
            return this;
        }

        // need to paint on a given place
        public void paint( Graphics  g)
        {
            // For row 3 at a row height of 16, the tree is drawn 48 pixels up, so its fourth row
            // lands in the cell.
            g.translate(0, -row * getRowHeight());
            super.paint(g);
        }

        // need to paint on a given place
        public void setBounds( int a1, int a2, int a3, int a4)
        {
            // The table's y and height are ignored: the tree sits at y 0 with the table's full
            // height, so all its rows are laid out for the shifted paint.
            super.setBounds( a1, 0, a3, DicomDumpTable.this.getHeight());
        }
    }

    public void setRowHeight( int val)
    {
        // tree is still null while JTable's own constructor sets the initial row height, which the
        // null check below covers.
        super.setRowHeight( val);

        if ( tree != null)
            tree.setRowHeight( val);
    }

    /**
     * Each call rebuilds the tree and model, so the expansion state is lost, and adds a listener
     * to the new selection model. Resetting selectedRow stops a double-click from acting on a row
     * of the old model.
     */
    public void setCompactMode(boolean mode)
    {
            compactMode = mode;
            rebuildModel();
            selectedRow = -1;
            getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e) {
                    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                    if (!lsm.isSelectionEmpty())
                        selectedRow = lsm.getMinSelectionIndex();
                }
            });
    }

    /**
     * Hands out the shared tree as the editor component, but isCellEditable never starts editing;
     * it only forwards mouse events to the tree.
     */
    public class DumpCellEditor extends AbstractVisusCellEditor implements TableCellEditor
    {
        public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            return tree;
        }

        public boolean isCellEditable( EventObject anEvent)
        {
            if (anEvent instanceof MouseEvent)
            {
                // The tree column is found by its class, not by a fixed index.
                for ( int i = 0; i < DicomDumpTable.this.getColumnCount(); i++)
                {
                    if ( DicomDumpTable.this.getColumnClass( i) == com.fenvonor.jiveX.tools.dicomdump.DicomDumpTable.TreeColumnRenderer.class)
                    {
                        MouseEvent me = (MouseEvent)anEvent;
                        // x is made relative to the column's left edge, and y is kept, because the
                        // tree spans the table's height from y 0; a click at x 40 in a column
                        // starting at 0 stays at 40.
                        int diff = me.getX() - DicomDumpTable.this.getCellRect( 0, i, true).x;
                        MouseEvent pEvent = new MouseEvent( tree, me.getID(), me.getWhen(), me.getModifiers(),
                                diff, me.getY(), me.getClickCount(), me.isPopupTrigger());
                        tree.dispatchEvent(pEvent);
                        // Expanding or collapsing changes the tree's row count, so the table is
                        // laid out again.
                        DicomDumpTable.this.revalidate();
                        break;
                    }
                }
                // Returning false keeps the table out of editing mode, so the tree stays only a
                // renderer.
                return false;
            }
            return false;
        }
    }
}
