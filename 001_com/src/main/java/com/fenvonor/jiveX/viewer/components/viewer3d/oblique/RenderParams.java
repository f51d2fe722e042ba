/*
 * Keeps rendering arguments as mutable fields that a producer fills through setters and a consumer
 * reads back through getters. Most values are paired with a boolean that its setter raises. The
 * matching getter throws ArgumentBlockException while that boolean is still false, so a missing
 * argument fails loudly instead of reading as Java's default 0, 0.0f, false or null. In the second
 * group, setters and getters use different names for the same field, so producer and consumer meet
 * only through that shared field. No flag is ever lowered again, so values build up on an instance
 * until they are overwritten.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.exceptions.ArgumentBlockException;

/** Holds the arguments for rendering.
 *  Every checked getter throws an ArgumentBlockException as long as
 *  its value has not been set by the matching setter.
 */
public class RenderParams extends ArgumentHolder
{

    /**
     * These fields are package-private, so code in this package can assign one directly. A direct
     * write like that leaves the matching ...Set flag false, and the guarded getter keeps
     * throwing.
     */
    int     intParam1;
    int     intParam2;
    /**
     * Flags are declared apart from their values and in varying order. Pair each value with the
     * flag whose name is its own plus Set, not with the neighbouring line.
     */
    boolean intParam1Set;
    boolean spareFlag;
    boolean intParam2Set;
    int     intParam3;
    int     intParam4;
    int     intParam5;
    boolean intParam3Set;
    boolean intParam4Set;
    boolean intParam5Set;
    float   floatParam1;
    float   floatParam2;
    float   floatParam3;
    boolean floatParam1Set;
    boolean floatParam2Set;
    boolean floatParam3Set;
    int     intParam20;
    int     intParam21;
    int     intParam22;
    boolean intParam20Set;
    boolean intParam21Set;
    boolean intParam22Set;
    int     intParam6;
    int     intParam7;
    int     intParam8;
    boolean intParam6Set;
    boolean intParam7Set;
    boolean intParam8Set;
    float   floatParam4;
    float   floatParam5;
    float   floatParam6;
    boolean floatParam4Set;
    boolean floatParam5Set;
    boolean floatParam6Set;
    int     intParam9;
    int     intParam10;
    int     intParam11;
    boolean intParam9Set;
    boolean intParam10Set;
    boolean intParam11Set;
    float   floatParam7;
    float   floatParam8;
    float   floatParam9;
    float   floatParam10;
    boolean floatParam7Set;
    boolean floatParam8Set;
    boolean floatParam9Set;
    boolean floatParam10Set;
    int     intParam12;
    int     intParam13;
    int     intParam14;
    int     intParam15;
    boolean intParam12Set;
    boolean intParam13Set;
    boolean intParam14Set;
    boolean intParam15Set;
    float   floatParam11;
    float   floatParam12;
    float   floatParam13;
    float   floatParam14;
    boolean floatParam11Set;
    boolean floatParam12Set;
    boolean floatParam13Set;
    boolean floatParam14Set;
    int     intParam16;
    int     intParam17;
    int     intParam18;
    int     intParam19;
    boolean intParam16Set;
    boolean intParam17Set;
    boolean intParam18Set;
    boolean intParam19Set;
    float   floatParam15;
    float   floatParam16;
    float   floatParam17;
    float   floatParam18;
    boolean floatParam15Set;
    boolean floatParam16Set;
    boolean floatParam17Set;
    boolean floatParam18Set;
    /**
     * Holds whatever reference setFloat2DParam1 received; no copy is made anywhere in this class.
     */
    float[][] float2DParam1;
    boolean   float2DParam1Set;
    /**
     * Like float2DParam1, this is the caller's own array object, so its row lengths and contents
     * are whatever the caller built.
     */
    int[][]   int2DParam1;
    boolean   int2DParam1Set;
    int     intParam23;
    int     intParam24;
    int     intParam25;
    boolean intParam23Set;
    boolean intParam24Set;
    boolean intParam25Set;
    float   floatParam19;
    float   floatParam20;
    float   floatParam21;
    boolean floatParam19Set;
    boolean floatParam20Set;
    boolean floatParam21Set;
    int     intParam26;
    int     intParam27;
    int     intParam28;
    boolean intParam26Set;
    boolean intParam27Set;
    boolean intParam28Set;
    float   floatParam22;
    float   floatParam23;
    float   floatParam24;
    boolean floatParam22Set;
    boolean floatParam23Set;
    boolean floatParam24Set;
    /**
     * This group mixes int and float values. Each one still has its own flag among the four
     * booleans that follow.
     */
    int     intParam29;
    float   floatParam25;
    float   floatParam26;
    int     intParam30;
    boolean intParam29Set;
    boolean floatParam25Set;
    boolean floatParam26Set;
    boolean intParam30Set;
    int     intParam31;
    boolean intParam31Set;
    /**
     * boolParam1 false with boolParam1Set true means false was supplied on purpose. Both false
     * means nothing was supplied yet.
     */
    boolean boolParam1;
    int     intParam32;
    boolean boolParam1Set;
    boolean intParam32Set;
    int     intParam33;
    boolean intParam33Set;
    /**
     * Stores the caller's array reference as given; its length is not recorded or checked here.
     */
    int[]   intArrayParam1;
    boolean intArrayParam1Set;
    /**
     * intParam34, intParam35, floatParam27, floatParam28 and intParam36 have no flag. Reading one
     * before it is written yields 0 or 0.0f instead of an exception.
     */
    int     intParam34;
    int     intParam35;
    float   floatParam27;
    float   floatParam28;
    /**
     * The only private field in the class, so code outside it can change this value only through
     * setIntParam36.
     */
    private int    intParam36;

