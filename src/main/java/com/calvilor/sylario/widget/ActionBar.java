/*
 * Builds a three-slot title bar (left, title and right TextViews) from view_actionbar, with text
 * and icons set from XML attributes at construction and from chainable setters afterwards. Every
 * constructor calls init, which inflates the layout into this view, routes each slot's clicks to
 * onClick and applies the styled attributes. onClick maps the clicked slot to the matching
 * OnActionClickListener method. The listener is optional and can be set or replaced at any time.
 */
package com.calvilor.sylario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilor.sylario.R;

public class ActionBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Slot views found in the inflated layout; init fills them, and every constructor calls init
     * before anything else can use them.
     */
    TextView leftView, rightView, title;
    /**
     * Null until setOnActionClickListener is called; onClick drops clicks made before that.
     */
    OnActionClickListener onActionClickListener;

    public ActionBar(Context context) {
        super(context);
        init(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's children to this bar and returns this
        // same view, so the lookups below search this bar's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionbar, this);
        leftView = (TextView) view.findViewById(R.id.topbar_left);
        rightView = (TextView) view.findViewById(R.id.topbar_right);
        title = (TextView) view.findViewById(R.id.topbar_title);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        title.setOnClickListener(this);
        // With the one-argument constructor attrs is null, so no attribute is found here; each
        // read below then returns its default, 0 or null, and the layout's own icons and texts
        // stay.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        // 0 is the no-resource default, so only a real id replaces the drawable, which goes in the
        // start (left) position.
        int leftIconId = typedArray.getResourceId(R.styleable.ActionBar_leftIcon, 0);
        if (leftIconId != 0) {
            leftView.setCompoundDrawablesWithIntrinsicBounds(leftIconId, 0, 0, 0);
        }
        String leftText = typedArray.getString(R.styleable.ActionBar_leftText);
        if (!TextUtils.isEmpty(leftText)) {
            leftView.setText(leftText);
        }
        // Like every icon in this class, this one sits to the left of its slot's text, even in the
        // right slot.
        int rightIconId = typedArray.getResourceId(R.styleable.ActionBar_rightIcon, 0);
        if (rightIconId != 0) {
            rightView.setCompoundDrawablesWithIntrinsicBounds(rightIconId, 0, 0, 0);
        }
        String rightText = typedArray.getString(R.styleable.ActionBar_rightText);
        if (!TextUtils.isEmpty(rightText)) {
            rightView.setText(rightText);
        }
        int middleIconId = typedArray.getResourceId(R.styleable.ActionBar_middleIcon, 0);
        if (middleIconId != 0) {
            title.setCompoundDrawablesWithIntrinsicBounds(middleIconId, 0, 0, 0);
        }
        String middleText = typedArray.getString(R.styleable.ActionBar_middleText);
        if (!TextUtils.isEmpty(middleText)) {
            title.setText(middleText);
        }
        // Returns the array for reuse, so this must come after the last read above.
        typedArray.recycle();
    }

    @Override
    public void onClick(View v) {
        // Only the three slot views register this listener, and any other id is ignored.
        switch (v.getId()) {
            case R.id.topbar_left:
                if (onActionClickListener != null) {
                    onActionClickListener.onLeftClick();
                }
                break;
            case R.id.topbar_title:
                if (onActionClickListener != null) {
                    onActionClickListener.onMiddleClick();
                }
                break;
            case R.id.topbar_right:
                if (onActionClickListener != null) {
                    onActionClickListener.onRightClick();
                }
                break;
        }
    }

    /**
     * Each setter returns this so calls can chain, e.g. setTitleText(t).setLeftIcon(id), and
     * overwrites whatever XML set.
     */
    public ActionBar setLeftText(String text) {
        leftView.setText(text);
        return this;
    }

    /**
     * Passing 0 removes the icon, because setCompoundDrawablesWithIntrinsicBounds treats 0 as no
     * drawable.
     */
    public ActionBar setLeftIcon(@DrawableRes int id) {
        leftView.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        return this;
    }

    public ActionBar setRightText(String text) {
        rightView.setText(text);
        return this;
    }

    public ActionBar setRightIcon(@DrawableRes int id) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        return this;
    }

    public ActionBar setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public ActionBar setTitleIcon(@DrawableRes int id) {
        title.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        return this;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.onActionClickListener = listener;
    }

    /**
     * One callback per slot, so implementers must supply all three methods, even ones they leave
     * empty.
     */
    public interface OnActionClickListener {
        void onLeftClick();

        void onMiddleClick();

        void onRightClick();
    }


}
