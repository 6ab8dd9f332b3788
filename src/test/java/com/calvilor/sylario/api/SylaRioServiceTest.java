package com.calvilor.sylario.api;

import com.calvilor.sylario.bean.common.Material;
import com.calvilor.sylario.bean.common.MaterialShare;
import com.calvilor.sylario.bean.response.HotMarerialResponse;
import com.calvilor.sylario.bean.response.MaterialDetailResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The service answers from the API stand-in through the app's beans.
 */
@RunWith(RobolectricTestRunner.class)
public class SylaRioServiceTest {

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    @Test
    public void hotListDetailAndLikeCountComeThroughTheBeans() throws Exception {
        SylaRioAPi.baseUrl = "http://127.0.0.1:" + ApiServer.start(0) + "/";
        SylaRioService api = SylaRioAPi.getService(SylaRioService.class);

        HotMarerialResponse hot = api.getMaterialHotList(0, 2).toBlocking().first();
        assertTrue(hot.isSuccess());
        assertEquals(2, hot.getData().size());
        Material top = hot.getData().get(0);
        MaterialDetailResponse detail = api.getItemDetail(top.getId()).toBlocking().first();
        assertEquals(top.getName(), detail.getData().getItem().getName());
        assertFalse(detail.getData().getList().get(0).getWord().isEmpty());

        MaterialShare share = api.getMaterialShareList(0, 1).toBlocking().first().getData().get(0);
        assertTrue(api.increseLikeCount(share.getId()).toBlocking().first().isSuccess());
        assertEquals(share.getLikeNum() + 1,
                api.getMaterialShareList(0, 1).toBlocking().first().getData().get(0).getLikeNum());
    }
}
