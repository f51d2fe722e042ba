package com.fenvonor.tools.swing.guitest;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.NameStack;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

/**
 * 
 * Identify and set Swing components so they are recognized by GUI tests.
 * 
 * The current {@link NameStack} context is used as prefix of the generated names.
 **/
public class GuiTestID {

	/**
	 * Warnings from this class go to the "jx.gui.guitest" logger, including those for null names
	 * and unnamed components.
	 */
	private static Logger logger = LoggerFactory.getInstance( "jx.gui.guitest" );

    /**
     * set a button ID
     * the ID starts with a prefix depending on the button type, like Btn_ or Item_.
     * after the prefix the context ID of the given name is appended.
     * @param button the button where to set the name.
     * @param localname the resource id.
     */
    public static void setButtonID( final AbstractButton button, final String localname ) {
       //check the type
       String prefix = "";
       // JMenu, JRadioButtonMenuItem and JCheckBoxMenuItem all extend JMenuItem, so they must be
       // tested inside this branch before the plain "Item_" fallback. Menu items are never
       // JToggleButtons, so the branch order does not change their prefix.
       if ( button instanceof JMenuItem ) {
         if ( button instanceof JMenu ) {
           prefix = "Menu_";
         }
         else if ( button instanceof javax.swing.JRadioButtonMenuItem ) {
           prefix = "RadioItem_";
         }
         else if ( button instanceof javax.swing.JCheckBoxMenuItem ) {
           prefix = "CheckItem_";
         }
         else {
           prefix = "Item_";
         }
       }
       else if ( button instanceof JToggleButton ) {
         // JRadioButton and JCheckBox are JToggleButton subclasses; any other toggle button gets
         // "ToggleBtn_".
         if ( button instanceof JRadioButton ) {
           prefix = "RadioBtn_";
         }
         else if ( button instanceof JCheckBox ) {
           prefix = "CheckBtn_";
         }
         else {
           prefix = "ToggleBtn_";
         }
       }
       else {
            prefix = "Btn_";
       }
      

       // With context "Main" and localname "CMD_SAVE_FILE", a JButton gets the name
       // "Btn_Main.SaveFile".
       button.setName( prefix + getContextID(localname) );
    }


    /**
     * Set a component ID.
     * The prefix of the ID depends on the type of the component. It is followed by a readable
     * form of the given string, in which words separated by '_' or '.' are joined with capital
     * initials and a leading 'CMD_' is removed.
     * @param comp The component to be identified.
     * @param localname The original string used as ID.
     * @see #setComponentID(JComponent,String,String)
     */
    public static void setComponentID( Component comp, String localname ) {
    	// Only the first matching type applies, so buttons, including menus and menu items, always
    	// get the button prefixes. setTabID is never chosen here and must be called directly.
    	if( comp instanceof AbstractButton ) {
    		setButtonID( (AbstractButton) comp, localname );
    	}
    	else if ( comp instanceof JLabel ) {
    		setLabelID( (JLabel) comp, localname );
    	}
    	else if ( comp instanceof JFileChooser ) {
    		setJFileChooserID( (JFileChooser) comp, localname );
    	}
    	else if ( comp instanceof JComboBox ) {
    		setJComboBoxID( (JComboBox) comp, localname );
    	}
    	else if ( comp instanceof JPopupMenu ) {
    		setJPopupMenuID( (JPopupMenu) comp, localname );
    	}
    	else if ( comp instanceof JScrollBar ) {
    		setJScrollBarID( (JScrollBar) comp, localname );
    	}
    	else if ( comp instanceof JSlider ) {
    		setJSliderID( (JSlider) comp, localname );
    	}
    	else if ( comp instanceof JTable ) {
    		setJTableID( (JTable) comp, localname );
    	}
    	else if ( comp instanceof JTree ) {
    		setJTreeID( (JTree) comp, localname );
    	}
    	else if ( comp instanceof JProgressBar ) {
    		setJProgressBarID( (JProgressBar) comp, localname );
    	}
    	else if ( comp instanceof JTabbedPane ) {
    		setTabbedPaneID( (JTabbedPane) comp, localname );
    	}
    	else if ( comp instanceof JTextComponent ) {
    		setJTextComponentID( (JTextComponent) comp, localname );
    	}
    	else if ( comp instanceof JList ) {
    		setJListID( (JList)comp, localname );
    	}
    	else if ( comp instanceof Window ) {
    		setWindowID( (Window) comp, localname );
    	}
    	else {
    		// Any component matching none of the types above, e.g. a plain JPanel, gets
    		// "Component_".
    		comp.setName( "Component_" + getContextID(localname) );
    	}
    }

