/*
 * Reads a database structure definition from a resource path, such as the schemaPath constant, by
 * opening a stream through FileAccess and parsing it into a DatabaseStructure.
 */
package com.fenvonor.dicommail.dv.cache;

import com.fenvonor.jiveX.tools.database.structure.DatabaseStructure;
import com.fenvonor.tools.io.FileAccess;

import java.io.InputStream;

public class SchemaLoader {

	public final static String schemaPath = "com/fenvonor/dicommail/dv/ca/Tables_jivex_dv.xml";

	public static DatabaseStructure load(String schemaPath) throws Exception {
		InputStream is = FileAccess.getStream(schemaPath);
		DatabaseStructure schema = new DatabaseStructure(is);
		return schema;
	}
	
}
