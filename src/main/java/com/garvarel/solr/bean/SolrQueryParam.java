package com.garvarel.solr.bean;

/**
 * Criteria of a record lookup: the non-empty fields of its SolrModel.
 */
public class SolrQueryParam {
    private SolrModel solrModel;

    public SolrModel getSolrModel() {
        return solrModel;
    }
    public void setSolrModel(SolrModel solrModel) {
        this.solrModel = solrModel;
    }
}
