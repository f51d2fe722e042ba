/*
 * Loads a jar manifest in one of three ways: from a jar path or an input stream, through
 * JarResources, which reads the whole jar into memory, or as a ready Manifest object. init then
 * takes the main attributes, passes every main attribute whose name starts with "PROP" to
 * GlobalProperties as "-name value" argument pairs, and builds a table from package title to
 * vendor, version and release-date strings. The query methods test the main attributes against
 * fixed groups of three names. setMainPackageInfo edits the main attributes, and
 * writePackageToFile writes the stored jar entries back out with that edited manifest.
 */
package com.fenvonor.tools.control.version;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.util.props.GlobalProperties;
import com.fenvonor.tools.core.util.props.ReadApplicationArguments;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/** Diese Klasse liest die Informationen aus einem  MANIFEST.MF. Die gelesenen Informationen stehen nun in Properties und Attritubute bereit.
 */
public class PackageUtil {

    /**
     * These prefixes are put in front of the values that createPackageInfoMapper stores when
     * insertHeader is true.
     */
    public static final String RELEASE_DATE  = "Date of Manufacture : ";
    public static final String VERSION  = "Version : ";

    public static final String VENDOR  = "Vendor : ";


    private static Logger logger = LoggerFactory.getInstance("jx.util.jar.packageutil");


    /************************  MANIFEST Keys ****************************/
    public static final String SPECIFICATION_TITLE="Specification-Title";
    public static final String SPECIFICATION_VERSION="Specification-Version";
    public static final String SPECIFICATION_VENDOR="Specification-Vendor";

    public static final String IMPLEMENTATION_TITLE="Implementation-Title";
    public static final String IMPLEMENTATION_VERSION="Implementation-Version";
    public static final String IMPLEMENTATION_VENDOR="Implementation-Vendor";

    public static final String PACKAGE_TITLE="Package-Title";
    public static final String PACKAGE_VERSION="Package-Version";
    public static final String PACKAGE_VENDOR="Package-Vendor";

    /**
     * createPackageInfoMapper reads the main attribute with this name as the release date for
     * every package. Because the name starts with "PROP", init also passes it on as an application
     * argument.
     */
    public static final String PROP_RELEASE_DATE="PROP_RELEASE_DATE";

    /**
     * Each group lists title, version and vendor in that order. checkMainInfo and
     * getMainInformation read indexes 0 to 2, so each array needs at least three names.
     */
    public static final Attributes.Name SPECIFICATION[]={new Attributes.Name(SPECIFICATION_TITLE),
        new Attributes.Name(SPECIFICATION_VERSION),
        new Attributes.Name(SPECIFICATION_VENDOR)};

    public static final Attributes.Name IMPLEMENTATION[]={new Attributes.Name(IMPLEMENTATION_TITLE),
        new Attributes.Name(IMPLEMENTATION_VERSION),
        new Attributes.Name(IMPLEMENTATION_VENDOR)};

    public static final Attributes.Name PACKAGES[]={new Attributes.Name(PACKAGE_TITLE),
        new Attributes.Name(PACKAGE_VERSION),
        new Attributes.Name(PACKAGE_VENDOR)};
    /********************************************************************/


    private String jarfilename;
    /**
     * mainAttributes is the manifest's own main Attributes object, so setMainPackageInfo changes
     * the manifest that writePackageToFile writes.
     */
    private Manifest manifest;
    private Attributes mainAttributes;
    private JarResources jr;

    /**
     * Built once in init and keyed by the trimmed Package-Title. Later edits to the main
     * attributes, such as the release date, do not appear in it.
     */
    private Hashtable<String,Vector<String>> packageInfoMapper = null;


    /***
     *  @param  name    Name der zu untersuchenden JAR-Datei
     **/
    public PackageUtil(String name) throws IOException {
        // The JarResources constructor throws IOException if the file is not readable. In that
        // case jarfilename stays unset and init never runs.
        if(name != null){
            jr = new JarResources(name);
            jarfilename = name;
            init();
        }else
            throw new IOException("No filename was gived or filename is null!!!");
    }

