/*
 * Declares the callback contract an ad request goes through. The implementer supplies the current
 * config, judges whether a JSON response with its code is a valid ad list or result, turns a list
 * of T into a BatchResult, and receives filter words and loaded images. Native loads report back
 * through LoadListener and splash responses through SplashLoadListener; each listener gets either
 * its data or an error code with a message.
 */
package com.cybevo.fhj.core;

import android.graphics.Bitmap;

import com.cybevo.fhj.AdSlot;
import com.cybevo.fhj.FilterWord;
import com.cybevo.fhj.batch.BatchResult;

import java.util.List;

import org.json.JSONObject;

public interface AdRequestCallback<T> {
    com.cybevo.fhj.core.model.ConfigInfo getCurrentConfig();

    boolean isValidAdList(JSONObject json, int code);

    boolean isValidAdResult(JSONObject json, int code);

    BatchResult buildAd(List<T> list);

    void onFilterWords(com.cybevo.fhj.core.model.MaterialMeta materialMeta, List<FilterWord> words);

    void onAdImage(int adId, String type, String imageUrl, Bitmap bitmap);

    void loadAd(AdSlot adSlot, com.cybevo.fhj.core.model.NativeAdFactory nativeAdFactory, int adloadSeq, LoadListener loadListener);

    void loadSplashAd(String adId, String type, com.cybevo.fhj.core.splash.callback.SplashAdListener loadListener);

    void parseResponse(JSONObject response, SplashLoadListener loadListener);

    public interface LoadListener {
        void onSuccess(com.cybevo.fhj.core.model.NativeAdData nativeAdData);

        void onError(int code, String message);
    }

    public interface SplashLoadListener {
        void onSuccess(AdResponse.ResponseBean responseBean);

        void onError(int code, String msg);
    }
}
