package com.fenvonor.jiveX.tools.pdf;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;
import com.fenvonor.jiveX.tools.pdf.viewer.PDFViewerInterface;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJOptionPane;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.FileTool;
import com.fenvonor.tools.lang.process.VisusProcess;
import com.fenvonor.tools.system.FilesystemProperties;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * This Action is used to present the embedded manual. As default it will open a
 * PDF viewer defined in the Windows Registry and if this does not exist it will
 * use a pdf viewer implementation written in pure java.
 *
 * The class can be instantiated directly to allow the usage of it in simple
 * components like buttons or in menus.
 */
public class ShowPDFAction extends VisusAction
{
    /**
     * The default value of this key is read as the native viewer's executable path.
     */
    private static final String ACROBAT_EXE_REGISTRY_PATH = "SOFTWARE\\Classes\\Software\\Adobe\\Acrobat\\Exe";
    private static final String USER_DIR = "user.dir";
    /**
     * should straight go to the jvm pdf viewer
     */
    public static final String FORCE_INTERNAL_PDF_VIEWER = "jx.rv.forceInternalPDFViewer";

    // file locations for exe installations, searched in this order
    private static final String[] POSSIBLE_MANUAL_FOLDERS =
    {
        "docs",
        USER_DIR,
        "viewer",
    };

    /**
     * These flags are static and shared by every instance. Shown code only ever sets them to
     * false, so one failed lookup disables that viewer for all instances.
     */
    private static boolean javaViewerAvailable = true;
    private static boolean windowsNativeViewerAvailable = true;

    private Component parent;
    protected PDFViewerInterface viewer;
    private boolean showAsDialog;
    protected boolean filenameChanged;

    protected String manualFileName = "";
    protected String acrobatExecutable = null;
    private String failureErrorMessage = null;
    private String failureDialogTitle = null;
    // destNamed of pdf document which will be used to jump-in into the pdf
    private String nameddest;
    protected final Logger logger;

    /**
     * Creates the viewer action
     *
     * @param actionCommandKey actionCommandKey to identify the action
     * @param parent The parent component. This is used as owner for dialogs,
     * icon origin, etc.
     */
    public ShowPDFAction( String actionCommandKey, Component parent )
    {
        super( actionCommandKey );
        this.parent = parent;
        this.logger = LoggerFactory.getInstance( "jx.client.manual" );
        this.filenameChanged = false;
        this.showAsDialog = false;
        setName( "PDF Viewer");
    }

    /**
     * @param actionCommandKey Command Key of this action
     * @param parent The parent component. This is used as owner for dialogs,
     * icon origin, etc.
     * @param manualFileName The filename of the manual that will be shown. The
     * language must be embedded in the filename e.g. jIvE-Vx_Instruction
     * manual_de.pdf or jIvE-Vx_Instruction manual_en.pdf .
     * @param nameddest destination name of the pdf document which is the start
     * for the new acrobat call, including <i>PDFPageDestinations</i> and
     * <i>StructureElementDestinations</i>. Can be set to <i>null</i> in order
     * to ignore this information and start at the beginning of the document.
     */
    public ShowPDFAction( String actionCommandKey, Component parent, String manualFileName, String nameddest )
    {
        this( actionCommandKey, parent );
        setManual( manualFileName, nameddest );
    }

    /**
     * @param manualFileName The filename of the manual that will be shown. The
     * language must be embedded in the filename e.g. jIvE-Vx_Instruction
     * manual_de.pdf or jIvE-Vx_Instruction manual_en.pdf .
     * @param nameddest destination name of the pdf document which is the start
     * for the new acrobat call, including <i>PDFPageDestinations</i> and
     * <i>StructureElementDestinations</i>. Can be set to <i>null</i> in order
     * to ignore this information and start at the beginning of the document.
     */
    public void setManual( String manualFileName, String nameddest )
    {
        // Wraps the destination as a viewer command-line option, e.g. "intro" becomes /A
        // "nameddest=intro". It is assigned before the filename check, so it changes even when
        // that check throws.
        this.nameddest = (nameddest == null ) ? null : "/A \"nameddest=" + nameddest
                + "\"";
        
        if ( manualFileName == null )
        {
            logger.error( "ManualAction initialized without filename for PDF manual." );
            throw new NullPointerException( "ManualAction initialized without filename for PDF manual." + "\n"
                    + "Please specify a filename." );
        }

        this.manualFileName = manualFileName;
        this.filenameChanged = true;

        // On macOS the system "open" command is used and no registry lookup takes place, unless
        // the internal viewer is forced.
        if ( OSVersion.isApple() && ! Boolean.getBoolean( FORCE_INTERNAL_PDF_VIEWER ) )
        {
            acrobatExecutable = "open";
        }
        else
        {
            // A failed Windows lookup clears the shared native flag.
            if ( OSVersion.isWindows() && !createWindowsNativeViewerInstance() )
            {
                setWindowsNativeViewerAvailable( false );
            }
        }

        // Replaces the viewer field with a new instance on every call.
        hide();
        if ( !createJavaViewerInstance() )
        {
            setJavaViewerAvailable( false );
        }

        // The action is hidden only when neither viewer is available and the platform is not
        // macOS.
        if ( ! isWindowsNativeViewerAvailable() && javaViewerAvailable == false && !OSVersion.isApple() )
        {
            setVisible( false );
        }
    }

