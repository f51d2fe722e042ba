/*
 * Makes HTML documents and their image views load synchronously. Under Java Web Start, and unless
 * the system property disables it, each image is also read through openImageStream, decoded and
 * stored in the document's image cache under its URL before its view is returned. openImageStream
 * tries the class loader with the part after "!/", then the URL's own stream, then a file at the
 * URL path.
 */
package com.fenvonor.jiveX.tools.swing.views.widgets;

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
 * HTMLEditorKit that loads images synchronously and, where needed, preloads them into the document's image cache.
 */
public class FixedHtmlEditorKit extends HTMLEditorKit {

    /** System-property to disable the image fix. */
    public static final String DISABLE_FIX_PROPERTY = "jx.gui.HTMLImageFixDisabled";

    @Override
    public Document createDefaultDocument() {
        // A negative asynchronous load priority makes AbstractDocument load the content
        // synchronously.
        Document document = super.createDefaultDocument();

        ((AbstractDocument)document).setAsynchronousLoadPriority(-1);
        return document;
    }

    @Override
    public void read(final Reader in, final Document doc, final int pos) throws IOException, BadLocationException {
        try {
            // Delegates to HTMLEditorKit and passes any IOException on unchanged.
            super.read(in, doc, pos);
        } catch (IOException ex) {
            throw ex;
        }
    }

    @Override
    public ViewFactory getViewFactory() {
        // Each call wraps the superclass's factory in a new caching factory.
        return new ImageCacheViewFactory(super.getViewFactory());
    }

    //~ Inner Classes ------------------------------------------------------------------------------------------------

    static class ImageCacheViewFactory implements ViewFactory {

        /**
         * Swing's ImageView looks up a Dictionary of URL-to-Image entries in the document under
         * this property.
         */
        private static final String IMAGE_CACHE_PROPERTY = "imageCache";

        private final ViewFactory delegate;
        private final boolean canFixImages;
        private final boolean fixEnabled;

        ImageCacheViewFactory(final ViewFactory delegate) {
            this.delegate = delegate;
            // Both flags are read once per factory. Boolean.getBoolean is true only if the
            // property equals "true", ignoring case.
            canFixImages = JavaVersion.isJavaWebStart();
            fixEnabled = !Boolean.getBoolean(DISABLE_FIX_PROPERTY);
        }

        /**
         * Creates a view (an image view or not) for an element.
         *
         * @param   elem  the element
         *
         * @return  the created view
         */
        public View create(final Element elem) {
            View view = delegate.create(elem);

            if (view instanceof ImageView) {
                if (canFixImages && fixEnabled) {
                    cacheImage((ImageView)view);
                }
                ((ImageView)view).setLoadsSynchronously(true);
            }
            return view;
        }

        /**
         * Loads the image synchronously and stores it in the document's image cache under its url.
         *
         * @param  view  the current element
         */
        private void cacheImage(final ImageView view) {
            URL imageurl = view.getImageURL();
            if (imageurl == null) {
                return;
            }
            Document doc = view.getDocument();
            Dictionary imgCache = (Dictionary)doc.getProperty(IMAGE_CACHE_PROPERTY);

            // The cache is created on the first image and shared by later images in the same
            // document.
            if (imgCache == null) {
                imgCache = new Hashtable();
                doc.putProperty(IMAGE_CACHE_PROPERTY, imgCache);
            }

            InputStream in = null;
            try {
                in = openImageStream(imageurl);
                if (in != null) {
                    // Reads the whole stream into memory in 8192-byte chunks; the 32768-byte
                    // output buffer grows as needed.
                    byte[] buffer = new byte[8192];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream(32768);

                    int amount;
                    while ((amount = in.read(buffer)) != -1) {
                        bos.write(buffer, 0, amount);
                    }

                    ImageIcon icon = new ImageIcon(bos.toByteArray());

                    // Stored under the original URL rather than the adjusted one, because that is
                    // the key ImageView looks up.
                    imgCache.put(imageurl, icon.getImage());
                }
            } catch (IOException ex) {
                // image could not be read; it is simply not cached
            } finally {
                if (in != null) {
                    try {
                        // Close failures are ignored, so they cannot hide the outcome of the read.
                        in.close();
                    } catch (Throwable t) {
                    }
                }
            }
        }

        /**
         * Try to open the an inputstream from a url.
         *
         * @param   url  the url as {@link URL}
         *
         * @return  the opened {@link InputStream}
         *
         * @throws  FileNotFoundException  if image url cannot be found
         */
        public static InputStream openImageStream(URL url) throws FileNotFoundException {
            URL fixedUrl = JarResourceFix.fixJarUrl(url);

            InputStream in = null;
            ClassLoader loader = ImageCacheViewFactory.class.getClassLoader();

            // For "jar:file:/a/app.jar!/img/x.png" the resource name becomes "img/x.png", which is
            // then looked up on this class's loader.
            String res = fixedUrl.toString();
            if (res.indexOf("!/") != -1) {
                res = res.substring(res.indexOf("!/") + 2);
            }

            try {
                in = loader.getResourceAsStream(res);
            } catch (Throwable e) {
            }

            // Falls back to the URL's own stream when the class loader finds nothing.
            if (in == null) {
                try {
                    in = fixedUrl.openStream();
                } catch (Throwable e) {
                }
            }

            if (in == null) {
                try {
                    // Last fallback: the URL path treated as a local file, opened only if it
                    // exists.
                    File resourceFile = new File(fixedUrl.getPath());
                    if (resourceFile.exists()) {
                        in = new FileInputStream(resourceFile);
                    }
                } catch (Throwable e) {
                }
            }

            if (in == null) {
                // Thrown only when all three attempts yield no stream; cacheImage catches it as an
                // IOException and skips the image.
                throw new FileNotFoundException("resource " + fixedUrl);
            }

            return in;
        }
    }
}

// end of class FixedHtmlEditorKit
