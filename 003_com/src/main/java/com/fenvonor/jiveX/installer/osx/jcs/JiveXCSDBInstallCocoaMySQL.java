/*
 * Wizard panel that unpacks a bundled client archive into the application directory when the
 * selected database is internal or its JDBC URL mentions mysql. For the internal database only, it
 * also writes the client's preferences plist from a template into the installer user's home.
 * installCocoa reads a version properties resource to get the archive name, copies the zip to the
 * temp directory, runs unzip into the destination and registers uninstall steps.
 * installCocoaPrefs(File) is public and accepts any home directory.
 */
package com.fenvonor.jiveX.installer.osx.jcs;

import com.valbeza.JExpress.Installer.CustomInstaller;
import com.valbeza.JExpress.Installer.CustomUninstaller;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.server.db.JiveXCSDBSelectionForm;
import com.fenvonor.tools.lang.process.VProcess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JiveXCSDBInstallCocoaMySQL extends VisusWizardPanel {
    public static final String PANEL_NAME = "JiveXCSDBInstallCocoaMySQL";
    public JiveXCSDBInstallCocoaMySQL(PropertyList properties, Log errorLog) throws Exception {
        super(properties, errorLog);
        // On any system other than Mac OS X the panel is disabled and gets no title.
        if (!isMacOsX()) {
            setEnabled(false);
        } else {
            setPanelTitle("CocoaMySQL");
        }
    }
    public String getName() {
        return PANEL_NAME;
    }
    protected void setActiveThreadBody() throws Exception {
        if (movedBackwards()) {
            showPreviousPanel();
            return;
        }
        // The cast requires the panel registered under this name to be a JiveXCSDBSelectionForm;
        // anything else throws ClassCastException.
        JiveXCSDBSelectionForm selectionForm = (JiveXCSDBSelectionForm)getPanel("JiveXCSDBSelectionForm");
        boolean isInternal = selectionForm.isInternalDatabase();
        boolean isMySQL = isInternal || (selectionForm.getJDBC_URL()+"").toLowerCase().indexOf("mysql") > -1;
        
        if (isMySQL) {
            installCocoa();  //CocoaMySQL entpacken
            if (isInternal) {
                installCocoaPrefs(); //Voreinstellungen für CocoaMySQL anlegen
            }
        }
        showNextPanel();
    }
    void installCocoa() throws Exception {
        Properties installProperties = instalCocoa_getCocoamysqlVersionProperties();
        String installBaseName = installProperties.getProperty("cocoamysql.install.basename", null);
        // Without the basename no archive path can be built, so the method fails before touching
        // the temp directory.
        if (installBaseName == null) throw new Exception("Missing property install.basename in cocoamysql-version.properties");
        // For example, basename "x" gives the resource "/cocoamysql/x.zip".
        String COCOAMYSQL_ZIP_RESOURCE = "/cocoamysql/" + installBaseName + ".zip";
        
        //Temp Directory anlegen und entpacken
        //ressource COCOAMYSQL_ZIP_RESOURCE nach temp als temp/<basename>.zip
        String tempDir = CustomInstaller.getTempDirectory();
        (new File(tempDir)).mkdirs();
        File targetFile = new File(tempDir+"/" + installBaseName + ".zip");
        String tempZip = targetFile.getPath();
        // A leftover copy from an earlier run is removed first; the delete result is ignored.
        if (targetFile.exists()) targetFile.delete();
        // getResourceAsFile signals failure by returning false, which becomes an IOException here.
        if (!CustomInstaller.getResourceAsFile(COCOAMYSQL_ZIP_RESOURCE, tempZip))
            throw new IOException("failed to extract resource " + COCOAMYSQL_ZIP_RESOURCE);
        String destDir = getApplicationDirectory() + "CocoaMySQL";
        File destDirFile = new File(destDir);
        destDirFile.mkdirs();
        // With -o, existing files are overwritten without a prompt, so a second run over the same
        // directory does not wait for input.
        String[] cmdArray = new String[] {"unzip", "-o",   tempZip};
        // The process runs in destDir, so the archive entries are extracted there.
        VProcess vp = new VProcess(cmdArray, destDir, null);
        // 120000 ms is a two-minute limit for the unzip process.
        vp.setTimeout(120000L);
        vp.start();
        vp.joinProcess();
        //gleich löschen, wird nicht mehr gebraucht
        new File(tempZip).delete();
        // deleting the destDir and all of its contents should be enough
        // that way, if the installer is run twice, there won't be leftover clutter
        CustomUninstaller uninstaller = getCustomUninstaller();
        // Uninstall steps are registered before the exit code is checked, so the output of a
        // failed unzip is still scheduled for removal.
        uninstaller.deleteDirTree(destDir);
        uninstaller.append(getApplicationDirectory());
        //throw IOException on exitcode !=0
        int exitCode = vp.getExitCode();
        if (exitCode != 0) throw new IOException(vp.getCommand() + " failed with exitcode " + exitCode);
    }
    /** lädt properties aus der Resource /cocoamysql/cocoamysql-version.properties.
     * @return Properties geladen aus "/cocoamysql/cocoamysql-version.properties"
     * @throws IOException wenn die ressource nicht existiert oder lesen fehlschlägt
     */
    private Properties instalCocoa_getCocoamysqlVersionProperties() throws IOException {
        String res = "/cocoamysql/cocoamysql-version.properties";
        InputStream in = CustomInstaller.getResourceAsStream(res);
        // A null stream means the resource is absent; it is reported as FileNotFoundException
        // naming the path.
        if (in == null) throw new FileNotFoundException(res);
        
        try {
            Properties p = new Properties();
            p.load(in);
            return p;
        } finally {
            // The stream is closed in both cases: when load succeeds and when it throws.
            in.close();
        }
    }
    /**FileTemplate für  cocoamysql-com.textor.CocoaMySQL.plist erzeugen und schreiben
     * @throws IOException
     */
    private void installCocoaPrefs() throws IOException {
        // Falls back to /tmp when user.home is not set.
        installCocoaPrefs(new File(System.getProperty("user.home", "/tmp")));
    }
    /**FileTemplate für  cocoamysql-com.textor.CocoaMySQL.plist erzeugen und schreiben
     * @throws IOException
     */
    public void installCocoaPrefs(File userHome) throws IOException {
        String src="/cocoamysql/templates/Library/Preferences/com.textor.CocoaMySQL.plist";
        // The template is filled in from the wizard's property list.
        String s = ExtractTemplates.getTemplateString(src, getPropertyList());
        String destDir = userHome + File.separator + "Library/Preferences";
        String dest = destDir + "/com.textor.CocoaMySQL.plist";
        //Verzeichnisse notfalls anlegen
        new File(destDir).mkdirs();
        debug("installCocoaPrefs to '" + dest + "'");
        ExtractTemplates.writeStringToFile(s, new File(dest));
        // Only the file is registered for uninstall; directories created by mkdirs above are not.
        getCustomUninstaller().deleteFile(dest);
    }
}
