/*
 * Full-screen splash that shows one of two kinds of ad, chosen by the "type" intent extra, and
 * then opens MainActivity. For AD_TYPE_GDT it hands the container to a SplashAD and reacts through
 * the SplashADListener callbacks, with canJump and the pause and resume hooks deciding when to
 * leave. For AD_TYPE_SELF it loads the picture from the given file path and runs a five-second
 * countdown. The timer ending, a tap on the countdown or a tap on the picture each open
 * MainActivity and finish; the picture tap also opens the ad's app, download or web page.
 */
package com.calvilor.sylario.advertise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fhjln.fh.FHJManager;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.MainActivity;
import com.calvilor.sylario.activity.WebViewActivity;
import com.calvilor.sylario.service.UpdateService;
import com.calvilor.sylario.utils.ApkUtils;
import com.calvilor.sylario.utils.BitmapUtils;

import java.util.Locale;

public class FullScreenAdvertiseActivity extends AppCompatActivity implements SplashADListener {

    private ViewGroup container;
    private SplashAD splashAD;
    /**
     * 自有广告图片，type 为 1 时显示
     */
    private ImageView myAdvertise;
    private TextView countTime;
    /**
     * Created only in the self-served branch and null for AD_TYPE_GDT, which the click handlers'
     * null checks and onDestroy take into account.
     */
    CountDownTimer timer;

    /**
     * Becomes true once the activity has resumed in the foreground; next() leaves only when it is
     * already true.
     */
    public boolean canJump = false;
    /**
     * Kept so that onPause and onResume apply the canJump handling only to the SplashAD path.
     */
    private int type = Constants.AD_TYPE_GDT;
    String appName = "";
    String packageName = "";
    String adUrl = ""; boolean isApk = false;
    boolean isWebpage=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise);
        container = (ViewGroup) this.findViewById(R.id.splash_container);
        myAdvertise = (ImageView) this.findViewById(R.id.myadvertise);
        countTime = (TextView) this.findViewById(R.id.time);
        type = getIntent().getIntExtra("type", Constants.AD_TYPE_GDT);
        if (getIntent().getIntExtra("type", Constants.AD_TYPE_GDT) == Constants.AD_TYPE_GDT) {
            // Constructing the SplashAD with this activity as its listener starts the ad; its
            // callbacks below drive navigation.
            splashAD = new SplashAD(this, container, Constants.getAppid(getPackageName()), Constants.getSplashId(getPackageName()), this);
            myAdvertise.setVisibility(View.GONE);
            countTime.setVisibility(View.GONE);

        } else {
            myAdvertise.setVisibility(View.VISIBLE);
            countTime.setVisibility(View.VISIBLE);
            appName = getIntent().getStringExtra("appName");
            packageName = getIntent().getStringExtra("packageName");
            isApk = getIntent().getBooleanExtra("isApk", false);
            isWebpage = getIntent().getBooleanExtra("isWebpage",false);
            adUrl = getIntent().getStringExtra("url");
            // The image is a local file path, and DiskCacheStrategy.NONE keeps Glide from storing
            // another copy; override sizes the load to the screen before centerCrop.
            Glide.with(this).load(getIntent().getStringExtra("imgUrl")).override(BitmapUtils.getScreenSize()[0], BitmapUtils.getScreenSize()[1]).dontAnimate().centerCrop().
                    diskCacheStrategy(DiskCacheStrategy.NONE).into(myAdvertise);
            timer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so with 4999 ms left the label shows 4.
                    String result = String.format(Locale.US, "%d | 秒跳过", millisUntilFinished / 1000);
                    countTime.setText(result);
                }

                @Override
                public void onFinish() {
                    startActivity(new Intent(FullScreenAdvertiseActivity.this, MainActivity.class));
                    FullScreenAdvertiseActivity.this.finish();
                }
            }.start();
            countTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timer != null) {
                        timer.cancel();
                        startActivity(new Intent(FullScreenAdvertiseActivity.this, MainActivity.class));
                        FullScreenAdvertiseActivity.this.finish();
                    }

                }
            });
            myAdvertise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timer != null) {
                        timer.cancel();
                        startActivity(new Intent(FullScreenAdvertiseActivity.this, MainActivity.class));
                        // MainActivity is started before the ad target, so a web page opens above
                        // it and closing the page returns to MainActivity.
                        if (isApk) {
                            launchOrDownload(FullScreenAdvertiseActivity.this, packageName, "是否下载 " + appName, adUrl, appName);
                        } else if (isWebpage) {
                            startWebView(FullScreenAdvertiseActivity.this, appName, adUrl);
                        }
                        FullScreenAdvertiseActivity.this.finish();
                    }

                }
            });
        }

    }


    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        next();
    }

    @Override
    public void onNoAD(int errorCode) {
        Log.i("AD_DEMO", "LoadSplashADFail, eCode=" + errorCode);
        // With no ad to show, the splash goes straight to MainActivity without waiting for
        // canJump.
        startActivity(new Intent(FullScreenAdvertiseActivity.this, MainActivity.class));
        FullScreenAdvertiseActivity.this.finish();
    }

    /**
     * 设置一个变量来控制当前开屏页面是否可以跳转，从广告落地页返回以后，才跳转到App主页。
     */
    private void next() {
        // If the ad is dismissed while a landing page has the activity paused, this call only sets
        // canJump; the following onResume sees it and calls next() again to leave.
        if (canJump) {
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (type == Constants.AD_TYPE_GDT) {
            // Leaving for a landing page clears the flag, so a dismissal during that time does not
            // jump away in the background.
            canJump = false;
        }
        Log.i("AD_DEMO", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (type == Constants.AD_TYPE_GDT) {
            // This is true only if onADDismissed ran while the activity was paused; on the first
            // resume it is false, so the flag is just set.
            if (canJump) {
                next();
            }
            canJump = true;
        }
        Log.i("AD_DEMO", "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Prevents onFinish from starting MainActivity after the activity has been destroyed.
            timer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When FHJManager.inspect() holds, Back down is consumed here and handled on key up
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect()) {
            return true;
        }
        // Back and Home are consumed so the keys cannot leave the splash before it finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect()) {
            return FHJManager.onBackPress();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void launchOrDownload(Context context, String packageName, String msg, String url, String appname) {
        // An installed package is launched; otherwise UpdateService is started with the url and
        // app name.
        if (ApkUtils.checkApkExist(context, packageName)) {
            ApkUtils.launchApk(context, packageName);
        } else {
            Intent i = new Intent(context.getApplicationContext(), UpdateService.class);
            i.putExtra("url", url);
            i.putExtra("appName", appname);
            context.startService(i);
        }
    }

    private void startWebView(Context context, String title, String url) {

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
