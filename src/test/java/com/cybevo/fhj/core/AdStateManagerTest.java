package com.cybevo.fhj.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cybevo.fhj.TTFullScreenVideoAd;
import com.cybevo.fhj.TTRewardVideoAd;
import com.cybevo.fhj.core.model.MaterialMeta;
import com.cybevo.fhj.downloadnew.core.DownloadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdStateManagerTest {

    @Test
    public void keepsTheAdStateUntilReset() {
        // One shared instance: whatever is set here is seen by every later getInstance until
        // reset.
        AdStateManager state = AdStateManager.getInstance();
        MaterialMeta meta = new MaterialMeta();
        // Empty listeners suffice, since only their identity is checked with assertSame.
        TTRewardVideoAd.RewardAdInteractionListener reward = new TTRewardVideoAd.RewardAdInteractionListener() {
        };
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener full = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        };
        DownloadListener download = new DownloadListener() {
        };
        state.setAdData(meta);
        state.setRewardListener(reward);
        state.setFullScreenListener(full);
        state.setDownloadListener(download);
        state.setEnabled(false);
        state.setMuted(true);

        AdStateManager again = AdStateManager.getInstance();
        assertSame(state, again);
        assertSame(meta, again.getAdData());
        assertSame(reward, again.getRewardListener());
        assertSame(full, again.getFullScreenListener());
        assertSame(download, again.getDownloadListener());
        assertFalse(again.isEnabled());

        // Reset through the second reference must clear the first, proving both are the same
        // object.
        again.reset();
        assertNull(state.getAdData());
        assertNull(state.getRewardListener());
        assertNull(state.getFullScreenListener());
        assertNull(state.getDownloadListener());
        // After reset the manager is enabled again, not left disabled.
        assertTrue(state.isEnabled());
    }
}
