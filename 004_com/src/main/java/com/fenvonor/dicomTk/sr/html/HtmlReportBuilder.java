/*
 * Turns a mammography CAD report into one HTML page, and can rasterize HTML into JPEG bytes.
 * setDocument wraps the SR modules in a MammoCadReport that every section method reads, so it must
 * be called before toHtml. toHtml clears the inherited buffer and appends the title heading and
 * the language line. It then adds the sections in a fixed order: image library (anchor 1), summary
 * (2), detection algorithms (4) and findings (3). Section bodies are built in local buffers and
 * handed to appendSection, which writes each heading and its indented body into the shared buffer.
 */
package com.fenvonor.dicomTk.sr.html;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.SRModules;
import com.fenvonor.dicomTk.sr.SRValueFormat;
import com.fenvonor.dicomTk.sr.content.AlgorithmIdentification;
import com.fenvonor.dicomTk.sr.content.EvaluationGroup;
import com.fenvonor.dicomTk.sr.content.ImageRegion;
import com.fenvonor.dicomTk.sr.content.SummaryEntry;
import com.fenvonor.dicomTk.sr.graphic.CadCodes;
import com.fenvonor.dicomTk.sr.graphic.ImageLibraryEntry;
import com.fenvonor.dicomTk.sr.graphic.MammoCadReport;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JEditorPane;

public class HtmlReportBuilder extends AbstractHtmlWriter {

    /**
     * Set only by setDocument; every section method dereferences it.
     */
    private MammoCadReport d;
    /**
     * Passed to every heading; when true, each heading text starts with its anchor name and a
     * space, e.g. "2 " before the summary heading.
     */
    private boolean showCV = true;

    /**
     * Render the HTML content into a Jpeg byte array.
     *
     * @param htmlDocument the htmldocument string buffer to render
     * @param width        width in pixels
     * @param height       height in pixels
     * @return jpeg byte array
     */
    @Override
    public byte[] renderJpeg(String htmlDocument, int width, int height) {
        // The pane is never shown, so setSize is what gives it the width and height that paint
        // lays out into.
        JEditorPane comp = new JEditorPane();
        comp.setMargin(new Insets(10, 10, 10, 10));
        comp.setContentType("text/html");
        comp.setSize(width, height);
        comp.setEditable(false);
        comp.setText(htmlDocument);

        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        JPEGImageEncoder f = JPEGCodec.createJPEGEncoder(bs);
        BufferedImage srImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics2D g = srImage.createGraphics();
        g.setColor(Color.WHITE);
        comp.paint(g);
        // The border is inset by 3 pixels; width 800 and height 600 give a rectangle from (3,3) to
        // (797,597).
        g.drawRect(3, 3, width - 6, height - 6);
        // On IOException the error is logged and whatever bytes were written so far, possibly
        // none, are returned instead of throwing.
        try {
            f.encode(srImage);
        } catch (IOException e) {
            logger.error("Could not generate the SR Image.", e);
        }
        return bs.toByteArray();
    }

    /*
     * creates the html document
     */
    @Override
    public String toHtml(boolean end,
                         String backgroundColor,
                         String fontColor) throws Exception {
        // Clearing first means that calling toHtml twice yields the same page rather than two
        // concatenated copies.
        html.setLength(0);
        startDocument(backgroundColor, fontColor);
        appendHeading(CadCodes.MAMMOGRAPHY_CAD_REPORT, showCV, "", 1);
        // Language and country come from the image library content; each part is left out when it
        // is null.
        append("<p><em>" + appendLanguageCountry(d.getImageLibraryContent()).toString() + "</em></p>");

        appendImageTable();
        appendSummary();
        appendAlgorithmSections();
        appendFindings();

        endDocument();
        return html.toString();

    }

