/*
 * Carries a help-center entry (a display name and a detail URL) so it can pass between Android
 * components as a Parcel. writeToParcel writes the two strings in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that order.
 */
package com.zalbetro.app.leveling.service.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HelpBean implements Parcelable {
    //帮助中心名称
    private String helpName;
    //帮助中心地址
    private String helpDetailUrl;

    /**
     * Reads the fields in the exact order writeToParcel wrote them; swapping the two reads would
     * put the URL into the name.
     */
    protected HelpBean(Parcel in) {
        helpName = in.readString();
        helpDetailUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(helpName);
        dest.writeString(helpDetailUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HelpBean> CREATOR = new Creator<HelpBean>() {
        @Override
        public HelpBean createFromParcel(Parcel in) {
            return new HelpBean(in);
        }

        @Override
        public HelpBean[] newArray(int size) {
            return new HelpBean[size];
        }
    };

    public String getHelpName() {
        return helpName;
    }

    public void setHelpName(String helpName) {
        this.helpName = helpName;
    }

    public String getHelpDetailUrl() {
        return helpDetailUrl;
    }

    public void setHelpDetailUrl(String helpDetailUrl) {
        this.helpDetailUrl = helpDetailUrl;
    }
}
