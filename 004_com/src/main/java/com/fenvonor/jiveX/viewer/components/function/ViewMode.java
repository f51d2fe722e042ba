package com.fenvonor.jiveX.viewer.components.function;

/**
 * provides accessor for the quality level to be used by rendering operations.
 */
public interface ViewMode
{

   /**
    * Constant to indicate low quality level.
    */
   public final static int LEVEL_LOW = 1;

   /**
    * Constant to indicate normal quality level.
    */
   public final static int LEVEL_MEDIUM = 5;

   /**
    * Constant to indicate high quality level.
    */
   public final static int LEVEL_HIGH = 10;

   /**
    * Method to access the quality level to be used by rendering operations.
    * @return the quality level to be used by rendering operations.
    */
   public int getLevel();

}
