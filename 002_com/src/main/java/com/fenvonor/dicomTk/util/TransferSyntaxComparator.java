package com.fenvonor.dicomTk.util;

import java.util.Comparator;
import java.util.Hashtable;

/**
 * Orders objects by the rank of their toString() value in sortOrder. A lower rank sorts first, so
 * encapsulated syntaxes come before the uncompressed ones.
 */
public class TransferSyntaxComparator implements Comparator {

	/**
	 * Ranks come from insertion order through i++, starting at 0 and ending at 24. Moving a put
	 * line changes the ordering.
	 */
	private static Hashtable sortOrder = new Hashtable(); //of TransferSyntax -> Integer (Position in list)
	
	static {
		int i=0;
		//Also encapsulated Transfer Syntaxes -> Just for sorting, but not encapsulating data
				sortOrder.put("1.2.276.0.50.1.2.4.90", i++);//JPEG 2000 Image Compression (Lossless Only) "Best"
				sortOrder.put("1.2.840.10008.1.2.4.90", i++);//JPEG 2000 Image Compression (Lossless Only) 
				sortOrder.put("1.2.276.0.50.1.2.5", i++);//RLE Lossless "Best"
				sortOrder.put("1.2.840.10008.1.2.5", i++);//RLE Lossless 
				sortOrder.put("1.2.276.0.50.1.2.4.91", i++);//JPEG 2000 Image Compression "Good"
				sortOrder.put("1.2.840.10008.1.2.4.91", i++);//JPEG 2000 Image Compression
				sortOrder.put("1.2.276.0.50.1.2.4.70", i++);//JPEG Lossless, Non-Hierarchical,First-Order Prediction (Selection Value 1): Default Transfer Syntax for Lossless JPEG Image Compression "Good"
				sortOrder.put("1.2.840.10008.1.2.4.70", i++); //JPEG Lossless, Non-Hierarchical,First-Order Prediction
				sortOrder.put("1.2.276.0.50.1.2.4.50", i++);//JPEG Baseline (Process 1): Default Transfer Syntax for Lossy JPEG 8 Bit Image Compression
				sortOrder.put("1.2.840.10008.1.2.4.50", i++); 
				sortOrder.put("1.2.840.10008.1.2.4.51", i++);//JPEG Extended (Process 2 & 4): Default Transfer Syntax for Lossy JPEG 12 Bit Image Compression (Process 4 only)
				sortOrder.put("1.2.840.10008.1.2.4.55", i++);
				sortOrder.put("1.2.840.10008.1.2.4.80", i++);//JPEG-LS Lossless Image Compression
				sortOrder.put("1.2.840.10008.1.2.4.81", i++);//JPEG-LS Lossy (Near- Lossless) Image Compression
				sortOrder.put("1.2.840.10008.1.2.4.53", i++);
				sortOrder.put("1.2.840.10008.1.2.4.100", i++);//MPEG2 Main Profile / Main Level
				sortOrder.put("1.2.840.10008.1.2.4.101", i++);//MPEG2 Main Profile / High Level
				sortOrder.put("1.2.840.10008.1.2.4.103", i++);
				sortOrder.put("1.2.840.10008.1.2.4.102", i++);//MPEG-4 AVC/H.264 High Profile / Level 4.1
	
	//Non Encapsulated Transfer Syntaxes			
				
		sortOrder.put("1.2.276.0.50.1.2", i++);//Little Endian Implicit VR - "Best"
		sortOrder.put("1.2.840.10008.1.2", i++);//Little Endian Implicit VR 
		sortOrder.put("1.2.276.0.50.1.2.1", i++);//Little Endian Explicit VR - "Best"
		sortOrder.put("1.2.840.10008.1.2.1", i++);//Little Endian Explicit VR
		sortOrder.put("1.2.276.0.50.1.2.2", i++);//Big Endian - "Best"
		sortOrder.put("1.2.840.10008.1.2.2", i++);//Big Endian 
	}

	public TransferSyntaxComparator() {

	}
		
	/**
	 * Compares the given transfer syntaxes by their position in the sort order.
	 * Unknown or null values get position 0.
	 * a < b -> negative
     * a > b -> positive
     * a == b -> 0
     * @param a TransferSyntax : can be null
     * @param b TransferSyntax : can be null
     */
    public int compare(Object a, Object b) {
    	Integer sortIndex;
    	int indexA = 0, indexB=0;
    	
    	if(a!=null) {
    		// Null and unknown values get rank 0, the same rank as the first entry. They therefore
    		// compare equal to it and to each other.
    		sortIndex = (Integer)sortOrder.get(a.toString());
    		if(sortIndex!=null) {
    			indexA = sortIndex.intValue(); 		
    		}
    	}
    	
    	if(b!=null) {
    		sortIndex = (Integer)sortOrder.get(b.toString());
    		if(sortIndex!=null) {
    			indexB = sortIndex.intValue();    			
    		}
    	}
    	// Subtraction cannot overflow, because every rank lies between 0 and 24.
    	return indexA-indexB;
    }
    
    
    public boolean equals(Object obj) {
        return false;
    }
}
