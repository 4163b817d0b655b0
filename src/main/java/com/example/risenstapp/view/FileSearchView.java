/*
 * Search bar that switches between a collapsed title and an expanded edit field when it is tapped.
 * Typing is debounced: each edit restarts a 400 ms Timer, and only the last edit is posted through
 * the Handler to the startSearch callback on the handler's thread. setSearch sets the hint,
 * installs the click handlers and builds one equal-width tab per search type. It highlights the
 * first tab and reports each tab choice through changeSearchType. setChangeSearchType must be
 * called before setSearch when types exist, and setChangeViewHeight before any tap, because those
 * two listeners are called without a null check.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.config.search.SearchModel;
import com.example.risenstapp.config.search.SearchTypeModel;

import java.sql.Timestamp;
import java.util.Timer;
import java.util.TimerTask;

public class FileSearchView extends RelativeLayout {

    View view;
    Context context;
    EditText edtSearch;
    TextView tvSearchTitle;
    TextView tvClean;
    TextView tv;
    LinearLayout llSearchFoot;
    WindowsManagerUtil wmUtil;
    private SearchModel search;

    public FileSearchView(Context context) {
        super(context);
        initView(context);
    }

    public FileSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FileSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        wmUtil = new WindowsManagerUtil(context);
        // With a non-null root the layout is attached to this view and the root is returned, so
        // view is this FileSearchView and its click listener covers the whole bar.
        view = LayoutInflater.from(context).inflate(R.layout.view_filesearch, this);
        tvSearchTitle = (TextView) view.findViewById(R.id.tvSearchTitle);
        tvClean = (TextView) view.findViewById(R.id.tvClean);
        llSearchFoot = (LinearLayout) view.findViewById(R.id.llSearchFoot);
        edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {
            // Text from beforeTextChanged, used to skip calls where the content did not change,
            // such as setText with the same string.
            private String beforeString;

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (s.toString().equals(beforeString)) {
                    return;
                } else {
                    final Timestamp now = new Timestamp(System.currentTimeMillis());
                    // time is null until the first edit, so it starts at the current time.
                    if (null == time) {
                        time = now.getTime();
                    }

                    if (timer != null) {
                        // Cancelling the pending task drops the earlier text: typing "a", "ab" and
                        // "abc" 100 ms apart searches only "abc", 400 ms after the last key.
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread. With no later edit, oldText still equals s
                            // and time still equals this edit's now, so the difference is 0 and
                            // the search is sent. The Handler moves the search off this thread.
                            if (oldText.equals(s.toString()) & ((now.getTime() - time > 400) | (now.getTime() - time == 0))) {
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                msg.obj = s;
                                handler.sendMessage(msg);
                            }
                        }
                    }, 400);

                    // Set after scheduling, so the next edit, or a pending task, compares against
                    // this edit.
                    time = now.getTime();
                    oldText = s.toString();

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The same text is the hint for both the collapsed title and the edit field.
     */
    public void setTvSearchTitleTxt(String txt) {
        tvSearchTitle.setHint(txt);
        edtSearch.setHint(txt);
    }


    /**
     * Receives true when the bar expands to show the type row and false when it collapses.
     */
    public interface changeViewHeight {
        public void changeViewHeight(boolean isCleans);
    }

    public void setOnClick(final SearchModel search) {
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When expanding, the height callback is skipped if there are no types, because
                // the foot row is empty. When collapsing, it is always called, so the listener
                // must be set.
                if (edtSearch.getVisibility() == View.GONE) {
                    edtSearch.setVisibility(View.VISIBLE);
                    tvClean.setVisibility(View.VISIBLE);
                    llSearchFoot.setVisibility(View.VISIBLE);
                    tvSearchTitle.setVisibility(View.GONE);
                    if (search.type == null) {
                        return;
                    } else if (search.type.size() == 0) {
                        return;
                    }
                    changeViewHeight.changeViewHeight(true);
                } else {
                    edtSearch.setVisibility(View.GONE);
                    tvClean.setVisibility(View.GONE);
                    tvSearchTitle.setVisibility(View.VISIBLE);
                    llSearchFoot.setVisibility(View.GONE);
                    changeViewHeight.changeViewHeight(false);
                }
            }
        });

        tvClean.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field collapses the bar. Otherwise the text is cleared, which fires the
                // watcher, and after 400 ms startSearch runs with "".
                if ("".equals(edtSearch.getText().toString())) {
                    edtSearch.setVisibility(View.GONE);
                    tvClean.setVisibility(View.GONE);
                    tvSearchTitle.setVisibility(View.VISIBLE);
                    llSearchFoot.setVisibility(View.GONE);
                    if (search.type == null) {
                        return;
                    } else if (search.type.size() == 0) {
                        return;
                    }
                    changeViewHeight.changeViewHeight(false);
                } else {
                    edtSearch.setText("");
                }
            }
        });
    }


    public void setSearch(final SearchModel search) {
        this.search = search;
        // Also stored in the static MyApplication.search, so the model is shared app-wide.
        MyApplication.search = search;

        // String.valueOf turns null into "null", so this skips both a null and an empty
        // defaultValue.
        if (!"".equals(String.valueOf(search.defaultValue)) & !"null".equals(String.valueOf(search.defaultValue))) {
            setTvSearchTitleTxt(search.defaultValue);
        }
        // The click handlers are installed before the early return, so toggling works even with no
        // types.
        setOnClick(search);

        if (search.type == null || search.type.size() == 0) {
            return;
        }
        // Each tab gets an equal share of the window width minus 10 dip. For example, 1080 px
        // minus 30 px is 1050, which gives 350 px each for 3 types. All tabs share one params
        // object.
        int w = wmUtil.getWindowsWidth() - wmUtil.dip2px(10);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                w / search.type.size(), LinearLayout.LayoutParams.MATCH_PARENT);


        int lay = 0;
        for (SearchTypeModel searchType : search.type) {
            final TextView tv = new TextView(context);
            tv.setText(searchType.typeName);
            // The tag holds typeId, and later getTag().toString() needs it to be non-null.
            tv.setTag(searchType.typeId);
            tv.setBackgroundResource(R.drawable.shap_txt);
            tv.setLayoutParams(params);
            tv.setTextColor(Color.parseColor("#45484A"));
            tv.setGravity(Gravity.CENTER);
            llSearchFoot.addView(tv);

            // The first tab starts highlighted, is kept in tv as the current one, and is reported
            // with refreshData false.
            if (lay == 0) {
                tv.setBackgroundColor(Color.parseColor("#3D8DF4"));
                tv.setTextColor(Color.parseColor("#ffffff"));
                this.tv = tv;
                changeSearchType.changeSearchType(tv.getTag().toString(), false);
            }
            lay++;

            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Restores the previous tab's drawable and grey text, then highlights the
                    // tapped tab and reports it with refreshData true.
                    FileSearchView.this.tv.setBackgroundResource(R.drawable.shap_txt);
                    FileSearchView.this.tv.setTextColor(Color.parseColor("#45484A"));

                    FileSearchView.this.tv = (TextView) v;
                    FileSearchView.this.tv.setBackgroundColor(Color.parseColor("#3D8DF4"));
                    FileSearchView.this.tv.setTextColor(Color.parseColor("#ffffff"));
                    changeSearchType.changeSearchType(FileSearchView.this.tv.getTag().toString(), true);
                }
            });


        }
    }


    /**
     * 延迟搜索
     */
    Timer timer;
    /**
     * Time of the latest edit in milliseconds, read by the pending TimerTask.
     */
    Long time;
    String oldText = "";
    /**
     * A Handler built without a Looper binds to the thread that creates this view, so startSearch
     * runs there; a null listener is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                if (startSearch != null)
                    startSearch.startSearch(msg.obj.toString());
            }
        }
    };

    private changeViewHeight changeViewHeight;

    public void setChangeViewHeight(changeViewHeight changeViewHeight) {
        this.changeViewHeight = changeViewHeight;
    }

    public interface changeSearchType {
        public void changeSearchType(String type, boolean refreshData);
    }

    private changeSearchType changeSearchType;

    public void setChangeSearchType(changeSearchType changeSearchType) {
        this.changeSearchType = changeSearchType;
    }

    public interface startSearch {
        public void startSearch(String search);
    }

    private startSearch startSearch;

    public void setStartSearch(startSearch startSearch) {
        this.startSearch = startSearch;
    }

}
