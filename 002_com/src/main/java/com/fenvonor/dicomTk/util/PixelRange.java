/*
 * Holds a pixel range as outer bounds (smallest and largest) plus inner bounds (afterSmallest and
 * beforeLargest), and turns it into a DICOM window. setDif decides from the gap between inner and
 * outer bounds whether the optimised window, built from the inner bounds, applies. The
 * constructors and setAfterBefore call setDif, but the single-field setters do not. createDBString
 * and createPixelRange convert the range to and from an underscore-separated string in the same
 * field order.
 */
package com.fenvonor.dicomTk.util;

import java.util.StringTokenizer;

public class PixelRange 
{
    //smallest pixel:
	private int smallest;
	private int largest;
	private int afterSmallest;
	private int beforeLargest;
	private boolean optimised=false;

	public PixelRange()
	{
	}
	
	/**
	 * The inner bounds equal the outer ones, so dif is 0 and the range is never optimised.
	 */
	public PixelRange(int smallest, int largest){
		//objects with no optimised smallest,largest-values will be created:
		this( smallest,smallest,largest,largest);
	}
	
	public PixelRange(PixelRange pixelRange)
	{
		this( pixelRange.smallest,pixelRange.afterSmallest,pixelRange.largest, pixelRange.beforeLargest);
	}
	
	public PixelRange(int smallest ,  int afterSmallest , int largest , int beforeLargest){
		this.smallest=smallest;
		this.afterSmallest=afterSmallest;
		this.largest=largest;
		this.beforeLargest=beforeLargest;
		setDif();
	}
	
	
	/**
	 * Expects smallest_afterSmallest_largest_beforeLargest as written by createDBString; tokens
	 * after the fourth are ignored, and a missing token, a non-integer or any other parse failure
	 * is rethrown as IllegalArgumentException.
	 */
	public static PixelRange createPixelRange(String value)
	{
		try {
			StringTokenizer tok = new StringTokenizer(value,"_");
			return new PixelRange(Integer.parseInt(tok.nextToken()) ,Integer.parseInt(tok.nextToken()), Integer. parseInt(tok.nextToken()), Integer. parseInt(tok.nextToken()));
			
		}catch (Exception e) {
			throw new IllegalArgumentException("Error decoding PixelRange String: "+value+"! "+e.toString());
		}
		
	}
	
	public final void setDif(){
		
		// Example: for 0..1000 with afterSmallest 30, dif is 30, which is more than 20, so the
		// range is optimised. Otherwise the flag is cleared.
		int dif= Math.max( afterSmallest-smallest, largest - beforeLargest);
		//optimised when dif exceeds 2% of the whole window range
		if (dif>Math.abs(largest-smallest)*0.02) 
		{
			optimised=true;
		}
		else
		{
			optimised=false;
		}
		
		// Inner bounds in swapped positions, such as (0, 100, 100, 0), are reset to the outer
		// ones; optimised was already set from the swapped values, so this example stays optimised
		// while its optimised window equals the full one.
		if( smallest == beforeLargest && largest == afterSmallest)
		{
		    beforeLargest = largest;
		    afterSmallest = smallest;
		}
		
	}
	
	public void setAfterBefore(int afterSmallest , int beforeLargest){
		this.afterSmallest=afterSmallest;
		this.beforeLargest=beforeLargest;
		setDif();
	}
	
	public int getSmallest() {
		return smallest;
	}
	/**
	 * Like the other single-field setters, this does not call setDif, so mustOptimised keeps its
	 * previous value until setAfterBefore or setDif runs.
	 */
	public void setSmallest(int smallest) {
		this.smallest = smallest;
	}
	
	public int getLargest() {
		return largest;
	}
	public void setLargest(int largest) {
		this.largest = largest;
	}
	
	/**
	 * Takes a PixelRange, so it overloads rather than overrides Object.equals; the optimised flag
	 * is not compared.
	 */
	public boolean equals( PixelRange p )
	{
		if( p == null )
			return false;
		if( p.largest == largest &&
			p.smallest == smallest &&
			p.afterSmallest== afterSmallest &&
			p.beforeLargest== beforeLargest)
			return true;
		else
			return false;
	}
	
	@Override
	public String toString()
	{
		return "PixelRange - smallest: " + smallest +", largest: " + largest + "(afterSmallest: " + afterSmallest+", beforeLargest: " + beforeLargest+")";
	}

	public int getAfterSmallest() {
		return afterSmallest;
	}

	public void setAfterSmallest(int afterSmallest) {
		this.afterSmallest = afterSmallest;
	}

	public int getBeforeLargest() {
		return beforeLargest;
	}

	public void setBeforeLargest(int beforeLargest) {
		this.beforeLargest = beforeLargest;
	}
	
	public boolean  mustOptimised(){
		
		return optimised;
	}
	
	public DicomWindow getOptimizedDicomWindow(){
		
		double center;
		double width;
		
		// Example: afterSmallest 30 and beforeLargest 970 give center 500 and width 941; the +1
		// counts both bounds as inside the window.
		if (optimised){
			center = (((double)(beforeLargest + afterSmallest ) / 2.0 ));
			width = (beforeLargest - afterSmallest + 1.0);
		}else{
			center = ((((double)(largest + smallest ) / 2.0 )));
			width = (largest - smallest + 1.0);
		}

		return new DicomWindow(center,width);
		
	}
	
	public DicomWindow getDicomWindow(){
		
		double center =  ((((double)(largest + smallest ) / 2.0 )));
		double width = (largest - smallest + 1.0);
		
		return new DicomWindow(center,width);
		
	}
	
	public String createDBString(){
		return smallest + "_" +afterSmallest+ "_" + largest+ "_"+beforeLargest;
	}
	
		
}
