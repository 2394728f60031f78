/*
 * Shows the samples folder under the platform install location as a tree of subfolders and .sch
 * files, and records which file the user picks. The content provider lists directory children, the
 * label provider supplies names and file or folder icons, and the comparator puts folders before
 * files. Each selection change, including the one replayed on double-click, updates selectedFile,
 * which the wizard reads through getSelectedFile when finishing. Double-clicking a file moves on
 * or finishes the wizard directly.
 */
package com.dalrono.common.wizard;

import com.dalrono.common.CommonPlugin;
import com.dalrono.common.i10n.Messages;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.IBasicPropertyConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.internal.dialogs.DialogUtil;

public class SampleWizardPage extends WizardPage implements ISelectionChangedListener {
	private static final int SIZING_LISTS_HEIGHT = 200;
	private static final int SIZING_VIEWER_WIDTH = 300;
	public static final String SAMPLES_FOLDER = "samples";
	/**
	 * Holds a file only while exactly one existing regular file is selected and is null otherwise,
	 * which makes the wizard's finish return false.
	 */
	private File selectedFile;

	
	protected SampleWizardPage() {
        super("schematicWizardSamplePage");
        setTitle(Messages.SampleWizardPage_title);
        setDescription(Messages.SampleWizardPage_description);

	}

 	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		createTree(container);

