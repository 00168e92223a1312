/*
 * Holds one filter group, built through its constructor and never changed afterwards except
 * through its values. The value list is held by reference, so ticks in FilterActivity change this
 * group's values. It is Serializable so it can travel inside FilterData through intents.
 */
package com.almebex.app.lib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A filter group: its selected values' ids are sent comma-joined under its key.
 */
public class FilterGroup implements Serializable {

    private String name, key, selectedCount, inputType;
    private boolean isHexCode;
    private ArrayList<FilterValue> filterValues;

    public FilterGroup(String name, String key, String selectedCount, String inputType, boolean isHexCode, ArrayList<FilterValue> filterValues) {
        this.name = name;
        this.key = key;
        this.selectedCount = selectedCount;
        this.inputType = inputType;
        this.isHexCode = isHexCode;
        this.filterValues = filterValues;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public ArrayList<FilterValue> getFilterValues() {
        return filterValues;
    }
}
