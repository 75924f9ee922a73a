/*
 * Obtains and stores the player's 9-character user ID. init must run once to create the shared
 * instance and the sdcard directory. startRequest then stores the request fields and starts a
 * RequestTask thread. sendRequest posts a signed XML form to the server, and a valid reply is
 * saved as a 41-character record, ID plus MD5 check, in both the app file and the sdcard copy.
 * readUserId later reads either copy back and returns the ID only if the check matches.
 */
package yayo.game;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

public final class UserRegistry  {
	// 记录格式：9 位用户 ID 加上其校验用的 MD5 串，共 41 个字符
	public static String readUserId(){ 
		String id = null;
		// The app file is checked first; the sdcard copy is read only when this returns null.
		byte[] data = YayoGameMidlet.yayoReadFILE_java("yayouserid.txt");   
	if(data != null){
		String record = new String(data);
		// The last 32 characters must equal the lowercase hex MD5 of the first nine plus a fixed
		// suffix. Any other length or a mismatch leaves id null.
		if(record.length() == 41&&record.substring(9).equals(md5((record.substring(0, 9)+"示例网络科技有限公司").getBytes())))
			id=record.substring(0, 9);
	}
	else{
		// A missing or unreadable sdcard file ends in the catch, and null is returned.
		File path = new File("/sdcard/yayodata");
		File file = new File(path,"yayouserid.txt");
            try { 
                     InputStream instream = new FileInputStream(file); 
                     byte[] buffer = new byte[instream.available()];  
                     instream.read(buffer);  
                     instream.close();  
                    String record = new String(buffer);
            		if(record.length() == 41&&record.substring(9).equals(md5((record.substring(0, 9)+"示例网络科技有限公司").getBytes())))  
            			id=record.substring(0, 9);
                  } catch (Exception e) {  
                      e.printStackTrace(); 
                  }
	}
		return id;
	}

	/**
	 * Returns 32 lowercase hex characters, two per digest byte via %02x, or null if the MD5 digest
	 * cannot be created.
	 */
	static String md5(byte[] data)
	 	   {
			 String md5str = null;
	    	 	try 
	    	 	{
	    	 		MessageDigest md = MessageDigest.getInstance("MD5");
	    	 		md.update(data);     
	    	 		StringBuffer buf = new StringBuffer();
	    	 		for (byte b: md.digest()) {
	    	 			buf.append(String.format("%02x", b & 0xff));
	    	 			}	
	    	 		md5str = buf.toString();
	    	 	} catch (Exception e) {
	    	 		e.printStackTrace();
	
	    	 	}	
	    	 	return md5str;
	    	 }
	
	public UserRegistry() {
		
	}
	/**
	 * Request inputs are static: startRequest sets them and sendRequest reads them on the worker
	 * thread.
	 */
	static String userId;
	static String password;
	static String nickName;
	
	/**
	 * init must have run first, because instance is assigned only there. busy stays true until
	 * sendRequest's finally block clears it.
	 */
	public static void startRequest(String uid,String pw,String nick){
		userId = uid;
		password = pw;
		nickName = nick;
		instance.busy = true;
		new Thread(new RequestTask(instance)).start();
	}
	private static UserRegistry instance;
	/**
	 * Creates the shared instance and makes sure the sdcard directory used for the backup copy of
	 * the ID exists.
	 */
	public static void init(){	
		instance = new UserRegistry();
		File checkfile = new File("/sdcard/yayodata");
		if (!checkfile.exists()){
			checkfile.mkdir();
		}
	}
	/**
	 * busy marks a request in flight. errorCode is 1 for interrupted I/O such as timeouts, 2 for
	 * other I/O failures, and 0 otherwise.
	 */
	boolean busy = false;
	int errorCode=0;
	String serverUrl = "https://service.example/network.php";

	// 向服务器提交用户信息，取回 9 位用户 ID 并保存到本地
	static void sendRequest(UserRegistry ur){
		BufferedReader reader = null;
		StringBuilder response = new StringBuilder();
		String result;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ur.serverUrl).openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<yayo>";
			xml = xml + "<UserId>" + userId + "</UserId>";
			xml = xml + "<NickName>" + nickName + "</NickName>";
			xml = xml + "<UserPassword>" + password + "</UserPassword>";
			// The sign is the MD5 of the URL-encoded concatenation of ID, nickname, password and a
			// fixed suffix, so the field order must match what the server expects.
			String sign = md5(URLEncoder.encode(userId + nickName + password + "南京示例网络科技有限公司", "utf-8").getBytes("utf-8"));
			xml = xml + "<sign>" + sign + "</sign>";
			// The whole XML, tags included, is URL-encoded and sent as the POST body.
			out.write(URLEncoder.encode(xml + "</yayo>", "utf-8").getBytes());
			out.close();
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			result = response.toString();
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			ur.errorCode = 1;
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			ur.errorCode = 2;
			result = null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// busy is cleared on every outcome, before the response is parsed.
			ur.busy = false;
		}
		if (result != null && ur.errorCode == 0) {
			try {
				// If decoding fails, the raw response is parsed as is.
				result = URLDecoder.decode(result, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// 响应的前两个字符不属于用户 ID
			if (result.length() >= 2) {
				// The ID is accepted only if exactly nine characters remain after the
				// two-character prefix. For example, a decoded response of two prefix characters
				// plus 123456789 yields 123456789; any other length is ignored.
				String id = result.substring(2);
				if (!id.equals("") && id.length() == 9) {
					try {
						id = URLDecoder.decode(id, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					PurchaseManager.userId = id;
					// This builds the same 41-character format readUserId checks. It is written to
					// the app file and then to the sdcard copy, and a failure of the sdcard write
					// only prints a trace.
					String record = id + md5((id + "示例网络科技有限公司").getBytes());
					YayoGameMidlet.yayoWriteFILE_java(record.getBytes(), "yayouserid.txt");
					File path = new File("/sdcard/yayodata");
					File file = new File(path, "yayouserid.txt");
					try {
						FileOutputStream outstream = new FileOutputStream(file);
						outstream.write(record.getBytes());
						outstream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Resetting errorCode means it is nonzero only while this method is still running, so each
		// call starts from zero.
		ur.errorCode = 0;
	}
}
