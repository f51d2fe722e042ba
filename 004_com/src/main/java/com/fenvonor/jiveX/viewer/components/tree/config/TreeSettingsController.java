package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeConfig;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.TreeColorPalette;
import com.fenvonor.jiveX.viewer.components.tree.view.nodes.ThumbnailTree;
import com.fenvonor.tools.lang.ObjectUtils;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * This class implements the command center for the tree settings dialog.
 * <p>
 * The command center is responsible for all notifications from GUI controls to
 * the dialogs underlying data model and/or event triggers to apply models to
 * the given view components.
 * 
 * @see ThumbnailTreeConfig
 */
public class TreeSettingsController
{
    /** Resource manager of local resources */
    ResourceActionRegistry resources = ResourceManager.getActionRegistry( ResourceKey.VB_JIVEX_RV );

    /** Model of the tree dialog */
    ThumbnailTreeSettings dialogModel;

    /** Tree settings model. */
    private ThumbnailTreeConfig treeSettings;

    /** treeColorSettings model. */
    private TreeColorPalette treeColorSettings;

    /** Dicom data model. */
    private DicomDataModel dicomDataModel;


    /**
     * This method creates a new instance of the command class using all model
     * references as given. None of the references may be null.
     * <p>
     * On creation, all commands of the dialog are removed from the local
     * resources and registered anew.
     * 
     * @param dialogModel
     *            Model of the tree dialog
     * @param treeSettings
     *            Model of the tree settings data
     * @param treeColorSettings
     *            Model of the tree color settings data
     * @param dicomDataModel
     *            Model of the dicom data
     */
    public TreeSettingsController( ThumbnailTreeSettings dialogModel, ThumbnailTreeConfig treeSettings,
            TreeColorPalette treeColorSettings, DicomDataModel dicomDataModel )
    {
        // Each reference is checked here, so a missing model fails at construction and not later
        // inside an action handler.
        this.dialogModel = ObjectUtils.requireNonNull( dialogModel, "Dialog model reference may not be null" );
        this.treeSettings = ObjectUtils.requireNonNull( treeSettings, "Tree settings model reference may not be null" );
        this.treeColorSettings = ObjectUtils.requireNonNull( treeColorSettings,
                "Tree color model reference may not be null" );
        this.dicomDataModel = ObjectUtils.requireNonNull( dicomDataModel, "Dicom data model reference may not be null" );

        // Removal comes first because every register step skips keys that are already present.
        // Without it, actions left by an earlier controller would stay registered and keep writing
        // to that controller's models.
        removeCommands();
        // The registered actions take their initial selected and enabled states from the dialog
        // model as it is now. Later model changes are not pushed back to them.
        registerCommands();
    }


