/*
 * A Swing status bar that mirrors a StatusLineModel. It registers as the model's listener and, on
 * the event thread, rewrites the matching label, progress bar or availability control for each
 * StatusLineKeys property. The constructor also registers a viewer-event handler with
 * EventRegistry, which updates the mouse-action icon and forwards data-availability events to the
 * model's StudyLoader. It installs the abort action before building the abort button from it, then
 * lays out the progress, pixel position, pixel value, mouse icon, text and hanging-protocol
 * sections with vertical separators between them. dispose removes the locale and model listeners.
 */
package com.fenvonor.jiveX.viewer.components.statusline;

import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.messages.ImageLoadingEvent;
import com.fenvonor.jiveX.tools.events.messages.ImageLoadingEvent.ImageLoadingEventType;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.MouseActions;
import com.fenvonor.jiveX.viewer.MouseActions.MouseAction;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent.EventType;
import com.fenvonor.jiveX.viewer.features.studyload.events.DataAvailabilityConfigEvent;
import com.fenvonor.jiveX.viewer.features.studyload.events.DataAvailabilityEvent;
import com.fenvonor.jiveX.viewer.features.studyload.ui.NotifyController;
import com.fenvonor.rendering.overlays.annotation.AbstractTextOverlay;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorListener;

import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Status line panel to show status text, pixel position/value and an icon to
 * show the active mouse function.
 * 
 * 
 * @see com.fenvonor.jiveX.viewer.components.statusline.StatusLineModel
 */
@SuppressWarnings("serial")
public class StatusLinePanel extends JPanel implements LocaleSelectorListener, PropertyChangeListener {

	private JLabel textLabel;
	private JLabel mouseLabel;
	private JLabel pixelColorLabel;
	private JLabel pixelPositionLabel;
	private JProgressBar progressBar;
	private JLabel hangingProtocolNameLabel;
	private JLabel hangingProtocolLabel;
	/**
	 * Built from the abort action that installAbortAction registers, and also handed to
	 * loadController.attachButton.
	 */
	private JButton abortButton;
	/**
	 * The extra component that loadController.attachButton returns; it sits right after the
	 * progress bar.
	 */
	private Component abortExtraComponent;

	/**
	 * Loaded in the constructor before any label is built. windowIcon also sets the height of the
	 * blank icons, so it must be loaded before createBlankIcon is used.
	 */
	private transient Icon windowIcon = null;
	private transient Icon panIcon = null;
	private transient Icon navigateIcon = null;
	private transient Icon zoomIcon = null;
	private transient Icon rotateIcon = null;
	private transient Icon slabIcon = null;

	private transient StatusLineModel statusLineModel;
	private transient ResourceActionRegistry resources;
	private transient NamedPropertyListener mouseActionHandler;
	/**
	 * Receives the StudyLoader the model holds when the panel is constructed.
	 */
	private transient NotifyController loadController;

