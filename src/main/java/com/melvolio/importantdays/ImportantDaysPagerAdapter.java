package com.melvolio.importantdays;

import androidx.e.a.i;
import androidx.e.a.n;

public class ImportantDaysPagerAdapter extends n {

    ImportantDaysPagerAdapter(i fm) {
        super(fm);
    }

    @Override
    public androidx.e.a.d a(int position) {
        // Positions must match the tab order in the activity. Any other position returns null.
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
    public int b() {
        return 2;
    }
}
