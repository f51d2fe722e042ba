package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Maps original UIDs to temporary replacement UIDs, so that the same original value always gets the same new UID.
 * The original tag and value form the Hashtable key and the new UID is the value in the HashTable.
 *
 */
public class TemporaryUIDMapper {
	
	/**
	 * Equality uses both tag and origin value. A null field equals only another null, and hashCode
	 * agrees with equals.
	 */
	public static class MapKey{
		private final DicomTag tag;
		private final String originValue;
		MapKey(DicomTag tag, String originValue){
			super();
			this.tag = tag;
			this.originValue = originValue;
		}
		
		public DicomTag getTag() {
			return tag;
		}
		
		public String getOriginValue() {
			return originValue;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((originValue == null) ? 0 : originValue.hashCode());
			result = prime * result + ((tag == null) ? 0 : tag.hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			MapKey other = (MapKey) obj;
			if (originValue == null) {
				if (other.originValue != null)
					return false;
			} else if (!originValue.equals(other.originValue))
				return false;
			if (tag == null) {
				if (other.tag != null)
					return false;
			} else if (!tag.equals(other.tag))
				return false;
			return true;
		}
		
		@Override
		public String toString() {
			return tag + "_" + originValue;
		}
	}
	
	
	/**
	 * counter appended to generated UIDs; it is reset to -1 when it wraps or the mapping is cleaned
	 */
	private static int counter = 0;
	private static long lastMillis = 0;
	private final Logger logger;
	
	/**
	 * Hashtable rejects null keys and values, so addMapping with a null key throws; mapUID handles
	 * null keys before this.
	 */
	private final Map<MapKey, String> table = new Hashtable<MapKey, String>();
	
	public TemporaryUIDMapper(){
		logger = LoggerFactory.getInstance("TemporaryUIDMapper");
	}
	
	
	/**
	 * Checks whether a UID mapping exists for the given key.
	 * @param key the key of mapping table
	 * @return false when the key is null or not mapped
	 */
	public boolean hasMappedUID(MapKey key){
		return 	key != null && table.containsKey(key);
	}
	
	
	/**
	 * return an already existing UID value for the key. When the key is null or
	 * doesn't exist in the mapping table, then null will be returned. 
	 * 
	 */
	public String getMappedUID(MapKey key){
		return key == null ? null : table.get(key);
	}
	
	/**
	 * This is the live key view: later mappings show through it, and removing from it removes the
	 * mapping.
	 */
	public Set<MapKey> getKeys(){
		return table.keySet();
	}

	/**
	 * add a new Mapping between source key and destination UID.
	 * @param key the key of mapping table
	 * @param value the destination UID
	 */
	public synchronized void addMapping(MapKey key, String value){
		table.put(key, value);
	}

	/**
	 * Maps the given key to a new UID, creating the mapping when none exists yet.
	 * When the already mapped UID is longer than maxLength, a new "unmapped" UID is generated and returned.
	 * When the key is null, a new UID is generated without mapping.
	 *  
	 * @param key the key of mapping table
	 * @param maxLength of the requested UID.
	 * @param createRandom if flag is set a new UID based on a random UUID is created
	 * @return an UID with the given maxlength.
	 */
	public String mapUID(MapKey key, final int maxLength, boolean createRandom) {
		if(key == null){
			return generateUID(maxLength, createRandom);
		}
		// computeIfAbsent is atomic on Hashtable. An oversized stored UID stays in the table, and
		// the replacement below is not stored, so each such call yields a different UID.
		String nuid = table.computeIfAbsent(key, value->generateUID(maxLength, createRandom));
		if(nuid.length() > maxLength){
			logger.warn("Target UID already in mapping table for source UID: " + key + " is longer than max length: " + nuid.length() + " > " + maxLength +" Creating new \"unmapped\" UID.");
			nuid = generateUID(maxLength, createRandom);
		}else if(logger.debugIsEnabled()) logger.debug("Mapped UID:" + key + " -> " + nuid );
		return nuid;
	}
	
	
	/**
	 * In UUID mode, max is only applied when it is 32 (hyphens removed); otherwise the
	 * 36-character text is returned.
	 */
	private String generateUID(final int max, boolean uuid) {
		if(uuid){
			UUID randomUUID = UUID.randomUUID();
			String string = randomUUID.toString();
			if(max == 32){
				return string.replace("-", "");
			}
			return string;
		}
		if(max < 2){
			return Integer.toString(nextCounter(max));
		}
		if(max < 10){
			// Example: max 8 gives the first 6 clock digits plus a counter of up to 2 digits. The
			// leading clock digits change slowly, so distinct results rest on the counter's 100
			// values.
			return Long.toString(System.currentTimeMillis()).substring(0, max-2) + nextCounter(2);
		}
		if(max < 13){
			return Long.toString(System.currentTimeMillis()).substring(0, max-5) + nextCounter(5);
		}
		if(max == 13){
			// each value is above the previous one, so calls within the same millisecond differ
			return Long.toString(nextMillis());
		}
		if(max < 64){
			// The full millisecond value followed by a counter of up to max-13 digits.
			return "" + System.currentTimeMillis() + nextCounter(max-13);
		}
		return UniqueIdentifier.generateUID();
	}

	private static synchronized long nextMillis() {
		lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
		return lastMillis;
	}

	private static synchronized int nextCounter(int max) {
	    // wrap before the counter exceeds max decimal digits
	    if(counter >= ((int) Math.pow(10, max) - 1)){
	        counter = -1;
	    }
	    
	    counter++;
	    
		return counter;
	}

	public synchronized void cleanMapping(){
		table.clear();
		// Set to -1 so the next value is 0. The counter is static, so this affects every instance.
		synchronized (TemporaryUIDMapper.class) {
			counter = -1;
		}
	}
	
	public static MapKey getKey(DicomTag tag, String originValue) {
		return new MapKey(tag, originValue);
	}
}
