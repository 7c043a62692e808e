/*
 * Serves data-model content as JSON over HTTP GET under /data_model, and only for a session that
 * holds a USER_INFO attribute. The two name-based endpoints pass the model name and an optional
 * field value to callDMDataJson, which loads DataModelComponent by name through reflection and
 * calls its getDMDataJson with the user info as a string. The list and getJSON endpoints instead
 * create an E12DataModelComponent directly. The userInfo field and its accessors are not used by
 * these endpoints, which each read their own copy from the session.
 */
package ibase.webService;

import ibase.utility.BaseLogger;
import ibase.utility.UserInfoBean;
import ibase.webitm.ejb.E12DataModelComponent;
import ibase.webitm.utility.ITMException;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Path("/data_model")
public class DataModelService {

	private UserInfoBean userInfo = null;

	public UserInfoBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}

	@GET @Path("/{dataModelName}")
	@Produces("application/json")
	public Response getData(@Context HttpServletRequest request, @PathParam("dataModelName") String dataModelName) throws Exception {
		BaseLogger.log("2",null,null,"dataModel: ["+dataModelName+"]");
		// With no session user the reply is still status 200, with an empty body.
		UserInfoBean userInfo = (UserInfoBean)request.getSession().getAttribute("USER_INFO");
		String jsonString = "";
		if(userInfo!=null){
			// Passing null as the field value is the only thing that separates this call from the
			// one in getDataByParam, and getDMDataJson gets userInfo.toString() rather than the
			// bean.
			jsonString = callDMDataJson(dataModelName,null,userInfo.toString());
		}
		return Response.status(200).entity(jsonString).build();
	}

	@GET @Path("/{dataModelName}/{fieldValue}")
	@Produces("application/json")
	public Response getDataByParam(@Context HttpServletRequest request,@PathParam("dataModelName") String dataModelName,@PathParam("fieldValue") String fieldValue) throws Exception {
		BaseLogger.log("2",null,null,"dataModelName: ["+dataModelName+"] fieldValue["+fieldValue+"]");
		String jsonString = "";
		UserInfoBean userInfo = (UserInfoBean)request.getSession().getAttribute("USER_INFO");
		if(userInfo != null){
			jsonString = callDMDataJson(dataModelName,fieldValue,userInfo.toString());
		}
		return Response.status(200).entity(jsonString).build();
	}



	/**
	 * The parameter types and the argument array must stay in the same order, matching
	 * getDMDataJson(String, String, String). If userInfo is null the class is never loaded and
	 * null is returned.
	 */
	public String  callDMDataJson (String dataModelName, String fieldValue,String userInfo) throws Exception{
		BaseLogger.log("2",null,null,"proteus-> getDMDataJson 2835");
		Class classObj = null;
		String returnValue=null;
		Class[] paramSpec = new Class[3];
		paramSpec[0] = String.class;
		paramSpec[1] = String.class;
		paramSpec[2] = String.class;
		Object[] params = new Object[3]; 
		params[0] = dataModelName;
		params[1] = fieldValue;				
		params[2] = userInfo;

		if(userInfo !=null){
			try {

				classObj = Class.forName("ibase.webitm.ejb.dis.DataModelComponent");
				// The loaded class must be assignable to E12DataModelComponent, otherwise this
				// cast throws ClassCastException, which is caught below.
				E12DataModelComponent e12DmCom=(E12DataModelComponent)classObj.newInstance();
				Method metObj= classObj.getMethod("getDMDataJson", paramSpec);
				metObj.setAccessible(true);
				// If the invoked method returns null, toString throws here, and that error is
				// wrapped in ITMException like any other reflection failure.
				returnValue = metObj.invoke(e12DmCom, params).toString();
				BaseLogger.log("2",null,null,"returnValue ["+returnValue+"]");
				e12DmCom = null;
			} catch (Exception e) {
				e.printStackTrace();
				System.err.println("Exception :EventManagerEJB :callJB :\n" + e.getMessage());
				throw new ITMException(e); 
			}
		}
		return returnValue;
	}

	@GET @Path("/datamodellist")
	@Produces("application/json")
	public Response getDataModelsList(@Context HttpServletRequest request) {
		BaseLogger.log("3",null,null,"calling API for getting data models");
		UserInfoBean userInfo = (UserInfoBean)request.getSession().getAttribute("USER_INFO");
		if(userInfo != null){
			E12DataModelComponent e12DataModelComp = new E12DataModelComponent();
			try {
				// The application is fixed to "SFA", the boolean is true, and the last four string
				// arguments are empty.
				String jsonString = e12DataModelComp.prepareDataModeldetail(userInfo.getLoginCode(), userInfo.getProfileId(), "SFA", true, userInfo, "", "", "", "");
				return Response.status(200).entity(jsonString).build();
			} catch (ITMException e) {
				e.printStackTrace();
				return Response.status(500).entity("Error: "+e.getMessage()).build();
			}			
		}
		// A missing session user gives status 200 with error text, while an ITMException gives
		// status 500.
		return Response.status(200).entity("Error: Unauthorized Access").build();
	}

	@GET @Path("/getJSON/{modelName}")
	@Produces("application/json")
	public Response getDataModels(@PathParam("modelName") String modelName, @Context HttpServletRequest request) {
		BaseLogger.log("3",null,null,"calling API for getting data models==>"+modelName);
		// This calls the String overload, which returns error text instead of throwing, so every
		// reply here has status 200.
		return Response.status(200).entity(getDataModels(request, modelName)).build();
	}

	public String getDataModels(HttpServletRequest request,String dataModelName) {
		try{
			UserInfoBean userInfo = (UserInfoBean)request.getSession().getAttribute("USER_INFO");
			if(userInfo == null)
				return "Error:Unauthorized Access";
			E12DataModelComponent e12DataModelComponent = new E12DataModelComponent();
			String applName = null;
			// applName was set to null just above, so this log always prints true.
			BaseLogger.log("3",null,null,"calling API for getting applName==>"+(applName==null));
			boolean isMobile = false;
			String scopeParameters = "" ;

			String responseFormat = "JSON";
			String dataModelToDownload = "";
			BaseLogger.log("3",null,null,"calling prepareDataModelDetailsJSON for getting data models==>");
			// The requested model name goes in as the sixth argument, with "JSON" as the format,
			// and any exception is turned into an "Error:" string by the catch below.
			return e12DataModelComponent.prepareDataModelDetailsJSON(userInfo.getLoginCode(), userInfo.getProfileId(), applName, isMobile, userInfo, dataModelName, scopeParameters, responseFormat, dataModelToDownload);
		}catch (Exception e) {
			e.printStackTrace();
			return "Error:" + e.getMessage();
		}
	}

}