    /**
     * This method applies the given tree dialog model to the underlying data
     * models. That method is called from both, the OK and the APPLY button
     * handler.
     * <p>
     * Whenever the to-be-set font size differs from the data model value, the
     * absolute size of the thumbnail node is adjusted according to the font
     * size.
     * 
     * @param dialog
     *            Owning dialog. May be null.
     * @param dialogModel
     *            Model of the tree dialog
     */
    final void applyModel( ThumbnailTreeDialog dialog, ThumbnailTreeSettings dialogModel )
    {
        // Only the font size is compared with the tree settings; every other value is copied on
        // each call. Calling this again with the same dialog model, as APPLY followed by OK does,
        // gives the same result.
        int newFontsize = dialogModel.getFontSize();
        int modelFontsize = treeSettings.getFontSize();

        /* Adjust sizes for the thumbnail tree if font size changed */
        if ( newFontsize != modelFontsize )
        {
            // These unscaled values stay in effect when no dialog is given. With a dialog, the
            // patient and scaled sizes are overwritten below.
            ThumbnailTree.ThumbnailNode.setFontSize( newFontsize );
            ThumbnailTree.ThumbnailNode.setScaledFontSize( newFontsize );
            ThumbnailTree.PatientNode.setFontSize( newFontsize );
            // 35 pixels is the horizontal offset used when there is no dialog to measure text
            // with.
            ThumbnailTree.PatientNode.setHorizontalOffsetPx( 35 );

            /* Scale the sizes by the cumulated UI scale of the dialog */
            if ( dialog != null )
            {
                float scalingFactor = VisusLafControl.get().getCumulatedScale( dialog.getRootPane(), 0 );
                // The cast truncates. For example, font size 13 at a cumulated scale of 1.25 gives
                // 16.25, which becomes 16.
                int scaledFontSize = (int) ( ThumbnailTree.ThumbnailNode.getFontSize() * scalingFactor );
                ThumbnailTree.ThumbnailNode.setScaledFontSize( scaledFontSize );
                // The offset is measured with a bold font at the scaled size, so the patient node
                // indent follows both the font size and the UI scale.
                FontMetrics metrics = dialog.getFontMetrics( dialog.getFont().deriveFont( Font.BOLD, scaledFontSize ) );
                ThumbnailTree.PatientNode.setFontSize( scaledFontSize );
                ThumbnailTree.PatientNode.setHorizontalOffsetPx( metrics.stringWidth( "OO" ) );
            }

            // The unscaled size is stored, so the next call compares against the chosen size and
            // not the scaled one. A repeated apply with the same size leaves the node sizes
            // untouched.
            treeSettings.setFontSize( newFontsize );
        }

        // Each setting here reads one fixed dialog model flag. The action handlers write those
        // same flags and registration reads them back, so any change to a pairing must be made in
        // all three places.
        treeSettings.setShowPatientNode( dialogModel.isTooltipsVisible() );
        treeSettings.setShowStudyNode( dialogModel.isOverviewEnabled() );
        treeSettings.setPatientTemplate( dialogModel.getPatientNodePatternText() );
        treeSettings.setPatientLabelTemplate( dialogModel.getPatientNodeTooltipText() );
        // The study line breaks value goes to the DICOM data model, not to the tree settings.
        dicomDataModel.setStudyLineBreaks( dialogModel.isStudyLineBreaks() );

        /* Map between the "show modalities" flag and the color scale type */
        if ( dialogModel.isShowModalities() )
            treeColorSettings.setMode( TreeColorPalette.PaletteMode.GRAY );
        else
            treeColorSettings.setMode( TreeColorPalette.PaletteMode.COLOR );

        // The palette mode above depends only on the show modalities flag. The auto flag stored
        // here does not change it.
        treeSettings.setShowInstanceNode( dialogModel.isSeriesLineBreaks() );
        treeSettings.setStudyTemplate( dialogModel.getStudyNodePatternText() );
        treeSettings.setStudyWithPatientTemplate( dialogModel.getStudyNodeTooltipText() );
        treeSettings.setShowSeriesNode( dialogModel.isThumbnailLabelsVisible() );
        treeSettings.setSeriesTemplate( dialogModel.getSeriesNodePatternText() );
        treeSettings.setFullTemplate( dialogModel.getSeriesNodeTooltipText() );
        treeSettings.setHighlightSelected( dialogModel.isStudyOverviewEnabled() );
        treeSettings.setCollapseEmpty( dialogModel.isSeriesOverviewEnabled() );
        treeSettings.setLazyLoad( dialogModel.isAutoColorScale() );
        // The maximum height and width take the values that the hide and show delay combo boxes
        // store through parseDelay.
        treeSettings.setThumbnailMaxHeight( dialogModel.getSeriesLabelSpacing() );
        treeSettings.setThumbnailMaxWidth( dialogModel.getStudyLabelSpacing() );
    }


