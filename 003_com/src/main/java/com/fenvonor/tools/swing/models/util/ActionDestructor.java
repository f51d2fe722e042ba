/*
 * Declares a single destroy callback whose work may fail with any Exception.
 */
package com.fenvonor.tools.swing.models.util;

public interface ActionDestructor 
{
   public void destroy() throws Exception;
}
