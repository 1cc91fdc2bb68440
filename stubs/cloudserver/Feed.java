// Stands in for the farm's cloud server: semen, fodder, recipes, TMR samples, milk and shared lists
// (see CloudServer).
package cloudserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static cloudserver.CloudServer.map;
import static cloudserver.CloudServer.newId;
import static cloudserver.CloudServer.str;
import static cloudserver.Routes.err;
import static cloudserver.Routes.ok;

class Feed {
    private final CloudServer s;
    private final Routes routes;

    Feed(CloudServer s, Routes routes) {
        this.s = s;
        this.routes = routes;
    }

    private static Map<String, Object> json(String text) {
        Map<String, Object> m = CloudServer.GSON.fromJson(text, new com.google.gson.reflect.TypeToken<Map<String, Object>>() { }.getType());
        return m == null ? new LinkedHashMap<String, Object>() : m;
    }

    private static List<Object> list(String text) {
        List<Object> l = text.isEmpty() ? null : CloudServer.GSON.<List<Object>>fromJson(text,
                new com.google.gson.reflect.TypeToken<List<Object>>() { }.getType());
        return l == null ? new ArrayList<>() : l;
    }

    private static String time(Object ms) {
        Object n = ms == null ? null : Rows.number(str(ms));
        return n == null ? "" : new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(((Number) n).longValue()));
    }

    private String userName(Object userId) {
        Map<String, Object> u = s.first("users", null, "userId", userId);
        return u == null ? "" : str(u.get("userName"));
    }

    @SuppressWarnings("unchecked")
    Object answer(String route, CloudServer.Request r, String farm, String user, Map<String, Object> me, long now) {
        switch (route) {
            // ---- frozen semen (stored as the delta list farmSemenInfoList)
            case "semen/list": {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> m : s.find("farmSemenInfoList", farm, "closeFlg", r.get("closeFlg"), "delFlg", "0")) {
                    items.add(map("semenId", m.get("semenId"), "semenCode", m.get("semenCode"), "semenType", m.get("semenType"),
                            "semenTypeName", routes.caption("SEMEN_TYPE", m.get("semenType")),
                            "addTime", time(m.get("addTime")), "lastUpTime", time(m.get("lastUpTime"))));
                }
                return ok("semenList", items);
            }
            case "semen/setClose":
                return semen(r) == null ? err("1", "冻精不存在")
                        : ok("semen", s.upsert("farmSemenInfoList", farm, map("semenId", r.get("semenId"),
                        "closeFlg", r.get("closeFlg"), "updUserId", user), "semenId"));
            case "semen/detail": {
                Map<String, Object> m = semen(r);
                if (m == null) {
                    return map("return_sts", 1, "messages", Arrays.asList("冻精不存在"));
                }
                Map<String, Object> d = new LinkedHashMap<>(m);
                d.put("semenState", str(m.get("semenState")).isEmpty() ? "0" : m.get("semenState"));
                d.put("semenTypeName", routes.caption("SEMEN_TYPE", m.get("semenType")));
                d.put("cattleTypeName", routes.caption("SEMEN_CATTLE_TYPE", m.get("cattleType")));
                d.put("addUserName", userName(m.get("addUserId")));
                d.put("updUserName", userName(m.get("updUserId")));
                return map("return_sts", 0, "messages", new ArrayList<>(), "semenInfo", d);
            }
            case "semen/delete": {
                Map<String, Object> m = semen(r);
                if (m == null) {
                    return err("1", "冻精不存在");
                }
                if ("1".equals(str(m.get("semenState")))) {
                    return err("2", "冻精已使用，不能删除");
                }
                m.put("delFlg", "1");
                CloudServer.touch(m);
                return ok("farmSemenInfoList", Arrays.asList(m));
            }
            case "semen/save": {
                Map<String, Object> f = json(r.get("json"));
                String id = str(f.get("semenId"));
                Map<String, Object> same = s.first("farmSemenInfoList", farm, "semenCode", f.get("semenCode"), "delFlg", "0");
                if (same != null && !str(same.get("semenId")).equals(id)) {
                    return err("2", "冻精编号已存在");
                }
                if (id.isEmpty()) {
                    f.put("semenId", newId());
                    f.put("addUserId", user);
                    f.put("addTime", now);
                    f.put("closeFlg", "0");
                    f.put("semenState", "0");
                }
                f.put("updUserId", user);
                return ok("farmSemenInfoList", Arrays.asList(s.upsert("farmSemenInfoList", farm, f, "semenId")));
            }
            case "semen/usage": {
                List<Map<String, Object>> uses = new ArrayList<>();
                double count = 0;
                long from = r.get("startDate").isEmpty() ? Long.MIN_VALUE : Rows.date(r.get("startDate")).getTime();
                long to = r.get("endDate").isEmpty() ? Long.MAX_VALUE : Rows.date(r.get("endDate")).getTime() + 86400000L;
                for (Map<String, Object> ev : s.find("logList", farm, "frozenID", r.get("semenCode"), "logSt", "01")) {
                    Date d = Rows.date(str(ev.get("eventTime")));
                    if (d == null || d.getTime() < from || d.getTime() >= to) {
                        continue;
                    }
                    Map<String, Object> c = s.first("ciList", farm, "cattleId", ev.get("cattleId"));
                    uses.add(map("eventTime", ev.get("eventTime"), "cattleNo", c == null ? "" : c.get("cattleNo"),
                            "detail", str(ev.get("frozenCount")) + "支"));
                    count += ((Number) Rows.number(str(ev.get("frozenCount")).isEmpty() ? "0" : str(ev.get("frozenCount")))).doubleValue();
                }
                // the only order the app asks for: "eventTime DESC,cattleNo"
                uses.sort((a, b) -> {
                    int t = str(b.get("eventTime")).compareTo(str(a.get("eventTime")));
                    return t != 0 ? t : str(a.get("cattleNo")).compareTo(str(b.get("cattleNo")));
                });
                return ok("useCount", str(count), "list", uses);
            }
            // ---- fodder and recipes
            case "feed/fodderList": {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> f : s.find("fodders", farm, "delFlg", "0")) {
                    items.add(fodder(f));
                }
                return map("return_sts", 0, "messages", new ArrayList<>(), "fodderList", items);
            }
            case "feed/fodder": {
                Map<String, Object> f = s.first("fodders", farm, "fodderId", r.get("fodderId"), "delFlg", "0");
                return f == null ? map("return_sts", 1, "messages", Arrays.asList("饲料不存在"))
                        : map("return_sts", 0, "messages", new ArrayList<>(), "fodderInfo", fodder(f));
            }
            case "feed/saveFodder": {
                Map<String, Object> f = json(r.get("json"));
                Map<String, Object> same = s.first("fodders", farm, "fodderName", f.get("fodderName"), "delFlg", "0");
                if (same != null && !str(same.get("fodderId")).equals(str(f.get("fodderId")))) {
                    return err("1", "饲料名称已存在");
                }
                if (str(f.get("fodderId")).isEmpty()) {
                    f.put("fodderId", newId());
                    f.put("addTime", now);
                    f.put("addUserId", user);
                }
                f.put("updUserId", user);
                s.upsert("fodders", farm, f, "fodderId");
                return ok();
            }
            case "feed/deleteFodder": {
                for (Map<String, Object> line : s.find("recipeLines", farm, "fodderId", r.get("fodderId"))) {
                    if (s.first("recipes", farm, "recipeId", line.get("recipeId"), "delFlg", "0") != null) {
                        return err("2", "饲料已用于配方，不能删除");
                    }
                }
                s.upsert("fodders", farm, map("fodderId", r.get("fodderId"), "delFlg", "1"), "fodderId");
                return ok();
            }
            case "feed/recipeList": {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> rc : s.find("recipes", farm, "delFlg", "0")) {
                    items.add(recipe(rc, false));
                }
                return ok("recipeList", items);
            }
            case "feed/recipe": {
                Map<String, Object> rc = s.first("recipes", farm, "recipeId", r.get("recipeId"), "delFlg", "0");
                return rc == null ? err("1", "配方不存在") : ok("recipeInfo", recipe(rc, true));
            }
            case "feed/deleteRecipe":
                s.upsert("recipes", farm, map("recipeId", r.get("recipeId"), "delFlg", "1"), "recipeId");
                return ok();
            case "feed/checkRecipeName":
            case "feed/saveRecipe": {
                Map<String, Object> same = s.first("recipes", farm, "recipeName", r.get("recipeName"), "delFlg", "0");
                if (same != null && !str(same.get("recipeId")).equals(r.get("recipeId"))) {
                    return err("1", "配方名称已存在");
                }
                if (route.equals("feed/checkRecipeName")) {
                    return ok();
                }
                String id = r.get("recipeId").isEmpty() ? newId() : r.get("recipeId");
                s.upsert("recipes", farm, map("recipeId", id, "recipeName", r.get("recipeName"), "barnType", r.get("barnType"),
                        "dryMatterRatio", r.get("dryMatterRatio"), "totalPrice", r.get("totalPrice"), "remarks", r.get("remarks"),
                        "recipeState", "1", "updUserId", user), "recipeId"); // "0": in use (no delete), which nothing here makes it
                for (Map<String, Object> old : s.find("recipeLines", farm, "recipeId", id)) {
                    s.table("recipeLines").remove(old);
                }
                int seq = 0;
                for (Object o : list(r.get("fodderList"))) {
                    Map<String, Object> line = new LinkedHashMap<>((Map<String, Object>) o);
                    line.put("recipeId", id);
                    line.put("seq", seq++);
                    s.upsert("recipeLines", farm, line);
                }
                return ok();
            }
            case "feed/saveParticleSample":
            case "feed/saveManureSample":
                s.upsert("samples", farm, map("kind", route, "values", json(r.get("json")), "userId", user));
                return ok();
            // ---- milk
            case "milk/saveDaily":
                s.upsert("dailyMilk", farm, map("recordId", newId(), "milkDate", r.get("milkDate"),
                        "milkProd", r.get("milkProd"), "cattleCount", r.get("cattleCount"), "recordTime", now), "milkDate");
                return ok();
            case "milk/deleteDaily":
                for (Object id : list(r.get("recordIds"))) {
                    s.table("dailyMilk").removeAll(s.find("dailyMilk", farm, "recordId", id));
                }
                return dailyPage(r, farm);
            case "milk/dailyList":
                return dailyPage(r, farm);
            case "milk/saveIndividual": {
                List<Object> nos = list(r.get("cattleNos"));
                List<Object> kg = list(r.get("milkProds"));
                List<String> unknown = new ArrayList<>();
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = 0; i < nos.size(); i++) {
                    if (str(nos.get(i)).isEmpty()) {
                        continue;
                    }
                    Map<String, Object> c = s.first("ciList", farm, "cattleNo", nos.get(i), "cattleSt", "01");
                    if (c == null) {
                        unknown.add(str(nos.get(i)));
                    } else {
                        rows.add(map("recordId", newId(), "cattleId", c.get("cattleId"), "milkDate", r.get("milkDate"),
                                "milkShifts", r.get("milkShifts"), "milkProd", i < kg.size() ? kg.get(i) : "",
                                "recordUid", user, "recordTime", now, "recSt", "01", "operaterName", str(me.get("userName"))));
                    }
                }
                if (!unknown.isEmpty()) {
                    return err("1", "牛号不存在：" + String.join("、", unknown));
                }
                for (Map<String, Object> row : rows) {
                    s.upsert("milkList", farm, row, "recordId");
                }
                return ok();
            }
            case "milk/deleteIndividual":
                for (Object id : list(r.get("recordIds"))) {
                    s.upsert("milkList", farm, map("recordId", id, "recSt", "02"), "recordId");
                }
                return individual(r.get("date"), farm);
            case "milk/individualList":
                return individual(r.get("date"), farm);
            case "milk/saveSale":
                s.upsert("sales", farm, map("values", json(r.get("json")), "userId", user));
                return ok();
            // ---- shared lists (work orders)
            case "share/create":
            case "share/update": {
                String id = route.equals("share/create") ? newId() : r.get("workOrderId");
                Map<String, Object> wo = s.first("workorderInfoList", farm, "workOrderId", id);
                if (route.equals("share/update") && (wo == null || !user.equals(wo.get("owner")))) {
                    return err("1", "只能修改自己发出的共享");
                }
                List<String> users = new ArrayList<>();
                users.add(user);
                for (Object u : list(r.get("userIds"))) {
                    users.add(str(u));
                }
                if ("1".equals(r.get("allFarmFlg"))) {
                    for (Map<String, Object> fu : s.find("fuList", null, "farmId", farm, "delFlg", "0")) {
                        users.add(str(fu.get("userId")));
                    }
                }
                users = new ArrayList<>(new TreeSet<>(users));
                wo = s.upsert("workorderInfoList", farm, map("workOrderId", id, "workOrderName", r.get("workOrderName"),
                        "owner", user, "allFarmFlg", r.get("allFarmFlg"), "startDate", r.get("startDate"),
                        "_users", users), "workOrderId");
                wo.putIfAbsent("createTime", now);
                for (Map<String, Object> old : s.find("workorderUserRespList", farm, "workOrderId", id)) {
                    if (!users.contains(str(old.get("userId")))) {
                        old.put("delFlg", "1");
                        CloudServer.touch(old);
                    }
                }
                for (String u : users) {
                    s.upsert("workorderUserRespList", farm, map("workOrderId", id, "userId", u, "delFlg", "0",
                            "createTime", now), "workOrderId", "userId");
                }
                shareCattle(farm, id, "0", r.get("cattles"));
                return shareBundle(farm, id);
            }
            case "share/cattle":
                if (s.first("workorderInfoList", farm, "workOrderId", r.get("workOrderId")) == null) {
                    return err("1", "共享不存在");
                }
                shareCattle(farm, r.get("workOrderId"), r.get("op"), r.get("cattles"));
                return shareBundle(farm, r.get("workOrderId"));
            case "share/delete": {
                Map<String, Object> wo = s.first("workorderInfoList", farm, "workOrderId", r.get("workOrderId"));
                if (wo == null || !user.equals(wo.get("owner"))) {
                    return err("1", "只能删除自己发出的共享");
                }
                for (String t : new String[] {"workorderInfoList", "workorderCattleRespList", "workorderUserRespList"}) {
                    for (Map<String, Object> row : s.find(t, farm, "workOrderId", r.get("workOrderId"))) {
                        row.put("delFlg", "1");
                        CloudServer.touch(row);
                    }
                }
                return ok();
            }
            default:
                return null;
        }
    }

    private Map<String, Object> semen(CloudServer.Request r) {
        return s.first("farmSemenInfoList", r.get("farmId"), "semenId", r.get("semenId"), "delFlg", "0");
    }

    private Map<String, Object> fodder(Map<String, Object> f) {
        Map<String, Object> m = new LinkedHashMap<>(f);
        for (String column : new String[] {"fodderCode", "dryMatterRatio", "unitPrice", "remarks"}) {
            m.put(column, str(f.get(column))); // an unset column is sent as ""
        }
        m.put("fodderTypeName", routes.caption("FODDER_TYPE", f.get("fodderType")));
        // FodderInfoActivity reads both times as epoch milliseconds
        m.put("addTime", str(f.get("addTime")));
        m.put("lastUpTime", str(f.get("lastUpTime")));
        m.put("addUserName", userName(f.get("addUserId")));
        m.put("updUserName", userName(f.get("updUserId")));
        m.put("fodderState", "0");
        return m;
    }

    private Map<String, Object> recipe(Map<String, Object> rc, boolean lines) {
        Map<String, Object> m = new LinkedHashMap<>(rc);
        m.put("barnTypeName", routes.caption("BARN_TYPE", rc.get("barnType")));
        m.put("lastUpTime", str(rc.get("lastUpTime"))); // FormulaDetailActivity reads epoch milliseconds
        m.put("updUserName", userName(rc.get("updUserId")));
        m.put("aboutPrice", rc.get("totalPrice"));
        if (lines) {
            List<Map<String, Object>> fodders = new ArrayList<>();
            for (Map<String, Object> line : s.find("recipeLines", str(rc.get("_farm")), "recipeId", rc.get("recipeId"))) {
                Map<String, Object> f = s.first("fodders", str(rc.get("_farm")), "fodderId", line.get("fodderId"));
                Map<String, Object> item = f == null ? map("fodderId", line.get("fodderId"), "fodderName", "水", "unitPrice", "", "dryMatterRatio", "") : fodder(f);
                item.put("fodderQuantity", line.get("fodderQuantity"));
                fodders.add(item);
            }
            m.put("fodderList", fodders);
        }
        return m;
    }

    private Map<String, Object> dailyPage(CloudServer.Request r, String farm) {
        List<Map<String, Object>> all = new ArrayList<>(s.find("dailyMilk", farm));
        all.sort((a, b) -> str(b.get("milkDate")).compareTo(str(a.get("milkDate"))));
        int offset = Integer.parseInt(r.get("offset").isEmpty() ? "0" : r.get("offset"));
        int size = Integer.parseInt(r.get("pageSize").isEmpty() ? "20" : r.get("pageSize"));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = offset; i < Math.min(all.size(), offset + size); i++) {
            Map<String, Object> m = new LinkedHashMap<>(all.get(i));
            m.put("recordTime", time(m.get("recordTime")));
            page.add(m);
        }
        return ok("count", String.valueOf(all.size()), "list", page);
    }

    private Map<String, Object> individual(String date, String farm) {
        TreeSet<String> dates = new TreeSet<>(Collections.reverseOrder());
        for (Map<String, Object> m : s.find("milkList", farm, "recSt", "01")) {
            dates.add(Routes.day(m.get("milkDate")));
        }
        String day = date.isEmpty() ? (dates.isEmpty() ? "" : dates.first()) : Routes.day(date);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> m : s.find("milkList", farm, "recSt", "01")) {
            if (Routes.day(m.get("milkDate")).equals(day)) {
                Map<String, Object> c = s.first("ciList", farm, "cattleId", m.get("cattleId"));
                items.add(map("recordId", m.get("recordId"), "cattleNo", c == null ? "" : c.get("cattleNo"),
                        "milkDate", day, "milkShifts", m.get("milkShifts"), "milkProd", str(m.get("milkProd")),
                        "recordTime", time(m.get("recordTime"))));
            }
        }
        return ok("recordTime", day, "recordTimeList", new ArrayList<>(dates), "count", String.valueOf(items.size()),
                "list", items);
    }

    @SuppressWarnings("unchecked")
    private void shareCattle(String farm, String id, String op, String cattleJson) {
        Object users = s.first("workorderInfoList", farm, "workOrderId", id).get("_users");
        for (Object o : list(cattleJson)) {
            Map<String, Object> c = (Map<String, Object>) o;
            s.upsert("workorderCattleRespList", farm, map("workOrderId", id, "cattleId", c.get("cattleId"),
                    "cattleNo", c.get("cattleNo"), "delFlg", op.equals("1") ? "1" : "0"), "workOrderId", "cattleId");
        }
        for (String t : new String[] {"workorderCattleRespList", "workorderUserRespList"}) {
            for (Map<String, Object> row : s.find(t, farm, "workOrderId", id)) {
                row.put("_users", users);
            }
        }
    }

    private Map<String, Object> shareBundle(String farm, String id) {
        return ok("workorderInfoList", s.find("workorderInfoList", farm, "workOrderId", id),
                "workorderCattleRespList", s.find("workorderCattleRespList", farm, "workOrderId", id),
                "workorderUserRespList", s.find("workorderUserRespList", farm, "workOrderId", id));
    }
}
