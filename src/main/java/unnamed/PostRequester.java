/*
 * Sends a POST with an appkey header and returns the UTF-8 body of a 200 response, or null
 * otherwise. sendPostWithRetry builds the body, picks a plain or HTTPS client from
 * NetworkHttpClient, applies the optional customizer and executes with up to three attempts. A
 * failure while reading a 200 body restarts the whole call with one fewer try. The last such
 * failure can switch the shared server URLs to a resolved redirect before one final attempt, and
 * redirectFollowed limits that switch to once per instance.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRequester {
    private Context context;
    /**
     * Rebuilt on every call, including the recursive retries.
     */
    private HttpPost post;
    /**
     * Once set, later failures on this instance no longer resolve redirects.
     */
    private boolean redirectFollowed = false;
    public PostRequester(Context act) {
        this.context = act;
    }

    public String sendPost(String nameValuePairs, String appKey, String notifyTag,
                           String url, String urlMask, HttpRequestHelper.RequestCustomizer appender) {
        // Defaults to three tries and a raw string body.
        return sendPostWithRetry(nameValuePairs, appKey, notifyTag, url, urlMask,
                appender, 3, false);
    }

    public String sendPostWithRetry(String nameValuePairs, String appKey,
                                    String notifyTag, String url, String urlMask,
                                    HttpRequestHelper.RequestCustomizer appender, int tryCount,
                                    boolean urlEncode) {
        try {
            post = new HttpPost(url);
            post.addHeader("appkey", appKey);

            Logger.debug("request ==================>> " + url);
            Logger.debug(nameValuePairs);
            // the key value itself is kept out of the log
            Logger.debug("appkey: ***");
            Logger.debug("request <<===================");
            HttpEntity entity = null;
            // With urlEncode, the string must be a JSON object, whose keys become form fields;
            // otherwise it is sent unchanged as a UTF-8 body. A parse failure here returns null
            // without any network call.
            if (urlEncode) {
                JSONObject obj = new JSONObject(nameValuePairs);
                entity = new UrlEncodedFormEntity(toNameValuePairs(obj));
            } else {
                entity = new StringEntity(nameValuePairs, HTTP.UTF_8);
            }
            post.setEntity(entity);
        } catch (Exception e) {
            Logger.debug(e);
            return null;
        }
        HttpResponse response = null;
        try {
            NetworkHttpClient httpclient = null;
            if (url.startsWith("https://")) {
                httpclient = NetworkHttpClient
                        .createHttpsClient(context);
            } else {
                httpclient = NetworkHttpClient.createClient(context);
            }

            if (appender != null) {
                try {
                    // Runs after the entity is set, so the customizer can change the body or
                    // headers; its exceptions are logged and the post goes ahead.
                    appender.customize(post);
                } catch (Exception e) {
                    Logger.debug(e);
                }
            }
            response = httpclient.executeWithRetry(post, 3, null, true);
        } catch (Exception e) {
            Logger.debug(e);
        }
        // A null response or any status other than 200 returns null without retrying; only
        // exceptions while reading a 200 body lead to the retry logic.
        if (response != null && response.getStatusLine() != null) {
            InputStream is = null;
            try {
                int httpCode = response.getStatusLine().getStatusCode();
                Logger.debug(" ");
                Logger.debug("httpCode = " + httpCode + ", url = " + url);
                if (httpCode == 200) {
                    is = response.getEntity().getContent();
                    // Chunks are collected before decoding, so multi-byte UTF-8 characters split
                    // across 1024-byte reads still decode correctly.
                    ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
                    int readCount = 0;
                    byte[] b = new byte[1024];
                    while ((readCount = is.read(b)) != -1) {
                        buffer.append(b, 0, readCount);
                    }
                    byte[] response_byte = (buffer.toByteArray());
                    String ret = null;
                    ret = new String(response_byte, "utf-8");
                    Logger.debug("response =================>> " + url);
                    Logger.debug(ret);
                    Logger.debug("response <<================= " + url );
                    return ret;
                }
            } catch (Exception e) {
                Logger.debug(e);
                // Each read failure uses up one try. Starting from 3, the first two failures retry
                // the same URL with 2 and then 1 left, and the third reaches zero. At zero, if
                // redirects are enabled and none was followed yet, the redirect for urlMask is
                // resolved and tried; otherwise null is returned.
                if(--tryCount == 0 && AccountManager.getInstance(context).isRedirectEnabled() && !redirectFollowed) {

                    String url_after_302 = RedirectResolver.getInstance(context).getRedirectUrl(urlMask);

                    if(!StringUtils.isEmpty(url_after_302) && url_after_302.startsWith("http")) {
                        // The API and secondary URLs are replaced only when urlMask is a prefix of
                        // the default API URL, while the base URL is refreshed whenever a redirect
                        // target was found.
                        if(ServerConfig.defaultApiUrl.startsWith(urlMask)) {
                            ServerConfig.apiUrl = url_after_302;
                            String otherUrl = RedirectResolver.getInstance(context).getRedirectUrl(ServerConfig.defaultSecondaryUrl);
                            if(!StringUtils.isEmpty(otherUrl) && otherUrl.startsWith("http")) {
                                ServerConfig.secondaryUrl = otherUrl;
                            }
                        }

                        String otherUrl = RedirectResolver.getInstance(context).getRedirectUrl(AppUrl.defaultBaseUrl);
                        if(!StringUtils.isEmpty(otherUrl) && otherUrl.startsWith("http")) {
                            AppUrl.baseUrl = otherUrl;
                        }

                        redirectFollowed  = true;

                        // The redirected attempt starts with zero tries left, so a failure there
                        // decrements to -1 and returns null without another retry.
                        return sendPostWithRetry(nameValuePairs, appKey, notifyTag, url_after_302, urlMask, appender, tryCount, urlEncode);
                    }
                } else if(tryCount > 0)
                    return sendPostWithRetry(nameValuePairs, appKey, notifyTag, url, urlMask, appender, tryCount, urlEncode);
            } finally {
                // The stream is closed only after any nested retry has returned.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        Logger.debug(e);
                    }
                }
            }
        }
        return null;
    }

    public static List<NameValuePair> toNameValuePairs(
            JSONObject nameValuePairs) {
        // Null input gives null. Otherwise each value is turned into text with String.valueOf, in
        // the order the JSONObject iterates its keys.
        List<NameValuePair> paramList = null;
        if (nameValuePairs != null) {
            paramList = new ArrayList<NameValuePair>();
            Iterator<String> keys = nameValuePairs.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    paramList.add(new BasicNameValuePair(key, String
                            .valueOf(nameValuePairs.get(key))));
                } catch (JSONException e) {
                    Logger.error("get Params error !");
                    e.printStackTrace();
                    // A single failing key discards the whole list and returns null.
                    return null;
                }
            }

        }
        return paramList;
    }
}
