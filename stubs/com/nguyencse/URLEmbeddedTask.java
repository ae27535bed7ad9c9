// Stand-in for nguyencse's URLEmbeddedView (served by no registry here): reads a page's title, description and image
// (Open Graph tags, else <title>) in the background and hands them to the listener (null when the page can't be read).
package com.nguyencse;

import android.os.AsyncTask;
import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLEmbeddedTask extends AsyncTask<String, Void, URLEmbeddedData> {

    public interface OnLoadURLListener {
        void onLoadURLCompleted(URLEmbeddedData data);
    }

    private final OnLoadURLListener listener;

    public URLEmbeddedTask(OnLoadURLListener listener) {
        this.listener = listener;
    }

    @Override
    protected URLEmbeddedData doInBackground(String... urls) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(urls[0]).openConnection();
            http.setConnectTimeout(5000);
            http.setReadTimeout(5000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0 && out.size() < 512 * 1024) {
                    out.write(buffer, 0, n);
                }
            }
            String html = out.toString("UTF-8");
            String title = meta(html, "og:title");
            if (title == null) {
                Matcher m = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE).matcher(html);
                title = m.find() ? Html.fromHtml(m.group(1).trim()).toString() : null;
            }
            String description = meta(html, "og:description");
            if (description == null) {
                description = meta(html, "description");
            }
            return new URLEmbeddedData(title, description, meta(html, "og:image"));
        } catch (Exception e) {
            return null;
        }
    }

    private static String meta(String html, String name) {
        Matcher tags = Pattern.compile("<meta[^>]+>", Pattern.CASE_INSENSITIVE).matcher(html);
        while (tags.find()) {
            String tag = tags.group();
            if (tag.matches("(?is).*(property|name)\\s*=\\s*[\"']" + Pattern.quote(name) + "[\"'].*")) {
                Matcher content = Pattern.compile("content\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE).matcher(tag);
                if (content.find()) {
                    return Html.fromHtml(content.group(1)).toString();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(URLEmbeddedData data) {
        listener.onLoadURLCompleted(data);
    }
}