    /**
     * This method registers a ApplyAction instance using its default resource
     * key. If the resource key is already registered, nothing is done.
     */
    private void registerApplyCommand()
    {
        // Each register step leaves an existing key untouched, together with its action and state.
        // The same rule holds for every register method below.
        if ( !resources.hasAction( "CMD_TNTCFG_APPLY" ) )
        {
            resources.register( new ApplyAction( this, "CMD_TNTCFG_APPLY" ) );
        }
    }


    /**
     * This method registers a OkAction instance using its default resource key.
     * If the resource key is already registered, nothing is done.
     */
    private void registerOkCommand()
    {
        if ( !resources.hasAction( "CMD_TNTCFG_OK" ) )
        {
            resources.register( new OkAction( this, "CMD_TNTCFG_OK" ) );
        }
    }


    /**
     * This method registers a CancelAction instance using its default resource
     * key. If the resource key is already registered, nothing is done.
     */
    private void registerCancelCommand()
    {
        if ( !resources.hasAction( "CMD_TNTCFG_CANCEL" ) )
        {
            resources.register( new CancelAction( this, "CMD_TNTCFG_CANCEL" ) );
        }
    }


    /**
     * This method registers a AdjustFontSizeAction instance using its default
     * resource key. If the resource key is already registered, nothing is done.
     */
    private void registerAdjustFontSizeCommand()
    {
        if ( !resources.hasAction( "CMD_TNTCFG_ADJUST_FONTSIZE" ) )
        {
            AdjustFontSizeAction fontSizeAction = new AdjustFontSizeAction( this, "CMD_TNTCFG_ADJUST_FONTSIZE" );
            resources.register( fontSizeAction );
        }
    }


    /**
     * This method registers a PatientTextResetAction as well as a
     * PatientTooltipResetAction instance using their default resource keys.
     * Resource keys already registered are skipped.
     */
    private void registerPatientTextCommands()
    {
        if ( !resources.hasAction( "CMD_TNTCFG_PATIENT_TEXT_RESET" ) )
        {
            resources.register( new PatientTextResetAction( this, "CMD_TNTCFG_PATIENT_TEXT_RESET" ) );
        }

        if ( !resources.hasAction( "CMD_TNTCFG_PATIENT_TOOLTIP_RESET" ) )
        {
            resources.register( new PatientTooltipResetAction( this, "CMD_TNTCFG_PATIENT_TOOLTIP_RESET" ) );
        }
    }


