/*
 * HTTP helpers: postForm sends a form POST through HttpURLConnection, while request and fetchBytes
 * use the Apache DefaultHttpClient with the same setup, a proxy chosen by
 * FontConstants.NETWORK_TYPE, fixed timeouts and buffer size, and redirects turned off. request
 * streams a 200 or 206 body into a ResponseCallback, and fetchBytes returns the whole body as
 * bytes. Both follow 301 and 302 by calling themselves with the Location value and wrap I/O
 * failures in HttpException.
 */
package com.pribelio.fontsdk.http;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;

import com.pribelio.download.FontDownloader;
import com.pribelio.fontsdk.FontConstants;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public final class HttpRequester
{
  private Context context;
  
  public HttpRequester(Context context)
  {
    this.context = context;
  }
  
  /**
   * Sends the bytes from FontDownloader.buildRequest as a form body and returns "success" when the
   * server answers 200, after reading the response to its end, or null for any other status;
   * network failures propagate as IOException.
   */
  public final String postForm(String postUrl, String requestJson)
    throws IOException
  {
    byte[] data = FontDownloader.buildRequest(context, requestJson);
    URL url = new URL(postUrl);
    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
    conn.setRequestMethod("POST");
    conn.setConnectTimeout(FontConstants.CONNECT_TIMEOUT);
    conn.setDoOutput(true);
    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    // The header carries the byte length of data, not a character count.
    conn.setRequestProperty("Content-Length", String.valueOf(data.length));
    OutputStream outStream = conn.getOutputStream();
    outStream.write(data);
    outStream.flush();
    outStream.close();
    int code = conn.getResponseCode();
    if (code == 200)
    {
      InputStream inputStream = conn.getInputStream();
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      StringBuffer strbuffer = new StringBuffer();
      String line;
      while ((line = reader.readLine()) != null) {
        strbuffer.append(line);
      }
      reader.close();
      conn.disconnect();
      return "success";
    }
    conn.disconnect();
    return null;
  }
  
  /**
   * Sends a GET, or a POST when isGet is false, with every entry of headers, and hands a 200 or
   * 206 body to cb. Exceptions, including a 404 and any thrown by cb, leave as HttpException
   * carrying only the original message.
   */
  public final void request(String url, HashMap<String, String> headers, ResponseCallback cb, boolean isGet)
    throws HttpException
  {
    // Checked before any network work, so with NETWORK_TYPE -1 cb is never called.
    if (FontConstants.NETWORK_TYPE == -1) {
      throw new HttpException("Http NoAvailable");
    }
    HttpClient httpClient = null;
    try
    {
      HttpParams httpParams = new BasicHttpParams();
      if ((FontConstants.NETWORK_TYPE == 3) || (FontConstants.NETWORK_TYPE == 4))
      {
        String proxyHost = null;
        int proxyPort = 80;
        // From API 13 the proxy comes from system properties. A missing or malformed
        // http.proxyPort leaves proxyPort at 80.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
          Properties prop = System.getProperties();
          proxyHost = prop.getProperty("http.proxyHost");
          String port = prop.getProperty("http.proxyPort");
          try
          {
            proxyPort = Integer.parseInt(port);
          }
          catch (NumberFormatException e)
          {
            e.printStackTrace();
          }
        }
        else
        {
          proxyHost = Proxy.getHost(context);
          proxyPort = Proxy.getPort(context);
        }
        // Without a host no proxy is set and the request goes direct.
        if (proxyHost != null) {
          httpParams.setParameter("http.route.default-proxy", new HttpHost(proxyHost, proxyPort));
        }
      }
      HttpConnectionParams.setConnectionTimeout(httpParams, FontConstants.CONNECT_TIMEOUT);
      HttpConnectionParams.setSoTimeout(httpParams, FontConstants.SO_TIMEOUT);
      HttpConnectionParams.setSocketBufferSize(httpParams, FontConstants.BUFFER_SIZE);
      HttpClientParams.setRedirecting(httpParams, false);
      httpClient = new DefaultHttpClient(httpParams);
      BasicHttpContext localContext = new BasicHttpContext();
      HttpResponse response;
      if (isGet)
      {
        HttpGet get = new HttpGet(url);
        if ((headers != null) && (headers.size() > 0))
        {
          // Each key is added once, in HashMap iteration order.
          Iterator<String> iter = headers.keySet().iterator();
          while (iter.hasNext())
          {
            String key = iter.next();
            String value = headers.get(key);
            get.addHeader(key, value);
          }
        }
        response = httpClient.execute(get, localContext);
      }
      else
      {
        HttpPost httpPost = new HttpPost(url);
        if ((headers != null) && (headers.size() > 0))
        {
          Iterator<String> iter = headers.keySet().iterator();
          while (iter.hasNext())
          {
            String key = iter.next();
            String value = headers.get(key);
            httpPost.addHeader(key, value);
          }
        }
        response = httpClient.execute(httpPost, localContext);
      }
      // A 206 is handled like a 200, with the entity's own Content-Length as total; any status
      // other than those handled below returns normally without calling cb.
      if ((response.getStatusLine().getStatusCode() == 200) || (response.getStatusLine().getStatusCode() == 206))
      {
        HttpEntity entity = response.getEntity();
        InputStream in = entity.getContent();
        long fileSize = entity.getContentLength();
        // cb must consume the stream before returning, since the finally block shuts the
        // connection manager down.
        cb.onResponse(in, fileSize);
      }
      else if ((response.getStatusLine().getStatusCode() == 301) || (response.getStatusLine().getStatusCode() == 302))
      {
        // redirects are followed by hand, since automatic redirecting is off
        Header[] headers2 = response.getHeaders("location");
        // With no Location header headers2 is empty, and the index error is wrapped in
        // HttpException by the last catch.
        String location = headers2[0].getValue();
        cb.onResponse(null, -1L);
        // The recursive call builds its own client, while this one stays open until it returns.
        request(location, headers, cb, isGet);
      }
      else if (response.getStatusLine().getStatusCode() == 404)
      {
        // FileNotFoundException is an IOException, so the catch below turns it into an
        // HttpException with this message.
        throw new FileNotFoundException("'" + url + "' file not found");
      }
    }
    catch (SocketTimeoutException e)
    {
      // Timeouts, other I/O and any other exception are wrapped alike; only the message text is
      // kept, not the cause.
      throw new HttpException(e.getMessage());
    }
    catch (IOException e)
    {
      throw new HttpException(e.getMessage());
    }
    catch (Exception e)
    {
      throw new HttpException(e.getMessage());
    }
    finally
    {
      // httpClient is null when setup failed before the client was built.
      if (httpClient != null) {
        httpClient.getConnectionManager().shutdown();
      }
    }
  }
  
  /**
   * GET-only variant of request that buffers the entire 200 body in memory and returns it; it
   * returns null for a 200 without an entity and for any status other than 200, 301 and 302.
   */
  public final byte[] fetchBytes(String url, HashMap<String, String> headers)
    throws HttpException
  {
    if (FontConstants.NETWORK_TYPE == -1) {
      throw new HttpException("Http NoAvailable");
    }
    HttpClient httpClient = null;
    try
    {
      HttpParams httpParams = new BasicHttpParams();
      if ((FontConstants.NETWORK_TYPE == 3) || (FontConstants.NETWORK_TYPE == 4))
      {
        String proxyHost = null;
        int proxyPort = 80;
        // Same proxy choice as in request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
          Properties prop = System.getProperties();
          proxyHost = prop.getProperty("http.proxyHost");
          String port = prop.getProperty("http.proxyPort");
          try
          {
            proxyPort = Integer.parseInt(port);
          }
          catch (NumberFormatException e)
          {
            e.printStackTrace();
          }
        }
        else
        {
          proxyHost = Proxy.getHost(context);
          proxyPort = Proxy.getPort(context);
        }
        if (proxyHost != null) {
          httpParams.setParameter("http.route.default-proxy", new HttpHost(proxyHost, proxyPort));
        }
      }
      HttpConnectionParams.setConnectionTimeout(httpParams, FontConstants.CONNECT_TIMEOUT);
      HttpConnectionParams.setSoTimeout(httpParams, FontConstants.SO_TIMEOUT);
      HttpConnectionParams.setSocketBufferSize(httpParams, FontConstants.BUFFER_SIZE);
      HttpClientParams.setRedirecting(httpParams, false);
      httpClient = new DefaultHttpClient(httpParams);
      HttpGet get = new HttpGet(url);
      if ((headers != null) && (headers.size() > 0))
      {
        Iterator<String> iter = headers.keySet().iterator();
        while (iter.hasNext())
        {
          String key = iter.next();
          String value = headers.get(key);
          get.addHeader(key, value);
        }
      }
      HttpResponse res = httpClient.execute(get, new BasicHttpContext());
      if (res != null) {
        if (res.getStatusLine().getStatusCode() == 200)
        {
          HttpEntity entity = res.getEntity();
          if (entity != null)
          {
            // The body is read fully here, before the finally block shuts the client down.
            return EntityUtils.toByteArray(entity);
          }
        }
        else if ((res.getStatusLine().getStatusCode() == 302) || (res.getStatusLine().getStatusCode() == 301))
        {
          Header[] headers2 = res.getHeaders("location");
          String location = headers2[0].getValue();
          // Returns the next hop's result; a missing Location header throws an index error that
          // escapes unwrapped, since only IOException is caught here.
          return fetchBytes(location, headers);
        }
      }
    }
    catch (SocketTimeoutException e)
    {
      throw new HttpException(e.getMessage());
    }
    catch (IOException e)
    {
      throw new HttpException(e.getMessage());
    }
    finally
    {
      if (httpClient != null) {
        httpClient.getConnectionManager().shutdown();
      }
    }
    return null;
  }
}
