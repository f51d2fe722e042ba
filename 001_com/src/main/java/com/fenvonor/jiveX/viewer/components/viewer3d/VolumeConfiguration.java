package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;

/** Classifies the image sense and the principal row, column and depth axes of a volume
 *  from its row, column and depth vectors.
 *  Axis codes: 33554432 = RL axis (X), 67108864 = AP axis (Y), 134217728 = HF axis (Z), 20 = unknown.
 *  Image sense codes: 8 = transversal, 16 = coronal, 24 = sagittal, 20 = unknown. */
public class VolumeConfiguration {
	/** Code of the plane sense of the images (transversal, coronal or sagittal). */
	private int imageSense;
	/** Principal axis of the row vector (X). */
	private int rowAxis;
	/** Principal axis of the column vector (Y). */
	private int colAxis;
	/** Principal axis of the depth vector (Z). */
	private int depthAxis;
	/** Whether the row axis is inverted. */
	private boolean rowInverted;
	/** Whether the column axis is inverted. */
	private boolean colInverted;
	/** Whether the depth axis is inverted. */
	private boolean depthInverted;

	/**
	 * Returns the code representing the sense of the image planes.
	 * @return 8 (transversal), 16 (coronal), 24 (sagittal) or 20 (unknown)
	 */
	public int getImageSense()
	{
		return imageSense;
	}
	/**
	 * Returns the principal axis representing X.
	 * @return 33554432 (RL), 67108864 (AP), 134217728 (HF) or 20 (unknown)
	 */
	public int getRowAxis()
	{
		return rowAxis;
	}
	/**
	 * Returns the principal axis representing Y.
	 * @return 33554432 (RL), 67108864 (AP), 134217728 (HF) or 20 (unknown)
	 */
	public int getColAxis(){
		return colAxis;
	}
	/**
	 * Returns the principal axis representing Z.
	 * @return 33554432 (RL), 67108864 (AP), 134217728 (HF) or 20 (unknown)
	 */
	public int getDepthAxis(){
		return depthAxis;
	}
	/**
	 * Tests if in this configuration the axis representing X is inverted.
	 */
	public boolean isRowInverted(){
		return rowInverted;
	}
	/**
	 * Tests if in this configuration the axis representing Y is inverted.
	 */
	public boolean isColInverted(){
		return colInverted;
	}
	/**
	 * Tests if in this configuration the axis representing Z is inverted.
	 */
	public boolean isDepthInverted(){
		return depthInverted;
	}
	
	/**
	 * Calculates the configuration from the three specified vectors.
	 * @param row the row vector
	 * @param col the column vector
	 * @param depth if <code>null</code> it is calculated as the cross product of <code>row</code> and <code>col</code>
	 */
	public VolumeConfiguration(HomogeneousVector row, HomogeneousVector col, HomogeneousVector depth){
		// A null depth is derived as row × col, so its sign follows the right-hand rule: swapping
		// row and col flips depth and with it depthInverted.
		if (depth == null)
		{
			depth = new HomogeneousVector();
			depth.setCross(row, col);
		}
		configure(row, col, depth);
	}
	public VolumeConfiguration(HomogeneousVector[] vectors) {
		// Only elements 0 to 2 are read; an array shorter than three throws
		// ArrayIndexOutOfBoundsException.
		this(vectors[0], vectors[1], vectors[2]);
	}
	public VolumeConfiguration(HomogeneousVector row, HomogeneousVector col) {
		// Passes a null depth so the depth vector is computed as the cross product.
		this(row, col, (HomogeneousVector) null);
	}
		
