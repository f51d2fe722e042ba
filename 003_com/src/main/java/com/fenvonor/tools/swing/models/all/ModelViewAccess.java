package com.fenvonor.tools.swing.models.all;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.swing.localeselect.util.SupportedLocaleSetter;
import com.fenvonor.tools.swing.models.actionbag.ActionBag;
import com.fenvonor.tools.swing.models.actionbag.ActionBagGUIFactory;
import com.fenvonor.tools.swing.models.actionbag.ActionBagLocalizer;
import com.fenvonor.tools.swing.models.actionbag.KeyStrokeAccelerator;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBag;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagLocalizer;
import com.fenvonor.tools.swing.views.VisusButton;
import com.fenvonor.tools.swing.views.label.VisusLabel;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Component;
import java.awt.Container;
import java.util.Locale;

import javax.swing.JComponent;

/**
 * The bags, localizers and factories are created lazily on first access, and all of them share one
 * ResourceInterface built from baseClass and resourcePath.
 */
public class ModelViewAccess implements ModelViewAccessInterface
{
	/**
	 * <code>ActionBag</code> with all actions.
	 */
	protected ActionBag actionBag = null;

	/**
	 * Resource bundle name for {@link ActionBagLocalizer} 
	 * to localize <code>actionBag</code>.
	 */
	protected String resourcePath = null;

	/**
	 * Class with which the <code>resourcePath</code>
	 * is interpreted.
	 */
	protected Class baseClass;

	/**
	 * Responsible for the <code>actionBag</code> translations.
	 */
	protected ActionBagLocalizer actionbagLocalizer = null;

	/**
	 * For generating the GUI components from the Actions
	 * of the <code>actionBag</code>.
	 */
	protected ActionBagGUIFactory actionBagGUIFactory = null;

	/**
	 * General interface for receiving resources ({@link ResourceInterface})
	 */
	protected ResourceInterface resourceInterface = null;

	/**
	 * For managing all {@link LabelModel} objects.
	 * Falls <code>null</code>
	 * wird es erst durch zugriff auf {@link #getLabelBag()} erzeugt.
	 */
	protected LabelBag labelBag = null;

	/**
	 * For localizing the provided {@link #labelBag}.
	 * It uses the same resources as {@link #actionbagLocalizer}
	 * ({@link LabelBagLocalizer#setResourceInterface(ResourceInterface)}).
	 */
	protected LabelBagLocalizer labelBagLocalizer = null;

	/**
	 * Factory for generating the GUI components from the Models of the
	 * {@link #labelBag}.
	 */
	protected LabelBagGUIFactory labelBagGUIFactory = null;

	/**
	 * Manages the <code>KeyStrokes</code> for the actions
	 * in <code>Actionbag</code>.
	 */
	protected KeyStrokeAccelerator keyStrokeAccelerator = null;

	/**
	 * Creates a new <code>ModelViewAccess</code> object.
	 * @param baseClass the original class, the <code>resPath</code> parameter
	 * is relative to.
	 * @param resPath for the resource bundle to be used with
	 * class <code>ActionBagLocalizer</code>.
	 * @param adjustSupportedLocales If <code>true</code> then the locales of
	 * the <code>resPath</code> parameter are added to the supported locales
	 * in class <code>LocaleSelector</code>.
	 */
	public ModelViewAccess(
		Class baseClass,
		String resPath,
		boolean adjustSupportedLocales)
	{
		// When baseClass is null, the runtime class is used, so resourcePath resolves relative to
		// the subclass.
		this.baseClass = baseClass != null ? baseClass : getClass();
		this.resourcePath = resPath;

		// This step reads baseClass and resourcePath, so it must run after both are assigned.
		if (adjustSupportedLocales)
		{
			adjustSupportedLocales();
		}
	}

	/**
	 * Fields are only released here. A getter called afterwards builds fresh objects, now with
	 * null baseClass and resourcePath.
	 */
	public void destroy()
	{
		this.resourcePath = null;
		this.baseClass = null;

		// The accelerator was given the actionBag, so it is released before the bag is destroyed.
		if (keyStrokeAccelerator != null)
		{
			keyStrokeAccelerator.destructor();
			keyStrokeAccelerator = null;
		}

		if (this.actionBagGUIFactory != null)
		{
			this.actionBagGUIFactory = null;
		}
		if (this.actionbagLocalizer != null)
		{
			this.actionbagLocalizer.destructor();
			this.actionbagLocalizer = null;
		}
		if (this.actionBag != null)
		{
			this.actionBag.destructor();
			this.actionBag = null;
		}
		if (this.labelBagGUIFactory != null)
		{
			this.labelBagGUIFactory = null;
		}
		if (this.labelBagLocalizer != null)
		{
			this.labelBagLocalizer.destructor();
			this.labelBagLocalizer = null;
		}
		if (this.labelBag != null)
		{
			this.labelBag.destructor();
			this.labelBag = null;
		}

		if (resourceInterface != null)
		{
			this.resourceInterface = null;
		}
	}

