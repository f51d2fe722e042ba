/*
 * Holds an integer type, such as one of the two constants, plus the image viewer model it
 * concerns. Both are set once in the constructor and are only read afterwards.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;

public class WorkspaceEvent {

	public static final int TYPE_ONE = 1;
	
	public static final int TYPE_TWO = 2;
	
	private int type;
	
	private ImageViewerModel viewer;
	
	public WorkspaceEvent(int type,ImageViewerModel viewer){
		this.type = type;
		this.viewer = viewer;
	}
	
	public int getType(){
		return type;
	}
	
	public ImageViewerModel getViewer(){
		return viewer;
	}

}
