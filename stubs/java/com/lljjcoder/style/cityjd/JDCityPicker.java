/**
 * Stand-in for the lljjcoder JD-style city picker: three successive lists (province, city,
 * district) over a small region table, then the listener gets the three picks.
 */
package com.lljjcoder.style.cityjd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public class JDCityPicker {
    /** "province|city:district,district;city:district,..." */
    private static final String[] REGIONS = {
            "北京市|北京市:东城区,西城区,朝阳区,海淀区",
            "上海市|上海市:黄浦区,徐汇区,静安区,浦东新区",
            "广东省|广州市:越秀区,海珠区,天河区;深圳市:罗湖区,福田区,南山区",
            "浙江省|杭州市:上城区,西湖区,滨江区;宁波市:海曙区,江北区,鄞州区",
            "江苏省|南京市:玄武区,秦淮区,鼓楼区;苏州市:姑苏区,吴中区,相城区",
    };

    private Context context;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    /** Every config shows province, city and district, the only type there is. */
    public void setConfig(JDCityConfig config) {
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Offers only the provinces listed in REGIONS, unlike the library, whose picker reads a full
     * bundled province, city and district data set.
     */
    public void showCityPicker() {
        final String[] provinces = new String[REGIONS.length];
        for (int i = 0; i < REGIONS.length; i++) provinces[i] = REGIONS[i].split("\\|")[0];
        choose("选择省份", provinces, (d1, p) -> {
            final String[] cities = REGIONS[p].split("\\|")[1].split(";");
            final String[] cityNames = new String[cities.length];
            for (int i = 0; i < cities.length; i++) cityNames[i] = cities[i].split(":")[0];
            choose("选择城市", cityNames, (d2, c) -> {
                final String[] districts = cities[c].split(":")[1].split(",");
                choose("选择区县", districts, (d3, d) -> {
                    if (listener != null) {
                        listener.onSelected(new ProvinceBean(provinces[p]), new CityBean(cityNames[c]),
                                new DistrictBean(districts[d]));
                    }
                });
            });
        });
    }

    private void choose(String title, String[] items, DialogInterface.OnClickListener next) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, next).show();
    }
}
