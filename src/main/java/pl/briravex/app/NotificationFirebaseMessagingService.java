/*
 * Receives Firebase Cloud Messaging messages and, for each one carrying a notification part, posts
 * a system notification with that title and body. Before building it, the service creates a
 * high-importance channel on Android 8.0 and later, because the builder posts to that channel id.
 * When the data payload marks the message as an alert, tapping the notification opens the symbol
 * screen if a symbol OID came along, or the alert list otherwise, with the OIDs, page title and
 * page link passed as intent extras. New registration tokens are only written to the log.
 */
package pl.briravex.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        W3Tools.log("NotificationFirebaseMessagingService: onMessageReceived");

        // Data-only messages carry no notification part, so they post nothing here.
        if (remoteMessage.getNotification() != null) {

            W3Tools.log("NotificationFirebaseMessagingService: getNotification()");

            NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26; creating one again with the same id
            // keeps the existing channel, whose importance can no longer be changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(getApplicationContext().getString(R.string.notofications_channel_id), getApplicationContext().getString(R.string.notofications_channel_name), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder notificationBuilder;

            // On versions below API 26 NotificationCompat ignores the channel id and uses the
            // defaults set on the builder.
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), getApplicationContext().getString(R.string.notofications_channel_id))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setDefaults( Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE )
                    .setAutoCancel( true );

            W3Tools.log("NotificationFirebaseMessagingService: NotificationCompat.Builder()");

            // Without data the notification is posted with no content intent set.
            if (remoteMessage.getData().size() > 0) {

                W3Tools.log("NotificationFirebaseMessagingService: getData(): " + remoteMessage.getData());
                
                // These defaults stay in place when type is missing or not "ALERT", and alertOID 0
                // then skips the tap action below.
                int symbolOID = 0;
                int alertOID = 0;
                String pageTitle = "";
                String pageLink = "";
                
                try {
                    // The data map holds only strings, so every value, the OIDs included, is read
                    // with getString and parsed afterwards.
                    JSONObject json = new JSONObject(remoteMessage.getData());
                    if (json.has("type")) {
                        if (json.getString("type").equals("ALERT")) {
                            // For {"type":"ALERT","symbolOID":"12","alertOID":"34"} this yields
                            // symbolOID 12 and alertOID 34. A missing key throws JSONException,
                            // which is caught and leaves alertOID at 0, while non-numeric text
                            // raises NumberFormatException, which this catch does not cover.
                            symbolOID = Integer.valueOf(json.getString("symbolOID"));
                            alertOID = Integer.valueOf(json.getString("alertOID"));
                            if (json.has("pageTitle")) {
                                pageTitle = json.getString("pageTitle");
                            }
                            if (json.has("pageLink")) {
                                pageLink = json.getString("pageLink");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // A positive alert OID is required for any tap action; the symbol OID then chooses
                // between the symbol screen and the alert list.
                if (alertOID > 0) {
                    Intent resultIntent;
                    if (symbolOID > 0) {
                        resultIntent = new Intent(getApplicationContext(), ActivitySymbol.class);
                    } else {
                        resultIntent = new Intent(getApplicationContext(), ActivityAlerts.class);
                    }
                    // Both OIDs travel as Long extras, so receivers must read them as long; the
                    // alert list receives a symbol OID of 0.
                    resultIntent.putExtra("pl.briravex.app.INTENT_EXTRA_SYMBOL_OID", Long.valueOf(symbolOID));
                    resultIntent.putExtra("pl.briravex.app.INTENT_EXTRA_ALERT_OID", Long.valueOf(alertOID));
                    resultIntent.putExtra("pl.briravex.app.INTENT_EXTRA_ALERT_PAGE_TITLE", pageTitle);
                    resultIntent.putExtra("pl.briravex.app.INTENT_EXTRA_ALERT_PAGE_LINK", pageLink);

                    // The back stack is built from the parent declared for the target activity, so
                    // pressing Back from the opened screen leads to that parent rather than
                    // leaving the app.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                    if (symbolOID > 0) {
                        W3Tools.log("NotificationFirebaseMessagingService: go to ActivitySymbol");
                        stackBuilder.addParentStack(ActivitySymbol.class);
                    } else {
                        W3Tools.log("NotificationFirebaseMessagingService: go to ActivityAlerts");
                        stackBuilder.addParentStack(ActivityAlerts.class);
                    }
                    stackBuilder.addNextIntent(resultIntent);

                    // With request code 0 and FLAG_UPDATE_CURRENT, a later alert for the same
                    // target screen replaces the extras of the existing pending intent;
                    // FLAG_IMMUTABLE supplies the mutability flag that API 31 and later require.
                    PendingIntent resultPendingIntent =
                            stackBuilder.getPendingIntent(
                                    0,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                            );

                    notificationBuilder.setContentIntent(resultPendingIntent);

                    W3Tools.log("NotificationFirebaseMessagingService: resultPendingIntent: symbolOID=" + symbolOID + "; alertOID=" + alertOID);
                }
            }

            W3Tools.log("NotificationFirebaseMessagingService: NotificationManager.notify");

            // Id 0 is reused for every message, so each new notification replaces the one this
            // service posted before.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    @Override
    public void onNewToken(String token) {

        // The token is only logged here and is not passed on anywhere by this method.
        W3Tools.log("NotificationFirebaseMessagingService: onNewToken: Refreshed token: " + token);
    }
}
