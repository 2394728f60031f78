package com.dalrono.common.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Generation preferences. Nothing in this plug-in reads one, so there are no defaults to set.
 */
public class GenerationPreferencePage {

    public static void initDefaults(IPreferenceStore store) {
    }
}
