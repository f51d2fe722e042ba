package com.fenvonor.jiveX.tools.swing.repaint;

import com.fenvonor.tools.control.check.SystemCheck;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Installed as the repaint manager when jx.pseudograyscale is set: it paints through one shared
 * gray buffer and checks the painting thread.
 */
public class AwtCheckRepaintManager extends RepaintManager {

  private static boolean installed = false;

  // Stacktraces that contain one of these strings will be ignored
  private static String[] ignoredFrames = {
    "java.awt.Component.repaint"
    , "sun.awt.image.ImageWatched$WeakLink.newInfo"
    , "at javax.swing.text.JTextComponent.setText(JTextComponent"
    , "DSFiltergraph$RenderThread.run"

  };

  private Image offscreenBuffer = null;


  public static void install() {
    // The flag is set before the try, so a failed install is never retried.
    if (installed) return;
    installed = true;

    try {
      RepaintManager manager = null;
      // jx.pseudograyscale wins over jx.awtedt.check; with neither set, the current manager stays.
      if (Boolean.getBoolean("jx.pseudograyscale")) {
        manager = new AwtCheckRepaintManager();
      } else if (Boolean.getBoolean("jx.awtedt.check")) {
        // we have to install our own repaintmanager
        manager = new RepaintManager() {
          public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
            super.addDirtyRegion(component, x, y, w, h);
            // The property is read again on each call, so clearing it later turns the check off.
            if (Boolean.getBoolean("jx.awtedt.check")) {
              if (component != null) {
                if (!component.isDisplayable()) return; // skip components that aren't displayable
                // This manager only checks calls made off the event dispatch thread.
                if (!SwingUtilities.isEventDispatchThread()) {
                  if (!isRepaintCall()) {
                    EventDispatchChecker.checkEventDispatchThread();
                  }
                }
              }
            }
          }

        };
      }
      if (manager != null) {
        RepaintManager.setCurrentManager(manager);
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  private static boolean isRepaintCall() {
    String strace = SystemCheck.currentStackTrace();
    // A plain substring test on the whole trace text, so a frame that merely contains one of these
    // strings also matches.
    for (int i = 0; i != ignoredFrames.length; i++) {
      if (strace.indexOf(ignoredFrames[i]) != -1) return true;
    }
    return isCalledFromRepaintChain();
  }
  
  /*
   * Walks the stack from the outermost frame inwards: true if a repaint of
   * java.awt.Component or javax.swing.JComponent is reached before any other
   * java.awt or javax.swing frame.
   */
  private static boolean isCalledFromRepaintChain() {
	    RuntimeException rte = new RuntimeException();
	    boolean calledByRepaint = false;
	    boolean calledByJava = false;
	    rte.fillInStackTrace();
	    StackTraceElement[] trace = rte.getStackTrace();

	    // The bound a > 2 skips trace[0] and trace[1], the frames of this method and of
	    // isRepaintCall.
	    for (int a=trace.length;a>2;a--) {
	    	String content = trace[a - 1].toString();
		    calledByRepaint = (content.startsWith("java.awt.Component.repaint(") 
		                       || content.startsWith("javax.swing.JComponent.repaint("));
		    if (calledByRepaint) return true;
		    calledByJava = (content.startsWith("java.awt.") || content.startsWith("javax.swing."));
		    if (calledByJava) return false;
	    }
	    return calledByRepaint;
	  }


  public static void applyNoInitProperty() {
    // jx.awtedt.check can assume the property values
    //  false (the default), true, and noinit
    //
    // if the value is noinit, it is set to true, but no repaintmanager
    // is set
    if ("noinit".equalsIgnoreCase(System.getProperty("jx.awtedt.check", ""))) {
      System.setProperty("jx.awtedt.check", "true");
    }
  }

  public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
    super.addDirtyRegion(component, x, y, w, h);
    if (Boolean.getBoolean("jx.awtedt.check")) {
      if (component != null) {
        if (!component.isDisplayable()) return; // skip components that aren't displayable
        // Unlike the manager built in install(), this one does not test the thread before calling
        // the checker.
        if (!isRepaintCall()) {
          EventDispatchChecker.checkEventDispatchThread();
        }
      }
    }

  }
  
  public Image getOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
    // Made once and reused: a 3000x800 request gives 3000x1024, and later calls get that same
    // image whatever size they propose.
    if(offscreenBuffer == null) {
      // create one gray scale buffer of at least 2400x1024 and reuse it
      proposedWidth = Math.max(proposedWidth, 2400);
      proposedHeight = Math.max(proposedHeight, 1024);
      offscreenBuffer = new BufferedImage(proposedWidth, proposedHeight, BufferedImage.TYPE_USHORT_GRAY);
    }
    return offscreenBuffer;
  }


  public Image getVolatileOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
    return null;
  }

  public static void main(String[] args) throws InterruptedException, InvocationTargetException {

      RepaintManager.setCurrentManager(new AwtCheckRepaintManager());


      SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
              JFileChooser chooser = new JFileChooser();
              // The dialog's return value becomes the exit status.
              System.exit(chooser.showOpenDialog(null));
          }
      });
  }

}
