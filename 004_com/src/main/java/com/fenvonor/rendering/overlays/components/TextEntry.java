/*
 * A changeable pair of a key and its text. OverlayLine reads both, and updateText replaces the
 * text in place.
 */
package com.fenvonor.rendering.overlays.components;

public class TextEntry
{
    private String key;
    private String text;

    public TextEntry(String key, String text)
    {
        this.key = key;
        this.text = text;
    }

    public String getKey()
    {
        return key;
    }

    public String getText()
    {
        return text;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setText(String text)
    {
        this.text = text;
    }
}
