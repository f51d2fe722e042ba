package com.fenvonor.tools.collections;

import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.CollectionTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public final class CollectionUtils
{

    /**
     * Holds static helpers only; the private constructor prevents instantiation.
     */
    private CollectionUtils()
    { super();}

    // Syntactical sugar
    /**
     * Provides syntactical sugar for ArrayList creation.
     * @see ArrayList#ArrayList() ArrayList
     */
    public static final <E> ArrayList<E> newArrayList()
    { return new ArrayList<E>();}

    /**
     * Provides syntactical sugar for ArrayList - creation with initial capacity.<br>
     * <br>
     * Eg: <code>ArrayList<String> list = CollectionUtils.newArrayList(4);</code>
     * 
     * @see ArrayList#ArrayList(int) ArrayList
     */
    public static final <E> ArrayList<E> newArrayList(int i)
    { return new ArrayList<E>(i);}

    /**
     * Provides syntactical sugar for ArrayList creation.<br>
     */
    @SuppressWarnings("unchecked")
    public static final <E> ArrayList<E> newArrayList(E ... initialElements)
    {
        // A null or empty varargs array yields an empty list; trimToSize shrinks the capacity to
        // the element count.
        ArrayList<E> list=newArrayList();
        if (ArrayUtils.isNotNullOrEmpty(initialElements)) list.addAll(Arrays.asList(initialElements));
        list.trimToSize();
        return list;
    }

    /**
     * Provides leight-weight wrapping for ArrayLists.<br>
     * If the <code>c</code> parameter is <code>null</code>
     * an empty ArrayList will be returned.
     */
    public static final <E> ArrayList<E> newArrayList(Collection<? extends E> c)
    { return (c != null)?new ArrayList<E>(c):new ArrayList<E>();}

    /**
     * Provides syntactical sugar for Vector creation.
     * @see Vector#Vector() Vector
     */
    public static final <E> Vector<E> newVector()
    { return new Vector<E>();}

    /**
     * Provides syntactical sugar for Vector creation.<br>
     */
    @SuppressWarnings("unchecked")
    public static final <E> Vector<E> newVector(E ... initialElements)
    {
        // Same as the list variant: empty input gives an empty Vector with its capacity trimmed to
        // its size.
        Vector<E> list=newVector();
        if (ArrayUtils.isNotNullOrEmpty(initialElements)) list.addAll(Arrays.asList(initialElements));
        list.trimToSize();
        return list;
    }

    /**
     * Searches within the given collection <code>c</code> and returns
     * a List containing all duplicate objects. Duplicate objects are
     * objects which are equal by the implementation of <code>equals()</code>.
     */
    @SuppressWarnings("unchecked")
    public static final <T> List findDuplicates(Collection<T> c)
    {
        // A null collection yields an empty list. An element occurring n times appears n-1 times
        // in the result, e.g. [a, a, a, b] gives [a, a].
        List duplicates=new ArrayList();
        if (c != null)
        {
            Set set=new DuplicateFinderSet(duplicates);

            for (Object obj : c)
            {
                set.add(obj);
            }
        }
        return duplicates;
    }

    /**
     * Checks if two <code>Collections</code> have the same size and the first one
     * contains all elements of the second one. The elements need not be in the same
     * order but must (also) be the same instances or instances which are <i>equal</i>
     * by means of the <code>equals(Object)</code> method. 
     */
    public static final <T> boolean haveSameElements(Collection<T> c1, Collection<T> c2)
    {
        // Both collections must be non-null. Equal size plus containment does not compare counts,
        // so [a, a, b] and [a, b, b] report true.
        boolean same=false;

        if (c1.size()==c2.size())
        {
            same=c1.containsAll(c2);
        }

        return same;
    }

    /**
     * A null collection reports false, since findDuplicates then returns an empty list.
     */
    public static final <T> boolean hasDuplicates(Collection<T> c)
    { return !findDuplicates(c).isEmpty();}


    /**
     * Builds a List that contains all elements of the <code>l1</code> List and all
     * elements of the <code>l2</code> Array that are not yet contained.<br>
     * This is the mathematical <i>union</i> operation for lists and arrays.
     */
    @SuppressWarnings("unchecked")
    public static <E> List<E> union(List<E> l1, E ... l2)
    {
        // Always a new list, and the arguments are left unchanged. Duplicates already in l1 are
        // kept, and l2 elements are added only if absent, so [a, a] with (a, b) gives [a, a, b].
        List<E> result=newArrayList();

        if (!CollectionTool.isEmpty(l1))
        { result.addAll(l1);}

        if (ArrayUtils.isNotNullOrEmpty(l2))
        {
            for (E elem : l2)
            { if (!result.contains(elem)) {result.add(elem);}}
        }
        return result;
    }


    public static boolean isNotEmpty(Collection c)
    { return (c!=null) && !c.isEmpty();}
}
