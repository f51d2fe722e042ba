package com.fenvonor.tools.util.arraypool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * this class realise an object pool for java.lang.byte arrays. The size of the
 * used byte arrays is set to a default size and can't be changed.<br>
 * To get an instance you have to specify the name of the pool. An instance is
 * returned by the method getInstance(String poolName). If there is no pool with
 * the given name, a new pool with this name is created.<br>
 * Each pool contains a fix number of byte arrays. The default number of arrays
 * per pool is 5.
 */
public class FixedByteArrayPool {

   /**
    * Both sizes are read once from system properties when the class loads. The default is 5 arrays
    * of 1024 * 1024 = 1,048,576 bytes.
    */
   private static final int DEFAULT_POOL_SIZE = Integer.getInteger(
      "jx.byteArrayPool.size", 5).intValue();
   private static final int DEFAULT_ARRAY_SIZE = Integer.getInteger(
      "jx.byteArrayPool.arraySize", 1024 * 1024).intValue();
   /**
    * Pools are shared by name across all callers in the JVM.
    */
   private static final HashMap poolMap = new HashMap();

   /**
    * Vector which contain the byte arrays
    */
   private Vector pool;
   /**
    * size of the byte arrays contained in the pool.
    */
   private int maxArraySize;
   /*** Number of requested byte arrays */
   private int requests;
   /*** number of released byte arrays */
   private int releases;
   /*** Number of byte arrays which are out of the pool */
   private int active;

   /**
    * Get an instance of the pool with the given name. If there is no pool with
    * the given name, a new pool with this name is created.
    */
   public static synchronized FixedByteArrayPool getInstance(String poolName) {
      // The first call for a name creates and fills the pool. Later calls return that same
      // instance.
      if (!poolMap.containsKey(poolName))
         poolMap.put(poolName, new FixedByteArrayPool());

      return (FixedByteArrayPool) poolMap.get(poolName);
   }

   /**
    * destroy and remove the pool with the given name.
    */
   public static synchronized void destroyPool(String poolName) {
      if (poolMap.containsKey(poolName)) {
         ((FixedByteArrayPool) poolMap.get(poolName)).destroy();
         // Clearing drops only the pool's references. ByteArrays still held by callers stay
         // usable.
         poolMap.remove(poolName);
      }
   }

   /**
    * Destroy and remove all pools.
    */
   public static synchronized void cleanUp() {
      Iterator iter = poolMap.keySet().iterator();
      while (iter.hasNext()) {
         ((FixedByteArrayPool) poolMap.get(iter.next())).destroy();
      }
      poolMap.clear();
   }

   /** get general statistics */
   public static synchronized StringBuffer getStatistics() {
      StringBuffer sb = new StringBuffer();
      Iterator iter = poolMap.keySet().iterator();
      FixedByteArrayPool pool = null;
      String poolName = null;
      while (iter.hasNext()) {
         poolName = (String) iter.next();
         pool = (FixedByteArrayPool) poolMap.get(poolName);
         sb.append("Pool: '" + poolName + "' Size:" + pool.pool.size() +
            " maxArraySize:" + pool.maxArraySize + " requests:" +
            pool.requests + " releases:" + pool.releases + " active:" +
            pool.active);
      }
      return sb;
   }

   /**
    * private constructor to prevent others to instantiate this class.
    */
   private FixedByteArrayPool() {
      // All arrays are allocated up front. With the defaults that is 5 MiB per named pool.
      pool = new Vector(DEFAULT_POOL_SIZE);
      maxArraySize = DEFAULT_ARRAY_SIZE;

      requests = 0;
      releases = 0;
      active = 0;

      initPool(DEFAULT_POOL_SIZE, DEFAULT_ARRAY_SIZE);
   }

   /**
    * destroy this pool
    */
   private void destroy() {
      pool.clear();
   }

   /**
    * (re) init the pool with the given array size and pool size
    * 
    * @param poolSize
    *           number of arrays to put in the pool.
    * @param arraySize
    *           maximal size of the arrays in byte
    */
   public void initPool(int poolSize, int arraySize) {
      // Bad sizes are rejected before anything is cleared, so a failing call leaves the pool as it
      // was.
      if (poolSize < 1 || arraySize < 1) throw new IllegalArgumentException(
         "PoolSize and ArraySize must be greater then 0!");
      else
         maxArraySize = arraySize;

      // Counters restart at zero for the new set of arrays.
      requests = 0;
      releases = 0;
      active = 0;

      // ByteArrays handed out before this call are no longer in the pool, and releasing them only
      // changes the counters.
      pool.clear();
      for (int i = 0; i < poolSize; i++) {
         ByteArray b = new ByteArray(new byte[arraySize]);
         b.setUsedLength(0);
         b.used = false;
         pool.add(b);
      }
   }

   /**
    * @return the maximal array size
    */
   public int getMaxByteArrayLength() {
      return maxArraySize;
   }

   /**
    * get an byte array from the pool
    * 
    * @return a byte array
    */
   public synchronized ByteArray getByteArray() {
      ByteArray b = null;
      requests++;

      int i = 0;
      // First-fit linear scan. Returns null when every array is out, and a failed request is still
      // counted.
      while (i < pool.size() && b == null) {
         if (((ByteArray) pool.get(i)).used == false) b =
            (ByteArray) pool.get(i);
         i++;
      }

      if (b != null) {
         b.used = true;
         // active counts only successful handouts.
         active++;
      }

      return b;
   }

   /** release and use or garbage-collect the byte array */
   public synchronized void releaseByteArray(ByteArray b) {
      // null is ignored.
      if (b != null) {
         b.used = false;
         active--;
         releases++;
         // Only the used length is reset. The next borrower still sees the previous bytes.
         b.setUsedLength(0);
         if (b.getBytes() != null &&
            b.getBytes().length == DEFAULT_ARRAY_SIZE) {
         } else b = new ByteArray(new byte[DEFAULT_ARRAY_SIZE]);
      }
   }
}
