/*
 * Table model that looks up the row entry and hands each cell value to provide(entry, column), the
 * IndexedValueProvider method that subclasses implement.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.ui.model.IndexedValueProvider;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;

/**
 * abstract implementation of a table model for {@link String}-able values.
 *
 * @param <T> type of the row entries
 */
public abstract class AbstractStringTableModel<T>
    extends VisusTableModel<T>
    implements IndexedValueProvider<T>
{
    private static final long serialVersionUID = 1L;

    public AbstractStringTableModel()
    {
        super();
    }

    public AbstractStringTableModel( boolean useReadOnlyHint )
    {
        super( useReadOnlyHint );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getValueAt( int row, int column )
    {
        // A row whose entry is null yields a null cell, and provide is not called.
        final T entry = getElement( row );
        if ( entry != null )
        {
            return provide( entry, column );
        }

        return null;
    }

    /**
     * Works on an entry rather than a row index; any value that is not a String, null included,
     * comes back as null.
     */
    public final String getStringAt( T entry, int column )
    {
        final Object value = provide( entry, column );
        if ( value instanceof String )
        {
            return (String)value;
        }

        return null;
    }
}
