/*
 * Base for form validators that check cattle numbers, values, a date and a time section.
 */
package com.dradevo.validation;

/** 表单验证类
 */
public abstract class ValidatorBase {

    public ValidatorBase()
    {

    }

    abstract public boolean validate(String[] cattleNos, String[] values, String date, String timeSection);
}
