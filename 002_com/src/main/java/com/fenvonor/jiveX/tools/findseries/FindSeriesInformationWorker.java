/*
 * Looks up where a study's series are stored and renders the answer as HTML in a text component,
 * working off the event thread. doInBackground sends a storage information request through the
 * controller and registers this object as a listener. It then polls until processEvent hands over
 * a matching response or an error, or until ten seconds pass. On success it builds study, series
 * and storage entry sections through the append helpers and fills the shared change map with
 * change lists keyed "Study_<uid>" and "Series_<uid>". process shows a waiting notice, and done,
 * on the event thread, shows the HTML or an error and re-enables the action.
 */
package com.fenvonor.jiveX.tools.findseries;

import com.fenvonor.dicomTk.model.GenericDataTypeNamesEnum;
import com.fenvonor.jiveX.general.data.changedata.JiveDataChange;
import com.fenvonor.jiveX.general.message.Controller;
import com.fenvonor.jiveX.general.message.ErrorMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.MainListener;
import com.fenvonor.jiveX.general.message.StorageInformationRequestMessage;
import com.fenvonor.jiveX.general.message.StorageSeriesInformation;
import com.fenvonor.jiveX.general.message.StorageSeriesJiveStoragePoolEntryInformation;
import com.fenvonor.jiveX.general.message.StorageStudyInformationResponseMessage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.util.UniqueKeyCreator;
import com.fenvonor.tools.lang.ObjectUtils;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import javax.swing.Action;
import javax.swing.SwingWorker;
import javax.swing.text.JTextComponent;

