/*
 * Downloads a feed URL's response body as text on a background thread, with a progress dialog
 * shown while it runs. AsyncTask calls onPreExecute on the UI thread, then doInBackground, which
 * goes through download to fetchXml, then onPostExecute, which hands the text to deliverResult.
 * deliverResult posts the text to the caller's Handler in a Bundle under "XML_REMOTE" and then
 * dismisses the dialog.
 */
package com.jalnetec.religi.feed;

import static com.jalnetec.religi.config.Constants.CHARSET_UTF8;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnetec.religi.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FeedDownloadTask extends AsyncTask implements
		DialogInterface.OnCancelListener {
	/**
	 * Created in onPreExecute and dismissed in deliverResult, so it exists only while the task
	 * runs.
	 */
	private ProgressDialog progressDialog;
	private Handler handler;
    private Context context;
	private String url;

	public FeedDownloadTask(Context context, String url, Handler handler) {
		this.context = context;
		this.url = url;
		this.handler = handler;
	}

	/**
	 * Any request or read failure is logged and the text built so far is returned; a failed
	 * request leaves the result empty.
	 */
	private String fetchXml() {
		String feedXml = "";
		InputStream is = null;
		StringBuffer response = new StringBuffer("");

		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);

		// If the request throws, is stays null and the next block's reader construction fails into
		// its catch.
		try {
			// Execute HTTP Get Request
			HttpResponse responseFeed = httpclient.execute(httpget);
			HttpEntity entity = responseFeed.getEntity();
			is = entity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Lines are decoded as UTF-8 according to CHARSET_UTF8.
		try {

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, CHARSET_UTF8), 8);
			StringBuilder sb = new StringBuilder();

			String line = null;
			// readLine strips line endings and each line gets "\n" back, so CRLF responses come
			// out with LF only.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			feedXml = sb.toString();

		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		} finally {
			// Closing a null stream throws, and the empty catch swallows it.
			try {
				is.close();
			} catch (Exception e) {
			}
		}

		Log.i("XML", feedXml);
		return feedXml;

	}

    
    protected String download(Void... param) {
		return fetchXml();
	}

	/**
	 * The send sits in its own try so the dialog is still dismissed if building or sending the
	 * message throws.
	 */
	protected void deliverResult(String result) {
		super.onPostExecute(result);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("XML_REMOTE", result);
            Message m = new Message();
            m.setData(bundle);
            handler.sendMessage(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.dismiss();
	}

	/**
	 * Bridges the untyped AsyncTask callback to download.
	 */
	@Override
    protected Object doInBackground(Object[] params) {
        return download((Void[]) params);
    }
    
    @Override
    public void onCancel(DialogInterface dialoginterface) {
        dialoginterface.dismiss();
    }
    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }
    
    @Override
    protected void onPreExecute () {
        super.onPreExecute();

        // Runs on the UI thread before doInBackground; the dialog text comes from the
        // please_wait_msg string resource.
        progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait_msg));
        progressDialog.setCancelable(true);
    }

}
