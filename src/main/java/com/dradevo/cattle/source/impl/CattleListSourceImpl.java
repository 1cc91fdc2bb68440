/*
 * Reads cattle rows through an OrmDao, using SQL held as Android string resources. Each row is
 * rebuilt into a new TenParamModel whose fields hold display text, such as age, breeding status,
 * barn and days since calving, and whose tenth field is always "0". Age, parity and open-day
 * thresholds come from FarmDbManager.getParamContent, with hard-coded defaults. The age and
 * open-day filters stop at the first row below the threshold and drop every row after it, so their
 * results are complete only when the query sorts rows by that value, largest first.
 */
package com.dradevo.cattle.source.impl;

import android.content.Context;
import android.text.TextUtils;

import com.privizo.utils.base.DateUtils;
import com.dradevo.R;
import com.dradevo.cattle.source.CattleListSource;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.TenParamModel;
import com.privizo.utils.business.CattleStringUtils;
import com.privizo.utils.business.FarmsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询牛只数据
 */
public class CattleListSourceImpl implements CattleListSource {
    /**
     * Used both to build the DAO and to resolve the SQL and format string resources.
     */
    private Context context;
    /**
     * Created once in the constructor and shared by every query method.
     */
    private OrmDao dataReader;
    public CattleListSourceImpl(Context context){
        this.context = context;
        dataReader = new OrmDaoImpl(context);
    }

