/*
 * Client-side viewer core that connects to a pureweb server, queues load, select, metadata,
 * serialize and cancel commands, and passes server events on to its listener lists. Data loads run
 * as a chain: setVesselIds, setLayoutName or setPresetKey registers a task with the TaskManager
 * and queues LoadData carrying that task's guid. The load callback then calls selectData, whose
 * own task ends by calling refresh on the report listeners. Task progress reaches taskListeners
 * through TaskStateHandler, which SessionCallback attaches to each added task. Subclasses must
 * supply getVessels, which connect, disconnect and destroy use to reach the view panels, and a
 * destroyed instance refuses to reconnect.
 */
package com.fenvonor.integration;

import com.fenvonor.integration.task.TaskTracker;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pureweb.client.ApplicationState;
import pureweb.client.BasicAuthorizationHeader;
import pureweb.client.CommandResponseEventArgs;
import pureweb.client.ExceptionDetail;
import pureweb.client.Framework;
import pureweb.client.MultipartHandlerCallback;
import pureweb.client.SessionState;
import pureweb.client.WebClient;
import pureweb.event.EmptyArgs;
import pureweb.event.EventHandler;
import pureweb.util.StringUtil;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlStateLock;
import pureweb.xml.XmlStateManager;
import pureweb.xml.XmlUtility;

import com.app.tasks.TaskManager;
import com.app.tasks.TaskResult;
import com.app.tasks.TaskState;
import com.app.tasks.TaskUpdateListener;
import com.fenvonor.integration.converter.Matrix3dConverter;
import com.fenvonor.integration.converter.Matrix4dConverter;
import com.fenvonor.integration.converter.Vector3dConverter;
import com.fenvonor.integration.dataload.DataLoadCompleteHandler;
import com.fenvonor.integration.request.CommandParams;
import com.fenvonor.integration.request.ParameterDocument;
import com.fenvonor.integration.request.RequestParams;
import com.fenvonor.integration.task.TaskInfo;
import com.fenvonor.integration.vessel.PatientTag;
import com.fenvonor.integration.vessel.ViewerCommand;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;

public abstract class ViewerImpl implements  ViewerApi
{
	private  static Logger LOG = LoggerFactory.getLogger(ViewerImpl.class);
	ModelAccessor component = null;
	
	/**
	 * Runs once per class load, before any instance exists, so every viewer shares these vector
	 * and matrix converters in XmlUtility.
	 */
	static
	{
		XmlUtility.addConverter(Vector3d.class, new Vector3dConverter());
		XmlUtility.addConverter(Matrix4d.class, new Matrix4dConverter());
		XmlUtility.addConverter(Matrix3d.class, new Matrix3dConverter());
	} 

	/**
	 * Owns the web client and application state; every command, handler registration and state
	 * read goes through it, and destroy disposes it and sets it to null.
	 */
	protected Framework framework;
	private List<EnabledListener> connectedListeners ;
	private List<XmlNodeListener> responseErrorListeners;
	private List<XmlNodeListener> sessionErrorListeners;
	private List<SessionStateCallback> sessionStateListeners;
	private List<CompletionListener> readyListeners;
	private List<ViewerParameterSink> taskListeners ;
	private List<BooleanCallback> stalledListeners;

	private List<FrameListener> bookmarkListeners;
	private List<BytesCallback> pdfListeners ;
	/**
	 * Package-private because ReportRefreshCallback iterates this list directly when a SelectData
	 * task completes.
	 */
	List<Refreshable> reportListeners;
	/**
	 * Source of ids for getPresetIndex; it is pre-incremented, so the first id handed out is 1.
	 */
	private int requestCounter = 0;

	private StateBinder bindingHelper;
	/**
	 * TaskTracker that feeds status alerts to TaskAlertHandler; it is separate from taskRunner,
	 * which creates and follows the load tasks.
	 */
	private TaskTracker taskManager;
	/**
	 * Set by openWithAuth together with authHeader, and reused unchanged by reconnect and
	 * getSessionId.
	 */
	private URI serverUri = null;
	private BasicAuthorizationHeader authHeader = null;
	/**
	 * Layout from the latest setLayoutName, or null after setVesselIds; refresh checks it before
	 * lastFiles.
	 */
	private String lastData;
	private List<String> lastFiles;
	private Locale locale = Locale.getDefault();
	/**
	 * Package-private so SessionCallback can attach a TaskStateHandler for each new task.
	 */
	TaskManager taskRunner;
	private List<FlagListener> showListeners;
	private List<ResultListener> annotationModeListeners;
	private List<ScalarChangeListener> slicesListeners;
	private List<ScalarListener> opacityListeners;
	private List<ErrorListener> errorListeners;
	/**
	 * Guid of whichever task sent the most recent update, tracked or not; resetView cancels it and
	 * nothing here clears it.
	 */
	private UUID currentTaskId;
	
	private static final String PDF_SUMMARY_PATH = "/PdfReportSummary";
	private static final String SERIALIZE_PATH = "/Serialize";

