/*
 * Common parent of the data beans: it makes them Serializable and gives them whatever Constant
 * declares.
 */
package com.am.tutu.bean;

import com.am.tutu.utils.Constant;

import java.io.Serializable;

public class BaseBean implements Serializable,Constant {

    public BaseBean() {
    }
}
