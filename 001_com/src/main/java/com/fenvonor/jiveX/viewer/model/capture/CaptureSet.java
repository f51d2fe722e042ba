package com.fenvonor.jiveX.viewer.model.capture;

import java.util.Vector;

/**
 * <p> <em>CaptureSet</em> stores a number of <em>Capture</em> objects. This class is
 * used for all possible capture actions i.e. for
 * changing internally, for dispatching to the server etc. </p>
 *
 */
public class CaptureSet
{
  /**
   * Define a collection of <em>Capture</em> objects.
   */
  private Vector<Capture> views = new Vector<>(11);

  /**
   * the index pointing to the currently displayed Capture
   * in the CaptureSet.
   */
  private int currentIndex = -1;

  /**
   * the selected Capture of the selected viewer.
   */
  private Capture selectedView = null;

  /**
   * The last time used as an ID; keeps newly created IDs unique.
   */
  private static long lastIdTime = -1;
  /**
   * Both values are set by updateId. setId and setTimestamp can later make them differ.
   */
  private long id = -1;
  private long timestamp = -1;
  private String creator = null;
  private String creationTime;
  private String creationDate;

  public CaptureSet()
  {
    // Every construction takes a new unique ID and advances lastIdTime.
    updateId();
  }

  /**
   * Reset the current internal state.
   */
  public void reset()
  {
    // A reset set gets a new ID, so it no longer matches its former entry in CaptureManager.
    updateId();
    views.clear();
    currentIndex = -1;
    selectedView = null;
  }

  /**
   * Copy <code>this</code> into a newly allocated CaptureSet reference and return it. The
   * views themselves are shared.
   *
   * @return a copy of <code>this</code>.
   */
  public CaptureSet copy()
  {
    // The constructor takes a fresh ID, which is then overwritten with this set's ID. The fresh ID
    // is still consumed.
    CaptureSet set = new CaptureSet();
    set.currentIndex = currentIndex;
    set.id = id;
    set.timestamp = timestamp;
    set.creator = creator;
    set.selectedView = selectedView;
    set.creationTime = creationTime;
    set.creationDate = creationDate;
    // The views are shared, and addView sets each one's index to its position in the copy.
    for( int i=0; i<views.size(); i++ )
      set.addView(views.get(i));
    return set;
  }

  /**
   * Add a new View to the Vector.
   *
   * @param view the Capture to be added
   */
  public void addView(final Capture view) {
    addView(view, false);
  }

  /**
   * Add a new view to the Vector.
   *
   * @param view the Capture to be added
   * @param setToCurrentView when true the new view becomes the current one
   */
  public void addView(final Capture view, final boolean setToCurrentView) {
    views.add(view);
    // indexOf returns the first occurrence, so a Capture added twice gets the index of its first
    // position.
    view.setIndex(views.indexOf(view));
    if(setToCurrentView) {
      // Only the last added view can become current here.
      currentIndex = getViewCount() - 1;
    }
  }

  /**
   * Insert a view to the vector; the object's internal ordering will be done now.
   *
   * @param view the view to be isnerted
   * @param i the position of the insertion
   */
  public void insertView(Capture view, int i)
  {
    views.add(i, view);
    // The inserted view and all views after it are renumbered.
    for (int k = i; k < views.size(); k++)
      views.get(k).setIndex(k);
  }

  /**
   * Get specific view
   *
   * @param index the index to the Capture
   * @return <em>Capture</em> to be returned
   */
  public Capture getView(int index)
  {
    return views.get(index);
  }

  /**
   * Get current view.
   *
   * @return <em>Capture</em> to be returned
   */
  public Capture getCurrentView()
  {
    // -1 means no current view.
    if(currentIndex != -1)
      return views.get(currentIndex);

    return null;
  }

  /**
   * Set next view pointer and return
   *
   * @return <em>Capture</em> to be returned
   */
  public Capture nextView()
  {
    // At the end of the set, null is returned and currentIndex stays unchanged.
    if((currentIndex + 1) < getViewCount())
    {
      currentIndex++;
      return getView(currentIndex);
    }
    return null;
  }

  /**
   * Return if next View available or not
   *
   * @return boolean true if next View exists
   */
  public boolean hasNextView()
  {
    if((currentIndex + 1) < getViewCount())
      return true;
    return false;
  }

  /**
   * Set previous view pointer and return
   *
   * @return <em>Capture</em> to be returned
   */
  public Capture previousView()
  {
    // At the first view, null is returned and currentIndex stays unchanged.
    if(currentIndex > 0)
    {
      currentIndex--;
      return getView(currentIndex);
    }
    return null;
  }

  /**
   * Return if previous View available or not
   *
   * @return boolean true if previous View exists
   */
  public boolean hasPreviousView()
  {
    if(currentIndex > 0)
      return true;
    return false;
  }

  /**
   * Get View name
   *
   * @param index the index of the element
   * @return name of the View
   */
  public String getViewName(int index)
  {
    return views.get(index).getDescriptor().getViewName();
  }

  /**
   * Remove a view from the Vector
   *
   * @param index the index of the element to be removed
   */
  public void removeView(int index)
  {
    // see what we should do in case an invalid value 
    // is passed. (may shut off valid elements)
    if(index != -1)
      views.remove(index);

    // now we have to update the currentIndex 
    // if someone removes a view.
    if(currentIndex >= getViewCount())
      currentIndex = getViewCount() - 1;

    // update
    for( int i=0; i<views.size(); i++ )
      views.get(i).setIndex(i);
  }

