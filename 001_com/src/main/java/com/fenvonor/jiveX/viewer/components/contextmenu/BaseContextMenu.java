/*
 * Builds the shared base for viewer context menus, a popup that keeps the clicked item state, its
 * image viewport model and the viewer reached through that model, leaving the menu's content to
 * subclasses through buildMenu and showMenu. Its helper addFilterMenu gathers annotation names
 * from every image of the viewport's study and from the sections of the active image viewer that
 * show the same study. When it finds at least two names, it builds an annotation-filter submenu.
 * Each option in that submenu is an ApplyPanelAction keyed by the patient's name and shown as a
 * radio item.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionEntries;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuItemState;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ApplyPanelAction;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/*
 * Basis für alle jX-Contextmenüs
 *
 */
public abstract class BaseContextMenu extends JPopupMenu {

	/** Logger */
	protected static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.editor");

	/** Viewer */
	protected MainAccessor viewer;

	/**
	 * Item state of the clicked viewport, passed in by the creator and used to reach the viewport
	 * model.
	 */
	protected ContextMenuItemState viewport;

	/**
	 * Image viewport model taken from the item state, the start of the path to the viewer.
	 */
	protected ImageViewportModel viewerComponent;

	/** Konstruktor */
	public BaseContextMenu(final ContextMenuItemState viewport) {

		// The order matters: viewerComponent must be set before getViewer() runs, because
		// getViewer() dereferences it.
		this.viewport = viewport;
		this.viewerComponent = viewport.getViewer();
		// getViewer() is overridable and runs here in the constructor, so a subclass override runs
		// before that subclass's own fields are initialized.
		this.viewer = getViewer();

		// Cursor setzen
		setCursor(CursorFactory.getDefaultCursor());
	}

	/** Getter Viewer */
	protected MainAccessor getViewer() {
		// Walks from the viewport model to its viewing section and from there to the viewer model.
		return this.viewerComponent.getViewingSection().getViewerModel();
	}

	/**
	 * Menü anzeigen
	 *
	 * @param e
	 *            Mouseevent
	 * @param actions
	 *            Actions des Menüs
	 */
	protected abstract void buildMenu(MouseEvent e, ActionEntries actions);

	/**
	 * Menü anzeigen über die ContextMenuController
	 *
	 * @param e
	 *            Mouseevent
	 * @param state
	 *            State des Views
	 */
	public abstract void showMenu(MouseEvent e, Object state);

