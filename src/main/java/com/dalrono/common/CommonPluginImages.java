package com.dalrono.common;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Image descriptors of the icons bundled with this plug-in.
 */
public class CommonPluginImages {

    public static final ImageDescriptor DESC_FOLDER_CLOSED = CommonPlugin.getBundledImageDescriptor("icons/folder.gif"); //$NON-NLS-1$

}
