/*
 * Shows a secondary list screen built from ConfigModel JSON passed in the starting intent. It
 * fills the head bar, may show a search box, and loads the main data source into the ListView. The
 * first successful load also builds a row of tab menus whose counts come from the loaded records.
 * Tab clicks, search text and ActionUtil's changeData callback all end in getData with another
 * URL, which replaces the list adapter. A camera or gallery photo is cropped, written over
 * actionUtil.imgFile and uploaded on a background thread; MyHandler reports back on the main
 * thread, calls actionUtil.LCUrl and reloads the list.
 */
package com.example.risenstapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.SecondFromListAdapter;
import com.example.risenstapp.badge.OSUtils;
import com.example.risenstapp.config.body.BodyTopModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.FileSearchView;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级界面列表
 */
public class SecondFromListActivity extends CommonActivitySupport implements ActionUtil.ChangeActivityData,FileSearchView.startSearch {
    HeadBar headBar;
    ListView listview;
    LinearLayout llHeadMenus;
    HorizontalScrollView headhs;
    View vBottomFgx;
    TextView selectTvTitle;
    /**
     * Main data-source URL: taken from ds_Main at setup and replaced by a tab click's second
     * onClick part; reloads after an upload or a submit reuse it.
     */
    String url = "";
    InfoValueModel infoValueModel;
    ConfigModel model;
    ActionUtil actionUtil;
    WindowsManagerUtil windowsManagerUtil;
    String onclickItemId;//列表中被选中的item的id
    private FileSearchView fileSearch;
    private String urlString = "";//拼接参数后的URL接口