    /***
     *  @param  is      InputStream
     **/
    public PackageUtil(InputStream is) throws IOException {
        if(is != null){
            jr = new JarResources(is);
            init();
        }else
            throw new IOException("InputStream is null!!!");
    }

    public PackageUtil(Manifest manifest) throws IOException {
        if(manifest != null){
            this.manifest = manifest;
            init();
        }else
            throw new IOException("Manifest is null!!!");
    }

    private void init(){
        Vector<String> prop = new Vector();

        // The manifest is null only for the path and stream constructors. Here readJarContent
        // loads every entry into memory, and the jar must contain a manifest for the next line to
        // work.
        if(manifest == null){
            jr.readJarContent();
            manifest = jr.getManifest();
        }
        mainAttributes = manifest.getMainAttributes();
        /* Alle PROP-Attribute als Anwendungsargumente uebernehmen */
        Object keys[] = mainAttributes.keySet().toArray();
        // Example: a main attribute "PROP_MODE: test" adds the two elements "-PROP_MODE" and
        // "test". The prefix test is case-sensitive.
        for(int i = 0; i < keys.length; i++){
            String name = keys[i].toString();
            if(name.startsWith("PROP")){
                prop.add("-" + name);
                prop.add(mainAttributes.getValue(name));
            }
        }
        String newProps[] = new String[prop.size()];
        for(int i = 0; i < prop.size(); i++)
            newProps[i] = prop.elementAt(i).toString();
        // If no PROP attributes exist, an empty array is passed.
        GlobalProperties.getInstance().addPropertyReadAccess(new ReadApplicationArguments(newProps));
        packageInfoMapper = createPackageInfoMapper(manifest);
    }


    /** Erzeuge einen Mapper mit allen vorhandenen <Name,Vendor,Version> aus dem uebergebenen Manifest.
     */
    public static Hashtable<String, Vector<String>> createPackageInfoMapper(Manifest manifest){
    	return createPackageInfoMapper(manifest, true);
    }

    /** Erzeuge einen Mapper mit allen vorhandenen <Name,Vendor,Version> aus dem uebergebenen Manifest.
     *  Der Parameter <code>insertHeader</code> gibt dabei an, ob die verschiedenen gemappten Werte
     *  mit den String <code>Vendor : </code>, <code>Version : </code> oder <code>Date of Manufacture :
     *  </code> beginnen sollen (oder einfach nur der Wert des abzubildenen Feldes).
     */
    public static Hashtable<String, Vector<String>> createPackageInfoMapper(Manifest manifest, boolean insertHeader){
        // Only the per-entry sections of the manifest are scanned, through a copy of getEntries(),
        // and sections without a Package-Title are skipped. If two sections trim to the same
        // title, the one enumerated last wins, and Hashtable order is unspecified.
        Hashtable<String,Vector<String>> packageInfoMapper = new Hashtable();
        Hashtable<String,Attributes> map = new Hashtable(manifest.getEntries());

        Enumeration<Attributes> key = map.elements();
        String date = manifest.getMainAttributes().getValue("PROP_RELEASE_DATE");
        while(key.hasMoreElements()){
            Attributes attributes = key.nextElement();
            String name = attributes.getValue(PACKAGE_TITLE);
            if( name != null ){
                String version = attributes.getValue(PACKAGE_VERSION);
                String vendor = attributes.getValue(PACKAGE_VENDOR);
                name = name.trim();
                Vector<String> info = new Vector();
                // Each else belongs to the inner insertHeader test, so a missing field adds
                // nothing. Positions in the list therefore shift: for Package-Title " core ",
                // Package-Version "2.0", no vendor and PROP_RELEASE_DATE "b7", the result is
                // "core" mapped to ["Version : 2.0", "Date of Manufacture : b7"].
                if( vendor != null )
                	if(insertHeader)
                		info.add(VENDOR + vendor.trim());
                	else
                		info.add(vendor.trim());
                if( version != null )
	                if(insertHeader)
	                	info.add(VERSION + version.trim());
	                else
	                	info.add(version.trim());
                if( date != null )
	                if(insertHeader)
	                	info.add(RELEASE_DATE + date.trim());
	                else
	                	info.add(date.trim());
                packageInfoMapper.put(name, info);
            }
        }
        return packageInfoMapper;
    }