public class FindSeriesInformationWorker extends SwingWorker<String, String> implements
        MainListener {

    /**
     * Type error.
     */
    private final static byte TYPE_ERROR = 0x0002;

    /**
     * Type: sync
     */
    private final static byte TYPE_SYNC = 0x0003;

    /**
     * Type: HL7 input
     */
    private final static byte TYPE_HL7 = 0x0004;

    /**
     * Type: image cache
     */
    private final static byte TYPE_IMAGE_CACHE = 0x0005;

    /**
     * Type: JiveX storage
     */
    private final static byte TYPE_DICOM_ORIGINAL = 0x000a;

    /**
     * Type: replicate
     */
    private final static byte TYPE_DICOM_REPLICATE = 0x000b;

    /**
     * Orders storage entries with nulls first, then by group ID and, within a group, by entry ID,
     * both ascending. For example, (group 1, entry 100) sorts before (group 2, entry 1), and (2,
     * 5) sorts before (2, 9).
     */
    private final class SSJSPEIComparator implements Comparator<StorageSeriesJiveStoragePoolEntryInformation> {

        @Override
        public int compare(StorageSeriesJiveStoragePoolEntryInformation o1, StorageSeriesJiveStoragePoolEntryInformation o2) {
            if (o1 == null && o2 == null) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            if (o1.getGroupID() == o2.getGroupID()) {
                return (int) (o1.getEntryID() - o2.getEntryID());
            } else {
                return o1.getGroupID() - o2.getGroupID();
            }
        }

    }

    private final Logger logger = LoggerFactory.getInstance("FindSeriesDialog");

    private final Controller controller;
    /**
     * When false, the study section shows only its first two information rows and a series section
     * shows none; see appendInfoMap.
     */
    private final boolean showExtendedInfo;
    /**
     * Enables file links to storage folders; checked in checkShowLink.
     */
    private final boolean isLocalServer;

    private final String dataType;
    private final String uid;
    private final JTextComponent textComponent;
    private final Action action;
    /**
     * Written by processEvent and polled by doInBackground; volatile, so the polling loop sees
     * writes made on the thread that delivers messages.
     */
    private volatile StorageStudyInformationResponseMessage response;
    private volatile StorageInformationRequestMessage request;
    private volatile ErrorMessage error;
    /**
     * Cleared and refilled on each run; holds the change lists behind the change links, keyed by
     * the href written for each link.
     */
    private final Map<String, List<JiveDataChange>> changeData;
    private final Resources resources;

    /**
     * Milliseconds to wait before the waiting notice is published.
     */
    private static final int TIME_TO_WAIT_FOR_STATUS_UPDATE = 500;

    /**
     * Milliseconds to wait for a response before giving up.
     */
    private static final int REQUEST_TIMEOUT = 10_000;

    private static final String NICE_HR = "<hr noshade size=\"1\" color=\"#555555\">";

    /**
     * Creates a new instance of FindSeriesInformationWorker
     */
    public FindSeriesInformationWorker(Controller controller, boolean showExtendedInfo, boolean isLocalServer,
            String dataType, String uid, JTextComponent textComponent, Action action,
            Map<String, List<JiveDataChange>> changeData) {
        super();
        this.controller = ObjectUtils.requireNonNull(controller, "controller must not be null!");
        this.showExtendedInfo = showExtendedInfo;
        this.isLocalServer = isLocalServer;
        this.dataType = ObjectUtils.requireNonNull(dataType, "dataType must not be null!");
        this.uid = ObjectUtils.requireNonNull(uid, "uid must not be null!");
        this.textComponent = ObjectUtils.requireNonNull(textComponent, "textComponent must not be null!");
        this.action = ObjectUtils.requireNonNull(action, "action must not be null!");
        this.changeData = ObjectUtils.requireNonNull(changeData, "changeData must not be null!");
        this.resources = BasicResourceManager.getResources(ModelViewAccessGroups.CS_STORAGE_POOL_RESOURCES);
    }

    @Override
    protected String doInBackground() throws Exception {
        logger.info("finding information for " + dataType + ": " + uid);
        StringBuilder text = new StringBuilder(1024);
        try {
            // Clearing first drops change lists from an earlier lookup, so only this lookup's
            // entries remain.
            changeData.clear();
            GenericDataTypeNamesEnum gdtn = GenericDataTypeNamesEnum.parseString(dataType);
            // A fresh key for each request lets processEvent tell this reply apart from replies to
            // other requests.
            long requestID = UniqueKeyCreator.getInstance("FindSeriesInformationWorker").createKey();
            StorageInformationRequestMessage sirm = new StorageInformationRequestMessage(requestID, gdtn, uid);
            this.request = sirm;
            // The listener is registered before the request fires, so a fast reply is not missed;
            // the finally block removes it on every exit path.
            controller.addMainListener(this);
            controller.fireEvent(sirm);
            long t0 = System.currentTimeMillis();
            long t1 = t0;
            boolean statusUpdated = false;
            // Polls every 50 ms and ends on an error, on a response, or once 10,000 ms have passed
            // since sending. The waiting notice is published once, on the first pass after 500 ms.
            while (error == null && response == null && t0 + REQUEST_TIMEOUT > t1) {
                Thread.sleep(50);
                t1 = System.currentTimeMillis();
                if (!statusUpdated && t1 > t0 + TIME_TO_WAIT_FOR_STATUS_UPDATE) {
                    publish(resources.getResourceString("FSD_INFOS_WAITING_FOR_INFOS"));
                    statusUpdated=true;
                }
            }
            // An error is checked before the response, so it wins if both were set; it reaches
            // done wrapped in an ExecutionException.
            if (error != null) {
                throw new Exception(error.getReason());
            }
            if (response == null) {
                // done recognises this exception type and shows its message as a status line
                // instead of the generic failure text.
                throw new TimeoutException(resources.getResourceString("FSD_INFOS_WAITING_FOR_INFOS_TIMEOUT"));
            }
            if (logger.debugIsEnabled()) {
                logger.debug("receiving the response took: " + (t1 - t0) + " ms");
            }
            StorageStudyInformationResponseMessage msg = response;
            if (text.isEmpty()) {
                text.append("<html>");
            }
            // Error code 0 means success. Code 1 is reported as series not found, and any other
            // code as a generic failure.
            if (msg.getErrorCode() == 0) {
                appendStudyInfos(text, msg);
                changeData.put("Study_" + msg.getStudyInstanceUID(), msg.getStudyChanges());

                List<StorageSeriesInformation> seriesInfos = msg.getSeriesInformation();
                for (StorageSeriesInformation seriesInfo : seriesInfos) {
                    if (logger.infoIsEnabled()) {
                        logger.info("info about series: " + seriesInfo.getSeriesInstanceUID());
                    }

                    List<StorageSeriesJiveStoragePoolEntryInformation> storages = seriesInfo.getStorageInformation();
                    appendSeriesInfos(text, seriesInfo);
                    changeData.put("Series_" + seriesInfo.getSeriesInstanceUID(), seriesInfo.getSeriesChanges());
                    // Sorts the series' own list in place, after the series header is written and
                    // before its entries.
                    Collections.sort(storages, new SSJSPEIComparator());

                    // The running index drives the alternating row colours in appendEntry.
                    int i = 0;
                    for (StorageSeriesJiveStoragePoolEntryInformation theSPE : storages) {
                        appendEntry(text, theSPE, i);
                        i++;
                    }
                    // A horizontal rule separates each series block from the next.
                    text.append(NICE_HR);
                }
            } else {
                logger.warn("found error code in response: " + msg.getErrorCode());
                String errorText = resources.getResourceString("FAILED_FINDING_DATA");
                if (msg.getErrorCode() == 1) {
                    errorText = resources.getResourceString("error_series_not_found");
                }
                text.append(buildErrorText(errorText));
            }
        } finally {
            controller.removeMainListener(this);
        }
        if (logger.debugIsEnabled()) {
            logger.debug("finished finding series information!");
        }
        return text.toString();
    }

    /**
     * Wraps the message in centred, bold, small text; used for server error codes here and for
     * failures in done.
     */
    private StringBuilder buildErrorText(String errorText) {
        StringBuilder esbeh = new StringBuilder();
        esbeh.append("<center><b><font size=\"-1\" face=\"sans-serif\">");
        esbeh.append(errorText);
        esbeh.append("</font></b></center>");
        return esbeh;
    }

    private void appendStudyInfos(StringBuilder text, StorageStudyInformationResponseMessage msg) {
        Map<String, String> infos = msg.getInformationMap();
        text.append("<div width=\"100%\" bgcolor=\"#DDDDDD\"><font size=\"4\" face=\"sans-serif\"><b>");
        text.append(resources.getResourceString("FSD_INFOS_ABOUT_STUDY"));
        text.append("</b><br>");
        text.append("<table border=\"0\" cellspacing=\"1\" cellpadding=\"0\">");

        // Integer.MAX_VALUE removes the limit. A value of 1 allows indexes 0 and 1, which is two
        // rows of the sorted map.
        int maxIndex = Integer.MAX_VALUE;
        if (!showExtendedInfo) {
            maxIndex = 1;
        }
        appendInfoMap(text, infos, maxIndex);

        List<JiveDataChange> changes = msg.getStudyChanges();
        String infoKey = "Study_" + msg.getStudyInstanceUID();
        // doInBackground stores the change list under this same key, so the link and the stored
        // list match.
        appendChanges(text, changes, infoKey, msg.hadErrorReadingJiveDataChanges());
        text.append("</table></div>");
        text.append("</font>");
    }

    /**
     * Writes one table row. When hadError is set, the row holds a red read error. Otherwise a
     * non-empty list gets a link whose href is infoKey and whose text is the count and the last
     * entry's change date, such as " 3; " followed by the third change's date. An empty list
     * writes no row.
     */
    private void appendChanges(StringBuilder text, List<JiveDataChange> changes, String infoKey, boolean hadError) {
        if (hadError) {
            text.append("<tr><td nowrap=\"nowrap\"><font size=\"-1\" face=\"sans-serif\"><b>");
            text.append(resources.getResourceString("FSD_INFOS_changeData"));
            text.append("</b></font></td><td><font size=\"-1\" face=\"sans-serif\" color=\"#FF0000\">");
            text.append(resources.getResourceString("ERROR_READING_CHANGES"));
            text.append("</font></td></tr>");
        } else {
            if (!changes.isEmpty()) {
                text.append("<tr><td nowrap=\"nowrap\"><font size=\"-1\" face=\"sans-serif\"><b>");
                text.append(resources.getResourceString("FSD_INFOS_changeData"));
                text.append("</b></font></td><td><font size=\"-1\" face=\"sans-serif\">");
                String changeString = "<a href=\"" + infoKey + "\"> " + changes.size() + "; "
                        + changes.get(changes.size() - 1).getChangeDate() + "</a>";
                text.append(changeString);
                text.append("</font></td></tr>");
            }
        }
    }

    @Override
    protected void process(List<String> chunks) {
        // Only the first chunk is shown; doInBackground publishes at most once per run.
        if (chunks.isEmpty()) {
            return;
        }

        updateStatus(chunks.get(0));
    }

    @Override
    protected void done() {
        // A cancelled run leaves the text unchanged and only re-enables the action.
        if (isCancelled()) {
            if (logger.debugIsEnabled()) {
                logger.debug("updating series information was CANCELLED");
            }
            action.setEnabled(true);
            return;
        }

        if (logger.debugIsEnabled()) {
            logger.debug("updating text component...");
        }
        try {
            // get rethrows any exception from doInBackground, wrapped in an ExecutionException.
            String result = super.get();
            if (logger.debugIsEnabled()) {
                logger.debug("result \"HTML\":\n" + result);
            }

            // The component is made editable for setText and set back to read-only in finally,
            // which also runs after the timeout return.
            textComponent.setEditable(true);
            textComponent.setText(result);
        } catch (InterruptedException ex) {
            logger.error("FSIW was interrupted before finishing!" + ex, ex);
        } catch (ExecutionException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof TimeoutException) {
                updateStatus(cause.getMessage());

                // After a timeout, the status message replaces the content; finally still resets
                // the caret and re-enables the action.
                return;
            }
            logger.error("error while searching series infos:" + ex, ex);
            textComponent.setText("<html>" + buildErrorText(resources.getString("FAILED_FINDING_DATA")));
        } finally {
            textComponent.setEditable(false);
            textComponent.setCaretPosition(0);
            if (logger.infoIsEnabled()) {
                logger.info("done with " + dataType + ": " + uid);
            }

            action.setEnabled(true);
        }

    }

    private void appendSeriesInfos(StringBuilder text, StorageSeriesInformation seriesInfo) {
        Map<String, String> infos = seriesInfo.getInformationMap();
        text.append("<div width=\"100%\" bgcolor=\"#DDDDDD\"><font size=\"4\" face=\"sans-serif\"><b>");
        text.append(resources.getResourceString("FSD_INFOS"));
        text.append("</b><br>");
        text.append("<table border=\"0\" cellspacing=\"1\" cellpadding=\"0\">");

        text.append("<tr><td nowrap=\"nowrap\"><font size=\"-1\" face=\"sans-serif\"><b>");
        text.append(resources.getResourceString("jiveSeriesDataID"));
        text.append("</b></font></td><td><font size=\"-1\" face=\"sans-serif\">");
        text.append(seriesInfo.getSeriesDataID().longValue());
        text.append("</font></td></tr>");

        text.append("<tr><td nowrap=\"nowrap\"><font size=\"-1\" face=\"sans-serif\"><b>");
        text.append(resources.getResourceString("seriesInstanceUID"));
        text.append("</b></font></td><td><font size=\"-1\" face=\"sans-serif\">");
        text.append(seriesInfo.getSeriesInstanceUID());
        text.append("</font></td></tr>");

        // With -1, the i <= maxIndex check fails at once, so a series shows no info map rows
        // unless extended info is on.
        int maxIndex = Integer.MAX_VALUE;
        if (!showExtendedInfo) {
            maxIndex = -1;
        }

        appendInfoMap(text, infos, maxIndex);

        List<JiveDataChange> changes = seriesInfo.getSeriesChanges();
        String infoKey = "Series_" + seriesInfo.getSeriesInstanceUID();
        appendChanges(text, changes, infoKey, seriesInfo.hadErrorReadingJiveDataChanges());
        text.append("</table></div>");
        text.append("</font>");
    }

    /**
     * Writes one row per key in sorted key order, up to and including index maxIndex; a null or
     * empty map writes nothing.
     */
    private void appendInfoMap(StringBuilder text, Map<String, String> infos, int maxIndex) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        ArrayList<String> keyList = new ArrayList<>(infos.keySet());
        Collections.sort(keyList);
        for (int i = 0; i < keyList.size() && i <= maxIndex; i++) {
            String key = keyList.get(i);
            text.append("<tr><td nowrap=\"nowrap\"><font size=\"-1\" face=\"sans-serif\"><b>");
            String translatedKey = null;
            String keyTranslation = null;
            // A two-digit prefix such as "03_" is stripped, so "03_PatientName" is looked up as
            // "PatientName"; the prefix still takes part in the sort above.
            if (key.matches("\\d{2}_.*")) {
                translatedKey = key.substring(3);
            } else {
                translatedKey = key;
            }
            //will show everything inside round brackets in the key
            //will change the translatedKey to whatever is inside the brackets
            int functionStartIndex = translatedKey.indexOf('(');
            int functionEndIndex = translatedKey.indexOf(')');
            // Both indexes are -1, summing to -2, when neither bracket occurs. With brackets
            // present, "calc(size)" narrows to "size".
            if ((functionStartIndex + functionEndIndex) != -2) {
                translatedKey = translatedKey.substring(functionStartIndex + 1, functionEndIndex);
            }
            keyTranslation = resources.getResourceString(translatedKey);
            // A key with no resource text is shown as it stands.
            if (keyTranslation == null) {
                text.append(translatedKey);
            } else {
                text.append(keyTranslation);
            }
            text.append("</b></font></td><td><font size=\"-1\" face=\"sans-serif\">");
            // A null value is shown as an empty cell.
            text.append(StringTool.nullToEmpty(infos.get(key)));
            text.append("</font></td></tr>");
        }
    }

    /**
     * Appends the given entry to the given string builder.
     *
     * @param sb the string builder
     * @param spe the storage pool entry
     * @param rowIdx the row index, used for alternating background colors
     */
    protected void appendEntry(StringBuilder sb, StorageSeriesJiveStoragePoolEntryInformation spe, int rowIdx) {

        if (sb.isEmpty()) {
            sb.append("<html>");
        }
        sb.append("</div>");
        sb.append("<div width=\"100%\" bgcolor=\"#");
        // Even rows are white and odd rows light blue, so sorted entries 0, 1 and 2 get white,
        // blue and white.
        if (rowIdx % 2 == 0) {
            sb.append("FFFFFF");
        } else {
            sb.append("E6EEFA");
        }
        sb.append("\"><font face=\"sans-serif\"\">");

        sb.append("<b>");
        sb.append(resources.getName("COLUMN.storageID"));
        sb.append(": </b>");
        sb.append(spe.getEntryID());

        sb.append(" <b>");
        sb.append(resources.getName("COLUMN.group"));
        sb.append(": </b>");
        sb.append(spe.getGroupID());

        // The group name is appended only when present.
        if (spe.getGroupName() != null) {
            sb.append(" - ");
            sb.append(spe.getGroupName());
        }

        // Unknown group types add no icon; see appendGroupTypeIcon.
        byte groupType = spe.getGroupType();
        appendGroupTypeIcon(sb, groupType);

        sb.append("<br><b>");
        sb.append(resources.getName("COLUMN.folder"));
        sb.append(": </b>");
        appendEntryFolder(sb, spe);

        // Copying before sorting leaves the entry's own flavor collection untouched.
        List<String> flavors = new ArrayList<>(spe.getAvailableFlavors());
        Collections.sort(flavors);
        sb.append("<br><b>");
        sb.append(resources.getName("COLUMN.flavors"));
        sb.append(": </b> ");

        // Joins flavors with ", " and no trailing separator; an empty set leaves the label with
        // nothing after it.
        for (Iterator<String> iterator = flavors.iterator(); iterator.hasNext();) {
            String flavor = iterator.next();
            sb.append(flavor);
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
    }

    /**
     * Appends the entry folder to the given string builder.
     *
     * @param sb the string builder
     * @param spe the storage pool entry
     */
    protected void appendEntryFolder(StringBuilder sb, StorageSeriesJiveStoragePoolEntryInformation spe) {
        String folder = spe.getFullSeriesDirectory();
        boolean exists = spe.isFolderExists();
        // The link or red colouring is added only when checkShowLink allows it; the folder text
        // itself is always written.
        if (checkShowLink(folder)) {
            if (exists) {
                sb.append("<a href=\"file://");
                sb.append(folder.replace('\\', '/'));
                sb.append("\">");
            } else {
                sb.append("<font color=\"#AA1111\" face=\"sans-serif\">");
            }
        }
        sb.append(folder);
        if (checkShowLink(folder)) {
            if (exists) {
                sb.append("</a>");
            } else {
                sb.append("</font>");
            }
        }
        // The not-found notice appears for any missing folder, whether or not a link could be
        // shown.
        if (!exists) {
            sb.append("<br><b>");
            sb.append(resources.getResourceString("error_folder_not_found"));
            sb.append("</b>");
        }
    }

    /**
     * @param folder
     * @return if link can be shown
     */
    protected boolean checkShowLink(String folder) {
        // Links are offered only for a local server and only for folder paths that contain neither
        // "Azure Blob Storage" nor "S3 Storage".
        return isLocalServer && !folder.contains("Azure Blob Storage") && !folder.contains("S3 Storage");
    }

    /**
     * Appends the type icon for the given storage pool type.
     *
     * @param sb the string builder
     * @param spt the type
     */
    private void appendGroupTypeIcon(StringBuilder sb, byte spt) {
        URL iconPath = null;
        // Each listed group type maps to a 24 by 24 icon; any other value falls to default and
        // adds no image.
        switch (spt) {
            case TYPE_DICOM_ORIGINAL:
                iconPath = resources.getIconURL("GROUP_TYPE.STORAGE.ICON", 24, 24);
                break;
            case TYPE_DICOM_REPLICATE:
                iconPath = resources.getIconURL("GROUP_TYPE.MIRROR_TARGET.ICON", 24, 24);
                break;
            case TYPE_HL7:
                iconPath = resources.getIconURL("GROUP_TYPE.HL7.ICON", 24, 24);
                break;
            case TYPE_IMAGE_CACHE:
                iconPath = resources.getIconURL("GROUP_TYPE.CACHE.ICON", 24, 24);
                break;
            case TYPE_SYNC:
                iconPath = resources.getIconURL("GROUP_TYPE.SYNC.ICON", 24, 24);
                break;
            case TYPE_ERROR:
                iconPath = resources.getIconURL("GROUP_TYPE.ERROR.ICON", 24, 24);
                break;
            default:
        }
        if (iconPath != null) {
            sb.append("<img hspace=\"5\" src=\"");
            sb.append(iconPath);
            sb.append("\"/>");
        }
    }

    /**
     * Replaces the whole component content with a centred status line.
     */
    private void updateStatus(String status) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><br><br><center><font face=\"sans-serif\">");
        sb.append(status);
        sb.append("</font></center></html>");

        textComponent.setText(sb.toString());
    }

    @Override
    public void processEvent(JiveMessage msg) {
        if (logger.debugIsEnabled()) {
            logger.debug("Got message: " + msg);
        }

        if (msg instanceof StorageStudyInformationResponseMessage newMsg) {
            // Only a response carrying this run's request ID is accepted. Others, including any
            // that arrive before request is set, are logged and dropped.
            if (this.request != null && newMsg.getRequestID() == this.request.getRequestID()) {
                response = newMsg;
            } else {
                logger.error("Could not match response to requestID: " + this.request + ", response: " + (newMsg));
            }

        } else if (msg instanceof ErrorMessage) {
            // Any ErrorMessage ends the wait in doInBackground; its request ID is not checked.
            logger.error("received server errror: " + (msg));
            this.error = (ErrorMessage) msg;
        }
    }

}
