// Stands in for the farm's cloud server: what each route of the app does (see CloudServer).
package cloudserver;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cloudserver.CloudServer.GSON;
import static cloudserver.CloudServer.map;
import static cloudserver.CloudServer.newId;
import static cloudserver.CloudServer.str;

class Routes {
    /** Lists of the delta download kept per farm (the rest of CloudServer's tables are its own). */
    private static final List<String> DELTA = new ArrayList<>(Rows.CLASSES.keySet()).subList(0, 33);
    private static final List<String> OPEN = Arrays.asList("api/auth/login", "api/auth/wxLogin",
            "api/auth/resetPassword", "api/auth/changePassword", "api/app/checkVersion");

    /** Upload case → the event code (EVENT_SUMMARY_ID) the phone saves its event with (CattleEventReporter's callers). */
    private static final Map<String, String> SUMMARY = new LinkedHashMap<>();
    static {
        String[] pairs = {"02", "002", "03", "003", "04", "004", "05", "005", "06", "006", "07", "007", "08", "008",
                "09", "009", "12", "012", "15", "015", "16", "016", "17", "017", "24", "021", "27", "019", "28", "020",
                "35", "022", "44", "023", "53", "024", "54", "025", "58", "001", "59", "028", "61", "027", "62", "029",
                "63", "030", "64", "031", "65", "032", "66", "033", "67", "034"};
        for (int i = 0; i < pairs.length; i += 2) {
            SUMMARY.put(pairs[i], pairs[i + 1]);
        }
    }
    /**
     * Upload case → the details (edList, the phone's EVENT_DEF) its importer saves with the event, in its order: the
     * content key that carries the form's value ('x: a value the importer saves as it is), then the detail name. Empty
     * values are not kept, as most importers skip them and no screen shows them; nor are the form's own keys (oxNo,
     * eventTime) that the score, weaning and registration importers save too.
     */
    private static final Map<String, String> DETAILS = new LinkedHashMap<>();
    static {
        String[] pairs = {"02", "descript 现象描述 note 备注",
                "03", "estrusType 发情类型 frozenID 冻精编号 frozenCount 冻精数量 note 备注",
                "04", "examWay 妊检方式 examResult 初检结果 note 备注",
                "05", "dryType 干奶类型 dryReason 干奶原因 note 备注",
                "06", "calvingType 生产方式 calvingAmount 犊牛数量 calvingResult 分娩结果 note 备注 calveInfo 犊牛信息",
                "07", "leaveType 离场类别 eliminateReason 离场原因 handleType 处理方式 cowWeight 牛只重量 singlePrice 出售单价"
                        + " salePrice 出售总额 saleObject 出售对象 note 备注",
                "08", "oldBarnId 转出牛舍ID oldBarnName 转出牛舍 newBarnId 转入牛舍ID newBarnName 转入牛舍 transferReason 转移原因 note 备注",
                "12", "score 评分 note 备注", "15", "note 备注",
                "16", "eventTime 发病日期 disease 疾病 eventOpName 检查者 note 备注",
                "17", "disease 疾病 drugName 药品名称 medicMethod 用药方式 note 备注",
                "24", "aborticideReason 流产原因 aborticidePhenomena 流产现象 note 备注",
                "27", "prohibitBreedReason 禁配原因 note 备注", "28", "note 备注", "35", "operate 操作 note 备注",
                "44", "healthCareContent 保健内容 note 备注", "53", "disease 疾病 note 备注",
                "54", "examResult 复检结果 examWay 妊检方式 note 备注",
                "58", "'01 操作方式 cattleSor 来源 cattleSex 性别 cattleBrt 出生日期 cattleODate 入场日期 newBarnName 当前牛舍"
                        + " calvingNo 当前胎次 currentCalvingDate 最近产犊 cattleMotherId 母系编号 cattleFatherId 父系编号"
                        + " cattleType 牛只品种 weight 出生体重 note 备注 barnId 牛舍ID",
                "59", "note 备注", "61", "note 备注", "62", "note 备注 chamferMethod 去角方式",
                "63", "note 备注 quarantineType 检疫类型 quarantineResult 检疫结果",
                "64", "immuneDisease diseaseNameCode immuneDisease 免疫疾病 vaccineName 疫苗名称 injectionVolume 注射量 note 备注",
                "65", "excessBreastCount 副乳个数 note 备注", "66", "blindMilkLocation 盲乳位置 note 备注",
                "67", "weight 体重 witherHeight 体高 note 备注",
                "29", "'01 操作方式 cattleNo 犊牛牛号 calfKeepFlag 是否留养 weight 出生体重 barnName 牛舍 calvesSex 犊牛性别"
                        + " calvesSex 性别 '02 来源 calveBirth 出生日期 '08 繁育状态 '01 泌乳状态 '0 当前胎次 '0 本胎配次"
                        + " cattleFatherId 父系编号 cattleMotherId 母系编号 calveBirth 入场日期"};
        for (int i = 0; i < pairs.length; i += 2) {
            DETAILS.put(pairs[i], pairs[i + 1]);
        }
    }
    /** Event codes of the breeding status (FarmsUtils.isBreedEvent), of the milk status (isMilkEvent), timed (EventInfo.hasTime). */
    private static final List<String> BREED = Arrays.asList("002", "003", "004", "006", "019", "020", "021", "025");
    private static final List<String> MILK = Arrays.asList("005", "006");
    private static final List<String> TIMED = Arrays.asList("002", "003");
    /** Event codes of a barn shift (FarmsUtils.isShiftEvent). */
    private static final List<String> SHIFT = Arrays.asList("001", "008");

    private final CloudServer s;

    Routes(CloudServer s) {
        this.s = s;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map(kv);
        m.put("return_sts", "0");
        m.put("messages", new ArrayList<String>());
        return m;
    }

    static Map<String, Object> err(String sts, String message) {
        return map("return_sts", sts, "messages", Arrays.asList(message));
    }

    private static Map<String, Object> json(String text) {
        Map<String, Object> m = GSON.fromJson(text, new TypeToken<Map<String, Object>>() { }.getType());
        return m == null ? new LinkedHashMap<String, Object>() : m;
    }

    private static List<Object> jsonList(String text) {
        List<Object> l = text == null || text.isEmpty() ? null
                : GSON.<List<Object>>fromJson(text, new TypeToken<List<Object>>() { }.getType());
        return l == null ? new ArrayList<>() : l;
    }

