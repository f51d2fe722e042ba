package com.fenvonor.jiveX.general.data;

/**
 * Enumeration for progress states of ActionItems and Actions.
 */
public enum ActionState {

   /** State DELETING */
   DELETING(0),
   /** State STORING */
   STORING(3),
   /** State UPDATING */
   UPDATING(3),
   /** State REPLICATING */
   REPLICATING(3),
   /** State COMPRESSING */
   COMPRESSING(3),
   /** State RELOADING */
   RELOADING(3),
   /** State MOVING */
   MOVING(3),
   /** State CHECKING */
   CHECKING(3),
   /** State REQUESTED */
   REQUESTED(3),
   /** State NO */
   NO(4),
   /** State OK */
   OK(4),
   /** State CREATING */
   CREATING(3);
   
   
   /** Defines the value of this type when executing a sort. */
   private int sortValue;
   
   
   
   /**
    * Constructor of this type.
    * 
    * @param aValue The sort value of this type.
    */
   private ActionState(int aValue) {
      // Sort values group the states: DELETING (0) sorts first and NO and OK (4) sort last. All
      // others share 3, so the sort leaves them in no fixed order among themselves.
      sortValue = aValue;
   }
   
   
   
   /**
    * Return the sort value of this type.
    * 
    * @return The sort value.
    */
   public int getSortValue() {
      return sortValue;
   }
   
   
}
