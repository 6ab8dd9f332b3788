/*
 * Keeps the one Application instance for static access and sets the analytics scenario. It also
 * creates the five storage folders from Config before any screen runs.
 */
package com.calvilor.sylario.app;

import android.app.Application;

import com.calvilor.sylario.api.Config;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 应用入口：统计和本地目录在启动时准备好
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other work, so getInstance() is non-null for anything started from here
        // on.
        instance = this;
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        for (String path : new String[]{Config.FAV_PATH, Config.SEND_PATH, Config.MAKE_PATH, Config.HEAD_PATH, Config.TEST_PATH}) {
            // mkdirs also creates the missing root folder, and its return value is ignored, so
            // folders that already exist are not an error.
            new File(path).mkdirs();
        }
    }
}
