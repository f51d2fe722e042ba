package com.fenvonor.jiveX.tools.swing.actions.label.model;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.tools.util.resource.ResourceIcons;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.locale.LocaleListener2;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.util.Iterator;

/**
 * This class is responsible for loading labels from the resources.
 * The name of these resources is identified by <i>the key</i> in
 * the registry.<br>
 * You provide the resource database (and its locale), and the binder
 * will make sure, that the registry is synchronized to reflect
 * the current model for this locale.<br>
 *
 * Restrictions:<br>
 * <li>The current implementation can only bind the registry to
 * one resource database at a time.
 * </li>
 */
public class LabelResourceBinder {

    // reflects the model
    LabelModelRegistry registry = null;

    // defines the rules for the model
	ResourceInterface resources = null;
    /**
     * Loads icons by key from the current resources. setResources keeps it in step.
     */
    private ResourceIcons resourceSet = null;

    private LocaleListener2 localeListener = null;

    // the locale selector whose changes trigger a rebind
    private LocaleSelector localeSelector;

    private LabelModelListener resourceListener = null;


    /**
     * Default constructor
     */
    public LabelResourceBinder(){
        // No registry or resources yet; listeners are attached only once all three are set.
        this(null,null,LocaleSelector.getLocaleSelector());
    }

    /**
     * Construct the binder with both registry and resources.
     * The Binder will fetch the default LocleSelector.
     * <br>
     * In many cases, this is all that is needed.
     *
     * @param newRegistry       The registry holding the labelModels,
     *                          which this binder is loaded into.
     * @param newResources      Specifies an exact model for this registry.
     */
    public LabelResourceBinder(LabelModelRegistry newRegistry,
                               ResourceInterface newResources){
        this(newRegistry, newResources, LocaleSelector.getLocaleSelector() );
    }

    /**
     * construct the binder with the given information.
     * This constructor is especially needed if
     * one does has several registries and/or
     * resources.
     *
     * @param newRegistry The registry holding the labelModels,
     * 		which this binder is loaded into.
     * @param newResources specifies an exact model for this registry.
     *
     * @param newSelector the locale selector this binder should listen on,
     * 	in order to know when to reload the labels.
     */
    public LabelResourceBinder( LabelModelRegistry newRegistry,
                                ResourceInterface newResources,
                                LocaleSelector    newSelector ){

        // Must exist before setResources runs, because that method passes the resources on to it.
        this.resourceSet    = new ResourceIcons();
        setLocaleSelector( newSelector );
        setResources( newResources );
        setRegistry( newRegistry );
    }

    /**
     * The registry is cleared first, so its listener is detached while the locale selector is
     * still known.
     */
    public void reset(){
        setRegistry( null );
        setResources( null );
        setLocaleSelector( null );
    }

    /**
     * @return the current registry of this binder.
     */
    public LabelModelRegistry getRegistry(){
        return this.registry;
    }

    /**
     * Sets the labelModel registry this Binder subscribes on.
     * Removes the old registry.
     *
     * @param newRegistry the new registry, this binder will synch with.
     * 	Warning: Can be null.
     */
    public void setRegistry( LabelModelRegistry newRegistry ){
        // Setting the same registry again neither rebinds nor re-registers.
        if( registry == newRegistry )
            return;

        // unregister also detaches the locale listener; register below attaches it again.
        if( registry != null )
            unregister();

        registry = newRegistry;

        if( registry != null ){
            // Models already present are bound now. Models added later are bound by the registry
            // listener.
            bindAll( registry, resources );
            register();
        }
    }

    /**
     * @return the current resources this Binder uses.
     */
    public ResourceInterface getResources(){
        return this.resources;
    }

    /**
     * Sets the ResourceSet this binder uses and
     * triggers a bindAll().
     *
     * @param newResources The new resources.
     * 	Warning: Can be null.
     */
    public void setResources( ResourceInterface newResources ){
        if( resources == newResources )
            return;

        if( resources != null )
            unregister();

        resources = newResources;
        // Updated before bindAll, because bindLabel loads icons through resourceSet.
        resourceSet.setResources( newResources );

        if( resources != null ){
            bindAll( registry, newResources );
            register();
    	}
    }

