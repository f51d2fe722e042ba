/*
 * Builds the command actions for the annotation tab and places them in two resource registries,
 * VB_ANNOTATION and VB_MEASUREMENT, whose actions forward to a shared AnnotationModel or to the
 * AnnotationPanelModel navigator. The constructor fixes the model first, then creates the shared
 * ActionGroup, attaches event listeners, and only then registers the commands, because every
 * creation toggle is built with both the model and the group. Creation commands are
 * AnnotationModeToggle or BooleanModeToggle instances, and the configuration dialog is created on
 * first use and reused afterwards.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.components.annotation.AnnotationEventListener;
import com.fenvonor.jiveX.tools.resources.components.annotation.AnnotationItem;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.resources.actions.ActionGroup;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.buttons.selection.callback.SelectableToolButton;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.jiveX.viewer.features.cad.marker.config.CadSettingsAction;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Builds the annotation, measurement and annotation-navigation commands and registers them with
 * their action managers. All creation commands, and any buttons passed to addAnnotations, join one
 * ActionGroup.
 */
public class AnnotationPanelTab{

	private AnnotationModel annotationModel;
	private AnnotationPanelModel navigator;
	private ModelAccessor viewer;
	/**
	 * Shared group for every creation toggle and for buttons added through addAnnotations; the
	 * same instance is handed to the AnnotationEventListener for button events.
	 */
	private ActionGroup annotationStore;
	/**
	 * Stays null until showAnnotationConfig first runs; after that the same dialog is reused.
	 */
	private AnnotationConfigDialog configPanel = null;


	/**
	 * Delegates with a null model, so the three-argument constructor builds a new AnnotationModel
	 * from viewer and navigator.
	 */
	public AnnotationPanelTab(AnnotationPanelModel navigator, ModelAccessor viewer) {
		this(navigator, viewer, null);
	}

	public AnnotationPanelTab(
			AnnotationPanelModel navigator,
			ModelAccessor viewer,
			AnnotationModel annotationModel
	){
		// A null model leads to a new AnnotationModel built from viewer and navigator; a non-null
		// one is used as given.
		if(annotationModel == null) {
			this.annotationModel = new AnnotationModel(viewer, navigator);
		}
		else{
			this.annotationModel = annotationModel;
		}
		this.viewer = viewer;
		this.navigator = navigator;
		// The group must exist before the listener and the register calls below, because every
		// toggle takes it at construction; creating it later would pass null into them.
		annotationStore = new ActionGroup();
		EventRegistry.register(RVEventGroup.VB_Annotation_Button,
				new AnnotationEventListener(annotationStore));
		registerAnnotationListener(viewer);
		registerAnnotationCommands();
		registerMeasurementCommands();
		registerNavigationCommands();
	}

	/**
	 * Attaches the JointAnnotationRemovalService obtained for the image viewer accessor as the
	 * listener for VB_Annotation events.
	 */
	private void registerAnnotationListener(ModelAccessor viewer) {
		EventRegistry.register(RVEventGroup.VB_Annotation,
			JointAnnotationRemovalService.getInstance(viewer.getImageViewerAccessor()));
	}

	/**
	 * The primary combo model is the annotation model's colour model.
	 */
	public DefaultComboBoxModel getPrimaryComboModel(){

		return annotationModel.getColorModel();
	}

	/**
	 * The secondary combo model is the annotation model's colour list.
	 */
	public DefaultComboBoxModel getSecondaryComboModel(){

		return annotationModel.getColorList();
	}

