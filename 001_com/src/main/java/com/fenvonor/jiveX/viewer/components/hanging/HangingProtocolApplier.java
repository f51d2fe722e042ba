/*
 * Loads a stored hanging protocol, or the set of protocols currently selected in the editor, into
 * the editor dialog's widgets and into the checked state of its named commands. apply(p) is the
 * main path: it fills the alias, modality and description fields, the criteria, and the toolbar,
 * waveform and prior-study settings, rebuilds the viewing-section list and the series slot list,
 * and ends with a state update. The list-based apply methods compare each value across all given
 * protocols, sections or series configurations; on any difference they switch the command's
 * TristateAction to UNDEFINED instead of showing a single value. While apply runs, applying is
 * true and the editor's document change listener is unsuppressed; both are reset on each of its
 * two exit paths.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.Range;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeries;
import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.InterpolationModes;
import com.fenvonor.jiveX.general.data.priorstudies.PriorStudiesDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyAttributes;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources2.IconEntry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.TristateAction;
import com.fenvonor.jiveX.tools.swing.views.SelectionState;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.events.HangingProtocolEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.ImageInterpolationUtilities;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager.Position2;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ImageRefBooleanGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ImageRefIntegerGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ImageRefObjectGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ItemObjectGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ProtocolBooleanGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ProtocolIntegerGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ProtocolObjectGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ItemBooleanGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ItemIntegerGetter;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.ImageMatrixSelectionPanel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumePresets;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Holds no protocol of its own; every call reads either the protocol it is given or the editor's
 * current selection, and writes into the dialog, the action registry and the editor's list models.
 */
public class HangingProtocolApplier
{

    private static final Logger		logger	= LoggerFactory.getInstance("jx.vb.hanging");

    /**
     * Source of the current selection, the list models, the slot array and the command selection
     * calls; the dialog, viewer context and form binder are all taken from it in the constructor.
     */
    private HangingProtocolEditor 	editor;
    /**
     * Dialog whose widgets are looked up by command or label name through getComponent,
     * getRadioButton and getComboBox, and through dedicated getters; read once from the editor at
     * construction.
     */
    private HangingProtocolDialog			stateContext;
    /**
     * Registry for the hanging-protocol resource path; it supplies localized choice texts through
     * getText and the TristateAction objects that are switched to UNDEFINED when the selected
     * items disagree.
     */
    private ResourceActionRegistry			actionManager;
    /**
     * Binder that does the generic list-to-widget syncing; it can be swapped through
     * setCommandHelper, and every later call uses the new one.
     */
    private HangingProtocolFormBinder	formBinder;
    /**
     * Viewer context taken from the editor; only applyActiveTab uses it, to reach the sidebar
     * properties.
     */
    private ModelAccessor			modelAccessor;
    /**
     * True only between the start and the end of apply(); applyAllCommands called on its own
     * leaves it unchanged.
     */
    private	boolean		applying	= false;

    /**
     * Stores the editor's dialog and viewer context and creates a new form binder for it, so the
     * editor must already have its dialog and viewer context when this object is built.
     */
    public HangingProtocolApplier(HangingProtocolEditor editor)
    {
        this.editor = editor;
        this.stateContext = editor.getDialog();
        this.actionManager = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
        this.formBinder = new HangingProtocolFormBinder(editor);
        this.modelAccessor = editor.getViewerContext();
    }

    /**
     * Order matters here. Aliases are refreshed before applyAllCommands, which looks up the
     * next-protocol alias in editor.getAliasModel(). The matrix is rebuilt before
     * loadSeriesConfigs and applyPriorStudies run. Outside the isSuspended path, p's study
     * definition must be non-null, because its modality and description are read without a check.
     */
    public void apply(HangingProtocol p)
    {
        logger.debug("Loaded Hanging Protocol-> " + p.getAlias() + " " + p.hashCode());
        applying = true;
        // The listener stays unsuppressed while the widgets are filled, and each exit path below
        // sets it back to suppressed.
        editor.getDocumentChangeListener().setSuppressed(false);

        // Alias
        editor.refreshAliases();
        // In this branch p does not become the current protocol and is used only for the log line.
        // The widgets are filled from editor.getSelectedProtocols() instead, and the slot list,
        // the matrix and the prior-study panels are left as they were.
        if (editor.isSuspended())
        {
            applyAllCommands();
            editor.getDocumentChangeListener().setSuppressed(true);
            applying = false;
            return;
        }

        editor.setUpdateEnabled(false);
        editor.setCurrentProtocol(p);

        // Detach Slot Listeners
        editor.detachSlotListeners(editor.getSlots());
        editor.setSlotArray(new HangingViewingSection[0]);

        // The alias is shown both in the label and as the dialog title.
        this.stateContext.getComponent("LABEL_HP_ALIASNAME").setText(
                p.getAlias());
        stateContext.setDialogTitle(p.getAlias());

        this.stateContext.getComponent("TF_MODALITY").setText(
                p.getStudyDefinition().getMainStudyModality());
        this.stateContext.getComponent("TF_STUDYDESC").setText(
                p.getStudyDefinition().getMainStudyDescription());

        // Criteria
        this.stateContext.getCriteriaPanelBuilder().setCriteria(p.getStudySelectionCriteria());

        // Runs over editor.getSelectedProtocols(), not over p, and before the slots are rebuilt;
        // the panels below that only p drives are filled afterwards.
        applyAllCommands();
        // Toolbar Button Alignment
        applyToolbarSettings(p);

        // Waveform Settings
        applyWaveformSettings(p);

        // Matrix
        if (p.getMatrixOfViewingSections() != null && p.getViewingSections() != null)
        {
            editor.setLayout(p.getMatrixOfViewingSections());
            editor.detachSlotListeners(editor.getSlots());
            editor.getLayoutListModel().clear();
            // Sections are built fresh from the configurations, numbered from 1, and added to the
            // list model in the same order as the slot array, so list index i and slot i refer to
            // the same section.
            HangingViewingSection[] slots = buildViewingSections(p);
            for (int i = 0; i < slots.length; i++)
            {
                editor.getLayoutListModel().addElement(slots[i]);
            }
            editor.setSlotArray(slots);

            editor.attachSlotListeners(editor.getSlots());
            stateContext.getLayoutCombo().setSelectedIndex(0);
        }
        else
        {
            editor.setLayout(new ColumnLayout(1, 1));
            // The section list is left without items.
            editor.getLayoutListModel().clear();
        }
        // Series Configurations
        loadSeriesConfigs(p);
        // compare settings
        applyPriorStudies(p);
        // This runs on both branches, so the layout combo ends at index 0 even when the protocol
        // has no matrix.
        stateContext.getLayoutCombo().setSelectedIndex(0);

        stateContext.getListController().getThumbnailPanel().repaint();
        editor.getDocumentChangeListener().setSuppressed(true);

        // Refreshed again at the end, because slots, series and prior-study widgets changed after
        // applyAllCommands ran its own update.
        getDisplayState().updateState();
        applying = false;
    }

    /**
     * Turns each stored SeriesConfiguration into an editable HangingProtocolSlot in the editor's
     * series list, keeping the stored order. A null list is handled as empty. The first slot is
     * then shown in the series widgets and selected in the protocol list; with no slots, a new
     * default slot is shown instead, so the widgets show the values of a fresh slot.
     */
    protected void loadSeriesConfigs(HangingProtocol p)
    {
        // The list model is cleared first, so slots from a previously loaded protocol never
        // remain.
        editor.getSeriesList().clear();
        List<SeriesConfiguration> slots = p.getSeriesConfigs();
        if (slots == null)
        {
            slots = new ArrayList<>();
        }
        for (int i = 0; i < slots.size(); i++)
        {
            SeriesConfiguration current = slots.get(i);
            HangingProtocolSlot slot = new HangingProtocolSlot();
            slot.setName(current.getSeriesDescription());
            slot.setWindow(current.getDicomWindow());
            slot.setDicomWindowOffset(current.getDicomWindowOffset());
            slot.setHistogramOffset(current.getHistogramOffset());
            slot.setGlobalHistogramOffset(current.getGlobalHistogramOffset());
            slot.setWindowByName(current.getWindowByName());
            slot.setVoilutByName(current.getVoilutByName());

            // From here on, each optional wrapper value is copied only when set, so the slot keeps
            // its own default for absent values. The name, window, offset and by-name fields above
            // are copied unconditionally, null included.
            if (current.getWindowByIndex() != null)
            {
                slot.setWindowByIndex(current.getWindowByIndex());
            }
            if (current.getVoilutByIndex() != null)
            {
                slot.setVoilutByIndex(current.getVoilutByIndex());
            }
            if (current.getUsePixelRange() != null)
            {
                slot.setUsePixelRange(current.getUsePixelRange());
            }
            if (current.getUseOptimizedPixelRange() != null)
            {
                slot.setUseOptimizedPixelRange(current.getUseOptimizedPixelRange());
            }
            if (current.getInverted() != null)
            {
                slot.setInverted(current.getInverted());
            }
            if (current.getIgnorePlut() != null)
            {
                slot.setIgnorePlut(current.getIgnorePlut());
            }
            if (current.getMouseWheelScrollsDocument() != null)
            {
                slot.setMouseWheelScrollsDocument(current.getMouseWheelScrollsDocument());
            }
            if (current.getMouseWheelScrollsImages() != null)
            {
                slot.setMouseWheelScrollsImages(current.getMouseWheelScrollsImages());
            }
            if (current.getIgnorePixelPaddingValue() != null)
            {
                slot.setIgnorePixelPaddingValue(current.getIgnorePixelPaddingValue());
            }
            if (current.getIgnorePaletteColorLUTs() != null)
            {
                slot.setIgnorePaletteColorLUTs(current.getIgnorePaletteColorLUTs());
            }
            if (current.getShowImageLocator() != null)
            {
                slot.setShowImageLocator(current.getShowImageLocator());
            }
            if (current.getWindowShape() != null)
            {
                slot.setWindowShapeIndex(current.getWindowShape());
            }
            if (current.getZoom() != null)
            {
                slot.setScale(current.getZoom());
            }
            if (current.getSeriesSorting() != null)
            {
                slot.setSortOrder(current.getSeriesSorting());
            }
            if (current.getUseSliceLocation() != null)
            {
                slot.setSortImageLocation(current.getUseSliceLocation());
            }
            if (current.getIgnoreShutter() != null)
            {
                slot.setIgnoreShutter(current.getIgnoreShutter());
            }
            if (current.getUseNoAcquisitionNumber() != null)
            {
                slot.setSortNoAcqNo(current.getUseNoAcquisitionNumber());
            }
            if (current.isSeriesNodeExpanded() != null)
            {
                slot.setSeriesNodeExpanded(current.isSeriesNodeExpanded());
            }
            if (current.isPreviewIconsExpanded() != null)
            {
                slot.setPreviewIconsExpanded(current.isPreviewIconsExpanded());
            }
            if (current.getPseudoColorLUT() != null)
            {
                slot.setPseudoColorIndex(current.getPseudoColorLUT());
            }
            if (current.getWindowMethod() != null)
            {
                slot.setWindowMethod(current.getWindowMethod());
            }
            if (current.getCustomImageAlignment() != null)
            {
                slot.setImageAlignment(current.getCustomImageAlignment());
            }
            // The separation method is only considered when the separate flag itself is stored. A
            // missing method becomes -1, which applySeparateMrSeries shows as combo index 0.
            if (current.getSeparateCombinedMRSeries() != null)
            {
                slot.setSeparateMrSeries(current.getSeparateCombinedMRSeries());
                Integer order = current.getSeparateMethod();
                if (order != null)
                {
                    slot.setSeparateMethod(order);
                }
                else
                {
                    slot.setSeparateMethod(-1);
                }
            }
            // Any stored scout source, 0 included, turns the topogram flag on. The series
            // description, image index and patient mode are copied only for source 2, so for
            // sources 0 and 1 they keep the slot's defaults.
            if (current.getScoutIconSource() != null)
            {
                slot.setTopogram(true);
                slot.setTopogramMode(current.getScoutIconSource());

                // mode 2: scout image taken from a series
                if (current.getScoutIconSource().intValue() == 2)
                {
                    // Missing values become empty text, -1 and false, which applyTopogram shows as
                    // empty labels.
                    if (current.getScoutSeriesDescription() != null)
                    {
                        slot.setTopogramSeriesDescription(current.getScoutSeriesDescription());
                    }
                    else
                    {
                        slot.setTopogramSeriesDescription("");
                    }

                    if (current.getScoutSeriesImageIndex() != null)
                    {
                        slot.setTopogramImageIndex(current.getScoutSeriesImageIndex());
                    }
                    else
                    {
                        slot.setTopogramImageIndex(-1);
                    }

                    if (current.getScoutSeriesPatientCDMode() != null)
                    {
                        slot.setTopogramPatientCDMode(current.getScoutSeriesPatientCDMode());
                    }
                    else
                    {
                        slot.setTopogramPatientCDMode(false);
                    }
                }
            }
            else
            {
                slot.setTopogram(false);
            }
            editor.getSeriesList().addElement(slot);

        }
        // Only the first slot is applied here. The protocol list selection is set afterwards, with
        // scrolling so that the entry is visible.
        if (!editor.getSeriesList().isEmpty())
        {
            HangingProtocolSlot first = editor.getSeriesList().get(0);
            applySeriesSelection(first);
            stateContext.getProtocolList().setSelectedValue(first, true);


        }
        else
        {
            // When the editor is not suspended, applySeriesSelection dereferences the slot, so an
            // empty series list passes a new default slot rather than null.
            applySeriesSelection(new HangingProtocolSlot());
        }
    }

    /**
     * Fills the toolbar part of the dialog from one protocol. The icon box is searched for the
     * entry whose path equals the stored image path. Every entry is visited, so with duplicate
     * paths the last match ends up selected; with no match the previous selection stays while
     * CMD_HP_USEICON is still set. A null path clears the icon box and unsets the command.
     */
    protected void applyToolbarSettings(HangingProtocol p)
    {
        boolean selection = false;
        if (p.getToolbarButtonImageServerPath() != null)
        {
            selection = true;
            JComboBox c = stateContext.getToolbarIconBox();
            for (int i = 0; i < c.getItemCount(); i++)
            {
                // Every item is cast to IconEntry, so the box must hold only IconEntry objects.
                IconEntry et = (IconEntry) c.getItemAt(i);
                if (et.path.equals(p.getToolbarButtonImageServerPath()))
                {
                    c.setSelectedIndex(i);
                }
            }
        }
        else
        {
            stateContext.getToolbarIconBox().setSelectedIndex(-1);
        }
        // Wrapping the protocol in a one-element list lets the list-based binder methods serve a
        // single protocol.
        List<HangingProtocol> pl = Arrays.asList(p);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_SHOWASTOOLBARBUTTON",
                (ProtocolBooleanGetter) HangingProtocol::getShowAsToolbarButton);

        formBinder.syncBooleanCheckBox(pl, "CMD_HP_USEINSECONDSYMBOLBAR",
                (ProtocolBooleanGetter) HangingProtocol::getUseInSecondSymbolBar);
        // Shortcut
        formBinder.syncTextField(pl, "CMD_HP_USESHORTCUT",
                stateContext.getComponent("CMD_HP_USESHORTCUT"),
                (ProtocolObjectGetter) HangingProtocol::getToolbarButtonShortcut);

        editor.setCommandSelected("CMD_HP_USEICON", selection);

