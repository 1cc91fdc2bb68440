/*
 * Stores named parameters as rows in the ZOO_PARAM table, keyed by PARAM_NAME, each holding a
 * content value and an int version. Its private fields are reached through plain getters and
 * setters.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "ZOO_PARAM")
public class ZooParam {

    /**
     * As the primary key, each parameter name appears at most once in the table.
     */
    @Id(column = "PARAM_NAME")
    private String paramName;//名称

    @Column(column = "CONTENT")
    private String content;//对应参数值

    @Column(column = "DB_VER")
    private int dbVer;//版本号

    public String getContent() {
        return content;
    }

    public int getDbVer() {
        return dbVer;
    }

    public String getParamName() {
        return paramName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDbVer(int dbVer) {
        this.dbVer = dbVer;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    @Override
    public String toString() {
        return "ZooParam{" +
                "paramName='" + paramName + '\'' +
                ", content='" + content + '\'' +
                ", dbVer='" + dbVer + '\'' +
                '}';
    }
}
