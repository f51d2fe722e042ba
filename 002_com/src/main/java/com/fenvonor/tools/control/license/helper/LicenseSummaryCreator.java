/*
 * Builds human-readable views of the license state held by a VisusLicenseManagerBean. create fills
 * a TXT or HTML template resource, chosen by type and trial state, with license values and a
 * product list sorted by product name. createLicenseTree builds a Swing tree of every installed
 * key and its product keys, split into active and inactive groups. The static helpers each wrap a
 * new instance around the bean and call one of these. Tree nodes are nested NamedVector lists
 * whose toString supplies the label.
 */
package com.fenvonor.tools.control.license.helper;

import com.fenvonor.tools.control.license.keys.LicenseKeyUID;
import com.fenvonor.tools.control.license.keys.ProductKey;
import com.fenvonor.tools.control.license.keys.VisusLicenseKey;
import com.fenvonor.tools.control.license.licenseManager.VisusLicenseManagerBean;
import com.fenvonor.tools.control.license.util.VisusLicenseConstants;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;
import com.fenvonor.tools.text.replacer.StringReplacer;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTree;

public class LicenseSummaryCreator
{

  /**
   * Tree node for JTree: a Vector element becomes a branch whose label is its toString, so nested
   * NamedVectors give labelled branches and plain strings give leaves.
   */
  class NamedVector extends Vector
  {
    String name;

    NamedVector(String name)
    {
      this.name = name;
    }

    /**
     * Label/value pair: a node named after the label with the value as its only child leaf.
     */
    NamedVector(String name, Object ob)
    {
      this.name = name;
      add(ob);
    }

    NamedVector(String name, Object[] elements)
    {
      this.name = name;
      for (int i = 0; i < elements.length; i++)
        add(elements[i]);
    }

    public String toString()
    {
      return name;
    }
  }


  public enum LicenseSummaryTextType
  {
    TXT,
    HTML
  }

  private static final SyncSimpleDateFormat DF = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy-MM-dd");
  private static final String PROP_LICENSE_PRODUCT_LIST_ITEMS = "LICENSE.PRODUCT_LIST_ITEMS";
  private static final String PROP_LICENSE_HWID = "LICENSE.HWID";
  private static final String PROP_LICENSE_EXP_DATE = "LICENSE.EXP_DATE";
  private static final String PROP_LICENSE_MODEL = "LICENSE.MODEL";
  private static final String PROP_LICENSE_NAME = "LICENSE.NAME";
  private static final String PROP_LICENSE_CUSTOMINFO = "LICENSE.CUSTOMINFO";
  private static final String PROP_LICENSE_EMAIL = "LICENSE.EMAIL";
  private static final String PROP_LICENSE_SALESNAME = "LICENSE.SALESNAME";

  private static final String[] LANG_PROPERTIES_TO_REPLACE =
      new String[]
          {"trial_version", "expires", "license.name", "license.model", "license.hwid", "products"};

  private VisusLicenseManagerBean bean;

  public LicenseSummaryCreator(VisusLicenseManagerBean bean)
  {
    this.bean = bean;
  }