	/**
	 * Starts empty and is replaced as a whole by setAnnotationLabels; the file and layout loads
	 * send it as OverrideMetaData.
	 */
	private HashMap<PatientTag, String > metadata = new HashMap<PatientTag, String>();
	/**
	 * String forms of the centerline Show flag, written by setInteractive and compared by isReady.
	 */
	private static final String TRUE_VALUE = "1";
	private static final String FALSE_VALUE = "0";
	private ConnectedHandler connectedHandler;
	private InitializedHandler initializedHandler;
	private StalledHandler stalledHandler;
	private SessionStateHandler sessionStateHandler; 
	private String serverUrl;

	/**
	 * Set only by destroy; once true, openWithAuth and reconnect throw ViewerDestroyedException.
	 */
	private boolean destroyed = false;
	
	/**
	 * framework is built first because every registration below goes through it; the handler
	 * instances are kept in fields so destroy can pass the same objects to the remove calls.
	 */
	ViewerImpl()
	{
		this.framework = new Framework();
		
		connectedHandler = new ConnectedHandler(); 
		this.framework.getWebClient().addConnectedChangedHandler(connectedHandler); 

		initializedHandler = new InitializedHandler();
		this.framework.addIsStateInitializedHandler( initializedHandler   ); 

		stalledHandler = new StalledHandler();
		this.framework.getWebClient().addStalledChangedHandler( stalledHandler); 
		
		sessionStateHandler = new SessionStateHandler();
		this.framework.getWebClient().addSessionStateChangedHandler(sessionStateHandler   );

		// Multipart payloads are routed by path: serialize results go to the bookmark handler and
		// PDF reports go to the PDF handler.
		this.framework.getWebClient().addMultipartHandler(SERIALIZE_PATH, new BookmarkMultipartHandler());
		this.framework.getWebClient().addMultipartHandler(PDF_SUMMARY_PATH, new PdfMultipartHandler());

		taskManager = new TaskTracker(this.framework);
		taskManager.addChangeHandler(new TaskAlertHandler());
		
		this.connectedListeners = new ArrayList<EnabledListener>();
		this.sessionStateListeners = new ArrayList<SessionStateCallback>();
		this.readyListeners = new ArrayList<CompletionListener>();
		this.taskListeners = new ArrayList<ViewerParameterSink>();
		this.stalledListeners = new ArrayList<BooleanCallback>();
		this.bookmarkListeners = new ArrayList<FrameListener>();
		sessionErrorListeners = new ArrayList<XmlNodeListener>();
		this.showListeners = new ArrayList<FlagListener>();
		this.annotationModeListeners = new ArrayList<ResultListener>();
		this.slicesListeners = new ArrayList<ScalarChangeListener>();
		this.opacityListeners = new ArrayList<ScalarListener>();
		this.errorListeners = new ArrayList<ErrorListener>();
		this.pdfListeners = new ArrayList<BytesCallback>();
		reportListeners = new ArrayList<Refreshable>();
		responseErrorListeners = new ArrayList<XmlNodeListener>();
		// The binder receives this viewer as well as the framework; bindState, addPropertyListener
		// and registerStateHandler all delegate to it.
		bindingHelper = new StateBinder(this.framework, this);

		// Logs every child change under the root; destroy removes all child handlers on "/",
		// including this one.
		framework.getState().getStateManager().addChildChangedHandler("/", new ValueChangedLogger()); 

		// Creating the TaskManager here, before any load call, puts SessionCallback in place to
		// attach a TaskStateHandler to each task added later.
		initTaskRunner();

		// create the state listeners for centerline mode - updates controls
		this.framework.getState().getStateManager().addValueChangedHandler("/VesselFinderView/Centerlines/Show", new CenterlinesShowHandler());
		// These three paths and the Show path are the same literals that destroy clears, so a new
		// path must be added in both places.
		this.framework.getState().getStateManager().addValueChangedHandler("/VesselFinderView/Centerlines/Annotations/Mode", new AnnotationModeHandler());
		this.framework.getState().getStateManager().addValueChangedHandler("/VesselFinderView/Centerlines/Annotations/Opacity", new OpacityHandler());
		this.framework.getState().getStateManager().addValueChangedHandler("/VesselFinderView/Centerlines/Annotations/Slices", new SlicesHandler());
		
	}
	
	
	@Override
	public Framework getFramework()
	{
		return framework;
	}
	private void initTaskRunner()
	{
		taskRunner = new TaskManager(framework);
		taskRunner.addListener(new SessionCallback(this));
	}
	@Override
	public TaskManager getRenderState()
	{
		return taskRunner;
	}

