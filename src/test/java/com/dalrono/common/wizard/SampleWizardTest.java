/*
 * Writes sample files under the install area's samples folder, then takes the wizard from the
 * Examples category of the new-wizard registry and drives its tree on the UI thread. The tests
 * check which entries the tree lists and in what order, and that Finish needs a file selected.
 * They also check that finishing, by button or by double-click, opens that file in an editor.
 * Editors are closed after each test.
 */
package com.dalrono.common.wizard;

import static com.dalrono.common.TestWorkbench.find;
import static com.dalrono.common.TestWorkbench.ui;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dalrono.common.TestWorkbench;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWizard;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The wizard as File > New > Example... creates it from its registration.
 */
public class SampleWizardTest {
    private static final Path SAMPLES = TestWorkbench.INSTALL.resolve("samples");
    private static IWorkbench workbench;

    @BeforeClass
    public static void writeSamples() throws Exception {
        workbench = TestWorkbench.start();
        Files.createDirectories(SAMPLES.resolve("sub"));
        // The names test the tree's filter and order: an upper-case extension in a subfolder, two
        // files written out of order, and a text file that must not appear.
        for (String name : new String[] { "sub/X.SCH", "b.sch", "a.sch", "notes.txt" }) {
            Files.writeString(SAMPLES.resolve(name), "* " + name);
        }
    }

    @After
    public void closeEditors() throws Exception {
        // Closes editors without saving, so each test begins with no active editor.
        ui(() -> page().closeAllEditors(false));
    }

    private static IWorkbenchPage page() {
        return workbench.getActiveWorkbenchWindow().getActivePage();
    }

    private static WizardDialog openWizard() throws Exception {
        IWorkbenchWizard wizard = workbench.getNewWizardRegistry().findCategory("org.eclipse.ui.Examples")
                .findWizard("com.dalrono.common.wizard.SampleWizard").createWizard();
        // The wizard is initialised with an empty selection before its dialog is built.
        wizard.init(workbench, StructuredSelection.EMPTY);
        WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    /**
     * DefaultSelection is the event SWT sends on a double-click or Enter, carrying the item.
     */
    private static void doubleClick(Tree tree, TreeItem item) {
        tree.setSelection(item);
        Event event = new Event();
        event.item = item;
        tree.notifyListeners(SWT.DefaultSelection, event);
    }

    private static void finish(WizardDialog dialog) {
        find(dialog.getShell(), Button.class).stream().filter(b -> b.getText().equals(IDialogConstants.FINISH_LABEL)).findFirst().get()
                .notifyListeners(SWT.Selection, new Event());
    }

    private static String[] names(TreeItem[] items) {
        return Arrays.stream(items).map(TreeItem::getText).toArray(String[]::new);
    }

    private static void assertEditorOn(String name) {
        IEditorPart editor = page().getActiveEditor();
        assertEquals(name, editor.getTitle());
        // The editor input must be a URIEditorInput whose file path is the sample's absolute path.
        assertEquals(SAMPLES.resolve(name).toString(), ((URIEditorInput) editor.getEditorInput()).getURI().toFileString());
    }

    @Test
    public void treeListsFoldersThenSchematicsAndFinishOpensTheSelectedFile() throws Exception {
        ui(() -> {
            WizardDialog dialog = openWizard();
            Tree tree = find(dialog.getShell(), Tree.class).get(0);
            // Folders come first, then .sch files by name; notes.txt is left out.
            assertArrayEquals(new String[] { "sub", "a.sch", "b.sch" }, names(tree.getItems()));
            doubleClick(tree, tree.getItem(0));
            // A double-click on a folder lists its children, and the upper-case extension still
            // counts.
            assertArrayEquals(new String[] { "X.SCH" }, names(tree.getItem(0).getItems()));
            finish(dialog);
            // With a folder selected, Finish does nothing: the dialog stays open and no editor
            // opens.
            assertNotNull(dialog.getShell());
            assertNull(page().getActiveEditor());
            tree.setSelection(tree.getItem(1));
            // setSelection alone sends no event, so the wizard is told of the new selection by
            // hand.
            tree.notifyListeners(SWT.Selection, new Event());
            finish(dialog);
            assertNull(dialog.getShell());
            assertEditorOn("a.sch");
            return null;
        });
    }

    @Test
    public void doubleClickOnAFileFinishes() throws Exception {
        ui(() -> {
            WizardDialog dialog = openWizard();
            Tree tree = find(dialog.getShell(), Tree.class).get(0);
            // Item 2 is b.sch; a double-click on a file finishes the wizard at once.
            doubleClick(tree, tree.getItem(2));
            assertNull(dialog.getShell());
            assertEditorOn("b.sch");
            return null;
        });
    }
}
