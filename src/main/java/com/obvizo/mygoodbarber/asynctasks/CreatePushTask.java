/*
 * Schedules a push notification for one webzine by encoding every targeting option of a PushParams
 * as query parameters of a GET request. The request carries the webzine's API key and secret as
 * headers, and the calling PushPreviewActivity is told whether the server answered 2XX.
 * doInBackground converts the send time to UTC and, in local-time mode, pushes it to at least 24
 * hours ahead. It adds each optional filter only when that filter is set. formatList turns string
 * lists into quoted bracketed arrays, and formatDictionnary builds a per-platform object for
 * device and OS choices.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.collection.ArrayMap;

import com.obvizo.mygoodbarber.activities.PushPreviewActivity;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.PushParams;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.utils.DateUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CreatePushTask extends AsyncTask<PushParams, Void, String> {

    private Activity caller;
    private LoginInfo loginInfo;
    private Webzine webzine;

    public CreatePushTask(Activity caller, Webzine webzine, LoginInfo loginInfo) {
        super();
        this.caller = caller;
        this.webzine = webzine;
        this.loginInfo = loginInfo;
    }

    @Override
    protected String doInBackground(PushParams... pushParamsTables) {

        // Only the first argument is read, so execute must be given at least one PushParams.
        PushParams pushParams = pushParamsTables[0];

        String url = "https://api.app-builder.example/pushapi/create/";
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("webzine_id", webzine.getWebzineId());


        // When the UTC conversion returns null the original time string is kept; otherwise the
        // caller's PushParams is changed in place.
        Calendar calendar = DateUtils.toUTC(pushParams.getTime());
        if (calendar != null) {
            pushParams.setTime(calendar);
        }

        // In local-time mode, a send time earlier than 24 hours from now is replaced by exactly
        // now plus 24 hours in UTC. For example, a request made at 10:00 for 20:00 the same day is
        // sent with 10:00 the next day. If parsing fails, will_be_sent_at is omitted entirely.
        if (pushParams.getLocaltime() != 0) {
            builder.appendQueryParameter("use_local_time", String.valueOf(pushParams.getLocaltime()));
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            now.add(Calendar.HOUR, 24);

            try {
                Date myDate = simpleDateFormat.parse(pushParams.getTime());
                if (myDate.before(now.getTime())) {
                    String dateFormat = simpleDateFormat.format(now.getTime());
                    GBLog.d(CreatePushTask.this.getClass().getName(), "new local time: " + dateFormat);
                    builder.appendQueryParameter("will_be_sent_at", dateFormat);
                } else {
                    builder.appendQueryParameter("will_be_sent_at", pushParams.getTime());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            builder.appendQueryParameter("will_be_sent_at", pushParams.getTime());
        }

        builder.appendQueryParameter("message", pushParams.getMessage());
        builder.appendQueryParameter("rootzine", webzine.getDomaine());
        builder.appendQueryParameter("scheduled_by", String.valueOf(this.loginInfo.getUserId()));

        if (pushParams.getSound() != null) {
            builder.appendQueryParameter("sound", pushParams.getSound());
        }
        // A badge of zero is left out.
        if (pushParams.getBadge() != 0) {
            builder.appendQueryParameter("badge", String.valueOf(pushParams.getBadge()));
        }

        if (pushParams.getCountry() != null && !pushParams.getCountry().isEmpty()) {
            builder.appendQueryParameter("country", formatList(pushParams.getCountry()));
        }
        if (pushParams.getCity() != null && !pushParams.getCity().isEmpty()) {
            builder.appendQueryParameter("city", formatList(pushParams.getCity()));
        }
        // A radius below 10 is left out.
        if (pushParams.getRadius() >= 10) {
            builder.appendQueryParameter("radius", String.valueOf(pushParams.getRadius()));
        }

        if (pushParams.getLanguage() != null) {
            builder.appendQueryParameter("language", pushParams.getLanguage());
        }
        if ((pushParams.getDeviceAndroid() != null && !pushParams.getDeviceAndroid().isEmpty()) || (pushParams.getDeviceIPhone() != null && !pushParams.getDeviceIPhone().isEmpty())) {
            builder.appendQueryParameter("device_name", formatDictionnary(pushParams.getDeviceAndroid(), pushParams.getDeviceIPhone()));
        }

        if ((pushParams.getOsAndroid() != null && !pushParams.getOsAndroid().isEmpty()) || (pushParams.getOsIPhone() != null && !pushParams.getOsIPhone().isEmpty())) {
            builder.appendQueryParameter("os_version", formatDictionnary(pushParams.getOsAndroid(), pushParams.getOsIPhone()));
        }

        if (pushParams.getNoupdate() != 0) {
            // A two-element array with the iPhone version first and the Android version second.
            builder.appendQueryParameter("outdated_version", "[" + webzine.getIphoneVersion() + "," + webzine.getAndroidVersion() + "]");
        }
        if (pushParams.getNopush() != 0) {
            builder.appendQueryParameter("no_push", String.valueOf(pushParams.getNopush()));
        }
        // A negative launch count leaves the parameter out; otherwise, for example, 5 becomes
        // "[0,5]", and Locale.US keeps the digits ASCII.
        if (pushParams.getApplaunchs() >= 0) {
            builder.appendQueryParameter("period_launch", String.format(Locale.US, "[0,%d]", pushParams.getApplaunchs()));
        }
        // Presence is checked on the selected groups, but the values sent come from their id list.
        if (pushParams.getSelectedUsersGroups() != null && !pushParams.getSelectedUsersGroups().isEmpty()) {
            builder.appendQueryParameter("groups", formatList(pushParams.getListSelectedUserGroupsIds()));
        }

        url = builder.build().toString();

        GBLog.d(getClass().getName(), "calling url" + url);
        Map<String, String> headers = new ArrayMap<String, String>();
        headers.put("API-KEY", webzine.getApiKey());
        headers.put("API-SECRET", webzine.getApiSecret());

        // Any response outside 2XX returns null, which onPostExecute reports as a failure.
        if (GBNetworkManager.instance().get(url, null, headers, -1).is2XX())
            return "ok";
        else return null;

    }

    @Override
    protected void onPostExecute(String result) {
        // Only a PushPreviewActivity caller is notified, and a failure is reported with an empty
        // message.
        if (result != null) {
            GBLog.d(CreatePushTask.this.getClass().getName(), result);
            if (caller instanceof PushPreviewActivity)
                ((PushPreviewActivity) caller).notifyPushWentOkay();
        } else {
            if (caller instanceof PushPreviewActivity)
                ((PushPreviewActivity) caller).notifyPushWentBad("");
        }
    }

    /**
     * Quotes each item and separates the items with commas, so ["FR","BE"] becomes the text
     * ["FR","BE"] and an empty list becomes [].
     */
    private String formatList(List<String> inputList) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");

        int size = inputList.size();
        String symbol = "";
        for (int i = 0; i < size; i++) {
            stringBuilder.append(symbol);
            stringBuilder.append("\"");
            stringBuilder.append(inputList.get(i));
            stringBuilder.append("\"");
            symbol = ",";
        }

        stringBuilder.append("]");

        return stringBuilder.toString();
    }

    /**
     * Writes the "android" key before the "iphone" key, with a comma only when both lists are
     * non-empty. A list holding the localized "all" label or the literal any_ value collapses to a
     * plain string. For example, android [Pixel] with iphone [any_iphone] gives
     * {"android":["Pixel"],"iphone":"any_iphone"}.
     */
    private String formatDictionnary(List<String> android, List<String> iphone) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        if (android != null && !android.isEmpty()) {
            if (android.contains(caller.getString(R.string.push_models_all_android)) || android.contains("any_android")) {
                stringBuilder.append("\"android\":\"any_android\"");
            } else {
                stringBuilder.append("\"android\":");
                stringBuilder.append(formatList(android));
            }

            if (iphone != null && !iphone.isEmpty()) {
                stringBuilder.append(",");
            }
        }
        if (iphone != null && !iphone.isEmpty()) {
            if (iphone.contains(caller.getString(R.string.push_models_all_ios)) || iphone.contains("any_iphone")) {
                stringBuilder.append("\"iphone\":\"any_iphone\"");
            } else {
                stringBuilder.append("\"iphone\":");
                stringBuilder.append(formatList(iphone));
            }
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