    /**
     * Set a component ID.
     * The ID is constructed as prefix_localname where localname is a readable form of the given
     * string, in which words separated by '_' or '.' are joined with capital initials and a
     * leading 'CMD_' is removed.
     * @param comp The component to be identified.
     * @param prefix The prefix used for the component ID.
     * @param localname The original string used as ID.
     * @see #setButtonID
     */
    public static void setComponentID( JComponent comp, String prefix, String localname ) {
        
        // The caller passes the prefix without "_"; this method adds it. Prefix "Pnl" and
        // localname "OK" give "Pnl_OK" when the context is empty.
        comp.setName( prefix + "_" + getContextID(localname));
    }
    
    /**
     * set a label's ID
     * the ID starts with the prefix Lbl_, followed by the context ID of the given name.
     * @param comp the textlabel where to set the name.
     * @param localname the resource id.
     */
    public static void setLabelID( final JLabel comp, final String localname ) {
       String prefix = "Lbl_";

       comp.setName( prefix + getContextID(localname) );
    }

    /**
     * set a window's ID
     * the ID starts with Frm_ for frames, Dlg_ for dialogs and Win_ otherwise,
     * followed by the context ID of the given name.
     * @param window the window where to set the name.
     * @param localname the resource id.
     */
    public static void setWindowID( final Window window, final String localname ) {
       //check the type
       String prefix = "Win_";
       // JFrame is a Frame and JDialog is a Dialog; other windows, such as JWindow, keep "Win_".
       if ( window instanceof Frame ) {
           prefix = "Frm_";
       }
       else if ( window instanceof Dialog ) {
           prefix = "Dlg_";
       }

       window.setName( prefix + getContextID(localname) );
    }

    /**
     * Set file chooser ID
     * @param jfilechooser file chooser to set id
     * @param localname name to set
     */
    public static void setJFileChooserID( final JFileChooser jfilechooser, final String localname ) {
        String prefix = "FC_";
        jfilechooser.setName( prefix + getContextID(localname) );
    }

    /**
     * Set combox ID
     * @param jComboBox the combo box to set the id
     * @param localname the name of the id
     */
    public static void setJComboBoxID( final JComboBox jComboBox, final String localname ) {
        String prefix = "Combo_";
        jComboBox.setName( prefix + getContextID(localname) );
    }

    /**
     * Set ID for a popup menu
     * @param jpopupmenu the popup menu to set the id on
     * @param localname the ID
     */
    public static void setJPopupMenuID( final JPopupMenu jpopupmenu, final String localname ) {
        String prefix = "Popup_";
        jpopupmenu.setName( prefix + getContextID(localname) );
    }

    /**
     * Set the GUI Test ID on a JScrollBar 
     * @param jScrollBar the scroll bar
     * @param localname the name of the ID
     */
    public static void setJScrollBarID( final JScrollBar jScrollBar, final String localname ) {
        String prefix = "SB_";
        jScrollBar.setName( prefix + getContextID(localname) );
    }

    /**
     * Set the GUI Test ID on a JSlider
     * @param jSlider the slider to set the id
     * @param localname the name
     */
    public static void setJSliderID( final JSlider jSlider, final String localname ) {
        String prefix = "SL_";
        jSlider.setName( prefix + getContextID(localname) );
    }

    /**
     * Set table ID
     * @param jTable the table to set the id of
     * @param localname the name to set
     */
    public static void setJTableID( final JTable jTable, final String localname ) {
        String prefix = "Table_";
        jTable.setName( prefix + getContextID(localname) );
    }

    /**
     * Set tree id
     * @param jTree the tree to set the ID on
     * @param localname the name of the id
     */
    public static void setJTreeID( final JTree jTree, final String localname ) {
        String prefix = "Tree_";
        jTree.setName( prefix + getContextID(localname) );
    }

    /**
     * Set progress bar ID
     * @param jProgressBar the progress bar to set the ID on
     * @param localname the name of the id
     */
    public static void setJProgressBarID( final JProgressBar jProgressBar, final String localname ) {
        String prefix = "Progress_";
        jProgressBar.setName( prefix + getContextID(localname) );
    }
    
    /**
     * Set tab ID.
     * May be used for components displayed within a tabbed pane.
     * @param comp component to set ID on
     * @param localname name of the ID
     */
    public static void setTabID( final javax.swing.JComponent comp, final String localname ) {
        String prefix = "Tab_";
        comp.setName( prefix + getContextID(localname) );
    }
    
    /**
     * Set tabbed pane ID
     * @param tabbedPane tabbed pane to set ID
     * @param localname name to set
     */
    public static void setTabbedPaneID( final JTabbedPane tabbedPane, final String localname ) {
        String prefix = "TP_";
        tabbedPane.setName( prefix + getContextID(localname) );
    }

