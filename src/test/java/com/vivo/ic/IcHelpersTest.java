package com.vivo.ic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.thread.ThreadManager;
import com.vivo.ic.jsonparser.JsonParserUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IcHelpersTest {
    @Test
    public void downloadStatusesAreClassifiedAsTheApkDownloaderReadsThem() {
        assertTrue(Downloads.Impl.isDownloading(190));
        assertTrue(Downloads.Impl.isDownloading(192));
        assertFalse(Downloads.Impl.isDownloading(193));
        assertTrue(Downloads.Impl.isStatusPause(193));
        assertTrue(Downloads.Impl.isStatusSuccess(200));
        assertFalse(Downloads.Impl.isStatusError(200));
        assertTrue(Downloads.Impl.isStatusError(495));
    }

    @Test
    public void jsonFieldsFallBackWhenMissing() throws Exception {
        JSONObject json = new JSONObject("{\"code\":7,\"msg\":\"ok\",\"scale\":1.5,\"data\":{},\"list\":[1]}");
        assertEquals(7, JsonParserUtil.getInt("code", json));
        assertEquals("ok", JsonParserUtil.getString("msg", json));
        assertEquals(1.5f, JsonParserUtil.getFloat("scale", json), 0f);
        assertEquals(1, JsonParserUtil.getJSONArray("list", json).length());
        assertEquals(0, JsonParserUtil.getObject("data", json).length());
        assertEquals(0, JsonParserUtil.getInt("absent", json));
        assertNull(JsonParserUtil.getString("absent", json));
        assertNull(JsonParserUtil.getObject("absent", null));
    }

    @Test
    public void postedWorkRunsOnTheNamedBackgroundThread() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        final AtomicReference<Thread> thread = new AtomicReference<>();
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                thread.set(Thread.currentThread());
                ran.countDown();
            }
        }, "probe");
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), thread.get());
    }
}
