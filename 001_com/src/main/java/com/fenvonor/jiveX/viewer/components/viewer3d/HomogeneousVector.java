package com.fenvonor.jiveX.viewer.components.viewer3d;

import javax.vecmath.Matrix4d;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Point4f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4d;
import javax.vecmath.Vector4f;

public class HomogeneousVector{
    
    /* Homogeneous vector (x, y, z, w); the affine coordinates are x / w, y / w and z / w. */
    
    private float coordX, coordY, coordZ, coordW;
    
    /**
     * The default is the origin with w 1.
     */
    public HomogeneousVector(){
        coordX = coordY = coordZ = 0.0f;
        coordW = 1.0f;
    }
    
    public HomogeneousVector(final HomogeneousVector v){
        // Copies the raw components, so w is kept and the copy is not homogenized.
        if(null == v) throw new IllegalArgumentException("RealVector::RealVector(RealVector) : invalid initialization vector (null).");
        coordX = v.getRawX();
        coordY = v.getRawY();
        coordZ = v.getRawZ();
        coordW = v.getRawW();
    }
    
    public HomogeneousVector(final float x, final float y, final float z, final float w){
        coordX = x;
        coordY = y;
        coordZ = z;
        coordW = w;
    }
    
    public HomogeneousVector(final float x, final float y, final float z){
        coordX = x;
        coordY = y;
        coordZ = z;
        coordW = 1.0f;
    }
    
    /**
     * A 2D point: z is set to 0 and w to 1.
     */
    public HomogeneousVector(final float x, final float y){
        coordX = x;
        coordY = y;
        coordZ = 0.0f;
        coordW = 1.0f;
    }
    
    public HomogeneousVector(final Vector4f v){
        if(null == v) throw new IllegalArgumentException("RealVector::RealVector(Vector4f) : invalid initialization vector. ");
        coordX = v.x;
        coordY = v.y;
        coordZ = v.z;
        coordW = v.w;
    }
    
    public HomogeneousVector(final Point4f p){
        if(null == p) throw new IllegalArgumentException("RealVector::RealVector(Point4f) : invalid initialization vector. ");
        coordX = p.x;
        coordY = p.y;
        coordZ = p.z;
        coordW = p.w;
    }
    
    /**
     * Each double is narrowed to float, so precision beyond float is lost; w is set to 1.
     */
    public HomogeneousVector(final Point3d p){
        if(null == p) throw new IllegalArgumentException("RealVector::RealVector(Point4f) : invalid initialization vector. ");
        coordX = (float)p.x;
        coordY = (float)p.y;
        coordZ = (float)p.z;
        coordW = 1.0f;
    }
    
    public HomogeneousVector(final Vector3f v){
        if(null == v) throw new IllegalArgumentException("RealVector::RealVector(Vector3f) : invalid initialization vector. ");
        coordX = v.x;
        coordY = v.y;
        coordZ = v.z;
        coordW = 1.0f;
    }
    
    public HomogeneousVector(final Vector3d v){
        if(null == v) throw new IllegalArgumentException("RealVector::RealVector(ReaVector3dVector) : invalid initialization vector. ");
        coordX = (float)v.x;
        coordY = (float)v.y;
        coordZ = (float)v.z;
        coordW = 1.0f;
    }
    
    /**
     * Only arrays of length 3 or 4 are accepted, so lengths such as 2 or 5 throw. For example, {2,
     * 4, 6} gives (2, 4, 6, 1).
     */
    public HomogeneousVector(final float[] f){
        if((null == f) || (f.length != 3 && f.length != 4)){
            throw new IllegalArgumentException("RealVector::RealVector(float[]) : invalid initialization vector. ");
        }
        coordX = f[0];
        coordY = f[1];
        coordZ = f[2];
        if(f.length == 4) coordW = f[3];
        else coordW = 1.0f;
    }
    
    public HomogeneousVector(final double[] d){
        if((null == d) || (d.length != 3 && d.length != 4)){
            throw new IllegalArgumentException("RealVector::RealVector(double[]) : invalid initialization vector. ");
        }
        coordX = (float)d[0];
        coordY = (float)d[1];
        coordZ = (float)d[2];
        if(d.length == 4) coordW = (float)d[3];
        else coordW = 1.0f;
    }
    
