/*
 * Wraps one HttpSolrClient aimed at SystemConstants.SOLR_DOC_URL to index files through
 * extraction, delete documents by id and search file content. The constructor configures the
 * client through setUp; callers make any number of calls and then call close to release its
 * connection pool. Update and delete methods report through a SolrMsg. On failure the catch block
 * clears its success flag and writes a failure message, and the success message is written only
 * when the flag still reads true afterwards. Errors are logged and never rethrown, so callers
 * learn of failure only from the SolrMsg or an empty result.
 */
package com.garvarel.solr;

import com.garvarel.solr.bean.SolrDocument;
import com.garvarel.solr.bean.SolrMsg;
import com.garvarel.solr.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.BinaryRequestWriter;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.request.AbstractUpdateRequest;
import org.apache.solr.client.solrj.request.ContentStreamUpdateRequest;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolrDocumentDo {
    private static final Logger logger = LoggerFactory.getLogger(SolrDocumentDo.class);
    private HttpSolrClient client;
    /**
     * A failure in setUp is logged and swallowed, so the instance is still returned and later
     * calls use whatever client was assigned.
     */
    public SolrDocumentDo() {
        try {
            setUp();
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }
    public  void  setUp() throws Exception {
        client = new HttpSolrClient(SystemConstants.SOLR_DOC_URL); //solr服务的地址
        client.setSoTimeout(100000);  // socket read timeout  100s以内查询
        client.setConnectionTimeout(100000); // 与服务器链接时间 100s以内查询
        client.setDefaultMaxConnectionsPerHost(10);// 每台主机最多允许10个连接
        client.setMaxTotalConnections(10);      // 所有连接的最大数量 10个以内链接数量
        client.setFollowRedirects(false);           // defaults to false
        // allowCompression stays false: SolrJ 5.5 never returns the connection of a gzipped query
        // response to the pool, so the 11th query of one instance would wait for ever.
        client.setAllowCompression(false);
        // The binary request writer sends update requests in Solr's javabin format instead of XML.
        client.setRequestWriter(new BinaryRequestWriter());
    }

    /**
     * 文件索引生成方法
     * @param filePath 文件路径
     * @param solrId 唯一ID
     * @return
     */
    public SolrMsg indexDoc(String filePath,String solrId) {
        SolrMsg solrMsg = new SolrMsg();
        try {
            // /update/extract is Solr's extracting handler, which parses the uploaded file on the
            // server and indexes its text.
            ContentStreamUpdateRequest up = new ContentStreamUpdateRequest("/update/extract");
            //指定需要索引的文件路径
            up.addFile(new File(filePath),"");
            //指定id，id需唯一
            up.setParam("literal.id", solrId);
            //设置文件内容对应的solr filed
            up.setParam("fmap.content", "attr_content");
            // With waitFlush and waitSearcher true, each call blocks until the document is
            // committed and searchable, so queryDoc sees it right away.
            up.setAction(AbstractUpdateRequest.ACTION.COMMIT, true, true);
            //提交到服务器
            client.request(up);
        } catch (Exception e) {
            solrMsg.setSuccess(false);
            solrMsg.setMsg("索引生成失败!");
            logger.error(e.getMessage());
        }
        // Reached after both success and failure; only an untouched flag gets the success text.
        if(solrMsg.isSuccess()){
            solrMsg.setMsg("索引生成成功!");
        }
        return solrMsg;
    }

    /**
     * 根据ID删除索引
     * @param id
     * @return
     */
    public SolrMsg deleteIndexById(String id) {
        SolrMsg solrMsg = new SolrMsg();
        try {
            client.deleteById(id);
            client.commit();
        } catch (SolrServerException | IOException e) {
            solrMsg.setSuccess(false);
            solrMsg.setMsg("索引删除失败");
            logger.error(e.getMessage());
        }
        if(solrMsg.isSuccess()){
            solrMsg.setMsg("索引删除成功!");
        }
        return solrMsg;
    }
    /**
     * 根据ID删除索引
     * @param idList
     * @return
     */
    public SolrMsg deleteIndexById(List<String> idList) {
        SolrMsg solrMsg = new SolrMsg();
        try {
            // All ids go in one delete request followed by a single commit.
            client.deleteById(idList);
            client.commit();
        } catch (SolrServerException | IOException e) {
            solrMsg.setSuccess(false);
            solrMsg.setMsg("索引删除失败");
            logger.error(e.getMessage());
        }
        if(solrMsg.isSuccess()){
            solrMsg.setMsg("索引删除成功!");
        }
        return solrMsg;
    }

    /**
     * 索引查询
     * @param content
     * @return
     */
    public List<SolrDocument> queryDoc(String content){
        QueryResponse response = null;
        try {
            // When content is empty this match-all query returns every document;
            // SolrDocumentUtil.updateIndex relies on that to list indexed ids.
            String queryStr = "*:*";
            if(!StringUtil.isEmpty(content)){
                // Escaping makes query syntax in content literal. For example, "a:b" becomes term
                // a\:b and the query attr_content:*a\:b* OR id:*a\:b*.
                String term = ClientUtils.escapeQueryChars(content);
                queryStr = "attr_content:*" + term + "* OR id:*" + term + "*";
            }
            SolrQuery solrQuery = new SolrQuery();
            solrQuery.setQuery(queryStr);
            solrQuery.setStart(0);
            // The huge row count asks for every match in one response, and the whole result is
            // held in memory as beans.
            solrQuery.setRows(2000000000);
            //提交到服务器
            response = client.query(solrQuery);
        } catch (SolrServerException | IOException e) {
            logger.error( e.getMessage());
        }
        List<SolrDocument> list = new ArrayList<SolrDocument>();
        if(response != null){
            list = response.getBeans(SolrDocument.class);
        }
        return list;
    }

    /**
     * 关闭客户端及其连接池
     */
    public void close() {
        try {
            // Call once per instance after the last request; this releases the client's connection
            // pool.
            client.close();
        } catch (IOException e) {
            logger.error(e.getMessage());
        }
    }
}
