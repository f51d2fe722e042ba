/*
 * Registers the viewer's windowing commands in the windowing resource registry and builds, on
 * demand, the list of window choices for the active image. The constructor creates one
 * WindowingPanel2 from the given model accessor and VOI-LUT list, looks up the registry, then
 * registers fixed actions that forward to that panel. Each call to getVoiActions reads the active
 * viewport's image, creates one action per window, LUT or separator entry, registers it in the
 * same registry and returns the command strings in menu order. Three static maps link numeric
 * codes for pseudocolor palettes, window modes and window shapes to action names.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.WindowPreset;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.LicensedResourceAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.WindowingIconSource;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;

/**
 * Verwaltet sämtliche Windowing-Aktionen, welche aus dem Popup-Menu aufgerufen werden.
 */
public class WindowingActions
{

    private static final Logger logger = LoggerFactory.getInstance("jx.vb.windowpanel");

    /**
     * Created once in the constructor. Every action registered here, fixed or built per image,
     * passes its work to this instance.
     */
    private WindowingPanel2 windowController;

    /**
     * The registry for the windowing resource path. getVoiActions registers its actions here, so
     * the returned command strings can later be looked up as actions.
     */
    private ResourceActionRegistry resourceManager;

    private ModelAccessor zoomPanel;

    private VoiLutList voiLutList;

    /**
     * Resource strings of the windowing registry. They supply the localized labels used in the
     * menu titles built by getVoiActions.
     */
    private IconResourceManager stringResources;

    /**
     * Static maps shared by all instances. They map a numeric code to the action name registered
     * for it. The getters below return these same map objects, so a change made through them
     * affects every instance.
     */
    private static HashMap<Integer, String> windowModeNames = new HashMap<>();

    private static HashMap<Integer, String> windowShapeNames = new HashMap<>();

    private static HashMap<Integer, String> pseudoColorNames = new HashMap<>();

    static
    {
        // window modes
        windowModeNames.put(Integer.valueOf(0), "absoluteWindow");
        // The window mode codes are 0, 1 and 3; no entry is made for 2.
        windowModeNames.put(Integer.valueOf(1), "relOffsetWindow");
        windowModeNames.put(Integer.valueOf(3), "percentalWindow");

        // window shape
        windowShapeNames.put(Integer.valueOf(0), "linear");
        windowShapeNames.put(Integer.valueOf(1), "sigmoid");
        windowShapeNames.put(Integer.valueOf(2), "logarithmic");
        windowShapeNames.put(Integer.valueOf(3), "inverselogarithmic");

        // pseudocolors
        pseudoColorNames.put(Integer.valueOf(0), "pseudocolor0");
        pseudoColorNames.put(Integer.valueOf(1), "pseudocolor1");
        pseudoColorNames.put(Integer.valueOf(2), "pseudocolor2");
        pseudoColorNames.put(Integer.valueOf(3), "pseudocolor3");
        pseudoColorNames.put(Integer.valueOf(4), "pseudocolor4");
        pseudoColorNames.put(Integer.valueOf(5), "pseudocolor5");
        pseudoColorNames.put(Integer.valueOf(6), "pseudocolor6");
        pseudoColorNames.put(Integer.valueOf(7), "pseudocolor7");
        pseudoColorNames.put(Integer.valueOf(8), "pseudocolor8");
        pseudoColorNames.put(Integer.valueOf(9), "pseudocolor9");
        pseudoColorNames.put(Integer.valueOf(10), "pseudocolor10");
        pseudoColorNames.put(Integer.valueOf(11), "pseudocolor11");
        pseudoColorNames.put(Integer.valueOf(12), "pseudocolor12");
        pseudoColorNames.put(Integer.valueOf(13), "pseudocolor13");
        pseudoColorNames.put(Integer.valueOf(14), "pseudocolor14");
        pseudoColorNames.put(Integer.valueOf(15), "pseudocolor15");
        pseudoColorNames.put(Integer.valueOf(16), "pseudocolor16");
        pseudoColorNames.put(Integer.valueOf(17), "pseudocolor17");
        pseudoColorNames.put(Integer.valueOf(18), "pseudocolor18");

        // The custom palette entry, with code 1001, is added only if the palette is available when
        // the class is loaded. Later changes do not add or remove it.
        if (PseudoColorLUT.isCustomPaletteAvailable())
        {
            pseudoColorNames.put(Integer.valueOf(1001), "custompseudocolor");
        }
    }

