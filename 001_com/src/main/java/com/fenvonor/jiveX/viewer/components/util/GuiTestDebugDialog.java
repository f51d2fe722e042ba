/*
 * Builds a modal dialog that shows a snapshot of viewer state as a tree of "key=value" text nodes:
 * render flags, the focused viewport's location, size and image details, and the loaded studies
 * and series. The constructor lays out the tree and an OK button, binds both OK and Escape to the
 * same hide action, and calls buildTree once. The tree is therefore not refreshed while the dialog
 * stays open. buildTree reads the focused viewport from the workspace model and the studies from
 * the data model. It fills a "vp" branch and a "thumbnailtree" branch under a hidden root, then
 * notifies the tree model and expands every node. joinArray and joinVector turn multi-line values
 * into a single node label.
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
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageBuffer;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailDisplayModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.set.MatrixDim;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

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
import javax.swing.tree.TreePath;
import javax.vecmath.Matrix3d;

/**
 * This class opens a dialog showing a tree with the folllowng structure:
 * <ul>
 * <li>vp: ViewportData
 *  <ul>
 *  <li>global_settings: Render flags
 *  <li>focused: The focused viewport
 *      <ul>
 *      <li>vs_location: The position (0 ..) of the viewing section within the workspace 
 *      <li>ivp_location: The location of the image viewport withinv its viewing section
 *      <li>image_uids: uids of the focused image
 *      <li>patientinfo: The patient info
 *      </ul>
 *   </ul>
 *  </ul>
 * <li>thumbnailtree: 
 *     <ul>
 *     <li>number_of_studies: Number
 *     <li>study_0: first study
 *        <ul>
 *        <li>number_of_series: Number of series
 *        <li>series_0: first series
 *         <ul>
 *         <li>number_of_images: Number of images
 *         </ul>
 *       </ul>
 *     </ul> 
 * </ul>
 *
 */
public class GuiTestDebugDialog extends ScalingDialog
{
    // ############################################################################################
    // ########################################### members ########################################
    // ############################################################################################
    
    // viewer
    private ModelAccessor viewer;
    
    // gui
    private JTree                       debugTree;
    /**
     * Used after the nodes are built to announce the new structure; nodes added straight to
     * DefaultMutableTreeNode objects do not notify the model themselves.
     */
    private DefaultTreeModel              treeModel;
    /**
     * Hidden from view, so "vp" and "thumbnailtree" appear as the top-level entries.
     */
    private DefaultMutableTreeNode      rootNode;
    /**
     * Shared by the OK button and the Escape key binding; it only hides the dialog and does not
     * dispose it.
     */
    private CloseAction                 closeAction;
    
    /**
     * Placed between key and value in every leaf label, e.g. "zoom=1.50".
     */
    private static final String separator = "=";
    /**
     * Always prints two decimals and at least one integer digit: 1.5 gives "1.50" and 0.333 gives
     * "0.33".
     */
    private static final DecimalFormat zoomFormat = new DecimalFormat("###0.00");
    

    // #############################################################################################
    // ########################################## con/destructor ###################################
    // #############################################################################################

    /**
     * Constructor
     */
    public GuiTestDebugDialog(JFrame parent, ModelAccessor viewer)
    {
        super(parent);
        
        this.viewer = viewer;
        
        closeAction = new CloseAction();
        
        // dialog
        setTitle("GUI Test Debug Interface Dialog");
        ComponentNames.nameComponent(this, "GuiTestDebug");
        // Modal, so showing the dialog blocks the caller until OK or Escape hides it.
        setModal(true);
        setPreferredSize(new Dimension(500, 600));
        setScalingEnabled(true);
        
        // content panel:
        JPanel contentPane = new JPanel(new CezanneBorderLayout());
        
        // create an empty tree
        rootNode = new DefaultMutableTreeNode("root/");
        // The model wraps the root while it is still empty; buildTree adds the children later.
        treeModel = new DefaultTreeModel(rootNode);
        debugTree = new JTree(treeModel);
        debugTree.setBorder(CezanneBorderFactory.createEmptyBorder(5, 5, 5, 5));
        ComponentNames.nameTree(debugTree, "DebugTree");
        // Hides the "root/" node; only its children are shown.
        debugTree.setRootVisible(false);
        
        // scroll pane with tree
        JScrollPane treeScrollPane = new JScrollPane(debugTree);
        contentPane.add(treeScrollPane, "Center");
        
        // button panel
        JPanel buttonPanel = new JPanel(new CezanneFlowLayout());
        JButton okButton = new JButton("OK");
        ComponentNames.nameButton(okButton, "CLOSEBUTTON");
        buttonPanel.add(okButton);
        okButton.addActionListener(closeAction);
        contentPane.add(buttonPanel, "South");
        
        getContentPane().add(contentPane, "Center");
        
        // register ESC
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape fire whichever child holds focus. The
        // key "ESC-TRIGGER" must match the action map entry on the next line, or the key press
        // does nothing.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stroke, "ESC-TRIGGER");
        getRootPane().getActionMap().put("ESC-TRIGGER", closeAction);
        
        // Runs once, so the content shows the state at construction time.
        buildTree();
    }

