/*
 * Reads a comma-separated table of DICOM peers and writes it out as an XML configuration with one
 * DICOM element per host. parseCSV hands each row to the inherited parser, which calls handleData.
 * handleData skips secured rows and calls addDicomNode once, or a second time for a proxy variant
 * when useProxy is set. Rows are merged by host key across hostMap, nameMap, nameList and
 * approvedMap, so several rows for one host add storage, query/retrieve and commitment services to
 * a single node. writeXML reads these shared maps and must run after parseCSV; read and write
 * errors are printed, not thrown.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.io.AbstractCSVParser;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IHEDicomNodeCreator extends AbstractCSVParser {

    /**
     * Host used for proxy entries when useHostnames is true; the address constant below is used
     * otherwise.
     */
    private static final String PROXY_HOST = "proxy";
    private static final String PROXY_IP = "172.16.0.13";
    private static final String PLACEHOLDER_CALLING_AETITLE = "%CALLING_AETITLE%";

    private final String inputFile;
    private final String outputFile;

    /**
     * Zero-based column positions in each parsed row; columns 0 and 7 are never read.
     */
    private static final int COMPANY = 1;
    private static final int SYSTEM = 2;
    private static final int HOST = 3;
    private static final int ACTOR = 4;
    private static final int ISSECURED = 5;
    private static final int ISAPPROVED = 6;
    private static final int AETITLE = 8;
    private static final int SOPCLASS = 9;
    private static final int TRANSFERROLE = 10;
    private static final int PORT = 11;
    private static final int PORTPROXY = 12;

    /**
     * Only affects proxy entries; direct entries always take the host column as given.
     */
    private boolean useHostnames = true;

    private boolean useProxy = false;

    /**
     * Host keys in first-seen order, each held once; writeXML sorts this list and uses it to drive
     * output.
     */
    private final List<String> nameList = new ArrayList<String>();
    private final Map<String, DicomNode> nameMap = new HashMap<String, DicomNode>();
    private final Map<String, DicomNode> hostMap = new HashMap<String, DicomNode>();
    /**
     * Holds each key that was marked approved in at least one row, and entries are never removed.
     * One approved row therefore enables the node even if other rows for that host are not
     * approved.
     */
    private final Map<String, DicomNode> approvedMap = new HashMap<String, DicomNode>();

    public IHEDicomNodeCreator(String inputFile, String outputFile, boolean useHostnames, boolean useProxy) {
        super();
        this.inputFile = inputFile;
        this.outputFile = outputFile;
        this.useHostnames = useHostnames;
        this.useProxy = useProxy;
    }

    public void parseCSV() {
        File fin = new File(this.inputFile);
        InputStream in = null;

        try {
            in = new FileInputStream(fin);
            this.parse(in, ',', true);
        } catch (Exception e) {
            System.err.println(e);

        } finally {
            if (in != null) {
                FileAccess.closeInputStreamQuietly(in);
            }

        }

    }

    public void writeXML() {
        RootElement root = new RootElement();
        root.setName("DICOM");
        root.setComment(
                "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -\n   " + "Created by IHEDicomNodeCreator on " + DateUtils.isoDateTimeOldSDF.format(new Date()) + "." + "\n" + "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -\n" + "   You have to replace " + PLACEHOLDER_CALLING_AETITLE + " with your own AETitle!  \n" + "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -\n");

        // Sorts by the node's display name, not by host key. Every key in nameList has a nameMap
        // entry, so these lookups find a node.
        Collections.sort(this.nameList, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return nameMap.get(a).name.compareTo(nameMap.get(b).name);
            }
        });

        for (String nodeName : this.nameList) {
            DicomNode node = this.nameMap.get(nodeName);
            final ConfigurationElement config = node.getConfig();
            // Example: a host whose only row has approved "false" is written with enabled="false".
            config.addAttribute("enabled", String.valueOf(this.approvedMap.containsKey(nodeName)));
            root.addChild(config);
        }

        System.out.println("Write #" + root.getChildCount() + " nodes!");

        String xmlString = RootElement.getXMLString(root, false);

        OutputStream fout = null;

        try {

            fout = new FileOutputStream(this.outputFile);
            // getBytes encodes with the platform default charset.
            fout.write(xmlString.getBytes());
            fout.flush();
        } catch (Exception e) {
            System.err.println(e);
        } finally {
            if (fout != null) {
                FileAccess.closeOutputStreamQuietly(fout);
            }

        }
    }

    @Override
    protected void handleData(String[] data) {

        // Rows with fewer than six fields, such as blank lines, are ignored.
        if ((data == null) || (data.length < 6)) {
            return;
        }

        // skip secured nodes
        boolean securedNode = Boolean.parseBoolean(data[ISSECURED]);
        if (securedNode) {
            return;
        }

        // An exception from one row is printed, and the parser goes on with the next row.
        try {
            this.addDicomNode(data, false);

            if (this.useProxy) {
                this.addDicomNode(data, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addDicomNode(final String[] data, boolean addProxy) {

        // The key is the host column, with "_Proxy" appended for the proxy twin, so a host's
        // direct and proxy entries become separate nodes.
        String system = addProxy ? data[HOST] + "_Proxy" : data[HOST];

        if (!this.hostMap.containsKey(system)) {

            this.hostMap.put(system, new DicomNode());
        }

        DicomNode node = this.hostMap.get(system);
        // Name, description, AE title and host are overwritten by every row with the same key, so
        // the last row wins. The service flags and ports set below accumulate across rows.
        node.name = addProxy ? data[SYSTEM] + "_Proxy" : data[SYSTEM];

        node.description = "Company: " + data[COMPANY] + "; " + "Actor:" + data[ACTOR];
        node.aeTitle = data[AETITLE];

        if (addProxy) {
            node.host = this.useHostnames ? PROXY_HOST : PROXY_IP;

        } else {
            node.host = data[HOST];

        }

        node.maxPDUSize = 32768;
        // The writer's header comment tells the user to replace this placeholder.
        node.callingAETitle = PLACEHOLDER_CALLING_AETITLE;

        // The list check keeps each host key once, so writeXML emits each node a single time.
        if (!this.nameList.contains(system)) {
            this.nameList.add(system);

        }

        this.nameMap.put(system, node);

        boolean isApproved = Boolean.parseBoolean(data[ISAPPROVED]);
        if (isApproved) {
            this.approvedMap.put(system, node);

        }

        // Only SCP rows add a service; rows with other roles still update the name, host and
        // approval fields above.
        if("SCP".equalsIgnoreCase(data[TRANSFERROLE])) {

            if ("STORAGE".equalsIgnoreCase(data[SOPCLASS])) {
                node.storageSCP = true;

                // Proxy entries take their port from the proxy port column. Example: a cell of
                // "104" gives 104, while an empty or non-numeric cell gives 0.
                int i = addProxy ? PORTPROXY : PORT;

                try {
                    node.port = Integer.valueOf(data[i]);

                } catch (NumberFormatException e) {
                    node.port = 0;
                }

                // Storage SCP nodes get a fixed service name string.
                node.dicomStorageSCUServiceName = "JiveX";

            } else if ("QR".equalsIgnoreCase(data[SOPCLASS])) {
                node.queryRetrieveSCP = true;

                int i = addProxy ? PORTPROXY : PORT;
                try {
                    node.queryRetrieveSCPPort = Integer.valueOf(data[i]);

                } catch (NumberFormatException e) {
                    node.queryRetrieveSCPPort = 0;
                }

                // The move destination is also set to the placeholder, so it has to be replaced
                // along with the calling AE title.
                node.moveAETitle = node.callingAETitle;

            } else if ("STORAGE COMMITMENT".equalsIgnoreCase(data[SOPCLASS])) {

                try {
                    int i = addProxy ? PORTPROXY : PORT;
                    node.commitmentPort = Integer.valueOf(data[i]);
                } catch (NumberFormatException e) {
                    node.commitmentPort = 0;
                }

            }
        }

    }

    /**
     * Runs one conversion with hostnames off and proxy entries on, so proxy nodes use the address
     * constant. Parsing has to finish before writing.
     */
    public static void main(final String[] args) {
        String path = "I:/IHE/visusIHEYear16_test/02 CONFIG/";
        String csvFile = "DicomSCPConfiguration.csv";

        String xmlFile = "dicom.xml";
        IHEDicomNodeCreator creator = new IHEDicomNodeCreator(path + csvFile, path + xmlFile, false, true);
        creator.parseCSV();
        creator.writeXML();

    }

}
