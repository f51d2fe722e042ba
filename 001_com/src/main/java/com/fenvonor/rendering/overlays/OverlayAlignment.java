/*
 * Three overlay alignment values; each constant overrides toString to return exactly its own name,
 * the same text Enum.name() gives.
 */
package com.fenvonor.rendering.overlays;

public enum OverlayAlignment {

    LEFT_ALIGNED {
         @Override
         public String toString() {
              return "LEFT_ALIGNED";
         }
    },
    
    RIGHT_ALIGNED {
         @Override
         public String toString() {
              return "RIGHT_ALIGNED";
         }
    },
    
    DEFAULT {
         @Override
         public String toString() {
              return "DEFAULT";
         }

    };
    
}
