/*
 * Runs the "mine" settings screen, a column of SettingsView rows whose clicks open the user's own
 * lists, in-app web pages, feedback, dialogs and app-market pages, or toggle a floating-window
 * service. Field binding and click routing come from MineFragment$$ViewBinder, while this class
 * fills BaseFragment's hooks. The cache size text is refreshed on every resume and on CLEAN_CACHE
 * events received over EventBus while the view exists. The float switch state is kept in shared
 * preferences under "float_switch". A click that first needs usage-stats access sets
 * goAccessSettings and leaves, and the next onResume completes the toggle if access was granted.
 */
package com.calvilor.sylario.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.prinetix.lib.fragment.BaseFragment;
import com.prinetix.lib.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.MineActivity;
import com.calvilor.sylario.activity.SuggestActivity;
import com.calvilor.sylario.activity.WebViewActivity;
import com.calvilor.sylario.advertise.AdvertiseManager;
import com.calvilor.sylario.event.Event;
import com.calvilor.sylario.event.EventType;
import com.calvilor.sylario.service.PopViewService;
import com.calvilor.sylario.utils.ImageLoader;
import com.calvilor.sylario.utils.MetaDataUtils;
import com.calvilor.sylario.utils.SettingUtils;
import com.calvilor.sylario.utils.StatUtils;
import com.calvilor.sylario.utils.UStats;
import com.calvilor.sylario.widget.AppShareDialog;
import com.calvilor.sylario.widget.CleanCacheDialog;
import com.calvilor.sylario.widget.SettingsView;

