/*
 * Supplies a four-page pager and builds a new fragment each time getItem is called for a position:
 * a hot-text page fed from the material-word list given to the constructor, two ColorFragment
 * pages told apart by the color type passed to each, and a FontFragment page. getCount returns the
 * fixed page count, so a pager only asks for positions 0 to 3.
 */
package com.calvilor.sylario.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prinetix.lib.fragment.BaseFragment;
import com.calvilor.sylario.bean.common.MaterialWord;
import com.calvilor.sylario.fragment.ColorFragment;
import com.calvilor.sylario.fragment.FontFragment;
import com.calvilor.sylario.fragment.HotTextFragment;

import java.util.Collections;
import java.util.List;

public class ConfigAdapter extends FragmentPagerAdapter {

    /**
     * Must match the number of cases handled in getItem; raising it without adding a case sends
     * the extra positions to the default branch.
     */
    private static final int NUMBER = 4;

    private List<MaterialWord> materialWordList = Collections.emptyList();

    public ConfigAdapter(FragmentManager fm, List<MaterialWord> materialWordList) {
        super(fm);
        this.materialWordList = materialWordList;
    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment baseFragment;

        switch (position) {
            case 0:
                // Only this page receives the word list stored by the constructor.
                HotTextFragment hotTextFragment = new HotTextFragment();
                hotTextFragment.setMaterialWordList(materialWordList);
                baseFragment = hotTextFragment;
                break;
            case 1:
                // text color
                ColorFragment textColorFragment = new ColorFragment();
                textColorFragment.setColorType(1);
                baseFragment = textColorFragment;
                break;
            case 2:
                // text background color
                ColorFragment textColorBackGroundFragment = new ColorFragment();
                textColorBackGroundFragment.setColorType(2);
                baseFragment = textColorBackGroundFragment;
                break;
            case 3:
                baseFragment = new FontFragment();
                break;
            // Not reached while getCount returns NUMBER; it would yield a hot-text page that was
            // never given the word list.
            default:
                baseFragment = new HotTextFragment();
                break;
        }
        return baseFragment;
    }


    @Override
    public int getCount() {
        return NUMBER;
    }

}
