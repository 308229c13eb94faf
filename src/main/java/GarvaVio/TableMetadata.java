package GarvaVio;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * The metadata of a table, read from its definition: the attributes of its {@code <rsb:info>}
 * and its columns, one for each {@code <attr>}. Names of attributes and options match in any case.
 */
public class TableMetadata {
	private final Hashtable<String, String> info;
	private final Vector<ColumnDescription> columns = new Vector<ColumnDescription>();

	public TableMetadata(String tableName, String definition) throws ServiceException {
		Element infoElement;
		try {
			infoElement = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(StringUtil.getBytes(definition)))
					.getElementsByTagName("rsb:info").item(0);
		} catch (Exception e) {
			throw new ServiceException("schema", "The definition of the table '" + tableName + "' cannot be read: " + e.getMessage(), e);
		}
		info = attributesOf(infoElement);
		NodeList attrs = infoElement.getElementsByTagName("attr");
		for (int i = 0; i < attrs.getLength(); i++) {
			columns.add(new ColumnDescription(tableName, attributesOf((Element) attrs.item(i))));
		}
	}

	/** Gets the metadata of a table of the session's catalog and schema. */
	public static TableMetadata of(ConnectorSession session, String table) throws ServiceException {
		return session.getTableMetadata(session.getCatalog(), session.getSchema(), table);
	}

	private static Hashtable<String, String> attributesOf(Element element) {
		Hashtable<String, String> attributes = new Hashtable<String, String>();
		NamedNodeMap map = element.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			attributes.put(map.item(i).getNodeName().toLowerCase(), map.item(i).getNodeValue());
		}
		return attributes;
	}

	/** Gets an attribute of the table's info, such as other:repeatelementxpath. */
	public String getInfo(String name) {
		return info.get(name.toLowerCase());
	}

	public int getColumnCount() {
		return columns.size();
	}

	public String getColumnName(int index) {
		return columns.get(index).getName();
	}

	public String getColumnOption(int index, String option) {
		return columns.get(index).getOption(option);
	}

	/** Gets a column by its name in any case, or null. */
	public ColumnDescription getColumn(String name) {
		for (ColumnDescription column : columns) {
			if (column.getName().equalsIgnoreCase(name)) {
				return column;
			}
		}
		return null;
	}
}
