package com.garvarel.solr.bean;

import org.apache.solr.client.solrj.beans.Field;

/**
 * One indexed file of the files core.
 */
public class SolrDocument {
    @Field
    private String id;

    public String getId() {
        return id;
    }
}
