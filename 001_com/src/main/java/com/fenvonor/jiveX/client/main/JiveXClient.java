package com.fenvonor.jiveX.client.main;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.presentation.DicomParser;
import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.jiveX.client.actions.print.commands.AbstractPrintAction;
import com.fenvonor.jiveX.client.callback.ResponseHandler;
import com.fenvonor.jiveX.client.colordepth.ColorDepthChecker;
import com.fenvonor.jiveX.client.dicomsend.NodeCache;
import com.fenvonor.jiveX.client.dicomsend.RequestSender;
import com.fenvonor.jiveX.client.dicomsend.config.DicomSendConfiguration;
import com.fenvonor.jiveX.client.dicomsend.config.DicomSendConfigurator;
import com.fenvonor.jiveX.client.dicomsend.config.NodeConfiguration;
import com.fenvonor.jiveX.client.dicomsend.config.SendConfiguration;
import com.fenvonor.jiveX.client.dicomsend.items.StudyItem;
import com.fenvonor.jiveX.client.jiveXViewer.JiveXViewer;
import com.fenvonor.jiveX.client.net.JiveTCPConnection;
import com.fenvonor.jiveX.client.net.RemoteDBAccessor;
import com.fenvonor.jiveX.client.requestservice.RequestServiceRegistry;
import com.fenvonor.jiveX.client.services.dicomsend.config.ConfigMapper;
import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.jiveX.client.tools.systemcheck.CheckState;
import com.fenvonor.jiveX.client.tools.systemcheck.ClientRequirementCheck;
import com.fenvonor.jiveX.client.userservice.UserService;
import com.fenvonor.jiveX.client.userservice.UserServiceFactory;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.message.ConnectionErrorMessage;
import com.fenvonor.jiveX.general.message.Controller;
import com.fenvonor.jiveX.general.message.CreatePrintJobRequestMessage;
import com.fenvonor.jiveX.general.message.CreatePrintJobRespondMessage;
import com.fenvonor.jiveX.general.message.EndMessage;
import com.fenvonor.jiveX.general.message.ImageRequestCompletedMessage;
import com.fenvonor.jiveX.general.message.ImageRequestFileMessage;
import com.fenvonor.jiveX.general.message.ImageRequestMessage;
import com.fenvonor.jiveX.general.message.ImageResponseMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.LogoutMessage;
import com.fenvonor.jiveX.general.message.LogoutRespondMessage;
import com.fenvonor.jiveX.general.message.MainListener;
import com.fenvonor.jiveX.general.message.QueryPatientHistoryRequestMessage;
import com.fenvonor.jiveX.general.message.QueryPatientHistoryResponseMessage;
import com.fenvonor.jiveX.general.message.QueryWorklistRequestMessage;
import com.fenvonor.jiveX.general.message.QueryWorklistResultMessage;
import com.fenvonor.jiveX.general.message.RequestStudyUpdate;
import com.fenvonor.jiveX.general.message.RequestStudyUpdateBagMessage;
import com.fenvonor.jiveX.general.message.ResultRequestMessage;
import com.fenvonor.jiveX.general.message.ResultResponseMessage;
import com.fenvonor.jiveX.general.message.SendImageMessage;
import com.fenvonor.jiveX.general.message.SendStudyStatus;
import com.fenvonor.jiveX.general.message.ServerInfoRequestMessage;
import com.fenvonor.jiveX.general.message.ServerInfoResponseMessage;
import com.fenvonor.jiveX.tools.database.general.JiveXTableDefinition;
import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.event.events.RVEventResult;
import com.fenvonor.jiveX.tools.net.LoginException;
import com.fenvonor.jiveX.tools.net.RemoteTCPConnection;
import com.fenvonor.jiveX.tools.net.UuidRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.result.ResultConfigBean;
import com.fenvonor.jiveX.tools.result.editor.ResultEditorModel;
import com.fenvonor.jiveX.tools.result.view.ResultDisplay;
import com.fenvonor.jiveX.tools.swing.VisusMainFrame;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.configuration.LoginServerConfiguration;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.util.property.ArgsProperties;
import com.fenvonor.tools.util.property.ConfigStore;
import com.fenvonor.tools.util.property.DefaultPropertySource;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The review client: logs the user in to the communication server, shows the server's worklist and loads the
 * studies chosen there (and their priors) into the viewer bean, sends studies to the DICOM nodes the server names
 * and stores the results written for them in the suite's result editor (its text modules come from the server's
 * resource service). It joins the message bus ({@link Controller}: the images of the server
 * and of {@link JiveXClientFileAccessor} reach the viewer bean through it), the connections of
 * {@link RemoteDBAccessor}, the request and user services, the start checks and the DICOM send.
 * <p>
 * Start: <code>JiveXClient -server HOST -port PORT [-user NAME [-password PASSWORD]] [FILE|FOLDER ...]</code>;
 * without a password the client's login dialog asks for it. Files and folders are shown as the viewer shows them.
 */