	class TaskStateHandler implements TaskUpdateListener
	{
		TaskStateHandler()
		{
		}
		/**
		 * Turns one task update into listener calls by its TaskState: NOT_STARTED sends text,
		 * INDEFINITE_PROGRESS sends the raw step, FINITE_PROGRESS sends a percentage and FINISHED
		 * makes a per-result call. No other state reaches taskListeners.
		 */
		@Override
		public void onTaskUpdated(UUID guid, String label, String title, String description, long step, long total,
				String state, Boolean isFinished, UUID parentGuid, TaskState type, TaskResult result, String message)
		{
			// Recorded before any filtering, so resetView may cancel a task whose label
			// ProcessStep does not know.
			currentTaskId = guid;
			// A failed task, tracked or not, hands its error to the error listeners.
			if (TaskState.FINISHED.equals(type) && TaskResult.FAILED.equals(result))
			{
				// The message is used as the error text when present; a null message falls back to
				// the title.
				Exception error = new Exception(message != null ? message : title);
				for (ErrorListener listener : errorListeners)
				{
					listener.onError(error);
				}
			}
			ProcessStep stepEnum;

			try
			{
				// An unknown label makes fromLabel throw, which ends handling only after the
				// failure step above has already run.
				stepEnum = ProcessStep.fromLabel(label);
			}
			catch (Exception e)
			{
				// if we are not tracking this event, we're done
				return;
			}

			if (type.equals(TaskState.NOT_STARTED))
			{
				for (ViewerParameterSink listener : taskListeners)
				{
					listener.setString(stepEnum, title, description);
				}
			}
			else if (type.equals(TaskState.INDEFINITE_PROGRESS))
			{
				for (ViewerParameterSink listener : taskListeners)
				{
					// The step count is passed unscaled with the flag true, because without a
					// total no percentage can be formed.
					listener.setNumeric(stepEnum, title, description, (double) step, true);
				}
			}
			else if (type.equals(TaskState.FINITE_PROGRESS))
			{
				double percentComplete = 0.0;

				// A zero or negative total leaves 0.0 and avoids the division; for step 3 of total
				// 12 the sinks get 3 * 100 / 12 = 25.0, passed with the flag false.
				if (total > 0)
				{
					percentComplete = (((double) step * 100.0) / (double) total);
				}

				for (ViewerParameterSink listener : taskListeners)
				{
					listener.setNumeric(stepEnum, title, description, percentComplete, false);
				}
			}
			else if (type.equals(TaskState.FINISHED))
			{
				// Each result maps to a different sink method: COMPLETE to setFlag, FAILED to
				// setChoice and CANCELLED to setColor. A FAILED task has already reached the error
				// listeners by this point.
				switch (result)
				{
					case COMPLETE:
						for (ViewerParameterSink listener : taskListeners)
						{
							listener.setFlag(stepEnum, title, description);
						}
						break;

					case FAILED:
						for (ViewerParameterSink listener : taskListeners)
						{
							listener.setChoice(stepEnum, title, description);
						}
						break;

					case CANCELLED:
						for (ViewerParameterSink listener : taskListeners)
						{
							listener.setColor(stepEnum, title, description);
						}
						break;
					default:
						// Any other result on a finished task throws out of the update callback.
						throw new IllegalArgumentException("Task is finished but task result is not valid");
				}
			}
		}
	}

	@Override
	public void loadDocument(String url) throws IOException, URISyntaxException, AuthenticationException, WebClient.ConnectionException, ViewerDestroyedException
	{
		// Null credentials make openWithAuth fall back to its default account.
		openWithAuth(url, null, null);
	}

	@Override
	public String getViewerId()
	{
		// Returns the URL string exactly as given to the last openWithAuth, or null before the
		// first call.
		return serverUrl;
	}
	@Override
	public String getSessionId()
	{
		// Keeps only the scheme, host and port of the parsed URI and drops path and query; it
		// needs a prior openWithAuth to have set serverUri.
		return serverUri.getScheme() + "://" + serverUri.getHost() + ":" + serverUri.getPort();
	}
	@Override
	public void openWithAuth(String url, String username, String password) throws IOException, URISyntaxException, AuthenticationException, WebClient.ConnectionException, ViewerDestroyedException
	{
		// Checked first, so a destroyed viewer never touches its disposed framework.
		if (destroyed)
		{
			LOG.error("This Viewer has been destroyed and cannot be reused.  You must create a new Viewer object");
			throw new ViewerDestroyedException("This Viewer has been destroyed and cannot be reused.  You must create a new Viewer object");
		}

		// Null or empty credentials are each replaced by the same fixed default.
		if (username == null || username.isEmpty())
		{
			username = "admin";
		}

		if (password == null || password.isEmpty())
		{
			password = "admin";
		}

		// serverUrl is stored before the URI is parsed, so getViewerId reflects this URL even if
		// the parse then throws URISyntaxException.
		serverUrl = url;
		this.authHeader = new BasicAuthorizationHeader( username, password);

		this.serverUri = new URI(url);

		// reconnect repeats exactly this call with the stored URI and header.
		this.framework.getWebClient().connect(serverUri, authHeader);

		// Panel input is enabled only after connect returns without throwing; this calls
		// getVessels, which a subclass must override.
		setPanelsInputEnabled(true);
	}
	@Override
	public void reconnect() throws IOException, URISyntaxException, AuthenticationException, WebClient.ConnectionException, ViewerDestroyedException
	{
		if (destroyed)
		{
			LOG.error("This Viewer has been destroyed and cannot be reused.  You must create a new Viewer object");
			throw new ViewerDestroyedException("This Viewer has been destroyed and cannot be reused.  You must create a new Viewer object");
		}
		// Reuses the URI and header from the last openWithAuth.
		this.framework.getWebClient().connect(serverUri, authHeader);

		setPanelsInputEnabled(true);
	}

	@Override
	public void saveState() throws IOException
	{
		// Does nothing when not connected; otherwise the panels are cleared before the disconnect.
		if (this.framework.getWebClient().isConnected() )
		{
			clearPanels();

			this.framework.getWebClient().disconnect() ;

		}
	}
	

