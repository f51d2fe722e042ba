// Stand-in for the Cezanne look-and-feel toolkit under its older name (de.centigrade.*), which no registry serves: icons drawn with java.awt.
package de.centigrade.cezanne.lib.icon;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Builds icons of any size from a {@link DynamicIconSource} and caches them by key and size.
 */
public class DynamicIconFactory
{
	private final DynamicIconSource source;
	private final String specifier;
	private final Map<String, ImageIcon> cache = new HashMap<String, ImageIcon>();

	public DynamicIconFactory(DynamicIconSource source, String specifier)
	{
		this.source = source;
		this.specifier = specifier;
	}

	/**
	 * @return the icon of the key in the given size, null if the source has no image for it
	 */
	public synchronized ImageIcon getImageIcon(Object key, int width, int height)
	{
		String cacheKey = specifier + "|" + key + "|" + width + "x" + height;
		if (cache.containsKey(cacheKey))
		{
			return cache.get(cacheKey);
		}
		ImageIcon icon = createImageIcon(key, width, height);
		cache.put(cacheKey, icon);
		return icon;
	}

	private ImageIcon createImageIcon(Object key, int width, int height)
	{
		Image image = source.getIconImage(key, width, height);
		if (image != null)
		{
			return new ImageIcon(image);
		}
		BufferedImage best = null;
		Iterable<URL> locations = source.getIconLocations(key);
		if (locations != null)
		{
			for (URL url : locations)
			{
				BufferedImage candidate = read(url);
				if (candidate != null && (best == null || isBetter(candidate, best, width, height)))
				{
					best = candidate;
				}
			}
		}
		if (best == null)
		{
			return null;
		}
		Dimension normal = new Dimension(best.getWidth(), best.getHeight());
		Dimension scaled = source.adjustScaledSize(key, 1f, normal, new Dimension(width, height));
		DynamicIconSource.ScaleMode mode = source.adjustScaleMode(key, 1f, normal, scaled, DynamicIconSource.ScaleMode.SCALE);
		return new ImageIcon(fit(best, scaled.width, scaled.height, mode));
	}

	/** the smallest image not smaller than the size, else the largest one */
	private static boolean isBetter(BufferedImage a, BufferedImage b, int width, int height)
	{
		boolean aFits = a.getWidth() >= width && a.getHeight() >= height;
		boolean bFits = b.getWidth() >= width && b.getHeight() >= height;
		if (aFits != bFits)
		{
			return aFits;
		}
		long areaA = (long) a.getWidth() * a.getHeight();
		long areaB = (long) b.getWidth() * b.getHeight();
		return aFits ? areaA < areaB : areaA > areaB;
	}

	private static BufferedImage read(URL url)
	{
		try
		{
			return ImageIO.read(url);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private static Image fit(BufferedImage image, int width, int height, DynamicIconSource.ScaleMode mode)
	{
		if (width <= 0 || height <= 0 || (image.getWidth() == width && image.getHeight() == height))
		{
			return image;
		}
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		int w = width;
		int h = height;
		switch (mode)
		{
			case ORIGINAL:
				w = image.getWidth();
				h = image.getHeight();
				break;
			case PAD:
			case SQUARE_CENTERED:
			{
				int box = mode == DynamicIconSource.ScaleMode.SQUARE_CENTERED ? Math.min(width, height) : 0;
				int bw = box > 0 ? box : width;
				int bh = box > 0 ? box : height;
				double f = Math.min((double) bw / image.getWidth(), (double) bh / image.getHeight());
				w = Math.max(1, (int) Math.round(image.getWidth() * f));
				h = Math.max(1, (int) Math.round(image.getHeight() * f));
				break;
			}
			case SCALE:
			default:
				break;
		}
		g.drawImage(image, (width - w) / 2, (height - h) / 2, w, h, null);
		g.dispose();
		return result;
	}
}
