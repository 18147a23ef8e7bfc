/*
 * Describes one store category as four strings: id, name, color and bjcolor, each left as received
 * with no parsing here.
 */
package com.talvonex.hry.enty;

public class StoreClassify {
    private String id;
    private String name;
    /**
     * Kept as text; turning it into a colour int is left to the reader.
     */
    private String color;
    private String bjcolor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBjcolor() {
        return bjcolor;
    }

    public void setBjcolor(String bjcolor) {
        this.bjcolor = bjcolor;
    }
}