        // merged series
        List<MergedSeries> list = p.getMergedSeries();
        // Merged series are handed over as stored, null included.
        stateContext.getProtocolPanel().setMergedSeries(list);
    }

    /**
     * Fills the prior-study panel from one protocol. Loading shows as on only when the definition
     * exists and its load flag is Boolean.TRUE. A missing definition, a null flag and false all
     * take the else branch, which unsets the load command, empties the maximum and start-date
     * fields and clears the history list.
     */
    protected void applyPriorStudies(HangingProtocol p)
    {
        // The criteria-related load command is set only in temporary mode; in the other mode it
        // keeps its previous state.
        if (editor.isTemporaryMode())
        {
            editor.setCommandSelected("CMD_HP_PRELIMENQU_LOADPRELIMCRITERIASTUDIES", p
                    .isLoadCriteriaRelatedStudies());
        }

        if (p.getPriorStudiesDefinition() != null
                && p.getPriorStudiesDefinition().getLoadPriorStudies() != null
                && p.getPriorStudiesDefinition().getLoadPriorStudies())
        {

            PriorStudiesDefinition priorStudies = p.getPriorStudiesDefinition();

            // Loadflag -> Command
            applyPriorStudiesLoadFlag();

            // MaxStudies -> Command
            applyMaxStudies(priorStudies);

            // LastStudy -> Command
            editor
                    .setCommandSelected("CMD_HP_PRELIMENQU_OLDESTSTUDY", priorStudies
                            .isLoadIncludeLastStudy());

            // StartDate -> Command
            applyStartDate(priorStudies);

            // Daterange -> Command
            applyDateRange(priorStudies);

            // Studydescription(s) -> Command
            applyPriorStudyList(priorStudies);
        }
        else
        {
            // Set Loadflag to false
            if (!editor.isTemporaryMode())
            {
                // The load command differs by mode, as in applyPriorStudiesLoadFlag: the
                // _HPSELECTION variant in temporary mode, the plain one otherwise.
                editor.setCommandSelected("CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES", false);
            }
            else
            {
                editor.setCommandSelected("CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES_HPSELECTION", false);
            }
            // Set Text to empty for Maxstudies and Fromdate
            stateContext.getComponent("CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES").setText("");
            stateContext.getComponent("CMD_HP_PRELIMENQU_FROMDATE").setText("");

            // Delete Studydescriptionlist
            editor.getHistoryModel().clear();
        }
    }

    /**
     * Rebuilds the history list from the stored study attributes, one KeyValueFilter per entry,
     * with the modality as key and the study description as value. The load-studies command is set
     * only when at least one entry exists. A null attribute list clears the history and unsets the
     * command.
     */
    private void applyPriorStudyList(PriorStudiesDefinition priorStudies)
    {
        if (priorStudies.getPriorStudyAttributes() != null)
        {
            editor.getHistoryModel().clear();
            Vector<StudyAttributes> atts = priorStudies.getPriorStudyAttributes();
            editor.setCommandSelected("CMD_HP_PRELIMENQU_LOADSTUDIES", !atts.isEmpty());

            for (int i = 0; i < atts.size(); i++)
            {
                StudyAttributes att = atts.get(i);
                KeyValueFilter filter = new KeyValueFilter();
                filter.setKey(att.getModality());
                filter.setValue(att.getStudyDescription());
                editor.getHistoryModel().addElement(filter);
            }
            stateContext.getPrelimStudyList().setSelectedIndex(0);
        }
        else
        {
            editor.getHistoryModel().clear();
            editor.setCommandSelected("CMD_HP_PRELIMENQU_LOADSTUDIES", false);
        }
    }

    /**
     * Splits the stored date range through PriorStudyDateUtil into a number for the text field and
     * a unit for the unit combo: "D" selects index 0, "W" index 1 and "M" index 2. Any other unit
     * leaves the combo unchanged while the command is still set. A null range empties the field
     * and unsets the command.
     */
    private void applyDateRange(PriorStudiesDefinition priorStudies)
    {
        if (priorStudies.getDateRange() != null)
        {
            editor.setCommandSelected("CMD_HP_PRELIMENQU_DATERANGE", true);
            String daterange = priorStudies.getDateRange();
            stateContext.getComponent("CMD_HP_PRELIMENQU_DATERANGE").setText(
                    "" + PriorStudyDateUtil.getRangeValue(daterange));

            String unit = PriorStudyDateUtil.getRangeUnit(daterange);

            if ("D".equals(unit))
            {
                stateContext.getDateRangeCombo().setSelectedIndex(0);
            }
            else if ("W".equals(unit))
            {
                stateContext.getDateRangeCombo().setSelectedIndex(1);
            }
            else if ("M".equals(unit))
            {
                stateContext.getDateRangeCombo().setSelectedIndex(2);
            }
        }
        else
        {
            stateContext.getComponent("CMD_HP_PRELIMENQU_DATERANGE").setText("");
            editor.setCommandSelected("CMD_HP_PRELIMENQU_DATERANGE", false);
        }
    }

    /**
     * Converts the stored start date into the viewer's date format before showing it. Any
     * exception from the conversion is logged and unsets the command, but the text field keeps
     * whatever it held before. A null date empties the field.
     */
    private void applyStartDate(PriorStudiesDefinition priorStudies)
    {
        if (priorStudies.getStartDate() != null)
        {
            try
            {
                String startDate = priorStudies.getStartDate();
                startDate = PriorStudyDateUtil.formatDate(startDate, editor
                        .getViewerContext().getDateFormat());

                stateContext.getComponent("CMD_HP_PRELIMENQU_FROMDATE").setText(startDate);
                editor.setCommandSelected("CMD_HP_PRELIMENQU_FROMDATE", true);
            }
            catch (Exception e)
            {
                logger.error("Date-Converter failed " + e, e);
                editor.setCommandSelected("CMD_HP_PRELIMENQU_FROMDATE", false);
            }
        }
        else
        {
            stateContext.getComponent("CMD_HP_PRELIMENQU_FROMDATE").setText("");
            editor.setCommandSelected("CMD_HP_PRELIMENQU_FROMDATE", false);
        }
    }

    /**
     * The number is shown through string concatenation, so the field holds its decimal text. A
     * null value empties the field and unsets the command.
     */
    private void applyMaxStudies(PriorStudiesDefinition priorStudies)
    {
        if (priorStudies.getMaxNumberOfStudies() != null)
        {
            editor.setCommandSelected("CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES", true);
            stateContext.getComponent("CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES").setText(
                    "" + priorStudies.getMaxNumberOfStudies());
        }
        else
        {
            editor.setCommandSelected("CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES", false);
            stateContext.getComponent("CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES").setText("");
        }
    }

    /**
     * Temporary mode uses the _HPSELECTION variant of the load command; the other mode uses the
     * plain one.
     */
    private void applyPriorStudiesLoadFlag()
    {
        if (editor.isTemporaryMode())
        {
            editor.setCommandSelected("CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES_HPSELECTION", true);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES", true);
        }
    }

    /**
     * Fills the waveform panel from one protocol. When isProduct95OrFullAllowed() is false, the
     * method returns at once and every waveform widget stays as it was. Each setting follows one
     * pattern: a stored value sets its command and selects the combo item whose localized text
     * matches, and a null value unsets the command. When no text matches, the command is still set
     * and no selection call is made. The lead configuration at the end is passed on even when
     * null.
     */
    protected void applyWaveformSettings(HangingProtocol p)
    {
        if (!LicenseManager.getInstance().isProduct95OrFullAllowed())
        {
            return;
        }
        // Signal type, Y spacing, overlay, anchor lead and the 40 Hz, header, calibration and
        // baseline switches also need this flag and are unset without it. Lead layout, X scaling,
        // gain, compact view, Cabrera view, the grids and the colors do not depend on it.
        final boolean workstation = LicenseManager.getInstance().isAnyLicenseTier();
        if (p.getWaveformSignalType() != null && workstation)
        {
            // Waveform Signal
            editor.setCommandSelected("CMD_HP_WAVEFORM_SIGNAL_TYPE", true);
            final String s1 = actionManager.getText("CHOICE_LEADVIEW");
            final String s2 = actionManager.getText("CHOICE_MEDIANVIEW");

            // The stored value is a fixed key compared without regard to case, while the combo is
            // given the localized text of the matching choice; for example, "LABEL.MEDIANVIEW"
            // selects the CHOICE_MEDIANVIEW text.
            if ("label.LEADVIEW".equalsIgnoreCase(p.getWaveformSignalType()))
            {
                stateContext.getSignalTypeCombo().setSelectedItem(s1);
            }
            else if ("label.MEDIANVIEW"
                    .equalsIgnoreCase(p.getWaveformSignalType()))
            {
                stateContext.getSignalTypeCombo().setSelectedItem(s2);
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_SIGNAL_TYPE", false);
        }

        if (p.getWaveformLeadLayout() != null)
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_LEAD_LAYOUT", true);
            // Waveform lead layout
            String s1 = actionManager.getText("CHOICE_12X1");
            String s2 = actionManager.getText("CHOICE_3X4");
            String s3 = actionManager.getText("CHOICE_3X4_1");
            String s4 = actionManager.getText("CHOICE_3X4_3");
            String s5 = actionManager.getText("CHOICE_6X2");
            String s6 = actionManager.getText("CHOICE_15X1");
            String s7 = actionManager.getText("CHOICE_3X5");
            String s8 = actionManager.getText("CHOICE_3X5_1");
            String s9 = actionManager.getText("CHOICE_3X5_3");

            // Lead layouts are stored as fixed layout strings and mapped to localized texts; for
            // example, a stored "3 x 4 + 1" selects the CHOICE_3X4_1 text. The comparison is
            // exact, so extra or missing spaces match nothing.
            if ("12 x 1".equals(p.getWaveformLeadLayout()))
            {
                stateContext.getLeadLayoutCombo().setSelectedItem(s1);
            }
            else if ("3 x 4".equals(p.getWaveformLeadLayout()))
            {
                stateContext.getLeadLayoutCombo().setSelectedItem(s2);
            }
            else if ("3 x 4 + 1".equals(p.getWaveformLeadLayout()))
            {
                stateContext.getLeadLayoutCombo().setSelectedItem(s3);
            }
            else if ("3 x 4 + 3".equals(p.getWaveformLeadLayout()))
            {
                stateContext.getLeadLayoutCombo().setSelectedItem(s4);
            }
            else if ("6 x 2".equals(p.getWaveformLeadLayout()))
            {
                stateContext.getLeadLayoutCombo().setSelectedItem(s5);
            }
            else if ("15 x 1".equals(p.getWaveformLeadLayout()))
            {
                stateContext.getLeadLayoutCombo().setSelectedItem(s6);
            }
            else if ("3 x 5".equals(p.getWaveformLeadLayout()))
            {
                stateContext.getLeadLayoutCombo().setSelectedItem(s7);
            }
            else if ("3 x 5 + 1".equals(p.getWaveformLeadLayout()))
            {
                stateContext.getLeadLayoutCombo().setSelectedItem(s8);
            }
            else if ("3 x 5 + 3".equals(p.getWaveformLeadLayout()))
            {
                stateContext.getLeadLayoutCombo().setSelectedItem(s9);
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_LEAD_LAYOUT", false);
        }

        if (p.getWaveformXScaling() != null)
        {
            String xScaling = p.getWaveformXScaling();
            editor.setCommandSelected("CMD_HP_WAVEFORM_X_SCALING", true);
            // Waveform X scaling
            final String s1 = actionManager.getText("CHOICE_10");
            final String s2 = actionManager.getText("CHOICE_25");
            final String s3 = actionManager.getText("CHOICE_50");
            // Unlike the lead layout, X scaling, gain and Y spacing compare the stored value with
            // the localized texts directly, so a stored value matches only when it equals the text
            // in the current resource set.
            if (s1.equals(xScaling))
            {
                stateContext.getXScalingCombo().setSelectedItem(s1);
            }
            else if (s2.equals(xScaling))
            {
                stateContext.getXScalingCombo().setSelectedItem(s2);
            }
            else if (s3.equals(xScaling))
            {
                stateContext.getXScalingCombo().setSelectedItem(s3);
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_X_SCALING", false);
        }

        if (p.getWaveformGain() != null)
        {
            String gain = p.getWaveformGain();
            editor.setCommandSelected("CMD_HP_WAVEFORM_GAIN", true);
            // Waveform gain
            final String s1 = actionManager.getText("CHOICE_5");
            final String s2 = actionManager.getText("CHOICE_10");
            final String s3 = actionManager.getText("CHOICE_20");
            final String s4 = actionManager.getText("CHOICE_30");
            final String s5 = actionManager.getText("CHOICE_40");
            final String s6 = actionManager.getText("CHOICE_50");
            if (s1.equals(gain))
            {
                stateContext.getGainCombo().setSelectedItem(s1);
            }
            else if (s2.equals(gain))
            {
                stateContext.getGainCombo().setSelectedItem(s2);
            }
            else if (s3.equals(gain))
            {
                stateContext.getGainCombo().setSelectedItem(s3);
            }
            else if (s4.equals(gain))
            {
                stateContext.getGainCombo().setSelectedItem(s4);
            }
            else if (s5.equals(gain))
            {
                stateContext.getGainCombo().setSelectedItem(s5);
            }
            else if (s6.equals(gain))
            {
                stateContext.getGainCombo().setSelectedItem(s6);
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_GAIN", false);
        }
        if (p.getWaveformYSpacing() != null && workstation)
        {
            String spacing = p.getWaveformYSpacing();
            editor.setCommandSelected("CMD_HP_WAVEFORM_Y_SPACING", true);
            // Waveform Y spacing
            final String s1 = actionManager.getText("CHOICE_AUTO_DISTANCE");
            final String s2 = actionManager.getText("CHOICE_0");
            final String s3 = actionManager.getText("CHOICE_5");
            final String s4 = actionManager.getText("CHOICE_10");
            final String s5 = actionManager.getText("CHOICE_15");
            final String s6 = actionManager.getText("CHOICE_20");
            final String s7 = actionManager.getText("CHOICE_25");
            final String s8 = actionManager.getText("CHOICE_30");
            final String s9 = actionManager.getText("CHOICE_35");
            final String s10 = actionManager.getText("CHOICE_40");
            final String s11 = actionManager.getText("CHOICE_45");
            final String s12 = actionManager.getText("CHOICE_50");
            final String s13 = actionManager.getText("CHOICE_100");

            if (spacing.equals(s1))
            {
                stateContext.getYSpacingCombo().setSelectedItem(s1);
            }
            else if (s2.equals(spacing))
            {
                stateContext.getYSpacingCombo().setSelectedItem(s2);
            }
            else if (s3.equals(spacing))
            {
                stateContext.getYSpacingCombo().setSelectedItem(s3);
            }
            else if (s4.equals(spacing))
            {
                stateContext.getYSpacingCombo().setSelectedItem(s4);
            }
            else if (s5.equals(spacing))
            {
                stateContext.getYSpacingCombo().setSelectedItem(s5);
            }
            else if (s6.equals(spacing))
            {
                stateContext.getYSpacingCombo().setSelectedItem(s6);
            }
            else if (s7.equals(spacing))
            {
                stateContext.getYSpacingCombo().setSelectedItem(s7);
            }
            else if (s8.equals(spacing))
            {
                stateContext.getYSpacingCombo().setSelectedItem(s8);
            }
            else if (s9.equals(spacing))
            {
                stateContext.getYSpacingCombo().setSelectedItem(s9);
            }
            else if (s10.equals(spacing))
            {
                stateContext.getYSpacingCombo().setSelectedItem(s10);
            }
            else if (s11.equals(spacing))
            {
                stateContext.getYSpacingCombo().setSelectedItem(s11);
            }
            else if (s12.equals(spacing))
            {
                stateContext.getYSpacingCombo().setSelectedItem(s12);
            }
            else if (s13.equals(spacing))
            {
                stateContext.getYSpacingCombo().setSelectedItem(s13);
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_Y_SPACING", false);
        }
        if (p.getWaveformOverlay() != null && workstation)
        {
            String overlay = p.getWaveformOverlay();
            editor.setCommandSelected("CMD_HP_WAVEFORM_OVERLAY", true);
            // Waveform overlay
            final String s1 = actionManager.getText("CHOICE_OVERLAY_LINKED");
            final String s2 = actionManager.getText("CHOICE_OVERLAY_VISIBLE");

            // The stored overlay value is itself a resource key. It is first turned into its text
            // through getText, and that text is then compared with the two choice texts.
            if (s1.equals(actionManager.getText(overlay)))
            {
                stateContext.getOverlayCombo().setSelectedItem(s1);
            }
            else if (s2.equals(actionManager.getText(overlay)))
            {
                stateContext.getOverlayCombo().setSelectedItem(s2);
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_OVERLAY", false);
        }
        if (p.getWaveformAnchorLead() != null && workstation)
        {
            String lead = p.getWaveformAnchorLead();
            // The first five characters of the stored lead are dropped before the comparison, so
            // the value must be at least five characters long; a shorter one makes substring
            // throw.
            lead = lead.substring(5);

            editor.setCommandSelected("CMD_HP_WAVEFORM_ANCHOR_LEAD", true);
            // Waveform anchor lead
            final String s1 = actionManager.getText("CHOICE_LEAD_I");
            final String s2 = actionManager.getText("CHOICE_LEAD_II");
            final String s3 = actionManager.getText("CHOICE_LEAD_III");
            final String s4 = actionManager.getText("CHOICE_LEAD_AVR");
            final String s5 = actionManager.getText("CHOICE_LEAD_AVL");
            final String s6 = actionManager.getText("CHOICE_LEAD_AVF");
            final String s7 = actionManager.getText("CHOICE_LEAD_V1");
            final String s8 = actionManager.getText("CHOICE_LEAD_V2");
            final String s9 = actionManager.getText("CHOICE_LEAD_V3");
            final String s10 = actionManager.getText("CHOICE_LEAD_V4");
            final String s11 = actionManager.getText("CHOICE_LEAD_V5");
            final String s12 = actionManager.getText("CHOICE_LEAD_V6");

            if (s1.equals(lead))
            {
                stateContext.getAnchorLeadCombo().setSelectedItem(s1);
            }
            else if (s2.equals(lead))
            {
                stateContext.getAnchorLeadCombo().setSelectedItem(s2);
            }
            else if (s3.equals(lead))
            {
                stateContext.getAnchorLeadCombo().setSelectedItem(s3);
            }
            else if (s4.equals(lead))
            {
                stateContext.getAnchorLeadCombo().setSelectedItem(s4);
            }
            else if (s5.equals(lead))
            {
                stateContext.getAnchorLeadCombo().setSelectedItem(s5);
            }
            else if (s6.equals(lead))
            {
                stateContext.getAnchorLeadCombo().setSelectedItem(s6);
            }
            else if (s7.equals(lead))
            {
                stateContext.getAnchorLeadCombo().setSelectedItem(s7);
            }
            else if (s8.equals(lead))
            {
                stateContext.getAnchorLeadCombo().setSelectedItem(s8);
            }
            else if (s9.equals(lead))
            {
                stateContext.getAnchorLeadCombo().setSelectedItem(s9);
            }
            else if (s10.equals(lead))
            {
                stateContext.getAnchorLeadCombo().setSelectedItem(s10);
            }
            else if (s11.equals(lead))
            {
                stateContext.getAnchorLeadCombo().setSelectedItem(s11);
            }
            else if (s12.equals(lead))
            {
                stateContext.getAnchorLeadCombo().setSelectedItem(s12);
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_ANCHOR_LEAD", false);
        }
        if (p.getWaveform40HzFilter() != null && workstation)
        {
            // For these on/off settings, the radio buttons are found by appending "enabled" or
            // "disabled" to the command name. The Boolean is unboxed only after the null check.
            if (p.getWaveform40HzFilter())
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_40HZ_FILTERenabled").setSelected(true);
            }
            else
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_40HZ_FILTERdisabled").setSelected(true);
            }
            editor.setCommandSelected("CMD_HP_WAVEFORM_40HZ_FILTER", true);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_40HZ_FILTER", false);
        }
        if (p.getWaveformHeader() != null && workstation)
        {
            if (p.getWaveformHeader())
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_HEADERenabled").setSelected(true);
            }
            else
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_HEADERdisabled").setSelected(true);
            }
            editor.setCommandSelected("CMD_HP_WAVEFORM_HEADER", true);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_HEADER", false);
        }
        if (p.getWaveformCalibrationPeak() != null && workstation)
        {
            if (p.getWaveformCalibrationPeak())
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_CALIBRATION_PEAKenabled").setSelected(true);
            }
            else
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_CALIBRATION_PEAKdisabled").setSelected(true);
            }
            editor.setCommandSelected("CMD_HP_WAVEFORM_CALIBRATION_PEAK", true);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_CALIBRATION_PEAK", false);
        }
        if (p.getWaveformBaseline() != null && workstation)
        {
            if (p.getWaveformBaseline())
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_BASELINEenabled").setSelected(true);
            }
            else
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_BASELINEdisabled").setSelected(true);
            }
            editor.setCommandSelected("CMD_HP_WAVEFORM_BASELINE", true);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_BASELINE", false);
        }
        // Compact view, Cabrera view and the three grid settings follow the same pattern without
        // the workstation flag.
        if (p.getWaveformCompactView() != null)
        {
            if (p.getWaveformCompactView())
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_COMPACT_VIEWenabled").setSelected(true);
            }
            else
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_COMPACT_VIEWdisabled").setSelected(true);
            }
            editor.setCommandSelected("CMD_HP_WAVEFORM_COMPACT_VIEW", true);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_COMPACT_VIEW", false);
        }
        if (p.getWaveformCabreraView() != null)
        {
            if (p.getWaveformCabreraView())
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_CABRERA_VIEWenabled").setSelected(true);
            }
            else
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_CABRERA_VIEWdisabled").setSelected(true);
            }
            editor.setCommandSelected("CMD_HP_WAVEFORM_CABRERA_VIEW", true);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_CABRERA_VIEW", false);
        }
        if (p.getWaveformGridMM() != null)
        {
            if (p.getWaveformGridMM())
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_GRID_MMenabled").setSelected(true);
            }
            else
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_GRID_MMdisabled").setSelected(true);
            }
            editor.setCommandSelected("CMD_HP_WAVEFORM_GRID_MM", true);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_GRID_MM", false);
        }
        if (p.getWaveformGrid5MM() != null)
        {
            if (p.getWaveformGrid5MM())
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_GRID_5MMenabled").setSelected(true);
            }
            else
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_GRID_5MMdisabled").setSelected(true);
            }
            editor.setCommandSelected("CMD_HP_WAVEFORM_GRID_5MM", true);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_GRID_5MM", false);
        }
        if (p.getWaveformGridCM() != null)
        {
            if (p.getWaveformGridCM())
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_GRID_CMenabled").setSelected(true);
            }
            else
            {
                stateContext.getRadioButton("CMD_HP_WAVEFORM_GRID_CMdisabled").setSelected(true);
            }
            editor.setCommandSelected("CMD_HP_WAVEFORM_GRID_CM", true);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WAVEFORM_GRID_CM", false);
        }
        // Lead-color
        if (p.getWaveformLeadColor() != null)
        {
            editor.setCommandSelected(
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR", true);
            // new Color(int) reads the stored integer as packed RGB with full opacity. Without a
            // stored value, the WaveformConstants default is shown and the command is unset.
            this.stateContext.setDefaultLeadColor(new Color(p.getWaveformLeadColor()));
        }
        else
        {
            this.stateContext.setDefaultLeadColor(WaveformConstants.LEAD_COLOR);
            editor.setCommandSelected(
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR", false);
        }
        // Grid 5MM-color
        if (p.getWaveformGrid5MMColor() != null)
        {
            editor.setCommandSelected(
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM", true);
            // The grid and background colors go through setLeadColor, with the command name
            // choosing which color is set; the lead color itself uses setDefaultLeadColor.
            this.stateContext.setLeadColor(
                    new Color(p.getWaveformGrid5MMColor()), "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM");
        }
        else
        {
            this.stateContext.setLeadColor(WaveformConstants.GRID_COLOR_5MM,
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM");
            editor.setCommandSelected(
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM", false);
        }
        // Grid MM-color
        if (p.getWaveformGridMMColor() != null)
        {
            editor.setCommandSelected(
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM", true);
            this.stateContext.setLeadColor(
                    new Color(p.getWaveformGridMMColor()), "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM");
        }
        else
        {
            this.stateContext.setLeadColor(WaveformConstants.GRID_COLOR_MM,
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM");
            editor.setCommandSelected(
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM", false);
        }
        // Grid CM-color
        if (p.getWaveformGridCMColor() != null)
        {
            editor.setCommandSelected(
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM", true);
            this.stateContext.setLeadColor(new Color(p.getWaveformGridCMColor()),
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM");
        }
        else
        {
            this.stateContext.setLeadColor(WaveformConstants.GRID_COLOR_CM,
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM");
            editor.setCommandSelected(
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM", false);
        }
        // Grid Background-color
        if (p.getWaveformGridBackgroundColor() != null)
        {
            editor.setCommandSelected(
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND", true);
            this.stateContext.setLeadColor(new Color(p.getWaveformGridBackgroundColor()),
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND");
        }
        else
        {
            this.stateContext.setLeadColor(WaveformConstants.BACKGROUND_COLOR,
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND");
            editor.setCommandSelected(
                    "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND", false);
        }

        this.stateContext.setEcgPanelSettings(p.getWaveformLeadConfig());
    }

    /**
     * Refreshes every widget driven by the editor's selected protocols. ensureSeriesConfigs must
     * run before anything reads series configurations, because it replaces the null lists that the
     * series code iterates. Viewing-section and series widgets are touched here only when the
     * editor is suspended; the other groups are always synced across the whole selection.
     */
    protected void applyAllCommands()
    {
        List<HangingProtocol> pl = editor.getSelectedProtocols();
        applyProtocolCommands(pl);
        applyViewingSectionCommands(pl);
        ensureSeriesConfigs(pl);
        applyCineSettings(pl);
        applyAnnotationSettings(pl);
        applyFullscreenSettings(pl);
        applyMammoSettings(pl);
        applyThumbnailTree(pl);
        getDisplayState().updateState();
    }

    /**
     * Syncs protocol-wide options across the selection through the form binder. The combo bindings
     * pair stored values with displayed texts by position: the filter maps "FNONE", "SHARPENING"
     * and "CLAHE" to the none, sharpen and CLAHE texts, and apply mode maps 10 to the series text
     * and 9 to the image text. Image registration and the CLAHE clip limit are synced only when
     * LicenseManager allows them; otherwise their widgets keep their earlier values.
     */
    protected void applyProtocolCommands(List<HangingProtocol> pl)
    {
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_USEHP",
                (ProtocolBooleanGetter) HangingProtocol::getUseHangingProtocolAutomatically);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_SUMMARIZE",
                (ProtocolBooleanGetter) HangingProtocol::getConvertModalityToStudy);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_DONTSHOWSCOUTS",
                (ProtocolBooleanGetter) HangingProtocol::getDontShowScoutSeries);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_AUTOIMAGEORIENTATION",
                (ProtocolBooleanGetter) HangingProtocol::getAutoImageOrientation);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_CONTEXTMENUHPFILTER",
                (ProtocolBooleanGetter) HangingProtocol::getFilterHPsInContextmenu);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_AUTOMATICSORTING",
                (ProtocolBooleanGetter) HangingProtocol::getUseAutomaticSorting);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_SKIPHPIFNOPRIOR",
                (ProtocolBooleanGetter) HangingProtocol::getSkipHPIfNoPrior);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_SKIPHPIFNOTOMOAVAILABLE",
                (ProtocolBooleanGetter) HangingProtocol::getSkipHPIfNoTomo);
        // Synchronize Image Planes
        formBinder.syncCheckBox(pl, "CMD_SYNCSCROLLIMGPLANES", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getSynchrScrollWithFittingPlanes);
        // Synchronize Image Plane
        formBinder.syncCheckBox(pl, "CMD_SYNCPANZOOMIMGPLANES", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getSyncPanZoomWithFittingPlanes);
        formBinder.syncCheckBox(pl, "CMD_HP_SYNCSCROLLIMGPOS", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getSyncScrollWithFittingImgPosition);
        formBinder.syncCheckBox(pl, "CMD_HP_SYNCLINKEDWINDOWING", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getSyncLinkedWindowing);
        // The two choice names differ per command: CHOICE_VISIBLE and CHOICE_INVISIBLE for display
        // options, enabled and disabled for the others.
        formBinder.syncCheckBox(pl, "CMD_HP_CUTLINES", "CHOICE_VISIBLE",
                "CHOICE_INVISIBLE",
                (ProtocolBooleanGetter) HangingProtocol::getShowCutlines);

        formBinder.syncCheckBox(pl, "CMD_HP_SHOWNAVIGATIONBARS", "CHOICE_VISIBLE",
                "CHOICE_INVISIBLE", (ProtocolBooleanGetter) HangingProtocol::getShowNavigationBars);

        formBinder.syncCheckBox(pl, "CMD_HP_ADJUSTRULER", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getRulerAdjustment);
        // ImageRegistration
        if (LicenseManager.getInstance().isImageRegistrationAllowed())
        {
            // Apply ImageRegistration
            formBinder.syncCheckBox(pl, "CMD_HP_APPLYIMAGEREGISTRATION",
                    "enabled", "disabled",
                    (ProtocolBooleanGetter) HangingProtocol::getApplyExistingImageRegistration);
            // Create ImageRegistration
            formBinder.syncCheckBox(pl, "CMD_HP_CREATEIMAGEREGISTRATION",
                    "enabled", "disabled",
                    (ProtocolBooleanGetter) HangingProtocol::getCreateNewImageRegistration);
        }
        // Filter
        formBinder.syncComboByValue(pl, "CMD_HP_FILTER2", stateContext.getSharpenFilterBox(),
                new String[] { "FNONE", "SHARPENING", "CLAHE" },
                new String[] { actionManager.getText("CHOICE_NONE"), actionManager
                        .getText("CHOICE_SHARPEN"), actionManager.getText("CHOICE_CLAHE") },
                HangingProtocol::getFilter);

        // ApplyMode
        formBinder.syncComboByIntegers(pl, "CMD_HP_APPLYMODE", stateContext.getApplyModeBox(),
                new Integer[] { Integer.valueOf(10),
                        Integer.valueOf(9) },
                new String[] { actionManager.getText("CHOICE_SERIES"),
                        actionManager.getText("CHOICE_IMAGE") },
                HangingProtocol::getApplyFunctionsTo);

        formBinder.syncComboInteger(pl, "CMD_HP_DEFAULTANNOTCOLOR", stateContext.getDefaultColorBox(),
                (ProtocolIntegerGetter) HangingProtocol::getDefaultAnnotColor);
        // Radio groups take choice name and stored value in pairs; for example, a stored "visible"
        // belongs to CHOICE_VISIBLE and "invisible" to CHOICE_INVISIBLE.
        formBinder.syncRadioGroup(pl, "CMD_HP_FUNCPANELSTATE", "CHOICE_VISIBLE",
                "visible", "CHOICE_INVISIBLE", "invisible",
                HangingProtocol::getFunctionPanelState);
        formBinder.syncRadioGroup(pl, "CMD_HP_FUNCPANELFIXED", "enabled",
                "enabled", "disabled", "disabled",
                HangingProtocol::getFunctionPanelFixed);
        // Needs a filled alias model; apply() refreshes the aliases before calling
        // applyAllCommands.
        applyNextProtocol(pl);
        formBinder.syncTextOnly(pl, stateContext.getSkipIfNoPriorField(),
                (ProtocolObjectGetter) HangingProtocol::getSkipHPPriorCount);
        applyInterpolation(pl);
        if (LicenseManager.getInstance().isMammoOrTomo())
        {
            formBinder.syncTextField(pl, "CMD_HP_CLAHE_PARAMETERS",
                    stateContext.getClaheClipLimitField(),
                    (ProtocolObjectGetter) HangingProtocol::getCLAHEClipLimit
            );
        }
        // Sharpen radius and amount are synced as one pair under one command, with no license
        // check.
        formBinder.syncTextPair(pl, "CMD_HP_SHARPEN_PARAMETERS",
                stateContext.getSharpenRadiusField(), HangingProtocol::getSharpenRadius,
                stateContext.getSharpenAmountField(), HangingProtocol::getSharpenAmount
        );
        applyActiveTab(pl);
    }

    /**
     * Syncs the viewing-section widgets over the sections of all selected protocols, pooled into
     * one list, and runs only when the editor is suspended. Every selected protocol must have a
     * non-null section list. Both the pool and the protocol list must hold at least one element,
     * because the steps below read their first element.
     */
    protected void applyViewingSectionCommands(List<HangingProtocol> pl)
    {
        if (!editor.isSuspended())
        {
            return;
        }
        List<ViewingSectionConfiguration> vcl = new ArrayList<>();
        for (HangingProtocol p : pl)
        {
            vcl.addAll(p.getViewingSections());
        }
        // The layout event or panel reset comes before the per-section widgets are synced.
        fireMatrixLayoutChanged(pl);
        applyMatrixSettings(vcl);
    }

    /**
     * Fills the section widgets from the pooled sections, starting with the matrix size. The
     * document change listener is unsuppressed for these steps and suppressed again at the end.
     * For modality, study description and series description, a false result from the binder
     * clears the matching label combo with index -1.
     */
    protected void applyMatrixSettings(List<ViewingSectionConfiguration> vcl)
    {
        editor.getDocumentChangeListener().setSuppressed(false);
        updateMatrixDim(vcl);
        formBinder.syncComboOnly(vcl, editor.getLayoutComboBox(),
                ViewingSectionConfiguration::getStudyType);
        // Modality
        if (!formBinder.syncTextReturningValid(vcl, editor.getModalityField(),
                (ImageRefObjectGetter) ViewingSectionConfiguration::getModality))
        {
            stateContext.getComboBox("LABEL_HP_MATRIX_MODALITY").setSelectedIndex(-1);
        }
        // StudyDescription
        if (!formBinder.syncTextReturningValid(vcl, editor.getStudyDescriptionField(),
                (ImageRefObjectGetter) ViewingSectionConfiguration::getStudyDescription))
        {
            stateContext.getComboBox("LABEL_HP_MATRIX_STUDY_DESCRIPTION").setSelectedIndex(-1);
        }
        // Order
        formBinder.syncComboItems(vcl, "CMD_HP_MATRIX_STUDY_INDEX",
                editor.getStudyComboBox(),
                (ImageRefIntegerGetter) ViewingSectionConfiguration::getStudyIndex);
        // SeriesDescription
        if (!formBinder.syncTextReturningValid(vcl, editor.getSeriesDescriptionField(),
                (ImageRefObjectGetter) ViewingSectionConfiguration::getSeriesDescription))
        {
            stateContext.getComboBox("LABEL_HP_MATRIX_SERIES_DESCRIPTION").setSelectedIndex(-1);
        }
        // Order
        formBinder.syncComboItems(vcl, "CMD_HP_MATRIX_SERIES_INDEX",
                editor.getSeriesComboBox(), (ImageRefIntegerGetter) ViewingSectionConfiguration::getSeriesIndex);
        // DifferentImagesInSameSeries
        formBinder.syncBooleanItems(vcl, "CMD_HP_LINKED", (ImageRefBooleanGetter) ViewingSectionConfiguration::getLinked);
        // Index
        applyImageIndex(vcl);
        // AlignSeries
        applyAlignSeries(vcl);
        // MPR
        applyMprSettings(vcl);
        formBinder.syncTextObject(vcl, "CMD_HP_MPRSLABTHICKNESS", stateContext
                        .getComponent("CMD_HP_MPRSLABTHICKNESS"),
                (ImageRefObjectGetter) ViewingSectionConfiguration::getMprSlabThickness);
        formBinder.syncTextObject(vcl, "CMD_HP_MPRSLABDISTANCE", stateContext
                        .getComponent("CMD_HP_MPRSLABDISTANCE"),
                (ImageRefObjectGetter) ViewingSectionConfiguration::getMprSlabDistance);
        // vr
        applyVrSettings(vcl);
        applyCustomActionSettings(vcl);
        // TimeSeries
        applyTimeSeries(vcl);
        // Point In Time
        applyPointInTime(vcl);
        editor.getDocumentChangeListener().setSuppressed(true);
    }

    /**
     * Most list-based methods below follow this shape. The first element is the reference, and any
     * element that differs in a compared field switches the command's TristateAction to UNDEFINED
     * with tristate on; the method then returns before disableComponent. Here only the index
     * drives the display: a value above -1 sets the command and selects that combo index. The
     * oblique flag is compared but not shown.
     */
    protected void applyAlignSeries(List<ViewingSectionConfiguration> vcl)
    {
        Boolean bl = vcl.get(0).getAlignOblique();
        Integer astate = vcl.get(0).getAlignObliqueIndex();
        for (ViewingSectionConfiguration vc : vcl)
        {
            if (!Objects.equals(bl, vc.getAlignOblique())
                    || !Objects.equals(astate, vc.getAlignObliqueIndex()))
            {
                TristateAction a = (TristateAction) actionManager
                        .getAction("CMD_HP_ALIGNSERIES");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        if (astate != null && astate > -1)
        {
            editor.setCommandSelected("CMD_HP_ALIGNSERIES", true);
            stateContext.getAlignSeriesBox().setSelectedIndex(astate);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_ALIGNSERIES", false);
        }
        formBinder.disableComponent("CMD_HP_ALIGNSERIES");
    }

    protected void updateMatrixDim(List<ViewingSectionConfiguration> vcl)
    {
        ImageMatrixSelectionPanel mp = stateContext
                .getListController().getImageSeriesPanel();
        MatrixDim m = vcl.get(0).getMatrixDim();
        for (ViewingSectionConfiguration vc : vcl)
        {
            if (!Objects.equals(m, vc.getMatrixDim()))
            {
                // Differing sizes reset the selection panel on a later event-dispatch pass instead
                // of picking one size.
                SwingUtilities.invokeLater(mp::reset);
                return;
            }
        }
        // When all sizes are equal, the shared size is set directly; it is null if no section has
        // one.
        mp.getModel().setDim(m);
    }

    /**
     * Resets the thumbnail matrix panel later when the selected protocols have different layouts,
     * compared through Objects.equals. Otherwise it dispatches one HP_SERIES_MATRIX_LAYOUT_CHANGED
     * event carrying the shared layout, which is null if no protocol has one.
     */
    protected void fireMatrixLayoutChanged(List<HangingProtocol> pl)
    {
        com.fenvonor.jiveX.viewer.components.hangingmatrix.HangingMatrixPanel matrixPanel = stateContext
                .getListController().getThumbnailPanel();
        Layout m = pl.get(0).getMatrixOfViewingSections();
        for (HangingProtocol p : pl)
        {
            if (!Objects.equals(m, p.getMatrixOfViewingSections()))
            {
                SwingUtilities.invokeLater(matrixPanel::reset);
                return;
            }
        }
        HangingProtocolEvent se = new HangingProtocolEvent(
                HangingProtocolEvent.HangingProtocolEventType.HP_SERIES_MATRIX_LAYOUT_CHANGED);
        se.setSeriesLayout(m);
        EventRegistry.dispatch(se);
    }

    /**
     * Shows the shared image index in the image combo, with three special values: -1 unsets the
     * command and shows the wildcard entry with "*", -50 selects middleImageEntry and -100 selects
     * lastImageEntry. Any other number is typed into the editor. For 7, the text becomes "7" and
     * the wildcardEntry label is set to "7", so the selected entry shows it; the label is set back
     * to "*" on a later event-dispatch pass.
     */
    protected void applyImageIndex(List<ViewingSectionConfiguration> vcl)
    {
        Integer index = vcl.get(0).getImageIndex();
        for (ViewingSectionConfiguration vc : vcl)
        {
            if (!Objects.equals(index, vc.getImageIndex()))
            {
                TristateAction a = (TristateAction) actionManager
                        .getAction("CMD_HP_MATRIX_IMAGE_INDEX");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        if (index != null)
        {
            editor.setCommandSelected("CMD_HP_MATRIX_IMAGE_INDEX", true);
            // The command was set just above and is unset again here, so -1 ends unset.
            if (index == -1)
            {
                editor.setCommandSelected("CMD_HP_MATRIX_IMAGE_INDEX", false);
                editor.getImageComboBox().setSelectedItem(HangingMatrixPanel.wildcardEntry);
                ((JTextField) editor.getImageComboBox().getEditor().getEditorComponent())
                        .setText("*");
            }
            else if (String.valueOf(index).equals("-50"))
            {
                editor.getImageComboBox().setSelectedItem(HangingMatrixPanel.middleImageEntry);
            }
            else if (String.valueOf(index).equals("-100"))
            {
                editor.getImageComboBox().setSelectedItem(HangingMatrixPanel.lastImageEntry);
            }
            else
            {
                ((JTextField) editor.getImageComboBox().getEditor().getEditorComponent())
                        .setText(Integer.toString(index));
                // wildcardEntry is static, so this label change is visible wherever that entry is
                // shown until the deferred reset runs.
                HangingMatrixPanel.wildcardEntry.setLabel(Integer.toString(index));

                editor.getImageComboBox().setSelectedItem(HangingMatrixPanel.wildcardEntry);
                SwingUtilities.invokeLater(() -> HangingMatrixPanel.wildcardEntry.setLabel("*"));
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_MATRIX_IMAGE_INDEX", false);
        }
        formBinder.disableComponent("CMD_HP_MATRIX_IMAGE_INDEX");
    }

    /**
     * The create flag, the type and the orientation must agree across sections. When MPR creation
     * is on, orientation becomes the top combo index and type the window combo index. Both are
     * unboxed, so they must be non-null whenever the flag is true.
     */
    protected void applyMprSettings(List<ViewingSectionConfiguration> vcl)
    {
        Boolean bc = vcl.get(0).getCreateMPR();
        Integer type = vcl.get(0).getMprType();
        Integer orientation = vcl.get(0).getMprOrientation();
        for (ViewingSectionConfiguration vc : vcl)
        {
            if (!Objects.equals(bc, vc.getCreateMPR())
                    || !Objects.equals(type, vc.getMprType())
                    || !Objects.equals(orientation, vc.getMprOrientation()))
            {
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_CREATEMPR");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        if (bc != null && bc.booleanValue())
        {
            editor.setCommandSelected("CMD_HP_CREATEMPR", true);
            editor.getTopComboBox().setSelectedIndex(orientation);
            editor.getWindowComboBox().setSelectedIndex(type);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_CREATEMPR", false);
        }
        formBinder.disableComponent("CMD_HP_CREATEMPR");
    }

    protected void applyVrSettings(List<ViewingSectionConfiguration> vcl)
    {
        JComboBox cb = stateContext
                .getListController().getVrPresetCombo();
        // Without the volume-rendering license or without the preset combo, the command is shown
        // as undefined at once and the sections are not read.
        if (!LicenseManager.getInstance().isVolumeRenderingAllowed() || cb == null)
        {
            TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_CREATEVR");
            a.setSelectionState(SelectionState.UNDEFINED);
            a.setUseTristate(true);
            return;
        }
        Boolean bc = vcl.get(0).getCreateVR();
        String preset = vcl.get(0).getVrPreset();
        for (ViewingSectionConfiguration vc : vcl)
        {
            if (!Objects.equals(bc, vc.getCreateVR()) || !Objects.equals(preset, vc.getVrPreset()))
            {
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_CREATEVR");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        // The display depends on the preset alone. A non-null preset sets the command even when
        // the create flag is false, and the combo gets the name that VolumePresets.findPresetName
        // returns for it.
        if (preset != null)
        {
            editor.setCommandSelected("CMD_HP_CREATEVR", true);
            cb.setSelectedItem(VolumePresets.findPresetName(preset));
        }
        else
        {
            editor.setCommandSelected("CMD_HP_CREATEVR", false);
        }
        formBinder.disableComponent("CMD_HP_CREATEVR");
    }

    /**
     * Same tristate scheme for the custom action; a missing combo makes the command undefined. To
     * show the action, the flag must be true and a name must be set. The first String item equal
     * to the name is selected; with no match the combo keeps its selection while the command is
     * still set.
     */
    protected void applyCustomActionSettings(List<ViewingSectionConfiguration> vcl)
    {
        JComboBox cb = stateContext.getListController().getCustomActionCombo();
        if (cb == null)
        {
            TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_CREATECUSTOMACTION");
            a.setSelectionState(SelectionState.UNDEFINED);
            a.setUseTristate(true);
            return;
        }
        Boolean bc = vcl.get(0).getCreateCustomAction();
        String customAction = vcl.get(0).getCustomAction();
        for (ViewingSectionConfiguration vc : vcl)
        {
            if (!Objects.equals(bc, vc.getCreateCustomAction())
                    || !Objects.equals(customAction, vc.getCustomAction()))
            {
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_CREATECUSTOMACTION");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        if (bc != null && bc.booleanValue() && customAction != null)
        {
            editor.setCommandSelected("CMD_HP_CREATECUSTOMACTION", true);
            for (int i = 0; i < cb.getItemCount(); i++)
            {
                Object o = cb.getItemAt(i);
                if (o instanceof String && customAction.equals((String) o))
                {
                    cb.setSelectedIndex(i);
                    break;
                }
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_CREATECUSTOMACTION", false);
        }
        formBinder.disableComponent("CMD_HP_CREATECUSTOMACTION");
    }

    protected void applyTimeSeries(List<ViewingSectionConfiguration> vcl)
    {
        Boolean bc = vcl.get(0).getCreateTimeSeries();
        UUID uuid = vcl.get(0).getTimeSeriesUuid();
        for (ViewingSectionConfiguration vc : vcl)
        {
            if (!Objects.equals(bc, vc.getCreateTimeSeries())
                    || !Objects.equals(uuid, vc.getTimeSeriesUuid()))
            {
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_CREATETIMESERIES");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        // The time series is shown only when the flag is true and a UUID exists. The UUID is
        // resolved through the dialog's criteria data list, and whatever getByUID returns is set
        // on the right combo.
        if (bc != null && bc.booleanValue() && uuid != null)
        {
            editor.setCommandSelected("CMD_HP_CREATETIMESERIES", true);
            Criterion ts = stateContext.getCriteriaDataList().getByUID(uuid);
            editor.getRightComboBox().setSelectedItem(ts);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_CREATETIMESERIES", false);
        }
        formBinder.disableComponent("CMD_HP_CREATETIMESERIES");
    }

    /**
     * The point in time is stored as text: either an integer or the name of a Position2 constant.
     */
    protected void applyPointInTime(List<ViewingSectionConfiguration> vcl)
    {
        Boolean bc = vcl.get(0).getPointInTimeEnabled();
        String index = vcl.get(0).getPointInTime();
        for (ViewingSectionConfiguration vc : vcl)
        {
            if (!Objects.equals(bc, vc.getPointInTimeEnabled()) || !Objects.equals(index, vc.getPointInTime()))
            {
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_SET_POINTINTIME_INDEX");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        if (bc != null && bc.booleanValue())
        {
            editor.setCommandSelected("CMD_HP_SET_POINTINTIME_INDEX", true);
            JTextField tf = (JTextField) editor.getLeftComboBox().getEditor().getEditorComponent();
            // With the flag on but no stored text, the command is set and the combo and field are
            // left alone.
            if (index != null)
            {
                // A named position makes the field read-only and selects that constant's label in
                // the combo.
                if (!StringTool.isInteger(index))
                {
                    tf.setEditable(false);
                    editor.getLeftComboBox().setSelectedItem(Position2
                            .valueOf(index).getLabel());
                }
                else
                {
                    // A number such as "3" makes the field editable and selects entry 0; the text
                    // is written last, so the field ends up holding the stored number after the
                    // selection.
                    tf.setEditable(true);
                    editor.getLeftComboBox().setSelectedIndex(0);
                    tf.setText(index);
                }
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_SET_POINTINTIME_INDEX", false);
        }
        formBinder.disableComponent("CMD_HP_SET_POINTINTIME_INDEX");
    }

    /**
     * Replaces a null series-configuration list on each selected protocol with a new empty list,
     * changing the protocol objects themselves. When the editor is suspended, it then refreshes
     * the series widgets; the null slot is ignored on that path of applySeriesSelection.
     */
    protected void ensureSeriesConfigs(List<HangingProtocol> pl)
    {
        for (HangingProtocol p : pl)
        {
            if (p.getSeriesConfigs() == null)
            {
                p.setSeriesConfigs(new ArrayList<>());
            }
        }
        if (editor.isSuspended())
        {
            applySeriesSelection(null);
        }
    }

    /**
     * Syncs the cine and multiframe options across the selection. Plain flags use
     * syncBooleanCheckBox; the options with a choice use the enabled and disabled names.
     */
    protected void applyCineSettings(List<HangingProtocol> pl)
    {
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_SPLITMULTIFRAMES",
                (ProtocolBooleanGetter) HangingProtocol::getSplitMultiframes);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_SEPARATEMULTIFRAMESERIES",
                (ProtocolBooleanGetter) HangingProtocol::getSeparateMultiframeSeries);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_CINEAUTOPLAY",
                (ProtocolBooleanGetter) HangingProtocol::getCineAutoPlay);
        formBinder.syncCheckBox(pl, "CMD_HP_MULTIFRAMEAUTOPLAY", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getMultiframeAutoplay);
        formBinder.syncCheckBox(pl, "CMD_HP_MULTIFRAMECYCLING", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getMultiframeCycling);
        formBinder.syncCheckBox(pl, "CMD_HP_SAMESPEED", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getSameSpeed);
        formBinder.syncComboInteger(pl, "CMD_HP_CINEIMAGESELECTION",
                stateContext.getCineSelectionBox(),
                (ProtocolIntegerGetter) HangingProtocol::getCineImageSelection);
        formBinder.syncTextField(pl, "CMD_HP_CINEFRAMERATE",
                stateContext.getCineFrameRateField(),
                (ProtocolObjectGetter) HangingProtocol::getCineFrameRate);
    }

    /**
     * Syncs the fixed annotation switches across the selection. The tomosynthesis slab switch is
     * synced only with the tomo license; without it the command is forced off. CAD marker
     * resolution maps "highResolution" and "lowResolution" to the high and low texts by position.
     */
    protected void applyAnnotationSettings(List<HangingProtocol> pl)
    {
        formBinder.syncCheckBox(pl, "CMD_HP_FIXEDANNOT_PATINFO", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getShowFixedAnnotationPatientInfo);
        formBinder.syncCheckBox(pl, "CMD_HP_FIXEDANNOT_RULER", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getShowFixedAnnotationRuler);
        formBinder.syncCheckBox(pl, "CMD_HP_FIXEDANNOT_ORIENTATION", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getShowFixedAnnotationOrientation);
        formBinder.syncCheckBox(pl, "CMD_HP_FIXEDANNOT_USERDEF", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getShowFixedAnnotationUserDefined);
        formBinder.syncCheckBox(pl, "CMD_HP_FIXEDANNOT_WLZ", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getShowFixedAnnotationWindowLevelZoom);
        formBinder.syncCheckBox(pl, "CMD_HP_FIXEDANNOT_IMAGENO", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getShowFixedAnnotationImageNumber);
        formBinder.syncCheckBox(pl, "CMD_HP_SHOW_CADMARKER", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getShowCADMarkers);
        formBinder.syncCheckBox(pl, "CMD_HP_SHOWFOCUSFRAME", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getShowFocusFrame);
        // SHOWECG
        formBinder.syncCheckBox(pl, "CMD_HP_SHOWECG", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getShowECG);
        if (LicenseManager.getInstance().isTomo())
        {
            formBinder.syncCheckBox(pl, "CMD_HP_FIXEDANNOT_TOMOSYNTHESIS_SLAB", "enabled", "disabled",
                    (ProtocolBooleanGetter) HangingProtocol::getShowFixedAnnotationTomosynthesisSlab);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_FIXEDANNOT_TOMOSYNTHESIS_SLAB", false);
        }
        formBinder.syncComboByValue(pl, "CMD_HP_CADMARKER_RESOLUTION",
                stateContext.getCadResolutionBox(),
                new String[] { "highResolution",
                        "lowResolution" },
                new String[] { actionManager
                        .getText("CHOICE_CAD_HIGH"), actionManager
                        .getText("CHOICE_CAD_LOW") },
                HangingProtocol::getCadMarkerResolution);
    }

    /**
     * Syncs the fullscreen switches first, then the fullscreen matrix, which needs its own
     * tristate handling.
     */
    protected void applyFullscreenSettings(List<HangingProtocol> pl)
    {
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_PLAYMPGAVIINFULLSCREEN",
                (ProtocolBooleanGetter) HangingProtocol::getPlayMpgAviInFullscreen);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_FULLSCREENIS1X1SERIESMATRIX",
                (ProtocolBooleanGetter) HangingProtocol::getFullscreenIs1x1SeriesMatrix);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_FUNCSINFULLSCREEN",
                (ProtocolBooleanGetter) HangingProtocol::getFunctionsInFullscreen);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_ZOOMTOORIGINALSIZEINFULLSCREEN",
                (ProtocolBooleanGetter) HangingProtocol::getZoomToOriginalSizeInFullscreen);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_SUPPRESSFSCOMPAREMODE",
                (ProtocolBooleanGetter) HangingProtocol::getSuppressFullscreenComparemode);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_FULLSCREENSTARTCINE",
                (ProtocolBooleanGetter) HangingProtocol::getStartCineInFullScreen);
        applyFullscreenMatrix(pl);
    }

    /**
     * Syncs the mammography options across the selection. The balance and sector-sampling steps at
     * the end depend on combo states set earlier in this method.
     */
    protected void applyMammoSettings(List<HangingProtocol> pl)
    {

        // Mammos
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_AUTOIMAGEALIGNMENT",
                (ProtocolBooleanGetter) HangingProtocol::getAutoImageAlignment);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_MIRRORLEFTMAMMOS",
                (ProtocolBooleanGetter) HangingProtocol::getMirrorLeftMammos);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_MAMMOFLIPMAINSTUDYLEFT",
                (ProtocolBooleanGetter) HangingProtocol::getFlipMainStudyLeft);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_MAMMOFLIPMAINSTUDYRIGHT",
                (ProtocolBooleanGetter) HangingProtocol::getFlipMainStudyRight);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_MAMMOFLIPTOMOSTUDYLEFT",
                (ProtocolBooleanGetter) HangingProtocol::getFlipTomoStudyLeft);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_MAMMOFLIPTOMOSTUDYRIGHT",
                (ProtocolBooleanGetter) HangingProtocol::getFlipTomoStudyRight);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_MAMMOFLIPPRIORSTUDYLEFT",
                (ProtocolBooleanGetter) HangingProtocol::getFlipPriorStudyLeft);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_MAMMOFLIPPRIORSTUDYRIGHT",
                (ProtocolBooleanGetter) HangingProtocol::getFlipPriorStudyRight);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_BALANCEMAMMOMATRIX",
                (ProtocolBooleanGetter) HangingProtocol::getBalanceMammoMatrix);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_MAMMO_ML_EQUALS_MLO",
                (ProtocolBooleanGetter) HangingProtocol::getMammoMLEqualsMLO);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_MAMMO_MERGE_RECALL",
                (ProtocolBooleanGetter) HangingProtocol::getMergeMammoRecallStudies);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_MAMMO_IGNORE_PROCESSING",
                (ProtocolBooleanGetter) HangingProtocol::getMammoIgnoreForProcessing);
        formBinder.syncBooleanCheckBox(pl, "CMD_HP_STARTSECTORSAMPLING",
                (ProtocolBooleanGetter) HangingProtocol::getStartSectorSampling);

        // Only "currentacq" or "firstacq"
        formBinder.syncCheckBox(pl, "CMD_HP_REMOVEEARLIERVIEWS", "currentacq", "firstacq",
                (ProtocolBooleanGetter) HangingProtocol::getRemoveEarlierViews);

        formBinder.syncCheckBox(pl, "CMD_HP_MAMMOAUTOSHUTTER", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getMammoAutoShutter);
        formBinder.syncCheckBox(pl, "CMD_HP_MAMMOALIGN", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getMammoAlign);
        formBinder.syncCheckBox(pl, "CMD_HP_MAMMOSHUTTERSHOWOUTLINE", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getMammoShutterShowOutline);
        formBinder.syncCheckBox(pl, "CMD_HP_MAMMOPROJECTIONLINE", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getMammoProjectionLines);
        formBinder.syncCheckBox(pl, "CMD_HP_MAMMOMAMILADISTANCE", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getMammoMamilaDistance);
        formBinder.syncCheckBox(pl, "CMD_HP_MAMMO_MAMILA_POSITION", "enabled", "disabled",
                (ProtocolBooleanGetter) HangingProtocol::getMammoMamilaPositions);

        // A stored "RLRL" belongs to CHOICE_RLRL and "RRLL" to CHOICE_RRLL.
        formBinder.syncRadioGroup(pl, "CMD_HP_MAMMOSORTORDER", "CHOICE_RLRL", "RLRL",
                "CHOICE_RRLL", "RRLL", HangingProtocol::getMammoImageSorting);
        formBinder.syncTextField(pl, "CMD_HP_SS_ZOOM", stateContext.getComponent("TF_SS_ZOOM"),
                (ProtocolObjectGetter) HangingProtocol::getSectorSamplingZoom);
        formBinder.syncTextField(pl, "CMD_HP_TOMO_SLAB", stateContext.getComponent("TF_TOMO_SLAB"),
                (ProtocolObjectGetter) HangingProtocol::getTomoSlab);
        // Index 2 is preset before the binder runs. applyMammoPlaceholders then reads whatever the
        // acquisition-order box holds, so these calls must stay in this order.
        stateContext.getMammoAcqOrderBox().setSelectedIndex(
                2);
        formBinder.syncComboByIndex(pl, "CMD_HP_MAMMOACQORDER", stateContext.getMammoAcqOrderBox(),
                ColumnLayoutValues.MAMMO_POSITION_VALUES,
                HangingProtocol::getMammoAcquisitionSorting);
        applyMammoPlaceholders(pl);
        applySectorSampling(pl);
    }

    /**
     * Syncs four pairs of opposite thumbnail-tree commands. If any selected protocol has no tree
     * config, the method logs and returns before touching any pair, so all four keep their earlier
     * states. The same check keeps the getters below from dereferencing null.
     */
    protected void applyThumbnailTree(List<HangingProtocol> pl)
    {
        boolean b = false;
        for (HangingProtocol p : pl)
        {
            if (p.getThumbnailTreeConfig() == null)
            {
                b = true;
            }
        }
        if (b)
        {
            logger.debug("One of the selected HPs doesnt have a ThumbnailTreeConfig! Cannot initialize associated actions.");
            return;
        }
        // The false argument is passed to the binder for each of the four pairs.
        formBinder.syncCheckBoxPair(pl, "CMD_HP_THUMBTREE_VISIBLE",
                "CMD_HP_THUMBTREE_INVISIBLE", false,
                p -> p.getThumbnailTreeConfig().getTreeVisibility());

        formBinder.syncCheckBoxPair(pl, "CMD_HP_UPDATE_ON_TRAVERSE",
                "CMD_HP_NOT_UPDATE_ON_TRAVERSE", false,
                p -> p.getThumbnailTreeConfig().getUpdateOnTraverse());

        formBinder.syncCheckBoxPair(pl, "CMD_HP_PATIENT_NODE_EXPANDED",
                "CMD_HP_PATIENT_NODE_COLLAPSED", false,
                p -> p.getThumbnailTreeConfig().getPatientNode());

        formBinder.syncCheckBoxPair(pl, "CMD_HP_STUDY_NODE_EXPANDED",
                "CMD_HP_STUDY_NODE_COLLAPSED", false,
                p -> p.getThumbnailTreeConfig().getStudyNode());
    }

    /**
     * Compares the fullscreen matrix and the per-monitor flag together. On any difference, the
     * matrix command becomes undefined and both sub-commands are unset. With a shared matrix, a
     * null flag counts as per monitor: the monitor command is set and the series command unset.
     */
    protected void applyFullscreenMatrix(List<HangingProtocol> pl)
    {
        MatrixDim matrix = pl.get(0).getFullscreenImageMatrix();
        Boolean mode = pl.get(0).getFsMatrixPerMonitor();
        for (HangingProtocol p : pl)
        {
            if (!Objects.equals(matrix, p.getFullscreenImageMatrix())
                    || !Objects.equals(mode, p.getFsMatrixPerMonitor()))
            {
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_FULLSCREENMATRIX");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                editor.setCommandSelected("CMD_HP_FSMATRIXFORMONITOR", false);
                editor.setCommandSelected("CMD_HP_FSMATRIXFORSERIES", false);
                return;
            }
        }
        if (matrix != null)
        {
            editor.setCommandSelected("CMD_HP_FULLSCREENMATRIX", true);
            stateContext.getFullscreenMatrixSelection().getModel().setDim(matrix);

            if (mode != null)
            {
                editor.setCommandSelected("CMD_HP_FSMATRIXFORMONITOR", mode);
                editor.setCommandSelected("CMD_HP_FSMATRIXFORSERIES", !mode);
            }
            else
            {
                editor.setCommandSelected("CMD_HP_FSMATRIXFORMONITOR", true);
                editor.setCommandSelected("CMD_HP_FSMATRIXFORSERIES", false);
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_FULLSCREENMATRIX", false);
            editor.setCommandSelected("CMD_HP_FSMATRIXFORMONITOR", false);
            editor.setCommandSelected("CMD_HP_FSMATRIXFORSERIES", false);
        }
        formBinder.disableComponent("CMD_HP_FULLSCREENMATRIX");
    }

    /**
     * Shows the shared placeholder count in the balance combo at index count/2 - 1, and differing
     * counts make CMD_HP_BALANCEMAMMOMATRIX undefined. When the acquisition-order box is at index
     * 0 or 1, a count of 8 is shown as 6. For example, 8 with order index 0 gives 6 and index 2, 8
     * with order index 2 gives index 3, and 4 gives index 1. A null count selects index 1.
     */
    protected void applyMammoPlaceholders(List<HangingProtocol> pl)
    {
        Integer matrix = pl.get(0).getNumberOfPlaceholders();
        for (HangingProtocol p : pl)
        {
            if (!Objects.equals(matrix, p.getNumberOfPlaceholders()))
            {
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_BALANCEMAMMOMATRIX");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        if (matrix != null)
        {
            int index = matrix.intValue();
            int acqOrder = stateContext.getMammoAcqOrderBox()
                    .getSelectedIndex();
            // With no order selected (-1) or an order index above 1, a count of 8 stays 8.
            if (acqOrder != -1 && acqOrder <= 1 && index == 8)
            {
                index = 6;
            }
            // Integer division rounds odd counts down, so 5 gives 1; a count of 0 or 1 gives -1,
            // which clears the selection.
            stateContext.getMammoBalanceBox()
                    .setSelectedIndex((index / 2) - 1);
        }
        else
        {
            stateContext.getMammoBalanceBox().setSelectedIndex(1);
        }
        formBinder.disableComponent("CMD_HP_BALANCEMAMMOMATRIX");
    }

    /**
     * Direction and mode must agree and both be set. Only "outerToInner" selects index 1 of the
     * first combo, and only "rowByRow" selects index 1 of the second; any other stored text
     * selects index 0.
     */
    @SuppressWarnings("unchecked")
    protected void applySectorSampling(List<HangingProtocol> pl)
    {
        String order = pl.get(0).getSectorSamplingDirection();
        String mode = pl.get(0).getSectorSamplingMode();

        for (HangingProtocol p : pl)
        {
            if (!Objects.equals(order, p.getSectorSamplingDirection())
                    || !Objects.equals(mode, p.getSectorSamplingMode()))
            {
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_SECTORSAMPLING_ORDER");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        JComboBox cb1 = stateContext.getComboBox("CMD_HP_SS_OUTER_TO_INNER");
        JComboBox cb2 = stateContext.getComboBox("CMD_HP_SS_ROW_BY_ROW");
        if (order != null && mode != null)
        {
            editor.setCommandSelected("CMD_HP_SECTORSAMPLING_ORDER", true);
            if ("outerToInner".equals(order))
            {
                cb1.setSelectedIndex(1);
            }
            else
            {
                cb1.setSelectedIndex(0);
            }
            if ("rowByRow".equals(mode))
            {
                cb2.setSelectedIndex(1);
            }
            else
            {
                cb2.setSelectedIndex(0);
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_SECTORSAMPLING_ORDER", false);
        }
        formBinder.disableComponent("CMD_HP_SECTORSAMPLING_ORDER");
    }

    /**
     * Looks up the shared next-protocol alias in the editor's alias model. A found alias sets the
     * command, selects the entry and becomes the tooltip. An alias missing from the model is
     * treated like no alias: the command is unset and the tooltip cleared.
     */
    protected void applyNextProtocol(List<HangingProtocol> pl)
    {
        String alias = pl.get(0).getNextHangingProtocolAlias();
        for (HangingProtocol p : pl)
        {
            if (!Objects.equals(alias, p.getNextHangingProtocolAlias()))
            {
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_NEXTHANGINGPROT");
                a.setSelectionState(SelectionState.UNDEFINED);
                stateContext.getNextProtocolBox().setToolTipText(null);
                a.setUseTristate(true);
                return;
            }
        }
        if (alias != null)
        {
            int index = editor.getAliasModel().getIndexOf(alias);
            if (index != -1)
            {
                editor.setCommandSelected("CMD_HP_NEXTHANGINGPROT", true);
                stateContext.getNextProtocolBox().setSelectedItem(alias);
                // The item is selected by value and again by index; both refer to the same entry,
                // because the index came from the same model.
                stateContext.getNextProtocolBox().setSelectedIndex(index);
                stateContext.getNextProtocolBox().setToolTipText(alias);
            }
            else
            {
                editor.setCommandSelected("CMD_HP_NEXTHANGINGPROT", false);
                stateContext.getNextProtocolBox().setToolTipText(null);
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_NEXTHANGINGPROT", false);
            stateContext.getNextProtocolBox().setToolTipText(null);
        }
        formBinder.disableComponent("CMD_HP_NEXTHANGINGPROT");
    }

    /**
     * Maps the shared interpolation name to the filter and mode combos. "INTERPOLATION" shows the
     * interpolation filter with bilinear mode and sets the optional command; "PIXELREPLICATION"
     * shows unfiltered with pixel replication and unsets it. Any other name is matched, ignoring
     * case, against all known modes; with no match the filter command is set but both combos and
     * the optional command keep their states. Null unsets both commands.
     */
    protected void applyInterpolation(List<HangingProtocol> pl)
    {
        String interp = pl.get(0).getInterpolation();
        for (HangingProtocol p : pl)
        {
            if (!Objects.equals(interp, p.getInterpolation()))
            {
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_FILTER");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        if (interp == null)
        {
            editor.setCommandSelected("CMD_HP_FILTER", false);
            editor.setCommandSelected("CMD_HP_INTERPOLATION_OPTIONAL", false);
            return;
        }
        editor.setCommandSelected("CMD_HP_FILTER", true);
        String interpFilter = actionManager.getText("CHOICE_INTERPOLATION");
        String nofilter = actionManager.getText("CHOICE_UNFILTERED");

        // Obsolete check
        if (ViewerConstants.SHOW_LANCZOS)
        {
            logger.warn("HangingProtocol: Property \"jx.vb.showLanczos\" is obsolete, but "
                    + "the Lanczos filter will be applied correctly.");
        }

        if (interp.equals("INTERPOLATION"))
        {
            // Apply
            stateContext.getFilterBox().setSelectedItem(interpFilter);
            // Apply-Mode
            String bilinear = ImageInterpolationUtilities.getLocalizedName(InterpolationMode.BILINEAR);
            stateContext.getInterpolationBox().setSelectedItem(bilinear);
            editor.setCommandSelected("CMD_HP_INTERPOLATION_OPTIONAL", true);
        }
        else if (interp.equals("PIXELREPLICATION"))
        {
            // Apply
            stateContext.getFilterBox().setSelectedItem(nofilter);
            // Apply-Mode
            String pixrep = ImageInterpolationUtilities.getLocalizedName(InterpolationMode.PIXEL_REPLICATION);
            stateContext.getInterpolationBox().setSelectedItem(pixrep);
            editor.setCommandSelected("CMD_HP_INTERPOLATION_OPTIONAL", false);
        }
        else
        {
            // Compare all known modes
            for (InterpolationMode mode : InterpolationModes.InterpolationModeSet.All.getModes())
            {
                if (mode.getName().equalsIgnoreCase(interp))
                {
                    // Apply
                    stateContext.getFilterBox().setSelectedItem(interpFilter);
                    // Apply-Mode
                    String modeName = ImageInterpolationUtilities.getLocalizedName(mode);
                    editor.setCommandSelected("CMD_HP_INTERPOLATION_OPTIONAL", true);
                    stateContext.getInterpolationBox().setSelectedItem(modeName);
                    break;
                }
            }
        }
        formBinder.disableComponent("CMD_HP_FILTER");
    }

    /**
     * Shows the shared active tab; "INVALID" is replaced by its localized text before the lookup.
     * When the sidebar properties map contains that name, every selected protocol's active tab is
     * overwritten with the mapped value, so this method changes the protocols. The combo still
     * gets the name, not the mapped value.
     */
    protected void applyActiveTab(List<HangingProtocol> pl)
    {
        String interp = pl.get(0).getActiveTab();
        for (HangingProtocol p : pl)
        {
            if (!Objects.equals(interp, p.getActiveTab()))
            {
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_ACTIVETAB");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        if (interp != null)
        {
            editor.setCommandSelected("CMD_HP_ACTIVETAB", true);
            if (interp.equals("INVALID"))
            {
                interp = actionManager.getText("FUNCTION_PANEL_INVALID_TAB");
            }
            @SuppressWarnings("unchecked")
            Map<String, String> map = modelAccessor.getMainAccessor().getImageWorkspace()
                    .getSidebarProperties();
            if (map.containsKey(interp))
            {
                for (HangingProtocol p : pl)
                {
                    p.setActiveTab(map.get(interp));
                }
            }
            stateContext.getActiveTabBox().setSelectedItem(interp);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_ACTIVETAB", false);
        }
        formBinder.disableComponent("CMD_HP_ACTIVETAB");
    }

    /**
     * Refreshes the series widgets. When the editor is suspended, each selected protocol
     * contributes its first configuration whose description is "*", or null if it has none, and
     * the list goes to applySeriesCommands. Later steps call methods on the first element, so the
     * first selected protocol needs such a configuration. Otherwise the given slot is shown and
     * must not be null. Both paths end with a state update.
     */
    public void applySeriesSelection(HangingProtocolSlot slot)
    {
        if (editor.isSuspended())
        {
            // Update * configs
            applySeriesCommands(editor.getSelectedProtocols().stream()
                    .map(p -> {
                        // Needs a non-null list, which ensureSeriesConfigs provides when it runs
                        // first.
                        for (SeriesConfiguration c : p.getSeriesConfigs())
                        {
                            if ("*".equals(c
                                    .getSeriesDescription()))
                            {
                                return c;
                            }
                        }
                        return null;
                    }).collect(Collectors.toList()));
        }
        else
        {
            // Apply selected slot
            applySeriesState(slot);
        }
        getDisplayState().updateState();
    }

    /**
     * Shows one slot in the series widgets. Most sub-steps treat -1, null or a non-positive scale
     * as unset and then unset the matching command; the plain boolean flags are written directly
     * from the slot.
     */
    protected void applySeriesState(HangingProtocolSlot slot)
    {
        applyComboText(slot);
        applySeparateMrSeries(slot);
        applySeriesNodeState(slot);
        applyInvert(slot);
        editor.setCommandSelected("CMD_HP_IGNOREPLUT", slot.isIgnorePlut());
        editor.setCommandSelected("CMD_HP_MOUSEWHEELSCROLLSDOCUMENT", slot
                .isMouseWheelScrollsDocument());
        editor.setCommandSelected("CMD_HP_MOUSEWHEELSCROLLSIMAGES", slot
                .isMouseWheelScrollsImages());
        editor.setCommandSelected("CMD_HP_IGNOREPIXELPADDINGVALUE", slot
                .isIgnorePixelPaddingValue());
        editor.setCommandSelected("CMD_HP_IGNOREPALETTECOLORLUT", slot
                .isIgnorePaletteColorLUTs());
        applyWindow(slot);
        applyVoi(slot);
        applyPseudoColor(slot);
        applyWindowMethod(slot);
        applyWindowShape(slot);
        applyImageAlignment(slot);
        applyZoom(slot);
        applySortState(slot);
        editor.setCommandSelected("CMD_HP_SORTIMGLOC", slot
                .getSortImageLocation());
        editor.setCommandSelected("CMD_HP_IGNORESHUTTER", slot.getIgnoreShutter());
        editor.setCommandSelected("CMD_HP_SORTNOACQNO", slot.getSortNoAcqNo());
        applyTopogram(slot);
        applyImageLocator(slot);
    }

    /**
     * Each call sets one of two opposite commands from a single flag.
     */
    private void applySeriesNodeState(HangingProtocolSlot slot)
    {
        getCommandHelper().setCheckBoxPair("CMD_HP_SERIES_NODE_EXPANDED",
                "CMD_HP_SERIES_NODE_COLLAPSED", slot.isSeriesNodeExpanded());
        getCommandHelper().setCheckBoxPair("CMD_HP_SERIES_NODE_SHOW_ALL",
                "CMD_HP_SERIES_NODE_SHOW_ONE", slot.isPreviewIconsExpanded());
    }

    /**
     * Writes the slot name into the text editor of every combo on the protocol panel, skipping
     * editors that already show that exact text.
     */
    private void applyComboText(HangingProtocolSlot slot)
    {
        for (JComboBox box : stateContext.getProtocolPanel()
                .getComboBoxes())
        {
            JTextField jtf = (JTextField) box.getEditor().getEditorComponent();
            // Synchronize combobox and slot.
            if (!jtf.getText().equals(slot.getName()))
            {
                jtf.setText(slot.getName());
            }
        }
    }

    /**
     * -1 means unset; any other value is used directly as the shape combo index.
     */
    private void applyWindowShape(HangingProtocolSlot slot)
    {
        if (slot.getWindowShapeIndex() != -1)
        {
            editor.setCommandSelected("CMD_HP_WINDOWSHAPE", true);
            stateContext.getWindowShapeCombo().setSelectedIndex(
                    slot.getWindowShapeIndex());
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WINDOWSHAPE", false);
        }
    }

    /**
     * Null unsets the command; true or false picks the visible or invisible radio button and sets
     * the command.
     */
    private void applyImageLocator(HangingProtocolSlot slot)
    {
        if (slot.getShowImageLocator() != null)
        {
            if (slot.getShowImageLocator())
            {
                stateContext.getRadioButton(
                        "CMD_HP_IMAGELOCATORCHOICE_VISIBLE").setSelected(true);
            }
            else
            {
                stateContext.getRadioButton(
                        "CMD_HP_IMAGELOCATORCHOICE_INVISIBLE").setSelected(true);
            }
            editor.setCommandSelected("CMD_HP_IMAGELOCATOR", true);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_IMAGELOCATOR", false);
        }
    }

    /**
     * Modes 0 and 1 set their own command, unset the other two and clear both labels. Any other
     * mode counts as from-series and fills the labels; a null description and an image index of -1
     * show as empty text. A slot without topogram unsets the command and clears the labels.
     */
    private void applyTopogram(HangingProtocolSlot slot)
    {
        if (slot.isTopogram())
        {
            editor.setCommandSelected("CMD_HP_TOPOGRAMM", true);
            if (slot.getTopogramMode() == 0)
            {
                editor.setCommandSelected("CMD_HP_TOPODISABLED", true);
                editor.setCommandSelected("CMD_HP_TOPOIHE", false);
                editor.setCommandSelected("CMD_HP_TOPOFROMSERIES", false);
                stateContext
                        .getComponent(
                                "LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION")
                        .setText("");
                stateContext.getComponent(
                        "LABEL_HP_TOPOGRAMM_IMAGE_INDEX")
                        .setText("");
            }
            else if (slot.getTopogramMode() == 1)
            {
                editor.setCommandSelected("CMD_HP_TOPOIHE", true);
                editor.setCommandSelected("CMD_HP_TOPODISABLED", false);
                editor.setCommandSelected("CMD_HP_TOPOFROMSERIES", false);
                stateContext
                        .getComponent(
                                "LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION")
                        .setText("");
                stateContext.getComponent(
                        "LABEL_HP_TOPOGRAMM_IMAGE_INDEX")
                        .setText("");
            }
            else
            {
                editor.setCommandSelected("CMD_HP_TOPOIHE", false);
                editor.setCommandSelected("CMD_HP_TOPODISABLED", false);
                editor.setCommandSelected("CMD_HP_TOPOFROMSERIES", true);
                if (slot.getTopogramSeriesDescription() != null)
                {
                    stateContext
                            .getComponent(
                                    "LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION")
                            .setText(slot.getTopogramSeriesDescription());
                }
                else
                {
                    stateContext
                            .getComponent(
                                    "LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION")
                            .setText("");
                }
                if (slot.getTopogramImageIndex() != -1)
                {
                    stateContext
                            .getComponent(
                                    "LABEL_HP_TOPOGRAMM_IMAGE_INDEX")
                            .setText(Integer.toString(slot.getTopogramImageIndex()));
                }
                else
                {
                    stateContext
                            .getComponent(
                                    "LABEL_HP_TOPOGRAMM_IMAGE_INDEX")
                            .setText("");
                }
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_TOPOGRAMM", false);
            stateContext
                    .getComponent(
                            "LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION")
                    .setText("");
            stateContext.getComponent(
                    "LABEL_HP_TOPOGRAMM_IMAGE_INDEX")
                    .setText("");
        }
    }

    /**
     * -1 means unset. 1 picks ascending and 2 picks descending; any other value unsets the command
     * again after it was set, leaving the radio buttons as they were.
     */
    private void applySortState(HangingProtocolSlot slot)
    {
        if (slot.getSortOrder() != -1)
        {
            editor.setCommandSelected("CMD_HP_SORTENABLED", true);
            if (slot.getSortOrder() == 1)
            {
                stateContext.getRadioButton(
                        "CMD_HP_SORTENABLEDCHOICE_ASCENDING").setSelected(true);
            }
            else if (slot.getSortOrder() == 2)
            {
                stateContext.getRadioButton(
                        "CMD_HP_SORTENABLEDCHOICE_DESCENDING").setSelected(true);
            }
            else
            {
                editor.setCommandSelected("CMD_HP_SORTENABLED", false);
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_SORTENABLED", false);
        }
    }

    /**
     * A scale of 0 or less counts as unset. Double.toString writes "1.5" for 1.5 and "2.0" for 2.
     */
    private void applyZoom(HangingProtocolSlot slot)
    {
        if (slot.getScale() > 0.0)
        {
            editor.setCommandSelected("CMD_HP_ZOOM", true);
            stateContext.getComponent("TF_ZOOM")
                    .setText(Double.toString(slot.getScale()));
        }
        else
        {
            editor.setCommandSelected("CMD_HP_ZOOM", false);
            stateContext.getComponent("TF_ZOOM")
                    .setText("");
        }
    }

    /**
     * -1 means unset; any other value is used as the alignment combo index.
     */
    private void applyImageAlignment(HangingProtocolSlot slot)
    {
        if (slot.getImageAlignment() != -1)
        {
            editor.setCommandSelected("CMD_HP_CUSTOM_IMAGE_ALIGNMENT", true);
            stateContext.getImageAlignmentCombo().setSelectedIndex(
                    slot.getImageAlignment());
        }
        else
        {
            editor.setCommandSelected("CMD_HP_CUSTOM_IMAGE_ALIGNMENT", false);
        }
    }

    /**
     * Methods 2 and 3 both show at combo index 2, so a stored 3 selects index 2; -1 unsets the
     * command.
     */
    private void applyWindowMethod(HangingProtocolSlot slot)
    {
        int wm = slot.getWindowMethod();
        if (-1 != wm)
        {
            editor.setCommandSelected("CMD_HP_WINDOWMETHOD",
                    true);
            if (wm == 3)
            {
                wm = 2;
            }
            stateContext.getWindowMethodCombo().setSelectedIndex(wm);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WINDOWMETHOD",
                    false);
        }
    }

    /**
     * -1 means unset; any other value is used as the pseudo-color combo index.
     */
    private void applyPseudoColor(HangingProtocolSlot slot)
    {
        if (slot.getPseudoColorIndex() != -1)
        {
            editor.setCommandSelected(
                    "CMD_HP_PSEUDOCOLORPALETTE", true);
            stateContext.getPseudoColorCombo().setSelectedIndex(
                    slot.getPseudoColorIndex());
        }
        else
        {
            editor.setCommandSelected(
                    "CMD_HP_PSEUDOCOLORPALETTE", false);
        }
    }

    /**
     * An index of -1 together with a null name means unset. When both are set, the index wins:
     * type 0 with the number; otherwise type 1 with the name.
     */
    private void applyVoi(HangingProtocolSlot slot)
    {
        if (slot.getVoilutByIndex() == -1 && slot.getVoilutByName() == null)
        {
            editor.setCommandSelected("CMD_HP_VOI", false);
            stateContext.getComponent("TF_VOI").setText("");
        }
        else
        {
            editor.setCommandSelected("CMD_HP_VOI", true);
            if (slot.getVoilutByIndex() != -1)
            {
                stateContext
                        .getVoiTypeCombo()
                        .setSelectedIndex(0);
                stateContext.getComponent("TF_VOI").setText(
                        Integer.toString(slot.getVoilutByIndex()));
            }
            else
            {
                stateContext
                        .getVoiTypeCombo()
                        .setSelectedIndex(1);
                stateContext.getComponent("TF_VOI").setText(
                        slot.getVoilutByName());
            }
        }
    }

    /**
     * Picks the window type the slot uses and fills the center and width fields. The command is
     * unset only when no window, offset, pixel-range, histogram, index or name value is present.
     * Priority order: explicit window (type 0), window offset (1), pixel range (2), optimized
     * range (3), histogram offset (4), global histogram offset (7), window index (5), then name
     * (6). Histogram types put lower and upper into center and width; index and name write only
     * the center field; types 2 and 3 write neither field.
     */
    private void applyWindow(HangingProtocolSlot slot)
    {
        // match is true when any of window, offset or pixel range is set; alt is true when any of
        // optimized range, the two histogram offsets or an index other than -1 is set.
        boolean match = slot.getWindow() == null && slot.getDicomWindowOffset() == null
                && !slot.isUsePixelRange() ? false : true;
        boolean alt = !slot.isUseOptimizedPixelRange() && slot.getHistogramOffset() == null &&
                slot.getGlobalHistogramOffset() == null && slot.getWindowByIndex() == -1 ? false : true;

        if (match == false && alt == false && slot.getWindowByName() == null)
        {
            editor.setCommandSelected("CMD_HP_WINDOW", false);
            stateContext.getComponent("TF_WINCENTER").setText("");
            stateContext.getComponent("TF_WINWIDTH").setText("");
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WINDOW", true);
            if (slot.getWindow() != null)
            {
                stateContext.getWindowTypeCombo()
                        .setSelectedIndex(0);
                stateContext.getComponent("TF_WINCENTER").setText(
                        "" + slot.getWindow().getCenter());
                stateContext.getComponent("TF_WINWIDTH").setText(
                        "" + slot.getWindow().getWidth());
            }
            else if (slot.getDicomWindowOffset() != null)
            {
                stateContext.getWindowTypeCombo()
                        .setSelectedIndex(1);
                stateContext.getComponent("TF_WINCENTER").setText(
                        "" + slot.getDicomWindowOffset().getCenter());
                stateContext.getComponent("TF_WINWIDTH").setText(
                        "" + slot.getDicomWindowOffset().getWidth());
            }
            else if (slot.isUsePixelRange())
            {
                stateContext.getWindowTypeCombo()
                        .setSelectedIndex(2);
            }
            else if (slot.isUseOptimizedPixelRange())
            {
                stateContext.getWindowTypeCombo()
                        .setSelectedIndex(3);
            }
            else if (slot.getHistogramOffset() != null)
            {
                stateContext.getWindowTypeCombo()
                        .setSelectedIndex(4);
                stateContext.getComponent("TF_WINCENTER").setText(
                        "" + slot.getHistogramOffset().getLower());
                stateContext.getComponent("TF_WINWIDTH").setText(
                        "" + slot.getHistogramOffset().getUpper());
            }
            else if (slot.getGlobalHistogramOffset() != null)
            {
                stateContext.getWindowTypeCombo()
                        .setSelectedIndex(7);
                stateContext.getComponent("TF_WINCENTER").setText(
                        "" + slot.getGlobalHistogramOffset().getLower());
                stateContext.getComponent("TF_WINWIDTH").setText(
                        "" + slot.getGlobalHistogramOffset().getUpper());
            }
            else if (slot.getWindowByIndex() != -1)
            {
                stateContext.getWindowTypeCombo()
                        .setSelectedIndex(5);
                stateContext.getComponent("TF_WINCENTER").setText(
                        Integer.toString(slot.getWindowByIndex()));
            }
            else
            {
                stateContext.getWindowTypeCombo()
                        .setSelectedIndex(6);
                stateContext.getComponent("TF_WINCENTER").setText(
                        slot.getWindowByName());
            }
        }
    }

    /**
     * Null unsets the command; otherwise the Boolean picks the enabled or disabled radio button.
     */
    private void applyInvert(HangingProtocolSlot slot)
    {
        if (slot.getInverted() != null)
        {
            if (slot.getInverted())
            {
                stateContext.getRadioButton("CMD_HP_INVERTenabled")
                        .setSelected(true);
            }
            else
            {
                stateContext.getRadioButton("CMD_HP_INVERTdisabled")
                        .setSelected(true);
            }
            editor.setCommandSelected("CMD_HP_INVERT", true);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_INVERT", false);
        }
    }

    /**
     * Shows the series separation method; -1 selects entry 0. Any other method must be a valid
     * combo index: with three entries, method 3 is logged as an error and the command is unset.
     * Without separation, the command is unset and the combo reset to entry 0.
     */
    private void applySeparateMrSeries(HangingProtocolSlot slot)
    {
        if (slot.isSeparateMrSeries())
        {
            editor.setCommandSelected("CMD_HP_SEPARATEMRSERIES", true);
            int p = slot.getSeparateMethod();
            if (p != -1)
            {
                if (stateContext.getSeriesSeparationCombo().getModel().getSize() > p)
                {
                    stateContext.getSeriesSeparationCombo().setSelectedIndex(p);
                }
                else
                {
                    logger.error("Cannot select the definded (user defined) series "
                            + "separation method with index " + p);
                    editor.setCommandSelected("CMD_HP_SEPARATEMRSERIES", false);
                }
            }
            else
            {
                stateContext.getSeriesSeparationCombo().setSelectedIndex(0);
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_SEPARATEMRSERIES", false);
            stateContext.getSeriesSeparationCombo().setSelectedIndex(0);
        }
    }

    /**
     * Syncs the series widgets across the "*" configurations of the selected protocols, one per
     * protocol. Simple flags and combos go through the binder. Sort, MR separation, topogram,
     * window and VOI each combine several fields, so they get their own methods at the end.
     */
    protected void applySeriesCommands(List<SeriesConfiguration> cl)
    {
        formBinder.syncBooleanEntries(cl, "CMD_HP_IGNOREPIXELPADDINGVALUE",
                (ItemBooleanGetter) SeriesConfiguration::getIgnorePixelPaddingValue);
        formBinder.syncBooleanEntries(cl, "CMD_HP_IGNOREPALETTECOLORLUT",
                (ItemBooleanGetter) SeriesConfiguration::getIgnorePaletteColorLUTs);
        formBinder.syncBooleanEntries(cl, "CMD_HP_IGNOREPLUT",
                (ItemBooleanGetter) SeriesConfiguration::getIgnorePlut);
        formBinder.syncBooleanEntries(cl, "CMD_HP_MOUSEWHEELSCROLLSDOCUMENT",
                (ItemBooleanGetter) SeriesConfiguration::getMouseWheelScrollsDocument);
        formBinder.syncBooleanEntries(cl, "CMD_HP_MOUSEWHEELSCROLLSIMAGES",
                (ItemBooleanGetter) SeriesConfiguration::getMouseWheelScrollsImages);
        formBinder.syncBooleanEntries(cl, "CMD_HP_SORTIMGLOC",
                (ItemBooleanGetter) SeriesConfiguration::getUseSliceLocation);
        formBinder.syncBooleanEntries(cl, "CMD_HP_IGNORESHUTTER",
                (ItemBooleanGetter) SeriesConfiguration::getIgnoreShutter);
        formBinder.syncBooleanEntries(cl, "CMD_HP_SORTNOACQNO",
                (ItemBooleanGetter) SeriesConfiguration::getUseNoAcquisitionNumber);
        formBinder.syncTwoCheckBoxes(cl, "CMD_HP_SERIES_NODE_EXPANDED",
                "CMD_HP_SERIES_NODE_COLLAPSED",
                SeriesConfiguration::isSeriesNodeExpanded);
        formBinder.syncTwoCheckBoxes(cl, "CMD_HP_SERIES_NODE_SHOW_ALL",
                "CMD_HP_SERIES_NODE_SHOW_ONE",
                SeriesConfiguration::isPreviewIconsExpanded);
        // ImageLocator
        formBinder.syncPairEntries(cl, "CMD_HP_IMAGELOCATOR", "CHOICE_VISIBLE", "CHOICE_INVISIBLE",
                (ItemBooleanGetter) SeriesConfiguration::getShowImageLocator);
        // Invert
        formBinder.syncPairEntries(cl, "CMD_HP_INVERT", "enabled", "disabled",
                (ItemBooleanGetter) SeriesConfiguration::getInverted);
        // Pseudocolor
        formBinder.syncComboEntries(cl, "CMD_HP_PSEUDOCOLORPALETTE",
                stateContext.getPseudoColorCombo(),
                (ItemIntegerGetter) SeriesConfiguration::getPseudoColorLUT);
        // Windowmethod
        formBinder.syncComboEntries(cl, "CMD_HP_WINDOWMETHOD", stateContext.getWindowMethodCombo(),
                (ItemIntegerGetter) SeriesConfiguration::getWindowMethod);
        // Windowshape
        formBinder.syncComboEntries(cl, "CMD_HP_WINDOWSHAPE", stateContext
                        .getWindowShapeCombo(),
                (ItemIntegerGetter) SeriesConfiguration::getWindowShape);
        // ZoomAlignment
        formBinder.syncComboEntries(cl, "CMD_HP_CUSTOM_IMAGE_ALIGNMENT", stateContext.getImageAlignmentCombo(),
                (ItemIntegerGetter) SeriesConfiguration::getCustomImageAlignment);
        // Zoom
        formBinder.syncTextEntries(cl, "CMD_HP_ZOOM", stateContext
                        .getComponent("TF_ZOOM"),
                (ItemObjectGetter) SeriesConfiguration::getZoom);
        applySortCommand(cl);
        applySeparateMrCommand(cl);
        applyTopogramCommand(cl);
        applyWindowCommand(cl);
        applyVoiCommand(cl);
    }

    /**
     * Same mapping as applySortState, but from the Integer in the configuration: null unsets, 1 is
     * ascending, 2 is descending and any other value unsets. Differing values make the command
     * undefined.
     */
    protected void applySortCommand(List<SeriesConfiguration> cl)
    {
        Integer i = cl.get(0).getSeriesSorting();
        for (SeriesConfiguration c : cl)
        {
            if (!Objects.equals(i, c.getSeriesSorting()))
            {
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_SORTENABLED");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        if (i != null)
        {
            editor.setCommandSelected("CMD_HP_SORTENABLED", true);
            if (i == 1)
            {
                stateContext.getRadioButton("CMD_HP_SORTENABLEDCHOICE_ASCENDING")
                        .setSelected(true);
            }
            else if (i == 2)
            {
                stateContext.getRadioButton("CMD_HP_SORTENABLEDCHOICE_DESCENDING")
                        .setSelected(true);
            }
            else
            {
                editor.setCommandSelected("CMD_HP_SORTENABLED", false);
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_SORTENABLED", false);
        }
        formBinder.disableComponent("CMD_HP_SORTENABLED");
    }

    /**
     * The flag goes through nonNullBoolean before it is compared and unboxed, while the method is
     * compared as stored. With the flag on, a null method shows as entry 0, and a method beyond
     * the combo's size is logged and unsets the command.
     */
    protected void applySeparateMrCommand(List<SeriesConfiguration> cl)
    {
        Boolean bc = formBinder.nonNullBoolean(cl
                .get(0).getSeparateCombinedMRSeries());
        Integer method = cl.get(0).getSeparateMethod();
        for (SeriesConfiguration c : cl)
        {
            if (!Objects.equals(bc, formBinder.nonNullBoolean(c
                    .getSeparateCombinedMRSeries()))
                    || !Objects.equals(method, c.getSeparateMethod()))
            {
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_SEPARATEMRSERIES");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        if (bc)
        {
            editor.setCommandSelected("CMD_HP_SEPARATEMRSERIES", true);
            if (method == null)
            {
                method = 0;
            }
            if (stateContext.getSeriesSeparationCombo().getModel().getSize() > method)
            {
                stateContext.getSeriesSeparationCombo().setSelectedIndex(method);
            }
            else
            {
                logger.error("Cannot select the definded (user defined) series "
                        + "separation method with index " + method);
                editor.setCommandSelected("CMD_HP_SEPARATEMRSERIES", false);
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_SEPARATEMRSERIES", false);
        }
        formBinder.disableComponent("CMD_HP_SEPARATEMRSERIES");
    }

    /**
     * Compares scout source, image index and description together, then shows source 0, 1 and any
     * other value as applyTopogram does; in the from-series case the labels get the description
     * and index through toStringOrEmpty.
     */
    protected void applyTopogramCommand(List<SeriesConfiguration> cl)
    {
        Integer mode = cl.get(0).getScoutIconSource();
        Integer index = cl.get(0).getScoutSeriesImageIndex();
        String desc = cl.get(0).getScoutSeriesDescription();
        for (SeriesConfiguration c : cl)
        {
            if (!Objects.equals(mode, c.getScoutIconSource())
                    || !Objects.equals(index, c.getScoutSeriesImageIndex())
                    || !Objects.equals(desc, c.getScoutSeriesDescription()))
            {
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_TOPOGRAMM");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        if (mode != null)
        {
            editor.setCommandSelected("CMD_HP_TOPOGRAMM", true);
            if (mode == 0)
            {
                editor.setCommandSelected("CMD_HP_TOPODISABLED", true);
                editor.setCommandSelected("CMD_HP_TOPOIHE", false);
                editor.setCommandSelected("CMD_HP_TOPOFROMSERIES", false);
                stateContext.getComponent(
                        "LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION")
                        .setText("");
                stateContext.getComponent(
                        "LABEL_HP_TOPOGRAMM_IMAGE_INDEX")
                        .setText("");
            }
            else if (mode == 1)
            {
                editor.setCommandSelected("CMD_HP_TOPOIHE", true);
                editor.setCommandSelected("CMD_HP_TOPODISABLED", false);
                editor.setCommandSelected("CMD_HP_TOPOFROMSERIES", false);
                stateContext.getComponent(
                        "LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION")
                        .setText("");
                stateContext.getComponent(
                        "LABEL_HP_TOPOGRAMM_IMAGE_INDEX")
                        .setText("");
            }
            else
            {
                editor.setCommandSelected("CMD_HP_TOPOIHE", false);
                editor.setCommandSelected("CMD_HP_TOPODISABLED", false);
                editor.setCommandSelected("CMD_HP_TOPOFROMSERIES", true);
                stateContext.getComponent(
                        "LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION")
                        .setText(formBinder.toStringOrEmpty(desc));
                stateContext.getComponent(
                        "LABEL_HP_TOPOGRAMM_IMAGE_INDEX")
                        .setText(formBinder.toStringOrEmpty(index));
            }
        }
        else
        {
            editor.setCommandSelected("CMD_HP_TOPOGRAMM", false);
            stateContext.getComponent(
                    "LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION")
                    .setText("");
            stateContext.getComponent(
                    "LABEL_HP_TOPOGRAMM_IMAGE_INDEX")
                    .setText("");
        }
        formBinder.disableComponent("CMD_HP_TOPOGRAMM");
    }

    /**
     * Compares all eight window fields of every configuration with the first one, and any
     * difference makes the command undefined. When they agree, the first field that is set decides
     * the type: window 0, offset 1, pixel range 2, optimized range 3, histogram offset 4, index 5,
     * name 6, global histogram offset 7. With none set, the command is unset and both fields
     * emptied. For example, a shared window index of 2 selects type 5 and puts "2" in the center
     * field.
     */
    protected void applyWindowCommand(List<SeriesConfiguration> cl)
    {
        SeriesConfiguration f = cl.get(0);
        JTextField tfcenter = stateContext.getComponent("TF_WINCENTER");
        JTextField tfwidth = stateContext.getComponent("TF_WINWIDTH");

        DicomWindow dw = f.getDicomWindow();
        DicomWindow dwo = f.getDicomWindowOffset();
        Boolean up = f.getUsePixelRange();
        Boolean uop = f.getUseOptimizedPixelRange();
        Range dhr = f.getHistogramOffset();
        Range dghr = f.getGlobalHistogramOffset();
        Integer wi = f.getWindowByIndex();
        String wn = f.getWindowByName();

        for (SeriesConfiguration c : cl)
        {
            if (!allTrue(
                    Objects.equals(dw, c.getDicomWindow()),
                    Objects.equals(dwo, c.getDicomWindowOffset()),
                    Objects.equals(up, c.getUsePixelRange()),
                    Objects.equals(uop, c.getUseOptimizedPixelRange()),
                    Objects.equals(dhr, c.getHistogramOffset()),
                    Objects.equals(dghr, c.getGlobalHistogramOffset()),
                    Objects.equals(wi, c.getWindowByIndex()),
                    Objects.equals(wn, c.getWindowByName())
            ))
            {
                // any null or false triggers this branch
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_WINDOW");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        editor.setCommandSelected("CMD_HP_WINDOW", true);
        if (dw != null)
        {
            stateContext.getWindowTypeCombo().setSelectedIndex(0);
            tfcenter.setText(dw.getCenter() + "");
            tfwidth.setText(dw.getWidth() + "");
        }
        else if (dwo != null)
        {
            stateContext.getWindowTypeCombo().setSelectedIndex(1);
            tfcenter.setText(dwo.getCenter() + "");
            tfwidth.setText(dwo.getWidth() + "");
        }
        else if (formBinder.nonNullBoolean(up))
        {
            stateContext.getWindowTypeCombo().setSelectedIndex(2);
        }
        else if (formBinder.nonNullBoolean(uop))
        {
            stateContext.getWindowTypeCombo().setSelectedIndex(3);
        }
        else if (dhr != null)
        {
            stateContext.getWindowTypeCombo().setSelectedIndex(4);
            tfcenter.setText(dhr.getLower() + "");
            tfwidth.setText(dhr.getUpper() + "");
        }
        else if (wi != null)
        {
            stateContext.getWindowTypeCombo().setSelectedIndex(5);
            tfcenter.setText(wi + "");
        }
        else if (wn != null)
        {
            stateContext.getWindowTypeCombo().setSelectedIndex(6);
            tfcenter.setText(wn);
        }
        else if (dghr != null)
        {
            stateContext.getWindowTypeCombo().setSelectedIndex(7);
            tfcenter.setText(dghr.getLower() + "");
            tfwidth.setText(dghr.getUpper() + "");
        }
        else
        {
            editor.setCommandSelected("CMD_HP_WINDOW", false);
            tfcenter.setText("");
            tfwidth.setText("");
        }
        formBinder.disableComponent("CMD_HP_WINDOW");
    }

    /**
     * Same scheme for the VOI LUT: a shared index shows type 0 with the number, a shared name
     * shows type 1 with the text, and neither unsets the command.
     */
    protected void applyVoiCommand(List<SeriesConfiguration> cl)
    {
        Integer vi = cl.get(0).getVoilutByIndex();
        String vn = cl.get(0).getVoilutByName();

        for (SeriesConfiguration c : cl)
        {
            if (!allTrue(
                    Objects.equals(vi, c.getVoilutByIndex()),
                    Objects.equals(vn, c.getVoilutByName())
            ))
            {
                // any null or false triggers this branch
                TristateAction a = (TristateAction) actionManager.getAction("CMD_HP_VOI");
                a.setSelectionState(SelectionState.UNDEFINED);
                a.setUseTristate(true);
                return;
            }
        }
        editor.setCommandSelected("CMD_HP_VOI", true);
        if (vi != null)
        {
            stateContext.getVoiTypeCombo().setSelectedIndex(0);
            stateContext.getComponent("TF_VOI").setText(vi + "");
        }
        else if (vn != null)
        {
            stateContext.getVoiTypeCombo().setSelectedIndex(1);
            stateContext.getComponent("TF_VOI").setText(vn);
        }
        else
        {
            editor.setCommandSelected("CMD_HP_VOI", false);
            stateContext.getComponent("TF_VOI").setText("");
        }
        formBinder.disableComponent("CMD_HP_VOI");
    }

    /**
     * Copies the time-series and point-in-time settings into section i. Absent flags become false,
     * and an absent point in time becomes the text of Position2.FIRST. An absent UUID leaves the
     * section's current value.
     */
    protected void applyViewingSection(HangingViewingSection[] hvs, int i, ViewingSectionConfiguration vc)
    {
        // Create time series
        if (vc.getCreateTimeSeries() != null)
        {
            hvs[i].setCreateTimeSeries(vc.getCreateTimeSeries());
        }
        else
        {
            hvs[i].setCreateTimeSeries(false);
        }

        // Time series id
        if (vc.getTimeSeriesUuid() != null)
        {
            hvs[i].setTimeSeriesUuid(vc.getTimeSeriesUuid());
        }
        // Point in time flag
        if (vc.getPointInTimeEnabled() != null)
        {
            hvs[i].setPointInTimeEnabled(vc.getPointInTimeEnabled());
        }
        else
        {
            hvs[i].setPointInTimeEnabled(false);
        }
        // Point in time

        if (vc.getPointInTime() != null)
        {
            hvs[i].setPointInTime(vc.getPointInTime());
        }
        else
        {
            hvs[i].setPointInTime(Position2.FIRST.toString());
        }
    }

    /**
     * Builds one HangingViewingSection per stored configuration, numbered from 1 in list order.
     * Each is filled from its configuration, with defaults for absent values: empty text, -1 for
     * indices and false for flags. The list must be non-null; apply() checks this before calling.
     */
    private HangingViewingSection[] buildViewingSections(HangingProtocol p)
    {
        List<ViewingSectionConfiguration> vcl = p.getViewingSections();
        HangingViewingSection[] hvs = new HangingViewingSection[vcl.size()];
        for (int i = 0; i < vcl.size(); i++)
        {
            ViewingSectionConfiguration vc = vcl.get(i);
            hvs[i] = new HangingViewingSection(i + 1);
            applySectionIds(hvs[i], vc);
            applySectionBasics(hvs[i], vc);
            // Matrix
            hvs[i].getMatrixSelection().setDim(vc.getMatrixDim());
            // ImageIndex
            if (vc.getImageIndex() != null)
            {
                hvs[i].setImageIndex(vc.getImageIndex());
            }
            else
            {
                // -1 stands for no image index.
                hvs[i].setImageIndex(-1);
            }
            // Linked
            if (vc.getLinked() != null)
            {
                hvs[i].setLinked(vc.getLinked());
            }
            else
            {
                hvs[i].setLinked(false);
            }
            applySectionFlags(hvs[i], vc);
            applyViewingSection(hvs, i, vc);
            // Custom action
            if (vc.getCreateCustomAction() != null)
            {
                hvs[i].setCreateCustomAction(vc.getCreateCustomAction());
            }
            else
            {
                hvs[i].setCreateCustomAction(false);
            }
            // The action name is copied as stored, null included.
            hvs[i].setCustomAction(vc.getCustomAction());
        }
        return hvs;
    }

    /**
     * Fills the description, the matrix selection and the series index. A null matrix leaves the
     * section's own selection here, but buildViewingSections then calls setDim with the stored
     * value, null included.
     */
    private void applySectionBasics(HangingViewingSection hvs, ViewingSectionConfiguration vc)
    {
        // SeriesDescription
        if (vc.getSeriesDescription() != null)
        {
            hvs.setSeriesDescription(vc.getSeriesDescription());
        }
        else
        {
            hvs.setSeriesDescription("");
        }
        // MatrixSelection
        if (vc.getMatrixDim() != null)
        {
            hvs.setMatrixSelection(vc.getMatrixDim());
        }
        // SeriesIndex
        if (vc.getSeriesIndex() != null)
        {
            hvs.setSeriesIndex(vc.getSeriesIndex());
        }
        else
        {
            hvs.setSeriesIndex(-1);
        }
    }

    /**
     * Fills modality, study description, study index and layout index, using empty text or -1 for
     * absent values; the layout index comes from the stored study type.
     */
    private void applySectionIds(HangingViewingSection hvs, ViewingSectionConfiguration vc)
    {
        // Modality
        if (vc.getModality() != null)
        {
            hvs.setModality(vc.getModality());
        }
        else
        {
            hvs.setModality("");
        }

        // StudyDescription

        if (vc.getStudyDescription() != null)
        {
            hvs.setStudyDescription(vc.getStudyDescription());
        }
        else
        {
            hvs.setStudyDescription("");
        }

        // StudyIndex
        if (vc.getStudyIndex() != null)
        {
            hvs.setStudyIndex(vc.getStudyIndex());
        }
        else
        {
            hvs.setStudyIndex(-1);
        }

        // LayoutIndex
        if (vc.getStudyType() != null)
        {
            hvs.setLayoutIndex(vc.getStudyType());
        }
        else
        {
            hvs.setLayoutIndex(-1);
        }
    }

    /**
     * Absent MPR type, orientation and align index become 0, absent flags become false, and absent
     * slab thickness and distance become NaN; the VR preset is copied as stored.
     */
    private void applySectionFlags(HangingViewingSection hvs, ViewingSectionConfiguration vc)
    {
        // MPR
        hvs.setCreateMpr(vc.getCreateMPR() != null ? vc.getCreateMPR() : false);
        hvs.setMprType(vc.getMprType() != null ? vc.getMprType() : 0);
        hvs.setMprOrientation(vc.getMprOrientation() != null ? vc.getMprOrientation()
                : 0);
        hvs
                .setMprSlabThickness(vc.getMprSlabThickness() != null ? vc.getMprSlabThickness()
                        .doubleValue()
                        : Double.NaN);
        hvs.setMprSlabDistance(vc.getMprSlabDistance() != null
                ? vc.getMprSlabDistance().doubleValue()
                : Double.NaN);
        hvs.setAlignOblique(vc.getAlignOblique() != null
                ? vc.getAlignOblique().booleanValue()
                : false);
        hvs.setAlignObliqueIndex(vc.getAlignObliqueIndex() != null
                ? vc.getAlignObliqueIndex().intValue()
                : 0);
        hvs.setCreateVr(vc.getCreateVR() != null
                ? vc.getCreateVR().booleanValue()
                : false);
        hvs.setVrPreset(vc.getVrPreset());
    }

    /**
     * True only if every value is Boolean.TRUE; null counts as false, and an empty argument list
     * gives true.
     */
    private boolean allTrue(Boolean... vals)
    {
        for (Boolean b : vals)
        {
            if (b == null || !b)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Fetched from the editor on every call rather than cached.
     */
    public HangingProtocolGUIStateUpdater getDisplayState()
    {
        return editor.getUpdateManager();
    }

    public HangingProtocolFormBinder getCommandHelper()
    {
        return formBinder;
    }

    /**
     * Replaces the binder used by all later apply calls and returned by getCommandHelper.
     */
    public void setCommandHelper(HangingProtocolFormBinder commandHelper)
    {
        this.formBinder = commandHelper;
    }

    public boolean isApplying()
    {
        return applying;
    }
}
