// Stand-in for the Cezanne look-and-feel toolkit under its older name (de.centigrade.*), which no registry serves: hands on to the de.pixopia stand-in of the same toolkit (plain Swing values).
package de.centigrade.visuslaf.support;

import java.awt.Color;
import java.awt.Component;
import javax.swing.JComponent;

public final class VisusLafControl
{
	private static final VisusLafControl INSTANCE = new VisusLafControl();

	private final de.pixopia.visuslaf.support.VisusLafControl delegate = de.pixopia.visuslaf.support.VisusLafControl.get();

	private VisusLafControl()
	{
	}

	public static VisusLafControl get()
	{
		return INSTANCE;
	}

	public void setStyle(JComponent component, String style)
	{
		delegate.setStyle(component, style);
	}

	public void overrideFontStyle(JComponent component, int fontStyle)
	{
		delegate.overrideFontStyle(component, fontStyle);
	}

	public float getGlobalScale()
	{
		return delegate.getGlobalScale();
	}

	public void setLocalScale(JComponent component, float scale, int axis, boolean revalidate)
	{
		delegate.setLocalScale(component, scale, axis, revalidate);
	}

	public float getLocalScale(JComponent component, int axis, boolean inherit)
	{
		return delegate.getLocalScale(component, axis, inherit);
	}

	public float getCumulatedScale(Component component, int axis)
	{
		return delegate.getCumulatedScale(component, axis);
	}

	public int getSideBarButtonOverlap(Component component)
	{
		return delegate.getSideBarButtonOverlap(component);
	}

	public Color getThemeColor(String style)
	{
		return delegate.getThemeColor(style);
	}

	public void updateAllUIs()
	{
		delegate.updateAllUIs();
	}

}
