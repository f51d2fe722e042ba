package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.event.events.RVEventResult;
import com.fenvonor.jiveX.tools.event.factory.RVEventFactoryResult;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.result.ResultConfigBean;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleInterface;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleProvider;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleProviderConfig;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.swing.models.actionbag.ActionBagException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

/**
 * The model controls the actions to the result editor.
 */
public class ResultEditorModel {
	
	/**
	 * Constant for the editor kit's font size. The font size zoom itself is held in
	 * fontSizeModifier.
	 */
	public static final int EDITORKIT_FONTSIZE_MODIFIER = 5;
	
	/** all used text modules within this document session, hold after loading the module */
	private List usedTextModules = null;
	/** use this server to get all text modules */
    private String loginServerName = null;
    /** the user name, needed to get the text moduls */
    private String userName = null;
    /** the user group need to load the user speciffic modules */
    private String userGroupName = null;
    /** hold the right information for use in this context */
    private String userRights = null;
    /** the document to edit */
    private StyledDocument document;
    private ResultEditor resultEditor;
    /** hold some config datas for this usersession */
    private ResultConfigBean resultConfigBean;
    /** default fontSize modifier is -2, which reduces the font size by 2 */
    private int fontSizeModifier = Integer.getInteger("jx.result.fontSizeModifier",-2).intValue();
    /** do i use standard or new text modules ? */
    private TextModuleProviderConfig textModuleProviderConfig;
    
    private Logger logger;
    /**
     * the MVA holds all actions for this ResultEditor
     */
    private ModelViewAccess modelViewAccess; 

	/**
	 * The order matters. initActions registers into modelViewAccess, so that must be fetched
	 * first. The text module config defaults to the standard type until
	 * setTextModuleProviderConfig replaces it.
	 */
	public ResultEditorModel (ResultEditor resultEditor, ResultConfigBean resultConfigBean, Logger logger) throws Exception {
		modelViewAccess = ResourceManager.getModelViewAccess(ModelViewAccessGroups.RESULT_EDITOR, false);
		
		this.resultEditor = resultEditor;
		this.resultConfigBean = resultConfigBean;
		this.logger = logger;
		
		// An ActionBagException here propagates out of the constructor, so no model exists if any
		// action fails to register.
		initActions();

		setTextModuleProviderConfig(
				new TextModuleProviderConfig("RESULT_EDITOR_TYPE_STANDARD"));
	}
	
	/**
	 * get the document to edit
	 * @return StyledDocument if not set NULL has been retuned.
	 */
	public StyledDocument getDocument() {
		return document;
	}

	public void setDocument(StyledDocument document) {
		this.document = document;
	}

	/**
	 * After this, every registered action that calls resultEditor meets a null field when fired.
	 * setFontSizeModifier then only stores the value.
	 */
	public void destroy() {
		resultEditor = null;
	}

	/**
	 * Get all modules, for a session this should be a constant.
	 * @return if not set an empty list will be returned
	 */
	public List getUsedTextModules() {
		// Created lazily and never null. The same list instance is returned on every call, so
		// callers holding it see later clears and refills.
		if (usedTextModules == null) {
			usedTextModules = new ArrayList();
		}
		return usedTextModules;
	}

