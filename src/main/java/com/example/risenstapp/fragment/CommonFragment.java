/*
 * Base fragment that gives its subclasses public fields: string constants, the config string,
 * headbar, data source id, an ActionUtil, a HomeActivityFragmentUtil and one Toast that showToast
 * reuses.
 */
package com.example.risenstapp.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;

/**
 * 每个Fragment的成员变量
 */

public class CommonFragment extends Fragment {
    //Action
    public static final String ACTION = "action";
    //配置文件
    public static final String CONFIG = "model";
    //配置实体
    public static final String CONFIGMODEL = "configmodel";
    //Headbar
    public static final String HEADBAR = "headbar";
    //配置文件Id，或数据源Id
    public static final String VDID = "vdId";


    //配置文件
    public String strConfig;
    public String headbar;
    //数据源
    public String vdId;
    //按钮点击
    public ActionUtil actionUtil;
    public Toast toast;

    public HomeActivityFragmentUtil homeActivityFragmentUtil;


    /**
     * Toast显示工具
     */
    public void showToast(String str){
        // The first call creates the Toast with the fragment's activity. Later calls only replace
        // its text and show it again, so each fragment keeps a single Toast object.
        if (toast == null) {
            toast = Toast.makeText(getActivity(),str,Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
        }
        toast.show();
    }

}
