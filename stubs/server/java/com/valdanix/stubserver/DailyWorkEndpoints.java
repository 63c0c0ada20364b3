package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Daily work (app.main.dailywork): resident look-ups, throw supervision, spot checks, deductions,
 * garbage collection, collect points, sign-in scans, and the exchange machines (devices, division
 * tree, orders, faults, shelves and replenishment). Seed: data/daily.json with core.json's
 * residents, rubbish types, quality levels and estates.
 */
public class DailyWorkEndpoints implements Endpoints {
    private static final String CHECK = "/cloud/zszy/prd/app/api/worker/check/";
    private static final String COLLECT = "/cloud/zszy/prd/app/api/collect/app/";
    private static final String DHJ = "/cloud/zszy/prd/app/api/dhj/";
    private static final int PAGE_SIZE = 10;

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        // residents (by card or phone for supervision: ResidentEndpoints): for collection by card or
        // phone, by household, by bag code, by name or phone (deductions)
        s.on("/cloud/zszy/prd/app/api/common/department/getResidentCollect", this::residentByCardOrPhone);
        s.on(CHECK + "queryResidentByHold", this::residentByHold);
        s.on("/cloud/zszy/prd/app/api/common/department/getResidentByHold", this::residentByHold);
        s.on(CHECK + "queryResidentByBagCode", req -> {
            JsonObject bag = store.first("bags", "code", req.required("bagCode"));
            return bag == null ? null : userInfo(store.first("residents", "id", str(bag, "residentId")));
        });
        s.on(CHECK + "queryUserList", req -> {
            String key = req.param("nameOrPhone", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : store.find("residents", r -> str(r, "name").contains(key) || str(r, "phone").contains(key))) {
                JsonObject no = store.first("residentNos", "residentId", str(r, "id"));
                if (no != null) {
                    JsonObject person = new JsonObject();
                    person.add("id", no.get("no"));
                    person.addProperty("name", str(r, "name"));
                    person.addProperty("phone", str(r, "phone"));
                    list.add(person);
                }
            }
            return list;
        });

        // throw supervision: score from the quality level, today's households
        s.on(CHECK + "saveSpotInfo", req -> {
            JsonObject resident = residentOf(req.param("residentId"));
            JsonObject level = store.first("qualityLevels", "id", req.required("classificationQualityId"));
            if (store.first("rubbishTypes", "id", req.required("trashTypeId")) == null || level == null) {
                throw new Refusal(1, "垃圾类型或分类质量不存在");
            }
            int score = (int) Math.round(10 * num(level, "scaleValue"));
            int current = addScore(resident, score);
            record(req, "throwRecords", resident);
            JsonObject data = new JsonObject();
            data.addProperty("score", score);
            data.addProperty("currentScore", current);
            return data;
        });
        s.on(CHECK + "querySpotNumByHold", req -> store.find("throwRecords", r -> mine(req, r, "staffId")
                && day(req.param("time")).equals(str(r, "date"))).stream().map(r -> str(r, "residentId")).distinct().count());

        // deduction: the given points come off the resident's score
        s.on(CHECK + "saveUserSpotFine", req -> {
            String id = req.required("residentId");
            JsonObject no = store.first("residentNos", "no", id);
            JsonObject resident = residentOf(no == null ? id : str(no, "residentId"));
            int reduce = req.intParam("reduceScore", 0);
            record(req, "deductRecords", resident);
            JsonObject data = new JsonObject();
            data.addProperty("reduceScore", reduce);
            data.addProperty("currentScore", addScore(resident, -reduce));
            return data;
        });

        // spot checks
        s.on(CHECK + "saveCheckInfo", req -> {
            JsonObject resident = residentOf(req.param("residentId"));
            if (store.first("rubbishTypes", "id", req.required("trashTypeId")) == null) {
                throw new Refusal(1, "垃圾类型不存在");
            }
            return record(req, "spotChecks", resident).get("id").getAsString();
        });
        s.on(CHECK + "queryCheckNum", req -> store.find("spotChecks", r -> mine(req, r, "staffId")
                && day(req.param("time")).equals(str(r, "date"))).size());

