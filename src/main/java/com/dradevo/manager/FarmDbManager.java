package com.dradevo.manager;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.callback.MessageCallback;
import com.dradevo.callback.Refreshable;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.model.AppCommandInfo;
import com.dradevo.model.BarnAddInfoModel;
import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.CONST_RESP;
import com.dradevo.model.CalveAddInfoModel;
import com.dradevo.model.CalveModel;
import com.dradevo.model.CattleAddInfoModel;
import com.dradevo.model.CattleDiseaseInfo;
import com.dradevo.model.CattleLabel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.CollectionCattleResp;
import com.dradevo.model.CollectionInfoModel;
import com.dradevo.model.DiseaseInfo;
import com.dradevo.model.E_D_RESP;
import com.dradevo.model.EventDef;
import com.dradevo.model.EventModel;
import com.dradevo.model.F_U_RESP;
import com.dradevo.model.FarmConstModel;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.FrozenSemenModel;
import com.dradevo.model.MilkRecord;
import com.dradevo.model.MsgInfo;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.ParamListModel;
import com.dradevo.model.SYNC_CONFIG;
import com.dradevo.model.SYNC_C_RESP;
import com.dradevo.model.SYNC_INFO;
import com.dradevo.model.USER_MESSAGE;
import com.dradevo.model.UserInfoModel;
import com.dradevo.model.WorkOrderCattleResp;
import com.dradevo.model.WorkOrderInfo;
import com.dradevo.model.WorkOrderUserResp;
import com.dradevo.model.ZooParam;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.protocol.CattleInfo;
import com.dradevo.protocol.FetchAllResult;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.CursorUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Local database helper for DradeVo.
 * Manages CRUD operations on farm-related entities stored in a per-farm SQLite database.
 */
public class FarmDbManager {
    Context context;
    /**
     * One instance is shared by every static method, and ensureDbOpen swaps it when the farm
     * changes, so do not cache it across calls.
     */
    static DbUtils dbUtils;

    public FarmDbManager(Context context) {
        this.context = context;
        // This reopens the database for the farm ID in the session cache and replaces the shared
        // instance for all callers.
        initDbUtils(context);
    }

    // --- Find queries ---

