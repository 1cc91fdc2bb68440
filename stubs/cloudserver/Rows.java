// Stands in for the farm's cloud server: rows as the app's entity classes read them, and the farm
// database snapshot in the app's table layout (see CloudServer).
package cloudserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Reshapes canned server answers into the form the app's entity classes read, and builds a zipped
 * SQLite farm database from lists of rows. visible copies an answer, dropping keys that start with
 * "_", turning "{baseUrl}" strings into full addresses, and, for lists named in CLASSES,
 * converting numeric or date text into numbers by the entity's reflected field types. snapshot
 * takes the entity classes from the app's farm table array (or, if that cannot be loaded, from
 * CLASSES plus ZooParam) and creates one table per distinct table name. Each table is filled from
 * the first matching list present in lists, and the ZooParam table gets the farm id and cursor
 * row. The temporary database file is then zipped as a single entry named after the farm id.
 */
final class Rows {
    /** List name in the app's answers → entity class (com.dradevo.model) of its rows. */
    static final Map<String, String> CLASSES = new LinkedHashMap<>();
    static {
        String[] pairs = {
                "ciList", "CattleModel", "ciaList", "CattleAddInfoModel", "cirList", "CalveModel",
                "ciraList", "CalveAddInfoModel", "barnList", "BarnInfoModel", "barnAddList", "BarnAddInfoModel",
                "logList", "EventModel", "edList", "EventDef", "cattleStList", "CattleSt", "labelList", "CattleLabel",
                "milkList", "MilkRecord", "cattleDiseaseList", "CattleDiseaseInfo", "diseaseList", "DiseaseInfo",
                "edrList", "E_D_RESP", "cList", "NumMappingModel", "crList", "CONST_RESP",
                "farmConstList", "FarmConstModel", "paramList", "ParamListModel", "msgList", "MsgInfo",
                "fuList", "F_U_RESP", "userInfoList", "UserInfoModel", "userMessageList", "USER_MESSAGE",
                "syncInfoList", "SYNC_INFO", "syncConfigList", "SYNC_CONFIG", "syncCRespList", "SYNC_C_RESP",
                "collectionInfoList", "CollectionInfoModel", "collectionCattleRespList", "CollectionCattleResp",
                "workorderInfoList", "WorkOrderInfo", "workorderCattleRespList", "WorkOrderCattleResp",
                "workorderUserRespList", "WorkOrderUserResp", "farmSemenInfoList", "FrozenSemenModel",
                "appCommandList", "AppCommandInfo", "errorCattleDelete", "CattleModel",
                "appUserGrntList", "UserPower", "farms", "FarmInfoModel", "loginUser", "UserInfoModel",
                "cattleInfo", "CattleModel", "cattleAddInfoList", "CattleAddInfoModel", "eventDefList", "EventDef",
                "syncInfo", "SYNC_INFO"};
        for (int i = 0; i < pairs.length; i += 2) {
            CLASSES.put(pairs[i], pairs[i + 1]);
        }
    }

    /** A seed value starting with this names a page on the server itself; it is sent on the server's base URL. */
    static final String BASE_URL = "{baseUrl}";

    private Rows() {
    }

    static Class<?> entity(String simpleName) {
        try {
            return Class.forName("com.dradevo.model." + simpleName);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * A deep copy of an answer without "_" keys, rows of known lists typed as their entity fields,
     * the server's own page addresses ("{baseUrl}appH5/...") as full addresses on base.
     */
    @SuppressWarnings("unchecked")
    static Object visible(Object o, String base) {
        if (o instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                if (e.getKey().startsWith("_")) {
                    continue;
                }
                Object v = visible(e.getValue(), base);
                String cls = CLASSES.get(e.getKey());
                Class<?> type = cls == null ? null : entity(cls);
                if (type != null && v instanceof Map) {
                    coerce((Map<String, Object>) v, type);
                } else if (type != null && v instanceof List) {
                    for (Object r : (List<Object>) v) {
                        if (r instanceof Map) {
                            coerce((Map<String, Object>) r, type);
                        }
                    }
                }
                out.put(e.getKey(), v);
            }
            return out;
        }
        if (o instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object x : (Collection<?>) o) {
                out.add(visible(x, base));
            }
            return out;
        }
        if (o instanceof String && ((String) o).startsWith(BASE_URL)) {
            return base + ((String) o).substring(BASE_URL.length());
        }
        return o;
    }

