/*
 * Signs a user into a single sign-on service over HTTPS, fetches the user's data list and profile
 * with the session cookie it gets back, and keeps the parsed service URLs, names and user details
 * in static fields. Login runs in this order: fetch the login page, scrape the form action and lt
 * token from it, post the credentials without following redirects, follow the 302 Location to get
 * a JSESSIONID cookie, then call the two JSON endpoints. On success the username, session key and
 * login time are written to SharedPreferences, and readAccount later copies them into the
 * protected static fields. getInstance must be called with a Context before any static login or
 * readAccount call, because only the constructor assigns preferences. The public service list is
 * fetched separately and stored per instance.
 */
package com.torrerio.realspace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实现从用户系统获取图层服务信息
 */

public class OLAccountManager {

	private static OLAccountManager instance;// 一个OLAccountManager实例
	private static SharedPreferences preferences;// 以sp存储登陆信息：用户名、key及登陆时间

	/**
	 * Filled by readAccount from the "username" preference, and stays empty until then.
	 */
	protected static String OnlineUsername = "";// 用户名
	/**
	 * Given the plain password after a successful login and never written to preferences.
	 */
	protected static String OnlinePassword = ""; // 密码，只在内存中保存，用于重新登录
	/**
	 * Filled by readAccount from "onlineSecretKey", which holds the part of the JSESSIONID cookie
	 * after '='.
	 */
	protected static String OnlineKey = ""; // 登陆服务器成功返回的key
	/**
	 * Filled by readAccount from "currentDate", text in yyyy-MM-dd HH:mm:ss form that
	 * StringFormatDate can parse back.
	 */
	protected static String OnlineDate = ""; // 登陆时间

	/**
	 * Set by initUserName only when the profile reply has a non-empty nickname.
	 */
	private static String nickname = null;// 用户在个人中心设置的昵称
	private static String userName = null;// 用户的用户名
	/**
	 * Instance fields filled by publicServiceWithCompletion, unlike the static private lists
	 * below.
	 */
	private ArrayList<String> publicServiceList = null;// 用户的公开服务列表
	private ArrayList<String> publicServiceNameList = null;// 用户的公开服务名称列表
	/**
	 * Replaced by initUserInfo only when a login finds at least one matching service, so otherwise
	 * the lists from an earlier login stay.
	 */
	private static ArrayList<String> privateServiceNameList = null;// 用户的私有服务名称列表
	private static ArrayList<String> privateServiceList = null;// 用户的私有服务列表
	
	/**
	 * On a successful login these start values are replaced by the username and password;
	 * loginUsername becomes null on either failure branch.
	 */
	private static String loginUsername = "kLoginUsername";
	private static String loginPassword = "kLoginPassword";
	
	// sso服务登陆url,Android使用https登陆sso
	private static String ssoLoginUrl = "https://sso.geoaccount.example/login?service=https://www.geoonline.example/shiro-cas";
	// 模拟sso登陆的server地址
	private static String ssoServerUrl = "https://sso.geoaccount.example";
	/**
	 * Requested by logout; a 200 reply clears the stored login.
	 */
	private static String ssoPopupLoginUrl = "https://sso.geoaccount.example/login?popup=true";
	// 用户信息查询地址
	private static String userInfoUrl = "https://www.geoonline.example/web/users/online.rjson?";
	// 用户的公开服务列表
	private static String servicesUrl = "http://www.geoonline.example/web/services.rjson?pageSize=9999";
	private static String myContentDatasJsonUrl = "http://www.geoonline.example/web/mycontent/datas.json?pageSize=9999";
	/**
	 * The data list fetched with the session cookie at login; initUserInfo parses its content
	 * array.
	 */
	private static String myContentDatasUrl = "https://www.geoonline.example/web/mycontent/datas.rjson";

	/**
	 * onSuccess always gets a fixed message rather than response data, and onFailure gets a
	 * readable reason or exception text.
	 */
	public interface LoginCallBackListenner // 登陆及请求服务成功或失败的回调
	{
		void onSuccess(String readString);

		void onFailure(String error);
	}

	// 构造函数
	private OLAccountManager(Context context) {
		// Enables StrictMode logging for the calling thread and the whole process, so disk,
		// network and other violations, plus leaked SQLite and closeable objects, are logged and
		// not thrown.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectAll()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects().penaltyLog()
				.build());

