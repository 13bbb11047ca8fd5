/*
 * Loads one stats chart series for a webzine over a date range and enriches it. It works out the
 * number of days in the range, sets the per-day average, and builds a date-keyed map of summed
 * downloads. For the downloads chart it also makes a second request whose total is stored as the
 * global count. The chartParams field is shared: doInBackground sets it and onPostExecute reads
 * the chart name from it. The result, possibly null, goes to one of three fragment types if the
 * fragment and its view still exist.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.obvizo.mygoodbarber.activities.StatsSettingsActivity;
import com.obvizo.mygoodbarber.datamodels.ChartField;
import com.obvizo.mygoodbarber.datamodels.StatsChart;
import com.obvizo.mygoodbarber.datamodels.StatsChartParams;
import com.obvizo.mygoodbarber.fragments.StatsEditorialFragment;
import com.obvizo.mygoodbarber.fragments.StatsSocialFragment;
import com.obvizo.mygoodbarber.fragments.StatsTrafficFragment;
import com.obvizo.mygoodbarber.parsers.StatsChartJsonParser;
import com.obvizo.mygoodbarber.parsers.StatsDownloadJsonParser;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class GetStatsChartTask extends AsyncTask<StatsChartParams, Void, StatsChart> {

	private Fragment caller;
	/**
	 * Null until doInBackground runs; onPostExecute relies on it having been set there.
	 */
	private StatsChartParams chartParams;
	
	
	public GetStatsChartTask(Fragment caller) {
		this.caller = caller;
	}

    @Override
    protected StatsChart doInBackground(StatsChartParams... params) {

        chartParams = params[0];
        StatsChart results = null;

        String base_url;

        // The host choice uses the same lexicographic version test as the other stats tasks: "3"
        // and above use the fixed API host.
        if (chartParams.getWebzine().getVersion().compareTo("3") >= 0) {
            base_url = "https://api.obvizo.net";
        } else {
            base_url = chartParams.getWebzine().getDomaine();
        }
        String url;
        // Unknown chart names fall through to the page views endpoint.
        switch (chartParams.getChart()) {
            case "sessions":
                url = base_url + "/statsapi/agregates/launchs/";
                break;
            case "unique":
                url = base_url + "/statsapi/agregates/unique_launchs/";
                break;
            case "downloads":
                url = base_url + "/statsapi/agregates/downloads/";
                break;
            default:
                url = base_url + "/statsapi/agregates/page_views/";
        }


        final DateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String starting_at;
        String ending_at;
        long days;
        final long millisecondsInDay = 1000L * 60L * 60L * 24L;

        //no dates given: last week
        if(chartParams.getStartDate() == null || chartParams.getEndDate() == null){
            // The default range ends yesterday and starts seven days back. Run on the 10th, it
            // asks for the 3rd through the 9th, which is seven days and matches days = 7. The
            // clone keeps the two calendars independent while both start from the same instant.
            final Calendar today = Calendar.getInstance();
            final Calendar aWeekAgo = (Calendar)today.clone();

            today.add(Calendar.DAY_OF_MONTH, -1);
            aWeekAgo.add(Calendar.DAY_OF_MONTH, -7);
            starting_at = requestFormat.format(aWeekAgo.getTime());
            ending_at = requestFormat.format(today.getTime());
            days = 7;


        }else{
            // Preset periods fix the day count whatever the dates are. Other periods count days
            // inclusively: a start on the 1st and an end on the 10th at the same hour give 9 days
            // of milliseconds, rounded, plus 1, so 10. The rounding absorbs a one-hour
            // daylight-saving shift.
            starting_at = requestFormat.format(chartParams.getStartDate().getTime());
            ending_at = requestFormat.format(chartParams.getEndDate().getTime());

            if(chartParams.getPeriod() == StatsSettingsActivity.Period.DAYS7){
                days = 7;
            }else if(chartParams.getPeriod() == StatsSettingsActivity.Period.DAYS30) {
                days = 30;
            }
            else if(chartParams.getPeriod() == StatsSettingsActivity.Period.THISMONTH) {
                // THISMONTH counts the days before today, e.g. 14 on the 15th.
                Calendar cal = Calendar.getInstance(Locale.getDefault());
                days= cal.get(Calendar.DAY_OF_MONTH)-1;
                if (days == 0) {
                    days = 1; //the 1st of the month, to avoid division by 0
                }
            }else if(chartParams.getPeriod() == StatsSettingsActivity.Period.LASTMONTH){
                // LASTMONTH uses the length of the month before the current date, not the length
                // of the start date's month. Run in March, it gives 28 or 29.
                Calendar cal = Calendar.getInstance(Locale.getDefault());
                cal.add(Calendar.MONTH, -1);
                days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

            }
            else{
                // end date included
                days = Math.round((chartParams.getEndDate().getTimeInMillis() - chartParams.getStartDate().getTimeInMillis()) / (double) millisecondsInDay) + 1;
            }
        }


        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("webzine_id", chartParams.getWebzine().getWebzineId());
        builder.appendQueryParameter("platform", "all");
        builder.appendQueryParameter("starting_at", starting_at);
        builder.appendQueryParameter("ending_at", ending_at);

        Uri uri = builder.build();
        String fetchUrl = uri.toString();

        // A detached fragment skips both requests, and null is returned.
        if (caller != null && caller.isAdded()) {

            GBLog.d(getClass().getName(), "calling url:" + fetchUrl);
			
			Map<String, String> headers = new ArrayMap<String, String>();
			headers.put("API-KEY", chartParams.getWebzine().getApiKey());
			headers.put("API-SECRET", chartParams.getWebzine().getApiSecret());

            HttpResult getResult = GBNetworkManager.instance().get(fetchUrl, null, headers, -1);
            try {

                InputStream inputStream = getResult.getDownloadStream();

                StatsChartJsonParser parser = new StatsChartJsonParser();
                results = parser.parse(inputStream);
                // The float cast avoids integer division: 100 launches over 7 days gives 14.29,
                // which rounds to 14.
                results.setAverage(Math.round((float) results.getTotalCounter() / days));
                results.setDownloads(formatDownloads(results.getResults()));
                // The day count is kept on the result so the fragment can label the average.
                results.setInterval(days);

            } catch (IOException e) {
                // An IOException from the parser leaves results null, which also skips the
                // downloads follow-up below.
                GBLog.e("parsing", e.toString());
            }

            // This second call reuses the same headers and sends no starting_at or ending_at.
            if(chartParams.getChart().equals("downloads") && results != null) {
                String global_base_url;

                if (chartParams.getWebzine().getVersion().compareTo("3") >= 0) {
                    global_base_url = "https://api.obvizo.net";
                } else {
                    global_base_url = chartParams.getWebzine().getDomaine();
                }
                String url2 = global_base_url + "/statsapi/agregates/downloads_global/";
                Uri.Builder builder2 = Uri.parse(url2).buildUpon();
                builder2.appendQueryParameter("platform", "all");
                builder2.appendQueryParameter("webzine_id", chartParams.getWebzine().getWebzineId());
                Uri uri2 = builder2.build();
                String fetchUrl2 = uri2.toString();
                HttpResult getResult2 = GBNetworkManager.instance().get(fetchUrl2, null, headers, -1);

                try {
                    InputStream inputStream2 = getResult2.getDownloadStream();
                    StatsDownloadJsonParser parser2 = new StatsDownloadJsonParser();
                    StatsChart download = parser2.parse(inputStream2);
                    // If this request fails, the first result is still returned, just without a
                    // global value.
                    results.setGlobal(download.getTotalCounter());

                }catch (IOException e2){
                    GBLog.e("parsing", e2.toString());
                }
            }

        }


        return results;
    }

    /**
     * Sums the counters of fields that share a collectedAt key. Two fields dated the same day with
     * 3 and 5 become one entry of 8. The TreeMap orders the keys by natural String order.
     */
    private Map<String,Integer> formatDownloads(List<ChartField> fields) {

        Map<String,Integer> downloads = new TreeMap<>();

        for (ChartField field: fields) {

            // A key's first occurrence starts from 0; later ones add to the running sum.
            Integer counter = 0;
            if (downloads.get(field.getCollectedAt()) != null) {
                counter = downloads.get(field.getCollectedAt());
            }
            downloads.put(field.getCollectedAt(), counter + field.getCounter());
        }
        return downloads;
    }




    @Override
    protected void onPostExecute(StatsChart result) {

        // Only non-null results are logged, but null is still delivered to the fragment.
        if (caller != null && caller.isAdded() && caller.getView() != null) {
            if (result != null) {
                GBLog.d(getClass().getName(), result.toString());
            }

            if(caller instanceof StatsTrafficFragment) {
                ((StatsTrafficFragment)caller).setStatsChart(result, chartParams.getChart());
            }else if(caller instanceof StatsSocialFragment){
                ((StatsSocialFragment)caller).setStatsChart(result);
            }
            else if(caller instanceof StatsEditorialFragment){
                ((StatsEditorialFragment)caller).setStatsChart(result, chartParams.getChart());
            }
        }
    }

}