    public HomogeneousVector(final Vector4d v){
        if(null == v) throw new IllegalArgumentException("RealVector::RealVector(Vector4f) : invalid initialization vector. ");
        coordX = (float)v.x;
        coordY = (float)v.y;
        coordZ = (float)v.z;
        coordW = (float)v.w;
    }
    
    /**
     * Returns the stored value when w is 1 and skips the division. When w is 0, float division
     * gives plus or minus infinity, or NaN if x is also 0.
     */
    public final float getX(){
        if(coordW == 1.0f) return coordX;
        else{
            return coordX / coordW;
        }
    }
    
    public final float getY(){
        if(coordW == 1) return coordY;
        else return coordY / coordW;
    }
    
    public final float getZ(){
        if(coordW == 1){
            return coordZ;
        }
        else{
            return coordZ / coordW;
        }
    }
    
    /**
     * The raw accessors return the stored values without dividing by w.
     */
    public final float getRawX(){
        return coordX;
    }
    
    public final float getRawY(){
        return coordY;
    }
    
    public final float getRawZ(){
        return coordZ;
    }
    
    public final float getRawW(){
        return coordW;
    }
    
    /**
     * Overwrites all four components with no checks, so w may be 0 or infinite.
     */
    public final void setCoords(final float x, final float y, final float z, final float w){
        coordX = x;
        coordY = y;
        coordZ = z;
        coordW = w;
    }
    
    public final void setCoords(final float x, final float y, final float z){
        setCoords(x, y, z, 1.0f);
    }
    
    /**
     * Copies the raw components of the argument, w included. A null argument fails when it is
     * dereferenced.
     */
    public final void setFrom(final HomogeneousVector v){
        setCoords(v.getRawX(), v.getRawY(), v.getRawZ(), v.getRawW());
    }
    
    public final void setFrom(Vector4f v){
        setCoords(v.x, v.y, v.z, v.w);
    }
    
    public final void setFrom(Point4f p){
        setCoords(p.x, p.y, p.z, p.w);
    }
    
    public final void setFrom(Vector4d v){
        setCoords((float)v.x, (float)v.y, (float)v.z, (float)v.w);
    }
    
    public final void setFrom(Point4d p){
        setCoords((float)p.x, (float)p.y, (float)p.z, (float)p.w);
    }
    
    public final void setFrom(Vector3f v){
        setCoords(v.x, v.y, v.z, 1.0f);
    }
    
    public final void setFrom(Vector3d v){
        setCoords((float)v.x, (float)v.y, (float)v.z, 1.0f);
    }
    
    /**
     * Passes the raw w along so that the four-argument add can choose the case.
     */
    public final HomogeneousVector add(final HomogeneousVector v){
        return add(v.getRawX(), v.getRawY(), v.getRawZ(), v.getRawW());
    }
    
    public final HomogeneousVector add(final Vector4f v){
        return add(v.x, v.y, v.z, v.w);
    }
    
    public final HomogeneousVector add(final Point4f p){
        return add(p.x, p.y, p.z, p.w);
    }
    
    public final HomogeneousVector add(final Point4d p){
        return add((float)p.x, (float)p.y, (float)p.z, (float)p.w);
    }
    
    public final HomogeneousVector add(final Vector3f v){
        return add(v.x, v.y, v.z, 1.0f);
    }
    
    public final HomogeneousVector add(final Vector3d v){
        return add((float)v.x, (float)v.y, (float)v.z, 1.0f);
    }
    
    public final HomogeneousVector add(final float x, final float y, final float z){
        return add(x, y, z, 1.0f);
    }
    
