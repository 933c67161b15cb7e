package com.youzan.hotpatch;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.youzan.hotpatch.util.PatchPreferences;

import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Hot patch: fetch the patch of this app version, download it, check its MD5, hand it to Tinker, report. */
@RunWith(RobolectricTestRunner.class)
public class HotpatchTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    /** The test JVM is the app's main process (Tinker reads it from the running processes, which the host has not). */
    @Before
    public void mainProcess() throws Exception {
        Field name = ShareTinkerInternals.class.getDeclaredField("processName");
        name.setAccessible(true);
        name.set(null, RuntimeEnvironment.getApplication().getPackageName());
    }

    private static boolean reported(String api) {
        for (String line : server.get().state().requests()) {
            if (line.contains(api)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void patchIsFetchedCheckedAndHandedToTinkerAndACorruptCopyIsFetchedAgain() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        HotpatchManager.init("test-app", "test-secret", app, "", MarsAppLike.get());
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "patch/1.9.0");
        dir.mkdirs();
        FileOutputStream corrupt = new FileOutputStream(new File(dir, "2"));
        corrupt.write("broken".getBytes("UTF-8"));
        corrupt.close();

        HotpatchManager.getInstance().fetchPatch(false);
        assertTrue(Idle.until(() -> PatchPreferences.getInstance().getDownloadedPatchId() == 31));
        assertEquals(2, PatchPreferences.getInstance().getDownloadedPatchVersion());
        assertEquals(SharePatchFileUtil.getMD5("tinker patch 31 for 1.9.0: fixes the cart badge".getBytes("UTF-8")),
                SharePatchFileUtil.getMD5(new File(dir, "2")));
        assertTrue(Idle.until(() -> reported("youzan.hotfix.patch/1.0.0/report")));
        // the start's patch init read the app's keys once the security library was installed
        assertTrue(ShadowLog.getLogsForTag("ZanSecurity").isEmpty());
    }

    @Test
    public void aPatchIdOfZeroTakesTheLoadedPatchBack() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        HotpatchManager.init("test-app", "test-secret", app, "rollback-device", MarsAppLike.get());
        PatchPreferences.getInstance().saveLoadedPatch(31, 2, "1.9.0");
        PatchPreferences.getInstance().saveMergedPatch(31, 2, "1.9.0");
        HotpatchManager.getInstance().fetchPatch(false);
        assertTrue(Idle.until(() -> PatchPreferences.getInstance().getMergedPatchId() == 0));
        assertEquals("1.9.0", PatchPreferences.getInstance().getMergedAppVersion());
    }
}
