/*
 * Describes one control inside a form view, using dozens of string attributes plus a map of input
 * rules. The control is packed into a Parcel so a whole form can be sent between Android
 * components. writeToParcel and the Parcel constructor walk the same long sequence of fields, and
 * only inputRule breaks the pattern of one string per field. That map is written as a count
 * followed by that many key and value pairs. CREATOR lets FormViewModel rebuild lists of these
 * controls with createTypedArrayList.
 */
package com.example.risenstapp.config.body.formview;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * formView内的控件Model
 */
public class ComponentsModel implements Parcelable {
    //唯一标识
    public String id;
    //类型标识
    public String component;
    //名称
    public String lable;
    //值
    public String value;
    //编辑模式
    public String isEdited;
    /**
     * Flags such as isNull and isEdited, and layout values such as lines, fontSize and the margins
     * below, are all strings; nothing in this class converts or validates them.
     */
    public String isNull;
    public String valign;
    //多行文本框行数
    public String lines;
    //发送路径
    public String sendUrl;
    //右侧头像取值路径
    public String avatarUrl;
    /**
     * These fields have no note of their own; they are carried through the parcel like every other
     * string.
     */
    public String userName;
    public String imType;
    public String items;
    public String itemId;
    public String isShow;
    public String isSign;
    public String uid;
    //下拉列表默认值
    public String defaultValue;
    //参数字段
    public String parameter;
    //字体颜色
    public String fontColor;
    //字体尺寸
    public String fontSize;
    //组件距离上方距离
    public String marginsTop;
    //附件点击事件
    public String onClick;
    //附件点击事件icon
    public String iconUrl;
    //附件点击事件icon 属性
    public String iconType;
    //上方标题
    public String topLable;
    //附件类型
    public String fileType;
    //文件url
    public String fileUrl;
    //文件尺寸
    public String fileSize;
    //状态
    public String state;
    //是否可撤回
    public String isCanRetract;
    //默认执行事件/有异常返回值
    public String defaultAction;
    //自定义icon
    public String pictureURL;
    //输入提示
    public String hintText;
    //输入限制
    public String inputType;
    //附件--警示标题
    public String lableTitle;
    //箭头icon
    public String rightIcon;
    //背景颜色
    public String backgroundColor;
    //必填属性
    public String requireField;
    //附件关闭删除按钮
    public String attachFileType;
    //显示类型
    public String orientation;
    //输入校验规则
    public Map<String, String> inputRule;
    //扫描结果返回参数
    public String scanReslutId;
    //对齐方式
    public String gravity;
    //左侧icon
    public String leftIconUrl;
    //左侧icon类型
    public String leftIconType;
    public String plusFunc;
    //标题
    public String title;
    //语音输入框阴影
    public String leftShape;
    //输入框边框
    public String textStyle;
    //padding
    public String padding;
    public String margins;

    public String data;
    //left right bottom top margins
    public String bottomMargin;
    public String topMargin;
    public String leftMargin;
    public String rightMargin;
    //视频空数据、div空，附件无展示
    public String attachFileNullShow ;
    //attch label的hide与show
    public String attchFileLabelHide;