    /**
     * The branch order matters. Infinite w is tested first, because infinity is neither 0 nor 1
     * and would otherwise reach the general affine branch. Example: (2,4,6,2) plus (1,1,1,1) takes
     * the branch where only the argument has w 1 and gives (1+1, 2+1, 3+1, 1) = (2,3,4,1).
     */
    public final HomogeneousVector add(final float x, final float y, final float z, final float w){
        // An argument with infinite w has zero length, so adding it leaves this vector unchanged.
        if(w == Float.POSITIVE_INFINITY || w == Float.NEGATIVE_INFINITY) return this;
        
        // This vector has zero length, so the sum is the argument, copied raw.
        if(coordW == Float.POSITIVE_INFINITY || coordW == Float.NEGATIVE_INFINITY) setCoords(x, y, z, w);
        else if((0 == w) && (0 != coordW)){
            setCoords(x, y, z, w);
        }
        else if((0 == w) && (0 == coordW)){
            // When both have w 0, each is passed through normalize, the two are combined with add,
            // and w is then forced back to 0.
            HomogeneousVector vw = new HomogeneousVector(x, y, z, w);
            vw.normalize();
            HomogeneousVector v = new HomogeneousVector(coordX, coordY, coordZ, coordW);
            v.normalize();
            vw.add(v);
            setFrom(vw);
            coordW = 0;
        }
        else if((0 != w) && (0 == coordW)){
            // coordW is zero, w isn't zero: this vector stays unchanged
            return this;
        }
        else if((1 != coordW) && (1 != w)){
            // General case: both are brought to affine form and added. Example: (2,4,6,2) plus
            // (3,3,3,3) becomes (1,2,3) plus (1,1,1), which is (2,3,4,1).
            coordX = coordX / coordW + x / w;
            coordY = coordY / coordW + y / w;
            coordZ = coordZ / coordW + z / w;
            coordW = 1;
        }
        else if((1 == coordW) && (1 != w)){
            // add normalized w vector:
            coordX = coordX + x / w;
            coordY = coordY + y / w;
            coordZ = coordZ + z / w;
        }
        else if((1 != coordW) && (1 == w)){
            // add normalized coordW vector:
            coordX = coordX / coordW + x;
            coordY = coordY / coordW + y;
            coordZ = coordZ / coordW + z;
            coordW = 1;
        }
        else{
            // coordW and w both are normalialzed, just usual addition:
            coordX += x;
            coordY += y;
            coordZ += z;
        }
        
        return this;
    }
    
    /**
     * Mirrors add. Only this overload and the four-argument one return the vector; the other
     * overloads return void.
     */
    public final HomogeneousVector subtract(final HomogeneousVector v){
        return subtract(v.getRawX(), v.getRawY(), v.getRawZ(), v.getRawW());
    }
    
    public final void subtract(final Vector4d v){
        subtract((float)v.x, (float)v.y, (float)v.z, (float)v.w);
    }
    
    public final void subtract(final Vector4f v){
        subtract(v.x, v.y, v.z, v.w);
    }
    
    public final void subtract(final Vector3d v){
        subtract((float)v.x, (float)v.y, (float)v.z, 1.0f);
    }
    
    public final void subtract(final Vector3f v){
        subtract(v.x, v.y, v.z, 1.0f);
    }
    
    public final void subtract(final float x, final float y, final float z){
        subtract(x, y, z, 1.0f);
    }
    
    /**
     * Uses the same case order as add, but the result is this minus the argument. Where add copies
     * the argument, this method copies it and then negates it, since 0 minus v is minus v.
     * Example: (5,5,5,1) minus (1,2,3,1) gives (4,3,2,1).
     */
    public final HomogeneousVector subtract(final float x, final float y, final float z, final float w){
        if(w == Float.POSITIVE_INFINITY || w == Float.NEGATIVE_INFINITY) return this;
        
        if(coordW == Float.POSITIVE_INFINITY || coordW == Float.NEGATIVE_INFINITY){
            setCoords(x, y, z, w);
            // negate flips only x, y and z; w keeps its value.
            negate();
        }
        else if((0 == w) && (0 != coordW)){
            setCoords(x, y, z, w);
            negate();
        }
        else if((0 == w) && (0 == coordW)){
            HomogeneousVector vw = new HomogeneousVector(x, y, z, w);
            vw.normalize();
            HomogeneousVector v = new HomogeneousVector(coordX, coordY, coordZ, coordW);
            v.normalize();
            // The order is this minus the argument, the reverse of the operand order used in add.
            v.subtract(vw);
            setFrom(v);
            coordW = 0;
        }
        else if((0 != w) && (0 == coordW)){
            // coordW = 0, w != 0: this vector stays unchanged
            return this;
        }
        else if((1 != coordW) && (1 != w)){
            coordX = coordX / coordW - x / w;
            coordY = coordY / coordW - y / w;
            coordZ = coordZ / coordW - z / w;
            coordW = 1;
        }
        else if((1 == coordW) && (1 != w)){
            // subtract normalized w vector:
            coordX -= x / w;
            coordY -= y / w;
            coordZ -= z / w;
        }
        else if((1 != coordW) && (1 == w)){
            // subtract from normalized coordW vector:
            coordX = coordX / coordW - x;
            coordY = coordY / coordW - y;
            coordZ = coordZ / coordW - z;
            coordW = 1;
        }
        else{
            // coordW and w both are normalialzed, just usual subtraction:
            coordX -= x;
            coordY -= y;
            coordZ -= z;
        }
        
        return this;
    }
    
