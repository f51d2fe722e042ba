package com.fenvonor.jiveX.tools.log.gui.util;

import com.fenvonor.jiveX.tools.log.gui.LogElement;
import com.fenvonor.jiveX.tools.log.gui.LogFileListEntry;
import com.fenvonor.tools.control.profile.Watch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility class to parse a text containing log-information.
 * The log-information is expected to be in JiveX-default-format.
 */
public class LogInfoParser {

    /**
     * Parses log-information and returns a list containing the parsed information.
     * It will try to figure out priority, category, NDC and details
     * from the log-information.<br><br>
     * <b>Note:</b><br>
     * This is an expensive method in terms of runtime and memory consumption. It should
     * be used sparingly.
     * @param logInfos log-information to parse
     * @param logFileListEntry entry that receives the sorted list of found NDCs
     * @return parsed log-information saved in a list of LogElement
     **/
    public  List<LogElement> parseLogInfo(String logInfos,
                                          LogFileListEntry logFileListEntry) {
        // Precondition: logInfos and logFileListEntry must not be null. Empty input gives an empty
        // list and an empty NDC list.
        List<LogElement> logElements = new ArrayList<LogElement>();
        List<String> ndcList         = new ArrayList<String>();

        int documentLength = logInfos.length();
        int start = 0;
        int end = 0;
        int last_validpos;

        String data = null;
        String priorityString = null;
        String category = null;
        String ndc = null;
        int priority = 0;
        StringBuffer details = new StringBuffer();

        Watch watch = new Watch("parseLogInfo");
        watch.start();

        // Each pass takes one line. The last line may lack a trailing '\n', so end falls back to
        // documentLength.
        while (start < documentLength) {
            end = logInfos.indexOf('\n', start);
            if (end < 0) {
                end = documentLength;
            }
            String line = logInfos.substring(start, end);
            // Every block boundary must lie before the last character, so that text still follows
            // it. An empty line gives -1 here and always goes to the details.
            last_validpos = line.length() - 1;

            start = end + 1;
            // indexOf returns -1 when there is no '[', so module_start becomes 0. That is why the
            // check below is "< 1".
            int module_start = line.indexOf("[") + 1;

            if (module_start < 1 || module_start >= last_validpos) {
                /* format not valid (missing beginning of module-block) since
                 * log-info is indented it might still be a detail of the last event
                 */
                parseLogInfo_appendDetails(details, line);
                continue;
            }
            int module_end = line.indexOf("]", module_start + 1);

            if (module_end < 0 || module_end >= last_validpos) {
                /* format not valid (missing end of module-block) since
                 * log-info is indented it might still be a detail of the last event
                 */
                parseLogInfo_appendDetails(details, line);
                continue;
            }
            int prio_start = line.indexOf(" ", module_end + 1) + 1;

            if (prio_start < 1 || prio_start >= last_validpos) {
                /* format not valid (missing beginning of priority-block) since
                 * log-info is indented it might still be a detail of the last event
                 */
                parseLogInfo_appendDetails(details, line);
                continue;
            }
            // The search starts two characters past prio_start, so the priority field is at least
            // two characters wide. Padding is removed by trim() further down.
            int prio_end = line.indexOf(" ", prio_start + 2);

            if (prio_end < 0 || prio_end >= last_validpos) {
                /* format not valid (missing end of priority-block) since
                 * log-info is indented it might still be a detail of the last event
                 */
                parseLogInfo_appendDetails(details, line);
                continue;
            }
            // With padded priorities such as "INFO  cat", this points at a space. The substring is
            // trimmed later.
            int category_start = prio_end + 1;

            if (category_start >= last_validpos) {
                // log-info is indented, so it might still be a detail of the last event
                parseLogInfo_appendDetails(details, line);
                continue;
            }
            int category_end = -1;
            int ndc_start = -1;
            int ndc_end = -1;
            // A space before " - " separates category and NDC. For "cat ndc - msg" the category is
            // "cat" and the NDC is "ndc". For "cat - msg", nextSpace equals category_end, so there
            // is no NDC.
            int nextSpace = line.indexOf(" ", category_start + 1);

            category_end = line.indexOf(" - ", category_start + 1);

            if (nextSpace > -1 && nextSpace < category_end) {
                ndc_start = nextSpace + 1;
                ndc_end = category_end;

                category_end = nextSpace;
            }

            // Also covers lines without " - ". In that case no NDC was split off, because
            // nextSpace < -1 is never true.
            if (category_end < 0) {
                // log-info is indented, so it might still be a detail of the last event
                parseLogInfo_appendDetails(details, line);
                continue;
            }

            /* At this point we have categoryEnd and can check the beginning of the line
             * to see if this line is really the beginning of a logEntry
             */
            if (data != null) {
                /* we have already found a line that is the beginning of a logEntry */
                LogElement el = new LogElement(priority, category, data, details.toString(), ndc);
                logElements.add(el);
                details.delete(0, details.length());
            } else {
                /* this is the first LogEntry we've found */
                if (details.length() != 0) {
                    /* but we have already found some details: save them as a separate entry */
                    LogElement el = new LogElement(
                            2, "", details.toString(), "", ndc);
                    logElements.add(el);
                    details.delete(0, details.length());
                }
            }

            /*
             * now we have a new beginning of an LogEntry: save it
             */
            data = line;
            category = line.substring(category_start, category_end).trim();
            priorityString = line.substring(prio_start, prio_end).trim();
            // FATAL=5, ERROR=4, WARN=3, INFO=2. Any other text maps to 1.
            if (priorityString.equals("FATAL")) {
                priority = 5;
            } else if (priorityString.equals("ERROR")) {
                priority = 4;
            } else if (priorityString.equals("WARN")) {
                priority = 3;
            } else if (priorityString.equals("INFO")) {
                priority = 2;
            } else {
                priority = 1;
            }
            if (ndc_start > -1) {
                ndc = line.substring(ndc_start, ndc_end).trim();

                // Keeps each NDC once, in first-seen order. It is sorted before being handed on.
                if (! ndcList.contains(ndc)) {
                    ndcList.add(ndc);
                }
            } else {
                // Reset so that an entry without an NDC does not inherit the previous entry's NDC.
                ndc = null;
            }
        }
        if (data != null) {
            /* do not forget to save the last entry */
            LogElement el = new LogElement(priority, category, data, details.toString(), ndc);
            logElements.add(el);
        } else if (logElements.size() == 0 && logInfos.length() > 0) {
            /* if we haven't found *any* LogEntry, we'll save all the data as one single entry */
            LogElement el = new LogElement(
                    2, "", logInfos, "", ndc);
            logElements.add(el);
        }
        Collections.sort(ndcList);
        logFileListEntry.setNestedDiagnosticContextList(ndcList);

        return logElements;
    }

    private void parseLogInfo_appendDetails(StringBuffer details, String line) {
        // Lines that are not already indented get two spaces of indentation. Every appended line
        // ends with '\n', including blank lines.
        if (! line.startsWith(" ") && ! line.startsWith("\t")) {
            details.append("  "); /* add some indentation to make details from new log-entries a bit more distinct */
        }
        details.append(line);
        details.append('\n');
    }
}
