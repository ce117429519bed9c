package com.ti.eps.diagnostic.utils;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Class used to wrap resource bundle strings.
 * 
 */
public class SDADiagnosticStrings {

    private static ResourceBundle bundle = null;

    private SDADiagnosticStrings() {
    }

    /**
     * Get the string matching the key from the hardcoded resource bundle.
     * 
     * @param key
     *            resource bundle key
     * @return corresponding resource bundle value
     */
    public static String getMessage(String key) {
        // The bundle is fetched on first use, so callers need no setup step before asking for a
        // message.
        if (bundle == null) {
            loadBundle();
        }
        // ResourceBundle.getString throws MissingResourceException for an unknown key; no fallback
        // text is returned.
        return bundle.getString(key);
    }

    /**
     * Get the string matching the key from the hardcoded resource bundle. Then
     * replace the placeholders ({0, ...) with the content coming from the
     * objects array.
     * 
     * @param key
     *            resource bundle key
     * @param objects
     *            objects that will replace the {0, ...) placeholders
     * @return corresponding resource bundle value with the placeholders
     *         replaced
     */
    public static String getMessage(String key, Object[] objects) {
        if (bundle == null) {
            loadBundle();
        }
        // MessageFormat reads the stored text as a pattern: {0} takes objects[0], {1} takes
        // objects[1], and a single quote must be doubled to print.
        return MessageFormat.format(bundle.getString(key), objects);
    }

    /**
     * Reload the resource bundle at runtime.
     * 
     */
    public static void reload() {
        // This only reassigns the field from SDADiagnosticResourceBundle.BUNDLE, so new text shows
        // only if that field now refers to another bundle.
        loadBundle();
    }

    private static void loadBundle() {
        bundle = SDADiagnosticResourceBundle.BUNDLE;
    }

}
