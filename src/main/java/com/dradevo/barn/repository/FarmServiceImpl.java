/*
 * Implements the farm service over a local ORM database; barn lists and barn type constants come
 * from SQL kept in string resources and run without bind arguments.
 */
package com.dradevo.barn.repository;

import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.innobase.model.CattleInfo;
import com.privizo.innobase.model.Const;
import com.privizo.innobase.model.EventInfo;
import com.privizo.innobase.model.UserInfo;
import com.privizo.innobase.service.FarmService;
import com.privizo.utils.business.FarmCommonInfo;

import java.util.List;
import java.util.Map;

public class FarmServiceImpl implements FarmService {

    /**
     * Created once per instance in the constructor and shared by the query methods.
     */
    private OrmDao database = null;

    public FarmServiceImpl() {
        // Built on the application context rather than an activity, so the DAO does not depend on
        // any one screen.
        this.database = new OrmDaoImpl(DradeVoApplication.getAppContext());
    }
    @Override
    public FarmCommonInfo findFarmInfoByFarmId(String farmid) {
        return null;
    }

    @Override
    public List<BarnInfo> findBarnListByfarmId(String farmid) {
        // The SQL text lives in a string resource, so changing this query means editing that
        // resource rather than this class.
        String sql = DradeVoApplication.getAppContext().getString(R.string.findBarnListByfarmId);
        // No arguments are bound, so any filtering has to be written into the resource SQL itself.
        return database.queryList(BarnInfo.class, sql, new String[0]);
    }

    @Override
    public List<Const> findBarnTypesListByFarmId(String farmid) {
        // Barn types follow the same resource-SQL pattern, mapped into Const rows.
        String sql = DradeVoApplication.getAppContext().getString(R.string.getCattleTurnUpTypeByFarmNo);
        return database.queryList(Const.class, sql, new String[0]);
    }

    @Override
    public List<UserInfo> findUserListByfarmId(String farmid) {
        return null;
    }

    @Override
    public List<CattleInfo> findCattleListByfarmId(String farmid) {
        return null;
    }

    @Override
    public List<EventInfo> findEventListByfarmId(String farmid) {
        return null;
    }

    @Override
    public Map<String, Integer> findParamListByFarmId(String farmid) {
        return null;
    }

    @Override
    public FarmCommonInfo findFarmInfoByFarmNo(String farmno) {
        return null;
    }

}
