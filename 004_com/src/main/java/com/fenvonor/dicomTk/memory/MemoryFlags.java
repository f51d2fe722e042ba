/*
 * Holds six independent boolean flags behind plain getters and setters, and each flag is false
 * until it is set. Nothing links the flags or fixes an order of calls. The fields are neither
 * volatile nor synchronized, so whether a write on one thread is seen on another depends on how
 * callers share the instance.
 */
package com.fenvonor.dicomTk.memory;

public class MemoryFlags
{
    private boolean flagA = false;

    private boolean flagB = false;

    private boolean flagC = false;

    private boolean flagD = false;

    private boolean flagE = false;

    private boolean flagF = false;

    public boolean getFlagA()
    {
        return this.flagA;
    }

    public void setFlagA(final boolean value)
    {
        this.flagA = value;
    }

    public boolean getFlagB()
    {
        return this.flagB;
    }

    public void setFlagB(final boolean value)
    {
        this.flagB = value;
    }

    public boolean getFlagC()
    {
        return this.flagC;
    }

    public void setFlagC(final boolean value)
    {
        this.flagC = value;
    }

    public boolean getFlagD()
    {
        return this.flagD;
    }

    public void setFlagD(final boolean value)
    {
        this.flagD = value;
    }

    public boolean getFlagE()
    {
        return this.flagE;
    }

    public void setFlagE(final boolean value)
    {
        this.flagE = value;
    }

    public boolean getFlagF()
    {
        return this.flagF;
    }

    public void setFlagF(final boolean value)
    {
        this.flagF = value;
    }

}
