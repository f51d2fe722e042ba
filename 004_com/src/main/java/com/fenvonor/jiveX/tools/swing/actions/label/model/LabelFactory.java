package com.fenvonor.jiveX.tools.swing.actions.label.model;

import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.IconLabel;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.VisusTabbedPane;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.jiveX.tools.swing.views.labels.LabelTextArea;
import com.fenvonor.jiveX.tools.swing.views.labels.TabLabel;
import com.fenvonor.jiveX.tools.swing.views.labels.TitledPanel;
import com.fenvonor.jiveX.tools.swing.views.labels.VisusLabel;

import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * This class is used to create proper labels,
 * configured with tool tips, names and icons.<br>
 * These minmal informations are taken from the binded
 * {@link com.fenvonor.jiveX.tools.swing.actions.label.model.LabelModelRegistry}.
 * In particular these are:
 * <ul>
 * <li>tooltip
 * <li>icon
 * <li>caption or title
 * </ul>
 *
 *
 * <p>Title: LabelFactory</p>
 * <p>Description: Toolkit for creating labels.</p>
 */
public class LabelFactory {
    /**
     * Never null; the constructor rejects null.
     */
    LabelModelRegistry labelBag;

    /**
     * Constructs a new LabelFactory with the given binding.
     * @param   labelBag	The LabelModelRegistry to be used by this LabelFactory.
     */
    public LabelFactory( LabelModelRegistry labelBag ){
        if( labelBag == null )
            throw new IllegalArgumentException( "labelBag is null" );
        this.labelBag = labelBag;
    }

    /**
     * This is a very handy utility for creating labels and binding
     * them to their labelBag database.</br>
     * The label is backed by the label model registered under the given
     * <em>signature</em>; a model is created if none exists yet.
     * <br>Example:<pre>
     * createLabel("FILE.CLOSE");
     *
     * The <i>signature</i> here is <em>FILE.CLOSE</em>.
     * The bound resources provide the following entries:
     *
     * <br><i>FILE.CLOSE.NAME</i> = The name of the component.
     * <br><i>FILE.CLOSE.ICON</i> = The icon.
     * <br><i>FILE.CLOSE.MNEMONIC</i> = The mnemonic key for this label.
     * <br><i>FILE.CLOSE.TOOLTIP</i> = The tool tip text to be assigned to this label.
     *
     * This label will be dynamically updated if the user changes the default language.
     * </pre>
     * @param key	The signature to be looked up in this LabelFactory's
     * 	binded database.
     * @throws NoSuchElementException	If signature was not found in database.
     * @see LabelModel for details about all the details of the label model.
     */
    public VisusLabel createLabel( String key ) throws NoSuchElementException {
        // An unknown key registers a new model instead of failing. The exception can only come
        // from the check below.
        final LabelModel labelModel = labelBag.getOrCreateLabelModel( key );

        // Throws only when the model requires resources and has neither icon nor name. A model
        // with just an icon or just a name passes.
        if( labelModel.getIcon() == null &&
                labelModel.getName() == null &&
                labelModel.isResourceRequired() )
            throw new NoSuchElementException(
                    "No Label Resources found for key " + key
                    + "(searched for " + key + ".NAME and " + key + ".ICON)" );

        final VisusLabel label;

        label = new VisusLabel( labelModel );
        // Tooltips are registered after the label exists, because the registration needs the
        // component.
        SwingComponentUtils.registerToolTip( label ); // enable tooltips

        ComponentNamer.setComponentName( label, key );

        return label;
    }


    /**
     * This is a very handy utility for creating buttons and binding
     * them to their labelBag database.</br>
     * Please refer to {@link #createLabel(String)} for additional infos.<br>
     * @param key 	The signature to be used to lookup this label in this
     * 	LabelFactory's binded {@link LabelModelRegistry}.
     * @throws NoSuchElementException 	If signature was <b>not</b> found in database.
     * @see LabelModel
     */
    public IconLabel createButton( String key ) throws NoSuchElementException {
        final LabelModel labelModel = labelBag.getOrCreateLabelModel( key );

        // Same acceptance rule as createLabel.
        if( labelModel.getIcon() == null &&
                labelModel.getName() == null &&
                labelModel.isResourceRequired() )
            throw new NoSuchElementException(
                    "No Label Resources found for key " + key
                    + "(searched for " + key + ".NAME and " + key + ".ICON)" );

        final String tip = labelModel.getToolTip();
		// The icon may be null here, provided a name was found.
		final IconLabel button = new IconLabel(labelModel.getIcon());

        // Wrapping the tip in html tags makes Swing render it as HTML, so resource text may
        // contain markup such as line breaks.
        button.setToolTipText( "<html>" + tip + "</html>" );
        // The name becomes the caption shown beside the icon.
        button.setCaption(labelModel.getName());

        ComponentNamer.setComponentName( button, key );
        SwingComponentUtils.registerToolTip( button ); // enable tooltips

        return button;
    }

