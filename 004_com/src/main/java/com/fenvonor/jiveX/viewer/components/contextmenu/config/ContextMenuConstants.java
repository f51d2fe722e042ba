/*
 * Shared constants for the context menu code. They cover the XML tag and attribute names the
 * parser compares exactly, favorites group names and special command suffixes. They also hold the
 * favorites bar and button sizes, command strings matched in ContextMenuPopulator, classpath
 * locations of default configuration files, and numbered menu types with their commands and state
 * names. The nested enum lists annotation tool commands, whose constant names are the command
 * strings.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import java.awt.Dimension;

public interface ContextMenuConstants
{

   // config parsing
   public static final String availableFavoriteActions               = "AvailableFavoriteActions";
   /**
    * Tag and attribute names are compared with String.equals, so the configuration must match
    * their case exactly.
    */
   public static final String groupTag                               = "Group";
   public static final String actionTag                              = "Action";
   public static final String nameAttribute                          = "name";
   public static final String cmdNameAttribute                       = "cmdname";
   public static final String cmdGroupAttribute                      = "cmdgroup";
   public static final String suffixAttribute                        = "suffix";
   public static final String favoritesTag                           = "Favorites";
   public static final String favoriteBarTag                         = "FavoriteBar";
   public static final String contextMenuTag                         = "ContextMenu";
   public static final String positionAttribute                      = "position";



   //names for favorites groups
   public static final String cineGroup                              = "CINE";
   /**
    * Group names as they appear in configuration; ResourceKey lookups by group name ignore case.
    */
   public static final String rtGroup                                = "RT";
   public static final String fpGroup                                = "FP";
   public static final String ecgGroup                               = "ECG";
   public static final String vsGroup                                = "VS";
   public static final String contextGroup                           = "CONTEXT";

   //special commands
   public static final String userSuffix                             = ".USER";
   /**
    * customSuffix and customCommandSuffix hold the same text, so a test against either matches the
    * same entries.
    */
   public static final String customSuffix                           = ".CUSTOM";
   public static final String applicationHostsSuffix                 = ".APPLICATION_HOSTS";
   public static final String absrcWlSuffix                          = "ABSRC_WL";
   /**
    * Despite the name, ContextMenuPopulator compares this value against an entry's command, not
    * its suffix.
    */
   public static final String separatorSuffix                        = ".SEPARATOR";
   public static final String demoFolderSuffix                       = ".DEMOFOLDER";
   public static final String customCommandSuffix                    = ".CUSTOM";

   // favorite bar
   public static final int favoriteBarLength                         = 200;
   public static final int favoriteBarThickness                      = 50;
   /**
    * Width is the thickness and height the length, giving a vertical bar 50 wide and 200 tall.
    */
   public static final Dimension favoriteBarSize                     = new Dimension(favoriteBarThickness, favoriteBarLength);

   // favorite toolbutton
   public static final int buttonHeight                              = 29;
   /**
    * Buttons are square in height terms: the icon size equals the button height, 29.
    */
   public static final int buttonIconSize                            = 29;

   //selected commands starting with capital CMD_
   public static final String cmdDisplaySeries                       = "CMD_DISPLAY_SERIES";
   public static final String cmdKeyImages                           = "CMD_KEYIMAGES";
   public static final String cmdHpList                              = "CMD_HP_LIST";
   public static final String cmdSingleSeriesMode                    = "CMD_SINGLE_SERIES_MODE";
   public static final String cmdSeriesMatrix                        = "CMD_SERIESMATRIX";
   public static final String cmdSeriesSorting                       = "CMD_SERIES_SORTING";
   public static final String cmdFilterAnnotationsByCreatorMenu      = "CMD_FILTERANNOTATIONSBYCREATOR_MENU";
   public static final String cmdSeriesSeparation                    = "CMD_SERIESSEPARATION";
   public static final String cmdWindowPresets                       = "CMD_WINDOWPRESETS";
   public static final String cmdLockAction                          = "CMD_LOCK_ACTION";
   public static final String cmdApplicationHosts                    = "CMD_APPLICATION_HOSTS";
   public static final String cmdCustom                              = "CMD_CUSTOM";
   public static final String cmdFullscreenOptions                   = "CMD_FULLSCREEN_OPTIONS";
   public static final String cmdPasteAnnotActions                   = "CMD_PASTEANNOT_ACTIONS";
   public static final String cmdMenuZoom                            = "CMD_MENUZOOM";
   public static final String cmdVrtClippingActions                  = "CMD_VRT_CLIPPING_ACTIONS";
   public static final String cmdVrtPresets                          = "CMD_VRT_PRESETS";
   public static final String cmdShowPrior                           = "CMD_SHOW_PRIOR";

   /**
    * Slash-separated package paths to resources on the classpath.
    */
   public static final String defaultContextMenuConfiguratorPath     = "com/fenvonor/jiveX/viewer/components/contextmenu/contextmenuconfigurator/gui/resources/defaultContextMenu.xml";
   public static final String defaultContextMenuConfigPath           = "com/fenvonor/jiveX/viewer/components/contextmenu/resources/defaultContextMenuConfiguration.xml";
   public static final String defaultAvailableFavoritesActionPath    = "com/fenvonor/jiveX/viewer/components/contextmenu/resources/defaultAvailableFavoritesAction.xml";
   /**
    * Menu types numbered 1 to 4; each has the matching command name declared below.
    */
   public static final int menuTypeMain                              = 1;
   public static final int menuTypeUserDefined                       = 2;
   public static final int menuTypeMaximized                         = 3;
   public static final int menuTypeHideShow                          = 4;
   public static final String cmdContextMenuMain                      = "CMD_CONTEXTMENUMAIN";
   public static final String cmdContextMenuUserDefined               = "CMD_CONTEXTMENUUSERDEFINED";
   public static final String cmdContextMenuMaximized                 = "CMD_CONTEXTMENUMAXIMIZED";
   public static final String cmdHideShowContextMenu                  = "CMD_HIDESHOWCONTEXTMENU";

   // context menu constants
   public static final int menuIndexNone                             = -1;
   public static final int menuIndexFirst                            = 0;
   public static final int menuIndexSecond                           = 1;
   /**
    * State names compared as plain strings.
    */
   public static final String maximizedState                         = "MAXIMIZED";
   public static final String userDefinedState                       = "USER_DEFINED";
   public static final String reducedState                           = "REDUCED";
   public static final String normalState                            = "NORMAL";
   /**
    * Resource key for a tooltip text, not the text itself.
    */
   public static final String noValidLicenseTooltip                  = "TOOLTIP_NO_VALID_LICENSE";

   /**
    * name() returns the exact command string, such as "CMD_CREATEDISTANCE", so lookups by string
    * must match the spelling, including the underscores in the last constant; ordinals run from 0
    * to 29 in declaration order.
    */
   public enum AnnotationTool
   {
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
      CMD_CREATEENTRYTARGET,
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
      CMD_CREATE_WAVEFORM_DURATION
   }
}
