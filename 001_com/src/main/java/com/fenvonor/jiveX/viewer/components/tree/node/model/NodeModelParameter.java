package com.fenvonor.jiveX.viewer.components.tree.node.model;

import java.util.Arrays;
import java.util.Objects;

/**
 * Wrapper class to associate arbitrary data object
 * with a value object receiving updates.
 * 
 * @param <T> defined data type value
 */
public class NodeModelParameter<T> {
   
   
   /**
    * Defines whether a null data object is accepted or not
    */
   private boolean nullAccepted = false;
   
   
   /**
    * Constructor sets data and assumes <b>value</b> is not null and
    * thus sets the parameter <b>nullAccepted = false</b>.
    * @param data valid data object
    */
   public NodeModelParameter(T data) {
      // With nullAccepted set to false, null data fails at once with a NullPointerException.
      this(data, false);
   }
   
   
   /**
    * Constructor sets the parameter's data.
    * In addition to the data a parameter <b>nullAccepted</b> needs
    * to be specified during construction, which allows to demand if
    * <b>value</b> will be accepted if it is null.
    * If <b>nullAccepted</b> is false the given <b>value</b> is
    * expected not being null, otherwise an Exception is thrown during
    * construction.
    * @param data data object to set
    * @param nullAccepted if true a null <b>value</b> is accepted
    */
   public NodeModelParameter(T data, boolean nullAccepted) {
      // This must be assigned before setValue, because valueDiffers reads nullAccepted to decide
      // how to treat null.
      this.nullAccepted = nullAccepted;
      
      // demands <value> being != null
      if ( !nullAccepted ) {
         
         // requireNonNull throws a NullPointerException with this message for null data. This
         // guarantees that a not-null parameter never holds null.
         this.setValue(Objects.requireNonNull(data, "NodeModelParameter: Data value passed to constructor is invalid"));
      } else {
         
         // accepts null data
         this.setValue(data);
      }
   }
   
   
   /**
    * Returns a string describing the NodeModelParameter
    */
   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      
      sb.append("NodeModelParameter ");
      if ( nullAccepted ) {
         
         sb.append(" [null accepted] : ").append("data=").append(value != null ? value : "null");
      } else {
         
         sb.append(" [not-null] : ").append("data=").append(value);
      }
      sb.append(" state: ").append(this.changed ? "changed" : "unchanged");
      return sb.toString();
   }
   
   /**
    * Data object maintained in the parameter
    */
   private T value = null;
   
   /**
    * Sets a new data object value.
    * If data value differs from current value {@link #changed} will
    * be set true, otherwise not modified.
    * @param value data object to set
    */
   public void setValue(T value) {
      // For a not-null parameter, setValue(null) is silently ignored: the old value stays and no
      // flag is raised.
      if ( valueDiffers(this.value, value) ) {
         
         this.value = value;
         // setValue only ever raises the flag. Setting the original value back leaves it set, so
         // the flag can only be lowered by clearChanged() or setChanged(false).
         this.changed = true;
      }
   }
   
   /**
    * Returns data object maintained in parameter.
    * @return data object of type T
    */
   public T getValue() {
      return value;
   }
   
   /**
    * Compares current value of parameter with value to set
    * depending on {@link #nullAccepted} flag, if specified value is 
    * null or not. Returns true if value differs from the one set,
    * otherwise not.
    * @param current current value
    * @param toSet value to set
    * @return true if value differs from value set
    */
   private boolean valueDiffers(T current, T toSet) {
      // Rules: null to non-null differs; non-null to null differs only if null is accepted;
      // otherwise arrays use shallow Arrays.equals and other values use equals. Example: {"a","b"}
      // replaced by a new {"a","b"} is not a change.
      boolean result = false;
      
      if ( current == null ) {
         
         result = !( toSet == null );
      } else {
         
         if ( toSet == null ) {
            
            // A rejected null counts as no difference, so the current value is kept.
            result = this.nullAccepted;
         } else {
            
            // array objects will be compared element wise ...
            if ( current.getClass().isArray() ) {

               // ... items won't get compared manually !
               result = !Arrays.equals((Object[]) current, (Object[]) toSet);
            } else {
               
               result = !( current.equals(toSet) );
            }
         }
      }
      
      return result;
   }
   
   /**
    * Indicates whether a data object has changed or not.
    * Use {@link #isChanged()} to get this value.
    */
   private boolean changed = true;
   
   
   /**
    * Indicates whether data object was changed or not.
    * @return true if data object is changed, otherwise false
    */
   public boolean isChanged() {
      // Starts as true for every new parameter and stays true until it is explicitly cleared.
      return changed;
   }
   
   /**
    * Setter method to set changed flag. Values of true and
    * false are acceptable, which allows to set changed state
    * back to false, if no changes were applied.
    * @param changed flag to be set
    */
   public void setChanged(boolean changed) {
      // Unlike setValue, this can also lower the flag.
      this.changed = changed;
   }
   
   /**
    * Raises the flag without comparing values. It is needed after in-place edits of a list or
    * array, which setValue would see as equal.
    */
   public void markChanged(){
      changed = true;
   }
   
   /**
    * Clears changed flag.
    *
    */
   public void clearChanged(){
      changed = false;
   }
}
