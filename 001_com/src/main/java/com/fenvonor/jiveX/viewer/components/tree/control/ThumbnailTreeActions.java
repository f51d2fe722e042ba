/*
 * Creates Swing actions for the thumbnail tree and its context menus, and registers each one under
 * a fixed command key in one of five resource registries. It also withdraws them again by key. The
 * actions forward to the shared ThumbnailTreeController, mostly with values they read from client
 * properties of the component that fired them, such as a series, study or instance UID, a tree
 * index or a tree path. addAllCommands must run before any of these keys can fire, and
 * removeAllCommands detaches them. Both skip keys whose presence already matches, so repeating
 * either call leaves the registries as they are.
 */
package com.fenvonor.jiveX.viewer.components.tree.control;

import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.model.PositionType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

/**
 * The only state is the controller and the registry references, so one instance can add and remove
 * its commands any number of times. The anonymous actions reach the controller through the
 * enclosing instance, so they keep it alive while they stay registered.
 */
public class ThumbnailTreeActions {

    /**
     * Shared by all instances and used only inside the catch blocks of some actions, which log the
     * failure instead of letting it reach the code that fired the action.
     */
    private static Logger log;
    static {
        log = LoggerFactory.getInstance("jx.vb.workspace.model"); 
    }
	
    /**
     * Target of every controller call the actions make; it is set once in the constructor and can
     * never be null, because the constructor rejects null.
     */
    private ThumbnailTreeController handler;
    /**
     * These are looked up once in the constructor. Each command key is added to and removed from
     * the same registry, so an add method and its matching remove method must name the same
     * registry and the same key string.
     */
    private ResourceActionRegistry jiveXRvActions;
    private ResourceActionRegistry workspaceActions;
    private ResourceActionRegistry viewingSectionActions;
    private ResourceActionRegistry keyboardOnlyActions;
    private ResourceActionRegistry functionPanelActions;
	
