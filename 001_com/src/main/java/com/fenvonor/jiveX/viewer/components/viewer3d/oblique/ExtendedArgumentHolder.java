package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.exceptions.ArgumentBlockException;

public class ExtendedArgumentHolder extends ArgumentHolder {

	int extIntA;
	boolean extIntASet;
	int extIntB;
	int extIntC;
	int extIntD;
	int extIntE;
	int extIntF;
	int extIntG;
	float extFloatA;
	float extFloatB;
	int extIntH;
	int extIntI;

	boolean extIntBSet;
	boolean extIntCSet;
	boolean extIntDSet;
	boolean extIntESet;
	boolean extIntFSet;
	boolean extIntGSet;
	
	int[] extIntArrayA;
	int[] extIntArrayB; 
	boolean extIntArrayASet;
	boolean extIntArrayBSet;
	
	public void setExtIntA(int extIntA) {
		this.extIntA = extIntA;
		this.extIntASet = true;
	}
	
	/**
	 * As in the base class, reading before setExtIntA throws even though the field already holds
	 * its default 0.
	 */
	public int getExtIntA() throws ArgumentBlockException {
		if(false == extIntASet) {
			throw new ArgumentBlockException();
		}
		return extIntA;
	}
	
	public void setExtIntB(int extIntB) {
		this.extIntB = extIntB;
		this.extIntBSet = true;
	}
	
	public int getExtIntB() throws ArgumentBlockException {
		if( false == extIntBSet ) {
			throw new ArgumentBlockException();
		}
		return extIntB;
	}
	
	public void setExtIntC(int extIntC) {
		this.extIntC = extIntC;
		this.extIntCSet = true;
	}
	
	public int getExtIntC() throws ArgumentBlockException {
		if( false == extIntCSet ) {
			throw new ArgumentBlockException();
		}
		return extIntC;
	}
	
	public void setExtIntD(int extIntD) {
		this.extIntD = extIntD;
		this.extIntDSet = true;
	}
	
	public int getExtIntD() throws ArgumentBlockException {
		if( false == extIntDSet ) {
			throw new ArgumentBlockException();
		}
		return extIntD;
	}
	
	public void setExtIntE(int extIntE) {
		this.extIntE = extIntE;
		this.extIntESet = true;
	}
	
	public int getExtIntE() throws ArgumentBlockException {
		if( false == extIntESet ) {
			throw new ArgumentBlockException();
		}
		return extIntE;
	}
	
	
	public void setExtIntF(int extIntF) {
		this.extIntF = extIntF;
		this.extIntFSet = true;
	}
	
	public int getExtIntF() throws ArgumentBlockException {
		if( false == extIntFSet ) {
			throw new ArgumentBlockException();
		}
		return extIntF;
	}
	
	public void setExtIntG(int extIntG) {
		this.extIntG = extIntG;
		this.extIntGSet = true;
	}
	
	public int getExtIntG() throws ArgumentBlockException {
		if( false == extIntGSet ) {
			throw new ArgumentBlockException();
		}
		return extIntG;
	}
	
	
	
	/**
	 * The array is kept by reference, and null is accepted and counted as set, so getExtIntArrayA
	 * may return null without throwing.
	 */
	public void setExtIntArrayA(int[] extIntArrayA) {
		this.extIntArrayA = extIntArrayA;
		this.extIntArrayASet = true;
	}
	
	public int[] getExtIntArrayA() throws ArgumentBlockException {
		if( false == extIntArrayASet ) {
			throw new ArgumentBlockException();
		}
		return extIntArrayA;
	}
	
	public void setExtIntArrayB(int[] extIntArrayB) {
		this.extIntArrayB = extIntArrayB;
		this.extIntArrayBSet = true;
	}
	
	public int[] getExtIntArrayB() throws ArgumentBlockException {
		if( false == extIntArrayBSet ) {
			throw new ArgumentBlockException();
		}
		return extIntArrayB;
	}

	/**
	 * Unlike the flagged slots, this getter never throws. Before setExtFloatA runs it returns the
	 * default 0.0f, which a caller cannot tell apart from a stored 0.0f.
	 */
	public float getExtFloatA() {
		return extFloatA;
	}

	public void setExtFloatA(float extFloatA) {
		this.extFloatA = extFloatA;
	}

	public float getExtFloatB() {
		return extFloatB;
	}

	public void setExtFloatB(float extFloatB) {
		this.extFloatB = extFloatB;
	}

	/**
	 * This slot is unflagged like getExtFloatA, so it returns 0 before setExtIntH runs, and the
	 * same holds for getExtIntI.
	 */
	public int getExtIntH() {
		return extIntH;
	}

	public void setExtIntH(int extIntH) {
		this.extIntH = extIntH;
	}

	public int getExtIntI() {
		return extIntI;
	}

	public void setExtIntI(int extIntI) {
		this.extIntI = extIntI;
	}
	
}
