/*
 * Common base for the mail dialogs: loads the shared mail resource bundle, creates an ErrorHandler
 * that reports messages for this dialog, and sets the window title from a resource key. Subclasses
 * report validation errors through the protected panel field.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.ui.utils.ErrorHandler;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.dialogs.OkCancelDialog;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Dialog;
import java.awt.Window;

public abstract class BaseMailDialog extends OkCancelDialog
{
   private static final long serialVersionUID = 1L;

   /**
    * Field initializers run only after the OkCancelDialog constructor returns, so resources cannot
    * be used from code that constructor runs.
    */
   protected final ResourceActionRegistry resources = ResourceManager.load(ResourceKey.DICOM_MAIL_RESOURCES, false);
   /**
    * This is the error reporter, not the content panel; PanelDialog keeps the content panel in
    * panel2.
    */
   protected final ErrorHandler panel;

   public BaseMailDialog(final Window parentWindow, final Dialog.ModalityType modalityType, final String titleKey)
   {
      super(parentWindow, modalityType);
      this.panel = new ErrorHandler(this, resources.getResourceManager(), titleKey);
      initTitle(titleKey);
   }

   private void initTitle(final String titleKey)
   {
      setTitle(resources.getString(titleKey));
      bindTitle(resources, titleKey);
   }
}
// [eof]
