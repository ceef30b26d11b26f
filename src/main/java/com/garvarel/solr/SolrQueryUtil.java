/*
 * Builds a Solr query from the table name and org id of a SolrQueryParam and sends it to the
 * records core over a client opened for that one call. Each hit is bound to a SolrModel.
 * addCriterion turns each non-empty field into one clause, and query joins the clauses with AND.
 */
package com.garvarel.solr;

import com.garvarel.solr.bean.SolrModel;
import com.garvarel.solr.bean.SolrQueryParam;
import com.garvarel.solr.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Record lookup against SOLR_URL by the criteria of a SolrQueryParam.
 */
public class SolrQueryUtil {
    private static final Logger logger = LoggerFactory.getLogger(SolrQueryUtil.class);
    /**
     * 按表名、组织Id查询索引，多个值以逗号分隔，条件之间为 AND
     * @param param
     * @return 所有命中的记录，查询失败时为空列表
     */
    public static List<SolrModel> query(SolrQueryParam param) {
        SolrModel solrModel = param.getSolrModel();
        List<String> criteria = new ArrayList<>();
        addCriterion(criteria, "tableName", solrModel.getTableName());
        addCriterion(criteria, "orgId", solrModel.getOrgId());
        // With tableName "t_1,t_2" and orgId "org a" this yields tableName:(t_1 OR t_2) AND
        // orgId:(org\ a).
        SolrQuery solrQuery = new SolrQuery(String.join(" AND ", criteria));
        solrQuery.setStart(0);
        solrQuery.setRows(2000000000);
        List<SolrModel> list = new ArrayList<SolrModel>();
        // try-with-resources closes the client and its connections after each call; a failed query
        // is logged and leaves the list empty.
        try (HttpSolrClient client = new HttpSolrClient(SystemConstants.SOLR_URL)) {
            list = client.query(solrQuery).getBeans(SolrModel.class);
        } catch (SolrServerException | IOException e) {
            logger.error(e.getMessage());
        }
        return list;
    }

    private static void addCriterion(List<String> criteria, String field, String values) {
        if (StringUtil.isEmpty(values)) {
            return;
        }
        List<String> terms = new ArrayList<>();
        // Values are not trimmed, and split drops trailing empty pieces, so "a," gives only a.
        for (String value : values.split(",")) {
            terms.add(ClientUtils.escapeQueryChars(value));
        }
        criteria.add(field + ":(" + String.join(" OR ", terms) + ")");
    }
}
