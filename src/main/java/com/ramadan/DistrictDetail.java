package com.ramadan;

import com.entity.CityInfo;

/**
 * The district row as DatabaseManager.getDistrictDetail returns it; the screens read it as CityInfo.
 */
public class DistrictDetail extends CityInfo {

    public DistrictDetail(String id, String city, String sahri, String iftar, String plusMinus) {
        super(id, city, sahri, iftar, plusMinus);
    }
}
