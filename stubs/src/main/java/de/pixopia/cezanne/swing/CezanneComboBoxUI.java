// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: the
// toolkit's combo box UI delegate is the plain Swing basic combo box UI.
package de.pixopia.cezanne.swing;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class CezanneComboBoxUI extends BasicComboBoxUI
{
}
