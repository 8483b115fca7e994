/*
 * Turns parsed push notifications into Android status-bar notifications, optionally with a toast.
 * A batch goes through notify(LatencyNotificationerIQ), which keeps the newest entry and a count
 * for each message type "1" to "5" and passes each kept entry to notify(NotificationerIQ). That
 * method reads the user's settings from the "notification.garbevia.com" shared preferences on each
 * call. It then builds the Notification and a PendingIntent carrying the entry, and posts it under
 * an id chosen by its type. Whether the application exists is read once in the constructor, and
 * that value shapes both the alert flag and the tap target.
 */
package com.garbevia.ema.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garbevia.ema.R;
import com.garbevia.ema.activities.SplashActivity;
import com.garbevia.ema.bean.LatencyNotificationerIQ;
import com.garbevia.ema.bean.NotificationerIQ;
import com.garbevia.ema.component.RichToast;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.log.Logger;
import com.garbevia.ema.manager.DataManager;
import com.garbevia.ema.utils.SystemUtils;

/**
 * 推送消息的通知栏提示
 *
 */
public class Notificationer {

    /**
     * Log here is this Logger instance, so every Log.d and Log.w call in this class goes through
     * it and not through android.util.Log.
     */
    private final Logger Log = new Logger();

    private final static String TAG = "NotificationReceiver";

    /**
     * Fetched once from the context's NOTIFICATION_SERVICE and reused for every post.
     */
    private final NotificationManager notificationManager;

    /**
     * Set once in the constructor and never refreshed, so a change after construction is not seen
     * until a new Notificationer is made.
     */
    private final boolean applicationExist;

    private final Context context;

    public Notificationer(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.applicationExist = SystemUtils.isApplicatinExist(context);
    }

    /**
     * Falls back to the launcher icon when the preferences hold no NOTIFICATION_ICON.
     */
    public int getNotificationIcon() {
        // The stored int is used as a drawable resource id for notification.icon.
        int notificationIcon = DataManager.getInstance().
                getSharedPreferencesbyName(this.context,
                        "notification.garbevia.com", "NOTIFICATION_ICON", R.drawable.ic_launcher);
        return notificationIcon;
    }

    public boolean isApplicationExist() {
        return this.applicationExist;
    }

    /**
     * 检测通知选项
     */
    public boolean isNotificationEnabled() {
        // Each setting is read from the "notification.garbevia.com" preferences on every call, so a
        // change applies to the next notification. When unset, notifications and sound default to
        // on, and toast and vibrate default to off.
        boolean notificationEnabled = DataManager.getInstance().
                getSharedPreferencesbyName(this.context,
                        "notification.garbevia.com", "SETTINGS_NOTIFICATION_ENABLED", true);
        return notificationEnabled;
    }

    /**
     * 检测是否响声音
     */
    public boolean isNotificationSoundEnabled() {
        boolean notificationSoundEnabled = DataManager.getInstance().
                getSharedPreferencesbyName(this.context,
                        "notification.garbevia.com", "NOTIFICATION_SETTINGS_SOUND_ENABLED", true);
        return notificationSoundEnabled;
    }
    /**
     * 检测是否弹出Toast
     */
    public boolean isNotificationToastEnabled() {
        boolean notificationToastEnabled = DataManager.getInstance().
                getSharedPreferencesbyName(this.context,
                        "notification.garbevia.com", "NOTIFICATION_SETTINGS_TOAST_ENABLED", false);
        return notificationToastEnabled;
    }


    /**
     * 检测是否震动
     */
    public boolean isNotificationVibrateEnabled() {
        boolean notificationVibrateEnabled = DataManager.getInstance().
                getSharedPreferencesbyName(this.context,
                        "notification.garbevia.com", "NOTIFICATION_SETTINGS_VIBRATE_ENABLED", false);
        return notificationVibrateEnabled;
    }


