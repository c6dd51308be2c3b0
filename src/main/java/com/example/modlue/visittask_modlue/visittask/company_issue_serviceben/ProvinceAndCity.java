/*
 * Wraps the province list in a Serializable object so it can be written out whole; each
 * ProvinceInfo carries its own cities.
 */
package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市数据（GETVISITTASKINOF 的返回，缓存在 TheDoor/value）。
 */
public class ProvinceAndCity implements Serializable {
    private List<ProvinceInfo> provinces = new ArrayList<>();

    public List<ProvinceInfo> getProvinces() {
        return provinces;
    }

    /**
     * Replaces the list reference; passing null makes getProvinces return null.
     */
    public void setProvinces(List<ProvinceInfo> provinces) {
        this.provinces = provinces;
    }
}
