/*
 * Gathers the configuration of a page body, with one field per UI component slot, and passes it
 * whole across an Android Parcel. Most slots are nested Parcelable models, each written and
 * rebuilt by its own writeToParcel and CREATOR. Two slots are lists. Any slot may be null when a
 * page does not use that component. writeToParcel and the Parcel constructor walk the fields in
 * the same fixed order, and that shared order is the only thing that tells the reader which value
 * belongs to which field.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.risenstapp.config.body.contenttop.ContentTopModel;
import com.example.risenstapp.config.body.formview.FormViewModel;
import com.example.risenstapp.config.body.reportcard.ReportCardModel;
import com.example.risenstapp.config.search.SearchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Several slots share a model type, so the type of a value in the stream does not show which field
 * it came from; only its position does.
 */
public class BodyModel implements Parcelable {
    public FormViewModel formView;                          //筛选器：默认模式
    public ContentTopModel contentTop;                      //外部搜索功能组件
    /**
     * Parcelled with writeList, unlike the single-model slots, so a round trip gives back a new
     * ArrayList, not the caller's list object.
     */
    public List<BodyTopModel> bodyTop;
    public TabListModel tabList;                            //顶部tab栏组件
    public List<com.example.risenstapp.config.body.formview.TabLayoutModel> tabLayout;
    public SearchModel search;                              //筛选器：搜索模式
    public CarouselListModel CarouselList;                  //轮播图组件
    public ContentListModel contentList;                    //信息列表组件
    public ModuleGridContentModel moduleGridContent;        //九宫格组件
    public NewsIntroduceViewModel newsIntroduceView;        //头条组件
    public CenterListModel centerList;                      //列表组件
    public ContentListModel emList;                         //公告和代办组件
    /**
     * The same type also backs userInfoList, gridList, buttonList and topList; the five slots are
     * told apart only by their position in the parcel.
     */
    public AppButtonListModel appButtonList;                //可拓展的图标按钮组件
    public NewsViewModel newsView;                          //简介组件
    public UserInfoModel userInfo;                          //个人信息、打卡组件
    public UserInfo2Model UserInfo2;                        //可拓展的个人信息组件
    public UserInfo2Model UserInfo3;                        //周历组件
    public AppButtonListModel userInfoList;                 //可拓展的个人信息列表组件
    public WeChatCirclesModel weChatCircles;                //陌圈组件
    public WeChatCirclesListModel weChatCirclesList;        //陌圈列表组件
    public UserInfoCustomListModel userInfoCustomList;      //表格信息基本信息组件
    public WebViewModel webView;                            //web组件
    public BLEModel ble;                                    //蓝牙组件
    public DataModel data;                                  //数据、数据看板组件
    public AppButtonListModel gridList;                     //九宫格组件
    public ReportCardModel reportCard;                      //函数组件
    public AppButtonListModel buttonList;                   //自定义按钮列表组件
    public AppButtonListModel topList;                      //自定义数据看板列表组件
    public LabTitleViewModel labTitleView;                  //条纹标题、外部输入文本组件
    public LabTitleViewModel labTitleView1;                 //移动列表基本信息
    public LabTitleViewModel labTitleView2;                 //当前分支和分支选择列表组件
    public CustomViewModel customView;                      //数据列表组件
    public TopImageViewModel topImageView;                  //顶部个人信息页组件
    public HorizontalListViewModel horizontalListView;      //横向列表组件
    public VerticalListViewModel verticalListView;          //纵向列表组件
    public VerticalListViewModel verticalListView1;         //表格列表组件
    public VerticalListViewModel verticalListView2;
    public CalendarViewModel calendarView;                  //日历组件



