/*
 * Checked exception that the image list parser throws for a corrupted list, such as an unclosed
 * tag, carrying a message, an underlying cause, or both.
 */
package com.fenvonor.jiveX.client.utils;

/**
 * Exceptions thrown by JiveImageListParser
 */
public class JiveImageListException extends Exception
{
   /**
    * Fixed serialization id keeps serialized instances readable across compiled builds of this
    * class.
    */
   private static final long serialVersionUID = -7387744759720998608L;

   /**
    * simple constructor
    */
   public JiveImageListException(String msg)
   {
      super(msg);
   }
   
   /**
    * simple constructor
    */
   public JiveImageListException(Throwable e)
   {
      super(e);
   }
   
   /**
    * simple constructor
    */
   public JiveImageListException(String msg, Throwable e)
   {
      super(msg, e);
   }
}
