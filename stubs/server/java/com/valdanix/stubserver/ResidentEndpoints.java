package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Resident services and recycling: door pickers, resident cards, goods exchange, bag issue, the
 * door-to-door recycling orders and the recycling app's package. Data: resident.json, plus the core
 * tables estates and residents.
 */
public class ResidentEndpoints implements Endpoints {
    private static final String OPEN_CARD = "/cloud/zszy/prd/app/api/worker/openCard/";
    private static final String MALL = "/cloud/zszy/mall/hd/api/";
    private static final String ORDER = "/cloud/zszy/prd/app/api/order/staffOrder/";

    @Override
    public void register(StubServer s) {
        Store store = s.store();

        // 楼栋(type 1)、单元(type 2)、室(type 3)
        s.on(OPEN_CARD + "loadTypeList", req -> {
            String estateId = req.param("housingEstateId", "");
            String buildingId = req.param("buildingId", "");
            switch (req.param("type", "1")) {
                case "1":
                    return names(store.find("buildings", b -> is(b, "estateId", estateId)
                            && str(b, "name").contains(req.param("buildingName", ""))));
                case "2":
                    List<JsonObject> units = new ArrayList<>();
                    for (JsonObject door : store.find("doors", d -> is(d, "buildingId", buildingId)
                            && !str(d, "unitName").isEmpty() && str(d, "unitName").contains(req.param("unitName", "")))) {
                        if (units.stream().noneMatch(u -> is(u, "name", str(door, "unitName")))) {
                            JsonObject unit = new JsonObject();
                            unit.addProperty("name", str(door, "unitName"));
                            units.add(unit);
                        }
                    }
                    return units;
                default:
                    String unitName = req.param("unitName", "");
                    return names(store.find("doors", d -> is(d, "buildingId", buildingId)
                            && (unitName.isEmpty() || is(d, "unitName", unitName))));
            }
        });

        // 门牌号逐级查询（幢 → 单元 → 室）与门牌号校验
        s.on(OPEN_CARD + "loadHouseHoldListBlock", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : store.find("buildings", b -> is(b, "estateId", req.param("housingEstateId", ""))
                    && str(b, "name").contains(req.param("buildingName", "")))) {
                JsonObject row = new JsonObject();
                row.add("buildingId", b.get("id"));
                row.add("buildingName", b.get("name"));
                rows.add(row);
            }
            return rows;
        });

        s.on(OPEN_CARD + "loadHouseHoldListUnit", req -> {
            List<String> units = new ArrayList<>();
            for (JsonObject d : store.find("doors", d -> is(d, "buildingId", req.param("buildingId", ""))
                    && str(d, "unitName").contains(req.param("unitName", "")))) {
                if (!str(d, "unitName").isEmpty() && !units.contains(str(d, "unitName"))) {
                    units.add(str(d, "unitName"));
                }
            }
            return units;
        });

        s.on(OPEN_CARD + "loadHouseHoldListHouse", req -> {
            List<JsonObject> rows = new ArrayList<>();
            String unitName = req.param("unitName", "");
            for (JsonObject d : store.find("doors", d -> is(d, "buildingId", req.param("buildingId", ""))
                    && (unitName.isEmpty() || is(d, "unitName", unitName)) && str(d, "name").contains(req.param("householdName", "")))) {
                JsonObject row = new JsonObject();
                row.add("householdNameStr", d.get("name"));
                rows.add(row);
            }
            return rows;
        });

        s.on(OPEN_CARD + "loadHouseHoldList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : store.find("doors", d -> is(d, "estateId", req.param("housingEstateId", ""))
                    && str(d, "realName").contains(req.param("buildingName", ""))
                    && str(d, "unitName").contains(req.param("unitName", "")) && str(d, "name").contains(req.param("name", "")))) {
                JsonObject row = new JsonObject();
                row.add("name", d.get("realName"));
                rows.add(row);
            }
            return rows;
        });

        s.on(OPEN_CARD + "houseHoldExist", req -> {
            String name = req.param("householdName", "").replace("-", "");
            JsonObject door = store.find("doors", d -> is(d, "estateId", req.param("housingEstateId", ""))
                    && is(d, "realName", name)).stream().findFirst().orElse(null);
            return door == null ? "" : str(door, "id");
        });

        s.on(OPEN_CARD + "loadDeptList", req -> store.table("depts"));

        s.on(OPEN_CARD + "loadDeptHoldList", req ->
                store.find("deptDoors", d -> is(d, "deptId", req.param("housingEstateId", ""))));

        s.on(OPEN_CARD + "saveCard", req -> {
            req.required("name");
            req.required("phone");
            String cardNo = req.required("cardNo");
            refuseUsedCard(store, cardNo, null);
            JsonObject resident = new JsonObject();
            resident.addProperty("id", store.nextId());
            JsonObject card = new JsonObject();
            copyCard(req, card);
            card.addProperty("id", store.nextId());
            card.addProperty("residentId", str(resident, "id"));
            card.addProperty("staffId", str(req.user(), "staffId"));
            card.addProperty("createTime", System.currentTimeMillis());
            store.insert("cards", card);
            resident.addProperty("score", 0);
            resident.addProperty("balanceAmount", 0);
            updateResident(resident, card);
            store.insert("residents", resident);
            JsonObject data = new JsonObject();
            data.add("id", card.get("id"));
            return data;
        });

        s.on(OPEN_CARD + "getUpdateCardInfo", req -> card(store, req.required("id")));

        s.on(OPEN_CARD + "updateCard", req -> {
            JsonObject card = card(store, req.required("id"));
            refuseUsedCard(store, req.required("cardNo"), str(card, "residentId"));
            copyCard(req, card);
            updateResident(store.first("residents", "id", str(card, "residentId")), card);
            return card.get("id");
        });

        s.on("/cloud/zszy/prd/app/api/worker/check/queryResident", req -> {
            String cardNo = req.param("cardNo", "");
            String phone = req.param("phone", "");
            JsonObject resident = store.find("residents", r -> !cardNo.isEmpty() ? is(r, "cardNo", cardNo)
                    : !phone.isEmpty() && is(r, "phone", phone)).stream().findFirst().orElse(null);
            return resident == null ? null : userInfo(store, resident);
        });

        // 积分商城：商品列表、兑换、兑换记录
        s.on(MALL + "steelyard/prdOrd/list", req -> {
            JsonObject resident = store.first("residents", "id", req.param("bizUserId", ""));
            boolean exchange = req.intParam("isExchange", 0) == 1;
            List<JsonObject> goods = store.find("goods", g -> !exchange || (resident != null
                    && num(g, "maxStockCount") != 0 && num(g, "price") * 100 <= wallet(resident)));
            return Store.page(goods, req.intParam("page", 1), req.intParam("rows", 10));
        });

        s.on(MALL + "steelyard/prdOrd/exchangPrd", req -> {
            JsonObject resident = store.first("residents", "id", req.required("bizUserId"));
            if (resident == null) {
                throw new Refusal(1, "居民不存在");
            }
            JsonArray items = JsonParser.parseString(req.required("productInfoStr")).getAsJsonArray();
            if (items.size() == 0) {
                throw new Refusal(1, "请选择兑换商品");
            }
            double cost = 0;
            StringBuilder names = new StringBuilder();
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                JsonObject good = store.first("goods", "id", str(item, "productId"));
                int number = (int) num(item, "number");
                if (good == null || number <= 0) {
                    throw new Refusal(1, "商品不存在");
                }
                if (num(good, "maxStockCount") != -1 && num(good, "maxStockCount") < number) {
                    throw new Refusal(1, str(good, "name") + "库存不足");
                }
                cost += num(good, "price") * number;
                names.append(names.length() == 0 ? "" : ",").append(str(good, "name")).append("×").append(number);
            }
            double needScore = round(cost * 100);
            if (needScore > wallet(resident)) {
                throw new Refusal(1, "积分不足");
            }
            for (JsonElement e : items) {
                JsonObject good = store.first("goods", "id", str(e.getAsJsonObject(), "productId"));
                if (num(good, "maxStockCount") != -1) {
                    good.addProperty("maxStockCount", num(good, "maxStockCount") - num(e.getAsJsonObject(), "number"));
                }
            }
            double useScore = Math.min(num(resident, "score"), needScore);
            double useAmount = round((needScore - useScore) / 100);
            resident.addProperty("score", round(num(resident, "score") - useScore));
            resident.addProperty("balanceAmount", round(num(resident, "balanceAmount") - useAmount));
            JsonObject order = new JsonObject();
            order.addProperty("bizUserId", str(resident, "id"));
            order.addProperty("userName", str(resident, "name"));
            order.addProperty("staffId", str(req.user(), "staffId"));
            order.addProperty("time", System.currentTimeMillis());
            order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.addProperty("orderAmount", round(cost));
            order.addProperty("goods", names.toString());
            store.insert("exchangeOrders", order);
            JsonObject data = new JsonObject();
            data.addProperty("useScore", useScore);
            data.addProperty("balanceScore", num(resident, "score"));
            data.addProperty("useAmount", useAmount);
            data.addProperty("balanceAmount", num(resident, "balanceAmount"));
            return data;
        });

        s.on(MALL + "steelyard/prdOrd/exchangeList", req -> {
            Calendar from = Calendar.getInstance();
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            from.set(Calendar.SECOND, 0);
            if (req.intParam("timeType", 0) == 1) {
                from.set(Calendar.DAY_OF_MONTH, 1);
            }
            String staffId = str(req.user(), "staffId");
            String bizUserId = req.param("bizUserId", "");
            List<JsonObject> orders = store.find("exchangeOrders", o -> is(o, "staffId", staffId)
                    && num(o, "time") >= from.getTimeInMillis() && (bizUserId.isEmpty() || is(o, "bizUserId", bizUserId)));
            double total = 0;
            for (JsonObject o : orders) {
                total += num(o, "orderAmount");
            }
            JsonObject data = Store.page(orders, req.intParam("page", 1), req.intParam("rows", 10));
            data.addProperty("totalAmount", round(total));
            return data;
        });

        // 发袋：券、袋子种类、袋码校验、发放
        s.on(MALL + "worker/takeBag/queryVoucher", req -> store.find("vouchers",
                v -> is(v, "userId", req.param("bizUserId", "")) && !v.has("usedBy")));

        s.on(MALL + "worker/takeBag/queryProduct", req -> {
            String code = req.param("code", "");
            return store.find("bagProducts", p -> code.isEmpty() || is(p, "code", code));
        });

        s.on("/cloud/zszy/prd/app/api/worker/takeBag/queryBagCode", req -> {
            String bagCode = req.required("bagCode");
            if (store.first("issuedBags", "idCode", bagCode) != null) {
                throw new Refusal(1, "该垃圾袋已发放");
            }
            return bagCode;
        });

        s.on(MALL + "worker/takeBag/create", req -> {
            JsonObject resident = store.first("residents", "id", req.required("bizUserId"));
            String bagCode = req.required("idCode");
            JsonObject product = store.first("bagProducts", "id", req.required("productId"));
            if (resident == null || product == null) {
                throw new Refusal(1, "居民或垃圾袋类型不存在");
            }
            if (store.first("issuedBags", "idCode", bagCode) != null) {
                throw new Refusal(1, "该垃圾袋已发放");
            }
            JsonObject voucher = req.param("voucherId") == null ? null : store.first("vouchers", "id", req.param("voucherId"));
            if (voucher != null && voucher.has("usedBy")) {
                throw new Refusal(1, "优惠券已使用");
            }
            double score = voucher == null ? num(product, "price") : 0;
            if (score > num(resident, "score")) {
                throw new Refusal(1, "积分不足");
            }
            resident.addProperty("score", round(num(resident, "score") - score));
            JsonObject bag = new JsonObject();
            bag.addProperty("idCode", bagCode);
            bag.addProperty("bizUserId", str(resident, "id"));
            bag.addProperty("cardNo", req.param("cardNo", ""));
            bag.addProperty("productId", str(product, "id"));
            bag.addProperty("score", score);
            if (voucher != null) {
                bag.addProperty("voucherId", str(voucher, "id"));
                voucher.addProperty("usedBy", bagCode);
            }
            bag.addProperty("staffId", str(req.user(), "staffId"));
            return store.insert("issuedBags", bag);
        });

        // 上门回收：可回收物品、下单、历史订单、订单详情
        s.on(ORDER + "staffOrderCheckDetail", req -> {
            Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
            for (JsonObject good : store.find("recycleGoods", g -> is(g, "recycleSpecCode", req.param("recycleSpecCode", "")))) {
                groups.computeIfAbsent(str(good, "groupName"), k -> new ArrayList<>()).add(good);
            }
            return groups;
        });

        s.on(ORDER + "create", req -> {
            String id = req.required("id");
            JsonObject order = store.first("recycleOrders", "id", id);
            if (order != null) {
                return order.get("id");
            }
            JsonArray list = new JsonArray();
            StringBuilder names = new StringBuilder();
            double weight = 0;
            for (JsonElement e : JsonParser.parseString(req.required("recycleObjects")).getAsJsonArray()) {
                JsonObject obj = e.getAsJsonObject();
                JsonObject good = store.first("recycleGoods", "id", str(obj, "priceDetailId"));
                if (good == null) {
                    throw new Refusal(1, "回收物品不存在");
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", str(good, "id"));
                item.addProperty("recycleObjectName", str(good, "recycleObjectName"));
                item.addProperty("price", num(obj, "price"));
                item.addProperty("confirmWeight", num(obj, "confirmWeight"));
                item.addProperty("unitType", num(good, "unitType"));
                item.addProperty("unit", str(good, "unit"));
                list.add(item);
                names.append(names.length() == 0 ? "" : ",").append(str(good, "recycleObjectName"));
                weight += num(good, "unitType") == 10 ? num(obj, "confirmWeight") : 0;
            }
            if (list.size() == 0) {
                throw new Refusal(1, "请选择回收物品");
            }
            JsonObject user = req.user();
            order = new JsonObject();
            order.addProperty("id", id);
            order.addProperty("orderNo", "HS" + store.nextId());
            order.addProperty("userId", str(user, "userId"));
            order.addProperty("staffObject", names.toString());
            order.addProperty("recycleObjectNameInfo", names.toString());
            order.addProperty("orderTime", System.currentTimeMillis());
            order.addProperty("createTime", System.currentTimeMillis());
            order.addProperty("initAmount", req.required("initAmount"));
            order.addProperty("confirmAmount", req.required("confirmAmount"));
            order.addProperty("confirmWeight", round(weight));
            order.add("list", list);
            return store.insert("recycleOrders", order).get("id");
        });

        s.on(ORDER + "selfList", req -> {
            String userId = str(req.user(), "userId");
            List<JsonObject> orders = store.find("recycleOrders", o -> is(o, "userId", userId));
            orders.sort((a, b) -> Double.compare(num(b, "orderTime"), num(a, "orderTime")));
            return Store.page(orders, req.intParam("page", 1), req.intParam("rows", 10));
        });

        s.on(ORDER + "selfOrderDtl", req -> {
            JsonObject order = store.first("recycleOrders", "id", req.required("orderId"));
            if (order == null || !is(order, "userId", str(req.user(), "userId"))) {
                throw new Refusal(1, "订单不存在");
            }
            return order;
        });

        s.serveFile("/cloudFile/app/com.recycling.apk", packageFile("com.recycling"));
    }

    private static void refuseUsedCard(Store store, String cardNo, String residentId) {
        for (JsonObject r : store.find("residents", r -> is(r, "cardNo", cardNo))) {
            if (!is(r, "id", residentId)) {
                throw new Refusal(1, "卡号" + cardNo + "已被使用");
            }
        }
    }

    private static final String[] CARD_FIELDS = {"baseType", "housingEstateId", "housingEstateName", "buildingName",
            "unitName", "householdId", "householdName", "phone", "name", "gender", "cardNo", "idCardNo", "memo"};

    private static void copyCard(Request req, JsonObject card) {
        for (String field : CARD_FIELDS) {
            if (req.param(field) != null) {
                card.addProperty(field, req.param(field));
            }
        }
        card.addProperty("baseType", req.intParam("baseType", 1));
    }

    private static void updateResident(JsonObject resident, JsonObject card) {
        for (String field : new String[]{"name", "phone", "cardNo", "householdName"}) {
            resident.add(field, card.get(field));
        }
        resident.add("estateId", card.get("housingEstateId"));
        resident.add("doorId", card.get("householdId"));
    }

    private static JsonObject card(Store store, String id) {
        JsonObject card = store.first("cards", "id", id);
        if (card == null) {
            throw new Refusal(1, "开卡信息不存在");
        }
        return card;
    }

    /** The resident as the screens read it (UserInfo). */
    static JsonObject userInfo(Store store, JsonObject resident) {
        JsonObject info = new JsonObject();
        info.add("id", resident.get("id"));
        info.add("residentId", resident.get("id"));
        info.add("name", resident.get("name"));
        info.add("cardNo", resident.get("cardNo"));
        info.add("phone", resident.get("phone"));
        info.addProperty("balanceScore", num(resident, "score"));
        info.addProperty("balanceAmount", num(resident, "balanceAmount"));
        JsonObject estate = store.first("estates", "id", str(resident, "estateId"));
        info.addProperty("housingEstateName", estate == null ? "" : str(estate, "name"));
        info.addProperty("householdName", household(store, resident));
        return info;
    }

    static String household(Store store, JsonObject resident) {
        JsonObject door = store.first("doors", "id", str(resident, "doorId"));
        return door != null ? str(door, "realName") : str(resident, "householdName");
    }

    /** What a resident can spend, in score (1 元 = 100 分). */
    private static double wallet(JsonObject resident) {
        return num(resident, "score") + num(resident, "balanceAmount") * 100;
    }

    private static List<JsonObject> names(List<JsonObject> rows) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            item.add("id", row.get("id"));
            item.add("name", row.get("name"));
            item.add("realName", row.has("realName") ? row.get("realName") : row.get("name"));
            result.add(item);
        }
        return result;
    }

    private static boolean is(JsonObject row, String field, String value) {
        return value != null && value.equals(str(row, field));
    }

    private static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject row, String field) {
        JsonElement e = row.get(field);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static double round(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** A small package file: a zip holding a manifest that names the package. */
    static byte[] packageFile(String packageName) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"" + packageName + "\"/>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
