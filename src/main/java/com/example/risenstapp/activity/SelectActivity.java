/*
 * Person or department picker: it loads a JSON list of OrgAndAct from the address-book URL, lets
 * the user toggle rows into a selection map and, on confirm, returns the selected keys. The
 * selection lives in the static orgMapAct and the key kind in the static addressSelect, so other
 * classes can reach them through keyOf without an instance. Subclasses swap the map, the key and
 * the adapter through selected(), key() and createAdapter(). ChangeData refreshes the count label
 * and the rows after every change, including changes made from the selected-items popup.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.SelectAdapter;
import com.example.risenstapp.model.OrgAndAct;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.MenuPopWindwUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 人员/部门选择（openPeopleView）。addressSelect：1人员（按cractCode）、2部门（按cractUuid）、3其它（按uuid）；
 * addressUnique为"1"时单选。确定后以resultCode 1返回"result"（所选编码，逗号分隔），并发"com.jsr"广播
 */
public class SelectActivity extends CommonActivitySupport implements MenuPopWindwUtil.ChangeData {
    /**
     * Static and reset in every setUpViewAndData, so the most recently opened picker decides how
     * keyOf builds keys.
     */
    public static String addressSelect = "1";
    public static LinkedHashMap<String, OrgAndAct> orgMapAct = new LinkedHashMap<>();

    /**
     * Rows of the latest response; load replaces them as a whole.
     */
    protected List<OrgAndAct> list = new ArrayList<>();
    protected SelectAdapter adapter;
    private TextView tvSelected;
    private EditText etSearch;
    private String addressBook;
    private boolean unique;

    /**
     * "1" keys by cractCode, "2" by cractUuid, any other value by uuid; e.g. addressSelect "2"
     * keys a department by its cractUuid.
     */
    public static String keyOf(OrgAndAct item) {
        if ("1".equals(addressSelect)) {
            return item.cractCode;
        } else if ("2".equals(addressSelect)) {
            return item.cractUuid;
        }
        return item.uuid;
    }

    /**
     * Overridable hook; SelectMuchActivity returns its own map, so the toggle, count and confirm
     * code reaches the selection only through this method.
     */
    protected LinkedHashMap<String, OrgAndAct> selected() {
        return orgMapAct;
    }

    protected String key(OrgAndAct item) {
        return keyOf(item);
    }

    protected SelectAdapter createAdapter() {
        return new SelectAdapter(this, list);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_select);
        // Without the extra the value goes back to "1", so a previous picker's kind does not carry
        // over.
        if (getIntent().hasExtra("addressSelect")) {
            addressSelect = getIntent().getStringExtra("addressSelect");
        } else {
            addressSelect = "1";
        }
        // Only the exact string "1" turns on single choice.
        unique = "1".equals(getIntent().getStringExtra("addressUnique"));
        addressBook = getIntent().getStringExtra("addressBook");
        // The default ends in "?" because query parameters such as page=1 are appended directly.
        if (TextUtils.isEmpty(addressBook)) {
            addressBook = MyApplication.STRURL + "/public/app/inputSelectPeople.action?";
        }
        // Empties any selection left in the static map by an earlier picker.
        selected().clear();
        tvSelected = (TextView) findViewById(R.id.tvSelected);
        etSearch = (EditText) findViewById(R.id.etSearch);
        ListView lvSelect = (ListView) findViewById(R.id.lvSelect);
        // Created before the click listener and the first ChangeData, which both use adapter.
        adapter = createAdapter();
        lvSelect.setAdapter(adapter);
        lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrgAndAct item = list.get(position);
                String key = key(item);
                // Clicking a selected key removes it; otherwise single-choice mode first empties
                // the map so at most one entry stays. Rows with equal keys count as one selection.
                if (selected().containsKey(key)) {
                    selected().remove(key);
                } else {
                    if (unique) {
                        selected().clear();
                    }
                    selected().put(key, item);
                }
                ChangeData();
            }
        });
        findViewById(R.id.btnSearch).setOnClickListener(this);
        findViewById(R.id.btnSure).setOnClickListener(this);
        tvSelected.setOnClickListener(this);
        ChangeData();
        // e.g. the default address book loads .../inputSelectPeople.action?page=1.
        load(addressBook + "page=1");
    }

    private void load(final String url) {
        new StringRequestUtil(this, getHttpUrl(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closes StringRequestUtil's static dialog if one is set.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                // On a parse failure data stays null, so the list is emptied rather than left
                // showing old rows.
                List<OrgAndAct> data = null;
                try {
                    data = new Gson().fromJson(response, new TypeToken<List<OrgAndAct>>() {
                    }.getType());
                } catch (Exception e) {
                    toast("数据读取错误");
                }
                list.clear();
                if (data != null) {
                    list.addAll(data);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** 已选数变化后刷新行和"已选"文字 */
    @Override
    public void ChangeData() {
        tvSelected.setText("已选(" + selected().size() + ")");
        adapter.notifyDataSetChanged();
    }

    protected void showSelected(View anchor) {
        // This activity is the popup's ChangeData callback, so removals made there update the
        // count and rows.
        MenuPopWindwUtil popWindwUtil = new MenuPopWindwUtil(this);
        popWindwUtil.setChangeData(this);
        popWindwUtil.showSelectedDropDown(orgMapAct, adapter, anchor);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSearch) {
            String text = etSearch.getText().toString().trim();
            try {
                // Blank text reloads page 1; otherwise the name is UTF-8 URL-encoded into
                // userName, e.g. a space becomes "+".
                load(TextUtils.isEmpty(text) ? addressBook + "page=1" : addressBook + "userName=" + URLEncoder.encode(text, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.tvSelected && selected().size() > 0) {
            showSelected(v);
        } else if (v.getId() == R.id.btnSure) {
            StringBuilder codes = new StringBuilder();
            StringBuilder names = new StringBuilder();
            // LinkedHashMap keeps the order of selection, so codes and names line up entry by
            // entry.
            for (OrgAndAct item : selected().values()) {
                // The separator is added only after the first entry: commas between codes,
                // semicolons between names.
                codes.append(codes.length() == 0 ? "" : ",").append(key(item));
                names.append(names.length() == 0 ? "" : ";").append(item.getCractName());
            }
            Intent broadcast = new Intent("com.jsr");
            // e.g. two items give "nameA;nameB&&&codeA,codeB".
            broadcast.putExtra("inputSelectedType", names + "&&&" + codes);
            // The caller's onclickItemId extra is sent back unchanged as inputTag.
            broadcast.putExtra("inputTag", getIntent().getStringExtra("onclickItemId"));
            sendBroadcast(broadcast);
            // The same comma-separated codes go back to the caller under result code 1.
            setResult(1, new Intent().putExtra("result", codes.toString()));
            finish();
        }
    }
}