    /**
     * Create the native windows pdf viewer executable instance.
     */
    protected boolean createWindowsNativeViewerInstance()
    {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        if ( Boolean.getBoolean( FORCE_INTERNAL_PDF_VIEWER ) )
        {
            logger.info( "Force internal PDF Viewer is set!" );
            return false;
        }

        boolean created = false;
        RegistryKey regKey = null;

        try
        {
            // Reset first, so a failed lookup leaves null. actionPerformed then skips the native
            // path.
            acrobatExecutable = null;
            regKey = getAcrobatExeRegistryPath();

            if( regKey != null )
            {
                acrobatExecutable = regKey.getDefaultValue();
                acrobatExecutable = stripString( acrobatExecutable );
            }

            // The path must exist both before and after conversion to count as found.
            if ( FileAccess.fileExists( acrobatExecutable ) )
            {
                acrobatExecutable = FilesystemProperties.winOS_getShortPath( acrobatExecutable );
            }

            if ( FileAccess.fileExists( acrobatExecutable ) )
            {
                created = true;
            }
        }
        catch ( final Throwable t )
        {
            logger.warn( "ShowPDFAction.createWindowsNativeViewerInstance: " + t.getMessage(), t );
        }
        finally
        {
            // The key is closed on both the success and failure paths.
            if( regKey != null )
            {
                // close key
                regKey.closeKeyFinalize();
            }
        }

        return created;
    }

    protected RegistryKey getAcrobatExeRegistryPath()
    {
        RegistryKey regKey = null;

        try
        {
            // HKEY_CURRENT_USER is tried only if opening the HKEY_LOCAL_MACHINE key throws.
            regKey = Registry.HKEY_LOCAL_MACHINE.openSubKey( ACROBAT_EXE_REGISTRY_PATH );
        }
        catch( final Exception e1 )
        {
            try
            {
                regKey = Registry.HKEY_CURRENT_USER.openSubKey( ACROBAT_EXE_REGISTRY_PATH );
            }
            catch( final Exception e2 )
            {
                // nothing else to try...
                regKey = null;
            }
        }

        return regKey;
    }

    /**
     * Removes quotes on Windows and replaces '\' with '/'.
     */
    private static String stripString( String executableName )
    {
        // Quotes are removed only on Windows, while backslashes are always converted. For example,
        // "C:\A\a.exe" in quotes becomes C:/A/a.exe.
        String executable = executableName;

        if ( executable != null )
        {
            if ( OSVersion.isWindows() )
            {
                executable = StringTool.replaceString( executable, "\"", "" );
            }
            executable = StringTool.replaceString( executable, "\\", "/" );
        }
        return executable;
    }

    /**
     * Create the java viewer instance.
     */
    protected boolean createJavaViewerInstance()
    {
        boolean created = true;

        try
        {
            // Loaded by reflection, so a missing or failing implementation only makes this method
            // return false.
            String className = "com.fenvonor.jiveX.tools.pdf.viewer.impl.PDFViewerSun";
            Class viewerImpl = Class.forName( className );
            viewer = (PDFViewerInterface) viewerImpl.newInstance();
        }
        catch ( Throwable t )
        {
            logger.warn( "ManualAction.createJavaViewerInstance: " + t, t );
            created = false;
        }
        
        return created;
    }

    /**
     * @return The name of the manual that will be opened with the Manual viewer
     * as String
     */
    public String getFileName()
    {
        return manualFileName;
    }

