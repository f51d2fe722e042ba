package com.fenvonor.tools.util.memoryallocator;

import java.util.Vector;

public class MemoryAllocator
{
   /**
    * Static so every allocated block stays reachable and is never collected while the process
    * sleeps.
    */
   private static Vector<byte[]> pool = new Vector<byte[]>();

   /**
    * Allocate memory and block until this will be aborted. Pass
    * the size of memory in GB to be allocated as used as unique argument.
    * @param args Size of memory in GB ot be allocated.
    */
   public static void main(String[] args)
   {
      int gb = Integer.parseInt(args[0]);

      for (int i=0; i<gb; ++i)
      {
         for (int j=0; j<1024; ++j)
         {
            // 1024 blocks of 1 MiB make one GB, so an argument of 2 allocates 2048 arrays.
            pool.add(new byte[1024*1024]);
         }
      }

      try
      {
         while(true)
         {
            Thread.sleep(1000);
         }
      }
      catch (InterruptedException ex)
      {
         // Ignore
      }
      System.exit(0);
   }
}