    FromActivity.ReceiveBroadCast receiveBroadCast;
    /**
     * Created in setUpViewAndData on the main thread, so the upload thread's messages are handled
     * there; an upload must not start before setup has run.
     */
    private MyHandler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: actionUtil and windowsManagerUtil must exist before the views and tabs
     * use them, and model is parsed from the "model" extra before initValue, initSearchView and
     * getData read it.
     */
    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_secondfromlist);
        actionUtil = new ActionUtil(this);
        actionUtil.setChangeActivityData(this);
        mHandler = new MyHandler();
        windowsManagerUtil = new WindowsManagerUtil(this);
        String modelString = getIntent().getStringExtra("model");
        onclickItemId = getIntent().getStringExtra("onclickItemId");
        model = new Gson().fromJson(modelString, ConfigModel.class);
        initView();
        initValue();
        // The search box is only wired up when the config has a search section; otherwise
        // fileSearch stays null and startSearch is never reached from it.
        if (model.viewDesign.body.search != null) {
            initSearchView();
        }
        url = model.viewData.ds_Main.url;
        getData(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        headBar = findViewById(R.id.headBar);
        listview = findViewById(R.id.listview);
        llHeadMenus = findViewById(R.id.llHeadMenus);
        headhs = findViewById(R.id.headhs);
    }

    /**
     * Left and right buttons stay hidden unless the config defines them; setHeadBarOnclick(this)
     * routes head bar clicks to onClick below.
     */
    private void initValue() {
        if (!getIntent().hasExtra("model")) {
            toast("初始化失败,请稍候重试");
            return;
        }
        headBar.setTitle(model.viewDesign.top.title);
        if (model.viewDesign.top.leftButton != null) {
            headBar.setLeftText(model.viewDesign.top.leftButton.caption);
            headBar.setBackIsHide(false);
        }
        if (model.viewDesign.top.rightButton != null) {
            headBar.setTvRightText(model.viewDesign.top.rightButton.caption);
            headBar.setRightIsHide(false);
        }
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }

    /**
     * 初始化搜索视图
     */
    private void initSearchView() {
        fileSearch = findViewById(R.id.fileSearch);
        fileSearch.setVisibility(View.VISIBLE);
        fileSearch.setSearch(model.viewDesign.body.search);
        fileSearch.setStartSearch(this);
    }

    /**
     * Runs only from the first successful getData, so tab counts come from that first
     * infoValueModel. With no bodyTop entries the whole tab strip is hidden.
     */
    private void addHeadMenus() {
        final List<BodyTopModel> tabLayout = model.viewDesign.body.bodyTop;
        if (tabLayout == null || tabLayout.size() == 0) {
            headhs.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < tabLayout.size(); i++) {

            final View view = getLayoutInflater().inflate(R.layout.view_tab_item, null);
            // The width of 10 is always overwritten below: up to four tabs share the screen, more
            // than four get a quarter each so the strip scrolls. For example, a 1080 px screen
            // gives 3 tabs 360 px each and 6 tabs 270 px each.
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(10, ViewGroup.LayoutParams.MATCH_PARENT);
            if (tabLayout.size() > 4)
                layoutParams2.width = windowsManagerUtil.getWindowsWidth() / 4;
            else
                layoutParams2.width = windowsManagerUtil.getWindowsWidth() / tabLayout.size();

            TextView tvTitle = view.findViewById(R.id.tvTitle);
            View vBottom = view.findViewById(R.id.vBottom);

            // The first tab starts selected; vBottomFgx and selectTvTitle track the current
            // selection, and vBottomFgx being non-null is what keeps getData from adding the tabs
            // a second time.
            if (i == 0) {
                vBottomFgx = vBottom;
                selectTvTitle = tvTitle;
                vBottom.setVisibility(View.VISIBLE);
                tvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else
                vBottom.setVisibility(View.GONE);

            if (infoValueModel.records != null) {
                String key = StringUtil.getConfigKey(tabLayout.get(i).count);
                if (key != null && infoValueModel.records.containsKey(key)) {
                    tvTitle.setText(tabLayout.get(i).caption + " (" + infoValueModel.records.get(key) + ")");
                } else
                    tvTitle.setText(tabLayout.get(i).caption);
            } else
                tvTitle.setText(tabLayout.get(i).caption);
            view.setLayoutParams(layoutParams2);
            llHeadMenus.addView(view);

            final int finalI = i;
            // Each click hides the old underline, recolours the old title black, marks the clicked
            // tab, then hands its onClick to actionUtil; url changes only when subTxtArray yields
            // at least two parts.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vBottomFgx.setVisibility(View.GONE);
                    selectTvTitle.setTextColor(getResources().getColor(R.color.black));
                    TextView titleView = view.findViewById(R.id.tvTitle);
                    selectTvTitle = titleView;
                    titleView.setTextColor(getResources().getColor(R.color.colorPrimary));

                    vBottomFgx = view.findViewById(R.id.vBottom);
                    vBottomFgx.setVisibility(View.VISIBLE);
                    actionUtil.setOnclick(tabLayout.get(finalI).onClick, tabLayout.get(finalI).caption, null,"","");
                    String[] str = actionUtil.subTxtArray(tabLayout.get(finalI).onClick);
                    if (str.length < 2) {
                        toast("数据配置错误!");
                        return;
                    }
                    url = str[1];
                }
            });
        }
    }

    /**
     * getHttpUrl builds the full URL, and StringRequestUtil shows the loading message while the
     * request runs. The response is parsed into InfoValueModel; a null result leaves the current
     * list untouched, otherwise a new adapter replaces the old one.
     */
    private void getData(String url) {
        urlString = getHttpUrl(url);
        new StringRequestUtil(this, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null)
                    StringRequestUtil.dialog.dismiss();
                infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(urlString, response, SecondFromListActivity.this, "InfoValueModel");
                if (infoValueModel == null)
                    return;
                SecondFromListAdapter secondFromListAdapter = new SecondFromListAdapter(SecondFromListActivity.this, model, infoValueModel, actionUtil, onclickItemId);
                listview.setAdapter(secondFromListAdapter);
                if (vBottomFgx == null)
                    addHeadMenus();
            }
        }, "正在加载,请稍候...");
    }

    /**
     * tvBack closes the screen. For ivRight, an onClick of "null" or empty does nothing, an
     * "openRSView(" action fetches config through actionUtil, and anything else runs with the
     * menus and template id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            finish();
        } else if (v.getId() == R.id.ivRight) {
            if ("null".equals(model.viewDesign.top.rightButton.onClick) |
                    "".equals(model.viewDesign.top.rightButton.onClick))
                return;
            if (model.viewDesign.top.rightButton.onClick.contains("openRSView(")) {
                actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption);
            } else
                actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick,
                        model.viewDesign.top.rightButton.caption, model.viewDesign.menus,"",model.viewTemplate.id);
        }
    }

    /**
     * Set only on the MIUI branch of startPhotoZoom; the crop result reads it when it comes back
     * without extras.
     */
    Uri uritempFile;

    /**
     * Starts the system crop action for a square size x size image under request code 3. On MIUI
     * the crop is written to small.jpg in external storage instead of being returned in the
     * result.
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);

        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        if ("sys_miui".equals(OSUtils.getSystem())) {
            uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
            intent.putExtra("output", uritempFile);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        } else {
            intent.putExtra("return-data", true);
        }
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is a camera shot already saved in actionUtil.imgFile, and request 2 is a
        // gallery pick; both go to a 300 x 300 crop, and request 3 receives that crop.
        super.onActivityResult(requestCode, resultCode, data);
        // 调用相机拍照
        if (requestCode == 1) {
            if (actionUtil != null && actionUtil.imgFile != null && actionUtil.imgFile.exists())
                startPhotoZoom(Uri.fromFile(actionUtil.imgFile), 300);
        } else if (requestCode == 2) {
            if (data != null) {
                Uri uri = data.getData();
                startPhotoZoom(uri, 300);
            }
        } else if (requestCode == 3) {
            if (data != null) {
                Bundle extras = data.getExtras();
                Bitmap bitmap = null;
                try {
                    // Extras mean the bitmap came back in "data" (the return-data path); without
                    // them it is decoded from the MIUI output file.
                    if (extras != null) {
                        bitmap = extras.getParcelable("data");
                    } else {
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
                    }
                    saveCropPic(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Checked on the result code, apart from the request-code branches: a result carrying
        // "result" is treated as a chosen person code.
        if (resultCode == 1 && data != null && data.hasExtra("result")){
            String personCode = data.getStringExtra("result");
            String personCodeURL = model.viewDesign.top.rightButton.onClick;
            // The right button's onClick must split into at least two parts, and the second is the
            // URL that gets rewritten below.
            String[] tempURL = actionUtil.subTxtArray(personCodeURL);
            // Example: "...?personCode=x" and "prjdtUuid=y" become "...?personCode=P" and
            // "prjdtUuid=ID", which join with "&" to "...?personCode=P&prjdtUuid=ID". Every
            // piece after the first is preceded by "&".
            String[] tempArray = tempURL[1].split("&");
            String changeURL = "";
            for (int index = 0; index < tempArray.length; index++){
                if (tempArray[index].contains("personCode")){
                    tempArray[index] = tempArray[index].split("=")[0] + "=" + personCode;
                }
                if (tempArray[index].contains("prjdtUuid")){
                    tempArray[index] = tempArray[index].split("=")[0] + "=" + onclickItemId;
                }
                changeURL += (index > 0 ? "&" : "") + tempArray[index];
            }
            // The dialog cannot be dismissed by touch, so the screen stays blocked until the GET
            // succeeds or fails; the URL is passed through Utf8URLencode first, and success
            // reloads the list from url.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("正在提交数据,请稍候...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            RequestQueue queue = Volley.newRequestQueue(this);
            Request stringRequest = new StringRequest(Request.Method.GET,Utf8URLencode(changeURL), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.d("debug", "response -> " + response);
                    dialog.dismiss();
                    getData(url);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    Log.e("debug", error.getMessage(), error);
                    toast("提交失败");
                }
            });

            queue.add(stringRequest);
        }
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void saveCropPic(Bitmap photo) {
        // A null bitmap, such as from a cancelled crop or a failed decode, stops here, before
        // anything is written or uploaded.
        if (photo == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The crop is re-encoded as PNG at quality 100 and overwrites actionUtil.imgFile, which is
        // the file the upload then reads.
        photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
        FileOutputStream fOut = null;
        try {

            fOut = new FileOutputStream(actionUtil.imgFile);
            fOut.write(baos.toByteArray());
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (fOut != null)
                    fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        uploadFile(actionUtil.imgFile.getPath(), MyApplication.UPLOADFILE);
    }


    /**
     * Network I/O runs on a new thread because Android forbids it on the main thread. The body is
     * a savePath form field holding "/" plus the file name, then the file part "risenUpload"
     * streamed in 1 KB chunks, then the closing boundary. A 200 reply sends what 0 to mHandler;
     * any other code or any exception sends what 1.
     */
    public void uploadFile(final String uploadFile, final String uploadUrl) {
        new Thread() {
            public void run() {
                try {
                    //设置提交的url
                    URL URL = new URL(uploadUrl);
                    //需上传的文件
                    File file = new File(uploadFile);
                    HttpURLConnection conn = (HttpURLConnection) URL.openConnection();

                    conn.setDoOutput(true);// 允许输出流
                    conn.setDoInput(true);// 允许输入流
                    conn.setUseCaches(false);  // 不允许使用缓存
                    conn.setRequestMethod("POST"); //请求方式
                    conn.setRequestProperty("connection", "Keep-Alive");// 维持长连接
                    conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
                    conn.setRequestProperty("Charsert", "UTF-8");
                    // The header declares the boundary without the leading "--"; each part line
                    // below starts with two more dashes than that value, and the closing line adds
                    // "--" after it, as multipart/form-data requires.
                    String end = "\r\n--" + "---------7d4a6d158c9" + "--\r\n";
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "---------7d4a6d158c9");
                    conn.setReadTimeout(30000);
                    conn.setConnectTimeout(30000);
                    conn.connect();
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    byte[] end_data = end.getBytes();// 定义最后数据分隔线

                    String savePath = "/" + file.getName();
                    StringBuilder sb = new StringBuilder();
                    sb.append("-----------" + "7d4a6d158c9" + "\r\n");
                    sb.append("Content-Disposition: form-data; name=\"savePath\"" + "\r\n\r\n");
                    sb.append(savePath + "\r\n");
                    sb.append("-----------" + "7d4a6d158c9" + "\r\n");

                    sb.append("Content-Disposition: form-data;" +
                            "name=\"risenUpload\";" +
                            "filename=\"" + file.getName() + "\"" + "\r\n");
                    sb.append("Content-Type:application/octet-stream" + "\r\n\r\n");
                    byte[] data = sb.toString().getBytes("UTF-8");
                    dos.write(data);
                    DataInputStream fis = new DataInputStream(new FileInputStream(file));
                    int bytes = 0;
                    byte[] bufferOut = new byte[1024];
                    while ((bytes = fis.read(bufferOut)) != -1) {
                        dos.write(bufferOut, 0, bytes);
                    }
                    dos.write("\r\n".getBytes());
                    fis.close();
                    dos.write(end_data);
                    dos.flush();
                    dos.close();
                    // Reading the response code completes the request; only this code decides
                    // success, and the reply body is never read.
                    int res = conn.getResponseCode();
                    if (res == 200) {
                        Message msg = new Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    LogUtil.i("uploadFile", e.toString());
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 消息handler
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {

                // A "this." in LCUrl is a placeholder: brackets are removed and everything from
                // "this" on is replaced by the uploaded file name, so "a?img=[this.img]" with
                // "x.png" becomes "a?img=x.png".
                if (actionUtil.LCUrl.contains("this.")) {
                    actionUtil.LCUrl = actionUtil.LCUrl.replace("[", "").replace("]", "").split("this")[0] + actionUtil.imgFile.getName();
                }

                RequestQueue requestQueue = Volley.newRequestQueue(SecondFromListActivity.this);
                StringRequest stringRequest = new StringRequest(Request.Method.GET, actionUtil.LCUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("TEST", actionUtil.LCUrl + ",数据返回" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("success")) {
                                // Only a "success" value equal to "true" shows the success toast,
                                // flags HomePageActivity to refresh its personal centre, and
                                // reloads the list; a reply that is not JSON shows the failure
                                // toast.
                                if ("true".equals(jsonObject.get("success"))) {
                                    Toast.makeText(SecondFromListActivity.this, "图片上传成功", Toast.LENGTH_LONG).show();
                                    HomePageActivity.isMyCenterRefreshData =true;
                                    getData(url);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SecondFromListActivity.this, "图片上传失败", Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(SecondFromListActivity.this, "图片上传失败", Toast.LENGTH_LONG).show();
                    }
                });
                // Allows 50 seconds per attempt and one retry, with a backoff multiplier of 1.0 so
                // the timeout stays the same.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                requestQueue.add(stringRequest);
            } else if (msg.what == 1) {
                Toast.makeText(SecondFromListActivity.this, "图片上传失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void changeData(String onclick) {
        String[] str = actionUtil.subTxtArray(onclick);
        if (str.length < 2) {
            toast("数据配置错误!");
            return;
        }
        getData(str[1]);
    }

    /**
     * 取消接收广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
    }

    @Override
    public void startSearch(String s) {
        try {
            // The text is UTF-8 URL-encoded so spaces and non-ASCII survive in the query, for
            // example "a b" becomes "a+b"; if encoding throws, the raw text is used.
            s = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        searchUrlLink(s);
    }

    /**
     * 对内链接进行搜索拼接,this.searchWhere 替换成当前搜索框中的文字
     */
    private void searchUrlLink(String str) {
        // Without a configured search URL nothing is loaded; the search URL is not stored in url,
        // so a reload after an upload goes back to the main source.
        if (TextUtils.isEmpty(model.viewDesign.body.search.url))
            return;
        String urlLink = model.viewDesign.body.search.url.replace("this.searchWhere", str);
        getData(urlLink);
    }
}
