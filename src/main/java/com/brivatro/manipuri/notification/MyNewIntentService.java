/*
 * On each start, asks the server for a notification video for this user, package and the current
 * time. It then downloads the video's thumbnail in an AsyncTask and posts a big-picture
 * notification that opens VideoPlayActivity with the video. onHandleIntent blocks on a latch until
 * the callback has either posted the notification or found nothing to post, because the service
 * ends when onHandleIntent returns. The fetched video goes through the video field from the
 * response callback to onPostExecute.
 */
package com.brivatro.manipuri.notification;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.brivatro.manipuri.R;
import com.brivatro.manipuri.VideoPlayActivity;
import com.brivatro.manipuri.model.Video;
import com.brivatro.manipuri.services.ApiClient;
import com.brivatro.manipuri.services.ApiService;
import com.brivatro.manipuri.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyNewIntentService extends IntentService {

    private static final int NOTIFICATION_ID = 5;
    /**
     * Set by the response callback and read by onPostExecute, which puts it into the tap intent.
     */
    Video video;
    /**
     * Made for each intent and counted down once its notification is posted, or once there is none
     * to post. onHandleIntent waits for it, as the service stops when onHandleIntent returns.
     */
    private CountDownLatch done;

    public MyNewIntentService() {
        super("MyNewIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A new service proxy is built for each handled intent.
        final ApiService apiService = ApiClient.getClient().create(ApiService.class);
        String userId = Util.getUserId(getApplicationContext());
        String appPackage = getPackageName();

        // Current local time as year-month-day hours:minutes:seconds, sent as the notitime query.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datetime = sdf.format(new Date());
        Call<Video> call = apiService.getNotificationVideo2(userId, appPackage, datetime);
        // Created before enqueue, so any callback counts down this intent's latch.
        done = new CountDownLatch(1);

        // The call is enqueued asynchronously, and onHandleIntent then waits on this worker thread
        // until the callback and the notification are done.
        call.enqueue(new Callback<Video>() {
            @Override
            public void onResponse(Call<Video> call, Response<Video> response) {
                if (response.body() != null) {

                    video = response.body();
                    // The thumbnail address is built from the video code alone.
                    String imageUrl = "http://img.youtube.com/vi/" + video.getVideoCode() + "/0.jpg";
                    generatePictureStyleNotification notification = new generatePictureStyleNotification(getApplicationContext(), video.getTitle(), video.getDescription(), imageUrl);
                    // doInBackground downloads on a background thread, and onPostExecute then
                    // posts the notification and releases the latch.
                    notification.execute();

                } else {
                    done.countDown();
                }


            }

            @Override
            public void onFailure(Call<Video> call, Throwable t) {
                // On failure no notification is posted and the latch is released straight away.
                Toast.makeText(getApplicationContext(), "Problem", Toast.LENGTH_LONG).show();
                done.countDown();
            }
        });

        try {
            // An interrupt ends the wait silently, and the service may then stop before a pending
            // notification is posted.
            done.await();
        } catch (InterruptedException e) {
        }

    }

    /**
     * Downloads one image and posts a notification with the title, message and that image,
     * releasing the service's latch at the end.
     */
    class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String title, message, imageUrl;

        public generatePictureStyleNotification(Context context, String title, String message, String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {

                URL url = new URL(this.imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // decodeStream gives null if the bytes are not an image, and that null reaches
                // onPostExecute like a failed download.
                return BitmapFactory.decodeStream(connection.getInputStream());

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the stream and its socket, whether the download worked or not.
                if (connection != null)
                    connection.disconnect();
            }
            // Errors end here, so onPostExecute still runs and builds the notification with a null
            // bitmap.
            return null;
        }

        /**
         * Notification.Builder.build and BigPictureStyle need API 16, which this annotation
         * declares.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            Intent resultIntent = new Intent(mContext, VideoPlayActivity.class);
            resultIntent.putExtra("Video", video);
            resultIntent.putExtra("fromNotification", true);
            // FLAG_ONE_SHOT means the PendingIntent works only once. Request code 100 is shared, and
            // FLAG_UPDATE_CURRENT puts this video into a still unused earlier one.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 100, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // The same bitmap serves as the large icon and as the expanded picture.
            Notification notification = new Notification.Builder(mContext)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(result)
                    .setStyle(new Notification.BigPictureStyle()
                            .bigPicture(result))
                    .build();

            // Removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Every post uses id 1, so a new notification replaces the one shown before.
            notificationManager.notify(1, notification);
            // Lets onHandleIntent return, which ends the service's work for this intent.
            done.countDown();

        }
    }


}
