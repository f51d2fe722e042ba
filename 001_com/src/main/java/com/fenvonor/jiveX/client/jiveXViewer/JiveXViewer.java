package com.fenvonor.jiveX.client.jiveXViewer;

import com.fenvonor.jiveX.client.actions.FullscreenAction;
import com.fenvonor.jiveX.client.actions.ImportLicenseKeyAction;
import com.fenvonor.jiveX.client.actions.print.commands.ImagePrintAction;
import com.fenvonor.jiveX.client.actions.print.commands.MatrixPrintAction;
import com.fenvonor.jiveX.client.actions.print.commands.SeriesPrintAction;
import com.fenvonor.jiveX.client.actions.print.commands.ViewPrintAction;
import com.fenvonor.jiveX.client.colordepth.ColorDepthDialog;
import com.fenvonor.jiveX.client.jiveXViewer.license.LicenseBoxPanel;
import com.fenvonor.jiveX.client.jiveXViewer.license.LicenseKeyFileSource;
import com.fenvonor.jiveX.client.jiveXViewer.startup.StartUpHandler;
import com.fenvonor.jiveX.client.jiveXViewer.startup.StartUpLimitHandler;
import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.jiveX.client.utils.JiveImageListParser;
import com.fenvonor.jiveX.mail.dv.DVMailFeature;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.mail.dv.DVMailFeatureFactory;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusMainFrame;
import com.fenvonor.jiveX.tools.swing.VisusMainFrameDecoratorFactory;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.ViewerVersion;
import com.fenvonor.jiveX.viewer.actions.ImageExportAction;
import com.fenvonor.jiveX.viewer.actions.MatrixExportAction;
import com.fenvonor.jiveX.viewer.actions.SeriesExportAction;
import com.fenvonor.jiveX.viewer.actions.StudyExportAction;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.model.event.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.event.ViewerEvent;
import com.fenvonor.net.commandcs.CommunicationObject;
import com.fenvonor.net.socketCommand.SocketCommandServer;
import com.fenvonor.tools.control.check.SystemCheck;
import com.fenvonor.tools.control.license.bean.LicenseBean;
import com.fenvonor.tools.control.license.event.LicenseEvent;
import com.fenvonor.tools.control.license.event.LicenseListener;
import com.fenvonor.tools.control.license.util.FileDateStore;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.license.util.VisusLicenseConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.property.ArgsProperties;
import com.fenvonor.tools.util.property.ConfigStore;
import com.fenvonor.tools.util.property.DefaultPropertySource;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * The DICOM viewer: shows the DICOM files, folders and content XML files given to it in the viewer bean on its main
 * frame. A start hands its files to a viewer that already runs and ends (start-up handlers); a start in silent run
 * keeps the frame hidden and takes the native starter's commands on the socket command port.
 */
public class JiveXViewer implements JiveXConstants, LicenseListener
{
    private static final Logger logger = LoggerFactory.getInstance("jx.client.viewer");

    static VisusMainFrame mainFrame;

    boolean silentRun;
    File silentRunXMLFile;
    boolean silentRunWakeupDone;
    boolean silentRunNativeStarterExited;

    private final File licenseDir = new File(System.getProperty(userDirProperty));
    LicenseBean licence;
    boolean licenceAgreed;
    ExtendedViewerBean viewerBean;
    private DVMailFeature mailFeature;
    StartUpLimitHandler startUpServer;
    private SocketCommandServer commandServer;

