/*
 * Collects ordered string name/value pairs through chained put calls, which IntentUtils.startAty
 * copies into an Intent as string extras.
 */
package com.zalbetro.app.leveling.base.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转参数：ParamUtils.build().put(name, value).create()
 */
public class ParamUtils {
    private final List<NameValue> params = new ArrayList<>();

    private ParamUtils() {
    }

    public static ParamUtils build() {
        return new ParamUtils();
    }

    public ParamUtils put(String name, String value) {
        params.add(new NameValue(name, value));
        return this;
    }

    /**
     * Returns the builder's own list rather than a copy, so later puts on the same builder show up
     * in it too. Duplicate names are all kept.
     */
    public List<NameValue> create() {
        return params;
    }

    public static class NameValue {
        private final String name;
        private final String value;

        NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
