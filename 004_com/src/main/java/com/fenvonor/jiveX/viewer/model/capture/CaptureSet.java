package com.fenvonor.jiveX.viewer.model.capture;

import java.util.Vector;

/**
 * A set of {@link Capture}s with related behaviour.
 *
 */
public class CaptureSet {


	/**
	 * Holding all captures of this set.
	 */
	private Vector<Capture> captures = new Vector<Capture>(11);

	/**
	 * Capture navigation index.
	 */
	private int currentIndex = -1;

	/**
	 * The selected capture.
	 */
	private Capture selectedCapture = null;

	/** 
	 * The last timestamp handed out.
	 */
	private static long lastTimestamp = -1;

	/**
	 * Unique id of the <code>CaptureSet</code>.
	 */
	private long id = -1;

	/**
	 * Id to handle the order of related captures.
	 */
	private long sortKey = -1;

	/** 
	 * Name of the author.
	 */
	private String creator = null;

	private String creationDate;

	private String creationTime;

	/**
	 * Constructs a new <code>CaptureSet</code> object.
	 */
	public CaptureSet()  {
		// Every new set, including each copy, gets a fresh unique id and sort key here.
		this.resetTimestamps();
	}

	/**
	 * Resets all Captures from this set and re-sets the current Capture.
	 */
	public void reset()  {
		this.resetTimestamps();
		this.captures.clear();
		this.currentIndex = -1;
		this.selectedCapture = null;
	}

	/**
	 * Creates an other <code>CaptureSet</code> containing the data of this object.
	 * @return The copy of this <code>CaptureSet</code>
	 */
	public CaptureSet copy() {
		// The constructor consumes a fresh timestamp, which is then overwritten with this set's id
		// and sort key. The copy shares the Capture objects, and a copy equals its original.
		CaptureSet result = new CaptureSet();
		result.currentIndex = currentIndex;
		result.id = this.id;
		result.sortKey = this.sortKey;
		result.creator = this.creator;
		result.selectedCapture = this.selectedCapture;
		result.creationDate = this.creationDate;
		result.creationTime = this.creationTime;
		for (int i = 0; i < captures.size(); i++) {
			result.addCapture(captures.get(i));
		}
		return result;
	}

	/**
	 * Adding a <code>Capture</code> to this <code>CaptureSet</code>.
	 * @param c The <code>Capture</code> to be added.
	 */
	public void addCapture(Capture c)  {
		this.addCapture(c, false);
	}

	/**
	 * Adds a <code>Capture</code> to this <code>CaptureSet</code>.
	 * @param c The <code>Capture</code> to be added.
	 * @param setCurrentIndex Whether to set the current index to the added capture.
	 */
	public void addCapture(Capture c, boolean setCurrentIndex)  {
		this.captures.add(c);
		// indexOf uses equals, so a capture added twice gets the index of its first occurrence.
		c.setIndex(this.captures.indexOf(c));
		if (setCurrentIndex)  {
			this.currentIndex = this.getCaptureCount() - 1;
		}
	}

	/**
	 * Inserts a <code>Capture</code> into this <code>CaptureSet</code> at a given index.
	 * @param c The <code>Capture</code> to be inserted.
	 * @param index The index to insert the <code>Capture</code> at.
	 */
	public void insertCapture(Capture c, int index)  {
		this.captures.add(index, c);
		// The inserted capture and all captures after it are renumbered.
		for (int i = index; i < captures.size(); i++)  {
			captures.get(i).setIndex(i);
		}
	}

	/**
	 * Obtaining a <code>Capture</code> by  index.
	 * @param index The selection-index within the capture set.
	 * @return The concerning <code>Capture</code>.
	 */
	public Capture getCapture(int index)  {
		Capture result = this.captures.get(index);
		return result;
	}

	/**
	 * Obtaining the <code>Capture</code> at the current navigation index.
	 * 
	 * @return The current capture or <code>null</code> if none.
	 * @see Capture#setIndex(int)
	 * @see Capture#getIndex()
	 */
	public Capture getCurrentCapture()  {
		Capture result = null;
		if (this.currentIndex != -1)  {
			result = this.captures.get(this.currentIndex);
		}
		return result;
	}

	/**
	 * Advancing in capture-navigation.
	 * 
	 * Since this method takes care of the current capture index; continuately
	 * calling this method causes its internal current index to increment.
	 * 
	 * @return The next <code>Capture</code> in a row, <code>null</code> if none.
	 */
	public Capture nexCapture()  {
		// At the last capture this returns null and the index stays where it is.
		if (currentIndex + 1 >= getCaptureCount())
			return null;
		currentIndex++;
		return getCapture(currentIndex);
	}

