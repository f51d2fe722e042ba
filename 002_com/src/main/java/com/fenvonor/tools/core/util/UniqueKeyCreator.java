package com.fenvonor.tools.core.util;

import java.util.HashMap;

/**
 * This class creates unique keys. Use it where you need unique identifieres
 * (primary keys). You can have more than one instance of this class by using named instances.
 * CAUTION:  Works only on 1 Host: In cluster always use a unique Server ID to have a unique namespace
 */
public final class UniqueKeyCreator {

	private static UniqueKeyCreator instance;

	private static HashMap<String, UniqueKeyCreator> namedInstances = new HashMap<>();

	private long lastKey = 0;

  private UniqueKeyCreator(){
  }

  /**
   * Returns the default instance of the UniqueKeyCreator.
   */
  public static synchronized UniqueKeyCreator getInstance() {
    if (instance == null){
      instance = new UniqueKeyCreator();
    }
    return instance;
  }
  
  /**
   * Returns an instance of the UniqueKeyCreator.
   * This allows to have more than one instance of this class.
   */
  public static synchronized UniqueKeyCreator getInstance(String name) {
    UniqueKeyCreator ukc = namedInstances.get(name);
    if (ukc == null) {
      ukc = new UniqueKeyCreator();
      namedInstances.put(name, ukc);
    }
    return ukc;
  }
  
  /**
   * This method creates a unique key based on the current time in milliseconds.
   * The key is unique within the scope of an instance.
   * 
   * @return The created key.
   */
  public synchronized long createKey() {

    //get current time
    long key = System.currentTimeMillis();
    
    //do not reuse an already created key
    if (lastKey >= key) {
      key = lastKey + 1;
    }
    lastKey = key;
    return key;
  }

  /**
   * Returns the last created key.
   */
  public long getLastKey(){
    return lastKey;
  }
}
