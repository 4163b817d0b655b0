// Stand-in for the AMap POI search: keyword and nearby search over the place table in com.amap.api.services.core.PlaceTable.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public static final int CODE_SUCCESS = 1000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageSize = 20;
        int pageNum = 0;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.type = type;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Searches now and reports on the main thread, as the server's answer would arrive. */
    public void searchPOIAsyn() {
        // The search itself runs on the caller's thread and only the callback is posted, unlike
        // the real search, which works in the background, so a setQuery or setBound made after
        // this call cannot change this result.
        final Query q = query;
        final PoiResult result = new PoiResult(q, search(q, bound));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    /**
     * The query's type is never read, so only city, keyword, bound and paging narrow the places
     * returned, unlike the real search.
     */
    static ArrayList<PoiItem> search(Query q, SearchBound bound) {
        final List<PoiItem> hits = new ArrayList<>();
        for (PlaceTable.Place p : PlaceTable.PLACES) {
            boolean inCity = q.city.isEmpty() || q.city.equals(p.cityCode) || p.city.startsWith(q.city);
            String kw = q.keyword.trim();
            boolean matches = kw.isEmpty() || p.name.contains(kw) || p.address.contains(kw)
                    || kw.contains(p.name) || kw.contains(p.address);
            int distance = -1;
            if (bound != null) {
                distance = (int) Math.round(PlaceTable.distance(bound.center.getLatitude(), bound.center.getLongitude(), p.lat, p.lng));
                inCity = inCity && distance <= bound.radius;
            }
            if (inCity && matches) {
                hits.add(p.toPoiItem(distance));
            }
        }
        if (bound != null) {
            Collections.sort(hits, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return a.getDistance() - b.getDistance();
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = Math.max(0, q.pageNum) * q.pageSize;
        for (int i = from; i < hits.size() && i < from + q.pageSize; i++) {
            page.add(hits.get(i));
        }
        return page;
    }
}