    /**
     * Does nothing until registry, resources and locale selector are all set, so the listeners
     * never run against a null member.
     */
    private void register(){
        if( registry == null
            || resources == null
            || localeSelector == null )
            return;

        registry.addListener( getResourceListener() );
        localeSelector.addLocaleSelectorListener( getLocaleListener() );
    }

    private void unregister(){
        if( registry != null )
            registry.removeListener( getResourceListener() );
        if( localeSelector != null )
            localeSelector.removeLocaleSelectorListener( getLocaleListener() );
    }

    /**
     * One cached instance, so the removal in unregister finds the same listener object that was
     * added.
     */
    private LocaleListener2 getLocaleListener(){
        if( localeListener == null )
            this.localeListener = new LocaleChangeListener(this);
        return this.localeListener;
    }

    /**
     * bind a whole registry to a set of resources.
     * Every label model of the registry is bound to the given resources.<br>
     * Used when the registry, the resources or the locale change.
     */
    void bindAll( LabelModelRegistry labelRegistry, ResourceInterface resourceInterface ){
        if( labelRegistry == null
            || resourceInterface == null )
            return;

        final Iterator iter = labelRegistry.values();
        while( iter.hasNext() )
            bindLabel( (LabelModel)iter.next(), resourceInterface );
    }

    /**
     * Binds a single LabelModel to this resource set.
     *
     * Reads the <i>.NAME</i>, <i>.ICON</i>, <i>.MNEMONIC</i> and
     * <i>.TOOLTIP</i> entries for the model's key. If neither name
     * nor icon is found, place holders are set.
     *
     * @param labelModel The labelModel you want to be bound.
     */
    void bindLabel( LabelModel labelModel, ResourceInterface resourceInterface ){

        String key = labelModel.getKey();
        // Models with a null or empty key are skipped and keep their current values.
        if( key == null || key.length() == 0 )
            return;

        labelModel.setName( getResourceString(resourceInterface,  key+".NAME" ));
        labelModel.setIcon(resourceSet.loadIcon( key+".ICON" ));

        int keyMnemonic;
        // Only the first character counts. For example, "Save" gives 'S', i.e. 83. A missing or
        // empty entry gives 0.
        String keyMnemonicString = getResourceString( resourceInterface, key+".MNEMONIC");
        if (keyMnemonicString == null || keyMnemonicString.length() == 0)
            keyMnemonic = 0;
        else
            keyMnemonic = keyMnemonicString.charAt(0);
        labelModel.setMnemonic( keyMnemonic );
        labelModel.setToolTip(getResourceString( resourceInterface, key+".TOOLTIP" ));

        // With neither name nor icon, a placeholder is shown. For key FILE.CLOSE the name becomes
        // "< FILE.CLOSE >".
        if( labelModel.getName() == null
                && labelModel.getIcon() == null ){
            labelModel.setName( "< "+key+" >" );
            labelModel.setToolTip( "Resource is missing: "+resourceInterface.toString() );
        }
    }

    private static String getResourceString(ResourceInterface resourceInterface, String key) {
            return resourceInterface.getResourceString(key);
    }

    public LocaleSelector getLocaleSelector(){
        return this.localeSelector;
    }

    public void setLocaleSelector( LocaleSelector newSelector ){
        if( localeSelector == newSelector )
            return;

        if( localeSelector != null )
            unregister();

        localeSelector = newSelector;

        if( localeSelector != null ){
            // Rebinding here refreshes every model for the new selector before it starts sending
            // events.
            bindAll( registry, resources );
            register();
        }
    }

    private LabelModelListener getResourceListener(){
        if( resourceListener == null )
            resourceListener = new ModelBindingListener(this);
        return resourceListener;
    }
}
