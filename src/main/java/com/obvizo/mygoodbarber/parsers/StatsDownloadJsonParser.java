/*
 * Reads the downloads total from a JSON stream into the StatsChart type.
 */
package com.obvizo.mygoodbarber.parsers;

import com.obvizo.mygoodbarber.datamodels.StatsChart;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class StatsDownloadJsonParser {

	public StatsDownloadJsonParser(){
	}

	/**
	 * Parse the downloads total
	 * @param inputStream
	 * @return StatsChart
	 * @throws IOException
	 */
	public StatsChart parse(InputStream inputStream) throws IOException {
		// Uses the shared mapper from JsonParserFactory; malformed JSON surfaces as IOException.
		return JsonParserFactory.getObjectMapper().readValue(inputStream, StatsChart.class);
	}

}
