package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusMouseWheelScrollPane;
import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Diese Klasse stellt die gefundenen Paket Informationen in einen JTree dar.
 *
 * @see InfoDialog
 */
public class PackageTree {

  /**
   * Style selector for getPackageTree and getPackageTreePanel: TREE nests packages by their
   * dot-separated name parts.
   */
  public static final int TREE = 0;
  /**
   * FLAT lists each package once under the root. Any other value gives no tree and an empty scroll
   * pane.
   */
  public static final int FLAT = 1;

  private static final int DEFAULT_STYLE = FLAT;

  // Nodes fuer die Baumstruktur
  private PackageInfoTreeNode treeNode;
  private PackageInfoTreeNode flatTreeNode;

  // Die eigentlich Baumstruktur
  private ExpandTree tree;
  private ExpandTree flatTree;

  // Scroll-Panel fuer Baumstruktur
  private VisusMouseWheelScrollPane packageTreePanel;

  // Hashtabelle mit gefundenen Packages und zugeh. Informationen
  private Hashtable<String, Vector<String>> packageInfoMapper;

  // Liste der Infos aus Package-Beschreibung
  private Vector<String> packageInfo = new Vector<String>();

  private ModelViewAccess mva;

  /** Konstruktor bekommt gesammelte Packageinfos uebergeben und anschliessend wird die Baumstruktur berechnet. */
  public PackageTree(Hashtable<String, Vector<String>> packageInfoMapper) {
    this.packageInfoMapper = packageInfoMapper;
    mva = ResourceManager.getModelViewAccess(ModelViewAccessGroups.APPLICATION_INFO, false);
    initPackageTree();
  }

  /**
   * Diese Methode initialisiert die internen Klassenvariablen treeNode, flatTreeNode, tree und flatTree, welche die
   * Paketinformationen in strukturierter Form fuer spaetere Anzeigezwecke aufbewahren. Dazu erzeugt die Methode fuer
   * jeden Pfad der Packages-Hashtabelle einen entsprechenden PackageInfoTreeNode und stoesst die weitere rekursive
   * Verarbeitung an.
   */
  private void initPackageTree() {

    // Both roots share the same label. The hierarchical tree nests name parts, while the flat tree
    // has one child per package.
    treeNode = new PackageInfoTreeNode(mva.getResourceString("package"));
    flatTreeNode = new PackageInfoTreeNode(mva.getResourceString("package"));

    // Hashtable enumeration order is unspecified, so package order in both trees is not sorted.
    Enumeration<String> key = packageInfoMapper.keys();
    while (key.hasMoreElements()) {
      addPackage(treeNode, key.nextElement());
    }

    tree = new ExpandTree(treeNode);
    tree.putClientProperty("JTree.lineStyle", "Angled");

    GuiTestID.setJTreeID(tree, "InfoDialogPackageTree");

    flatTree = new ExpandTree(flatTreeNode);
    flatTree.putClientProperty("JTree.lineStyle", "Angled");

    GuiTestID.setJTreeID(flatTree, "InfoDialogFlatPackageTree");

    // The cast requires ExpandTree's renderer to be a DefaultTreeCellRenderer, or it throws
    // ClassCastException.
    DefaultTreeCellRenderer flatTreeRenderer = (DefaultTreeCellRenderer)flatTree.getCellRenderer();
    flatTreeRenderer.setBackgroundNonSelectionColor(null);

  }

