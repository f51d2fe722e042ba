/*
 * Builds the cine playback panel on top of CineControlPanel, filling fields that the base class
 * declares. The constructor hands the context to the base class and then detaches its sidebar
 * panel. initComponents creates the status label and the speed and position sliders, then builds
 * two sections. The player section holds play and stop, speed, playback toggles and, optionally,
 * exclusive play-mode toggles. The options section holds the range fields and image and frame
 * navigation. Each section is wrapped by resources.createPanel, and the wrappers are added to this
 * panel, player first.
 */
package com.fenvonor.jiveX.viewer.components.cine.view;

import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagException;
import com.fenvonor.jiveX.tools.swing.views.range.ValueSlider;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Panel including player controls.
 * <p>
 * Panel includes the following areas:
 * <ul>
 * <li>Playback controls</li>
 * <li>Position - start and end of the played range</li>
 * <li>Image and frame navigation - forward and backwards navigation</li>
 * </ul>
 */
public class CinePanel extends CineControlPanel {

    /**
     * The layout constraints String for JLabels.
     */
    private static final String LABEL_LAYOUT = "wrap, gap left 8, gap bottom 0"; //$NON-NLS-1$

    /**
     * The layout constraints String for JSeparators.
     */
    private static final String SEPARATOR_LAYOUT = "span, grow, wrap, gap left 12, gap right 12"; //$NON-NLS-1$

    /**
     * Creates the cine panel.
     *
     * @param cineContext the {@link CineContext} reference
     * @throws ActionBagException summarises all problems during the setup of the player panel
     */
    public CinePanel ( final CineContext cineContext ) throws ActionBagException {
        // Any ActionBagException from building the base panel passes straight through to the
        // caller.
        super( cineContext );

        // Takes the component returned by getSidebarPanel out of this panel, so only what
        // initComponents adds through addComponent stays visible.
        remove( getSidebarPanel() );
    }

