// Stand-in for the communication server that the review client logs in to. The server is another program
// (a host), not in this code; this plain program answers the client's own TCP protocol
// (jiveX.general.message over TCPMessageSendUtils) on this machine's loopback, for trying the client out.
// Answered: a LoginMessage is checked against the one user and password of the settings and answered with a
// LoginRPMessage (with the DICOM nodes and printers of the settings); after a login, a ChangePwdMessage with the right
// old password replaces the password (in memory, until the stand-in stops) and is answered with a ChangePwdRPMessage;
// an EndMessage ends the connection. Every other request is only read after a login and is answered with the
// project's messages, then an EndMessage: the worklist (QueryWorklistRequestMessage), the patient history
// (QueryPatientHistoryRequestMessage), image requests (ImageRequestMessage: the files as ImageResponseMessages,
// then ImageRequestCompletedMessage), the results stored (RequestStudyUpdateBagMessage -> SendStudyStatus) and
// asked for (ResultRequestMessage), the DICOM send (RequestSendMessage: the files are sent with the toolkit's
// C-STORE SCU to the node, RespondSendMessage), the DICOM print jobs (CreatePrintJobRequestMessage: recorded, with
// its printer, film layout and images, in the list getPrintJobs gives; CreatePrintJobRespondMessage), the user
// service's group and user names, the server infos and the logout. The answers come from the DICOM files of the
// folder of the settings (StudyFolder). With the setting rmiPort, it also offers the resource service the client
// reaches over RMI (ResourceStore: the result editor's text modules), in an RMI registry on that loopback port.
//
// Start: ./run.sh com.fenvonor.jiveX.server.standin.ServerStandIn /ABSOLUTE/PATH/standin.properties
// with the settings  port=<loopback port, 0 = any free one>  user=<login name>  password=<password>
// and optionally  rights=<user rights text>  group=<user group name>  folder=<folder of DICOM files>
// nodes=<NAME=AETITLE@host:port, more separated by ;>  version=<server version, default 5.5.0>
// printers=<NAME=FILMSIZE,…:ROWSxCOLUMNS,…, more separated by ;: DICOM printers with their film sizes (e.g.
// 14INX17IN) and image display formats, the first of each preselected; portrait or landscape>
// rmiPort=<loopback port of the resource service's RMI registry, 0 = any free one; the client is started with
// -Drmi_registry_port=<that port>>.

