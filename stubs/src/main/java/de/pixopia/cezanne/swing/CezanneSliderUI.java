// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: the
// toolkit's slider UI delegate is the plain Swing basic slider UI.
package de.pixopia.cezanne.swing;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class CezanneSliderUI extends BasicSliderUI
{
	public CezanneSliderUI(JSlider slider)
	{
		super(slider);
	}
}
