/*
 * Holds one row of a cattle query as public mutable fields, with status, barn and date values all
 * kept as strings, plus the isSelected and isDelete flags; CattleQueryPresenter passes lists of it
 * to the view.
 */
package com.dradevo.mvp.model;

import java.io.Serializable;

public class CattleQueryModel implements Serializable {
    /**
     * CattleQueryModelNew declares the same serialVersionUID, but Java serialization also matches
     * the class name, so one class's serialized form cannot be read as the other.
     */
    private static final long serialVersionUID = -5178594115920828500L;
    public long event_time;
    public String cattle_id;
    public String cattle_no;
    public String cattle_sex;
    public String growth_st;//成长
    public String breed_st;//配种
    public String milk_st;//泌乳
    public String barn_name;
    public String barn_id;
    public String close_flag;
    public String postpartum;//产后
    public String breeded;//配后天数
    public String cattle_brt;
    public boolean isSelected;
    /**
     * Both flags start false; the explicit initializer on isDelete gives the same value a boolean
     * field would get anyway.
     */
    public boolean isDelete=false;
    public String sync_flg;
    public String disease_flg;

    @Override
    public String toString() {
        // Prints every field; string fields are wrapped in single quotes, so a null field prints
        // as 'null' inside the quotes.
        return "CattleQueryModel{" +
                "event_time=" + event_time +
                ", cattle_id='" + cattle_id + '\'' +
                ", cattle_no='" + cattle_no + '\'' +
                ", cattle_sex='" + cattle_sex + '\'' +
                ", growth_st='" + growth_st + '\'' +
                ", breed_st='" + breed_st + '\'' +
                ", milk_st='" + milk_st + '\'' +
                ", barn_name='" + barn_name + '\'' +
                ", barn_id='" + barn_id + '\'' +
                ", close_flag='" + close_flag + '\'' +
                ", postpartum='" + postpartum + '\'' +
                ", breeded='" + breeded + '\'' +
                ", cattle_brt='" + cattle_brt + '\'' +
                ", isSelected=" + isSelected +
                ", isDelete=" + isDelete +
                ", sync_flg='" + sync_flg + '\'' +
                ", disease_flg='" + disease_flg + '\'' +
                '}';
    }
}