  /**
   * Making the requested locale the JVM default while getBundle runs stops its fallback from
   * picking the bundle of the previous default locale; the default is set back immediately after.
   */
  public String create(LicenseSummaryTextType type, Locale locale)
  {
    final Locale storedDefault = Locale.getDefault();
    Locale.setDefault(locale);
    // substring(1) drops the first character of the group's string form to get the bundle base
    // name.
    final ResourceBundle resources = ResourceBundle.getBundle(ModelViewAccessGroups.LICENSE.toString().substring(1),
        locale);
    Locale.setDefault(storedDefault);

    StringBuilder out = new StringBuilder();

    // The enum name is appended as is, so a trial bean with HTML gives "license.TrialSummaryHTML"
    // and a non-trial bean with TXT gives "license.SummaryTXT".
    final String resourceKey = "license." + (bean.isTrial() ? "Trial" : "") + "Summary" + type;
    final URL resourceURL = this.resolveURL(resources.getString(resourceKey));
    final boolean isHTML = LicenseSummaryTextType.HTML == type;

    final String expireVersionTranslation = resources.getString("license.expires_with_version");
    final String hwidTranslation = resources.getString("license.hwid");

    // Placeholder values for the template. Null sales name, custom info and email become empty
    // strings, a missing expiration date becomes empty, and a missing hardware ID becomes the
    // localized "license.nohwid" text. Hashtable rejects null values, so the license name and
    // model name must not be null.
    Hashtable<String, String> props = new Hashtable<>(6);
    // The localized word and import-success text are joined by a space and passed through
    // StringTool.removeTrainingChars with '.'.
    props.put("license",
        StringTool.removeTrainingChars(resources.getString("license") + " " + resources.getString(
            "license.import_success_dlg"), '.'));
    props.put(LicenseSummaryCreator.PROP_LICENSE_SALESNAME,
        (bean.getSalesName() == null ? "" : bean.getSalesName()));
    props.put(LicenseSummaryCreator.PROP_LICENSE_NAME, bean.getLicenseName());
    props.put(LicenseSummaryCreator.PROP_LICENSE_CUSTOMINFO,
        StringTool.nullToEmpty(bean.getCustomLicenseInformation()));
    props.put(LicenseSummaryCreator.PROP_LICENSE_EMAIL, StringTool.nullToEmpty(bean.getCustomerEmail()));
    props.put(LicenseSummaryCreator.PROP_LICENSE_MODEL,
        VisusLicenseConstants.getLicenseModelName(bean.getLicenseModel()));
    props.put(LicenseSummaryCreator.PROP_LICENSE_EXP_DATE,
        (bean.getExpirationDate() == null ? "" : DateUtils.isoDateSDF.format(bean.getExpirationDate())));
    props.put(LicenseSummaryCreator.PROP_LICENSE_HWID,
        (bean.getHardwareID() == null ? resources.getString("license.nohwid") : bean.getHardwareID()));

    StringBuilder lprod = new StringBuilder(1024);
    // Sorting a copy leaves the bean's own collection in its order; String.compareTo orders by
    // character code, so upper-case names sort before lower-case ones.
    List<ProductKey> keys = new ArrayList<>(bean.getProductKeys());
    Collections.sort(keys, (ProductKey first, ProductKey second) ->
        VisusLicenseConstants.getProductName(first.getProductID()).compareTo(
            VisusLicenseConstants.getProductName(second.getProductID())));
    for (final ProductKey pk : keys)
    {
      // Keys with a license count of zero or less are left out. A TXT entry reads "* 2 x <product>
      // <expires text> <version>  (yyyy-MM-dd) <hwid text> <id>" plus CRLF. HTML wraps the entry
      // in li and each part in nobr so a part never breaks across lines.
      if (pk.getLicenseCount() > 0)
      {
        if (isHTML)
        {
          lprod.append("<li><nobr>");
        }
        else
        {
          lprod.append("* ");
        }
        lprod.append(Integer.toString(pk.getLicenseCount())).append(" x ");
        lprod.append(VisusLicenseConstants.getProductName(pk.getProductID()));
        if (isHTML)
        {
          lprod.append("</nobr> <nobr>");
        }
        else
        {
          lprod.append(" ");
        }
        lprod.append(expireVersionTranslation).append(" ");
        lprod.append(pk.getExpirationVersion().toString());
        if (isHTML)
        {
          lprod.append("</nobr>");
        }

        // The date in parentheses and the hardware ID are each added only when the product key has
        // one.
        if (pk.getExpirationDate() != null)
        {
          if (isHTML)
          {
            lprod.append(" <nobr> (");
          }
          else
          {
            lprod.append("  (");
          }
          lprod.append(DateUtils.isoDateSDF.format(pk.getExpirationDate()));
          if (isHTML)
          {
            lprod.append(")</nobr>");
          }
          else
          {
            lprod.append(")");
          }
        }
        if (pk.getHardwareID() != null)
        {
          if (isHTML)
          {
            lprod.append(" <nobr>");
          }
          else
          {
            lprod.append(" ");
          }
          lprod.append(hwidTranslation).append(" ");
          lprod.append(pk.getHardwareID());
          if (isHTML)
          {
            lprod.append("</nobr>");
          }
        }
        if (isHTML)
        {
          lprod.append(" </li>");
        }
        else
        {
          lprod.append("\r\n");
        }
      }
    }
    // The whole product list is substituted as the value of a single placeholder.
    props.put(LicenseSummaryCreator.PROP_LICENSE_PRODUCT_LIST_ITEMS, lprod.toString());

    // Localized words are replaced before the license properties, so any property placeholder that
    // appears inside a translated word is filled in the second pass.
    final Map<String, String> replacementMap = new HashMap<>();
    for (final String property_key : LANG_PROPERTIES_TO_REPLACE)
    {
      replacementMap.put(property_key, resources.getString(property_key));
    }

    // InputStreamReader without a charset decodes the template with the platform default charset.
    try (final BufferedReader br = new BufferedReader(new InputStreamReader(resourceURL.openStream())))
    {
      String text = "";

      while ((text = br.readLine()) != null)
      {
        text = StringReplacer.replaceMap(text, replacementMap, false);
        text = StringReplacer.replaceMap(text, props);

        out.append(text);
        // TXT lines are ended with CRLF; HTML lines are joined with no separator.
        if (!isHTML)
        {
          out.append("\r\n");
        }
      }
    }
    catch (final IOException e)
    {
      // Read errors are appended to the output rather than thrown, so the caller gets the text
      // read so far plus the message.
      out.append("\nError by reading data from file: " + resourceURL.toString());
      out.append("\n" + e.getMessage());
    }

    // Two passes of collapsing double CRLF shorten runs of blank lines: runs of two to four CRLFs
    // become one, while five become two (5 to 3 to 2).
    return out.toString().replace("\r\n\r\n", "\r\n").replace("\r\n\r\n", "\r\n");
  }