	/**
	 * Null-checks the framework and its client, so it returns false after destroy has nulled
	 * framework.
	 */
	public boolean isConnected2()
	{
		if (framework == null )
		{
			return false; 
		}
		if (framework.getWebClient() == null)
		{
			return false;
		}
		return this.framework.getWebClient().isConnected();
	}
	
	@Override
	public void destroy()
	{
		// Set first, so any later openWithAuth or reconnect is refused.
		destroyed = true;

		// Views are torn down before the handlers are removed and the client disconnects.
		List<AbstractImageView> vessels = getVessels();
		for (AbstractImageView p : vessels)
		{
			p.disconnectAndDestroyView();
		}

		// These remove calls mirror the constructor's registrations path for path and handler for
		// handler.
		framework.getState().getStateManager().removeAllChildChangedHandlers("/");
		framework.getState().getStateManager().removeAllValueChangedHandlers("/VesselFinderView/Centerlines/Show");
		framework.getState().getStateManager().removeAllValueChangedHandlers("/VesselFinderView/Centerlines/Annotations/Mode");
		framework.getState().getStateManager().removeAllValueChangedHandlers("/VesselFinderView/Centerlines/Annotations/Opacity");
		framework.getState().getStateManager().removeAllValueChangedHandlers("/VesselFinderView/Centerlines/Annotations/Slices");
		
		framework.getWebClient().removeConnectedChangedHandler( connectedHandler);
		framework.removeIsStateInitializedHandler( initializedHandler);
		framework.getWebClient().removeStalledChangedHandler( stalledHandler);
		framework.getWebClient().removeSessionStateChangedHandler( sessionStateHandler);
		 
		framework.getWebClient().removeMultipartHandler(SERIALIZE_PATH);
		framework.getWebClient().removeMultipartHandler(PDF_SUMMARY_PATH);
		
		taskManager.detach();

		try
		{
			// Disconnects if still connected; an IOException is ignored so that dispose still
			// runs.
			saveState();
		}
		catch (IOException e)
		{
		}

		// framework is null from here on; isConnected2 checks for that and returns false.
		framework.dispose();
		framework = null;
	}

	@Override
	public void setVesselIds(List<String> guids)
	{
		// Kept so refresh can reissue the same file load; lastData is cleared so this load wins.
		lastFiles = guids;
		lastData = null;
		// When this task completes, LoadFilesCallback calls selectData with null study and
		// repository.
		LoadFilesCallback resultHandler = new LoadFilesCallback(this);
		DataLoadCompleteHandler readyHandler = new DataLoadCompleteHandler();
		readyHandler.setResultHandler(resultHandler);
		// addTask must run before the XML is built, because its returned guid goes into the
		// TaskGuid element.
		UUID guid = taskRunner.addTask(null, readyHandler, null);

		// Builds parameters holding TaskGuid and a Files element with one File per id, in list
		// order; an empty list sends an empty Files element.
		Element files = new Element("parameters");
		files.addContent(new Element("TaskGuid").addContent(guid.toString()));
		Element filenames = new Element("Files");
		files.addContent(filenames);

		for (String guidId : guids)
		{
			Element file = new Element("File");
			file.setText(guidId);
			filenames.addContent(file);
		}
		// Any non-null map, even an empty one, queues an OverrideMetaData command, and it is
		// queued ahead of LoadData.
		if (metadata != null)
		{
			setProperties(metadata);
		} 
		framework.getWebClient().queueCommand("LoadData", files);
	}
	@Override
	public void setLayoutName(String layout)
	{
		// lastFiles is left as it is; refresh still picks this layout because it checks lastData
		// first.
		lastData = layout;
		LoadDataCallback resultHandler = new LoadDataCallback(this);
		DataLoadCompleteHandler readyHandler = new DataLoadCompleteHandler();
		readyHandler.setResultHandler(resultHandler);
		UUID guid = taskRunner.addTask(null, readyHandler, null);

		// CommandParams carries the task guid and the layout, and its map is what LoadData
		// receives.
		CommandParams params = new CommandParams(guid, layout);
		// Unlike setVesselIds, an empty metadata map sends no OverrideMetaData here.
		if (!metadata.isEmpty())
		{
			setProperties(metadata);
		}
		HashMap<String, Object> parameters = params.getParameters();
		framework.getWebClient().queueCommand("LoadData", parameters);
	}
	@Override
	public void setAnnotationLabels(HashMap<PatientTag, String> metadataFields)
	{
		this.metadata = metadataFields;
	}
	

