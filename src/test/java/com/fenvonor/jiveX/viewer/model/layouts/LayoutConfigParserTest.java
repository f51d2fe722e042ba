package com.fenvonor.jiveX.viewer.model.layouts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenvonor.jTools.configManager.main.RootElement;

/**
 * The viewer's layout list as read from its configuration: layouts whose cell ratios do not add up are dropped,
 * a shortcut given twice stays with the first layout, and layouts without one get the lowest free shortcut.
 */
class LayoutConfigParserTest {

	private static String layout(String name, String shortcut, int secondColumnRatio) {
		return "<Layout name=\"" + name + "\"" + (shortcut == null ? "" : " shortcut=\"" + shortcut + "\"") + ">"
				+ "<Row ratio=\"100\"><Column ratio=\"50\"/><Column ratio=\"" + secondColumnRatio + "\"/></Row></Layout>";
	}

	@Test
	void invalidLayoutsAreDroppedAndShortcutsAreMadeUnique() throws Exception {
		RootElement config = RootElement.parseXMLString("<LayoutList>" + layout("first", "2", 50)
				+ layout("copy", "2", 50) + layout("free", null, 50) + layout("broken", "3", 20) + "</LayoutList>");

		List<Layout> layouts = LayoutConfigParser.parse(config);
		LayoutConfigParser.assignShortcuts(layouts);

		List<String> shortcuts = new ArrayList<>();
		for (Layout layout : layouts) {
			shortcuts.add(layout.getName() + "=" + layout.getShortcut());
		}
		assertEquals(List.of("first=2", "copy=shortcut_none", "free=1"), shortcuts);
	}

	@Test
	void theTenthLayoutWithoutShortcutGetsTheLetterAThatALaterRunAccepts() throws Exception {
		StringBuilder list = new StringBuilder("<LayoutList>");
		for (int i = 1; i <= 10; i++) {
			list.append(layout("layout" + i, null, 50));
		}
		RootElement config = RootElement.parseXMLString(list.append("</LayoutList>").toString());

		List<Layout> layouts = LayoutConfigParser.parse(config);
		LayoutConfigParser.assignShortcuts(layouts);
		assertEquals("9", layouts.get(8).getShortcut());
		assertEquals("A", layouts.get(9).getShortcut());

		// the shortcuts as stored, read again on the next start
		LayoutConfigParser.assignShortcuts(layouts);
		assertEquals("A", layouts.get(9).getShortcut());
	}
}
