package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * A mapper for mapping compressed frames embedded in fragments (frame MAY
 * be spread across several fragments) to frames.
 * May be used by applications that need to handle compressed frames and not
 * fragments - e.g. image decoders.
 * If fragments have a 1:1 relation to frames then start-of-frame sections
 * are not needed at all because frame-boundaries are clear.
 * Otherwise frame boundaries are detected by start-of-frame markers.
 */
abstract class FragmentToFrameMapper {

	/**
	 * Filled on the first getFrame call and reused afterwards; later calls with another sequence
	 * or frame count still use it.
	 */
	private int[] frameStartFragments = null;
	
	
	/**
	 * Constructs a new mapper.
	 */
	FragmentToFrameMapper() {
		this.frameStartFragments = null;
	}
	
	
	/**
	 * Detects the indices of fragments that hold the start of a frame.
	 * All fragments <b>not</b> holding the start of a frame serve as
	 * continuation of an already started frame.
	 * @param pixelDataSequence The sequence holding all fragments.
	 * @param totalFrameCount The number of frames expected. If 0 or smaller
	 * then undefined behavior will result.
	 */
	private void detectFrameStartFragments(ValueRepSQ pixelDataSequence, int totalFrameCount) throws NoValidValueIndexException {
		this.frameStartFragments = new int[totalFrameCount];
		
		int f = 0;
		// Item 0 is skipped, since in encapsulated pixel data it holds the offset table. The scan
		// stops once totalFrameCount starts are found, and slots for frames whose start is not
		// found keep 0.
		for(int i = 1; i < pixelDataSequence.getNumberOfItems() && f < totalFrameCount ; i++) {
			byte[] fragment = ((ValueRepOB)pixelDataSequence.getValue(i).getDicomElementAt(0)).getValue();
			if (this.isStartOfFrame(fragment)) {
				this.frameStartFragments[f++] = i;
			}
		}
	}
	

	/**
	 * Composes a fully coherent frame out of one or more fragments.
	 * @param pixelDataSequence The sequence holding all fragments.
	 * @param totalFrameCount Total number of expected frames, must not
	 * 				be <=0 to avoid undefined behavior.
	 * @param neededFrame One-based index of frame that should be returned,
	 * 				must be a {@code int} value greater than zero and not
	 * 				greater than {@code totalFrameCount}.
	 * @return The embedded frame.
	 * @throws CommonDicomException
	 */
	byte[] getFrame(ValueRepSQ pixelDataSequence, int totalFrameCount, int neededFrame) throws CommonDicomException {
		// Detect relative indices of all fragments starting a frame
		if (this.frameStartFragments == null) {
			this.detectFrameStartFragments(pixelDataSequence, totalFrameCount);
		}
		
		// Get indices of fragments needed
		int fnxt = 0;
		int fcur = 0;

		// For the last frame (neededFrame == totalFrameCount) the end is the item count.
		if (neededFrame < totalFrameCount) {
			// There is a following frame, so use its start-index as stop (exclusive)
			fnxt = this.frameStartFragments[neededFrame];
		}
		else {
			// We need the last frame of the file
			// -> there can be no more fragments after this one
			fnxt = pixelDataSequence.getNumberOfItems();
		}
		// Start-fragment is always the one-based index
		fcur = this.frameStartFragments[neededFrame - 1];
		
		// If only one fragment is needed then return
		if (fnxt - fcur <= 1) {
			// A one-to-one relation
			return ((ValueRepOB)pixelDataSequence.getValue(fcur).getDicomElementAt(0)).getValue();
		}
		else {
			// Calculate the total length of frame
			int frameLength = 0;
			// Example: starts [1,3], two frames, five items. Frame 1 is items 1 to 2 and frame 2
			// is items 3 to 4.
			byte[][] fragments = new byte[fnxt - fcur][];
			for(int i = fcur; i < fnxt ; i++) {
				byte[] fragment = ((ValueRepOB)pixelDataSequence.getValue(i).getDicomElementAt(0)).getValue();
				fragments[i - fcur] = fragment;
				frameLength += fragment.length;
			}

			// A sum that wrapped past Integer.MAX_VALUE shows up as a negative length.
			if(frameLength < 0) {
				throw new UnsupportedDicomObjectException("Too large frame size - not supported");
			}

			// Build the frame depending on the total-length
			int offset = 0;
			byte[] frame = new byte[frameLength];
			for(int i = 0 ; i < fragments.length ; i++) {
				byte[] fragment = fragments[i];
				// Fragments are concatenated in sequence order with no separators.
				System.arraycopy(fragment, 0, frame, offset, fragment.length);
				offset += fragment.length;
			}
			return frame;
		} // fi
	} // getFrame()


	/**
	 * Checks whether the supplied frame-data contains start-of-frame
	 * marker sequences.
	 * @param frame The frame to analyze.
	 * @return true if the frame fulfills conditions for being the start of a new
	 * frame, false otherwise.
	 */
	protected abstract boolean isStartOfFrame(byte[] frame);

	
	/**
	 * Checks whether the supplied <code>byte</code> <code>array</code> starts with a
	 * specific <code>byte</code> pattern.
	 * @param array The array to check.
	 * @param sequence The sequence that should be at the beginning of the array.
	 * @return true if the array starts with the sequence, false otherwise.
	 */
	protected static boolean startsWith(byte[] array, byte[] sequence) {
		// Null arrays or an array shorter than the pattern never match; an empty pattern matches
		// any non-null array.
		if ((array == null) || (sequence == null) || (array.length < sequence.length)) {
			return false;
		}
		else {
			for (int i = 0 ; i < sequence.length ; i++) {
				if (array[i] != sequence[i]) {
					return false;
				}
			}
			return true;
		}
	} // startsWith()

} // FragmentToFrameMapper
