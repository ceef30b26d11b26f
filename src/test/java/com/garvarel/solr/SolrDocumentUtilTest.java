/*
 * Exercises the file index jobs of SolrDocumentUtil and SolrDocumentDo against the files core of a
 * running Solr. Three files are written once under UPLOAD_PATH, and the core is emptied before
 * every test. Each test indexes some of the files and reads the sorted ids back through
 * SolrDocumentUtil.query. Ids are expected as /upload plus the path below UPLOAD_PATH.
 */
package com.garvarel.solr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvarel.solr.bean.SolrDocument;
import com.garvarel.solr.bean.SolrMsg;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** File index jobs, on an upload folder of three files (UPLOAD_PATH, set by the build). */
public class SolrDocumentUtilTest {
    /**
     * Sorted, to match what ids returns for the whole folder.
     */
    private static final List<String> ALL = Arrays.asList("/upload/a.txt", "/upload/c.txt", "/upload/sub/b.txt");

    @BeforeClass
    public static void writeUploads() throws IOException {
        write("a.txt", "apple banana");
        write("sub/b.txt", "banana cherry");
        write("c.txt", "cherry");
    }

    private static void write(String name, String text) throws IOException {
        Path file = Paths.get(SystemConstants.UPLOAD_PATH, name);
        // b.txt lies in a subfolder, so the recursive file walk is covered.
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Emptying the core before each test keeps ids from seeing documents of other tests or runs.
     */
    @Before
    public void emptyTheFilesCore() throws Exception {
        try (HttpSolrClient client = new HttpSolrClient(SystemConstants.SOLR_DOC_URL)) {
            client.deleteByQuery("*:*");
            client.commit();
        }
    }

    private static List<String> ids(String content) {
        List<String> ids = new ArrayList<>();
        for (SolrDocument doc : SolrDocumentUtil.query(content)) {
            ids.add(doc.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void createIndexThenQueryFindsFilesByTextOrId() {
        SolrDocumentUtil.createIndex();
        // Only a.txt and sub/b.txt contain banana; the mixed-case term is expected to match them.
        assertEquals(Arrays.asList("/upload/a.txt", "/upload/sub/b.txt"), ids("Banana"));
        // "sub/" appears in no file text, so this hit can come only from the id clause.
        assertEquals(Arrays.asList("/upload/sub/b.txt"), ids("sub/"));
        assertEquals(ALL, ids(""));
    }

    @Test
    public void createIndexOfOneFileThenUpdateIndexOfOneId() {
        SolrDocumentUtil.createIndex(SystemConstants.UPLOAD_PATH + "/a.txt");
        assertEquals(Arrays.asList("/upload/a.txt"), ids(""));
        SolrDocumentUtil.updateIndex("/upload/sub/b.txt");
        assertEquals(Arrays.asList("/upload/a.txt", "/upload/sub/b.txt"), ids("banana"));
    }

    @Test
    public void updateIndexLeavesOutTheKnownIds() {
        // The two listed ids are taken as already indexed, so only c.txt is added; the call
        // without arguments then indexes all three.
        SolrDocumentUtil.updateIndex(Arrays.asList("/upload/a.txt", "/upload/sub/b.txt"));
        assertEquals(Arrays.asList("/upload/c.txt"), ids(""));
        SolrDocumentUtil.updateIndex();
        assertEquals(ALL, ids(""));
    }

    @Test
    public void deleteIndexByIdRemovesOneIdOrAList() {
        SolrDocumentUtil.createIndex();
        assertEquals("索引删除成功!", SolrDocumentUtil.deleteIndexById("/upload/a.txt").getMsg());
        assertEquals(Arrays.asList("/upload/c.txt", "/upload/sub/b.txt"), ids(""));
        SolrDocumentUtil.deleteIndexById(Arrays.asList("/upload/c.txt", "/upload/sub/b.txt"));
        assertEquals(Collections.emptyList(), ids(""));
    }

    @Test
    public void repeatedCallsKeepNoMoreConnectionsOpen() {
        SolrDocumentUtil.query("");
        // The warm-up query runs before the count is taken, so only growth over the fifty later
        // queries is measured, and it must stay under ten descriptors.
        long before = openFiles();
        for (int i = 0; i < 50; i++) {
            SolrDocumentUtil.query("");
        }
        assertTrue(openFiles() - before < 10);
    }

    @Test(timeout = 30000)
    public void oneInstanceAnswersMoreQueriesThanItsPoolHasConnections() {
        SolrDocumentDo documentDo = new SolrDocumentDo();
        for (int i = 0; i < 11; i++) {
            documentDo.queryDoc("");
        }
        documentDo.close();
    }

    private static long openFiles() {
        // The cast works only on a Unix JVM that offers the com.sun.management bean.
        return ((com.sun.management.UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    @Test
    public void indexDocOfAMissingFileFails() {
        SolrMsg msg = new SolrDocumentDo().indexDoc(SystemConstants.UPLOAD_PATH + "/missing.txt", "/upload/missing.txt");
        assertFalse(msg.isSuccess());
        assertEquals("索引生成失败!", msg.getMsg());
    }
}
