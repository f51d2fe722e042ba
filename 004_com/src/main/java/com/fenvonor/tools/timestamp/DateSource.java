/*
 * Contract to read a Date and to set one; setting may throw IOException.
 */
package com.fenvonor.tools.timestamp;

import java.io.IOException;
import java.util.Date;

public interface DateSource {

    public Date getDate();

    public void setDate(Date date) throws IOException;
}
