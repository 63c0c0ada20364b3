package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Propaganda-education schedules (宣教): the calendar, create/edit/delete, start and end, staff, products
 * and materials with their stock, the houses and department trees, and residents signing in.
 * Residents are found through the resident area's queryResident. Schedules live in the table "propagandas" with plan times as "yyyy-MM-dd HH:mm:ss"; answers give ms.
 */
public class PeEndpoints implements Endpoints {
    private static final String API = "/cloud/zszy/prd/app/api";
    private static final String ADMIN = API + "/propaganda/administrator";
    private static final String[] STATUS = {"", "未开始", "进行中", "已结束"};

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();

        s.on(ADMIN + "/scheduleMonth", req -> {
            String[] ym = req.required("date").split("-");
            String prefix = String.format("%04d-%02d-", Integer.parseInt(ym[0]), Integer.parseInt(ym[1]));
            Set<String> days = new LinkedHashSet<>();
            for (JsonObject p : sorted()) {
                if (str(p, "startTimePlan").startsWith(prefix)) {
                    days.add(str(p, "startTimePlan").substring(0, 10));
                }
            }
            return days;
        });

        s.on(ADMIN + "/scheduleDay", req -> {
            String day = req.required("date");
            JsonArray list = new JsonArray();
            for (JsonObject p : sorted()) {
                if (str(p, "startTimePlan").startsWith(day)) {
                    list.add(brief(p));
                }
            }
            return list;
        });

        s.on(API + "/propaganda/resident/propagandaing", req -> detail(schedule(req)));

