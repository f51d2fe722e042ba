/*
 * Opens an editor for the ECG diagnosis of the waveform shown in the selected viewport, keeps its
 * content in step with viewport focus and image changes, and saves the edited diagnosis when the
 * window closes. actionPerformed builds the WaveformOptionsDialog and registers three listeners:
 * focus, image-shown and window. The focus and image listeners route through refreshEditor, which
 * shows another image read-only or re-enables editing for the image the editor was opened with.
 * Closing with changes starts a DiagnosisSaveThread that re-encodes the ECG object with the new
 * annotations, uploads it, deletes the old instance and swaps the new object into the view; a
 * system property also enables saveResult. The fields options and editorFrame are set when the
 * editor opens and cleared by resetEditor, and most methods do nothing while they are null.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.actions;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageHolder;
import com.fenvonor.dicomTk.model.RenderFactory;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.presentation.DicomEncoder;
import com.fenvonor.dicomTk.waveform.EcgWaveformObject;
import com.fenvonor.dicomTk.waveform.filter.LeadGroup;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.render.WaveformRenderer2;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.message.RequestStudyUpdate;
import com.fenvonor.jiveX.general.message.RequestStudyUpdateBagMessage;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.result2.ResultFactory;
import com.fenvonor.jiveX.tools.swing.ProgressDialog;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.VisusTabbedPane;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.WaveformOptionsDialog;
import com.fenvonor.jiveX.viewer.components.imageviewport.model.ImageViewportEvent;
import com.fenvonor.jiveX.viewer.components.imageviewport.model.ImageViewportImageAdapter;
import com.fenvonor.jiveX.viewer.components.imageviewport.model.ImageViewportImageListener;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspacePanel;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.model.events.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.events.EventUtils;
import com.fenvonor.jiveX.viewer.model.events.ViewerActionEvent;
import com.fenvonor.jiveX.viewer.model.events.ViewerQueryEvent;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.reader.RtfReader;
import com.fenvonor.tools.text.rtf.RtfContext;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.locale.LocaleEvent;
import com.fenvonor.tools.util.resource.locale.LocaleListener;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * One shared instance, obtained through getInstance, holds the state of at most one open editor
 * between opening and closing.
 */
public class WaveformDiagnosisEditorAction extends ActionBase implements WaveformResourceKeys {
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");
	
	/**
	 * Created lazily by the first getInstance call; the model passed to any later call is ignored.
	 */
	private static WaveformDiagnosisEditorAction instance = null;

	/**
	 * Supplies every localized button, message, title and progress text used by the dialogs and
	 * the save thread.
	 */
	protected transient ResourceActionRegistry resources;

	private transient LocaleListener localeListener;
		
	/**
	 * Model accessor given at construction; the workspace model, workspace panel and viewport
	 * manager are all reached through it.
	 */
	protected transient ModelAccessor viewer;

	/**
	 * The open editor dialog, or null when none is open; while open, editorFrame refers to the
	 * same object (see actionPerformed).
	 */
	private WaveformOptionsDialog options;
	
	/** workspace model */
	private transient WorkspaceModel workspace;
	
	/** the frame for displaying the editor */
	private VisusJFrame editorFrame;
	
	/** the viewport the image listener is attached to */
	private transient ImageViewportModel listenedViewport;
	
	/**
	 * listener for changing focus
	 */
	private transient NamedPropertyListener focusListener = new NamedPropertyListener() {

		@Override
		public String getName() {
			return "WaveformDiagnosisEditorActions";
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Only FOCUS_GAINED from an image viewport is acted on; every other focus event type
			// is ignored.
			if (evt instanceof FocusChangeEvent) {
				FocusChangeEvent e = (FocusChangeEvent) evt;
				FocusChangeEvent.FocusChangeEventType type = e.getType();
				switch (type) {
				case FOCUS_GAINED: {
					Object source = e.getSource();
					if (source != null && source instanceof ImageViewportModel && editorFrame != null) {
						// Passing null makes refreshEditor use the image of the now selected
						// viewport, so moving focus to another viewport switches the editor
						// content.
						refreshEditor(null, true);
					}
					break;
				}
				default: {
					break;
				}
				}
			}
		}
	};
	
