/*
 * Adds five display strings to FrozenSemenModel's fields and marks the type Serializable.
 */
package com.dradevo.model;

import java.io.Serializable;

public class SemenModel extends FrozenSemenModel implements Serializable {
    public String addUserName;
    public String updUserName;
    public String semenState;
    public String cattleTypeName;
    public String semenTypeName;
}
