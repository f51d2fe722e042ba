package com.fenvonor.jiveX.viewer.components.cine.playback;

import java.util.EventObject;

public class CineEvent extends EventObject{

	/** CineModel */
	public CineModel cine = null;
	
	 /**
	  * Creates a new instance of CineEvent.
	  * @param lock CineContext
	  * @param cine CineModel
	  */
	 public CineEvent(
	   CineContext lock,
		 CineModel cine) {
	   
		 // EventObject rejects a null source with IllegalArgumentException, so a null lock fails
		 // here.
		 super(lock);
	   if (lock == null) {
	    throw new IllegalArgumentException("source=null");
	   }
	   // The cine is not checked and may be null.
	   this.cine = cine;
	 }


	 /** 
	  * Returns the {@link CineModel} associated with this CineEvent. This will
	  * read the <i>cine</i> property.
	  * 
	  * @return CineModel the CineModel
	  */
	 public CineModel getCine() {
	   return cine;
	 } 
	 
	 /** 
	  * Get the source CineContext that emitted this event. 
	  * This is equivalent to {@link EventObject#getSource} 
	  * cast to CineContext.
	  *  
	  * @return  CineContext  the source of this CineEvent
	  */
	 public CineContext getLock(){
	   // The cast holds because the constructor only accepts a CineContext as the source.
	   return (CineContext) getSource();
	 }
}
