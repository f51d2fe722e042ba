/*
 * Dialog for editing one mail address. setAddressData fills the MailAddressPanel with the network
 * list, the address and the preselected network, and the caller shows the dialog. getModel then
 * reads the panel back as an AddressDialogResult. PanelDialog.accept has the panel validate its
 * input before the dialog can be accepted.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.panels.MailAddressPanel;
import com.fenvonor.dicommail.ui.utils.AddressDialogResult;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;

import java.awt.Dialog;
import java.awt.Window;
import java.util.List;

public class AddressDialog extends OwnedPanelDialog<MailAddressPanel>
{
   private static final long serialVersionUID = 1L;
   private static final String addressServiceKey = "DicomMailService.Address";

   /**
    * Set right after super returns; createContentPanel2 passes it to the panel, so initUi builds
    * the layout only after it is assigned.
    */
   private final DicomMailService owner2;

   public AddressDialog(final Window parentWindow, final Dialog.ModalityType modalityType, final DicomMailService owner)
   {
      super(parentWindow, modalityType, "PARTICIPANT.ADDRESS_DIALOG.TITLE", owner);
      this.owner2 = owner;
      initUi();
   }

   private void initUi()
   {
      ComponentNamer.setWindowName(this, "DicomMailAddress");
      initLayout();
   }

   @Override
   protected String getResourcePrefix()
   {
      return addressServiceKey;
   }

   @Override
   protected MailAddressPanel createContentPanel2()
   {
      return new MailAddressPanel(resources, owner2, logger);
   }

   // ---- DAO Setters ---------------------------------------------------------------------------

   public final void setCertificates(final List<DicomMailCertificate> certificates)
   {
      panel2.setCertificates(certificates);
   }

   public final void setAddressData(final List<DicomMailNetwork> networks, final DicomMailAddress address, final DicomMailNetwork selectedNet)
   {
      panel2.populate(networks, address, selectedNet);
   }

   /**
    * Reads the panel's current fields, so call it after the dialog is closed and before dispose,
    * which also disposes the panel.
    */
   public final AddressDialogResult getModel()
   {
      return panel2.createAddressEntry();
   }
}
// [eof]
