// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: styles and scales kept as client properties, plain Swing values.
package de.pixopia.visuslaf.support;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Access to the look and feel: style names of components, scale factors, theme colours. Styles and
 * local scales are kept as client properties of the components; colours come from the UIManager.
 */
public final class VisusLafControl
{
	private static final String STYLE_KEY = "visuslaf.style";
	private static final String SCALE_KEY = "visuslaf.localScale";
	private static final String SLIDER_FORMAT_KEY = "visuslaf.sliderValueFormat";
	private static final VisusLafControl INSTANCE = new VisusLafControl();

	private float globalScale = 1f;

	private VisusLafControl()
	{
	}

	public static VisusLafControl get()
	{
		return INSTANCE;
	}

	/**
	 * @param style a style name such as ":visuslaf:List"
	 */
	public void setStyle(JComponent component, String style)
	{
		component.putClientProperty(STYLE_KEY, style);
	}

	public void overrideFontStyle(JComponent component, int fontStyle)
	{
		Font font = component.getFont();
		if (font != null)
		{
			component.setFont(font.deriveFont(fontStyle));
		}
	}

	public float getGlobalScale()
	{
		return globalScale;
	}

	/**
	 * @param axis SwingConstants.HORIZONTAL/VERTICAL or 0 for both (one factor is kept for both)
	 * @param revalidate true to lay out the component again
	 */
	public void setLocalScale(JComponent component, float scale, int axis, boolean revalidate)
	{
		component.putClientProperty(SCALE_KEY, Float.valueOf(scale));
		if (revalidate)
		{
			component.revalidate();
			component.repaint();
		}
	}

	/**
	 * @param inherit true: the scale set on the nearest ancestor if the component has none
	 * @return the local scale, 1 if none is set
	 */
	public float getLocalScale(JComponent component, int axis, boolean inherit)
	{
		for (Component c = component; c != null; c = inherit ? c.getParent() : null)
		{
			if (c instanceof JComponent)
			{
				Object scale = ((JComponent) c).getClientProperty(SCALE_KEY);
				if (scale instanceof Float)
				{
					return ((Float) scale).floatValue();
				}
			}
		}
		return 1f;
	}

	/**
	 * @return the global scale times the local scales of the component and all its ancestors
	 */
	public float getCumulatedScale(Component component, int axis)
	{
		float scale = globalScale;
		for (Component c = component; c != null; c = c.getParent())
		{
			if (c instanceof JComponent)
			{
				Object local = ((JComponent) c).getClientProperty(SCALE_KEY);
				if (local instanceof Float)
				{
					scale *= ((Float) local).floatValue();
				}
			}
		}
		return scale;
	}

	/**
	 * @param format how the slider's value is shown
	 * @param suffix text after the value, may be null
	 */
	public void configureSliderValueDisplay(JSlider slider, NumberFormat format, String suffix)
	{
		slider.putClientProperty(SLIDER_FORMAT_KEY, format);
		slider.setToolTipText(format.format(slider.getValue()) + (suffix != null ? suffix : ""));
	}

	/**
	 * @return how far side bar buttons overlap the panel next to them; plain Swing draws no overlap
	 */
	public int getSideBarButtonOverlap(Component component)
	{
		return 0;
	}

	/**
	 * @param style a style name such as ":visuslaf:SideBarWest"
	 * @return the background colour of panels of the current look and feel
	 */
	public Color getThemeColor(String style)
	{
		Color color = UIManager.getColor("Panel.background");
		return color != null ? color : Color.LIGHT_GRAY;
	}

	public void updateAllUIs()
	{
		for (Window window : Window.getWindows())
		{
			SwingUtilities.updateComponentTreeUI(window);
		}
	}

	/**
	 * Sets the look and feel of the given class; if it is not available, the current one stays.
	 *
	 * @throws Exception if the look and feel cannot be created
	 */
	public void switchLookAndFeel(String lookAndFeelClassName) throws Exception
	{
		try
		{
			UIManager.setLookAndFeel(lookAndFeelClassName);
		}
		catch (ClassNotFoundException e)
		{
			// not on the class path: keep the current look and feel
			return;
		}
		updateAllUIs();
	}
}
