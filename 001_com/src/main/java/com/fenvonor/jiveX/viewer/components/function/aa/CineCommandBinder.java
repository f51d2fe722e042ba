/*
 * Binds the cine and image navigation commands to actions in the registry taken from a shared
 * CineContext, so toolbar buttons, menus and keys can look up each behaviour by command string.
 * The constructor registers every action first and only then sets initial selections, because
 * setInitialStates looks the actions up by command and would find nothing earlier. Navigation
 * actions go to the viewer's FunctionHandler, which is fetched lazily. Playback, range, speed and
 * mode actions call straight into the context, and some actions enable, disable or select other
 * actions through the same registry.
 */
package com.fenvonor.jiveX.viewer.components.function.aa;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;
import com.fenvonor.jiveX.viewer.components.cine.view.CinePanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class CineCommandBinder 
{
    /**
     * Shared playback context that every action reads and drives; it also supplies the action
     * registry and the viewer.
     */
    private CineContext cinePanel;

    /**
     * Null until the first navigation-related action runs; getNavigator then caches it.
     */
    private FunctionHandler navigator = null;
	
	private Logger logger;

    private ResourceActionRegistry actionManager;

    public CineCommandBinder(CineContext cinePanel, Logger logger)
    {
        this.cinePanel = cinePanel;
        this.logger = logger;
        // The registry must be taken before registerActions runs, since every registration goes
        // through it.
        actionManager = cinePanel.getActionManager();
        registerActions();
        setInitialStates();
    }
    
    private void registerActions()
    {
        // The four frame commands pass consecutive codes 2 to 5 to navigate; the image commands
        // below pass the same codes to move or navigate.
        actionManager.addAction(new BaseAction(CineCommands.FRAME_NAV_FIRST) {
            @Override
            public void actionPerformed(ActionEvent e) {
                getNavigator().navigate(2);
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.FRAME_NAV_PREV) {
            @Override
            public void actionPerformed(ActionEvent e) {
                getNavigator().navigate(3);
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.FRAME_NAV_NEXT) {
            @Override
            public void actionPerformed(ActionEvent e) {
                getNavigator().navigate(4);
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.FRAME_NAV_LAST) {
            @Override
            public void actionPerformed(ActionEvent e) {
                getNavigator().navigate(5);
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.IMAGE_NAV_FIRST) {
            @Override
            public void actionPerformed(ActionEvent e) {
                getNavigator().move(2, false, false, true);
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.IMAGE_NAV_PREV) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // button clicks use the full move call, other sources the plain navigation
                if (e != null && (e.getSource() instanceof JButton)) {
                    getNavigator().move(3, false, false, true);
                } else {
                    getNavigator().navigate(3);
                }
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.IMAGE_NAV_NEXT) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // button clicks use the full move call, other sources the plain navigation
                if (e != null && (e.getSource() instanceof JButton)) {
                    getNavigator().move(4, false, false, true);
                } else {
                    getNavigator().navigate(4);
                }
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.IMAGE_NAV_LAST) {
            @Override
            public void actionPerformed(ActionEvent e) {
                getNavigator().move(5, false, false, true);
            }
        });
        actionManager.addAction(new CheckAction(CineCommands.SAME_SPEED) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only switching same-speed on pushes a rate; switching it off leaves the current
                // rates as they are.
                boolean sameSpeed = isSelected();
                cinePanel.setSameSpeed(sameSpeed);
                if (sameSpeed)
                {
                    // For example, a speed model value of 25 makes applyFrameRate apply 25 to the
                    // active viewport's model.
                    int selectedFps = cinePanel.getSpeedModel().getValue();
                    ImageViewportModel viewportModel = getNavigator().getActiveViewport().getModel();
                    cinePanel.applyFrameRate(viewportModel, selectedFps);
                }
            }
        });
        
        // Clearing forwards selects backwards, and clearing backwards selects forwards, so
        // clearing either direction leaves the other one selected. Selecting one does not clear
        // the other here.
        actionManager.addAction(new CheckAction(CineCommands.CINE_FORWARDS) {
            @Override
            public void setSelected(final boolean checked) {
                super.setSelected(checked);
                if (!checked)
                {
                    // A failed lookup or selection is logged rather than thrown, so the state of
                    // the action itself is already updated.
                    try {
                        actionManager.getAction(CineCommands.CINE_BACKWARDS).setSelected(true);
                    } catch (Exception ex) {
                        logger.error(getCommand() + ":" + ex, ex);
                    }
                }
            }
        });
        actionManager.addAction(new CheckAction(CineCommands.CINE_BACKWARDS) {
            @Override
            public void setSelected(final boolean checked) {
                super.setSelected(checked);
                if (!checked)
                {
                    try {
                        actionManager.getAction(CineCommands.CINE_FORWARDS).setSelected(true);
                    } catch (Exception ex) {
                        logger.error(getCommand() + ":" + ex, ex);
                    }
                }
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.CINE_RESET_DEFAULT_FRAME_RATE) {
            @Override
            public void actionPerformed(ActionEvent e) {
                cinePanel.resetDefaultFrameRate();
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.CINE_SET_START) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The range start becomes the current frame; for example, at frame 12 the range
                // minimum is 12 until the range is set or reset again.
                cinePanel.getRangeModel().setMinimum(cinePanel.getFrameModel().getValue());
                cinePanel.applyRange();
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.CINE_SET_END) {
            @Override
            public void actionPerformed(ActionEvent e) {
                cinePanel.getRangeModel().setMaximum(cinePanel.getFrameModel().getValue());
                cinePanel.applyRange();
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.CINE_RESET_RANGE) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The range resets to span 1 through the frame model's maximum; for example, 40
                // frames gives 1..40.
                cinePanel.getRangeModel().setMinimum(1);
                cinePanel.getRangeModel().setMaximum(cinePanel.getFrameModel().getMaximum());
                cinePanel.applyRange();
            }
        });
        // Has no handler of its own; only its selected state is kept in the registry.
        actionManager.addAction(new CheckAction(CineCommands.CINE_LOOP));
        actionManager.addAction(new CheckAction(CineCommands.MULTI_FRAME_AUTOPLAY) {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean autoPlay = isSelected();
                cinePanel.setAutoPlay(autoPlay);
            }
        });
        actionManager.addAction(new CheckAction(CineCommands.MULTI_FRAME_CYCLING) {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean cycling = isSelected();
                cinePanel.setCycling(cycling);
            }
        });
        actionManager.addAction(new CheckAction(CineCommands.MULTI_FRAME_SHOW_ECG) {
            @Override
            public void actionPerformed(ActionEvent e) {
                cinePanel.toggleEcg();
            }
        });
        // The ECG action starts selected; this is done here and not in setInitialStates.
        actionManager.getAction(CineCommands.MULTI_FRAME_SHOW_ECG).setSelected(true);
        actionManager.addAction(new BaseAction(CineCommands.CINE_PLAY) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hides any popup containing the source before playback starts, so playing from
                // the cine popup also closes it.
                closePopupMenu(e);
                cinePanel.play();
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.CINE_STOP) {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    closePopupMenu(e);
                    cinePanel.stop();
                } catch (Exception ex) {
                    logger.error("failed to precess " + e + ":" + ex, ex);
                }
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.CINE_PLAY_STOP) {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Chooses between stop and play from the running state at the moment of the
                    // click; failures are logged and not thrown.
                    if (cinePanel.isRunning()) {
                        cinePanel.stop();
                    } else {
                        cinePanel.play();
                    }
                } catch (Exception ex) {
                    logger.error("Failed to process " + e + ":" + ex, ex);
                }
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.CINE_SPEED_FASTER) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The speed changes in steps of 2 in either direction; the context decides how the
                // step is applied and limited.
                cinePanel.changeSpeed(+2);
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.CINE_SPEED_SLOWER) {
            @Override
            public void actionPerformed(ActionEvent e) {
                cinePanel.changeSpeed(-2);
            }
        });
        actionManager.addAction(new CheckAction(CineCommands.CINE_PLAY_FOCUSED) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Focused mode is the only mode here that re-enables the cycling action.
                actionManager.getAction(CineCommands.MULTI_FRAME_CYCLING).setEnabled(true);
                cinePanel.setPlayMode(CineCommands.PLAY_MODE_FOCUSED);
            }
        });
        actionManager.addAction(new CheckAction(CineCommands.CINE_PLAY_LINKED) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Linked and visible modes switch cycling off in the context before disabling its
                // action and changing the mode, so cycling is not left running while its control
                // is unavailable.
                cinePanel.setCycling(false);
                actionManager.getAction(CineCommands.MULTI_FRAME_CYCLING).setEnabled(false);
                cinePanel.setPlayMode(CineCommands.PLAY_MODE_LINKED);
            }
        });
        actionManager.addAction(new CheckAction(CineCommands.CINE_PLAY_VISIBLE) {
            @Override
            public void actionPerformed(ActionEvent e) {
                cinePanel.setCycling(false);
                actionManager.getAction(CineCommands.MULTI_FRAME_CYCLING).setEnabled(false);
                cinePanel.setPlayMode(CineCommands.PLAY_MODE_VISIBLE);
            }
        });
        actionManager.addAction(new BaseAction(CineCommands.SHOW_CINE_POPUP) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A fresh CinePanel is built around the same context on each call, so it shows the
                // shared playback state. Its width is fixed at 145 and its height is its own
                // minimum.
                String title = actionManager.getText("TTcine");
                CinePanel cine = new CinePanel(cinePanel);
                cine.setPreferredSize(new Dimension(145, (int) cine.getMinimumSize().getHeight()));
                final VisusPopupMenu popup = new VisusPopupMenu(title);
                ComponentNames.namePopupMenu(popup, "FPToolbar");
                popup.add(cine);
                popup.pack();
                // Brings the new popup's look in line with the current UI settings before it is
                // shown; a failure here is only logged.
                updateComponentTree(popup);
                // Opens the popup at the top-left corner of the component that fired the event.
                popup.show((JButton) e.getSource(), 0, 0);
            }
        });
    }
    
    private void setInitialStates() {
        // Selected buttons
        actionManager.getAction(CineCommands.SAME_SPEED).setSelected(true);
        actionManager.getAction(CineCommands.CINE_FORWARDS).setSelected(true);
        actionManager.getAction(CineCommands.CINE_LOOP).setSelected(true);
        actionManager.getAction(CineCommands.CINE_PLAY_FOCUSED).setSelected(true);
    }

    /**
     * Helper method to hide any surrounding popup menu.
     * 
     * @param e Action event
     */
    private static void closePopupMenu(ActionEvent e) {
        // Walks up the parent chain from the event source and hides the first JPopupMenu it finds.
        // If there is no popup ancestor, the loop ends at null and nothing changes.
        Container button = (Container) e.getSource();
        while (button != null) {
            if (button instanceof JPopupMenu) {
                ((JPopupMenu) button).setVisible(false);
                break;
            }
            button = button.getParent();
        }
    }
    
    private FunctionHandler getNavigator() {
        if (navigator == null) {
            // Looked up through the context's viewer on first use and reused afterwards.
            navigator = cinePanel.getViewer().getFunctionHandler();
        }
        return navigator;
    }

    private void updateComponentTree(JComponent component) {
        try {
            // Errors are caught and logged so that a UI update failure does not stop the popup
            // from showing.
            SwingTool.updateComponentTreeUI(component);
        } catch (Exception e) {
            logger.error("Error while updating component tree UI: " + e, e);
        }
    }
}
