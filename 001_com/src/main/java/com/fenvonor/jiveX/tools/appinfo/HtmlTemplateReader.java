package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.templates.TextTemplates;
import com.fenvonor.tools.util.property.PropertySource;
import com.fenvonor.tools.util.propertyexpansion.PropertyExpander;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Parses and evaluates a template file into HTML string.
 */
public final class HtmlTemplateReader {

    // class-scope

    public static URL getResourceUrl(IconResourceManager resource, String resourceKey) {
        // Returns the URL for the key from the given resource manager.
        return resource.getResourceURL(resourceKey);
    }

    /**
     * Parses and evaluates a template URL into HTML string.
     *
     * @param parseUrl       The URL which points to the template file; never {@code null}.
     * @param tmpltValues    Contains the values which will be used for the parsing of the {@link HtmlTemplateReader
     *                       template}.
     * @param mappingProps   Contains all mapping rules which will be used for the parsing of the {@link
     *                       HtmlTemplateReader template}.
     * @param reference      The reference component which defines the wanted font.
     * @param isUS_ASCIIFile Marks whether the {@link HtmlTemplateReader template} URL content uses UTF8
     *                       encoding.
     * @return The prepared HTML string.
     * @throws Exception It is not possible the read/parse the given template file URL.
     */
    public static String readHtmlForComponent(
            URL parseUrl,
            Map tmpltValues,
            PropertySource mappingProps,
            JComponent reference, boolean isUS_ASCIIFile)
            throws Exception {
        // Font and foreground colour are read from the reference component at call time.
        return readHtml(
                parseUrl,
                tmpltValues,
                mappingProps,
                reference.getFont(),
                reference.getForeground(),
                isUS_ASCIIFile);
    }

    /**
     * Parses and evaluates a template URL into HTML string.
     *
     * @param parseUrl       The URL which points to the template file; never {@code null}.
     * @param tmpltValues    Contains the values which will be used for the parsing of the {@link HtmlTemplateReader
     *                       template}.
     * @param mappingProps   Contains all mapping rules which will be used for the parsing of the {@link
     *                       HtmlTemplateReader template}.
     * @param font           The wanted font.
     * @param foreground     The wanted foreground color.
     * @param isUS_ASCIIFile Marks whether the {@link HtmlTemplateReader template} URL content uses UTF8
     *                       encoding.
     * @return The prepared HTML string.
     * @throws Exception It is not possible the read/parse the given template file URL.
     */
    public static String readHtml(URL parseUrl, Map tmpltValues,
                                  PropertySource mappingProps,
                                  Font font, Color foreground, boolean isUS_ASCIIFile)
            throws Exception {
        String readHTML = "";
        BufferedReader bufferedReader = null;
        String resultStr;
        try {
            // When the flag is true, the content is decoded as UTF-8. Otherwise the platform
            // default charset is used.
            InputStreamReader inputStreamReader = isUS_ASCIIFile
                    ? new InputStreamReader(parseUrl.openStream(), "UTF8")
                    : new InputStreamReader(parseUrl.openStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (tmpltValues != null) {
                    // Both render flags are true exactly when no mapping properties are given.
                    line = TextTemplates.fill(
                            line,
                            tmpltValues,
                            mappingProps == null,
                            mappingProps == null
                    );
                }
                // Expansion runs after rendering, so it also applies to text inserted by the
                // template.
                if (mappingProps != null) {
                    line = PropertyExpander.expand(line, mappingProps);
                }
                // Any line still containing "???" after substitution is dropped entirely. Kept
                // lines are joined without line breaks.
                if (line != null
                        && !line.contains("???")) {
                    readHTML += line;
                }
            }
            // The reader is closed here and again in the finally block; closing a closed
            // BufferedReader has no effect.
            bufferedReader.close();

            // convert the color values to hex-values ("ff" instead of 255 to denote full red or blue or green intensity)
            String foregroundHexRed = Integer.toHexString(foreground.getRed());
            // Each channel is padded to two hex digits. For example, (255, 10, 0) becomes
            // "#FF0A00" after upper-casing, because 10 gives "a", then "0a".
            foregroundHexRed = foregroundHexRed.length() == 1 ? "0" + foregroundHexRed : foregroundHexRed;
            String foregroundHexGreen = Integer.toHexString(foreground.getGreen());
            foregroundHexGreen = foregroundHexGreen.length() == 1 ? "0" + foregroundHexGreen : foregroundHexGreen;
            String foregroundHexBlue = Integer.toHexString(foreground.getBlue());
            foregroundHexBlue = foregroundHexBlue.length() == 1 ? "0" + foregroundHexBlue : foregroundHexBlue;
            // Every literal "#000000" in the template becomes the foreground colour, so black in
            // the template follows the component's colour.
            readHTML = StringTool.replaceString(readHTML, "#000000",
                    "#" +
                            foregroundHexRed.toUpperCase() +
                            foregroundHexGreen.toUpperCase() +
                            foregroundHexBlue.toUpperCase());
            // The size is Font.getSize, written in points.
            String htmlFontStart = "<font face=\"" + font.getFamily() + "\" style=\"" + "font-size:" + font.getSize() + "pt;\">";
            // The font tag is placed just inside body if present, otherwise just inside html,
            // otherwise it wraps the whole text.
            if (readHTML.indexOf("<body>") >= 0) {
                readHTML = StringTool.replaceString(readHTML, "<body>", "<body>" + htmlFontStart);
                readHTML = StringTool.replaceString(readHTML, "</body>", "</font></body>");
            } else if (readHTML.indexOf("<html>") >= 0) {
                readHTML = StringTool.replaceString(readHTML, "<html>", "<html>" + htmlFontStart);
                readHTML = StringTool.replaceString(readHTML, "</html>", "</font></html>");
            } else {
                readHTML = htmlFontStart + readHTML + "</font>";
            }
            resultStr = readHTML;
        }
        finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception ex) {
                // The close failure is rethrown to the caller.
                throw ex;
            }
        }
        return resultStr;
    }


}
