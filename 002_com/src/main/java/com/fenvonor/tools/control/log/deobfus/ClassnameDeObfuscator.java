package com.fenvonor.tools.control.log.deobfus;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.zip.ZipInputStream;

/**
 * Simple implementation of a class deobfuscator for name translations for
 * formerly obfuscated components. It expects a class name translation table
 * created by the obfuscator that is stored in screen.gif as a ZIP-file
 * with an own ZIP header.
 */
public class ClassnameDeObfuscator implements DeObfuscatorInterface {

    /** Logger */
    private static Logger logger = LoggerFactory.getInstance("TOOLS");

    /** translation table of class names */
   	private static Hashtable<String,String> classChangeTable;

    /** changelog file exists */
    private static boolean changelogFound = false;

    /** Constructor */
    public ClassnameDeObfuscator() {
        super();
    }

    /**
     * {@inheritDoc}
     * <br>
     * Beside lookup for a table entry, the implementation allows to
     * load file execptions and therefore this method not throw this one.
     */
    @Override
    public String translateClassName(final String obfuscatedClassName) {
        String originalName = null;

        // Handle a null as input parameter like a not found in the table
        if (null == obfuscatedClassName) {
            // A null name gives null.
            return null;
        }

        // try to load the class change table on demand
        if (null == classChangeTable) {
            // The table is created before loading, so a failed load is never retried. Names are
            // then returned unchanged.
            initClassChangeTable();
        }

        // If the translation table is not available just return the class name as we have received it
        if (! changelogFound) {
            return obfuscatedClassName;
        }

        // try to handle the class name as an obfuscated name and look it up in the table
        originalName = classChangeTable.get(obfuscatedClassName);

        // Not an obfuscated name at all => just return the input
        if (originalName == null) {
            return obfuscatedClassName;
        }

        // return the original class name
        return originalName;
    }

    /**
     * parses the changelog file for name translations
     */
	private static void initClassChangeTable() {
    	classChangeTable = new Hashtable<>();
    	BufferedReader br = null;

    	try {
        	br = initClassChangeTable_getBufferedReader();
        	String line = null;
        	while ((line = br.readLine()) != null) {
        		line = line.trim();
			  String oName;
			  String nName;
			  // Expected form is "Class: [modifier ]name<tab>... => newName". For example, "Class:
			  // public a.B<tab>=> c.D" stores c.D -> a.B.
			  if (line.startsWith("Class: ") && (line.indexOf("=>") >= 1)){
				  nName = line.substring(line.indexOf(' ') + 1).trim();

				  /* optionally remove the access modifier "public", "private" and/or
				   * "protected" that only belong to the origin class name
				   */
				  if (nName.startsWith("public") ||
				      nName.startsWith("private") ||
				      nName.startsWith("protected")
				     ){
				    nName = nName.substring(nName.indexOf(" ") + 1);
				  }

				  // A matching line without a tab throws here. The generic catch then ends loading
				  // and leaves changelogFound false.
				  oName = nName.substring(0, nName.indexOf("\t")).trim();
				  // Adding 3 skips "=>" and the single character after it.
				  nName = nName.substring(nName.indexOf("=>") + 3).trim();

				  // The key is the name after "=>", which is the form translateClassName looks up.
				  classChangeTable.put(nName, oName);
			  }
        	}

        	// Set even when the archive has no entry, which gives an empty table.
        	changelogFound = true;
        } catch (FileNotFoundException fnex) {
          // no translation table present -> ignore it
        } catch (Exception e) {
        	logger.error("unable to load screen resource:" + e);
        } finally {
        	if (br != null) { try { br.close(); } catch (IOException e) { } }
        }
    }

    /**
     * The ZIP archive in the gif file is stored without its first two header
     * bytes and with a simple XOR 'encryption'. Therefore we have to undo this
     * before we could read the content as a ZIP archive.
     *
     * @return BufferedReader reader to read the file content
     * @throws Exception in any case of error
     */
    private static BufferedReader initClassChangeTable_getBufferedReader() throws Exception {
        byte[] buffer = ResourceAccess.getResourceBytes("com/fenvonor/resources/tools/swing/screen.gif"); //$NON-NLS-1$

        // an own array - add room for the PK-ZIP header
        byte[] zipBytes = new byte[buffer.length + 2];

        // simple XOR in order to uncrypt the content
        for (int i = 0; i < buffer.length ; i++) {
            // Each stored byte is XORed with 76 and shifted two places to make room for the two
            // leading bytes.
            zipBytes[i + 2] = (byte) (buffer[i] ^ 76);
        }

        // prepend the header - see ZIP-file documentation
        zipBytes[0] = 0x50;
        zipBytes[1] = 0x4B;

        // use the loaded array as stream-based ZIP 
    	  ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipBytes));
		  // Positions the stream at the first entry, and only that entry is read. Without this
		  // call nothing could be read. The reader uses the platform default charset.
		  zis.getNextEntry();
 
		  return new BufferedReader(new InputStreamReader(zis));
    }

}
