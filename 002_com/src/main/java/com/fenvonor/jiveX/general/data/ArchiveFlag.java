package com.fenvonor.jiveX.general.data;

/**
 * Defines the states of at the archive flag.
 */
public enum ArchiveFlag
{
   /** Study is not archivable. */
   NO(1, "N"),
   /** Study is reseted and will be archived or not archived in next run. */
   RESET(1, "R"),
   /** Study is created, waiting for a user. */
   CREATED(2, "C"),
   /** Study was transfered at least one time, waiting for more. */
   TRANSFERED(3, "T"),
   /** Study is ready for transfer, waiting for he next free time slot. */
   WAIT(4, "W"),
   /** Study is completely transfered to the archive. */
   YES(5, "Y"),
   /** Study is marked as unarchivable */
   UNARCHIVABLE(6, "U");

   /** Value for order the states. */
   private int sortOrder;
   /** Value for the state at the database. */
   private String dbValue;

   /**
    * Constructor of the Archive flag with all necessary values.
    *
    * @param aSortOrder Value for order the states.
    * @param aDbValue   Value for the state at the database.
    */
   private ArchiveFlag(int aSortOrder, String aDbValue)
   {
      // NO and RESET share sort order 1, so sorting does not separate them. Only the database
      // value tells them apart.
      sortOrder = aSortOrder;
      dbValue = aDbValue;
   }


   /**
    * Return the sort order.
    *
    * @return Value of the sort order.
    */
   public int getSortOrder()
   {
      return sortOrder;
   }



   /**
    * Returns the database value.
    *
    * @return Value of the database.
    */
   public String getDbValue()
   {
      return dbValue;
   }


   /**
    * Retrieve the matching state, compared with the input value.
    *
    * @param aValue Value for checking.
    * @return State of this value or <code>null</code> if there was no match.
    */
   public static ArchiveFlag getFromDbValue(String aValue)
   {
      for (ArchiveFlag flag : values())
      {
         // The equals call is made on the constant's value, so a null input returns null instead
         // of throwing. Matching is exact and case-sensitive.
         if (flag.getDbValue().equals(aValue))
         {
            return flag;
         }
      }
      // Unknown codes give null, so callers must check the result before use.
      return null;
   }
}
