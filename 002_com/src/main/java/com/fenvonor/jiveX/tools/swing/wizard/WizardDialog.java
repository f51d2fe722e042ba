/*
 * Builds a wizard dialog with a white info strip at the top, a card stack of pages in the middle
 * and a Previous/Next/Finish/Cancel button bar at the bottom. Subclasses register pages by name
 * with addPage, then call updateWizard, which shows the page named by getFirstPage and sizes the
 * dialog. Each button press runs an action kept in the action bag. Previous and Next first save
 * the current page, then ask the subclass for the neighbouring page name and switch both card
 * layouts to it. updateButtons recomputes which actions are enabled from canFinish, the neighbour
 * names and the current page's filled-out state, and pages call it back when their data changes.
 */
package com.fenvonor.jiveX.tools.swing.wizard;

import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.models.actionbag.ActionBag;
import com.fenvonor.tools.swing.models.actionbag.ActionBagGUIFactory;
import com.fenvonor.tools.swing.models.all.ModelViewAccess;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.swing.views.VisusButton;
import com.fenvonor.jiveX.tools.swing.wizard.resources.WizardResources;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorAdapter;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public abstract class WizardDialog extends VisusJDialog implements WizardResources
{
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the action bag behind the four buttons and the wizard resources, and is destroyed in
	 * dispose.
	 */
	private final ModelViewAccess modelViewAccess;
	/**
	 * The title listener currently registered with the global locale selector, kept so it can be
	 * removed when replaced and on dispose.
	 */
	private TitleLocaleSelectorAdapter titleListener;

	protected final Logger logger;
	/**
	 * Stays 0 until Finish saves successfully, when it becomes 1; Cancel sets it back to 0.
	 * Callers read it through getReturnCode once the dialog is hidden.
	 */
	protected int returnCode = 0;

	/**
	 * Maps page name to WizardPage. The same names are the card keys in both panelInfo and
	 * panelPages, so all three must stay in step.
	 */
	private final Map mapPages;
	/**
	 * Name of the shown page, null until the first showPage; saveChanges does nothing while it is
	 * null.
	 */
	private String currentPage;

	private VisusJPanel panelInfo;
	private VisusJPanel panelPages;
	private VisusJPanel panelButtonBar = null;

	private CardLayout cardInfo;
	private CardLayout cardPages;

	private VisusButton buttonPrevious;
	private VisusButton buttonNext;
	private VisusButton buttonFinish;
	private VisusButton buttonCancel;


	public WizardDialog (Frame owner, boolean modal, String loggerID)
	{
		super (owner, modal);

		modelViewAccess = new ModelViewAccess (WizardResources.class, "lang/WizardResources", false);
		mapPages = new HashMap ();

		logger = LoggerFactory.getInstance (loggerID);
		this.setHasUIScalingAdapter (true);
		// Runs after modelViewAccess is assigned because the lazy button getters it triggers read
		// the action bag from it.
		initialize ();
	}

	private final void initialize ()
	{
		VisusJPanel panel = new VisusJPanel (new CezanneBorderLayout ());

		panel.add (this.getPanelInfo (), BorderLayout.CENTER);
		panel.add (new JSeparator (JSeparator.HORIZONTAL), BorderLayout.SOUTH);

		this.getContentPane ().add (BorderLayout.NORTH, panel);
		this.getContentPane ().add (BorderLayout.CENTER, this.getPagesPanel () );
		this.getContentPane ().add (BorderLayout.SOUTH, this.getPanelButtonBar () );
	}

	/**
	 * Lazily creates the info card panel. addPage copies its white background and black foreground
	 * onto every info card, so all pages match.
	 */
	private final VisusJPanel getPanelInfo ()
	{
		if (panelInfo == null)
		{
			cardInfo = new CardLayout ();
			panelInfo = new VisusJPanel (cardInfo);
			panelInfo.setBackground (Color.WHITE);
			panelInfo.setForeground (Color.BLACK);
		}

		return panelInfo;
	}

	private final VisusJPanel getPagesPanel ()
	{
		if (panelPages == null)
		{
			cardPages = new CardLayout ();
			panelPages = new VisusJPanel (cardPages);
		}

		return panelPages;
	}

	private final VisusJPanel getPanelButtonBar ()
	{
		if (panelButtonBar == null)
		{
			VisusJPanel panelButtons = new VisusJPanel (new CezanneFlowLayout (FlowLayout.TRAILING, 5, 5));
			panelButtons.add (this.getButtonPrevious ());
			panelButtons.add (this.getButtonNext ());
			panelButtons.add (this.getButtonFinish ());
			panelButtons.add (this.getButtonCancel ());

			panelButtonBar = new VisusJPanel (new CezanneBorderLayout ());
			panelButtonBar.add (new JSeparator (JSeparator.HORIZONTAL), BorderLayout.NORTH);
			panelButtonBar.add (panelButtons, BorderLayout.CENTER);
		}

		return panelButtonBar;
	}

	private final VisusButton getButtonPrevious ()
	{
		if (buttonPrevious == null)
		{
			ActionBagGUIFactory gui = modelViewAccess.getActionBagGUIFactory ();
			ActionBag ab = modelViewAccess.getActionBag ();

			// The action is registered under the key before the factory is asked for a button with
			// the same key. updateButtons later enables or disables the button through this
			// action; the other three getters follow the same pattern.
			ab.addAction (new VisusAction("WizardDialog.button.previous")
			{
				private static final long serialVersionUID = 1L;

				public void actionPerformed (ActionEvent event)
				{
					WizardDialog.this.actionPrevious ();
				}
			});

			buttonPrevious = gui.createButton ("WizardDialog.button.previous");
		}

		return buttonPrevious;
	}

	private final VisusButton getButtonNext ()
	{
		if (buttonNext == null)
		{
			ActionBagGUIFactory gui = modelViewAccess.getActionBagGUIFactory ();
			ActionBag ab = modelViewAccess.getActionBag ();

			ab.addAction (new VisusAction ("WizardDialog.button.next")
			{
				private static final long serialVersionUID = 1L;

				public void actionPerformed (ActionEvent event)
				{
					WizardDialog.this.actionNext ();
				}
			});

			buttonNext = gui.createButton ("WizardDialog.button.next");
		}

		return buttonNext;
	}

	private final VisusButton getButtonFinish ()
	{
		if (buttonFinish == null)
		{
			ActionBagGUIFactory gui = modelViewAccess.getActionBagGUIFactory ();
			ActionBag ab = modelViewAccess.getActionBag ();

			ab.addAction (new VisusAction ("WizardDialog.button.finish")
			{
				private static final long serialVersionUID = 1L;

				public void actionPerformed (ActionEvent event)
				{
					WizardDialog.this.actionFinish ();
				}
			});

			buttonFinish = gui.createButton ("WizardDialog.button.finish");
		}

		return buttonFinish;
	}

	private final VisusButton getButtonCancel ()
	{
		if (buttonCancel == null)
		{
			ActionBagGUIFactory gui = modelViewAccess.getActionBagGUIFactory ();
			ActionBag ab = modelViewAccess.getActionBag ();

			ab.addAction (new VisusAction ("WizardDialog.button.cancel")
			{
				private static final long serialVersionUID = 1L;

				public void actionPerformed (ActionEvent event)
				{
					WizardDialog.this.actionCancel ();
				}
			});

			buttonCancel = gui.createButton ("WizardDialog.button.cancel");
		}

		return buttonCancel;
	}

	/**
	 * Releases resources in order: the action bag holder, the title listener on the global locale
	 * selector, each registered page's own dispose, and then the window itself.
	 */
	public void dispose ()
	{
		modelViewAccess.destroy ();

		if (titleListener != null)
		{
			LocaleSelector.getLocaleSelector ().removeLocaleSelectorListener (titleListener);
		}

		Collection pages = mapPages.values ();
		for (Iterator iterator = pages.iterator (); iterator.hasNext ();)
		{
			WizardPage page = (WizardPage) iterator.next ();
			if (page != null)
			{
				page.dispose ();
			}
		}

		super.dispose ();
	}

	/**
	 * The current page is saved before success is recorded. If saving throws, returnCode keeps its
	 * old value and the dialog stays visible; the error is only logged.
	 */
	protected void actionFinish ()
	{
		try
		{
			saveChanges ();
			returnCode = 1;
			this.setVisible (false);
		}
		catch (Exception e)
		{
			logger.error ("Failed to finish the dialog!", e);
		}
	}

	/**
	 * Does not call saveChanges, so edits on the current page are not passed on.
	 */
	protected void actionCancel ()
	{
		try
		{
			returnCode = 0;
			this.setVisible (false);
		}
		catch (Exception e)
		{
			logger.error ("Failed to cancel the dialog!", e);
		}
	}

	/**
	 * The current page is saved before moving so its edits are kept. A null previous name leaves
	 * the dialog on the same page.
	 */
	protected void actionPrevious ()
	{
		try
		{
			saveChanges ();

			String prev = getPreviousPage ();
			if (prev != null)
			{
				showPage (prev);
			}
		}
		catch (Exception e)
		{
			logger.error ("Failed to switch to previews page!", e);
		}
	}

	/**
	 * Same flow as actionPrevious; showPage then refreshes the buttons for the new page.
	 */
	protected void actionNext ()
	{
		try
		{
			saveChanges ();

			String next = getNextPage ();
			if (next != null)
			{
				showPage (next);
			}
		}
		catch (Exception e)
		{
			logger.error ("Failed to switch to the next page!", e);
		}
	}

	/**
	 * A name that is already registered is ignored, so the first page added under it wins. The
	 * page's info label, or an empty label when it returns null, sits in its own grid-bag panel
	 * with 10-pixel insets and fills the cell. It is recoloured to match panelInfo and added to
	 * the info cards under the same name as the page card.
	 */
	protected final void addPage (String name, WizardPage page)
	{
		if (!mapPages.containsKey (name))
		{
			JPanel pInfo = new JPanel (new CezanneGridBagLayout ());
			JLabel text = page.getPageInfoText ();
			// The back-link lets the page's fireDataChangedEvent call updateButtons.
			page.setWizard (this);
			if (text == null)
			{
				text = new JLabel ();
			}

			pInfo.setBackground (this.getPanelInfo ().getBackground ());
			pInfo.setForeground ( this.getPanelInfo ().getForeground ());
			text.setBackground (this.getPanelInfo ().getBackground ());
			text.setForeground (this.getPanelInfo ().getForeground ());

			GridBagConstraints cons = new GridBagConstraints ();
			cons.insets = new Insets (10, 10, 10, 10);
			cons.fill = GridBagConstraints.BOTH;
			cons.anchor = GridBagConstraints.NORTHWEST;
			cons.weightx = 1.0;
			cons.weighty = 1.0;
			pInfo.add (text, cons);

			this.getPanelInfo ().add (name, pInfo);
			this.getPagesPanel ().add (name, page);
			mapPages.put (name, page);
		}
	}

	/**
	 * Call this after all addPage calls: it shows the first page and packs the dialog, so the card
	 * panels take the size of their largest card. It throws if getFirstPage returns null or a name
	 * that was never added, for example "start" when only "intro" was registered.
	 */
	protected final void updateWizard () throws IllegalArgumentException
	{
		String first = getFirstPage ();

		if (first != null && mapPages.containsKey (first))
		{
			showPage (first);

			updateButtons ();

			this.pack ();
		}
		else
		{
			throw new IllegalArgumentException ("Invalid first wizard page! Page: " + first);
		}
	}

	/**
	 * Replaces any earlier title listener so at most one stays registered. The title changes only
	 * when the selected locale changes, not during this call.
	 */
	protected final void setLocaleSelectorTitle (ModelViewAccessInterface modelViewAccess, String key)
	{
		if (titleListener != null)
		{
			LocaleSelector.getLocaleSelector ().removeLocaleSelectorListener (titleListener);
		}

		titleListener = new TitleLocaleSelectorAdapter (modelViewAccess, key);
		LocaleSelector.getLocaleSelector ().addLocaleSelectorListener (titleListener);
	}

	/**
	 * Previous is enabled when getPreviousPage is non-null. When there is no next page, Next is
	 * disabled and Finish becomes the Enter default; otherwise Next follows the current page's
	 * isFilledOut and becomes the default. Finish follows canFinish whatever the position, so a
	 * subclass may allow finishing early. A current page must exist whenever getNextPage is
	 * non-null.
	 */
	protected final void updateButtons ()
	{
		ActionBag ab = modelViewAccess.getActionBag ();
		VisusAction action;

		boolean finish = canFinish ();
		String next = getNextPage ();
		String prev = getPreviousPage ();

		action = ab.getAction ("WizardDialog.button.previous");
		action.setEnabled ((prev != null ? true : false));

		if (next == null)
		{
			action = ab.getAction ("WizardDialog.button.next");
			action.setEnabled (false);

			getRootPane ().setDefaultButton (getButtonFinish ());
		}
		else
		{
			WizardPage page = (WizardPage)mapPages.get (currentPage);

			action = ab.getAction ("WizardDialog.button.next");
			action.setEnabled (page.isFilledOut ());

			getRootPane ().setDefaultButton (getButtonNext ());
		}

		action = ab.getAction ("WizardDialog.button.finish");
		action.setEnabled (finish);
	}

	/**
	 * The name must have been added. The page refreshes its view and re-checks its filled-out
	 * state before it is shown. currentPage is set before updateButtons so the Next check reads
	 * the new page.
	 */
	private final void showPage (String pageName)
	{
		WizardPage page = (WizardPage)mapPages.get (pageName);

		page.updateView ();
		page.fireDataChangedEvent ();

		this.cardPages.show (panelPages, pageName);
		this.cardInfo.show (panelInfo, pageName);
		page.requestFocusInWindow ();

		this.currentPage = pageName;

		updateButtons ();
	}

	/**
	 * Both checks are null-safe, so this does nothing before the first page is shown or when the
	 * current name is not in the map.
	 */
	private final void saveChanges ()
	{
		if (currentPage != null)
		{
			WizardPage page = (WizardPage)mapPages.get (currentPage);
			if (page != null)
			{
				page.saveChanges ();
			}
		}
	}

	protected final String getCurrentPageName ()
	{
		return currentPage;
	}

	protected final WizardPage getCurrentPage ()
	{
		return (WizardPage)mapPages.get (currentPage);
	}

	public int getReturnCode ()
	{
		return returnCode;
	}


	/**
	 * These hooks take no argument, so the page answers must come from the wizard's state, such as
	 * getCurrentPageName. A null name means there is no neighbour in that direction.
	 */
	protected abstract boolean canFinish ();

	protected abstract String getFirstPage ();

	protected abstract String getNextPage ();

	protected abstract String getPreviousPage ();



	/**
	 * On each locale change it looks up the stored key and sets the result as the dialog title. A
	 * null resource access, a null string or any error from the lookup leaves the title unchanged.
	 */
	private class TitleLocaleSelectorAdapter extends LocaleSelectorAdapter
	{
		private final ModelViewAccessInterface modelViewAccess;
		private final String key;


		public TitleLocaleSelectorAdapter (ModelViewAccessInterface modelViewAccess, String key)
		{
			this.modelViewAccess = modelViewAccess;
			this.key = key;
		}

		public void selectedLocaleChanged (LocaleSelectorEvent event)
		{
			if (modelViewAccess != null)
			{
				try
				{
					String text = modelViewAccess.getResourceString (key);
					if (text != null)
					{
						WizardDialog.this.setTitle (text);
					}
				}
				catch (Throwable e)
				{}
			}
		}
	}
}