	/**
	 * fügt die Annotationsfilter dem Contextmenu hinzu
	 *
	 * @param popupMenu
	 *            das Contextmenu
	 */
	protected boolean addFilterMenu(final JPopupMenu popupMenu, final ImageViewportModel viewport) {

		// Registry that supplies the menu texts and that stores the filter actions, so the radio
		// items can be created from them.
		ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
		Vector<String> filters = new Vector<String>();
		// get all occurring filters
		ModelAccessor viewer = this.viewer.getViewerContext();
		// Without DICOM information there is no study to scan, so no filter menu is added.
		if (viewport.getDicomInformation() == null) {
			return false;
		}
		// ECG viewports never get a filter menu.
		if ("ECG".equals(viewport.getDicomInformation().modality)) {
			return false;
		}
		Study studyResource = viewport.getDicomInformation().getSeries().getStudy();

		// Only images of the study's own series can set this flag; the section scan below only
		// adds names.
		boolean consensus = false;
		// iterate over all images in the files and search for annotations
		for (int i = 0; i < studyResource.getNumberOfSeries(); i++) {
			Series seriesResource = studyResource.getSeries(i);
			for (int j = 0; j < seriesResource.getNumberOfDicomImages(); j++) {
				PresentationState presentationState = seriesResource.getImage(j).getImageState().getInternalState();
				// search graphic objects of this files
				collectAnnotationNames(filters, presentationState);
				if (hasUnconfirmedAnnotations(presentationState)) {
					consensus = true;
				}
			}
		}

		// also search in all other session
		ImageViewerModel imageViewerModel = viewer.getWorkspaceModel().getActiveImageViewer();
		// Each section of the active image viewer adds the names from its image states.
		for (int sectionIdx = 0, sectionCount = imageViewerModel.getSectionCount(); sectionIdx < sectionCount; sectionIdx++) {
			ViewingSectionModel sectionModel = imageViewerModel.getSection(sectionIdx);

			if (sectionModel.hasImages()) {
				// A section is matched to the study by the study UID of its first image alone.
				if (!viewport.getDicomInformation().studyUid.equals(sectionModel.getImageCollection().getImage(0).studyUid)) {
					continue;
				}

				// collectAnnotationNames drops duplicates, so a name found in both scans appears
				// once.
				Enumeration<ImageState> iter = sectionModel.getImageStateModelManager().getStates().elements();
				while (iter.hasMoreElements()) {
					ImageState imageState = iter.nextElement();
					collectAnnotationNames(filters, imageState.getInternalState());
				}
			}
		}

		// Sorting is case-insensitive, so "liver", "Aorta", "bone" become Aorta, bone, liver,
		// while "Liver" and "liver" stay as two entries because the duplicate check is
		// case-sensitive.
		Collections.sort(filters, String.CASE_INSENSITIVE_ORDER);

		// if at least two different filters have been found
		if (filters.size() >= 2) {
			// With a single distinct name nothing is built and the method falls through to return
			// false.
			String title = actions.getText("filterAnnotationsFor");
			JMenu menu = new JMenu(title);
			ApplyPanelAction filterTypeAction;

			// add option for filter by consensus
			String consensusTitle = actions.getText("CMD_MENUALLANNOTATIONS.NAME");
			// The "*" option is labelled as a consensus filter when an unconfirmed annotation
			// exists and as all annotations otherwise.
			if (consensus) {
				consensusTitle = actions.getText("filterForConsensus");
			}
			// The stored selection is keyed by the patient's name and must not be null here, since
			// equals is called on it below.
			String currentOption = viewer.getProperty(studyResource.getPatientsName());

			// in this case we create the resource in this method
			filterTypeAction = new ApplyPanelAction("*", consensusTitle, studyResource.getPatientsName(), viewer);
			// The symbol options "*", "+" and "-" are compared exactly, as are the annotation
			// names below.
			filterTypeAction.setSelected(currentOption.equals("*"));
			// The action is registered before its radio item is created from the same title.
			actions.registerAction(filterTypeAction);

			JRadioButtonMenuItem item = actions.createRadioMenuItem(consensusTitle);
			menu.add(item);

			// add option for plus
			if (consensus) {
				// The "+" option exists only in the consensus case and takes over the
				// all-annotations label.
				consensusTitle = actions.getText("CMD_MENUALLANNOTATIONS.NAME");
				filterTypeAction = new ApplyPanelAction("+", consensusTitle, studyResource.getPatientsName(), viewer);
				filterTypeAction.setSelected(currentOption.equals("+"));
				actions.registerAction(filterTypeAction);

				item = actions.createRadioMenuItem(consensusTitle);
				menu.add(item);
			}

			menu.addSeparator();

			// add filter for all found filters
			for (int i = 0; i < filters.size(); i++) {

				String annotation = filters.get(i);

				// For annotation names, the option key and the visible label are the same string.
				filterTypeAction = new ApplyPanelAction(annotation, annotation, studyResource.getPatientsName(), viewer);
				filterTypeAction.setSelected(currentOption.equals(annotation));
				actions.registerAction(filterTypeAction);

				JRadioButtonMenuItem menuItem = actions.createRadioMenuItem(annotation);
				menu.add(menuItem);
			}

			menu.addSeparator();

			// option for none
			String noneName = actions.getText("none");
			// "-" is the option that selects no annotation filter.
			filterTypeAction = new ApplyPanelAction("-", noneName, studyResource.getPatientsName(), viewer);
			filterTypeAction.setSelected(currentOption.equals("-"));
			actions.registerAction(filterTypeAction);
			item = actions.createRadioMenuItem(noneName);
			menu.add(item);

			// The submenu goes into the popup passed in, which need not be this menu.
			popupMenu.add(menu);

			return true;
		}

		return false;
	}

	/**
	 * Appends each non-null annotation name not already in the list; the contains check makes each
	 * add linear in the list size.
	 */
	private void collectAnnotationNames(final List<String> filters, final PresentationState presentationState) {

		for (int i = 0; i < presentationState.getAnnotationCount(); i++) {
			AnnotationSet g = presentationState.getAnnotation(i);
			for (Annotation graphicObject : g.getGraphics()) {
				String annotationName = graphicObject.getAnnotationName();
				if (annotationName != null && !filters.contains(annotationName)) {
					filters.add(annotationName);
				}
			}
		}
	}

	/**
	 * Stops at the first graphic that is not confirmed; a state without annotations yields false.
	 */
	private boolean hasUnconfirmedAnnotations(final PresentationState presentationState) {

		for (int i = 0; i < presentationState.getAnnotationCount(); i++) {
			AnnotationSet g = presentationState.getAnnotation(i);
			for (Annotation graphicObject : g.getGraphics()) {
				if (!graphicObject.isConfirmed()) {
					return true;
				}
			}
		}

		return false;
	}

}
