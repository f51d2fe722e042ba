package com.fenvonor.jiveX.tools.swing.panels;

import com.fenvonor.tools.control.log.translation.Translator;
import com.fenvonor.tools.lang.StringTool;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Position;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/***
 * A simple JPanel that wraps a tree usually implemented as JTree with a
 * <i>TreeModel</i> that provides a view of the (introspectable) objects in a
 * program.
 */
public class ObjectTreePanel
extends JPanel
{

	private ObjectTree tree;
	private ObjectTreeModel treeModel;
	private int maxArrayItems = 100;
	private boolean showStatic = false;
	private boolean showNullItems = false;
	private Translator classNameFormatter;


	/***
	 * Creates a new instance of ObjectTreePanel.
	 */
	public ObjectTreePanel()
	{
		super();
		buildLayout();
	}

	/***
	 * 
	 * Creates a new instance of ObjectTreePanel and sets the specified root
	 * object as the root of the tree.
	 * 
	 * @param obj the root object for the tree.
	 */
	public ObjectTreePanel(Object obj)
	{
		super();
		buildLayout();
		setRootObject(obj);
	}

	/***
	 * Sets the translator that shall be used to format the class names of
	 * every object inside the tree.
	 * 
	 * @param formatter the new class name formatter to use, or null for plain
	 *        java.lang.Class.getSimpleName() names.
	 */
	public void setClassNameFormatter(Translator formatter)
	{
		classNameFormatter = formatter;
	}

	/***
	 * Sets the maximum number of array items displayed in the tree.
	 * 
	 * @param maxItems the maximum number of array items to display.
	 */
	public void setMaxArrayItems(int maxItems)
	{
		this.maxArrayItems = maxItems;
	}

	/***
	 * Retrieves the maximum number of array items displayed in the tree.
	 * 
	 * @return the maximum number of array items to display.
	 */
	public int getMaxArrayItems()
	{
		return maxArrayItems;
	}

	/***
	 * Sets whether static members of classes, interfaces, records or enums are
	 * displayed inside the tree.
	 * 
	 * @param show true, if static members shall be displayed, or false, if
	 *        static members are plainly ignored.
	 */
	public void setShowStatic(boolean show)
	{
		this.showStatic = show;
	}

	/***
	 * Retrieves whether or not static members of classes, interfaces, records
	 * or enums are displayed inside the tree.
	 * 
	 * @return true, if static members will be displayed, or false, if static
	 *         members are ignored in the tree.
	 */
	public boolean isShowStatic()
	{
		return this.showStatic;
	}

	/***
	 * Sets the flag that controls null-objects in arrays. While the flag is
	 * false (the default), null items are included in the tree display; if it
	 * is true, null items are skipped in tree display construction.
	 * 
	 * @param show the new value of the flag.
	 */
	public void setShowNullItems(boolean show)
	{
		this.showNullItems = show;
	}

	/***
	 * Retrieves the flag that controls null-objects in arrays. The default is
	 * false, meaning that null items are included in the tree.
	 * 
	 * @return the current value of the flag.
	 */
	public boolean isShowNullItems()
	{
		return this.showNullItems;
	}

	private void buildLayout()
	{
		this.setLayout(new CezanneBorderLayout(5, 5));
		tree = new ObjectTree();
		this.add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	public void addTreeSelectionListener2(TreeSelectionListener listener)
	{
		tree
		.getSelectionModel()
		.addTreeSelectionListener(listener);
	}

	public void removeTreeSelectionListener2(TreeSelectionListener listener)
	{
		tree
		.getSelectionModel()
		.removeTreeSelectionListener(listener);
	}

	/***
	 * Sets an instance of an object that shall be displayed inside the tree.
	 * 
	 * @param obj the object to display in the tree.
	 */
	public void setRootObject(Object obj)
	{
		// The model is created once and reused. Later calls only swap its root and fire a
		// structure change.
		if (treeModel == null) {
			treeModel = new ObjectTreeModel();
		}
		// obj must not be null, because obj.getClass() is called on it. The root node gets an
		// empty name.
		treeModel.setRoot(new ObjectNode(obj.getClass(), "", obj));
		// On the first call the tree is not yet listening to the model, so setModel is what makes
		// it show the new root.
		tree.setModel(treeModel);
	}

	/***
	 * ObjectTreeModel is a tree model for instances of arbitrary objects. It
	 * should not be used outside of ObjectTreePanel.
	 */
	class ObjectTreeModel
	implements TreeModel
	{
		private ObjectNode root = null;
		private EventListenerList listeners = new EventListenerList();

		ObjectTreeModel()
		{
			root = null;
		}

		void setRoot(ObjectNode newRoot)
		{
			this.root = newRoot;
			fireTreeStructureChanged(newRoot);
		}


		@Override
		public Object getRoot()
		{
			return this.root;
		}


		@Override
		public int getChildCount(Object parent)
		{
			return ((ObjectNode) parent).getChildren().size();
		}


		@Override
		public Object getChild(Object parent, int index)
		{
			// Children hold Field objects for plain objects and ObjectNodes for arrays. A Field is
			// read again on each call, so the node shows the field's current value.
			Object obj = ((ObjectNode)parent).getChildren().get(index);
			if (obj instanceof Field) {
				Object target = ((ObjectNode)parent).getValue();
				try {
					return new ObjectNode(((Field)obj).getType(), ((Field)obj).getName(), 
							((Field)obj).get(target));
				}
				catch (IllegalAccessException ex) {
					// An unreadable field yields a null child instead of an exception.
					return null;
				}
			}
			else if (obj instanceof ObjectNode) {
				return obj;
			}
			else {
				return new ObjectNode(obj.getClass(), "(Item #" + index + ")", obj);
			}
		}


		@Override
		public int getIndexOfChild(Object parent, Object child)
		{
			// Matches the stored child entries without building nodes. A node built from a Field
			// matches that field by name and declared type.
			ArrayList children = ((ObjectNode) parent).getChildren();
			for (int i = 0; i < children.size(); i++) {
				Object obj = children.get(i);
				if (obj == child || (obj instanceof Field && child instanceof ObjectNode
						&& ((Field) obj).getName().equals(((ObjectNode) child).name)
						&& ((Field) obj).getType().equals(((ObjectNode) child).type))) {
					return i;
				}
			}
			return (-1);
		}


		@Override
		public boolean isLeaf(Object node)
		{
			return (getChildCount(node) == 0);
		}


		@Override
		public void valueForPathChanged(TreePath path, Object newValue)
		{
			// tbd
		}


		@Override
		public void addTreeModelListener(TreeModelListener l)
		{
			listeners.add(TreeModelListener.class, l);
		}


		@Override
		public void removeTreeModelListener(TreeModelListener l)
		{
			listeners.remove(TreeModelListener.class, l);
		}


		protected void fireTreeStructureChanged(Object node)
		{
			TreeModelEvent treeStructureChanged = new TreeModelEvent(this, new Object[]{ node });
			Object[] listenerList = this.listeners.getListenerList();
			// EventListenerList stores (class, listener) pairs, so the listener sits at i + 1.
			// Walking backwards notifies the most recently added listener first.
			for (int i = listenerList.length - 2; i >= 0; i -= 2) {
				((TreeModelListener)listenerList[i + 1]).treeStructureChanged(treeStructureChanged);
			}
		}
	}


	/***
	 * ObjectNode is a node inside the tree. It represents an object with
	 * parameters based on reflection, i.e. the declared type, name and
	 * value of the object. It is used internally by ObjectTreePanel. 
	 */
	public class ObjectNode
	{
		private Class type;
		private String name;
		private Object value;
		private ArrayList children;
		private boolean nullElement;

		ObjectNode(Class type, String name, Object value)
		{
			this(type, name, value, false);
		}

		ObjectNode(Class type, String name, Object value, boolean nullElement)
		{
			super();
			this.type = type;
			this.name = name;
			this.value = value;
			this.nullElement = nullElement;
			this.children = new ArrayList();
			if (value != null) {
				// Primitives and Strings get no children. For primitive fields, value is the boxed
				// wrapper, so it is non-null but still a leaf.
				if (type.isPrimitive() || type.isArray() || type.equals(String.class)) {
					if (type.isArray()) {
						// A char[] is shown as one String child, not as single characters.
						if (value instanceof char[]) {
							children.add(new ObjectNode(String.class, name, String.valueOf((char[]) value)));
						}
						else {
							int len = Array.getLength(value);
							// At most maxArrayItems items are listed. With len 250 and max 100,
							// items 0..99 appear, and item 99 reads "(Item #99 / 150 more)".
							for (int i = 0; i < Math.min(len, maxArrayItems); i++) {
								Object parValue = Array.get(value, i);
								if (parValue != null) {
									// The child is typed by the element's runtime class, not the
									// array's component type.
									Class parClass = parValue.getClass();
									children.add(new ObjectNode(
											parClass, 
											"(Item #"
													+ i
													+ (i == maxArrayItems - 1 && len >= maxArrayItems ? " / " + (len - maxArrayItems) + " more" : "")
													+ ")", 
											parValue));
								}
								else if (!showNullItems) {
									children.add(new ObjectNode(
											type, 
											"(Item #"
													+ i
													+ (i == maxArrayItems - 1 && len >= maxArrayItems ? " / " + (len - maxArrayItems) + " more" : "")
													+ ")", 
											parValue,
											true));
								}
							}
						}
					}
				}
				else {
					// Walks from the runtime class up through every superclass until getSuperclass
					// returns null. The class's own fields come first, then inherited ones.
					Class curType = value.getClass();
					while (curType != null) {
						Field[] fields = curType.getDeclaredFields();
						// Makes private fields readable for getChild. Fields that cannot be made
						// readable are left out.
						for (int i = 0; i < fields.length; i++) {
							// showStatic, maxArrayItems and showNullItems are read when a node is
							// built. Changing them affects only nodes created afterwards.
							if (showStatic || (fields[i].getModifiers() & Modifier.STATIC) == 0) {
								try {
									fields[i].setAccessible(true);
									children.add(fields[i]);
								}
								catch (RuntimeException ex) {
									// field is not accessible on this runtime
								}
							}
						}
						curType = curType.getSuperclass();
					}
				}
			}
		}


		public Object getValue()
		{
			return value;
		}


		ArrayList getChildren()
		{
			return children;
		}


		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			String classString;
			boolean isArray = false;
			if (classNameFormatter != null) {
				Class elemType = type;
				while (elemType.isArray()) {
					elemType = elemType.getComponentType();
				}
				if (type.isArray()) {
					isArray = true;
					classString = classNameFormatter.translate(elemType.getName());
				}
				else {
					classString = classNameFormatter.translate(type.getName());
				}
				// Number of package dots, e.g. 2 for com.a.B. It is used to drop the package
				// prefix from the translated name.
				int packageDepth = StringTool.countChars(type.getName(), '.') - StringTool.countChars(type.getSimpleName(), '.');
				if (packageDepth > 0) {
					int dotIndex = StringTool.indexOf(classString, ".", packageDepth);
					if (dotIndex != -1) {
						classString = classString.substring(dotIndex + 1);
					}
				}
				if (isArray) {
					classString = classString + type.getSimpleName().substring(elemType.getSimpleName().length());
				}
			}
			else {
				classString = type.getSimpleName();
			}
			
			if (nullElement) {
				classString = StringTool.cutRight(classString, 2);
			}

			sb.append(classString).append(" ").append(name);

			// Primitives, nulls and Strings show a value. Other objects and arrays show only type
			// and name.
			if (type.isPrimitive()) {
				sb.append(" = ").append(value);
			}
			else if (value == null) {
				sb.append(" = null");
			}
			else if (type.equals(String.class)) {
					sb.append(" = \"").append(value).append("\"");
			}
			return sb.toString();
		}

	} // class ObjectNode


	// ======================================================
	// stuff for searching

	/***
	 * Selects the next matching node in the tree by the given search string.
	 * 
	 * @param search the text to search for, ignoring case
	 * @param increment the number of rows to advance from the current
	 *        selection before searching
	 */
	public void selectNextMatch(String search, int increment)
	{
		// Starts from the selection, or from row 0 if nothing is selected. An empty tree does
		// nothing.
		TreePath path = tree.getSelectionPath();
		if (path == null) {
			path = tree.getPathForRow(0);
		}
		if (path != null) {
			selectMatchAfter(search, path, increment);
		}
	}


	private void selectMatchAfter(String searchString, TreePath path, int increment)
	{
		// An increment of 1 skips the current row, so repeated calls advance. The row must stay
		// non-negative, or findRow throws.
		int row = tree.getRowForPath(path) + increment;
		if (row >= tree.getRowCount()) {
			row = 0;
		}

		TreePath resultPath = tree.findRow(searchString, row, Position.Bias.Forward);
		// If nothing matches, resultPath is null and the selection is cleared.
		tree.getSelectionModel().setSelectionPath(resultPath);
	}


	/***
     * ObjectTree is a JTree that contains methods to find content in the tree.
     */
	private class ObjectTree
	extends JTree
	{
		/**
		 * Case-insensitive substring search over row labels that wraps around once. Throws
		 * IllegalArgumentException for a null string or an out-of-range start, which includes any
		 * start on an empty tree.
		 */
		public TreePath findRow(String searchString, int startAt, Position.Bias bias)
		{
			int numRows = getRowCount();
			if (searchString == null) {
				throw new IllegalArgumentException();
			}
			if (startAt < 0 || startAt >= numRows) {
				throw new IllegalArgumentException();
			}

			String upSearch = searchString.toUpperCase();

			int increment = (bias == Position.Bias.Forward ? 1 : -1);
			int row = startAt;
			do {
				TreePath nPath = getPathForRow(row);
				// The label comes from ObjectNode.toString, so type, name and value text are all
				// searchable.
				String label = convertValueToText(nPath.getLastPathComponent(), isRowSelected(row), isExpanded(row), true, row, false);
				if (label.toUpperCase().contains(upSearch) != false) {
					return nPath;
				}
				// Adding numRows keeps a backward step non-negative, e.g. with 5 rows, row 0 goes
				// to (0 - 1 + 5) % 5 = 4.
				row = (row + increment + numRows) % numRows;
			} while (row != startAt);

			return null;
		}
	} // ObjectTree

}
