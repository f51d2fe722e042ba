package com.fenvonor.jiveX.installer.util.panelinfo;

import com.fenvonor.tools.core.util.props.JiveXProperties;
import com.fenvonor.tools.core.util.props.ReadApplicationArguments;
import com.fenvonor.tools.util.props.ReadSystemProperties;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Generates an HTML overview of the custom panels of a JExpress project template.
 */
public class JexPanelDoc {

  public static final String PARAM_OUT_HTML = "out"; //$NON-NLS-1$
  public static final String PARAM_PROJECT = "project"; // the path and file name of the *.JPT (input)
  public static final String PARAM_JAVADOC = "javadoc"; // the directory where the javadoc html files are


  /**
   * Entries are key/value pairs. An even index holds the property key of a custom panel slot, and
   * the next index holds the built-in panel classes for that slot, separated by '~'. The key ""
   * covers panels shown before the first slot. getValbezaPanels steps by 2, so the length must stay
   * even.
   */
  static String[] valbezaPanels = {
        "", "com.valbeza.JExpress.Installer.PasswordPanel",
        "customBeforeInstallWizardPanelClass", "com.valbeza.JExpress.Installer.NoticesPanel",
        "customAfterWelcomeWizardPanelClass", "com.valbeza.JExpress.Installer.LicensePanel",
        "customAfterLicenseWizardPanelClass", "com.valbeza.JExpress.Installer.ReadMePanel",
        "customAfterReadMeWizardPanelClass", "com.valbeza.JExpress.Installer.InstallSingleTypePanel~com.valbeza.JExpress.Installer.InstallMultipleTypesPanel",
        "customAfterMultipleInstallsWizardPanelClass", "com.valbeza.JExpress.Installer.DirectoryPanel",
        "customAfterDirectoryWizardPanelClass", "com.valbeza.JExpress.Installer.InstallJvmPanel~com.valbeza.JExpress.Installer.DownloadPanel~com.valbeza.JExpress.Installer.InstallNextTypePanel",
        "customAfterFilesInstalledWizardPanelClass", "com.valbeza.JExpress.Installer.SetupMenusPanel",
        "customAfterMenusWizardPanelClass", "com.valbeza.JExpress.Installer.UninstallPanel~com.valbeza.JExpress.Installer.InstallNextComponent",
        "customAfterInstallWizardPanelClass", "com.valbeza.JExpress.Installer.FinalPanel"};

  /**
   * Prints the command line syntax
   * @param out Ausgabe-Stream
   */
  private static void printSyntax(final PrintStream out) {
      out.println("Syntax: JexPanelDoc " +
          " -" + PARAM_PROJECT + " <JExpressProjectTemplate>" +
          " [-" + PARAM_JAVADOC + " <javadocdir>]" +
          " [-" + PARAM_OUT_HTML + " <outputfile>]"
          );
  }

  /**
   * check parameter
   * @param props properties
   * @throws Exception on error
   */
  private static void checkParams(final JiveXProperties props) throws Exception {
    // Only the project file is required; javadoc and out are optional.
    if (props.getProperty(PARAM_PROJECT) == null) {
      throw new Exception("missing parameter " + PARAM_PROJECT); //$NON-NLS-1$
    }
  }

  /**
   * Hauptmethode
   * @param props properties
   * @throws Exception on error
   */
  private static void main2(final JiveXProperties props) throws Exception {
    checkParams(props);
    final Properties valbezaProps = readValbezaProps(props);
    createDoc(props, valbezaProps);
  }