	/**
	 * Checks whether there are any further remaining captures.
	 * 
	 * @return <code>true</code> if a further capture exists, <code>false</code> otherwise.
	 */
	public boolean hasNext()  {
		if (currentIndex+1 >= getCaptureCount())
			return false;
		return true;
	}

	/**
	 * Going back in capture-navigation.
	 * 
	 * Since this method takes care of the current capture index; continuately
	 * calling this method causes its internal current index to decrement.
	 * 
	 * @return The previous <code>Capture</code> in a row, <code>null</code> if none.
	 */
	public Capture previousCapture()  {
		// At index 0, or with no current capture (-1), the index does not move.
		if (currentIndex <= 0)
			return null;
		currentIndex--;
		return getCapture(currentIndex);
	}

	/**
	 * Checks whether there is a previous capture.
	 * 
	 * @return <code>true</code> if a previous capture exists, <code>false</code> otherwise.
	 */
	public boolean hasPrevious()  {
		if (currentIndex <= 0)
			return false;
		return true;
	}

	/**
	 * Obtaining a capture's name.
	 * 
	 * @param captureIndex The identification-index of the capture.
	 * @return The concerning capture's name.
	 */
	public String getCaptureName(int captureIndex)  {
		return captures.get(captureIndex).getViewState().getName();
	}

	/**
	 * Removing a <code>Capture</code> from within the <code>CaptureSet</code>; according to its selection-index.
	 * @param index The <code>Capture</code>'s selection-index.
	 */
	public void removeCapture(int index)  {
		// -1 skips the removal but still clamps and renumbers. With no captures left, currentIndex
		// becomes -1.
		if (index != -1)  {
			captures.remove(index);
		}
		if (currentIndex >= getCaptureCount())  {
			currentIndex = getCaptureCount()-1;
		}

		for (int i = 0; i < captures.size(); i++)  {
			captures.get(i).setIndex(i);
		}
	}

	/**
	 * Obtaining the total amount of captures within the <code>CaptureSet</code>.
	 * @return The total amount of captures within the <code>CaptureSet</code>.
	 */
	public int getCaptureCount()  {
		return this.captures.size();
	}

	/**
	 * Obtaining the current capture navigation index.
	 * @return The current capture navigation index.
	 */
	public int getCurrentIndex()  {
		return currentIndex;
	}

	/**
	 * Setting a <code>CaptureSet</code>'s current index.
	 * @param currentIndex The current index to be set.
	 */
	public void setCurrentIndex(int currentIndex)  {
		this.currentIndex = currentIndex;
	}

	/**
	 * Checking whether a given <code>Capture</code> is part of the <code>CaptureSet</code>.
	 * @param c The <code>Capture</code> to be checked.
	 * @return <code>true</code> if the given <code>Capture</code> is part of the <code>CaptureSet</code>, <code>false</code> otherwise.
	 */
	public boolean containsCapture(Capture c)  {
		return this.captures.contains(c);
	}

	/**
	 * Obtaining a <code>Capture</code>'s navigation index.
	 * 
	 * @param c The <code>Capture</code>, whoose navigation index is looked for.
	 * @return The <code>Capture</code>'s navigation index, <code>-1</code> if not found.
	 */
	public int indexOfCapture(Capture c) {
		if (c != null) {
			int result = captures.indexOf(c);
			// Falls back to matching by name. When several captures share the name the last one
			// wins, and -1 stays when none matches.
			if (result < 0) {
				// error tolerant behavior: check by name
				int cnt = this.getCaptureCount();
				for (int i = 0; i < cnt; i++) {
					Capture ac = this.getCapture(i);
					if (c.getViewState().getName().equals(ac.getViewState().getName())){
						result = i;
					}
				}
			}
			return result;
		}
		return -1;
	}

