package com.fenvonor.tools.collect;

import java.util.Vector;

/**
  * Used to help implement simple attribute lookup/template services.
  * 
  * 
  */
public interface Lookup
{
   /**
     * Returns true if the given lookup is valid anywhere in this
     * Lookup's namespace.
     */
   public boolean contains(String lookup);
   
   /**
     * Returns true if the given lookup is valid in this namespace with 
     * a non-null value (perhaps by defining a more specific default).
     */
   public boolean isValid(String lookup);
   
   /**
     * Returns the value of the given lookup or null if the given
     * lookup is invalid in this namespace.
     */
   public Vector<Object> getValues(String lookup);
}
