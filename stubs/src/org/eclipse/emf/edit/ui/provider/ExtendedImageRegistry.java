/*
 * Stand-in for EMF's ExtendedImageRegistry (org.eclipse.emf.edit.ui.provider), which no
 * registry serves: it turns an image descriptor into an image and keeps it for later calls.
 */
package org.eclipse.emf.edit.ui.provider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class ExtendedImageRegistry {
    private static final ExtendedImageRegistry INSTANCE = new ExtendedImageRegistry();

    private final Map<Object, Image> images = new HashMap<>();

    public static ExtendedImageRegistry getInstance() {
        return INSTANCE;
    }

    public Image getImage(Object object) {
        return object instanceof ImageDescriptor ? images.computeIfAbsent(object, key -> ((ImageDescriptor) key).createImage()) : null;
    }
}
