package com.fenvonor.tools.lang;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

public final class CollectionUtil {

   private CollectionUtil() {

   }

   public static final <T> Vector<T> distinctNonNull(Vector<T> v) {

      if (v == null) {
         return null;
      } else {
         Vector<T> result = new Vector<T>();
         for (int i = 0; i < v.size(); i++) {
            Object o = v.elementAt(i);
            // contains uses equals. The first occurrence's position is kept and null elements are
            // dropped. Each lookup scans the result, so cost grows quadratically.
            if (o != null && !result.contains(o)) {
               result.add(v.elementAt(i));
            }
         }
         return result;
      }
   }

   /**
    * Sorted copy of vector.
    * @param v according to natural order (all elements with compareTo() interface)
    * @return Sorted copy
    */
   public static final <T> Vector<T> sortedCopy(Vector<T> v) {

      // The sort keeps elements that compare as 0 to one another. With more than one element, a null
      // element throws NullPointerException, and a non-Comparable one throws ClassCastException.
      if (v == null) {
         return null;
      }
      Vector<T> copy = new Vector<T>(v);
      Collections.sort(copy, null);
      return copy;
   }
   
   /**
    * Convert array to vector. NULL is returned when array parameter is NULL (an empty array gives an empty vector).
    * @param <T> Generic type
    * @param x Array elements
    * @return Vector containing array
    */
   @SafeVarargs
   public static <T> Vector<T> toVector(T... x) {
      
      if (x == null) {
         return null;
      }
      Vector<T> v = new Vector<T>(x.length);
      for (int i = 0; i < x.length; i++) {
         v.add(x[i]);
      }
      return v;
   }
   
   public static <T> Vector<T> toVector(T x) {
      
      // A null argument gives null, not a vector holding one null.
      if (x == null) {
         return null;
      }
      Vector<T> v = new Vector<>();
      v.add(x);
      return v;
   }

   public static <T> boolean isNotEmpty(Collection<T> c) {

      // Null counts as empty.
      return !(c == null || c.isEmpty());
   }
   
   /**
    * Does the collection contain any of the elements in x. Return TRUE when both are null.
    * @param x          Elements
    * @param collection Collection to check
    * @return TRUE when collection contains at least one of the elements
    */
   public static <T> boolean containsAny(Collection<T> x, Collection<T> collection) {

      if (x == null && collection == null) {
         return true;  // same
      }
      if (x == null || collection == null) {
         return false;
      }
      // Each element of collection is looked up in x, so x's contains decides the cost. Two empty
      // collections give false.
      for (T element : collection) {
         if (x.contains(element)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Does list 1 have same elements at same index as list2. Return TRUE when both are null.
    * @param l1 Right order of elements for list2
    * @param l2 List to check regarding element order
    * @return TRUE when both lists have same elements in exactly the same order.
    */
   public static <T> boolean equalLists(List<T> l1, List<T> l2) {
      
      if (l1 == null && l2 == null) {
         return true;  // same
      }
      if (l1 == null || l2 == null) {
         return false;
      }
      int nL1 = l1.size();
      if (nL1 != l2.size()) {
         return false;
      }
      for (int i = 0; i < nL1; i++) {
         Object e1 = l1.get(i);
         Object e2 = l2.get(i);
         // A null element matches only a null at the same index.
         if (e1 == null && e2 == null) {
            continue;  // same
         }
         if (e1 == null || e2 == null) {
            return false;
         }
         if (!e1.equals(e2)) {
            return false;
         }
      }
      return true;
   }
   
   /**
    * Do both collections contain exactly the same elements. Return TRUE when both are null. Elements need not be in same order!
    * @param c1 Collection 1
    * @param c2 Collection 2 - need not be same order
    * @return TRUE when both collections have same elements
    */
   public static <T> boolean sameElements(Collection<T> c1, Collection<T> c2) {
      
      if (c1 == null && c2 == null) {
         return true;  // same
      }
      if (c1 == null || c2 == null) {
         return false;
      }
      // Duplicates are not counted, so [a, a, b] and [a, b] give true.
      for (T element :c2) {
         if (!c1.contains(element)) {
            return false;
         }    
      }
      // The reverse check makes sure every element of c1 is also in c2.
      for (Object element :c1) {
         if (!c2.contains(element)) {
            return false;
         }    
      }
      return true;
   }
   
   /**
    * All values of vector have same non-null value.
    * @param v Vector with values.
    * @return TRUE when the vector is not empty and all values are non-null and equal
    */
   public static boolean allEqual(Vector v) {
      
      if (v == null || v.size() == 0) {
         return false;
      }
      // The first element is the reference. A single non-null element gives true.
      Object u = v.get(0);
      if (u == null) {
         return false;
      }
      for (int i = 1, n = v.size(); i<n; i++) {
         Object q = v.get(i);
         if (q == null || !q.equals(u)) {
            return false;
         }
      }
      return true;
   }
}
