// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: the
// toolkit's text field UI delegate is the plain Swing basic text field UI.
package de.pixopia.cezanne.swing;

import javax.swing.plaf.basic.BasicTextFieldUI;

public class CezanneTextFieldUI extends BasicTextFieldUI
{
}
