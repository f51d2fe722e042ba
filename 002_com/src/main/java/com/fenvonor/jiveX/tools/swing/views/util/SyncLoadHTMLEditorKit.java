package com.fenvonor.jiveX.tools.swing.views.util;

import com.fenvonor.tools.net.JarResourceFix;
import com.fenvonor.tools.system.JavaVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

/**
 * The purpose of this class is to keep the HTMLDocument from loading its
 * images in asynchronously. So synchronize loading is done for the entire
 * HTML document.
 */
public class SyncLoadHTMLEditorKit extends HTMLEditorKit {

    /**
     * System property; setting it to "true" turns off the Web Start image caching below.
     */
    public static final String PROP_HTML_IMAGE_FIX_DISABLED = "jx.gui.HTMLImageFixDisabled";

    public SyncLoadHTMLEditorKit() {
        super();
    }

    /**
     * Makes sure that images will be loaded synchronously.
     */
    public Document createDefaultDocument() {
        AbstractDocument result = (AbstractDocument) super.createDefaultDocument();
        // A priority below zero makes AbstractDocument load the content synchronously.
        result.setAsynchronousLoadPriority(-1);
        return result;
    }


    /**
     * Provides a view factory for HTML that creates image views that load
     * their resources synchronously.
     */
    public ViewFactory getViewFactory() {
        // A new wrapper is created per call; everything except ImageView setup is delegated to the
        // default factory.
        return new SynchronousImageViewFactory(super
                .getViewFactory());
    }

    /**
     * ViewFactory implementation which sets all ImageViews created to load
     * their images synchronously.
     */
    static class SynchronousImageViewFactory implements ViewFactory {

        /**
         * Swing's ImageView looks up a Dictionary under this document property, keyed by URL,
         * before loading an image itself.
         */
        static private final String IMAGE_CACHE_PROPERTY = "imageCache";
        // Original view factory.
        private final ViewFactory impl;
        private final boolean isWebStart;
        private final boolean isFixEnabled;

        SynchronousImageViewFactory(ViewFactory impl) {
            this.impl = impl;
            isWebStart = JavaVersion.isJavaWebStart();
            // Read once per factory. Boolean.getBoolean is true only for the text "true", ignoring
            // case.
            isFixEnabled = ! Boolean.getBoolean(PROP_HTML_IMAGE_FIX_DISABLED);
        }

        /**
         * Creates a view from the element, ensuring that the view is an
         * ImageView. If it is, it also sets it to load synchronously.
         */
        public View create(Element elem) {
            View v = impl.create(elem);
            if (v instanceof ImageView) {
                // Images are pre-cached only under Web Start and when the fix is not disabled.
                // Synchronous loading applies in every case.
                if (isWebStart && isFixEnabled)
                    cacheImage((ImageView) v);
                // <img> laut doku immer synchron laden:
                ((ImageView) v).setLoadsSynchronously(true);
            }
            return v;
        }

        /**
         * Caches the content of the URL at ImageView.getImageURL()
         * in the Document property "imageCache".
         */
        private void cacheImage(ImageView imageView) {
            InputStream in = null;
            URL url = imageView.getImageURL();
            if (url == null) {
                return;
            }
            Document doc = imageView.getDocument();

            // Created lazily, once per document, and shared by all of that document's images.
            Dictionary cache = (Dictionary) doc.getProperty(IMAGE_CACHE_PROPERTY);
            if (cache == null) {
                cache = new Hashtable();
                doc.putProperty(IMAGE_CACHE_PROPERTY, cache);
            }

            // FileNotFoundException is an IOException, so an unreachable resource simply leaves
            // the image uncached.
            try {
                in = getResourceAsStream(url);
                if (in != null) {
                    // An 8 KB read buffer feeding an output stream that starts at 32 KB and grows
                    // as needed.
                    byte[] buffer = new byte[8 * 1024];
                    ByteArrayOutputStream bout = new ByteArrayOutputStream(32 * 1024);
                    int len = 0;
                    while ((len = in.read(buffer)) != -1) {
                        bout.write(buffer, 0, len);
                    }
                    ImageIcon ii = new ImageIcon(bout.toByteArray());
                    // Stored under the same URL that ImageView will later use for its lookup.
                    cache.put(url, ii.getImage());
                }
            } catch (IOException e) {
                // ignored, image is not cached
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Throwable t) {
                        //nothing
                    }
                }
            }
        }

        /**
         * resource von url lesen.
         *
         * @param url resource url
         * @return stream zum lesen des Inhaltes.
         * @throws FileNotFoundException falls ressource nicht gefunden werden kann
         */
        static public InputStream getResourceAsStream(URL url)
                throws FileNotFoundException {

            url = JarResourceFix.fixJarUrl(url);
            ClassLoader cl = SynchronousImageViewFactory.class.getClassLoader();
            // (anonymes) jar-file
            String src = url.toString();
            InputStream in = null;

            // bsp: jar:file:/pfad/zur/datei.jar!/pfad/im/jar/datei.hs
            if (src.indexOf("!/") != -1) {
                src = src.substring(src.indexOf("!/") + 2);
            }
            // Sources are tried in order: class loader, URL stream, then a local file. The first
            // non-null stream wins, and errors are swallowed.
            try {
                in = cl.getResourceAsStream(src);
            } catch (Throwable t) {
                // nothing
            }

            if (in == null) {
                try {
                    in = url.openStream();
                } catch (Throwable t) {
                    // nothing
                }
            }
            if (in == null) {
                try {
                    File f = new File(url.getPath());
                    if (f.exists()) {
                        in = new FileInputStream(f);
                    }
                } catch (Throwable t) {
                    // nothing
                }
            }
            if (in == null) {
                // Only reached when all three sources failed.
                throw new FileNotFoundException("resource " + url);
            }
            return in;
        }
    }

    /**
     * @see javax.swing.text.EditorKit#read(Reader, Document, int)
     */
    public void read(Reader in, Document doc, int pos)
            throws IOException, BadLocationException {
        try {
            super.read(in, doc, pos);
        } catch(IOException e) {
            throw e;
        }
    }
}
