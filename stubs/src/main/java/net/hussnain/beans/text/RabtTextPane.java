// Stand-in for the RabtTextPane text-editor bean (net.hussnain.beans.text), which no registry serves:
// a scrolled JTextPane with undo/redo and the bold/italic/underline/alignment/font commands, done with
// the Swing styled-text actions.
package net.hussnain.beans.text;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class RabtTextPane extends JPanel implements UndoableEditListener
{
	private static final long serialVersionUID = 1L;

	private final JTextPane textPane = new JTextPane();

	private final UndoManager undoManager = new UndoManager();

	/**
	 * @param owner the component the pane belongs to (its menus/tool bars live there)
	 * @param contentType content type of the document: text/plain, text/rtf or text/html
	 */
	public RabtTextPane(JComponent owner, String contentType)
	{
		super(new BorderLayout());
		textPane.setContentType(contentType);
		textPane.getDocument().addUndoableEditListener(this);
		add(new JScrollPane(textPane), BorderLayout.CENTER);
	}

	public JTextPane getTextPane()
	{
		return textPane;
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent e)
	{
		undoManager.addEdit(e.getEdit());
	}

	public void undo(ActionEvent e)
	{
		try
		{
			if (undoManager.canUndo())
			{
				undoManager.undo();
			}
		}
		catch (CannotUndoException ex)
		{
			// nothing left to undo
		}
	}

	public void redo(ActionEvent e)
	{
		try
		{
			if (undoManager.canRedo())
			{
				undoManager.redo();
			}
		}
		catch (CannotRedoException ex)
		{
			// nothing left to redo
		}
	}

	public void selectAll(ActionEvent e)
	{
		textPane.selectAll();
	}

	public void setBold(ActionEvent e)
	{
		new StyledEditorKit.BoldAction().actionPerformed(forPane(e));
	}

	public void setItalic(ActionEvent e)
	{
		new StyledEditorKit.ItalicAction().actionPerformed(forPane(e));
	}

	public void setUnderline(ActionEvent e)
	{
		new StyledEditorKit.UnderlineAction().actionPerformed(forPane(e));
	}

	public void setAlignmentLeft(ActionEvent e)
	{
		new StyledEditorKit.AlignmentAction("left", StyleConstants.ALIGN_LEFT).actionPerformed(forPane(e));
	}

	public void setAlignmentCenter(ActionEvent e)
	{
		new StyledEditorKit.AlignmentAction("center", StyleConstants.ALIGN_CENTER).actionPerformed(forPane(e));
	}

	public void setAlignmentRight(ActionEvent e)
	{
		new StyledEditorKit.AlignmentAction("right", StyleConstants.ALIGN_RIGHT).actionPerformed(forPane(e));
	}

	/**
	 * The styled-text actions work on the text component that is the source of the event.
	 */
	private ActionEvent forPane(ActionEvent e)
	{
		String command = e != null ? e.getActionCommand() : null;
		return new ActionEvent(textPane, ActionEvent.ACTION_PERFORMED, command);
	}

	/**
	 * Sets the font family of the selection (or of the input attributes without selection).
	 */
	public static void changeFont(JTextPane editor, String fontName)
	{
		MutableAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attr, fontName);
		editor.setCharacterAttributes(attr, false);
	}

	/**
	 * Sets the font size of the selection (or of the input attributes without selection).
	 */
	public static void changeFontSize(JTextPane editor, int fontSize)
	{
		MutableAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setFontSize(attr, fontSize);
		editor.setCharacterAttributes(attr, false);
	}
}
