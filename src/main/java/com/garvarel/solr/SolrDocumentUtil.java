/*
 * Offers static entry points for file indexing. Each creates a fresh SolrDocumentDo, performs one
 * operation, closes it and, for index and query runs, logs the elapsed seconds. A file under
 * SystemConstants.UPLOAD_PATH gets its Solr id by swapping that root prefix for
 * SystemConstants.UPLOAD and turning backslashes into forward slashes; updateIndex(String) maps
 * back the other way. The no-argument updateIndex chains query and the list variant: it fetches
 * every indexed id with an empty query, then indexes only files whose mapped paths are not among
 * those ids. The indexing methods discard indexDoc's SolrMsg, so per-file failures show only in
 * the log.
 */
package com.garvarel.solr;

import com.garvarel.solr.bean.SolrDocument;
import com.garvarel.solr.bean.SolrMsg;
import com.garvarel.solr.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolrDocumentUtil {
    private static final Logger logger = LoggerFactory.getLogger(SolrDocumentUtil.class);
    /**
     * 生成索引
     */
    public static void createIndex() {
        logger.info("文档生成索引开始----");
        // Elapsed time is logged as t2/1000 with integer division, so any run shorter than one
        // second logs 0.
        long t1 = System.currentTimeMillis();
        String filePathRoot = SystemConstants.UPLOAD_PATH;
        String indexPath = SystemConstants.UPLOAD;
        List<File> fileList = new ArrayList<>();
        FileUtil.getAllFiles(fileList,filePathRoot);
        // One client serves every file in the loop and is closed only after all files are sent.
        SolrDocumentDo documentDo = new SolrDocumentDo();
        for(File file:fileList){
            // Replacing backslashes keeps the length, so cutting at the root's length still strips
            // the root. For example, with root C:\data (7 chars) and UPLOAD /upload,
            // C:\data\a\b.pdf becomes /upload/a/b.pdf.
            String fileId = indexPath + file.getPath().replace("\\","/").substring(filePathRoot.length());
            documentDo.indexDoc(file.getPath(),fileId);
        }
        documentDo.close();
        logger.info("文档生成索引结束----");
        long t2 = System.currentTimeMillis() - t1;
        logger.info("本次生成索引用时:" + t2/1000 + "秒");
    }
    /**
     * 为不在已索引ID列表中的文件生成索引
     * @param fileIdList 已索引的文件ID
     */
    public static void updateIndex(List<String> fileIdList) {
        logger.info("文档更新索引开始----");
        long t1 = System.currentTimeMillis();
        String filePathRoot = SystemConstants.UPLOAD_PATH;
        String indexPath = SystemConstants.UPLOAD;
        List<File> fileList = new ArrayList<>();
        FileUtil.getAllFiles(fileList,filePathRoot);
        SolrDocumentDo documentDo = new SolrDocumentDo();
        boolean isExist = false;
        for(File file:fileList){
            // Reset for each file so that a match found for an earlier file does not carry over.
            isExist = false;
            for(String fileId:fileIdList) {
                // This reverses the ID mapping, turning "/" into the platform's separator. The loop
                // costs files × IDs comparisons.
                String filePath = (filePathRoot + fileId.substring(indexPath.length())).replace("/",File.separator);
                // The check is exact, case-sensitive string equality. A file whose path differs in
                // any character counts as unindexed and is sent again under the same id, which
                // replaces the stored document.
                if(file.getPath().equals(filePath)){
                    isExist = true;
                    break;
                }
            }
            if(!isExist){
                String fileId = indexPath + file.getPath().replace("\\","/").substring(filePathRoot.length());
                documentDo.indexDoc(file.getPath(),fileId);
            }
        }
        documentDo.close();
        logger.info("文档更新索引结束----");
        long t2 = System.currentTimeMillis() - t1;
        logger.info("本次更新索引用时:" + t2/1000 + "秒");
    }
    /**
     * 为尚未建立索引的文件生成索引
     */
    public static void updateIndex() {
        // If this query fails it returns an empty list, and then every file under the root is
        // indexed again.
        List<SolrDocument> list = query("");
        List<String> fileIdList = new ArrayList<>();
        for(SolrDocument entity:list) {
            fileIdList.add(entity.getId());
        }
        updateIndex(fileIdList);
    }
    /**
     * 生成索引
     */
    public static void createIndex(String filePath) {
        logger.info("文档生成索引开始----");
        long t1 = System.currentTimeMillis();
        String filePathRoot = SystemConstants.UPLOAD_PATH;
        String indexPath = SystemConstants.UPLOAD;
        // filePath must begin with UPLOAD_PATH; otherwise the wrong prefix is cut, or substring
        // throws when the path is shorter than the root.
        String fileId = indexPath + filePath.replace("\\","/").substring(filePathRoot.length());
        SolrDocumentDo documentDo = new SolrDocumentDo();
        documentDo.indexDoc(filePath,fileId);
        documentDo.close();
        logger.info("文档生成索引结束----");
        long t2 = System.currentTimeMillis() - t1;
        logger.info("本次生成索引用时:" + t2/1000 + "秒");
    }
    /**
     * @param fileId 文件ID
     */
    public static void updateIndex(String fileId) {
        logger.info("文档更新索引开始----");
        long t1 = System.currentTimeMillis();
        String filePathRoot = SystemConstants.UPLOAD_PATH;
        String indexPath = SystemConstants.UPLOAD;
        // Unlike the list variant, this reverse mapping keeps the id's forward slashes. For
        // example, /upload/a/b.pdf with root C:\data gives C:\data/a/b.pdf.
        String filePath = filePathRoot + fileId.substring(indexPath.length());
        SolrDocumentDo documentDo = new SolrDocumentDo();
        documentDo.indexDoc(filePath,fileId);
        documentDo.close();
        logger.info("文档更新索引结束----");
        long t2 = System.currentTimeMillis() - t1;
        logger.info("本次更新索引用时:" + t2/1000 + "秒");
    }

    /**
     * 根据ID删除索引
     * @param id
     * @return
     */
    public static SolrMsg deleteIndexById(String id) {
        // Each call opens and closes its own client, so batching ids through the list overload
        // saves connections.
        SolrDocumentDo documentDo = new SolrDocumentDo();
        SolrMsg solrMsg = documentDo.deleteIndexById(id);
        documentDo.close();
        return solrMsg;
    }
    /**
     * 根据ID删除索引
     * @param idList
     * @return
     */
    public static SolrMsg deleteIndexById(List<String> idList) {
        SolrDocumentDo documentDo = new SolrDocumentDo();
        SolrMsg solrMsg = documentDo.deleteIndexById(idList);
        documentDo.close();
        return solrMsg;
    }

    /**
     * The empty-string call from updateIndex arrives here and runs the match-all query.
     */
    public static List<SolrDocument> query(String content) {
        logger.info("普通查询开始----");
        long t1 = System.currentTimeMillis();
        SolrDocumentDo documentDo = new SolrDocumentDo();
        List<SolrDocument> list = documentDo.queryDoc(content);
        documentDo.close();
        logger.info("普通查询结束----");
        long t2 = System.currentTimeMillis() - t1;
        logger.info("本次普通查询用时:" + t2/1000 + "秒");
        return list;
    }
}
