/*
 * One mutable event object whose type field selects what the other fields mean. The sender fills
 * only the fields that type uses, and receivers read them back through the getters. Strings, lists
 * and map default to null, ints to 0 and booleans to false. The four string maps start empty, so a
 * receiver can read them without null checks unless a setter replaced one with null. type is
 * public, so it can be set directly as well as through setType.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单页面之间的 EventBus 通知，type 表示事件种类（附件增删、字段变化、宏结果、表格、支付等），
 * 其余字段按种类携带数据。
 */
public class Noticenworkorder {
    public int type;
    private String columnName;
    private String advancedname;
    private WorkFIle workFIle;
    private List<WorkFIle> workFIleList;
    private boolean wrok;
    private boolean file;
    /**
     * Unlike the four maps below, map starts null until setMap is called.
     */
    private Map<String, Object> map;
    /**
     * These start as empty HashMaps. Their setters replace the reference rather than copying
     * entries into it.
     */
    private Map<String, String> isHide = new HashMap<>();
    private Map<String, String> readOnly = new HashMap<>();
    private Map<String, String> company = new HashMap<>();
    private Map<String, String> contacter = new HashMap<>();
    private String companyid;
    private String conid;
    private boolean isread;
    private int count;
    private String payname;
    private int state;
    private String prompt;
    private int position;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getAdvancedname() {
        return advancedname;
    }

    public void setAdvancedname(String advancedname) {
        this.advancedname = advancedname;
    }

    public WorkFIle getWorkFIle() {
        return workFIle;
    }

    public void setWorkFIle(WorkFIle workFIle) {
        this.workFIle = workFIle;
    }

    /**
     * Returns the stored list itself, so any change a receiver makes is seen by every holder of
     * that list.
     */
    public List<WorkFIle> getWorkFIleList() {
        return workFIleList;
    }

    public void setWorkFIleList(List<WorkFIle> workFIleList) {
        this.workFIleList = workFIleList;
    }

    public boolean isWrok() {
        return wrok;
    }

    public void setWrok(boolean wrok) {
        this.wrok = wrok;
    }

    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }

    /**
     * These map getters return the live map, so entries a receiver adds end up in the event.
     */
    public Map<String, String> getIsHide() {
        return isHide;
    }

    public void setIsHide(Map<String, String> isHide) {
        this.isHide = isHide;
    }

    public Map<String, String> getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Map<String, String> readOnly) {
        this.readOnly = readOnly;
    }

    public Map<String, String> getCompany() {
        return company;
    }

    public void setCompany(Map<String, String> company) {
        this.company = company;
    }

    public Map<String, String> getContacter() {
        return contacter;
    }

    public void setContacter(Map<String, String> contacter) {
        this.contacter = contacter;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getConid() {
        return conid;
    }

    public void setConid(String conid) {
        this.conid = conid;
    }

    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public int getPosition() {
        return position;
    }
}