    /**
     * Build player and options section of the panel.
     *
     * @param multiFrameSlideShow controls whether the exclusive play focused / linked / visible toggles are created
     */
    @Override
    protected void initComponents ( final boolean multiFrameSlideShow ) throws ActionBagException {
        // The manager is kept in a local for the options labels; the status label below looks up
        // the same manager again through resources.
        final IconResourceManager rm = this.resources.getResourceManager();

        // status label
        statusLabel = new JLabel( this.resources.getResourceManager()
                .getResourceString(
                        "stopped" ) ); //$NON-NLS-1$

        // sliders
        this.speedSlider = new ValueSlider();
        // Both sliders get names through ComponentNames before layout, so each can be found by
        // name.
        ComponentNames.nameSlider( this.speedSlider, "CineSpeed" ); //$NON-NLS-1$

        this.positionSlider = new ValueSlider();
        ComponentNames.nameSlider( this.positionSlider, "CineFrame" ); //$NON-NLS-1$

        // player section
        final JPanel playerPanel = new JPanel( new CezanneMigLayout(
                "center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4" ) ); //$NON-NLS-1$

        // Play and stop share the first row and both carry pushx 25, so spare width is split
        // evenly between them; the explicit wrap after stop ends that row before the four-column
        // limit is reached.
        playerPanel.add( this.resources.createButton( "CMD_CINEPLAY" ), //$NON-NLS-1$
                "gap bottom 0, gap left 12, growx, pushx 25" ); //$NON-NLS-1$
        playerPanel.add( this.resources.createButton( "CMD_CINESTOP" ), //$NON-NLS-1$
                "gap bottom 0, gap right 12, growx, pushx 25, wrap" ); //$NON-NLS-1$

        // The separator spans all four columns of the player grid, so it lines up with the full
        // width of the rows above and below.
        playerPanel.add( new JSeparator(), "span 4, growx, gap top 4, gap bottom 4, gap left 12, gap right 12" ); //$NON-NLS-1$

        playerPanel.add( this.statusLabel, "spanx 4, gap top 0, gap bottom 0, gap left 8, gap right 12" ); //$NON-NLS-1$
        playerPanel.add( this.speedSlider, "spanx 4, align center" ); //$NON-NLS-1$

        // A nested four-column panel keeps slower, backwards, forwards and faster in one centred
        // row, independent of the outer grid.
        final JPanel speedPanel = new JPanel( new CezanneMigLayout(
                "center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4" ) ); //$NON-NLS-1$
        speedPanel.add( this.resources.createFlatButton( "CMD_CINESPEEDSLOWER" ), "gap 0, pad 0" ); //$NON-NLS-1$ //$NON-NLS-2$
        speedPanel.add( this.resources.createSwitchToggle( "CMD_CINEBACKWARDS" ), "gap 0, pad 0" ); //$NON-NLS-1$ //$NON-NLS-2$
        speedPanel.add( this.resources.createSwitchToggle( "CMD_CINEFORWARDS" ), "gap 0, pad 0" ); //$NON-NLS-1$ //$NON-NLS-2$
        speedPanel.add( this.resources.createFlatButton( "CMD_CINESPEEDFASTER" ), "gap 0, pad 0" ); //$NON-NLS-1$ //$NON-NLS-2$
        playerPanel.add( speedPanel, "spanx 4, align center" ); //$NON-NLS-1$

        playerPanel.add( new JSeparator(), SEPARATOR_LAYOUT );
        // With wrap 3, the six toggles below fill two rows of three: reset rate, same speed and
        // loop, then autoplay, cycling and ECG.
        final JPanel playButtonsPanel = new JPanel( new CezanneMigLayout(
                "center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3" ) ); //$NON-NLS-1$
        playButtonsPanel
                .add( this.resources.createButton( "CMD_CINERESETDEFAULTFRAMERATE" ), //$NON-NLS-1$
                        "gap 0, pad 0" ); //$NON-NLS-1$
        playButtonsPanel.add( this.resources.createToggleButton( "CMD_SAMESPEED" ), //$NON-NLS-1$
                "gap 0, pad 0" ); //$NON-NLS-1$
        playButtonsPanel.add( this.resources.createToggleButton( "CMD_CINELOOP" ), //$NON-NLS-1$
                "gap 0, pad 0" ); //$NON-NLS-1$
        playButtonsPanel.add( this.resources.createToggleButton( "CMD_MULTIFRAMEAUTOPLAY" ), //$NON-NLS-1$
                "gap 0, pad 0" ); //$NON-NLS-1$
        playButtonsPanel.add( this.resources.createToggleButton( "CMD_MULTIFRAMECYCLING" ), //$NON-NLS-1$
                "gap 0, pad 0" ); //$NON-NLS-1$
        playButtonsPanel.add( this.resources.createToggleButton( "CMD_MULTIFRAMESHOWECG" ), //$NON-NLS-1$
                "gap 0, pad 0" ); //$NON-NLS-1$
        playerPanel.add( playButtonsPanel, "gap 0, pad 0, spanx 4, align center" ); //$NON-NLS-1$

        // The group exists in every case but only receives buttons when multiFrameSlideShow is
        // true; once filled, selecting one of focused, linked or visible deselects the other two.
        final ButtonGroup playToggleGroup = new ButtonGroup();
        if ( multiFrameSlideShow ) {
            playerPanel.add( new JSeparator(), SEPARATOR_LAYOUT );

            final JPanel playToggleExclusivePanel = new JPanel( new CezanneMigLayout(
                    "center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3" ) ); //$NON-NLS-1$

            final JToggleButton playFocused = this.resources
                    .createToggleButton( "CMD_CINEPLAYFOCUSED" ); //$NON-NLS-1$
            playToggleExclusivePanel.add( playFocused, "gap 0, pad 0" ); //$NON-NLS-1$
            playToggleGroup.add( playFocused );

            final JToggleButton playLinked = this.resources
                    .createToggleButton( "CMD_CINEPLAYLINKED" ); //$NON-NLS-1$
            playToggleExclusivePanel.add( playLinked, "gap 0, pad 0" ); //$NON-NLS-1$
            playToggleGroup.add( playLinked );

            final JToggleButton playVisible = this.resources
                    .createToggleButton( "CMD_CINEPLAYVISIBLE" ); //$NON-NLS-1$
            playToggleExclusivePanel.add( playVisible, "gap 0, pad 0" ); //$NON-NLS-1$
            playToggleGroup.add( playVisible );

            playerPanel.add( playToggleExclusivePanel, "gap 0, pad 0, spanx 4, align center" ); //$NON-NLS-1$
        }

        // The returned wrapper, not playerPanel itself, is what gets added to this panel at the
        // end.
        final JPanel playerSubpanel = this.resources.createPanel( "player", playerPanel ); //$NON-NLS-1$

        // options section
        this.optionsPanel = new JPanel( new CezanneMigLayout( "center, insets 0, hidemode 1,gapx 8, gapy 3" ) ); //$NON-NLS-1$

        // position
        this.optionsPanel.add( new JLabel( rm.getResourceString( "position" ) ), LABEL_LAYOUT ); //$NON-NLS-1$
        this.optionsPanel.add( this.positionSlider,
                "span, grow, wrap, gap left 6, gap right 6, gap top 0, gap bottom 0" ); //$NON-NLS-1$

        // Both range fields are four columns wide, and setDocument swaps in a DigitFilterDocument
        // built from the ten digits and 4; the text shown afterwards comes from that new document.
        this.minField = new JTextField( "0", 4 ); //$NON-NLS-1$
        this.minField.setDocument( new DigitFilterDocument( "0123456789", 4 ) ); //$NON-NLS-1$
        // Both fields share the base class's focus and action listeners, so leaving a field and
        // pressing Enter in it go through the same handlers.
        this.minField.addFocusListener( this.fieldFocusListener );
        this.minField.addActionListener( this.fieldActionListener );
        ComponentNames.nameTextComponent( this.minField, "CineMin" ); //$NON-NLS-1$

        this.maxField = new JTextField( "0", 4 ); //$NON-NLS-1$
        this.maxField.setDocument( new DigitFilterDocument( "0123456789", 4 ) ); //$NON-NLS-1$
        this.maxField.addFocusListener( this.fieldFocusListener );
        this.maxField.addActionListener( this.fieldActionListener );
        ComponentNames.nameTextComponent( this.maxField, "CineMax" ); //$NON-NLS-1$

        // The two-column grid places min and max side by side on one line.
        final JPanel rangePanel = new JPanel( new CezanneMigLayout( "wrap 2, align center, fillx, ins 0" ) ); //$NON-NLS-1$
        rangePanel.add( this.minField, "gap top 0, gap bottom 0" );
        rangePanel.add( this.maxField );
        this.optionsPanel.add( rangePanel,
                "align center, wrap, gap left 8, gap right 8, gap top 0, gap bottom 0" ); //$NON-NLS-1$

        // split keeps set start, reset range and set end together in one cell, and the wrap on set
        // end closes that row.
        this.optionsPanel.add( this.resources.createButton( "CMD_CINESETSTART" ), //$NON-NLS-1$
                "split, center, gap top 0, gap right 8, gap bottom 0" ); //$NON-NLS-1$
        this.optionsPanel.add( this.resources.createButton( "CMD_CINERESETRANGE" ), //$NON-NLS-1$
                "center, gap top 0, gap right 8, gap bottom 0" ); //$NON-NLS-1$
        this.optionsPanel.add( this.resources.createButton( "CMD_CINESETEND" ), "wrap" ); //$NON-NLS-1$ //$NON-NLS-2$

        this.optionsPanel.add( new JSeparator(), SEPARATOR_LAYOUT );

        this.optionsPanel.add( new JLabel( rm.getResourceString( "image" ) ), LABEL_LAYOUT ); //$NON-NLS-1$

        final JPanel imagePanel = new JPanel(
                new CezanneMigLayout( "center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4" ) ); //$NON-NLS-1$
        // The four image navigation buttons fill exactly one row of the four-column grid; the
        // frame panel below is built the same way.
        imagePanel.add( this.resources.createFlatButton( "CMD_IMAGENAVFIRST" ) ); //$NON-NLS-1$
        imagePanel.add( this.resources.createFlatButton( "CMD_IMAGENAVPREV" ) ); //$NON-NLS-1$
        imagePanel.add( this.resources.createFlatButton( "CMD_IMAGENAVNEXT" ) ); //$NON-NLS-1$
        imagePanel.add( this.resources.createFlatButton( "CMD_IMAGENAVLAST" ) ); //$NON-NLS-1$
        this.optionsPanel.add( imagePanel, "align center, wrap" ); //$NON-NLS-1$

        this.optionsPanel.add( new JLabel( rm.getResourceString( "frame" ) ), LABEL_LAYOUT ); //$NON-NLS-1$

        final JPanel framePanel = new JPanel(
                new CezanneMigLayout( "center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4" ) ); //$NON-NLS-1$
        framePanel.add( this.resources.createFlatButton( "CMD_FRAMENAVFIRST" ) ); //$NON-NLS-1$
        framePanel.add( this.resources.createFlatButton( "CMD_FRAMENAVPREV" ) ); //$NON-NLS-1$
        framePanel.add( this.resources.createFlatButton( "CMD_FRAMENAVNEXT" ) ); //$NON-NLS-1$
        framePanel.add( this.resources.createFlatButton( "CMD_FRAMENAVLAST" ) ); //$NON-NLS-1$
        this.optionsPanel.add( framePanel, "align center, wrap" ); //$NON-NLS-1$

        // From here on the field refers to the wrapper created under the options key.
        this.optionsPanel = this.resources.createPanel( "options", this.optionsPanel ); //$NON-NLS-1$

        // add player and options sections to this panel
        this.addComponent( playerSubpanel, "growx" ); //$NON-NLS-1$
        this.addComponent( this.optionsPanel, "growx" ); //$NON-NLS-1$
    }

}
