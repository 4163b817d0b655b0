/*
 * Searches places by keyword within one city using AMap POI search and returns the picked PoiItem
 * to the caller. Each text edit restarts at page 0, and scrolling to the end requests the next
 * page through onLoadMore. Results arrive asynchronously in onPoiSearched. That method ignores
 * answers to any query other than the latest poiquery, replaces the list on page 0 and appends to
 * it on later pages. isCanLoadMore and the footer state together decide whether another page may
 * be requested.
 */
package com.lorvinia.djim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.LoadingFooter;
import com.example.basiclibery.recyclerview.RecyclerViewStateUtils;
import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.example.basiclibery.recyclerview.listener.OnRcvScrollListener;
import com.example.basiclibery.util.ToastUtils;
import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.djim.adapter.SearchAddressAdapter;
import com.lorvinia.djim.model.LocationAddress;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivity extends TCComActivity implements OnItemClickLitener {

    private EditText etContent;
    private ImageView ivDelete;
    private RecyclerView rvSearch;
    private List<LocationAddress> searchAddressList;
    /**
     * Always the most recent query; onPoiSearched compares each response against it to drop stale
     * answers.
     */
    private PoiSearch.Query poiquery; //搜索请求条件
    private String cityCode;
    private SearchAddressAdapter searchAddressAdapter;
    private int pageSize = 15;
    /**
     * Zero-based page number of the request in flight or last sent; it is decremented again when a
     * later page fails.
     */
    private int page = 0;
    /**
     * True only when the last page came back full, meaning more results may exist.
     */
    private boolean isCanLoadMore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        initExtra();
        initView();
        setListener();
    }

    private void initExtra() {
        cityCode = getIntent().getStringExtra("cityCode");
    }

    private void initView() {
        initHeadBar();
        initReceiver();
    }

    private void initHeadBar() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        etContent = (EditText) findViewById(R.id.et_content);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        ivBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    private void initReceiver() {
        searchAddressList = new ArrayList<>();
        rvSearch = (RecyclerView) findViewById(R.id.rv_search);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        searchAddressAdapter = new SearchAddressAdapter(this,searchAddressList);
        // The list is wrapped in a header/footer adapter so RecyclerViewStateUtils can show the
        // loading and end footer under the results.
        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(searchAddressAdapter);
        rvSearch.setAdapter(headerAndFooterRecyclerViewAdapter);
        searchAddressAdapter.addItemClickListener(this);
        rvSearch.addOnScrollListener(mOnScrollListener);
    }

    private void setListener() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit goes back to the first page, so results for a new keyword replace the
                // old ones instead of being appended.
                page = 0;
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    ivDelete.setVisibility(View.VISIBLE);
                    searchAddressAdapter.setKeyWord(s.toString().trim());
                    searchList(cityCode,s.toString().trim());
                } else {
                    // Empty text clears the results and blocks further paging until a keyword is
                    // typed again.
                    isCanLoadMore = false;
                    searchAddressList.clear();
                    searchAddressAdapter.notifyDataSetChanged();
                    ivDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Nothing is searched when no cityCode extra was passed. The empty second argument leaves the
     * category open.
     */
    private void searchList(String cityCode,String keyWord) {
        if (TextUtils.isEmpty(cityCode))
            return;
        poiquery = new PoiSearch.Query(keyWord, "", cityCode);
        // pageSize also decides whether another page is requested.
        poiquery.setPageSize(pageSize);
        poiquery.setPageNum(page);
        PoiSearch poiSearch = new PoiSearch(this, poiquery);
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        // Returns at once; the answer is delivered to onPoiSearchListener.
        poiSearch.searchPOIAsyn();
    }


    PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
            // Only rCode 1000 counts as success here; any other code takes the error branch.
            if (rCode == 1000) {
                if (poiResult != null && poiResult.getQuery() != null) {
                    // A response to an older query, for example a keyword that has since been
                    // typed over, no longer equals poiquery and is dropped.
                    if (poiResult.getQuery().equals(poiquery)) {
                        List<PoiItem> poiItems = poiResult.getPois();
                        poiResult.getSearchSuggestionCitys();
                        // Page 0 starts a fresh list; later pages append to it.
                        if(page == 0) {
                            searchAddressList.clear();
                        }
                        if (poiItems != null && poiItems.size() > 0) {
                            for(int i = 0 ; i < poiItems.size() ; i++){
                                LocationAddress la = new LocationAddress();
                                la.poiItem = poiItems.get(i);
                                searchAddressList.add(la);
                            }
                        }
                        // With pageSize 15, a page of 15 items allows another request, while 7
                        // items or none mark the last page.
                        if (poiItems == null || poiItems.size() < pageSize) {
                            isCanLoadMore = false;
                        } else {
                            isCanLoadMore = true;
                        }
                        // Resetting the footer to Normal lets the next scroll to the end request
                        // again.
                        RecyclerViewStateUtils.setFooterViewState(rvSearch, LoadingFooter.State.Normal);
                        searchAddressAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // The failed page is asked for again on the next scroll.
                if (page > 0) {
                    page--;
                }
                RecyclerViewStateUtils.setFooterViewState(rvSearch, LoadingFooter.State.Normal);
                ToastUtils.toast(SearchAddressActivity.this, getString(R.string.error_search));
            }
        }
        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
        }
    };

    private OnRcvScrollListener mOnScrollListener = new OnRcvScrollListener() {
        @Override
        public void onLoadNextPage() {
            super.onLoadNextPage();
            LoadingFooter.State status = RecyclerViewStateUtils.getFooterViewState(rvSearch);
            // A Loading footer means a page request is still in flight, so a second request for
            // the same page is skipped.
            if (status == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
            } else {
                if (isCanLoadMore) {
                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(SearchAddressActivity.this, rvSearch, pageSize, LoadingFooter.State.Loading, null);
                    onLoadMore();
                } else {
                    // the end
                    RecyclerViewStateUtils.setFooterViewState(SearchAddressActivity.this, rvSearch, pageSize, LoadingFooter.State.TheEnd, null);
                }
            }
        }
    };

    /**
     * Advances the page and searches the current text again; because searchList replaces poiquery,
     * only this page's answer is accepted.
     */
    private void onLoadMore(){
        page++;
        searchList(cityCode,etContent.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_delete) {
            // Clearing the text fires afterTextChanged, which empties the results and hides this
            // button.
            etContent.setText("");
        }
    }

    @Override
    public void onItemClick(View v, int postion) {
        Intent intent = new Intent();
        // The position indexes searchAddressList directly, and the row's PoiItem is returned to
        // the caller as "locationData".
        intent.putExtra("locationData", searchAddressList.get(postion).poiItem);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemLongClick(View v, int postion) {

    }
}
