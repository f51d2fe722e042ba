/*
 * Extends BaseJTable and remembers which column the SortHeaderRenderer header shows as sorted,
 * keeping that index in step when columns are moved or removed. It derives a translucent
 * background and several shaded row colours from the background, caching them until invalidate or
 * setCellOpacity. It replaces scroll-pane wheel scrolling with steps of a fraction of the visible
 * height. Selection and font changes are reported as property-change events under its own names.
 * Every constructor ends in initVisusTable, which installs the header renderer, wheel listener,
 * selection listener and defaults.
 */
package com.fenvonor.tools.swing;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.util.LoggerRunnable;
import com.fenvonor.jiveX.tools.swing.BaseJTable;
import com.fenvonor.jiveX.tools.swing.SortHeaderRenderer;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class VisusJTable extends BaseJTable {
    
    private static final long serialVersionUID = 1L;

    public static final String FONT_CHANGED = "fontChanged";
    
    public static final String SELECTION_CHANGED = "selectionChanged";
    
    /**
     * Read once when the class loads; when true, getBackground returns the plain background even
     * for a non-opaque table.
     */
    private static final boolean NO_OPACITY = Boolean.getBoolean( "noOpacity" );

    
    /**
     * Divisor of the visible height per wheel notch; the default 2 scrolls half a screen.
     */
    private int scrollFactor = 2;
    private final MouseWheelListener mouseWheelListener = new MouseWheelListener(){
        
        // Finds the nearest JScrollPane ancestor and turns off its own wheel scrolling, so each
        // notch moves the bar once. The bar moves by delta times the rotation, e.g. visible height
        // 400 gives 200 pixels down per notch with rotation 1. Without a scroll-pane ancestor the
        // event is ignored.
        public void mouseWheelMoved( MouseWheelEvent e ){
            
            JScrollPane scrollPane = null;
            Container cont = getParent();
            
            while ( cont != null ) {
                if ( cont instanceof JScrollPane ) {
                    scrollPane = ( JScrollPane ) cont;
                    break;
                }
                cont = cont.getParent();
            }
            
            if ( scrollPane != null ) {
                if ( scrollPane.isWheelScrollingEnabled() ) {
                    scrollPane.setWheelScrollingEnabled( false );
                }
                
                JScrollBar sb = scrollPane.getVerticalScrollBar();
                
                int delta = 0;
                if ( getVisibleRect() != null ) {
                    delta = getVisibleRect().height / scrollFactor;
                }
                sb.setValue( sb.getValue() - delta * ( e.getWheelRotation() * -1 ) );
            }
        }
    };

    private static final Logger logger = LoggerFactory.getInstance( "jx.swing.jtable" );

    /**
     * View index of the column drawn as sorted; -1 means none.
     */
    protected int sortedColumnIndex;
    protected boolean sortedColumnAscending;

    private Color alternateBackgroundColor = null;
    private Color differentBackgroundColor = null;
    private Color diverseBackgroundColor = null;
    private Color diverseBackgroundColor2 = null;
    private Color otherBackgroundColor = null;
    private Color transparentBackground = null;
    private int cellOpacity;
    private Font labelFont = null;

    private SortHeaderRenderer headerRenderer;
    
    protected int auxiliaryValue;

    private boolean dragSelectionEnabled;

    public VisusJTable(){
        this( null, null, null );
    }

    public VisusJTable( TableModel dm ){
        this( dm, null, null );
    }

    public VisusJTable( TableModel dm, TableColumnModel cm ){
        this( dm, cm, null );
    }

    public VisusJTable( TableModel dm, TableColumnModel cm, ListSelectionModel sm ){
        super( dm, cm, sm );
        initVisusTable();
    }
    

    public VisusJTable( int numRows, int numColumns ){
        this( new DefaultTableModel( numRows, numColumns ) );
    }


    public VisusJTable( Vector rowData, Vector columnNames ){
        super( rowData, columnNames );
        initVisusTable();
    }


    public VisusJTable( Object rowData[][], Object columnNames[] ){
        super( rowData, columnNames );
        initVisusTable();

    }
    
    
    @Override
    public Color getBackground(){
        
        Color bg = super.getBackground();
        // A non-opaque table returns the background with alpha set to cellOpacity, e.g. 225 by
        // default. This colour is cached until invalidate or setCellOpacity clears it.
        if ( isOpaque() || NO_OPACITY ) {
            return bg;
        }
        if ( transparentBackground == null ) {
            transparentBackground = new Color( bg.getRed(), bg.getGreen(), bg.getBlue(), getCellOpacity() );
        }
        return transparentBackground;
    }

    
    /**
     * Each derived colour is computed once from getBackground, including any translucency, and
     * kept until invalidate clears it.
     */
    public Color getAlternateBackgroundColor(){
        if ( alternateBackgroundColor == null ) {
            alternateBackgroundColor = SwingTool.getAlternateBackgroundColor( getBackground() );                
        }
        return alternateBackgroundColor;
    }
    

    public Color getDifferentBackgroundColor(){
        if( differentBackgroundColor == null ) {
            differentBackgroundColor = SwingTool.getDifferentBackgroundColor( getBackground() );
        }
        return differentBackgroundColor;
    }
    

    public Color getDiverseBackgroundColor(){
        if( diverseBackgroundColor == null ){
            diverseBackgroundColor = SwingTool.getDiverseBackgroundColor( getBackground() );
        }
        return diverseBackgroundColor;
    }
    

    public Color getDiverseBackgroundColor2(){
        if( diverseBackgroundColor2 == null ){
            diverseBackgroundColor2 = SwingTool.getDiverseBackgroundColor2( getBackground() );
        }
        return diverseBackgroundColor2;
    }
    

    public Color getOtherBackgroundColor(){
        if( otherBackgroundColor == null ){
            otherBackgroundColor = SwingTool.getOtherBackgroundColor( getBackground() );
        }
        return otherBackgroundColor;
    }
    

    @Override
    public void invalidate(){
        super.invalidate();
        // for background color changes
        alternateBackgroundColor = null;
        differentBackgroundColor = null;
        diverseBackgroundColor   = null;
        diverseBackgroundColor2  = null;
        otherBackgroundColor     = null;
        transparentBackground    = null; // transparency level can also be modified
    }
    

    public void setHeaderSort( int i, boolean asc ){
        sortedColumnIndex = i;
        sortedColumnAscending = asc;
    }

    public void setHeaderSort( Object identifier, boolean asc ) {
        sortedColumnAscending = asc;
        try {
            // Any exception, such as an identifier not in the column model, leaves no column
            // marked sorted.
            sortedColumnIndex = getTableHeader().getColumnModel().getColumnIndex( identifier );
        }
        catch ( Exception e ) {
            sortedColumnIndex = -1;    
        }
    }

    
    @Override
    public void columnMoved( TableColumnModelEvent e ) {
        int from = e.getFromIndex(); 
        int to = e.getToIndex();
        // E.g. with column 2 sorted: moving it to 4 gives 4; moving 0 to 3 gives 1; moving 4 to 1
        // gives 3. Moves that do not cross the sorted column leave the index alone.
        if ( sortedColumnIndex >= 0 && sortedColumnIndex == from ) {
            // Header Click Sorted Column has been moved, so set Sorted Column to NEW position
            if ( from != to ) {
                lazySetSortedcolumnIndex( to );
            }
        }
        else if ( sortedColumnIndex >= 0 && from < to && sortedColumnIndex > from && sortedColumnIndex <= to ) {
            // a column has been moved from before the Sorted Column to at or after it
            lazySetSortedcolumnIndex( sortedColumnIndex - 1 );
        }
        else if ( sortedColumnIndex >= 0 && from > to && sortedColumnIndex >= to && sortedColumnIndex < from ) {
            // a column has been moved from after the Sorted Column to at or before it
            lazySetSortedcolumnIndex( sortedColumnIndex + 1 );
        }
        
        // The superclass is notified at once, before the new index is applied.
        super.columnMoved( e );
    }
    
    
    @Override
    public void columnRemoved( TableColumnModelEvent e ) {
        // Removing the sorted column clears the index; removing one before it shifts it down.
        if ( sortedColumnIndex == e.getFromIndex() ) {
            // E.g. with column 3 sorted, removing column 1 gives 2 and removing column 3 gives -1.
            lazySetSortedcolumnIndex( -1 );
        }
        else if ( sortedColumnIndex > e.getFromIndex() ) {
            lazySetSortedcolumnIndex( sortedColumnIndex - 1 );
        }

        super.columnRemoved( e );
    }
    
    private void lazySetSortedcolumnIndex( final int sortedIndex ) {
        // the new index is applied later on the event dispatch thread
        SwingUtilities.invokeLater( new LoggerRunnable( logger ){
            public void runBody(){
                sortedColumnIndex = sortedIndex;
            }
        } );
    }
    
    private class SelectionListener implements ListSelectionListener {
        JTable table;

        SelectionListener( JTable table ) {
            this.table = table;
        }

        public void valueChanged( ListSelectionEvent e ) {
            // Row events are checked first; column events count only when column selection is
            // allowed. The new value is the changed range {first, last}. Because the old value is
            // null, the event is not suppressed as unchanged.
            if ( ( e.getSource() == table.getSelectionModel() ) && table.getRowSelectionAllowed() ) {
                int first = e.getFirstIndex();
                int last = e.getLastIndex();
                firePropertyChange( SELECTION_CHANGED, null, new int[] { first, last } );
            }
            else if ( ( e.getSource() == table.getColumnModel().getSelectionModel() ) && table.getColumnSelectionAllowed() ) {
                int first = e.getFirstIndex();
                int last = e.getLastIndex();
                firePropertyChange( SELECTION_CHANGED, null, new int[] { first, last } );
            }
            if ( e.getValueIsAdjusting() ) {
                // The mouse button has not yet been released
            }
        }
    }

    private void initVisusTable() {
        
        initVisusHeader();
        
        initMouseWheelListener();


        // Alpha used for the translucent background; 225 of 255 is slightly see-through.
        cellOpacity = 225;
        
        sortedColumnIndex = -1;
        sortedColumnAscending = false;
        
        labelFont =  UIManager.getDefaults().getFont( "Label.font" );
        // Falls back to a fresh JLabel's font when the look and feel defines no "Label.font".
        if ( labelFont == null ) {
            labelFont = ( new JLabel() ).getFont();
        }
        
        SelectionListener listener = new SelectionListener( this );
        // One listener serves both row and column selection models and tells them apart by event
        // source.
        getSelectionModel().addListSelectionListener( listener );
        getColumnModel().getSelectionModel().addListSelectionListener( listener );
        
        setDragSelectionEnabled( true );
    }
    
    Font getLabelFont(){
        return labelFont;
    }
    
    private void initMouseWheelListener() {
        addMouseWheelListener( mouseWheelListener );
    }
    
    protected void initVisusHeader() {
        JTableHeader header = getTableHeader();
        // updateUI makes the header pick up the new default renderer at once.
        header.setDefaultRenderer( getVisusTableHeaderRenderer() );
        header.updateUI();
    }
    
    private TableCellRenderer getVisusTableHeaderRenderer() {
        if ( headerRenderer == null ) {
            headerRenderer = new SortHeaderRenderer();
        }
        return headerRenderer;
    }

    public int getSortedColumnIndex() {
        return sortedColumnIndex;
    }


    public boolean isSortedColumnAscending() {
        return sortedColumnAscending;
    }

    @Override
    public void repaint(){
        JTableHeader header = getTableHeader();
        // The header may be null, and is repainted too so the sort indicator is refreshed with the
        // table.
        if ( header != null ) {
            header.repaint();
        }
        super.repaint();
    }

    public void setSelectedRows( int[] th ) {
        
        // An empty array clears the selection. Otherwise the first interval from
        // ArrayUtils.getIntervals replaces the selection, and each later one is added to it.
        if ( th.length == 0 ) {
            clearSelection();
        }
        else {
            boolean assign = true;
            for ( int[] block : ArrayUtils.getIntervals( th ) ){
                
                if ( assign ) { // first, set selection
                    
                    assign = false;
                    setRowSelectionInterval( block[ 0 ], block[ 1 ] );
                }
                else{
                    
                    addRowSelectionInterval( block[ 0 ], block[ 1 ] );
                }
            }
        }
    }

    public int getCellOpacity() {
        return cellOpacity;
    }


    public void setCellOpacity( int co ) {
        // Clamped to 0..255, e.g. 300 becomes 255. Only the translucent and alternate colours are
        // reset here; the other derived colours keep their cache until invalidate.
        if ( co > 255 ) {
            co = 255;
        }
        else if ( co < 0 ) {
            co = 0;
        }
        transparentBackground = null ;
        alternateBackgroundColor = null;
        cellOpacity = co;
    }
    
    private boolean fillsViewportHeight;
    @Override
    public void setFillsViewportHeight( boolean fillsViewportHeight ){
        // Kept in this class's own field, which getScrollableTracksViewportHeight reads.
        this.fillsViewportHeight = fillsViewportHeight;
    }
    
    @Override
    public boolean getScrollableTracksViewportHeight(){
        
        Container parent = getParent();
        if ( ! ( parent instanceof JViewport ) ) {
            return false;
        }
        
        // True only inside a JViewport, with the flag set, and when the rows are shorter than the
        // viewport, e.g. preferred 300 within 500, so the table stretches to fill it.
        return fillsViewportHeight && getPreferredSize().height < parent.getHeight();
    }
    

    /**
     * the font is also applied to the components of the cell editors
     */
    @Override
    public void setFont( Font font ){

        Font oldFont = getFont();
        
        // The table's current editor and each column editor that is a DefaultCellEditor get the
        // same font, so cells edit in the table's font.
        if ( getCellEditor() instanceof DefaultCellEditor ) {
            ( ( DefaultCellEditor ) getCellEditor() ).getComponent().setFont( font );
        }

        TableCellEditor cellEditor = null;
        
        int colCount = getColumnModel().getColumnCount();
        for ( int i = 0; i < colCount; i++ ) {
            TableColumn col = getColumnModel().getColumn( i );
            cellEditor = col.getCellEditor();
            if ( cellEditor instanceof DefaultCellEditor ) {
                ( ( DefaultCellEditor ) cellEditor ).getComponent().setFont( font );
            }
        }

        super.setFont( font );
        // The change is reported under FONT_CHANGED with the old and new font.
        firePropertyChange( FONT_CHANGED, oldFont, font );
    }
    
    public void setDragSelectionEnabled( boolean enable ) {
        dragSelectionEnabled = enable;
    }
    
    public boolean isDragSelectionEnabled() {
        return dragSelectionEnabled;
    }
    
    @Override
    public boolean isCellSelected( int row, int column ) {
        
        if ( ! isDragSelectionEnabled() ) {
            // With drag selection off, a cell reports itself selected when a method named
            // canStartDrag appears among the first three stack entries.
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();

            StackTraceElement stackElement;
            for ( int i = 0; i < 3; i++ ) {
                stackElement = stackElements[ i ];
                if ( stackElement.getMethodName().equals( "canStartDrag" ) ) {
                    return true;
                }
            }
        }
        
        return super.isCellSelected( row, column );
    }

    public void setScrollFactor( int factor ){
        this.scrollFactor = factor;
    }
}
