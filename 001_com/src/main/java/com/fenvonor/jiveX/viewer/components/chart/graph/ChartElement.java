package com.fenvonor.jiveX.viewer.components.chart.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Optional;

/**
 * Base for every chart item: an id used for ordering, plus per-instance style maps keyed by
 * free-form strings such as the subclasses' *_KEY constants.
 */
public abstract class ChartElement {
    
    /**
     * Always replaced by the constructor argument.
     */
    private int id = -1;
    private boolean visible = true;
    
    private HashMap<String,Color> colors = new HashMap<>();
    private HashMap<String,Stroke> strokes = new HashMap<>();
    private HashMap<String,Font> fonts = new HashMap<>();
    private HashMap<String,Color> backgrounds = new HashMap<>();

    public ChartElement(int id) {
        this.id = id;
    }

    /**
     * Gets the id property.
     *
     * @return id (int)
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the visible property.
     *
     * @return visible (boolean)
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the visible property.
     *
     * @param visible (boolean)
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    /**
     * Replaces any value already stored under the key.
     */
    public void setColor(String colorKey, Color color) {
        this.colors.put(colorKey, color);
    }
    
    /**
     * An absent key yields an empty Optional. A key stored with a null color makes Optional.of
     * throw NullPointerException.
     */
    public Optional<Color> getColor(String colorKey) {
        Optional<Color> result = Optional.empty();
        if (this.colors.containsKey(colorKey)) {
            result = Optional.of(this.colors.get(colorKey));
        }
        return result;
    }
    
    public void setStroke(String strokeKey, Stroke stroke) {
        this.strokes.put(strokeKey, stroke);
    }
    
    public Optional<Stroke> getStroke(String strokeKey) {
        Optional<Stroke> result = Optional.empty();
        if (this.strokes.containsKey(strokeKey)) {
            result = Optional.of(this.strokes.get(strokeKey));
        }
        return result;
    }
    
    public void setFont(String fontKey, Font font) {
        this.fonts.put(fontKey, font);
    }
    
    public Optional<Font> getFont(String fontKey) {
        Optional<Font> result = Optional.empty();
        if (this.fonts.containsKey(fontKey)) {
            result = Optional.of(this.fonts.get(fontKey));
        }
        return result;
    }

    /**
     * Sets the colour filled behind the part drawn under the key (e.g. the labels of a legend);
     * null fills nothing.
     */
    public void setBackground(String backgroundKey, Color background) {
        this.backgrounds.put(backgroundKey, background);
    }

    /**
     * The background colour of the part under the key; empty when none or null was set.
     */
    public Optional<Color> getBackground(String backgroundKey) {
        return Optional.ofNullable(this.backgrounds.get(backgroundKey));
    }
    
}