    /**
     * This is a very handy utility for creating Menus and binding
     * them to their labelBag database.</br>
     * Please refer to {@link #createLabel(String)} for additional infos.<br>
     * This method only looks for <tt>.NAME</tt> properties and
     * creates a <div class="tt">LabelTextArea</div> from the model.
     * @param key 	The signature to be used to lookup this label in this
     * 	LabelFactory's binded {@link LabelModelRegistry}.
     * @throws NoSuchElementException 	If <tt>.NAME</tt> entry was <b>not</b> found in database.
     * @see LabelModel
     */
    public LabelTextArea createMenu( String key ) throws NoSuchElementException {
        final LabelModel labelModel = labelBag.getOrCreateLabelModel( key );

        // A menu needs only a name; the icon is not consulted.
        if( labelModel.getName() == null &&
                labelModel.isResourceRequired() )
            throw new NoSuchElementException(
                    "No Label Resources found for key " + key
                    + "(searched for " + key + ".NAME" );

        return new LabelTextArea( labelModel );
    }

    /**
     * Creates a panel carrying the tool tip of the label model
     * and named after its key.
     * @param key 	The signature to be used to lookup this label in this
     * 	LabelFactory's binded {@link LabelModelRegistry}.
     *
     * @return null if no resource with this description could be looked up.
     * @see LabelModel
     */
    public StableBackgroundTextField createPanel( String key ) throws NoSuchElementException {
        // Unlike the other factories, a missing name on a resource-required model yields null
        // rather than an exception.
        final LabelModel labelModel = labelBag.getOrCreateLabelModel( key );

        // do we have atleast something to label?
        if( labelModel.getName() == null &&
                labelModel.isResourceRequired() )
            return null;

        final StableBackgroundTextField panel = new StableBackgroundTextField();
        panel.setToolTipText( labelModel.getToolTip() );
        // The component name is taken from the model key, which equals the key passed in.
        panel.setName( labelModel.getKey() );

        // The cast is needed to hand the field to the JComponent-based tooltip registration.
        SwingComponentUtils.registerToolTip( (JComponent) panel );

        return panel;
    }

    /**
     * You can use this to create panels for displaying
     * data about a resource.
     * @param key 	The signature to be used to lookup this label in this
     * 	LabelFactory's binded LabelModelRegistry.
     * @throws NoSuchElementException 	If <tt>.NAME</tt> entry was <b>not</b> found in database.
     * @see LabelModel
     */
    public DirtyAwarePanel createResourceView(String key) throws NoSuchElementException {
        final LabelModel labelModel = labelBag.getOrCreateLabelModel(key);

        // A resource view needs a name even when the model does not require resources.
        if (labelModel.getName() == null) {
            throw new NoSuchElementException("No Resources found for label " + key);
        }

        return new TitledPanel(labelModel);
    }


    /**
     * see {@link #createLabel(String)}.
     * <br>This method assumes that the given label is of type {@link VisusLabel}.
     * It will label the given label as given in the labelModel identified by key.
     * @param label Any VisusLabel.
     * @param key	ID of resource for this label.
     * @throws NoSuchElementException 	If signature was <b>not</b> found in database.
     * @see LabelModel
     */
    public void applyLabel( VisusLabel label, String key ) throws NoSuchElementException {
        final LabelModel labelModel = labelBag.getOrCreateLabelModel( key );

        if( labelModel.getIcon() == null &&
                labelModel.getName() == null &&
                labelModel.isResourceRequired() )
            throw new NoSuchElementException(
                    "No Label Resources found for key " + key
                    + "(searched for " + key + ".NAME and " + key + ".ICON)" );

        // The label switches to the shared model, replacing whatever model it showed before.
        label.setModel(labelModel);
    }

    /**
     * adds a labelled tabpage to the passed in tabbedPane (which can be null),
     * holding the passed in component.
     * @param key           ID of resource
     * @param tabbedPane    The pane (tabbedPane) to add to (or null)
     * @param tabContents   The component which is added to a newly created tabpage
     * @return tabbedPane   A tabbed pane
     * @see #createLabel(String) for details about the resource spec.
     * @throws NoSuchElementException 	If neither <tt>.ICON</tt>
     * nor <tt>.NAME</tt> entry was found in database.
     */
    public JTabbedPane addTab(String key,
                              JTabbedPane tabbedPane,
                              JComponent tabContents)
            throws NoSuchElementException {

        final LabelModel labelModel = labelBag.getOrCreateLabelModel( key );

        // A tab needs an icon or a name, whether or not the model requires resources.
        if( labelModel.getIcon() == null &&
            labelModel.getName() == null )
            throw new NoSuchElementException( "No Resources found for label " + key );

        // With a null pane a new one is created; callers must keep the returned pane.
        if (tabbedPane == null)
            tabbedPane = new VisusTabbedPane();

        // The TabLabel instance is not stored here.
        new TabLabel( tabbedPane, labelModel , tabContents );
        // Registered after the tab is added, so the new tab's tooltip is covered.
        SwingComponentUtils.registerToolTip( tabbedPane );

        return tabbedPane;
    }
}
