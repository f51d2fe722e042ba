/*
 * Modal print preview dialog that works in one of two modes. DICOM mode applies when the first
 * printer configuration is present and offers printer, orientation, film size and image matrix
 * choices. Paper mode offers a printer button, dpi, translate and scale controls, a background
 * colour and key image markers. Setup registers this package's action classes under command keys,
 * builds the side panels around a preview panel and only then attaches listeners, which reach back
 * into the package-private fields. Combo changes flow through updateFilmSizeAndOrientation and
 * createMatrixModel into the printer configuration, the preview model and the current matrix view.
 * OK and cancel set the result and hide the dialog, and the window bounds are kept in a system
 * property that showDialog reads back.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.dicomTk.print.DisplayFormatRangeSelectedSet;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.tools.swing.custom.CollapsiblePanel;
import com.fenvonor.jiveX.tools.swing.repaint.EventDispatchChecker;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.LeftMouseButtonActions;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.ColorComboRenderer;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionSideBar;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.ScrollSyncPanel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.DefaultMatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixChangeListener;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.ValueMatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.AbstractMatrixPanel;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.ImageMatrixPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.multiview.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.multiview.SimplePrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.PrintModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintService2;
import com.fenvonor.jiveX.viewer.tools.awt.print.pagepaint.PageSelector;
import com.fenvonor.jiveX.viewer.tools.awt.print.container.preview.panel.PrintPreviewPanel;
import com.fenvonor.jiveX.viewer.tools.awt.print.model.ImagePrintJob;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.ModelChangeListener;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.render.FilmUtil;
import com.fenvonor.jiveX.viewer.tools.awt.print.render.PageFormatCache;
import com.fenvonor.jiveX.viewer.tools.awt.print.render.PrintablePanel;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.event.MousePositionHandler;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.set.MatrixDim;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Area;
import java.awt.print.PageFormat;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.print.PrintService;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
public class PrintPreviewDialog extends ScalingDialog {

    private static final Logger logger = LoggerFactory.getInstance("Print.Client.Preview");
    /**
     * Width of the line border drawn around the content pane in the pane's own background colour,
     * which gives an even margin around the side bar and the preview.
     */
    private final static int BORDER_WIDTH = 7;
    /**
     * Matrix chooser shown in the image matrix panel. createImageMatrixPanel creates it only when
     * a function panel exists; updateFilmSizeAndOrientation and the focus listener later point it
     * at other models through setModel2.
     */
    private AbstractMatrixPanel matrixSelection;
    transient IconResourceManager resources;
    /**
     * Zero-based page index, shown in the page label as currentPage + 1. It is reset to 0 in
     * setupDialog and changed by applyPageChange, the page scroll listener and the clamp in
     * updatePageNavigation.
     */
    int currentPage;
    private transient ResourceActionRegistry actionResources;
    /**
     * Page model behind the preview. Most methods branch on the type of its view: a PrintablePanel
     * with several sections, a single PrintableViewingSection, or another component. dispose
     * removes the model listener and sets this field to null.
     */
    transient PageModel previewModel;
    PrintPreviewPanel previewPanel;
    private FunctionSideBar contentPanel;
    private JLabel pageLabel;
    private JButton smallerScaleButton, biggerScaleButton;
    protected JButton maximumScaleButton;
    private JButton leftTranslateButton, rightTranslateButton;
    private JButton upTranslateButton, downTranslateButton;
    private JButton centerTranslateButton;
    private JButton okPrintButton;
    private JButton pageNextButton, pagePrevButton;
    private JButton pageFirstButton, pageLastButton;
    /**
     * Unit radio buttons. Which one is selected follows the language field through updateLanguage
     * and the two unit listeners.
     */
    JRadioButton cmRadio, inchRadio;
    /**
     * Nine greys offered as the page background. It is used by the colour action, the deferred
     * matrix repaint and createMatrixModel, which selects its last entry, black, whenever a
     * printer configuration exists.
     */
    JComboBox colorCombo;
    private JPanel colorPanel;
    private JPanel pageNavPanel;
    /**
     * DICOM mode only. It holds the configuration names sorted the same way as
     * printerConfigurations, so its selected index is also the configuration index.
     */
    JComboBox printerCombo;
    private JComboBox orientationCombo;
    /**
     * Paper mode only. The combo is editable, so values the user types reach DpiComboListener for
     * range checking.
     */
    JComboBox dpiCombo;
    private JComboBox filmSizeCombo;
    private JPanel imageMatrixPanel;
    private JTextArea descriptionArea;
    private transient PrintModel currentView;
    JCheckBox keyImagesCheck;
    private JPanel filmSizePanel;
    private JPanel orientationPanel;
    private JPanel printerNamePanel;
    private JPanel keyImagesPanel;
    private JPanel buttonPanel;
    private JPanel translatePanel;
    private JPanel descriptionPanel;
    private JPanel seriesPanel;
    private JComboBox applyToCombo;
    /**
     * Locale language code. updateLanguage selects inches for "en" and cm for anything else, and
     * the preview panel gets the same value.
     */
    String language;
    transient PrintService2 printJob;
    /**
     * DICOM printer settings, sorted in place by name in createPrinterNamePanel. A null array, an
     * empty array or a null first entry means paper mode (see isDicomMode).
     */
    ClientPrinterConfiguration[] printerConfigurations;
    /**
     * Index whose settings onPrinterChanged saves before it loads the settings of the newly
     * selected printer.
     */
    private int previousPrinterIndex = 0;
    /**
     * Film size applied by the last updateFilmSizeAndOrientation run; a different combo value
     * counts as a change.
     */
    private String lastFilmSize = "";
    /**
     * Starts at -1, which equals neither PORTRAIT nor LANDSCAPE, so the first update always counts
     * as a change.
     */
    private int lastOrientation = -1;

    /**
     * Index into printerConfigurations of the active printer, taken from printerCombo's selected
     * index in onPrinterChanged.
     */
    int currentPrinterIndex = 0;
    /**
     * Allowed-size model for the active film settings. createMatrixModel recreates it and moves
     * matrixListener from the old model to the new one.
     */
    transient MatrixSelectionModel matrixSelectionModel;
    /**
     * Created lazily in addItemListeners and kept, so the same instances can be removed and added
     * back around updates.
     */
    private transient ItemListener printerListener,
            filmSizeListener, orientationListener, dpiListener;
    private JPanel viewingActionsPanel = null;
    private JPanel zoomPanel = null;
    private transient ApplyToListener applyToListener;
    /**
     * Accessor of a selected section's viewer. It supplies function panels, the stored printer
     * name and the apply-to settings, and each panel builder that reads a section overwrites it.
     */
    transient MainAccessor seriesContext;
    /**
     * Image state watched by dicomWindowListener. It stays null unless the first viewport has an
     * enhanced image, and dispose removes the listeners only when it is set.
     */
    private transient ImageState currentSeries;
    /**
     * General tab of the chosen function panel. It is refreshed after setup and on "dicomWindow"
     * changes, and activated when the window opens.
     */
    private transient ScrollSyncPanel generalPanelTab;

    /**
     * Refreshes the general panel tab when a "dicomWindow" property change arrives from the image,
     * the active series or the image state; it ignores all other property names.
     */
    transient PropertyChangeListener dicomWindowListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("dicomWindow")) {
                if (generalPanelTab != null) {
                    generalPanelTab.refresh();
                }
            }
        }
    };
    /**
     * Registered for section focus events. When a PrintModel gains focus, it becomes currentView,
     * every other section is deactivated, and the matrix chooser switches to the focused section's
     * matrix model with matrixListener attached.
     */
    transient NamedPropertyListener focusListener = new NamedPropertyListener() {
        @Override
        public String getName() {
            return "PrintPreviewDialog";
        }

        @Override
        public void propertyChange(PropertyChangeEvent propertychangeevent) {
            if (propertychangeevent instanceof FocusChangeEvent) {
                FocusChangeEvent focuschangeevent = (FocusChangeEvent) propertychangeevent;
                if (focuschangeevent.getType() == FocusChangeEvent.Type.FOCUS_GAINED
                        && focuschangeevent.getSource() instanceof PrintModel) {
                    // Detaches matrixListener from the model the chooser currently shows, before
                    // the chooser is pointed at the focused section's model.
                    if (matrixSelectionModel != null) {
                        matrixSelection.getModel().removeListener(matrixListener);
                    }

                    // Casts the view to PrintablePanel; initListeners registers this listener only
                    // when the view has that type.
                    PrintableViewingSection[] vs = ((PrintablePanel) previewModel.getView()).getSections();
                    int j = vs.length;
                    for (int i = 0; i < j; i++) {
                        if (focuschangeevent.getSource() != vs[i].getViewingSection()) {
                            // deactivate all other sections
                            vs[i].getViewingSection().deactivate();
                        } else {
                            // The focused section keeps its state if it is already active;
                            // otherwise activate(0) starts it at index 0.
                            if (!vs[i].getViewingSection().isActive()) {
                                // activate the first page
                                vs[i].getViewingSection().activate(0);
                            }
                        }
                    }

                    currentView = (PrintModel) focuschangeevent
                            .getSource();
                    if (currentView != null) {
                        matrixSelection.setModel2(currentView.getMatrixModel());
                        currentView.getMatrixModel().addListener(matrixListener);
                    }
                }
            }
        }
    };

    /**
     * @param theView Model.
     * @param ppcs    Printer Configuration.
     * @param pj      Printerjob.
     * @param parent  Owner frame.
     */
    public PrintPreviewDialog(PageModel theView,
                              ClientPrinterConfiguration[] ppcs, PrintService2 pj, Frame parent) {
        super(parent);
        initialize(theView, ppcs, pj);
    }

    /**
     * Same setup as the Frame constructor, for a dialog parent.
     */
    public PrintPreviewDialog(PageModel theView,
                              ClientPrinterConfiguration[] ppcs, PrintService2 pj, Dialog parent) {
        super(parent);
        initialize(theView, ppcs, pj);
    }

    /**
     * Stores the model, print job and configurations before setupDialog, because the panel
     * builders read all three while the frontend is created.
     */
    private void initialize(PageModel theView,
                            ClientPrinterConfiguration[] ppcs, PrintService2 pj) {
        ComponentNamer.setComponentName(this, "PrintPreview");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // register custom actions and setup frontend
        this.actionResources = ResourceManager
                .getRegistry(ResourceKey.PRINTPREVIEWDIALOG);
        this.previewModel = theView;
        this.printJob = pj;
        this.printerConfigurations = ppcs;

        setupDialog();
        setEnabledFlag(true);
        setCursor(CursorFactory.getDefaultCursor());
    }

    /**
     * Pushes the language to the preview panel and selects the matching unit radio. The cm and
     * inch listeners call it after they change the language, and setupDialog calls it once. Both
     * radios exist by then, because createUnitPanel runs in either mode.
     */
    final void updateLanguage() {
        previewPanel.setLanguage(language);
        if ("en".equals(language)) {
            inchRadio.setSelected(true);
        } else {
            cmRadio.setSelected(true);
        }
        logger.debug("Measurement update");
    }

    /**
     * Called from showDialog. It sets the title from the print job name and the unit tooltips,
     * restores the key image checkbox in paper mode, and reads the locale language again.
     */
    private void localize2() {
        logger.debug("localize() started");
        // Show the PrintJob Name in the Printpreviewtitle.
        String title = resources.getResourceString("druckvorschau") + " - "
                + printJob.getPrinterJob().getJobName();
        super.setName(title);
        super.setTitle(title);

        cmRadio.setToolTipText(resources.getResourceString("tooltip.masseinheitcm"));
        inchRadio.setToolTipText(resources.getResourceString("tooltip.masseinheitinch"));

        if (!isDicomMode()) {
            // Boolean.getBoolean is true only when the system property holds "true", so the
            // checkbox starts with the flag updateKeyImageMarker saved last and is unchecked when
            // none was saved.
            boolean b = Boolean
                    .getBoolean("com.fenvonor.print.paper.keyimage.marker");
            keyImagesCheck.setSelected(b);
            previewModel.setPrintKeyImages(keyImagesCheck.isSelected());
            updateKeyImageMarker(keyImagesCheck.isSelected());
        }

        language = resources.getCurrentLocale().getLanguage();

        logger.debug("localize() finished");
    }

    /**
     * @return ClientPrinterConfiguration instance.
     */
    public ClientPrinterConfiguration getCurrentPrinterConfiguration() {
        // Returns null when there are no configurations, which happens in paper mode; otherwise
        // currentPrinterIndex is expected to lie inside the array.
        if (printerConfigurations != null && printerConfigurations.length > 0) {
            return printerConfigurations[currentPrinterIndex];
        } else {
            return null;
        }
    }

    /**
     * Creates frontend and layout.
     */
    private void buildFrontend() {

        // Checks the calling thread with EventDispatchChecker before any Swing component is
        // created.
        EventDispatchChecker.checkEventDispatchThreadWarn();

        // True size mode hides the apply-to, series, viewing action and zoom panels in both modes,
        // and the translate, colour and key image panels in paper mode. The matrix panel is also
        // disabled there, by createImageMatrixPanel.
        boolean isTrueSize = isTrueSizeMode();

        // Sets the first unit choice: "en" locales start with inches and others with cm once
        // updateLanguage runs.
        language = resources.getCurrentLocale().getLanguage();

        if (isDicomMode()) {
            // Creates printerCombo and sorts printerConfigurations, so the index 0 that
            // loadPrinterConfiguration uses below matches the combo's first name.
            printerNamePanel = createPrinterNamePanel();
            filmSizePanel = createFilmSizePanel();
            orientationPanel = createOrientationPanel();
        } else {
            // keyImagesCheck exists only in paper mode; localize2 and initListeners guard their
            // use of it with isDicomMode.
            keyImagesPanel = createKeyImagesPanel();
        }

        // The colour panel must be built before the matrix panel, because createImageMatrixPanel
        // calls createMatrixModel, which reads and sets colorCombo.
        colorPanel = createColorPanel();
        descriptionPanel = createDescriptionPanel();
        pageNavPanel = createPageNavPanel();
        imageMatrixPanel = createImageMatrixPanel();
        buttonPanel = createButtonPanel();
        viewingActionsPanel = createViewingActionsPanel();
        zoomPanel = createZoomPanel();
        seriesPanel = createSeriesPanel();
        translatePanel = createTranslatePanel();

        // Side bar without its header, so the panels stack directly under the scroll pane's top.
        contentPanel = new PreviewContentPanel();

        if (isDicomMode()) {
            // Fills the orientation and film size combos from the first configuration and then
            // runs updateFilmSizeAndOrientation. That run rebuilds matrixSelectionModel and needs
            // the model and chooser that createImageMatrixPanel made above.
            loadPrinterConfiguration(0);

            contentPanel.addComponent(printerNamePanel, "growx");
            contentPanel.addComponent(orientationPanel, "growx");
            contentPanel.addComponent(filmSizePanel, "growx");

            // The enabled state is set by createImageMatrixPanel: only for display modes 1, 2 or 3
            // of the first section and outside true size mode.
            if (imageMatrixPanel.isEnabled()) {
                contentPanel.addComponent(imageMatrixPanel, "growx");
            }
            // The apply-to combo comes from createSeriesPanel and exists only when that method
            // found a function panel, which is also what makes seriesPanel non-null.
            if (seriesPanel != null && !isTrueSize) {
                contentPanel.addComponent(createApplyToPanel(), "growx");
                contentPanel.addComponent(seriesPanel, "growx");
            }
            if (viewingActionsPanel != null && !isTrueSize) {
                contentPanel.addComponent(viewingActionsPanel, "growx");
            }
            if (zoomPanel != null && !isTrueSize) {
                contentPanel.addComponent(zoomPanel, "growx");
            }
            contentPanel.addComponent(descriptionPanel, "growx");
            // In DICOM mode the unit radios sit below the OK and cancel buttons; in paper mode
            // they sit inside the translate panel instead.
            buttonPanel.add(new JSeparator(JSeparator.HORIZONTAL), "growx");
            buttonPanel.add(createUnitPanel(), "growx, center");

        } else {
            contentPanel.addComponent(createPrinterPanel(), "growx");

            if (!isTrueSize) {
                contentPanel.addComponent(translatePanel, "growx, center");
                contentPanel.addComponent(colorPanel, "growx");
            }
            if (keyImagesPanel.isEnabled() && !isTrueSize) {
                contentPanel.addComponent(keyImagesPanel, "growx");
            }
            if (imageMatrixPanel.isEnabled()) {
                contentPanel.addComponent(imageMatrixPanel, "growx");
            }
            if (seriesPanel != null && !isTrueSize) {
                contentPanel.addComponent(createApplyToPanel(), "growx");
                contentPanel.addComponent(seriesPanel, "growx");
            }
            if (viewingActionsPanel != null && !isTrueSize) {
                contentPanel.addComponent(viewingActionsPanel, "growx");
            }
            if (zoomPanel != null && !isTrueSize) {
                contentPanel.addComponent(zoomPanel, "growx");
            }
        }
        contentPanel.addComponent(buttonPanel, "growx");
        contentPanel.setBorder(CezanneBorderFactory.createMatteBorder(0, 1, 0,
                0, Palette.SEPARATOR_BACKGROUND));

        // Preview of the model's pages. buildFrontend places it in the centre and dispose releases
        // it.
        previewPanel = new PrintPreviewPanel(previewModel);

        previewPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        previewPanel.setAlignmentY(Component.TOP_ALIGNMENT);

        // In DICOM mode every selected section that is not a SimplePrintableViewingSection is
        // switched to non-interactive.
        if (isDicomMode()) {
            Iterator iterator = getSelectedComponents();
            while (iterator.hasNext()) {
                final PrintableViewingSection pvs = (PrintableViewingSection) iterator
                        .next();

                if (pvs instanceof SimplePrintableViewingSection) {
                    continue;
                } else {
                    ((PrintModel) pvs.getViewingSection())
                            .setInteractive(false);
                }
            }
        }

        ((PreviewContentPanel) this.contentPanel).updateSpacer();

        // The side bar scrolls only vertically and sits east; the preview panel takes all
        // remaining space.
        JPanel basePanel = new JPanel(new CezanneMigLayout("fill"));

        JScrollPane contentScrollPanel = new JScrollPane(contentPanel);

        contentScrollPanel
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        contentScrollPanel
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        basePanel.add(contentScrollPanel, "east");
        basePanel.add(previewPanel, "push, grow");
        // For an ImagePrintJob the preview panel moves into a wrapper with page navigation below
        // it. Adding it to temp takes it out of basePanel, because a Swing component has only one
        // parent.
        if (previewModel instanceof ImagePrintJob) {
            JPanel temp = new JPanel(new CezanneMigLayout("fill"));
            temp.add(previewPanel, "push, grow");
            temp.add(pageNavPanel, "south");
            basePanel.add(temp, "push, grow");
            updatePageNavigation();
        }

        // Models that ask to be centred on opening get their print object centred before the
        // window is shown.
        if (previewModel.isCenterOnOpen()) {
            previewModel.centerPrintObject();
        }

        Container contentPane = getContentPane();
        final JComponent component = (JComponent) contentPane;
        // Border colour equals the content pane's background, so the border shows only as spacing.
        component.setBorder(CezanneBorderFactory.createLineBorder(
                contentPane.getBackground(), BORDER_WIDTH));
        contentPane.add(basePanel);
        // On opening, windowListener activates the general tab and runs the maximum scale action.
        addWindowListener(windowListener);
        logger.debug("Frontend initialized");
    }

    /**
     * Paper mode printer controls: a select-printer button (PrintAction), the dpi combo and a
     * printer options button (PageSetupAction), each bound through the command keys registered in
     * registerActions.
     */
    private JPanel createPrinterPanel() {
        JPanel printerPanel = new JPanel(new CezanneMigLayout("fillx, hidemode 3"));
        printerPanel.add(actionResources.createButton("CMD_SELECT_PRINTER"), "growx, wrap");
        printerPanel.add(createDpiCombo(), "split, growx");
        printerPanel.add(new JLabel("dpi"), "wrap");
        printerPanel.add(actionResources.createButton("CMD_PRINTER_OPTIONS"), "growx");

        return actionResources.createCollapsiblePanel("border_printer", printerPanel);
    }

    /**
     * Wraps applyToCombo, which createSeriesPanel took from the function panel; callers build this
     * panel only when seriesPanel is non-null.
     */
    private JPanel createApplyToPanel() {
        JPanel panel = new JPanel(new CezanneMigLayout("center, fillx, hidemode 3"));
        panel.add(applyToCombo, "growx, pushx");
        return ResourceManager.getRegistry(ResourceKey.VB_GENERALPANEL_SUB)
                .createCollapsiblePanel("CMD_COLLAPSE_APPLYTO_PANEL", panel);
    }

    /**
     * Returns null when the view has no sections. Otherwise it adds one toggle button per primary
     * left mouse action; the buttons share a ButtonGroup so only one is selected, and the first
     * action starts selected.
     */
    private JPanel createViewingActionsPanel() {
        if (!getSelectedComponents().hasNext()) {
            return null;
        }

        ResourceActionRegistry reg = ResourceManager
                .getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
        JPanel panel = new JPanel(new CezanneMigLayout(
                "center, insets 0, hidemode 1,"
                        + "gapx 8, gapy 3, wrap 3"));
        ButtonGroup group = new ButtonGroup();
        List<LeftMouseButtonActions.MouseAction> actions = LeftMouseButtonActions
                .primaryActions();
        for (LeftMouseButtonActions.MouseAction mouseaction : actions) {
            final JToggleButton button = reg
                    .createToggleButton(mouseaction.getCommandKey());
            group.add(button);
            panel.add(button);
        }
        reg.getAction(actions.get(0).getCommandKey()).setSelected(true);
        return reg.createCollapsiblePanel("CMD_MENUACTION", panel);
    }

    /**
     * Returns null when the view has no sections. Fit to screen and reset are always offered; true
     * size zoom is offered only in paper mode.
     */
    private JPanel createZoomPanel() {
        if (!getSelectedComponents().hasNext()) {
            return null;
        }
        final JPanel zoomPanel = new JPanel(new CezanneMigLayout(
                "center, insets 0, hidemode 1,"
                        + "gapx 8, gapy 3, wrap 3"));
        ResourceActionRegistry rar = ResourceManager
                .getRegistry(ResourceKey.VB_ZOOM);
        zoomPanel.add(rar.createButton("CMD_ZOOMFITTOSCREEN"));
        if (!isDicomMode()) {
            zoomPanel.add(rar.createButton("CMD_ZOOMTRUESIZE"));
        }
        zoomPanel.add(ResourceManager.getRegistry(ResourceKey.VB_GENERALPANEL_SUB)
                .createButton("CMD_RESET"));
        return actionResources.createCollapsiblePanel("generalPanel", zoomPanel);
    }

    /**
     * Uses the first selected section. It binds the viewer's function panel manager to that
     * section and its first viewport, takes the general tab content of the function panel picked
     * from the manager's set, and hooks dicomWindowListener and the apply-to listener. It returns
     * null when there are no sections or no function panel.
     */
    private JPanel createSeriesPanel() {
        Iterator iterator = getSelectedComponents();
        if (!iterator.hasNext()) {
            return null;
        }
        PrintableViewingSection mp = ((PrintableViewingSection) iterator
                .next());

        // seriesContext is overwritten here with the first section's main accessor, which later
        // drives applyToSeries and printer name lookup.
        seriesContext = (mp.getViewingSection()).getMainAccessor();
        FunctionPanelManager functionPanelManager = seriesContext.getViewerFunctions();
        ImageViewportModel mvpc = mp.getViewingSection().getViewport(0);

        functionPanelManager.setModel(mvpc);
        functionPanelManager.setPanelModel(mp.getViewingSection());
        HashSet<FunctionPanel> listeners = functionPanelManager.getPanelListeners();
        // The loop that follows has an empty body: its update clause assigns each element in turn,
        // leaving the one iterated last, or null for an empty set.
        FunctionPanel functionpanel = null;
        // keeps the last registered function panel
        for (Iterator<FunctionPanel> i = listeners.iterator(); i.hasNext(); functionpanel = i
                .next()) {
        }
        JPanel generalF = null;
        if (functionpanel != null) {
            generalPanelTab = functionpanel.getGeneralPanelTab();
            generalF = generalPanelTab.getContentPanel();
            ImageViewportModel s = mvpc;
            // Listeners are attached only when the viewport has an enhanced image; currentSeries
            // otherwise stays null, and dispose checks for that.
            if (s.hasEnhancedImage()) {
                currentSeries = s.getImageState();

                currentSeries.getDicomImage().addPropertyChangeListener(
                        dicomWindowListener);
                currentSeries.getActiveSeries().addPropertyChangeListener(
                        dicomWindowListener);
                currentSeries.addPropertyChangeListener(dicomWindowListener);
            }
            // The same combo is shared with the function panel; applyToListener is removed again
            // in dispose.
            applyToCombo = functionpanel.getApplyToCombo();
            applyToListener = new ApplyToListener();
            applyToCombo.addItemListener(applyToListener);
        }
        return generalF;
    }

    /**
     * Editable combo listing 150, 200 and 300, with the model's current dpi selected. A dpi not in
     * the list becomes the shown value with selected index -1. No listener is attached yet, so
     * this preselection is not checked.
     */
    private JComboBox createDpiCombo() {
        dpiCombo = new JComboBox();
        dpiCombo.setEditable(true);
        dpiCombo.addItem("150");
        dpiCombo.addItem("200");
        dpiCombo.addItem("300");
        dpiCombo.setSelectedItem(String.valueOf(previewModel.getDpi()));
        dpiCombo.setToolTipText(resources.getResourceString("printjob.dpi.tooltip"));
        return dpiCombo;
    }

    /**
     * The panel is enabled only when the view has sections, and buildFrontend skips a disabled key
     * image panel.
     */
    private JPanel createKeyImagesPanel() {
        keyImagesCheck = actionResources.createCheckBox("printKeyImages");
        keyImagesCheck.setEnabled(true);
        final JPanel abox = new JPanel(new CezanneMigLayout("fillx"));
        abox.add(keyImagesCheck, "center");
        abox.setEnabled(getSelectedComponents().hasNext());

        final JPanel panel = actionResources.createCollapsiblePanel("keyImages", abox);
        panel.setEnabled(abox.isEnabled());
        return panel;
    }

    /**
     * Needs at least one selected section, whose viewer supplies seriesContext. Names and
     * configurations are sorted with the same case-insensitive order, so combo index i names
     * configuration i. For example, configurations named "b" and "A" give the combo "A", "b" and
     * the array in the same order.
     */
    private JPanel createPrinterNamePanel() {
        printerCombo = new JComboBox();

        Iterator iterator = getSelectedComponents();

        PrintModel vs2 = (PrintModel) (((PrintableViewingSection) iterator
                .next()).getViewingSection());
        seriesContext = vs2.getViewer().getMainAccessor();

        Vector pv = new Vector();
        for (int i = 0; i < printerConfigurations.length; i++) {
            pv.add(printerConfigurations[i].getName());
        }
        List dummy = pv;
        Collections.sort(dummy, String.CASE_INSENSITIVE_ORDER);
        Arrays.sort(printerConfigurations, new PrinterNameComparator(this));

        for (int i = 0; i < printerConfigurations.length; i++) {
            printerCombo.addItem(dummy.get(i));
        }

        final JPanel abox = new JPanel(new CezanneMigLayout("fillx"));
        printerCombo.setToolTipText(resources.getResourceString("printerName.TOOLTIP"));
        abox.add(printerCombo, "growx, center");
        return actionResources.createCollapsiblePanel("printerName", abox);

    }

    private JPanel createDescriptionPanel() {
        final JPanel abox = new JPanel(new CezanneMigLayout("fillx"));
        descriptionArea = new JTextArea();
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setRows(2);
        abox.add(new JScrollPane(descriptionArea), "growx, center");
        return actionResources.createCollapsiblePanel("psdescription", abox);
    }

    /**
     * Starts from the first section's matrix dimension when its display mode is 1, 2 or 3, and
     * from 1 by 1 otherwise. The chooser is enabled only outside true size mode. The method
     * returns null when there are no sections, and creates the chooser and matrixSelectionModel
     * only when a function panel exists.
     */
    private JPanel createImageMatrixPanel() {
        int c = 1;
        int r = 1;
        boolean enabled = false;
        PrintableViewingSection firstvp = null;
        if (previewModel.getView() instanceof PrintableViewingSection) {
            firstvp = (PrintableViewingSection) previewModel.getView();
        } else if (previewModel.getView() instanceof PrintablePanel) {
            firstvp = ((PrintablePanel) previewModel.getView()).getSections()[0];
        }

        if (null != firstvp) {
            int display = firstvp.getDisplayMode();
            if (display == 2
                    || display == 1
                    || display == 3) {
                enabled = !isTrueSizeMode();
                MatrixDim dim = firstvp.getViewingSection().getMatrixModel().getDim();
                c = dim.getCols();
                r = dim.getRows();
            }
        }

        Iterator i = getSelectedComponents();
        if (!i.hasNext()) {
            return null;
        }
        seriesContext = ((PrintableViewingSection) i.next())
                .getViewingSection().getMainAccessor();
        FunctionPanelManager functionPanelManager = seriesContext.getViewerFunctions();

        HashSet listeners = functionPanelManager.getPanelListeners();

        FunctionPanel functionpanel = null;

        // Same last-iterated pick as createSeriesPanel; here only whether a panel exists matters.
        Iterator j = listeners.iterator();
        while (j.hasNext()) {
            functionpanel = (FunctionPanel) j.next();
        }

        imageMatrixPanel = new JPanel(new CezanneMigLayout("fillx"));
        if (functionpanel != null) {
            // The starting dimension is the first section's matrix, which createMatrixModel may
            // replace with 1 by 1 when the active printer does not allow it.
            matrixSelectionModel = createMatrixModel(new MatrixDim(r, c));
            matrixSelection = new ImageMatrixPanel(matrixSelectionModel, actionResources);
            imageMatrixPanel.add(matrixSelection, "growx, center");
            matrixSelection.setEnabled(enabled);
            imageMatrixPanel.setEnabled(enabled);
        }
        final JPanel panel = actionResources.createCollapsiblePanel("imageMatrix",
                imageMatrixPanel);
        panel.setEnabled(imageMatrixPanel.isEnabled());
        return panel;
    }

    /**
     * Returns false when no model is set, which is the state dispose leaves behind.
     */
    private boolean isTrueSizeMode() {
        return previewModel != null
                && previewModel.getPrintMode() == PageModel.TRUE_SIZE_MODE;
    }

    /**
     * Builds the matrix model for the given dimension. With a printer configuration, the allowed
     * sizes come from the display format range for the selected film size and orientation. An
     * allowed dimension is stored as the configuration's selection; a disallowed one is reported
     * and replaced by 1 by 1. Without a configuration no allowed-size check is made here, and the
     * dimension is applied directly. In both cases the shared matrixListener ends up on the
     * returned model.
     */
    private MatrixSelectionModel createMatrixModel(MatrixDim dim) {
        // Removes the shared listener from the model being replaced, so the discarded model no
        // longer notifies it.
        if (matrixSelectionModel != null) {
            matrixSelectionModel.removeListener(matrixListener);
        }

        MatrixSelectionModel model;
        ClientPrinterConfiguration config = getCurrentPrinterConfiguration();
        if (config != null) {
            String filmSize = null;
            if (config.getFilmSizeID() != null) {
                filmSize = (String) config.getFilmSizeID().getSelectedValue();
            }
            String orientation = null;
            if (config.getOrientation() != null) {
                orientation = (String) config.getOrientation().getSelectedValue();
            }
            // A film size or orientation that is absent from the configuration reaches this range
            // lookup as null.
            DisplayFormatRangeSelectedSet ds = getCurrentPrinterConfiguration()
                    .getDisplayFormat().getDisplayFormatRangeSelectedSet(filmSize,
                            orientation);
            model = new ValueMatrixSelectionModel(ds.getValues(), dim);
            boolean isAllowed = model.isAllowed(dim);
            // Selects the combo's last entry, black, and applies it as the preview background
            // whenever a configuration is present.
            colorCombo.setSelectedIndex(colorCombo.getItemCount() - 1);

            previewModel.setBackgroundColor((Color) colorCombo.getSelectedItem());
            if (isAllowed) {
                printerConfigurations[currentPrinterIndex].getDisplayFormat().setSelectedValue(dim);
            } else {
                // Fallback 1 by 1: it is reported to the user, set on the new model and pushed to
                // the configuration and the view through updateMatrix2.
                MatrixDim selected = new MatrixDim(1, 1);
                showMatrixNotSupported(selected.getRows(), selected.getCols());
                model.setDim(selected.getRows(), selected.getCols());
                updateMatrix2(selected.getRows(), selected.getCols());
            }
        } else {
            // Without a configuration, as in paper mode, the background follows the colour combo
            // and the grid is applied at once through updateMatrix2.
            model = new DefaultMatrixSelectionModel(dim.getRows(),
                    dim.getCols());
            previewModel.setBackgroundColor((Color) colorCombo.getSelectedItem());
            previewModel.setPageFormat(previewModel.getPageFormat());
            updateMatrix2(dim.getRows(), dim.getCols());
        }

        // Printers that support the requested image size switch the current matrix view to true
        // size, whatever dimension was chosen.
        if (printerConfigurations != null
                && printerConfigurations.length > currentPrinterIndex
                && printerConfigurations[currentPrinterIndex] != null
                && printerConfigurations[currentPrinterIndex]
                .isSupportsRequestedImageSize()) {
            final PrintModel mv = getCurrentMatrixView();
            if (mv != null) {
                mv.getMatrixView().setTrueSize(true);
            }
        }

        model.addListener(matrixListener);

        return model;
    }

    /**
     * Applies a rows by cols grid. It stores the grid as the display format selection when a
     * configuration exists, sets it on the current matrix view, refreshes layout and page
     * navigation, and applies the combo background and the current page again. When there is no
     * matrix view, it returns right after storing.
     */
    void updateMatrix2(int rows, int cols) {
        if (printerConfigurations != null
                && printerConfigurations.length > currentPrinterIndex
                && printerConfigurations[currentPrinterIndex] != null) {
            printerConfigurations[currentPrinterIndex].getDisplayFormat()
                    .setSelectedValue(rows, cols);
        }

        PrintModel mv = getCurrentMatrixView();
        if (mv == null) {
            return;
        }
        logger.debug("updateMatrix(rows=" + rows + ",cols=" + cols + ")");
        mv.setMatrix(rows, cols);
        previewModel.refreshLayout();
        updatePageNavigation();
        previewModel.setBackgroundColor((Color) colorCombo.getSelectedItem());
        // Checks currentPage again against the view after the layout refresh, and refreshes key
        // image render settings.
        applyPageChange(currentPage);
        doLayout();
        this.previewModel.setBackgroundColor((Color) colorCombo.getSelectedItem());
        repaint();
    }

    /**
     * For a PrintablePanel, returns the focused section, or the first section before any focus
     * event. For a single section, returns its viewing section; for any other view, null.
     */
    private PrintModel getCurrentMatrixView() {
        PrintModel mv = null;
        if (previewModel.getView() instanceof PrintablePanel) {
            mv = currentView;
            if (mv == null) {
                final PrintablePanel vp = (PrintablePanel) previewModel
                        .getView();
                mv = (PrintModel) vp.getSections()[0]
                        .getViewingSection();
            }
        } else if (previewModel.getView() instanceof PrintableViewingSection) {
            mv = (PrintModel) (((PrintableViewingSection) previewModel
                    .getView()).getViewingSection());
        }
        return mv;
    }

    /**
     * Placeholder entries; loadPrinterConfiguration replaces them with the configuration's
     * orientations, or with a single "DEFAULT" when the configuration has no orientation option.
     */
    private JPanel createOrientationPanel() {
        orientationCombo = new JComboBox();
        orientationCombo.addItem("Portrait");
        orientationCombo.addItem("Landscape");
        final JPanel abox = new JPanel(new CezanneMigLayout("fillx"));
        abox.add(orientationCombo, "growx, center");
        orientationCombo.setToolTipText(resources.getResourceString("pageOrientation.TOOLTIP"));
        return actionResources.createCollapsiblePanel("pageOrientation", abox);
    }

    /**
     * Placeholder entries; loadPrinterConfiguration replaces them with the configuration's film
     * sizes, or with a single "DEFAULT" when there are none.
     */
    private JPanel createFilmSizePanel() {
        filmSizeCombo = new JComboBox();
        filmSizeCombo.addItem("A3");
        filmSizeCombo.addItem("A4");
        final JPanel abox = new JPanel(new CezanneMigLayout("fillx"));
        abox.add(filmSizeCombo, "growx, center");
        filmSizeCombo.setToolTipText(resources.getResourceString("weitereoptionen.TOOLTIP"));
        return actionResources.createCollapsiblePanel("weitereoptionen", abox);
    }

    /**
     * okPrintButton is kept because showDialog makes it the default button and gives it focus, and
     * the print screen key clicks it.
     */
    private JPanel createButtonPanel() {
        final JPanel abox = new JPanel(new CezanneMigLayout("fillx, wrap"));

        okPrintButton = actionResources.createButton("CMD_OK_PRINT");
        abox.add(okPrintButton, "growx, center");
        abox.add(actionResources.createButton("CMD_CANCEL_PRINT"), "growx, center");
        return abox;
    }

    /**
     * @return array of Selected PrintableViewingSections.
     */
    final PrintableViewingSection[] getSelectedPanels() {

        PrintableViewingSection[] selectedPanels = null;
        final Component view = previewModel.getView();
        if (view instanceof PrintablePanel) {
            selectedPanels = ((PrintablePanel) view).getSections();
        } else if (view instanceof PrintableViewingSection) {
            selectedPanels = new PrintableViewingSection[1];
            selectedPanels[0] = (PrintableViewingSection) view;
        }

        return selectedPanels;
    }

    /**
     * Listens to the first section's page scroll model, with the section cast to ViewerGridPanel,
     * so that scrolling the grid updates currentPage.
     */
    private JPanel createPageNavPanel() {
        Iterator i = getSelectedComponents();
        if (i.hasNext()) {
            ((ViewerGridPanel) i.next())
                    .getLayoutModel().getPageScrollModel()
                    .addChangeListener(new PageScrollListener(this));
        }
        final JPanel abox = new JPanel(new CezanneMigLayout("center"));
        pageFirstButton = actionResources.createButton("pageNavFirstAction");
        abox.add(pageFirstButton);
        pagePrevButton = actionResources.createButton("pageNavPrevAction");
        abox.add(pagePrevButton);
        pageNextButton = actionResources.createButton("pageNavNextAction");
        abox.add(pageNextButton);
        pageLastButton = actionResources.createButton("pageNavLastAction");
        abox.add(pageLastButton);
        // Text is set by updatePageNavigation, for example " <page word> 2 / 5", or left empty for
        // models that are not image jobs.
        pageLabel = new JLabel("");
        abox.add(pageLabel);
        return abox;
    }

    /**
     * The ButtonGroup keeps exactly one unit selected once one is set. The method runs once per
     * mode, from buildFrontend in DICOM mode or from createTranslatePanel in paper mode, so both
     * radios always exist before updateLanguage.
     */
    private JPanel createUnitPanel() {
        ButtonGroup radios_unit = new javax.swing.ButtonGroup();

        cmRadio = new JRadioButton("cm");
        radios_unit.add(cmRadio);
        inchRadio = new JRadioButton("inch");
        radios_unit.add(inchRadio);

        cmRadio.addActionListener(new CmUnitListener(this));

        inchRadio.addActionListener(new InchUnitListener(this));

        final JPanel abox = new JPanel(new CezanneMigLayout("fillx"));
        abox.add(cmRadio, "growx");
        abox.add(inchRadio, "growx");
        return abox;
    }

    /**
     * The arrows form a cross at cells (1,0), (0,1), (1,1), (2,1) and (1,2), with the scale
     * buttons in row 4, and the panel starts collapsed. The buttons are created in both modes,
     * because the key listener clicks them; buildFrontend shows the panel only in paper mode
     * outside true size mode.
     */
    private JPanel createTranslatePanel() {
        smallerScaleButton = actionResources.createButton("smallerScalePrintObjectAction");
        biggerScaleButton = actionResources.createButton("biggerScalePrintObjectAction");
        maximumScaleButton = actionResources.createButton("maximumScalePrintObjectAction");

        leftTranslateButton = actionResources.createButton("leftTranslatePrintObjectAction");
        rightTranslateButton = actionResources.createButton("rightTranslatePrintObjectAction");
        upTranslateButton = actionResources.createButton("upTranslatePrintObjectAction");
        downTranslateButton = actionResources.createButton("downTranslatePrintObjectAction");
        centerTranslateButton = actionResources.createButton("centerTranslatePrintObjectAction");

        translatePanel = new JPanel(new CezanneMigLayout("center"));

        translatePanel.add(upTranslateButton, "cell 1 0");
        translatePanel.add(leftTranslateButton, "cell 0 1");
        translatePanel.add(centerTranslateButton, "cell 1 1");
        translatePanel.add(rightTranslateButton, "cell 2 1");
        translatePanel.add(downTranslateButton, "cell 1 2");
        translatePanel.add(smallerScaleButton, "cell 0 4");
        translatePanel.add(biggerScaleButton, "cell 1 4");
        translatePanel.add(maximumScaleButton, "cell 2 4");
        if (!isDicomMode()) {
            translatePanel.add(createUnitPanel(),
                    "newline, growx, spanx 3, center");
        }
        final CollapsiblePanel collapsiblePanel = (CollapsiblePanel) actionResources
                .createCollapsiblePanel("border_pageOrientation", translatePanel);
        collapsiblePanel.collapse();
        return collapsiblePanel;
    }

    /**
     * Offers nine greys from 255 down to 0 in steps of 31.875, truncated to ints. It preselects
     * the grey whose red value is closest to a preferred colour from a system property, or else
     * closest to the model's current background, and applies that grey to the model at once.
     */
    private JPanel createColorPanel() {
        final DefaultComboBoxModel defaultcomboboxmodel = new DefaultComboBoxModel();
        colorCombo = new JComboBox(defaultcomboboxmodel);
        colorCombo.setEditable(true);
        final ColorComboRenderer colorcomborenderer = new ColorComboRenderer(
                colorCombo);
        colorCombo.setRenderer(colorcomborenderer);
        colorCombo.setEditor(colorcomborenderer);

        double i = 255;
        int shortestDistance = Integer.MAX_VALUE;
        int canditate = 0;
        final Color d = previewModel.getBackgroundColor();
        Color c;
        int candidateDistance;
        boolean hasColorPreferecen = false;
        c = null;
        // The dialog's own property, written by BackgroundColorAction, wins over the paper
        // background property; "no_value" stands for an absent property.
        String colorDefinition = System.getProperty(
                "Print.Preview.Dialog.Backgorund.Color", "no_value");
        if ("no_value".equalsIgnoreCase(colorDefinition)) {
            colorDefinition = System.getProperty(
                    "com.fenvonor.print.paper.background.color", "no_value");
        }
        if (!"no_value".equalsIgnoreCase(colorDefinition)) {
            hasColorPreferecen = true;
            // Color.decode accepts forms such as "#808080" and throws NumberFormatException for a
            // malformed value.
            c = Color.decode(colorDefinition);
        }
        // grey levels from white to black; selects the one closest to the current or preferred color
        for (int j = 0; i >= 0; i -= 31.875) {
            // The loop runs nine times, for i = 255, 223.125, …, 31.875 and 0, and j counts
            // entries, so canditate is a combo index. For example, a preferred red of 130 is 3
            // away from entry 4, which is 127, the smallest distance, so index 4 is chosen.
            colorCombo.addItem(new Color((int) i, (int) i, (int) i));
            candidateDistance = Math.abs(((int) i) - d.getRed());
            if (hasColorPreferecen && c != null) {
                candidateDistance = Math.abs(((int) i) - c.getRed());
            }
            // Strict less-than keeps the earlier, lighter grey on a tie: a red of 143 is 16 away
            // from both 159 and 127, and 159 is picked.
            if (candidateDistance < shortestDistance) {
                shortestDistance = candidateDistance;
                canditate = j;
            }
            j++;
        }

        colorCombo.setSelectedIndex(canditate);
        previewModel.setBackgroundColor((Color) colorCombo.getSelectedItem());

        colorCombo.setToolTipText(resources.getResourceString("farbwahl.TOOLTIP"));
        final JPanel abox = new JPanel(new CezanneMigLayout("fillx"));
        abox.add(colorCombo, "growx, center");
        return actionResources.createCollapsiblePanel("farbwahl", abox);
    }

    /**
     * Decided only by the first configuration slot. Builders, listeners, showDialog and setVisible
     * all call it to choose panels, listeners and the bounds property key.
     */
    final boolean isDicomMode() {
        return this.printerConfigurations != null
                && this.printerConfigurations.length > 0
                && this.printerConfigurations[0] != null;
    }

    /**
     * Passes the model's render settings to each selected section's matrix view and resets the
     * cine loop of every viewport of the current matrix view, once per section. getSelectedPanels
     * must return an array here.
     */
    private void refreshKeyImages() {
        final PrintableViewingSection[] selectedPanels = getSelectedPanels();
        for (int i = 0; i < selectedPanels.length; i++) {
            selectedPanels[i].getViewingSection().getMatrixView()
                    .setRenderSettings(previewModel.getRenderSettings());
            PrintModel mv = getCurrentMatrixView();
            for (ImageViewportModel mvpc : mv.getViewports()) {
                mvpc.resetCineLoop();
            }
        }
    }

    /** updates the inner printConfiguration data */
    void storePrinterConfiguration(int index) {
        // Copies the combos' current choices and the matrix dimension into configuration index; a
        // configuration without an orientation or film size option skips that part. Called before
        // switching printers and by the OK action.
        if (null != printerConfigurations) {
            ClientPrinterConfiguration config = this.printerConfigurations[index];
            if (config.getOrientation() != null) {
                config.getOrientation().setSelectedValue(
                        orientationCombo.getSelectedItem());
            }

            if (config.getFilmSizeID() != null) {
                config.getFilmSizeID().setSelectedValue(
                        filmSizeCombo.getSelectedItem());
            }
            config.getDisplayFormat().setSelectedValue(
                    matrixSelectionModel.getDim());
        }
    }

    /** loads the stored Configuration data */
    private void loadPrinterConfiguration(int newPrinter) {
        if (logger.infoIsEnabled()) {
            logger.info(
                    "\n\toldPrinterConfig: " + previousPrinterIndex
                            + "\n\tcurrentPrinterConfig: " + currentPrinterIndex
                            + "\n\rnewPrinter: " + newPrinter + "\n\tcpc: " + printerConfigurations
                            + "\n\tcpc.length: " + printerConfigurations.length + "\n\tcpc[newPrinter]: "
                            + printerConfigurations[newPrinter]);
        }

        // Fills both combos from configuration newPrinter, preferring its stored selection and
        // otherwise selecting the first value and writing it back. When the configuration has no
        // orientation option or no film size values, a single "DEFAULT" item is used. Item
        // listeners are detached during this: buildFrontend calls it before initListeners, and
        // onPrinterChanged removes them first.
        if (printerConfigurations != null && newPrinter < printerConfigurations.length
                && printerConfigurations[newPrinter] != null) {
            ClientPrinterConfiguration config = printerConfigurations[newPrinter];

            // loads available orientations
            orientationCombo.removeAllItems();
            if (config.getOrientation() != null) {
                Object[] oriValues = config.getOrientation().getValues()
                        .toArray();
                for (int i = 0; i < oriValues.length; i++) {
                    orientationCombo.addItem(oriValues[i]);
                }

                if (oriValues.length > 0) {

                    // A stored selection wins; otherwise the first entry is selected and recorded
                    // in the configuration as its choice.
                    Object selecetd = config.getOrientation().getSelectedValue();
                    if (selecetd != null) {
                        orientationCombo.setSelectedItem(selecetd);
                    } else {
                        orientationCombo
                                .setSelectedItem(orientationCombo.getItemAt(0));
                        config.getOrientation().setSelectedValue(
                                orientationCombo.getItemAt(0));
                    }

                }
            } else {
                orientationCombo.addItem("DEFAULT");
                orientationCombo.setSelectedIndex(0);
            }

            // Loads available filmsizes.
            Object[] filmSizeItems = new Object[0];

            filmSizeCombo.removeAllItems();
            if (config.getFilmSizeID() != null
                    && config.getFilmSizeID().getValues() != null) {
                filmSizeItems = config.getFilmSizeID().getValues().toArray();
                for (int i = 0; i < filmSizeItems.length; i++) {
                    filmSizeCombo.addItem(filmSizeItems[i]);
                }
            }

            if (filmSizeItems.length > 0) {
                Object selecetd = config.getFilmSizeID()
                        .getSelectedValue();
                if (selecetd != null) {
                    filmSizeCombo.setSelectedItem(selecetd);
                } else {
                    filmSizeCombo.setSelectedItem(filmSizeCombo.getItemAt(0));
                    config.getFilmSizeID().setSelectedValue(
                            filmSizeCombo.getItemAt(0));
                }
            } else {
                filmSizeCombo.addItem("DEFAULT");
                filmSizeCombo.setSelectedIndex(0);
            }

            // Shows the printer's description text in the read-only description area.
            descriptionArea.setText(config.getDescription());
        }

        // Runs even when newPrinter has no configuration, and then uses whatever the combos
        // already hold.
        updateFilmSizeAndOrientation();
    }

    /**
     * Reads film size and orientation from the combos. When either differs from the last applied
     * pair, it stores them in the configuration, rebuilds the matrix model, sets the page format
     * from FilmUtil and rebuilds the model again. Item listeners are removed first and added back
     * once the update has run.
     */
    final void updateFilmSizeAndOrientation() {
        removeItemListeners();
        if (filmSizeCombo.getModel().getSize() == 0) {
            // empty
            return;
        }

        Object filmObj = filmSizeCombo.getSelectedItem();
        Object oriObj = orientationCombo.getSelectedItem();
        final String filmSize = filmObj.toString();

        // Any value other than "LANDSCAPE", ignoring case, maps to PORTRAIT; this includes
        // "DEFAULT" and an empty selection.
        int currentOrientation = PageFormat.PORTRAIT;
        if (null != oriObj) {
            if (!oriObj.toString().equalsIgnoreCase("DEFAULT")) {
                final String orientation = oriObj.toString();

                if (orientation.equalsIgnoreCase("LANDSCAPE")) {
                    currentOrientation = PageFormat.LANDSCAPE;
                }
            }
        }

        // For example, switching from A4 to A3 while portrait stays: lastFilmSize "A4" differs, so
        // the configuration and both models are updated.
        boolean hasChanged = !filmSize.equals(lastFilmSize)
                || (currentOrientation != lastOrientation);
        if (hasChanged) {
            lastOrientation = currentOrientation;
            lastFilmSize = filmSize;

            final ClientPrinterConfiguration config = getCurrentPrinterConfiguration();
            if (config.getFilmSizeID() != null) {
                config.getFilmSizeID().setSelectedValue(filmSize);
            }

            if (config.getOrientation() != null && oriObj != null) {
                // Stored in upper case, so "Landscape" becomes "LANDSCAPE".
                config.getOrientation().setSelectedValue(
                        oriObj.toString().toUpperCase());
            }

            // The model is rebuilt before and again after the page format change, each time from
            // the previous model's dimension, and the chooser is pointed at each new model.
            matrixSelectionModel = createMatrixModel(matrixSelectionModel
                    .getDim());

            matrixSelection.setModel2(matrixSelectionModel);

            // When FilmUtil returns null, the page format stays unchanged.
            PageFormat pageFormat = FilmUtil.createPageFormat(filmSize,
                    currentOrientation);
            if (previewModel != null && pageFormat != null) {
                previewModel.setPageFormat(pageFormat);
            }

            // create a new Matrixselectionmodel
            matrixSelectionModel = createMatrixModel(matrixSelectionModel
                    .getDim());

            matrixSelection.setModel2(matrixSelectionModel);

        }
        addItemListeners();
    }

    /**
     * Switches to the printer selected in printerCombo. It saves the previous index's settings,
     * loads the new ones and forces a full film size and orientation update; when the index is
     * unchanged, it only adds the listeners back. Combo item events come in deselect and select
     * pairs, so the first event switches printers and the second finds the index unchanged.
     * Printers that support the requested image size put the current matrix view's viewer into
     * true size.
     */
    final void onPrinterChanged() {
        removeItemListeners();
        currentPrinterIndex = printerCombo.getSelectedIndex();
        if (currentPrinterIndex != previousPrinterIndex) {
            storePrinterConfiguration(previousPrinterIndex);
            previousPrinterIndex = currentPrinterIndex;
            loadPrinterConfiguration(currentPrinterIndex);

            // reset lastFilmSize and lastOrientation values to force matrix
            // model update
            lastFilmSize = null;
            // A null lastFilmSize alone already forces hasChanged, because no film size string
            // equals null.
            lastOrientation = 0;

            updateFilmSizeAndOrientation();
        } else {
            addItemListeners();
        }

        // Checked on every event of the pair, so the true size switch and layout update can run
        // twice for one change.
        if (printerConfigurations[currentPrinterIndex] != null
                && printerConfigurations[currentPrinterIndex]
                .isSupportsRequestedImageSize()) {
            getCurrentMatrixView().getViewer().setTrueSize(true);
            getCurrentMatrixView().getMatrixLayout()
                    .update();
        }
    }

    /**
     * Creates each listener once and adds it only when the combo does not already hold it, so
     * repeated calls do not register duplicates. DICOM mode wires the printer, film size and
     * orientation combos; paper mode wires only the dpi combo.
     */
    private void addItemListeners() {
        if (isDicomMode()) {
            if (printerListener == null) {
                printerListener = new PrinterComboListener(this);

            }
            if (!hasItemListener(printerListener, printerCombo)) {
                printerCombo.addItemListener(printerListener);
            }

            if (filmSizeListener == null) {
                filmSizeListener = new FilmSizeComboListener(this);
            }
            if (!hasItemListener(filmSizeListener, filmSizeCombo)) {
                filmSizeCombo.addItemListener(filmSizeListener);
            }

            if (orientationListener == null) {
                orientationListener = new OrientationComboListener(this);
            }
            if (!hasItemListener(orientationListener, orientationCombo)) {
                orientationCombo.addItemListener(orientationListener);
            }
        } else {
            if (dpiListener == null) {
                dpiListener = new DpiComboListener(this);
            }
            if (!hasItemListener(dpiListener, dpiCombo)) {
                dpiCombo.addItemListener(dpiListener);
            }
        }
    }

    /**
     * Compares by identity against each of the combo's registered item listeners.
     */
    private static boolean hasItemListener(ItemListener itemListener, JComboBox combo) {
        ItemListener[] itemListeners = combo.getItemListeners();
        if (itemListeners != null) {
            for (int i = 0; i < itemListeners.length; i++) {
                ItemListener itemListener2 = itemListeners[i];
                if (itemListener2 != null && itemListener2 == itemListener) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each combo and its listener exist only in their own mode. The null checks therefore keep
     * paper mode away from the DICOM combos, and DICOM mode away from the dpi combo, which is
     * never created there.
     */
    private void removeItemListeners() {
        if (filmSizeListener != null) {
            filmSizeCombo.removeItemListener(filmSizeListener);
        }
        if (orientationListener != null) {
            orientationCombo.removeItemListener(orientationListener);
        }
        if (printerListener != null) {
            printerCombo.removeItemListener(printerListener);
        }
        if (dpiCombo != null) {
            dpiCombo.removeItemListener(dpiListener);
        }

    }

    /**
     * Binds each action object to the command key that the panel builders later pass to
     * createButton; setupDialog runs this before buildFrontend.
     */
    private void registerActions() {
        // Preview Actions

        actionResources.register(new PreviousPageAction(this,
                "pageNavPrevAction"));
        actionResources.register(new NextPageAction(this,
                "pageNavNextAction"));
        actionResources
                .register(new FirstPageAction(this, "pageNavFirstAction"));
        actionResources.register(new LastPageAction(this,
                "pageNavLastAction"));

        actionResources.register(new ScaleDownAction(this,
                "smallerScalePrintObjectAction"));
        actionResources.register(new ScaleUpAction(this,
                "biggerScalePrintObjectAction"));
        actionResources.register(new MaximumScaleAction(this,
                "maximumScalePrintObjectAction"));
        actionResources.register(new MoveUpAction(this,
                "upTranslatePrintObjectAction"));
        actionResources.register(new PageMoveDownAction(this,
                "downTranslatePrintObjectAction"));
        actionResources.register(new PageMoveRightAction(this,
                "rightTranslatePrintObjectAction"));
        actionResources.register(new PageMoveLeftAction(this,
                "leftTranslatePrintObjectAction"));
        actionResources.register(new CenterPageAction(this,
                "centerTranslatePrintObjectAction"));
        actionResources.register(new PageSetupAction(this,
                "CMD_PRINTER_OPTIONS"));
        actionResources.register(new PrintAction(this,
                "CMD_SELECT_PRINTER"));
        actionResources.register(new OkPrintAction(this,
                "CMD_OK_PRINT"));
        actionResources.register(new CancelPrintAction(this,
                "CMD_CANCEL_PRINT"));
    }

    /**
     * Shows the "truesizeprintwarning" text as a warning with an empty title; the OK action shows
     * it before accepting a true size print.
     */
    public static void showTrueSizeWarning(Component parentComponent,
                                           IconResourceManager res) {
        final String message = res.getResourceString("truesizeprintwarning");

        String title = "";
        int messageType = JOptionPane.WARNING_MESSAGE;
        VisusOptionPane.showMessageDialog(parentComponent, message, title,
                messageType);
    }

    /**
     * Calls the superclass setVisible directly, which bypasses this class's setVisible override
     * and the bounds saving and content removal it does.
     */
    final void hideDialog() {
        super.setVisible(false);
    }

    /**
     * Attaches the combo item listeners, the background colour action and, in paper mode, the key
     * image action. For a PrintablePanel view it also registers focusListener.
     */
    private void initListeners() {

        addItemListeners();

        colorCombo
                .addActionListener(new BackgroundColorAction(this, "CMD_PRINT_COLORS"));

        if (!isDicomMode()) {
            final KeyImagesAction keyImagesAction = new KeyImagesAction(this,
                    "CMD_PRINT_KEYIMAGES");
            keyImagesCheck.addActionListener(keyImagesAction);
        }
        logger.debug("ActionListeners initialized");
        if (previewModel.getView() instanceof PrintablePanel) {
            final PrintableViewingSection as[] = ((PrintablePanel) previewModel
                    .getView()).getSections();
            PrintableViewingSection avs[] = as;
            int k = avs.length;
            // Registers the same focusListener once per non-null section; dispose unregisters it
            // with the same loop.
            for (int j = 0; j < k; j++) {
                PrintableViewingSection pv = avs[j];
                if (pv != null) {
                    EventRegistry.register(RVEventGroup.VB_Focus,
                            focusListener);
                }
            }

        }
    }

    /**
     * Returns null when the view is not a PrintPreviewTarget, which makes getSelectedComponents
     * return an empty iterator.
     */
    private PrintPreviewTarget getSelectedTarget() {
        if (previewModel.getView() instanceof PrintPreviewTarget) {
            return (PrintPreviewTarget) previewModel.getView();
        }
        return null;
    }

    /**
     * Iterates over the target's sections; many builders use hasNext() as a test for whether the
     * view has sections.
     */
    private Iterator getSelectedComponents() {
        PrintPreviewTarget target = getSelectedTarget();
        if (target != null) {
            return Arrays.asList(target.getSections()).iterator();
        } else {
            return new ArrayList(0).iterator();
        }
    }

    /**
     * Shows or hides the key image marker on every section, saves the flag in the system property
     * that localize2 reads, and applies the current page again so that key images are refreshed.
     */
    void updateKeyImageMarker(boolean marker) {
        for (Iterator i = getSelectedComponents(); i.hasNext(); ) {
            ((PrintModel) ((PrintableViewingSection) i
                    .next()).getViewingSection()).getKeyImageMarker().setMarkerVisible(marker);
        }
        System.setProperty("com.fenvonor.print.paper.keyimage.marker",
                String.valueOf(marker));
        applyPageChange(currentPage);
    }

    /**
     * Shows the printer dialog and updates the page format if a printer was selected.
     */
    public void printWithDialog() {
        PrintService oldPS = printJob.getPrinterJob().getPrintService();

        if (printJob.getPrinterJob().printDialog()) {
            PrintService newPS = printJob.getPrinterJob().getPrintService();
            PageFormat defaultPf = null;
            // The same service object means the user kept the printer, so the cached page format
            // for this mode is reused. A different service, or an empty cache, falls back to the
            // new printer's default page, and cancelling leaves the format untouched.
            if (oldPS == newPS) {
                defaultPf = PageFormatCache.getInstance().getPageFormat(
                        isDicomMode());
            }
            if (defaultPf == null) {
                logger.info("Printer changed, using default page format of new printer");
                defaultPf = PrintService2.getDefaultPage2(false,
                        previewModel);
            }
            previewModel.setPageFormat(defaultPf);
        }
        toFront();
    }

    /**
     * Moves to propsedPage only when the view is a PageSelector that reports the page as
     * printable; any other index leaves currentPage as it is. Key images are refreshed in every
     * case, and the return value tells whether the page moved.
     */
    boolean applyPageChange(int propsedPage) {
        boolean pageChanged = false;

        final Component view = previewModel.getView();
        if (view instanceof PageSelector) {
            final PageSelector pageSelector = (PageSelector) view;
            pageChanged = pageSelector.isPagePrintable(propsedPage);

            if (pageChanged) {
                currentPage = propsedPage;
                previewModel.setBackgroundColor(previewModel.getBackgroundColor());
            }
        }

        refreshKeyImages();
        return pageChanged;
    }

    /**
     * Page navigation works only for ImagePrintJob models that have pages; other models get all
     * four buttons disabled and an empty label. For image jobs, currentPage is clamped to the last
     * page and passed to the model. For example, currentPage 5 with 3 pages becomes 2, the label
     * ends in "3 / 3", and next and last are disabled.
     */
    final void updatePageNavigation() {
        boolean isImage = previewModel instanceof ImagePrintJob;
        boolean pageNavEnabled = isImage
                && ((ImagePrintJob) previewModel).getPageCount() > 0;

        final JComponent[] navigationButtons = new JComponent[]{pageNextButton,
                pagePrevButton, pageFirstButton, pageLastButton};
        for (int i = 0; i < navigationButtons.length; i++) {
            navigationButtons[i].setEnabled(pageNavEnabled);
        }

        if (isImage) {
            final ImagePrintJob pageModel = (ImagePrintJob) previewModel;

            int pagesCount = pageModel.getPageCount();
            if (currentPage >= pagesCount) {
                currentPage = pagesCount - 1;
            }
            pageModel.setCurrentPage(currentPage);

            pageLabel.setText(" " + resources.getResourceString("seite") + " "
                    + (currentPage + 1) + " / " + pagesCount);

            // First and last follow previous and next, so on page 0 of 3 only next and last are
            // enabled.
            pageNextButton.setEnabled(currentPage < pagesCount - 1);
            pagePrevButton.setEnabled(currentPage > 0);
            pageFirstButton.setEnabled(pagePrevButton.isEnabled());
            pageLastButton.setEnabled(pageNextButton.isEnabled());
        } else {
            pageLabel.setText("");
        }
    }

    /**
     * Setup dialog and initialise listeners
     */
    private void setupDialog() {
        // The order matters. Resources come before registerActions and buildFrontend, which read
        // tooltips and labels from them. Listeners attach only after the frontend exists, so
        // building the combos fires none of them. The language, apply-to and printer selection
        // come last and may trigger the listeners.
        final boolean modalDialog = true;
        setModal(modalDialog);
        currentPage = 0;
        this.resources = ResourceRegistry
                .getBundle(ResourceKey.PRINTPREVIEWDIALOG);
        registerActions();
        buildFrontend();
        initListeners();

        if (generalPanelTab != null) {
            generalPanelTab.refresh();
        }
        updateLanguage();

        // Applies the apply-to choice the combo currently shows to the active viewport and the
        // viewer settings.
        if (applyToCombo != null) {
            applyToSeries(applyToCombo);
        }

        // Runs with the listeners attached, so selecting a different printer goes through
        // onPrinterChanged and its configuration switch.
        selectPrinterByName();
        previewModel.addModelChangeListener(previewListener);

        logger.info("PrintPreview initialized!");
    }

    /**
     * Selects the configuration whose name equals the printer name stored on seriesContext, and
     * the first entry when none matches or no name is stored.
     */
    private void selectPrinterByName() {
        if (isDicomMode()) {
            boolean hasPrinter = false;
            for (int i = 0; i < printerConfigurations.length; i++) {
                if (printerConfigurations[i].getName().equals(
                        this.seriesContext.getPrinterName())) {
                    hasPrinter = true;
                }
            }
            if (hasPrinter && seriesContext.getPrinterName() != null) {
                printerCombo.setSelectedItem(seriesContext.getPrinterName());
            } else {
                printerCombo.setSelectedIndex(0);
            }
        }
    }

    /**
     * For model change codes 5 and 6, resizes the side bar to the preview panel's height and
     * revalidates; it ignores all other codes.
     */
    private transient ModelChangeListener previewListener = new ModelChangeListener() {
        @Override
        public void onModelChanged(int pos) {
            if (pos == 6
                    || pos == 5) {
                Dimension size = new Dimension(contentPanel.getSize());
                size.height = previewPanel.getSize().height;
                contentPanel.setSize(size);
                PrintPreviewDialog.this.validate();
                PrintPreviewDialog.this.repaint();
            }
        }
    };

    @Override
    public int showDialog() {
        // Restores the saved bounds when the mode's property is set; otherwise it covers the
        // monitor under the mouse minus the taskbar, and without a monitor it uses the default
        // placement. Title, unit tooltips and language are set first by localize2.
        EventDispatchChecker.checkEventDispatchThreadWarn();

        localize2();

        Dimension dim = getSize();

        this.contentPanel.add(Box.createHorizontalStrut(this.contentPanel
                .getWidth()));
        this.getRootPane().setDefaultButton(this.okPrintButton);
        this.okPrintButton.requestFocus();

        String propertyName = isDicomMode() ? "com.fenvonor.print.dicom.bounds"
                : "com.fenvonor.print.paper.bounds";
        // Format is "x,y,width,height", as written by setVisible(false).
        String boundsDefinition = System.getProperty(propertyName, null);

        if (boundsDefinition != null) {
            final String[] res = StringTool.createStringArray(
                    boundsDefinition, ",");
            Dimension d = new Dimension(Integer.parseInt(res[2]),
                    Integer.parseInt(res[3]));
            // The saved height is raised to at least the current height, so "10,20,800,300" with a
            // current height of 600 opens at (10,20) with a size of 800 by 600.
            if (d.height < dim.height) {
                d.height = dim.height;
            }

            return super.showDialogAt(new Point(Integer.parseInt(res[0]),
                    Integer.parseInt(res[1])), d);
        }

        // Try to get size of current monitor.
        Rectangle monitor = null;
        try {
            // Any failure while locating the monitor is logged and leaves monitor null, which
            // falls through to the default showDialog.
            Point current = MousePositionHandler.getMousePosition();
            monitor = ScreenProperties.getMonitorAtScreenPosition(current.x,
                    current.y).getScreenRect();
            Rectangle taskbarBounds = ScreenProperties.getTaskbarBounds();
            if (taskbarBounds != null) {
                // Subtracting the taskbar and taking the bounding box keeps an edge taskbar
                // uncovered: a 1920 by 1080 screen with a bottom taskbar 40 high gives 1920 by
                // 1040.
                final Area area = new Area(monitor);
                area.subtract(new Area(taskbarBounds));
                monitor = area.getBounds();
            }
        } catch (Exception e) {
            logger.warn("Unable to get current monitor rectangle:" + e, e);
        }

        if (monitor != null) {
            return super.showDialogAt(monitor.getLocation(),
                    monitor.getSize());
        }

        return super.showDialog();
    }

    /**
     * Undoes what setup registered: the focus listener for each section, the matrix chooser, the
     * dicomWindow listeners, the apply-to listener, the model change listener and the window
     * listener. It also releases the preview panel and clears printJob and previewModel.
     */
    @Override
    public void dispose() {
        if (previewModel != null
                && previewModel.getView() instanceof PrintablePanel) {
            final PrintableViewingSection as[] = ((PrintablePanel) previewModel
                    .getView()).getSections();
            PrintableViewingSection avs[] = as;
            int k = avs.length;
            for (int j = 0; j < k; j++) {
                PrintableViewingSection pv = avs[j];
                if (pv != null) {
                    EventRegistry.unregister(RVEventGroup.VB_Focus,
                            focusListener);
                }

            }

        }
        this.matrixSelection.dispose();
        if (currentSeries != null) {
            currentSeries.getDicomImage().removePropertyChangeListener(
                    dicomWindowListener);
            currentSeries.getActiveSeries().removePropertyChangeListener(
                    dicomWindowListener);
            currentSeries.removePropertyChangeListener(dicomWindowListener);
        }
        if (applyToCombo != null) {
            applyToCombo.removeItemListener(applyToListener);
            applyToListener = null;
        }

        if (printJob != null) {
            printJob = null;
        }

        // The model listener is removed while the reference is still available, and only then is
        // the field cleared.
        if (previewModel != null) {
            previewModel.removeModelChangeListener(previewListener);
            previewModel = null;
        }

        if (previewPanel != null) {
            previewPanel.release();
        }

        removeWindowListener(windowListener);
        super.dispose();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            addKeyListener(keyListener);
        } else {
            removeKeyListener(keyListener);
            final Rectangle bounds = getBounds();

            String bDef = ((int) bounds.x) + "," + ((int) bounds.y) + ","
                    + bounds.width + "," + bounds.height;
            String propertyName = isDicomMode() ? "com.fenvonor.print.dicom.bounds"
                    : "com.fenvonor.print.paper.bounds";
            // For example, a window at (120,80) sized 1024 by 768 is stored as "120,80,1024,768".
            System.setProperty(propertyName, bDef);
            try {
                final Container contentPane = getContentPane();
                if (contentPane != null) {
                    contentPane.removeAll();
                }
            } catch (Exception e) {
                logger.warn("failed to remove components:" + e, e);
            }
        }
        super.setVisible(visible);
    }

    /**
     * Arrow key presses click the translate buttons, plus or minus key releases click the scale
     * buttons, and print screen clicks OK. doClick runs each button's registered action as if the
     * button had been pressed with the mouse.
     */
    private transient KeyListener keyListener = new KeyAdapter() {
        @Override
        public void keyPressed(final KeyEvent ke) {
            switch (ke.getKeyCode()) {
                case KeyEvent.VK_LEFT:
                    leftTranslateButton.doClick();
                    break;
                case KeyEvent.VK_UP:
                    upTranslateButton.doClick();
                    break;
                case KeyEvent.VK_RIGHT:
                    rightTranslateButton.doClick();
                    break;
                case KeyEvent.VK_DOWN:
                    downTranslateButton.doClick();
                    break;
                default:
            }
        }

        @Override
        public void keyReleased(final KeyEvent ke) {
            switch (ke.getKeyCode()) {
                case KeyEvent.VK_ADD:
                case KeyEvent.VK_PLUS:
                    biggerScaleButton.doClick();
                    break;
                case KeyEvent.VK_SUBTRACT:
                case KeyEvent.VK_MINUS:
                    smallerScaleButton.doClick();
                    break;
                case KeyEvent.VK_PRINTSCREEN:
                    okPrintButton.doClick();
                    break;
                default:

            }
        }
    };

    /**
     * Reports r and c by filling %R and %C in the localised message, and does so only when the
     * first section's display mode is 1 or 2. Callers pass the dimension that stays in effect,
     * such as the stored selection or the 1 by 1 fallback.
     */
    void showMatrixNotSupported(int r, int c) {
        int display;
        if (previewModel.getView() instanceof PrintablePanel) {
            display = ((PrintablePanel) previewModel.getView())
                    .getSections()[0].getDisplayMode();
        } else {
            display = ((PrintableViewingSection) previewModel
                    .getView()).getDisplayMode();
        }

        boolean multi = display == 1
                || display == 2;
        if (multi) {
            String msg = StringTool.replaceString(
                    resources.getResourceString("matrixNotSupportedError"),
                    "%C", String.valueOf(c));
            msg = StringTool.replaceString(msg, "%R", String.valueOf(r));
            VisusOptionPane.showMessageDialog(null, msg,
                    resources.getResourceString("warn"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * One MatrixSelectionListener instance that createMatrixModel and the focus listener move
     * between models. It is created with the instance, before initialize runs, so it is ready when
     * the first matrix model is built.
     */
    private transient MatrixChangeListener matrixListener = new MatrixSelectionListener(
            this);

    /**
     * Maps the combo's localised text to an apply-to code: the "thisseries" text gives 10, the
     * "selected" text gives 9, and any other text changes nothing. A matched code goes to the
     * active viewport's view and tool state when that viewport has an enhanced image, and always
     * to the viewer settings.
     */
    private void applyToSeries(JComboBox comboBox) {
        final ResourceInterface ri = ResourceManager.getRegistry(
                ResourceKey.VB_GENERALPANEL_SUB).getResourceManager();
        final String thisseries = ri.getResourceString("thisseries");
        final String selected = ri.getResourceString("selected");
        Object newtool = comboBox.getSelectedItem();

        int applyto = Integer.MIN_VALUE;

        if (thisseries.equals(newtool)) {
            applyto = 10;
        } else if (selected.equals(newtool)) {
            applyto = 9;
        }

        if (applyto != Integer.MIN_VALUE) {
            final ImageViewportModel model;
            if (previewModel.getView() instanceof PrintablePanel) {
                // Before any focus event has arrived, the first section becomes currentView.
                if (currentView == null) {
                    currentView = (PrintModel) ((PrintablePanel) previewModel
                            .getView()).getSections()[0].getViewingSection();
                }
                model = currentView.getActiveViewport();
            } else if (previewModel.getView() instanceof PrintableViewingSection) {
                model = ((PrintableViewingSection) previewModel.getView())
                        .getViewingSection().getActiveViewport();
            } else {
                model = null;
            }
            if (model != null && model.hasEnhancedImage()) {
                model.getViewState().getApplyToSetting()
                        .setApplyTo(applyto);
                model.getToolState().applyToSetting.setApplyTo(applyto);

            }
            seriesContext.getViewerSettings().setApplyTo(applyto);

        }
    }

    /**
     * Side bar with its header removed. The updateSpacer override is declared in this package,
     * which makes the method callable from buildFrontend.
     */
    private class PreviewContentPanel extends FunctionSideBar {
        public PreviewContentPanel() {
            super.remove(getHeaderComponent());
        }

        @Override
        protected void updateSpacer() {
            super.updateSpacer();
        }
    }

    /**
     * Reacts only to SELECTED events coming from applyToCombo, so the deselect half of each change
     * is ignored.
     */
    private class ApplyToListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent itemevent) {
            int state = itemevent.getStateChange();
            if (state == ItemEvent.SELECTED) {
                JComboBox cbox = applyToCombo;
                if (itemevent.getSource() == cbox) {
                    applyToSeries(cbox);
                }
            }
        }
    }

    /**
     * When the window opens, activates the general panel tab and calls the maximum scale action
     * directly with a null event, which maximises and centres the print object.
     */
    protected final class WindowOpenHandler extends WindowAdapter {
        @Override
        public void windowOpened(final WindowEvent windowevent) {
            if (generalPanelTab != null) {
                generalPanelTab.activate();
            }
            maximumScaleButton.getAction().actionPerformed(null);
        }

    }

    /**
     * Added to the window in buildFrontend and removed in dispose, in each case as whatever
     * instance this field holds at that moment.
     */
    protected transient WindowOpenHandler windowListener = new WindowOpenHandler();

    /**
     * Replaces the field with a new handler; it does not add the new handler to the window.
     */
    protected void createWindowListener() {
        windowListener = new WindowOpenHandler();
    }

}
