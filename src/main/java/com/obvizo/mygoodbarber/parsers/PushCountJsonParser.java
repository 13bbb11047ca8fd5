package com.obvizo.mygoodbarber.parsers;

import com.obvizo.mygoodbarber.datamodels.PushCount;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class PushCountJsonParser {

	public PushCountJsonParser(){
	}

	/**
	 * Parse the count of pushes sent
	 * @param inputStream
	 * @return PushCount
	 * @throws IOException
	 */
	public PushCount parse(InputStream inputStream) throws IOException {
		return JsonParserFactory.getObjectMapper().readValue(inputStream, PushCount.class);
	}

}
