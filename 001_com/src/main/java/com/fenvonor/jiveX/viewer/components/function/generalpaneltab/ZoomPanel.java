package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.swing.views.aa.LabeledField;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.ViewerConstants;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.Numbers;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dieses Panel ist für die Zoom-Funktionen verantwortlich.
 */
public class ZoomPanel implements ActionListener, FocusListener
{

    private static Logger logger = LoggerFactory.getInstance("jx.vb.components.function.generalpaneltag.zoompanel");

    private JPanel panel;

    private ResourceActionRegistry resourceManager;

    private JTextField zoomField;

    private LabeledField zoomLabel;

    /**
     * Flag mit dem Änderungen an UI-Elementen nicht ausgelöst werden dürfen, z.B. firen von
     * ActionListeners.
     */
    private boolean ignoreEvents = false;

    /**
     * Min- und Maximalzoomfaktor
     */
    private double minZoom = 1.0;

    /**
     * The defaults of 1.0 and 2.0 apply only until refresh sets the range from the active image.
     */
    private double maxZoom = 2.0;

    private FunctionPanelManager owner;

    /**
     * Font fuer rot gefaerbten Zoom-Wert
     */
    private Font boldFont = null;

    /**
     * abgespeicherte Daten fuer Zoom-Wert
     */
    private Font originalFont = null;

    private Color originalColor = null;

    /**
     * Konstruktor des Zoom Panel
     *
     * @param owner
     *            Referenz auf Owner dieses Panels
     */
    public ZoomPanel(FunctionPanelManager owner)
    {
        this.owner = owner;

        resourceManager = ResourceManager.getRegistry(ResourcePath.VB_ZOOM);
        buildPanel();
    }

