/*
 * Holds a DICOM sequence as an ordered list of SequenceItem objects and resets valueMultiplication
 * to the item count after each add or remove. readElement decodes items from a byte accessor until
 * the sequence's bytes run out or a sequence delimitation tag appears. getByteStream,
 * writeByteStream and getValueNumberOfBytesInStream encode or size it with an undefined length and
 * a closing delimitation item. Before encoding or sizing, each item without its own defined term
 * takes the term of the enclosing element list. kill releases all items and nulls the list, after
 * which methods that test for a null list, such as isEmpty and getSequenceItems, still answer.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.charset.DefinedTerm;
import com.fenvonor.dicomTk.charset.DefinedTermConstants;
import com.fenvonor.dicomTk.codec.ImplicitVR;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.DicomUtils;

import java.util.ArrayList;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Stream;

public class ValueRepSQ extends OB_OW_SQ_UN_ValueRep {
	
	/**
	 * Items in sequence order; the list becomes null only in kill.
	 */
	private ArrayList<SequenceItem>
		value = new ArrayList<SequenceItem>();
	/**
	 * Once set through setKeepImplicitLittleEndianUN, the element header is written with VR UN and
	 * the items are encoded with an ImplicitVR syntax, while the header itself still uses the
	 * caller's syntax.
	 */
	private boolean keepImplicitLittleEndianUN = false; 
	
	public ValueRepSQ(DicomTag dicomTag) {
		super(dicomTag);
	}
	
	/**
	 * Wraps the given list as the only item, so VM starts at 1.
	 */
	public ValueRepSQ(DicomTag dicomTag, DicomElementList firstValue) {
		super(dicomTag);
		
		SequenceItem si = new SequenceItem(dicomTag, firstValue);
		value.add(si);
		
		valueMultiplication = 1;
	}
		
	@Override
	public final String getValueRepresentation() {
		return "SQ";
	}
	
	@Override
	public final void readElement(ByteArrayAccessor baa, 
			TransferSyntax ts,
			int length,
			CodecInformation codecInformation) 
					throws UnsupportedDicomObjectException {
		// An explicit length larger than the remaining bytes is rejected before any item is read.
		if (length > baa.available())
			throw new UnsupportedDicomObjectException("Illegal value of " +
					"length field: " + length + ", DicomTag: " + dicomTag);
		
		lengthOfValues = length;
		
		boolean sequenceIsCreated = true;
		ByteArrayAccessor sequenceBaa;
		// With undefined length the items are read straight from the caller's accessor, so that
		// accessor advances past them; a defined length gets its own sub-accessor of exactly that
		// many bytes, which is destroyed afterwards.
		if (DicomUtils.isUndefinedLength(length)) {
			sequenceIsCreated = false;
			sequenceBaa = baa;
		} 
		else
			sequenceBaa = baa.getByteArrayAccessor(length);
		while (!sequenceBaa.endReached()) {
			DicomTag newTag = ts.getDicomTag(sequenceBaa);
			if (!newTag.isInItemGroup())
				break;
			
			// Item-group tags other than an item or the sequence delimiter only have this 4-byte
			// length read and are otherwise skipped by the loop.
			length = ts.getInt(sequenceBaa);
			
			if (newTag.equals(DicomTagNames.TAG_item)) {
				ByteArrayAccessor sequenceItemBaa;
				
				boolean sequenceItemBaaIsCreated = true;
				if (DicomUtils.isUndefinedLength(length)) {
					sequenceItemBaa = sequenceBaa;
					sequenceItemBaaIsCreated = false;
				}
				else
					sequenceItemBaa = sequenceBaa.getByteArrayAccessor(length);
				
				// Items of the icon image sequence are read with the embedded pixel decoder off;
				// it is switched back on after every item, whatever its earlier state.
				if (BaseDicomTagNames.TAG_iconImageSequence.equals(getDicomTag()))
					ts.setEmbeddedPixelDecoderEnabled(false);
				
				SequenceItem si = new SequenceItem(getDicomTag(), ts, length);
				si.readSQItem(sequenceItemBaa, 
						codecInformation, 
						dicomTag.isPixelData(),
						dicomElements);
				value.add(si);
				
				ts.setEmbeddedPixelDecoderEnabled(true);
				
				// VM is updated per item so it is right even when the loop ends by running out of
				// bytes rather than at a delimiter.
				valueMultiplication = value.size();
				
				if (sequenceItemBaaIsCreated)
					sequenceItemBaa.destroy();
			}
			else if (newTag.equals(DicomTagNames.TAG_sequenceDelimitationItem)) {
				valueMultiplication = value.size();
				
				if (sequenceIsCreated)
					sequenceBaa.destroy();
				return;
			}
		}
		
		// Reached when the bytes run out or a tag outside the item group appears; only a
		// sub-accessor created here is destroyed, never the caller's.
		if (sequenceIsCreated)
			sequenceBaa.destroy();
	}
	
	/**
	 * Get the value of the first item.
	 * @return the value of the first item.
	 */
	public final DicomElementList getValue() 
			throws NoValidValueIndexException {
		// Both getters return an item's element list; an empty or killed sequence throws
		// NoValidValueIndexException instead of returning null.
		if ( (value != null) && (valueMultiplication != 0) )
			return (value.get(0)).getValue();
		else
			throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
	}

  /**
	 * Get the value of a particular item.
	 * @return the value at the given item index.
	 */
	public final DicomElementList getValue(int index) 
			throws NoValidValueIndexException {
		if ( (value != null) && (valueMultiplication != 0) )
			if (index < valueMultiplication)
				return (value.get(index)).getValue();
			else
				throw new NoValidValueIndexException(index + " >= " + 
						valueMultiplication + " in element: " + dicomTag);
		else
			throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
	}

  /**
	 * Change the order of two items.
	 */
	public void change(int first, int second) throws NoValidValueIndexException {
		if ( (value != null) && (valueMultiplication != 0) ) {
			if (first >= valueMultiplication)
				throw new NoValidValueIndexException(first + " >= " + 
						valueMultiplication + " in element: " + dicomTag);
			if (second >= valueMultiplication)
				throw new NoValidValueIndexException(second + " >= " + 
						valueMultiplication + " in element: " + dicomTag);
			// Swaps by replacing the slot at first with o2 and then the slot at second with o1;
			// for example [A,B,C] with first=0 and second=2 becomes [C,B,A], and equal indices
			// leave the list as it was.
			SequenceItem o1 = value.get(first);
			SequenceItem o2 = value.get(second);
			value.remove(first);
			value.add(first, o2);
			value.remove(second);
			value.add(second, o1);
		} else
			throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
	}

	public final SequenceItem getSequenceItemAt(int index) 
			throws NoValidValueIndexException {
		if ( (value != null) && (valueMultiplication != 0) ) {
			if (index < valueMultiplication)
				return value.get(index);
			else
				throw new NoValidValueIndexException(index + " >= " + 
						valueMultiplication + " in element: " + dicomTag);
		} else
			throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
  }
	
	public final DicomElementList getDicomElementList(int index) 
			throws NoValidValueIndexException {
		if ( (value != null) && (valueMultiplication != 0) ) {
			if (index < value.size())
				return value.get(index).getValue();
			else
				throw new NoValidValueIndexException(index + " >= " + 
						valueMultiplication + " in element: " + dicomTag);
		} else
			throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
	}
	
	public final int getNumberOfDicomElementLists() {
		if (value == null)
			return 0;

		// Resynchronises the cached VM with the list before returning it.
		valueMultiplication = value.size();
		return valueMultiplication;
	}
	
	@Override
	public final String[] getValues() {
		// Items are not expanded into strings; the single entry is a summary such as "[sequence: 3
		// items]".
		String[] res = new String[1];
		res[0] = "[sequence: " + value.size() + " items]";
		return res;
	}
	
	@Override
	public Object[] getElementValues() {
		Object o[] = new Object[1];
		// The Vector is a new list holding the same SequenceItem objects, so reordering it leaves
		// this sequence alone, but changing an item changes it here too.
		o[0] = new Vector<SequenceItem>(value);
		return o;
	}

	@Override
	public void setElementObjects(Object newValue[]) 
			throws InvalidDataException, ClassCastException {
		// Only null is acted on, clearing every item; a non-null array leaves the sequence as it
		// is.
		if (newValue == null) {
			isModified();
			value.clear();
			valueMultiplication = 0;
		}
	}
	
	/**
	 * Gets the byte stream that corresponds to this Dicom Element.
	 */
	@Override
	public byte[] getByteStream(TransferSyntax ts) {
		// The array is sized in advance by getNumberOfBytesInStream, so the bytes written below
		// must match what getValueNumberOfBytesInStream counts.
		int fieldLength = getNumberOfBytesInStream(ts);
		byte[] res = new byte[fieldLength];
		ByteArrayWriter baw = new ByteArrayWriter(res);
		baw.write(ts.writeDicomTag(dicomTag));
		// Pixel data is labelled OB and any other tag SQ, unless UN is forced; the length field is
		// always written as undefined (-1).
		if (keepImplicitLittleEndianUN)
			baw.write(ts.writeVR("UN", true));
		else
			baw.write(ts.writeVR(dicomTag.equals(DicomTagNames.TAG_pixelData) ? "OB" : "SQ", true));
		baw.write(ts.writeLengthField(-1, true));
		TransferSyntax tsSQItem = ts;
		if (keepImplicitLittleEndianUN)
			tsSQItem = new ImplicitVR("1.2.840.10008.1.2");
		// Each item first inherits the parent's defined term, then is encoded with the header
		// syntax ts and the item syntax tsSQItem.
		for (int i=0; i<valueMultiplication; i++) {
			SequenceItem si = value.get(i);
			takeDefinedTermFromParent(si);
			baw.write(si.getByteStream(ts, tsSQItem));
		}
		
		// The closing sequence delimitation item is a tag plus a zero length, the 8 bytes that
		// getValueNumberOfBytesInStream starts from.
		baw.write(ts.writeDicomTag(DicomTagNames.TAG_sequenceDelimitationItem));
		baw.write(ts.writeInt(0));
		
		baw.destroy();
		
		return res;
	}
	
	/**
	 * Writes the byte stream that corresponds to this Dicom 
	 *   Element into the given {@link com.fenvonor.dicomTk.util.ByteArrayWriter}.
	 */
	@Override
	public void writeByteStream(TransferSyntax ts, ByteArrayWriter baw) {		
		// Same layout as getByteStream, but written straight into the caller's writer, which is
		// not destroyed here.
		baw.write(ts.writeDicomTag(dicomTag));
		if (keepImplicitLittleEndianUN)
			baw.write(ts.writeVR("UN", true));
		else
			baw.write(ts.writeVR(dicomTag.equals(DicomTagNames.TAG_pixelData) ? "OB" : "SQ", true));
		baw.write(ts.writeLengthField(-1, true));
		TransferSyntax tsSQItem = ts;
		if (keepImplicitLittleEndianUN)
			tsSQItem = new ImplicitVR("1.2.840.10008.1.2");
		for (int i=0; i<valueMultiplication; i++) {
			SequenceItem si = value.get(i);
			takeDefinedTermFromParent(si);
			si.writeByteStream(ts, tsSQItem, baw);
		}
		
		baw.write(ts.writeDicomTag(DicomTagNames.TAG_sequenceDelimitationItem));
		baw.write(ts.writeInt(0));
	}

	/**
	 * Deletes all items of the sequence. This method can be invoked 
	 *   before removing the complete Dicom object.
	 */
	public void removeAllItems() {
		// Kills each item before clearing the list, but unlike kill leaves the list in place, so
		// the element can still take new items.
		int size = value.size();
		for (int i=0; i<size; i++) {
			SequenceItem si = value.get(i);
			si.kill();
		}
		valueMultiplication = 0;
		value.clear();
	}

	/**
	 * Forces the element to release all resources. After invoking 
	 *   this method, this object can no longer be used! After 
	 *   invoking this method, the value representation object 
	 *   must not be used any more!
	 */
	@Override
	public void kill() {
		for (int i=0; i<value.size(); i++) {
			SequenceItem si = value.get(i);
			si.kill();
		}
		valueMultiplication = 0;
		value.clear();
		// From here on the list is null, so methods that use it without a null test, such as
		// createNewSequenceItem, throw NullPointerException.
		value = null;
	}
	
	/**
	 * Creates a new, empty DICOM data set (DicomElementList).
	 * @return The new DICOM data set.
	 */
	public SequenceItem createNewSequenceItem() {
		// The item is appended and returned so the caller can fill it.
		SequenceItem si = new SequenceItem(getDicomTag());
		value.add(si);
		valueMultiplication = value.size();
		return si;
	}
	
	/**
	 * Inserts a new DICOM data set into this sequence. The new data 
	 *   set is put at the end of the sequence.
	 */
	public void insertNewSequenceItem(DicomElementList dle) {
		SequenceItem si = new SequenceItem(getDicomTag(), dle);
		value.add(si);
		valueMultiplication = value.size();
	}
	
	/**
	 * Inserts a new DICOM data set into this sequence into the 
	 *   sequence at the position specified by {@code index}. 
	 *   Shifts the element currently at that position (if any) and 
	 *   any subsequent elements to the right (adds one to their indices).
	 */
	public void insertNewSequenceItemAt(DicomElementList dle, int index) {
		SequenceItem si = new SequenceItem(getDicomTag(), dle);
		// The index must lie between 0 and the item count inclusive; otherwise ArrayList throws
		// IndexOutOfBoundsException.
		value.add(index, si);
		valueMultiplication = value.size();
	}
	
	/**
	 * Removes a DICOM data set (DicomElementList) from this 
	 *   sequence.
	 */
	public void removeSequenceItem(int index) {
		// Removes the item without killing it, unlike removeAllItems.
		value.remove(index);
		valueMultiplication = value.size();
	}
	
	/**
	 * Removes DICOM data sets (DicomElementList) from this 
	 *   sequence. Every data set that is equal to dle is 
	 *   removed.
	 * @param dle The data set to be removed.
	 * @return true, if a data set was removed (a data set is 
	 *             equal to dle).
	 */
	public boolean removeSequenceItem(final DicomElementList dle) {
		if (dle == null)
			return false;

		// Matching uses DicomElementList.equals, so every equal list is removed, not only the same
		// object.
		boolean itemsRemoved =  value.removeIf(item -> dle.equals(item.getDicomElementList()));

		valueMultiplication = value.size();

		return itemsRemoved;
	}

	public boolean removeSequenceItem(final SequenceItem sequenceItem) {
		// ArrayList.remove removes only the first item equal to the argument.
		boolean itemWasPresent = value.remove(sequenceItem);

		valueMultiplication = value.size();

		return itemWasPresent;
	}
	
	public DicomElementList createDicomElementList() {
		SequenceItem newItem = createNewSequenceItem();
		return newItem.getDicomElementList();
	}
	
	@Override
	public void check() throws InvalidDataException {
		// Checks every element of every item; the first failing element's exception ends the
		// check.
		for (int i=0; i<value.size(); i++) {
			SequenceItem sequenceItem = value.get(i);
			DicomElementList dicomElementList = sequenceItem.getDicomElementList();
			for (DicomElement dicomElement : dicomElementList) {
				dicomElement.check();
			}
		}
	}
	
	public int getNumberOfItems() {
		// Tolerates a killed sequence, like isEmpty, and resyncs the cached VM.
		valueMultiplication = (value != null) ? value.size() : 0;
		return valueMultiplication;
	}
	
	@Override
	protected void write(ByteArrayWriter baw, 
			TransferSyntax ts, 
			int index, 
			boolean addValue) {}
	
	@Override
	public String valueDump() {
		return valueMultiplication + " items";
	}
	
	@Override
	protected int getValueNumberOfBytesInStream(TransferSyntax ts) {
		// Starts at 8 for the closing delimitation tag and its zero length; the parent's defined
		// term is applied first so each item is sized with the same term it is written with.
		int n = 8;
		TransferSyntax tsSQItem = ts;
		if (keepImplicitLittleEndianUN)
			tsSQItem = new ImplicitVR("1.2.840.10008.1.2");
		for (int i=0; i<valueMultiplication; i++) {
			SequenceItem si = value.get(i);
			takeDefinedTermFromParent(si);
			n += si.getNumberOfBytesInStream(ts, tsSQItem);
		}
		return n;
	}
	
	public void changeDicomTagToUndecodedPixeldataDicomTag() {
		if (dicomTag.equals(DicomTagNames.TAG_pixelData))
			dicomTag = DicomTagNames.TAG_visusUndecodedPixelData;
	}
	
	public int getNumberOfBytesInStreamForItem(
			TransferSyntax ts, 
			int index) throws NoValidValueIndexException {
		// Picks the item syntax the same way as the writers, so the size matches the written item.
		TransferSyntax tsSQItem = ts;
		if (keepImplicitLittleEndianUN)
			tsSQItem = new ImplicitVR("1.2.840.10008.1.2");
		return getSequenceItemAt(index).getNumberOfBytesInStream(ts, tsSQItem); 
	}
	
	public void setKeepImplicitLittleEndianUN() {
		keepImplicitLittleEndianUN = true;
	}
	
	/**
	 * An item whose term is null or DEFAULT takes the term of the element list that holds this
	 * sequence; any other explicit term is kept.
	 */
	private final void takeDefinedTermFromParent(SequenceItem item) {
		DicomElementList elements = item.getDicomElementList();
		DefinedTerm currentTerm = elements.getDefinedTerm();
		
		boolean changeTerm = (currentTerm == null ||
				DefinedTermConstants.DEFAULT.equals(currentTerm));
		
		if (changeTerm)
			elements.setDefinedTerm(dicomElements.getDefinedTerm());
	}
	
	public boolean isEmpty() {
		return (value == null ||
				value.isEmpty());
	}
	
	public boolean hasItems() {
		return value!=null && !value.isEmpty();
	}
	
	public Stream<SequenceItem> getSequenceItems() {
		// A killed sequence yields an empty stream instead of throwing.
		return Optional.ofNullable(value).orElse(new ArrayList<SequenceItem>(0)).stream();
	}

	@Override
	public Object clone() {
		// Items are cloned one by one into a new list, so the copy can be edited without changing
		// this sequence's items.
		ValueRepSQ clone = (ValueRepSQ) super.clone();

		if (value != null) {
			clone.value = new ArrayList<SequenceItem>();

			this.value.stream().map(SequenceItem::clone)
					.map(SequenceItem.class::cast)
					.forEach( item -> clone.value.add(item));
		}
		
		return clone;
	}
	
}
