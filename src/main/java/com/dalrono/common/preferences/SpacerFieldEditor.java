package com.dalrono.common.preferences;

import org.eclipse.swt.widgets.Composite;

/**
 * Field editor that inserts a blank row to act as a spacer
 */
public class SpacerFieldEditor extends LabelFieldEditor {

    /**
     * The empty label text produces a blank row that acts as vertical spacing.
     */
    public SpacerFieldEditor(Composite parent) {
        super("", parent); //$NON-NLS-1$
    }

}
