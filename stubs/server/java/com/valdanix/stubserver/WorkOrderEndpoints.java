package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Work orders and inspections (app.ng.page): check points and their devices, work orders with their flow,
 * transfer to colleagues, daily patrol tasks and their points, and the prize and bag-machine screens.
 * Tables (stubs/server/data/workorder.json): checkPoints, devices, staffLocations, worksheets,
 * worksheetRecords, periodTasks, periodTaskPoints, prizeRecords, machines, machineBags; enums rows of
 * WorksheetEnum, BreakdownTypeEnum, WorksheetSeverityEnum, FromTypeEnum.
 */
public class WorkOrderEndpoints implements Endpoints {
    private static final String API = "/cloud/zszy/prd/app/api/";
    private static final String MACHINE = "/cloud/ljfl/api/np/v1/machine/";
    private static final int PROCESSING = 1;
    private static final int PROCESSED = 2;
    /** PrizeStatusEnum：0 已领取，1 未领取，-1 全部 */
    private static final int RECEIVED = 0;
    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();

        // 按位置查询点位：distance 为公里，按距离排序分页
        s.on(API + "worksheet/queryPosintion", req -> {
            List<JsonObject> points = near(store.table("checkPoints"), req);
            JsonObject data = new JsonObject();
            data.add("positions", Store.page(points, req.intParam("page", 1), req.intParam("rows", 20)).get("rows"));
            return data;
        });

        s.on(API + "worksheet/queryDevice", req -> {
            List<JsonObject> devices = store.find("devices", d -> str(d, "positionId").equals(req.param("positionId")));
            return Store.page(devices, req.intParam("page", 1), req.intParam("rows", 20)).get("rows");
        });

        s.on(API + "inspection/bindDeviceById", req -> {
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            store.find("devices", d -> str(d, "positionId").equals(req.param("positionId"))).forEach(list::add);
            data.add("list", list);
            return data;
        });

        s.on(API + "worksheet/create", req -> create(req.user(), req, 1, null));