	private void registerAnnotationCommands() {

		ResourceActionRegistry annotationSubPanelModelViewAccess = ResourceManager.getRegistry(ResourcePath.VB_ANNOTATION);

		// Registered with no actionPerformed of its own, so the key has an entry in the registry
		// without added behaviour here.
		annotationSubPanelModelViewAccess.addAction(new BaseAction(AnnotationCommands.CMD_ANNOTATIONS) {});

		annotationSubPanelModelViewAccess.addAction(new BaseAction(AnnotationCommands.CMD_COPYSELANNOTTEXT) {
			public void actionPerformed(ActionEvent e) {
				AnnotationPanelTab.this.annotationModel.copySelectedAnnotationText();
			}
		});

		annotationSubPanelModelViewAccess.addAction(new BaseAction(AnnotationCommands.CMD_REMOVESELANNOT) {
			public void actionPerformed(ActionEvent e) {
				AnnotationPanelTab.this.annotationModel.removeSelectedAnnotation();
			}
		});

		// Restores the annotation state only when the viewer has focus and no text field has
		// focus, so the command does nothing while a text field has focus.
		annotationSubPanelModelViewAccess.addAction(new BaseAction(AnnotationCommands.CMD_DOLASTANNOT) {
			public void actionPerformed(ActionEvent e) {
				if(!FocusUtil.isViewerFocused()) {
					return;
				}

				if(FocusUtil.isTextFieldFocused()) {
					return;
				}

				AnnotationPanelTab.this.annotationModel.restoreAnnotationState();
			}
		});

		// The boolean is passed on as selectedOnCreate; in this registry only BOX, CLOSEDFREEHAND
		// and TEXTANCHORPT pass true.
		annotationSubPanelModelViewAccess.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATECIRCLE, AnnotationType.CIRCLE, false));
		annotationSubPanelModelViewAccess.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATEBOX, AnnotationType.BOX, true));
		annotationSubPanelModelViewAccess.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATEARROW, AnnotationType.ARROW, false));
		annotationSubPanelModelViewAccess.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATECIRCLECENTER, AnnotationType.CIRCLECENTER, false));
		annotationSubPanelModelViewAccess.addAction(
				createAnnotationCommand(
					AnnotationCommands.CMD_CREATECLOSEDFREEHAND, AnnotationType.POLYLINE_CLOSED, true));
		// Text commands take no AnnotationType, so they become a BooleanModeToggle through
		// createSimpleAnnotationCommand.
		annotationSubPanelModelViewAccess
				.addAction(createSimpleAnnotationCommand(AnnotationCommands.CMD_CREATETEXTANCHORPT, true));
		annotationSubPanelModelViewAccess.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATECIRCLE3POINTS, AnnotationType.CIRCLE3POINTS, false));
		annotationSubPanelModelViewAccess.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATEOPENFREEHAND, AnnotationType.POLYLINE, false));
		annotationSubPanelModelViewAccess
				.addAction(createSimpleAnnotationCommand(AnnotationCommands.CMD_CREATETEXT, false));
		annotationSubPanelModelViewAccess.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATEELLIPSE, AnnotationType.ELLIPSE, false));
		annotationSubPanelModelViewAccess.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATELINE, AnnotationType.LINE, false));

		annotationSubPanelModelViewAccess.addAction(new BaseAction(AnnotationCommands.CMD_ANNOTATIONCONFIG) {
			public void actionPerformed(ActionEvent e) {
				showAnnotationConfig();
			}
		});

		// FROMCENTER and FROMSIDE deselect each other. Choosing center turns the pointer off and
		// clears side, and choosing side turns it on and clears center. The other action is looked
		// up by key when the handler runs, so registration order between the two does not matter.
		annotationSubPanelModelViewAccess
				.addAction(new CheckAction(AnnotationCommands.CMD_CREATECIRCLE_FROMCENTER) {
					@Override
					public void actionPerformed(ActionEvent e) {
						viewer.setPointerActive(false);
						annotationSubPanelModelViewAccess
								.getAction(AnnotationCommands.CMD_CREATECIRCLE_FROMSIDE).setSelected3(false);
					}
				});

		annotationSubPanelModelViewAccess
				.addAction(new CheckAction(AnnotationCommands.CMD_CREATECIRCLE_FROMSIDE) {
					@Override
					public void actionPerformed(ActionEvent e) {
						viewer.setPointerActive(true);
						annotationSubPanelModelViewAccess
								.getAction(AnnotationCommands.CMD_CREATECIRCLE_FROMCENTER).setSelected3(false);
					}
				});

		annotationSubPanelModelViewAccess.addAction(new CheckAction(AnnotationCommands.CMD_ANNOTFILL) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Passes the current check state to the model on each toggle, so filling follows
				// the check box.
				getAnnotationModel().setAnnotationFilled(isSelected3());
			}
		});

		annotationSubPanelModelViewAccess
				.addAction(new BaseAction(AnnotationCommands.CMD_DICOMIMAGEOVERLAYSCOLOR) {
					@Override
					public void actionPerformed(ActionEvent e) {
						viewer.getMainAccessor().getImageWorkspace().repaint();
					}
				});
		// Marked selected right after registration; the lookup by key requires the action to be
		// added first.
		annotationSubPanelModelViewAccess.getAction(AnnotationCommands.CMD_DICOMIMAGEOVERLAYSCOLOR)
				.setSelected3(true);

		annotationSubPanelModelViewAccess.addAction(new CadSettingsAction(AnnotationCommands.CMD_CADANNOTCFG, viewer));

	}

	/**
	 * Measurement commands go to the VB_MEASUREMENT registry; only POLYSTATISTICS passes true as
	 * selectedOnCreate.
	 */
	private void registerMeasurementCommands() {
		ResourceActionRegistry measurementManager =
				ResourceManager.getRegistry(ResourcePath.VB_MEASUREMENT);

		measurementManager.addAction(new BaseAction(AnnotationCommands.CMD_MEASUREMENTS));
		measurementManager.addAction(new BaseAction(AnnotationCommands.CMD_MEASUREMENTS_AUXILIARY));

		measurementManager.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATEANGLE, AnnotationType.ANGLE, false));
		measurementManager.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATEHISTO, AnnotationType.STATISTICS, false));
		measurementManager.addAction(createAnnotationCommand(AnnotationCommands.CMD_CREATELINERELATION,
				AnnotationType.LINERELATION, false));
		measurementManager.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATEOPENANGLE, AnnotationType.OPENANGLE, false));
		measurementManager.addAction(createAnnotationCommand(AnnotationCommands.CMD_CREATECIRCLESTATISTICS,
				AnnotationType.CIRCLESTATISTICS, false));
		measurementManager.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATEPARALLEL, AnnotationType.PARALLEL, false));
		measurementManager.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATETHREEANGLE, AnnotationType.THREEANGLE, false));
		measurementManager.addAction(createAnnotationCommand(AnnotationCommands.CMD_CREATEPOLYDISTANCE,
				AnnotationType.POLYLINEDISTANCE, false));
		measurementManager.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATEPOLYSTATISTICS, AnnotationType.POLYSTATISTICS, true));
		measurementManager.addAction(createAnnotationCommand(AnnotationCommands.CMD_CREATE4POINTSANGLE,
				AnnotationType.FOURPOINTSANGLE, false));
		measurementManager.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATECHIROPRACTOR, AnnotationType.CHIROPRACTOR, false));

		// DIAMETER is built directly instead of through createAnnotationCommand so that its
		// handler can first hide the popup menu and then skip the toggle while a text field has
		// focus. The popup is hidden even when the toggle is skipped.
		measurementManager.addAction(
				new AnnotationModeToggle(
						AnnotationCommands.CMD_CREATEDIAMETER, AnnotationType.DIAMETER, false,
							getAnnotationModel(), annotationStore
				){
					@Override
					public void actionPerformed(ActionEvent e) {
						getAnnotationModel().hidePopupMenu(e);

						if(FocusUtil.isTextFieldFocused()) {
							return;
						}
						super.actionPerformed(e);
					}
				}
		);

		measurementManager.addAction(
				createAnnotationCommand(AnnotationCommands.CMD_CREATECOBBANGLE, AnnotationType.COBBANGLE, false));
		measurementManager.addAction(createAnnotationCommand(AnnotationCommands.CMD_CREATEDISTANCECHARRIERE,
				AnnotationType.DISTANCECHARRIERE, false));
	}

	/**
	 * Next and previous navigation pass the fixed arguments 4 and 3 to navigateToAnnotation; that
	 * method decides what they mean.
	 */
	private void registerNavigationCommands() {
		ResourceActionRegistry annotationManager = ResourceManager.getRegistry(ResourcePath.VB_ANNOTATION);

		annotationManager.addAction(new BaseAction(AnnotationCommands.CMD_NEXTIMAGEWITHANNOTATION) {
			public void actionPerformed(ActionEvent e) {
                AnnotationPanelTab.this.navigator
						.navigateToAnnotation(4);
			}
		});

		annotationManager.addAction(new BaseAction(AnnotationCommands.CMD_PREVIMAGEWITHANNOTATION) {
			public void actionPerformed(ActionEvent e) {
				AnnotationPanelTab.this.navigator
						.navigateToAnnotation(3);
			}
		});
	}


	/**
	 * Each toggle receives the shared model and group, so all creation commands of both registries
	 * join one ActionGroup.
	 */
	private AnnotationItem createAnnotationCommand(String presentationKey, AnnotationType type, boolean selectedOnCreate){
		return new AnnotationModeToggle(presentationKey, type, selectedOnCreate,
				getAnnotationModel(), annotationStore);
	}

	/**
	 * Same as createAnnotationCommand but without an AnnotationType, producing a
	 * BooleanModeToggle.
	 */
	private AnnotationItem createSimpleAnnotationCommand(String presentationKey, boolean selectedOnCreate){
		return new BooleanModeToggle(presentationKey, selectedOnCreate,
				getAnnotationModel(), annotationStore);
	}

	/**
	 * Called while the toggles are built inside the constructor, so the model field must be set
	 * before any register call.
	 */
	public AnnotationModel getAnnotationModel() {
		return annotationModel;
	}

	/**
	 * Adds each button to the shared group in list order; an empty list adds nothing, and a null
	 * list throws a NullPointerException in the for-each.
	 */
	public void addAnnotations(List<SelectableToolButton> buttonList){
		for (SelectableToolButton button : buttonList) {
			annotationStore.addAction(button);
		}
	}

	/**
	 * The first call creates the dialog, owned by the frame that holds the image workspace, and
	 * shows it. A later call shows the same instance if it is hidden and does nothing if it is
	 * already visible.
	 */
	protected void showAnnotationConfig() {

		if (configPanel != null) {
			if (!configPanel.isVisible()) {
				showConfigPanel();
			}
			return;
		}
		configPanel = new AnnotationConfigDialog(
			SwingTool.getAncestorFrame(viewer.getMainAccessor().getImageWorkspace()), viewer);
		showConfigPanel();
	}

	/**
	 * Assumes configPanel is non-null; showAnnotationConfig calls it only after the null check or
	 * after creating the dialog.
	 */
	protected void showConfigPanel() {
		configPanel.setVisible(true);
	}
}
