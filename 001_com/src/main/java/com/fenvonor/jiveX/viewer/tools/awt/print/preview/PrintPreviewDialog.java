/*
 * Builds and runs a modal print preview for viewer sections in one of two modes. DICOM film mode
 * applies when the printer configuration array is non-empty and its first entry is non-null; it
 * offers printer, orientation, film size and image-matrix controls. Paper mode offers printer
 * selection, dpi, scaling and position controls. The constructors run initDialog, which binds the
 * actions, builds the layout, wires the listeners and selects the starting printer; the OK and
 * cancel actions later set the result and hide the dialog. Choices flow from the combo boxes into
 * the ClientPrinterConfiguration at currentPrinterIndex, then into a MatrixSelectionModel, and on
 * to the selected PrintSectionModel and the PageModel, whose preview is repainted. Window bounds,
 * background gray and the key image marker are kept in system properties between showings.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.preview;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.dicomTk.print.DisplayFormatRangeSelectedSet;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.tools.swing.custom.CollapsiblePanel;
import com.fenvonor.jiveX.tools.swing.repaint.EventDispatchChecker;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.MouseActions;
import com.fenvonor.jiveX.viewer.components.imagegrid.PlainViewingSection;
import com.fenvonor.jiveX.viewer.components.imagegrid.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.viewingsection.PrintSectionModel;
import com.fenvonor.jiveX.viewer.components.function.ColorComboRenderer;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowingPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.BoundedMatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixChangeEvent;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionListener;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.SetMatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.AbstractMatrixSelectionPanel;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.ImageMatrixSelectionPanel;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.BookModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.ModelChangeListener;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.preview.ruler.panel.PagePreview;
import com.fenvonor.jiveX.viewer.tools.awt.print.renderer.PageSelector;
import com.fenvonor.jiveX.viewer.tools.awt.print.sheet.FilmUtil;
import com.fenvonor.jiveX.viewer.tools.awt.print.sheet.PrintJobRegistry;
import com.fenvonor.jiveX.viewer.tools.awt.print.sheet.SectionGridPanel;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintService2;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintUtilities;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.event.MousePositionHandler;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.set.MatrixDim;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.print.PrintService;
import javax.swing.BoundedRangeModel;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal dialog whose state lives in mutable fields shared by the listeners below. buildLayout and
 * showCentered check that they run on the event dispatch thread, so all Swing work here is meant
 * to happen there.
 */
public class PrintPreviewDialog extends ScalingDialog {

	private static final Logger LOG = LoggerFactory.getInstance("Print.Client.Preview");

	/**
	 * Width in pixels of the line border drawn around the content pane, in the pane's own
	 * background color.
	 */
	private static final int CONTENT_BORDER_WIDTH = 7;

	/**
	 * Rebound through setModel2 whenever matrixSelection is rebuilt or another section of the grid
	 * gains focus.
	 */
	private AbstractMatrixSelectionPanel matrixSelectionView;

	private transient IconResourceManager resources;

	/**
	 * Zero-based index of the page shown; updatePageControls clamps it to the page count and the
	 * scroll listener in createNavigationPanel derives it from the scroll position.
	 */
	private int currentPage;

	private transient ResourceActionRegistry actionManager;

	/**
	 * The model's component decides how sections are found: a SectionGridPanel holds several
	 * sections, a PrintableViewingSection is a single one. dispose sets this field to null.
	 */
	private transient PageModel printPreviewModel;

	private PagePreview previewPanel;

	private FunctionPanel contentPanel;

	private JLabel pageLabel;

	private JButton smallerScaleButton;
	private JButton biggerScaleButton;
	protected JButton maximumScaleButton;
	private JButton leftTranslateButton;
	private JButton rightTranslateButton;
	private JButton upTranslateButton;
	private JButton downTranslateButton;
	private JButton centerTranslateButton;
	private JButton okButton;
	private JButton nextPageButton;
	private JButton previousPageButton;
	private JButton firstPageButton;
	private JButton lastPageButton;
	private JRadioButton cmRadioButton;
	private JRadioButton inchRadioButton;
	private JComboBox colorComboBox;
	private JPanel printerPanel;
	private JPanel navigationPanel;
	private JComboBox printerComboBox;
	private JComboBox orientationComboBox;
	private JComboBox dpiComboBox;
	private JComboBox filmSizeComboBox;

	private JPanel imageMatrixPanel;

	private JTextArea descriptionArea;

	/**
	 * Section model that last gained focus; stays null until a focus event arrives or
	 * applyToSelection fills it with the grid's first section.
	 */
	private transient PrintSectionModel currentViewingSection;
	private JCheckBox keyImagesCheckBox;
	private JPanel filmSizePanel;
	private JPanel orientationPanel;
	private JPanel printerNamePanel;
	private JPanel keyImagesPanel;
	private JPanel buttonPanel;
	private JPanel scalePanel;
	private JPanel descriptionPanel;
	private JPanel previewOptionsPanel;
	private JComboBox applyToComboBox;

	/**
	 * Two-letter language code that also serves as the unit flag: "en" means inch and any other
	 * value cm. The unit radio buttons overwrite it with "en" or "de".
	 */
	private String language;
	private transient PrintService2 printService;
	/**
	 * Sorted by name in createPrinterNamePanel so that index i of this array matches item i of the
	 * printer combo box.
	 */
	private ClientPrinterConfiguration[] printerConfigurations;

	/**
	 * Index whose settings saveConfiguration writes back when the printer combo moves to another
	 * entry.
	 */
	private int previousPrinterIndex = 0;

	/**
	 * Film size last applied by updatePrintFormat; together with previousOrientation it decides
	 * whether the matrix model and page format need rebuilding.
	 */
	private String previousFilmSize = "";

	/**
	 * Starts at -1, which matches neither 1 (portrait) nor 0 (landscape), so the first
	 * updatePrintFormat call with a non-empty film size combo applies the selection.
	 */
	private int previousOrientation = -1;

	/**
	 * Index into printerConfigurations of the printer shown in the combo; read by
	 * getPrinterConfiguration, the matrix code and the OK action.
	 */
	private int currentPrinterIndex = 0;

	/**
	 * Matrix model edited through matrixSelectionView; createMatrixSelection rebuilds it and moves
	 * matrixSelectionListener from the old model to the new one.
	 */
	private transient MatrixSelectionModel matrixSelection;

	/**
	 * The item listeners are created lazily in addItemListeners and kept in fields so
	 * removeItemListeners can detach the very same instances while the combos are refilled.
	 */
	private transient ItemListener printerComboListener;

	private transient ItemListener filmSizeListener;

	private transient ItemListener orientationListener;

	private transient ItemListener dpiListener;

	private JPanel viewingPanel = null;
	
	private JPanel zoomPanel = null;

	private transient ApplyToItemListener applyToListener;

	/**
	 * Viewer accessor taken from the first section; several factory methods assign it, and the OK
	 * action, printer setup and applyToSelection use whatever was assigned last.
	 */
	private transient MainAccessor modelAccessor;

	/**
	 * Kept so dispose can remove dicomWindowChangeListener from this state, its DICOM image and
	 * its display area.
	 */
	private transient ImageState imageState;

	private transient WindowingPanel windowingPanel;