  /**
   * Get the size of the views Vector
   *
   * @return int the size of the Vector
   */
  public int getViewCount()
  {
    return views.size();
  }

  /**
   * Get the index of current View
   *
   * @return <em>int</> index of the View
   */
  public int getIndex()
  {
    return currentIndex;
  }

  /**
   * Set the index of current View
   *
   * @param value set the index to Views
   */
  public void setIndex(int value)
  {
    currentIndex = value;
  }

  /**
   * Check whether the view is already in.
   *
   * @param view the view to be looked for in this
   * @return true if it is in the set
   */
  public boolean containsView(final Capture view)
  {
    return views.contains(view);
  }

  /**
   * Search and return the index of the Capture given.
   *
   * @param view the Capture to search
   * @return the index of view or -1
   */
  public int indexOfView(Capture view)
  {
    if( view != null )
    {
      int index = views.indexOf(view);

      // When the view is not found by equals, it falls back to comparing view names, and the last
      // view with the same name wins.
      if( index < 0 )
      {
        int count = getViewCount();
        for( int i = 0; i < count; i++ )
        {
          Capture current = getView(i);
          if( view.getDescriptor().getViewName().equals(current.getDescriptor().getViewName()) )
            index = i;
        }
      }
      return index;
    }
    return -1;
  }

  /**
   * Set the view belonging to the currently selected viewer and make it the current view.
   *
   * @param view the view selected or null
   */
  public void setCurrentView(final Capture view)
  {
    selectedView = view;
    if( view != null )
    {
      int index = views.indexOf(view);

      if( index < 0 )
      {
        int count = getViewCount();
        for( int i = 0; i < count; i++ )
        {
          Capture current = getView(i);
          if( view.getDescriptor().getViewName().equals(current.getDescriptor().getViewName()) )
            index = i;
        }
      }
      // With no match the index becomes -1, leaving no current view, while selectedView is still
      // set.
      setIndex(index);
    }
  }

  /**
   * Return the view currently selected.
   *
   * @return the selected view
   */
  public Capture getSelectedView()
  {
    return selectedView;
  }

  /**
   * Determine if there's a selected view.
   *
   * @return is set
   */
  public boolean hasSelectedView()
  {
    return selectedView != null;
  }

  /**
   * Update the ID. This method will also correct the timestamp value. Both values are identical
   * while a <code>CaptureSet</code> is in the establishing/interactive state. When serialized, both
   * values may differ.
   */
  public synchronized void updateId()
  {
    // IDs strictly increase even within the same millisecond. For example, with lastIdTime 1000
    // and a clock of 1000 or less, the new ID is 1001. lastIdTime is static, so this holds across
    // instances.
    long newIDTime = System.currentTimeMillis();
    if( lastIdTime != -1 )
      while( newIDTime <= lastIdTime )
        newIDTime++;
    lastIdTime = newIDTime;

    // also update timestamp and id ...
    id = newIDTime;
    timestamp = id;
  }

  /**
   * Return the ID of this capture set.
   *
   * @return the ID
   */
  public long getId()
  {
    return id;
  }

  /**
   * Used during deserialization to set the correct values.
   *
   * @param aId the id to be set
   */
  void setId(long aId)
  {
    // Does not change timestamp or lastIdTime.
    id = aId;
  }

  /**
   * Return the creation timestamp. After deserialization, this value is taken over
   * from the received data. As long as a <code>CaptureSet</code>
   * is in the interactive state, the creation timestamp is equal to the value returned by {@link #getId}
   *
   * @return the timestamp adjusted during creation
   */
  public long getTimestamp()
  {
    return timestamp;
  }

  /**
   * Set the creation timestamp.
   *
   * @param timestamp the new creation timestamp
   */
  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * Get the creator's name.
   *
   * @return the creator if it was set
   */
  public String getCreator() {
    return creator;
  }

  /**
   * Set the Capture creators name.

   * @param creator the creator when set at deserialization
   */
  public void setCreator(String creator) {
    this.creator = creator;
  }

  /**
   * Get Capture creation time.
   */
  public String getCreationTime() {
    return creationTime;
  }

  /**
   * Set Capture creation time.
   */
  public void setCreationTime(String creationTime) {
    this.creationTime = creationTime;
  }

  /**
   * Gethe Capture creation date.
   */
  public String getCreationDate() {
    return creationDate;
  }

  /**
   * Set Capture creation date.
   */
  public void setCreationDate(String creationDate) {
    this.creationDate = creationDate;
  }

  /**
   * Return the description.
   *
   * @return the description
   */
  public String toString() {
    return "CaptureSet with ID " + id + "(" + timestamp + ") from " + creator;
  }

  /**
   * Return if two objects are equal / The method will compare the ids and the content size
   * of the results in both instances.
   */
  public boolean equals(Object o)
  {
    if( !(o instanceof CaptureSet) )
      return false;
    CaptureSet set = (CaptureSet) o;
    // Only ID and view count are compared, so a copy equals its source. CaptureManager's contains
    // checks rely on this.
    if( set.id != id )
      return false;
    if( set.getViewCount() != getViewCount() )
      return false;
    return true;
  }
}
