/*
 * Binds each public static String field to the entry of the same name in the messages resource
 * bundle, so UI code reads localized text as plain fields. The drawer page's and drawer dialog's
 * labels, titles and validation texts come from here.
 */
package com.dalrono.common.i10n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.dalrono.common.i10n.messages"; //$NON-NLS-1$

    public static String SampleWizard_title;
    public static String SampleWizardPage_title;
    public static String SampleWizardPage_description;
    public static String PalettePreferencePage_title;
    public static String LibraryDrawerPreferencePage_title;
    public static String LibraryDrawerPreferencePage_mainDescription;
    public static String LibraryDrawerPreferencePage_availablePaletteDrawers;
    public static String LibraryDrawerPreferencePage_newVariable;
    public static String LibraryDrawerPreferencePage_editVariable;
    public static String LibraryDrawerPreferencePage_removeVariable;
    public static String LibraryDrawerPreferencePage_moveUpVariable;
    public static String LibraryDrawerPreferencePage_moveDownVariable;
    public static String CreateLibraryDrawer;
    public static String EditLibraryDrawer;
    public static String DrawerInputDialog_id;
    public static String DrawerInputDialog_title;
    public static String DrawerInputDialog_empty;
    public static String DrawerInputDialog_separator;

    static {
        // This fills the fields by name when the class first loads, so a field renamed without its
        // key loses its text.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
