/*
 * Keeps the wizard on a waiting screen while the wizard's current action thread runs, then moves
 * on by itself. Activation disables the buttons and starts a WaitThread. That thread starts a
 * HeadlineUpdater, shows the hidden texts and joins the action thread. It then hides the texts,
 * re-enables the buttons and shows the previous or next panel, depending on movedBackwards(). Both
 * helper threads read the action from VisusWizardPanel.getCurrentAction(), and they share the
 * headlineText field and labelHeadline.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public
class WaitMessage
extends VisusWizardPanel
{
  /**
   * Filled in by initializeTexts before the constructor builds the labels; HeadlineUpdater later
   * rewrites headlineText while it animates.
   */
  private String waitMsg; // default
  private String headlineText; // default

  //---------------------------------- Instance fields --------------------------------------------------------------

  JLabel        labelHeadline  = null;
  JTextArea     textArea       = null;
  
  
  public WaitMessage(PropertyList pl, Log errorLog) {
    super(pl, errorLog);

    // Must run before the label and text area are built, because they copy headlineText and
    // waitMsg at construction.
    initializeTexts();
    setLayout(new BorderLayout(11,11));

    labelHeadline = new JLabel(headlineText, SwingConstants.CENTER);
    labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
    // Foreground equal to background keeps the headline invisible until
    // showInstallationMessage(true) recolours it.
    labelHeadline.setForeground(getBackground());

    JPanel headline = new JPanel();
    headline.setLayout(new BorderLayout(11,11));
    headline.add("North",  new JPanel());
    headline.add("Center", labelHeadline);

    add("North",headline);

    textArea = new JTextArea(waitMsg);
    textArea.setEditable(false);
    textArea.setBackground(getBackground());
    // Same trick as the headline: the message exists but stays unseen until the wait actually
    // starts.
    textArea.setForeground(getBackground());
    textArea.setFont(getFont());
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);

    add("Center", textArea);
    add("West" ,  new JPanel());
    add("East" ,  new JPanel());
  }

  private void  initializeTexts() {
    headlineText   = "Setup Step in Progress";
    waitMsg      = "Please wait until the current setup step has finished it's operations. "
                       + "The next panel will be displayed automatically.";

    Locale myLocale = LocaleSelector.getLocaleSelector()
                                    .getSelectedLocale();
  
    // Only the language code is compared, so any German country variant also gets the German
    // texts.
    if (myLocale.getLanguage().equals(new Locale("de","","").getLanguage())) {
      headlineText   = "Setup in Bearbeitung";
      waitMsg      = "Bitte warten Sie, bis der aktuelle Punkt der Installation seine Bearbeitungen beendet hat. "
                      + "Das Programm springt automatisch zum nächsten Punkt der Installation.";
    }
	else if (myLocale.getLanguage().equals(new Locale("es","","").getLanguage()))
	  {
        // Spanish, French, Italian, Dutch and Portuguese, like every unlisted language, keep the
        // English headline and message.
        headlineText   = "Setup Step in Progress";
	  }
	else if (myLocale.getLanguage().equals(new Locale("fr","","").getLanguage()))
	  {
		headlineText   = "Setup Step in Progress";
		}
	else if (myLocale.getLanguage().equals(new Locale("it","","").getLanguage()))
	  {
		headlineText   = "Setup Step in Progress";
		}
	else if (myLocale.getLanguage().equals(new Locale("nl","","").getLanguage()))
	  {
		headlineText   = "Setup Step in Progress";
		}
	else if (myLocale.getLanguage().equals(new Locale("pt","","").getLanguage()))
	  {
		headlineText   = "Setup Step in Progress";
		}
    }

  public
  void  showInstallationMessage(boolean showIt)
  throws Exception
  {
    // Hiding is done by painting text in the background colour, so the layout never changes
    // between states.
    Color color = (showIt ? this.getForeground() : this.getBackground());

    this.textArea.setForeground(color); this.textArea.revalidate();
    this.labelHeadline.setForeground(color); this.labelHeadline.revalidate();
  }

  /**
   * Deactivation does nothing; all work happens when the panel becomes active.
   */
  public void setActive(boolean yes) {
    if (yes) {
      try {
        // Only WaitThread re-enables the buttons, after the action thread ends.
        setButtonsEnabled(false);
        WaitThread wt = new WaitThread();
        wt.start();
      } catch (Exception e) {
        debug("exception while displaying installation options");
        error(e);
      }
      finally { endErrorLog();
                endDebugLog();
      }
    } // yes
  }

  /**
   * Animates the headline every 500 ms while the action thread is alive, and exits when that
   * thread is null, has ended, or this thread is interrupted.
   */
  private
  class HeadlineUpdater
  extends Thread
  {
   public
   void run()
    {Thread      cat  =  VisusWizardPanel.getCurrentAction();

      while ((cat != null) && (cat.isAlive()))
       {try
         {sleep(500);
          }
        catch  (InterruptedException  ie)
         {cat = null;
            return;
          }

        // Each pass adds one leading space and one trailing dot, e.g. "X" -> " X." -> "  X.." -> "
        // X...". The next pass strips three characters from each end back to "X", so the dots
        // cycle.
        if (WaitMessage.this.headlineText.endsWith("..."))
            WaitMessage.this.headlineText = WaitMessage.this.headlineText.substring(3, WaitMessage.this.headlineText.length() - 3);

         WaitMessage.this.headlineText = " " + WaitMessage.this.headlineText + ".";
         WaitMessage.this.labelHeadline.setText(WaitMessage.this.headlineText);
         WaitMessage.this.labelHeadline.repaint();
        }
      }
  } 

  /**
   * Waits for the action thread off the calling thread, then restores the buttons and advances the
   * wizard.
   */
  private class WaitThread extends Thread
  {
    public WaitThread() {
      super("WaitThread");
    }

    public void run() {
      // Started before the action check; if no action is alive, the updater ends after its first
      // sleep.
      HeadlineUpdater hu = new HeadlineUpdater();
       hu.start();
      Thread cat = VisusWizardPanel.getCurrentAction();
      // With no running action, the panel skips the wait and goes straight to cleanup and
      // navigation.
      if ((cat != null) && (cat.isAlive())) {
        try {
          try {
             showInstallationMessage(true);
          } catch (Exception e) {
             error(e);
          }
          // Blocks until the action thread finishes.
          cat.join();
        } catch (Exception e) {
          error(e);
        }
      }
      cat = null;
      hu = null;
      setButtonsEnabled(true);
      try {
        showInstallationMessage(false);
      } catch (Exception e) {
        error(e);
      }
      // The panel passes the user on in the direction they arrived from.
      if (movedBackwards())
        showPreviousPanel();
      else
        showNextPanel();
    }
  }
}
