/*
 * Renders a mammography CAD structured report as one HTML page. setDocument wraps the given module
 * group in an SRMammoCad, and render reads from it, so setDocument has to run first. render clears
 * the inherited buffer and writes the header, the title heading and the language line, then the
 * image library ("1"), summary ("2"), processing steps ("4") and findings ("3") sections, then the
 * footer. Each section is built in a local StringBuffer and handed to writeSection, which adds the
 * h2 heading and an indented div. The showValue field, set by render, is read by every heading
 * built here; document strings are passed through escapeHtml as they are inserted.
 */
package com.fenvonor.dicomTk.sr.html;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.SRModuleGroup;
import com.fenvonor.dicomTk.sr.ValueFormatter;
import com.fenvonor.dicomTk.sr.content.FindingGroup;
import com.fenvonor.dicomTk.sr.content.FollowUpRecommendation;
import com.fenvonor.dicomTk.sr.content.ProcedureReportedGroup;
import com.fenvonor.dicomTk.sr.content.ReferencedImageItem;
import com.fenvonor.dicomTk.sr.mammocad.CadCodes;
import com.fenvonor.dicomTk.sr.graphic.ImageLibraryEntry;
import com.fenvonor.dicomTk.sr.mammocad.SRMammoCad;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.util.List;
import java.util.Vector;

/**
 * The Class HtmlReportRenderer implements the renderer, that builds an HTML text using the DICOM objects.
 */
public class HtmlReportRenderer extends HtmlReportBase
{
    /** The MammoCAD document */
    private SRMammoCad document;

    /** Should the section numbers be displayed? */
    private boolean showValue = true;

    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.sr.html.Renderer#render(boolean, java.lang.String, java.lang.String)
     */
    @Override
    public String render(boolean showValue, String background, String text) throws Exception
    {
        // Stored before any heading is written because the section writers read the field, not the
        // parameter.
        this.showValue = showValue;
        // Emptying the shared buffer lets one renderer produce several pages without each new page
        // being appended to the text of the previous one.
        buffer.setLength(0);
        writeHeader(background, text);
        // document title
        writeHeading(CadCodes.mammographyCadReport, this.showValue, "", 1);
        // language and country info
        append("<p>" + "<em>" + buildLanguageCountry(document.getLanguage()) + "</em>" + "</p>");

        // The page follows this call order, so anchor "4" appears before anchor "3"; the anchor
        // names are fixed strings passed to writeSection, not positions.
        writeImageTable();
        writeSummary();
        writeAlgorithms();
        writeFindings();
        writeFooter();
        return buffer.toString();
    }

    /**
     * Write processing steps.
     *
     * @throws InvalidDataException the invalid data exception
     */
    private void writeAlgorithms() throws InvalidDataException
    {
        ProcedureReportedGroup aDetectionsSummary = document.getDetectionsSummary();
        StringBuffer buf = new StringBuffer();
        // Used both as the h3 level of the two subheadings and as the indent, so each detection
        // block gets a margin of 10 * 3 = 30px.
        int level = 3;
        // write successful detections
        buf.append(buildHeading(CadCodes.successfulDetections, showValue , "", level));
        // write detection results
        Vector<ReferencedImageItem> vec = aDetectionsSummary.getSuccessfulDetections();
        // A null or empty list prints the placeholder "--" under the heading instead of any
        // detection blocks.
        if (vec == null || vec.isEmpty())
            buf.append("-- <br>");
        else
        {
            for (int s = 0; s < vec.size(); s++)
            {
                ReferencedImageItem referencedItem = vec.get(s);
                // write algorithm identification and algorithm parameter
                buf.append("<u>" + escapeHtml(referencedItem.getDetectionType().getMeaning()) + "</u>"+ "<br> ");
                buf.append("<div style=\"margin-left:" + 10 * level + "px;\">");
                buf.append("Algorithm: " + escapeHtml(referencedItem.getAlgorithmName()));
                buf.append(" (Version " + escapeHtml(referencedItem.getAlgorithmVersion()) + ") <br>");
                if (referencedItem.getAlgorithmParameters() != null)
                    buf.append(" Parameters: " + escapeHtml(referencedItem.getAlgorithmParameters()));

                // write list of referenced objects
                buf.append(" Referenced Images: ");
                Vector<Long[]> imagesVec = referencedItem.getReferencedImages();
                if (imagesVec != null)
                {
                    for (int d = 0; d < imagesVec.size(); d++)
                    {
                        // The boxed Long[] is turned into a primitive long[] so it can be looked
                        // up with findEntry; only images found in the document's library are
                        // listed, each as '#' plus its last component, e.g. {1, 2, 5} prints "#5
                        // ".
                        long[] imageUID = ArrayUtils.convertLong(imagesVec.get(d));
                        if (imageUID != null && document.findEntry(imageUID) != null)
                            buf.append("#" + imageUID[imageUID.length - 1] + " ");
                    }
                }
                buf.append("</div><br>");
            }
        }
        // write failed detections
        buf.append(buildHeading(CadCodes.failedDetections, showValue, "", level));
        // write detection results
        vec = aDetectionsSummary.getFailedDetections();
        // Failed detections use exactly the same layout as successful ones, including the "--"
        // placeholder when the list is null or empty.
        if (vec == null || vec.isEmpty())
            buf.append("-- <br>");
        else
        {
            for (int s = 0; s < vec.size(); s++)
            {
                ReferencedImageItem referencedItem = vec.get(s);
                // write algorithm identification and algorithm parameter
                buf.append("<u>" + escapeHtml(referencedItem.getDetectionType().getMeaning()) + "</u>"+ "<br> ");
                buf.append("<div style=\"margin-left:" + 10 * level + "px;\">");
                buf.append("Algorithm: " + escapeHtml(referencedItem.getAlgorithmName()));
                buf.append(" (Version " + escapeHtml(referencedItem.getAlgorithmVersion()) + ") <br>");
                if (referencedItem.getAlgorithmParameters() != null)
                    buf.append(" Parameters: " + escapeHtml(referencedItem.getAlgorithmParameters()));

                // write list of referenced objects
                buf.append(" Referenced Images: ");
                Vector<Long[]> imagesVec = referencedItem.getReferencedImages();
                if (imagesVec != null)
                {
                    for (int d = 0; d < imagesVec.size(); d++)
                    {
                        long[] imageUID = ArrayUtils.convertLong(imagesVec.get(d));
                        if (imageUID != null && document.findEntry(imageUID) != null)
                            buf.append("#" + imageUID[imageUID.length - 1] + " ");
                    }
                }
                buf.append("</div><br>");
            }
        }
        // write title for the next section and the section
        writeSection(aDetectionsSummary.getConceptCode(), showValue , "4", buf);
    }

