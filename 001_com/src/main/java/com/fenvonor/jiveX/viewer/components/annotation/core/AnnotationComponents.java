/*
 * Builds one shared set of text annotation template services and hands out dialogs, editors and
 * configurators that all use them. The constructor wires the services in dependency order, ending
 * in controller, which every editor, overlay and configurator receives. createEditor and
 * createOverlay build a fresh TemplateEditingDialog and TextAnnotationInputDialog on each call and
 * point the single rvBridge at the newest dialog. The copying service and template store are built
 * only when the first copy dialog is requested, and are reused afterwards.
 */
package com.fenvonor.jiveX.viewer.components.annotation.core;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.jiveX.client.userservice.UserServiceFactory;
import com.fenvonor.jiveX.general.rmi.jiveresource.RVClientResourceConstants;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.template.editing.AnnotationChanges;
import com.fenvonor.jiveX.viewer.components.annotation.template.editing.TemplateCopyingDialog;
import com.fenvonor.jiveX.viewer.components.annotation.template.editing.TemplateCopyingDialogModel;
import com.fenvonor.jiveX.viewer.components.annotation.template.editing.TemplateEditingDialog;
import com.fenvonor.jiveX.viewer.components.annotation.template.editing.TextAnnotationInputDialog;
import com.fenvonor.jiveX.viewer.components.annotation.template.dialog.DialogPositionAdjuster;
import com.fenvonor.jiveX.viewer.components.annotation.template.dialog.TemplateWarningDialogs;
import com.fenvonor.jiveX.viewer.components.template.TemplateManager;
import com.fenvonor.jiveX.viewer.components.template.persistence.TemplateCopyingService;
import com.fenvonor.jiveX.viewer.components.template.persistence.TemplateFilePathService;
import com.fenvonor.jiveX.viewer.components.template.persistence.TemplateFileReader;
import com.fenvonor.jiveX.viewer.components.template.persistence.TemplateFileWriter;
import com.fenvonor.jiveX.viewer.components.template.persistence.TemplateHistory;
import com.fenvonor.jiveX.viewer.components.template.persistence.TemplatePersistenceService;
import com.fenvonor.jiveX.viewer.components.template.persistence.TemplatePersistenceUtils;
import com.fenvonor.jiveX.viewer.components.template.persistence.TemplateResourceGateway;
import com.fenvonor.jiveX.viewer.components.template.persistence.TemplateStore;
import com.fenvonor.jiveX.viewer.components.template.persistence.UserTemplateService;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.ad.ab.textannotation.TextAnnotationCreationEditor;
import com.fenvonor.jiveX.viewer.components.ad.ab.textannotation.TextAnnotationEditor;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.configurator.ViewerBeanConfigurator;
import com.fenvonor.jiveX.viewer.configurator.handlers.TextAnnotationConfigurator;
import com.fenvonor.jiveX.viewer.configuration.LoginServerConfiguration;
import com.fenvonor.tools.awt.screen.ScreenHelper;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Window;

public class AnnotationComponents {

	private static AnnotationComponents instance;

	/**
	 * textConfig, eventBus and viewerState are set by field initializers, which run before the
	 * constructor body, so the services built there already receive these singletons.
	 */
	TextAnnotationConfig textConfig = TextAnnotationConfig.getInstance();
	DialogPositionAdjuster editorFactory;
	TemplateWarningDialogs rvBridge;
	TemplateManager controller;
	TemplateFileWriter textUpdater;
	TemplateFilePathService rotationService;
	TemplatePersistenceService templateFactory;
	SessionInfo eventBus = SessionInfo.getInstance();
	UserTemplateService viewerFactory;
	TemplateHistory rotationHandler;
	ResourceActionRegistry resources;
	TemplateFileReader rotationLayer;
	LoginServerConfiguration viewerState = LoginServerConfiguration.getInstance();
	/**
	 * Both stay null until createTemplateDialog first asks for them through getTemplateService and
	 * getTemplateStore.
	 */
	TemplateCopyingService templateService;
	TemplateStore templateStore;

	/**
	 * The first call runs the constructor and so builds every service; later calls return the same
	 * object.
	 */
	public static AnnotationComponents getInstance() {
		if (instance == null) {
			instance = new AnnotationComponents();
		}
		return instance;
	}

