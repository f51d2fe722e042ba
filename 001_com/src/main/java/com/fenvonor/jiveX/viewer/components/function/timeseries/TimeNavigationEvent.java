/*
 * Carries a time-navigation notification in the VB_FunctionPanel event group: one of the EventType
 * values plus a time point count, an index and a series index, which the sender fills in through
 * the setters after construction. Equality and hash code add these three fields to what the base
 * event compares, so two events of the same type with different indexes are unequal.
 */
package com.fenvonor.jiveX.viewer.components.function.timeseries;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.util.Objects;

/**
 * This class represents an event regarding time navigation.
 */
public class TimeNavigationEvent extends RVEvent<TimeNavigationEvent.EventType> {

   @Override
   public int hashCode() {
      final int prime = 31;
      // Mixes the base hash with the three fields, so events that equals treats as equal also hash
      // alike.
      return prime * super.hashCode() + Objects.hash(timePointCount, index, seriesIndex);
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!super.equals(obj)) {
         return false;
      }
      // The base check has already passed here, but the type test is still needed before the cast
      // below.
      if (!(obj instanceof TimeNavigationEvent)) {
         return false;
      }
      TimeNavigationEvent other = (TimeNavigationEvent)obj;
      return timePointCount == other.timePointCount && index == other.index && seriesIndex == other.seriesIndex;
   }

   /**
    * The enum class represents all events that can occur regarding the time navigation.
    */
   public enum EventType implements RVEventType {
      NUMBER_OF_TIME_POINTS_CHANGED,
      INDEX_CHANGED,
      SERIES_CREATED,
      SERIES_REMOVED,
      RESET;
   }

   private int timePointCount = 0;
   /**
    * Stays at -1 until setIndex is called.
    */
   private int index = -1;
   private int seriesIndex = 0;

   public TimeNavigationEvent(EventType type) {
      super(RVEventGroup.VB_FunctionPanel, type);

      // Runs inside the constructor, so every instance calls sendImmediately before any of its
      // fields is set.
      sendImmediately();
   }

   public int getSeriesIndex() {
      return seriesIndex;
   }

   public void setSeriesIndex(int seriesIndex) {
      this.seriesIndex = seriesIndex;
   }

   public int getTimePointCount() {
      return timePointCount;
   }

   public void setTimePointCount(int timePointCount) {
      this.timePointCount = timePointCount;
   }

   public int getIndex() {
      return index;
   }

   public void setIndex(int index) {
      this.index = index;
   }
}
