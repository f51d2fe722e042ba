// Stand-in for the installer framework's locale helper (com.valbeza.ui.LocaleTranslator), which no registry
// serves: sets the component's font.
package com.valbeza.ui;

import java.awt.Component;
import java.awt.Font;

public class LocaleTranslator
{
	public static void setFont(Component component, Font font)
	{
		component.setFont(font);
	}
}
