package com.youzan.spiderman;

import com.youzan.spiderman.core.FilePath;
import com.youzan.spiderman.job.AutoCleanDirJob;
import com.youzan.spiderman.job.SpiderJobManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/** The web cache's cleaner: a directory over its limit has its oldest files moved aside. */
@RunWith(RobolectricTestRunner.class)
public class WebCacheCleanTest {

    @Test
    public void aDirOverItsLimitWithFilesOfEqualTimesIsCleaned() throws Throwable {
        SpiderJobManager.getInstance().init(RuntimeEnvironment.getApplication());
        File dir = new File(FilePath.getImgPath());
        dir.mkdirs();
        // 50 files stored at three moments, many sharing one time
        for (int i = 0; i < 50; i++) {
            File file = new File(dir, "res" + i);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
            file.setLastModified(1600000000000L + (i % 3) * 1000L);
        }
        AutoCleanDirJob.create(dir.getPath(), 0).onRun();
        assertEquals(0, dir.listFiles().length);
    }
}
