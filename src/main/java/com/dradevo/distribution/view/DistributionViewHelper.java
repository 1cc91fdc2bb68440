/*
 * Builds a distribution report screen for one of two report types, "parityDistribute" or
 * "ageDistribute", fixed at construction. Each method switches on that type and does nothing for
 * any other value, in which case loadData returns an empty list and fillSummary returns 0.
 * loadData produces (label, count) rows, fillSummary writes the headline and returns the total
 * count, applyVisibility toggles an extra layout, and renderRows inflates one clickable row per
 * entry with an animated progress bar. renderRows reads rows back by child index starting at 0, so
 * the container must be empty when it is called.
 */
package com.dradevo.distribution.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.activity.TaskListCommonActivity;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.model.FiveParamModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DistributionViewHelper {

    private Context context;
    /**
     * Switching on a null reportType throws NullPointerException.
     */
    String reportType;

    public DistributionViewHelper(Context context,String reportType){
        this.context = context;
        this.reportType = reportType;
    }

    /**
     * 填充tvValue1,tvText1,tvText2
     * @return 各项数量之和
     */
    public int fillSummary(TextView tvValue1,TextView tvText1,TextView tvText2,List<FiveParamModel> data) {
        // Holds the total count across rows for both report types.
        int num = 0;
        switch (reportType) {
            case "parityDistribute":
                tvText1.setText("胎次分布");
                tvText2.setText("平均胎次");
                // The first field is the parity and the second is the count. The average is the
                // sum of parity times count, divided by the total count, rounded half-up to one
                // decimal. For example, 10 cows at parity 1 and 5 at parity 2 give (10+10)/15 =
                // 1.33, shown as "1.3".
                int numOfAllParaity = 0;
                for (int i = 0; i < data.size(); i++) {
                    int parity = Integer.parseInt(data.get(i).getSecondPara());
                    num+=parity;
                    numOfAllParaity+=(parity*Integer.parseInt(data.get(i).getFirstPara()));
                }
                // A total of 0 shows "0.0" instead of dividing by zero.
                if (num==0){
                    tvValue1.setText("0.0");
                }else {
                    BigDecimal b   =   new BigDecimal(Float.valueOf(numOfAllParaity)/num);
                    tvValue1.setText(b.setScale(1, BigDecimal.ROUND_HALF_UP)+"");
                }
                break;
            case "ageDistribute":
                tvText1.setText("月龄分布");
                tvText2.setText("后备牛");
                for (int i = 0;i<data.size();i++){
                    num += Integer.parseInt(data.get(i).getSecondPara());
                }
                // For the age report, the headline is simply the summed count.
                tvValue1.setText(String.valueOf(num));
                break;
        }
        return num;
    }

    public List<FiveParamModel> loadData() {
        // A new DAO is built on every call.
        OrmDao ormDao = new OrmDaoImpl(context);
        List<FiveParamModel> list = new ArrayList<>();
        switch (reportType) {
            case "parityDistribute":
                list = ormDao.queryList(FiveParamModel.class, context.getString(R.string.parityDistribute),  new String[]{});
                break;
            case "ageDistribute":
                // Each raw row holds a bucket index in its first field and a count in its second.
                List<FiveParamModel> rawList = ormDao.queryList(FiveParamModel.class, context.getString(R.string.ageDistribute),  new String[]{});
                list = new ArrayList<FiveParamModel>();
                // Builds 16 two-month buckets labelled i*2~(i+1)*2, for example "0~2" for 0 and
                // "28~30" for 14. The last one is relabelled "≥30".
                for (int i=0;i<16;i++) {
                    FiveParamModel model = new FiveParamModel(i*2+"~"+(i+1)*2,"0");
                    int count = 0;
                    for(int j=0;j<rawList.size();j++) {
                        int age = Integer.parseInt(rawList.get(j).getFirstPara());
                        int num = Integer.parseInt(rawList.get(j).getSecondPara());
                        // Bucket 15 sums every raw row with an index of 15 or more, so rows 15→3
                        // and 17→2 give 5. Other buckets take the matching row's count by
                        // assignment, so if an index appears twice, the last one wins.
                        if(i == 15 && age >= i) {
                            count += num;
                        } else if(i == age) {
                            count = num;
                        }
                    }
                    model.setSecondPara(String.valueOf(count));
                    if (i==15){
                        model.setFirstPara("≥30");
                    }
                    list.add(model);
                }
                // One extra row for cattle without a birth date is appended, taking only the first
                // result. When the query returns nothing, it defaults to 0. The age list therefore
                // has 17 rows.
                List<FiveParamModel> ageDistributeNoBrt = ormDao.queryList(FiveParamModel.class, context.getString(R.string.ageDistributeNoBrt),  new String[]{});
                if (ageDistributeNoBrt.size()>0){
                    list.add(ageDistributeNoBrt.get(0));
                }
                else {
                    list.add(new FiveParamModel("无出生日期","0"));
                }
                break;
        }
        return list;
    }

    /**
     * The extra layout is shown only for the age report.
     */
    public void applyVisibility(LinearLayout rlThan1) {
        switch (reportType) {
            case "parityDistribute":
                rlThan1.setVisibility(View.GONE);
                break;
            case "ageDistribute":
                rlThan1.setVisibility(View.VISIBLE);
                break;
        }
    }



    /**
     * For the parity report, maxValue is the denominator for the percentages and the progress-bar
     * maximum.
     */
    public void renderRows(LinearLayout llContainer, List<FiveParamModel> dataList, float maxValue) {
        switch(reportType) {
            case "parityDistribute":
                // All rows are inflated first and then filled through getChildAt(i). Any child
                // already in the container would shift this mapping.
                for (int i = 0;i<dataList.size();i++){
                    llContainer.addView(LayoutInflater.from(context).inflate(R.layout.adapter_parity_distribute,null));
                }

                for(int i = 0; i < dataList.size(); i++) {
                    final FiveParamModel param = dataList.get(i);
                    final View row = llContainer.getChildAt(i);
                    ((TextView)row.findViewById(R.id.tv_parity)).setText(param.getFirstPara() + "胎");
                    ((TextView)row.findViewById(R.id.tv_count)).setText(param.getSecondPara());
                    // The percentage is count / maxValue * 100, so 15 of 60 shows "25.0%". A
                    // maxValue of 0 gives infinity or NaN, which new BigDecimal rejects with
                    // NumberFormatException.
                    double persent = (Float.valueOf(param.getSecondPara()) / maxValue) * 100;
                    BigDecimal b   =   new BigDecimal(persent);
                    ((TextView)row.findViewById(R.id.tv_persent)).setText(b.setScale(1, BigDecimal.ROUND_HALF_UP)+"%");

                    // A click opens TaskListCommonActivity with "成母牛" as the source, "N胎" as the
                    // content, and the parity.
                    row.findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(context,TaskListCommonActivity.class);
                                intent.putExtra("comfrom","成母牛");
                                intent.putExtra("content",param.getFirstPara()+"胎");
                                intent.putExtra("parity",param.getFirstPara());
                                context.startActivity(intent);
                        }
                    });

                    // Runs on a new thread per row and fills the bar in 50 steps 20 ms apart,
                    // about one second. Step i+1 sets total/50*(i+1), which truncates to an int:
                    // for a total of 20, step 1 is 0 and step 50 is 20. An interrupt stops the
                    // animation early.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            int total = Integer.parseInt(param.getSecondPara());
                            int num = 50;
                            for(int i = 0; i < num; i++) {
                                try {
                                    Thread.sleep(20);
                                    ((ProgressBar)row.findViewById(R.id.pb_persent)).setMax((int)maxValue);
                                    ((ProgressBar)row.findViewById(R.id.pb_persent)).setProgress((int)((total / (double)num) * (i+1)));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                    };
                    new Thread(runnable).start();
                }
                break;
            case "ageDistribute":
                // The largest bucket count is found while inflating and scales every bar.
                int maxAge = 0;
                for (int i = 0;i<dataList.size();i++){
                    llContainer.addView(LayoutInflater.from(context).inflate(R.layout.adapter_age_distribute,null));
                    if (maxAge<Integer.parseInt(dataList.get(i).getSecondPara())){
                        maxAge = Integer.parseInt(dataList.get(i).getSecondPara());
                    }
                }

                for(int i = 0; i < dataList.size(); i++) {
                    final FiveParamModel param = dataList.get(i);
                    final View row = llContainer.getChildAt(i);
                    ((TextView)row.findViewById(R.id.tv_parity)).setText(param.getFirstPara());
                    ((TextView)row.findViewById(R.id.tv_count)).setText(param.getSecondPara());
                    // The row index is sent as "monthAgeDistribute": 15 is the "≥30" bucket and 16
                    // is the no-birth-date row.
                    final int position = i;
                    row.findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Buckets with a count of "0" ignore clicks.
                            if (!param.getSecondPara().equals("0")){
                                Intent intent = new Intent();
                                intent.setClass(context,TaskListCommonActivity.class);
                                intent.putExtra("comfrom","后备牛");
                                intent.putExtra("content",param.getFirstPara());
                                intent.putExtra("monthAgeDistribute",String.valueOf(position));
                                context.startActivity(intent);
                            }
                        }
                    });

                    // Setting the bar maximum to maxAge/0.9 makes the fullest bar reach about 90%.
                    // For example, a maxAge of 45 gives a maximum of 50.
                    float finalMaxAge = maxAge;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            int total = Integer.parseInt(param.getSecondPara());
                            int num = 50;
                            for(int i = 0; i < num; i++) {
                                try {
                                    Thread.sleep(20);
                                    ((ProgressBar)row.findViewById(R.id.pb_persent)).setMax((int)(finalMaxAge /0.9));
                                    ((ProgressBar)row.findViewById(R.id.pb_persent)).setProgress((int)((total / (double)num) * (i+1)));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                    };
                    new Thread(runnable).start();
                }
                break;
        }
    }
}