    /**
     * Starts the viewer. Arguments <code>-key value</code> are settings, the others are the files and folders to
     * show.
     */
    public static void main(String[] args) throws Exception
    {
        ConfigStore.instance().addLayer(new ArgsProperties(args));
        ConfigStore.instance().addLayer(new DefaultPropertySource());
        // the product version (a start setting or system property), which the highlights are matched against
        String version = ConfigStore.instance().getProperty(ConfigStore.PRODUCT_VERSION);
        if (version != null)
        {
            ViewerVersion.setVersion(new VisusVersionString(version));
        }
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < args.length; i++)
        {
            if (!args[i].startsWith("-") && (i == 0 || !args[i - 1].startsWith("-")))
            {
                paths.add(new File(args[i]).getAbsolutePath());
            }
        }
        final JiveXViewer viewer = new JiveXViewer();
        if (!StringTool.isFalse(ConfigStore.instance().getProperty(singleInstanceEnabledKey))
                && !viewer.isFirstInstance(paths.toArray(new String[paths.size()])))
        {
            logger.info("Files handed to the viewer already running");
            System.exit(0);
        }
        if (ColorDepthDialog.hasGrayscaleMonitor() && !new ColorDepthDialog().showColorDepthWarning(null))
        {
            System.exit(0);
        }
        viewer.licence = viewer.loadLicence();
        final File[] files = toFiles(paths.toArray(new String[paths.size()]));
        SwingUtilities.invokeAndWait(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    viewer.start(files);
                }
                catch (Exception e)
                {
                    logger.error("Start failed: " + e, e);
                    System.exit(1);
                }
            }
        });
    }

    /**
     * Asks the start-up server on the command port whether this is the first viewer; a later one hands the paths
     * over to the first (which shows them) and gets "ERROR".
     */
    boolean isFirstInstance(String[] paths) throws IOException, ClassNotFoundException
    {
        startUpServer = new StartUpLimitHandler()
        {
            @Override
            public void applyData(String[] handedPaths)
            {
                final File[] files = toFiles(handedPaths);
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        makeFrameVisible();
                        resetView();
                        showFiles(files);
                    }
                });
            }
        };
        int port = startUpServer.startListening();
        if (port < 0)
        {
            return true;
        }
        CommunicationObject answer = new StartUpHandler("localhost", port).sendCommand(
                new CommunicationObject("JiveXStartUp", paths));
        return answer == null || !"ERROR".equals(answer.getData());
    }

    LicenseBean loadLicence() throws IOException
    {
        return new LicenseBean(new LicenseKeyFileSource(licenseDir),
                new FileDateStore(new File(System.getProperty(userHomeProperty), "." + viewerName)));
    }

    /**
     * Builds the main frame with the viewer bean, then shows the files, or in silent run waits hidden for the native
     * starter's commands.
     */
    private void start(File[] files) throws Exception
    {
        mainFrame = new VisusMainFrame(viewerName);
        if (isNonMedicalProduct())
        {
            VisusMainFrameDecoratorFactory.decorateNonMedicineProduct(mainFrame);
        }
        viewerBean = new ExtendedViewerBean();
        viewerBean.setParentFrame(mainFrame);
        // The function panels of the side bars beside the general, annotation, cine and MPR panels (the bean's
        // switches start off): key images, RT and ECG for the objects shown, image fusion, and image registration
        // where the licence allows it.
        viewerBean.setKeyImagePanelEnabled(true);
        viewerBean.setRTPanelEnabled(true);
        viewerBean.setWaveformPanelEnabled(true);
        viewerBean.setImageFusionEnabled(true);
        viewerBean.setImageRegistrationEnabled(LicenseManager.getInstance().isImageRegistrationAllowed());
        JToolBar toolBar = createToolBar(mainFrame);
        mainFrame.add(toolBar, BorderLayout.NORTH);
        registerExportActions(mainFrame, viewerBean);
        registerHostRequests(viewerBean);
        if (DVMailFeatureFactory.isEnabled()
                && licence.getProductLicenseCount(VisusLicenseConstants.LICENSE_PRODUCT_DVMAIL) > 0)
        {
            mailFeature = DVMailFeatureFactory.createMailFeature(this);
        }
        if (mailFeature != null)
        {
            mailFeature.initialize();
            final ResourceActionRegistry texts = ResourceManager.getRegistry(ResourcePath.JIVEX_DV);
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab(texts.getText(actionBarViewerButton), viewerBean);
            tabs.addTab(texts.getText(actionBarMailDataButton), mailFeature.getMailDataPanel());
            mainFrame.add(tabs, BorderLayout.CENTER);
            toolBar.add(new AbstractAction(texts.getText(menuMailConfigItem))
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    mailFeature.showConfig(mainFrame, e);
                }
            });
        }
        else
        {
            mainFrame.add(viewerBean, BorderLayout.CENTER);
        }
        mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        mainFrame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                // While the native starter runs, a closed silent-run viewer only goes back into hiding.
                if (silentRun && !silentRunNativeStarterExited)
                {
                    mainFrame.setVisible(false);
                    resetView();
                    silentRunWakeupDone = false;
                }
                else
                {
                    exitApplication(!StringTool.isTrue(ConfigStore.instance().getProperty(suppressExitKey)));
                }
            }
        });
        mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);

        silentRun = SystemCheck.isSilentMode();
        if (silentRun)
        {
            commandServer = new SocketCommandServer(
                    Integer.parseInt(ConfigStore.instance().getPropertyOr(socketCommandPortKey, defaultSocketPort)),
                    viewerName);
            new SilentRunHandler(this).register(commandServer);
        }
        else
        {
            makeFrameVisible();
            if (files.length > 0)
            {
                showFiles(files);
            }
        }
    }

    /**
     * The tool bar of the main frame: full screen, the print commands and the licence key import, named from the
     * viewer's texts (JIVEX_DV) by their registry, as the print commands are.
     */
    JToolBar createToolBar(Frame frame)
    {
        ResourceActionRegistry registry = ResourceManager.getRegistry(ResourcePath.JIVEX_DV);
        BaseAction fullscreen = new FullscreenAction(frame, viewerBean);
        BaseAction importLicenseKey = new ImportLicenseKeyAction(licenseDir.getPath(), frame, this);
        registry.register(fullscreen);
        registry.register(importLicenseKey);
        JToolBar toolBar = new JToolBar();
        toolBar.add(fullscreen);
        for (BaseAction printAction : registerPrintActions(frame, viewerBean))
        {
            toolBar.add(printAction);
        }
        toolBar.add(importLicenseKey);
        return toolBar;
    }

    /**
     * The export commands of the viewer's context menu (image, matrix, series, study): the menu takes them from the
     * viewer's registry, or the client's, by the licence.
     */
    public static void registerExportActions(Frame mainFrame, ExtendedViewerBean viewerBean)
    {
        for (ResourcePath path : new ResourcePath[] { ResourcePath.JIVEX_DV, ResourcePath.JIVEX_CLIENT })
        {
            ResourceActionRegistry registry = ResourceManager.getRegistry(path);
            registry.register(new ImageExportAction(null, mainFrame, viewerBean));
            registry.register(new MatrixExportAction(null, mainFrame, viewerBean));
            registry.register(new SeriesExportAction(null, mainFrame, viewerBean));
            registry.register(new StudyExportAction(null, mainFrame, viewerBean));
        }
    }

    /**
     * The viewer's requests to its host, answered by the DICOM viewer: the user's rights (GETUSERRIGHTS, asked by the
     * series generator) are those of the session, as the login connection hands them on (the text "null" where no
     * login gave any); a series the viewer generated (the series generator's recording, CaptureEvent ONESERIES) is
     * kept in the viewer's image list beside the series it was made from (SeriesGenerator2.storeSeries), since the
     * DICOM viewer has no archive, and the request is answered as taken.
     */
    public static void registerHostRequests(final ExtendedViewerBean viewerBean)
    {
        EventRegistry.register(RVEventGroup.VB_Client_Connection, new NamedPropertyListener()
        {
            @Override
            public String getName()
            {
                return "DVHostRequests";
            }

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (evt instanceof ViewerEvent
                        && ((ViewerEvent) evt).getType() == ViewerEvent.ViewerEventType.GETUSERRIGHTS)
                {
                    ((ViewerEvent) evt).setReturnValue(String.valueOf(SessionInfo.getInstance().getRole()));
                }
                else if (evt instanceof CaptureEvent
                        && ((CaptureEvent) evt).getType() == CaptureEvent.CaptureEventType.ONESERIES)
                {
                    SeriesGenerator2.storeSeries(((CaptureEvent) evt).getImageCollection(), viewerBean.getModelAccessor());
                    ((CaptureEvent) evt).setReturnValue(Boolean.TRUE);
                }
            }
        });
    }

    /**
     * The print commands of the tool bar (image, series, matrix, view), also put in the viewer's and the client's
     * registry, whose paper print entries the context menu's print submenu takes by command key.
     */
    public static BaseAction[] registerPrintActions(Frame parent, ExtendedViewerBean bean)
    {
        BaseAction[] printActions = { new ImagePrintAction(parent, bean), new SeriesPrintAction(parent, bean),
                new MatrixPrintAction(parent, bean), new ViewPrintAction(parent, bean) };
        for (ResourcePath path : new ResourcePath[] { ResourcePath.JIVEX_DV, ResourcePath.JIVEX_CLIENT })
        {
            ResourceActionRegistry registry = ResourceManager.getRegistry(path);
            for (BaseAction printAction : printActions)
            {
                registry.register(printAction);
            }
        }
        return printActions;
    }

    private static File[] toFiles(String[] paths)
    {
        File[] files = new File[paths.length];
        for (int i = 0; i < paths.length; i++)
        {
            files[i] = new File(paths[i]);
        }
        return files;
    }

    /**
     * Shows the files a content XML refers to, in place of the current ones.
     */
    void openContentXML(File contentXML)
    {
        try
        {
            File[] files = JiveImageListParser.parseImageList(contentXML);
            resetView();
            showFiles(files);
        }
        catch (Exception e)
        {
            logger.error(failedPrefix + e, e);
        }
    }

    private boolean isNonMedicalProduct()
    {
        return licence.getProductLicenseCount(VisusLicenseConstants.LICENSE_PRODUCT_NON_MEDICAL) > 0;
    }

    /**
     * Shows the main frame; the first time only after the user has agreed to the licence (also in silent run, whose
     * frame first shows at the wakeup).
     */
    void makeFrameVisible()
    {
        if (!licenceAgreed)
        {
            LicenseBoxPanel licenseBox = new LicenseBoxPanel(mainFrame, isNonMedicalProduct());
            licenseBox.showAboutBox();
            licenseBox.release();
            if (!licenseBox.accepted)
            {
                exitApplication(true);
            }
            licenceAgreed = true;
        }
        mainFrame.setVisible(true);
        mainFrame.toFront();
    }

    /**
     * Releases the viewer and its frame; the virtual machine ends only with exitVM.
     */
    void exitApplication(boolean exitVM)
    {
        if (mailFeature != null)
        {
            mailFeature.destroy();
        }
        if (commandServer != null)
        {
            commandServer.shutdown();
        }
        if (startUpServer != null)
        {
            startUpServer.stop();
        }
        viewerBean.destructor();
        mainFrame.dispose();
        if (exitVM)
        {
            System.exit(0);
        }
    }

    /**
     * @return true if the licence of the viewer's DICOM e-mail has run out
     */
    public boolean isMailLicenceExpired()
    {
        Date expiry = licence.getProductExpirationDate(VisusLicenseConstants.LICENSE_PRODUCT_DVMAIL);
        return expiry != null && expiry.before(new Date());
    }

    public void resetView()
    {
        try
        {
            viewerBean.reset();
        }
        catch (Exception e)
        {
            logger.error(failedPrefix + e, e);
        }
    }

    /**
     * Shows the files in the viewer; a content XML given alone shows the files it lists.
     */
    public void showFiles(File[] files)
    {
        if (files.length == 1 && contentXmlFile.equalsIgnoreCase(files[0].getName()))
        {
            openContentXML(files[0]);
            return;
        }
        viewerBean.showFiles(files);
    }

    /**
     * Reads the licence keys again after a key was imported.
     */
    @Override
    public void licenseChanged(LicenseEvent event)
    {
        try
        {
            licence = loadLicence();
        }
        catch (IOException e)
        {
            logger.error(failedPrefix + e, e);
        }
    }
}
