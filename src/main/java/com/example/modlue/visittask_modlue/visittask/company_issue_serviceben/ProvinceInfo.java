/*
 * Describes one province by id and name with its nested cities. Both it and CityInfo are
 * Serializable, so the whole tree serializes together.
 */
package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个省和它的城市。
 */
public class ProvinceInfo implements Serializable {
    private String pId;
    private String pName;
    private List<CityInfo> citys = new ArrayList<>();

    public String getpId() {
        return pId;
    }

    public String getpName() {
        return pName;
    }

    /**
     * Returns the live list, which starts empty rather than null.
     */
    public List<CityInfo> getCitys() {
        return citys;
    }

    /** 一个城市。 */
    public static class CityInfo implements Serializable {
        public String cId;
        public String cName;
    }
}
