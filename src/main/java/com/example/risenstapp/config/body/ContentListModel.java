/*
 * Holds the configuration of one list item: text, icons and their types, colors, click and slide
 * actions, attachment details, plus a list of button models in menus. Every field is a String
 * except menus. clone returns a copy whose menus is a new list holding the same button objects, so
 * adding or removing buttons on the copy leaves the original's list unchanged. writeToParcel and
 * the Parcel constructor move every field through an Android Parcel in one fixed order, and
 * CREATOR lets the framework rebuild instances or allocate arrays of them.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContentListModel implements Cloneable, Parcelable {
    public String dataset;//数据类型
    public String onClick;//点击事件
    public String onLeftslide;//左滑事件
    public String onRightslide;//右滑事件
    public String onPress;//长按事件
    public String title;//主标题
    public String subTitleLeft;
    public String itemId;
    public String items;
    public String subTitleRight;//辅助标题
    public String isRead;//已读未读按钮是否显示 Y显示 N不显示
    public String iconurl;//图标
    public String icontype;//图片or文字
    public String action;//应用类型
    public String hintCount;//角标
    public String meetingTitle;//会议标题
    public String meetingTime;//会议时间
    public String meetingThem;//会议主题
    public String fontColor;
    public String fontSize;
    public String itemType;
    public String isEdited;
    public String onViceClick;//左边副点击区域
    public String subItemId;
    public String description;//应用名称
    public String subTitle;//副标题
    public String subTitleFontColor;//副标题字体颜色
    public String content;//正文，变色条以上内容
    public String countIcon;//角标的图标名
    public String countIconType;//角标类型，文字or图片
    public String personnelName;//右下角姓名
    public String jobDescription;//右下角岗位描述
    public String appVersion;//左下角版本号
    public String packageName;
    public String otherClick;//右下角点击区域
    public String readNum;//阅读次数
    public String readNumUrl;//阅读次数图标
    public String readNumFontColor;//阅读次数字体颜色
    public String commentNum;//评论数量
    public String commentNumUrl;//评论图标
    public String commentNumFontColor;//评论字体颜色
    public String commentOnclick;//评论点击事件
    public String fromAddr;//发文地址
    public String fromAddrFontColor;//发文地址字体颜色
    public String time;//发文时间
    public String timeFontColor;//发文时间字体颜色
    public String backgroundType;//背景类型， color or image or gif
    public String backgroundUrl;//背景
    public String rightIcon;//右上角图标
    public String rightIconType;//icon类型，url，gif
    public String fileName;//附件文件名
    public String fileUrl;//附件文件链接URL
    public String fileSize;//附件大小
    public String downloadType;//下载类型
    public String editicontype;//左上角图标
    public String editiconurl;//左上角名
    public String editselectediconurl;//左上角图标点击后url
    public String editselectedicontype;//左上角图标点击后类型
    public String topurl;//置顶图标名
    public String topicontype;//置顶图标类型
    public String hoticonurl;//热门图标名
    public String hoticontype;//热门图标类型
    public String collectcionurl;//收藏图标名
    public String collecticontype;//收藏图标类型
    public String divider;//文件分隔线文字
    public String type;//类型
    /**
     * The only field that is not a String; it is parcelled with writeList/readList, and it is the
     * only field clone does more with than a plain field copy.
     */
    public List<AppButtonListModel> menus;//按钮
    public String background;//背景颜色
    public String iconHead;//用户头像
    public String nameText;//用户名
    public String publicTime;//发表时间

    /**
     * Object.clone copies every field by reference. Sharing the strings is harmless because
     * strings are immutable, but menus is replaced so the two objects do not share one list. The
     * declared return type is Object, so callers cast the result.
     */
    @Override
    public Object clone() {
        ContentListModel o = null;
        try {
            // super.clone succeeds here because the class implements Cloneable.
            o = (ContentListModel) super.clone();
            // At this point o.menus still refers to this.menus, so this tests whether the original
            // has a list; a null list stays null in the copy.
            if (o.menus != null) {
                // Collections.copy never grows its destination and needs it to be at least as long
                // as the source, so the list is first filled with nulls of the same size. With 3
                // menus it starts as [null, null, null] and then receives the 3 references. The
                // ArrayList wrapper makes the list resizable, which Arrays.asList alone is not.
                List<AppButtonListModel> appButtonListModels = new ArrayList<>(Arrays.asList(new AppButtonListModel[this.menus.size()]));
                // Only references are copied: both lists point to the same AppButtonListModel
                // objects, so editing a button through the copy also changes it in the original.
                Collections.copy(appButtonListModels, this.menus);
                o.menus = appButtonListModels;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }

    /**
     * 0 means none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written by position, with no names or markers, so this order must match the
     * Parcel constructor line for line. Inserting, removing or swapping one write shifts every
     * later read onto the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dataset);
        dest.writeString(this.onClick);
        dest.writeString(this.onLeftslide);
        dest.writeString(this.onRightslide);
        dest.writeString(this.onPress);
        dest.writeString(this.title);
        dest.writeString(this.subTitleLeft);
        dest.writeString(this.itemId);
        dest.writeString(this.items);
        dest.writeString(this.subTitleRight);
        dest.writeString(this.isRead);
        dest.writeString(this.iconurl);
        dest.writeString(this.icontype);
        dest.writeString(this.action);
        dest.writeString(this.hintCount);
        dest.writeString(this.meetingTitle);
        dest.writeString(this.meetingTime);
        dest.writeString(this.meetingThem);
        dest.writeString(this.fontColor);
        dest.writeString(this.fontSize);
        dest.writeString(this.itemType);
        dest.writeString(this.isEdited);
        dest.writeString(this.onViceClick);
        dest.writeString(this.subItemId);
        dest.writeString(this.description);
        dest.writeString(this.subTitle);
        dest.writeString(this.subTitleFontColor);
        dest.writeString(this.content);
        dest.writeString(this.countIcon);
        dest.writeString(this.countIconType);
        dest.writeString(this.personnelName);
        dest.writeString(this.jobDescription);
        dest.writeString(this.appVersion);
        dest.writeString(this.packageName);
        dest.writeString(this.otherClick);
        dest.writeString(this.readNum);
        dest.writeString(this.readNumUrl);
        dest.writeString(this.readNumFontColor);
        dest.writeString(this.commentNum);
        dest.writeString(this.commentNumUrl);
        dest.writeString(this.commentNumFontColor);
        dest.writeString(this.commentOnclick);
        dest.writeString(this.fromAddr);
        dest.writeString(this.fromAddrFontColor);
        dest.writeString(this.time);
        dest.writeString(this.timeFontColor);
        dest.writeString(this.backgroundType);
        dest.writeString(this.backgroundUrl);
        dest.writeString(this.rightIcon);
        dest.writeString(this.rightIconType);
        dest.writeString(this.fileName);
        dest.writeString(this.fileUrl);
        dest.writeString(this.fileSize);
        dest.writeString(this.downloadType);
        dest.writeString(this.editicontype);
        dest.writeString(this.editiconurl);
        dest.writeString(this.editselectediconurl);
        dest.writeString(this.editselectedicontype);
        dest.writeString(this.topurl);
        dest.writeString(this.topicontype);
        dest.writeString(this.hoticonurl);
        dest.writeString(this.hoticontype);
        dest.writeString(this.collectcionurl);
        dest.writeString(this.collecticontype);
        dest.writeString(this.divider);
        dest.writeString(this.type);
        // menus sits between type and background in the stream. writeList stores the size and then
        // each element through Parcel.writeValue, so every element must be of a type writeValue
        // accepts.
        dest.writeList(this.menus);
        dest.writeString(this.background);
        dest.writeString(this.iconHead);
        dest.writeString(this.nameText);
        dest.writeString(this.publicTime);

    }

    /**
     * Leaves every field null, so code using a model built this way must cope with null strings
     * and a null menus.
     */
    public ContentListModel() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. readString gives back null for a
     * string written as null, so null fields survive the round trip.
     */
    protected ContentListModel(Parcel in) {
        this.dataset = in.readString();
        this.onClick = in.readString();
        this.onLeftslide = in.readString();
        this.onRightslide = in.readString();
        this.onPress = in.readString();
        this.title = in.readString();
        this.subTitleLeft = in.readString();
        this.itemId = in.readString();
        this.items = in.readString();
        this.subTitleRight = in.readString();
        this.isRead = in.readString();
        this.iconurl = in.readString();
        this.icontype = in.readString();
        this.action = in.readString();
        this.hintCount = in.readString();
        this.meetingTitle = in.readString();
        this.meetingTime = in.readString();
        this.meetingThem = in.readString();
        this.fontColor = in.readString();
        this.fontSize = in.readString();
        this.itemType = in.readString();
        this.isEdited = in.readString();
        this.onViceClick = in.readString();
        this.subItemId = in.readString();
        this.description = in.readString();
        this.subTitle = in.readString();
        this.subTitleFontColor = in.readString();
        this.content = in.readString();
        this.countIcon = in.readString();
        this.countIconType = in.readString();
        this.personnelName = in.readString();
        this.jobDescription = in.readString();
        this.appVersion = in.readString();
        this.packageName = in.readString();
        this.otherClick = in.readString();
        this.readNum = in.readString();
        this.readNumUrl = in.readString();
        this.readNumFontColor = in.readString();
        this.commentNum = in.readString();
        this.commentNumUrl = in.readString();
        this.commentNumFontColor = in.readString();
        this.commentOnclick = in.readString();
        this.fromAddr = in.readString();
        this.fromAddrFontColor = in.readString();
        this.time = in.readString();
        this.timeFontColor = in.readString();
        this.backgroundType = in.readString();
        this.backgroundUrl = in.readString();
        this.rightIcon = in.readString();
        this.rightIconType = in.readString();
        this.fileName = in.readString();
        this.fileUrl = in.readString();
        this.fileSize = in.readString();
        this.downloadType = in.readString();
        this.editicontype = in.readString();
        this.editiconurl = in.readString();
        this.editselectediconurl = in.readString();
        this.editselectedicontype = in.readString();
        this.topurl = in.readString();
        this.topicontype = in.readString();
        this.hoticonurl = in.readString();
        this.hoticontype = in.readString();
        this.collectcionurl = in.readString();
        this.collecticontype = in.readString();
        this.divider = in.readString();
        this.type = in.readString();
        // menus is created before readList fills it, so after unparcelling it is never null,
        // unlike in a model from the no-arg constructor.
        this.menus = new ArrayList<>();
        // Passing AppButtonListModel's class loader lets the list reader find the element classes
        // while rebuilding them.
        in.readList(this.menus, AppButtonListModel.class.getClassLoader());
        this.background = in.readString();
        this.iconHead = in.readString();
        this.nameText = in.readString();
        this.publicTime = in.readString();
    }

    /**
     * The framework looks up this public static field named CREATOR to rebuild parcelled
     * instances. createFromParcel delegates to the Parcel constructor, and newArray only allocates
     * an array of nulls of the given size.
     */
    public static final Parcelable.Creator<ContentListModel> CREATOR = new Parcelable.Creator<ContentListModel>() {
        @Override
        public ContentListModel createFromParcel(Parcel source) {
            return new ContentListModel(source);
        }

        @Override
        public ContentListModel[] newArray(int size) {
            return new ContentListModel[size];
        }
    };
}