		// A private-mode preferences file named OLAccountManager; this is the only place
		// preferences is assigned.
		preferences = context.getSharedPreferences("OLAccountManager",
				Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized, so concurrent first calls still create one instance; only the Context from the
	 * first call is used, and later ones are ignored.
	 */
	public static synchronized OLAccountManager getInstance(Context context) // 提供接口获取单例模式
	{
		if (null == instance) {
			instance = new OLAccountManager(context);
		}
		return instance;
	}

	/*
	 * 登录，登录成功后获取用户的私有服务信息,建议采取异步方式
	 * 通过https获取登陆页面中的表单action及lt值
	 */
	@SuppressLint("TrulyRandom")
	public static void loginWithUsernameComplete(final String username,
			final String password, final LoginCallBackListenner listener)
			throws Exception {
   		
		// Runs synchronously and reports through the listener from inside loginForJSession; errors
		// while fetching the page or posting the form propagate as exceptions rather than listener
		// calls.
		HttpsURLConnection conn = null;
		try {
			// 创建一个TLS上下文，使用系统默认的证书校验
			URL u = new URL(ssoLoginUrl);// sso地址
			// A null key manager and trust manager make init use the platform defaults.
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, null, new SecureRandom());

			conn = (HttpsURLConnection) u.openConnection();
			conn.setSSLSocketFactory(context.getSocketFactory());
			// 150000 ms, that is 150 seconds, for reads; no connect timeout is set.
			conn.setReadTimeout(150000);
			// Joins the whole page into one string, dropping line breaks, before the markers are
			// searched.
			StringBuilder page = toStringThenClose(conn.getInputStream());
			// action is the text after the opening of the form with id fm1 up to the next quote,
			// and lt is the value of the hidden lt input; both come from the same page fetch and
			// are posted together.
			String str_loginForm = "<form id=\"fm1\" action=\"", quote = "\"", // 获取登录btn所在form的action
			str_lt = "<input type=\"hidden\" name=\"lt\" value=\""; // 获取随机生成lt值
			String action = substring(page, str_loginForm, quote), lt = substring(
					page, str_lt, quote);

			// 登陆sso
			loginForJSession(action, lt, username, password, listener);
		} finally {
				conn.disconnect();
		}

	}
	