    private void appendAlgorithmSections() throws InvalidDataException {
        EvaluationGroup det = d.getDetectionsSummary();
        StringBuffer sb = new StringBuffer();

        // Detection details are indented 10 pixels per level, so 3 gives 30px.
        int nIndents = 3;
        sb.append(heading(CadCodes.SUCCESSFUL_DETECTIONS, showCV, "", 3));
        Vector v = det.getSuccessfulDetections();
        // A missing or empty list prints "--" so the subheading never stands alone.
        if (v == null || v.isEmpty()) {
            sb.append("-- <br>");
        } else {
            for (int i = 0; i < v.size(); i++) {
                AlgorithmIdentification ai = (AlgorithmIdentification) v.get(i);
                sb.append("<u>" + escapeHtml(ai.getDetectionType().getMeaning()) + "</u><br> ");

                sb.append("<div style=\"margin-left:" + 10 * nIndents + "px;\">");
                sb.append("Algorithm: " + escapeHtml(ai.getAlgorithmName()) + " (Version " + escapeHtml(ai.getAlgorithmVersion()) + ") <br>");
                if (ai.getAlgorithmParameters() != null) sb.append(" Parameters: " + escapeHtml(ai.getAlgorithmParameters()));

                /* the images */
                sb.append(" Referenced Images: ");
                Vector imagePath = ai.getReferencedImages();

                if (imagePath != null) {
                    for (int j = 0; j < imagePath.size(); j++) {
                        // Each reference is a Long[] path; its last element is shown as the image
                        // number, but only when the path resolves to an image library entry, so
                        // {1,2,840,7} prints "#7" if found and nothing otherwise.
                        long[] uid = ArrayUtils.convertLong((Long[]) imagePath.get(j));
                        ImageLibraryEntry file = (uid != null) ? d.findImageLibraryEntry(uid) : null;
                        if (file != null) sb.append("#" + uid[uid.length - 1] + " ");
                    }
                }
                sb.append("</div><br>");
            }
        }
        /* failed detections */
        sb.append(heading(CadCodes.FAILED_DETECTIONS, showCV, "", 3));
        // Failed detections use the same layout as the successful ones above.
        v = det.getFailedDetections();
        if (v == null || v.isEmpty()) {
            sb.append("-- <br>");
        } else {
            for (int i = 0; i < v.size(); i++) {
                AlgorithmIdentification ai = (AlgorithmIdentification) v.get(i);
                sb.append("<u>" + escapeHtml(ai.getDetectionType().getMeaning()) + "</u><br> ");

                sb.append("<div style=\"margin-left:" + 10 * nIndents + "px;\">");
                sb.append("Algorithm: " + escapeHtml(ai.getAlgorithmName()) + " (Version " + escapeHtml(ai.getAlgorithmVersion()) + ") <br>");
                if (ai.getAlgorithmParameters() != null) sb.append(" Parameters: " + escapeHtml(ai.getAlgorithmParameters()));

                /* the images */
                sb.append(" Referenced Images: ");
                Vector imagePath = ai.getReferencedImages();

                if (imagePath != null) {
                    for (int j = 0; j < imagePath.size(); j++) {
                        long[] uid = ArrayUtils.convertLong((Long[]) imagePath.get(j));
                        ImageLibraryEntry file = (uid != null) ? d.findImageLibraryEntry(uid) : null;
                        if (file != null) sb.append("#" + uid[uid.length - 1] + " ");
                    }
                }
                sb.append("</div><br>");
            }
        }
        // The whole block sits under the detection summary's own concept name, with anchor 4 even
        // though it is written before anchor 3.
        appendSection(det.getConceptName(), showCV, "4", sb);
    }


    private void appendFindings() throws NoValidValueIndexException {
        ContentItem ds = d.getAnalysesSummary();
        StringBuffer sb = new StringBuffer();
        // The findings consist only of the escaped text value of the analyses summary item.
        sb.append(escapeHtml(ds.getContentValue().getText()));

        appendSection(ds.getConceptNameItem().getCode(), showCV, "3", sb);
    }


    /**
     * create the summary part
     */
    private void appendSummary() throws InvalidDataException {
        StringBuffer sb = new StringBuffer();
        sb.append("Summary: " + escapeHtml(d.getCatSummaryCode().getMeaning()) + "<br>");

        Vector v = d.getSingleImageFindings();
        try {
            for (int i = 0; i < v.size(); i++) {
                sb.append(renderSummaryItem((SummaryEntry) v.get(i), 2));
            }
        } catch (InvalidDataException e) {

            // The exception is rethrown unchanged, so one bad entry aborts the whole report and no
            // summary section is written.
            throw e;
        }
        appendSection(CadCodes.INDIVIDUAL_IMPRESSION_RECOMMENDATION, showCV, "2", sb);
    }

    /*
     * renders one summary entry with its image regions
     */
    private String renderSummaryItem(SummaryEntry de, int margin) throws InvalidDataException {
        StringBuffer sb = new StringBuffer();
        sb.append(heading(de.getConceptName(), showCV, "", 3));
        // Margin 2 gives a 20px indent for the entry body.
        sb.append("<div style=\"margin-left:" + 10 * margin + "px;\">");

        String intent = "";
        // A missing rendering intent prints an empty value rather than failing.
        if (de.getRenderingIntent() != null) intent = escapeHtml(de.getRenderingIntent().getMeaning());

        sb.append("<u>Rendering Intent:</u>    " + intent + "<br>");

        Vector ir = de.getImageRegions();

        Object in = null;
        for (int i = 0; i < ir.size(); i++) {
            // Regions render at level 3 (30px) inside the entry's own 20px block.
            sb.append(renderRegion((ImageRegion) ir.get(i), 3));
        }
        sb.append("</div>");
        return sb.toString();
    }