    /**
     * 消息推送
     * @param latencyNotificationerIQ
     */
    public void notify(LatencyNotificationerIQ latencyNotificationerIQ) {
        Log.d(TAG, "notify...");
        Log.d(TAG, "LatencyNotificationerIQ: " + latencyNotificationerIQ.toString());

        // One slot per type holds the entry kept so far, with one running count per type below.
        // The count is written into the kept entry's extraOne, so the posted notification carries
        // how many entries of that type arrived.
        NotificationerIQ latestMessage = null; //消息列表
        NotificationerIQ latestTask = null;
        NotificationerIQ latestEduFw = null;
        NotificationerIQ latestEduSw = null;
        NotificationerIQ latestSchSw = null;

        int taskCount = 0;
        int eduFwCount = 0;
        int eduSwCount = 0;
        int schSwCount = 0;

        int messageCount = 0; //消息
        // Types "1" to "5" are collected here. Entries of other types are passed over and never
        // posted from a batch.
        for (int i = 0, count = latencyNotificationerIQ.size(); i < count; i++) {
            NotificationerIQ notificationerIQ = latencyNotificationerIQ.get(i);
            // An entry with a null or empty type ends the method at once. Nothing from this batch
            // is posted, including entries of other types gathered before it.
            if (notificationerIQ.getMsgType() == null || notificationerIQ.getMsgType().equals("")) {
                return;
            }
            /**
             * 消息列表处理
             */
            if (notificationerIQ.getMsgType().equals("1")) {// 消息列表


                // Example with three type "1" entries at times 100, 300 and 200. The first becomes
                // latest with extraOne "1". The second is newer, so it replaces the first and gets
                // "2". The third is older, so latest stays the 300 entry and its extraOne becomes
                // "3", while the replaced first entry keeps "1". Equal times keep the earlier
                // entry, and a null time on either side keeps the current one. A time that is not
                // a decimal long throws NumberFormatException.
                messageCount++;
                if (latestMessage == null) {
                    latestMessage = notificationerIQ;
                } else if (latestMessage.getTime() != null && notificationerIQ.getTime() != null
                        && Long.valueOf(latestMessage.getTime()) < Long.valueOf(notificationerIQ.getTime())) {//比较时间距离，展示最新的那条
                    latestMessage = notificationerIQ;
                }
                // Written on every matching entry, so only the final kept entry is sure to hold
                // the full count.
                latestMessage.setExtraOne(String.valueOf(messageCount));
            }

            // Each block below picks the newest entry of its own type, "2" to "5", and writes that
            // type's count into it.
            if (notificationerIQ.getMsgType().equals("2")) {

                taskCount++;
                if (latestTask == null) {
                    latestTask = notificationerIQ;
                } else if (latestTask.getTime() != null && notificationerIQ.getTime() != null
                        && Long.valueOf(latestTask.getTime()) < Long.valueOf(notificationerIQ.getTime())) {//比较时间距离，展示最新的那条
                    latestTask = notificationerIQ;
                }

                latestTask.setExtraOne(String.valueOf(taskCount));
            }

            if (notificationerIQ.getMsgType().equals("3")) {

                eduFwCount++;

                if (latestEduFw == null) {
                    latestEduFw = notificationerIQ;
                } else if (latestEduFw.getTime() != null && notificationerIQ.getTime() != null
                        && Long.valueOf(latestEduFw.getTime()) < Long.valueOf(notificationerIQ.getTime())) {//比较时间距离，展示最新的那条
                    latestEduFw = notificationerIQ;
                }

                latestEduFw.setExtraOne(String.valueOf(eduFwCount));
            }

            if (notificationerIQ.getMsgType().equals("4")) {

                eduSwCount++;
                if (latestEduSw == null) {
                    latestEduSw = notificationerIQ;
                } else if (latestEduSw.getTime() != null && notificationerIQ.getTime() != null
                        && Long.valueOf(latestEduSw.getTime()) < Long.valueOf(notificationerIQ.getTime())) {//比较时间距离，展示最新的那条
                    latestEduSw = notificationerIQ;
                }

                latestEduSw.setExtraOne(String.valueOf(eduSwCount));
            }

            if (notificationerIQ.getMsgType().equals("5")) {

                schSwCount++;
                if (latestSchSw == null) {
                    latestSchSw = notificationerIQ;
                } else if (latestSchSw.getTime() != null && notificationerIQ.getTime() != null
                        && Long.valueOf(latestSchSw.getTime()) < Long.valueOf(notificationerIQ.getTime())) {//比较时间距离，展示最新的那条
                    latestSchSw = notificationerIQ;
                }

                latestSchSw.setExtraOne(String.valueOf(schSwCount));
            }
        }

        // Posts at most one notification per type, in the order 1 to 5. Each goes through the
        // settings checks in notify(NotificationerIQ).
        if (latestMessage != null) {//消息列表
            notify(latestMessage);
        }

        if (latestTask != null) {
            notify(latestTask);
        }

        if (latestEduFw != null) {
            notify(latestEduFw);
        }

        if (latestEduSw != null) {
            notify(latestEduSw);
        }

        if (latestSchSw != null) {
            notify(latestSchSw);
        }
    }