	/**
	 * listener for images shown in the selected viewport
	 */
	private transient ImageViewportImageListener diagnosisListener = new ImageViewportImageAdapter() {
		@Override
		public void imageShown(ImageViewportEvent e) {
			if (editorFrame != null) {
				// Fires when the viewport recorded in listenedViewport shows a different image,
				// and hands that image straight to refreshEditor.
				refreshEditor(e.getDicomImage(), true);
			}
		}
	};
	
	/**
	 * listener for closing editor window
	 */
	private transient WindowListener windowListener = new WindowAdapter() {
	
		@Override
		public void windowClosed(WindowEvent e) {
			// Runs after the frame is disposed by windowClosing. Listeners are removed first so no
			// focus or image event refreshes a dialog being torn down, and resetEditor comes last
			// because startSave and saveResult still read the dialog.
			if (options != null) {
				if (options.isChanged()) {
					unregisterListeners();
					startSave(options.getDicomImage(), resolveDiagnosis(options.getDicomImage()));
					// Boolean.getBoolean is true only when the system property is set to "true",
					// ignoring case; otherwise no result document is stored.
					if (Boolean.getBoolean("jx.gui.waveformSaveToResultTable")) {
						saveResult(options.getDicomImage().dicomObject);
					}
					resetEditor();
				} else {
					unregisterListeners();
					resetEditor();
				}
			}
		}
	
		@Override
		public void windowClosing(WindowEvent e) {
			// An unsaved editor is hidden while the question is open; each branch below either
			// shows it again or disposes it, and only disposing leads on to windowClosed.
			if (options.isSaved() == false) {
				VisusJFrame faultFrame = options.getFrame();
				editorFrame.setVisible(false);
				// The answer is the index into this array: 0 for yes, 1 for no, 2 for cancel.
				String[] buttons = { resources.getString("button.YES"), resources.getString("button.NO"), resources.getString("button.CANCEL") };
				int answer = VisusOptionPane.showOptionDialog(faultFrame, //
					resources.getString("message.DIAGNOSIS_CHANGED_MESSAGE") + "\n\n" + //
					options.getPatientName() + ", " + options.getPatientId() + "\n" +//
					resources.getString("text.PATIENT_ACQUISITION_DATE") + ": " + options.getAcquisitionDateText() + "\n" +//
					resources.getString("text.PATIENT_ACQUISITION_TIME") + ": " + options.getAcquisitionTimeText() + "\n\n" + //
					resources.getString("message.SAVE_MESSAGE") + "\n", //
					resources.getString("title.WARNING"), //
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0], true);
	
				// Cancel
				if (answer == 2 || answer == JOptionPane.CLOSED_OPTION) {
					editorFrame.setVisible(true);
				} else
				// YES
				// Save
				if (answer == 0) {
					// Disposing triggers windowClosed, which decides on saving; the dialog is also
					// marked as save-requested.
					editorFrame.dispose();
					WaveformDiagnosisEditorAction.this.options.setSaveRequested(true);
				} else
				// NO
				if (answer == 1) {
					editorFrame.dispose();
				}
			} else {
				// Nothing unsaved, so the window is disposed without asking.
				editorFrame.dispose();
			}
	
		}
	};

	
	/**
	 * resolves the diagnosis belonging to the specified DicomImage
	 * 
	 * @param dicomImage the owning DicomImage instance
	 * @return the resolved diagnosis
	 */
	private ImageState resolveDiagnosis(DicomImage dicomImage) {
		// Looks the state up in three steps: if the selected viewport shows an equal image, the
		// workspace's selected image state; else the state of any viewport showing the same SOP
		// instance UID; else the image's own state.
		ImageState diagnosis = null;
		// Relies on workspace having been assigned by actionPerformed, the only place it is set.
		DicomImage cmpImage = workspace.getSelectedViewport().getDicomInformation();
		if (cmpImage != null && cmpImage.equals(dicomImage)) {
			diagnosis = workspace.getSelectedImageState();
		} else {
			ImageViewportModel entry = findEditorEntry(dicomImage);
			if (entry != null) {
				diagnosis = entry.getImageState();
			} else {
				diagnosis = dicomImage.getImageState();
			}
		}

		return diagnosis;
	}

	/**
	 * returns the editor entry corresponding to the specified dicom image
	 * 
	 * @param dicomImage the dicom image
	 * @return the editor entry
	 */
	protected ImageViewportModel findEditorEntry(DicomImage dicomImage) {
		// Scans sections in order and their viewports in order, and returns the first viewport
		// whose image has the same SOP instance UID; viewports without an image are skipped and
		// null means no match. dicomImage must not be null.
		int count = workspace.getViewingSections().getSectionCount();
		for (int s = 0; s < count; s++) {
			ViewingSectionModel section = workspace.getViewingSections().getSection(s);
			for (int i = 0; i < section.getViewportModels().size(); i++) {
				ImageViewportModel entry = (ImageViewportModel) section.getViewportModels().get(i);
				if (entry.getDicomInformation() != null) {
					if (dicomImage.dicomObject.getSOPCommonModule().getSopInstanceUid() //
							.equals(entry.getDicomInformation().dicomObject.getSOPCommonModule().getSopInstanceUid())) {
						return entry;
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * get an instance of the waveform diagnosis editor action
	 * 
	 * @param model the viewer model
	 * @return a instance of the waveform diagnosis editor action
	 */
	public static WaveformDiagnosisEditorAction getInstance(ModelAccessor model) {
		
		// Lazy singleton: the first call creates the action with its model and every later call
		// returns that same object.
		if(instance != null) {
			return instance;
		} else {			
			instance = new WaveformDiagnosisEditorAction(model);
			return instance;
		}		
	}

	
	/**
	 * create a new waveform diagnosis editor action
	 * 
	 * @param model the viewer model
	 */
	private WaveformDiagnosisEditorAction(ModelAccessor model) {
		// The locale listener is added to the global selector here and is not removed anywhere in
		// this class.
		super("CMD_WAVEFORM_DIAGNOSIS_EDITOR");
		resources = ResourceManager.getActionRegistry(ResourceKey.WAVEFORM);
		localeListener = new LocaleChangeListener(resources);
		LocaleSelector.getLocaleSelector().addLocaleSelectorListener(localeListener);
		viewer = model;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {

		// The workspace is re-read on each invocation; resolveDiagnosis, findEditorEntry and
		// refreshEditor use this field afterwards.
		workspace = viewer.getWorkspaceModel();
		ImageViewportModel entry = workspace.getSelectedViewport();
		// A selected viewport without an image state makes the action do nothing.
		ImageState diagnosis = entry.getImageState();
		if (diagnosis != null) {

			DicomImage dicomInfo = diagnosis.getSeries();
			if (dicomInfo != null) {
				// A new dialog is built only when no editor is visible and the image carries an
				// ECG; otherwise the open editor is brought forward below.
				if (editorFrame == null || !editorFrame.isVisible()) {
					if (dicomInfo.hasEcg) {
						LeadGroup leadGroup = null;
						PatientModule patientModule = null;
						Date acquisitionDate = null;
						PanelPresentation waveform = diagnosis.getWaveform();
						// A failure to read the annotations is only logged, and the editor opens
						// with a null lead group.
						try {
							leadGroup = waveform.getData().getAnnotations();
						} catch (NoValidValueIndexException e) {
							logger.error("Can't read ECG diagnosis from DICOM object: ", e);
						}
						patientModule = waveform.getData().getPatientModule();
						acquisitionDate = waveform.getData().getDate(DicomTagNames.TAG_waveformAcquisitionDateTime);

						// Without an enhanced image the action returns before any dialog or
						// listener is created.
						if (!entry.hasEnhancedImage()) {
							return;
						}
						ViewerBean viewer = this.viewer.getMainAccessor().getWorkspacePanel().getViewerBean();
						options = new WaveformOptionsDialog(//
							this.viewer, //
							dicomInfo, //
							leadGroup, //
							patientModule, //
							acquisitionDate, //
							(VisusJFrame) viewer.getParentFrame(), //
							this);
						options.show();
						editorFrame = options;
						editorFrame.addWindowListener(windowListener);

						// Focus events come from the global registry, while image events are tied
						// to one viewport.
						EventRegistry.register(RVEventGroup.VB_Focus, focusListener);

						// The viewport is remembered so unregisterListeners detaches from the same
						// one even if the selection has moved on.
						listenedViewport = workspace.getSelectedViewport();
						listenedViewport.addImageViewportImageListener(diagnosisListener);
					}
				}
				// Runs for both a freshly opened and an already visible editor.
				ScreenProperties.toFront(options);
				refreshEditor(dicomInfo, false);
			} else {
				logger.error("Dicom Information is null when starting the ECG diagnosis editor.");
			}
		}
	}

	
	/**
	 * Method gets the selected Dicom Object and manipulates the Format Options Dialog Box of
	 * the ECG diagnosis editor.
	 * 
	 * @param dicomInfo
	 *            the actual image from the ImageViewport Model
	 * @param resetTabbedPane
	 *            boolean <code>true</code> reset the tabbed pane, <code>false</code> no change
	 */
	private void refreshEditor(DicomImage dicomInfo, boolean resetTabbedPane) {
		// Chooses what to show: no image gives an empty read-only editor; an image whose instance
		// UID differs, ignoring case, from the one the editor was opened with is shown read-only;
		// the same image gets its own content back, editable only when isSameSource allows. With
		// resetTabbedPane false nothing changes.
		if (editorFrame != null && editorFrame.isVisible()) {
			if (resetTabbedPane) {
				// This stays the image the editor was opened with, because showEditor does not
				// replace it; returning focus to that image therefore takes the last branch.
				DicomImage activeImage = options.getDicomImage();
				if (dicomInfo == null) {
					dicomInfo = workspace.getSelectedViewport().getDicomInformation();
				}
				boolean fromCurrentWorkspaceCache = WaveformOptionsDialog.isSameSource(activeImage, viewer, false);
				if (dicomInfo == null) {
					showEditor(null);
				} else if (!activeImage.getInstanceUid().equalsIgnoreCase(dicomInfo.getInstanceUid())) {
					showEditor(dicomInfo);
				} else {
					updateEditorVisibility(fromCurrentWorkspaceCache, resetTabbedPane);
				}
			}
		}
	}

	
	/**
	 * shows the editor dialog read-only with the content of the specified image
	 * 
	 * @param dicomInfo DicomImage instance (may be <code>null</code>)
	 */
	protected void showEditor(DicomImage dicomInfo) {
		// Does nothing once the editor is closed or hidden.
		if (editorFrame == null || !editorFrame.isVisible()) {
			return;
		}
		LeadGroup leadGroup = null;
		PatientModule patientModule = null;
		Date acquisitionDate = null;
		if (dicomInfo != null) {
			// With a waveform presentation the acquisition date-time comes from the waveform data;
			// otherwise the patient module and content date are read from the raw DICOM object. A
			// null image leaves all three null, giving an empty panel.
			PanelPresentation waveform = dicomInfo.getImageState().getWaveform();
			if (waveform != null) {
				patientModule = waveform.getData().getPatientModule();
				acquisitionDate = waveform.getData().getDate(DicomTagNames.TAG_waveformAcquisitionDateTime);
				try {
					leadGroup = waveform.getData().getAnnotations();
				} catch (NoValidValueIndexException e) {
					logger.error("Diagnosis is not present or index is not valid.", e);
				}
			} else {
				DicomObject dicomObject = dicomInfo.dicomObject;
				patientModule = dicomObject.getPatientModule();
				acquisitionDate = dicomObject.getDate(DicomTagNames.TAG_contentDate);
			}
		}
		VisusTabbedPane pane = options.createPanel(patientModule, acquisitionDate, leadGroup, true);
		options.setTabbedPane(pane);
		// Foreign content is always shown with saving and editing turned off.
		options.setSaveEnabled(false);
		options.setEditable(false);
		options.getDialog().setVisible(true);
	}

	
	/**
	 * change visibility of the editor dialog by refresh of content
	 * 
	 * @param fromCurrentWorkspaceCache whether the editor may be edited and saved
	 * @param resetTabbedPane
	 *            boolean <code>true</code> reset the tabbed pane, <code>false</code> no change
	 */
	protected void updateEditorVisibility(boolean fromCurrentWorkspaceCache, boolean resetTabbedPane) {
		if (resetTabbedPane) {
			// Rebuilds the panel from the values the dialog already holds, not from the viewport,
			// so content shown by showEditor is replaced with the edited image's data.
			VisusTabbedPane pane = options.createPanel(options.getPatientModule(), options.getAcquisitionDate(), options.getDiagnosis(), false);
			options.setTabbedPane(pane);
			// Editing and saving are allowed together, only when the image comes from the current
			// workspace cache.
			options.setEditable(fromCurrentWorkspaceCache);
			options.setSaveEnabled(fromCurrentWorkspaceCache);
			options.getDialog().setVisible(true);
		}
	}


	/**
	 * Starts a thread saving the changed diagnosis of the specified image.
	 * 
	 * @param dicomImage DicomImage instance last selected (may be <code>null</code>)
	 * @param diagnosis ImageState instance
	 */
	private void startSave(DicomImage dicomImage, ImageState diagnosis) {
		// Read on the calling thread because windowClosed clears options right after this returns;
		// the thread only receives the lines.
		String[] diagnosisLines = options.getDiagnosisLines();
		if (dicomImage != null && diagnosis != null) {
			PanelPresentation waveform = diagnosis.getWaveform();
			EcgWaveformObject waveformObject = waveform.getData();
			// Nothing is saved when either the image or its resolved state is null.
			DiagnosisSaveThread thread = createSaveThread(dicomImage, diagnosis, diagnosisLines, waveform, waveformObject);
			thread.start();
		}
	}

	/**
	 * Protected factory so a subclass can supply a different save thread.
	 */
	protected DiagnosisSaveThread createSaveThread(DicomImage dicomImage, ImageState diagnosis, String[] diagnosisLines, PanelPresentation waveform, EcgWaveformObject waveformObject)
	{
		return new DiagnosisSaveThread(waveform, diagnosis, diagnosisLines, dicomImage, waveformObject);
	}

	

	/**
	 * thread that saves the modified ECG object
	 */
	protected final class DiagnosisSaveThread extends Thread {

		private final PanelPresentation waveform;

		private final ImageState diagnosis;

		/**
		 * Inside this thread, options means the diagnosis text lines; the outer dialog field of
		 * the same name is shadowed.
		 */
		private final String[] options;

		private final DicomImage dicomInfo;

		private final EcgWaveformObject waveformObject;


		public DiagnosisSaveThread(PanelPresentation waveform, ImageState diagnosis, String[] options, DicomImage dicomInfo, EcgWaveformObject waveformObject) {
			this.waveform = waveform;
			this.diagnosis = diagnosis;
			this.options = options;
			this.dicomInfo = dicomInfo;
			this.waveformObject = waveformObject;
		}

		@Override
		public void run() {
			// Steps in order: decode a copy of the ECG object, carry over image properties, add
			// the annotations, upload, delete the old instance, then put the new object into the
			// view. A failed step skips all later ones.
			WorkspacePanel workspacePanel = viewer.getMainAccessor().getWorkspacePanel();
			ProgressDialog progress = new ProgressDialog(//
				workspacePanel, //
				resources.getString("progressbar.SAVING_ECG_OBJECT"), //
				resources.getString("progressbar.ACCOMPLISHING_CHANGES"), //
				"init", 0, 23, true);
			progress.setShowDelay(0);
			progress.setRemainingThreshold(0);
			progress.setAutoClose(false);

			progress.setMessage(resources.getString("progressbar.CREATING_ECG_OBJECT"));
			progress.setValue(1);
			// The copy is decoded with validation, pixel data, retained meta information and
			// decoded waveforms, in non-strict mode.
			CodecInformation decodeOptions = new CodecInformation();
			decodeOptions.setValidate(true);
			decodeOptions.setReadPixelData(true);
			decodeOptions.setRetainMeta(true);
			decodeOptions.setDecodeWaveforms(true);
			decodeOptions.setStrictMode(false);
			try {

				MemoryFlags memoryFlags = new MemoryFlags();
				memoryFlags.setCacheEnabled(true);
				memoryFlags.setSwapEnabled(false);
				// A new image is decoded from the stored bytes of the current waveform object, so
				// the annotations are added to this new object and not to the one on screen.
				DicomEncoder encoder = new DicomEncoder(waveformObject.storeAsArray(), decodeOptions, memoryFlags);

				// Rewrapped as an EcgWaveformObject so the cast further down and addAnnotations
				// work on it.
				encoder.getImage().dicomObject = new EcgWaveformObject(encoder.getImage().dicomObject);
				progress.advance(3);

				// Connection, change permission, saveability, key-image flag and origin server are
				// copied from the original so the upload and the later deletion address the same
				// server.
				encoder.getImage().setConnectionName(dicomInfo.getConnectionName());
				encoder.getImage().setChangeAllowed(dicomInfo.isChangeAllowed());
				ImageHolder imageHolder = RenderFactory.createImageHolder(encoder.getImage(), viewer.getWorkspaceModel().getWorkspaceSettings().getRenderContext());
				encoder.getImage().setImageHolder(imageHolder);
				encoder.getImage().setSaveable(dicomInfo.isSaveable());
				encoder.getImage().setKeyImage(dicomInfo.getImageStateModel().getDicomInformation().isKeyImage());
				encoder.getImage().jiveServer = dicomInfo.getImageStateModel().getDicomInformation().originJiveXServer;

				encoder.getImage().setDescription("");

				progress.increment();
				// From here the local name means the new object; the field of the same name still
				// holds the object the editor was opened with.
				EcgWaveformObject waveformObject = (EcgWaveformObject) encoder.getImage().dicomObject;
				progress.increment();

				String patientName = getPatientName();

				waveformObject.addAnnotations(this.options, patientName);

				// Keeps the new object in the original series.
				waveformObject.getSeriesModule().setSeriesInstanceUID( //
					this.dicomInfo.getSeriesInstanceUid());

				progress.increment();
				progress.setMessage(resources.getString("progressbar.UPLOADING_ECG_OBJECT"));
				String connectionName = this.dicomInfo.getConnectionName();
				boolean error = false;

				if (logger.debugIsEnabled()) {
					logger.debug("Incoming connection name: " + connectionName + "\n" + //
						"Origin JiveX Server: " + this.dicomInfo.getImageStateModel().getDicomInformation().originJiveXServer + "\n" + //
						"ECG change allowed: " + this.dicomInfo.isChangeAllowed());
				}
				// The upload result decides the rest: on failure error is set, and the old object
				// is neither deleted nor replaced in the view.
				CaptureEvent captureEvent = new CaptureEvent(CaptureEvent.CaptureType.DICOMOBJECT);
				captureEvent.sendImmediately();
				captureEvent.setDicomInformation(encoder.getImage());
				captureEvent.setConnectionName(connectionName);
				captureEvent.setProgressMonitor(progress);
				captureEvent.setGenerateSeriesNumber(false);
				boolean success = EventUtils.sendEventBoolean(captureEvent, false);
				if (!success) {
					logger.error("could not upload revised ECG over connection " + connectionName);
					error = true;
				}
				if (!error) {

					progress.setMessage(resources.getString("progressbar.DELETING_ECG_OBJECT"));

					// The old instance is deleted by its UID over the same connection and server,
					// and only after the new one was uploaded.
					String instanceUID = this.dicomInfo.dicomObject.getSOPCommonModule().getSopInstanceUid();
					ViewerActionEvent viewerActionEvent = new ViewerActionEvent(ViewerActionEvent.ViewerAction.DELETEELEMENTBYUID);
					viewerActionEvent.sendImmediately();
					viewerActionEvent.setInstanceUid(instanceUID);
					viewerActionEvent.setElementType("Instance");
					viewerActionEvent.setDeleteReason("ECG diagnosis changed");
					viewerActionEvent.setConnectionName(connectionName);
					viewerActionEvent.setProgressMonitor(progress);
					viewerActionEvent.setJivexServer(encoder.getImage().jiveServer);
					success = EventUtils.sendEventBoolean(viewerActionEvent, false);
					if (!success) {
						logger.error("could not delete old ECG object with instance UID " + instanceUID);
						error = true;
					}
				}
				if (!error) {

					progress.setMessage(resources.getString("progressbar.UPDATING_ECG_VIEW"));
					progress.advance(2);

					// update dicom object
					this.dicomInfo.dicomObject = waveformObject;

					// replace actual waveform
					waveform.setData(waveformObject);

					// The state is rendered again from the replaced waveform data and stored on
					// the image.
					ImageState newDiagnosis = WaveformRenderer2.renderToDocument(this.diagnosis, this.waveform, true, true);

					this.dicomInfo.setImageState(newDiagnosis);

					// The lookup runs after dicomObject was replaced, so it matches viewports by
					// the SOP instance UID of the new object.
					ImageViewportModel viewport = findEditorEntry(this.dicomInfo);
					if (viewport != null) {
						// The viewport receives its own ImageState copy, which is then registered
						// with the section's state manager for this image.
						viewport.setDicomInformation(this.dicomInfo, new ImageState(newDiagnosis));

						viewport.getViewingSection().getImageStateModelManager().replaceImageState(//
							this.dicomInfo, viewport.getImageState());
					}
					progress.increment();
				}
			} catch (InvalidDataException e) {
				// The return still passes through the finally block.
				logger.error("Error in ECG diagnosis change operation: ", e);
				return;
			} catch (CommonDicomException e) {
				logger.error("Error in decoding DICOM object: ", e);
				return;
			} finally {
				// On every exit, including errors, the progress dialog closes, the thumbnail tree
				// cache is reset and the viewports are refreshed.
				progress.increment();
				progress.close();
				viewer.getMainAccessor().getWorkspacePanel().resetThumbnailTreeCache();
				viewer.getMainAccessor().getViewportManager().refresh();
			}
		}
	}

	
	/**
	 * create a result document and save this information in the database and thumbnailoverview
	 * 
	 * @param dicomObject the ECG dicom object
	 */
	void saveResult(DicomObject dicomObject) {

		// Must run before resetEditor because the result text comes from the dialog. A study
		// unknown to the data model is replaced by a new Study with no series.
		ExtendedViewerBean srcBean = (ExtendedViewerBean) viewer.getMainAccessor().getWorkspacePanel().getViewerBean();
		StringBuffer resultString = options.getResultBuffer();
		JiveXResult result = new ResultFactory().buildResult(dicomObject, //
			resultString.toString(), //
			"title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE", //
			getPatientName());
		RequestStudyUpdateBagMessage studyUpdateMessage = new RequestStudyUpdateBagMessage();
		Study study = srcBean.getDicomDataModel().getStudy(result.getStudyInstanceUID());
		if (study == null) {
			study = new Study(result.getStudyInstanceUID());
		}

		if (logger.debugIsEnabled() && study.getNumberOfSeries() > 0) {
			logger.debug("Saving result: " + result.getPatientsName() + ", " + //
				"study: " + result.getStudyInstanceUID() + "\n" + //
				"Incoming connection name: " + study.getSeries(0).getImage(0).getConnectionName() + "\n" + //
				"Origin JiveX Server: " + study.getSeries(0).getImage(0).getImageStateModel().getDicomInformation().originJiveXServer + "\n" + //
				"ECG change allowed: " + study.getSeries(0).getImage(0).isChangeAllowed());
		}
		addStudyUpdates(study, studyUpdateMessage, result);

		try {
			String jiveServer = null;
			// The origin server of the first image of the first series is set on every update; if
			// this lookup throws, only a warning is logged and the message is sent anyway.
			jiveServer = study.getSeries(0).getImage(0).getImageStateModel().getDicomInformation().originJiveXServer;
			for (int i = 0; i < studyUpdateMessage.getNumberOfRequestStudyUpdates(); i++) {
				studyUpdateMessage.getRequestStudyUpdate(i).setJiveServer(jiveServer);
			}
		} catch (Exception ec) {
			logger.warn("Could not set the origin jivex server in the result update message.", ec);
		}

		CaptureEvent savingEvent = new CaptureEvent(CaptureEvent.CaptureType.ECGDIAGNOSIS);
		savingEvent.sendImmediately();
		savingEvent.setEcgDiagnosis(studyUpdateMessage);
		EventRegistry.dispatch(savingEvent);

		// After dispatching, the workspace cache is marked as not dirty.
		srcBean.getModelAccessor().getWorkspaceCache().setDirty(false);
	}

	
	/**
	 * adds the corresponding study updates to the specified {@see StudyUpdateBagMessage} from the specified study image
	 * 
	 * @param study the study for saving reports
	 * @param studyMessage update message from results
	 * @param jiveXResult the result to add
	 */
	void addStudyUpdates(Study study, RequestStudyUpdateBagMessage studyMessage, JiveXResult jiveXResult) {

		// With study UID A: a result for A becomes the study's own update, giving one update. A
		// result for study B is added separately and a bare update for A follows, giving two. A
		// result without data ID or text has a null UID, so only the bare update for A is added.
		if (study == null) {
			logger.error("Study is null. Saving ECG diagnosis to database failed.");
			return;
		}

		try {
			RequestStudyUpdate studyUpdate = null;
			RequestStudyUpdate newStudyUpdate = null;

			newStudyUpdate = buildStudyUpdate(jiveXResult);

			// check if new result has same study as original image
			if (!study.getStudyInstanceUid().equals(newStudyUpdate.getStudyInstanceUID())) {
				if (newStudyUpdate.getStudyInstanceUID() != null) {
					studyMessage.addRequestStudyUpdate(newStudyUpdate);
				}
			} else {
				studyUpdate = newStudyUpdate;
			}

			if (studyUpdate == null) {
				studyUpdate = new RequestStudyUpdate();
				studyUpdate.setStudyInstanceUID(study.getStudyInstanceUid());
			}

			// The server is only set when the study has at least one series.
			if (study.getNumberOfSeries() > 0) {
				studyUpdate.setJiveServer(study.getSeries(0).getImage(0).getImageStateModel().getDicomInformation().originJiveXServer);
			}
			studyMessage.addRequestStudyUpdate(studyUpdate);
		} catch (Exception e) {
			logger.error("SaveAction.save() failed: " + e, e);
		}
	}

	
	/** 
	 * Build an BagMessage.RequestStudyUpdate instance from
	 * the information provided by the given Jive Result. 
	 * @return a new BagMessage.RequestStudyUpdate instance
	 */
	private RequestStudyUpdate buildStudyUpdate(JiveXResult jiveXResult) throws BadLocationException {
		// The result is attached only when it has a data ID or non-empty text, and the study UID
		// is set only when a result was attached; otherwise the update is empty.
		RequestStudyUpdate studyUpdate = new RequestStudyUpdate();

		if (jiveXResult != null) {
			if (jiveXResult.getResultDataID() != null || hasResultText(jiveXResult)) {
				studyUpdate.setResult(jiveXResult);
			}			
			
			if (studyUpdate.getResult() != null) {
				studyUpdate.setStudyInstanceUID(jiveXResult.getStudyInstanceUID());
			}
		}
		return studyUpdate;
	}

	
	/**
	 * Plain non-empty text always counts. Text typed exactly "RTF" counts only when its parsed
	 * document holds characters, so RTF made of control words alone gives false.
	 */
	private boolean hasResultText(JiveXResult jiveXResult) throws BadLocationException {
		String text = jiveXResult.getText();
		if (text != null && text.length() != 0) {
			if (jiveXResult.getTextType().equals("RTF")) {
				RtfContext rtfContext = new RtfContext();
				Document pad = RtfReader.readDocument(text.getBytes(), rtfContext);
				int len = pad.getText(0, pad.getLength()).length();

				return len != 0;
			}
			return true;
		}
		return false;
	}

	
	/**
	 * Both names null gives "unknown"; one null gives the other alone, e.g. a null first name and
	 * surname "X" give " X" trimmed to "X"; both present are joined with one space.
	 */
	public String getPatientName() {
		String patientsName = "";
		String vorname = EventUtils.queryString(ViewerQueryEvent.ViewerQuery.GETFIRSTNAME);
		String surname = EventUtils.queryString(ViewerQueryEvent.ViewerQuery.GETSURNAME);
		if (vorname == null && surname == null) {
			patientsName = "unknown";
		} else if (vorname == null || surname == null) {
			patientsName = ((vorname == null ? "" : vorname) + " " + (surname == null ? "" : surname)).trim();
		} else {
			patientsName = vorname + " " + surname;
		}

		return patientsName;
	}

	
	/**
	 * The image listener is removed from the viewport it was attached to. The window listener is
	 * only removed while a frame is still referenced.
	 */
	private void unregisterListeners() {
		// Must run before resetEditor: with editorFrame already null the window listener would
		// stay attached.
		EventRegistry.unregister(RVEventGroup.VB_Focus, focusListener);
		if (listenedViewport != null) {
			listenedViewport.removeImageViewportImageListener(diagnosisListener);
			listenedViewport = null;
		}
		if (editorFrame != null) {
			editorFrame.removeWindowListener(windowListener);
		}
	}

	
	/**
	 * resets the references to the editor dialog
	 */
	protected void resetEditor() {
		// Afterwards refreshEditor and showEditor do nothing and the next actionPerformed opens a
		// new dialog.
		options = null;
		editorFrame = null;
	}


	/**
	 * Created once in the action's constructor and registered with the global locale selector,
	 * holding the action's resource registry.
	 */
	protected static class LocaleChangeListener extends LocaleListener {

		private final ResourceActionRegistry resources;

		public LocaleChangeListener(ResourceActionRegistry resources) {
			this.resources = resources;
		}

		@Override
		public void localeChanged(LocaleEvent evt) {
			if (resources != null) {
			}
		}
	}

	/**
	 * Lets a subclass install the frame without actionPerformed; the window listener expects
	 * editorFrame and options to be set together.
	 */
	protected void setEditorFrame(VisusJFrame editorFrame) 
	{
		this.editorFrame = editorFrame;
	}
	
	protected void setEditor(WaveformOptionsDialog options) 
	{
		this.options = options;
	}	
}