  /**
   * Hauptmethode
   * @param props properties
   * @param valbezaProps JExpress .jpt Datei properties
   * @throws Exception on error
   */
  private static void createDoc(final JiveXProperties props, final Properties valbezaProps) throws Exception {
    // Without -out the HTML goes to stdout. Only a file writer is closed afterwards, so System.out
    // stays open.
    final String out_html = props.getProperty(PARAM_OUT_HTML, null);
    PrintWriter writer;
    if (out_html != null) {
      writer = new PrintWriter(new FileOutputStream(out_html));
    }
    else {
      writer = new PrintWriter(System.out, true);
    }
    try {
      createDoc(props, valbezaProps, writer);
    }
    finally {
      if (out_html != null) {
        writer.flush();
        writer.close();
      }
    }
  }

  /**
   * Dokumentation erzeugen
   * @param props properties
   * @param valbezaProps JExpress .jpt Datei properties
   * @param writer output
   * @throws Exception on error
   */
  private static void createDoc(final JiveXProperties props, final Properties valbezaProps, final PrintWriter writer) throws Exception {
    writer.println("<html><body>");
    writer.println("<H1>JExpress Custom Panels for \"" + new File(props.getProperty(PARAM_PROJECT)).getName() + "\"</H1>");
    writer.println("<hr>");
    // This order sets the order of sections on the page. "" gives a first list with no header. The
    // names must match the keys in valbezaPanels to pick up the built-in panels.
    final String[] panelName = {
        "",
        "customBeforeInstallWizardPanelClass",
        "customAfterWelcomeWizardPanelClass",
        "customAfterLicenseWizardPanelClass",
        "customAfterReadMeWizardPanelClass",
        "customAfterMultipleInstallsWizardPanelClass",
        "customAfterDirectoryWizardPanelClass",
        "customAfterFilesInstalledWizardPanelClass",
        "customAfterMenusWizardPanelClass",
        "customAfterInstallWizardPanelClass"
    };
    for (int n = 0; n < panelName.length; n++) {
      createDocDumpPanels(panelName[n], valbezaProps, props, writer);
    }
    writer.println("<hr>");
    writer.println("<i>" + JexPanelDoc.class.getName() + " - generated " + new Date() + "</i>");
    writer.println("</body></html>");
  }

  /**
   * each panel has a list
   * @param customListName name of the panel type
   * @param valbezaProps JExpress .jpt Datei properties
   * @param props properties
   * @param writer output
   */
  private static void createDocDumpPanels(final String customListName, final Properties valbezaProps, final JiveXProperties props, final PrintWriter writer) {
    // The value is a '~'-separated list of custom panel class names, or empty when the slot is
    // unused.
    final String list = valbezaProps.getProperty(customListName, "").trim(); //$NON-NLS-1$
    final String valbezaList = getValbezaPanels(customListName);
    // each panel has a list
    if (customListName.length() != 0) {
      // header
      if (list.length() == 0 && valbezaList.length() == 0) {
        // A slot without any panels gets a plain header; a slot with panels gets a bold one.
        writer.print(customListName + ":");
      }
      else {
        writer.print("<b>" + customListName + ":</b>");
      }
    }
    writer.println("<br>");
    // An empty slot produces only its header and a line break, with no list.
    if (list.length() == 0 && valbezaList.length() == 0) {
      return;
    }
    String javadoc = props.getProperty(PARAM_JAVADOC, null);
    if (javadoc != null && javadoc.length() > 1 && javadoc.charAt(1) == ':') {
      // Laufwerksangabe
      javadoc = "file:///" + javadoc; //$NON-NLS-1$
    }
    // one per line
    writer.println("  <ol>");
    // custom panels from the project template
    StringTokenizer st = new StringTokenizer(list, "~", false); //$NON-NLS-1$
    while (st.hasMoreElements()) {
      final String className = st.nextToken();
      // Project panels come first as links; built-in panels follow in italics without links.
      dumpListEntry(javadoc, className, writer, false);
    }
    // squeeze in rest of those delivered by Valbeza
    st = new StringTokenizer(valbezaList, "~", false); //$NON-NLS-1$
    while (st.hasMoreElements()) {
      final String className = st.nextToken();
      dumpListEntry(javadoc, className, writer, true);
    }
    // end of list
    writer.println("  </ol>");
  }

