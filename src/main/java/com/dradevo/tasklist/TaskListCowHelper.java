/*
 * Drives a cattle task-list screen from a task flag that is read once from the launching intent.
 * Flag "1037" queries SQL resources through the ORM DAO and gets a barn filter popup, a calving
 * action and a two-button bottom bar. Other flags load from CattleSurveyImpl. In the fallback
 * branch, the "comfrom" extra and further extras (breedStCode, ifHuaiYun, monthAgeDistribute,
 * parity) choose the query. Every list goes through CattleItemMapper with a layout key. Saved
 * popup selections live in the "login" SharedPreferences.
 */
package com.dradevo.tasklist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.activity.EventCalvingActivity;
import com.dradevo.activity.TaskListCommonActivity;
import com.dradevo.adapter.cattle.CattleItemMapper;
import com.dradevo.callback.SimpleActionCallback;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.survey.impl.CattleSurveyImpl;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.widget.TitleLayout;
import com.dradevo.widget.popup.ContentPopup;
import com.dradevo.widget.popup.HouseSelectPopup;
import com.dradevo.widget.bottom.XListViewWithBottomContainer;

import java.util.ArrayList;
import java.util.List;

public class TaskListCowHelper {
    private TaskListCommonActivity activity;
    private OrmDao dbHelper;
    /**
     * Passed as the row limit to each CattleSurveyImpl call here, so those lists hold at most
     * 10000 rows.
     */
    private final int pageSize = 10000;
    /**
     * Set once in the constructor and never null afterwards, because resolveTaskFlag turns a
     * missing value into "". Every switch below keys on it.
     */
    private String taskFlag; //1037林产

    public TaskListCowHelper(TaskListCommonActivity activity) {
        this.activity = activity;
        // The flag must be resolved before the next line tests it. This also needs the activity's
        // intent and titleLayout to be set up before this helper is built.
        taskFlag = resolveTaskFlag();
        // This is only the starting visibility. setLayoutVisibility later hides the title again
        // for "1037" when the list is empty.
        activity.titleLayout.setVisibility(taskFlag.equals("1037") ? View.VISIBLE : View.GONE);
        dbHelper = new OrmDaoImpl(DradeVoApplication.getAppContext());
    }

    @NonNull
    private List<ContentPopup> buildActionItems(final XListViewWithBottomContainer container) {
        List<ContentPopup> popups = new ArrayList<>();
        switch (taskFlag) {
            case "1037":
                popups.add(activity.createDialog(null));
                popups.add(activity.createDialog(new SimpleActionCallback() {
                    @Override
                    public void onAction() {
                        List<TenParamModel> items = container.getSelectedItem();
                        if (items.size() > 1) {
                            activity.showToastDialog(FarmDbManager.getMsgContent("I0121"));
                        } else if (items.size() == 1) {
                            Intent intent = new Intent(activity, EventCalvingActivity.class);
                            intent.putExtra("fromActivity", "CattleFileActivity");
                            intent.putExtra("comefrom", "006");
                            // The cow's first field goes out as the cattle number and its tenth
                            // field as the cattle id. The request code is 0.
                            intent.putExtra("cattleNo", items.get(0).getFirstPara());
                            intent.putExtra("cattleId", items.get(0).getTenthPara());
                            activity.startActivityForResult(intent, 0);
                        }
                    }
                }));
                break;
            default:
                popups.add(activity.createDialog(null));
                popups.add(activity.createDialog(null));
                break;
        }

        return popups;
    }

    /**
     * The "taskFlg" extra wins when present. Otherwise "content" is used, replaced by "switchflg"
     * when that is present, and "" when both are null. For example, with no taskFlg, content "A"
     * and switchflg "B", the flag is "B". The method also assigns the field itself.
     */
    private String resolveTaskFlag() {
        taskFlag = activity.getIntent().getStringExtra("taskFlg");
        if (taskFlag != null) return taskFlag;
        taskFlag = activity.getIntent().getStringExtra("content");
        if (activity.getIntent().getStringExtra("switchflg") != null) {
            taskFlag = activity.getIntent().getStringExtra("switchflg");
        }
        if (taskFlag == null) taskFlag = "";
        return taskFlag;
    }

