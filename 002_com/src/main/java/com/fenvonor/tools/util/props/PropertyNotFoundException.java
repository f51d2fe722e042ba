/*
 * Checked exception that only passes its message to Exception.
 */
package com.fenvonor.tools.util.props;

public class PropertyNotFoundException extends Exception
{
   public PropertyNotFoundException(String m)
   {
      super(m);
   }
}