    /**
     * set a text component's ID
     * the ID starts with <tt>TF_</tt> for text fields, <tt>TA_</tt> for text areas,
     * <tt>TED_</tt> for editor panes and <tt>JText_</tt> otherwise, followed by the context ID
     * of the given name. If the name is e.g. something like "CMD_THIS_IS_A.TEST" the last part
     * of the ID will be <tt>ThisIsATest</tt>
     * @param jtextcomponent the text component where to set the name.
     * @param localname the resource id.
     */
    public static void setJTextComponentID( final JTextComponent jtextcomponent, final String localname ) {
        //check the type
        String prefix = "JText_";
        // JTextField subclasses such as JPasswordField and JFormattedTextField also get "TF_".
        // JTextPane, being a JEditorPane, gets "TED_".
        if ( jtextcomponent instanceof JTextField ) {
            prefix = "TF_";
        }
        else if ( jtextcomponent instanceof javax.swing.JTextArea ) {
            prefix = "TA_";
        }
        else if ( jtextcomponent instanceof javax.swing.JEditorPane ) {
            prefix = "TED_";
        }
        
        jtextcomponent.setName( prefix + getContextID(localname) );
    }

    /**
     * Set list ID.
     * @param jList list to set
     * @param localname name to set
     */
    public static void setJListID( final javax.swing.JList jList, final String localname ) {
        String prefix = "List_";
        jList.setName( prefix + getContextID(localname) );
    }

	/**
     * set a Menu or sub menu ID
     * the ID is set the same way as for buttons.
     * @param menu the sub menu where to set the name.
     * @param localname the resource id.
     * @see #setButtonID(AbstractButton,String)
     */
    public static void setMenuID( final JMenuItem menu, final String localname ) {
    	setButtonID( menu, localname );
    }

    /**
     * Prefix the readable version of the given string resource ID with the current context.
     * @param localname The original ID string.
     * @return The current context followed by '.' (if not empty) and the readable name.
     */
    private static String getContextID( final String localname ) {
        // currentName() must not return null, because length() is called on its result. An empty context
        // adds no dot, so "OK" stays "OK" rather than ".OK".
        String ndcPrefix = NameStack.currentName();
        if ( ndcPrefix.length() != 0 ) {
            ndcPrefix += ".";
        }
        // A null localname yields a null readable name, which string concatenation turns into
        // "null". For example, a button with no context gets "Btn_null".
        return ndcPrefix + createHumanReadableName( localname );
    }

    /**
     * Modify the given string resource ID into some more readable version.
     * Strings without '_' and '.' are returned unchanged. Otherwise the string is set to
     * lower case, a leading 'cmd_' is removed and the words separated by '_' or '.' are
     * joined, each starting with a capital letter.
     * @param localname The original ID string.
     * @return The readable name, or null if the given string is null.
     */
    private static String createHumanReadableName( String localname ) {
        String result;

        // A null name is only logged, with a stack trace to locate the caller, and never thrown.
        // The warning is skipped entirely when warn logging is off.
        if( localname == null ){
            if ( logger.warnIsEnabled() ) {
                IllegalArgumentException e = new IllegalArgumentException("null value for localname");
                e.fillInStackTrace();
                logger.warn(e,e);
            }
            result = null;
        } else if ( (localname.indexOf('_') == -1) && (localname.indexOf('.') == -1) ) {
            result = localname;
        }
        else {
            // Lower-casing comes first so that both "CMD_" and "cmd_" prefixes are removed. Only
            // one leading occurrence is stripped: "CMD_CMD_X" gives "CmdX".
            localname = localname.toLowerCase();
            if ( localname.startsWith("cmd_") ) {
                localname = localname.substring(4);
            }
            // The result is never longer than the input, so the input length is a sufficient
            // capacity.
            StringBuffer humanReadableSB = new StringBuffer(localname.length());
            // Separators are not returned as tokens, and runs of them produce no empty tokens.
            // "A__B." gives "AB", and "CMD_" alone gives an empty name.
            StringTokenizer st = new StringTokenizer(localname, "_.", false );
            while ( st.hasMoreTokens() ) {
                String word = st.nextToken();
                if ( (word != null) && (word.length() != 0 ) ) {
                    // Each word keeps its lower-cased rest after the capital, e.g.
                    // "FILE.open_RECENT" becomes "FileOpenRecent".
                    humanReadableSB.append(Character.toUpperCase(word.charAt(0)));
                    humanReadableSB.append(word.substring(1));
                }
            }
            result = humanReadableSB.toString();

        }
        return result;
    }

    /**
     * Log a warning with the given message if the component has no name,
     * unless the system property ensureComponentName.disabled is set.
     * @param comp the component to check
     * @param msg the warning message
     */
    public static void ensureComponentName( final Component comp, final String msg ) {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case. A
        // null component is ignored. The warning carries a stack trace to show where the unnamed
        // component was reached, and nothing is thrown.
        if ( ! Boolean.getBoolean("ensureComponentName.disabled") ) {
            if (  comp != null ) {
              if ( comp.getName() == null ) {
                  Throwable t = new IllegalArgumentException( msg );
                  t.fillInStackTrace();
                  logger.warn(t,t);
              }
            }
        }
    }
}
