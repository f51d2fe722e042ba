package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * 
 *
 * FragmentAssembler<p>
 * A DICOM decoder utility for extracting DICOM fragments from 
 * compressed image frames.<p> 
 *
 */
abstract class FragmentAssembler 
{
    /**
     * Caches frame positions after they are found.
     */
    private int[] frameOffsets;
    
    /** 
     * Standard constructor
     */
    FragmentAssembler()
    {
        super();
        // The offsets are built on the first getFrame call and then reused. One instance therefore
        // serves a single sequence and frame count.
        frameOffsets = null;
    }
    
    /**
     * Determines where fragments belonging to logical image frame
     * boundaries lie.
     * @param sequence the sequence of fragment items
     * @param imageFrames the total number of image frames
     */
    private void buildFrameOffsets(ValueRepSQ sequence, int imageFrames) throws NoValidValueIndexException
    {
        frameOffsets = new int[imageFrames];
        /*
         * Item 0 is skipped.
         */
        for (int i = 1, n = 0; i < sequence.getNumberOfItems() && n < imageFrames; i++)
        {
            // Each item's first element must be a ValueRepOB, otherwise the cast throws
            // ClassCastException.
            ValueRepOB element = (ValueRepOB)sequence.getValue(i).getDicomElementAt(0);
            byte[] fragmentData = element.getValue();
            // A fragment that does not start a frame continues the previous one. Frames that are
            // never found keep offset 0.
            if(!matchesFrame(fragmentData)) continue;
            frameOffsets[n++] = i;
        }
    }
    
    /**
     * Retrieve the user-frame fragment located in the sequence
     * @param sequence the sequence of fragments belonging to the image frames
     * @param imageFrames the number of total image frames
     * @param frame the user frame to extract, starting at 1
     * @return a byte array
     */
    byte[] getFrame(ValueRepSQ sequence, int imageFrames,int frame) throws CommonDicomException
    {
        // Frames are numbered from 1 to imageFrames.
        if (imageFrames < 1 || frame < 1 || frame > imageFrames)
        {
            throw new UnsupportedDicomObjectException("Invalid frame number " + frame + " of " + imageFrames + " frames");
        }
        if (frameOffsets == null) buildFrameOffsets(sequence,imageFrames);
        // This guards against a cache built earlier with a smaller frame count.
        if (frame > frameOffsets.length)
        {
            throw new UnsupportedDicomObjectException("Invalid frame number " + frame + " of " + frameOffsets.length + " frames");
        }
        // The end item is exclusive: the first item of the next frame, or the end of the sequence
        // for the last frame or when the next frame was not found. With offsets {1, 3, 4} and 6 items, frame 1 is items 1 and 2, and
        // frame 3 is items 4 and 5.
        int lastItem = frame< imageFrames && frame < frameOffsets.length && frameOffsets[frame] > 0? frameOffsets[frame]:sequence.getNumberOfItems();
        /*
         * Frames are numbered from 1, so the offset stored at the
         * previous index is the first fragment of the requested frame.
         */
        int firstItem = frameOffsets[frame-1];
        // Offset 0 marks a frame that had no matching start fragment, and it is rejected here.
        if (firstItem < 1 || firstItem >= sequence.getNumberOfItems())
        {
            throw new UnsupportedDicomObjectException("Frame " + frame + " not found in fragment sequence");
        }
        /*
         * Optimize use, don't construct another byte array if frame/slice 
         * is in one fragment.
         */
        if ((lastItem-firstItem) <= 1)
        {
            ValueRepOB element = (ValueRepOB)sequence.getValue(firstItem).getDicomElementAt(0);
        	return element.getValue();
        }
        byte[][] data = new byte[lastItem-firstItem][];
        /*
         * All fragments are measured first so the result array
         * can be allocated at once.
         */
        int length = 0;
        for (int i = firstItem; i < lastItem; i++)
        {
            ValueRepOB element = (ValueRepOB)sequence.getValue(i).getDicomElementAt(0);
            data[i-firstItem] = element.getValue();
            length+=data[i-firstItem].length;
        }
        // A total past Integer.MAX_VALUE wraps to a negative length and is rejected here.
        if (length < 0)
        {
            throw new UnsupportedDicomObjectException("Too large frame size - not supported");
        }
        int pos = 0;
        byte[] d = new byte[length];
        // The fragments are joined in item order.
        for (int i = 0; i < data.length; i++)
        {
            System.arraycopy(data[i], 0, d, pos, data[i].length);
            pos+=data[i].length;
        }
        return d;
    }
    
    /**
     * Subclasses must implement this method to determine
     * if a certain fragment belongs to an image frame.
     * @param fragment an array of bytes
     * @return boolean
     */
    abstract protected boolean matchesFrame(byte[] fragment);
    
    /**
     * Returns <code>true</code> if the array of <code>bytes</code> 
     * starts with sub array equal to <code>start</code>
     * @param bytes an array of bytes
     * @param start the expected leading bytes
     * @return <code>true</code> if <code>bytes</code> begins with
     * <code>start</code>. <code>false</code> if either array is 
     * <code>null</code> or <code>bytes</code> is shorter than <code>start</code>
     */
    protected static boolean startsWith(byte[] bytes, byte[] start)
    {
        // An empty start array matches any non-null bytes.
        if (bytes == null || start == null || bytes.length < start.length)  return false;
        for (int i = 0; i < start.length; i++)
        {
            if (bytes[i]!=start[i]) return false;
        }
        
        return true;
    }
   
}
