/*
 * A scale bar component painted by RulerUI from a ScaleBarOverlay. It listens to that model, and
 * on a configuration change stores the new properties and matches its visibility to
 * isScaleBarVisible. Its size comes from the measured label text plus the viewport height.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents;

import com.fenvonor.rendering.overlays.annotation.ScaleBarOverlay;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.ui.RulerUI;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class RulerComponent extends JComponent implements PropertyChangeListener
{
    public static final double[] SCALE_VALUES = { 500.0d, 300.0d, 100.0d, 50.0d, 30.0d, 10.0d, 5.0d, 3.0d, 1.0d };

    private ScaleBarOverlay overlayModel;

    public RulerComponent(ScaleBarOverlay model)
    {
        this.overlayModel = model;
        this.ui = new RulerUI();
        ComponentNames.nameComponent((Component)this, "Ruler");
        model.addModelListener((PropertyChangeListener)this);
        setVisible(model.isScaleBarVisible());
    }

    public ScaleBarOverlay getOverlayModel()
    {
        return this.overlayModel;
    }

    @Override
    public Dimension getMinimumSize()
    {
        Dimension textDimension = measureText();
        // Example: viewport height 600, text height 20 and line height 16 give 600 + 20 - 48 =
        // 572. The width is just the text width.
        return new Dimension(textDimension.width, getOverlayHeight() + textDimension.height - this.overlayModel.getLineHeight() * 3);
    }

    /**
     * Adds 5 pixels of padding to the label font's height and to the label's string width.
     */
    public Dimension measureText()
    {
        int height = 5;
        int width = 5;

        String text = this.overlayModel.getScaleLabel();

        Graphics g = getGraphics();

        if (g == null)
        {
            // When the component has no graphics context, a 5 by 5 scratch image supplies font
            // metrics so measuring still works.
            g = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB).getGraphics();
        }

        g.setFont(this.overlayModel.getLabelFont());
        FontMetrics metrics = g.getFontMetrics();
        height += metrics.getHeight();
        width += metrics.stringWidth(text);
        // Disposing is correct in both branches, since each one obtained a new Graphics.
        g.dispose();

        if (getBounds().width < width)
        {
            // A label wider than the current bounds invalidates the component, so the next layout
            // pass can grow it.
            invalidate();
        }

        return new Dimension(width, height);
    }

    private int getOverlayHeight()
    {
        return this.overlayModel.getViewportSize().height;
    }

    @Override
    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        if ("CHANGED_OVERLAYCONFIGURATION".equals(event.getPropertyName()))
        {
            this.overlayModel.setOverlayModelSilently((OverlayProperties)event.getNewValue());

            // setVisible is called only when the state actually differs from the model.
            if (isVisible() != this.overlayModel.isScaleBarVisible())
            {
                setVisible(this.overlayModel.isScaleBarVisible());
            }
        }
    }

}
