/*
 * Holds a schedule's detail data as received from the server. The processing screen builds it with
 * Gson from the response's data field, so field names act as the JSON keys, and stores it inside
 * PeInfo. Status, type and the remind flag are int codes explained beside each field. The list
 * fields stay null when the JSON lacks them, which is why the screen checks them for null before
 * use. Getters hand back the stored lists themselves, so a caller that sorts or changes one
 * changes this object.
 */
package com.valdanix.app.pe.main.page.entity;

import java.io.Serializable;
import java.util.List;

public class PeExtraInfo implements Serializable
{
    //宣传标题
    private String name;
    //宣传类型
    private int propagandaType;
    //宣传状态（1-未开始,2-进行中,3-已完成）
    private int propagandaStatus;
    //实际开始时间
    private long startTimeActual;
    //实际结束时间
    private long endTimeActual;
    //覆盖人数
    private int residentNum;
    //是否提醒（1-提醒，0-不提醒）
    private int isRemind;
    //实际经纬度
    private double latitudeDone;
    /**
     * Pairs with latitudeDone as the recorded location.
     */
    private double longitudeDone;
    //实际经纬度地址
    private String address;
    //小区总数
    private int housingEstateNum;
    //小区建筑数
    private String housingEstateNumType2;
    //参加居民列表
    private List<PeResidents> residents;
    //工作人员列表(String)
    private List<String> staffs;
    //选择的工作人员信息
    private List<WorkStaff> workStaffList;
    //选择的宣传商品信息
    private List<PeGoodsInfo> products;
    //选择的宣传物料信息
    private List<PeMaterialsInfo> goods;
    //编辑状态下的宣传物料信息
    private List<PeMaterialsInfo> goodsEdit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPropagandaType() {
        return propagandaType;
    }

    public void setPropagandaType(int propagandaType) {
        this.propagandaType = propagandaType;
    }

    public int getPropagandaStatus() {
        return propagandaStatus;
    }

    public void setPropagandaStatus(int propagandaStatus) {
        this.propagandaStatus = propagandaStatus;
    }

    public long getStartTimeActual() {
        return startTimeActual;
    }

    public void setStartTimeActual(long startTimeActual) {
        this.startTimeActual = startTimeActual;
    }

    public long getEndTimeActual() {
        return endTimeActual;
    }

    public void setEndTimeActual(long endTimeActual) {
        this.endTimeActual = endTimeActual;
    }

    /**
     * Shown as the attendance count exactly as received; it is kept separately from residents and
     * not derived from that list's size.
     */
    public int getResidentNum() {
        return residentNum;
    }

    public void setResidentNum(int residentNum) {
        this.residentNum = residentNum;
    }

    public int getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(int isRemind) {
        this.isRemind = isRemind;
    }

    public double getLatitudeDone() {
        return latitudeDone;
    }

    public void setLatitudeDone(double latitudeDone) {
        this.latitudeDone = latitudeDone;
    }

    public double getLongitudeDone() {
        return longitudeDone;
    }

    public void setLongitudeDone(double longitudeDone) {
        this.longitudeDone = longitudeDone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getHousingEstateNum() {
        return housingEstateNum;
    }

    public void setHousingEstateNum(int housingEstateNum) {
        this.housingEstateNum = housingEstateNum;
    }

    public String getHousingEstateNumType2() {
        return housingEstateNumType2;
    }

    public void setHousingEstateNumType2(String housingEstateNumType2) {
        this.housingEstateNumType2 = housingEstateNumType2;
    }

    /**
     * Fed to the attendance grid adapter, both at first display and after each refresh from the
     * server.
     */
    public List<PeResidents> getResidents() {
        return residents;
    }

    public void setResidents(List<PeResidents> residents) {
        this.residents = residents;
    }

    /**
     * The processing screen sorts this returned list in place to put the current user first.
     */
    public List<String> getStaffs() {
        return staffs;
    }

    public void setStaffs(List<String> staffs) {
        this.staffs = staffs;
    }

    public List<WorkStaff> getWorkStaffList() {
        return workStaffList;
    }

    public void setWorkStaffList(List<WorkStaff> workStaffList) {
        this.workStaffList = workStaffList;
    }

    /**
     * The processing screen shows these on its goods line, joined by product name.
     */
    public List<PeGoodsInfo> getProducts() {
        return products;
    }

    public void setProducts(List<PeGoodsInfo> products) {
        this.products = products;
    }

    /**
     * The processing screen shows these on its materials line, joined by goods name.
     */
    public List<PeMaterialsInfo> getGoods() {
        return goods;
    }

    public void setGoods(List<PeMaterialsInfo> goods) {
        this.goods = goods;
    }

    public List<PeMaterialsInfo> getGoodsEdit() {
        return goodsEdit;
    }

    public void setGoodsEdit(List<PeMaterialsInfo> goodsEdit) {
        this.goodsEdit = goodsEdit;
    }
}
