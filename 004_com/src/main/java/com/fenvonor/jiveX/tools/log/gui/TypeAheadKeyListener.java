/*
 * Selects the first table row whose category starts with the keys typed in quick succession,
 * ignoring case and ignoring Alt or Ctrl keys.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

/**
 * Implements the type-ahead functionality for selection of logger.
 */
class TypeAheadKeyListener extends KeyAdapter
{
    /**
     * Grows while keys arrive less than 1000 ms apart; lastKeyTime starts at 0, so the first key
     * always starts a new prefix.
     */
    final StringBuffer typedPrefix = new StringBuffer();
    long lastKeyTime = 0;
    final LogConfigDialog dialog;

    TypeAheadKeyListener(LogConfigDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void keyTyped(KeyEvent e)
    {

        // only use key presses without ALT or STRG
        if(e.isAltDown() || e.isControlDown())
        {
            return;
        }
        char keyChar = e.getKeyChar();
        long currentTime = System.currentTimeMillis();
        // E.g. 'c' then 'o' 400 ms later searches for CO; a pause of 1000 ms or more restarts with
        // the new key alone.
        if(this.lastKeyTime + 1000 <= currentTime)
        {
            // reset prefix
            this.typedPrefix.setLength(0);
        }
        this.lastKeyTime = currentTime;
        this.typedPrefix.append(keyChar);

        // search for prefix
        final String prefix = this.typedPrefix.toString().toUpperCase();
        final List<LogSetting> items = this.dialog.categoryTable.getItems();
        // Scans rows in table order, Root first; the first match wins, and with no match the
        // selection stays.
        for(LogSetting logSetting : items)
        {

            String category = logSetting.category.toUpperCase();
            if(category.startsWith(prefix))
            {
                this.dialog.categoryTable.select(logSetting);
                SwingComponentUtils.scrollToSelectedRow(this.dialog.categoryTable.getTable());
                break;
            }
        }
    }
}