    /**
     * Reloads one cow by id, following the same flag branches and layout keys as loadCattleList so
     * the reloaded row matches the list. There is no "公牛" case here, so that flag goes to the
     * default branch. If "comfrom" matches none of its values, an empty list is returned.
     */
    private List<TenParamModel> loadCows(String singleCattleId) {
        List<TenParamModel> itemList = new ArrayList<>();
        switch (taskFlag) {
            case "1037":
                // quotes are doubled so the id stays inside the SQL string literal
                List<TenParamModel> cowList = dbHelper.queryList(TenParamModel.class, activity.getString(R.string.getDaiChanList) + " and ci.CATTLE_ID = '" + String.valueOf(singleCattleId).replace("'", "''") + "'", new String[]{System.currentTimeMillis() + ""});
                itemList = new CattleItemMapper().buildListItems(cowList, "TaskListCommonActivitylinChanCowList");
                break;
            case "断奶犊牛":
                List<TenParamModel> modelListOfWean = new CattleSurveyImpl(activity).listGrowthStage06ByCattleId(pageSize, singleCattleId);
                itemList = new CattleItemMapper().buildListItems(modelListOfWean, "CattleSurvey");
                break;
            case "哺乳犊牛":
                List<TenParamModel> modelListOfNursing = new CattleSurveyImpl(activity).listCalvesByCattleId(pageSize, singleCattleId);
                itemList = new CattleItemMapper().buildListItems(modelListOfNursing, "CattleSurvey");
                break;
            case "小育成牛":
                List<TenParamModel> modelListOfSmall = new CattleSurveyImpl(activity).listStage02ByCattleId(pageSize, singleCattleId);
                itemList = new CattleItemMapper().buildListItems(modelListOfSmall, "CattleSurvey");
                break;
            case "大育成牛":
                List<TenParamModel> modelListOfLarge = new CattleSurveyImpl(activity).listStage03ByCattleId(pageSize, singleCattleId);
                itemList = new CattleItemMapper().buildListItems(modelListOfLarge, "CattleSurvey");
                break;
            default:
                String content = activity.getIntent().getStringExtra("comfrom");
                CattleSurveyImpl cattleSurvey = new CattleSurveyImpl(activity);
                if (content.equals("青年牛")) {
                    if (taskFlag.equals("繁育状态不详")) {
                        List<TenParamModel> modelList = cattleSurvey.listStage04NotBredByCattleId(pageSize, singleCattleId);//繁育状态不详的
                        itemList = new CattleItemMapper().buildListItems(modelList, "CattleSurvey");
                    } else {
                        String breedStCode = activity.getIntent().getStringExtra("breedStCode");
                        List<TenParamModel> modelList = cattleSurvey.listStage04ByBreedAndCattleId(breedStCode, pageSize, singleCattleId);//繁育状态其他的
                        itemList = new CattleItemMapper().buildListItems(modelList, "CattleSurvey");
                    }
                } else if (content.equals("泌乳牛")) {
                    if (taskFlag.equals("繁育状态不详")) {
                        List<TenParamModel> modelList = cattleSurvey.listMilkingNotBredByCattleId(pageSize, singleCattleId);//繁育状态不详的
                        itemList = new CattleItemMapper().buildListItems(modelList, "newListStyle1");
                    } else {
                        String breedStCode = activity.getIntent().getStringExtra("breedStCode");
                        List<TenParamModel> modelList = new CattleSurveyImpl(activity).listBreedCowsByCattleId(breedStCode, pageSize, singleCattleId);//繁育状态其他的
                        itemList = new CattleItemMapper().buildListItems(modelList, "newListStyle1");
                    }
                } else if (content.equals("干奶牛")) {
                    String ifHuaiYun = activity.getIntent().getStringExtra("ifHuaiYun");
                    if (ifHuaiYun == null) {
                        // The milk status id is looked up by the flag text itself under code type
                        // "MILK_STATUS_ID".
                        List<TenParamModel> modelList = new CattleSurveyImpl(activity).listMilkStatusCowsByCattleId(FarmDbManager.getCodeId("MILK_STATUS_ID", taskFlag), pageSize, singleCattleId);
                        itemList = new CattleItemMapper().buildListItems(modelList, "newListStyle1");
                    } else {
                        // An ifHuaiYun of "0" passes true. Any other non-null value passes false.
                        List<TenParamModel> modelList = new CattleSurveyImpl(activity).listBredCowsByCattleId(ifHuaiYun.equals("0"), pageSize, singleCattleId);
                        itemList = new CattleItemMapper().buildListItems(modelList, "newListStyle1");
                    }

                } else if (content.equals("后备牛")) {
                    String monthAgeDistribute = activity.getIntent().getStringExtra("monthAgeDistribute");
                    List<TenParamModel> modelList = new CattleSurveyImpl(activity).listByBirthGroupAndCattleId(monthAgeDistribute, pageSize, singleCattleId);
                    itemList = new CattleItemMapper().buildListItems(modelList, "CattleSurvey");
                } else if (content.equals("成母牛")) {
                    String parity = activity.getIntent().getStringExtra("parity");
                    List<TenParamModel> modelList = new CattleSurveyImpl(activity).listByCalvingNoAndCattleId(parity, pageSize, singleCattleId);
                    itemList = new CattleItemMapper().buildListItems(modelList, "newListStyle1");
                }
                break;
        }
        return itemList;
    }