        // collection by weight: score and money from the rubbish type's prices
        s.on(COLLECT + "collectRecordSave", req -> {
            JsonObject resident = residentOf(req.param("residentId"));
            JsonObject price = store.first("collectPrices", "trashTypeId", req.required("trashTypeId"));
            if (price == null) {
                throw new Refusal(1, "垃圾类型不存在");
            }
            double weight = Math.round(req.doubleParam("weight", 0) * 10) / 10.0;
            if (weight <= 0) {
                throw new Refusal(1, "重量不正确");
            }
            JsonObject level = store.first("qualityLevels", "id", req.param("classificationQualityId", ""));
            double scale = level == null ? 1 : num(level, "scaleValue");
            int score = (int) Math.round(weight * num(price, "scorePerKg") * scale);
            double amount = Math.round(weight * num(price, "pricePerKg") * 100) / 100.0;
            JsonObject row = record(req, "collectRecords", resident);
            row.addProperty("weight", weight);
            JsonObject data = new JsonObject();
            data.addProperty("score", score);
            data.addProperty("amount", amount);
            data.addProperty("balanceScore", addScore(resident, score));
            double balance = Math.round((num(resident, "balanceAmount") + amount) * 100) / 100.0;
            resident.addProperty("balanceAmount", balance);
            data.addProperty("balanceAmount", balance);
            return data;
        });