        s.on(ADMIN + "/getPropagandaStaff", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : schedule(req).getAsJsonArray("staffs")) {
                JsonObject staff = e.getAsJsonObject().deepCopy();
                staff.addProperty("staffUrl", photoOf(str(staff, "staffId")));
                list.add(staff);
            }
            return list;
        });

        s.on(ADMIN + "/getPropagandaProducts", req -> store.table("propagandaProducts"));
        s.on(ADMIN + "/getPropagandaGoods", req -> store.table("propagandaGoods"));

        s.on(ADMIN + "/createOrUpdate", req -> {
            JsonObject user = req.user();
            JsonObject body = req.json().getAsJsonObject();
            String name = req.required("name");
            String start = req.required("startTimePlan");
            String end = req.required("endTimePlan");
            if (millis(end) <= millis(start)) {
                throw new Refusal(1, "结束时间必须大于开始时间");
            }
            JsonArray staffs = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("propagandaStaffList")) {
                JsonObject staff = new JsonObject();
                staff.add("staffId", e.getAsJsonObject().get("staffId"));
                staff.add("staffName", e.getAsJsonObject().get("staffName"));
                staffs.add(staff);
            }
            if (staffs.size() == 0) {
                throw new Refusal(1, "请添加相关工作人员");
            }
            JsonObject p = req.param("id") == null ? null : store.first("propagandas", "id", req.param("id"));
            if (req.param("id") != null && (p == null || p.get("propagandaStatus").getAsInt() != 1)) {
                throw new Refusal(1, "只能编辑未开始的日程");
            }
            if (p != null) {
                reserve(p, 1);
            }
            JsonArray products = body.getAsJsonArray("propagandaProductList");
            JsonArray goods = body.getAsJsonArray("propagandaGoodsList");
            String shortage = shortage(products, goods);
            if (shortage != null) {
                if (p != null) {
                    reserve(p, -1);
                }
                throw new Refusal(1, shortage + "库存不足");
            }
            if (p == null) {
                p = new JsonObject();
                p.addProperty("propagandaStatus", 1);
                p.addProperty("creatorId", str(user, "userId"));
                p.add("residents", new JsonArray());
                store.insert("propagandas", p);
            }
            p.addProperty("name", name);
            p.addProperty("propagandaType", req.intParam("propagandaType", 0));
            p.addProperty("isRemind", req.intParam("isRemind", 0));
            p.addProperty("startTimePlan", start);
            p.addProperty("endTimePlan", end);
            p.addProperty("latitudeDone", req.doubleParam("latitudeDone", 0));
            p.addProperty("longitudeDone", req.doubleParam("longitudeDone", 0));
            p.addProperty("address", req.param("address", ""));
            p.add("staffs", staffs);
            p.add("products", products == null ? new JsonArray() : products);
            p.add("goods", goods == null ? new JsonArray() : goods);
            reserve(p, -1);
            return p.get("id");
        });

        s.on(ADMIN + "/beginPropaganda", req -> move(schedule(req), 1, 2, "startTimeActual", "日程不是未开始状态"));
        s.on(ADMIN + "/endPropaganda", req -> move(schedule(req), 2, 3, "endTimeActual", "日程不在进行中"));

        s.on(ADMIN + "/deletePropaganda", req -> {
            JsonObject p = schedule(req);
            if (p.get("propagandaStatus").getAsInt() != 1) {
                throw new Refusal(1, "只能删除未开始的日程");
            }
            reserve(p, 1);
            store.table("propagandas").remove(p);
            return p.get("id");
        });

        s.on(API + "/propaganda/resident/scanSign", req -> {
            JsonObject p = running(schedule(req));
            JsonObject reward = reward(p);
            reward.addProperty("ifSign", signOf(p, req.required("residentId")) != null);
            return reward;
        });

        s.on(API + "/propaganda/resident/sign", req -> {
            JsonObject p = running(schedule(req));
            JsonObject r = store.first("residents", "id", req.required("residentId"));
            if (r == null) {
                throw new Refusal(1, "居民不存在");
            }
            if (signOf(p, str(r, "id")) != null) {
                throw new Refusal(1, "已签到，无需签到");
            }
            JsonObject reward = reward(p);
            r.addProperty("score", num(r, "score") + reward.get("score").getAsDouble());
            r.addProperty("balanceAmount", num(r, "balanceAmount") + reward.get("amount").getAsDouble());
            JsonObject sign = new JsonObject();
            sign.add("residentId", r.get("id"));
            sign.add("residentName", r.get("name"));
            sign.addProperty("headImgUrl", str(r, "headImgUrl"));
            sign.add("estateId", r.get("estateId"));
            sign.addProperty("staffId", req.param("staffId", ""));
            sign.addProperty("staffName", req.param("staffName", ""));
            sign.add("score", reward.get("score"));
            sign.add("amount", reward.get("amount"));
            sign.addProperty("latitudeDone", req.doubleParam("latitudeDone", 0));
            sign.addProperty("longitudeDone", req.doubleParam("longitudeDone", 0));
            sign.addProperty("address", req.param("address", ""));
            p.getAsJsonArray("residents").add(sign);
            return sign;
        });

        // 房屋树：根 → 社区 → 小区（有位置的小区带 attributes）
        s.on(ADMIN + "/getHousesTree", req -> {
            JsonObject root = node("root", "", "全部", null);
            for (JsonObject community : store.find("divisions", d -> d.get("level").getAsInt() == 5)) {
                JsonObject c = node(str(community, "id"), "root", str(community, "name"), null);
                for (JsonObject estate : store.find("estates", e -> str(e, "parentId").equals(str(community, "id")))) {
                    JsonObject point = store.first("estatePoints", "estateId", str(estate, "id"));
                    JsonObject attr = null;
                    if (point != null) {
                        attr = point.deepCopy();
                        attr.remove("estateId");
                    }
                    c.getAsJsonArray("children").add(node(str(estate, "id"), str(c, "id"), str(estate, "name"), attr));
                }
                root.getAsJsonArray("children").add(c);
            }
            return root;
        });

        // 部门人员树（tenantId, userId, deptId）：部门节点下挂子部门和人员
        s.on(API + "/common/department/departmentUserTree", req -> {
            req.user();
            JsonObject data = new JsonObject();
            data.add("items", deptChildren(""));
            return data;
        });

        s.on(API + "/common/department/workUserPhotos", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : store.table("accounts")) {
                JsonObject head = new JsonObject();
                head.add("userId", a.get("userId"));
                head.addProperty("photoId", str(a, "photoId"));
                list.add(head);
            }
            return list;
        });
    }

    private List<JsonObject> sorted() {
        List<JsonObject> list = new ArrayList<>(store.table("propagandas"));
        list.sort(Comparator.comparing(p -> str(p, "startTimePlan")));
        return list;
    }

    private JsonObject schedule(Request req) {
        JsonObject p = store.first("propagandas", "id", req.required("propagandaId"));
        if (p == null) {
            throw new Refusal(1, "日程不存在");
        }
        return p;
    }

    private static JsonObject running(JsonObject p) {
        if (p.get("propagandaStatus").getAsInt() != 2) {
            throw new Refusal(1, "日程不在进行中");
        }
        return p;
    }

    private static Object move(JsonObject p, int from, int to, String timeField, String refusal) {
        if (p.get("propagandaStatus").getAsInt() != from) {
            throw new Refusal(1, refusal);
        }
        p.addProperty("propagandaStatus", to);
        p.addProperty(timeField, System.currentTimeMillis());
        return p.get("id");
    }

    private JsonObject brief(JsonObject p) {
        JsonObject o = new JsonObject();
        o.add("id", p.get("id"));
        o.add("name", p.get("name"));
        int status = p.get("propagandaStatus").getAsInt();
        o.addProperty("propagandaStatus", status);
        o.addProperty("propagandaStatusStr", STATUS[status]);
        o.add("propagandaType", p.get("propagandaType"));
        o.addProperty("propagandaTypeStr", typeName(p));
        o.addProperty("startTimePlan", millis(str(p, "startTimePlan")));
        o.addProperty("endTimePlan", millis(str(p, "endTimePlan")));
        o.add("address", p.get("address"));
        return o;
    }

    private JsonObject detail(JsonObject p) {
        JsonObject o = brief(p);
        o.remove("id");
        for (String f : new String[]{"isRemind", "latitudeDone", "longitudeDone", "startTimeActual", "endTimeActual", "products", "goods"}) {
            if (p.has(f)) {
                o.add(f, p.get(f));
            }
        }
        o.add("goodsEdit", p.get("goods"));
        JsonArray staffNames = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("staffs")) {
            staffNames.add(e.getAsJsonObject().get("staffName"));
        }
        o.add("staffs", staffNames);
        o.add("workStaffList", p.get("staffs"));
        JsonArray residents = p.getAsJsonArray("residents");
        Set<String> estates = new LinkedHashSet<>();
        for (JsonElement e : residents) {
            estates.add(str(e.getAsJsonObject(), "estateId"));
        }
        o.add("residents", residents);
        o.addProperty("residentNum", residents.size());
        o.addProperty("housingEstateNum", estates.size());
        return o;
    }

    private String typeName(JsonObject p) {
        String key = str(p, "propagandaType");
        for (JsonObject e : store.table("enums")) {
            if ("PropagandaTypeEnum".equals(str(e, "className")) && key.equals(str(e, "key"))) {
                return str(e, "value");
            }
        }
        return "";
    }

    /** The sign-in reward of the schedule's type: {score, amount}. */
    private JsonObject reward(JsonObject p) {
        JsonObject rule = store.first("propagandaRewards", "propagandaType", str(p, "propagandaType"));
        JsonObject reward = new JsonObject();
        reward.addProperty("score", rule == null ? 0 : num(rule, "score"));
        reward.addProperty("amount", rule == null ? 0 : num(rule, "amount"));
        return reward;
    }

    private static JsonObject signOf(JsonObject p, String residentId) {
        for (JsonElement e : p.getAsJsonArray("residents")) {
            if (residentId.equals(str(e.getAsJsonObject(), "residentId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Gives back (sign 1) or takes (sign -1) the stock a schedule holds; stock -1 is unlimited. */
    private void reserve(JsonObject p, int sign) {
        for (JsonElement e : p.getAsJsonArray("products")) {
            JsonObject row = store.first("propagandaProducts", "productId", str(e.getAsJsonObject(), "productId"));
            if (row != null && num(row, "maxStockCount") != -1) {
                row.addProperty("maxStockCount", (int) num(row, "maxStockCount") + sign * e.getAsJsonObject().get("maxNum").getAsInt());
            }
        }
        for (JsonElement e : p.getAsJsonArray("goods")) {
            JsonObject row = store.first("propagandaGoods", "recordId", str(e.getAsJsonObject(), "recordId"));
            if (row != null && num(row, "balanceStock") != -1) {
                row.addProperty("balanceStock", num(row, "balanceStock") + sign * e.getAsJsonObject().get("maxNum").getAsDouble());
            }
        }
    }

    /** The name of the first product or material asked beyond its stock, or null. */
    private String shortage(JsonArray products, JsonArray goods) {
        for (JsonElement e : products == null ? new JsonArray() : products) {
            JsonObject row = store.first("propagandaProducts", "productId", str(e.getAsJsonObject(), "productId"));
            if (row == null || (num(row, "maxStockCount") != -1 && num(row, "maxStockCount") < e.getAsJsonObject().get("maxNum").getAsInt())) {
                return str(e.getAsJsonObject(), "productName");
            }
        }
        for (JsonElement e : goods == null ? new JsonArray() : goods) {
            JsonObject row = store.first("propagandaGoods", "recordId", str(e.getAsJsonObject(), "recordId"));
            if (row == null || (num(row, "balanceStock") != -1 && num(row, "balanceStock") < e.getAsJsonObject().get("maxNum").getAsDouble())) {
                return str(e.getAsJsonObject(), "goodsName");
            }
        }
        return null;
    }

    private JsonArray deptChildren(String parentId) {
        JsonArray items = new JsonArray();
        for (JsonObject d : store.find("departments", d -> str(d, "parentId").equals(parentId))) {
            JsonObject dept = new JsonObject();
            dept.add("id", d.get("id"));
            dept.addProperty("pid", parentId);
            dept.add("name", d.get("name"));
            dept.addProperty("leaf", false);
            dept.addProperty("nodeType", "dept");
            // 点位模块(binpoint)读每个节点的 attributes：部门 departmentId/orgName，人员另加 name
            JsonObject deptAttr = new JsonObject();
            deptAttr.add("departmentId", d.get("id"));
            deptAttr.add("orgName", d.get("name"));
            dept.add("attributes", deptAttr);
            JsonArray children = deptChildren(str(d, "id"));
            int online = 0;
            for (JsonObject st : store.find("staff", st -> str(st, "departmentId").equals(str(d, "id")))) {
                JsonObject staff = new JsonObject();
                staff.add("id", st.get("id"));
                staff.add("pid", d.get("id"));
                staff.add("name", st.get("name"));
                staff.addProperty("leaf", true);
                staff.addProperty("nodeType", "staff");
                JsonObject attr = deptAttr.deepCopy();
                attr.add("userId", st.get("userId"));
                attr.add("name", st.get("name"));
                attr.addProperty("photoId", photoOf(str(st, "userId")));
                // 工单转派选人（SelectPeopleActivity）另读 online：有位置上报的算在线
                attr.addProperty("online", store.first("staffLocations", "userId", str(st, "userId")) != null);
                online += attr.get("online").getAsBoolean() ? 1 : 0;
                staff.add("attributes", attr);
                children.add(staff);
            }
            dept.add("children", children);
            deptAttr.addProperty("onlineCount", online);
            deptAttr.addProperty("totalCount", children.size());
            deptAttr.addProperty("hasShift", (int) num(d, "hasShift"));
            items.add(dept);
        }
        return items;
    }

    private String photoOf(String userId) {
        JsonObject account = store.first("accounts", "userId", userId);
        return account == null ? "" : str(account, "photoId");
    }

    private static JsonObject node(String id, String parentId, String name, JsonObject attributes) {
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("parentId", parentId);
        n.addProperty("name", name);
        n.add("attributes", attributes);
        n.add("children", new JsonArray());
        return n;
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new Refusal(1, "时间格式错误：" + time);
        }
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
}
