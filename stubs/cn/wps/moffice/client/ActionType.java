// Stand-in for the WPS Office client interface: document actions the office app asks about.
package cn.wps.moffice.client;

public enum ActionType {
    AT_EDIT_REVISION,
    AT_CHANGE_COMMENT_USER
}
