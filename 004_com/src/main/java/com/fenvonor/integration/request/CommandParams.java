/*
 * Builds the key/value parameter map for a task command. One form lists a directory; the other
 * loads a DICOM study from a server whose scheme, host and port come from a given URI. Each
 * constructor fills the map once, and getParameters and getUri then return what was built. getUri
 * is null for the directory form.
 */
package com.fenvonor.integration.request;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandParams {

    private static Logger LOG = LoggerFactory.getLogger(CommandParams.class);

    private HashMap<String, Object> parameters;
    private String uri;

    public CommandParams(UUID taskGuid, String path) {
        parameters = new HashMap<>();
        parameters.put("TaskGuid", taskGuid.toString());
        parameters.put("Directory", path);
        // Position "0" starts at the first entry, and Glob "*" is the wildcard pattern for all
        // entries.
        parameters.put("Position", "0");
        parameters.put("Glob", "*");
    }

    public CommandParams(UUID taskGuid, String studyInstanceUID, String seriesInstanceUID, String dicomRepository, URI uri) {
        try {
            // The identifier carries only the study and repository, not the series, unlike the
            // query built below.
            String requestIdentifier
                    = "StudyInstanceUID=" + studyInstanceUID + "&DicomRepository=" + dicomRepository;

            List<NameValuePair> qparams = new ArrayList<>(2);
            qparams.add(new BasicNameValuePair("StudyInstanceUID", studyInstanceUID));
            qparams.add(new BasicNameValuePair("DicomRepository", dicomRepository));
            qparams.add(new BasicNameValuePair("SeriesInstanceUID", seriesInstanceUID));

            // Keeps only the scheme, host and port of the given URI and replaces its path and
            // query. For example, host h on port 8443 yields a URI with that host and port, path
            // /pureweb/dicom/data, and a query of the three values, URL-encoded as UTF-8.
            URI myUri  = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), "/pureweb/dicom/data", URLEncodedUtils.format(qparams, "UTF-8"), null);
            this.uri = myUri.toString();
            System.out.println("uriString: " + this.uri);

            this.parameters = new HashMap<>();
            this.parameters.put("TaskGuid", taskGuid.toString());
            this.parameters.put("Identifier", requestIdentifier);
            this.parameters.put("Position", "0");
            this.parameters.put("Uri", this.uri);
            this.parameters.put("LoadPresentationState", "0");
        } catch( Exception e ) {
            LOG.error("loadCommandParams: " + e.getMessage());
        }

    }

    public HashMap<String, Object> getParameters() {
        return parameters;
    }

    public String getUri() {
        return uri;
    }
}