		/**
		 * Each principal axis and its sign are classified on their own. The image sense comes from
		 * the depth axis only: HF gives transversal (8), AP coronal (16), RL sagittal (24).
		 */
		public void configure(HomogeneousVector hvRow, HomogeneousVector hvCol, HomogeneousVector depthVector){
			// the image sense follows from the principal axis of the depth vector
			if (ToolBox.getPrincipalComponent(depthVector) == 134217728){
				imageSense = 8;
			}else if (ToolBox.getPrincipalComponent(depthVector) == 67108864){
				imageSense = 16;
			}else if (ToolBox.getPrincipalComponent(depthVector) == 33554432){
				imageSense = 24;
			}else{
				imageSense = 20;
			}
			
			if (ToolBox.getPrincipalComponent(hvRow) == 33554432)
			{
				rowAxis = 33554432;
				// Only a strictly positive component counts as not inverted; zero counts as
				// inverted.
				if (hvRow.getX() > 0)
				{
					rowInverted = false;
				}
				else
				{
					rowInverted = true;
				}
			}
			else if (ToolBox.getPrincipalComponent(hvRow) == 67108864)
			{
				rowAxis = 67108864;
				if (hvRow.getY() > 0)
				{
					rowInverted = false;
				}
				else
				{
					rowInverted = true;
				}
			}
			else if (ToolBox.getPrincipalComponent(hvRow) == 134217728)
			{
				rowAxis = 134217728;
				// For the HF axis the sign rule is reversed: a negative Z is the non-inverted
				// direction, so (0, 0, -1) gives rowInverted false.
				if (hvRow.getZ() < 0)
				{
					rowInverted = false;
				}
				else
				{
					rowInverted = true;
				}
			}
			else
			{
				// The inverted flag is not assigned for an unknown axis, so it keeps its previous
				// value (false on a new instance).
				rowAxis = 20;				
			}
			//
			if (ToolBox.getPrincipalComponent(hvCol) == 33554432)
			{
				colAxis = 33554432;
				if (hvCol.getX() > 0)
				{
					colInverted = false;
				}
				else
				{
					colInverted = true;
				}
			}
			else if (ToolBox.getPrincipalComponent(hvCol) == 67108864)
			{
				colAxis = 67108864;
				if (hvCol.getY() > 0)
				{
					colInverted = false;
				}
				else
				{
					colInverted = true;
				}
			}
			else if (ToolBox.getPrincipalComponent(hvCol) == 134217728)
			{
				colAxis = 134217728;
				if (hvCol.getZ() < 0)
				{
					colInverted = false;
				}
				else
				{
					colInverted = true;
				}
			}
			else
			{
				// As for rows, colInverted keeps its previous value here.
				colAxis = 20;				
			}
			//
			if (ToolBox.getPrincipalComponent(depthVector) == 33554432)
			{
				depthAxis = 33554432;
				if (depthVector.getX() > 0)
				{
					depthInverted = false;
				}
				else
				{
					depthInverted = true;
				}
			}
			else if (ToolBox.getPrincipalComponent(depthVector) == 67108864)
			{
				depthAxis = 67108864;
				if (depthVector.getY() > 0)
				{
					depthInverted = false;
				}
				else
				{
					depthInverted = true;
				}
			}
			else if (ToolBox.getPrincipalComponent(depthVector) == 134217728)
			{
				depthAxis = 134217728;
				if (depthVector.getZ() < 0)
				{
					depthInverted = false;
				}
				else
				{
					depthInverted = true;
				}
			}
			else
			{
				// As for rows, depthInverted keeps its previous value here.
				depthAxis = 20;				
			}
		}
		
		@Override
		public String toString(){
			// A sense counts as relaxed when its rows run along the listed axis: RL for
			// transversal and coronal, AP for sagittal.
			String message = "Starting VolumeConfiguration dump.\n\tImage sense          : ";
			switch(getImageSense()){
			case 8:
				if (getRowAxis() == 33554432)
				{
					message += "transversal, RL (relaxed)";
				}
				else
				{
					message += "transversal, AP/PA (not relaxed)";
				}
				break;
			case 16:
				if (getRowAxis() == 33554432)
				{
					message += "coronal, rows are LR/RL (relaxed)";
				}
				else
				{
					message += "coronal, rows are FH/HF (not relaxed)";
				}
				break;
			case 24:
				if (getRowAxis() == 67108864)
				{
					message += "sagittal, rows are AP/PA (relaxed)";
				}
				else
				{
					message += "sagittal, rows are FH/HF (not relaxed)";
				}
				break;
			// An unknown sense (20) leaves the label empty.
			default:
				break;
			}
			
			message += "\n";
			
			// The asterisk marks the relaxed axis of each slot: RL on X, AP on Y, HF on Z.
			message += "\tAxes orientation, *=relaxed\n";
			
			message += "\t  Row, X             : ";
			
			switch(getRowAxis()){
			case 33554432:
				if (isRowInverted()) {
					message += "LR* (inverted)";
				} else {
					message += "RL*";
				}
				break;
			case 67108864:
				if (isRowInverted()) {
					message += "PA (inverted)";
				} else {
					message += "AP";
				}
				break;
			case 134217728:
				if (isRowInverted()) {
					message += "FH (inverted)";
				} else {
					message += "HF";
				}
				break;
			default:
				message += "invalid";
				break;
			}
			
			message += "\n";
			
			message += "\t  Col, Y             : ";
			
			switch(getColAxis()){
			case 33554432:
				if (isColInverted()) {
					message += "LR (inverted)";
				} else {
					message += "RL";
				}
				break;
			case 67108864:
				if (isColInverted()) {
					message += "PA* (inverted)";
				} else {
					message += "AP*";
				}
				break;
			case 134217728:
				if (isColInverted()) {
					message += "FH (inverted)";
				} else {
					message += "HF";
				}
				break;
			default:
				message += "invalid";
				break;
			}
			
			message += "\n";
			
			message += "\t  Dep, Z             : ";
			
			switch(getDepthAxis()){
			case 33554432:
				if (isDepthInverted()) {
					message += "LR (inverted)";
				} else {
					message += "RL";
				}
				break;
			case 67108864:
				if (isDepthInverted()) {
					message += "PA (inverted)";
				} else {
					message += "AP";
				}
				break;
			case 134217728:
				if (isDepthInverted()) {
					message += "FH* (inverted)";
				} else {
					message += "HF*";
				}
				break;
			default:
				message += "invalid";
				break;
			}
			message += "\n";
			
			return message;
		}	
}
