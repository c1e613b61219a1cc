/*
 * Supplies the two pages of the important-days screen, with ImportantDaysFragment at position 0
 * and HolidayFragment at 1. getCount fixes the count at 2, so the pager never asks for other
 * positions.
 */
package com.melvolio.importantdays;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ImportantDaysPagerAdapter extends FragmentPagerAdapter {

    ImportantDaysPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it does not yet hold a fragment for that
        // position.
        switch (position) {
            case 0:
                return new ImportantDaysFragment();
            case 1:
                return new HolidayFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