    /**
     * This method registers several actions related to the study settings
     * instance using their default resource keys. Resource keys already
     * registered are skipped. The registered actions are: <br>
     * <ul>
     * <li>CMD_TNTCFG_STUDY_TEXT_RESET</li>
     * <li>CMD_TNTCFG_STUDY_TOOLTIP_RESET</li>
     * <li>CMD_TNTCFG_STUDY_SHOWMODALITIES</li>
     * <li>CMD_TNTCFG_STUDYLINEBREAKS</li>
     * <li>CMD_TNTCFG_STUDY_SORTBYDATE</li>
     * <li>CMD_TNTCFG_COLORSCALE_AUTO</li>
     * <li>CMD_TNTCFG_COLORSCALE_COLOR</li>
     * <li>CMD_TNTCFG_COLORSCALE_GREYSCALE</li>
     * </ul>
     * 
     * @see StudyTextResetAction
     * @see StudyTooltipResetAction
     * @see StudyShowModalitiesAction
     * @see StudyLineBreaksAction
     * @see StudySortByDateAction
     * @see ColorScaleAutoAction
     * @see ColorScaleColorAction
     * @see ColorScaleGreyscaleAction
     */
    private void registerStudyCommands()
    {
        if ( !resources.hasAction( "CMD_TNTCFG_STUDY_TEXT_RESET" ) )
        {
            resources.register( new StudyTextResetAction( this, "CMD_TNTCFG_STUDY_TEXT_RESET" ) );
        }

        if ( !resources.hasAction( "CMD_TNTCFG_STUDY_TOOLTIP_RESET" ) )
        {
            resources.register( new StudyTooltipResetAction( this, "CMD_TNTCFG_STUDY_TOOLTIP_RESET" ) );
        }

        if ( !resources.hasAction( "CMD_TNTCFG_STUDY_SHOWMODALITIES" ) )
        {
            ResourceAction action = new StudyShowModalitiesAction( this, "CMD_TNTCFG_STUDY_SHOWMODALITIES" );
            // The initial selection reads the same flag that the action's handler writes, so the
            // control reopens in the state last stored.
            action.setSelected( dialogModel.isThumbnailLabelsVisible() );
            resources.register( action );
        }

        if ( !resources.hasAction( "CMD_TNTCFG_STUDYLINEBREAKS" ) )
        {
            ResourceAction action = new StudyLineBreaksAction( this, "CMD_TNTCFG_STUDYLINEBREAKS" );
            action.setSelected( dialogModel.isTooltipsVisible() );
            resources.register( action );
        }

        if ( !resources.hasAction( "CMD_TNTCFG_STUDY_SORTBYDATE" ) )
        {
            ResourceAction action = new StudySortByDateAction( this, "CMD_TNTCFG_STUDY_SORTBYDATE" );
            action.setSelected( dialogModel.isStudyLineBreaks() );
            resources.register( action );
        }

        if ( !resources.hasAction( "CMD_TNTCFG_COLORSCALE_AUTO" ) )
        {
            ResourceAction action = new ColorScaleAutoAction( this, "CMD_TNTCFG_COLORSCALE_AUTO" );
            // The three color scale commands start out with exactly one selected: auto if the
            // series line breaks flag is set, else greyscale if show modalities is set, else
            // color.
            action.setSelected( dialogModel.isSeriesLineBreaks() );
            resources.register( action );
        }

        if ( !resources.hasAction( "CMD_TNTCFG_COLORSCALE_COLOR" ) )
        {
            ResourceAction action = new ColorScaleColorAction( this, "CMD_TNTCFG_COLORSCALE_COLOR" );
            action.setSelected( !dialogModel.isSeriesLineBreaks() && !dialogModel.isShowModalities() );
            resources.register( action );
        }

        if ( !resources.hasAction( "CMD_TNTCFG_COLORSCALE_GREYSCALE" ) )
        {
            ResourceAction action = new ColorScaleGreyscaleAction( this, "CMD_TNTCFG_COLORSCALE_GREYSCALE" );
            // Example: series line breaks false and show modalities true select only greyscale.
            // Both false select only color.
            action.setSelected( !dialogModel.isSeriesLineBreaks() && dialogModel.isShowModalities() );
            resources.register( action );
        }
    }


    /**
     * This method registers several actions related to the series settings
     * instance using their default resource keys. Resource keys already
     * registered are skipped. The registered actions are: <br>
     * <ul>
     * <li>CMD_TNTCFG_SERIES_TEXT_RESET</li>
     * <li>CMD_TNTCFG_SERIES_TOOLTIP_RESET</li>
     * <li>CMD_TNTCFG_SERIESLINEBREAKS</li>
     * </ul>
     * 
     * @see SeriesTextResetAction
     * @see SeriesTooltipResetAction
     * @see SeriesLineBreaksAction
     */
    private void registerSeriesCommands()
    {
        if ( !resources.hasAction( "CMD_TNTCFG_SERIES_TEXT_RESET" ) )
        {
            resources.register( new SeriesTextResetAction( this, "CMD_TNTCFG_SERIES_TEXT_RESET" ) );
        }

        if ( !resources.hasAction( "CMD_TNTCFG_SERIES_TOOLTIP_RESET" ) )
        {
            resources.register( new SeriesTooltipResetAction( this, "CMD_TNTCFG_SERIES_TOOLTIP_RESET" ) );
        }

        if ( !resources.hasAction( "CMD_TNTCFG_SERIESLINEBREAKS" ) )
        {
            ResourceAction action = new SeriesLineBreaksAction( this, "CMD_TNTCFG_SERIESLINEBREAKS" );
            // As with the study commands, the initial selection comes from the flag that
            // SeriesLineBreaksAction writes.
            action.setSelected( dialogModel.isOverviewEnabled() );
            resources.register( action );
        }
    }


