/*
 * Carries one record of the records core; getBeans fills each annotated member from the result,
 * and the setters let callers build lookup criteria.
 */
package com.garvarel.solr.bean;

import org.apache.solr.client.solrj.beans.Field;

/**
 * One indexed record of the records core, bound to the Solr fields of the same names.
 */
public class SolrModel {
    @Field
    private String id;
    @Field
    private String name1;
    @Field
    private String name2;
    @Field
    private String name3;
    @Field
    private String name4;
    /**
     * tableName and orgId are the only fields SolrQueryUtil.query reads as criteria, and each may
     * hold several comma-separated values.
     */
    @Field
    private String tableName;
    @Field
    private String orgId;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setName1(String name1) {
        this.name1 = name1;
    }
    public void setName2(String name2) {
        this.name2 = name2;
    }
    public void setName3(String name3) {
        this.name3 = name3;
    }
    public void setName4(String name4) {
        this.name4 = name4;
    }
    public String getTableName() {
        return tableName;
    }
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    public String getOrgId() {
        return orgId;
    }
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
