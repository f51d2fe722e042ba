/*
 * Builds the text module manager dialog as a modal or ownerless Swing window whose components are
 * created lazily by their getters on first use. Each constructor calls initialize, which sets the
 * content pane and so pulls the whole chain of getters that build and place every component once.
 * The protected getters hand the same instances to other code in the package, such as the
 * controller that main creates, while this class itself only lays out widgets and attaches no
 * listeners or data.
 */
package com.fenvonor.jiveX.tools.result.textModule;

import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.tools.swing.combo.VisusJComboBox;
import com.fenvonor.tools.swing.views.VisusButton;
import com.fenvonor.tools.swing.views.label.VisusLabel;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

/**
 * This is the TextModuleManager class.<br>
 *
 */
public class TextModuleManager extends VisusJDialog
{
 private static final long serialVersionUID = 863728048413897014L;
 //Graphische Objekte
 private VisusJPanel jContentPane = null;
 private VisusJPanel plBottom = null;
 private VisusJPanel plMain = null;
 private JComboBox cbType = null;
 private VisusLabel lbModuleName = null;
 private VisusLabel lbType = null;
 private VisusLabel lbStatus = null;
 private VisusButton btSave = null;
 private VisusButton btCancel = null;
 private VisusButton btMoveUp = null;
 private VisusButton btDelete = null;
 private VisusButton btMoveDown = null;
 private JSeparator sepBottom = null;
 private JScrollPane spTextModules = null;
 private JList liTextModules = null;
 private JCheckBox chkSortByName = null;
 /**
  * @return the spTextModules
  */
 private JScrollPane getSpTextModules()
 {
  // The null check makes later calls return the same scroll pane, so the list is wrapped and added
  // to the panel only once.
  if(spTextModules==null){
   spTextModules=new JScrollPane();
   spTextModules.setViewportView(getLiTextModules());
  }
  return spTextModules;
 }
 /**
  * @return the liTextModules
  */
 protected JList getLiTextModules()
 {
  if(liTextModules==null){
   liTextModules=new JList();
   // At most one text module can be selected in the list at a time.
   liTextModules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }
  return liTextModules;
 }
 /**
  * @return the chkSortByName
  */
 protected JCheckBox getChkSortByName()
 {
  if (chkSortByName==null) {
    chkSortByName=new JCheckBox("Sort textmodules by name");
    chkSortByName.setName("chkSortByName");
  }
  return chkSortByName;
 }
 /**
  * @param args instance for testing the dialog
  */
 public static void main(String[] args) {
  // The property is set before the controller is created, so any code that reads it through
  // System.getProperty during setup sees "true".
  System.setProperty("isDemo","true");
  TextModuleManagerCtrl controller=new TextModuleManagerCtrl();
  controller.openTextModuleManager();
 }
 /**
  * @return cbType
  */
 protected JComboBox getCbType() {
  if (cbType == null){
   // Created as VisusJComboBox but handed out as a plain JComboBox; it starts empty, since nothing
   // in this class adds items.
   cbType=new VisusJComboBox();
  }
  return cbType;
 }
 /**
  * @return lbStatus
  */
 protected VisusLabel getLbStatus() {
  // Unlike the other getters this one builds nothing: it returns null until getPlMain has run,
  // which initialize ensures in both constructors.
  return lbStatus;
 }
 /**
  * @return sepBottom
  */
 private JSeparator getSepBottom() {
  if (sepBottom == null) {
   sepBottom = new JSeparator();
  }
  return sepBottom;
 }
 /**
  * @return btMoveUp
  */
 protected VisusButton getBtMoveUp() {
  if (btMoveUp==null){
   btMoveUp=new VisusButton();
   btMoveUp.setName("cmdMoveUp");
   btMoveUp.setText("Hoch");
  }
  return btMoveUp;
 }
 /**
  * @return btDelete
  */
 protected VisusButton getBtDelete() {
  if (btDelete==null){
   btDelete=new VisusButton();
   btDelete.setName("cmdDelete");
   btDelete.setText("Löschen");
  }
  return btDelete;
 }
 /**
  * @return btMoveDown
  */
 protected VisusButton getBtMoveDown() {
  if (btMoveDown==null){
   btMoveDown=new VisusButton();
   btMoveDown.setName("cmdMoveDown");
   btMoveDown.setText("Runter");
  }
  return btMoveDown;
 }
 /**
  * Create a new textModuleManager dialog.
  */
 public TextModuleManager()
 {
 	// initialize must follow super, because it sets the content pane on the dialog that super has
 	// just created.
 	super();
 	initialize();
 }
 /**
  * Create a new textModuleManager dialog.
  * @param owner parent object
  */
 public TextModuleManager(JFrame owner){
	 	// The second argument makes the dialog modal, so making it visible blocks input to the
	 	// owner frame until it is closed.
	 	super(owner, true);
	 	initialize();
 }
 /**
  * This method initializes this
  *
  */
 private void initialize()
 {
  setHasUIScalingAdapter(true);
  // Asking for the content pane runs getJContentPane, then getPlMain and getPlBottom, and through
  // them every component getter.
  setContentPane(getJContentPane());
  setTitle("TextModule Manager");
 }
 /**
  * This method initializes plBottom
  *
  * @return plBottom
  */
 private VisusJPanel getPlBottom()
 {
  if(plBottom==null){
   CezanneFlowLayout flowLayout=new CezanneFlowLayout();
   // With right alignment and Save added before Cancel, the two buttons sit at the right edge with
   // Save left of Cancel.
   flowLayout.setAlignment(FlowLayout.RIGHT);
   plBottom=new VisusJPanel();
   plBottom.setLayout(flowLayout);
   plBottom.add(getBtSave(),null);
   plBottom.add(getBtCancel(),null);
  }
  return plBottom;
 }
 /**
  * btSave Get-Meth.
  *
  * @return btSave
  */
 protected VisusButton getBtSave()
 {
  if(btSave==null){
   btSave=new VisusButton();
   btSave.setText("Speichern");
   btSave.setName("cmdSave");
  }
  return btSave;
 }
 /**
  * btCancel Get-Meth.
  *
  * @return btCancel
  */
 protected VisusButton getBtCancel() {
  if(btCancel==null){
   btCancel=new VisusButton();
   btCancel.setText("Abbruch");
   btCancel.setName("cmdCancel");
  }
  return btCancel;
 }
 /**
  * This method initializes plMain
  *
  * @return plMain
  */
 private VisusJPanel getPlMain()
 {
  // The grid uses three columns and eight rows: type label and combo in row 0, module name label
  // in row 1, the list in rows 2 to 4 with the buttons beside it, then status, checkbox and
  // separator in rows 5 to 7.
  if(plMain==null){
   GridBagConstraints spTextModulesConstraints=new GridBagConstraints();
   spTextModulesConstraints.fill=GridBagConstraints.BOTH;
   spTextModulesConstraints.gridy=2;
   spTextModulesConstraints.weightx=1.0;
   spTextModulesConstraints.weighty=1.0;
   spTextModulesConstraints.gridwidth=2;
   // The list spans columns 0 and 1 and rows 2 to 4, so its height matches the three buttons
   // stacked in column 2; weights of 1.0 let it take extra space.
   spTextModulesConstraints.gridheight=3;
   spTextModulesConstraints.insets=new Insets(4,4,4,4);
   spTextModulesConstraints.gridx=0;
   GridBagConstraints btMoveDownConstraints=new GridBagConstraints();
   btMoveDownConstraints.gridx=2;
   btMoveDownConstraints.insets=new Insets(4,4,4,4);
   btMoveDownConstraints.anchor=GridBagConstraints.NORTHWEST;
   btMoveDownConstraints.fill=GridBagConstraints.HORIZONTAL;
   btMoveDownConstraints.gridy=3;
   GridBagConstraints btDeleteConstraints=new GridBagConstraints();
   btDeleteConstraints.gridx=2;
   btDeleteConstraints.insets=new Insets(4,4,4,4);
   btDeleteConstraints.anchor=GridBagConstraints.NORTHWEST;
   btDeleteConstraints.fill=GridBagConstraints.HORIZONTAL;
   btDeleteConstraints.gridy=4;
   GridBagConstraints btMoveUpConstraints=new GridBagConstraints();
   btMoveUpConstraints.gridx=2;
   btMoveUpConstraints.insets=new Insets(4,4,4,4);
   btMoveUpConstraints.anchor=GridBagConstraints.NORTHWEST;
   btMoveUpConstraints.fill=GridBagConstraints.HORIZONTAL;
   // The buttons are placed by gridy, not by the order they are added: Move up in row 2, Move down
   // in row 3, Delete in row 4.
   btMoveUpConstraints.gridy=2;
   GridBagConstraints lbStatusConstraints=new GridBagConstraints();
   lbStatusConstraints.gridx=0;
   lbStatusConstraints.insets=new Insets(4,4,4,4);
   lbStatusConstraints.fill=GridBagConstraints.HORIZONTAL;
   lbStatusConstraints.gridwidth=3;
   lbStatusConstraints.anchor=GridBagConstraints.WEST;
   lbStatusConstraints.gridy=5;
   GridBagConstraints chkSortByNameConstraints=new GridBagConstraints();
   chkSortByNameConstraints.gridx=0;
   chkSortByNameConstraints.insets=new Insets(4,4,4,4);
   chkSortByNameConstraints.fill=GridBagConstraints.HORIZONTAL;
   chkSortByNameConstraints.gridwidth=3;
   chkSortByNameConstraints.anchor=GridBagConstraints.WEST;
   chkSortByNameConstraints.gridy=6;
   GridBagConstraints sepBottomConstraints=new GridBagConstraints();
   sepBottomConstraints.gridx=0;
   sepBottomConstraints.gridwidth=3;
   sepBottomConstraints.insets=new Insets(4,4,4,4);
   // The separator also has weighty 1.0, so extra height is shared between the list rows and this
   // last row instead of all going to the list.
   sepBottomConstraints.weighty=1.0;
   sepBottomConstraints.fill=GridBagConstraints.HORIZONTAL;
   sepBottomConstraints.anchor=GridBagConstraints.NORTHWEST;
   sepBottomConstraints.gridy=7;
   // The status label is built only here, not in its getter, so it exists only after plMain is
   // built.
   lbStatus=new VisusLabel();
   lbStatus.setText("Status");
   lbStatus.setName("message.none");
   // GridBagLayout works from the preferred size, so the row is 19 pixels high; the horizontal
   // fill still stretches the width to the three-column cell.
   lbStatus.setMinimumSize(new Dimension(37,19));
   lbStatus.setPreferredSize(new Dimension(37,19));
   lbStatus.setMaximumSize(new Dimension(37,19));
   GridBagConstraints cbTypeConstraints=new GridBagConstraints();
   cbTypeConstraints.fill=GridBagConstraints.HORIZONTAL;
   cbTypeConstraints.gridwidth=1;
   cbTypeConstraints.gridy=0;
   cbTypeConstraints.weightx=1.0;
   cbTypeConstraints.insets=new Insets(4,4,4,4);
   cbTypeConstraints.anchor=GridBagConstraints.WEST;
   // The combo sits in column 1 next to the label in column 0, and its weightx of 1.0 gives it the
   // spare width of that row.
   cbTypeConstraints.gridx=1;
   GridBagConstraints lbTypeConstraints=new GridBagConstraints();
   lbTypeConstraints.gridx=0;
   lbTypeConstraints.insets=new Insets(4,4,4,4);
   lbTypeConstraints.anchor=GridBagConstraints.WEST;
   lbTypeConstraints.gridy=0;
   lbType=new VisusLabel();
   lbType.setText("Typ");
   lbType.setName("label.type");
   GridBagConstraints lbModuleNameConstraints=new GridBagConstraints();
   lbModuleNameConstraints.gridx=0;
   lbModuleNameConstraints.fill=GridBagConstraints.HORIZONTAL;
   lbModuleNameConstraints.gridwidth=2;
   lbModuleNameConstraints.insets=new Insets(4,4,4,4);
   lbModuleNameConstraints.anchor=GridBagConstraints.WEST;
   lbModuleNameConstraints.gridy=1;
   lbModuleName=new VisusLabel();
   lbModuleName.setText("Modulname");
   lbModuleName.setName("label.moduleName");
   plMain=new VisusJPanel();
   plMain.setLayout(new CezanneGridBagLayout());
   // The same 350 by 100 size is set as preferred and minimum, so the layout will not shrink the
   // panel below it.
   plMain.setPreferredSize(new Dimension(350,100));
   plMain.setMinimumSize(new Dimension(350,100));
   plMain.add(lbType,lbTypeConstraints);
   plMain.add(getCbType(),cbTypeConstraints);
   plMain.add(lbModuleName,lbModuleNameConstraints);
   plMain.add(getSpTextModules(),spTextModulesConstraints);
   plMain.add(getBtMoveUp(),btMoveUpConstraints);
   plMain.add(getBtMoveDown(),btMoveDownConstraints);
   plMain.add(getBtDelete(),btDeleteConstraints);
   plMain.add(lbStatus,lbStatusConstraints);
   plMain.add(getChkSortByName(),chkSortByNameConstraints);
   plMain.add(getSepBottom(),sepBottomConstraints);
  }
  return plMain;
 }
 /**
  * This method initializes jContentPane
  *
  * @return jContentPane
  */
 private VisusJPanel getJContentPane()
 {
  if(jContentPane==null){
   jContentPane=new VisusJPanel();
   jContentPane.setLayout(new CezanneBorderLayout());
   // The whole dialog asks for 350 by 300; the button bar in the south takes its preferred height
   // and the centre panel gets the rest.
   Dimension size=new Dimension(350,300);
   jContentPane.setPreferredSize(size);
   jContentPane.setMinimumSize(size);
   jContentPane.add(getPlMain(),BorderLayout.CENTER);
   jContentPane.add(getPlBottom(),BorderLayout.SOUTH);
  }
  return jContentPane;
 }
}