		setControl(container);
	}
	
	
	protected void createTree(Composite parent) {
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = SIZING_VIEWER_WIDTH;
		data.horizontalSpan = 1;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;

		// The height hint applies only in regular font mode; otherwise the layout alone sets the
		// tree height.
		boolean needsHint = DialogUtil.inRegularFontMode(parent);
		if (needsHint) {
			data.heightHint = SIZING_LISTS_HEIGHT;
		}
		
		final TreeViewer treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER);
		
        treeViewer.getTree().setLayoutData(data);
		
        treeViewer.setContentProvider(new SampleContentProvider());
        treeViewer.setLabelProvider(new SampleLabelProvider());
        
        treeViewer.setComparator(new SampleCollectionComparator());
		treeViewer.addSelectionChangedListener(this);
		// The input is the samples folder itself and getElements returns its children, so the
		// folder does not appear as a node; a null input leaves the tree empty.
		treeViewer.setInput(getPathInput());
		treeViewer.getTree().setFont(parent.getFont());
		// Double click toggles folders and opens sample files
		treeViewer.addDoubleClickListener(event -> {
			IStructuredSelection s = (IStructuredSelection) event.getSelection();
			// The double click is replayed as a selection change first, so selectedFile matches
			// the clicked element before finishing.
			selectionChanged(new SelectionChangedEvent(event.getViewer(), s));
			Object element = s.getFirstElement();
			if (treeViewer.isExpandable(element)) {
				treeViewer.setExpandedState(element, !treeViewer.getExpandedState(element));
			} else {
				if(element instanceof File){
					// An empty folder is not expandable, so it also ends up here; it is not a
					// regular file, so selectedFile is null, performFinish returns false and the
					// dialog stays open.
					advanceToNextPageOrFinish();
				}
			}
		});
		Dialog.applyDialogFont(treeViewer.getTree());
	}
	
	/**
	 * Resolves the install location's samples folder as a File, the same place
	 * DirUtil.getSamplesPath returns as a Path. Returns null when the install location has no URL
	 * or the URL is not a valid URI.
	 */
	public static File getPathInput(){
		URL url = Platform.getInstallLocation().getURL();
		if(url != null){
			try {
				Path p = Paths.get(URIUtil.toURI(url));
				p = p.resolve(SAMPLES_FOLDER);
				if(p == null) return null;
				return p.toFile();
			} catch (URISyntaxException e) {}
		}
		return null;
	}
	
	
	public void advanceToNextPageOrFinish() {
		// SampleWizard adds only this page, so getNextPage is null, canFlipToNextPage is false and
		// the finish branch runs.
		if (canFlipToNextPage()) {
			getContainer().showPage(getNextPage());
		} else {
			// The cast requires the page to be hosted in a WizardDialog; the dialog is closed here
			// because this finish runs outside the dialog's own Finish button.
			if (getWizard().performFinish()) {
				((WizardDialog) getContainer()).close();
			}
		}
	}

	/**
	 * Remembers the selected file, or clears it when the selection is not a single file.
	 */
	public void selectionChanged(SelectionChangedEvent selectionEvent) {
		// Messages are cleared on every change so that no earlier message remains after a new
		// pick.
		setErrorMessage(null);
		setMessage(null);
		Object selectedObject = getSingleSelection(selectionEvent.getStructuredSelection());
		// A directory, or a file deleted since the listing, fails isFile and so clears the
		// selection.
		if(selectedObject instanceof File && ((File) selectedObject).isFile()){
			selectedFile = (File) selectedObject;
 		
		} else{ 
			selectedFile = null;
		}
	}
	
	protected Object getSingleSelection(IStructuredSelection selection) {
		// An empty or multi-element selection gives null; the tree is SWT.SINGLE, so more than one
		// element is not expected.
		return selection.size() == 1 ? selection.getFirstElement() : null;
	}

	
	/**
	 * Treats elements as File objects; any other element has no children and no parent.
	 */
	class SampleContentProvider implements ITreeContentProvider {
		
		public Object[] getChildren(Object element) {
			if (element instanceof File) {
				File file = (File) element;
				
				if(!file.exists()){
					return new Object[0];
				}
				if(file.isFile()){
					return new Object[0];
				}
				
				// listFiles returns null on an I/O error or when the path is not a directory, and
				// that case is handled as empty.
				File[ ] files = file.listFiles();
				if(files == null){
					return new Object[0];
				}
				
				// Keeps subdirectories and files ending in ".sch" in any letter case, so "Amp.SCH"
				// stays and "notes.txt" is dropped.
				Object[] children = Arrays.stream(files)
						.filter(f -> f.isDirectory() || f.getName().toLowerCase().endsWith(".sch")).toArray();
				
				
				return children;
			}
			return new Object[0];
		}

		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}

		/**
		 * For a top-level entry this is the samples folder, the viewer's input.
		 */
		public Object getParent(Object element) {
			if (element instanceof File) {
				return ((File) element).getParentFile();
			}
			return null;
		}

		public boolean hasChildren(Object element) {
			if (element instanceof File) {
				File file = (File) element;
				// A folder, or a path that no longer exists, shows an expand arrow only if listing
				// finds at least one subfolder or .sch file, so empty folders look like leaves.
				if(!file.isFile()){
					return getChildren(element).length > 0;
				}
			}
			return false;
		}

		public void dispose() {
			// nothing to do
		}
	}
	
	
	class SampleLabelProvider extends LabelProvider {
		/**
		 * Created on the first image request and disposed with the provider, so the icon images it
		 * allocates are released when the viewer disposes the label provider.
		 */
		private ResourceManager resourceManager;
		
		public Image getImage(Object element) {
			if(element != null && element instanceof File){
				File file = (File)element;
				ImageDescriptor descriptor = file.isFile() ? CommonPlugin.getBundledImageDescriptor("icons/file.gif") : CommonPlugin.getBundledImageDescriptor("icons/folder.gif");
				return getResourceManager().get(descriptor);
			}
			return null;
		}
		public String getText(Object element) {
			if (element != null) {
				if (element instanceof File) {
					File file = (File) element;
					return file.getName();
				}
				return element.toString();
			}
			return "";
		}
		
		private ResourceManager getResourceManager() {
			if (resourceManager == null) {
				resourceManager = new LocalResourceManager(JFaceResources.getResources());
			}
			return resourceManager;
		}

		public void dispose() {
			if (resourceManager != null) {
				resourceManager.dispose();
				resourceManager = null;
			}
			super.dispose();
		}
	}
	

	
	class SampleCollectionComparator extends ViewerComparator {

		public SampleCollectionComparator() {
			super();
		}

		public int category(Object element) {
			if (element instanceof File) {
				File file = (File) element;
				// Folders get category -1 and files get 1, so folders sort above files; within a
				// category, elements are ordered by label text, which is the file name.
				return file.isFile() ? 1 : -1;
			}
			return super.category(element);
		}
		
		@Override
		public boolean isSorterProperty(Object object, String propertyId){
			// Only a change to the label text makes the viewer re-sort an updated element.
			return propertyId.equals(IBasicPropertyConstants.P_TEXT);
		}

	}

	
	/**
	 * SampleWizard.performFinish reads this; it is null when no single regular file is selected.
	 */
	public File getSelectedFile(){
		return selectedFile;
	}
}
