/*
 * A table model whose columns come from a list of ColumnGroupColumnDefinition objects. The
 * constructor copies each definition's name, display text, default width and default visibility
 * into parallel lists, in input order. A wrapping ResourceInterface supplies header text: a column
 * name maps to its display text, a cached group name maps to its translation, and any other key is
 * returned unchanged. Subclasses supply getGroupForColumn, and getColumnGroups turns it into a
 * cached map from translated group name to column indices.
 */
package com.fenvonor.jiveX.tools.swing.table.models;

import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public abstract class ColumnGroupTableModel<T> extends VisusTableModel<T>
{
    /**
     * Built on the first getColumnGroups call and never rebuilt.
     */
    private HashMap<String, List<Integer>> columnGroups;
    /**
     * Filled by getColumnGroups with group name translations and read by the wrapper, so the
     * wrapper resolves group names only after getColumnGroups has run.
     */
    private Map<String, String> translationCache = new HashMap<String, String>();
    /**
     * Names of the columns whose definitions are visible; used for initial visibility and width.
     */
    private List<String> defaultColumnList = new ArrayList<String>();
    /**
     * One width per column, at the same index as columnList, including hidden columns.
     */
    private List<Integer> defaultColumnWidth = new ArrayList<Integer>();
    
    /**
     * Index i of these three vectors describes the same column.
     */
    private final Vector<ColumnGroupColumnDefinition> columnDefinitions;
    private final Vector<String>       columnList;
    private final Vector<String>       translatedColumnNames;
    private final ResourceInterface    lang;
    private       ResourceInterface    resourceInterface;
    
    
    /**
     * Constructor.
     * 
     * @param columns The initial column definitions. Must not be <code>null</code>.
     * @param lang    The language pack interface. Must not be <code>null</code>.
     */
    public ColumnGroupTableModel( final Vector<ColumnGroupColumnDefinition> columns, 
            final ResourceInterface lang )
    {
        super(false);

        this.lang = lang;
        
        this.columnList         = new Vector<String>( columns.size() );
        this.columnDefinitions  = new Vector<ColumnGroupColumnDefinition>( columns.size() );
        this.translatedColumnNames = new Vector<String>(columns.size());
        
        // Columns are loaded before the wrapper is created and before initializeHeader runs,
        // because the wrapper reads columnList and translatedColumnNames.
        initColumns( columns );
        
        this.resourceInterface = new ResourceInterface()
            {
                @Override
                public Locale getCurrentLocale()
                {
                    return lang.getCurrentLocale();
                }
                
                @Override
                public URL getResourceURL(String resourceKey)
                {
                    // No resource URLs are provided; every key gives null.
                    return null;
                }
                
                @Override
                public String getResourceString(String resourceKey)
                {
                    // If column "AGE" has label "Age", then "AGE" gives "Age". A group name gives
                    // its cached translation, and any other key is returned as is.
                    int indexOf = columnList.indexOf(resourceKey);
                    if (indexOf == -1)
                    {
                        if (translationCache.containsKey(resourceKey))
                        {
                            return translationCache.get(resourceKey);
                        }
                        else
                        {
                            return resourceKey;
                        }
                    }
                    return translatedColumnNames.get(indexOf);
                }
            };
        
        // Runs after resourceInterface is assigned, so getResourceInterface returns the wrapper
        // and not null from here on.
        initializeHeader();
    }

    /**
     * Display text is chosen in this order: a defined label, then a defined translation from lang,
     * then the raw column name.
     */
    private void initColumns( final Vector<ColumnGroupColumnDefinition> columns )
    {
        if ( columns == null || columns.isEmpty() )
        {
            return;
        }
        
        for ( ColumnGroupColumnDefinition def : columns )
        {
            this.columnDefinitions.add( def );
            this.columnList.add( def.getName() );
            String translation = this.lang.getResourceString(def.getName());
            if (StringTool.isDefined(def.getLabel()))
            {
                this.translatedColumnNames.add(def.getLabel());
            } 
            else if (StringTool.isDefined(translation))
            {
                this.translatedColumnNames.add(translation);
            }
            else
            {
                this.translatedColumnNames.add(def.getName());
            }
            
            defaultColumnWidth.add(def.getWidth());
            if (def.isVisible())
            {
                defaultColumnList.add(def.getName());
            }
        }
    }

    
    @Override
    public int getColumnCount()
    {
        return this.columnList == null ? 0 : this.columnList.size();
    }

    @Override
    protected ResourceInterface getResourceInterface()
    {
        return this.resourceInterface;
    }

    @Override
    public boolean isColumnInitialVisible( int columnIndex )
    {
        // Checks by name, so two columns with the same name share one answer.
        return defaultColumnList.contains(columnList.get(columnIndex));
    }

    @Override
    public int getColumnInitialWidth( int columnIndex )
    {
        // Columns hidden by default return -1. When this is the model, applyColumnConfig uses this
        // value as its fallback for widths of 10 or less.
        if (defaultColumnList.contains(columnList.get(columnIndex)))
        {
            // widths are stored for every column, in column order
            return defaultColumnWidth.get(columnIndex);
        }
        else
        {
            return -1;
        }
    }

    @Override
    public int getColumnByName( String name )
    {
        // Returns -1 for an unknown name, which applyColumnConfig treats as an unknown column, or
        // the first index when names repeat.
        return this.columnList.indexOf( name );
    }

    @Override
    public String getColumnName( int column )
    {
        return this.columnList.get( column );
    }

    /**
     * Linear search: returns the first definition with that name, or null if there is none.
     */
    public ColumnGroupColumnDefinition getColumnDefinition(String columnName)
    {
        for ( ColumnGroupColumnDefinition def : this.columnDefinitions )
        {
            if ( def.getName().equals( columnName ) )
            {
                return def;
            }
        }
        return null;
    }
    
    /**
     * False for unknown column names as well as for definitions without a target format.
     */
    public boolean hasTargetDateFormat( String columnName )
    {
        ColumnGroupColumnDefinition def = getColumnDefinition( columnName );
        return def != null && def.getTargetDataFormat() != null;
    }
    
    public boolean hasSourceDateFormat( String columnName )
    {
        ColumnGroupColumnDefinition def = getColumnDefinition( columnName );
        return def != null && def.getSourceDataFormat() != null;
    }

    @Override
    public boolean hasColumnGroups()
    {
        return true;
    }

    /**
     * Returns for the given data column the associated group name.
     * 
     * The name of the group does not have to be translated.
     * 
     * @param name The column name. Never <code>null</code> or empty.
     * @return The name of the column group.
     */
    public abstract String getGroupForColumn(String name);
    
    @Override
    public Map<String, List<Integer>> getColumnGroups()
    {
        // Later calls return the same map, so results of getGroupForColumn are read only once per
        // column.
        if (columnGroups == null)
        {
            columnGroups = new HashMap<String, List<Integer>>();
            for (String columnName : columnList)
            {
                if (StringTool.isDefined(columnName))
                {
                    String groupName = getGroupForColumn(columnName);
                    // A group's translation is looked up at most once and is cached only if it is
                    // not null.
                    if (!translationCache.containsKey(groupName) && lang != null)
                    {
                        String tgn = lang.getResourceString(groupName);
                        if (tgn != null)
                        {
                            translationCache.put(groupName, tgn);
                        }
                    }
                    // Map keys are translated group names when a translation exists, otherwise raw
                    // names. Columns 0 and 1 in group "G" that translates to "Grp" give
                    // {"Grp":[0,1]}.
                    if (translationCache.containsKey(groupName))
                    {
                        groupName = translationCache.get(groupName);
                    }
                    if (!columnGroups.containsKey(groupName))
                    {
                        columnGroups.put(groupName, new ArrayList<Integer>());
                    }
                    List<Integer> columns = columnGroups.get(groupName);
                    // indexOf returns the first match, so repeated names all map to that one
                    // index; the contains check adds it only once.
                    int columnIndex = columnList.indexOf(columnName);
                    if (!columns.contains(columnIndex))
                    {
                        columns.add(Integer.valueOf(columnIndex));
                    }
                }
            }
        }
        return columnGroups;
    }
    
    /**
     * Returns the field itself, so changes made by callers also change the text that the wrapper
     * returns.
     */
    public Vector<String> getTranslatedColumnNames()
    {
        return translatedColumnNames;
    }
    
}