    /**
     * 消息推送
     *
     * @param notificationerIQ
     */
    public void notify(NotificationerIQ notificationerIQ) {
        Log.d(TAG, "notify...");
        Log.d(TAG, "NotificationIQ: " + notificationerIQ);

        // When notifications are off, nothing is shown at all, not even the toast.
        if (!isNotificationEnabled()) {
            Log.w(TAG, "Notificaitons disabled.");
            return;
        }

        // The toast text is the title, or the message when the title is null or empty. The toast
        // is shown before the notification is built, even for a type that is later not posted.
        if (isNotificationToastEnabled()) {
            String title = notificationerIQ.getTitle();
            if (title == null || title.equals("")) {
                title = notificationerIQ.getMessage();
            }
            RichToast.richToastShow(context, title, Toast.LENGTH_LONG);
        }

        final Notification notification = new Notification();
        notification.icon = getNotificationIcon();
        // Lights are always on, and sound and vibrate are OR-ed in per setting. With both settings
        // on, defaults is DEFAULT_LIGHTS | DEFAULT_SOUND | DEFAULT_VIBRATE.
        notification.defaults = Notification.DEFAULT_LIGHTS;
        if (isNotificationSoundEnabled()) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (isNotificationVibrateEnabled()) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (isApplicationExist()) {
            // With this flag, posting again under an id whose notification is still shown updates
            // it without another sound or vibration.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }
        notification.when = System.currentTimeMillis();
        notification.tickerText = notificationerIQ.getMessage();

        final Intent intent;
        // When the application exists, the intent names no component; otherwise a tap opens
        // SplashActivity. Either way, the entry travels in the extras under
        // NOTIFICATION_PARCELABLE.
        if (isApplicationExist()) {
            intent = new Intent();
        } else {
            intent = new Intent(context, SplashActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(PubConstant.NOTIFICATION_PARCELABLE, notificationerIQ);
        intent.putExtras(bundle);
        // NEW_TASK lets the activity start from a context that is not an activity. The added flags
        // keep the opened screen out of recents and history, and reuse an existing top instance
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // Every call uses request code 0, and extras do not count when Android matches
        // PendingIntents, so all notifications posted in the same mode share one PendingIntent.
        // FLAG_UPDATE_CURRENT rewrites its extras with this entry, so a tap on any of them
        // delivers the most recent entry.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        // Title and text are carried only in the extras, as nothing above sets them on the
        // notification.
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, notificationerIQ.getTitle());
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, notificationerIQ.getMessage());

        //消息列表提醒
        if (notificationerIQ.getMsgType().equals("1")) {
            notificationManager.notify(Messages.MessageType.getMsgWhat(), notification);
        }

        //任务提醒
        else if (notificationerIQ.getMsgType().equals("2")) {
            notificationManager.notify(Messages.TaskType.getMsgWhat(), notification);
        }

        else if (notificationerIQ.getMsgType().equals("3")) {
            notificationManager.notify(Messages.EduFwType.getMsgWhat(), notification);
        }

        else if (notificationerIQ.getMsgType().equals("4")) {
            notificationManager.notify(Messages.EduSwType.getMsgWhat(), notification);
        }

        else if (notificationerIQ.getMsgType().equals("5")) {
            notificationManager.notify(Messages.SchSwType.getMsgWhat(), notification);
        }
    }
}
