/*
 * Shows a modal dialog that snapshots viewer state as a JTree of "key=value" labels. The labels
 * cover the global overlay flags, the active viewport's position, size and image details, and each
 * study and series in the data model. The tree is filled once, from the constructor, so it
 * reflects the state at the moment the dialog is created. The OK button and ESC share one action
 * that hides the dialog. Fixed component names are set on the window, the tree and the button.
 */
package com.fenvonor.jiveX.viewer.components.util;

import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.tools.swing.ToolDialog;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.NodeVisibility;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewportOverlays;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.util.set.MatrixDim;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.vecmath.Matrix3d;

public class GuiTestDebugDialog extends ToolDialog
{

	private ModelAccessor modelAccessor = null;

	private JTree tree;
	private DefaultTreeModel treeModel;
	private DefaultMutableTreeNode rootNode; 

	private CloseAction closeAction;

	/**
	 * Joins the key and value in every leaf label, so a node reads for example "ruler=yes".
	 */
	private static final String keyValueSeparator = "=";

	/**
	 * Gives at least one integer digit and exactly two decimals: 1.5 becomes "1.50" and 0.333
	 * becomes "0.33".
	 */
	private static final DecimalFormat zoomFormat = new DecimalFormat("###0.00");
	
	
	/**
	 * modelAccessor must be stored before buildTree runs at the end, because buildTree reads the
	 * viewer, viewport and data model through it.
	 */
	public GuiTestDebugDialog(JFrame parent, ModelAccessor modelAccessor)
	{
		super(parent);
		this.modelAccessor = modelAccessor;

		closeAction = new CloseAction();

		setTitle("GUI Test Debug Interface Dialog");
		ComponentNamer.setWindowName(this, "GuiTestDebug");
		setModal(true);
		setPreferredSize(new Dimension(500, 600));
		setDpiScaled(true);

		JPanel panelMain = new JPanel(new CezanneBorderLayout());

		// The root is hidden, so the visible top level is "vp" and "thumbnailtree".
		rootNode = new DefaultMutableTreeNode("root/"); 
		treeModel = new DefaultTreeModel(rootNode);
		tree = new JTree(treeModel);
		tree.setBorder(CezanneBorderFactory.createEmptyBorder(5, 5, 5, 5));
		ComponentNamer.setTreeName(tree, "DebugTree");
		tree.setRootVisible(false);
		JScrollPane scrollPane = new JScrollPane(tree);        
		panelMain.add(scrollPane, "Center");

		JPanel panelButtons = new JPanel(new CezanneFlowLayout());
		JButton buttonOK = new JButton("OK");
		ComponentNamer.setButtonName(buttonOK, "CLOSEBUTTON");
		panelButtons.add(buttonOK);
		buttonOK.addActionListener(closeAction);
		panelMain.add(panelButtons, "South");

		getContentPane().add(panelMain, "Center");

		//ESC to close dialog
		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// Binding ESC on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes it work
		// whichever child component has focus.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeStroke, "ESC-TRIGGER");
		getRootPane().getActionMap().put("ESC-TRIGGER", closeAction);

		// build tree structure for dialog
		buildTree();
	}
	
	
	/**
	 * Walks the workspace model in a fixed order and adds string nodes under "vp" and
	 * "thumbnailtree". It then tells the tree model the structure changed and expands every node.
	 * Values are converted with string concatenation, so a null shows as "null".
	 */
	private void buildTree()
	{
		ImageViewer imageViewer = modelAccessor.getWorkspaceModel().imageViewer();
		ImageViewportModel activeViewport = imageViewer.getViewingSection().getActiveViewport();
		int activeViewportIndex = activeViewport.getIndex();
		
		ViewingSectionModel viewingSectionModel = activeViewport.getViewingSectionModel();

		DefaultMutableTreeNode nodeVP = new DefaultMutableTreeNode("vp");
		rootNode.add(nodeVP);

		//global settings
		DefaultMutableTreeNode nodeGlobalSettings = new DefaultMutableTreeNode("global_settings");
		nodeVP.add(nodeGlobalSettings);

		DefaultMutableTreeNode nodeGlobalRender = new DefaultMutableTreeNode("render");
		nodeGlobalSettings.add(nodeGlobalRender);
			nodeGlobalRender.add(new DefaultMutableTreeNode("patientinfo"			+ keyValueSeparator + (imageViewer.isPatientInfoShown() 	?  "yes" : "no") ));
			nodeGlobalRender.add(new DefaultMutableTreeNode("imageorientation"		+ keyValueSeparator + (imageViewer.isImageOrientationShown() 	?  "yes" : "no") ));
			nodeGlobalRender.add(new DefaultMutableTreeNode("user_annotation"		+ keyValueSeparator + (imageViewer.isUserAnnotationShown()	?  "yes" : "no") ));
			nodeGlobalRender.add(new DefaultMutableTreeNode("imagenumber"			+ keyValueSeparator + (imageViewer.isImageNumberShown() 		?  "yes" : "no") ));
			nodeGlobalRender.add(new DefaultMutableTreeNode("ruler"					+ keyValueSeparator + (imageViewer.isRulerShown() 			?  "yes" : "no") ));
			nodeGlobalRender.add(new DefaultMutableTreeNode("window_level_zoom"		+ keyValueSeparator + (imageViewer.isWindowLevelZoomShown() 	?  "yes" : "no") ));

		//focused VP
		DefaultMutableTreeNode nodeFocused = new DefaultMutableTreeNode("focused");
		nodeVP.add(nodeFocused);

		// The vs_location entry shows the start index of the regular layout, not the viewport
		// index.
		int startIndex = ViewingSectionLayoutManager.getInstance().getRegularLayout().getStartIndex();
		MatrixDim matrix = viewingSectionModel.getMatrixDim();
		// Converts the row-major viewport index to a row and column. With 3 columns, index 4 gives
		// row 1 and column 1, shown as "2, 2" after the 1-based adjustment. The column is printed
		// first.
		int row = activeViewportIndex / matrix.getCols();
		int col = activeViewportIndex - row * matrix.getCols();
		++row; // first row is 1, not 0
		++col; // first col is 1, not 0
		nodeFocused.add(new DefaultMutableTreeNode("vs_location" + keyValueSeparator + (startIndex++)));
		nodeFocused.add(new DefaultMutableTreeNode("ivp_location" + keyValueSeparator + col + ", " + row));

		DefaultMutableTreeNode nodeViewportSize = new DefaultMutableTreeNode("viewport_size");
		nodeFocused.add(nodeViewportSize);
			nodeViewportSize.add(new DefaultMutableTreeNode("width"	+ keyValueSeparator + viewingSectionModel.getViewportSize().width));
			nodeViewportSize.add(new DefaultMutableTreeNode("height"+ keyValueSeparator + viewingSectionModel.getViewportSize().height));

		// Image-dependent entries are added only when the viewport shows an image. Otherwise
		// "focused" holds just the location and the viewport size.
		if (activeViewport.hasDisplayedImage())
		{
			DicomImage dicomInfo = activeViewport.getDicomInformation();
			ImageState currentImageStateModel = activeViewport.getImageStateModel();
			nodeFocused.add(new DefaultMutableTreeNode("patientinfo" 		+ keyValueSeparator + joinVectorLines(dicomInfo.getPatientInfo())));

			DefaultMutableTreeNode nodeUids = new DefaultMutableTreeNode("image_uids");
			nodeFocused.add(nodeUids);
				nodeUids.add(new DefaultMutableTreeNode("study_uid"	+ keyValueSeparator + dicomInfo.studyUid));
				nodeUids.add(new DefaultMutableTreeNode("series_uid_current"	+ keyValueSeparator + dicomInfo.seriesUid));
				nodeUids.add(new DefaultMutableTreeNode("series_uid_original"	+ keyValueSeparator + dicomInfo.getOriginalSeriesUid()));
				nodeUids.add(new DefaultMutableTreeNode("sopinstanceuid_current"	+ keyValueSeparator + dicomInfo.getCurrentSopInstanceUid()));
				nodeUids.add(new DefaultMutableTreeNode("sopinstanceuid_original"	+ keyValueSeparator + dicomInfo.getOriginalSopInstanceUid()));

			DefaultMutableTreeNode nodeOrientation = new DefaultMutableTreeNode("imageorientation");
			nodeFocused.add(nodeOrientation);
				// The rotation stays null unless the viewport uses the 3D VTK renderer. In that
				// case the volume model's matrix is passed into the orientation label computation.
				Matrix3d rotation = null;
				if (activeViewport.getRenderingMode() == RendererType.VTK_3D_RENDERER)
					rotation = activeViewport.getVolumeRenderer().getModel().getMatrix();
				// Four empty labels are the default, so the top/right/bottom/left nodes still
				// appear, with empty values, when the image has no orientation.
				String[] orientationTRBL = { "", "", "", "" }; 
				if (dicomInfo.orientation != null)
				{
					String[] orientationLabels = ImageViewportOverlays.getOrientationLabels(dicomInfo, rotation);
					// The returned array is read in top, right, bottom, left order. It is computed
					// from the orientation labels and the pixel data's rows and columns.
					orientationTRBL = PatientOrientationUtilities.computeLabels(orientationLabels, currentImageStateModel.getPixelData().getRows(), currentImageStateModel.getPixelData().getColumns());
				}
				String top 		= orientationTRBL[0];
				String right 	= orientationTRBL[1];
				String bottom 	= orientationTRBL[2];
				String left 	= orientationTRBL[3];
				nodeOrientation.add(new DefaultMutableTreeNode("top" 	+ keyValueSeparator + top ));
				nodeOrientation.add(new DefaultMutableTreeNode("right" 	+ keyValueSeparator + right ));
				nodeOrientation.add(new DefaultMutableTreeNode("bottom" 	+ keyValueSeparator + bottom ));
				nodeOrientation.add(new DefaultMutableTreeNode("left" 	+ keyValueSeparator + left ));
				nodeOrientation.add(new DefaultMutableTreeNode("trbl" 	+ keyValueSeparator + top + ", " + right + ", " + bottom + ", " + left) );

			DefaultMutableTreeNode nodeUserAnnotations = new DefaultMutableTreeNode("userannotations");
			nodeFocused.add(nodeUserAnnotations);
				nodeUserAnnotations.add(new DefaultMutableTreeNode("topleft" 		+ keyValueSeparator + joinLines(dicomInfo.annotationTopLeft) ));
				nodeUserAnnotations.add(new DefaultMutableTreeNode("topright" 		+ keyValueSeparator + joinLines(dicomInfo.annotationTopRight) ));
				nodeUserAnnotations.add(new DefaultMutableTreeNode("bottomleft" 	+ keyValueSeparator + joinLines(dicomInfo.annotationBottomLeft) ));
				nodeUserAnnotations.add(new DefaultMutableTreeNode("bottomright" 	+ keyValueSeparator + joinLines(dicomInfo.annotationBottomRight) ));

			// The image number is the 1-based position in the series. With sort order 2 and 10
			// images, the image at index 0 is shown as 10 rather than 1.
			int imageNumber = dicomInfo.series.indexOf(dicomInfo) + 1;
			// sort order 2 counts images from the end of the series
			if (dicomInfo.series.getSortOrder() == 2)
				imageNumber = dicomInfo.series.getImageCount() - dicomInfo.series.indexOf(dicomInfo);
			nodeFocused.add(new DefaultMutableTreeNode("imagenumber" + keyValueSeparator + imageNumber ));

			DefaultMutableTreeNode nodeWindow = new DefaultMutableTreeNode("window");
			nodeFocused.add(nodeWindow);
				DicomWindow displayedWindow = currentImageStateModel.getDicomImage().getWindow();
				nodeWindow.add(new DefaultMutableTreeNode("center" 	+ keyValueSeparator + displayedWindow.getCenter() ));
				nodeWindow.add(new DefaultMutableTreeNode("width" 	+ keyValueSeparator + displayedWindow.getWidth() ));
				VoiLut voiLut = currentImageStateModel.getDicomImage().getVoiLut();
				// Falls back to the image's default VOI LUT. If both are null, "<no_voi>" is
				// shown.
				if (voiLut == null)
					voiLut = currentImageStateModel.getDicomImage().getDefaultVoiLut();
				nodeWindow.add(new DefaultMutableTreeNode("voilut" 	+ keyValueSeparator + ((voiLut != null) ? voiLut.description : "<no_voi>" )));

			double zoom = currentImageStateModel.getDisplayArea().getZoomLevel();
			String formattedZoom = zoomFormat.format(zoom);
			nodeFocused.add(new DefaultMutableTreeNode("zoom" 	+ keyValueSeparator + formattedZoom));						
		}

		//information from DataModel
		DicomDataModel dataModel = modelAccessor.getMainAccessor().getWorkspace().getDataModel();
		NodeVisibility nodeVisibility = modelAccessor.getWorkspaceModel().getThumbnails().getNodeVisibility();

		DefaultMutableTreeNode nodeTree = new DefaultMutableTreeNode("thumbnailtree");
		rootNode.add(nodeTree);
		nodeTree.add(new DefaultMutableTreeNode("number_of_studies"	+ keyValueSeparator + dataModel.getStudyCount() ));

		for (int j = 0; j < dataModel.getStudyCount(); j++)
		{
			Study study = dataModel.getStudy(j);
			DefaultMutableTreeNode nodeStudy = new DefaultMutableTreeNode("study_" + j);
			nodeTree.add(nodeStudy);
				nodeStudy.add(new DefaultMutableTreeNode("studyuid"	+ keyValueSeparator + study.getStudyUid() ));
				nodeStudy.add(new DefaultMutableTreeNode("number_of_series"	+ keyValueSeparator + study.getSeriesCount() ));

			for (int k = 0; k < study.getSeriesCount(); k++)
			{
				Series series = study.getSeries(k);
				// The reduced flag for the series is read from its first image.
				DicomImage dicomImage = series.getImage(0);
				DefaultMutableTreeNode nodeSeries = new DefaultMutableTreeNode("series_" + k);
				nodeStudy.add(nodeSeries);
					nodeSeries.add(new DefaultMutableTreeNode("seriesuid"		+ keyValueSeparator + series.getSeriesUid() ));
					nodeSeries.add(new DefaultMutableTreeNode("number_of_images"	+ keyValueSeparator + series.getImageCount() ));
					// This value comes from the shared node visibility, not from the series, so
					// every series shows the same value.
					nodeSeries.add(new DefaultMutableTreeNode("node_expanded"	+ keyValueSeparator + nodeVisibility.isDateVisible() ));
					nodeSeries.add(new DefaultMutableTreeNode("node_reduced"	+ keyValueSeparator + dicomImage.isReduced() ));
			}
		}
		// Notifies the JTree that nodes were added under the root after the model was built, so it
		// reloads them before they are expanded.
		treeModel.nodeStructureChanged(rootNode);

		// expand tree structure for debug info
		expandAll();
	}


