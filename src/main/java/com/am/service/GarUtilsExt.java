/*
 * Static helpers that turn a bare query string or a full http/https URL into name-value pairs or a
 * map, and read bean properties by expression. parseQueryString builds its map from the list that
 * parseQueryPairs returns. parseQueryPairs gets that list from URLEncodedUtils with the given
 * charset.
 */
package com.am.service;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class GarUtilsExt {


    public static List<NameValuePair> parseQueryPairs(String qs,String charset) throws IOException {
        List<NameValuePair> usedParams = null;
        // Null or empty input yields an immutable empty list, never null.
        if (qs == null || qs.length() < 1) {
            usedParams = Collections.emptyList();
        } else {
            URI uri = null;
            try {
                if (qs.startsWith("http://") || qs.startsWith("https://")) {
                    uri = new URI(qs);
                } else {
                    // a bare query string gets a placeholder base so it can be parsed as a URI
                    uri = new URI("http://localhost/abc?" + qs);
                }
            } catch (Throwable e) {
                // URI syntax errors are rethrown as IOException, the only checked exception
                // callers must handle.
                throw new IOException(e);
            }
            usedParams = URLEncodedUtils.parse(uri, charset);
        }
        return usedParams;
    }
    public static Map<String,String> parseQueryString(String qs,String charset) throws IOException {
        List<NameValuePair> params = parseQueryPairs(qs,charset);
        Map<String,String>paramsMap = new HashMap<String, String>();
        for (NameValuePair p:params){
            // A repeated name keeps only its last value, e.g. a=1&a=2 maps a to "2".
            paramsMap.put(p.getName(),p.getValue());
        }
        return paramsMap;
    }

    /**
     * @see PropertyUtils#getProperty(Object, String)
     */
    public static <T> T getProperty(Object o, String expression) throws Exception {
        // The cast is unchecked, so a wrong expected type fails as ClassCastException where the
        // caller assigns the result.
        return (T) PropertyUtils.getProperty(o, expression);
    }

}