	/**
	 * Finds the first JSESSIONID cookie whose domain occurs inside the session host and adds it as
	 * SessionCookie, with the value JSESSIONID=<value>. With no cookie store or no match, params
	 * is left unchanged.
	 */
	public void addSessionCookie(HashMap<String, Object> params)
	{
		Cookie sessionCookie = null;
		CookieStore cookieStore = framework.getWebClient().getCookieStore();
		final URI uri = framework.getWebClient().getSessionURI();
		if(cookieStore != null)
		for (final Cookie candidate : cookieStore.getCookies())
		{
			// Domain matching is a plain substring test, so a cookie domain equal to the host, or
			// to any part of it, matches.
			if(candidate.getName().equals("JSESSIONID") && uri.getHost().contains(candidate.getDomain()))
			{
				sessionCookie = candidate;
				break;
			}
		}
		if ( sessionCookie != null)
		{
			params.put("SessionCookie", "JSESSIONID=" + sessionCookie.getValue());
		}
	}
	@Override
	public void setPresetKey(String study, String repository, String presetId)
	{
		// The session URI is read up front and goes into the LoadData parameters through
		// CommandParams.
		final URI uri = framework.getWebClient().getSessionURI();
		
		try
		{
			// When this task completes, LoadUriCallback reads StudyInstanceUID and DicomRepository
			// from the ready parameters and passes them to selectData.
			LoadUriCallback resultHandler = new LoadUriCallback(this);
			DataLoadCompleteHandler readyHandler = new  DataLoadCompleteHandler();
			readyHandler.setResultHandler(resultHandler);

			RequestParams requestParams	= new RequestParams(study, repository, presetId);
			// Unlike the other loads, this task is registered with the RequestParams map of study,
			// repository and preset.
			UUID guid = taskRunner.addTask(null, readyHandler, requestParams.getParameters());
			CommandParams commandParams = new CommandParams(guid, study, repository, presetId, uri);
			HashMap<String, Object> parameters = commandParams.getParameters();
			addSessionCookie(parameters);
			
			framework.getWebClient().queueCommand("LoadData", parameters) ;
			
		}
		catch(Exception e)
		{
			// Any exception is only logged and printed, so the caller gets no error; if it arises
			// before queueCommand, no LoadData is sent.
			LOG.debug(e.getMessage());
			System.out.println("loadUri: " + e.getMessage());
		}
	}
	
	/**
	 * Second step of every load: registers a task whose completion makes ReportRefreshCallback
	 * call refresh on each report listener, then queues SelectData with that guid. The layout and
	 * file loads pass null for both keys.
	 */
	public void selectData(String study, String repository)
	{
		ReportRefreshCallback resultHandler = new ReportRefreshCallback(this);
		DataLoadCompleteHandler readyHandler = new DataLoadCompleteHandler();
		readyHandler.setResultHandler(resultHandler);
		UUID guid = taskRunner.addTask(null, readyHandler, null);
		Element params = new ParameterDocument(guid,  study, repository).getRoot();
		framework.getWebClient().queueCommand("SelectData", params);
	}
	@Override
	public void refresh()
	{
		// Reissues the stored layout load if there is one, else the stored file list; a preset
		// load from setPresetKey is never replayed, and with nothing stored this does nothing.
		if (!pureweb.util.StringUtil.isNullOrEmpty(lastData))
		{
			setLayoutName(lastData);
		}
		else if (lastFiles != null && lastFiles.size() > 0)
		{
			setVesselIds(lastFiles);
		}
	}
	@Override
	public void setLocale(Locale locale)
	{
		// Only stored here; ConnectedHandler sends it in ConnectSession on the next successful
		// connect.
		this.locale = locale;
	}
	@Override
	public void resetView()
	{
		// Nothing is sent before the first task update arrives; currentTaskId is not cleared, so
		// repeated calls cancel the same task again.
		if (currentTaskId != null)
		{
			// cancel current task
			Map<String, Object> cancelArgs = new HashMap<String, Object>();
			cancelArgs.put("TaskGuid", currentTaskId.toString());
			framework.getWebClient().queueCommand("CancelTask" , cancelArgs);
		}
	}

	@Override
	public void setProperties(HashMap properties)
	{
		// Keys must be PatientTag and values String, or the casts below throw ClassCastException.
		// Each entry becomes one metadatum holding a tag and a value, in the map's iteration
		// order; an empty map yields an empty Metadata element.
		Set<Map.Entry> metadataProperties = properties.entrySet();
		Element metadataParameters = new Element("Parameters");
		Element metadata = new Element("Metadata");
		for (Map.Entry property : metadataProperties)
		{
			Element metadataElement = new Element("metadatum");
			metadataElement.addContent(new Element("tag").addContent(((PatientTag) property.getKey()).toString()));
			metadataElement.addContent(new Element("value").addContent((String) property.getValue()));
			metadata.addContent(metadataElement);
		}
		metadataParameters.addContent(metadata);
		// Failures in the response reach responseErrorListeners through CommandErrorHandler.
		framework.getWebClient().queueCommand(ViewerCommand.OverrideMetaData.name() , metadataParameters, new CommandErrorHandler());
	}
	@Override
	public ApplicationState getApplicationState()
	{
		return framework.getState();
	}

