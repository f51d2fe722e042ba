/*
 * Pairs a list model with a selection model and answers lookups over them: searching for an
 * element, fetching one by index, and reporting selected indices and elements, keeping only
 * selected indices that lie inside the list. setModel is the one path that replaces either model.
 * It stores both models, rebuilds the internal JList joining them, then notifies
 * PropertyChangeListeners once per model that changed. Queries on a null model give -1, an empty
 * result or null, except getObjectAt, which throws.
 */
package com.fenvonor.tools.swing.models.list;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;

public class ListSelectionConnector
{
  public static final String PROP_LIST_MODEL                   = "listModel";
  public static final String PROP_LIST_SELECTION_MODEL         = "listSelectionModel";
  private static int[]       empty_int_array                   = new int[] {};

  private ListModel          listModel;
  private ListSelectionModel listSelectionModel;
  private JList              jlist;

  /**
   * Created lazily by the first addPropertyChangeListener, so without listeners nothing is fired.
   */
  private EventListenerList  listenerList                      = null;

  public ListSelectionConnector()
  {
    // An empty DefaultListModel plus a single-selection model, one of the two modes
    // getSelectedIndices accepts.
    this( new DefaultListModel(), getDefaultListSelectionModel() );
  }

  public ListSelectionConnector( ListModel listModel, ListSelectionModel listSelectionModel )
  {
    setModel( listModel, listSelectionModel );
  }

  private static ListSelectionModel getDefaultListSelectionModel()
  {
    ListSelectionModel defaultListSelectionModel;

    defaultListSelectionModel = new DefaultListSelectionModel();
    defaultListSelectionModel.setSelectionMode( DefaultListSelectionModel.SINGLE_SELECTION );

    return defaultListSelectionModel;
  }

  /**
   * Models are compared by reference, so passing the current instances again neither rebuilds nor
   * fires. Either argument may be null.
   */
  public void setModel( ListModel newListModel, ListSelectionModel newListSelectionModel )
  {
    ListModel oldListModel;
    ListSelectionModel oldListSelectionModel;
    boolean listModelChanged, listSelectionModelChanged;

    oldListModel = this.listModel;
    oldListSelectionModel = this.listSelectionModel;

    listModelChanged = newListModel != oldListModel;
    listSelectionModelChanged = newListSelectionModel != oldListSelectionModel;

    if( listSelectionModelChanged || listModelChanged )
    {
      this.listModel = newListModel;
      this.listSelectionModel = newListSelectionModel;

      // Both fields are set before the rebuild and the events, so listeners reading the getters
      // see the new pair; the list model event goes first.
      updateModel();

      if( listModelChanged )
      {
        firePropertyChangeListenerPropertyChange( new PropertyChangeEvent( this, PROP_LIST_MODEL, oldListModel, newListModel ) );
      }

      if( listSelectionModelChanged )
      {
        firePropertyChangeListenerPropertyChange( new PropertyChangeEvent( this, PROP_LIST_SELECTION_MODEL, oldListSelectionModel, newListSelectionModel ) );
      }
    }
  }

  private void updateModel()
  {
    // JList.setSelectionModel rejects null, so the JList exists only while both models do.
    if( this.listSelectionModel != null && this.listModel != null )
    {
      this.jlist = new JList( this.listModel );
      this.jlist.setSelectionModel( this.listSelectionModel );
    }
    else
    {
      this.jlist = null;
    }
  }

  public ListModel getListModel()
  {
    return listModel;
  }

  public ListSelectionModel getListSelectionModel()
  {
    return listSelectionModel;
  }

  /**
   * Gives the first index from startIndex on whose element matches, else -1. With
   * useInstanceComparation only the identical object matches; otherwise equals also counts, and
   * null matches only null elements.
   */
  private int getIndex( Object anObject, boolean useInstanceComparation, int startIndex )
  {
    ListModel listModel;
    int i;
    Object element;

    listModel = this.listModel;

    if( listModel == null )
    {
      return -1;
    }

    // Starting one below lets the pre-increment land on startIndex first: startIndex 3 gives i =
    // 2, so element 3 is examined first.
    i = startIndex - 1;

    while( ++i < listModel.getSize() )
    {
      element = listModel.getElementAt( i );

      if( useInstanceComparation )
      {
        if( element == anObject )
        {
          return i;
        }
      }
      else
      {
        if( element == anObject || ( anObject != null && anObject.equals( element ) ) )
        {
          return i;
        }
      }
    }

    return -1;
  }

  public int getFirstIndexOf( Object anObject )
  {
    return getIndex( anObject, false, 0 );
  }

  public int getFirstIndexOf( Object anObject, int startIndex )
  {
    return getIndex( anObject, false, startIndex );
  }

