package com.cybevo.fhj.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.belvivio.fh.client.SdkClient;
import com.cybevo.fhj.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);
        // Every test starts with no app id and no Android id.
        SdkConfig.getInstance().setAppId(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        fresh();
    }

    /** Drops the process-wide instance, as a new process would. */
    private static void fresh() throws Exception {
        // Depends on the private static field being named instance; renaming it breaks every test
        // here.
        Field f = DeviceInfoManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void signatureIsTheClientsElseTheDevicesElseEmpty() throws Exception {
        // No context: the device step throws and the signature is empty.
        ContextHolder.setContext(null);
        assertEquals("", DeviceInfoManager.getInstance(null).getSignature());
        // The instance built without a context is dropped so the next one is built with it.
        fresh();
        ContextHolder.setContext(app);
        DeviceInfoManager manager = DeviceInfoManager.getInstance(null);
        // No app id and no Android id: empty.
        assertEquals("", manager.getSignature());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The device signature is 32 colon-separated parts, compared in upper case.
        String device = DeviceUtils.getDeviceSign(app).toUpperCase();
        assertEquals(32, device.split(":").length);
        assertEquals(device, manager.getSignature());

        // Once an app id is set, a different, client-derived signature replaces the device one,
        // also 32 parts and upper case.
        manager.setAppId("app-1");
        String client = manager.getSignature();
        assertNotEquals(device, client);
        assertEquals(32, client.split(":").length);
        assertEquals(client.toUpperCase(), client);
    }

    @Test
    public void versionForKnownSdkNameOnly() {
        DeviceInfoManager manager = DeviceInfoManager.getInstance("app-1");
        assertEquals(SdkClient.VERSION, manager.getVersion("fhj"));
        assertEquals("", manager.getVersion("unknown"));
        assertEquals("", manager.getVersion(""));
        assertEquals("", manager.getVersion(null));
    }

    @Test
    public void reportsOnceWithTheConfiguredAppId() {
        // The report carries the configured app id, not the one passed to getInstance.
        SdkConfig.getInstance().setAppId("cfg-7");
        ShadowLog.clear();
        DeviceInfoManager manager = DeviceInfoManager.getInstance("app-1");
        manager.reportOnce("p1");
        // A second call logs nothing: only the first pid is reported.
        manager.reportOnce("p2");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(SdkClient.TAG);
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("pid=p1"));
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("app_id=cfg-7"));
    }

    @Test
    public void takesAnAppIdOnlyWhenItHasNone() throws Exception {
        // Reference signature for a manager that started with "second".
        String second = DeviceInfoManager.getInstance("second").getSignature();
        fresh();
        DeviceInfoManager manager = DeviceInfoManager.getInstance("first");
        // getInstance ignores the id once an instance exists and returns that instance.
        assertSame(manager, DeviceInfoManager.getInstance("second"));
        String first = manager.getSignature();
        // setAppId is ignored once an id is held, so the signature stays.
        manager.setAppId("second");
        assertEquals(first, manager.getSignature());
        assertNotEquals(second, first);

        fresh();
        // An empty id counts as none: the later "second" is taken and gives the reference
        // signature.
        manager = DeviceInfoManager.getInstance("");
        manager.setAppId("");
        assertEquals("", manager.getSignature());
        manager.setAppId("second");
        assertEquals(second, manager.getSignature());
    }
}
