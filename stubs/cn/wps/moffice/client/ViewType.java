// Stand-in for the WPS Office client interface: view kinds the office app asks about (the code names none).
package cn.wps.moffice.client;

public enum ViewType {
}
