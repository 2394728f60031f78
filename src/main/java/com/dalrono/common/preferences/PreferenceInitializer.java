/*
 * Fills the plug-in's preference store with default values when asked, by passing the store to the
 * static initDefaults of the drawer page and the generation page; getPreferenceStore can be
 * overridden to supply another store.
 */
package com.dalrono.common.preferences;

import com.dalrono.common.CommonPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

    public PreferenceInitializer() {
        super();
    }

    @Override
    public void initializeDefaultPreferences() {
        IPreferenceStore store = getPreferenceStore();
        PaletteDrawersPreferencePage.initDefaults(store);
        GenerationPreferencePage.initDefaults(store);
    }

    protected IPreferenceStore getPreferenceStore() {
        return CommonPlugin.getDefault().getPreferenceStore();
    }

}
