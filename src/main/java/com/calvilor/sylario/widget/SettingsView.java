/*
 * A settings row made of an icon, a title and a description, which the getters expose for callers
 * to change. Only the two-argument constructor, the one used for XML inflation, inflates the
 * layout and applies the `SettingsView` styled attributes. The other constructors leave the three
 * child fields null. `getAttrs` writes into the children, so it has to run after `initView`.
 */
package com.calvilor.sylario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilor.sylario.R;

public class SettingsView extends RelativeLayout{
  ImageView settingsIcon;
  TextView settingTitle;
  TextView settingDes;

  public TextView getSettingTitle(){
    return settingTitle;
  }

  public ImageView getSettingsIcon(){
    return settingsIcon;
  }

  public TextView getSettingDes(){
    return settingDes;
  }

  public SettingsView(Context context) {
    super(context);
  }
  public SettingsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
    getAttrs(attrs);
  }

  public SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void initView(){
    // Inflated with this as root, so the children are attached to this `RelativeLayout` and found
    // through the returned view.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_settings,this);
    settingsIcon = (ImageView) view.findViewById(R.id.settingsIcon);
    settingTitle = (TextView) view.findViewById(R.id.settingTitle);
    settingDes = (TextView) view.findViewById(R.id.settingDes);
  }

  public void getAttrs(AttributeSet attrs){
    TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsView);
    // A resource id of 0 or an empty string means the attribute is absent, and each such case
    // leaves the layout's own default in place.
    int iconId = typedArray.getResourceId(R.styleable.SettingsView_settingsIcon,0);
    if(iconId!=0)
      settingsIcon.setImageResource(iconId);

    String titleStr = typedArray.getString(R.styleable.SettingsView_settingsTitle);
    if(!TextUtils.isEmpty(titleStr)){
      settingTitle.setText(titleStr);
    }

    String desStr = typedArray.getString(R.styleable.SettingsView_settingsDes);
    if(!TextUtils.isEmpty(desStr)){
      settingDes.setText(desStr);
    }

    int desIconId= typedArray.getResourceId(R.styleable.SettingsView_settingsDesIcon,0);
    if(desIconId!=0){
      // The description icon is placed on the left of the description text at its intrinsic size.
      settingDes.setCompoundDrawablesWithIntrinsicBounds(desIconId,0,0,0);
    }

    // The `TypedArray` must be recycled after reading and not touched again.
    typedArray.recycle();
  }
}