    /** Finds the CattleSt state record for a specific cattle, or null if not found. */
    public static CattleSt findCattleSt(String cattleId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        CattleSt cattle = null;
        try {
            cattle = dbUtils.findFirst(Selector.from(CattleSt.class).where("CATTLE_ID", "=", cattleId));
            if (cattle == null) {
                cattle = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cattle;
    }

    /** Finds the first cattle whose cattleNo matches, or null if not found. */
    public static CattleModel findCattleByCattleNo(String cattleNo) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        CattleModel cattle = null;
        try {
            List<CattleModel> results = queryListWithDb(CattleModel.class, DradeVoApplication.getAppContext().getString(R.string.getCattleByCattleNo), new String[]{cattleNo}, dbUtils);
            if (results.size() != 0) {
                cattle = results.get(0);
            } else {
                cattle = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cattle = null;
        }
        return cattle;
    }

    /** Lists all non-deleted sync cattle responses of the given sync ID. */
    public static List<SYNC_C_RESP> listSyncCResps(String syncId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        List<SYNC_C_RESP> cResps;
        try {
            // DEL_FLG is compared with the string "0".
            cResps = dbUtils.findAll(Selector.from(SYNC_C_RESP.class).where("DEL_FLG", "=", "0").and("SYNC_ID", "=", syncId));
        } catch (Exception e) {
            e.printStackTrace();
            cResps = new ArrayList<>();
        }
        return cResps;
    }

    /** Returns the sync name for a given cattleId.  Falls back to null if no sync info exists. */
    public static String getSyncNameByCattleId(String cattleId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        String syncName;
        try {
            List<SYNC_INFO> syncInfos = new OrmDaoImpl(DradeVoApplication.getAppContext(), dbUtils).queryList(SYNC_INFO.class, DradeVoApplication.getAppContext().getString(R.string.getSyncNameByCattleId), new String[]{cattleId});
            if (syncInfos.size() > 0) {
                // Only the first row's name is returned.
                syncName = syncInfos.get(0).getSyncName();
            } else {
                syncName = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            syncName = null;
        }
        return syncName;
    }

    /** Lists all sync info records corresponding to a cattle's sync assignments. */
    public static List<SYNC_INFO> listSyncInfosByCattleId(String cattleId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        List<SYNC_INFO> syncInfos;
        try {
            // This uses the same query resource as getSyncNameByCattleId but returns all rows
            // instead of the first.
            syncInfos = new OrmDaoImpl(DradeVoApplication.getAppContext(), dbUtils).queryList(SYNC_INFO.class, DradeVoApplication.getAppContext().getString(R.string.getSyncNameByCattleId), new String[]{cattleId});
        } catch (Exception e) {
            e.printStackTrace();
            syncInfos = new ArrayList<>();
        }
        return syncInfos;
    }

    // --- Update touch helpers (set lastUpTime only) ---

    /** Updates only the lastUpTime of a CollectionInfoModel. */
    public static void touchCollectionInfo(String collectionId) throws DbException {
        ensureDbOpen(DradeVoApplication.getAppContext());
        // The device clock is used for the timestamp. A missing collection is a no-op, and
        // DbException reaches the caller.
        CollectionInfoModel temp = dbUtils.findFirst(Selector.from(CollectionInfoModel.class).where(
                "COLLECTION_ID", "=", collectionId));
        if (temp != null) {
            temp.setLastUpTime(System.currentTimeMillis());
            dbUtils.update(temp);
        }
    }

    /** Same as touchCollectionInfo but swallows DbException. */
    public static void touchCollectionInfoQuietly(String collectionId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            CollectionInfoModel temp = dbUtils.findFirst(Selector.from(CollectionInfoModel.class).where(
                    "COLLECTION_ID", "=", collectionId));
            if (temp != null) {
                temp.setLastUpTime(System.currentTimeMillis());
                dbUtils.update(temp);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // --- Collection cattle queries ---

    /** Lists all non-deleted cattle responses in a collection. */
    public static List<CollectionCattleResp> listCollectionCattles(String collectionId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        List<CollectionCattleResp> cattles = new ArrayList<>();
        try {
            cattles = dbUtils.findAll(Selector.from(CollectionCattleResp.class).where("COLLECTION_ID", "=", collectionId).and("DEL_FLG", "=", "0"));
            // The method never returns null: errors and a null result both give an empty list.
            if (cattles == null) {
                cattles = new ArrayList<>();
            }
        } catch (DbException e) {
            e.printStackTrace();
            cattles = new ArrayList<>();
        }
        return cattles;
    }

    /** Returns the JSON string of all non-deleted cattle responses in a collection. */
    public static String getCollectionCattlesJson(String collectionId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        String json = "";
        try {
            List<CollectionCattleResp> resps = dbUtils.findAll(Selector.from(CollectionCattleResp.class).where("COLLECTION_ID", "=", collectionId).and("DEL_FLG", "=", "0"));
            Gson gson = new Gson();
            // If findAll yields null, Gson writes the text "null". A DbException leaves the result
            // "".
            json = gson.toJson(resps);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return json;
    }

    // --- Collection delete ---

    /** Deletes a single CollectionInfoModel by ID. Returns true on success. */
    public static boolean deleteCollectionInfo(String collectionId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        boolean result;
        if (collectionId == null) {
            return false;
        } else {
            try {
                CollectionInfoModel collectionInfoModel = dbUtils.findFirst(Selector.from(CollectionInfoModel.class).where("COLLECTION_ID", "=", collectionId));
                if (null != collectionInfoModel) {
                    dbUtils.delete(collectionInfoModel);
                }
                // The result is true even when no row matched; it is false only for a null ID or a
                // DbException.
                result = true;
            } catch (DbException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /** Deletes a single WorkOrderInfo by ID. Returns true on success. */
    public static boolean deleteWorkOrderInfo(String workorderId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        boolean result;
        if (workorderId == null) {
            return false;
        } else {
            try {
                WorkOrderInfo workOrderInfo = dbUtils.findFirst(Selector.from(WorkOrderInfo.class).where("WORKORDER_ID", "=", workorderId));
                if (null != workOrderInfo) {
                    dbUtils.delete(workOrderInfo);
                }
                // The result is true even when no row matched; it is false only for a null ID or a
                // DbException.
                result = true;
            } catch (DbException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    // --- Five-param queries ---

    /** Lists the disease info rows of a given event as FiveParamModel entries. */
    public static List<FiveParamModel> listFiveParamsByEventId(String eventId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        // This DAO is created without the shared dbUtils, and its exceptions are not caught here.
        List<FiveParamModel> diseaseInfoList = new OrmDaoImpl(DradeVoApplication.getAppContext()).queryList(FiveParamModel.class, DradeVoApplication.getAppContext().getString(R.string.getDiseaseInfo_by_eventId), new String[]{eventId});
        return diseaseInfoList;
    }

    /** Finds a disease by its code, or null if not found. */
    public static DiseaseInfo findDiseaseInfoByCode(String diseaseCode) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        DiseaseInfo diseaseInfo;
        try {
            diseaseInfo = dbUtils.findFirst(Selector.from(DiseaseInfo.class).where("DISEASE_CODE", "=", diseaseCode));
        } catch (DbException e) {
            e.printStackTrace();
            diseaseInfo = null;
        }
        return diseaseInfo;
    }

    /** Lists all cattle in a given barn whose status is "01". */
    public static List<CattleModel> listNormalCattlesByBarnId(String barnId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        List<CattleModel> cattles = new ArrayList<>();
        try {
            // Only status "01" is returned, and the result is never null.
            cattles = dbUtils.findAll(Selector.from(CattleModel.class).where("BARN_ID", "=", barnId).and("CATTLE_ST", "=", "01"));
            if (cattles == null) {
                cattles = new ArrayList<>();
            }
        } catch (DbException e) {
            e.printStackTrace();
            cattles = new ArrayList<>();
        }
        return cattles;
    }

    /** Finds the active cattle of an event by the event's eventId, or null. */
    public static CattleModel findCattleByEventId(String eventId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        CattleModel cattle;
        try {
            // Only events with LOG_ST "01" are considered.
            EventModel event = dbUtils.findFirst(Selector.from(EventModel.class).where("EVENT_ID", "=", eventId).and("LOG_ST", "=", "01"));
            // The result is also null when the event's cattle is not active.
            cattle = event == null ? null : findActiveCattleById(event.cattleId);
        } catch (DbException e) {
            e.printStackTrace();
            cattle = null;
        }
        return cattle;
    }

    /** Finds an active cattle by ID in the given database, returning null if not found. */
    public static CattleModel findActiveCattle(String cattleId, DbUtils dbUtils) {
        CattleModel cattle;
        try {
            // This uses the caller's database, not the shared one, and does not call ensureDbOpen.
            // Only the first row is checked, and it must have cattleSt "01".
            List<CattleModel> results = queryListWithDb(CattleModel.class, DradeVoApplication.getAppContext().getString(R.string.getCattleByCattleIdNoSt), new String[]{cattleId}, dbUtils);
            if (!(results.size() == 0) && results.get(0).cattleSt.equals("01")) {
                cattle = results.get(0);
            } else {
                cattle = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cattle = null;
        }
        return cattle;
    }

    // --- Database instance ---

    /** Returns the shared DbUtils instance and ensures the correct farm database is open. */
    public static DbUtils getDbUtils() {
        ensureDbOpen(DradeVoApplication.getAppContext());
        // A later ensureDbOpen closes the returned instance once the farm changes, so hold it only
        // for the current operation.
        return dbUtils;
    }

    /** Returns the first object matching the given selector, or null. */
    public static <T> T findFirstBySelector(Selector selector) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        T t = null;
        try {
            // T is whatever the caller assigns the result to. A type that does not match the
            // selector's entity fails with ClassCastException at the caller.
            t = dbUtils.findFirst(selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    // --- Collection helpers ---

    /** Creates a new collection with the given name and time.  Returns the new collection's ID. */
    public static String createCollection(long time, String collectionName) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        CollectionInfoModel collectionInfo = new CollectionInfoModel();
        // The ID is generated before the save, and it is returned only if the save succeeds.
        collectionInfo.setCollectionId(JsonUtils.generateId());
        collectionInfo.setCollectionName(collectionName);
        collectionInfo.setOperationType("");
        collectionInfo.setCreateTime(time);
        collectionInfo.setLastUpTime(time);
        collectionInfo.setUserId(LoginSession.getUserId(DradeVoApplication.getAppContext()));
        String collectionId;
        try {
            dbUtils.save(collectionInfo);
            collectionId = collectionInfo.collectionId;
        } catch (DbException e) {
            e.printStackTrace();
            // A failed save returns "", never null.
            collectionId = "";
        }
        return collectionId;
    }

    // --- Code caption / ID mapping ---

    /** Returns the caption for a given codeType + codeId pair (e.g. "BREEDING_STATUS_ID" + "01"). */
    public static String getCodeCaption(String codeType, String codeId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        String caption = null;
        try {
            NumMappingModel mapping = dbUtils.findFirst(Selector.from(NumMappingModel.class).where("CODE_TYPE", "=", codeType).and("CODE_ID", "=", codeId));
            if (mapping != null) {
                caption = mapping.getCodeCaption();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return caption;
    }

    // --- ORM-based query helpers ---

    /** Generic typed query through the ORM DAO. */
    public static <T> List<T> queryList(Context context, Class<T> clz, String sql, String[] selectionArgs) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        // ensureDbOpen uses the application context, while the DAO gets the caller's context. Both
        // work on the shared dbUtils.
        List<T> data = new OrmDaoImpl(context, dbUtils).queryList(clz, sql, selectionArgs);
        return data;
    }

    /** Executes a raw SQL query and maps rows to entities via cursor mapping. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> queryEntities(Class<T> entityType, String sql, Object... selectionArgs) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        // One sequence value is taken per query and passed to every getEntity call for that
        // query's rows.
        long seq = CursorUtils.FindCacheSequence.getSeq();
        List<T> entities = new ArrayList<T>();
        Cursor cursor = null;
        try {
            // A missing table returns null rather than an empty list, so callers must handle both.
            if (dbUtils.tableIsExist(entityType)) {
                SqlInfo sqlInfo = new SqlInfo(sql, selectionArgs);
                cursor = dbUtils.execQuery(sqlInfo);
            } else {
                return null;
            }
        } catch (DbException e) {
            // A failed query leaves cursor null, and the method then returns an empty list, not
            // null.
            e.printStackTrace();
        }

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    T entity = CursorUtils.getEntity(dbUtils, cursor, entityType, seq);
                    entities.add(entity);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure while mapping rows returns null and discards the rows mapped so far.
            return null;
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        return entities;
    }

    /** Typed query through the ORM DAO on the given database. */
    private static <T> List<T> queryListWithDb(Class<T> clz, String sql, String[] selectionArgs, DbUtils dbUtils) {
        return new OrmDaoImpl(DradeVoApplication.getAppContext(), dbUtils).queryList(clz, sql, selectionArgs);
    }

    /** Strict variant of queryEntities that throws DbException on cursor iteration failure. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> queryEntitiesStrict(Class<T> entityType, String sql, Object... selectionArgs) throws DbException {
        ensureDbOpen(DradeVoApplication.getAppContext());
        long seq = CursorUtils.FindCacheSequence.getSeq();
        List<T> entities = new ArrayList<T>();
        Cursor cursor = null;
        // A missing table returns null. Query errors propagate as DbException.
        if (dbUtils.tableIsExist(entityType)) {
            SqlInfo sqlInfo = new SqlInfo(sql, selectionArgs);
            cursor = dbUtils.execQuery(sqlInfo);
        } else {
            return null;
        }

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    T entity = CursorUtils.getEntity(dbUtils, cursor, entityType, seq);
                    entities.add(entity);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Failures of any kind during mapping, runtime errors included, are rethrown wrapped
            // in DbException. The finally block still closes the cursor.
            throw new DbException(e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        return entities;
    }

    /** Queries and returns only the first matching entity, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T queryFirstEntity(Class<T> entityType, String sql, Object... selectionArgs) throws DbException {
        ensureDbOpen(DradeVoApplication.getAppContext());
        T result = null;
        long seq = CursorUtils.FindCacheSequence.getSeq();
        // With no table, the result is null and no exception is thrown.
        if (dbUtils.tableIsExist(entityType)) {
            // "limit 1" is appended with no leading space. The SQL passed in must therefore end in
            // whitespace and must not carry its own LIMIT; e.g. "SELECT * FROM T WHERE A = ? "
            // becomes "SELECT * FROM T WHERE A = ? limit 1".
            SqlInfo sqlInfo = new SqlInfo((sql + "limit 1"), selectionArgs);
            Cursor cursor = dbUtils.execQuery(sqlInfo);
            try {
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        result = CursorUtils.getEntity(dbUtils, cursor, entityType, seq);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                throw new DbException(e);
            } finally {
                IOUtils.closeQuietly(cursor);
            }
        }

        return result;
    }

    /** Like queryFirstEntity but swallows DbException and returns null on error. */
    @SuppressWarnings("unchecked")
    public static <T> T queryFirstEntityIfAny(Class<T> entityType, String sql, Object... selectionArgs) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        T result = null;
        long seq = CursorUtils.FindCacheSequence.getSeq();
        Cursor cursor = null;
        try {
            if (dbUtils.tableIsExist(entityType)) {
                // The same rule as queryFirstEntity applies: the SQL must end in whitespace
                // because "limit 1" is concatenated directly. The barn lookups below depend on
                // this for their string resources.
                SqlInfo sqlInfo = new SqlInfo((sql + "limit 1"), selectionArgs);
                cursor = dbUtils.execQuery(sqlInfo);
            } else {
                return null;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    result = CursorUtils.getEntity(dbUtils, cursor, entityType, seq);
                }
            }
        } catch (Throwable e) {
            // Mapping errors are only printed, so a failure and an empty result both return null.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    // --- Numeric mapping lists ---

    /** Lists all active number mappings for the given code type, sorted by SEQ. */
    public static List<NumMappingModel> listNumMappings(String codeType) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        List<NumMappingModel> numMappingModels;
        try {
            numMappingModels = dbUtils.findAll(Selector.from(NumMappingModel.class).where("CODE_TYPE", "=", codeType).and("DEL_FLG", "=", "0").orderBy("SEQ"));
        } catch (Exception e) {
            Log.i("数据库", e.toString());
            e.printStackTrace();
            numMappingModels = new ArrayList<>();
        }
        return numMappingModels;
    }

    /** Lists all active number mappings for a code type, sorted by SEQ.  Same as listNumMappings. */
    public static List<NumMappingModel> listNumMappingsOrdered(String codeType) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        List<NumMappingModel> numMappingModels;
        try {
            numMappingModels = dbUtils.findAll(Selector.from(NumMappingModel.class).where("CODE_TYPE", "=", codeType).and("DEL_FLG", "=", "0").orderBy("SEQ"));
        } catch (Exception e) {
            Log.i("数据库", e.toString());
            e.printStackTrace();
            numMappingModels = new ArrayList<>();
        }
        return numMappingModels;
    }

    /** Lists all active number mappings by code type and returns them sorted by seq order. */
    public static List<NumMappingModel> listNumMappingsByCodeType(String codeType) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        List<NumMappingModel> numMappingModels;
        try {
            numMappingModels = dbUtils.findAll(Selector.from(NumMappingModel.class).where("CODE_TYPE", "=", codeType).and("DEL_FLG", "=", "0").orderBy("SEQ"));
        } catch (Exception e) {
            Log.i("数据库", e.toString());
            e.printStackTrace();
            numMappingModels = new ArrayList<>();
        }
        return numMappingModels;
    }

    /** Returns the captions of all active number mappings of the given code type. */
    public static String[] getCodeCaptions(String codeType) {
        List<NumMappingModel> mappings = listNumMappings(codeType);
        String[] captions = new String[mappings.size()];
        for (int i = 0; i < mappings.size(); i++) {
            // Captions keep SEQ order, so index i matches the i-th mapping from listNumMappings.
            captions[i] = mappings.get(i).codeCaption;
        }
        return captions;
    }

    // --- Collection update ---

    /**
     * Updates an existing collection's name and last-update timestamp, then calls refreshable.
     *
     * @param time        Server/current time.
     * @param collectionId ID of the collection to update.
     * @param collectionName New name.
     * @param refreshable Callback invoked regardless of success/failure.
     */
    public static void updateCollectionInfo(long time, String collectionId, String collectionName, Refreshable refreshable) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            CollectionInfoModel temp = dbUtils.findFirst(Selector.from(CollectionInfoModel.class).where("COLLECTION_ID", "=", collectionId));
            if (temp != null) {
                temp.setLastUpTime(time);
                temp.setCollectionName(collectionName);
                dbUtils.update(temp);
            }
            // This is called even when no collection matched the ID. Only a DbException leads to
            // refresh().
            refreshable.setEnabledState(false);
        } catch (DbException e) {
            e.printStackTrace();
            refreshable.refresh();
        }
    }

    // --- Database creation / reset ---

    /**
     * The farm database schema: the tables of these entities (their @Table/@Column names). The
     * farm database the server hands out must hold the same tables, with a ZOO_PARAM row for the
     * farm carrying DB_VER.
     */
    public static final Class<?>[] FARM_TABLES = {
            CattleModel.class, CattleSt.class, CattleAddInfoModel.class, CattleLabel.class,
            CalveModel.class, CalveAddInfoModel.class, EventModel.class, EventDef.class,
            BarnInfoModel.class, BarnAddInfoModel.class, NumMappingModel.class, CONST_RESP.class,
            FarmConstModel.class, ParamListModel.class, MsgInfo.class, ZooParam.class,
            MilkRecord.class, DiseaseInfo.class, CattleDiseaseInfo.class, E_D_RESP.class,
            F_U_RESP.class, UserInfoModel.class, USER_MESSAGE.class, SYNC_INFO.class,
            SYNC_C_RESP.class, SYNC_CONFIG.class, CollectionInfoModel.class,
            CollectionCattleResp.class, WorkOrderInfo.class, WorkOrderCattleResp.class,
            WorkOrderUserResp.class, FrozenSemenModel.class, AppCommandInfo.class};

    /** Creates the listed tables in the open farm database if they don't already exist. */
    public static void createTables() {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            // The first createTableIfNotExist that fails stops the remaining ones, and the error
            // is only printed.
            for (Class<?> table : FARM_TABLES) {
                dbUtils.createTableIfNotExist(table);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // --- Ensure DB open ---

    /** Initializes DbUtils for the farm ID stored in session preferences. */
    public static void initDbUtils(Context context) {
        dbUtils = ParamDbHelper.openDb(LoginSession.getFarmIdFromCache(context));
    }

    /** Deletes a work order along with all its user and cattle responses, notifying via callback. */
    public static void deleteWorkOrderWithCallback(String workOrderId, MessageCallback msgCallback, String successMsg) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            beginTransaction10();
            List<WorkOrderUserResp> workOrderUserResps = dbUtils.findAll(Selector.from(WorkOrderUserResp.class).where("WORKORDER_ID", "=", workOrderId));
            List<WorkOrderCattleResp> workOrderCattleResps = dbUtils.findAll(Selector.from(WorkOrderCattleResp.class).where("WORKORDER_ID", "=", workOrderId));
            List<WorkOrderInfo> workOrderInfos = dbUtils.findAll(Selector.from(WorkOrderInfo.class).where("WORKORDER_ID", "=", workOrderId));
            // The user and cattle responses are deleted before the work order row. All three
            // deletes run inside the transaction, so either all are removed or none.
            dbUtils.deleteAll(workOrderUserResps);
            dbUtils.deleteAll(workOrderCattleResps);
            dbUtils.deleteAll(workOrderInfos);
            // This is reached only if all three deletes succeeded. A DbException skips it, and the
            // finally block then rolls every delete back.
            markTransactionSuccessful();
            msgCallback.showTextWithFlag(successMsg, true);
        } catch (DbException e) {
            e.printStackTrace();
            // On failure the same message is shown through showText, without the flag that the
            // success path passes.
            msgCallback.showText(successMsg);
        } finally {
            endTransaction10();
        }
    }

    /** Ensures the shared DbUtils instance is open and pointing to the current farm's database. */
    public static void ensureDbOpen(Context context) {
        // Every static helper calls this first. It opens the database on first use. When the open
        // database's name no longer matches the cached farm ID, it closes that database and opens
        // the current farm's. Exceptions are only printed, so the caller goes on with whatever
        // instance dbUtils then holds.
        try {
            if (null == dbUtils) {
                initDbUtils(context);
            } else {
                // The database name is compared with the cached farm ID. A name that differs from
                // it, or a null name, is treated as a farm switch.
                String dbName = dbUtils.getDaoConfig().getDbName();
                if (null == dbName || (!dbName.equals(LoginSession.getFarmIdFromCache(DradeVoApplication.getAppContext())))) {
                    // The old database is closed before dbUtils is replaced, so the previous
                    // farm's connection does not stay open. A DbUtils reference that a caller kept
                    // from getDbUtils is closed here too.
                    dbUtils.close();
                    initDbUtils(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the breeding, calving, dry-milk and abortion dates of a cattle and
     * saves the state record if a date changed or an update is forced.
     */
    public static void updateCattleStDates(CattleSt cattleSt, @NonNull String cattleId, long time, boolean forceUpdate) throws DbException {
        ensureDbOpen(DradeVoApplication.getAppContext());
        CattleSt target;
        // A caller that already holds the state record passes it in to skip this lookup; otherwise
        // it is loaded by cattleId.
        if (cattleSt == null) {
            target = dbUtils.findFirst(Selector.from(CattleSt.class).where("CATTLE_ID", "=", cattleId));
        } else {
            target = cattleSt;
        }
        if (target == null) {
            return;
        }
        CattleServiceImpl cattleService = new CattleServiceImpl();
        CattleCommonInfo commonInfo = new CattleCommonInfo(cattleId, cattleService);
        Date newBreedingDate = commonInfo.getNewBreedingDate();
        Date newCalvingDate = commonInfo.getNewCalvingDate();
        Date newDryMilkDate = commonInfo.getNewDryMilkDate();
        Date newAbortionDate = commonInfo.getNewAbortionDate();
        // A missing date is stored as 0, so 0 means "no date". For example, if no abortion date is
        // found, abortionTime is 0, and a record that already holds 0 counts as unchanged.
        long breedingTime = newBreedingDate == null ? 0L : newBreedingDate.getTime();
        long calvingTime = newCalvingDate == null ? 0L : newCalvingDate.getTime();
        long dryMilkTime = newDryMilkDate == null ? 0L : newDryMilkDate.getTime();
        long abortionTime = newAbortionDate == null ? 0L : newAbortionDate.getTime();
        boolean changed = false;
        if (target.getDateBreeding() != breedingTime) {
            changed = true;
            target.setDateBreeding(breedingTime);
        }
        if (target.getDateCalving() != calvingTime) {
            changed = true;
            target.setDateCalving(calvingTime);
        }
        if (target.getDateDrymilk() != dryMilkTime) {
            changed = true;
            target.setDateDrymilk(dryMilkTime);
        }
        if (target.getDateAbortion() != abortionTime) {
            changed = true;
            target.setDateAbortion(abortionTime);
        }
        // forceUpdate saves even when no date changed, and that still moves lastUpTime to time.
        if (forceUpdate || changed) {
            target.setLastUpTime(time);
            dbUtils.update(target);
        }
    }

    /** Updates the sync info if a record with its ID exists, otherwise saves it. */
    public static void saveOrUpdateSyncInfo(SYNC_INFO syncInfo) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            // Existence is checked by SYNC_ID, and update writes the passed object, not the found
            // one.
            SYNC_INFO existing = dbUtils.findFirst(Selector.from(SYNC_INFO.class).where("SYNC_ID", "=", syncInfo.getSyncId()));
            if (existing != null) {
                dbUtils.update(syncInfo);
            } else {
                dbUtils.save(syncInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --- Cattle barn update ---

    /**
     * Moves a cattle to a new barn and updates its lastUpTime.
     *
     * @param dbUtils  Database to update.
     * @param cattle   Cattle to move.
     * @param barnId   Target barn ID.
     * @param serTime  Update time.
     */
    public static void updateCattleBarn(DbUtils dbUtils, CattleModel cattle, String barnId, long serTime) throws DbException {
        // This uses the caller's database and does not call ensureDbOpen, and cattle must be
        // non-null.
        cattle.setLastUpTime(serTime);
        cattle.setBarnId(barnId);
        dbUtils.update(cattle);
    }

    // --- Entity saves ---

    /** Saves a single entity to the database, logging any failures. */
    public static <T> void saveEntity(T t) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            dbUtils.save(t);
        } catch (DbException e) {
            Log.i("数据库", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Deletes a collection and all its cattle within a single transaction,
     * then updates the refresh state.
     */
    public static void deleteCollectionWithCattles(String collectionId, Refreshable refreshable) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            beginTransaction10();
            List<CollectionInfoModel> collections = dbUtils.findAll(Selector.from(CollectionInfoModel.class).where("COLLECTION_ID", "=", collectionId));
            List<CollectionCattleResp> collectionCattles = dbUtils.findAll(Selector.from(CollectionCattleResp.class).where("COLLECTION_ID", "=", collectionId));
            dbUtils.deleteAll(collections);
            dbUtils.deleteAll(collectionCattles);
            markTransactionSuccessful();
            // This runs only after both deletes succeed. A DbException rolls both back and calls
            // refresh() instead.
            refreshable.setEnabledState(true);
        } catch (DbException e) {
            e.printStackTrace();
            refreshable.refresh();
        } finally {
            endTransaction10();
        }
    }

    /**
     * Deletes a collection and its cattle in one transaction, delivering the result via MessageCallback.
     *
     * @param collectionId   Collection to delete.
     * @param msgCallback    Outcome callback.
     * @param successMsg     Message passed to the callback.
     */
    public static void deleteCollectionWithCallback(String collectionId, MessageCallback msgCallback, String successMsg) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            beginTransaction10();
            List<CollectionInfoModel> collections = dbUtils.findAll(Selector.from(CollectionInfoModel.class).where("COLLECTION_ID", "=", collectionId));
            List<CollectionCattleResp> collectionCattles = dbUtils.findAll(Selector.from(CollectionCattleResp.class).where("COLLECTION_ID", "=", collectionId));
            dbUtils.deleteAll(collections);
            dbUtils.deleteAll(collectionCattles);
            markTransactionSuccessful();
            msgCallback.showTextWithFlag(successMsg, true);
        } catch (DbException e) {
            e.printStackTrace();
            // On failure the same message goes through showText, without the flag.
            msgCallback.showText(successMsg);
        } finally {
            endTransaction10();
        }
    }

    /** Sets the tag and lastUpTime of a non-deleted work order cattle response. */
    public static void updateWorkOrderCattleTag(String workOrderId, String cattleId, long time, int tag) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            // Only a non-deleted row is updated; a missing one is a no-op.
            WorkOrderCattleResp temp = dbUtils.findFirst(Selector.from(WorkOrderCattleResp.class)
                    .where("WORKORDER_ID", "=", workOrderId).and("CATTLE_ID", "=", cattleId).and("DEL_FLG", "=", "0"));
            if (temp != null) {
                temp.setTag(tag);
                temp.setLastUpTime(time);
                dbUtils.update(temp);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Calls setEnabledState(false) if the cattle number is not yet in the collection, else refresh(). */
    public static void checkCattleInCollection(String cattleNo, String collectionId, Refreshable refreshable) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            // This matches on CATTLE_NO, not CATTLE_ID, and does not filter DEL_FLG, so a
            // soft-deleted entry still counts as present. An error is reported like a present
            // entry, through refresh().
            CollectionCattleResp temp = dbUtils.findFirst(Selector.from(CollectionCattleResp.class)
                    .where("COLLECTION_ID", "=", collectionId).and("CATTLE_NO", "=", cattleNo));
            if (temp == null) {
                refreshable.setEnabledState(false);
            } else {
                refreshable.refresh();
            }
        } catch (DbException e) {
            e.printStackTrace();
            refreshable.refresh();
        }
    }

    /** Adds a cattle to a collection, replacing any existing entry. */
    public static void addCollectionCattle(String collectionId, String cattleId, String cattleNo, long time) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            CollectionCattleResp collectionCattle = new CollectionCattleResp();
            collectionCattle.setTag(0);
            collectionCattle.setDelFlg(0);
            collectionCattle.setCattleId(cattleId);
            collectionCattle.setCattleNo(cattleNo);
            collectionCattle.setCollectionId(collectionId);
            collectionCattle.setCreateTime(time);
            collectionCattle.setLastUpTime(time);

            // The lookup ignores DEL_FLG, so a soft-deleted entry is also removed. It is replaced
            // by a fresh row with tag 0, delFlg 0 and both timestamps set to time.
            CollectionCattleResp temp = dbUtils.findFirst(Selector.from(CollectionCattleResp.class).where(
                    "COLLECTION_ID", "=", collectionId).and("CATTLE_ID", "=", cattleId));
            if (null != temp) {
                dbUtils.delete(temp);
            }
            dbUtils.save(collectionCattle);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Replaces all cattle responses for a sync item wholesale (delete existing, insert new). */
    public static void replaceSyncCResps(String syncId, List<SYNC_C_RESP> syncCResps) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            // The old rows are deleted before the new ones are saved, and no transaction is used.
            List<SYNC_C_RESP> temps = dbUtils.findAll(Selector.from(SYNC_C_RESP.class).where("SYNC_ID", "=", syncId));
            for (int i = 0; i < temps.size(); i++) {
                dbUtils.delete(temps.get(i));
            }
            // A null syncCResps throws only after the old rows are gone. The exception is caught
            // and printed, leaving no rows for this sync ID.
            for (int i = 0; i < syncCResps.size(); i++) {
                dbUtils.save(syncCResps.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Removes cattle from a collection by ID set; if no cattle remain, the whole collection is deleted. */
    public static void removeCollectionCattles(String collectionId, List<CattleQueryModel> currentList, Refreshable refreshable) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            //先把关联的牛删掉
            for (int i = 0; i < currentList.size(); i++) {
                // Rows are matched by collection ID and cattle ID, whatever their DEL_FLG.
                CollectionCattleResp cattleResp = dbUtils.findFirst(Selector.from(CollectionCattleResp.class).where("COLLECTION_ID", "=", collectionId).and("CATTLE_ID", "=", currentList.get(i).cattle_id));
                dbUtils.delete(cattleResp);
            }
            //如果没牛,把collection也删除
            List<CollectionCattleResp> temp = dbUtils.findAll(Selector.from(CollectionCattleResp.class).where(
                    "COLLECTION_ID", "=", collectionId));
            // The count includes rows with any DEL_FLG, so the collection is removed only when no
            // row at all is left for it.
            if (temp.size() == 0) {
                // On this path deleteCollectionWithCattles gives the refreshable
                // setEnabledState(true). When cattle remain, the branch below gives
                // setEnabledState(false), so callers can tell the two outcomes apart by the flag.
                deleteCollectionWithCattles(collectionId,  refreshable);
            } else {
                touchCollectionInfoQuietly(collectionId);
                refreshable.setEnabledState(false);
            }
        } catch (DbException e) {
            e.printStackTrace();
            refreshable.refresh();
        }
    }

    /** Sets the closeFlg on a frozen semen record: "1" (closed) or "0" (open). */
    public static void setSemenCloseFlg(String semenId, boolean flag) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            FrozenSemenModel temp = dbUtils.findFirst(Selector.from(FrozenSemenModel.class).where(
                    "SEMEN_ID", "=", semenId));
            if (null != temp) {
                temp.closeFlg = flag ? "1" : "0";
                temp.lastUpTime = System.currentTimeMillis();
                // The record is deleted and saved again instead of updated, so every column is
                // rewritten from temp with the new flag and the device time.
                dbUtils.delete(temp);
                dbUtils.save(temp);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Saves a list of entities; on failure saves the first item alone and retries with the rest. */
    public static <T> void saveAllOrRetry(List<T> list) {
        // saveAll rolls the whole batch back when any element fails, so each failure saves the
        // first element on its own (dropped when that fails too), removes it from the caller's own
        // list and retries the rest; the list must be mutable and is shorter afterwards. With three
        // items and every attempt failing, saveAll runs three times and the list ends empty. Null
        // or empty input does nothing.
        ensureDbOpen(DradeVoApplication.getAppContext());
        if (list != null && list.size() != 0) {
            try {
                dbUtils.saveAll(list);
            } catch (Exception e) {
                Log.i("数据库------------------->", e.toString());
                Log.i("实体------------------->", list.toString());
                e.printStackTrace();
                try {
                    dbUtils.save(list.get(0));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                list.remove(0);
                saveAllOrRetry(list);
            }
        }
    }

    /**
     * Replaces work orders and their cattle/user responses in one transaction:
     * existing records with the same keys are removed, then the new ones are inserted.
     */
    public static void saveWorkOrderBundle(List<WorkOrderInfo> workOrderInfos, List<WorkOrderCattleResp> workOrderCattleResps, List<WorkOrderUserResp> workOrderUserResps) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            // All replacements across the three lists share one transaction, so a DbException in
            // any of them rolls back every earlier delete and save. A null list is skipped.
            beginTransaction10();
            if (null != workOrderInfos) {
                for (int i = 0; i < workOrderInfos.size(); i++) {
                    // Work orders are keyed by WORKORDER_ID alone. An existing row with that key
                    // is deleted before the incoming one is saved.
                    WorkOrderInfo workOrderInfo = dbUtils.findFirst(Selector.from(WorkOrderInfo.class)
                            .where("WORKORDER_ID", "=", workOrderInfos.get(i).workOrderId));
                    if (null != workOrderInfo) {
                        dbUtils.delete(workOrderInfo);
                    }
                    dbUtils.save(workOrderInfos.get(i));
                }
            }

            if (null != workOrderCattleResps) {
                for (int i = 0; i < workOrderCattleResps.size(); i++) {
                    // Cattle responses are keyed by WORKORDER_ID plus CATTLE_ID, whatever their
                    // DEL_FLG.
                    WorkOrderCattleResp temp = dbUtils.findFirst(Selector.from(WorkOrderCattleResp.class)
                            .where("WORKORDER_ID", "=", workOrderCattleResps.get(i).workOrderId)
                            .and("CATTLE_ID", "=", workOrderCattleResps.get(i).cattleId));
                    if (null != temp) {
                        dbUtils.delete(temp);
                    }
                    dbUtils.save(workOrderCattleResps.get(i));
                }
            }

            if (null != workOrderUserResps) {
                for (int i = 0; i < workOrderUserResps.size(); i++) {
                    // User responses are keyed by WORKORDER_ID plus USER_ID.
                    WorkOrderUserResp temp = dbUtils.findFirst(Selector.from(WorkOrderUserResp.class)
                            .where("WORKORDER_ID", "=", workOrderUserResps.get(i).workOrderId)
                            .and("USER_ID", "=", workOrderUserResps.get(i).userId));
                    if (null != temp) {
                        dbUtils.delete(temp);
                    }
                    dbUtils.save(workOrderUserResps.get(i));
                }
            }
            markTransactionSuccessful();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            endTransaction10();
        }
    }

    /** Deletes all app commands whose COMMAND_TYPE is one of the given types. */
    public static void deleteAppCommandsByType(String[] types) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            // Rows are deleted when their COMMAND_TYPE equals any entry of types.
            dbUtils.delete(AppCommandInfo.class, WhereBuilder.b("COMMAND_TYPE", "in", types));
        } catch (DbException e) {
            Log.e("=error=", "deleteAppCommandInfoByCommandType");
            e.printStackTrace();
        }
    }

    /**
     * Replaces both collection_info and collection_cattle data with the given records.
     *
     * @param collectionInfos New collection list.
     * @param collectionCattles New collection-cattle mappings.
     * @return true on success.
     */
    public static boolean saveCollectionBundle(List<CollectionInfoModel> collectionInfos, List<CollectionCattleResp> collectionCattles) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        boolean result = true;
        try {
            // Rows are replaced one at a time without a transaction. On a DbException the rows
            // written before it stay, and false is returned. Both lists must be non-null.
            for (int i = 0; i < collectionInfos.size(); i++) {
                CollectionInfoModel temp = dbUtils.findFirst(Selector.from(CollectionInfoModel.class)
                        .where("COLLECTION_ID", "=", collectionInfos.get(i).collectionId));
                if (null != temp) {
                    dbUtils.delete(temp);
                }
                dbUtils.save(collectionInfos.get(i));
            }
            for (int i = 0; i < collectionCattles.size(); i++) {
                // Collection cattle are keyed by COLLECTION_ID plus CATTLE_ID, whatever their
                // DEL_FLG.
                CollectionCattleResp temp = dbUtils.findFirst(Selector.from(CollectionCattleResp.class)
                        .where("COLLECTION_ID", "=", collectionCattles.get(i).collectionId)
                        .and("CATTLE_ID", "=", collectionCattles.get(i).cattleId));
                if (null != temp) {
                    dbUtils.delete(temp);
                }
                dbUtils.save(collectionCattles.get(i));
            }
        } catch (DbException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    // --- Code reverse caption -> ID ---

    /** Returns the codeId for a given code type + caption pair. */
    public static String getCodeId(String codeType, String codeCaption) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        String codeId = null;
        try {
            NumMappingModel mapping = dbUtils.findFirst(Selector.from(NumMappingModel.class).where("CODE_TYPE", "=", codeType).and("CODE_CAPTION", "=", codeCaption));
            if (mapping != null) {
                codeId = mapping.getCodeId();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return codeId;
    }

    /** Executes a generic Selector query and returns all results. */
    public static <T> List<T> listBySelector(Selector selector) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        List<T> t = null;
        try {
            // This returns null, not an empty list, on any exception.
            t = dbUtils.findAll(selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /** Sets the tag and lastUpTime of a non-deleted collection cattle response. */
    public static void updateCollectionCattleTag(String collectionId, String cattleId, long time, int tag) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            // Only a non-deleted row is updated; a missing one is a no-op.
            CollectionCattleResp temp = dbUtils.findFirst(Selector.from(CollectionCattleResp.class)
                    .where("COLLECTION_ID", "=", collectionId).and("CATTLE_ID", "=", cattleId).and("DEL_FLG", "=", "0"));
            if (temp != null) {
                temp.setTag(tag);
                temp.setLastUpTime(time);
                dbUtils.update(temp);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Adds a cattle to a work order, replacing any existing entry. */
    public static void addWorkOrderCattle(String workOrderId, String cattleId, String cattleNo, long time) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            WorkOrderCattleResp workOrderCattle = new WorkOrderCattleResp();
            workOrderCattle.setTag(0);
            workOrderCattle.setDelFlg(0);
            workOrderCattle.setCattleId(cattleId);
            workOrderCattle.setCattleNo(cattleNo);
            workOrderCattle.setWorkOrderId(workOrderId);
            workOrderCattle.setCreateTime(time);
            workOrderCattle.setLastUpTime(time);

            // The lookup ignores DEL_FLG, so any existing entry for this work order and cattle is
            // replaced by a fresh row with tag 0 and both timestamps set to time.
            WorkOrderCattleResp temp = dbUtils.findFirst(Selector.from(WorkOrderCattleResp.class).where(
                    "WORKORDER_ID", "=", workOrderId).and("CATTLE_ID", "=", cattleId));
            if (null != temp) {
                dbUtils.delete(temp);
            }
            dbUtils.save(workOrderCattle);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Replaces all sync configs for a sync item wholesale (delete existing, insert new). */
    public static void replaceSyncConfigs(String syncId, List<SYNC_CONFIG> syncConfigs) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            // As in replaceSyncCResps, deletes and saves run outside a transaction, and any
            // exception is only printed.
            List<SYNC_CONFIG> temps = dbUtils.findAll(Selector.from(SYNC_CONFIG.class).where("SYNC_ID", "=", syncId));
            for (int i = 0; i < temps.size(); i++) {
                dbUtils.delete(temps.get(i));
            }
            for (int i = 0; i < syncConfigs.size(); i++) {
                dbUtils.save(syncConfigs.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Merges a list of entities into the database through the ORM DAO. */
    public static <T> void saveAllBatch(List<T> list) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        if (list != null && list.size() != 0) {
            OrmDao ormDao = new OrmDaoImpl(DradeVoApplication.getInstance(), dbUtils);
            try {
                // This uses mergeAll, whereas updateAllBatch uses saveAll. Errors are only
                // printed.
                ormDao.mergeAll(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Finds a calf additional info record by calf ID and info type. */
    public static CalveAddInfoModel findCalveAddInfo(String calvesId, String infoType) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        CalveAddInfoModel calveAddInfo;
        try {
            // Only rows with DEL_FLG "0" are seen.
            calveAddInfo = dbUtils.findFirst(Selector.from(CalveAddInfoModel.class).where("CALVES_ID", "=", calvesId).and("INFO_TYPE", "=", infoType).and("DEL_FLG", "=", "0"));
            if (calveAddInfo == null) {
                calveAddInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            calveAddInfo = null;
        }
        return calveAddInfo;
    }

    /** Returns the info content of a calf additional info record, or null. */
    public static String getCalveAddInfoContent(String calvesId, String infoType) {
        CalveAddInfoModel calveAddInfo = findCalveAddInfo(calvesId, infoType);
        // This is null when the record is missing, soft-deleted, or the lookup failed.
        return calveAddInfo != null ? calveAddInfo.getInfoContent() : null;
    }

    /** Deletes a non-deleted cattle response from a collection. */
    public static void deleteCollectionCattle(String collectionId, String cattleId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            // A soft-deleted row is not matched and stays in place.
            CollectionCattleResp temp = dbUtils.findFirst(Selector.from(CollectionCattleResp.class)
                    .where("COLLECTION_ID", "=", collectionId).and("CATTLE_ID", "=", cattleId).and("DEL_FLG", "=", "0"));
            if (temp != null) {
                dbUtils.delete(temp);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Finds a non-deleted cattle response of a collection, or null. */
    public static CollectionCattleResp findCollectionCattle(String collectionId, String cattleId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        CollectionCattleResp collectionCattle;
        try {
            collectionCattle = dbUtils.findFirst(Selector.from(CollectionCattleResp.class)
                    .where("COLLECTION_ID", "=", collectionId).and("CATTLE_ID", "=", cattleId).and("DEL_FLG", "=", "0"));
        } catch (DbException e) {
            e.printStackTrace();
            collectionCattle = null;
        }
        return collectionCattle;
    }

    // --- Transactions ---

    public static void beginTransaction10() {
        ensureDbOpen(DradeVoApplication.getAppContext());
        // This must be paired with endTransaction10 in a finally block, and
        // markTransactionSuccessful must be called only after the last write.
        dbUtils.getDatabase().beginTransaction();
    }

    public static void markTransactionSuccessful() {
        ensureDbOpen(DradeVoApplication.getAppContext());
        // Call this only after the last write. Without it, endTransaction10 rolls the whole
        // transaction back.
        dbUtils.getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction10() {
        ensureDbOpen(DradeVoApplication.getAppContext());
        // This commits if markTransactionSuccessful was called since begin and otherwise rolls
        // back. It belongs in a finally block so that a failed write never leaves the transaction
        // open.
        dbUtils.getDatabase().endTransaction();
    }

    /** Deletes all cattle responses of a work order for the given cattle. */
    public static void deleteWorkOrderCattles(String workOrderId, String cattleId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        try {
            // Every matching row is deleted whatever its DEL_FLG, while findWorkOrderCattle sees
            // only rows with DEL_FLG "0".
            List<WorkOrderCattleResp> temps = dbUtils.findAll(Selector.from(WorkOrderCattleResp.class).where("WORKORDER_ID", "=", workOrderId)
                    .and("CATTLE_ID", "=", cattleId));
            dbUtils.deleteAll(temps);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Finds a non-deleted cattle response of a work order, or null. */
    public static WorkOrderCattleResp findWorkOrderCattle(String workOrderId, String cattleId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        WorkOrderCattleResp workOrderCattle;
        try {
            workOrderCattle = dbUtils.findFirst(Selector.from(WorkOrderCattleResp.class)
                    .where("WORKORDER_ID", "=", workOrderId).and("CATTLE_ID", "=", cattleId).and("DEL_FLG", "=", "0"));
        } catch (DbException e) {
            e.printStackTrace();
            workOrderCattle = null;
        }
        return workOrderCattle;
    }

    /** Finds a cattle additional info record by cattle ID and info type, or null. */
    public static CattleAddInfoModel findCattleAddInfo(String cattleId, String infoType) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        CattleAddInfoModel cattleAddInfo;
        try {
            // There is no DEL_FLG filter here, unlike findCalveAddInfo.
            cattleAddInfo = dbUtils.findFirst(Selector.from(CattleAddInfoModel.class).where("CATTLE_ID", "=", cattleId)
                    .and("INFO_TYPE", "=", infoType));
        } catch (DbException e) {
            e.printStackTrace();
            cattleAddInfo = null;
        }
        return cattleAddInfo;
    }

    /** Lists all users whose USER_ST is "01". */
    public static List<UserInfoModel> listActiveUsers() {
        List<UserInfoModel> users;
        try {
            // getDbUtils opens the current farm's database first, and a DbException gives an empty
            // list.
            users = FarmDbManager.getDbUtils().findAll(Selector.from(UserInfoModel.class).where("USER_ST", "=", "01"));
        } catch (DbException e) {
            e.printStackTrace();
            users = new ArrayList<>();
        }
        return users;
    }

    /** Lists all users in the current farm. */
    public static List<UserInfoModel> listAllUsers() {
        ensureDbOpen(DradeVoApplication.getAppContext());
        List<UserInfoModel> userInfoModels;
        // The query takes no parameters.
        userInfoModels = new OrmDaoImpl(DradeVoApplication.getAppContext(), dbUtils).queryList(UserInfoModel.class, DradeVoApplication.getAppContext().getString(R.string.getAllUsers), new String[]{});
        return userInfoModels;
    }

    // --- Collection sync ---

    /**
     * Copies the current user's old collections and their cattle into the database with the
     * current time as timestamps, then reports each collection with its cattle as JSON.
     */
    public static void syncCollections() {
        ensureDbOpen(DradeVoApplication.getAppContext());
        List<CollectionInfoModel> list = PowerDao.getOldCollections(LoginSession.getUserId(DradeVoApplication.getAppContext()), LoginSession.getFarmId(DradeVoApplication.getAppContext()));
        List<CollectionCattleResp> respList = PowerDao.getCattleCollections(list);
        long createTime = 0;
        try {
            long serTime = System.currentTimeMillis();
            // Create and update times come from the same device time, so every copied row gets
            // equal values.
            createTime = serTime;
            for (int i = 0; i < list.size(); i++) {
                CollectionInfoModel temp = list.get(i);
                temp.setCreateTime(createTime);
                temp.setLastUpTime(serTime);
            }
            for (int i = 0; i < respList.size(); i++) {
                CollectionCattleResp temp = respList.get(i);
                temp.setCreateTime(createTime);
                temp.setLastUpTime(serTime);
            }
            // Both lists are saved before any upload, so a DbException here skips every upload.
            dbUtils.saveAll(list);
            dbUtils.saveAll(respList);
            //事件请求
            for (int i = 0; i < list.size(); i++) {
                CollectionInfoModel temp = list.get(i);
                List<CattleInfo> cattleInfos = new ArrayList<>();
                for (int j = 0; j < respList.size(); j++) {
                    // Only cattle of this collection with delFlg 0 are sent. The inner loop scans
                    // all responses, so the cost is the number of collections times the number of
                    // responses.
                    if (respList.get(j).collectionId.equals(temp.collectionId) && respList.get(j).delFlg == 0) {
                        cattleInfos.add(new CattleInfo(respList.get(j).cattleId, respList.get(j).cattleNo));
                    }
                }
                // Each collection is uploaded on its own with its cattle as a JSON array of
                // CattleInfo. A collection without cattle still sends "[]".
                CattleEventReporter.uploadCattleCollection(createTime, temp.getCollectionId(), temp.getCollectionName(), new Gson().toJson(cattleInfos));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // --- Barn / event summary mapping helpers ---

    /** Returns the codeId for a given barn type caption. */
    public static String getBarnTypeIdByCaption(String codeCaption) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        String codeId;
        try {
            NumMappingModel mapping = dbUtils.findFirst(Selector.from(NumMappingModel.class).where("CODE_TYPE", "=", "BARN_TYPE").and("CODE_CAPTION", "=", codeCaption));
            if (mapping != null) {
                codeId = mapping.getCodeId();
            } else {
                codeId = null;
            }
        } catch (DbException e) {
            e.printStackTrace();
            codeId = null;
        }
        return codeId;
    }

    /** Returns the codeCaption for a given barn type codeId. */
    public static String getBarnTypeCaptionById(String codeId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        String codeCaption;
        try {
            NumMappingModel mapping = dbUtils.findFirst(Selector.from(NumMappingModel.class).where("CODE_TYPE", "=", "BARN_TYPE").and("CODE_ID", "=", codeId));
            if (mapping != null) {
                codeCaption = mapping.getCodeCaption();
            } else {
                codeCaption = null;
            }
        } catch (DbException e) {
            e.printStackTrace();
            codeCaption = null;
        }
        return codeCaption;
    }

    /** Returns the codeId for a given event summary caption. */
    public static String getEventSummaryIdByCaption(String codeCaption) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        String codeId;
        try {
            NumMappingModel mapping = dbUtils.findFirst(Selector.from(NumMappingModel.class).where("CODE_TYPE", "=", "EVENT_SUMMARY_ID").and("CODE_CAPTION", "=", codeCaption));
            if (mapping != null) {
                codeId = mapping.getCodeId();
            } else {
                codeId = null;
            }
        } catch (DbException e) {
            e.printStackTrace();
            codeId = null;
        }
        return codeId;
    }

    /** Returns the codeCaption for a given event summary codeId. */
    public static String getEventSummaryCaptionById(String codeId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        String codeCaption;
        try {
            NumMappingModel mapping = dbUtils.findFirst(Selector.from(NumMappingModel.class).where("CODE_TYPE", "=", "EVENT_SUMMARY_ID").and("CODE_ID", "=", codeId));
            if (mapping != null) {
                codeCaption = mapping.getCodeCaption();
            } else {
                codeCaption = null;
            }
        } catch (DbException e) {
            e.printStackTrace();
            codeCaption = null;
        }
        return codeCaption;
    }

    // --- Barn lookups ---

    /** Returns the barnId for a given barn name, or empty string if not found. */
    public static String getBarnIdByName(String barName) {
        String barNo;
        try {
            BarnInfoModel barn = FarmDbManager.queryFirstEntityIfAny(BarnInfoModel.class, DradeVoApplication.getAppContext().getString(R.string.getBarnByBarnName), barName);
            // The method returns "" rather than null when no barn matches or on error.
            if (null == barn) {
                barNo = "";
            } else {
                barNo = barn.getBarnId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            barNo = "";
        }
        return barNo;
    }

    /** Returns the barnName for a given barn ID, or empty string if not found. */
    public static String getBarnNameById(String barnId) {
        String barnName;
        try {
            BarnInfoModel barn = FarmDbManager.queryFirstEntityIfAny(BarnInfoModel.class, DradeVoApplication.getAppContext().getString(R.string.getBarnByBarnId), barnId);
            // The method returns "" rather than null when no barn matches or on error.
            if (barn != null) {
                barnName = barn.getBarnName();
            } else {
                barnName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            barnName = "";
        }
        return barnName;
    }

    /** Returns the BarnInfoModel for the barn the active cattle is currently in. */
    public static BarnInfoModel findBarnByCattleId(String cattleId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        BarnInfoModel barnInfo;
        try {
            CattleModel tempCattle = findActiveCattleById(cattleId);
            // The result is null when the cattle is missing or not active.
            if (null != tempCattle) {
                barnInfo = dbUtils.findFirst(Selector.from(BarnInfoModel.class)
                        .where("BARN_ID", "=", tempCattle.getBarnId()));
            } else {
                barnInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            barnInfo = null;
        }
        return barnInfo;
    }

    // --- Calf / cattle lookups ---

    /** Finds a calf by its ID, or null. */
    public static CalveModel findCalveById(String calvesId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        CalveModel calveModel;
        try {
            calveModel = dbUtils.findFirst(Selector.from(CalveModel.class).where("CALVES_ID", "=", calvesId));
            if (null == calveModel) {
                calveModel = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            calveModel = null;
        }
        return calveModel;
    }

    /** Finds an active cattle by its ID, returning null if missing or not active. */
    public static CattleModel findActiveCattleById(String cattleId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        CattleModel cattle;
        try {
            cattle = findCattleByCattleIdNoSt(cattleId);
            // A cattle row whose cattleSt is null throws inside the try, so it yields null like an
            // inactive one.
            if (!(null == cattle) && cattle.cattleSt.equals("01")) {
                cattle = cattle;
            } else {
                cattle = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cattle = null;
        }
        return cattle;
    }

    /** Finds a cattle by ID regardless of its status, or null. */
    public static CattleModel findCattleByCattleIdNoSt(String cattleId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        CattleModel cattle;
        try {
            List<CattleModel> results = queryListWithDb(CattleModel.class, DradeVoApplication.getAppContext().getString(R.string.getCattleByCattleIdNoSt), new String[]{cattleId}, dbUtils);
            if (results.size() == 0) {
                cattle = null;
            } else {
                cattle = results.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cattle = null;

        }
        return cattle;
    }

    /**
     * Saves a FetchAllResult bundle — all contained lists, deletes the listed erroneous cattle
     * and stores the result's date for the current farm.
     */
    public static void saveFetchAllResult(FetchAllResult fetchAllResult) {
        // Each list is saved on its own and failures are only printed, so one bad list does not
        // stop the others.
        saveAllBatch(fetchAllResult.getBarnList());
        saveAllBatch(fetchAllResult.getCiList());
        saveAllBatch(fetchAllResult.getCiaList());
        saveAllBatch(fetchAllResult.getCirList());
        saveAllBatch(fetchAllResult.getCiraList());
        saveAllBatch(fetchAllResult.getLogList());
        saveAllBatch(fetchAllResult.getEdList());
        saveAllBatch(fetchAllResult.getCattleStList());
        saveAllBatch(fetchAllResult.getcList());
        saveAllBatch(fetchAllResult.getFuList());
        saveAllBatch(fetchAllResult.getParamList());
        saveAllBatch(fetchAllResult.getMsgList());
        saveAllBatch(fetchAllResult.getLabelList());
        saveAllBatch(fetchAllResult.getMilkList());
        saveAllBatch(fetchAllResult.getCattleDiseaseList());
        saveAllBatch(fetchAllResult.getDiseaseList());
        saveAllBatch(fetchAllResult.getBarnAddList());
        saveAllBatch(fetchAllResult.getCrList());
        saveAllBatch(fetchAllResult.getUserInfoList());
        saveAllBatch(fetchAllResult.getUserMessageList());
        saveAllBatch(fetchAllResult.getSyncInfoList());
        saveAllBatch(fetchAllResult.getSyncCRespList());
        saveAllBatch(fetchAllResult.getSyncConfigList());
        saveAllBatch(fetchAllResult.getFarmConstList());
        saveAllBatch(fetchAllResult.getCollectionInfoList());
        saveAllBatch(fetchAllResult.getCollectionCattleRespList());
        saveAllBatch(fetchAllResult.getWorkorderInfoList());
        saveAllBatch(fetchAllResult.getWorkorderCattleRespList());
        saveAllBatch(fetchAllResult.getWorkorderUserRespList());
        saveAllBatch(fetchAllResult.getFarmSemenInfoList());
        saveAllBatch(fetchAllResult.getEdrList());
        saveAllBatch(fetchAllResult.getAppCommandList());
        // The error cattle are deleted, and the date stored, even if some saves above failed.
        updateCattleList(fetchAllResult.getErrorCattleDelete());
        ParamDbHelper.saveParam(LoginSession.getFarmId(DradeVoApplication.getAppContext()), fetchAllResult.getDate());
    }

    // --- Code type lookup ---

    /** Returns the code type of the first mapping with the given caption, or null. */
    public static String getCodeTypeByCaption(String codeCaption) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        String codeType;
        try {
            // A caption shared by several code types returns whichever row is found first.
            NumMappingModel numMappingModel = dbUtils.findFirst(Selector.from(NumMappingModel.class).where("CODE_CAPTION", "=", codeCaption));
            if (numMappingModel == null) {
                codeType = null;
            } else {
                codeType = numMappingModel.getCodeType();
            }
        } catch (DbException e) {
            e.printStackTrace();
            codeType = null;
        }
        return codeType;
    }

    /** Saves all supplied entities through the ORM DAO. */
    public static <T> void updateAllBatch(List<T> list) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        if (list != null && list.size() != 0) {
            OrmDao ormDao = new OrmDaoImpl(DradeVoApplication.getInstance(), dbUtils);
            try {
                // This uses saveAll, unlike the mergeAll in saveAllBatch. Null or empty input does
                // nothing.
                ormDao.saveAll(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Returns true if fewer than 20 collections exist; otherwise shows a dialog and returns false. */
    public static boolean canAddCollection(Context context) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        boolean ok = true;
        OrmDao ormDao = new OrmDaoImpl(context, dbUtils);
        List<CollectionInfoModel> list = ormDao.queryList(CollectionInfoModel.class, context.getResources().getString(R.string.getCattleInfoList), new String[]{});
        if (list.size() == 20) {
            // The dialog shows message E0145 with no cancel button. Its confirm handler is empty,
            // so it only informs the user.
            new AlertDialogCommon.Builder(context).setContents(new String[]{FarmDbManager.getMsgContent("E0145")}).setIsShowCancelBtn(false)
                    .setSubmitClickListener(new DialogSubmitClickListener() {
                        @Override
                        public void submitButtonClickListener() {
                        }
                    }).build().createAlertDialog();
            ok = false;
        }
        return ok;
    }

    /** Returns the content string for a given param number from PARAM_LIST. */
    public static String getParamContent(String paramNo) {
        ParamListModel paramListModel = findParamList(paramNo);
        return paramListModel != null ? paramListModel.getParamContent() : null;
    }

    /** Returns a PARAM_LIST entry for a given param number, or null. */
    public static ParamListModel findParamList(String paramNo) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        ParamListModel paramListModel;
        try {
            // The lookup is scoped to the farm ID from LoginSession.getFarmId and to DEL_FLG "0",
            // and the first match wins.
            paramListModel = dbUtils.findFirst(Selector.from(ParamListModel.class).where("PARAM_NO", "=", paramNo).and("FARM_ID", "=", LoginSession.getFarmId(DradeVoApplication.getAppContext())).and("DEL_FLG", "=", "0"));
        } catch (DbException e) {
            e.printStackTrace();
            paramListModel = null;
        }
        return paramListModel;
    }

    /** Returns the parameter value as an integer, or 0 if not found/parseable. */
    public static int getIntParam(String paramNo) {
        int value = 0;
        String paramValue = getParamContent(paramNo);
        if (paramValue != null) {
            try {
                // Integer.parseInt neither trims nor accepts decimals, so "12" gives 12 while "
                // 12" or "12.5" leave 0. A missing parameter also gives 0.
                value = Integer.parseInt(paramValue);
            } catch (Exception e) {
                //nop
            }
        }

        return value;
    }

    // --- Code type inference ---

    /** Maps a code-type label to its CODE_TYPE value (e.g. "繁育状态" → BREEDING_STATUS_ID), or empty string. */
    public static String getCodeTypeColumn(String codeType) {
        String type = "";
        // A null codeType throws NullPointerException, because a switch on a String dereferences
        // it. Unknown labels return "".
        switch (codeType) {
            case "繁育状态":
                type = "BREEDING_STATUS_ID";
                break;
            case "泌乳状态":
                type = "MILK_STATUS_ID";
                break;
            case "干奶原因":
                type = "DRY_MILK_REASON_ID";
                break;
            case "流产现象":
                type = "ABORTION_CHARACTER_ID";
                break;
            case "流产原因":
                type = "ABORTION_REASON_ID";
                break;
            case "离场类别":
                type = "OUT_TYPE_ID";
                break;
            case "冻精牛只品种":
                type = "SEMEN_CATTLE_TYPE";
                break;
            case "生命特征":
                type = "CALVES_SIGNS_ID";
                break;
            case "弃养原因":
                type = "CALVES_SIGNS_ID";
                break;
            case "牛只品种":
                type = "CATTLE_VARIETIES";
                break;
            case "禁配原因":
                type = "REASON_PROHIBITBREED";
                break;
            case "离场原因":
                type = "OUT_REASON_ID";
                break;
            case "处理方式":
                type = "DEAL_TYPE_ID";
                break;
            case "检疫类型":
                type = "QUARANTINE_TYPE";
                break;
            case "免疫疾病":
                type = "DISEASE_CHECK_RESULT_ID";
                break;
            case "用药方式":
                type = "MEDICATION_METHOD_ID";
                break;
            case "保健内容":
                type = "HEALTH_CARE_OPT_ID";
                break;
            case "妊检方式":
                type = "PREGNANCY_CHECK_MODE_ID";
                break;
            case "冻精类型":
                type = "SEMEN_TYPE";
                break;
            case "去角方式":
                type = "CHAMFER_METHOD";
                break;
            default:
                type = "";
                break;
        }
        return type;
    }

    /** Returns the caption for a given MILK_STATUS_ID code. */
    public static String getMilkStatusCaption(String codeId) {
        return getCodeCaption("MILK_STATUS_ID", codeId);
    }

    /** Returns the caption for a given BREEDING_STATUS_ID code. */
    public static String getBreedingStatusCaption(String codeId) {
        return getCodeCaption("BREEDING_STATUS_ID", codeId);
    }

    /** Returns the codeId for a given MILK_STATUS caption. */
    public static String getMilkStatusId(String codeCaption) {
        return getCodeId("MILK_STATUS_ID", codeCaption);
    }

    /** Returns the codeId for a given BREEDING_STATUS caption. */
    public static String getBreedingStatusId(String codeCaption) {
        return getCodeId("BREEDING_STATUS_ID", codeCaption);
    }

    public static String getGrowthStatusCaption(String codeId) { return getCodeCaption("GROWTH_ST_ID", codeId); }

    public static String getGrowthStatusId(String codeCaption) { return getCodeId("GROWTH_ST_ID", codeCaption); }

    // --- Sync info counts ---

    /** Returns per-type counts of sync info records. */
    public static List<FiveParamModel> listSyncInfoCounts() {
        ensureDbOpen(DradeVoApplication.getAppContext());
        OrmDao ormDao = new OrmDaoImpl(DradeVoApplication.getAppContext(), dbUtils);
        return ormDao.queryList(FiveParamModel.class, DradeVoApplication.getAppContext().getString(R.string.getSyncInfoNum), new String[]{});
    }

    /** Lists all frozen semen records. */
    public static List<FrozenSemenModel> listFrozenSemens() {
        ensureDbOpen(DradeVoApplication.getAppContext());
        // This DAO is created without the shared dbUtils.
        return new OrmDaoImpl(DradeVoApplication.getAppContext()).queryList(FrozenSemenModel.class, DradeVoApplication.getAppContext().getString(R.string.getSemenList), new String[]{});
    }

    // --- Messages ---

    /** Queries the localized message text for a given message ID. */
    public static String getMsgContent(String msgId) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        String content;
        MsgInfo msgInfo = null;
        try {
            // The lookup runs only on an open database. If it finds nothing, the session's
            // messages are tried, and then the fixed fallback text.
            if(dbUtils!=null && dbUtils.getDatabase().isOpen()) {
                msgInfo = dbUtils.findFirst(Selector.from(MsgInfo.class).where("MSG_ID", "=", msgId));
            }
            if (msgInfo != null) {
                content = msgInfo.getMsgContent();
            } else {
                content = LoginSession.getMessage(msgId);
                if (content == null) {
                    content = "无法取得信息内容";
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            // A DbException skips the session fallback and returns the fixed text directly.
            content = "无法取得信息内容";
        }
        return content;
    }

    // --- Miscellaneous queries ---

    /** Returns the alert message rows for the current farm and user. */
    public static List<USER_MESSAGE> listAlertMessageUsers() {
        List<USER_MESSAGE> temp;
        try {
            // The query takes four parameters in this order: farm ID, user ID, farm ID, user ID.
            // It returns null, not an empty list, when the table is missing or anything fails.
            temp = queryEntities(USER_MESSAGE.class, DradeVoApplication.getAppContext().getString(R.string.getAlertMessageNum),
                    new String[]{LoginSession.getFarmId(DradeVoApplication.getAppContext()),
                            LoginSession.getUserId(DradeVoApplication.getAppContext()),
                            LoginSession.getFarmId(DradeVoApplication.getAppContext()),
                            LoginSession.getUserId(DradeVoApplication.getAppContext())});
            if (temp == null) {
                temp = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            temp = null;
        }
        return temp;
    }

    /** Returns the message rows for the current farm and user. */
    public static List<USER_MESSAGE> listMessageUsers() {
        List<USER_MESSAGE> temp;
        try {
            // The four parameters are farm ID, user ID, farm ID, user ID, in that order. The
            // method returns null, not an empty list, on a missing table or any failure.
            temp = queryEntities(USER_MESSAGE.class, DradeVoApplication.getAppContext().getString(R.string.getMessageNum),
                    new String[]{LoginSession.getFarmId(DradeVoApplication.getAppContext()),
                            LoginSession.getUserId(DradeVoApplication.getAppContext()),
                            LoginSession.getFarmId(DradeVoApplication.getAppContext()),
                            LoginSession.getUserId(DradeVoApplication.getAppContext())});
            if (temp == null) {
                temp = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            temp = null;
        }
        return temp;
    }

    /** Deletes the given cattle through the ORM DAO. */
    public static void updateCattleList(List<CattleModel> list) {
        ensureDbOpen(DradeVoApplication.getAppContext());
        OrmDaoImpl ormDao = new OrmDaoImpl(DradeVoApplication.getAppContext(), dbUtils);
        ormDao.deleteAll(list);
    }

    /** Returns all pending app command infos addressed to this device. */
    public static List<AppCommandInfo> listAppCommands() {
        OrmDao ormDao = new OrmDaoImpl(DradeVoApplication.getAppContext());
        // Commands are filtered by this device's IMEI. This DAO is created without the shared
        // dbUtils, and ensureDbOpen is not called here.
        String deviceCode = DeviceUtils.getDeviceId();
        List<AppCommandInfo> appCommands = ormDao.queryList(AppCommandInfo.class, DradeVoApplication.getAppContext().getString(R.string.getAppCommandInfos), new String[]{deviceCode});
        return appCommands;
    }

    /** Returns all available banner messages for the current user, filtered by the current time. */
    public static List<USER_MESSAGE> listBannerMessages() {
        ensureDbOpen(DradeVoApplication.getAppContext());
        List<USER_MESSAGE> msgs = new ArrayList<>();
        try {
            String content = FarmDbManager.getCodeCaption("BANNER_DEF", "01");
            // The parameters are, in order, the user ID, the current time twice, and the
            // BANNER_DEF caption for code "01". The two times are read separately and can differ
            // by a millisecond. The method never returns null.
            msgs = queryEntities(USER_MESSAGE.class, DradeVoApplication.getAppContext().getString(R.string.getBannerImages),
                    new String[]{LoginSession.getUserId(DradeVoApplication.getAppContext()),
                            System.currentTimeMillis() + "",
                            System.currentTimeMillis() + "",
                            content});

            if (msgs == null) {
                msgs = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            msgs = new ArrayList<>();
        }
        return msgs;
    }

    // --- Names the callers use for the helpers above ---

    /** Returns the PARAM_LIST content of a parameter number, or null. */
    public static String getParameterValue(String paramNo) {
        return getParamContent(paramNo);
    }

    /** Returns the text of a message ID (MSG_INFO). */
    public static String getMessageText(String msgId) {
        return getMsgContent(msgId);
    }

    /** Returns the text of a message ID (MSG_INFO). */
    public static String getMessage(String msgId) {
        return getMsgContent(msgId);
    }

    /** Returns the text of a message ID (MSG_INFO). */
    public static String getPromptText(String msgId) {
        return getMsgContent(msgId);
    }

    /** Returns the text of a message ID (MSG_INFO). */
    public static String getPromptMessage(String msgId) {
        return getMsgContent(msgId);
    }

    /** Same as updateCattleStDates. */
    public static void updateCattleDates(CattleSt cattleSt, @NonNull String cattleId, long time, boolean forceUpdate) throws DbException {
        updateCattleStDates(cattleSt, cattleId, time, forceUpdate);
    }

    /** Returns the caption of a code (codeType + codeId). */
    public static String getCodeValue(String codeType, String codeId) {
        return getCodeCaption(codeType, codeId);
    }

    /** Returns the caption of a code (codeType + codeId). */
    public static String getCodeName(String codeType, String codeId) {
        return getCodeCaption(codeType, codeId);
    }

    /** Returns the caption of a BREEDING_STATUS_ID code. */
    public static String getBreedStateName(String codeId) {
        return getBreedingStatusCaption(codeId);
    }

    /** Returns the caption of a BREEDING_STATUS_ID code. */
    public static String getBreedStName(String codeId) {
        return getBreedingStatusCaption(codeId);
    }

    /** Returns the caption of a BREEDING_STATUS_ID code. */
    public static String getBreedName(String codeId) {
        return getBreedingStatusCaption(codeId);
    }

    /** Returns the caption of a GROWTH_ST_ID code. */
    public static String getGrowthName(String codeId) {
        return getGrowthStatusCaption(codeId);
    }

    /** Returns the caption of an EVENT_SUMMARY_ID code (the operation name). */
    public static String getOperationName(String codeId) {
        return getEventSummaryCaptionById(codeId);
    }

    /** Deletes a personal collection. */
    public static void deleteCollection(String collectionId) {
        deleteCollectionInfo(collectionId);
    }

    /** Deletes a shared collection (work order). */
    public static void deleteSharedCollection(String workOrderId) {
        deleteWorkOrderInfo(workOrderId);
    }

    /** Removes one cattle from a personal collection. */
    public static void removeCollectionCattle(String collectionId, String cattleId) {
        deleteCollectionCattle(collectionId, cattleId);
    }

    /** Returns the cattle of a collection as JSON. */
    public static String queryCollectionCattle(String collectionId) {
        return getCollectionCattlesJson(collectionId);
    }

    /** Sets the tag of a cattle in a shared collection (work order). */
    public static void updateSharedCattleTag(String workOrderId, String cattleId, long time, int tag) {
        updateWorkOrderCattleTag(workOrderId, cattleId, time, tag);
    }

    /** Saves the shared collections (work orders) with their cattle and users. */
    public static void saveShareInfo(List<WorkOrderInfo> workOrderInfos, List<WorkOrderCattleResp> workOrderCattleResps, List<WorkOrderUserResp> workOrderUserResps) {
        saveWorkOrderBundle(workOrderInfos, workOrderCattleResps, workOrderUserResps);
    }

    /** Renames a personal collection. */
    public static void updateCollectionName(long time, String collectionId, String collectionName, Refreshable refreshable) {
        updateCollectionInfo(time, collectionId, collectionName, refreshable);
    }

    /** Saves collections with their cattle. */
    public static boolean saveCollectionLists(List<CollectionInfoModel> collectionInfos, List<CollectionCattleResp> collectionCattles) {
        return saveCollectionBundle(collectionInfos, collectionCattles);
    }

    /** Deletes a personal collection with its cattle, reporting through the callback. */
    public static void queueCollectionDeletion(String collectionId, MessageCallback msgCallback, String successMsg) {
        deleteCollectionWithCallback(collectionId, msgCallback, successMsg);
    }

    /** Deletes a sent shared collection (work order), reporting through the callback. */
    public static void deleteSentCollection(String workOrderId, MessageCallback msgCallback, String successMsg) {
        deleteWorkOrderWithCallback(workOrderId, msgCallback, successMsg);
    }

    /** Deletes a collection with its cattle. */
    public static void clearCollection(String collectionId, Refreshable refreshable) {
        deleteCollectionWithCattles(collectionId, refreshable);
    }

    /** Checks whether the cattle number is already in the collection. */
    public static void replaceCollection(String cattleNo, String collectionId, Refreshable refreshable) {
        checkCattleInCollection(cattleNo, collectionId, refreshable);
    }

    /** Removes the given cattle from the collection. */
    public static void updateCollectionCattles(String collectionId, List<CattleQueryModel> currentList, Refreshable refreshable) {
        removeCollectionCattles(collectionId, currentList, refreshable);
    }

    /** Returns an extra info item of a calf (CALVE_ADD_INFO). */
    public static String getCalveItem(String calvesId, String infoType) {
        return getCalveAddInfoContent(calvesId, infoType);
    }

    /** Active code mappings of a code type, in SEQ order. */
    public static List<NumMappingModel> getNumMappings(String codeType) {
        return listNumMappings(codeType);
    }

    /** Active code mappings of a code type, in SEQ order. */
    public static List<NumMappingModel> getFilteredNumMappings(String codeType) {
        return listNumMappingsByCodeType(codeType);
    }

    /** Returns the first object matching the given selector, or null. */
    public static <T> T findFirst(Selector selector) {
        return findFirstBySelector(selector);
    }

    /** Finds the first cattle whose cattleNo matches, or null. */
    public static CattleModel findCattleByNo(String cattleNo) {
        return findCattleByCattleNo(cattleNo);
    }

    /** Returns the source code (CATTLE_SOR) of a cattle, or null. */
    public static String getCodeSource(String cattleId) {
        CattleModel cattle = findCattleByCattleIdNoSt(cattleId);
        return cattle == null ? null : cattle.cattleSor;
    }

    /** Converts a number to the code ID it has in the given code type; unmapped numbers stay as they are. */
    public static String convertNo(String codeType, String no) {
        String codeId = getCodeId(codeType, no);
        return codeId == null ? no : codeId;
    }
}