	@Override
	public List<AbstractImageView> getVessels()
	{
		// Throws unless a subclass overrides it; openWithAuth, reconnect, saveState, destroy and
		// getVessel all depend on it.
		throw new IllegalStateException("Derived classes must implement getPanels()");
	}
	@Override
	public AbstractImageView getVessel(String viewName)
	{
		// Returns the first view whose name equals viewName, or null when none matches.
		AbstractImageView result = null;
		List<AbstractImageView> panels = getVessels();
		for (AbstractImageView p : panels)
		{
			if (p.getViewName().equals(viewName))
			{
				result = p;
				break;
			}
		}
		return result;
	}
	@Override
	public void addStateListener(EnabledListener listener)
	{
		// These receive the new connected flag from ConnectedHandler on both connect and
		// disconnect.
		this.connectedListeners.add(listener);
	}
	@Override
	public void removeStateListener(EnabledListener listener)
	{
		this.connectedListeners.remove(listener);
	}
	@Override
	public void addViewListener(XmlNodeListener listener)
	{
		// These receive the response and message of failed OverrideMetaData commands.
		this.responseErrorListeners.add(listener);
	}
	@Override
	public void removeViewListener(XmlNodeListener listener)
	{
		this.responseErrorListeners.remove(listener);
	}
	@Override
	public void addMeasurementListener(SessionStateCallback listener)
	{
		// Fed the web client's session state on each session state change.
		this.sessionStateListeners.add(listener);
	}
	@Override
	public void removeMeasurementListener(SessionStateCallback listener)
	{
		this.sessionStateListeners.remove(listener);
	}
	@Override
	public void addPresetListener(CompletionListener listener)
	{
		// Called with no arguments when the framework reports its state initialized.
		this.readyListeners.add(listener);
	}
	@Override
	public void removePresetListener(CompletionListener listener)
	{
		this.readyListeners.remove(listener);
	}
	@Override
	public void addReportListener(ViewerParameterSink listener)
	{
		// These are the sinks that TaskStateHandler and TaskAlertHandler drive; duplicates are not
		// filtered, so each copy is called.
		this.taskListeners.add(listener);
	}
	@Override
	public void removeReportListener(ViewerParameterSink listener)
	{
		this.taskListeners.remove(listener);
	}
	@Override
	public void addLayoutListener(BooleanCallback listener)
	{
		// Receives the client's stalled flag on every stalled change.
		this.stalledListeners.add(listener);
	}
	@Override
	public void addImageListener(FrameListener listener)
	{
		// Receives serialize results with their request id; see getPresetIndex.
		bookmarkListeners.add(listener);
	}
	@Override
	public void removeImageListener(FrameListener listener)
	{
		bookmarkListeners.remove(listener);
	}
	@Override
	public <T> void bindState(StateKey<T> key, EventCallback<T> callback)
	{
		// Passes the key's value type and path to the binder, which wires the callback to that
		// state path.
		this.bindingHelper.bind(key.valueType, key.path, callback);
	}
	@Override
	public <T> void addPropertyListener(StateKey<T> key, PropertyChangeListener listener)
	{
		this.bindingHelper.bind(key.valueType, key.path, listener);
	}
	@Override
	public <T> void registerStateHandler(Class<T> valueType, String path, EventCallback<T> callback)
	{
		this.bindingHelper.bind(valueType, path, callback);
	}
	/**
	 * The listener gets the error of every task that fails.
	 */
	@Override
	public void addSliceListener(ErrorListener listener)
	{
		// Duplicates are not filtered here, unlike the centerline listener add methods.
		this.errorListeners.add(listener);
	}
	@Override
	public void addThickSlabListener(ResultListener listener)
	{
		// Adding the same listener twice is ignored, so it is notified once per mode change.
		if (!annotationModeListeners.contains(listener))
			this.annotationModeListeners.add(listener);
	}
	@Override
	public void removeThickSlabListener(ResultListener listener)
	{
		this.annotationModeListeners.remove(listener);
	}
	@Override
	public void removeCenterlineListener(FlagListener listener)
	{
		this.showListeners.remove(listener);

	}
	@Override
	public void removeInteractionListener(ScalarListener listener)
	{
		this.opacityListeners.remove(listener);

	}
	@Override
	public void addStatusListener(ScalarChangeListener listener)
	{
		// Same duplicate filter as the other centerline listener add methods.
		if (!slicesListeners.contains(listener))
			this.slicesListeners.add(listener);
	}

	@Override
	public void removeStatusListener(ScalarChangeListener listener)
	{
		this.slicesListeners.remove(listener);

	}

	@Override
	public void addRefreshListener(Refreshable listener)
	{
		 // ReportRefreshCallback walks this list when a SelectData task completes.
		 reportListeners.add(listener);
	}

	public void removeRefreshListener(Refreshable listener)
	{
		 reportListeners.remove(listener);
	}

	@Override
	public void addModeListener(BytesCallback listener)
	{
		 // Receives the non-empty PDF payloads that PdfMultipartHandler forwards.
		 pdfListeners.add(listener);
	}
	public void removePdfListener(BytesCallback listener)
	{
		 pdfListeners.remove(listener);
	}

	@Override
	public int getPresetIndex()
	{
		// Returns the id at once; the serialized result arrives later through
		// BookmarkMultipartHandler, whose listeners get the RequestID header value so callers can
		// match it to this number.
		int requestId = ++requestCounter;
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("RequestID", Integer.valueOf(requestId));
		framework.getWebClient().queueCommand("Serialize", parms);
		return requestId;
	}
	@Override
	public void setThumbnail(byte[] info)
	{
		// Base64 output is ASCII, so the default charset used by new String leaves it intact;
		// errors from Deserialize go to sessionErrorListeners.
		byte[] encoded = Base64.encodeBase64(info);
		Map<String, Object> thumbnailParams = new HashMap<String, Object>();
		thumbnailParams.put("SerializedInfo", new String(encoded));
		framework.getWebClient().queueCommand("Deserialize", thumbnailParams, new SessionErrorHandler());
	}
	@Override
	public void addCenterlineListener(FlagListener listener)
	{
		// Adding the same listener twice is ignored.
		if (!showListeners.contains(listener))
			showListeners.add(listener);
	}

