/*
 * Wizard that lets the user pick a sample schematic and opens it in the editor registered under
 * SCH_ID. init stores the workbench, and addPages creates the single SampleWizardPage.
 * performFinish reads that page's selected file, wraps it as an EMF file-URI editor input and
 * opens it in the active window's page. It therefore relies on both init and addPages having run
 * first.
 */
package com.dalrono.common.wizard;

import com.dalrono.common.i10n.Messages;

import java.io.File;

import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.IWorkbenchGraphicConstants;
import org.eclipse.ui.internal.WorkbenchImages;

public class SampleWizard extends Wizard implements INewWizard {
    
	private static final String SCH_ID = "com.dalrono.schematic.editors.SchematicEditorID";
	private IWorkbench workbench;
	private SampleWizardPage mainPage;

    /**
     * The two-argument init calls this and ignores the selection; performFinish later uses the
     * stored workbench to find the active window.
     */
    public void init(final IWorkbench aWorkbench) {
        workbench = aWorkbench;
        setWindowTitle(Messages.SampleWizard_title);
        setDefaultPageImageDescriptor(WorkbenchImages.getImageDescriptor(IWorkbenchGraphicConstants.IMG_WIZBAN_NEW_WIZ));
        setNeedsProgressMonitor(true);
    }

    @Override
    public void init(IWorkbench aWorkbench, IStructuredSelection selection) {
        init(aWorkbench);
    }
    
    @Override
    public void addPages() {
    	super.addPages();
        mainPage = new SampleWizardPage();
        addPage(mainPage);
    }

    @Override
    public boolean performFinish(){
    	File file = mainPage.getSelectedFile();
    	
    	// Without a selected file the wizard stays open; so it does, after an error dialog, when
    	// the editor fails to open.
    	if(file != null){
			// Using the absolute path keeps the file URI independent of the working directory.
			URI uri = URI.createFileURI(file.getAbsolutePath());
	        URIEditorInput input = new URIEditorInput(uri);

	        IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
	        IWorkbenchPage page = window.getActivePage();
	        try{	
	        	// The third argument activates the editor once it is open.
	        	page.openEditor(input, SCH_ID, true);
	        } catch (PartInitException e) {
	        	ErrorDialog.openError(getShell(), Messages.SampleWizard_title, null, e.getStatus());
	        	return false;
	        }
	        return true;
    	}
    	return false;
    }

}
