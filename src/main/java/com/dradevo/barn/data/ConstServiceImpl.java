/*
 * Looks up dictionary constants in the local database by type, code or caption, and assembles a
 * two-level view that pairs each main constant with its sub-constants. Single lookups use
 * queryFirst and list lookups use queryList, each with SQL text taken from a string resource.
 * findConstListByMainType chains findConstListByType and findSubConstListByMain, which in turn
 * hands off to findSubConstListByMainTypeNId.
 */
package com.dradevo.barn.data;

import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.privizo.innobase.model.Const;
import com.privizo.innobase.service.ConstService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConstServiceImpl implements ConstService{
    private OrmDao dao=new OrmDaoImpl(DradeVoApplication.getAppContext());
    @Override
    public Const findConstByTypeNCaption(String codeType, String caption) {
        // Arguments are bound in the order type, then caption; only the first matching row comes
        // back.
        return dao.queryFirst(Const.class,
                DradeVoApplication.getAppContext().getString(R.string.CONST_COMMON_INFO_findConst_codecaption),
                new String[]{codeType,caption});
    }

    @Override
    public Const findConstByTypeNCode(String codeType, String code) {
        // Same lookup keyed by type and code instead of caption.
        return dao.queryFirst(Const.class,
                DradeVoApplication.getAppContext().getString(R.string.CONST_COMMON_INFO_findConst_code),
                new String[]{codeType,code});
    }

    @Override
    public List<Map<String, Object>> findConstListByMainType(String mainType) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        List<Const> mainList = findConstListByType(mainType);
        List<Const> subConst;//子字典
        Map<String, Object> resultMap;
        // Runs one sub-constant query per main entry. Each result map holds the main constant
        // under "MAIN_CONST" and its sub list under "CONST_LIST", in the main list's order.
        for (Const mainConst : mainList) {//遍历主字典
            resultMap = new HashMap<>();
            subConst = findSubConstListByMain(mainConst);
            resultMap.put("MAIN_CONST", mainConst);
            resultMap.put("CONST_LIST", subConst);

            resultList.add(resultMap);
        }

        return resultList;
    }

    @Override
    public List<Const> findConstListByType(String codeType) {

        return dao.queryList(Const.class,DradeVoApplication.getAppContext().getString(R.string.CONST_COMMON_INFO_findConst_list),new String[]{codeType});
    }

    @Override
    public Const findMainConstListBySub(Const subConst, String mainType) {
        return null;
    }

    @Override
    public Const findMainConstListBySub(String type, String constCode, String mainType) {
        return null;
    }

    @Override
    public List<Const> findSubConstListByMain(Const mainConst) {
        // mainConst must not be null; its type and id together select the children.
        return findSubConstListByMainTypeNId(mainConst.getCodeType(),mainConst.getCodeId());
    }

    @Override
    public List<Const> findSubConstListByMainTypeNId(String codeType, String codeId) {
        return dao.queryList(Const.class,DradeVoApplication.getAppContext().getString(R.string.findSubConstListByMainTypeNId),new String[]{codeType,codeId});
    }
}
