/*
 * Declares a sink for text output: content is written under a template name or to a given file,
 * and finished marks the end.
 */
package com.dalrono.common.wizard;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.CoreException;

public interface IFileExporter {
	public void finished() throws IOException;
	public void write(String templateName, String content) throws IOException, CoreException;
	public void write(File file, String content) throws IOException, CoreException;
}