    /**
     * Returns "" when there is no frame or title, so callers can append to the result directly.
     */
    private static String getFrameTitle( Container c )
    {
        if ( c == null )
        {
            return "";
        }

        Frame frame;

        if ( c instanceof Frame )
        {
            frame = (Frame) c;
        }
        else
        {
            frame = SwingTool.getParentJFrame( c );
        }
        if ( frame != null && frame.getTitle() != null )
        {
            return frame.getTitle();
        }
        else
        {
            return "";
        }
    }

    /**
     *
     * Opens the PDF viewer
     *
     * @param e ActionEvent sent by the framework
     */
    @Override
    public void actionPerformed( ActionEvent e )
    {
        // On macOS acrobatExecutable is "open". On Windows it is null unless the registry lookup
        // succeeded.
        boolean tryWindowsNative = windowsNativeViewerAvailable && acrobatExecutable != null;
        boolean tryAppleNative = OSVersion.isApple() && acrobatExecutable != null;
        
        if ( tryWindowsNative || tryAppleNative )
        {
            // Prefers a manual located from the environment, falling back to the English file
            // name.
            String manualFileNameFromEnvironment = getManualAsFileFromEnvironment();
            if( manualFileNameFromEnvironment == null )
            {
                manualFileNameFromEnvironment = getEnglishManualResourceName( manualFileName );
            }
                        
            if ( FileAccess.fileExists( manualFileNameFromEnvironment ) )
            {
                manualFileNameFromEnvironment = stripString( manualFileNameFromEnvironment );

                logger.debug( "acrobatExecutable: " + acrobatExecutable );

                if ( StringTool.isDefined( nameddest ) && !OSVersion.isApple() )
                {
                    // The destination option must precede the file, e.g. /A "nameddest=intro"
                    // C:/docs/m_en.pdf.
                    manualFileNameFromEnvironment = nameddest
                            + " "
                            + manualFileNameFromEnvironment;
                }

                logger.debug( "manualFileName: " + manualFileNameFromEnvironment );
                VisusProcess proc = createVisusProcess( manualFileNameFromEnvironment );

                try
                {
                    // start and forget
                    proc.start();
                    // Only a successful start returns here. Any failure falls through to the Java
                    // viewer.
                    return;
                }
                catch ( Exception e2 )
                {
                    logger.error( "Failed to start native AcrobatViewer: " + e2, e2 );
                }
            }
        }
        
        if ( javaViewerAvailable )
        {
            InputStream is = null;
            // A stream is opened only after the filename changed. Otherwise "is" stays null and
            // the viewer keeps its current document.
            if ( filenameChanged )
            {
                createJavaViewerInstance();
                try
                {
                    try
                    {
                        is = getManualAsStreamFromEnvironment();
                        if ( is == null )
                        {
                            throw new FileNotFoundException( manualFileName );
                        }
                    }
                    catch ( Exception ie )
                    {
                        logger.error(
                                "Unable to locate pdf file \"" + manualFileName
                                        + "\". Can't show manual." + ie, ie );
                        showErrorMessage();
                        return;
                    }
                }
                finally
                {
                }
            }

            try
            {
                if ( !viewer.objectCreated() )
                {
                    try
                    {
                        viewer.createObject();

                        // parent must be a Container or null here. getFrameTitle handles null.
                        String frameTitle = getFrameTitle( (Container) parent );

                        if ( frameTitle.length() > 0 )
                        {
                            // Two spaces separate the titles, e.g. "Main" becomes "Main  PDF
                            // Viewer".
                            frameTitle += "  ";
                        }
                        frameTitle += getName();
                        viewer.setTitle( frameTitle );
                        viewer.setDocumentInputStream( is );
                        // Cleared so the block below does not pass the same stream a second time.
                        filenameChanged = false;
                    }
                    catch ( final Exception ex )
                    {
                        logger.error( "Error while creating Java PDF Viewer: " + ex, ex );
                        hide();
                        // Nulled so the steps below are skipped for this call.
                        viewer = null;
                        showErrorMessage();
                    }
                }

                if ( viewer != null )
                {
                    if ( filenameChanged )
                    {
                        try
                        {
                            viewer.setDocumentInputStream( is );
                        }
                        catch ( Exception eutz2 )
                        {
                            logger.error( "Error while creating Java PDF Viewer: " + eutz2, eutz2 );
                            showErrorMessage();
                        }
                        finally
                        {
                            // Cleared even on failure, so later calls show the viewer without
                            // reloading.
                            filenameChanged = false;
                        }
                    }

                    if ( !viewer.isShowing() )
                    {
                        if ( showAsDialog )
                        {
                            logger.debug( "Showing PDF Viewer as Dialog" );
                            viewer.showAsDialog( parent );
                        }
                        else
                        {
                            logger.debug( "Showing PDF Viewer as Frame" );
                            viewer.showAsFrame( parent );
                        }
                    }
                    viewer.toFront();
                }
            }
            finally
            {
                try
                {
                    // The stream is closed once handed over, so the viewer must read what it needs
                    // during setDocumentInputStream.
                    if ( is != null )
                    {
                        is.close();
                    }
                }
                catch ( IOException ex )
                {
                    logger.warn( ":" + ex, ex );
                }
            }
        }
        else
        {
            showErrorMessage();
        }
    }