    /** The answer: a Map (JSON), a String (HTML), bytes, or null (404). */
    Object answer(String path, CloudServer.Request r) throws Exception {
        if (path.startsWith("sns/")) {
            return weChat(path, r);
        }
        if (path.equals("1009.do")) {
            Map<String, Object> v = latestVersion();
            File apk = v == null ? null : new File(str(v.get("apkPath")));
            return apk != null && apk.isFile() ? Files.readAllBytes(apk.toPath()) : null;
        }
        if (path.equals("1010.do") || path.startsWith("appH5/")) {
            return report(path, r);
        }
        if (!path.startsWith("api/") && !path.endsWith(".do")) {
            File f = new File(s.dataDir, path.replace("..", ""));
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        String farm = r.get("farmId");
        String user = r.get("userId");
        if (!OPEN.contains(path)) {
            Map<String, Object> u = s.first("users", null, "userId", user);
            boolean binary = path.endsWith("farmDatabase") || path.endsWith("downloadHeaderImage");
            if (u == null || !str(u.get("nowPwd")).equals(r.get("password"))) {
                return binary ? null : err("3", "密码已变更，请重新登录");
            }
            // the account's own routes need no farm (WeChat binding at login, before a farm is chosen)
            if (!path.startsWith("api/account/") && s.first("fuList", null, "userId", user, "farmId", farm, "delFlg", "0") == null) {
                return binary ? null : err("4", "没有该牧场的权限");
            }
        }
        if (path.endsWith(".do")) {
            String hex = r.get("fw.excute.event");
            return queue(path, code(hex), json(r.get("content")), farm, user);
        }
        return api(path.substring(4), r, farm, user);
    }

    /** "30333A3A303A" → "03" (the hex text of "03::0:"). */
    static String code(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        String t = sb.toString();
        return t.contains("::") ? t.substring(0, t.indexOf("::")) : t;
    }

    // ---------------------------------------------------------------- queued uploads

    /** Applies one queued upload once (a repeated jsonKey is acknowledged, not applied again). */
    Map<String, Object> queue(String path, String code, Map<String, Object> c, String farm, String user) {
        String key = str(c.get("jsonKey"));
        if (key.isEmpty()) {
            key = path + code + str(c.get("eventId")) + str(c.get("collectionId")) + str(c.get("recordId"));
        }
        synchronized (s) {
            if (s.first("requests", null, "jsonKey", key) != null) {
                return ok();
            }
            s.table("requests").add(map("jsonKey", key, "path", path, "code", code, "farmId", farm,
                    "userId", user, "content", c, "_t", System.currentTimeMillis()));
        }
        if (path.startsWith("100S1") || code.equals("22") || code.equals("52")) {
            s.upsert("deviceLogs", farm, map("code", code, "content", c, "userId", user));
            return ok();
        }
        String cattleId = str(c.get("cattleId"));
        if (c.containsKey("eventId") && !code.equals("21") && !code.equals("18") && !code.equals("29")) {
            Map<String, Object> ev = new LinkedHashMap<>(c);
            ev.remove("jsonKey");
            if (!ev.containsKey("logSt")) {
                ev.put("logSt", "01");
            }
            if (str(ev.get("eventSummary")).isEmpty()) {
                ev.put("eventSummary", SUMMARY.get(code)); // score, weaning and onset say it by their case only
            }
            s.upsert("logList", farm, ev, "eventId");
            status(farm, cattleId, ev);
            details(farm, ev.get("eventId"), c, DETAILS.get(code));
        }
        switch (code) {
            case "58":
            case "19":
                Map<String, Object> ci = map("cattleId", cattleId, "cattleSt", "01");
                for (String k : new String[] {"cattleNo", "cattleSex", "cattleBrt", "cattleSor", "cattleODate"}) {
                    if (!str(c.get(k)).isEmpty()) {
                        ci.put(k, c.get(k));
                    }
                }
                String barn = str(c.containsKey("barnId") ? c.get("barnId") : c.get("newBarnId"));
                if (!barn.isEmpty()) {
                    ci.put("barnId", barn);
                }
                if (!str(c.get("calvingEventId")).isEmpty()) { // 最近产犊 typed: the calving CalveAddHandler records 1 s before
                    ci.put("divideDate", c.get("currentCalvingDate"));
                    s.upsert("logList", farm, map("eventId", c.get("calvingEventId"), "cattleId", cattleId, "eventSummary", "006",
                            "eventTime", c.get("currentCalvingDate"), "logSt", "01", "recordUid", "00000000000000000000000000000000",
                            "recordTime", ms(c.get("recordTime")) - 1000), "eventId");
                    details(farm, c.get("calvingEventId"), c, "'建档时录入的最近产犊 备注");
                }
                s.upsert("ciList", farm, ci, "cattleId");
                Map<String, Object> st = map("cattleId", cattleId);
                for (String k : new String[] {"calvingNo", "growthSt", "breedSt", "milkSt"}) {
                    if (!str(c.get(k)).isEmpty()) {
                        st.put(k, c.get(k));
                    }
                }
                s.upsert("cattleStList", farm, dates(farm, cattleId, null, st), "cattleId");
                addInfo(farm, user, cattleId, "母系编号", c.get("cattleMotherId"));
                addInfo(farm, user, cattleId, "父系编号", c.get("cattleFatherId"));
                addInfo(farm, user, cattleId, "出生体重", c.get("weight"));
                if (!str(c.get("calveId")).isEmpty()) {
                    s.upsert("cirList", farm, map("calvesId", c.get("calveId"), "calvesSt", "02"), "calvesId");
                }
                break;
            case "07":
                s.upsert("ciList", farm, map("cattleId", cattleId, "cattleSt", "02"), "cattleId");
                break;
            case "08": // 产前围产 and 结束产后围产 (13, 14) leave her in her barn, as their save does (checkFather, checkBirthWeight)
                // a transfer dated before her last shift is kept as history only (EventRecordBase, CattleOperation: isAfterLastShiftDate)
                if (ms(c.get("eventTime")) >= ms(newest(farm, cattleId, SHIFT).get("eventTime"))) {
                    s.upsert("ciList", farm, map("cattleId", cattleId, "barnId", c.get("newBarnId")), "cattleId");
                }
                break;
            case "03":
                for (Map<String, Object> sm : s.find("farmSemenInfoList", farm, "semenCode", c.get("frozenID"))) {
                    sm.put("semenState", "1");
                    sm.put("lastUsedTime", System.currentTimeMillis());
                    CloudServer.touch(sm);
                }
                break;
            case "16": // onset (DiseaseEventBatch): its disease record, and the treatment when treated at once
                s.upsert("cattleDiseaseList", farm, map("diseaseId", c.get("diseaseId"), "cattleId", cattleId,
                        "diseaseCode", c.get("disease"), "diseaseDate", c.get("eventTime"), "closeFlag", "0",
                        "addUserId", user, "updUserId", user), "diseaseId");
                s.upsert("edrList", farm, map("diseaseId", c.get("diseaseId"), "eventId", c.get("eventId")), "diseaseId", "eventId");
                if ("1".equals(str(c.get("cureFlg")))) {
                    Map<String, Object> treat = new LinkedHashMap<>(c);
                    treat.remove("jsonKey");
                    treat.putAll(map("eventId", c.get("treatEventId"), "eventSummary", "017", "logSt", "01",
                            "recordTime", ms(c.get("recordTime")) + 2000)); // the phone records it 2 s after the onset
                    s.upsert("logList", farm, treat, "eventId");
                    details(farm, c.get("treatEventId"), c, DETAILS.get("17"));
                    s.upsert("edrList", farm, map("diseaseId", c.get("diseaseId"), "eventId", c.get("treatEventId")), "diseaseId", "eventId");
                }
                break;
            case "17": // treatment (TreatmentEventImporter) and cure (CureEventImporter) join the cow's open record of the disease
            case "53": {
                Map<String, Object> d = s.first("cattleDiseaseList", farm, "cattleId", cattleId, "diseaseCode", c.get("disease"),
                        "closeFlag", "0");
                if (d != null) {
                    if (code.equals("53")) {
                        d.putAll(map("closeFlag", "1", "cureTime", c.get("eventTime"), "delFlg", "0", "updUserId", user));
                        CloudServer.touch(d);
                    }
                    s.upsert("edrList", farm, map("diseaseId", d.get("diseaseId"), "eventId", c.get("eventId")), "diseaseId", "eventId");
                }
                break;
            }
            case "18":
                s.upsert("cirList", farm, map("calvesId", c.get("calveId"), "calvesNo", c.get("calvesNo"),
                        "calvesSex", c.get("calvesSex"), "calvesBir", c.get("calveBirth"), "calvesSig", c.get("calvesSig"),
                        "eventId", c.get("eventId"), "cattleId", cattleId, "calvesSt", "01"), "calvesId");
                break;
            case "23":
                s.upsert("cirList", farm, map("calvesId", c.get("calvesId"), "calvesSt", "03"), "calvesId");
                break;
            case "29": // one calf of a calving: its calf record; a kept calf is also a new cattle with its 001 event
                boolean kept = "01".equals(str(c.get("calfKeepFlag")));
                s.upsert("cirList", farm, map("calvesId", cattleId, "calvesNo", c.get("cattleNo"), "calvesSex", c.get("calvesSex"),
                        "calvesBir", c.get("calveBirth"), "calvesSig", kept ? "01" : c.get("notKeepReason"),
                        "eventId", c.get("eventId"), "cattleId", c.get("cattleMotherId"), "calvesSt", kept ? "02" : "03"), "calvesId");
                if (kept) {
                    s.upsert("ciList", farm, map("cattleId", cattleId, "cattleNo", c.get("cattleNo"), "cattleSex", c.get("calvesSex"),
                            "cattleSor", "02", "cattleBrt", c.get("calveBirth"), "cattleODate", c.get("calveBirth"),
                            "barnId", c.get("calvesBarnId"), "cattleSt", "01"), "cattleId");
                    s.upsert("logList", farm, map("eventId", c.get("calvesEventId"), "cattleId", cattleId, "eventSummary", "001",
                            "eventTime", c.get("eventTime"), "eventOpName", c.get("eventOpName"), "recordUid", c.get("recordUid"),
                            "recordTime", c.get("recordTime"), "logSt", "01"), "eventId");
                    details(farm, c.get("calvesEventId"), c, DETAILS.get(code));
                    addInfo(farm, user, cattleId, "母系编号", c.get("cattleMotherId"));
                    addInfo(farm, user, cattleId, "父系编号", c.get("cattleFatherId"));
                    addInfo(farm, user, cattleId, "出生体重", c.get("weight"));
                    s.upsert("cattleStList", farm, map("cattleId", cattleId, "calvingNo", "0", "breedSt", "08", "milkSt", "01",
                            "growthSt", growth(farm, null, c.get("calveBirth"), 0)), "cattleId");
                }
                break;
            case "20":
                s.upsert("milkList", farm, map("recordId", c.get("recordId"), "cattleId", cattleId,
                        "milkDate", c.get("milkTime"), "milkShifts", c.get("milkShift"), "milkProd", c.get("milkProd"),
                        "milkSeconds", c.get("milkSeconds"), "notes", c.get("notes"), "recordUid", c.get("recordUid"),
                        "recordTime", c.get("recordTime"), "recSt", c.get("recSt"), "operaterName", c.get("operateName")),
                        "recordId");
                break;
            case "10":
                for (Map<String, Object> m : s.find("userMessageList", farm, "userId", user, "msgId", c.get("msgId"))) {
                    m.put("readFlag", c.get("readFlag"));
                    m.put("readTime", c.get("readTime"));
                    m.put("updateTime", System.currentTimeMillis());
                    CloudServer.touch(m);
                }
                break;
            case "21": {
                Map<String, Object> ev = s.first("logList", farm, "eventId", c.get("eventId"));
                boolean valid = ev != null && "01".equals(str(ev.get("logSt")));
                s.upsert("logList", farm, map("eventId", c.get("eventId"), "logSt", "02",
                        "logChgTime", c.get("recordTime"), "delReason", c.get("delReason")), "eventId");
                if (valid) {
                    rollBack(farm, user, ev);
                }
                break;
            }
            case "37":
            case "38":
                Map<String, Object> coll = map("collectionId", c.get("collectionId"), "userId", user, "_user", user);
                for (String k : new String[] {"collectionName", "createTime", "operationType"}) {
                    if (c.containsKey(k)) {
                        coll.put(k, c.get(k));
                    }
                }
                s.upsert("collectionInfoList", farm, coll, "collectionId");
                if (code.equals("37")) {
                    collectionCattle(farm, user, str(c.get("collectionId")), str(c.get("cattleCollectionList")));
                }
                break;
            case "39":
                s.upsert("collectionInfoList", farm, map("collectionId", c.get("collectionId"), "delFlg", "1"), "collectionId");
                for (Map<String, Object> row : s.find("collectionCattleRespList", farm, "collectionId", c.get("collectionId"))) {
                    row.put("delFlg", "1");
                    CloudServer.touch(row);
                }
                break;
            case "40":
                for (Map<String, Object> row : s.find("collectionCattleRespList", farm, "collectionId", c.get("collectionId"))) {
                    row.put("delFlg", "1");
                    CloudServer.touch(row);
                }
                collectionCattle(farm, user, str(c.get("collectionId")), str(c.get("cattleCollectionList")));
                break;
            case "47": // tags on a collection's (1018) or a shared list's (1019) cows, as CollectionListActivity.markSelected keeps them
            case "48":
                for (Object o : jsonList(str(c.get("tagLists")))) {
                    Object cow = ((Map<?, ?>) o).get("cattleId");
                    for (Map<String, Object> row : code.equals("47")
                            ? s.find("collectionCattleRespList", farm, "collectionId", c.get("listId"), "cattleId", cow, "delFlg", "0")
                            : s.find("workorderCattleRespList", farm, "workOrderId", c.get("listId"), "cattleId", cow, "delFlg", "0")) {
                        row.put("tag", ((Map<?, ?>) o).get("tag"));
                        CloudServer.touch(row);
                    }
                }
                break;
            default:
                break;
        }
        return ok();
    }

    /** Stores the event's details from the upload (DETAILS' pairs); returns the rows stored. */
    private List<Map<String, Object>> details(String farm, Object eventId, Map<String, Object> c, String pairs) {
        List<Map<String, Object>> out = new ArrayList<>();
        String[] p = pairs == null ? new String[0] : pairs.split(" ");
        for (int i = 0; i + 1 < p.length; i += 2) {
            String value = p[i].startsWith("'") ? p[i].substring(1) : str(c.get(p[i]));
            if (!value.isEmpty()) {
                out.add(s.upsert("edList", farm, map("eventId", eventId, "eventName", p[i + 1], "eventIns", value),
                        "eventId", "eventName"));
            }
        }
        return out;
    }

    private void addInfo(String farm, String user, String cattleId, String type, Object content) {
        if (!str(content).isEmpty()) {
            s.upsert("ciaList", farm, map("cattleId", cattleId, "infoType", type, "infoContent", content,
                    "updUserId", user, "delFlg", "0"), "cattleId", "infoType");
        }
    }

    @SuppressWarnings("unchecked")
    private void collectionCattle(String farm, String user, String collectionId, String listJson) {
        for (Object o : jsonList(listJson)) {
            Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) o);
            row.put("collectionId", collectionId);
            row.put("delFlg", "0");
            row.put("_user", user);
            s.upsert("collectionCattleRespList", farm, row, "collectionId", "cattleId");
        }
    }

    // ---------------------------------------------------------------- cow status (CattleSt) as the phone keeps it

    /**
     * The cow's status row as the phone's importers change it when they save the event (EstrusEventBatch,
     * BreedingImporter, PregnancyCheckImporter, CalvingRecorder, DryOffEventHandler, ...):
     * only when no event of that status is dated after it (CattleCommonInfo.canBeCurrentBreedEvent, isCurrentMilkEvent).
     */
    private void status(String farm, String cattleId, Map<String, Object> ev) {
        Map<String, Object> st = s.first("cattleStList", farm, "cattleId", cattleId);
        if (st == null) {
            return;
        }
        long at = ms(ev.get("eventTime"));
        Map<String, Object> b = newest(farm, cattleId, BREED);
        Map<String, Object> m = newest(farm, cattleId, MILK);
        boolean breed = b == null || ms(b.get("eventTime")) <= at;
        boolean milk = m == null || ms(m.get("eventTime")) <= at;
        String result = str(ev.get("examResult"));
        Map<String, Object> to = map("cattleId", cattleId);
        switch (str(ev.get("eventSummary"))) {
            case "004":
            case "025":
                if (breed && Arrays.asList("01", "02", "03").contains(result)) {
                    to.put("breedSt", result.equals("01") ? "03" : result.equals("02") ? "09" : "07");
                }
                break;
            case "003": // 已配, and one more breeding of her parity (胎配次) unless within 3 days of her last one (BreedingImporter)
                if (breed) {
                    to.put("breedSt", "02");
                    long last = lastBreeding(farm, cattleId, ev.get("eventId"));
                    String type = str(st.get("calvingNo")) + "胎配次";
                    if (last == 0 || days(last, at) >= 3) {
                        addInfo(farm, str(ev.get("recordUid")), cattleId, type, String.valueOf(count(infoContent(farm, cattleId, type)) + 1));
                    }
                }
                break;
            case "015":
                to.put("growthSt", "06");
                break;
            case "005":
                if (milk) {
                    to.put("milkSt", "01".equals(str(ev.get("dryType"))) ? "03" : "04");
                }
                break;
            case "006": // 新产 until the farm's days after calving (parameter 0020) have passed when it is recorded
                if (breed) {
                    to.put("breedSt", days(at, ms(ev.get("recordTime"))) + 1 > param(farm, "0020") ? "01" : "06");
                    to.put("growthSt", "05");
                    to.put("calvingNo", String.valueOf(count(st.get("calvingNo")) + 1));
                }
                if (milk) {
                    to.put("milkSt", "02");
                }
                break;
            default:
                if (breed && breedOf(ev) != null) {
                    to.put("breedSt", breedOf(ev));
                }
                break;
        }
        dates(farm, cattleId, st, to);
        if (to.size() > 1) {
            s.upsert("cattleStList", farm, to, "cattleId");
        }
    }

    /**
     * Puts into the row the dates of CattleSt that differ from st's (all of them when st is null), as the phone
     * recomputes them after each save and delete (FarmDbManager.updateCattleStDates, CattleCommonInfo.getNew*Date):
     * her newest calving, and her newest breeding, dry-off and abortion unless before that calving (0 when none).
     */
    private Map<String, Object> dates(String farm, String cattleId, Map<String, Object> st, Map<String, Object> to) {
        Map<String, Object> c = newest(farm, cattleId, Arrays.asList("006"));
        long calving = c == null ? 0 : ms(c.get("eventTime"));
        String[] kinds = {"dateCalving", "006", "dateBreeding", "003", "dateDrymilk", "005", "dateAbortion", "021"};
        for (int i = 0; i < kinds.length; i += 2) {
            Map<String, Object> e = newest(farm, cattleId, Arrays.asList(kinds[i + 1]));
            long at = e == null || ms(e.get("eventTime")) < calving ? 0 : ms(e.get("eventTime"));
            if (st == null || ms(st.get(kinds[i])) != at) {
                to.put(kinds[i], at);
            }
        }
        return to;
    }

    /** An event delete undoes what its save changed, as EventDeleterImpl.deleteEvent does. */
    private void rollBack(String farm, String user, Map<String, Object> ev) {
        String cattleId = str(ev.get("cattleId"));
        String sum = str(ev.get("eventSummary"));
        Map<String, Object> st = s.first("cattleStList", farm, "cattleId", cattleId);
        if (sum.equals("007")) {
            s.upsert("ciList", farm, map("cattleId", cattleId, "cattleSt", "01"), "cattleId");
        } else if (sum.equals("016") || sum.equals("017") || sum.equals("024")) {
            Map<String, Object> edr = s.first("edrList", farm, "eventId", ev.get("eventId"));
            Map<String, Object> d = edr == null || sum.equals("017") ? null
                    : s.first("cattleDiseaseList", farm, "diseaseId", edr.get("diseaseId"));
            if (edr != null) {
                edr.put("delFlg", "01");
                CloudServer.touch(edr);
            }
            if (d != null) {
                d.putAll(sum.equals("016") ? map("delFlg", "1", "closeFlag", "1") : map("delFlg", "0", "closeFlag", "0", "cureTime", 0L));
                CloudServer.touch(d);
            }
        } else if (sum.equals("008")) {
            // her newest shift gone, the cow goes back to the barn of the one before (restoreRecallBarn)
            Map<String, Object> prev = newest(farm, cattleId, SHIFT);
            Map<String, Object> barn = prev == null || newer(prev, ev) ? null : s.first("barnList", farm, "barnId",
                    detail(farm, prev.get("eventId"), str(prev.get("eventSummary")).equals("001") ? "当前牛舍ID" : "转入牛舍ID"));
            if (barn != null && !str(barn.get("barnName")).isEmpty()) {
                s.upsert("ciList", farm, map("cattleId", cattleId, "barnId", barn.get("barnId")), "cattleId");
            }
        } else if (st != null) {
            // the statuses of the newest events left (CattleCommonInfo.simulateDeleteEventCattleCommonInfo), and 胎配次:
            // a breeding one less unless within 3 days of the one before (isBackBreedEventDel), a calving's carried to the
            // parity before (applyEventDeletion)
            int parity = count(st.get("calvingNo"));
            String type = parity + "胎配次";
            long last = lastBreeding(farm, cattleId, ev.get("eventId"));
            if (sum.equals("003") && count(infoContent(farm, cattleId, type)) > 0 && (last == 0 || days(last, ms(ev.get("eventTime"))) >= 3)) {
                addInfo(farm, user, cattleId, type, String.valueOf(count(infoContent(farm, cattleId, type)) - 1));
            } else if (sum.equals("006") && parity > 0) {
                String before = (parity - 1) + "胎配次";
                addInfo(farm, user, cattleId, before, String.valueOf(count(infoContent(farm, cattleId, before))
                        + count(infoContent(farm, cattleId, type))));
                for (Map<String, Object> row : s.find("ciaList", farm, "cattleId", cattleId, "infoType", type, "delFlg", "0")) {
                    row.put("delFlg", "1");
                    CloudServer.touch(row);
                }
            }
            Map<String, Object> b = newest(farm, cattleId, BREED);
            Map<String, Object> m = newest(farm, cattleId, MILK);
            Map<String, Object> cow = s.first("ciList", farm, "cattleId", cattleId);
            int calvingNo = Math.max(0, count(st.get("calvingNo")) - (sum.equals("006") ? 1 : 0));
            String breedSt = b == null ? "08" : !str(b.get("eventSummary")).equals("006") ? breedOf(b)
                    : days(ms(b.get("eventTime")), System.currentTimeMillis()) + 1 > 20 ? "01" : "06";
            String milkSt = m == null ? "01" : str(m.get("eventSummary")).equals("006") ? "02"
                    : "02".equals(str(m.get("dryType"))) ? "04" : "03";
            s.upsert("cattleStList", farm, dates(farm, cattleId, null, map("cattleId", cattleId, "calvingNo", String.valueOf(calvingNo), "breedSt", breedSt,
                    "milkSt", milkSt, "growthSt", growth(farm, st.get("growthSt"), cow == null ? null : cow.get("cattleBrt"), calvingNo))),
                    "cattleId");
        }
        if (sum.equals("006")) { // its calves' cattle rows go (deleteCattleByEvent), for other phones as cattle/deleteCattle's
            for (Map<String, Object> calf : s.find("cirList", farm, "eventId", ev.get("eventId"))) {
                Map<String, Object> cattle = s.first("ciList", farm, "cattleId", calf.get("calvesId"));
                if (cattle != null) {
                    s.table("ciList").remove(cattle);
                    s.upsert("errorCattleDelete", farm, new LinkedHashMap<>(cattle), "cattleId");
                }
            }
        }
    }

    /** CattleSt's breeding date beside this breeding: the time of her newest other one, none before her calving (0). */
    private long lastBreeding(String farm, String cattleId, Object eventId) {
        Map<String, Object> calving = newest(farm, cattleId, Arrays.asList("006"));
        long last = 0;
        for (Map<String, Object> e : s.find("logList", farm, "cattleId", cattleId, "eventSummary", "003", "logSt", "01")) {
            if (!str(e.get("eventId")).equals(str(eventId)) && (calving == null || ms(e.get("eventTime")) >= ms(calving.get("eventTime")))) {
                last = Math.max(last, ms(e.get("eventTime")));
            }
        }
        return last;
    }

    /** The event's detail of that name, "" when none. */
    private String detail(String farm, Object eventId, String name) {
        Map<String, Object> d = s.first("edList", farm, "eventId", eventId, "eventName", name);
        return d == null ? "" : str(d.get("eventIns"));
    }

    /** BREEDING_STATUS_ID an event leads to (FarmsUtils.calcBreedStByEventInfo), null for the others. */
    private static String breedOf(Map<String, Object> ev) {
        String sum = str(ev.get("eventSummary"));
        String result = str(ev.get("examResult"));
        if (sum.equals("004") || sum.equals("025")) {
            return result.equals("01") ? "03" : result.equals("02") ? "09" : result.equals("03") && sum.equals("004") ? "07" : "08";
        }
        int i = Arrays.asList("002", "003", "006", "019", "020", "021").indexOf(sum);
        return i < 0 ? null : new String[] {"01", "02", "06", "10", "01", "07"}[i];
    }

    /** FarmsUtils.calcGrowthSt of a cow with the farm's parameters 0024, 0025, 0026 (months) and 0013 (days). */
    private String growth(String farm, Object breedSt, Object birth, int parity) {
        long days = birth == null ? 0 : days(ms(birth), System.currentTimeMillis()) + 1;
        double m4 = 30.4 * param(farm, "0024");
        double m8 = 30.4 * param(farm, "0025");
        double m12 = 30.4 * param(farm, "0026");
        return parity > 0 ? "05" : days > (m12 != 0 ? m12 : 486.4) ? "04" : days > (m8 != 0 ? m8 : 364.8) ? "03"
                : days > (m4 != 0 ? m4 : 182.4) ? "02" : days > param(farm, "0013") || "06".equals(str(breedSt)) ? "06" : "01";
    }

    /** The cow's newest valid event of these kinds, in CattleCommonInfo's order (EventInfo.compareTo). */
    private Map<String, Object> newest(String farm, String cattleId, List<String> kinds) {
        Map<String, Object> best = null;
        for (Map<String, Object> e : s.find("logList", farm, "cattleId", cattleId, "logSt", "01")) {
            if (kinds.contains(str(e.get("eventSummary"))) && (best == null || newer(e, best))) {
                best = e;
            }
        }
        return best;
    }

    /** By day (by time when both are heat or breeding events), then by the time it was recorded. */
    private static boolean newer(Map<String, Object> a, Map<String, Object> b) {
        boolean timed = TIMED.contains(str(a.get("eventSummary"))) && TIMED.contains(str(b.get("eventSummary")));
        long x = timed ? ms(a.get("eventTime")) : ms(day(a.get("eventTime")));
        long y = timed ? ms(b.get("eventTime")) : ms(day(b.get("eventTime")));
        return x != y ? x > y : ms(a.get("recordTime")) > ms(b.get("recordTime"));
    }

    /** A farm parameter as FarmDbManager.getIntParam reads it: 0 when missing or not a number. */
    private int param(String farm, String paramNo) {
        Map<String, Object> p = s.first("paramList", farm, "paramNo", paramNo);
        try {
            return Integer.parseInt(str(p == null ? null : p.get("paramContent")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int count(Object value) {
        return str(value).isEmpty() ? 0 : Integer.parseInt(str(value));
    }

    /** Epoch ms of a stored time (ms, or the app's "yyyy/MM/dd[ HH:mm[:ss]]"); 0 when none. */
    static long ms(Object value) {
        Object n = value == null ? null : Rows.number(str(value));
        return n == null ? 0 : ((Number) n).longValue();
    }

    /** DateUtils.daysBetween: calendar days from one time to another. */
    static int days(long from, long to) {
        return (int) Math.round((ms(day(to)) - ms(day(from))) / 86400000.0);
    }

    // ---------------------------------------------------------------- delta download

    /** Every row of the farm (and the user) changed after the cursor; "now" is the next cursor. */
    Map<String, Object> delta(String farm, String user, String cursor) {
        Date since = Rows.date(cursor);
        long from = since == null || since.getTime() > System.currentTimeMillis() ? -1 : since.getTime();
        Map<String, Object> res = ok("farmId", farm, "userId", user, "date", CloudServer.now(), "grntFlg", "1",
                "farms", farms(user));
        for (String list : DELTA) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : rows(list, farm)) {
                if (((Number) row.get("_t")).longValue() > from && visibleTo(row, user)) {
                    rows.add(row);
                }
            }
            res.put(list, rows);
        }
        return res;
    }

    /** Rows of a delta list for the farm; the farm's users come from the user table. */
    List<Map<String, Object>> rows(String list, String farm) {
        if (!list.equals("userInfoList")) {
            return s.find(list, farm);
        }
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> fu : s.find("fuList", null, "farmId", farm)) {
            users.addAll(s.find("users", null, "userId", fu.get("userId")));
        }
        return users;
    }

    private static boolean visibleTo(Map<String, Object> row, String user) {
        Object u = row.get("_user");
        Object us = row.get("_users");
        return (u == null || user.equals(u)) && (us == null || ((List<?>) us).contains(user));
    }

    private List<Map<String, Object>> farms(String user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> fu : s.find("fuList", null, "userId", user, "delFlg", "0")) {
            out.addAll(s.find("farms", null, "farmId", fu.get("farmId")));
        }
        return out;
    }

    private Map<String, Object> latestVersion() {
        List<Map<String, Object>> v = s.table("versions");
        return v.isEmpty() ? null : v.get(v.size() - 1);
    }

    // ---------------------------------------------------------------- WeChat stand-in and H5 pages

    private Object weChat(String path, CloudServer.Request r) {
        if (path.equals("sns/oauth2/access_token")) {
            // The stub lets the same code be exchanged any number of times, unlike WeChat, where
            // an authorization code can be used only once. Each exchange here stores a fresh token
            // on the account and replaces the one before, so an earlier token then gets 40014.
            Map<String, Object> wx = s.first("wxAccounts", null, "wxCode", r.get("code"));
            if (wx == null) {
                return map("errcode", "40029", "errmsg", "invalid code");
            }
            String token = newId();
            wx.put("_token", token);
            // The stub answers with only access_token and openid, while WeChat's real response
            // also carries expires_in, refresh_token and scope. Tokens issued here never expire.
            return map("access_token", token, "openid", wx.get("openid"));
        }
        Map<String, Object> wx = s.first("wxAccounts", null, "_token", r.get("access_token"));
        if (wx == null) {
            return map("errcode", "40014", "errmsg", "invalid access_token");
        }
        return wxInfo(wx);
    }

    private static Map<String, Object> wxInfo(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[] {"openid", "unionid", "nickname", "sex", "province", "city", "country", "headimgurl"}) {
            m.put(k, str(u.get(k)));
        }
        return m;
    }

    /** A plain HTML report of the farm's stored rows for the statistics pages. */
    private String report(String path, CloudServer.Request r) {
        String farm = r.get("farmId");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(path).append(' ').append(r.get("fw.excute.event")).append("</h3><table>");
        String cattleId = r.get("cattleId");
        // a cow's pages (cattle file), by the event the page names: milk yield, body-condition scores; INM101043 body size
        String page = cattleId.isEmpty() ? "" : path.endsWith("INM101043.html") ? "size"
                : r.get("fw.excute.event").equals("30323A3A303A") ? "milk" : r.get("fw.excute.event").equals("30333A3A303A") ? "score" : "";
        String[] cols = {"eventTime", "eventSummary"};
        List<Map<String, Object>> rows = cattleId.isEmpty() ? s.find("ciList", farm, "cattleSt", "01")
                : s.find("logList", farm, "cattleId", cattleId, "logSt", "01");
        if (cattleId.isEmpty()) {
            cols = new String[] {"cattleNo", "barnId"};
        } else if (page.equals("milk")) {
            cols = new String[] {"milkDate", "milkProd"};
            rows = s.find("milkList", farm, "cattleId", cattleId, "recSt", "01");
        } else if (!page.isEmpty()) {
            final String value = page.equals("score") ? "score" : "weight";
            cols = page.equals("score") ? new String[] {"eventTime", value} : new String[] {"eventTime", value, "witherHeight"};
            rows.removeIf(row -> str(row.get(value)).isEmpty());
        }
        for (Map<String, Object> row : rows) {
            html.append("<tr>");
            for (String col : cols) {
                html.append("<td>").append(str(row.get(col))).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table><p>").append(rows.size()).append("</p></body></html>").toString();
    }

    // ---------------------------------------------------------------- api/*

    @SuppressWarnings("unchecked")
    private Object api(String route, CloudServer.Request r, String farm, String user) throws Exception {
        long now = System.currentTimeMillis();
        Map<String, Object> me = s.first("users", null, "userId", user);
        switch (route) {
            // ---- auth and account
            case "auth/login":
            case "auth/wxLogin": {
                Map<String, Object> wx = s.first("wxUsers", null, "unionid", r.get("unionid"));
                Map<String, Object> u = route.equals("auth/login") ? s.first("users", null, "userAcnt", r.get("account"))
                        : wx == null ? null : s.first("users", null, "userId", wx.get("userId"));
                if (u == null || route.equals("auth/login") && !str(u.get("nowPwd")).equals(r.get("password"))) {
                    return err("1", route.equals("auth/login") ? "账号或密码错误" : "该微信未绑定账号");
                }
                if ("02".equals(str(u.get("userSt")))) {
                    return err("2", "该账号已停用");
                }
                List<Map<String, Object>> farms = new ArrayList<>();
                for (Map<String, Object> f : farms(str(u.get("userId")))) {
                    farms.add(map("farmId", f.get("farmId"), "farmFName", f.get("farmFName"),
                            "ADDRESS", f.get("ADDRESS"), "location", f.get("location")));
                }
                return ok("loginUser", u, "farms", farms);
            }
            case "auth/resetPassword": {
                Map<String, Object> u = s.first("users", null, "userAcnt", r.get("account"));
                if (u == null) {
                    return err("1", "账号不存在");
                }
                if (str(u.get("phoneNumber")).isEmpty()) {
                    return err("2", "该账号未绑定手机号，请联系管理员");
                }
                return ok("loginId", u.get("userId"), "phoneNumber", u.get("phoneNumber"));
            }
            case "auth/changePassword":
                if (me == null) {
                    return err("1", "账号不存在");
                }
                me.put("prePwd", me.get("nowPwd"));
                me.put("nowPwd", r.get("newPassword"));
                CloudServer.touch(me);
                return ok();
            case "auth/queryFarmData":
                return ok("grntFlg", "2", "appUserGrntList", s.find("appUserGrntList", null, "userId", user, "farmId", farm));
            case "account/getUserProfile": {
                Map<String, Object> wx = s.first("wxUsers", null, "userId", user);
                return wx == null ? err("1", "未绑定微信") : ok(wxInfoArgs(wx));
            }
            case "account/saveWeChatUser": {
                // WeChat's profile is kept beside the account, not on it (WeChat's sex "1"/"2" is no USER_SEX_ID)
                Map<String, Object> wx = map("userId", user);
                for (String k : new String[] {"unionid", "openid", "nickname", "sex", "province", "city", "country", "headimgurl"}) {
                    wx.put(k, r.get(k));
                }
                s.upsert("wxUsers", null, wx, "userId");
                return ok();
            }
            case "account/bindPhone":
                me.put("phoneNumber", r.get("phone"));
                return ok();
            case "account/updateUserInfo": {
                Map<String, Object> u = json(r.get("json"));
                for (String k : new String[] {"userName", "idcard", "sex", "jobs", "startDate"}) {
                    if (u.containsKey(k)) {
                        me.put(k, u.get(k));
                    }
                }
                CloudServer.touch(me);
                return ok("userInfoList", Arrays.asList(me));
            }
            case "account/uploadPicture":
                Files.write(new File(s.dataDir, "avatar_" + user + ".jpg").toPath(), r.files.get("file"));
                me.put("timeSteamp", now);
                return ok("timeSteamp", now);
            case "account/fetchUpdates": {
                long ts = me.get("timeSteamp") == null ? 0 : ((Number) me.get("timeSteamp")).longValue();
                return ok("timeSteamp", ts > Long.parseLong(r.get("lastHeaderTimeStamp")) ? ts : 0);
            }
            case "account/downloadHeaderImage": {
                File f = new File(s.dataDir, "avatar_" + user + ".jpg");
                return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            }
            case "account/registerPushToken":
                s.upsert("pushTokens", farm, map("userId", user, "token", r.get("token")), "userId");
                return ok();
            // ---- version and files
            case "app/checkVersion": {
                Map<String, Object> v = latestVersion();
                // the newest version's update flag ("010" forced, "001" offered) unless the app already runs it
                boolean current = str(v == null ? null : v.get("version")).equals(r.get("version"));
                File apk = new File(str(v == null ? null : v.get("apkPath")));
                return v == null ? err("1", "没有版本信息") : ok("version", v.get("version"), "file_size", String.valueOf(apk.length() / 1024),
                        "major_update_flag", current ? "000" : v.get("major_update_flag"), "update_content", v.get("update_content"));
            }
            case "app/uploadLog": {
                File dir = new File(s.dataDir, "uploads/" + farm + "/" + user);
                dir.mkdirs();
                File f = new File(dir, r.get("fileType") + "_" + now + ".zip");
                Files.write(f.toPath(), r.files.get("file"));
                s.upsert("files", farm, map("userId", user, "fileType", r.get("fileType"), "path", f.getPath()));
                return ok("fileAbsolutePath", f.getAbsolutePath());
            }
            // ---- sync
            case "sync/fetchAll":
                return delta(farm, user, r.get("updateTime"));
            case "sync/uploadCommands": {
                Map<String, Object> info = json(r.get("json"));
                for (Object o : (List<Object>) info.getOrDefault("data", new ArrayList<>())) {
                    Map<String, Object> item = (Map<String, Object>) o;
                    String url = str(item.get("jsonUrl"));
                    Map<String, Object> content = json(str(item.get("jsonContent")));
                    if (!content.containsKey("jsonKey") && item.get("jsonKey") != null) {
                        content.put("jsonKey", item.get("jsonKey"));
                    }
                    queue(url.substring(0, url.indexOf('?')), code(url.substring(url.indexOf('=') + 1)), content, farm, user);
                }
                return delta(farm, user, str(info.get("updateTime")));
            }
            case "sync/uploadErrorLog":
                s.upsert("deadLetters", farm, map("userId", user, "json", r.get("json"), "message", r.get("message"),
                        "lastRequestTime", r.get("lastRequestTime")));
                return ok();
            case "sync/farmDatabase": {
                Map<String, List<Map<String, Object>>> lists = new LinkedHashMap<>();
                for (String list : DELTA) {
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (Map<String, Object> row : rows(list, farm)) {
                        if (visibleTo(row, user)) {
                            rows.add((Map<String, Object>) Rows.visible(row, s.getBaseUrl()));
                        }
                    }
                    lists.put(list, rows);
                }
                return Rows.snapshot(farm, lists, CloudServer.now());
            }
            case "sync/checkCattle":
            case "sync/addCattle": {
                List<Object> ids = jsonList(r.get("cattleIds"));
                List<String> bad = new ArrayList<>();
                List<String> msgs = new ArrayList<>();
                for (Object id : ids) {
                    for (Map<String, Object> cr : s.find("syncCRespList", farm, "cattleId", id, "delFlg", "0")) {
                        Map<String, Object> info = s.first("syncInfoList", farm, "syncId", cr.get("syncId"), "delFlg", "0", "closeFlag", "0");
                        if (info != null && !str(info.get("syncId")).equals(r.get("syncId"))) {
                            bad.add(str(id));
                            msgs.add("已在同期“" + str(info.get("syncName")) + "”中");
                        }
                    }
                }
                if (!bad.isEmpty()) {
                    return map("return_sts", "2", "messages", msgs, "cattleIds", bad, "msgs", msgs);
                }
                if (route.equals("sync/checkCattle")) {
                    return ok();
                }
                for (Object id : ids) {
                    s.upsert("syncCRespList", farm, map("syncId", r.get("syncId"), "cattleId", id, "delFlg", "0"), "syncId", "cattleId");
                }
                return ok("syncCRespList", s.find("syncCRespList", farm, "syncId", r.get("syncId"), "delFlg", "0"));
            }
            case "sync/removeCattle": {
                List<Map<String, Object>> removed = new ArrayList<>();
                for (Object id : jsonList(r.get("cattleIds"))) {
                    removed.add(s.upsert("syncCRespList", farm, map("syncId", r.get("syncId"), "cattleId", id, "delFlg", "1"),
                            "syncId", "cattleId"));
                }
                return ok("syncCRespList", removed);
            }
            case "sync/getSync": {
                String syncId = r.get("syncId");
                Map<String, Object> info = syncId.isEmpty() ? map("syncId", "", "syncName", "", "startDate", now)
                        : s.first("syncInfoList", farm, "syncId", syncId);
                if (info == null) {
                    return err("1", "同期不存在");
                }
                long start = ((Number) Rows.number(str(info.get("startDate")))).longValue();
                SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
                List<Map<String, Object>> config = new ArrayList<>();
                for (Map<String, Object> c : syncId.isEmpty() ? s.find("syncTemplate", farm)
                        : s.find("syncConfigList", farm, "syncId", syncId, "delFlg", "0")) {
                    long days = (long) Double.parseDouble(str(c.get("syncDays")));
                    config.add(map("syncDays", str(c.get("syncDays")), "operate", c.get("operate"),
                            "syncDate", day.format(new Date(start + days * 86400000L))));
                }
                return ok("syncId", syncId, "syncName", info.get("syncName"), "startDate", day.format(new Date(start)),
                        "syncConfigList", config);
            }
            case "sync/saveSync":
                return saveSync(r.get("op"), json(r.get("json")), farm, now);
            default:
                return cattleAndFarm(route, r, farm, user, me, now);
        }
    }

    private static Object[] wxInfoArgs(Map<String, Object> u) {
        List<Object> kv = new ArrayList<>();
        for (Map.Entry<String, Object> e : wxInfo(u).entrySet()) {
            kv.add(e.getKey());
            kv.add(e.getValue());
        }
        return kv.toArray();
    }

    @SuppressWarnings("unchecked")
    private Object saveSync(String op, Map<String, Object> info, String farm, long now) {
        String syncId = str(info.get("syncId"));
        if (op.equals("3") || op.equals("4")) {
            if (s.first("syncInfoList", farm, "syncId", syncId) == null) {
                return err("1", "同期不存在");
            }
            s.upsert("syncInfoList", farm, map("syncId", syncId, op.equals("3") ? "closeFlag" : "delFlg", "1"), "syncId");
            return ok();
        }
        if (syncId.isEmpty()) {
            syncId = newId();
        }
        List<Map<String, Object>> config = (List<Map<String, Object>>) info.getOrDefault("syncConfigList", new ArrayList<>());
        long start = ((Number) Rows.number(str(info.get("startDate")))).longValue();
        long maxDays = 0;
        for (Map<String, Object> c : config) {
            maxDays = Math.max(maxDays, (long) Double.parseDouble(str(c.get("syncDays"))));
        }
        Map<String, Object> row = s.upsert("syncInfoList", farm, map("syncId", syncId, "syncName", info.get("syncName"),
                "startDate", start, "endDate", start + maxDays * 86400000L, "syncSt", "0", "closeFlag", "0"), "syncId");
        row.putIfAbsent("addTime", now);
        for (Map<String, Object> old : s.find("syncConfigList", farm, "syncId", syncId)) {
            old.put("delFlg", "1");
            CloudServer.touch(old);
        }
        for (Map<String, Object> c : config) {
            s.upsert("syncConfigList", farm, map("syncId", syncId, "syncDays", c.get("syncDays"), "operate", c.get("operate"),
                    "delFlg", "0"), "syncId", "syncDays", "operate");
        }
        if (op.equals("1")) {
            for (Map<String, Object> cattle : (List<Map<String, Object>>) info.getOrDefault("cattles", new ArrayList<>())) {
                s.upsert("syncCRespList", farm, map("syncId", syncId, "cattleId", cattle.get("cattle_id"), "delFlg", "0"),
                        "syncId", "cattleId");
            }
        }
        return ok("syncInfo", row, "syncConfigList", s.find("syncConfigList", farm, "syncId", syncId, "delFlg", "0"),
                "syncCRespList", s.find("syncCRespList", farm, "syncId", syncId, "delFlg", "0"));
    }

    private Object cattleAndFarm(String route, CloudServer.Request r, String farm, String user, Map<String, Object> me,
            long now) throws IOException {
        String cattleId = r.get("cattleId");
        Map<String, Object> cattle = s.first("ciList", farm, "cattleId", cattleId);
        switch (route) {
            case "cattle/getCattleInfo": {
                if (cattle == null) {
                    return err("1", "牛只不存在");
                }
                String mother = infoContent(farm, cattleId, "母系编号");
                Map<String, Object> motherRow = s.first("ciList", farm, "cattleNo", mother);
                return ok("resultFlag", inOpenSync(farm, cattleId) ? "0" : "1", "motherNo", mother,
                        "motherId", motherRow == null ? "" : motherRow.get("cattleId"), "cattleInfo", cattle,
                        "cattleAddInfoList", s.find("ciaList", farm, "cattleId", cattleId, "delFlg", "0"),
                        "eventDefList", new ArrayList<>());
            }
            case "cattle/saveCattleFile": {
                Map<String, Object> c = json(r.get("json"));
                cattleId = str(c.get("cattleId"));
                cattle = s.first("ciList", farm, "cattleId", cattleId);
                if (cattle == null) {
                    return err("2", "牛只已被删除");
                }
                if ("02".equals(str(cattle.get("cattleSt")))) {
                    return err("3", "牛只已离场");
                }
                Map<String, Object> ci = map("cattleId", cattleId);
                for (String k : new String[] {"cattleNo", "cattleSor", "cattleBrt", "cattleODate"}) {
                    if (!str(c.get(k)).isEmpty()) {
                        ci.put(k, c.get(k));
                    }
                }
                s.upsert("ciList", farm, ci, "cattleId");
                addInfo(farm, user, cattleId, "母系编号", c.get("cattleMotherId"));
                addInfo(farm, user, cattleId, "父系编号", c.get("cattleFatherId"));
                addInfo(farm, user, cattleId, "出生体重", c.get("weight"));
                return ok("cattleInfo", cattle, "cattleAddInfoList", s.find("ciaList", farm, "cattleId", cattleId),
                        "eventDefList", new ArrayList<>());
            }
            case "cattle/changeCattleNo": {
                Map<String, Object> c = json(r.get("json"));
                cattleId = str(c.get("cattleId"));
                cattle = s.first("ciList", farm, "cattleId", cattleId);
                if (cattle == null) {
                    return err("2", "牛只已被删除");
                }
                if ("02".equals(str(cattle.get("cattleSt")))) {
                    return err("3", "牛只已离场");
                }
                if (s.first("ciList", farm, "cattleNo", c.get("changeCattleNo"), "cattleSt", "01") != null) {
                    return err("1", "牛号" + str(c.get("changeCattleNo")) + "已存在");
                }
                Map<String, Object> ev = s.upsert("logList", farm, map("eventId", newId(), "cattleId", cattleId,
                        "eventSummary", "026", "eventTime", c.get("eventTime"), "eventOpName", c.get("eventOpName"),
                        "note", c.get("note"), "oldCattleNo", cattle.get("cattleNo"), "logSt", "01",
                        "recordUid", user, "recordTime", now), "eventId");
                s.upsert("ciList", farm, map("cattleId", cattleId, "cattleNo", c.get("changeCattleNo")), "cattleId");
                return ok("logList", Arrays.asList(ev), "ciList", Arrays.asList(cattle),
                        "edList", details(farm, ev.get("eventId"), c, "changeCattleNo 更换牛号 note 备注")); // its detail screen's
            }
            case "cattle/pedigree": {
                String father = infoContent(farm, cattleId, "父系编号");
                String mother = infoContent(farm, cattleId, "母系编号");
                return ok("fatherNo", father, "motherNo", mother,
                        "grandFatherNo", parentOf(farm, father, "父系编号"), "grandMotherNo", parentOf(farm, father, "母系编号"),
                        "grandpa", parentOf(farm, mother, "父系编号"), "grandma", parentOf(farm, mother, "母系编号"));
            }
            case "cattle/checkEventDelete":
            case "cattle/deleteChangeNoEvent": {
                if (cattle != null && "02".equals(str(cattle.get("cattleSt")))) {
                    return err("3", "牛只已离场");
                }
                Map<String, Object> last = null;
                for (Map<String, Object> ev : s.find("logList", farm, "cattleId", cattleId, "eventSummary", "026", "logSt", "01")) {
                    last = ev;
                }
                Map<String, Object> ev = s.first("logList", farm, "eventId", r.get("eventId"));
                if (cattle == null || ev == null || ev != last) {
                    return err("2", "只能删除最近一次更换牛号事件");
                }
                if (route.equals("cattle/checkEventDelete")) {
                    return map("return_sts", "1", "messages", Arrays.asList("删除后牛号恢复为" + str(ev.get("oldCattleNo"))),
                            "cattleNo", ev.get("oldCattleNo"), "cattleId", cattleId, "eventId", ev.get("eventId"));
                }
                ev.put("logSt", "02");
                ev.put("delReason", r.get("delReason"));
                CloudServer.touch(ev);
                s.upsert("ciList", farm, map("cattleId", cattleId, "cattleNo", ev.get("oldCattleNo")), "cattleId");
                return ok("cattleNo", ev.get("oldCattleNo"), "cattleId", cattleId, "eventId", ev.get("eventId"),
                        "lastUpTime", now);
            }
            case "cattle/findByNo": {
                Map<String, Object> c = s.first("ciList", farm, "cattleNo", r.get("cattleNo"), "cattleSt", "01");
                if (c == null) {
                    return err("1", "牛号" + r.get("cattleNo") + "不存在");
                }
                Map<String, Object> st = s.first("cattleStList", farm, "cattleId", c.get("cattleId"));
                Map<String, Object> barn = s.first("barnList", farm, "barnId", c.get("barnId"));
                st = st == null ? new LinkedHashMap<String, Object>() : st;
                String[] age = age(c.get("cattleBrt"));
                return ok("cattleId", c.get("cattleId"), "cattleNo", c.get("cattleNo"), "birthday", day(c.get("cattleBrt")),
                        "showAgeTitle", age[0], "showAge", age[1],
                        "barnName", barn == null ? "" : barn.get("barnName"), "cattleSex", caption("CATTLE_SEX_ID", c.get("cattleSex")),
                        "growthSt", caption("GROWTH_ST_ID", st.get("growthSt")), "breedSt", caption("BREEDING_STATUS_ID", st.get("breedSt")),
                        "milkSt", caption("MILK_STATUS_ID", st.get("milkSt")), "calvingNo", str(st.get("calvingNo")),
                        "filingDate", day(c.get("cattleODate")), "health", "");
            }
            case "cattle/deleteCattle":
                if (cattle == null) {
                    return err("1", "牛只不存在");
                }
                s.table("ciList").remove(cattle);
                s.upsert("errorCattleDelete", farm, new LinkedHashMap<>(cattle), "cattleId");
                return ok("cattleId", cattleId);
            case "cattle/abnormalData": {
                List<Map<String, Object>> list = new ArrayList<>();
                List<Map<String, Object>> present = s.find("ciList", farm, "cattleSt", "01");
                for (Map<String, Object> c : present) {
                    if (s.find("ciList", farm, "cattleNo", c.get("cattleNo"), "cattleSt", "01").size() > 1) {
                        list.add(map("cattleId", c.get("cattleId"), "cattleNo", c.get("cattleNo"), "result", "牛号重复"));
                    }
                }
                return ok("count", list.size(), "list", list);
            }
            // ---- barns and farm settings
            case "barn/saveBarn": {
                Map<String, Object> same = s.first("barnList", farm, "barnName", r.get("barnName"), "delFlg", "0");
                if (same != null && !str(same.get("barnId")).equals(r.get("barnId"))) {
                    return err("1", "牛舍名称已存在");
                }
                s.upsert("barnList", farm, map("barnId", r.get("barnId"), "barnName", r.get("barnName"),
                        "barnType", r.get("barnType"), "cattleCeiling", r.get("cattleCeiling")), "barnId");
                s.upsert("barnAddList", farm, map("barnId", r.get("barnId"), "infoType", "备注", "infoContent", r.get("remark"),
                        "addUserId", user), "barnId", "infoType");
                return ok();
            }
            case "barn/deleteBarn":
                if (!s.find("ciList", farm, "barnId", r.get("barnId"), "cattleSt", "01").isEmpty()) {
                    return err("1", "牛舍中还有牛只，不能删除");
                }
                s.upsert("barnList", farm, map("barnId", r.get("barnId"), "delFlg", "1"), "barnId");
                return ok();
            case "farm/saveParam":
                s.upsert("paramList", farm, map("farmId", farm, "paramNo", r.get("paramNo"),
                        "paramContent", r.get("paramContent"), "updUserId", user), "paramNo");
                return ok();
            case "farm/saveHealthCareOptions": {
                for (Map<String, Object> old : s.find("farmConstList", farm, "codeType", "HEALTH_CARE_OPT_ID")) {
                    s.table("farmConstList").remove(old);
                }
                for (Object o : jsonList(r.get("json"))) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> opt = (Map<String, Object>) o;
                    s.upsert("farmConstList", farm, map("codeType", "HEALTH_CARE_OPT_ID", "codeId", opt.get("codeId"),
                            "seq", opt.get("seq")));
                }
                return ok("farmConstList", s.find("farmConstList", farm, "codeType", "HEALTH_CARE_OPT_ID"));
            }
            default:
                return new Feed(s, this).answer(route, r, farm, user, me, now);
        }
    }

    private boolean inOpenSync(String farm, String cattleId) {
        for (Map<String, Object> cr : s.find("syncCRespList", farm, "cattleId", cattleId, "delFlg", "0")) {
            if (s.first("syncInfoList", farm, "syncId", cr.get("syncId"), "delFlg", "0", "closeFlag", "0") != null) {
                return true;
            }
        }
        return false;
    }

    private String infoContent(String farm, String cattleId, String type) {
        Map<String, Object> row = s.first("ciaList", farm, "cattleId", cattleId, "infoType", type, "delFlg", "0");
        return row == null ? "" : str(row.get("infoContent"));
    }

    private String parentOf(String farm, String cattleNo, String type) {
        Map<String, Object> c = cattleNo.isEmpty() ? null : s.first("ciList", farm, "cattleNo", cattleNo);
        return c == null ? "" : infoContent(farm, str(c.get("cattleId")), type);
    }

    String caption(String codeType, Object codeId) {
        Map<String, Object> c = s.first("cList", null, "codeType", codeType, "codeId", codeId);
        return c == null ? str(codeId) : str(c.get("codeCaption"));
    }

    /** The age as the app shows a cow's (CattleCommonInfo.showAgeTitle/showAge): days under 60.8, months under 730, else years. */
    static String[] age(Object birthday) {
        Object n = birthday == null ? null : Rows.number(str(birthday));
        if (n == null || ((Number) n).longValue() <= 0) {
            return new String[] {"日龄", "-"};
        }
        LocalDate born = Instant.ofEpochMilli(((Number) n).longValue()).atZone(ZoneId.systemDefault()).toLocalDate();
        long days = ChronoUnit.DAYS.between(born, LocalDate.now()) + 1; // the day of birth counts
        if (days < 0) {
            return new String[] {"日龄", "-"};
        }
        return days < 60.8 ? new String[] {"日龄", String.valueOf(days)}
                : days < 730 ? new String[] {"月龄", new DecimalFormat("#0.00").format(days / 30.4)}
                : new String[] {"年龄", new DecimalFormat("#0.0").format(days / 365.0)};
    }

    static String day(Object value) {
        Object n = value == null ? null : Rows.number(str(value));
        return n == null ? str(value) : new SimpleDateFormat("yyyy/MM/dd").format(new Date(((Number) n).longValue()));
    }

    static String text(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }
}
