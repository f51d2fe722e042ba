// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: the
// toolkit's combo popup is the plain Swing basic combo popup, named as given.
package de.pixopia.cezanne.swing.combobox;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

public class CezanneComboPopup extends BasicComboPopup
{
	private static final long serialVersionUID = 1L;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public CezanneComboPopup(String name, JComboBox<?> comboBox)
	{
		super((JComboBox) comboBox);
		setName(name);
	}
}
