/*
 * Checks, inside the started workbench, that the activator is live for its bundle and serves icons
 * from it. It also checks that the store's default for the drawer list matches the page's default
 * string.
 */
package com.dalrono.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.dalrono.common.preferences.PaletteDrawersPreferencePage;

import org.eclipse.core.runtime.Platform;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class CommonPluginTest {

    @BeforeClass
    public static void startWorkbench() throws Exception {
        TestWorkbench.start();
    }

    @Test
    public void activatorServesTheBundledIcons() {
        Bundle bundle = Platform.getBundle(CommonPlugin.PLUGIN_ID);
        assertEquals(Bundle.ACTIVE, bundle.getState());
        assertSame(bundle, CommonPlugin.getDefault().getBundle());
        // getImageData(100) loads the image at 100% zoom, so a non-null result shows that the file
        // is really found in the bundle.
        assertNotNull(CommonPlugin.getBundledImageDescriptor("icons/file.gif").getImageData(100));
        assertNotNull(CommonPluginImages.DESC_FOLDER_CLOSED.getImageData(100));
    }

    @Test
    public void initializerSetsTheDefaultDrawers() {
        assertEquals(PaletteDrawersPreferencePage.getDefaultString(),
                CommonPlugin.getDefault().getPreferenceStore().getDefaultString("com.dalrono.preference.library_drawers"));
    }
}
