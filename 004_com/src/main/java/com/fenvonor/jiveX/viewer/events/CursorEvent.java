/*
 * Carries a Swing cursor in an event of the StudyManager group, marked to send immediately when
 * constructed. Its cursor field starts as the default cursor, and setCursor replaces null with
 * that default too.
 */
package com.fenvonor.jiveX.viewer.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.awt.Cursor;

/**
 * Cursor event of the StudyManager event group.
 */
public class CursorEvent extends RVEvent<CursorEvent.CursorEventType> {

    /**
     * CursorEvent types.
     *
     *
     */
    public static enum CursorEventType implements RVEventType {

        SET_CURSOR,
        RESET_CURSOR
    }
    private Cursor cursor = Cursor.getDefaultCursor();

    public Cursor getCursor() {
        return cursor;
    }

    public void setCursor(Cursor cursor) {
        // A null argument, as in new CursorEvent(RESET_CURSOR, null), falls back to the platform
        // default cursor, so getCursor callers need no null check.
        if (cursor != null) {
            this.cursor = cursor;
        } else {
            this.cursor = Cursor.getDefaultCursor();
        }
    }

    /**
     * Constructor.
     *
     * @param type - the type
     * @param cursor - the cursor, the default cursor if <code>null</code>
     */
    public CursorEvent(CursorEventType type, Cursor cursor) {
        super(RVEventGroup.StudyManager, type);
        setCursor(cursor);
        sendImmediately();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
