/*
 * Chooses the 32- or 64-bit LZ4 native library list for Windows and loads it. Any other system, or
 * a failed load, is only logged as fatal. The platform checks and tryLoad are protected, so a
 * subclass can override them to force a choice.
 */
package com.fenvonor.tools.io;

import com.fenvonor.nativeWin32.lz4.LZ4Linkage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.system.JavaVersion;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.util.List;

class StoreUtilInitializer {

    protected void initialize(Logger logger){
        if(this.isWindows()){
            if (this.is64Bit()){
                load64BitLibs(logger);
            }
            else load32BitLibs(logger);
        }
        else {
            logger.fatal("Cannot instantiate native libraries (non-Windows system)");
        }

        
    }

    protected boolean isWindows(){
    	return OSVersion.isWindows();
	}
    
    /**
     * A 32-bit JVM on a 64-bit OS still gets the 32-bit libraries, because both checks must hold.
     */
    protected boolean is64Bit(){
        return JavaVersion.is64BitVM() && OSVersion.is64BitOS();
    }

    protected boolean tryLoad(List<String> libraries){
        return LibLoader.loadLibraries(libraries, null);
    }

    private void load32BitLibs(Logger logger) {
        if (!this.tryLoad(LZ4Linkage.getLibs32Bit())) {
            logger.fatal("Cannot instantiate 32-bit native libraries (load failed)");
        }
    }

    private void load64BitLibs(Logger logger) {
        if (!this.tryLoad(LZ4Linkage.getLibs64Bit())) {
            logger.fatal("Cannot instantiate 64-bit native libraries (load failed)");
        }
    }

}