	/**
	 * Silent on success; only responses that carry an exception detail reach the listeners.
	 */
	private class CommandErrorHandler implements pureweb.event.EventHandler<CommandResponseEventArgs>
	{
		@Override
		public void invoke(Object o, CommandResponseEventArgs args)
		{
			ExceptionDetail details = args.getException();
			if (details != null)
			{
				for (XmlNodeListener listener : responseErrorListeners)
				{
					listener.onXmlNode(args.getResponse(), details.getMessage());
				}

			}
		}

	}
	/**
	 * Works like CommandErrorHandler but reports to sessionErrorListeners; setThumbnail attaches
	 * it to Deserialize.
	 */
	private class SessionErrorHandler implements pureweb.event.EventHandler<CommandResponseEventArgs>
	{
		@Override
		public void invoke(Object o, CommandResponseEventArgs args)
		{
			ExceptionDetail details = args.getException();
			if (details != null)
			{
				for (XmlNodeListener listener : sessionErrorListeners)
				{
					listener.onXmlNode(args.getResponse(), details.getMessage());
				}

			}
		}
	}
	private class ConnectedHandler implements pureweb.event.EventHandler<EmptyArgs>
	{
		@Override
		public void invoke(Object sender, EmptyArgs args)
		{
			// The flag is read back from the client because the event args carry nothing.
			boolean connected = framework.getWebClient().isConnected();

			if (connected)
			{
				// send the locale on connect
				Map<String, Object> params = new HashMap<String, Object>();
				// The value is the Locale object itself, as last set by setLocale or taken from
				// the JVM default.
				params.put("AcceptLanguage", locale);
				framework.getWebClient().queueCommand("ConnectSession", params);
			}
			// On connect, the listeners run after ConnectSession has been queued.
			for (EnabledListener listener : connectedListeners)
			{
				listener.onEnabledChanged(connected);
			}
		}
	}
	private class StalledHandler implements pureweb.event.EventHandler<EmptyArgs>
	{
		@Override
		public void invoke(Object sender, EmptyArgs args)
		{
			boolean stalled = framework.getWebClient().isStalled();
			for (BooleanCallback listener : stalledListeners)
			{
				listener.accept(stalled);
			}
		}
	}
	private class SessionStateHandler implements pureweb.event.EventHandler<EmptyArgs>
	{
		@Override
		public void invoke(Object sender, EmptyArgs args)
		{
			SessionState state = framework.getWebClient().getSessionState();
			for (SessionStateCallback listener : sessionStateListeners)
			{
				listener.accept(state);
			}
		}
	}
	private class InitializedHandler implements pureweb.event.EventHandler<EmptyArgs>
	{
		@Override
		public void invoke(Object sender, EmptyArgs args)
		{
			for (CompletionListener listener : readyListeners)
			{
				listener.onCompleted();
			}
		}
	}
	private class TaskAlertHandler implements pureweb.event.EventHandler<TaskInfo>
	{

		@Override
		public void invoke(Object arg0, TaskInfo info)
		{
			try
			{
				// Only alert-state updates on this exact status path are forwarded; a null path or
				// state throws NullPointerException, which the catch logs.
				if (info.getPath().equals("/Tasks/Task/Status") && info.getState().equals(com.fenvonor.integration.task.TaskState.Alert))
				{
					for (ViewerParameterSink listener : taskListeners)
					{
						listener.setPresetValue(info.getName(), info.getMessage());
					}
					taskManager.beginTask(null,  null);
				}
			}
			catch (NullPointerException e)
			{
				LOG.error("Exception task listener: ", e);
			}
		}
	}
	private class BookmarkMultipartHandler implements MultipartHandlerCallback
	{
		@Override
		public void invoke(String mimeType, byte[] data, Map<String, String> headers)
		{
			// Payloads of any other MIME type are ignored.
			if (StringUtil.equal(mimeType, "application/bookmark"))
			{
				// A missing RequestID header yields 0, which getPresetIndex does not hand out; a
				// non-numeric header makes parseInt throw NumberFormatException.
				int requestId = 0;
				String rid = "RequestID";
				if (headers.containsKey(rid))
				{
					requestId = Integer.parseInt(headers.get(rid));
				}
				for (FrameListener listener : bookmarkListeners)
				{
					listener.onFrame(requestId, data);
				}

			}
		}
	}
	private class PdfMultipartHandler implements MultipartHandlerCallback
	{
		@Override
		public void invoke(String mimeType, byte[] data, Map<String, String> headers)
		{
			// Empty payloads are dropped.
			if (StringUtil.equal(mimeType, "application/pdf") && data.length > 0)
			{
				LOG.debug("Report PDF Changed");
				for (BytesCallback listener : pdfListeners)
				{
					listener.accept(data);
				}

			}
		}
	}

