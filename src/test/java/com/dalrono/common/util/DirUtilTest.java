/*
 * Checks that DirUtil's paths derive from the test install area, space included.
 */
package com.dalrono.common.util;

import static org.junit.Assert.assertEquals;

import com.dalrono.common.TestWorkbench;

import java.nio.file.Paths;

import org.junit.Test;

public class DirUtilTest {

    @Test
    public void pathsFollowTheInstallLocation() throws Exception {
        TestWorkbench.start();
        String install = TestWorkbench.INSTALL.toString();
        assertEquals(install, DirUtil.INSTALL_PATH);
        assertEquals(Paths.get(install, "model").toString(), DirUtil.LIB_PATH);
        assertEquals(TestWorkbench.INSTALL.resolve("samples"), DirUtil.getSamplesPath());
        // Paths under the install area come back relative, built with the platform separator.
        assertEquals(Paths.get("model", "a.sch").toString(), DirUtil.getInstallRelativePath(install + "/model/a.sch"));
        assertEquals(install + "/model/a.sch", DirUtil.getInstallResolvedPath("model/a.sch"));
        // An absolute path outside the install area is returned unchanged, while a relative one is
        // joined to the install area with '/'.
        assertEquals("/elsewhere/a.sch", DirUtil.getInstallResolvedPath("/elsewhere/a.sch"));
    }
}
