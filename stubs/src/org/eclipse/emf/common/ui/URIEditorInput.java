/*
 * Stand-in for EMF's URIEditorInput (org.eclipse.emf.common.ui), which no registry serves:
 * an editor input that names a resource by its URI. Only what the plug-in calls, and the URI
 * that an editor reads.
 */
package org.eclipse.emf.common.ui;

import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class URIEditorInput implements IEditorInput {
    private final URI uri;

    public URIEditorInput(URI uri) {
        this.uri = uri;
    }

    public URI getURI() {
        return uri;
    }

    @Override
    public boolean exists() {
        return false;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    @Override
    public String getName() {
        return uri.lastSegment();
    }

    @Override
    public IPersistableElement getPersistable() {
        return null;
    }

    @Override
    public String getToolTipText() {
        return uri.toString();
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof URIEditorInput && uri.equals(((URIEditorInput) other).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
