package com.fenvonor.dicomTk.model.internalpstate;

/**
 * The shutter shapes with their DICOM name representation.
 */
public enum ShutterType {

	CIRCULAR_SHUTTER( "CIRCULAR" ), POLYGONAL_SHUTTER( "POLYGONAL" ), RECTANGULAR_SHUTTER( "RECTANGULAR" );

	// String representation in the DICOM file.
	private String stringRepresentation;

	ShutterType( final String stringRepresentation ) {
		this.stringRepresentation = stringRepresentation;
	}

	public String getDICOMNameRepresentation() {
		return stringRepresentation;
	}

	/**
	 * Exact, case-sensitive match on the DICOM name; null gives false.
	 */
	public boolean equalsType( final String type ) {
		if( type == null ) {
			return false;
		}
		return this.stringRepresentation.equals( type );
	}

}
