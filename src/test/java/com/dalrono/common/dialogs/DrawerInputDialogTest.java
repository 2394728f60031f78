/*
 * Drives DrawerInputDialog through its widgets on the UI thread. The dialog is opened without
 * blocking, fields are set by text and buttons are pressed by firing Selection events; then the
 * result and the shell are checked.
 */
package com.dalrono.common.dialogs;

import static com.dalrono.common.TestWorkbench.find;
import static com.dalrono.common.TestWorkbench.ui;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrono.common.TestWorkbench;
import com.dalrono.common.i10n.Messages;

import java.util.AbstractMap;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

public class DrawerInputDialogTest {

    @BeforeClass
    public static void startWorkbench() throws Exception {
        TestWorkbench.start();
    }

    private static DrawerInputDialog open() {
        DrawerInputDialog dialog = new DrawerInputDialog(null, "txl", "Transmission Lines", Messages.EditLibraryDrawer);
        // Without blocking, open() returns at once and the test keeps running inside the same ui()
        // call.
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    private static Button button(DrawerInputDialog dialog, String label) {
        return find(dialog.getShell(), Button.class).stream().filter(b -> b.getText().equals(label)).findFirst().get();
    }

    @Test
    public void okGivesTheEnteredEntry() throws Exception {
        ui(() -> {
            DrawerInputDialog dialog = open();
            assertEquals(Messages.EditLibraryDrawer, dialog.getShell().getText());
            List<Text> fields = find(dialog.getShell(), Text.class);
            assertEquals("txl", fields.get(0).getText());
            assertEquals("Transmission Lines", fields.get(1).getText());
            // setText fires the Modify listener, so the dialog re-validates as if the user had
            // typed.
            fields.get(1).setText("Lines");
            button(dialog, IDialogConstants.OK_LABEL).notifyListeners(SWT.Selection, new Event());
            // SimpleEntry equality compares key and value, so this checks the entered pair, not
            // the instance.
            assertArrayEquals(new Object[] { new AbstractMap.SimpleEntry<>("txl", "Lines") }, dialog.getResult());
            return null;
        });
    }

    @Test
    public void badInputKeepsTheDialogOpenWithoutAResult() throws Exception {
        ui(() -> {
            DrawerInputDialog dialog = open();
            List<Text> fields = find(dialog.getShell(), Text.class);
            // The cases are an empty id, a comma in the id and an '=' in the title. Each must
            // disable OK, and even a direct okPressed() leaves the shell open with no result.
            for (String[] input : new String[][] { { "", "Title" }, { "a,b", "Title" }, { "id", "a=b" } }) {
                fields.get(0).setText(input[0]);
                fields.get(1).setText(input[1]);
                assertFalse(button(dialog, IDialogConstants.OK_LABEL).isEnabled());
                dialog.okPressed();
                assertNotNull(dialog.getShell());
                assertNull(dialog.getResult());
            }
            // The id still holds "id" from the last case, so a plain title makes the input valid
            // again.
            fields.get(1).setText("Title");
            assertTrue(button(dialog, IDialogConstants.OK_LABEL).isEnabled());
            button(dialog, IDialogConstants.CANCEL_LABEL).notifyListeners(SWT.Selection, new Event());
            // Cancel closes the dialog without computing a result.
            assertNull(dialog.getShell());
            assertNull(dialog.getResult());
            return null;
        });
    }
}
