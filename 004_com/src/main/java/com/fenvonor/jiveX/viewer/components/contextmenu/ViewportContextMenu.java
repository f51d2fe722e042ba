/*
 * Builds the right-click popup for an image viewport from a set of protected building blocks that
 * subclasses call to fill the menu. Most blocks fetch a shared action registry by resource key and
 * create menu items bound to actions registered under a command key. They preset each item's
 * selected or enabled state from the viewer, workspace, selection or license state, then append it
 * to this popup. The fields viewer, target, selection, log and popupShown are inherited and shared
 * by every block. showMenuFor sets the appearance, hands the action list to showMenu, refreshes
 * the look and feel and shows the popup; hiding it closes the companion menu windows and clears
 * the manager's forced flag.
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
import com.fenvonor.jiveX.tools.criteria.core.CriteriaDataHolder;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.LeftMouseButtonActions;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.SelectSectionAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.menus.ConfigMenuBuilder;
import com.fenvonor.jiveX.viewer.components.contextmenu.menus.MenuFactory;
import com.fenvonor.jiveX.viewer.components.contextmenu.menus.MenuProvider;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuConstants;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuState;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.MenuActionList;
import com.fenvonor.jiveX.viewer.components.contextmenu.windows.MultiMenuWindow;
import com.fenvonor.jiveX.viewer.components.contextmenu.windows.SingleMenuWindow;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.ActivateFunctionAction;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.DicomWindowAction;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.SeparatorAction;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.VoiLutAction;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowPresetAction;
import com.fenvonor.jiveX.viewer.components.function.sort.SortAction;
import com.fenvonor.jiveX.viewer.components.function.sort.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolAction;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolList;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.LayoutCommands;
import com.fenvonor.jiveX.viewer.components.tree.TreeConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.multiview.SeriesLayoutAction;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.PresetParser;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprStateChecker;
import com.fenvonor.jiveX.viewer.model.SelectSeriesAction;
import com.fenvonor.jiveX.viewer.model.SeriesTagFilter;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.jiveX.viewer.model.registry.ObjectRegistry;
import com.fenvonor.rendering.ViewerSettings;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;

import java.awt.Component;
import java.awt.event.MouseEvent;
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
 * Abstract base for viewport popups. It decides nothing about which blocks appear or in what
 * order; that is left to showMenu in the subclasses.
 */
public abstract class ViewportContextMenu extends ContextMenuBase
{

	public ViewportContextMenu(ContextMenuState state)
	{
		super(state);		
	}

	/**
	 * The order matters: size and border are set first, the menu is then filled, and the look and
	 * feel is refreshed only after the items exist, so new items pick it up. targetMenu must be a
	 * MenuActionList and the event source must be a Component, otherwise the casts throw.
	 */
	@Override
	public void showMenuFor(MouseEvent event, Object targetMenu)
	{
		configureMenuAppearance();
		
		showMenu(event, (MenuActionList) targetMenu);
		
		// A failure while updating the look and feel is only logged, so the popup is still shown.
		try
		{
			SwingComponentUtils.updateComponentTreeUI(this);
		}
		catch (Exception e)
		{
			log.error("" + e, e);
		}

		// The coordinates are relative to the clicked component, so the popup opens at the mouse
		// position.
		show((Component) event.getSource(), event.getX(), event.getY());
	}
	
	/**
	 * Overridable hook: it caps the popup size at the favorite-bar size and turns on border
	 * painting.
	 */
	protected void configureMenuAppearance()
	{
		setMaximumSize(ContextMenuConstants.favoriteBarSize);
		setBorderPainted(true);
	}
	
	/**
	 * Adds a copy-to-clipboard submenu with two entries, one for the image and one for the view,
	 * both from the viewing-section action registry.
	 */
	protected void addCopyToClipboardMenu()
	{
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
		
		JMenu menu = reg.createMenu("CMD_COPYTOCLIPBOARD_MENU");		
		JMenuItem mImage = reg.createMenuItem("CMD_COPYTOCLIPBOARD_IMAGE");
		JMenuItem mView = reg.createMenuItem("CMD_COPYTOCLIPBOARD_VIEW");
		
		menu.add(mImage);
		menu.add(mView);
		this.add(menu);		
	}
	
	/**
	 * Builds the "show" submenu, which lists series as check items that are ticked when the series
	 * already sits in a viewport. Nothing is added when no study is loaded.
	 */
	protected void addSeriesMenu()
	{
		DicomDataModel dm = viewer.getDataAccess().getDicomDataModel();
		if (dm.getNumberOfStudies() == 0) return;
		
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
		IconResourceManager rs = reg.getResourceManager();
		
		JMenuItem a = new JMenuItem();
		
	    JLabel left_space = new JLabel(rs.getResourceString("show"));
	    left_space.setBorder(CezanneBorderFactory.createEmptyBorder(0, a.getHorizontalTextPosition() + a.getIconTextGap(), 0, 0));

	    // The threshold caps the total number of series items across all studies, not the number
	    // per study.
	    int max = ((ExtendedViewerBean)viewer.getConfiguration().getViewerBean()).getSeriesMenuItemTreshold();
	    
		JMenu menu = new JMenu(rs.getResourceString("show"));
		ComponentNamer.setMenuItemName(menu, "show");
		// These are the UIDs of series currently displayed anywhere, used below to tick the
		// matching items.
		Hashtable alreadyDisplayedSeries = getDisplayedSeriesUids();
		
		int num = dm.getNumberOfStudies();
		
		int cnt = 0;

		// Every SelectSectionAction built below targets the viewing section that is current when
		// the menu opens.
		ViewingSectionModel currMdl = viewer.getViewerContext().getWorkspaceModel().getCurrentViewingSectionModel();
		
		for(int i = 0; i < num; i++)
		{
			Study std = dm.getStudy(i);
			String sD = std.getStudyDate();
			// The study description is read from the first image of the study's first series.
			String dD = std.getSeries(0).getImage(0).getImageStateModel().getDicomInformation().studyDescription;
			
			// The label has the form "2. <study date>, <description>", with the 1-based study
			// position as the prefix.
			JMenu menuStudy = new JMenu((i + 1) + ". " + sD + ", " + dD);
			//add all series that belong to this study
			for(int j = 0; j < std.getNumberOfSeries(); j++)
			{
				// Once the cap is reached, both loop indices are pushed past their bounds and the
				// inner loop breaks, which also ends the outer loop after this study. Example with
				// a cap of 10: study 1 has 6 series and study 2 has 7, so all 6 are listed, then 4
				// of study 2, and both study submenus are still attached.
				if(cnt >= max)
				{
					j = std.getNumberOfSeries() + 100;
					i = num + 100;
					break;
				}
				
				Series ser = std.getSeries(j);
				DicomImage dI = ser.getImage(0);
				SeriesModule sMod = dI.dicomObject.getSeriesModule();
				
				String sDate = sMod.getSeriesDate();
				String dt = "";
				
				// The formatted date is only added when the raw series date has at least 8
				// characters; it is then rendered as yyyy-MM-dd in parentheses.
				if(sDate != null && sDate.length() >= 8)
				{
					SyncSimpleDateFormat helpFormat = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd");
					dt = "(" +  helpFormat.format(sMod.getSeriesDateAsDate()) + ") ";
				}				
				// The label has the form "3. CT: (yyyy-MM-dd) description", using the 1-based
				// series position within its study.
				String name = (j + 1) + ". " + dI.modality + ": " + dt + dI.seriesDescription;
				
				// MPR images get their volume render state label appended. Other images flagged as
				// VRT get " 3D VRT" appended.
				if (dI.isMprImage())
				{
					 name += " " + MPRUtilities.getVolumeRenderState(dI).getLabel(); 
				 }
				else if (dI.getImageStateModel().getDicomInformation().isVRT())
				{
						name += " 3D VRT";
				}
				
				
				// The action is registered under the label, and the check item is then looked up
				// by that same label, so registration must come first.
				SelectSectionAction sAct = new SelectSectionAction(name, ser, currMdl);
				sAct.setSelected(alreadyDisplayedSeries.containsKey(dI.seriesInstanceUid));
				reg.register(sAct);
				
				JCheckBoxMenuItem mItem = reg.createCheckBoxMenuItem(name);
				
				// With a single study the series go straight into "show"; with several, each study
				// gets its own submenu.
				if(num == 1)
				{
					menu.add(mItem);
				}
				else
				{
					menuStudy.add(mItem);
				}
				
				cnt++;
			}
			
			if(num > 1)
			{
				menu.add(menuStudy);					
			}
		}
		
		menu.setCursor(CursorFactory.getMenuCursor());
		add(menu);
	}
	
