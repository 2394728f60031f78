package com.dalrono.common;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of this plug-in; it owns the plug-in's preference store.
 */
public class CommonPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.dalrono.common"; //$NON-NLS-1$

    private static CommonPlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static CommonPlugin getDefault() {
        return plugin;
    }

    /**
     * Returns the descriptor of an image file inside this bundle, or null when there is none.
     */
    public static ImageDescriptor getBundledImageDescriptor(String path) {
        return ResourceLocator.imageDescriptorFromBundle(PLUGIN_ID, path).orElse(null);
    }
}