    /***********************************************************************/
    /*************  Package Informationen  *********************************/
    /***********************************************************************/


    /** Abfrage, ob Manifest-Attribute definierende Attributen enthaelt
     */
    public boolean haveMainSpecificationInfo(){
        return checkMainInfo(SPECIFICATION);
    }


    /** Abfrage, ob Manifest-Attribute implementierende Attributen enthaelt
     */
    public boolean haveMainImplementationInfo(){
        return checkMainInfo(IMPLEMENTATION);
    }


    /** Abfrage, ob Manifest-Attribute paketde Attributen enthaelt
     */
    public boolean haveMainPackageInfo(){
        // Returns true if any one of the nine specification, implementation or package names is a
        // main attribute.
        if(( checkMainInfo(SPECIFICATION) ) || ( checkMainInfo(IMPLEMENTATION) ) || ( checkMainInfo(PACKAGES) ))
            return true;
        else
            return false;
    }


    /** Eine einzelne String-Vorgabe aus den main Attributen werden zurueckgeliefert
     */
    public String getMainInfoFromKey(String key){
        // Attributes.Name rejects syntactically invalid keys with IllegalArgumentException, for
        // example a key containing a space.
        return mainAttributes.getValue(new Attributes.Name(key));
    }


    /** Manifest-Attribute werden zurueckgeliefert
     */
    public Attributes getAttr(){
        return mainAttributes;
    }


    /**
     * Returns "Name: value" strings only for the first three names that are present, packed in
     * their original order. Example: if names 0 and 2 are present, n is 2 and h is 2, so temp[0]
     * goes to info[0], n drops to 1, and temp[2] goes to info[1].
     */
    public String[] getMainInformation(Attributes.Name[] name){
        int n = 0;
        String[] temp = new String[3];
        String[] info;
        for(int i = 0; i < 3; i++)
            if(mainAttributes.containsKey(name[i])){
                temp[i] = name[i] + ": " + mainAttributes.getValue(name[i]);
                n++;
            }
        info = new String[n];
        int h = n;
        for(int i = 0; i < 3; i++){
            if(temp[i] != null){
                info[h-n] = temp[i];
                n--;
            }
        }
        return info;
    }


    /**
     * A null stream overwrites the jar file given to the constructor, which is possible only for
     * path-built instances. Stream-built instances need an explicit os, and both JarResources
     * write paths close the stream they use.
     */
    public void writePackageToFile(OutputStream os) throws IOException {
        if(os == null && jarfilename != null)
            jr.writeJarContent(manifest);
        else if(os != null)
            jr.writeJarContent(os, manifest);
        else{
            logger.error("OutputStream is null or Jarfile not given.");
        }
    }


    /*******************************************************/
    /****** Setzen und Entfernen von Zusatzinfo-Keys *******/
    /*******************************************************/

    public void setMainPackageInfo(String key, String value){
        // A null key is ignored; any other key is checked as an attribute name when it is stored.
        if(key != null)
            mainAttributes.putValue(key, value);
    }

    /** Manifest-Attribute pruefen, ob Key enthalten ist
     */
    public boolean haveMainKey(String key){
        // Attributes.Name matches case-insensitively, so "package-title" also finds
        // "Package-Title".
        if(mainAttributes.containsKey(new Attributes.Name(key)))
            return true;
        else
            return false;
    }

    /*******************************************************/
    /******** Private Methoden zur Informationsauswertung **/
    /*******************************************************/

    /** Manifest-Attribute pruefen, ob Name-Attribute enthalten sind
     */
    private boolean checkMainInfo(Attributes.Name[] key){
        // Only the first three names of the array are checked.
        if(mainAttributes.containsKey(key[0]))
            return true;
        else if(mainAttributes.containsKey(key[1]))
            return true;
        else if(mainAttributes.containsKey(key[2]))
            return true;
        else
            return false;
    }
    
    
    /**
     * Returns the internal table itself, so changes the caller makes are visible to every later
     * caller.
     */
    public Hashtable<String,Vector<String>> getPackageInfoMapper(){
        return packageInfoMapper;
    }

}
