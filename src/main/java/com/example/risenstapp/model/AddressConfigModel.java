package com.example.risenstapp.model;

import com.example.risenstapp.config.headmenu.HeadMenusModel;

import java.util.ArrayList;
import java.util.List;

/**
 * function:通讯录模型
 */

public class AddressConfigModel {

    /**
     * Field names mirror the keys of the address book configuration listed in the comments, so
     * keep them in step with that data.
     */
    public String id;
    public ViewDesign viewDesign;
    public ViewData viewData;
    public ViewTemplate viewTemplate;

    /**
     * top : @lazy object
     * body : @lazy object
     * bottom : @lazy object
     */

    public static class ViewDesign {
        public Top top;
        public Body body;
        public Bottom bottom;
        /**
         * Button configuration for the header menu.
         */
        public HeadMenusModel  menus;//添加按钮配置的实体类

        /**
         * type : @lazy string
         * title : @lazy string
         * leftButton : @lazy object
         * rightButton : @lazy object
         */

        public static class Top {
            public String type;
            public String title;
            /**
             * The left and right buttons have identical fields but separate types, so a change to
             * one does not reach the other.
             */
            public TopLeftButton leftButton;
            public TopRightButton rightButton;

            public static class TopLeftButton {
                public String caption;
                public String iconType;
                public String iconUrl;
                public String onClick;
                /**
                 * visible is kept as a string, not a boolean, and the caller interprets it.
                 */
                public String visible;
            }

            public static class TopRightButton {
                public String caption;
                public String iconType;
                public String iconUrl;
                public String onClick;
                public String visible;
            }

        }

        /**
         * search : @lazy object
         * contentList : @lazy object
         */

        public static class Body {
            public Search search;
            public ContentList contentList;

            /**
             * id : @lazy string
             * onClick : @lazy string
             * defaultValue : @lazy string
             * type : @lazy [{"typeId":"@lazy string","typeName":"@lazy string"}]
             */

            public static class Search {
                public String id;
                public String onClick;
                public String defaultValue;
                /**
                 * Search categories, each an id with a display name.
                 */
                public ArrayList<Type> type;
                public String url;//数据url

                /**
                 * type must be non-null here, because type.toString() throws on a missing list.
                 */
                @Override
                public String toString() {
                    return "SearchModel{" +
                            "id='" + id + '\'' +
                            ", onClick='" + onClick + '\'' +
                            ", defaultValue='" + defaultValue + '\'' +
                            ", type=" + type.toString() +
                            '}';
                }

                /**
                 * typeId : @lazy string
                 * typeName : @lazy string
                 */

                public static class Type {
                    public String typeId;
                    public String typeName;

                }
            }

            /**
             * dataset : @lazy string
             * department : @lazy object
             * person : @lazy object
             * cmmNodeType : @lazy string
             * onLeftslide : @lazy string
             * onRightslide : @lazy string
             * onClick : @lazy string
             * onPress : @lazy string
             * iconurl : @lazy string
             * icontype
             */

            public static class ContentList {
                /**
                 * Names which dataset supplies the list rows.
                 */
                public String dataset;
                public Department department;
                public Person person;
                public String cmmNodeType;//单位，人员,公共标识(公共标识:记录的是本地组织，人员通讯录每条数据的JSON必须包含该字段)
                public String onLeftslide;
                public String onRightslide;
                public String onClick;
                public String onPress;
                public String iconurl;
                public String icontype;

                /**
                 * departmentMemberCount : @lazy string
                 * departmentName : @lazy string
                 * itemId : @lazy string
                 * departmentId : @lazy string
                 */

                public static class Department {
                    /**
                     * The member count is a string, so callers parse it before any arithmetic.
                     */
                    public String departmentMemberCount;
                    public String departmentName;
                    public String itemId;
                    public String departmentId;

                }

                /**
                 * subtitle : @lazy [{"name":"@lazy string","value":"@lazy string","iconType":"@lazy string","iconUrl":"@lazy string","onClick":"@lazy string","iconOnly":"@lazy string"}]
                 * personCode : @lazy string
                 * title : @lazy string
                 * itemId : @lazy string
                 */

                public static class Person {
                    public String personCode;
                    public String title;
                    public String itemId;
                    /**
                     * Extra lines under a person's title. Each holds a label, a value, an icon and
                     * a click action.
                     */
                    public List<Subtitle> subtitle;

                    public static class Subtitle {
                        public String name;
                        public String value;
                        public String iconType;
                        public String iconUrl;
                        public String onClick;
                        /**
                         * iconOnly is a string flag, like the other switches in this model.
                         */
                        public String iconOnly;

                    }
                }
            }
        }

        /**
         * Declares no fields, so no bottom-area settings are carried.
         */
        public static class Bottom {
        }
    }

    /**
     * id : @lazy string
     */

    public static class ViewTemplate {
        public String id;

    }

    /**
     * ds_Main : @lazy object
     */

    public static class ViewData {
        /**
         * The field name keeps the ds_Main key exactly as it appears in the data.
         */
        public Ds_Main ds_Main;

        /**
         * url : @lazy string
         * params : @lazy string
         * page : @lazy string
         * count : @lazy string
         */

        public static class Ds_Main {
            public String url;
            public String params;
            /**
             * page and count are strings, so they must be parsed before paging.
             */
            public String page;
            public String count;

        }
    }
}