    // #############################################################################################
    // ############################################# methods #######################################
    // #############################################################################################
    
    /**
     * Build the tree
     */
    private void buildTree()
    {
        // All viewport data is taken from the workspace's focused viewport model, and its viewing
        // section supplies the matrix used for the row and column.
        ImageViewerModel imageViewerModel = viewer.getWorkspaceModel().getImageViewerModel();
        ImageViewportModel vpModel = imageViewerModel.getWorkspace().getFocusedViewportModel();
        // Position of the viewport within its viewing section, counted row by row; it is turned
        // into a 1-based column and row below.
        int viewportIndex = vpModel.getIndex();
        ViewingSectionModel vsModel = vpModel.getViewingSection();
        
        // this is the root node of this viewport
        DefaultMutableTreeNode vpRoot = new DefaultMutableTreeNode("vp");
        rootNode.add(vpRoot);
        
        // now create global_settings and focused
        DefaultMutableTreeNode globalSettings = new DefaultMutableTreeNode("global_settings");
        vpRoot.add(globalSettings);
        DefaultMutableTreeNode render = new DefaultMutableTreeNode("render");
        globalSettings.add(render);
        // Each render flag becomes "name=yes" or "name=no".
        render.add(new DefaultMutableTreeNode("patientinfo" + separator + (imageViewerModel.isPatientInfoShown() ? "yes" : "no")));
        render.add(new DefaultMutableTreeNode("imageorientation" + separator + (imageViewerModel.isImageOrientationShown() ? "yes" : "no")));
        render.add(new DefaultMutableTreeNode("user_annotation" + separator + (imageViewerModel.isUserAnnotationShown() ? "yes" : "no")));
        render.add(new DefaultMutableTreeNode("imagenumber" + separator + (imageViewerModel.isImageNumberShown() ? "yes" : "no")));
        render.add(new DefaultMutableTreeNode("ruler" + separator + (imageViewerModel.isRulerShown() ? "yes" : "no")));
        render.add(new DefaultMutableTreeNode("window_level_zoom" + separator + (imageViewerModel.isWindowLevelZoomShown() ? "yes" : "no")));
        
        // the focused viewport
        DefaultMutableTreeNode focused = new DefaultMutableTreeNode("focused");
        vpRoot.add(focused);
        
        // determine location of this viewport
        int vsLocationIndex = ViewingSectionLayoutManager.getInstance().getCurrentLayout().getFocusedIndex();
        MatrixDim dim = vsModel.getMatrixDim();
        // The row is the index divided by the column count, and the column is the remainder; both
        // are then made 1-based. Example: 3 columns, index 5 gives row 1 and column 2, shown as
        // "ivp_location=3, 2", with the column first.
        int row = viewportIndex / dim.getCols();
        int col = viewportIndex - row * dim.getCols();
        ++(row);
        ++(col);
        // The printed value is the focused index itself; the post-increment is applied only after
        // it has been read.
        focused.add(new DefaultMutableTreeNode("vs_location" + separator + (vsLocationIndex++)));
        focused.add(new DefaultMutableTreeNode("ivp_location" + separator + col + ", " + row));
        DefaultMutableTreeNode vpSizeNode = new DefaultMutableTreeNode("viewport_size");
        focused.add(vpSizeNode);
        vpSizeNode.add(new DefaultMutableTreeNode("width" + separator + vpModel.getViewportSize().width));
        vpSizeNode.add(new DefaultMutableTreeNode("height" + separator + vpModel.getViewportSize().height));
        
        // Image-dependent nodes are added only when the viewport has an image state; an empty
        // viewport shows just its location and size.
        if (vpModel.hasImageState())
        {
            DicomImage dicomImage = vpModel.getDicomInformation();
            ImageState imageState = vpModel.getImageState();
            
            // patient info and image uids
            focused.add(new DefaultMutableTreeNode("patientinfo" + separator + joinVector(dicomImage.getPatientInfo())));
            DefaultMutableTreeNode uidsNode = new DefaultMutableTreeNode("image_uids");
            focused.add(uidsNode);
            uidsNode.add(new DefaultMutableTreeNode("study_uid" + separator + dicomImage.studyUid));
            uidsNode.add(new DefaultMutableTreeNode("series_uid_current" + separator + dicomImage.getSeriesUid()));
            uidsNode.add(new DefaultMutableTreeNode("series_uid_original" + separator + dicomImage.getOriginalSeriesUid()));
            uidsNode.add(new DefaultMutableTreeNode("sopinstanceuid_current" + separator + dicomImage.getSopInstanceUid()));
            uidsNode.add(new DefaultMutableTreeNode("sopinstanceuid_original" + separator + dicomImage.getImageStateModel().getDicomInformation().getOriginalSOPInstanceUID()));
            
            // images orientation
            DefaultMutableTreeNode orientationNode = new DefaultMutableTreeNode("imageorientation");
            focused.add(orientationNode);
            // The patient-to-renderer transform is fetched only for the 3D VTK renderer; other
            // renderers pass null to computeOrientationLabels.
            Matrix3d dcmPatientToRendererPatient = null;
            if (vpModel.getRendererType() == RendererType.VTK_3D_RENDERER)
            {
                dcmPatientToRendererPatient = vpModel.getVolumeRenderer().getModel().getDicomPatientToRendererPatient();
            }
            String[] trbl;
            // Without image orientation, all four labels are empty, giving "trbl=, , , ".
            if (dicomImage.imageOrientation!= null)
            {
                // Labels computed from the image are then rotated and flipped according to the
                // image state's pixel data state.
                trbl = PatientOrientationUtilities.rotateOrientationArray(ImageBuffer.computeOrientationLabels(dicomImage, dcmPatientToRendererPatient), imageState.getPixelDataState().getRotation(), imageState.getPixelDataState().getFlip());
            }
            else
            {
                trbl = new String[] { "", "", "", "" };
            }
            // The array holds top, right, bottom and left in that order; they are shown both
            // separately and combined in the "trbl" node.
            String top = trbl[0];
            String right = trbl[1];
            String bottom = trbl[2];
            String left  = trbl[3];
            orientationNode.add(new DefaultMutableTreeNode("top" + separator + top));
            orientationNode.add(new DefaultMutableTreeNode("right" + separator + right));
            orientationNode.add(new DefaultMutableTreeNode("bottom" + separator + bottom));
            orientationNode.add(new DefaultMutableTreeNode("left" + separator + left));
            orientationNode.add(new DefaultMutableTreeNode("trbl" + separator + top + ", " + right + ", " + bottom + ", " + left));
            
            // user annotations
            DefaultMutableTreeNode usernannotationsNode = new DefaultMutableTreeNode("userannotations");
            focused.add(usernannotationsNode);
            // joinArray skips empty annotation lines.
            usernannotationsNode.add(new DefaultMutableTreeNode("topleft" + separator + joinArray(dicomImage.userAnnotationTopLeft)));
            usernannotationsNode.add(new DefaultMutableTreeNode("topright" + separator + joinArray(dicomImage.userAnnotationTopRight)));
            usernannotationsNode.add(new DefaultMutableTreeNode("bottomleft" + separator + joinArray(dicomImage.userAnnotationBottomLeft)));
            usernannotationsNode.add(new DefaultMutableTreeNode("bottomright" + separator + joinArray(dicomImage.userAnnotationBottomRight)));
            
            // image number (numbering order 2 counts backwards)
            int imageNumber = dicomImage.getSeries().indexOf(dicomImage) + 1;
            if (dicomImage.getSeries().getNumberingOrder() == 2)
            {
                imageNumber = dicomImage.getSeries().getImageCount() - dicomImage.getSeries().indexOf(dicomImage);
            }
            focused.add(new DefaultMutableTreeNode("imagenumber" + separator + imageNumber));            

            // window
            DefaultMutableTreeNode windowNode = new DefaultMutableTreeNode("window");
            focused.add(windowNode);
            // Center and width come from the image state's DicomImage.
            DicomWindow win = imageState.getDicomImage().getWindow();
            windowNode.add(new DefaultMutableTreeNode("center" + separator + win.getCenter()));
            windowNode.add(new DefaultMutableTreeNode("width" + separator + win.getWidth()));
            VoiLut voi = imageState.getDicomImage().getVoiLut();
            // If no VOI LUT is set, the default one is used; "<no_voi>" is shown only when both
            // are null.
            if (voi == null)
            {
                voi = imageState.getDicomImage().getDefaultVoiLut();
            }
            windowNode.add(new DefaultMutableTreeNode("voilut" + separator + ((voi != null) ? voi.description : "<no_voi>")));
            
            // zoom
            double zoom = imageState.getDisplayArea().getZoom();
            String strZoom = zoomFormat.format(zoom);
            focused.add(new DefaultMutableTreeNode("zoom" + separator + strZoom));
        }
        
        // now add a thumbnail tree overview
        DicomDataModel dataModel = viewer.getMainAccessor().getDataManager().getDataModel();
        ThumbnailDisplayModel thumbnailModel = viewer.getWorkspaceModel().getThumbnailDisplayModel();
        DefaultMutableTreeNode florist = new DefaultMutableTreeNode("thumbnailtree");
        rootNode.add(florist);
        florist.add(new DefaultMutableTreeNode("number_of_studies" + separator + dataModel.getNumberOfStudies()));
        for (int s=0; s<dataModel.getNumberOfStudies(); ++s)
        {
            Study study = dataModel.getStudy(s);
            // Study and series nodes are named by their 0-based index, e.g. "study_0", "series_1".
            DefaultMutableTreeNode studyNode = new DefaultMutableTreeNode("study_" + s);
            florist.add(studyNode);
            studyNode.add(new DefaultMutableTreeNode("studyuid" + separator + study.getStudyInstanceUID()));
            studyNode.add(new DefaultMutableTreeNode("number_of_series" + separator + study.getNumberOfSeries()));
            
            for (int a=0; a<study.getNumberOfSeries(); ++a)
            {
                Series series = study.getSeries(a);
                DefaultMutableTreeNode seriesNode = new DefaultMutableTreeNode("series_" + a);
                studyNode.add(seriesNode);
                seriesNode.add(new DefaultMutableTreeNode("seriesuid" + separator + series.getSeriesInstanceUID()));
                seriesNode.add(new DefaultMutableTreeNode("number_of_images" + separator + series.getNumberOfDicomImages()));
                
                DefaultMutableTreeNode expandedNode;
                // Shows true or false only if the thumbnail model holds an expansion state for
                // this series UID; otherwise it shows "default".
                if (thumbnailModel.hasExpansionState(series.getSeriesInstanceUID()))
                {
                    expandedNode = new DefaultMutableTreeNode("node_expanded" + separator + thumbnailModel.isExpanded(series.getSeriesInstanceUID()));
                }
                else
                {
                    expandedNode = new DefaultMutableTreeNode("node_expanded" + separator + "default");
                }
                seriesNode.add(expandedNode);

                // True when the thumbnail display model reports that the series' images are not
                // fully shown.
                boolean reducedNode = !viewer.getWorkspaceModel().getThumbnailDisplayModel().isFullyShown(series.getSeriesInstanceUID(), series.getImages());
                seriesNode.add(new DefaultMutableTreeNode("node_reduced" + separator + reducedNode));
            }
        }
        // Without this notification the JTree could keep showing the empty root, because the nodes
        // were added outside the model.
        treeModel.nodeStructureChanged(rootNode);
        // Expansion must follow the structure notification so the tree knows the new paths.
        expandAll();
    }