	/**
	 * Breadth-first order visits each parent before its children, so outer nodes are expanded
	 * first. Each node's path is rebuilt from the root one step at a time. Expanding a leaf path
	 * has no effect in JTree.
	 */
	public void expandAll()
	{
		Enumeration e = rootNode.breadthFirstEnumeration();
		while (e.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			TreeNode[] treeNodes = node.getPath();
			TreePath treePath = new TreePath(treeNodes[0]);
			for (int i = 1; i < treeNodes.length; i++)
				treePath = treePath.pathByAddingChild(treeNodes[i]);
			tree.expandPath(treePath);
		}
	}
	
	/**
	 * Skips empty strings and joins the rest with the literal text " \n " (a backslash and n, not
	 * a line break), keeping the label on one line. For example {"A", "", "B"} becomes "A \n B".
	 */
	private String joinLines(String[] lines)
	{
		final String newline = " \\n ";
		StringBuffer sb = new StringBuffer();
		int length = lines.length;
		int numLines = 0;
		for (int j = 0; j < length; j++)
		{
			if (lines[j].length() > 0)
			{
				if (numLines > 0)
					sb.append(newline);
				sb.append(lines[j]);
				++numLines;
			}
		}
		return sb.toString();
	}
	
	/**
	 * Unlike joinLines, empty entries are kept, so {"A", "", "B"} gives "A \n  \n B". Each element
	 * is cast to String.
	 */
	private String joinVectorLines(Vector vec)
	{
		final String newline = " \\n ";
		StringBuffer sb = new StringBuffer();
		int length = vec.size();
		for (int j = 0; j < length; j++)
		{
			if (j > 0)
				sb.append(newline);
			sb.append((String)vec.elementAt(j));
		}
		return sb.toString();
	}


	/**
	 * Hides the dialog instead of disposing it. It is shared by the OK button and the ESC binding.
	 */
	class CloseAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			setVisible(false);
		}
	}
}