    private String renderRegion(ImageRegion r, int margin) throws InvalidDataException {
        StringBuffer sb = new StringBuffer();

        /* first row */
        sb.append("<u>" + escapeHtml(r.getConceptName().getMeaning()) + ":</u> " + escapeHtml(r.getConceptValue().getMeaning()) + "<br>");
        sb.append("<div style=\"margin-left:" + 10 * margin + "px;\">");

        // Only the part after the last dot is shown, e.g. "1.2.840.10008.5" becomes "#5"; a UID
        // without dots is shown whole.
        String uid = r.getReferencedSopInstanceUid();
        if (uid != null) {
            String s[] = uid.split("\\.");
            sb.append("Referenced Image: #" + escapeHtml(s[s.length - 1]) + "<br>");
        }
        sb.append("Algorithm: " + escapeHtml(r.getAlgorithmName()) + " (Version " + escapeHtml(r.getAlgorithmVersion()) + ")");
        if (r.getAlgorithmParameters() != null) sb.append(" Parameters: " + escapeHtml(r.getAlgorithmParameters()));

        sb.append("<br>");

        sb.append("Center: " + escapeHtml(r.getCenterGraphicType()) + " at " + SRValueFormat.joinFloats(r.getCenterData(), "/"));
        sb.append("<br>");
        if (r.getOutlineGraphicType() != null) {
            sb.append("Outline: " + escapeHtml(r.getOutlineGraphicType()));
            // A POLYLINE outline is shown as " ...." instead of its coordinates; other types list
            // their numbers joined by slashes.
            if ("POLYLINE".equals(r.getOutlineGraphicType())) {
                sb.append(" ....");
            } else {
                sb.append(" at " + SRValueFormat.joinFloats(r.getOutlineData(), "/"));
            }
            sb.append("<br>");
        }

        // Cluster regions list their calcification count and recurse into each child with
        // margin+1, so a child block at 40px sits inside a 30px parent block, and each deeper
        // level adds another 10px.
        if (r.isCluster()) {
            sb.append(CadCodes.NUMBER_OF_CALCIFICATIONS.getMeaning() + ": " + r.getCalcificationCount() + "<p>");
            Vector v = r.getChildRegions();
            for (int j = 0; j < v.size(); j++) {
                sb.append(renderRegion((ImageRegion) v.get(j), margin + 1));
            }
        }
        sb.append("</div>");
        return sb.toString();

    }

    /**
     * helper method for the image library
     */
    private void appendImageTable() {
        Vector ms = d.getImageLibraryEntries();

        StringBuffer sb = new StringBuffer();
        sb.append("<table style=\"border:1px solid black;\" cellspacing=\"1\" cellpadding=\"5\" border=\"1\">");
        Object in = null;
        sb.append("<tr>");
        sb.append("<th>#</th>");
        sb.append("<th>Image Laterality</th>");
        sb.append("<th>Image View</th>");
        sb.append("<th>Patient Orientation</th>");
        sb.append("<th>SOP Instance UID</th>");
        sb.append("</tr>");

        ImageLibraryEntry f;
        for (int i = 0; i < ms.size(); i++) {
            f = (ImageLibraryEntry) ms.get(i);
            sb.append("<tr>");
            // Row numbers count from 1 in list order; they differ from the "#" numbers shown for
            // referenced images, which are the last UID component.
            sb.append("<td>" + (i + 1) + "</td>");
            sb.append("<td>" + escapeHtml(f.getImageLaterality()) + "</td>");
            sb.append("<td>" + escapeHtml(f.getImageView()) + "</td>");
            sb.append("<td>" + escapeHtml(f.getPatientOrientation()) + "</td>");
            sb.append("<td>" + escapeHtml(f.getSopInstanceUid()) + "</td>");
            sb.append("</tr>");
        }
        sb.append("</table>");
        appendSection(CadCodes.IMAGE_LIBRARY, showCV, "1", sb);
    }


    /*
     * sets the document content
     */
    @Override
    public void setDocument(SRModules is) {
        // Replaces any earlier report; the buffer keeps its old content until the next toHtml.
        d = new MammoCadReport(is);
    }

    /**
     * The parent's escapeHtml is private and so not visible here, which is why this class keeps
     * its own copy. It replaces &, <, >, " and ' with entities, so a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;, and a null value becomes the text "null" through String.valueOf.
     */
    private static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
