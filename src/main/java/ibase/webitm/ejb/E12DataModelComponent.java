/*
 * Reads data model definitions from the DATA_MODEL table and returns query results as JSON text.
 * Both public methods funnel through getRows, which opens a fresh JDBC connection for each query
 * and turns every result row into a JSON object keyed by column label. The details method first
 * loads a model's row, then runs the SQL stored in its SQL_TEXT column and attaches those rows
 * under DATA. Any failure reaches callers wrapped in ITMException.
 */
package ibase.webitm.ejb;

import ibase.utility.BaseLogger;
import ibase.utility.UserInfoBean;
import ibase.webitm.utility.ITMException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.json.JSONArray;
import org.json.JSONObject;

public class E12DataModelComponent {

	public String prepareDataModeldetail(String loginCode, String profileId, String applName, boolean isMobile, UserInfoBean userInfo, String dataModelName, String scopeParameters, String responseFormat, String dataModelToDownload) throws ITMException {
		try {
			return getRows("SELECT MODEL_NAME, DESCR FROM DATA_MODEL WHERE APPL_CODE = ?", applName).toString();
		} catch (Exception e) {
			throw new ITMException(e);
		}
	}

	public String prepareDataModelDetailsJSON(String loginCode, String profileId, String applName, boolean isMobile, UserInfoBean userInfo, String dataModelName, String scopeParameters, String responseFormat, String dataModelToDownload) throws ITMException {
		try {
			JSONObject dataModel = getDataModel(dataModelName);
			dataModel.put("DATA", getRows(dataModel.getString("SQL_TEXT")));
			return dataModel.toString();
		} catch (Exception e) {
			throw new ITMException(e);
		}
	}

	protected JSONObject getDataModel(String dataModelName) throws Exception {
		// An unknown model name yields an empty array, so getJSONObject(0) throws and the caller
		// sees the failure.
		return getRows("SELECT * FROM DATA_MODEL WHERE MODEL_NAME = ?", dataModelName).getJSONObject(0);
	}

	protected JSONArray getRows(String sql, Object... params) throws Exception {
		BaseLogger.log("3",null,null,"sql ["+sql+"]");
		// The itm.db.url system property overrides the default file-based H2 database, whose INIT
		// setting runs datamodel.sql on each connect.
		String url = System.getProperty("itm.db.url", "jdbc:h2:./itm;INIT=RUNSCRIPT FROM 'classpath:datamodel.sql'");
		try (Connection conn = DriverManager.getConnection(url); PreparedStatement pstmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				pstmt.setObject(i + 1, params[i]);
			}
			ResultSet rs = pstmt.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			JSONArray rows = new JSONArray();
			while (rs.next()) {
				JSONObject row = new JSONObject();
				for (int col = 1; col <= meta.getColumnCount(); col++) {
					Object value = rs.getObject(col);
					// Nulls are stored as JSONObject.NULL because org.json drops a key put with
					// null; a row ('A2', NULL) becomes {CODE:'A2',QTY:null}.
					row.put(meta.getColumnLabel(col), value == null ? JSONObject.NULL : value);
				}
				rows.put(row);
			}
			return rows;
		}
	}
}
