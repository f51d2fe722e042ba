/*
 * Pairs a ListModel with a ListSelectionModel and answers selection queries from them. Every index
 * is checked against the current model size. When either model is replaced, it fires a
 * PropertyChangeEvent to registered listeners. It also keeps a private JList wired to both models,
 * which is rebuilt on every replacement. Selection reads support only single selection and
 * single-interval selection; a multiple-interval selection model makes them throw.
 */
package com.fenvonor.jiveX.tools.swing.actions.list;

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

public class ListModelSelection
{
  public static final String LIST_MODEL_PROPERTY = "listModel";
  public static final String SELECTION_MODEL_PROPERTY = "listSelectionModel";
  private static int[] EMPTY_INDICES = new int[0];
  private ListModel model;
  private ListSelectionModel selectionModel;
  /**
   * Non-null only while both models are non-null; updateJList rebuilds it after each model swap.
   */
  private JList list;
  private EventListenerList listenerList = null;

  public ListModelSelection()
  {
    this(new DefaultListModel(), createSelectionModel());
  }

  public ListModelSelection(ListModel model, ListSelectionModel selectionModel)
  {
    setModels(model, selectionModel);
  }

  private static ListSelectionModel createSelectionModel()
  {
    ListSelectionModel model = new DefaultListSelectionModel();
    // Mode 0 is ListSelectionModel.SINGLE_SELECTION.
    model.setSelectionMode(0);
    return model;
  }

  public void setModels(ListModel model, ListSelectionModel selectionModel)
  {
    ListModel oldModel = this.model;
    ListSelectionModel oldSelectionModel = this.selectionModel;

    // Models are compared by identity. If both are the same objects as before, nothing changes and
    // no event fires.
    boolean modelUpdated = model != oldModel;
    boolean modelSelectionUpdated = selectionModel != oldSelectionModel;

    if ((modelSelectionUpdated) || (modelUpdated)) {
      this.model = model;
      this.selectionModel = selectionModel;
      updateJList();
      // Events fire only after both fields and the JList are updated, with the listModel event
      // before the listSelectionModel event.
      if (modelUpdated) {
        firePropertyChange(
          new PropertyChangeEvent(this, "listModel", oldModel, model));
      }

      if (modelSelectionUpdated)
        firePropertyChange(
          new PropertyChangeEvent(this, "listSelectionModel", oldSelectionModel, selectionModel));
    }
  }

  private void updateJList()
  {
    if (this.list != null) {
      // Gives the discarded JList fresh default models so it is no longer wired to the models that
      // are being replaced or kept.
      this.list.setSelectionModel(new DefaultListSelectionModel());
      this.list.setModel(new DefaultListModel());
    }
    if ((this.selectionModel != null) && (this.model != null)) {
      this.list = new JList(this.model);
      // Replaces the default selection model that the JList constructor created.
      this.list.setSelectionModel(this.selectionModel);
    } else {
      this.list = null;
    }
  }

  public ListModel getModel()
  {
    return this.model;
  }

  public ListSelectionModel getSelectionModel()
  {
    return this.selectionModel;
  }

  // searches backwards from the end of the model down to startIndex
  private int findIndex(Object elem, boolean strictEq, int startIndex) {
    ListModel model = this.model;
    if (model == null) {
      return -1;
    }

    int size = model.getSize();
    // Counts down from size to startIndex + 1 and tests index i - 1, so startIndex itself is
    // checked. For example, size 5 with startIndex 2 tests indices 4, 3 and 2. With strictEq, only
    // identity counts; otherwise a null elem matches a null element through the == test.
    for (int i = size; i > startIndex; i--) {
      Object tmp = model.getElementAt(i - 1);
      if (strictEq)
      {
        if (tmp == elem)
          return i - 1;
      }
      else if ((tmp == elem) || ((elem != null) && (elem.equals(tmp)))) {
        return i - 1;
      }
    }
    return -1;
  }

