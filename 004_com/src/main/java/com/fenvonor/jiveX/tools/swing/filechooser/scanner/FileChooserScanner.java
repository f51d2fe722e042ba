/*
 * Locates the internal parts of a JFileChooser (filter and directory combo boxes, file list,
 * action buttons, view toggle buttons and file pane) so callers can reach and extend them. The
 * constructor stores the chooser and walks its component tree once. It recognises each part by its
 * name, its model's class name, its action listeners' class names or its accessible name. Results
 * are kept in fields and returned by the getters, and any part not found stays null.
 */
package com.fenvonor.jiveX.tools.swing.filechooser.scanner;

import com.fenvonor.jiveX.tools.swing.ComponentWalker;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.JavaRuntimeInfo;

import java.awt.event.ActionListener;
import java.io.File;

import javax.accessibility.AccessibleContext;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * scans for known swing private components
 * of the JFileChooser.<br>
 * <br>
 * This class is useful for enhancing the functionality of the
 * standard swing JFileChooser.<br>
 * <br>
 * Example:<br>
 * <pre>
 * JFileChooser fc = new JFileChooser();
 * new FileChooserScanner(fc);
 * </pre>
 */
public class FileChooserScanner {

    protected static Logger LOG = LoggerFactory.getInstance("jx.client.filechooser");

    private JFileChooser fileChooser;

    /**
     * Each of these fields stays null unless scanComponents matches a component; when several
     * components match, the last one visited wins.
     */
    private JComboBox filterComboBox = null;

    private JComboBox directoryComboBox = null;

    private JList fileList = null;

    private JButton approveButton = null;

    private JButton cancelButton = null;

    private JButton newFolderButton = null;

    private JButton goHomeButton = null;

    private JButton parentButton = null;

    private JToggleButton listViewButton = null;

    private JToggleButton detailsViewButton = null;

    private JComponent filePane = null;

    /**
     * Constructor creates and scans component tree of passed fileChooser.
     */
    public FileChooserScanner(JFileChooser fc) {
        this.fileChooser = fc;
        // Scanning runs only here, so the getters reflect the tree as it was at construction;
        // components added to the chooser later are not picked up.
        scanComponents();
    }

    public JComboBox getFilterComboBox() {
        return filterComboBox;
    }

    public JComboBox getDirectoryComboBox() {
        return directoryComboBox;
    }

    public JList getFileList() {
        return fileList;
    }

    public JButton getApproveButton() {
        return approveButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getNewFolderButton() {
        return newFolderButton;
    }

    public JButton getGoHomeButton() {
        return goHomeButton;
    }

    public JButton getParentButton() {
        return parentButton;
    }

    public JToggleButton getDetailsViewButton() {
        return detailsViewButton;
    }

    public JToggleButton getListViewButton() {
        return listViewButton;
    }

    /**
     * scans the sub components of the file chooser passed in the
     * constructor and remembers the known ones
     */
    private void scanComponents() {
        Object component;
        // The walker is drained by the hasNext/next loop below; each visited component is tested
        // against the type branches in order, and the first matching branch decides.
        ComponentWalker compnwalker = new ComponentWalker(fileChooser);

        /**
         * compare names of toggle buttons with UIManager names
         */
        String listViewName = UIManager.getString("FileChooser.listViewButtonAccessibleName");
        // These names come from the current look and feel's defaults; if a key is absent the
        // string is null and no toggle button can match it, since equals(null) is false.
        String detailsViewName = UIManager.getString("FileChooser.detailsViewButtonAccessibleName");

        // Only when this is true is a list whose model class name contains
        // FilePane$SortableListModel accepted as the file list.
        boolean webStart=JavaRuntimeInfo.isWebStart();

        while (compnwalker.hasNext()) {
            component =  compnwalker.next();

            if (component instanceof JComboBox) {
                JComboBox jcb = (JComboBox) component;
                String name = jcb.getName();
                String model = jcb.getModel().getClass().getName();
                // Matches either on the component name or on a substring of the model class name,
                // so a combo box is found even when it has no name but its model class contains
                // FilterComboBoxModel.
                if ("FileChooser.FilterComboBox".equals(name) ||
                    model.indexOf("FilterComboBoxModel") > -1) {
                    filterComboBox = jcb;
                }else if ("FileChooser.DirectoryComboBox".equals(name) ||
                          model.indexOf("DirectoryComboBoxModel") > -1) {
                    directoryComboBox = jcb;
                }else{
                    LOG.debug(name + ":" + model);
                }
            }else if (component instanceof JList) {
                JList jl = (JList) component;
                String model = jl.getModel().getClass().getName();
                if (model.indexOf("BasicDirectoryModel") > -1 ||
                    (webStart && model.indexOf("FilePane$SortableListModel") > -1)) {
                    fileList = jl;
                }
                else{
                    LOG.info("JList=" + jl + "\n model=" + model);
                }
            }else if (component instanceof JButton) {
                JButton jb=(JButton) component;
                ActionListener listeners[]=jb.getActionListeners();
                String claz;

                // Every listener is checked, so a button is identified by the class-name suffix of
                // any of its actions; for example, a listener of class
                // BasicFileChooserUI$ApproveSelectionAction sets approveButton.
                for(int i=0;i<listeners.length;i++){
                    claz=listeners[i].getClass().getName();
                    if(claz.endsWith("ApproveSelectionAction")){
                        approveButton=jb;
                    }else if(claz.endsWith("CancelSelectionAction")){
                        cancelButton=jb;
                    }else if(claz.endsWith("NewFolderAction")){
                        newFolderButton=jb;
                    }else if(claz.endsWith("GoHomeAction")){
                        goHomeButton=jb;
                    }else if(claz.endsWith("ChangeToParentDirectoryAction")){
                        parentButton=jb;
                    }
                }
            }else if (component instanceof JToggleButton) {
                JToggleButton jtb = (JToggleButton)component;
                AccessibleContext context = jtb.getAccessibleContext();
                // The accessible context or its name can be null; such toggle buttons are logged
                // and skipped rather than compared.
                if (context != null && context.getAccessibleName() != null) {
                    String contextName = context.getAccessibleName();
                    if(contextName.equals(listViewName)){
                        listViewButton=jtb;
                    }else if(contextName.equals(detailsViewName)){
                        detailsViewButton=jtb;
                    }else{
                        LOG.debug("unknown togglebutton " + jtb + " accName=" +contextName);
                    }
                }else{
                    LOG.debug("unknown toggleButton " + jtb);
                }

            }else if(component.getClass().getName().endsWith("FilePane")) {
                // Any component whose class name ends in FilePane is taken as the file pane and
                // cast to JComponent.
                filePane= (JComponent)component;
            }

        }
    }

    public JComponent getFilePane() {
        return filePane;
    }

    /**
     * test method
     */
    public static void main(String[] args)
            throws ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            UnsupportedLookAndFeelException {
        // Sets the Motif look and feel first, so the scan runs against that UI's component tree.
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
        System.out.println("java.version:" + System.getProperty("java.version"));

        JFileChooser jxfc = new JFileChooser();
        jxfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        jxfc.setMultiSelectionEnabled(false);
        jxfc.setSelectedFile(new File(".").getAbsoluteFile());
        // showOpenDialog blocks until the dialog closes, so the dump and the scan below run on the
        // chooser afterwards.
        jxfc.showOpenDialog(null); // show the dialog
        ComponentWalker.dump(jxfc, null, null);

        new FileChooserScanner(jxfc);
    }
}