	/**
	 * Each service is passed by reference when it is built, so the order matters: rotationService
	 * must exist before rotationLayer and templateFactory, textUpdater and rvBridge before
	 * templateFactory, and rotationHandler and viewerFactory before controller. Moving an
	 * assignment later would hand null to the service built before it.
	 */
	private AnnotationComponents() {
		this.editorFactory = new DialogPositionAdjuster(textConfig, new ScreenHelper());
		this.rvBridge = new TemplateWarningDialogs(ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV));
		this.textUpdater = new TemplateFileWriter(textConfig);
		this.rotationService = new TemplateFilePathService(textConfig, eventBus , RVClientResourceConstants.getInstance(), viewerState);
		this.rotationLayer = new TemplateFileReader(textConfig, rotationService);
		TemplatePersistenceUtils helper = new TemplatePersistenceUtils(textConfig);
		this.templateFactory = new TemplatePersistenceService(helper, textConfig, rotationService, eventBus, rvBridge, textUpdater, viewerState);
		this.rotationHandler = new TemplateHistory(textConfig, eventBus);
		this.viewerFactory = new UserTemplateService(textConfig, rotationLayer, eventBus, templateFactory,viewerState);
		this.controller = new TemplateManager(rotationHandler, viewerFactory);
		this.resources = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
	}

	/**
	 * Builds the chain from the inside out: the template dialog, then the input dialog that holds
	 * it, then the editor that holds the input dialog. Each call yields new dialogs, but
	 * controller, editorFactory and rvBridge are shared with every other editor.
	 */
	public TextAnnotationCreationEditor createEditor(Window parent,
			ModelAccessor accessor, CursorChangeListener viewer) {
		TemplateEditingDialog templateDialog = new TemplateEditingDialog(new AnnotationChanges(controller), textConfig, eventBus, parent, rvBridge);
		// rvBridge is one object for the whole instance, so after this call its parent is this
		// dialog, replacing the dialog set by any earlier createEditor or createOverlay call.
		rvBridge.setParent(templateDialog);
		TextAnnotationInputDialog annotationDialog = new TextAnnotationInputDialog(textConfig, parent,editorFactory, controller, templateDialog);
		TextAnnotationCreationEditor editor = new TextAnnotationCreationEditor(textConfig,accessor, viewer, annotationDialog, controller);
		// The input dialog and the editor refer to each other, and the editor needs the dialog
		// when it is constructed. The dialog therefore gets the editor as listener afterwards, and
		// without this call it is left without that listener.
		annotationDialog.setListener(editor);
		return editor;
	}

	/**
	 * Same wiring as createEditor, but it ends in a TextAnnotationEditor that takes neither a
	 * ModelAccessor nor a cursor listener.
	 */
	public TextAnnotationEditor createOverlay(Window parent) {
		TemplateEditingDialog templateDialog = new TemplateEditingDialog(new AnnotationChanges(controller), textConfig, eventBus, parent, rvBridge);
		rvBridge.setParent(templateDialog);
		TextAnnotationInputDialog annotationDialog = new TextAnnotationInputDialog(textConfig, parent, editorFactory, controller, templateDialog);
		TextAnnotationEditor editor = new TextAnnotationEditor(textConfig, annotationDialog, controller);
		annotationDialog.setListener(editor);
		return editor;
	}

	public ViewerBeanConfigurator createController(ConfigurationElement config, ExtendedViewerBean creator) {
		return new TextAnnotationConfigurator(config, creator, textConfig, controller);
	}

	public TemplateCopyingDialog createTemplateDialog() {
		// The model and the dialog are new on each call, while the copying service and store
		// behind the model are created once and reused.
		TemplateCopyingDialogModel model = new TemplateCopyingDialogModel(getTemplateService(), getTemplateStore());
		return new TemplateCopyingDialog(model , resources); 
	}

	/**
	 * Built on first use with its own TemplateResourceGateway, which is a separate object from the
	 * gateway given to the copying service.
	 */
	private TemplateStore getTemplateStore() {
		if (templateStore == null) {
			templateStore = new TemplateStore(textConfig, rotationService, new TemplateResourceGateway(), viewerState);
		}
		return templateStore;
	}

	private TemplateCopyingService getTemplateService() {
		if (templateService == null) {
			templateService = new TemplateCopyingService(rotationService, textConfig, new TemplateResourceGateway(), viewerState, UserServiceFactory.getInstance());
		}
		return templateService;
	}
}