  /**
   * classname
   * @param javadoc javadoc
   * @param className classname
   * @param writer output
   * @param isValbezaPanel is a Valbeza panel
   */
  private static void dumpListEntry(final String javadoc, final String className, final PrintWriter writer, final boolean isValbezaPanel) {
    // Without a javadoc directory, custom panels are listed as plain class names.
    if (isValbezaPanel || javadoc == null) {
      if (isValbezaPanel) {
        writer.print("    <li><em>" + className + "</em>");
      }
      else {
        writer.print("    <li>" + className);
      }
    }
    else {
      String href = javadoc;
      if (!javadoc.endsWith("/") && !javadoc.endsWith("\\")) { //$NON-NLS-N$$
        href += "/";
      }
      href += className.replace('.', '\\') + ".html";
      final String className2 = className.substring(className.lastIndexOf('.') + 1);
      writer.print("    <li><a href=\"" + href + "\">" + className2 + "</a>");
    }
    writer.println("</li>");
  }

  /**
   * gets the list of Valbeza panels for the customListName
   * @param customListName name of the panel type
   * @return String list of Valbeza panels
   */
  private static String getValbezaPanels(final String customListName) {
    // An unknown key yields "", meaning no built-in panels for that slot.
    for (int n = 0; n < valbezaPanels.length; n += 2) {
      if (valbezaPanels[n].equals(customListName)) {
        return valbezaPanels[n + 1];
      }
    }
    return "";
  }


  /**
   * Liest die *.jpt Datei ein und gibt die Properties zurueck
   * @param props properties
   * @return Properties properties
   * @throws IOException on error
   */
  private static Properties readValbezaProps(final JiveXProperties props) throws IOException {
    final Properties result = new Properties();
    final ByteArrayOutputStream bos = new ByteArrayOutputStream();
    BufferedReader br = new BufferedReader(new FileReader(props.getProperty(PARAM_PROJECT)));
    try {
      String line = null;
      while ( (line = br.readLine()) != null) {
        // Backslashes are doubled because Properties.load treats them as escapes and as line
        // continuations. After loading, "C:\dir" stays "C:\dir".
        line = replaceString(line, "\\", "\\\\") + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
        bos.write(line.getBytes());
      }
    }
    finally {
      br.close();
    }
    InputStream is = new ByteArrayInputStream(bos.toByteArray());
    try {
      result.load(is);
    }
    finally {
      is.close();
    }
    return result;
  }

  /**
   * replace
   * @param src source string
   * @param from text to be replaced
   * @param to replacement text
   * @return string
   */
  private static String replaceString(String src, String from, String to) {
    // An empty search string would match at index 0 on every call and never end, so src is
    // returned unchanged.
    if (src == null || from.equals("")) { //$NON-NLS-1$
      return src;
    }
    String txt = src;
    int index = txt.indexOf(from);
    if (index != -1) {
      // Recursing only on the text after the match keeps the inserted text from being scanned
      // again, so "\" to "\\" terminates. The recursion depth grows with the number of matches.
      txt = txt.substring(0, index) + to + replaceString(txt.substring(index + from.length()), from, to);
    }
    return txt;
  }

  /**
   * main
   * @param args command line arguments
   */
  public static void main(String[] args) {
    // The exit code stays 1 unless main2 completes. On any failure the stack trace goes to stderr
    // and the syntax goes to stdout.
    int exitcode = 1;
    try {
      JiveXProperties props = new JiveXProperties();
      props.addPropertyReadAccess(new ReadApplicationArguments(args));
      props.addPropertyReadAccess(new ReadSystemProperties());
      main2(props);
      exitcode = 0;
    }
    catch (Exception e) {
      e.printStackTrace(System.err);
    }
    finally {
      if (exitcode != 0) {
        printSyntax(System.out);
      }
      System.exit(exitcode);
    }
  }
}
