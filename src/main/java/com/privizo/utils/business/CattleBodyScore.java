package com.privizo.utils.business;

import java.io.Serializable;

/**
 * 牛只体况评分
 */
public class CattleBodyScore implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /** 记录日期 */
    private String recordDate;

    /** 评分 */
    private String score;

    /** 产后天数 */
    private String daysAfterBirth;

    /** 月龄 */
    private String mongthAge;

    /** 评分日期 */
    private String scoreDate;

    /**
     * @return the daysAfterBirth
     */
    public String getDaysAfterBirth() {
        // Unlike getScore, this and the other getters return null when unset.
        return daysAfterBirth;
    }

    /**
     * @return the mongthAge
     */
    public String getMongthAge() {
        return mongthAge;
    }

    /**
     * @return the recordDate
     */
    public String getRecordDate() {
        return recordDate;
    }

    /**
     * @return the score
     */
    public String getScore() {
        // An unset score reads as "", so callers never see null from this getter.
        if (score == null) {
            return "";
        }
        return score;
    }

    /**
     * @return the scoreDate
     */
    public String getScoreDate() {
        return scoreDate;
    }

    /**
     * @param daysAfterBirth
     *            the daysAfterBirth to set
     */
    public void setDaysAfterBirth(int daysAfterBirth) {

        // The int is stored as its decimal string, e.g. 45 becomes "45". It is read back only as a
        // String.
        this.daysAfterBirth = String.valueOf(daysAfterBirth);
    }

    /**
     * @param daysAfterBirth
     *            the daysAfterBirth to set
     */
    public void setDaysAfterBirth(String daysAfterBirth) {
        // The value is stored as given, without checking that it is numeric.
        this.daysAfterBirth = daysAfterBirth;
    }

    /**
     * @param mongthAge
     *            the mongthAge to set
     */
    public void setMongthAge(String mongthAge) {
        this.mongthAge = mongthAge;
    }

    /**
     * @param recordDate
     *            the recordDate to set
     */
    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    /**
     * @param score
     *            the score to set
     */
    public void setScore(String score) {
        this.score = score;
    }

    /**
     * @param scoreDate
     *            the scoreDate to set
     */
    public void setScoreDate(String scoreDate) {
        this.scoreDate = scoreDate;
    }
}
