package com.fenvonor.tools.lang;

/**
 * Helps to build a hash-code for objects with different primitive types of attributes (eg. suitable for POJos)
 *
 */
public final class HashCodeBuilder implements Cloneable, Comparable<HashCodeBuilder> {

   /**
    * Initial hash value. Prime number.
    */
   private static final int INITIAL_HASH = 23;

   /**
    * Multiplier. Prime number.
    */
   private static final int MULTIPLIER = 37;

   /**
    * The hash-code.
    */
   private int hash;
   
   /**
    * Construct a HashCodeBuilder with default initial hash INITIAL_HASH.
    */
   public HashCodeBuilder() {

      this(INITIAL_HASH);
   }
   
   /**
    * Construct a HashCodeBuilder with a given initial hash. Non-positive values fall back to INITIAL_HASH.
    * @param initialHash Initial hash.
    */
   public HashCodeBuilder(int initialHash) {

      // A non-positive start value falls back to 23, so new HashCodeBuilder(0) and new
      // HashCodeBuilder() produce the same hashes.
      hash = initialHash > 0 ? initialHash : INITIAL_HASH;
   }
   
   /**
    * The hash-code calculated so far.
    * @return The hash-code calculated so far.
    */
   public final int getHash() {
      
      return hash;
   }
   
   /**
    * Add a boolean hash-code.
    * @param x The boolean value as hash.
    * @return this
    */
   public final HashCodeBuilder append(boolean x) {
      
      combine(Hashes.hash(x));
      return this;
   }
   /**
    * Add a byte hash-code.
    * @param x The byte value as hash.
    * @return this
    */
   public final HashCodeBuilder append(byte x) {
      
      combine(Hashes.hash(x));
      return this;
   }

   /**
    * Add a char hash-code.
    * @param x The char value as hash.
    * @return this
    */
   public final HashCodeBuilder append(char x) {
      
      combine(Hashes.hash(x));
      return this;
   }

   /**
    * Add a short hash-code.
    * @param x The short value as hash.
    * @return this
    */
   public final HashCodeBuilder append(short x) {
      
      combine(Hashes.hash(x));
      return this;
   }

   /**
    * Add an int hash-code.
    * @param x The int value as hash.
    * @return this
    */
   public final HashCodeBuilder append(int x) {
      
      combine(Hashes.hash(x));
      return this;
   }
   
   /**
    * Add a float hash-code.
    * @param x The float value as hash.
    * @return this
    */
   public final HashCodeBuilder append(float x) {
      
      combine(Hashes.hash(x));
      return this;
   }
   
   /**
    * Add a long hash-code.
    * @param x The long value as hash.
    * @return this
    */
   public final HashCodeBuilder append(long x) {
      
      combine(Hashes.hash(x));
      return this;
   }

   /**
    * Add a double hash-code.
    * @param x The double value as hash.
    * @return this
    */
   public final HashCodeBuilder append(double x) {
      
      combine(Hashes.hash(x));
      return this;
   }
   
   /**
    * Add the hash-code of an object.
    * @param x The object as hash.
    * @return this
    */
   public final HashCodeBuilder append(Object x) {
      
      combine(Hashes.hash(x));
      return this;
   }
   
   /**
    * Add the hash-code of an object array.
    * @param x The object array as hash.
    * @return this
    */
   public final HashCodeBuilder append(Object... x) {
      
      // An Object[] argument binds to this overload rather than append(Object), so the elements
      // are hashed, not the array's identity.
      combine(Hashes.hash(x));
      return this;
   }
   
   /**
    * Combine a given int hash with current hash
    * @param x Other int hash to mix
    */
   private final void combine(int x) {
      
      // Each step is hash * 37 + x in int arithmetic, and overflow wraps silently. The order of
      // appends matters: from 23, appending 1 then 2 gives 31526, but 2 then 1 gives 31562.
      hash = MULTIPLIER * hash + x;
   }
   
   @Override
   public final int hashCode() {
      
      return hash;
   }
   
   @Override
   public final boolean equals(Object o) {
      
      if (this == o) {
         return true;
      }
      if (!(o instanceof HashCodeBuilder)) {
         return false;
      }

      HashCodeBuilder that = (HashCodeBuilder)o;

      // Equality looks only at the accumulated value. Builders fed different inputs that produce
      // the same hash are equal.
      return hash == that.hash;
   }
   
   @Override
   protected final HashCodeBuilder clone() {
      
      try {
         // The only state is one int, so the shallow copy is independent of the original.
         // Cloneable is implemented, so the catch cannot run.
         return (HashCodeBuilder)super.clone();
      } catch (CloneNotSupportedException e) {
         throw new AssertionError();
      }
   }
   
   @Override
   public final String toString() {
      
      StringBuilder b = new StringBuilder();
      b.append(getClass().getSimpleName()).append(": ").append("hash-code = ").append(hash);
      return b.toString();
   }
   
   @Override
   public final int compareTo(HashCodeBuilder that) {
      
      // Any builder sorts after null.
      if (that == null) {
         return 1;
      }
      return Integer.compare(hash, that.hash);
   }
}
