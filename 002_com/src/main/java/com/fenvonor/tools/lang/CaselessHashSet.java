/*
 * Stores strings in a HashSet but treats strings that differ only in letter case as the same
 * element. Each string is wrapped in a Wrapper whose hash uses the lower-cased text and whose
 * equality ignores case. Every query and update wraps its argument the same way. Iteration and
 * toArray go through a fresh unwrapped list, so they reflect the set at the time of the call.
 */
package com.fenvonor.tools.lang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CaselessHashSet implements Set<String>, Serializable {
	
	private static final long serialVersionUID = 2289475783341043514L;

	private static class Wrapper implements Serializable {
		
		private static final long serialVersionUID = -4672364101417744837L;
		
		public String wrappedObject;
		
		public Wrapper(String o) {
			wrappedObject = o;
		}
		
		@Override
		public String toString() {
			return String.valueOf(wrappedObject);
		}
		
		@Override
		public int hashCode() {
			// Lower-casing before hashing puts "ABC" and "abc" in the same bucket, which matches
			// the case-blind equals below.
			return wrappedObject == null ? 0 : wrappedObject.toLowerCase().hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			// Compares text forms, so another Wrapper matches through its toString.
			String lkTextA = String.valueOf(obj);
			String lkTextB = String.valueOf(wrappedObject);
			return lkTextA.equalsIgnoreCase(lkTextB);
		}
	}
	
	private HashSet<Wrapper> set = new HashSet<Wrapper>();
	
	public CaselessHashSet() {
	}
	
	public CaselessHashSet(Collection<String> hs) {
		this();
		addAll(hs);
	}
	
	private List<String> getUnwrappedList() {
		ArrayList<String> values = new ArrayList<String>(size());
		Iterator<Wrapper> it = set.iterator();
		while (it.hasNext())
			values.add(it.next().wrappedObject);
		return values;
	}
	
	private List<Wrapper> wrappCollection(Collection<?> c) {
		ArrayList<Wrapper> list = new ArrayList<Wrapper>(0);
		if (c != null) {
			list.ensureCapacity(c.size());
			for (Object o : c)
				list.add(new Wrapper(o==null ? null : String.valueOf(o)));
		}
		return list;
	}
	
	public Set<String> toHashSet() {
		HashSet<String> hs = new HashSet<String>();
		Iterator<Wrapper> it = set.iterator();
		while (it.hasNext())
			hs.add(it.next().wrappedObject);
		return hs;
	}
	
	@Override
	public int size() {
		return set.size();
	}
	
	@Override
	public boolean isEmpty() {
		return set.isEmpty();
	}
	
	@Override
	public boolean contains(Object o) {
		return set.contains(new Wrapper(o==null ? null : String.valueOf(o)));
	}
	
	@Override
	public boolean containsAll(Collection<?> c) {
		return set.containsAll(wrappCollection(c));
	}
	
	@Override
	public Iterator<String> iterator() {
		// The iterator walks a copy, so removing through it leaves this set unchanged.
		return getUnwrappedList().iterator();
	}
	
	@Override
	public Object[] toArray() {
		return getUnwrappedList().toArray();
	}
	
	@Override
	public <T> T[] toArray(T[] a) {
		return getUnwrappedList().toArray(a);
	}
	
	@Override
	public boolean add(String e) {
		// Adding "Foo" after "foo" returns false and keeps the spelling that was added first.
		return set.add(new Wrapper(e));
	}
	
	@Override
	public boolean remove(Object o) {
		return set.remove(new Wrapper(o==null ? null : String.valueOf(o)));
	}
	
	@Override
	public boolean addAll(Collection<? extends String> c) {
		return set.addAll(wrappCollection(c));
	}
	
	@Override
	public boolean retainAll(Collection<?> c) {
		return set.retainAll(wrappCollection(c));
	}
	
	@Override
	public boolean removeAll(Collection<?> c) {
		return set.removeAll(wrappCollection(c));
	}
	
	@Override
	public void clear() {
		set.clear();
	}
}