    /**
     * Der Konstruktor
     *
     * @param zoomPanel
     *            von diesem Panel werden die Viewports geholt
     * @param voiLutList
     *            Liste der im Subwindow-Menu aufgelisteten VoiLUTs
     */
    public WindowingActions(ModelAccessor zoomPanel, com.fenvonor.jiveX.viewer.components.function.generalpaneltab.VoiLutList voiLutList)
    {
        // Every field below must be set before registerActions runs. That method reads
        // windowController and stringResources and adds actions to resourceManager.
        this.zoomPanel = zoomPanel;
        this.voiLutList = voiLutList;
        windowController = new WindowingPanel2(zoomPanel, voiLutList);

        resourceManager = ResourceManager.getRegistry(ResourcePath.VB_WINDOWING);
        stringResources = resourceManager.getResourceManager();
        // the preset actions' icons (".DYNAMIC_ICON" keys) are drawn by the windowing bundle's icon factory
        WindowingIconSource.getInstance();

        registerActions();
    }

    /**
     * aktions registrieren, erzeugung der benutzerdefienierten fentersettings
     */
    protected void registerActions()
    {
        // A plain BaseAction built from a command key. It overrides only actionPerformed and
        // forwards the event, so the panel can position its popup from it.
        resourceManager.addAction(new BaseAction("CMD_WIN_VOI")
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                windowController.showVoilutPopup(e);
            }
        });

        resourceManager.addAction(new BaseAction("CMD_PSEUDO_COLOR_PALETTE")
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                windowController.showPseudocolorPopup(e);
            }
        });

        resourceManager.addAction(new BaseAction("CMD_WINDOWING_SLIDER")
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                windowController.showWindowSliderPopup(e);
            }
        });

        // This action counts as licensed only while the clinical (diagnostic tier or higher) license is active.
        resourceManager.addAction(new LicensedResourceAction("CMD_WINDOWING_SUV")
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                windowController.showSuvDialog();
            }

            @Override
            public boolean isLicensed()
            {
                return LicenseManager.getInstance().isDiagnosticTier();
            }
        });

        resourceManager.addAction(new BaseAction("CMD_NEXT_VOILUT")
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                windowController.selectNextVoiLut();
            }
        });

        resourceManager.addAction(new BaseAction("CMD_NEXT_WINDOW")
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                windowController.selectNextWindow();
            }
        });

        // The check state follows the model accessor's printing flag in both directions. isChecked
        // reads the flag for display, and actionPerformed writes the selection of the menu item
        // that fired the event.
        resourceManager.addAction(new CheckAction("CMD_CYCLEONLYOWNPRESETS")
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The cast requires the event source to be a JCheckBoxMenuItem. Firing this action
                // from any other component throws a ClassCastException.
                JCheckBoxMenuItem cb = (JCheckBoxMenuItem) e.getSource();
                zoomPanel.setPrinting(cb.isSelected());
            }

            @Override
            public boolean isChecked()
            {
                return zoomPanel.isPrinting();
            }
        });

        // Registers CMD_APPLYWINDOWPRESET5 through CMD_APPLYWINDOWPRESET9, which is five actions.
        // The inner class maps them to preset indexes 0 to 4.
        for (int i = 5; i <= 9; ++i)
        {
            resourceManager.addAction(new ApplyWindowPresetAction(i));
        }

        // Registered under the localized text itself rather than a command key. No handler is
        // defined for it here.
        resourceManager.addAction(new BaseAction(stringResources.getResourceString("windowmethod")));

        resourceManager.addAction(new BaseAction(stringResources.getResourceString("windowshape")));

        // One action per entry in each map. The map's number is the code passed to the action, and
        // the map's string is its name.
        for (Integer i1 : pseudoColorNames.keySet())
        {
            resourceManager.addAction(new WindowPresetAction(i1.intValue(), pseudoColorNames.get(i1), windowController));
        }

        for (Integer i2 : windowModeNames.keySet())
        {
            resourceManager.addAction(new ModalityWindowAction(windowController, i2.intValue(), windowModeNames.get(i2)));
        }

        for (Integer i3 : windowShapeNames.keySet())
        {
            resourceManager.addAction(new WindowingModeAction(windowController, i3.intValue(), windowShapeNames.get(i3)));
        }

        resourceManager.addAction(new BaseAction("CMD_WINDOWPRESETADMIN")
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                windowController.showPresetDialog();
            }
        });

    }

    /**
     * Erzeugt den Vector mit allen Windowing Aktionen, welche im Popupmenü und in den Menüleisten erscheinen
     *
     * @return Vector mit allen Windowing Aktionen
     */
    public Vector<String> getVoiActions()
    {

        // Builds the label fragments for width and level. Each is a space, the first letter of the
        // localized word in lower case, and a colon.
        String sw = " " + stringResources.getResourceString("width").toLowerCase().charAt(0) + ":";
        String sl = " " + stringResources.getResourceString("level").toLowerCase().charAt(0) + ":";
        ImageViewportModel viewerContext = zoomPanel.getWorkspaceModel().getActiveElement();
        DicomImage sopInstance = viewerContext.getDicomInformation();
        Vector<String> actions = new Vector<>();

        try
        {
            // Without DICOM information for the active element, the method returns an empty
            // vector.
            if (sopInstance != null)
            {

                ImageFrame image = viewerContext.getImageState().getDicomImage();

                DicomWindow actWW = image.getWindow();

                actWW.setWindowRange(true);

                if (sopInstance.rgb)
                {

                    // The default RGB entry always shows width 256 and level 128. The values are
                    // written as dotted literals and localized, so "256.0" becomes "256,0" in a
                    // locale whose decimal separator is a comma.
                    String wtext = stringResources.getResourceString("defaultpixelrangeRGB") + sw + localizeDecimal("256.0") + sl
                            + localizeDecimal("128");
                    DicomWindow adef = new DicomWindow(128.0, 256.0);
                    DicomWindowAction ww = new DicomWindowAction(windowController, adef, wtext);

                    actions.add(ww.getCommand());
                    resourceManager.addAction(ww);

                    // A second RGB entry is added only when the image's current window differs
                    // from the default in center or width. For example, a current width of 300
                    // adds an entry titled with 300.0 and the current center.
                    if (actWW.getCenter() != adef.getCenter() || actWW.getWidth() != adef.getWidth())
                    {
                        wtext = stringResources.getResourceString("pixelrangeRGB") + sw + localizeDecimal(actWW.getWidth() + "") + sl
                                + localizeDecimal(actWW.getCenter() + "");
                        DicomWindowAction act = new DicomWindowAction(windowController, actWW, wtext);
                        actions.add(act.getCommand());
                        resourceManager.addAction(act);
                    }

                }
                else if (!ModalityType.isNucModality(sopInstance.modality))
                {
                    String wlWinTitle = stringResources.getResourceString("pixelrange") + sw + localizeDecimal(actWW.getWidth() + "") + sl
                            + localizeDecimal(actWW.getCenter() + "");
                    DicomWindowAction act = new DicomWindowAction(windowController, actWW, wlWinTitle);
                    actions.add(act.getCommand());
                    resourceManager.addAction(act);
                }

                // The optimized entry needs image statistics: a pixel range whose inner values make
                // an optimized window. RGB and nuclear-medicine images
                // never get it.
                if (!sopInstance.rgb && image.getPixelRange() != null && image.getPixelRange().mustOptimised() && !ModalityType.isNucModality(sopInstance.modality))
                {
                    DicomWindow windowSetting = image.getOptimalWindow();
                    windowSetting.setOptimalWindow(true);
                    String title = stringResources.getResourceString("optimized") + sw + localizeDecimal(windowSetting.getWidth() + "") + sl
                            + localizeDecimal(windowSetting.getCenter() + "");
                    DicomWindowAction act = new DicomWindowAction(windowController, windowSetting, title);
                    actions.add(act.getCommand());
                    resourceManager.addAction(act);
                }

                // The image's own window presets. An untitled preset is labelled with the preset
                // string and a 1-based number, so index 0 shows as 1. A preset that has an
                // explanation uses the explanation as its title.
                for (int i = 0; i < sopInstance.getImageStateModel().getDicomInformation().getNumberOfPresets(); i++)
                {
                    DicomWindow wl = sopInstance.getImageStateModel().getDicomInformation().getDicomWindowPreset(i);

                    if (wl.getExplanation() == null)
                    {
                        String winTitle = stringResources.getResourceString("preset") + (i + 1) + sw + localizeDecimal("" + wl.getWidth()) + sl
                                + localizeDecimal("" + wl.getCenter());
                        DicomWindowAction act = new DicomWindowAction(windowController, wl, winTitle);
                        actions.add(act.getCommand());
                        resourceManager.addAction(act);
                    }
                    else
                    {
                        String winTitle = wl.getExplanation() + sw + localizeDecimal("" + wl.getWidth()) + sl + localizeDecimal("" + wl.getCenter());
                        DicomWindowAction act = new DicomWindowAction(windowController, wl, winTitle);
                        actions.add(act.getCommand());
                        resourceManager.addAction(act);
                    }
                }

                // trennstrich zwischen WW-Presets und LUTs einfügen wenn LUTs vorhanden sind
                SeparatorAction sa = new SeparatorAction();
                // A single SeparatorAction instance serves both separators. When both are needed,
                // its command appears twice in the vector.
                if (sopInstance.voiLuts != null)
                {
                    actions.add(sa.getCommand());
                    resourceManager.addAction(sa);

                    for (int i = 0; i < sopInstance.voiLuts.length; i++)
                    {
                        LutAction action = new LutAction(windowController, sopInstance.voiLuts[i], viewerContext);
                        actions.add(action.getCommand());
                        resourceManager.addAction(action);
                    }
                }

                // trennstrich zwischen luts und voilut einfügen
                boolean sepSet = false;
                // User presets are shown only if they match the image's modality. The separator
                // goes in front of the first match only, and a list with no matches adds nothing.
                for (WindowPreset wp : voiLutList.getVoiLuts())
                {
                    if (wp.matchesModality(sopInstance.modality))
                    {
                        if (!sepSet)
                        {
                            actions.add(sa.getCommand());
                            resourceManager.addAction(sa);
                            sepSet = true;
                        }

                        // Reuses the action registered under the preset's default name rather than
                        // creating a new one.
                        actions.add(resourceManager.getAction(wp.getDefaultName()).getCommand());
                    }
                }

            }
        }
        catch (Exception e)
        {
            // Any exception is logged here, and the entries collected before the failure are still
            // returned.
            logger.error("getVOIActions failed:" + e, e);
        }

        return actions;
    }

    /**
     * Value in landestypische Dezimalzahl umwandeln.
     *
     * @param enValue
     *            Wert mit Punkt als Dezimaltrenner
     * @return Wert mit dem Dezimaltrenner der gewählten Locale
     */
    private String localizeDecimal(String enValue)
    {
        // Replaces every dot with the decimal separator of the selected locale. The string is
        // returned unchanged when the locale's NumberFormat is not a DecimalFormat.
        NumberFormat nf = NumberFormat.getInstance(LocaleSelector.getLocaleSelector().getSelectedLocale());
        if (nf instanceof DecimalFormat)
        {
            enValue = enValue.replace('.', ((DecimalFormat) nf).getDecimalFormatSymbols().getDecimalSeparator());
        }
        return enValue;
    }

    /**
     * Liefert den WindowingPanel2
     *
     * @return Instanz von windowController
     */
    public WindowingPanel2 getWindowController()
    {
        return windowController;
    }

    /**
     * Liefert die Namen der Pseudocolor-Actions
     *
     * @return Namen der Pseudocolor-Actions
     */
    public static HashMap<Integer, String> getPseudoColorNames()
    {
        return pseudoColorNames;
    }

    /**
     * Liefert die Namen der Window-Modi
     *
     * @return Window-Modi
     */
    public static HashMap<Integer, String> getWindowModeNames()
    {
        return windowModeNames;
    }

    /**
     * Liefert die Namen der Windowshapes
     *
     * @return Windowshapes
     */
    public static HashMap<Integer, String> getWindowShapeNames()
    {
        return windowShapeNames;
    }

    /**
     * Innere Klasse mit der Windowpresets angewendet werden können
     */
    private class ApplyWindowPresetAction extends BaseAction
    {

        /**
         * The number from the command key, from 5 to 9 as registered above. It is not the preset
         * index itself.
         */
        private int presetIndex;

        /**
         * Erzeugt die Action für ein Preset
         *
         * @param preset
         *            Index - 5 ist die Nummer des Presets
         */
        private ApplyWindowPresetAction(int preset)
        {
            // The command key ends in the given number. For example, a preset of 7 gives
            // CMD_APPLYWINDOWPRESET7, which applies preset index 2.
            super("CMD_APPLYWINDOWPRESET" + preset);
            presetIndex = preset;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Does nothing while a text field has focus, so the command does not change the window
            // while the user is typing into a field.
            if (FocusUtil.isTextFieldFocused())
            {
                return;
            }
            // die Action-Indizes beginnen bei 5
            windowController.applyWindowPreset(presetIndex - 5);
        }
    }

}
