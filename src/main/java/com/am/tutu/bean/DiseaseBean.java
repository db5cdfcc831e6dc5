package com.am.tutu.bean;

/**
 * 疾病
 */
public class DiseaseBean extends BaseBean {
}