    /**
     * Write findings.
     *
     * @throws NoValidValueIndexException the no valid value index exception
     */
    private void writeFindings() throws NoValidValueIndexException
    {
        // The findings body is appended as the HTML that its own toHtml returns, and the section
        // title comes from the header's code.
        ContentItem aFindingsSummary = document.getAnalysesSummary();
        StringBuffer buf = new StringBuffer();
        // write the analyses summary
        buf.append(aFindingsSummary.getBody().toHtml());
        // write the section
        writeSection(aFindingsSummary.getHeader().getCode(), showValue, "3", buf);
    }

    /**
     * Builds the summary.
     *
     * @throws InvalidDataException if the data is not valid
     */
    private void writeSummary() throws InvalidDataException
    {
        StringBuffer buf = new StringBuffer();
        // write the processing concepts
        buf.append("Summary: " + escapeHtml(document.getCatProcessingConcept().getMeaning()) + "<br>");
        // write impressions
        Vector<FindingGroup> vec = document.getImpressions();
        // Unlike the detection lists, impressions are looped without a null check, so
        // getImpressions must return a list; each group is indented at level 2 (20px).
        for (int i = 0; i < vec.size(); i++)
        {
            buf.append(renderImageGroup(vec.get(i), 2));
        }
        // write the section
        writeSection(CadCodes.individualImpression, showValue, "2",buf);
    }

    /**
     * Render an image group.
     *
     * @param imageGroup the image group
     * @param level the indentation's level
     * @return the HTML text
     * @throws InvalidDataException
     */
    private String renderImageGroup(FindingGroup imageGroup, int level) throws InvalidDataException
    {
        StringBuffer buf = new StringBuffer();
        // The group label is an h3 from the concept name, and its anchor name is empty.
        buf.append(buildHeading(imageGroup.getConceptName(), showValue , "", 3));
        buf.append("<div style=\"margin-left:" + 10 * level + "px;\">");

        // Defaults to an empty string so the label still prints with nothing after it; passing
        // null to escapeHtml would print the word "null".
        String renderingIntent = "";
        if (imageGroup.getRenderingIntent() != null)
            renderingIntent = imageGroup.getRenderingIntent().getMeaning();
        buf.append("<u>" + "Rendering Intent:" + "</u>" + "    " + escapeHtml(renderingIntent) + "<br>");

        Vector<FollowUpRecommendation> findingFollowUprecommendations = imageGroup.getFindingItems();
        // Each finding is rendered at level 3, a 30px margin inside the group's 20px div, because
        // nested margins add up.
        for (int i = 0; i < findingFollowUprecommendations.size(); i++)
        {
            FollowUpRecommendation imageRef = findingFollowUprecommendations.get(i);
            buf.append(renderImageReference(imageRef, 3));
        }
        buf.append("</div>");
        return buf.toString();
    }