public class JiveXClient implements MainListener
{
	private static final Logger logger = LoggerFactory.getInstance("jx.client.main");

	/** the start arguments: server host and port, login name and password, client version */
	static final String serverKey = "server";
	static final String portKey = "port";
	static final String userKey = "user";
	static final String passwordKey = "password";

	/** the client's version when the start names none: the newest product version of the licence constants */
	static final String defaultClientVersion = "5.5.0";

	/** the columns of the worklist the client asks the server for */
	static final String[] worklistFields = { "patientsName", "patientsID", "patientsBirthDate", "studyDate", "modalitiesInStudy",
		"studyDescription", "accessionNumber", "numberOfStudyRelatedImages", "studyInstanceUID", "jiveStudyDataID" };

	/** the worklist's page size */
	static final int worklistMaxRows = 500;

	/** receiver ID of the file loads (the file accessor's images) */
	static final int fileReceiverID = 1;

	/** receiver ID of the server's image loads */
	static final int serverReceiverID = 2;

	/** the viewer bean the images go into; read by the end-of-transmission tasks */
	ExtendedViewerBean vb;

	private final Controller controller = new Controller();

	private final JiveXClientFileAccessor fileAccessor;

	private final JiveTCPConnection loginConnection;

	private final RemoteDBAccessor dbAccessor;

	private final VisusVersionString clientVersion;

	private final Sessions sessions = new Sessions();

	private final DicomSendConfiguration dicomSendConfiguration = new DicomSendConfiguration();

	private final NodeCache nodeCache = new NodeCache(dicomSendConfiguration);

	private final IconResourceManager texts = ResourceCache.getBundle(ResourcePath.JIVEX_CLIENT);

	private final WorklistModel worklist = new WorklistModel();

	private VisusMainFrame mainFrame;

	private VisusTableViewer<Vector<Object>> worklistViewer;

	private JTabbedPane tabs;

	/** the suite's result display (result editor with its text modules) on the viewer's result model */
	private ResultDisplay resultDisplay;

	private JPanel resultTab;

	/** stores the result shown when the result editor's save command is given */
	private final RVEventListener resultSaveListener = new RVEventListener()
	{
		@Override
		public void propertyChange(final PropertyChangeEvent event)
		{
			if (event instanceof RVEventResult && ((RVEventResult) event).getType() == RVEventResult.RVEventResultType.SAVE
				&& resultDisplay != null && event.getSource() == resultDisplay.getResultEditor())
			{
				SwingUtilities.invokeLater(JiveXClient.this::saveShownResult);
			}
		}

		@Override
		public String getName()
		{
			return "JiveXClient";
		}
	};

	private UserService userService;

	private CheckState checkState;

	private String loginError = "";

	private boolean loggedIn;

	/**
	 * @param host the communication server's host
	 * @param port its port
	 */
	public JiveXClient(final String host, final int port, final VisusVersionString clientVersion) throws IOException
	{
		this.clientVersion = clientVersion;
		loginConnection = new JiveTCPConnection(RemoteTCPConnection.JIVEX_SERVER, host, port, 30000, clientVersion, sessions);
		dbAccessor = new RemoteDBAccessor(loginConnection);
		controller.addMainListener(this);
		fileAccessor = new JiveXClientFileAccessor(controller);
		dicomSendConfiguration.register();
	}

