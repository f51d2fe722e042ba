/*
 * Builds the editor for one mail account. If the controller reports busy at construction, the
 * editor is the general panel alone; otherwise it is a tabbed pane holding the general panel and a
 * user-access panel, each created lazily and wrapped in a dirty-aware tab. setAccount pushes an
 * account and its certificate assignments into the general panel. When not busy, it also passes
 * user groups, users and user mappings to the user panel. getAccount, getCertificateAssignments
 * and getUserMappings read the edits back. tabbedPane stays null in the busy layout, and
 * getAccount and initialize use that null to tell which layout is on screen.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.user.User;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class DicomMailAccountPanel extends AbstractActionPanel {

   //----- private members ------------------------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Supplies the busy state, certificate names, users and the per-account assignments and
    * mappings loaded in setAccount; it is also handed to both child panels.
    */
   private final DicomMailService controller;
   private final Logger logger;

   /**
    * Null unless createTabs ran, which happens only when the controller was not busy at
    * construction.
    */
   private JTabbedPane tabbedPane;
   private AccountPanel generalPanel;
   private DicomMailJiveUserPanel jiveUserPanel;

   //----- public constructors --------------------------------------------------------------------

   public DicomMailAccountPanel(DicomMailService controller, ResourceActionRegistry resources, Logger logger) { 
      super (resources);

      this.controller = controller;
      this.logger = logger;
      
      initLayout ();
   }

   //----- private methods ------------------------------------------------------------------------

   private void initLayout() {
      setLayout(new BorderLayout());

      // isBusy is read once here, so the layout chosen at construction is kept for the life of the
      // panel.
      if (controller.isBusy ()) {
         add(getGeneralPanel(), BorderLayout.CENTER);
      } else {
         add(createTabs(), BorderLayout.CENTER);
      }
   }
   
   private JTabbedPane createTabs() {
      tabbedPane = new JTabbedPane();
      {
         ComponentNames.nameTabbedPane(tabbedPane, "DicomMailAccount");

         addTab("ACCOUNT.TAB.GENERAL", getGeneralPanel());
         addTab("ACCOUNT.TAB.JIVE_USER", getJiveUserPanel());
      }
      return tabbedPane;
   }
   
   private void addTab(String resKey, JPanel panel) {
      // The label built from the resource key supplies the tab's text, icon and tooltip in a
      // single lookup.
      final JLabel label = resources.createLabel(resKey);
      // Each child panel sits in its own DirtyAwarePanel, and this wrapper is the real tab
      // component; initialize relies on that when it selects the general tab through getParent().
      final JPanel pane = new DirtyAwarePanel(new BorderLayout());
      
      pane.add(panel, BorderLayout.CENTER);
      ComponentNames.nameTab((JComponent) pane, resKey);
      tabbedPane.addTab(label.getText(), label.getIcon(), pane, label.getToolTipText());
   }
   
   /**
    * Created on first use so both layouts and all setters share one instance; the first call comes
    * from initLayout.
    */
   private AccountPanel getGeneralPanel() {
      if (generalPanel == null) {
         generalPanel = new AccountPanel (resources, controller, logger);
         ComponentNames.nameTab((JComponent) generalPanel, "DicomMailAccountData");
      }
      return generalPanel;
   }
   
   /**
    * Created on first use; in the busy layout it is never placed on screen, but getUserMappings
    * still creates it on demand.
    */
   private DicomMailJiveUserPanel getJiveUserPanel() {
      if(jiveUserPanel == null) {
         jiveUserPanel = new DicomMailJiveUserPanel (controller, resources, logger);
         ComponentNames.nameTab((JComponent) jiveUserPanel, "DicomMailJiveUser");
      }
      return (jiveUserPanel);
   }
   
   //----- public methods -------------------------------------------------------------------------

   public final void setCertificates (List<DicomMailCertificate> certificates) {
      getGeneralPanel().setCertificates (certificates);
   }

   public final void setNetworks (List<DicomMailNetwork> networks) {
      getGeneralPanel().setNetworks (networks);
   }

   public final void setAccounts(List<DicomMailAccount> accounts) {
      getGeneralPanel().setAccounts(accounts);
   }

   public final void setAccount (DicomMailAccount account) throws Exception {
      DicomMailAccount data = account;
      List<DicomMailAccountCertficateAssignment> certAssigndments = new ArrayList<>(0);
      
      if (data == null)
         data = new DicomMailAccount();

      // A jive account ID of 0 skips the lookup and leaves the empty list, so the general panel
      // then shows no certificate assignments.
      if (data.getJiveAccountID () != 0)
         certAssigndments = controller.getAccountCertificateAssignments (account.getJiveAccountID ());

      getGeneralPanel().showAccount (data, certAssigndments);

      // DICOM mail account jive user panel
      if (controller.isBusy() == false) {
         // User data is loaded only when not busy, the same condition under which initLayout
         // builds the user tab.
         List<String> userGroups = controller.getCertificateNames ();    
         Map<String,User> userList = controller.getUsersByName ();    
         List<DicomMailAccountUserMapping> userMapping = new ArrayList<>(0);

         // Same ID rule as above: with an ID of 0 the user panel is loaded with an empty mapping
         // list.
         if (data.getJiveAccountID () != 0)
            userMapping = controller.getAccountUserMappings(account.getJiveAccountID ());
         getJiveUserPanel().load (data, userGroups, userList, userMapping);
      }
   }
   
   /**
    * The restriction flag is taken from the user panel when the tabs are shown; otherwise the flag
    * read by the general panel is kept.
    */
   public final DicomMailAccount getAccount() {
      // The general panel supplies every field; only the all-users flag may be overwritten below.
      DicomMailAccount account = getGeneralPanel().collectAccount();
      
      // transfer data from jive user panel
      if (tabbedPane != null)
         account.setEnabledForAllUser (getJiveUserPanel().isNoUserRestriction ());
      return (account);
   }

   public final List<DicomMailAccountCertficateAssignment> getCertificateAssignments() {
      return (getGeneralPanel().getCertificateAssignments());
   }

   public final List<DicomMailAccountUserMapping> getUserMappings() {
      return (getJiveUserPanel ().collectMappings ());
   }

   @Override
   public final void initialize () throws DicomMailTranslatableException {
      try {
         getGeneralPanel().validateAccount();
      } catch(DicomMailTranslatableException exc) {
         if (tabbedPane != null) {
            try {
               // getParent() of the general panel is its DirtyAwarePanel wrapper from addTab,
               // which is the component the tabbed pane knows. Any failure while selecting it is
               // swallowed so the validation error below is still the one thrown.
               tabbedPane.setSelectedComponent(getGeneralPanel().getParent());
            } catch(Exception ignored) { }
         }

         // Rethrown unchanged, so the caller still receives the translatable validation message.
         throw exc;
      }
   }

   @Override
   public void cleanup () {
   }
}
