package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import java.awt.Dimension;

/**
 * Interface fields are implicitly public static final. Parser tag and attribute names are compared
 * with equals, so they are case-sensitive.
 */
public interface ContextMenuConstants {

    // XML labels
    String availableFavoriteActionsTag = "AvailableFavoriteActions";
    String groupTag = "Group";
    String actionTag = "Action";
    String nameAttribute = "name";
    String cmdNameAttribute = "cmdname";
    String cmdGroupAttribute = "cmdgroup";
    String suffixAttribute = "suffix";
    String favoritesTag = "Favorites";
    String favoriteBarTag = "FavoriteBar";
    String contextMenuTag = "ContextMenu";
    String positionAttribute = "position";

    // modality codes
    String cineModality = "CINE";
    String rtModality = "RT";
    String fpModality = "FP";
    String ecgModality = "ECG";
    String vsModality = "VS";

    // FavoritesPage Tabnames
    String contextScope = "CONTEXT";

    String userSuffix = ".USER";
    /**
     * This value is the same as customFolderSuffix. A suffix comparison alone cannot tell the two
     * apart.
     */
    String customSuffix = ".CUSTOM";

    // Standard Favoritbutton suffix to identify some special Favoritbuttons.
    String applicationHostsSuffix = ".APPLICATION_HOSTS";

    String absrcWindowLevelKey = "ABSRC_WL";

    // separator used to group the buttons
    String separatorSuffix = ".SEPARATOR";
    String demoFolderSuffix = ".DEMOFOLDER";

    String customFolderSuffix = ".CUSTOM";

    int largeSize = 200;
    int smallSize = 50;

    /**
     * Width 50 (smallSize) by height 200 (largeSize). Dimension has public mutable fields, and
     * this single instance is shared by every user.
     */
    Dimension defaultDimension = new Dimension(smallSize, largeSize);

    // constants for the available actions Panels
    int buttonWidth = 29;
    int buttonHeight = 29;

    // Constants for some Action in the context Menu, which dont really exists as actions but gonna be referenced in some places
    // in the action frame  
    String displaySeriesCommand = "CMD_DISPLAY_SERIES";
    String keyImagesCommand = "CMD_KEYIMAGES";
    String hpListCommand = "CMD_HP_LIST";
    String singleSeriesModeCommand = "CMD_SINGLE_SERIES_MODE";
    String seriesMatrixCommand = "CMD_SERIESMATRIX";
    String seriesSortingCommand = "CMD_SERIES_SORTING";
    String filterAnnotationsByCreatorCommand = "CMD_FILTERANNOTATIONSBYCREATOR_MENU";
    String seriesSeparationCommand = "CMD_SERIESSEPARATION";
    String windowPresetsCommand = "CMD_WINDOWPRESETS";
    String lockActionCommand = "CMD_LOCK_ACTION";
    String applicationHostsCommand = "CMD_APPLICATION_HOSTS";
    String customCommand = "CMD_CUSTOM";
    String fullscreenOptionsCommand = "CMD_FULLSCREEN_OPTIONS";
    String pasteAnnotActionsCommand = "CMD_PASTEANNOT_ACTIONS";
    String menuZoomCommand = "CMD_MENUZOOM";
    String vrtClippingActionsCommand = "CMD_VRT_CLIPPING_ACTIONS";
    String vrtPresetsCommand = "CMD_VRT_PRESETS";
    String showPriorCommand = "CMD_SHOW_PRIOR";

    // resource path for the default configurations of the context menu and the ability to add elements in the palettes.
    String defaultContextMenuConfiguratorPath = "com/fenvonor/jiveX/viewer/components/contextmenu/contextmenuconfigurator/gui/resources/defaultContextMenu.xml";
    String defaultContextMenuConfigPath = "com/fenvonor/jiveX/viewer/components/contextmenu/resources/defaultContextMenuConfiguration.xml";
    String defaultAvailableFavoritesPath = "com/fenvonor/jiveX/viewer/components/contextmenu/resources/defaultAvailableFavoritesAction.xml";

    // constants for the context menu configuration
    int mainMenuKind = 1;
    int userDefinedMenuKind = 2;
    int maximizedMenuKind = 3;
    int hideShowMenuKind = 4;

    String contextMenuMainCommand = "CMD_CONTEXTMENUMAIN";
    String contextMenuUserDefinedCommand = "CMD_CONTEXTMENUUSERDEFINED";
    String contextMenuMaximizedCommand = "CMD_CONTEXTMENUMAXIMIZED";
    String hideShowContextMenuCommand = "CMD_HIDESHOWCONTEXTMENU";

    //Set as constants for readability
    int invalidIndex = -1;
    int firstIndex = 0;
    int secondIndex = 1;

    // label for the different states of the context menu;
    String maximizedState = "MAXIMIZED";
    String userDefinedState = "USER_DEFINED";
    String reducedState = "REDUCED";
    String normalState = "NORMAL";

    // Bundle entries for the tooltips
    public String noValidLicenseTooltip = "TOOLTIP_NO_VALID_LICENSE";

    // commands that create measurements and annotations
    public enum CreateCommand {

        CMD_CREATEDISTANCE,
        CMD_CREATECIRCLE,
        CMD_CREATEANGLE,
        CMD_CREATEOPENANGLE,
        CMD_CREATEDIAMETER,
        CMD_CREATECIRCLECENTER,
        CMD_CREATECIRCLE3POINTS,
        CMD_CREATEELLIPSE,
        CMD_CREATETEXT,
        CMD_CREATEPLUMBLINE,
        CMD_CREATECHIROPRACTOR,
        CMD_CREATEPOLYSTATISTICS,
        CMD_CREATEPARALLEL,
        CMD_CREATELINERELATION,
        CMD_CREATE4POINTSANGLE,
        CMD_CREATECIRCLESTATISTICS,
        CMD_CREATEOPENFREEHAND,
        CMD_CREATECLOSEDFREEHAND,
        CMD_CREATETEXTANCHORPT,
        CMD_CREATEARROW,
        CMD_CREATELINE,
        CMD_CREATEBOX,
        CMD_CREATEDISTANCECHARRIERE,
        CMD_CREATETHREEANGLE,
        CMD_CREATECOBBANGLE,
        CMD_CREATEMAMILADISTANCE,
        CMD_CREATEHISTO,
        CMD_CREATEWAVEFORMSIZE,
        CMD_CREATE_WAVEFORM_DURATION,
        CMD_CREATEPERFUSION
    }
}
