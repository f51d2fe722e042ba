/*
 * Chooses a DicomSource for an image: an EmptyFrameSource when the options are available,
 * otherwise a MultiFrameSplitter that receives the options.
 */
package com.fenvonor.dicomTk.select.strategy;

import com.fenvonor.dicomTk.imaging.DicomImage;

public class SourceFactory{

	private SourceFactory(){
	}
	
	public static DicomSource create(DicomImage img, Options opt){
	
		if(opt.isAvailable()){
			return new EmptyFrameSource(img);
		}else{
			return new MultiFrameSplitter(img, opt);			
		}
	}

}
