package com.fenvonor.tools.collection;

import java.util.Comparator;
import java.util.TreeMap;

public abstract class AbstractLazyTreeMap<K,V> extends TreeMap<K, V>{
	
	public AbstractLazyTreeMap()
    {
		super();
    }
 
	
	public AbstractLazyTreeMap(Comparator<? super K> comparator)
    {
		super(comparator);
    }
 
	
	/* (non-Javadoc)
	 * @see java.util.AbstractMap#get(java.lang.Object)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public V get(Object key)
    {
		V val = super.get(key);
     
		// A missing key and a key mapped to null both get a fresh value from create(), which is
		// then stored, so even a plain lookup adds an entry.
		if(val == null)
        {
			val = create();
			put((K)key,val);
        }
		return val;
    }
 
	/**
	 * Create a new instance of the specific type.
	 * This method is called by get when the requested element does
	 * not exists yet.
	 * @return A new instance of type <code>V</code>.
	 */
    protected abstract V create();
   
 
}
