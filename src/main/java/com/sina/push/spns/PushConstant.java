/*
 * Fixed settings for the push SDK: HTTP API addresses, each built by appending a path to SERVER,
 * plus a gateway IP, two host names, a port and a version string.
 */
package com.sina.push.spns;

public class PushConstant {
	public static final String SERVER = "https://api.weibo.cn/2/push/";
	private static final String LOG_SERVER = SERVER;
	public static final String REGISTER_URL = SERVER + "register";
	public static final String UNREGISTER_URL = SERVER + "unregister";
	public static final String HTTPPUSH_URL = SERVER + "sc_get_msgs";
	public static final String CONNECT_IP = "203.0.113.10";
	public static final String CONNECT_MAIN_DNS = "gw5.push.example";
	public static final String CONNECT_BACKUP_DNS = "gw6.push.example";
	public static final int CONNECT_PORT = 4828;

	public static final String CONN_TYPTE_SERVER = SERVER;
	/**
	 * This chains two constants: CONN_TYPTE_SERVER equals SERVER, so the result is SERVER followed
	 * by "conn_type".
	 */
	public static final String CONN_TYPE_URL = CONN_TYPTE_SERVER + "conn_type";
	public static final String LOG_SETTING_URL = LOG_SERVER + "log_get";
	public static final String LOG_UPLOAD_URL = LOG_SERVER + "log_upload";
	public static final String ACTVICE_URL = SERVER + "active";
	public static final String AID_REPORT_URL = SERVER + "update.php";

	public static final String PV = "1.0.0.0";
}