        // collect points: types, today's totals, collected / uncollected points, check, save
        s.on(COLLECT + "queryProductType", req -> store.table("collectTypes"));
        s.on(COLLECT + "queryCollectInfo", req -> {
            List<JsonObject> today = pointCollects(req, "SJD", null);
            JsonObject data = new JsonObject();
            data.addProperty("collectCount", today.stream().map(r -> str(r, "pointManageId")).distinct().count());
            data.addProperty("collectWeight", Math.round(today.stream().mapToDouble(r -> num(r, "collectWeight")).sum() * 100) / 100.0);
            return data;
        });
        s.on(COLLECT + "queryCollectRecord", req -> Store.page(pointCollects(req, req.param("pointType"), req.param("pointTypeNe")),
                req.intParam("page", 0) + 1, req.intParam("size", PAGE_SIZE)));
        s.on(COLLECT + "queryUncollectRecord", req -> {
            Set<String> done = pointCollects(req, null, null).stream().map(r -> str(r, "pointManageId")).collect(Collectors.toSet());
            double lat = req.doubleParam("latitude", 0), lng = req.doubleParam("longitude", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : points(req, req.param("pointType"), null)) {
                if (!done.contains(str(p, "id"))) {
                    JsonObject row = pointRow(p);
                    row.addProperty("collectDistance", Math.round(distance(lat, lng, num(p, "lat"), num(p, "lng"))));
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingDouble(r -> num(r, "collectDistance")));
            return Store.page(rows, req.intParam("page", 0) + 1, req.intParam("size", PAGE_SIZE));
        });
        s.on(COLLECT + "check", req -> {
            JsonObject point = store.first("collectPoints", "id", req.required("pointManageId"));
            if (point == null) {
                throw new Refusal(1, "收集点不存在");
            }
            if (!str(point, "productTypeId").equals(req.param("productTypeId"))) {
                throw new Refusal(1, "该收集点不收集此类型");
            }
            return pointRow(point);
        });
        // the app posts this JSON body without its token: the collector is the body's collectorId
        s.onPublic(COLLECT + "saveCollectRecord", req -> {
            JsonObject point = store.first("collectPoints", "id", req.required("pointManageId"));
            if (point == null) {
                throw new Refusal(1, "收集点不存在");
            }
            JsonObject row = req.json().getAsJsonObject().deepCopy();
            row.addProperty("date", day(str(row, "collectDate")));
            row.addProperty("collectWeight", req.doubleParam("collectWeight", 0));
            row.addProperty("staffId", str(row, "collectorId"));
            return store.insert("pointCollects", row).get("id").getAsString();
        });

        // sign-in scans: the code is <prefix>_<point name>_<point code>
        s.on("/cloud/zszy/prd/app/api/worker/scanSignIn/save", req -> {
            String[] parts = req.required("code").split("_");
            JsonObject point = parts.length == 3 ? store.first("signPoints", "code", parts[2]) : null;
            if (point == null) {
                throw new Refusal(1, "无效的打卡点");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", str(req.user(), "userId"));
            row.addProperty("pointName", str(point, "name"));
            row.addProperty("pointCode", str(point, "code"));
            row.addProperty("pointType", str(point, "pointType"));
            row.addProperty("timeStr", req.required("time"));
            row.addProperty("latitudeDone", req.doubleParam("latitudeDone", 0));
            row.addProperty("longitudeDone", req.doubleParam("longitudeDone", 0));
            return store.insert("signIns", row).get("id").getAsString();
        });
        s.on("/cloud/zszy/prd/app/api/worker/scanSignIn/list", req -> {
            String from = req.param("startTime", ""), to = req.param("endTime", "9999");
            List<JsonObject> rows = store.find("signIns", r -> mine(req, r, "userId")
                    && day(str(r, "timeStr")).compareTo(from) >= 0 && day(str(r, "timeStr")).compareTo(to) <= 0
                    && str(r, "pointName").contains(req.param("pointName", ""))
                    && str(r, "pointCode").contains(req.param("pointCode", "")));
            return Store.page(rows, 1, Math.max(rows.size(), 1));
        });

        // exchange machines
        s.on(DHJ + "device/getDivisionTree", req -> divisionTree());
        s.on(DHJ + "device/searchDevice", req -> {
            String estate = req.param("housingEstateId", ""), community = req.param("communityId", "");
            String key = req.param("searchInfo", "");
            double lat = req.doubleParam("latitudeDone", 0), lng = req.doubleParam("longitudeDone", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : store.table("exchangeMachines")) {
                JsonObject e = store.first("estates", "id", str(d, "housingEstateId"));
                if ((estate.isEmpty() || estate.equals(str(d, "housingEstateId")))
                        && (community.isEmpty() || (e != null && community.equals(str(e, "parentId"))))
                        && (str(d, "name").contains(key) || str(d, "code").contains(key) || str(d, "address").contains(key))) {
                    JsonObject row = d.deepCopy();
                    row.addProperty("housingEstateName", e == null ? "" : str(e, "name"));
                    row.addProperty("distance", Math.round(distance(lat, lng, num(d, "lat"), num(d, "lng"))));
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingDouble(r -> num(r, "distance")));
            return Store.page(rows, req.intParam("page", 1), PAGE_SIZE);
        });
        s.on("/cloud/zszy/mall/hd/api/order/order/deviceExList", req -> Store.page(byDevice("exOrders", "deviceCode", req.param("deviceCode")),
                req.intParam("page", 1), PAGE_SIZE));
        s.on(DHJ + "device/faultList", req -> Store.page(byDevice("deviceFaults", "deviceCode", req.param("deviceCode")),
                req.intParam("page", 1), PAGE_SIZE));
        s.on(DHJ + "prd/shelfList", req -> byDevice("shelves", "deviceId", req.param("deviceId")));
        s.on(DHJ + "prd/shelfRecord", req -> {
            List<JsonObject> rows = byDevice("shelfRecords", "deviceId", req.param("deviceId"));
            rows.sort(Comparator.comparingDouble(r -> -num(r, "createTime")));
            return Store.page(rows, req.intParam("page", 1), PAGE_SIZE);
        });
        s.on(DHJ + "prd/addProduct", req -> {
            JsonObject shelf = store.first("shelves", "id", req.required("id"));
            int num = req.intParam("num", 0);
            if (shelf == null) {
                throw new Refusal(1, "货道不存在");
            }
            int now = shelf.get("currentProductNum").getAsInt();
            if (num <= 0 || now + num > shelf.get("depth").getAsInt()) {
                throw new Refusal(1, "补货数量不正确");
            }
            shelf.addProperty("currentProductNum", now + num);
            JsonObject device = store.first("exchangeMachines", "id", str(shelf, "deviceId"));
            JsonObject row = new JsonObject();
            row.addProperty("deviceId", str(shelf, "deviceId"));
            row.addProperty("deviceName", device == null ? "" : str(device, "name"));
            row.addProperty("deviceCode", device == null ? "" : str(device, "code"));
            row.addProperty("onShelfProductName", str(shelf, "productName"));
            row.addProperty("onShelfProductCount", num);
            row.addProperty("onShelfProductIdCodes", str(shelf, "identifyCode"));
            row.addProperty("offShelfProductCount", 0);
            row.addProperty("createManName", str(req.user(), "userName"));
            row.addProperty("createTime", System.currentTimeMillis());
            store.insert("shelfRecords", row);
            return shelf;
        });
    }

    private Object residentByCardOrPhone(Request req) {
        String card = req.param("cardNo"), phone = req.param("phone");
        if (card == null && phone == null) {
            throw new Refusal(1, "缺少参数：cardNo");
        }
        return userInfo(card != null ? store.first("residents", "cardNo", card) : store.first("residents", "phone", phone));
    }

    private Object residentByHold(Request req) {
        String estate = req.required("housingEstateId"), hold = req.required("householdName");
        for (JsonObject r : store.table("residents")) {
            if (estate.equals(str(r, "estateId")) && hold.equals(ResidentEndpoints.household(store, r))) {
                return userInfo(r);
            }
        }
        return null;
    }

    private JsonObject userInfo(JsonObject r) {
        return r == null ? null : ResidentEndpoints.userInfo(store, r);
    }

    private JsonObject residentOf(String id) {
        JsonObject resident = id == null ? null : store.first("residents", "id", id);
        if (resident == null && id != null) {
            resident = store.first("publicAccounts", "id", id);
        }
        if (resident == null) {
            throw new Refusal(1, "居民不存在");
        }
        return resident;
    }

    private static int addScore(JsonObject resident, int score) {
        String field = resident.has("balanceScore") ? "balanceScore" : "score";
        int now = (int) num(resident, field) + score;
        resident.addProperty(field, now);
        return now;
    }

    /** Stores the request's fields as a record of the resident, dated today or by recordDateStr. */
    private JsonObject record(Request req, String table, JsonObject resident) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"residentName", "imageId", "imageIds", "comfirmUserId", "tenantId", "classificationQualityId",
                "classificationQualityName", "trashTypeId", "trashTypeName", "recordId", "recordDateStr", "reduceReason",
                "reduceScore", "productIdCode", "putTime", "weight"}) {
            if (req.param(key) != null) {
                row.addProperty(key, req.param(key));
            }
        }
        row.addProperty("residentId", str(resident, "id"));
        row.addProperty("staffId", str(req.user(), "staffId"));
        row.addProperty("date", day(req.param("recordDateStr")));
        return store.insert(table, row);
    }

    private static boolean mine(Request req, JsonObject row, String field) {
        String id = "userId".equals(field) ? str(req.user(), "userId") : str(req.user(), "staffId");
        return id.equals(str(row, field));
    }

    private List<JsonObject> points(Request req, String type, String notType) {
        String product = req.param("productTypeId", "");
        return store.find("collectPoints", p -> (product.isEmpty() || product.equals(str(p, "productTypeId")))
                && (type == null || type.equals(str(p, "pointType"))) && (notType == null || !notType.equals(str(p, "pointType"))));
    }

    /** Today's collects of the caller at the points of the type, newest first, with the point's name and code. */
    private List<JsonObject> pointCollects(Request req, String type, String notType) {
        String today = day(null), staff = str(req.user(), "staffId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : points(req, type, notType)) {
            for (JsonObject c : store.find("pointCollects", c -> str(c, "pointManageId").equals(str(p, "id"))
                    && today.equals(str(c, "date")) && staff.equals(str(c, "staffId")))) {
                JsonObject row = pointRow(p);
                row.addProperty("collectDate", str(c, "collectDate"));
                row.addProperty("collectWeight", num(c, "collectWeight"));
                row.addProperty("collectImg", str(c, "collectImg"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "collectDate")).reversed());
        return rows;
    }

    private static JsonObject pointRow(JsonObject p) {
        JsonObject row = new JsonObject();
        row.addProperty("pointManageId", str(p, "id"));
        row.addProperty("pointName", str(p, "pointName"));
        row.addProperty("pointCode", str(p, "pointCode"));
        return row;
    }

    private List<JsonObject> byDevice(String table, String field, String value) {
        return store.find(table, r -> str(r, field).equals(value == null ? "" : value));
    }

    /** 全部 → streets → communities → (全部, estates); an estate is a leaf (nodeType 6). */
    private JsonObject divisionTree() {
        JsonObject root = node("", "", "全部", "3");
        Set<String> streets = new LinkedHashSet<>();
        for (JsonObject d : store.table("divisions")) {
            if (d.get("level").getAsInt() == 4) {
                streets.add(str(d, "id"));
            }
        }
        for (String streetId : streets) {
            JsonObject streetRow = store.first("divisions", "id", streetId);
            JsonObject street = node(streetId, str(root, "id"), str(streetRow, "name"), "4");
            for (JsonObject c : store.find("divisions", d -> streetId.equals(str(d, "parentId")))) {
                JsonObject community = node(str(c, "id"), streetId, str(c, "name"), "5");
                children(community).add(node("", str(c, "id"), "全部", "6"));
                for (JsonObject e : store.find("estates", e -> str(c, "id").equals(str(e, "parentId")))) {
                    children(community).add(node(str(e, "id"), str(c, "id"), str(e, "name"), "6"));
                }
                children(street).add(community);
            }
            children(root).add(street);
        }
        return root;
    }

    private static JsonObject node(String id, String pid, String name, String type) {
        JsonObject node = new JsonObject();
        node.addProperty("id", id);
        node.addProperty("pid", pid);
        node.addProperty("name", name);
        node.addProperty("nodeType", type);
        node.add("children", new JsonArray());
        return node;
    }

    private static JsonArray children(JsonObject node) {
        return node.getAsJsonArray("children");
    }

    /** The day (yyyy-MM-dd) of a "yyyy-MM-dd HH:mm:ss" time, or today. */
    private static String day(String time) {
        return time != null && time.length() >= 10 ? time.substring(0, 10) : new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static String str(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double num(JsonObject row, String field) {
        String value = str(row, field);
        try {
            return value.isEmpty() ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
