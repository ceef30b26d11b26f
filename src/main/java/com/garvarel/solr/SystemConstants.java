package com.garvarel.solr;

/**
 * Solr addresses and upload folder, each read from the system property of the same name.
 */
public class SystemConstants {
    public static final String SOLR_URL = System.getProperty("SOLR_URL", "http://localhost:8983/solr/db2");
    public static final String SOLR_DOC_URL = System.getProperty("SOLR_DOC_URL", "http://localhost:8983/solr/doc");
    // 上传文件所在目录，末尾不带 /
    public static final String UPLOAD_PATH = System.getProperty("UPLOAD_PATH", "upload");
    // 文件索引ID的前缀
    public static final String UPLOAD = System.getProperty("UPLOAD", "/upload");
}
