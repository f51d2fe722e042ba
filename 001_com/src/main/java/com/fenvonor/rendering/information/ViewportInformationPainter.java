/*
 * Draws the message held by a ViewportInformationModel over a Swing component and listens to that
 * model: CHANGED_EVENT invalidates and repaints the component, and RESET_STATUS_EVENT resets the
 * model. paint draws only while the model is busy or shows an error. It takes a font size from the
 * component size, places the text with getTextBounds according to the model's position, writes the
 * error line beneath and puts a throbber icon on the text's left edge. updateThrobberImage swaps
 * between three throbber resolutions by component area. When the overlay disappears, paint calls
 * reset once, which dismisses the model's error.
 */
package com.fenvonor.rendering.information;

import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.rendering.annotation.style.YellowAnnotation;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceIcons;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Implements viewport overlay functionality that paints information like warnings etc.<p>
 * @see com.fenvonor.rendering.information.ViewportInformationModel
 */
public class ViewportInformationPainter implements PropertyChangeListener
{
	// various positions
	public static final String TOP = "POSITION_TOP";
	public static final String BOTTOM = "POSITION_BOTTOM";
	public static final String LEFT = "POSITION_LEFT";
	public static final String RIGHT = "POSITION_RIGHT";
	public static final String TOP_LEFT = "POSITION_TOP_LEFT";
	public static final String TOP_RIGHT = "POSITION_TOP_RIGHT";
	public static final String BOTTOM_LEFT = "POSITION_BOTTOM_LEFT";
	public static final String BOTTOM_RIGHT = "POSITION_BOTTOM_RIGHT";
	public static final String CENTER = "POSITION_CENTER";

	// changed dynamically depending on component size
	private ImageIcon throbberIcon;
	private JComponent component;
	private ViewportInformationModel model;
	private ResourceIcons resources;
	/**
	 * Last image loaded for each size band; updateThrobberImage compares throbberIcon's current
	 * image with these to decide whether to load a band's image.
	 */
	private Image largeThrobber;
	private Image bigThrobber;
	private Image smallThrobber;

	/**
	 * Remembers whether the last paint drew the overlay, so the reset in paint runs once per show
	 * and hide cycle rather than on every empty paint.
	 */
	private boolean overlayVisible = false;

	/** The label that shows an angle over the viewport (e.g. while an image is rotated). */
	private final com.fenvonor.rendering.annotation.OverlayLabel angleLabel = new com.fenvonor.rendering.annotation.OverlayLabel();

	public ViewportInformationPainter(JComponent component, ViewportInformationModel model)
	{
		this.model = model;
		this.component = component;

		BundleResource bundle = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
		resources = new ResourceIcons(bundle);

		// The cast requires loadIcon to return an ImageIcon; its image is wrapped in a new
		// ImageIcon whose observer is cleared.
		Image icon = ((ImageIcon)resources.loadIcon("throbber")).getImage();
		throbberIcon = new ImageIcon(icon);
		throbberIcon.setImageObserver(null);

		// Registering last means events reach this painter only after its fields are set.
		model.addListener(this);
	}

	public ViewportInformationModel getModel()
	{
		return model;
	}

	public com.fenvonor.rendering.annotation.OverlayLabel getAngleLabel()
	{
		return angleLabel;
	}

