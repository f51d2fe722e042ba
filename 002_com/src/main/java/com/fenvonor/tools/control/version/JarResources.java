package com.fenvonor.tools.control.version;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/** Klasse zum "Laden" eines Jars in der Arbeitsspeicher.
 * WICHTIG ist, daß ein MANIFEST niemals nicht null ist!
 */
public class JarResources {
    // Instanz für den interne Logger.
    private static Logger logger = LoggerFactory.getInstance("jx.util.jar.resource");

    // Dictionary, um nachzuschauen wie groß jedes JarEntry ist
    private Hashtable htSizes = new Hashtable();

    // Hier speichern wir die Inhalte des Jars ab.
    private Hashtable htJarContents = new Hashtable();

    // Hier werden alle MANIFEST etc. Einträge erstmal vergessen.
    private Vector jarEntries = new Vector();

    // The name of the jar file we will use as input
    private String jarFileName;

    // Alternativ: Stream, aus dem das Jar gelesen wird.
    private InputStream inputStream;

    /**
     * Stays null until readJarContent runs, and also when the jar has no manifest or reading
     * fails.
     */
    private Manifest manifest;


    /** Basis-Konstruktor.
     * @param jarFileName Der absolute Pfad zur JAR-Datei.
     * @throws IOException
     */
    public JarResources(String jarFileName) throws IOException {
        this.jarFileName = jarFileName;
        File file = new File(jarFileName);
        // An unreadable file is rejected here at construction, not later in readJarContent.
        if (!file.canRead()) {
            throw new IOException("can not read from jar file: " + jarFileName);
        }
    }

    /** Nehme den InputStream und nicht den Jar-Pfad.
     * @param in InputStream to read from.
     */
    public JarResources(InputStream in) {
        inputStream = in;
    }
    
    /** Liste der eingelesenen JarEntries holen
     */
    public Vector getAllJarEntry() {
        // The live list is returned; writeJarContent writes exactly these names in this order.
        return jarEntries;
    }

    /** Extract a compressed resource with the given name.
     * @param name Name of the resource in the jar file.
     * @return Diese Methode gibt den Inhalt eines Jar-Entries zurück.
     */
    public byte[] getJarEntryContent(String name) {
        // Returns null both when nothing has been read yet and when the name is absent.
        if (htJarContents.size() > 0) {
            return (byte[]) htJarContents.get(name);
        } else {
            if (logger.infoIsEnabled()) logger.info("hashtable has no jarEntry for \"" + name + "\"");
        }
        return null;
    }

    /** Extract a compressed resource with the given name.
     * @param je Jar entry to read from.
     */
    public byte[] getJarEntryContent(JarEntry je) {
        return getJarEntryContent(je.getName());
    }
    
    /** Zum holen des eingelesenen Manifests
     */    
    public Manifest getManifest() {
        return manifest;
    }