	/**
	 * Refreshes the windowing fields when a "dicomWindow" change arrives from any of the three
	 * objects it is attached to; changes before windowingPanel exists are ignored.
	 */
	transient PropertyChangeListener dicomWindowChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(final PropertyChangeEvent event) {

			if (event.getPropertyName().equals("dicomWindow") && windowingPanel != null) {
				windowingPanel.updateWindowFields();
			}
		}
	};

	/**
	 * On a FOCUS_GAINED event whose source is a PrintSectionModel, tells every other section of
	 * the grid that it lost focus, focuses viewport 0 of the source section if it is not yet
	 * active, and rebinds the matrix view and matrixSelectionListener to that section's matrix
	 * selection.
	 */
	transient NamedPropertyListener focusListener = new NamedPropertyListener() {

		@Override
		public String getName() {

			return "PrintPreviewDialog";
		}

		@Override
		public void propertyChange(final PropertyChangeEvent event) {

			if (event instanceof final FocusChangeEvent focusEvent
					&& (focusEvent.getType() == FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED
							&& (focusEvent.getSource() instanceof PrintSectionModel))) {
				// The listener comes off the view's current model before the view is rebound, so
				// the previous section's model no longer drives this dialog.
				if (matrixSelection != null) {
					matrixSelectionView.getModel().removeListener(matrixSelectionListener);
				}

				// The cast expects a SectionGridPanel; setupActionListeners registers this
				// listener only when the preview component is one.
				final PrintableViewingSection[] sections = ((SectionGridPanel) printPreviewModel.getComponent())
						.getSections();
				for (int i = 0, anz = sections.length; i < anz; i++) {
					if (focusEvent.getSource() != sections[i].getLayoutModel()) {
						sections[i].getLayoutModel().focusLost();
					} else if (!sections[i].getLayoutModel().isActive()) {
						sections[i].getLayoutModel().focusViewport(0);
					}
				}
				currentViewingSection = (PrintSectionModel) focusEvent.getSource();

				if (currentViewingSection != null) {

					matrixSelectionView.setModel2(currentViewingSection.getMatrixSelection());

					currentViewingSection.getMatrixSelection().addListener(matrixSelectionListener);
				}
			}
		}
	};

	/**
	 * Added by setVisible(true) and removed on hide. Arrow keys act on press, so a held key
	 * repeats the move through key auto-repeat; plus, minus and Print Screen act on release, once
	 * per stroke, by clicking the matching button.
	 */
	private transient KeyListener keyListener = new KeyAdapter() {

		/**
		 * Invoked when a key has been pressed.
		 * 
		 */
		@Override
		public void keyPressed(final KeyEvent e) {

			switch (e.getKeyCode()) {

			case KeyEvent.VK_UP:
				upTranslateButton.doClick();
				break;
			case KeyEvent.VK_DOWN:
				downTranslateButton.doClick();
				break;
			case KeyEvent.VK_LEFT:
				leftTranslateButton.doClick();
				break;
			case KeyEvent.VK_RIGHT:
				rightTranslateButton.doClick();
				break;
			}
		}

		/**
		 * Invoked when a key has been released.
		 * 
		 */
		@Override
		public void keyReleased(final KeyEvent e) {

			switch (e.getKeyCode()) {

			case KeyEvent.VK_PLUS:
			case KeyEvent.VK_ADD:
				biggerScaleButton.doClick();
				break;
			case KeyEvent.VK_SUBTRACT:
			case KeyEvent.VK_MINUS:
				smallerScaleButton.doClick();
				break;
			case KeyEvent.VK_PRINTSCREEN:
				okButton.doClick();
				break;
			}
		}
	};

	/**
	 * Reacts to a matrix size picked in the view. A size the dialog's model does not allow brings
	 * up a warning naming the printer's selected display format and snaps the model back to it; an
	 * allowed size goes through updateMatrix2. When the grid's first section is in mode 3, the
	 * size is copied into every section's matrix selection.
	 */
	private transient MatrixSelectionListener matrixSelectionListener = new MatrixSelectionListener() {

		@Override
		public void matrixChanged(final MatrixChangeEvent event) {

			final int rows = event.getRows();
			final int cols = event.getCols();

			// Example: with 2x2 the selected display format and only 1x1, 2x2 and 3x4 allowed,
			// picking 4x5 warns for 2 rows by 2 columns and resets the model to 2x2. The warning
			// itself only shows in modes 1 and 2.
			if (!matrixSelection.isAllowed(rows, cols)) {
				final ClientPrinterConfiguration cpc = printerConfigurations[currentPrinterIndex];
				final MatrixDim dim = (MatrixDim) cpc.getDisplayFormat().getSelectedValue();

				showMatrixNotSupportedWarning(dim.getRows(), dim.getCols());
				if (isDicomMode()) {
					if (printPreviewModel.getComponent() instanceof SectionGridPanel) {
						final SectionGridPanel grid = (SectionGridPanel) printPreviewModel.getComponent();
						final PrintableViewingSection[] sections = grid.getSections();
						if (sections[0].getMode() == 3) {
							for (final PrintableViewingSection section : sections) {
								section.getLayoutModel().getMatrixSelection().setDim(dim.getRows(),
										dim.getCols());
							}
						}
					}
				}
				matrixSelection.setDim(dim.getRows(), dim.getCols());
			} else {
				// updateMatrix2 runs first, so the printer configuration and the selected section
				// hold the new size before the dialog's own model is set to it.
				updateMatrix2(rows, cols);
				matrixSelection.setDim(rows, cols);
				if (isDicomMode()) {
					if (printPreviewModel.getComponent() instanceof SectionGridPanel) {
						final SectionGridPanel grid = (SectionGridPanel) printPreviewModel.getComponent();
						final PrintableViewingSection[] sections = grid.getSections();
						if (sections[0].getMode() == 3) {
							for (int i = 0, anz = sections.length; i < anz; i++) {
								// A section whose matrix selection is this dialog's model is
								// skipped, since that model was set just above.
								if (sections[i].getLayoutModel().getMatrixSelection() != matrixSelection) {
									sections[i].getLayoutModel().getMatrixSelection().setDim(rows, cols);
								}
							}
						}
					}
				}
			}

			// The zoom command state is refreshed on the single section, or on the grid's first
			// section, after the size change.
			PrintableViewingSection section = null;
			if (printPreviewModel.getComponent() instanceof PrintableViewingSection) {
				section = (PrintableViewingSection) printPreviewModel.getComponent();
			} else if (printPreviewModel.getComponent() instanceof SectionGridPanel) {
				section = ((SectionGridPanel) printPreviewModel.getComponent()).getSections()[0];
			}
			if (section != null) {
				section.updateZoomCommandState();
			}
			// Deferred with invokeLater so it runs after the current event has finished. The
			// background is set to red and then to the selected gray, after which the preview
			// panel is invalidated, revalidated and repainted.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {

					printPreviewModel.setBackground(Color.red);
					printPreviewModel.setBackground((Color) colorComboBox.getSelectedItem());
					previewPanel.invalidate();
					previewPanel.revalidate();
					previewPanel.repaint();
				}
			});
		}
	};

	/**
	 * For model change types 5 and 6, gives the content panel the preview panel's height and lays
	 * the dialog out again; every other change type is ignored.
	 */
	private transient ModelChangeListener pageChangeListener = new ModelChangeListener() {

		@Override
		public void onModelChanged(final int changeType) {

			if (changeType == 6 || changeType == 5) {
				final Dimension dim = new Dimension(contentPanel.getSize());
				dim.height = previewPanel.getSize().height;
				contentPanel.setSize(dim);
				validate();
				repaint();
			}
		}
	};

	/**
	 * Runs the first-show work in WindowOpenHandler; buildLayout adds it and dispose removes it.
	 */
	protected transient WindowOpenHandler windowListener = new WindowOpenHandler();

	/**
	 * Owned by a frame; the constructor below takes a dialog owner instead. Both run the same
	 * initialization.
	 */
	public PrintPreviewDialog(final PageModel printPreviewModel,
			final ClientPrinterConfiguration[] printerConfigurations, final PrintService2 service,
			final Frame parentFrame) {

		super(parentFrame);

		initialize(printPreviewModel, printerConfigurations, service);
	}

	public PrintPreviewDialog(final PageModel printPreviewModel,
			final ClientPrinterConfiguration[] printerConfigurations, final PrintService2 service,
			final Dialog parentDialog) {

		super(parentDialog);

		initialize(printPreviewModel, printerConfigurations, service);
	}

	/**
	 * Stores the fields that initDialog and every panel factory read, then runs initDialog; the
	 * fields must be set first, since the factories use actionManager, printPreviewModel and
	 * printerConfigurations.
	 */
	private void initialize(final PageModel printPreviewModel,
			final ClientPrinterConfiguration[] printerConfigurations, final PrintService2 service) {

		ComponentNames.nameWindow(this, "PrintPreview");

		// Closing the window disposes it, which runs the listener cleanup in dispose.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.actionManager = ResourceManager.getRegistry(ResourcePath.PRINTPREVIEWDIALOG);
		this.printPreviewModel = printPreviewModel;
		this.printService = service;
		this.printerConfigurations = printerConfigurations;

		initDialog();

		// not shown here: the print utilities show it (showDialog) once the print callback has attached the print
		// viewer, and read its result

		setCursor(CursorFactory.getDefaultCursor());
	}

	/**
	 * Shows the dialog modally as showCentered lays it out (the bounds last used, the default button), and gives
	 * its result.
	 */
	@Override
	public int showDialog() {
		return showCentered();
	}

	/**
	 * Passes language to the preview panel as its unit key and selects the matching radio button:
	 * "en" selects inch, any other value cm. setSelected fires no ActionEvent, so the radio
	 * listeners are not entered again.
	 */
	private void updateMeasurementUnit() {

		previewPanel.setUnit(language);
		if ("en".equals(language)) {
			inchRadioButton.setSelected(true);
		} else {
			cmRadioButton.setSelected(true);
		}
		LOG.debug("Measurement update");
	}

	// Locale/Resources specific initialization
	private void localize2() {

		LOG.debug("localize() started");
		final String title = resources.getResourceString("druckvorschau") + " - "
				+ printService.getPrinterJob().getJobName();
		super.setName(title);
		super.setTitle(title);

		cmRadioButton.setToolTipText(resources.getResourceString("tooltip.masseinheitcm"));
		inchRadioButton.setToolTipText(resources.getResourceString("tooltip.masseinheitinch"));

		if (!isDicomMode()) {
			final boolean markKeyImages = Boolean.getBoolean("com.fenvonor.print.paper.keyimage.marker");
			keyImagesCheckBox.setSelected(markKeyImages);
			printPreviewModel.setVisible(keyImagesCheckBox.isSelected());
			setKeyImageMarker(keyImagesCheckBox.isSelected());
		}
		this.language = resources.getCurrentLocale().getLanguage();
		LOG.debug("localize() finished");
	}

	/**
	 * Returns null when no configurations exist; createMatrixSelection treats that as paper mode.
	 */
	public ClientPrinterConfiguration getPrinterConfiguration() {

		if (printerConfigurations != null && printerConfigurations.length > 0) {

			return printerConfigurations[currentPrinterIndex];
		}
		return null;
	}

	/**
	 * Creates every panel first, then adds only those the mode needs to the content panel in a
	 * fixed order. Preview-only mode (FIT_PAGE) leaves out the editing panels. The content panel
	 * sits east in a scroll pane that never scrolls sideways, and the page preview fills the rest.
	 */
	private void buildLayout() {

		EventDispatchChecker.checkEventDispatchThread();

		final boolean isPreview = isPreviewMode();

		language = resources.getCurrentLocale().getLanguage();

		if (isDicomMode()) {
			printerNamePanel = createPrinterNamePanel();
			filmSizePanel = createFilmSizePanel();
			orientationPanel = createOrientationPanel();
		} else {
			keyImagesPanel = createKeyImagesPanel();
		}

		// Order matters: createColorPanel must run before createMatrixPanel, because
		// createMatrixSelection reads and sets colorComboBox, and createDescriptionPanel must run
		// before updatePrinterSettings, which writes descriptionArea.
		printerPanel = createColorPanel();
		descriptionPanel = createDescriptionPanel();
		navigationPanel = createNavigationPanel();
		imageMatrixPanel = createMatrixPanel();
		buttonPanel = createButtonPanel();
		viewingPanel = createViewingPanel();
		zoomPanel = createZoomPanel();
		previewOptionsPanel = createPreviewOptionsPanel();
		scalePanel = createScalePanel();

		// ContentPanel drops the FunctionPanel sidebar; panels are stacked through addComponent.
		contentPanel = new ContentPanel();

		if (isDicomMode()) {
			// Fills the orientation and film size combos for entry 0 before any item listener is
			// attached; the updatePrintFormat call at its end attaches them.
			updatePrinterSettings(0);
			contentPanel.addComponent(printerNamePanel, "growx");
			contentPanel.addComponent(orientationPanel, "growx");
			contentPanel.addComponent(filmSizePanel, "growx");

			if (imageMatrixPanel.isEnabled()) {
				contentPanel.addComponent(imageMatrixPanel, "growx");
			}

			if (previewOptionsPanel != null && !isPreview) {
				contentPanel.addComponent(createApplyToPanel(), "growx");
				contentPanel.addComponent(previewOptionsPanel, "growx");

			}

			if (viewingPanel != null && !isPreview) {
				contentPanel.addComponent(viewingPanel, "growx");
			}
			
			if (zoomPanel != null && !isPreview) {
				contentPanel.addComponent(zoomPanel, "growx");
			}

			contentPanel.addComponent(descriptionPanel, "growx");

			// In DICOM mode the unit radio buttons go below the OK and cancel buttons; in paper
			// mode createScalePanel adds them to the scale panel instead.
			buttonPanel.add(new JSeparator(JSeparator.HORIZONTAL), "growx");
			buttonPanel.add(createUnitPanel(), "growx, center");
		} else {
			contentPanel.addComponent(createPrinterPanel(), "growx");
			if (!isPreview) {
				contentPanel.addComponent(scalePanel, "growx, center");
				contentPanel.addComponent(printerPanel, "growx");
			}
			// keyImagesPanel is enabled only when the preview has sections.
			if (keyImagesPanel.isEnabled() && !isPreview) {
				contentPanel.addComponent(keyImagesPanel, "growx");
			}
			if (imageMatrixPanel.isEnabled()) {
				contentPanel.addComponent(imageMatrixPanel, "growx");
			}
			if (previewOptionsPanel != null && !isPreview) {
				contentPanel.addComponent(createApplyToPanel(), "growx");
				contentPanel.addComponent(previewOptionsPanel, "growx");
			}

			if (viewingPanel != null && !isPreview) {
				contentPanel.addComponent(viewingPanel, "growx");
			}
			
			if (zoomPanel != null && !isPreview) {
				contentPanel.addComponent(zoomPanel, "growx");
			}
		}

		contentPanel.addComponent(buttonPanel, "growx");
		contentPanel.setBorder(
				CezanneBorderFactory.createMatteBorder(0, 1, 0, 0, Palette.TABLE_DISABLED_BACKGROUND));

		previewPanel = new PagePreview(printPreviewModel);
		previewPanel.setAlignmentX(Container.CENTER_ALIGNMENT);
		previewPanel.setAlignmentY(Container.TOP_ALIGNMENT);

		// In DICOM mode the key image marker (the section's image viewer showing key images) is
		// turned off for every section except plain viewing sections.
		if (isDicomMode()) {
			final Iterator it = getSelectedImageIterator();
			while (it.hasNext()) {
				final PrintableViewingSection section = (PrintableViewingSection) it.next();
				if (!(section instanceof PlainViewingSection)) {
					((PrintSectionModel) section.getLayoutModel()).getImageViewer().setShowKeyImages(false);
				}
			}
		}

		((ContentPanel) contentPanel).updateSpacer();
		final JPanel finalPanel = new JPanel(new CezanneMigLayout("fill"));
		final JScrollPane contentScrollPane = new JScrollPane(contentPanel);
		contentScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		contentScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		finalPanel.add(contentScrollPane, "east");
		finalPanel.add(previewPanel, "push, grow");

		// Book models get page navigation below the preview. Adding previewPanel to the inner
		// panel takes it out of finalPanel, since a Swing component has one parent, so only the
		// inner panel holds it in the end.
		if (printPreviewModel instanceof BookModel) {
			final JPanel pnl = new JPanel(new CezanneMigLayout("fill"));
			pnl.add(previewPanel, "push, grow");
			pnl.add(navigationPanel, "south");
			finalPanel.add(pnl, "push, grow");
			updatePageControls();
		}

		if (printPreviewModel.isCentered()) {
			printPreviewModel.centerPage();
		}

		// Line border in the pane's own background color, CONTENT_BORDER_WIDTH pixels wide.
		final Container cp = getContentPane();
		((JComponent) cp).setBorder(CezanneBorderFactory.createLineBorder(cp.getBackground(), CONTENT_BORDER_WIDTH));
		cp.add(finalPanel);
		addWindowListener(windowListener);
		LOG.debug("Frontend initialized");
	}

	/**
	 * Paper-mode printer box: printer selection button, editable dpi combo with its label, and the
	 * page setup button, wrapped under the "border_printer" key.
	 */
	private JPanel createPrinterPanel() {

		final JPanel pnl = new JPanel(new CezanneMigLayout("fillx, hidemode 3"));

		pnl.add(actionManager.createButton("CMD_SELECT_PRINTER"), "growx, wrap");
		final JComboBox cmb = createDpiComboBox();
		pnl.add(cmb, "split, growx");
		pnl.add(new JLabel("dpi"), "wrap");
		pnl.add(actionManager.createButton("CMD_PRINTER_OPTIONS"), "growx");
		return actionManager.createWrappedPanel("border_printer", pnl);
	}

	/**
	 * applyToComboBox comes from createPreviewOptionsPanel; buildLayout calls this only when that
	 * panel exists, and the two are set together.
	 */
	private JPanel createApplyToPanel() {

		final JPanel pnl = new JPanel(new CezanneMigLayout("center, fillx, hidemode 3"));
		pnl.add(applyToComboBox, "growx, pushx");
		return ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB).createWrappedPanel("CMD_COLLAPSE_APPLYTO_PANEL",
				pnl);
	}

	/**
	 * Returns null when the preview has no sections. Otherwise adds one toggle button per mouse
	 * menu action, three per row, in a ButtonGroup so one is selected at a time, and selects the
	 * first action.
	 */
	private JPanel createViewingPanel() {

		if (!getSelectedImageIterator().hasNext()) {
			return null;
		}

		final ResourceActionRegistry am = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);
		final JPanel pnl = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));

		final ButtonGroup group = new ButtonGroup();
		final List list = MouseActions.listMenuActions();
		for (final MouseActions.MouseAction action : (List<MouseActions.MouseAction>) list) {

			final String cmd = action.getCommandKey();
			final JToggleButton btn = am.createToggleButton(cmd);
			group.add(btn);
			pnl.add(btn);
		}
		am.getAction(((MouseActions.MouseAction) list.get(0)).getCommandKey()).setSelected3(true);

		return am.createWrappedPanel("CMD_MENUACTION", pnl);
	}

	/**
	 * Returns null without sections. The true-size zoom button appears only in paper mode;
	 * fit-to-screen and reset are always present.
	 */
	private JPanel createZoomPanel() {

		if (!getSelectedImageIterator().hasNext()) {
			return null;
		}

		final JPanel pnl = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));

		final ResourceActionRegistry am = ResourceManager.getRegistry(ResourcePath.VB_ZOOM);

		pnl.add(am.createButton("CMD_ZOOMFITTOSCREEN"));
		if (!isDicomMode()) {
			pnl.add(am.createButton("CMD_ZOOMTRUESIZE"));
		}
		pnl.add(ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB).createButton("CMD_RESET"));
		
		return actionManager.createWrappedPanel("generalPanel", pnl);
	}

	/**
	 * Points the first section's function manager at its viewport 0 and at that section, then
	 * takes the windowing panel and the apply-to combo from the function host. The loop keeps the
	 * last host the HashSet iterator yields; with a single host that is the only one. Returns null
	 * when there are no sections or no host, which leaves windowingPanel and applyToComboBox null.
	 */
	private JPanel createPreviewOptionsPanel() {

		JPanel previewOptionsModel = null;

		final Iterator it = getSelectedImageIterator();
		if (!it.hasNext()) {
			return null;
		}

		final PrintableViewingSection section = (PrintableViewingSection) it.next();
		modelAccessor = section.getLayoutModel().getViewerModel();
		final FunctionPanelManager manager = modelAccessor.getViewerFunctions();

		final ImageViewportModel viewportModel = section.getLayoutModel().getViewportModel(0);
		manager.setModel(viewportModel);
		manager.setActiveComponent(section.getLayoutModel());

		final HashSet functions = manager.getFunctions();
		FunctionHost host = null;

		for (final Iterator iter = functions.iterator(); iter.hasNext();) {
			host = (FunctionHost) iter.next();

		}

		if (host != null) {
			windowingPanel = host.getWindowingPanel();
			previewOptionsModel = windowingPanel.getPanel();

			// The listener goes onto the image state, its DICOM image and its display area;
			// dispose removes it from the same three.
			if (viewportModel.hasImageState()) {
				imageState = viewportModel.getImageState();
				imageState.getDicomImage().addPropertyChangeListener(dicomWindowChangeListener);
				imageState.getDisplayArea().addPropertyChangeListener(dicomWindowChangeListener);
				imageState.addPropertyChangeListener(dicomWindowChangeListener);
			}

			applyToComboBox = host.getApplyToComboBox();
			applyToListener = new ApplyToItemListener();
			applyToComboBox.addItemListener(applyToListener);
		}

		return previewOptionsModel;
	}

	/**
	 * Editable so a value outside 150, 200 and 300 can be typed. The model's dpi is selected as
	 * text, so a dpi such as 240 shows in the editor though it is not a list item.
	 */
	private JComboBox createDpiComboBox() {

		dpiComboBox = new JComboBox<>();

		dpiComboBox.setEditable(true);
		dpiComboBox.addItem("150");
		dpiComboBox.addItem("200");
		dpiComboBox.addItem("300");
		dpiComboBox.setSelectedItem(String.valueOf(printPreviewModel.getDpi()));
		dpiComboBox.setToolTipText(resources.getResourceString("printjob.dpi.tooltip"));

		return dpiComboBox;
	}

	/**
	 * The wrapping panel is enabled only when the preview has sections; buildLayout checks that
	 * before adding it.
	 */
	private JPanel createKeyImagesPanel() {

		keyImagesCheckBox = actionManager.createCheckBox("printKeyImages");
		keyImagesCheckBox.setEnabled(true);

		final JPanel pnl = new JPanel(new CezanneMigLayout("fillx"));
		pnl.add(keyImagesCheckBox, "center");
		pnl.setEnabled(getSelectedImageIterator().hasNext());

		return actionManager.createWrappedPanel("keyImages", pnl);
	}

	/**
	 * Sorts the name list and the configuration array with the same case-insensitive order, so
	 * combo index i names printerConfigurations[i]: names "beta" and "Alpha" both come out as
	 * Alpha, beta. Arrays.sort reorders the array passed to the constructor, and it does so before
	 * updatePrinterSettings(0) reads entry 0. next() is called without hasNext, so DICOM mode
	 * expects at least one section.
	 */
	private JPanel createPrinterNamePanel() {

		printerComboBox = new JComboBox<>();

		modelAccessor = ((PrintableViewingSection) getSelectedImageIterator().next()).getLayoutModel()
				.getImageViewer()
				.getViewer();
		final Vector compBox = new Vector<>();
		for (int i = 0; i < printerConfigurations.length; i++) {
			compBox.add(printerConfigurations[i].getName());
		}
		Collections.sort(compBox, String.CASE_INSENSITIVE_ORDER);
		Arrays.sort(printerConfigurations, new Comparator<ClientPrinterConfiguration>() {

			@Override
			public int compare(final ClientPrinterConfiguration arg0, final ClientPrinterConfiguration arg1) {

				final String pcName = arg0.getName();
				final String pcName1 = arg1.getName();
				return String.CASE_INSENSITIVE_ORDER.compare(pcName, pcName1);
			}

		});
		for (int i = 0; i < printerConfigurations.length; i++) {
			printerComboBox.addItem(compBox.get(i));
		}

		final JPanel p = new JPanel(new CezanneMigLayout("fillx"));
		printerComboBox.setToolTipText(resources.getResourceString("printerName.TOOLTIP"));
		p.add(printerComboBox, "growx, center");

		return actionManager.createWrappedPanel("printerName", p);
	}

	/**
	 * Read-only, wrapping, two rows high; updatePrinterSettings fills it with the printer
	 * configuration's description.
	 */
	private JPanel createDescriptionPanel() {

		final JPanel p = new JPanel(new CezanneMigLayout("fillx"));

		descriptionArea = new JTextArea();
		descriptionArea.setEditable(false);
		descriptionArea.setLineWrap(true);
		descriptionArea.setRows(2);

		p.add(new JScrollPane(descriptionArea), "growx, center");

		return actionManager.createWrappedPanel("psdescription", p);
	}

	/**
	 * Starts from 1x1 and, when the first section's mode is 1, 2 or 3, takes that section's
	 * current matrix size; only then can the panel be enabled, and only outside preview mode.
	 * Returns null without sections. The matrix model and view are built only when a function host
	 * exists. buildLayout later overwrites the imageMatrixPanel field with the wrapped panel
	 * returned here.
	 */
	private JPanel createMatrixPanel() {

		int c = 1;
		int r = 1;
		boolean enabled = false;

		PrintableViewingSection section = null;
		if (printPreviewModel.getComponent() instanceof PrintableViewingSection) {
			section = (PrintableViewingSection) printPreviewModel.getComponent();
		} else if (printPreviewModel.getComponent() instanceof SectionGridPanel) {
			final SectionGridPanel grid = (SectionGridPanel) printPreviewModel.getComponent();
			section = grid.getSections()[0];
		}
		if (section != null) {
			final int mode = section.getMode();
			if (mode == 2 || mode == 1 || mode == 3) {

				enabled = !isPreviewMode();
				final MatrixSelectionModel matrixSelection = section.getLayoutModel().getMatrixSelection();
				final MatrixDim dim = matrixSelection.getDim();
				c = dim.getCols();
				r = dim.getRows();
			}
		}

		final Iterator it = getSelectedImageIterator();
		if (!it.hasNext()) {
			return null;
		}

		modelAccessor = ((PrintableViewingSection) it.next()).getLayoutModel().getViewerModel();
		final FunctionPanelManager manager = modelAccessor.getViewerFunctions();

		final HashSet functions = manager.getFunctions();
		FunctionHost host = null;

		for (final Iterator iter = functions.iterator(); iter.hasNext();) {
			host = (FunctionHost) iter.next();
		}

		imageMatrixPanel = new JPanel(new CezanneMigLayout("fillx"));

		if (host != null) {

			matrixSelection = createMatrixSelection(new MatrixDim(r, c));
			matrixSelectionView = new ImageMatrixSelectionPanel(matrixSelection, actionManager);

			imageMatrixPanel.add(matrixSelectionView, "growx, center");
			matrixSelectionView.setEnabled(enabled);
			imageMatrixPanel.setEnabled(enabled);
		}

		return actionManager.createWrappedPanel("imageMatrix", imageMatrixPanel);
	}

	/**
	 * Preview-only mode is a model in FIT_PAGE mode; a null model counts as not preview.
	 */
	private boolean isPreviewMode() {

		return printPreviewModel != null && printPreviewModel.getMode() == PageModel.FIT_PAGE;
	}

	/**
	 * Replaces the matrix model. With a printer configuration it builds a SetMatrixSelectionModel
	 * from the display formats allowed for the selected film size and orientation; when the
	 * requested size is not allowed it warns for 1x1, sets the model to 1x1 and pushes 1x1 to the
	 * section. Without a configuration it uses a BoundedMatrixSelectionModel and pushes the size
	 * as given. The listener moves to the new model, but binding it to the view is left to the
	 * caller.
	 */
	private MatrixSelectionModel createMatrixSelection(final MatrixDim matrixDim) {

		// Detaching first keeps the old model from calling matrixSelectionListener once it is
		// replaced.
		if (matrixSelection != null) {
			matrixSelection.removeListener(matrixSelectionListener);
		}

		final MatrixSelectionModel result;
		final ClientPrinterConfiguration pc = getPrinterConfiguration();

		if (pc != null) {
			String filmSize = null;
			if (pc.getFilmSizeID() != null) {
				filmSize = (String) pc.getFilmSizeID().getSelectedValue();
			}
			String orientation = null;
			if (pc.getOrientation() != null) {
				orientation = (String) pc.getOrientation().getSelectedValue();
			}
			final DisplayFormatRangeSelectedSet displayFormats = getPrinterConfiguration().getDisplayFormat()
					.getDisplayFormatRangeSelectedSet(filmSize, orientation);
			result = new SetMatrixSelectionModel(displayFormats.getValues(), matrixDim);

			final boolean allow = result.isAllowed(matrixDim);

			// Selects the last item of the color list, black (0, 0, 0) among the nine grays
			// createColorPanel builds, as the film background.
			colorComboBox.setSelectedIndex(colorComboBox.getItemCount() - 1);

			printPreviewModel.setBackground((Color) colorComboBox.getSelectedItem());

			if (allow) {
				printerConfigurations[currentPrinterIndex].getDisplayFormat().setSelectedValue(matrixDim);
			} else {
				final MatrixDim dim = new MatrixDim(1, 1);

				showMatrixNotSupportedWarning(dim.getRows(), dim.getCols());
				result.setDim(dim.getRows(), dim.getCols());

				updateMatrix2(dim.getRows(), dim.getCols());
			}
		} else {
			result = new BoundedMatrixSelectionModel(matrixDim.getRows(), matrixDim.getCols());

			printPreviewModel.setBackground((Color) colorComboBox.getSelectedItem());
			printPreviewModel.setPageFormat(printPreviewModel.getPageFormat());

			updateMatrix2(matrixDim.getRows(), matrixDim.getCols());
		}

		// When the current printer supports the requested image size, the selected section is
		// switched to render at that size.
		if (printerConfigurations != null && printerConfigurations.length > currentPrinterIndex
				&& printerConfigurations[currentPrinterIndex] != null
				&& printerConfigurations[currentPrinterIndex].isSupportsRequestedImageSize()
				&& this.getSelectedSectionModel() != null) {

			this.getSelectedSectionModel().getRenderingSettings().setUseRequestedSize(true);
		}
		result.addListener(matrixSelectionListener);
		return result;
	}

	/**
	 * Writes the size into the current configuration's display format, then into the selected
	 * section, refreshes the model, recomputes the page controls and returns to currentPage, which
	 * updatePageControls may have clamped. Example: at page index 3 of a book that drops to 2
	 * pages, currentPage becomes 1. Returns early without a section, after the configuration has
	 * already been updated.
	 */
	private void updateMatrix2(final int rows, final int cols) {

		if (printerConfigurations != null && printerConfigurations.length > currentPrinterIndex
				&& printerConfigurations[currentPrinterIndex] != null) {
			printerConfigurations[currentPrinterIndex].getDisplayFormat().setSelectedValue(rows, cols);
		}

		final PrintSectionModel section = getSelectedSectionModel();

		if (section == null) {
			return;
		}

		LOG.debug("updateMatrix(rows=" + rows + ",cols=" + cols + ")");

		section.setMatrixDimension(rows, cols);
		printPreviewModel.refresh();
		updatePageControls();
		printPreviewModel.setBackground((Color) colorComboBox.getSelectedItem());
		goToPage(currentPage);

		doLayout();
		printPreviewModel.setBackground((Color) colorComboBox.getSelectedItem());
		repaint();
	}

	/**
	 * For a grid, the focused section or else the first one; for a single section, its model; null
	 * for any other component.
	 */
	private PrintSectionModel getSelectedSectionModel() {

		PrintSectionModel section = null;
		final Component printerJob = printPreviewModel.getComponent();
		if (printerJob instanceof SectionGridPanel) {
			section = currentViewingSection;
			if (section == null) {
				section = (PrintSectionModel) ((SectionGridPanel) printPreviewModel.getComponent()).getSections()[0]
						.getLayoutModel();
			}
		} else if (printPreviewModel.getComponent() instanceof PrintableViewingSection) {
			section = (PrintSectionModel) ((PrintableViewingSection) printPreviewModel.getComponent()).getLayoutModel();
		}

		return section;
	}

	/**
	 * The two items are placeholders; in DICOM mode updatePrinterSettings replaces them with the
	 * configuration's orientations.
	 */
	private JPanel createOrientationPanel() {

		orientationComboBox = new JComboBox<>();

		orientationComboBox.addItem("Portrait");
		orientationComboBox.addItem("Landscape");

		final JPanel p = new JPanel(new CezanneMigLayout("fillx"));
		p.add(orientationComboBox, "growx, center");
		orientationComboBox.setToolTipText(resources.getResourceString("pageOrientation.TOOLTIP"));

		return actionManager.createWrappedPanel("pageOrientation", p);
	}

	/**
	 * Placeholder film sizes, replaced by updatePrinterSettings in DICOM mode.
	 */
	private JPanel createFilmSizePanel() {

		filmSizeComboBox = new JComboBox<>();

		filmSizeComboBox.addItem("A3");
		filmSizeComboBox.addItem("A4");

		final JPanel p = new JPanel(new CezanneMigLayout("fillx"));
		p.add(filmSizeComboBox, "growx, center");
		filmSizeComboBox.setToolTipText(resources.getResourceString("weitereoptionen.TOOLTIP"));

		return actionManager.createWrappedPanel("weitereoptionen", p);
	}

	/**
	 * OK and cancel stack vertically; buildLayout adds the unit panel below them in DICOM mode.
	 */
	private JPanel createButtonPanel() {

		final JPanel pnl = new JPanel(new CezanneMigLayout("fillx, wrap"));
		okButton = actionManager.createButton("CMD_OK_PRINT");
		okButton.setEnabled(true);
		pnl.add(okButton, "growx, center");
		pnl.add(actionManager.createButton("CMD_CANCEL_PRINT"), "growx, center");

		return pnl;
	}

	/**
	 * Returns null when the preview component is neither a grid nor a single section.
	 */
	private PrintableViewingSection[] getSelectedImages() {

		PrintableViewingSection[] selected = null;
		final Component comp = printPreviewModel.getComponent();
		if (comp instanceof SectionGridPanel) {
			final SectionGridPanel sGrid = (SectionGridPanel) comp;
			selected = sGrid.getSections();

		} else if (comp instanceof PrintableViewingSection) {
			selected = new PrintableViewingSection[1];
			selected[0] = (PrintableViewingSection) comp;
		}

		return selected;
	}

	/**
	 * The scroll listener derives the page from the scroll position: a value of 1200 with an
	 * extent of 400 gives page 3. An extent of 0 is skipped, so no division by zero happens.
	 */
	private JPanel createNavigationPanel() {

		final Iterator it = getSelectedImageIterator();
		if (it.hasNext()) {
			final ViewerGridPanel vgp = (ViewerGridPanel) it.next();

			(vgp).getLayoutModel().getScrollModel().addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(final ChangeEvent e) {

					final BoundedRangeModel brModel = (BoundedRangeModel) e.getSource();

					if (brModel.getExtent() > 0) {
						currentPage = brModel.getValue() / brModel.getExtent();

						updatePageControls();
					}
				}
			});
		}

		final JPanel p = new JPanel(new CezanneMigLayout("center"));

		firstPageButton = actionManager.createButton("pageNavFirstAction");
		p.add(firstPageButton);

		previousPageButton = actionManager.createButton("pageNavPrevAction");
		p.add(previousPageButton);

		nextPageButton = actionManager.createButton("pageNavNextAction");
		p.add(nextPageButton);

		lastPageButton = actionManager.createButton("pageNavLastAction");
		p.add(lastPageButton);

		pageLabel = new JLabel("");
		p.add(pageLabel);

		return p;
	}

	/**
	 * Each radio button switches language to its unit, "de" for cm and "en" for inch, and calls
	 * updateMeasurementUnit only when the language was different; when the language already
	 * matches, it re-selects its own button.
	 */
	private JPanel createUnitPanel() {

		final ButtonGroup unitButtonGroup = new ButtonGroup();

		cmRadioButton = new JRadioButton("cm");
		unitButtonGroup.add(cmRadioButton);

		inchRadioButton = new JRadioButton("inch");
		unitButtonGroup.add(inchRadioButton);
		cmRadioButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

				if (PrintPreviewDialog.this.language.compareTo("de") == 0) {
					if (!PrintPreviewDialog.this.cmRadioButton.isSelected()) {
						PrintPreviewDialog.this.cmRadioButton.setSelected(true);
					}
				}
				if (PrintPreviewDialog.this.language.compareTo("de") != 0) {
					if (PrintPreviewDialog.this.cmRadioButton.isSelected()) {
						PrintPreviewDialog.this.language = "de";
						updateMeasurementUnit();
					}
				}
			}
		});

		inchRadioButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

				if (PrintPreviewDialog.this.language.compareTo("en") == 0) {
					if (!PrintPreviewDialog.this.inchRadioButton.isSelected()) {
						PrintPreviewDialog.this.inchRadioButton.setSelected(true);
					}
				}
				if (PrintPreviewDialog.this.language.compareTo("en") != 0) {
					if (PrintPreviewDialog.this.inchRadioButton.isSelected()) {
						PrintPreviewDialog.this.language = "en";
						updateMeasurementUnit();
					}
				}
			}
		});

		final JPanel p = new JPanel(new CezanneMigLayout("fillx"));
		p.add(cmRadioButton, "growx");
		p.add(inchRadioButton, "growx");

		return p;
	}

	/**
	 * Lays out the move buttons as a cross in a 3x3 grid, with up at column 1 row 0, left, center
	 * and right in row 1, down in row 2, and smaller, bigger and maximum in row 4. buildLayout
	 * always calls this, so keyListener's doClick targets exist in both modes. The panel starts
	 * collapsed.
	 */
	private JPanel createScalePanel() {

		smallerScaleButton = actionManager.createButton("smallerScalePrintObjectAction");
		biggerScaleButton = actionManager.createButton("biggerScalePrintObjectAction");
		maximumScaleButton = actionManager.createButton("maximumScalePrintObjectAction");

		leftTranslateButton = actionManager.createButton("leftTranslatePrintObjectAction");
		rightTranslateButton = actionManager.createButton("rightTranslatePrintObjectAction");

		upTranslateButton = actionManager.createButton("upTranslatePrintObjectAction");
		downTranslateButton = actionManager.createButton("downTranslatePrintObjectAction");

		centerTranslateButton = actionManager.createButton("centerTranslatePrintObjectAction");

		scalePanel = new JPanel(new CezanneMigLayout("center"));
		scalePanel.add(upTranslateButton, "cell 1 0");
		scalePanel.add(leftTranslateButton, "cell 0 1");
		scalePanel.add(centerTranslateButton, "cell 1 1");
		scalePanel.add(rightTranslateButton, "cell 2 1");
		scalePanel.add(downTranslateButton, "cell 1 2");
		scalePanel.add(smallerScaleButton, "cell 0 4");
		scalePanel.add(biggerScaleButton, "cell 1 4");
		scalePanel.add(maximumScaleButton, "cell 2 4");

		if (!isDicomMode()) {
			scalePanel.add(createUnitPanel(), "newline, growx, spanx 3, center");
		}

		final CollapsiblePanel collapsiblePanel = (CollapsiblePanel) actionManager
				.createWrappedPanel("border_pageOrientation", scalePanel);

		collapsiblePanel.collapse();

		return collapsiblePanel;
	}

	/**
	 * Builds nine grays: the loop steps down by 31.875 from 255, giving 255, 223, 191, 159, 127,
	 * 95, 63, 31 and 0 after truncation. It selects the gray whose red value is nearest the
	 * reference, which is the saved color property when set and otherwise the model background.
	 * Example: a reference red of 200 scores 55, 23, 9, 41 and so on, so index 2 (191) wins.
	 */
	private JPanel createColorPanel() {

		final DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel<>();
		colorComboBox = new JComboBox<>(comboBoxModel);

		colorComboBox.setEditable(true);
		final ColorComboRenderer renderer = new ColorComboRenderer(colorComboBox);
		colorComboBox.setRenderer(renderer);
		colorComboBox.setEditor(renderer);
		int score = Integer.MAX_VALUE;
		int choice = 0;
		int index = 0;
		Color c = null;

		// The first property is the one the color action writes; the second is read only when the
		// first is unset. An unparseable value makes Color.decode throw NumberFormatException.
		String color = System.getProperty("Print.Preview.Dialog.Backgorund.Color", "no_value");
		if ("no_value".equalsIgnoreCase(color)) {
			color = System.getProperty("com.fenvonor.print.paper.background.color", "no_value");
		}
		final boolean isSystemColor = !"no_value".equalsIgnoreCase(color);

		if (isSystemColor) {
			c = Color.decode(color);
		}

		for (double i = 255; i >= 0; i -= 63.75 / 2) {
			colorComboBox.addItem(new Color((int) i, (int) i, (int) i));

			int localScore = Math.abs((int) i - printPreviewModel.getBackground().getRed());
			if (isSystemColor && c != null) {

				localScore = Math.abs((int) i - c.getRed());
			}
			// A strict comparison keeps the earliest index when two grays tie.
			if (localScore < score) {
				score = localScore;
				choice = index;
			}
			index++;
		}

		colorComboBox.setSelectedIndex(choice);
		printPreviewModel.setBackground((Color) colorComboBox.getSelectedItem());
		colorComboBox.setToolTipText(resources.getResourceString("farbwahl.TOOLTIP"));

		final JPanel pnl = new JPanel(new CezanneMigLayout("fillx"));

		pnl.add(colorComboBox, "growx, center");

		return actionManager.createWrappedPanel("farbwahl", pnl);
	}

	/**
	 * DICOM mode means a non-empty configuration array whose first entry is non-null; anything
	 * else is paper mode.
	 */
	private boolean isDicomMode() {

		return printerConfigurations != null && printerConfigurations.length > 0
				&& printerConfigurations[0] != null;
	}

	/**
	 * Opens no dialog: it copies the model's visibility flag into each section's print rendering
	 * settings and refreshes the overlays of the selected section's viewports, once per section.
	 */
	private void showPrinterDialog2() {

		final PrintableViewingSection[] vSections = getSelectedImages();
		for (final PrintableViewingSection element : vSections) {
			element.getLayoutModel().getRenderingSettings()
					.setPrintVisible(printPreviewModel.isVisible());

			for (final ImageViewportModel model : this.getSelectedSectionModel().getViewportModels()) {
				model.updateOverlay();
			}

		}
	}

	/**
	 * Writes the orientation and film size selections and the current matrix size back into the
	 * configuration at index; it runs for the old index before a printer switch and for the
	 * current index on OK.
	 */
	private void saveConfiguration(final int index) {

		if (printerConfigurations != null) {
			final ClientPrinterConfiguration configuration = printerConfigurations[index];

			if (configuration.getOrientation() != null) {
				configuration.getOrientation().setSelectedValue(orientationComboBox.getSelectedItem());
			}
			if (configuration.getFilmSizeID() != null) {
				configuration.getFilmSizeID().setSelectedValue(filmSizeComboBox.getSelectedItem());
			}
			configuration.getDisplayFormat().setSelectedValue(matrixSelection.getDim());
		}
	}

	/**
	 * Refills the orientation and film size combos from the configuration at newPrinter. An option
	 * list without a selected value gets its first option selected and stored; a missing
	 * orientation list, or an empty film size list, yields a single "DEFAULT" entry. Ends with
	 * updatePrintFormat, which applies the new selection.
	 */
	private void updatePrinterSettings(final int newPrinter) {

		if (LOG.infoIsEnabled()) {
			LOG.info("\n" +
					"\toldPrinterConfig: " + this.previousPrinterIndex + "\n" +
					"\tcurrentPrinterConfig: " + this.currentPrinterIndex + "\n" +
					"\rnewPrinter: " + newPrinter + "\n" +
					"\tcpc: " + this.printerConfigurations + "\n" +
					"\tcpc.length: " + this.printerConfigurations.length + "\n" +
					"\tcpc[newPrinter]: " + this.printerConfigurations[newPrinter]);
		}

		if (printerConfigurations != null && newPrinter < printerConfigurations.length
				&& printerConfigurations[newPrinter] != null) {
			final ClientPrinterConfiguration configuration = printerConfigurations[newPrinter];

			orientationComboBox.removeAllItems();

			if (configuration.getOrientation() != null) {
				final Object[] orientations = configuration.getOrientation().getValues().toArray();
				for (int i = 0; i < orientations.length; i++) {
					orientationComboBox.addItem(orientations[i]);
				}
				if (orientations.length > 0) {
					final Object selectedChoice = configuration.getOrientation().getSelectedValue();
					if (selectedChoice != null) {
						orientationComboBox.setSelectedItem(selectedChoice);
					} else {
						orientationComboBox.setSelectedItem(orientationComboBox.getItemAt(0));
						configuration.getOrientation().setSelectedValue(orientationComboBox.getItemAt(0));
					}
				}
			} else {
				orientationComboBox.addItem("DEFAULT");
				orientationComboBox.setSelectedIndex(0);
			}

			Object[] filmSizes = new Object[0];

			filmSizeComboBox.removeAllItems();
			if (configuration.getFilmSizeID() != null && ((configuration.getFilmSizeID()).getValues()) != null) {
				filmSizes = (configuration.getFilmSizeID()).getValues().toArray();
				for (int i = 0; i < filmSizes.length; i++) {
					filmSizeComboBox.addItem(filmSizes[i]);
				}
			}
			if (filmSizes.length > 0) {
				final Object selectedChoice = configuration.getFilmSizeID().getSelectedValue();
				if (selectedChoice != null) {
					filmSizeComboBox.setSelectedItem(selectedChoice);
				} else {
					filmSizeComboBox.setSelectedItem(filmSizeComboBox.getItemAt(0));
					configuration.getFilmSizeID().setSelectedValue(filmSizeComboBox.getItemAt(0));
				}
			} else {
				filmSizeComboBox.addItem("DEFAULT");
				filmSizeComboBox.setSelectedIndex(0);
			}

			descriptionArea.setText(configuration.getDescription());
		}

		updatePrintFormat();
	}

	/**
	 * Applies the selected film size and orientation. Listeners come off on entry and go back on
	 * at the end, so the combo changes made here do not re-enter; an empty film size combo returns
	 * before they are re-added. Only when size or orientation differs from the last applied pair
	 * does it store both in the configuration (orientation upper-cased, "Landscape" becomes
	 * "LANDSCAPE"), rebuild the matrix model and set the page format built by FilmUtil.
	 */
	private void updatePrintFormat() {

		removeItemListeners();

		if (filmSizeComboBox.getModel().getSize() == 0) {
			return;
		}
		final Object selectedFilmSize = filmSizeComboBox.getSelectedItem();
		final Object selectedOrientation = orientationComboBox.getSelectedItem();
		final String filmSize = selectedFilmSize.toString();
		// 1 = portrait, 0 = landscape
		int orientation = 1;
		// Only a case-insensitive match of LANDSCAPE gives 0; "DEFAULT", "Portrait", null and any
		// other value keep 1.
		if (selectedOrientation != null && !selectedOrientation.toString().equalsIgnoreCase("DEFAULT")
				&& selectedOrientation.toString().equalsIgnoreCase("LANDSCAPE")) {
			orientation = 0;
		}

		if (!filmSize.equals(previousFilmSize) || orientation != previousOrientation) {

			previousOrientation = orientation;
			previousFilmSize = filmSize;

			final ClientPrinterConfiguration printerConfiguration = getPrinterConfiguration();
			if (printerConfiguration.getFilmSizeID() != null) {
				((printerConfiguration.getFilmSizeID())).setSelectedValue(filmSize);
			}
			if (printerConfiguration.getOrientation() != null && selectedOrientation != null) {
				printerConfiguration.getOrientation().setSelectedValue(selectedOrientation.toString().toUpperCase());
			}

			// The matrix model is rebuilt before and after the page format change, each time from
			// the current size, and bound to the view after each build.
			matrixSelection = createMatrixSelection(matrixSelection.getDim());

			matrixSelectionView.setModel2(matrixSelection);

			final PageFormat pf = FilmUtil.createPageFormat(filmSize, orientation);
			if (printPreviewModel != null && pf != null) {
				printPreviewModel.setPageFormat(pf);
			}
			matrixSelection = createMatrixSelection(matrixSelection.getDim());
			matrixSelectionView.setModel2(matrixSelection);

		}
		addItemListeners();
	}

	/**
	 * Switching printers saves the old printer's settings, loads the new one's into the combos and
	 * then makes updatePrintFormat apply them: previousFilmSize is null, which no film size string
	 * equals. Selecting the same index again only reattaches the listeners removed on entry.
	 */
	private void onPrinterSelected() {

		removeItemListeners();
		currentPrinterIndex = printerComboBox.getSelectedIndex();
		if (currentPrinterIndex != previousPrinterIndex) {

			saveConfiguration(previousPrinterIndex);
			previousPrinterIndex = currentPrinterIndex;
			updatePrinterSettings(currentPrinterIndex);
			previousFilmSize = null;
			previousOrientation = 0;

			updatePrintFormat();
		} else {
			addItemListeners();
		}

		// Reached from the printer combo, which exists only in DICOM mode; a printer with
		// requested-size support switches the selected section to it and refreshes the focused
		// viewport's overlay.
		if (printerConfigurations[currentPrinterIndex] != null &&
				printerConfigurations[currentPrinterIndex].isSupportsRequestedImageSize()) {
			getSelectedSectionModel().getRenderingSettings().setUseRequestedSize(true);
			getSelectedSectionModel().getFocusedViewportModel().updateOverlay();
		}
	}

	/**
	 * Creates each listener once and adds it only when the combo does not already hold that
	 * instance, so repeated calls never stack duplicates. DICOM mode wires the printer, film size
	 * and orientation combos; paper mode wires only the dpi combo.
	 */
	private void addItemListeners() {

		if (isDicomMode()) {
			if (printerComboListener == null) {

				printerComboListener = new ItemListener() {

					@Override
					public void itemStateChanged(final ItemEvent e) {

						onPrinterSelected();
					}

				};
			}
			if (!containsListener(printerComboListener, printerComboBox)) {
				printerComboBox.addItemListener(printerComboListener);
			}

			if (filmSizeListener == null) {

				filmSizeListener = new ItemListener() {

					@Override
					public void itemStateChanged(final ItemEvent e) {

						// A selection change fires a deselect and a select event;
						// updatePrintFormat compares with the last applied pair, so the second
						// call changes nothing.
						updatePrintFormat();
					}

				};
			}
			if (!containsListener(filmSizeListener, filmSizeComboBox)) {
				filmSizeComboBox.addItemListener(filmSizeListener);
			}

			if (orientationListener == null) {

				orientationListener = new ItemListener() {

					@Override
					public void itemStateChanged(final ItemEvent e) {

						updatePrintFormat();
					}

				};
			}
			if (!containsListener(orientationListener, orientationComboBox)) {
				orientationComboBox.addItemListener(orientationListener);
			}
		} else {
			if (dpiListener == null) {
				dpiListener = new ItemListener() {

					// Item deselected just before the new selection, restored when a typed value
					// is rejected.
					Object lastItem = null;

					@Override
					public void itemStateChanged(final ItemEvent e) {
						if (e.getStateChange() == ItemEvent.DESELECTED) {
							lastItem = e.getItem();
							return;
						}

						final int index = dpiComboBox.getSelectedIndex();
						// A negative index means the user typed a value that is not in the list.
						// Values that parse as an integer within [100, threshold] are applied without
						// a warning. Anything else shows the warning with ${value}, ${min} and
						// ${max} filled in, then restores the previous item. With a threshold of
						// 300, "250" passes while "50" or "abc" warn.
						if (index < 0) {
							final int dpiLimit = PrintUtilities.getPaperDpiThreshold();
							int dpiReq = dpiLimit;
							boolean isInt = true;
							try {
								dpiReq = Integer.parseInt(e.getItem().toString());
							} catch (final Exception e1) {
								isInt = false;
							}
							if (isInt && dpiReq <= dpiLimit && dpiReq >= 100) {
								printPreviewModel.setDpi(dpiReq);
								return;
							}

							final String title = resources.getResourceString("printjob.dpi.warning.title");
							final String text = resources.getResourceString("printjob.dpi.warning.text");

							final String okBtn = UIManager.getDefaults().getString("OptionPane.okButtonText");

							final String cmd = okBtn;
							final String msg = StringTool.replaceString(
									StringTool.replaceString(StringTool.replaceString(text, "${value}",
											e.getItem().toString()),
											"${min}",
											String.valueOf(100)),
									"${max}", String.valueOf(PrintUtilities.getPaperDpiThreshold()));
							final Object[] options = new Object[] { cmd };
							VisusOptionPane.showOptionDialog(null, msg, title, JOptionPane.DEFAULT_OPTION,
									JOptionPane.WARNING_MESSAGE, null, options, options[0]);
							if (lastItem != null) {
								dpiComboBox.setSelectedItem(lastItem);
							}
						} else {
							// A non-negative index points at one of the list items 150, 200 or
							// 300, which parse as integers.
							final int intValue = Integer.parseInt((String) dpiComboBox.getItemAt(index));
							printPreviewModel.setDpi(intValue);
						}
					}

				};
			}
			if (!containsListener(dpiListener, dpiComboBox)) {
				dpiComboBox.addItemListener(dpiListener);

			}
		}
	}

	/**
	 * Compares by identity, so an equal but different listener instance does not count.
	 */
	private static boolean containsListener(final ItemListener listener, final JComboBox comboBox) {

		final ItemListener[] itemListeners = comboBox.getItemListeners();

		if (itemListeners != null) {
			for (int i = 0, anz = itemListeners.length; i < anz; i++) {
				final ItemListener listen = itemListeners[i];
				if (listen != null && listen == listener) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Each listener field that is still null is skipped; the dpi listener is removed whenever the
	 * dpi combo exists.
	 */
	private void removeItemListeners() {

		if (orientationListener != null) {
			orientationComboBox.removeItemListener(orientationListener);
		}

		if (filmSizeListener != null) {
			filmSizeComboBox.removeItemListener(filmSizeListener);
		}

		if (printerComboListener != null) {
			printerComboBox.removeItemListener(printerComboListener);
		}

		if (dpiComboBox != null) {
			dpiComboBox.removeItemListener(dpiListener);
		}
	}

	/**
	 * Binds the command keys of the buttons that buildLayout creates, which is why initDialog runs
	 * this first.
	 */
	private void registerActions() {

		actionManager.bindAction(new BaseAction("pageNavPrevAction") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				goToPage(currentPage - 1);
				updatePageControls();
			}
		});

		actionManager.bindAction(new BaseAction("pageNavNextAction") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				goToPage(currentPage + 1);
				updatePageControls();
			}
		});

		actionManager.bindAction(new BaseAction("pageNavFirstAction") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				goToPage(0);
				updatePageControls();
			}
		});

		actionManager.bindAction(new BaseAction("pageNavLastAction") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				// The last page is the selector's page count minus one; the cast expects the
				// component to be a PageSelector.
				final int lastPage = ((PageSelector) printPreviewModel.getComponent()).getPageCount();
				goToPage(lastPage - 1);
				updatePageControls();
			}
		});

		actionManager.bindAction(new BaseAction("smallerScalePrintObjectAction") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				// Shrinks width and height by 5 percent, truncated to whole units: 600 becomes
				// 570. The bigger action divides by the same factor, so 600 becomes 631, and 631
				// shrinks to 599, so the two steps do not cancel exactly.
				final double factor = 0.95;
				final Rectangle2D.Double r = printPreviewModel.getPageArea();
				r.width = (int) (r.getWidth() * factor);
				r.height = (int) (r.getHeight() * factor);
				printPreviewModel.setPageArea(r);
			}

		});

		actionManager.bindAction(new BaseAction("biggerScalePrintObjectAction") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				final double factor = 0.95;
				final Rectangle2D.Double r = printPreviewModel.getPageArea();
				r.width = (int) (r.getWidth() / factor);
				r.height = (int) (r.getHeight() / factor);
				printPreviewModel.setPageArea(r);
			}
		});

		actionManager.bindAction(new BaseAction("maximumScalePrintObjectAction") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				printPreviewModel.resetPageArea();
				printPreviewModel.centerPage();
			}
		});

		actionManager.bindAction(new BaseAction("upTranslatePrintObjectAction") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				// A step is one twentieth of the imageable height in points, truncated: an
				// imageable height of 720 moves the area by 36.
				final int translateValue = (int) (printPreviewModel.getPageFormat().getImageableHeight() / 20);
				final Rectangle2D.Double r = printPreviewModel.getPageArea();
				r.y -= translateValue;
				printPreviewModel.setPageArea(r);
			}
		});

		actionManager.bindAction(new BaseAction("downTranslatePrintObjectAction") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				final int translateValue = (int) (printPreviewModel.getPageFormat().getImageableHeight() / 20);
				final Rectangle2D.Double r = printPreviewModel.getPageArea();
				r.y += translateValue;
				printPreviewModel.setPageArea(r);
			}
		});

		actionManager.bindAction(new BaseAction("rightTranslatePrintObjectAction") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				// Sideways steps use one twentieth of the imageable width in the same way.
				final int translateValue = (int) (printPreviewModel.getPageFormat().getImageableWidth() / 20);
				final Rectangle2D.Double r = printPreviewModel.getPageArea();
				r.x += translateValue;
				printPreviewModel.setPageArea(r);
			}
		});

		actionManager.bindAction(new BaseAction("leftTranslatePrintObjectAction") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				final int translateValue = (int) (printPreviewModel.getPageFormat().getImageableWidth() / 20);
				final Rectangle2D.Double r = printPreviewModel.getPageArea();
				r.x -= translateValue;
				printPreviewModel.setPageArea(r);
			}
		});

		actionManager.bindAction(new BaseAction("centerTranslatePrintObjectAction") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				printPreviewModel.centerPage();
			}
		});

		actionManager.bindAction(new BaseAction("CMD_PRINTER_OPTIONS") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				// PrinterJob.pageDialog returns the format passed in when the user cancels, so the
				// model then keeps its format.
				final PageFormat f = printService.getPrinterJob().pageDialog(printPreviewModel.getPageFormat());

				toFront();

				printPreviewModel.setPageFormat(f);
			}
		});

		actionManager.bindAction(new BaseAction("CMD_SELECT_PRINTER") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				showPrinterDialog();
			}
		});

		// Saves the current settings. In DICOM mode it stores the chosen printer name on the
		// viewer; for a printer with requested-size support, an image without usable pixel spacing
		// blocks printing with a notice, and otherwise a true-size warning is shown before the
		// result is set to 1.
		actionManager.bindAction(new BaseAction("CMD_OK_PRINT") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				saveConfiguration(currentPrinterIndex);
				if (isDicomMode()) {
					final Object item = printerComboBox.getSelectedItem();
					final String newKey = item.toString();
					modelAccessor.setCurrentName(newKey);

					if (printerConfigurations[currentPrinterIndex] != null &&
							printerConfigurations[currentPrinterIndex].isSupportsRequestedImageSize()) {
						final PrintableViewingSection[] selected = getSelectedImages();
						boolean missingPixelSpacing = false;

						if (selected != null) {
							for (int s = 0, anz = selected.length; s < anz; s++) {

								final ImageCollection col = selected[s].getLayoutModel().getImageCollection();

								for (int index = 0, anz2 = col.size(); index < anz2; index++) {
									final DicomImage image = col.getImage(index);
									// An image counts as lacking pixel spacing when it has no
									// DICOM object, its image module reports none, or a
									// manualPixelSpacingX property is present; one such image in
									// any section blocks printing.
									boolean requested = image.dicomObject != null && image.dicomObject.getImageModule().imageContainsPixelSpacing();
									if (image.properties.get("manualPixelSpacingX") != null) {
										requested = false;
									}
									if (!requested) {
										missingPixelSpacing = true;
									}
								}
							}
						}

						if (missingPixelSpacing) {
							final String msg = resources.getResourceString("truesizeprintnopixelspacing");
							VisusOptionPane.showNotice(PrintPreviewDialog.this, msg, "", JOptionPane.WARNING_MESSAGE);
							// Returning here leaves the result unchanged and the dialog open.
							return;
						}
						final IconResourceManager resources1 = resources;
						showTrueSizeWarning(PrintPreviewDialog.this, resources1);
					}
				}
				// 1 marks print; the cancel action below sets 0.
				result = 1;
				hideDialog();
			}
		});

		actionManager.bindAction(new BaseAction("CMD_CANCEL_PRINT") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				result = 0;
				hideDialog();
			}
		});
	}

	/**
	 * Static so other callers can show the same true-size notice without a dialog instance.
	 */
	public static void showTrueSizeWarning(final Component component, final IconResourceManager resources1) {

		final String msg1 = resources1.getResourceString("truesizeprintwarning");
		VisusOptionPane.showNotice(component, msg1, "", JOptionPane.WARNING_MESSAGE);

	}

	/**
	 * Goes straight to the superclass setVisible rather than the override in this class.
	 */
	private void hideDialog() {

		super.setVisible(false);
	}

	/**
	 * Attaches the combo item listeners, then the color and key image actions. The color action
	 * stores the chosen gray as a hex system property that createColorPanel reads next time:
	 * getRGB of gray 191 is 0xFFBFBFBF, toHexString gives "ffbfbfbf", and dropping the alpha pair
	 * leaves "#bfbfbf".
	 */
	private void setupActionListeners() {

		addItemListeners();
		colorComboBox.addActionListener(new BaseAction("CMD_PRINT_COLORS") {

			@Override
			public void actionPerformed(final ActionEvent e) {

				final Color color = (Color) colorComboBox.getSelectedItem();

				System.setProperty("Print.Preview.Dialog.Backgorund.Color",
						"#" + Integer.toHexString(color.getRGB()).substring(2));

				printPreviewModel.setBackground(color);
			}
		});

		if (!isDicomMode()) {
			// Paper mode only: toggling the check box sets the model's visibility flag and the key
			// image marker together.
			final ActionListener provider = new BaseAction("CMD_PRINT_KEYIMAGES") {

				@Override
				public void actionPerformed(final ActionEvent e) {

					printPreviewModel.setVisible(keyImagesCheckBox.isSelected());
					setKeyImageMarker(keyImagesCheckBox.isSelected());
				}
			};
			keyImagesCheckBox.addActionListener(provider);
		}

		LOG.debug("ActionListeners initialized");

		if (printPreviewModel.getComponent() instanceof SectionGridPanel) {

			final PrintableViewingSection[] sections = ((SectionGridPanel) printPreviewModel
					.getComponent()).getSections();

			// Registers the same listener instance once per non-null section; dispose makes the
			// same number of unregister calls.
			for (final PrintableViewingSection section : sections) {
				if (section != null) {
					EventRegistry.register(RVEventGroup.VB_Focus, focusListener);
				}
			}
		}
	}

	/**
	 * Null when the preview component does not implement Printable2.
	 */
	private Printable2 getPreviewModel() {

		Printable2 result = null;
		if (printPreviewModel.getComponent() instanceof Printable2) {
			result = (Printable2) printPreviewModel.getComponent();
		}
		return result;
	}

	/**
	 * Returns an empty iterator when there is no Printable2 component, so callers test hasNext
	 * without a null check.
	 */
	private Iterator getSelectedImageIterator() {

		final Printable2 viewerModel = getPreviewModel();
		if (viewerModel != null) {
			return Arrays.asList((viewerModel).getSections()).iterator();
		} else {
			return new ArrayList(0).iterator();
		}
	}

	/**
	 * Sets the marker on every section, stores it in the system property localize2 reads, and
	 * re-shows the current page.
	 */
	private void setKeyImageMarker(final boolean value) {

		for (final Iterator iter = getSelectedImageIterator(); iter.hasNext();) {
			final PrintableViewingSection section = (PrintableViewingSection) iter.next();
			((PrintSectionModel) section.getLayoutModel()).getImageViewer().setShowKeyImages(value);
		}
		System.setProperty("com.fenvonor.print.paper.keyimage.marker", String.valueOf(value));

		goToPage(currentPage);
	}

	/**
	 * If the user confirms and the print service is the same instance as before, the page format
	 * stored in PrintJobRegistry is used; a changed printer, or no stored format, falls back to
	 * the new printer's default. Cancelling keeps the current format, and the dialog comes to the
	 * front either way.
	 */
	public void showPrinterDialog() {

		final PrintService old = printService.getPrinterJob().getPrintService();

		if (printService.getPrinterJob().printDialog()) {
			final PrintService result = printService.getPrinterJob().getPrintService();
			PageFormat pformat = null;
			if (old == result) {
				pformat = PrintJobRegistry.getInstance().getPageFormat(isDicomMode());
			}
			if (pformat == null) {
				LOG.info("Printer changed, using default page format of new printer");
				pformat = PrintService2.getDefaultPageFormat(false, printPreviewModel);
			}
			printPreviewModel.setPageFormat(pformat);
		}
		toFront();
	}

	/**
	 * Moves only when the page selector accepts the index, so -1 or an index past the end leaves
	 * currentPage unchanged and returns false. The current background is applied again on a move.
	 * showPrinterDialog2 runs in every case.
	 */
	private boolean goToPage(final int pageIndex) {

		boolean validPage = false;

		if (printPreviewModel.getComponent() instanceof PageSelector) {
			final PageSelector ps = (PageSelector) printPreviewModel.getComponent();
			validPage = ps.isPagePrintable(pageIndex);
			if (validPage) {
				currentPage = pageIndex;
				printPreviewModel.setBackground(printPreviewModel.getBackground());
			}
		}
		showPrinterDialog2();

		return validPage;
	}

	/**
	 * Enables navigation only for a book with pages. Example: with 5 pages and currentPage 7,
	 * currentPage becomes 4, the label reads page 5 / 5, next and last are disabled and previous
	 * and first enabled.
	 */
	private void updatePageControls() {

		final boolean isBookModel = printPreviewModel instanceof BookModel;
		final boolean enableControls = isBookModel && ((BookModel) printPreviewModel).getTotalPages() > 0;

		final JComponent[] conpmonents = { nextPageButton, previousPageButton, firstPageButton, lastPageButton };

		for (int i = 0; i < conpmonents.length; i++) {
			conpmonents[i].setEnabled(enableControls);
		}

		if (isBookModel) {
			final BookModel bookModel = (BookModel) printPreviewModel;
			final int totalPages = bookModel.getTotalPages();

			// With zero pages currentPage becomes -1 and the label shows 0 / 0.
			if (currentPage >= totalPages) {
				currentPage = totalPages - 1;
			}
			bookModel.setPageCount(currentPage);
			pageLabel.setText(" " + resources.getResourceString("seite") + " " + (currentPage + 1) + " / "
					+ totalPages); //$NON-NLS-1$

			nextPageButton.setEnabled(currentPage < totalPages - 1);
			previousPageButton.setEnabled(currentPage > 0);
			firstPageButton.setEnabled(previousPageButton.isEnabled());
			lastPageButton.setEnabled(nextPageButton.isEnabled());
		} else {
			pageLabel.setText("");
		}
	}

	/**
	 * The order matters: resources must exist before registerActions and buildLayout; buildLayout
	 * creates the combos and panels that setupActionListeners wires; the printer is selected last,
	 * once the item listeners are attached.
	 */
	private void initDialog() {

		setModal(true);
		currentPage = 0;
		resources = ResourceCache.getBundle(ResourcePath.PRINTPREVIEWDIALOG);

		registerActions();
		buildLayout();
		setupActionListeners();
		// Expects windowingPanel, which createPreviewOptionsPanel sets only when a function host
		// exists.
		windowingPanel.updateWindowFields();

		updateMeasurementUnit();

		// Uses the apply-to combo from createPreviewOptionsPanel and applies its current choice
		// once at start.
		applyToSelection(applyToComboBox);

		// Selecting the printer here goes through the printer item listener attached above, so a
		// printer other than entry 0 loads its settings.
		showPrinterDialog2ForSetup();

		printPreviewModel.addModelChangeListener(pageChangeListener);
		LOG.info("PrintPreview initialized!");
	}

	/**
	 * Selects the printer whose name equals the viewer's current name, or else the first entry,
	 * since -1 + 1 gives index 0.
	 */
	private void showPrinterDialog2ForSetup() {

		if (isDicomMode()) {

			final String currentKey = modelAccessor.getCurrentName();
			final int keyInt = -1;
			boolean isCurrentKey = false;

			for (int i = 0; i < printerConfigurations.length; i++) {
				if (printerConfigurations[i].getName().equals(currentKey)) {
					isCurrentKey = true;
				}
			}
			if (isCurrentKey && modelAccessor.getCurrentName() != null) {
				printerComboBox.setSelectedItem(modelAccessor.getCurrentName());
			} else {
				printerComboBox.setSelectedIndex(keyInt + 1);
			}
		}
	}

	/**
	 * Overridden from ScalingDialog
	 * 
	 * @see ScalingDialog#showCentered
	 */
	@Override
	public int showCentered() {

		EventDispatchChecker.checkEventDispatchThread();

		localize2();
		final Dimension prefSize = this.getSize();
		// A horizontal strut as wide as the content panel's current width is added to the panel.
		contentPanel.add(Box.createHorizontalStrut(contentPanel.getWidth()));
		getRootPane().setDefaultButton(okButton);
		okButton.requestFocus();

		final String pkey = isDicomMode() ? "com.fenvonor.print.dicom.bounds" : "com.fenvonor.print.paper.bounds";
		final String prefBounds = System.getProperty(pkey, null);
		if (prefBounds != null) {
			final String params[] = StringTool.createStringArray(prefBounds, ",");

			// The saved height never shrinks the dialog: a saved height of 600 with a current
			// height of 750 shows at 750.
			final Dimension d = new Dimension(Integer
					.parseInt(params[2]), Integer.parseInt(params[3]));
			if (d.height < prefSize.height) {
				d.height = prefSize.height;
			}
			final Point pt = new Point(Integer.parseInt(params[0]), Integer.parseInt(params[1]));
			return super.showDialogAt(pt, d);
		} else {
			Rectangle bounds = null;
			try {
				final Point p = MousePositionHandler.getMousePosition();
				bounds = ScreenProperties.getMonitorAtScreenPosition(p.x, p.y).getScreenRect();
				Rectangle taskBar = ScreenProperties.getTaskbarBounds();
				if (taskBar != null) {
					// Subtracting the task bar area and taking the bounds of the remainder gives
					// the usable screen rectangle.
					final Area rect = new Area(bounds);
					rect.subtract(new Area(taskBar));
					bounds = rect.getBounds();
				}
			} catch (final Exception e) {
				LOG.warn("Unable to get current monitor rectangle:" + e, e);
			}
			if (bounds != null) {
				return super.showDialogAt(bounds.getLocation(), bounds.getSize());
			} else {
				return super.showCentered();
			}
		}
	}

	/**
	 * Undoes what setup attached: focus registrations, the window listeners on the image state,
	 * the apply-to listener, the model change listener and the window listener; it also clears the
	 * preview panel's model and drops the service and model references.
	 */
	@Override
	public void dispose() {

		if (printPreviewModel != null && printPreviewModel.getComponent() instanceof SectionGridPanel) {
			final PrintableViewingSection[] sections = ((SectionGridPanel) printPreviewModel
					.getComponent()).getSections();

			for (final PrintableViewingSection section : sections) {
				if (section != null) {

					// One unregister call per non-null section, matching the registrations in
					// setupActionListeners.
					EventRegistry.unregister(RVEventGroup.VB_Focus, focusListener);
				}
			}
		}

		matrixSelectionView.dispose();
		if (imageState != null) {
			imageState.getDicomImage().removePropertyChangeListener(dicomWindowChangeListener);
			imageState.getDisplayArea().removePropertyChangeListener(dicomWindowChangeListener);
			imageState.removePropertyChangeListener(dicomWindowChangeListener);

		}
		if (applyToComboBox != null) {
			applyToComboBox.removeItemListener(applyToListener);
			applyToListener = null;
		}

		if (printService != null) {
			printService = null;
		}

		if (printPreviewModel != null) {
			printPreviewModel.removeModelChangeListener(pageChangeListener);
			printPreviewModel = null;
		}

		if (previewPanel != null) {
			previewPanel.clearModel();
		}

		removeWindowListener(windowListener);

		super.dispose();
	}

	/**
	 * Showing adds the key listener. Hiding removes it, saves the bounds under the mode's property
	 * key that showCentered reads, and empties the content pane.
	 */
	@Override
	public void setVisible(final boolean visible) {

		if (visible) {
			addKeyListener(keyListener);
		} else {

			removeKeyListener(keyListener);

			final Rectangle bounds = getBounds();
			final String b = bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height;
			final String pkey = isDicomMode() ? "com.fenvonor.print.dicom.bounds" : "com.fenvonor.print.paper.bounds";

			System.setProperty(pkey, b);

			try {
				final Container delCont = getContentPane();
				if (delCont != null) {
					delCont.removeAll();
				}
			} catch (final Exception e) {
				LOG.warn("failed to remove components:" + e, e);
			}
		}
		super.setVisible(visible);
	}

	/**
	 * Only sections in modes 1 and 2 get the notice. %C in the template becomes the column count
	 * and %R the row count, so 3 rows by 4 columns puts 4 in place of %C and 3 in place of %R.
	 */
	private void showMatrixNotSupportedWarning(final int rows, final int cols) {

		int mode;
		if (printPreviewModel.getComponent() instanceof SectionGridPanel) {
			mode = ((SectionGridPanel) printPreviewModel.getComponent()).getSections()[0].getMode();
		} else {
			mode = ((PrintableViewingSection) printPreviewModel.getComponent()).getMode();
		}
		if (mode == 1 || mode == 2) {
			final String template = resources.getResourceString("matrixNotSupportedError");
			String message = StringTool.replaceString(template, "%C", String.valueOf(cols));
			message = StringTool.replaceString(message, "%R", String.valueOf(rows));
			VisusOptionPane.showNotice(null, message, resources.getResourceString("warn"),
					JOptionPane.INFORMATION_MESSAGE);

		}
	}

	/**
	 * Maps the selected text to an index: the "thisseries" resource gives 10 and "selected" gives
	 * 9; any other item does nothing. The index goes to the focused viewport's image collection
	 * and zoom control when that viewport has image state, and always to the viewer's image list.
	 */
	private void applyToSelection(final JComboBox applyToComboBox) {

		final ResourceInterface ri = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB).getResourceManager();
		final String all = ri.getResourceString("thisseries");
		final String key = ri.getResourceString("selected");

		final Object item = applyToComboBox.getSelectedItem();
		int index = Integer.MIN_VALUE;

		if (all.equals(item)) {
			index = 10;
		} else if (key.equals(item)) {
			index = 9;
		}

		if (index != Integer.MIN_VALUE) {
			ImageViewportModel activeViewport = null;
			if (printPreviewModel.getComponent() instanceof SectionGridPanel) {
				if (currentViewingSection == null) {
					currentViewingSection = (PrintSectionModel) ((SectionGridPanel) printPreviewModel
							.getComponent()).getSections()[0].getLayoutModel();
				}
				activeViewport = currentViewingSection.getFocusedViewportModel();

			} else if (printPreviewModel.getComponent() instanceof PrintableViewingSection) {
				activeViewport = ((PrintableViewingSection) printPreviewModel.getComponent())
						.getLayoutModel()
						.getFocusedViewportModel();
			}

			if (activeViewport != null && activeViewport.hasImageState()) {
				activeViewport.getViewingSection().getImageCollection().setApplyFunctionsTo(index);
				activeViewport.getDicomInformation().zoomControl.setDisplayedIndex(index);
			}
			modelAccessor.getImageList().applyFunctions(index);
		}
	}

	/**
	 * Only SELECTED events from the current applyToComboBox count, so one change calls
	 * applyToSelection once rather than also for the deselect event.
	 */
	private class ApplyToItemListener implements ItemListener {
		@Override
		public void itemStateChanged(final ItemEvent event) {

			if (event.getStateChange() == ItemEvent.SELECTED) {
				final JComboBox applyToComboBox = PrintPreviewDialog.this.applyToComboBox;
				if (event.getSource() == applyToComboBox) {
					applyToSelection(applyToComboBox);
				}
			}
		}
	}

	/**
	 * Removes the FunctionPanel sidebar so only the stacked option panels remain.
	 */
	private class ContentPanel extends FunctionPanel {
		@SuppressWarnings("synthetic-access")
		public ContentPanel() {

			super.remove(getSidebarPanel());
		}

		@Override
		@SuppressWarnings("synthetic-access")
		protected void updateSpacer() {

			super.updateSpacer();
		}
	}

	/**
	 * Replaces the handler instance without adding it to the window; a handler added earlier stays
	 * registered, and dispose removes only the current one.
	 */
	@SuppressWarnings("synthetic-access")
	protected void resetWindowListener() {

		windowListener = new WindowOpenHandler();
	}

	/**
	 * windowOpened fires the first time the window is shown: it refreshes the windowing panel and
	 * runs the maximum scale action, which resets the page area and centers the page.
	 */
	protected final class WindowOpenHandler extends WindowAdapter {
		/**
		 * @see java.awt.event.WindowListener#windowOpened
		 */
		@Override
		public void windowOpened(final WindowEvent e) {

			if (windowingPanel != null) {
				windowingPanel.forceUpdate();
			}

			// The event is passed as null; the bound action body does not read it.
			maximumScaleButton.getAction().actionPerformed(null);
		}
	}
}
