/*
 * Opens the drawer-list and palette pages through the workbench's preference dialog and drives
 * them on the UI thread. Each drawer test first writes the stored list, opens the page on it, and
 * selects rows and presses buttons by firing SWT events. It then checks the table, the button
 * states or the value written back to the plug-in's store. The dialog opened last is closed after
 * every test.
 */
package com.dalrono.common.preferences;

import static com.dalrono.common.TestWorkbench.find;
import static com.dalrono.common.TestWorkbench.ui;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dalrono.common.CommonPlugin;
import com.dalrono.common.TestWorkbench;
import com.dalrono.common.dialogs.DrawerInputDialog;
import com.dalrono.common.i10n.Messages;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pages as Window > Preferences opens them from plugin.xml, on the plug-in's store.
 */
public class PaletteDrawersPreferencePageTest {
    /**
     * Store key of the drawer list: id=title entries joined by commas, as in "a=A,b=B".
     */
    private static final String KEY = "com.dalrono.preference.library_drawers";
    /**
     * The titles the page shows after Restore Defaults or when the stored list is empty, in order.
     */
    private static final String[] DEFAULT_TITLES = { "Elementary Devices", "Voltage & Current Sources", "Semiconductors", "Transmission Lines", "Miscellaneous" };
    private static IPreferenceStore store;
    private PreferenceDialog dialog;

    @BeforeClass
    public static void startWorkbench() throws Exception {
        TestWorkbench.start();
        store = CommonPlugin.getDefault().getPreferenceStore();
    }

    @After
    public void closeDialog() throws Exception {
        // Closes whichever dialog open() stored last, so the next test starts with none on screen.
        ui(() -> dialog.close());
    }

    private PreferenceDialog open(String pageId) throws Exception {
        dialog = ui(() -> {
            PreferenceDialog preferences = PreferencesUtil.createPreferenceDialogOn(null, pageId, null, null);
            // Non-blocking, so open() returns the dialog instead of waiting for it to close.
            preferences.setBlockOnOpen(false);
            preferences.open();
            return preferences;
        });
        return dialog;
    }

    private Table openDrawers(String stored) throws Exception {
        // The value is written before the page opens, since the tests expect the page to show what
        // the store held when it was built.
        store.setValue(KEY, stored);
        open("com.dalrono.common.preferences.PaletteDrawersPreferencePage");
        return ui(() -> find(page().getControl(), Table.class).get(0));
    }

    private PreferencePage page() {
        return (PreferencePage) dialog.getSelectedPage();
    }

    private static String[] titles(Table table) {
        return Arrays.stream(table.getItems()).map(TableItem::getText).toArray(String[]::new);
    }

    private Button button(String text) {
        // Searches from two levels above the page's control and takes the first button with
        // exactly that text.
        return find(page().getControl().getParent().getParent(), Button.class).stream()
                .filter(b -> b.getText().equals(text)).findFirst().get();
    }

    private void press(String text) {
        button(text).notifyListeners(SWT.Selection, new Event());
    }

