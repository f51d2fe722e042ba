package com.fenvonor.jiveX.viewer.components.function.timeseries;

import java.util.List;

/**
 * This class interface defines methods to manage a lists of {@link TimeSeriesItem}s.
 */
public interface TimeSeriesStore {

   /**
    * Returns a reference to the current {@link TimeSeriesItem} list.
    *
    * @return the current {@link TimeSeriesItem} list.
    */
   public List<TimeSeriesItem> getItems();

   /**
    * Returns the {@link TimeSeriesItem} with the specified UID.
    *
    * @param itemUid the UID as a string
    *
    * @return the corresponding time series item.
    */
   public TimeSeriesItem getItem(String itemUid);

   /**
    * Adds a new {@link TimeSeriesItem} to the list.
    *
    * @param item the initialized item
    */
   public void add(TimeSeriesItem item);

   /**
    * Clears the complete list.
    */
   public void clear();
}