    /** Numbers/dates sent as text become numbers where the entity's field is numeric; blanks are dropped. */
    static void coerce(Map<String, Object> row, Class<?> type) {
        for (Field f : fields(type)) {
            Object v = row.get(f.getName());
            Class<?> t = f.getType();
            if (!(v instanceof String) || t == String.class || !(t.isPrimitive() || Number.class.isAssignableFrom(t))) {
                continue;
            }
            Object n = number((String) v);
            if (n == null) {
                row.remove(f.getName());
            } else {
                row.put(f.getName(), n);
            }
        }
    }

    /** "123", "1.5" or a date "yyyy/MM/dd[ HH:mm[:ss]]" / "yyyy-MM-dd[ HH:mm:ss]" (→ ms); null otherwise. */
    static Object number(String s) {
        s = s.trim();
        try {
            return s.contains(".") ? (Object) Double.parseDouble(s) : (Object) Long.parseLong(s);
        } catch (NumberFormatException e) {
            Date d = date(s);
            return d == null ? null : d.getTime();
        }
    }

    static Date date(String s) {
        String norm = s.trim().replace('-', '/');
        for (String p : new String[] {"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                Date d = f.parse(norm);
                if (f.format(d).length() == norm.length()) {
                    return d;
                }
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    /** The entity's stored fields as xUtils maps them: non-static, non-transient simple fields. */
    static List<Field> fields(Class<?> type) {
        List<Field> out = new ArrayList<>();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Class<?> t = f.getType();
                boolean simple = t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t)
                        || t == Boolean.class || t == Character.class || Date.class.isAssignableFrom(t) || t == byte[].class;
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && simple) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    /** @Id(column) / @Column(column) of the field, else its name. */
    static String column(Field f) {
        for (String kind : new String[] {"Id", "Column"}) {
            for (Annotation a : f.getAnnotations()) {
                if (a.annotationType().getSimpleName().equals(kind)) {
                    try {
                        String c = (String) a.annotationType().getMethod("column").invoke(a);
                        if (c != null && !c.isEmpty()) {
                            return c;
                        }
                    } catch (ReflectiveOperationException ignored) {
                        // no column attribute
                    }
                }
            }
        }
        return f.getName();
    }

    static String tableName(Class<?> type) {
        for (Annotation a : type.getAnnotations()) {
            if (a.annotationType().getSimpleName().equals("Table")) {
                try {
                    String n = (String) a.annotationType().getMethod("name").invoke(a);
                    if (n != null && !n.isEmpty()) {
                        return n;
                    }
                } catch (ReflectiveOperationException ignored) {
                    // no name attribute
                }
            }
        }
        return type.getName().replace('.', '_');
    }

    static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return t == byte[].class ? "BLOB" : "INTEGER";
    }

    /**
     * The farm database as the app restores it: a SQLite file with a table per entity (the app's
     * column names), the farm's rows, and ZOO_PARAM(PARAM_NAME = farmId, CONTENT = cursor, DB_VER = 14),
     * zipped as one entry named after the farm id. Needs the SQLite JDBC driver (org.xerial:sqlite-jdbc).
     */
    static byte[] snapshot(String farmId, Map<String, List<Map<String, Object>>> lists, String cursor)
            throws IOException, SQLException {
        File db = File.createTempFile("farm", ".db");
        db.delete();
        Driver driver;
        try {
            // the driver itself rather than DriverManager, which refuses it across class loaders (Robolectric)
            driver = (Driver) Class.forName("org.sqlite.JDBC").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new SQLException("org.xerial:sqlite-jdbc is not on the class path", e);
        }
        try (Connection c = driver.connect("jdbc:sqlite:" + db.getAbsolutePath(), new Properties())) {
            c.setAutoCommit(false);
            List<Map<String, Object>> param = new ArrayList<>();
            param.add(CloudServer.map("paramName", farmId, "content", cursor, "dbVer", 14L));
            List<String> done = new ArrayList<>();
            for (Class<?> type : farmTables()) {
                if (done.contains(tableName(type))) {
                    continue;
                }
                done.add(tableName(type));
                List<Map<String, Object>> rows = type.getSimpleName().equals("ZooParam") ? param : new ArrayList<>();
                for (Map.Entry<String, String> e : CLASSES.entrySet()) {
                    if (e.getValue().equals(type.getSimpleName()) && lists.containsKey(e.getKey())) {
                        rows = lists.get(e.getKey());
                        break;
                    }
                }
                createAndFill(c, type, rows);
            }
            c.commit();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(farmId));
            zip.write(Files.readAllBytes(db.toPath()));
            zip.closeEntry();
        }
        db.delete();
        return out.toByteArray();
    }

