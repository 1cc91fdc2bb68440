/*
 * Reads disease definitions from the local database through OrmDao: one disease by code, all of
 * them, or those of one type, each using SQL from a string resource.
 */
package com.dradevo.barn.data;

import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.privizo.innobase.model.DiseaseInfo;
import com.privizo.innobase.service.DiseaseService;

import java.util.List;

public class DiseaseServiceImpl implements DiseaseService {
    private OrmDao dao=new OrmDaoImpl(DradeVoApplication.getAppContext());

    @Override
    public DiseaseInfo findDiseaseInfoByCode(String code) {
        // queryFirst keeps only the first row matching the code.
        return dao.queryFirst(DiseaseInfo.class, DradeVoApplication.getAppContext().getString(R.string.DISEASE_COMMON_INFO_find_byid),new String[]{code});

    }

    @Override
    public List<DiseaseInfo> findList() {
        // An empty argument array is passed because this query binds no values.
        return dao.queryList(DiseaseInfo.class,DradeVoApplication.getAppContext().getString(R.string.DISEASE_COMMON_INFO_find_all),new String[]{});
    }

    @Override
    public List<DiseaseInfo> findListByType(String type) {
        return dao.queryList(DiseaseInfo.class,DradeVoApplication.getAppContext().getString(R.string.DISEASE_COMMON_INFO_find_bytype),new String[]{type});
    }
}
