/*
 * Declares a flat field-editor page titled from Messages and bound to the plug-in's preference
 * store; createFieldEditors adds no editors and init does nothing, so the page holds no fields of
 * its own.
 */
package com.dalrono.common.preferences;

import com.dalrono.common.CommonPlugin;
import com.dalrono.common.i10n.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PalettePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * Initializes this preference page
     */
    public PalettePreferencePage() {
        super(Messages.PalettePreferencePage_title, FieldEditorPreferencePage.FLAT);
        setPreferenceStore(CommonPlugin.getDefault().getPreferenceStore());
    }

    @Override
    protected void createFieldEditors() {
    }

    @Override
    public void init(IWorkbench workbench) {
    }
}
