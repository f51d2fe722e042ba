/*
 * Builds the product info views for the InfoDialog. createScrollPane wraps a ProductInfoPane in a
 * wheel-scrolling pane. createProductInfoPane fills a read-only plain-text pane from the
 * appInfoText template of the application-info resource bundle. It fills each template line with
 * the resource string for every key in ProductInfoPane.infoKeys, then expands it against the
 * ConfigStore properties. An IOException while reading is logged, and the pane is still returned,
 * but without text.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.templates.TextTemplates;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.property.ConfigStore;
import com.fenvonor.tools.util.propertyexpansion.PropertyExpander;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;

/**
 * Creates the product info panes of the {@link InfoDialog}.
 */
public class AboutPane {

    // file-scope ///////////////////////////////////////////////////////////////

    /**
     * Provides access to this dialogs logging facilities.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.client.about");


    // class-scope //////////////////////////////////////////////////////////////

    public static JScrollPane createScrollPane(
            boolean imageVisible,
            InfoDialog.ReleaseStatus releaseStatus,
            boolean showSplashImage)
    {
        // imageVisible, releaseStatus and showSplashImage are passed through unchanged; what they
        // control is decided inside ProductInfoPane.
        ProductInfoPane picturePane = new ProductInfoPane(imageVisible, releaseStatus, showSplashImage);
        // Wrap it via a scroll-pane for the case that the text is too high
        final JScrollPane scrollPane = new WheelScrollPane(picturePane);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        return scrollPane;
    }


    /**
     * Creates the pane that contains the product info text
     */
    public static JTextPane createProductInfoPane() {

        // The same bundle supplies both the template URL and the values that are filled into it.
        IconResourceManager resourceManager = ResourceCache.getBundle(ResourcePath.APPLICATION_INFO);
        JTextPane productInfosPane = new JTextPane();
        // Plain text, so the expanded template is shown literally and is not rendered as HTML.
        productInfosPane.setContentType("text/plain");
        ComponentNames.nameTextComponent(productInfosPane, "ProductInfosPane");
        productInfosPane.setEditable(false);
        URL textURL = HtmlTemplateReader.getResourceUrl(resourceManager, "appInfoText");

        try {
            String text = "";
            BufferedReader reader = null;
            try {
                InputStream inputStream = textURL.openStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                // The key-to-string map is built once before reading and reused for every template
                // line.
                Map map = new HashMap();
                for (int i = 0; i < ProductInfoPane.infoKeys.length; i++) {
                    String infoKey = ProductInfoPane.infoKeys[i];
                    map.put(infoKey, resourceManager.getResourceString(infoKey));
                }
                String line;
                // Each line is first filled from the map and then property-expanded; readLine
                // strips the line break, so \n is added back. For example, a three-line template
                // yields three \n-terminated lines.
                while ((line = reader.readLine()) != null) {
                    text += (PropertyExpander.expand(
                            TextTemplates.fill(
                                    line,
                                    map,
                                    false,
                                    false)
                            , ConfigStore.getSource()) + "\n");
                }
            } finally {
                // Closing in finally releases the stream even when filling fails; an IOException
                // from close reaches the outer catch and is logged.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    throw e;
                }
            }
            // One more \n follows the last line, so the text ends with a blank line.
            productInfosPane.setText(text + "\n");
        } catch (IOException ex) {
            // On a read failure the pane keeps no text but is still returned rather than null.
            logger.error("Error by reading data from file:" + ex, ex);
        }
        return productInfosPane;
    }
}