package com.fenvonor.jiveX.server.standin;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.dimse.DicomStorageClassUser;
import com.fenvonor.dicomTk.informationmodel.PatientNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.dicomTk.print.DisplayFormatDefinition;
import com.fenvonor.dicomTk.print.DisplayFormatRangeSelectedSet;
import com.fenvonor.dicomTk.print.OrientationSelectedSet;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;
import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.message.ChangePwdMessage;
import com.fenvonor.jiveX.general.message.ChangePwdRPMessage;
import com.fenvonor.jiveX.general.message.CreatePrintJobRequestMessage;
import com.fenvonor.jiveX.general.message.CreatePrintJobRespondMessage;
import com.fenvonor.jiveX.general.message.EndMessage;
import com.fenvonor.jiveX.general.message.ErrorMessage;
import com.fenvonor.jiveX.general.message.ImageRequestCompletedMessage;
import com.fenvonor.jiveX.general.message.ImageRequestMessage;
import com.fenvonor.jiveX.general.message.ImageResponseMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.LoginMessage;
import com.fenvonor.jiveX.general.message.LoginRPMessage;
import com.fenvonor.jiveX.general.message.LogoutMessage;
import com.fenvonor.jiveX.general.message.LogoutRespondMessage;
import com.fenvonor.jiveX.general.message.QueryPatientHistoryRequestMessage;
import com.fenvonor.jiveX.general.message.QueryPatientHistoryResponseMessage;
import com.fenvonor.jiveX.general.message.QueryWorklistRequestMessage;
import com.fenvonor.jiveX.general.message.QueryWorklistResultMessage;
import com.fenvonor.jiveX.general.message.RequestSendMessage;
import com.fenvonor.jiveX.general.message.RequestStudyUpdate;
import com.fenvonor.jiveX.general.message.RequestStudyUpdateBagMessage;
import com.fenvonor.jiveX.general.message.RespondSendMessage;
import com.fenvonor.jiveX.general.message.ResultRequestMessage;
import com.fenvonor.jiveX.general.message.ResultResponseMessage;
import com.fenvonor.jiveX.general.message.SendStudyStatus;
import com.fenvonor.jiveX.general.message.ServerInfoRequestMessage;
import com.fenvonor.jiveX.general.message.ServerInfoResponseMessage;
import com.fenvonor.jiveX.general.message.TCPMessageSendUtils;
import com.fenvonor.jiveX.general.message.rvuserconncetor.GetAllUserGroupNamesRequestMessage;
import com.fenvonor.jiveX.general.message.rvuserconncetor.GetAllUserGroupNamesResponseMessage;
import com.fenvonor.jiveX.general.message.rvuserconncetor.GetAllUserNamesInGroupRequestMessage;
import com.fenvonor.jiveX.general.message.rvuserconncetor.GetAllUserNamesInGroupResponseMessage;
import com.fenvonor.jiveX.general.message.rvuserconncetor.enumeration.ResponseStatusCode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.StringCrypt;
import com.fenvonor.tools.util.set.MatrixDim;
import com.fenvonor.tools.util.set.SelectedSet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerStandIn implements Closeable {

	private static final Logger logger = LoggerFactory.getInstance("jx.server.standin");

	/** ChangePwdRPMessage types, as the client's protocol numbers them */
	private static final int PWD_CHANGED = 0;
	private static final int WRONG_PWD = 1;
	private static final int UNDEFINED_USER = 2;

	private final String user;
	/** the password in the form the client sends it (StringCrypt); a password change replaces it */
	private volatile String cryptedPassword;
	private final String rights;
	private final String group;
	private final ServerSocket serverSocket;
	/** the studies served; an empty folder when the settings name none */
	private final StudyFolder folder;
	/** the DICOM nodes the user may send to, by name */
	private final Map<String, DicomNode> nodes;
	/** the DICOM printers the user may print to, by name */
	private final Map<String, ClientPrinterConfiguration> printers;
	/** the print jobs received, in the order received */
	private final List<CreatePrintJobRequestMessage> printJobs = new CopyOnWriteArrayList<>();
	private final String version;
	/** the resource service, when the settings name an RMI registry port */
	private final ResourceStore resources;

	/**
	 * Opens the loopback port of the settings; port, user and password must all be given.
	 */
	public ServerStandIn(Properties settings) throws IOException {
		user = required(settings, "user");
		cryptedPassword = StringCrypt.cryptString(required(settings, "password"));
		rights = settings.getProperty("rights");
		group = settings.getProperty("group");
		String folderSetting = settings.getProperty("folder");
		folder = folderSetting != null && !folderSetting.isEmpty() ? new StudyFolder(new File(folderSetting)) : null;
		nodes = parseNodes(settings.getProperty("nodes", ""));
		printers = parsePrinters(settings.getProperty("printers", ""));
		version = settings.getProperty("version", "5.5.0");
		serverSocket = new ServerSocket(Integer.parseInt(required(settings, "port")), 50, InetAddress.getLoopbackAddress());
		String rmiPort = settings.getProperty("rmiPort");
		try {
			resources = rmiPort != null && !rmiPort.isEmpty() ? new ResourceStore(Integer.parseInt(rmiPort)) : null;
		} catch (IOException | RuntimeException e) {
			serverSocket.close();
			throw e;
		}
	}

	/** NAME=AETITLE@host:port entries, separated by ; */
	private static Map<String, DicomNode> parseNodes(String setting) {
		Map<String, DicomNode> parsed = new LinkedHashMap<>();
		for (String entry : setting.split(";")) {
			if (entry.trim().isEmpty()) continue;
			int eq = entry.indexOf('=');
			int at = entry.indexOf('@', eq);
			int colon = entry.lastIndexOf(':');
			if (eq <= 0 || at < eq || colon < at) throw new IllegalArgumentException("node setting not NAME=AETITLE@host:port: " + entry);
			DicomNode node = new DicomNode();
			node.name = entry.substring(0, eq).trim();
			node.aeTitle = entry.substring(eq + 1, at).trim();
			node.host = entry.substring(at + 1, colon).trim();
			node.port = Integer.parseInt(entry.substring(colon + 1).trim());
			node.storageSCP = true;
			node.storageSCPPort = node.port;
			node.description = node.aeTitle + "@" + node.host + ":" + node.port;
			parsed.put(node.name, node);
		}
		return parsed;
	}

	/** NAME=FILMSIZE,…:ROWSxCOLUMNS,… entries, separated by ; (the printer's DICOM node has its name) */
	private static Map<String, ClientPrinterConfiguration> parsePrinters(String setting) {
		Map<String, ClientPrinterConfiguration> parsed = new LinkedHashMap<>();
		for (String entry : setting.split(";")) {
			if (entry.trim().isEmpty()) continue;
			int eq = entry.indexOf('=');
			int colon = entry.indexOf(':', eq);
			if (eq <= 0 || colon < eq) throw new IllegalArgumentException("printer setting not NAME=FILMSIZE,…:ROWSxCOLUMNS,…: " + entry);
			ClientPrinterConfiguration printer = new ClientPrinterConfiguration();
			printer.setName(entry.substring(0, eq).trim());
			printer.setDicomNodeName(printer.getName());
			String[] filmSizes = entry.substring(eq + 1, colon).trim().toUpperCase(Locale.ROOT).split("\\s*,\\s*");
			printer.setFilmSizeID(new SelectedSet(new TreeSet<>(Arrays.asList(filmSizes)), filmSizes[0]));
			printer.setOrientation(new OrientationSelectedSet(new TreeSet<>(Arrays.asList("PORTRAIT", "LANDSCAPE")), "PORTRAIT"));
			Set<MatrixDim> formats = new TreeSet<>();
			MatrixDim first = null;
			for (String format : entry.substring(colon + 1).trim().toLowerCase(Locale.ROOT).split("\\s*,\\s*")) {
				String[] rowsColumns = format.split("x");
				if (rowsColumns.length != 2) throw new IllegalArgumentException("display format not ROWSxCOLUMNS: " + format);
				MatrixDim dim = new MatrixDim(Integer.parseInt(rowsColumns[0].trim()), Integer.parseInt(rowsColumns[1].trim()));
				formats.add(dim);
				if (first == null) first = dim;
			}
			DisplayFormatDefinition displayFormat = new DisplayFormatDefinition();
			displayFormat.add(DisplayFormatDefinition.ALL_FILMSIZE, DisplayFormatDefinition.ALL_ORIENTATION, new DisplayFormatRangeSelectedSet(formats, first));
			displayFormat.setDefaultValue(first);
			displayFormat.setSelectedValue(first);
			printer.setDisplayFormat(displayFormat);
			printer.setDescription("film sizes " + entry.substring(eq + 1, colon).trim() + ", display formats " + entry.substring(colon + 1).trim());
			parsed.put(printer.getName(), printer);
		}
		return parsed;
	}

	private static String required(Properties settings, String key) {
		String value = settings.getProperty(key);
		if (value == null || value.isEmpty()) throw new IllegalArgumentException("setting '" + key + "' is missing");
		return value;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** the loopback port of the resource service's RMI registry, or -1 without the service */
	public int getResourceRegistryPort() {
		return resources != null ? resources.getRegistryPort() : -1;
	}

	/** the print jobs received (CreatePrintJobRequestMessage), in the order received */
	public List<CreatePrintJobRequestMessage> getPrintJobs() {
		return Collections.unmodifiableList(printJobs);
	}

	/**
	 * Accepts clients in a background thread, one thread per connection.
	 */
	public void start() {
		Thread acceptor = new Thread(this::acceptLoop, "ServerStandIn-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread handler = new Thread(() -> serve(socket), "ServerStandIn-" + socket.getPort());
				handler.setDaemon(true);
				handler.start();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) logger.error("accept failed: " + e, e);
			}
		}
	}

	private void serve(Socket socket) {
		try (socket;
			 DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			 DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()))) {
			boolean loggedIn = false;
			while (true) {
				// before the login only the login classes are read (the explicit class filter)
				JiveMessage message = TCPMessageSendUtils.getMessage(in, !loggedIn);
				if (message instanceof LoginMessage) {
					LoginRPMessage reply = login((LoginMessage) message);
					loggedIn = reply.status == LoginRPMessage.OK;
					TCPMessageSendUtils.sendMessage(reply, out);
				} else if (message instanceof ChangePwdMessage) {
					// only read after a login: before it, the login class filter rejects the message
					TCPMessageSendUtils.sendMessage(changePassword((ChangePwdMessage) message), out);
				} else if (message instanceof EndMessage) {
					return;
				} else if (!loggedIn) {
					logger.warn("not answered before a login, closing: " + message);
					return;
				} else {
					if (!answer(message, out)) {
						logger.warn("not answered by the stand-in, closing: " + message);
						return;
					}
					TCPMessageSendUtils.sendMessage(new EndMessage(), out);
				}
			}
		} catch (EOFException e) {
			// client closed the connection
		} catch (Exception e) {
			logger.error("connection failed: " + e, e);
		}
	}

	/**
	 * The user and password are always checked, whatever the message's force flag or session says.
	 */
	private LoginRPMessage login(LoginMessage message) {
		if (!user.equals(message.getName())) {
			logger.info("login refused, unknown user: " + message.getName());
			return new LoginRPMessage(message.getName(), LoginRPMessage.REJECT, LoginRPMessage.REASON_UNKNOWNUSER, 0);
		}
		if (!cryptedPassword.equals(message.getPassword())) {
			logger.info("login refused, wrong password: " + message.getName());
			return new LoginRPMessage(message.getName(), LoginRPMessage.REJECT, LoginRPMessage.REASON_WRONG_PASSWORD, 0);
		}
		LoginRPMessage reply = new LoginRPMessage(user, rights, group, new LinkedHashMap<>(nodes), null, null, new Vector<>(printers.values()));
		reply.setSessionID(UUID.randomUUID());
		logger.info("login: " + user);
		return reply;
	}

	/**
	 * The old password must be the current one; the new one holds for every later login.
	 */
	private synchronized ChangePwdRPMessage changePassword(ChangePwdMessage message) {
		if (!user.equals(message.login)) {
			logger.info("password change refused, unknown user: " + message.login);
			return new ChangePwdRPMessage(message.login, UNDEFINED_USER);
		}
		if (!cryptedPassword.equals(message.pwd)) {
			logger.info("password change refused, wrong password: " + message.login);
			return new ChangePwdRPMessage(message.login, WRONG_PWD);
		}
		cryptedPassword = message.newPwd;
		logger.info("password changed: " + message.login);
		return new ChangePwdRPMessage(message.login, PWD_CHANGED);
	}

	/**
	 * Answers one request of a logged-in client (the EndMessage after it is sent by the caller).
	 *
	 * @return false for a request the stand-in does not know
	 */
	private boolean answer(JiveMessage message, DataOutputStream out) throws IOException {
		if (message instanceof LogoutMessage) {
			logger.info("logout");
			TCPMessageSendUtils.sendMessage(new LogoutRespondMessage(), out);
		} else if (message instanceof ServerInfoRequestMessage) {
			Hashtable<String, String> infos = new Hashtable<>();
			infos.put("PROP_PRODUCT_NAME", "ServerStandIn");
			infos.put("PROP_PRODUCT_VERSION", version);
			TCPMessageSendUtils.sendMessage(new ServerInfoResponseMessage(infos), out);
		} else if (message instanceof QueryWorklistRequestMessage) {
			TCPMessageSendUtils.sendMessage(worklist((QueryWorklistRequestMessage) message), out);
		} else if (message instanceof QueryPatientHistoryRequestMessage) {
			TCPMessageSendUtils.sendMessage(history((QueryPatientHistoryRequestMessage) message), out);
		} else if (message instanceof ImageRequestMessage) {
			sendImages((ImageRequestMessage) message, out);
		} else if (message instanceof RequestStudyUpdateBagMessage) {
			RequestStudyUpdateBagMessage bag = (RequestStudyUpdateBagMessage) message;
			for (int i = 0; i < bag.getNumberOfRequestStudyUpdates(); i++) {
				TCPMessageSendUtils.sendMessage(updateStudy(bag.getRequestStudyUpdate(i)), out);
			}
		} else if (message instanceof ResultRequestMessage) {
			ResultRequestMessage request = (ResultRequestMessage) message;
			StudyFolder.Study study = folder().getStudy(request.getJiveStudyDataID());
			JiveXResult result = study != null ? folder().getResult(study.studyInstanceUID) : null;
			TCPMessageSendUtils.sendMessage(new ResultResponseMessage(request.getJiveStudyDataID(), request.getTargetResultDisplays(),
					request.getRequestedResultTypes(), result != null ? new JiveXResult[] { result } : new JiveXResult[0],
					request.getMessageToken()), out);
		} else if (message instanceof RequestSendMessage) {
			TCPMessageSendUtils.sendMessage(send((RequestSendMessage) message), out);
		} else if (message instanceof CreatePrintJobRequestMessage) {
			TCPMessageSendUtils.sendMessage(print((CreatePrintJobRequestMessage) message), out);
		} else if (message instanceof GetAllUserGroupNamesRequestMessage) {
			Set<String> groups = new HashSet<>();
			if (group != null) groups.add(group);
			TCPMessageSendUtils.sendMessage(new GetAllUserGroupNamesResponseMessage(ResponseStatusCode.OK, groups), out);
		} else if (message instanceof GetAllUserNamesInGroupRequestMessage) {
			Set<String> users = new HashSet<>();
			if (group != null && group.equals(((GetAllUserNamesInGroupRequestMessage) message).getGroupName())) users.add(user);
			TCPMessageSendUtils.sendMessage(new GetAllUserNamesInGroupResponseMessage(ResponseStatusCode.OK, users), out);
		} else {
			return false;
		}
		return true;
	}

	private StudyFolder folder() throws IOException {
		if (folder == null) throw new IOException("the stand-in serves no folder (setting 'folder')");
		return folder;
	}

	/**
	 * The folder's studies with the requested fields, sorted by the requested columns, the requested page of them.
	 * The selection fragment (the server's SQL) is not applied: the stand-in holds no database.
	 */
	private QueryWorklistResultMessage worklist(QueryWorklistRequestMessage request) throws IOException {
		List<StudyFolder.Study> studies = folder().getStudies();
		if (request.getSelectionFragment() != null) logger.info("selection not applied by the stand-in: " + request.getSelectionFragment());
		if (request.getOrderByColumns() != null && !request.getOrderByColumns().isEmpty()) {
			Comparator<StudyFolder.Study> order = null;
			for (Object column : request.getOrderByColumns()) {
				Comparator<StudyFolder.Study> byColumn = Comparator.comparing(study -> String.valueOf(study.getField(String.valueOf(column))));
				order = order == null ? byColumn : order.thenComparing(byColumn);
			}
			studies.sort(request.getOrderAscending() ? order : order.reversed());
		}
		Vector<String> fields = request.getSelectedDataFieldNames();
		Vector<Vector<Object>> rows = new Vector<>();
		int end = Math.min(studies.size(), request.getOffset() + Math.max(request.getMaxRows(), 0));
		for (int i = Math.max(request.getOffset(), 0); i < end; i++) {
			Vector<Object> row = new Vector<>();
			for (String field : fields) row.add(studies.get(i).getField(field));
			rows.add(row);
		}
		QueryWorklistResultMessage result = new QueryWorklistResultMessage();
		result.setTable(request.getQueryTable());
		result.setData(rows);
		result.setOffset(request.getOffset());
		result.setTotalRowsInResult(studies.size());
		result.setResultTrimmed(end < studies.size());
		return result;
	}

	/**
	 * The patient of the named study and all studies of that patient.
	 */
	private QueryPatientHistoryResponseMessage history(QueryPatientHistoryRequestMessage request) throws IOException {
		QueryPatientHistoryResponseMessage response = new QueryPatientHistoryResponseMessage();
		StudyFolder.Study study = folder().getStudy(request.getStudyInstanceUID());
		List<StudyNode> studies = new ArrayList<>();
		if (study != null) {
			response.setPatient(new PatientNode(study.patientsID, null));
			for (StudyFolder.Study other : folder().getStudiesOfPatient(study.patientsID)) {
				studies.add(new StudyNode(other.studyInstanceUID, null));
			}
		}
		response.setStudyNodes(studies);
		response.setWorklistNodes(Collections.emptyList());
		return response;
	}

	/**
	 * The files the request names, one ImageResponseMessage each, then the request's completed message.
	 */
	private void sendImages(ImageRequestMessage request, DataOutputStream out) throws IOException {
		List<String> uids = new ArrayList<>();
		for (String[] named : new String[][] { request.studyUIDs, request.seriesUIDs, request.imageUIDs }) {
			if (named != null) Collections.addAll(uids, named);
		}
		List<StudyFolder.Instance> instances = folder().findInstances(request.patientIDs, uids.toArray(new String[0]));
		logger.info("image request " + request.getRequestID() + ": " + instances.size() + " images");
		for (int i = 0; i < instances.size(); i++) {
			StudyFolder.Instance instance = instances.get(i);
			ImageResponseMessage image = new ImageResponseMessage();
			image.image = Files.readAllBytes(instance.file.toPath());
			image.receiverID = request.senderID;
			image.imageNumber = i + 1;
			image.totalImages = instances.size();
			image.addMessageAttribute(ImageResponseMessage.REQUEST_ID, request.getRequestID());
			image.addMessageAttribute(ImageResponseMessage.SERIES_INSTANCE_UID, instance.seriesInstanceUID);
			TCPMessageSendUtils.sendMessage(image, out);
		}
		TCPMessageSendUtils.sendMessage(new ImageRequestCompletedMessage(request.getRequestID(), request.getRequestReason()), out);
	}

	private SendStudyStatus updateStudy(RequestStudyUpdate update) throws IOException {
		if (folder().getStudy(update.getStudyInstanceUID()) == null) throw new IOException("unknown study " + update.getStudyInstanceUID());
		if (update.getResult() != null) {
			folder().storeResult(update.getStudyInstanceUID(), update.getResult());
			logger.info("result stored for study " + update.getStudyInstanceUID());
		}
		SendStudyStatus status = new SendStudyStatus();
		status.setStudyInstanceUID(update.getStudyInstanceUID());
		status.setResult(folder().getResult(update.getStudyInstanceUID()));
		return status;
	}

	/**
	 * Sends the files of the named studies, series or instances to the node with the toolkit's C-STORE SCU.
	 */
	private JiveMessage send(RequestSendMessage request) {
		DicomNode node = nodes.get(request.getTarget());
		if (node == null) return new ErrorMessage("unknown DICOM node " + request.getTarget());
		try {
			List<StudyFolder.Instance> instances = folder().findInstances(null, request.getKeys());
			if (instances.isEmpty()) return new ErrorMessage("nothing to send for " + String.join(",", request.getKeys()));
			ListPresentationContext contexts = new ListPresentationContext();
			Set<String> proposed = new HashSet<>();
			byte id = 1;
			for (StudyFolder.Instance instance : instances) {
				String transferSyntax = instance.transferSyntaxUID != null ? instance.transferSyntaxUID : "1.2.840.10008.1.2.1";
				if (proposed.add(instance.sopClassUID + "|" + transferSyntax)) {
					contexts.addElement(new PresentationContext(instance.sopClassUID, transferSyntax, id));
					id += 2;
				}
			}
			DicomStorageClassUser scu = new DicomStorageClassUser(node.host, node.port, "STANDIN", node.aeTitle, 16384, contexts);
			scu.connect(5000);
			scu.setTimeOut(30000);
			try {
				for (StudyFolder.Instance instance : instances) {
					scu.sendDicomObject(new DicomObject(Files.readAllBytes(instance.file.toPath())));
				}
			} finally {
				scu.release();
			}
			logger.info("sent " + instances.size() + " images to " + node.name);
			return new RespondSendMessage(RespondSendMessage.STATUS_SUCCESS, null);
		} catch (Exception e) {
			logger.error("send to " + node.name + " failed: " + e, e);
			return new ErrorMessage("send to " + node.name + " failed: " + e.getMessage());
		}
	}

	/**
	 * Records a print job for one of the printers of the settings (the stand-in has no film printer to send it on to).
	 */
	private CreatePrintJobRespondMessage print(CreatePrintJobRequestMessage job) {
		if (!printers.containsKey(job.getPrinterConfiguration())) {
			logger.info("print job refused, unknown printer: " + job.getPrinterConfiguration());
			return new CreatePrintJobRespondMessage(CreatePrintJobRespondMessage.STATUS_ERROR, "unknown printer " + job.getPrinterConfiguration());
		}
		printJobs.add(job);
		int images = job.getKeys() != null ? job.getKeys().length : 0;
		logger.info("print job on " + job.getPrinterConfiguration() + ": film " + job.getRows() + "x" + job.getCols() + " (" + job.getFilmSizeID()
				+ " " + job.getOrientation() + "), " + images + " images, " + job.getCopies() + " copies");
		return new CreatePrintJobRespondMessage();
	}

	@Override
	public void close() throws IOException {
		serverSocket.close();
		if (resources != null) resources.close();
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("usage: ServerStandIn <settings.properties>");
			System.exit(2);
		}
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(args[0])) {
			settings.load(in);
		}
		ServerStandIn standIn = new ServerStandIn(settings);
		System.out.println("Server stand-in listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + standIn.getPort());
		if (standIn.getResourceRegistryPort() > 0) {
			System.out.println("Resource service (RMI registry) on " + InetAddress.getLoopbackAddress().getHostAddress() + ":"
					+ standIn.getResourceRegistryPort());
		}
		standIn.acceptLoop();
	}
}