	/**
	 * The save-view-as-hanging-protocol entry is added only when isDvLicense is false.
	 */
	protected void addSaveViewItem()
	{
		if(!LicenseManager.getInstance().isDvLicense())
		{
			ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
			add(reg.createMenuItem("CMD_SAVEVIEWASHP"));					
		}
	}

	/**
	 * Lists the hanging protocols that match the target image. Protocols qualify when their main
	 * study modality equals the image modality or "*", and, if the primary protocol asks for it,
	 * when their study description also matches.
	 */
	protected void addHangingProtocolItems()
	{
		ModelAccessor mAcc = viewer.getViewerContext();
		HangingProtocolList hpManager = viewer.getHangingProtocol();

		Enumeration e = hpManager.getProtocols();
		String dtp = target.getDicomImage().modality;
		// A missing study description becomes "", so the lower-casing in the match below cannot
		// hit null.
		String descr = target.getDicomImage().studyDescription != null ? target.getDicomImage().studyDescription : ""; 
		
		boolean useSubMenu = false;
		int num = 0;
	
		Vector matchHP = new Vector();
		HangingProtocol currProt = hpManager.getPrimaryProtocol();
		boolean matchDescription = false; 
		
		// The Boolean getter is null-checked before it is unboxed; filtering by description is on
		// only when it returns TRUE.
		if(currProt != null && currProt.getFilterHPsInContextmenu() != null && currProt.getFilterHPsInContextmenu())
		{
			matchDescription = currProt.getFilterHPsInContextmenu();
		}
		
		while(e.hasMoreElements())
		{
			HangingProtocol ep = (HangingProtocol) e.nextElement();
			StudyDefinition def = ep.getStudyDefinition();						
							
			if((def.getMainStudyModality().equals(dtp)) || (def.getMainStudyModality().equals("*")))
			{
				boolean match = true;
				if(matchDescription)
				{
					// Both sides are lower-cased, so the wildcard match ignores case; the
					// definition's description is passed as the second argument.
					match = StringTool.matchWildCard(descr.toLowerCase(), def.getMainStudyDescription().toLowerCase());
				}
			
				if(match)
				{
					num++;
					matchHP.add(ep);
				}
			}
			else
			{
				continue;
			}
		}
		
		// The matching above always runs, but a restricted workspace menu stops any protocol items
		// from being added.
		if(mAcc.getWorkspaceModel().isMenuRestricted())
		{
			return;
		}
		
		if((num == 0) && mAcc.getWorkspaceModel().isEmptyLayout())
		{
			return;
		}
		
		// When no protocol matched, nothing is added.
		if(num == 0)
		{
			return;
		}
		
		// The protocols must be mutually Comparable; the sorted order becomes the menu order.
		Collections.sort(matchHP);
		
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL);
		// When the matches exceed the configured threshold they are grouped in a submenu. For
		// example, with a threshold of 5, six matches go into a submenu while five are added flat.
		if(num > ((ExtendedViewerBean)viewer.getConfiguration().getViewerBean()).getHangingProtocolMenuItemTreshold())
		{
			useSubMenu = true;
		}
		
