/*
 * Collapsible search bar: a title row that, when the search button is tapped, swaps to an input
 * box with a clear button and footer. Pressing Enter in the box cancels any pending check and
 * schedules a new one on a Timer 400 ms later. If the text is unchanged by then, the check posts
 * the trimmed keyword through handler, which calls the startSearch callback. The clear button
 * either empties the box and fires delSearch, or collapses the bar when the box is already empty.
 * startSearch must be set before the first Enter-triggered search; delSearch is optional.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.search.SearchModel;

import java.sql.Timestamp;
import java.util.Timer;
import java.util.TimerTask;

public class AreaSearchView extends RelativeLayout {

    View view;
    Context context;
    TextView tv;
    TextView tvSearchTitle, tvClean;//标题
    EditText edtSearch;//搜索框
    LinearLayout llSearch;//搜索按钮
    LinearLayout llSearchFoot;
    /**
     * Holds the single pending Enter check; each new Enter event cancels and replaces it.
     */
    Timer timer;
    /**
     * Trimmed text captured at the last Enter event. The timer task compares it with the box's
     * text 400 ms later.
     */
    String oldText = "";
    /**
     * Epoch millis of the last Enter event, null until the first one.
     */
    Long time;

    WindowsManagerUtil wmUtil;

    private SearchModel search;
    private changeViewHeight changeViewHeight;
    private changeSearchType changeSearchType;//改变区域搜索类型
    private startSearch startSearch;//搜索
    private delSearch delSearch;

    public interface changeViewHeight {
        void changeViewHeight(boolean type);
    }

    public interface changeSearchType {
        void changeSearchType(String id, boolean isVis);
    }

    /**
     * Receives the trimmed keyword, delivered through handler.
     */
    public interface startSearch {
        void startSearch(String key);
    }

    public interface delSearch {
        void delSearch();
    }

    public AreaSearchView(Context context) {
        super(context);
        initView(context);

    }

    public AreaSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AreaSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Created during construction, so it is bound to the constructing thread's Looper. The Timer
     * task runs on the Timer's own thread and hands the keyword over through this handler.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                // Requires startSearch to have been set with setStartSearch before a search fires.
                startSearch.startSearch(msg.obj.toString());
            }
        }
    };

    private void initView(Context context){
        this.context = context;
        wmUtil = new WindowsManagerUtil(context);
        // Inflates with this view as root and attaches, so the layout's views become children of
        // this RelativeLayout.
        view = LayoutInflater.from(context).inflate(R.layout.area_search_layout, this);
        tvSearchTitle = (TextView) view.findViewById(R.id.tvSearchTitle);
        tvClean = (TextView) view.findViewById(R.id.tvClean);
        llSearchFoot = (LinearLayout) view.findViewById(R.id.llSearchFoot);
        llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
        edtSearch = (EditText) view.findViewById(R.id.edtSearch);

        edtSearch.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey runs for both the down and the up event of Enter, so the second call
                // cancels the first timer and only one search survives. Returning false lets the
                // EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    final Timestamp now = new Timestamp(System.currentTimeMillis());
                    if (time == null) {
                        time = now.getTime();
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // By now time holds the latest event's time, so for the surviving task
                            // the difference is 0. For example, Enter down at 1000 and up at 1050:
                            // the 1050 task runs at 1450 with time 1050, giving a difference of 0,
                            // and fires if the text still equals oldText.
                            if (oldText.equals(edtSearch.getText().toString().trim()) & (now.getTime() - time  > 400 | now.getTime() - time == 0)) {
                                // 开始搜索
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                msg.obj = edtSearch.getText().toString().trim();
                                handler.sendMessage(msg);
                            }
                        }
                    }, 400L);
                    // Updated after scheduling, so the task running 400 ms later reads this
                    // event's time and text.
                    time = now.getTime();
                    oldText = edtSearch.getText().toString().trim();
                }
                return false;
            }
        });

        setOnClick();
    }

    public void setTvSearchTitleTxt(String nameCN) {
        // The same text serves as the hint for both the collapsed title and the input.
        tvSearchTitle.setHint(nameCN);
        edtSearch.setHint(nameCN);
    }

    public void setOnClick(){
        llSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A gone input means the bar is collapsed, so this click expands it: it shows the
                // box, clear button and footer and hides the title. Otherwise the click collapses
                // it.
                if(edtSearch.getVisibility() == View.GONE){
                    edtSearch.setVisibility(View.VISIBLE);
                    tvClean.setVisibility(View.VISIBLE);
                    llSearchFoot.setVisibility(View.VISIBLE);
                    tvSearchTitle.setVisibility(View.GONE);

                }else{
                    edtSearch.setVisibility(View.GONE);
                    tvClean.setVisibility(View.GONE);
                    tvSearchTitle.setVisibility(View.VISIBLE);
                    llSearchFoot.setVisibility(View.GONE);
                }

            }
        });
        tvClean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is untrimmed. An empty box collapses the bar, while any text, even
                // spaces, is cleared and reported through delSearch if one is set.
                if("".equals(edtSearch.getText().toString())) {
                    edtSearch.setVisibility(View.GONE);
                    tvClean.setVisibility(View.GONE);
                    tvSearchTitle.setVisibility(View.VISIBLE);
                    llSearchFoot.setVisibility(View.GONE);
                } else {
                    edtSearch.setText("");
                    if (delSearch != null) {
                        delSearch.delSearch();
                    }
                }
            }
        });
    }

    public void setChangeViewHeight(changeViewHeight changeViewHeight) {
        this.changeViewHeight = changeViewHeight;
    }

    public void setChangeSearchType(changeSearchType changeSearchType) {
        this.changeSearchType = changeSearchType;
    }

    public void setStartSearch(startSearch startSearch) {
        this.startSearch = startSearch;
    }

    public void setSearch() {

    }

    public void setDelStartSearch(delSearch delSearch) {
        this.delSearch = delSearch;
    }

}