    /**
     * A template method for providing alternatives to the acrobat executable
     * call.
     */
    protected VisusProcess createVisusProcess( String manualFileNameFromEnvironment )
    {
        // The process runs with the user.dir property as its working directory.
        return new VisusProcess( acrobatExecutable, manualFileNameFromEnvironment, System.getProperty( USER_DIR ));
    }

    /**
     *
     * Shows an error message if configured.
     *
     */
    protected void showErrorMessage()
    {
        // A dialog appears only when both message and title are set. Otherwise failures are only
        // logged.
        if ( failureErrorMessage != null && failureDialogTitle != null )
        {
            VisusJOptionPane.showMessageDialog( parent, failureErrorMessage,
                    failureDialogTitle, JOptionPane.ERROR_MESSAGE );
        }
    }

    /**
     * Hides the PDF viewer.
     */
    public void hide()
    {
        if ( viewer != null )
        {
            viewer.hide();
        }
    }

    /**
     * Make the PDF viewer modal. This method can be called any time, but takes
     * only effect when the PDFViewer is recreated!
     *
     * @param modal if <code>true</code>, the dialog will be modal, otherwise
     * non-modal
     */
    public void setModal( boolean modal )
    {
        // Read only when the viewer is not already showing.
        showAsDialog = modal;
    }

    /**
     * Returns the manual as inputstream which will be shown by the PDF viewer.
     *
     * @return the manual as inputstream which will be shown by the PDF viewer.
     */
    protected InputStream getManualAsStreamFromEnvironment()
    {
        String fileName = getManualAsFileFromEnvironment();
        if( fileName != null && (new File(fileName).canRead()) )
        {
            try
            {
                return FileAccess.getStream(new File(fileName).getAbsolutePath());
            }
            catch( final Exception e )
            {
                logger.debug( "getManualAsStreamFromEnvironment() - getStream failed:" + e );
            }
        }

        try
        {
            // Overwrites manualFileName with the English name, so later lookups in this instance
            // use that name.
            manualFileName = getEnglishManualResourceName( manualFileName );

            File fileManual = locateManual(manualFileName);
            if(fileManual == null) {
                return null;
            }
            return FileAccess.getStream(fileManual.getAbsolutePath());
        }
        catch (Exception e)
        {
            logger.debug(
                    "also trying to read the english manual from resource failed: " + e, e);
            return null;
        }
    }

    private static String getEnglishManualResourceName( String manualFileName )
    {
        String fileName = manualFileName;
        // Replaces the two characters before ".pdf" with "en". For example, "Manual_de.pdf" has
        // ".pdf" at 9, and substring(0, 7) plus "en.pdf" gives "Manual_en.pdf". A name without a
        // suffix is changed too: "manual.pdf" becomes "manuen.pdf". Names without lowercase
        // ".pdf", or with fewer than two characters before it, are returned unchanged.
        int endOfActualName = fileName.indexOf( ".pdf" );
        int lengthOfLocaleShortcut = 2;
        if ( -1 != endOfActualName && endOfActualName >= lengthOfLocaleShortcut )
        {
            endOfActualName = endOfActualName - lengthOfLocaleShortcut;
            fileName = fileName.substring( 0, endOfActualName ) + "en.pdf";
        }
        return fileName;
    }

    /**
     * Returns full path name to the manual as a String
     * @return the manual as a string
     */
    protected String getManualAsFileFromEnvironment() {
        File fileManual = locateManual();
        if (fileManual != null) {
            return fileManual.getAbsolutePath();
        }

        return null;
    }

