/*
 * Gives Swing views lazy, shared access to an action bag, a label bag, their localizers and GUI
 * factories, all reading one resource bundle given by baseClass and resourcePath. Each getter
 * builds its object on first use and caches it in a field, so later calls return the same
 * instance. A localizer is created with its bag and bound to the same resource interface.
 * updateView walks a container tree and passes named VisusButtons and VisusLabels to the matching
 * factory, keyed by component name. destroy runs the destructors of the built objects and drops
 * all references; the constructor can register supported locales.
 */
package com.fenvonor.jiveX.tools.swing.actions.all;

import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBag;
import com.fenvonor.tools.swing.models.actionbag.ActionBagGUIFactory;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagLocalizer;
import com.fenvonor.tools.swing.models.actionbag.KeyStrokeAccelerator;
import com.fenvonor.jiveX.tools.swing.actions.label.labelbag.LabelBag;
import com.fenvonor.jiveX.tools.swing.actions.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.jiveX.tools.swing.actions.label.labelbag.LabelBagLocalizer;
import com.fenvonor.tools.swing.localeselect.util.SupportedLocaleSetter;
import com.fenvonor.jiveX.tools.swing.views.VisusButton;
import com.fenvonor.jiveX.tools.swing.views.labels.VisusLabel;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.Component;
import java.awt.Container;
import java.util.Locale;

import javax.swing.JComponent;

//##########################################################################
//##########################################################################