	/**
	 * Tooltips paired with the icons above, switched together in updateMouseIcon.
	 */
	private String windowTooltip, panTooltip, navigateTooltip,rotateTooltip,zoomTooltip, slabTooltip, pixelPositionTooltip;
	
	
	/**
	 * The constructor.
	 * 
	 * @param statusLineModel
	 *            The mode, which describes the status line.
	 */
	public StatusLinePanel(StatusLineModel statusLineModel) {
		
		this.statusLineModel = statusLineModel;
		// Registers first, so every later model change, from any thread, reaches propertyChange.
		this.statusLineModel.addPropertyChangeListener(this);
		
		
		createMouseHandler();
		EventRegistry.register(RVEventGroup.ViewerBean, mouseActionHandler);
		
		
		resources = com.fenvonor.jiveX.tools.resources.ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
		// Constructed here from the same resource registry that the abort action is added to.
		loadController = new NotifyController(resources, statusLineModel.getController());
		// Must run before createActionButton below, which looks up the action by the same key.
		installAbortAction();
	

		LocaleSelector.getLocaleSelector().addLocaleSelectorListener(this);
		
		BundleResource bundleResource = new com.fenvonor.tools.util.resource.BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

		final IconResourceManager resourceManager =  com.fenvonor.tools.util.resource.ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
		windowIcon = resourceManager.getSmallIcon("CMD_MENULMBWINDOW");
		panIcon = resourceManager.getSmallIcon("CMD_MENULMBPAN");
		navigateIcon = resourceManager.getSmallIcon("CMD_MENULMBNAVI");
		zoomIcon = resourceManager.getSmallIcon("CMD_MENULMBZOOM");
		rotateIcon = resourceManager.getSmallIcon("CMD_MENULMBMPRROTATE");
		slabIcon = resourceManager.getSmallIcon("CMD_MENULMBTOMOSYNTHESESLAB");
		windowTooltip= resourceManager.getTooltip("CMD_MENULMBWINDOW");
		panTooltip= resourceManager.getTooltip("CMD_MENULMBPAN");
    	navigateTooltip= resourceManager.getTooltip("CMD_MENULMBNAVI");
		rotateTooltip= resourceManager.getTooltip("CMD_MENULMBMPRROTATE");
		    zoomTooltip= resourceManager.getTooltip("CMD_MENULMBZOOM");
	    	  slabTooltip= resourceManager.getTooltip("CMD_MENULMBTOMOSYNTHESESLAB");
	    	  pixelPositionTooltip= resourceManager.getTooltip("PIXELPOSITIONLABEL");

		UIDefaults defaults = UIManager.getDefaults();
		Color labelColor = defaults.getColor("TextField.foreground");
		if( labelColor != null ){
			// Copies the default into a plain Color. A UIResource colour from the defaults would
			// be replaced when the look and feel reinstalls component defaults; a plain Color
			// stays.
			labelColor = new Color( labelColor.getRed(), labelColor.getGreen(), labelColor.getBlue() );
		}

		
		// Opens a naming scope for the components named below; the popName after the layout closes
		// it.
		com.fenvonor.tools.ui.naming.NameStack.push("Statusline");

		com.fenvonor.tools.ui.naming.ComponentNames.nameComponent((Component)this, "MainPanel");
		

		mouseLabel = new JLabel();
		com.fenvonor.tools.ui.naming.ComponentNames.nameLabel(mouseLabel, "Mouse");
		// Needs the icons and tooltips loaded above.
		updateMouseIcon(MouseActions.getLeftMouseAction());
		mouseLabel.setHorizontalAlignment(SwingConstants.LEADING);
		
		
		// The blank icon gives the label at least the window icon's height.
		textLabel = new JLabel(this.createBlankIcon());
		com.fenvonor.tools.ui.naming.ComponentNames.nameLabel(textLabel,"Text");
		textLabel.setHorizontalAlignment(SwingConstants.LEADING);
		textLabel.setText(this.statusLineModel.getText());

	
		pixelPositionLabel = new JLabel(createBlankIcon());
		com.fenvonor.tools.ui.naming.ComponentNames.nameLabel(pixelPositionLabel,"PixelPosition");
		pixelPositionLabel.setText(this.statusLineModel.getPixelPosition());
		pixelPositionLabel.setToolTipText(pixelPositionTooltip);

		pixelPositionLabel.setHorizontalAlignment(SwingConstants.LEADING);
	
		pixelColorLabel = new JLabel(resourceManager.getSmallIcon("WINDOW_LEVEL"));
		com.fenvonor.tools.ui.naming.ComponentNames.nameComponent(pixelColorLabel, "PixelColor");
		pixelColorLabel.setHorizontalAlignment(SwingConstants.LEADING);
		pixelColorLabel.setText(this.statusLineModel.getPixelInformation());
		pixelColorLabel.setToolTipText(bundleResource.getResourceString("pixelcolor.TOOLTIP"));

		// The range 0..1 and hidden state match what hideProgress restores; the bar first appears
		// on an images event.
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 1);
		com.fenvonor.tools.ui.naming.ComponentNames.nameComponent(
				this.progressBar, "ImageLoad");
		this.progressBar.setDoubleBuffered(true);
		this.progressBar.setStringPainted(false);
		this.progressBar.setVisible(false);
		// Uses the panel's font one point smaller.
		progressBar.setFont(new Font(getFont().getName(), getFont().getStyle(), getFont().getSize()-1)); 
		
		JPanel progressPanel = new JPanel(); 
		com.fenvonor.tools.ui.naming.ComponentNames.nameComponent(progressPanel, "ImageLoad");
		progressPanel.setLayout(new CezanneMigLayout("center, fillx, insets 0, gap 0, hidemode 0"));

		abortButton = resources.createActionButton(StatusLineKeys.abortCommandProp);
		progressPanel.add(abortButton);
		progressPanel.add(this.progressBar, "growx");	
		abortExtraComponent = loadController.attachButton(abortButton);
		progressPanel.add(abortExtraComponent);
		
