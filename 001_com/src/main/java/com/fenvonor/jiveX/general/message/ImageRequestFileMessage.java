/*
 * Extends an image request with public fields that name where images come from: an archive name, a
 * presentation state with base, a directory, a file name list, a vector of names, or a jar flag
 * with an applet. Each constructor fills one of these groups plus senderID. The others stay null,
 * false or ".dcm".
 */
package com.fenvonor.jiveX.general.message;

import java.io.File;
import java.util.Vector;

import javax.swing.JApplet;

/**
 * Class for the ILSocketImage to allow the user to specify images from a file
 * 
 *
 */
public class ImageRequestFileMessage extends ImageRequestMessage {

    /**
	 * Serial ID
	 */
	private static final long serialVersionUID = -5509750835893073579L;

	public JApplet applet=null;
	public boolean jar=false;
	
	public String archiveName;
	
	public String presentationState;
	public String base;
	
	public File directory;
	public String fileNameList;
    public Vector<String> imagesToLoad;
    /**
     * Overridden only by the four-argument presentation-state constructor.
     */
    public String dicomFileExtension=".dcm";

	/**
	 * The targetID argument is stored in senderID. No other field besides archiveName is set.
	 */
	public ImageRequestFileMessage(int targetID, String archiveName) {
		this.archiveName = archiveName;
		senderID = targetID;
	}
	
	public ImageRequestFileMessage(String presentationState, String base, int senderID) {
		super();
		this.presentationState = presentationState;
		this.base = base;
		this.senderID = senderID;
	}

	public ImageRequestFileMessage(String presentationState, String base,
			int senderID, String man) {
		super();
		this.presentationState = presentationState;
		this.base = base;
		this.senderID = senderID;
		// The fourth argument replaces the ".dcm" default for dicomFileExtension.
		dicomFileExtension=man;
	}

	public ImageRequestFileMessage(File dir, int senderID) {
		super();
		this.directory = dir;
		this.senderID = senderID;
		
	}

	public ImageRequestFileMessage(String filelist, int senderID) {
		super();
		this.fileNameList = filelist;
		this.senderID = senderID;
		
	}
	
	public ImageRequestFileMessage(	Vector<String> imagesToLoad,
	                                int senderID) {
		super();
		// The vector is stored as given, so later changes by the caller are seen through this
		// field.
		this.imagesToLoad = imagesToLoad;
		this.senderID = senderID;
		
	}
	/**
	 * The jar flag and applet are stored together. No archive, directory or file list is set.
	 */
	public ImageRequestFileMessage(boolean jar,int senderID,JApplet applet) {
		super();
		this.jar=jar;
		this.senderID = senderID;
		this.applet=applet;
		
	}
	
	
}
