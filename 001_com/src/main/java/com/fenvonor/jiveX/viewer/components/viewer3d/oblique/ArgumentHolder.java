/*
 * Stores optional arguments of several kinds, each as a value field paired with a boolean flag
 * that only its setter turns on. Each getter checks just its own flag and throws
 * ArgumentBlockException while it is false, so a caller must set a value before reading it. Flags
 * are never cleared here, so once a value is set it stays readable, and a later set overwrites it.
 * The class is abstract and generic in the type of one slot, and subclasses add further slots.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.exceptions.ArgumentBlockException;

/**
 * Holds optional arguments. Each getter throws ArgumentBlockException
 * if its value has not been set.
 */
public abstract class ArgumentHolder<T> {
	
	/**
	 * The value and flag fields are package-private, so code in this package can assign a value
	 * directly without raising its flag, and the getter will still throw.
	 */
	StepCounter value;
	boolean valueSet;
	int intValue;
	boolean intValueSet;
	Object[] arrayValue;
	boolean boolValue;
	boolean arrayValueSet;
	boolean boolValueSet;
	int intValueB;
	int intValueC;
	int intValueD;
	boolean intValueBSet;
	boolean intValueCSet;
	boolean intValueDSet;
	int intValueE;
	int intValueF;
	boolean intValueESet;
	boolean intValueFSet;
	
	float floatValue;
	boolean floatValueSet;
	
	T genericValue;
	boolean[] flagArray;
	
	boolean genericValueSet;
	
	boolean flagArraySet;
	
	/**
	 * Passing null still marks the slot as set, so getValue then returns null instead of throwing.
	 */
	public void setValue(StepCounter value) {
		this.value = value;
		this.valueSet = true;
	}
	
	public StepCounter getValue() throws ArgumentBlockException {
		// The getter checks the flag rather than the value, so a stored zero, false or null can be
		// told apart from an unset slot. For example, after setIntValue(0), getIntValue returns 0,
		// but without that call it throws.
		if(false == valueSet) {
			throw new ArgumentBlockException();
		}
		return value;
	}
		
	public void setIntValue(int intValue) {
		this.intValue = intValue;
		this.intValueSet = true;
	}
	
	public int getIntValue() throws ArgumentBlockException {
		if(false == intValueSet) {
			throw new ArgumentBlockException();
		}
		return intValue;
	}
	
	/**
	 * The caller's array is kept by reference, so later changes the caller makes to its elements
	 * show through getArrayValue.
	 */
	public void setArrayValue(Object[] arrayValue) {
		this.arrayValue = arrayValue;
		arrayValueSet = true;
	}
	
	public Object[] getArrayValue() throws ArgumentBlockException {	
		if(false == arrayValueSet) {
			throw new ArgumentBlockException();
		}		
		return arrayValue;
	}
	
	public void setBoolValue(boolean boolValue) {
		this.boolValue = boolValue;
		boolValueSet = true;
	}
	
	public boolean getBoolValue() throws ArgumentBlockException {
		if(false == boolValueSet) {
			throw new ArgumentBlockException();
		}
		return boolValue;
	}
	
	public void setIntValueB(int intValueB) {
		this.intValueB = intValueB;
		this.intValueBSet = true;
	}
	
	public int getIntValueB() throws ArgumentBlockException {
		if(false == intValueBSet) {
			throw new ArgumentBlockException();
		}
		return intValueB;
	}
	
	public void setIntValueC(int intValueC) {
		this.intValueC = intValueC;
		this.intValueCSet = true;
	}
	
	public int getIntValueC() throws ArgumentBlockException {
		if(false == intValueCSet) {
			throw new ArgumentBlockException();
		}
		return intValueC;
	}
	
	public void setIntValueD(int intValueD) {
		this.intValueD = intValueD;
		this.intValueDSet = true;
	}
	
	public int getIntValueD() throws ArgumentBlockException {
		if(false == intValueDSet) {
			throw new ArgumentBlockException();
		}
		return intValueD;
	}
	
	public void setIntValueE(int intValueE) {
		this.intValueE = intValueE;
		this.intValueESet = true;
	}
	
	public int getIntValueE() throws ArgumentBlockException {
		if(false == intValueESet) {
			throw new ArgumentBlockException();
		}
		return intValueE;
	}
	
	public void setIntValueF(int intValueF) {
		this.intValueF = intValueF;
		this.intValueFSet = true;
	}
	
	public int getIntValueF() throws ArgumentBlockException {
		if(false == intValueFSet) {
			throw new ArgumentBlockException();
		}
		return intValueF;
	}
	
	public void setFloatValue(float floatValue) {
		this.floatValue = floatValue;
		this.floatValueSet = true;
	}
	
	public float getFloatValue() throws ArgumentBlockException {
		if(false == floatValueSet) {
			throw new ArgumentBlockException();
		}
		return floatValue;
	}
	
	public void setGenericValue(T genericValue) {
		this.genericValue = genericValue;
		this.genericValueSet = true;
	}
	
	public T getGenericValue() throws ArgumentBlockException {
		if(false == genericValueSet) {
			throw new ArgumentBlockException();
		}
		return genericValue;
	}
	
	/**
	 * As with setArrayValue, the array is stored as given, and a null array still counts as set.
	 */
	public void setFlagArray(boolean[] flagArray) {
		this.flagArray = flagArray;
		this.flagArraySet = true;
	}
	
	public boolean[] getFlagArray() throws ArgumentBlockException {
		if(false == flagArraySet) {
			throw new ArgumentBlockException();
		}
		return flagArray;
	}

}
