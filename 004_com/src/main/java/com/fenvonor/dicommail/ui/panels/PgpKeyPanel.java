/*
 * Builds a form for the details of a new PGP key: name, mail address, description, expire time,
 * key strength and a password entered twice. The constructor creates every field through its lazy
 * getter and lays them out as labeled rows in one bordered grid. Callers read the entries through
 * the public getters, some of which parse the text or fall back to defaults. validateInput checks
 * name, address and passwords before the values are used.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.ui.utils.ConstraintsFactory;
import com.fenvonor.dicommail.ui.utils.PasswordFieldLinker;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.combo.ComboModel;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.text.MailAddressDocument;
import com.fenvonor.tools.text.RangeNumberDocument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Panel to enter the meta data of a PGP key.
 */
public class PgpKeyPanel extends BasePanel
{
   private static final long serialVersionUID = 1L;

   /**
    * Each is created by its getter on first call; the constructor calls every getter, so all seven
    * exist once construction ends.
    */
   private JTextField nameField;
   private JTextField addressField;
   private JTextField descriptionField;
   private JTextField expireTimeField;
   private PopupWidthComboBox strengthCombo;
   private JPasswordField passwordField;
   private JPasswordField confirmPasswordField;

   private final Logger logger;

   /**
    * Creates the panel.
    *
    * @param actionResources the resources
    */
   public PgpKeyPanel( final ResourceActionRegistry actionResources, final Logger logger )
   {
      super(actionResources);

      this.logger = logger;
      final JPanel _nameAddressPanel;
      final JPanel _settingsPanel;

      _nameAddressPanel = new JPanel(new BorderLayout());
      _settingsPanel = new JPanel(new GridBagLayout());

      final JLabel _nameLabel = ComponentFactory.createLabel("PGP.LABEL.NAME");
      final JLabel _addressLabel = ComponentFactory.createLabel("PGP.LABEL.ADDRESS");
      final JLabel _descriptionLabel = ComponentFactory.createLabel("PGP.LABEL.DESCRIPTION");
      final JLabel _expireLabel = ComponentFactory.createLabel("PGP.LABEL.EXPIRE_TIME");
      final JLabel _strengthLabel = ComponentFactory.createLabel("PGP.LABEL.STRENGTH");
      final JLabel _pw1Label = ComponentFactory.createLabel("PGP.LABEL.PASSWORD1");
      final JLabel _pw2Label = ComponentFactory.createLabel("PGP.LABEL.PASSWORD2");
      // Linking goes through PasswordFieldLinker; the call also creates both password fields
      // before the rows are laid out.
      PasswordFieldLinker.link(getPasswordField(), getConfirmPasswordField());

      // Each addLabeledRow takes the next row index, so the seven fields fill rows 0 to 6 and the
      // blank panel after them lands in row 7.
      int rows = 0;

      _settingsPanel.setBorder(BorderFactory.createEtchedBorder());
      ConstraintsFactory.addLabeledRow(_settingsPanel, _nameLabel,     getNameField(),            rows++, 1);
      ConstraintsFactory.addLabeledRow(_settingsPanel, _addressLabel,  getAddressField(),         rows++, 1);
      ConstraintsFactory.addLabeledRow(_settingsPanel, _descriptionLabel,  getDescriptionField(), rows++, 1);
      ConstraintsFactory.addLabeledRow(_settingsPanel, _expireLabel,   getExpireTimeField(),      rows++, 1);
      ConstraintsFactory.addLabeledRow(_settingsPanel, _strengthLabel, getStrengthCombo(),        rows++, 1);
      ConstraintsFactory.addLabeledRow(_settingsPanel, _pw1Label,      getPasswordField(),        rows++, 1);
      ConstraintsFactory.addLabeledRow(_settingsPanel, _pw2Label,      getConfirmPasswordField(), rows++, 1);
      _settingsPanel.add(new JPanel(), ConstraintsFactory.createSpanConstraints(1, rows));

      _nameAddressPanel.setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 3));
      _nameAddressPanel.add(_settingsPanel, BorderLayout.CENTER);

      setLayout(new BorderLayout());
      add(_nameAddressPanel, BorderLayout.CENTER);
   }

   private JTextField getNameField()
   {
      if ( nameField == null )
      {
         nameField = new JTextField();
         // The nested getter call returns the field just assigned, so the size is read from the
         // new field; the width is then fixed at 160 while the default height is kept.
         final Dimension _size = getNameField().getPreferredSize();
         _size.setSize(160, _size.getHeight());
         nameField.setPreferredSize(_size);
         ComponentNamer.setTextComponentName(nameField, "Name");
      }
      return nameField;
   }

   private JTextField getAddressField()
   {
      if ( addressField == null )
      {
         addressField = new JTextField();
         // Typing goes through MailAddressDocument, and validateInput still checks the full
         // address.
         addressField.setDocument(new MailAddressDocument());
         ComponentNamer.setTextComponentName(addressField, "Address");
      }
      return addressField;
   }

   private JTextField getDescriptionField()
   {
      if ( descriptionField == null )
      {
         descriptionField = new JTextField();
         ComponentNamer.setTextComponentName(descriptionField, "Description");
      }
      return descriptionField;
   }

   private JTextField getExpireTimeField()
   {
      if ( expireTimeField == null )
      {
         expireTimeField = new JTextField();
         // The text is held by a RangeNumberDocument and parsed later by getExpireTime.
         expireTimeField.setDocument(new RangeNumberDocument(3, false));
         ComponentNamer.setTextComponentName(expireTimeField, "ExpireTime");
      }
      return expireTimeField;
   }

   private JPasswordField getPasswordField()
   {
      if ( passwordField == null )
      {
         passwordField = new JPasswordField();
         ComponentNamer.setTextComponentName(passwordField, "Password1");
      }
      return passwordField;
   }

   private JPasswordField getConfirmPasswordField()
   {
      if ( confirmPasswordField == null )
      {
         confirmPasswordField = new JPasswordField();
         ComponentNamer.setTextComponentName(confirmPasswordField, "Password2");
      }
      return confirmPasswordField;
   }

   private PopupWidthComboBox getStrengthCombo()
   {
      if ( strengthCombo == null )
      {
         strengthCombo = new PopupWidthComboBox(new ComboModel());
         // Key sizes are offered largest first, and index 0 makes 4096 the default choice.
         strengthCombo.setItems(new String[]
         {
               "4096", "3072", "2048"
         });
         strengthCombo.setSelectedIndex(0);
         ComponentNamer.setComboBoxName(strengthCombo, "Strength");
      }
      return strengthCombo;
   }

   public String getNameText()
   {
      return getNameField().getText();
   }

   /**
    * Get the password.
    * 
    * @return the password if both entries match, otherwise null
    */
   public final char[] getPassword2()
   {
      // Arrays.equals compares the two arrays element by element: "abc" against "abd" gives null.
      // Two empty fields count as equal and give an empty array, not null. Each getPassword call
      // returns a new array.
      if ( Arrays.equals(getPasswordField().getPassword(), getConfirmPasswordField().getPassword()) )
              {
                  return getPasswordField().getPassword();
              }
              else
              {
                  return null;
              }
   }

   public String getAddressText( )
   {
      return getAddressField().getText();
   }

   public String getDescriptionText()
   {
      return getDescriptionField().getText();
   }

   /**
    * Returns the expire time.
    *
    * @return expire time, 0 if not set or invalid
    */
   public int getExpireTime()
   {
      final String _expiration = getExpireTimeField().getText();

      // Blank or whitespace-only text gives 0. The length check trims but the parse does not, so
      // text such as " 5" throws NumberFormatException, is logged, and also gives 0.
      if ( (_expiration != null) && (_expiration.trim().length() > 0) )
      {
         try
         {
            return Integer.valueOf(_expiration);
         }
         catch ( final NumberFormatException _e )
         {
            logger.error("Failed to get expire time value!", _e);
         }
      }

      return 0;
   }

   /**
    * Returns the strength of the key.
    *
    * @return strength in bits
    */
   public int getStrength()
   {
      // The selected value is parsed as an int, so "3072" gives 3072; no selection, empty text or
      // a value that fails to parse gives 2048.
      final String _value = (String) getStrengthCombo().getSelectedValue();
      if ( _value != null && _value.length() > 0 )
      {
         try
         {
            return Integer.valueOf(_value);
         }
         catch ( final NumberFormatException _e )
         {
            logger.info("String format failed.", _e);
         }
      }

      return 2048;
   }

   @Override
   public void validateInput() throws DicomMailTranslatableException
   {
      // Checks run in order and stop at the first failure, which moves focus to the offending
      // field and throws a DicomMailTranslatableException carrying a text and a message key.
      String text = getNameField().getText();

      // The trimmed name needs at least 5 characters: "  Anna " trims to 4 and fails, while
      // "Annabel" passes.
      if ( text == null || text.trim().length() < 5 )
      {
         getNameField().requestFocusInWindow();
         throw new DicomMailTranslatableException("Invalid name!", "PGP.MESSAGE.INVALID_NAME");
      }
      // The address is optional, and an empty field skips the check. Otherwise it must be a local
      // part of letters, digits and the listed symbols in dot-separated runs, then an @, then
      // either a dotted host name ending in a label of 2 to 6 letters or four dot-separated
      // numbers from 0 to 255, optionally in brackets.
      if ( getAddressField().getText().length() > 0
            && !getAddressField().getText().matches("^[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+(\\"
                  + ".[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+)*@(([a-zA-Z0-9]([a-zA-Z0-9-]{0,"
                  + "61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*\\.[a-zA-Z]{2,6})|(\\[?+(25[0-5]|2[0-"
                  + "4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?["
                  + "0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\]?))$") )
      {
         getAddressField().requestFocusInWindow();
         throw new DicomMailTranslatableException("Invalid mail address!",
               "ACCOUNT.MESSAGE.MISSING_ADDRESS");
      }
      // Both password fields must be non-empty, the first one checked first.
      char[] pass = getPasswordField().getPassword();
      if ( pass == null || pass.length < 1 )
      {
         getPasswordField().requestFocusInWindow();
         throw new DicomMailTranslatableException("Missing password", "PGP.MESSAGE.NO_PASSWORD");
      }
      pass = getConfirmPasswordField().getPassword();
      if ( pass == null || pass.length < 1 )
      {
         getConfirmPasswordField().requestFocusInWindow();
         throw new DicomMailTranslatableException("Invalid password", "PGP.MESSAGE.INVALID_PASSWORD");
      }
      // Entries that are non-empty but differ fail here, since getPassword2 returns null on a
      // mismatch.
      if (getPassword2() == null)
      {
         getConfirmPasswordField().requestFocusInWindow();
         throw new DicomMailTranslatableException("Invalid password", "PGP.MESSAGE.INVALID_PASSWORD");
      }
   }
}
