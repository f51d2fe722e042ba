/*
 * Holds one node of a serializable document tree: the node's own document ID, the IDs of its root
 * and parent documents, a reference type, and its child nodes, which callers fill in to build the
 * tree. The child list is created lazily, so isLeaf and getChildNodes read it differently.
 */
package com.fenvonor.jiveX.general.data;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Contains data to create a document meta data tree.
 *
 */
public class DocumentMetadataTreeNode implements Serializable
{
    public static final long serialVersionUID = -4678287292498L;

    private List<DocumentMetadataTreeNode> childNodes;
    private String documentID;
    private String rootDocumentID;
    private String parentDocumentID;
    private String referenceType;

    public DocumentMetadataTreeNode()
    {
        super();
    }

    public List<DocumentMetadataTreeNode> getChildNodes()
    {
        // Creates the list on first access so callers can add to the returned list directly; the
        // same list is returned on every later call.
        if(childNodes == null)
        {
            childNodes = new LinkedList<>();
        }
        return childNodes;
    }

    public boolean isRootNode()
    {
        // A node counts as a root when it has no root document ID, either null or empty.
        return rootDocumentID == null || ("").equals(rootDocumentID);
    }

    public boolean isLeaf()
    {
        // Reads the field rather than calling getChildNodes, so asking whether a node is a leaf
        // never allocates a list.
        return childNodes == null || childNodes.isEmpty();
    }

    public String getDocumentID()
    {
        return documentID;
    }

    public void setDocumentID(final String documentID)
    {
        this.documentID = documentID;
    }

    public String getRootDocumentID()
    {
        return rootDocumentID;
    }

    public void setRootDocumentID(final String rootDocumentID)
    {
        this.rootDocumentID = rootDocumentID;
    }

    public String getParentDocumentID()
    {
        return parentDocumentID;
    }

    public void setParentDocumentID(final String parentDocumentID)
    {
        this.parentDocumentID = parentDocumentID;
    }

    public void setChildNodes(final List<DocumentMetadataTreeNode> childNodes)
    {
        this.childNodes = childNodes;
    }

    public void setReferenceType(String referenceType)
    {
        this.referenceType = referenceType;
    }

    public String getReferenceType()
    {
        return referenceType;
    }
}
