/*
 * Process-wide registry of live BaseActivity instances, kept in a static stack behind a lazily
 * created singleton. BaseActivity adds itself on create and removes itself on destroy, while other
 * callers look up the newest entry or an entry by class, or finish groups of activities. The stack
 * exists only after the first addActivity, so methods other than currentActivity and onAppExit
 * need at least one prior add.
 */
package com.prinetix.lib.utils;

import com.prinetix.lib.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理
 *
 */
public class AppManager {

    /**
     * Static, so it is shared by all callers; newest entries sit at the end.
     */
    private static Stack<BaseActivity> activityStack; // Activity栈
    private static AppManager manager; // 单一实例

    private AppManager() {
    }

    /**
     * 获取单一实例
     *
     * @return
     */
    public static AppManager getInstance() {

        // Created on the first call and reused afterwards.
        if (manager == null) {
            manager = new AppManager();
        }
        return manager;
    }

    /**
     * 添加Activity到堆栈
     *
     * @param act BaseActivity
     */
    public void addActivity(final BaseActivity act) {
        if (activityStack == null) {
            activityStack = new Stack<BaseActivity>();
        }
        // Appends to the end, which makes lastElement the most recently added activity.
        activityStack.add(act);
    }

    /**
     * 结束指定的Activity
     *
     * @param act Activity
     */
    public void finishActivity(BaseActivity act) {
        // Null is ignored; the entry is removed from the stack before finish is called.
        if (act != null) {
            activityStack.remove(act);
            act.finish();
        }
    }

    /**
     * 查看是否有某个activty
     *
     * @param act BaseActivity
     * @return BaseActivity
     */
    public BaseActivity findActivity(BaseActivity act) {

        BaseActivity baseact = null;
        // Matching is by exact runtime class, so subclasses do not match. With entries [A1, B,
        // A2], asking with any A returns A1, the oldest; no match returns null.
        for (BaseActivity ac : activityStack) {
            // The first activity on the stack of the same class as act.
            if (ac.getClass().equals(act.getClass())) {
                baseact = ac;

                break;
            }
        }
        return baseact;
    }

    /**
     * 获取当前Activity(堆栈中最后一个压入的)
     *
     * @return BaseActivity
     */
    public BaseActivity currentActivity() {
        // Returns null both before any add and after the stack is emptied.
        return (activityStack != null && !activityStack.isEmpty()) ? activityStack
                .lastElement() : null;
    }

    /**
     * 结束当前Activity(堆栈中最后一个压入的)
     */
    public void finishCurrentActivity() {
        // Needs a non-empty stack; lastElement throws NoSuchElementException when empty.
        BaseActivity act = activityStack.lastElement();
        finishActivity(act);
    }

    /**
     * 结束指定类名的Activity
     *
     * @param cls Class
     */
    public void finishActivity(Class<?> cls) {
        // 遍历副本，因为finishActivity会从栈中移除
        for (BaseActivity act : new ArrayList<BaseActivity>(activityStack)) {
            // Exact class equality: instances of subclasses of cls are left running.
            if (act.getClass().equals(cls)) {
                finishActivity(act);
            }
        }
    }

    /**
     * 结束除指定类名外的Activity
     *
     * @param cls Class
     */
    public void finishOtherActivity(Class<?> cls) {
        // 遍历副本，因为finishActivity会从栈中移除
        for (BaseActivity act : new ArrayList<BaseActivity>(activityStack)) {
            // Keeps only instances whose class is exactly cls; subclasses of cls are finished.
            if (!act.getClass().equals(cls)) {
                finishActivity(act);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // Size is read once and entries are finished in place without removal, then the whole
        // stack is cleared in one step.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }

        activityStack.clear();
    }

    /**
     * 退出应用程序
     */

    public void onAppExit() {
        // Any exception from finishAllActivity, including when no activity was ever added and the
        // stack is null, is discarded.
        try {
            finishAllActivity();

        } catch (Exception e) {

        }
    }
}
