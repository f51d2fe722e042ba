/*
 * Holds the editing state behind the hanging protocol dialog: the sorted protocol list, a table
 * model over it, one viewing-section slot per cell of the current layout, and list models for
 * series slots, history and aliases. The listeners built here route edits from the dialog's text
 * fields, combos, check boxes, table and matrix selections into one modified flag, which turns the
 * CMD_HP_UPDATE action on or off through the GUI state updater. Named actions for accept, cancel,
 * copy, remove, new, series accept and protocol selection read dialog widgets and validate with
 * ProtocolUpdater.checkProtocol. They apply protocols to the dialog through HangingProtocolApplier
 * and write the table's protocols back to the source list. The constructor must finish before any
 * listener fires, because the listeners use the updater, applier and resource registry it creates,
 * and dispose undoes the registrations it made.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionSelectionPanel;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.combo.ComboEntry;
import com.fenvonor.jiveX.viewer.components.hanging.sorting.AliasComparator;
import com.fenvonor.jiveX.viewer.components.hanging.sorting.PriorityComparator;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixChangeEvent;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionListener;
import com.fenvonor.jiveX.viewer.events.HangingProtocolEvent;
import com.fenvonor.jiveX.viewer.model.event.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Model for the {@link PStateContext}.
 *
 */
public class HangingProtocolEditor implements PropertyChangeListener {

