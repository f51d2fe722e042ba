package com.fenvonor.tools.control.license.util;

import com.fenvonor.tools.control.license.keys.VisusLicenseKey;

import java.util.Comparator;

/**
 * This class is used to compare two {@code VisusLicenseKey}'s for sorting.
 * 
 */
public class LicenseKeyComparator implements Comparator<VisusLicenseKey>
{
   /**
    * The comparator is stateful. Sorting sets these flags as a side effect and never clears them,
    * so reset them through the setters before reusing an instance.
    */
   private boolean foundTrialKey = false;
   private boolean foundNonTrialKey = false;

   /**
    * Compares the two given {@code VisusLicenseKey} objects.
    * <h1>Behaviour</h1>
    * <ul>
    * <li>trial base key: the older the key, the later it gets sorted</li>
    * <li>other keys: the more recent the key, the later it gets sorted</li>
    * <li>trial base keys get a negative sort value, therefore they get sorted
    * prior to the other valid keys.</li>
    * <li>invalid keys get the sort value 0.</li>
    * </ul>
    * 
    * @param o1      The first {@code VisusLicenseKey}.
    * @param o2      The second {@code VisusLicenseKey}.
    * @return        The sort value.
    */
   public int compare(VisusLicenseKey o1, VisusLicenseKey o2)
   {
      long l1 = sortKeysGetSortValue(o1);
      long l2 = sortKeysGetSortValue(o2);
      // The difference of two millisecond timestamps easily exceeds the int range. Two keys a year
      // apart differ by about 3.15e10 ms, which a plain cast would wrap to the wrong sign.
      // Clamping to the int bounds keeps the sign.
      return (int) Math.max(Math.min(l1 - l2, Integer.MAX_VALUE), Integer.MIN_VALUE);
   }

   private long sortKeysGetSortValue(VisusLicenseKey key)
   {
      // Invalid keys sort as 0. With timestamps after the epoch, that places them between trial
      // base keys (negative) and all other keys (positive).
      if (!key.isValidKey())
         return 0;

      // negative sort value for trial base keys, positive for all other keys:
      if (key.isTrialKey() && key.isBaseKey())
      {
         // flag found trial keys only if they are base keys:
         foundTrialKey = true;
         return -1 * key.getKeyUID().getTimestamp().getTime();
      }
      else
      {
         // A trial key that is not a base key takes this branch but sets neither flag.
         if (!key.isTrialKey())
            foundNonTrialKey = true;

         return key.getKeyUID().getTimestamp().getTime();
      }
   }

   /**
    * @return the foundTrialKey
    */
   public boolean isFoundTrialKey()
   {
      return foundTrialKey;
   }

   /**
    * @param foundTrialKey the foundTrialKey to set
    */
   public void setFoundTrialKey(boolean foundTrialKey)
   {
      this.foundTrialKey = foundTrialKey;
   }

   /**
    * @return the foundNonTrialKey
    */
   public boolean isFoundNonTrialKey()
   {
      return foundNonTrialKey;
   }

   /**
    * @param foundNonTrialKey the foundNonTrialKey to set
    */
   public void setFoundNonTrialKey(boolean foundNonTrialKey)
   {
      this.foundNonTrialKey = foundNonTrialKey;
   }

}
