/*
 * Stand-in for the schematic editor of another plug-in of the product, which can't be had here:
 * it shows the text of the file that its URIEditorInput names, read only.
 */
package com.dalrono.schematic.editors;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Init reads the file a URIEditorInput's URI names, throwing PartInitException for other inputs or
 * read errors; createPartControl then shows that text read-only, and saving does nothing.
 */
public class SchematicEditor extends EditorPart {
    private Text text;
    private String contents;

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        if (!(input instanceof URIEditorInput)) {
            throw new PartInitException("Not a URI input: " + input); //$NON-NLS-1$
        }
        try {
            contents = Files.readString(Paths.get(((URIEditorInput) input).getURI().toFileString()));
        } catch (IOException e) {
            throw new PartInitException(e.toString(), e);
        }
        setSite(site);
        setInput(input);
        setPartName(input.getName());
    }

    @Override
    public void createPartControl(Composite parent) {
        text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        text.setText(contents);
    }

    @Override
    public void setFocus() {
        text.setFocus();
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }
}
