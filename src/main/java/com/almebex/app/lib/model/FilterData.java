package com.almebex.app.lib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The filter groups with their selection state, as they go to FilterActivity and back.
 */
public class FilterData implements Serializable {

    private ArrayList<FilterGroup> filterGroupList;

    public FilterData(ArrayList<FilterGroup> filterGroupList) {
        this.filterGroupList = filterGroupList;
    }

    public ArrayList<FilterGroup> getFilterGroupList() {
        return filterGroupList;
    }
}
