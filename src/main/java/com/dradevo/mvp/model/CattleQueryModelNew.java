/*
 * Variant of CattleQueryModel with the same status and barn fields but no cattle_brt, adding an
 * integer tag and the isOut marker; otherwise it is a plain serializable holder with public
 * fields.
 */
package com.dradevo.mvp.model;

import java.io.Serializable;

public class CattleQueryModelNew implements Serializable {
    /**
     * Shares its serialVersionUID with CattleQueryModel; since the class names differ, serialized
     * instances of the two still are not interchangeable.
     */
    private static final long serialVersionUID = -5178594115920828500L;
    public long event_time;
    public String cattle_id;
    public String cattle_sex;
    public String cattle_no;
    public String growth_st;
    public String breed_st;
    public String milk_st;
    public String barn_name;
    public String barn_id;
    public String close_flag;
    public String postpartum;
    public String breeded;
    public boolean isSelected;
    public boolean isDelete = false;

    /**
     * tag starts at 0 like any int field, and nothing in this class sets or reads it.
     */
    public int tag;

    public int isOut; // 1 出场

    public String sync_flg;
    public String disease_flg;

    @Override
    public String toString() {
        // Includes tag and isOut as bare numbers; string fields are quoted, so a null shows as
        // 'null'.
        return "CattleQueryModelNew{" +
                "event_time=" + event_time +
                ", cattle_id='" + cattle_id + '\'' +
                ", cattle_sex='" + cattle_sex + '\'' +
                ", cattle_no='" + cattle_no + '\'' +
                ", growth_st='" + growth_st + '\'' +
                ", breed_st='" + breed_st + '\'' +
                ", milk_st='" + milk_st + '\'' +
                ", barn_name='" + barn_name + '\'' +
                ", barn_id='" + barn_id + '\'' +
                ", close_flag='" + close_flag + '\'' +
                ", postpartum='" + postpartum + '\'' +
                ", breeded='" + breeded + '\'' +
                ", isSelected=" + isSelected +
                ", isDelete=" + isDelete +
                ", tag=" + tag +
                ", isOut=" + isOut +
                ", sync_flg='" + sync_flg + '\'' +
                ", disease_flg='" + disease_flg + '\'' +
                '}';
    }
}
