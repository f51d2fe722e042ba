/*
 * Hands out replacement UIDs for tag/value pairs. A UID is generated on the first request and the
 * same UID is returned for later requests with an equal key. Generated values come either from a
 * random UUID or from the clock plus a counter sized to the requested length. The counter and
 * last-issued timestamp are static and shared by all instances, guarded by the class lock through
 * the static synchronized helpers and clearMappings().
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UidMapper {

   private static int counter = 0;
   private static long lastMillis = 0;
   private final Logger logger;

   public UidMapper() {
      super();
      logger = LoggerFactory.getInstance("TemporaryUIDMapper");
   }

   /**
    * Hashtable synchronizes each single call, including computeIfAbsent, so two threads mapping
    * the same key end up with one stored UID.
    */
   private final Map<TagValueKey, String> mappings = new Hashtable<TagValueKey, String>();

   public boolean hasMapping(TagValueKey key) {
      return ((key == null) ? false : mappings.containsKey(key));
   }

   public String getMapping(TagValueKey key) {
      return ((key == null) ? null : mappings.get(key));
   }

   public Set<TagValueKey> getKeys() {
      // Returns the table's live key view, so later puts and clearMappings() show through it.
      return mappings.keySet();
   }

   public synchronized void putMapping(TagValueKey key, String value) {
      mappings.put(key, value);
   }
   
   public String mapUid(TagValueKey key, int length, boolean isRandomUid) {
      if (key == null) {
         // A null key yields a fresh UID that is not stored, so repeated calls give different
         // values.
         return generateUid(length, isRandomUid);
      }
      String newUid = mappings.computeIfAbsent(key, k -> generateUid(length, isRandomUid));

      // A stored UID longer than length stays in the table, and this call returns a fresh unstored
      // one. For example, with isRandomUid and length 20, the first call stores a 36-character
      // UUID and then returns another.
      if (newUid.length() > length) {
         logger.warn(
            "Target UID already in mapping table for source UID: " + key + " is longer than max length: "
                     + newUid.length() + " > " + length + " Creating new \"unmapped\" UID.");
         newUid = generateUid(length, isRandomUid);
      } else if (logger.debugIsEnabled()) {
         logger.debug("Mapped UID:" + key + " -> " + newUid);
      }
      return newUid;
   }

   private String generateUid(int length, boolean isRandomUid) {
      if (isRandomUid) {
         String newUid = UUID.randomUUID().toString();
         // Only length 32 is special: dropping the hyphens from the 36-character UUID text leaves
         // 32 hex digits. Any other length gets all 36 characters.
         if (length == 32) {
            // Special handling when GUID should has the length of 32
            return newUid.replace("-", "");
         }
         return newUid;
      } else {
         if (length < 2) {
            // Length 1 cycles 1 to 9 and then 0; length 0 or below always gives "0". Counter
            // digits are never zero-padded, so below length 13 results can be shorter than length.
            return Integer.toString(nextCounter(length));
         } else if (length < 10) {
            return Long.toString(System.currentTimeMillis()).substring(0, length - 2) + nextCounter(2);
         } else if (length < 13) {
            return Long.toString(System.currentTimeMillis()).substring(0, length - 5) + nextCounter(5);
         } else if (length == 13) {
            // No counter is added here; each value is above the previous one, so calls within the
            // same millisecond still differ.
            return Long.toString(nextMillis());
         } else if (length < 64) {
            // The full clock value is followed by a counter of up to length - 13 digits; length 15
            // appends 0 to 99.
            return "" + System.currentTimeMillis() + nextCounter(length - 13);
         } else {
            return UidGenerator.newUid();
         }
      }
   }

   private static synchronized long nextMillis() {
      // Each value is at least one above the previous, so several calls in one millisecond run
      // ahead of the clock.
      lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
      return lastMillis;
   }

   private static synchronized int nextCounter(int fieldLength) {
      // Wraps after the largest value with fieldLength digits (for 2, after 99 comes 0). From 10
      // digits up the cast caps the bound at Integer.MAX_VALUE - 1. Because the counter is shared,
      // a call with a smaller field also resets a larger count.
      if (counter >= ((int) Math.pow(10, fieldLength) - 1)) {
         // max number reached, reset
         counter = -1;
      }
      return ++counter;
   }

   public synchronized void clearMappings() {
      mappings.clear();
      synchronized (UidMapper.class) {
         // Setting -1 makes the next counter value 0; lastMillis is not reset, so 13-character
         // UIDs keep rising.
         counter = -1;
      }
   }

   public static class TagValueKey {
      private final DicomTag tag;
      private final String value;

      TagValueKey(DicomTag tag, String value) {
         super();
         this.tag = tag;
         this.value = value;
      }

      public DicomTag getTag() {
         return tag;
      }

      public String getValue() {
         return value;
      }

      @Override
      public int hashCode() {
         final int prime = 31;
         int result = 1;
         // Hash and equals both use tag and value, with null allowed in either, which keeps keys
         // consistent in the Hashtable.
         result = prime * result + ((value == null) ? 0 : value.hashCode());
         result = prime * result + ((tag == null) ? 0 : tag.hashCode());
         return result;
      }

      @Override
      public boolean equals(Object obj) {
         if (this == obj)
            return true;
         if (obj == null)
            return false;
         if (getClass() != obj.getClass())
            return false;
         TagValueKey other = (TagValueKey) obj;
         if (value == null) {
            if (other.value != null)
               return false;
         } else if (!value.equals(other.value))
            return false;
         if (tag == null) {
            if (other.tag != null)
               return false;
         } else if (!tag.equals(other.tag))
            return false;
         return true;
      }

      @Override
      public String toString() {
         return tag + "_" + value;
      }
   }

   public static TagValueKey createKey(DicomTag tag, String value) {
      // TagValueKey's constructor is package-private, so this is the public way to build keys.
      return new TagValueKey(tag, value);
   }
}