    /**
     * Builds a comma-separated bind list with one "?" per value, for example "?,?,?" for 3. The
     * builder capacity len*2-1 matches that length exactly. A len below 1 throws RuntimeException.
     */
    String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    @Override
    public List<TenParamModel> getCattleOverAge(int page, int pageSize) {
        // The query takes no bind arguments. The row's third field holds a numeric value that
        // FarmsUtils.getIntMonthAge turns into whole months.
        List<TenParamModel> list = dataReader.queryList(TenParamModel.class, context.getString(R.string.getershisiweiren),  new String[]{});
        List<TenParamModel> data = new ArrayList<>();
        String age = "24";
        // Farm parameter "0032" overrides the default of 24 months. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        if (FarmDbManager.getParamContent("0032")!=null){
            age =  FarmDbManager.getParamContent("0032");
        }
        int targetDay = Integer.parseInt(age);
        for (int i = 0; i<list.size();i++){
            // Rows whose third field is "0" are skipped without ending the loop. A null third
            // field throws NullPointerException.
            if (!list.get(i).getThirdPara().equals("0")){
                long ageOfCattle = FarmsUtils.getIntMonthAge(Long.valueOf(list.get(i).getThirdPara()));
                if (ageOfCattle>=targetDay){
                    // A fresh model is filled rather than the query row being reused. Third
                    // becomes the age text, fourth the breeding-status caption, fifth the breeding
                    // number and sixth the barn.
                    TenParamModel model = new TenParamModel();
                    model.setFirstPara(list.get(i).getFirstPara());
                    model.setSecondPara(list.get(i).getSecondPara());
                    model.setThirdPara(CattleStringUtils.getAgeString(Long.valueOf(list.get(i).getThirdPara())));
                    model.setFourthPara(CattleStringUtils.getBreedStr(FarmDbManager.getBreedingStatusCaption(list.get(i).getFourthPara())));
                    model.setFifthPara(CattleStringUtils.getBreedNoStr(list.get(i).getFifthPara()));
                    model.setSixthPara(CattleStringUtils.getBarnStr(list.get(i).getSixthPara()));
                    model.setTenthPara("0");
                    data.add(model);
                }
                else {
                    // The first row younger than the threshold ends the scan.
                    break;
                }
            }
        }
        return data;
    }

    /**
     * 根据牛只id获取牛只列表
     * @param cattleIds
     */
    @Override
    public List<TenParamModel> getCattleByIds(int page, String[] cattleIds){
        List<TenParamModel> data = new ArrayList<>();
        // A null or empty id array returns an empty list. This check also keeps makePlaceholders
        // from throwing.
        if(cattleIds != null && cattleIds.length > 0) {
            String placeholders = makePlaceholders(cattleIds.length);
            String res = context.getResources().getString(R.string.getSyncCattleListFromCollection);
            // Every "?" in the resource SQL is expanded, so the resource must hold exactly one.
            // For two ids, "?" becomes "?,?", which matches the two bind values.
            String querySql = res.replace("?", placeholders);
            List<TenParamModel> list = dataReader.queryList(TenParamModel.class, querySql,  cattleIds);
            int length = list.size();
            for (int i = 0; i<length;i++){
                TenParamModel model = new TenParamModel();
                model.setFirstPara(list.get(i).getFirstPara());
                model.setSecondPara(list.get(i).getSecondPara());
                model.setExtraItem1(list.get(i).getExtraItem1());
                // The growth-stage and breeding-status captions are looked up in their code
                // tables, and an empty caption is shown as "无". Each lookup runs twice: once to
                // test and once to use.
                String tmp1 = String.format(context.getResources().getString(R.string.cattle_st) ,
                        TextUtils.isEmpty(FarmDbManager.getCodeCaption("GROWTH_ST_ID", list.get(i).getThirdPara()) )? "无" : FarmDbManager.getCodeCaption("GROWTH_ST_ID", list.get(i).getThirdPara()),
                        TextUtils.isEmpty(FarmDbManager.getCodeCaption("BREEDING_STATUS_ID", list.get(i).getFourthPara()))? "无" :  FarmDbManager.getCodeCaption("BREEDING_STATUS_ID", list.get(i).getFourthPara()));
                model.setThirdPara(tmp1);
                // Postpartum days come from the fifth column. Empty shows "-", a value above 999
                // shows "999+", and otherwise the raw text is used. Non-numeric text throws
                // NumberFormatException.
                String tmp = String.format(context.getResources().getString(R.string.postpartum_days), TextUtils.isEmpty(list.get(i).getFifthPara())? "-":(Integer.parseInt(list.get(i).getFifthPara()) > 999) ? "999+": list.get(i).getFifthPara() );
                model.setFourthPara(tmp);
                model.setFifthPara(String.format(context.getResources().getString(R.string.cattle_barn), TextUtils.isEmpty(list.get(i).getSixthPara()) ? "-":list.get(i).getSixthPara()));
                // Days since breeding come from the seventh column, with the same "-" and "999+"
                // rules.
                model.setSixthPara(String.format(context.getResources().getString(R.string.breeded_days), TextUtils.isEmpty(list.get(i).getSeventhPara())? "-" : (Integer.parseInt(list.get(i).getSeventhPara()) > 999)? "999+": list.get(i).getSeventhPara()));
                // When postpartum days are fewer than days since breeding, the breeding value is
                // replaced by "-". For example, 30 postpartum days and 200 bred days shows "-".
                if(!TextUtils.isEmpty(list.get(i).getFifthPara())&&!TextUtils.isEmpty(list.get(i).getSeventhPara())&&(Integer.parseInt(list.get(i).getFifthPara()) < Integer.parseInt(list.get(i).getSeventhPara()))) {
                    model.setSixthPara(String.format(context.getResources().getString(R.string.breeded_days),"-"));
                }
                // The eighth to tenth columns shift down one slot. The tenth slot is then forced
                // to "0".
                model.setSeventhPara(list.get(i).getEighthPara());
                model.setEighthPara(list.get(i).getNinthPara());
                model.setNinthPara(list.get(i).getTenthPara());
                model.setTenthPara("0");
                data.add(model);
            }
        }

        return data;
    }

    @Override
    public List<TenParamModel> getThirdParityCattle(int page, int pageSize) {
        // Farm parameter "0033" sets the parity, with a default of "3". Parsing it and turning it
        // back into a string rejects non-numeric values before the query runs.
        String times = FarmDbManager.getParamContent("0033") == null ? "3" : FarmDbManager.getParamContent("0033");
        List<TenParamModel> list = dataReader.queryList(TenParamModel.class, context.getString(R.string.getsanciweiyun), new String[]{Integer.parseInt(times)+""});
        List<TenParamModel> data = new ArrayList<>();
        for (int i = 0;i<list.size();i++){
            TenParamModel model = new TenParamModel();
            model.setFirstPara(list.get(i).getFirstPara());
            model.setSecondPara(list.get(i).getSecondPara());
            model.setThirdPara(CattleStringUtils.getBreedNoStr(list.get(i).getThirdPara()));
            // An empty fourth column shows "无". Otherwise the days from that stored millisecond
            // value to now are shown. A null value throws on equals.
            model.setFourthPara(list.get(i).getFourthPara().equals("")?CattleStringUtils.groupString("产后天数", "无")
                    : CattleStringUtils.groupString("产后天数", DateUtils.daysBetween(Long.valueOf(list.get(i).getFourthPara()),System.currentTimeMillis())));
            model.setFifthPara(CattleStringUtils.getBreedStr(FarmDbManager.getBreedingStatusCaption(list.get(i).getFifthPara())));
            model.setSixthPara(CattleStringUtils.getBarnStr(list.get(i).getSixthPara()));
            model.setTenthPara("0");
            data.add(model);
        }
        return data;
    }

    @Override
    public List<TenParamModel> getOpenCattle(int page, int pageSize) {
        List<TenParamModel> list = dataReader.queryList(TenParamModel.class, context.getString(R.string.getjiushiweipei), new String[]{});
        List<TenParamModel> data = new ArrayList<>();
        // Farm parameter "0034" overrides the default of 90 days.
        String age = "90";
        if (FarmDbManager.getParamContent("0034")!=null){
            age =  FarmDbManager.getParamContent("0034");
        }
        int targetDay = Integer.parseInt(age);

        for (int i = 0;i<list.size();i++){
            // The end point is moved one day (86,400,000 ms) past now. The same shifted count is
            // computed again below for the displayed text.
            long day = DateUtils.daysBetween(Long.valueOf(list.get(i).getThirdPara()),System.currentTimeMillis()+ (1000*60*60*24));
            if (day>=targetDay){
                TenParamModel model = new TenParamModel();
                model.setFirstPara(list.get(i).getFirstPara());
                model.setSecondPara(list.get(i).getSecondPara());
                model.setThirdPara(CattleStringUtils.groupString("产后天数",DateUtils.daysBetween(Long.valueOf(list.get(i).getThirdPara()),System.currentTimeMillis()+ (1000*60*60*24))));
                model.setFourthPara(CattleStringUtils.getBreedStr(FarmDbManager.getBreedingStatusCaption(list.get(i).getFourthPara())));
                model.setFifthPara(CattleStringUtils.getCalvingNoStr(list.get(i).getFifthPara()));
                model.setSixthPara(CattleStringUtils.getBarnStr(list.get(i).getSixthPara()));
                model.setTenthPara("0");
                data.add(model);
            }
            else {
                // Stops at the first row under the threshold, as in getCattleOverAge.
                break;
            }
        }
        return data;
    }

    @Override
    public List<TenParamModel> getLongOpenCattle(int page, int pageSize) {
        List<TenParamModel> list = dataReader.queryList(TenParamModel.class, context.getString(R.string.getyibaibaweijian), new String[]{});
        List<TenParamModel> data = new ArrayList<>();
        // Uses the same logic as getOpenCattle, with its own SQL and farm parameter "0035"
        // (default 180 days).
        String age = "180";
        if (FarmDbManager.getParamContent("0035")!=null){
            age =  FarmDbManager.getParamContent("0035");
        }
        int targetDay = Integer.parseInt(age);

        for (int i = 0;i<list.size();i++){
            // Uses the same one-day-ahead end point as getOpenCattle.
            long day = DateUtils.daysBetween(Long.valueOf(list.get(i).getThirdPara()),System.currentTimeMillis()+ (1000*60*60*24));
            if (day>=targetDay){
                TenParamModel model = new TenParamModel();
                model.setFirstPara(list.get(i).getFirstPara());
                model.setSecondPara(list.get(i).getSecondPara());
                model.setThirdPara(CattleStringUtils.groupString("产后天数",DateUtils.daysBetween(Long.valueOf(list.get(i).getThirdPara()),System.currentTimeMillis()+ (1000*60*60*24))));
                model.setFourthPara(CattleStringUtils.getBreedStr(FarmDbManager.getBreedingStatusCaption(list.get(i).getFourthPara())));
                model.setFifthPara(CattleStringUtils.getCalvingNoStr(list.get(i).getFifthPara()));
                model.setSixthPara(CattleStringUtils.getBarnStr(list.get(i).getSixthPara()));
                model.setTenthPara("0");
                data.add(model);
            }
            else {
                // Rows after the first one under the threshold are dropped.
                break;
            }
        }
        return data;
    }

    @Override
    public List<TenParamModel> getDueCattle(int page, int pageSize) {
        List<TenParamModel> list = dataReader.queryList(TenParamModel.class, context.getString(R.string.getduedateare), new String[]{});
        List<TenParamModel> data = new ArrayList<>();
        for (int i = 0;i<list.size();i++){
            TenParamModel model = new TenParamModel();
            model.setFirstPara(list.get(i).getFirstPara());
            model.setSecondPara(list.get(i).getSecondPara());
            // The fourth column is parsed as a long for the pre-birth text, and a non-numeric
            // value throws NumberFormatException. The third column (calving number) moves to the
            // fourth slot, and the fifth column (barn) stays in the fifth slot.
            model.setThirdPara(CattleStringUtils.getPrebirthStr(
                    Long.valueOf(list.get(i).getFourthPara())));
            model.setFourthPara(CattleStringUtils.getCalvingNoStr(list.get(i).getThirdPara()));
            model.setFifthPara(CattleStringUtils.getBarnStr(list.get(i).getFifthPara()));
            model.setTenthPara("0");
            data.add(model);
        }
        return data;
    }
}
