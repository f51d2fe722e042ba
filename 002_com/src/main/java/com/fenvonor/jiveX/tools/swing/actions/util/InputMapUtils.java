package com.fenvonor.jiveX.tools.swing.actions.util;

import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

/**
 * In this class, we offer to remove unwanted keystrokes from the InputMaps.<br>
 * <br>
 * In the case of {@link JMenuBar} the F10 key moves the focus to the menu bar.<br>
 * <br>
 * Other example: hit F8 in a {@link JSplitPane} and see what happens ...
 * 
 * @see KeyStroke#getKeyStroke(int, int, boolean)
 * 
 * @see JComponent#WHEN_IN_FOCUSED_WINDOW
 * @see JComponent#WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
 * @see JComponent#WHEN_FOCUSED
 */
public class InputMapUtils
{
	/**
	 * Remove given {@link KeyStroke}s from given {@link InputMap} and all its parents
	 * 
	 * @param aIM			the {@link InputMap}
	 * @param aKSs		the {@link KeyStroke}s to remove
	 */
	public static final void removeKeyStroke(final InputMap aIM, final KeyStroke[] aKSs)
	{
		// A null array returns at once. A null map skips the loop, so both cases do nothing.
		if(aKSs == null) return;

		// Bindings in parent maps still fire when the component's own map lacks them, so every map
		// up the parent chain is cleared. Any other component sharing one of these parents loses
		// the keys as well.
		InputMap mRemaining = aIM;
		while(mRemaining != null)
		{
			for(int i=0; i<aKSs.length; i++)
			{
				mRemaining.remove(aKSs[i]);
			}
			mRemaining = mRemaining.getParent();
		}
	}

	/**
	 * Removes {@link KeyEvent}s with {@link KeyEvent#VK_F10} from {@link JMenuBar}
	 * 
	 * @param aJMB		the {@link JMenuBar} to remove {@link KeyEvent} from
	 */
	public static final void removeF10FromJMenuBar(final JMenuBar aJMB)
	{
		KeyStroke[] mKSs = new KeyStroke[]
				{
				      KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0, false)
				};
		// Only the F10 press is removed (onKeyRelease is false). The menu bar's F10 binding lives
		// in its WHEN_IN_FOCUSED_WINDOW map.
		InputMapUtils.removeKeyStroke(aJMB.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), mKSs);
	}

	/**
	 * Removes {@link KeyEvent}s with {@link KeyEvent#VK_F6} and {@link KeyEvent#VK_F8}
	 * from {@link JSplitPane} ancestor component.
	 * 
	 * @param aJSP 		ancestor component from where to remove {@link KeyEvent}s
	 */
	public static final void removeF6F8FromJSplitPane(final JSplitPane aJSP)
	{
		KeyStroke[] mKSs = new KeyStroke[]
				{
						KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0, false),
						KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, false)
				};
		// The split pane's F6 and F8 presses are bound in its WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
		// map.
		InputMapUtils.removeKeyStroke(aJSP.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT), mKSs);
	}
}
