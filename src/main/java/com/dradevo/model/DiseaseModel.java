/*
 * Holds one disease entry together with an isChecked selection flag. It is a plain object with no
 * xUtils annotations and no AbstractModel parent. Every value, including days and cure_num, is
 * kept as a String, so callers must parse them before doing any arithmetic. The full constructor
 * fills ten fields and leaves disease_type and desease_id null until their setters are called.
 */
package com.dradevo.model;

public class DiseaseModel {
    private String  title;
    private String  days;
    private String  barns;
    private String  diseasename;
    /**
     * The full constructor does not set this field; only setDisease_type fills it.
     */
    private String  disease_type;
    private String  code_caption;
    private String  desease_code;

    /**
     * The full constructor also leaves this field null; it can be set only through setDesease_id.
     */
    private String  desease_id;
    private String  cattle_id;
    private String  disease_date;
    private String  cure_num;
    /**
     * Selection state. It stays false when the no-argument constructor is used.
     */
    private boolean isChecked;

    public DiseaseModel() {
    }

    /**
     * The parameter order differs from the field order. code_caption comes right after
     * diseasename, then disease_date and cure_num, then desease_code and cattle_id. Because every
     * parameter is a String, swapped arguments still compile, so positional calls must follow this
     * signature and not the field list.
     */
    public DiseaseModel(String title, String days, String barns, String diseasename,
                        String code_caption, String disease_date, String cure_num, String desease_code, String cattle_id, boolean isChecked) {
        super();
        this.title = title;
        this.days = days;
        this.barns = barns;
        this.diseasename = diseasename;
        this.code_caption = code_caption;
        this.disease_date = disease_date;
        this.cure_num = cure_num;
        this.desease_code = desease_code;
        this.cattle_id = cattle_id;
        this.isChecked = isChecked;
    }

    public String getBarns() {
        return barns;
    }

    public String getCattle_id() {
        return cattle_id;
    }

    public String getCode_caption() {
        return code_caption;
    }

    public String getCure_num() {
        return cure_num;
    }

    public String getDays() {
        return days;
    }

    public String getDesease_code() {
        return desease_code;
    }

    public String getDesease_id() {
        return desease_id;
    }

    public String getDisease_date() {
        return disease_date;
    }

    public String getDisease_type() {
        return disease_type;
    }

    public String getDiseasename() {
        return diseasename;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBarns(String barns) {
        this.barns = barns;
    }

    public void setCattle_id(String cattle_id) {
        this.cattle_id = cattle_id;
    }

    public void setCode_caption(String code_caption) {
        this.code_caption = code_caption;
    }

    public void setCure_num(String cure_num) {
        this.cure_num = cure_num;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setDesease_code(String desease_code) {
        this.desease_code = desease_code;
    }

    public void setDesease_id(String desease_id) {
        this.desease_id = desease_id;
    }

    public void setDisease_date(String disease_date) {
        this.disease_date = disease_date;
    }

    public void setDisease_type(String disease_type) {
        this.disease_type = disease_type;
    }

    public void setDiseasename(String diseasename) {
        this.diseasename = diseasename;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints every field, including the two that the full constructor leaves null, so those appear
     * as 'null'.
     */
    @Override
    public String toString() {
        return "DiseaseModel{" +
                "title='" + title + '\'' +
                ", days='" + days + '\'' +
                ", barns='" + barns + '\'' +
                ", diseasename='" + diseasename + '\'' +
                ", disease_type='" + disease_type + '\'' +
                ", code_caption='" + code_caption + '\'' +
                ", desease_code='" + desease_code + '\'' +
                ", desease_id='" + desease_id + '\'' +
                ", cattle_id='" + cattle_id + '\'' +
                ", disease_date='" + disease_date + '\'' +
                ", cure_num='" + cure_num + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
