/*
 * Drives a non-modal series generator dialog with a rotation tab and, when licensed, an orthogonal
 * tab, both filled from the active viewport. The builders made in buildLayout own every field, so
 * all getters depend on them, and the ortho getters work only when the ortho tab was built. User
 * edits pass through the validate methods, which normalise angle, step and count text. Those
 * methods then call the apply methods, which mark the selected saved setting as new or not, and
 * updateButtons then recomputes the New and Delete actions. Tab switches, showing and hiding
 * refresh enablement, preview labels and cutline display, while generator progress arrives through
 * property change events.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.views.tabbed.ActionTabbedPane;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineComponent;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineModel;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.cutline.ReferenceLine;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal.OrthogonalSeriesController;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal.RotationIcon;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal.SeriesGeneratorActions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.panels.OrthoTabBuilder;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.panels.OrthoTabFactory;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.panels.RotationTabBuilder;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.panels.RotationTabFactory;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationActions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.OrthogonalSeriesSettings;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesComboBoxEditor;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesGeneratorSettings;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesSettingsRegistry;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;
import com.fenvonor.jiveX.viewer.model.event.RequestSender;
import com.fenvonor.jiveX.viewer.model.event.ViewerEvent;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Listens for property changes only to move the two progress bars, see propertyChange.
 */
