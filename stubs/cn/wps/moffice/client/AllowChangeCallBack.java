// Stand-in for the WPS Office client interface: callback the office app hands over (the code keeps none).
package cn.wps.moffice.client;

public interface AllowChangeCallBack {
}
