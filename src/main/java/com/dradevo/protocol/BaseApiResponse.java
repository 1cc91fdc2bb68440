/*
 * Reply envelope with a numeric code, a message and a USER_MESSAGE payload in public fields.
 */
package com.dradevo.protocol;

import com.dradevo.model.USER_MESSAGE;

public class BaseApiResponse {

    public int code;
    public String msg;
    public USER_MESSAGE data;
}