	/**
	 * Throws a NullPointerException with the given message when handler is null, before any
	 * registry lookup runs. It only fetches the registries; no action is registered until
	 * addAllCommands is called.
	 */
	public ThumbnailTreeActions(ThumbnailTreeController handler) {
		this.handler = Objects.requireNonNull(handler, 
                "ThumbnailTreeActionHandler reference may not be null");
		
        // The paths are fixed constants, so each instance works with whatever registries
        // ResourceManager returns for them at construction time; later changes to ResourceManager
        // are not picked up.
        this.jiveXRvActions = ResourceManager
        		.getRegistry(ResourcePath.VB_JIVEX_RV);
        this.workspaceActions = ResourceManager
        		.getRegistry(ResourcePath.VB_WORKSPACE_ACTIONS);
        this.viewingSectionActions = ResourceManager
        		.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);
        this.keyboardOnlyActions = ResourceManager
        		.getRegistry(ResourcePath.VB_KEYBOARD_ONLY_ACTIONS);
        this.functionPanelActions = ResourceManager
        		.getRegistry(ResourcePath.VB_FUNCTION_PANEL);

	}
	
	/**
	 * Registers every command in turn. Each helper checks hasAction first, so a key that is
	 * already present keeps its existing action, whether it came from an earlier call or from
	 * other code, and is not replaced by a new action bound to this controller.
	 */
	public void addAllCommands() {
		
		addShowTreeCommand();
        addLeftCommand();
        addRightCommand();
        addVisibleCommand();
        addUpdateOnTraverseCommand();
        addReducedCommand();
        addCollapseNodeCommand();
        addExpandNodeCommand();
        addCollapseAllCommand();
        addExpandAllCommand();
        addViewAllImagesCommand();
        addViewAllSeriesCommand();
        addViewAllSeriesAnatomicCommand();
        addRemoveSeriesCommand();
        addRemoveStudyCommand();
        addCreateDicomPreCommand();
        addRemoveTimePointCommand();
        addSortAscendingCommand();
        addSortDescendingCommand();
        addShowCadMarkerCommand();
        addEnableCadSrCommand();
        addDisableCadSrCommand();
        addSaveCadSrCommand();
        addEnableBreastSrCommand();
        addDisableBreastSrCommand();
        addMarkSeriesKeyImageCommand();
        addUnmarkSeriesKeyImageCommand();
        addShowScreenshotEditorCommand();
        addSaveScreenshotOnServerCommand();
        addSaveImageFusionCommand();
        addJumpToStudyCommand();
        addJumpToFirstCommand();
        addJumpToPrevCommand();
        addJumpToNextCommand();
        addJumpToLastCommand();
        addSettingsCommand();
    }
	
	/**
	 * Undoes addAllCommands key by key. Each helper removes a key only when hasAction reports it,
	 * so a second call, or a call before addAllCommands, does nothing for absent keys. Removal
	 * goes by key alone, so an action that other code registered under the same key is removed as
	 * well.
	 */
	public void removeAllCommands() {
		
		removeShowTreeCommand();
        removeLeftCommand();
        removeRightCommand();
        removeVisibleCommand();
        removeUpdateOnTraverseCommand();
        removeReducedCommand();
        removeCollapseNodeCommand();
        removeExpandNodeCommand();
        removeCollapseAllCommand();
        removeExpandAllCommand();
        removeViewAllImagesCommand();
        removeViewAllSeriesCommand();
        removeViewAllSeriesAnatomicCommand();
        removeRemoveSeriesCommand();
        removeRemoveStudyCommand();
        removeCreateDicomPreCommand();
        removeRemoveTimePointCommand();
        removeSortAscendingCommand();
        removeSortDescendingCommand();
        removeShowCadMarkerCommand();
        removeEnableCadSrCommand();
        removeDisableCadSrCommand();
        removeSaveCadSrCommand();
        removeEnableBreastSrCommand();
        removeDisableBreastSrCommand();
        removeMarkSeriesKeyImageCommand();
        removeUnmarkSeriesKeyImageCommand();
        removeShowScreenshotEditorCommand();
        removeSaveScreenshotOnServerCommand();
        removeSaveImageFusionCommand();
        removeJumpToStudyCommand();
        removeJumpToFirstCommand();
        removeJumpToPrevCommand();
        removeJumpToNextCommand();
        removeJumpToLastCommand();
        removeSettingsCommand();
    }
	
    /**
     * Every add method below follows this pattern: test the key, build an anonymous action bound
     * to that key, then register it. When the key is already present nothing is built, and the
     * existing action stays in effect.
     */
    private void addShowTreeCommand() {
    	if ( !workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE")) {
    		BaseAction action = new BaseAction(
                    "CMD_VIEW_THUMBNAILTREE") {
    			
                @Override
                public void actionPerformed(ActionEvent e) {
                }
            };
    		workspaceActions.addAction(action);
    	}
    }
    private void removeShowTreeCommand() {
    	if (workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE")) {
    		workspaceActions.removeAction("CMD_VIEW_THUMBNAILTREE");
        }
    }
    
    /**
     * Passes PositionType.LEFT to applyModelMode. The right command below differs only in passing
     * PositionType.RIGHT.
     */
    private void addLeftCommand () {
    	if ( !workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_LEFT")) {
    		BaseAction action = new BaseAction(
                    "CMD_VIEW_THUMBNAILTREE_LEFT") {
    			
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        handler.applyModelMode(PositionType.LEFT);

                    } catch (Exception ex) {
                        // A controller exception is logged together with the command key from
                        // getActionCommandKey and is then swallowed, so whoever fired the action
                        // sees a normal return.
                        log.error(getActionCommandKey()
                                + " failed:" + ex, ex);
                    }
                }
    		};
    		workspaceActions.addAction(action);
    	}
    	
    }
    private void removeLeftCommand() {
    	if ( workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_LEFT")) {
    		workspaceActions.removeAction("CMD_VIEW_THUMBNAILTREE_LEFT");
        }
        
    }
    private void addRightCommand() {
    	if ( !workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_RIGHT")) {
    		BaseAction action = new BaseAction(
                    "CMD_VIEW_THUMBNAILTREE_RIGHT") {
    			
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                    	handler.applyModelMode(PositionType.RIGHT);

                    } catch (Exception ex) {
                        log.error(getActionCommandKey()
                                + " failed:" + ex, ex);
                    }
                }
    		};
    		workspaceActions.addAction(action);
    	}
        
    }
    private void removeRightCommand() {
    	if ( workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_RIGHT")) {
    		workspaceActions.removeAction("CMD_VIEW_THUMBNAILTREE_RIGHT");
        }
        
    }
    
    /**
     * Reads the action's own selected state through isSelected at the moment it fires, not the
     * state of the component that fired it, and passes it to setThumbnailTreeVisible.
     */
    private void addVisibleCommand() { 
    	if ( !workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_VISIBLE")) {

    	CheckAction action = new CheckAction(
        		"CMD_VIEW_THUMBNAILTREE_VISIBLE") {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    handler.setThumbnailTreeVisible(isSelected());
                    
                } catch (Exception ex) {
                    log.error(getActionCommandKey() + " failed:" + ex, ex);
                }
            }
        };
        
    	workspaceActions.addAction(action);
    	}
       
    }
    
    /**
     * Another check action; its selected state goes to setThumbnailTreeReduced. Controller
     * exceptions are logged and swallowed, as in the visibility command.
     */
    private void addUpdateOnTraverseCommand () {
    	if ( !workspaceActions.hasAction("CMD_TNT_UPDATE_ON_TRAVERSE")) {

    	CheckAction action = new CheckAction(
    			"CMD_TNT_UPDATE_ON_TRAVERSE") {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    handler.setThumbnailTreeReduced(isSelected());

                } catch (Exception ex) {
                    log.error(getActionCommandKey() + " failed:" + ex, ex);
                }
            }
        };
        	workspaceActions.addAction(action);
        }
       
    }
    
    private void removeUpdateOnTraverseCommand() {
    	if ( workspaceActions.hasAction("CMD_TNT_UPDATE_ON_TRAVERSE")) {
    		workspaceActions.removeAction("CMD_TNT_UPDATE_ON_TRAVERSE");
        }
    }
    
    private void removeVisibleCommand() {
    	if ( workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_VISIBLE")) {
    		workspaceActions.removeAction("CMD_VIEW_THUMBNAILTREE_VISIBLE");
        }
        
    }
    
    /**
     * Unlike the other check actions here, this one has no exception handler, so a failure in
     * refreshNodes propagates to whoever fired the action.
     */
    private void addReducedCommand() {
    	if ( !workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_REDUCED")) {
    	CheckAction action = new CheckAction(
    			"CMD_VIEW_THUMBNAILTREE_REDUCED") {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// a menu item carries the node it refers to; otherwise all nodes are refreshed
            	if ((JComponent) e.getSource() instanceof JCheckBoxMenuItem) {
                    JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
                    String patIdent = 
                    		(String) item.getClientProperty("patident"); 
                    String studyUId = 
                    		(String) item.getClientProperty("studyuid"); 
                    String seriesUId = 
                    		(String) item.getClientProperty("seriesuid"); 
                    
                    // Uses the menu item's own selection rather than the action's. Any of the
                    // three client properties may be missing, and then null is passed in its
                    // place. For example, an item that carries only a studyuid of A calls
                    // refreshNodes(null, A, null, selected).
                    handler.refreshNodes(patIdent, studyUId, seriesUId, item.isSelected());
                    
                } else {
                    // Passes null identifiers with the action's selected state. A null event
                    // source also ends up here, because instanceof is false for null.
                    handler.refreshNodes(null, null, null, isSelected());
                }
            }
    	};
    		workspaceActions.addAction(action);
    	}
       
    }
    
    private void removeReducedCommand() {
    	if ( workspaceActions.hasAction("CMD_VIEW_THUMBNAILTREE_REDUCED")) {
    		workspaceActions.removeAction("CMD_VIEW_THUMBNAILTREE_REDUCED");
        }
        
    }
    
    /**
     * Expand-all, collapse-all, expand-node and collapse-node share one shape. The source must be
     * a JMenuItem, its tntindex property must hold an Integer, and its treepath property may be
     * missing. Only the controller method they call differs.
     */
    private void addExpandAllCommand() {
    	if ( !workspaceActions.hasAction("CMD_THUMBNAILTREE_EXPAND_ALL")) {
    	BaseAction action = new BaseAction(
    			"CMD_THUMBNAILTREE_EXPAND_ALL") {
            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem item = (JMenuItem) e.getSource();
                // Unboxing throws a NullPointerException when tntindex is missing, and the cast
                // throws when it holds another type. Neither exception is caught in this action.
                int mode = ((Integer) item.getClientProperty("tntindex")).intValue();
                // This is null when the item carries no treepath, and the controller receives it
                // as it is.
                TreePath path = (TreePath) item.getClientProperty("treepath");
                
                handler.requestExpandAll(mode, path);
            }
        };
    	
    	workspaceActions.addAction(action);
    	}
    }
    private void removeExpandAllCommand() {
    	if (workspaceActions.hasAction("CMD_THUMBNAILTREE_EXPAND_ALL")) {
    		workspaceActions.removeAction("CMD_THUMBNAILTREE_EXPAND_ALL");
        }
        
    }
    
    /**
     * Same inputs and requirements as the expand-all command, routed to requestCollapseAll.
     */
    private void addCollapseAllCommand() {
    	if ( !workspaceActions.hasAction("CMD_THUMBNAILTREE_COLLAPSE_ALL")) {
    	BaseAction action = new BaseAction(
    			"CMD_THUMBNAILTREE_COLLAPSE_ALL") {
            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem item = (JMenuItem) e.getSource();
                int mode = ((Integer) item.getClientProperty("tntindex")).intValue();
                TreePath path = (TreePath) item.getClientProperty("treepath");
                
                handler.requestCollapseAll(mode, path);
            }
        };
    	workspaceActions.addAction(action);
    	}
    }
    
    private void removeCollapseAllCommand() { 
    	if (workspaceActions.hasAction("CMD_THUMBNAILTREE_COLLAPSE_ALL")) {
    		workspaceActions.removeAction("CMD_THUMBNAILTREE_COLLAPSE_ALL");
        }
        
    }
    
    /**
     * Same inputs as the expand-all command, routed to requestCollapseNode. The expand-node
     * command below routes them to requestExpandNode.
     */
    private void addCollapseNodeCommand() {
    	if ( !workspaceActions.hasAction("CMD_THUMBNAILTREE_COLLAPSE_NODE")) {
    	BaseAction action = new BaseAction(
    			"CMD_THUMBNAILTREE_COLLAPSE_NODE") {
            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem item = (JMenuItem) e.getSource();
                int mode = ((Integer) item.getClientProperty("tntindex")).intValue();
                TreePath path = (TreePath) item.getClientProperty("treepath");
                
                handler.requestCollapseNode(mode, path);
            }
        };
    	
    	workspaceActions.addAction(action);
    	}
    }
    
    private void removeCollapseNodeCommand() {
    	if ( workspaceActions.hasAction("CMD_THUMBNAILTREE_COLLAPSE_NODE")) {
    		workspaceActions.removeAction("CMD_THUMBNAILTREE_COLLAPSE_NODE");
        }
        
    }
    
    private void addExpandNodeCommand() {
    	if ( !workspaceActions.hasAction("CMD_THUMBNAILTREE_EXPAND_NODE")) {
    	BaseAction action = new BaseAction(
    			"CMD_THUMBNAILTREE_EXPAND_NODE") {
    		@Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem item = (JMenuItem) e.getSource();
                int mode = ((Integer) item.getClientProperty("tntindex")).intValue();
                TreePath path = (TreePath) item.getClientProperty("treepath");
                
                handler.requestExpandNode(mode, path);
            }
        };
    	workspaceActions.addAction(action);
    	}
    }
    
    private void removeExpandNodeCommand() {
    	if ( workspaceActions.hasAction("CMD_THUMBNAILTREE_EXPAND_NODE")) {
    		workspaceActions.removeAction("CMD_THUMBNAILTREE_EXPAND_NODE");
        }
        
    }
    
    /**
     * This is the only viewing-section action that tests the source type. A menu item supplies its
     * seriesuid, and any other source passes null to selectSeries instead of failing on a cast.
     */
    private void addViewAllImagesCommand() {
    	if ( !viewingSectionActions.hasAction("CMD_VIEWALLIMAGES")) {
    	BaseAction action = new BaseAction(
    			"CMD_VIEWALLIMAGES") {
            @Override
            public void actionPerformed(ActionEvent e) {
            	if (e.getSource() instanceof JMenuItem) {
                    handler.selectSeries((String) 
                    		((JMenuItem) e.getSource()).
                    		getClientProperty("seriesuid"));
                    
                } else {
                    handler.selectSeries((String) null);
                }
            }
        };
        	viewingSectionActions.addAction(action);
    	}
    }
    
    private void removeViewAllImagesCommand() {
    	if (viewingSectionActions.hasAction("CMD_VIEWALLIMAGES")) {
    		viewingSectionActions.removeAction("CMD_VIEWALLIMAGES");
        }
        
    }
    
    /**
     * Reads studyuid from the source, which must be a JMenuItem. A missing property passes null to
     * selectStudy.
     */
    private void addViewAllSeriesCommand() {
    	if ( !viewingSectionActions.hasAction("CMD_VIEWALLSERIES")) {
    	BaseAction action = new BaseAction(
    			"CMD_VIEWALLSERIES") {
            @Override
            public void actionPerformed(ActionEvent e) {
                handler.selectStudy( (String) 
                        ((JMenuItem) e.getSource())
                                .getClientProperty("studyuid"));
            }
        };
        
    	viewingSectionActions.addAction(action);
    	}
    }
    
    private void removeViewAllSeriesCommand() {
    	if (viewingSectionActions.hasAction("CMD_VIEWALLSERIES")) {
    		viewingSectionActions.removeAction("CMD_VIEWALLSERIES");
        }
        
    }
    /**
     * Same input as the previous command, but the study UID goes to selectStudyInViewer.
     */
    private void addViewAllSeriesAnatomicCommand() {
    	if ( !viewingSectionActions.hasAction("CMD_VIEWALLSERIESANATOMIC")) {
    	BaseAction action = new BaseAction(
    			"CMD_VIEWALLSERIESANATOMIC") {
            @Override
            public void actionPerformed(ActionEvent e) {
            	handler.selectStudyInViewer( (String)
                    	  ((JMenuItem) e.getSource())
                                  .getClientProperty("studyuid"));
            	
            }
        };
    	viewingSectionActions.addAction(action);
    	}
    }
    private void removeViewAllSeriesAnatomicCommand() {
    	if (viewingSectionActions.hasAction("CMD_VIEWALLSERIESANATOMIC")) {
    		viewingSectionActions.removeAction("CMD_VIEWALLSERIESANATOMIC");
        }
    }
    
    /**
     * Hands the item's seriesuid to openSeries and reads nothing else. Like its neighbours, it
     * assumes a JMenuItem source and has no exception handling.
     */
    private void addRemoveSeriesCommand() {
    	if ( !viewingSectionActions.hasAction("CMD_REMOVESERIESFROMVIEWER")) {
    		BaseAction action = new BaseAction(
    				"CMD_REMOVESERIESFROMVIEWER") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.openSeries( (String)
    						((JMenuItem) e.getSource())
    						.getClientProperty("seriesuid"));
    			}
    		};
    		viewingSectionActions.addAction(action);
    	}
    }
    private void removeRemoveSeriesCommand() {
    	if (viewingSectionActions.hasAction("CMD_REMOVESERIESFROMVIEWER")) {
    		viewingSectionActions.removeAction("CMD_REMOVESERIESFROMVIEWER");
    	}
    }
    /**
     * Hands the item's studyuid to openStudy; a missing property arrives as null.
     */
    private void addRemoveStudyCommand() {
    	if ( !viewingSectionActions.hasAction("CMD_REMOVESTUDYFROMVIEWER")) {
    		BaseAction action = new BaseAction(
    				"CMD_REMOVESTUDYFROMVIEWER") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.openStudy( (String)
    						((JMenuItem) e.getSource())
    						.getClientProperty("studyuid"));
    			}
    		};
    		viewingSectionActions.addAction(action);
    	}
    }
    private void removeRemoveStudyCommand() {
    	if (viewingSectionActions.hasAction("CMD_REMOVESTUDYFROMVIEWER")) {
    		viewingSectionActions.removeAction("CMD_REMOVESTUDYFROMVIEWER");
    	}
    }
    
    /**
     * Passes the item's seriesuid to closeSeries.
     */
    private void addCreateDicomPreCommand() {
    	if ( !viewingSectionActions.hasAction("CMD_CREATEDICOMPRE")) {
    		BaseAction action = new BaseAction(
    				"CMD_CREATEDICOMPRE") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.closeSeries( (String)
    						((JMenuItem) e.getSource())
    						.getClientProperty("seriesuid"));
    			}
    		};
    		viewingSectionActions.addAction(action);
    	}
    } 
    private void removeCreateDicomPreCommand() {
    	if (viewingSectionActions.hasAction("CMD_CREATEDICOMPRE")) {
    		viewingSectionActions.removeAction("CMD_CREATEDICOMPRE");
    	}
    }
    
    /**
     * The two sort commands differ only in the integer passed after the series UID: 1 here and 2
     * in the descending command. What that number means is decided by sortSeries. For example, an
     * item with seriesuid X calls sortSeries(X, 1).
     */
    private void addSortAscendingCommand() {
    	if ( !viewingSectionActions.hasAction("CMD_SORTASCENDING")) {
    		BaseAction action = new BaseAction(
    				"CMD_SORTASCENDING") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.sortSeries( (String)
    						((JMenuItem) e.getSource())
    						.getClientProperty("seriesuid"), 1);
    			}
    		};
    		viewingSectionActions.addAction(action);
    	}
    } 
    private void removeSortAscendingCommand() {
    	if (viewingSectionActions.hasAction("CMD_SORTASCENDING")) {
    		viewingSectionActions.removeAction("CMD_SORTASCENDING");
    	}
    }
    private void addSortDescendingCommand() {
    	if ( !viewingSectionActions.hasAction("CMD_SORTDESCENDING")) {
    		BaseAction action = new BaseAction(
    				"CMD_SORTDESCENDING") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.sortSeries( (String)
    						((JMenuItem) e.getSource())
    						.getClientProperty("seriesuid"), 2);
    			}
    		};
    		viewingSectionActions.addAction(action);
    	}
    } 
    private void removeSortDescendingCommand() {
    	if (viewingSectionActions.hasAction("CMD_SORTDESCENDING")) {
    		viewingSectionActions.removeAction("CMD_SORTDESCENDING");
    	}
    }
    
    /**
     * Registered in the keyboard-only registry. It reads nothing from the event, so any source
     * works, and it calls toggleSeriesDisplay.
     */
    private void addShowCadMarkerCommand() {
    	if ( !keyboardOnlyActions.hasAction("CMD_SHOW_CAD_MARKER")) {
    		BaseAction action = new BaseAction(
    				"CMD_SHOW_CAD_MARKER") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.toggleSeriesDisplay();
    			}
    		};
    		keyboardOnlyActions.addAction(action);
    	}
    }
    private void removeShowCadMarkerCommand() {	
    	if (keyboardOnlyActions.hasAction("CMD_SHOW_CAD_MARKER")) {
    		keyboardOnlyActions.removeAction("CMD_SHOW_CAD_MARKER");
    	}
    }
    
    /**
     * The two CAD SR commands pass the item's instanceuid to markSeriesAsKeyImage, with true here
     * and false in the disable command. The key-image commands further down call the same method
     * with seriesuid, so the controller receives either kind of UID through one parameter.
     */
    private void addEnableCadSrCommand() {
    	if ( !viewingSectionActions.hasAction("CMD_ENABLE_CAD_SR")) {
    		BaseAction action = new BaseAction(
    				"CMD_ENABLE_CAD_SR") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.markSeriesAsKeyImage( (String)
    						((JMenuItem) e.getSource())
    						.getClientProperty("instanceuid"), true);		}
    		};
    		viewingSectionActions.addAction(action);
    	}
    }
    
    private void removeEnableCadSrCommand() {
    	if (viewingSectionActions.hasAction("CMD_ENABLE_CAD_SR")) {
    		viewingSectionActions.removeAction("CMD_ENABLE_CAD_SR");
    	}
    }
    
    private void addDisableCadSrCommand() {
    	if ( !viewingSectionActions.hasAction("CMD_DISABLE_CAD_SR")) {
    		BaseAction action = new BaseAction(
    				"CMD_DISABLE_CAD_SR") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.markSeriesAsKeyImage( (String)
    						((JMenuItem) e.getSource())
    						.getClientProperty("instanceuid"), false);		}
    		};
    		viewingSectionActions.addAction(action);
    	}
    }
    private void removeDisableCadSrCommand() {
    	if (viewingSectionActions.hasAction("CMD_DISABLE_CAD_SR")) {
    		viewingSectionActions.removeAction("CMD_DISABLE_CAD_SR");
    	}
    } 
    
    /**
     * Reads instanceuid, like the CAD SR toggles, and hands it to updateKeyObject.
     */
    private void addSaveCadSrCommand() {
    	if ( !viewingSectionActions.hasAction("CMD_SAVE_CAD_SR")) {
    		BaseAction action = new BaseAction(
    				"CMD_SAVE_CAD_SR") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.updateKeyObject( (String)
    						((JMenuItem) e.getSource())
    						.getClientProperty("instanceuid") );
    			}
    		};
    		viewingSectionActions.addAction(action);
    	}
    }
    private void removeSaveCadSrCommand() {
    	if (viewingSectionActions.hasAction("CMD_SAVE_CAD_SR")) {
    		viewingSectionActions.removeAction("CMD_SAVE_CAD_SR");
    	}
    }
    
    /**
     * Reads both seriesuid and instanceuid from the same item and passes them to setSeriesSelected
     * with true; the disable command passes false. Either property may be missing and then arrives
     * as null.
     */
    private void addEnableBreastSrCommand() {
    	if ( !viewingSectionActions.hasAction("CMD_ENABLE_BREAST_SR")) {
    		BaseAction action = new BaseAction(
    				"CMD_ENABLE_BREAST_SR") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.setSeriesSelected( (String)
    						((JMenuItem) e.getSource())
    						.getClientProperty("seriesuid"),
    						(String)
    						((JMenuItem) e.getSource())
    						.getClientProperty("instanceuid"), true);		}
    		};
    		viewingSectionActions.addAction(action);
    	}
    }
    private void removeEnableBreastSrCommand() {
    	if (viewingSectionActions.hasAction("CMD_ENABLE_BREAST_SR")) {
    		viewingSectionActions.removeAction("CMD_ENABLE_BREAST_SR");
    	}
    }
    
    private void addDisableBreastSrCommand() {
    	if ( !viewingSectionActions.hasAction("CMD_DISABLE_BREAST_SR")) {
    		BaseAction action = new BaseAction(
    				"CMD_DISABLE_BREAST_SR") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.setSeriesSelected( (String)
    						((JMenuItem) e.getSource())
    						.getClientProperty("seriesuid"),
    						(String)
    						((JMenuItem) e.getSource())
    						.getClientProperty("instanceuid"), false);		}
    		};
    		viewingSectionActions.addAction(action);
    	}
    }
    private void removeDisableBreastSrCommand() {
    	if (viewingSectionActions.hasAction("CMD_DISABLE_BREAST_SR")) {
    		viewingSectionActions.removeAction("CMD_DISABLE_BREAST_SR");
    	}
    }
    
    /**
     * A check action whose selected state is never read. Firing it only calls showTreeSettings,
     * and controller exceptions are logged and swallowed.
     */
    private void addSettingsCommand() {
    	if ( !workspaceActions.hasAction("CMD_THUMBNAILTREE_SETTINGS")) {
    		CheckAction action = new CheckAction(
    				"CMD_THUMBNAILTREE_SETTINGS") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				try {
    					handler.showTreeSettings();

    				} catch (Exception ex) {
    					log.error(getActionCommandKey() + " failed:" + ex, ex);
    				}
    			}
    		};
    		workspaceActions.addAction(action);
    	}
    }
    private void removeSettingsCommand() {
    	if (workspaceActions.hasAction("CMD_THUMBNAILTREE_SETTINGS")) {
    		workspaceActions.removeAction("CMD_THUMBNAILTREE_SETTINGS");
    	}
    }    
    
    /**
     * Registered in the function-panel registry. It passes the item's seriesuid and true to
     * markSeriesAsKeyImage, and the unmark command passes false.
     */
    private void addMarkSeriesKeyImageCommand() {
    	if ( !functionPanelActions.hasAction("CMD_MARKSERIESASKEYIMG")) {
    		BaseAction action = new BaseAction(
    				"CMD_MARKSERIESASKEYIMG") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.markSeriesAsKeyImage( (String)
    						((JMenuItem) e.getSource())
    						.getClientProperty("seriesuid"), true);
    			}
    		};
    		functionPanelActions.addAction(action);
    	}	
    }
    private void removeMarkSeriesKeyImageCommand(){
    	if (functionPanelActions.hasAction("CMD_MARKSERIESASKEYIMG")) {
    		functionPanelActions.removeAction("CMD_MARKSERIESASKEYIMG");
    	}
    }
    
    private void addUnmarkSeriesKeyImageCommand() {
    	if ( !functionPanelActions.hasAction("CMD_UNMARSERIESASKEYIMG")) {
    		BaseAction action = new BaseAction(
    				"CMD_UNMARSERIESASKEYIMG") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.markSeriesAsKeyImage( (String)
    						((JMenuItem) e.getSource())
    						.getClientProperty("seriesuid"), false);
    			}
    		};
    		functionPanelActions.addAction(action);
    	}	
    }
    private void removeUnmarkSeriesKeyImageCommand(){
    	if (functionPanelActions.hasAction("CMD_UNMARSERIESASKEYIMG")) {
    		functionPanelActions.removeAction("CMD_UNMARSERIESASKEYIMG");
    	}
    }
    
    /**
     * The action is set to unselected before it is registered. Firing it calls showSeriesGenerator
     * and reads nothing from the event, so any source works.
     */
    private void addShowScreenshotEditorCommand () {
    	if ( !workspaceActions.hasAction("CMD_SHOW_SCREENSHOTSERIES_EDITOR_DIALOG")) {
    		BaseAction action = new BaseAction(
    				"CMD_SHOW_SCREENSHOTSERIES_EDITOR_DIALOG") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.showSeriesGenerator();
    			}
    		};  
    		action.setSelected(false);
    		workspaceActions.addAction(action);
    	}			
    }
    private void removeShowScreenshotEditorCommand () {
    	if (workspaceActions.hasAction("CMD_SHOW_SCREENSHOTSERIES_EDITOR_DIALOG")) {
    		workspaceActions.removeAction("CMD_SHOW_SCREENSHOTSERIES_EDITOR_DIALOG");
    	}
    }
    
    /**
     * Same setup as the editor command: it starts unselected, ignores the event and calls
     * saveScreenshotSeries.
     */
    private void addSaveScreenshotOnServerCommand() {
    	if ( !workspaceActions.hasAction("CMD_SAVE_SCREENSHOTSERIES_ON_SERVER")) {
    		BaseAction action = new BaseAction(
    				"CMD_SAVE_SCREENSHOTSERIES_ON_SERVER") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				 handler.saveScreenshotSeries();
    			}
    		};  
    		action.setSelected(false);
    		workspaceActions.addAction(action);
    	}			
    }
    private void removeSaveScreenshotOnServerCommand () {
    	if (workspaceActions.hasAction("CMD_SAVE_SCREENSHOTSERIES_ON_SERVER")) {
    		workspaceActions.removeAction("CMD_SAVE_SCREENSHOTSERIES_ON_SERVER");
    	}
    }
    
    /**
     * Passes the item's seriesuid to createSeries. The source must be a JMenuItem, and there is no
     * exception handling.
     */
    private void addSaveImageFusionCommand() { 
    	if ( !workspaceActions.hasAction("CMD_SAVE_IMAGEFUSION_ON_SERVER")) {
    		BaseAction action = new BaseAction(
    				"CMD_SAVE_IMAGEFUSION_ON_SERVER") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				handler.createSeries((String) 
                    		((JMenuItem) e.getSource())
                            .getClientProperty("seriesuid"));
    			}
    		};
    		workspaceActions.addAction(action);
    	}			
    }
    private void removeSaveImageFusionCommand () {
    	if (workspaceActions.hasAction("CMD_SAVE_IMAGEFUSION_ON_SERVER")) {
    		workspaceActions.removeAction("CMD_SAVE_IMAGEFUSION_ON_SERVER");
    	}
    }
    
    /**
     * Acts only while the action is enabled and the source is a JComboBox. Any other source is
     * ignored without a log entry.
     */
    private void addJumpToStudyCommand() {
    	if ( !jiveXRvActions.hasAction("CMD_TNT_JUMP_TO_STUDY")) {
    	BaseAction action = new BaseAction(
    			"CMD_TNT_JUMP_TO_STUDY") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (isEnabled()
                        && e.getSource() instanceof JComboBox) {
                	JComboBox jcb = (JComboBox) e.getSource();

                    // The combo box must hold an Integer in tntindex. The selected item is cast to
                    // Study, so an item of another type fails here, while an empty selection
                    // passes null.
                    handler.jumpToStudy(
                            ((Integer)jcb.getClientProperty("tntindex")).intValue(),
                            (Study)
                            jcb.getSelectedItem());
                }
            }
    	};
    	jiveXRvActions.addAction(action);
    	}
       
    }
    private void removeJumpToStudyCommand() {
    	if (jiveXRvActions.hasAction("CMD_TNT_JUMP_TO_STUDY")) {
    		jiveXRvActions.removeAction("CMD_TNT_JUMP_TO_STUDY");
    	}
    }
    
    /**
     * The four jump commands accept any JComponent source, read its tntindex and pass only that
     * value to jumpToFirst, jumpToPrevious, jumpToNext or jumpToLast. For example, a component
     * with tntindex 1 that fires this command calls jumpToFirst(1). A missing tntindex throws a
     * NullPointerException during unboxing.
     */
    private void addJumpToFirstCommand () {
    	if ( !jiveXRvActions.hasAction("CMD_TNT_JUMP_TO_FIRST")) {
    	BaseAction action = new BaseAction(
    			"CMD_TNT_JUMP_TO_FIRST") {
            @Override
            public void actionPerformed(ActionEvent e) {
            	JComponent comp = (JComponent) e.getSource();
                
                handler.jumpToFirst(
                        ((Integer)comp.getClientProperty("tntindex")).intValue());

            }
    	};
    	jiveXRvActions.addAction(action);
    	}
          
    }
    private void removeJumpToFirstCommand () {
    	if (jiveXRvActions.hasAction("CMD_TNT_JUMP_TO_FIRST")) {
    		jiveXRvActions.removeAction("CMD_TNT_JUMP_TO_FIRST");
    	}
    }
    
    private void addJumpToPrevCommand () {
    	if ( !jiveXRvActions.hasAction("CMD_TNT_JUMP_TO_PREV")) {
    	BaseAction action = new BaseAction(
    			"CMD_TNT_JUMP_TO_PREV") {
            @Override
            public void actionPerformed(ActionEvent e) {
            	JComponent comp = (JComponent) e.getSource();
                
                handler.jumpToPrevious(
                        ((Integer)comp.getClientProperty("tntindex")).intValue());

            }
    	};
    	jiveXRvActions.addAction(action);
    	}
          
    }
    private void removeJumpToPrevCommand () {
    	if (jiveXRvActions.hasAction("CMD_TNT_JUMP_TO_PREV")) {
    		jiveXRvActions.removeAction("CMD_TNT_JUMP_TO_PREV");
    	}
    }
    
    private void addJumpToNextCommand () {
    	if ( !jiveXRvActions.hasAction("CMD_TNT_JUMP_TO_NEXT")) {
    	BaseAction action = new BaseAction(
    			"CMD_TNT_JUMP_TO_NEXT") {
            @Override
            public void actionPerformed(ActionEvent e) {
            	JComponent comp = (JComponent) e.getSource();
                
                handler.jumpToNext(
                        ((Integer)comp.getClientProperty("tntindex")).intValue());

            }
    	};
    	jiveXRvActions.addAction(action);
    	}
          
    }
    private void removeJumpToNextCommand () {
    	if (jiveXRvActions.hasAction("CMD_TNT_JUMP_TO_NEXT")) {
    		jiveXRvActions.removeAction("CMD_TNT_JUMP_TO_NEXT");
    	}
    }
    
    private void addJumpToLastCommand () {
    	if ( !jiveXRvActions.hasAction("CMD_TNT_JUMP_TO_LAST")) {
    	BaseAction action = new BaseAction(
    			"CMD_TNT_JUMP_TO_LAST") {
            @Override
            public void actionPerformed(ActionEvent e) {
            	JComponent comp = (JComponent) e.getSource();
                
                handler.jumpToLast(
                        ((Integer)comp.getClientProperty("tntindex")).intValue());

            }
    	};
    	jiveXRvActions.addAction(action);
    	}
          
    }
    private void removeJumpToLastCommand () {
    	if (jiveXRvActions.hasAction("CMD_TNT_JUMP_TO_LAST")) {
    		jiveXRvActions.removeAction("CMD_TNT_JUMP_TO_LAST");
    	}
    }
    
    /**
     * A check action whose state is not read; it passes the item's seriesuid to
     * applyFunctionToMatches. The source cast sits inside the try block, so a source that is not a
     * menu item is logged under the command key rather than thrown.
     */
    private void addRemoveTimePointCommand() {
    	if ( !viewingSectionActions.hasAction("CMD_TNT_REMOVE_TIME_POINT")) {
    		CheckAction action = new CheckAction(
    				"CMD_TNT_REMOVE_TIME_POINT") {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				try {
    					handler.applyFunctionToMatches(
                            (String) ((JMenuItem) e.getSource())
                                    .getClientProperty("seriesuid"));

                    } catch (Exception ex) {
                        log.error(getActionCommandKey() + " failed:" + ex, ex);
                    }
            }
    	};
    	viewingSectionActions.addAction(action);
    	}
    }
    
    private void removeRemoveTimePointCommand() {
    	if (viewingSectionActions.hasAction("CMD_TNT_REMOVE_TIME_POINT")) {
    		viewingSectionActions.removeAction("CMD_TNT_REMOVE_TIME_POINT");
    	}
    }

}