	/**
	 * Analyzes the locales that belong to the resource bundle
	 * and adds them to the supported locales in class <code>LocaleSelector</code>.
	 */
	private void adjustSupportedLocales()
	{
		// Init supported locales:
		LocaleSelector ls = LocaleSelector.getLocaleSelector();
		// English is always added, whether or not the bundle has an English variant.
		ls.addSupportedLocale(Locale.ENGLISH);
		Locale[] loca =
			SupportedLocaleSetter.getMatchingLocales(
				null,
				baseClass,
				this.resourcePath);
		for (int i = 0; i < loca.length; i++)
		{
			ls.addSupportedLocale(loca[i]);
		}
	}

	@Override
	public ActionBag getActionBag()
	{
		if (actionBag == null)
		{
			actionBag = new ActionBag();
			// The localizer is created together with the bag, so every bag handed out here is
			// localized. This call may also build the ResourceInterface.
			this.actionbagLocalizer =
				new ActionBagLocalizer(
					actionBag,
					getResourceInterface());
		}
		return actionBag;
	}

	@Override
	public void setKeyStrokeAcceleratorComponent(JComponent root)
	{
		if (keyStrokeAccelerator == null)
		{
			// A null root before the first real component is ignored. Once the accelerator exists,
			// null is passed on to setComponent.
			if (root == null)
				return;

			keyStrokeAccelerator = new KeyStrokeAccelerator();
			keyStrokeAccelerator.setActionBag(getActionBag());
		}
		keyStrokeAccelerator.setComponent(root);
	}

	@Override
	public ActionBagGUIFactory getActionBagGUIFactory()
	{
		if (actionBagGUIFactory == null)
		{
			actionBagGUIFactory = new ActionBagGUIFactory(getActionBag());
		}
		return actionBagGUIFactory;
	}

	@Override
	public LabelBag getLabelBag()
	{
		if (labelBag == null)
		{
			// As with the action bag, the label bag and its localizer are created together and
			// share the same ResourceInterface.
			labelBag = new LabelBag();
			
			labelBagLocalizer = new LabelBagLocalizer();
			labelBagLocalizer.setResourceInterface(
				this.getResourceInterface());
			labelBagLocalizer.setLabelBag(labelBag);

		}
		return labelBag;
	}

	@Override
	public LabelBagGUIFactory getLabelBagGUIFactory()
	{
		if (labelBagGUIFactory == null)
		{
			labelBagGUIFactory = new LabelBagGUIFactory(getLabelBag());
		}
		return labelBagGUIFactory;
	}


	@Override
	public ResourceInterface getResourceInterface()
	{
		if (resourceInterface == null)
		{
			// The interface is built once from the values at that moment. Later changes to
			// baseClass or resourcePath have no effect on it.
			this.resourceInterface =
				new ResourceBundleResourceImpl(baseClass, resourcePath);
		}
		return resourceInterface;
	}

	@Override
	public String getResourceString(String key)
	{
		String s = getResourceInterface().getResourceString(key);
		// The result is never null. A missing key "save" yields "<<< save >>>", which shows the
		// gap visibly in the GUI.
		if (s == null)
		{
			// sehr unwahrscheinlich, da die Resource ja schon geladen,
			// da die Actions angefertigt wurden.
			// Dann wohl totaler Systemfehler -> Notbremse
			s = "<<< " + key + " >>>";
		}
		return s;
	}

	/**
	 * Der View wird mit den Daten des Modells initialisiert, indem
	 * der <code>container</code> rekursiv gespiegelt wird. Falls die Komponenten
	 * ein Namenszuordnung haben (<code>VisusButton</code>s oder
	 * <code>VisusLabel</code>s anhand des Namens), erhalten sie
	 * entsprechende Aktionen zugeordnet.
	 */
	@Override
	public void updateView(Container container)
	{
		// A named VisusButton or VisusLabel is updated, and its children are not visited. Every
		// other Container is searched recursively.
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			Component comp = container.getComponent(i);
			String resKey = comp.getName();
			boolean isDone = false;
			// Components whose name StringTool.isDefined rejects are only searched for children.
			if (StringTool.isDefined(resKey))
			{
				if (comp instanceof VisusButton)
				{
					getActionBagGUIFactory().updateButton(
						(VisusButton) comp,
						resKey);
					isDone = true;
				}
				else if (comp instanceof VisusLabel)
				{
					getLabelBagGUIFactory().updateLabel(
						(VisusLabel) comp,
						resKey);
					isDone = true;
				}

			}
			if (!isDone)
			{
				if (comp instanceof Container)
				{
					updateView((Container) comp);
				}
			}
		}
	}

}