		IconResourceManager stringHelper = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);
		// The submenu title is the localized label followed by the modality in parentheses.
		JMenu sub = new JMenu(stringHelper.getResourceString("hangingprotocol") + " (" + dtp + ")");
		for(int i = 0; i < num; i++)
		{
			HangingProtocol hp = (HangingProtocol) matchHP.get(i);
			
			String alias = hp.getAlias();

			// In flat mode each alias gets an "HP: " prefix so it stands out among the other
			// top-level entries.
			if(!useSubMenu)
			{
				alias = "HP: " + alias;
			}
			
			// The action is registered under the alias before the radio item is looked up by that
			// alias. Only the current primary protocol comes up selected.
			HangingProtocolAction act = new HangingProtocolAction(hp, alias , mAcc);	
			act.setSelected((currProt != null && currProt.equals(hp)));
			
			reg.register(act);
			JMenuItem itsub = reg.createRadioMenuItem(alias);

			if(useSubMenu)
			{
				sub.add(itsub);
			}
			else
			{
				this.add(itsub);
			}	
			
			// Protocol items stay disabled while the image viewer's load queue still has pending
			// entries.
			itsub.setEnabled(getImageViewer().getLoadQueue().getPendingCount() == 0);			
		}

		if(useSubMenu)
		{
			this.add(sub);
		}		
	}
	
	/**
	 * The hanging-protocols dialog entry comes from the function-panel registry and is added only
	 * when isDvLicense is false.
	 */
	protected void addHangingProtocolsItem()
	{
		if(!LicenseManager.getInstance().isDvLicense())
		{
			ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_FUNCTION_PANEL);
			add(reg.createMenuItem("CMD_HANGING_PROTOCOLS"));					
		}	
	}
	
	/**
	 * Adds two submenus, one showing another study inside the current layout and one showing it
	 * aside. They list the other loaded studies of the same patient as the selected image. Nothing
	 * is added without a selected image or with fewer than two studies.
	 */
	protected void addPreviousStudyMenus()
	{
        DicomImage dipisImg = getSelectedImage();

        if (dipisImg == null)
        {
            return;
        }

		DicomDataModel dInfo = viewer.getDataAccess().getDicomDataModel();

		if(dInfo.getNumberOfStudies() < 2)
		{
			return;
		}

		IconResourceManager rs = ResourceRegistry.getBundle(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
        JMenu prevInside = null;
		JMenu prevAside = null;
		JMenuItem newMenuItemInside = null;
		JMenuItem newMenuItemAside = null;

        prevInside = new JMenu(rs.getResourceString("CMD_SHOWPREVIOUSSTUDYINSIDE.NAME"));
		ComponentNamer.setMenuItemName(prevInside, "CMD_SHOWPREVIOUSSTUDYINSIDE");
		prevAside = new JMenu(rs.getResourceString("CMD_SHOWPREVIOUSSTUDYASIDE.NAME"));
		ComponentNamer.setMenuItemName(prevAside, "CMD_SHOWPREVIOUSSTUDYASIDE");

		int counter = dInfo.getNumberOfStudies();
        // The current study is reached through the selected image's parent series.
        Study currentStudy = getSelectedImage().parentSeries.getStudy();
        boolean allowPreviousStudies = false;

		for(int i = 0; i < counter; i++) // loop through studies
		{
			Study std1 = dInfo.getStudy(i);
			// The comparison is by reference, so only the study object of the selection itself is
			// skipped.
			if (std1 == currentStudy) continue;

            boolean isComparable = true;
            Series sSeries = std1.getSeries(0); // first series

            DicomImage refImage = sSeries.getImage(0);

            // The patient ID of the current study's first series info is compared with that of the
            // other study's first series; a mismatch leaves that study out.
            if(!currentStudy.getSeriesInfo(0).getPatientId().equals(sSeries.getPatientId()))
            {
                isComparable = false;
            }

            if(isComparable)
            {
                allowPreviousStudies = true;
				// Concatenating with "" turns a null study date into the text "null" instead of
				// throwing.
				String labelText = refImage.dicomObject.getStudyModule().getStudyDate() + "";
                if (labelText.length() == 8)
                {
                    // An 8-character date of the form YYYYMMDD is shown as YYYY-MM-DD; other
                    // lengths stay as they are.
                    labelText = labelText.substring(0, 4) + "-" + labelText.substring(4, 6) + "-" + labelText.substring(6, 8);
                }
                labelText += " : " + refImage.dicomObject.getStudyModule().getStudyDescription();

				// Both actions target the selected viewing section's layout model; the true flag
				// builds the "inside" variant and false builds the "aside" variant.
				SeriesLayoutAction slAction = new SeriesLayoutAction(labelText, std1, selection.getViewingSection().getLayoutModel(), true);
				newMenuItemInside = new JMenuItem(slAction);
				newMenuItemInside.setText(labelText);
				prevInside.add(newMenuItemInside);

				slAction = new SeriesLayoutAction(labelText, std1, selection.getViewingSection().getLayoutModel(), false);
				newMenuItemAside = new JMenuItem(slAction);
				newMenuItemAside.setText(labelText);
				prevAside.add(newMenuItemAside);
            }
        }

        // The two submenus are attached only if at least one study passed the patient check.
        if (allowPreviousStudies)
        {
            this.add(prevInside);
			this.add(prevAside);
        }
	}
	
	/**
	 * Adds a submenu of viewing-section layouts, filled by addLayoutItems. It is skipped when the
	 * viewer context index equals 79.
	 */
	protected void addMatrixSeriesMenu()
	{
		if(viewer.getViewerContext().getIndex() == 79)
		{
			return;
		}
		
		IconResourceManager rs = ResourceRegistry.getBundle(ResourceKey.VB_VIEWER_LAYOUT);
		JMenu m = new JMenu(rs.getResourceString("matrix_ser"));
		ComponentNamer.setMenuItemName(m, "matrix_ser");
		addLayoutItems(m);		
		this.add(m);				
	}
	
	/**
	 * With isDvLicense true, four paper-print commands from one registry go directly into the
	 * print menu. Otherwise the print menu holds a paper-print submenu and a DICOM-print submenu,
	 * each covering image, matrix, view and series.
	 */
	protected void addPrintMenu()
	{
		JMenu print = null;
		
		if(LicenseManager.getInstance().isDvLicense())
		{
			ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.JIVEX_DV);
			print = reg.createMenu("CMD_MENU_PRINT");
			print.add(reg.createMenuItem("CMD_IMAGE_PRINT"));
			print.add(reg.createMenuItem("CMD_MATRIX_PRINT"));
			print.add(reg.createMenuItem("CMD_VIEW_PRINT"));
			print.add(reg.createMenuItem("CMD_SERIES_PRINT"));
		}
		else
		{
			ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.JIVEX_CLIENT);
			print = reg.createMenu("CMD_MENU_PRINT");
			JMenu paper = reg.createMenu("CMD_MENU_PAPERPRINT");
			JMenu dicom = reg.createMenu("CMD_MENU_DICOMPRINT");
			
			paper.add(reg.createMenuItem("CMD_IMAGE_PRINT"));
			paper.add(reg.createMenuItem("CMD_MATRIX_PRINT"));
			paper.add(reg.createMenuItem("CMD_VIEW_PRINT"));
			paper.add(reg.createMenuItem("CMD_SERIES_PRINT"));

			dicom.add(reg.createMenuItem("CMD_IMAGE_DICOMPRINT"));
			dicom.add(reg.createMenuItem("CMD_MATRIX_DICOMPRINT"));
			dicom.add(reg.createMenuItem("CMD_VIEW_DICOMPRINT"));
			dicom.add(reg.createMenuItem("CMD_SERIES_DICOMPRINT"));
			
			print.add(paper);
			print.add(dicom);
		}
		this.add(print);	
	}

	protected void addExportMenu()
	{
		// When the viewer context index is 79, no export menu is added.
		boolean matrix = viewer.getViewerContext().getIndex() == 79;
		if(!matrix)
		{
			ResourceActionRegistry export = null;
			JMenu exportMenu = null;
			
			// The registry is chosen by license, but the export menu gets the same four commands
			// either way.
			if(LicenseManager.getInstance().isDvLicense())
			{
				export = ResourceManager.getRegistry(ResourceKey.JIVEX_DV);
			}
			else
			{
				export = ResourceManager.getRegistry(ResourceKey.JIVEX_CLIENT);
			}

			exportMenu = export.createMenu("CMD_MENU_EXPORT");
			exportMenu.add(export.createMenuItem("CMD_IMAGE_EXPORT"));
			exportMenu.add(export.createMenuItem("CMD_MATRIX_EXPORT"));
			exportMenu.add(export.createMenuItem("CMD_SERIES_EXPORT"));
			exportMenu.add(export.createMenuItem("CMD_STUDY_EXPORT"));
			this.add(exportMenu);
			
		}
	}
	
	/**
	 * Adds whatever the provider returns as its sorted values. A ConfigurationException is logged
	 * and nothing is added.
	 */
	private void addConfiguredItem(MenuProvider provider) 
	{
		try 
		{
			add(provider.getSortedValues());
		} catch (ConfigurationException e) 
		{
			log.error(e,e);
		}
	}
	
	/**
	 * With a single viewing section the open-compare-mode command is offered; with more than one,
	 * the close command is offered.
	 */
	protected void addCompareModeItem() 
	{
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
		
		if (getImageViewer().getViewingSectionCount() == 1)
			add(reg.createMenuItem("CMD_MENUOPENCOMPAREMODE"));
		else
			add(reg.createMenuItem("CMD_MENUCLOSECOMPAREMODE"));
	}
	
	/**
	 * Turns the configured context-menu elements into entries. Elements with no children become
	 * single items named by the first value of their actionName attribute, and the others become
	 * submenus built by the builder.
	 */
	protected void addCustomActions()
	{
		List<ConfigurationElement> resultElements = viewer.getViewerContext().getContextMenuItems();
		ConfigMenuBuilder builder = new ConfigMenuBuilder(resultElements);
		List<ConfigurationElement> tasks = builder.buildMenuElements();
		try	{

			for(ConfigurationElement task : tasks)
			{	
				if(task.getAllChildren().size() == 0)
				{			
					addCustomActionItem(task.getAttributeAsStringArray("actionName")[0]);				
				}
				else
				{
					this.add(builder.createMenu(task));
				}
			}
		} 
		catch (ConfigurationException e) 
		{
			// A parse error ends the loop; entries added before it stay in the menu.
			log.error("Could not parse ContextMenuConfiguration for Custom Action",e);
		}
	}

	/**
	 * Only for editable views: the client item is added first, and its action is then
	 * force-enabled if the client registry holds it.
	 */
	protected void addEnabledAction(String actionName)
	{
		if(target.isEditableView())
		{
			addClientItem(actionName);	
			ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.JIVEX_CLIENT);
			if(reg.hasAction(actionName))
			{
				reg.getAction(actionName).setEnabled(true);
			}
		}
	}
	
	/**
	 * Client actions are left out of single views.
	 */
	protected void addClientAction(String actionName)
	{
		if (!target.isSingleView())
		{
			addClientItem(actionName);			
		}		
	}
		
	protected void addApplicationHostItems() 
	{
		// Each host command is added only if the application-host registry defines an action for
		// it; the array order gives the menu order.
		String[] commands = {"CMD_MENU_RECON","CMD_MENU_CAAS","CMD_MENU_TOMTEC","CMD_MENU_MORTARA","CMD_MENU_RESOLUTION", "CMD_MENU_MEDICAD", "CMD_MENU_SPEECH"};
		
		for(String command : commands) 
		{
			addApplicationHostItem(command);
		}		
	}
	
	private void addApplicationHostItem(String command)
	{
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.APPLICATION_HOSTS);
		// Nothing is added when the registry is missing, empty or lacks the command.
		if(reg != null && !reg.isEmpty() && reg.hasAction(command))
		{
			addConfiguredItem(MenuFactory.forCommand(command));
		}
	}
	
	/**
	 * Adds the custom action item only when the custom-action registry exists and is not empty.
	 */
	private void addCustomActionItem(String command)
	{
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.CUSTOM_ACTIONS);
		if(reg != null && !reg.isEmpty())
		{
			add(reg.createMenuItem(command));
		}
	}

	/**
	 * Adds the client item only when the client registry exists and is not empty.
	 */
	private void addClientItem(String command)
	{
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.JIVEX_CLIENT);
		if(reg != null && !reg.isEmpty())
		{
			add(reg.createMenuItem(command));
		}
	}

	/**
	 * Builds the left-mouse-action radio submenu. For a mouse trigger every primary action is
	 * listed in order; otherwise a subset of the secondary actions is chosen by position.
	 */
	protected void addActionRadioGroup()
	{
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
		JMenu mouse = reg.createMenu("CMD_MENUACTION");
		ButtonGroup actionGroup = new ButtonGroup();
		
		if(target.isMouseTrigger())
		{		
			List primaryActions = LeftMouseButtonActions.primaryActions();
			JRadioButtonMenuItem ra[] = new JRadioButtonMenuItem[primaryActions.size()];
			
			for(int i = 0; i < primaryActions.size(); i++)
			{
				ra[i] = reg.createRadioMenuItem(((LeftMouseButtonActions.MouseAction)primaryActions.get(i)).getCommandKey());
				actionGroup.add(ra[i]);
				mouse.add(ra[i]);		
			}
		}
		else
		{			
			// All secondary items join the button group, even those not added to the menu. The
			// list must hold at least four entries, plus a fifth and sixth where the MPR and
			// tomosynthesis cases reach them.
			List secondaryActions = LeftMouseButtonActions.secondaryActions();
			
			JRadioButtonMenuItem ra[] = new JRadioButtonMenuItem[secondaryActions.size()];					
			for(int i = 0; i < secondaryActions.size(); i++)
			{
				ra[i] = reg.createRadioMenuItem(((LeftMouseButtonActions.MouseAction)secondaryActions.get(i)).getCommandKey());
				actionGroup.add(ra[i]);		
			}

			// Positions 0 and 3 always appear; position 1 appears only for stack views and
			// position 2 for every view except volume views.
			mouse.add(ra[0]);		
			if(target.isStackView())
			{
				mouse.add(ra[1]);		
			}			
			if (!target.isVolumeView())
			{
				mouse.add(ra[2]);		
			}
			mouse.add(ra[3]);					

			// Position 4 appears for MPR, volume or slab views, but not while a curved MPR state
			// exists for the selection.
			if ((target.isMprView() || target.isVolumeView() || target.isSlabView()) && 
					!CurvedMprStateChecker.getInstance().containsCurveState(selection))
			{
				mouse.add(ra[4]);
			}

			// Position 5 requires both a tomosynthesis view and a tomosynthesis license.
			if(target.isTomosynthesisView())
			{
				if (LicenseManager.getInstance().isTomosynthesisLicensed())
				{
					mouse.add(ra[5]);
				}
			}			
		}		
		this.add(mouse);
	}
	
	/**
	 * Builds the annotation submenu with check items whose states mirror the image viewer's
	 * display flags. Tomosynthesis-slab and time-series entries are included only where they
	 * apply.
	 */
	protected void addAnnotationMenu()
	{
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
		JMenu mAnnotation = reg.createMenu("CMD_MENUANNOTATION");

		 JCheckBoxMenuItem itemPatient = reg.createCheckBoxMenuItem("CMD_MENUPATIENT");
		 JCheckBoxMenuItem itemRuler = reg.createCheckBoxMenuItem("CMD_MENURULER");
		 JCheckBoxMenuItem itemUserdef = reg.createCheckBoxMenuItem("CMD_MENUUSERDEF");
		 JCheckBoxMenuItem itemOrientation = reg.createCheckBoxMenuItem("CMD_MENUORIENTATION");
		 JCheckBoxMenuItem itemImageNumbers = reg.createCheckBoxMenuItem("CMD_MENUIMAGENUMBERS");
		 JCheckBoxMenuItem itemWlWz = reg.createCheckBoxMenuItem("CMD_MENUWLZ");
		 JCheckBoxMenuItem itemAllAnnotations = reg.createCheckBoxMenuItem("CMD_MENUALLANNOTATIONS");

		 JCheckBoxMenuItem itemOutdatedStudies = reg.createCheckBoxMenuItem("CMD_MENUMARKOUTDATEDSTUDIES");
		 JCheckBoxMenuItem itemRequestedStudies = reg.createCheckBoxMenuItem("CMD_MENUMARKREQUESTEDSTUDIES");	
		 
		 JCheckBoxMenuItem itemStudyIndex = reg.createCheckBoxMenuItem("CMD_SHOW_STUDYINDEX");

		 mAnnotation.add(itemOutdatedStudies);
		 mAnnotation.add(itemRequestedStudies);
		 mAnnotation.addSeparator();
		 mAnnotation.add(itemPatient);
		 mAnnotation.add(itemStudyIndex);
		 mAnnotation.add(itemRuler);
		 mAnnotation.add(itemOrientation);
		 mAnnotation.add(itemUserdef);
		 mAnnotation.add(itemWlWz);
		 mAnnotation.add(itemImageNumbers);
		 if(target.isTomosynthesisView())
		 {
			 if (LicenseManager.getInstance().isTomosynthesisLicensed())
			 {
				 mAnnotation.add(reg.createCheckBoxMenuItem("CMD_MENUTOMOSYNTHESISSLAB"));				 
			 }
		 }
		 // When no image is selected the whole submenu is disabled.
		 DicomImage img = getSelectedImage();

		 if (isTimeSeriesImage(img))
		 {
			 mAnnotation.add(reg.createCheckBoxMenuItem("CMD_MENUTIMESERIESINDEX"));
		 }
		 mAnnotation.addSeparator();
		 mAnnotation.add(itemAllAnnotations);
		 if (img != null)
		 {
			 // The user-defined item is enabled only if any of the four corner tag lists is
			 // non-empty; for example, sizes 0, 0, 2 and 0 sum to 2, which enables it.
			 itemUserdef.setEnabled(img.topLeftUserTags.size() + img.topRightUserTags.size() + img.bottomLeftUserTags.size() +
					 img.bottomRightUserTags.size() != 0);
			 mAnnotation.setEnabled(true);
		 }
		 else
		 {
			 mAnnotation.setEnabled(false);
		 }
		 
		 ImageViewerModel iV = getImageViewer();

		 itemOutdatedStudies.setState(iV.isMarkOutdatedStudies());
		 itemRequestedStudies.setState(iV.isMarkRequestedStudies());
		 itemStudyIndex.setState(iV.isShowStudyIndex());
		 itemPatient.setState(iV.isShowPatient());
		 itemRuler.setState(iV.isShowRuler());
		 itemOrientation.setState(iV.isShowOrientation());
		 // Image numbers are read from the viewer bean configuration through an overridable hook,
		 // not from the viewer model.
		 itemImageNumbers.setState(isImageNumbersShown());
		 itemUserdef.setState(iV.isShowUserDefined());
		 itemWlWz.setState(iV.isShowWindowLevel());
			  
		 this.add(mAnnotation);		
	}
	
	/**
	 * Overridable hook; by default it reads the image-number visibility from the viewer bean
	 * configuration.
	 */
	protected boolean isImageNumbersShown()
	{
		return viewer.getConfiguration().getViewerBean().isJiveXImageNumbersVisible();
	}
	
	/**
	 * Returns the image viewer from the viewer's provider; the annotation, compare and paste
	 * blocks read it through here.
	 */
	protected ImageViewerModel getImageViewer()
	{
		return viewer.getImageViewerProvider().getImageViewer();
	}
	
	/**
	 * Asks the time-series manager whether the image belongs to a time series.
	 */
	protected boolean isTimeSeriesImage(DicomImage img)
	{
		return TimeSeriesManager.getInstance().isTimeSeries(img);
	}
	
	/**
	 * The "selected image" used across this menu is the DICOM information of the current
	 * selection.
	 */
	protected DicomImage getSelectedImage()
	{
		return selection.getDicomInformation();		
	}
	
	/**
	 * The connect-to-server entry requires the vessel license.
	 */
	protected void addConnectToServerItem()
	{
		if(LicenseManager.getInstance().isVesselLicensed())
		{
			ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VESSEL);		
			add(reg.createMenuItem("CMD_CONNECT_TO_SERVER"));
		}		
	}
	
	/**
	 * Builds the windowing radio submenu from the configured window command keys, in their
	 * configured order. The menu is attached before it is filled.
	 */
	protected void addWindowMenu()
	{
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_WINDOWING);
		ResourceActionRegistry fpReg = ResourceManager.getRegistry(ResourceKey.VB_FUNCTION_PANEL);
		JMenu windowMenu = fpReg.createMenu("menu_window");
		
		ComponentNamer.setMenuItemName(windowMenu, "menu_window");
		
		add(windowMenu);
		
		JRadioButtonMenuItem it = null; 
		
		for(String s : viewer.getConfiguration().getWindowingConfiguration().getWindowCommandKeys())
		{
			// A key with no action, or an action of any other type, fails every instanceof test
			// and is skipped.
			BaseAction a = reg.getAction(s);
			it = null;
			
			if(a instanceof SeparatorAction)
			{
				windowMenu.addSeparator();
			}
			else if(a instanceof VoiLutAction)
			{
				// Each action kind has its selection preset from its own current state before the
				// radio item is created, so the active LUT, preset or DICOM window appears
				// checked.
				VoiLutAction lA = (VoiLutAction) a;
				lA.setSelected(lA.isSelectedLut());	
				it = reg.createRadioMenuItem(lA.getCommandKey());
			}
			else if(a instanceof WindowPresetAction)
			{
				WindowPresetAction wpAct = (WindowPresetAction) a;
				wpAct.setSelected(wpAct.isSelectedWindow());				
				it = reg.createRadioMenuItem(wpAct.getCommandKey());
			}
			else if(a instanceof DicomWindowAction)
			{
				DicomWindowAction dwAct = (DicomWindowAction) a;
				dwAct.setSelected(dwAct.isActiveWindow());				
				it = reg.createRadioMenuItem(dwAct.getCommandKey());
			}
			
			if(it != null)
			{
				windowMenu.add(it);
			}
		}
	}
	
	/**
	 * The screenshot check item mirrors the action's current selection and is added only when
	 * licensed.
	 */
	protected void addScreenshotItem()
	{
		if(LicenseManager.getInstance().isScreenshotLicensed())
		{
			ResourceActionRegistry fpReg = ResourceManager.getRegistry(ResourceKey.VB_FUNCTION_PANEL);
			JCheckBoxMenuItem item = fpReg.createCheckBoxMenuItem("CMD_SCREENSHOT");
			
			item.setSelected(fpReg.getAction("CMD_SCREENSHOT").isSelected());
			
			add(item);
		}
	}
	
	/**
	 * Added only with the series-generator license.
	 */
	protected void addSeriesGeneratorItem()
	{		
		if(LicenseManager.getInstance().isSeriesGeneratorLicensed())
		{
			ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VRT);
			add(reg.createMenuItem("CMD_SERIES_GENERATOR"));
		}		
	}
	
	protected void addContextMenuConfigItem()
	{
		// Offers the opposite mode: a user-defined menu shows the maximize command, and any other
		// menu shows the user-defined command. The item is built from the action's command key.
		boolean isUserDefined = ContextMenuManager.getInstance().isUserDefined();
		String cmdKey = isUserDefined ? "CMD_CONTEXTMENUMAXIMIZED" : "CMD_CONTEXTMENUUSERDEFINED";
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_CONTEXT_MENU);
		add(reg.createSimpleMenuItem(reg.getAction(cmdKey).getActionCommandKey()));		
	}
	
	/**
	 * Adds zoom entries. Original size is always added, while fit-to-screen and true size are left
	 * out when the mouse is the trigger.
	 */
	protected void addZoomItems()
	{
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_ZOOM);
		JMenuItem itemFitToScreen = reg.createMenuItem("CMD_ZOOMFITTOSCREEN");
		JMenuItem itemOriginalSize = reg.createMenuItem("CMD_ZOOMORIGINAL");
				
		if (!target.isMouseTrigger())
		{
			// Fit in Fenzter nur wenn nicht die Maus der aktuelle Trigger ist
			add(itemFitToScreen);
		}				
		add(itemOriginalSize);	
		
		// True size also requires a known screen pixel size (NaN means unknown) and an enabled
		// action; the item is created before the enabled check.
		if (!target.isMouseTrigger() && !Double.isNaN(ViewerSettings.screenPixelSizeMM))
		{
			// Real Size in Fenzter nur wenn nicht die Maus der aktuelle Trigger ist
			// Und wenn eine Pixelab Angabe gemacht wurde
			
			JMenuItem itemRealSize  = reg.createMenuItem("CMD_ZOOMTRUESIZE");
			
			BaseAction a = reg.getAction("CMD_ZOOMTRUESIZE");
			
			if(a.isEnabled())
			{				
				add(itemRealSize);
			}	
		}	
	}
	
	/**
	 * Builds the cutline submenu with check items mirroring the configured cutline flag and the
	 * tangible-cutline manager state.
	 */
	protected void addCutlinesMenu()
	{
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
		JMenu cutlineMenu = reg.createMenu("CMD_SHOWCUTLINES_MENU");
			
		JCheckBoxMenuItem cutlineItem = reg.createCheckBoxMenuItem("CMD_SHOWCUTLINES_ACTION");
		cutlineItem.setSelected(viewer.getConfiguration().getViewerBean().isShowCutlines());
				
		JCheckBoxMenuItem tcutlineItem = reg.createCheckBoxMenuItem("CMD_SHOWTANGIBLECUTLINES_ON_FOCUSED_VIEWPORT_ACTION");
		tcutlineItem.setSelected(CutlineViewportManager.getInstance().getCutlinesEnabled());
		
		// The submenu is enabled only for views that are not single, fusion, volume or cine, and
		// it is added only when enabled.
		cutlineMenu.setEnabled(!target.isSingleView() && !target.isFusionView() &&	!target.isVolumeView() && !target.isCineView()); 
		
		cutlineMenu.add(cutlineItem);
		cutlineMenu.add(tcutlineItem);
		
		if (cutlineMenu.isEnabled())
			add(cutlineMenu);
	}
	
	/**
	 * Hiding the popup clears the manager's forced flag every time. The companion multi-menu and
	 * single-menu windows are closed only when popupShown is false.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		
		if (!visible && !popupShown)
		{
			MultiMenuWindow.hideAll();
			SingleMenuWindow.hideMenu();
		}
		
		if (!visible)
		{
			ContextMenuManager.getInstance().setForced(false);			
		}
	}
	
	/**
	 * Collects the series UIDs shown in every viewport of every viewing section; empty viewports
	 * are skipped. Values are only presence markers, so a series shown twice appears once.
	 */
	private Hashtable getDisplayedSeriesUids()
	{
		Hashtable ht = new Hashtable();
		
		ImageViewerModel iv = viewer.getViewerContext().getWorkspaceModel().getImageViewer();
		int max = iv.getViewingSectionCount();
		
		for(int i = 0; i < max; i++)
		{
			ViewingSectionModel mdl = iv.getViewingSectionModel(i);
			int cnt = mdl.getViewportCount();
			
			for(int j = 0; j < cnt; j++)
			{
				DicomImage dI = mdl.getViewportModel(j).getDicomInformation();
				
				if(dI != null)
				{
					String uid = dI.seriesInstanceUid;
					
					if(!ht.containsKey(uid))
					{
						ht.put(uid, Boolean.TRUE);
					}
				}
			}	
		}
		
		return ht;
	}
	
	/**
	 * Returns the model of the viewport under the mouse, or null when the event did not come from
	 * an ImageViewport.
	 */
	protected ImageViewportModel getMouseViewport(MouseEvent evt)
	{
		if (evt.getSource() instanceof ImageViewport)
		{
			return ((ImageViewport) evt.getSource()).getModel();
		}
		return null;
	}
	
	/**
	 * Offers plane equalization only when the mouse is over a viewport other than the selection
	 * and the menu was not mouse-triggered. The SOURCE and DESTINATION client properties carry the
	 * two viewing sections to the action.
	 */
	protected void addEqualizeItem(MouseEvent evt)
	{
		ImageViewportModel mvp = getMouseViewport(evt);
		
		JMenuItem mi = null;
		
		if ((mvp != null) && (selection != mvp)) 
		{
			mi = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS).createMenuItem("CMD_MENUEQUALIZEIMGPLANE");
			mi.putClientProperty("SOURCE", selection.getViewingSection());
			mi.putClientProperty("DESTINATION", mvp.getViewingSection());
		}

		if (mi != null && !target.isMouseTrigger())
		{
			add(mi);
		}
	}
	
	/**
	 * Only when the viewer has key images: it offers show-all while key images alone are shown and
	 * show-key-images-only otherwise, suppressed for mouse triggers.
	 */
	protected void addShowImagesItem()
	{
		ImageViewerModel iV = getImageViewer();
		 
		 if (iV.hasKeyImages())
		 {
			 ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
			 JMenuItem element = null;
			 if (iV.isShowingKeyImagesOnly())
			 {
				 element = reg.createMenuItem("CMD_MENUSHOWALLIMAGES");
			 }
			 else
			 {
				 element = reg.createMenuItem("CMD_MENUSHOWKEYIMAGESONLY");
			 }
			 if (element != null && !target.isMouseTrigger())
			 {
				 add(element);
			 }
		 }
	}
	
	/**
	 * Both paste items are enabled only if annotations have been copied.
	 */
	protected void addPasteAnnotItems()
	{
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
		JMenuItem pasteAnnot = reg.createMenuItem("CMD_PASTEANNOT");
		JMenuItem pasteAll = reg.createMenuItem("CMD_PASTEANNOT2ALL");		
		boolean e = getImageViewer().getCopiedAnnotations() != null;
		pasteAnnot.setEnabled(e);
		pasteAll.setEnabled(e);
		
		// A menu that is not user-defined always gets the paste items, even when disabled; a
		// user-defined one gets them only when not mouse-triggered and enabled. A separator
		// follows them.
		if ((!target.isMouseTrigger() && pasteAnnot.isEnabled()) || !ContextMenuManager.getInstance().isUserDefined())
		{
			add(pasteAnnot);
			add(pasteAll);
			addSeparator();
		}
	}

	protected void addScoutMenu()
	{
		ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
		JMenu menu = registry.createMenu("CMD_MENUSCOUT");
		
		JMenuItem viewScoutItem = null;
		JCheckBoxMenuItem toggleScoutItem = null;
		DicomImage currentImage = null;
		
		viewScoutItem = registry.createMenuItem("CMD_MENUVIEWSCOUT");
		toggleScoutItem = registry.createCheckBoxMenuItem("CMD_MENUTOGGLESCOUTS");
			
		// The toggle's action selection mirrors whether the selected viewing section shows scouts.
		registry.getAction("CMD_MENUTOGGLESCOUTS").setSelected(selection.getViewingSection()
				.isShowScouts());
		
		currentImage = target.getDicomImage();
		
		if (menu != null)
		{
			// The scout submenu is disabled for overview or scout views and for images without a
			// reference UID, and it is attached only when enabled.
			if (target.isOverviewView() || target.isScoutView() || (currentImage.getReferenceUid() 
					== null))
			{
				menu.setEnabled(false);
			}
			
			menu.add(viewScoutItem);
			menu.add(toggleScoutItem);
			
			if (menu.isEnabled())
				add(menu);
		}
	}
	
	/**
	 * Each sort item carries the target series UID in its seriesuid client property.
	 */
	protected void addSortItems()
	{
		ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
		JMenuItem itemAscending = registry.createMenuItem("CMD_SORTASCENDING");
		JMenuItem itemDescending = registry.createMenuItem("CMD_SORTDESCENDING");
		// This local shadows the target field, so the lines below use the image.
		DicomImage target = this.target.getDicomImage();
		
		itemAscending.putClientProperty("seriesuid", target.seriesInstanceUid);
		itemDescending.putClientProperty("seriesuid", target.seriesInstanceUid);
			
		Series srs = viewer.getDataAccess().getDicomDataModel().getSeriesByUid(target.seriesInstanceUid);
	
		// A series with sort order 1 is offered descending; any other order, or a series not
		// found, is offered ascending.
		if (srs != null && srs.getSortOrder()==1)
		{
			add(itemDescending);					
		}
		else
		{
			add(itemAscending);
		}			
	}
	
	/**
	 * Adds a time-series check item and a submenu with one SortAction per non-deprecated
	 * time-series filter criterion. Each action is registered before its item is looked up by the
	 * action's command key.
	 */
	protected void addTimeSeriesMenu()
	{		
		ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
		
		JCheckBoxMenuItem itemFixPosition = registry.createCheckBoxMenuItem("CMD_CREATE_TIME_SERIES");		
		add(itemFixPosition);
		
		JMenu criteriaMenu = registry.createMenu("CMD_CREATE_TIME_SERIES_WITH_CRITERION");
		for (Criterion c : getCriteriaDataList().getByTypeWithoutDeprecated(CriterionType.TIMESERIES_FILTER,true))
		{
			SortAction action = new SortAction(c, viewer.getViewerContext());
			registry.register(action);
			JMenuItem criterionItem = registry.createMenuItem(action.getCommandKey());
			criteriaMenu.add(criterionItem);
		}
		add(criteriaMenu);
	}
	
	protected CriteriaDataList getCriteriaDataList()
	{
		return CriteriaDataHolder.getInstance().getDataList();
	}
	
	/**
	 * Builds the split submenu, only for views that are not split and not mouse-triggered. It is
	 * attached only if at least one entry was added.
	 */
	protected void addSplitMenu()
	{		
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
		JMenuItem itemSplit = reg.createMenuItem("CMD_SPLITVIEWLINK");
		JMenuItem itemSplitCard = reg.createMenuItem("CMD_SPLITCARDIOS");
		JMenuItem itemSplitSeqs = reg.createMenuItem("CMD_SPLITSEQUENCES");
		
		JMenuItem itemSplitAnat = reg.createMenuItem("CMD_SPLITVIEWLINKANATOMIC");
		JMenuItem itemSplitCardAnat = reg.createMenuItem("CMD_SPLITCARDIOSANATOMIC");
		JMenuItem itemSplitSeqsAnat = reg.createMenuItem("CMD_SPLITSEQUENCESANATOMIC");
				
		JMenuItem itemSplitOnly = reg.createMenuItem("CMD_SPLITONLY");
		JMenuItem itemSplitOnlyCard = reg.createMenuItem("CMD_SPLITONLYCARDIOS");
		JMenuItem itemSplitOnlySeqs = reg.createMenuItem("CMD_SPLITONLYSEQUENCES");
								
		boolean isAdded = false;
		
		JMenu splitMenu = new JMenu(reg.getResourceManager().getResourceString("menu_split"));
		splitMenu.setToolTipText(reg.getResourceManager().getResourceString("menu_split_TT"));
		ComponentNamer.setMenuItemName(splitMenu, "menu_split");
		
		if (!target.isSplitView() && !target.isMouseTrigger())
		{
			// A null modality counts as "", which matches neither the fixed groups nor a specific
			// filter value.
			String type = (target.getDicomImage().modality != null ? target.getDicomImage().modality : "");
			
			// MR and CT get nine fixed commands in three groups: plain, cardio and sequences, each
			// as split-only, linked and anatomic.
			if (type.equals("MR") || type.equals("CT"))
			{
				isAdded = true;
				splitMenu.add(itemSplitOnly);
				splitMenu.add(itemSplit);
				splitMenu.add(itemSplitAnat);
				
				splitMenu.addSeparator();			
				
				splitMenu.add(itemSplitOnlyCard);
				splitMenu.add(itemSplitCard);
				splitMenu.add(itemSplitCardAnat);

				splitMenu.addSeparator();			
				
				splitMenu.add(itemSplitOnlySeqs);
				splitMenu.add(itemSplitSeqs);
				splitMenu.add(itemSplitSeqsAnat);			
			}
			
			splitMenu.addSeparator();
			
			String strLink = reg.getResourceManager().getResourceString("SPLIT_LINK");
			String strLinkOrdered = reg.getResourceManager().getResourceString("SPLIT_LINK_ORDERED");
			
			Vector mdls = viewer.getViewerContext().getElements();
			
			if(mdls != null && mdls.size() != 0)
			{
				int pos = 0;
				
				for(int i = 0; i < mdls.size(); i++)
				{
					SeriesTagFilter mdl = (SeriesTagFilter) mdls.get(i);
					
					// Each tag filter whose value is "*" or equals the modality gets three
					// entries: plain, linked, and linked ordered. These correspond to the
					// SelectSeriesAction flag pairs false/false, true/false and true/true.
					if(mdl.getValue().equals("*") || mdl.getValue().equals(type))
					{
						// The separator goes before each filter group except the first one when no
						// fixed group exists. For example, a US image with one "*" filter shows
						// just that filter's three entries.
						if(isAdded || pos > 0)
						{
							splitMenu.addSeparator();
						}
						
						JMenuItem itemSplitLink = new JMenuItem(mdl.getName());
						itemSplitLink.addActionListener(new SelectSeriesAction(mdl, false, false, viewer.getViewerContext()));
						splitMenu.add(itemSplitLink);
						itemSplitLink = new JMenuItem(mdl.getName() + " " + strLink);
						itemSplitLink.addActionListener(new SelectSeriesAction(mdl, true, false, viewer.getViewerContext()));
						splitMenu.add(itemSplitLink);
						
						itemSplitLink = new JMenuItem(mdl.getName() + " " + strLinkOrdered);
						itemSplitLink.addActionListener(new SelectSeriesAction(mdl, true, true, viewer.getViewerContext()));
						splitMenu.add(itemSplitLink);
						
						pos++;
						isAdded = true;
					}
				}
			}
		}
		
		if (isAdded)
		{
			add(splitMenu);
		}
	}

	/**
	 * Added only when the investigative-attribute flag is on; the item carries the selected image
	 * under the dinfo client property.
	 */
	protected void addInvestAttrItem()
	{
		if (TreeConstants.SHOW_INVESTIGATIVE_ATTRIBUTES)
		{
			JMenuItem item = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS).createMenuItem("CMD_SHOWINVESTATTR");
			item.putClientProperty("dinfo", getSelectedImage());
			add(item);
		}
	}

	/**
	 * The check item's action is selected when the viewing section uses inverted windowing and is
	 * disabled for cine and volume views; the state is set on the action, not on the item.
	 */
	protected void addMammoLocatorItem()
	{
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
		JCheckBoxMenuItem itemInvert = reg.createCheckBoxMenuItem("CMD_MENUVIEWMAMMOLOCATOR");
		BaseAction action = reg.getAction("CMD_MENUVIEWMAMMOLOCATOR");
		action.setSelected(selection.getViewingSection().isInvertedWindowing());
		
		action.setEnabled(!target.isCineView() && !target.isVolumeView());
		
		add(itemInvert);
	}
	
	/**
	 * Requires the tomosynthesis license, a tomosynthesis view and an image marked as
	 * tomosynthesis. The item's selection mirrors whether focus is allowed and is set after it is
	 * added.
	 */
	protected void addTomoIndicatorItem()
	{
		if(!LicenseManager.getInstance().isTomosynthesisLicensed())
		{
			return;
		}
		
		if(target.isTomosynthesisView())
		{
			JCheckBoxMenuItem itemF = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS).createCheckBoxMenuItem("CMD_MENUVIEWTOMOSYNTHESISPOSITIONINDICATOR");				
			DicomImage dImg = getSelectedImage();
			if (dImg.getImageStateModel().getDicomInformation().isTomosynthesis() && LicenseManager.getInstance().isTomosynthesisLicensed() && itemF != null)
			{
				if(target.isTomosynthesisView())
				{
					add(itemF);
					itemF.setSelected(selection.getViewingSection().isFocusAllowed());
				}
			}
		}		
	}
	
	/**
	 * Only the CMD_SYNCPANZOOMIMGPLANES command gets its state from the workspace; any command is
	 * added only outside mouse triggers and single views.
	 */
	protected void addSyncPanZoomItem(String command)
	{
		JCheckBoxMenuItem itemF = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS).createCheckBoxMenuItem(command);
		WorkspaceModel vm = viewer.getImageWorkspace().getWorkspaceModel();
		
		if (itemF != null && "CMD_SYNCPANZOOMIMGPLANES".equals(command))
		{
			itemF.setSelected(vm.isSyncPanZoom());
		}
		
		if (!target.isMouseTrigger() && !target.isSingleView())
		{
			add(itemF);
		}
	}
	
	/**
	 * The two scroll-sync commands map to the plane and position flags of the workspace; other
	 * commands keep their default state.
	 */
	protected void addSyncScrollItem(String command)
	{
		JCheckBoxMenuItem itemF = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS).createCheckBoxMenuItem(command);
		WorkspaceModel vm = viewer.getImageWorkspace().getWorkspaceModel();
		
		if (itemF != null)
		{
			if ("CMD_SYNCSCROLLIMGPLANES".equals(command))
			{
				itemF.setSelected(vm.isSyncScrollPlanes());
			}
			else if ("CMD_SYNCSCROLLIMGPOSITION".equals(command))
			{
				itemF.setSelected(vm.isSyncScrollPosition());
			}			
		}
		
		if (!target.isMouseTrigger() && !target.isSingleView())
		{
			add(itemF);
		}
	}
	
	/**
	 * Only CMD_SYNCLINKEDWINDOWING is preset, from the workspace's linked-windowing flag; the same
	 * view conditions decide whether it is added.
	 */
	protected void addSyncWindowingItem(String command)
	{
		JCheckBoxMenuItem itemF = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS).createCheckBoxMenuItem(command);
		WorkspaceModel vm = viewer.getImageWorkspace().getWorkspaceModel();
		
		if (itemF != null)
		{
			if ("CMD_SYNCLINKEDWINDOWING".equals(command))
			{
				itemF.setSelected(vm.isSyncLinkedWindowing());
			}
		}
		
		if (!target.isMouseTrigger() && !target.isSingleView())
		{
			add(itemF);
		}
	}
	
	/**
	 * Offered only when the selected viewing section has more than one viewport. A locked
	 * selection gets clear-all, and an unlocked one gets set-all.
	 */
	protected void addLockItems()
	{
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
		JMenuItem itemClearAll = reg.createMenuItem("CMD_MENUCLEARALLLOCKED");		
		JMenuItem itemSetAll = reg.createMenuItem("CMD_MENUSETALLLOCKED");
				
		if(selection.getViewingSection().getViewportModels().size() > 1)
		{
			if(selection.isLocked())
			{
				add(itemClearAll);
			}
			else
			{
				add(itemSetAll);			
			}
		}
	}
	
	/**
	 * The configurator entry and its trailing separator are added only when isDvLicense is false.
	 */
	protected void addConfiguratorItem()
	{					
		if (!LicenseManager.getInstance().isDvLicense())
		{
			ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_FUNCTION_PANEL);		
			add(reg.createMenuItem("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN"));
			addSeparator();
		}
	}
	
	/**
	 * Adds the two clipping check items from the VRT registry, followed by a separator.
	 */
	protected void addClippingItems()
	{
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VRT);		
		add(reg.createCheckBoxMenuItem("CMD_VRT_ENABLEFREEHANDCLIPPING"));		
		add(reg.createCheckBoxMenuItem("CMD_VRT_SHOWCLIPPINGBOX"));
		addSeparator();
	}
	
	/**
	 * Needs an image in the active viewport and a rendering registered for its series; otherwise
	 * nothing is added.
	 */
	protected void addVolumePresetsMenu()
	{
		DicomImage img = target.getActiveViewport().getDicomInformation();
		if(img == null) 
		{
			return;
		}
		if(ObjectRegistry.getInstance().getRendering(img.seriesInstanceUid) == null)
		{
			return;
		}
		
		ResourceActionRegistry reg = ResourceManager.getRegistry(ResourceKey.VB_VRT);		
		IconResourceManager rs = ResourceManager.getRegistry(ResourceKey.VB_VRT_MESSAGES).getResourceManager();
		JMenu presetsMenu = new JMenu(rs.getResourceString("LABEL_VOLUME_RENDERING_PRESETS"));
		String modality = img.modality;
		// Preset names depend on the modality. Each becomes an ActivateFunctionAction that is
		// selected when it is the active preset, registered, and then looked up as a radio item
		// under its preset name.
		String[] presets = PresetParser.getPresetNames(modality);
		for (int i = 0; i < presets.length; i++)
		{
			String preset = presets[i];
			ActivateFunctionAction action = new ActivateFunctionAction(viewer, target, preset);
			action.setSelected(action.isActivePreset());
			reg.register(action);
			presetsMenu.add(reg.createRadioMenuItem(preset));			
		}
		addSeparator();
		add(presetsMenu);
	}
	
	private void addLayoutItems(JMenu parent)
	{		
		// The layout list comes from the shared layout manager, in its own order.
		List layouts = ViewingSectionLayoutManager.getInstance().getLayouts();	
				
		ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.VB_VIEWER_LAYOUT);
		// At most the first eight layouts are considered; with 12 layouts, positions 0 through 7
		// are checked. Layouts without a registered command are skipped, so fewer than eight items
		// can result.
		int max = Math.min(8, layouts.size());
		
			for (int i = 0; i < max; i++)
			{
				Layout2 layout = (Layout2) layouts.get(i);
				String commandName = LayoutCommands.commandName(layout);
				if (registry.hasAction(commandName))
				{
					JMenuItem item = registry.createPopupItem(commandName);
					// The item text is replaced by the layout's own name.
					item.setText(layout.getName());
					parent.add(item);
				}
			}					
	}
}