    /**
     * Initialisierung der Panelelemente
     */
    private void buildPanel()
    {
        // panel initialisieren
        panel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));

        // buttons initialisieren
        panel.add(resourceManager.createButton("CMD_ZOOMORIGINAL"));
        panel.add(resourceManager.createButton("CMD_ZOOMFITTOSCREEN"));
        panel.add(resourceManager.createToggleButton("CMD_ADJUSTRULER"));
        panel.add(resourceManager.createToggleButton("CMD_ZOOMLUPE"));
        // The true-size button needs a known screen pixel size. Without one, the ROI button ends
        // the row instead.
        if (!Double.isNaN(ViewerConstants.SCREEN_PIXEL_SIZE_MM))
        {
            panel.add(resourceManager.createButton("CMD_ZOOMROI"));
            panel.add(resourceManager.createButton("CMD_ZOOMTRUESIZE"), "wrap");
        }
        else
        {
            panel.add(resourceManager.createButton("CMD_ZOOMROI"), "wrap");
        }

        // LabeledField initialisieren
        zoomLabel = resourceManager.createViewDefault("CMD_ZOOMTEXTFIELD_LABEL");
        zoomField = zoomLabel.getTextField2();
        zoomField.addActionListener(this);
        zoomField.addFocusListener(this);
        // The text field spans all three columns of the wrap-3 layout.
        panel.add(zoomLabel, "spanx 3, growx, wrap 4");

        // Wrappanel mit den Elementen versehen
        panel = resourceManager.createWrappedPanel("CMD_COLLAPSE_ZOOM_PANEL", panel);
    }

    /**
     * ActionListener des Zoom Panel
     *
     * @param e
     *            Event zum Aufrufen des ActionListener
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Events are skipped while the field is being updated from code, so setText during
        // applyZoomText does not re-enter here.
        if (ignoreEvents)
        {
            return;
        }
        Object source = e.getSource();
        if (source instanceof JTextField)
        {
            JTextField sourceTF = (JTextField) e.getSource();

            // The flag is set around applyZoomText because that method can rewrite the field.
            ignoreEvents = true;
            if (sourceTF == zoomField)
            {
                applyZoomText();
            }
            // Selecting all lets the next entry overwrite the shown value.
            sourceTF.selectAll();

            ignoreEvents = false;
        }
    }

    /**
     * Weiterverarbeitung des Events
     */
    private void applyZoomText()
    {
        logger.debug("handleZoomTextfields");
        String zoomStr = zoomField.getText();
        // 1.0 stays the fallback value shown when the active viewport has no image.
        double oldZoom = 1.0;
        double newZoom = -1;

        // nachkommatrenner auf . normalisieren
        int pi = zoomStr.indexOf(',');
        // Only the first comma becomes a dot, so "1,5" parses as 1.5 while "1,2,3" stays
        // non-numeric.
        if (pi >= 0)
        {
            // nachkommastelle vorhanden -> ersetzen
            zoomStr = zoomStr.substring(0, pi) + "." + zoomStr.substring(pi + 1);
        }

        ImageViewportModel viewer = owner.getViewerBean().getWorkspaceModel().getActiveViewport();

        if ((viewer != null) && (viewer.hasImage()))
        {
            ImageState dicomState = viewer.getImageState();
            oldZoom = dicomState.getDisplayArea().getZoom();
        }

        // wert einlesen
        if (Numbers.isDouble(zoomStr))
        {
            newZoom = Double.parseDouble(zoomStr);
            // The bounds are those set by the last refresh. Out-of-range input is treated like
            // non-numeric input.
            if ((newZoom < minZoom) || (newZoom > maxZoom))
            {
                newZoom = -1.0;
            }
        }

        // bereich überprüfen und übernehmen
        if (newZoom >= 0)
        {
            // An accepted value goes to the zoom controller, and the field is not rewritten here.
            owner.getViewerContext().getZoomController().setZoom(newZoom);

        }
        else
        {
            // falls wert nicht übernommen wird voherigen zoom stand anzeigen
            oldZoom = Math.round(oldZoom * 1000) / (double) 1000;
            // Rejected input is replaced by the previous zoom rounded to three decimals, so
            // 1.23456 shows as 1.235.
            setZoomText(oldZoom + "");
            updateTextColor(oldZoom);
        }

    }

    /**
     * Methode um das Zoom-Panel mit dem richtigen Wert auszustatten
     *
     * @param value
     *            Zoom-Wert des aktuellen Bildes als String
     */
    private void setZoomText(String value)
    {
        NumberFormat nf = NumberFormat.getInstance(LocaleSelector.getLocaleSelector().getSelectedLocale());

        if (nf instanceof DecimalFormat)
        {
            char localeDecimalSep = ((DecimalFormat) nf).getDecimalFormatSymbols().getDecimalSeparator();
            // Only the first point is replaced. If the format is not a DecimalFormat, the text is
            // written unchanged.
            int pi = value.indexOf('.');
            if (pi >= 0)
            {
                // nachkommastelle vorhanden -> ersetzen
                value = value.substring(0, pi) + localeDecimalSep + value.substring(pi + 1);
            }
        }

        zoomField.setText(value);
    }

    /**
     * Informationen ueber das Bild auslesen und das Panel dementsprechend fuellen
     */
    public void refresh()
    {
        // VAL_FACTOR and 10^numDecimals are both 1000 and must stay equal, otherwise the shown
        // value is scaled. For example, 0.66666 becomes 667 and then 0.667.
        final int numDecimals = 3;
        final int VAL_FACTOR = 1000;

        ignoreEvents = true;

        ImageViewportModel viewer = owner.getViewerBean().getWorkspaceModel().getActiveViewport();

        // die Buttons nur aktivieren wenn ein Bild vorhanden ist
        if ((viewer != null) && (viewer.hasImage()))
        {
            // For a void image, the controls are left as they are.
            if (viewer.isVoidImage())
            {
                // bei einem void-Bild wird hier abgebrochen
                ignoreEvents = false;
                return;
            }
            ImageState dicomState = viewer.getImageState();

            resourceManager.getAction("CMD_ZOOMTRUESIZE").setEnabled(viewer.getImageState().getDisplayArea().canShowTrueSize());

            // wenn beide Abmessungen des Bildes hoechstens 1 sind wird der zoom deaktiviert
            if ((dicomState.getImageSize().getWidth() <= 1) && (dicomState.getImageSize().getHeight() <= 1))
            {
                resetZoomControls();
                ignoreEvents = false;
                return;
            }
            // bildzoomwert auf drei Stellen nach dem Komma runden

            com.fenvonor.dicomTk.imaging.display.DisplayArea displayArea = dicomState.getDisplayArea();

            com.fenvonor.dicomTk.util.ZoomRange warpRange = displayArea.getZoomRange();
            minZoom = warpRange.getMinimum();
            // Typed values may exceed the range maximum by a factor of four, so a maximum of 8
            // allows entries up to 32.
            maxZoom = warpRange.getMaximum() * 4.0;

            // Locale-sensitive Anzeige
            double roundedZoom = displayArea.getZoom();
            roundedZoom = Math.round(roundedZoom * VAL_FACTOR);
            roundedZoom = roundedZoom / Math.pow(10.0, numDecimals);
            setZoomText("" + roundedZoom);
            updateTextColor(roundedZoom);
            zoomLabel.setEnabled(true);

        }
        else
        {
            // die Buttons sollen nicht funktionieren wenn kein Bild vorhanden ist
            resetZoomControls();
        }
        ignoreEvents = false;
    }

    /**
     * Resets the zoom controls
     */
    private void resetZoomControls()
    {
        // This is called when there is no image, or when the image is at most 1 x 1 pixels.
        resourceManager.getAction("CMD_ZOOMTRUESIZE").setEnabled(false);

        setZoomText("");
        zoomLabel.setEnabled(false);
    }

    /**
     * zoom ueber 100% in rot anzeigen
     *
     * @param actZoom
     *            aktueller Zoom-Wert
     */
    private void updateTextColor(double actZoom)
    {
        // Nothing changes unless over-zoom highlighting is enabled in the viewer context.
        if (!owner.getViewerContext().isOverZoomHighlighted())
        {
            return;
        }
        // The test is strictly above 1.0, so exactly 1.0 keeps the normal look.
        boolean isOverZoom = (actZoom > 1.0) ? true : false;

        // Font and color are captured once, on the first call, before this method changes the
        // field, so they can be restored later.
        if (boldFont == null)
        {
            originalFont = zoomField.getFont();

            // fetter Font, eine Stufe groesser als der Originalfont
            boldFont = FontUtil.getCachedFont(originalFont.getFontName(), Font.BOLD, originalFont.getSize() + 1);
            originalColor = zoomField.getForeground();
        }

        if (isOverZoom)
        {
            zoomField.setForeground(Color.red);
            zoomField.setFont(boldFont);
        }
        else
        {
            zoomField.setForeground(originalColor);
            zoomField.setFont(originalFont);
        }

    }

    @Override
    public void focusGained(FocusEvent e)
    {
        // im textfield wird der eingetragene Text markiert, damit er mit copy kopiert werden kann
        if (e.getSource() instanceof JTextField)
        {
            JTextField source = (JTextField) e.getSource();
            source.selectAll();

        }
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        Object source = e.getSource();
        if (source instanceof JTextField)
        {
            JTextField sourceTF = (JTextField) e.getSource();

            // Leaving the field applies the text just as Enter does.
            ignoreEvents = true;
            if (sourceTF == zoomField)
            {
                applyZoomText();
            }

            // reset the caret position to 0 so that the start of the text is displayed
            sourceTF.setCaretPosition(0);

            ignoreEvents = false;
        }
    }

    /**
     * Removes all listeners
     */
    public void removeListeners()
    {
        // This detaches this panel from the text field, while the field itself stays in the panel.
        zoomField.removeFocusListener(this);
        zoomField.removeActionListener(this);
    }

    /**
     * Getter fuer das Panel
     *
     * @return Das Zoom-Panel
     */
    public JPanel getPanel()
    {
        // After buildPanel, this is the wrapped collapsible panel, not the inner panel with the
        // buttons.
        return panel;
    }

    /**
     * Setter fuer das Panel
     *
     * @param panel
     *            Das zu setzende Panel
     */
    public void setPanel(JPanel panel)
    {
        // This replaces only what getPanel returns. The listeners stay on zoomField.
        this.panel = panel;
    }

}