@Deprecated
public class ModelViewAccess
implements ModelViewAccessInterface
{
        
//##########################################################################

    protected ActionBag actionBag = null;
    protected String resourcePath = null;
    /**
     * Never null after construction; the constructor falls back to the runtime class of this
     * object.
     */
    protected Class baseClass;

    /**
     * Set only together with actionBag in getActionBag, never on its own.
     */
    protected ActionBagLocalizer actionbagLocalizer = null;
    protected ActionBagGUIFactory actionBagGUIFactory = null;
    protected ResourceInterface resourceInterface = null;

    protected LabelBag labelBag = null;
    protected LabelBagLocalizer labelBagLocalizer = null;
    protected LabelBagGUIFactory labelBagGUIFactory = null;

    /**
     * Stays null until setKeyStrokeAcceleratorComponent receives a non-null component.
     */
    protected KeyStrokeAccelerator keyStrokeAccelerator = null;
    
//##########################################################################    

    @Deprecated
    public ModelViewAccess(
        Class baseClass,
        String resourcePath,
        boolean adjustSupportedLocales
    ){
        // With a null baseClass, a subclass instance loads its resources relative to its own
        // class, not to ModelViewAccess.
        this.baseClass = baseClass != null ? baseClass : getClass();
        this.resourcePath = resourcePath;

        // Runs after both fields are assigned, because adjustSupportedLocales reads baseClass and
        // resourcePath.
        if ( adjustSupportedLocales ) {
            adjustSupportedLocales();
        }
    }
    
//##########################################################################
//##########################################################################

    public void destroy() {
        
        // Objects that have a destructor get it called before their reference is dropped; the two
        // GUI factories and the resource interface are only dereferenced.
        resourcePath = null;
        baseClass = null;

        // The accelerator is torn down before the action bag it was given.
        if ( keyStrokeAccelerator != null ) {
            keyStrokeAccelerator.destructor();
            keyStrokeAccelerator = null;
        }
        if ( actionBagGUIFactory != null ) {
            actionBagGUIFactory = null;
        }
        if ( actionbagLocalizer != null ) {
            actionbagLocalizer.destructor();
            actionbagLocalizer = null;
        }
        if ( actionBag != null ) {
            actionBag.destructor();
            actionBag = null;
        }
        if ( labelBagGUIFactory != null ) {
            labelBagGUIFactory = null;
        }
        if ( labelBagLocalizer != null ) {
            labelBagLocalizer.destructor();
            labelBagLocalizer = null;
        }
        if ( labelBag != null ) {
            labelBag.destructor();
            labelBag = null;
        }
        if ( resourceInterface != null ) {
            resourceInterface = null;
        }
    }

//..........................................................................

    private void adjustSupportedLocales() {

        // English is added first on every call, whatever locales the lookup below returns.
        LocaleSelector localeSelector =  LocaleSelector.getLocaleSelector();
        localeSelector.addSupportedLocale( Locale.ENGLISH );

        // Each locale returned for baseClass and resourcePath is added; an empty array adds
        // nothing beyond English.
        Locale[] locales
            = SupportedLocaleSetter.getMatchingLocales(
                null,
                baseClass,
                resourcePath
            )
        ;
        
        for ( int n = 0; n < locales.length; n++ ) {
            localeSelector.addSupportedLocale( locales[ n ] );
        }

    }
    
//##########################################################################
//Action Bag
//##########################################################################

    public ActionBag getActionBag() {
        // The first call also builds the resource interface through getResourceInterface, so the
        // localizer and getResourceString read from one instance.
        if ( actionBag == null ) {
            actionBag = new ActionBag();
            actionbagLocalizer = new ActionBagLocalizer(
                actionBag,
                getResourceInterface()
            );
        }
        
        return actionBag;
    } 

//..........................................................................

    public void setKeyStrokeAcceleratorComponent( JComponent c  ) {
        // A null component before any accelerator exists is ignored. Once the accelerator exists,
        // null is passed on to setComponent.
        if ( keyStrokeAccelerator == null ) {
            if ( c == null) return;
            keyStrokeAccelerator = new KeyStrokeAccelerator();
            // Goes through getActionBag so the bag and its localizer exist, and so a subclass
            // override of getActionBag supplies the bag.
            keyStrokeAccelerator.setActionBag( getActionBag() );
        }
        keyStrokeAccelerator.setComponent( c );
    }

//..........................................................................

    public ActionBagGUIFactory getActionBagGUIFactory() {
        if ( actionBagGUIFactory == null ) {
            // The factory wraps the same cached bag that getActionBag returns.
            actionBagGUIFactory = new ActionBagGUIFactory( getActionBag() );
        }
        
        return actionBagGUIFactory;
    }
    
//##########################################################################
//Label Bag
//##########################################################################

    public LabelBag getLabelBag() {
        if ( labelBag == null ) {
            labelBag = new LabelBag();
            labelBagLocalizer = new LabelBagLocalizer();
            // The localizer gets the shared resource interface, then the freshly made bag.
            labelBagLocalizer.setResourceInterface( getResourceInterface() );
            labelBagLocalizer.setLabelBag( labelBag );
        }
        
        return labelBag;
    }

//..........................................................................

    public LabelBagGUIFactory getLabelBagGUIFactory() {
        if ( labelBagGUIFactory == null ) {
            labelBagGUIFactory = new LabelBagGUIFactory( getLabelBag() );
        }
        
        return labelBagGUIFactory;
    }
    
//##########################################################################
//Resource Interface
//##########################################################################

    public ResourceInterface getResourceInterface() {
        if ( resourceInterface == null ) {
            // Built from baseClass and resourcePath as they are at first use.
            resourceInterface
                = new ResourceBundleResourceImpl( baseClass, resourcePath )
            ;
        }

        return resourceInterface;
    }

//..........................................................................

    public String getResourceString( String resourceKey ) {
        
        String resource
            = getResourceInterface().getResourceString( resourceKey )
        ;
        
        // A missing key gives a visible marker instead of null: key "ok" yields "<<< ok >>>".
        if ( resource == null )
            return "<<< " + resourceKey + " >>>";
        
        return resource;
    }

//##########################################################################

    public void updateView( Container container  ) {
        // The component count is read again on each pass, and nested containers are handled by
        // recursion.
        for ( int i = 0; i < container.getComponentCount(); i++ ) {
            Component comp = container.getComponent( i );
            String name = comp.getName();
            
            // Only names that StringTool.isDefined accepts are used; the name serves as the lookup
            // key for the factory.
            if ( StringTool.isDefined( name ) ) {
                if ( comp instanceof VisusButton  ) {
                    getActionBagGUIFactory().updateButton(
                        (VisusButton)comp,
                        name
                    );
                    // A matched button is not descended into, so its child components are not
                    // updated.
                    continue;
                }
                if ( comp instanceof VisusLabel  ) {
                    getLabelBagGUIFactory().updateLabel(
                        (VisusLabel)comp,
                        name
                    );                    
                    continue;
                }           
            }
            
            // Any other container is walked, including named components that are neither a
            // VisusButton nor a VisusLabel, and unnamed buttons or labels.
            if ( comp instanceof Container  ) {
                updateView( (Container)comp );
            }
        }
    }

//##########################################################################
}

//##########################################################################
//##########################################################################
