/*
 * Wraps a list of ActivityResultInfo as the data of a response whose code and message are handled
 * by BaseResponse.
 */
package com.calvilor.sylario.bean.response;

import com.calvilor.sylario.bean.common.ActivityResultInfo;

import java.util.List;

/**
 * 活动测试结果，调用方只用第一条
 */
public class ActivityTestResultResponse extends BaseResponse {
    private List<ActivityResultInfo> data;

    public List<ActivityResultInfo> getData() {
        return data;
    }

    public void setData(List<ActivityResultInfo> data) {
        this.data = data;
    }
}
