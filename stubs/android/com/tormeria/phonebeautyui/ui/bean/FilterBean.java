// Stand-in for the beauty UI's FilterBean: a filter choice. The real SDK's parts are native and
// cannot run on the JVM.
package com.tormeria.phonebeautyui.ui.bean;

import com.tormeria.phonebeautyui.ui.enums.FilterEnum;

public class FilterBean {

    private final FilterEnum filterEnum;
    private final String mFilterName;

    public FilterBean(FilterEnum filterEnum, String filterName) {
        this.filterEnum = filterEnum;
        this.mFilterName = filterName;
    }

    public FilterEnum getFilterEnum() {
        return filterEnum;
    }

    public String getmFilterName() {
        return mFilterName;
    }
}
