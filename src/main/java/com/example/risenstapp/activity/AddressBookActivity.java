/*
 * Browses an organisation tree one level at a time: orgStack holds the uuids entered so far,
 * loadOrg requests the last one, setRows stores the answer in rows, and filter derives shown,
 * which both the list adapter and click handling index. Once a search is typed, a recursive crawl
 * from the first level fills people, and each reply reruns filter so matches grow as answers
 * arrive. Back steps pop orgStack and reload, finishing only at the first level.
 */
package com.example.risenstapp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.PhoneDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;
import com.example.risenstapp.utils.ContactsSqliteCopyService;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录: 按级请求MyApplication.PHONEBOOK+uuid(机构id), 行itemType为O(机构, 点击进入下级)或U(人员);
 * 无uuid时从顶级机构开始, 并列出个人(手机)通讯录, 即ContactsSqliteCopyService复制到本地的contacts表(无权限时先申请, 授予后复制)。
 * 搜索框按姓名、职务、号码过滤当前一级及打开的一级之下的全部人员(逐级请求得来); 点击人员可打电话或发短信。
 */
public class AddressBookActivity extends CommonActivitySupport {

    /**
     * Rows of the current level as returned, plus local contacts at the top level.
     */
    private List<Map<String, String>> rows = new ArrayList<>();
    /**
     * The filtered list the adapter renders; list positions index into it.
     */
    private List<Map<String, String>> shown = new ArrayList<>();
    /** 打开的一级之下的全部人员, 首次搜索时逐级请求 */
    private List<Map<String, String>> people;
    /** 已进入的机构层级, 末尾为当前一级 */
    private List<String> orgStack = new ArrayList<>();
    private RowAdapter adapter = new RowAdapter();
    private EditText etSearch;
    private TextView tvTs;

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        HeadBar headBar = (HeadBar) findViewById(R.id.headBar);
        headBar.setHeadBarOnclick(this);
        headBar.setRightIsHide(true);
        etSearch = (EditText) findViewById(R.id.et_search);
        tvTs = (TextView) findViewById(R.id.tvTs);
        ListView lvContent = (ListView) findViewById(R.id.lv_content);
        lvContent.setAdapter(adapter);
        lvContent.setEmptyView(tvTs);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to shown, so the clicked row is the filtered one, not an
                // entry of rows.
                Map<String, String> row = shown.get(position);
                if ("O".equals(row.get("itemType"))) {
                    orgStack.add(row.get("uuid"));
                    loadOrg();
                } else {
                    showPerson(row);
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including clearing the text, which restores the full level.
                filter();
            }
        });
        headBar.setTitle("通讯录");
        // The first stack entry is the starting level, the extra uuid or empty for the top level;
        // it is never popped.
        orgStack.add(getIntent().hasExtra("uuid") ? getIntent().getStringExtra("uuid") : "");
        loadOrg();
        // Permission is only requested at the top level; loadOrg has already run and lists
        // whatever contact database file exists at that moment.
        if ("".equals(orgStack.get(0)) && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request code is accepted; on grant the copy runs off the UI thread and the level
        // reloads on it afterwards so the new contacts appear.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContactsSqliteCopyService.copyContacts(AddressBookActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadOrg();
                        }
                    });
                }
            }).start();
        }
    }

    /** 请求当前机构的下级机构和人员 */
    private void loadOrg() {
        // The last stack entry is appended to PHONEBOOK; an empty entry requests the top level.
        new StringRequestUtil(this, MyApplication.PHONEBOOK + orgStack.get(orgStack.size() - 1), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                PhoneDataModel data = parse(response);
                // success must be the string true; a parse failure or any other value shows the
                // error and keeps the old rows.
                if (data == null || !"true".equals(data.success)) {
                    toast("数据读取失败!");
                    return;
                }
                List<Map<String, String>> list = data.data == null ? new ArrayList<Map<String, String>>() : data.data;
                // Local contacts are only added at the top level, after the server rows.
                if ("".equals(orgStack.get(orgStack.size() - 1))) {
                    list.addAll(loadPhoneContacts());
                }
                setRows(list);
            }
        }, "正在加载,请稍候...");
    }

    /** 通讯录应答, 读不出时为null */
    private static PhoneDataModel parse(String response) {
        // Gson parse errors are runtime exceptions, so any malformed reply becomes null.
        try {
            return new Gson().fromJson(response, PhoneDataModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 本地通讯录(姓名、号码) */
    private List<Map<String, String>> loadPhoneContacts() {
        List<Map<String, String>> list = new ArrayList<>();
        File file = getDatabasePath(ContactsSqliteCopyService.DB_NAME);
        // Without the copied database file, no local contacts are listed.
        if (file.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery("SELECT name, phone FROM " + ContactsSqliteCopyService.TABLE + " ORDER BY name", null);
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                // Rows mimic server person rows with only name and number, so they have no uuid or
                // post.
                row.put("itemType", "U");
                row.put("cractName", cursor.getString(0));
                row.put("mobile", cursor.getString(1));
                list.add(row);
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    /** 请求机构的下级, 人员记入people, 下级机构再逐级请求 */
    private void loadPeople(String uuid) {
        new StringRequestUtil(this, MyApplication.PHONEBOOK + uuid, false, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PhoneDataModel data = parse(response);
                // Unlike loadOrg, success is not checked and an unreadable reply counts as no
                // rows; each O row starts another request, so the crawl covers every level below.
                for (Map<String, String> row : data == null || data.data == null ? new ArrayList<Map<String, String>>() : data.data) {
                    if ("O".equals(row.get("itemType"))) {
                        loadPeople(row.get("uuid"));
                    } else {
                        people.add(row);
                    }
                }
                // Refilters after each reply so people found so far appear while the crawl
                // continues.
                filter();
            }
        });
    }

    private void setRows(List<Map<String, String>> list) {
        rows.clear();
        if (list != null) {
            rows.addAll(list);
        }
        filter();
    }

    private void filter() {
        String key = etSearch.getText().toString().trim();
        shown.clear();
        // The crawl starts once per activity, at the first level rather than the current one, and
        // people is never reset.
        if (key.length() > 0 && people == null) {
            people = new ArrayList<>();
            loadPeople(orgStack.get(0));
        }
        List<Map<String, String>> all = new ArrayList<>(rows);
        // The key check comes first so people may still be null while the key is empty; contains
        // compares map contents, so a person already in rows is not listed twice.
        for (int i = 0; key.length() > 0 && i < people.size(); i++) {
            if (!all.contains(people.get(i))) {
                all.add(people.get(i));
            }
        }
        for (Map<String, String> row : all) {
            // The fields are joined before matching, so a key can span them: name ab and post cd
            // give abcd, which contains bc.
            if (key.length() == 0 || (StringUtil.getString(row.get("cractName")) + StringUtil.getString(row.get("post"))
                    + StringUtil.getString(row.get("mobile"))).contains(key)) {
                shown.add(row);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** 人员: 打电话或发短信 */
    private void showPerson(Map<String, String> row) {
        final String mobile = StringUtil.getString(row.get("mobile"));
        // trim drops the leading line break when there is no post.
        String info = StringUtil.getString(row.get("post")) + "\n" + mobile;
        new AlertDialog.Builder(this).setTitle(StringUtil.getString(row.get("cractName"))).setMessage(info.trim())
                .setPositiveButton("打电话", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActionUtil.call(mobile, AddressBookActivity.this);
                    }
                })
                .setNegativeButton("发短信", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActionUtil.sms(mobile, AddressBookActivity.this);
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The header back button follows the same level-by-level path as the system back key.
        if (v.getId() == R.id.tvBack) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // 机构通讯录先返回上一级
        if (orgStack.size() > 1) {
            // The search text stays, so the reloaded level is filtered by it again.
            orgStack.remove(orgStack.size() - 1);
            loadOrg();
        } else {
            finish();
        }
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_address_book, parent, false);
            }
            Map<String, String> row = shown.get(position);
            TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
            TextView tvInfo = ViewHolder.get(convertView, R.id.tv_info);
            tvName.setText(StringUtil.getString(row.get("cractName")));
            // Organisation rows show > as a hint; person rows show post and number, trimmed when
            // one is missing.
            tvInfo.setText("O".equals(row.get("itemType")) ? ">"
                    : (StringUtil.getString(row.get("post")) + "  " + StringUtil.getString(row.get("mobile"))).trim());
            return convertView;
        }
    }
}
