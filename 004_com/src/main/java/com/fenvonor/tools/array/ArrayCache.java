package com.fenvonor.tools.array;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Use this class if you have to create int, byte or short arrays very often.
 * <p>
 * 
 * <pre>
 * ArrayCache a = new ArrayCache();
 * a.setMaxSize(1000);
 * short[] b1 = a.getShortArray(1000);
 * a.returnArray(b1);
 * </pre>
 * 
 * Arrays taken from the cache are cleared unless the system property
 * {@code jx.vb.ArrayCreatorFactory.clearCachedArrays} is not "true".
 */
@SuppressWarnings("unchecked")
public class ArrayCache {

	/**
	 * Clearing stays on unless the property is set to a value other than "true", compared ignoring
	 * case.
	 */
	public static final boolean clearCachedArrays = System.getProperty("jx.vb.ArrayCreatorFactory.clearCachedArrays",
			"true").equalsIgnoreCase("true") ? true : false;

	private static final String typeShort = "short";

	private static final String typeByte = "byte";

	private static final String typeInt = "int";

	private static Logger logger = LoggerFactory.getInstance("jx.vb.ArrayCreatorFactory");

	private int maxSize = 0;

	private int cachedCount = 0;

	/**
	 * Keys are type name plus length, e.g. "int1000" or "short1000", so equal lengths of different
	 * types never mix; each value is a list used as a stack.
	 */
	private Map cache = new HashMap();

	/**
	 * Cleares and removes the arrays from the cache. The arrays will get to the
	 * garbage collector.
	 */
	public synchronized void clear() {
		this.cache.clear();
		this.cachedCount = 0;
	}

	/**
	 * 
	 * @param size the requested length of the array
	 * @return an int array with the given length
	 */
	public synchronized int[] getIntArray(int size) {
		if (this.maxSize == 0) {
			return new int[size];
		}
		String sizeVal = typeInt + size;
		// A non-null list is never empty, because a list is removed once its last array is taken,
		// so the removal below cannot fail.
		ArrayList array = (ArrayList) this.cache.get(sizeVal);
		if (array != null) {
			int[] s = (int[]) array.remove(array.size() - 1);

			// cachedCount must always equal the total number of arrays held in all lists.
			this.cachedCount--;
			if (array.isEmpty()) {
				this.cache.remove(sizeVal);
			}
			// With clearing switched off the caller gets the previous contents.
			this.fillWithZero(s);
			log("getInt() returns array from cache with size: " + size);
			return s;
		}
		// array is null
		log("getInt() create new int array with size: " + size);
		// On a miss with a full cache one array is evicted from whichever key the HashMap iterates
		// first, not the oldest, so returning the new array later finds room.
		if (this.cachedCount >= this.maxSize) {
			log("getInt() removed one element");

			// get first value
			String key = (String) this.cache.keySet().iterator().next();
			ArrayList cachedArray = (ArrayList) this.cache.get(key);
			cachedArray.remove(cachedArray.size() - 1);
			if (cachedArray.isEmpty()) {
				this.cache.remove(key);
			}
			this.cachedCount--;
		}

		// The new array is not cached until the caller passes it to returnArray.
		return new int[size];
	}

	/**
	 * 
	 * @param size the requested length of the array
	 * @return a byte array with the given length
	 */
	public synchronized byte[] getByteArray(int size) {
		if (this.maxSize == 0) {
			return new byte[size];
		}
		String sizeVal = typeByte + size;
		ArrayList array = (ArrayList) this.cache.get(sizeVal);
		if (array != null) {
			byte[] s = (byte[]) array.remove(array.size() - 1);

			this.cachedCount--;
			if (array.isEmpty()) {
				this.cache.remove(sizeVal);
			}
			this.fillWithZero(s);
			log("getByte() returns array from cache with size: " + size);
			return s;
		}
		// array is null
		log("getByte() creates new byte array with size: " + size);
		if (this.cachedCount >= this.maxSize) {
			log("getByte() removed one element");

			// get first value
			String key = (String) this.cache.keySet().iterator().next();
			ArrayList cachedArray = (ArrayList) this.cache.get(key);
			cachedArray.remove(cachedArray.size() - 1);
			if (cachedArray.isEmpty()) {
				this.cache.remove(key);
			}
			this.cachedCount--;
		}

		return new byte[size];
	}

