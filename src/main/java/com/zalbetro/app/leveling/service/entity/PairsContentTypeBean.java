/*
 * Content types for a dropdown. getContentTypeList gives the names, and findTypeId maps a chosen
 * name back to its id.
 */
package com.zalbetro.app.leveling.service.entity;

import java.util.ArrayList;
import java.util.List;

public class PairsContentTypeBean {
    //双排代练类型（第一项为"请选择"）
    private List<ContentTypeBean> contentTypes;

    //类型名称，供下拉框显示
    public List<String> getContentTypeList() {
        // Names come out in the same order as contentTypes, so a dropdown index also indexes the
        // types.
        List<String> names = new ArrayList<String>();
        for (ContentTypeBean type : contentTypes) {
            names.add(type.typeName);
        }
        return names;
    }

    //按名称找类型id
    public String findTypeId(String typeName) {
        // The first type whose name equals typeName wins, so duplicate names give the earlier id;
        // no match gives null.
        for (ContentTypeBean type : contentTypes) {
            if (type.typeName.equals(typeName)) {
                return type.typeId;
            }
        }
        return null;
    }

    public static class ContentTypeBean {
        //类型id
        private String typeId;
        //类型名称
        private String typeName;
    }
}
