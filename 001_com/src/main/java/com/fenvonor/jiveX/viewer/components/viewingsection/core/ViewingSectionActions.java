/*
 * Builds and registers the Swing actions behind the viewing section's menus, context menus and
 * toolbar toggles. Each action is keyed by a command string in a resource action registry that is
 * looked up by path. Most keys are registered only when the registry lacks them, so a key already
 * present keeps its earlier action. Handlers reach the section through the viewer field and its
 * ViewportHelper, or broadcast events through EventRegistry. Overlay check actions are also kept
 * in a local list, which the all-annotations check switches together and whose combined state it
 * mirrors. setViewer has to run before registerActions, because it sets the registry reference and
 * creates the list.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection.core;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.components.ActionMenuItem;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;
import com.fenvonor.jiveX.tools.swing.actions.LicensedResourceAction;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.MouseActions;
import com.fenvonor.jiveX.viewer.MouseActions.MouseAction;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.MagniglassInteraction;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionGroupMap;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.cutline.ShowTangibleCutlinesAction;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.model.ViewportHelper;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailEvent;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.jiveX.viewer.features.ab.aa.verification.VerificationStateSetter;
import com.fenvonor.jiveX.viewer.features.annotation.actions.ClearAnnotationAction;
import com.fenvonor.jiveX.viewer.features.annotation.actions.ConfirmAnnotationAction;
import com.fenvonor.jiveX.viewer.features.annotation.actions.RejectAnnotationAction;
import com.fenvonor.jiveX.viewer.features.dicomsend.DicomSendFeature;
import com.fenvonor.jiveX.viewer.model.event.LoadRequestEvent;
import com.fenvonor.rendering.settings.DefaultViewSettings;
import com.fenvonor.rendering.settings.ViewSettings;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewingSectionActions {

	/**
	 * Section the handlers work on. Anonymous actions read this field when they run, so they
	 * follow a later setViewer call, unlike the method references captured in bindFeature and
	 * registerCadActions.
	 */
	protected ViewingSectionModel viewer;
	/**
	 * Registry for VB_VIEWING_SECTION_ACTIONS, set in setViewer. The section's own keys are looked
	 * up and added through it, while the favorites wrappers and the DICOM send feature use other
	 * registries.
	 */
	private ResourceActionRegistry actionRegistry;
	/**
	 * Overlay checks created by this instance in registerOverlayActions. When the registry already
	 * had those keys, nothing is created, the list stays empty and refreshAllAnnotationsToggle
	 * does nothing.
	 */
	private List<BaseAction> actions;

	/**
	 * The order matters: registerActions dereferences actionRegistry and appends to actions, and
	 * both are null until setViewer has run.
	 */
	public ViewingSectionActions(ViewingSectionModel viewer) {
		setViewer(viewer);
		registerActions();
	}

	/**
	 * Besides storing the section, this fetches the registry again and replaces the overlay list
	 * with an empty one. Actions already in the registry stay there, and since registration skips
	 * existing keys, calling registerActions again does not put them back into the list.
	 */
	public void setViewer(ViewingSectionModel viewer) {
		this.viewer = viewer;
		this.actionRegistry = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);
		actions = new ArrayList<>();
	}

	/**
	 * Most handlers below reach the section's viewport operations through this helper, which is
	 * read from the field at call time.
	 */
	public ViewportHelper getViewComponent() {
		return viewer.viewportHelper;
	}

	/**
	 * @return the controller that scrolls the slices of this section
	 */
	public SliceController getSliceController() {
		// A new controller is built on each call, so this class keeps no slice state of its own.
		return new SliceController(viewer);
	}

	/**
	 * @return the selector that puts series and studies into this section
	 */
	public SeriesSelector getSeriesSelector() {
		// Likewise, a fresh selector is built per call and bound to the current viewer.
		return new SeriesSelector(viewer);
	}

	/**
	 * Registers the section's actions in a fixed sequence and calls the overlay, time-series
	 * index, CAD, cutline, series split and time series helpers along the way. The DICOM send
	 * actions are bound last, and only when that feature is enabled by the license.
	 */
	public void registerActions() {

		// These three menu keys are added without a hasAction check and carry no handler of their
		// own, unlike the guarded keys that follow.
		actionRegistry.addAction(new BaseAction("CMD_MENUACTION"));
		actionRegistry.addAction(new BaseAction("CMD_MENUGENERALACTION"));
		actionRegistry.addAction(new BaseAction("CMD_MENUSCOUT"));

		// Each mouse-mode check below hands its own mode to the static
		// MouseActions.setLeftMouseAction when fired, so the last mode chosen is the one passed
		// for the left button.
		if (!actionRegistry.hasAction(MouseAction.NO_ACTION.getCommandKey()))
			actionRegistry.addAction(new CheckAction(MouseAction.NO_ACTION.getCommandKey()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					MouseActions.setLeftMouseAction(MouseAction.NO_ACTION);
				}

			});

		if (!actionRegistry.hasAction(MouseAction.PAN.getCommandKey()))
			actionRegistry.addAction(new CheckAction(MouseAction.PAN.getCommandKey()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					MouseActions.setLeftMouseAction(MouseAction.PAN);
				}

			});

		if (!actionRegistry.hasAction(MouseAction.ZOOM.getCommandKey()))
			actionRegistry.addAction(new CheckAction(MouseAction.ZOOM.getCommandKey()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					MouseActions.setLeftMouseAction(MouseAction.ZOOM);
				}
			});

		if (!actionRegistry.hasAction(MouseAction.WINDOW.getCommandKey()))
			actionRegistry.addAction(new CheckAction(MouseAction.WINDOW.getCommandKey()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					MouseActions.setLeftMouseAction(MouseAction.WINDOW);
				}
			});

		if (!actionRegistry.hasAction(MouseAction.NAVIGATE.getCommandKey()))
			actionRegistry.addAction(new CheckAction(MouseAction.NAVIGATE.getCommandKey()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					MouseActions.setLeftMouseAction(MouseAction.NAVIGATE);
				}
			});

		if (!actionRegistry.hasAction(MouseAction.ROTATE.getCommandKey()))
			actionRegistry.addAction(new CheckAction(MouseAction.ROTATE.getCommandKey()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					MouseActions.setLeftMouseAction(MouseAction.ROTATE);
				}
			});

		if (!actionRegistry.hasAction(MouseAction.TOMOSYNTHESE_SLAB.getCommandKey()))
			actionRegistry.addAction(new CheckAction(MouseAction.TOMOSYNTHESE_SLAB.getCommandKey()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					MouseActions.setLeftMouseAction(MouseAction.TOMOSYNTHESE_SLAB);
				}
			});

		if (!actionRegistry.hasAction("CMD_MENUANNOTATION"))
			actionRegistry.addAction(new BaseAction("CMD_MENUANNOTATION"));

		// Besides refreshing the section's viewport, this check sends a REPAINT ThumbnailEvent to
		// the VB_ThumbnailTree group. The requested-studies check below only refreshes the
		// viewport.
		if (!actionRegistry.hasAction("CMD_MENUMARKOUTDATEDSTUDIES")) {
			CheckAction a = new CheckAction("CMD_MENUMARKOUTDATEDSTUDIES") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().refresh();
					EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree,
							new ThumbnailEvent(ThumbnailEvent.ThumbnailEventType.REPAINT));
				}
			};
			actionRegistry.addAction(a);
			// Feeds the state the action already reports back into setSelected3 instead of forcing
			// a default, as several checks below also do. Keys such as the NORMAL font size pass
			// true instead.
			a.setSelected3(a.isSelected3());
		}
		if (!actionRegistry.hasAction("CMD_MENUMARKREQUESTEDSTUDIES")) {
			CheckAction a = new CheckAction("CMD_MENUMARKREQUESTEDSTUDIES") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().refresh();
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(a.isSelected3());
		}

		if (!actionRegistry.hasAction("CMD_SHOW_STUDYINDEX")) {

			CheckAction action = new CheckAction("CMD_SHOW_STUDYINDEX") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Reads the check state at click time and hands it to the image viewer before
					// refreshing, so the flag and the redraw agree.
					viewer.getImageViewer().setShowStudyIndex(isSelected3());
					getViewComponent().refresh();
				}
			};

			actionRegistry.addAction(action);
			action.setSelected3(action.isSelected3());
		}

		// Parent menu entry for the annotation font size group; it has no handler.
		if (!actionRegistry.hasAction("CMD_MENUANNOTFONTSIZE"))
			actionRegistry.addAction(new CheckAction("CMD_MENUANNOTFONTSIZE"));

		// The seven font size checks pass a relative step to setFontSize: 0 for NORMAL, then +6,
		// +4, +2, -6, -4 and -2. Only NORMAL starts selected.
		if (!actionRegistry.hasAction("CMD_MENUANNOTFONTSIZENORMAL")) {
			CheckAction a = new CheckAction("CMD_MENUANNOTFONTSIZENORMAL") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setFontSize(0);
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(true);
		}
		if (!actionRegistry.hasAction("CMD_MENUANNOTFONTSIZEPLUS6"))
			actionRegistry.addAction(new CheckAction("CMD_MENUANNOTFONTSIZEPLUS6") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setFontSize(6);
				}
			});
		if (!actionRegistry.hasAction("CMD_MENUANNOTFONTSIZEPLUS4"))
			actionRegistry.addAction(new CheckAction("CMD_MENUANNOTFONTSIZEPLUS4") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setFontSize(4);
				}
			});
		if (!actionRegistry.hasAction("CMD_MENUANNOTFONTSIZEPLUS2"))
			actionRegistry.addAction(new CheckAction("CMD_MENUANNOTFONTSIZEPLUS2") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setFontSize(2);
				}
			});
		if (!actionRegistry.hasAction("CMD_MENUANNOTFONTSIZEMINUS6"))
			actionRegistry.addAction(new CheckAction("CMD_MENUANNOTFONTSIZEMINUS6") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setFontSize(-6);
				}
			});
		if (!actionRegistry.hasAction("CMD_MENUANNOTFONTSIZEMINUS4"))
			actionRegistry.addAction(new CheckAction("CMD_MENUANNOTFONTSIZEMINUS4") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setFontSize(-4);
				}
			});
		if (!actionRegistry.hasAction("CMD_MENUANNOTFONTSIZEMINUS2"))
			actionRegistry.addAction(new CheckAction("CMD_MENUANNOTFONTSIZEMINUS2") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setFontSize(-2);
				}
			});

		// The presentation-state group mirrors the annotation group with the same seven steps, but
		// it sends them to setLineHeight instead of setFontSize.
		if (!actionRegistry.hasAction("CMD_MENUPSTATEFONTSIZE"))
			actionRegistry.addAction(new CheckAction("CMD_MENUPSTATEFONTSIZE"));
		if (!actionRegistry.hasAction("CMD_MENUPSTATEFONTSIZENORMAL")) {
			CheckAction a = new CheckAction("CMD_MENUPSTATEFONTSIZENORMAL") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setLineHeight(0);
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(true);
		}
		if (!actionRegistry.hasAction("CMD_MENUPSTATEFONTSIZEPLUS6"))
			actionRegistry.addAction(new CheckAction("CMD_MENUPSTATEFONTSIZEPLUS6") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setLineHeight(6);
				}
			});
		if (!actionRegistry.hasAction("CMD_MENUPSTATEFONTSIZEPLUS4"))
			actionRegistry.addAction(new CheckAction("CMD_MENUPSTATEFONTSIZEPLUS4") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setLineHeight(4);
				}
			});
		if (!actionRegistry.hasAction("CMD_MENUPSTATEFONTSIZEPLUS2"))
			actionRegistry.addAction(new CheckAction("CMD_MENUPSTATEFONTSIZEPLUS2") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setLineHeight(2);
				}
			});
		if (!actionRegistry.hasAction("CMD_MENUPSTATEFONTSIZEMINUS6"))
			actionRegistry.addAction(new CheckAction("CMD_MENUPSTATEFONTSIZEMINUS6") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setLineHeight(-6);
				}
			});
		if (!actionRegistry.hasAction("CMD_MENUPSTATEFONTSIZEMINUS4"))
			actionRegistry.addAction(new CheckAction("CMD_MENUPSTATEFONTSIZEMINUS4") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setLineHeight(-4);
				}
			});
		if (!actionRegistry.hasAction("CMD_MENUPSTATEFONTSIZEMINUS2"))
			actionRegistry.addAction(new CheckAction("CMD_MENUPSTATEFONTSIZEMINUS2") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setLineHeight(-2);
				}
			});

		// Registers the overlay checks, which also fill the local list used by
		// CMD_MENUALLANNOTATIONS and refreshAllAnnotationsToggle.
		registerOverlayActions();
		registerTimeSeriesIndexAction();

		// The handler ignores its own check state, flips the viewer context's edit mode and then
		// refreshes all of the section's viewports.
		if (!actionRegistry.hasAction("CMD_FOCUSFRAME")) {
			CheckAction a = new CheckAction("CMD_FOCUSFRAME") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getViewerModel().getViewerContext()
							.setEditMode(!viewer.getViewerModel().getViewerContext().isEditMode());
					viewer.refreshViewports();
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(true);
		}

		// Selecting or clearing this check applies the new state to each listed overlay action
		// whose state differs, and fires each of them with the same event.
		if (!actionRegistry.hasAction("CMD_MENUALLANNOTATIONS")) {
			CheckAction a = new CheckAction("CMD_MENUALLANNOTATIONS") {
				@Override
				public void actionPerformed(ActionEvent e) {
					updateAllAnnotationActions(isSelected3(), e);
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(true);
		}

		// The anonymous class keeps its own ViewSettings as a snapshot of the viewer's eight
		// display flags between clicks. Clearing the check saves the flags and switches them all
		// off; selecting it writes the snapshot back.
		if (!actionRegistry.hasAction("CMD_MENUTOGGLEALLANNOTATIONS")) {
			CheckAction a = new CheckAction("CMD_MENUTOGGLEALLANNOTATIONS") {
				private ViewSettings settings = new DefaultViewSettings();

				@Override
				public void actionPerformed(ActionEvent e) {
					ImageViewerModel v = viewer.getImageViewer();
					// Both guards return before any flag changes when the viewer lacks focus or a
					// text field has it.
					if (!FocusUtil.isViewerFocused())
						return;
					if (FocusUtil.isTextFieldFocused())
						return;
					if (isSelected3()) {
						// This branch fills in defaults when the snapshot is blank; the test
						// covers seven flags but not transparency. Example: if the check is
						// cleared while all eight viewer flags are false, the snapshot stays all
						// false. Selecting it again then sets transparent, inverted, border,
						// visible and locked to true and flipped, smooth and reversed to false,
						// rather than restoring the all-false state.
						if (!settings.isFlipped() && !settings.isInverted() && !settings.isShowBorder()
								&& !settings.isVisible() && !settings.isLocked() && !settings.isSmooth()
								&& !settings.isReversed()) {
							// set default
							settings.setTransparent(true);
							settings.setFlipped(false);

							settings.setInverted(true);

							settings.setShowBorder(true);
							settings.setVisible(true);
							settings.setLocked(true);
							settings.setSmooth(false);
							settings.setReversed(false);
						}
						// The snapshot, whether defaulted or saved, is copied back to the viewer
						// flag by flag, and the all-annotations toggle is recomputed from the
						// overlay list.
						v.setTransparent(settings.isTransparent());
						v.setFlipped(settings.isFlipped());
						v.setInverted(settings.isInverted());
						v.setShowBorder(settings.isShowBorder());
						v.setVisible(settings.isVisible());
						v.setLocked(settings.isLocked());
						v.setSmooth(settings.isSmooth());
						v.setReversed(settings.isReversed());
						refreshAllAnnotationsToggle();
					} else {
						// Saving must come before clearing; swapped, the snapshot would hold only
						// false values and the next selection would take the default branch.
						// Example: with inverted and visible true, the snapshot keeps those two
						// and the viewer drops to all false. Selecting again restores exactly
						// inverted and visible.
						settings.setTransparent(v.isTransparent());
						settings.setFlipped(v.isFlipped());
						settings.setInverted(v.isInverted());
						settings.setShowBorder(v.isShowBorder());
						settings.setVisible(v.isVisible());
						settings.setLocked(v.isLocked());
						settings.setSmooth(v.isSmooth());
						settings.setReversed(v.isReversed());

						v.setTransparent(false);
						v.setFlipped(false);
						v.setInverted(false);
						v.setShowBorder(false);
						v.setVisible(false);
						v.setLocked(false);
						v.setSmooth(false);
						v.setReversed(false);
						refreshAllAnnotationsToggle();
					}
					// After either branch, the stored graphic state of every image's presentation
					// state is reset in each section that has images, so the next paint takes the
					// changed flags (as ImageViewport.reloadImage does). Sections without images are
					// only refreshed.
					for (int i = 0; i < v.getSectionCount(); i++) {
						ViewingSectionModel s = v.getSection(i);
						if (s.hasImages()) {
							ImageCollection ic = s.getImageCollection();
							Object oState = null;
							for (int j = 0; j < ic.size(); j++) {
								DicomImage dinfo = ic.getImage(j);
								s.getImageStateModelManager().getState(dinfo).getInternalState().updateAllGraphics();
							}
						}
						s.refreshViewports();
					}
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(true);
		}

		// Shows or hides the icon boxes from the check state. For events other than the shared
		// update event and TOGGLE_ANNOTATIONS, the focus guards apply and the new state is also
		// broadcast for online consensus.
		if (!actionRegistry.hasAction("CMD_MENUPSANNOTATIONS")) {
			CheckAction a = new CheckAction("CMD_MENUPSANNOTATIONS") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Compared by identity, this flag is true for every event except
					// ViewingSectionModel.updateEvent. Traces: the update event skips both guards
					// and the broadcast; an event with command TOGGLE_ANNOTATIONS also skips them;
					// any other event is guarded and broadcast. A null event is guarded and
					// broadcast too.
					boolean fCalledByUpdate = e != ViewingSectionModel.updateEvent;
					boolean fCalledByToggleAnnotations = (e != null) && "TOGGLE_ANNOTATIONS".equals(e.getActionCommand());
					ImageViewerModel v = viewer.getImageViewer();
					AnnotationEditor editor = viewer.getViewerModel().getViewport();
					if (fCalledByUpdate && !fCalledByToggleAnnotations && !FocusUtil.isViewerFocused())
						return;
					if (fCalledByUpdate && !fCalledByToggleAnnotations && FocusUtil.isTextFieldFocused())
						return;

					v.setShowIconBoxes(isSelected3());
					// Only a MagniglassInteraction handler is refreshed here; other active
					// handlers are left alone.
					if (editor.getActiveHandler() instanceof MagniglassInteraction) {
						((MagniglassInteraction) editor.getActiveHandler()).refresh();
					}
					if (fCalledByUpdate && !fCalledByToggleAnnotations)
						addOnlineConsensusAction(this.isSelected3());
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(true);
		}

		// The compare-mode pair switches the helper between single and side-by-side layouts;
		// neither command keeps state.
		if (!actionRegistry.hasAction("CMD_MENUCLOSECOMPAREMODE"))
			actionRegistry.addAction(new BaseAction("CMD_MENUCLOSECOMPAREMODE") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().setLayoutSingle();
				}
			});

		if (!actionRegistry.hasAction("CMD_MENUOPENCOMPAREMODE"))
			actionRegistry.addAction(new BaseAction("CMD_MENUOPENCOMPAREMODE") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().setLayoutSideBySide();
				}
			});

		// Plain commands from here on each forward to one ViewportHelper method and keep no state.
		// The called method, not the key, decides what happens.
		if (!actionRegistry.hasAction("CMD_CALIBRATEPIXELSPACING"))
			actionRegistry.addAction(new BaseAction("CMD_CALIBRATEPIXELSPACING") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().calibratePixelSpacing();
				}
			});

		if (!actionRegistry.hasAction("CMD_EDITANNOT")) {
			actionRegistry.addAction(new BaseAction("CMD_EDITANNOT") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().editAnnotation();
				}
			});
		}

		registerCadActions();

		if (!actionRegistry.hasAction("CMD_COPYANNOT")) {
			actionRegistry.addAction(new BaseAction("CMD_COPYANNOT") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().refreshAnnotationList();
				}
			});
		}

		if (!actionRegistry.hasAction("CMD_COPYANNOT_ALL")) {
			actionRegistry.addAction(new BaseAction("CMD_COPYANNOT_ALL") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().refreshAllAnnotationLists();
				}
			});
		}
		if (!actionRegistry.hasAction("CMD_CUTANNOT")) {
			actionRegistry.addAction(new BaseAction("CMD_CUTANNOT") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().deleteAnnotations();
				}
			});
		}
		if (!actionRegistry.hasAction("CMD_PASTEANNOT")) {
			actionRegistry.addAction(new BaseAction("CMD_PASTEANNOT") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().pasteAnnotations();
				}
			});
		}
		if (!actionRegistry.hasAction("CMD_PASTEANNOT2ALL")) {
			actionRegistry.addAction(new BaseAction("CMD_PASTEANNOT2ALL") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().addAnnotationsToSeries();
				}
			});
		}
		if (!actionRegistry.hasAction("CMD_REMOVEANNOTFROMALL")) {
			actionRegistry.addAction(new BaseAction("CMD_REMOVEANNOTFROMALL") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().removeLinkedAnnotations();
				}
			});
		}
		if (!actionRegistry.hasAction("CMD_REMOVEANNOT")) {
			actionRegistry.addAction(new BaseAction("CMD_REMOVEANNOT") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().displaySelectedSeries();
				}
			});
		}
		if (!actionRegistry.hasAction("CMD_REMOVEALLANNOT")) {
			actionRegistry.addAction(new BaseAction("CMD_REMOVEALLANNOT") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().displaySeriesReplacing();
				}
			});
		}
		if (!actionRegistry.hasAction("CMD_REMOVE_ALL_ANNOT_FROM_SERIES")) {
			actionRegistry.addAction(new BaseAction("CMD_REMOVE_ALL_ANNOT_FROM_SERIES") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().reloadAllSeries();
				}
			});
		}
		if (!actionRegistry.hasAction("CMD_REMOVE_ALL_VISIBLE_ANNOT_IN_ALL_VIEWPORTS")) {
			actionRegistry.addAction(new BaseAction("CMD_REMOVE_ALL_VISIBLE_ANNOT_IN_ALL_VIEWPORTS") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().refreshAllViewports();
				}
			});
		}
		if (!actionRegistry.hasAction("CMD_REMOVE_ALL_ANNOT_IN_STUDY")) {
			actionRegistry.addAction(new BaseAction("CMD_REMOVE_ALL_ANNOT_IN_STUDY") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().reloadSeriesFromStudy();
				}
			});
		}
		// Unlike the other annotation commands, this one passes the triggering event on to
		// showDeleteMenu.
		if (!actionRegistry.hasAction("CMD_REMOVEALLANNOT_POPUP")) {
			actionRegistry.addAction(new BaseAction("CMD_REMOVEALLANNOT_POPUP") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().showDeleteMenu(e);
				}
			});
		}
		if (!actionRegistry.hasAction("CMD_ANNOTTOFRONT")) {
			actionRegistry.addAction(new BaseAction("CMD_ANNOTTOFRONT") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().bringToFront();
				}
			});
		}
		if (!actionRegistry.hasAction("CMD_ANNOTTOBACK")) {
			actionRegistry.addAction(new BaseAction("CMD_ANNOTTOBACK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().sendToBack();
				}
			});
		}

		if (!actionRegistry.hasAction("CMD_MENUVIEWSCOUT")) {
			actionRegistry.addAction(new BaseAction("CMD_MENUVIEWSCOUT") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().applyCurrentState();
				}
			});
		}

		// Each view check that follows hands its check state to one ViewportHelper setter when
		// fired.
		if (!actionRegistry.hasAction("CMD_MENUVIEWMAMMOLOCATOR")) {
			CheckAction a = new CheckAction("CMD_MENUVIEWMAMMOLOCATOR") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().setAnnotationsEnabled(isSelected3());
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(a.isSelected3());
		}

		registerCutlineActions();

		if (!actionRegistry.hasAction("CMD_SHOWGEOMETRYCONTROLS_ACTION")) {
			CheckAction a = new CheckAction("CMD_SHOWGEOMETRYCONTROLS_ACTION") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().setGridLayoutEnabled(isSelected3());
					viewer.getViewerModel().getCurrentImageView().repaint(0);
				}
			};
			a.setSelected3(a.isSelected3());
			actionRegistry.addAction(a);
		}

		if (!actionRegistry.hasAction("CMD_MENUVIEWTOMOSYNTHESISPOSITIONINDICATOR")) {
			CheckAction a = new CheckAction("CMD_MENUVIEWTOMOSYNTHESISPOSITIONINDICATOR") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().setAnnotationsLocked(isSelected3());
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(a.isSelected3());
		}

		if (!actionRegistry.hasAction("CMD_MENUVIEWTOMOSYNTHESISSYMBOLICPOSITION")) {
			CheckAction a = new CheckAction("CMD_MENUVIEWTOMOSYNTHESISSYMBOLICPOSITION") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().setOverlaysVisible(isSelected3());
				}
			};
			a.setSelected3(a.isSelected3());
			actionRegistry.addAction(a);
		}

		if (!actionRegistry.hasAction("CMD_MENUCLEARALLLOCKED")) {
			actionRegistry.addAction(new BaseAction("CMD_MENUCLEARALLLOCKED") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().undo();
				}
			});
		}

		// The key-images-only and all-images commands both call loadSeries with no argument, so
		// they run the same helper call.
		if (!actionRegistry.hasAction("CMD_MENUSHOWKEYIMAGESONLY")) {
			actionRegistry.addAction(new BaseAction("CMD_MENUSHOWKEYIMAGESONLY") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().loadSeries();
				}
			});
		}

		if (!actionRegistry.hasAction("CMD_MENUSHOWALLIMAGES")) {
			actionRegistry.addAction(new BaseAction("CMD_MENUSHOWALLIMAGES") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().loadSeries();
				}
			});
		}

		if (!actionRegistry.hasAction("CMD_MENUSETALLLOCKED")) {
			actionRegistry.addAction(new BaseAction("CMD_MENUSETALLLOCKED") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().redo();
				}
			});
		}

		// Registered with no handler, like the menu keys at the top.
		if (!actionRegistry.hasAction("CMD_MENUCLEARALLKEYED")) {
			actionRegistry.addAction(new BaseAction("CMD_MENUCLEARALLKEYED"));
		}

		if (!actionRegistry.hasAction("CMD_MENUTOGGLESCOUTS")) {
			CheckAction a = new CheckAction("CMD_MENUTOGGLESCOUTS") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().setShowAnnotations(isSelected3());
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(a.isSelected3());
		}
		if (!actionRegistry.hasAction("CMD_MENUEQUALIZEIMGPLANE")) {
			actionRegistry.addAction(new BaseAction("CMD_MENUEQUALIZEIMGPLANE") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The firing source must be an ActionMenuItem whose SOURCE and DESTINATION
					// client properties hold ViewingSectionModel values, or the casts fail.
					ActionMenuItem mi = (ActionMenuItem) e.getSource();
					ViewingSectionModel source = (ViewingSectionModel) mi.getClientProperty("SOURCE");
					ViewingSectionModel destination = (ViewingSectionModel) mi.getClientProperty("DESTINATION");
					getViewComponent().syncScrollPosition(source, destination);

				}
			});
		}
		// The three reload commands read a UID and a DicomImage from client properties of the
		// firing ActionMenuItem. Each dispatches a LoadRequestEvent whose map has one entry, from
		// that UID to the image's dicomObject. They differ only in request type and in which
		// setter receives the map.
		if (!actionRegistry.hasAction("CMD_LOADUNCOMPRESSEDIMAGE")) {
			actionRegistry.addAction(new BaseAction("CMD_LOADUNCOMPRESSEDIMAGE") {
				@Override
				public void actionPerformed(ActionEvent e) {
					ActionMenuItem mi = (ActionMenuItem) e.getSource();
					String instanceUid = (String) mi.getClientProperty("instanceuid");
					Map map = new HashMap<>();
					DicomImage dinfo = (DicomImage) mi.getClientProperty("dinfo");
					map.put(instanceUid, dinfo.dicomObject);
					LoadRequestEvent lre = new LoadRequestEvent(LoadRequestEvent.LoadRequestType.RELOAD_IMAGES);
					lre.setInstanceUids(map);
					EventRegistry.dispatch(lre);
				}
			}

			);
		}
		if (!actionRegistry.hasAction("CMD_LOADUNCOMPRESSEDSERIES")) {
			actionRegistry.addAction(new BaseAction("CMD_LOADUNCOMPRESSEDSERIES") {
				@Override
				public void actionPerformed(ActionEvent e) {
					ActionMenuItem mi = (ActionMenuItem) e.getSource();
					String seriesUid = (String) mi.getClientProperty("seriesuid");
					Map map = new HashMap<>();
					DicomImage dinfo = (DicomImage) mi.getClientProperty("dinfo");
					map.put(seriesUid, dinfo.dicomObject);
					LoadRequestEvent lre = new LoadRequestEvent(LoadRequestEvent.LoadRequestType.RELOAD_SERIES);
					lre.setSeriesUids(map);
					EventRegistry.dispatch(lre);
				}
			}

			);
		}
		if (!actionRegistry.hasAction("CMD_LOADUNCOMPRESSEDSTUDY")) {
			actionRegistry.addAction(new BaseAction("CMD_LOADUNCOMPRESSEDSTUDY") {
				@Override
				public void actionPerformed(ActionEvent e) {
					ActionMenuItem mi = (ActionMenuItem) e.getSource();
					String studyUid = (String) mi.getClientProperty("studyuid");
					Map map = new HashMap<>();
					DicomImage dinfo = (DicomImage) mi.getClientProperty("dinfo");
					map.put(studyUid, dinfo.dicomObject);
					LoadRequestEvent lre = new LoadRequestEvent(LoadRequestEvent.LoadRequestType.RELOAD_STUDIES);
					// For studies, the UID is also given as a one-element ordered list, which the
					// image and series variants do not set.
					lre.setOrderedStudyUids(new String[] { studyUid });
					lre.setStudyUids(map);
					EventRegistry.dispatch(lre);
				}
			}

			);
		}
		if (!actionRegistry.hasAction("CMD_SHOWINVESTATTR")) {
			actionRegistry.addAction(new BaseAction("CMD_SHOWINVESTATTR") {
				@Override
				public void actionPerformed(ActionEvent e) {
					ActionMenuItem mi = (ActionMenuItem) e.getSource();
					// The image comes from the menu item's dinfo property, so this command also
					// needs an ActionMenuItem as its source.
					DicomImage dinfo = (DicomImage) mi.getClientProperty("dinfo");
					getViewComponent().showDicomInvestigativeAttributes(dinfo);
				}
			});
		}
		if (!actionRegistry.hasAction("CMD_SAVEVIEWASHP")) {
			actionRegistry.addAction(new BaseAction("CMD_SAVEVIEWASHP") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getViewerModel().getViewerFunctions().getHangingProtocolManager().getCurrentProtocol()
							.saveAsHangingProtocol();
				}
			});
		}
		// Each of the four sync checks sets one workspace flag from its state, and all start
		// selected. The position check also asks the event handler to recompute offsets after
		// changing its flag.
		if (!actionRegistry.hasAction("CMD_SYNCSCROLLIMGPLANES")) {
			CheckAction a = new CheckAction("CMD_SYNCSCROLLIMGPLANES") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().getWorkspace().setAutoSelect(isSelected3());
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(true);
		}
		if (!actionRegistry.hasAction("CMD_SYNCSCROLLIMGPOSITION")) {
			CheckAction a = new CheckAction("CMD_SYNCSCROLLIMGPOSITION") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().getWorkspace().setKeepZoom(isSelected3());
					viewer.getImageViewer().getEventHandler().recomputeOffsets();
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(true);
		}
		if (!actionRegistry.hasAction("CMD_SYNCLINKEDWINDOWING")) {
			CheckAction a = new CheckAction("CMD_SYNCLINKEDWINDOWING") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().getWorkspace().setLocked(isSelected3());
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(true);
		}
		if (!actionRegistry.hasAction("CMD_SYNCPANZOOMIMGPLANES")) {
			CheckAction a = new CheckAction("CMD_SYNCPANZOOMIMGPLANES") {
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getImageViewer().getWorkspace().setSynchronizing(isSelected3());
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(true);
		}
		// The nine split commands combine openLinkedSeries, openFollowingSeries and
		// openPriorSeries with the argument pairs (true, false), (true, true) and (false, false).
		// The ANATOMIC keys pass true as the second argument, and the ONLY keys pass false as the
		// first.
		if (!actionRegistry.hasAction("CMD_SPLITVIEWLINK"))
			actionRegistry.addAction(new BaseAction("CMD_SPLITVIEWLINK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().openLinkedSeries(true, false);
				}
			});

		if (!actionRegistry.hasAction("CMD_SPLITCARDIOS"))
			actionRegistry.addAction(new BaseAction("CMD_SPLITCARDIOS") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().openFollowingSeries(true, false);
				}
			});

		if (!actionRegistry.hasAction("CMD_SPLITSEQUENCES"))
			actionRegistry.addAction(new BaseAction("CMD_SPLITSEQUENCES") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().openPriorSeries(true, false);
				}
			});
		if (!actionRegistry.hasAction("CMD_SPLITVIEWLINKANATOMIC"))
			actionRegistry.addAction(new BaseAction("CMD_SPLITVIEWLINKANATOMIC") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().openLinkedSeries(true, true);
				}
			});

		if (!actionRegistry.hasAction("CMD_SPLITCARDIOSANATOMIC"))
			actionRegistry.addAction(new BaseAction("CMD_SPLITCARDIOSANATOMIC") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().openFollowingSeries(true, true);
				}
			});

		if (!actionRegistry.hasAction("CMD_SPLITSEQUENCESANATOMIC"))
			actionRegistry.addAction(new BaseAction("CMD_SPLITSEQUENCESANATOMIC") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().openPriorSeries(true, true);
				}
			});

		if (!actionRegistry.hasAction("CMD_SPLITONLY"))
			actionRegistry.addAction(new BaseAction("CMD_SPLITONLY") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().openLinkedSeries(false, false);
				}
			});

		if (!actionRegistry.hasAction("CMD_SPLITONLYCARDIOS"))
			actionRegistry.addAction(new BaseAction("CMD_SPLITONLYCARDIOS") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().openFollowingSeries(false, false);
				}
			});

		if (!actionRegistry.hasAction("CMD_SPLITONLYSEQUENCES"))
			actionRegistry.addAction(new BaseAction("CMD_SPLITONLYSEQUENCES") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().openPriorSeries(false, false);
				}
			});
		// Registers favorite wrappers for the nine split keys above; they look their targets up by
		// key only when fired.
		registerSeriesSplitActions();
		registerTimeSeriesActions();

		// The three licensed time series actions below are added without a hasAction check. Each
		// reports itself licensed only on the diagnostic tier.
		actionRegistry.addAction(new LicensedAction("CMD_CREATE_TIME_SERIES_WITH_CRITERION") {
			@Override
			public boolean isLicensed() {
				return LicenseManager.getInstance().isDiagnosticTier();
			}
		});

		actionRegistry.addAction(new LicensedAction("CMD_SHOW_NEXT_TIME_SERIES") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Next and previous differ only in the flag passed to setFunctionEnabled: true
				// here, false below.
				getViewComponent().setFunctionEnabled(true);
			}

			@Override
			public boolean isLicensed() {
				return LicenseManager.getInstance().isDiagnosticTier();
			}
		});

		actionRegistry.addAction(new LicensedAction("CMD_SHOW_PREVIOUS_TIME_SERIES") {
			@Override
			public void actionPerformed(ActionEvent e) {
				getViewComponent().setFunctionEnabled(false);
			}

			@Override
			public boolean isLicensed() {
				return LicenseManager.getInstance().isDiagnosticTier();
			}
		});

		if (!actionRegistry.hasAction("CMD_COPYTOCLIPBOARD_MENU"))
			actionRegistry.addAction(new BaseAction("CMD_COPYTOCLIPBOARD_MENU"));
		// The copy commands differ only in the flag passed to copyViewportImage: true for the
		// image key, false for the view key.
		if (!actionRegistry.hasAction("CMD_COPYTOCLIPBOARD_IMAGE"))
			actionRegistry.addAction(new BaseAction("CMD_COPYTOCLIPBOARD_IMAGE") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().copyViewportImage(true);
				}
			});
		if (!actionRegistry.hasAction("CMD_COPYTOCLIPBOARD_VIEW"))
			actionRegistry.addAction(new BaseAction("CMD_COPYTOCLIPBOARD_VIEW") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().copyViewportImage(false);
				}
			});
		if (!actionRegistry.hasAction("CMD_SENDCAPTURE"))
			actionRegistry.addAction(new BaseAction("CMD_SENDCAPTURE") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getViewComponent().createCaptureFromAnnotations();
				}
			});

		// No initial state is set for this check. When selected, it puts a crosshair cursor on the
		// image workspace; when cleared, it asks the section to update its toolbar state.
		if (!actionRegistry.hasAction("CMD_EQUIMGPLNS3DLOCK")) {
			CheckAction a = new CheckAction("CMD_EQUIMGPLNS3DLOCK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (!isSelected3()) {
						viewer.updateToolbarState();
					} else {
						viewer.getViewerModel().getImageWorkspace().setCursor(CursorFactory.getCrosshairCursor());
					}
				}
			};
			actionRegistry.addAction(a);
		}

		if (DicomSendFeature.isEnabled(LicenseManager.getInstance())) {
			bindFeature(DicomSendFeature.getInstance());
		}

	}

	void bindFeature(DicomSendFeature f) {
		// The method reference captures the section held at this moment, so a later setViewer does
		// not redirect it. The actions go into the CLIENT_SHARED registry, not this section's
		// registry.
		f.initActions(viewer::getViewerComponent, ResourceManager.getRegistry(ResourcePath.CLIENT_SHARED));
	}

	/**
	 * The flag travels as the string "true" or "false". The group must be set before dispatching,
	 * because dispatchEvent routes by the event's own group.
	 */
	private void addOnlineConsensusAction(boolean show) {
		ViewerBeanEvent ev = new ViewerBeanEvent(ViewerBeanEvent.EventType.ONLINE_CONSENSUS_CMD_MENUPSANNOTATIONS,
				this);
		ev.setGroup(RVEventGroup.ONLINE_CONSENSUS);
		ev.setString("" + show);
		dispatchEvent(ev);
	}

	protected void dispatchEvent(ViewerBeanEvent ve) {
		EventRegistry.dispatchToGroup(ve.getGroup(), ve);
	}

	/**
	 * Returns true only for a focused viewport with image state whose modality is exactly "MR" or
	 * "CT". No focused viewport, no image state or a null modality all give false, and the
	 * comparison is case-sensitive.
	 */
	protected boolean isMrOrCtModality() {
		ImageViewportModel v = viewer.getFocusedViewportModel();
		String modality = null;
		if (v != null && v.hasImageState()) {
			modality = v.getDicomInformation().modality;
		}
		boolean ret = false;
		if (modality != null) {
			if ("MR".equals(modality) || "CT".equals(modality))
				ret = true;
		}
		return ret;
	}

	/**
	 * For each split key that has no "_FB" entry in the favorites registry, registers a wrapper
	 * under that key plus "_FB" and lists it in the VB_SERIES_SEPARATION_FAVORITES group of the
	 * context menu builder. Keys that already have a wrapper are skipped.
	 */
	protected void registerSeriesSplitActions() {
		String a[] = new String[] { "CMD_SPLITONLY", "CMD_SPLITVIEWLINK", "CMD_SPLITVIEWLINKANATOMIC",
				"CMD_SPLITONLYCARDIOS", "CMD_SPLITCARDIOS", "CMD_SPLITCARDIOSANATOMIC", "CMD_SPLITONLYSEQUENCES",
				"CMD_SPLITSEQUENCES", "CMD_SPLITSEQUENCESANATOMIC" };

		ResourceActionRegistry da = ResourceManager.getRegistry(ResourcePath.VB_SERIES_SEPARATION_FAVORITES);
		// The label prefix is the section registry's "splitby" text plus a space, so each
		// wrapper's description is that prefix followed by its name.
		final String item = actionRegistry.getText("splitby") + " ";
		ActionGroupMap map = ContextMenuRegistry.getInstance().getBuilder();
		// With no builder yet, a new map is created here, and setBuilder stores it after the loop.
		if (map == null)
			map = new ActionGroupMap();
		for (String s : a) {
			if (!da.hasAction(s + "_FB")) {
				da.register(s + "_FB", new BaseAction(s) {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Forwards to the section registry's action for this wrapper's command key
						// at click time, so it runs whatever that registry holds then.
						actionRegistry.getAction(getActionCommandKey()).actionPerformed(e);
					}

					@Override
					public String getShortDescription() {
						return item + super.getName();
					}

					@Override
					public boolean isEnabled() {
						// Enabled only while the focused viewport shows an MR or CT image; the
						// check runs again each time isEnabled is called.
						return isMrOrCtModality();
					}

				});
				map.addAction("VB_SERIES_SEPARATION_FAVORITES", s + "_FB");
			}
		}
		ContextMenuRegistry.getInstance().setBuilder(map);
	}

	/**
	 * Each overlay check requests a "forceRebuild" rebuild when fired. Six of them also join the
	 * local list. The tomosynthesis slab check goes only into the registry, so the all-annotations
	 * check neither switches it nor counts it.
	 */
	private void registerOverlayActions() {
		if (!actionRegistry.hasAction("CMD_MENUPATIENT")) {
			CheckAction a = new CheckAction("CMD_MENUPATIENT") {
				@Override
				public void actionPerformed(ActionEvent e) {
					requestRebuild("forceRebuild");
				}
			};
			addAction(a);
			a.setSelected3(true);
			actionRegistry.addAction(a);
		}
		if (!actionRegistry.hasAction("CMD_MENUIMAGENUMBERS")) {
			CheckAction a = new CheckAction("CMD_MENUIMAGENUMBERS") {
				@Override
				public void actionPerformed(ActionEvent e) {
					requestRebuild("forceRebuild");
				}
			};
			a.setSelected3(true);
			addAction(a);
			actionRegistry.addAction(a);
		}
		if (!actionRegistry.hasAction("CMD_MENURULER")) {
			CheckAction a = new CheckAction("CMD_MENURULER") {
				@Override
				public void actionPerformed(ActionEvent e) {
					requestRebuild("forceRebuild");
				}
			};
			a.setSelected3(true);
			addAction(a);
			actionRegistry.addAction(a);
		}
		if (!actionRegistry.hasAction("CMD_MENUORIENTATION")) {
			CheckAction a = new CheckAction("CMD_MENUORIENTATION") {
				@Override
				public void actionPerformed(ActionEvent e) {
					requestRebuild("forceRebuild");
				}
			};
			a.setSelected3(true);
			addAction(a);
			actionRegistry.addAction(a);
		}
		if (!actionRegistry.hasAction("CMD_MENUUSERDEF")) {
			CheckAction a = new CheckAction("CMD_MENUUSERDEF") {
				@Override
				public void actionPerformed(ActionEvent e) {
					requestRebuild("forceRebuild");
				}
			};
			a.setSelected3(true);
			addAction(a);
			actionRegistry.addAction(a);
		}

		if (!actionRegistry.hasAction("CMD_MENUWLZ")) {
			CheckAction a = new CheckAction("CMD_MENUWLZ") {
				@Override
				public void actionPerformed(ActionEvent e) {
					requestRebuild("forceRebuild");
				}
			};
			a.setSelected3(true);
			addAction(a);
			actionRegistry.addAction(a);
		}
		if (!actionRegistry.hasAction("CMD_MENUTOMOSYNTHESISSLAB")) {
			CheckAction a = new CheckAction("CMD_MENUTOMOSYNTHESISSLAB") {
				@Override
				public void actionPerformed(ActionEvent e) {
					requestRebuild("forceRebuild");
				}
			};
			a.setSelected3(true);
			actionRegistry.addAction(a);
		}
	}

	private void registerCadActions() {
		// One setter, bound through a method reference to the section held now, is shared by the
		// confirm, reject and clear actions.
		VerificationStateSetter stateSetter = new VerificationStateSetter(viewer::getViewerComponent);
		if (!actionRegistry.hasAction("CMD_CADANNOTCONFIRM")) {
			actionRegistry.addAction(new ConfirmAnnotationAction(stateSetter));
		}
		if (!actionRegistry.hasAction("CMD_CADANNOTREJECT")) {
			actionRegistry.addAction(new RejectAnnotationAction(stateSetter));
		}
		if (!actionRegistry.hasAction("CMD_CADANNOTCLEAR")) {
			actionRegistry.addAction(new ClearAnnotationAction(stateSetter));
		}
	}

	/**
	 * Registers the cutline menu entry and three checks. The first writes the viewer's cutline
	 * settings, the second the CutlineViewportManager singleton, and the third is a
	 * ShowTangibleCutlinesAction built for this section.
	 */
	private void registerCutlineActions() {
		if (!actionRegistry.hasAction("CMD_SHOWCUTLINES_MENU")) {
			actionRegistry.addAction(new BaseAction("CMD_SHOWCUTLINES_MENU"));
		}
		if (!actionRegistry.hasAction("CMD_SHOWCUTLINES_ACTION")) {
			CheckAction a = new CheckAction("CMD_SHOWCUTLINES_ACTION") {
				@Override
				public void actionPerformed(ActionEvent e) {
					MainAccessor v = viewer.getImageViewer().getViewer();
					v.getViewerFunctions().getCutlineSettings().setShowCutlines(isSelected3());
					v.getImageWorkspace().repaint(0);
				}
			};
			a.setSelected3(a.isSelected3());
			actionRegistry.addAction(a);
		}
		if (!actionRegistry.hasAction("CMD_SHOWTANGIBLECUTLINES_ON_FOCUSED_VIEWPORT_ACTION")) {
			CheckAction a = new CheckAction("CMD_SHOWTANGIBLECUTLINES_ON_FOCUSED_VIEWPORT_ACTION") {
				@Override
				public void actionPerformed(ActionEvent e) {
					CutlineViewportManager.getInstance().setShowCutlines(isSelected3());
					// repaint(0) asks for the workspace to be repainted without delay, so the
					// changed setting is drawn.
					viewer.getViewerModel().getImageWorkspace().repaint(0);
				}
			};
			a.setSelected3(a.isSelected3());
			actionRegistry.addAction(a);
		}
		if (!actionRegistry.hasAction("CMD_SHOWTANGIBLECUTLINES_ORTHOGONAL_LOCKED")) {
			CheckAction a = new ShowTangibleCutlinesAction(viewer);
			a.setSelected3(a.isSelected3());
			actionRegistry.addAction(a);
		}
	}

	protected void registerTimeSeriesActions() {
		// Added without a hasAction check. The check state is not stored: isSelected3 is
		// recomputed from whether the focused viewport's data is loaded in TimeSeriesManager.
		// Firing calls applyFunction when that reports false and removeFunction when it reports
		// true.
		actionRegistry.addAction(new LicensedResourceAction("CMD_CREATE_TIME_SERIES") {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!isSelected3())
					getViewComponent().applyFunction();
				else
					getViewComponent().removeFunction();
			}

			@Override
			public boolean isSelected3() {
				return isCurrentViewportSupported();
			}

			@Override
			public boolean isLicensed() {
				return LicenseManager.getInstance().isDiagnosticTier();
			}
		});

	}

	protected void registerTimeSeriesIndexAction() {
		// A licensed check that, like the overlay checks, requests a "forceRebuild" rebuild, but
		// it is not put in the local overlay list.
		if (!actionRegistry.hasAction("CMD_MENUTIMESERIESINDEX")) {
			BaseAction a = new LicensedResourceAction("CMD_MENUTIMESERIESINDEX") {
				@Override
				public void actionPerformed(ActionEvent e) {
					requestRebuild("forceRebuild");
				}

				@Override
				public boolean isLicensed() {
					return LicenseManager.getInstance().isDiagnosticTier();
				}
			};
			actionRegistry.addAction(a);
			a.setSelected3(true);
		}

	}

	/**
	 * Only actions whose state differs are changed and fired, each with the caller's event.
	 * Example: with five of six overlays selected, selecting the all-annotations check fires just
	 * the cleared one, which rebuilds once and recomputes the toggle. While the loop runs, each
	 * rebuild recomputes the toggle from the partly switched list.
	 */
	protected void updateAllAnnotationActions(boolean select, ActionEvent e) {
		List<BaseAction> actions = getActions();
		for (BaseAction action : actions) {
			if (action.isSelected3() != select) {
				action.setSelected3(select);
				action.actionPerformed(e);
			}
		}
	}

	/**
	 * The toggle is the logical AND of the listed actions' states: one cleared overlay makes it
	 * false, all selected make it true. An empty list leaves the toggle as it is.
	 */
	protected void refreshAllAnnotationsToggle() {
		if (!getActions().isEmpty()) {
			boolean selected = true;
			for (BaseAction action : getActions()) {
				selected = selected && action.isSelected3();
			}
			actionRegistry.getAction("CMD_MENUALLANNOTATIONS").setSelected3(selected);
		}
	}

	protected List<BaseAction> getActions() {
		return actions;
	}

	private void addAction(BaseAction action) {
		actions.add(action);
	}

	/**
	 * Forwards the event unchanged to the image viewer's firePropertyChange; subclasses can
	 * override this to route it elsewhere.
	 */
	protected void onPropertyChange(PropertyChangeEvent e) {
		viewer.getImageViewer().firePropertyChange(e);
	}

	/**
	 * Returns false when there is no active display model or it has no focused viewport model;
	 * only otherwise is TimeSeriesManager consulted.
	 */
	protected boolean isCurrentViewportSupported() {
		ViewingSectionModel v = getFocusedViewport();
		if (v != null && v.getFocusedViewportModel() != null) {
			return isViewportSupported(v);
		}
		return false;
	}

	protected boolean isViewportSupported(ViewingSectionModel v) {
		// The result is whether TimeSeriesManager reports the focused viewport's DICOM information
		// as loaded. The focused viewport model must exist, which isCurrentViewportSupported
		// checks first.
		return !TimeSeriesManager.getInstance().isLoaded(v.getFocusedViewportModel().getDicomInformation()) ? false : true;
	}

	protected ViewingSectionModel getFocusedViewport() {
		// Returns the active display model of the workspace in the viewer context, which need not
		// be this.viewer.
		return viewer.getViewerModel().getViewerContext().getWorkspaceModel().getActiveDisplayModel();
	}

	public void requestRebuild(String d) {
		// Fires a PropertyChangeEvent from this object, named by d and with null old and new
		// values, then recomputes the all-annotations toggle. Every overlay click therefore both
		// triggers a rebuild and updates that toggle.
		onPropertyChange(new PropertyChangeEvent(this, d, null, null));
		refreshAllAnnotationsToggle();
	}

}