	public static void main(final String[] args) throws Exception
	{
		ConfigStore.instance().addLayer(new ArgsProperties(args));
		ConfigStore.instance().addLayer(new DefaultPropertySource());
		final List<File> files = new ArrayList<File>();
		for (int i = 0; i < args.length; i++)
		{
			if (!args[i].startsWith("-") && (i == 0 || !args[i - 1].startsWith("-")))
			{
				files.add(new File(args[i]).getAbsoluteFile());
			}
		}
		String host = ConfigStore.instance().getPropertyOr(serverKey, "localhost");
		int port = Integer.parseInt(ConfigStore.instance().getPropertyOr(portKey, "4444"));
		VisusVersionString version = new VisusVersionString(ConfigStore.instance().getPropertyOr(ConfigStore.PRODUCT_VERSION, defaultClientVersion));
		final JiveXClient client = new JiveXClient(host, port, version);
		if (ColorDepthChecker.isColorDepthInsufficient() && !new ColorDepthChecker().showColorDepthWarning(null))
		{
			System.exit(0);
		}
		final String user = ConfigStore.instance().getProperty(userKey);
		final String password = ConfigStore.instance().getProperty(passwordKey);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					client.start();
					boolean loggedIn = password != null ? client.login(user, password) : client.askForLogin(user);
					if (!loggedIn)
					{
						if (password != null) JOptionPane.showMessageDialog(client.mainFrame, client.getLoginError());
						client.exit(true);
						return;
					}
					client.mainFrame.setVisible(true);
					client.refreshWorklist();
					if (!files.isEmpty()) client.showFiles(files.toArray(new File[files.size()]));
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
	 * Builds the main frame: the worklist with its commands, and the viewer bean.
	 */
	void start() throws Exception
	{
		mainFrame = new VisusMainFrame(texts.lookup("clientTitle"));
		vb = new ExtendedViewerBean();
		vb.setParentFrame(mainFrame);

		JPanel worklistPanel = new JPanel();
		worklistViewer = new VisusTableViewer<Vector<Object>>(worklistPanel);
		worklistViewer.setTableModel(worklist);
		worklistViewer.setSortable(true);
		worklistViewer.setFilteringEnabled(true);
		JPanel worklistTab = new JPanel(new BorderLayout());
		worklistTab.add(worklistPanel, BorderLayout.CENTER);
		JToolBar commands = new JToolBar();
		commands.add(action("worklistRefresh", this::refreshWorklist));
		commands.add(action("studyOpen", () -> openStudy(selectedStudy())));
		commands.add(action("priorOpen", this::openPriorOfSelected));
		commands.add(action("studySend", this::sendSelectedStudy));
		commands.add(action("resultWrite", this::writeResultOfSelected));
		commands.add(action("passwordChange", this::askForPasswordChange));
		commands.add(action("logout", () -> exit(true)));
		worklistTab.add(commands, BorderLayout.NORTH);

		resultTab = new JPanel(new BorderLayout());
		resultDisplay = new ResultDisplay(resultTab, vb.getModelAccessor().getResultModel(), true, UIManager.getFont("TextPane.font"),
			new ResultConfigBean(new ConfigurationElement("Result")));
		resultTab.add(resultDisplay, BorderLayout.CENTER);
		RVEventManagerAccess.addListener(RVEventGroup.StudyManager, resultSaveListener);

		tabs = new JTabbedPane();
		tabs.addTab(texts.lookup("worklistTab"), worklistTab);
		tabs.addTab(texts.lookup("viewerTab"), vb);
		tabs.addTab(texts.lookup("resultTab"), resultTab);
		mainFrame.add(tabs, BorderLayout.CENTER);
		mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		mainFrame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(final WindowEvent e)
			{
				exit(true);
			}
		});
		mainFrame.setSize(1280, 900);
	}

	private AbstractAction action(final String key, final Runnable command)
	{
		return new AbstractAction(texts.lookup(key))
		{
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent e)
			{
				try
				{
					command.run();
				}
				catch (RuntimeException ex)
				{
					logger.error(key + " failed: " + ex, ex);
					JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), texts.lookup("error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		};
	}

	/**
	 * Asks for the login in the client's login dialog until it succeeds or the user cancels it.
	 */
	boolean askForLogin(final String user)
	{
		String password = loginConnection.askForLogin(mainFrame, user, System.getProperty("user.name"));
		if (password == null) return false;
		onLogin(loginConnection.getLoginMessage().getName(), password);
		return true;
	}

	/**
	 * Logs the user in to the login server; the session, the services and the DICOM send take the login up.
	 *
	 * @return false if the server refused the login or could not be reached; {@link #getLoginError()} says why
	 */
	public boolean login(final String user, final String password)
	{
		if (!loginConnection.loginRetrying(user, password, System.getProperty("user.name"), 0, false))
		{
			loginError = loginConnection.getLastError();
			return false;
		}
		onLogin(user, password);
		return true;
	}

	private void onLogin(final String user, final String password)
	{
		loginError = "";
		loggedIn = true;
		SessionInfo session = SessionInfo.getInstance();
		session.setUserName(user);
		session.setLoginPassword(password);
		session.setAuthUserName(user);
		session.setRole(loginConnection.getUserRights());
		session.setDisplayName(displayName());
		// the text annotation templates file and fetch group templates under the session token: the user's group
		session.setSessionToken(loginConnection.getUserGroupName());
		session.setLoggedIn(true);
		// the server the client logged in to, by its address: its resource service (text modules, templates) is reached there
		LoginServerConfiguration.getInstance().setLoginServerName(loginConnection.getHost());
		dbAccessor.setReady(true);
		if (vb != null) vb.setUserName(user, session.getRole());
		if (vb != null) registerPrintActions();
		if (resultDisplay != null)
		{
			ResultEditorModel editorModel = resultDisplay.getResultEditor().getResultEditorModel();
			editorModel.setUserName(user);
			editorModel.setUserGroupName(loginConnection.getUserGroupName());
			editorModel.setUserRights(loginConnection.getUserRights());
			editorModel.setLoginServerName(LoginServerConfiguration.getInstance().getLoginServerName());
		}

		RequestServiceRegistry.getInstance().configure(dbAccessor, sessions, clientVersion);
		userService = UserServiceFactory.getInstance();
		new DicomSendConfigurator(new ConfigMapper()).apply(NodeConfiguration.create(null, dbAccessor),
			SendConfiguration.create(null, null, loginConnection.getName()), dicomSendConfiguration, nodeCache);
		runStartChecks();
		logger.info("logged in: " + user + " at " + dbAccessor.getStatus());
	}

	/**
	 * The image context menu's print entries: the viewer's print actions, as the DICOM viewer registers them, and the
	 * same actions under the DICOM print keys, handed the DICOM printers of the login; their print jobs go onto the
	 * message bus, which hands them to the server ({@link #processEvent}).
	 */
	private void registerPrintActions()
	{
		Vector<ClientPrinterConfiguration> printers = loginConnection.getDicomPrinterConfigurations();
		ResourceActionRegistry registry = ResourceManager.getRegistry(ResourcePath.JIVEX_CLIENT);
		for (BaseAction print : JiveXViewer.registerPrintActions(mainFrame, vb))
		{
			if (printers != null && !printers.isEmpty())
				registry.register(((AbstractPrintAction) print).toDicomPrint(printers.toArray(new ClientPrinterConfiguration[0]), controller));
		}
	}

	private String displayName()
	{
		String first = loginConnection.getFirstname();
		String last = loginConnection.getSurname();
		if (first == null && last == null) return loginConnection.getLoginMessage().getName();
		return ((first != null ? first + " " : "") + (last != null ? last : "")).trim();
	}

	/**
	 * The start checks of the client (version of client and server, Citrix, fingerprint, the NMP licence check of
	 * the client's own issue checker; the graphic card checks on Windows, whose drivers they read); blocking issues
	 * are shown in the issue dialog.
	 */
	private void runStartChecks()
	{
		checkState = new CheckState(clientVersion, queryServerVersion());
		checkState.setHardwareFlags(OSVersion.isWindows(), false, false);
		ClientRequirementCheck check = ClientRequirementCheck.getInstance();
		check.checkAllRequirements(checkState, 0);
		if (checkState.isBlocking() && mainFrame != null) check.showIssueDialog();
	}

	/**
	 * The server's version from its server infos (the product version entry); the client's own if the server
	 * names none.
	 */
	private VisusVersionString queryServerVersion()
	{
		try
		{
			for (JiveMessage answer : dbAccessor.request(new ServerInfoRequestMessage(), a -> a instanceof ServerInfoResponseMessage, null))
			{
				if (answer instanceof ServerInfoResponseMessage)
				{
					Hashtable infos = ((ServerInfoResponseMessage) answer).getServerInfos();
					Object version = infos != null ? infos.get(ConfigStore.PRODUCT_VERSION) : null;
					if (version != null) return new VisusVersionString(version.toString());
				}
			}
		}
		catch (LoginException | IOException e)
		{
			logger.warn("server infos could not be read: " + e.getMessage());
		}
		return clientVersion;
	}

	public String getLoginError()
	{
		return loginError;
	}

	public boolean isLoggedIn()
	{
		return loggedIn;
	}

	/**
	 * Changes the password of the user logged in; later logins (the services' too) use the new one.
	 */
	public boolean changePassword(final String oldPassword, final String newPassword)
	{
		String user = SessionInfo.getInstance().getContent();
		if (!loginConnection.changePassword(user, oldPassword, newPassword)) return false;
		loginConnection.setLoginPassword(newPassword);
		SessionInfo.getInstance().setLoginPassword(newPassword);
		return true;
	}

	private void askForPasswordChange()
	{
		String oldPassword = JOptionPane.showInputDialog(mainFrame, texts.lookup("passwordOld"));
		if (oldPassword == null) return;
		String newPassword = JOptionPane.showInputDialog(mainFrame, texts.lookup("passwordNew"));
		if (newPassword == null) return;
		JOptionPane.showMessageDialog(mainFrame, texts.lookup(changePassword(oldPassword, newPassword) ? "passwordChanged" : "passwordNotChanged"));
	}

	/**
	 * Logs the user out at the server and closes the connections; the session is cleared and the viewer emptied.
	 */
	public void logout()
	{
		if (!loggedIn) return;
		try
		{
			dbAccessor.request(new LogoutMessage(), a -> a instanceof LogoutRespondMessage, null);
		}
		catch (LoginException | IOException e)
		{
			logger.warn("logout at the server failed: " + e.getMessage());
		}
		dbAccessor.close();
		SessionInfo.getInstance().clear();
		loggedIn = false;
		if (vb != null) vb.resetImageViewer();
	}

	void exit(final boolean exitVM)
	{
		logout();
		fileAccessor.stop();
		RVEventManagerAccess.removeListener(RVEventGroup.StudyManager, resultSaveListener);
		if (resultDisplay != null) resultDisplay.clear();
		if (vb != null) vb.destructor();
		if (mainFrame != null) mainFrame.dispose();
		if (exitVM) System.exit(0);
	}

	/**
	 * Asks the server for the worklist (the studies it holds, in the given order) and shows it.
	 *
	 * @param orderBy the worklist field to sort by, or null for the server's order
	 * @return the rows, one value per field of {@link #worklistFields}
	 */
	public List<Vector<Object>> queryWorklist(final String orderBy, final boolean ascending) throws LoginException, IOException
	{
		Vector<String> order = orderBy != null ? new Vector<String>(Collections.singletonList(orderBy)) : null;
		QueryWorklistRequestMessage request = new QueryWorklistRequestMessage(new Vector<String>(Arrays.asList(worklistFields)), null,
			QueryWorklistRequestMessage.TYPE_ALL, JiveXTableDefinition.STUDY, 0, worklistMaxRows, order, ascending);
		List<Vector<Object>> rows = new ArrayList<Vector<Object>>();
		for (JiveMessage answer : dbAccessor.request(request, a -> a instanceof QueryWorklistResultMessage, null))
		{
			if (answer instanceof QueryWorklistResultMessage && ((QueryWorklistResultMessage) answer).getData() != null)
			{
				for (Object row : ((QueryWorklistResultMessage) answer).getData())
				{
					rows.add(new Vector<Object>((List<?>) row));
				}
			}
		}
		worklist.setElements(rows);
		return rows;
	}

	void refreshWorklist()
	{
		try
		{
			queryWorklist(null, true);
		}
		catch (LoginException | IOException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * @return the worklist's rows as shown
	 */
	public List<Vector<Object>> getWorklist()
	{
		return worklist.getAllElements();
	}

	private Vector<Object> selectedRow()
	{
		// the table shows the viewer's sorted rows: the element of the selected row, not the model's row of that index
		Vector<Object> row = worklistViewer.getSelectedElement();
		if (row == null) throw new IllegalStateException(texts.lookup("noStudySelected"));
		return row;
	}

	private String selectedStudy()
	{
		return (String) selectedRow().get(field("studyInstanceUID"));
	}

	static int field(final String name)
	{
		return Arrays.asList(worklistFields).indexOf(name);
	}

	/**
	 * Loads a study's images from the server into the viewer bean (in the background; the images reach the bean
	 * through the message bus) and shows the viewer.
	 *
	 * @return the load's request ID
	 */
	public String openStudy(final String studyInstanceUID)
	{
		final ImageRequestMessage request = new ImageRequestMessage(null, studyInstanceUID, null, null, "open study");
		final String requestID = UUID.randomUUID().toString();
		request.setRequestID(requestID);
		request.senderID = serverReceiverID;
		Thread load = new Thread(() -> {
			try
			{
				dbAccessor.request(request, a -> a instanceof ImageRequestCompletedMessage, this::receive);
			}
			catch (LoginException | IOException e)
			{
				logger.error("loading study " + studyInstanceUID + " failed: " + e, e);
				controller.fireEvent(new ConnectionErrorMessage(e.getMessage()));
			}
		}, "StudyLoad-" + studyInstanceUID);
		load.start();
		if (tabs != null) tabs.setSelectedComponent(vb);
		return requestID;
	}

	/**
	 * The server's answers to an image request go onto the message bus: the images as the bus's image messages.
	 */
	private void receive(final JiveMessage answer)
	{
		if (answer instanceof ImageResponseMessage)
		{
			ImageResponseMessage image = (ImageResponseMessage) answer;
			SendImageMessage sem = new SendImageMessage(image.image, image.receiverID);
			sem.imageNumber = image.imageNumber;
			sem.totalImages = image.totalImages;
			sem.setConnectionName(image.getConnectionName() != null ? image.getConnectionName() : dbAccessor.getSelectedConnection().getName());
			controller.fireEvent(sem);
		}
		else
		{
			controller.fireEvent(answer);
		}
	}

	/**
	 * The studies of the same patient as the given one that the server holds, the given one not among them.
	 */
	public List<String> queryPriors(final String studyInstanceUID) throws LoginException, IOException
	{
		List<String> priors = new ArrayList<String>();
		for (JiveMessage answer : dbAccessor.request(new QueryPatientHistoryRequestMessage(studyInstanceUID),
			a -> a instanceof QueryPatientHistoryResponseMessage, null))
		{
			if (answer instanceof QueryPatientHistoryResponseMessage && ((QueryPatientHistoryResponseMessage) answer).getStudyNodes() != null)
			{
				for (StudyNode study : ((QueryPatientHistoryResponseMessage) answer).getStudyNodes())
				{
					if (!studyInstanceUID.equals(study.getUID())) priors.add(study.getUID());
				}
			}
		}
		return priors;
	}

	private void openPriorOfSelected()
	{
		String study = selectedStudy();
		List<String> priors;
		try
		{
			priors = queryPriors(study);
		}
		catch (LoginException | IOException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
		if (priors.isEmpty())
		{
			JOptionPane.showMessageDialog(mainFrame, texts.lookup("noPriors"));
			return;
		}
		Object prior = JOptionPane.showInputDialog(mainFrame, texts.lookup("priorOpen"), texts.lookup("priorOpen"),
			JOptionPane.QUESTION_MESSAGE, null, priors.toArray(), priors.get(0));
		if (prior != null) openStudy(prior.toString());
	}

	/**
	 * Shows local files and folders, read by the file accessor.
	 */
	public void showFiles(final File[] files)
	{
		for (File file : files)
		{
			if (file.isDirectory())
			{
				controller.fireEvent(new ImageRequestFileMessage(file, fileReceiverID));
			}
			else
			{
				controller.fireEvent(new ImageRequestFileMessage(new Vector<String>(Collections.singletonList(file.getPath())), fileReceiverID));
			}
		}
	}

	/**
	 * The message bus's messages for the client: the images go into the viewer bean (an image already in the list
	 * takes the place of the one there), the end of a load ends the bean's transmission, errors are shown.
	 */
	@Override
	public void processEvent(final JiveMessage message)
	{
		if (message instanceof SendImageMessage)
		{
			insertImage((SendImageMessage) message);
		}
		else if (message instanceof ImageRequestCompletedMessage)
		{
			SwingUtilities.invokeLater(new LoggedEndOfTransmissionA(this, logger));
		}
		else if (message instanceof EndMessage)
		{
			SwingUtilities.invokeLater(new LoggedEndOfTransmissionB(this, logger));
		}
		else if (message instanceof ConnectionErrorMessage)
		{
			logger.error("load failed: " + ((ConnectionErrorMessage) message).getReason());
			if (vb != null) SwingUtilities.invokeLater(vb::setEndOfImageTransmissionOnError);
		}
		else if (message instanceof CreatePrintJobRequestMessage)
		{
			print((CreatePrintJobRequestMessage) message);
		}
	}

	/**
	 * Hands a DICOM print job (made by the viewer's DICOM print) to the server, which prints it on the printer the job
	 * names; a job the server refuses is shown.
	 */
	private void print(final CreatePrintJobRequestMessage job)
	{
		String error = null;
		try
		{
			for (JiveMessage answer : dbAccessor.request(job, a -> a instanceof CreatePrintJobRespondMessage, null))
			{
				if (answer instanceof CreatePrintJobRespondMessage && ((CreatePrintJobRespondMessage) answer).isError())
					error = ((CreatePrintJobRespondMessage) answer).getErrorMessage();
			}
		}
		catch (LoginException | IOException e)
		{
			error = e.getMessage();
		}
		if (error == null)
		{
			logger.info("DICOM print job sent to " + job.getPrinterConfiguration());
			return;
		}
		logger.error("DICOM print on " + job.getPrinterConfiguration() + " failed: " + error);
		final String shown = error;
		SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(mainFrame, shown, texts.lookup("error"), JOptionPane.ERROR_MESSAGE));
	}

	private void insertImage(final SendImageMessage sem)
	{
		if (vb == null || sem.image == null) return;
		boolean last = sem.totalImages > 0 && sem.imageNumber >= sem.totalImages;
		String source = sem.getConnectionName() != null ? sem.getConnectionName() : ExtendedViewerBean.FROMFILESYSTEM;
		try
		{
			DicomParser parser = new DicomParser(new DicomObject(sem.image), new CodecInformation(), new MemoryFlags());
			sem.ddf = parser.getDicomImage();
			DicomImage existing = vb.getImageList().getImageMap().get(sem.ddf.getSopInstanceUid());
			if (existing != null)
			{
				SwingUtilities.invokeLater(new ImageListAddTask(this, vb.getImageList(), sem, existing));
			}
			else
			{
				vb.insertDicomImage(sem.image, source, last, "", null);
			}
		}
		catch (Exception e)
		{
			logger.error("image " + sem.imageNumber + " of " + sem.totalImages + " could not be read: " + e, e);
		}
		if (last)
		{
			// the inserts queued on the event thread run first
			new Thread(sem.receiverID == fileReceiverID ? new EndOfTransmissionDelayA(this) : new EndOfTransmissionDelayB(this),
				"EndOfTransmission").start();
		}
	}

	/**
	 * The DICOM nodes the server lets the user send to, by name.
	 */
	public Map<String, DicomNode> getDicomNodes()
	{
		return nodeCache.getNodes();
	}

	/**
	 * Asks the server to send a study to a DICOM node; the handler gets the server's answer.
	 */
	public void sendStudy(final String studyInstanceUID, final String patientID, final String patientName, final String nodeName,
		final ResponseHandler<String> handler)
	{
		DicomNode node = getDicomNodes().get(nodeName);
		if (node == null) throw new IllegalArgumentException(texts.lookup("unknownNode") + " " + nodeName);
		new RequestSender(dicomSendConfiguration, RequestServiceRegistry.getInstance().getService(RequestServiceRegistry.ServiceType.DICOM_SEND))
			.send(new StudyItem(studyInstanceUID, patientID, patientName, null, false), node, "STUDY", false, handler);
	}

	private void sendSelectedStudy()
	{
		Vector<Object> row = selectedRow();
		List<String> nodes = new ArrayList<String>(getDicomNodes().keySet());
		if (nodes.isEmpty())
		{
			JOptionPane.showMessageDialog(mainFrame, texts.lookup("noNodes"));
			return;
		}
		Object node = JOptionPane.showInputDialog(mainFrame, texts.lookup("studySend"), texts.lookup("studySend"), JOptionPane.QUESTION_MESSAGE,
			null, nodes.toArray(), nodes.get(0));
		if (node == null) return;
		sendStudy((String) row.get(field("studyInstanceUID")), (String) row.get(field("patientsID")), (String) row.get(field("patientsName")),
			node.toString(), new ResponseHandler<String>(
				answer -> SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(mainFrame, answer)),
				error -> SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(mainFrame, error, texts.lookup("error"), JOptionPane.ERROR_MESSAGE))));
	}

	/**
	 * Stores a result for a study at the server.
	 *
	 * @return the study's status as the server answers it after the update
	 */
	public SendStudyStatus storeResult(final String studyInstanceUID, final JiveXResult result) throws LoginException, IOException
	{
		RequestStudyUpdate update = new RequestStudyUpdate();
		update.setStudyInstanceUID(studyInstanceUID);
		update.setResult(result);
		RequestStudyUpdateBagMessage bag = new RequestStudyUpdateBagMessage();
		bag.addRequestStudyUpdate(update);
		for (JiveMessage answer : dbAccessor.request(bag, a -> a instanceof SendStudyStatus, null))
		{
			if (answer instanceof SendStudyStatus) return (SendStudyStatus) answer;
		}
		return null;
	}

	/**
	 * The results the server keeps for a study (by its worklist ID).
	 */
	public JiveXResult[] loadResults(final long jiveStudyDataID) throws LoginException, IOException
	{
		ResultRequestMessage request = new ResultRequestMessage(jiveStudyDataID, ResultRequestMessage.MAIN_RESULT_DISPLAY, 0);
		for (JiveMessage answer : dbAccessor.request(request, a -> a instanceof ResultResponseMessage, null))
		{
			if (answer instanceof ResultResponseMessage && ((ResultResponseMessage) answer).getResults() != null)
				return ((ResultResponseMessage) answer).getResults();
		}
		return new JiveXResult[0];
	}

	/**
	 * Shows the selected study's stored result (or a new one for it) in the suite's result editor, whose text module
	 * list is brought up to date; the editor's save command stores it ({@link #saveShownResult()}).
	 */
	private void writeResultOfSelected()
	{
		Vector<Object> row = selectedRow();
		try
		{
			showResult(row);
		}
		catch (LoginException | IOException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Loads the study's stored result (a new one if the server holds none) into the result editor and shows it.
	 *
	 * @param row the study's worklist row
	 * @return the result shown
	 */
	JiveXResult showResult(final Vector<Object> row) throws LoginException, IOException
	{
		JiveXResult[] stored = loadResults(Long.parseLong(String.valueOf(row.get(field("jiveStudyDataID")))));
		JiveXResult result = stored.length > 0 ? stored[0] : new JiveXResult();
		if (stored.length == 0)
		{
			result.setStudyInstanceUID((String) row.get(field("studyInstanceUID")));
			result.setPatientsName((String) row.get(field("patientsName")));
			result.setPatientsID((String) row.get(field("patientsID")));
			result.setPatientsBirthDate((String) row.get(field("patientsBirthDate")));
		}
		resultDisplay.getResultEditor().updateTextModuleMenu(true);
		vb.getModelAccessor().getResultModel().setResult(result);
		tabs.setSelectedComponent(resultTab);
		return result;
	}

	/**
	 * Stores the result shown in the result editor, with the text written there, at the server.
	 */
	void saveShownResult()
	{
		resultDisplay.updateResultDisplayModel();
		JiveXResult result = vb.getModelAccessor().getResultModel().getResult();
		if (result == null) return;
		result.setPhysician(SessionInfo.getInstance().getContent());
		try
		{
			storeResult(result.getStudyInstanceUID(), result);
		}
		catch (LoginException | IOException e)
		{
			logger.error("storing the result of " + result.getStudyInstanceUID() + " failed: " + e, e);
			JOptionPane.showMessageDialog(mainFrame, e.getMessage(), texts.lookup("error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public ResultDisplay getResultDisplay()
	{
		return resultDisplay;
	}

	public RemoteDBAccessor getDBAccessor()
	{
		return dbAccessor;
	}

	public UserService getUserService()
	{
		return userService;
	}

	public CheckState getCheckState()
	{
		return checkState;
	}

	public ExtendedViewerBean getViewerBean()
	{
		return vb;
	}

	/**
	 * The session IDs the server handed out, by connection and user.
	 */
	static class Sessions implements UuidRegistry
	{
		private final Map<String, UUID> ids = Collections.synchronizedMap(new HashMap<String, UUID>());

		@Override
		public UUID lookupUuid(final String connectionName, final String uid)
		{
			return ids.get(connectionName + "/" + uid);
		}

		@Override
		public void storeUuid(final String connectionName, final String uid, final UUID sessionID)
		{
			if (sessionID != null) ids.put(connectionName + "/" + uid, sessionID);
		}

		@Override
		public void removeUuid(final String connectionName, final String uid)
		{
			ids.remove(connectionName + "/" + uid);
		}
	}

	/**
	 * The worklist's rows: one value per field of {@link JiveXClient#worklistFields}.
	 */
	static class WorklistModel extends VisusTableModel<Vector<Object>>
	{
		@Override
		public int getColumnCount()
		{
			return worklistFields.length;
		}

		@Override
		public String getColumnName(final int column)
		{
			return ResourceCache.getBundle(ResourcePath.JIVEX_CLIENT).lookup("worklist." + worklistFields[column]);
		}

		@Override
		public Object getValueAt(final int row, final int column)
		{
			Vector<Object> values = listRowData.get(row);
			return column < values.size() ? values.get(column) : null;
		}
	}
}