    private static void select(Table table, int... indices) {
        // setSelection sends no Selection event, so the listeners that update the buttons are
        // fired by hand.
        table.setSelection(indices);
        table.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Presses the page's button, then fills and confirms the drawer dialog that it opens.
     */
    private void pressAndAnswer(String text, String title, String id, String drawerTitle) {
        Display display = Display.getCurrent();
        // This is queued before the press so it runs from the event loop of the modal drawer
        // dialog the press opens. It finds that dialog's shell by its data, checks the title,
        // fills id and title and presses OK, after which press() returns.
        display.asyncExec(() -> {
            Shell shell = Arrays.stream(display.getShells()).filter(s -> s.getData() instanceof DrawerInputDialog).findFirst().get();
            assertEquals(title, shell.getText());
            find(shell, Text.class).get(0).setText(id);
            find(shell, Text.class).get(1).setText(drawerTitle);
            find(shell, Button.class).stream().filter(b -> b.getText().equals(IDialogConstants.OK_LABEL)).findFirst().get()
                    .notifyListeners(SWT.Selection, new Event());
        });
        press(text);
    }

    private boolean[] enabled() {
        // Enabled flags in the order New, Edit, Remove, Up, Down.
        return new boolean[] { button(Messages.LibraryDrawerPreferencePage_newVariable).isEnabled(),
                button(Messages.LibraryDrawerPreferencePage_editVariable).isEnabled(),
                button(Messages.LibraryDrawerPreferencePage_removeVariable).isEnabled(),
                button(Messages.LibraryDrawerPreferencePage_moveUpVariable).isEnabled(),
                button(Messages.LibraryDrawerPreferencePage_moveDownVariable).isEnabled() };
    }

    @Test
    public void palettePageOpensOnThePluginStore() throws Exception {
        open("com.dalrono.common.preferences.PalettePreferencePage");
        ui(() -> {
            assertSame(PalettePreferencePage.class, page().getClass());
            assertSame(store, page().getPreferenceStore());
            return null;
        });
    }

    @Test
    public void buttonsFollowTheSelection() throws Exception {
        Table table = openDrawers("a=A,b=B,c=C");
        ui(() -> {
            assertArrayEquals(new String[] { "A", "B", "C" }, titles(table));
            // With no selection only New is on; one middle row enables all five; rows 0 and 2
            // enable only New and Remove.
            assertArrayEquals(new boolean[] { true, false, false, false, false }, enabled());
            select(table, 1);
            assertArrayEquals(new boolean[] { true, true, true, true, true }, enabled());
            select(table, 0, 2);
            assertArrayEquals(new boolean[] { true, false, true, false, false }, enabled());
            return null;
        });
    }

    @Test
    public void editsAreSavedInTableOrder() throws Exception {
        Table table = openDrawers("a=A,b=B,c=C");
        ui(() -> {
            select(table, 0);
            // Moving the first row up and the last row down changes nothing.
            press(Messages.LibraryDrawerPreferencePage_moveUpVariable);
            select(table, 2);
            press(Messages.LibraryDrawerPreferencePage_moveDownVariable);
            assertArrayEquals(new String[] { "A", "B", "C" }, titles(table));
            select(table, 0);
            press(Messages.LibraryDrawerPreferencePage_moveDownVariable);
            assertArrayEquals(new String[] { "B", "A", "C" }, titles(table));
            // The new drawer lands at the end, index 3, and is selected. Edit then replaces it
            // with e=E, so the rows are B, A, C, E, and removing rows 0 and 2 leaves A and E.
            pressAndAnswer(Messages.LibraryDrawerPreferencePage_newVariable, Messages.CreateLibraryDrawer, "d", "D");
            assertArrayEquals(new int[] { 3 }, table.getSelectionIndices());
            pressAndAnswer(Messages.LibraryDrawerPreferencePage_editVariable, Messages.EditLibraryDrawer, "e", "E");
            select(table, 0, 2);
            press(Messages.LibraryDrawerPreferencePage_removeVariable);
            assertArrayEquals(new String[] { "A", "E" }, titles(table));
            page().performOk();
            return null;
        });
        // performOk writes the rows in table order as id=title pairs.
        assertEquals("a=A,e=E", store.getString(KEY));
    }

    @Test
    public void defaultsAreShownOnRestoreAndWhenTheSavedListIsEmpty() throws Exception {
        Table table = openDrawers("x=X");
        ui(() -> {
            // JFace's localized label of the Restore Defaults button.
            press(JFaceResources.getString("defaults"));
            assertArrayEquals(DEFAULT_TITLES, titles(table));
            select(table, 0, 1, 2, 3, 4);
            press(Messages.LibraryDrawerPreferencePage_removeVariable);
            return null;
        });
        // Nothing reaches the store before performOk.
        assertEquals("x=X", store.getString(KEY));
        ui(() -> page().performOk());
        // An emptied table is saved as an empty string, and the reopened page shows the defaults
        // for it.
        assertEquals("", store.getString(KEY));
        ui(() -> dialog.close());
        open("com.dalrono.common.preferences.PaletteDrawersPreferencePage");
        assertArrayEquals(DEFAULT_TITLES, ui(() -> titles(find(page().getControl(), Table.class).get(0))));
    }
}
