package com.fenvonor.jiveX.tools.swing.dialogs;

/**
 * Abstract base class for dialogs with only one exit button. Override the methods createCenterPanel()
 * to provide content for the dialog.
 *
 *
 */
public abstract class ExitDialog extends ButtonDialog2 {

  private static final long serialVersionUID = 1L;

  public final static int EXIT_RESULT = 0;

  public ExitDialog() {
    super();
  }

  @Override
  protected void createButtons() {
    addButton(buttonResources, "BUTTON_EXIT", EXIT_RESULT);
    // ESC triggers the exit button.
    bindEscapeKey(EXIT_RESULT);
    // EXIT_RESULT and RESULT_CANCEL are both 0, so closing the window and pressing exit give the
    // same result.
    result = EXIT_RESULT;
  }

  @Override
  protected void onButtonPressed(int buttonNumber) {
    logger.debug("Button pressed: " + buttonNumber);
    switch (buttonNumber) {
    case EXIT_RESULT:
      hideDialog();
      break;
    }
  }

  protected void hideDialog() {
    this.setVisible(false);
  }

}