	public void paint(Graphics g)
	{
		if (!model.isBusy() && !model.isErrorShown())
		{
			if (overlayVisible)
			{
				// notify overlay gone
				overlayVisible = false;
				// reset calls dismissError, whose RESET_STATUS_EVENT comes back through
				// propertyChange and resets the model as well.
				reset();
			}
			return;
		}

		overlayVisible = true;
		updateThrobberImage();

		String text = model.getTitle();

		// Example: title Loading and subtitle 3 of 10 yield Loading: 3 of 10.
		if (model.getSubtitle().length() > 0)
		{
			// append subtitle if present
			text += ": " + model.getSubtitle();
		}

		Graphics2D g2 = ((Graphics2D)g);
		RenderingHints renderingHints = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// The font size comes from the component size; a YellowAnnotation style takes FontSizer's
		// alternative size instead.
		int nFontSize = FontSizer.getFontSizeFromMinimum(component.getSize(), 12);

		if (model.getStyle() instanceof YellowAnnotation)
		{
			nFontSize = FontSizer.getAltFontSize(component.getSize());
		}

		// The component's font, not the font g held before, is what gets put back on g at the end.
		Font savedFont = component.getFont();
		g.setFont(FontSizer.getFont(nFontSize));

		int iconWidth = 0;
		ImageIcon icon = null;

		if (model.isShowIcon())
		{
			icon = throbberIcon;

			if (icon != null)
				iconWidth = icon.getIconWidth();
		}

		// The bounds are measured with the same font size that is set on g, so the measured width
		// matches the drawn text.
		Rectangle r = getTextBounds(g, text, nFontSize);

		// Text x is shifted right by three quarters of the icon width, and the baseline sits one
		// font size below r.y; a 32 px icon and size 20 start the text at r.x + 24 with baseline
		// r.y + 20.
		Color background = model.getBackground();
		Color text_background = Color.black;

		// paint the message
		TextRenderer.drawTextWithOptions(g, text_background, background, text, r.x + (int)(iconWidth * 1.5 / 2.0), r.y + nFontSize, true, true);

		if (model.isErrorShown())
		{
			// paint the error under the info
			String error_msg = model.getErrorMessage();
			// The error line is placed by its own width with the same position rule and drawn 2.2
			// font sizes below its top: size 20 gives r2.y + 44.
			Rectangle r2 = getTextBounds(g, error_msg, nFontSize);
			TextRenderer.drawTextWithOptions(g, text_background, ViewportInformationModel.errorColor, error_msg, r2.x, (int)(r2.y + nFontSize + nFontSize * 1.2), true, true);
		}

		if (model.isShowIcon() && icon != null)
		{
			// paint the icon onto the component in the middle of the left text border.
			Image image = icon.getImage();

			// Centres the icon vertically on the text bounds and horizontally on their left edge,
			// so the shifted text clears it; height changes made in getTextBounds move the icon
			// too.
			int y_pos = r.y + r.height / 2 - image.getHeight(component) / 2;
			g.drawImage(image, r.x - icon.getIconWidth() / 2, y_pos, component);
		}

		// restore font
		g.setFont(savedFont);
		// Restores the hints captured before antialiasing was switched on.
		g2.setRenderingHints(renderingHints);
	}

	public void reset()
	{
		// reuse image instances...
		model.dismissError();
		// Flushing frees the throbber's reconstructable pixel data; the image is rebuilt from its
		// source when it is next drawn.
		throbberIcon.getImage().flush();
	}

	/**
	 * Paints the viewport overlay again.
	 */
	public void repaintOverlay()
	{
		// The same invalidate and repaint as for CHANGED_EVENT, without going through the model.
		component.invalidate();
		component.repaint();
	}

	public void resetModel()
	{
		// reuse image instances...
		model.reset();
		// Runs for RESET_STATUS_EVENT; unlike reset, it leaves the error message and error_shown
		// in place.
		throbberIcon.getImage().flush();
	}

