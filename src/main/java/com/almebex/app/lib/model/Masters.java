/*
 * Plain bean for one sort option. After a tap, RadioAdapter keeps selected true for the tapped
 * option only and uses the flag to check each row's button.
 */
package com.almebex.app.lib.model;

/**
 * A sort option: id is sent as sort_by and type as order.
 */
public class Masters {

    private String name, id, type;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
