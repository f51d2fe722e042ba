package com.fenvonor.jiveX.tools.swing.table.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored layout of a table: its columns (name, width, visibility), the column order and the
 * sort order. sortBy lists the sort columns, sortOrder their directions ("true" ascending), and
 * columnOrder the model column of each view position, each comma separated; see
 * {@link TableConfigHelper}.
 */
public class TableConfig
{
    private List<ColumnDefinitionConfig> columns = new ArrayList<ColumnDefinitionConfig>();

    private String columnOrder = "";

    private String sortBy = "";

    private String sortOrder = "";

    public List<ColumnDefinitionConfig> getColumns()
    {
        return columns;
    }

    public void setColumns(List<ColumnDefinitionConfig> columns)
    {
        this.columns = columns;
    }

    public String getColumnOrder()
    {
        return columnOrder;
    }

    public void setColumnOrder(String columnOrder)
    {
        this.columnOrder = columnOrder;
    }

    public String getSortBy()
    {
        return sortBy;
    }

    public void setSortBy(String sortBy)
    {
        this.sortBy = sortBy;
    }

    public String getSortOrder()
    {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder)
    {
        this.sortOrder = sortOrder;
    }
}
