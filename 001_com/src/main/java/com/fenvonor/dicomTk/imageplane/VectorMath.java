/*
 * Static helpers for three-component vectors stored as double arrays, plus one product of a
 * vecmath 3x3 matrix with a Vector3d. Each array operation reads only indices 0 to 2 and returns a
 * new array, so its arguments are left unchanged.
 */
package com.fenvonor.dicomTk.imageplane;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

public class VectorMath   {

	public static final double[] UNIT_X = { 1.0, 0.0, 0.0 };
	public static final double[] UNIT_Y = { 0.0, 1.0, 0.0 };
	public static final double[] UNIT_Z = { 0.0, 0.0, 1.0 };

	private VectorMath()  
	{
	}

	public static double[] add(double[] v1, double[] v2)  
	{
		return(new double[]{v1[0]+v2[0],v1[1]+v2[1],v1[2]+v2[2]});
	}

	public static double[] subtract(double[] v1, double[] v2)  
	{
		return(new double[]{v1[0]-v2[0],v1[1]-v2[1],v1[2]-v2[2]});
	}

	public static double dot(double[] v1, double[] v2)  
	{
		return(v1[0]*v2[0]+v1[1]*v2[1]+v1[2]*v2[2]);
	}

	public static double length(double[] v)  
	{
		return(Math.sqrt(dot(v,v)));
	}

	public static double cosine(double[] v1, double[] v2)  
	{
		// If either argument has zero length, the denominator is zero and the result is NaN.
		return(dot(v1,v2)/Math.sqrt(dot(v1,v1)*dot(v2,v2)));
	}

	public static double[] cross(double[] v1, double[] v2)  
	{
		double[] res=new double[3];
		res[0]=v1[1]*v2[2]-v1[2]*v2[1];
		res[1]=v1[2]*v2[0]-v1[0]*v2[2];
		res[2]=v1[0]*v2[1]-v1[1]*v2[0];
		return(res);
	}

	public static double[] normalize(double[] v)  
	{
		// Dividing by a zero norm makes every component NaN, just as cosine does for a zero
		// vector.
		double norm=length(v);
		return(new double[]{v[0]/norm,v[1]/norm,v[2]/norm});
	}
	  
	public static double[] scale(double[] v,double s)  
	{
		return(new double[]{v[0]*s,v[1]*s,v[2]*s});
	}

	public static Vector3d multiply(Matrix3d m,Vector3d v)
	{
		int rs=3;
		int cs=3;
		Vector3d ret=new Vector3d();
		double[] vi=new double[3];
		v.get(vi);
		double[] vo=new double[3];
		for(int r=0;r<rs;r++)
			for(int c=0;c<cs;c++)
				vo[r] += m.getElement(r,c)*vi[c];
		ret.set(vo);
		return ret;
	}

}
