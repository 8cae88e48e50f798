package com.vivo.unionsdk.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestVerifyTaskTest {

    @Test
    public void aMissingManifestAssetIsRecordedAndReported() throws Exception {
        // SdkStartup.initDynamicEnv runs the task on a worker thread when the self check is on
        ManifestVerifyTask task = new ManifestVerifyTask(RuntimeEnvironment.getApplication());
        try {
            task.doTask();
            fail("a failed check is reported");
        } catch (IllegalArgumentException reported) {
        }
        Field errors = ManifestVerifyTask.class.getDeclaredField("errors");
        errors.setAccessible(true);
        // the asset (its name is hidden) is not there: one error, and the check ends there
        assertEquals(1, ((List<?>) errors.get(task)).size());
    }
}
