/*
 * Uploads a photo file and its server id as a multipart HTTP POST, showing progress in a dialog.
 * onPreExecute runs on the UI thread: it sends a start event and creates the dialog and the
 * progress bar that later updates fill. doInBackground posts to the URL given as the first execute
 * argument and publishes percentages while the body is written. It starts a watchdog that aborts
 * the request after 15 seconds and returns 0 for a 2xx reply or 1 for any failure. onPostExecute
 * passes that code to onUploadDone, which closes the dialog, sends a result event and asks the
 * host activity to refresh.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.beldario.appid1469.helper.CustomMultipartEntity;
import com.beldario.appid1469.helper.Helper;
import com.beldario.appid1469.map_module.contact_page.ContactPageHost;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

public class PhotoUploadTask extends AsyncTask<String, Integer, Integer>{
	    
	    /**
	     * Sent as the "server_id" form part and also written to the log.
	     */
	    final String serverId;

		String photoPath="";
		AlertDialog dialog;
		String caption="";
	    Activity activity;
	    Logger log=Helper.getMyLog(PhotoUploadTask.class.getName());
	    ProgressBar progressBar;
	    com.google.analytics.tracking.android.EasyTracker tracker;
	    
	    /**
	     * Kept in a field rather than a local so the watchdog thread can call abort on it.
	     */
	    HttpPost request;
	    
	    /**
	     * The activity must implement ContactPageHost, because onUploadDone casts it. The tracker
	     * is fetched here because onPreExecute sends its event first.
	     */
	    public PhotoUploadTask(Activity activity,String serverId,String photoPath,String caption){
	    	
	        this.photoPath = photoPath;
	        this.caption = caption;
	        this.serverId=serverId;
	        
	        this.activity= activity;
	        tracker=com.google.analytics.tracking.android.EasyTracker.getInstance(this.activity);
	        }
	    
	    @Override
	    protected void onPreExecute() {
	    	
	    	tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("contact page","photo","start upload",null).build());
	    	
	    	dialog = new AlertDialog.Builder(activity).create();
	    	// Created here, before any progress update, because updateProgress writes to it. The
	    	// horizontal style shows the 0 to 100 percentages published from doInBackground.
	    	progressBar= new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);

	    	dialog.setMessage("Uploading...");
	    	dialog.setView(progressBar);
	    	dialog.show();
	    }
	    
	    @Override
	    protected Integer doInBackground(String... params) {
	    	
	    	log.info("Start upload photo for serverId= "+serverId);
	    	
	        HttpClient httpClient = new DefaultHttpClient();
	        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	        // Both limits are 2000 ms: one for connecting and one for each wait on the socket. The
	        // 15-second watchdog below bounds the whole exchange.
	        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2000);
	        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
	        httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");

	        // params[0] is the target URL; executing the task without an argument fails here.
	        request = new HttpPost(params[0]);
	        
	        final File file=new File(photoPath);
	        
	        CustomMultipartEntity.ProgressListener progressListener =
	        		  new CustomMultipartEntity.ProgressListener() {
		          @Override
		          public void transferred(long num) {
		              // Percent of the file written so far, truncated by the int cast. For
		              // example, 1,500,000 of 3,000,000 bytes gives 0.5 × 100 = 50.
		              publishProgress((int) ((num / (float) file.length()) * 100));
		          }
	        };
		  	CustomMultipartEntity multipartEntity = new CustomMultipartEntity(progressListener);
		  	// The part is labelled image/jpeg whatever the file's actual format.
		  	multipartEntity.addPart("image", new org.apache.http.entity.mime.content.FileBody(file, "image/jpeg"));
		  	try {
		  		// The StringBody constructor declares UnsupportedEncodingException. If it is
		  		// thrown, the task returns 1 before any request is sent.
		  		multipartEntity.addPart("type",new org.apache.http.entity.mime.content.StringBody("photo"));
		  		multipartEntity.addPart("server_id",new org.apache.http.entity.mime.content.StringBody(serverId));
			} catch (UnsupportedEncodingException e) {
				log.log(Level.SEVERE, "UnsupportedEncodingException", e);
				return 1;
			}
	        request.setEntity(multipartEntity);
	        
	        log.info("Executing request to server " + request.getRequestLine());
	        // Aborts the request if it has not finished after 15 seconds
	        new Thread() {
	            public void run() {
	                try {
	                    sleep(15 * 1000);
	                } catch (InterruptedException e) {
	                	e.printStackTrace();
	                } finally {
	                    if (!finished) {
	                        request.abort();
	                    }
	                }
	            }
	        }.start();
	        
	        HttpResponse response;
	        try {
	            response = httpClient.execute(request);
	        } catch (IOException e) {
	            log.log(Level.SEVERE, "IOException", e);
	            return 1;
	        }
	        
	        HttpEntity entity = response.getEntity();
	        String resultString= "";
	        
	        try {
	            // BufferedHttpEntity reads the whole body into memory first. The lines are
	            // rejoined with "\n", and the text is only logged.
	            InputStream content = new BufferedHttpEntity(entity).getContent();
	            final BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	            String nextChunk;
	            StringBuilder total = new StringBuilder();
	            while ((nextChunk = reader.readLine()) != null) {
	                total.append(nextChunk + "\n");
	            }
	            content.close();
	            resultString = total.toString();
	            log.info("Upload result = "+ resultString);
	        } catch (IOException e) {
	            log.log(Level.SEVERE, "IOException", e);
	            return 1;
	        }

			// A readable response with a 2xx status counts as success; the body is not checked.
			return response.getStatusLine().getStatusCode() / 100 == 2 ? 0 : 1;
	    }
	     
	    @Override
	    protected void onProgressUpdate(Integer... values) {
	        // Runs on the UI thread, which is why the progress bar can be changed here and not in
	        // the listener.
	        updateProgress(values);
	    }

		protected void updateProgress(Integer[] values) {
			progressBar.setProgress(values[0]);
		}
	    
	    /**
	     * Read by the watchdog thread and set only in onUploadDone, once the background work has
	     * ended.
	     */
	    boolean finished;
	    
	    @Override
	    protected void onPostExecute(Integer result) {
	    	onUploadDone(result);
	    }

		protected void onUploadDone(Integer result) {
			// Setting finished stops a still-sleeping watchdog from aborting the request once it
			// wakes.
			super.onPostExecute(result);
	    	finished = true;

	        dialog.cancel();
	        
	        // doInBackground returns only 0 or 1. Either way the dialog is closed first and
	        // refreshPage is called afterwards, so the page reloads after a failure too.
	        if (result == 1) {
		        tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("contact page","photo","upload error",null).build());
	            log.info("Error upload photo");
	        } else {
	        	tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("contact page","photo","end upload success",null).build());
	        }
	        ((ContactPageHost)activity).refreshPage();
		}
}