  /**
   * Liefert ein JTree-Objekt mit den im LicenseManager vorhandenen Keys und Infos
   */
  public static JTree createLicenseTree(VisusLicenseManagerBean bean)
  {
    return new LicenseSummaryCreator(bean).createLicenseTree();
  }

  /**
   * Liefert ein JTree-Objekt mit den im LicenseManager vorhandenen Keys und Infos
   */
  public JTree createLicenseTree()
  {
    // Labels come from BasicResourceManager with no locale argument, unlike the locale-specific
    // bundle used by create.
    final Resources resources = BasicResourceManager.getResources(ModelViewAccessGroups.LICENSE);

    final String keyVersionTranslation = resources.getString("license.key_version");
    final String baseKeyTranslation = resources.getString("license.BASE_KEY");
    final String licenseNameTranslation = resources.getString("license.name");
    final String licenseModelTranslation = resources.getString("license.model");
    final String trialKeyTanslation = resources.getString("license.is_trial_key");
    final String yesTranslation = resources.getString("yes");
    final String noTranslation = resources.getString("no");
    final String expireDateTranslation = resources.getString("license.expdate");
    final String hwidTranslation = resources.getString("license.hwid");
    final String productKeysTranslation = resources.getString("license.product_keys");
    // keyTranslation ends in a space and expiredTranslation starts with " - ", so a product node
    // reads "<key> 3 - <expired>".
    final String keyTranslation = resources.getString("license.key") + " ";
    final String expiredTranslation = " - " + resources.getString("license.expired");

    final String productTranslation = resources.getString("license.product");
    final String licenseCountTranslation = resources.getString("license.license_count");
    final String expireVersionTranslation = resources.getString("license.exp_version");
    final String licensesTranslation = resources.getString("license.licenses");

    final NamedVector rootNodes = new NamedVector(resources.getString("license.installed_keys"));
    final NamedVector activeNode = new NamedVector(resources.getString("license.ACTIVE_KEYS"));
    final NamedVector inactiveNode = new NamedVector(resources.getString("license.INACTIVE_KEYS"));

    // aKey and tempKey both hold the key at the same index. actBKeyUID ends up as the UID of the
    // last key the bean reports as base key by index.
    VisusLicenseKey aKey = null;
    VisusLicenseKey tempKey;
    LicenseKeyUID actBKeyUID = null;

    try
    {
      int ix = 0;
      int keyCount = bean.getKeyCount();
      // The loop ends at keyCount or at the first null key; ix is advanced in the middle of the
      // body, after the key details and before the product list.
      while (ix < keyCount && (aKey = bean.getKey(ix)) != null)
      {
        tempKey = bean.getKey(ix);
        // bean.isBaseKey(ix) sets the active base UID, while aKey.isBaseKey() only changes the
        // label to the base-key text plus " : " instead of the UID.
        if (bean.isBaseKey(ix))
        {
          actBKeyUID = aKey.getKeyUID();
        }
        String name = aKey.getKeyUID().toString();
        if (aKey.isBaseKey())
        {
          name = baseKeyTranslation + " : ";
        }
        final NamedVector node = new NamedVector(name);
        node.add(new NamedVector(keyVersionTranslation, tempKey.getLicenseKeyVersion().toString()));
        node.add(new NamedVector(licenseNameTranslation, tempKey.getLicenseName()));
        // The model number indexes the name array directly; a value outside it throws, and the
        // catch below turns that into an error node.
        node.add(new NamedVector(licenseModelTranslation,
            VisusLicenseConstants.LICENSE_MODEL_NAMES[tempKey.getLicenseModel()]));
        node.add(new NamedVector(trialKeyTanslation, (tempKey.isTrialKey() ? yesTranslation : noTranslation)));
        if (tempKey.isTrialKey())
        {
          // Trial keys are formatted as yyyy-MM-dd and must have an expiration date.
          node.add(new NamedVector(expireDateTranslation, DF.format(tempKey.getExpirationDate())));
        }
        if (tempKey.getHardwareID() != null)
        {
          node.add(new NamedVector(hwidTranslation, tempKey.getHardwareID()));
        }
        final NamedVector pNode = new NamedVector(productKeysTranslation);
        ix++;
        int counter = 0;
        // Product entries stop at the first null and are numbered from 1 by counter.
        for (final ProductKey pk : tempKey.getProductList())
        {
          if (pk == null)
          {
            break;
          }
          final NamedVector pp = new NamedVector(keyTranslation + Integer.toString(++counter) + (pk.isExpired() ?
              expiredTranslation : ""));
          pp.add(new NamedVector(productTranslation, VisusLicenseConstants.getProductName(pk.getProductID())));
          pp.add(new NamedVector(licenseCountTranslation, Integer.toString(pk.getLicenseCount())));
          pp.add(new NamedVector(expireVersionTranslation, pk.getExpirationVersion().toString()));
          if (pk.getExpirationDate() != null)
          {
            pp.add(new NamedVector(expireDateTranslation,
                DF.format(pk.getExpirationDate())));
          }
          if (pk.getHardwareID() != null)
          {
            pp.add(new NamedVector(hwidTranslation, pk.getHardwareID()));
          }
          pNode.add(pp);
        }
        node.add(pNode);

        // ...und entsprechend die Unterteilung vornehmen:
        if (actBKeyUID != null && (aKey.getKeyUID().equals(actBKeyUID)
            || (aKey.getParentKey() != null && aKey.getParentKey().equals(actBKeyUID))))
        {
          activeNode.add(node);
        }
        else
        {
          inactiveNode.add(node);
        }
      }

      // The active group is always shown, even when empty; the inactive group only when it holds
      // keys.
      rootNodes.add(activeNode);
      if (inactiveNode.size() > 0)
      {
        rootNodes.add(inactiveNode);
      }
    }
    catch (final Exception e)
    {
      // If the exception comes before the groups are attached, the error node is the only child of
      // the installed-keys node.
      rootNodes.add(new NamedVector("Error updating license tree: " + e.getMessage()));
    }

    final JTree tree = new JTree(new NamedVector(licensesTranslation, rootNodes));
    // With the root hidden, the nodes under it appear at the top level.
    tree.setRootVisible(false);

    return tree;
  }

  public static String createSummaryText(VisusLicenseManagerBean lMan, Locale locale)
  {
    return new LicenseSummaryCreator(lMan).create(LicenseSummaryTextType.TXT, locale);
  }


  public static String createSummaryHTML(VisusLicenseManagerBean lMan, Locale locale)
  {
    return new LicenseSummaryCreator(lMan).create(LicenseSummaryTextType.HTML, locale);
  }


  /**
   * Class.getResource resolves a name relative to this class's package, or from the classpath root
   * when it starts with '/'. If nothing is found, the LICENSE group string has its dots turned to
   * slashes, its last segment dropped and value appended; "a.b.c" becomes "a/b/" plus value. The
   * result is null when both lookups fail.
   */
  private URL resolveURL(String value)
  {
    URL result = null;
    if (!value.startsWith("/"))
    {
      result = this.getClass().getResource(value);
    }
    else
    {
      result = this.getClass().getResource(value);
    }
    if (result == null)
    {
      String path = ModelViewAccessGroups.LICENSE.toString().replace(".", "/");
      int lastIndexOf = path.lastIndexOf("/");
      path = path.substring(0, lastIndexOf);
      path += "/" + value;
      result = this.getClass().getResource(path);
    }

    return result;
  }

}