    /** Lese das JAR-Manifest von einem File oder InputStream,
     * lade alle Jar-Einträge und lade den Inhalt in den Speicher.
     */
    public void readJarContent() {
        try {
            if (jarFileName != null){
                // The jar is read twice. This JarFile pass takes each entry's size from the
                // central directory, because a streamed entry may not know its size before its
                // data is read.
                JarFile jf = new JarFile(jarFileName);
                try {
                manifest = jf.getManifest();
                Enumeration e = jf.entries();
                while (e.hasMoreElements()) {
                    JarEntry je = (JarEntry) e.nextElement();
                    String jen = je.getName();
                    // Wir speichern den Namen des Jar Entries.
                    // Jedoch nicht das NAme des Manifest und META-INF/ Verzeichnis.
                    htSizes.put(jen, Integer.valueOf((int) je.getSize()));
                    // The manifest is kept out of the list because JarOutputStream writes its own
                    // manifest first; listing it again would give a duplicate entry when writing.
                    if(!jen.equals("META-INF/") && !jen.equals("META-INF/MANIFEST.MF"))
                        jarEntries.add(jen);
                }
                } finally {
                    jf.close();
                }

                // Stream to read file
                FileInputStream fis = new FileInputStream(jarFileName);
                try {
                BufferedInputStream bis = new BufferedInputStream(fis, 16384);
                // streams for reading the jar file
                JarInputStream jis = new JarInputStream(bis);
                JarEntry je = null;
                while ((je = jis.getNextJarEntry()) != null) {
                    // look up the size of the entry
                    int size = ((Integer) htSizes.get(je.getName())).intValue();

                    byte[] b = new byte[size];

                    // put the array as the 'value' into our Hashtable
                    int chunk = 0;
                    int rb = 0;
                    // read may return fewer bytes than asked, so it loops until the array is full.
                    // On an early -1 the rest of the array stays zero.
                    while (size - rb > 0) {
                        chunk = jis.read(b, rb, size - rb);
                        if (chunk == -1) {
                            break;
                        }
                        rb += chunk;
                    }
                    htJarContents.put(je.getName(), b);
                }
                jis.close();
                bis.close();
                } finally {
                    fis.close();
                }
            }
            else if (inputStream != null){
                BufferedInputStream bis = new BufferedInputStream(inputStream, 16384);
                JarInputStream jis = new JarInputStream(bis);
                manifest = jis.getManifest();
                JarEntry je = null;
                while ((je = jis.getNextJarEntry()) != null) {
                    String name = je.getName();
                    // In stream mode only names starting with META-INF/MANIFEST. are left out, so
                    // a META-INF/ directory entry is kept, unlike in the file pass.
                    if(!name.startsWith("META-INF/MANIFEST."))
                        jarEntries.add(je.getName());
                    int x;
                    Vector vb = new Vector();
                    // available() becomes 0 once the current entry is exhausted, so the entry is
                    // read byte by byte without knowing its size in advance.
                    while (jis.available() != 0){
                        x = jis.read();
                        // end of entry reached, do not store the -1
                        if (x == -1)
                            break;
                        vb.add(Integer.valueOf(x));
                    }
                    int size = vb.size();
                    byte[] b = new byte[size];

                    for(int i = 0; i < size; i++)
                       b[i] = (byte)((Integer)vb.elementAt(i)).intValue();
                    if(!name.startsWith("META-INF/MANIFEST."))
                        htJarContents.put(name, b);
                }
                jis.close();
                bis.close();
            }
        } catch (NullPointerException e) {
            // Errors are only logged; the tables keep whatever was read before the failure, and
            // manifest may stay null.
            logger.error("readJarContent failed:" + e, e);
        } catch (IOException e) {
            logger.error("readJarContent failed:" + e, e);
        }
    }

    /** Schreibe den eingelesen stream dann wieder auf einen angegebene OutputStream.
     * Dies ist sehr hilfreich, weil das originale Manifest mit einem veränderten überschrieben werden kann.
     * @param os OutputStream
     * @param mf Manifest
     * @throws IOException
     */
    public void writeJarContent(OutputStream os, Manifest mf) throws IOException {
        if (os != null) {
            // The given manifest becomes the first entry; directory entries get no data, files get
            // their stored bytes.
            JarOutputStream out = new JarOutputStream(os, mf);
            for (int i = 0; i < jarEntries.size(); i++) {
                JarEntry je = new JarEntry((String) jarEntries.elementAt(i));
                out.putNextEntry(je);
                // beachte, daß Directory keine Daten haben
                if (!je.isDirectory()) {
                    out.write((byte[]) htJarContents.get(je.getName()));
                }
            }
            out.close();
            os.close();
        } else {
            logger.error("writeJarContent() failed: OutputStream is null!!!");
        }
    }
    
    /** Speichere die JAR-Datei unter dem beim Einlesen angegebenen Namen,
     * mit dem uebergebenen Manifest.
     */
    public void writeJarContent(Manifest mf) throws IOException {
        if (jarFileName != null) {
            // This overwrites the file that was read, which relies on readJarContent having loaded
            // every entry into memory first. Called before reading, it truncates the file to a jar
            // holding only the manifest.
            OutputStream os = new BufferedOutputStream(
                                new FileOutputStream(jarFileName), 8192);
            try {
                writeJarContent(os, mf);
            } finally {
                os.close();
            }
        } else {
            logger.error("No jarfile or OutputStream was given!");
        }
    }
}
