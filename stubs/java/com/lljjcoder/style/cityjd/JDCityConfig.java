/** Stand-in for the lljjcoder JD-style city picker's config: which levels the picker shows. */
package com.lljjcoder.style.cityjd;

public class JDCityConfig {
    /** The one level set callers use: province, city and district. */
    public enum ShowType { PRO_CITY_DIS }

    private ShowType showType = ShowType.PRO_CITY_DIS;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public static class Builder {
        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