    /** The app's farm schema (FarmDbManager.FARM_TABLES), else the entities of the delta lists and ZooParam. */
    static List<Class<?>> farmTables() {
        List<Class<?>> out = new ArrayList<>();
        try {
            out.addAll(Arrays.asList((Class<?>[]) Class.forName("com.dradevo.manager.FarmDbManager")
                    .getField("FARM_TABLES").get(null)));
        } catch (ReflectiveOperationException | LinkageError e) {
            for (String name : CLASSES.values()) {
                if (entity(name) != null) {
                    out.add(entity(name));
                }
            }
            if (entity("ZooParam") != null) {
                out.add(entity("ZooParam"));
            }
        }
        return out;
    }

    private static void createAndFill(Connection c, Class<?> type, List<Map<String, Object>> rows) throws SQLException {
        List<Field> fields = fields(type);
        if (fields.isEmpty()) {
            return;
        }
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + tableName(type) + "\" (");
        StringBuilder insert = new StringBuilder("INSERT INTO \"" + tableName(type) + "\" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            boolean id = f.getName().equals("id") || f.getName().equals("_id") || hasAnnotation(f, "Id");
            boolean auto = id && (f.getType() == int.class || f.getType() == long.class
                    || f.getType() == Integer.class || f.getType() == Long.class);
            String sep = i == 0 ? "" : ", ";
            create.append(sep).append('"').append(column(f)).append("\" ")
                    .append(auto ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()) + (id ? " PRIMARY KEY" : ""));
            insert.append(sep).append('"').append(column(f)).append('"');
            marks.append(i == 0 ? "?" : ", ?");
        }
        try (Statement s = c.createStatement()) {
            s.execute(create.append(")").toString());
        }
        if (rows.isEmpty()) {
            return;
        }
        try (PreparedStatement p = c.prepareStatement(insert + ") VALUES (" + marks + ")")) {
            for (Map<String, Object> row : rows) {
                Map<String, Object> typed = new LinkedHashMap<>(row);
                coerce(typed, type);
                for (int i = 0; i < fields.size(); i++) {
                    Object v = typed.get(fields.get(i).getName());
                    boolean auto = sqlType(fields.get(i).getType()).equals("INTEGER") && hasAnnotationOrIdName(fields.get(i));
                    if (v instanceof Double && !sqlType(fields.get(i).getType()).equals("REAL")) {
                        v = ((Double) v).longValue();
                    }
                    if (v instanceof Boolean) {
                        v = ((Boolean) v) ? 1L : 0L;
                    }
                    if (v == null && fields.get(i).getType().isPrimitive() && !auto) {
                        v = 0L;
                    }
                    p.setObject(i + 1, auto ? null : v);
                }
                p.addBatch();
            }
            p.executeBatch();
        }
    }

    private static boolean hasAnnotationOrIdName(Field f) {
        return f.getName().equals("id") || f.getName().equals("_id") || hasAnnotation(f, "Id");
    }

    private static boolean hasAnnotation(Field f, String simpleName) {
        for (Annotation a : f.getAnnotations()) {
            if (a.annotationType().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }
}
