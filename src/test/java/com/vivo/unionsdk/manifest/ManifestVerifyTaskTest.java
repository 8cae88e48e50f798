package com.vivo.unionsdk.manifest;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestVerifyTaskTest {

    @Test
    public void aMissingManifestAssetIsReported() {
        // SdkStartup.initDynamicEnv runs the task on a worker thread when the self check is on
        ManifestVerifyTask task = new ManifestVerifyTask(RuntimeEnvironment.getApplication());
        assertThrows(IllegalArgumentException.class, task::doTask);
    }
}
