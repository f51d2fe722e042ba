/*
 * Collects what one Image Library item says about one referenced image: its SOP instance UID,
 * laterality, view, orientation, content-tree path, attached graphic regions and per-algorithm
 * detection outcomes. The path is the key: addFinding and MammoCadReport's entry lookup both go
 * through matchesPath.
 */
package com.fenvonor.dicomTk.sr.graphic;

import com.fenvonor.dicomTk.sr.cad.AlgorithmIdentification;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class ImageLibraryEntry {
	private String sopInstanceUid;
	private String imageLaterality;
	/**
	 * 1-based content-tree position of this item, for example {1, 2, 3}.
	 */
	private long[] path;
	private Vector<GraphicRegion> findings = new Vector<>();
	private String imageView;
	private String patientOrientation;
	private Map<AlgorithmIdentification, Boolean> presentations = new LinkedHashMap<>();
	

	public String getSopInstanceUid() {
		return sopInstanceUid;
	}


	public void setSopInstanceUid( String sopInstanceUid ) {
		this.sopInstanceUid = sopInstanceUid;
	}


	public String getImageLaterality() {
		return imageLaterality;
	}


	public void setImageLaterality( String imageLaterality ) {
		this.imageLaterality = imageLaterality;
	}

	@Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer( "sopInstanceUID: " + sopInstanceUid + ", imageLaterality: " + imageLaterality + ", imageView: " + imageView + ", patientOrientation: " + patientOrientation );

		if ( path != null && path.length > 0 ) {
			strBuf.append( ", path=" + path[ 0 ] );

			for(int i=1; i < path.length; i++) {
				strBuf.append( "." + path[ i ] );
			}
		}

		if ( findings != null ) {
			for(int i=0; i < findings.size(); i++) {
				strBuf.append( "\n    " + findings.elementAt( i ) );
			}
		}

		return strBuf.toString();
	}


	public long[] getPath() {
		return path;
	}


	public void setPath( long[] path ) {
		this.path = path;
	}


	public Vector<GraphicRegion> getFindings() {
		return findings;
	}


	public void setFindings( Vector<GraphicRegion> findings ) {
		this.findings = findings;
	}

	/**
	 * Attaches the region only when the given path equals this entry's path, and returns whether
	 * it did. A region offered under any other path is dropped.
	 */
	public boolean addFinding( long[] path , GraphicRegion region ) {
		boolean rv = false;
		if ( matchesPath( path ) ) {
			findings.add( region );
			rv = true;
		}
		return rv;
	}


	/**
	 * Ignores a null id or one without an algorithm name. Once an id is stored, later calls with
	 * an equal key keep the first outcome, in first-added order.
	 */
	public void addPresentation( AlgorithmIdentification id, boolean detected ) {
		if ( id != null && id.getAlgorithmName() != null ) {
			if ( !presentations.containsKey( id ) )
				presentations.put( id, detected );
		}
	}


	public Map<AlgorithmIdentification, Boolean> getPresentations() {
		return presentations;
	}


	public String getImageView() {
		return imageView;
	}


	public void setImageView( String imageView ) {
		this.imageView = imageView;
	}


	public String getPatientOrientation() {
		return patientOrientation;
	}


	public void setPatientOrientation( String patientOrientation ) {
		this.patientOrientation = patientOrientation;
	}


	public boolean matchesPath( long[] p ) {
		if ( path != null && p != null && path.length == p.length  ) {
			int i;
			// Walks backward and stops at the first mismatch, so i ends below zero only if every
			// element matched. For example, {1, 2, 3} against {1, 2, 4} stops at i = 2 and returns
			// false.
			for( i = path.length - 1; i >= 0 && path[ i ] == p[ i ]; i--  ) ;
			return( i < 0 );
		} else {
			return false;
		}

	}

}
