package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Bin-point management (binpoint): zones with their bounds, points, devices and goods on points,
 * binding, unbinding, scrapping, exchange and the recent manager of a zone. All calls come by GET.
 */
public class BinPointEndpoints implements Endpoints {
    private static final String API = "/cloud/zszy/prd/app/api/position";
    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();

        // 所有区域，带点位数
        s.on(API + "/position/getHouse", req -> {
            List<JsonObject> zones = new ArrayList<>();
            for (JsonObject z : store.table("bpZones")) {
                JsonObject zone = z.deepCopy();
                zone.addProperty("positionNum", store.find("bpPoints", p -> str(p, "housingEstateId").equals(str(z, "housingEstateId"))).size());
                zones.add(zone);
            }
            return zones;
        });

        // 区域的所有点位
        s.on(API + "/position/getHousePosition", req -> {
            String zoneId = zone(req.required("housingEstateId")).get("housingEstateId").getAsString();
            return store.find("bpPoints", p -> str(p, "housingEstateId").equals(zoneId));
        });

        s.on(API + "/position/getById", req -> {
            JsonObject point = point(req.required("id")).deepCopy();
            point.add("housingEstateName", zone(str(point, "housingEstateId")).get("housingEstateName"));
            return point;
        });

        s.on(API + "/position/appAddPosition", req -> {
            JsonObject zone = zone(req.required("housingEstateId"));
            JsonObject point = new JsonObject();
            point.add("housingEstateId", zone.get("housingEstateId"));
            point.addProperty("createTime", System.currentTimeMillis());
            fill(point, req);
            store.insert("bpPoints", point);
            JsonObject recent = store.first("bpRecentStaff", "housingEstateId", str(zone, "housingEstateId"));
            if (recent == null) {
                recent = new JsonObject();
                recent.add("housingEstateId", zone.get("housingEstateId"));
                store.table("bpRecentStaff").add(recent);
            }
            recent.add("manageStaffId", point.get("manageStaffId"));
            recent.add("manageStaffName", point.get("manageStaffName"));
            return point.get("id");
        });

        s.on(API + "/position/appUpdatePosition", req -> {
            JsonObject point = point(req.required("id"));
            fill(point, req);
            return point.get("id");
        });

        s.on(API + "/position/getRecentStaff", req -> {
            JsonObject recent = store.first("bpRecentStaff", "housingEstateId", req.param("housingEstateId", ""));
            return recent == null ? new JsonObject() : recent;
        });

