package com.fenvonor.jiveX.tools.swing.views.support;

import com.fenvonor.tools.net.ResourceUrls;
import com.fenvonor.tools.system.JavaRuntimeInfo;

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
 * An HTML editor kit which loads images synchronously and, when enabled, caches them in the
 * document.
 *
 * Images are loaded and cached by the document when the image views are created.
 *
 * This implementation has only one assumption: both the default document and the view factory
 * provided by the superclass are valid. The caching is executed in the image view provided by the
 * default view factory when it is created. Should the implementation of the default view factory
 * change then the image caching code needs to be adjusted as well.
 */
public class ImageCachingEditorKit extends HTMLEditorKit
{
	public static final String IMAGE_FIX_DISABLED_KEY = "jx.gui.HTMLImageFixDisabled";

	public ImageCachingEditorKit()
	{
		super();
	}

	@Override
	public Document createDefaultDocument()
	{
		final AbstractDocument adoc = (AbstractDocument) super.createDefaultDocument();
		// A negative priority makes the document load synchronously.
		adoc.setAsynchronousLoadPriority(-1);
		return adoc;
	}

	public ViewFactory getViewFactory()
	{
		// Each call wraps the superclass factory in a new caching factory.
		return new ImageCacheViewFactory(super.getViewFactory());
	}

	static class ImageCacheViewFactory implements ViewFactory
	{
		private static final String IMAGE_CACHE_KEY = "imageCache";
		private final ViewFactory delegate;
		private final boolean cacheEnabled;
		private final boolean fixEnabled;

		ImageCacheViewFactory(ViewFactory delegate)
		{
			this.delegate = delegate;
			// Caching runs only under Web Start, and is skipped when the system property is
			// "true".
			this.cacheEnabled = JavaRuntimeInfo.isWebStart();
			this.fixEnabled = !Boolean.getBoolean(IMAGE_FIX_DISABLED_KEY);
		}

		public View create(Element element)
		{
			View view = delegate.create(element);

			if (view instanceof ImageView)
			{

				// Synchronous loading is set on every image view, whether or not it was cached.
				if (cacheEnabled && fixEnabled)
					cacheImage((ImageView) view);

				((ImageView) view).setLoadsSynchronously(true);
			}

			return view;
		}

		private void cacheImage(ImageView imageView)
		{
			final URL imageURL = imageView.getImageURL();
			if (imageURL == null)
				return;
			Document document = imageView.getDocument();
			// ImageView looks in the "imageCache" document property for images keyed by URL; the
			// dictionary is created for the first image.
			Dictionary dict = (Dictionary) document.getProperty(IMAGE_CACHE_KEY);
			if (dict == null)
				document.putProperty(IMAGE_CACHE_KEY, dict = new Hashtable());
			int bytesRead = 0;
			InputStream stream = null;
			try
			{
				stream = openResource(imageURL);

				if (stream != null)
				{
					byte[] buffer = new byte[8192];
					ByteArrayOutputStream output = new ByteArrayOutputStream(32768);
					while ((bytesRead = stream.read(buffer)) != -1)
						output.write(buffer, 0, bytesRead);

					// The whole stream is read before decoding, and the entry is keyed by the
					// unresolved URL that ImageView asks for.
					dict.put(imageURL, new ImageIcon(output.toByteArray()).getImage());
				}
			}
			catch (IOException e)
			{
				// do nothing, the image has not been cached and will be loaded normally
			}
			finally
			{
				if (stream != null)
				{
					try
					{
						stream.close();
					}
					catch (Throwable t)
					{
					}
				}
			}
		}

		/**
		 * Tries the class loader, then the URL stream, then a local file path, and throws
		 * FileNotFoundException when all three fail.
		 */
		public static InputStream openResource(URL url) throws FileNotFoundException
		{
			url = ResourceUrls.resolve(url);

			InputStream is = null;
			ClassLoader cl = ImageCacheViewFactory.class.getClassLoader();
			String resource = url.toString();
			// A jar URL such as "jar:file:/a.jar!/img/x.png" becomes "img/x.png", the entry path
			// relative to the class path root.
			if (resource.indexOf("!/") != -1)
				resource = resource.substring(resource.indexOf("!/") + 2);

			try
			{
				is = cl.getResourceAsStream(resource);
			}
			catch (Throwable e)
			{
			}
			if (is == null)
			{
				try
				{
					is = url.openStream();
				}
				catch (Throwable e)
				{
				}
			}
			if (is == null)
			{
				try
				{
					File file = new File(url.getPath());
					if (file.exists())
						is = new FileInputStream(file);
				}
				catch (Throwable e)
				{
				}
			}
			if (is == null)
				throw new FileNotFoundException("resource " + url);

			return is;
		}
	}

	/**
	 * Reads HTML content from the stream.
	 * @param in the stream to read from
	 * @param doc the destination for the insertion
	 * @param start the location in the document to place the content
	 * @exception IOException on I/O errors
	 * @exception BadLocationException if the given position does not represent a valid
	 *                location in the associated document.
	 */
	public void read(final Reader in, final Document doc, final int start)
		throws IOException, BadLocationException
	{
		try
		{
			super.read(in, doc, start);
		}
		catch (IOException e)
		{
			throw e;
		}
	}
}