	/**
	 * Empties every view from getVessels; saveState calls this before it disconnects.
	 */
	private void clearPanels()
	{
		List<AbstractImageView> panels = getVessels();
		for (AbstractImageView panel : panels)
		{
			panel.clear();
		}
	}
	private class CenterlinesShowHandler implements pureweb.event.EventHandler<ValueChangedEventArgs>
	{
		@Override
		public void invoke(Object arg0, ValueChangedEventArgs arg1)
		{
			// Each centerline handler reads the current value back through its getter rather than
			// from the event args.
			boolean state = isReady();
			for (FlagListener listener : showListeners)
			{
				listener.onFlagChanged(state);
			}
		}

	}
	private class AnnotationModeHandler implements pureweb.event.EventHandler<ValueChangedEventArgs>
	{
		@Override
		public void invoke(Object arg0, ValueChangedEventArgs arg1)
		{
			// The mode is converted to ViewMode by the state manager through getViewMode.
			ViewMode state = getViewMode();
			for (ResultListener listener : annotationModeListeners)
			{
				listener.onResult(state);
			}
		}
	}
	private class SlicesHandler implements pureweb.event.EventHandler<ValueChangedEventArgs>
	{
		@Override
		public void invoke(Object arg0, ValueChangedEventArgs arg1)
		{
			// The Slices path is read through getZoom, so slice changes reach listeners as that
			// value.
			double zoom = getZoom();
			for (ScalarChangeListener listener : slicesListeners)
			{
				listener.onScalar(zoom );
			}

		}
	}
	private class OpacityHandler implements pureweb.event.EventHandler<ValueChangedEventArgs>
	{
		@Override
		public void invoke(Object arg0, ValueChangedEventArgs arg1)
		{
			// Read through getOpacity, so listeners get the value as a double.
			double opacity = getOpacity();
			for (ScalarListener listener : opacityListeners)
			{
				listener.onScalar(opacity );
			}

		}
	}
	@Override
	public void addInteractionListener(ScalarListener listener)
	{
		if (!opacityListeners.contains(listener))
			opacityListeners.add(listener);
	}
	/*
	 * utility functions
	 */
	@Override
	public void setInteractive(boolean interactive )
	{
		// true writes "1" and false writes "0"; isReady reads the value back.
		String value = interactive ? TRUE_VALUE : FALSE_VALUE;

		setValue("/VesselFinderView/Centerlines/Show", value);
	}
	@Override
	public boolean isReady()
	{
		// Only the exact string "1" counts as ready; "0" or any other text gives false.
		String value = getValue2(String.class, "/VesselFinderView/Centerlines/Show");
		return value.equals(TRUE_VALUE);
	}
	@Override
	public void setViewMode(ViewMode viewMode)
	{
		// Stored as the enum's toString; getViewMode converts it back through the state manager.
		setValue("/VesselFinderView/Centerlines/Annotations/Mode", viewMode.toString());
	}
	@Override
	public ViewMode getViewMode()
	{
		return getValue2( ViewMode.class,  "/VesselFinderView/Centerlines/Annotations/Mode");
	}
	@Override
	public double getZoom()
	{
		return getValue2( double.class, "/VesselFinderView/Centerlines/Annotations/Slices");
		 
	}

	@Override
	public void setZoom(double zoomSlices) throws IllegalArgumentException
	{
		// Zero is accepted; a negative value is refused before any state write.
		if (zoomSlices < 0)
		{
			throw new IllegalArgumentException("Slices must be set to a value >= 0");
		}

		setValue("/VesselFinderView/Centerlines/Annotations/Slices", zoomSlices);
	}

	@Override
	public double getOpacity()
	{
		return getValue2( double.class, "/VesselFinderView/Centerlines/Annotations/Opacity");
	}	
	@Override
	public void setOpacity(double opacity) throws IllegalArgumentException
	{
		// Bounds are inclusive: 0.0 and 1.0 pass, while 1.01 throws and nothing is written.
		if (opacity < 0.0 || opacity > 1.0)
		{
			throw new IllegalArgumentException("Opacity must be set between 0.0 and 1.0");
		}
		setValue("/VesselFinderView/Centerlines/Annotations/Opacity", opacity);
	}

	private <T> T getValue2(Class<T> valueType, String path)
	{
		// The state manager converts the stored value to the requested type.
		return getFramework().getState().getStateManager().getValueAs(valueType, path);
	}
	private void setValue(String path ,Object value)
	{
		// set the value while holding the state lock

		XmlStateManager manager = getFramework().getState().getStateManager();
		// The lock is released in finally, so a failing setValue cannot leave the state locked.
		XmlStateLock lock = manager.acquireLock();
		try
		{
			manager.setValue(path, value);
		}
		finally
		{
			lock.release();
		}
	}

	/**
	 * Applies the same flag to every view from getVessels; openWithAuth and reconnect call it with
	 * true after connecting.
	 */
	private void setPanelsInputEnabled(boolean enabled)
	{
		List<AbstractImageView> panels = getVessels();
		for (AbstractImageView p : panels)
		{
			p.setInputTransmissionEnabled(enabled);
		}
	}
}
