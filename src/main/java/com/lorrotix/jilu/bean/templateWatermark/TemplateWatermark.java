/*
 * Immutable value that can travel in a Bundle or Intent through Parcelable. writeToParcel and
 * CREATOR must keep the same field order, id, title, vip, or reading shifts values onto the wrong
 * fields.
 */
package com.lorrotix.jilu.bean.templateWatermark;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

/** A watermark template: its id, the title shown on the photo and whether only VIP users may edit it. */
public class TemplateWatermark implements Parcelable {
    private final int id;
    private final String title;
    private final boolean vip;

    public TemplateWatermark(int id, String title, boolean vip) {
        this.id = id;
        this.title = title;
        this.vip = vip;
    }

    /** The templates shipped with the app. */
    public static List<TemplateWatermark> builtIns() {
        // Arrays.asList gives a fixed-size list, so add or remove on it throws; each call builds
        // new instances.
        return Arrays.asList(new TemplateWatermark(1, "工作记录", false),
                new TemplateWatermark(2, "考勤打卡", false),
                new TemplateWatermark(3, "巡检记录", true),
                new TemplateWatermark(4, "工程进度", true));
    }

    public int getId() { return id; }

    public String getTitle() { return title; }

    public boolean isVip() { return vip; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(vip ? 1 : 0);
    }

    public static final Creator<TemplateWatermark> CREATOR = new Creator<TemplateWatermark>() {
        @Override
        public TemplateWatermark createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads follow the write order; vip
            // comes back true only for 1.
            return new TemplateWatermark(in.readInt(), in.readString(), in.readInt() == 1);
        }

        @Override
        public TemplateWatermark[] newArray(int size) { return new TemplateWatermark[size]; }
    };
}