		JPanel hangingProtocolPanel = new JPanel();  
		com.fenvonor.tools.ui.naming.ComponentNames.nameComponent(hangingProtocolPanel, "HangingProtocolPanel");
		hangingProtocolPanel.setLayout(new CezanneBoxLayout(hangingProtocolPanel, 0));
		
		hangingProtocolNameLabel = new JLabel(" ");
		hangingProtocolLabel = new JLabel(" ");
		com.fenvonor.tools.ui.naming.ComponentNames.nameLabel(hangingProtocolNameLabel, "HPName");
		com.fenvonor.tools.ui.naming.ComponentNames.nameLabel(hangingProtocolLabel, "HP");
		hangingProtocolPanel.add(hangingProtocolLabel);
		hangingProtocolPanel.add(hangingProtocolNameLabel);
		// A double click runs the hanging-protocols action from the function panel registry unless
		// that action is locked; single clicks do nothing.
		java.awt.event.MouseAdapter mouseHandler = new MouseAdapter() {

			@SuppressWarnings("unchecked")
			@Override
			public void mouseClicked(MouseEvent event) {

				if (event.getClickCount() > 1 ) {
					ResourceActionRegistry functionResources = com.fenvonor.jiveX.tools.resources.ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL);
					if (!functionResources.getAction("CMD_HANGING_PROTOCOLS").isLocked())
						functionResources.getAction("CMD_HANGING_PROTOCOLS").actionPerformed(null);
				}
			}
		};
		hangingProtocolLabel.addMouseListener(mouseHandler);
		hangingProtocolNameLabel.addMouseListener(mouseHandler);
		// Each section has a minimum width. The hanging-protocol panel takes pushx, so it absorbs
		// any spare width.
		setLayout(new CezanneMigLayout("center, center, ins 1, fill") );
		
		add(progressPanel, "wmin 120");
		String c = "gapx 0 0, growy";
		add(createSeparator(), c);
		add(pixelPositionLabel, "wmin 130");
		add(createSeparator(), c);
		add(pixelColorLabel, "wmin 140");		
		add(createSeparator(), c);
		add(mouseLabel);		
		add(createSeparator(), c);
		add(textLabel, "wmin 180");		
		add(createSeparator(), c);
		add(hangingProtocolPanel, "wmin 280, pushx");
		
		
		com.fenvonor.tools.ui.naming.NameStack.popName();
		
		// Colours are applied only when the defaults supply one; otherwise the labels keep their
		// look-and-feel colours.
		if (labelColor!=null) {

			pixelColorLabel.setForeground(labelColor);
			pixelPositionLabel.setForeground(labelColor);

			textLabel.setForeground(labelColor);
			mouseLabel.setForeground(labelColor);
			hangingProtocolLabel.setForeground(labelColor);
			hangingProtocolNameLabel.setForeground(labelColor);
		}

		
	}
	
	private void createMouseHandler() {	
		this.mouseActionHandler = new NamedPropertyListener() { 
			
			public String getName() {
				return "StatusLine.MouseActionHandler";
			}


			public void propertyChange(final PropertyChangeEvent evt) {				
				// Reacts only to ViewerBeanEvents of these three types and casts the data events
				// to their concrete classes.
				if (evt instanceof ViewerBeanEvent){
					EventType type = ((ViewerBeanEvent)evt).getType();
					if(type == EventType.LEFT_MOUSE_BUTTON_ACTION_CHANGED) {
						updateMouseIcon(MouseActions.getLeftMouseAction());	
					} else if (type == EventType.NEW_DATA_AVAILABLE) {
						forwardNewData((DataAvailabilityEvent) evt);
					} else if (type == EventType.NEW_DATA_AVAILABLE_CONFIG) {
						forwardNewDataConfig((DataAvailabilityConfigEvent) evt);
					}
				}
			}
		};
		
	}
	
	
	private JSeparator createSeparator() {
		JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
		com.fenvonor.tools.ui.naming.ComponentNames.nameComponent(
				separator, "Separator");
		separator.setForeground(Palette.TABLE_SELECTION_BACKGROUND);
		return separator;
	}

	
	
	private void installAbortAction() {
		resources.addAction(new BaseAction(StatusLineKeys.abortCommandProp) {
			public void actionPerformed(ActionEvent e) {
				// Marks the load as aborted only when an expected total is known, but dispatches
				// the abort event to EventRegistry in every case.
				boolean aborted = statusLineModel.getExpectedImages() != 0;
				statusLineModel.setLoadAborted(aborted);
				EventRegistry.dispatch(new ImageLoadingEvent(ImageLoadingEventType.ABORT_IMAGE_LOADING));
			}
		});
	}
	
	public void dispose() {
		LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(this);
		this.statusLineModel.removePropertyChangeListener(this);
	}
	
	/**
	 * JPanel's constructor calls updateUI before the labels exist, hence the null check. Unlike
	 * the constructor, this also colours the progress bar and applies a null colour when the
	 * defaults have none.
	 */
	public void updateUI() {
		super.updateUI();
		
		UIDefaults defaults = UIManager.getDefaults();
		Color labelColor = defaults.getColor("TextField.foreground");
		if( labelColor != null ){
			labelColor = new Color( labelColor.getRed(), labelColor.getGreen(), labelColor.getBlue() );
		}
		if(textLabel != null) {
			textLabel.setForeground(labelColor);
			mouseLabel.setForeground(labelColor);
			pixelPositionLabel.setForeground(labelColor);
			pixelColorLabel.setForeground(labelColor);
			progressBar.setForeground(labelColor);
			hangingProtocolLabel.setForeground(labelColor);
			hangingProtocolNameLabel.setForeground(labelColor);
		}
	}

	
	/* LocalSelectorListener methods */

	@Override
	public void selectedLocaleChanged(final LocaleSelectorEvent event) {
		// Goes through the model rather than the label, so the text arrives back here as a
		// textProp event.
		this.statusLineModel.setText(this.resources.getResourceManager().getResourceString("ready"));
		pixelColorLabel.setToolTipText(this.resources.getResourceManager().getResourceString("pixelcolor.TOOLTIP"));
	}

	@Override
	public void supportedLocaleAdded(final LocaleSelectorEvent event) {}

	@Override
	public void supportedLocaleRemoved(final LocaleSelectorEvent event) {}
	
	
	
	
	/**
	 * Any action not matched below falls back to the window icon and tooltip.
	 */
	private void updateMouseIcon(MouseAction action) {
		if (action.equals(MouseAction.PAN)) {
			mouseLabel.setIcon(panIcon);
			mouseLabel.setToolTipText(panTooltip);
		} else
			if (action.equals(MouseAction.NAVIGATE)) {
				mouseLabel.setIcon(navigateIcon);
				mouseLabel.setToolTipText(navigateTooltip);
				
			} else
				if (action.equals(MouseAction.ZOOM)) {
					mouseLabel.setIcon(zoomIcon);
					mouseLabel.setToolTipText(zoomTooltip);
				} else
					if (action.equals(MouseAction.ROTATE)) {
						mouseLabel.setIcon(rotateIcon);		
						mouseLabel.setToolTipText(rotateTooltip);
					} else

						if (action.equals(MouseAction.TOMOSYNTHESE_SLAB)) {
							mouseLabel.setIcon(slabIcon);
							mouseLabel.setToolTipText(slabTooltip);
						} else
						{
							mouseLabel.setIcon(windowIcon);
							mouseLabel.setToolTipText(windowTooltip);
						}
	}
	

	
	/**
	 * Deferred through runLaterOnEdt, and reads the model's controller when the task runs, not
	 * when the panel was built.
	 */
	private void forwardNewData(final DataAvailabilityEvent event) {
		SwingTool.runLaterOnEdt(new Runnable() {
			@Override
			public void run() {
				statusLineModel.getController().onAvailabilityChanged(event);
			}
		});
	}
	
	private void forwardNewDataConfig(final DataAvailabilityConfigEvent event) {
		SwingTool.runLaterOnEdt(new Runnable() {
			@Override
			public void run() {
				statusLineModel.getController().onConfigChanged(event);
			}
		});
	}
 

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		
		// Model setters may run on any thread. Off the event thread, this method re-queues itself
		// with invokeLater, so the label update happens later and, for some properties, reads the
		// model's state at that later time.
		if(!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					propertyChange(evt);
				}
			});			
		} else {
			updateFromEvent(evt);
		}
	}
	
	
	private void updateFromEvent(final PropertyChangeEvent evt) {
		
		// Dispatches on the property name; names with no branch are ignored. Label text gets a
		// leading space.
		if (evt.getPropertyName().equals(StatusLineKeys.pixelPositionProp)) {
			pixelPositionLabel.setText(" "	+ this.statusLineModel.getPixelPosition());
		} else
			if (evt.getPropertyName().equals(StatusLineKeys.pixelInformationProp)) {
				// Uses the event's new value, unlike the pixel-position branch, which rereads the
				// model.
				pixelColorLabel.setText(" " + evt.getNewValue());
			} else
				if (evt.getPropertyName().equals(StatusLineKeys.dicomWindowProp)) {
					// Ignores the event's window value and rebuilds the text from the model's
					// current image, so setImage must have run first.
					updateOverlayText();
				} else				
					if (evt.getPropertyName().equals(StatusLineKeys.textProp)) {
						textLabel.setText(" " + evt.getNewValue());
					} else if (evt.getPropertyName().equals(StatusLineKeys.imagesProp)){
						updateProgress();	
					} else if (evt.getPropertyName().equals(StatusLineKeys.allProp)){
						textLabel.setText(" " + this.statusLineModel.getText());
						pixelColorLabel.setText(" " + this.statusLineModel.getPixelInformation());
						pixelPositionLabel.setText(" " + this.statusLineModel.getPixelPosition());
						hideProgress();
						resetDau();
					} else if (evt.getPropertyName().equals(StatusLineKeys.hangingProtocolProp)) {
						// An undefined name leaves the previous labels as they were.
						if (StringTool.isDefined(this.statusLineModel.getHangingProtocol())){
							hangingProtocolLabel.setText(" " + this.resources.getResourceManager().getResourceString("activehangingprotocol"));
							hangingProtocolLabel.setToolTipText(this.resources.getResourceManager().getResourceString("activehangingprotocol.TOOLTIP"));
							hangingProtocolNameLabel.setText(this.statusLineModel.getHangingProtocol());
							hangingProtocolNameLabel.setToolTipText(this.resources.getResourceManager().getResourceString("activehangingprotocol.TOOLTIP"));
						}
					} else if (StatusLineKeys.dauChangedProp.equals(evt.getPropertyName())){
						refreshDau();
					}	
	}

	private void updateProgress() {
		
		// Hidden when no total is known or the count has passed it; e.g. 21 of 20 hides the bar,
		// while 20 of 20 shows "100 %".
		if (this.statusLineModel.getExpectedImages() <= 0 || this.statusLineModel.getNumberOfImages() > this.statusLineModel.getExpectedImages()) {
			hideProgress();
			return;
		}			
		this.progressBar.setVisible(true);
		if(!this.progressBar.isStringPainted()){
			this.progressBar.setStringPainted(true);
		}
		
		int val = this.statusLineModel.getLoadProgress();
		this.progressBar.setString(" " + val + " %");
		// The maximum is set back to 100 each time because hideProgress lowers it to 1.
		this.progressBar.setMaximum(100);
		this.progressBar.setValue(val);
		// nun forcieren wir ein repaint
		Graphics g = this.progressBar.getGraphics();
		// Paints synchronously only at multiples of ten (e.g. 30 %), which limits forced repaints
		// during loading.
		if (g!=null && (val % 10 ==0))
			this.progressBar.update(g);

	}
	
	
	private void updateOverlayText() {
    	ImageFrame img = this.statusLineModel.getImage();  
		// For nuclear modalities, the two describeUpperAndLower lines are shown in order;
		// otherwise the two describeLevelAndWidth lines are shown in reverse order.
		if (ModalityType.isNucModality(img.getModality())) {
			String[] lines = AbstractTextOverlay.describeUpperAndLower(img);
	   	textLabel.setText(" " + lines[0] + " " + lines[1]);
		} else {
			String[] lines = AbstractTextOverlay.describeLevelAndWidth(img);
		   	textLabel.setText(" " + lines[1] + " " +  lines[0]);
		}
	}
	
	
	private void refreshDau() {
		loadController.refresh();
	}
	
	private void resetDau() {
		loadController.hide();
	}
	
	private void hideProgress() {
		// Restores the state the constructor created, so the next updateProgress starts from a
		// hidden, empty bar.
		this.progressBar.setVisible(false);
		this.progressBar.setStringPainted(false);
		this.progressBar.setString("");
		this.progressBar.setMaximum(1);
		this.progressBar.setValue(0);
	}
	
	/**
	 * Creates a blank icon.
	 * 
	 * @return Blank icon.
	 */
	private Icon createBlankIcon(){
		// One pixel wide, it paints nothing, and its height follows windowIcon.
		return new Icon(){
			public void paintIcon(Component c, Graphics g, int x, int y) {
			}
			public int getIconWidth() {
				return 1;
			}
			public int getIconHeight() {
				return windowIcon.getIconHeight();
			}
			
		};		
	}


}
