/*
 * Converts between a VisusTableViewer's live state and a TableConfig. getTableConfig reads the
 * sort elements, one name/visibility/width entry per model column, and the column order into
 * comma-separated strings and a list. applyConfig pushes a config back in three steps: column
 * widths and visibility, then column order, then sort. Before each read, updateColumns fills an
 * empty column order with -1 per column and saves the viewer's column widths.
 */
package com.fenvonor.jiveX.tools.swing.table.config;

import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewerSortElement;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableConfigHelper
{
    /**
     * Used to report unknown column names and column order entries that are not numbers.
     */
    private static final Logger logger = LoggerFactory.getInstance("TableConfigHelper");

    /**
     * Sort columns and directions go into two parallel strings: sorting by column 3 ascending then
     * column 1 descending gives sortBy "3,1" and sortOrder "true,false". The sort strings are set
     * only when getSortColumnCount() is above -1.
     */
    public static TableConfig getTableConfig( VisusTableViewer tableViewer )
    {
        // The helpers called below each run updateColumns again, so it runs three times per call.
        updateColumns( tableViewer );
        
        final TableConfig config = new TableConfig();
        
        if ( tableViewer.getSortColumnCount() > -1 )
        {
            final List<VisusTableViewerSortElement> sortOrderElements = tableViewer.getSortOrderElements();
            
            StringBuffer sortBy    = new StringBuffer();
            StringBuffer sortOrder = new StringBuffer();
            
            for ( VisusTableViewerSortElement sortElem : sortOrderElements )
            {
                final int     colIndex  = sortElem.columnIndex;
                final boolean ascending = sortElem.ascending;
                
                // A comma goes only before the second and later entries, so there is never a
                // leading or trailing separator.
                if ( sortBy.length() > 0 )
                {
                    sortBy.append( "," );
                }
                
                sortBy.append( colIndex );
                
                if ( sortOrder.length() > 0 )
                {
                    sortOrder.append( "," );
                }
                
                sortOrder.append( ascending );
            }
            
            config.setSortBy( sortBy.toString() );
            config.setSortOrder( sortOrder.toString() );
        }

        final List<ColumnDefinitionConfig> columns = getColumnDefinitions( tableViewer );
        
        config.setColumns( columns );
        
        final String columnOrder = getColumnOrder( tableViewer );
        
        config.setColumnOrder( columnOrder );
        
        return config;
    }
        
    /**
     * With 4 columns and an empty order, the model gets {-1,-1,-1,-1}, which getColumnOrder writes
     * as "-1,-1,-1,-1". saveColumnWidths is called on every path, before any width is read from
     * the model.
     */
    private static void updateColumns( VisusTableViewer tableViewer )
    {
        if ( tableViewer.getTableModel().getColumnOrder().length == 0 )
        {
            int[] columnOrder = new int[tableViewer.getTableModel().getColumnCount()];
            
            Arrays.fill( columnOrder, -1 );
            
            tableViewer.getTableModel().setColumnOrder( columnOrder );
        }

        tableViewer.saveColumnWidths();
    }
    
    /**
     * Joins the model's order array with commas. The separator test looks at the buffer, which is
     * empty only before the first number, because each number adds at least one character.
     */
    public static String getColumnOrder( VisusTableViewer tableViewer )
    {
        updateColumns( tableViewer );

        int[] columnOrder = tableViewer.getTableModel().getColumnOrder();

        StringBuffer sb = new StringBuffer();
        
        for ( int i = 0; i < columnOrder.length; i++ )
        {
            if ( StringTool.isDefined( sb.toString() ) )
            {
                sb.append( "," );
            }
            
            sb.append( columnOrder[i] );
        }

        return sb.toString();
    }
    
    /**
     * Builds one entry per model column, in model index order, from the model's name, visibility
     * and width for that index.
     */
    public static List<ColumnDefinitionConfig> getColumnDefinitions( VisusTableViewer tableViewer )
    {
        updateColumns( tableViewer );

        final VisusTableModel          tableModel  = tableViewer.getTableModel();
        final List<ColumnDefinitionConfig> list = new ArrayList<ColumnDefinitionConfig>();
        
        for ( int columnIndex = 0; columnIndex < tableModel.getColumnCount(); columnIndex++ )
        {
            final ColumnDefinitionConfig columnDefinition = new ColumnDefinitionConfig();
            
            columnDefinition.setName( tableModel.getColumnName( columnIndex ) );
            columnDefinition.setVisible( tableModel.isColumnVisible( columnIndex ) );
            columnDefinition.setWidth( tableModel.getColumnWidth( columnIndex ) );
            
            list.add( columnDefinition );
        }
        
        return list;
    }
    
    /**
     * Returns the same config object it was given, after applying it to the viewer.
     */
    public static TableConfig applyConfig( VisusTableViewer tableViewer, TableConfig config )
    {
        applyColumnConfig( tableViewer, config.getColumns() );
        
        applyColumnOrder( tableViewer, config );
        
        applySortConfig( tableViewer, config );
        
        return config;
    }
    
    /**
     * Columns are matched by name, not position, so a config saved from a table with other columns
     * still applies to the columns that share a name. Unknown names are logged and skipped.
     */
    public static void applyColumnConfig( VisusTableViewer tableViewer, List<ColumnDefinitionConfig> colConfigList )
    {
        final VisusTableModel model = tableViewer.getTableModel();
        
        // apply columns configuration
        for ( ColumnDefinitionConfig colConfig : colConfigList )
        {
            final String name       = colConfig.getName();
            final int    modelIndex = model.getColumnByName( name );
            
            if ( modelIndex > -1 )
            {
                final int widthFromConfig = colConfig.getWidth();
                // Widths of 10 or less, including zero and negative values, fall back to the
                // model's initial width: 8 uses the initial width, while 120 is kept.
                final int width           = widthFromConfig > 10 ? widthFromConfig : model.getColumnInitialWidth( modelIndex );
                
                model.setColumnWidth( modelIndex, width );
                
                final boolean visible = colConfig.isVisible();
                tableViewer.setColumnVisible( modelIndex, visible );
            }
            else
            {
                // Ignore column
                logger.warn( "Unknown table column '" + name + "'." );
            }
        }
    }
    
    /**
     * A null sortBy leaves the viewer's sort untouched. Otherwise setSortOrder is called with -1,
     * then once per configured column in order.
     */
    public static void applySortConfig( VisusTableViewer tableViewer, TableConfig config )
    {
        final String sortBy    = config.getSortBy();
        final String sortOrder = config.getSortOrder();
        
        if ( sortBy != null )
        {
            tableViewer.setSortOrder( -1, true );

            String[] t     = sortBy.split( "," );
            // With no sortOrder, every column sorts ascending.
            String[] order = sortOrder != null ? sortOrder.split( "," ) : new String[0];

            for ( int i = 0; i < t.length; i++ )
            {
                // Entries past the end of sortOrder stay ascending. Any text other than "true",
                // ignoring case, means descending. For sortBy "2,5" with sortOrder "false", column
                // 2 sorts descending and column 5 ascending.
                boolean asc = true;

                if ( order.length > i && order[i] != null )
                {
                    asc = "true".equalsIgnoreCase( order[i] );
                }
               
                try
                {
                    // A column entry that is not an integer is skipped without notice.
                    tableViewer.setSortOrder( Integer.parseInt( t[i] ), asc );
                }
                catch ( NumberFormatException e ) {}
            }
        }
    }

    /**
     * An undefined order string installs an empty array; the next updateColumns call replaces it
     * with -1 for every column.
     */
    public static void applyColumnOrder( VisusTableViewer tableViewer, TableConfig config )
    {
        final VisusTableModel tableModel        = tableViewer.getTableModel();
        final String          columnOrderString = config.getColumnOrder();
        final int[]           columnOrder;
        
        if ( !StringTool.isDefined( columnOrderString ) )
        {
            columnOrder = new int[0];
        }
        else
        {
            final String[] split = columnOrderString.split( "," );
            
            columnOrder = new int[split.length];
            
            for ( int i = 0; i < split.length; i++ )
            {
                try
                {
                    // An unparsable entry is logged and keeps the int default 0, so "2,x,1"
                    // becomes {2,0,1}.
                    columnOrder[i] = Integer.valueOf( split[i] );
                }
                catch ( NumberFormatException e )
                {
                    logger.warn( e, e );
                }
            }
        }

        // The model gets the new order first, and is then set on the viewer again.
        tableModel.setColumnOrder( columnOrder );
        tableViewer.setTableModel( tableModel );
    }
}
