package com.dalrono.common;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Starts Equinox in the test JVM with the bundles on the test class path, the stand-ins bundle
 * and the wrapped Batik bundle, then runs the IDE workbench application on a thread of its own,
 * as run.sh does. Tests and bundles share one class space, so lazy activation never fires and
 * every bundle is started here; as a FrameworkUtilHelper it maps a class to the bundle that was
 * installed from the class path entry it came from.
 */
public final class TestWorkbench implements FrameworkUtilHelper {
    /** Named with a space, as install folders often are; the launcher passes such a path unencoded. */
    public static final Path INSTALL = Paths.get("target/runtime/install area").toAbsolutePath();
    private static final Map<Path, Bundle> BUNDLES = new HashMap<>();

    public static synchronized IWorkbench start() throws Exception {
        if (BUNDLES.isEmpty()) {
            Path runtime = INSTALL.getParent();
            if (Files.exists(runtime)) {
                try (Stream<Path> files = Files.walk(runtime)) {
                    files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
            Files.createDirectories(INSTALL.resolve("samples"));
            List<String> bundles = new ArrayList<>();
            String classPath = System.getProperty("java.class.path") + File.pathSeparator + "target/stubs" + File.pathSeparator + "target/batik";
            for (String entry : classPath.split(File.pathSeparator)) {
                if (!entry.isEmpty() && !entry.contains("org.eclipse.osgi-") && isBundle(new File(entry))) {
                    bundles.add("reference:file:" + new File(entry).getAbsolutePath());
                }
            }
            Map<String, String> properties = new HashMap<>();
            properties.put("osgi.install.area", INSTALL.toString());
            properties.put("osgi.configuration.area", runtime.resolve("configuration").toUri().toString());
            properties.put("osgi.instance.area", runtime.resolve("workspace").toUri().toString());
            properties.put("org.osgi.framework.bootdelegation", "*");
            properties.put("osgi.parentClassloader", "app");
            properties.put("osgi.bundles", String.join(",", bundles));
            properties.put("eclipse.application", "org.eclipse.ui.ide.workbench");
            properties.put("eclipse.consoleLog", "true");
            EclipseStarter.setInitialProperties(properties);
            BundleContext context = EclipseStarter.startup(new String[0], null);
            context.getBundle().adapt(FrameworkWiring.class).resolveBundles(null);
            for (Bundle bundle : context.getBundles()) {
                if (bundle.getState() == Bundle.INSTALLED) {
                    throw new IllegalStateException(bundle + " does not resolve");
                }
                // locations read "initial@reference:file:" and the path relative to the install area
                String location = bundle.getLocation();
                BUNDLES.put(INSTALL.resolve(location.substring(location.indexOf(':') + 1).replaceFirst("^file:", "")).normalize(), bundle);
            }
            // a bundle that needs the running application (org.eclipse.help) starts after it
            List<Bundle> later = new ArrayList<>();
            for (Bundle bundle : context.getBundles()) {
                try {
                    if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
                        bundle.start(Bundle.START_TRANSIENT);
                    }
                } catch (BundleException e) {
                    later.add(bundle);
                }
            }
            Thread application = new Thread(() -> {
                try {
                    EclipseStarter.run(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, "workbench");
            application.setDaemon(true);
            application.start();
            for (int i = 0; i < 1200 && !(PlatformUI.isWorkbenchRunning() && ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)); i++) {
                Thread.sleep(100);
            }
            for (Bundle bundle : later) {
                bundle.start(Bundle.START_TRANSIENT);
            }
        }
        return PlatformUI.getWorkbench();
    }

    private static boolean isBundle(File entry) throws Exception {
        if (entry.isDirectory()) {
            return new File(entry, "META-INF/MANIFEST.MF").isFile();
        }
        try (JarFile jar = new JarFile(entry)) {
            return jar.getManifest() != null && jar.getManifest().getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME) != null;
        }
    }

    @Override
    public Optional<Bundle> getBundle(Class<?> type) {
        try {
            return Optional.ofNullable(BUNDLES.get(Paths.get(type.getProtectionDomain().getCodeSource().getLocation().toURI())));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Runs the task on the workbench's UI thread and hands back its result or its failure.
     */
    public static <T> T ui(Callable<T> task) throws Exception {
        Object[] outcome = new Object[2];
        PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
            try {
                outcome[0] = task.call();
            } catch (Throwable e) {
                outcome[1] = e;
            }
        });
        if (outcome[1] instanceof Exception) {
            throw (Exception) outcome[1];
        } else if (outcome[1] != null) {
            throw (Error) outcome[1];
        }
        @SuppressWarnings("unchecked")
        T result = (T) outcome[0];
        return result;
    }

    /**
     * The controls of the given type under root, in tree order.
     */
    public static <T extends Control> List<T> find(Control root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Composite) {
            for (Control child : ((Composite) root).getChildren()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }
}