  /**
   * Diese Methode arbeitet mit der Klassenvariable treeNode und macht die entsprechenden Eintraege fuer das Paket
   * pkg. Divider sind dabei die Punkte im Paketnamen. Die Methode arbeitet rekursiv jeden einzelnen Teil des
   * Paketpfades ab und trennt sich beim ersten Punkt die entsprechenden Informationen ab. Dieser auf diese Weise
   * bearbeitete Teil wird fuer die weitere Bearbeitung an eine weitere Progammebene uebergeben.
   */
  private void addPackage(PackageInfoTreeNode root, String pkg) {
    // The top-level call from initPackageTree passes treeNode. This branch adds the flat entry and
    // loads packageInfo, which the deeper recursive calls then attach at the last name part.
    if (treeNode.equals(root)) {
      packageInfo = packageInfoMapper.get(pkg);

      // if present add additional vendor info
      mva.getResourceInterface().overwriteResources(CustomFileAccess.getResourceBundle(), "oem");
      String vendor = mva.getResourceString("oem");
      if (vendor != null && vendor.trim().length() > 0) {
        for (int i = 0; i < packageInfo.size(); i++) {
          String entry = packageInfo.get(i);
          if (entry != null && entry.startsWith("Vendor : ")) {
            packageInfo.set(i, "Vendor : " + vendor.trim());
            // Only the first vendor line is replaced.
            break;
          }
        }

      }

      PackageInfoTreeNode child = new PackageInfoTreeNode(pkg, packageInfo);
      flatTreeNode.add(child);
      Enumeration<String> key = packageInfo.elements();
      while (key.hasMoreElements()) {
        PackageInfoTreeNode leaf = new PackageInfoTreeNode(key.nextElement());
        child.add(leaf);
      }
    }

    PackageInfoTreeNode child;

    // Findet das Paket noch keinen Platz in der Baumstruktur wird der Pfad dort entsprechend erweitert bzw.
    // erstellt
    int index = pkg.indexOf('.', 0);
    if (index < 0) {
      index = pkg.length();
    }

    String thisNodeName = pkg.substring(0, index);

    // Existing nodes are reused, so "a.b" and "a.c" share node "a". If "a" is also a package
    // itself, its info leaves sit beside child "b".
    if (!root.hasNode(thisNodeName)) {
      child = new PackageInfoTreeNode(thisNodeName);
      root.add(child);
    } else {
      child = root.getChild(thisNodeName);
    }

    // Wird das letzte Node des Paketnamens erreicht ist die Rekusion beendet und der Infoteil wird hinzugefuegt
    if (index != pkg.length()) {
      addPackage(child, pkg.substring(index + 1, pkg.length()));
    } else {
      // if true, then no more packages remains, so add infos too
      Enumeration<String> key = packageInfo.elements();
      while (key.hasMoreElements()) {
        PackageInfoTreeNode leaf = new PackageInfoTreeNode(key.nextElement());
        child.add(leaf);
      }
    }
  }


  /**
   * Getter Methode fuer die Packagestruktur.
   *
   * @return JTree.
   */
  public JTree getPackageTree(int Style) {
    // Returns null for an unknown style.
    if (Style == TREE) {
      return tree;
    } else if (Style == FLAT) {
      return flatTree;
    } else
      return null;
  }


  /** Getter Methode fuer die Packagestruktur.
   *
   * @return JTree.
   */
  public JTree getPackageTree() {
    return getPackageTree(DEFAULT_STYLE);
  }

  /**
   * Liefert einen scrollbaren Bereich mit den gefundenen Packages.
   *
   * @return Scrollbarer Dialogbereich mit Packageninformationen.
   */
  public JScrollPane getPackageTreePanel(int style) {
    // Each call builds a new scroll pane around the same tree. A Swing component has one parent,
    // so a second panel for one style takes the tree from the first. The field keeps only the last
    // pane.
    if (style == TREE) {
      packageTreePanel = new VisusMouseWheelScrollPane(tree);
    } else if (style == FLAT) {
      packageTreePanel = new VisusMouseWheelScrollPane(flatTree);
    } else
      packageTreePanel = new VisusMouseWheelScrollPane();


    packageTreePanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

    return packageTreePanel;
  }

  /**
   * Liefert einen scrollbaren Bereich mit den gefundenen Packages.
   *
   * @return Scrollbarer Dialogbereich mit Packageninformationen.
   */
  public JScrollPane getPackageTreePanel() {
    return getPackageTreePanel(DEFAULT_STYLE);
  }

  /**
   * Extrahiert die gefundenen Paketinformationen, verpackt diese in einen String und macht eine Textpresentation.
   *
   * @return JTextPane mit Paketinfos.
   */
  public JTextPane getPackagesText() {

    JTextPane packagesText = new JTextPane();
    packagesText.setContentType("text/plain");  //$NON-NLS-1$
    packagesText.setEditable(false);
    StringBuilder text = new StringBuilder(256);
    text.append("Packages Information\n");  //$NON-NLS-1$
    text.append("---------------------\n\n");  //$NON-NLS-1$
    // Output follows Hashtable order. Vendor lines already show the OEM replacement made in the
    // constructor.
    Enumeration<String> key = packageInfoMapper.keys();
    while (key.hasMoreElements()) {
      text.append(getInfos(key.nextElement()));
    }
    text.append('\n');
    packagesText.setText(text.toString());
    return packagesText;
  }

  /**
   * Liefert in einen String verpackte Informationen zu einem Package.
   *
   * @param pkg
   *          Name des Packages, fuer das Informationen geliefert werden sollen.
   * @return Paketinfos.
   */
  private String getInfos(String pkg) {

    // Format: the "package" label, " : " and the name, then each info entry indented two spaces,
    // then a blank line.
    Vector<String> packageInfo = packageInfoMapper.get(pkg);
    String pkgInfo = mva.getResourceString("package") + " : " + pkg + "\n";  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
    Enumeration<String> key = packageInfo.elements();
    while (key.hasMoreElements()) {
      pkgInfo += "  " + key.nextElement() + "\n";  //$NON-NLS-1$//$NON-NLS-2$
    }
    return pkgInfo + "\n";  //$NON-NLS-1$
  }
}
