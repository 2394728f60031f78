/*
 * Lets a field-editor page place a line of text in its grid. doFillIntoGrid takes the editor's own
 * label control and spans it over every column, and adjustForNumColumns widens it when the page
 * later grows its column count.
 */
package com.dalrono.common.preferences;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Field editor that shows its text as a label across all the page's columns; it stores nothing.
 */
public class LabelFieldEditor extends FieldEditor {

    private Label label;

    public LabelFieldEditor(String text, Composite parent) {
        // The fixed preference name is never used, since the load and store methods are empty.
        super("label", text, parent); //$NON-NLS-1$
    }

    @Override
    protected void adjustForNumColumns(int numColumns) {
        ((GridData) label.getLayoutData()).horizontalSpan = numColumns;
    }

    @Override
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        label = getLabelControl(parent);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = numColumns;
        label.setLayoutData(gridData);
    }

    @Override
    public int getNumberOfControls() {
        return 1;
    }

    @Override
    protected void doLoad() {
    }

    @Override
    protected void doLoadDefault() {
    }

    @Override
    protected void doStore() {
    }
}
