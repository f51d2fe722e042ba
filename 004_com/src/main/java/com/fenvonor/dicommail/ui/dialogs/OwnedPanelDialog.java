/*
 * Adds the DicomMailService reference to PanelDialog so subclasses can hand it to their content
 * panels. The field is assigned only after the superclass constructor returns, so it is null while
 * that constructor runs.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.utils.BasePanel;

import java.awt.Dialog;
import java.awt.Window;

public abstract class OwnedPanelDialog<T extends BasePanel> extends PanelDialog<T>
{
   private static final long serialVersionUID = 1L;

   protected final DicomMailService owner;

   public OwnedPanelDialog(final Window parentWindow, final Dialog.ModalityType modalityType, final String titleKey, final DicomMailService owner)
   {
      super(parentWindow, modalityType, titleKey);
      this.owner = owner;
   }
}
// [eof]