    /**
     * Writes the value first and raises the flag second. A later call only replaces the value,
     * because nothing in the class lowers intParam1Set again.
     */
    public void setIntParam1(int   intParam1)
    {
        this.intParam1    = intParam1;
        this.intParam1Set = true;
    }
    /**
     * Throws on a fresh instance even though intParam1 already holds 0 there. After
     * setIntParam1(0) it returns that same 0, which is how the flag tells a supplied zero from a
     * missing one.
     */
    public int getIntParam1() throws ArgumentBlockException
    {
        if(false == this.intParam1Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam1;
    }

    /**
     * intParam2 has its own flag, so calling setIntParam1 does not unlock getIntParam2.
     */
    public void setIntParam2(int   intParam2)
    {
        this.intParam2    = intParam2;
        this.intParam2Set = true;
    }
    public int getIntParam2() throws ArgumentBlockException
    {
        if(false == this.intParam2Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam2;
    }

    /**
     * Accepts any int with no range check. For example, setIntParam3(-5) makes getIntParam3 return
     * -5.
     */
    public void setIntParam3(int   intParam3)
    {
        this.intParam3    = intParam3;
        this.intParam3Set = true;
    }
    public int getIntParam3() throws ArgumentBlockException
    {
        if(false == this.intParam3Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam3;
    }

    public void setIntParam4(int   intParam4)
    {
        this.intParam4    = intParam4;
        this.intParam4Set = true;
    }
    public int getIntParam4() throws ArgumentBlockException
    {
        if(false == this.intParam4Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam4;
    }

    public void setIntParam5(int   intParam5)
    {
        this.intParam5    = intParam5;
        this.intParam5Set = true;
    }
    /**
     * Each guarded getter checks only its own flag. A reader that fetches intParam1 through
     * intParam5 in turn fails at the first one never set, and the exception is built here with no
     * arguments.
     */
    public int getIntParam5() throws ArgumentBlockException
    {
        if(false == this.intParam5Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam5;
    }
    /**
     * Same write-then-flag order as the setters above. Which setter runs first does not matter,
     * since no flag depends on another.
     */
    public void setIntParam6(int   intParam6)
    {
        this.intParam6    = intParam6;
        this.intParam6Set = true;
    }
    public int getIntParam6() throws ArgumentBlockException
    {
        if(false == this.intParam6Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam6;
    }

    public void setIntParam7(int   intParam7)
    {
        this.intParam7    = intParam7;
        this.intParam7Set = true;
    }
    public int getIntParam7() throws ArgumentBlockException
    {
        if(false == this.intParam7Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam7;
    }

    public void setIntParam8(int   intParam8)
    {
        this.intParam8    = intParam8;
        this.intParam8Set = true;
    }
    public int getIntParam8() throws ArgumentBlockException
    {
        if(false == this.intParam8Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam8;
    }

    /**
     * No NaN or range check. setFloatParam1(Float.NaN) still raises floatParam1Set, and
     * getFloatParam1 then returns NaN.
     */
    public void setFloatParam1(float   floatParam1)
    {
        this.floatParam1    = floatParam1;
        this.floatParam1Set = true;
    }
    /**
     * An unset float field reads 0.0f. The flag test is what lets a caller tell a deliberate 0.0f
     * from a value that never arrived.
     */
    public float getFloatParam1() throws ArgumentBlockException
    {
        if(false == this.floatParam1Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam1;
    }

    public void setFloatParam2(float   floatParam2)
    {
        this.floatParam2    = floatParam2;
        this.floatParam2Set = true;
    }
    public float getFloatParam2() throws ArgumentBlockException
    {
        if(false == this.floatParam2Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam2;
    }

    public void setFloatParam3(float   floatParam3)
    {
        this.floatParam3    = floatParam3;
        this.floatParam3Set = true;
    }
    public float getFloatParam3() throws ArgumentBlockException
    {
        if(false == this.floatParam3Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam3;
    }

    public void setFloatParam4(float   floatParam4)
    {
        this.floatParam4    = floatParam4;
        this.floatParam4Set = true;
    }
    public float getFloatParam4() throws ArgumentBlockException
    {
        if(false == this.floatParam4Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam4;
    }

    public void setFloatParam5(float   floatParam5)
    {
        this.floatParam5    = floatParam5;
        this.floatParam5Set = true;
    }
    public float getFloatParam5() throws ArgumentBlockException
    {
        if(false == this.floatParam5Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam5;
    }

    public void setFloatParam6(float   floatParam6)
    {
        this.floatParam6    = floatParam6;
        this.floatParam6Set = true;
    }
    public float getFloatParam6() throws ArgumentBlockException
    {
        if(false == this.floatParam6Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam6;
    }

    /**
     * Repeated calls simply overwrite. setIntParam9(4) followed by setIntParam9(7) leaves 7, and
     * intParam9Set stays true throughout.
     */
    public void setIntParam9(int   intParam9)
    {
        this.intParam9    = intParam9;
        this.intParam9Set = true;
    }
    public int getIntParam9() throws ArgumentBlockException
    {
        if(false == this.intParam9Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam9;
    }

    public void setIntParam10(int   intParam10)
    {
        this.intParam10    = intParam10;
        this.intParam10Set = true;
    }
    public int getIntParam10() throws ArgumentBlockException
    {
        if(false == this.intParam10Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam10;
    }

    public void setIntParam11(int   intParam11)
    {
        this.intParam11    = intParam11;
        this.intParam11Set = true;
    }
    public int getIntParam11() throws ArgumentBlockException
    {
        if(false == this.intParam11Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam11;
    }

    public void setIntParam12(int   intParam12)
    {
        this.intParam12    = intParam12;
        this.intParam12Set = true;
    }
    public int getIntParam12() throws ArgumentBlockException
    {
        if(false == this.intParam12Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam12;
    }

    public void setIntParam13(int   intParam13)
    {
        this.intParam13    = intParam13;
        this.intParam13Set = true;
    }
    public int getIntParam13() throws ArgumentBlockException
    {
        if(false == this.intParam13Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam13;
    }

    public void setIntParam14(int   intParam14)
    {
        this.intParam14    = intParam14;
        this.intParam14Set = true;
    }
    public int getIntParam14() throws ArgumentBlockException
    {
        if(false == this.intParam14Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam14;
    }

    public void setIntParam15(int   intParam15)
    {
        this.intParam15    = intParam15;
        this.intParam15Set = true;
    }
    public int getIntParam15() throws ArgumentBlockException
    {
        if(false == this.intParam15Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam15;
    }

    public void setIntParam16(int   intParam16)
    {
        this.intParam16    = intParam16;
        this.intParam16Set = true;
    }
    public int getIntParam16() throws ArgumentBlockException
    {
        if(false == this.intParam16Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam16;
    }

    public void setIntParam17(int   intParam17)
    {
        this.intParam17    = intParam17;
        this.intParam17Set = true;
    }
    public int getIntParam17() throws ArgumentBlockException
    {
        if(false == this.intParam17Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam17;
    }

    public void setIntParam18(int   intParam18)
    {
        this.intParam18    = intParam18;
        this.intParam18Set = true;
    }
    public int getIntParam18() throws ArgumentBlockException
    {
        if(false == this.intParam18Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam18;
    }

    public void setIntParam19(int   intParam19)
    {
        this.intParam19    = intParam19;
        this.intParam19Set = true;
    }
    public int getIntParam19() throws ArgumentBlockException
    {
        if(false == this.intParam19Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam19;
    }

    /**
     * Stores the reference without copying it. Passing null still raises int2DParam1Set, so
     * getInt2DParam1 then returns null rather than throwing.
     */
    public void setInt2DParam1(int [][]   int2DParam1)
    {
        this.int2DParam1    = int2DParam1;
        this.int2DParam1Set = true;
    }
    /**
     * Returns the very array the setter received, so row edits by any holder of it are seen by
     * every later reader. Empty or ragged arrays pass through unchecked.
     */
    public int[][] getInt2DParam1() throws ArgumentBlockException
    {
        if(false == this.int2DParam1Set)
        {
            throw new ArgumentBlockException();
        }
        return int2DParam1;
    }

    /**
     * floatParam7 to floatParam18 follow the same guarded pattern. Each setter unlocks only its
     * own getter.
     */
    public void setFloatParam7(float   floatParam7)
    {
        this.floatParam7    = floatParam7;
        this.floatParam7Set = true;
    }
    public float getFloatParam7() throws ArgumentBlockException
    {
        if(false == this.floatParam7Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam7;
    }

    public void setFloatParam8(float   floatParam8)
    {
        this.floatParam8    = floatParam8;
        this.floatParam8Set = true;
    }
    public float getFloatParam8() throws ArgumentBlockException
    {
        if(false == this.floatParam8Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam8;
    }

    public void setFloatParam9(float   floatParam9)
    {
        this.floatParam9    = floatParam9;
        this.floatParam9Set = true;
    }
    public float getFloatParam9() throws ArgumentBlockException
    {
        if(false == this.floatParam9Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam9;
    }

    public void setFloatParam10(float   floatParam10)
    {
        this.floatParam10    = floatParam10;
        this.floatParam10Set = true;
    }
    public float getFloatParam10() throws ArgumentBlockException
    {
        if(false == this.floatParam10Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam10;
    }

    public void setFloatParam11(float   floatParam11)
    {
        this.floatParam11    = floatParam11;
        this.floatParam11Set = true;
    }
    public float getFloatParam11() throws ArgumentBlockException
    {
        if(false == this.floatParam11Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam11;
    }

    public void setFloatParam12(float   floatParam12)
    {
        this.floatParam12    = floatParam12;
        this.floatParam12Set = true;
    }
    public float getFloatParam12() throws ArgumentBlockException
    {
        if(false == this.floatParam12Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam12;
    }

    public void setFloatParam13(float   floatParam13)
    {
        this.floatParam13    = floatParam13;
        this.floatParam13Set = true;
    }
    public float getFloatParam13() throws ArgumentBlockException
    {
        if(false == this.floatParam13Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam13;
    }

    public void setFloatParam14(float   floatParam14)
    {
        this.floatParam14    = floatParam14;
        this.floatParam14Set = true;
    }
    public float getFloatParam14() throws ArgumentBlockException
    {
        if(false == this.floatParam14Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam14;
    }

    public void setFloatParam15(float   floatParam15)
    {
        this.floatParam15    = floatParam15;
        this.floatParam15Set = true;
    }
    public float getFloatParam15() throws ArgumentBlockException
    {
        if(false == this.floatParam15Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam15;
    }

    public void setFloatParam16(float   floatParam16)
    {
        this.floatParam16    = floatParam16;
        this.floatParam16Set = true;
    }
    public float getFloatParam16() throws ArgumentBlockException
    {
        if(false == this.floatParam16Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam16;
    }

    public void setFloatParam17(float   floatParam17)
    {
        this.floatParam17    = floatParam17;
        this.floatParam17Set = true;
    }
    public float getFloatParam17() throws ArgumentBlockException
    {
        if(false == this.floatParam17Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam17;
    }

    public void setFloatParam18(float   floatParam18)
    {
        this.floatParam18    = floatParam18;
        this.floatParam18Set = true;
    }
    public float getFloatParam18() throws ArgumentBlockException
    {
        if(false == this.floatParam18Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam18;
    }

    /**
     * Same rules as setInt2DParam1: the reference is stored as is, and null counts as set.
     */
    public void setFloat2DParam1(float [][]   float2DParam1)
    {
        this.float2DParam1    = float2DParam1;
        this.float2DParam1Set = true;
    }
    /**
     * Hands back the stored reference itself. A null passed to the setter comes back as null here,
     * not as an exception.
     */
    public float[][] getFloat2DParam1() throws ArgumentBlockException
    {
        if(false == this.float2DParam1Set)
        {
            throw new ArgumentBlockException();
        }
        return float2DParam1;
    }
    /**
     * intParam20 to intParam22 are declared in their own block but behave exactly like the other
     * guarded ints.
     */
    public void setIntParam20(int   intParam20)
    {
        this.intParam20    = intParam20;
        this.intParam20Set = true;
    }
    public int getIntParam20() throws ArgumentBlockException
    {
        if(false == this.intParam20Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam20;
    }

    public void setIntParam21(int   intParam21)
    {
        this.intParam21    = intParam21;
        this.intParam21Set = true;
    }
    public int getIntParam21() throws ArgumentBlockException
    {
        if(false == this.intParam21Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam21;
    }

    public void setIntParam22(int   intParam22)
    {
        this.intParam22    = intParam22;
        this.intParam22Set = true;
    }
    public int getIntParam22() throws ArgumentBlockException
    {
        if(false == this.intParam22Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam22;
    }

    public void setIntParam23(int   intParam23)
    {
        this.intParam23    = intParam23;
        this.intParam23Set = true;
    }
    public int getIntParam23() throws ArgumentBlockException
    {
        if(false == this.intParam23Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam23;
    }

    public void setIntParam24(int   intParam24)
    {
        this.intParam24    = intParam24;
        this.intParam24Set = true;
    }
    public int getIntParam24() throws ArgumentBlockException
    {
        if(false == this.intParam24Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam24;
    }

    public void setIntParam25(int   intParam25)
    {
        this.intParam25    = intParam25;
        this.intParam25Set = true;
    }
    public int getIntParam25() throws ArgumentBlockException
    {
        if(false == this.intParam25Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam25;
    }

    public void setIntParam26(int   intParam26)
    {
        this.intParam26    = intParam26;
        this.intParam26Set = true;
    }
    public int getIntParam26() throws ArgumentBlockException
    {
        if(false == this.intParam26Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam26;
    }

    public void setIntParam27(int   intParam27)
    {
        this.intParam27    = intParam27;
        this.intParam27Set = true;
    }
    public int getIntParam27() throws ArgumentBlockException
    {
        if(false == this.intParam27Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam27;
    }

    public void setIntParam28(int   intParam28)
    {
        this.intParam28    = intParam28;
        this.intParam28Set = true;
    }
    public int getIntParam28() throws ArgumentBlockException
    {
        if(false == this.intParam28Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam28;
    }

    public void setFloatParam19(float   floatParam19)
    {
        this.floatParam19    = floatParam19;
        this.floatParam19Set = true;
    }
    public float getFloatParam19() throws ArgumentBlockException
    {
        if(false == this.floatParam19Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam19;
    }

    public void setFloatParam20(float   floatParam20)
    {
        this.floatParam20    = floatParam20;
        this.floatParam20Set = true;
    }
    public float getFloatParam20() throws ArgumentBlockException
    {
        if(false == this.floatParam20Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam20;
    }

    public void setFloatParam21(float   floatParam21)
    {
        this.floatParam21    = floatParam21;
        this.floatParam21Set = true;
    }
    public float getFloatParam21() throws ArgumentBlockException
    {
        if(false == this.floatParam21Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam21;
    }

    public void setFloatParam22(float   floatParam22)
    {
        this.floatParam22    = floatParam22;
        this.floatParam22Set = true;
    }
    public float getFloatParam22() throws ArgumentBlockException
    {
        if(false == this.floatParam22Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam22;
    }

    public void setFloatParam23(float   floatParam23)
    {
        this.floatParam23    = floatParam23;
        this.floatParam23Set = true;
    }
    public float getFloatParam23() throws ArgumentBlockException
    {
        if(false == this.floatParam23Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam23;
    }

    public void setFloatParam24(float   floatParam24)
    {
        this.floatParam24    = floatParam24;
        this.floatParam24Set = true;
    }
    public float getFloatParam24() throws ArgumentBlockException
    {
        if(false == this.floatParam24Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam24;
    }

    /**
     * floatParam25 is declared between intParam29 and floatParam26, but its flag is separate, so
     * setting one of them does not unlock the others.
     */
    public void setFloatParam25(float   floatParam25)
    {
        this.floatParam25    = floatParam25;
        this.floatParam25Set = true;
    }
    public float getFloatParam25() throws ArgumentBlockException
    {
        if(false == this.floatParam25Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam25;
    }

    /**
     * Any int is accepted. The flag becomes true even when the value is 0.
     */
    public void setIntParam29(int   intParam29)
    {
        this.intParam29    = intParam29;
        this.intParam29Set = true;
    }
    public int getIntParam29() throws ArgumentBlockException
    {
        if(false == this.intParam29Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam29;
    }

    public void setFloatParam26(float   floatParam26)
    {
        this.floatParam26    = floatParam26;
        this.floatParam26Set = true;
    }
    public float getFloatParam26() throws ArgumentBlockException
    {
        if(false == this.floatParam26Set)
        {
            throw new ArgumentBlockException();
        }
        return floatParam26;
    }

    public void setIntParam30(int   intParam30)
    {
        this.intParam30    = intParam30;
        this.intParam30Set = true;
    }
    public int getIntParam30() throws ArgumentBlockException
    {
        if(false == this.intParam30Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam30;
    }

    public void setIntParam31(int   intParam31)
    {
        this.intParam31    = intParam31;
        this.intParam31Set = true;
    }
    public int getIntParam31() throws ArgumentBlockException
    {
        if(false == this.intParam31Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam31;
    }
    /**
     * Raises boolParam1Set for true and for false alike, so either value unlocks getBoolParam1.
     */
    public void setBoolParam1(boolean boolParam1)
    {
        this.boolParam1    = boolParam1;
        this.boolParam1Set = true;
    }
    /**
     * Without the flag test, an unset value would read as false. With it, false returned here
     * always means false was supplied.
     */
    public boolean getBoolParam1() throws ArgumentBlockException
    {
        if(false == this.boolParam1Set)
        {
            throw new ArgumentBlockException();
        }
        return boolParam1;
    }

    public void setIntParam32(int   intParam32)
    {
        this.intParam32    = intParam32;
        this.intParam32Set = true;
    }
    public int getIntParam32() throws ArgumentBlockException
    {
        if(false == this.intParam32Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam32;
    }

    public void setIntParam33(int   intParam33)
    {
        this.intParam33    = intParam33;
        this.intParam33Set = true;
    }
    public int getIntParam33() throws ArgumentBlockException
    {
        if(false == this.intParam33Set)
        {
            throw new ArgumentBlockException();
        }
        return intParam33;
    }

    /**
     * Stores the array reference. A zero-length array or null both count as set.
     */
    public void setIntArrayParam1(int[]   intArrayParam1)
    {
        this.intArrayParam1    = intArrayParam1;
        this.intArrayParam1Set = true;
    }
    /**
     * Returns the stored reference, so the caller sees the same elements the setter's caller holds
     * and may change.
     */
    public int[] getIntArrayParam1() throws ArgumentBlockException
    {
        if(false == this.intArrayParam1Set)
        {
            throw new ArgumentBlockException();
        }
        return intArrayParam1;
    }

    // The following values are not guarded by a "set" flag.
    public int getIntParam34()
    {
        // On a fresh instance this returns 0, and a caller cannot tell that from a supplied 0.
        return intParam34;
    }

    /**
     * Raises no flag, so there is no ordering rule with getIntParam34 and nothing to reset.
     */
    public void setIntParam34(int   intParam34)
    {
        this.intParam34    = intParam34;
    }

    /**
     * Like getIntParam34, this never throws and returns 0 until setIntParam35 runs.
     */
    public int getIntParam35()
    {
        return intParam35;
    }

    public void setIntParam35(int   intParam35)
    {
        this.intParam35    = intParam35;
    }
    /**
     * Returns 0.0f until setFloatParam27 runs. The value itself gives no sign that nothing was
     * set.
     */
    public float getFloatParam27()
    {
        return floatParam27;
    }
    public void setFloatParam27(float   floatParam27)
    {
        this.floatParam27    = floatParam27;
    }
    public float getFloatParam28()
    {
        return floatParam28;
    }
    /**
     * Plain assignment with no flag. The last call wins.
     */
    public void setFloatParam28(float   floatParam28)
    {
        this.floatParam28    = floatParam28;
    }
    /**
     * The one method that can change the private intParam36 from outside this class.
     */
    public void setIntParam36(int   intParam36)
    {
        this.intParam36    = intParam36;
    }
    /**
     * Never throws and returns 0 before any setIntParam36 call.
     */
    public int getIntParam36()
    {
        return intParam36;
    }

    /*
     * The named arguments of ObliqueRGBIntRenderer (setters) and VolumeRenderTask (getters). The
     * two use different names for their values: each renderer setter fills the task's value of the
     * same meaning (the step counter is the row scheduler, the kernel type the blend mode, the
     * inverse spacings the scales, the row/column/depth vectors the column, row and ray steps, the
     * cell counts the maxima, the scaled cell counts the padded sizes, the thumbnail the output
     * buffer, ...), as ObliqueAnyIntRenderer fills its task's. A getter whose value no setter
     * fills throws ArgumentBlockException, as every unset checked value does.
     */
    int         minPixelValue;
    /**
     * Raised only by setMinPixelValue and tested only by getMinPixelValue among this class's
     * methods.
     */
    boolean     minPixelValueSet;
    /**
     * smoothing, halfRowLength, halfColumnLength and halfDepthLength have setters but no flag and
     * no getter here. Their values can be read back only by direct field access from within the
     * package.
     */
    boolean     smoothing;
    int         halfRowLength;
    int         halfColumnLength;
    int         halfDepthLength;
    float       sampleScale;
    boolean     sampleScaleSet;
    int         rowCount;
    boolean     rowCountSet;
    int         interpolationType;
    boolean     interpolationTypeSet;
    /**
     * rescaleSlope and rescaleIntercept also lack flags and getters in this class, and they
     * default to 0.0f.
     */
    float       rescaleSlope;
    float       rescaleIntercept;
    /**
     * Written by setStepCounter. Both getStepCounter and getRowScheduler test rowSchedulerSet and
     * return this same object.
     */
    StepCounter rowScheduler;
    boolean     rowSchedulerSet;
    int         blendMode;
    boolean     blendModeSet;
    /**
     * Written by setMaxPixelValue. getMaxPixelValue and getThreshold read it under the same
     * thresholdSet flag.
     */
    int         threshold;
    boolean     thresholdSet;
    int         baseOffset;
    boolean     baseOffsetSet;
    int         volumeWidth;
    boolean     volumeWidthSet;
    int         volumeHeight;
    boolean     volumeHeightSet;
    int         volumeDepth;
    boolean     volumeDepthSet;
    int         zScale;
    boolean     zScaleSet;
    int         yScale;
    boolean     yScaleSet;
    int         xScale;
    boolean     xScaleSet;
    /**
     * Elements are typed Object, so nothing here checks what each slice holds. A reader must cast
     * them.
     */
    Object[]    slices;
    boolean     slicesSet;
    int         stepX;
    boolean     stepXSet;
    int         stepY;
    boolean     stepYSet;
    int         stepZ;
    boolean     stepZSet;
    int         rowStepX;
    boolean     rowStepXSet;
    int         rowStepY;
    boolean     rowStepYSet;
    int         rowStepZ;
    boolean     rowStepZSet;
    int         kernelStepX;
    boolean     kernelStepXSet;
    int         kernelStepY;
    boolean     kernelStepYSet;
    int         kernelStepZ;
    boolean     kernelStepZSet;
    int         kernelLength;
    boolean     kernelLengthSet;
    /**
     * Filled by setSteps with the caller's array reference, not a copy.
     */
    int[][]     rowParams;
    boolean     rowParamsSet;
    int         maxX;
    boolean     maxXSet;
    int         maxY;
    boolean     maxYSet;
    int         maxZ;
    boolean     maxZSet;
    int         paddedWidth;
    boolean     paddedWidthSet;
    int         paddedHeight;
    boolean     paddedHeightSet;
    int         paddedDepth;
    boolean     paddedDepthSet;
    int         kernelOffset;
    boolean     kernelOffsetSet;
    /**
     * The three neighbourOffset values are written by setMinX, setMinY and setMinZ.
     */
    int         neighbourOffsetX;
    boolean     neighbourOffsetXSet;
    int         neighbourOffsetY;
    boolean     neighbourOffsetYSet;
    int         neighbourOffsetZ;
    boolean     neighbourOffsetZSet;
    int         rayMargin;
    boolean     rayMarginSet;
    int         sampleLimit;
    boolean     sampleLimitSet;
    int         rowWidth;
    boolean     rowWidthSet;
    int         rayLength;
    boolean     rayLengthSet;
    /**
     * Written by setFlag. Both isWrapEnabled and isDownsampling return it under wrapEnabledSet.
     */
    boolean     wrapEnabled;
    boolean     wrapEnabledSet;
    /**
     * Written by setDownsampleFactor. getDownsampleFactor and getKernelSpan both return it.
     */
    int         kernelSpan;
    boolean     kernelSpanSet;
    int[]       rowIndexTable;
    boolean     rowIndexTableSet;
    /**
     * Declared as Object although setThumbnail takes an int[]. A reader of getOutputBuffer must
     * cast: a cast to int[] succeeds for what setThumbnail stores, and a cast to another array
     * type throws ClassCastException.
     */
    Object      outputBuffer;
    boolean     outputBufferSet;
    /**
     * Written by setVisited with the caller's boolean array reference.
     */
    boolean[]   filledMask;
    boolean     filledMaskSet;
    int         borderX;
    boolean     borderXSet;
    int         borderY;
    boolean     borderYSet;
    int         normalizer;
    boolean     normalizerSet;

    /**
     * Stores the reference under rowScheduler, so the producer and the reader of getRowScheduler
     * work on one shared StepCounter object, not copies.
     */
    public void setStepCounter(StepCounter   stepCounter)
    {
        this.rowScheduler    = stepCounter;
        this.rowSchedulerSet = true;
    }
    /**
     * Same flag and same field as getRowScheduler, so the two always agree.
     */
    public StepCounter getStepCounter() throws ArgumentBlockException
    {
        if(false == this.rowSchedulerSet)
        {
            throw new ArgumentBlockException();
        }
        return rowScheduler;
    }

    /**
     * The value goes into blendMode. Among this class's methods only getBlendMode reads it back,
     * and there is no getKernelType.
     */
    public void setKernelType(int   kernelType)
    {
        this.blendMode    = kernelType;
        this.blendModeSet = true;
    }

    /**
     * Fills threshold and thresholdSet. getMaxPixelValue and getThreshold both unlock at once.
     */
    public void setMaxPixelValue(int   maxPixelValue)
    {
        this.threshold    = maxPixelValue;
        this.thresholdSet = true;
    }
    /**
     * Shares thresholdSet with getThreshold, so the two either both throw or both return the same
     * int.
     */
    public int getMaxPixelValue() throws ArgumentBlockException
    {
        if(false == this.thresholdSet)
        {
            throw new ArgumentBlockException();
        }
        return threshold;
    }

    /**
     * Unlike the max value, this one is stored under a field of its own name and read back by
     * getMinPixelValue.
     */
    public void setMinPixelValue(int   minPixelValue)
    {
        this.minPixelValue    = minPixelValue;
        this.minPixelValueSet = true;
    }
    /**
     * Throws until setMinPixelValue runs. No ordering with setMaxPixelValue is enforced, and the
     * two values are never compared.
     */
    public int getMinPixelValue() throws ArgumentBlockException
    {
        if(false == this.minPixelValueSet)
        {
            throw new ArgumentBlockException();
        }
        return minPixelValue;
    }

    /**
     * Routes into neighbourOffsetX. For example, setMinX(-3) makes getNeighbourOffsetX return -3.
     */
    public void setMinX(int   minX)
    {
        this.neighbourOffsetX    = minX;
        this.neighbourOffsetXSet = true;
    }

    /**
     * Same routing as setMinX, into neighbourOffsetY.
     */
    public void setMinY(int   minY)
    {
        this.neighbourOffsetY    = minY;
        this.neighbourOffsetYSet = true;
    }

    /**
     * Same routing, into neighbourOffsetZ.
     */
    public void setMinZ(int   minZ)
    {
        this.neighbourOffsetZ    = minZ;
        this.neighbourOffsetZSet = true;
    }

    /**
     * Stores into zScale, read by getZScale. The parameter is an int, so no fractional value
     * passes through here.
     */
    public void setInvSpacingZ(int   invSpacingZ)
    {
        this.zScale    = invSpacingZ;
        this.zScaleSet = true;
    }

    /**
     * Stores into yScale. Each axis has its own flag, so a missing axis is reported on its own.
     */
    public void setInvSpacingY(int   invSpacingY)
    {
        this.yScale    = invSpacingY;
        this.yScaleSet = true;
    }

    public void setInvSpacingX(int   invSpacingX)
    {
        this.xScale    = invSpacingX;
        this.xScaleSet = true;
    }

    /**
     * Fills baseOffset, which getBaseOffset returns once this has run.
     */
    public void setSliceOffset(int   sliceOffset)
    {
        this.baseOffset    = sliceOffset;
        this.baseOffsetSet = true;
    }

    /**
     * Raises no flag, so no getter can tell whether this was ever called. The field stays false by
     * default.
     */
    public void setSmoothing(boolean   smoothing)
    {
        this.smoothing    = smoothing;
    }

    /**
     * Row setters fill the step fields: rowX goes to stepX, read by getStepX. Do not match them to
     * the rowStep fields by name.
     */
    public void setRowX(int   rowX)
    {
        this.stepX    = rowX;
        this.stepXSet = true;
    }

    public void setRowY(int   rowY)
    {
        this.stepY    = rowY;
        this.stepYSet = true;
    }

    public void setRowZ(int   rowZ)
    {
        this.stepZ    = rowZ;
        this.stepZSet = true;
    }

    /**
     * Column setters fill the rowStep fields: columnX goes to rowStepX, read by getRowStepX.
     */
    public void setColumnX(int   columnX)
    {
        this.rowStepX    = columnX;
        this.rowStepXSet = true;
    }

    public void setColumnY(int   columnY)
    {
        this.rowStepY    = columnY;
        this.rowStepYSet = true;
    }

    public void setColumnZ(int   columnZ)
    {
        this.rowStepZ    = columnZ;
        this.rowStepZSet = true;
    }

    /**
     * Depth setters fill the kernelStep fields: depthX goes to kernelStepX, read by
     * getKernelStepX.
     */
    public void setDepthX(int   depthX)
    {
        this.kernelStepX    = depthX;
        this.kernelStepXSet = true;
    }

    public void setDepthY(int   depthY)
    {
        this.kernelStepY    = depthY;
        this.kernelStepYSet = true;
    }

    public void setDepthZ(int   depthZ)
    {
        this.kernelStepZ    = depthZ;
        this.kernelStepZSet = true;
    }

    /**
     * The single step value lands in kernelLength, not in any step field.
     */
    public void setStep(int   step)
    {
        this.kernelLength    = step;
        this.kernelLengthSet = true;
    }

    /**
     * Stores the caller's int[][] in rowParams by reference. A null argument still counts as set.
     */
    public void setSteps(int[][]   steps)
    {
        this.rowParams    = steps;
        this.rowParamsSet = true;
    }

    /**
     * Fills maxX. For example, setDimX(256) makes getMaxX return 256.
     */
    public void setDimX(int   dimX)
    {
        this.maxX    = dimX;
        this.maxXSet = true;
    }

    public void setDimY(int   dimY)
    {
        this.maxY    = dimY;
        this.maxYSet = true;
    }

    public void setDimZ(int   dimZ)
    {
        this.maxZ    = dimZ;
        this.maxZSet = true;
    }

    /**
     * Fills paddedWidth, read by getPaddedWidth. The Y and Z variants below fill paddedHeight and
     * paddedDepth.
     */
    public void setScaledDimX(int   scaledDimX)
    {
        this.paddedWidth    = scaledDimX;
        this.paddedWidthSet = true;
    }

    public void setScaledDimY(int   scaledDimY)
    {
        this.paddedHeight    = scaledDimY;
        this.paddedHeightSet = true;
    }

    public void setScaledDimZ(int   scaledDimZ)
    {
        this.paddedDepth    = scaledDimZ;
        this.paddedDepthSet = true;
    }

    /**
     * Lands in kernelOffset, read by getKernelOffset.
     */
    public void setScaledDepthLength(int   scaledDepthLength)
    {
        this.kernelOffset    = scaledDepthLength;
        this.kernelOffsetSet = true;
    }

    /**
     * No flag and no getter, like the other two half lengths that follow.
     */
    public void setHalfRowLength(int   halfRowLength)
    {
        this.halfRowLength    = halfRowLength;
    }

    public void setHalfColumnLength(int   halfColumnLength)
    {
        this.halfColumnLength    = halfColumnLength;
    }

    public void setHalfDepthLength(int   halfDepthLength)
    {
        this.halfDepthLength    = halfDepthLength;
    }

    /**
     * Fills rayMargin, read by getRayMargin.
     */
    public void setStepEpsilon(int   stepEpsilon)
    {
        this.rayMargin    = stepEpsilon;
        this.rayMarginSet = true;
    }

    /**
     * In this group, this float value keeps the same name on both its setter and its getter.
     */
    public void setSampleScale(float   sampleScale)
    {
        this.sampleScale    = sampleScale;
        this.sampleScaleSet = true;
    }
    public float getSampleScale() throws ArgumentBlockException
    {
        if(false == this.sampleScaleSet)
        {
            throw new ArgumentBlockException();
        }
        return sampleScale;
    }

    /**
     * Despite the name, this writes the int field sampleLimit and leaves the float sampleScale and
     * its flag untouched.
     */
    public void setScaledSampleScale(int   scaledSampleScale)
    {
        this.sampleLimit    = scaledSampleScale;
        this.sampleLimitSet = true;
    }

    /**
     * Stored in normalizer and returned by getNormalizer.
     */
    public void setInitialOffset(int   initialOffset)
    {
        this.normalizer    = initialOffset;
        this.normalizerSet = true;
    }

    /**
     * Guarded like the rest, so getRowCount throws until this runs, even when the intended count
     * is 0.
     */
    public void setRowCount(int   rowCount)
    {
        this.rowCount    = rowCount;
        this.rowCountSet = true;
    }
    public int getRowCount() throws ArgumentBlockException
    {
        if(false == this.rowCountSet)
        {
            throw new ArgumentBlockException();
        }
        return rowCount;
    }

    /**
     * Fills rowWidth, read by getRowWidth.
     */
    public void setRowStride(int   rowStride)
    {
        this.rowWidth    = rowStride;
        this.rowWidthSet = true;
    }

    /**
     * Fills rayLength, read by getRayLength.
     */
    public void setScaledSlabThickness(int   scaledSlabThickness)
    {
        this.rayLength    = scaledSlabThickness;
        this.rayLengthSet = true;
    }

    /**
     * Raises wrapEnabledSet for true or false, which unlocks both isWrapEnabled and
     * isDownsampling.
     */
    public void setFlag(boolean   flag)
    {
        this.wrapEnabled    = flag;
        this.wrapEnabledSet = true;
    }

    /**
     * Writes kernelSpan, which both getDownsampleFactor and getKernelSpan return.
     */
    public void setDownsampleFactor(int   downsampleFactor)
    {
        this.kernelSpan    = downsampleFactor;
        this.kernelSpanSet = true;
    }
    /**
     * Same field and flag as getKernelSpan, so the two return identical values.
     */
    public int getDownsampleFactor() throws ArgumentBlockException
    {
        if(false == this.kernelSpanSet)
        {
            throw new ArgumentBlockException();
        }
        return kernelSpan;
    }

    /**
     * The int is stored as given. No set of allowed values is checked here.
     */
    public void setInterpolationType(int   interpolationType)
    {
        this.interpolationType    = interpolationType;
        this.interpolationTypeSet = true;
    }
    public int getInterpolationType() throws ArgumentBlockException
    {
        if(false == this.interpolationTypeSet)
        {
            throw new ArgumentBlockException();
        }
        return interpolationType;
    }

    /**
     * Stores the caller's array in rowIndexTable by reference.
     */
    public void setRowOffsets(int[]   rowOffsets)
    {
        this.rowIndexTable    = rowOffsets;
        this.rowIndexTableSet = true;
    }

    /**
     * The int[] is kept in the Object field outputBuffer, so its element type is lost until a
     * reader casts it back.
     */
    public void setThumbnail(int[]   thumbnail)
    {
        this.outputBuffer    = thumbnail;
        this.outputBufferSet = true;
    }

    /**
     * Stores the boolean array as filledMask, shared with the caller.
     */
    public void setVisited(boolean[]   visited)
    {
        this.filledMask    = visited;
        this.filledMaskSet = true;
    }

    /**
     * Fills borderX. setCropOffsetY below fills borderY in the same way.
     */
    public void setCropOffsetX(int   cropOffsetX)
    {
        this.borderX    = cropOffsetX;
        this.borderXSet = true;
    }

    public void setCropOffsetY(int   cropOffsetY)
    {
        this.borderY    = cropOffsetY;
        this.borderYSet = true;
    }

    /**
     * No flag. This and setRescaleIntercept can be skipped without any getter here noticing.
     */
    public void setRescaleSlope(float   rescaleSlope)
    {
        this.rescaleSlope    = rescaleSlope;
    }

    public void setRescaleIntercept(float   rescaleIntercept)
    {
        this.rescaleIntercept    = rescaleIntercept;
    }

    /**
     * Stores the array reference. Null or an empty array both raise slicesSet.
     */
    public void setSlices(Object[]   slices)
    {
        this.slices    = slices;
        this.slicesSet = true;
    }

    /**
     * The three volume sizes have separate flags, so supplying only width leaves height and depth
     * unreadable.
     */
    public void setVolumeWidth(int   volumeWidth)
    {
        this.volumeWidth    = volumeWidth;
        this.volumeWidthSet = true;
    }

    public void setVolumeHeight(int   volumeHeight)
    {
        this.volumeHeight    = volumeHeight;
        this.volumeHeightSet = true;
    }

    public void setVolumeDepth(int   volumeDepth)
    {
        this.volumeDepth    = volumeDepth;
        this.volumeDepthSet = true;
    }

    /**
     * Returns the same object that setStepCounter stored, guarded by the flag getStepCounter also
     * uses.
     */
    public StepCounter getRowScheduler() throws ArgumentBlockException
    {
        if(false == this.rowSchedulerSet)
        {
            throw new ArgumentBlockException();
        }
        return rowScheduler;
    }

    /**
     * Unlocks only after setKernelType, the single setter that writes blendMode.
     */
    public int getBlendMode() throws ArgumentBlockException
    {
        if(false == this.blendModeSet)
        {
            throw new ArgumentBlockException();
        }
        return blendMode;
    }

    /**
     * Reads the value setMaxPixelValue supplied.
     */
    public int getThreshold() throws ArgumentBlockException
    {
        if(false == this.thresholdSet)
        {
            throw new ArgumentBlockException();
        }
        return threshold;
    }

    /**
     * Throws until setSliceOffset runs.
     */
    public int getBaseOffset() throws ArgumentBlockException
    {
        if(false == this.baseOffsetSet)
        {
            throw new ArgumentBlockException();
        }
        return baseOffset;
    }

    /**
     * Returns what setVolumeWidth stored. No link to getPaddedWidth or getMaxX is kept.
     */
    public int getVolumeWidth() throws ArgumentBlockException
    {
        if(false == this.volumeWidthSet)
        {
            throw new ArgumentBlockException();
        }
        return volumeWidth;
    }

    public int getVolumeHeight() throws ArgumentBlockException
    {
        if(false == this.volumeHeightSet)
        {
            throw new ArgumentBlockException();
        }
        return volumeHeight;
    }

    public int getVolumeDepth() throws ArgumentBlockException
    {
        if(false == this.volumeDepthSet)
        {
            throw new ArgumentBlockException();
        }
        return volumeDepth;
    }

    /**
     * Reads the value given to setInvSpacingZ. getYScale and getXScale mirror it for
     * setInvSpacingY and setInvSpacingX.
     */
    public int getZScale() throws ArgumentBlockException
    {
        if(false == this.zScaleSet)
        {
            throw new ArgumentBlockException();
        }
        return zScale;
    }

    public int getYScale() throws ArgumentBlockException
    {
        if(false == this.yScaleSet)
        {
            throw new ArgumentBlockException();
        }
        return yScale;
    }

    public int getXScale() throws ArgumentBlockException
    {
        if(false == this.xScaleSet)
        {
            throw new ArgumentBlockException();
        }
        return xScale;
    }

    /**
     * Returns the stored array reference. Its elements are not checked or converted.
     */
    public Object[] getSlices() throws ArgumentBlockException
    {
        if(false == this.slicesSet)
        {
            throw new ArgumentBlockException();
        }
        return slices;
    }

    /**
     * Returns the value from setRowX.
     */
    public int getStepX() throws ArgumentBlockException
    {
        if(false == this.stepXSet)
        {
            throw new ArgumentBlockException();
        }
        return stepX;
    }

    public int getStepY() throws ArgumentBlockException
    {
        if(false == this.stepYSet)
        {
            throw new ArgumentBlockException();
        }
        return stepY;
    }

    public int getStepZ() throws ArgumentBlockException
    {
        if(false == this.stepZSet)
        {
            throw new ArgumentBlockException();
        }
        return stepZ;
    }

    /**
     * Returns the value from setColumnX.
     */
    public int getRowStepX() throws ArgumentBlockException
    {
        if(false == this.rowStepXSet)
        {
            throw new ArgumentBlockException();
        }
        return rowStepX;
    }

    public int getRowStepY() throws ArgumentBlockException
    {
        if(false == this.rowStepYSet)
        {
            throw new ArgumentBlockException();
        }
        return rowStepY;
    }

    public int getRowStepZ() throws ArgumentBlockException
    {
        if(false == this.rowStepZSet)
        {
            throw new ArgumentBlockException();
        }
        return rowStepZ;
    }

    /**
     * Returns the value from setDepthX.
     */
    public int getKernelStepX() throws ArgumentBlockException
    {
        if(false == this.kernelStepXSet)
        {
            throw new ArgumentBlockException();
        }
        return kernelStepX;
    }

    public int getKernelStepY() throws ArgumentBlockException
    {
        if(false == this.kernelStepYSet)
        {
            throw new ArgumentBlockException();
        }
        return kernelStepY;
    }

    public int getKernelStepZ() throws ArgumentBlockException
    {
        if(false == this.kernelStepZSet)
        {
            throw new ArgumentBlockException();
        }
        return kernelStepZ;
    }

    /**
     * Returns the value from setStep.
     */
    public int getKernelLength() throws ArgumentBlockException
    {
        if(false == this.kernelLengthSet)
        {
            throw new ArgumentBlockException();
        }
        return kernelLength;
    }

    /**
     * Returns the array from setSteps, which may be null if null was set.
     */
    public int[][] getRowParams() throws ArgumentBlockException
    {
        if(false == this.rowParamsSet)
        {
            throw new ArgumentBlockException();
        }
        return rowParams;
    }

    /**
     * Returns the value from setDimX.
     */
    public int getMaxX() throws ArgumentBlockException
    {
        if(false == this.maxXSet)
        {
            throw new ArgumentBlockException();
        }
        return maxX;
    }

    public int getMaxY() throws ArgumentBlockException
    {
        if(false == this.maxYSet)
        {
            throw new ArgumentBlockException();
        }
        return maxY;
    }

    public int getMaxZ() throws ArgumentBlockException
    {
        if(false == this.maxZSet)
        {
            throw new ArgumentBlockException();
        }
        return maxZ;
    }

    /**
     * Returns the value from setScaledDimX.
     */
    public int getPaddedWidth() throws ArgumentBlockException
    {
        if(false == this.paddedWidthSet)
        {
            throw new ArgumentBlockException();
        }
        return paddedWidth;
    }

    public int getPaddedHeight() throws ArgumentBlockException
    {
        if(false == this.paddedHeightSet)
        {
            throw new ArgumentBlockException();
        }
        return paddedHeight;
    }

    public int getPaddedDepth() throws ArgumentBlockException
    {
        if(false == this.paddedDepthSet)
        {
            throw new ArgumentBlockException();
        }
        return paddedDepth;
    }

    /**
     * Returns the value from setScaledDepthLength.
     */
    public int getKernelOffset() throws ArgumentBlockException
    {
        if(false == this.kernelOffsetSet)
        {
            throw new ArgumentBlockException();
        }
        return kernelOffset;
    }

    /**
     * Returns the value from setMinX. The Y and Z getters below pair with setMinY and setMinZ.
     */
    public int getNeighbourOffsetX() throws ArgumentBlockException
    {
        if(false == this.neighbourOffsetXSet)
        {
            throw new ArgumentBlockException();
        }
        return neighbourOffsetX;
    }

    public int getNeighbourOffsetY() throws ArgumentBlockException
    {
        if(false == this.neighbourOffsetYSet)
        {
            throw new ArgumentBlockException();
        }
        return neighbourOffsetY;
    }

    public int getNeighbourOffsetZ() throws ArgumentBlockException
    {
        if(false == this.neighbourOffsetZSet)
        {
            throw new ArgumentBlockException();
        }
        return neighbourOffsetZ;
    }

    /**
     * Returns the value from setStepEpsilon.
     */
    public int getRayMargin() throws ArgumentBlockException
    {
        if(false == this.rayMarginSet)
        {
            throw new ArgumentBlockException();
        }
        return rayMargin;
    }

    /**
     * Returns the int from setScaledSampleScale, not the float from setSampleScale.
     */
    public int getSampleLimit() throws ArgumentBlockException
    {
        if(false == this.sampleLimitSet)
        {
            throw new ArgumentBlockException();
        }
        return sampleLimit;
    }

    /**
     * Returns the value from setRowStride.
     */
    public int getRowWidth() throws ArgumentBlockException
    {
        if(false == this.rowWidthSet)
        {
            throw new ArgumentBlockException();
        }
        return rowWidth;
    }

    /**
     * Returns the value from setScaledSlabThickness.
     */
    public int getRayLength() throws ArgumentBlockException
    {
        if(false == this.rayLengthSet)
        {
            throw new ArgumentBlockException();
        }
        return rayLength;
    }

    /**
     * Returns the boolean from setFlag and throws only if setFlag was never called.
     */
    public boolean isWrapEnabled() throws ArgumentBlockException
    {
        if(false == this.wrapEnabledSet)
        {
            throw new ArgumentBlockException();
        }
        return wrapEnabled;
    }

    /**
     * Returns the value from setDownsampleFactor.
     */
    public int getKernelSpan() throws ArgumentBlockException
    {
        if(false == this.kernelSpanSet)
        {
            throw new ArgumentBlockException();
        }
        return kernelSpan;
    }

    /**
     * Returns the array from setRowOffsets.
     */
    public int[] getRowIndexTable() throws ArgumentBlockException
    {
        if(false == this.rowIndexTableSet)
        {
            throw new ArgumentBlockException();
        }
        return rowIndexTable;
    }

    /**
     * Returns the stored reference as Object. Casting is left to the caller.
     */
    public Object getOutputBuffer() throws ArgumentBlockException
    {
        if(false == this.outputBufferSet)
        {
            throw new ArgumentBlockException();
        }
        return outputBuffer;
    }

    /**
     * Returns the array from setVisited, shared with whoever else holds it.
     */
    public boolean[] getFilledMask() throws ArgumentBlockException
    {
        if(false == this.filledMaskSet)
        {
            throw new ArgumentBlockException();
        }
        return filledMask;
    }

    /**
     * Returns the value from setCropOffsetX. getBorderY pairs with setCropOffsetY.
     */
    public int getBorderX() throws ArgumentBlockException
    {
        if(false == this.borderXSet)
        {
            throw new ArgumentBlockException();
        }
        return borderX;
    }

    public int getBorderY() throws ArgumentBlockException
    {
        if(false == this.borderYSet)
        {
            throw new ArgumentBlockException();
        }
        return borderY;
    }

    /**
     * Returns the value from setInitialOffset.
     */
    public int getNormalizer() throws ArgumentBlockException
    {
        if(false == this.normalizerSet)
        {
            throw new ArgumentBlockException();
        }
        return normalizer;
    }

    /**
     * Tests wrapEnabledSet and returns wrapEnabled, so it always gives the same answer as
     * isWrapEnabled, both being set by setFlag alone.
     */
    public boolean isDownsampling() throws ArgumentBlockException
    {
        if(false == this.wrapEnabledSet)
        {
            throw new ArgumentBlockException();
        }
        return wrapEnabled;
    }
}
