// Stand-in data for the AMap search server: the small place table that POI search, reverse geocode and the location stand-in read.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class PlaceTable {

    public static final class Place {
        public final String name, province, city, cityCode, district, street, address;
        public final double lat, lng;

        Place(String name, String province, String city, String cityCode, String district, String street,
              String address, double lat, double lng) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
            this.district = district;
            this.street = street;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }

        public String formatAddress() {
            return province + city + district + address;
        }

        public PoiItem toPoiItem(int distance) {
            PoiItem item = new PoiItem(name, new LatLonPoint(lat, lng), address, province, city, district);
            item.distance = distance;
            return item;
        }
    }

    public static final List<Place> PLACES = new ArrayList<>();

    static {
        add("西湖文化广场", "浙江省", "杭州市", "0571", "下城区", "中山北路", "中山北路482号", 30.2770, 120.1650);
        add("杭州市民中心", "浙江省", "杭州市", "0571", "江干区", "富春路", "富春路188号", 30.2460, 120.2110);
        add("杭州东站", "浙江省", "杭州市", "0571", "江干区", "天城路", "天城路1号", 30.2910, 120.2130);
        add("浙江大学玉泉校区", "浙江省", "杭州市", "0571", "西湖区", "浙大路", "浙大路38号", 30.2640, 120.1230);
        add("武林广场", "浙江省", "杭州市", "0571", "下城区", "体育场路", "体育场路1号", 30.2720, 120.1640);
        add("黄龙体育中心", "浙江省", "杭州市", "0571", "西湖区", "黄龙路", "黄龙路1号", 30.2680, 120.1370);
        add("西溪湿地", "浙江省", "杭州市", "0571", "西湖区", "天目山路", "天目山路518号", 30.2700, 120.0650);
        add("天安门广场", "北京市", "北京市", "010", "东城区", "东长安街", "东长安街1号", 39.9030, 116.3970);
        add("北京西站", "北京市", "北京市", "010", "丰台区", "莲花池东路", "莲花池东路118号", 39.8950, 116.3220);
        add("中关村", "北京市", "北京市", "010", "海淀区", "中关村大街", "中关村大街27号", 39.9830, 116.3160);
        add("外滩", "上海市", "上海市", "021", "黄浦区", "中山东一路", "中山东一路1号", 31.2400, 121.4900);
        add("上海虹桥站", "上海市", "上海市", "021", "闵行区", "申贵路", "申贵路1500号", 31.1940, 121.3200);
    }

    private static void add(String name, String province, String city, String cityCode, String district,
                            String street, String address, double lat, double lng) {
        PLACES.add(new Place(name, province, city, cityCode, district, street, address, lat, lng));
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    private PlaceTable() {
    }
}
