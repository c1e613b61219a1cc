/*
 * Supplies the two fragments of NamajInfoActivity's pager: position 0 lists the "wakt" column and
 * position 1 the "fajayel" column.
 */
package com.melvolio.namajinfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class NamajPagerAdapter extends FragmentPagerAdapter {

    NamajPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return NamajInfoFragment.newInstance("wakt");
            case 1:
                return NamajInfoFragment.newInstance("fajayel");
            // getCount is 2, so the pager never asks for any other position.
            default:
                return null;
        }
    }
    @Override
    public int getCount() {
        return 2;
    }

}
