/*
 * Reads a Solr data-import config XML from the path in the DOC_PATH system property, or a fixed
 * local default, and adds an entity element under the root's document element. The entity carries
 * a fixed query and four field mappings. The whole document is then written back over the same
 * file. Everything runs in main in one pass: parse, edit in memory, then rewrite. Any failure
 * before the output stream is opened leaves the file as it was; every caught exception is only
 * printed.
 */
package com.garvarel.solr;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class SolrDataConfigDo {

    /**
     * Read once when the class loads, so -DDOC_PATH must be set at JVM start to point at another
     * config.
     */
    private static String DOC_PATH = System.getProperty("DOC_PATH", "D:\\solr\\solr-5.5.1\\server\\solr\\db2\\conf\\db-data-config.xml");
    public static void main(String[] args) {
        try {
            SAXReader sr = new SAXReader();
            // 禁止解析外部实体
            sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Together with the two features above, this keeps the parser from loading an external
            // DTD that a DOCTYPE line in the config might reference.
            sr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = sr.read(DOC_PATH);
            Element root = doc.getRootElement();

            // The root must have a document child; element returns null otherwise, and the
            // addElement call below then fails.
            Element document = root.element("document");

            // Nothing checks for an existing entity named t_0003, so each run appends another
            // identical entity.
            Element entity = document.addElement("entity");
            entity.addAttribute("name","t_0003");
            entity.addAttribute("dataSource","ds-1");
            // CODE is aliased to id so that the first field mapping below can map column id to
            // field id.
            entity.addAttribute("query","select CODE as id,name1,name2,name3 from t_0003");
            Element field = entity.addElement("field");
            field.addAttribute("name","id");
            field.addAttribute("column","id");
            Element field1 = entity.addElement("field");
            field1.addAttribute("name","name1");
            field1.addAttribute("column","name1");
            Element field2 = entity.addElement("field");
            field2.addAttribute("name","name2");
            field2.addAttribute("column","name2");
            Element field3 = entity.addElement("field");
            field3.addAttribute("name","name3");
            field3.addAttribute("column","name3");

            // Pretty-printing reformats the whole file, not only the added entity, and
            // setSuppressDeclaration drops the XML declaration from the output.
            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setSuppressDeclaration(true);
            // Opening the FileOutputStream truncates DOC_PATH at once; close below flushes the
            // content. If write throws, close is skipped.
            XMLWriter writer = new XMLWriter(new FileOutputStream(DOC_PATH),format);
            writer.write(doc);
            writer.close();
        }catch (DocumentException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
