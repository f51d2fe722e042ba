package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.scaling.UIScalingAdapterForVisusJFrames;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Sample application for the DICOM dump
 *
 */
public class DicomDump extends VisusJFrame implements ActionListener
{

  // ModelViewAccess for jDicomDump module
  private ModelViewAccess ddumpMVA;

  private JDicomDump dump                = null;
  private JFileChooser chooser           = null;
  private boolean dumpArrays             = true;

  public DicomDump(String [] args)
  {
    // Only the first argument is read. Anything other than "noarraydumps", or no argument at all,
    // leaves array dumps enabled.
    if(
      (args.length > 0) &&
      (args[0].equals("noarraydumps"))
    )
    {
      dumpArrays = false;
    }

    setTitle("JDicomDump Testapplication");

    this.addWindowListener(new Closer());

    JButton openBtn = new JButton("Open Dicom File");
    openBtn.setActionCommand("open_dicom_file");
    openBtn.addActionListener(this);

    JButton showBtn = new JButton("Show Dump Dialog");
    showBtn.setActionCommand("show_dicom_dialog");
    showBtn.addActionListener(this);

    // Buttons that switch between English and German
    JButton englishBtn = new JButton("Englisch");
    englishBtn.setActionCommand("lang_english");
    englishBtn.addActionListener(this);
    JButton deutschBtn = new JButton("Deutsch");
    deutschBtn.setActionCommand("lang_deutsch");
    deutschBtn.addActionListener(this);

    // Panel for the language buttons
    JPanel langBtnPanel = new JPanel(new CezanneFlowLayout());
    langBtnPanel.add(englishBtn);
    langBtnPanel.add(deutschBtn);

    // Panel for the other buttons
    JPanel btnPanel = new JPanel(new CezanneFlowLayout());
    btnPanel.add(openBtn);
    btnPanel.add(showBtn);

    // Places the language buttons above the action buttons.
    getContentPane().add("North", langBtnPanel);
    getContentPane().add("South", btnPanel);

    // One chooser is kept for the whole frame, so each Open starts in the directory used last.
    chooser = new JFileChooser();

    // Retrieve the DICOM dump modelViewAccess from the ResourceManager
    ddumpMVA = ResourceManager.getModelViewAccess(ModelViewAccessGroups.DICOMDUMP);

    // Add UI scaling support for this frame
    UIScalingAdapterForVisusJFrames.addUIScalingAdapterForVisusJFramesIfNotExists(this);

    // Sizes the frame to the panels added above, so it must stay after them.
    pack();
  }

  public void actionPerformed(ActionEvent e)
  {
    // These strings must match the action commands set on the buttons in the constructor.
    if(e.getActionCommand().equals("open_dicom_file"))
    {
      // Show the dialog
      int chooserRet = chooser.showOpenDialog(this);

      // On cancel the previous dump is kept, so Show still displays the last opened file.
      if(chooserRet == JFileChooser.APPROVE_OPTION)
      {
        // Create the dump component without showing the dialog
        dump = new JDicomDump(chooser.getSelectedFile().getAbsolutePath(),"Dicom Dump");
        // Set array dump from cmdline
        dump.setEnableArrayDump(dumpArrays);
      }
    }
    else if(e.getActionCommand().equals("show_dicom_dialog"))
    {
      // Show the dump dialog for the selected file
      if(dump == null)
      {
        // If no file has been opened yet, an empty dump is created. It is kept for later Show
        // clicks until an Open replaces it.
        dump = new JDicomDump();
      }

      dump.showDumpDialog(this,dump.getFileName());
    }

    else if(e.getActionCommand().equals("lang_english"))
    {
      // Switch to English
      ddumpMVA.getResourceInterface().setCurrentLocale(Locale.ENGLISH);
    }

    else if(e.getActionCommand().equals("lang_deutsch"))
    {
      // Switch to German
      ddumpMVA.getResourceInterface().setCurrentLocale(Locale.GERMAN);
    }
  }

  public static void main(String [] args)
  {
    new DicomDump(args).show();
  }

  // Inner class for simple exit on window close
  class Closer extends WindowAdapter
  {
    public void windowClosing(WindowEvent e){
      // Closing this window ends the whole JVM.
      System.exit(0);
    }
  }
}