    /**
     * Builds the image references.
     *
     * @param imageItem the image item
     * @param level the indentation's level
     * @return the HTML text
     * @throws InvalidDataException
     */
    private String renderImageReference(FollowUpRecommendation imageItem, int level) throws InvalidDataException
    {
        StringBuffer buf = new StringBuffer();
        // Label line: the underlined concept meaning, then the meaning of the coded value.
        buf.append("<u>" + escapeHtml(imageItem.getConceptName().getMeaning()) + ":</u> " + escapeHtml(imageItem.getCodeValue().getMeaning()) + "<br>");
        buf.append("<div style=\"margin-left:" + 10 * level + "px;\">");

        // write the referenced image
        String imagineModilaty = imageItem.getReferencedImageUid();
        if (imagineModilaty != null)
        {
            String[] id = imagineModilaty.split("\\.");
            buf.append("Referenced Image: " + "#" + escapeHtml(id[id.length - 1]) + "<br>");
        }

        // write Algorithm ID and parameter
        buf.append("Algorithm: " + escapeHtml(imageItem.getAlgorithmName()) + " (Version " + escapeHtml(imageItem.getAlgorithmVersion()) + ")");
        if (imageItem.getAlgorithmParameters() != null)
            buf.append(" Parameters: " + escapeHtml(imageItem.getAlgorithmParameters()));
        buf.append("<br>");

        // write center, and outline if available
        buf.append("Center: " + escapeHtml(imageItem.getCenterType()) + " at "
            + escapeHtml(ValueFormatter.join(imageItem.getCenter(), "/")));
        buf.append("<br>");
        if (imageItem.getOutlineType() != null)
        {
            buf.append("Outline: " + escapeHtml(imageItem.getOutlineType()));
            // Only the literal type "POLYLINE" prints " ...." in place of coordinates; any other
            // outline type lists its joined coordinates.
            if ("POLYLINE".equals(imageItem.getOutlineType()))
                buf.append(" ....");
            else
            {
                buf.append(" at " + escapeHtml(ValueFormatter.join(imageItem.getOutline(), "/")));
            }
            buf.append("<br>");
        }

        // write calcification count and calcifications
        if (imageItem.hasCalcifications())
        {
            // The count line is followed by each calcification, rendered by a recursive call at
            // level + 1, so a finding at level 3 nests its calcifications in 40px divs inside its
            // own div.
            buf.append(CadCodes.numberOfCalcifications.getMeaning() + ": "
                + imageItem.getCalcificationCount()+"<p>");

            // Calcifications are rendered as FollowUpRecommendation items, so they print the same
            // label, algorithm, center and outline lines as a finding.
            Vector<FollowUpRecommendation> calcifications = imageItem.getCalcifications();
            for (int b = 0; b < calcifications.size(); b++)
                buf.append(renderImageReference(calcifications.get(b), level + 1));
        }

        buf.append("</div>");
        return buf.toString();
    }

    /**
     * Write the image library.
     */
    private void writeImageTable()
    {
        // the list of entries (referenced images)
        List<ImageLibraryEntry> entries = document.getEntries();
        StringBuffer str = new StringBuffer();
        // A bordered table with a fixed header row; each library entry becomes one row.
        str.append("<table " +
            "style=\"border:1px solid black;\" " +
            "cellspacing=\"1\" " +
            "cellpadding=\"5\" " +
            "border=\"1\">");
        // write the header of the table
        str.append("<tr>");
        str.append("<th>" + "#" + "</th>");
        str.append("<th>" + "Image Laterality" + "</th>");
        str.append("<th>" + "Image View" + "</th>");
        str.append("<th>" + "Patient Orientation" + "</th>");
        str.append("<th>" + "SOP Instance UID" + "</th>");
        str.append("</tr>");

        // write the list of image library entries
        for (int i = 0; i < entries.size(); i++)
        {
            ImageLibraryEntry entry = entries.get(i);
            str.append("<tr>");
            // Rows are numbered from 1 in list order, so the first entry shows 1.
            str.append("<td>" + (i + 1) + "</td>");
            str.append("<td>" + escapeHtml(entry.getImageLaterality()) + "</td>");
            str.append("<td>" + escapeHtml(entry.getImageView()) + "</td>");
            str.append("<td>" + escapeHtml(entry.getPatientOrientation()) + "</td>");
            str.append("<td>" + escapeHtml(entry.getSopInstanceUid()) + "</td>");
            str.append("</tr>");
        }
        str.append("</table>");
        // write the section
        writeSection(CadCodes.imageLibrary, showValue , "1", str);
    }

    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.sr.html.Renderer#setDocument(com.fenvonor.dicomTk.sr.SRModuleGroup)
     */
    @Override
    public void setDocument(SRModuleGroup doc)
    {
        // set the document
        document = new SRMammoCad(doc);
    }

    /**
     * Encodes a value as HTML text.
     *
     * @param value the value to encode
     * @return the encoded text
     */
    private static String escapeHtml(Object value)
    {
        // String.valueOf turns a null value into the text "null", so no argument makes this method
        // throw.
        String text = String.valueOf(value);
        // Sized to the input length as a starting capacity; each replaced character adds more,
        // e.g. '&' becomes five characters.
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Only the five characters that are special in HTML text and quoted attributes are
            // replaced by entities; every other character is copied unchanged.
            switch (c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

}