	/**
	 * resultEditor register the actions, to have central and reather static actions to use in popup and menu.
	 * use the modelViewAccess to exchange data beetween this and the action.
	 * @throws ActionBagException if an action cannot be registered to the mva
	 */
	void initActions() throws ActionBagException {
		
		/** some names for menus and panels and popups */
		String[] dummyActions = new String[] {
				"MENU_RESULT",
				"MENU_INSERT",
				"MENU_FORMAT",
				"MENU_TEXTMODULE",
				"MENU_EDIT"
		};
		// These actions override nothing. They only carry a name for menus and popups to look up.
		for (int n = 0; n < dummyActions.length; n++) {
			modelViewAccess.addAction(new VisusAction(dummyActions[n]) {
			});
		}
		
		// The actions read resultEditor when fired, not when registered.
		modelViewAccess.addAction(new VisusAction("CMD_PRINT") {
			public void actionPerformed (ActionEvent e) {
				try {
					resultEditor.cmdPrint(e);
				} catch (BadLocationException ex) {
					// A print failure is only logged, and the action returns normally.
					logger.error(ex, ex);
				}
			}
		});

		modelViewAccess.addAction(new VisusAction("CMD_CUT") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdCut(e);
			}
		});

		modelViewAccess.addAction(new VisusAction("CMD_COPY") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdCopy(e);
			}
		});
		
		modelViewAccess.addAction(new VisusAction("CMD_PASTE") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdPaste(e);
			}
		});

		modelViewAccess.addAction(new VisusAction("CMD_LEFT") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdAlignLeft(e);
			}
		});
		
		modelViewAccess.addAction(new VisusAction("CMD_CENTERED") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdAlignCenter(e);
			}
		});
		
		modelViewAccess.addAction(new VisusAction("CMD_RIGHT") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdAlignRight(e);
			}
		});
		
		// Save does not call the editor. It dispatches a save-result event with the editor as
		// source, and the receiver of that event does the saving.
		modelViewAccess.addAction(new VisusAction("CMD_SAVE") {
			public void actionPerformed (ActionEvent e) {
				RVEventResult saveResult = RVEventFactoryResult.createSaveResult();
				saveResult.setSource(resultEditor);
				RVEventManagerAccess.sendEvent(saveResult);
			}
		});

		modelViewAccess.addAction(new VisusAction("CMD_UNDO") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdUndo(e);
			}
		});
		
		modelViewAccess.addAction(new VisusAction("CMD_REDO") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdRedo(e);
			}
		});

		modelViewAccess.addAction(new VisusAction("CMD_SELECTALL") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdSelectAll(e);
			}
		});

		modelViewAccess.addAction(new VisusAction("CMD_BOLD") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdBold(e);
			}
		});
		
		modelViewAccess.addAction(new VisusAction("CMD_ITALIC") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdItalic(e);
			}
		});

		modelViewAccess.addAction(new VisusAction("CMD_UNDERLINED") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdUnderlined(e);
			}
		});

		modelViewAccess.addAction(new VisusAction("CMD_PATIENTNAME") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdInsertPatientsName();
			}
		});

		modelViewAccess.addAction(new VisusAction("CMD_PATIENTBRITHDATE") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdInsertPatientsBirthdate();
			}
		});

		modelViewAccess.addAction(new VisusAction("CMD_STUDYDESCRIPTION") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdInsertStudyDescription();
			}
		});

		modelViewAccess.addAction(new VisusAction("CMD_CURRENTDATE") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdInsertDate();
			}
		});
		
		modelViewAccess.addAction(new VisusAction("CMD_TEXTMODULE_SAVE") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdTextModuleSave(e);
			}
		});

		modelViewAccess.addAction(new VisusAction("CMD_TEXTMODULE_MANAGE") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdTextModuleManage(e);
			}
		});
		
		modelViewAccess.addAction(new VisusAction("CMD_TEXTMODULE_UPDATE") {
			public void actionPerformed (ActionEvent e) {
				resultEditor.cmdTextModuleUpdate(e);
			}
		});
		modelViewAccess.addAction(new VisusAction("CMD_FONTSIZECHANGED") {
			public void actionPerformed (ActionEvent e) {
				try {
			    	// The source must be a JComboBox holding String items, or a ClassCastException
			    	// escapes. Only NumberFormatException is caught. For example, "12" gives 12,
			    	// while " 12", "12pt" or no selection (null) are logged and ignored.
			    	JComboBox b = (JComboBox) e.getSource();
			        String fontSize = (String) b.getSelectedItem();
			        int intSize = Integer.parseInt(fontSize, 10);
					resultEditor.changeFontSize(intSize);
				} catch (NumberFormatException exp) {
					logger.warn("Wrong input", exp);
				}
			}
		});
		modelViewAccess.addAction(new VisusAction("CMD_FONTNAMECHANGED") {
			public void actionPerformed (ActionEvent e) {
		    	// The selected name is passed on unchecked and may be null when nothing is
		    	// selected.
		    	JComboBox b = (JComboBox) e.getSource();
		        String fontName = (String) b.getSelectedItem();
				resultEditor.changeFontStyle(fontName);
			}
		});

	}
	
	protected void initUsedTextModules (boolean cached) {
		// The list is cleared and refilled in place, so references obtained earlier stay valid. If
		// loading throws, the list is left empty. The server, user and group names are passed as
		// they are, even when still null, so set them before calling.
		usedTextModules = getUsedTextModules();
		usedTextModules.clear();
		
		// fill the usedTextModules with all important documents
		TextModuleInterface moduleInterface =
			TextModuleProvider.getTextModulInterface(loginServerName, getTextModuleProviderConfig());
		List modules =
			moduleInterface.getTextModules(getUserName(), getUserGroupName(), cached);
		usedTextModules.addAll(modules);
	}

	public int getFontSizeModifier() {
		return fontSizeModifier;
	}

	/**
	 * The value is always stored. The zoom is applied immediately only when both a document and
	 * the editor are present.
	 */
	public void setFontSizeModifier(int fontSizeModifier) {
		this.fontSizeModifier = fontSizeModifier;
		if (this.document != null && this.resultEditor != null) {
			resultEditor.applyFontSizeZoom(fontSizeModifier);
		}
	}


	public String getLoginServerName() {
		return loginServerName;
	}

	public void setLoginServerName(String loginServerName) {
		this.loginServerName = loginServerName;
	}

	public String getUserGroupName() {
		return userGroupName;
	}

	public void setUserGroupName(String userGroupName) {
		this.userGroupName = userGroupName;
	}

	public String getUserRights() {
		return userRights;
	}

	public void setUserRights(String userRights) {
		this.userRights = userRights;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public ResultConfigBean getResultConfigBean() {
		return resultConfigBean;
	}

	public void setResultConfigBean(ResultConfigBean resultConfigBean) {
		this.resultConfigBean = resultConfigBean;
	}

	public TextModuleProviderConfig getTextModuleProviderConfig() {
		return textModuleProviderConfig;
	}

	/**
	 * The config is read on each initUsedTextModules call, so a change takes effect with the next
	 * load.
	 */
	public void setTextModuleProviderConfig(TextModuleProviderConfig textModuleProviderConfig) {
		this.textModuleProviderConfig = textModuleProviderConfig;
	}

	/**
	 * @return the modelViewAccess
	 */
	public ModelViewAccess getModelViewAccess() {
		return modelViewAccess;
	}

	/**
	 * @param modelViewAccess the modelViewAccess to set
	 */
	public void setModelViewAccess(ModelViewAccess modelViewAccess) {
		this.modelViewAccess = modelViewAccess;
	}


	
}
