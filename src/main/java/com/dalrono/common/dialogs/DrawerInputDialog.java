/*
 * Builds a two-column form of id and title fields and checks them again on every text change and
 * on OK, showing the first problem on the status line while OK stays disabled. create() runs the
 * first check once both fields exist. okPressed checks once more and only then lets
 * SelectionStatusDialog compute the result from the live field text and close.
 */
package com.dalrono.common.dialogs;

import com.dalrono.common.CommonPlugin;
import com.dalrono.common.i10n.Messages;

import java.util.AbstractMap;
import java.util.Collections;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

/**
 * Asks for the id and the title of a library drawer. After OK, getResult()[0] is a
 * Map.Entry of id and title. Both must be given, and neither may hold ',' or '=', which
 * separate the entries of the stored drawer list.
 */
public class DrawerInputDialog extends SelectionStatusDialog {
    private final String id;
    private final String title;
    private Text idText;
    private Text titleText;

    public DrawerInputDialog(Shell parent, String dialogTitle) {
        // Both fields start empty, so the first check flags them and the dialog opens with OK
        // disabled.
        this(parent, "", "", dialogTitle); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public DrawerInputDialog(Shell parent, String id, String title, String dialogTitle) {
        super(parent);
        this.id = id;
        this.title = title;
        setTitle(dialogTitle);
        setStatusLineAboveButtons(true);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        ((GridLayout) composite.getLayout()).numColumns = 2;
        idText = createField(composite, Messages.DrawerInputDialog_id, id);
        titleText = createField(composite, Messages.DrawerInputDialog_title, title);
        applyDialogFont(composite);
        return composite;
    }

    private Text createField(Composite parent, String label, String value) {
        new Label(parent, SWT.NONE).setText(label);
        Text text = new Text(parent, SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = convertWidthInCharsToPixels(50);
        text.setLayoutData(data);
        // The text is set before the listener is added. Otherwise validate() would run during the
        // id field's creation and read titleText while it is still null.
        text.setText(value);
        text.addModifyListener(e -> validate());
        return text;
    }

    @Override
    public void create() {
        super.create();
        // The first check waits until super.create() has built the area and the buttons, so the
        // empty message and the disabled OK show from the start.
        validate();
    }

    /**
     * Shows why the input can't be taken, and disables OK while it can't.
     */
    private boolean validate() {
        String newId = idText.getText();
        String newTitle = titleText.getText();
        String message = null;
        if (newId.isEmpty() || newTitle.isEmpty()) {
            message = Messages.DrawerInputDialog_empty;
        } else if ((newId + newTitle).matches(".*[,=].*")) { //$NON-NLS-1$
            message = Messages.DrawerInputDialog_separator;
        }
        // An OK status with an empty message clears the line and enables OK; an error status shows
        // the message and disables OK.
        updateStatus(message == null ? new Status(IStatus.OK, CommonPlugin.PLUGIN_ID, "") : Status.error(message)); //$NON-NLS-1$
        return message == null;
    }

    @Override
    protected void okPressed() {
        if (validate()) {
            super.okPressed();
        }
    }

    @Override
    protected void computeResult() {
        // This runs while the widgets still exist, before the dialog closes; the single entry
        // pairs id with title.
        setResult(Collections.singletonList(new AbstractMap.SimpleEntry<String, String>(idText.getText(), titleText.getText())));
    }
}
