/*
 * Palette panel that posts ColorEvent messages on the default EventBus, either for text color or
 * for text background depending on colorType (1 or 2). colorType decides which quick buttons are
 * visible in findViews, so it has to be set before the view is built. The picker and the three
 * check views then post events only in the mode they apply to.
 */
package com.calvilor.sylario.fragment;

import android.graphics.Color;
import android.view.View;

import com.prinetix.lib.fragment.BaseFragment;
import com.calvilor.sylario.R;
import com.calvilor.sylario.event.ColorEvent;
import com.calvilor.sylario.event.EventType;
import com.calvilor.sylario.widget.CheckView;
import com.calvilor.sylario.widget.ColorPicker;

import de.greenrobot.event.EventBus;

public class ColorFragment extends BaseFragment {
    ColorPicker colorPicker;
    CheckView transparent;
    CheckView whiteColor;
    CheckView blackColor;
    /**
     * Color posted by the black button, and the value a black pick from the picker is swapped for
     * in text mode.
     */
    int color = 0xff151515;
    private int colorType = 1;//1:字体，2：字体背景颜色

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_color;
    }

    @Override
    protected void findViews(View view) {
        colorPicker = (ColorPicker) view.findViewById(R.id.colorPicker);
        transparent = (CheckView) view.findViewById(R.id.transparent);
        whiteColor = (CheckView) view.findViewById(R.id.white);
        blackColor = (CheckView) view.findViewById(R.id.black);

        if (isTextColor()) {
            show(whiteColor);
            show(blackColor);
            // Here transparent is made INVISIBLE directly, so it keeps its place in the layout.
            transparent.setVisibility(View.INVISIBLE);
        } else {
            hide(whiteColor);
            hide(blackColor);
            show(transparent);
        }
    }

    // 文字
    private boolean isTextColor() {
        return colorType == 1;
    }

    private boolean isTextBackGround() {
        return colorType == 2;
    }

    @Override
    protected void setListenter() {
        colorPicker.setOnGetColorListener(new ColorPicker.GetColorListenter() {
            @Override
            public void onGetColor(int color) {
                // White picks are ignored entirely: no event is posted and the check views keep
                // their state.
                if (color != Color.WHITE) {
                    if (isTextColor()) {
                        if (color == Color.BLACK)
                            color = 0xff151515;
                        EventBus.getDefault().post(new ColorEvent(EventType.TEXT_COLOR, color));
                    } else if (isTextBackGround()) {
                        EventBus.getDefault().post(new ColorEvent(EventType.TEXT_BACKGROUND, color));
                    }

                    // Any non-white pick clears all three quick buttons; this also runs when
                    // colorType is neither 1 nor 2, though nothing was posted then.
                    transparent.setChecked(false);
                    whiteColor.setChecked(false);
                    blackColor.setChecked(false);
                }
            }
        });

        transparent.setOnColorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTextBackGround()) {
                    EventBus.getDefault().post(new ColorEvent(EventType.TEXT_BACKGROUND, Color.TRANSPARENT));
                }
            }
        });

        whiteColor.setOnColorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTextColor()) {
                    // White and black exclude each other, so choosing one unchecks the other;
                    // neither posts anything in background mode.
                    blackColor.setChecked(false);
                    EventBus.getDefault().post(new ColorEvent(EventType.TEXT_COLOR, Color.WHITE));
                }
            }
        });
        blackColor.setOnColorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTextColor()) {
                    whiteColor.setChecked(false);
                    EventBus.getDefault().post(new ColorEvent(EventType.TEXT_COLOR, color));
                }
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void getData() {

    }
}
