package com.fenvonor.dicommail.mail.database;

import com.fenvonor.jiveX.tools.database.structure.DatabaseInformation;
import com.fenvonor.tools.io.FileAccess;

import java.io.InputStream;

/**
 * Loads the default table structure.
 */
public class TableStructureLoader {

	public static final String structureResourcePath = 
			"com/fenvonor/dicommail/dv/aa/Tables_jivex_dv.xml";
	
	/** Loads the default tables */
	public static DatabaseInformation loadStructure( String resourcePath ) 
			throws Exception 
	{
		// The stream is handed to DatabaseInformation and is not closed in this method. Callers
		// usually pass structureResourcePath.
		InputStream stream = FileAccess.getStream( resourcePath );
		DatabaseInformation rawTables = new DatabaseInformation( stream );
		
		return rawTables;
	}
}