    /**
     * This method registers several actions related to the overview settings
     * instance using their default resource keys. Resource keys already
     * registered are skipped. The registered actions are: <br>
     * <ul>
     * <li>CMD_TNTCFG_OVERVIEWGENERAL</li>
     * <li>CMD_TNTCFG_OVERVIEWSTUDY</li>
     * <li>CMD_TNTCFG_OVERVIEWSERIES</li>
     * <li>CMD_TNTCFG_OVERVIEWSHOWDELAY</li>
     * <li>CMD_TNTCFG_OVERVIEWHIDEDELAY</li>
     * </ul>
     * 
     * @see OverviewGeneralAction
     * @see OverviewStudyAction
     * @see OverviewSeriesAction
     * @see OverviewShowDelayAction
     * @see OverviewHideDelayAction
     */
    private void registerOverviewCommands()
    {
        if ( !resources.hasAction( "CMD_TNTCFG_OVERVIEWGENERAL" ) )
        {
            ResourceAction action = new OverviewGeneralAction( this, "CMD_TNTCFG_OVERVIEWGENERAL" );
            // The general overview flag gates the four dependent overview commands. Their enabled
            // state starts from it here, and OverviewGeneralAction keeps it in step afterwards.
            action.setSelected( dialogModel.isStudyOverviewEnabled() );
            resources.register( action );
        }

        if ( !resources.hasAction( "CMD_TNTCFG_OVERVIEWSTUDY" ) )
        {
            ResourceAction action = new OverviewStudyAction( this, "CMD_TNTCFG_OVERVIEWSTUDY" );
            action.setSelected( dialogModel.isSeriesOverviewEnabled() );
            action.setEnabled( dialogModel.isStudyOverviewEnabled() );
            resources.register( action );
        }

        if ( !resources.hasAction( "CMD_TNTCFG_OVERVIEWSERIES" ) )
        {
            ResourceAction action = new OverviewSeriesAction( this, "CMD_TNTCFG_OVERVIEWSERIES" );
            action.setSelected( dialogModel.isAutoColorScale() );
            action.setEnabled( dialogModel.isStudyOverviewEnabled() );
            resources.register( action );
        }

        if ( !resources.hasAction( "CMD_TNTCFG_OVERVIEWSHOWDELAY" ) )
        {
            ResourceAction action = new OverviewShowDelayAction( this, "CMD_TNTCFG_OVERVIEWSHOWDELAY" );
            // The delay combo boxes get only an enabled state, not a selection.
            action.setEnabled( dialogModel.isStudyOverviewEnabled() );
            resources.register( action );
        }

        if ( !resources.hasAction( "CMD_TNTCFG_OVERVIEWHIDEDELAY" ) )
        {
            ResourceAction action = new OverviewHideDelayAction( this, "CMD_TNTCFG_OVERVIEWHIDEDELAY" );
            action.setEnabled( dialogModel.isStudyOverviewEnabled() );
            resources.register( action );
        }
    }


    /**
     * This method registers a couple of actions using the local resources
     * registry.
     * 
     * @see #registerApplyCommand()
     * @see #registerOkCommand()
     * @see #registerCancelCommand()
     * @see #registerAdjustFontSizeCommand()
     * @see #registerPatientTextCommands()
     * @see #registerStudyCommands()
     * @see #registerSeriesCommands()
     * @see #registerOverviewCommands()
     */
    private void registerCommands()
    {
        // The steps are independent, since each checks only its own keys, so their order does not
        // change the result.
        registerApplyCommand();
        registerOkCommand();
        registerCancelCommand();
        registerAdjustFontSizeCommand();
        registerPatientTextCommands();
        registerStudyCommands();
        registerSeriesCommands();
        registerOverviewCommands();
    }


