package com.fenvonor.tools.util.arraypool;

import java.lang.ref.SoftReference;
import java.util.Vector;

/**
 * Klasse um verschiedenen Arrays wiederzuverwenden
 * der Speicherplatz bleibt fuer den virtuellen Speicher erhalten
 *
 */
public abstract class ArrayPool {

   /**
    * Soft references let the garbage collector reclaim pooled arrays under memory pressure. All
    * pooled arrays share one length.
    */
   private Vector arrayPool = new Vector();
   private int length = -1;

   /**
    * gebe ein Array (Referenz als Object) zurück
    * @param long length Laenge des Arrays
    * @return null oder passendes Array
    */
   protected synchronized Object getArray(int length) {
      // Only the length of the most recent putArray is served. Any other length gets null.
      if(length== this.length) {
         while (!this.arrayPool.isEmpty()) {
            // Arrays are taken from the end, last in first out. References the collector has
            // already cleared are dropped during the search.
            SoftReference ref = (SoftReference)this.arrayPool.remove(this.arrayPool.size()-1);
            Object o = ref.get();
            if (o != null)
               return o;
         }
      }
      return null;
   }

   /**
    * setze ein Array zurueck
    * @param array Array, welches wiederverwendet werden soll
    * @param long length Laenge des Arrays
    */
   protected synchronized void putArray(Object o, int length) {
      // A new length discards every pooled array, so alternating lengths keep the pool at one
      // entry.
      if (length != this.length) {
        this.length = length;
        this.arrayPool.clear();
      }
      SoftReference ref = new SoftReference(o);
      this.arrayPool.add(ref);
   }

   /**
    * Invalida alle Array Referenzen
    */
   public void flush() {
      this.arrayPool.clear();
   }

}