    /**
     * Expand the given tree (all nodes)
     */
    public void expandAll()
    {
        // Visits every node, leaves included, in breadth-first order, so each parent is reached
        // before its children.
        Enumeration enumeration = rootNode.breadthFirstEnumeration();
        while (enumeration.hasMoreElements())
        {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) enumeration.nextElement();
            // getPath gives the chain from the root to this node, which expandPath needs.
            TreePath path = new TreePath(treeNode.getPath());
            debugTree.expandPath(path);
        }
    }

    /**
     * Join an array of strings
     *
     * @param array
     * @return The joined string
     */
    private String joinArray(String[] array)
    {
        // Keeps only non-empty entries and separates them with a literal backslash-n marker
        // between spaces, not a real line break, so the value stays on one label: {"A", "", "B"}
        // gives "A \n B".
        StringBuffer result = new StringBuffer();
        int count = 0;
        for (int i=0; i<array.length; ++i)
        {
            // Calling length() means entries must not be null.
            if (array[i].length() > 0)
            {
                if (count > 0)
                {
                    result.append(" \\n ");
                }
                result.append(array[i]);
                ++count;
            }
        }
        return result.toString();
    }
    
    /**
     * Join an vector of strings
     *
     * @param vector
     * @return The joined string
     */
    private String joinVector(Vector vector)
    {
        StringBuffer result = new StringBuffer();
        // Unlike joinArray, empty entries are kept, so {"A", ""} gives "A \n ". Every element must
        // be a String, or the cast fails.
        for (int i=0, l=vector.size(); i<l; ++i)
        {
            if (i > 0)
            {
                result.append(" \\n ");
            }
            result.append((String) vector.elementAt(i));
        }
        return result.toString();
    }
    
    // ############################################################################################
    // ########################################### inner classes ##################################
    // ############################################################################################

    class CloseAction extends AbstractAction
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Hiding returns control to the caller blocked on the modal dialog; the dialog and its
            // tree remain allocated.
            setVisible(false);
        }
    }

    
}