	/**
	 * 
	 * @param size the requested length of the array
	 * @return a short array with the given length
	 */
	public synchronized short[] getShortArray(int size) {
		if (this.maxSize == 0) {
			return new short[size];
		}
		String sizeVal = typeShort + size;
		ArrayList array = (ArrayList) this.cache.get(sizeVal);
		if (array != null) {
			short[] s = (short[]) array.remove(array.size() - 1);

			this.cachedCount--;
			if (array.isEmpty()) {
				this.cache.remove(sizeVal);
			}
			this.fillWithZero(s);
			log("get short with size: " + size);
			return s;
		}
		// array is null
		log("create short with size: " + size);
		if (this.cachedCount >= this.maxSize) {
			log("removed one element");

			// get first value
			String key = (String) this.cache.keySet().iterator().next();
			ArrayList cachedArray = (ArrayList) this.cache.get(key);
			cachedArray.remove(cachedArray.size() - 1);
			if (cachedArray.isEmpty()) {
				this.cache.remove(key);
			}
			this.cachedCount--;
		}
		return new short[size];
	}

	/**
	 * Set the max number of cached arrays. A smaller value than before clears the
	 * cache, zero disables caching.
	 */
	public synchronized void setMaxSize(int maxSize) {
		// Lowering the limit empties the cache rather than trimming it; raising it keeps the
		// cached arrays.
		if (maxSize < this.maxSize) {
			log("clearing cache");
			this.cache.clear();
			this.cachedCount = 0;
		}
		this.maxSize = maxSize;
	}

	/**
	 * @return max numbers of cached array objects
	 */
	public synchronized int getMaxSize() {
		return this.maxSize;
	}

	/**
	 * Put an array to the cache for later reuse. If the cache is full the array
	 * is not inserted.
	 * 
	 * @param obj must be instance of int[], byte[] or short[]
	 */
	public synchronized void returnArray(Object obj) {
		if (obj == null) {
			return;
		}
		// When full, or with maxSize 0, the object is dropped before its type is checked, so an
		// unsupported object is only rejected while there is room.
		if (this.cachedCount >= this.maxSize) {
			return;
		}
		log("insert");
		String sizeStr;
		if (obj instanceof int[]) {
			int size = ((int[]) obj).length;
			sizeStr = typeInt + size;
		} else if (obj instanceof byte[]) {
			int size = ((byte[]) obj).length;
			sizeStr = typeByte + size;
		} else if (obj instanceof short[]) {
			int size = ((short[]) obj).length;
			sizeStr = typeShort + size;
		} else {
			throw new IllegalArgumentException("object must be instance of int[], byte[], or short[]");
		}
		ArrayList dataList = (ArrayList) this.cache.get(sizeStr);
		if (dataList == null) {
			dataList = new ArrayList();
			this.cache.put(sizeStr, dataList);
		}
		// Returning the same array twice stores it twice, and two later calls can then hand out
		// the same instance.
		dataList.add(obj);
		this.cachedCount++;
	}

	private void fillWithZero(Object o) {
		if (!clearCachedArrays) {
			return;
		}
		log("empty cached array");
		if (o instanceof int[]) {
			Arrays.fill((int[]) o, 0);
		} else if (o instanceof byte[]) {
			Arrays.fill((byte[]) o, (byte) 0);
		} else if (o instanceof short[]) {
			Arrays.fill((short[]) o, (short) 0);
		} else {
			throw new IllegalArgumentException("parameter must be instance of int[], byte[], or short[]");
		}
	}

	private void log(String message) {
		if (logger.debugIsEnabled()) {
			logger.debug(message);
		}
	}
}