    /**
     * The logging instance
     */
    private static final Logger LOG = LoggerFactory.getInstance("jx.vb.hanging");
    /**
     * List of hanging protocols.
     */
    private List<HangingProtocol> protocols;
    /**
     * PStateContext table model.
     */
    private HangingProtocolTableModel protocolTableModel;
    /**
     * HangingProtocolDialog dialog.
     */
    private HangingProtocolDialog dialog;
    /**
     * PStateContext list.
     */
    private HangingProtocolList protocolSource;
    /**
     * Flag of dirty data.
     */
    private boolean modified = false;
    /**
     * Selected protocol.
     */
    private HangingProtocol currentProtocol = null;
    /**
     * Flag for update permission.
     */
    private boolean updateEnabled = true;
    /**
     * Matrix slot array of viewing sections.
     */
    private HangingViewingSection[] slots;
    /**
     * When true, setModified drops every call, so the modified flag keeps whatever value it had
     * when suppression began; toggled through setSuppressUpdates.
     */
    private boolean suppressUpdates = false;
    /**
     * Model access to the viewer.
     */
    private ModelAccessor viewerContext = null;
    /**
     * Model for layout combo.
     */
    private DefaultListModel layoutListModel;
    /**
     * Table row selected
     */
    private int selectedRow = -1;
    /**
     * Combo box model.
     */
    private DefaultListModel<HangingProtocolSlot> seriesList;
    /**
     * History model.
     */
    private DefaultListModel historyModel;
    /**
     * Combo box model.
     */
    private DefaultComboBoxModel aliasModel;
    /**
     * Set to 0 by AcceptAction and to 2 by CancelAction just before the dialog is hidden; -1 means
     * no action is pending and is restored by resetPendingAction.
     */
    private int pendingAction = -1;
    /**
     * Fixed in the constructor. It skips the unique-alias check on accept, picks dense priority
     * renumbering when copying, adds old-study criteria to new protocols, and makes saving and
     * discarding dispatch a capture event.
     */
    private boolean temporaryMode = false;
    /**
     * Created lazily by getCheckBoxListener, so every caller shares one instance.
     */
    private CheckBoxListener checkBoxListener;
    /**
     * Actions
     */
    private ResourceActionRegistry resources;
    /**
     * Its cell count decides how many slots resizeSlots builds; it starts as a one-by-one column
     * layout and is replaced by setLayout or by series matrix button events.
     */
    private Layout currentLayout;
    /**
     * Collected by callers through getPendingLayouts; AcceptAction passes them to the
     * viewing-section layout manager and clears them, and a discard on cancel only clears them.
     */
    private ArrayList<Layout> pendingLayouts;
    /**
     * Components whose selection is treated like a text edit of the series fields; refilled from
     * the dialog on every selection event by SeriesSourceListener.
     */
    private List insertSources = new ArrayList();
    /**
     * Components whose selection only refreshes the GUI state; refilled together with
     * insertSources.
     */
    private List selectSources = new ArrayList();
    private SeriesSourceListener seriesItemListener = new SeriesSourceListener();
    /**
     * Created at field initialisation so it exists before setSlots switches its tracking off and
     * on.
     */
    private SeriesDocumentListener documentChangeListener = new SeriesDocumentListener();
    /**
     * While true, resizeSlots does nothing, AcceptSeriesAction returns at once, and
     * SeriesDocumentListener switches to the series-mode update.
     */
    private boolean suspended = false;
    private HangingProtocolGUIStateUpdater updateManager;
    private HangingProtocolApplier protocolSelector;
    private ProtocolUpdater protocolUpdater;
    // Keys to properties
    private static final String ERROR_REASON_KEY = "errorreason";
    /**
     * Resource key for the first line of every validation notice; the reason text comes from
     * ERROR_REASON_KEY plus the check result.
     */
    private static final String NO_UPDATE_KEY = "noUpdate";
    private static final String ERROR_KEY = "error";
    // List of commands relating to hanging protocols
    private static final String[] hangingCommands = { "CMD_HP_SUMMARIZE", "CMD_HP_SEPARATEMRSERIES",
            "CMD_HP_SEPARATEMULTIFRAMESERIES", "CMD_HP_APPLYMODE", "CMD_HP_AUTOMATICSORTING",
            "CMD_HP_DEFAULTANNOTCOLOR", "CMD_HP_MIRRORLEFTMAMMOS", "CMD_HP_MAMMOFLIPMAINSTUDYLEFT",
            "CMD_HP_MAMMOFLIPMAINSTUDYRIGHT", "CMD_HP_MAMMOFLIPPRIORSTUDYLEFT", "CMD_HP_MAMMOFLIPTOMOSTUDYLEFT",
            "CMD_HP_MAMMOFLIPTOMOSTUDYRIGHT", "CMD_HP_TOMO_SLAB", "CMD_HP_MAMMO_MERGE_RECALL",
            "CMD_HP_MAMMO_IGNORE_PROCESSING", "CMD_HP_BALANCEMAMMOMATRIX", "CMD_HP_MAMMOFLIPPRIORSTUDYRIGHT",
            "CMD_HP_MULTIFRAMEAUTOPLAY", "CMD_HP_MULTIFRAMECYCLING", "CMD_HP_SAMESPEED", "CMD_HP_CINEFRAMERATE",
            "CMD_HP_CINEAUTOPLAY", "CMD_HP_CINEIMAGESELECTION", "CMD_HP_MAMMOAUTOSHUTTER", "CMD_HP_MAMMOALIGN",
            "CMD_HP_MAMMOSHUTTERSHOWOUTLINE", "CMD_HP_MAMMOPROJECTIONLINE", "CMD_HP_MAMMOMAMILADISTANCE",
            "CMD_HP_MAMMO_MAMILA_POSITION", "CMD_HP_AUTOIMAGEALIGNMENT", "CMD_HP_DONTSHOWSCOUTS",
            "CMD_HP_SPLITMULTIFRAMES", "CMD_HP_AUTOIMAGEORIENTATION", "CMD_HP_PLAYMPGAVIINFULLSCREEN",
            "CMD_HP_NEXTHANGINGPROT", "CMD_HP_SKIPHPIFNOPRIOR", "CMD_HP_SKIPHPIFNOTOMOAVAILABLE", "CMD_HP_WINDOWSHAPE",
            "CMD_HP_STARTSECTORSAMPLING", "CMD_HP_SECTORSAMPLING_ORDER", "CMD_HP_SS_ZOOM", "CMD_HP_REMOVEEARLIERVIEWS",
            "CMD_HP_FUNCSINFULLSCREEN", "CMD_SYNCSCROLLIMGPLANES", "CMD_SYNCPANZOOMIMGPLANES",
            "CMD_HP_SYNCSCROLLIMGPOS", "CMD_HP_SYNCLINKEDWINDOWING", "CMD_HP_FULLSCREENIS1X1SERIESMATRIX",
            "CMD_HP_FULLSCREENMATRIX", "CMD_HP_CUTLINES", "CMD_HP_ADJUSTRULER", "CMD_HP_SHOWFOCUSFRAME",
            "CMD_HP_SHOWNAVIGATIONBARS", "CMD_HP_SHOWECG", "CMD_HP_FIXEDANNOT_PATINFO", "CMD_HP_FIXEDANNOT_RULER",
            "CMD_HP_FIXEDANNOT_ORIENTATION", "CMD_HP_FIXEDANNOT_USERDEF", "CMD_HP_FIXEDANNOT_WLZ",
            "CMD_HP_FIXEDANNOT_IMAGENO", "CMD_HP_FIXEDANNOT_TOMOSYNTHESIS_SLAB", "CMD_HP_SHOW_CADMARKER",
            "CMD_HP_CADMARKER_RESOLUTION", "CMD_HP_FUNCPANELSTATE", "CMD_HP_FUNCPANELFIXED", "CMD_HP_ACTIVETAB",
            "CMD_HP_THUMBTREESTATE", "CMD_HP_FILTER", "CMD_HP_INTERPOLATION_OPTIONAL", "CMD_HP_FILTER2",
            "CMD_HP_SHARPEN_PARAMETERS", "CMD_HP_CLAHE_PARAMETERS", "CMD_HP_WINDOW", "CMD_HP_VOI",
            "CMD_HP_WINDOWOFFSET", "CMD_HP_ZOOM", "CMD_HP_WINUSEPIXRANGE", "CMD_HP_WINUSEOPTIMIZEDWINDOW",
            "CMD_HP_INVERT", "CMD_HP_IGNOREPLUT", "CMD_HP_IGNOREPIXELPADDINGVALUE", "CMD_HP_IGNOREPALETTECOLORLUT",
            "CMD_HP_ZOOMTOORIGINALSIZEINFULLSCREEN", "CMD_HP_SORTENABLED", "CMD_HP_TOPOGRAMM", "CMD_HP_SORTIMGLOC",
            "CMD_HP_IMAGELOCATOR", "CMD_HP_SORTNOACQNO", "CMD_HP_SUPPRESSFSCOMPAREMODE", "CMD_HP_IGNORESHUTTER",
            "CMD_HP_FULLSCREENSTARTCINE", "CMD_HP_CONTEXTMENUHPFILTER", "CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES",
            "CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES_HPSELECTION", "CMD_HP_PRELIMENQU_LOADPRELIMCRITERIASTUDIES",
            "CMD_HP_WAVEFORM_SIGNAL_TYPE", "CMD_HP_WAVEFORM_LEAD_LAYOUT", "CMD_HP_WAVEFORM_COMPACT_VIEW",
            "CMD_HP_WAVEFORM_CABRERA_VIEW", "CMD_HP_WAVEFORM_X_SCALING", "CMD_HP_WAVEFORM_GAIN",
            "CMD_HP_WAVEFORM_Y_SPACING", "CMD_HP_WAVEFORM_ANCHOR_LEAD", "CMD_HP_WAVEFORM_OVERLAY",
            "CMD_HP_WAVEFORM_40HZ_FILTER", "CMD_HP_WAVEFORM_CALIBRATION_PEAK", "CMD_HP_WAVEFORM_BASELINE",
            "CMD_HP_WAVEFORM_GRID_MM", "CMD_HP_WAVEFORM_GRID_5MM", "CMD_HP_WAVEFORM_GRID_CM",
            "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR", "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM",
            "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM", "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM",
            "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND", "CMD_HP_SERIES_NODE_COLLAPSED",
            "CMD_HP_SERIES_NODE_EXPANDED", "CMD_HP_SERIES_NODE_SHOW_ONE", "CMD_HP_SERIES_NODE_SHOW_ALL" };
    // List of commands relating to matrix view
    private static final String[] matrixCommands = { "CMD_HP_WINDOW", "CMD_HP_VOI", "CMD_HP_SEPARATEMRSERIES",
            "CMD_HP_PSEUDOCOLORPALETTE", "CMD_HP_WINDOWMETHOD", "CMD_HP_INVERT", "CMD_HP_IGNOREPLUT",
            "CMD_HP_IGNOREPIXELPADDINGVALUE", "CMD_HP_IGNOREPALETTECOLORLUT", "CMD_HP_ZOOM", "CMD_HP_SORTENABLED",
            "CMD_HP_SORTIMGLOC", "CMD_HP_IGNORESHUTTER", "CMD_HP_SORTNOACQNO", "CMD_HP_TOPOGRAMM", "CMD_HP_WINDOWSHAPE",
            "CMD_HP_MOUSEWHEELSCROLLSDOCUMENT", "CMD_HP_MOUSEWHEELSCROLLSIMAGES", "CMD_HP_IMAGELOCATOR",
            "CMD_HP_CUSTOM_IMAGE_ALIGNMENT", "CMD_HP_SERIES_NODE_COLLAPSED", "CMD_HP_SERIES_NODE_EXPANDED",
            "CMD_HP_SERIES_NODE_SHOW_ONE", "CMD_HP_SERIES_NODE_SHOW_ALL" };
    /**
     * Implementations of listener interfaces.
     */
    private DocumentListener textChangeListener = new DocumentListener() {

        // Any insertion, removal or attribute change in a watched document only raises the
        // modified flag; unlike SeriesDocumentListener it never rebuilds slot data.
        public void insertUpdate(DocumentEvent e) {
            setModified(true);
        }

        public void removeUpdate(DocumentEvent e) {
            setModified(true);
        }

        public void changedUpdate(DocumentEvent e) {
            setModified(true);
        }

    };
    /**
     * Keeps the CMD_HP_USEHP command in step with the automatic-use checkbox column of the
     * protocol table.
     */
    private TableModelListener tableListener = new TableModelListener() {

        /**
         * Applies changes of the first column to the automatic use flag of the
         * protocol and marks the model as modified.
         */
        public void tableChanged(TableModelEvent e) {
            // Only cell updates in column 0 for a real row are handled; a first row of -1 marks
            // the header row, which table structure events use.
            if ((e.getColumn() == 0) && (e.getFirstRow() != -1)) {
                Boolean cellValue = (Boolean) protocolTableModel.getValueAt(e.getFirstRow(), 0);
                // The event's row is used directly as an index into the visible protocols, so the
                // table model rows and that list must share one order.
                HangingProtocol hangingProtocol = getVisibleProtocols().get(e.getFirstRow());
                // changed
                boolean useHangingProtocolAutomatically = isCommandSelected("CMD_HP_USEHP");
                // The command state serves as the last known value: only a cell that differs from
                // it writes the protocol, moves the command and marks the model modified, so
                // repeated events with the same value do nothing.
                if ((cellValue.booleanValue() != useHangingProtocolAutomatically)) {
                    hangingProtocol.setUseHangingProtocolAutomatically(cellValue);
                    setCommandSelected("CMD_HP_USEHP", cellValue.booleanValue());
                    setModified(true);
                }
            }
        }

    };
    /**
     * Only content changes matter here; added and removed intervals are ignored.
     */
    private ListDataListener seriesListListener = new ListDataListener() {

        public void intervalRemoved(ListDataEvent e) {
        }

        public void intervalAdded(ListDataEvent e) {
        }

        public void contentsChanged(ListDataEvent e) {
            // The source is compared by identity with the model of the criteria panel's selected
            // list. A match is handled like a text insertion, which runs the same slot update as
            // typing in a series field.
            if (e.getSource() == dialog.getCriteriaPanel().getSelectedList().getModel()) {
                getDocumentChangeListener().insertUpdate(null);
            }
        }
    };
    /**
     * Reads the typed text from the combo's editor rather than the selected item, so it expects an
     * editable combo whose editor component is a JTextField. The name is matched through equals
     * against a probe slot carrying only that name: a match applies the stored slot from the
     * series list, and otherwise the bare probe is applied.
     */
    private ItemListener comboBoxListener = e -> {
        if ((e.getStateChange() == ItemEvent.SELECTED) && (e.getSource() instanceof JComboBox)) {
            String itemName = ((JTextField) ((JComboBox) e.getSource()).getEditor().getEditorComponent()).getText();
            HangingProtocolSlot criteria = new HangingProtocolSlot();
            criteria.setName(itemName);
            if (getSeriesList().contains(criteria)) {
                criteria = getSeriesList().getElementAt(getSeriesList().indexOf(criteria));
                protocolSelector.applySeriesSelection(criteria);
            } else {
                protocolSelector.applySeriesSelection(criteria);
            }
        }
    };
    /**
     * Deselection events are skipped, so switching a combo or radio group is counted once, on the
     * newly selected item.
     */
    private ItemListener stateListener = e -> {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            setModified(true);
            getUpdateManager().updateState();
        }
    };
    /**
     * Attached to the matrix selection of every slot by attachSlotListeners and detached before
     * slots are replaced.
     */
    private MatrixSelectionListener matrixListener = new MatrixSelectionListener() {
        @Override
        public void matrixChanged(MatrixChangeEvent ac) {
            setModified(true);
        }

    };
    private ActionListener actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            setModified(true);
        }
    };
    /**
     * Listener for changes of the series matrix button.
     */
    private final NamedPropertyListener layoutChangeListener = new NamedPropertyListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // setLayout dispatches the different type HP_SERIES_MATRIX_LAYOUT_CHANGED, which this
            // check ignores, so layouts set by this editor do not come back here. The layout from
            // the event is taken as current without dispatching anything further.
            if (event instanceof HangingProtocolEvent) {
                HangingProtocolEvent layoutEvent = (HangingProtocolEvent) event;
                if (layoutEvent.getType()
                        == HangingProtocolEvent.HangingProtocolEventType.SERIES_MATRIX_BUTTON_CHANGED) {
                    Layout layout = layoutEvent.getSeriesLayout();
                    currentLayout = layout;
                    resizeSlots();
                }
            }
        }

        @Override
        public String getName() {
            return "HangingProtocolModel";
        }
    };

    /**
     * Create a model for the hanging protocol editor.
     *
     * @param dialog the dialog.
     * @param hangingProtocols the protocols to edit.
     * @param temporaryMode whether the temporary protocols are edited.
     */
    public HangingProtocolEditor(HangingProtocolDialog dialog, HangingProtocolList hangingProtocols, boolean temporaryMode) {
        this.temporaryMode = temporaryMode;
        // protocols holds the sorted list from HangingProtocolUtils, while protocolSource keeps
        // the list that the accept path saves into and that a cancel compares against.
        this.protocols = HangingProtocolUtils.getSortedProtocols(hangingProtocols);
        this.protocolSource = hangingProtocols;
        // Paired with removeListener in dispose.
        hangingProtocols.addListener(this);
        this.dialog = dialog;
        viewerContext = dialog.getViewer();
        // The registry must be set before refreshAliases and the GUI state updater run.
        // refreshAliases runs while protocolTableModel is still null, so getVisibleProtocols falls
        // back to the sorted protocols list.
        resources = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
        aliasModel = new DefaultComboBoxModel();
        refreshAliases();
        updateManager = new HangingProtocolGUIStateUpdater(this);
        // Set up actions
        new HangingProtocolCommands(this).registerCommands();
        // The table model reports to both the checkbox table listener and propertyChange, which
        // handles the accept and protocol-change properties.
        protocolTableModel = new HangingProtocolTableModel(dialog.getDialogWidth() - 100, temporaryMode);
        protocolTableModel.addTableModelListener(tableListener);
        protocolTableModel.addPropertyChangeListener(this);
        layoutListModel = new DefaultListModel();
        // Starts with a single cell; slots stay empty until the first resize, so that resize has
        // no earlier matrix dimension to inherit and nothing to keep.
        currentLayout = new ColumnLayout(1, 1);
        pendingLayouts = new ArrayList<>();
        slots = new HangingViewingSection[0];
        setSeriesList(new DefaultListModel<HangingProtocolSlot>());
        historyModel = new DefaultListModel();
        // Must be undone by dispose; until then series matrix button events resize the slots.
        EventRegistry.register(RVEventGroup.VB_HangingProtocol, layoutChangeListener);
        protocolSelector = new HangingProtocolApplier(this);
        protocolUpdater = new ProtocolUpdater(this);
        // modified starts false, so this call only has an effect if something during construction
        // already raised the flag; it then also disables CMD_HP_UPDATE.
        setModified(false);
    }

    /**
     * Sets the current layout used for the series selection.
     */
    public void setLayout(Layout layout) {
        // The layout is stored and the slots are resized before the change is announced to other
        // listeners. While suspended the resize is skipped, but the event is still dispatched.
        currentLayout = layout;
        resizeSlots();
        HangingProtocolEvent seriesLayoutEvent = new HangingProtocolEvent(
                HangingProtocolEvent.HangingProtocolEventType.HP_SERIES_MATRIX_LAYOUT_CHANGED);
        seriesLayoutEvent.setSeriesLayout(layout);
        EventRegistry.dispatch(seriesLayoutEvent);
    }

    /**
     * When a different layout has been selected, replace the current array of
     * slots with a new one matching the new layout size.
     */
    private void resizeSlots() {
        // While suspended neither the slots nor the modified flag change; currentLayout has
        // already been replaced by the caller, but slots keep their old length.
        if (isSuspended()) {
            return;
        }
        setModified(true);
        int layoutSize = currentLayout.getCellCount();
        int oldSlotCount = slots.length;
        // Old slots lose the matrix listener before the new array is built; setSlots attaches it
        // again to every slot of the new array, kept ones included.
        this.detachSlotListeners(slots);
        HangingViewingSection[] newSlots = new HangingViewingSection[layoutSize];
        // Sections are numbered from 1. Every new section takes the matrix dimension of the last
        // old slot, so a grown layout continues with the most recently used matrix size.
        for (int i = 0; i < layoutSize; i++) {
            newSlots[i] = new HangingViewingSection(i + 1);
            // Set the matrix of each series to the size of the previous section.
            if (slots.length > 0) {
                newSlots[i].getMatrixSelection().setDim(slots[slots.length - 1].getMatrixDim());
            }
        }
        // Existing sections are kept by position. Going from 4 cells to 2 keeps sections 0 and 1
        // and drops 2 and 3. Going from 2 to 4 keeps 0 and 1 and fills 2 and 3 with fresh sections
        // numbered 3 and 4; the fresh sections built for 0 and 1 are discarded.
        int copyThreshold = (layoutSize < oldSlotCount) ? layoutSize : oldSlotCount;
        for (int i = 0; i < copyThreshold; i++) {
            newSlots[i] = slots[i];
        }
        slots = newSlots;
        setSlots(slots);
    }

    /**
     * At the moment all viewing sections are wrapped in a list model. These
     * sections contain criteria and series matrices. This method sets them all
     * to a specific set.
     */
    public void setSlots(HangingViewingSection[] slots) {
        // Tracking is off while the combo is rebuilt. removeAllItems, addItem and setSelectedIndex
        // fire item events, and the top combo is an insert source, so these events would otherwise
        // reach SeriesDocumentListener as edits.
        documentChangeListener.setTrackingEnabled(false);
        layoutListModel.clear();
        JComboBox baseCombo = dialog.getTopCombo();
        // Without a top combo the layout list model is left empty as well, not only the combo.
        if (baseCombo != null) {
            baseCombo.removeAllItems();
            for (int i = 0; i < slots.length; i++) {
                layoutListModel.addElement(slots[i]);
                baseCombo.addItem(slots[i].describe());
            }
            baseCombo.setSelectedIndex(0);
        }
        // Detaching first means a slot that already carried matrixListener ends up with a single
        // registration.
        this.detachSlotListeners(slots);
        this.attachSlotListeners(slots);
        // The first section is selected so the series controls show slot 0 after every rebuild.
        dialog.getMatrixList().setSelectedIndex(0);
        documentChangeListener.setTrackingEnabled(true);
    }

    public Layout getCurrentLayout() {
        return currentLayout;
    }

    /**
     * Link back to viewer.
     */
    public ModelAccessor getViewerContext() {
        return viewerContext;
    }

    public HangingProtocolList getProtocolSource() {
        return protocolSource;
    }

    /**
     * Rebuilds the alias combo in the order of the visible protocols; once the table model exists,
     * this follows the table's elements rather than the startup list.
     */
    protected void refreshAliases() {
        aliasModel.removeAllElements();
        for (int i = 0; i < getVisibleProtocols().size(); i++) {
            HangingProtocol p = getVisibleProtocols().get(i);
            aliasModel.addElement(p.getAlias());
        }
    }

    /* Returns true if any of series display commands, such as windowing,
     * inversion, are set. */
    public boolean hasMatrixCommand() {
        // Stops at the first selected command. A name with no registered action counts as
        // unselected, because isCommandSelected returns false when the lookup fails.
        for (String commandName : matrixCommands) {
            if (isCommandSelected(commandName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Model for main table.
     */
    HangingProtocolTableModel getProtocolTableModel() {
        return protocolTableModel;
    }

    public HangingProtocolApplier getProtocolSelector() {
        return protocolSelector;
    }

    public ProtocolUpdater getProtocolUpdater() {
        return protocolUpdater;
    }

    public DefaultListModel getLayoutListModel() {
        return layoutListModel;
    }

    public MatrixSelectionListener getMatrixListener() {
        return matrixListener;
    }

    public DefaultListModel getHistoryModel() {
        return historyModel;
    }

    public DefaultComboBoxModel getAliasModel() {
        return aliasModel;
    }

    public HangingProtocol getCurrentProtocol() {
        return currentProtocol;
    }

    public void setCurrentProtocol(HangingProtocol currentProtocol) {
        this.currentProtocol = currentProtocol;
    }

    public HangingViewingSection getSlot(int index) {
        // Indices past the end give null; the index must not be negative.
        if (index >= slots.length) {
            return null;
        }
        return slots[index];
    }

    /**
     * Returns the array itself, so callers see later element changes until resizeSlots or
     * setSlotArray replaces it.
     */
    public HangingViewingSection[] getSlots() {
        return slots;
    }

    public void setUpdateEnabled(boolean enabled) {
        updateEnabled = enabled;
    }

    public boolean isUpdateEnabled() {
        return updateEnabled;
    }

    public DocumentListener getTextChangeListener() {
        return textChangeListener;
    }

    public SeriesDocumentListener getDocumentChangeListener() {
        return documentChangeListener;
    }

    public SeriesSourceListener getSeriesItemListener() {
        return seriesItemListener;
    }

    public ItemListener getComboBoxListener() {
        return comboBoxListener;
    }

    public ItemListener getStateListener() {
        return stateListener;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Returns true is this model is waiting for changes to be applied.
     */
    boolean isModified() {
        return modified;
    }

    /**
     * Suppresses changes of the modified flag.
     */
    void setSuppressUpdates(boolean mute) {
        this.suppressUpdates = mute;
    }

    /**
     * Sets the modified flag and enables or disables the update command
     * accordingly.
     */
    public void setModified(boolean val) {
        // While suppressed the call is discarded, not queued, so the next unsuppressed call is
        // compared against the value from before suppression.
        if (suppressUpdates) {
            return;
        }
        // CMD_HP_UPDATE is only touched when the flag really changes, so repeated calls with the
        // same value cost nothing.
        if (modified != val) {
            modified = val;
            getUpdateManager().setActionEnabled("CMD_HP_UPDATE", val);
        }
    }

    protected void attachSlotListeners(HangingViewingSection[] array) {
        for (int i = 0; i < array.length; i++) {
            // Every section's matrix selection reports to the same matrixListener, so a dimension
            // change in any slot marks the whole editor modified.
            array[i].getMatrixSelection().addListener(matrixListener);
        }
    }

    protected void detachSlotListeners(HangingViewingSection[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i].getMatrixSelection().removeListener(matrixListener);
        }
    }

    /**
     * Looks up the command with the specified name and returns its "isSelected"
     * value.
     */
    protected boolean isCommandSelected(String name) {
        // Any exception from the lookup or from isSelected3, including a missing action, is logged
        // and read as false, so callers cannot tell an unselected command from an unknown one.
        try {
            return resources.getAction(name).isSelected3();
        } catch (Exception ex) {
            LOG.warn("isSelected(), Invalid action command name : " + name);
            return false;
        }
    }

    /**
     * Looks up the command with the specified name and sets its isSelected
     * value.
     */
    protected void setCommandSelected(String name, boolean val) {
        // A failed lookup or setter is only logged, and the call returns normally with nothing
        // changed.
        try {
            resources.getAction(name).setSelected3(val);
        } catch (Exception ex) {
            LOG.warn("setSelected(), Invalid action command name : " + name);
        }
    }

    protected boolean hasHangingCommandSelected() {
        // True as soon as one name from hangingCommands is selected; unknown names count as
        // unselected.
        for (String commandName : hangingCommands) {
            if (isCommandSelected(commandName)) {
                return true;
            }
        }
        return false;
    }

    public List<HangingProtocol> getVisibleProtocols() {
        // During construction, before the table model exists, this returns the sorted startup
        // list. Afterwards it returns the table model's elements, which reflect rows added or
        // removed in the table.
        if (protocolTableModel == null) {
            return protocols;
        }
        return protocolTableModel.getAllElements();
    }

    public List<HangingProtocol> getAllProtocols() {
        // Returns the list set in the constructor, not the table model's elements.
        return protocols;
    }

    /**
     * Returns a list of the selected protocols.
     */
    public List<HangingProtocol> getSelectedProtocols() {
        // Walks the view rows from the lowest to the highest selected index and keeps only rows
        // that are actually selected. A selection of rows 1 and 3 therefore skips row 2, and each
        // kept row is mapped back to its model row before indexing the visible protocols.
        List<HangingProtocol> list = new ArrayList<>();
        JTable table = getDialog().getMatrixTable();
        SortedTableModel model = (SortedTableModel) table.getModel();
        ListSelectionModel selection = table.getSelectionModel();
        // With no selection both bounds are -1, the loop runs once for row -1, and
        // isSelectedIndex(-1) is false, so the result is an empty list.
        int start = selection.getMinSelectionIndex();
        int finish = selection.getMaxSelectionIndex();
        for (int row = start; row <= finish; row++) {
            if (selection.isSelectedIndex(row)) {
                int sourceRow = model.getOriginalRowNumber(row);
                HangingProtocol protocol = getVisibleProtocols().get(sourceRow);
                list.add(protocol);
            }
        }
        return list;
    }

    /**
     * Releases the listeners and panels held for the dialog.
     */
    public void dispose() {
        // Clears the dialog held by the function panel's CMD_HANGING_PROTOCOLS action; the cast
        // requires that action to be a HangingProtocolDialogAction.
        HangingProtocolDialogAction hangingProtAction
                = (HangingProtocolDialogAction) ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL).getAction(
                "CMD_HANGING_PROTOCOLS");
        hangingProtAction.setDialog((HangingProtocolDialog) null);
        protocolSource.removeListener(this);
        if (protocolTableModel != null) {
            protocolTableModel.removePropertyChangeListener(this);
        }
        // Each panel helper is reset only if the dialog has built it, so disposing a partly built
        // dialog does not fail on null.
        if (dialog != null) {
            if (dialog.getListController() != null) {
                dialog.getListController().reset();
            }
            if (dialog.getMatrixTablePanel() != null) {
                dialog.getMatrixTablePanel().reset();
            }
            if (dialog.getCriteriaPanelBuilder() != null) {
                dialog.getCriteriaPanelBuilder().reset();
            }
            if (dialog.getSeriesPanelBuilder() != null) {
                dialog.getSeriesPanelBuilder().reset();
            }
        }
        // Pairs with the registration in the constructor, after which series matrix button events
        // no longer reach this editor.
        EventRegistry.unregister(RVEventGroup.VB_HangingProtocol, layoutChangeListener);
    }

    /**
     * Updates the current series selection with the information from the
     * hanging protocol dialog series panel.
     */
    public void updateSeriesInfo2() {
        // Runs the action registered as CMD_HP_SERIES_ACCEPTSERIES with a null event. A missing
        // action or any exception from it is only logged, so callers carry on with the dialog
        // state as it is.
        try {
            resources.getAction("CMD_HP_SERIES_ACCEPTSERIES").actionPerformed(null);
        } catch (Exception ex) {
            HangingProtocolEditor.LOG.warn("updateSeriesInfo() failed");
        }
    }

    /**
     * Creates and returns the distinct series descriptions of the loaded
     * images, with '|' replaced by '?'.
     */
    public String[] getSeriesDescriptions() {
        // Without a viewer or a main accessor the result is only the wildcard.
        if ((viewerContext == null) || (viewerContext.getMainAccessor() == null)) {
            return new String[] { "*" };
        }
        List list = new ArrayList();
        DicomDataModel dataModel = viewerContext.getMainAccessor().getImageList().getDicomDataModel();
        // The wildcard always comes first, followed by the non-empty descriptions in image order,
        // keeping first occurrences. Images described A|B, C and A|B give *, A?B, C.
        list.add("*");
        dataModel.getAllDicomImagesAsList().forEach(image -> {
            if (image.seriesDescription.length() > 0) {
                String description = StringTool.replaceAllString(image.seriesDescription, "|", "?");
                if (!list.contains(description)) {
                    list.add(description);
                }
            }
        });
        String[] result = new String[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) list.get(i);
        }
        return result;
    }

    /**
     * Creates and returns the distinct modalities of the first series of the
     * loaded studies.
     */
    public String[] getModalities() {
        if ((viewerContext == null) || (viewerContext.getMainAccessor() == null)) {
            return new String[] { "*" };
        }
        DicomDataModel dataModel = viewerContext.getMainAccessor().getImageList().getDicomDataModel();
        int studyCount = dataModel.getNumberOfStudies();
        List list = new ArrayList();
        list.add("*");
        // Only the first image of the first series of each study is read, so each study adds at
        // most one modality. Studies or series without images are skipped.
        for (int i = 0; i < studyCount; i++) {
            Study study = dataModel.getStudy(i);
            if (study.getNumberOfSeries() > 0) {
                Series series = study.getSeries(0);
                if (series.getNumberOfDicomImages() > 0) {
                    DicomImage image = series.getImage(0);
                    if (image.modality.length() > 0) {
                        if (!list.contains(image.modality)) {
                            list.add(image.modality);
                        }
                    }
                }
            }
        }
        String[] result = new String[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) list.get(i);
        }
        return result;
    }

    /**
     * Creates and returns the distinct study descriptions of the loaded series.
     */
    public String[] getStudyDescriptions() {
        if ((viewerContext == null) || (viewerContext.getMainAccessor() == null)) {
            return new String[] { "*" };
        }
        List list = new ArrayList();
        DicomDataModel dataModel = viewerContext.getMainAccessor().getImageList().getDicomDataModel();
        int studyCount = dataModel.getNumberOfStudies();
        list.add("*");
        // Unlike getModalities, every series of every study is visited, and the study description
        // is read from the first image of each non-empty series. Empty and repeated descriptions
        // are skipped after the leading wildcard.
        for (int i = 0; i < studyCount; i++) {
            Study study = dataModel.getStudy(i);
            for (int j = 0; j < study.getNumberOfSeries(); j++) {
                Series series = study.getSeries(j);
                if (series.getNumberOfDicomImages() > 0) {
                    DicomImage image = series.getImage(0);
                    if (image.getImageStateModel().getDicomInformation().studyDescription.length() > 0) {
                        if (!list.contains(image.getImageStateModel().getDicomInformation().studyDescription)) {
                            list.add(image.getImageStateModel().getDicomInformation().studyDescription);
                        }
                    }
                }
            }
        }
        String[] result = new String[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) list.get(i);
        }
        return result;
    }

    /**
     * Returns an integer representing the pending action scheduled.
     * <p>
     * 0 = accept, 2 = cancel
     */
    public int getPendingAction() {
        return pendingAction;
    }

    public void resetPendingAction() {
        pendingAction = -1;
    }

    /**
     * Convenience method for accessing the resources.
     */
    public String getText5(String key) {
        return resources.getText(key);
    }

    /**
     * Tries to apply the current protocol selected in the table.
     */
    public boolean applySelectedProtocol() {
        // The series accept command runs first, so pending series edits are taken in before the
        // protocol is checked.
        updateSeriesInfo2();
        HangingProtocol protocol = null;
        int row = dialog.getMatrixTable().getSelectedRow();
        // The selected view row is mapped to its model row. A mapped value of -1 counts as success
        // with nothing applied.
        int selection = ((SortedTableModel) dialog.getMatrixTable().getModel()).getOriginalRowNumber(row);
        if (selection == -1) {
            return true;
        }
        if (!updateEnabled) {
            protocol = getVisibleProtocols().get(selection);
        }
        int result = protocolUpdater.checkProtocol(protocol);
        if (result != 0) {
            // A nonzero check result picks the reason by key suffix: result 3 reads errorreason3,
            // shown under the noUpdate text, and the method reports failure.
            String message = resources.getText(NO_UPDATE_KEY) + "\n" + resources.getText(ERROR_REASON_KEY + result);
            VisusOptionPane.showNotice(dialog.getOwner(), message, resources.getText(ERROR_KEY), 0);
            return false;
        }
        // After a successful apply the modified flag is cleared, so the update command is disabled
        // until the next edit.
        protocol = getVisibleProtocols().get(selection);
        protocolSelector.apply(protocol);
        setModified(false);
        dialog.repaint();
        return true;
    }

    /**
     * Stores the protocols of the table in the given list.
     */
    public void saveProtocols(HangingProtocolList protocols) {
        // The target is cleared first, so it ends up holding exactly the visible protocols in
        // table order.
        protocols.clear();
        /*
         * Save the order of the toolbar items.
         */
        List toolbarItems = dialog.getToolbarConfigPanel().getVisibleProtocols();
        // Toolbar order is one-based in the order of the toolbar panel: the first protocol gets 1
        // and the third gets 3.
        for (int i = 0; i < toolbarItems.size(); i++) {
            HangingProtocol item = (HangingProtocol) toolbarItems.get(i);
            item.setToolbarButtonOrder(1 + i);
        }
        int count = getVisibleProtocols().size();
        for (int i = 0; i < count; i++) {
            protocols.addProtocol(getVisibleProtocols().get(i));
        }
        // Called once, after every protocol has been added.
        protocols.rebuildHashIndex();
        // The viewer's primary protocol is replaced by the table protocol that equals it, so the
        // system list refers to the edited object; if several are equal, the last one wins.
        HangingProtocolList systemProtocols = this.viewerContext.getMainAccessor().getHangingProtocol();
        HangingProtocol primary = systemProtocols.getPrimaryProtocol();
        if (primary != null) {
            for (int i = 0; i < count; i++) {
                HangingProtocol protocol = getVisibleProtocols().get(i);
                if (protocol.equals(primary)) {
                    systemProtocols.setPrimaryProtocol(protocol);
                }
            }
        }
        // In temporary mode the saved list is also sent as a capture event for temporary
        // protocols, marked for immediate sending before it is dispatched.
        if (isTemporaryMode()) {
            CaptureEvent event = new CaptureEvent(CaptureEvent.CaptureEventType.TEMPHPS);
            event.sendImmediately();
            event.setStoreTempHangingProtocols(protocols);
            EventRegistry.dispatch(event);
        }
    }

    /**
     * Listens to the sources relating to changes of series.
     */
    final class SeriesSourceListener implements ItemListener {

        private SeriesSourceListener() {
        }

        public void itemStateChanged(ItemEvent e) {
            // Only selections count. The source lists are rebuilt on every event, so components
            // are matched by identity against the dialog's current widgets.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                refreshSources();
                // Insert sources take the same route as a text edit, and select sources only
                // refresh the GUI state. In every case, including components in neither list, the
                // model is marked modified.
                if (insertSources.contains(e.getSource())) {
                    getDocumentChangeListener().insertUpdate(null);
                } else if (selectSources.contains(e.getSource())) {
                    getUpdateManager().updateState();
                }
                setModified(true);
            }
        }

        private void refreshSources() {
            insertSources.clear();
            insertSources.add(dialog.getLayoutCombo());
            insertSources.add(dialog.getWindowCombo());
            insertSources.add(dialog.getTopCombo());
            insertSources.add(dialog.getAlignCombo());
            insertSources.add(dialog.getSortCombo());
            insertSources.add(dialog.getModalityCombo());
            insertSources.add(dialog.getStudyCombo());
            insertSources.add(dialog.getSeriesCombo());
            insertSources.add(dialog.getImageCombo());
            selectSources.clear();
            selectSources.add(dialog.getSeriesSourceCombo());
            selectSources.add(dialog.getPriorSourceCombo());
            selectSources.add(dialog.getSourceRadio1());
            selectSources.add(dialog.getSourceRadio2());
            selectSources.add(dialog.getSourceRadio3());
            selectSources.add(dialog.getSourceRadio4());
        }
    }

    /**
     * Saves the protocols and closes the dialog.
     */
    protected final class AcceptAction extends BaseAction {

        protected AcceptAction(String key) {
            super(key);

        }

        public void actionPerformed(ActionEvent event) {
            // The steps run in order, and any failure returns with the dialog open and nothing
            // saved. First alias uniqueness is checked (skipped in temporary mode). Then a
            // modified editor must apply the selected protocol successfully. Only then are the
            // protocols saved, pending layouts handed over and the dialog hidden.
            boolean unique = true;
            if (!isTemporaryMode()) {
                unique = HangingProtocolUtils.hasUniqueAutoApplyAliases(getVisibleProtocols());
            }
            if (!unique) {
                String message = resources.getText(NO_UPDATE_KEY) + " " + resources.getText("errorreason8");
                VisusOptionPane.showNotice(dialog.getOwner(), message, resources.getText(ERROR_KEY), 0);
                return;
            }

            if (modified) {
                boolean applied = applySelectedProtocol();
                if (!applied) {
                    return;
                }
            }
            saveProtocols(protocolSource);
            if (!pendingLayouts.isEmpty()) {
                ViewingSectionLayoutManager.getInstance().setLayouts(pendingLayouts);
                pendingLayouts.clear();
            }
            pendingAction = 0;
            dialog.setVisible(false);
            // dispose is deferred to a later turn of the event queue, so this action and any
            // handlers of the hide finish before listeners and panels are reset.
            SwingUtilities.invokeLater(HangingProtocolEditor.this::dispose);
        }

    }

    protected final class AcceptSeriesAction extends BaseAction {

        protected AcceptSeriesAction(String key) {
            super(key);
        }

        /**
         * Stores the series settings of the dialog under the entered label and
         * adds a new entry to the series list if the label is not yet known.
         */
        public void actionPerformed(ActionEvent e) {
            // Ignored while suspended or while the applier is applying, which keeps dialog changes
            // made by an apply from being read back as new series input.
            if (suspended || protocolSelector.isApplying()) {
                return;
            }
            try {
                String label = dialog.getProtocolPanel().getSeriesNameField().getText();
                // An empty name is stored as the wildcard *.
                if ((label.length() == 0)) {
                    label = "*";
                }
                // With no matrix command selected only the name is recorded. A new name is
                // appended and selected, while an existing one is left untouched and its slot
                // contents are not updated.
                if (!hasMatrixCommand()) {
                    HangingProtocolSlot criteria = new HangingProtocolSlot();
                    criteria.setName(label);
                    if (!getSeriesList().contains(criteria)) {
                        getSeriesList().addElement(criteria);
                        dialog.getProtocolList().
                                setSelectedIndex(getSeriesList().getSize() - 1);
                        dialog.getProtocolList().repaint();
                    }
                    return;
                }
                boolean isNew = true;
                HangingProtocolSlot criteria = new HangingProtocolSlot();
                criteria.setName(label);
                // A slot with the same name is reused and updated in place; otherwise the probe
                // itself becomes the new slot.
                if (getSeriesList().contains(criteria)) {
                    isNew = false;
                    criteria = getSeriesList().getElementAt(getSeriesList().indexOf(criteria));
                }
                // The slot is first filled from the dialog, and then the dialog is refreshed from
                // the slot.
                protocolUpdater.applySeriesSlot(criteria);
                protocolSelector.applySeriesSelection(criteria);
                // The matrix command check runs again after the apply. If none is selected now, a
                // new slot is not added and the model is not marked modified.
                if (!hasMatrixCommand()) {
                    return;
                }
                if (isNew) {
                    getSeriesList().addElement(criteria);
                    if (dialog.getProtocolList() != null) {
                        dialog.getProtocolList().setSelectedIndex(getSeriesList().getSize() - 1);
                    }
                }
                setModified(true);
            } catch (Exception | Error ex) {
                LOG.warn("Error while accepting series changes in the HPDialog " + ex, ex);
            }
        }
    }

    /**
     * This action discards alterations to the dialog when the author cancels
     * it.
     */
    protected final class CancelAction extends BaseAction {

        protected CancelAction(String key) {
            super(key);

        }

        /**
         * Compares the protocols of the table with the original ones and asks
         * whether changes are to be saved, discarded or the dialog kept open.
         */
        public void actionPerformed(ActionEvent e) {
            // The table's protocols are gathered into a throwaway list and compared with the
            // source list. Equal lists close the dialog without asking.
            final HangingProtocolList projectedProtocols = new HangingProtocolList();
            int rows = getVisibleProtocols().size();
            // The selected protocol is applied before the rows are collected, and the apply result
            // is not checked.
            applySelectedProtocol();
            for (int i = 0; i < rows; i++) {
                projectedProtocols.addProtocol(getVisibleProtocols().get(i));
            }
            try {
                if (!protocolSource.equals(projectedProtocols)) {
                    final Object[] options = { resources.getText("choice_yes"), resources.getText("choice_discard"),
                            resources.getText("choice_cancel") };
                    int result = VisusOptionPane.showOptionDialog(null, // Parent
                            resources.getText("savechanges"), // Message
                            resources.getText("choice_cancel"), // Title
                            JOptionPane.DEFAULT_OPTION, // Option type
                            JOptionPane.WARNING_MESSAGE, // Type
                            null, // Icon
                            options, // Options
                            options[0] // Initial value
                    );
                    // Yes hands over to the CMD_HP_OK action and returns at once.
                    if (result == 0) {
                        resources.getAction("CMD_HP_OK").actionPerformed(null);
                        return;
                    }
                    // Discard hides the dialog and drops pending layouts. In temporary mode it
                    // sends the unchanged source list as the temporary protocols, then disposes
                    // later.
                    if (result == 1) {
                        dialog.setVisible(false);
                        if (!pendingLayouts.isEmpty()) {
                            pendingLayouts.clear();
                        }
                        if (isTemporaryMode()) {
                            CaptureEvent event = new CaptureEvent(CaptureEvent.CaptureEventType.TEMPHPS);
                            event.sendImmediately();
                            event.setStoreTempHangingProtocols(protocolSource);
                            EventRegistry.dispatch(event);
                        }
                        SwingUtilities.invokeLater(HangingProtocolEditor.this::dispose);
                        return;
                    }
                    // The third option keeps the dialog open with all edits in place; any other
                    // result falls through to the plain cancel below.
                    if (result == 2) {
                        return;
                    }
                }
            } finally {
                // Runs on every exit, including the early returns, so the projected list never
                // outlives the comparison.
                projectedProtocols.clear();
            }
            // Reached when nothing changed or when the option dialog gave none of the listed
            // answers.
            pendingAction = 2;
            dialog.setVisible(false);
            SwingUtilities.invokeLater(HangingProtocolEditor.this::dispose);
        }
    }
    /**
     * Duplicates the currently selected protocol. Copies all attributes but
     * resets the toolbar button settings.
     */
    protected final class CopyProtocolAction extends BaseAction {

        protected CopyProtocolAction(String key) {
            super(key);

        }

        public void actionPerformed(ActionEvent event) {
            // selectedRow is a model row recorded by earlier selections and is read before the
            // series accept command runs. A value of -1 means no protocol is recorded as selected.
            int selection = getSelectedRow2();
            // Make sure the right protocol is selected.
            updateSeriesInfo2();
            if (selection == -1) {
                return;
            }
            int result = protocolUpdater.checkProtocol(getVisibleProtocols().get(selection));
            if (result != 0) {
                String message = resources.getText(NO_UPDATE_KEY) + "\n" + resources.getText(ERROR_REASON_KEY
                        + result);
                VisusOptionPane.showNotice(dialog.getOwner(), message, resources.getText(ERROR_KEY), 0);
                return;
            }
            HangingProtocol source = getVisibleProtocols().get(selection);
            // The copy keeps the automatic-use flag and loses every toolbar button setting. Its
            // alias gets the copyof text in parentheses, so if that text is "copy of", CT becomes
            // "CT (copy of)".
            HangingProtocol copy = new HangingProtocol(source);
            copy.setUseHangingProtocolAutomatically(source.getUseHangingProtocolAutomatically());
            String middle = resources.getText("copyof");
            copy.setAlias(source.getAlias() + " (" + middle + ")");
            copy.setShowAsToolbarButton(null);
            copy.setToolbarButtonImageServerPath(null);
            copy.setToolbarButtonShortcut(null);
            // The copy goes into the table helper's element list, which is reordered here and then
            // set back as the table's elements.
            List list = dialog.getMatrixTablePanel().protocolTableHelper.getAllElements();
            list.add(copy);
            // In temporary mode the copy starts one priority above its source. After sorting with
            // PriorityComparator, priorities are renumbered densely so that entry i gets size
            // minus i minus 1. With three protocols the first gets 2 and the last gets 0.
            if (isTemporaryMode()) {
                copy.setPriorityIndex(source.getPriorityIndex() + 1);
                Collections.sort(list, new PriorityComparator(false));
                for (int i = 0; i < list.size(); i++) {
                    int priority = (list.size() - i) - 1;
                    HangingProtocol p = (HangingProtocol) list.get(i);
                    p.setPriorityIndex(priority);
                }
            } else {
                // Outside temporary mode priorities are assigned first, and the list is then
                // ordered by alias.
                HangingProtocolPriorities.assignPriorities(list);
                Collections.sort(list, new AliasComparator(true));
            }
            protocolSelector.apply(copy);
            dialog.getMatrixTablePanel().protocolTableHelper.setElements(list);
            // Select the new protocol.
            SortedTableModel model = (SortedTableModel) dialog.getMatrixTable().getModel();
            // The copy's model row is mapped to its sorted view row for the table selection, while
            // selectedRow keeps the model row, matching the other places that set it.
            int rowIndex = model.getDelegateModel().getRowNumberOfElement(copy);
            int viewIndex = model.getSortedRowNumber(rowIndex);
            dialog.getMatrixTablePanel().getProtocolTable().changeSelection(viewIndex, 0, false, true);
            setSelectedRow(rowIndex);
            setModified(true);
        }

    }

    final class SelectSeriesAction extends BaseAction {

        protected SelectSeriesAction(String key) {
            super(key);
        }

        public void actionPerformed(ActionEvent e) {
            // The alias picked in the next-protocol box is read before the currently selected
            // protocol is applied. A failed check stops the switch.
            if (dialog.getNextProtocolBox().getSelectedIndex() >= 0) {
                final String alias = dialog.getNextProtocolBox().getSelectedItem().toString();
                boolean success = applySelectedProtocol();
                if (!success) {
                    return;
                }
                int rcount = getProtocolTableModel().getRowCount();
                // The first row whose column 1 equals the alias is selected and recorded as a
                // model row. Applying that protocol is queued, so it runs after the current event
                // and the selection change.
                for (int i = 0; i < rcount; i++) {
                    if (((String) getProtocolTableModel().getValueAt(i, 1)).equals(alias)) {
                        SortedTableModel model = (SortedTableModel) dialog.getMatrixTablePanel().getProtocolTable().getModel();
                        int sourceIndex = model.getOriginalRowNumber(i);
                        final HangingProtocol selection = (HangingProtocol) model.getDelegateModel().getElement(sourceIndex);
                        dialog.getMatrixTablePanel().getProtocolTable().changeSelection(i, 0, false, false);
                        setSelectedRow(sourceIndex);
                        SwingUtilities.invokeLater(() -> protocolSelector.apply(selection));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Deletes the currently selected protocol.
     */
    protected class RemoveProtocolAction extends BaseAction {

        protected RemoveProtocolAction(String name) {
            super(name);

        }

        public void actionPerformed(ActionEvent event) {
            final Object[] options = { resources.getText("choice_yes"), resources.getText("choice_no") };
            // No is the default button, and anything other than Yes (index 0) leaves the protocols
            // unchanged.
            int result = VisusOptionPane.showOptionDialog(null, // Parent
                    resources.getText("removequest"), // Message
                    resources.getText("CMD_HP_REMOVE.NAME"), // Title
                    JOptionPane.DEFAULT_OPTION, // Option type
                    JOptionPane.WARNING_MESSAGE, // Type
                    null, // Icon
                    options, // Options
                    options[1] // Initial value
            );
            if (result != 0) {
                return;
            }
            if (getVisibleProtocols().size() != 0) {
                // Every selected protocol is removed from the table model, and the alias combo is
                // rebuilt to match.
                getSelectedProtocols().forEach(protocol -> protocolTableModel.removeElement(protocol));
                refreshAliases();
                // Reselecting the first row, applying its protocol and renumbering priorities are
                // queued until the table has processed the removals.
                SwingUtilities.invokeLater(() -> {
                    // Select the first row in the table.
                    dialog.getMatrixTable().changeSelection(0, 0, false, false);
                    // Get the source index mapped to the current view index.
                    int index = ((SortedTableModel) dialog.getMatrixTable().getModel()).getOriginalRowNumber(0);
                    protocolSelector.apply(getVisibleProtocols().get(index));
                    setSelectedRow(index);
                    HangingProtocolPriorities.assignPriorities(getVisibleProtocols());
                });
            }
            // When the table is empty, a blank protocol with wildcard criteria and automatic use,
            // sorting and fullscreen playback switched on is applied to the dialog. It is not
            // added to the table here.
            if (getVisibleProtocols().isEmpty()) {
                HangingProtocol created = new HangingProtocol("", "", "*");
                created.setUseHangingProtocolAutomatically(Boolean.TRUE);
                created.setUseAutomaticSorting(Boolean.TRUE);
                created.setPlayMpgAviInFullscreen(Boolean.TRUE);
                protocolSelector.apply(created);
            }
            getUpdateManager().updateState();
            setModified(true);
            // Saving into a new, unused list still writes toolbar order, updates the primary
            // protocol and, in temporary mode, dispatches the capture event, but protocolSource
            // stays as it was.
            saveProtocols(new HangingProtocolList());
        }
    }
    /**
     * Creates a new protocol with default settings.
     */
    protected final class NewProtocolAction extends BaseAction {

        protected NewProtocolAction(String key) {
            super(key);

        }

        public void actionPerformed(ActionEvent e) {
            // Unsaved edits of the current protocol are taken in and validated before a new one is
            // created; a failing check shows the reason and cancels creation.
            if (modified) {
                updateSeriesInfo2();
                int result = protocolUpdater.checkProtocol(currentProtocol);
                if (result != 0) {
                    String message = resources.getText(NO_UPDATE_KEY) + "\n" + resources.getText(ERROR_REASON_KEY
                            + result);
                    VisusOptionPane.showNotice(dialog.getOwner(), message, resources.getText(ERROR_KEY), 0);
                    return;
                }
            }
            // The suffix counts the aliases that already contain the new-protocol label: with two
            // such aliases the new one is the label followed by " (2)".
            int countNew = 0;
            for (HangingProtocol p : getVisibleProtocols()) {
                if (p.getAlias().contains(resources.getText("LABEL_NEW_HANGING_PROTOCOL"))) {
                    countNew++;
                }
            }
            String anotate = "";
            if (countNew > 0) {
                anotate = (" (" + countNew + ")");
            }
            HangingProtocol created = new HangingProtocol(resources.getText("LABEL_NEW_HANGING_PROTOCOL") + anotate,
                    "*", "*");
            dialog.getMatrixTablePanel().getProtocolTable().clearSelection();
            // Mode 2 of the table panel creates the protocol with automatic use off; any other
            // mode turns it on.
            if (dialog.getMatrixTablePanel().getMode() == 2) {
                created.setUseHangingProtocolAutomatically(Boolean.FALSE);
            } else {
                created.setUseHangingProtocolAutomatically(Boolean.TRUE);
            }
            created.setUseAutomaticSorting(Boolean.TRUE);
            created.setPlayMpgAviInFullscreen(Boolean.TRUE);
            // Temporary protocols also get old-study criteria and load the studies those criteria
            // relate to.
            if (temporaryMode) {
                created.createOldStudyCriteria();
                created.setLoadCriteriaRelatedStudies(true);
            }
            // New protocols start with a single-cell layout. setLayout marks the model modified
            // through resizeSlots, which is why the flag is cleared right after it.
            setLayout(new ColumnLayout(1, 1));
            setModified(false);
            protocolUpdater.addProtocol(created);
            // Row selection is queued so the table has taken in the added protocol first.
            SwingUtilities.invokeLater(this::selectNewRow);
        }

        /**
         * Treats model row 0 as the new protocol: its sorted view row is selected, the protocol is
         * applied, and priorities are then reassigned over the visible protocols.
         */
        private void selectNewRow() {
            SortedTableModel model = (SortedTableModel) dialog.getMatrixTable().getModel();
            VisusTableModel rowSource = model.getDelegateModel();
            model.updateRowIndices();
            int tableDisplay = model.getSortedRowNumber(0);
            dialog.getMatrixTable().changeSelection(tableDisplay, 0, false, false);
            setSelectedRow(0);
            HangingProtocol selection = (HangingProtocol) rowSource.getElement(0);
            protocolSelector.apply(selection);
            HangingProtocolPriorities.assignPriorities(getVisibleProtocols());
            dialog.getMatrixTablePanel().updateSelection();
        }
    }

    /**
     * Routes edits of the series fields into ProtocolUpdater. enabled gates all three callbacks
     * and is switched off by setSlots while combos are rebuilt; toggle, when set, reduces inserts
     * and removals to raising the modified flag.
     */
    protected class SeriesDocumentListener implements DocumentListener {

        /**
         * Flipped by each changedUpdate call with a null event and set directly by setSuppressed,
         * so two null-event calls restore the previous state.
         */
        private boolean toggle = false;

        private boolean enabled = true;

        public void setTrackingEnabled(boolean track) {
            enabled = track;
        }

        public boolean isTrackingEnabled() {
            return enabled;
        }

        /**
         * While suppressed, text changes only mark the model as modified and leave the slots as they
         * are (the state a null-event changedUpdate toggles).
         */
        public void setSuppressed(boolean suppressed) {
            toggle = suppressed;
        }

        public void insertUpdate(DocumentEvent e) {
            if (enabled) {
                updateAfterChange();
            }
        }

        public void removeUpdate(DocumentEvent e) {
            if (enabled) {
                updateAfterChange();
            }
        }

        /**
         * Attribute changes never rebuild slot data; they only raise the modified flag and, for a
         * null event, flip toggle.
         */
        public void changedUpdate(DocumentEvent e) {
            if (enabled) {
                setModified(true);
                if (e == null) {
                    toggle = !toggle;
                }
            }
        }

        /**
         * Forces an update in the model's selection list.
         */
        protected void updateAfterChange() {
            // The modified flag is raised even when the rest of the update is skipped.
            setModified(true);
            if (toggle) {
                return;
            }
            // The fields may not exist yet.
            if (getSeriesDescriptionField() == null) {
                return;
            }
            if (getImageIndexField() == null) {
                return;
            }
            // While suspended only the series mode is updated. Otherwise an expanded list
            // controller updates from the selected entry, and a collapsed one takes the default
            // update.
            if (isSuspended()) {
                protocolUpdater.updateSeriesMode();
            } else {
                if (dialog.getListController().isExpanded()) {
                    protocolUpdater.updateFromSelection();
                } else {
                    protocolUpdater.updateDefault();
                }
            }
            // Runs after any of the three update paths, so enabled states follow the new slot
            // data.
            getUpdateManager().updateState();
        }
    }

    class CheckBoxListener implements ActionListener {

        private CheckBoxListener() {
        }

        public void actionPerformed(ActionEvent e) {
            // Events from anything other than a check box are ignored.
            if (e.getSource() instanceof JCheckBox) {
                JCheckBox box = (JCheckBox) e.getSource();
                boolean selected = box.isSelected();
                applyCheckBox(box, selected);
            }
        }
    }

    public ListDataListener getSeriesListListener() {
        return seriesListListener;
    }

    /**
     * Holds a model row index, not a view row, and stays -1 until a row is recorded.
     */
    public int getSelectedRow2() {
        return selectedRow;
    }

    public void setSelectedRow(int selectedRow) {
        this.selectedRow = selectedRow;
    }

    public com.fenvonor.jiveX.tools.resources.ResourceActionRegistry getResources() {
        return resources;
    }

    public HangingProtocolDialog getDialog() {
        return dialog;
    }

    /**
     * Used to track changes to table model.
     */
    public void propertyChange(PropertyChangeEvent event) {
        // Property names are compared ignoring case, and unknown names are ignored. The accept
        // properties set the modified flag directly, a tree change matters only in temporary mode
        // and passes an Integer new value on as the study count, and the remaining names go to the
        // handlers below.
        if ("HP_PROPERTY_DISABLE_ACCEPT".equalsIgnoreCase(event.getPropertyName())) {
            setModified(false);
        } else if ("HP_PROPERTY_ENABLE_ACCEPT".equalsIgnoreCase(event.getPropertyName())) {
            setModified(true);
        } else if ("HP_PROPERTY_TREE_CHANGED".equalsIgnoreCase(event.getPropertyName())) {
            if (temporaryMode) {
                if ((event.getNewValue() != null) && (event.getNewValue() instanceof Integer)) {
                    final Integer index = (Integer) event.getNewValue();
                    dialog.getSeriesPanelBuilder().setStudyCount(index.intValue());
                }
            }
        } else if ("CMD_SERIES_APPLY_ALL".equalsIgnoreCase(event.getPropertyName())) {
            onSeriesApplyAll(event);
        } else if ("HP_PROPERTY_HP_CHANGED".equalsIgnoreCase(event.getPropertyName())) {
            onProtocolChanged(event);
        } else if ("HP_PROPERTY_USE_AUTOMATICALLY_CHANGED".equalsIgnoreCase(event.getPropertyName())) {
            onUseAutomaticallyChanged();
        }
    }

    private void onUseAutomaticallyChanged() {
        // Acts only when the recorded model row has no row in the sorted view. The protocol is
        // then checked with the result unused, and if automatic use is on, the table selection is
        // cleared and the panel updates its selection display.
        int selection = getSelectedRow2();
        SortedTableModel model = (SortedTableModel) dialog.getMatrixTable().getModel();
        int viewRow = model.getSortedRowNumber(selection);
        if (viewRow == -1) {
            HangingProtocol hp = (HangingProtocol) model.getDelegateModel().getElement(selection);
            protocolUpdater.checkProtocol(hp);
            if (Boolean.TRUE.equals(hp.getUseHangingProtocolAutomatically())) {
                dialog.getMatrixTablePanel().getProtocolTable().clearSelection();
                dialog.getMatrixTablePanel().updateSelection();
            }
        }
    }

    private void onProtocolChanged(PropertyChangeEvent event) {
        // Non-protocol new values are ignored. The old protocol is checked with the result unused,
        // and the new one is located in the model and mapped to its view row.
        if (event.getNewValue() instanceof HangingProtocol) {
            HangingProtocol newHP = (HangingProtocol) event.getNewValue();
            if (event.getOldValue() instanceof HangingProtocol) {
                HangingProtocol oldHP = (HangingProtocol) event.getOldValue();
                protocolUpdater.checkProtocol(oldHP);
            }
            SortedTableModel model = (SortedTableModel) dialog.getMatrixTable().getModel();
            int selection = model.getDelegateModel().getRowNumberOfElement(newHP);
            int row = model.getSortedRowNumber(selection);
            // Selecting, applying and recording happen only when the new protocol has a view row;
            // otherwise nothing changes.
            if (row != -1) {
                dialog.getMatrixTable().changeSelection(row, 0, false, false);
                protocolSelector.apply(newHP);
                setSelectedRow(selection);
            }
        }
    }

    private void onSeriesApplyAll(PropertyChangeEvent event) {
        // Adds a copy() of the criterion to every slot except the one selected in the list
        // controller, creating a criteria list where a slot has none. With four entries and entry
        // 1 selected, slots 0, 2 and 3 each get their own copy.
        if (event.getNewValue() instanceof CriterionResolver) {
            CriterionResolver criterion = (CriterionResolver) event.getNewValue();
            int totalCriteria = dialog.getListController().getSeriesList().getModel().getSize();
            int currentIndex = dialog.getListController().getSeriesList().getSelectedIndex();
            for (int i = 0; i < totalCriteria; i++) {
                if (i != currentIndex) {
                    HangingViewingSection section = getSlot(i);
                    List list = section.getCriteria();
                    if (list == null) {
                        section.setCriteria(new ArrayList());
                        list = section.getCriteria();
                    }
                    list.add(criterion.copy());
                }
            }
        }
    }

    public void applyCheckBox(JCheckBox box, boolean selected) {
        // Nothing happens without a selected entry in the matrix list.
        final int row = dialog.getMatrixList().getSelectedIndex();
        if (row == -1) {
            return;
        }
        // The matrix box stores the series combo's key as the slot's series index, and the series
        // box stores the study combo's key as its study index. Unchecking, or an empty combo
        // selection, stores -1, and a key of "2" gives 2.
        if (box == dialog.getMatrixCheckBox()) {
            int index = -1;
            if (selected) {
                ComboEntry current = (ComboEntry) dialog.getSeriesCombo().getSelectedItem();
                if (current != null) {
                    index = Integer.parseInt(current.getKey());
                }
            }
            getSlot(row).setSeriesIndex(index);
        } else if (box == dialog.getSeriesCheckBox()) {
            int index = -1;
            if (selected) {
                ComboEntry currentStudy = (ComboEntry) dialog.getStudyCombo().getSelectedItem();
                if (currentStudy != null) {
                    index = Integer.parseInt(currentStudy.getKey());
                }
            }
            getSlot(row).setStudyIndex(index);
        }
    }

    public CheckBoxListener getCheckBoxListener() {
        // Created on first request and then reused.
        if (checkBoxListener == null) {
            checkBoxListener = new CheckBoxListener();
        }
        return checkBoxListener;
    }

    /**
     * Returns true if in temporary mode.
     */
    public boolean isTemporaryMode() {
        return temporaryMode;
    }

    /**
     * Replaces the array without touching listeners or list models, unlike setSlots.
     */
    protected void setSlotArray(HangingViewingSection[] array) {
        slots = array;
    }

    /**
     * Looked up by resource key on each call; these fields can be null before the dialog has built
     * them, which updateAfterChange checks.
     */
    protected JTextField getSeriesDescriptionField() {
       return dialog.getTextField("LABEL_HP_MATRIX_SERIES_DESCRIPTION");
    }

    protected JTextField getImageIndexField() {
        return dialog.getTextField("CMD_HP_MATRIX_IMAGE_INDEX");
    }

    protected JTextField getModalityField() {
       return dialog.getTextField("LABEL_HP_MATRIX_MODALITY");
    }

    protected JTextField getStudyDescriptionField() {
       return dialog.getTextField("LABEL_HP_MATRIX_STUDY_DESCRIPTION");
    }

    protected JComboBox getStudyComboBox() {
        return  dialog.getStudyCombo();
    }

    protected JComboBox getModalityComboBox() {
        return dialog.getModalityCombo();
    }

    protected JComboBox getSeriesComboBox() {
        return dialog.getSeriesCombo();
    }

    protected CriterionSelectionPanel getCriteriaEditor() {
        return dialog.getCriteriaPanel();
    }

    protected JComboBox getImageComboBox() {
        return dialog.getImageCombo();
    }

    protected JList getMatrixSeriesList() {
        return dialog.getMatrixList();
    }

    protected JComboBox getLayoutComboBox() {
        return dialog.getLayoutCombo();
    }

    protected JComboBox getTopComboBox() {
        return  dialog.getTopCombo();
    }

    protected JComboBox getWindowComboBox() {
        return dialog.getWindowCombo();
    }

    protected JComboBox getLeftComboBox() {
        return dialog.getLeftCombo();
    }

    protected JComboBox getRightComboBox() {
        return dialog.getRightCombo();
    }

    /**
     * Resets the series controls to the settings of a new, empty series slot, as before another slot
     * of the series list is shown.
     */
    public void resetSlotSelection() {
        protocolSelector.applySeriesSelection(new HangingProtocolSlot());
    }

    /**
     * Read by resizeSlots, AcceptSeriesAction and SeriesDocumentListener.
     */
    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Returns the live list, so layouts added by callers are what AcceptAction hands over.
     */
    public List<Layout> getPendingLayouts() {
        return pendingLayouts;

    }

    public HangingProtocolGUIStateUpdater getUpdateManager() {
        return updateManager;
    }

    public DefaultListModel<HangingProtocolSlot> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(DefaultListModel<HangingProtocolSlot> seriesList) {
        this.seriesList = seriesList;
    }

}