import de.greenrobot.event.EventBus;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {


    /**
     * These fields are set by the binder and nulled on unbind, so they are valid only while the
     * view exists; they are package-private so the binder can assign them.
     */
    @Bind(R.id.sendByMe)
    SettingsView sendByMe;
    @Bind(R.id.makeByMe)
    SettingsView makeByMe;
    @Bind(R.id.likeByMe)
    SettingsView likeByMe;
    @Bind(R.id.floatSwitch)
    SettingsView floatSwitch;
    @Bind(R.id.gameCenter)
    SettingsView gameCenter;
    @Bind(R.id.help)
    SettingsView help;
    @Bind(R.id.qqGroup)
    SettingsView qqGroup;
    @Bind(R.id.feedback)
    SettingsView feedback;
    @Bind(R.id.law)
    SettingsView law;
    @Bind(R.id.jiefu)
    SettingsView jiefu;
    @Bind(R.id.biaoqing)
    SettingsView biaoqing;
    @Bind(R.id.cleanCache)
    SettingsView cleanCache;
    @Bind(R.id.inviteFriends)
    SettingsView inviteFriends;

    /**
     * Set only by the floatSwitch click just before leaving for the access screen, and cleared at
     * the start of the next onResume, so the pending toggle runs at most once.
     */
    private  boolean goAccessSettings=false;//标识是否是从授权的灰色界面返回
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void findViews(View view) {

    }

    @Override
    protected void setListenter() {

    }

    @Override
    protected void initViews() {
        // A counter read with default 0 when it was never written, and compared with the ad-show
        // threshold below.
        int showTimes = SettingUtils.getSharedPreferences(getActivity(), "show_ad", 0);
        String channel = MetaDataUtils.getAppMetaData(getActivity(),"UMENG_CHANNEL");
        // Only for this one channel value are the two rows gated on the counter; a null channel or
        // any other value shows them. Example: with a threshold of 3, a count of 2 hides both rows
        // and a count of 3 shows them.
        if (channel!=null&&channel.equalsIgnoreCase("DT_vivo")){
            if (showTimes>=AdvertiseManager.getAdShowCondition(getActivity().getApplicationContext())){
                jiefu.setVisibility(View.VISIBLE);
                biaoqing.setVisibility(View.VISIBLE);
            }else {
                jiefu.setVisibility(View.GONE);
                biaoqing.setVisibility(View.GONE);
            }
        }else {
            jiefu.setVisibility(View.VISIBLE);
            biaoqing.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void getData() {


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with each view and unregistered in onDestroyView, since the events update
        // the view's cache size.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(Event event) {
        // Only CLEAN_CACHE events refresh the cache size text; all other types and null are
        // ignored.
        if (event != null && event.getType() == EventType.CLEAN_CACHE) {

            // The row's description view is passed in rather than a return value being used, so
            // any display update happens inside ImageLoader; cleanCache must still be bound here.
            ImageLoader.getCacheSize(getActivity(), cleanCache.getSettingDes());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same simple class name, so the analytics page
        // span covers the time the screen is visible.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Recomputed on every resume, so a size that changed while this screen was hidden is shown
        // again.
        ImageLoader.getCacheSize(getActivity(), cleanCache.getSettingDes());

        // The flag is cleared before any early return below, so a denied or abandoned access
        // request is dropped instead of being retried on every later resume.
        if (goAccessSettings) {//从授权界面返回，打开浮框
            goAccessSettings=false;
            // At API 21 and below this returns without toggling; the click handler sets the flag
            // only above API 21, so this path is not reached from there.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {//大于5.0才判断是否有权限
                // An empty list means access is still missing, so the user came back without
                // granting it and the switch is left unchanged.
                if (UStats.getUsageStatsList(getActivity()).isEmpty()) {//当前有没有权限
                    return;
                }
            } else {
                return;
            }
            // The default here is false, unlike true in the click handler. An unset key on return
            // is treated as off: isOpen is false, true is stored, the dakai icon is shown and the
            // service is started.
            boolean isOpen = SettingUtils.getSharedPreferences(getActivity(), "float_switch", false);
            if (!isOpen) {//关闭
                SettingUtils.setEditor(getActivity(), "float_switch", true);
                floatSwitch.getSettingDes().setCompoundDrawablesWithIntrinsicBounds(R.drawable.dakai, 0, 0, 0);
                //开启服务
                Intent sMonitorServiceIntent = new Intent(getActivity(),
                        PopViewService.class);
                getContext().startService(sMonitorServiceIntent);
            }else {//打开
                SettingUtils.setEditor(getActivity(), "float_switch", false);
                floatSwitch.getSettingDes().setCompoundDrawablesWithIntrinsicBounds(R.drawable.guanbi, 0, 0, 0);
                //关闭服务
                Intent sMonitorServiceIntent = new Intent(getActivity(),
                        PopViewService.class);
                getContext().stopService(sMonitorServiceIntent);
            }
        }
        else {//不是从授权界面返回
            // An unset switch reads as on, as in the click handler and MainActivity, except above
            // API 21 without usage-stats access, where MainActivity does not start the service.
            boolean isOpen = SettingUtils.getSharedPreferences(getActivity(), "float_switch",  Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP?!UStats.getUsageStatsList(getActivity()).isEmpty():true);
            // Only the icon changes here; the service is neither started nor stopped, so the icon
            // shows the stored or defaulted value.
            if (isOpen) {
                floatSwitch.getSettingDes().setCompoundDrawablesWithIntrinsicBounds(R.drawable.dakai, 0, 0, 0);
            }else {
                floatSwitch.getSettingDes().setCompoundDrawablesWithIntrinsicBounds(R.drawable.guanbi, 0, 0, 0);
            }
        }
    }

    @OnClick({R.id.sendByMe, R.id.makeByMe, R.id.likeByMe, R.id.floatSwitch, R.id.gameCenter,
            R.id.help, R.id.qqGroup, R.id.feedback, R.id.law,R.id.jiefu,R.id.biaoqing,R.id.cleanCache,R.id.inviteFriends})
    public void onClick(View view) {
        // Every id listed in @OnClick arrives here through the binder; an id with no matching case
        // does nothing.
        switch (view.getId()) {
            case R.id.sendByMe:
                Intent sendbyme = new Intent(getActivity(), MineActivity.class);
                Bundle bsend = new Bundle();
                // The three list rows build the same intent and differ only in the constant stored
                // under "type".
                bsend.putInt("type", MineActivity.UserFragment.TYPE_SEND);
                sendbyme.putExtras(bsend);
                startActivity(sendbyme);
                break;
            case R.id.makeByMe:
                Intent makebyme = new Intent(getActivity(), MineActivity.class);
                Bundle bmake = new Bundle();
                bmake.putInt("type", MineActivity.UserFragment.TYPE_MAKE);
                makebyme.putExtras(bmake);
                startActivity(makebyme);
                break;
            case R.id.likeByMe:
                Intent likebyme = new Intent(getActivity(), MineActivity.class);
                Bundle blike = new Bundle();
                blike.putInt("type", MineActivity.UserFragment.TYPE_FAV);
                likebyme.putExtras(blike);
                startActivity(likebyme);
                break;
            case R.id.floatSwitch:
                // Above API 21 the toggle needs usage-stats access. Without it the click records
                // the flag, calls UStats.check and returns, and onResume finishes the toggle once
                // access exists.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {//大于5.0才判断是否有权限
                    if (UStats.getUsageStatsList(getActivity()).isEmpty()) {
                        //保存以便回来时运行
                        goAccessSettings=true;
                        UStats.check(getActivity());
                        return;
                    }
                }
                // The default true matches what onResume shows for an unset key when access
                // exists. So on a fresh install the first click stores false, shows guanbi and
                // stops the service.
                boolean isOpen = SettingUtils.getSharedPreferences(getActivity(), "float_switch", true);
                if (isOpen) {
                    SettingUtils.setEditor(getActivity(), "float_switch", false);
                    floatSwitch.getSettingDes().setCompoundDrawablesWithIntrinsicBounds(R.drawable.guanbi, 0, 0, 0);
                    //关闭服务
                    Intent sMonitorServiceIntent = new Intent(getActivity(),
                            PopViewService.class);
                    getContext().stopService(sMonitorServiceIntent);
                } else {
                    SettingUtils.setEditor(getActivity(), "float_switch", true);
                    floatSwitch.getSettingDes().setCompoundDrawablesWithIntrinsicBounds(R.drawable.dakai, 0, 0, 0);

                    //开启服务
                    Intent sMonitorServiceIntent = new Intent(getActivity(),
                            PopViewService.class);
                    getContext().startService(sMonitorServiceIntent);
                }
                break;
            case R.id.gameCenter:
                StatUtils.onEvent(getActivity(), "CLICK_GAME");
                String url = "http://game.11h5.com/?chid=134&istrial=1";
                // WebViewActivity takes the page address under "url" and its screen title under
                // "title"; the help, qqGroup and law cases use the same two extras with other
                // addresses.
                Intent gameIntent = new Intent(getActivity(), WebViewActivity.class);
                gameIntent.putExtra("title", getString(R.string.gameCenter));
                gameIntent.putExtra("url", url);
                startActivity(gameIntent);

                break;
            case R.id.help:
                String helpUrl="http://pages.example/views/dt/help/index.html";
                Intent helpIntent = new Intent(getActivity(), WebViewActivity.class);
                helpIntent.putExtra("title", getString(R.string.usageHelp));
                helpIntent.putExtra("url", helpUrl);
                startActivity(helpIntent);
                break;
            case R.id.qqGroup:
                String qqUrl="http://pages.example/views/dt/qq.html";
                Intent qqIntent = new Intent(getActivity(), WebViewActivity.class);
                qqIntent.putExtra("title", getString(R.string.qqGroup));
                qqIntent.putExtra("url", qqUrl);
                startActivity(qqIntent);
                break;
            case R.id.feedback:
                Intent suggestIntent = new Intent(getActivity(), SuggestActivity.class);
                startActivity(suggestIntent);
                break;
            case R.id.law:
                String lawUrl="http://pages.example/views/dt/law.html";
                Intent lawIntent = new Intent(getActivity(), WebViewActivity.class);
                lawIntent.putExtra("title", getString(R.string.law));
                lawIntent.putExtra("url", lawUrl);
                startActivity(lawIntent);

                break;
            case R.id.cleanCache:
                // The dialog is only shown here; the size row is refreshed when a CLEAN_CACHE
                // event reaches onEventMainThread, not by this call.
                new CleanCacheDialog(getActivity()).show();
                break;
            case R.id.inviteFriends:
                new AppShareDialog(getActivity()).show();
                break;
            case R.id.jiefu:
                // startActivity throws when no installed app handles a market: URI. The catch
                // turns that into a toast asking the user to install an app market, instead of a
                // crash.
                try {
                    Uri uri = Uri.parse("market://details?id=com.gif.baoxiao");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The market page opens in its own task rather than on top of this app's back
                    // stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showShortToast(getActivity(),"请先安装应用市场再下载");
                }
                break;
            case R.id.biaoqing:
                try {
                    // Same flow as the jiefu case, with only the package id in the URI changed.
                    Uri uri = Uri.parse("market://details?id=com.prinetix.www");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showShortToast(getActivity(),"请先安装应用市场再下载");
                }
                break;


        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page span begun in onResume; the two calls must stay paired and use
        // the same name.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