    /**
     * This vector and the argument are never changed: copies are homogenized whenever w is not 1.
     * Only x, y and z take part. Example: (2,4,6,2) dot (1,1,1,1) is (1,2,3) dot (1,1,1), which is
     * 6.
     */
    public final float dot(HomogeneousVector hp1) throws IllegalArgumentException{
        HomogeneousVector hp2;
        if(coordW != 1){
            hp2 = new HomogeneousVector(this);
            hp2.homogenize();
        }
        else
            hp2 = this;
        
        if(hp1.getRawW() != 1){
            HomogeneousVector p2 = new HomogeneousVector(hp1);
            p2.homogenize();
            hp1 = p2;
        }
        
        return hp2.coordX * hp1.coordX + hp2.coordY * hp1.coordY + hp2.coordZ * hp1.coordZ;
    }
    
    /**
     * Changes this vector: it is homogenized, then replaced by the product with w 1. The argument
     * is homogenized on a copy only. Example: (1,0,0) cross (0,1,0) gives (0,0,1).
     */
    public final HomogeneousVector cross(HomogeneousVector hp1) throws IllegalArgumentException{
        homogenize();
        
        HomogeneousVector p2 = new HomogeneousVector(hp1);
        p2.homogenize();
        hp1 = p2;
        
        // The default constructor sets w to 1, so the product is already in affine form.
        HomogeneousVector result = new HomogeneousVector(); //this = this x hp1
        result.coordX = coordY * hp1.coordZ - coordZ * hp1.coordY;
        result.coordY = coordZ * hp1.coordX - coordX * hp1.coordZ;
        result.coordZ = coordX * hp1.coordY - coordY * hp1.coordX;
        setFrom(result);
        return this;
    }
    
    /**
     * The work is done in a temporary, so hp1 and hp2 are left unchanged. This vector may also be
     * either argument, because both are read before setFrom writes it.
     */
    public final HomogeneousVector setCross(HomogeneousVector hp1, HomogeneousVector hp2) throws IllegalArgumentException{
        HomogeneousVector cross = new HomogeneousVector();
        cross.setFrom(hp1);
        cross.cross(hp2);
        setFrom(cross);
        return this;
    }
    
    /**
     * Dividing w scales the affine coordinates by dBy. For example, w 1 divided by 2 gives w 0.5,
     * and getX then returns twice the raw x.
     */
    public final HomogeneousVector divideW(float dBy){
        coordW /= dBy;
        return this;
    }
    
    /**
     * Euclidean distance between the affine positions, with the squares summed in double. Example:
     * from (0,0,0) to (3,4,0) the distance is 5.
     */
    public final double distance(final HomogeneousVector hp1){
        double dist = 0;
        dist += (double)(getX() - hp1.getX()) * (getX() - hp1.getX());
        dist += (double)(getY() - hp1.getY()) * (getY() - hp1.getY());
        dist += (double)(getZ() - hp1.getZ()) * (getZ() - hp1.getZ());
        return Math.sqrt(dist);
    }
    
    /**
     * Divides the raw x, y and z of this vector by the affine coordinates of hp1; this vector's w
     * is not touched. Example: this (2,4,6,1) and hp1 (2,4,6,2), whose affine form is (1,2,3),
     * give (2,2,2,1).
     */
    public final void divideBy(HomogeneousVector hp1){
        float tr, tg, tb;
        tr = hp1.getRawX();
        tg = hp1.getRawY();
        tb = hp1.getRawZ();
        tr = tr / hp1.getRawW();
        tg = tg / hp1.getRawW();
        tb = tb / hp1.getRawW();
        coordX /= tr;
        coordY /= tg;
        coordZ /= tb;
    }
    
    /**
     * Multiplying w by f divides every affine coordinate by f.
     */
    public final void scaleW(float f){
        coordW *= f;
    }
    