    /**
     * Only "1037" has a barn SQL. Any other flag leaves sql null, and queryFiveParam then returns
     * an empty list without querying. The parameter hides the field of the same name.
     */
    private List<FiveParamModel> loadBarnList(String taskFlag) {
        String sql = null;
        String[] args = null;
        switch (taskFlag) {
            case "1037":
                sql = activity.getString(R.string.getDaiChanListBarn);
                args = new String[]{};
                break;
        }
        return queryFiveParam(sql, args);
    }

    /**
     * An empty list returns "". Otherwise each value is quoted and joined. For example,
     * ["B1","B2"] with "BARN_ID" gives " and bi.BARN_ID in ( 'B1', 'B2') ". barnOrPen is inserted
     * unquoted as the column name.
     */
    public String buildInClause(List<String> strLinkList, String barnOrPen) {
        StringBuilder strLink = new StringBuilder("");
        if (strLinkList.size() == 0) {
            strLink = new StringBuilder("");
        } else {
            strLink.append(" and bi." + barnOrPen + " in ( ");
            for (int i = 0; i < strLinkList.size(); i++) {
                // quotes are doubled so each value stays inside its SQL string literal
                String value = String.valueOf(strLinkList.get(i)).replace("'", "''");
                // The last value is written without the trailing ", ", so no comma is left before
                // the closing parenthesis.
                if (i == strLinkList.size() - 1) {
                    strLink.append("'" + value + "'");
                } else {
                    strLink.append("'" + value + "', ");
                }
            }
            strLink.append(") ");
        }
        return strLink.toString();
    }

