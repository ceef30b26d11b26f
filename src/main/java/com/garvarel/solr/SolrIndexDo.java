/*
 * Writes and deletes row-style documents with fields id, name1 to name4, tableName and orgId in
 * the core at SystemConstants.SOLR_URL, through one HttpSolrClient that setUp builds in the
 * constructor. dataIndexBean turns database rows, given as Object arrays, into SolrModel beans and
 * adds them in one batch. The delete methods remove documents by id, by a comma-separated id list,
 * or by first finding ids through SolrQueryUtil.query and then deleting them. Every write is
 * followed by a commit. Results come back as SolrMsg: the catch clears the flag, and the success
 * message is written only if the flag is still set.
 */
package com.garvarel.solr;

import com.garvarel.solr.bean.SolrModel;
import com.garvarel.solr.bean.SolrMsg;
import com.garvarel.solr.bean.SolrQueryParam;
import com.garvarel.solr.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.BinaryRequestWriter;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.response.UpdateResponse;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolrIndexDo {
    private HttpSolrClient client;
    private static final Logger logger = LoggerFactory.getLogger(SolrIndexDo.class);
    /**
     * A setUp failure is only printed, and the instance is returned anyway.
     */
    public SolrIndexDo() {
        try {
            setUp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setUp() throws Exception {
        client = new HttpSolrClient(SystemConstants.SOLR_URL); //solr服务的地址
        client.setSoTimeout(10000);  // socket read timeout  10s以内查询
        client.setConnectionTimeout(10000); // 与服务器链接时间 10s以内查询
        client.setDefaultMaxConnectionsPerHost(10);// 每台主机最多允许10个连接
        client.setMaxTotalConnections(10);      // 所有连接的最大数量 10个以内链接数量
        client.setFollowRedirects(false);           // defaults to false
        // allowCompression defaults to false.
        // Server side must support gzip or deflate for this to have any effect.
        client.setAllowCompression(true);
        client.setRequestWriter(new BinaryRequestWriter());
    }

    /**
     * 生成索引，最原始的API方式 SolrInputDocument
     */
    public void dataIndexMap() {
        try {
            SolrInputDocument doc = new SolrInputDocument();
            doc.addField("id", UUID.randomUUID().toString());
            doc.addField("name1", "Solr Input Document");
            doc.addField("name2", "this is SolrInputDocument content");
            doc.addField("name3", "this is SolrInputDocument content");
            UpdateResponse response = client.add(doc);
            client.commit();
            // QTime is the server-side time in ms; elapsed time also covers the client round trip.
            logger.info("query time："+response.getQTime());
            logger.info("Elapsed Time："+response.getElapsedTime());
            logger.info("status："+response.getStatus());
        } catch (SolrServerException e) {
            logger.error(e.getMessage());
        } catch (IOException e) {
            logger.error(e.getMessage());
        }
    }
    /**
     * 索引同层数据
     * @return
     */
    public SolrMsg dataIndexBean(List<Object[]> dataList) {
        List<SolrModel> list = new ArrayList<SolrModel>();
        for(Object[] obj:dataList) {
            SolrModel solrModel = new SolrModel();
            solrModel.setId(StringUtil.null2String(obj[0].toString()));
            solrModel.setName1(StringUtil.null2String(obj[1]));
            solrModel.setName2(StringUtil.null2String(obj[2]));
            solrModel.setName3(StringUtil.null2String(obj[3]));
            solrModel.setName4(StringUtil.null2String(obj[4]));
            solrModel.setTableName(StringUtil.null2String(obj[5]));
            solrModel.setOrgId(StringUtil.null2String(obj[6]));
            list.add(solrModel);
        }

        SolrMsg solrMsg = new SolrMsg();
        try{
            // An empty dataList sends nothing and still returns success.
            if(list.size() > 0) {
                client.addBeans(list);
                client.commit();
            }
        }catch(IOException e){
            solrMsg.setSuccess(false);
            solrMsg.setMsg("索引生成失败");
            logger.error(e.getMessage());
        }catch(SolrServerException e){
            solrMsg.setSuccess(false);
            solrMsg.setMsg("索引生成失败");
            logger.error(e.getMessage());
        }
        if(solrMsg.isSuccess()){
            solrMsg.setMsg("索引生成成功!");
        }
        return solrMsg;
    }

    /**
     * 根据ID删除索引
     * @param ids
     * @return
     */
    public SolrMsg deleteIndexById(String ids) {
        SolrMsg solrMsg = new SolrMsg();
        // Empty input returns the new SolrMsg untouched, without contacting Solr.
        if(StringUtil.isEmpty(ids)){
            return solrMsg;
        }
        try {
            List<String> list;
            // For example, "a,b," splits to [a, b], because split drops trailing empty strings,
            // and both ids go in one request; an id without a comma goes through the single-id
            // overload.
            if(ids.contains(",")){
                String[] idArr = ids.split(",");
                list = StringUtil.arrToList(idArr);
                client.deleteById(list);
            }else{
                client.deleteById(ids);
            }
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
     * 根据组织Id删除索引
     * @param orgIds
     * @return
     */
    public SolrMsg deleteIndexByOrgId(String orgIds) {
        SolrMsg solrMsg = new SolrMsg();
        if(StringUtil.isEmpty(orgIds)){
            return solrMsg;
        }
        // The whole orgIds string, commas included, is set as one orgId value on an otherwise
        // empty model and passed to SolrQueryUtil.query unsplit.
        SolrQueryParam param = new SolrQueryParam();
        SolrModel solrModel = new SolrModel();
        solrModel.setOrgId(orgIds);
        param.setSolrModel(solrModel);
        // The lookup goes through SolrQueryUtil, separate from this client, so documents added
        // between lookup and delete are not removed.
        List<SolrModel> list = SolrQueryUtil.query(param);
        List<String> idList = new ArrayList<String>();
        for(SolrModel entity:list) {
            idList.add(entity.getId());
        }

        try {
            // deleteById and commit run even when the lookup returned no ids.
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
     * 根据表名删除索引
     * @param tableNames
     * @return
     */
    public SolrMsg deleteIndexByTableName(String tableNames) {
        SolrMsg solrMsg = new SolrMsg();
        if(StringUtil.isEmpty(tableNames)){
            return solrMsg;
        }
        // Same lookup-then-delete flow as deleteIndexByOrgId, with only tableName set and the
        // string passed unsplit.
        SolrQueryParam param = new SolrQueryParam();
        SolrModel solrModel = new SolrModel();
        solrModel.setTableName(tableNames);
        param.setSolrModel(solrModel);
        List<SolrModel> list = SolrQueryUtil.query(param);
        List<String> idList = new ArrayList<String>();
        for(SolrModel entity:list) {
            idList.add(entity.getId());
        }

        try {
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

}
