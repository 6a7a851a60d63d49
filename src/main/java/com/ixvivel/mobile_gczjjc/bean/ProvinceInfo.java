/*
 * Builds a new list of province-level entries, each a SimpleData with a two-digit string id and a
 * Chinese name, optionally preceded by an "all" entry with id "0". No state is shared between
 * calls: every call creates new objects, so a caller can reorder or edit its list without
 * affecting another caller's list. Entries are appended in ascending id order, so a position in
 * the list maps to an id only through that fixed order.
 */
package com.ixvivel.mobile_gczjjc.bean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceInfo {
    /**
     * 初始化省份信息
     *
     * @param isFilterAll true时在列表开头添加“全部”
     */
    public static List<SimpleData> initProvinceData(boolean isFilterAll) {
        // A new ArrayList is created on each call; with isFilterAll false it ends with 31 entries,
        // and with true it has 32.
        List<SimpleData> provinceList = new ArrayList<>();
        // The "all" entry is added only at the front and shifts every province by one: with the
        // flag set, index 1 holds 北京市, and without it index 0 does.
        if (isFilterAll) {
            SimpleData provinceAll = new SimpleData();
            // Id "0" lies outside the range 11 to 65 used by the province entries below, so it
            // cannot collide with a real province id.
            provinceAll.setId("0");
            provinceAll.setName("全部");
            provinceList.add(provinceAll);
        }
        // Ids are kept as strings, not numbers, and their first digit groups the entries into 1x,
        // 2x, 3x, 4x, 5x and 6x blocks.
        SimpleData provinceBeiJing = new SimpleData();
        provinceBeiJing.setId("11");
        provinceBeiJing.setName("北京市");
        provinceList.add(provinceBeiJing);

        SimpleData provinceTianJing = new SimpleData();
        provinceTianJing.setId("12");
        provinceTianJing.setName("天津市");
        provinceList.add(provinceTianJing);

        SimpleData provinceHebei = new SimpleData();
        provinceHebei.setId("13");
        provinceHebei.setName("河北省");
        provinceList.add(provinceHebei);

        // Id 14 is 山西省, which is distinct from 陕西省 with id 61 further down; tell the two apart by
        // id and name.
        SimpleData provinceTaiyuan = new SimpleData();
        provinceTaiyuan.setId("14");
        provinceTaiyuan.setName("山西省");
        provinceList.add(provinceTaiyuan);

        SimpleData provinceNeiMeng = new SimpleData();
        provinceNeiMeng.setId("15");
        provinceNeiMeng.setName("内蒙古自治区");
        provinceList.add(provinceNeiMeng);

        // The ids jump between groups, here from 15 to 21, so an id cannot be used as an index
        // into the list.
        SimpleData provinceLiaoning = new SimpleData();
        provinceLiaoning.setId("21");
        provinceLiaoning.setName("辽宁省");
        provinceList.add(provinceLiaoning);

        SimpleData provinceJilin = new SimpleData();
        provinceJilin.setId("22");
        provinceJilin.setName("吉林省");
        provinceList.add(provinceJilin);

        SimpleData provinceHeiLongJiang = new SimpleData();
        provinceHeiLongJiang.setId("23");
        provinceHeiLongJiang.setName("黑龙江省");
        provinceList.add(provinceHeiLongJiang);

        SimpleData provinceShanghai = new SimpleData();
        provinceShanghai.setId("31");
        provinceShanghai.setName("上海市");
        provinceList.add(provinceShanghai);

        SimpleData provinceJiangsu = new SimpleData();
        provinceJiangsu.setId("32");
        provinceJiangsu.setName("江苏省");
        provinceList.add(provinceJiangsu);

        SimpleData provinceZhejiang = new SimpleData();
        provinceZhejiang.setId("33");
        provinceZhejiang.setName("浙江省");
        provinceList.add(provinceZhejiang);

        SimpleData provinceAnhui = new SimpleData()
				;
        provinceAnhui.setId("34");
        provinceAnhui.setName("安徽省");
        provinceList.add(provinceAnhui);

        SimpleData provinceFujian = new SimpleData();
        provinceFujian.setId("35");
        provinceFujian.setName("福建省");
        provinceList.add(provinceFujian);

        SimpleData provinceJiangxi = new SimpleData();
        provinceJiangxi.setId("36");
        provinceJiangxi.setName("江西省");
        provinceList.add(provinceJiangxi);

        SimpleData provinceShandong = new SimpleData();
        provinceShandong.setId("37");
        provinceShandong.setName("山东省");
        provinceList.add(provinceShandong);

        SimpleData provinceHenan = new SimpleData();
        provinceHenan.setId("41");
        provinceHenan.setName("河南省");
        provinceList.add(provinceHenan);

        SimpleData provinceHubei = new SimpleData();
        provinceHubei.setId("42");
        provinceHubei.setName("湖北省");
        provinceList.add(provinceHubei);

        SimpleData provinceHunan = new SimpleData();
        provinceHunan.setId("43");
        provinceHunan.setName("湖南省");
        provinceList.add(provinceHunan);

        SimpleData provinceGuangdong = new SimpleData();
        provinceGuangdong.setId("44");
        provinceGuangdong.setName("广东省");
        provinceList.add(provinceGuangdong);

        SimpleData provinceGuangxi = new SimpleData();
        provinceGuangxi.setId("45");
        provinceGuangxi.setName("广西壮族自治区");
        provinceList.add(provinceGuangxi);

        SimpleData provinceHainan = new SimpleData();
        provinceHainan.setId("46");
        provinceHainan.setName("海南省");
        provinceList.add(provinceHainan);

        // Id 50 opens the 5x group with a municipality, followed by provinces and a region with
        // ids 51 to 54.
        SimpleData provinceChongqing = new SimpleData();
        provinceChongqing.setId("50");
        provinceChongqing.setName("重庆市");
        provinceList.add(provinceChongqing);

        SimpleData provinceSichuan = new SimpleData();
        provinceSichuan.setId("51");
        provinceSichuan.setName("四川省");
        provinceList.add(provinceSichuan);

        SimpleData provinceGuizhuo = new SimpleData();
        provinceGuizhuo.setId("52");
        provinceGuizhuo.setName("贵州省");
        provinceList.add(provinceGuizhuo);

        SimpleData provinceYunnan = new SimpleData();
        provinceYunnan.setId("53");
        provinceYunnan.setName("云南省");
        provinceList.add(provinceYunnan);

        SimpleData provinceXizang = new SimpleData();
        provinceXizang.setId("54");
        provinceXizang.setName("西藏自治区");
        provinceList.add(provinceXizang);

        SimpleData provinceShanxi = new SimpleData();
        provinceShanxi.setId("61");
        provinceShanxi.setName("陕西省");
        provinceList.add(provinceShanxi);

        SimpleData provinceGansu = new SimpleData();
        provinceGansu.setId("62");
        provinceGansu.setName("甘肃省");
        provinceList.add(provinceGansu);

        SimpleData provinceQinghai = new SimpleData();
        provinceQinghai.setId("63");
        provinceQinghai.setName("青海省");
        provinceList.add(provinceQinghai);

        SimpleData provinceNingxia = new SimpleData();
        provinceNingxia.setId("64");
        provinceNingxia.setName("宁夏回族自治区");
        provinceList.add(provinceNingxia);

        // Id 65 is the highest id and the last entry, so the list ends at index 30, or at index 31
        // when the "all" entry was added.
        SimpleData provinceXinjiang = new SimpleData();
        provinceXinjiang.setId("65");
        provinceXinjiang.setName("新疆维吾尔自治区");
        provinceList.add(provinceXinjiang);
        return provinceList;
    }
}
