package com.fenvonor.jiveX.tools.swing.util;

import com.fenvonor.tools.core.io.fileiterator.FileIterator;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
  * <p>
  * This is a small conenience functionality to create a tree from
  * se of paths delimited by a given char separator.
  * <p>
  * Example:
  * <pre>
  *   //generate a set of pathes:
  *   Vector paths=new Vector();
  *   paths.add("1/2/3.txt");
  *   paths.add("1/2/4.txt");
  *   paths.add("1/3/5.txt");
  *
  *   //now generate a tree with a root named "a" from it:
  *   TreeNode root=TreeTools.getTreeNodeFromPaths(paths,'/',"a");
  *
  * ->you will get the following tree:
  * -a
  * --1
  * ---2
  * ----3.txt
  * ----4.txt
  * ---3
  * ----5.txt
  *
  * you can use the convenience methods
  *  getTreeNodeFromPaths(Vector)
  *  or
  *  getTreeNodeFromPaths(File)
  * for other purposes.
  *
  * @see com.fenvonor.tools.core.io.fileiterator.FileIterator#FileIterator
  */
public abstract class TreeTools {

    /**
     * Collects the canonical paths of the files from FileIterator and splits them on
     * File.separatorChar under a root with a null name.
     */
    public final static TreeNode getTreeNodeFromPaths(File path) throws IOException{
        Vector paths=new Vector();
        FileIterator fileIterator=new FileIterator(path);
        while(fileIterator.hasNext()){
           paths.add(fileIterator.nextFile().getCanonicalPath());
        }
        return getTreeNodeFromPaths(paths);
    }

    public final static TreeNode getTreeNodeFromPaths(Vector paths) {
        return getTreeNodeFromPaths(paths, File.separatorChar, null);
    }

    public final static TreeNode getTreeNodeFromPaths(Vector paths, char separatorChar, String rootName) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootName);

        for (int i = 0; i < paths.size(); i++) {
            DefaultMutableTreeNode node = root;
            // Every element must be a String. A path without a separator becomes a direct child of
            // the root.
            String path = (String) paths.get(i);
            // Each segment before a separator becomes a folder node, and the rest after the last
            // separator is the leaf. "1/2/3.txt" gives "1", then "2", then leaf "3.txt".
            while (path.indexOf(separatorChar) != -1) {   //the last segment is the file name
                int index = path.indexOf(separatorChar);
                String name = path.substring(0, index);
                path = path.substring(index + 1);
                DefaultMutableTreeNode found = null;
                // Existing children are searched linearly and the first equal name is reused, so
                // shared prefixes merge into one branch.
                for (int childIndex = 0; childIndex < node.getChildCount(); childIndex++) {
                    DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(childIndex);
                    if (child.getUserObject().equals(name)) {
                        found = child;
                        break;
                    }
                }
                if (found == null) {
                    found = new DefaultMutableTreeNode(name);
                    node.add(found);
                }
                node = found;
            }
            // The leaf is added without a duplicate check, so the same path given twice yields two
            // equal leaves.
            node.add(new DefaultMutableTreeNode(path));
        }
        return root;
    }
}
