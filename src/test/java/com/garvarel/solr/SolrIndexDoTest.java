/*
 * Exercises SolrIndexDo against the records core of a running Solr and checks the results with a
 * separate SolrJ client. Rows are Object arrays in the order id, name1 to name4, tableName, orgId.
 * Each test uses its own tableName, so its ids query sees only its own rows, since the core is
 * never emptied.
 */
package com.garvarel.solr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvarel.solr.bean.SolrMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.junit.Test;

/** Record index jobs of SolrIndexDo, read back from the records core of the running Solr. */
public class SolrIndexDoTest {
    private final SolrIndexDo indexDo = new SolrIndexDo();

    /**
     * Each lookup opens and closes its own client and reads at most 100 hits, which covers every
     * query here.
     */
    private static SolrDocumentList find(String q) throws Exception {
        try (HttpSolrClient client = new HttpSolrClient(SystemConstants.SOLR_URL)) {
            return client.query(new SolrQuery(q).setRows(100)).getResults();
        }
    }

    /**
     * Sorting makes the comparison independent of the order in which Solr returns hits; ids
     * compare as strings.
     */
    private static List<String> ids(String q) throws Exception {
        List<String> ids = new ArrayList<>();
        for (SolrDocument doc : find(q)) {
            ids.add((String) doc.getFieldValue("id"));
        }
        Collections.sort(ids);
        return ids;
    }

    private void index(Object[]... rows) {
        assertTrue(indexDo.dataIndexBean(Arrays.asList(rows)).isSuccess());
    }

    @Test
    public void dataIndexMapAddsTheSampleDocument() throws Exception {
        // The core is not emptied, so earlier runs may have added the sample already; the test
        // counts before and after and expects exactly one more.
        long before = find("name1:\"solr input document\"").getNumFound();
        indexDo.dataIndexMap();
        assertEquals(before + 1, find("name1:\"solr input document\"").getNumFound());
    }

    @Test
    public void dataIndexBeanIndexesRowsWithTheirFields() throws Exception {
        // The second row has an Integer id and the first has null in name2; they are expected back
        // as "2" and the empty string.
        SolrMsg msg = indexDo.dataIndexBean(Arrays.asList(
                new Object[] {"bean-1", "Alpha", null, "c", "d", "t_bean", "o_bean"},
                new Object[] {2, "Beta", "b", "c", "d", "t_bean", "o_bean"}));
        assertEquals("索引生成成功!", msg.getMsg());
        SolrDocument doc = find("id:bean-1").get(0);
        assertEquals("Alpha", doc.getFieldValue("name1"));
        assertEquals("", doc.getFieldValue("name2"));
        assertEquals("d", doc.getFieldValue("name4"));
        assertEquals("t_bean", doc.getFieldValue("tableName"));
        assertEquals("o_bean", doc.getFieldValue("orgId"));
        // As strings, "2" sorts before "bean-1".
        assertEquals(Arrays.asList("2", "bean-1"), ids("tableName:t_bean"));
    }

    @Test
    public void deleteIndexByIdDeletesOneIdOrEachOfAList() throws Exception {
        index(new Object[] {"del-1", "", "", "", "", "t_del", ""},
                new Object[] {"del-2", "", "", "", "", "t_del", ""},
                new Object[] {"del-3", "", "", "", "", "t_del", ""});
        // One string of comma-separated ids deletes each of them.
        assertEquals("索引删除成功!", indexDo.deleteIndexById("del-1,del-2").getMsg());
        assertEquals(Arrays.asList("del-3"), ids("tableName:t_del"));
        indexDo.deleteIndexById("del-3");
        assertEquals(Collections.emptyList(), ids("tableName:t_del"));
    }

    @Test
    public void deleteIndexByOrgIdRemovesOnlyTheMatchingRecords() throws Exception {
        // The org ids contain a space and a colon, so matching only the first two checks that they
        // are treated as literal text.
        index(new Object[] {"org-1", "", "", "", "", "t_org", "org a"},
                new Object[] {"org-2", "", "", "", "", "t_org", "org:b"},
                new Object[] {"org-3", "", "", "", "", "t_org", "org c"});
        assertEquals("索引删除成功!", indexDo.deleteIndexByOrgId("org a,org:b").getMsg());
        assertEquals(Arrays.asList("org-3"), ids("tableName:t_org"));
    }

    @Test
    public void deleteIndexByTableNameRemovesOnlyTheMatchingRecords() throws Exception {
        index(new Object[] {"tab-1", "", "", "", "", "t_tab_a", "o_tab"},
                new Object[] {"tab-2", "", "", "", "", "t_tab_b", "o_tab"});
        assertEquals("索引删除成功!", indexDo.deleteIndexByTableName("t_tab_a").getMsg());
        assertEquals(Arrays.asList("tab-2"), ids("orgId:o_tab"));
    }

    /**
     * An empty id string is expected to succeed with no message at all, while an empty row list
     * gets the ordinary success message.
     */
    @Test
    public void emptyInputsNeedNoServerCall() {
        SolrMsg msg = indexDo.deleteIndexById("");
        assertTrue(msg.isSuccess());
        assertNull(msg.getMsg());
        msg = indexDo.dataIndexBean(new ArrayList<Object[]>());
        assertTrue(msg.isSuccess());
        assertEquals("索引生成成功!", msg.getMsg());
    }
}
