package com.garvarel.solr.example;

import com.garvarel.solr.SolrDocumentUtil;
import com.garvarel.solr.SolrIndexDo;
import com.garvarel.solr.bean.SolrDocument;

import java.util.Arrays;
import java.util.List;

/**
 * Example of the library's calls against a running Solr: indexes two rows and deletes one of them,
 * then indexes the files under UPLOAD_PATH and searches them for the word given as argument.
 */
public class SolrExample {
    public static void main(String[] args) {
        SolrIndexDo indexDo = new SolrIndexDo();
        List<Object[]> rows = Arrays.asList(
                new Object[] {"example-1", "first row", null, null, null, "t_0003", "org-1"},
                new Object[] {"example-2", "second row", null, null, null, "t_0003", "org-1"});
        System.out.println(indexDo.dataIndexBean(rows).getMsg());
        System.out.println(indexDo.deleteIndexById("example-1").getMsg());

        SolrDocumentUtil.createIndex();
        for (SolrDocument doc : SolrDocumentUtil.query(args[0])) {
            System.out.println(doc.getId());
        }
    }
}