        // 未使用(isUsed=0)/已使用(isUsed=1)点位：已使用 = 点位上有设备或物资
        s.on(API + "/position/getUnBindPositionList", req -> {
            String zoneId = req.required("housingEstateId");
            boolean used = req.intParam("isUsed", 0) == 1;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : store.find("bpPoints", p -> str(p, "housingEstateId").equals(zoneId))) {
                JsonObject row = p.deepCopy();
                row.addProperty("positionName", typeName(str(p, "positionType")));
                JsonArray devices = new JsonArray();
                store.find("bpDevices", d -> str(d, "positionId").equals(str(p, "id"))).forEach(devices::add);
                JsonArray goods = new JsonArray();
                store.find("bpPointGoods", g -> str(g, "positionId").equals(str(p, "id"))).forEach(goods::add);
                row.add("devices", devices);
                row.add("goods", goods);
                if ((devices.size() + goods.size() > 0) == used) {
                    rows.add(row);
                }
            }
            return Store.page(rows, 1, rows.size() + 1);
        });

        // 解绑设备 deviceIds=[{id}]
        s.on(API + "/device/deviceUnBind", req -> {
            for (JsonElement e : array(req.required("deviceIds"))) {
                device(e.getAsJsonObject().get("id").getAsString()).addProperty("positionId", "");
            }
            return null;
        });

        // 报废物品 goodsIs=[{id,quantity}], reason
        s.on(API + "/goods/scrapGoods", req -> {
            String reason = req.required("reason");
            for (JsonElement e : array(req.required("goodsIs"))) {
                JsonObject item = e.getAsJsonObject();
                JsonObject goods = pointGoods(item.get("id").getAsString());
                int left = goods.get("quantity").getAsInt() - item.get("quantity").getAsInt();
                if (left < 0) {
                    throw new Refusal(1, goods.get("goodsName").getAsString() + "数量不足");
                }
                goods.addProperty("quantity", left);
                JsonObject log = new JsonObject();
                log.add("positionId", goods.get("positionId"));
                log.add("goodsId", goods.get("goodsId"));
                log.add("quantity", item.get("quantity"));
                log.addProperty("reason", reason);
                store.insert("bpScraps", log);
            }
            store.table("bpPointGoods").removeIf(g -> g.get("quantity").getAsInt() <= 0);
            return null;
        });

        // 可绑定的设备（positionId 不空 = 已绑定）
        s.on(API + "/device/appDeviceBindList", req -> {
            point(req.required("positionId"));
            return store.table("bpDevices");
        });

        // 点位的物资与库存
        s.on(API + "/goods/appGoodBindList", req -> {
            String pointId = point(req.required("positionId")).get("id").getAsString();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject stock : store.table("bpGoodsStock")) {
                JsonObject row = stock.deepCopy();
                row.addProperty("positionId", pointId);
                JsonObject have = onPoint(pointId, str(stock, "goodsId"));
                row.addProperty("id", have == null ? "" : str(have, "id"));
                row.addProperty("quantity", have == null ? 0 : have.get("quantity").getAsInt());
                rows.add(row);
            }
            return rows;
        });

        // 绑定设备 deviceIds=[{id}] 和/或 物资 goods=[{goodsId,goodsName,quantity(绑定后数量)}]
        s.on(API + "/device/appDeviceGoodsBind", req -> {
            String pointId = point(req.required("positionId")).get("id").getAsString();
            JsonArray devices = array(req.param("deviceIds", "[]"));
            JsonArray goods = array(req.param("goods", "[]"));
            if (devices.size() + goods.size() == 0) {
                throw new Refusal(1, "没有要绑定的设备或物资");
            }
            for (JsonElement e : devices) {
                JsonObject device = device(e.getAsJsonObject().get("id").getAsString());
                if (!str(device, "positionId").isEmpty() && !str(device, "positionId").equals(pointId)) {
                    throw new Refusal(1, device.get("code").getAsString() + "已绑定其他点位");
                }
                device.addProperty("positionId", pointId);
            }
            for (JsonElement e : goods) {
                JsonObject item = e.getAsJsonObject();
                String goodsId = item.get("goodsId").getAsString();
                JsonObject stock = store.first("bpGoodsStock", "goodsId", goodsId);
                if (stock == null) {
                    throw new Refusal(1, "物资不存在");
                }
                JsonObject have = onPoint(pointId, goodsId);
                int now = have == null ? 0 : have.get("quantity").getAsInt();
                int delta = item.get("quantity").getAsInt() - now;
                if (delta > stock.get("balanceStock").getAsInt()) {
                    throw new Refusal(1, str(stock, "goodsName") + "库存不足");
                }
                stock.addProperty("balanceStock", stock.get("balanceStock").getAsInt() - delta);
                addGoods(pointId, stock, delta);
            }
            return null;
        });

        // 调换：把设备和物资从 positionId 移到 targetPositionId
        s.on(API + "/device/appDeviceGoodsExchange", req -> {
            JsonObject from = point(req.required("positionId"));
            JsonObject to = point(req.required("targetPositionId"));
            if (str(from, "id").equals(str(to, "id"))) {
                throw new Refusal(1, "不能调换到同一点位");
            }
            for (JsonElement e : array(req.param("deviceIds", "[]"))) {
                JsonObject device = device(e.getAsJsonObject().get("id").getAsString());
                if (!str(device, "positionId").equals(str(from, "id"))) {
                    throw new Refusal(1, str(device, "code") + "不在该点位");
                }
                device.addProperty("positionId", str(to, "id"));
            }
            for (JsonElement e : array(req.param("goods", "[]"))) {
                JsonObject item = e.getAsJsonObject();
                JsonObject goods = pointGoods(item.get("id").getAsString());
                int quantity = Math.min(item.get("quantity").getAsInt(), goods.get("quantity").getAsInt());
                goods.addProperty("quantity", goods.get("quantity").getAsInt() - quantity);
                addGoods(str(to, "id"), goods, quantity);
            }
            store.table("bpPointGoods").removeIf(g -> g.get("quantity").getAsInt() <= 0);
            return null;
        });
    }

    private void fill(JsonObject point, Request req) {
        point.addProperty("name", req.required("name"));
        point.addProperty("positionType", Integer.parseInt(req.required("positionType")));
        point.addProperty("latitudeDone", req.doubleParam("latitudeDone", 0));
        point.addProperty("longitudeDone", req.doubleParam("longitudeDone", 0));
        point.addProperty("address", req.param("address", ""));
        point.addProperty("imageId", req.param("imageId", ""));
        point.addProperty("manageStaffId", req.required("manageStaffId"));
        point.addProperty("manageStaffName", req.param("manageStaffName", ""));
    }

    private void addGoods(String pointId, JsonObject goods, int quantity) {
        JsonObject have = onPoint(pointId, str(goods, "goodsId"));
        if (have == null) {
            have = new JsonObject();
            have.addProperty("positionId", pointId);
            have.add("goodsId", goods.get("goodsId"));
            have.add("goodsName", goods.get("goodsName"));
            have.addProperty("quantity", 0);
            store.insert("bpPointGoods", have);
        }
        have.addProperty("quantity", have.get("quantity").getAsInt() + quantity);
    }

    private JsonObject onPoint(String pointId, String goodsId) {
        List<JsonObject> rows = store.find("bpPointGoods", g -> str(g, "positionId").equals(pointId) && str(g, "goodsId").equals(goodsId));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private String typeName(String type) {
        JsonObject row = store.first("bpTypes", "key", type);
        return row == null ? "" : str(row, "value");
    }

    private JsonObject zone(String id) {
        return found(store.first("bpZones", "housingEstateId", id), "区域不存在");
    }

    private JsonObject point(String id) {
        return found(store.first("bpPoints", "id", id), "点位不存在");
    }

    private JsonObject device(String id) {
        return found(store.first("bpDevices", "id", id), "设备不存在");
    }

    private JsonObject pointGoods(String id) {
        return found(store.first("bpPointGoods", "id", id), "物资不存在");
    }

    private static JsonObject found(JsonObject row, String refusal) {
        if (row == null) {
            throw new Refusal(1, refusal);
        }
        return row;
    }

    private static JsonArray array(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refusal(1, "参数格式错误");
        }
    }

    private static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
