/*
 * Serializable wrapper that lets a list of cascade choices travel as one Intent extra.
 */
package com.example.administrator.bangya.widget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 级联选择结果, 用 Intent 传递
 */
public class SerializableList implements Serializable {
    private List<CsacadeReturn> map = new ArrayList<>();

    public List<CsacadeReturn> getMap() {
        return map;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setMap(List<CsacadeReturn> map) {
        this.map = map;
    }
}
