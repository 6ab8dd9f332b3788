/*
 * Plain holder that groups three separate responses (hot tags, shared materials and an advertise)
 * so they can be handled as one value. Unlike the other responses here, it does not extend
 * BaseResponse and has no Parcel support.
 */
package com.calvilor.sylario.bean.response;

public class SquareResponse {
    /**
     * The fields are package-private, so code in this package can read them without the getters.
     */
    HotTagListResponse hotTagListResponse;
    ShareMaterialResponse shareMaterialResponse;
    AdvertiseResponse advertiseResponse;

    /**
     * Takes all three parts at once; any of them may be null, since nothing here checks them.
     */
    public SquareResponse(HotTagListResponse hotTagListResponse, ShareMaterialResponse shareMaterialResponse, AdvertiseResponse advertiseResponse) {
        this.hotTagListResponse = hotTagListResponse;
        this.shareMaterialResponse = shareMaterialResponse;
        this.advertiseResponse = advertiseResponse;
    }

    public AdvertiseResponse getAdvertiseResponse() {
        return advertiseResponse;
    }

    public void setAdvertiseResponse(AdvertiseResponse advertiseResponse) {
        this.advertiseResponse = advertiseResponse;
    }

    public HotTagListResponse getHotTagListResponse() {
        return hotTagListResponse;
    }

    public void setHotTagListResponse(HotTagListResponse hotTagListResponse) {
        this.hotTagListResponse = hotTagListResponse;
    }

    public ShareMaterialResponse getShareMaterialResponse() {
        return shareMaterialResponse;
    }

    public void setShareMaterialResponse(ShareMaterialResponse shareMaterialResponse) {
        this.shareMaterialResponse = shareMaterialResponse;
    }
}