  public int indexOf(Object elem)
  {
    // Because the search runs backwards, this returns the last occurrence: for [a, b, a],
    // indexOf(a) returns 2.
    return findIndex(elem, false, 0);
  }

  public int indexOf(Object elem, int startIndex)
  {
    return findIndex(elem, false, startIndex);
  }

  public Object getElementAt(int index)
  {
    ListModel model = this.model;

    // Throws when the model is null or the index is at or beyond its size.
    if ((model == null) || (model.getSize() <= index)) {
      throw new IllegalArgumentException("no such index in listModel:" + index);
    }
    return model.getElementAt(index);
  }

  public int getSelectedIndex()
  {
    ListSelectionModel model = this.selectionModel;
    ListModel lm = this.model;

    if ((lm == null) || (lm.getSize() == 0) || (model == null)) {
      return -1;
    }

    // The lowest selected index, whatever the selection mode. A selection left pointing past the
    // end after the model shrank yields -1.
    int index = model.getMinSelectionIndex();
    if ((index <= -1) || (index >= lm.getSize())) {
      return -1;
    }
    return index;
  }

  public int[] getSelectedIndices()
  {
    ListSelectionModel list = this.selectionModel;
    ListModel lm = this.model;

    if ((lm == null) || (lm.getSize() == 0) || (list == null)) {
      return EMPTY_INDICES;
    }
    int[] indices = (int[])null;
    int selmode = list.getSelectionMode();

    // Mode 0 is SINGLE_SELECTION and mode 1 is SINGLE_INTERVAL_SELECTION.
    if (selmode == 0) {
      int ind = list.getMinSelectionIndex();
      if ((ind <= -1) || (ind >= lm.getSize())) {
        indices = EMPTY_INDICES;
      } else {
        indices = new int[] { ind };
      }
    }
    else if (selmode == 1) {
      int index0 = list.getMinSelectionIndex();
      int index1 = list.getMaxSelectionIndex();
      if ((index0 <= -1) || (index1 <= -1) || (index0 >= lm.getSize()) || (index1 >= lm.getSize())) {
        indices = EMPTY_INDICES;
      } else {
        // Fills the whole interval. For example, min 2 and max 4 gives [2, 3, 4].
        indices = new int[index1 - index0 + 1];
        for (int i = index0; i <= index1; i++)
          indices[(i - index0)] = i;
      }
    }
    else {
      // MULTIPLE_INTERVAL_SELECTION, the default mode of a new DefaultListSelectionModel, ends up
      // here unless its mode was changed before it was passed in.
      throw new IllegalArgumentException("Selection Mode " + selmode + " not supported");
    }
    return indices;
  }

  public List getSelectedValuesList()
  {
    ListModel lm = this.model;

    // When the model is null, this returns an empty array, so lm is never read in the loop.
    int[] indices = getSelectedIndices();
    List selection = new ArrayList(indices.length);

    for (int i = 0; i < indices.length; i++) {
      selection.add(lm.getElementAt(indices[i]));
    }

    return selection;
  }

  public Object getSelectedValue()
  {
    ListModel model = this.model;

    int[] indices = getSelectedIndices();
    if (indices.length == 0) {
      return null;
    }

    // With no selection or no model, the method has already returned null, so model is non-null
    // here.
    return model.getElementAt(indices[0]);
  }

  public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
  {
    if (this.listenerList == null) {
      // The listener list is created lazily on the first registration.
      this.listenerList = new EventListenerList();
    }
    this.listenerList.add(PropertyChangeListener.class, listener);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
  {
    if (this.listenerList != null)
      this.listenerList.remove(PropertyChangeListener.class, listener);
  }

  private void firePropertyChange(PropertyChangeEvent event)
  {
    if (this.listenerList == null) {
      return;
    }
    Object[] listeners = this.listenerList.getListenerList();

    // EventListenerList stores class and listener pairs. Stepping back by 2 from the last pair
    // notifies the most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == PropertyChangeListener.class)
        ((PropertyChangeListener)listeners[(i + 1)]).propertyChange(event);
  }
}