    /**
     * For "1037", builds a single barn popup at tab index 0. It then checks whether any
     * space-separated value saved under "ShowContentPop_date1" still matches a barn's first field.
     * If none matches, the saved value is cleared and the first tab's text and arrow are reset to
     * unselected. Other flags get an empty list.
     */
    public List<ContentPopup> buildFilterItems(TitleLayout titleLayout, RelativeLayout rlContentPop) {
        List<ContentPopup> listRight;
        switch (taskFlag) {
            case "1037":
                listRight = new ArrayList<ContentPopup>();
                List<FiveParamModel> listDate = loadBarnList(taskFlag);

                ContentPopup view1 = new HouseSelectPopup(activity, listDate, activity);
                view1.setTabIndex(0);
                listRight.add(view1);

                boolean hasPara = false;
                SharedPreferences sp = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
                String dates1 = sp.getString("ShowContentPop_date1", "");
                // Splitting an empty saved value gives [""], which matches only a barn whose first
                // field is empty. So with nothing saved, the reset below normally runs.
                String[] paras1 = dates1.split(" ");
                for (String para1 : paras1) {
                    for (FiveParamModel fiveParam : listDate) {
                        if (para1.equals(fiveParam.getFirstPara())) {
                            hasPara = true;
                        }
                    }
                }
                // The popups are bound whether or not the saved selection survives. Only the tab's
                // look is reset afterwards.
                titleLayout.bindPops(listRight, rlContentPop);


                if (!hasPara) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("ShowContentPop_date1", "");
                    // commit writes synchronously, so the cleared value is stored before the tab
                    // is reset.
                    editor.commit();
                    titleLayout.findViewById(R.id.tv_first).setSelected(false);
                    ((ImageView) titleLayout.findViewById(R.id.iv_first)).setImageResource(R.drawable.arrows_down_select_blue);
                    titleLayout.findViewById(R.id.iv_first).setSelected(false);
                }
                break;
            default:
                listRight = new ArrayList<ContentPopup>();
        }
        return listRight;
    }

    /**
     * For "1037", condition sits between the resource SQL and the ORDER BY, so it needs its own
     * leading space, as buildInClause output has. Rows sort by the sixth, fourth and then first
     * field. Every other flag ignores condition and loads through CattleSurveyImpl. In the default
     * branch, the "comfrom" extra picks the query, and an unmatched value returns an empty list.
     */
    public List<TenParamModel> loadCattleList(String condition) {
        List<TenParamModel> itemList = new ArrayList<>();

        switch (taskFlag) {
            case "1037":
                List<TenParamModel> cowList = dbHelper.queryList(TenParamModel.class, activity.getString(R.string.getDaiChanList) + condition + " order by sixthPara asc, fourthPara asc, firstPara asc ", new String[]{System.currentTimeMillis() + ""});
                itemList = new CattleItemMapper().buildListItems(cowList, "TaskListCommonActivitylinChanCowList");
                break;
            case "哺乳犊牛":
                List<TenParamModel> modelListOfNursing = new CattleSurveyImpl(activity).getTenParamsByType(pageSize);
                itemList = new CattleItemMapper().buildListItems(modelListOfNursing, "CattleSurvey");
                break;
            case "断奶犊牛":
                List<TenParamModel> modelListOfWean = new CattleSurveyImpl(activity).getTenParamsByKind(pageSize);
                itemList = new CattleItemMapper().buildListItems(modelListOfWean, "CattleSurvey");
                break;
            case "小育成牛":
                List<TenParamModel> modelListOfSmall = new CattleSurveyImpl(activity).listStage02CowsLimited(pageSize);
                itemList = new CattleItemMapper().buildListItems(modelListOfSmall, "CattleSurvey");
                break;
            case "大育成牛":
                List<TenParamModel> modelListOfLarge = new CattleSurveyImpl(activity).listStage03CowsLimited(pageSize);
                itemList = new CattleItemMapper().buildListItems(modelListOfLarge, "CattleSurvey");
                break;
            case "公牛":
                List<TenParamModel> modelListOfBull = new CattleSurveyImpl(activity).listFemaleCowsLimited(pageSize);
                itemList = new CattleItemMapper().buildListItems(modelListOfBull, "CattleSurvey");
                break;
            default:
                String content = activity.getIntent().getStringExtra("comfrom");
                CattleSurveyImpl cattleSurvey = new CattleSurveyImpl(activity);
                if (content.equals("青年牛")) {
                    if (taskFlag.equals("繁育状态不详")) {
                        List<TenParamModel> modelList = cattleSurvey.listStage04NotBredLimited(pageSize);//繁育状态不详的
                        itemList = new CattleItemMapper().buildListItems(modelList, "CattleSurvey");
                    } else {
                        String breedStCode = activity.getIntent().getStringExtra("breedStCode");
                        List<TenParamModel> modelList = cattleSurvey.listStage04ByBreed(breedStCode, pageSize);//繁育状态其他的
                        itemList = new CattleItemMapper().buildListItems(modelList, "CattleSurvey");
                    }
                } else if (content.equals("泌乳牛")) {
                    if (taskFlag.equals("繁育状态不详")) {
                        List<TenParamModel> modelList = cattleSurvey.listMilkingNotBredLimited(pageSize);//繁育状态不详的
                        itemList = new CattleItemMapper().buildListItems(modelList, "newListStyle1");
                    } else {
                        String breedStCode = activity.getIntent().getStringExtra("breedStCode");
                        List<TenParamModel> modelList = new CattleSurveyImpl(activity).listBreedCowsLimited(breedStCode, pageSize);//繁育状态其他的
                        itemList = new CattleItemMapper().buildListItems(modelList, "newListStyle1");
                    }
                } else if (content.equals("干奶牛")) {
                    String ifHuaiYun = activity.getIntent().getStringExtra("ifHuaiYun");
                    if (ifHuaiYun == null) {
                        // As in loadCows, the milk status id comes from the flag text.
                        List<TenParamModel> modelList = new CattleSurveyImpl(activity).listMilkStatusCows(FarmDbManager.getCodeId("MILK_STATUS_ID", taskFlag), pageSize);
                        itemList = new CattleItemMapper().buildListItems(modelList, "newListStyle1");
                    } else {
                        List<TenParamModel> modelList = new CattleSurveyImpl(activity).listBredCowsLimited(ifHuaiYun.equals("0"), pageSize);
                        itemList = new CattleItemMapper().buildListItems(modelList, "newListStyle1");
                    }
                } else if (content.equals("后备牛")) {
                    String monthAgeDistribute = activity.getIntent().getStringExtra("monthAgeDistribute");
                    List<TenParamModel> modelList = new CattleSurveyImpl(activity).listByBirthGroup(monthAgeDistribute, pageSize);
                    itemList = new CattleItemMapper().buildListItems(modelList, "CattleSurvey");
                } else if (content.equals("成母牛")) {
                    String parity = activity.getIntent().getStringExtra("parity");
                    List<TenParamModel> modelList = new CattleSurveyImpl(activity).listByCalvingNo(parity, pageSize);
                    itemList = new CattleItemMapper().buildListItems(modelList, "newListStyle1");
                }
                break;
        }
        return itemList;
    }

    /**
     * A null sql returns an empty list without creating a query. A null args becomes an empty
     * array. A new DAO is built from the activity on each call.
     */
    public List<FiveParamModel> queryFiveParam(String sql, String[] args) {
        OrmDao ormDao = new OrmDaoImpl(activity);
        List<FiveParamModel> list;
        if (sql == null) {
            list = new ArrayList<>();
        } else {
            if (args == null) {
                args = new String[]{};
            }
            list = ormDao.queryList(FiveParamModel.class, sql, args);
        }
        return list;
    }

    /**
     * Clears all three saved popup selections in the same "login" preferences that
     * buildFilterItems reads.
     */
    public void clearPopupPrefs(Context context) {
        SharedPreferences sp1 = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp1.edit();
        editor.putString("ShowContentPop_date1", "");
        editor.putString("ShowContentPop_date2", "");
        editor.putString("ShowContentPop_date3", "");
        editor.commit();
    }

    /**
     * For flags other than "1037", each later non-null extra overwrites the earlier text. The
     * order is content, then the breedStCode caption, then elsecontent. For example, content "A"
     * with elsecontent "C" shows "C".
     */
    public void setTitleText(TextView tvTitle) {
        switch (taskFlag) {
            case "1037":
                tvTitle.setText(activity.getString(R.string.str_lin_chan_cow));
                break;
            default:
                tvTitle.setText(activity.getIntent().getStringExtra("content"));
                String breedStCode = activity.getIntent().getStringExtra("breedStCode");
                if (breedStCode != null) {
                    // This value is shown as fixed text instead of being resolved through
                    // FarmDbManager.
                    if (breedStCode.equals("繁育状态不详")) {
                        tvTitle.setText("其他");
                    } else {
                        tvTitle.setText(FarmDbManager.getBreedingStatusCaption(breedStCode));
                    }
                }
                String elsecontent = activity.getIntent().getStringExtra("elsecontent");//其它牛只类型
                if (elsecontent != null) {
                    tvTitle.setText(elsecontent);
                }
                break;
        }
    }

    /**
     * Only "1037" reacts: the title shows when size is above 0 and is hidden at 0. Other flags
     * leave visibility as it is.
     */
    public void setLayoutVisibility(TitleLayout titleLayout, int size) {
        switch (taskFlag) {
            case "1037":
                titleLayout.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * The activity is set before the bottom bar is built. "1037" gets tags "1118"/"1119" and two
     * labelled buttons. Other flags pass an empty second label and drawable 0, yet still receive
     * two action popups.
     */
    public void setupListView(XListViewWithBottomContainer lvWithBottomContainer, List<TenParamModel> itemList) {
        lvWithBottomContainer.setActivity(activity);
        switch (taskFlag) {
            case "1037":
                lvWithBottomContainer.setBottomTags("1118", "1119");
                lvWithBottomContainer.setBottomBar(itemList, buildActionItems(lvWithBottomContainer), activity.getString(R.string.collection), activity.getString(R.string.calving), R.drawable.bottom_select_yellow, R.drawable.bottom_select_blue);
                break;
            default:
                lvWithBottomContainer.setBottomBar(itemList, buildActionItems(lvWithBottomContainer), activity.getString(R.string.collection), "", R.drawable.bottom_select_yellow, 0);
                break;
        }
    }

    /**
     * Returns true when no cow matches the id, and removes that id's row. Otherwise it adds only
     * the first returned row, even if the query returns more.
     */
    public boolean loadOrFallback(String singleCattleId, XListViewWithBottomContainer lvWithBottomContainer) {
        List<TenParamModel> mList = loadCows(singleCattleId);
        boolean empty = mList.size() == 0;
        if (empty) {
            lvWithBottomContainer.removeItem(singleCattleId);
        } else {
            lvWithBottomContainer.addItem(mList.get(0));
        }
        return empty;
    }

    /**
     * "1037" offers one option. Every other flag gets an empty array.
     */
    public String[] getOptions() {
        String[] options;
        switch (taskFlag) {
            case "1037":
                options = new String[]{"牛舍"};
                break;
            default:
                options = new String[]{};
                break;
        }
        return options;
    }

}