    /**
     * This method may be called to revoke the incumbent registered action
     * instances.
     */
    public void removeCommands()
    {
        // Each removal checks its key first, so this also runs when nothing is registered, as on
        // first construction.
        removeApplyCommand();
        removeOkCommand();
        removeCancelCommand();
        removeAdjustFontSizeCommand();
        removePatientTextCommands();
        removeStudyCommands();
        removeSeriesCommands();
        removeOverviewCommands();
    }


    /**
     * This method removes the APPLY command.
     */
    private void removeApplyCommand()
    {
        if ( resources.hasAction( "CMD_TNTCFG_APPLY" ) )
        {
            resources.unregister( "CMD_TNTCFG_APPLY" );
        }
    }


    /**
     * This method removes the OK action.
     */
    private void removeOkCommand()
    {
        if ( resources.hasAction( "CMD_TNTCFG_OK" ) )
        {
            resources.unregister( "CMD_TNTCFG_OK" );
        }
    }


    /**
     * This method removes the CANCEL action.
     */
    private void removeCancelCommand()
    {
        if ( resources.hasAction( "CMD_TNTCFG_CANCEL" ) )
        {
            resources.unregister( "CMD_TNTCFG_CANCEL" );
        }
    }


    /**
     * This method removes the ADJUST_FONTSIZE action.
     */
    private void removeAdjustFontSizeCommand()
    {
        if ( resources.hasAction( "CMD_TNTCFG_ADJUST_FONTSIZE" ) )
        {
            resources.unregister( "CMD_TNTCFG_ADJUST_FONTSIZE" );
        }
    }


    /**
     * This method removes both, the PATIENT_TEXT_RESET and the
     * PATIENT_TOOLTIP_RESET actions.
     */
    private void removePatientTextCommands()
    {
        if ( resources.hasAction( "CMD_TNTCFG_PATIENT_TEXT_RESET" ) )
        {
            resources.unregister( "CMD_TNTCFG_PATIENT_TEXT_RESET" );
        }

        if ( resources.hasAction( "CMD_TNTCFG_PATIENT_TOOLTIP_RESET" ) )
        {
            resources.unregister( "CMD_TNTCFG_PATIENT_TOOLTIP_RESET" );
        }
    }


    /**
     * This method removes various actions related to the study node.
     * 
     * @see StudyTextResetAction
     * @see StudyTooltipResetAction
     * @see StudySortByDateAction
     * @see StudyShowModalitiesAction
     * @see StudyLineBreaksAction
     * @see ColorScaleAutoAction
     * @see ColorScaleColorAction
     * @see ColorScaleGreyscaleAction
     */
    private void removeStudyCommands()
    {
        if ( resources.hasAction( "CMD_TNTCFG_STUDY_TEXT_RESET" ) )
        {
            resources.unregister( "CMD_TNTCFG_STUDY_TEXT_RESET" );
        }

        if ( resources.hasAction( "CMD_TNTCFG_STUDY_TOOLTIP_RESET" ) )
        {
            resources.unregister( "CMD_TNTCFG_STUDY_TOOLTIP_RESET" );
        }

        if ( resources.hasAction( "CMD_TNTCFG_STUDY_SORTBYDATE" ) )
        {
            resources.unregister( "CMD_TNTCFG_STUDY_SORTBYDATE" );
        }

        if ( resources.hasAction( "CMD_TNTCFG_STUDY_SHOWMODALITIES" ) )
        {
            resources.unregister( "CMD_TNTCFG_STUDY_SHOWMODALITIES" );
        }

        if ( resources.hasAction( "CMD_TNTCFG_STUDYLINEBREAKS" ) )
        {
            resources.unregister( "CMD_TNTCFG_STUDYLINEBREAKS" );
        }

        if ( resources.hasAction( "CMD_TNTCFG_COLORSCALE_AUTO" ) )
        {
            resources.unregister( "CMD_TNTCFG_COLORSCALE_AUTO" );
        }

        if ( resources.hasAction( "CMD_TNTCFG_COLORSCALE_COLOR" ) )
        {
            resources.unregister( "CMD_TNTCFG_COLORSCALE_COLOR" );
        }

        if ( resources.hasAction( "CMD_TNTCFG_COLORSCALE_GREYSCALE" ) )
        {
            resources.unregister( "CMD_TNTCFG_COLORSCALE_GREYSCALE" );
        }
    }


