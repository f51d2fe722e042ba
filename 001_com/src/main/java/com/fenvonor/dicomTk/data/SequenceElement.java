/*
 * Holds a sequence (SQ) element as an ordered list of items, each wrapping a DicomElementList.
 * readElement builds items from a byte accessor until a delimitation item, a non-item tag or the
 * end of input. getByteStream and writeByteStream write them back with an undefined length and a
 * closing delimitation item. Every method that changes the list resets valueMultiplication to the
 * item count, and the write loops iterate up to that count. setUnknownVr switches output to the UN
 * VR with implicit-VR item encoding. After kill the list is null, and only the null-guarded
 * methods can still be called.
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
import com.fenvonor.dicomTk.charset.DefinedTermValue;
import com.fenvonor.dicomTk.charset.SpecificCharset;
import com.fenvonor.dicomTk.codec.ImplicitVR;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.DicomByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Stream;

public class SequenceElement extends SpecialVrElement {
	
	/**
	 * Becomes null after kill; every structural change below recomputes valueMultiplication from
	 * this list's size.
	 */
	private ArrayList<DicomItem> items = new ArrayList<DicomItem>();
	/**
	 * Set only through setUnknownVr; the writers and length calculations then emit UN and encode
	 * items with an ImplicitVR transfer syntax.
	 */
	private boolean implicitVr = false;
	
	public SequenceElement (DicomTag dicomTag) {
		super(dicomTag);
	}
	
	/**
	 * Wraps the given elements in a single item, so VM starts at 1.
	 */
	public SequenceElement (DicomTag dicomTag, DicomElementList elements) {
		super(dicomTag);
		final DicomItem item = new DicomItem(dicomTag, elements);
		items.add(item);
		valueMultiplication = 1;
	}

	@Override
	public final String getValueRepresentation () {
		return "SQ";
	}

	@Override
	public final void readElement(ByteArrayAccessor input,
			TransferSyntax ts, int lengthOfValues, CodecInformation info) 
					throws UnsupportedDicomObjectException {
		// Rejects a length larger than the remaining input before any field is changed.
		if (lengthOfValues > input.available()) {
			throw new UnsupportedDicomObjectException(
					"Illegal value of length field: " + lengthOfValues +
					", DicomTag: " + dicomTag);
		}
		this.lengthOfValues = lengthOfValues;
		boolean allocated = false;
		ByteArrayAccessor sequenceInput;
		// With an invalid-index length, items are read directly from the caller's input. Otherwise
		// a sub-accessor of exactly lengthOfValues bytes is used and destroyed on every exit path.
		if (DicomByteUtils.isInvalidIndex(lengthOfValues)) {
			sequenceInput = input;
		} else {
			allocated = true;
			sequenceInput = input.getByteArrayAccessor(lengthOfValues);
		}
		while (!sequenceInput.endReached()) {
			DicomTag readTag = ts.getDicomTag(sequenceInput);
			// A tag outside the item group ends the sequence without changing VM.
			if (!readTag.isInItemGroup()) {
				if (allocated) {
					sequenceInput.destroy();
				}
				return;
			}
			// The length field is read for both item and delimitation tags.
			int lengthOfItemValues = ts.getInt(sequenceInput);
			if (readTag.equals(DicomTagNames.TAG_item)) {
				boolean itemSequenceInputAllocated;
				ByteArrayAccessor itemSequenceInput;
				// Same choice per item: an invalid-index length reads the item from the sequence
				// stream, and a valid one reads from its own sub-accessor.
				if (DicomByteUtils.isInvalidIndex(lengthOfItemValues)) {
					itemSequenceInputAllocated = false;
					itemSequenceInput = sequenceInput;
				} else {
					itemSequenceInputAllocated = true;
					itemSequenceInput = sequenceInput.getByteArrayAccessor(lengthOfItemValues);
				}
				// While an icon image sequence item is read, the embedded pixel decoder is
				// switched off. It is set back to true after each item whatever it was before.
				if (BaseDicomTagNames.TAG_iconImageSequence.equals(getDicomTag())) {
					ts.setEmbeddedPixelDecoderEnabled(false);
				}
				final DicomItem item = new DicomItem(getDicomTag(), ts, lengthOfItemValues);
				// Passes whether this tag is pixel data and the parent element list into the item
				// reader.
				item.read(itemSequenceInput, info, dicomTag.isPixelData(), dicomElements);
				items.add(item);
				ts.setEmbeddedPixelDecoderEnabled(true);
				valueMultiplication = items.size();
				if (itemSequenceInputAllocated) {
					itemSequenceInput.destroy();
				}
			} else if (readTag.equals(DicomTagNames.TAG_sequenceDelimitationItem)) {
				valueMultiplication = items.size();
				if (!allocated) {
					return;
				}
				sequenceInput.destroy();
				return;
			}
		}
		if (allocated) {
			sequenceInput.destroy();
		}
	}
	
	public final DicomElementList getFirstItemElements () throws NoValidValueIndexException {
		if ((items == null) || (valueMultiplication == 0)) {
			throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
		}
		return items.get(0).getElements();
	}
	
	/**
	 * Bounds are checked against VM; a negative index is left to ArrayList, which throws
	 * IndexOutOfBoundsException.
	 */
	public final DicomElementList getItemElements (int index) throws NoValidValueIndexException {
        if ((items == null) || (valueMultiplication == 0)) {
            throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
        }
        if (index >= valueMultiplication) {
            throw new NoValidValueIndexException(index + " >= " + valueMultiplication + " in element: " + dicomTag);
        }
        return items.get(index).getElements();
    }
	
	/**
	 * Each remove/add pair keeps the list size. Example: [A,B,C] with i1=0, i2=2 becomes [C,B,C]
	 * after the first pair and [C,B,A] after the second. Equal indices leave the list unchanged.
	 */
	public void swapItems(int i1, int i2) throws NoValidValueIndexException {
	    if ((items == null) || (valueMultiplication == 0)) {
	        throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
	    }
	    if (i1 >= valueMultiplication) {
	        throw new NoValidValueIndexException(i1 + " >= " + valueMultiplication + " in element: " + dicomTag);
	    }
	    if (i2 >= valueMultiplication) {
            throw new NoValidValueIndexException(i2 + " >= " + valueMultiplication + " in element: " + dicomTag);
        }
	    DicomItem item1 = items.get(i1);
	    DicomItem item2 = items.get(i2);
	    items.remove(i1);
	    items.add(i1, item2);
	    items.remove(i2);
	    items.add(i2, item1);
	}
	
	public final DicomItem getItem (int index) throws NoValidValueIndexException {
        if ((items == null) || (valueMultiplication == 0)) {
            throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
        }
        if (index >= valueMultiplication) {
            throw new NoValidValueIndexException(index + " >= " + valueMultiplication + " in element: " + dicomTag);
        }
        return items.get(index);
    }
	
	public final DicomElementList getElementsOfItem (int index) throws NoValidValueIndexException {
		if ((items == null) || (valueMultiplication == 0)) {
			throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
		}
		// Unlike getItemElements, the bound here is the list size, not the stored VM.
		if (index >= items.size()) {
			throw new NoValidValueIndexException(index + " >= " + valueMultiplication + " in element: " + dicomTag);
		}
		return items.get(index).getElements();
	}
	
	/**
	 * Also resynchronises valueMultiplication with the list before returning it.
	 */
	public final int getItemCount () {
		if (items == null) return 0;
		valueMultiplication = items.size();
		return valueMultiplication;
	}

	@Override
	public final String[] getValues () {
		return new String[] { "[sequence: " + items.size() + " items]" };
	}

	/**
	 * Returns a new Vector over the current items, so structural changes to it do not touch this
	 * element. The DicomItem objects themselves are shared.
	 */
	@Override
	public Object[] getElementValues() {
		return new Object[] { new Vector<DicomItem>(items) };
	}

	@Override
	public void setElementObjects(Object[] values)
			throws InvalidDataException, ClassCastException {
		// A null argument clears every item and sets VM to 0.
		if (values == null) {
			isModified();
			items.clear();
			valueMultiplication = 0;
			return;
		} 
	}
	
	@Override
	public byte[] getByteStream(TransferSyntax ts) {
		// The buffer is sized by getNumberOfBytesInStream, so getValueNumberOfBytesInStream must
		// count exactly the bytes written below.
		final byte[] byteStream = new byte[getNumberOfBytesInStream(ts)];
		final ByteArrayWriter buffer = new ByteArrayWriter(byteStream);
		buffer.write(ts.writeDicomTag(dicomTag));
		if (implicitVr) {
			buffer.write(ts.writeVR("UN", true));
		} else {
			String vr = "SQ";
			// Pixel data stored as a sequence is written with VR OB; any other tag uses SQ.
			if (dicomTag.equals(DicomTagNames.TAG_pixelData)) {
				vr = "OB";
			}
			buffer.write(ts.writeVR(vr, true));
		}
		// A length of -1 marks an undefined length, which is why the delimitation tag and zero
		// length are written after the items.
		buffer.write(ts.writeLengthField(-1, true));
		TransferSyntax itemTs = ts;
		if (implicitVr) {
			itemTs = new ImplicitVR("1.2.840.10008.1.2");
		}
		// Only the first valueMultiplication items are written, and each first takes the parent's
		// defined term if it has none of its own.
		for (int index = 0; index < valueMultiplication; ++index) {
			final DicomItem item = items.get(index);
			inheritDefinedTerm(item);
			buffer.write(item.getByteStream2(ts, itemTs));
		}
		buffer.write(ts.writeDicomTag(DicomTagNames.TAG_sequenceDelimitationItem));
		buffer.write(ts.writeInt(0));
		buffer.destroy();
		return byteStream;
	}
	
	@Override
	public void writeByteStream(TransferSyntax ts, ByteArrayWriter buffer) {
		buffer.write(ts.writeDicomTag(dicomTag));
		if (implicitVr) {
			buffer.write(ts.writeVR("UN", true));
		} else {
			String vr = "SQ";
			if (dicomTag.equals(DicomTagNames.TAG_pixelData)) {
				vr = "OB";
			}
			buffer.write(ts.writeVR(vr, true));
		}
		buffer.write(ts.writeLengthField(-1, true));
		TransferSyntax itemTs = ts;
		if (implicitVr) {
			itemTs = new ImplicitVR("1.2.840.10008.1.2");
		}
		for (int index = 0; index < valueMultiplication; ++index) {
			final DicomItem item = items.get(index);
			inheritDefinedTerm(item);
			item.writeByteStream2(ts, itemTs, buffer);
		}
		buffer.write(ts.writeDicomTag(DicomTagNames.TAG_sequenceDelimitationItem));
		buffer.write(ts.writeInt(0));
	}

	@Override
	protected void write(ByteArrayWriter output, TransferSyntax ts, 
			int lengthOfElementAttributes, boolean unencodedSequence) {
	}

	/**
	 * Clears each item's contents, then empties the list; unlike kill, the list stays usable.
	 */
	public void clearItems() {
		final int numberOfItems = items.size();
		for (int index = 0; index < numberOfItems; ++index) {
			final DicomItem item = items.get(index);
			item.clear();
		}
		valueMultiplication = 0;
		items.clear();
	}
	
	@Override
	public void kill() {
		for (int index = 0; index < items.size(); ++index) {
			final DicomItem item = items.get(index);
			item.clear();
		}
		valueMultiplication = 0;
		items.clear();
		items = null;
	}

	public DicomItem addEmptyItem() {
		final DicomItem item = new DicomItem(getDicomTag());
		items.add(item);
		valueMultiplication = items.size();
		return item;
	}
	
	public void addItem(DicomElementList elements) {
		final DicomItem item = new DicomItem(getDicomTag(), elements);
		items.add(item);
		valueMultiplication = items.size();
	}
	
	/**
	 * position must lie in 0..size, or ArrayList throws.
	 */
	public void insertItem(DicomElementList elements, int position) {
		final DicomItem item = new DicomItem(getDicomTag(), elements);
		items.add(position, item);
		valueMultiplication = items.size();
	}
	
	public void removeItemAt (int position) {
		items.remove(position);
		valueMultiplication = items.size();
	}
	
	/**
	 * Removes every item whose element list equals the argument. It returns false for null or when
	 * nothing matched.
	 */
	public boolean removeItemsWithElements (DicomElementList elements) {
		if (elements == null) {
			return false;
		}
		final boolean removed = items.removeIf(item -> { return elements.equals(item.getElementList()); });
		valueMultiplication = items.size();
		return removed;
	}
	
	public boolean removeItem (DicomItem item) {
		final boolean success = items.remove(item);
		valueMultiplication = items.size();
		return success;
	}

	public DicomElementList newItemElements() {
		final DicomItem item = addEmptyItem();
		return item.getElementList();
	}

	/**
	 * Checks each element of each item in order; the first InvalidDataException stops the check.
	 */
	@Override
	public void check() throws InvalidDataException {
		for (int itemNo = 0; itemNo < items.size(); ++itemNo) {
			final DicomItem item = items.get(itemNo);
			final DicomElementList itemElements = item.getElementList();
			for (DicomElement element:itemElements) {
				element.check();
			}
		}
	}

	public int countItems() {
		valueMultiplication = items != null ? items.size() : 0; //NOSONAR
		return valueMultiplication;
	}

	@Override
	public String valueDump() {
		return valueMultiplication + " items";
	}

	@Override
	protected int getValueNumberOfBytesInStream(TransferSyntax ts) {
		// Starts at 8 for the closing delimitation tag (4 bytes) plus its zero length field (4
		// bytes). Example: two items of 20 and 30 bytes give 58.
		int byteStreamLength = 8;
		TransferSyntax itemTs = ts;
		if (implicitVr) {
			itemTs = new ImplicitVR("1.2.840.10008.1.2");
		}
		// Must use the same item transfer syntax choice and VM bound as the writers, or the
		// preallocated buffer in getByteStream will not match.
		for (int index = 0; index < valueMultiplication; ++index) {
			final DicomItem item = items.get(index);
			inheritDefinedTerm(item);
			byteStreamLength += item.getStreamLength(ts, itemTs);
		}
		return byteStreamLength;
	}

	public void useUndecodedPixelData() {
		// Only a pixel-data tag is replaced; any other tag is left as it is.
		if (dicomTag.equals(DicomTagNames.TAG_pixelData)) {
			this.dicomTag = DicomTagNames.TAG_visusUndecodedPixelData;
		}
	}

	/**
	 * Uses the same ImplicitVR switch as the writers, so the result matches the bytes the item
	 * takes in the output.
	 */
	public int getItemLength(TransferSyntax ts, int itemNo) throws NoValidValueIndexException {
		TransferSyntax itemTs = ts;
		if (implicitVr) {
			itemTs = new ImplicitVR("1.2.840.10008.1.2");
		}
		return getItem(itemNo).getStreamLength(ts, itemTs);
	}

	public void setUnknownVr() {
		this.implicitVr = true;
	}
	
	/**
	 * An item with no defined term, or the default one, takes the parent list's term; an
	 * explicitly set term is kept.
	 */
	private final void inheritDefinedTerm (DicomItem item) {
		final DicomElementList itemElementList = item.getElementList();
		final DefinedTerm itemDefinedTerm = itemElementList.getDefinedTerm();
		if ((itemDefinedTerm == null) || DefinedTermValue.getDefault().equals(itemDefinedTerm)) {
			itemElementList.setDefinedTerm(dicomElements.getDefinedTerm());
		}
	}
	
	public boolean isEmpty () {
		return items == null || items.isEmpty();
	}

	public boolean hasItems() {
		if (items == null) {
			return false;
		}
		if (items.isEmpty()) {
			return false;
		}
		return true;
	}
	
	public Stream<DicomItem> itemStream() {
		// Yields an empty stream after kill instead of failing.
		final List<DicomItem> itemList = Optional.ofNullable(items).orElse(new ArrayList<>(0));
		return itemList.stream();
	}
	
	@Override
	public Object clone() {
		// Items are cloned one by one into a new list, so the copy can be changed without
		// affecting this element. A null list is left as super.clone set it.
		final SequenceElement newElement = (SequenceElement) super.clone();
		if (items != null) { // NOSONAR
			newElement.items = new ArrayList<DicomItem>();
			items.stream().map(DicomItem::clone).forEach(item -> newElement.items.add((DicomItem) item));
		}
		return newElement;
	}
}
