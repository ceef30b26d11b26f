/*
 * Runs SolrDataConfigDo.main on a copy of the data-import config and parses the result with dom4j.
 * It checks the first entity under document: its name, data source, SQL query and field-to-column
 * mapping. It also checks that the written file begins without an XML declaration.
 */
package com.garvarel.solr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

/** SolrDataConfigDo on a copy of the shipped data-import config (DOC_PATH, set by the build). */
public class SolrDataConfigDoTest {
    @Test
    public void mainAddsTheEntityAndWritesNoDeclaration() throws Exception {
        Path doc = Paths.get(System.getProperty("DOC_PATH"));
        // The shipped file is copied over DOC_PATH first, replacing any earlier output, so each
        // run starts from the same input.
        Files.copy(Paths.get("solr/db2/conf/db-data-config.xml"), doc, StandardCopyOption.REPLACE_EXISTING);
        SolrDataConfigDo.main(new String[0]);

        assertFalse(new String(Files.readAllBytes(doc), StandardCharsets.UTF_8).startsWith("<?xml"));
        Element entity = new SAXReader().read(doc.toFile()).getRootElement().element("document").element("entity");
        assertEquals("t_0003", entity.attributeValue("name"));
        assertEquals("ds-1", entity.attributeValue("dataSource"));
        assertEquals("select CODE as id,name1,name2,name3 from t_0003", entity.attributeValue("query"));
        List<String> fields = new ArrayList<>();
        // Each field is recorded as name=column in document order, so the list comparison also
        // checks their order.
        for (Element field : entity.elements("field")) {
            fields.add(field.attributeValue("name") + "=" + field.attributeValue("column"));
        }
        assertEquals(Arrays.asList("id=id", "name1=name1", "name2=name2", "name3=name3"), fields);
    }
}
