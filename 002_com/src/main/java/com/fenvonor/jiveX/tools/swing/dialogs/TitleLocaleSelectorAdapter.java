package com.fenvonor.jiveX.tools.swing.dialogs;

import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorAdapter;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Implements a LocaleSelectorListener for JFrame title text and JDialog title text.
 * On a locale change, the title text gets updated with the current localized JFrame/JDialog title text.
 */
public abstract class TitleLocaleSelectorAdapter extends LocaleSelectorAdapter {

  /**
   * Dialog variant of the adapter; every title update goes to the dialog given at creation.
   */
  private static class TitleLocaleSelectorAdapterDialog extends TitleLocaleSelectorAdapter {

    private final JDialog dialog;

    TitleLocaleSelectorAdapterDialog(JDialog dialog, ResourceInterface mva, String resourceId) {
      super(mva, resourceId);

      this.dialog = dialog;
    }

    protected void updateTitleText(String titleText) {
      dialog.setTitle(titleText);
    }

  } // end of private class TitleLocaleSelectorAdapterDialog


  /**
   * Frame variant of the adapter; every title update goes to the frame given at creation.
   */
  private static class TitleLocaleSelectorAdapterFrame extends TitleLocaleSelectorAdapter {

    private final JFrame frame;

    TitleLocaleSelectorAdapterFrame(JFrame frame, ResourceInterface mva, String resourceId) {
      super(mva, resourceId);

      this.frame = frame;
    }

    protected void updateTitleText(String titleText) {
      frame.setTitle(titleText);
    }

  } // end of private class TitleLocaleSelectorAdapterFrame

  private final ResourceInterface mva;

  private final String resourceId;

  /**
   * Private, so only the two nested variants can extend this class and the createInstance methods
   * are the only way to get an instance.
   */
  private TitleLocaleSelectorAdapter(ResourceInterface mva, String resourceId) {
    this.mva = mva;
    this.resourceId = resourceId;
  }

  @Override
  public void selectedLocaleChanged(LocaleSelectorEvent event) {
    // A null mva turns every locale change into a no-op instead of a NullPointerException.
    if (mva != null) {
      String titleText = mva.getResourceString(resourceId);
      // A missing resource keeps the current title rather than clearing it.
      if (titleText != null) {
        updateTitleText(titleText);
      }
    }
  }

  /**
   * Called only with a non-null title text, after a successful lookup.
   */
  protected abstract void updateTitleText(String titleText);

  /**
   * Creates a new listener for <code>JDialog</code> components.
   * @param dialog The dialog to be localized.
   * @param mva The model view access to use for the title text localization lookup.
   * @param resourceId The resource identifier that is used to find the localized title text.
   * @return The TitleLocaleSelectorAdapter instance for <code>JDialog</code> components.
   */
  public static TitleLocaleSelectorAdapter createInstance(JDialog dialog, ResourceInterface mva, String resourceId) {
    return new TitleLocaleSelectorAdapterDialog(dialog, mva, resourceId);
  }

  /**
   * Creates a new listener for <code>JFrame</code> components.
   * @param frame The frame to be localized.
   * @param mva The model view access to use for the title text localization lookup.
   * @param resourceId The resource identifier that is used to find the localized title text.
   * @return The TitleLocaleSelectorAdapter instance for <code>JFrame</code> components.
   */
  public static TitleLocaleSelectorAdapter createInstance(JFrame frame, ResourceInterface mva, String resourceId) {
    return new TitleLocaleSelectorAdapterFrame(frame, mva, resourceId);
  }

}
