/*
 * Builds the right-click context menus of an image viewer. showMenu resets the size and border,
 * calls the subclass's buildMenu with the given ActionEntries, then pops the menu up at the mouse
 * position on the event's source component. The protected add helpers each append one item,
 * checkbox, radio group or submenu to the end of the menu. Most of these are fetched from
 * ResourceActionRegistry instances looked up by ResourcePath, and each gets its selected or
 * enabled state from the current viewport, viewer models, license and singleton controllers before
 * it is added. The helpers read the inherited fields viewer, viewport and viewerComponent, so they
 * depend on those holding the current context while buildMenu runs. Hiding the menu clears the
 * context menu controller's dirty flag.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MouseActions;
import com.fenvonor.jiveX.viewer.MouseActions.MouseAction;
import com.fenvonor.jiveX.viewer.ViewportRotationUtilities;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.ViewingSectionAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionEntries;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuConstants;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuItemState;
import com.fenvonor.jiveX.viewer.components.contextmenu.provider.CustomMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.provider.MenuProvider;
import com.fenvonor.jiveX.viewer.components.contextmenu.provider.MenuProviderFactory;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.ContextMenuItemAction;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.DicomWindowAction;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.LutAction;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.SeparatorAction;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowLevelAction;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesAction;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolList;
import com.fenvonor.jiveX.viewer.components.hanging.actions.HangingProtocolAction;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixCommandNames;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.imagegrid.ArrangeBySeriesAction;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumePresets;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprState;
import com.fenvonor.jiveX.viewer.features.dicomsend.DicomSendFeature;
import com.fenvonor.jiveX.viewer.model.SeriesSeparationAction;
import com.fenvonor.jiveX.viewer.model.TagMatcher;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.jiveX.viewer.model.registry.ViewerRegistry;
import com.fenvonor.rendering.ViewerConstants;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * Abstract base for viewer context menus. Subclasses implement buildMenu and choose which helpers
 * to call and in which order; because every helper appends, that call order is the order of the
 * entries on screen.
 */
public abstract class ViewerContextMenu extends BaseContextMenu
{
	/**
	 * Viewing-section action registry, fetched once in the constructor. Most helpers look menus,
	 * items and actions up in it by command key, and addSeriesMenu and addTimeSeriesMenu register
	 * new actions into it so their items can then be fetched by name. Marked transient, so it is
	 * skipped when the menu is serialized.
	 */
	transient ResourceActionRegistry actions;

