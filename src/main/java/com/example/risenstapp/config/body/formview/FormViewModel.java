/*
 * Describes a whole form view: identifiers, the list of controls, an optional flow chart, a list
 * of tabs, a speech flag and layout attributes. It packs all of these into one Parcel. Nested
 * objects are written with three different Parcel calls, and the constructor must use the matching
 * read call for each in the same position.
 */
package com.example.risenstapp.config.body.formview;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 *	formView组件Model
 */
public class FormViewModel implements Parcelable {
    //细则类型
    public String dataset;
    //唯一标识
    public String name;
    //formView对应的所有子组件
    public List<ComponentsModel> components;
    //流程图数据
    public FlowChartModel flowChart;
    //TabLayout视图数据
    public List<TabLayoutModel> tabLayout;
    //是否语音识别
    public String isSpeech;
    //布局属性
    public LayoutAttributesModel layoutAttributes;

    //-------parcel--------------
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes a count and then each ComponentsModel with no class name, which is why
     * the reader needs ComponentsModel.CREATOR; a null list is written as a negative count.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dataset);
        dest.writeString(this.name);
        dest.writeTypedList(this.components);
        // writeParcelable stores the class name first, so a null flowChart or layoutAttributes is
        // allowed and comes back as null.
        dest.writeParcelable(this.flowChart, flags);
        // writeList writes each tab together with its type, so reading needs a class loader rather
        // than a creator.
        dest.writeList(this.tabLayout);
        dest.writeString(this.isSpeech);
        dest.writeParcelable(this.layoutAttributes, flags);
    }

    public FormViewModel() {
    }

    /**
     * Reads in the write sequence. The components list stays null if it was written null, while
     * tabLayout is always a fresh list, empty when nothing was written.
     */
    protected FormViewModel(Parcel in) {
        this.dataset = in.readString();
        this.name = in.readString();
        this.components = in.createTypedArrayList(ComponentsModel.CREATOR);
        this.flowChart = in.readParcelable(FlowChartModel.class.getClassLoader());
        // The list is created here because readList only appends into an existing list.
        this.tabLayout = new ArrayList<TabLayoutModel>();
        in.readList(this.tabLayout, TabLayoutModel.class.getClassLoader());
        this.isSpeech = in.readString();
        this.layoutAttributes = in.readParcelable(LayoutAttributesModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<FormViewModel> CREATOR = new Parcelable.Creator<FormViewModel>() {
        @Override
        public FormViewModel createFromParcel(Parcel source) {
            return new FormViewModel(source);
        }

        @Override
        public FormViewModel[] newArray(int size) {
            return new FormViewModel[size];
        }
    };
}
