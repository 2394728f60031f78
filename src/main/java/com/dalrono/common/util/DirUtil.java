/*
 * Locates folders under the platform install location and turns paths into install-relative form
 * and back. LIB_PATH and INSTALL_PATH are computed once at class load from
 * Platform.getInstallLocation(). The two path helpers resolve and relativize against INSTALL_PATH,
 * so they use the location as it stood at that moment.
 */
package com.dalrono.common.util;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.URIUtil;

public class DirUtil {

	public static final String LIB_FOLDER = "model";
	public static final String SAMPLES_FOLDER = "samples";
	/**
	 * This is a relative, OS-specific path: "model/tools" on Unix and "model\tools" on Windows.
	 */
	public static final String LIB_TOOL_FOLDER = LIB_FOLDER + System.getProperty("file.separator") + "tools";
	public static String LIB_PATH = getLibPath();
	public static String INSTALL_PATH = getInstallPath();
	
	private static String getLibPath() {
		URL url = Platform.getInstallLocation().getURL();
		if(url != null){
			try {
				Path p = Paths.get(URIUtil.toURI(url));
				p = p.resolve(LIB_FOLDER);
				if(p == null) return null;
				return p.toAbsolutePath().toString();
			} catch (URISyntaxException e) {}
		}
		return null;
	}	
	
	public static Path getSamplesPath() {
		URL url = Platform.getInstallLocation().getURL();
		if(url != null){
			try {
				Path p = Paths.get(URIUtil.toURI(url));
				p = p.resolve(SAMPLES_FOLDER);
				return p;
			} catch (URISyntaxException e) {}
		}
		return null;
	}	
	
	private static String getInstallPath() {
		URL url = Platform.getInstallLocation().getURL();
		if(url != null){
			try {
				Path p = Paths.get(URIUtil.toURI(url));
				if(p == null) return null;
				return p.toAbsolutePath().toString();
			} catch (URISyntaxException e) {}
		}
		return null;
	}
	
	
	
	/**
	 * The argument must be absolute like INSTALL_PATH, because Path.relativize rejects a mix of
	 * absolute and relative paths. With install /opt/app, "/opt/app/model/a.sch" gives
	 * "model/a.sch" and "/opt/other" gives "../other".
	 */
	public static String getInstallRelativePath(String absPathString){
		Path installPath = Paths.get(INSTALL_PATH);
		Path path = Paths.get(absPathString);
		path = installPath.relativize(path);
		return path.toString();
	}
	
	/**
	 * An absolute argument comes back unchanged, since resolve returns an absolute other path as
	 * it is.
	 */
	public static String getInstallResolvedPath(String relPathString){
		Path installPath = Paths.get(INSTALL_PATH);
		Path path = installPath.resolve(relPathString);
		return path.toString();
	}
}
