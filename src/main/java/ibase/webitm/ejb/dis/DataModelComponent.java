/*
 * Runs the SQL stored for a named data model and returns its rows as JSON text.
 */
package ibase.webitm.ejb.dis;

import ibase.webitm.ejb.E12DataModelComponent;
import ibase.webitm.utility.ITMException;

public class DataModelComponent extends E12DataModelComponent {

	public String getDMDataJson(String dataModelName, String fieldValue, String userInfo) throws ITMException {
		try {
			String sql = getDataModel(dataModelName).getString("SQL_TEXT");
			// A null fieldValue runs the query with no parameters; otherwise the value binds to
			// the first placeholder, so model ITEM with A1 gives [{QTY:5}].
			return (fieldValue == null ? getRows(sql) : getRows(sql, fieldValue)).toString();
		} catch (Exception e) {
			throw new ITMException(e);
		}
	}
}
