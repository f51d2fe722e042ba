/*
 * Shows a floating dialog, with a translucent background and no root-pane decorations, where the
 * user types an annotation's text, with a template combo box and a configuration toggle above the
 * text area. Picking a template copies its text into the area. The toggle shows or hides a
 * companion TextAnnotationConfigurationDialog, whose values the getter and setter pairs read and
 * write. A key listener registered with KeyboardHandler maps Escape and the configured Enter
 * keystrokes to cancel, confirm or a line break, and focus loss is also reported. Each outcome
 * goes to the TemplateEditCallback, so setListener must be called before the dialog is shown, and
 * dispose releases the key listener.
 */
package com.fenvonor.jiveX.viewer.components.annotation.template.editing;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.annotation.template.combo.TemplateComboBox;
import com.fenvonor.jiveX.viewer.components.annotation.template.dialog.DialogPositionAdjuster;
import com.fenvonor.jiveX.viewer.components.annotation.template.view.TemplateEditCallback;
import com.fenvonor.jiveX.viewer.components.annotation.template.view.TemplateStyleView;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.template.TemplateManager;
import com.fenvonor.jiveX.viewer.components.template.model.Template;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Arrays;
import java.util.Optional;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class TextAnnotationInputDialog extends JDialog implements TemplateStyleView {
    private static final String LOG_PREFIX = "TextAnnotationInputDialog: ";
    /**
     * Created from the configuration's type id in the constructor, so it is available before
     * initUi, which logs through setTranslucentBackground.
     */
    transient Logger logger;
    /**
     * Registered with KeyboardHandler rather than on a component, so it only acts while this
     * dialog is visible and must be removed in dispose.
     */
    transient KeyAdapter keyListener;

    transient ResourceActionRegistry resources;
    private transient DialogPositionAdjuster popupCoordinator;
    private transient TextAnnotationConfig configuration;
    private transient TemplateManager templateProvider;
    private transient TemplateEditCallback listener;

    JTextArea textArea = new JTextArea();

    TemplateComboBox templateComboBox;
    JToggleButton configurationButton;

    private JPanel controlsPanel;
    /**
     * Created during initUi, from createConfigurationButton, and it holds the style values behind
     * the getter and setter pairs below.
     */
    transient TextAnnotationConfigurationDialog configurationDialog;

    transient TemplateEditingDialog settings;

    /**
     * One shared instance is added to both this dialog and the configuration dialog. Moving focus
     * between the two therefore reaches onWindowFocusLost with the other dialog as the opposite
     * window, which it ignores.
     */
    private transient WindowFocusListener windowFocusListener =
            new WindowFocusListener() {
                @Override
                public void windowLostFocus(WindowEvent e) {
                    onWindowFocusLost(e);
                }

                @Override
                public void windowGainedFocus(WindowEvent e) {
                    // ignore
                }
            };

    public TextAnnotationInputDialog(final TextAnnotationConfig configuration, final Window parent,
                                     final DialogPositionAdjuster popupCoordinator, final TemplateManager templateProvider,
                                     final TemplateEditingDialog settings) {
        super(parent);
        resources = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
        this.configuration = configuration;
        this.templateProvider = templateProvider;
        this.popupCoordinator = popupCoordinator;
        this.settings = settings;

        // The logger must exist before initUi, because setTranslucentBackground may log from
        // inside it.
        logger = LoggerFactory.getInstance(configuration.getTypeId());
        keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                if (TextAnnotationInputDialog.this.isVisible()) {
					if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
					    onEscape();
					} else if (configuration.getEnterKey().equals(KeyStroke.getKeyStrokeForEvent(event))) {
					    onConfirmShortcut();
					} else if (configuration.getShiftEnterKey().equals(KeyStroke.getKeyStrokeForEvent(event))) {
					    onSecondaryShortcut();
					}
                }
            }
        };
        KeyboardHandler.addKeyListener(keyListener);
        // initUi creates configurationDialog as a side effect, so registerFocusListeners must run
        // after it or the second registration would have no dialog to attach to.
        initUi();
        registerFocusListeners();
    }

    private void registerFocusListeners() {
        addWindowFocusListener(windowFocusListener);
        configurationDialog.addWindowFocusListener(windowFocusListener);
    }

    public void setListener(final TemplateEditCallback listener) {
        this.listener = listener;
    }

    private void initUi() {
        // The name pushed here prefixes the component names given below, and it is popped at the
        // end of initUi.
        NameStack.push("TextAnnotationInputDialog");
        ComponentNames.nameWindow(this, "DialogWindow");
        getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        setTranslucentBackground(this, 0.4f);

        final JPanel contentPanel = new JPanel(new CezanneMigLayout("fill, insets 0 0 0 0"));
        ComponentNames.namePanel(contentPanel, "ContentPanel");
        contentPanel.setOpaque(false);
        final JPanel centerPanel = createTextPanel();
        controlsPanel = createControlsPanel();

        // The controls row goes first with wrap, so the text panel sits on the row below it;
        // positionAt relies on this when it subtracts the controls height.
        contentPanel.add(controlsPanel, "aligny top, alignx right, growx, wrap");
        contentPanel.add(centerPanel);
        // A click on empty panel area closes the configuration dialog unless it lands on its own
        // toggle. If the click also misses the combo box and the text area, focus returns to the
        // text area so typing can continue.
        contentPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (configurationButton.getMousePosition() == null) {
                    deselectConfigurationButton();
                    if (templateComboBox.getMousePosition() == null && textArea.getMousePosition() == null) {
                        textArea.requestFocusInWindow();
                    }
                }
            }
        });
        add(contentPanel);
        // This runs after createControlsPanel, because configurationDialog does not exist until
        // then; it gives the text its starting colour.
        applyColor(configurationDialog.getTextColor());
        updateTemplateTooltip();

        NameStack.popName();
    }

    private JPanel createTextPanel() {
        final JPanel textPanel = new JPanel(new CezanneMigLayout("fill, insets 0 0 0 0"));
        ComponentNames.namePanel(textPanel, "TextPanel");
        textPanel.setOpaque(false);

        // A private StyleContext makes the left alignment change affect only this document's
        // default style.
        StyleContext context = new StyleContext();
        DefaultStyledDocument document = new DefaultStyledDocument(context);
        Style style = context.getStyle(StyleContext.DEFAULT_STYLE);
        StyleConstants.setAlignment(style, StyleConstants.ALIGN_LEFT);

        textArea.setDocument(document);
        textArea.setOpaque(false);

        textArea.addComponentListener(
                new ComponentAdapter() {
                    @Override
                    public void componentResized(ComponentEvent e) {
                        // Re-packing on every resize lets the dialog grow or shrink with the text,
                        // for example when a new line is added.
                        TextAnnotationInputDialog.this.pack();
                    }
                });
        ComponentNames.nameTextComponent(textArea, "TextArea");
        textPanel.add(textArea);
        return textPanel;
    }

    private JPanel createControlsPanel() {
        JPanel controlsPanel = new JPanel(new CezanneMigLayout("fill, insets 0 0 0 0, gap 1px 1px"));
        ComponentNames.namePanel(controlsPanel, "ControlsPanel");
        controlsPanel.setOpaque(false);
        controlsPanel.add(createTemplateSelector(templateProvider.getAllTemplates()), "growx");
        controlsPanel.add(createConfigurationButton());
        return controlsPanel;
    }

    private Component createTemplateSelector(final Template[] templates) {
        templateComboBox = new TemplateComboBox(templates, configuration.getSelectionLabel());
        templateComboBox.setEditable(false);
        templateComboBox.setPrototypeDisplayValue(configuration.getDefaultTemplate());
        templateComboBox.setToolTipText(
                resources.getResourceManager().getTooltip("TEXT_ANNOTATION_TEMPLATE_SELECTION_DROPDOWN"));
        // Starting with no selection leaves the text area empty and makes hasSelectedTemplateText
        // return false until the user chooses a template.
        templateComboBox.setSelectedIndex(-1);

        templateComboBox.addItemListener(
			e -> {
			    // 1 is ItemEvent.SELECTED, so only the newly chosen item is applied and the
			    // matching deselection event is skipped.
			    if (e.getStateChange() == 1) {
			        applyTemplate((Template) templateComboBox.getSelectedItem());
			    }
			});
        templateComboBox.addPopupMenuListener(
                new PopupMenuListener() {
                    @Override
                    public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
                        // Opening the dropdown collapses the configuration dialog so the two
                        // popups do not overlap.
                        deselectConfigurationButton();
                    }

                    @Override
                    public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
                        textArea.requestFocusInWindow();
                    }

                    @Override
                    public void popupMenuCanceled(final PopupMenuEvent e) {
                        // nothing to do
                    }
                });
        return templateComboBox;
    }

    private void applyTemplate(final Template selectedTemplate) {
        // This replaces any typed text entirely rather than inserting at the caret.
        textArea.setText(selectedTemplate.getText());
    }

    private Component createConfigurationButton() {
        configurationButton = new JToggleButton(resources.getResourceManager().getIcon("CONFIGURATION"));
        configurationButton.setToolTipText(resources.getResourceManager().getTooltip("CONFIGURATION"));
        ComponentNames.nameButton(configurationButton, "ConfigurationButton");
        createConfigurationDialog();
        configurationButton.addItemListener(
			e -> {
			    // When the toggle is selected, the dialog is packed and then placed. When it is
			    // deselected, the dialog is hidden, and focus goes back to the text area only if
			    // the pointer is over the button, meaning the user clicked it closed.
			    if (e.getStateChange() == 1) {
			        configurationDialog.pack();
			        showConfigurationDialog(configurationDialog);
			    } else {
			        configurationDialog.setVisible(false);
			        if (configurationButton.getMousePosition() != null) {
					    textArea.requestFocusInWindow();
					}
			    }
			});
        return configurationButton;
    }

    private void createConfigurationDialog() {
        configurationDialog =
                new TextAnnotationConfigurationDialog(configuration, templateProvider, settings, this);
        configurationDialog.setAnnotationEditor(this);
        // The configuration dialog gets a lower alpha (0.1) than this dialog (0.4).
        setTranslucentBackground(configurationDialog, 0.1f);
    }

    void updateTemplateTooltip() {
        // For non-editable configurations the default combo tooltip is replaced by the
        // history-only wording; otherwise the tooltip set in createTemplateSelector stays.
        if (!configuration.isEditable()) {
            templateComboBox.setToolTipText(
                    resources.getResourceManager().getTooltip("TEXT_ANNOTATION_TEMPLATE_SELECTION_DROPDOWN_HISTORY_ONLY"));
		}
    }

    void showConfigurationDialog(final TextAnnotationConfigurationDialog configurationDialog) {
        // The dialog is first anchored at the button's bottom-right. It is then shown, and it is
        // moved again only if it did not end up on the same monitor as this dialog.
        popupCoordinator.placeAtBottomRight(configurationDialog, configurationButton);
        String text = textArea.getText();
        // Only non-empty text is proposed as the template name, so an empty area leaves any
        // earlier name untouched.
        if (text != null && !text.isEmpty()) {
            configurationDialog.setTemplateName(text);
        }
        configurationDialog.setVisible(true);
        if (!popupCoordinator.isOnComponentMonitor(configurationDialog, this)) {
            popupCoordinator.adjustPosition(configurationDialog, this, configurationButton);
        }
    }

    private void setTranslucentBackground(final JDialog dialog, final float alpha) {
        GraphicsEnvironment localGraphicsEnvironment =
                GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = localGraphicsEnvironment.getDefaultScreenDevice();
        // Both the default screen device and this dialog's graphics configuration must support
        // per-pixel translucency, even when another dialog is being styled. If either check fails,
        // the background stays as it is and only a debug line is logged.
        if (gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT)
                && getGraphicsConfiguration().isTranslucencyCapable()) {
            try {
                // Black with the given alpha gives a tinted but see-through background.
                dialog.setBackground(new Color(0.0f, 0.0f, 0.0f, alpha));
            } catch (IllegalComponentStateException | UnsupportedOperationException e) {
                logger.warn(
                        LOG_PREFIX
                                + "Text Input Dialog background could not be set to transparent, because an error occured.",
                        e);
            }
        } else {
            logger.debug(
                    LOG_PREFIX
                            + "Text Input Dialog background could not be set to transparent, because Graphic environment does not support transparency.");
        }
    }

    @Override
    public void setVisible(final boolean visible) {
        // Without a callback the call is ignored and logged, so the dialog can be neither shown
        // nor hidden until setListener has run.
        if (listener != null) {
            super.setVisible(visible);
            // Focus is also requested when hiding, since the same path serves both directions.
            textArea.requestFocusInWindow();
        } else {
            logger.error(
                    "Text input dialog has not been succesfully initialized. Creating text annotations will not be possible");
        }
    }

    @Override
    public void dispose() {
        // Removing the global key listener stops a disposed dialog from reacting to keys, and the
        // owned configuration dialog is closed with it.
        KeyboardHandler.removeKeyListener(keyListener);
        if (configurationDialog != null) {
			configurationDialog.dispose();
		}
        super.dispose();
    }

    /**
     * The first setLocation is only provisional; positionAtCaret immediately moves the dialog
     * again, relative to the same point.
     */
    public void positionAt(final Point p) {
        setLocation(p);
        positionAtCaret(p);
    }

    private Optional<Rectangle> getCaretBounds() {
        try {
            // modelToView may yield null, which becomes an empty Optional and sends
            // positionAtCaret to the default offsets, just like a BadLocationException does.
            return Optional.ofNullable(textArea.modelToView(textArea.getCaretPosition()));
        } catch (BadLocationException e) {
            logger.debug(
                    LOG_PREFIX + "Text caret position could not be determined, because of exception.", e);
            return Optional.empty();
        }
    }

    private void positionAtCaret(final Point p) {
        Optional<Rectangle> caretPosition = getCaretBounds();

        if (caretPosition.isPresent()) {
            Rectangle textLocation = caretPosition.get();

            // For p = (500, 300), a caret box of width 1 and height 16, and a controls height of
            // 24, this gives x = 500 - 4 = 496 and y = 300 - 24 - 16 = 260. The controls row and
            // one caret height end up above the point.
            final int x = (int) Math.round(p.getX() - (textLocation.getWidth() * 4));
            final int y = (int) Math.round(p.getY() - controlsPanel.getHeight() - textLocation.getHeight());
            setLocation(new Point(x, y));
        } else {
            logger.debug(
                    LOG_PREFIX
                            + "Text caret position could not be determned. Text Dialog position will be adjusted with default values.");
            positionAtDefault(p);
        }
    }

    private void positionAtDefault(final Point p) {
        // For p = (500, 300), an anchor offset of (10, 5) and a controls height of 24, this gives
        // x = 490 and y = 271.
        final int x = (int) Math.round(p.getX() - configuration.getAnchorOffset().getX());
        final int y =
                (int)
                        Math.round(p.getY() - controlsPanel.getHeight() - configuration.getAnchorOffset().getY());
        setLocation(new Point(x, y));
    }

    private void deselectConfigurationButton() {
        if (configurationButton.isSelected()) {
			// Deselecting fires the toggle's item listener, which hides the configuration dialog.
			configurationButton.setSelected(false);
		}
    }

    public String getText3() {
        return textArea.getText();
    }

    public void setText(final String text) {
        if (text != null) {
			textArea.setText(text);
		}
    }

    public int getBorderWidth() {
        // These accessor pairs only forward to configurationDialog under their own names, so the
        // values live there and not in this dialog.
        return configurationDialog.getJustification();
    }

    public void setBorderWidth(final int borderWidth) {
        configurationDialog.setJustification(borderWidth);
    }

    public Color getDialogColor() {
        return configurationDialog.getTextColor();
    }

    public void setDialogColor(final Color color) {
        configurationDialog.setTextColor(color);
    }

    public boolean isItalic() {
        return configurationDialog.isAnchorSelected();
    }

    public void setItalic(final boolean italic) {
        configurationDialog.setAnchorSelected(italic);
    }

    public boolean isUnderlined() {
        return configurationDialog.isDisplayAbsolute();
    }

    public void setUnderlined(final boolean underline) {
        configurationDialog.setDisplayAbsolute(underline);
    }

    protected void onEscape() {
        // Escape closes one layer at a time. If the toggle is selected, it first collapses More
        // Options, then on the next press the configuration dialog itself; only with the toggle
        // off does it cancel the whole input.
        if (configurationButton.isSelected()) {
            hideConfiguration();
        } else {
            cancel();
        }
    }

    private void hideConfiguration() {
        if (configurationDialog.isMoreOptionsSelected()) {
            configurationDialog.deselectMoreOptions();
        } else {
            configurationButton.setSelected(false);
        }
    }

    protected void onConfirmShortcut() {
        // This acts only while the text area has focus and only if the Enter keystroke is the one
        // configured to confirm; otherwise the key is left to the text area's own handling.
        if (textArea.hasFocus()) {
            if (configuration.getEnterKey().equals(configuration.getKeyStroke())) {
                confirmText();
            }
        }
    }

    protected void onSecondaryShortcut() {
        if (textArea.hasFocus()) {
            // If Shift+Enter is the confirm keystroke it confirms; otherwise it inserts a line
            // separator at the caret, so one of the two Enter variants always adds a new line.
            if (configuration.getShiftEnterKey().equals(configuration.getKeyStroke())) {
                confirmText();
            } else {
                insertLineBreak();
            }
        }
    }

    protected void onWindowFocusLost(final WindowEvent e) {
        Window oppositeWindow = e.getOppositeWindow();

        // A null opposite window means focus went outside this application's windows, which is
        // reported as onChange. Losing focus to the owner is reported as onClose, and any other
        // window is ignored.
        if (oppositeWindow == null) {
            listener.onChange();
        } else if (oppositeWindow.equals(getOwner())) {
            listener.onClose();
        }
    }

    private void insertLineBreak() {
        textArea.insert(System.lineSeparator(), textArea.getCaretPosition());
    }

    private void confirmText() {
        // The text is read before hiding. Text that is empty after trimming, such as "  \n", is
        // treated as a reset instead of a save.
        String text = textArea.getText();
        setVisible(false);
        if (text != null && !text.trim().isEmpty()) {
            listener.onSave();
        } else {
            listener.onReset();
        }
    }

    private void cancel() {
        // Any typed text is dropped from the callback's view: cancelling always reports onReset.
        setVisible(false);
        listener.onReset();
    }

    @Override
    public void setColor(final Color color) {
        applyColor(color);
    }

    private void applyColor(final Color color) {
        textArea.setForeground(color);
        // The caret takes the text colour so it stays visible against the translucent background.
        textArea.setCaretColor(color);
    }

    public boolean hasSelectedTemplateText() {
        if (templateComboBox.getSelectedItem() == null) {
            return false;
        } else {
            // This is an exact comparison, so any edit to a chosen template's text, even one added
            // space, makes it return false.
            return ((Template) templateComboBox.getSelectedItem()).getText().equals(textArea.getText());
        }
    }

    public void reloadTemplates() {
        Template[] templates = templateProvider.getAllTemplates();

        // Clearing and refilling the model keeps the combo box instance, and its listeners, while
        // showing the provider's current templates.
        templateComboBox.removeAllItems();
        Arrays.stream(templates).forEach(template -> templateComboBox.addItem(template));
        // The selection is cleared and the text emptied, as at startup, so no stale template text
        // is left in the area.
        templateComboBox.setSelectedIndex(-1);
        textArea.setText("");
    }

    public void collapseConfiguration() {
        // The configuration dialog is collapsed through the toggle, so the button state and the
        // dialog's visibility stay in step.
        deselectConfigurationButton();
    }
}
