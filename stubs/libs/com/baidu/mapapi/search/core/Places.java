// Stand-in for Baidu's place server behind search: a small fixed list of places in central Beijing and Shenzhen's Nanshan district (BD-09).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The places GeoCoder and SuggestionSearch answer from.
 */
public final class Places {

    private static final String[][] TABLE = {
            // name, address, district, latitude, longitude, city
            {"天安门", "北京市东城区东长安街", "东城区", "39.915526", "116.403875", "北京市"},
            {"故宫博物院", "北京市东城区景山前街4号", "东城区", "39.924091", "116.403414", "北京市"},
            {"天安门广场", "北京市东城区前门大街", "东城区", "39.909480", "116.404269", "北京市"},
            {"中国国家博物馆", "北京市东城区东长安街16号", "东城区", "39.911433", "116.407926", "北京市"},
            {"王府井步行街", "北京市东城区王府井大街", "东城区", "39.920313", "116.417445", "北京市"},
            {"北京站", "北京市东城区毛家湾胡同甲13号", "东城区", "39.910458", "116.433883", "北京市"},
            {"景山公园", "北京市西城区景山西街44号", "西城区", "39.932045", "116.403394", "北京市"},
            {"北海公园", "北京市西城区文津街1号", "西城区", "39.931763", "116.395287", "北京市"},
            {"前门大街", "北京市东城区前门大街", "东城区", "39.899773", "116.404247", "北京市"},
            {"北京市第二中学", "北京市东城区内务部街15号", "东城区", "39.927826", "116.427420", "北京市"},
            {"史家胡同小学", "北京市东城区史家胡同59号", "东城区", "39.924471", "116.422336", "北京市"},
            {"南山实验学校", "深圳市南山区南海大道", "南山区", "22.540200", "113.941200", "深圳市"},
            {"南山区学府路", "深圳市南山区学府路", "南山区", "22.530100", "113.935000", "深圳市"},
            {"南海大道天桥", "深圳市南山区南海大道", "南山区", "22.536500", "113.939100", "深圳市"},
            {"大冲河", "深圳市南山区大冲", "南山区", "22.545200", "113.950200", "深圳市"},
    };

    private Places() {
    }

    /** A new copy of every place. */
    public static List<PoiInfo> all() {
        List<PoiInfo> list = new ArrayList<>();
        for (int i = 0; i < TABLE.length; i++) {
            PoiInfo poi = new PoiInfo();
            poi.uid = "place-" + (i + 1);
            poi.name = TABLE[i][0];
            poi.address = TABLE[i][1];
            poi.city = TABLE[i][5];
            poi.area = TABLE[i][2];
            poi.location = new LatLng(Double.parseDouble(TABLE[i][3]), Double.parseDouble(TABLE[i][4]));
            list.add(poi);
        }
        return list;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