	/**
	 * Sets a given <code>Capture</code> to be selected.
	 * 
	 * This method:
	 * sets the <code>CaptureSet</code>'s currently selected capture; and
	 * automatically sets the currentIndex property according
	 * to the current <code>CaptureSet</code>. That is, the currentIndex
	 * defines the current navigation-state of a <code>CaptureSet</code>;
	 * while selectedCapture provides quick access to the selected <code>Capture</code>.
	 * 
	 * Checks for <code>null</code> parameters.
	 * 
	 * @param c The <code>Capture</code> to be selected (by the current <code>CaptureSet</code>).
	 * @see #currentIndex
	 * @see #selectedCapture
	 */
	public void setSelectedCapture(Capture c) {
		this.selectedCapture = c;
		if (c != null) {
			// regular behavior
			int idx = captures.indexOf(c);
			// idx stays -1 when no name matches, while selectedCapture is still set to c.
			if (idx < 0) {
				// error tolerant behavior: check by name
				int cnt = this.getCaptureCount();
				for (int i = 0; i < cnt; i++) {
					Capture ac = this.getCapture(i);
					if (c.getViewState().getName().equals(ac.getViewState().getName())){
						idx = i;
					}
				}
			}

			setCurrentIndex(idx);
		}
	}

	/**
	 * Obtaining the currently selected <code>Capture</code> (of the current <code>CaptureSet</code>).
	 * 
	 * This method returns the current <code>CaptureSet</code>'s selectedCapture property.
	 * 
	 * @return The currently selected <code>Capture</code>; <code>null</code> if none.
	 * @see #selectedCapture
	 */
	public Capture getSelectedCapture()  {
		return this.selectedCapture;
	}

	/**
	 * Checks whether a <code>CaptureSet</code> has a selected <code>Capture</code>.
	 * 
	 * This method checks the <code>CaptureSet</code>'s selectedCapture property.
	 * 
	 * @return <code>true</code> if the <code>CaptureSet</code> has a selected <code>Capture</code>, <code>false</code> otherwise.
	 * @see #selectedCapture
	 */
	public boolean hasSelectedCapture()  {
		return this.selectedCapture != null;
	}

	/**
	 * Resets the id and the sort key to a new, unique timestamp.
	 * 
	 * @see #id
	 * @see #sortKey
	 */
	public synchronized void resetTimestamps()  {
		// lastTimestamp is shared by all sets. Example: three sets created within millisecond 1000
		// get ids 1000, 1001 and 1002, and later ids keep increasing.
		long ts = System.currentTimeMillis();
		if (lastTimestamp != -1)  {
			// ensure non-existing duplicated ids
			while (ts <= lastTimestamp)  {
				ts++;
			}
		}
		lastTimestamp = ts;

		this.id = ts;
		this.sortKey = ts;
	}

	/**
	 * Obtaining the <code>CaptureSet</code>'s unique id.
	 * @return The <code>CaptureSet</code>'s unique id.
	 * @see #resetTimestamps()
	 * @see #id
	 */
	public long getId()  {
		return this.id;
	}

	/**
	 * Setting the <code>CaptureSet</code>'s unique id.
	 * @param id The id to be set.
	 * @see #id
	 */
	void setId(long id)  {
		this.id = id;
	}

	/**
	 * Obtaining the <code>CaptureSet</code>' sort key.
	 * @return The <code>CaptureSet</code>' sort key.
	 * @see #sortKey
	 */
	public long getSortKey()  {
		return this.sortKey;
	}

	/**
	 * Setting the <code>CaptureSet</code>' sort key.
	 * @param sortKey The sort key to be set.
	 * @see #sortKey
	 */
	public void setSortKey(long sortKey)  {
		this.sortKey = sortKey;
	}

	/**
	 * Obtaining the creator.
	 * @return The creator (name).
	 * @see #creator
	 */
	public String getCreator()  {
		return this.creator;
	}

	/**
	 * Setting the creator.
	 * @param creator The creator (name).
	 * @see #creator
	 */
	public void setCreator(String creator)  {
		this.creator = creator;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	@Override
	public String toString()  {
		return "CaptureSet with ID " + this.id + "(" + this.sortKey + ") from " + this.creator;
	}

	@Override
	public boolean equals(Object obj)  {
		if (!(obj instanceof CaptureSet))  {
			return false;
		}
		CaptureSet cs = (CaptureSet)obj;
		// Captures are compared by identity, so a copy equals its original, while a set holding
		// equal but distinct Capture objects does not.
		if (cs.id != this.id)  {
			return false;
		}
		if (cs.getCaptureCount() != this.getCaptureCount())  {
			return false;
		}
		for (int i = 0; i < cs.getCaptureCount(); i++)  {
			Capture c = cs.getCapture(i);
			if (c != this.getCapture(i))  {
				return false;
			}
		}
		return true;
	}

}
