/*
 * Exposes a status and a date for reading only; getBody returns the return_sts field.
 */
package com.dradevo.protocol;

public class SubmitDataBaseResult {
    private String date;
    private String return_sts;

    public String getBody() {
        return this.return_sts;
    }

    public String getDate() {
        return this.date;
    }
}
