/*
 * Shows the reviews of the blog whose ID arrives in the "blogID" extra. onCreate registers with
 * HttpConnService under NotifyName "refreshReviewList", puts a loading view in place of the hidden
 * list, and starts the download. The download task POSTs the blog ID, decompresses and parses the
 * reply into reviewsDownload, then binds BlogReviewAdapter, shows the list and drops the loading
 * view. doSomething puts a newly written review at the top. The write button opens
 * WriteReviewActivity with the same blog ID.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syvenia.common.util.JiaMI;
import com.syvenia.db.BlogReviewInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogReviewActivity extends Activity implements UpdateNotify {

    /**
     * One list instance shared three ways: the download task fills it, the adapter reads it, and
     * doSomething prepends to it.
     */
    private List<BlogReviewInfo> reviewsDownload;
    private String resultData = "";
    private ListView reviewList;
    private BlogReviewAdapter adapter;
    private LinearLayout layout;
    private View loadingView;
    private String blogID;
    private Button backToBlogList;
    private Button writeReview;

    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_review);
        MyActivity myActivity = new MyActivity();
        myActivity.activity = this;
        HashMap<String, Object> acMap = new HashMap<String, Object>();
        acMap.put("NotifyName", "refreshReviewList");
        myActivity.notify = acMap;
        HttpConnService.getInstance().addActivity(myActivity);
        layout = (LinearLayout) findViewById(R.id.reviewView);
        loadingView = getLayoutInflater().inflate(R.layout.review_loading,
                null);
        layout.addView(loadingView);
        reviewList = (ListView) findViewById(R.id.review_list);
        reviewList.setVisibility(View.GONE);
        // If the extra is missing this is null, and the string concatenation below then sends the
        // text "null" as the BlogID.
        blogID = getIntent().getStringExtra("blogID");
        downloadReviewFromService(blogID);
        backToBlogList = (Button) findViewById(R.id.review_go_back);
        backToBlogList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BlogReviewActivity.this.finish();
            }
        });
        writeReview = (Button) findViewById(R.id.review_writer);
        writeReview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        BlogReviewActivity.this,
                        WriteReviewActivity.class);
                intent.putExtra("blogID", blogID);
                startActivity(intent);
            }
        });
    }

    private void downloadReviewFromService(final String blogID) {
        // Replaced before the task starts, so the adapter built in onPostExecute and later
        // doSomething calls all use this same list.
        reviewsDownload = new ArrayList<>();
        new AsyncTask<Void, Void, Void>() {
            // Set only when an exception is thrown; a non-200 reply or an unexpected status header
            // still ends with an empty list and no toast.
            boolean failed;

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    URL url = new URL(
                            "http://s2.app-server.example:7582/vsocial/userinfo");
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Action", "RefreshReviewAll");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    // For blogID "7" the plain body is {"BlogID":"7"}; it goes through
                    // JiaMI.encrypt and is then encoded as UTF-8 bytes.
                    byte[] byteJson = JiaMI
                            .encrypt("{\"BlogID\":\"" + blogID + "\"}")
                            .getBytes("UTF-8");
                    // The length is counted on the encrypted bytes, since those are what gets
                    // written.
                    conn.setRequestProperty("Content-length", "" + byteJson.length);
                    conn.setRequestProperty("Content-Type",
                            "application/octet-stream");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    OutputStream outputStream = conn.getOutputStream();
                    outputStream.write(byteJson);
                    outputStream.close();
                    if (conn.getResponseCode() == 200) {
                        InputStream in = conn.getInputStream();
                        byte[] input = readInputStream(in);
                        System.out.println(input.length);
                        // The body is passed through GZipUtils.decompress, and new String uses the
                        // platform default charset to decode it.
                        byte[] data = GZipUtils.decompress(input);
                        resultData = new String(data);
                        Log.v("download reviews", resultData);
                        int status = 0;
                        // getHeaderFieldInt returns the default 0 when the header is missing or
                        // not a number, so reviews are parsed only when the header equals the
                        // value checked next.
                        status = conn.getHeaderFieldInt("ResponseCode", 0);
                        if (status == 123456) {
                            // Each element needs all six string keys; a missing one throws, sets
                            // failed, and keeps the reviews added before it.
                            JSONArray reviews = new JSONArray(resultData);
                            for (int i = 0; i < reviews.length(); i++) {
                                JSONObject reviewInfo = reviews.getJSONObject(i);
                                BlogReviewInfo info = new BlogReviewInfo();
                                info.setBlogid(reviewInfo.getString("BlogID"));
                                info.setReviewid(reviewInfo.getString("ReviewID"));
                                info.setReviewtext(reviewInfo.getString("ReviewText"));
                                info.setReviewtime(reviewInfo.getString("ReviewTime"));
                                info.setUserid(reviewInfo.getString("UserID"));
                                info.setUsername(reviewInfo.getString("UserName"));
                                reviewsDownload.add(info);
                            }
                        }
                    }

                } catch (Exception e) {
                    failed = true;
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void voids) {
                // Runs on the UI thread. The adapter is always bound, even after a failure, so
                // whatever was parsed is still shown.
                adapter = new BlogReviewAdapter(BlogReviewActivity.this,
                        reviewsDownload);
                reviewList.setAdapter(adapter);
                reviewList.setVisibility(View.VISIBLE);
                layout.removeView(loadingView);
                if (failed) {
                    Toast.makeText(BlogReviewActivity.this,
                            "sorry,please check your network or try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes the stream. An
     * empty stream yields a zero-length array.
     */
    public static byte[] readInputStream(InputStream inputStream)
            throws Exception {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        inputStream.close();
        return bos.toByteArray();
    }

    @Override
    public void doSomething(HashMap<String, Object> notify) {
        // Inserts at index 0 so the new review shows first; before onPostExecute the adapter is
        // null, but the review still appears once the adapter wraps this same list.
        reviewsDownload.add(0, (BlogReviewInfo) notify.get("reviewInfo"));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
