/*
 * Holds one shared wrapper around the diag-strings resource bundle, loaded once when the class
 * initializes.
 */
package com.ti.eps.diagnostic.utils;

import com.ti.et.utils.TIResourceBundle;

import java.util.ResourceBundle;

public class SDADiagnosticResourceBundle {
    
        public static final TIResourceBundle BUNDLE = new TIResourceBundle(ResourceBundle.getBundle("com.ti.eps.diagnostic.res.diag-strings"));
    
}