        s.on(API + "worksheet/queryList", req -> {
            JsonObject user = req.user();
            int status = req.intParam("processStatus", PROCESSING);
            String month = req.param("processEndTime");
            double lat = req.doubleParam("latitudeDone", 0), lng = req.doubleParam("longitudeDone", 0);
            double km = req.doubleParam("distance", Double.MAX_VALUE);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject w : store.table("worksheets")) {
                if (str(w, "assigneeId").equals(str(user, "userId")) && w.get("processStatus").getAsInt() == status
                        && (month == null || month.equals(format(w.get("processEndTime").getAsLong(), "yyyy-MM")))) {
                    mine.add(view(w));
                }
            }
            if (status == PROCESSING) {
                mine.addAll(taskRows(user));
            }
            mine.removeIf(w -> point(w) != null && distance(lat, lng, point(w)[0], point(w)[1]) > km * 1000);
            JsonObject counts = new JsonObject();
            for (JsonObject w : mine) {
                String type = str(w, "worksheetType");
                JsonObject count = counts.has(type) ? counts.getAsJsonObject(type) : new JsonObject();
                count.addProperty("sum", (count.has("sum") ? count.get("sum").getAsInt() : 0) + 1);
                count.addProperty("urgent", (count.has("urgent") ? count.get("urgent").getAsInt() : 0)
                        + ("S".equals(str(w, "severity")) ? 1 : 0));
                counts.add(type, count);
            }
            String type = req.param("worksheetType");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : mine) {
                if (type == null || type.equals(str(w, "worksheetType"))) {
                    rows.add(w);
                }
            }
            Comparator<JsonObject> order = Comparator.comparingLong(w -> w.get("createTime").getAsLong());
            if ("distance".equals(req.param("sortDistance"))) {
                order = Comparator.comparingDouble(w -> point(w) == null ? Double.MAX_VALUE : distance(lat, lng, point(w)[0], point(w)[1]));
                order = "desc".equals(req.param("orderDistance")) ? order.reversed() : order;
            } else if ("desc".equals(req.param("order"))) {
                order = order.reversed();
            }
            rows.sort(order);
            JsonObject data = new JsonObject();
            data.add("worksheetCount", counts);
            data.add("listDto", Store.page(rows, req.intParam("page", 1), req.intParam("rows", 20)));
            return data;
        });

        s.on(API + "worksheet/queryWorksheetById", req -> {
            return view(worksheet(req.param("id")));
        });

        s.on(API + "worksheetProcessRecord/list", req -> {
            List<JsonObject> records = store.find("worksheetRecords", r -> str(r, "worksheetId").equals(req.param("worksheetId")));
            records.sort(Comparator.comparingLong((JsonObject r) -> r.get("createTime").getAsLong()).reversed());
            return records;
        });

        s.on(API + "worksheet/finishWorksheet", req -> {
            JsonObject user = req.user();
            JsonObject w = worksheet(req.param("id"));
            if (w.get("processStatus").getAsInt() != PROCESSING) {
                throw new Refusal(1, "工单已处理");
            }
            w.addProperty("processStatus", PROCESSED);
            w.addProperty("processEndTime", System.currentTimeMillis());
            w.addProperty("processInfo", req.required("processInfo"));
            w.addProperty("processImageIds", req.required("processImageIds"));
            record(w, str(user, "userName"), null, req.param("processInfo"), str(user, "photoId"));
            return null;
        });

        s.on(API + "worksheet/transWorksheet", req -> {
            JsonObject w = worksheet(req.param("id"));
            JsonObject to = store.first("accounts", "userId", req.required("transId"));
            if (to == null) {
                throw new Refusal(1, "转派人员不存在");
            }
            String from = str(w, "assigneeName");
            w.addProperty("previousAssigneeIds", join(str(w, "previousAssigneeIds"), str(w, "assigneeId")));
            w.addProperty("previousAssigneeNames", join(str(w, "previousAssigneeNames"), from));
            w.addProperty("assigneeId", str(to, "userId"));
            w.addProperty("assigneeName", str(to, "userName"));
            record(w, str(to, "userName"), from, req.param("progressInfo"), str(to, "photoId"));
            return null;
        });

        // 附近同事：staffLocations 中距离内的账号
        s.on(API + "worksheet/queryUser", req -> {
            List<JsonObject> colleagues = new ArrayList<>();
            for (JsonObject at : near(store.table("staffLocations"), req)) {
                JsonObject account = store.first("accounts", "userId", str(at, "userId"));
                JsonObject c = new JsonObject();
                c.addProperty("id", str(account, "userId"));
                c.addProperty("staffName", str(account, "userName"));
                c.addProperty("phone", str(account, "phone"));
                c.addProperty("photoId", str(account, "photoId"));
                colleagues.add(c);
            }
            return Store.page(colleagues, req.intParam("page", 1), req.intParam("rows", 100)).get("rows");
        });

        // 部门人员树（departmentUserTree）由 PeEndpoints 提供

        // 日常任务：当前用户的巡检任务，含小区和点位
        s.on(API + "periodTask/queryTaskInfoList", req -> {
            JsonObject user = req.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject task : store.find("periodTasks", t -> str(t, "assigneeId").equals(str(user, "userId")))) {
                rows.add(dayOrder(task));
            }
            return Store.page(rows, req.intParam("page", 1), req.intParam("rows", 20));
        });

        s.on(API + "periodTask/getById", req -> {
            JsonObject p = store.first("periodTaskPoints", "id", req.param("id"));
            if (p == null) {
                throw new Refusal(1, "巡检任务不存在");
            }
            return dayPoint(p);
        });

        // 附近的巡检点：当前用户任务中距离内的点位
        s.on(API + "inspection/queryPosintion", req -> {
            JsonObject user = req.user();
            List<JsonObject> points = new ArrayList<>();
            for (JsonObject task : store.find("periodTasks", t -> str(t, "assigneeId").equals(str(user, "userId")))) {
                store.find("periodTaskPoints", p -> str(p, "taskId").equals(str(task, "id"))).forEach(p -> points.add(dayPoint(p)));
            }
            JsonObject data = new JsonObject();
            JsonArray rows = new JsonArray();
            near(points, req).forEach(rows::add);
            data.add("rows", rows);
            return data;
        });

        // 巡检上报：正常只记结果；异常另建工单并返回其 id
        s.on(API + "inspection/updatePeriodTask", req -> {
            JsonObject user = req.user();
            JsonObject p = store.first("periodTaskPoints", "id", req.required("fromId"));
            if (p == null) {
                throw new Refusal(1, "巡检任务不存在");
            }
            if (p.get("isCheck").getAsInt() != 0) {
                throw new Refusal(1, "该点位已巡检");
            }
            int result = req.intParam("checkResult", 0);
            String worksheetId = result == 2 ? str(create(user, req, 2, "work"), "id") : null;
            p.addProperty("isCheck", 1);
            p.addProperty("checkResult", result);
            p.addProperty("checkTime", System.currentTimeMillis());
            return worksheetId;
        });

        // 奖品中心：userId 的中奖记录（page 从 0 起，按 name、area 包含和 status 筛选），或按记录 id 查询一条
        s.on(API + "scoreActivityPrizeRecord/zjxx", req -> {
            String recordId = req.param("scoreActivityPrizeRecordId");
            if (recordId != null) {
                JsonObject record = store.first("prizeRecords", "id", recordId);
                if (record == null || !format(record.get("recordTime").getAsLong(), "yyyy-MM").equals(req.param("recordDate"))) {
                    throw new Refusal(1, "没有该中奖记录");
                }
                return record;
            }
            int status = req.intParam("status", -1);
            List<JsonObject> records = store.find("prizeRecords", r -> str(r, "userId").equals(req.param("userId"))
                    && str(r, "name").contains(req.param("name", "")) && str(r, "area").contains(req.param("area", ""))
                    && (status == -1 || r.get("status").getAsInt() == status));
            return Store.page(records, req.intParam("page", 0) + 1, req.intParam("size", 20)).get("rows");
        });

        // 领奖：把记录标为已领取，已领取的拒绝
        s.on(API + "scoreActivityPrizeRecord/getPrize", req -> {
            JsonObject record = store.first("prizeRecords", "id", req.required("scoreActivityPrizeRecordId"));
            if (record == null) {
                throw new Refusal(1, "没有该中奖记录");
            }
            if (record.get("status").getAsInt() == RECEIVED) {
                throw new Refusal(1, "该奖品已领取");
            }
            record.addProperty("status", RECEIVED);
            return null;
        });

        // 发放机：格子库存由袋子记录计算
        s.on(MACHINE + "stock.smvc", req -> {
            JsonObject machine = store.first("machines", "id", req.required("machineId"));
            if (machine == null) {
                throw new Refusal(1, "设备不存在");
            }
            JsonArray stocks = new JsonArray();
            for (int row = 1; row <= machine.get("rows").getAsInt(); row++) {
                for (int column = 1; column <= machine.get("columns").getAsInt(); column++) {
                    List<JsonObject> bags = bags(str(machine, "id"), row, column);
                    JsonObject stock = new JsonObject();
                    stock.addProperty("id", stocks.size() + 1);
                    stock.addProperty("row", row);
                    stock.addProperty("column", column);
                    stock.addProperty("num", bags.size());
                    stock.addProperty("status", bags.size() >= 5 ? 1 : 0);
                    if (!bags.isEmpty()) {
                        stock.add("rubbishTypeId", bags.get(0).get("rubbishTypeId"));
                        stock.add("rubbishTypeName", bags.get(0).get("rubbishTypeName"));
                        stock.add("timeStamp", bags.get(bags.size() - 1).get("timeStamp"));
                    }
                    stocks.add(stock);
                }
            }
            return stocks;
        });

        s.on(MACHINE + "bagList.smvc", req -> {
            return bags(req.required("machineId"), req.intParam("row", 0), req.intParam("column", 0));
        });

        s.on(MACHINE + "empty.smvc", req -> {
            store.table("machineBags").removeAll(bags(req.required("machineId"), req.intParam("row", 0), req.intParam("column", 0)));
            return null;
        });

        s.on(MACHINE + "saveBag.smvc", req -> {
            JsonObject user = req.user();
            String machineId = req.required("machineId");
            int row = req.intParam("row", 0), column = req.intParam("column", 0);
            JsonArray bags = JsonParser.parseString(req.required("rubbishBags")).getAsJsonArray();
            if (bags(machineId, row, column).size() + bags.size() > 5) {
                throw new Refusal(1, "库存已满");
            }
            JsonObject type = store.first("rubbishTypes", "id", req.required("rubbishTypeId"));
            for (JsonElement bag : bags) {
                JsonObject b = new JsonObject();
                b.addProperty("machineId", machineId);
                b.addProperty("row", row);
                b.addProperty("column", column);
                b.add("rubbishBagCode", bag.getAsJsonObject().get("rubbishBagCode"));
                b.addProperty("rubbishTypeId", req.param("rubbishTypeId"));
                b.addProperty("rubbishTypeName", type == null ? "" : str(type, "name"));
                b.add("timeStamp", bag.getAsJsonObject().get("timeStamp"));
                b.addProperty("workerId", str(user, "userId"));
                store.insert("machineBags", b);
            }
            return null;
        });
    }

    /** Stores a new work order from a report (form fields of WorkOrderReport) and its first flow record. */
    private JsonObject create(JsonObject user, Request req, int fromType, String flag) {
        if (req.param("reportInfo", "").trim().isEmpty()) {
            throw new Refusal(1, "请输入问题描述");
        }
        JsonObject point = store.first("checkPoints", "id", req.required("positionId"));
        if (point == null) {
            throw new Refusal(1, "点位不存在");
        }
        JsonObject w = new JsonObject();
        w.addProperty("flag", flag == null ? "work" : flag);
        w.addProperty("worksheetType", req.intParam("worksheetType", 1));
        w.addProperty("fromType", fromType);
        w.addProperty("fromId", req.param("fromId"));
        for (String field : new String[]{"positionId", "deviceId", "severity", "reportInfo", "reportImageIds"}) {
            w.addProperty(field, req.param(field, ""));
        }
        w.addProperty("breakdownType", req.intParam("breakdownType", 0));
        w.addProperty("latitudeDone", req.doubleParam("latitudeDone", 0));
        w.addProperty("longitudeDone", req.doubleParam("longitudeDone", 0));
        w.addProperty("reportorId", str(user, "userId"));
        w.addProperty("reportorName", str(user, "userName"));
        w.addProperty("assigneeId", str(user, "userId"));
        w.addProperty("assigneeName", str(user, "userName"));
        w.addProperty("processStatus", PROCESSING);
        w.addProperty("createTime", System.currentTimeMillis());
        store.insert("worksheets", w);
        record(w, str(user, "userName"), null, "上报工单", str(user, "photoId"));
        return w;
    }

    private JsonObject worksheet(String id) {
        JsonObject w = store.first("worksheets", "id", id == null ? "" : id);
        if (w == null) {
            throw new Refusal(1, "工单不存在");
        }
        return w;
    }

    private void record(JsonObject w, String assignee, String previous, String info, String photoId) {
        JsonObject r = new JsonObject();
        r.addProperty("worksheetId", str(w, "id"));
        r.addProperty("createTime", System.currentTimeMillis());
        r.addProperty("assigneeName", assignee);
        r.addProperty("previousAssigneeName", previous);
        r.addProperty("progressInfo", info);
        r.addProperty("photoId", photoId);
        store.insert("worksheetRecords", r);
    }

    /** A stored work order as the app reads it: the names of its codes, point, device and elapsed time. */
    private JsonObject view(JsonObject w) {
        JsonObject v = w.deepCopy();
        JsonObject point = store.first("checkPoints", "id", str(w, "positionId"));
        JsonObject device = store.first("devices", "id", str(w, "deviceId"));
        v.addProperty("worksheetTypeStr", enumValue("WorksheetEnum", str(w, "worksheetType")));
        v.addProperty("breakdownTypeStr", enumValue("BreakdownTypeEnum", str(w, "breakdownType")));
        v.addProperty("severityStr", enumValue("WorksheetSeverityEnum", str(w, "severity")));
        v.addProperty("fromTypeStr", enumValue("FromTypeEnum", str(w, "fromType")));
        v.addProperty("deviceName", device == null ? "" : str(device, "name"));
        if (point != null) {
            v.addProperty("positionName", str(point, "name"));
            v.addProperty("address", str(point, "housingEstateName") + str(point, "name"));
            v.add("positionLatitudeDone", point.get("latitudeDone"));
            v.add("positionLongitudeDone", point.get("longitudeDone"));
        }
        long end = w.has("processEndTime") ? w.get("processEndTime").getAsLong() : System.currentTimeMillis();
        long minutes = Math.max(0, end - w.get("createTime").getAsLong()) / 60000;
        v.addProperty("remainTime", minutes / 60 + "小时" + minutes % 60 + "分");
        return v;
    }

    /** The unchecked points of the user's daily tasks, as pending rows of flag "task" (type 0). */
    private List<JsonObject> taskRows(JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : store.find("periodTasks", t -> str(t, "assigneeId").equals(str(user, "userId")))) {
            for (JsonObject p : store.find("periodTaskPoints", p -> str(p, "taskId").equals(str(task, "id")) && p.get("isCheck").getAsInt() == 0)) {
                JsonObject point = store.first("checkPoints", "id", str(p, "positionId"));
                JsonObject row = new JsonObject();
                row.add("id", p.get("id"));
                row.addProperty("flag", "task");
                row.addProperty("worksheetType", "0");
                row.addProperty("worksheetTypeStr", enumValue("WorksheetEnum", "0"));
                row.addProperty("reportInfo", str(point, "name"));
                row.addProperty("assigneeName", str(user, "userName"));
                row.addProperty("address", str(point, "housingEstateName") + str(point, "name"));
                row.add("positionLatitudeDone", point.get("latitudeDone"));
                row.add("positionLongitudeDone", point.get("longitudeDone"));
                row.add("createTime", task.get("createTime"));
                row.addProperty("remainTime", str(task, "taskTime"));
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonObject dayPoint(JsonObject p) {
        JsonObject point = store.first("checkPoints", "id", str(p, "positionId"));
        JsonObject v = new JsonObject();
        v.add("id", p.get("id"));
        v.add("positionId", p.get("positionId"));
        v.add("isCheck", p.get("isCheck"));
        v.addProperty("positionName", str(point, "name"));
        v.addProperty("housingEstateName", str(point, "housingEstateName"));
        v.add("latitudeDone", point.get("latitudeDone"));
        v.add("longitudeDone", point.get("longitudeDone"));
        return v;
    }

    /** A day order with its points grouped by estate and its progress in percent. */
    private JsonObject dayOrder(JsonObject task) {
        JsonObject order = new JsonObject();
        order.add("id", task.get("id"));
        order.add("taskTime", task.get("taskTime"));
        JsonArray areas = new JsonArray();
        int checked = 0, total = 0;
        for (JsonObject p : store.find("periodTaskPoints", p -> str(p, "taskId").equals(str(task, "id")))) {
            JsonObject point = dayPoint(p);
            JsonObject area = null;
            for (JsonElement a : areas) {
                if (str(a.getAsJsonObject(), "housingEstateName").equals(str(point, "housingEstateName"))) {
                    area = a.getAsJsonObject();
                }
            }
            if (area == null) {
                area = new JsonObject();
                JsonObject estate = store.first("checkPoints", "id", str(p, "positionId"));
                area.addProperty("housingEstateId", str(estate, "housingEstateId"));
                area.addProperty("housingEstateName", str(point, "housingEstateName"));
                area.addProperty("xjNum", 0);
                area.addProperty("sum", 0);
                area.add("dateList", new JsonArray());
                areas.add(area);
            }
            int isCheck = p.get("isCheck").getAsInt() == 0 ? 0 : 1;
            area.getAsJsonArray("dateList").add(point);
            area.addProperty("xjNum", area.get("xjNum").getAsInt() + isCheck);
            area.addProperty("sum", area.get("sum").getAsInt() + 1);
            checked += isCheck;
            total++;
        }
        order.addProperty("processNum", total == 0 ? 0 : checked * 100 / total);
        order.add("listmap", areas);
        return order;
    }

    private List<JsonObject> bags(String machineId, int row, int column) {
        return store.find("machineBags", b -> str(b, "machineId").equals(machineId)
                && b.get("row").getAsInt() == row && b.get("column").getAsInt() == column);
    }

    private String enumValue(String className, String key) {
        for (JsonObject e : store.table("enums")) {
            if (str(e, "className").equals(className) && str(e, "key").equals(key)) {
                return str(e, "value");
            }
        }
        return "";
    }

    /** Rows within the request's distance (km) of its latitudeDone/longitudeDone, nearest first. */
    private static List<JsonObject> near(List<JsonObject> rows, Request req) {
        double lat = req.doubleParam("latitudeDone", 0), lng = req.doubleParam("longitudeDone", 0);
        double metres = req.doubleParam("distance", 3) * 1000;
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject row : rows) {
            if (distance(lat, lng, row.get("latitudeDone").getAsDouble(), row.get("longitudeDone").getAsDouble()) <= metres) {
                result.add(row);
            }
        }
        result.sort(Comparator.comparingDouble(r -> distance(lat, lng, r.get("latitudeDone").getAsDouble(), r.get("longitudeDone").getAsDouble())));
        return result;
    }

    private static double[] point(JsonObject w) {
        return w.has("positionLatitudeDone") ? new double[]{w.get("positionLatitudeDone").getAsDouble(), w.get("positionLongitudeDone").getAsDouble()} : null;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String join(String list, String value) {
        return list.isEmpty() ? value : list + "," + value;
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private static String str(JsonObject row, String field) {
        return row == null || !row.has(field) || row.get(field).isJsonNull() ? "" : row.get(field).getAsString();
    }
}