    /**
     * This method removes various actions related to the series node.
     * 
     * @see SeriesTextResetAction
     * @see SeriesTooltipResetAction
     * @see SeriesLineBreaksAction
     */
    private void removeSeriesCommands()
    {
        if ( resources.hasAction( "CMD_TNTCFG_SERIES_TEXT_RESET" ) )
        {
            resources.unregister( "CMD_TNTCFG_SERIES_TEXT_RESET" );
        }

        if ( resources.hasAction( "CMD_TNTCFG_SERIES_TOOLTIP_RESET" ) )
        {
            resources.unregister( "CMD_TNTCFG_SERIES_TOOLTIP_RESET" );
        }

        if ( resources.hasAction( "CMD_TNTCFG_SERIESLINEBREAKS" ) )
        {
            resources.unregister( "CMD_TNTCFG_SERIESLINEBREAKS" );
        }
    }


    /**
     * This method removes various actions related to the overview panel.
     * 
     * @see OverviewGeneralAction
     * @see OverviewStudyAction
     * @see OverviewSeriesAction
     * @see OverviewShowDelayAction
     * @see OverviewHideDelayAction
     */
    private void removeOverviewCommands()
    {
        if ( resources.hasAction( "CMD_TNTCFG_OVERVIEWGENERAL" ) )
        {
            resources.unregister( "CMD_TNTCFG_OVERVIEWGENERAL" );
        }

        if ( resources.hasAction( "CMD_TNTCFG_OVERVIEWSTUDY" ) )
        {
            resources.unregister( "CMD_TNTCFG_OVERVIEWSTUDY" );
        }

        if ( resources.hasAction( "CMD_TNTCFG_OVERVIEWSERIES" ) )
        {
            resources.unregister( "CMD_TNTCFG_OVERVIEWSERIES" );
        }

        if ( resources.hasAction( "CMD_TNTCFG_OVERVIEWSHOWDELAY" ) )
        {
            resources.unregister( "CMD_TNTCFG_OVERVIEWSHOWDELAY" );
        }

        if ( resources.hasAction( "CMD_TNTCFG_OVERVIEWHIDEDELAY" ) )
        {
            resources.unregister( "CMD_TNTCFG_OVERVIEWHIDEDELAY" );
        }
    }


    /**
     * This method is responsible for updating the value of the color scale flag
     * (whether to show gray or color), and the autoscale flag using the command
     * instances of the study overview settings. This method is called from all
     * color scale actions.
     * 
     * @see #registerStudyCommands
     */
    final void updateColorScaleFromCommands()
    {
        // Only the auto and greyscale selections are read; color is implied when both are false.
        // Both keys must be registered, which the constructor does before any handler can fire.
        boolean autoScale = resources.getAction( "CMD_TNTCFG_COLORSCALE_AUTO" ).isSelected();
        boolean displayGrayscale = resources.getAction( "CMD_TNTCFG_COLORSCALE_GREYSCALE" ).isSelected();
        // Auto is stored in the series line breaks flag. applyModel copies it to the instance node
        // setting, and the next registration reads it to reselect auto.
        dialogModel.setSeriesLineBreaks( autoScale );
        dialogModel.setShowModalities( displayGrayscale );
    }

}
