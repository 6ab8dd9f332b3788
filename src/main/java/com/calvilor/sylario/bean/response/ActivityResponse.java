/*
 * Carries a list of ActivityInfo as the data of a response; the code and message stay in
 * BaseResponse.
 */
package com.calvilor.sylario.bean.response;

import com.calvilor.sylario.bean.common.ActivityInfo;

import java.util.List;

/**
 * 活动列表
 */
public class ActivityResponse extends BaseResponse {
    private List<ActivityInfo> data;

    public List<ActivityInfo> getData() {
        return data;
    }

    public void setData(List<ActivityInfo> data) {
        this.data = data;
    }
}
