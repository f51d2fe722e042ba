package com.fenvonor.jiveX.general.rmi.offlineimport.handler;

import java.io.Serializable;

/**
 * Class RestoreAccessHandle implements a simple access handle for restore 
 * operations. It provides a client specific handle for a restore job.
 * 
 * 
 */
public class RestoreAccessHandle implements Serializable {
        public static final long serialVersionUID = 3111976;
        private int no;

        public RestoreAccessHandle(int no) {
            this.no = no;
        }

        public String toString() {
            // Prefixes the number with "RAH-0", so handle 12 prints as "RAH-012" and handle 0 as
            // "RAH-00".
            return "RAH-0" + no;
        }

        /**
         * Equality rests only on the number, so two handles built separately with the same number
         * are equal and hash alike.
         */
        public boolean equals(Object o) {
            return ((o instanceof RestoreAccessHandle) 
                    && (((RestoreAccessHandle) o).hashCode() == no));
        }

        public int hashCode() {
            return no;
        }
    }
