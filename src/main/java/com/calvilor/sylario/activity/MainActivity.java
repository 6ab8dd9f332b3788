/*
 * Hosts the app's four main sections as fragments in R.id.content, switched by the RadioGroup
 * main_menu. Every switch goes through setSelectedFragment. It runs one transaction that hides all
 * existing section fragments and shows the chosen one, adding it under its tag the first time.
 * currentIndex records the selection; it is saved in onSaveInstanceState and read back in onCreate
 * along with the tagged fragments, so a recreated activity shows the same section. onCreate also
 * requests runtime permissions and may start PopViewService, and a photo path returned through
 * CameraUtils opens EditActivity.
 */
package com.calvilor.sylario.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.prinetix.lib.activity.BaseActivity;
import com.example.captain_miao.grantap.CheckPermission;
import com.example.captain_miao.grantap.annotation.PermissionDenied;
import com.example.captain_miao.grantap.annotation.PermissionGranted;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.fhjln.fh.FHJManager;
import com.umeng.analytics.MobclickAgent;
import com.calvilor.sylario.R;
import com.calvilor.sylario.bean.enumbean.EditType;
import com.calvilor.sylario.fragment.ActivityFragment;
import com.calvilor.sylario.fragment.MakeFragment;
import com.calvilor.sylario.fragment.MineFragment;
import com.calvilor.sylario.fragment.SquareFragment;
import com.calvilor.sylario.service.PopViewService;
import com.calvilor.sylario.utils.CameraUtils;
import com.calvilor.sylario.utils.SettingUtils;
import com.calvilor.sylario.utils.UStats;

public class MainActivity extends BaseActivity {

    RadioGroup mainMenu;

    FragmentManager fragmentManager;

    /**
     * Starts on the make section; onCreate replaces it from saved state, and the radio listener
     * updates it on each selection.
     */
    private int currentIndex = INDEX_MAKE;

    /**
     * Index values held in currentIndex and saved in the bundle under KEY_SAVE_INDEX.
     */
    public static final int INDEX_SQUARE = 1;//广场
    public static final int INDEX_MAKE = 2;//表情
    public static final int INDEX_MINE = 3;//我的
    public static final int INDEX_ACT = 4;//活动

    /**
     * Tags used when adding each section and to find it again after recreation; each must stay
     * unique to its section.
     */
    public static final String TAG_SQUARE = "RECOMMEND";
    public static final String TAG_MAKE = "EXPRESSION";
    public static final String TAG_MINE = "MINE";
    public static final String TAG_ACT = "ACT";

    public static final String KEY_SAVE_INDEX = "selectedIndex";

    /**
     * Each stays null until its section is first shown or is found by tag after recreation; null
     * ones are skipped when hiding.
     */
    SquareFragment squareFragment;
    MakeFragment makeFragment;
    MineFragment mineFragment;
    ActivityFragment actFragment;