	protected Rectangle getTextBounds(Graphics g, String msg, int nFontSize)
	{
		int height = component.getHeight();
		int width = component.getWidth();

		Font font = FontSizer.getFont(nFontSize);
		FontMetrics fm = component.getFontMetrics(font);
		// String bounds have their origin at the text baseline; each branch below replaces x and
		// y, and a position that matches no branch returns them unplaced.
		Rectangle bounds = fm.getStringBounds(msg, g).getBounds();
		int messageWidth = bounds.width;
		// Three line heights form the margin kept from the top and bottom edges.
		int labelHeight = fm.getHeight() * 3;

		// Example for CENTER: a 200 px message in an 800 px wide component starts at x 300.
		if (model.getPosition() == CENTER)
			bounds = new Rectangle((width - messageWidth) / 2, (height - bounds.height) / 2, bounds.width, bounds.height);
		else if (model.getPosition() == BOTTOM)
		{
			// 95% of the height, capped so labelHeight stays free below: height 600 and
			// labelHeight 45 give min(570, 555) = 555.
			int tmp = (int)(height * 0.95);
			if (tmp > height - labelHeight)
				tmp = height - labelHeight;
			bounds = new Rectangle((width - messageWidth) / 2, tmp, bounds.width, bounds.height);
		}
		else if (model.getPosition() == BOTTOM_LEFT)
		{
			int tmp = (int)(height * 0.95);
			if (tmp > height - labelHeight)
				tmp = height - labelHeight;
			bounds = new Rectangle((int)(width * 0.1), tmp, bounds.width, bounds.height);
		}
		else if (model.getPosition() == BOTTOM_RIGHT)
		{
			// Right-aligned at 80% of the width and placed at 90% of the height; the height is cut
			// to labelHeight only when the text is taller than height minus labelHeight.
			bounds = new Rectangle((int)(width * 0.8 - bounds.width), (int)(height * 0.9), bounds.width, bounds.height);

			if (bounds.height > height - labelHeight)
				bounds.height = labelHeight;
		}
		else if (model.getPosition() == TOP)
		{
			// 5% of the height, but never more than labelHeight from the top.
			int tmp = (int)(height * 0.05);
			if (tmp > labelHeight)
				tmp = labelHeight;
			bounds = new Rectangle((width - messageWidth) / 2, tmp, bounds.width, bounds.height);
		}
		else if (model.getPosition() == TOP_LEFT)
		{
			int tmp = (int)(height * 0.05);
			if (tmp > labelHeight)
				tmp = labelHeight;
			bounds = new Rectangle((int)(width * 0.1), tmp, bounds.width, bounds.height);
		}
		else if (model.getPosition() == TOP_RIGHT)
		{
			int tmp = (int)(height * 0.05);
			if (tmp > labelHeight)
				tmp = labelHeight;
			bounds = new Rectangle((int)(width * 0.8 - bounds.width), tmp, bounds.width, bounds.height);

			// Here the height is raised to at least labelHeight, which lowers the icon that paint
			// centres on it.
			if (bounds.height < labelHeight)
				bounds.height = labelHeight;
		}
		else if (model.getPosition() == RIGHT)
		{
			bounds = new Rectangle((int)(width * 0.8 - bounds.width), height / 2 - bounds.height / 2, bounds.width, bounds.height);
		}
		else if (model.getPosition() == LEFT)
		{
			bounds = new Rectangle((int)(width * 0.1), height / 2 - bounds.height / 2, bounds.width, bounds.height);
		}

		return bounds;
	}

	/**
	 * Match resolution of throbber to component size.
	 */
	protected void updateThrobberImage()
	{
		// Component area in pixels selects the band: below 640000 the small throbber, below 1536 ×
		// 2048 = 3145728 the big one, and from there on the large one. Example: 800 × 600 = 480000
		// is small, and 1920 × 1080 = 2073600 is big.
		int imageSize = component.getWidth() * component.getHeight();

		if (getModel().isShowIcon())
		{
			if (imageSize < (640 * 1000) && (throbberIcon.getImage() != smallThrobber))
			{
				// A band's image is loaded again whenever the icon holds another image, so each
				// switch between bands reloads from the resources.
				smallThrobber = ((ImageIcon)resources.loadIcon("throbber")).getImage();
				throbberIcon.setImage(smallThrobber);
			}
			else if ((imageSize >= (640 * 1000) && imageSize < (1536 * 2048)) && (throbberIcon.getImage() != bigThrobber))
			{
				bigThrobber = ((ImageIcon)resources.loadIcon("throbber_big")).getImage();
				throbberIcon.setImage(bigThrobber);
			}
			else if ((imageSize >= (1536 * 2048)) && (throbberIcon.getImage() != largeThrobber))
			{
				largeThrobber = ((ImageIcon)resources.loadIcon("throbber_large")).getImage();
				throbberIcon.setImage(largeThrobber);
			}
		}
		else
			throbberIcon.getImage().flush();
	}

	@Override public void propertyChange(PropertyChangeEvent evt)
	{
		// CHANGED_EVENT only schedules a repaint; the drawing itself happens later in paint.
		if (evt.getPropertyName() == ViewportInformationModel.CHANGED_EVENT)
		{
			// refresh viewport overlay
			component.invalidate();
			component.repaint();
		}
		else if (evt.getPropertyName() == ViewportInformationModel.RESET_STATUS_EVENT)
			resetModel();
	}
}
