package com.fenvonor.jiveX.viewer.components.tree.popup;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

/**
 * The popup menu of a thumbnail tree node. Each opening builds the items for the clicked node from
 * the thumbnail tree commands (ThumbnailTreeActions): expansion of the node for every node type;
 * view all series, view the series anatomically and remove the study for a study or series node;
 * view all images and remove the series for a series node. The items carry their target in the
 * client properties the commands read ("studyuid", "seriesuid", "treepath", "tntindex").
 */
public class TreePopUp extends VisusPopupMenu {

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = LoggerFactory.getInstance("jx.vb.thumbnailtree");

	/** node types as the popup handler passes them */
	private static final int PATIENT = 1;
	private static final int STUDY = 2;
	private static final int SERIES = 3;

	public TreePopUp() {
		setName("TreePopUp");
	}

	/**
	 * Shows the menu for the node at the path at the point of the tree.
	 *
	 * @param tree the tree that was clicked
	 * @param path the path of the clicked node
	 * @param type 1 patient, 2 study, 3 series node
	 * @param point the click point in tree coordinates
	 * @param ident the identifier of the node's patient
	 * @param patientName the patient name of a study or series node, else null
	 * @param seriesUid the series instance UID of a series node, else null
	 */
	public void show(ThumbnailTreeView tree, TreePath path, int type, Point point, String ident,
			String patientName, String seriesUid) {
		removeAll();
		try {
			addExpansionItems(tree, path);
			String studyUid = getStudyUid(path);
			if ((type == STUDY || type == SERIES) && studyUid != null) {
				addSeparator();
				ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);
				add(createItem(actions, "CMD_VIEWALLSERIES", "studyuid", studyUid));
				add(createItem(actions, "CMD_VIEWALLSERIESANATOMIC", "studyuid", studyUid));
				if (type == SERIES && seriesUid != null) {
					add(createItem(actions, "CMD_VIEWALLIMAGES", "seriesuid", seriesUid));
				}
				addSeparator();
				add(createItem(actions, "CMD_REMOVESTUDYFROMVIEWER", "studyuid", studyUid));
				if (type == SERIES && seriesUid != null) {
					add(createItem(actions, "CMD_REMOVESERIESFROMVIEWER", "seriesuid", seriesUid));
				}
			}
		} catch (RuntimeException e) {
			LOG.error("TreePopUp: building the menu for " + (type == PATIENT ? "patient " + ident : path) + " failed", e);
		}
		if (getComponentCount() > 0) {
			show(tree, point.x, point.y);
		}
	}

	/**
	 * Expand or collapse the node (as it is collapsed or expanded), and expand all / collapse all
	 * below a node with children. The commands need the tree's node index ("tntindex"); without it
	 * no expansion item is offered.
	 */
	private void addExpansionItems(ThumbnailTreeView tree, TreePath path) {
		Object index = tree.getClientProperty("tntindex");
		if (!(index instanceof Integer)) {
			return;
		}
		ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.VB_WORKSPACE_ACTIONS);
		boolean expanded = tree.isExpanded(path);
		add(createExpansionItem(actions, expanded ? "CMD_THUMBNAILTREE_COLLAPSE_NODE" : "CMD_THUMBNAILTREE_EXPAND_NODE", index, path));
		if (tree.hasChildren(path)) {
			add(createExpansionItem(actions, "CMD_THUMBNAILTREE_EXPAND_ALL", index, path));
			if (expanded) {
				add(createExpansionItem(actions, "CMD_THUMBNAILTREE_COLLAPSE_ALL", index, path));
			}
		}
	}

	private JMenuItem createExpansionItem(ResourceActionRegistry actions, String command, Object index, TreePath path) {
		JMenuItem item = actions.createMenuItem(command);
		item.putClientProperty("tntindex", index);
		item.putClientProperty("treepath", path);
		return item;
	}

	private JMenuItem createItem(ResourceActionRegistry actions, String command, String key, String uid) {
		JMenuItem item = actions.createMenuItem(command);
		item.putClientProperty(key, uid);
		return item;
	}

	/**
	 * The study instance UID of a study node, or of the study of a series node; null otherwise.
	 */
	private String getStudyUid(TreePath path) {
		Object node = path.getLastPathComponent();
		if (node instanceof Study) {
			return ((Study) node).getStudyInstanceUID();
		}
		if (node instanceof Series && ((Series) node).getStudy() != null) {
			return ((Series) node).getStudy().getStudyInstanceUID();
		}
		return null;
	}

	/**
	 * Hides the menu and drops its items.
	 */
	public void dispose() {
		setVisible(false);
		removeAll();
	}
}