public class SeriesGeneratorDialog extends ScalingDialog implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared dialog, created lazily by getInstance and cleared by dispose so that the next
	 * getInstance builds a fresh one.
	 */
	private static SeriesGeneratorDialog instance = null;
	/**
	 * Each ordinal equals a tab index. ROTATION is tab 0 because the rotation tab is always added
	 * first.
	 */
	public static enum SeriesMode{
		ROTATION,
		ORTHOGONAL
	};
	/**
	 * Static, so the stored position outlives a disposed dialog. It is written when the dialog
	 * hides and applied by restoreLocation.
	 */
	private static Point lastLocation = null;
	/**
	 * Read once when the class loads. When false, orthoView is never created, so ortho getters may
	 * only be used after isOrthoEnabled returns true.
	 */
	private static boolean orthoEnabled = LicenseManager.getInstance().isOrthogonalSeriesLicensed();
	
	private ActionTabbedPane tabPane;
	private transient MainAccessor viewerContext;
	private transient ResourceActionRegistry resources;											/// Language resources
	private transient IconResourceManager resourceStrings;

	transient RotationActions rotationController;					/// Rotation series controller
	transient SeriesGeneratorActions orthoController;				/// Orthogonal controller
	private boolean updating = false;														/// Set while the rotation fields are validated
	private boolean suppressUpdate = false;											/// Skips the next label update
	private boolean busy = false;															/// Dialog is responsive or not
	private transient RotationTabBuilder rotationView;
	private transient OrthoTabBuilder orthoView;
	private transient RotationTabFactory rotationPanel;
	private transient OrthoTabFactory orthoPanel;

	/**
	 * Used by the tab listener through canGenerateSeries, and by updateSeriesState and
	 * refreshSeries to handle stretched curved MPR viewports.
	 */
	private transient SeriesDialogController stateTracker = new SeriesDialogController();

	/**
	 * Final, so that dispose unregisters the very object the constructor registered.
	 */
	private final transient NamedPropertyListener focusListener = new SeriesGeneratorFocusListener(this);
	
	/**
	 * Does nothing unless the active viewport shows a stretched curved MPR.
	 */
	void updateSeriesState() {
		// The active element is null when no viewport is selected, and the null check guards the
		// stretched-MPR test.
		ImageViewportModel viewport = viewerContext.getViewerContext().getWorkspaceModel().getActiveElement();
		if(viewport != null && CurvedMprUtils.isStretched(viewport))
			stateTracker.enableDialogControls(this);
	}

	public void refreshSeries() {
		// Enables the controls first. The second check below then pushes the viewport's values
		// into them, and both steps act only for a stretched curved MPR.
		updateSeriesState();
		ImageViewportModel viewport = viewerContext.getViewerContext().getWorkspaceModel().getActiveElement();
		if(viewport != null && CurvedMprUtils.isStretched(viewport))
			stateTracker.updateDialogControls(this, viewport);
		// Runs for every viewport type. updateOrthoLabels returns early by itself when no suitable
		// viewport is active or an update is suppressed.
		updateOrthoLabels();
	}
	
	/**
	 * @return the instance
	 */
	public static SeriesGeneratorDialog getInstance(MainAccessor viewerContext) {
		// The viewerContext argument is used only on the first call and is ignored while an
		// instance exists.
		if (instance == null)
			instance = new SeriesGeneratorDialog(viewerContext);
		return instance;
	}

	/**
	 * Package-level hook to replace or clear the shared instance.
	 */
	static void setInstance(SeriesGeneratorDialog instance) {
		SeriesGeneratorDialog.instance = instance;
	}

	/**
	 * Order matters here. Resources must load before the factories receive them, and
	 * orthoController must exist before OrthoTabFactory. buildLayout must create the tab builders
	 * before updateButtons reads their combo boxes.
	 */
	SeriesGeneratorDialog(MainAccessor viewerContext) {
		super(viewerContext.getImageList().getWindow(), false);
		this.viewerContext = viewerContext;
		resources = ResourceManager.getRegistry(ResourcePath.VB_SERIES_GENERATOR);
		resourceStrings = resources.getResourceManager();
		rotationController = new RotationActions(viewerContext.getViewerContext());
		orthoController = new SeriesGeneratorActions(viewerContext.getViewerContext());
		// The listener stays registered while the dialog is merely hidden. Only dispose removes
		// it.
		EventRegistry.register(RVEventGroup.VB_Focus, focusListener);
		rotationPanel = new RotationTabFactory(this, resources);
		orthoPanel = new OrthoTabFactory(this, resources, orthoController);
		buildLayout();
		updateButtons();
	}
	
	private void buildLayout() {
		// Initialize dialog
		setLayout(new CezanneMigLayout("center, wrap 1, fill"));
		setTitle(resourceStrings.getResourceString("LABEL_RECONSTRUCTIONDIALOGTITLE"));
		setName(resourceStrings.getResourceString("LABEL_RECONSTRUCTIONDIALOGTITLE"));
		setResizable(false);
		// Closing only hides the dialog, so the shared instance and its field values survive until
		// dispose.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		
		// Keeps a second tab pane and a second change listener from being added if buildLayout
		// runs again.
		if (tabPane == null) {
			tabPane = new ActionTabbedPane();
			rotationView = rotationPanel.createRotationBuilder();
			tabPane.add(resourceStrings.getResourceString("TABPANE_ROTATIONSERIES"), rotationView.createPanel());
			// Added only when licensed, which makes the orthogonal tab index 1. Otherwise
			// orthoView stays null.
			if(isOrthoEnabled()) {
				orthoView = orthoPanel.createOrthoTabBuilder();
				tabPane.add(resourceStrings.getResourceString("TABPANE_ORTHOSERIES"), orthoView.createPanel());
			}
			
			// Recomputes which controls can be used each time the user switches tabs.
			tabPane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					final boolean isVolumeRendered;
					final boolean controlsEnabled;
					// check stays 0 unless the active viewport shows a volume rendering. It only
					// feeds isVolumeRendered.
					int check = 0;
					boolean isOriginalItem = false;
					if (viewerContext.getViewerContext().getWorkspaceModel().getActiveElement() != null) {
						if (viewerContext.getViewerContext().getWorkspaceModel().getActiveElement().getDicomInformation().getImageStateModel().getDicomInformation().isVRT()) {
							check = 1;
						}
						// Controls count as usable for an MPR renderer, or when the state tracker
						// says the viewport can generate a series. With no active viewport both
						// flags stay false.
						isOriginalItem = viewerContext.getViewerContext().getWorkspaceModel().getActiveElement().getRendererType() == RendererType.MPR_RENDERER || stateTracker.canGenerateSeries(viewerContext.getViewerContext().getWorkspaceModel().getActiveElement());
					}
					isVolumeRendered = (check == 1);
					controlsEnabled = isOriginalItem;
							
					// Orthogonal mode prepares the generator and always disables the rotation
					// buttons, ignoring the result of prepare. Rotation mode enables both sets for
					// a VRT or usable viewport. Example: a VRT viewport whose renderer is not MPR
					// and for which canGenerateSeries is false enables everything on the rotation
					// tab, but leaves the ortho controls off on the orthogonal tab.
					if (getSeriesMode() == SeriesMode.ORTHOGONAL) {
						SeriesGenerator2.prepare(viewerContext.getViewerContext());
						orthoController.getGenerator().setControlsEnabled(controlsEnabled);
						rotationController.getController().updateButtons(false);
						
					} else if (getSeriesMode() == SeriesMode.ROTATION) {
						rotationController.getController().updateButtons(isVolumeRendered || (controlsEnabled));
						orthoController.getGenerator().setControlsEnabled(isVolumeRendered || (controlsEnabled));
						
					}
					refreshSeries();
					
					// Cutlines are drawn only while tab 1, the orthogonal tab, is selected. The
					// viewports are redrawn so that they show or hide the cutlines.
					CutlineViewportManager.getInstance().setEnabled(tabPane.getSelectedIndex() == 1);
					ToolBox2.refreshViewports(viewerContext.getViewerContext());	
				}
			});
		}
		add(tabPane, "center, grow");
		// The close button comes from the language resources by command key.
		add(resources.createButton("CMD_CLOSERECONSTRUCTIONDIALOG"), "bottom, right");
		// Sets the record actions before the dialog first shows.
		updateRecordLabels();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {		
				// Only one generator is stopped. A running rotation takes precedence, and the
				// orthogonal generator is reset only when no rotation runs.
				if (rotationController.getController().isRunning()) {
					rotationController.getController().abortRotation();
				}
				else if (OrthogonalSeriesController.isRunning()) {
					orthoController.getGenerator().reset();
				}
			}

			@Override
			public void windowOpened(WindowEvent evt) {
				// AWT sends windowOpened only the first time the window is shown. The rotation
				// buttons and, if licensed, the ortho controls start enabled, and refreshSeries
				// then adjusts them for curved MPR views.
				rotationController.getController().updateButtons(true);
				if (isOrthoEnabled())
					orthoController.getGenerator().setControlsEnabled(true);
				refreshSeries();
			}
		});
		
		// All tabs start enabled, and setTabsEnabled can lock them later.
		setTabsEnabled(true);
		setFollowParent(true);
		pack();
	}

	protected void storeLocation(Point location) {
		// Copies the point so that later changes to the caller's Point do not move the stored
		// location.
		lastLocation = new Point(location);
	}
	
	/**
	 * Updates the enabled state of the settings buttons of both tabs.
	 */
	public void updateButtons() {
		// Rotation first, then orthogonal. The orthogonal half does nothing when not licensed.
		updateRotationButtons();
		updateOrthoButtons();
	}

	private void updateOrthoButtons() {
	  if (isOrthoEnabled()) {
	    // Delete starts enabled. The branches below switch it off when no saved, named setting is
	    // selected.
	    resources.getAction("CMD_ORTHODELETESETTINGS").setEnabled(true);
	    if (getOrthoCombo().getSelectedItem() instanceof OrthogonalSeriesSettings) {
	      OrthogonalSeriesSettings settings = ((OrthogonalSeriesSettings) getOrthoCombo().getSelectedItem());
	      String selectedName = "";
	      // The editor holds either the settings object or text the user typed, and both are
	      // turned into a name to compare.
	      if (getOrthoCombo().getEditor().getItem() instanceof OrthogonalSeriesSettings) {
	        selectedName = getOrthoCombo().getEditor().getItem().toString();
	      } else {
	        selectedName = (String) getOrthoCombo().getEditor().getItem();
	      }
	      // Reads as (same name and not new) or (empty text), because && binds tighter than ||.
	      // Example: a saved setting named Head with the editor showing Head disables New and
	      // keeps Delete. Editing the text to Head2 enables New and disables Delete, and clearing
	      // the text disables both.
	      if (settings.getName().equals(selectedName) && !settings.isNew() || selectedName.length() == 0) {
	        resources.getAction("CMD_ORTHONEWSETTINGS").setEnabled(false);
	        if (selectedName.length() == 0) {
	          resources.getAction("CMD_ORTHODELETESETTINGS").setEnabled(false);
	        }
	      } else {
	        resources.getAction("CMD_ORTHONEWSETTINGS").setEnabled(true);
	        resources.getAction("CMD_ORTHODELETESETTINGS").setEnabled(false);
	      }
	    } else if (getOrthoCombo().getSelectedItem() instanceof String) {
	      if (((String) getOrthoCombo().getSelectedItem()).length() > 0) {
	        resources.getAction("CMD_ORTHONEWSETTINGS").setEnabled(true);
	      } else {
	        resources.getAction("CMD_ORTHODELETESETTINGS").setEnabled(false);
	        resources.getAction("CMD_ORTHONEWSETTINGS").setEnabled(false);
	      }
	    } else if (getOrthoCombo().getEditor().getItem() instanceof String) {
	      if (getOrthoCombo().getEditor().getItem().toString().length() > 0) {
	        resources.getAction("CMD_ORTHONEWSETTINGS").setEnabled(true);
	      } else {
	        resources.getAction("CMD_ORTHODELETESETTINGS").setEnabled(false);
	        resources.getAction("CMD_ORTHONEWSETTINGS").setEnabled(false);
	      }
	    } else {
	      resources.getAction("CMD_ORTHODELETESETTINGS").setEnabled(false);
	      resources.getAction("CMD_ORTHONEWSETTINGS").setEnabled(false);
	    }

	    ((SeriesComboBoxEditor) getOrthoCombo().getEditor()).updateFontStyle();
    }
  }

  /**
   * Same decision table as updateOrthoButtons, applied to the rotation combo and actions, and
   * without a license check.
   */
  private void updateRotationButtons() {
    resources.getAction("CMD_ROTATIONDELETESETTINGS").setEnabled(true);
    if (getRotationCombo().getSelectedItem() instanceof SeriesGeneratorSettings) {
      SeriesGeneratorSettings settings = ((SeriesGeneratorSettings) getRotationCombo().getSelectedItem());
      String selectedName = "";
      if (getRotationCombo().getEditor().getItem() instanceof SeriesGeneratorSettings) {
        selectedName = getRotationCombo().getEditor().getItem().toString();
      } else {
        selectedName = (String) getRotationCombo().getEditor().getItem();
      }
      // Example: an unchanged saved name disables New, an edited name enables New and disables
      // Delete, and empty text disables both.
      if (settings.getName().equals(selectedName) && !settings.isNew() || selectedName.length() == 0) {
        resources.getAction("CMD_ROTATIONNEWSETTINGS").setEnabled(false);
        if (selectedName.length() == 0) {
          resources.getAction("CMD_ROTATIONDELETESETTINGS").setEnabled(false);
        }
      } else {
        resources.getAction("CMD_ROTATIONNEWSETTINGS").setEnabled(true);
        resources.getAction("CMD_ROTATIONDELETESETTINGS").setEnabled(false);
      }
      
    } else if (getRotationCombo().getSelectedItem() instanceof String) {
      if (((String) getRotationCombo().getSelectedItem()).length() > 0) {
        resources.getAction("CMD_ROTATIONNEWSETTINGS").setEnabled(true);
      } else {
        resources.getAction("CMD_ROTATIONDELETESETTINGS").setEnabled(false);
        resources.getAction("CMD_ROTATIONNEWSETTINGS").setEnabled(false);
      }
    } else if (getRotationCombo().getEditor().getItem() instanceof String) {
      if (getRotationCombo().getEditor().getItem().toString().length() > 0) {
        resources.getAction("CMD_ROTATIONNEWSETTINGS").setEnabled(true);
      } else {
        resources.getAction("CMD_ROTATIONDELETESETTINGS").setEnabled(false);
        resources.getAction("CMD_ROTATIONNEWSETTINGS").setEnabled(false);
      }
    } else {
      resources.getAction("CMD_ROTATIONDELETESETTINGS").setEnabled(false);
      resources.getAction("CMD_ROTATIONNEWSETTINGS").setEnabled(false);
    }
    
    ((SeriesComboBoxEditor) getRotationCombo().getEditor()).updateFontStyle();

  }

  public double getSeriesSteps() {
    // Uses the absolute end angle, so a negative rotation still gives a positive count. Example:
    // end -355 and step 10 give 35.5, which rounds to 36. Empty or non-numeric text throws
    // NumberFormatException.
    final double degrees = Math.abs(Double.valueOf(getEndField().getText()));
    final double step = Double.valueOf(getStepField().getText());
    // A zero step returns 0 frames instead of dividing by zero.
    if (step == 0) {
      return 0;
    }
    // Math.round yields a long, which is returned widened to double.
    return Math.round(degrees / step);
  }

  /**
   * Degrees per image: the end angle divided by the image count, keeping the sign of the end
   * angle. Example: end 360 and count 24 give 15.0. Empty fields count as 0, and a zero count
   * returns 0.
   */
  public double getRatio() {
    double endAngle = 0.0;
    double countImages = 0.0;
    if (getEndField().getText() != null && getEndField().getText().length() > 0) {
      endAngle = Double.valueOf(getEndField().getText());
    }
    if (getCountField().getText() != null && getCountField().getText().length() > 0) {
      countImages = Double.valueOf(getCountField().getText());
    }
    if (countImages == 0) {
      return 0;
    }
    return (endAngle / countImages);
  }

  public int getEndAngle() {
    // Throws NumberFormatException for empty or decimal text. The validate methods call this only
    // after their regex has matched.
    return Integer.valueOf(this.getEndField().getText());
  }

  public boolean isHorizontalRotation() {
    // Taken from the selected state of the resource action with this key.
    return (resources.getAction("CMD_HORIZONTALROTATION").isSelected());
  }

  public boolean isVerticalRotation() {
    return (resources.getAction("CMD_VERTICALROTATION").isSelected());
  }

  public boolean isReverseSelected() {
    return getReverseCheckbox().isSelected();
  }

  public void setStartAngleText(String angle) {
    this.getStartField().setText(angle);
  }

  public void setEndAngleText(String angle) {
    this.getEndField().setText(angle);
  }

  public void setStepText(String angle) {
    // Skips rewriting text that already matches, ignoring case.
    if (!getStepField().getText().equalsIgnoreCase(angle)) {
      this.getStepField().setText(angle);
    }
  }

  public void setCountText(String steps) {
    if (getCountField().getText().equalsIgnoreCase(steps) == false) {
      this.getCountField().setText(steps);
    }
  }

  public void updateSliderMaximum() {
    // The cast truncates the frame count, so 36 steps give a progress maximum of 36. The end and
    // step fields must hold numbers first.
    this.getRotationProgressBar().setMaximum((int) this.getSeriesSteps());
  }
  
  public void setOrthoSliderMax(int maxValue) {
    this.getOrthoProgressBar().setMaximum(maxValue);
  }

  public void setRotationProgress(int value) {
    getRotationProgressBar().setValue(value);
  }

  public void setOrthoProgress(int value) {
    getOrthoProgressBar().setValue(value);
  }

  public void addRotationSettings(SeriesGeneratorSettings settings) {
    // The new entry is selected before the buttons are recomputed, so New and Delete reflect it.
    getRotationCombo().addItem(settings);
    getRotationCombo().setSelectedItem(settings);
    updateButtons();
  }

  public void addOrthoSettings(OrthogonalSeriesSettings settings) {
    getOrthoCombo().addItem(settings);
    getOrthoCombo().setSelectedItem(settings);
    updateButtons();
  }

  public void selectRotationSettings(SeriesGeneratorSettings settings) {
    getRotationCombo().setSelectedItem(settings);
    updateButtons();
  }

  public void selectOrthoSettings(OrthogonalSeriesSettings settings) {
    getOrthoCombo().setSelectedItem(settings);
    updateButtons();
  }

  public void deleteRotationSettings() {
    // Removal from the registry by the entry's toString name comes first. The combo entry is
    // removed only when the registry reports success.
    boolean deleted = false;
    if (getRotationCombo().getSelectedItem() != null) {
      deleted = SeriesSettingsRegistry.removeSeriesSettings(getRotationCombo().getSelectedItem().toString());
    }
    if (deleted) {
      getRotationCombo().removeItem(this.getRotationCombo().getSelectedItem());
    }
  }
  
  public void deleteOrthoSettings() {
    boolean deleted = false;
    if (getOrthoCombo().getSelectedItem() != null) {
      deleted = SeriesSettingsRegistry.removeOrthogonalSettings(getOrthoCombo().getSelectedItem().toString());
    }
    if (deleted) {
      getOrthoCombo().removeItem(this.getOrthoCombo().getSelectedItem());
    }
  }

  public SeriesGeneratorSettings getSelectedRotationSettings() {
    if (getRotationCombo().getSelectedItem() == null) {
      return null;
    }
    return (SeriesGeneratorSettings) getRotationCombo().getSelectedItem();
  }

  /**
   * Returns null both for no selection and for a typed name, so callers only ever get saved
   * settings objects.
   */
  public OrthogonalSeriesSettings getSelectedOrthoSettings() {
    if (getOrthoCombo().getSelectedItem() == null) {
      return null;
    }
    if (getOrthoCombo().getSelectedItem() instanceof OrthogonalSeriesSettings ) {
      return (OrthogonalSeriesSettings) getOrthoCombo().getSelectedItem();
    } else {
      return null;
    }
    
  }

  public boolean isSaveScoutSelected() {
    return getSaveScoutCheckBox().isSelected();
  }

  public boolean isSortingSelected() {
    return getSortingCheckBox().isSelected();
  }

  public boolean isCutlineSelected() {
    return getCutlineCheckBox().isSelected();
  }
  
  /**
   * Only the cutline checkbox follows this flag.
   */
  public void setOrthoOptionEnabled(boolean enabled) {
    getCutlineCheckBox().setEnabled(enabled);
  }

  /**
   * 0 when the horizontal (red) icon is selected, otherwise 1. getOrthoSelectionInverse returns
   * the opposite value.
   */
  public int getOrthoSelectionIndex() {
    return getHorizontalRadio().isSelected() ? 0 : 1;
  }
  
  public int getOrthoSelectionInverse() {
    return getHorizontalRadio().isSelected() ? 1 : 0;
  }

  /**
   * While validateAllFields runs (updating is true), the selected settings are marked not new.
   * Any other call marks them new.
   */
  public void applyRotationChanges() {
    // Only a saved settings object in the combo is marked, and typed names are left alone.
    if (getRotationCombo().getSelectedItem() != null && getRotationCombo().getSelectedItem() instanceof SeriesGeneratorSettings) {
      SeriesGeneratorSettings settings = ((SeriesGeneratorSettings) getRotationCombo().getSelectedItem());
      if (updating) {
        settings.setNew(false);
      } else {
        settings.setNew(true);
      }
      ((SeriesComboBoxEditor) getRotationCombo().getEditor()).updateFontStyle();
      // Recomputing the buttons after the flag changes lets an edited setting enable New.
      updateButtons();
    }
  }
  
  /**
   * Shows or hides the lines of the cutline for the active viewport and the selected orientation.
   * If no cutline exists, the checkbox has no visible effect.
   */
  public void applyOrthoCheckChanges() {
    ImageViewportModel subItem = getActiveSeries();
    CutlineComponent cutline = CutlineViewportManager.getInstance().getCutline(subItem, getOrthoSelectionIndex());
    if (cutline != null) {
      cutline.getGeometry().getController().setLinesVisible(getCutlineCheckBox().isSelected());
    }
  }

  /**
   * Same flag rule as applyRotationChanges: not new while updating is set, and new otherwise.
   */
  public void applyOrthoChanges() {
    if (getOrthoCombo().getSelectedItem() != null && getOrthoCombo().getSelectedItem() instanceof OrthogonalSeriesSettings) {
      OrthogonalSeriesSettings settings = ((OrthogonalSeriesSettings) getOrthoCombo().getSelectedItem());
      if (updating) {
        settings.setNew(false);
      } else {
        settings.setNew(true);
      }
      ((SeriesComboBoxEditor) this.getOrthoCombo().getEditor()).updateFontStyle();
      updateButtons();
    }
  }

  /**
   * The defaults agree with each other: 360 degrees in steps of 10 gives the count of 36. The
   * count slider, which is the frames-per-second slider, goes to 12, and the saved-settings
   * selection is cleared.
   */
  public void resetFields() {
    this.getFirstRadio().setSelected(true);
    this.getSecondRadio().setSelected(false);
    this.getStartField().setText(String.valueOf("0"));
    this.getEndField().setText(String.valueOf("360"));
    this.getStepField().setText(String.valueOf(10));
    this.getStepSlider().setValue(10);
    this.getReverseCheckbox().setSelected(false);
    this.getCountField().setText("36");
    this.getCountSlider().setValue(12);
    this.getRotationCombo().setSelectedItem(null);
  }
  
  /**
   * Moves the step slider to the whole degrees per image derived from end angle and image count
   * when the two differ. Example: end 360 and count 24 give 15, so a slider at 10 moves to 15. An
   * empty count field skips the sync.
   */
  private void syncSliderToStep() {
    if (this.getStepSlider().getValue() != (int) this.getRatio() && !(this.getCountField().getText().equals(""))) {
      this.getStepSlider().setValue(Math.abs((int) this.getRatio()));
      applyRotationChanges();
    }
  }

  public void validateRotationFields() {
    // Both angles must be an optional minus sign followed by one to three digits. 720 passes and
    // is clamped below, while 1000, empty text or 12.5 leave the method without changes.
    if (!(this.getEndField().getText().matches("-?\\d{1,3}")
        && this.getStartField().getText().matches("-?\\d{1,3}"))) {
      return;
    }
    if (this.getEndAngle() > 360 || this.getEndAngle() < -360) {
        this.setEndAngleText("360");
    }
    // The count is recomputed from end and step. Example: end 720 is clamped to 360, and with step
    // 20 the count becomes 18.
    this.setCountText(String.valueOf((int) this.getSeriesSteps()));
    applyRotationChanges();
  }
  
  public void validateStartField() {
    // A start angle outside ±360 is reset to 0. After every valid edit the rotation controller
    // turns the view to the start angle.
    if ((!(this.getEndField().getText().matches("-?\\d{1,3}")) || (!(this.getStartField().getText().matches("-?\\d{1,3}"))))) {
      return;
    }
    // Example: -400 passes the regex and is reset to 0.
    if ((!(this.getStartAngle() >= -360) || !(this.getStartAngle() <= 360))) {
      this.setStartAngleText("0");
    }
    // Runs even right after a reset, so the view then turns to 0.
    this.rotationController.getController().applyCurrentAngle();
    applyRotationChanges();
  }
  
  public void validateStepField() {
    // Runs only for a non-empty step that differs from the slider. The 90 and 0 bounds are checked
    // against the typed text. Non-numeric text throws
    // NumberFormatException.
    if (this.getStepField().getText().length() > 0 && this.getStepSlider().getValue() != Integer.valueOf(this.getStepField().getText())) {
      // Example: typing 120 while the slider is at 10 writes back 90 and moves the slider to 90.
      // -5 becomes 0.
      if (Integer.valueOf(this.getStepField().getText()) > 90) {
        this.setStepText("90");
      } else if (Integer.valueOf(this.getStepField().getText()) < 0){
        this.setStepText("0");
      }
      // Re-reads the field after clamping, so the slider receives the clamped value.
      this.getStepSlider().setValue(Integer.valueOf(this.getStepField().getText()));
      applyRotationChanges();
    }
  }
  
  public void writeRotationSettings(RotationParameters parameters) {
    // Frames per second come from the count slider, the frame count from getSeriesSteps and the
    // per-frame angle from getRatio. The axis is 0 for horizontal and 1 otherwise. The description
    // joins the preview label and the name field, for example VRT followed by the typed name.
    parameters.setFramesPerSecond(this.getCountSlider().getValue());
    parameters.setFrameCount(this.getSeriesSteps());
    parameters.setTotalAngle((double) this.getEndAngle());
    parameters.setAxis((this.isHorizontalRotation()) ? 0 : 1);
    parameters.setRotationAngle(this.getRatio());
    parameters.setDescription(this.getRotationPreview().getText() + this.getRotationNameField().getText());
  }
  
  public void writeOrthoSettings(SeriesParameters parameters) {
    // The scout checkbox becomes the enabled flag of the parameters.
    parameters.setEnabled(this.isSaveScoutSelected());
    parameters.setDescription(this.getOrthoPreview().getText() + this.getOrthoNameField().getText());
  }

  public void suppressLabelUpdate() {
    // The next updateOrthoLabels or updateRotationLabels call returns early and clears this flag.
    suppressUpdate = true;
  }

  public void validateAllFields() {
    // With updating set, each applyRotationChanges call marks the selected settings as not new.
    // Resetting it afterwards makes later user edits mark them new again. The order is: step
    // slider from the ratio, then end angle and count, then step.
    updating = true;
    syncSliderToStep();
    validateRotationFields();
    validateStepField();
    updating = false;
  }

  /**
   * Builds the preview prefix. VRT gives "VRT ", while a curved MPR model or a selected curved
   * rendering gives "cMPR ". Anything else gives the kernel name plus a space. With addWidth, the
   * value of the getEndModel spinner is appended using the default locale's NumberFormat, so 2.5
   * becomes "2.5mm " in an English locale.
   */
  private String describeSeries(ImageViewportModel viewport, boolean addWidth) {
    String caption = "";
    if (viewport.getDicomInformation().getImageStateModel().getDicomInformation().isVRT()) {
      caption += "VRT ";
      
    } else if(viewport.getDicomInformation() instanceof CurvedMprModel) {
      caption += "cMPR ";
      
    } else if ((viewport.getDicomInformation().isCurvedRendering()) && (viewport.getDicomInformation().isCurvedSelected())) {
      caption += "cMPR ";
      
    } else {
      // An assignment rather than an append, because caption is still empty here.
      caption = MPRUtilities.getVolumeRenderState(viewport.getDicomInformation()).getKernelName() + " ";
      if (addWidth) {
        caption += NumberFormat.getInstance().format(this.getEndModel().getNumber().doubleValue()) + "mm ";
      }
    }
    return caption;
  }
  
  public void updateOrthoLabels() {
    ImageViewportModel subItem = getActiveSeries();
    // Labels are updated only for an active viewport with image state that shows MPR, VRT or a
    // curved MPR rendering.
    boolean viewportAvailable = subItem != null && subItem.hasImageState();
    if (viewportAvailable) {
      viewportAvailable = subItem.getDicomInformation().getImageStateModel().getDicomInformation().isMPR()
        || subItem.getDicomInformation().getImageStateModel().getDicomInformation().isVRT()
        || subItem.getRendering() instanceof CurvedMprView;
    }
    // A pending suppressUpdate is cleared here too, so it skips the next call even when the
    // viewport check fails.
    if (suppressUpdate || !viewportAvailable) {
      suppressUpdate = false;
      return;
    }
    
    if (isOrthoEnabled()) {
      int state = getOrthoSelectionIndex();
      // The reference line for the selected orientation names the viewer that the orthogonal
      // preview describes. A curved MPR model describes itself instead.
      ReferenceLine line = CutlineViewportManager.getInstance().getCutlineSection(subItem, state);
      if (line != null) {
        ImageViewportModel origin = line.getTargetViewer();
        if (subItem.getDicomInformation() instanceof CurvedMprModel) {
          origin = subItem;
        }
        getOrthoPreview().setText(describeSeries(origin, true));
      }
    }
    getRotationPreview().setText(describeSeries(subItem, false));
    
    suppressUpdate = false;
  }
  
  ImageViewportModel getActiveSeries() {
    return (this.viewerContext.getViewerContext().getWorkspaceModel().getActiveElement());
  }
  
  /**
   * Unlike updateOrthoLabels, this also copies the series description into both name fields and
   * moves their carets to 0, so the start of a long description stays visible.
   */
  protected void updateRotationLabels() {
    ImageViewportModel subItem = getActiveSeries();
    boolean viewportAvailable = subItem != null && subItem.hasImageState();
    if (viewportAvailable) {
      viewportAvailable = subItem.getDicomInformation().getImageStateModel().getDicomInformation().isMPR() 
        || subItem.getDicomInformation().getImageStateModel().getDicomInformation().isVRT()
        || subItem.getRendering() instanceof CurvedMprView;
    }
    if (suppressUpdate || !viewportAvailable) {
      suppressUpdate = false;
      return;
    }
    
    String description = subItem.getDicomInformation().seriesDescription;
    if (isOrthoEnabled()) {
      getOrthoPreview().setText(describeSeries(subItem, true));
      getOrthoNameField().setText(description);
      getOrthoNameField().setCaretPosition(0);
    }
    getRotationPreview().setText(describeSeries(subItem, false));
    getRotationNameField().setText(description);
    getRotationNameField().setCaretPosition(0);
    
    suppressUpdate = false;
  }
  
  /**
   * Reads the orthogonal state of the active viewport into the ortho tab: orientation icons,
   * spinners, then the cutline model. Without an opposite cutline view, only the refresh runs.
   */
  public void loadSettingsFromSeries() {
    ImageViewportModel subItem = getActiveSeries();
    CutlineModel orthogonalState = getOrthoSeriesState(subItem);
    if (orthogonalState != null) {
      ReferenceLine state = getOrthoState(subItem);
      
      // Flipped with index 0, or not flipped with index 1, selects the horizontal icon. Every
      // other combination selects the vertical icon.
      if (orthogonalState.isFlipped()) {
        if (state.getIndex() == 0) {
          getHorizontalRadio().setSelected(true);
          getVerticalRadio().setSelected(false);
        } else {
          getHorizontalRadio().setSelected(false);
          getVerticalRadio().setSelected(true);
        }
      } else {
        if (state.getIndex() == 1) {
          getHorizontalRadio().setSelected(true);
          getVerticalRadio().setSelected(false);
        } else {
          getHorizontalRadio().setSelected(false);
          getVerticalRadio().setSelected(true);
        }
      }
      
      // Looked up after the icons changed, so getOrthoSelectionIndex already reflects the
      // orientation chosen above.
      Volume3dRendererState other = getRotationState(subItem);
      if (other == null) {
        return;
      }
      
      // isBusy reports true while the two spinner models are written.
      setBusyFlag(true);
      getEndModel().setValue((double) other.getSlabWidth());
      getStartModel().setValue((double) other.getSliceCount());
      setBusyFlag(false);
      
      // Fetched again because the orientation may have changed since orthogonalState was read.
      CutlineModel refreshedModel = getOrthoSeriesState(subItem);
      // The length comes from the renderer's slice count, and the segment count is recomputed from
      // it before the info label shows it. Flip and visibility follow the sorting and cutline
      // checkboxes.
      refreshedModel.setLength(other.getSliceCount());
      refreshedModel.updateSegmentCount();
      refreshedModel.setFlipped(isSortingSelected());
      refreshedModel.setVisible(isCutlineSelected());
      this.getOrthoInfoLabel().setText(String.valueOf(refreshedModel.getSegmentCount()));
    }
    refreshSeries();
    updateOrthoLabels();
  }
  
  Volume3dRendererState getRotationState(ImageViewportModel subItem) {
    return CutlineViewportManager.getInstance().getVolumeRenderState(subItem, getOrthoSelectionIndex());
  }
  
  ReferenceLine getOrthoState(ImageViewportModel subItem) {
    return CutlineViewportManager.getInstance().getCutlineSection(subItem, getOrthoSelectionIndex());
  }
  
  CutlineModel getOrthoSeriesState(ImageViewportModel subItem) {
    return CutlineViewportManager.getInstance().getOppositeCutlineView(subItem, getOrthoSelectionIndex());
  }
  
  public void resetRenderStates() {
    // Calls update2 on the MPR panel of every function host. closeAndResetAll does the same
    // through the shared instance.
    for (FunctionHost host : viewerContext.getViewerFunctions().getFunctions()) {
      host.getMprPanel().update2();
    }
  }
  
  public int getStartAngle() {
    return Integer.valueOf(this.getStartField().getText());
  }
  
  /**
   * Looks the name up in the orthogonal settings map and copies the spacing, width, three
   * checkboxes and orientation into the ortho tab. The getStartModel spinner receives the image
   * spacing, and the getEndModel spinner receives the slab width. An unknown name changes only the
   * buttons.
   */
  public void loadRotationSettings(String name) {
    HashMap<String, OrthogonalSeriesSettings> settingsMap = SeriesSettingsRegistry.getOrthogonalSettingsMap();
    if (settingsMap.containsKey(name)) {
      OrthogonalSeriesSettings setting = settingsMap.get(name);
      this.getStartModel().setValue(setting.getImageSpacing());
      this.getEndModel().setValue(setting.getSlabWidth());
      this.getSaveScoutCheckBox().setSelected(setting.isSaveScoutImage());
      this.getSortingCheckBox().setSelected(setting.isInverseRunningDirection());
      this.getCutlineCheckBox().setSelected(setting.isVisibilityOfLines());
      
      // Orientation index 1 selects the vertical icon, and any other value selects horizontal.
      if (setting.getOrientationButtonIndex() == 1) {
        getHorizontalRadio().setSelected(false);
        getVerticalRadio().setSelected(true);
        
      } else {
        getVerticalRadio().setSelected(false);
        getHorizontalRadio().setSelected(true);
      }
      
      // Uses the reference line for the orientation just selected. The active viewport is expected
      // to have one.
      getOrthoState(viewerContext.getViewerContext().getWorkspaceModel().getActiveElement()).getController().addOrthogonalSettings(true);
      // Marked not new after loading, so the buttons treat it as an unchanged saved setting.
      setting.setNew(false);
    }
    updateButtons();
  }
  
  /**
   * Looks the name up in the rotation settings map and copies axis, angles, step and frames per
   * second into the rotation tab. The count field keeps its text.
   */
  public void loadOrthoSettings(String name) {
    HashMap<String, SeriesGeneratorSettings> settingsMap = SeriesSettingsRegistry.getSeriesSettingsMap();
    if (settingsMap.containsKey(name)) {
      final SeriesGeneratorSettings setting = settingsMap.get(name);
      // The first radio is the vertical toggle, and the second is the horizontal one.
      this.getFirstRadio().setSelected(setting.getRotationAxisVertical());
      this.getSecondRadio().setSelected(setting.getRotationAxisHorizontal());
      this.getStartField().setText(String.valueOf(setting.getRotationFrom()));
      this.getEndField().setText(String.valueOf(setting.getRotationBy()));
      this.getStepField().setText(String.valueOf(setting.getRotationStep()));
      this.getStepSlider().setValue(setting.getRotationStep());
      this.getReverseCheckbox().setSelected(setting.getRotationFromCheckbox());
      this.getCountSlider().setValue(setting.getFramesPerSecond());
      setting.setNew(false);
    }
    updateButtons();
  }
  
  /**
   * Acts only when the ortho tab exists, as does setBusy.
   */
  void setOrthoEnabled(boolean enabled) {
    if (isOrthoEnabled()) {
      orthoController.getGenerator().setControlsEnabled(enabled);
    }
  }
  
  void setBusy() {
    if (isOrthoEnabled())
      orthoController.getGenerator().disableAll();
  }
  
  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      updateSeriesLocation();
      if (getSeriesMode() == SeriesMode.ORTHOGONAL) {
        // Returning here also skips the cutline and sizing steps below, so the dialog stays
        // hidden.
        if (! SeriesGenerator2.prepare(viewerContext.getViewerContext())) {
          return;
        }
        loadSettingsFromSeries();
      }
      updateRecordLabels();
      updateRotationLabels();
      if (isOrthoEnabled()) {
        getOrthoCombo().setSelectedItem(null);
      }
      // Clearing the selection means each showing starts without a chosen saved setting.
      getRotationCombo().setSelectedItem(null);
      refreshSeries();
    } else {
      storeLocation(this.getLocation());
    }
    // Cutlines are enabled only while the dialog is shown on the orthogonal tab.
    CutlineViewportManager.getInstance().setEnabled(visible && getSeriesMode() == SeriesMode.ORTHOGONAL);
    ToolBox2.refreshViewports(viewerContext.getViewerContext());
    
    // Read before super.setVisible so the direction of the transition is known.
    final boolean currentVisibility = this.isVisible();
    // When the dialog hides, the current scaled size becomes the preferred size for the next
    // showing.
    if ((currentVisibility) && (!visible)) {
      this.setPreferredSize(this.computeScaledSize());
    }
    
    super.setVisible(visible);
    // Only on the hidden-to-shown transition: pack, then cap the size and set it to the preferred
    // size.
    if ((currentVisibility == false) && (this.isVisible())) {
      this.pack();
      this.setMaximumSize(this.getPreferredSize());
      this.setSize(this.getPreferredSize());
    }
    
    // Runs on both show and hide. It does nothing until a location has been stored.
    restoreLocation();
  }

  protected void updateSeriesLocation() {
    ImageViewportModel viewport = viewerContext.getViewerContext().getWorkspaceModel().getActiveElement();
    // A VRT viewport switches the dialog to the rotation tab before it shows.
    if (viewport != null && viewport.getDicomInformation().getImageStateModel().getDicomInformation().isVRT()) {
      tabPane.setSelectedIndex(SeriesMode.ROTATION.ordinal());
    }
  }
  
  protected void restoreLocation() {
    if (lastLocation != null)
      setLocation(lastLocation.x, lastLocation.y);
  }
  
  /**
   * Enables or disables all tabs of the dialog.
   */
  void setTabsEnabled(boolean enabled) {
    for (int i = 0; i < tabPane.getTabCount(); i++) {
      tabPane.setEnabledAt(i, enabled);
    }
  }

  protected void updateRecordLabels() {
    // For the rights string Read, recording is allowed only once the settings registry is loaded.
    // For any other rights string, both record actions are enabled and the registry is marked
    // loaded.
    if (RequestSender.requestString(ViewerEvent.ViewerEventType.GETUSERRIGHTS).equals("Read")) {
      resources.getAction("CMD_ROTATIONRECORD").setEnabled(SeriesSettingsRegistry.isLoaded());
      if (isOrthoEnabled()) {
        resources.getAction("CMD_ORTHORECORD").setEnabled(SeriesSettingsRegistry.isLoaded());
      }
    } else {
      resources.getAction("CMD_ROTATIONRECORD").setEnabled(true);
      if (isOrthoEnabled()) {
        resources.getAction("CMD_ORTHORECORD").setEnabled(true);
      }
      SeriesSettingsRegistry.setLoaded(true);
    }
  }
  
  @Override
  public void dispose() {
    // Unregisters the listener and clears the shared instance, so the next getInstance builds a
    // new dialog.
    EventRegistry.unregister(RVEventGroup.VB_Focus, focusListener);
    SeriesGeneratorDialog.instance = null;
    super.dispose();
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only the two progress properties are handled, and their new value must be an Integer. Other
    // property names are ignored.
    if (evt.getPropertyName().equals("UPDATE_DIALOG_ROTATION_PROGRESS_BAR"))
      setRotationProgress((Integer) evt.getNewValue());
    else if (evt.getPropertyName().equals("UPDATE_DIALOG_ORTHO_PROGRESS_BAR"))
      setOrthoProgress((Integer) evt.getNewValue());
  }
  
  /**
   * False when no instance exists or the instance is not showing.
   */
  public static boolean isDialogShowing() {
    if (instance != null) {
      return instance.isShowing();
    }
    return false;
  }
  
  /**
   * Hides a showing dialog, then refreshes every MPR panel even if the dialog was already hidden.
   * The instance itself is kept.
   */
  public static void closeAndResetAll() {
    if (isDialogShowing()) {
      instance.setVisible(false);
    }
    if (instance != null) {
      for (FunctionHost host : instance.viewerContext.getViewerFunctions().getFunctions()) {
        host.getMprPanel().update2();
      }
    }
  }
  
  public static boolean isOrthoEnabled() {
    return orthoEnabled;
  }

  /**
   * Any index other than the rotation tab, including -1 for no selection, counts as ORTHOGONAL.
   */
  public SeriesMode getSeriesMode() {
    if (tabPane.getSelectedIndex() == SeriesMode.ROTATION.ordinal()) {
      return SeriesMode.ROTATION;
    } else {
      return SeriesMode.ORTHOGONAL;
    }
  }
  
  private JProgressBar getRotationProgressBar() {
    return rotationView.getProgressBar();
  }
  
  /**
   * The frames-per-second slider. writeRotationSettings stores its value as frames per second.
   */
  public JSlider getCountSlider() {
    return this.rotationView.getFramesPerSecondSlider();
  }
  

  public JSlider getStepSlider() {
    return rotationView.getRotationStepSlider();
  }

  JTextComponent getStepField() {
    return rotationView.getStepField();
  }
  
  /**
   * Horizontal rotation toggle of the rotation tab.
   */
  AbstractButton getSecondRadio() {
    return rotationView.getHorizontalRotationToggle();
  }
  
  /**
   * Vertical rotation toggle of the rotation tab.
   */
  AbstractButton getFirstRadio() {
    return rotationView.getVerticalRotationToggle();
  }
  
  private JTextComponent getCountField() {
    return rotationView.getImageCountField();
  }
  
  JTextField getStartField() {
    return rotationView.getStartAngleField();
  }
  
  JTextField getEndField() {
    return rotationView.getRotationField();
  }

  public AbstractButton getReverseCheckbox() {
    return rotationView.getRotationFromCheckBox();
  }

  public JComboBox getRotationCombo() {
    return rotationView.getSettingsComboBox();
  }

  public JTextField getRotationNameField() {
    return rotationView.getSeriesDescriptionField();
  }

  public JLabel getRotationPreview() {
    return rotationView.getSeriesDescriptionLabel();
  }

  public JButton getRotationNewButton() {
    return rotationView.getRecordButton();
  }

  public JButton getRotationDeleteButton() {
    return rotationView.getPreviewButton();
  }

  public JComboBox getOrthoCombo() {
    return orthoView.getSettingsComboBox();
  }
  
  private JProgressBar getOrthoProgressBar() {
    return orthoView.getProgressBar();
  }
  
  public JTextField getOrthoNameField() {
    return orthoView.getSeriesDescriptionField();
  }

  public JButton getOrthoNewButton() {
    return orthoView.getRecordButton();
  }

  public JButton getOrthoDeleteButton() {
    return orthoView.getPreviewButton();
  }

  /**
   * Returns the same ortho-tab label as getOrthoPreview.
   */
  public JLabel getRotationTable() {
    return orthoView.getSeriesDescriptionLabel();
  }

  public JTextField getOrthoTable() {
    return orthoView.getSeriesDescriptionEditor();
  }

  JLabel getOrthoInfoLabel() {
    return orthoView.getNumberOfSlicesLabel();
  }
  
  /**
   * The red icon. When it is selected, getOrthoSelectionIndex returns 0.
   */
  public RotationIcon getHorizontalRadio() {
    return orthoView.getRedButton();
  }

  /**
   * The yellow icon, which stands for orientation index 1.
   */
  public RotationIcon getVerticalRadio() {
    return orthoView.getYellowButton();
  }

  /**
   * Spinner model for the slab width.
   */
  public SpinnerNumberModel getStartModel() {
    return orthoView.getSlabWidthModel();
  }

  /**
   * Spinner model for the image spacing. describeSeries shows its value in millimetres.
   */
  public SpinnerNumberModel getEndModel() {
    return orthoView.getImageSpacingModel();
  }

  private JLabel getOrthoPreview() {
    return orthoView.getSeriesDescriptionLabel();
  }
  
  JCheckBox getCutlineCheckBox() {
    return orthoView.getCutlineCheckBox();
  }
  
  JCheckBox getSortingCheckBox() {
    return orthoView.getSortingCheckBox();
  }

  JCheckBox getSaveScoutCheckBox() {
    return orthoView.getSaveScoutCheckBox();
  }

  /**
   * Returns whether the dialog is marked as busy.
   * 
   * @return the busy flag
   */
  public boolean isBusy() {
    return busy;
  }
  
  /**
   * Marks the dialog as busy or not busy.
   * 
   * @param busy the new busy flag
   */
  public void setBusyFlag(boolean busy) {
    this.busy = busy;
  }

  ActionTabbedPane getTabPane() {
    return tabPane;
  }
}
