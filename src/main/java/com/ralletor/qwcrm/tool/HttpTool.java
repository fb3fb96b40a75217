/*
 * Static helpers that fetch a URL's response body as a string, by GET or by form-encoded POST,
 * using java.net connections with one-second connect and read timeouts. The short overloads
 * default to UTF-8. GET joins lines with nothing between them and returns an empty string on any
 * exception. POST ends each line with the platform line separator and returns null on an
 * IOException.
 */
package com.ralletor.qwcrm.tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpTool {
	

	/**
	 * httpget方法取信息
	 * */
	public static String HttpGet(String url){			
		return HttpGet(url, "UTF-8");
	}

	public static String HttpGet(String url,String encode){
		// Set only once the whole body has been read, so a failure partway through returns ""
		// rather than a partial body.
		String result="";
		try{
			URL u = new URL(url);  		  
			URLConnection connection = u.openConnection();  
			connection.setConnectTimeout(1000);
			connection.setReadTimeout(1000);
			BufferedReader read = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), encode));  
			StringBuffer buffer = new StringBuffer("");  
			while (true) {  
				String line = read.readLine();  
				if (line == null){
					result=buffer.toString();  
					break;  
				}
				// No separator is added, so a body of "a\nb" comes back as "ab".
				buffer.append(line);  
			}
			read.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * httppost方法取信息
	 * */
	public static String HttpPost(String posturl ,Map params){
		return HttpPost(posturl ,params, "UTF-8");
	}
	
	/**
	 * httppost方法取信息
	 * */
	public static String HttpPost(String posturl ,Map params,String encode){
		StringBuffer requestParams = new StringBuffer();
		String ret=null;
		HttpURLConnection connection = null;
		try {
			// Each entry becomes key=value&. Only the value is URL-encoded in the given charset;
			// the key is appended unchanged.
			Set paramEntries=params.entrySet();
			for(Iterator iterator=paramEntries.iterator();iterator.hasNext();)
			{
				Map.Entry mapentry = (Map.Entry) iterator.next();
				requestParams.append(mapentry.getKey().toString());
				requestParams.append("=");
				requestParams.append(URLEncoder.encode(mapentry.getValue().toString(),encode));
				requestParams.append("&");				 
			}
			// Drops the trailing '&', so {a=1, b=x y} gives "a=1&b=x+y", in the map's iteration
			// order.
			if (requestParams.length() > 0){
				requestParams = requestParams.deleteCharAt(requestParams.length() - 1);
			}			 
			System.out.println(requestParams);

			URL url = new URL(posturl);
			connection = (HttpURLConnection)url.openConnection();
			
			//增加超时时间
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(1000);
			connection.setReadTimeout(1000);
			
			connection.setDoOutput(true);

			// The body bytes come from the platform default charset, not from encode.
			byte[] post = requestParams.toString().getBytes();
			connection.getOutputStream().write(post, 0, post.length);
			connection.getOutputStream().flush();
			connection.getOutputStream().close();
			
			InputStream inputstream = connection.getInputStream();			
			BufferedReader bufferreader = new BufferedReader(
					new InputStreamReader(inputstream,encode));
			String line = bufferreader.readLine();
			StringBuffer result = new StringBuffer();			
			String lineseparator = System.getProperty("line.separator");
			// Every line, the last included, is followed by the line separator.
			while (line != null) {
				result.append(line);
				result.append(lineseparator);
				line = bufferreader.readLine();
			}
			ret = result.toString();

			bufferreader.close();
			inputstream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// Disconnects in finally, so the connection is released on failure as well.
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
		return ret;
	 
	}
	
	public static void main(String args[]) {
		String result=HttpGet("http://www.163.coms","GBK");
		System.out.println(">>>>>" +result );
	}

}