    private File locateManual() {
        // The "_en" check ignores case. The substituted name keeps the original case.
        String fileName = manualFileName;

        String fName = FileTool.removeExtension(fileName);

        // remark: with en as locale, 2 digits. 
        if (fName.toLowerCase().endsWith("_en"))
        {       
            String language = Locale.getDefault().getLanguage();
            String extension = FileTool.getExtension(fileName);

            StringBuilder newName = new StringBuilder();
            // Drops "_en" (three characters), then appends "_" and the default locale's language,
            // e.g. "manual_en" becomes "manual_de".
            newName.append(fName.substring(0, fName.length() - 3));
            newName.append("_");
            newName.append(language);
            newName.append(extension);

            File result = locateManual( newName.toString() );
            if( result != null ) {
                return result;
            }
        }

        // Falls back to the name exactly as given, original case included.
        return locateManual( manualFileName );
    }

    /**
     * Locate the manual File
     *
     * @param fileName                    name for which we search
     *
     * @return                        found file or null if not found
     */
    protected File locateManual(String fileName)
    {
        // File.exists resolves a relative name against the working directory. Otherwise only the
        // bare file name is searched under user.dir.
        File file = new File(fileName);

        logger.info( "Locate manual " + fileName );

        if ( file.exists() )
        {
            // found!
            return file;
        }
        else
        {
            // maybe a relative path and no full name is given?
            return locateManualInSubFolder(file.getName(), System.getProperty(USER_DIR));
        }
    }

    /**
     * Starting this a root directory we search for the manual in some
     * sub folders.
     * Remark: String encoding should be already prepared for the local
     *         file system.
     *
     * @param fileName                      name for which we search
     * @param userDir                       rootFolder, eg. user.dir System property
     * @return                              file or null if not found
     */
    protected File locateManualInSubFolder(String fileName, String userDir)
    {
        try
        {
            logger.debug("ManualAction.getManualAsFileFromEnvironment "
                    + "plain user dir: " + userDir + "; File name: " + fileName);

            // A root ending in "lib" or "jar" (any case) is replaced by its parent. With no
            // separator present, substring throws, and the catch below returns null. A null root
            // ends the same way.
            if (userDir.toLowerCase().endsWith("lib") || userDir.toLowerCase().endsWith("jar"))
            {
                // userDir points into a lib or jar folder, use its parent
                userDir = userDir.substring(0, userDir.lastIndexOf(File.separator));
            }


            // Searched in order: docs, the root itself, then viewer. The first regular file found
            // wins.
            for (String folder : POSSIBLE_MANUAL_FOLDERS)
            {
                logger.debug("ManualAction.getManualAsFileFromEnvironment "
                    + "searching in directory: " + folder);
                final Path path;
                // The USER_DIR entry marks the root itself, not a subfolder named "user.dir".
                if (USER_DIR.equals(folder))
                {
                    path = Paths.get(userDir + File.separator + fileName);
                }
                else
                {
                    path = Paths.get(userDir + File.separator + folder + File.separator + fileName);
                }
                if (Files.isRegularFile(path))
                {
                    return path.toFile();
                }
            }

            // finally not found
            return null;

        }
        catch ( final Exception e )
        {
            logger.error( "ManualAction.getManualAsFileFromEnvironment - exception while "
                    + "searching manual " + fileName, e );
        }

        return null;
    }

    /**
     * Sets the Settings for optional send information of configuration errors
     *
     * @param failureErrorMessage errorMessage as String
     * @param failureDialogTitle errorTitle as String
     */
    public void setFailureErrorMessageAndDialogTitle(
            String failureErrorMessage, String failureDialogTitle )
    {
        this.failureErrorMessage = failureErrorMessage;
        this.failureDialogTitle = failureDialogTitle;
    }

    protected void setWindowsNativeViewerAvailable( boolean windowsNativeViewerAvailable )
    {
        // An instance method writing the shared static flag, so the change affects every instance.
        ShowPDFAction.windowsNativeViewerAvailable = windowsNativeViewerAvailable;
    }

    private static boolean isWindowsNativeViewerAvailable()
    {
        return windowsNativeViewerAvailable;
    }

    private static void setJavaViewerAvailable( boolean javaViewerAvailable )
    {
        ShowPDFAction.javaViewerAvailable = javaViewerAvailable;
    }

}