  public Object getObjectAt( int index )
  {
    ListModel listModel;

    listModel = this.listModel;

    // A null model or an index at or past the size throws IllegalArgumentException.
    if( listModel != null && listModel.getSize() > index )
    {
      return listModel.getElementAt( index );
    }
    else
    {
      throw new IllegalArgumentException( "no such index in listModel:" + index );
    }
  }

  public int getFirstSelectedIndex()
  {
    ListSelectionModel listSelectionModel;
    ListModel listModel;
    int selectedIndex;

    listSelectionModel = this.listSelectionModel;
    listModel = this.listModel;

    if( listModel == null || listModel.getSize() == 0 || listSelectionModel == null )
    {
      return -1;
    }
    else
    {
      selectedIndex = listSelectionModel.getMinSelectionIndex();

      // The selection model may hold an index past the list's end; that counts as no selection, as
      // does -1 for an empty selection.
      if( selectedIndex > -1 && selectedIndex < listModel.getSize() )
      {
        return selectedIndex;
      }
      else
      {
        return -1;
      }
    }
  }

  public int[] getSelectedIndices()
  {
    ListSelectionModel listSelectionModel;
    ListModel listModel;
    int[] result;
    int selectionMode;
    int r, i;
    int startIndex, endIndex;

    listSelectionModel = this.listSelectionModel;
    listModel = this.listModel;

    if( listModel == null || listModel.getSize() == 0 || listSelectionModel == null )
    {
      return empty_int_array;
    }
    else
    {
      selectionMode = listSelectionModel.getSelectionMode();

      // Only single and single-interval modes are handled; any other mode throws
      // IllegalArgumentException.
      switch( selectionMode )
      {
        case DefaultListSelectionModel.SINGLE_SELECTION:
          startIndex = listSelectionModel.getMinSelectionIndex();
          result = empty_int_array;

          if( startIndex > -1 && startIndex < listModel.getSize() )
          {
            r = 1;
            result = new int[r];
            result[0] = startIndex;
          }

          break;
        case DefaultListSelectionModel.SINGLE_INTERVAL_SELECTION:
          result = empty_int_array;
          startIndex = listSelectionModel.getMinSelectionIndex();
          endIndex = listSelectionModel.getMaxSelectionIndex();

          // Both ends must lie inside the list; otherwise the interval is dropped, not clipped,
          // and the result is empty.
          if( startIndex > -1 && endIndex > -1 && startIndex < listModel.getSize() && endIndex < listModel.getSize() )
          {
            // Both ends are included: min 2 and max 4 give r = 3 and the result {2, 3, 4}.
            r = ( endIndex - startIndex ) + 1;
            result = new int[r];

            i = startIndex;

            while( i <= endIndex )
            {
              result[i - startIndex] = i;

              i++;
            }
          }

          break;
        default:
          throw new IllegalArgumentException( "Selection Mode " + ( selectionMode ) + " not supported" );
      }

      return result;
    }
  }

  public List getSelectedObjects()
  {
    ListModel listModel;
    int[] indexList;
    List result;

    listModel = this.listModel;
    // These indices are already range-checked, and a null model yields none, so the loop reads
    // only positions inside the list.
    indexList = getSelectedIndices();

    result = new ArrayList( indexList.length );

    for( int i = 0; i < indexList.length; i++ )
    {
      result.add( listModel.getElementAt( indexList[i] ) );
    }

    return result;
  }

  public Object getFirstSelectedObject()
  {
    ListModel listModel;
    int[] indexList;

    listModel = this.listModel;
    indexList = getSelectedIndices();

    // Also covers a null list model, for which getSelectedIndices returns no indices.
    if( indexList.length == 0 )
    {
      return null;
    }
    else
    {
      return listModel.getElementAt( indexList[0] );
    }
  }

  /**
   * EventListenerList keeps duplicates, so a listener added twice is notified twice.
   */
  public synchronized void addPropertyChangeListener( PropertyChangeListener listener )
  {
    if( listenerList == null )
    {
      listenerList = new EventListenerList();
    }

    listenerList.add( PropertyChangeListener.class, listener );
  }

  public synchronized void removePropertyChangeListener( PropertyChangeListener listener )
  {
    if( listenerList != null )
    {
      listenerList.remove( PropertyChangeListener.class, listener );
    }
  }

  private void firePropertyChangeListenerPropertyChange( PropertyChangeEvent event )
  {
    Object[] listeners;

    if( listenerList == null )
    {
      return ;
    }

    // The array holds class and listener pairs side by side, hence the step of two; walking from
    // the end notifies the latest listener first.
    listeners = listenerList.getListenerList();

    for( int i = listeners.length - 2; i >= 0; i -= 2 )
    {
      if( listeners[i] == PropertyChangeListener.class )
      {
        ( (PropertyChangeListener)listeners[i + 1] ).propertyChange( event );
      }
    }

  }
}