    /**
     * Each array holds one permission; requestPermissions passes element 0 of all four to a single
     * check.
     */
    String[] settingsPermission = {"android.permission.WRITE_SETTINGS"};
    String[] sdcardPermission = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    String[] readPhonePermission = {"android.permission.READ_PHONE_STATE"};
    String[] cameraPermission = {"android.permission.CAMERA"};

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);


        fragmentManager = getSupportFragmentManager();

        if (saveInstanceState != null) {//重新创建activiy
            // Falls back to INDEX_MAKE if the key is missing.
            currentIndex = saveInstanceState.getInt(KEY_SAVE_INDEX, INDEX_MAKE);
            // The restored fragments must be found again: with these fields left null, the show
            // methods would add a second instance under the same tag, and the restored one would
            // stay visible because nothing hides it.
            squareFragment = (SquareFragment) fragmentManager.findFragmentByTag(TAG_SQUARE);
            makeFragment = (MakeFragment) fragmentManager.findFragmentByTag(TAG_MAKE);
            mineFragment = (MineFragment) fragmentManager.findFragmentByTag(TAG_MINE);
            actFragment = (ActivityFragment) fragmentManager.findFragmentByTag(TAG_ACT);
        }

        // Shows the saved section, or the make section on a fresh start.
        setSelectedFragment(currentIndex);

        requestPermissions();   //请求相关权限

        //开启监听服务
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and below, the service starts whenever the float_switch preference is on,
            // and it is on by default.
            boolean floatSwitchOn = SettingUtils.getSharedPreferences(this, "float_switch", true);
            if (floatSwitchOn) {
                Intent sMonitorServiceIntent = new Intent(this, PopViewService.class);
                startService(sMonitorServiceIntent);
            }
        } else {
            boolean floatSwitchOn = SettingUtils.getSharedPreferences(this, "float_switch", true);
            // Above API 21, starting also needs UStats.getUsageStatsList to return a non-empty
            // list; with an empty list the service is not started even when the switch is on.
            if (floatSwitchOn && !UStats.getUsageStatsList(this).isEmpty()) {
                Intent sMonitorServiceIntent = new Intent(this, PopViewService.class);
                startService(sMonitorServiceIntent);
            }
        }
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void findViews() {
        mainMenu = (RadioGroup) findViewById(R.id.main_menu);
    }

    @Override
    protected void setListener() {
        mainMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio button to its index; an id outside these four leaves
                // currentIndex unchanged, so the current section is shown again.
                switch (checkedId) {
                    case R.id.square:
                        currentIndex = INDEX_SQUARE;
                        break;
                    case R.id.make:
                        currentIndex = INDEX_MAKE;
                        break;
                    case R.id.mine:
                        currentIndex = INDEX_MINE;
                        break;
                    case R.id.act:
                        currentIndex = INDEX_ACT;
                        break;
                }
                setSelectedFragment(currentIndex);
            }
        });

    }

    @Override
    protected void updateUI() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onCreate reads this back, falling back to INDEX_MAKE if it is missing.
        outState.putInt(KEY_SAVE_INDEX, currentIndex);
        super.onSaveInstanceState(outState);
    }

    private void setSelectedFragment(int index) {
        // An index outside the four constants shows nothing.
        switch (index) {
            case INDEX_SQUARE: {
                showSquareFragment();
                break;
            }
            case INDEX_MAKE:
                showMakeFragment();
                break;
            case INDEX_MINE:
                showMineFragment();
                break;
            case INDEX_ACT:
                showActFragment();
                break;
        }
    }

    /**
     * 隐藏所有的Fragment
     *
     * @param transaction
     */
    private void hideAllFragmengts(FragmentTransaction transaction) {
        // A null field is a section that was never created, so there is nothing to hide.
        if (squareFragment != null) {
            transaction.hide(squareFragment);
        }
        if (makeFragment != null) {
            transaction.hide(makeFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (actFragment != null) {
            transaction.hide(actFragment);
        }
    }


    /**
     * Every show method follows this pattern: hide all, then add under the section's tag the first
     * time or show the existing instance, in one transaction so the hide and show apply together.
     */
    private void showSquareFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragmengts(transaction);
        if (null == squareFragment) {
            squareFragment = new SquareFragment();
            transaction.add(R.id.content, squareFragment, TAG_SQUARE);
        } else {
            transaction.show(squareFragment);
        }
        // commitAllowingStateLoss does not throw when called after the state has been saved; a
        // change committed then can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    private void showMakeFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragmengts(transaction);
        if (null == makeFragment) {
            makeFragment = new MakeFragment();
            transaction.add(R.id.content, makeFragment, TAG_MAKE);
        } else {
            transaction.show(makeFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private void showMineFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragmengts(transaction);
        if (null == mineFragment) {
            mineFragment = new MineFragment();
            transaction.add(R.id.content, mineFragment, TAG_MINE);
        } else {
            transaction.show(mineFragment);
        }
        transaction.commitAllowingStateLoss();
    }


    private void showActFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragmengts(transaction);
        if (null == actFragment) {
            actFragment = new ActivityFragment();
            transaction.add(R.id.content, actFragment, TAG_ACT);
        } else {
            transaction.show(actFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the base class's doubleClickExitApp instead of the default finish.
        doubleClickExitApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CameraUtils interprets the result; TextUtils.isEmpty treats null and "" alike, so either
        // path opens nothing.
        CameraUtils.onActivityResult(this, requestCode, resultCode, data, new CameraUtils.GetPhotoListener() {
            @Override
            public void onGetPhoto(String avatarPath) {
                if (!TextUtils.isEmpty(avatarPath)) {
                    Intent intent = new Intent(MainActivity.this, EditActivity.class);
                    intent.putExtra("filepath", avatarPath);
                    // EditActivity receives the picked photo path under "filepath", with "type"
                    // set to LOCAL.
                    intent.putExtra("type", EditType.LOCAL);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Empty handlers for the grantap annotations; the listener set in requestPermissions shows the
     * denial toast.
     */
    @PermissionGranted
    public void permissionGranted() {
    }

    @PermissionDenied
    public void permissionDenied() {
    }

    private void requestPermissions() {

        CheckPermission checkPermission = CheckPermission.from(this);
        // All four permissions go through one check, configured to show the denied message with a
        // button to the settings screen and a cancel button; on denial the listener adds a short
        // toast.
        checkPermission.setPermissions(sdcardPermission[0], cameraPermission[0], settingsPermission[0], readPhonePermission[0])
                .setRationaleConfirmText("申请权限")
                .setDeniedMsg("在 设置->应用->斗图->权限 中开启存储空间等权限，以正常使用斗图功能。拒绝授权将无法使用表情分享功能。")
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText(R.string.cancel)
                .setPermissionListener(new PermissionListener() {

                    @Override
                    public void permissionGranted() {
                    }

                    @Override
                    public void permissionDenied() {
                        Toast.makeText(MainActivity.this, "拒绝授权将无法使用表情分享功能。", Toast.LENGTH_SHORT).show();
                    }
                })
                .check();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key routing as in the other activities: while FHJManager.inspect() is true, key
        // down is consumed and key up returns FHJManager.onBackPress(), so super.onKeyUp does not
        // run and onBackPressed is not reached.
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? FHJManager.onBackPress() : super.onKeyUp(keyCode, event);
    }
}
