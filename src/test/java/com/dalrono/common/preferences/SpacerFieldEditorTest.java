/*
 * Builds a GRID field-editor page on a throwaway shell, with a spacer between two string editors.
 * It checks that the spacer adds one empty label spanning the page's columns.
 */
package com.dalrono.common.preferences;

import static com.dalrono.common.TestWorkbench.find;
import static com.dalrono.common.TestWorkbench.ui;
import static org.junit.Assert.assertEquals;

import com.dalrono.common.TestWorkbench;

import java.util.List;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class SpacerFieldEditorTest {

    @Test
    public void spacerIsABlankRowAcrossTheColumns() throws Exception {
        TestWorkbench.start();
        ui(() -> {
            // In GRID layout the column count is the largest editor's control count; a
            // StringFieldEditor has a label and a text, so the count is two.
            FieldEditorPreferencePage page = new FieldEditorPreferencePage(FieldEditorPreferencePage.GRID) {
                @Override
                protected void createFieldEditors() {
                    addField(new StringFieldEditor("name", "Name:", getFieldEditorParent()));
                    addField(new SpacerFieldEditor(getFieldEditorParent()));
                    addField(new StringFieldEditor("value", "Value:", getFieldEditorParent()));
                }
            };
            // An in-memory store, since the page loads each editor from its store.
            page.setPreferenceStore(new PreferenceStore());
            Shell shell = new Shell();
            page.createControl(shell);
            // Tree order gives the labels as Name, spacer, Value; the type filter skips the text
            // fields.
            List<Label> labels = find(page.getControl(), Label.class);
            assertEquals("Name:", labels.get(0).getText());
            assertEquals("", labels.get(1).getText());
            assertEquals(2, ((GridData) labels.get(1).getLayoutData()).horizontalSpan);
            assertEquals("Value:", labels.get(2).getText());
            shell.dispose();
            return null;
        });
    }
}
