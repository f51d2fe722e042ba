/*
 * Holds the state behind a result text editor: its styled document, patient name, study
 * description, header, text-module settings and font size offset. It also registers the editor's
 * menu and command actions in a resource action registry. The constructor stores the command
 * handler, configuration and logger, registers the actions, and then sets a standard editor type.
 * Each action keeps a reference to this editor and reads commandHandler only when it fires, so
 * replacing or clearing the handler changes what every action does. refreshItems rebuilds the
 * shared item list from the text module service, using the current module name, editor type,
 * patient name and description.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.result.ResultConfiguration;
import com.fenvonor.jiveX.tools.result.textModule.ResultEditorType;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleService;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.StyledDocument;

public class ResultEditor {
	public static final int MAX_RECENT_ITEMS = 5;
	
	private List<Object> items = null;
	private StyledDocument document;
    EditorCommands commandHandler;
    private String textModuleName = null;
    private String patientName = null;
    private String studyDescription = null;
    private String header = null;
    private ResultConfiguration resultContext;
    /**
     * Integer.getInteger reads the system property jx.result.fontSizeModifier and gives -2 when
     * the property is absent or is not a valid integer.
     */
    private int fontSizeModifier = Integer.getInteger("jx.result.fontSizeModifier", -2);
    private ResultEditorType textModule;
    Logger logger;
    
    // Resource management
    private ResourceActionRegistry resourceBundle = ResourceManager.getActionRegistry(ResourceKey.RESULT_EDITOR, false);
    
    /**
     * Erzeugt einen neuen TextModule-Manager.
     */
    public ResultEditor(EditorCommands commandDelegate, ResultConfiguration resultConfig, Logger logger) throws Exception {
        this.commandHandler = commandDelegate;
        this.resultContext = resultConfig;
        this.logger = logger;
        
        // createActions can use resourceBundle here because field initializers run before the
        // constructor body, and the default editor type is set only after all actions are
        // registered.
        this.createActions();
        this.setTextModule(new ResultEditorType("RESULT_EDITOR_TYPE_STANDARD"));
    }

    public StyledDocument getDocument() {
        return document;
    }

    public void setDocument(StyledDocument document) {
        this.document = document;
    }

    /**
     * Releases the reference to the command handler.
     */
    public void clearHandler() {
        // Actions call commandHandler without a null check, so any action that fires after this
        // throws a NullPointerException. setFontSizeModifier still stores its value but skips
        // applying it.
        this.commandHandler = null;
    }
    
    public List<Object> getItems() {
        // The list is created on first use, so callers always get a non-null list, and the same
        // instance is returned until refreshItems clears and refills it.
        if (this.items == null) {
            this.items = new ArrayList<Object>();
        }
        return items;
    }

    void createActions() throws ActionBagException {
        // Top-level menus are registered first as MenuAction entries that hold only their key; the
        // commands follow, each under its own resource key.
        String[] menuResources = new String[] {
        		"MENU_RESULT",
				"MENU_INSERT",
				"MENU_FORMAT",
				"MENU_TEXTMODULE",
				"MENU_EDIT",
			};
        for (int i=0;i < menuResources.length;i++) {
        	this.resourceBundle.register(new MenuAction(this, menuResources[i]));
        }
        this.resourceBundle.register(new PrintAction(this, "CMD_PRINT"));
        this.resourceBundle.register(new CutAction(this, "CMD_CUT"));
        this.resourceBundle.register(new CopyAction(this, "CMD_COPY"));
        this.resourceBundle.register(new PasteAction(this, "CMD_PASTE"));
        this.resourceBundle.register(new AlignLeftAction(this, "CMD_LEFT"));
        this.resourceBundle.register(new AlignCenterAction(this, "CMD_CENTERED"));
        this.resourceBundle.register(new AlignRightAction(this, "CMD_RIGHT"));
        this.resourceBundle.register(new SaveAction(this, "CMD_SAVE"));
        this.resourceBundle.register(new UndoAction(this, "CMD_UNDO"));
        this.resourceBundle.register(new RedoAction(this, "CMD_REDO"));
        this.resourceBundle.register(new SelectAllAction(this, "CMD_SELECTALL"));
        
        this.resourceBundle.register(new BoldAction(this, "CMD_BOLD"));
        this.resourceBundle.register(new ItalicAction(this, "CMD_ITALIC"));
        this.resourceBundle.register(new UnderlinedAction(this, "CMD_UNDERLINED"));
        
        this.resourceBundle.register(new PatientNameAction(this, "CMD_PATIENTNAME"));
        this.resourceBundle.register(new PatientBirthDateAction(this, "CMD_PATIENTBRITHDATE"));
        this.resourceBundle.register(new StudyDescriptionAction(this, "CMD_STUDYDESCRIPTION"));

        this.resourceBundle.register(new CurrentDateAction(this, "CMD_CURRENTDATE"));

        this.resourceBundle.register(new TextModuleSaveAction(this, "CMD_TEXTMODULE_SAVE"));
        this.resourceBundle.register(new TextModuleManageAction(this, "CMD_TEXTMODULE_MANAGE"));
        this.resourceBundle.register(new TextModuleUpdateAction(this, "CMD_TEXTMODULE_UPDATE"));

        this.resourceBundle.register(new FontSizeAction(this, "CMD_FONTSIZECHANGED"));
        this.resourceBundle.register(new FontNameAction(this, "CMD_FONTNAMECHANGED"));
    }

	protected void refreshItems(boolean resetCache) {
	// Reusing the same list instance means holders of an earlier getItems() reference see the new
	// contents; because it is cleared first, a failing service call leaves it empty.
	this.items = getItems();
	this.items.clear();
	
	// The service is picked by textModuleName and the editor type; the patient name,
	// getDocumentText() (the studyDescription field) and resetCache are passed through unchanged.
	List<?> list = TextModuleService.getService(this.textModuleName, this.getTextModule()).getTextModules(this.getPatientName(), this.getDocumentText(), resetCache);
    this.items.addAll(list);
    }
    
    public int getFontSizeModifier() {
    	return this.fontSizeModifier;
    }
    
    public void setFontSizeModifier(int size) {
    	try {
			// The size is stored before the null checks, so a value set while no document or
			// handler is attached is kept and returned by getFontSizeModifier; it is applied only
			// when both are present.
			this.fontSizeModifier = size;
	        if (this.document == null) {
	            return;
	        }

	        if (this.commandHandler == null) {
	            return;
	        }

	        this.commandHandler.applyFontSize(size);

		} catch (ActionBagException e) {
			// rethrow returns the same exception object, so the caller receives the original
			// ActionBagException.
			throw rethrow(e);
		}
    }
    
    public String getTextModuleName() {
    	return this.textModuleName;
    }
    
    public void setTextModuleName(String textModuleName) {
    	this.textModuleName = textModuleName;
    }

    public String getDocumentText() {
    	// There is no separate document-text field: this getter and setDocumentText read and write
    	// studyDescription, so the two names always refer to one value.
    	return this.studyDescription;
    }
    
    public void setDocumentText(String documentText) {
    	this.studyDescription = documentText;
    }

    public String getHeader() {
    	return header;
    }    

	public void setHeader(String header) {
		this.header = header;
	}

	public String getPatientName() {
    	return this.patientName;
    }
    
    public void setPatientName(String patientName) {
    	this.patientName = patientName;
    }

    public ResultConfiguration getResultContext() {
		return resultContext;
	}

	public void setResultContext(ResultConfiguration resultContext) {
		this.resultContext = resultContext;
	}

	public ResultEditorType getTextModule() {
		return textModule;
	}

	public void setTextModule(ResultEditorType textModule) {
		this.textModule = textModule;
	}

	public ResourceActionRegistry getResourceBundle() {
		return resourceBundle;
	}

	public void setResourceBundle(ResourceActionRegistry resourceBundle) {
		this.resourceBundle = resourceBundle;
	}

	// Returns the given exception so that the caller can throw it.
	private static ActionBagException rethrow(ActionBagException e) {
		return e;
	}
}