    /**
     * Each read takes the next value in the stream, so this sequence must match writeToParcel line
     * for line. Because readParcelable rebuilds a value from the class name stored in the stream,
     * a slip between two fields of different types puts a wrong-typed object into a field. Between
     * fields of the same type there is no error: if UserInfo2 and UserInfo3 were swapped in one
     * method only, the two UserInfo2Model values would come back in each other's fields.
     */
    protected BodyModel(Parcel in) {
        formView = in.readParcelable(FormViewModel.class.getClassLoader());
        contentTop = in.readParcelable(ContentTopModel.class.getClassLoader());
        // readList appends into the list it is given, so a fresh list is created first. A null
        // list is written as a negative length, and no items are added, so a null bodyTop comes
        // back as this empty list, not as null.
        bodyTop = new ArrayList<>();
        in.readList(bodyTop, BodyTopModel.class.getClassLoader());
        tabList = in.readParcelable(TabListModel.class.getClassLoader());
        // Same pattern as bodyTop: a fresh list to append into, which stays empty if the written
        // list was null.
        tabLayout = new ArrayList<>();
        in.readList(tabLayout, TabLayoutModel.class.getClassLoader());
        // From here on every slot is one readParcelable call, which returns null when null was
        // written for that slot.
        search = in.readParcelable(SearchModel.class.getClassLoader());
        CarouselList = in.readParcelable(CarouselListModel.class.getClassLoader());
        contentList = in.readParcelable(ContentListModel.class.getClassLoader());
        moduleGridContent = in.readParcelable(ModuleGridContentModel.class.getClassLoader());
        newsIntroduceView = in.readParcelable(NewsIntroduceViewModel.class.getClassLoader());
        centerList = in.readParcelable(CenterListModel.class.getClassLoader());
        emList = in.readParcelable(ContentListModel.class.getClassLoader());
        appButtonList = in.readParcelable(AppButtonListModel.class.getClassLoader());
        newsView = in.readParcelable(NewsViewModel.class.getClassLoader());
        userInfo = in.readParcelable(UserInfoModel.class.getClassLoader());
        UserInfo2 = in.readParcelable(UserInfo2Model.class.getClassLoader());
        UserInfo3 = in.readParcelable(UserInfo2Model.class.getClassLoader());
        userInfoList = in.readParcelable(AppButtonListModel.class.getClassLoader());
        weChatCircles = in.readParcelable(WeChatCirclesModel.class.getClassLoader());
        weChatCirclesList = in.readParcelable(WeChatCirclesListModel.class.getClassLoader());
        userInfoCustomList = in.readParcelable(UserInfoCustomListModel.class.getClassLoader());
        webView = in.readParcelable(WebViewModel.class.getClassLoader());
        ble = in.readParcelable(BLEModel.class.getClassLoader());
        data = in.readParcelable(DataModel.class.getClassLoader());
        gridList = in.readParcelable(AppButtonListModel.class.getClassLoader());
        reportCard = in.readParcelable(ReportCardModel.class.getClassLoader());
        buttonList = in.readParcelable(AppButtonListModel.class.getClassLoader());
        topList = in.readParcelable(AppButtonListModel.class.getClassLoader());
        labTitleView = in.readParcelable(LabTitleViewModel.class.getClassLoader());
        labTitleView1 = in.readParcelable(LabTitleViewModel.class.getClassLoader());
        labTitleView2 = in.readParcelable(LabTitleViewModel.class.getClassLoader());
        customView = in.readParcelable(CustomViewModel.class.getClassLoader());
        topImageView = in.readParcelable(TopImageViewModel.class.getClassLoader());
        horizontalListView = in.readParcelable(HorizontalListViewModel.class.getClassLoader());
        verticalListView = in.readParcelable(VerticalListViewModel.class.getClassLoader());
        verticalListView1 = in.readParcelable(VerticalListViewModel.class.getClassLoader());
        verticalListView2 = in.readParcelable(VerticalListViewModel.class.getClassLoader());
        calendarView = in.readParcelable(CalendarViewModel.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel when unparcelling a BodyModel; newArray only sizes an array
     * and fills nothing.
     */
    public static final Creator<BodyModel> CREATOR = new Creator<BodyModel>() {
        @Override
        public BodyModel createFromParcel(Parcel in) {
            return new BodyModel(in);
        }

        @Override
        public BodyModel[] newArray(int size) {
            return new BodyModel[size];
        }
    };

    /**
     * Starts with all slots null, so a page sets only the components it uses.
     */
    public BodyModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(formView, flags);
        dest.writeParcelable(contentTop, flags);
        // writeList writes the length and then each element; BodyTopModel elements are Parcelable,
        // so each is written through its own writeToParcel.
        dest.writeList(bodyTop);
        dest.writeParcelable(tabList, flags);
        dest.writeList(tabLayout);
        dest.writeParcelable(search, flags);
        dest.writeParcelable(CarouselList, flags);
        dest.writeParcelable(contentList, flags);
        dest.writeParcelable(moduleGridContent, flags);
        dest.writeParcelable(newsIntroduceView, flags);
        dest.writeParcelable(centerList, flags);
        dest.writeParcelable(emList, flags);
        dest.writeParcelable(appButtonList, flags);
        dest.writeParcelable(newsView, flags);
        dest.writeParcelable(userInfo, flags);
        dest.writeParcelable(UserInfo2, flags);
        dest.writeParcelable(UserInfo3, flags);
        dest.writeParcelable(userInfoList, flags);
        dest.writeParcelable(weChatCircles, flags);
        dest.writeParcelable(weChatCirclesList, flags);
        dest.writeParcelable(userInfoCustomList, flags);
        dest.writeParcelable(webView, flags);
        dest.writeParcelable(ble, flags);
        dest.writeParcelable(data, flags);
        dest.writeParcelable(gridList, flags);
        dest.writeParcelable(reportCard, flags);
        dest.writeParcelable(buttonList, flags);
        dest.writeParcelable(topList, flags);
        dest.writeParcelable(labTitleView, flags);
        dest.writeParcelable(labTitleView1, flags);
        dest.writeParcelable(labTitleView2, flags);
        dest.writeParcelable(customView, flags);
        dest.writeParcelable(topImageView, flags);
        dest.writeParcelable(horizontalListView, flags);
        dest.writeParcelable(verticalListView, flags);
        dest.writeParcelable(verticalListView1, flags);
        dest.writeParcelable(verticalListView2, flags);
        dest.writeParcelable(calendarView, flags);
    }
}
