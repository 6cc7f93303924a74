package kacang.runtime.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kacang.Application;
import kacang.model.DataSourceFactory;
import kacang.model.Module;
import kacang.services.Service;

import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Stand-in for EKP's Kacang configuration reader. The application file names services and
 * modules by class (&lt;service class="..."/&gt;, &lt;module class="..."/&gt;); the data source
 * file names pools and their commons-dbcp properties (&lt;datasource name="..."&gt;&lt;property
 * name="..." value="..."/&gt;&lt;/datasource&gt;).
 */
public class ConfigParser {

    public void processApplication(InputStream in) throws ConfigException, IOException {
        Application application = Application.getInstance();
        for (Element e : parse(in)) {
            String className = e.getAttribute("class");
            try {
                Object installed = Class.forName(className).getDeclaredConstructor().newInstance();
                if ("service".equals(e.getTagName())) {
                    application.getServiceMap().put(installed.getClass(), (Service) installed);
                } else if ("module".equals(e.getTagName())) {
                    application.getModuleMap().put(installed.getClass(), (Module) installed);
                }
            } catch (ReflectiveOperationException | ClassCastException ex) {
                throw new ConfigException("Cannot install " + className, ex);
            }
        }
    }

    public void processDataSources(InputStream in) throws ConfigException, IOException {
        for (Element e : parse(in)) {
            Properties props = new Properties();
            NodeList properties = e.getElementsByTagName("property");
            for (int i = 0; i < properties.getLength(); i++) {
                Element property = (Element) properties.item(i);
                props.put(property.getAttribute("name"), property.getAttribute("value"));
            }
            try {
                DataSourceFactory.getInstance().addDataSource(e.getAttribute("name"),
                        BasicDataSourceFactory.createDataSource(props));
            } catch (Exception ex) {
                throw new ConfigException("Cannot create data source " + e.getAttribute("name"), ex);
            }
        }
    }

    /**
     * Gives the elements directly under the document's root.
     */
    private List<Element> parse(InputStream in) throws ConfigException, IOException {
        try {
            NodeList children = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement().getChildNodes();
            List<Element> elements = new ArrayList<Element>();
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i) instanceof Element) {
                    elements.add((Element) children.item(i));
                }
            }
            return elements;
        } catch (SAXException | ParserConfigurationException e) {
            throw new ConfigException("Malformed configuration", e);
        }
    }
}