	public void logout()
	{
		HttpClient httpClient = null;
		HttpGet req = new HttpGet(ssoPopupLoginUrl);
		try {
			httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(req);
			if (response.getStatusLine().getStatusCode() == 200) {
			
				SharedPreferences.Editor editor = preferences.edit();
				editor.clear();
				editor.commit();
				editor.putString("onlineSecretKey", "");
				editor.commit();
			
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}

	/*
	 * 登陆动作，通过https向sso服务提交登陆表单
	 */
	private static void loginForJSession(String action, String lt,
			String username, String password, LoginCallBackListenner listener)
			throws Exception {
		// action is a path scraped from the login page, so it is appended to the server root.
		URL u = new URL(ssoServerUrl + action);// sso地址
		// The username and password are URL-encoded, lt is inserted as scraped, and execution and
		// _eventId are fixed form values.
		String postTxt = String
				.format("username=%s&password=%s&lt=%s&execution=e1s1&_eventId=submit",
						URLEncoder.encode(username, "utf-8"),
						URLEncoder.encode(password, "utf-8"), lt); // post提交登陆的参数
		postTxt += "&submit=%E7%99%BB%E5%BD%95";// 加入参数 submit=登录（UTF-8编码）

		// 创建一个TLS上下文，使用系统默认的证书校验
		SSLContext context = SSLContext.getInstance("TLS");
		// Same default-verification TLS setup as the login page fetch.
		context.init(null, null, new SecureRandom());

		HttpsURLConnection conn = (HttpsURLConnection) u.openConnection();
	    conn.setSSLSocketFactory(context.getSocketFactory());
		conn.setReadTimeout(150000);

		// Redirects must not be followed, because the Location header of the 302 reply carries the
		// ticket URL read below.
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);// 需要写，进行post提交
		conn.setRequestMethod("POST");// post提交

		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.connect();

		// post登陆login
		OutputStream outputStream = conn.getOutputStream();
		outputStream.write(postTxt.getBytes("utf-8"));
		outputStream.close();

		// 获取重定向的ticket地址
		String ticketUrl = conn.getHeaderField("Location");


		// 获取返回的action动作url之后进行url跳转以获取JSESSIONID的sessionID
		int response = conn.getResponseCode();
		// The Location header and status are both read before disconnecting.
		conn.disconnect();
		String sessionId = "";// 获取SESSIONID的变量,初始化为空
		// Any status other than 302 is reported as a failure to connect.
		if (response == 302) {// 获取到重定向，访问ticket地址获取JSESSIONID
			URL url = new URL(ticketUrl);
			HttpURLConnection ticketConn = (HttpURLConnection) url.openConnection();
			ticketConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// Not following redirects keeps the Set-Cookie of this reply rather than that of a
			// later page.
			ticketConn.setInstanceFollowRedirects(false);
			ticketConn.connect();
			// 取第一个Set-Cookie，形如JSESSIONID=...;
			List<String> cookies = ticketConn.getHeaderFields().get("Set-Cookie");
			ticketConn.disconnect();
			// Only the first Set-Cookie header is checked; when there is none the empty text fails
			// the JSESSIONID test and a credentials failure is reported.
			String cookie = cookies == null ? "" : cookies.get(0);
			if (cookie.startsWith("JSESSIONID=")) {
				// For "JSESSIONID=ABC123; Path=/" this yields "JSESSIONID=ABC123", which is later
				// sent whole as the Cookie header.
				int semicolon = cookie.indexOf(';');// 从字符串中前面开始查找';'
				sessionId = cookie.substring(0, semicolon);// 截取';'之前的部分
				if (null == sessionId || sessionId.isEmpty()) // 如果sessionId为空或者空字符串
					return;
				
				String userUrl = OLAccountManager.myContentDatasUrl;// 用户数据列表地址
				// connServerResult returns null on a non-200 reply or an error, and the two
				// parsers then catch the failure and leave the earlier values in place.
				String datasJson = connServerResult(userUrl,
						sessionId);
				String infoUrl;
				// Text matching checkEmail is sent unencoded as email=, and anything else is
				// URL-encoded as nickname=, for example "alice" becomes nickname=alice.
				if (OLAccountManager.checkEmail(username)) {
					infoUrl = userInfoUrl + "email=" + username;
				} else {
					infoUrl = userInfoUrl + "nickname="
							+ URLEncoder.encode(username, "utf-8");
				}
				String userInfoJson = connServerResult(infoUrl, sessionId);// 获取用户信息

				initUserInfo(datasJson);
				initUserName(userInfoJson);

				// 将登录信息保存到SharePreferences中
				String sessionKey = sessionId.substring(sessionId
						.indexOf("=") + 1);
				// The sessionKey stored above is the cookie value after '=': "JSESSIONID=ABC123"
				// stores "ABC123".
				OLAccountManager.loginUsername = username;
				OLAccountManager.loginPassword = password;
				OnlinePassword = password;
				String defaultDate = OLAccountManager
						.DateFormatString(OLAccountManager.getLoginDate());

				SharedPreferences.Editor editor = preferences.edit();
				// Clearing first drops keys from an earlier session before the three new ones are
				// written.
				editor.clear();
				editor.commit();
				editor.putString("username", username);
				editor.putString("onlineSecretKey", sessionKey);
				editor.putString("currentDate", defaultDate);
				editor.commit();
				// Called after the synchronous commit, so readAccount inside the callback sees the
				// new values.
				listener.onSuccess("login success");
			} else {
				listener.onFailure("login failed,please check the user name and password is correct");
				OLAccountManager.loginUsername = null;
			}
		} else { // 登录失败
			listener.onFailure("login failed,Unable to connect to server Geoportal");
			OLAccountManager.loginUsername = null;
		}

	}

	// 读取输入流的全部行并关闭流
	private static StringBuilder toStringThenClose(InputStream inputStream)
			throws IOException {
		// Decodes the body as UTF-8, whatever charset the server declares.
		BufferedReader in = new BufferedReader(new InputStreamReader(
				inputStream, "utf-8")); // 用于存放网页读进来的一行一行内容

		StringBuilder st = new StringBuilder();
		String inputLine;

		while ((inputLine = in.readLine()) != null) // 由于readLine()是依次返回一行数据，直到null，所以采用while循环
		{
			// readLine strips line endings and nothing is added back, so "a\nb" becomes "ab".
			st.append(inputLine);
		}

		inputStream.close();
		return st;
	}

	// 截取page字符串中，begin子串及end子串之间的信息的字符串
	private static String substring(StringBuilder page, String begin, String end) {
		// Starts just past the first occurrence of begin and ends at the next occurrence of end
		// after it; for the text value="x" with begin value=" and end " the result is x.
		int beginIndex = page.indexOf(begin) + begin.length();
		int endIndex = page.indexOf(end, beginIndex);
		return page.substring(beginIndex, endIndex);
	}

	/*
	 * 传入url地址及链接的sessionId，返回连接之后转化为返回的String json。 失败时返回null
	 */
	private static String connServerResult(String url, String sessionId) {
		String result = null;
		HttpClient httpClient = null;
		HttpGet req = new HttpGet(url);
		try {
			httpClient = new DefaultHttpClient();
			// sessionId is the whole name=value pair, for example JSESSIONID=ABC123, so it serves
			// directly as the Cookie header.
			req.setHeader("Cookie", sessionId); // 设置Cookie
			HttpResponse response = httpClient.execute(req);

			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取公开的服务列表
	 */
	public void publicServiceWithCompletion(LoginCallBackListenner listener) {
		// Runs synchronously on the calling thread; only entries whose type is REALSPACE and whose
		// resTitle ends in _android are kept.
		String result = null;
		HttpClient httpClient = null;
		HttpGet req = new HttpGet(servicesUrl);
		ArrayList<String> serviceList = new ArrayList<String>();
		ArrayList<String> serviceNameList = new ArrayList<String>();
		
		try {
			httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(req);

			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
				try {
					JSONObject json = new JSONObject(result);
					JSONArray content = json.getJSONArray("content"); // 获取返回的内容

					int length = content.length();
					for (int i = 0; i < length; i++) {
						JSONObject service = content.getJSONObject(i);
						String type = service.optString("type").trim();

						String resTitle = service.optString("resTitle")
								.trim();
						String proxiedUrl = null, serviceName = null;
						if (type.equals("REALSPACE")
								&& resTitle.endsWith("_android")) {
							// 实现从json串中获得你想要的属性值
							proxiedUrl = service.optString("proxiedUrl")
									.trim()
									+ "/realspace";
							// The name is the text after the first '-': "demo-City_android" gives
							// "City_android", and with no '-' indexOf gives -1, so the whole title
							// is kept; the URL is proxiedUrl plus /realspace.
							serviceName = resTitle.substring(resTitle
									.indexOf("-") + 1); // 服务名称

							serviceList.add(proxiedUrl);
							serviceNameList.add(serviceName);
							// The lists are stored only on a match, so when nothing matches the
							// previous lists stay and onSuccess still fires.
							setPublicServiceList(serviceList);
							setPublicServiceNameList(serviceNameList);
						}
					}
				} catch (Exception e) {
					// A parse error reports failure and returns before onSuccess; lists already
					// stored for earlier entries stay.
					listener.onFailure("Request service exception= " + e);
					return;
				}
				
				 listener.onSuccess("Request service success");
			} else {
				listener.onFailure("Request service failed");
			}
		} catch (Exception e) {
			listener.onFailure("Request service exception= " + e);
		}

	}

	/**
	 * Parses the data list from login; only the first entry of each dataItemServices array is
	 * examined.
	 */
	private static void initUserInfo(String datasJson) {
		ArrayList<String> serviceList = new ArrayList<String>();
		ArrayList<String> serviceNameList = new ArrayList<String>();
		try {
			JSONObject json = new JSONObject(datasJson);
			JSONArray content = json.getJSONArray("content"); // 获取返回的内容

			int n = content.length();
			for (int i = 0; i < n; i++) {
				JSONObject data = content.getJSONObject(i);
				// 实现从json串中获得你想要的属性值
				JSONArray itemServices = data.optJSONArray("dataItemServices");
				// Skips entries that have no service array or an empty one.
				if (null == itemServices || itemServices.equals("")
						|| 0 == itemServices.length())
					continue;
				JSONObject service = itemServices.getJSONObject(0);
				String serviceName = service.optString("serviceName")
						.trim();
				if (serviceName.contains("realspace_")) {
					// For "realspace_City_android" the name is "City_android" and the URL is
					// address plus /realspace; replace removes every realspace_, and _android may
					// appear anywhere in the name.
					String shortName = serviceName.replace("realspace_", "")
							.trim();
					if (shortName.contains("_android")) {
						String proxiedUrl = service
								.optString("address").trim()
								+ "/realspace";
						serviceList.add(proxiedUrl);
						serviceNameList.add(shortName);
					}
				}

			}
			// Replaced only when non-empty, so a login that finds no matching data keeps the
			// previous login's lists.
			if (!serviceList.isEmpty())
				setPrivateServiceList(serviceList);
			if (!serviceNameList.isEmpty())
				setServiceNameList(serviceNameList);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void initUserName(String json) {
		String name = null, email = null;
		try {
			JSONObject user = new JSONObject(json);// 获取返回的内容
			if (null == name)
				name = user.optString("nickname").trim();
			if (null == email)
				email = user.optString("email").trim();

			// optString gives empty text for a missing key, so a missing nickname or email leaves
			// the earlier value in place.
			if (!name.isEmpty()) {
				setNickname(name);// 设置用户的昵称
			}

			if (!email.isEmpty()) {
				setUserName(email);// 设置用户的邮箱
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户的私有服务地址列表
	 */
	public ArrayList<String> getPrivateServiceList() {
		// Returns the shared static list itself; it is null until some login finds a private
		// service.
		return privateServiceList;
	}

	private static void setPrivateServiceList(ArrayList<String> privateServiceList) {
		OLAccountManager.privateServiceList = privateServiceList;
	}

	/**
	 * 获取公开服务地址列表
	 */
	public ArrayList<String> getpublicServiceList() {
		// Null until publicServiceWithCompletion finds a match on this instance.
		return publicServiceList;
	}

	private void setPublicServiceList(ArrayList<String> publicServiceList) {
		this.publicServiceList = publicServiceList;
	}

	/**
	 * 获取公开服务名称列表
	 */
	public ArrayList<String> getpublicServiceNameList() {
		return publicServiceNameList;
	}

	private void setPublicServiceNameList(ArrayList<String> publicServiceNameList) {
		this.publicServiceNameList = publicServiceNameList;
	}

	/**
	 * 获取用户的私有服务名称列表
	 */
	public ArrayList<String> getPrivateServiceNameList() {
		return privateServiceNameList;
	}

	private static void setServiceNameList(ArrayList<String> serviceNameList) {
		OLAccountManager.privateServiceNameList = serviceNameList;
	}

	/**
	 * 获取用户在个人中心设置的别名
	 */
	public String getNickname() {
		// Null until a login returns a non-empty nickname.
		return nickname;
	}

	private static void setNickname(String nickname) {
		OLAccountManager.nickname = nickname;
	}

	/**
	 * 获取用户的用户名
	 */
	public String getUserName() {
		// Holds the email from the profile reply, not the name typed at login.
		return userName;
	}

	private static void setUserName(String userName) {
		OLAccountManager.userName = userName;
	}

	/*
	 * 获取账号登陆的时间
	 */
	private static Date getLoginDate() {
		return new Date();
	}

	/*
	 * 读取配置文件中的信息,并将信息保存入类静态变量中供引用
	 */
	protected static void readAccount() {
		// Missing keys give empty text; after logout the key reads as empty.
		OnlineUsername = preferences.getString("username", "");
		OnlineDate = preferences.getString("currentDate", "");
		OnlineKey = preferences.getString("onlineSecretKey", "");
	}

	/*
	 * 将时间转化为String型格式,传入时间参数
	 */
	private static String DateFormatString(Date date) {
		// Created on each call, so callers never share a SimpleDateFormat, which is not
		// thread-safe; it uses the device's default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

	/*
	 * 将时间转化为Date型格式,传入已知String型格式的参数
	 */
	protected static Date StringFormatDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date result = null;
		try {
			// Prints the error and returns null when the text does not fit the pattern, as with an
			// unset currentDate.
			result = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * 利用正则表达式判断邮箱是否合法
	 */
	private static boolean checkEmail(String email) {
		boolean flag = false;
		if (null == email || "".equals(email))
			return false;
		try {
			String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
}
