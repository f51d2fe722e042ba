/*
 * Builds an in-memory tree whose nodes carry one value of type T, a list of children and a link
 * back to the parent. Parent links are set only by addChild and addChildren, since setParent is
 * private.
 */
package com.fenvonor.jiveX.general.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Element of the document tree
 *
 * @param <T> data type
 */
public class DocumentTreeNode<T>
{
    private T document = null;
    private List<DocumentTreeNode<T>> children = new ArrayList<>();
    private DocumentTreeNode<T> parent = null;

    public DocumentTreeNode(T data)
    {
        this.document = data;
    }

    public DocumentTreeNode<T> addChild(DocumentTreeNode<T> child)
    {
        // The parent is set before the child is listed, and the child is returned so calls can be
        // chained down the tree.
        child.setParent(this);
        this.children.add(child);
        return child;
    }

    public void addChildren(List<DocumentTreeNode<T>> children)
    {
        children.forEach(each -> each.setParent(this));
        this.children.addAll(children);
    }

    public List<DocumentTreeNode<T>> getChildren()
    {
        return children;
    }

    public T getData()
    {
        return this.document;
    }

    public void setData(T data)
    {
        this.document = data;
    }

    private void setParent(DocumentTreeNode<T> parent)
    {
        this.parent = parent;
    }

    public DocumentTreeNode<T> getParent()
    {
        return parent;
    }
}
