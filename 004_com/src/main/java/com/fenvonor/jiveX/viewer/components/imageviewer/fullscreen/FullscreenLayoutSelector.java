package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

public class FullscreenLayoutSelector implements MatrixSelector {
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.LayoutSelector");
	
	private int layoutType;
	
	/**
	 * Creates a MatrixSelector for the Fullscreen functionality. Possible layoutName values are:
	 * <br> - 1: 1x1
	 * <br> - 2: 1x2
	 * 
	 * @param layoutName Describes which MatrixDim to choose. Other values fall back to 1x1
	 */
	public FullscreenLayoutSelector(int layoutName){
		this.layoutType = layoutName;
	}
	

	@Override
	public MatrixDim selectMatrix() {
		// Only 1 and 2 map to a matrix (1x1 and 1x2); any other value logs a warning and falls
		// back to 1x1.
		if (layoutType == 1){
			return new MatrixDim(1,1);
		}if (layoutType == 2){
			return new MatrixDim(1,2);
		} else {
			logger.warn("Could not detect layout for fullscreen. Switching to 1,1 layout");
			return new MatrixDim(1,1);
		}
	}
}