    /**
     * Divides the raw x, y and z by the first three entries, so the array needs at least three
     * elements; w is unchanged.
     */
    public final void divideBy(float[] rgb){
        coordX /= rgb[0];
        coordY /= rgb[1];
        coordZ /= rgb[2];
    }
    
    public final void divideBy(double[] rgb){
        coordX /= (float)rgb[0];
        coordY /= (float)rgb[1];
        coordZ /= (float)rgb[2];
    }
    
    /**
     * Rescales by changing w only, dividing it by ng / length. Example: (3,4,0,1) has length 5,
     * and ng 10 gives w 1 / 2 = 0.5, so the affine point is (6,8,0) with length 10.
     */
    public final void scaleToLength(final float ng){
        // A target length of 0 is stored as infinite w, the zero-length marker.
        if(ng == 0.0f){
            coordW = Float.POSITIVE_INFINITY;
            return;
        }
        // An infinite target length is stored as w 0, the infinite-length marker.
        if(ng == Float.POSITIVE_INFINITY || ng == Float.NEGATIVE_INFINITY){
            coordW = 0.0f;
            return;
        }
        float l = length();
        divideW(ng / l);
    }
    
    /**
     * Gives unit length by adjusting w alone; the raw x, y and z stay as they are.
     */
    public final HomogeneousVector normalize(){
        scaleToLength(1.0f);
        return this;
    }
    
    public final void divideW(final double dBy){
        divideW((float)dBy);
    }
    
    /**
     * w 0 means infinite length and infinite w means length 0. Otherwise the result is the
     * Euclidean length of the affine point. Example: (6,8,0,2) is (3,4,0), with length 5.
     */
    public final float length(){
        if(coordW == 0) return Float.POSITIVE_INFINITY;
        else if(coordW == Float.POSITIVE_INFINITY || coordW == Float.NEGATIVE_INFINITY) return 0.0f;
        else if(coordW != 1.0f){
            return (float)Math.sqrt(((coordX / coordW) * (coordX / coordW)) + ((coordY / coordW) * (coordY / coordW)) + ((coordZ / coordW) * (coordZ / coordW)));
        }
        else return (float)Math.sqrt((coordX * coordX) + (coordY * coordY) + (coordZ * coordZ));
    }
    
    public final HomogeneousVector negate(){
        coordX = -coordX;
        coordY = -coordY;
        coordZ = -coordZ;
        return this;
    }
    
    /**
     * Compares exact float quotients with no tolerance. NaN quotients, such as 0/0, never compare
     * equal. Example: (2,4,6,2) and (1,2,3,1) are equal.
     */
    public final boolean equalsAffine(HomogeneousVector v){
        if(coordX / coordW != v.getRawX() / v.getRawW()) return false;
        if(coordY / coordW != v.getRawY() / v.getRawW()) return false;
        if(coordZ / coordW != v.getRawZ() / v.getRawW()) return false;
        return true;
    }
    
    /**
     * Homogenizes, then applies the matrix to the point as a 4D tuple. A projective matrix can
     * leave w other than 1, and that w is stored raw.
     */
    public final HomogeneousVector transform(Matrix4f m){
        homogenize();
        Point4f p = new Point4f(coordX, coordY, coordZ, coordW);
        m.transform(p);
        setFrom(p);
        return this;
    }
    
    public final HomogeneousVector transform(Matrix4d m){
        homogenize();
        Point4d p = new Point4d(coordX, coordY, coordZ, coordW);
        m.transform(p);
        setFrom(p);
        return this;
    }
    
    /**
     * w is made positive as well, so each affine coordinate becomes its absolute value.
     */
    public final void abs(){
        coordX = Math.abs(coordX);
        coordY = Math.abs(coordY);
        coordZ = Math.abs(coordZ);
        coordW = Math.abs(coordW);
    }
    
    /**
     * Divides by w and sets w to 1. When w is 0 the float division yields infinities or NaN, and w
     * is still set to 1.
     */
    public final HomogeneousVector homogenize(){
        if(coordW == 1) return this;
        coordX /= coordW;
        coordY /= coordW;
        coordZ /= coordW;
        coordW = 1;
        return this;
    }
    
