/*
 * Exercises DataModelService against an in-memory H2 database seeded once per class, using a
 * mocked request whose session holds the signed-in user. Each test parses the response entity as
 * JSON and compares it with the expected rows, or checks the error text or exception for an
 * unsigned user and an unknown model.
 */
package ibase.webService;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import ibase.utility.UserInfoBean;
import ibase.webitm.utility.ITMException;

import java.sql.DriverManager;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class DataModelServiceTest {

	/**
	 * The null QTY of A2 checks that a SQL NULL comes back as a JSON null, not a dropped key.
	 */
	private static final String ROWS = "[{CODE:'A1',QTY:5},{CODE:'A2',QTY:null}]";
	private final DataModelService service = new DataModelService();
	private final HttpServletRequest user = request(new UserInfoBean("ADMIN", "ADM"));

	@BeforeClass
	public static void createDatabase() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so each
		// connection the tested code opens sees these tables.
		System.setProperty("itm.db.url", "jdbc:h2:mem:itm;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:datamodel.sql'");
		// ITEMS takes no parameter and ITEM takes one code, so the two models cover both getData
		// and getDataByParam.
		DriverManager.getConnection(System.getProperty("itm.db.url")).createStatement().execute(
			"CREATE TABLE ITEM (CODE CHAR(2), QTY INT); INSERT INTO ITEM VALUES ('A1', 5), ('A2', NULL);"
			+ "INSERT INTO DATA_MODEL VALUES ('ITEMS', 'Items', 'SFA', 'SELECT * FROM ITEM'),"
			+ "('ITEM', 'One item', 'INV', 'SELECT QTY FROM ITEM WHERE CODE = ?')");
	}

	private static HttpServletRequest request(UserInfoBean userInfo) {
		// Deep stubs let the getSession().getAttribute chain be stubbed in a single call; a null
		// user stands for a session with no login.
		HttpServletRequest request = mock(HttpServletRequest.class, RETURNS_DEEP_STUBS);
		when(request.getSession().getAttribute("USER_INFO")).thenReturn(userInfo);
		return request;
	}

	private static void assertRows(String expected, Response response) {
		// similar compares content regardless of key order.
		assertTrue(new JSONArray(expected).similar(new JSONArray((String) response.getEntity())));
	}

	@Test
	public void listsTheModelsOfTheApplication() {
		assertRows("[{MODEL_NAME:'ITEMS',DESCR:'Items'}]", service.getDataModelsList(user));
	}

	@Test
	public void returnsTheRowsOfAModel() throws Exception {
		assertRows(ROWS, service.getData(user, "ITEMS"));
	}

	@Test
	public void returnsTheRowsOfAModelForAFieldValue() throws Exception {
		assertRows("[{QTY:5}]", service.getDataByParam(user, "ITEM", "A1"));
	}

	@Test
	public void returnsTheDetailsOfAModel() {
		JSONObject details = new JSONObject((String) service.getDataModels("ITEMS", user).getEntity());
		assertTrue(new JSONObject("{MODEL_NAME:'ITEMS',DESCR:'Items',APPL_CODE:'SFA',SQL_TEXT:'SELECT * FROM ITEM',DATA:" + ROWS + "}").similar(details));
	}

	@Test
	public void refusesAnUnsignedUser() throws Exception {
		HttpServletRequest nobody = request(null);
		// Each entry point is expected to report the refusal with its own exact text.
		assertEquals("", service.getData(nobody, "ITEMS").getEntity());
		assertEquals("Error: Unauthorized Access", service.getDataModelsList(nobody).getEntity());
		assertEquals("Error:Unauthorized Access", service.getDataModels("ITEMS", nobody).getEntity());
	}

	@Test
	public void failsOnAnUnknownModel() {
		assertTrue(((String) service.getDataModels("NONE", user).getEntity()).startsWith("Error:"));
		assertThrows(ITMException.class, () -> service.getData(user, "NONE"));
	}
}
