/*
 * Handles clicks on links in the series information HTML. A link that forms a URL opens in the
 * desktop's default browser. Any other link is used as a key into the change map and opens a
 * change dialog. The keys have the form "Study_<uid>" or "Series_<uid>", as written by the
 * worker's appendChanges and doInBackground, so the link text and the map keys must stay in step.
 */
package com.fenvonor.jiveX.tools.findseries;

import com.fenvonor.jiveX.general.data.changedata.JiveDataChange;
import com.fenvonor.jiveX.tools.changedata.gui.JiveDataChangeDialog;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Desktop;
import java.awt.Window;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class FindSeriesHyperlinkListener implements HyperlinkListener {

    private static final Logger logger = LoggerFactory.getInstance("FindSeriesHyperlinkListener");

    private final Map<String, List<JiveDataChange>> changeInfos;
    /**
     * Owner window for the change dialogs opened from links.
     */
    private Window parentComponent;

    /**
     * Creates a new instance of FindSeriesHyperlinkListener
     */
    public FindSeriesHyperlinkListener(Map<String, List<JiveDataChange>> changeInfos, Window parentComponent) {
        this.changeInfos = changeInfos;
        this.parentComponent = parentComponent;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent he) {
        // Only clicks are handled; hover enter and exit events do nothing.
        if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // A link whose href does not form a URL arrives with a null URL and takes the else
            // branch.
            if (he.getURL() != null) {
                try {
                    Desktop.getDesktop().browse(he.getURL().toURI());
                } catch (IOException | URISyntaxException ex) {
                    logger.error("Failed to open default browser with url: {}", ex, he.getURL());
                }
            } else {
                String description = he.getDescription();
                List<JiveDataChange> changes = changeInfos.get(description);
                StringTokenizer st = new StringTokenizer(description, "_");

                String dataType = st.nextToken();
                String uid = st.nextToken();

                JiveDataChangeDialog dialog = new JiveDataChangeDialog(parentComponent, dataType, uid, changes);
                dialog.setVisible(true);
            }
        }

    }

}