    public String lableFontColor;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence starts with component before id, unlike the declaration. The constructor
     * follows it field by field, so any new field must be added at the same position in both
     * methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.component);
        dest.writeString(this.id);
        dest.writeString(this.lable);
        dest.writeString(this.value);
        dest.writeString(this.isEdited);
        dest.writeString(this.valign);
        dest.writeString(this.isNull);
        dest.writeString(this.lines);
        dest.writeString(this.sendUrl);
        dest.writeString(this.userName);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.imType);
        dest.writeString(this.items);
        dest.writeString(this.itemId);
        dest.writeString(this.isShow);
        dest.writeString(this.isSign);
        dest.writeString(this.uid);
        dest.writeString(this.defaultValue);
        dest.writeString(this.parameter);
        dest.writeString(this.fontColor);
        dest.writeString(this.fontSize);
        dest.writeString(this.marginsTop);
        dest.writeString(this.onClick);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconType);
        dest.writeString(this.topLable);
        dest.writeString(this.fileType);
        dest.writeString(this.fileUrl);
        dest.writeString(this.fileSize);
        dest.writeString(this.state);
        dest.writeString(this.isCanRetract);
        dest.writeString(this.defaultAction);
        dest.writeString(this.pictureURL);
        dest.writeString(this.hintText);
        dest.writeString(this.inputType);
        dest.writeString(this.lableTitle);
        dest.writeString(this.rightIcon);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.requireField);
        dest.writeString(this.attachFileType);
        dest.writeString(this.orientation);
        // 无校验规则时按空表写出
        if (this.inputRule == null) {
            dest.writeInt(0);
        } else {
            // The count comes first so the reader knows how many pairs follow. For example, a map
            // with two entries writes 2 and then key1, value1, key2, value2.
            dest.writeInt(this.inputRule.size());
            // HashMap iteration order is not fixed. The reader only puts pairs back into a map, so
            // the order in which pairs are written does not matter.
            for (Map.Entry<String, String> entry : this.inputRule.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        // Strings resume after the last pair, so the reader has to consume exactly the counted
        // pairs before reading scanReslutId.
        dest.writeString(this.scanReslutId);
        dest.writeString(this.gravity);
        dest.writeString(this.leftIconUrl);
        dest.writeString(this.leftIconType);
        dest.writeString(this.plusFunc);
        dest.writeString(this.title);
        dest.writeString(this.leftShape);
        dest.writeString(this.textStyle);
        dest.writeString(this.padding);
        dest.writeString(this.margins);
        dest.writeString(this.data);

        dest.writeString(this.bottomMargin);
        dest.writeString(this.topMargin);
        dest.writeString(this.leftMargin);
        dest.writeString(this.rightMargin);
        dest.writeString(this.attachFileNullShow);
        dest.writeString(this.attchFileLabelHide);

        // lableFontColor is the final value in the parcel; fields added later would follow it in
        // both methods.
        dest.writeString(this.lableFontColor);
    }

    public ComponentsModel() {
    }

    /**
     * Rebuilds the control by reading values in the exact write sequence; reading even one string
     * too few or too many shifts every later field.
     */
    protected ComponentsModel(Parcel in) {
        this.component = in.readString();
        this.id = in.readString();
        this.lable = in.readString();
        this.value = in.readString();
        this.isEdited = in.readString();
        this.valign = in.readString();
        this.isNull = in.readString();
        this.lines = in.readString();
        this.sendUrl = in.readString();
        this.userName = in.readString();
        this.avatarUrl = in.readString();
        this.imType = in.readString();
        this.items = in.readString();
        this.itemId = in.readString();
        this.isShow = in.readString();
        this.isSign = in.readString();
        this.uid = in.readString();
        this.defaultValue = in.readString();
        this.parameter = in.readString();
        this.fontColor = in.readString();
        this.fontSize = in.readString();
        this.marginsTop = in.readString();
        this.onClick = in.readString();
        this.iconUrl = in.readString();
        this.iconType = in.readString();
        this.topLable = in.readString();
        this.fileType = in.readString();
        this.fileUrl = in.readString();
        this.fileSize = in.readString();
        this.state = in.readString();
        this.isCanRetract = in.readString();
        this.defaultAction = in.readString();
        this.pictureURL = in.readString();
        this.hintText = in.readString();
        this.inputType = in.readString();
        this.lableTitle = in.readString();
        this.rightIcon = in.readString();
        this.backgroundColor = in.readString();
        this.requireField = in.readString();
        this.attachFileType = in.readString();
        this.orientation = in.readString();
        // This is the pair count written by writeToParcel; 0 covers both an empty map and a null
        // one.
        int inputRuleSize = in.readInt();
        // A new map is always created, so a control written with a null inputRule comes back with
        // an empty map, never null.
        this.inputRule = new HashMap<String, String>(inputRuleSize);
        // Each pass reads one key and then its value. Keys came from a Map, so no key repeats, and
        // the map ends with exactly inputRuleSize entries.
        for (int i = 0; i < inputRuleSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.inputRule.put(key, value);
        }
        // The remaining strings are read in the write sequence, ending with lableFontColor.
        this.scanReslutId = in.readString();
        this.gravity = in.readString();
        this.leftIconUrl = in.readString();
        this.leftIconType = in.readString();
        this.plusFunc = in.readString();
        this.title = in.readString();
        this.leftShape = in.readString();
        this.textStyle = in.readString();
        this.padding = in.readString();
        this.margins = in.readString();
        this.data = in.readString();
        this.bottomMargin = in.readString();
        this.topMargin = in.readString();
        this.leftMargin = in.readString();
        this.rightMargin = in.readString();
        this.attachFileNullShow = in.readString();
        this.attchFileLabelHide = in.readString();
        this.lableFontColor = in.readString();
    }

    /**
     * FormViewModel passes this creator to createTypedArrayList, which calls createFromParcel once
     * per element.
     */
    public static final Parcelable.Creator<ComponentsModel> CREATOR = new Parcelable.Creator<ComponentsModel>() {
        @Override
        public ComponentsModel createFromParcel(Parcel source) {
            return new ComponentsModel(source);
        }

        @Override
        public ComponentsModel[] newArray(int size) {
            return new ComponentsModel[size];
        }
    };
}
