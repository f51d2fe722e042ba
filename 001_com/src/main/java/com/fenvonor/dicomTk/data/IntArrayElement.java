/*
 * Stores the values of a multi-valued element as an int array and hands them out as ints, Strings
 * or Integer objects. Each setter replaces the whole array and sets valueMultiplication to the new
 * count. When checkEnabled is on, each setter then runs the subclass's check(), so its range rule
 * is applied on every write. Reading from a stream fills the same array through allocateValues and
 * readValue instead of these setters.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;

public abstract class IntArrayElement extends MultiValueElement
{

    /**
     * Null until a value is set or allocated, and set back to null by kill() or by a null
     * setElementObjects call; the getters treat null as having no values.
     */
    protected int[] values;

    protected IntArrayElement(final DicomTag dicomTag)
    {
        super(dicomTag);
    }

    /**
     * Creates an element holding exactly one value; with checking enabled, check() can reject that
     * value here, before the subclass constructor body runs.
     */
    protected IntArrayElement(final DicomTag dicomTag, final int oneValue) throws InvalidDataException
    {
        super(dicomTag);
        values = new int[1];
        values[0] = oneValue;
        valueMultiplication = 1;
        if (checkEnabled)
        {
            check();
        }
    }

    @Override
    protected void allocateValues(int count)
    {
        values = new int[count];
    }

    /**
     * Only indices below valueMultiplication pass; with a VM of 3, pos 3 throws and pos 2 returns
     * the third value.
     */
    public final int getValueAt(int pos) throws NoValidValueIndexException
    {
        if (values == null || valueMultiplication == 0)
        {
            throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
        }
        if (pos >= valueMultiplication)
        {
            throw new NoValidValueIndexException(pos + " >= " + valueMultiplication + " in element: " + dicomTag);
        }
        return values[pos];
    }

    public final int getFirstValue() throws NoValidValueIndexException
    {
        if (values == null || valueMultiplication == 0)
        {
            throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
        }
        return values[0];
    }

    /**
     * Copies v element by element, so later changes to the caller's array do not reach this
     * element; an empty array gives VM 0 with a non-null array.
     */
    public final void setValues(final int[] v) throws InvalidDataException
    {
        isModified();
        values = new int[v.length];
        for (int i = 0; i < v.length; i++)
        {
            values[i] = v[i];
        }
        valueMultiplication = v.length;
        if (checkEnabled)
        {
            check();
        }
    }

    @Override
    public final void setElementObjects(final Object[] objects) throws InvalidDataException, ClassCastException
    {
        // A null array clears the element to VM 0 without running check().
        if (objects == null)
        {
            isModified();
            this.values = null;
            valueMultiplication = 0;
            return;
        }
        // Converts into a temporary array first, so a non-Integer entry throws before the current
        // values are replaced.
        final int[] mValues = new int[objects.length];
        for (int i = 0; i < objects.length; i++)
        {
            if (objects[i] instanceof Integer)
            {
                mValues[i] = ((Integer) objects[i]).intValue();
            }
            else
            {
                throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting Integer.");
            }
        }
        setValues(mValues);
    }

    public final void setValue(final int val) throws InvalidDataException
    {
        isModified();
        values = new int[1];
        values[0] = val;
        valueMultiplication = 1;
        if (checkEnabled)
        {
            check();
        }
    }

    @Override
    public final String[] getValues()
    {
        // Walks the full array length rather than valueMultiplication and converts each int with
        // String.valueOf; for example, -5 becomes "-5".
        if (values == null)
            return null;
        String[] out = new String[values.length];

        for (int i = 0; i < values.length; i++)
        {
            out[i] = String.valueOf(values[i]);
        }
        return out;
    }

    @Override
    public Object[] getElementValues()
    {
        if (values == null)
            return null;
        Integer[] out = new Integer[values.length];

        for (int i = 0; i < values.length; i++)
        {
            out[i] = Integer.valueOf(values[i]);
        }
        return out;
    }

    @Override
    public void kill()
    {
        values = null;
    }

}
