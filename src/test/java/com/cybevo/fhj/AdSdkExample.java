package com.cybevo.fhj;

import android.app.Application;

import com.cybevo.fhj.core.AdStateManager;
import com.cybevo.fhj.core.ContextHolder;
import com.cybevo.fhj.core.DeviceInfoManager;
import com.cybevo.fhj.core.SdkConfig;
import com.cybevo.fhj.core.SdkConstants;
import com.cybevo.fhj.core.model.MaterialMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example of the ad SDK part: sets up its context, then prints the signature, a version and the
 * ad state. Run: mvn -q test -Dtest=AdSdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // The context must be set before DeviceInfoManager is used; without one the signature
        // comes out empty.
        ContextHolder.setContext(app);
        SdkConfig.getInstance().setAppId("5001234");

        DeviceInfoManager device = DeviceInfoManager.getInstance(SdkConfig.getInstance().getAppId());
        System.out.println(SdkConstants.tag + " signature: " + device.getSignature());
        System.out.println(SdkConstants.tag + " version of fhj: " + device.getVersion("fhj"));
        // Quoted so an empty version, what any name but "fhj" gives, shows in the output.
        System.out.println(SdkConstants.tag + " version of unknown: '" + device.getVersion("unknown") + "'");

        AdStateManager state = AdStateManager.getInstance();
        state.setAdData(new MaterialMeta());
        state.setEnabled(false);
        System.out.println(SdkConstants.tag + " ad state: enabled=" + state.isEnabled()
                + " adData=" + (state.getAdData() != null));
        // Reset drops the ad data and sets enabled back to true.
        state.reset();
        System.out.println(SdkConstants.tag + " after reset: enabled=" + state.isEnabled()
                + " adData=" + (state.getAdData() != null));
    }
}
