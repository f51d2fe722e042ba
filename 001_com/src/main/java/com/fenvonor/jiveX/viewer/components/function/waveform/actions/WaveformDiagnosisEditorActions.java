/*
 * Runs the waveform diagnosis editor: the action opens an editor window for the active viewport's
 * ECG, keeps it in step with focus and viewport changes, and on close can save the edited
 * diagnosis in a background thread. actionPerformed stores the workspace model and registers a
 * window listener, a focus listener and a viewport listener; updateEditor then chooses between
 * showEditorFor (read-only view of another series) and updateDialog (the edited series). Closing
 * the window removes all three listeners, may start a DiagnosisSaveThread and may publish a
 * result, then clears the editor fields. The save thread stores and deletes DICOM instances in a
 * fixed order so that the revised object ends up under the original UIDs.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.actions;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.PreviewFactory;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.DicomPreview;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.presentation.DicomParser;
import com.fenvonor.dicomTk.waveform.WaveformDocument;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.render.WaveformBuilder;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.dicomTk.waveform.signal.WaveformSummary;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.UIDTriple;
import com.fenvonor.jiveX.general.data.UIDTriples;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.message.RequestStudyUpdate;
import com.fenvonor.jiveX.general.message.RequestStudyUpdateBagMessage;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.waveform.WaveformResult;
import com.fenvonor.jiveX.tools.swing.ActionTabbedPane;
import com.fenvonor.jiveX.tools.swing.ProgressDialogModel;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.waveform.editor.WaveformEditorFrame;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChange;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChangeAdapter;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChangeListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.model.event.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.event.ClientCommandEvent;
import com.fenvonor.jiveX.viewer.model.event.RequestSender;
import com.fenvonor.jiveX.viewer.model.event.ViewerEvent;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import javax.swing.text.rtf.RTFEditorKit;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorAdapter;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.util.Date;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class WaveformDiagnosisEditorActions extends BaseAction implements WaveformResourceKeys {
  private static final long serialVersionUID = 1L;
  /**
   * Shared by the action, its listeners and the save thread for error and debug output.
   */
  private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");
  /**
   * Singleton slot filled by the first getInstance call and never reset here.
   */
  private static WaveformDiagnosisEditorActions instance = null;
  /**
   * Resource registry for the waveform path; it supplies every dialog, button and progress text
   * used below.
   */
  protected transient ResourceActionRegistry actionManager;

  private transient LocaleSelectorAdapter localeListener;

  protected transient ModelAccessor modelAccessor;

  /**
   * The open editor, or null when none is open; set in actionPerformed and cleared by clearEditor.
   */
  private WaveformEditorFrame editorFrame;

  /**
   * Only assigned in actionPerformed, so findImageState, findViewport and updateEditor rely on the
   * action having run at least once.
   */
  private transient WorkspaceModel workspaceModel;

  /**
   * Refers to the same object as editorFrame once the editor is opened; the two can still be set
   * apart through setEditorWindow and setEditorFrame.
   */
  private VisusJFrame editorWindow;

  /** the viewport the viewport listener is attached to */
  private transient ImageViewportModel listenedViewport;

  /**
   * Registered under VB_Focus while the editor is open; it refreshes the editor when a viewport
   * gains focus.
   */
  private transient NamedPropertyListener focusListener = new NamedPropertyListener() {
    @Override
    public String getName() {
      return "WaveformDiagnosisEditorActions";
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt instanceof FocusChangeEvent) {
        FocusChangeEvent focusEvent = (FocusChangeEvent) evt;

        FocusChangeEvent.FocusChangeEventType type = focusEvent.getType();
        // Only FOCUS_GAINED does work; FOCUS_GAINED continues into default, which simply breaks.
        switch (type) {
          case FOCUS_GAINED:
            Object eventSource = focusEvent.getSource();
            // Only focus moving to a viewport counts, and only while an editor window exists;
            // passing null makes updateEditor read the image from the active element.
            if ((eventSource != null) && (eventSource instanceof ImageViewportModel) && (editorWindow != null)) {
              updateEditor(null, true);
            }

          default:
            break;
        }
      } // End of if FocusChangeEvent

    }
  };

  /**
   * Attached to the viewport that was active when the editor opened, and nowhere else.
   */
  private transient ViewportChangeListener viewportListener = new ViewportChangeAdapter() {

    @Override
    public void onChangeStart(ViewportChange evt) {
      // Forces an update with the image reported by getFromImage as the change starts.
      if (editorWindow != null) {
        updateEditor(evt.getFromImage(), true);
      }
    }
  };

  /**
   * Decides at close time whether the edited diagnosis is saved; windowClosing disposes the
   * window, which leads here.
   */
  private transient WindowListener windowListener = new WindowAdapter() {
    @Override
    public void windowClosed(WindowEvent evt) {
      if (editorFrame != null) {
        // Listeners are removed before the save starts so that later focus or viewport events do
        // not touch an editor that is being cleared.
        if (editorFrame.isSaveRequested()) {
          unregisterListeners();
          startSaveThread(editorFrame.getEcgImage(), findImageState(editorFrame.getEcgImage()));
          // Boolean.getBoolean reads a system property, so the result is published only when
          // jx.gui.waveformSaveToResultTable is set to "true". This call must come before
          // clearEditor because saveResult reads the diagnosis buffer from editorFrame.
          if (Boolean.getBoolean("jx.gui.waveformSaveToResultTable")) {
            saveResult(editorFrame.getEcgImage().dicomObject);
          }

          // startSaveThread has already copied the button labels and image state into the thread,
          // so clearing the fields here does not affect the running save.
          clearEditor();
        } else {
          unregisterListeners();
          clearEditor();
        }
      }
    }

    @Override
    public void windowClosing(WindowEvent evt) {
      // While the question is open the editor is hidden. Index 2 (Cancel) or a dismissed question
      // shows it again; indices 0 and 1 dispose it, and only 0 marks the frame as discarded.
      if (!editorFrame.isSaved()) {
        VisusJFrame parent = editorFrame.getFrame();
        // Hiding the editor while the question is open keeps it out of the way of the dialog; only
        // the cancel path shows it again.
        editorWindow.setVisible(false);
        String[] options = { actionManager.getText("button.YES"), actionManager.getText("button.NO"),
            actionManager.getText("button.CANCEL") };
        // The message lists patient name and ID, acquisition date and time, and puts the first
        // option (Yes) forward as the default choice.
        int status = VisusOptionPane.showOptionDialog(parent, "" + actionManager.getText("message.DIAGNOSIS_CHANGED_MESSAGE")
            + "\n\n" + editorFrame.getPatientName() + ", " + editorFrame.getPatientId() + "\n"
            + actionManager.getText("text.PATIENT_ACQUISITION_DATE") + ": " + editorFrame.getAcquisitionDateText()
            + "\n" + actionManager.getText("text.PATIENT_ACQUISITION_TIME") + ": "
            + editorFrame.getAcquisitionTimeText() + "\n\n" + actionManager.getText("message.SAVE_MESSAGE") + "\n"
            + "", "" + actionManager.getText("title.WARNING") + "", 1,
            3, null, options, options[0], true);
        if (status == 2 || status == VisusOptionPane.CLOSED_OPTION) {
          editorWindow.setVisible(true);
          return;
        } else if (status == 0) {
          editorWindow.dispose();
          editorFrame.setDiscarded(true);
          return;
        } else if (status == 1) {
          editorWindow.dispose();
          return;
        }
      } else {
        // With nothing unsaved the window is disposed at once; windowClosed then checks
        // isSaveRequested.
        editorWindow.dispose();
      }
    }
  };

  /**
   * Finds the ImageState to save, in order of preference: the workspace's active object when the
   * image is the active viewport's image, then the state of any viewport showing the same SOP
   * instance, and finally the image's own state.
   */
  private ImageState findImageState(DicomImage image) {
    ImageState returnImageState = null;
    // Assumes an active element exists; equals compares it with the edited image.
    DicomImage activeImage = workspaceModel.getActiveElement().getDicomInformation();
    if ((activeImage != null) && activeImage.equals(image)) {
      returnImageState = workspaceModel.getActiveDicomObject();
    } else {
      ImageViewportModel imageViewportModel = findViewport(image);
      if (imageViewportModel != null) {
        returnImageState = imageViewportModel.getImageState();
      } else {
        returnImageState = image.getImageState();
      }
    }
    return returnImageState;
  }

  /**
   * Scans the sections of the first image viewer and each section's viewports in index order, and
   * returns the first viewport whose SOP Instance UID equals the image's. Returns null when no
   * viewport matches.
   */
  protected ImageViewportModel findViewport(DicomImage image) {
    int viewingSectionCount = workspaceModel.getFirstImageViewer().getSectionCount();
    for (int i = 0; i < viewingSectionCount; ++i) {
      ViewingSectionModel viewingSection = workspaceModel.getFirstImageViewer().getSection(i);
      for (int j = 0; j < viewingSection.getViewportModels().size(); ++j) {
        ImageViewportModel imageViewportModel = viewingSection.getViewportModels().get(j);
        // Viewports without DICOM information are skipped; the image itself must carry a
        // dicomObject, or the UID lookup cannot run.
        if ((imageViewportModel.getDicomInformation() != null)
            && image.dicomObject.getSOPCommonModule().getSOPInstanceUID()
                .equals(imageViewportModel.getDicomInformation().dicomObject.getSOPCommonModule().getSOPInstanceUID())) {
          return imageViewportModel;
        }
      }
    }
    return null;
  }

  /**
   * The first caller's ModelAccessor is kept; later calls return the existing instance and ignore
   * their argument.
   */
  public static WaveformDiagnosisEditorActions getInstance(ModelAccessor modelAccessor) {
    if (instance != null) {
      return instance;
    }

    instance = new WaveformDiagnosisEditorActions(modelAccessor);
    return instance;
  }

  /**
   * Private so that instances come only from getInstance; the constructor also registers a locale
   * listener with the global locale selector.
   */
  private WaveformDiagnosisEditorActions(ModelAccessor modelAccessor) {
    super("CMD_WAVEFORM_DIAGNOSIS_EDITOR");
    actionManager = ResourceManager.getRegistry(ResourcePath.WAVEFORM);

    localeListener = new LocaleListener(actionManager);

    LocaleSelector.getLocaleSelector().addLocaleSelectorListener(localeListener);

    this.modelAccessor = modelAccessor;

  }

  /*****************
   * For ActionListener
   *****************/
  @Override
  public void actionPerformed(ActionEvent e) {
    // Stored on every call; the listeners and helpers below read this field.
    workspaceModel = modelAccessor.getWorkspaceModel();
    ImageViewportModel viewportModel = workspaceModel.getActiveElement();

    DicomImage image = null;
    // Without an image state the action ends without doing anything.
    ImageState dicomObject = viewportModel.getImageState();
    if (dicomObject != null) {
      image = dicomObject.getSeries();
    } else {
      return;
    }

    if (image != null) {
      // A new editor is built only when none is visible and the image is marked for ECG display;
      // otherwise the existing editor is brought to the front and updated.
      if (((editorWindow == null) || !editorWindow.isVisible()) && image.showEcg) {
        // Read the data from the waveform document
        Waveform waveform = null;
        WaveformSummary summary = null;
        PatientModule patientModule = null;
        Date acquisitionDate = null;
        waveform = dicomObject.getWaveform();
        // If the summary cannot be read it stays null and the editor opens without a diagnosis;
        // the error is only logged.
        try {
          summary = waveform.getDocument().getSummary();
        } catch (NoValidValueIndexException nvee) {
          logger.error("Can't read ECG diagnosis from DICOM object: ", nvee);
        }
        patientModule = waveform.getDocument().getPatientModule();
        acquisitionDate = waveform.getDocument().getDate(DicomTagNames.TAG_waveformAcquisitionDateTime);
        // Checked after the document has been read; a viewport without a stored image state ends
        // the action before any window is created.
        if (!viewportModel.hasImageState()) {
          return;
        }

        ViewerBean viewerBean = modelAccessor.getMainAccessor().getImageWorkspace().getViewerBean();
        // The viewer bean's parent frame is the editor's owner, and this action is passed so the
        // editor can refer back to it.
        editorFrame = new WaveformEditorFrame(modelAccessor, image, summary, patientModule, 
            acquisitionDate, (VisusJFrame) viewerBean.getParentFrame(), this);
        editorFrame.open();
        editorWindow = editorFrame;

        // Listeners are added in this order, and unregisterListeners removes them again when the
        // window closes.
        editorWindow.addWindowListener(windowListener);

        // Register the focus listener to update the diagnosis editor
        EventRegistry.register(RVEventGroup.VB_Focus, focusListener);
        // Register the viewport listener to update the diagnosis editor
        listenedViewport = workspaceModel.getActiveElement();
        listenedViewport.addChangeListener(viewportListener);
      }

      // Bring the diagnosis editor to the front
      ScreenProperties.toFront(editorFrame);
      // force is false, so updateEditor changes nothing here; this call has an effect only if that
      // flag changes.
      updateEditor(image, false);
    } else {
      logger.error("Dicom Information is null when starting the ECG diagnosis editor.");
    }
  }

  /**
   * Updates the editor, only if it is visible and an update is forced.
   * 
   * @param image
   * @param force
   */
  private void updateEditor(DicomImage image, boolean force) {
    if (editorWindow != null) {
      if (editorWindow.isVisible() && force) {
        DicomImage oldDicomImage = editorFrame.getEcgImage();
        if (image == null) {
          image = workspaceModel.getActiveElement().getDicomInformation();
        }

        // Computed before the null check so that updateDialog gets the verdict for the image
        // currently being edited.
        boolean matches = WaveformEditorFrame.matchesEditor(oldDicomImage, modelAccessor, false);
        if (image == null) {
          showEditorFor(null);
          return;
        }

        if (!oldDicomImage.getSeriesUid().equalsIgnoreCase(image.getSeriesUid())) {
          showEditorFor(image);
        } else {
          updateDialog(matches, force);
        }
      }
    }
  }

  /**
   * @param image
   */
  protected void showEditorFor(DicomImage image) {
    if ((editorWindow != null) && editorWindow.isVisible()) {
      WaveformSummary diagnosis = null;
      PatientModule patientModule = null;
      Date acquisitionDate = null;
      if (image != null) {
        Waveform waveform = image.getImageState().getWaveform();
        if (waveform != null) {
          patientModule = waveform.getDocument().getPatientModule();
          acquisitionDate = waveform.getDocument().getDate(DicomTagNames.TAG_waveformAcquisitionDateTime);
          try {
            diagnosis = waveform.getDocument().getSummary();
          } catch (NoValidValueIndexException nvee) {
            logger.error("Diagnosis is not present or index is not valid.", nvee);
          }
        } else {
          DicomObject dicomObject = image.dicomObject;
          patientModule = dicomObject.getPatientModule();
          acquisitionDate = dicomObject.getDate(DicomTagNames.TAG_contentDate);
        }
      }
      ActionTabbedPane panel = editorFrame.buildPanel(patientModule, acquisitionDate, diagnosis, true);
      editorFrame.setPanel(panel);
      editorFrame.setSaveEnabled(false);
      editorFrame.setEditable(false);
      editorFrame.getWindow().setVisible(true);
    }
  }

  /**
   * @param matches
   * @param force
   */
  protected void updateDialog(boolean matches, boolean force) {
    if (force) {
      ActionTabbedPane panel = editorFrame.buildPanel(editorFrame.getPatientModule(), editorFrame.getAcquisitionDate(),
          editorFrame.getDiagnosis(), false);
      editorFrame.setPanel(panel);
      editorFrame.setEditable(matches);
      editorFrame.setSaveEnabled(matches);
      editorFrame.getWindow().setVisible(true);
    }
  }

  /**
   * The button labels are read from the editor at once, so the thread does not depend on
   * editorFrame after clearEditor. No thread starts when the image or its state is null.
   */
  private void startSaveThread(DicomImage oldImage, ImageState dicomObject) {
    String[] labels = editorFrame.getButtonLabels();
    if ((oldImage != null) && (dicomObject != null)) {
      Waveform ecgObject = dicomObject.getWaveform();
      DiagnosisSaveThread thread = createSaveThread(oldImage, dicomObject, labels, ecgObject, ecgObject.getDocument());
      thread.start();
    }

  }

  /**
   * Protected so that a subclass can supply a different save thread; dicomObject1 is the waveform
   * document that gets stored and deleted.
   */
  protected DiagnosisSaveThread createSaveThread(DicomImage oldImage, ImageState imageState, String[] labels,
      Waveform ecgObject, WaveformDocument dicomObject1) {
    return new DiagnosisSaveThread(ecgObject, imageState, labels, oldImage, dicomObject1);
  }

  /**
   * Builds a result from the editor's diagnosis text and the current user, wraps it in study
   * update requests and dispatches them as an ECG diagnosis capture event. The study comes from
   * the viewer's data model, or a new empty Study with the result's UID when the model has none.
   */
  void saveResult(DicomObject dicomObject) {
    ExtendedViewerBean viewerBean = (ExtendedViewerBean)modelAccessor.getMainAccessor().getImageWorkspace().getViewerBean();
    
    StringBuffer builder = editorFrame.getDiagnosisBuffer();
    WaveformResult factory = new WaveformResult();
    JiveXResult result = factory.getJiveXResult(dicomObject, builder.toString(), "title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE", getUserName());
    RequestStudyUpdateBagMessage message = new RequestStudyUpdateBagMessage();
    Study study = viewerBean.getDicomDataModel().getStudy(result.getStudyInstanceUID());
    if (study == null) {
      study = new Study(result.getStudyInstanceUID());
    }

    // The log line reads the first image of the first series, so it is written only when the study
    // has at least one series.
    if (logger.debugIsEnabled() && study.getNumberOfSeries() > 0) {
      logger.debug("Saving result: " + result.getPatientsName() + ", study: " + result.getStudyInstanceUID()
          + "\nIncoming connection name: " + study.getSeries(0).getImage(0).getImageStateModel().getDicomInformation().getIncomingConnectionName()
          + "\nOrigin JiveX Server: " + study.getSeries(0).getImage(0).getImageStateModel().getDicomInformation().originJiveXServer + "\nECG change allowed: "
          + study.getSeries(0).getImage(0).getImageStateModel().getDicomInformation().isAllowECGChange());
    }

    addStudyUpdates(study, message, result);
    try {
      // Every update in the message gets the origin server of the study's first image; if the
      // study has no series or image, the exception is logged as a warning and the message is sent
      // without it.
      DicomImage instance = study.getSeries(0).getImage(0);
      String jiveXServerName = instance.getImageStateModel().getDicomInformation().originJiveXServer;
      for (int i = 0; i < message.getNumberOfRequestStudyUpdates(); i++) {
        message.getRequestStudyUpdate(i).setJiveServer(jiveXServerName);
      }
    } catch (Exception e) {
      logger.warn("Could not set the origin jivex server in the result update message.", e);
    }
    CaptureEvent captureEvent = new CaptureEvent(CaptureEvent.CaptureEventType.ECGDIAGNOSIS);
    captureEvent.sendImmediately();
    captureEvent.setSaveEcgDiagnosis(message);
    EventRegistry.dispatch(captureEvent);
    // Clears the workspace's save-in-progress flag once the event has been dispatched.
    viewerBean.getModelAccessor().getWorkspaceLayout().setSaveInProgress(false);
  }

  /**
   * @param study
   * @param message
   * @param result
   */
  void addStudyUpdates(Study study, RequestStudyUpdateBagMessage message, JiveXResult result) {
    if (study == null) {
      logger.error("Study is null. Saving ECG diagnosis to database failed.");
      return;
    }
    try {
      RequestStudyUpdate oldUpdate = null;
      RequestStudyUpdate newUpdate = buildUpdate(result);
      // equals on a null UID returns false, so an update without a result falls into this branch
      // and is then dropped by the null check.
      if (!study.getStudyInstanceUID().equals(newUpdate.getStudyInstanceUID())) {
        if (newUpdate.getStudyInstanceUID() != null) {
          message.addRequestStudyUpdate(newUpdate);
        }
      } else {
        oldUpdate = newUpdate;
      }

      if (oldUpdate == null) {
        oldUpdate = new RequestStudyUpdate();
        oldUpdate.setStudyInstanceUID(study.getStudyInstanceUID());
      }

      // The origin server is taken from the first series' first image and only when series exist;
      // the update is added with or without it.
      if (study.getNumberOfSeries() > 0) {
        oldUpdate.setJiveServer(study.getSeries(0).getImage(0).getImageStateModel().getDicomInformation().originJiveXServer);
      }
      message.addRequestStudyUpdate(oldUpdate);
    } catch (Exception e) {
      logger.error("SaveAction.save() failed: " + e, e);
    } // End of try / catch
  }

  /**
   * Attaches the result only if it has a result data ID or real text, and sets the study UID only
   * when a result was attached; otherwise it returns an empty update whose UID is null.
   */
  private RequestStudyUpdate buildUpdate(JiveXResult result) throws BadLocationException {
    RequestStudyUpdate requestStudyUpdate = new RequestStudyUpdate();
    if ((result != null) && ((result.getResultDataID() != null) || hasText(result))) {
      requestStudyUpdate.setResult(result);
    }
    if ((result != null) && (requestStudyUpdate.getResult() != null)) {
      requestStudyUpdate.setStudyInstanceUID(result.getStudyInstanceUID());
    }
    return requestStudyUpdate;
  }

  /**
   * Treats null or empty text as no text. RTF text is parsed through the RTF editor kit, and only
   * visible text counts, so RTF markup without any characters gives false. Other text types with
   * any characters give true.
   */
  private boolean hasText(JiveXResult result) throws BadLocationException {
    String text = result.getText();
    if ((text == null) || (text.length() == 0)) {
      return false;
    }

    // getTextType must not be null here, because equals is called on it.
    if (result.getTextType().equals("RTF")) {
      RTFEditorKit options = new RTFEditorKit();
      Document doc = com.fenvonor.tools.text.document.DocumentUtils.readDocument(text.getBytes(), options);
      if (doc.getText(0, doc.getLength()).length() == 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * @return the full name of the current user, or "unknown"
   */
  public String getUserName() {
    String firstName = RequestSender.requestString(ViewerEvent.ViewerEventType.GETFIRSTNAME);
    String surName = RequestSender.requestString(ViewerEvent.ViewerEventType.GETSURNAME);
    String userName = null;
    if ((firstName == null) && (surName == null)) {
      userName = "unknown";
    } else if ((firstName != null) && (surName != null)) {
      userName = firstName + " " + surName;
    } else {
      userName = ((firstName != null ? firstName : "") + " " + (surName != null ? surName : "")).trim();
    }
    return userName;
  }

  /**
   * Removes the listeners that actionPerformed added; it can be called more than once, since the
   * viewport reference is cleared and the window check guards against null.
   */
  private void unregisterListeners() {
    EventRegistry.unregister(RVEventGroup.VB_Focus, focusListener);
    if (listenedViewport != null) {
      listenedViewport.removeChangeListener(viewportListener);
      listenedViewport = null;
    }
    if (editorWindow != null) {
      editorWindow.removeWindowListener(windowListener);
    }
  }

  /**
   * Dropping both references makes the next actionPerformed build a fresh editor, and makes the
   * listeners' null checks skip any further updates.
   */
  protected void clearEditor() {
    editorFrame = null;
    editorWindow = null;
  }

  /**
   * @param window
   */
  protected void setEditorWindow(VisusJFrame window) {
    editorWindow = window;
  }

  /**
   * @param frame
   */
  protected void setEditorFrame(WaveformEditorFrame frame) {
    editorFrame = frame;
  }

  /*
   * Saves the changed diagnosis in the background.
   */
  protected final class DiagnosisSaveThread extends Thread {
    private final Waveform waveform;

    private final ImageState imageState;

    private final String[] labels;

    private final DicomImage dicomImage;

    /**
     * The document that is serialized and parsed again, so the edits are made on a separate object
     * from the one on screen.
     */
    private final WaveformDocument document;

    public DiagnosisSaveThread(Waveform theEcgObject, ImageState theImageState, String[] theLabels,
        DicomImage oldDicomImage, WaveformDocument theDicomObject1) {
      waveform = theEcgObject;
      imageState = theImageState;
      labels = theLabels;
      dicomImage = oldDicomImage;
      document = theDicomObject1;
    }

    @Override
    public void run() {

      WorkspaceView view = modelAccessor.getMainAccessor().getImageWorkspace();
      ProgressDialogModel progress = new ProgressDialogModel(view, actionManager.getText("progressbar.SAVING_ECG_OBJECT"),
          actionManager.getText("progressbar.ACCOMPLISHING_CHANGES"), "init", 0, 23, true);
      progress.setOpenDelay(0);
      progress.setOpenThreshold(0);
      progress.setAutoClose(false);
      progress.setMessage(actionManager.getText("progressbar.CREATING_ECG_OBJECT"));
      progress.setValue(1);

      CodecInformation codecInformation = new CodecInformation();
      codecInformation.setHandlePixelData(true);
      codecInformation.setCalculateOverlay6000InImage(true);
      codecInformation.setReducedColorMultiframe(true);
      codecInformation.setHandeViewerFrames(true);
      codecInformation.setReducedMultiFrame(false);

      try {
        MemoryFlags theMemFlags = new MemoryFlags();
        theMemFlags.setCacheEnabled(true);
        theMemFlags.setSwapEnabled(false);
        // Serializing with storeAsArray and parsing again gives an independent DicomImage. Its
        // DICOM object is then wrapped as a WaveformDocument so that it can be labelled below.
        DicomParser oldParser = new DicomParser(new DicomObject(document.storeAsArray()), codecInformation, theMemFlags);
        oldParser.getDicomImage().dicomObject = new WaveformDocument(oldParser.getDicomImage().dicomObject);
        progress.addProgress(3);
        // Connection name, ECG-change flag, series description, patient ID and origin server are
        // copied from the displayed image, because the freshly parsed image does not carry them
        // and the store and delete requests read them.
        oldParser.getDicomImage().getImageStateModel().getDicomInformation()
            .setIncomingConnectionName(dicomImage.getImageStateModel().getDicomInformation().getIncomingConnectionName());
        oldParser.getDicomImage().getImageStateModel().getDicomInformation()
            .setAllowECGChange(dicomImage.getImageStateModel().getDicomInformation().isAllowECGChange());
        DicomPreview thumbnail = PreviewFactory.createDicomPreview(oldParser.getDicomImage().getImageStateModel().getDicomInformation(),
            modelAccessor.getWorkspaceModel().getThumbnailTree().getThumbnailSize());
        oldParser.getDicomImage().getImageStateModel().getDicomInformation().setDicomPreview(thumbnail);
        oldParser.getDicomImage().seriesDescription = dicomImage.seriesDescription;
        oldParser.getDicomImage().patientId = dicomImage.patientId;
        oldParser.getDicomImage().getImageStateModel().getDicomInformation().originJiveXServer =
            dicomImage.getImageStateModel().getDicomInformation().originJiveXServer;
        oldParser.getDicomImage().setNotes("");
        progress.increment();

        WaveformDocument copyDobj = (WaveformDocument) oldParser.getDicomImage().dicomObject;
        progress.increment();
        String userName = getUserName();
        String connectionName = dicomImage.getImageStateModel().getDicomInformation().getIncomingConnectionName();
        // store the old UIDs
        UIDTriple oldUIDs = UIDTriples.getUIDTriple(copyDobj);
        oldUIDs.sopInstanceUID = dicomImage.getSopInstanceUid();
        // After this call the copy and its parser image carry new series and SOP UIDs, so the
        // first store cannot overwrite the original.
        UIDTriple curUIDs = UIDTriples.changeSeriesAndSopUID(copyDobj);
        oldParser.getDicomImage().seriesInstanceUid = curUIDs.getSeriesInstanceUID();
        oldParser.getDicomImage().sopInstanceUid = curUIDs.getSopInstanceUID();
        progress.increment();

        progress.setMessage(actionManager.getText("progressbar.DELETING_ECG_OBJECT"));
        boolean success = false;

        // insert the copy under the new UIDs
        success = storeObject(connectionName, oldParser, progress);
        if (!success) {
          logger.error("could not copyx old ECG over connection {}", connectionName);
          return;
        }

        // adapt UIDs to prepare for the deletion of the old instance
        oldParser.getDicomImage().seriesInstanceUid = oldUIDs.getSeriesInstanceUID();
        copyDobj.getSeriesModule().setSeriesInstanceUID(oldUIDs.getSeriesInstanceUID());
        oldParser.getDicomImage().sopInstanceUid = oldUIDs.getSopInstanceUID();
        copyDobj.getSOPCommonModule().setSOPInstanceUID(oldUIDs.getSopInstanceUID());

        // Delete the old instance
        success = deleteObject(connectionName, oldParser, progress);
        if (!success) {
          logger.error("could not delete old ECG object with instance UID {}",
              oldParser.getDicomImage().getSopInstanceUid());
          return;
        }

        // update the copy with the diagnosis DICOM fields
        copyDobj.setLabels(labels, userName);

        // insert the revised instance
        progress.setMessage(actionManager.getText("progressbar.UPLOADING_ECG_OBJECT"));
        success = storeObject(connectionName, oldParser, progress);
        if (!success) {
          logger.error("could not upload revised ECG over connection {}", connectionName);
          return;
        }

        // adapt UIDs to prepare for the deletion of the old instance copy
        oldParser.getDicomImage().seriesInstanceUid = curUIDs.getSeriesInstanceUID();
        copyDobj.getSeriesModule().setSeriesInstanceUID(curUIDs.getSeriesInstanceUID());
        oldParser.getDicomImage().sopInstanceUid = curUIDs.getSopInstanceUID();
        copyDobj.getSOPCommonModule().setSOPInstanceUID(curUIDs.getSopInstanceUID());

        // Delete copy of the modified ECG
        success = deleteObject(connectionName, oldParser, progress);
        if (!success) {
          logger.error("could not delete copied ECG object with instance UID {}",
              oldParser.getDicomImage().getSopInstanceUid());
          return;
        }

        // re-build the view
        progress.setMessage(actionManager.getText("progressbar.UPDATING_ECG_VIEW"));
        progress.addProgress(2);

        // The displayed image, its waveform and its image state now point to the revised document,
        // and the ECG is rendered again from it.
        dicomImage.dicomObject = copyDobj;
        waveform.setDocument(copyDobj);
        ImageState processedIState = WaveformBuilder.renderEcg(imageState, waveform, true, true);
        dicomImage.setImageState(processedIState);
        ImageViewportModel imageViewportModel = findViewport(dicomImage);
        // A viewport showing the instance gets its own copy of the new state, and its section's
        // state manager is updated to match.
        if ((imageViewportModel != null)) {
          imageViewportModel.setDicomInformation(dicomImage, new ImageState(processedIState));
          imageViewportModel.getViewingSection().getImageStateModelManager()
              .put(dicomImage, imageViewportModel.getImageState());
        }
        progress.increment();
      } catch (InvalidDataException ide) {
        logger.error("Error in ECG diagnosis change operation: ", ide);
      } catch (CommonDicomException ece) {
        logger.error("Error in decoding DICOM object: ", ece);
      } finally {
        progress.increment();
        progress.close();
        modelAccessor.getMainAccessor().getImageWorkspace().refreshWorkspaceView();
        modelAccessor.getMainAccessor().getImageWorkspace().refreshModels();
      }
    }

    /**
     * Stores the parsed object over the given connection.
     *
     * @param connectionName
     */
    private boolean storeObject(String connectionName, DicomParser oldParser, ProgressDialogModel progress) {
      logger.debug("Incoming connection: {} for origin JiveX Server {}; ECG change allowed: {}", connectionName,
          dicomImage.getImageStateModel().getDicomInformation().originJiveXServer,
          dicomImage.getImageStateModel().getDicomInformation().isAllowECGChange());
      CaptureEvent captureEvent = new CaptureEvent(CaptureEvent.CaptureEventType.DICOMOBJECT);
      captureEvent.sendImmediately();
      captureEvent.setDicomInformation(oldParser.getDicomImage());
      captureEvent.setConnectionName(connectionName);
      captureEvent.setProgressMonitor(progress);
      captureEvent.setGenerateSeriesNumber(false);
      Boolean answer = RequestSender.fireBooleanEvent(captureEvent, false);
      return answer;
    }

    /**
     * Deletes the parsed object's instance over the given connection.
     *
     * @param connectionName
     */
    private boolean deleteObject(String connectionName, DicomParser oldParser, ProgressDialogModel progress) {
      ClientCommandEvent dbEvent = new ClientCommandEvent(ClientCommandEvent.ClientCommandType.DELETEELEMENTBYUID);
      dbEvent.sendImmediately();
      dbEvent.setInstanceUid(oldParser.getDicomImage().getSopInstanceUid());
      dbEvent.setElementType("Instance");
      dbEvent.setDeleteReason("ECG diagnosis changed");
      dbEvent.setConnectionName(connectionName);
      dbEvent.setProgressMonitor(progress);
      dbEvent.setJiveXServer(oldParser.getDicomImage().getImageStateModel().getDicomInformation().originJiveXServer);
      boolean deleted = RequestSender.fireBooleanEvent(dbEvent, false);
      return deleted;
    }
  }

  /**
   * Receives locale change events for the registry given at construction; the constructor
   * registers it with the global locale selector.
   */
  protected static class LocaleListener extends LocaleSelectorAdapter {

    private final ResourceActionRegistry actionManager;

    public LocaleListener(ResourceActionRegistry theManager) {
      actionManager = theManager;
    }

    @Override
    public void selectedLocaleChanged(LocaleSelectorEvent evt) {
      // Nothing is done here, with or without a registry.
      if (actionManager != null) {

      }
    }
  }
}