    /**
     * Returns the angle in radians, between 0 and pi, and works on copies. The result is NaN when
     * either length is 0, that is, when w is infinite. A cosine slightly past 1 from rounding, up
     * to 1.000001, is clamped; anything beyond that throws. Example: (1,0,0) and (0,1,0) have
     * cosine 0, so the angle is pi/2.
     */
    public final double angle2(HomogeneousVector v2) throws IllegalArgumentException{
        if(length() == 0 || v2.length() == 0) return Double.NaN;
        HomogeneousVector HomogeneousPoint4f1 = new HomogeneousVector(this);
        HomogeneousVector HomogeneousPoint4f2 = new HomogeneousVector(v2);
        if(HomogeneousPoint4f1.getRawW() != 1) HomogeneousPoint4f1.homogenize();
        if(HomogeneousPoint4f2.getRawW() != 1) HomogeneousPoint4f2.homogenize();
        double thetaCos = HomogeneousPoint4f1.dot(HomogeneousPoint4f2) / ((double)HomogeneousPoint4f1.length() * HomogeneousPoint4f2.length());
        if(Math.abs(thetaCos) > 1.0){
            if(Math.abs(thetaCos) > 1.000001) throw new IllegalArgumentException("RealVector::angle() : shall compute acos("+thetaCos+") but that's undefined!");
            else
                thetaCos = Math.min(1.0, Math.max(-1.0, thetaCos));
        }
        
        if(thetaCos >= 1.0) thetaCos = 1.0;
        return Math.acos(thetaCos);
    }
    
    /**
     * Checks only the raw x, y and z, not w. So (1,1,1,-1) returns false even though all its
     * affine coordinates are negative.
     */
    public final boolean hasNegative(){
        if(coordX < 0) return true;
        if(coordY < 0) return true;
        if(coordZ < 0) return true;
        return false;
    }
    
    /**
     * Homogenizes this vector as a side effect, so the returned w is 1.
     */
    public final Vector4f toVector4f(){
        homogenize();
        return new Vector4f(coordX, coordY, coordZ, coordW);
    }
    
    public final Vector3f toVector3f(){
        homogenize();
        return new Vector3f(coordX, coordY, coordZ);
    }
    
    /**
     * Passes the raw components, without homogenizing, to the HomVector constructor.
     */
    public final HomVector toTuple4f(){
        return new HomVector(coordX, coordY, coordZ, coordW);
    }
    
    public final Vector3d toVector3d(){
        homogenize();
        return new Vector3d(coordX, coordY, coordZ);
    }
    
    /**
     * Unlike toVector4f, this returns the raw components and does not change this vector.
     */
    public final Vector4d toVector4d(){
        return new Vector4d(coordX, coordY, coordZ, coordW);
    }
    
    /**
     * Homogenizes this vector, then returns the three affine coordinates; w is dropped.
     */
    public final double[] toDoubleArray(){
        homogenize();
        return new double[]{coordX, coordY, coordZ};
    }
    
    @Override
    public final String toString(){
        return "(" + coordX + ", " + coordY + ", " + coordZ + ", " + coordW + "), l=" + length();
    }
    
    /**
     * Gives the direction cosines with the x, y and z axes, joined by commas, each found as the
     * cosine of angle2. A zero-length vector gives NaN entries. Example: (1,1,0) gives about
     * 0.7071, 0.7071, 0.
     */
    public final String cosinesString() throws IllegalArgumentException{
        String result = "";
        HomogeneousVector reference = new HomogeneousVector(1, 0, 0);
        double angle = angle2(reference);
        result += Math.cos(angle) + ",";
        reference = new HomogeneousVector(0, 1, 0);
        angle = angle2(reference);
        result += Math.cos(angle) + ",";
        reference = new HomogeneousVector(0, 0, 1);
        angle = angle2(reference);
        result += Math.cos(angle);
        return result;
    }
    
    /**
     * The same three direction cosines as cosinesString, returned as an array in x, y, z order;
     * angle2 may throw for each one.
     */
    public final double[] cosines() throws IllegalArgumentException{
        double[] result = new double[3];
        HomogeneousVector reference = new HomogeneousVector(1, 0, 0);
        double angle = angle2(reference);
        result[0] = Math.cos(angle);
        reference = new HomogeneousVector(0, 1, 0);
        angle = angle2(reference);
        result[1] = Math.cos(angle);
        reference = new HomogeneousVector(0, 0, 1);
        angle = angle2(reference);
        result[2] = Math.cos(angle);
        return result;
    }
    
}
