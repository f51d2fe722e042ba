/*
 * Loads a text resource bundled with the installer and shows it in a read-only, word-wrapped text
 * area inside a scroll pane. Loading starts on a background thread the first time the panel is
 * made active, and it prefers a copy of the file suffixed with the current installer language. The
 * Next button stays disabled until the text has arrived. If loading fails, the wizard moves
 * straight to the next panel. The flags gotFile and active are shared between the loading thread
 * and the calls that activate the panel, and they decide when the text is shown and when Next is
 * enabled.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.io.LineEndingInputFilter;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.UiUtilities;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;

                           /**
                            * The text panel displays a text file loaded from
                            * the installer's resources.
                            */

public class TextPanel
  extends WizardPanel
  implements InstallPropertyNames, Runnable
{
  String Loading, Displaying;
  boolean debugging;

  protected String filename;
  protected StringBuffer text;
  /**
   * Written by the loading thread and read by setActive, so volatile makes a finished load visible
   * across threads.
   */
  protected volatile boolean gotFile;
  /**
   * Once set to true it is never reset here. Until then, text display and Next-button changes are
   * suppressed.
   */
  protected boolean active;
  Log log;

  JTextArea textArea;
  JViewport displayViewport;

  Thread thread;
  boolean startedRun;

  boolean isHtml;

  ////////////////////////////////////////////////////////
  //
  // methods for loading and displaying the file
  //
  ////////////////////////////////////////////////////////

  public boolean getFile()
  {
    boolean getFile = true;
    // Next is disabled before loading starts, though this has an effect only when the panel is
    // active.
    setNextButtonEnabled(false);

    log("getting file");
    try {
      // A null or empty filename is turned into a FileNotFoundException, so it ends up in the same
      // failure path as a missing resource.
      if (filename == null)
        throw new FileNotFoundException("null");

      if (filename.length() <= 0)
        throw new FileNotFoundException(filename);

      String baseFilename = filename;
      // The language suffix is appended after the full name: "license.txt" with language "de" is
      // first looked up as "license.txt.de".
      String extension = '.' + JExpressInstaller.getInstaller().getLanguage();
      log("extension " + extension);
      log("filename is " + filename + extension);

      File file = new File(filename + extension);
      // file.getName() drops any directory part, so the resource is always looked up by its bare
      // name.
      InputStream inputStream = JExpressInstaller.getInstaller().getResourceAsStream(file.getName());
      // With no language-specific resource, it falls back to the unsuffixed name. If both are
      // missing, the load fails.
      if (inputStream == null) {
          log("trying default filename " + filename);
        file = new File(filename);
        inputStream = JExpressInstaller.getInstaller().getResourceAsStream(file.getName());
      }

      if (inputStream == null) {
        throw new FileNotFoundException(filename);
      }

      LineEndingInputFilter inputFilter = new LineEndingInputFilter(baseFilename, inputStream);
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputFilter));

      String line;
      text = new StringBuffer();
      line = reader.readLine();
      while (line != null) {
        log(line);
        // Each line ends with the platform line separator, whatever line ending it had in the
        // resource.
        text.append(line + System.getProperty("line.separator"));
        line = reader.readLine();
        // Yields after each line, so other threads get a turn during a long read.
        Thread.yield();
      }
      reader.close();
      inputFilter.close();
      inputStream.close();

      log(file.getPath() + " received");
      // The text is shown before gotFile is set, and showText shows the real text only when the
      // panel is active.
      showText();
      gotFile = true;

      if (active) {
        log("Panel is active");
        setNextButtonEnabled(true);
      }
    } catch (Throwable t) {
      getFile = false;
      String message = "Unable to load text file " + filename;
      JExpressInstaller.getInstaller().logException(this, message, t);
    }

    return getFile;
  }

  // To display the text only when the tab becomes active,
  // the display thread is only started if our tab is active

  public void setActive(boolean active)
  {
    if (active) {
      log("Panel active: " + String.valueOf(active));
      this.active = active;

      // The first activation starts a background load and returns. Next is then enabled by getFile
      // or run once the text arrives.
      if (!gotFile) {
        new Thread(this).start();
        return;
      }

      // On later activations the text is already loaded, so Next is enabled and the text is shown
      // at once.
      setNextButtonEnabled(gotFile);
      showText();
    }
  }

  public void run()
  {
    boolean success = true;
    if (!gotFile)
      success  = getFile();

    if (success) {
      setNextButtonEnabled(gotFile);
    } else {
      // A failed load skips this panel by advancing the wizard.
      showNextPanel();
    }
  }

  public boolean isNextButtonEnabled()
  {
    // Always false, so the wizard's initial button state keeps Next disabled. Next is enabled only
    // later, through setNextButtonEnabled.
    boolean isNextButtonEnabled = false; // need to finish loading the file first
    return isNextButtonEnabled;
  }

  protected void setTextFilename(String filename)
  {
    log("Setting filename to " + filename);
    // The filename must not be null, since trimFilename calls methods on it.
    this.filename = trimFilename(filename);

    boolean html = false;
    // HTML is detected case-insensitively from a ".html" or ".htm" ending.
    if (this.filename.toLowerCase().endsWith(".html") || this.filename.toLowerCase().endsWith(".htm")) {
      html = true;
    }
    isHtml = html;
  }

  protected StringBuffer getText()
  {
    return text;
  }

  protected void setNextButtonEnabled(boolean enabled)
  {
    // While inactive, requests to enable or disable Next are ignored.
    if (active)
      getNextButton().setEnabled(enabled);
  }

  protected void showText()
  {
    // An inactive panel shows a single space in place of the text.
    if (active) {
      String temp = text.toString();
      log("Showing text: " + temp);
      updateText(text.toString());
    } else {
      updateText(" ");
    }
  }

  private final void updateText(String message)
  {
    UiUtilities.update(textArea, message);
    // After the text area is updated, the viewport's current view position is read and passed to
    // UiUtilities.update along with the viewport.
    Point viewPosition = displayViewport.getViewPosition();
    UiUtilities.update(displayViewport, viewPosition);
  }

  private final String trimFilename(String filename)
  {
    String trimmedFilename = filename;
    // The last backslash is checked first, and a forward slash only if there is none. So
    // "docs/readme.txt" gives "readme.txt", but "a\b/c.txt" gives "b/c.txt".
    int slashPosition = filename.lastIndexOf('\\');
    if (slashPosition < 0)
      slashPosition = filename.lastIndexOf('/');
    if (slashPosition >= 0) {
      trimmedFilename = filename.substring(slashPosition + 1);
    }
    return trimmedFilename;
  }

  private final String getLocalizedString(String name)
  {
    return JExpressInstaller.getInstaller().getLocalizedString(name);
  }

  protected void log(String string)
  {
    log.write(string);
  }

  protected void log(Throwable throwable)
  {
    log.write(throwable);
    throwable.printStackTrace();
  }

  void debug(String string)
  {
  }

  ////////////////////////////////////////////////////////
  //
  // Constructors
  //
  ////////////////////////////////////////////////////////

  private final void initFields()
  {
    Loading = "loading";
    Displaying = "displaying";
    debugging = false;

    gotFile = false;
    active = false;
    startedRun = false;

    isHtml = false;
  }

  public TextPanel(PropertyList propertyList, Log log)
  {
    super(propertyList, log);
    initFields();
    // Messages from the log methods go to this "textpanel" Log, not to the log passed to the
    // constructor.
    this.log = new Log("textpanel");

    String loadingFileMessage = getLocalizedString("LoadingFile");
    // Until the file has loaded, the localized loading message is the panel's text.
    text = new StringBuffer(loadingFileMessage);

    EmptyBorder emptyBorder = new EmptyBorder(12,12,12,12);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(emptyBorder);

    JPanel panel = new JPanel();
    GridBagControl control = new GridBagControl(panel);
    GridBagConstraints constraints = control.getConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;

    textArea = new JTextArea(text.toString());
    textArea.setEditable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);

    // These are Swing's scroll bar policies for a vertical bar as needed and no horizontal bar,
    // which matches the line wrapping set above.
    JScrollPane bottom = new JScrollPane(20, 31);
    displayViewport = bottom.getViewport();
    displayViewport.add(textArea);

    control.endRow(constraints, bottom);
    add(panel);

    new Action();
  }

  ////////////////////////////////////////////////////////
  //
  // ActionListener implementation
  //
  ////////////////////////////////////////////////////////

  class Action
    implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      Object eventObject = e.getSource();
    }
  }
}
