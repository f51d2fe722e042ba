/*
 * A Swing panel for viewing and editing XML text: the editor pane sits in a scroll pane with a
 * line-number row header, and undo, redo, cut, copy and paste are offered through a context popup
 * and keyboard shortcuts. The five commands are registered by name in the shared mva and fetched
 * back by name, and every route ends in the same handler methods. A single UndoManager records the
 * document's edits and setXML clears it. Before each popup appears, the command states are
 * refreshed from the undo history and the current selection.
 */
package com.fenvonor.jiveX.tools.config.xmleditor;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.TextLineNumber;
import com.fenvonor.jiveX.tools.swing.VisusMouseWheelScrollPane;
import com.fenvonor.jiveX.tools.swing.VisusXMLPane;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.text.Caret;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class ExtendedXMLEditorPanel extends JPanel {

    /**
     * Each name is used to register its command in mva and later to fetch it again for menu items
     * and enable state.
     */
    protected static final String CUT = "cut";
    protected static final String COPY = "copy";
    protected static final String PASTE = "paste";
    protected static final String REDO = "redo";
    protected static final String UNDO = "undo";
    /**
     * Action registry for the console resource group; initializeActions adds the commands here,
     * and initializeContextPopup and showPopUpElements look them up by the same names.
     */
    protected final ModelViewAccess mva;
    private final boolean editable;
    protected final VisusXMLPane editorPane;
    private final JScrollPane sp;
    /**
     * Once initializeListener attaches it, it records every undoable edit of the pane's document.
     */
    private final UndoManager undoManager;
    private final JPopupMenu contextMenuPopup;

    public ExtendedXMLEditorPanel(boolean editable) {
        // The steps run in a fixed order: the pane exists before it is wrapped and scrolled,
        // actions are registered before the popup builds menu items from their names, and the
        // popup field is set before the key listener that reads it.
        super(new CezanneBorderLayout());

        this.mva = ResourceManager.getModelViewAccess(ModelViewAccessGroups.CS_CONSOLE_RESOURCES, false);
        this.editable = editable;
        undoManager = new UndoManager();
        // createVISUSXMLPane can be overridden and is called from this constructor, so an override
        // runs before any subclass field initializers.
        editorPane = createVISUSXMLPane();
        editorPane.setEditable(editable);
        GuiTestID.setJTextComponentID(editorPane, "xmlEditor");

        TextLineNumber tln = new TextLineNumber(editorPane);

        JPanel sizeWrapper = new JPanel(new CezanneBorderLayout());

        sp = new VisusMouseWheelScrollPane(sizeWrapper);
        sizeWrapper.add(editorPane, BorderLayout.CENTER);
        // As the row header, the line numbers scroll vertically together with the text.
        sp.setRowHeaderView(tln);
        add(sp, BorderLayout.CENTER);
        initializeActions();
        contextMenuPopup = initializeContextPopup();
        initializeListener();
    }

    VisusXMLPane createVISUSXMLPane() {
        return new VisusXMLPane();
    }

    private void initializeActions() {
        mva.addAction(new VisusAction(CUT) {

            @Override
            public void actionPerformed(ActionEvent event) {
                actionCut(event);
            }
        });
        mva.addAction(new VisusAction(COPY) {

            @Override
            public void actionPerformed(ActionEvent event) {
                actionCopy(event);
            }
        });
        mva.addAction(new VisusAction(PASTE) {

            @Override
            public void actionPerformed(ActionEvent event) {
                actionPaste(event);
            }
        });
        mva.addAction(new VisusAction(UNDO) {

            @Override
            public void actionPerformed(ActionEvent event) {
                actionUndo();
            }
        });
        mva.addAction(new VisusAction(REDO) {

            @Override
            public void actionPerformed(ActionEvent event) {
                actionRedo();
            }
        });
    }

    /**
     * The items come from mva under the names registered in initializeActions, so choosing one
     * runs the matching handler; undo and redo sit above the separator, the clipboard commands
     * below it.
     */
    private JPopupMenu initializeContextPopup() {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem paste = mva.createMenuItem(PASTE);
        JMenuItem copy = mva.createMenuItem(COPY);
        JMenuItem cut = mva.createMenuItem(CUT);
        JMenuItem undo = mva.createMenuItem(UNDO);
        JMenuItem redo = mva.createMenuItem(REDO);

        popup.add(undo);
        popup.add(redo);
        popup.add(new JSeparator());
        popup.add(cut);
        popup.add(copy);
        popup.add(paste);

        return popup;
    }

    private void initializeListener() {
        // Ctrl+Z and Ctrl+Y in the pane call the same undo and redo handlers as the context menu.
        KeyStroke keySTRGZ = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK);
        KeyStroke keySTRGY = KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK);
        editorPane.getInputMap().put(keySTRGZ, "undoKeystroke");
        editorPane.getActionMap().put("undoKeystroke", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent event) {
                actionUndo();
            }
        });
        editorPane.getInputMap().put(keySTRGY, "redoKeystroke");
        editorPane.getActionMap().put("redoKeystroke", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent event) {
                actionRedo();
            }
        });

        // From here on each document change is recorded, including the changes that setText makes
        // inside setXML.
        editorPane.getDocument().addUndoableEditListener(undoManager);
        editorPane.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopUpElements(e.getX(), e.getY());
                }
            }
        });

        editorPane.setCaretPosition(0);
        editorPane.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                // The Shift bit only has to be set, so Shift+F10 with further modifiers held also
                // counts.
                boolean keyShiftF10 = e.getKeyCode() == KeyEvent.VK_F10 && (e.getModifiers() & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK;
                boolean keyContextMenu = e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU;

                if ((keyShiftF10 || keyContextMenu) && contextMenuPopup != null) {
                    Caret caret = editorPane.getCaret();
                    Point caretPosition = caret.getMagicCaretPosition();
                    // no magic position is set unless the caret was moved vertically
                    if (caretPosition == null) {
                        // With this fallback the menu opens at the pane's top-left corner.
                        caretPosition = new Point(0, 0);
                    }
                    int y = caretPosition.y;
                    int x = caretPosition.x;

                    showPopUpElements(x, y);
                }
            }
        });
    }

    public boolean isEditable() {
        return editable;
    }

    public String getXML() {
        return editorPane.getText();
    }

    public void setXML(String text) {
        editorPane.setText(text);
        // Dropping the history right after setText means an undo cannot remove the loaded text or
        // bring back the previous content.
        undoManager.discardAllEdits();
    }

    protected void actionRedo() {
        try {
            // When nothing is left to redo, UndoManager throws and the user hears a beep instead
            // of seeing an error.
            undoManager.redo();
        }
        catch (CannotRedoException e) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    protected void actionUndo() {
        try {
            // The same pattern applies here: an empty undo history gives a beep.
            undoManager.undo();
        }
        catch (CannotUndoException e) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    protected void actionPaste(ActionEvent event) {
        // Cut, copy and paste reuse whatever action the pane binds to Ctrl+X, Ctrl+C or Ctrl+V,
        // passing the menu's event on; if no action is bound, the command does nothing.
        ActionListener action = editorPane.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK));
        if (action != null) {
            action.actionPerformed(event);
        }
    }

    protected void actionCopy(ActionEvent event) {
        ActionListener action = editorPane.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
        if (action != null) {
            action.actionPerformed(event);
        }
    }

    protected void actionCut(ActionEvent event) {
        ActionListener action = editorPane.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK));
        if (action != null) {
            action.actionPerformed(event);
        }
    }

    protected void showPopUpElements(int x, int y) {
        // Enable states are recomputed before every show: undo and redo follow the history, cut
        // and copy are on only when StringTool.isDefined accepts the selected text, and paste is
        // not touched.
        mva.getAction(UNDO).setEnabled(undoManager.canUndo());
        mva.getAction(REDO).setEnabled(undoManager.canRedo());

        if (StringTool.isDefined(editorPane.getSelectedText())) {
            mva.getAction(CUT).setEnabled(true);
            mva.getAction(COPY).setEnabled(true);
        }
        else {
            mva.getAction(CUT).setEnabled(false);
            mva.getAction(COPY).setEnabled(false);
        }

        showPopup(x, y);
    }

    protected void showPopup(int x, int y) {
        // The coordinates are relative to the editor pane, which serves as the invoker.
        contextMenuPopup.show(editorPane, x, y);
    }
}
