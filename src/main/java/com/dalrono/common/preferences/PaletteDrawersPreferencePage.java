/*
 * Lets the user edit an ordered list of drawers, each an id and a title, and stores the list as
 * one comma-separated preference string of id=title pairs. createContents builds a table with
 * buttons for new, edit, remove, move up and move down. initializeContents parses the stored or
 * default string into PaletteDrawerEntry objects and gives that list to the viewer as its input.
 * The content provider then keeps that same list and the table in step as the buttons fire, and
 * performOk writes the list back in its current order. Which buttons are enabled follows the table
 * selection through paletteDrawerSelected.
 */
package com.dalrono.common.preferences;

import com.dalrono.common.CommonPlugin;
import com.dalrono.common.CommonPluginImages;
import com.dalrono.common.dialogs.DrawerInputDialog;
import com.dalrono.common.i10n.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.emf.edit.ui.provider.ExtendedImageRegistry;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * A preference page which allows the user to define the available library drawers shown in the editor's library pane.
 *
 */
public class PaletteDrawersPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    /**
     * All widgets and the content provider are created in createContents; paletteDrawersContent
     * owns the list that the button handlers edit and that performOk later writes.
     */
    private Composite paletteDrawersComposite;
    private TableViewer paletteDrawers;
    private PaletteDrawerContentProvider paletteDrawersContent;
    private Button btnNewPaletteDrawer;
    private Button btnEditPaletteDrawer;
    private Button btnRemovePaletteDrawer;
    private Button btnMoveUpPaletteDrawer;
    private Button btnMoveDownPaletteDrawer;

    /**
     * Create the preference page.
     */
    public PaletteDrawersPreferencePage() {
        // Reads and writes the plug-in's shared preference store, the same store
        // PreferenceInitializer fills with defaults.
        setPreferenceStore(CommonPlugin.getDefault().getPreferenceStore());
        setTitle(Messages.LibraryDrawerPreferencePage_title);
    }

    protected void initHelp() {
    }

    @Override
    protected Control createContents(Composite parent) {
        // Two-column grid: the descriptive labels span both columns, the table sits in the left
        // column and the buttons in the right one.
        Composite container = new Composite(parent, SWT.NONE);
        container.setFont(parent.getFont());
        container.setLayout(new GridLayout(2, false));

        Label libPathAreaLabel = new Label(container, SWT.LEFT);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = false;
        gridData.horizontalSpan = 2;
        libPathAreaLabel.setLayoutData(gridData);
        libPathAreaLabel.setText(Messages.LibraryDrawerPreferencePage_mainDescription);

        Label paletteDrawersLabel = new Label(container, SWT.LEFT);
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = false;
        gridData.horizontalSpan = 2;
        gridData.verticalIndent = 20;
        paletteDrawersLabel.setLayoutData(gridData);
        paletteDrawersLabel.setText(Messages.LibraryDrawerPreferencePage_availablePaletteDrawers);

        // The bordered composite takes all spare space, and its zero margins and spacing let the
        // table fill it edge to edge.
        paletteDrawersComposite = new Composite(container, SWT.BORDER);
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.horizontalSpan = 1;
        paletteDrawersComposite.setLayoutData(gridData);
        GridLayout gridLayout = new GridLayout(1, true);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        paletteDrawersComposite.setLayout(gridLayout);

        // SWT.MULTI allows several selected rows, which remove handles; edit and the move buttons
        // are enabled only for a single row.
        Table table = new Table(paletteDrawersComposite, SWT.MULTI);
        paletteDrawers = new TableViewer(table);
        paletteDrawersContent = new PaletteDrawerContentProvider();
        paletteDrawers.setContentProvider(paletteDrawersContent);
        paletteDrawers.setLabelProvider(new PaletteDrawerLabelProvider());
        // No comparator, so rows appear in list order, which is the user-edited drawer order that
        // performOk saves.
        paletteDrawers.setComparator(null);
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        // Sizes the table to about seven rows of the current item height.
        gridData.heightHint = paletteDrawers.getTable().getItemHeight() * 7;
        gridData.widthHint = 332;
        paletteDrawers.getTable().setLayoutData(gridData);

        Composite buttonComposite = new Composite(container, SWT.NULL);
        buttonComposite.setLayout(new GridLayout(1, false));
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;
        gridData.horizontalSpan = 1;
        gridData.verticalAlignment = SWT.BEGINNING;
        buttonComposite.setLayoutData(gridData);

        btnNewPaletteDrawer = new Button(buttonComposite, SWT.CENTER);
        btnNewPaletteDrawer.setText(Messages.LibraryDrawerPreferencePage_newVariable);
        setButtonLayoutData(btnNewPaletteDrawer);

        btnEditPaletteDrawer = new Button(buttonComposite, SWT.CENTER);
        btnEditPaletteDrawer.setText(Messages.LibraryDrawerPreferencePage_editVariable);
        setButtonLayoutData(btnEditPaletteDrawer);

        btnRemovePaletteDrawer = new Button(buttonComposite, SWT.CENTER);
        btnRemovePaletteDrawer.setText(Messages.LibraryDrawerPreferencePage_removeVariable);
        setButtonLayoutData(btnRemovePaletteDrawer);

        // An empty label with zero width and 30-pixel height opens a gap between the edit group
        // and the move buttons.
        Label label = new Label(buttonComposite, SWT.NONE);
        GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 1;
        gd.widthHint = 0;
        gd.heightHint = 30;
        label.setLayoutData(gd);

        btnMoveUpPaletteDrawer = new Button(buttonComposite, SWT.CENTER);
        btnMoveUpPaletteDrawer.setText(Messages.LibraryDrawerPreferencePage_moveUpVariable);
        setButtonLayoutData(btnMoveUpPaletteDrawer);

        btnMoveDownPaletteDrawer = new Button(buttonComposite, SWT.CENTER);
        btnMoveDownPaletteDrawer.setText(Messages.LibraryDrawerPreferencePage_moveDownVariable);
        setButtonLayoutData(btnMoveDownPaletteDrawer);

        // Every selection change re-evaluates which buttons are enabled.
        paletteDrawers.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                paletteDrawerSelected(event.getSelection());
            }
        });

        btnNewPaletteDrawer.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                addPaletteDrawer();
            }
        });
        btnEditPaletteDrawer.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                editPaletteDrawer(paletteDrawers.getSelection());
            }
        });
        btnRemovePaletteDrawer.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                removePaletteDrawer(paletteDrawers.getSelection());
            }
        });
        btnMoveUpPaletteDrawer.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                moveUpPaletteDrawer(paletteDrawers.getSelection());
            }
        });
        btnMoveDownPaletteDrawer.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                moveDownPaletteDrawer(paletteDrawers.getSelection());
            }
        });

        // initialize palette drawers
        initializeContents(false);

        applyDialogFont(container);
        // Runs once with the initial, empty selection, so only the New button starts enabled.
        paletteDrawerSelected(paletteDrawers.getSelection());
        return container;
    }

    /**
     * Edit, move up and move down need exactly one selected row, while remove needs at least one;
     * the cast holds because a TableViewer reports a structured selection.
     */
    private void paletteDrawerSelected(ISelection selection) {
        IStructuredSelection ssel = (IStructuredSelection)selection;
        btnEditPaletteDrawer.setEnabled(validateEdit(ssel, false));
        btnRemovePaletteDrawer.setEnabled(validateRemove(ssel, false));
        btnMoveUpPaletteDrawer.setEnabled(validateEdit(ssel, false));
        btnMoveDownPaletteDrawer.setEnabled(validateEdit(ssel, false));
    }

    /**
     * Parses text as an id=title pair and reports whether an existing entry matches both parts,
     * ignoring case; for example "TXL=transmission lines" matches the default txl entry. Text
     * without a usable pair yields false.
     */
    boolean isDrawerDefined(String text) {
        PaletteDrawerEntry entry = PaletteDrawerEntry.create(text);
        if (entry != null) {
            Iterator<PaletteDrawerEntry> iter = paletteDrawersContent.entries.iterator();
            while (iter.hasNext()) {
                PaletteDrawerEntry nextEntry = iter.next();
                if (entry.getId().equalsIgnoreCase(nextEntry.getId()) && entry.getTitle().equalsIgnoreCase(nextEntry.getTitle())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The dialog's first result is read as a Map.Entry whose key becomes the id and whose value
     * becomes the title; cancelling or an empty result adds nothing.
     */
    private void addPaletteDrawer() {
        DrawerInputDialog dialog = new DrawerInputDialog(getShell(),
            Messages.CreateLibraryDrawer);

        // if cancelled, just return
        if (dialog.open() == Window.CANCEL || dialog.getResult() == null || dialog.getResult().length <= 0) {
            return;
        }

        // add the new drawer and select it in the table
        Object result = dialog.getResult()[0];
        if (result != null) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, String> resultEntry = (Map.Entry<String, String>)result;
            PaletteDrawerEntry entry = new PaletteDrawerEntry(resultEntry.getKey(), resultEntry.getValue());
            // add appends to both the backing list and the table; its contains check uses the
            // default identity equality, so a newly created entry is always appended at the end.
            paletteDrawersContent.add(entry);
            // Selecting the new row fires the selection listener, which enables the edit and move
            // buttons for it.
            paletteDrawers.setSelection( new StructuredSelection(entry) );
        }
    }

    @SuppressWarnings("unchecked")
    private void editPaletteDrawer(ISelection selection) {
        // Only the first selected element is edited; the button enabling normally limits the
        // selection to one row.
        PaletteDrawerEntry entry = null;
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection ssel = (IStructuredSelection)selection;
            if (!ssel.isEmpty()) {
                entry = (PaletteDrawerEntry) ssel.getFirstElement();
            }
        }

        if (entry != null) {
            String id = entry.getId();
            String title = entry.getTitle();

            // Opens the dialog prefilled with the entry's current id and title.
            DrawerInputDialog dialog = new DrawerInputDialog(getShell(), id, title,
                    Messages.EditLibraryDrawer);

            // if cancelled, just return
            if (dialog.open() == Window.CANCEL || dialog.getResult() == null || dialog.getResult().length <= 0) {
                return;
            }

            // update the selected entry with the dialog result
            Object result = dialog.getResult()[0];
            if (result != null) {
                Map.Entry<String, String> resultEntry = (Map.Entry<String, String>)result;
                // The entry is changed in place, so the backing list needs no change; update with
                // null properties makes the viewer refresh that row's label in full.
                entry.setId(resultEntry.getKey());
                entry.setTitle(resultEntry.getValue());
                paletteDrawers.update(entry, null);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void removePaletteDrawer(ISelection selection) {
        // Every selected entry is removed from both the list and the table; remove skips any entry
        // that is no longer in the list.
        Iterator<PaletteDrawerEntry> entries = null;
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection ssel = (IStructuredSelection)selection;
            if (!ssel.isEmpty()) {
                entries = ssel.iterator();
            }
        }

        if (entries != null) {
            while (entries.hasNext()) {
                PaletteDrawerEntry entry = entries.next();
                paletteDrawersContent.remove(entry);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void moveUpPaletteDrawer(ISelection selection) {
        // Moves each selected entry one place toward the top, in the order the selection iterates;
        // the button enabling limits this to one entry.
        Iterator<PaletteDrawerEntry> entries = null;
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection ssel = (IStructuredSelection)selection;
            if (!ssel.isEmpty()) {
                entries = ssel.iterator();
            }
        }

        if (entries != null) {
            while (entries.hasNext()) {
                PaletteDrawerEntry entry = entries.next();
                paletteDrawersContent.moveUp(entry);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void moveDownPaletteDrawer(ISelection selection) {
        // Works like moving up, but each selected entry moves one place toward the end of the
        // list.
        Iterator<PaletteDrawerEntry> entries = null;
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection ssel = (IStructuredSelection)selection;
            if (!ssel.isEmpty()) {
                entries = ssel.iterator();
            }
        }

        if (entries != null) {
            while (entries.hasNext()) {
                PaletteDrawerEntry entry = entries.next();
                paletteDrawersContent.moveDown(entry);
            }
        }
    }

    /**
     * True only when exactly one row is selected: a size of 1 gives true, while 0 or 2 give false.
     */
    private boolean validateEdit(IStructuredSelection selection, boolean showError) {
        boolean enabled = true;
        if (selection.isEmpty() || selection.size() > 1) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * True when at least one row is selected.
     */
    private boolean validateRemove(IStructuredSelection selection, boolean showError) {
        boolean enabled = true;
        if (selection.isEmpty()) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * Initializes the palette drawer defaults in the given store.
     *
     * @param store
     *            the preference store owned by this plug-in.
     */
    public static void initDefaults(IPreferenceStore store) {
        // Registers the default under the same key that initializeContents reads and performOk
        // writes.
        store.setDefault("com.dalrono.preference.library_drawers", getDefaultString());
    }

    public static String getDefaultString() {
        // Comma-separated id=title pairs, each becoming one drawer; for example "sources=Voltage &
        // Current Sources" gives the id sources and the title Voltage & Current Sources.
        return "elementary=Elementary Devices,"
                + "sources=Voltage & Current Sources,"
                + "semiconductor=Semiconductors,"
                + "txl=Transmission Lines,"
                + "miscellaneous=Miscellaneous";
    }

    /**
     * With useDefaults true the stored value is ignored. In both cases an empty result falls back
     * to the default, and initDefaults is called first so the default is in the store before it is
     * read.
     */
    private void initializeContents(boolean useDefaults) {
        setMessage(null);
        // getString returns an empty string when no value is stored, which the check below treats
        // like null.
        String referencedPaletteDrawers = useDefaults ? null : getPreferenceStore().getString("com.dalrono.preference.library_drawers");

        // if stored value is empty, try defaults
        if (referencedPaletteDrawers == null || referencedPaletteDrawers.length() == 0) {
            initDefaults(getPreferenceStore());
            referencedPaletteDrawers = getPreferenceStore().getDefaultString("com.dalrono.preference.library_drawers");
        }

        // load the drawers into the list
        StringTokenizer tokenizer = new StringTokenizer(referencedPaletteDrawers != null ? referencedPaletteDrawers : "", ",");
        // Tokens without an "=" pair make create return null and are dropped, so the list can end
        // up with fewer entries than countTokens.
        List<PaletteDrawerEntry> allDrawers = new ArrayList<PaletteDrawerEntry>(tokenizer.countTokens());
        // StringTokenizer is an Enumeration of Object, hence the Object iterator and the cast to
        // String.
        Iterator<Object> iter = tokenizer.asIterator();
        while (iter.hasNext()) {
            String entry = (String) iter.next();
            PaletteDrawerEntry drawerEntry = PaletteDrawerEntry.create(entry);
            if (drawerEntry != null) {
                allDrawers.add(drawerEntry);
            }
        }
        paletteDrawers.setComparator(null);
        // setInput calls the content provider's inputChanged, which adopts allDrawers as its
        // backing list; from then on, add, remove and the moves edit this list directly.
        paletteDrawers.setInput(allDrawers);
    }

    @Override
    public void init(IWorkbench workbench) {
    }

    @Override
    protected void performDefaults() {
        // Reloads the defaults into the table only; the store keeps its value until performOk
        // writes the table contents.
        initializeContents(true);
        super.performDefaults();
    }

    @Override
    public boolean performOk() {
        // getElements ignores its argument and returns the current list in display order.
        Object[] entries = paletteDrawersContent.getElements(null);
        List<String> tokens = new ArrayList<String>();
        for (int i = 0; i < entries.length; i++) {
            PaletteDrawerEntry entry = (PaletteDrawerEntry)entries[i];
            tokens.add(entry.toString());
        }

        // Joins the entries back into the stored format; for example the entries txl=Transmission
        // Lines and sources=Voltage & Current Sources become "txl=Transmission
        // Lines,sources=Voltage & Current Sources".
        String referencedPaletteDrawers = String.join(",", tokens);
        getPreferenceStore().setValue("com.dalrono.preference.library_drawers", referencedPaletteDrawers);
        return true;
    }

    /**
     * Holds both the drawer list and the viewer so that each edit updates both. entries starts
     * empty, but inputChanged replaces it with the viewer's input, and table stays null until
     * then, so add, remove and the moves require setInput to have run first.
     */
    private static class PaletteDrawerContentProvider implements IStructuredContentProvider {
        private List<PaletteDrawerEntry> entries;
        private TableViewer table;

        PaletteDrawerContentProvider() {
            super();
            entries = new ArrayList<PaletteDrawerEntry>();
        }

        void add(PaletteDrawerEntry entry) {
            if (!entries.contains(entry)) {
                entries.add(entry);
                table.add(entry);
            }
        }

        void remove(PaletteDrawerEntry entry) {
            if (entries.contains(entry)) {
                entries.remove(entry);
                table.remove(entry);
            }
        }

        /**
         * Swaps the entry with the previous one and refreshes the table, leaving index 0 as is;
         * for [a, b, c], moving b gives i = 1 and the result [b, a, c].
         */
        void moveUp(PaletteDrawerEntry entry) {
            int i = entries.indexOf(entry);
            if (i > 0) {
                Collections.swap(entries, i, i - 1);
                table.refresh();
            }
        }

        /**
         * Swaps the entry with the next one unless it is already last; for [a, b, c], moving c
         * gives i = 2, which is not below 2, so nothing changes.
         */
        void moveDown(PaletteDrawerEntry entry) {
            int i = entries.indexOf(entry);
            if (i < entries.size() - 1) {
                Collections.swap(entries, i, i + 1);
                table.refresh();
            }
        }

        @Override
        public Object[] getElements(Object inputElement) {
            return entries.toArray();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            // Adopts the new input list itself rather than a copy, so changes made here show in
            // the list that was passed to setInput.
            entries = (List<PaletteDrawerEntry>)newInput;
            table = (TableViewer) viewer;
        }

        @Override
        public void dispose() {
        }

    }

    /**
     * Label provider.
     */
    private static class PaletteDrawerLabelProvider implements ITableLabelProvider, IColorProvider {

        private Image lockImage = null;

        PaletteDrawerLabelProvider() {
        }

        @Override
        public Image getColumnImage(Object element, int columnIndex) {
            // Every row and column gets the same closed-folder image, fetched from the shared
            // registry on each call rather than held in a field.
            return ExtendedImageRegistry.getInstance().getImage(CommonPluginImages.DESC_FOLDER_CLOSED);
        }

        /**
         * Column 0 shows the title and column 1 the id; any other index yields null.
         */
        @Override
        public String getColumnText(Object element, int columnIndex) {
            PaletteDrawerEntry entry = (PaletteDrawerEntry)element;
            if (columnIndex == 0) {
                return entry.getTitle();
            } else if (columnIndex == 1) {
                return entry.getId();
            }
            return null;
        }

        @Override
        public void dispose() {
            // Releases lockImage if one is held and clears the field, so a second dispose does
            // nothing.
            if (lockImage != null) {
                lockImage.dispose();
                lockImage = null;
            }
        }

        @Override
        public boolean isLabelProperty(Object element, String property) {
            // Returning false tells the viewer that no property change alters labels;
            // editPaletteDrawer passes null properties, which forces a full refresh anyway.
            return false;
        }

        @Override
        public void addListener(ILabelProviderListener listener) {
        }

        @Override
        public void removeListener(ILabelProviderListener listener) {
        }

        /**
         * Returning null for both colors leaves the table's default colors.
         */
        @Override
        public Color getBackground(Object element) {
            return null;
        }

        @Override
        public Color getForeground(Object element) {
            return null;
        }

    }

    /**
     * A mutable id and title pair; equality is identity, so lookups in the content provider's list
     * must use the same instance the table shows.
     */
    private static final class PaletteDrawerEntry {
        private String id;
        private String title;

        PaletteDrawerEntry(String id, String title) {
            setId(id);
            setTitle(title);
        }

        String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        String getTitle() {
            return title;
        }

        void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            // Produces the id=title form that create parses and performOk stores.
            return String.format("%s=%s", this.getId(), this.getTitle());
        }

        static PaletteDrawerEntry create(String entry) {
            // Splits at each "=" and uses only the first two parts, so "a=b" gives the id a and
            // the title b, while "a" alone gives one part and returns null.
            String[] entryArray = entry.split("=");
            if (entryArray.length >= 2) {
                return new PaletteDrawerEntry(entryArray[0], entryArray[1]);
            }
            return null;
        }
    }

}
