/*
 * Collects the whole header configuration: title, colours, search box, left and right buttons, a
 * switch-button group, title tabs, date settings, extra icons and the left, middle and right
 * button groups. It is parceled as one object, nesting each sub-model with writeParcelable and the
 * tab list with writeList. It can also be cloned with its own copies of the left and right
 * buttons. The Parcel constructor and writeToParcel share one fixed field order, which is not the
 * declaration order.
 */
package com.example.risenstapp.config.top;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.risenstapp.config.search.SearchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部头部模型
 */
public class TopModel implements Cloneable, Parcelable {

    /**
     * type : SearchView
     * title : 我的任务
     * backgroundCcolor : "1797E6"
     * fontColor : "333333"
     * searchView : {"id":"express","onClick":"express","url":"www.baidu.com","defaultValue":"百度","visible":"false"}
     * leftButton : {"caption":"图标位于文字右侧","iconType":"url","onClick":"risen://sms-finish","visible":"true","fontColor":"333333"}
     * rightButton : {"caption":"图标位于文字下方","iconType":"url","onClick":"risen://sms-finish","visible":"true","requireField":"发货单位","fontColor":"#333333"}
     * shadingIiconType : url
     * shadingIconUrl :
     * modelSwitchButton : {"items":[{"caption":"交接班预览","onClick":"risen://sms-finish","iconType":"url","type":"图片"}]}
     * titleTabLayout : [{"dataset":"tab2","onClick":"risen://sms-finish","id":"000","title":"标题二"}]
     */

    public String type;
    public String title;
    public String backgroundCcolor;
    public String fontColor;
    public SearchModel searchView;
    public TopLeftButtonModel leftButton;
    public TopRightButtonModel rightButton;
    //滚动按钮区key
    public String shadingIiconType;
    //滚动按钮区url
    public String shadingIconUrl;
    //ImageView中按钮开关key
    public TopSwitchButtonModel modelSwitchButton;
    /**
     * Tabs of the header title. They are parceled with writeList, so each element is written with
     * its class and read back using TopTitleTabModel's class loader.
     */
    public List<TopTitleTabModel> titleTabLayout;
    //选择时间类型
    public String timeTyp;
    //当前日期
    public String nowYM;
    //右边第二个小图标
    public String titleRightIcon2;
    //左边第二个小图标
    public String titleLeftIcon2;
    //左侧边小图标
    public String titleLeftIcon;
    // 右侧整体按钮
    public TopRightContentModel rightContent;
    //左侧整体按钮
    public TopLeftContentModel leftContent;
    //中间整体按钮
    public TopMiddleContentModel middleContent;

    public TopModel() {

    }

    /**
     * Starts from a shallow copy, then replaces leftButton and rightButton with their own clones
     * so that changes to those buttons on the copy do not reach the original. searchView,
     * modelSwitchButton, titleTabLayout and the three content models stay shared between the
     * original and the copy. The null checks skip buttons that were never set. If
     * CloneNotSupportedException is thrown, the trace is printed and cloned is returned as it
     * stands, which is null when super.clone itself failed.
     */
    @Override
    public Object clone() {
        TopModel cloned = null;

        try {
            cloned = (TopModel) super.clone();
            if (cloned.leftButton != null) {
                cloned.leftButton = (TopLeftButtonModel) leftButton.clone();
            }
            if (cloned.rightButton != null) {
                cloned.rightButton = (TopRightButtonModel) rightButton.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloned;
    }

    protected TopModel(Parcel in) {
        type = in.readString();
        title = in.readString();
        backgroundCcolor = in.readString();
        fontColor = in.readString();
        // readParcelable reads back the class name written by writeParcelable and builds the
        // object with that class's CREATOR. A null written on the other side comes back as null.
        leftButton = in.readParcelable(TopLeftButtonModel.class.getClassLoader());
        rightButton = in.readParcelable(TopRightButtonModel.class.getClassLoader());
        searchView = in.readParcelable(SearchModel.class.getClassLoader());
        shadingIiconType = in.readString();
        shadingIconUrl = in.readString();
        modelSwitchButton = in.readParcelable(TopSwitchButtonModel.class.getClassLoader());
        // readList needs an existing list to fill, so one is created before the call.
        titleTabLayout = new ArrayList<>();
        in.readList(titleTabLayout, TopTitleTabModel.class.getClassLoader());
        timeTyp = in.readString();
        nowYM = in.readString();
        titleRightIcon2 = in.readString();
        titleLeftIcon2 = in.readString();
        titleLeftIcon = in.readString();
        rightContent = in.readParcelable(TopRightContentModel.class.getClassLoader());
        leftContent = in.readParcelable(TopLeftContentModel.class.getClassLoader());
        middleContent = in.readParcelable(TopMiddleContentModel.class.getClassLoader());
    }

    public static final Creator<TopModel> CREATOR = new Creator<TopModel>() {
        @Override
        public TopModel createFromParcel(Parcel in) {
            return new TopModel(in);
        }

        @Override
        public TopModel[] newArray(int size) {
            return new TopModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(backgroundCcolor);
        dest.writeString(fontColor);
        // Sub-models go in as Parcelables with their class name. The constructor reads them in the
        // same sequence: left button, right button and search box, then the switch button after
        // the two shading strings.
        dest.writeParcelable(leftButton, flags);
        dest.writeParcelable(rightButton, flags);
        dest.writeParcelable(searchView, flags);
        dest.writeString(shadingIiconType);
        dest.writeString(shadingIconUrl);
        dest.writeParcelable(modelSwitchButton, flags);
        dest.writeList(titleTabLayout);
        dest.writeString(timeTyp);
        dest.writeString(nowYM);
        dest.writeString(titleRightIcon2);
        dest.writeString(titleLeftIcon2);
        dest.writeString(titleLeftIcon);
        // The three content groups are written last. A field appended here must also be appended
        // at the end of the Parcel constructor.
        dest.writeParcelable(rightContent, flags);
        dest.writeParcelable(leftContent, flags);
        dest.writeParcelable(middleContent,flags);
    }
}
