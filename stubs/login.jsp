<%-- Stand-in for the ERP's sign-in: puts the user into the session as USER_INFO. --%>
<% session.setAttribute("USER_INFO", new ibase.utility.UserInfoBean(request.getParameter("loginCode"), request.getParameter("profileId"))); %>
Signed in
