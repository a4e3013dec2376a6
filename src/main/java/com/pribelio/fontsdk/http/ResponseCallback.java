/*
 * Callback that HttpRequester.request hands a response body stream and its length.
 */
package com.pribelio.fontsdk.http;

import java.io.InputStream;

public interface ResponseCallback
{
  void onResponse(InputStream in, long total);
}
