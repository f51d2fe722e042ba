package com.fenvonor.jiveX.viewer.components.function.timeseries;

import java.util.UUID;

/**
 * The interface represents a item of the time series store.
 */
public interface TimeSeriesItem extends Comparable<TimeSeriesItem> {

   /**
    * Returns the unique identifier of this item.
    *
    * @return the unique identifier of this item
    */
   public UUID getUid();

   /**
    * Returns the name of this item.
    *
    * @return the name of this item
    */
   public String getName();

   /**
    * Returns the index of this item in the collection.
    *
    * @return the index of this item in the collection
    */
   public int getIndex();
}