	protected ViewerContextMenu(ContextMenuItemState contextMenuItemState)
	{
		super(contextMenuItemState);
		// The registry is resolved at construction, so every menu built by this instance shares
		// the same registry and the actions registered into it.
		actions = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);
	}

	@Override
	public void showMenu(MouseEvent me, Object data)
	{
		// Defaults come first so that buildMenu in a subclass can still override size or border.
		applyDefaults();
		buildMenu(me, (ActionEntries) data);

		try
		{
			SwingTool.fixTooltipToFront();
		}
		catch (Exception ex)
		{
			LOGGER.error(ex + "", ex);
		}

		show((Component) me.getSource(), me.getX(), me.getY());
	}

	/**
	 * Caps the menu at the shared default dimension and turns border painting on; it is protected
	 * so subclasses can change the look.
	 */
	protected void applyDefaults()
	{
		setMaximumSize(ContextMenuConstants.defaultDimension);
		setBorderPainted(true);
	}

	//--------------- menu helper methods --------------
	protected void addClipboardMenu()
	{
		JMenu mnu = actions.getMenu("CMD_COPYTOCLIPBOARD_MENU");
		JMenuItem itm1 = actions.getItem("CMD_COPYTOCLIPBOARD_IMAGE");
		JMenuItem itm2 = actions.getItem("CMD_COPYTOCLIPBOARD_VIEW");
		mnu.add(itm1);
		mnu.add(itm2);

		add(mnu);
	}

	/**
	 * Benutzer kann eine Serie zum anzeigen auswaehlen, ohne dabei die
	 * Ansichten zu veraendern.
	 */
	protected void addSeriesMenu()
	{
		// Returns before anything is added, so a model without studies produces no "show" entry at
		// all.
		DicomDataModel dm = viewer.getImageList().getDicomDataModel();
		if (dm.getNumberOfStudies() == 0)
			return;

		IconResourceManager resources = actions.getResourceManager();

		JLabel lab = new JLabel(resources.getResourceString("show"));
		JMenuItem dummy = new JMenuItem(); // to get a reasonable left border take iconTextGap into account
		lab.setBorder(CezanneBorderFactory.createEmptyBorder(0, dummy.getHorizontalTextPosition() + dummy.getIconTextGap(), 0, 0));
		// Assumes the workspace's viewer bean is an ExtendedViewerBean; the threshold caps the
		// number of series listed across all studies together.
		int limit = ((ExtendedViewerBean) viewer.getImageWorkspace().getViewerBean()).getSeriesMenuItemTreshold();
		JMenu menu = new JMenu(resources.getResourceString("show"));
		ComponentNames.nameMenuItem(menu, "show");

		// get ViewingSections UIDs for checkbox setting:
		Hashtable viewingSectionSeriesUids = getSeriesUidsInLayout();

		int studyCount = dm.getNumberOfStudies();
		int count = 0;
		ViewingSectionModel vsm = viewer.getViewerContext().getWorkspaceModel().getActiveDisplayModel(); //get currently focused viewingsectionmodel

		// One study gives a flat list of series checkboxes. Several studies give one numbered
		// submenu per study. For example, with a limit of 5 and two studies of 3 and 4 series, the
		// first submenu lists 3 series, the second lists 2, and the second is still attached
		// because the per-study add below runs before the outer loop ends.
		for (int i = 0; i < studyCount; i++)
		{
			Study st = dm.getStudy(i);
			// Study label is its 1-based index, the patient name and the study description of the
			// first image of its first series, e.g. "2. <patient>, <description>". This requires
			// every study to have at least one series with at least one image.
			JMenu mi = new JMenu(((i + 1) + ". " + st.getPatientsName()) + ", " + st.getSeries(0).getImage(0).getImageStateModel().getDicomInformation().studyDescription);

			for (int k = 0; k < st.getNumberOfSeries(); k++)
			{
				if (count >= limit) //stop both loops once the configured number of series is listed
				{
					k = st.getNumberOfSeries() + 100; //break inner loop
					i = studyCount + 100; //break outer loop
					break;
				}

				Series ser = st.getSeries(k);
				// The first image represents the whole series, both for the label text and for the
				// UID compared with the series shown in the layout.
				DicomImage img = ser.getImage(0);
				// add series date
				SeriesModule seriesModule = img.dataset.getSeriesModule();
				String seriesDate = seriesModule.getSeriesDate();
				String dateString = "";

				// A date is shown only when the raw series date has at least 8 characters. It is
				// then reparsed through getSeriesDateAsDate and formatted with the cached
				// yyyy-MM-dd formatter, giving "(yyyy-MM-dd) " in front of the description.
				if (seriesDate != null && seriesDate.length() >= 8)
				{
					String strDate = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd").format((seriesModule.getSeriesDateAsDate()));
					dateString = "(" + strDate + ") ";
				}

				// The text also serves as the action name that the checkbox is fetched by, e.g.
				// "3. MR: T2 axial" when there is no usable date. Multi-frame images get their
				// volume render kernel name appended; other images flagged as VRT get " 3D VRT".
				String text = (k + 1) + ". " + img.modality + ": " + dateString + img.seriesDescription;

				if (img.multiFrame)
				{
					text += " " + MPRUtilities.getVolumeRenderState(img).getKernelName();
				}
				else
				{
					if (img.getImageStateModel().getDicomInformation().isVRT())
					{
						text += " 3D VRT";
					}
				}

				// The action receives the focused viewing section model. Its selection is preset
				// from the set of series already in the layout, so the checkbox opens ticked for
				// series that are on screen.
				ViewingSectionAction as = new ViewingSectionAction(text, ser, vsm);
				as.setSelected(viewingSectionSeriesUids.containsKey(img.seriesInstanceUid));
				actions.addAction(as);

				// Fetches the checkbox that the registry builds for the action just added, using
				// the same text as the key.
				JCheckBoxMenuItem check = actions.getCheckBoxItem(text);

				if (studyCount == 1) // flat list for a single study
					menu.add(check);
				else
					mi.add(check);

				count++;
			}

			// With only one study, mi is never attached and its label is discarded.
			if (studyCount > 1)
				menu.add(mi);
		}

		// The default cursor is set on the whole "show" menu.
		menu.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		add(menu);
	}

	protected void addSaveViewItem()
	{

		// The save-view item appears only when the license is not a DV license.
		if (!LicenseManager.getInstance().isDvLicense())
		{
			add(actions.getItem("CMD_SAVEVIEWASHP"));
		}
	}

	protected void addHangingProtocolMenu()
	{

		// Collects the hanging protocols that fit the viewport's image and lists them as radio
		// items, with the primary protocol selected.
		ModelAccessor modelAccessor = viewer.getViewerContext();
		HangingProtocolList hpList = viewer.getHangingProtocol();
		Enumeration protocols = hpList.elements();

		String modality = viewport.getImageModel().modality;
		// A missing study description becomes an empty string, so lowercasing and wildcard
		// matching below cannot hit null.
		String studyDesc = viewport.getImageModel().getImageStateModel().getDicomInformation().studyDescription != null ? viewport.getImageModel().getImageStateModel().getDicomInformation().studyDescription : ""; // hp-filter on study description
		Vector filteredProtocols = new Vector();

		HangingProtocol hprimary = hpList.getPrimaryProtocol(); // Primary Hanging Protocol
		boolean isHP_filteringDesc = false;

		// The description filter is switched on only by the primary protocol's flag; a null
		// primary protocol or a null flag leaves filtering off.
		if (hprimary != null)
		{
			if (hprimary.getFilterHPsInContextmenu() != null)
				if (hprimary.getFilterHPsInContextmenu().booleanValue() == true)
					isHP_filteringDesc = hprimary.getFilterHPsInContextmenu().booleanValue();
		}

		while (protocols.hasMoreElements())
		{
			HangingProtocol hp = (HangingProtocol) protocols.nextElement();
			StudyDefinition sd = hp.getStudyDefinition();

			// A protocol qualifies when its main study modality equals the image modality or is
			// "*". This also requires every protocol to have a study definition with a non-null
			// modality.
			if (sd.getMainStudyModality().equals(modality) || sd.getMainStudyModality().equals("*"))
			{
				boolean condition = true;
				if (isHP_filteringDesc)
				{
					// Both strings are lowercased, so letter case does not affect the wildcard
					// match.
					condition = StringTool.matchWildCard(studyDesc.toLowerCase(), sd.getMainStudyDescription().toLowerCase());
				}

				if (condition)
				{
					filteredProtocols.add(hp);
				}
			}
		}

		int protocolCount = filteredProtocols.size();

		// Matching is done first, but nothing is added when the workspace model reports
		// isFullyEnabled, or when no protocol matched.
		if (modelAccessor.getWorkspaceModel().isFullyEnabled())
		{
			return;
		}

		if (protocolCount == 0 && modelAccessor.getWorkspaceModel().isLoading())
		{
			return;
		}

		if (protocolCount == 0)
		{
			return;
		}

		// Uses the protocols' natural ordering, so HangingProtocol must implement Comparable or
		// the sort throws ClassCastException.
		Collections.sort(filteredProtocols);

		ResourceActionRegistry protocolActions = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);

		// The same cast to ExtendedViewerBean as in addSeriesMenu. For example, with a threshold
		// of 3, three matches are listed flat as "HP: <alias>", while five matches go into one
		// submenu titled with the modality.
		int treshold = ((ExtendedViewerBean) viewer.getImageWorkspace().getViewerBean()).getHangingProtocolMenuItemTreshold();
		// above the threshold the protocols are collected in a sub menu
		boolean listFlat = protocolCount <= treshold;

		IconResourceManager resources = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV).getResourceManager();
		JMenu protocolMenu = new JMenu(resources.getResourceString("hangingprotocol") + " (" + modality + ")");

		for (int i = 0; i < protocolCount; i++)
		{
			HangingProtocol hp = (HangingProtocol) filteredProtocols.get(i);
			String title = hp.getAlias();

			if (listFlat)
			{
				title = "HP: " + title;
			}

			// A fresh action is registered every time the menu is built, and its radio item is
			// fetched back by its title. The title, with or without the "HP: " prefix, is
			// therefore the lookup key.
			HangingProtocolAction action = new HangingProtocolAction(hp, title, modelAccessor);
			// Only the protocol equal to the primary one is selected; with no primary protocol
			// none is.
			action.setSelected(hprimary != null && hprimary.equals(hp));

			protocolActions.addAction(action);
			JMenuItem item = protocolActions.getRadioMenuItem(title);

			if (listFlat)
			{
				add(item);
			}
			else
			{
				protocolMenu.add(item);
			}

			// Protocol entries are disabled while a mouse action is saved (not NO_ACTION).
			if (MouseActions.getSavedAction() != MouseAction.NO_ACTION)
			{
				item.setEnabled(false);
			}
			else
			{
				item.setEnabled(true);
			}
		}

		if (!listFlat)
		{
			add(protocolMenu);
		}
	}

	protected void addHangingProtocolsItem()
	{
		// The hanging protocols item from the function panel registry appears only when the
		// license is not a DV license.
		if (!LicenseManager.getInstance().isDvLicense())
		{
			ResourceActionRegistry am = ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL);
			add(am.getItem("CMD_HANGING_PROTOCOLS"));
		}
	}

	/**
	 * Benutzer kann eine vergangene Untersuchung derselben (bzw. des selben)
	 * Patienten auswaehlen und sich zu deren Ansichten scrollen
	 */
	protected void addPreviousStudyMenus()
	{
		// Lists the other studies of the same patient in two submenus, so the user can arrange one
		// next to or inside the current view.
		DicomImage currentSeries = getCurrentSeries(); // can be null

		if (currentSeries == null)
			return;

		DicomDataModel dm = viewer.getImageList().getDicomDataModel();
		// With fewer than two studies there is no other study to offer.
		if (dm.getNumberOfStudies() < 2)
			return;

		IconResourceManager res = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS).getResourceManager();
		JMenuItem rightMenuItem = null;
		JMenuItem leftMenuItem = null;

		JMenu rightMenu = new JMenu(res.getResourceString("CMD_SHOWPREVIOUSSTUDYINSIDE.NAME"));
		ComponentNames.nameMenuItem(rightMenu, "CMD_SHOWPREVIOUSSTUDYINSIDE");

		JMenu leftMenu = new JMenu(res.getResourceString("CMD_SHOWPREVIOUSSTUDYASIDE.NAME"));
		ComponentNames.nameMenuItem(leftMenu, "CMD_SHOWPREVIOUSSTUDYASIDE");

		int count = dm.getNumberOfStudies();
		// Studies are compared with the current study by identity, so only the exact same Study
		// object is skipped.
		Study currentStudy = getCurrentSeries().getSeries().getStudy();
		boolean hasPriorSeries = false;

		for (int i = 0; i < count; i++)
		{
			Study ds = dm.getStudy(i);
			if (ds != currentStudy)
			{
				boolean similar = true;
				Series series = ds.getSeries(0);
				DicomImage firstImageSeries = series.getImage(0);
				// Patient IDs are compared with equals on the current study's ID, which must not
				// be null. Studies of a different patient are left out.
				if (!currentStudy.getSeries(0).getStudy().getPatientsId().equals(series.getStudy().getPatientsId()))
				{
					similar = false;
				}

				if (similar)
				{
					// String concatenation turns a null study date into the text "null", which is
					// not 8 long and therefore stays unformatted.
					String date = "" + firstImageSeries.dataset.getStudyModule().getStudyDate();
					if (date.length() == 8)
					{
						// An 8-character date is split 4-2-2 and joined with dashes, e.g. yyyyMMdd
						// becomes yyyy-MM-dd. The study description follows after " : ".
						date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
					}
					date += (" : " + firstImageSeries.dataset.getStudyModule().getStudyDescription());

					// Both entries use an ArrangeBySeriesAction on the current image viewer and
					// differ only in the boolean flag: true for the first submenu, false for the
					// second.
					ArrangeBySeriesAction previousAsideaction = new ArrangeBySeriesAction(date, ds, viewerComponent.getViewingSection().getImageViewer(), true);
					rightMenuItem = new JMenuItem(previousAsideaction);
					rightMenuItem.setText(date);
					rightMenu.add(rightMenuItem);

					ArrangeBySeriesAction previousInSideaction = new ArrangeBySeriesAction(date, ds, viewerComponent.getViewingSection().getImageViewer(), false);
					leftMenuItem = new JMenuItem(previousInSideaction);
					leftMenuItem.setText(date);
					leftMenu.add(leftMenuItem);

					hasPriorSeries = true;
				}
			}
		}

		// The submenus are added only when at least one study of the same patient was found, so
		// empty submenus never appear.
		if (hasPriorSeries)
		{
			add(rightMenu);
			add(leftMenu);
		}
	}

	protected void addMatrixSeriesMenu()
	{
		// Skipped when the viewer context's selected index is 79. Otherwise a layout submenu
		// filled by addLayoutItems is added.
		int command = viewer.getViewerContext().getSelectedIndex();
		if (command == 79)
			return;
		IconResourceManager res = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT).getResourceManager();
		JMenu menu = new JMenu(res.getResourceString("matrix_ser"));
		ComponentNames.nameMenuItem(menu, "matrix_ser");
		addLayoutItems(menu);
		add(menu);
	}

	protected void addPrintMenu()
	{
		Object printImage = null;

		// A DV license gets a single print submenu with image, matrix, view and series items from
		// the DV registry. Any other license gets the client registry's print menu, split into
		// paper and DICOM submenus that each offer the same four scopes.
		if (LicenseManager.getInstance().isDvLicense())
		{
			ResourceActionRegistry dir = ResourceManager.getRegistry(ResourcePath.JIVEX_DV);
			JMenu printMenu = dir.getMenu("CMD_MENU_PRINT");
			printMenu.add(dir.getItem("CMD_IMAGE_PRINT"));
			printMenu.add(dir.getItem("CMD_MATRIX_PRINT"));
			printMenu.add(dir.getItem("CMD_VIEW_PRINT"));
			printMenu.add(dir.getItem("CMD_SERIES_PRINT"));
			add(printMenu);
		}
		else
		{
			ResourceActionRegistry dir = ResourceManager.getRegistry(ResourcePath.JIVEX_CLIENT);
			JMenu printMenu = dir.getMenu("CMD_MENU_PRINT");
			JMenu printPaperMenu = dir.getMenu("CMD_MENU_PAPERPRINT");
			JMenu printDicomMenu = dir.getMenu("CMD_MENU_DICOMPRINT");
			printPaperMenu.add(dir.getItem("CMD_IMAGE_PRINT"));
			printPaperMenu.add(dir.getItem("CMD_MATRIX_PRINT"));
			printPaperMenu.add(dir.getItem("CMD_VIEW_PRINT"));
			printPaperMenu.add(dir.getItem("CMD_SERIES_PRINT"));
			printDicomMenu.add(dir.getItem("CMD_IMAGE_DICOMPRINT"));
			printDicomMenu.add(dir.getItem("CMD_MATRIX_DICOMPRINT"));
			printDicomMenu.add(dir.getItem("CMD_VIEW_DICOMPRINT"));
			printDicomMenu.add(dir.getItem("CMD_SERIES_DICOMPRINT"));
			printMenu.add(printPaperMenu);
			printMenu.add(printDicomMenu);
			add(printMenu);
		}
	}

	protected void addExportMenu()
	{
		// Uses the same skip on selected index 79 as addMatrixSeriesMenu. The registry depends on
		// the license, but the four export keys are the same in both cases.
		int command = viewer.getViewerContext().getSelectedIndex();
		if (command == 79)
			return;
		Object printImage = null;
		ResourceActionRegistry dir;
		if (LicenseManager.getInstance().isDvLicense())
		{
			dir = ResourceManager.getRegistry(ResourcePath.JIVEX_DV);
		}
		else
		{
			dir = ResourceManager.getRegistry(ResourcePath.JIVEX_CLIENT);
		}
		JMenu exportMenu = dir.getMenu("CMD_MENU_EXPORT");
		exportMenu.add(dir.getItem("CMD_IMAGE_EXPORT"));
		exportMenu.add(dir.getItem("CMD_MATRIX_EXPORT"));
		exportMenu.add(dir.getItem("CMD_SERIES_EXPORT"));
		exportMenu.add(dir.getItem("CMD_STUDY_EXPORT"));
		add(exportMenu);
	}

	/**
	 * If the provider's configuration cannot be parsed, the error is logged and that menu is left
	 * out, so building the rest of the context menu carries on.
	 */
	private void addMenuProvider(MenuProvider menuProvider)
	{

		try
		{
			add(menuProvider.createMenu());
		}
		catch (ConfigurationException e)
		{
			LOGGER.error(e, e);
		}

	}

	protected void addCompareModeItem()
	{
		// Offers opening compare mode when the image viewer has exactly one section, and closing
		// it otherwise.
		if (getImageViewer().getSectionCount() == 1)
			add(actions.getItem("CMD_MENUOPENCOMPAREMODE"));
		else
			add(actions.getItem("CMD_MENUCLOSECOMPAREMODE"));
	}

	protected void addCustomActionItems()
	{
		// The CustomMenu parser turns the viewer context's item configurations into elements. Each
		// childless element adds the item named by the first value of its actionName attribute,
		// looked up in the custom-actions registry; any other element becomes a submenu built by
		// the parser. A ConfigurationException stops the loop, but entries already added stay in
		// the menu.
		List configurations = viewer.getViewerContext().getContextMenuItems();
		CustomMenu parser = new CustomMenu(configurations);
		List entries = parser.buildElements();

		try
		{
			for (ConfigurationElement element : (List<ConfigurationElement>) entries)
			{
				// elements without children are single actions, the others become sub menus
				if (element.getAllChildren().size() == 0)
				{
					addCustomItem(element.getAttributeAsStringArray("actionName")[0]);
					continue;
				}

				add(parser.buildMenu(element));
			}
		}
		catch (ConfigurationException e)
		{
			LOGGER.error("Could not parse ContextMenuConfiguration for Custom Action", e);
		}
	}

	/**
	 * helper method for adding the specified entry of the client bundle to the contextmenu and enabling it,
	 * if the requested action is defined in the client bundle.
	 * @param cmd
	 */
	protected void addClientItem(String cmd)
	{
		// Adds the item only when the viewport shows a prior. It then forces the client action
		// enabled when the client registry defines it, so the item is clickable whatever state the
		// action had before.
		if (viewport.isShowPrior())
		{
			addJiveXItem(cmd);

			ResourceActionRegistry clientActions = ResourceManager.getRegistry(ResourcePath.JIVEX_CLIENT);

			if (clientActions.hasAction(cmd))
			{
				clientActions.getAction(cmd).setEnabled(true);
			}
		}
	}

	protected void addOptionalItem(String cmd)
	{
		// The item is added only while the viewport is not showing its grid.
		if (!viewport.isShowGrid())
		{
			addJiveXItem(cmd);
		}
	}

	protected void addHostMenus()
	{
		// Tries each host menu id in this fixed order. One is added only when the
		// application-hosts registry exists, is non-empty and defines that id; its submenu comes
		// from the provider that MenuProviderFactory returns for the id.
		String[] hostMenus = { "CMD_MENU_RECON", "CMD_MENU_CAAS", "CMD_MENU_TOMTEC", "CMD_MENU_MORTARA", "CMD_MENU_RESOLUTION", "CMD_MENU_MEDICAD", "CMD_MENU_SPEECH" };
		for (String hostMenu : hostMenus)
		{
			addHostMenu(hostMenu);
		}
	}

	private void addHostMenu(String cmd)
	{
		ResourceActionRegistry manager = ResourceManager.getRegistry(ResourcePath.APPLICATION_HOSTS);
		if (manager != null && !manager.isEmpty() && manager.hasAction(cmd))
		{
			MenuProvider menuProvider = MenuProviderFactory.forMenuId(cmd);
			addMenuProvider(menuProvider);
		}
	}

	private void addCustomItem(String cmd)
	{
		// A missing or empty custom-actions registry means no item is added.
		ResourceActionRegistry manager = ResourceManager.getRegistry(ResourcePath.CUSTOM_ACTIONS);
		if (manager != null && !manager.isEmpty())
		{
			add(manager.getItem(cmd));
		}
	}

	private void addJiveXItem(String cmd)
	{
		// A missing or empty client registry means no item is added; addClientItem and
		// addOptionalItem both rely on this check.
		ResourceActionRegistry manager = ResourceManager.getRegistry(ResourcePath.JIVEX_CLIENT);
		if (manager != null && !manager.isEmpty())
		{
			add(manager.getItem(cmd));
		}
	}

	protected void addActionMenu()
	{
		// Builds the mouse-action submenu as one radio group, so at most one mode shows as
		// selected.
		JMenu menu = actions.getMenu("CMD_MENUACTION");

		ButtonGroup grp = new ButtonGroup();
		if (viewport.isReadOnly())
		{
			// A read-only viewport lists every action from listMenuActions.
			List<MouseAction> list = MouseActions.listMenuActions();
			JRadioButtonMenuItem[] items = new JRadioButtonMenuItem[list.size()];

			for (int i = 0; i < list.size(); i++)
			{
				items[i] = actions.getRadioMenuItem((list.get(i)).getCommandKey());
				grp.add(items[i]);
				menu.add(items[i]);
			}
		}
		else
		{
			// Every toolbar action joins the group, but only some are added: indices 0 and 3
			// always, 1 when window level is shown, 2 unless the viewport is VRT, and 4 only for
			// MPR, VRT, annotation-feature or rotated sections that have no curved MPR plane
			// interactor. This branch needs at least five toolbar actions.
			List<MouseAction> list = MouseActions.listToolbarActions();
			JRadioButtonMenuItem[] items = new JRadioButtonMenuItem[list.size()];

			for (int i = 0; i < list.size(); i++)
			{
				items[i] = actions.getRadioMenuItem((list.get(i)).getCommandKey());
				grp.add(items[i]);
			}

			menu.add(items[0]);
			if (viewport.isShowWindowLevel())
				menu.add(items[1]);

			if (!viewport.isVrt())
				menu.add(items[2]);

			menu.add(items[3]);

			boolean rotation = ViewportRotationUtilities.isSectionRotated(viewerComponent.getViewingSection());
			if ((viewport.isMpr() || viewport.isVrt() || viewport.isAnnotationFeature() || rotation) && !CurvedMprState.getInstance().hasPlaneInteractor(viewerComponent))
				menu.add(items[4]);
		}

		add(menu);
	}

	protected void addAnnotationMenu()
	{
		// Builds the annotation checkbox submenu in this order: the two study markers, a
		// separator, the display items, an optional slab item, a separator, and finally the
		// all-annotations item.
		JMenu menu = actions.getMenu("CMD_MENUANNOTATION");
		JCheckBoxMenuItem a = actions.getCheckBoxItem("CMD_MENUPATIENT");
		JCheckBoxMenuItem b = actions.getCheckBoxItem("CMD_MENURULER");
		JCheckBoxMenuItem c = actions.getCheckBoxItem("CMD_MENUUSERDEF");
		JCheckBoxMenuItem d = actions.getCheckBoxItem("CMD_MENUORIENTATION");
		JCheckBoxMenuItem e = actions.getCheckBoxItem("CMD_MENUIMAGENUMBERS");
		JCheckBoxMenuItem f = actions.getCheckBoxItem("CMD_MENUWLZ");
		JCheckBoxMenuItem g = actions.getCheckBoxItem("CMD_MENUALLANNOTATIONS");
		JCheckBoxMenuItem marker = actions.getCheckBoxItem("CMD_MENUMARKOUTDATEDSTUDIES");
		JCheckBoxMenuItem requested = actions.getCheckBoxItem("CMD_MENUMARKREQUESTEDSTUDIES");
		JCheckBoxMenuItem studyReference = actions.getCheckBoxItem("CMD_SHOW_STUDYINDEX");

		menu.add(marker);
		menu.add(requested);
		menu.addSeparator();
		menu.add(a);
		menu.add(studyReference);
		menu.add(b);
		menu.add(d);
		menu.add(c);
		menu.add(f);
		menu.add(e);

		// The slab item needs both rulers shown and a tomo license.
		if (viewport.isShowRulers() && LicenseManager.getInstance().isTomo())
		{ // do not show sector when no rulers exist
			JCheckBoxMenuItem tomosectorMenu = actions.getCheckBoxItem("CMD_MENUTOMOSYNTHESISSLAB");
			menu.add(tomosectorMenu);
		}

		DicomImage currentSeries = getCurrentSeries();
		menu.addSeparator();
		menu.add(g);

		// Without a current series the whole submenu is disabled, but it is still added.
		if (currentSeries != null)
		{
			// disable user defined annotation action if no annotations available
			c.setEnabled(currentSeries.annotations.size() != 0);

			menu.setEnabled(true);
		}
		else
		{
			menu.setEnabled(false);
		}

		// Every checkbox state is read again from the image viewer model on each build, so the
		// menu reflects the state at the moment it opens.
		ImageViewerModel imageViewerModel = getImageViewer();
		marker.setState(imageViewerModel.isMarkOutdatedStudies());
		requested.setState(imageViewerModel.isMarkRequestedStudies());
		studyReference.setState(imageViewerModel.isShowStudyIndex());
		a.setState(imageViewerModel.isShowKeyImages());
		b.setState(imageViewerModel.isAnimating());
		d.setState(imageViewerModel.isSectorSampling());
		e.setState(isImageNumbersShown());
		c.setState(imageViewerModel.isAutoScale());
		f.setState(imageViewerModel.isMirrored());

		add(menu);
	}

	/**
	 * Protected hook that sets the image numbers checkbox; it returns the image viewer model's
	 * isFlipped value and subclasses may override it.
	 */
	protected boolean isImageNumbersShown()
	{
		return getImageViewer().isFlipped();
	}

	/**
	 * Series model of the viewer's current image view; most of the helpers that read state go
	 * through it.
	 */
	protected ImageViewerModel getImageViewer()
	{
		return getViewer().getCurrentImageView().getSeriesModel();
	}

	/**
	 * True when the time-series manager reports the given series as loaded.
	 */
	protected boolean isTimeSeriesSupported(DicomImage currentSeries)
	{
		return TimeSeriesManager.getInstance().isLoaded(currentSeries);
	}

	/**
	 * DICOM information of the viewport this menu belongs to. It may be null, which
	 * addPreviousStudyMenus and addAnnotationMenu check before using it.
	 */
	protected DicomImage getCurrentSeries()
	{
		return viewerComponent.getDicomInformation();
	}

	protected void addWindowingMenu()
	{
		// Fills the window submenu from the general panel tab's ordered VOI action names, looked
		// up in the windowing registry. Separator actions become menu separators. LUT,
		// window-level and DICOM window actions become radio items, selected when they are the
		// current one. Names that resolve to any other type, or to null, add nothing. The submenu
		// is added to the popup before it is filled.
		ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_WINDOWING);
		ResourceActionRegistry functionPanelActions = ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL);
		JMenu menu = functionPanelActions.getMenu("menu_window");
		ComponentNames.nameMenuItem(menu, "menu_window");
		add(menu);
		Collection<String> names = viewer.getViewerFunctions().getGeneralPanelTabList().getVoiActions();

		JMenuItem item;
		// the first window presets get the accelerators of the number keys 5 to 9
		int keyNumber = 5;

		for (String n : names)
		{
			BaseAction action = actionManager.getAction(n);
			item = null;

			if (action instanceof SeparatorAction)
			{
				menu.addSeparator();
			}
			else if (action instanceof LutAction)
			{
				LutAction lutaction = (LutAction) action;
				lutaction.setSelected(lutaction.isCurrentLut());
				item = actionManager.getRadioMenuItem(lutaction.getName());
			}
			else if (action instanceof WindowLevelAction)
			{
				WindowLevelAction wlAction = (WindowLevelAction) action;
				wlAction.setSelected(wlAction.isCurrentWindow());
				item = actionManager.getRadioMenuItem(wlAction.getName());

				// keyNumber advances only for window-level actions. For example, the third
				// window-level preset borrows the accelerator of CMD_APPLYWINDOWPRESET7, and the
				// sixth and later ones get none.
				if (keyNumber <= 9)
				{
					BaseAction wpAction = actionManager.getAction("CMD_APPLYWINDOWPRESET" + keyNumber);// this is the number-key-windowing Action
					if (wpAction != null)
					{
						item.setAccelerator(wpAction.getAcceleratorKey());
					}
				}

				keyNumber++;
			}
			else if (action instanceof DicomWindowAction)
			{
				DicomWindowAction dicomWindowAction = (DicomWindowAction) action;
				dicomWindowAction.setSelected(dicomWindowAction.isCurrentWindow());
				item = actionManager.getRadioMenuItem(dicomWindowAction.getName());
			}

			if (item != null)
				menu.add(item);
		}
	}

	protected void addScreenshotItem()
	{
		// Only with a mammo or tomo license; the checkbox is synced to the screenshot action's
		// selected state before it is added.
		if (LicenseManager.getInstance().isMammoOrTomo())
		{
			ResourceActionRegistry manager = ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL);
			JCheckBoxMenuItem cbmi = manager.getCheckBoxItem("CMD_SCREENSHOT");
			cbmi.setSelected(manager.getAction("CMD_SCREENSHOT").isSelected());
			add(cbmi);
		}
	}

	protected void addSeriesGeneratorItem()
	{
		// The series generator item from the VRT registry is added only when
		// isProduct95OrFullAllowed is true.
		if (LicenseManager.getInstance().isProduct95OrFullAllowed())
		{
			ResourceActionRegistry am = ResourceManager.getRegistry(ResourcePath.VB_VRT);
			add(am.getItem("CMD_SERIES_GENERATOR"));
		}
	}

	protected void addContextMenuModeItem()
	{
		// Offers the mode the menu is not in: in user-defined mode the item switches to the
		// maximized menu, and otherwise to the user-defined one. The checkbox is fetched by the
		// action's command key.
		String cmd;
		if (ContextMenuController.getInstance().isUserDefined())
		{
			cmd = "CMD_CONTEXTMENUMAXIMIZED";
		}
		else
		{
			cmd = "CMD_CONTEXTMENUUSERDEFINED";
		}

		ResourceActionRegistry cm = ResourceManager.getRegistry(ResourcePath.VB_CONTEXT_MENU);
		add(cm.getCheckBoxItem(cm.getAction(cmd).getActionCommandKey()));
	}

	protected void addZoomItems()
	{
		ResourceActionRegistry vba = ResourceManager.getRegistry(ResourcePath.VB_ZOOM);
		JMenuItem fitsItem = vba.getItem("CMD_ZOOMFITTOSCREEN");
		JMenuItem zoomOriginal = vba.getItem("CMD_ZOOMORIGINAL");
		// Fit-to-screen is hidden for read-only viewports, while original size is always added.
		if (!viewport.isReadOnly())
			add(fitsItem);
		add(zoomOriginal);

		if (!viewport.isReadOnly())
		{
			// True size also needs a known screen pixel size, meaning not NaN, and an enabled
			// true-size action.
			if (!Double.isNaN(ViewerConstants.SCREEN_PIXEL_SIZE_MM)) // only if we have a value
			{
				JMenuItem trueSize = vba.getItem("CMD_ZOOMTRUESIZE");
				if (vba.getAction("CMD_ZOOMTRUESIZE").isEnabled())
					add(trueSize);
			}
		}
	}

	protected void addCutlinesMenu()
	{
		// The three cutline checkboxes are synced from the cutline settings and the cutline
		// viewport manager.
		JMenu cutlinesMenu = actions.getMenu("CMD_SHOWCUTLINES_MENU");
		JCheckBoxMenuItem currentStudyCutlinesMenuItem = actions.getCheckBoxItem("CMD_SHOWCUTLINES_ACTION");
		currentStudyCutlinesMenuItem.setSelected(viewer.getViewerFunctions().getCutlineSettings().isShowCutlines());

		JCheckBoxMenuItem tangibleCutlinesMenuItem = actions.getCheckBoxItem("CMD_SHOWTANGIBLECUTLINES_ON_FOCUSED_VIEWPORT_ACTION");
		tangibleCutlinesMenuItem.setSelected(CutlineViewportManager.getInstance().getShowCutlines());

		JCheckBoxMenuItem cutlineFreezeMenuItem = actions.getCheckBoxItem("CMD_SHOWTANGIBLECUTLINES_ORTHOGONAL_LOCKED");
		cutlineFreezeMenuItem.setSelected(CutlineViewportManager.getInstance().isIgnoreInput());

		cutlineFreezeMenuItem.setIcon(null);

		// Grid, orientation and VRT viewports disable the submenu, and the check below then leaves
		// it out of the popup.
		cutlinesMenu.setEnabled(!viewport.isShowGrid() && !viewport.isShowOrientation() && !viewport.isVrt());

		cutlinesMenu.add(currentStudyCutlinesMenuItem);
		cutlinesMenu.add(tangibleCutlinesMenuItem);
		cutlinesMenu.add(cutlineFreezeMenuItem);

		if (cutlinesMenu.isEnabled()) //add only if enabled
		{
			add(cutlinesMenu);
		}
	}

	protected void addEqualizeItem(MouseEvent e)
	{
		// Offers equalizing image planes from this menu's viewport to the one the mouse event came
		// from. The two viewing sections travel with the item as SOURCE and DESTINATION client
		// properties. Nothing is added for a read-only viewport or when the event source is not an
		// ImageViewport.
		ImageViewportModel model2 = getEventImagePlane(e);
		JMenuItem emenu = null;

		// only offered when the menu was opened on another viewport
		if (model2 != null && viewerComponent != model2)
		{
			emenu = actions.getItem("CMD_MENUEQUALIZEIMGPLANE");
			emenu.putClientProperty("SOURCE", viewerComponent.getViewingSection());
			emenu.putClientProperty("DESTINATION", model2.getViewingSection());
		}

		if (emenu != null && !viewport.isReadOnly())
		{
			add(emenu);
		}
	}

	protected void addKeyImagesItem()
	{
		ImageViewerModel currentImageViewer = getImageViewer();
		// Only for a scaled image viewer. The item offered switches to the state that is not
		// active: show all images while only key images are shown, and key images only otherwise.
		if (currentImageViewer.isScaled())
		{
			JMenuItem item = null;
			if (currentImageViewer.isShowKeyImages())
			{
				item = actions.getItem("CMD_MENUSHOWALLIMAGES");
			}
			else
			{
				item = actions.getItem("CMD_MENUSHOWKEYIMAGESONLY");
			}

			if (item != null && !viewport.isReadOnly())
			{
				add(item);
			}
		}
	}

	protected void addPasteAnnotationItems()
	{
		JMenuItem pasteAnnot = actions.getItem("CMD_PASTEANNOT");
		JMenuItem pasteAnnotAll = actions.getItem("CMD_PASTEANNOT2ALL");

		// Both paste items are enabled only when the image viewer model holds annotations. In a
		// read-only viewport neither they nor the trailing separator are added.
		boolean enable = hasAnnotationsToPaste();
		pasteAnnot.setEnabled(enable);
		pasteAnnotAll.setEnabled(enable);

		if (!viewport.isReadOnly())
		{
			add(pasteAnnot);
			add(pasteAnnotAll);
			addSeparator();
		}
	}

	private boolean hasAnnotationsToPaste()
	{
		// A null list and an empty list both count as nothing to paste.
		List annotations = getImageViewer().getAnnotations();
		boolean enable = (annotations != null && !annotations.isEmpty());
		return enable;
	}

	/**
	 * Single-item variant of addPasteAnnotationItems, with the same enabling rule but no
	 * separator.
	 */
	public void addPasteAnnotationItem()
	{
		JMenuItem pasteAnnot = actions.getItem("CMD_PASTEANNOT");
		pasteAnnot.setEnabled(hasAnnotationsToPaste());
		if (!viewport.isReadOnly())
		{
			add(pasteAnnot);
		}
	}

	/**
	 * Adds only the paste-to-all item, enabled by the same rule and left out for read-only
	 * viewports.
	 */
	public void addPasteAnnotationToAllItem()
	{
		JMenuItem pasteAnnotAll = actions.getItem("CMD_PASTEANNOT2ALL");
		pasteAnnotAll.setEnabled(hasAnnotationsToPaste());
		if (!viewport.isReadOnly())
		{
			add(pasteAnnotAll);
		}
	}

	protected void addScoutMenu()
	{
		JMenu scoutMenu = actions.getMenu("CMD_MENUSCOUT");
		JMenuItem showScoutsMenuItem = actions.getItem("CMD_MENUVIEWSCOUT");
		JCheckBoxMenuItem toggleScoutsMenuItem = actions.getCheckBoxItem("CMD_MENUTOGGLESCOUTS");
		// The toggle's selection is set on its action from the viewing section's scout flag before
		// the submenu is assembled.
		actions.getAction("CMD_MENUTOGGLESCOUTS").setSelected(viewerComponent.getViewingSection().isShowScouts());
		DicomImage di = viewport.getImageModel();
		if (scoutMenu != null)
		{
			// The scout menu is disabled when the controller finds space short or the menu suppressed, or the
			// image has no series UID. It is added only when enabled.
			if (ContextMenuController.getInstance().isNotEnoughSpace() || ContextMenuController.getInstance().isSuppressed() || di.getSeriesUid() == null)
				scoutMenu.setEnabled(false);

			scoutMenu.add(showScoutsMenuItem);
			scoutMenu.add(toggleScoutsMenuItem);

			if (scoutMenu.isEnabled()) //add only if enabled
			{
				add(scoutMenu);
			}
		}
	}

	protected void addSortItems()
	{
		// Offers only the sort order that is not current: descending when the series' sort order
		// is 1, and ascending otherwise, including when the series UID is not found in the data
		// model. Both items carry the series UID as a client property.
		JMenuItem mi1 = actions.getItem("CMD_SORTASCENDING");
		JMenuItem mi2 = actions.getItem("CMD_SORTDESCENDING");
		DicomImage di = viewport.getImageModel();
		mi1.putClientProperty("seriesuid", di.seriesInstanceUid);
		mi2.putClientProperty("seriesuid", di.seriesInstanceUid);
		Series series = viewer.getImageList().getDicomDataModel().getSeries(di.seriesInstanceUid);// series could be null!
		if (series != null && series.getSortOrder() == 1)
		{
			add(mi2);
		}
		else
		{
			add(mi1);
		}
	}

	protected void addTimeSeriesMenu()
	{
		// Adds the plain time-series checkbox, then a submenu with one action per
		// TIMESERIES_FILTER criterion from the criteria list. Each action is registered and its
		// item fetched by the action's name, so new actions are registered on every build.
		add(actions.getCheckBoxItem("CMD_CREATE_TIME_SERIES"));
		JMenu menu = actions.getMenu("CMD_CREATE_TIME_SERIES_WITH_CRITERION");
		List<Criterion> timeseriesCriteria = getCriteriaList().getByTypeWithoutDeprecated(CriterionType.TIMESERIES_FILTER, true);

		for (Criterion c : timeseriesCriteria)
		{
			TimeSeriesAction action = new TimeSeriesAction(c, viewer.getViewerContext());
			actions.addAction(action);
			menu.add(actions.getItem(action.getName()));
		}

		add(menu);
	}

	/**
	 * Criteria come from the session singleton; protected so subclasses can supply another list.
	 */
	protected CriteriaDataList getCriteriaList()
	{
		return CriteriaSession.getInstance().getDataList();
	}

	/**
	 * Split Menu hinzufuegen,
	 * Auswahl zwischen automatischen Split-Modes
	 */
	protected void addSplitMenu()
	{
		// needSeparator doubles as "something was added": addSplitMenu adds the submenu only when
		// it ends up true. For example, a modality other than MR or CT with no matching tag
		// matcher adds nothing.
		boolean needSeparator = false;

		JMenu splitMenu = new JMenu(actions.getResourceManager().getResourceString("menu_split"));
		splitMenu.setToolTipText(actions.getResourceManager().getResourceString("menu_split_TT"));
		ComponentNames.nameMenuItem(splitMenu, "menu_split");

		// Viewports showing labels, and read-only viewports, get no split menu.
		if (viewport.isShowLabels() || viewport.isReadOnly())
		{
			return;
		}

		// A null modality is replaced before the equals checks so they cannot throw.
		String modality = (viewport.getImageModel().modality != null) ? viewport.getImageModel().modality : "";
		// MR and CT get three fixed groups, each split, linked and anatomic, separated from one
		// another.
		if (modality.equals("MR") || modality.equals("CT"))
		{
			splitMenu.add(actions.getItem("CMD_SPLITONLY"));
			splitMenu.add(actions.getItem("CMD_SPLITVIEWLINK"));
			splitMenu.add(actions.getItem("CMD_SPLITVIEWLINKANATOMIC"));
			splitMenu.addSeparator();
			splitMenu.add(actions.getItem("CMD_SPLITONLYCARDIOS"));
			splitMenu.add(actions.getItem("CMD_SPLITCARDIOS"));
			splitMenu.add(actions.getItem("CMD_SPLITCARDIOSANATOMIC"));
			splitMenu.addSeparator();
			splitMenu.add(actions.getItem("CMD_SPLITONLYSEQUENCES"));
			splitMenu.add(actions.getItem("CMD_SPLITSEQUENCES"));
			splitMenu.add(actions.getItem("CMD_SPLITSEQUENCESANATOMIC"));
			needSeparator = true;
		}

		needSeparator = addSplitLinkItems(needSeparator, splitMenu, modality);

		if (needSeparator)
		{
			add(splitMenu);
		}
	}

	/**
	 * zeige Split-Items
	 * @param splitMenu
	 * @param modality
	 */
	protected boolean addSplitLinkItems(boolean needSeparator, JMenu splitMenu, String modality)
	{
		// For each tag matcher whose pattern is "*" or equals the modality, three items are added,
		// backed by SeriesSeparationAction with the flag pairs (false, false), (true, false) and
		// (true, true). A separator goes before each group whenever anything was added earlier,
		// whether the fixed MR/CT items or a previous group. The updated flag is returned to the
		// caller.
		String splitLink = actions.getResourceManager().getResourceString("SPLIT_LINK");
		String splitLinkOrdered = actions.getResourceManager().getResourceString("SPLIT_LINK_ORDERED");

		List<TagMatcher> items = viewer.getViewerContext().getEntries();

		if (items != null && !items.isEmpty())
		{
			for (int i = 0; i < items.size(); i++)
			{
				TagMatcher item = items.get(i);

				if (item.getPattern().equals("*") || item.getPattern().equals(modality))
				{
					if (needSeparator)
					{
						splitMenu.addSeparator();
					}

					// The items are plain JMenuItems with the action attached as a listener, so
					// icon, tooltip and border are copied from the action by hand.
					JMenuItem mi1 = new JMenuItem(item.getName());
					SeriesSeparationAction sspa1 = new SeriesSeparationAction(item, false, false, viewer.getViewerContext());
					mi1.addActionListener(sspa1);
					mi1.setIcon(sspa1.getSwingLargeIcon());
					mi1.setToolTipText(sspa1.getShortDescription());
					mi1.setBorder(CezanneBorderFactory.createEmptyBorder(3, 4, 3, 4));
					splitMenu.add(mi1);

					JMenuItem mi2 = new JMenuItem(item.getName() + " " + splitLink);
					SeriesSeparationAction sspa2 = new SeriesSeparationAction(item, true, false, viewer.getViewerContext());
					mi2.addActionListener(sspa2);
					mi2.setIcon(sspa2.getSwingLargeIcon());
					mi2.setToolTipText(sspa2.getShortDescription());
					mi2.setBorder(CezanneBorderFactory.createEmptyBorder(3, 4, 3, 4));
					splitMenu.add(mi2);

					JMenuItem mi3 = new JMenuItem(item.getName() + " " + splitLinkOrdered);
					SeriesSeparationAction sspa3 = new SeriesSeparationAction(item, true, true, viewer.getViewerContext());
					mi3.addActionListener(sspa3);
					mi3.setIcon(sspa3.getSwingLargeIcon());
					mi3.setToolTipText(sspa3.getShortDescription());
					mi3.setBorder(CezanneBorderFactory.createEmptyBorder(3, 4, 3, 4));
					splitMenu.add(mi3);
					needSeparator = true;
				}
			}
		}

		return needSeparator;
	}

	protected void addInvestAttrItem()
	{
		// Depends on a static display flag; the current series goes along as the "dinfo" client
		// property and may be null.
		if (ThumbnailTreeConstants.showInvestigativeAttributes)
		{
			JMenuItem miia = actions.getItem("CMD_SHOWINVESTATTR");
			miia.putClientProperty("dinfo", getCurrentSeries());
			add(miia);
		}
	}

	protected void addMammoLocatorItem()
	{
		// Always added. Its selection follows the rendering settings' image locator flag, and it
		// is disabled for VRT viewports.
		JCheckBoxMenuItem cbmi = actions.getCheckBoxItem("CMD_MENUVIEWMAMMOLOCATOR");
		BaseAction action = actions.getAction("CMD_MENUVIEWMAMMOLOCATOR");
		action.setSelected(viewerComponent.getViewingSection().getRenderingSettings().isImageLocatorVisible());
		action.setEnabled(!viewport.isVrt());

		add(cbmi);
	}

	protected void addTomoPositionItem()
	{
		// Needs a tomo license, rulers shown, a non-null checkbox and a current series flagged as
		// tomosynthesis. getCurrentSeries must not return null here. The selection is set after
		// the item is added.
		if (LicenseManager.getInstance().isTomo() && viewport.isShowRulers()) // position requested only for TOMO.
		{ // do not show position indicator when no rulers exist
			JCheckBoxMenuItem cbmi = actions.getCheckBoxItem("CMD_MENUVIEWTOMOSYNTHESISPOSITIONINDICATOR");
			if (getCurrentSeries().getImageStateModel().getDicomInformation().isTomosynthesis() && LicenseManager.getInstance().isTomo() && cbmi != null && viewport.isShowRulers())
			{
				add(cbmi);
				cbmi.setSelected(viewerComponent.getViewingSection().getRenderingSettings().isTomosynthesisPositionVisible());
			}
		}
	}

	/**
	 * symbolische Tomosynthese-Position im Context-Menu
	 */
	protected void addTomoSymbolicItem()
	{
		// The same gates as the position item, but the license is checked through
		// isTomosynthesisEnabled so a subclass can override it.
		if (isTomosynthesisEnabled() && viewport.isShowRulers())
		{
			JCheckBoxMenuItem cbmi = actions.getCheckBoxItem("CMD_MENUVIEWTOMOSYNTHESISSYMBOLICPOSITION");
			if (getCurrentSeries().getImageStateModel().getDicomInformation().isTomosynthesis() && cbmi != null)
			{
				add(cbmi);
				cbmi.setSelected(viewerComponent.getViewingSection().isTomoSymbolicVisible());
			}
		}
	}

	protected void addSyncPanZoomItem(String command)
	{
		// Only CMD_SYNCPANZOOMIMGPLANES has its state synced, from the workspace's synchronizing
		// flag; other commands keep their current state. The item is hidden for read-only and grid
		// viewports.
		JCheckBoxMenuItem sci = actions.getCheckBoxItem(command);

		WorkspaceModel ws = viewer.getViewerContext().getWorkspaceModel();
		if (sci != null && "CMD_SYNCPANZOOMIMGPLANES".equals(command))
		{
			sci.setSelected(ws.isSynchronizing());
		}

		if (!viewport.isReadOnly() && !viewport.isShowGrid())
		{
			add(sci);
		}
	}

	protected void addSyncScrollItem(String command)
	{
		// CMD_SYNCSCROLLIMGPLANES follows the workspace's auto-select flag and
		// CMD_SYNCSCROLLIMGPOSITION its keep-zoom flag. The visibility rules are the same as for
		// pan and zoom.
		JCheckBoxMenuItem sci = actions.getCheckBoxItem(command);

		WorkspaceModel ws = viewer.getViewerContext().getWorkspaceModel();
		if (sci != null)
		{
			if ("CMD_SYNCSCROLLIMGPLANES".equals(command))
			{
				sci.setSelected(ws.isAutoSelect());
			}
			else if ("CMD_SYNCSCROLLIMGPOSITION".equals(command))
			{
				sci.setSelected(ws.isKeepZoom());
			}
		}
		if (!viewport.isReadOnly() && !viewport.isShowGrid())
		{
			add(sci);
		}
	}

	/**
	 * Study Tagging hinzufuegen ...
	 */
	protected void addStudyTagItem()
	{
		// The local registry shadows the actions field, so the item comes from the workspace
		// actions registry and not from the viewing-section one.
		ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.VB_WORKSPACE_ACTIONS);
		JMenuItem item = actions.getItem("CMD_STUDYTAG_SHOWDIALOG");
		add(item);
	}

	protected void addSyncWindowingItem(String command)
	{
		// Only CMD_SYNCLINKEDWINDOWING is synced, from the workspace's locked flag; it is hidden
		// for read-only and grid viewports.
		JCheckBoxMenuItem sci = actions.getCheckBoxItem(command);

		WorkspaceModel ws = viewer.getViewerContext().getWorkspaceModel();
		if (sci != null)
		{
			if ("CMD_SYNCLINKEDWINDOWING".equals(command))
			{
				sci.setSelected(ws.isLocked());
			}
		}

		if (!viewport.isReadOnly() && !viewport.isShowGrid())
		{
			add(sci);
		}
	}

	protected void addLockItems()
	{
		JMenuItem clearAllItem = actions.getItem("CMD_MENUCLEARALLLOCKED");
		JMenuItem lockAllItem = actions.getItem("CMD_MENUSETALLLOCKED");

		// Lock items need more than one viewport. A locked viewport offers clearing all,
		// otherwise locking all.
		if (viewerComponent.getViewingSection().getViewportModels().size() > 1)
		{
			if (viewerComponent.isLocked())
			{
				add(clearAllItem);
			}
			else
			{
				add(lockAllItem);
			}
		}
	}

	protected void addConfiguratorItem()
	{
		// Non-DV licenses get the configurator item followed by a separator.
		if (!LicenseManager.getInstance().isDvLicense())
		{
			ResourceActionRegistry am = ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL);
			add(am.getItem("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN"));
			addSeparator();
		}

	}

	/**
	 * Two VRT clipping checkboxes and a separator, added without any conditions.
	 */
	protected void addVrtClippingItems()
	{
		ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_VRT);
		add(actionManager.getCheckBoxItem("CMD_VRT_ENABLEFREEHANDCLIPPING"));
		add(actionManager.getCheckBoxItem("CMD_VRT_SHOWCLIPPINGBOX"));
		addSeparator();
	}

	protected void addVrtPresetMenu()
	{
		// Only for a viewport whose image exists and whose series UID has a descriptor in
		// ViewerRegistry.
		DicomImage currentImage = viewport.getViewer().getDicomInformation();
		if (currentImage == null)
			return;

		// add only for viewport with volume data
		if (ViewerRegistry.getInstance().getDescriptor(currentImage.seriesInstanceUid) == null)
		{
			return;
		}

		ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_VRT);
		ResourceActionRegistry resourceManager = ResourceManager.getRegistry(ResourcePath.VB_VRT_MESSAGES);
		IconResourceManager resources = resourceManager.getResourceManager();

		JMenu menu = new JMenu(resources.getResourceString("LABEL_VOLUME_RENDERING_PRESETS"));

		String modality = currentImage.modality;
		// One radio item per preset for the modality. Each preset gets a fresh
		// ContextMenuItemAction, preselected from isSelected2, registered under the preset name
		// and fetched back by that name. A separator goes before the submenu.
		String[] names = VolumePresets.getPresetNamesForModality(modality);
		for (int i = 0; i < names.length; i++)
		{
			String name = names[i];
			ContextMenuItemAction action = new ContextMenuItemAction(viewer, viewport, name);
			action.setSelected(action.isSelected2());
			actionManager.addAction(action);
			JMenuItem radioMenuItem = actionManager.getRadioMenuItem(name);
			menu.add(radioMenuItem);
		}

		addSeparator();
		add(menu);
	}

	private void addLayoutItems(JMenu menu)
	{
		// Considers at most the first eight layouts, so 12 layouts yield 8 candidates. Only those
		// whose command name exists in the layout registry are added, labelled with the layout's
		// own name.
		List<Layout> list = ViewingSectionLayoutManager.getInstance().getLayouts();
		ResourceActionRegistry vb = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT);

		int count = Math.min(8, list.size());

		for (int i = 0; i < count; i++)
		{
			Layout layout = list.get(i);

			String cmd = MatrixCommandNames.toCommandName(layout);
			if (vb.hasAction(cmd))
			{
				JMenuItem item = vb.getRadioMenuItem(cmd);
				item.setText(layout.getName());
				menu.add(item);
			}
		}
	}

	protected ImageViewportModel getEventImagePlane(MouseEvent e)
	{
		// Returns the model of the viewport the event came from, or null when the source is not an
		// ImageViewport.
		if (e.getSource() instanceof ImageViewport)
		{
			Object source = e.getSource();
			return ((ImageViewport) source).getModel();
		}

		return null;
	}

	/**
	 * Overridable hook for the tomo license check used by addTomoSymbolicItem.
	 */
	protected boolean isTomosynthesisEnabled()
	{
		return LicenseManager.getInstance().isTomo();
	}

	@Override
	public void setVisible(boolean visible)
	{
		// super runs first, so the visibility changes before the controller's dirty flag is reset.
		super.setVisible(visible);
		if (!visible) // if context menu no longer is visible then tell ContextMenuController that context-menu is not dirty ...
			ContextMenuController.getInstance().setDirty(false);
	}

	private Hashtable getSeriesUidsInLayout()
	{
		// Collects the series UIDs of every viewport in every section of the workspace's active
		// image viewer, each mapped to TRUE, so the table works as a set; empty viewports are
		// skipped. Hashtable rejects null keys, so each image shown needs a series UID.
		Hashtable seriesUids = new Hashtable();
		ImageViewerModel iwm = viewer.getViewerContext().getWorkspaceModel().getActiveImageViewer();

		int sectionCount = iwm.getSectionCount();

		String uid;
		DicomImage img;

		for (int k = 0; k < sectionCount; k++)
		{
			ViewingSectionModel vsm = iwm.getSection(k);
			int imageCount = vsm.getViewportCount();
			for (int p = 0; p < imageCount; p++)
			{
				img = vsm.getViewportModel(p).getDicomInformation();
				if (img != null)
				{
					uid = img.seriesInstanceUid;
					if (!seriesUids.containsKey(uid))
					{
						seriesUids.put(uid, Boolean.TRUE);
					}
				}
			}
		}

		return seriesUids;
	}
	//-------------------------- DICOM-SEND --------------------
	/**
	 * add dicomSend menu
	 */
	protected void addDicomSendMenu()
	{
		// Runs only when the DICOM send feature is enabled for the license. The enabled state of
		// the three actions is always recomputed first, even when the viewport does not show the
		// submenu.
		if (DicomSendFeature.isEnabled(getLicense()))
		{
			ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.CLIENT_SHARED);
			configureDicomSendItems(actionManager);
			if (viewport.isDicomSendEnabled())
			{
				JMenu menu = actionManager.getMenu("CMD_DICOM_SEND_MENU");

				JMenuItem item = actionManager.getItem("CMD_DICOM_SEND_STUDY");
				menu.add(item);
				item = actionManager.getItem("CMD_DICOM_SEND_SERIES");
				menu.add(item);
				item = actionManager.getItem("CMD_DICOM_SEND_IMAGE");
				menu.add(item);

				ComponentNames.nameMenuItem(menu, "CMD_DICOM_SEND_MENU");
				add(menu);
			}
		}
	}

	/**
	 * Package-private accessor for the license singleton, so package code can replace it.
	 */
	LicenseManager getLicense()
	{
		return LicenseManager.getInstance();
	}

	void configureDicomSendItems(ResourceActionRegistry actionManager)
	{
		BaseAction studyAction = actionManager.getAction("CMD_DICOM_SEND_STUDY");
		BaseAction seriesAction = actionManager.getAction("CMD_DICOM_SEND_SERIES");
		BaseAction imageAction = actionManager.getAction("CMD_DICOM_SEND_IMAGE");
		// Empty and fusion viewports disable all three actions; the debug message states which of
		// the two reasons applied.
		if ((viewport.isUnavailable()) || viewport.isFusion() || viewport.isFusionSeries()) //Send Menu disabled when ViewPort is empty or shows fusion data
		{
			disableDicomSendItems(studyAction, seriesAction, imageAction);
			LoggerFactory.getInstance("jx.dicomsend").debug("All Dicom Send Actions were disabled, because {}", viewport.isUnavailable() ? "viewport is empty" : "it is not possible to send image fusion data");
		}
		else
		{
			studyAction.setEnabled(true);
			// Study send is always enabled here. Series send is enabled when the viewport is not a
			// summarized series, or is VRT, and is neither an annotation feature nor a rotation
			// series.
			seriesAction.setEnabled((!viewport.isSummarizedSeries() || viewport.isVrt()) && !viewport.isAnnotationFeature() && !viewport.isRotationSeries());

			// Image send needs none of MPR, VRT, annotation feature or rotation series. For
			// example, a plain VRT viewport ends up with series send on and image send off.
			boolean sendImageAllowed = !viewport.isMpr();
			if (sendImageAllowed && viewport.isVrt())
			{
				sendImageAllowed = false;
			}
			if (sendImageAllowed && viewport.isAnnotationFeature())
			{
				sendImageAllowed = false;
			}
			if (sendImageAllowed && viewport.isRotationSeries())
			{
				sendImageAllowed = false;
			}
			imageAction.setEnabled(sendImageAllowed);
			if (!seriesAction.isEnabled() || !imageAction.isEnabled())
			{
				logDisabledReasons(seriesAction, imageAction);
			}
		}
	}

	private void disableDicomSendItems(BaseAction studyAction, BaseAction seriesAction, BaseAction imageAction)
	{
		studyAction.setEnabled(false);
		seriesAction.setEnabled(false);
		imageAction.setEnabled(false);
	}

	/**
	 * Logs at debug level, for each disabled action, the viewport flags that decide it; the values
	 * fill the placeholders in order.
	 */
	private void logDisabledReasons(BaseAction seriesAction, BaseAction imageAction)
	{
		if (!seriesAction.isEnabled())
		{
			LoggerFactory.getInstance("jx.dicomsend").debug("Dicom Send Series Action was disabled: isSummarizedSeries: {} ; isCurvedMPR: {} ; isRotationSeries: {}", viewport.isSummarizedSeries(), viewport.isAnnotationFeature(), viewport.isRotationSeries());
		}
		if (!imageAction.isEnabled())
		{
			LoggerFactory.getInstance("jx.dicomsend").debug("Dicom Send Image Action was disabled: isMPR: {} ; isVRT: {} ; isCurvedMPR: {} ; isRotationSeries: {}", viewport.isMpr(), viewport.isVrt(), viewport.isAnnotationFeature(), viewport.isRotationSeries());
		}
	}
	//-------------------------- DICOM-SEND --------------------
}
