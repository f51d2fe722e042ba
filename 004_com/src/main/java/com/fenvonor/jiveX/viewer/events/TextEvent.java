/*
 * Event of the LcdAdapter group that carries one text string under a property key and is marked to
 * send immediately when constructed.
 */
package com.fenvonor.jiveX.viewer.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Text events of the LcdAdapter event group.
 *
 */
public class TextEvent extends RVEvent<TextEvent.TextEventType> {

    private static final String KEY_TEXT = "TEXT";

    /**
     * Text event types.
     *
     *
     */
    public static enum TextEventType implements RVEventType {

        SET_TEXT,
        CLEAN
    }

    /**
     * @param type TextEvent type
     */
    public TextEvent(TextEventType type) {
        super(RVEventGroup.LcdAdapter, type);
        sendImmediately();
    }

    /**
     * Reads what setText stored; no fallback is passed to getValue, so an unset text yields
     * whatever RVEvent returns for a missing key.
     */
    public String getText() {
        return getValue(KEY_TEXT, String.class);
    }

    public void setText(String text) {
        putProperty(KEY_TEXT, text);
    }
}
